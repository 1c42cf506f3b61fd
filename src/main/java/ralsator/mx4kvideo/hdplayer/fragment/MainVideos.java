/*
 * Lists every video the media query returns, by calling MySql.getVideos with neither a selection
 * nor selection arguments.
 */
package ralsator.mx4kvideo.hdplayer.fragment;

import java.util.ArrayList;

import ralsator.mx4kvideo.hdplayer.db.MySql;
import ralsator.mx4kvideo.hdplayer.model.Track;

/**
 * Every video of the device.
 */
public class MainVideos extends TracksFragment {

	@Override
	protected ArrayList<Track> loadTracks() {
		return MySql.getVideos(getActivity(), null, null);
	}
}
