/*
 * Keeps one SQLiteOpenHelper and one open SQLiteDatabase per database slot, POI or DEFAULT, used
 * as the array index. open must run before getDataBase returns a handle; until then it returns
 * null. close releases the database and its helper, so the next open builds a fresh helper.
 */
package pelsanor.android.directseguros.db.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import pelsanor.android.directseguros.database.PoiDatabaseHelper;

public class DataBaseManager {
	/**
	 * A slot indexes into both arrays of length 2, so any other value throws
	 * ArrayIndexOutOfBoundsException in every method.
	 */
	public static final int POI = 0;
	public static final int DEFAULT = 1;
	
	private Context					mContext;
	private final SQLiteOpenHelper[] mDatabaseManager 	= new SQLiteOpenHelper[2];
	private final SQLiteDatabase[]   mDatabases 		= new SQLiteDatabase[2];
	
	public DataBaseManager(Context pContext) {
		mContext = pContext;
	}

	public void  checkDbState(int data_base) {
			if(mDatabases[data_base]  == null || !mDatabases[data_base].isOpen()) {
				throw new IllegalStateException("The database has not been opened");
			}
	}
	
	public void close(int data_base) {
			// If the handle was closed elsewhere, neither it nor the helper is cleared, and a
			// later open reuses that helper for a new handle.
			if (mDatabases[data_base] != null && mDatabases[data_base].isOpen()) {
				mDatabases[data_base].close();
				mDatabases[data_base] = null;
				if(mDatabaseManager[data_base] != null) {
					mDatabaseManager[data_base].close();
					mDatabaseManager[data_base] = null;
				}
			}
	}

	public boolean isOpen(int data_base) {
		return mDatabases[data_base] != null && mDatabases[data_base].isOpen();
	}

	public void open(int data_base) {
		if(mDatabaseManager[data_base] == null) {
			switch(data_base) {
			case POI:
				mDatabaseManager[data_base] = new PoiDatabaseHelper(mContext);
			break;
			case DEFAULT:
				mDatabaseManager[data_base] = new DBHelper(mContext);
			break;
			default:
			break;
			}
		}
		if(!isOpen(data_base)) {
			mDatabases[data_base] = mDatabaseManager[data_base].getWritableDatabase();
		}
	}
	
	
	public SQLiteDatabase getDataBase(int data_base) {
		return mDatabases[data_base];
	}
}
