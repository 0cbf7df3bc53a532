// Stand-in for the Meicam (Meishe) SDK (not available from a registry): an audio track; a clip's length comes from the file's metadata.
package com.meicam.sdk;

import java.io.File;

public class NvsAudioTrack extends NvsTrack<NvsAudioClip> {
    /** Returns null when the file doesn't exist or its length can't be read. */
    public NvsAudioClip appendClip(String filePath) {
        if (filePath == null || !new File(filePath).isFile()) return null;
        long duration = NvsVideoTrack.readDurationUs(filePath);
        if (duration <= 0) return null;
        return add(new NvsAudioClip(filePath, duration));
    }

    public void removeAllClips() {
        mClips.clear();
    }
}
