/*
 * Base list bar that keeps loaded items in dataProvider, asks a subclass to load pages through
 * absLoadData, and merges each page given to onFetchData into that list by offset. mDataCnt holds
 * the total reported with the last successful page, and requestMoreData compares it with the
 * loaded size to either load the next page or show the end hint. Loading status and visibility go
 * to asyncHelper, and receviceList passes the merged list on.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.View;

import com.welvirix.adapter.FastScrollSectionIndexer;
import com.welvirix.uihelper.DefaultListAsyncHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class ListBar<T> extends ListBaseBar<T> {
	
	
    List<T> dataProvider = null;
    /**
     * Total from the last successful onFetchData; removeData decrements it so it keeps matching
     * the loaded size.
     */
    private int mDataCnt =0;
    /**
     * Makes initData load only on its first call; refreshAllData also sets it.
     */
    private boolean isInitailData = false;
    private boolean isRefreshAllData = false;
    private OnRefreshAllDataListener mOnRefreshAllDataListener;
    FastScrollSectionIndexer mIndexer;
	
    
    public void setOnRefreshAllDataListener(OnRefreshAllDataListener l){
		mOnRefreshAllDataListener = l;
	}
    /**
     * Matches t1 by equals; when absent nothing is replaced but the adapter is still notified.
     */
    public void replaceItem(T t1, T t2){
    	int index = dataProvider.indexOf(t1); 
    	if (index != -1)
    		dataProvider.set(index, t2);
    	
    	this.notifyDataSetChanged();
    }
    public List<T> getAllData(){
    	// Returns a new list, so callers can change it without touching dataProvider.
    	List<T> l = new ArrayList<T>();
    	l.addAll(dataProvider);
    	return l;
    }
    private LoadingListener mLoadingListener;


	
    public interface OnRefreshAllDataListener{
    	public void beforeRefreshAllData();
    	public void afterRefreshAllData();
    }
	public ListBar(Context context) {
		this(context, 3);
	}

    public ListBar(Context context, int imgType) {
		super(context, imgType);
		dataProvider = new ArrayList<T>();
		setAsyncHelper(new DefaultListAsyncHelper(context));
	}

	@Override
	public View getContentView() {
		return super.getContentView();
	}

	public void initData() {
		if (!isInitailData) {
			isInitailData = true;
			loadData(0);
		} else {
            notifyDataSetChanged();			
		}
	}
	
	protected void clearData(){
		// Zeroing the count makes requestMoreData show the end hint rather than load, since 0
		// items equal a total of 0.
		mDataCnt = 0;
		dataProvider.clear();
		asyncHelper.setAsyncStatus(4);
        receviceList(dataProvider, 0,mIndexer);
	}
	
	public void removeData(T data){
		if (dataProvider.remove(data)){
			mDataCnt--;
			if(dataProvider.size() == 0) {
				asyncHelper.setAsyncStatus(4);
			}
            receviceList(dataProvider, 0,mIndexer);
		}
			
	}

	protected abstract void absLoadData(int offset);
	
	public void refreshAllData(boolean needToShowLoadImage){
		isInitailData = true;
		isRefreshAllData = true;
		this.loadData(0,needToShowLoadImage);
		
		// This callback runs after loadData returns, so a subclass whose absLoadData delivers its
		// result synchronously reaches afterRefreshAllData first.
		if (mOnRefreshAllDataListener != null)
			mOnRefreshAllDataListener.beforeRefreshAllData();
	}

	@Override
	public void refreshAllData() {
		refreshAllData(false);
	}

	@Override
	public void requestMoreData() {
		// With 20 of 50 items loaded the next page loads at offset 20; with 50 of 50 the end hint
		// shows.
		if (dataProvider.size() == mDataCnt)
			showListEndHint();
		else
			loadData(dataProvider.size());
	}

	private void loadData(int offset) {
		loadData(offset,true);
	}
	
	private void loadData(int offset,boolean needToShowLoadImage) {
		
		if (asyncHelper != null) {
			if(dataProvider.size() == 0) {
				asyncHelper.setVisiable(View.VISIBLE);
			} else {
				asyncHelper.setVisiable(View.GONE);
			}
			// Status 1 is set only when asked; a silent refresh keeps the current status, such as
			// the 5 set by a manual pull.
			if(needToShowLoadImage)
				asyncHelper.setAsyncStatus(1);
		}
		absLoadData(offset);
	}
	
	@Override
	protected void refreshListByManualPull() {
		asyncHelper.setAsyncStatus(5);
		refreshAllData();
	}
	
	public void onFetchData(int code,List<T> list, int offset, int count, FastScrollSectionIndexer indexer) {
		if (code == 1){
			// An offset past the end would leave a gap in the list; it is a stale page and is ignored.
			if (offset > dataProvider.size())
				return;
			mDataCnt = count;
			
			//全部刷新
			if (isRefreshAllData && offset == 0) {
				dataProvider.clear();
				isRefreshAllData = false;
				
				if (mOnRefreshAllDataListener != null)
					mOnRefreshAllDataListener.afterRefreshAllData();
			}
			
			if (asyncHelper != null)
				asyncHelper.setAsyncStatus(2);
				
			
			T data;
			for (int i = 0 ; i < list.size(); i++){
				data = list.get(i);
				// Existing positions are replaced and the rest appended: offset 20 with 10 items
				// and 25 loaded replaces 20 to 24 and appends five.
				int index = i + offset;
				if (index < dataProvider.size())
					dataProvider.set(index, data);
				else 
					dataProvider.add(data);		
			}
			
            if (dataProvider.size() == 0 && asyncHelper != null){
    			asyncHelper.setAsyncStatus(4);
    		}
		} else {
			// A failed fetch keeps the loaded items and mDataCnt and only sets status 3.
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
		// Passes the reported total, not the page size, along with the merged list.
		receviceList(dataProvider,count,indexer);
	}
	
	
	public interface LoadingListener {
		public void sendMessage(Boolean ret);
	}
}
