/*
 * Lists files from JsonFileListLoader grouped by day, with a date header row in front of each
 * day's file rows and support for selecting a whole day. The loader's path filter is chosen from
 * substrings of the current Wi-Fi SSID. absLoadRealData delivers the whole fetched list as page 1,
 * and forceStopRefreshing sets a flag that drops late results. A day tap in the adapter goes to
 * setTheDaySelection, and the registered day-selection listener then recomputes whether every cell
 * under that day's header is selected.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.Context;

import com.dalveren.lib.R;
import com.welvirix.adapter.GroupListHTMLFileAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.util.StringUtil2;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.util.NetworkUtil;
import com.zenlaren.GoProController.HTMLFile;
import com.zenlaren.GoProController.JsonFileListLoader;
import com.zenlaren.models.GroupViewItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GroupListJsonFileBar extends
		GroupListBar<HTMLFile> implements
		ListEditController {
	private static final String TAG = "GroupListJsonFileBar";

	private Activity mCt;

	private GroupListHTMLFileAdapter mGroupListHTMLFileAdapter;

	ArrayList<HTMLFile> mAllDataList;
	ArrayList<HTMLFile> mBufferData;
	CamInfoBar mDirectCamInfoBar;
	/**
	 * Set by forceStopRefreshing and reset on each load; while set, results arriving from the
	 * loader are ignored.
	 */
	private boolean mForceStopRefreshing = false;

	private JsonFileListLoader mListLoader;

	public GroupListJsonFileBar(Context context) {
		super(context, new GroupListHTMLFileAdapter(context));
		mGroupListHTMLFileAdapter = (GroupListHTMLFileAdapter) getAdapter();
		String ssid = NetworkUtil.getCurrentWifiSSID(context);
		String filter = null;
		// The regex filter depends on which substring the SSID contains; with no match the filter
		// stays null.
		if (ssid.contains("Ghost") || ssid.contains("Stealth")) {
			filter = ".*DRIFT/.*";
		} else if (ssid.contains("X1")) {
			filter = ".*MEDIA/.*";
		} else {
			filter = null;
		}
		mListLoader = new JsonFileListLoader(filter);
		setDaySelection(new setDaySelectionListener() {
			
			// Finds the header whose date string matches the item's first file, gathers the type-2
			// rows right after it, and marks the header selected only if every selection flag in
			// them is true. If reading the date throws, date stays "" and matches only a header
			// whose date equals "".
			@Override
			public List<GroupViewItem> makeTheDaySelected(GroupViewItem item, List<GroupViewItem> list,int position) {
				List<GroupViewItem> list1=new ArrayList<GroupViewItem>();
				String date="";
				try {
					HTMLFile file = (HTMLFile) item.files.get(0);
					Date time=new Date(file.getCreateTime());
					Calendar c = Calendar.getInstance();
					c.setTime(time);
					date = StringUtil2.getDateStr(mContext,time);
				} catch (Exception e) {

				}
				int guangbiao=0;
				// When several headers match, list1 gathers rows from all of them and guangbiao
				// ends at the last match.
				for(int i=0;i<list.size();i++){
					if(date.equals(list.get(i).date)){
						for(int j=i+1;j<list.size();j++){
							if(2 == list.get(j).type){
								list1.add(list.get(j));
							}else{
								break;
							}
						}
						guangbiao=i;
					}
				}
				// Returns null when no rows follow the matched header or no selection flags exist,
				// leaving the list untouched.
				if(list1.size()==0){
					return null;
				}
				ArrayList<Integer> isDateSelected=new ArrayList<Integer>();
				for(GroupViewItem i1:list1){
					for(int mm=0;mm<i1.selections.size();mm++){
						if(i1.selections.get(mm)){
							isDateSelected.add(1);
						}else{
							isDateSelected.add(0);
						}
					}
					
				}
				int big=0;
				for(int n=0;n<isDateSelected.size();n++){
					big+=isDateSelected.get(n);
				}
				if(isDateSelected.size()==0){
					return null;
				}
				if(big==isDateSelected.size()){
					list.get(guangbiao).isTheDateSelected=true;
				}else{
					list.get(guangbiao).isTheDateSelected=false;
				}
				return list;
			}
		});
		mGroupListHTMLFileAdapter.setSelecteTheDayListener(new GroupListHTMLFileAdapter.SelecteTheDayListener() {
			
			@Override
			public void getTheDay(GroupViewItem item,boolean isSelected) {
				setTheDaySelection(item, isSelected);
			}
		});
		
	}

	private boolean isSameDay(Date time, Date compareTime) {
		if (time == null || compareTime == null) {
			return false;
		}
		if ((time.getYear() == compareTime.getYear())
				&& (time.getMonth() == compareTime.getMonth())
				&& (time.getDate() == compareTime.getDate())) {
			return true;
		}
		return false;
	}

	/**
	 * Opens a date header whenever the day changes and packs that day's files into rows of
	 * netdisk_item_num_cols. Example with 2 columns and files dated A, A, A, B: header A, row of
	 * 2, row of 1, header B, row of 1.
	 */
	@Override
	public List<GroupViewItem> genUiList(List<HTMLFile> data) {
		List<GroupViewItem> result = new ArrayList<GroupViewItem>();
		Date lastTime = null;
		GroupViewItem item = null;

		for (int i = 0; i < data.size(); i++) {
			HTMLFile file = data.get(i);
			Date fileTime = new Date(file.getCreateTime());
			Calendar c = Calendar.getInstance();
			c.setTime(fileTime);
			if (lastTime != null && fileTime != null
					&& isSameDay(fileTime, lastTime)) {
				int numCols = mContext.getResources().getInteger(
						R.integer.netdisk_item_num_cols);
				if (item.files.size() == numCols) {
					result.add(item);
					item = new GroupViewItem(file);
				} else {
					item.addFile(file);
				}
			} else {
				if (item != null) {
					result.add(item);
				}

				// Header rows have type 1 and carry only the formatted date.
				GroupViewItem dateItem = new GroupViewItem();
				dateItem.type = 1;
				dateItem.date = StringUtil2.getDateStr(mContext,fileTime);
				result.add(dateItem);

				item = new GroupViewItem(file);

				lastTime = fileTime;
			}
		}
		if (item != null) {
			result.add(item);
		}
		return result;
	}

	@Override
	protected void absLoadRealData(final int cur_page, final int pageSize) {
		mForceStopRefreshing = false;
		mListLoader.fetchHTMLFileList(new JsonFileListLoader.OnGetFilelistListener() {

			@Override
			public void onGetFilelist(List<HTMLFile> list) {
				if (mForceStopRefreshing) {
					return;
				}
				// The loader returns everything at once, so it is reported as a single page with
				// status 1.
				onFetchRealData(1, list, 1, list.size());
			}
		});
	}

	/**
	 * Cancels loader tasks and makes any callback that still arrives return early.
	 */
	public void forceStopRefreshing() {
		mForceStopRefreshing = true;
		mListLoader.cancelAllTask();
	}

	public void setOnNoResponseListener(BossListener.OnNoResponseListener listener) {
		mListLoader.setOnNoResponseListener(listener);
	}

}
