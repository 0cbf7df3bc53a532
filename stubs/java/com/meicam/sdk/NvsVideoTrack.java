// Stand-in for the Meicam (Meishe) SDK (not available from a registry): a video track; a clip's length comes from the file's metadata (0 when unreadable, e.g. an image).
package com.meicam.sdk;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NvsVideoTrack extends NvsTrack<NvsVideoClip> {
    private final Map<NvsVideoClip, String> mTransitions = new HashMap<>();

    /** Returns null when the file doesn't exist. */
    public NvsVideoClip appendClip(String filePath) {
        if (filePath == null || !new File(filePath).isFile()) return null;
        return add(new NvsVideoClip(filePath, readDurationUs(filePath)));
    }

    static long readDurationUs(String filePath) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(filePath);
            String ms = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) * 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    public NvsVideoClip getClipByIndex(int clipIndex) {
        return clipIndex >= 0 && clipIndex < mClips.size() ? mClips.get(clipIndex) : null;
    }

    public boolean removeClip(int clipIndex, boolean keepSpace) {
        if (clipIndex < 0 || clipIndex >= mClips.size()) return false;
        // The keepSpace argument is ignored, so later clips always move up to close the gap,
        // whereas the SDK leaves the removed clip's time span empty when keepSpace is true.
        mTransitions.remove(mClips.remove(clipIndex));
        layout();
        return true;
    }

    public boolean moveClip(int clipIndex, int destClipIndex) {
        if (clipIndex < 0 || clipIndex >= mClips.size() || destClipIndex < 0 || destClipIndex >= mClips.size()) {
            return false;
        }
        mClips.add(destClipIndex, mClips.remove(clipIndex));
        layout();
        return true;
    }

    /** Sets the transition after clip srcClipIndex; an unknown name clears it. */
    public void setBuiltinTransition(int srcClipIndex, String transitionName) {
        NvsVideoClip clip = getClipByIndex(srcClipIndex);
        if (clip == null) return;
        if (NvsStreamingContext.BUILTIN_VIDEO_TRANSITIONS.contains(transitionName)) mTransitions.put(clip, transitionName);
        else mTransitions.remove(clip);
    }
}
