// Stand-in for a class of the Meicam (Meishe) SDK demo app (not available from a registry): shares the timeline being edited between screens.
package com.meicam.edit;

import android.content.Context;

import com.meicam.sdk.NvsTimeline;

public class Util {
    private static Util sInstance;
    private NvsTimeline mEditTimeline;

    public static void init(Context context) {
        if (sInstance == null) sInstance = new Util();
    }

    public static Util instance() {
        return sInstance;
    }

    public void setEditTimeLine(NvsTimeline timeline) {
        mEditTimeline = timeline;
    }

    public NvsTimeline getEditTimeLine() {
        return mEditTimeline;
    }
}
