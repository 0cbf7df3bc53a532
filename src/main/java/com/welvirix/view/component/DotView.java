package com.welvirix.view.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;

import java.util.zip.Inflater;

/**
 * Fills a container with count dot views; the dot at index selectedIndex is selected and each dot
 * gets padding pixels of horizontal padding.
 */
public class DotView {
    private View mContentView;
    private Inflater mInflater;

    public DotView(Context context, ViewGroup viewGroup, int count, int selectedIndex, int padding) {
        // Existing children are cleared first, so building a new DotView on the same group
        // replaces its dots.
        viewGroup.removeAllViews();
        this.mContentView = viewGroup;
        for (int i = 0; i < count; i++) {
            View dot = LayoutInflater.from(context).inflate(R.layout.item_dot, null);
            dot.setSelected(selectedIndex == i);
            dot.setPadding(padding, 0, padding, 0);
            viewGroup.addView(dot);
        }
    }

    public View getView() {
        return this.mContentView;
    }
}
