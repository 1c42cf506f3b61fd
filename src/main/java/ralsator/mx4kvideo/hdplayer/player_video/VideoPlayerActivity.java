/*
 * Plays a queue of local video files on a SurfaceView with one MediaPlayer, and turns drags on the
 * screen into seeking, brightness or volume changes. The queue comes from the launching intent and
 * is rotated so the chosen video is first. It is also shown in a horizontal list for picking.
 * Playback waits for the surface: surfaceCreated hands the holder to the player and calls
 * initPlayer, whose prepare leads to onPrepared, which attaches a fresh VideoControllerView, sizes
 * the surface and starts. Every track switch stops and resets the shared player before loading
 * again, and the controller drives playback back through the MediaPlayerControl methods here.
 */
package ralsator.mx4kvideo.hdplayer.player_video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import ralsator.mx4kvideo.hdplayer.BaseActivity;
import ralsator.mx4kvideo.hdplayer.MenuActivity;
import ralsator.mx4kvideo.hdplayer.R;
import ralsator.mx4kvideo.hdplayer.adapter.TracksListVideoAdapter;
import ralsator.mx4kvideo.hdplayer.db.MySql;
import ralsator.mx4kvideo.hdplayer.model.Track;
import ralsator.mx4kvideo.hdplayer.views.HorizontalListView;

@SuppressLint("HandlerLeak")
@SuppressWarnings("deprecation")
//controller ,cac setup cua video
public class VideoPlayerActivity extends Activity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {
    /**
     * Fed every touch event from onTouchEvent; its listener fixes, once per gesture, whether a
     * drag seeks, changes brightness or changes volume.
     */
    GestureDetector gestureDetector;
    /**
     * Replaced by a new instance on each initPlayer call; while it is null, onTouchEvent and
     * onResume skip their work.
     */
    private VideoControllerView mController;
    private Track mCurrentTrack;
    /**
     * Holds the queue after the rotation in onCreate, so index 0 is the video the user picked.
     */
    private ArrayList<Track> mVideosList;
    /**
     * Created in onCreate, reset between tracks and released in onDestroy.
     */
    private MediaPlayer mPlayer;
    /**
     * Index into mVideosList of the playing track; nextTrack and prevTrack move it and finish the
     * activity once it leaves the list.
     */
    private int mPosition;
    private TracksListVideoAdapter mAdapter;
    private HorizontalListView mHorListView;
    private SurfaceView videoSurface;
    private SurfaceHolder videoHolder;
    /**
     * Set in onStop and cleared in onResume; while set, surfaceCreated loads no track and
     * completion does not advance.
     */
    private boolean isOnStop;
    private boolean mFromLastView;
    private boolean isRepeat;
    /**
     * -1 means no volume drag is under way; the first onVolumeSlide of a gesture stores the stream
     * volume here as its baseline, and endGesture puts -1 back.
     */
    private int mVolume = -1;
    /**
     * Same role as mVolume for window brightness, with -1f as the unset marker.
     */
    private float mBrightness = -1f;
    private int mMaxVolume;
    private AudioManager mAudioManager;
    private PopupWindow popupWindowbri;
    private PopupWindow popupWindowvol;
    /**
     * Chosen on a gesture's first scroll when the horizontal step is at least the vertical one; it
     * takes precedence over brightness and volume.
     */
    private boolean mChangePosition;
    private boolean mChangeBrightness;
    private ImageView popupVolumeImageView;
    private ImageView forwardImageView;
    private TextView tvVolume;
    private TextView tvBrightness;
    private View popupView;

    private RelativeLayout surfaceContainer;
    private RelativeLayout surfaceContainerBri;
    /**
     * Shared by the volume popup, the brightness popup and the seek display; whichever of
     * popUpVol, popUpBri or onProgressSlide ran last decides which bar is updated.
     */
    private ProgressBar progressBar;
    private RelativeLayout rel_value_seek;

    private TextView txt_value_seek;
    private TextView txt_value_bck_seek;
    /**
     * Set once in initScreenWH from the display's height, while mScreenH takes its width; all
     * sizing and gesture math uses the values from creation.
     */
    private int mScreenW;
    private int mScreenH;
    LinearLayout lin_rotate;
    /**
     * True from onDown until the gesture's first onScroll, which uses it to pick the mode and
     * record mSeekStartPosition.
     */
    private boolean firstTouch;
    private float toast_val;
    /**
     * The position when the current gesture began; a seek adds the whole drag to it.
     */
    private long mSeekStartPosition;

