/*
 * Wraps a PopupWindow that holds the given content at full width. It positions the window by an
 * offset from the anchor and measures the content first, so its height is known before it is
 * drawn.
 */
package com.welvirix.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Shows a row of choices as a full-width popup sitting right above an anchor bar; a touch outside
 * closes it.
 */
public class PopUpDialog {

    private final LinearLayout mContent;
    private final ViewGroup mAnchor;
    private final PopupWindow mWindow;

    public PopUpDialog(LinearLayout content, ViewGroup anchor) {
        mContent = content;
        mAnchor = anchor;
        mWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setOutsideTouchable(true);
    }

    public void show() {
        int width = mAnchor.getRootView().getWidth();
        // The content is measured at the root view's exact width with free height, because its
        // height is needed before the window has laid it out.
        mContent.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // showAsDropDown puts the top of the popup at the anchor's bottom, so moving it up by the
        // anchor height plus the content height puts the popup's bottom on the anchor's top; for a
        // 48 px anchor and 120 px of content the offset is -168.
        mWindow.showAsDropDown(mAnchor, 0, -(mAnchor.getHeight() + mContent.getMeasuredHeight()));
    }

    public void dismiss() {
        mWindow.dismiss();
    }
}
