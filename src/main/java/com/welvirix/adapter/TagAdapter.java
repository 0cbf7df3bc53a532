/*
 * Holds a list of items and turns each into a text chip built in code. Chips change their look
 * only through the view's selected state, by way of a state-list background and text color.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvirix.drawerlayout.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags for a FlowTagLayout, each drawn as a rounded text chip that turns orange while selected;
 * no tag starts selected.
 */
public class TagAdapter<T> extends BaseAdapter implements OnInitSelectedPosition {

    /**
     * Opaque orange and grey ARGB colors, each used for both the outline and the text.
     */
    private static final int SELECTED = 0xFFF1890D;
    private static final int NORMAL = 0xFF8A8A8A;

    private final Context mContext;
    private final List<T> mDataList = new ArrayList<T>();

    public TagAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            // Sizes are dp converted to pixels: at density 2 the padding is 24 by 10 px, the
            // corner radius 28 px and the outline 2 px.
            float density = mContext.getResources().getDisplayMetrics().density;
            int padH = (int) (12 * density), padV = (int) (5 * density);
            tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tv.setPadding(padH, padV, padH, padV);
            StateListDrawable bg = new StateListDrawable();
            // The selected entry must come before the empty state set, because a state list uses
            // the first entry that matches and the empty set matches every state.
            bg.addState(new int[]{android.R.attr.state_selected}, chip(density, SELECTED));
            bg.addState(new int[]{}, chip(density, NORMAL));
            tv.setBackground(bg);
            tv.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{SELECTED, NORMAL}));
        }
        // String.valueOf shows a null item as the text null rather than failing.
        tv.setText(String.valueOf(mDataList.get(position)));
        return tv;
    }

    private static GradientDrawable chip(float density, int color) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(14 * density);
        // Only an outline is drawn; the chip has no fill color.
        d.setStroke((int) density, color);
        return d;
    }

    /**
     * Appends the items to the tags already shown.
     */
    public void onlyAddAll(List<T> datas) {
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Replaces all tags with the items.
     */
    public void clearAndAddAll(List<T> datas) {
        mDataList.clear();
        onlyAddAll(datas);
    }

    @Override
    public boolean isSelectedPosition(int position) {
        return false;
    }
}
