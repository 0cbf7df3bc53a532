// Stand-in for a class of the Meicam (Meishe) SDK demo app (not available from a registry): draws the selected caption's box with delete, align and scale/rotate corners, and reports touches on it.
package com.meicam.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class DrawRect extends View {
    public interface OnTouchListener {
        void onDrag(PointF prePointF, PointF nowPointF);

        void onScaleAndRotate(float scaleFactor, PointF anchor, float angle);

        void onDel();

        void onTouchDown(PointF curPoint);
    }

    public interface OnAlignClickListener {
        void onAlignClick();
    }

    private static final float CORNER_RADIUS = 24;
    private static final String[] ALIGN_LABELS = {"L", "C", "R"};
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_DEL = 2;
    private static final int MODE_ALIGN = 3;
    private static final int MODE_ROTATE = 4;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<PointF> mPoints;
    private int mAlignIndex;
    private int mTouchMode;
    private final PointF mPrev = new PointF();
    private OnTouchListener mTouchListener;
    private OnAlignClickListener mAlignClickListener;

    public DrawRect(Context context) {
        super(context);
    }

    public DrawRect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** points: the four corners in view coordinates (top-left, bottom-left, bottom-right, top-right), or null; only the caption mode exists. */
    public void SetDrawRect(List<PointF> points, int viewMode) {
        mPoints = points;
        invalidate();
    }

    public void setalignIndex(int alignIndex) {
        mAlignIndex = alignIndex;
        invalidate();
    }

    public void SetOnTouchListener(OnTouchListener listener) {
        mTouchListener = listener;
    }

    public void SetOnAlignClickListener(OnAlignClickListener listener) {
        mAlignClickListener = listener;
    }

    private boolean hasRect() {
        return mPoints != null && mPoints.size() == 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasRect()) return;
        Path path = new Path();
        path.moveTo(mPoints.get(0).x, mPoints.get(0).y);
        for (int i = 1; i < 4; i++) path.lineTo(mPoints.get(i).x, mPoints.get(i).y);
        path.close();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.WHITE);
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < 3; i++) canvas.drawCircle(mPoints.get(i).x, mPoints.get(i).y, CORNER_RADIUS, mPaint);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(CORNER_RADIUS);
        mPaint.setTextAlign(Paint.Align.CENTER);
        float dy = CORNER_RADIUS / 3;
        canvas.drawText("X", mPoints.get(0).x, mPoints.get(0).y + dy, mPaint);
        canvas.drawText(ALIGN_LABELS[Math.max(0, Math.min(mAlignIndex, 2))], mPoints.get(1).x, mPoints.get(1).y + dy, mPaint);
        canvas.drawText("\u21bb", mPoints.get(2).x, mPoints.get(2).y + dy, mPaint);
    }

    private boolean near(PointF corner, float x, float y) {
        return Math.hypot(corner.x - x, corner.y - y) <= CORNER_RADIUS * 1.5;
    }

    private PointF center() {
        float x = 0;
        float y = 0;
        for (PointF p : mPoints) {
            x += p.x / 4;
            y += p.y / 4;
        }
        return new PointF(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mTouchListener != null) mTouchListener.onTouchDown(new PointF(x, y));
                if (!hasRect()) return false;
                if (near(mPoints.get(0), x, y)) mTouchMode = MODE_DEL;
                else if (near(mPoints.get(1), x, y)) mTouchMode = MODE_ALIGN;
                else if (near(mPoints.get(2), x, y)) mTouchMode = MODE_ROTATE;
                else mTouchMode = MODE_DRAG;
                mPrev.set(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTouchListener != null && hasRect()) {
                    if (mTouchMode == MODE_DRAG) {
                        mTouchListener.onDrag(new PointF(mPrev.x, mPrev.y), new PointF(x, y));
                    } else if (mTouchMode == MODE_ROTATE) {
                        PointF c = center();
                        double before = Math.hypot(mPrev.x - c.x, mPrev.y - c.y);
                        double after = Math.hypot(x - c.x, y - c.y);
                        // View y points down, canonical y up: a clockwise turn on screen is a negative angle.
                        double angle = Math.toDegrees(Math.atan2(y - c.y, x - c.x) - Math.atan2(mPrev.y - c.y, mPrev.x - c.x));
                        if (before > 0) mTouchListener.onScaleAndRotate((float) (after / before), c, (float) -angle);
                    }
                }
                mPrev.set(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                if (hasRect()) {
                    if (mTouchMode == MODE_DEL && near(mPoints.get(0), x, y)) {
                        if (mTouchListener != null) mTouchListener.onDel();
                    } else if (mTouchMode == MODE_ALIGN && near(mPoints.get(1), x, y)) {
                        if (mAlignClickListener != null) mAlignClickListener.onAlignClick();
                    }
                }
                mTouchMode = MODE_NONE;
                return true;
            default:
                return true;
        }
    }
}
