/*
 * Shows nearby wifi networks from the system scan results, filtered by the type given at
 * construction, and for camera networks drives connection choices through callbacks.
 * startUpdateWifiList makes the weak-reference handler post MSG_UPDATE_WIFILIST repeatedly. Each
 * such message starts a system scan and reloads, and absLoadData then reads the latest results
 * through getWifi. For TYPE_WELVIRIX_CAM, getWifi reports a network matching camSSID to
 * OnSetWiFiConnectListener, or reports to GetAutoConnectWifi either the match count or the
 * strongest strong-signal camera. It also arms delayed timeout messages, which handleMessage turns
 * into onTimeOut calls; removeTimeOutMSG and stopUpdateWifiList cancel this work.
 */
package com.welvirix.bar;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.util.Log;

import com.dalveren.lib.R;
import com.welvirix.adapter.ScanWifiListAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.CamListAsyncHelper;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.StringUtil2;
import com.midenor.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class AutoConnectScanWifiListBar extends ListBar<ScanResult> implements HandlerInWeakRef.HandleMessageListener {
	private final String TAG = "ScanWifiListBar";

	protected ScanWifiListAdapter mAdapter;
	private static final int PAGE_SIZE = 30;
	
	public static final int TYPE_NO_PASSWORD = 1;
	public static final int TYPE_ALL = 2;
	public static final int TYPE_WELVIRIX_CAM = 3;
	public static final int TYPE_NOT_WELVIRIX_CAM = 4;
	private int mWifiType = TYPE_ALL;
	
	private static final int MSG_UPDATE_WIFILIST = 0;
	private static final int MSG_SCAN_ONE_NOTHING = 5;
	/**
	 * Delay in milliseconds before onTimeOut reaches the single-camera listener when camSSID is
	 * missing from a scan.
	 */
	private static final int MSG_SCAN_ONE_NOTHING_TIMEOUT = 15000;
	private static final int MSG_SCAN_ALL_NOTHING = 6;
	/**
	 * Delay in milliseconds before onTimeOut reaches the auto-connect listener when no candidate
	 * network exists.
	 */
	private static final int MSG_SCAN_ALL_NOTHING_TIMEOUT = 5000;
	
	private final MyHandler mHandler = new MyHandler(this);
	
	/**
	 * Set when the current scan holds camSSID, and decides whether the single-camera timeout gets
	 * armed.
	 */
	boolean isFoundSuitableWifi = false;
	
	List<ScanResult> list = new ArrayList<ScanResult>();
	
	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandlerInWeakRef.HandleMessageListener listener) {
			super(listener);
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_UPDATE_WIFILIST:
			Log.d(TAG, "MSG_UPDATE_WIFILIST");
			WifiManager wifi = (WifiManager) WelvirixApp.getInstance()
					.getSystemService(Context.WIFI_SERVICE);
			// startScan returns before new results are ready, so the refresh that follows reads
			// whatever results the system holds at that moment, often those of an earlier scan.
			wifi.startScan();
			refreshAllData();
			break;
		case MSG_SCAN_ONE_NOTHING:
			if(mOnSetWiFiConnectListener!=null){
				mOnSetWiFiConnectListener.onTimeOut();
			}
			break;
		case MSG_SCAN_ALL_NOTHING:
			if(mgetAutoConnectWifi!=null){
				mgetAutoConnectWifi.onTimeOut();
			}
			break;
		}
	}
	
	/**
	 * Cancels both pending timeouts, so neither onTimeOut fires for them after this call.
	 */
	public void removeTimeOutMSG(){
		if(mHandler!=null){
			mHandler.removeMessages(MSG_SCAN_ALL_NOTHING);
			mHandler.removeMessages(MSG_SCAN_ONE_NOTHING);
		}
	}
	
	public void setOnFuncClickListener(ScanWifiListAdapter.OnFuncClickListener lis) {
		mAdapter.setOnFuncClickListener(lis);
	}
	

	public AutoConnectScanWifiListBar(Context ctx, int wifitype) {
		super(ctx, 0);
		mWifiType = wifitype;
		mAdapter = new ScanWifiListAdapter(ctx);
		setListAdapter(mAdapter);
		setAsyncHelper(new CamListAsyncHelper(ctx,R.string.AsyncHelper_tips7));
	}
	
	private GetAutoConnectWifi mgetAutoConnectWifi;
	/**
	 * The strongest camera network in the top signal level. Nothing in this class clears it, so it
	 * keeps the best network seen across scans.
	 */
	private ScanResult topLevelSC;
	private ScanResult suiSC;
	public interface GetAutoConnectWifi{
		public void onGetItem(ScanResult item);
		public void onTimeOut();
	}
	
	public void setAutoConnectWifiLS(GetAutoConnectWifi getWifi){
		this.mgetAutoConnectWifi = getWifi;
	}
	
	private OnSetWiFiConnectListener mOnSetWiFiConnectListener;
	private String camSSID;	
	public interface OnSetWiFiConnectListener{
		public void onSetOne(ScanResult item);
		public void onTimeOut();
	}
	public void SetWifiConnectLS(OnSetWiFiConnectListener mlistener,String ssid){
		this.mOnSetWiFiConnectListener = mlistener;
		this.camSSID = ssid;
	}
	
	// set value when update scan list
	OnGetItemCountListener mOnGetItemCountListener;
	public interface OnGetItemCountListener{
		public void onGetItem(int count);
	}
	
	public void setOnGetItemCountListener(OnGetItemCountListener f){		
		mOnGetItemCountListener=f;		
	}
	
	private int getItemCount(){
		if(mAdapter!=null)
			return mAdapter.getCount();
		else
			return 0;
	}
	
	
	public void stopUpdateWifiList() {
		mHandler.stopLoopMsg();
		mHandler.stopHandleMsg();
	}
	
	public void startUpdateWifiList() {
		mHandler.startHandleMsg();
		// Makes the handler post MSG_UPDATE_WIFILIST repeatedly with a 3000 interval until
		// stopUpdateWifiList is called.
		mHandler.beginLoopMsg(MSG_UPDATE_WIFILIST, 3000);
	}
	
	@Override
	protected void absLoadData(int startPos) {	
		// Reset on every scan, so a scan that misses camSSID arms the single-camera timeout
		// again unless one is already pending.
		isFoundSuitableWifi = false;
		// The filter and the auto-connect choice depend on mWifiType; each listener fires only for
		// TYPE_WELVIRIX_CAM.
		list = getWifi(mContext,mWifiType);
		onFetchData(1,list,0,list.size(),null);
	}
	
	public void setWifiList(List<ScanResult> wifiList){
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns a new list on every call, and an empty one when the system has no scan results.
	 */
	public List<ScanResult> getWifi(Context context, int wifitype) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> scanResults = wifi.getScanResults();	
		List<ScanResult> retList = new ArrayList<ScanResult>();
		if(scanResults==null){
			return new ArrayList<ScanResult>();
		}
		for (ScanResult i : scanResults) {
			int needPassword = 0;			
			// Any WEP, WPA or PSK marker in the capabilities counts as a secured network.
			if (i.capabilities.contains("WEP") || i.capabilities.contains("WPA") 
					|| i.capabilities.contains("PSK")) {				
				needPassword=1;//is need passwd
			}
			boolean isFoeamCam = com.welvirix.util.StringUtil2.isWelvirixCamSSid(i.SSID);
			switch (wifitype) {
			case TYPE_WELVIRIX_CAM:
				//是FOREAM相机
				if (isFoeamCam) {			
					retList.add(i);
					if(mgetAutoConnectWifi!=null){
						// calculateSignalLevel with 5 levels returns 0 to 4, so only networks at
						// level 4 become auto-connect candidates.
						if(WifiManager.calculateSignalLevel(i.level, 5)>3){
							if (topLevelSC == null) {
								topLevelSC = i;
							}
							else if (i.level > topLevelSC.level) {
								topLevelSC = i;
							}
							if(suiSC==null){
								// suiSC records the strongest of those candidates that is also a
								// network configured on the device.
								if(NetworkUtil.isConfiguredWifi(mContext, i.SSID)){
									suiSC = i;
								}
							}
							else if(i.level > suiSC.level) {
								if(NetworkUtil.isConfiguredWifi(mContext, i.SSID)){
									suiSC = i;
								}
							}
						}
					}
					if(mOnSetWiFiConnectListener!=null){
						// The SSID also matches when each "_" in camSSID is turned into "-", so
						// camSSID "cam_01" matches a network named "cam-01".
						if ((i.SSID.equals(camSSID))
							||(i.SSID.equals(camSSID.replace("_", "-")))) {
							isFoundSuitableWifi = true;
							mHandler.removeMessages(MSG_SCAN_ONE_NOTHING);
							mOnSetWiFiConnectListener.onSetOne(i);
						}
					}
				}
				break;				
			case TYPE_NOT_WELVIRIX_CAM:
				// 不是FOREAM相机
				if (needPassword==0&&isFoeamCam) {
				} else {					
					retList.add(i);
				}
				break;
			case TYPE_NO_PASSWORD:
				// 无密码
				if (needPassword==0) {
					retList.add(i);
				}
				break;
			case TYPE_ALL:
				//全部
				retList.add(i);
				break;
			}
		}	
		// report that the requested camera wifi was not found
		if(!isFoundSuitableWifi&&(mOnSetWiFiConnectListener!=null)
				&&!mHandler.hasMessages(MSG_SCAN_ONE_NOTHING)) {
			mHandler.sendEmptyMessageDelayed(MSG_SCAN_ONE_NOTHING, MSG_SCAN_ONE_NOTHING_TIMEOUT);
		}
		//auto connect
		if(mgetAutoConnectWifi!=null&&mOnGetItemCountListener!=null){
			// With more than one match, only the count is reported. With zero or one, topLevelSC
			// is delivered if it is set; otherwise the all-nothing timeout is posted after 5000
			// ms.
			if(retList.size()>1){
				mOnGetItemCountListener.onGetItem(retList.size());
			}else{
				if(topLevelSC!=null){
					mgetAutoConnectWifi.onGetItem(topLevelSC);
				}else{
					mHandler.sendEmptyMessageDelayed(
							MSG_SCAN_ALL_NOTHING, MSG_SCAN_ALL_NOTHING_TIMEOUT);
				}
			}
		}
		
		return retList;
	}
}
