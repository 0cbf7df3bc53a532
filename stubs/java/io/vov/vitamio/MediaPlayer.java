// Stand-in for the Vitamio player library (not available from a registry): decodes nothing; a local file or http(s) source whose length the platform can read is played against the clock, any other source (a live stream) reports onError.
package io.vov.vitamio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.util.Map;

public class MediaPlayer {
    /** Reported for a source the stand-in can't play (it decodes nothing). */
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;
    public static final int VIDEOQUALITY_LOW = -16;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Uri mUri;
    private boolean mPrepared;
    private boolean mPlaying;
    private long mDuration;
    private int mWidth;
    private int mHeight;
    private long mBasePos;
    private long mStartedAt;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            mBasePos = mDuration;
            mPlaying = false;
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(MediaPlayer.this);
        }
    };

    public MediaPlayer(Context context) {
        mContext = context;
    }

    /**
     * The context and headers are dropped here, while Vitamio sends the headers with its requests
     * for a network source.
     */
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        mUri = uri;
    }

    /**
     * No decoder is opened here: preparing reads only the length and size through the platform
     * retriever, and buffering is reported as complete at once, where Vitamio reports progress as
     * the stream loads.
     */
    public void prepareAsync() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!readMetadata()) {
                    if (mOnErrorListener != null) mOnErrorListener.onError(MediaPlayer.this, MEDIA_ERROR_UNSUPPORTED, 0);
                    return;
                }
                mPrepared = true;
                if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(MediaPlayer.this);
                if (!mPrepared) return;
                // A local file is buffered at once.
                if (mOnInfoListener != null) mOnInfoListener.onInfo(MediaPlayer.this, MEDIA_INFO_BUFFERING_START, 0);
                if (mOnBufferingUpdateListener != null) mOnBufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, 100);
                if (mOnInfoListener != null) mOnInfoListener.onInfo(MediaPlayer.this, MEDIA_INFO_BUFFERING_END, 0);
            }
        });
    }

    private boolean readMetadata() {
        if (mUri == null) return false;
        String scheme = mUri.getScheme();
        android.media.MediaMetadataRetriever r = new android.media.MediaMetadataRetriever();
        try {
            if ("content".equals(scheme)) {
                r.setDataSource(mContext, mUri);
            } else if (scheme == null || "file".equals(scheme)) {
                String path = mUri.getPath();
                if (path == null || !new File(path).isFile()) return false;
                r.setDataSource(path);
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                r.setDataSource(mUri.toString(), new java.util.HashMap<String, String>());
            } else {
                return false;
            }
            String duration = r.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) return false;
            mDuration = Long.parseLong(duration);
            String w = r.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = r.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            mWidth = w == null ? 0 : Integer.parseInt(w);
            mHeight = h == null ? 0 : Integer.parseInt(h);
            return mDuration > 0;
        } catch (RuntimeException e) {
            return false;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Nothing is rendered in this stub: playback is only a clock, and completion is a callback
     * posted for the remaining time.
     */
    public void start() {
        if (!mPrepared || mPlaying) return;
        if (mBasePos >= mDuration) mBasePos = 0;
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mCompletion);
        mHandler.postDelayed(mCompletion, mDuration - mBasePos);
    }

    public void pause() {
        if (!mPlaying) return;
        mBasePos = getCurrentPosition();
        mPlaying = false;
        mHandler.removeCallbacks(mCompletion);
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mPlaying = false;
        mPrepared = false;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public long getDuration() {
        return mPrepared ? mDuration : 0;
    }

    public long getCurrentPosition() {
        if (!mPlaying) return mBasePos;
        return Math.min(mDuration, mBasePos + SystemClock.uptimeMillis() - mStartedAt);
    }

    public void seekTo(long msec) {
        if (!mPrepared) return;
        boolean playing = mPlaying;
        pause();
        mBasePos = Math.max(0, Math.min(msec, mDuration));
        if (playing) start();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSeekCompleteListener != null) mOnSeekCompleteListener.onSeekComplete(MediaPlayer.this);
            }
        });
    }

    public int getVideoWidth() {
        return mWidth;
    }

    public int getVideoHeight() {
        return mHeight;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }
}
