/*
 * Shows the existing playlists plus one trailing new-playlist row. Picking a playlist adds the
 * track to it. The last row asks MakePlaylistActivity for a name, and the track is added under the
 * name that comes back. Either way the activity finishes after the add.
 */
package ralsator.mx4kvideo.hdplayer;

import android.app.Activity;
import android.content.Intent;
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
 * Adds the track in "EXTRA_TRACK" as a favourite to a picked playlist, or to a new one named in
 * MakePlaylistActivity (the last entry).
 */
public class MoveToPlaylistActivity extends Activity implements AdapterView.OnItemClickListener {

	private Track mTrack;

	private ArrayList<String> mPlaylists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playlists);
		((TextView) findViewById(R.id.title)).setText(R.string.add_to_playlist);
		mTrack = getIntent().getParcelableExtra("EXTRA_TRACK");
		mPlaylists = MySql.getPlaylists(this);
		// This is a copy, so the extra row never enters mPlaylists, and mPlaylists.size() marks
		// where the real playlists end.
		ArrayList<String> items = new ArrayList<>(mPlaylists);
		items.add(getString(R.string.new_playlist));
		ListView list = findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With three playlists, positions 0 to 2 are playlists and position 3 is the new-playlist
		// row.
		if (position < mPlaylists.size()) {
			add(mPlaylists.get(position));
		} else {
			startActivityForResult(new Intent(this, MakePlaylistActivity.class), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted. A cancel from the naming screen leaves this list open for
		// another pick.
		if (resultCode == RESULT_OK) {
			add(data.getStringExtra("EXTRA_ALBUM_TITLE"));
		}
	}

	private void add(String playlist) {
		// A new favourite row is inserted, and MyApp's favourite set is updated, before the
		// activity finishes.
		MySql.addFavorite(this, mTrack, playlist);
		finish();
	}
}
