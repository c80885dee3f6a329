/*
 * Base for the data sources that share one DataBaseManager on index 1. Subclasses call open, use
 * getDB, then close, and each of these passes that same index to the manager.
 */
package pelsanor.android.directseguros.db.datasource;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import pelsanor.android.directseguros.db.core.DataBaseManager;

public class GeneralDataSource {

	private DataBaseManager	mManager;
	protected Context		mContext;

	public GeneralDataSource(Context context) {
		mContext = context;
		mManager = new DataBaseManager(mContext);
	}

	public void open() throws SQLException {
		mManager.open(1);
	}

	public void close() {
		mManager.close(1);
	}

	public SQLiteDatabase getDB() {
		return mManager.getDataBase(1);
	}

}
