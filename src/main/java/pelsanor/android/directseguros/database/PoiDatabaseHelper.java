package pelsanor.android.directseguros.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pelsanor.android.directseguros.R;
import pelsanor.android.directseguros.util.AppUtil;

/**
 * Gestor de la base de datos de los Pois.<br><br>
 * 
 */
public class PoiDatabaseHelper extends SQLiteOpenHelper {

	private static String TAG = PoiDatabaseHelper.class.getName();
	
	private SQLiteDatabase database;

	private Context context;

	private String databasePath;

	/**
	 * <code>PoiDatabaseHelper</code> - Constructor. Lanza la creación de la base datos.
	 * @param context El Contexto de la aplicación.
	 */
	public PoiDatabaseHelper(Context context) {
		// Version 1 with empty onCreate and onUpgrade. The tables come only from the raw resource
		// copied over the file.
		super(context, "direct_poi_database.db", null, 1);
		// This must be the folder where SQLiteOpenHelper places its files, because databaseExists
		// and the copy both use it.
		databasePath = context.getDatabasePath("direct_poi_database.db").getParent() + "/";
		this.context = context;
		try {
			// The copy runs on every construction, but only when the file is absent. An
			// IOException fails the construction, so the next one copies again.
			copyDatabaseIfMissing();
		} catch (IOException e) {
			throw new SQLException("Could not copy the initial POI data", e);
		}
	}
	
	/**
	 * <code>databaseExists</code> - Confirma si existe la base de datos.
	 * @return <code>true</code> si existe la base de datos.
	 */
	private boolean databaseExists(){
		File dbFile = new File(databasePath + "direct_poi_database.db");
		return dbFile.exists();
	}

	/**
	 * <code>copyInitialData</code> - Copia los datos iniciales de la base de datos.
	 * @param nombreBD El nombre de la base de datos.
	 * @throws IOException
	 */
	private void copyInitialData(String nombreBD) throws IOException {
		InputStream dataBase = context.getResources().openRawResource(
				R.raw.initial_poi_data);
		String outFileName = databasePath + nombreBD;
		// Creates the file, or truncates it if it exists, so the copy replaces the empty database
		// made just before.
		OutputStream myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length = 0;
		// read returns -1 at end of stream, which ends the loop.
		while ((length = dataBase.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		dataBase.close();
	}
	
	/**
	 * <code>copyDatabaseIfMissing</code> - Copia los datos iniciales si no existen.
	 * @throws IOException
	 */
	private void copyDatabaseIfMissing() throws IOException{
		boolean dbExists = databaseExists();
		if (!dbExists) {
			// By calling this method an empty database will be created into
			// the default system path of your application
			// so we are gonna be able to overwrite that database with our
			// database.
			this.getReadableDatabase();
			// The helper is closed before the file is overwritten, so the next open reads the
			// copied data.
			this.close();
			try {
				// Copy the database from the raw resources
				AppUtil.logDebug(TAG, "copiying initial data base");
				copyInitialData("direct_poi_database.db");
			} catch (IOException e) {
				// Remove the partial file so the copy is attempted again on the next construction.
				context.deleteDatabase("direct_poi_database.db");
				throw e;
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public synchronized void close() {
		if (database != null)
			database.close();
		super.close();
	}

}
