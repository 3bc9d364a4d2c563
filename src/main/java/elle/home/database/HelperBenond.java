/*
 * Keeps one table of device rows and answers name lookups by uid; each lookup opens the database
 * and closes the helper again when done.
 */
package elle.home.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The smart-home database: the devices the user has added, each with the name given to it.
 */
public class HelperBenond extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "smarthome.db";
    private static final String TABLE_DEVICE = "device";

    public HelperBenond(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // uid has no unique constraint, so the same uid may be stored more than once.
        db.execSQL("CREATE TABLE " + TABLE_DEVICE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored name of the device uid, or null when it is not stored. */
    public String getDataName(String uid) {
        // The uid is bound as a parameter, not pasted into the SQL; with no order given, a
        // duplicate uid yields whichever matching row comes first.
        Cursor c = getReadableDatabase().query(TABLE_DEVICE, new String[]{"name"}, "uid=?", new String[]{uid}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
            // Closing the helper here means the next call reopens the database.
            close();
        }
    }
}
