/*
 * Uses the same row layout as the list-view adapter on a RecyclerView adapter: headers, then
 * either the data rows or one empty-view row, then loading-more, then footers. getItemCount and
 * getItemViewType share those counts. onBindViewHolder passes subclasses the row's data element,
 * which is null for side rows. getView builds side rows through the OnGetViewListener callbacks
 * and returns null for data rows. Subclasses supply the holders and bind them through the abstract
 * three-argument onBindViewHolder.
 */
package com.welvirix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleFunctionAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final String TAG = "BaseFunctionAdapter";
	
	private FastScrollSectionIndexer sectionIndexer;
	
	private List<T> mData = new ArrayList<T>();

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
		// Subtracts the header count so that adapter position maps to list index. Positions
		// outside the data range return null.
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
		// Inserting at index 0 shows the latest header first, and getView fetches headers by raw
		// position.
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
		// Sends a full data-set change, so every row is rebound after each replacement.
		notifyDataSetChanged();
	}
	
	private int getAllSideViewCount() {
		return (checkLoadingMoreIsNeeded() ? 1 : 0) + mAddHeadViews.size() + mAddBottomViews.size();
	}

    @Override
    public int getItemCount() {
        // Includes side rows, so RecyclerView reserves positions for headers, footers, the empty
        // row and the loading row.
        return getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Side-row positions get a null item here, so the subclass has to check the view type
        // before using it.
        onBindViewHolder(holder, getItem(position), position);
    }

    private boolean checkLoadingMoreIsNeeded() {
		// Needs a loading view and fewer held items than totalNumber. A null list never shows
		// loading-more.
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
	
	public final int getCount() {
		int size = 0;
		size += getAllSideViewCount();
		if (checkEmptyViewIsNeeded()) {
			// An empty or null list with an empty view set takes exactly one row instead of data
			// rows.
			size++;
		}
		else if (mData != null) {
			size += mData.size();
		}
		return size;
	}

	
	public final int getItemViewType(int position) {
		// Example: 1 header, an empty list with an empty view, totalNumber 5, a loading view and
		// no footers give a count of 3. Position 2 is loading-more, 1 is the empty view and 0 is
		// the header.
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
	
	public final long getItemId(int position) {
		// Ids equal positions, so they are not stable across data changes.
		return position;
	}

	public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, T item, int position);
	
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
			// Data rows get no view from this method and leave ret null.
			break;
		case VIEWTYPE_EMPTYVIEW:
			ret = this.mGetEmptyView.onGetView(position, convertView, parent);
			break;
		case VIEWTYPE_BOTTOM:
		{
			// Footer index is the position minus the first footer position. With a count of 7 and
			// 1 footer, position 6 maps to index 0.
			int realPosition = position - (getCount() - mAddBottomViews.size());
			ret = this.mAddBottomViews.get(realPosition).onGetView(realPosition, convertView, parent);
		}
		}

		// Called whenever the last row is requested here, even if that row is a footer or the
		// loading row.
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
