/*
 * Turns every child added to the layout into a toggle for the whole menu. A click reports the
 * current status to the listener, flips the one status field that all children share, and then
 * shows or hides every child after the first to match. A child added while the menu is closed is
 * hidden at once, and the first child is always left visible.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Pop-up menu laid out as a LinearLayout: the first child is the menu button and the other
 * children are the items, shown only while the menu is open. Any click toggles the menu; the
 * listener gets the state from before the click.
 */
public class PopUpLinearLayout extends LinearLayout {

    public enum Status {
        OPEN, CLOSE
    }

    public interface OnPopMenuItemClickListener {
        void onClick(View view, Status curStatus);
    }

    private Status mStatus = Status.CLOSE;
    private OnPopMenuItemClickListener mListener;

    private final OnClickListener mChildClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Status cur = mStatus;
            if (mListener != null) {
                mListener.onClick(v, cur);
            }
            mStatus = cur == Status.OPEN ? Status.CLOSE : Status.OPEN;
            // Visibility changes only after the listener returns, so during the callback the items
            // still show the old state.
            updateItems();
        }
    };

    public PopUpLinearLayout(Context context) {
        super(context);
    }

    public PopUpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPopMenuItemClickListener(OnPopMenuItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Replaces any click listener the child already had, so added items need no extra wiring
        // to toggle the menu.
        child.setOnClickListener(mChildClick);
        updateItems();
    }

    private void updateItems() {
        // Starting at index 1 keeps the menu button out of the loop, so the button is never
        // hidden.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(mStatus == Status.OPEN ? View.VISIBLE : View.GONE);
        }
    }
}
