/*
 * Gives a PullToFlyListener first say over a touch stream passing through this layout. A true
 * answer from the listener makes the layout intercept the stream; otherwise the normal
 * LinearLayout interception decides.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * LinearLayout root that hands swipes to a PullToFlyListener, like PullToFlyRelativeLayout.
 */
public class PullToFlyLinearLayout extends LinearLayout {

    private PullToFlyListener mPullToFlyListener;

    public PullToFlyLinearLayout(Context context) {
        super(context);
    }

    public PullToFlyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullToFlyListener(PullToFlyListener listener) {
        mPullToFlyListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With no listener set, nothing is intercepted beyond what LinearLayout itself would
        // intercept.
        if (mPullToFlyListener != null && mPullToFlyListener.onInterceptTouchEvent(this, event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }
}
