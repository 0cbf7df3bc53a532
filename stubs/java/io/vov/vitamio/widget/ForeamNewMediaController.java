// Stand-in for the project's custom controller in the Vitamio player library (not available from a registry): a bar with play/pause, times, seek bar, resolution and zoom, bound to a VideoView.
package io.vov.vitamio.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class ForeamNewMediaController extends FrameLayout {
    private static final int SEEK_MAX = 1000;
    private static final String[] RES_NAMES = {"320P", "480P", "720P", "1080P"};

    public interface VideoSeekBarChangedListener {
        void onVideoSeekBarChanged();
    }

    private VideoView mPlayer;
    private Activity mActivity;
    private VideoSeekBarChangedListener mSeekListener;
    private boolean mShowing;

    private final LinearLayout mBar;
    private final TextView mFileName;
    private final ImageView mPlayBack;
    private final TextView mCurrentTime;
    private final SeekBar mSeekBar;
    private final TextView mEndTime;
    private final TextView mRes;
    private final ImageView mZoom;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mShowing) postDelayed(this, 500);
        }
    };

    public ForeamNewMediaController(Context context) {
        this(context, null);
    }

    public ForeamNewMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFileName = new TextView(context);
        addView(mFileName, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        mBar = new LinearLayout(context);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        mPlayBack = new ImageView(context);
        mCurrentTime = new TextView(context);
        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(SEEK_MAX);
        mEndTime = new TextView(context);
        mRes = new TextView(context);
        mZoom = new ImageView(context);
        mZoom.setImageResource(android.R.drawable.ic_menu_crop);
        mBar.addView(mPlayBack);
        mBar.addView(mCurrentTime);
        mBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mBar.addView(mEndTime);
        mBar.addView(mRes);
        mBar.addView(mZoom);
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mPlayBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) return;
                if (mPlayer.isPlaying()) mPlayer.pause();
                else mPlayer.start();
                updateProgress();
            }
        });
        mZoom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity == null) return;
                boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                mActivity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mPlayer != null) {
                    mCurrentTime.setText(format(mPlayer.getDuration() * progress / SEEK_MAX));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayer == null) return;
                long duration = mPlayer.getDuration();
                if (duration > 0) mPlayer.seekTo(duration * seekBar.getProgress() / SEEK_MAX);
                if (mSeekListener != null) mSeekListener.onVideoSeekBarChanged();
            }
        });
        hide();
    }

    public void setMediaPlayer(VideoView player) {
        mPlayer = player;
        updateProgress();
    }

    /** The controller sits in the layout over the video, so there is no popup to anchor. */
    public void setAnchorView(VideoView view) {
    }

    public void setParentActivity(Activity activity) {
        mActivity = activity;
    }

    public void setFileName(String name) {
        mFileName.setText(name);
    }

    public void setVideoRes(int resId) {
        mRes.setText(resId >= 0 && resId < RES_NAMES.length ? RES_NAMES[resId] : "");
    }

    public void setOnClickResListener(View.OnClickListener l) {
        mRes.setOnClickListener(l);
    }

    public void setVideoSeekBarChangedListener(VideoSeekBarChangedListener l) {
        mSeekListener = l;
    }

    public void hidePlayBackIcon() {
        mPlayBack.setVisibility(View.GONE);
    }

    public void hideZoomIcon() {
        mZoom.setVisibility(View.GONE);
    }

    /** timeout in ms; 0 keeps the bar shown until hide(). */
    public void show(int timeout) {
        mShowing = true;
        mBar.setVisibility(View.VISIBLE);
        mFileName.setVisibility(View.VISIBLE);
        removeCallbacks(mHideRunnable);
        removeCallbacks(mProgressRunnable);
        post(mProgressRunnable);
        if (timeout > 0) postDelayed(mHideRunnable, timeout);
    }

    public void hide() {
        mShowing = false;
        mBar.setVisibility(View.GONE);
        mFileName.setVisibility(View.GONE);
        removeCallbacks(mHideRunnable);
        removeCallbacks(mProgressRunnable);
    }

    public boolean isShowing() {
        return mShowing;
    }

    private void updateProgress() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPlayBack.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (mPlayer == null) return;
        long duration = Math.max(0, mPlayer.getDuration());
        long position = mPlayer.getCurrentPosition();
        mSeekBar.setProgress(duration > 0 ? (int) (position * SEEK_MAX / duration) : 0);
        mSeekBar.setSecondaryProgress(mPlayer.getBufferPercentage() * SEEK_MAX / 100);
        mCurrentTime.setText(format(position));
        mEndTime.setText(format(duration));
    }

    private static String format(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
