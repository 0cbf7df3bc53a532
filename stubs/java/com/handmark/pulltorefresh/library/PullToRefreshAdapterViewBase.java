// Stand-in for Android-PullToRefresh's PullToRefreshAdapterViewBase (not available from a registry):
// pull readiness from the list position, last-item-visible and scroll listeners, adapter delegation.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private AbsListView.OnScrollListener mOnScrollListener;
	private boolean mLastItemVisible;

	public PullToRefreshAdapterViewBase(Context context) {
		this(context, null);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null)
					mOnLastItemVisibleListener.onLastItemVisible();
				if (mOnScrollListener != null)
					mOnScrollListener.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				mLastItemVisible = total > 0 && first + visible >= total - 1;
				onListScroll(view, first, visible, total);
				if (mOnScrollListener != null)
					mOnScrollListener.onScroll(view, first, visible, total);
			}
		});
	}

	void onListScroll(AbsListView view, int first, int visible, int total) {
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		getRefreshableView().setOnTouchListener(l);
	}

	/**
	 * Unlike the Android-PullToRefresh library, which also accepts first position 1 (room for a
	 * header), compares the first child's top with the list's own top, and answers false when no
	 * child is laid out, this stub needs position 0, uses the top padding, and answers true with
	 * no children.
	 */
	@Override
	protected boolean isReadyForPullStart() {
		T list = getRefreshableView();
		if (list.getAdapter() == null || list.getAdapter().isEmpty() || list.getChildCount() == 0)
			return true;
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T list = getRefreshableView();
		int count = list.getCount();
		if (list.getAdapter() == null || count == 0 || list.getChildCount() == 0)
			return true;
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() == count - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
