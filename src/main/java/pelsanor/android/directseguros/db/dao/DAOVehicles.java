/*
 * Declares vehicle storage operations: lookup by registration string or by id, listing all or only
 * those with a policy, insert and remove.
 */
package pelsanor.android.directseguros.db.dao;

import java.util.List;

import pelsanor.android.directseguros.model.Vehicle;

public interface DAOVehicles {

	public abstract List<Vehicle> get(String registration);
	
	public abstract List<Vehicle> getAll();

	public abstract Vehicle getById(int pVehicleId);

	public abstract List<Vehicle> getAllWithPolicy();
	
	public abstract boolean insert(Vehicle pUser);

	public abstract boolean remove(String pVehicle);
}
