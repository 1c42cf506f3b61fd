/*
 * Exercises MainActivity and the pages it opens against a stub media provider set to a temporary
 * folder. setUp creates three videos in two folders and two audio files at the root, then builds
 * the activity. Helpers pick a drawer row, read the current list after idling the main looper, and
 * read the next started activity or the action bar title. Tests cover the first page and its
 * clicks, every drawer entry, the page shown after an interstitial closes, back with the drawer
 * open, folders, last view, favourites, search, audio and settings.
 */
package ralsator.mx4kvideo.hdplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ralsator.mx4kvideo.hdplayer.app.MyApp;
import ralsator.mx4kvideo.hdplayer.app.SettingsActivity;
import ralsator.mx4kvideo.hdplayer.db.MySql;
import ralsator.mx4kvideo.hdplayer.fragment.MainCategories;
import ralsator.mx4kvideo.hdplayer.fragment.MainFavorite;
import ralsator.mx4kvideo.hdplayer.fragment.MainLastView;
import ralsator.mx4kvideo.hdplayer.fragment.MainSearch;
import ralsator.mx4kvideo.hdplayer.fragment.MainVideos;
import ralsator.mx4kvideo.hdplayer.model.Constant;
import ralsator.mx4kvideo.hdplayer.model.Track;
import ralsator.mx4kvideo.hdplayer.player_video.VideoPlayerActivity;
import ralsator.mx4kvideo.hdplayer.service.SetupService;
import ralsator.mx4kvideo.hdplayer.ui.activities.MainAudioActivity;
import ralsator.stubs.MediaProviderStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private MainActivity mActivity;

	@Before
	public void setUp() throws Exception {
		mFolder.newFolder("Movies");
		mFolder.newFolder("Clips");
		// The counts asserted below come from this set: three videos, two of them in Movies, and
		// two audio files.
		for (String name : new String[] { "Movies/beach.mp4", "Movies/city.mkv", "Clips/dog.mp4", "song.mp3", "tune.ogg" }) {
			mFolder.newFile(name);
		}
		// The folder and provider are set before the activity is built, so the first page's query
		// during setup already sees these files.
		MediaProviderStub.setFolder(mFolder.getRoot());
		Robolectric.setupContentProvider(MediaProviderStub.class, "media");
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void pick(int position) {
		// Idling after the click lets the fragment transaction commit before the test reads the
		// container or the title.
		shadowOf((ListView) mActivity.findViewById(R.id.fragment_drawer)).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView list(Activity activity) {
		// Idles first so a pending transaction or refresh has run, then looks the list up again
		// because a page change replaces it.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) activity.findViewById(R.id.list);
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private String title() {
		return mActivity.getSupportActionBar().getTitle().toString();
	}

	@Test
	public void startsSetupServiceShowsVideosAndBanner() {
		assertEquals(SetupService.class.getName(), shadowOf(mActivity).getNextStartedService().getComponent().getClassName());
		assertTrue(((RelativeLayout) mActivity.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
		assertEquals("All Video", title());
		// The first page lists all three videos under the title All Video.
		assertEquals(3, list(mActivity).getCount());

		// Tapping row 1 sends the whole list of three videos with position 1.
		shadowOf(list(mActivity)).performItemClick(1);
		Intent play = next(mActivity);
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(3, play.getParcelableArrayListExtra("EXTRA_VIDEOS").size());
		assertEquals(1, play.getIntExtra("EXTRA_POSITION", -1));

		// The long-click listener is called directly; row 2 holds the track titled dog, which
		// MenuActivity receives whole.
		list(mActivity).getOnItemLongClickListener().onItemLongClick(list(mActivity), null, 2, 2);
		Intent menu = next(mActivity);
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("dog", ((Track) menu.getParcelableExtra("EXTRA_TRACK")).getTitle());
	}

	@Test
	public void drawerPicksLandOnTheirPages() {
		// Drawer positions in order; positions 1 and 6 start activities, while the rest replace
		// the fragment in R.id.container.
		Class<?>[] pages = { MainVideos.class, MainAudioActivity.class, MainCategories.class, MainLastView.class,
				MainFavorite.class, MainSearch.class, SettingsActivity.class };
		String[] titles = mActivity.getResources().getStringArray(R.array.drawer_items);
		for (int position = 0; position < pages.length; position++) {
			pick(position);
			Intent started = next(mActivity);
			if (position == 1 || position == 6) {
				assertEquals(pages[position].getName(), started.getComponent().getClassName());
			} else {
				assertEquals(pages[position], mActivity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
			}
			// The title is checked for every pick except settings.
			if (position != 6) {
				assertEquals(titles[position], title());
			}
			// Each pick is saved as the last opened page, including those that start an activity.
			assertEquals(position, PreferenceManager.getDefaultSharedPreferences(mActivity)
					.getInt(Constant.PREF_LAST_OPSEN_PAGE, -1));
		}
	}

	@Test
	public void closedAdShowsTheDeferredPick() throws Exception {
		// Sets the pick directly and fires the ad's close callback, which must then show the page
		// at that position, here Folder.
		mActivity.mPendingPosition = 2;
		// The interstitial is a private field, so reflection reaches it.
		Field ad = MainActivity.class.getDeclaredField("mInterstitialAd");
		ad.setAccessible(true);
		((InterstitialAd) ad.get(mActivity)).getAdListener().onAdClosed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainCategories.class, mActivity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
		assertEquals("Folder", title());
	}

	@Test
	public void backClosesAnOpenDrawerBeforeFinishing() {
		DrawerLayout drawer = (DrawerLayout) mActivity.findViewById(R.id.drawer);
		View list = mActivity.findViewById(R.id.fragment_drawer);
		// Opening without animation puts the drawer in its open state at once, before back is
		// pressed.
		drawer.openDrawer(list, false);
		// With the drawer open, back must not finish the activity; once the drawer is closed, back
		// finishes it.
		mActivity.onBackPressed();
		assertFalse(mActivity.isFinishing());
		drawer.closeDrawer(list, false);
		mActivity.onBackPressed();
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void folderOpensItsVideos() {
		// The folder page lists the two folders; row 1 is Movies, and the Track id carries that
		// folder name to CategoryActivity.
		pick(2);
		assertEquals(2, list(mActivity).getCount());
		shadowOf(list(mActivity)).performItemClick(1);
		Intent intent = next(mActivity);
		assertEquals("Movies", ((Track) intent.getParcelableExtra("EXTRA_TRACK")).getId());

		// The same intent builds CategoryActivity, which lists the two Movies videos; tapping its
		// title image finishes it.
		FragmentActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
		assertEquals(2, list(category).getCount());
		category.findViewById(R.id.titleImage).performClick();
		assertTrue(category.isFinishing());
	}

	@Test
	public void lastViewAndFavoritePagesPassTheirExtras() {
		ArrayList<Track> videos = MySql.getVideos(mActivity, null, null);
		// beach is viewed, then dog, and the last view page then lists dog first.
		MySql.addLastView(mActivity, videos.get(0));
		MySql.addLastView(mActivity, videos.get(2));
		pick(3);
		assertEquals(2, list(mActivity).getCount());
		shadowOf(list(mActivity)).performItemClick(0);
		Intent play = next(mActivity);
		// The last view page adds EXTRA_FROM_LAST_VIEW to the play intent through putExtras.
		assertTrue(play.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false));
		assertEquals("dog", ((Track) play.getParcelableArrayListExtra("EXTRA_VIDEOS").get(0)).getTitle());

		MySql.addFavorite(mActivity, videos.get(0), "Trips");
		pick(4);
		assertEquals(1, list(mActivity).getCount());
		// This favourite is added while the page is already showing, and the next list read shows
		// two rows without reopening the page.
		MySql.addFavorite(mActivity, videos.get(1), "Trips");
		assertEquals(2, list(mActivity).getCount());
		list(mActivity).getOnItemLongClickListener().onItemLongClick(list(mActivity), null, 1, 1);
		Intent menu = next(mActivity);
		// The favourite page's putExtras marks the track as a favourite and names its playlist.
		assertTrue(menu.getBooleanExtra("EXTRA_IS_FAVORITE", false));
		assertEquals("Trips", menu.getStringExtra("EXTRA_PLAYLIST_NAME"));
	}

	@Test
	public void searchFindsTitles() {
		pick(5);
		EditText search = (EditText) mActivity.findViewById(R.id.search);
		// Each text change filters the list by title: cit matches only city, and zebra matches
		// nothing.
		search.setText("cit");
		assertEquals(1, list(mActivity).getCount());
		assertEquals("city", ((Track) list(mActivity).getItemAtPosition(0)).getTitle());
		search.setText("zebra");
		assertEquals(0, list(mActivity).getCount());
	}

	@Test
	public void audioPageListsAndPlaysAudio() {
		Activity audio = Robolectric.buildActivity(MainAudioActivity.class).setup().get();
		// The two root audio files, song and tune, with tune at position 1.
		assertEquals(2, list(audio).getCount());
		shadowOf(list(audio)).performItemClick(1);
		Intent play = next(audio);
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("tune", ((Track) play.getParcelableArrayListExtra("EXTRA_VIDEOS").get(1)).getTitle());
	}

	@Test
	public void settingsAreSavedAppliedAndReloaded() {
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((CheckBox) settings.findViewById(R.id.sleep_mode)).setChecked(true);
		((CheckBox) settings.findViewById(R.id.switch_next_video)).setChecked(true);
		// Checking the boxes sets the static flags at once; portrait mode stays off because its
		// box was not touched.
		assertTrue(BaseActivity.isSleepMode && MainActivity.isSleepMode && BaseActivity.isSwitchNextVideo);
		assertFalse(BaseActivity.isPortraitMode);

		// Clearing the flags and calling loadSettings shows that the values were also saved and
		// are read back.
		BaseActivity.isSleepMode = MainActivity.isSleepMode = BaseActivity.isSwitchNextVideo = false;
		MyApp.getInstance().loadSettings();
		assertTrue(BaseActivity.isSleepMode && MainActivity.isSleepMode && BaseActivity.isSwitchNextVideo);
		assertTrue(((CheckBox) Robolectric.buildActivity(SettingsActivity.class).setup().get()
				.findViewById(R.id.switch_next_video)).isChecked());
		// Resets the static flags so later tests in the same process start from false.
		BaseActivity.isSleepMode = MainActivity.isSleepMode = BaseActivity.isSwitchNextVideo = false;
	}
}
