/*
 * Lets DAO subclasses open, use and close the main database, which is slot 1 of a DatabaseManager
 * that each instance builds for itself.
 */
package pelsanor.android.directseguros.dao;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import pelsanor.android.directseguros.database.DatabaseManager;

public class BaseDao {

	private DatabaseManager databaseManager;
	
	protected Context context;

	public BaseDao(Context context) {
		this.context = context;
		this.databaseManager = new DatabaseManager(context);
	}

	public void close() {
		this.databaseManager.closeDatabase(1);
	}

	/**
	 * Null before open() and after close(), because the manager clears the slot when it closes it.
	 */
	public SQLiteDatabase getDatabase() {
		return databaseManager.getDatabase(1);
	}

	public void open() throws SQLException {
		this.databaseManager.open(1);
	}
	
}
