/*
 * Lists one camera's online files from the cloud controller, grouped by day. absLoadRealData
 * requests the whole list for cam_ID, sorts it newest first and reports it to onFetchRealData as a
 * single page, unless forceStopRefreshing was called after the request started. genUiList builds
 * day headers and rows capped at netdisk_item_num_cols, skipping files of other types when
 * fileType is set. The adapter's day-selection callback is forwarded to setTheDaySelection.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.Context;

import com.dalveren.lib.R;
import com.welvirix.adapter.GroupListOnLineCamFileAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.StringUtil2;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.OnLineCamFile;
import com.midenor.util.NetworkUtil;
import com.zenlaren.GoProController.HTMLFile;
import com.zenlaren.models.GroupViewItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GroupListOnLineCamFileBar extends CloudCamFileGroupListBar<OnLineCamFile>implements
		ListEditController {

	private static final String TAG = "GroupListOnLineCamFileBar";
	private CloudController mCloudController;
	/**
	 * Cleared at the start of each load and set by forceStopRefreshing. A response that arrives
	 * while it is set is discarded.
	 */
	private boolean mForceStopRefreshing = false;
	// 上下文
	private Activity mCt;
	private String cam_ID;
	private GroupListOnLineCamFileAdapter mGroupListHTMLFileAdapter;
	/**
	 * Values matched against OnLineCamFile.getType() through fileType.
	 */
	public static final int TYPE_VIDEO = 0;
	public static final int TYPE_PHOTO = 1;
	/**
	 * -1 turns type filtering off in genUiList.
	 */
	public int fileType = -1;
	ArrayList<HTMLFile> mBufferData;
	ArrayList<HTMLFile> mAllDataList;
	CamInfoBar mDirectCamInfoBar;

	public GroupListOnLineCamFileBar(Context context,String cam_ID) {
		super(context, new GroupListOnLineCamFileAdapter(context));
		this.cam_ID=cam_ID;
		mGroupListHTMLFileAdapter = (GroupListOnLineCamFileAdapter) getAdapter();
		// 根据wifiSSID辨别不同相机，用来标记
		String mWifiName = NetworkUtil
				.getCurrentWifiSSID(context);
		if (mWifiName.contains("Ghost")) {

		} else if (mWifiName.contains("Stealth")) {

		} else if (mWifiName.contains("X1")) {

		}
		mCloudController =WelvirixApp.getInstance().getCloudController();
		mGroupListHTMLFileAdapter
				.setSelecteTheDayListener(new GroupListOnLineCamFileAdapter.SelecteTheDayListener() {

					@Override
					public void getTheDay(GroupViewItem groupViewItem,
							boolean isBuildingAsyncLoad) {
						// The third argument is always 1 here.
						setTheDaySelection(groupViewItem, isBuildingAsyncLoad,
								1);
					}
				});

	}

	/**
	 * Takes effect the next time genUiList runs.
	 */
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	private boolean isSameDay(Date date1, Date data2) {
		if (date1 == null || data2 == null)
			return false;
		return date1.getYear() == data2.getYear()
				&& date1.getMonth() == data2.getMonth()
				&& date1.getDate() == data2.getDate();
	}

	@Override
	public List<GroupViewItem> genUiList(List<OnLineCamFile> fileList) {
		List<GroupViewItem> list = new ArrayList<GroupViewItem>();
		Date lastDate = null;
		GroupViewItem item = null;
		for (int i = 0; i < fileList.size(); i++) {
			OnLineCamFile r = fileList.get(i);
			// When a type is set, files of any other type are skipped before grouping, so they
			// never open a day header.
			if (fileType != -1 && fileType != r.getType()) {
				continue;
			}
			Date date = null;
			// 日期转型
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			try {
				date = format.parse(r.getCreateTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar c = Calendar.getInstance();
			if (date != null) {
				c.setTime(date);
			}

			// Groups as the netdisk bar does: rows are flushed when files.size() reaches the
			// column count, and a changed or unparseable date opens a new header.
			if (lastDate != null && date != null && isSameDay(date, lastDate)) {
				int numCols = mContext.getResources().getInteger(
						R.integer.netdisk_item_num_cols);
				if (item.files.size() == numCols) {
					list.add(item);
					item = new GroupViewItem(r);
				} else {
					item.addFile(r);
				}
			} else {
				// 时间改变了,重新初始化
				if (item != null) {
					list.add(item);
				}
				item = new GroupViewItem();
				item.type = 1;
				item.date = date == null ? r.getCreateTime() : StringUtil2.getDateStr(mContext, date);
				list.add(item);
				item = new GroupViewItem(r);
				lastDate = date;
			}

		}
		// Flushes the last open row. An empty or fully filtered input returns an empty list.
		if (item != null)
			list.add(item);
		return list;
	}

	@Override
	protected void absLoadRealData(final int cur_page, int page_size) {
		// Re-arms the response for this request. A later forceStopRefreshing discards it.
		mForceStopRefreshing = false;
		// String concatenation turns a null cam_ID into the text "null".
		mCloudController.getOnLineCameraFiles(""+ cam_ID, new CloudController.OnCamGetOnLineFileslistListener() {				

			@Override
			public void onCamGetFileslist(int mark,ArrayList<OnLineCamFile>list) {
				if (mForceStopRefreshing) {
					
					return;
				} else {
					if (list!=null) {
						// Sorted before reporting, so genUiList sees files newest first.
						sortMediaListByDate(list);
					}
					// The result is always reported as success on page 1, with the total equal to
					// the list size; no list is reported as an empty one.
					onFetchRealData(1,list==null?new ArrayList<OnLineCamFile>():list,1,list==null?0:list.size());
				}
			}
		});

	}

	// 强行停止列表的加载
	public void forceStopRefreshing() {
		mForceStopRefreshing = true;
	}

	public void setOnNoResponseListener(
			BossListener.OnNoResponseListener OnNoResponseListener) {
	}

	/**
	 * 将远程文件列表排序 用collect.sort
	 * 
	 * @param originalList
	 */

	void sortMediaListByDate(List<OnLineCamFile> originalList) {
		// Orders files by descending time: it returns 1 when rhs is later, so for 10:00 and 11:00
		// the 11:00 file comes first.
		Comparator<OnLineCamFile> mycomparator = new Comparator<OnLineCamFile>() {
			@Override
			public int compare(OnLineCamFile lhs, OnLineCamFile rhs) {
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				Date date = null;
				Date date2 = null;
				// Both times are parsed in one try block; if lhs fails, rhs is not parsed.
				try {
					date = format.parse(lhs.getCreateTime());
					date2 = format.parse(rhs.getCreateTime());
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (date2.getTime() > date.getTime()) {
					return 1;
				} else if (date2.getTime() == date.getTime()) {
					return 0;
				} else {
					return -1;
				}
			}

		};

		// A null list is skipped. Collections.sort is stable, so files with equal times keep their
		// relative order.
		if (originalList != null) {
			Collections.sort(originalList, mycomparator);
		}

	}

}
