/*
 * Reads and writes revision records in the revisions table, and each call opens the connection
 * from GeneralDataSource and closes it in a finally block. The list readers sort by date, map rows
 * through cursorToRevision and return null instead of an empty list when nothing matches. The
 * boolean writers return true as long as no exception is thrown.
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
import pelsanor.android.directseguros.model.Revisions;

public class RevisionsDataSource extends GeneralDataSource implements DAO, DAODirect {

	public RevisionsDataSource(Context context) {
		super(context);
	}

	/**
	 * Deletes every revision; returns true unless the delete throws.
	 */
	public boolean clear() {
		try {
			open();
			getDB().delete("revisions", null, null);
			return true;
		} finally {
			close();
		}
	}

	/**
	 * Matches revision_id against the given string; returns true even when no row is deleted.
	 */
	public boolean remove(String id) {
		StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("revision_id").append(" = ").append(" ? ");
		try {
			open();
			getDB().delete("revisions", sbWhere.toString(), new String[] { id });
			return true;
		} finally {
			close();
		}

	}

	/**
	 * No revision_id is put, so the database assigns one. Returns the new row id cast to int, or
	 * -1 if the insert fails.
	 */
	public int addRevision(Revisions revision) {
		int rslt;
		try {
			open();
			ContentValues values = new ContentValues();
			values.put("event", revision.getEvent());
			values.put("date", revision.getDate());
			values.put("hour", revision.getHour());
			values.put("vehicle_id", revision.getVehicleId());
			rslt = (int) getDB().insertWithOnConflict("revisions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			close();
		}
		return rslt;
	}

	/**
	 * Rewrites event, date and hour of the row whose revision_id equals revision.getId(), and
	 * leaves vehicle_id unchanged. Returns true even when no row matched.
	 */
	public boolean updateRevision(Revisions revision) {
		String sbWhere = "revision_id" + " =  ? ";
		try {
			open();
			ContentValues values = new ContentValues();
			values.put("event", revision.getEvent());
			values.put("date", revision.getDate());
			values.put("hour", revision.getHour());
			String _ID = String.valueOf(revision.getId());
			getDB().update("revisions", values, sbWhere, new String[] { _ID });
			return true;
		} finally {
			close();
		}
	}

	/**
	 * A null filter selects every revision, otherwise only the one with that revision_id; an empty
	 * result becomes null.
	 */
	public List<Revisions> getRevisions(String filter) {
		List<Revisions> rslt = new ArrayList<Revisions>();
		Cursor c = null;
		StringBuilder sbWhere = new StringBuilder();
		String[] selectionArgs = null;
		sbWhere.append("revision_id").append(" = ").append(" ? ");
		try {
			open();
			c = getDB().query("revisions", null, filter == null ? null : sbWhere.toString(), filter != null ? new String[] { filter } : selectionArgs, null, null, "date");
			while (c.moveToNext()) {
				Revisions revision = cursorToRevision(c);
				rslt.add(revision);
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

	/**
	 * Works like getRevisions but matches on vehicle_id; a null id returns every revision.
	 */
	public List<Revisions> getRevisionsByVehicleId(String id) {
		List<Revisions> rslt = new ArrayList<Revisions>();
		Cursor c = null;
		StringBuilder sbWhere = new StringBuilder();
		String[] selectionArgs = null;
		sbWhere.append("vehicle_id").append(" = ").append(" ? ");
		try {
			open();
			c = getDB().query("revisions", null, id == null ? null : sbWhere.toString(), id != null ? new String[] { id } : selectionArgs, null, null, "date");
			while (c.moveToNext()) {
				Revisions revision = cursorToRevision(c);
				rslt.add(revision);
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

	/**
	 * Both bounds are inclusive, so 100 and 200 select rows dated 100 through 200. Results are
	 * sorted by date, and the method returns null when none fall in range.
	 */
	public List<Revisions> get(long lLimit, long uLimit) {
		List<Revisions> rslt = null;
		StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("date").append(" >= ").append(" ? ").append(" and ").append("date").append(" <= ").append(" ? ");
		String[] selArgs = { String.valueOf(lLimit), String.valueOf(uLimit) };
		Cursor c = null;
		try {
			open();
			c = getDB().query("revisions", null, sbWhere.toString(), selArgs, null, null, "date");
			if (c.getCount() > 0) {
				rslt = new ArrayList<Revisions>();
			}
			while (c.moveToNext()) {
				Revisions item = cursorToRevision(c);
				rslt.add(item);
			}
		} finally {
			closeCursor(c);
			close();
		}
		return rslt;
	}

	/**
	 * Deletes revisions in the inclusive date range and returns the number of rows that delete
	 * reports.
	 */
	public int remove(long lLimit, long uLimit) {
		int rslt;
		StringBuilder sbWhere = new StringBuilder();
		sbWhere.append("date").append(" >= ").append(" ? ").append(" and ").append("date").append(" <= ").append(" ? ");
		String[] selArgs = { String.valueOf(lLimit), String.valueOf(uLimit) };
		try {
			open();
			rslt = getDB().delete("revisions", sbWhere.toString(), selArgs);
		} finally {
			close();
		}
		return rslt;
	}

	/**
	 * Columns are read by name; vehicle_id comes back as an int, although getRevisionsByVehicleId
	 * takes it as a string.
	 */
	private Revisions cursorToRevision(Cursor c) {
		Revisions rslt = new Revisions();
		rslt.setId(c.getInt(c.getColumnIndex("revision_id")));
		rslt.setEvent(c.getString(c.getColumnIndex("event")));
		rslt.setDate(c.getLong(c.getColumnIndex("date")));
		rslt.setHour(c.getString(c.getColumnIndex("hour")));
		rslt.setVehicleId(c.getInt(c.getColumnIndex("vehicle_id")));
		return rslt;
	}

	/**
	 * A null cursor is skipped, so the finally blocks can call this even when open or query threw
	 * first.
	 */
	private void closeCursor(Cursor c) {
		if (c != null) {
			c.close();
		}
	}
}
