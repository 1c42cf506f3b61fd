/*
 * Static helpers that turn Track objects into rows and back. Favourite and last-view writes go
 * through MyProvider by URI. Media reads query MediaStore and tag each track with a type constant.
 * addFavorite, removeFavorite and removeMedia also keep MyApp's in-memory favourite set in step
 * with the table, so writing the table directly would leave isFavorite out of date. Renaming and
 * moving change only rows, since the track's id and type stay the same.
 */
package ralsator.mx4kvideo.hdplayer.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

import ralsator.mx4kvideo.hdplayer.app.MyApp;
import ralsator.mx4kvideo.hdplayer.model.Constant;
import ralsator.mx4kvideo.hdplayer.model.Track;

/**
 * Reads and writes the favourites and the last viewed videos through MyProvider, and the device's
 * media through MediaStore.
 */
public class MySql {

	/**
	 * A track is identified by its id and type together, the same pair MyApp builds its favourite
	 * keys from.
	 */
	private static final String TRACK_WHERE = "track_id=? AND type=?";

	private static String[] trackArgs(Track track) {
		return new String[] { track.getId(), track.getType() };
	}

	/**
	 * The track's favourite rows in the playlist, or in every playlist when playlist is null.
	 */
	private static String playlistWhere(String playlist) {
		// Removing from playlist Road adds a third condition. playlistArgs must then supply a
		// third argument, in the same order as these placeholders.
		return playlist == null ? TRACK_WHERE : TRACK_WHERE + " AND playlist=?";
	}

	private static String[] playlistArgs(Track track, String playlist) {
		return playlist == null ? trackArgs(track) : new String[] { track.getId(), track.getType(), playlist };
	}

	private static ContentValues trackValues(Track track) {
		ContentValues values = new ContentValues();
		values.put("track_id", track.getId());
		values.put("type", track.getType());
		values.put("title", track.getTitle());
		values.put("path", track.getPath());
		values.put("channel_title", track.getChannelTitle());
		return values;
	}

	/**
	 * Columns are looked up by name, so column order does not matter. The cursor is closed here,
	 * and a null cursor gives an empty list.
	 */
	private static ArrayList<Track> readTracks(Cursor cursor, boolean favorite) {
		ArrayList<Track> tracks = new ArrayList<>();
		if (cursor == null) {
			return tracks;
		}
		while (cursor.moveToNext()) {
			Track track = new Track();
			track.setId(cursor.getString(cursor.getColumnIndex("track_id")));
			track.setType(cursor.getString(cursor.getColumnIndex("type")));
			track.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			track.setPath(cursor.getString(cursor.getColumnIndex("path")));
			track.setChannelTitle(cursor.getString(cursor.getColumnIndex("channel_title")));
			// Only the favourite table has a playlist column; on last_view, getColumnIndex would
			// return -1.
			if (favorite) {
				track.setPlaylist(cursor.getString(cursor.getColumnIndex("playlist")));
			}
			tracks.add(track);
		}
		cursor.close();
		return tracks;
	}

	public static void addFavorite(Context ctx, Track track, String playlist) {
		ContentValues values = trackValues(track);
		values.put("playlist", playlist);
		ctx.getContentResolver().insert(MyProvider.FAVORITE_URI, values);
		// The track is marked in memory only after the insert call returns.
		MyApp.getInstance().addToFavoriteMap(track.getId(), track.getType());
	}

