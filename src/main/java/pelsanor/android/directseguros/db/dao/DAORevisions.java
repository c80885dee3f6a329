/*
 * Declares storage operations for vehicle revisions: lookups by a string key, by vehicle id or
 * between a lower and an upper long bound, listing all, and insert, remove and update.
 */
package pelsanor.android.directseguros.db.dao;

import java.util.List;

import pelsanor.android.directseguros.model.Revisions;

public interface DAORevisions {

	public abstract List<Revisions> get(String registration);
	
	public abstract List<Revisions> getAll();
	
	public abstract List<Revisions> getByVehicleId(int vehicle_id);
	
	public abstract List<Revisions> get(long lower, long upper);
	
	public abstract boolean insert(Revisions pUser);

	public abstract boolean remove(String pVehicle);

	public abstract boolean update(Revisions pVehicle);
}
