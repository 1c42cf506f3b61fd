/*
 * Tests the static MySql helpers against the Robolectric application's database: favorites that
 * sit in several playlists, removing media together with its rows, and the last-view list. A
 * formatting test for MyUtils is included as well. favoriteTitles flattens favorites to
 * "playlist:title" in query order, and MyApp's favorite map is checked next to the table.
 */
package ralsator.mx4kvideo.hdplayer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralsator.mx4kvideo.hdplayer.app.MyApp;
import ralsator.mx4kvideo.hdplayer.model.Track;
import ralsator.mx4kvideo.hdplayer.utils.MyUtils;
import ralsator.stubs.MediaProviderStub;

@RunWith(RobolectricTestRunner.class)
public class MySqlTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private final Context mContext = RuntimeEnvironment.getApplication();

	private static Track track(String id, String path) {
		Track track = new Track();
		track.setId(id);
		track.setType("media");
		track.setTitle("clip " + id);
		track.setPath(path);
		return track;
	}

	private ArrayList<String> favoriteTitles() {
		ArrayList<String> titles = new ArrayList<>();
		for (Track favorite : MySql.getFavorites(mContext)) {
			titles.add(favorite.getPlaylist() + ":" + favorite.getTitle());
		}
		return titles;
	}

	@Test
	public void favoriteStaysWhileAnotherPlaylistHoldsIt() {
		Track track = track("1", "/v/1.mp4");
		MySql.addFavorite(mContext, track, "A");
		MySql.addFavorite(mContext, track, "B");

		MySql.renameFavorite(mContext, track, "A", "first");
		assertEquals("[A:first, B:clip 1]", favoriteTitles().toString());
		MySql.renameFavorite(mContext, track, null, "both");
		assertEquals("[A:both, B:both]", favoriteTitles().toString());

		MySql.removeFavorite(mContext, track, "A");
		assertEquals("[B:both]", favoriteTitles().toString());
		assertTrue(MyApp.getInstance().isFavorite(track));
		MySql.removeFavorite(mContext, track, "B");
		assertTrue(MySql.getFavorites(mContext).isEmpty());
		assertFalse(MyApp.getInstance().isFavorite(track));
	}

	@Test
	public void removeMediaDeletesFileAndRowsOnlyWhenTheFileGoes() throws Exception {
		File video = mFolder.newFile("v.mp4");
		MediaProviderStub.setFolder(mFolder.getRoot());
		Robolectric.setupContentProvider(MediaProviderStub.class, "media");
		Track track = MySql.getVideos(mContext, null, null).get(0);
		MySql.addFavorite(mContext, track, "A");
		MySql.addLastView(mContext, track);

		assertFalse(MySql.removeMedia(mContext, track.getId(), new File(mFolder.getRoot(), "none.mp4").getPath()));
		assertEquals(1, MySql.getFavorites(mContext).size());

		assertTrue(MySql.removeMedia(mContext, track.getId(), track.getPath()));
		assertFalse(video.exists());
		assertTrue(MySql.getVideos(mContext, null, null).isEmpty());
		assertTrue(MySql.getFavorites(mContext).isEmpty());
		assertTrue(MySql.getLastViews(mContext).isEmpty());
		assertFalse(MyApp.getInstance().isFavorite(track));
	}

	@Test
	public void lastViewKeepsOneRowATrackNewestFirst() {
		MySql.addLastView(mContext, track("1", "/v/1.mp4"));
		MySql.addLastView(mContext, track("2", "/v/2.mp4"));
		MySql.addLastView(mContext, track("1", "/v/1.mp4"));
		ArrayList<Track> views = MySql.getLastViews(mContext);
		assertEquals(2, views.size());
		assertEquals("1", views.get(0).getId());
	}

	@Test
	public void formats() {
		assertEquals("02:05", MyUtils.secondsToString(125));
		assertEquals("1:02:05", MyUtils.secondsToString(3725));
		assertEquals("500 B", MyUtils.getFileSizeString(500));
		assertEquals("1.5 KB", MyUtils.getFileSizeString(1536));
		assertEquals("2.0 GB", MyUtils.getFileSizeString(2L << 30));
	}
}
