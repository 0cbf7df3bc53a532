/*
 * Camera list bar. It loads cameras from CloudController, drops offline ones and keeps refreshing
 * on a timer. Each finished load re-arms a delayed MSG_UPDATE_LIST message through updateCamList.
 * handleMessage then calls refreshAllData, but only while mLoopUpdate is true, so the loop keeps
 * itself going until stopLoopUpdateList clears the flag. The delay is mIntenal, switched between
 * the short and long values by setQuickUpdateList and setLongUpdateList.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.CouldCamAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;

import java.util.ArrayList;

public class SettingOptionsBar extends ListBar<CloudCamListItem> implements HandlerInWeakRef.HandleMessageListener {

	/**
	 * Delays in milliseconds: 5000, 30000 and 15000.
	 */
	public static final int SHORT_INTENAL = 5 * 1000;
	public static final int LONG_INTENAL = 30 * 1000;
	public static final int AFTER_CHANGE_STATUS_INTERNAL = 15 * 1000;

	private static final int MSG_UPDATE_LIST = 1;
	/**
	 * Read only when the next refresh is scheduled, so a change takes effect from the next
	 * schedule onwards.
	 */
	private int mIntenal = LONG_INTENAL;
	public boolean mLoopUpdate = true;

	static class MyHandler extends HandlerInWeakRef {

		public MyHandler(HandlerInWeakRef.HandleMessageListener listener) {
			super(listener);
		}
	}

	public void startLoopUpdateList() {
		mLoopUpdate = true;
		// Schedules the first refresh after the current delay; nothing loads right away.
		updateCamList(mIntenal);
	}

	public void stopLoopUpdateList() {
		// Does not remove a queued message. When it fires, handleMessage sees the flag is false
		// and does nothing, which ends the loop.
		mLoopUpdate = false;
	}

	public void setQuickUpdateList() {
		mIntenal = SHORT_INTENAL;
	}

	public void setLongUpdateList() {
		mIntenal = LONG_INTENAL;
	}

	private final MyHandler mHandler = new MyHandler(this);

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case MSG_UPDATE_LIST:
			if (mLoopUpdate) {
				refreshAllData();
			}
			break;
		default:
			break;
		}
	}

	CloudController mCloud;
	protected CouldCamAdapter mAdapter;

	public SettingOptionsBar(Activity context) {
		super(context, 0);
		mCloud = WelvirixApp.getInstance().getCloudController();
		mAdapter = new CouldCamAdapter(context);
		this.setListAdapter(mAdapter);
		mAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View contentView, ViewGroup parent) {
				return initLoadingMoreUi(contentView);
			}
		});
	}

	public void setFuncListner(CouldCamAdapter.OnFuncClickListener onFuncClickListener) {
		mAdapter.setOnFuncClickListener(onFuncClickListener);
	}

	public void cleanListCache() {
		mCloud.removeCache(521);
	}

	public void setOnFindNewFirmwareListener(CouldCamAdapter.OnFindNewFirmwareListener onFindNewFirmwareListener) {
		mAdapter.setOnFindNewFirmwareListener(onFindNewFirmwareListener);
	}

	@Override
	protected void absLoadData(int offset) {
		// For the "anonymous" user, an empty list is reported with result 1 and no refresh is
		// scheduled, so polling stops here.
		if (mCloud.getLoginInfo().getUsername().equals("anonymous")){
			onFetchData(1, new ArrayList<CloudCamListItem>(), 0, 0, null);
		}else{
			mCloud.camGetCameralist(new CloudController.OnCamGetCameralistListener() {

				@Override
				public void onCamGetCameralist(int r, ArrayList<CloudCamListItem> cms) {
					ArrayList<CloudCamListItem> list = new ArrayList<CloudCamListItem>();
					// On failure the list stays empty; cameras with STATUS_OFFLINE are left out.
					if (r == 1) {
						// skip cameras whose status is STATUS_OFFLINE
						for (int i = 0; i < cms.size(); i++) {
							CloudCamListItem item = cms.get(i);
							if (item.getStatus() != CloudCamListItem.STATUS_OFFLINE) {
								list.add(item);
							}

						}
					}

					// The filtered list is passed as one whole page, starting at 0 with its own
					// size as the total. The timer is re-armed whatever the result code.
					onFetchData(r, list, 0, list.size(), null);
					updateCamList(mIntenal);
				}
			});
		}
	}
	
	public void updateCamList(int interval) {

		// Removing first keeps at most one refresh pending, so each call restarts the countdown.
		mHandler.removeMessages(MSG_UPDATE_LIST);
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LIST, interval);
	}

	private static final int PAGE_SIZE = 30;

	private View initLoadingMoreUi(View convertView) {
		// Reuses a recycled row instead of inflating a new one.
		if (convertView != null) {
			return convertView;
		}
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View contentView = inflater.inflate(R.layout.item_loading_more, null);
		TextView tv_loading_more = (TextView) contentView.findViewById(R.id.tv_loading_more);
		tv_loading_more.setText(mContext.getString(R.string.loading));
		return contentView;
	}
}
