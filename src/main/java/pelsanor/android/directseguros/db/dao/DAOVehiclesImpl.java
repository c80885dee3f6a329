/*
 * Implements the vehicle operations by delegating each to a VehicleDataSource built from the given
 * context.
 */
package pelsanor.android.directseguros.db.dao;

import android.content.Context;

import java.util.List;

import pelsanor.android.directseguros.db.datasource.VehicleDataSource;
import pelsanor.android.directseguros.model.Vehicle;

public class DAOVehiclesImpl implements DAOVehicles{

	private VehicleDataSource mDataSource;
	
	protected DAOVehiclesImpl(Context pContext){
		mDataSource = new VehicleDataSource(pContext);
	}
	
	@Override
	public List<Vehicle> getAll() {
		return mDataSource.getVehicle(null);
	}

	@Override
	public List<Vehicle> get(String pId) {
		// A null key returns null without querying, while getAll reaches the same getVehicle with
		// null.
		List<Vehicle> rslt = null;
		if(pId != null){
			rslt = mDataSource.getVehicle(pId);
		}
		return rslt;
	}
	
	@Override
	public boolean insert(Vehicle pUser) {
		return mDataSource.addVehicle(pUser);
	}
	
	@Override
	public boolean remove(String pVehicle) {
		return mDataSource.remove(pVehicle);
	}

    @Override
    public Vehicle getById(int pVehicleId) {
        // Calls the int overload of getVehicle, which returns a single vehicle rather than a list.
        return mDataSource.getVehicle(pVehicleId);
    }

	@Override
	public List<Vehicle> getAllWithPolicy() {
		return mDataSource.getWithPolicy();
	}

}
