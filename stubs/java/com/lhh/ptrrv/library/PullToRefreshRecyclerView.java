// Stand-in for lhh's PullToRefreshRecyclerView (not available from a registry): a SwipeRefreshLayout
// holding a RecyclerView that asks for more items when the last one comes into view.
package com.lhh.ptrrv.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class PullToRefreshRecyclerView extends SwipeRefreshLayout {
	public interface PagingableListener {
		void onLoadMoreItems();
	}

	private final RecyclerView mRecyclerView;
	private PagingableListener mPagingableListener;
	private boolean mLoading;
	private boolean mHasMoreItems = true;

	public PullToRefreshRecyclerView(Context context) {
		this(context, null);
	}

	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRecyclerView = new RecyclerView(context);
		addView(mRecyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				if (mPagingableListener == null || mLoading || !mHasMoreItems || isRefreshing())
					return;
				RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
				RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
				if (!(lm instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0)
					return;
				if (((LinearLayoutManager) lm).findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
					mLoading = true;
					mPagingableListener.onLoadMoreItems();
				}
			}
		});
	}

	public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
		mRecyclerView.setLayoutManager(layoutManager);
	}

	public void setAdapter(RecyclerView.Adapter<?> adapter) {
		mRecyclerView.setAdapter(adapter);
	}

	public void setPagingableListener(PagingableListener listener) {
		mPagingableListener = listener;
	}

	public void setSwipeEnable(boolean enable) {
		setEnabled(enable);
	}

	public void setOnRefreshComplete() {
		setRefreshing(false);
	}

	public void onFinishLoading(boolean hasMoreItems, boolean needSetSelection) {
		mLoading = false;
		mHasMoreItems = hasMoreItems;
	}
}
