// Stand-in for the Meicam (Meishe) SDK (not available from a registry): a clip on a track; times in microseconds.
package com.meicam.sdk;

public class NvsClip {
    final String mFilePath;
    long mTrimIn;
    long mTrimOut;
    double mSpeed = 1.0;
    long mInPoint;
    NvsTrack mTrack;

    NvsClip(String filePath, long duration) {
        mFilePath = filePath;
        mTrimOut = duration;
    }

    /** Length on the timeline. */
    long length() {
        return (long) ((mTrimOut - mTrimIn) / mSpeed);
    }

    public long getInPoint() {
        return mInPoint;
    }

    public long getOutPoint() {
        return mInPoint + length();
    }

    public long getTrimIn() {
        return mTrimIn;
    }

    public long getTrimOut() {
        return mTrimOut;
    }
}
