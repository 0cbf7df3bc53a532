// Stand-in for GSYVideoPlayer (not available from a registry): a player view with title, back, start, seek bar, fullscreen and lock controls, driving the stand-in engine (io.vov.vitamio.MediaPlayer, which decodes nothing and reports an error for remote streams).
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.Locale;
import java.util.Map;

import io.vov.vitamio.MediaPlayer;

public class GSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private String mUrl;
    private String mTitle;
    private Map<String, String> mMapHeadData;
    private MediaPlayer mPlayer;
    private int mState = CURRENT_STATE_NORMAL;
    private long mSeekOnStart;
    private boolean mIsTouchWiget = true;
    private boolean mNeedLockFull;
    private boolean mLocked;
    private float mDownX;

    private GSYSampleCallBack mCallBack;
    private GSYVideoProgressListener mProgressListener;
    private LockClickListener mLockClickListener;

    private boolean mFullscreen;
    private ViewGroup mNormalParent;
    private int mNormalIndex;
    private ViewGroup.LayoutParams mNormalParams;

    private final ImageView mBackButton;
    private final TextView mTitleTextView;
    private final ImageView mStartButton;
    private final ImageView mLockButton;
    private final TextView mCurrentTime;
    private final SeekBar mProgressBar;
    private final TextView mTotalTime;
    private final ImageView mFullscreenButton;
    /** Bottom control bar; subclasses may add their own controls to it. */
    protected final LinearLayout mBottomContainer;
    private final LinearLayout mTopContainer;

    private final Runnable mProgressTicker = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mState == CURRENT_STATE_PLAYING) postDelayed(this, 300);
        }
    };

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        mTopContainer = new LinearLayout(context);
        mTopContainer.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTopContainer.addView(mBackButton);
        mTopContainer.addView(mTitleTextView);
        addView(mTopContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mStartButton = new ImageView(context);
        addView(mStartButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mLockButton = new ImageView(context);
        mLockButton.setImageResource(android.R.drawable.ic_lock_lock);
        mLockButton.setVisibility(GONE);
        addView(mLockButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.START));

        mBottomContainer = new LinearLayout(context);
        mBottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        mCurrentTime = new TextView(context);
        mCurrentTime.setTextColor(Color.WHITE);
        mProgressBar = new SeekBar(context);
        mProgressBar.setMax(100);
        mTotalTime = new TextView(context);
        mTotalTime.setTextColor(Color.WHITE);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        mBottomContainer.addView(mCurrentTime);
        mBottomContainer.addView(mProgressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mBottomContainer.addView(mTotalTime);
        mBottomContainer.addView(mFullscreenButton);
        addView(mBottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mStartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStart();
            }
        });
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullscreen) clearFullscreen();
            }
        });
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startWindowFullscreen(getContext(), true, true);
            }
        });
        mLockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLocked = !mLocked;
                updateControls();
                if (mLockClickListener != null) mLockClickListener.onClick(v, mLocked);
            }
        });
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mPlayer != null && mPlayer.getDuration() > 0) {
                    mPlayer.seekTo(mPlayer.getDuration() * seekBar.getProgress() / 100);
                    updateProgress();
                }
            }
        });
        updateControls();
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, title);
    }

    /** Nothing is cached here, so cacheWithPlay has no effect. */
    public boolean setUp(String url, boolean cacheWithPlay, Map<String, String> mapHeadData, String title) {
        mUrl = url;
        mMapHeadData = mapHeadData;
        mTitle = title;
        mTitleTextView.setText(title);
        return true;
    }

    /** Position in ms to seek to once the next playback is prepared. */
    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void startPlayLogic() {
        if (TextUtils.isEmpty(mUrl)) {
            if (mCallBack != null) mCallBack.onClickStartError(mUrl, mTitle, this);
            return;
        }
        releaseEngine();
        GSYVideoManager.setPlaying(this);
        mPlayer = new MediaPlayer(getContext());
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mSeekOnStart > 0) mp.seekTo(mSeekOnStart);
                mSeekOnStart = 0;
                mp.start();
                setState(CURRENT_STATE_PLAYING);
                if (mCallBack != null) mCallBack.onPrepared(mUrl, mTitle, GSYVideoPlayer.this);
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(CURRENT_STATE_AUTO_COMPLETE);
                if (mCallBack != null) mCallBack.onAutoComplete(mUrl, mTitle, GSYVideoPlayer.this);
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(CURRENT_STATE_ERROR);
                if (mCallBack != null) mCallBack.onPlayError(mUrl, mTitle, GSYVideoPlayer.this);
                return true;
            }
        });
        mPlayer.setDataSource(getContext(), Uri.parse(mUrl), mMapHeadData);
        mPlayer.prepareAsync();
        setState(CURRENT_STATE_PREPAREING);
    }

    private void clickStart() {
        if (mLocked) return;
        switch (mState) {
            case CURRENT_STATE_PLAYING:
                onVideoPause();
                break;
            case CURRENT_STATE_PAUSE:
                onVideoResume();
                break;
            case CURRENT_STATE_PREPAREING:
                break;
            default:
                startPlayLogic();
                break;
        }
    }

    public void onVideoPause() {
        if (mState == CURRENT_STATE_PLAYING && mPlayer != null) {
            mPlayer.pause();
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /** The engine keeps its position while paused, so there is nothing to seek back to. */
    public void onVideoResume(boolean seek) {
        if (mState == CURRENT_STATE_PAUSE && mPlayer != null) {
            mPlayer.start();
            setState(CURRENT_STATE_PLAYING);
        }
    }

    public void release() {
        releaseEngine();
        setState(CURRENT_STATE_NORMAL);
    }

    private void releaseEngine() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void setState(int state) {
        mState = state;
        removeCallbacks(mProgressTicker);
        if (state == CURRENT_STATE_PLAYING) post(mProgressTicker);
        updateProgress();
        updateControls();
    }

    private void updateProgress() {
        long duration = mPlayer == null ? 0 : mPlayer.getDuration();
        long position = mPlayer == null ? 0 : mPlayer.getCurrentPosition();
        int percent = duration > 0 ? (int) (position * 100 / duration) : 0;
        mProgressBar.setProgress(percent);
        mCurrentTime.setText(format(position));
        mTotalTime.setText(format(duration));
        if (mState == CURRENT_STATE_PLAYING && mProgressListener != null) {
            // secProgress is 100 whenever the duration is known, so it never shows real buffering,
            // whereas the library passes the buffered percentage the engine reports.
            mProgressListener.onProgress(percent, duration > 0 ? 100 : 0, (int) position, (int) duration);
        }
    }

    private void updateControls() {
        int controls = mLocked ? GONE : VISIBLE;
        mStartButton.setVisibility(controls);
        mBottomContainer.setVisibility(controls);
        mTopContainer.setVisibility(controls);
        mStartButton.setImageResource(mState == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mLockButton.setVisibility(mFullscreen && mNeedLockFull ? VISIBLE : GONE);
        mLockButton.setAlpha(mLocked ? 1f : 0.5f);
    }

    private static String format(long ms) {
        // Minutes run past 59 here, so 90 minutes reads 90:00; the library's time text switches to
        // h:mm:ss once an hour is reached.
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** With the touch widget on, a horizontal drag over the video seeks by its share of the width. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mIsTouchWiget || mLocked || mPlayer == null || mPlayer.getDuration() <= 0 || getWidth() == 0) {
            return super.onTouchEvent(e);
        }
        // Only a horizontal drag is handled, and it seeks once on release; the library's touch
        // widget also changes brightness and volume on vertical drags and shows the seek while
        // dragging.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            long delta = (long) ((e.getX() - mDownX) / getWidth() * mPlayer.getDuration());
            if (delta != 0) {
                mPlayer.seekTo(mPlayer.getCurrentPosition() + delta);
                updateProgress();
            }
        }
        return true;
    }

    /** Moves this player over the activity's content; called again while fullscreen, it moves it back. */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (mFullscreen) {
            clearFullscreen();
            return null;
        }
        // Unlike the library, which builds a second player in the window's decor view and returns
        // that one, this stub moves this same view, so getFullWindowPlayer returns this player;
        // actionBar is ignored and only statusBar sets the fullscreen flag.
        if (!(context instanceof Activity) || !(getParent() instanceof ViewGroup)) return null;
        Activity activity = (Activity) context;
        ViewGroup content = activity.findViewById(android.R.id.content);
        mNormalParent = (ViewGroup) getParent();
        mNormalIndex = mNormalParent.indexOfChild(this);
        mNormalParams = getLayoutParams();
        mNormalParent.removeView(this);
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mFullscreen = true;
        updateControls();
        if (mCallBack != null) mCallBack.onEnterFullscreen(mUrl, mTitle, this);
        return this;
    }

    private void clearFullscreen() {
        ((ViewGroup) getParent()).removeView(this);
        mNormalParent.addView(this, mNormalIndex, mNormalParams);
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mFullscreen = false;
        mLocked = false;
        updateControls();
        if (mCallBack != null) mCallBack.onQuitFullscreen(mUrl, mTitle, this);
    }

    public GSYVideoPlayer getFullWindowPlayer() {
        return mFullscreen ? this : null;
    }

    /** Landscape enters fullscreen, portrait leaves it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !mFullscreen) {
            startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && mFullscreen) {
            clearFullscreen();
        }
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        mCallBack = callBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mProgressListener = listener;
    }

    public void setLockClickListener(LockClickListener listener) {
        mLockClickListener = listener;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
        updateControls();
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    protected long getCurrentPositionWhenPlaying() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }
}
