// Stand-in for the Meicam (Meishe) SDK (not available from a registry): a horizontally scrolling strip of the clips of a timeline (one plain block per clip, nothing decoded).
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class NvsMultiThumbnailSequenceView extends HorizontalScrollView {
    public static class ThumbnailSequenceDesc {
        public String mediaFilePath;
        public long inPoint;
        public long outPoint;
        public long trimIn;
        public long trimOut;
        public boolean stillImageHint;
    }

    private ArrayList<ThumbnailSequenceDesc> mDescs = new ArrayList<>();
    private double mPixelPerMicrosecond = 1e-4;
    private int mStartPadding;
    private int mEndPadding;
    private final Strip mStrip;

    public NvsMultiThumbnailSequenceView(Context context) {
        this(context, null);
    }

    public NvsMultiThumbnailSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mStrip = new Strip(context);
        addView(mStrip, new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setThumbnailSequenceDescArray(ArrayList<ThumbnailSequenceDesc> descs) {
        mDescs = descs == null ? new ArrayList<ThumbnailSequenceDesc>() : descs;
        updateStrip();
    }

    public void setPixelPerMicrosecond(double pixelPerMicrosecond) {
        mPixelPerMicrosecond = pixelPerMicrosecond;
        updateStrip();
    }

    public void setStartPadding(int startPadding) {
        mStartPadding = startPadding;
        updateStrip();
    }

    public void setEndPadding(int endPadding) {
        mEndPadding = endPadding;
        updateStrip();
    }

    private void updateStrip() {
        long end = 0;
        for (ThumbnailSequenceDesc d : mDescs) end = Math.max(end, d.outPoint);
        ViewGroup.LayoutParams lp = mStrip.getLayoutParams();
        lp.width = mStartPadding + (int) Math.round(end * mPixelPerMicrosecond) + mEndPadding;
        mStrip.setLayoutParams(lp);
        mStrip.invalidate();
    }

    private class Strip extends View {
        private final Paint mPaint = new Paint();

        Strip(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < mDescs.size(); i++) {
                ThumbnailSequenceDesc d = mDescs.get(i);
                mPaint.setColor(i % 2 == 0 ? Color.DKGRAY : Color.GRAY);
                canvas.drawRect(mStartPadding + (float) (d.inPoint * mPixelPerMicrosecond), 0,
                        mStartPadding + (float) (d.outPoint * mPixelPerMicrosecond), getHeight(), mPaint);
            }
        }
    }
}
