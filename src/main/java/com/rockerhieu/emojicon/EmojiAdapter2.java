/*
 * Fills a grid with one centered emoji per cell, reusing a recycled cell when the grid offers one.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Grid adapter of EmojiconGridBar: one emoji per cell.
 */
public class EmojiAdapter2 extends ArrayAdapter<Emojicon> {

    public EmojiAdapter2(Context context, Emojicon[] data) {
        // Resource id 0 is passed because getView below builds its own views and never inflates a
        // layout.
        super(context, 0, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            // Gravity and text size are set only on new cells; a recycled cell keeps them and only
            // gets new text.
            tv = new EmojiconTextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        }
        tv.setText(getItem(position).getEmoji());
        return tv;
    }
}
