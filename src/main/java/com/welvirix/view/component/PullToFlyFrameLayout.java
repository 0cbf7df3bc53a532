/*
 * Lets a PullToFlyListener take over a touch stream before the children see it. When the
 * listener's onInterceptTouchEvent returns true for this layout and event, the layout intercepts.
 * Otherwise the normal FrameLayout interception decides.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout root that hands swipes to a PullToFlyListener, like PullToFlyRelativeLayout.
 */
public class PullToFlyFrameLayout extends FrameLayout {

    private PullToFlyListener mPullToFlyListener;

    public PullToFlyFrameLayout(Context context) {
        super(context);
    }

    public PullToFlyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullToFlyListener(PullToFlyListener listener) {
        mPullToFlyListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With no listener set, the layout behaves exactly like a plain FrameLayout.
        if (mPullToFlyListener != null && mPullToFlyListener.onInterceptTouchEvent(this, event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }
}
