/*
 * Backs a ListView with a caller-owned track list and reuses recycled rows. Each row gets its
 * title and a thumbnail from the app-wide MyImageUtil, keyed by the file path. A fallback icon is
 * used when there is no path or no thumbnail. mPosition is set from outside and marks one row as
 * activated; -1 marks none.
 */
package ralsator.mx4kvideo.hdplayer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ralsator.mx4kvideo.hdplayer.R;
import ralsator.mx4kvideo.hdplayer.app.MyApp;
import ralsator.mx4kvideo.hdplayer.model.Track;
import ralsator.mx4kvideo.hdplayer.utils.MyImageUtil;

/**
 * One row a track: its cached thumbnail and its title. The playing item is marked.
 */
public class TracksListVideoAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;

	private final ArrayList<Track> mTracks;

	private final MyImageUtil mMyImageUtil;

	private int mPosition = -1;

	public TracksListVideoAdapter(Context context, ArrayList<Track> tracks) {
		mInflater = LayoutInflater.from(context);
		// Keeps the caller's list itself, so changes made by the caller show after
		// notifyDataSetChanged.
		mTracks = tracks;
		mMyImageUtil = MyApp.getInstance().getMyImageUtil();
	}

	public void setmPosition(int position) {
		mPosition = position;
	}

	@Override
	public int getCount() {
		return mTracks.size();
	}

	@Override
	public Track getItem(int position) {
		return mTracks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : mInflater.inflate(R.layout.item_track, parent, false);
		Track track = mTracks.get(position);
		((TextView) view.findViewById(R.id.title)).setText(track.getTitle());
		// Tracks without a path, such as the folder entries built by MySql, skip the thumbnail
		// lookup.
		Bitmap thumb = track.getPath() == null ? null : mMyImageUtil.getVideoThumb(track.getPath());
		ImageView image = view.findViewById(R.id.thumb);
		if (thumb != null) {
			image.setImageBitmap(thumb);
		} else {
			// A recycled row may still hold another track's bitmap, so the fallback icon must be
			// set explicitly.
			image.setImageResource(R.drawable.ic_video);
		}
		// Set on every bind, so a recycled row that was marked loses the mark when it shows
		// another position.
		view.setActivated(position == mPosition);
		return view;
	}
}
