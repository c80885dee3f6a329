package pelsanor.android.directseguros.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import pelsanor.android.directseguros.model.Revisions;

/**
 * Clase que gestiona el acceso a los datos de las revisiones.<br><br>
 * 
 */
public class RevisionsDao extends BaseDao {
	
	/**
	 * <code>RevisionsDao</code> - Constructor.
	 * @param context El Context de la aplicación.
	 */
	public RevisionsDao(Context context) {
		super(context);
	}

	/**
	 * <code>toRevisions</code> - Convierte un cursor en un objeto <code>Revisions</code>.
	 * @param cursor El cursor a convertir.
	 */
	private Revisions toRevisions(Cursor cursor) {
		Revisions revision = new Revisions();
		revision.setId(cursor.getInt(cursor.getColumnIndex("revision_id")));
		revision.setEvent(cursor.getString(cursor.getColumnIndex("event")));
		revision.setDate(cursor.getLong(cursor.getColumnIndex("date")));
		revision.setHour(cursor.getString(cursor.getColumnIndex("hour")));
		revision.setVehicleId(cursor.getInt(cursor.getColumnIndex("vehicle_id")));
		return revision;
	}

	/**
	 * <code>queryByDateRange</code> - Consulta las revisiones por rango de fechas.
	 * @param min La fecha mínima.
	 * @param max La fecha máxima.
	 * @return La lista de revisiones obtenidas.
	 */
	public List<Revisions> queryByDateRange(long min, long max){
		
		String where = new StringBuilder()
				.append("date")
				.append(" >= ")
				.append(" ? ")
				.append(" and ")
				.append("date")
				.append(" <= ")
				.append(" ? ").toString();
		
		// Both bounds are inclusive. Arguments are bound as text; comparing them with the integer
		// date column applies numeric affinity, so min 100 and max 200 match dates 100 through
		// 200.
		String[] args = {String.valueOf(min), String.valueOf(max)};

		List<Revisions> revisions = null;
		Cursor cursor = null;
		try {
			open();
			// Ordered by date, ascending.
			cursor = getDatabase().query("revisions", null, where, args, null, null, "date");
			// Null, not empty, when no revision is in range.
			if(cursor.getCount() > 0){
				revisions = new ArrayList<Revisions>();
			}
			while (cursor.moveToNext()) {
				revisions.add(toRevisions(cursor));
			}
		} finally {
			// The cursor is still null if open or query threw.
			if (cursor != null) {
				cursor.close();
			}
			close();
		}
		return revisions;
	}
}
