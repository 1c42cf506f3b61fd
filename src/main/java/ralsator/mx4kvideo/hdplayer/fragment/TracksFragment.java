/*
 * Shows a list of tracks that each subclass supplies through loadTracks, and reloads it on every
 * resume. A tap starts VideoPlayerActivity with the whole list and the tapped index. A long press
 * starts MenuActivity with that one track. Both intents pass through putExtras, so a subclass can
 * add its own extras. Click positions index into mTracks, so mTracks must stay the same list the
 * adapter shows.
 */
package ralsator.mx4kvideo.hdplayer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import ralsator.mx4kvideo.hdplayer.MenuActivity;
import ralsator.mx4kvideo.hdplayer.R;
import ralsator.mx4kvideo.hdplayer.adapter.TracksListVideoAdapter;
import ralsator.mx4kvideo.hdplayer.model.Track;
import ralsator.mx4kvideo.hdplayer.player_video.VideoPlayerActivity;

/**
 * A list of tracks: a tap plays the list from that item, a long press opens the track menu.
 */
public abstract class TracksFragment extends Fragment
		implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	protected ArrayList<Track> mTracks = new ArrayList<>();

	private ListView mList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tracks, container, false);
		mList = view.findViewById(R.id.list);
		mList.setOnItemClickListener(this);
		mList.setOnItemLongClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume, not once in onCreateView, makes the list reflect changes made
		// while another screen was on top; it relies on onCreateView having set mList first.
		refresh();
	}

	protected abstract ArrayList<Track> loadTracks();

	/**
	 * Extras that go with the track to the player and to the menu.
	 */
	protected void putExtras(Intent intent, Track track) {
	}

	public void refresh() {
		// Without an activity there is no context for the query or the adapter, so the call does
		// nothing.
		if (getActivity() == null) {
			return;
		}
		mTracks = loadTracks();
		// A new adapter over the new list keeps the rows shown and mTracks in step for the click
		// handlers.
		mList.setAdapter(new TracksListVideoAdapter(getActivity(), mTracks));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
		intent.putParcelableArrayListExtra("EXTRA_VIDEOS", mTracks);
		intent.putExtra("EXTRA_POSITION", position);
		putExtras(intent, mTracks.get(position));
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), MenuActivity.class);
		intent.putExtra("EXTRA_TRACK", mTracks.get(position));
		putExtras(intent, mTracks.get(position));
		startActivity(intent);
		return true;
	}
}
