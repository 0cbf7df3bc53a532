/*
 * Wraps a list of items for a list view and surrounds them with optional header rows, either one
 * empty-view row or the data rows, an optional loading-more row, and footer rows, in that order.
 * getCount, getItemViewType and getView all derive positions from the same counts, so they must
 * change together. Subclasses build only the data rows through getItemView. Header, footer, empty
 * and loading rows come from OnGetViewListener callbacks. receiveList replaces the data, the total
 * and the indexer together and redraws.
 */
package com.welvirix.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFunctionAdapter<T> extends ChoiceBaseAdapter {
	
	private static final String TAG = "BaseFunctionAdapter";
	
	private FastScrollSectionIndexer sectionIndexer;
	
	/**
	 * Replaced by reference in receiveList and may become null, so every reader checks for null
	 * first.
	 */
	private List<T> mData = new ArrayList<T>();
	
	/**
	 * Expected full size of the list. While the held list is shorter, a loading-more row is shown.
	 */
	private int totalNumber = 0;

	private List<OnGetViewListener> mAddHeadViews = new ArrayList<OnGetViewListener>();
	private List<OnGetViewListener> mAddBottomViews = new ArrayList<OnGetViewListener>();
	private OnGetViewListener mGetLoadingMoreView = null;
	private OnGetViewListener mGetEmptyView = null;

	private static final int VIEWTYPE_HEADER = 0;
	private static final int VIEWTYPE_ITEM = 1;
	private static final int VIEWTYPE_EMPTYVIEW = 2;
	private static final int VIEWTYPE_LOADINGMORE = 3;
	private static final int VIEWTYPE_BOTTOM = 4;
	private static final int VIEWTYPE_COUNT = 5;
	
	private OnLastItemShowListener mOnLastItemShowListener = null;
	
	public void setOnLastItemShowListener(OnLastItemShowListener mOnLastItemShowListener) {
		this.mOnLastItemShowListener = mOnLastItemShowListener;
	}

    public final T getItem(int i) {
		// Adapter positions count headers, so the header count is subtracted first. With 2
		// headers, position 2 returns element 0, and header, footer or loading positions return
		// null.
		int pos = i - mAddHeadViews.size();
		if (pos >= 0 && mData != null && pos < mData.size())
			return mData.get(pos);
		return null;
	}
	
	public void setLoadingMoreView(OnGetViewListener listener) {
		this.mGetLoadingMoreView = listener;
	}
	
	/**
	 * 增加头部视图，插在数组开头部，即会在最上面显示
     * @param listener
     */
	public void addHeaderView(OnGetViewListener listener) {
		// Each new header goes to index 0, so the most recently added header shows first. getView
		// looks headers up by raw position.
		mAddHeadViews.add(0, listener);
	}
	
	/**
	 * 增加底部视图，插在数组末尾，即会在最底下显示
     * @param listener
     */
	public void addBottomView(OnGetViewListener listener) {
		mAddBottomViews.add(listener);
	}

	public void setEmptyView(OnGetViewListener listener) {
		this.mGetEmptyView = listener;
	}

	public void receiveList(List<T> newList, int totalNumber, FastScrollSectionIndexer sectionIndexer) {
		this.totalNumber = totalNumber;
		mData = newList;
		this.sectionIndexer = sectionIndexer;
		notifyDataSetChanged();
	}
	
	private int getAllSideViewCount() {
		return (checkLoadingMoreIsNeeded() ? 1 : 0) + mAddHeadViews.size() + mAddBottomViews.size();
	}
	
	private boolean checkLoadingMoreIsNeeded() {
		// Loading-more appears only when a view for it was supplied and fewer items are held than
		// totalNumber.
		if (mGetLoadingMoreView != null && mData != null && mData.size() < totalNumber) {
			return true;
		}
		else
			return false;
	}
	
	private boolean checkEmptyViewIsNeeded() {
		if (mGetEmptyView != null && (mData == null || mData.size() == 0)) {
			return true;
		}
		else
			return false;
	}
	
	public final int getHeadViewCount() {
		return mAddHeadViews.size();
	}
	
	@Override
	public final int getCount() {
		int size = 0;
		size += getAllSideViewCount();
		// The empty view replaces the data rows rather than adding to them, so an empty list with
		// an empty view counts as one row.
		if (checkEmptyViewIsNeeded()) {
			size++;
		}
		else if (mData != null) {
			size += mData.size();
		}
		return size;
	}

	@Override
	public final int getViewTypeCount() {
		return VIEWTYPE_COUNT;
	}
	
	@Override
	public final int getItemViewType(int position) {
		// Example: 2 headers, 3 items, totalNumber 10, a loading view and 1 footer give a count of
		// 7. Position 5 (7-1-1) is loading-more, 6 is footer, 2 to 4 are items and 0 to 1 are
		// headers.
		if (position == getCount() - 1 - mAddBottomViews.size() && checkLoadingMoreIsNeeded()) {
			return VIEWTYPE_LOADINGMORE;
		}
		else if (position > getCount() - 1 - mAddBottomViews.size()) {
			return VIEWTYPE_BOTTOM;
		}
		else if (position == mAddHeadViews.size() && checkEmptyViewIsNeeded()) {
			return VIEWTYPE_EMPTYVIEW ;
		}
		else if (position < mAddHeadViews.size()) {
			return VIEWTYPE_HEADER;
		}
		else
			return VIEWTYPE_ITEM;
	}
	
	@Override
	public final long getItemId(int position) {
		// Ids are plain positions, so they change whenever rows shift.
		return position;
	}

	abstract public View getItemView(View convertView, ViewGroup parent, T item, FastScrollSectionIndexer sectionIndexer, int position);
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View ret = null;
		switch (getItemViewType(position)) {
		case VIEWTYPE_LOADINGMORE:
			ret = this.mGetLoadingMoreView.onGetView(position, convertView, parent);
			break;
		case VIEWTYPE_HEADER:
			ret = this.mAddHeadViews.get(position).onGetView(position, convertView, parent);
			break;
		case VIEWTYPE_ITEM:
			ret = getItemView(convertView, parent, getItem(position), this.sectionIndexer, position);
			break;
		case VIEWTYPE_EMPTYVIEW:
			ret = this.mGetEmptyView.onGetView(position, convertView, parent);
			break;
		case VIEWTYPE_BOTTOM:
		{
			// Subtracts the index of the first footer row. In the example above, position 6 minus
			// (7 - 1) gives footer index 0, which is also what the listener receives.
			int realPosition = position - (getCount() - mAddBottomViews.size());
			ret = this.mAddBottomViews.get(realPosition).onGetView(realPosition, convertView, parent);
		}
		}
		
		// Fires whenever the final row is built, whether it is a data, loading or footer row, and
		// again each time that row is rebuilt.
		if (position == getCount() - 1 && mOnLastItemShowListener != null) {
			mOnLastItemShowListener.onLastItemShow();
		}
		
		return ret;
	}
	
	public static interface OnGetViewListener {
		public View onGetView(int position, View convertView, ViewGroup parent);
	}
	
	public static interface OnLastItemShowListener {
		public void onLastItemShow();
	}
}
