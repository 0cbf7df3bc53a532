// Stand-in for the Meicam (Meishe) SDK (not available from a registry): the preview view; nothing is rendered, it maps between view and canonical coordinates (origin at the centre, y up, in timeline pixels).
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class NvsLiveWindow extends View {
    NvsVideoResolution mVideoRes;

    public NvsLiveWindow(Context context) {
        this(context, null);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    private float scale() {
        if (mVideoRes == null || mVideoRes.imageWidth <= 0 || mVideoRes.imageHeight <= 0 || getWidth() == 0) return 1;
        return Math.min((float) getWidth() / mVideoRes.imageWidth, (float) getHeight() / mVideoRes.imageHeight);
    }

    public PointF mapCanonicalToView(PointF p) {
        float s = scale();
        return new PointF(getWidth() / 2f + p.x * s, getHeight() / 2f - p.y * s);
    }

    public PointF mapViewToCanonical(PointF p) {
        float s = scale();
        return new PointF((p.x - getWidth() / 2f) / s, (getHeight() / 2f - p.y) / s);
    }

    public void clearVideoFrame() {
        invalidate();
    }
}
