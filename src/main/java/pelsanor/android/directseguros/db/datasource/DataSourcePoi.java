/*
 * Keeps points of interest in the POIS table and finds those near a location, using its own
 * DataBaseManager on index 0, while GeneralDataSource uses index 1. Each stored point carries the
 * sines and cosines of its latitude and longitude, taken from the Placemark's getters. The
 * distance query can then rank rows by the cosine of their great-circle angle with plain
 * arithmetic in SQL. Each data method opens the manager, does its work and closes the manager in a
 * finally block, and the batch insert wraps every row of one type in a single transaction.
 */
package pelsanor.android.directseguros.db.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.framework.library.location.LocationsManager;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import pelsanor.android.directseguros.db.core.DataBaseManager;
import pelsanor.android.directseguros.db.dao.DAO;
import pelsanor.android.directseguros.db.dao.DAODirect;
import pelsanor.android.directseguros.model.Placemark;

public class DataSourcePoi implements DAO, DAODirect  {

	/**
	 * Owns the connection for index 0; open, close and getDB all pass that same index, so they act
	 * on one database.
	 */
	private DataBaseManager	mManager;
	private Context			mContext;

	public DataSourcePoi(Context context) {
		mContext = context;
		mManager = new DataBaseManager(mContext);
	}

	public void open() throws SQLException {
		mManager.open(0);
	}

	public void close() {
		mManager.close(0);
	}

	public SQLiteDatabase getDB() {
		return mManager.getDataBase(0);
	}

	/**
	 * Writes a single point with CONFLICT_REPLACE. Returns false in every case, since rslt is
	 * never changed.
	 */
	public boolean insertPoi(Placemark poi) {
		boolean rslt = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("name", poi.getName());
			cv.put("description", poi.getDescription());
			cv.put("address", poi.getAddr());
			cv.put("phone", poi.getTlf());
			cv.put("latitude", poi.getLat());
			cv.put("longitude", poi.getLng());
			cv.put("cos_latitude", poi.getCosLat());
			cv.put("sin_latitude", poi.getSinLat());
			cv.put("cos_longitude", poi.getCosLng());
			cv.put("sin_longitude", poi.getSinLng());
			cv.put("type", poi.getType());
			open();
			getDB().insertWithOnConflict("POIS", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			close();
		}
		return rslt;
	}

	/**
	 * Deletes every point of the given type; any exception is logged with an empty tag and message
	 * and not rethrown.
	 */
	public void remove(int type) {
		try {
			open();
			StringBuilder sbWhere = new StringBuilder();
			sbWhere.append("type").append(" = ").append(" ? ");
			String[] selArgs = { String.valueOf(type) };
			getDB().delete("POIS", sbWhere.toString(), selArgs);
		} catch (Exception e) {
			Log.e("", "");
		} finally {
			close();
		}
	}

	/**
	 * Stores the whole list under the type argument, which overrides each Placemark's own type. An
	 * exception skips setTransactionSuccessful, so endTransaction in the finally block rolls back
	 * every row of the batch. The method returns false either way.
	 */
	public boolean insertPoi(List<Placemark> list, int type) {
		boolean rslt = false;
		SQLiteStatement insert = null;
		try {
			open();
			getDB().beginTransaction();
			StringBuilder sbInsert = new StringBuilder();
			sbInsert.append(" Insert or Replace into ").append("POIS").append(" ( ");
			sbInsert.append("name").append(", ");
			sbInsert.append("description").append(", ");
			sbInsert.append("address").append(", ");
			sbInsert.append("phone").append(", ");
			sbInsert.append("latitude").append(", ");
			sbInsert.append("longitude").append(", ");
			sbInsert.append("cos_latitude").append(", ");
			sbInsert.append("sin_latitude").append(", ");
			sbInsert.append("cos_longitude").append(", ");
			sbInsert.append("sin_longitude");
			sbInsert.append(", ").append("type").append(" ) ");
			sbInsert.append(" values ").append(" ( ").append("?,?,?,?,?,?,?,?,?,?,?").append(" ) ");

			// Compiled once and rebound for each item; bind indexes 1 to 11 follow the column
			// order written above.
			insert = getDB().compileStatement(sbInsert.toString());
			for (Placemark item : list) {
				// A null name is stored empty, as the other texts are, so it does not abort and roll
				// back the batch after replace has removed the type's old points.
				insert.bindString(1, encodeString(item.getName()));
				insert.bindString(2, encodeString(item.getDescription()));
				insert.bindString(3, encodeString(item.getAddr()));
				insert.bindString(4, encodeString(item.getTlf()));
				insert.bindDouble(5, item.getLat());
				insert.bindDouble(6, item.getLng());
				insert.bindDouble(7, item.getCosLat());
				insert.bindDouble(8, item.getSinLat());
				insert.bindDouble(9, item.getCosLng());
				insert.bindDouble(10, item.getSinLng());
				insert.bindLong(11, type);
				insert.executeInsert();
			}
			getDB().setTransactionSuccessful();

		} catch (Exception e) {
			Log.e("", "");
		} finally {
			// The statement is closed before endTransaction and close, so it is released after a
			// failure too.
			if (insert != null) {
				insert.close();
			}
			getDB().endTransaction();
			close();
		}

		return rslt;

	}

	/**
	 * Turns null into an empty string and passes every other value through unchanged.
	 */
	private String encodeString(String string) {
		return string == null ? "" : string;
	}

