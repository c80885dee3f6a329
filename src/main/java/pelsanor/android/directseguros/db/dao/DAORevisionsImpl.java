/*
 * Implements the revision operations by delegating each to a RevisionsDataSource built from the
 * given context.
 */
package pelsanor.android.directseguros.db.dao;

import android.content.Context;

import java.util.List;

import pelsanor.android.directseguros.db.datasource.RevisionsDataSource;
import pelsanor.android.directseguros.model.Revisions;

public class DAORevisionsImpl implements DAORevisions{

	private RevisionsDataSource mDataSource;
	
	protected DAORevisionsImpl(Context pContext){
		mDataSource = new RevisionsDataSource(pContext);
	}
	
	@Override
	public List<Revisions> getAll() {
		// getAll passes null to getRevisions, while get never does and returns null for a null
		// key.
		return mDataSource.getRevisions(null);
	}

	@Override
	public List<Revisions> get(String pId) {
		List<Revisions> rslt = null;
		if(pId != null){
			rslt = mDataSource.getRevisions(pId);
		}
		return rslt;
	}
	
	@Override
	public boolean insert(Revisions pUser) {
		// The id from the data source is stored on the revision even when negative, and only a
		// non-negative id counts as success.
		int id = mDataSource.addRevision(pUser);
        pUser.setId(id);
		return id >= 0;
	}
	
	@Override
	public boolean remove(String pVehicle) {
		return mDataSource.remove(pVehicle);
	}

	@Override
	public boolean update(Revisions pVehicle) {
		return mDataSource.updateRevision(pVehicle);
	}

	@Override
	public List<Revisions> get(long lower, long upper) {
		return mDataSource.get(lower, upper);
	}

    @Override
    public List<Revisions> getByVehicleId(int pId) {
        // The int vehicle id is converted to its decimal string for the data source.
        return mDataSource.getRevisionsByVehicleId(String.valueOf(pId));
    }
}
