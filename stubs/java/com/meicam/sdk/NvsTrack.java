// Stand-in for the Meicam (Meishe) SDK (not available from a registry): clips laid end to end, with a volume gain.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public abstract class NvsTrack<C extends NvsClip> {
    final List<C> mClips = new ArrayList<>();
    private final NvsVolume mVolume = new NvsVolume(1, 1);

    /** Recomputes the in points after any change of a clip or of the order. */
    void layout() {
        long in = 0;
        for (C clip : mClips) {
            clip.mInPoint = in;
            in += clip.length();
        }
    }

    long getDuration() {
        return mClips.isEmpty() ? 0 : mClips.get(mClips.size() - 1).getOutPoint();
    }

    C add(C clip) {
        clip.mTrack = this;
        mClips.add(clip);
        layout();
        return clip;
    }

    public int getClipCount() {
        return mClips.size();
    }

    public NvsVolume getVolumeGain() {
        return new NvsVolume(mVolume.leftVolume, mVolume.rightVolume);
    }

    public void setVolumeGain(float leftVolumeGain, float rightVolumeGain) {
        mVolume.leftVolume = leftVolumeGain;
        mVolume.rightVolume = rightVolumeGain;
    }
}
