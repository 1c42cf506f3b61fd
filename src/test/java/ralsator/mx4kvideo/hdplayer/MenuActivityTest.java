/*
 * Robolectric tests open MenuActivity for one track, work each menu entry, and check the screens,
 * dialogs and toasts that follow, along with the favorites table read back through MySql. Helpers
 * build a track, start an activity from an intent, click a view and then run the main looper, and
 * flatten the favorites into "id/playlist/title" strings in the order getFavorites returns them.
 * When one screen launches another, the test starts the next screen by hand from the launched
 * intent and hands results back with receiveResult, so the test sets the order of every step. Some
 * effects are checked by polling rather than right after a click.
 */
package ralsator.mx4kvideo.hdplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralsator.mx4kvideo.hdplayer.app.MyApp;
import ralsator.mx4kvideo.hdplayer.db.MySql;
import ralsator.mx4kvideo.hdplayer.model.Track;
import ralsator.stubs.MediaProviderStub;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	/**
	 * Gives each test a fresh directory that is deleted afterwards; only the file test uses it, to
	 * hold a real video.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The title is "clip" plus the id, which rows() expectations depend on, and the channel title
	 * "Movies" is what folderAndShare expects to reach CategoryActivity as the track id.
	 */
	private Track track(String id, String path) {
		Track t = new Track();
		t.setId(id);
		t.setTitle("clip" + id);
		t.setPath(path);
		t.setChannelTitle("Movies");
		t.setType("media");
		return t;
	}

	/**
	 * setup() drives the activity through create, start and resume and makes it visible, so its
	 * views exist before the test touches them.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private MenuActivity menu(Track t) {
		return start(MenuActivity.class, new Intent(app, MenuActivity.class).putExtra("EXTRA_TRACK", t));
	}

	/**
	 * Idling the main looper runs the work the click posted, such as showing a dialog or
	 * finishing, before the next assertion.
	 */
	private static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * which is one of the DialogInterface BUTTON_ constants, and the click goes to the dialog
	 * shown most recently.
	 */
	private static void alertButton(int which) {
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(which));
	}

	/**
	 * Two favorites give, for example, "9/Pop/clip9 1/Pop/clip1"; with no favorites the result is
	 * "" because trimming leaves nothing.
	 */
	private String rows() {
		StringBuilder sb = new StringBuilder();
		for (Track t : MySql.getFavorites(app)) {
			sb.append(t.getId()).append('/').append(t.getPlaylist()).append('/').append(t.getTitle()).append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * Polls up to 100 times at 20 ms intervals, about two seconds, then asserts one last time so a
	 * timeout fails the test instead of passing silently.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	private void assertToast(int resId) {
		assertEquals(app.getString(resId), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addFavoriteByPickOrNewPlaylist() {
		// Seeding Pop gives the picker an existing playlist at position 0; later, position 1 is
		// the entry that starts a screen for a result.
		MySql.addFavorite(app, track("9", "/x"), "Pop");
		Track t = track("1", "/a.mp4");
		MenuActivity m = menu(t);
		// The track is not yet a favorite, so this entry opens the playlist picker and finishes
		// the menu.
		click(m.linfav);
		assertTrue(m.isFinishing());
		MoveToPlaylistActivity p = start(MoveToPlaylistActivity.class, shadowOf(m).getNextStartedActivity());
		((ListView) p.findViewById(R.id.list)).performItemClick(null, 0, 0);
		assertTrue(p.isFinishing());
		assertTrue(MyApp.getInstance().isFavorite(t));
		assertEquals("9/Pop/clip9 1/Pop/clip1", rows());

		// Second half: the picker is opened straight away for track 2 to test making a new
		// playlist.
		p = start(MoveToPlaylistActivity.class, new Intent().putExtra("EXTRA_TRACK", track("2", "/b.mp4")));
		((ListView) p.findViewById(R.id.list)).performItemClick(null, 1, 1);
		Intent req = shadowOf(p).getNextStartedActivityForResult().intent;
		MakePlaylistActivity mk = start(MakePlaylistActivity.class, req);
		// An empty name is rejected with a toast and the screen stays open.
		click(mk.findViewById(R.id.create));
		assertToast(R.string.empty_field);
		assertFalse(mk.isFinishing());
		((EditText) mk.findViewById(R.id.playlist)).setText("Jazz");
		click(mk.findViewById(R.id.create));
		ShadowActivity smk = shadowOf(mk);
		assertEquals(Activity.RESULT_OK, smk.getResultCode());
		assertEquals("Jazz", smk.getResultIntent().getStringExtra("EXTRA_ALBUM_TITLE"));
		// A cancelled result leaves the picker open and adds nothing; only the OK result carrying
		// the name adds track 2 to Jazz and finishes it.
		shadowOf(p).receiveResult(req, Activity.RESULT_CANCELED, null);
		assertFalse(p.isFinishing());
		shadowOf(p).receiveResult(req, Activity.RESULT_OK, smk.getResultIntent());
		assertTrue(p.isFinishing());
		// The expected string fixes getFavorites' order for these rows: Jazz before Pop, and
		// within Pop track 9 before track 1.
		assertEquals("2/Jazz/clip2 9/Pop/clip9 1/Pop/clip1", rows());
	}

	@Test
	public void renameThenRemoveFavorite() throws Exception {
		final Track t = track("1", "/a.mp4");
		MySql.addFavorite(app, t, "Pop");
		MenuActivity m = menu(t);
		click(m.linrename);
		Dialog d = ShadowDialog.getLatestDialog();
		EditText title = (EditText) d.findViewById(R.id.titleEdit);
		assertEquals("clip1", title.getText().toString());
		title.setText("  ");
		click(d.findViewById(R.id.btn_ok));
		assertToast(R.string.empty_field);
		assertTrue(d.isShowing());
		assertFalse(m.isFinishing());
		title.setText("Best");
		click(d.findViewById(R.id.btn_ok));
		assertTrue(m.isFinishing());
		await(() -> rows().equals("1/Pop/Best"));

		m = menu(t);
		click(m.linfav);
		alertButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(m.isFinishing());
		await(() -> rows().isEmpty() && !MyApp.getInstance().isFavorite(t));
	}

	@Test
	public void transferOkOrCancelled() {
		Track t = track("1", "/a.mp4");
		MySql.addFavorite(app, t, "Pop");
		MySql.addFavorite(app, track("9", "/x"), "Rock");
		MenuActivity m = menu(t);
		click(m.lintransfer);
		ShadowActivity.IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(20, r.requestCode);
		MoveToOtherPlaylistActivity o = start(MoveToOtherPlaylistActivity.class, r.intent);
		((ListView) o.findViewById(R.id.list)).performItemClick(null, 1, 1);
		assertEquals("1/Rock/clip1 9/Rock/clip9", rows());
		shadowOf(m).receiveResult(r.intent, shadowOf(o).getResultCode(), null);
		// get(0) is the first broadcast the application sent during this test.
		assertEquals("ACTION_UPDATE_MAIN_FAVORITE", shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertTrue(m.isFinishing());

		m = menu(t);
		click(m.lintransfer);
		r = shadowOf(m).getNextStartedActivityForResult();
		o = start(MoveToOtherPlaylistActivity.class, r.intent);
		o.onBackPressed();
		shadowOf(m).receiveResult(r.intent, shadowOf(o).getResultCode(), null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(o).getResultCode());
		assertFalse(m.isFinishing());
	}

	@Test
	public void folderAndShare() {
		MenuActivity m = menu(track("1", "/a.mp4"));
		click(m.lingall);
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(CategoryActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Movies", ((Track) i.getParcelableExtra("EXTRA_TRACK")).getId());
		assertTrue(m.isFinishing());

		m = menu(track("1", "/a.mp4"));
		click(m.linshare);
		assertToast(R.string.cannot_share);
		assertNull(shadowOf(m).getNextStartedActivity());
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "other.app";
		ri.activityInfo.name = "other.app.Share";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), ri);
		m = menu(track("1", "/a.mp4"));
		click(m.linshare);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(m).getNextStartedActivity().getAction());
		assertTrue(m.isFinishing());
	}

	@Test
	public void infoAndDeleteForRealAndMissingFile() throws Exception {
		File f = tmp.newFile("a.mp4");
		MediaProviderStub.setFolder(tmp.getRoot());
		Robolectric.setupContentProvider(MediaProviderStub.class, "media");
		Track real = track("1", f.getPath());
		MenuActivity m = menu(real);
		click(m.lininfo);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		alertButton(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(m.isFinishing());

		m = menu(real);
		click(m.lindelete);
		alertButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(f.exists());
		assertTrue(m.isFinishing());

		m = menu(real);
		click(m.lininfo);
		// The left argument is evaluated before the assignment, so the old dialog is compared with
		// the one just shown.
		assertNotSame(d, d = ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(d.isShowing());
		alertButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(m.isFinishing());
		click(m.lindelete);
		alertButton(DialogInterface.BUTTON_POSITIVE);
		assertToast(R.string.cannot_delete_file);
		assertFalse(m.isFinishing());
	}
}
