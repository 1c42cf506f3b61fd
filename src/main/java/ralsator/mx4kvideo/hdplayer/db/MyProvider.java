/*
 * Exposes two SQLite tables through content URIs, maps each URI to its table, and throws for any
 * other URI. Both tables share the track columns, and favourite rows add a playlist column. Every
 * write notifies observers of the URI it used, and query cursors watch that URI, so open lists can
 * refresh after inserts, updates and deletes. The helper opens the database on the first query or
 * write, not in onCreate.
 */
package ralsator.mx4kvideo.hdplayer.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The favourite rows (one for each track in each playlist) and the played videos.
 */
public class MyProvider extends ContentProvider {

	public static final String AUTHORITY = "ralsator.mx4kvideo.hdplayer.provider";

	public static final String TABLE_FAVORITE = "favorite";

	public static final String TABLE_LAST_VIEW = "last_view";

	public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITE);

	public static final Uri LAST_VIEW_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_LAST_VIEW);

	private static final String TRACK_COLUMNS = "track_id TEXT, type TEXT, title TEXT, path TEXT, channel_title TEXT";

	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		sMatcher.addURI(AUTHORITY, TABLE_FAVORITE, 0);
		sMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW, 1);
	}

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		// Database version 1, with an onUpgrade that does nothing.
		mHelper = new SQLiteOpenHelper(getContext(), "hdplayer.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ TRACK_COLUMNS + ", playlist TEXT)");
				db.execSQL("CREATE TABLE " + TABLE_LAST_VIEW + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ TRACK_COLUMNS + ")");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/**
	 * Only the two bare table paths match. A URI with an appended id, such as favorite/5, throws
	 * IllegalArgumentException.
	 */
	private String table(Uri uri) {
		switch (sMatcher.match(uri)) {
		case 0:
			return TABLE_FAVORITE;
		case 1:
			return TABLE_LAST_VIEW;
		default:
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
	}

	/**
	 * Without a sort order the newest row comes first.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// There is no grouping or having. The default sort of _id DESC gives newest first because
		// AUTOINCREMENT ids only grow.
		Cursor cursor = mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null,
				null, sortOrder == null ? "_id DESC" : sortOrder);
		// Lets an observer of this URI learn of later changes through the cursor.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
		notifyChange(uri);
		// If the insert fails, SQLite returns -1 and the URI ends in -1.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		// Observers are notified even when no row was deleted.
		notifyChange(uri);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
		notifyChange(uri);
		return count;
	}

	private void notifyChange(Uri uri) {
		Context context = getContext();
		// With a null origin observer, every observer registered on the URI is notified.
		context.getContentResolver().notifyChange(uri, null);
	}
}
