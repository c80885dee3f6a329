/*
 * Keeps the user's vehicles in the vehicles table and reads them back as Vehicle objects through
 * GeneralDataSource's connection, which each method opens and closes in a finally block. The
 * vehicle type is saved as a resource name and turned back into a resource id on read, so
 * addVehicle and cursorToVehicle must stay in step. remove also deletes the vehicle's rows in the
 * revisions table before deleting the vehicle row.
 */
package pelsanor.android.directseguros.db.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import pelsanor.android.directseguros.db.dao.DAO;
import pelsanor.android.directseguros.db.dao.DAODirect;
import pelsanor.android.directseguros.model.Vehicle;

public class VehicleDataSource extends GeneralDataSource implements DAO, DAODirect {

	public VehicleDataSource(Context context) {
		super(context);
	}

	/**
	 * Deletes every vehicle but none of the revisions; returns true unless the delete throws.
	 */
	public boolean clear() {
		try {
			open();
			getDB().delete("vehicles", null, null);
			return true;
		} finally {
			close();
		}
	}

	/**
	 * Matches registration, not vehicle_id, and takes the vehicle's revisions with it. Returns true
	 * even when nothing was deleted.
	 */
	public boolean remove(String id) {
		StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("registration").append(" = ").append(" ? ");
		try {
			open();
			// The schema's ON DELETE CASCADE acts only with foreign keys on, which no helper turns on
			getDB().delete("revisions", "vehicle_id in (select vehicle_id from vehicles where registration = ?)", new String[] { id });
			// Revisions go first because their subquery finds the vehicle_id through this vehicle
			// row.
			getDB().delete("vehicles", sbWhere.toString(), new String[] { id });
			return true;
		} finally {
			close();
		}

	}

	public boolean addVehicle(Vehicle vehicle) {
		try {
			open();
			ContentValues values = new ContentValues();
			// A non-negative id is written, so CONFLICT_REPLACE replaces that vehicle's row;
			// otherwise the database assigns vehicle_id.
			if (vehicle.getId() >= 0) {
				values.put("vehicle_id", vehicle.getId());
			}
			values.put("registration", vehicle.getRegistration());
			values.put("color", vehicle.getColor());
			values.put("fuel", vehicle.getFuel());
			values.put("model", vehicle.getModel());
			values.put("vendor", vehicle.getVendor());
			// Stores the full resource name instead of the integer id; getResourceName throws
			// Resources.NotFoundException for an id that names no resource.
			values.put("vehicle_type", mContext.getResources().getResourceName(vehicle.getType()));
			values.put("year", vehicle.getYear());
			values.put("consumption", vehicle.getConsumption());
			values.put("seguro_direct", vehicle.isASeguradoDirect() ? 1 : 0);
			// An empty policy is left out. REPLACE deletes the conflicting row before inserting,
			// so a replaced vehicle then gets the column's default instead of its old policy.
			if (!TextUtils.isEmpty(vehicle.getPolicy())) {
				values.put("policy", vehicle.getPolicy());
			}
			getDB().insertWithOnConflict("vehicles", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			return true;
		} finally {
			close();
		}
	}

	/**
	 * A null filter returns every vehicle, otherwise those with that registration; an empty result
	 * becomes null.
	 */
	public List<Vehicle> getVehicle(String filter) {
		List<Vehicle> rslt = new ArrayList<Vehicle>();
		Cursor c = null;
		StringBuilder sbWhere = new StringBuilder();
		String[] selectionArgs = null;
		sbWhere.append("registration").append(" = ").append(" ? ");
		try {
			open();
			c = getDB().query("vehicles", null, filter == null ? null : sbWhere.toString(), filter != null ? new String[] { filter } : selectionArgs, null, null, null);
			while (c.moveToNext()) {
				Vehicle vehicle = cursorToVehicle(c);
				rslt.add(vehicle);
			}
			if (rslt.size() <= 0) {
				rslt = null;
			}
		} finally {
			closeCursor(c);
			close();
		}
		return rslt;
	}

	/** Recupera los vehículos marcados como asegurados en Direct. */
	public List<Vehicle> getWithPolicy() {
		// Selects rows whose seguro_direct flag is 1, as addVehicle writes it; returns null when
		// there are none.
		StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("seguro_direct").append(" = ").append(1);
		List<Vehicle> rslt = null;
		Cursor c = null;
		try {
			open();
			c = getDB().query("vehicles", null, sbWhere.toString(), null, null, null, null);
			if (c.isBeforeFirst() && c.getCount() > 0) {
				rslt = new ArrayList<Vehicle>();
				while (c.moveToNext()) {
					Vehicle vehicle = cursorToVehicle(c);
					rslt.add(vehicle);
				}
			}
		} finally {
			closeCursor(c);
			close();
		}
		return rslt;
	}

	private Vehicle cursorToVehicle(Cursor c) {
		Vehicle rslt = new Vehicle();
		rslt.setColor(c.getString(c.getColumnIndex("color")));
		rslt.setFuel(c.getInt(c.getColumnIndex("fuel")));
		rslt.setModel(c.getString(c.getColumnIndex("model")));
		rslt.setRegistration(c.getString(c.getColumnIndex("registration")));
		rslt.setVendor(c.getString(c.getColumnIndex("vendor")));
		// getIdentifier maps the stored name back to the current resource id, and yields 0 when no
		// resource has that name.
		int resId = mContext.getResources().getIdentifier(c.getString(c.getColumnIndex("vehicle_type")), null, null);
		rslt.setType(resId);
		rslt.setId(c.getInt(c.getColumnIndex("vehicle_id")));
		rslt.setConsumption(c.getFloat(c.getColumnIndex("consumption")));
		rslt.setYear(c.getString(c.getColumnIndex("year")));
		rslt.setPolicy(c.getString(c.getColumnIndex("policy")));
		// Only a stored 1 sets the flag; any other value reads as false.
		rslt.setAseguradoDirect(c.getInt(c.getColumnIndex("seguro_direct")) == 1 ? true : false);
		return rslt;
	}

	private void closeCursor(Cursor c) {
		if (c != null) {
			c.close();
		}
	}

	/**
	 * Returns the last row matching vehicle_id, or null when none matches.
	 */
	public Vehicle getVehicle(int idx) {
		StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("vehicle_id").append(" = ").append(" ? ");
		Vehicle rslt = null;
		Cursor c = null;
		try {
			open();
			c = getDB().query("vehicles", null, sbWhere.toString(), new String[] { String.valueOf(idx)}, null, null, null);
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					rslt = cursorToVehicle(c);
				}
			}
		} finally {
			closeCursor(c);
			close();
		}
		return rslt;
	}

}
