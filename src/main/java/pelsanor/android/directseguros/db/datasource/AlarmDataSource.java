/*
 * Reads and writes alarm rows in the alarms table through the connection that GeneralDataSource
 * provides. Each method opens it, runs one query, insert or delete, and closes it in a finally
 * block. Reads map each row through cursorToAlarm and return null instead of an empty list when
 * nothing matches.
 */
package pelsanor.android.directseguros.db.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import pelsanor.android.directseguros.db.dao.DAO;
import pelsanor.android.directseguros.db.dao.DAODirect;
import pelsanor.android.directseguros.model.Alarm;

public class AlarmDataSource extends GeneralDataSource implements DAO, DAODirect {

	public AlarmDataSource(Context context) {
		super(context);
	}

	/**
	 * Passing -1 drops the where clause, so every alarm is returned; any other value is matched
	 * against the id column. Returns null when no row matches.
	 */
	public List<Alarm> getAlarmById(int idx) {
		List<Alarm> rslt = null;
		String _ID = null;
		String[] _selArgs = null;
		if (idx != -1) {
			StringBuilder sbWhere = new StringBuilder();
			sbWhere.append("id").append(" = ").append(" ? ");
			_ID = sbWhere.toString();
			_selArgs = new String[] { String.valueOf(idx) };
		}

		try {
			open();
			Cursor c = getDB().query("alarms", null, _ID, _selArgs, null, null, null);
			if (c.getCount() > 0) {
				rslt = new ArrayList<Alarm>();
			}
			while (c.moveToNext()) {
				Alarm alarm = cursorToAlarm(c);
				rslt.add(alarm);
			}
			c.close();
		} finally {
			close();
		}
		return rslt;
	}

	/**
	 * Returns the row id from insertWithOnConflict cast to int, which is -1 when the insert fails.
	 */
	public int insert(Alarm alarm) {
		int rslt;
		try {
			ContentValues values = new ContentValues();
			// A non-negative id is written, so CONFLICT_REPLACE overwrites the row with that id; a
			// negative id is left out for the database to fill.
			if (alarm.getId() >= 0) {
				values.put("id", alarm.getId());
			}
			values.put("millis", alarm.getDateInMillis());
			values.put("type", alarm.getType());
			values.put("payload", alarm.getPayload());
			values.put("interval", alarm.getInterval());
			open();
			rslt = (int) getDB().insertWithOnConflict("alarms", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			close();
		}
		return rslt;
	}

	/**
	 * A null filter returns null without opening the database; exceptions are printed, and the
	 * list read so far, or null, is returned.
	 */
	public List<Alarm> getAlarmByPayload(String filter) {
		List<Alarm> rslt = null;
		if (filter != null) {
			StringBuilder sbWhere = new StringBuilder();
			sbWhere.append("payload").append(" = ").append(" ? ");
			try {
				open();
				Cursor c = getDB().query("alarms", null, sbWhere.toString(), new String[] { filter }, null, null, null);
				if (c.getCount() > 0) {
					rslt = new ArrayList<Alarm>();
				}
				while (c.moveToNext()) {
					Alarm alarm = cursorToAlarm(c);
					rslt.add(alarm);
				}
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				close();
			}
		}
		return rslt;
	}

	/**
	 * Rows are matched on the payload column, not id, so every alarm with that payload is deleted.
	 */
	public void remove(String id) {
		if (id != null) {
			StringBuilder sbWhere = new StringBuilder();
			sbWhere.append("payload").append(" = ").append(" ? ");
			String[] selArgs = { String.valueOf(id) };
			try {
				open();
				getDB().delete("alarms", sbWhere.toString(), selArgs);
			} finally {
				close();
			}
		}

	}

	/**
	 * Deletes alarms whose millis fall in the range lLimit to uLimit, with both ends included.
	 */
	public void removePrev(long lLimit, long uLimit) {
		StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("millis").append(" >= ").append(" ? ").append(" and ").append("millis").append(" <= ").append(" ? ");
		String[] selArgs = { String.valueOf(lLimit), String.valueOf(uLimit) };
		try {
			open();
			getDB().delete("alarms", sbWhere.toString(), selArgs);
		} finally {
			close();
		}
	}

	/**
	 * An id of -1 passes a null where clause, which deletes every alarm. Returns false whether or
	 * not anything was deleted.
	 */
	public boolean remove(int id) {
		StringBuilder sbWhere = null;
		String[] selArgs = null;
		if (id != -1) {
			sbWhere = new StringBuilder();
			sbWhere.append("id").append(" = ").append(" ? ");
			selArgs = new String[] { String.valueOf(id) };
		}
		try {
			open();
			getDB().delete("alarms", sbWhere == null ? null : sbWhere.toString(), selArgs);
		} finally {
			close();
		}
		return false;
	}

	/**
	 * Columns are looked up by name, so millis, type, id, payload and interval must all be in the
	 * cursor; the queries above select every column.
	 */
	private Alarm cursorToAlarm(Cursor c) {
		Alarm retVal = new Alarm();
		retVal.setDateInMillis(c.getLong(c.getColumnIndex("millis")));
		retVal.setType(c.getInt(c.getColumnIndex("type")));
		retVal.setId(c.getInt(c.getColumnIndex("id")));
		retVal.setPayload(c.getString(c.getColumnIndex("payload")));
		retVal.setInterval(c.getLong(c.getColumnIndex("interval")));

		return retVal;
	}

}
