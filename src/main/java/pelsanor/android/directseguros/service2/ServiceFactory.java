/*
 * A single enum instance builds a new service, with its own DAO and DatabaseManager, on every
 * create call. Callers pass the Context that each DAO uses to open its database.
 */
package pelsanor.android.directseguros.service2;

import android.content.Context;

public enum ServiceFactory {
	
	instance;
	
	public AlarmService createAlarmService(Context context) {
		return new AlarmServiceImpl(context);
	}
	
	public PlacemarkService createPlacemarkService(Context context) {
		return new PlacemarkServiceImpl(context);
	}
	
	public RevisionsService createRevisionsService(Context context) {
		return new RevisionsServiceImpl(context);
	}
	
	public VehicleService createVehicleService(Context context) {
		return new VehicleServiceImpl(context);
	}

}