	/**
	 * When several rows share the id, the last one read is returned; returns null when none
	 * matches.
	 */
	public Placemark findPoiById(int resId) {
		Placemark rslt = null;
		String whereClause = "id" + "=?";
		try {
			open();
			Cursor c = getDB().query("POIS", null, whereClause, new String[] { String.valueOf(resId) }, null, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					rslt = cursorToPoi(c);
				}
			}
			c.close();
		} finally {
			close();
		}
		return rslt;
	}

	/**
	 * Every stored point, of any type and at any distance.
	 */
	public List<Placemark> findPoi() {
		// Always returns a list, which is empty when the table has no rows.
		List<Placemark> rslt = new ArrayList<Placemark>();
		Cursor cursor = null;
		try {
			open();
			cursor = getDB().query("POIS", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				rslt.add(cursorToPoi(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
		return rslt;
	}

	public List<Placemark> findPoi(LatLng point, int type, int maxDistance) {
		return this.findPoi(point, type, maxDistance, null);
	}

	/** Formula = acos(sin(lat) * sin(latitude) + cos(lat) * cos(latitude) * cos(longitude - (lng))) ** */
	public synchronized List<Placemark> findPoi(LatLng point, int type, int maxDistance, LatLng pivot) {
		// Returns null when point is null or no row passes the filters; otherwise it returns the
		// matching points, nearest first. Being synchronized, only one distance query runs on this
		// instance at a time.
		List<Placemark> rslt = null;
		if (point == null) {
			return rslt;
		}
		// Without a pivot, the query point itself is set as the pivot of each result.
		if (pivot == null) {
			pivot = point;
		}

		double latitudeRadians = LocationsManager.fromDegreesToRadians(point.latitude);
		double longitudeRadians = LocationsManager.fromDegreesToRadians(point.longitude);
		double latitudeSin = Math.sin(latitudeRadians);
		double latitudeCos = Math.cos(latitudeRadians);
		double longitudeSin = Math.sin(longitudeRadians);
		double longitudeCos = Math.cos(longitudeRadians);
		// A row is kept when the cosine of its angle to point is at least this value. With
		// maxDistance 0 or less it stays 0, which keeps every point within 90 degrees of arc.
		double maxAcosDistance = 0;
		final int earthRadius = 6371;
		if (maxDistance > 0) {
			// maxDistance is divided by the earth radius in kilometres to give an angle in
			// radians; a closer point has a larger cosine. For 10 km: 10 / 6371 ≈ 0.0015696 rad,
			// and cos ≈ 0.9999988.
			maxAcosDistance = Math.cos(maxDistance / (float) (earthRadius));
		}
		// Bound in this order to the four placeholders below: sine and cosine of the query
		// latitude, then sine and cosine of the query longitude.
		final String[] selectArgs = { String.valueOf(latitudeSin), String.valueOf(latitudeCos), String.valueOf(longitudeSin), String.valueOf(longitudeCos) };

		StringBuilder sbSelect = new StringBuilder();
		// Because sinλ·sinλ0 + cosλ·cosλ0 equals cos(λ−λ0), the selected expression sinφ·sinφ0 +
		// cosφ·cosφ0·cos(λ−λ0) is the cosine of the central angle, computed without acos.
		sbSelect.append(" select ").append(" * ").append(", ").append(" ( ");
		sbSelect.append("sin_latitude").append(" * ").append(" ? ");
		sbSelect.append(" + ").append("cos_latitude").append(" * ").append(" ? ");
		sbSelect.append(" * ").append(" ( ").append("sin_longitude").append(" * ").append(" ? ");
		sbSelect.append(" + ").append("cos_longitude").append(" * ").append(" ? ");
		sbSelect.append(" ) ").append(" ) ").append(" as ").append("acos_distance").append(" from ");
		// The threshold and the type are appended as literals rather than bound. Sorting
		// acos_distance in descending order puts the nearest point first.
		sbSelect.append("POIS").append(" where ").append("acos_distance").append(" >= ").append(maxAcosDistance);
		sbSelect.append(" and ").append("type").append(" = ").append(type);
		sbSelect.append(" group by ").append("id");
		sbSelect.append(" order by ").append("acos_distance").append(" DESC ");
		Cursor cursor = null;

		try {
			open();
			cursor = getDB().rawQuery(sbSelect.toString(), selectArgs);
			if (cursor != null && cursor.getCount() > 0) {
				rslt = new ArrayList<Placemark>();
				while (cursor.moveToNext()) {
					Placemark res = cursorToPoi(cursor, pivot);
					rslt.add(res);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			close();
		}

		return rslt;
	}

	private Placemark cursorToPoi(Cursor c) {
		return cursorToPoi(c, null);
	}

	/**
	 * Reads each stored column by name, including the trigonometric ones; the acos_distance column
	 * added by the distance query is not read.
	 */
	private Placemark cursorToPoi(Cursor c, LatLng pivot) {
		Placemark retVal = new Placemark();
		retVal.setId(c.getInt(c.getColumnIndex("id")));
		retVal.setName(c.getString(c.getColumnIndex("name")));
		retVal.setDescription(c.getString(c.getColumnIndex("description")));
		retVal.setAddr(c.getString(c.getColumnIndex("address")));
		retVal.setTlf(c.getString(c.getColumnIndex("phone")));
		retVal.setLat(c.getDouble(c.getColumnIndex("latitude")));
		retVal.setLng(c.getDouble(c.getColumnIndex("longitude")));
		retVal.setCosLat(c.getDouble(c.getColumnIndex("cos_latitude")));
		retVal.setSinLat(c.getDouble(c.getColumnIndex("sin_latitude")));
		retVal.setCosLng(c.getDouble(c.getColumnIndex("cos_longitude")));
		retVal.setSinLng(c.getDouble(c.getColumnIndex("sin_longitude")));
		retVal.setType(c.getInt(c.getColumnIndex("type")));
		retVal.setPivot(pivot);
		return retVal;
	}
}
