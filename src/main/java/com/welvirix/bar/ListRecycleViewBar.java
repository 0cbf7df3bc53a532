/*
 * Keeps the loaded items in dataProvider and the server-reported total in mDataCnt, and turns the
 * base bar's callbacks into paged loads. Subclasses implement absLoadData(startIndex) and answer
 * through onFetchData. onFetchData merges the page at its offset, updates the async helper's
 * status and visibility, and pushes the list to the adapter via receviceList. A refresh sets
 * isRefreshAllData so that the next page at offset 0 clears the old items before merging.
 * requestMoreData shows the end hint instead of loading once the list size equals the total.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.View;

import com.welvirix.adapter.FastScrollSectionIndexer;
import com.welvirix.uihelper.DefaultListAsyncHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class ListRecycleViewBar<T> extends ListRecycleViewBaseBar<T> {

	List<T> dataProvider = null;
	FastScrollSectionIndexer mIndexer;
	/**
	 * Total item count from the last successful fetch, compared with dataProvider.size() to tell
	 * whether more pages exist.
	 */
	private int mDataCnt = 0;
	private boolean isInitailData = false;
	private boolean isRefreshAllData = false;
	private OnRefreshAllDataListener mOnRefreshAllDataListener;

	public void setOnRefreshAllDataListener(OnRefreshAllDataListener listener) {
		mOnRefreshAllDataListener = listener;
	}

	public void replaceItem(T t, T newT) {
		// Matches by equals; if the item is missing nothing is replaced, but the adapter is still
		// notified.
		int index = dataProvider.indexOf(t);
		if (index != -1) {
			dataProvider.set(index, newT);
		}
		notifyDataSetChanged();
	}

	public List<T> getAllData() {
		// Returns a copy, so changes to it do not touch the list the adapter shows.
		List<T> list = new ArrayList<T>();
		list.addAll(dataProvider);
		return list;
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param style
	 *            STYLE_PULL_TO_REFRESH|...
	 */
	public ListRecycleViewBar(Context context, int style) {
		super(context, style);
		// The super constructor has already built the views; the list and the default status
		// helper are only created after it returns.
		dataProvider = new ArrayList<T>();
		setAsyncHelper(new DefaultListAsyncHelper(context));
	}

	public ListRecycleViewBar(Context context) {
		this(context, STYLE_PULL_TO_REFRESH | STYLE_SHOW_END_HINT);
	}

	@Override
	public View getContentView() {
		return super.getContentView();
	}

	/**
	 * 请在fragment的生命周期为此界面加载数据
	 */
	public void initData() {
		// The first call loads from offset 0 without the loading status and shows the refresh
		// spinner; later calls just redraw the current data.
		if (!isInitailData) {
			isInitailData = true;
			loadData(0, false);
			getLv_list().setRefreshing(true);
		} else {
			notifyDataSetChanged();
		}
	}

	protected void clearData() {
		mDataCnt = 0;
		this.dataProvider.clear();
		asyncHelper.setAsyncStatus(4);
		receviceList(dataProvider, 0, mIndexer);
	}

	public void removeData(T needRemoveDat) {
		boolean isRemove = this.dataProvider.remove(needRemoveDat);
		if (isRemove) {
			--mDataCnt;
			if (this.dataProvider.size() == 0) {
				asyncHelper.setAsyncStatus(4);
			}
			receviceList(dataProvider, 0, mIndexer);
		}

	}

	/**
	 * 刷新列表
	 * 
	 * @param useLoading
	 *            是否显示加载状态
	 */
	public void refreshAllData(boolean useLoading) {
		isInitailData = true;
		isRefreshAllData = true;
		loadData(0, useLoading);
		if (mOnRefreshAllDataListener != null) {
			mOnRefreshAllDataListener.beforeRefreshAllData();
		}
	}

	@Override
	public void refreshAllData() {
		refreshAllData(false);
	}

	@Override
	public void requestMoreData() {
		// For example, with 20 of a total of 57 loaded, this loads from offset 20; with 57 of 57
		// it shows the end hint instead.
		if (dataProvider.size() == mDataCnt) {
			showListEndHint();
		} else {
			loadData(dataProvider.size());
		}
	}

	private void loadData(int startIndex) {
		loadData(startIndex, true);
	}

	private void loadData(int startIndex, boolean needLoading) {
		if (asyncHelper != null) {
			// The status view is only shown while there is no data, so loading a page over
			// existing items does not cover the list.
			if (dataProvider.size() == 0) {
				asyncHelper.setVisiable(View.VISIBLE);
			} else {
				asyncHelper.setVisiable(View.GONE);
			}
			if (needLoading) {
				asyncHelper.setAsyncStatus(1);
			}
		}
		absLoadData(startIndex);
	}

	@Override
	protected void refreshListByManualPull() {
		asyncHelper.setAsyncStatus(5);
		refreshAllData();

	}

	public void onFetchData(int errorCode, List<T> added, int startIndex,
			int count, FastScrollSectionIndexer indexer) {
		// 1 表示获取成功
		if (errorCode == 1) {
			// A page starting past the end would leave a gap; it is a stale page and is ignored.
			if (startIndex > dataProvider.size()) {
				return;
			}
			// Pages are written by position: with 20 items held, a page at offset 10 with 15 items
			// overwrites positions 10 to 19 and appends five more, giving 25.
			mDataCnt = count;
			if (isRefreshAllData) {
				// Old data is only dropped when the first page of a refresh arrives, so the
				// previous list stays visible until then.
				if (startIndex == 0) {
					dataProvider.clear();
					isRefreshAllData = false;
					if (mOnRefreshAllDataListener != null)
						mOnRefreshAllDataListener.afterRefreshAllData();
				}
			}
			if (asyncHelper != null) {
				asyncHelper.setAsyncStatus(2);
			}
			for (int i = 0; i < added.size(); i++) {
				T cur = added.get(i);
				int curIndex = i + startIndex;
				if (curIndex < this.dataProvider.size()) {
					dataProvider.set(curIndex, cur);
				} else {
					dataProvider.add(cur);
				}
			}
			if (dataProvider.size() == 0 && asyncHelper != null) {
				asyncHelper
						.setAsyncStatus(4);
			}
		} else {
			// On failure the list keeps its data, and it is still passed to the adapter below with
			// the given count.
			if (asyncHelper != null) {
				asyncHelper.setAsyncStatus(3);
			}
		}
		if (asyncHelper != null) {
			if (dataProvider.size() == 0) {
				asyncHelper.setVisiable(View.VISIBLE);
			} else {
				asyncHelper.setVisiable(View.GONE);
			}
		}

		mIndexer = indexer;
		receviceList(dataProvider, count, indexer);
	}

	protected abstract void absLoadData(int startIndex);

	public interface OnRefreshAllDataListener {
		public void beforeRefreshAllData();

		public void afterRefreshAllData();
	}

}
