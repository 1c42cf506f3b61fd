/*
 * Makes the search field visible and reloads the video list after each edit. Each reload queries
 * MediaStore with a LIKE pattern built from the field's text, so every keystroke runs a fresh
 * query.
 */
package ralsator.mx4kvideo.hdplayer.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;

import ralsator.mx4kvideo.hdplayer.R;
import ralsator.mx4kvideo.hdplayer.db.MySql;
import ralsator.mx4kvideo.hdplayer.model.Track;

/**
 * The videos whose title holds the typed text.
 */
public class MainSearch extends TracksFragment implements TextWatcher {

	private EditText mSearch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mSearch = view.findViewById(R.id.search);
		mSearch.setVisibility(View.VISIBLE);
		mSearch.addTextChangedListener(this);
		return view;
	}

	@Override
	protected ArrayList<Track> loadTracks() {
		// Typing cat gives %cat%, which matches any title containing cat. A typed % or _ acts as a
		// wildcard too.
		return MySql.getVideos(getActivity(), "title LIKE ?", new String[] { "%" + mSearch.getText() + "%" });
	}

	@Override
	public void afterTextChanged(Editable s) {
		refresh();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
