/*
 * Lets an optional PullToFlyListener see every event passing through this layout's interception
 * step before the children do. A true result steals the gesture; otherwise normal RelativeLayout
 * interception applies.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class PullToFlyRelativeLayout extends RelativeLayout {

    private PullToFlyListener mPullToFlyListener;

    public PullToFlyRelativeLayout(Context context) {
        super(context);
        mPullToFlyListener = null;
    }

    public PullToFlyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullToFlyListener = null;
    }

    public void setOnPullToFlyListener(PullToFlyListener listener) {
        mPullToFlyListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mPullToFlyListener != null) {
            // The listener only returns its callback's result on ACTION_UP, so children still
            // receive the down and moves before any interception.
            if (mPullToFlyListener.onInterceptTouchEvent(this, event)) return true;
        }
        return super.onInterceptTouchEvent(event);
    }


}
