/*
 * Stands in for Android's MediaStore provider (authority "media"), which Robolectric lacks.
 * Rows come from the real files under setFolder(File) or else the system property media.dir,
 * rescanned on every query. Register in a test or the start command with:
 *   Robolectric.setupContentProvider(MediaProviderStub.class, "media");
 */
package ralsator.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class MediaProviderStub extends ContentProvider {
    private static volatile File folder;
    private SQLiteDatabase db;
    private final Set<String> deleted = new HashSet<>();

    /** Folder to list (null: use the system property media.dir). */
    public static void setFolder(File dir) { folder = dir; }

    @Override public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The duration column stays 0 in this stub, whereas Android's media scanner reads each
        // file's duration from its metadata.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " title TEXT, _display_name TEXT, bucket_display_name TEXT, bucket_id INTEGER,"
                + " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " datetaken INTEGER, duration INTEGER DEFAULT 0, media_type INTEGER,"
                + " artist TEXT DEFAULT '<unknown>', album TEXT DEFAULT '<unknown>')");
        return true;
    }

    /** Adds rows for new files and drops rows whose file is gone. */
    private synchronized void rescan() {
        File dir = folder;
        if (dir == null && System.getProperty("media.dir") != null) dir = new File(System.getProperty("media.dir"));
        Set<String> seen = new HashSet<>(), known = new HashSet<>();
        Cursor c = db.rawQuery("SELECT _data FROM files", null);
        while (c.moveToNext()) known.add(c.getString(0));
        c.close();
        if (dir != null) walk(dir.getAbsoluteFile(), seen, known);
        deleted.retainAll(seen);
        for (String p : known) if (!seen.contains(p)) db.delete("files", "_data=?", new String[]{p});
    }

    private void walk(File dir, Set<String> seen, Set<String> known) {
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) { walk(f, seen, known); continue; }
            String name = f.getName(), path = f.getAbsolutePath();
            int dot = name.lastIndexOf('.');
            String mime = mime(dot < 0 ? "" : name.substring(dot + 1).toLowerCase());
            // Only the audio and video extensions listed above give a row, while Android's
            // provider also indexes images and other files.
            if (mime == null) continue;
            seen.add(path);
            if (known.contains(path) || deleted.contains(path)) continue;
            ContentValues v = new ContentValues();
            v.put("_data", path);
            v.put("title", dot < 0 ? name : name.substring(0, dot));
            v.put("_display_name", name);
            v.put("bucket_display_name", dir.getName());
            v.put("bucket_id", dir.getAbsolutePath().toLowerCase().hashCode());
            v.put("mime_type", mime);
            v.put("_size", f.length());
            v.put("date_added", f.lastModified() / 1000);
            v.put("date_modified", f.lastModified() / 1000);
            v.put("datetaken", f.lastModified());
            v.put("media_type", mime.startsWith("video") ? 3 : 2);
            db.insert("files", null, v);
        }
    }

    private static String mime(String ext) {
        switch (ext) {
            case "mp4": return "video/mp4";
            case "mkv": return "video/x-matroska";
            case "3gp": return "video/3gpp";
            case "avi": return "video/avi";
            case "webm": return "video/webm";
            case "mov": return "video/quicktime";
            case "mp3": return "audio/mpeg";
            case "m4a": return "audio/mp4";
            case "wav": return "audio/x-wav";
            case "ogg": return "audio/ogg";
            case "aac": return "audio/aac";
            case "flac": return "audio/flac";
            default: return null;
        }
    }

    /** WHERE clause for the uri (video or audio, optional trailing id) and the caller's selection. */
    private static String where(Uri uri, String selection) {
        String p = uri.getPath() == null ? "" : uri.getPath();
        String w = p.contains("/audio/") ? "media_type=2" : p.contains("/video/") ? "media_type=3" : "1";
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) w += " AND _id=" + ContentUris.parseId(uri);
        return selection == null || selection.isEmpty() ? w : w + " AND (" + selection + ")";
    }

    @Override public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        rescan();
        String cols = projection == null || projection.length == 0 ? "*" : String.join(", ", projection);
        String sql = "SELECT " + cols + " FROM files WHERE " + where(uri, selection)
                + (sortOrder == null || sortOrder.isEmpty() ? "" : " ORDER BY " + sortOrder);
        Cursor c = db.rawQuery(sql, selectionArgs);
        if (getContext() != null) c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        rescan();
        String w = where(uri, selection);
        Cursor c = db.query("files", new String[]{"_data"}, w, selectionArgs, null, null, null);
        while (c.moveToNext()) deleted.add(c.getString(0));
        c.close();
        // Deleting only removes the row and remembers its path so that rescans skip it, and the
        // file stays on disk, unlike Android's provider, which also deletes the file.
        int n = db.delete("files", w, selectionArgs);
        if (n > 0 && getContext() != null) getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(uri, selection), selectionArgs);
    }

    /**
     * Insert is ignored and returns null in this stub, unlike Android's provider, which adds a row
     * and returns its uri.
     */
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override public String getType(Uri uri) {
        return uri.getPath() != null && uri.getPath().contains("/audio/") ? "vnd.android.cursor.dir/audio" : "vnd.android.cursor.dir/video";
    }
}
