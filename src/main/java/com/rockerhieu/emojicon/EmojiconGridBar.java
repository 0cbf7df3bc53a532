/*
 * Shows a fixed array of emojicons in a grid and reports taps to one listener. createView reuses
 * the given root view or inflates the grid layout, puts an EmojiAdapter2 over the array, and
 * registers this object as the grid's click handler. onItemClick looks up the tapped position
 * through the adapter and passes that emojicon to the listener.
 */
package com.rockerhieu.emojicon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridBar implements AdapterView.OnItemClickListener {

    private Emojicon[] mData;
    private OnEmojiconClickedListener mOnEmojiconClickedListener;

    public static interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    public EmojiconGridBar(Emojicon[] emojicons, OnEmojiconClickedListener listener) {
        mData = emojicons;
        mOnEmojiconClickedListener = listener;
    }

	/**
	 * A non-null rootView must already contain Emoji_GridView. Each call attaches a new adapter
	 * over the same array.
	 */
	public View createView(View rootView, Context context) {
		if (rootView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			rootView = inflater.inflate(R.layout.emojicon_grid, null);
		}
		GridView gridView = (GridView) rootView.findViewById(R.id.Emoji_GridView);

        
		gridView.setAdapter(new EmojiAdapter2(rootView.getContext(), mData));
		gridView.setOnItemClickListener(this);
		return rootView;
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a null listener, taps are ignored.
        if (mOnEmojiconClickedListener != null) {
            // The item comes from the grid's adapter, which is why it is cast back to Emojicon.
            mOnEmojiconClickedListener.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
        }
    }
}
