// Stand-in for the Meicam (Meishe) SDK (not available from a registry): a thumbnail of a media file; nothing is decoded, so it stays blank.
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NvsThumbnailView extends View {
    private String mMediaFilePath;

    public NvsThumbnailView(Context context) {
        super(context);
    }

    public NvsThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaFilePath(String mediaFilePath) {
        mMediaFilePath = mediaFilePath;
    }
}
