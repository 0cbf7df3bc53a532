// Stand-in for the Meicam (Meishe) SDK (not available from a registry): an in-memory engine that renders and encodes nothing. Playback moves the position against the clock; compiling fails. The licence is never accepted: init() returns null, while getInstance() still hands out the unlicensed engine.
package com.meicam.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NvsStreamingContext {
    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;
    public static final int STREAMING_ENGINE_STATE_SEEKING = 4;
    public static final int STREAMING_ENGINE_STATE_COMPILE = 5;
    public static final int STREAMING_ENGINE_SEEK_FLAG_SHOW_CAPTION_POSTER = 2;

    static final List<String> BUILTIN_VIDEO_FX = Arrays.asList("Sage", "Maid", "Mace", "Lace", "Mall", "Sap",
            "Sara", "Pinky", "Sweet", "Fresh", "Color Property");
    static final List<String> BUILTIN_VIDEO_TRANSITIONS = Arrays.asList("Fade", "Turning", "Swap", "Stretch In",
            "Page Curl", "Lens Flare", "Star", "Dip To Black", "Dip To White", "Push To Right", "Push To Top",
            "Upper Left Into");

    private static final long TICK_MS = 100;

    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);

        void onFirstVideoFramePresented(NvsTimeline timeline);
    }

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    private static NvsStreamingContext sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final NvsAssetPackageManager mAssetPackageManager = new NvsAssetPackageManager();
    private StreamingEngineCallback mEngineCallback;
    private PlaybackCallback mPlaybackCallback;
    private PlaybackCallback2 mPlaybackCallback2;
    private CompileCallback mCompileCallback;

    private int mState = STREAMING_ENGINE_STATE_STOPPED;
    /** Timeline being played or compiled. */
    private NvsTimeline mActive;
    private long mPlayStart;
    private long mPlayEnd;
    private long mPlayStartedAt;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            NvsTimeline timeline = mActive;
            long pos = playbackPosition();
            if (pos >= mPlayEnd) {
                timeline.mPosition = mPlayEnd;
                mActive = null;
                setState(STREAMING_ENGINE_STATE_STOPPED);
                if (mPlaybackCallback != null) mPlaybackCallback.onPlaybackEOF(timeline);
                return;
            }
            if (mPlaybackCallback2 != null) mPlaybackCallback2.onPlaybackTimelinePosition(timeline, pos);
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    private NvsStreamingContext() {
    }

    /** Licence check: no licence is accepted, so there is no licensed context. */
    public static NvsStreamingContext init(Activity mainActivity, String sdkLicenseFilePath) {
        return null;
    }

    public static NvsStreamingContext getInstance() {
        if (sInstance == null) sInstance = new NvsStreamingContext();
        return sInstance;
    }

    public NvsTimeline createTimeline(NvsVideoResolution videoEditRes, NvsRational videoFps, NvsAudioResolution audioEditRes) {
        return new NvsTimeline(videoEditRes);
    }

    public boolean removeTimeline(NvsTimeline timeline) {
        if (timeline != null && timeline == mActive) stop();
        return timeline != null;
    }

    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) {
        if (timeline == null || liveWindow == null) return false;
        liveWindow.mVideoRes = timeline.mVideoRes;
        liveWindow.invalidate();
        return true;
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return mAssetPackageManager;
    }

    public List<String> getAllBuiltinVideoFxNames() {
        return new ArrayList<>(BUILTIN_VIDEO_FX);
    }

    public List<String> getAllBuiltinVideoTransitionNames() {
        return new ArrayList<>(BUILTIN_VIDEO_TRANSITIONS);
    }

    public int getStreamingEngineState() {
        return mState;
    }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        if (timeline == mActive && mState == STREAMING_ENGINE_STATE_PLAYBACK) return playbackPosition();
        return timeline == null ? 0 : timeline.mPosition;
    }

    private long playbackPosition() {
        return Math.min(mPlayEnd, mPlayStart + (SystemClock.uptimeMillis() - mPlayStartedAt) * 1000);
    }

    public boolean seekTimeline(NvsTimeline timeline, long timestamp, int videoSizeMode, int flags) {
        if (timeline == null) return false;
        stop();
        timeline.mPosition = Math.max(0, Math.min(timestamp, timeline.getDuration()));
        setState(STREAMING_ENGINE_STATE_SEEKING);
        setState(STREAMING_ENGINE_STATE_STOPPED);
        return true;
    }

    /** Plays from startTime to endTime (microseconds); an empty range doesn't start. */
    public boolean playbackTimeline(NvsTimeline timeline, long startTime, long endTime, int videoSizeMode,
                                    boolean preload, int flags) {
        if (timeline == null || startTime < 0 || endTime <= startTime) return false;
        stop();
        mActive = timeline;
        mPlayStart = startTime;
        mPlayEnd = endTime;
        mPlayStartedAt = SystemClock.uptimeMillis();
        setState(STREAMING_ENGINE_STATE_PLAYBACK);
        mHandler.postDelayed(mTick, TICK_MS);
        return true;
    }

    /** Nothing can be encoded here: a started compile reports failure. */
    public boolean compileTimeline(final NvsTimeline timeline, long startTime, long endTime, String outputFilePath,
                                   int videoResolutionGrade, int videoBitrateGrade, int flags) {
        if (timeline == null || outputFilePath == null || endTime <= startTime) return false;
        stop();
        mActive = timeline;
        setState(STREAMING_ENGINE_STATE_COMPILE);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mActive = null;
                setState(STREAMING_ENGINE_STATE_STOPPED);
                if (mCompileCallback != null) mCompileCallback.onCompileFailed(timeline);
            }
        });
        return true;
    }

    public void stop() {
        NvsTimeline timeline = mActive;
        int state = mState;
        mHandler.removeCallbacksAndMessages(null);
        mActive = null;
        if (state == STREAMING_ENGINE_STATE_PLAYBACK) {
            timeline.mPosition = playbackPosition();
            setState(STREAMING_ENGINE_STATE_STOPPED);
            if (mPlaybackCallback != null) mPlaybackCallback.onPlaybackStopped(timeline);
        } else if (state == STREAMING_ENGINE_STATE_COMPILE) {
            setState(STREAMING_ENGINE_STATE_STOPPED);
            if (mCompileCallback != null) mCompileCallback.onCompileFinished(timeline);
        }
    }

    private void setState(int state) {
        if (mState == state) return;
        mState = state;
        if (mEngineCallback != null) mEngineCallback.onStreamingEngineStateChanged(state);
    }

    public void setStreamingEngineCallback(StreamingEngineCallback callback) {
        mEngineCallback = callback;
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        mPlaybackCallback = callback;
    }

    public void setPlaybackCallback2(PlaybackCallback2 callback) {
        mPlaybackCallback2 = callback;
    }

    public void setCompileCallback(CompileCallback callback) {
        mCompileCallback = callback;
    }
}
