/*
 * Keeps a camera list refreshed on a timer. updateCamList posts a delayed MSG_UPDATE_LIST, and
 * handleMessage calls refreshAllData only while mLoopUpdate is true. absLoadData scans Wi-Fi and
 * keeps strong direct-camera hotspots in mDirectCams. For a user other than "anonymous" it then
 * asks CloudController for the cloud camera list and reports each camera's state through
 * iGetCamState. It broadcasts the online and total counts and passes the list from getAbsCamList
 * to onFetchData. The next refresh is scheduled only from the cloud callback, so the anonymous
 * path loads once and schedules nothing.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.AbsCamAdapter;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.AbsCamData;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.ErrorCode;

import java.util.ArrayList;
import java.util.List;

public class CamListBar extends ListBar<AbsCamData> implements
		HandlerInWeakRef.HandleMessageListener {
	private static final String TAG = "CamListBar";
	/**
	 * Refresh delays in milliseconds. mIntenal switches between 5000 and 15000, and the chosen
	 * value is used the next time a refresh is scheduled.
	 */
	public static final int SHORT_INTENAL = 5000;// ms
	public static final int LONG_INTENAL = 15 * 1000;
	public static final int AFTER_CHANGE_STATUS_INTERNAL = 15 * 1000;
	private static final int PAGE_SIZE = 30;
	private static final int MSG_UPDATE_LIST = 1;
	
	protected AbsCamAdapter mAdapter;
	
	private List<AbsCamData> mDirectCams;
	private List<AbsCamData> mCloudCams;
	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandlerInWeakRef.HandleMessageListener handleMessageListener) {
			super(handleMessageListener);
		}
	}

	/**
	 * Built with this as its HandleMessageListener, so handleMessage below receives the posted
	 * refresh messages.
	 */
	private final MyHandler mHandler = new MyHandler(this);
	private int mIntenal = SHORT_INTENAL;
	/**
	 * Stopping only clears this flag. A message that is already posted is then ignored on
	 * delivery, but a cloud request that is still running will call updateCamList again when it
	 * returns.
	 */
	public boolean mLoopUpdate = true;
	/**
	 * The first refresh runs after the current interval, which is 5000 ms by default, and not at
	 * once.
	 */
	public void startLoopUpdateList() {
		Log.e(TAG, "startLoopUpdateList");
		mLoopUpdate = true;
		updateCamList(mIntenal);
	}

	public void stopLoopUpdateList() {
		Log.e(TAG, "stopLoopUpdateList");
		mLoopUpdate = false;
	}
	
	/**
	 * Changing the interval does not touch a message that is already posted; it takes effect at
	 * the next updateCamList call.
	 */
	public void setQuickUpdateList() {
		mIntenal = SHORT_INTENAL;
	}
	
	public void setLongUpdateList() {
		mIntenal = LONG_INTENAL;
	}

	@Override
	public void handleMessage(Message msg) {
		// The flag is checked at delivery time, so stopping after posting still prevents the
		// refresh.
		if (msg.what == MSG_UPDATE_LIST) {
			if (mLoopUpdate) {
				refreshAllData();
			}
		}
	}
	public void setFuncListner(AbsCamAdapter.OnFuncClickListener mOnMplayFuncClickListener) {
		mAdapter.setOnFuncClickListener(mOnMplayFuncClickListener);
	}

	/**
	 * Returns a new list that copies only mCloudCams. Direct cameras are not added, and a null
	 * mCloudCams gives an empty list.
	 */
	private List<AbsCamData> getAbsCamList() {
		List<AbsCamData> lists = new ArrayList<AbsCamData>();
		if (mCloudCams != null) {
			for (AbsCamData mCloudCam : mCloudCams) {// 云相机
				lists.add(mCloudCam);
			}
		}
		return lists;
	}
	
	/**
	 * This initializer runs before the constructor body and needs the WelvirixApp instance to
	 * exist already.
	 */
	CloudController mCloud = WelvirixApp.getInstance().getCloudController();
	
	public CamListBar(Activity context) {
		super(context, 0);
		mAdapter = new AbsCamAdapter(context);
		this.setListAdapter(mAdapter);
		// The loading-more row is produced by initLoadingMoreUi, which reuses the recycled view
		// when one is passed in.
		mAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View v, ViewGroup parent) {
				return initLoadingMoreUi(v);
			}
		});
	}

	public void cleanListCache() {
		mCloud.removeCache(521);
	}
	
	public void setOnFindNewFirmwareListener(
			AbsCamAdapter.OnFindNewFirmwareListener onFindNewFirmwareListener) {
		mAdapter.setOnFindNewFirmwareListener(onFindNewFirmwareListener);
	}
	
	/**
	 * pageIndex is ignored; each load rebuilds the whole list.
	 */
	@Override
	protected void absLoadData(int pageIndex) {
		//获取本地wifi列表
		List<ScanResult> results = ScanWifiListBar.getWifi(mContext, 3);
		List<AbsCamData> directCams = new ArrayList<AbsCamData>();
		for (int i = 0; i < results.size(); i++) {
			ScanResult scanResult = results.get(i);
			// Turns the RSSI into one of 5 buckets, 0 to 4. Only buckets 3 and 4 pass the check,
			// so a hotspot in bucket 2 is left out.
			int level = WifiManager.calculateSignalLevel(scanResult.level, 5);
			if (level > 2 ) {
				AbsCamData absCamList = new AbsCamData(AbsCamData.TYPE_WIFIDIRECT_CAM,scanResult);
				directCams.add(absCamList);
			}
		}
		mDirectCams = directCams;
		
		//获取云相机列表
		if(!mCloud.getLoginInfo().getUsername().equals("anonymous")){
			mCloud.camGetCameralist(new CloudController.OnCamGetCameralistListener() {
	
				@Override
				public void onCamGetCameralist(int ret, ArrayList<CloudCamListItem> cams) {
					ArrayList<AbsCamData> cloudCams = new ArrayList<AbsCamData>();
					// When ret is not SUCCESS, cloudCams stays empty, so the shown list is cleared and
					// ret is passed on to onFetchData. The next refresh is still scheduled after
					// it.
					if (ret == ErrorCode.SUCCESS) {
						// Counts the cameras whose status is not STATUS_OFFLINE. For example, 5
						// cameras with 2 offline broadcast 3 online and a total of 5.
						int onlineCount = 0;
						for (int i = 0; i < cams.size(); i++) {
							CloudCamListItem camListItem = cams.get(i);
							// getCamState runs for every camera before the offline check, so
							// offline cameras also get a callback, with -1.
							getCamState(camListItem);
							if(camListItem.getStatus()!=CloudCamListItem.STATUS_OFFLINE){//非离线的云设备
								onlineCount++;
								checkUpgradeVersion(camListItem);
							}
							cloudCams.add(new AbsCamData(AbsCamData.TYPE_CLOUD_CAM,camListItem));
						}
						// Both count broadcasts go through the application context, and only when
						// ret is SUCCESS.
						final Intent in = new Intent("ACTION_NEW_ONLINE_CAM");
						in.putExtra("EXTRA_NEW_ONLINE_CAM_VALUE", onlineCount);
						WelvirixApp.getInstance().sendBroadcast(in);
						
						final Intent in1 = new Intent("ACTION_ALL_CAM_COUNT");
						int totalCount = cams.size();
						in1.putExtra("EXTRA_ALL_CAM_COUNT_VALUE", totalCount);
						WelvirixApp.getInstance().sendBroadcast(in1);
					}
					mCloudCams = cloudCams;
					List<AbsCamData> lists = getAbsCamList();
					// The held data is cleared first, and then the whole list is delivered with
					// offset 0 and its full size.
					clearData(); 
					onFetchData(ret, lists , 0, lists.size(), null);
					//继续刷新
					updateCamList(mIntenal);
					
				}
			});
		}else{
			// mCloudCams still holds whatever an earlier logged-in fetch stored, so this list can
			// be non-empty.
			clearData(); 
			List<AbsCamData> lists = getAbsCamList();
			onFetchData(1, lists , 0, lists.size(), null);
		}
		
		
	}
	
	/**
	 * Removing the pending message first keeps at most one refresh queued. For example, calling
	 * with 5000 at 0 ms and again at 3000 ms fires once, at 8000 ms.
	 */
	public void updateCamList(int intenal){
		mHandler.removeMessages(MSG_UPDATE_LIST);
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LIST, intenal);
	}

	/**
	 * A non-null view is returned unchanged, so the layout is inflated only for a new row.
	 */
	private View initLoadingMoreUi(View v) {
		if (v != null) {
			return v;
		}
		LayoutInflater lf = LayoutInflater.from(mContext);
		View loadMoreView = lf.inflate(R.layout.item_loading_more, null);
		TextView tvload = (TextView) loadMoreView.findViewById(R.id.tv_loading_more);
		tvload.setText(mContext.getString(R.string.loading));
		return loadMoreView;
	}
	
	/**
	 * Receives a state code for each cloud camera on every successful fetch; getCamState lists the
	 * codes.
	 */
	public interface iGetCamState{
		void camState(int ret,CloudCamListItem cloudCamListItem);
	}
	
	private iGetCamState mGetCamState;
	
	public void setGetCamStateListener(iGetCamState getCamState){
		this.mGetCamState =  getCamState;
	}
	
	// 根据云相机的状态和同步状态通知回调
	private void getCamState(CloudCamListItem cloudCamListItem) {
		// Without a listener nothing is reported. Status maps to a code: STATUS_STREAMING gives 1,
		// STATUS_OFFLINE gives -1, STATUS_IDLE gives 0. For STATUS_UPLOADING or STATUS_FILES_SYNCING
		// the file_sync value decides: FILESYNC_SYNC_FAIL, FILESYNC_SYNC_PAUSE and FILESYNC_SYNCED
		// give 0, while FILESYNC_IDLE and FILESYNC_SYNCING give 2. Any other value sends no callback.
		if(mGetCamState==null) return;
		if(cloudCamListItem.getStatus()==CloudCamListItem.STATUS_STREAMING){
			if(mGetCamState!=null)
				mGetCamState.camState(1, cloudCamListItem);
		}else if(cloudCamListItem.getStatus()==CloudCamListItem.STATUS_OFFLINE){
			if(mGetCamState!=null)
				mGetCamState.camState(-1, cloudCamListItem);
		}else if (cloudCamListItem.getStatus() == CloudCamListItem.STATUS_IDLE){
			if(mGetCamState!=null)
				mGetCamState.camState(0, cloudCamListItem);
		}else if (cloudCamListItem.getStatus() == CloudCamListItem.STATUS_FILES_SYNCING || 
				cloudCamListItem.getStatus() == CloudCamListItem.STATUS_UPLOADING) {
			switch (cloudCamListItem.getFile_sync()) {
			case CloudCamListItem.FILESYNC_SYNC_FAIL:
				if(mGetCamState!=null)
					mGetCamState.camState(0, cloudCamListItem);
				break;
			case CloudCamListItem.FILESYNC_SYNC_PAUSE:
				if(mGetCamState!=null)
					mGetCamState.camState(0, cloudCamListItem);
				break;
			case CloudCamListItem.FILESYNC_IDLE:
				if(cloudCamListItem.getStatus() == CloudCamListItem.STATUS_UPLOADING){
					if(mGetCamState!=null)
						mGetCamState.camState(2, cloudCamListItem);
				}else{
					if(mGetCamState!=null)
						mGetCamState.camState(2, cloudCamListItem);
				}
				break;
			case CloudCamListItem.FILESYNC_SYNCING:
				if(mGetCamState!=null)
					mGetCamState.camState(2, cloudCamListItem);
				mContext.getString(R.string.cam_description_hint);
				break;
			case CloudCamListItem.FILESYNC_SYNCED:
				if(mGetCamState!=null)
					mGetCamState.camState(0, cloudCamListItem);
				break;
			}
		}
		
	}
	
	
	private void checkUpgradeVersion(CloudCamListItem item) {
	}
	
}