    @Override
    protected void onStop() {
        isOnStop = true;
        super.onStop();
    }

    @Override
    protected void onResume() {
        // After a stop the surface is created again and surfaceCreated loads the track, so the
        // player is reset to idle for it; after a pause alone the paused player starts again.
        // isOnStop is cleared only once a controller exists, which lets surfaceCreated and the
        // completion listener act again.
        if (isOnStop) {
            mPlayer.reset();
        }
        if (mController!=null) {
            if (!isOnStop) {
                start();
            }
            isOnStop = false;
            mController.setDemoLinearVisibleGone();
            mController.setDemoLinear2VisibleGone();
        }

        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initScreenWH();
        mFromLastView = getIntent().getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);

        mVideosList = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");
        mPosition = getIntent().getIntExtra("EXTRA_POSITION", 0);
        // Rotates the queue so the picked video leads and the earlier ones follow at the end: five
        // videos with position 2 become 2, 3, 4, 0, 1. A one-video list is left as is, and
        // mPosition is 0 afterwards in both cases.
        if (mVideosList.size() > 1) {
            List<Track> autoCompleteList = mVideosList.subList(mPosition, mVideosList.size());
            List<Track> preCompleteList = mVideosList.subList(0, mPosition);

            // addAll copies the elements out of the two sublist views, which still refer to the
            // old list.
            mVideosList = new ArrayList<>();
            mVideosList.addAll(autoCompleteList);
            mVideosList.addAll(preCompleteList);
        }
        mPosition = 0;

        setContentView(R.layout.activity_video_player);

        rel_value_seek = findViewById(R.id.rel_seek_value);


        txt_value_seek = findViewById(R.id.txt_seek_value);
        txt_value_bck_seek = findViewById(R.id.txt_seek_back_value);

        lin_rotate = findViewById(R.id.lin_rotate);

        videoSurface = findViewById(R.id.videoSurface);

        mHorListView = findViewById(R.id.hlv);
        // The adapter gets the rotated list, so its positions match the mVideosList indices the
        // click listeners use.
        mAdapter = new TracksListVideoAdapter(this, mVideosList);

