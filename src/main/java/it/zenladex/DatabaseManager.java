/*
 * Opens the bundled zenladex.sqlite database and turns rows from its regions and towns tables into
 * Regione and Comune lists. The constructor must finish first: it opens the helper's database and
 * swaps in the copied asset when the regions table is missing. Every fetch then reads that shared
 * handle, closes its cursor and returns a new list, which is empty when no row matches.
 */
package it.zenladex;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import it.zenladex.Model.Comune;
import it.zenladex.Model.Regione;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Read queries over the regions and towns tables in zenladex.sqlite, through a helper that first
 * copies the asset database when needed.
 */
public class DatabaseManager {

    private static final String DB_NAME = "zenladex.sqlite";
    private MyDBHelper dbHelper;
    private static final String REGIONI_TABLE_NAME = "regioni";
    private static final String COMUNI_TABLE_NAME = "comuni";
    private static final String KEY_ID_COMUNE = "id_comune";
    private static final String KEY_NAME = "nome";
    private static final String KEY_ID_PROVINCIA = "id_provincia";
    private static final String KEY_ID_REGIONE = "id_regione";
    private SQLiteDatabase myDataBase;

    /**
     * An IOException from the helper is only printed, and the writable handle stays in place. A
     * copy failure inside the helper arrives as an Error instead.
     */
    public DatabaseManager(Context mycontext) {
        this.dbHelper = new MyDBHelper(mycontext);
        // Open Database
        this.myDataBase = dbHelper.getWritableDatabase();
        try {
            this.myDataBase = this.dbHelper
                    .createDatabaseIfNecessaryAndOpen(this.myDataBase);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        dbHelper.close();
    }

    public ArrayList<Regione> fetchRegioni() {
        // Returns distinct rows ordered by name. getColumnIndex gives -1 when a column is absent.
        Cursor myCursor = this.myDataBase.query(true, REGIONI_TABLE_NAME, null,
                null, null, null, null, KEY_NAME, null);
        int IdIndex = myCursor.getColumnIndex(KEY_ID_REGIONE);
        int NameIndex = myCursor.getColumnIndex(KEY_NAME);

        ArrayList<Regione> regioni = new ArrayList<Regione>();

        while (myCursor.moveToNext()) {
            String id = myCursor.getString(IdIndex);
            String name = myCursor.getString(NameIndex);
            regioni.add(new Regione(id, name));
        }
        myCursor.close();
        return regioni;
    }

    public ArrayList<Comune> fetchComuniByProvincia(String idProvincia) {
        // The id is bound as an argument, not spliced into the SQL. String.valueOf turns a null id
        // into the text "null", which matches only rows holding that text.
        Cursor myCursor = this.myDataBase.query(COMUNI_TABLE_NAME, null,
                KEY_ID_PROVINCIA + "=?", new String[]{String.valueOf(idProvincia)}, null, null,
                KEY_NAME);
        int IdIndex = myCursor.getColumnIndex(KEY_ID_COMUNE);
        int NameIndex = myCursor.getColumnIndex(KEY_NAME);

        ArrayList<Comune> comuni = new ArrayList<Comune>();

        while (myCursor.moveToNext()) {
            String id = myCursor.getString(IdIndex);
            String name = myCursor.getString(NameIndex);
            comuni.add(new Comune(id, name));
        }
        myCursor.close();
        return comuni;
    }

    public ArrayList<Comune> fetchComuniByName(String search) {
        // Prefix search: "Ro" becomes "Ro%" and matches any name starting with Ro. A % or _ in the
        // search text also acts as a wildcard.
        Cursor myCursor = this.myDataBase.query(COMUNI_TABLE_NAME, null,
                KEY_NAME + " like ?", new String[]{search + "%"}, null, null, KEY_NAME);
        int IdIndex = myCursor.getColumnIndex(KEY_ID_COMUNE);
        int NameIndex = myCursor.getColumnIndex(KEY_NAME);

        ArrayList<Comune> comuni = new ArrayList<Comune>();

        while (myCursor.moveToNext()) {
            String id = myCursor.getString(IdIndex);
            String name = myCursor.getString(NameIndex);
            comuni.add(new Comune(id, name));
        }
        myCursor.close();
        return comuni;
    }

    /**
     * Ties the asset helper to DB_NAME, so the asset it reads and the database file it writes
     * share one name.
     */
    private class MyDBHelper extends DBAssetHelper {
        public MyDBHelper(Context context) {
            super(context, DatabaseManager.DB_NAME);
        }
    }
}
