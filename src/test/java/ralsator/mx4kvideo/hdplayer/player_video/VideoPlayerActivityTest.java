/*
 * Plays a four-clip list in VideoPlayerActivity against ShadowMediaPlayer and checks track order,
 * completion, lifecycle, control buttons and touch slides. Setup makes empty files a to d and
 * registers each with a 95100 ms duration, and a create listener keeps the most recently created
 * player and its shadow. open() starts the activity with the list and a position, then calls the
 * fake surface holder's callbacks by hand. Because of this, anything that builds a new player has
 * to be followed by createSurface before playback is checked.
 */
package ralsator.mx4kvideo.hdplayer.player_video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import ralsator.mx4kvideo.hdplayer.*;
import ralsator.mx4kvideo.hdplayer.db.MySql;
import ralsator.mx4kvideo.hdplayer.model.Track;
import ralsator.mx4kvideo.hdplayer.views.HorizontalListView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Rule
    public TemporaryFolder mDir = new TemporaryFolder();
    private final ArrayList<Track> mTracks = new ArrayList<>();
    private MediaPlayer mPlayer;
    private ShadowMediaPlayer mShadow;
    private ActivityController<VideoPlayerActivity> mScreen;
    private VideoPlayerActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // The listener runs for every new MediaPlayer, so mPlayer and mShadow always refer to the
        // one created last.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            mPlayer = player;
            mShadow = shadow;
        });
        for (String name : new String[] { "a", "b", "c", "d" }) {
            File file = mDir.newFile(name + ".mp4");
            // MediaInfo takes a duration of 95100 ms and a preparation delay of 0, so preparing
            // finishes without simulated waiting.
            ShadowMediaPlayer.addMediaInfo(toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(95100, 0));
            Track track = new Track();
            track.setId(name);
            track.setTitle(name);
            track.setPath(file.getPath());
            mTracks.add(track);
        }
    }

    private void open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putParcelableArrayListExtra("EXTRA_VIDEOS", mTracks).putExtra("EXTRA_POSITION", position);
        mScreen = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        mActivity = mScreen.get();
        createSurface();
    }

    private void createSurface() {
        SurfaceView surface = mActivity.findViewById(R.id.videoSurface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        idle();
    }

    private void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        idle();
    }

    /**
     * Calls the listener directly with fromUser true, the way a drag would, since progress is not
     * set through the bar.
     */
    private void slide(int id, int progress) {
        SeekBar bar = mActivity.findViewById(id);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        idle();
    }

    private boolean visible(int id) {
        return mActivity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private void assertPlaying(String name) {
        assertEquals(toDataSource(new File(mDir.getRoot(), name + ".mp4").getPath()), mShadow.getDataSource());
        assertTrue(mPlayer.isPlaying());
    }

    private String menuTrack() {
        Intent menu = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        return ((Track) menu.getParcelableExtra("EXTRA_TRACK")).getTitle();
    }

    @Test
    public void playsChosenOfRotatedListRecordsItAndFinishesPastEitherEnd() {
        open(2);
        assertPlaying("c");
        HorizontalListView strip = mActivity.findViewById(R.id.hlv);
        assertEquals("c", MySql.getLastViews(mActivity).get(0).getTitle());

        strip.performItemClick(null, 2, 2);
        idle();
        assertPlaying("a");
        assertEquals("a", MySql.getLastViews(mActivity).get(0).getTitle());
        strip.getOnItemLongClickListener().onItemLongClick(strip, null, 1, 1);
        assertEquals("d", menuTrack());

        click(R.id.ctrl_next);
        assertPlaying("b");
        click(R.id.ctrl_next);
        assertTrue(mActivity.isFinishing());

        open(1);
        click(R.id.ctrl_prev);
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void missingFileToastsAndFinishes() {
        mTracks.get(0).setPath(new File(mDir.getRoot(), "gone.mp4").getPath());
        open(0);
        assertTrue(ShadowToast.showedToast(mActivity.getString(R.string.file_not_found)));
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void completionAdvancesOnlyWithSwitchNextVideo() {
        open(0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertEquals(toDataSource(mTracks.get(0).getPath()), mShadow.getDataSource());

        BaseActivity.isSwitchNextVideo = true;
        open(0);
        BaseActivity.isSwitchNextVideo = false;
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertPlaying("b");
    }

    @Test
    public void resumeGoesOnAfterPauseReloadsAfterStopAndDestroyReleases() {
        open(0);
        click(R.id.ctrl_forward);
        mScreen.pause().resume();
        idle();
        assertPlaying("a");
        assertEquals(10000, mPlayer.getCurrentPosition());

        mScreen.pause().stop().restart().start().resume();
        createSurface();
        assertPlaying("a");
        assertEquals(0, mPlayer.getCurrentPosition());

        mScreen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, mShadow.getState());
    }

    @Test
    public void controllerButtonsReachThePlayer() {
        open(0);
        click(R.id.ctrl_play);
        assertFalse(mPlayer.isPlaying());
        click(R.id.ctrl_play);
        assertTrue(mPlayer.isPlaying());
        click(R.id.ctrl_forward);
        assertEquals(10000, mPlayer.getCurrentPosition());
        click(R.id.ctrl_back);
        assertEquals(0, mPlayer.getCurrentPosition());

        slide(R.id.ctrl_seek, 50);
        assertEquals(47550, mPlayer.getCurrentPosition());
        slide(R.id.ctrl_volume, 40);
        assertEquals(0.4f, mShadow.getLeftVolume(), 0.001f);

        click(R.id.ctrl_list);
        assertTrue(visible(R.id.hlv));
        ImageView repeat = mActivity.findViewById(R.id.ctrl_repeat);
        click(R.id.ctrl_repeat);
        assertTrue(mPlayer.isLooping());
        assertEquals(R.drawable.menu_repeate_hover, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        click(R.id.ctrl_repeat);
        assertFalse(mPlayer.isLooping());
        assertEquals(R.drawable.menu_nopeate, shadowOf(repeat.getDrawable()).getCreatedFromResId());

        click(R.id.ctrl_menu);
        assertEquals("a", menuTrack());
        click(R.id.ctrl_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, mActivity.getRequestedOrientation());
    }

    /**
     * Down time and event time are both now, with meta state 0, and the event goes straight to the
     * activity's onTouchEvent.
     */
    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        mActivity.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Sends only down and a single move; callers send the up themselves when the gesture must end.
     */
    private void drag(float x, float y, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
    }

    @Test
    public void slidesChangeBrightnessVolumeAndPosition() {
        open(0);
        // 320x470 px screen: mScreenW 470, mScreenH 320
        drag(50, 300, 50, 204);
        touch(MotionEvent.ACTION_UP, 50, 204);
        assertEquals(0.8f, mActivity.getWindow().getAttributes().screenBrightness, 0.001f);

        AudioManager audio = mActivity.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // A 160 px upward drag on the right side raises music volume by 7 steps from 5.
        drag(300, 300, 300, 140);
        touch(MotionEvent.ACTION_UP, 300, 140);
        assertEquals(5 + 7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // 100 px * 95100 ms / 9510 = 1 s on, in two scroll steps
        int position = mPlayer.getCurrentPosition();
        // A horizontal drag in two moves shows the seek overlay with the target time. After
        // idling, the player is paused at the new position. Lifting the finger resumes playback
        // and hides the overlay and ctrl_demo1.
        drag(100, 200, 150, 203);
        idle();
        touch(MotionEvent.ACTION_MOVE, 200, 205);
        assertTrue(visible(R.id.rel_seek_value));
        assertEquals("00:01", text(R.id.txt_seek_value));
        assertEquals("00:01", text(R.id.ctrl_time));
        idle();
        assertFalse(mPlayer.isPlaying());
        assertEquals(position + 1000, mPlayer.getCurrentPosition());
        touch(MotionEvent.ACTION_UP, 200, 205);
        assertTrue(mPlayer.isPlaying());
        assertFalse(visible(R.id.rel_seek_value));
        assertFalse(visible(R.id.ctrl_demo1));
    }
}
