/*
 * Shows the device's audio files with the same list layout and adapter the video pages use. A tap
 * opens VideoPlayerActivity with the same two extras TracksFragment sends: the whole audio list
 * and the tapped index.
 */
package ralsator.mx4kvideo.hdplayer.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import ralsator.mx4kvideo.hdplayer.BaseActivity;
import ralsator.mx4kvideo.hdplayer.R;
import ralsator.mx4kvideo.hdplayer.adapter.TracksListVideoAdapter;
import ralsator.mx4kvideo.hdplayer.db.MySql;
import ralsator.mx4kvideo.hdplayer.model.Track;
import ralsator.mx4kvideo.hdplayer.player_video.VideoPlayerActivity;

/**
 * The device's audio files; a tap plays them from that item.
 */
public class MainAudioActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ArrayList<Track> mTracks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_tracks);
		// Read once here, unlike TracksFragment which reloads on each resume, so files added while
		// this screen stays open do not appear until it is recreated.
		mTracks = MySql.getAudios(this);
		ListView list = findViewById(R.id.list);
		list.setAdapter(new TracksListVideoAdapter(this, mTracks));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(this, VideoPlayerActivity.class).putParcelableArrayListExtra("EXTRA_VIDEOS", mTracks)
				.putExtra("EXTRA_POSITION", position));
	}
}
