/*
 * SQLite store of the pushes shown, one table created at version 1. inset keys a row by push time,
 * and isExit checks for that time so a push is recognised when it comes again. insetNotify writes
 * rows keyed by event, with no time. Both inserts share the column set built by values.
 */
package vstc.AVANCA.push.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push history: every push that was shown, keyed by its "time", so a repeat of the same push
 * is recognised. PushContenProvider serves the same table as MSGTABLE.
 */
public class PushDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "push.db";
    public static final String TABLE = "MSGTABLE";

    public PushDbHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when push.db is first created. The table has no unique key on time, so keeping
        // one row per time rests on callers checking isExit before inset.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, content TEXT,"
                + " event TEXT, pushtype INTEGER, pushstatus INTEGER, customcontent TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores a push under its time. */
    public void inset(String time, String content, int pushType, int pushStatus, String customContent) {
        ContentValues values = values(content, pushType, pushStatus, customContent);
        values.put("time", time);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** Stores a notice push (such as "expire") under its event; it has no time to match. */
    public void insetNotify(String event, String content, int pushType, int pushStatus, String customContent) {
        ContentValues values = values(content, pushType, pushStatus, customContent);
        values.put("event", event);
        // The time column stays NULL here, and time=? never matches NULL, so isExit never sees
        // these rows.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** True when a push with this time is stored. */
    public boolean isExit(String time) {
        Cursor c = getReadableDatabase().rawQuery("SELECT _id FROM " + TABLE + " WHERE time=?", new String[]{time});
        try {
            // A count above zero is enough; the cursor is closed in the finally even if counting
            // throws.
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    private static ContentValues values(String content, int pushType, int pushStatus, String customContent) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("pushtype", pushType);
        values.put("pushstatus", pushStatus);
        values.put("customcontent", customContent);
        return values;
    }
}
