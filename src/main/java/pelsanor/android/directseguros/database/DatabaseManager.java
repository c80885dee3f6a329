package pelsanor.android.directseguros.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Gestor de las bases de datos locales.<br><br>
 * 
 */
public class DatabaseManager {

	/**
	 * Slot 0 holds the POI database and slot 1 the main database. Each DAO builds its own manager,
	 * so slots are not shared between DAOs.
	 */
	private SQLiteOpenHelper[] helpers;

	private Context context;

	private SQLiteDatabase[] databases;

	/**
	 * <code>DatabaseManager</code> - Constructor.
	 * @param context El Contexto de la aplicación.
	 */
	public DatabaseManager(Context context) {
		helpers = new SQLiteOpenHelper[2];
		databases = new SQLiteDatabase[2];
		this.context = context;
	}

	/**
	 * <code>closeDatabase</code> - Cierra una base de datos.
	 * @param index El índice del id de la base de datos.
	 */
	public void closeDatabase(int index) {
		// A slot never opened, or already closed, is left as it is. The helper is dropped too, so
		// the next open builds a new one.
		if (databases[index] != null && databases[index].isOpen()) {
			databases[index].close();
			databases[index] = null;
			if (helpers[index] != null) {
				helpers[index].close();
				helpers[index] = null;
			}
		}
	}

	/**
	 * <code>getDatabase</code> - Obtiene una base de datos.
	 * @param index El índice del id de la base de datos.
	 * @return La base de datos.
	 */
	public SQLiteDatabase getDatabase(int index) {
		// Null until open(index) has run, and again after closeDatabase.
		return databases[index];
	}

	/**
	 * <code>isOpen</code> - Consulta si la base de datos está abierta.
	 * @param index El índice del id de la base de datos.
	 * @return <code>true</code> si la base de datos está abierta.
	 */
	public boolean isOpen(int index) {
		if (databases[index] != null && databases[index].isOpen()) {
			return true;
		}
		return false;
	}

	/**
	 * <code>open</code> - Abre una base de datos.
	 * @param index El índice del id de la base de datos.
	 */
	public void open(int index) {

		if (helpers[index] == null) {
			// Only 0 and 1 are valid, because both arrays have length 2.
			switch (index) {
			case 0:
				helpers[index] = new PoiDatabaseHelper(context);
				break;
			case 1:
				helpers[index] = new MainDatabaseHelper(context);
				break;
			}
		}

		if (!isOpen(index)) {
			// An already open connection is reused.
			databases[index] = helpers[index].getWritableDatabase();
		}

	}

}
