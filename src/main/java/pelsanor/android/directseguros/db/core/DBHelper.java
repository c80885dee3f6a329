/*
 * Creates and migrates the main SQLite database through SQLiteOpenHelper, which calls onCreate
 * when the file does not exist yet and onUpgrade when its stored version is below
 * DATABASE_VERSION. Table and column names come from the DAODirect constants. A new install gets
 * the vehicles, revisions and alarms tables in their full current form. onUpgrade only adds the
 * columns that older versions lacked.
 */
package pelsanor.android.directseguros.db.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import pelsanor.android.directseguros.db.dao.DAO;
import pelsanor.android.directseguros.db.dao.DAODirect;

public class DBHelper extends SQLiteOpenHelper implements DAO, DAODirect{

    /**
     * Valor de la versionado de la base de datos. Este parámetro habrá de ir en sintonía con los cambios
     * que se hagan y se reflejen en la actualizaciones de las tablas
     */
    private static final int DATABASE_VERSION = 3;

	/**
	 * Uses the file named by DAODirect.DATABASE with the default cursor factory; SQLiteOpenHelper
	 * opens the file only when a database handle is first requested.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE, null, DATABASE_VERSION);
	}
	
	/**
	 * Every statement uses if not exists, so running it against a database that already holds a
	 * table leaves that table unchanged.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// CREATES THE VEHICLE TABLE
		StringBuilder sbCreateVehicles = new StringBuilder()
		.append(" create table ").append(" if not exists ").append(TABLE_VEHICLES)
		.append(" ( ").append(COLUMN_VEHICLE_ID).append(" integer ").append(" primary key ").append(" autoincrement ")
		.append(", ").append(COLUMN_VEHICLE_REGISTRATION).append(" text ")
		.append(", ").append(COLUMN_VEHICLE_COLOR).append(" text ")
		.append(", ").append(COLUMN_VEHICLE_MODEL).append(" text ")
		.append(", ").append(COLUMN_VEHICLE_VENDOR).append(" text ")
		.append(", ").append(COLUMN_VEHICLE_POLICY).append(" text ")
		.append(", ").append(COLUMN_VEHICLE_ASEGURADO_DIRECT).append(" integer ")
		.append(", ").append(COLUMN_VEHICLE_FUEL).append(" integer ")
		.append(", ").append(COLUMN_VEHICLE_CONSUMPTION).append(" float ")
		.append(", ").append(COLUMN_VEHICLE_YEAR).append(" text ")		
		.append(", ").append(COLUMN_VEHICLE_TYPE).append(" text ")
		.append(" ) ").append("; ");

		// CREATES THE REVISIONS TABLE
		StringBuilder sbCreateRevisions = new StringBuilder()
		.append(" create table ").append(" if not exists ").append(TABLE_REVISIONS)
		.append(" ( ").append(COLUMN_REVISIONS_ID).append(" integer ").append(" primary key ").append(" autoincrement ")
		.append(", ").append(COLUMN_REVISIONS_EVENT).append(" text ")
		.append(", ").append(COLUMN_REVISIONS_DATE).append(" integer ")
		.append(", ").append(COLUMN_VEHICLE_ID).append(" integer ").append("REFERENCES ").append(TABLE_VEHICLES).append(" ( ").append(COLUMN_VEHICLE_ID).append(" ) ").append("ON DELETE CASCADE")
		.append(", ").append(COLUMN_REVISIONS_HOUR).append(" text ")
        .append(" ) ").append("; ");

        // CREATES THE ALARMS TABLE
		StringBuilder sbCreateAlarms = new StringBuilder()
                .append(" create table ").append(" if not exists ").append(TABLE_ALARMS)
                .append(" ( ").append(COLUMN_ALARM_ID).append(" integer ").append(" primary key ").append(" autoincrement ")
                .append(", ").append(COLUMN_ALARM_MILLIS).append(" integer ")
                .append(", ").append(COLUMN_ALARM_INTERVAL).append(" integer ")
                .append(", ").append(COLUMN_ALARM_TYPE).append(" integer ")
                .append(", ").append(COLUMN_ALARM_PAYLOAD).append(" text ")
                .append(" ) ").append("; ");
        
        // The revisions table names vehicles in its REFERENCES clause although vehicles is created
        // on the next line; SQLite applies the ON DELETE CASCADE only when foreign key enforcement
        // is on for the connection.
        db.execSQL(sbCreateRevisions.toString());
		db.execSQL(sbCreateVehicles.toString());
        db.execSQL(sbCreateAlarms.toString());
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Falls through so every later migration is applied as well
		switch(oldVersion){
		// Example: a version 1 database runs both alter statements and ends with policy and
		// seguro_direct; a version 2 database runs only the second; any other old version changes
		// nothing.
		case 1:
			String string = new StringBuilder()
			.append(" alter table ").append(TABLE_VEHICLES).append(" add column ")
			.append(COLUMN_VEHICLE_POLICY).append(" text ").append(" default ").append(" NULL ").toString();
			db.execSQL(string);
        case 2:
            // Existing vehicle rows get 0 in the new column through the default clause.
            db.execSQL(new StringBuilder()
                    .append(" alter table ").append(TABLE_VEHICLES).append(" add column ")
                    .append(COLUMN_VEHICLE_ASEGURADO_DIRECT).append(" integer ").append(" default ").append(0).toString());
		break;
		default:
			break;
		}
		
		
	}
}
