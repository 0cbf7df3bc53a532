/*
 * Lists the connected cameras stored in preferences and, while looping is on, reloads that list on
 * a repeating timer. startLoopUpdateList posts a delayed message; each time it arrives,
 * handleMessage refreshes all data and posts the next one. The delay is read from mIntenal at each
 * scheduling. A change to the delay therefore takes effect from the following round, and
 * stopLoopUpdateList only stops the rescheduling.
 */
package com.welvirix.bar;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.EditCamListAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.cloud.ctrl.CloudController;

import java.util.List;

public class EditCamListBar extends ListBar<DeviceInfo> implements HandlerInWeakRef.HandleMessageListener {
	private static final int PAGE_SIZE = 30;
	private static final int MSG_UPDATE_LIST = 1;
	/**
	 * Delay between reloads in milliseconds, 30 seconds by default.
	 */
	private static final int LONG_INTENAL = 1000 * 30;
	/**
	 * Shorter 5-second delay, chosen by setQuickUpdateList.
	 */
	private static final int SHORT_INTENAL = 1000 * 5;
	private int mIntenal = LONG_INTENAL;
	private int allCamCnt = -1;
	public boolean mLoopUpdate = true;

	/**
	 * Handler that delivers MSG_UPDATE_LIST back to this bar's handleMessage.
	 */
	private final MyHandler mHandler = new MyHandler(this);

	protected EditCamListAdapter mAdapter;
	CloudController mCloud = WelvirixApp.getInstance().getCloudController();

	public EditCamListBar(Context context) {
		super(context, 0);
		mAdapter = new EditCamListAdapter(context);
		setListAdapter(mAdapter);
		mAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}
		});
	}

	public void startLoopUpdateList() {
		mLoopUpdate = true;
		// Schedules the first delayed message; handleMessage schedules each next one while
		// looping.
		updateCamList(mIntenal);
	}

	public void stopLoopUpdateList() {
		// A message already queued still arrives, but handleMessage skips it, so the loop ends
		// after at most one delay.
		mLoopUpdate = false;
	}

	public void setQuickUpdateList() {
		// Does not reschedule the message already pending; the new delay applies the next time
		// updateCamList runs.
		mIntenal = SHORT_INTENAL;
	}

	public void setLongUpdateList() {
		mIntenal = LONG_INTENAL;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_UPDATE_LIST:
			// Checked on arrival so a stop between scheduling and delivery neither refreshes nor
			// reschedules.
			if (mLoopUpdate) {
				refreshAllData();
				updateCamList(mIntenal);
			}
			break;
		default:
			break;
		}
	}

	public void setFuncListner(EditCamListAdapter.OnFuncClickListener listener) {
		mAdapter.setOnFuncClickListener(listener);
	}

	public void cleanListCache() {
		// 521: cache id of the camera list
		mCloud.removeCache(521);
	}

	/**
	 * 不用刷新，直接让adapter更新一次画面。
	 */
	public void onResume() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void absLoadData(final int offset) {
		// Ignores the offset and always delivers the full stored list as one page starting at 0,
		// with its size as the total, so nothing further is asked to load.
		List<DeviceInfo> camList = UpdateCheckerNew.getConnectedCamFromPref();
		onFetchData(1, camList, 0, camList.size(), null);
	}

	private void updateCamList(int intenal) {
		// Removing any pending message first keeps at most one update queued, so repeated start
		// calls do not stack timers.
		mHandler.removeMessages(MSG_UPDATE_LIST);
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LIST, intenal);
	}

	private View initLoadingMoreUi(View convertView) {
		// Reuses the recycled footer row as it is, since its text never changes.
		if (convertView != null)
			return convertView;
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_loading_more, null);

		TextView tv = (TextView) convertView.findViewById(R.id.tv_loading_more);
		tv.setText(mContext.getString(R.string.loading));
		return convertView;
	}

	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandlerInWeakRef.HandleMessageListener app) {
			super(app);
		}
	}
}
