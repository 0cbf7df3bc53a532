// Stand-in for a class of the Meicam (Meishe) SDK demo app (not available from a registry): shares the timeline being edited between screens.
package com.meicam.edit;

import android.content.Context;

import com.meicam.sdk.NvsTimeline;

public class Util {
    private static Util sInstance;
    private final Context mContext;
    private NvsTimeline mEditTimeline;

    private Util(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        if (sInstance == null) sInstance = new Util(context.getApplicationContext());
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
