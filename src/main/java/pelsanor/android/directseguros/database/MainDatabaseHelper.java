/*
 * Defines the schema of the main database file at version 3. onCreate builds the vehicles,
 * revisions and alarms tables, and onUpgrade adds the vehicle columns that older files lack.
 * DatabaseManager builds this helper for slot 1, and the DAOs read and write these tables through
 * it.
 */
package pelsanor.android.directseguros.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Gestor de base de datos.<br><br>
 * 
 */
public class MainDatabaseHelper extends SQLiteOpenHelper {

	public MainDatabaseHelper(Context context) {
		// Raising this version makes SQLiteOpenHelper call onUpgrade on existing files, while a
		// new install runs only onCreate, so onCreate must already hold every column.
		super(context, "direct_database.db", null,
				3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder createVehicles = new StringBuilder().append(" create table ")
				.append(" if not exists ").append("vehicles")
				.append(" ( ").append("vehicle_id")
				.append(" integer ").append(" primary key ")
				.append(" autoincrement ").append(", ")
				.append("registration").append(" text ").append(", ")
				.append("color").append(" text ").append(", ")
				.append("model").append(" text ").append(", ")
				.append("vendor").append(" text ").append(", ")
				.append("policy").append(" text ").append(", ")
				.append("seguro_direct").append(" integer ").append(", ")
				.append("fuel").append(" integer ").append(", ")
				.append("consumption").append(" float ").append(", ")
				.append("year").append(" text ")
				.append(", ").append("vehicle_type")
				.append(" text ").append(" ) ").append("; ");

		// vehicle_id references vehicles with ON DELETE CASCADE. SQLite enforces this only when
		// foreign keys are turned on for the connection.
		StringBuilder createRevisions = new StringBuilder()
				.append(" create table ").append(" if not exists ")
				.append("revisions")
				.append(" ( ").append("revision_id").append(" integer ")
				.append(" primary key ").append(" autoincrement ")
				.append(", ").append("event").append(" text ")
				.append(", ").append("date").append(" integer ")
				.append(", ")
				.append("vehicle_id")
				.append(" integer ")
				.append("REFERENCES ")
				.append("vehicles")
				.append(" ( ")
				.append("vehicle_id")
				.append(" ) ")
				.append("ON DELETE CASCADE")
				.append(", ")
				.append("hour").append(" text ")
				.append(" ) ").append("; ");

		StringBuilder createAlarms = new StringBuilder()
				.append(" create table ")
				.append(" if not exists ")
				.append("alarms")
				.append(" ( ")
				.append("id")
				.append(" integer ")
				.append(" primary key ")
				.append(" autoincrement ")
				.append(", ")
				.append("millis")
				.append(" integer ")
				.append(", ")
				.append("interval")
				.append(" integer ")
				.append(", ")
				.append("type")
				.append(" integer ")
				.append(", ")
				.append("payload")
				.append(" text ")
				.append(" ) ")
				.append("; ");
		// Revisions is created before vehicles. SQLite accepts a reference to a table that does
		// not exist yet, because it checks foreign keys only when rows change.
		db.execSQL(createRevisions.toString());

		db.execSQL(createVehicles.toString());

		db.execSQL(createAlarms.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The cases have no break, so an old file gets every later step. From version 1 it adds
		// policy and then seguro_direct; from version 2 it adds only seguro_direct.
		switch (oldVersion) {
		case 1:
			db.execSQL(new StringBuilder().append(" alter table ")
					.append("vehicles").append(" add column ")
					.append("policy").append(" text ")
					.append(" default ").append(" NULL ").toString());
		case 2:
			db.execSQL(new StringBuilder().append(" alter table ")
					.append("vehicles").append(" add column ")
					.append("seguro_direct").append(" integer ")
					.append(" default ").append(0).toString());
		}
	}

}
