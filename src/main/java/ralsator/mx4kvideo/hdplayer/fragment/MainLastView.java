/*
 * Reads the last_view rows through MySql and marks each opened track with EXTRA_FROM_LAST_VIEW.
 */
package ralsator.mx4kvideo.hdplayer.fragment;

import android.content.Intent;

import java.util.ArrayList;

import ralsator.mx4kvideo.hdplayer.db.MySql;
import ralsator.mx4kvideo.hdplayer.model.Track;

/**
 * The played videos, newest first.
 */
public class MainLastView extends TracksFragment {

	@Override
	protected ArrayList<Track> loadTracks() {
		return MySql.getLastViews(getActivity());
	}

	@Override
	protected void putExtras(Intent intent, Track track) {
		intent.putExtra("EXTRA_FROM_LAST_VIEW", true);
	}
}
