/*
 * Lists nearby Wi-Fi networks, filtered by the type chosen at construction. startUpdateWifiList
 * makes mHandler loop MSG_UPDATE_WIFILIST. Each message starts a new scan, refreshes the list and
 * reports the adapter's row count. absLoadData reads the current scan results through getWifi and
 * either hands them to the fetch listener or shows them itself, and stopUpdateWifiList ends the
 * loop.
 */
package com.welvirix.bar;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.util.Log;

import com.welvirix.adapter.ScanWifiListAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.StringUtil2;
import com.midenor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ScanWifiListBar extends ListBar<ScanResult> implements
		HandlerInWeakRef.HandleMessageListener {

	private static final int PAGE_SIZE = 30;
	private static final int MSG_UPDATE_WIFILIST = 0;
	public static final int TYPE_NO_PASSWORD = 1;
	public static final int TYPE_ALL = 2;
	public static final int TYPE_WELVIRIX_CAM = 3;
	public static final int TYPE_NOT_WELVIRIX_CAM = 4;
    private final String TAG = "ScanWifiListBar";
	/**
	 * Holds one of the TYPE_ constants and selects the filter that getWifi applies on every load.
	 */
	private int mWifiType = TYPE_ALL;

	protected ScanWifiListAdapter mAdapter;
	OnGetItemCountListener mOnGetItemCountListener;

	public ScanWifiListBar(Context context, int wifiType) {
		super(context, 0);
		mWifiType = wifiType;
		mAdapter = new ScanWifiListAdapter(context);
		setListAdapter(mAdapter);
	}

	List<ScanResult> list = new ArrayList<ScanResult>();
	public OnFeachCamWifiListListener mOnFeachWifiListener;

	public static interface OnFeachCamWifiListListener {
		public void onFeachCamWifi(List<ScanResult> result);
	}

	public void setListener(OnFeachCamWifiListListener li) {
		mOnFeachWifiListener = li;
	}

	@Override
	public void handleMessage(Message msg) {
		// WifiManager.startScan works asynchronously, so this refresh shows results already
		// available. The new scan's results appear on a later tick.
		if (msg.what == MSG_UPDATE_WIFILIST) {
			Log.d(TAG, "MSG_UPDATE_WIFILIST");
			WifiManager mWifiManager = (WifiManager) WelvirixApp.getInstance()
					.getSystemService(Context.WIFI_SERVICE);
			mWifiManager.startScan();
			refreshAllData();
        	if(mOnGetItemCountListener!=null){
        		// The count is read right after refreshAllData and reflects the adapter at that
        		// moment.
        		mOnGetItemCountListener.onGetItem(getItemCount());
			}
		}
	}


	public void setOnFuncClickListener(
			ScanWifiListAdapter.OnFuncClickListener l) {
		mAdapter.setOnFuncClickListener(l);
	}
	
	public void setOnGetItemCountListener(OnGetItemCountListener l){
		mOnGetItemCountListener = l;
	}
	
	public static interface OnGetItemCountListener{
		public void onGetItem(int itemCount);
	}

	static class MyHandler extends HandlerInWeakRef {

		public MyHandler(HandlerInWeakRef.HandleMessageListener refActivity) {
			super(refActivity);
		}

	}

	/**
	 * Created with this bar as its message listener, so its messages arrive in handleMessage.
	 */
	private final MyHandler mHandler = new MyHandler(this);

	public void stopUpdateWifiList() {
		mHandler.stopLoopMsg();
		mHandler.stopHandleMsg();
	}

	/**
	 * Handling is enabled first, then MSG_UPDATE_WIFILIST is looped with a 3 * 1000 argument.
	 * stopUpdateWifiList undoes both in the opposite order.
	 */
	public void startUpdateWifiList() {
		mHandler.startHandleMsg();
		mHandler.beginLoopMsg(MSG_UPDATE_WIFILIST, 3 * 1000);
	}

	@Override
	protected void absLoadData(int page) {
		list = getWifi(mContext, mWifiType);
		// When a listener is set, it receives the filtered list and the bar does not pass it to
		// onFetchData itself.
		if (mOnFeachWifiListener != null) {
			mOnFeachWifiListener.onFeachCamWifi(list);
		} else {
			onFetchData(1, list, 0, list.size(), null);
		}

	}

	public void setWifiList(List<ScanResult> list) {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * A null scan result gives an empty list. Entries whose SSID StringUtil.isNon flags are
	 * skipped before filtering.
	 */
	public static List<ScanResult> getWifi(Context context, int type) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> result = mWifiManager.getScanResults();
		List<ScanResult> list = new ArrayList<ScanResult>();

		if (result == null) {
			return new ArrayList<ScanResult>();
		}

		for (ScanResult data : result) {
			// A network counts as open unless its capabilities mention WEP, WPA or PSK. For
			// example, "[WPA2-PSK-CCMP][ESS]" is secured and "[ESS]" is open.
			boolean isNoPwd = true;
			
			if (data.capabilities.contains("WEP")
					|| data.capabilities.contains("WPA")
					|| data.capabilities.contains("PSK")) {
				isNoPwd = false;
			}
			
			if(StringUtil.isNon(data.SSID)){
				continue;
			}

			boolean isWelvirixCam = StringUtil2.isWelvirixCamSSid(data.SSID);

			// A type outside the four constants matches nothing, so the result is empty.
			switch (type) {
			case TYPE_NO_PASSWORD:
				if (isNoPwd) {//只加入免密码的
					list.add(data);
				}
				break;
			case TYPE_WELVIRIX_CAM:
				if (isWelvirixCam) {//只加入相机的
					list.add(data);
				}
				break;
			case TYPE_NOT_WELVIRIX_CAM:
				if(!isWelvirixCam){
					list.add(data);
				}
				
				break;
			case TYPE_ALL:
				list.add(data);
				break;
			default:
				break;
			}

		}

		return list;
	}

	/**
	 * Returns 0 while there is no adapter.
	 */
	private int getItemCount() {
		if (mAdapter != null) {
			return mAdapter.getCount();
		}

		return 0;
	}

}
