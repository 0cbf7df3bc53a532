// Stand-in for the Meicam (Meishe) SDK (not available from a registry): a caption on a timeline; its box is kept in canonical coordinates (origin at the centre, y up) and follows translate/scale/rotate.
package com.meicam.sdk;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class NvsTimelineCaption {
    private static final float FONT_SIZE = 72;

    private final String mText;
    long mInPoint;
    long mOutPoint;
    private int mTextAlignment;
    /** Corners: top-left, bottom-left, bottom-right, top-right. */
    private final PointF[] mVertices = new PointF[4];

    NvsTimelineCaption(String text, long inPoint, long outPoint, float bottomY) {
        mText = text;
        mInPoint = inPoint;
        mOutPoint = outPoint;
        // The box is estimated from the character count at a fixed glyph width, where the SDK
        // measures the laid-out text. For example, five characters give a half width of 5 * 72 *
        // 0.6 / 2 = 108.
        float halfW = Math.max(1, text == null ? 0 : text.length()) * FONT_SIZE * 0.6f / 2;
        float bottom = bottomY + FONT_SIZE / 2;
        float top = bottom + FONT_SIZE * 1.2f;
        mVertices[0] = new PointF(-halfW, top);
        mVertices[1] = new PointF(-halfW, bottom);
        mVertices[2] = new PointF(halfW, bottom);
        mVertices[3] = new PointF(halfW, top);
    }

    public long getInPoint() {
        return mInPoint;
    }

    public long getOutPoint() {
        return mOutPoint;
    }

    /** Keeps the in point before the out point; returns the value set. */
    public long changeInPoint(long newInPoint) {
        if (newInPoint >= 0 && newInPoint < mOutPoint) mInPoint = newInPoint;
        return mInPoint;
    }

    public long changeOutPoint(long newOutPoint) {
        if (newOutPoint > mInPoint) mOutPoint = newOutPoint;
        return mOutPoint;
    }

    public int getTextAlignment() {
        return mTextAlignment;
    }

    public void setTextAlignment(int textAlignment) {
        mTextAlignment = textAlignment;
    }

    public List<PointF> getBoundingRectangleVertices() {
        List<PointF> list = new ArrayList<>();
        for (PointF p : mVertices) list.add(new PointF(p.x, p.y));
        return list;
    }

    public void translateCaption(PointF offset) {
        for (PointF p : mVertices) p.offset(offset.x, offset.y);
    }

    public void scaleCaption(float scaleFactor, PointF anchor) {
        for (PointF p : mVertices) p.set(anchor.x + (p.x - anchor.x) * scaleFactor, anchor.y + (p.y - anchor.y) * scaleFactor);
    }

    /** Turns the box by angle degrees (counter-clockwise) about its centre. */
    public void rotateCaption(float angle) {
        float cx = 0;
        float cy = 0;
        for (PointF p : mVertices) {
            cx += p.x / 4;
            cy += p.y / 4;
        }
        double rad = Math.toRadians(angle);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        for (PointF p : mVertices) {
            float dx = p.x - cx;
            float dy = p.y - cy;
            p.set(cx + dx * cos - dy * sin, cy + dx * sin + dy * cos);
        }
    }
}
