package pelsanor.android.directseguros.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import pelsanor.android.directseguros.model.Vehicle;

/**
 * Clase que gestiona el acceso a los datos de los vehículos.<br><br>
 * 
 */
public class VehicleDao extends BaseDao {

	/**
	 * Constructor.<br> Realiza la configuración inicial.
	 * @param context El Contexto de la aplicación.
	 */
	public VehicleDao(Context context) {
		super(context);
	}

	/**
	 * <code>closeCursor</code> - Cierra un cursor.
	 * @param cursor El cursor a cerrar.
	 */
	private void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * <code>toVehicle</code> - Convierte un cursor en un objeto <code>Vehicle</code>
	 * @param cursor El cursor a convertir.
	 * @return Un objeto <code>Vehicle</code>
	 */
	private Vehicle toVehicle(Cursor cursor) {
		Vehicle vehicle = new Vehicle();
		vehicle.setColor(cursor.getString(cursor
				.getColumnIndex("color")));
		vehicle.setFuel(cursor.getInt(cursor.getColumnIndex("fuel")));
		vehicle.setModel(cursor.getString(cursor
				.getColumnIndex("model")));
		vehicle.setRegistration(cursor.getString(cursor
				.getColumnIndex("registration")));
		vehicle.setVendor(cursor.getString(cursor
				.getColumnIndex("vendor")));
		// vehicle_type holds a resource name. With null type and package, getIdentifier needs a
		// fully qualified name such as package:type/entry, and returns 0 when nothing matches.
		vehicle.setType(context.getResources().getIdentifier(
				cursor.getString(cursor
						.getColumnIndex("vehicle_type")), null, null));
		vehicle.setId(cursor.getInt(cursor
				.getColumnIndex("vehicle_id")));
		vehicle.setConsumption(cursor.getFloat(cursor
				.getColumnIndex("consumption")));
		vehicle.setYear(cursor.getString(cursor
				.getColumnIndex("year")));
		vehicle.setPolicy(cursor.getString(cursor
				.getColumnIndex("policy")));
		// Only 1 counts as insured. The 0 default from the upgrade reads as false.
		vehicle.setAseguradoDirect(cursor.getInt(cursor
				.getColumnIndex("seguro_direct")) == 1 ? true : false);
		return vehicle;
	}

	/**
	 * <code>queryByRegistration</code> - Consulta los vehículos por matrícula.
	 * @param registration La matrícula a consultar.
	 * @return Una lista de vehículos.
	 */
	public List<Vehicle> queryByRegistration(String registration) {

		List<Vehicle> vehicles = new ArrayList<Vehicle>();
		Cursor cursor = null;

		String where = new StringBuilder()
				.append("registration")
				.append(" = ")
				.append(" ? ")
				.toString();

		try {
			open();
			// A null registration queries without a where clause, which returns every vehicle.
			cursor = getDatabase().query(
					"vehicles",
					null,
					registration == null ? null : where,
					registration == null ? null
							: new String[] { registration }, null, null, null);
			while (cursor.moveToNext()) {
				vehicles.add(toVehicle(cursor));
			}
		} finally {
			closeCursor(cursor);
			close();
		}
		// An empty result returns null rather than an empty list.
		return vehicles.size() > 0 ? vehicles : null;
	}
	
	/**
	 * <code>queryDirectInsured</code> - Consulta los vehículos asegurador por Direct.
	 * @return Una lista de vehículos.
	 */
	public List<Vehicle> queryDirectInsured() {

		List<Vehicle> vehicles = null;
		Cursor cursor = null;

		// Produces the literal clause seguro_direct = 1, so no arguments are bound.
		String where = new StringBuilder()
				.append("seguro_direct")
				.append(" = ")
				.append(true ? 1 : 0)
				.toString();

		try {
			open();
			cursor = getDatabase().query(
					"vehicles",
					null,
					where,
					null, null, null, null);
			// The list is created only when rows exist, so with no match the result is null.
			if (cursor.isBeforeFirst() && cursor.getCount() > 0) {
				vehicles = new ArrayList<Vehicle>();
				while (cursor.moveToNext()) {
					vehicles.add(toVehicle(cursor));
				}
			}
		} finally {
			closeCursor(cursor);
			close();
		}
		return vehicles;
	}

}
