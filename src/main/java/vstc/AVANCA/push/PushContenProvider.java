/*
 * Thin ContentProvider over PushDbHelper's table: query looks up rows by push time, and insert
 * adds a row and returns its uri. The database opens on first use, not in onCreate.
 */
package vstc.AVANCA.push;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import vstc.AVANCA.push.data.PushDbHelper;

/**
 * Serves the push history of PushDbHelper as content://vstc.AVANCA.push.PushContenProvider/MSGTABLE:
 * a query takes the push time as its first selection argument, an insert stores time and content.
 */
public class PushContenProvider extends ContentProvider {
    private static final Uri CONTENT_URI = Uri.parse("content://vstc.AVANCA.push.PushContenProvider/MSGTABLE");
    private PushDbHelper helper;

    @Override
    public boolean onCreate() {
        helper = new PushDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The caller's selection is replaced by time=?, so selectionArgs must hold exactly one
        // value, the time.
        return helper.getReadableDatabase().query(PushDbHelper.TABLE, projection, "time=?", selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(PushDbHelper.TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure, and that -1 is appended to the uri as it
        // is.
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
