// Stand-in for the Meicam (Meishe) SDK (not available from a registry): tracks and captions kept in memory; the duration is that of the longest video track.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsTimeline {
    final NvsVideoResolution mVideoRes;
    /** Position of the play head when the engine is not playing this timeline. */
    long mPosition;
    private final List<NvsVideoTrack> mVideoTracks = new ArrayList<>();
    private final List<NvsAudioTrack> mAudioTracks = new ArrayList<>();
    /** Sorted by in point. */
    private final List<NvsTimelineCaption> mCaptions = new ArrayList<>();

    NvsTimeline(NvsVideoResolution videoRes) {
        mVideoRes = videoRes;
    }

    public NvsVideoTrack appendVideoTrack() {
        NvsVideoTrack track = new NvsVideoTrack();
        mVideoTracks.add(track);
        return track;
    }

    public NvsAudioTrack appendAudioTrack() {
        NvsAudioTrack track = new NvsAudioTrack();
        mAudioTracks.add(track);
        return track;
    }

    public long getDuration() {
        long duration = 0;
        for (NvsVideoTrack track : mVideoTracks) duration = Math.max(duration, track.getDuration());
        return duration;
    }

    /** Places the caption near the bottom of the frame; the style package is not used. */
    public NvsTimelineCaption addCaption(String captionText, long inPoint, long duration, String captionStylePackageId) {
        if (duration <= 0) return null;
        float bottomY = mVideoRes == null ? 0 : -mVideoRes.imageHeight / 2f * 0.7f;
        NvsTimelineCaption caption = new NvsTimelineCaption(captionText, inPoint, inPoint + duration, bottomY);
        int i = 0;
        while (i < mCaptions.size() && mCaptions.get(i).getInPoint() <= inPoint) i++;
        mCaptions.add(i, caption);
        return caption;
    }

    /** Returns the caption that followed the removed one, or null. */
    public NvsTimelineCaption removeCaption(NvsTimelineCaption caption) {
        int i = mCaptions.indexOf(caption);
        if (i < 0) return null;
        mCaptions.remove(i);
        return i < mCaptions.size() ? mCaptions.get(i) : null;
    }

    public NvsTimelineCaption getFirstCaption() {
        return mCaptions.isEmpty() ? null : mCaptions.get(0);
    }

    public NvsTimelineCaption getLastCaption() {
        return mCaptions.isEmpty() ? null : mCaptions.get(mCaptions.size() - 1);
    }

    public NvsTimelineCaption getNextCaption(NvsTimelineCaption caption) {
        int i = mCaptions.indexOf(caption);
        return i >= 0 && i + 1 < mCaptions.size() ? mCaptions.get(i + 1) : null;
    }

    public List<NvsTimelineCaption> getCaptionsByTimelinePosition(long timelinePos) {
        List<NvsTimelineCaption> list = new ArrayList<>();
        for (NvsTimelineCaption c : mCaptions) {
            if (c.getInPoint() <= timelinePos && timelinePos < c.getOutPoint()) list.add(c);
        }
        return list;
    }
}
