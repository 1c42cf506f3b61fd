/*
 * Lists the videos of one folder: newInstance stores the folder name in the fragment's arguments,
 * and loadTracks reads it back to filter MySql.getVideos by bucket_display_name.
 */
package ralsator.mx4kvideo.hdplayer.fragment;

import android.os.Bundle;

import java.util.ArrayList;

import ralsator.mx4kvideo.hdplayer.db.MySql;
import ralsator.mx4kvideo.hdplayer.model.Track;

/**
 * The videos of one folder.
 */
public class MediaByCategory extends TracksFragment {

	private static final String ARG_FOLDER = "ARG_FOLDER";

	/**
	 * The folder goes into arguments rather than a field, so it survives when the system recreates
	 * the fragment through its empty constructor.
	 */
	public static MediaByCategory newInstance(String folder) {
		MediaByCategory fragment = new MediaByCategory();
		Bundle args = new Bundle();
		args.putString(ARG_FOLDER, folder);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected ArrayList<Track> loadTracks() {
		// The folder name fills the ? placeholder as a selection argument instead of being joined
		// into the selection text.
		return MySql.getVideos(getActivity(), "bucket_display_name=?",
				new String[] { getArguments().getString(ARG_FOLDER) });
	}
}
