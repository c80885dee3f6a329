package pelsanor.android.directseguros.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.LatLng;

import pelsanor.android.directseguros.database.DatabaseManager;
import pelsanor.android.directseguros.model.Placemark;

/**
 * Clase que gestiona el acceso a los datos de los puntos de interés.<br><br>
 * 
 */
public class PlacemarkDao {

	/**
	 * Uses slot 0, the POI database. Opening it builds a PoiDatabaseHelper, which copies the
	 * initial data if the file is missing.
	 */
	private DatabaseManager databaseManager;
	
	private Context context;

	/**
	 * Constructor.<br>
	 * @param context El Contexto de la aplicación.
	 */
	public PlacemarkDao(Context context) {
		this.context = context;
		databaseManager = new DatabaseManager(context);
	}

	/**
	 * <code>toPlacemark</code> - Convierte el cursor obtenido a un objeto placemark sin coordenadas iniciales.
	 * @param cursor El cursor a convertir.
	 * @return El placemark obtenido.
	 */
	private Placemark toPlacemark(Cursor cursor) {
		// No pivot: the placemark's pivot is set to null.
		return toPlacemarkWithPivot(cursor, null);
	}
	
	/**
	 * <code>toPlacemarkWithPivot</code> - Convierte el cursor obtenido a un objeto placemark, permitiendo cargar
	 * coordenadas `pivot` iniciales.
	 * @param cursor El cursor recogido de la base de datos.
	 * @param pivot El LatLng coordenadas iniciales.
	 * @return El placemark obtenido.
	 */
	private Placemark toPlacemarkWithPivot(Cursor cursor, LatLng pivot) {
		Placemark placemark = new Placemark();
		// Column names must match the POIS table in the copied POI data. The sine and cosine
		// values are read from stored columns, not computed here.
		placemark.setId(cursor.getInt(cursor.getColumnIndex("id")));
		placemark.setName(cursor.getString(cursor.getColumnIndex("name")));
		placemark.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		placemark.setAddr(cursor.getString(cursor.getColumnIndex("address")));
		placemark.setTlf(cursor.getString(cursor.getColumnIndex("phone")));
		placemark.setLat(cursor.getDouble(cursor.getColumnIndex("latitude")));
		placemark.setLng(cursor.getDouble(cursor.getColumnIndex("longitude")));
		placemark.setCosLat(cursor.getDouble(cursor.getColumnIndex("cos_latitude")));
		placemark.setSinLat(cursor.getDouble(cursor.getColumnIndex("sin_latitude")));
		placemark.setCosLng(cursor.getDouble(cursor.getColumnIndex("cos_longitude")));
		placemark.setSinLng(cursor.getDouble(cursor.getColumnIndex("sin_longitude")));
		placemark.setType(cursor.getInt(cursor.getColumnIndex("type")));
		placemark.setPivot(pivot);
		return placemark;
	}
	
	/**
	 * <code>close</code> - Cierra la base de datos abierta.
	 */
	public void close() {
		// Closes both the database and its helper. The next open builds a new helper, which checks
		// the file again.
		databaseManager.closeDatabase(0);
	}

	/**
	 * <code>queryById</code> - Consulta un objeto placemark por su id.
	 * @param id El id de consulta.
	 * @return El placemark obtenido de la consulta.
	 */
	public Placemark queryById(int id) {
		Placemark placemark = null;
		Cursor cursor = null;
		try {
			open();
			cursor = getDatabase().query("POIS", null,
					"id=?",
					new String[] { String.valueOf(id) }, null, null, null);
			if(cursor != null){
				// If several rows match, the last one read wins. With no match the result stays
				// null.
				while (cursor.moveToNext()) {
					placemark = toPlacemark(cursor);
				}
			}
			cursor.close();
		} finally {
			// Runs even when the query throws.
			close();
		}
		return placemark;
	}

	/**
	 * <code>getDatabase</code> - Gestiona el acceso a la base de datos.
	 * @return La base de datos de los puntos de interés.
	 */
	public SQLiteDatabase getDatabase() {
		return databaseManager.getDatabase(0);
	}

	/**
	 * <code>open</code> - Gestiona la apertura de la base de datos.
	 */
	public void open() throws SQLException {
		databaseManager.open(0);
	}

}
