/*
 * Runs SetupService synchronously, with create followed by handleIntent on a Robolectric intent
 * service, and checks what one pass leaves behind. It caches video thumbnails and notes files
 * whose thumbnail failed, rebuilds MyApp's favorite map from the favorites table, and empties the
 * last-view table once it holds more rows than the limit. Test data goes in through the content
 * provider, the retriever shadow and the media stub before the service runs.
 */
package ralsator.mx4kvideo.hdplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import ralsator.mx4kvideo.hdplayer.app.MyApp;
import ralsator.mx4kvideo.hdplayer.db.MyProvider;
import ralsator.mx4kvideo.hdplayer.model.Track;
import ralsator.mx4kvideo.hdplayer.utils.MyImageUtil;
import ralsator.stubs.MediaProviderStub;

@RunWith(RobolectricTestRunner.class)
public class SetupServiceTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private final Context mContext = RuntimeEnvironment.getApplication();

	private void runService() {
		Robolectric.buildIntentService(SetupService.class).create().handleIntent();
	}

	/**
	 * Counts every row of the last-view table through MyProvider.
	 */
	private int lastViewRows() {
		return mContext.getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null, null).getCount();
	}

	@Test
	public void cachesThumbnailsAndRecordsFailures() throws Exception {
		File good = mFolder.newFile("good.mp4");
		File bad = mFolder.newFile("bad.mp4");
		DataSource source = DataSource.toDataSource(good.getAbsolutePath());
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		ShadowMediaMetadataRetriever.addFrame(source, 1000000, frame);
		MediaProviderStub.setFolder(mFolder.getRoot());
		Robolectric.setupContentProvider(MediaProviderStub.class, "media");

		runService();

		File covers = mContext.getDir("covers", Context.MODE_PRIVATE);
		String goodThumb = MyImageUtil.getVideoFilename(good.getAbsolutePath());
		String badThumb = MyImageUtil.getVideoFilename(bad.getAbsolutePath());
		assertTrue(new File(covers, goodThumb).exists());
		assertFalse(new File(covers, badThumb).exists());
		assertTrue(MyApp.getInstance().getMyImageUtil().getmFaildedImage().containsKey(badThumb));
		assertFalse(MyApp.getInstance().getMyImageUtil().getmFaildedImage().containsKey(goodThumb));
	}

	@Test
	public void reloadsFavoriteMap() {
		ContentValues values = new ContentValues();
		values.put("track_id", "7");
		values.put("type", "media");
		values.put("playlist", "Mine");
		mContext.getContentResolver().insert(MyProvider.FAVORITE_URI, values);
		MyApp.getInstance().addToFavoriteMap("8", "media");

		runService();

		assertTrue(MyApp.getInstance().isFavorite(track("7")));
		assertFalse(MyApp.getInstance().isFavorite(track("8")));
	}

	@Test
	public void emptiesLastViewPastTheLimit() {
		for (int i = 0; i < SetupService.sViewewVideoMaxItems; i++) {
			ContentValues values = new ContentValues();
			values.put("track_id", "" + i);
			mContext.getContentResolver().insert(MyProvider.LAST_VIEW_URI, values);
		}
		runService();
		assertEquals(100, lastViewRows());

		ContentValues extra = new ContentValues();
		extra.put("track_id", "last");
		mContext.getContentResolver().insert(MyProvider.LAST_VIEW_URI, extra);
		runService();
		assertEquals(0, lastViewRows());
	}

	/**
	 * Sets only the id and the type, the two values addToFavoriteMap takes.
	 */
	private static Track track(String id) {
		Track track = new Track();
		track.setId(id);
		track.setType("media");
		return track;
	}
}
