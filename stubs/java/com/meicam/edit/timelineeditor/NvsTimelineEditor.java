// Stand-in for a class of the Meicam (Meishe) SDK demo app (not available from a registry): the clip strip with caption spans over it; the strip is padded by half its width on both sides so the centre line can reach both ends.
package com.meicam.edit.timelineeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.meicam.sdk.NvsMultiThumbnailSequenceView;

import java.util.ArrayList;

public class NvsTimelineEditor extends FrameLayout {
    public interface OnScrollChangeListener {
        void onScrollX(long timeStamp);
    }

    private static final double DEFAULT_PIXEL_PER_MICROSECOND = 100.0 / 1000000;
    private static final double ZOOM_STEP = 1.25;

    private final NvsMultiThumbnailSequenceView mSequenceView;
    private final FrameLayout mSpanLayer;
    private double mPixelPerMicrosecond = DEFAULT_PIXEL_PER_MICROSECOND;
    private long mDuration;
    private OnScrollChangeListener mScrollListener;

    public NvsTimelineEditor(Context context) {
        this(context, null);
    }

    public NvsTimelineEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSequenceView = new NvsMultiThumbnailSequenceView(context);
        addView(mSequenceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSpanLayer = new FrameLayout(context);
        addView(mSpanLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSequenceView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                mSpanLayer.scrollTo(scrollX, 0);
                if (mScrollListener != null) mScrollListener.onScrollX(lengthToDuration(scrollX));
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mSequenceView.setStartPadding(w / 2);
        mSequenceView.setEndPadding(w / 2);
        placeAllSpans();
    }

    public void initTimelineEditor(ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> descArray, long duration) {
        mDuration = duration;
        mSequenceView.setPixelPerMicrosecond(mPixelPerMicrosecond);
        mSequenceView.setThumbnailSequenceDescArray(descArray);
        placeAllSpans();
    }

    public NvsMultiThumbnailSequenceView getMultiThumbnailSequenceView() {
        return mSequenceView;
    }

    public int getSequenceWidth() {
        return (int) Math.round(mDuration * mPixelPerMicrosecond);
    }

    long getDuration() {
        return mDuration;
    }

    long lengthToDuration(float px) {
        return (long) (px / mPixelPerMicrosecond);
    }

    public void zoomInThumbnailSequenceRatio(long curPosition) {
        zoom(ZOOM_STEP, curPosition);
    }

    public void zoomOutThumbnailSequenceRatio(long curPosition) {
        zoom(1 / ZOOM_STEP, curPosition);
    }

    private void zoom(double factor, long curPosition) {
        mPixelPerMicrosecond *= factor;
        mSequenceView.setPixelPerMicrosecond(mPixelPerMicrosecond);
        placeAllSpans();
        mSequenceView.scrollTo((int) Math.round(curPosition * mPixelPerMicrosecond), 0);
    }

    public NvsTimelineTimeSpan addTimeSpan(long inPoint, long outPoint) {
        NvsTimelineTimeSpan span = new NvsTimelineTimeSpan(getContext());
        span.mEditor = this;
        span.mInPoint = inPoint;
        span.mOutPoint = outPoint;
        mSpanLayer.addView(span, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        placeSpan(span);
        return span;
    }

    void placeSpan(NvsTimelineTimeSpan span) {
        LayoutParams lp = (LayoutParams) span.getLayoutParams();
        lp.leftMargin = getWidth() / 2 + (int) Math.round(span.mInPoint * mPixelPerMicrosecond);
        lp.width = Math.max(1, (int) Math.round((span.mOutPoint - span.mInPoint) * mPixelPerMicrosecond));
        span.setLayoutParams(lp);
    }

    private void placeAllSpans() {
        for (int i = 0; i < mSpanLayer.getChildCount(); i++) placeSpan((NvsTimelineTimeSpan) mSpanLayer.getChildAt(i));
    }

    public void selectTimeSpan(NvsTimelineTimeSpan span) {
        for (int i = 0; i < mSpanLayer.getChildCount(); i++) {
            View child = mSpanLayer.getChildAt(i);
            child.setSelected(child == span);
        }
        if (span != null) span.bringToFront();
    }

    public void deleteSelectedTimeSpan(NvsTimelineTimeSpan span) {
        mSpanLayer.removeView(span);
    }

    public void deleteAllTimeSpan() {
        mSpanLayer.removeAllViews();
    }

    public void setOnScrollListener(OnScrollChangeListener listener) {
        mScrollListener = listener;
    }
}
