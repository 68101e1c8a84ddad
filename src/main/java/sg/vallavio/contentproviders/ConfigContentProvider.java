/*
 * Stores all content in one SQLite table keyed by kind and id, where kind is the first path
 * segment of the URI a caller uses. where and args turn a URI into a filter: a one-segment URI
 * selects every row of that kind, a two-segment URI selects the single row, and any caller
 * selection is ANDed after it. insert replaces the row with the same kind and id and announces
 * that row's URI. update and delete announce the URI they were given, and only when some row
 * changed.
 */
package sg.vallavio.contentproviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's content: rows of an "id" and a gzip JSON "json", grouped by the first segment of the
 * URI (content://authority/stations, /djs, ...), one row per parent id (the product's or a
 * station's); content://authority/stations/{id} names one row. A change is announced on the row's
 * URI, which observers of the group receive too.
 */
public class ConfigContentProvider extends ContentProvider {

    /**
     * It is made in onCreate, but the database file is opened, and the table created, only when a
     * query or a write first asks for it.
     */
    private SQLiteOpenHelper database;

    @Override
    public boolean onCreate() {
        database = new SQLiteOpenHelper(getContext(), "content.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // kind and id form the primary key, so a kind holds at most one row per id, and
                // insert's CONFLICT_REPLACE depends on that.
                db.execSQL("CREATE TABLE content (kind TEXT NOT NULL, id TEXT NOT NULL, json BLOB, PRIMARY KEY (kind, id))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = database.getReadableDatabase().query("content", projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the first segment is read, and it overrides any "kind" in values. The id comes from
        // values, not from the URI.
        values.put("kind", uri.getPathSegments().get(0));
        // CONFLICT_REPLACE removes an existing row with the same kind and id and writes this one,
        // so a repeated id replaces the old value instead of failing.
        database.getWritableDatabase().insertWithOnConflict("content", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        Uri row = uri.buildUpon().appendPath(values.getAsString("id")).build();
        // The change is announced on the row URI, and group observers still receive it through
        // descendant notification.
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // update and delete use the same URI filter as query, and changed announces the given URI
        // only when the count is above zero.
        return changed(uri, database.getWritableDatabase().update("content", values, where(uri, selection), args(uri, selectionArgs)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return changed(uri, database.getWritableDatabase().delete("content", where(uri, selection), args(uri, selectionArgs)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The count is returned unchanged. With zero rows there is no notification, so observers are
     * not made to re-query when nothing changed.
     */
    private int changed(Uri uri, int rows) {
        if (rows > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rows;
    }

    private static String where(Uri uri, String selection) {
        String where = uri.getPathSegments().size() > 1 ? "kind=? AND id=?" : "kind=?";
        // The parentheses keep an OR inside the caller's selection from loosening the kind and id
        // filter.
        return selection == null ? where : where + " AND (" + selection + ")";
    }

    /** The URI's kind and row id, then the selection's own values. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        // The segments are copied into a new list because the Uri's own segment list cannot be
        // added to.
        List<String> args = new ArrayList<>(uri.getPathSegments());
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }
}
