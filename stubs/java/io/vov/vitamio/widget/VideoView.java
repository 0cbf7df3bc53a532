// Stand-in for the Vitamio player library (not available from a registry), with the project's additions (Zoomlistener, setListener, getScreenShot, getState): a SurfaceView that keeps the source and state and drives the stand-in MediaPlayer.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.Map;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    public interface Zoomlistener {
        void gesturesChangeListener(float zoomTimes);

        void checkListener(boolean show);

        void modeZoomListener(float distance);
    }

    private Uri mUri;
    private Map<String, String> mHeaders;
    private MediaPlayer mMediaPlayer;
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    private int mBufferPercent;

    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

    private Zoomlistener mZoomListener;
    private float mDownX;
    private float mPinchStart;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        mUri = uri;
        mHeaders = headers;
        openVideo();
    }

    private final Runnable mOpenWhenShown = new Runnable() {
        @Override
        public void run() {
            openVideo();
        }
    };

    /**
     * Unlike Vitamio, this stub never gives the player the view's surface, so no picture is ever
     * shown.
     */
    private void openVideo() {
        releasePlayer();
        if (mUri == null) return;
        // As the real VideoView, the player opens once the view is on screen (its surface exists).
        removeCallbacks(mOpenWhenShown);
        if (!isAttachedToWindow()) {
            post(mOpenWhenShown);
            return;
        }
        mMediaPlayer = new MediaPlayer(getContext());
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mCurrentState = STATE_PREPARED;
                if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(mp);
                if (mTargetState == STATE_PLAYING) start();
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mCurrentState = STATE_PLAYBACK_COMPLETED;
                mTargetState = STATE_PLAYBACK_COMPLETED;
                if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(mp);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mCurrentState = STATE_ERROR;
                mTargetState = STATE_ERROR;
                return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercent = percent;
                if (mOnBufferingUpdateListener != null) mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        });
        mBufferPercent = 0;
        mMediaPlayer.setDataSource(getContext(), mUri, mHeaders);
        mMediaPlayer.prepareAsync();
        mCurrentState = STATE_PREPARING;
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentState = STATE_IDLE;
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    public void resume() {
        if (mMediaPlayer == null && mUri != null) openVideo();
    }

    public void stopPlayback() {
        releasePlayer();
        mTargetState = STATE_IDLE;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
    }

    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(long msec) {
        if (isInPlaybackState()) mMediaPlayer.seekTo(msec);
    }

    public int getBufferPercentage() {
        return mMediaPlayer != null ? mBufferPercent : 0;
    }

    public int getState() {
        return mCurrentState;
    }

    /** No frame is ever decoded, so there is nothing to capture. */
    public Bitmap getScreenShot() {
        return null;
    }

    /**
     * This stub ignores buffer size, chroma, quality and layout, while Vitamio applies them to the
     * stream buffer, the surface pixel format, the decoding quality and the scaling of the
     * picture.
     */
    public void setBufferSize(int bufSize) {
    }

    public void setVideoChroma(int chroma) {
    }

    public void setVideoQuality(int quality) {
    }

    public void setVideoLayout(int layout, float aspectRatio) {
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setListener(Zoomlistener listener) {
        mZoomListener = listener;
    }

    /** Pinch: start minus end finger spacing (positive = zoom out); one-finger swipe: start minus end x. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mZoomListener == null) return super.onTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mPinchStart = 0;
                mZoomListener.checkListener(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (e.getPointerCount() == 2) mPinchStart = spacing(e);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mPinchStart > 0) {
                    mZoomListener.gesturesChangeListener(mPinchStart - spacing(e));
                    mPinchStart = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPinchStart == 0) mZoomListener.modeZoomListener(mDownX - e.getX());
                break;
            default:
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }
}
