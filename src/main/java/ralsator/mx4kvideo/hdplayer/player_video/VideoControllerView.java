/*
 * Draws the player's on-screen controls and forwards button taps and bar drags to a
 * MediaPlayerControl given through setMediaPlayer. setAnchorView lays the view over a container.
 * show makes it visible and starts a once-a-second loop that reads duration and position from the
 * player and fills the seek bar as a percentage along with the two time labels. hide stops that
 * loop. Dragging the seek bar uses the same percentage scale in reverse to seek. setMediaPlayer
 * must come before any control is touched, since the click and seek handlers call the player
 * without a null check.
 */
package ralsator.mx4kvideo.hdplayer.player_video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import ralsator.mx4kvideo.hdplayer.R;
import ralsator.mx4kvideo.hdplayer.model.Track;

/**
 * The player's controls, laid over the anchor container: play/pause, previous/next, 10 s steps,
 * seek bar with times, playlist strip, repeat, track menu, rotate and volume, plus two gesture
 * hints. Hidden until show().
 */
public class VideoControllerView extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * The host player implements these; the methods that take an ImageView receive the tapped
     * button itself, and showMenu receives the track given at construction.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();

        void toggleScreen(ImageView imageView);

        void zoom();

        void unzoom();

        void nextTrack();

        void prevTrack();

        void showPlaylist();

        void setRepeat(ImageView imageView);

        void showMenu(Track track);

        void rotateScreen(ImageView imageView);

        /** vol is 0..100. */
        void setVolume(int vol);

        void prevStep();

        void nextStep();
    }

    /**
     * The track that the menu button passes to showMenu, fixed for the life of this view.
     */
    private final Track mTrack;
    private MediaPlayerControl mPlayer;
    private final SeekBar mProgress;
    private final TextView mCurrentTime;
    private final TextView mEndTime;
    private final TextView mPlay;
    private final View mDemo1;
    private final View mDemo2;

    /** Refreshes the seek bar, the times and the play label each second while showing. */
    private final Runnable mUpdate = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null) {
                int duration = mPlayer.getDuration();
                int position = mPlayer.getCurrentPosition();
                // Progress is position as a percent of duration, computed in long so that 100
                // times position cannot overflow int; for example, position 90000 with duration
                // 360000 gives 25. A duration of zero or less shows 0 and avoids a division by
                // zero.
                setProgressbarValue(duration > 0 ? (int) (100L * position / duration) : 0,
                        VideoPlayerActivity.stringForTime(position), VideoPlayerActivity.stringForTime(duration));
                mPlay.setText(mPlayer.isPlaying() ? R.string.ctrl_pause : R.string.ctrl_play);
            }
            // It reposts itself whether or not a player is set, so the loop runs until hide or the
            // next show removes it.
            postDelayed(this, 1000);
        }
    };

    public VideoControllerView(Context context, Track track) {
        super(context);
        mTrack = track;
        LayoutInflater.from(context).inflate(R.layout.video_controller, this);
        mProgress = findViewById(R.id.ctrl_seek);
        mCurrentTime = findViewById(R.id.ctrl_time);
        mEndTime = findViewById(R.id.ctrl_total);
        mPlay = findViewById(R.id.ctrl_play);
        mDemo1 = findViewById(R.id.ctrl_demo1);
        mDemo2 = findViewById(R.id.ctrl_demo2);
        // Each of these buttons reaches onClick, which tells them apart by id.
        for (int id : new int[] { R.id.ctrl_prev, R.id.ctrl_back, R.id.ctrl_play, R.id.ctrl_forward,
                R.id.ctrl_next, R.id.ctrl_repeat, R.id.ctrl_list, R.id.ctrl_menu, R.id.ctrl_rotate }) {
            findViewById(id).setOnClickListener(this);
        }
        // The seek bar and the volume bar share this listener; onProgressChanged tells them apart
        // by comparing with mProgress.
        mProgress.setOnSeekBarChangeListener(this);
        ((SeekBar) findViewById(R.id.ctrl_volume)).setOnSeekBarChangeListener(this);
        // Starts hidden, with no update loop running until show.
        setVisibility(GONE);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    /**
     * Lays the controller over the anchor, in place of an earlier track's controller.
     */
    public void setAnchorView(ViewGroup anchor) {
        // Walks from the last child down so each removal leaves the indexes still to visit
        // unchanged; afterwards this view is the anchor's only controller.
        for (int i = anchor.getChildCount() - 1; i >= 0; i--) {
            if (anchor.getChildAt(i) instanceof VideoControllerView) {
                anchor.removeViewAt(i);
            }
        }
        anchor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        setVisibility(VISIBLE);
        // Removing any pending run first means repeated show calls still leave a single loop
        // rather than one per call.
        removeCallbacks(mUpdate);
        post(mUpdate);
    }

    public void hide() {
        setVisibility(GONE);
        // Stopping the loop keeps it from polling the player while the controls are hidden.
        removeCallbacks(mUpdate);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * mUpdate calls this each second, passing both labels already formatted.
     */
    public void setProgressbarValue(int progress, String draggedTime, String totalTime) {
        mProgress.setProgress(progress);
        mCurrentTime.setText(draggedTime);
        mEndTime.setText(totalTime);
    }

    /** Hides the seek hint. */
    public void setDemoLinearVisibleGone() {
        mDemo1.setVisibility(GONE);
    }

    /** Hides the brightness and volume hint. */
    public void setDemoLinear2VisibleGone() {
        mDemo2.setVisibility(GONE);
    }

    /** Hides both hints once the user has seeked by dragging. */
    public void setVisibilityOfDemo() {
        mDemo1.setVisibility(GONE);
        mDemo2.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctrl_play:
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                // isPlaying is read after the call, so the label shows the player's resulting
                // state at once instead of on the next tick.
                mPlay.setText(mPlayer.isPlaying() ? R.string.ctrl_pause : R.string.ctrl_play);
                break;
            case R.id.ctrl_prev:
                mPlayer.prevTrack();
                break;
            case R.id.ctrl_next:
                mPlayer.nextTrack();
                break;
            case R.id.ctrl_back:
                mPlayer.prevStep();
                break;
            case R.id.ctrl_forward:
                mPlayer.nextStep();
                break;
            case R.id.ctrl_list:
                mPlayer.showPlaylist();
                break;
            case R.id.ctrl_repeat:
                mPlayer.setRepeat((ImageView) v);
                break;
            case R.id.ctrl_menu:
                mPlayer.showMenu(mTrack);
                break;
            case R.id.ctrl_rotate:
                mPlayer.rotateScreen((ImageView) v);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code, such as mUpdate's setProgressbarValue, are skipped so the refresh
        // loop never seeks the player.
        if (!fromUser) {
            return;
        }
        if (seekBar == mProgress) {
            // Maps the 0 to 100 percent back to a position: with duration 360000, progress 25
            // gives 90000; the long cast keeps duration times progress from overflowing int.
            int position = (int) ((long) mPlayer.getDuration() * progress / 100);
            mPlayer.seekTo(position);
            mCurrentTime.setText(VideoPlayerActivity.stringForTime(position));
        } else {
            // Any other bar is the volume bar, whose progress goes to setVolume unchanged.
            mPlayer.setVolume(progress);
        }
    }

    /**
     * Nothing is needed at the start or end of a drag, since each progress change during it
     * already seeks.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
