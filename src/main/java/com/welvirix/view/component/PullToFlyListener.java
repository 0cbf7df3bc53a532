/*
 * Turns a touch sequence into a swipe direction and hands it to the subclass callback. An owning
 * view feeds it intercepted events. A down records the start point, and an up measures how far the
 * touch moved. The callback's boolean result becomes the return value, which decides whether the
 * gesture is intercepted.
 */
package com.welvirix.view.component;

import android.view.MotionEvent;
import android.view.View;

public abstract class PullToFlyListener {
    private static final String TAG = "PullToFlyListener";
    /**
     * Measured in the raw pixel coordinates of MotionEvent, not dp; one axis must move strictly
     * more than 80 for the sequence to count.
     */
    private static final float EFFECT_DISTANCE = 80.0f;

    public static final int FLY_TO_LEFT = 0;
    public static final int FLY_TO_RIGHT = 1;
    public static final int FLY_TO_BOTTOM = 2;
    public static final int FLY_TO_TOP = 3;

    /**
     * A value of -1 means no start point is pending; the swipe path resets both, so a later up
     * without a new down reports nothing.
     */
    private float mLastX = -1;
    private float mLastY = -1;

    public abstract boolean onPullToFlylistener(int flag);

    public boolean onInterceptTouchEvent(View view, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mLastX != -1 && mLastY != -1) {
                    float x = ev.getX() - mLastX;
                    float y = ev.getY() - mLastY;
                    if (Math.abs(x) > EFFECT_DISTANCE || Math.abs(y) > EFFECT_DISTANCE) {
                        mLastX = mLastY = -1;
                        // The larger axis decides and ties go vertical; e.g. dx=-120, dy=50
                        // reports FLY_TO_LEFT, while dx=90, dy=-90 reports FLY_TO_TOP.
                        if (Math.abs(x) > Math.abs(y)) {
                            if (x > 0) {
                                // a pull to the right is not reported
                                break;
                            } else {
                                return onPullToFlylistener(FLY_TO_LEFT);
                            }
                        } else {
                            if (y > 0) {
                                return onPullToFlylistener(FLY_TO_BOTTOM);
                            } else {
                                return onPullToFlylistener(FLY_TO_TOP);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

}
