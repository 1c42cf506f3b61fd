/*
 * Opens a page for one category. It reads a Track from the launching intent under "EXTRA_TRACK",
 * shows the track's name as the title and loads MediaByCategory for the track's id. Tapping the
 * title image closes the activity. The intent must carry that extra: without it mTrack is null and
 * setting the title throws.
 */
package ralsator.mx4kvideo.hdplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ralsator.mx4kvideo.hdplayer.fragment.MediaByCategory;
import ralsator.mx4kvideo.hdplayer.model.Track;

/**
 * 別ウィンドウで新しいタブを開く.
 * 
 */
public class CategoryActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitle;

	private ImageView mTitleImage;

	private Track mTrack;

	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_window);

		mIntent = getIntent();
		mTrack = mIntent.getParcelableExtra("EXTRA_TRACK");
		mTitle = findViewById(R.id.title);

		mTitleImage = findViewById(R.id.titleImage);
		mTitleImage.setOnClickListener(this);

		mTitle.setText(mTrack.getName());

		changePage(MediaByCategory.newInstance(mTrack.getId()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleImage:
			finish();
			break;
		}
	}
	/**
	 * Overrides the base version so the fragment goes into R.id.main, the container in
	 * activity_new_window, instead of R.id.container.
	 */
	@Override
	protected void changePage(Fragment frag) {
		// Insert the fragment by replacing any existing fragment
		if (frag != null) {
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.main, frag).commit();
		}
	}
}
