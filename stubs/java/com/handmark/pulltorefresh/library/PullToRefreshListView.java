// Stand-in for Android-PullToRefresh's PullToRefreshListView (not available from a registry), with
// this app's fork additions: an indexer listener fed from list scrolls and setIndexerSection.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {
	public interface OnIndexerListener {
		void onIndexer(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private OnIndexerListener mOnIndexerListener;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}

	public void setOnIndexerListener(OnIndexerListener listener) {
		mOnIndexerListener = listener;
	}

	public void setIndexerSection(int position) {
		getRefreshableView().setSelection(position);
	}

	@Override
	void onListScroll(AbsListView view, int first, int visible, int total) {
		if (mOnIndexerListener != null)
			mOnIndexerListener.onIndexer(view, first, visible, total);
	}

	@Override
	public void setVerticalScrollBarEnabled(boolean enabled) {
		super.setVerticalScrollBarEnabled(enabled);
		if (getRefreshableView() != null)
			getRefreshableView().setVerticalScrollBarEnabled(enabled);
	}

	@Override
	public void setHorizontalScrollBarEnabled(boolean enabled) {
		super.setHorizontalScrollBarEnabled(enabled);
		if (getRefreshableView() != null)
			getRefreshableView().setHorizontalScrollBarEnabled(enabled);
	}
}
