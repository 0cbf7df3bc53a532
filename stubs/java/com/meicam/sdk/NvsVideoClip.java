// Stand-in for the Meicam (Meishe) SDK (not available from a registry): a video or image clip with speed, trims and a list of effects.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsVideoClip extends NvsClip {
    private final List<NvsVideoFx> mFxList = new ArrayList<>();

    NvsVideoClip(String filePath, long duration) {
        super(filePath, duration);
    }

    /** Sets the trim-in (clamped to 0..trim-out) and returns the value set. */
    public long changeTrimInPoint(long newTrimInPoint, boolean affectSibling) {
        mTrimIn = Math.max(0, Math.min(newTrimInPoint, mTrimOut));
        mTrack.layout();
        return mTrimIn;
    }

    /** Sets the trim-out (at least trim-in) and returns the value set. */
    public long changeTrimOutPoint(long newTrimOutPoint, boolean affectSibling) {
        mTrimOut = Math.max(mTrimIn, newTrimOutPoint);
        mTrack.layout();
        return mTrimOut;
    }

    public void changeSpeed(double speed) {
        if (speed <= 0) return;
        mSpeed = speed;
        mTrack.layout();
    }

    public double getSpeed() {
        return mSpeed;
    }

    public NvsVideoFx appendBuiltinFx(String fxName) {
        return insertBuiltinFx(fxName, mFxList.size());
    }

    /** Returns null for a name the engine doesn't know. */
    public NvsVideoFx insertBuiltinFx(String fxName, int fxIndex) {
        if (!NvsStreamingContext.BUILTIN_VIDEO_FX.contains(fxName)) return null;
        NvsVideoFx fx = new NvsVideoFx(fxName);
        mFxList.add(Math.max(0, Math.min(fxIndex, mFxList.size())), fx);
        return fx;
    }

    public NvsVideoFx getFxByIndex(int fxIndex) {
        return fxIndex >= 0 && fxIndex < mFxList.size() ? mFxList.get(fxIndex) : null;
    }

    public void removeAllFx() {
        mFxList.clear();
    }
}
