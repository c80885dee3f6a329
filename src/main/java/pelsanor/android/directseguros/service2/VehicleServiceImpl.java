/*
 * Passes vehicle queries to a VehicleDao. getAll asks for registration null, which drops the where
 * clause and so returns every vehicle, and both methods give null when nothing matches.
 */
package pelsanor.android.directseguros.service2;

import android.content.Context;

import java.util.List;

import pelsanor.android.directseguros.dao.VehicleDao;
import pelsanor.android.directseguros.model.Vehicle;

public class VehicleServiceImpl implements VehicleService {

	private VehicleDao vehicleDao;

	protected VehicleServiceImpl(Context context) {
		vehicleDao = new VehicleDao(context);
	}

	@Override
	public List<Vehicle> getAll() {
		return vehicleDao.queryByRegistration(null);
	}

	@Override
	public List<Vehicle> getDirectInsured() {
		return vehicleDao.queryDirectInsured();
	}

}
