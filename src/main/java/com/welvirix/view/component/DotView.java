package com.welvirix.view.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;

import java.util.zip.Inflater;

/**
 * Fills a container with i dot views; the dot at index i2 is selected and each dot gets i3 pixels
 * of horizontal padding.
 */
public class DotView {
    private View mContentView;
    private Inflater mInflater;

    public DotView(Context context, ViewGroup viewGroup, int i, int i2, int i3) {
        // Existing children are cleared first, so building a new DotView on the same group
        // replaces its dots.
        viewGroup.removeAllViews();
        this.mContentView = viewGroup;
        for (int i4 = 0; i4 < i; i4++) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_dot, null);
            inflate.setSelected(i2 == i4);
            inflate.setPadding(i3, 0, i3, 0);
            viewGroup.addView(inflate);
        }
    }

    public View getView() {
        return this.mContentView;
    }
}
