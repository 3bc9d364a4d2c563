/*
 * Wraps the SQLite file camera.db, which holds three tables keyed by an autoincrement id; the two
 * RZI tables tie their rows to a camera through its uid text. Callers open(), run the queries,
 * read and close the Cursors, then close().
 */
package vstc.AVANCA.utilss;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The camera database: the user's cameras with their login, and the infrared (RZI) and Zigbee
 * devices learnt by each camera. open() before use, close() after.
 */
public class DatabaseUtil {
    private static final String DATABASE_NAME = "camera.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CAMERA = "cameralist";
    private static final String TABLE_RZI = "rzidevice";
    private static final String TABLE_RZI_ZIGBEE = "rzizigbeedevice";

    private final Context context;
    private DatabaseHelper helper;
    private SQLiteDatabase db;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The tables are made only when the file is first created. uid links rows across
            // tables without a foreign key.
            db.execSQL("CREATE TABLE " + TABLE_CAMERA + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, uid TEXT, user TEXT, pwd TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_RZI + " (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, mac TEXT, name TEXT, type TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_RZI_ZIGBEE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, mac TEXT, name TEXT, mark TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public DatabaseUtil(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new helper and close() uses the last one, so open() must come before
     * close() and before any query.
     */
    public DatabaseUtil open() {
        helper = new DatabaseHelper(context);
        db = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Cursors returned earlier should be read and closed before this.
        helper.close();
    }

    /** Every camera, columns id, name, uid, user, pwd in that order. */
    public Cursor fetchAllCameras() {
        // Ordering by id gives insertion order.
        return db.query(TABLE_CAMERA, new String[]{"id", "name", "uid", "user", "pwd"}, null, null, null, null, "id");
    }

    /** The infrared devices of the camera uid (columns mac, name, type). */
    public Cursor findRZIDev(String uid) {
        // uid is bound as an argument, not pasted into the SQL; an unknown uid gives an empty
        // cursor.
        return db.query(TABLE_RZI, new String[]{"mac", "name", "type"}, "uid=?", new String[]{uid}, null, null, "id");
    }

    /** The Zigbee devices of the camera uid (columns mac, name, mark). */
    public Cursor findRZIZIGBEEDev(String uid) {
        return db.query(TABLE_RZI_ZIGBEE, new String[]{"mac", "name", "mark"}, "uid=?", new String[]{uid}, null, null, "id");
    }
}