	/**
	 * Removes the track from the playlist, or from every playlist when playlist is null. The track
	 * stays a favourite while another playlist holds it.
	 */
	public static void removeFavorite(Context ctx, Track track, String playlist) {
		ContentResolver res = ctx.getContentResolver();
		res.delete(MyProvider.FAVORITE_URI, playlistWhere(playlist), playlistArgs(track, playlist));
		// Counts the rows left across all playlists. If the track was in Road and Gym and only
		// Road is removed, one row remains and the in-memory mark stays.
		Cursor cursor = res.query(MyProvider.FAVORITE_URI, new String[] { "_id" }, TRACK_WHERE, trackArgs(track), null);
		// A null cursor leaves the in-memory set unchanged.
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				MyApp.getInstance().removeFromFavoriteMap(track.getId(), track.getType());
			}
			cursor.close();
		}
	}

	/**
	 * Renames the track in the playlist, or in every playlist when playlist is null.
	 */
	public static void renameFavorite(Context ctx, Track track, String playlist, String newTitle) {
		ContentValues values = new ContentValues();
		values.put("title", newTitle);
		ctx.getContentResolver().update(MyProvider.FAVORITE_URI, values, playlistWhere(playlist),
				playlistArgs(track, playlist));
	}

	/**
	 * Moves every favourite row of the track into the playlist.
	 */
	public static void moveFavorite(Context ctx, Track track, String playlist) {
		ContentValues values = new ContentValues();
		values.put("playlist", playlist);
		ctx.getContentResolver().update(MyProvider.FAVORITE_URI, values, TRACK_WHERE, trackArgs(track));
	}

	public static ArrayList<String> getPlaylists(Context ctx) {
		TreeSet<String> playlists = new TreeSet<>();
		// The TreeSet sorts and deduplicates: rows in Gym, Road, Gym give the list Gym, Road.
		for (Track track : getFavorites(ctx)) {
			playlists.add(track.getPlaylist());
		}
		return new ArrayList<>(playlists);
	}

	public static ArrayList<Track> getFavorites(Context ctx) {
		// Sorted by playlist name, then oldest row first within each playlist.
		return readTracks(ctx.getContentResolver().query(MyProvider.FAVORITE_URI, null, null, null, "playlist, _id"),
				true);
	}

	/**
	 * Records a played video as the newest row, once.
	 */
	public static void addLastView(Context ctx, Track track) {
		ContentResolver res = ctx.getContentResolver();
		// Deleting first means a replay moves the video to the newest _id instead of adding a
		// second row.
		res.delete(MyProvider.LAST_VIEW_URI, TRACK_WHERE, trackArgs(track));
		res.insert(MyProvider.LAST_VIEW_URI, trackValues(track));
	}

	public static ArrayList<Track> getLastViews(Context ctx) {
		return readTracks(ctx.getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null, null), false);
	}

	/**
	 * Deletes the file, then its MediaStore, favourite and last viewed rows. True only when the
	 * file is gone.
	 */
	public static boolean removeMedia(Context ctx, String id, String path) {
		// Nothing else is touched when the file cannot be deleted.
		if (!new File(path).delete()) {
			return false;
		}
		ContentResolver res = ctx.getContentResolver();
		// Removes the MediaStore row by its id, so later getVideos calls no longer return the
		// file.
		res.delete(MediaStore.Files.getContentUri("external"), MediaStore.Files.FileColumns._ID + "=?", new String[] { id });
		res.delete(MyProvider.FAVORITE_URI, "path=?", new String[] { path });
		res.delete(MyProvider.LAST_VIEW_URI, "path=?", new String[] { path });
		// The favourite and last-view rows were removed by path above. Here the MediaStore id is
		// cleared from the in-memory set under both media types.
		MyApp.getInstance().removeFromFavoriteMap(id, Constant.TYPE_MEDIA);
		MyApp.getInstance().removeFromFavoriteMap(id, Constant.TYPE_AUDIO);
		return true;
	}

	public static ArrayList<Track> getVideos(Context ctx, String selection, String[] selectionArgs) {
		return getMedia(ctx, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Constant.TYPE_MEDIA, selection,
				selectionArgs);
	}

	public static ArrayList<Track> getAudios(Context ctx) {
		return getMedia(ctx, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Constant.TYPE_AUDIO, null, null);
	}

	private static ArrayList<Track> getMedia(Context ctx, Uri uri, String type, String selection,
			String[] selectionArgs) {
		ArrayList<Track> tracks = new ArrayList<>();
		Cursor cursor = ctx.getContentResolver().query(uri,
				new String[] { "_id", "title", "_data", "bucket_display_name" }, selection, selectionArgs, "title");
		if (cursor == null) {
			return tracks;
		}
		while (cursor.moveToNext()) {
			Track track = new Track();
			track.setId(cursor.getString(0));
			track.setTitle(cursor.getString(1));
			track.setPath(cursor.getString(2));
			// The folder name is stored as the channel title, which getVideoFolders groups on.
			track.setChannelTitle(cursor.getString(3));
			track.setType(type);
			tracks.add(track);
		}
		cursor.close();
		return tracks;
	}

	/**
	 * The folders that hold videos, as tracks whose id and title are the folder.
	 */
	public static ArrayList<Track> getVideoFolders(Context ctx) {
		// Videos in Camera, Movies and Camera give two folder tracks, Camera then Movies.
		TreeSet<String> folders = new TreeSet<>();
		for (Track video : getVideos(ctx, null, null)) {
			folders.add(video.getChannelTitle());
		}
		ArrayList<Track> tracks = new ArrayList<>();
		for (String folder : folders) {
			Track track = new Track();
			// Id and title are both the folder name, and no path is set, so the list adapter shows
			// its fallback icon.
			track.setId(folder);
			track.setTitle(folder);
			track.setType(Constant.TYPE_MEDIA);
			tracks.add(track);
		}
		return tracks;
	}
}
