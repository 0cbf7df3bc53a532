package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Frame around a list or grid that gives the list a draggable fast-scroll thumb; with a
 * FastScrollSectionIndexer adapter the thumb also shows the section labels.
 */
public class CustomFastScrollView extends FrameLayout {

    public CustomFastScrollView(Context context) {
        super(context);
    }

    public CustomFastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof AbsListView) {
            ((AbsListView) child).setFastScrollEnabled(true);
        } else if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof AbsListView) {
                    ((AbsListView) group.getChildAt(i)).setFastScrollEnabled(true);
                }
            }
        }
    }
}
