/*
 * Keeps the rows of a paged grid in one list and merges fetched pages into it at their offsets.
 * initData triggers the first load only once. requestMoreData either asks for the next offset or
 * shows the end hint when the stored total is reached. refreshAllData reloads from zero but clears
 * the old rows only when the first page arrives. Subclasses implement absLoadData and answer
 * through onFetchData, which also sets the async helper's status and visibility and passes the
 * list on to receviceList.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.View;

import com.welvirix.adapter.FastScrollSectionIndexer;
import com.welvirix.uihelper.DefaultListAsyncHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格列表栏 
 */
public abstract class GridBar<T> extends GridBaseBar<T> {
    List<T> dataProvider = null;
    FastScrollSectionIndexer mIndexer;
    private OnRefreshAllDataListener mOnRefreshAllDataListener;

    /**
     * Total row count reported by the last successful fetch. requestMoreData compares it with the
     * rows held to decide whether anything is left, and removeData lowers it by one per removed
     * row.
     */
    private int mDataCnt = 0;
    private boolean isInitailData = false;
    private boolean isRefreshAllData = false;

    public GridBar(Context context, int numOfColumns, int horizontalSpacing) {
	super(context, numOfColumns, horizontalSpacing);
	dataProvider = new ArrayList<T>();
	setAsyncHelper(new DefaultListAsyncHelper(context));
    }

    public void setOnRefreshAllDataListener(OnRefreshAllDataListener l) {
	mOnRefreshAllDataListener = l;
    }

    /**
     * 替换列表中的Item，不会删除远程数据
     */
    public void replaceItem(T old, T n) {
	// indexOf uses equals, so only the first matching row is replaced. The grid is redrawn even
	// when nothing matches.
	int index = dataProvider.indexOf(old);
	if (index != -1) {
	    dataProvider.set(index, n);
	}
	notifyDataSetChanged();
    }

    public List<T> getAllData() {
	// Returns a new list, so callers can change it without touching the grid's own rows.
	List<T> alldata = new ArrayList<T>();
	alldata.addAll(dataProvider);
	return alldata;
    }

    public GridBar(Context context, int numOfColumns) {
	this(context, numOfColumns, 3);
    }

    public GridBar(Context context) {
	this(context, 3);
    }

    public View getContentView() {
	return super.getContentView();
    }

    public void initData() {
	// Only the first call loads; later calls just redraw the rows already held.
	if (!isInitailData) {
	    isInitailData = true;
	    loadData(0);
	} else {
	    notifyDataSetChanged();
	}
    }

    protected void clearData() {
	mDataCnt = 0;
	dataProvider.clear();
	asyncHelper.setAsyncStatus(4);
	receviceList(dataProvider, 0, mIndexer);
    }

    public void removeData(T data) {
	if (dataProvider.remove(data)) {
	    mDataCnt--;
	    if (dataProvider.size() == 0) {
		asyncHelper.setAsyncStatus(4);
	    }
	    receviceList(dataProvider, 0, mIndexer);
	}
    }

    @Override
    public void refreshAllData() {
	// isRefreshAllData keeps the old rows until the page at offset 0 comes back. The before
	// callback runs after the load request has been issued.
	isInitailData = true;
	isRefreshAllData = true;
	loadData(0);
	if (mOnRefreshAllDataListener != null) {
	    mOnRefreshAllDataListener.beforeRefreshAllData();
	}
    }

    @Override
    public void requestMoreData() {
	// With 15 rows held and a total of 15, nothing is fetched. With a total of 40, the next
	// request starts at offset 15.
	if (dataProvider.size() == mDataCnt) {
	    // no more data.
	    showListEndHint();
	} else {
	    loadData(dataProvider.size());
	}
    }

    private void loadData(int offset) {
	if (asyncHelper != null) {
	    // The helper is visible only while the grid is empty, and it is set to status 1 before
	    // every load.
	    if (dataProvider.size() == 0) {
		asyncHelper.setVisiable(View.VISIBLE);
	    } else {
		asyncHelper.setVisiable(View.GONE);
	    }
	    asyncHelper.setAsyncStatus(1);
	}
	absLoadData(offset);
    }

    @Override
    protected void refreshListByManualPull() {
	asyncHelper.setAsyncStatus(5);
	refreshAllData();
    }

    /**
     * fetch datas from network asychronizly
     */
    protected abstract void absLoadData(int offset);

    /**
     * callback when listener get list's data
     */
    public void onFetchData(int result, List<T> data, int datacnt_offset,
	    int total_cnt, FastScrollSectionIndexer indexer) {

	if (result == 1) {
	    // The offset may not leave a gap after the current rows; a larger offset is a stale page and is ignored.
	    if (datacnt_offset > dataProvider.size()) {
		return;
	    }
	    mDataCnt = total_cnt;
	    // Clearing waits for a successful first page, so a failed refresh leaves the old rows in
	    // place.
	    if (isRefreshAllData && datacnt_offset == 0) {
		dataProvider.clear();
		isRefreshAllData = false;
		if (mOnRefreshAllDataListener != null) {
		    mOnRefreshAllDataListener.afterRefreshAllData();
		}
	    }
	    if (asyncHelper != null)
		asyncHelper.setAsyncStatus(2);
	    // Rows are written at offset plus index. A 15-row page at offset 15 overwrites rows 15 to
	    // 29 when 30 rows are held, and is appended when 15 rows are held.
	    for (int i = 0; i < data.size(); i++) {
		T t = data.get(i);
		int loc = i + datacnt_offset;
		if (loc < dataProvider.size()) {
		    dataProvider.set(loc, t);
		} else {
		    dataProvider.add(t);
		}
	    }
	    if (dataProvider.size() == 0 && asyncHelper != null)
		asyncHelper.setAsyncStatus(4);
	} else {
	    // On failure the rows and the total stay unchanged, but the list is still passed on below
	    // together with the new indexer.
	    if (asyncHelper != null)
		asyncHelper.setAsyncStatus(3);
	}

	if (asyncHelper != null) {
	    if (dataProvider.size() == 0) {
		asyncHelper.setVisiable(View.VISIBLE);
	    } else {
		asyncHelper.setVisiable(View.GONE);
	    }
	}
	mIndexer = indexer;
	receviceList(dataProvider, total_cnt, indexer);
    }

    public interface OnRefreshAllDataListener {
	public void beforeRefreshAllData();

	public void afterRefreshAllData();
    }

}
