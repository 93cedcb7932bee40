/*
 * Stand-in of the phone's APN provider (authority "telephony"): a carriers table in memory with the
 * columns that DMApnUtil and MobileUtil read and write. It answers query and update on the rows a
 * run adds; content://telephony/carriers/<id> names one row.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class StandInApnProvider extends ContentProvider {

    public static final String AUTHORITY = "telephony";
    public static final Uri CARRIERS = Uri.parse("content://" + AUTHORITY + "/carriers");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, apn TEXT,"
                + " numeric TEXT, password TEXT, port TEXT, proxy TEXT, user TEXT)");
        return true;
    }

    /**
     * Adds a row and returns its id.
     */
    public long addRow(ContentValues values) {
        return db.insert("carriers", null, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isRow(uri)) {
            return db.query("carriers", projection, "_id=?", rowArgs(uri), null, null, sortOrder);
        }
        return db.query("carriers", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (isRow(uri)) {
            return db.update("carriers", values, "_id=?", rowArgs(uri));
        }
        return db.update("carriers", values, selection, selectionArgs);
    }

    private static boolean isRow(Uri uri) {
        return uri.getPathSegments().size() > 1;
    }

    private static String[] rowArgs(Uri uri) {
        return new String[] {String.valueOf(ContentUris.parseId(uri))};
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
