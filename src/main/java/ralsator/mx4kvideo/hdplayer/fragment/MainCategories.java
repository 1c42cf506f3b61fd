/*
 * Lists video folders built from MediaStore and opens CategoryActivity with the tapped folder
 * track as EXTRA_TRACK.
 */
package ralsator.mx4kvideo.hdplayer.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import ralsator.mx4kvideo.hdplayer.CategoryActivity;
import ralsator.mx4kvideo.hdplayer.db.MySql;
import ralsator.mx4kvideo.hdplayer.model.Track;

/**
 * The folders that hold videos; a folder opens its videos.
 */
public class MainCategories extends TracksFragment {

	@Override
	protected ArrayList<Track> loadTracks() {
		return MySql.getVideoFolders(getActivity());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(getActivity(), CategoryActivity.class).putExtra("EXTRA_TRACK", mTracks.get(position)));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false reports the long press as not handled, so nothing else happens for
		// folders.
		return false;
	}
}
