/*
 * Builds a focusable PopupWindow around a vertical LinearLayout track and adds one centred
 * TextView row per ActionItem. Each row remembers its position at the time it was added. A row
 * click reports the source, that position and the item's action id to the listener, then dismisses
 * the window unless the item is sticky. The style fixed in the constructor picks both the
 * animation and the vertical offset that show uses after measuring the track.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalveren.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Small popup list of ActionItems shown next to an anchor view. POP_UP opens above the anchor
 * (player resolution buttons), DROP_DOWN below it (title bar menus).
 */
public class QuickAction {

    public static final int POP_UP = 1;
    public static final int DROP_DOWN = 2;

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final Context mContext;
    private final int mStyle;
    private final PopupWindow mWindow;
    private final LinearLayout mTrack;
    private final List<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private OnActionItemClickListener mItemClickListener;

    public QuickAction(Context context) {
        this(context, DROP_DOWN);
    }

    public QuickAction(Context context, int style) {
        mContext = context;
        mStyle = style;
        mTrack = new LinearLayout(context);
        mTrack.setOrientation(LinearLayout.VERTICAL);
        mTrack.setBackgroundColor(0xE0202020);
        // The final true makes the window focusable, so it takes touches and key events while it
        // is open.
        mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with the background set just above, this lets a tap outside the list close the
        // window.
        mWindow.setOutsideTouchable(true);
        mWindow.setAnimationStyle(style == POP_UP ? R.style.Animations_PopUpMenu_Center
                : R.style.Animations_PopDownMenu_Center);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    public ActionItem getActionItem(int index) {
        return mActionItems.get(index);
    }

    public void addActionItem(final ActionItem action) {
        // pos is the size before adding, so the first item reports 0. Rows are never removed here,
        // so pos stays the row's index and getActionItem(pos) returns the same item.
        final int pos = mActionItems.size();
        mActionItems.add(action);

        int padH = dp(16), padV = dp(10);
        TextView item = new TextView(mContext);
        item.setText(action.getTitle());
        item.setTextColor(Color.WHITE);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setGravity(Gravity.CENTER);
        item.setPadding(padH, padV, padH, padV);
        Drawable icon = action.getIcon();
        if (icon != null) {
            item.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            item.setCompoundDrawablePadding(dp(8));
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
                }
                if (!action.isSticky()) {
                    mWindow.dismiss();
                }
            }
        });
        mTrack.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Centres the list horizontally on the anchor, above or below it as the style says.
     */
    public void show(View anchor) {
        mTrack.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // This is negative when the list is wider than the anchor, so the list overhangs both
        // sides equally. For example, an anchor of 100 px and a list of 160 px give -30.
        int xoff = (anchor.getWidth() - mTrack.getMeasuredWidth()) / 2;
        // showAsDropDown places the window under the anchor's bottom edge. POP_UP therefore moves
        // it up by the anchor height plus the list height so it sits just above the anchor;
        // heights of 48 and 120 give -168.
        int yoff = mStyle == POP_UP ? -(anchor.getHeight() + mTrack.getMeasuredHeight()) : 0;
        mWindow.showAsDropDown(anchor, xoff, yoff);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 10 dp at density 1.75 is 17.5 and becomes 18.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
