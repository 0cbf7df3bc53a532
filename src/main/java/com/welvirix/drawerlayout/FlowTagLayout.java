/*
 * Makes one child view per adapter item again whenever the adapter is set or reports a change, and
 * wires each child to a click handler that updates the selection according to the check mode.
 * Measuring and layout share one wrapping rule: tags are placed in adapter order, and a row breaks
 * before a tag that would pass the right edge, unless the row is still empty. Selection lives only
 * in the children's selected state, so every reload loses it unless the adapter supplies it
 * through OnInitSelectedPosition.
 */
package com.welvirix.drawerlayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the adapter's tag views left to right, wrapping to a new row when one is full. In
 * single or multiple checked mode a tap toggles the tag's selected state and reports the selected
 * positions; a tap is reported to the click listener in every mode.
 */
public class FlowTagLayout extends ViewGroup {
	public static final int FLOW_TAG_CHECKED_NONE = 0;
	public static final int FLOW_TAG_CHECKED_SINGLE = 1;
	public static final int FLOW_TAG_CHECKED_MULTI = 2;

	private ListAdapter mAdapter;
	/**
	 * One of the FLOW_TAG_CHECKED constants; any other value toggles nothing in onTagClick but
	 * still reports selections.
	 */
	private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
	private OnTagClickListener mOnTagClickListener;
	private OnTagSelectListener mOnTagSelectListener;
	/**
	 * Any data change reported by the adapter rebuilds all the children.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reloadData();
		}
	};

	public FlowTagLayout(Context context) {
		super(context);
	}

	public FlowTagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTagCheckedMode(int mode) {
		mTagCheckMode = mode;
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	public void setOnTagSelectListener(OnTagSelectListener listener) {
		mOnTagSelectListener = listener;
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistering first stops the old adapter from rebuilding this layout after it has been
		// replaced.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		reloadData();
	}

	private void reloadData() {
		// Every child is discarded and made anew, because getView is given no view to reuse.
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Copied into a final local so that each click listener keeps its own position.
			final int position = i;
			View child = mAdapter.getView(i, null, this);
			if (mAdapter instanceof OnInitSelectedPosition) {
				child.setSelected(((OnInitSelectedPosition) mAdapter).isSelectedPosition(i));
			}
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTagClick(v, position);
				}
			});
			addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private void onTagClick(View view, int position) {
		if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
			// The new state is read before all tags are cleared, so tapping the selected tag
			// leaves none selected, while tapping another tag moves the selection to it.
			boolean select = !view.isSelected();
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setSelected(false);
			}
			view.setSelected(select);
		} else if (mTagCheckMode == FLOW_TAG_CHECKED_MULTI) {
			view.setSelected(!view.isSelected());
		}
		if (mOnTagClickListener != null) {
			mOnTagClickListener.onItemClick(this, view, position);
		}
		// Positions are gathered by child index, which matches the adapter position because
		// children are added in adapter order.
		if (mTagCheckMode != FLOW_TAG_CHECKED_NONE && mOnTagSelectListener != null) {
			List<Integer> selected = new ArrayList<Integer>();
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i).isSelected()) {
					selected.add(i);
				}
			}
			mOnTagSelectListener.onItemSelect(this, selected);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Row width inside the padding; with 300 px and 10 px of padding on each side, tags 120,
		// 120 and 100 px wide give rows of 240 and 100 px.
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With an UNSPECIFIED width there is no limit, so all tags go in one row.
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			// The lineWidth > 0 test stops a tag wider than the row from leaving an empty row
			// before it; such a tag gets a row of its own.
			if (bounded && lineWidth > 0 && lineWidth + cw > maxWidth) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// resolveSize keeps the result within the limits the parent gave.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Breaks rows against the width actually laid out rather than the measure spec, by the
		// same rule as onMeasure; here x > getPaddingLeft() plays the role of lineWidth > 0.
		int right = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + cw > right) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			child.layout(x, y, x + cw, y + ch);
			x += cw;
			lineHeight = Math.max(lineHeight, ch);
		}
	}
}