        mHorListView.setAdapter(mAdapter);
        mHorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mPosition = position;
                mCurrentTrack = mVideosList.get(mPosition);
                // The player must be stopped and reset to idle before initPlayer calls
                // setDataSource, since MediaPlayer takes a new source only from the idle state.
                stopPlay();
                initPlayer(mCurrentTrack);
                mHorListView.setVisibility(View.GONE);
                updateAdapter();

            }
        });
        mHorListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A long press opens the track menu instead of playing the track.
                Track track = mVideosList.get(position);
                showMenu(track);
                return true;
            }
        });

        lin_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Requests the opposite of the current orientation; rotateScreen uses the same
                // toggle.
                if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            }
        });
        // Registering the callback is what starts playback: surfaceCreated loads mCurrentTrack
        // once the surface exists.
        videoHolder = videoSurface.getHolder();
        videoHolder.addCallback(this);
        mCurrentTrack = mVideosList.get(mPosition);
        mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager != null ? mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0;
        gestureDetector = new GestureDetector(this, new VolumeBrightnessGestureListener());
        mPlayer = new MediaPlayer();
        // The completion listener is added only when BaseActivity.isSwitchNextVideo is set at
        // creation; it then advances to the next track unless the activity is stopped.
        if (BaseActivity.isSwitchNextVideo) {
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (!isOnStop) {
                        nextTrack();
                    }
                }
            });
        }

    }

    /**
     * Inflates the volume popup and shows it centred over the video container, pointing tvVolume,
     * popupVolumeImageView and progressBar at its views; onVolumeSlide calls it once per gesture
     * and ACTION_UP dismisses it.
     */
    private void popUpVol() { //popup voi title volume
        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.dialog_volume, null);
        popupWindowvol = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvVolume = popupView.findViewById(R.id.tv_volume);
        popupVolumeImageView = popupView.findViewById(R.id.volume_image_tip);
        progressBar = popupView.findViewById(R.id.volume_progressbar);
        surfaceContainer =  findViewById(R.id.videoSurfaceContainer);

        popupWindowvol.showAtLocation(surfaceContainer, Gravity.CENTER, 10, 10);
    }
    /**
     * Counterpart of popUpVol for brightness, pointing tvBrightness, forwardImageView and
     * progressBar at the popup's views.
     */
    private void popUpBri() { //popup voi title brightness
        LayoutInflater layoutInflater
                = (LayoutInflater) getBaseContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.dialog_brightness, null);
        popupWindowbri = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        forwardImageView = popupView.findViewById(R.id.duration_image_tip);
        tvBrightness = popupView.findViewById(R.id.tv_brightness);
        progressBar = popupView.findViewById(R.id.brightness_progressbar);
        surfaceContainerBri =  findViewById(R.id.videoSurfaceContainer);

        popupWindowbri.showAtLocation(surfaceContainerBri, Gravity.CENTER, 10, 10);
    }



    /**
     * Tells the adapter which row is playing and redraws the list.
     */
    private void updateAdapter() {
        mAdapter.setmPosition(mPosition);
        mAdapter.notifyDataSetChanged();
    }

    private void initScreenWH() {
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        mScreenW = outSize.y;
        mScreenH = outSize.x;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the controller and the playlist, then a playlist shown alone, and only
        // then leaves the activity.
        if (mController != null && mController.isShowing()) {
            mController.hide();
            mHorListView.setVisibility(View.GONE);
        } else if (mHorListView.getVisibility() == View.VISIBLE) {
            mHorListView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            finish();
        }

    }

    private void initPlayer(Track currentTrack) {

        // A new controller is built for each track it shows; onPrepared later connects it to the
        // player.
        mController = new VideoControllerView(this, currentTrack);
        try {
            String path = currentTrack.getPath();
            // An empty or missing path shows a toast and finishes the activity instead of
            // preparing.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                mPlayer.setDataSource(path);
                // prepare runs synchronously, and the prepared listener set in surfaceCreated then
                // leads on to onPrepared.
                mPlayer.prepare();
            } else {
                Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (Exception e) {
            // A failure in setDataSource or prepare is only logged, and the player stays
            // unprepared.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (mController != null) {
            // The detector returns true for a down event because the listener's onDown does. Each
            // touch-down shows the controller if neither it nor the rotate button is visible,
            // otherwise it hides both. Showing also reveals the rotate button for 3000 ms.
            if (gestureDetector.onTouchEvent(event)) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (!mController.isShowing() && lin_rotate.getVisibility() == View.GONE) {
                        lin_rotate.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lin_rotate.setVisibility(View.GONE);
                            }
                        }, 3000);

                        mController.show();
                    } else {
                        mController.hide();
                        lin_rotate.setVisibility(View.GONE);
                    }


                    mChangeBrightness = false;
                    mChangePosition = false;

                }


            }

            switch (event.getAction()) {
                // Clearing both mode flags on touch-down keeps a gesture from inheriting the
                // previous one's mode.
                case MotionEvent.ACTION_DOWN:
                    mChangeBrightness = false;
                    mChangePosition = false;
                    break;
                // On lift both popups close, a seek drag resumes playback and hides its readout,
                // and endGesture clears the baselines so the next drag reads fresh values.
                case MotionEvent.ACTION_UP:

                    if (popupWindowvol != null)
                        popupWindowvol.dismiss();

                    if (popupWindowbri != null)
                        popupWindowbri.dismiss();

                    if (mChangePosition) {
                        start();
                        mController.setVisibilityOfDemo();
                        rel_value_seek.setVisibility(View.GONE);
                    }

                    endGesture();
                    break;
            }

        } else {
            if (mController != null && mController.isShowing()) {
                if (popupWindowvol != null)
                    popupWindowvol.dismiss();
                if (popupWindowbri != null) popupWindowbri.dismiss();

                mController.hide();
            }
        }
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mPlayer.setDisplay(holder);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Loading is skipped while isOnStop is set; onResume clears it.
            if (!isOnStop) {
                initPlayer(mCurrentTrack);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(VideoPlayerActivity.this,
                    getString(R.string.cannot_play_video) + "\n" + mCurrentTrack.getName(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {


        // Only here is the controller given this activity as its player control and anchored, so
        // it cannot drive playback before preparation.
        mController.setMediaPlayer(this);
        mController.setAnchorView(findViewById(R.id.videoSurfaceContainer));
        int videoWidth = mPlayer.getVideoWidth();
        int videoHeight = mPlayer.getVideoHeight();

        // Requests landscape for wider-than-tall video and portrait otherwise, square video
        // included.
        if (mPlayer.getVideoWidth() > mPlayer.getVideoHeight()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        int orientation = getScreenOrientation();

        ViewGroup.LayoutParams params = videoSurface.getLayoutParams();
        // In portrait, for a 1920x800 video with mScreenW 1920 and mScreenH 1080, cmpRate 2.4 >
        // 1.78 gives width 1920, height (int)(1920 / 2.4) = 800, then 800 / 1.5 = 533.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            float cmpRate = (float) videoWidth / videoHeight;
            float sfContainerRate = (float) mScreenW / mScreenH;
            if (cmpRate > sfContainerRate) {
                params.width = mScreenW;
                int height = (int) (mScreenW / cmpRate);
                params.height = (int) (height / 1.5);

            } else {
                // Otherwise the surface takes the full display size: a 720x1280 video with
                // mScreenW 1920 and mScreenH 1080 has ratio 0.5625, not above 1.78, so it gets
                // width 1080 and height 1920.
                params.width = mScreenH;
                params.height = mScreenW;
            }
        }


        // In landscape, for a 1280x720 video with mScreenW 1920 and mScreenH 1080,
        // the ratio is 0.5625 and 1920 * 0.5625 = 1080 >= 1080, so the size becomes 1920x1080.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            double imageViewRatio = (double) videoHeight / (double) videoWidth;
            if ((int) (mScreenW * imageViewRatio) >= mScreenH) {
                params.width = (int) (mScreenH / imageViewRatio);
                params.height = mScreenH;
            } else {
                params.width = mScreenW;
                params.height = (int) (mScreenW * imageViewRatio);
            }

        }
        mPlayer.start();
        // Records the track as last viewed each time a track finishes preparing.
        MySql.addLastView(this, mCurrentTrack);
    }


    @Override
    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void seekTo(int i) {
        mPlayer.seekTo(i);
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void setVolume(int vol) {
        // Maps a level from 0 to 100 onto the player's own gain for both channels, so 50 gives
        // 0.5; the system stream volume is left alone.
        mPlayer.setVolume((float) (vol / 100.0), (float) (vol / 100.0));
    }

    /**
     * Returns the player to idle, which initPlayer needs before a new data source; track switches
     * and onDestroy all go through here.
     */
    private void stopPlay() {
        mPlayer.stop();
        mPlayer.reset();
    }

    @Override
    public void nextTrack() {
        // Pre-increment: on the last track mPosition passes the end and the activity finishes
        // rather than wrapping.
        if (++mPosition < mVideosList.size()) {
            stopPlay();
            mCurrentTrack = mVideosList.get(mPosition);
            initPlayer(mCurrentTrack);
            updateAdapter();
        } else {
            stopPlay();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        stopPlay();
        // Hiding stops the controller's updates, which would read the released player.
        if (mController != null) {
            mController.hide();
        }
        mPlayer.release();
        super.onDestroy();
    }

    @Override
    public void prevTrack() {
        // At index 0 the decrement gives -1, and the activity finishes.
        if (--mPosition >= 0) {
            stopPlay();
            mCurrentTrack = mVideosList.get(mPosition);
            initPlayer(mCurrentTrack);
            updateAdapter();
        } else {
            stopPlay();
            finish();
        }
    }

    @Override
    public void showPlaylist() {
        if (mHorListView.getVisibility() == View.VISIBLE) {
            mHorListView.setVisibility(View.GONE);
        } else {
            mHorListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRepeat(ImageView imageView) {

        // Each call flips the flag, swaps the icon and applies it as the player's looping setting.
        isRepeat = !isRepeat;
        if (isRepeat) {
            imageView.setImageResource(R.drawable.menu_repeate_hover);
        } else {
            imageView.setImageResource(R.drawable.menu_nopeate);
        }
        if (mPlayer != null) {
            mPlayer.setLooping(isRepeat);
        }
    }

    @Override
    public void showMenu(Track track) {
        // Marks the track's type before handing it to MenuActivity with the from-player flag set.
        track.setType("media");
        startActivity(new Intent(this, MenuActivity.class)
                .putExtra("EXTRA_TRACK", track)
                .putExtra("EXTRA_IS_FAVORITE", false)
                .putExtra("EXTRA_IS_FROM_PLAYER", true));
    }

    @Override
    public void rotateScreen(ImageView imageView) {

        if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void toggleFullScreen() {

    }

    @Override
    public void toggleScreen(ImageView imageView) {

    }

    @Override
    public void zoom() {

    }

    @Override
    public void unzoom() {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2, int arg3) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Repeats onPrepared's surface sizing, using the new configuration's orientation and the
        // mScreenW and mScreenH from creation.
        int videoWidth = mPlayer.getVideoWidth();
        int videoHeight = mPlayer.getVideoHeight();
        int orientation = getScreenOrientation();


        ViewGroup.LayoutParams params = videoSurface.getLayoutParams();

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// dọc

            float cmpRate = (float) videoWidth / videoHeight; // tỉ lệ video
            float sfContainerRate = (float) mScreenW / mScreenH; // tỉ lệ screen

            if (cmpRate > sfContainerRate) {
                params.width = mScreenW;
                int height = (int) (mScreenW / cmpRate);
                params.height = (int) (height / 1.5);

            } else {
                params.width = mScreenH;
                params.height = mScreenW;
            }
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            double imageViewRatio = (double) videoHeight / (double) videoWidth;
            if ((int) (mScreenW * imageViewRatio) >= mScreenH) {
                params.width = (int) (mScreenH / imageViewRatio);
                params.height = mScreenH;
            } else {
                params.width = mScreenW;
                params.height = (int) (mScreenW * imageViewRatio);
            }
        }
    }

    private int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Grows the height by flag and the width by varyRate only while both still fit within mScreenH
     * and mScreenW; once either exceeds its bound, calls change nothing.
     */
    private void zoom(ViewGroup.LayoutParams params, int flag, int varyRate) {
        if (params.height <= mScreenH && params.width <= mScreenW) {

            params.height += flag;
            params.width += varyRate;
        }
    }

    @Override
    public void prevStep() {
        // Steps back ten seconds from the current position; nextStep goes ten seconds forward.
        mPlayer.seekTo(mPlayer.getCurrentPosition() - 10000);// milliseconds
    }

    @Override
    public void nextStep() {
        mPlayer.seekTo(mPlayer.getCurrentPosition() + 10000);
    }

    /**
     * Turns drags into one of three actions fixed at the gesture's first scroll: seek, brightness
     * or volume.
     */
    private class VolumeBrightnessGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Arms firstTouch and clears both flags so the next onScroll picks the mode afresh.
            firstTouch = true;
            mChangeBrightness = false;
            mChangePosition = false;
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {


            float oldX = e1.getX();
            float oldY = e1.getY();


            int y = (int) e2.getRawY();//x ,y la vi tri tren man hinh screen x= 0; y=0 goc man hinh
            int width = mScreenW;
            int height = mScreenH;


            if (firstTouch) {
                // A first step of dx 12 and dy 5 seeks. A step of dx 3 and dy 10 changes
                // brightness if the touch began left of mScreenW * 0.25 in portrait, or left of
                // half in landscape, and volume otherwise.
                mChangePosition = Math.abs(distanceX) >= Math.abs(distanceY);


                if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    mChangeBrightness = (oldX < width * 0.25);
                } else {
                    mChangeBrightness = (oldX < width * 0.5);
                }
                // Recorded once per gesture, so each scroll works from the start of the drag
                // rather than adding up steps.
                mSeekStartPosition = mPlayer.getCurrentPosition();
                firstTouch = false;
            }


            if (mChangePosition) {
               rel_value_seek.setVisibility(View.VISIBLE);

                // Playback pauses while seeking; ACTION_UP starts it again.
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                }

                int screenWidth = getResources().getDisplayMetrics().widthPixels;//toan man hinh
                float deltaX = e2.getX()-oldX;
                long currentPosition = mSeekStartPosition;
                long duration = getDuration();

                long seekTime;

                if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    // The seek offset scales deltaX, measured from the start of the gesture, by
                    // the duration. In portrait, deltaX 95.1 with duration 600000 ms gives 95.1 *
                    // 600000 / 9510 = 6000 ms past the position at the start of the gesture. Only
                    // the upper end is clamped; a negative result shows as "00:00".
                    seekTime =  ( int) (currentPosition  +   deltaX * duration / 9510f);

                } else {

                    // The landscape divisor is 18967, so the same 6000 ms on a 600000 ms video
                    // needs a drag of about 189.7 pixels.
                    seekTime = (int) (currentPosition  +deltaX  * duration / 18967f);
                }

                if (seekTime> duration) seekTime= duration;


                String draggedTime = stringForTime(seekTime); // chay thoi gian nhay input la ms output phut:giay
                String totalTime = stringForTime(duration); //chuyen doi cai thoi gian


                if(canSeekForward()) {

                        onProgressSlide(deltaX, draggedTime, seekTime, totalTime, duration);
                    }


            } else if (mChangeBrightness) {

                // Dragging up makes oldY - y positive and raises the level; dividing by mScreenH
                // means a drag of mScreenH pixels changes brightness by 1.0.
                onBrightnessSlide((oldY - y) / height);

            } else {
                // Volume gets the same fraction, which onVolumeSlide scales by the stream maximum.
                onVolumeSlide((oldY - y) / height);

            }

            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
        }
    }
    public static String stringForTime(long timeMs) {

        // Zero, negative times and times of a day or more show as "00:00".
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        // For example, 3725000 ms is 3725 s, giving "1:02:05", while 125000 ms gives "02:05" with
        // no hour field.
        long totalSeconds = timeMs / 1000;
        int seconds = (int) (totalSeconds % 60);
        int minutes = (int) ((totalSeconds / 60) % 60);
        int hours = (int) (totalSeconds / 3600);
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private void onProgressSlide(float percent, String draggedTime, long newPosition, String totalTime,
            long duration) {

            // Points forwardImageView and progressBar at the activity's seek views, replacing any
            // popup views they held.
            forwardImageView = findViewById(R.id.duration_image_tip);
            progressBar = findViewById(R.id.duration_progressbar);

            txt_value_seek.setText(draggedTime);
            txt_value_bck_seek.setText("/"+totalTime);

        int positionProgress;

        int position =  (int) newPosition;

        if (duration <= 0) {
            positionProgress = 0;
        } else {
            // Progress is a percentage of the duration: 150000 of 600000 ms gives 25, and a zero
            // or unknown duration gives 0.
            positionProgress = (int) (newPosition * 100 / duration);
        }

        // The player seeks on every scroll event for as long as the drag lasts.
        seekTo(position);

        progressBar.setProgress(positionProgress);
        // The sign of the drag distance, passed in as percent, picks the forward or backward icon.
        if (percent > 0) { // fm tua thi tang
            forwardImageView.setImageResource(R.drawable.jz_forward_icon);
        } else { // fm tua thi giam
            forwardImageView.setImageResource(R.drawable.jz_backward_icon);
        }
        if (mController != null)

            mController.setProgressbarValue(positionProgress, draggedTime, totalTime);

    }

    private void onBrightnessSlide(float percent) {
        // On a gesture's first call the baseline comes from the window brightness: a negative or
        // zero value becomes 0.5, anything under 0.01 becomes 0.01, and then the popup opens.
        if (mBrightness < 0) {
            mBrightness = getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f) {
                mBrightness = 0.50f;

            }
            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }

            popUpBri();
        }


        WindowManager.LayoutParams lpa = getWindow().getAttributes();

        // Each call adds the whole drag fraction to the fixed baseline and clamps the result to
        // 0.01..1.0: baseline 0.5 and a drag of 0.3 give 0.8, shown as 80%.
        lpa.screenBrightness = mBrightness + percent;



        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }

        getWindow().setAttributes(lpa);
        int positionProgress = (int) (lpa.screenBrightness * 100);
        progressBar.setProgress(positionProgress);
        tvBrightness.setText(positionProgress + "%");

    }

    private void onVolumeSlide(float percent) {

        // A gesture's first call reads the music stream volume as its baseline, raising a negative
        // value to 0, and opens the popup.
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
            popUpVol();

        }

        // The fraction is scaled by the stream maximum and truncated: with mMaxVolume 15, baseline
        // 7 and a drag of 0.25, index is 3 + 7 = 10; results are clamped to 0..mMaxVolume.
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;


        // Flag 0 sets the stream volume without showing the system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        if (index <= 0) {
            popupVolumeImageView.setBackgroundResource(R.drawable.jz_close_volume);
        } else
            popupVolumeImageView.setBackgroundResource(R.drawable.jz_add_volume);
        tvVolume.setText("" + index);
        progressBar.setProgress(index); // len xuong


    }



    /**
     * Runs on every ACTION_UP. It resets the markers so the next gesture re-reads its baselines
     * and opens new popups, and replaces any pending dismiss message with one due in 500 ms.
     */
    private void endGesture() {
        mVolume = -1;
        mBrightness = -1f;
        mDismissHandler.removeMessages(0);
        mDismissHandler.sendEmptyMessageDelayed(0, 500);
    }

    // receives the delayed dismiss message sent by endGesture(); takes no action
    private Handler mDismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume, which starts the player again when no stop came in between.
        if (mPlayer.isPlaying()) {
            pause();
        }
    }

    @Override
    public boolean canPause() {
        // Pausing and both seek directions are always allowed, and the buffer percentage is
        // reported as 0.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }
}
