/*
 * Lists the existing playlist names and, on a tap, moves the passed track's favourite rows into
 * the chosen name, then closes. The playlists are read once in onCreate and kept in mPlaylists.
 * The adapter shows that same list, so row indices match list indices.
 */
package ralsator.mx4kvideo.hdplayer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ralsator.mx4kvideo.hdplayer.db.MySql;
import ralsator.mx4kvideo.hdplayer.model.Track;

/**
 * Moves the favourite rows of the track in "EXTRA_TRACK" into a picked playlist and returns
 * RESULT_OK; back returns RESULT_CANCELED.
 */
public class MoveToOtherPlaylistActivity extends Activity implements AdapterView.OnItemClickListener {

	private Track mTrack;

	private ArrayList<String> mPlaylists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playlists);
		((TextView) findViewById(R.id.title)).setText(R.string.move_to_playlist);
		mTrack = getIntent().getParcelableExtra("EXTRA_TRACK");
		mPlaylists = MySql.getPlaylists(this);
		ListView list = findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mPlaylists));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rewrites the playlist column of every favourite row of the track. A track held in Gym
		// and Road ends up with two rows in the picked playlist.
		MySql.moveFavorite(this, mTrack, mPlaylists.get(position));
		setResult(RESULT_OK);
		finish();
	}
}
