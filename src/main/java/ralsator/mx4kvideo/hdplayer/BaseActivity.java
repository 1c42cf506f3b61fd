/*
 * Base activity whose onCreate reads process-wide static flags: it forces portrait when
 * isPortraitMode is set and keeps the screen on when isSleepMode is set. It always makes the
 * window resize for the soft keyboard and hides the platform action bar if there is one. The flags
 * are read only during creation, so changing them later does not affect an activity that already
 * exists. Subclasses show pages through changePage, which swaps the fragment in R.id.container.
 */
package ralsator.mx4kvideo.hdplayer;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

public class BaseActivity extends FragmentActivity {

	public volatile static int sSortOrder;

	public volatile static int sLayout;

	public volatile static boolean isSleepMode;

	public volatile static boolean isSwitchNextVideo;

	public volatile static boolean isBuiltInVideoViewer;

	public volatile static boolean isPortraitMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(isPortraitMode) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// ソフトキーボードが表示位しても自動でスクロールする
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		if (isSleepMode) {
			//スリープしない
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		}
		// ActionBar
		ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}

	}

	/**
	 * A null fragment is ignored. commit() only schedules the replacement, so the new fragment is
	 * attached after the current call returns, not inside it.
	 */
	protected void changePage(Fragment frag) {
		// Insert the fragment by replacing any existing fragment
		if (frag != null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, frag).commit();
		}
	}
}
