package it.zenladex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens an SQLite database shipped in the assets, copying it into the app's databases folder when
 * the REGIONI table can't be queried.
 */
public class DBAssetHelper extends SQLiteOpenHelper{
	private static final String TAG = "DBAssetHelper";
	protected static String DB_PATH = "/data/data/it.zenladex/databases/";
	private String dbname;
	private final Context myContext;
	protected SQLiteDatabase myDataBase;

	public DBAssetHelper(Context context, String databaseName) {
		super(context, databaseName, null, 1);
		Log.d("", databaseName);
		this.myContext = context;
		this.dbname = databaseName;
		// Overwrites the static path on every construction with the folder where the helper
		// opens its databases, so the copy lands in the file that is then read.
		DB_PATH = context.getDatabasePath(databaseName).getParent() + "/";
	}

	/**
	 * This is where we check weather the database exists in the device or not,
	 * if not copyDataBase() method is called.
	 * 
	 * @param db
	 * @throws IOException
	 */
	public SQLiteDatabase createDatabaseIfNecessaryAndOpen(SQLiteDatabase db)
			throws IOException {
		// The passed-in handle is replaced in both branches below; the returned one is what
		// callers keep.
		this.myDataBase = db;
		boolean dbExist = checkDataBase();
		if (!dbExist) {
			// The database is missing: overwrite it with the copy from the assets
			try {
				myDataBase = copyDataBase();
			} catch (IOException e) {
				e.printStackTrace();
				// A copy failure escapes as an Error, not as the declared IOException.
				throw new Error("Error copying database");
			}
		} else {
			myDataBase = this.getReadableDatabase();
		}

		return myDataBase;
	}

	/**
	 * It is used to check database is present or not
	 * 
	 * @return true or false boolean value
	 */
	private boolean checkDataBase() {
		boolean exists = false;
		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
			// Any SQLite failure, including a missing table, counts as "no database". The handle
			// is closed either way.
			db.query("REGIONI", null, null, null, null, null, null).close();
			exists = true;
			db.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			Log.d(TAG, "db doesn't exists yet");
			if (db != null) {
				db.close();
			}
		}

		return exists;
	}

	/**
	 * This method is used for copying your database from assets folder to the
	 * destination the default path present in your Device
	 * 
	 * @throws IOException
	 */
	private SQLiteDatabase copyDataBase() throws IOException {
		Log.d("DEBUG", "COPIA DB IN CORSO");

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(this.dbname);

		// Path to the just created empty db
		String outFileName = DB_PATH + this.dbname;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		int tot = 0;
		// Copies in 1 KB chunks until read returns -1; tot is only logged.
		while ((length = myInput.read(buffer)) != -1) {
			myOutput.write(buffer, 0, length);
			tot += length;
		}
		Log.d(TAG, "wrote " + tot + " bytes");

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();
		// Opens through the helper so the handle refers to the file just written.
		return this.getReadableDatabase();
	}

	@Override
	public synchronized void close() {
		// Closes the handle kept from the last open before the helper's own.
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.myDataBase = db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
