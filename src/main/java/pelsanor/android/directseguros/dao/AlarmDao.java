package pelsanor.android.directseguros.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import pelsanor.android.directseguros.model.Alarm;

/**
 * Clase que gestiona el acceso a los datos de las alarmas.<br><br>
 * 
 */
public class AlarmDao extends BaseDao {

	/**
	 * <code>AlarmDao</code> - Constructor. Realiza las configuraciones iniciales.
	 * @param context El Contexto de la aplicación.
	 */
	public AlarmDao(Context context) {
		super(context);
	}

	/**
	 * <code>toAlarm</code> - Convierte un cursor en un objeto de tipo <code>Alarm</code>.
	 * @param cursor El cursor a convertir.
	 * @return El objeto <code>Alarm</code> generado.
	 */
	private Alarm toAlarm(Cursor cursor) {
		// Column names must match the alarms table created in MainDatabaseHelper.
		Alarm alarm = new Alarm();
		alarm.setDateInMillis(cursor.getLong(cursor
				.getColumnIndex("millis")));
		alarm.setType(cursor.getInt(cursor.getColumnIndex("type")));
		alarm.setId(cursor.getInt(cursor.getColumnIndex("id")));
		alarm.setPayload(cursor.getString(cursor.getColumnIndex("payload")));
		alarm.setInterval(cursor.getLong(cursor.getColumnIndex("interval")));
		return alarm;
	}

	/**
	 * <code>queryAlarms</code> - Consulta todas las alarmas.
	 * @param id El id de la alarma a consultar, -1 para todos.
	 * @return La lista de alarmas.
	 */
	public List<Alarm> queryAlarms(int id) {

		String[] args = null;
		String where = null;
		// Only -1 means all alarms. Any other value, including other negatives, filters by that
		// id.
		if (id != -1) {
			where = new StringBuilder()
					.append("id")
					.append(" = ")
					.append(" ? ").toString();
			args = new String[] { String.valueOf(id) };
		} else {
			where = null;
			args = null;
		}

		List<Alarm> alarms = null;
		Cursor cursor = null;
		try {
			open();
			cursor = getDatabase().query("alarms", null, where, args, null, null, null);
			// The list is created only when rows exist, so an empty result returns null. With zero
			// rows the loop never runs, so it never touches the null list.
			if(cursor.getCount() > 0){
				alarms = new ArrayList<Alarm>();
			}
			while (cursor.moveToNext()) {
				alarms.add(toAlarm(cursor));
			}
			cursor.close();
		} finally {
			close();
		}
		return alarms;
	}
	
	/**
	 * <code>queryByPayload</code> - Consulta todas las alarmas por payload.
	 * @param payload El payload de la alarma a consultar.
	 * @return La lista de alarmas.
	 */
	public List<Alarm> queryByPayload(String payload) {
		
		List<Alarm> alarms = null;
		
		// A null payload returns null without opening the database.
		if(payload == null){
			return null;
		}

		String where = new StringBuilder()
			.append("payload")
			.append(" = ")
			.append(" ? ").toString();
		
		Cursor cursor = null;
		try {
			open();
			cursor = getDatabase().query("alarms", null, where, new String[]{payload}, null, null, null);
			if(cursor.getCount() > 0){
				alarms = new ArrayList<Alarm>();
			}
			while (cursor.moveToNext()) {
				alarms.add(toAlarm(cursor));
			}
			cursor.close();
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			close();
		}
		return alarms;
	}
	
	/**
	 * <code>insertAlarm</code> - Inserta una alarma.
	 * @param alarm El objeto <code>Alarm</code> a insertar.
	 * @return - Identificador del registro insertado o -1 si hubo un error.
	 */
	public int insertAlarm(Alarm alarm) {
		long result = -1;
		try {
			ContentValues values = new ContentValues();
			// A negative id leaves the column out so SQLite assigns one. With a non-negative id,
			// CONFLICT_REPLACE overwrites any row already using it: saving id 5 twice keeps one
			// row with the second values.
			if(alarm.getId() >= 0){
				values.put("id", alarm.getId());
			}
			values.put("millis", alarm.getDateInMillis());
			values.put("type", alarm.getType());
			values.put("payload", alarm.getPayload());
			values.put("interval", alarm.getInterval());
			open();
			result = getDatabase().insertWithOnConflict(
					"alarms", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			close();
		}
		// The row id, or -1 on error, narrowed from long to int.
		return (int) result;
	}

	/**
	 * <code>deleteAlarm</code> - Elimina una alarma.
	 * @param id El identificador de la alarma, -1 para todas.
	 * @return Siempre <code>false</code>.
	 */
	public boolean deleteAlarm(int id) {

		String where = null;
		String[] args = null;
		// With -1 the where clause stays null, and that deletes every alarm.
		if (id != -1) {
			where = new StringBuilder()
					.append("id")
					.append(" = ")
					.append(" ? ").toString();
			args = new String[] { String.valueOf(id) };
		}

		try {
			open();
			getDatabase().delete("alarms", where, args);
		} finally {
			close();
		}
		// The result does not say whether anything was deleted.
		return false;
	}
}
