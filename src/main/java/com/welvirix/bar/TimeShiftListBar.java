/*
 * Shows a caller-supplied list of Shift items; setListData swaps the list and refreshes, and
 * absLoadData hands it over whole.
 */
package com.welvirix.bar;

import android.content.Context;

import com.welvirix.adapter.TimeShiftAdapter;
import com.midenor.cloud.model.Shift;

import java.util.ArrayList;
import java.util.List;

public class TimeShiftListBar extends ListBar<Shift> {
	public static final int SHOW_DAY = 0;
	public static final int SHOW_HOUR = 1;
	protected TimeShiftAdapter mAdapter;
	private List<Shift> mShiftList;
	/*
	 * post function listener
	 */
	public void setFuncListner(TimeShiftAdapter.OnFuncClickListener listener) {
		mAdapter.setOnFuncClickListener(listener);
	}
	
	public TimeShiftListBar(Context c, int showType) {
		super(c,0);
		mAdapter = new TimeShiftAdapter(c, showType);
		this.setListAdapter(mAdapter);
		mShiftList = new ArrayList<Shift>();
	}
	
	public void setSelection(Shift shift){
		mAdapter.setSelection(shift);
		// Notifying the adapter redraws the rows for the new selection without reloading the list.
		mAdapter.notifyDataSetChanged();
	}
	
	public void setListData(List<Shift> shiftList){
		mShiftList = shiftList;
		refreshAllData();
	}
	
	@Override
	protected void absLoadData(int page) {
		// page is ignored; before setListData the list is the empty one from the constructor, and
		// a null list would fail at size().
		onFetchData(1, mShiftList, 0, mShiftList.size(), null);
		
	}
}
