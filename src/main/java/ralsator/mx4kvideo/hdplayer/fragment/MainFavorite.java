/*
 * Lists every favourite row and reloads when the favourite table changes or an
 * ACTION_UPDATE_MAIN_FAVORITE broadcast arrives. Both listeners are registered only from onStart
 * to onStop, so changes made while the fragment is stopped do not trigger them. Opened tracks
 * carry the favourite flag and their own playlist name.
 */
package ralsator.mx4kvideo.hdplayer.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import ralsator.mx4kvideo.hdplayer.db.MyProvider;
import ralsator.mx4kvideo.hdplayer.db.MySql;
import ralsator.mx4kvideo.hdplayer.model.Track;

/**
 * The favourite rows with their playlist, refreshed when the favourites change.
 */
public class MainFavorite extends TracksFragment {

	/**
	 * A handler on the main looper runs refresh on the UI thread.
	 */
	private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			refresh();
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		Context context = getActivity();
		// false means only the exact favourite URI triggers a change, not URIs below it.
		context.getContentResolver().registerContentObserver(MyProvider.FAVORITE_URI, false, mObserver);
		context.registerReceiver(mReceiver, new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE"));
	}

	@Override
	public void onStop() {
		getActivity().getContentResolver().unregisterContentObserver(mObserver);
		getActivity().unregisterReceiver(mReceiver);
		super.onStop();
	}

	@Override
	protected ArrayList<Track> loadTracks() {
		return MySql.getFavorites(getActivity());
	}

	@Override
	protected void putExtras(Intent intent, Track track) {
		intent.putExtra("EXTRA_IS_FAVORITE", true);
		// Each row carries its own playlist, so the same track from two playlists passes two
		// different names.
		intent.putExtra("EXTRA_PLAYLIST_NAME", track.getPlaylist());
	}
}
