/*
 * Base activity for screens that talk to a camera over its own Wi-Fi. While a screen is between
 * onResume and onPause, it listens for network changes and compares the current SSID with the one
 * present at onCreate. On losing that network, it either restarts the app at once or shows a
 * warning dialog whose dismissal restarts it. Subclasses can also call checkWifiDisturb, which
 * runs a Wi-Fi scan to choose between an interference message and a caller-given reason in that
 * same dialog.
 */
package com.welvirix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import com.dalveren.lib.R;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.dialog.WelvirixConfirmDialog;
import com.welvirix.util.ActivityUtil;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.util.NetworkUtil;

import java.util.List;

/**
 * @Description: 定义通用方法
 */
public class WifiDirectBaseActivity extends BaseActivity  {
	private static final String TAG = "WifiDirectBaseActivity";
	/**
	 * When false, the network-change listener returns at once for every event, which turns off all
	 * disconnect handling through setNetStatus.
	 */
	private boolean NetStatus = true;
	/**
	 * Chooses what losing the camera Wi-Fi does: true restarts the app straight away, false shows
	 * the disconnect dialog, which restarts the app when it is dismissed.
	 */
	private boolean autoRestartIfDisconnect = false;
	/**
	 * Controls both popupWifiDisconnectDialog and showNoResponseReason; when false, neither shows
	 * the dialog, so neither triggers a restart through it.
	 */
	private boolean isShowDisconnectDialog=true;
	private WelvirixConfirmDialog mErrorDialog;
	
	/**
	 * An optional expected network. Once set, any change event on a different current SSID
	 * restarts the app, and this check runs separately from the camera check below it.
	 */
	private String WifiSSID = null;
	/**
	 * The SSID connected at onCreate, treated as the camera's network. If it was null then, any
	 * SSID that later becomes known counts as a different network.
	 */
	private String mCurCamSSID;
	public void setWifiSSID(String ssid){
		WifiSSID = ssid;
	}

	protected void setAutoRestartIfDisconnect(boolean autoRestartIfDisconnect) {
		this.autoRestartIfDisconnect = autoRestartIfDisconnect;
	}

	protected void setNetStatus(boolean netStatus) {
		this.NetStatus = netStatus;
	}

	protected NetworkController mNetStatusReceiver;
	private NetworkController.OnNetworkStateChangeListener onNetStatusChange = new NetworkController.OnNetworkStateChangeListener() {
		@Override
		public void onNetworkChange(NetworkStatus status) {
			if(NetStatus==false)
				return;
			if(WifiSSID != null){
				if(!WifiSSID.equals(NetworkUtil.getCurrentWifiSSID(getActivity()))){
					ActivityUtil.restartApp((getActivity()));
				}
			}
			if(status.MsgType == 1){
				// still on this camera's wifi: nothing to do; otherwise the camera link is lost
				if(status.NetStatus == 1 && status.NetType == 2){
					String currentSSID = NetworkUtil.getCurrentWifiSSID(getActivity());
					// getCurrentWifiSSID gives null while the SSID is not known yet.
					if(currentSSID == null || currentSSID.equals(mCurCamSSID)){
						return;
					}
				}
				if(autoRestartIfDisconnect){
					ActivityUtil.restartApp((getActivity()));
				}else{
					popupWifiDisconnectDialog();
				}
			}
		}
	};
	
	protected BossListener.OnNoResponseListener mOnNoResponseListener=new BossListener.OnNoResponseListener() {
		@Override
		public void onNoResponse() {
			int reason=ActivityUtil.checkNoResponseReason(getActivity());
			if(reason != R.string.error_wifi_disconnect){
				int error_cam_noresponse = R.string.error_cam_noresponse;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mErrorDialog=new WelvirixConfirmDialog(getActivity(),1);
		mErrorDialog.setCanceledOnTouchOutside(false);
		mNetStatusReceiver = new NetworkController();
		mCurCamSSID=NetworkUtil.getCurrentWifiSSID(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered with the application context here and removed with the same context in
		// onPause, so network events reach this screen only while it is in the foreground.
		mNetStatusReceiver.registerMessageDetection(getApplicationContext(), onNetStatusChange);
	}

	public void setisShowDisconnectDialog(boolean isShowDisconnectDialog) {
		this.isShowDisconnectDialog = isShowDisconnectDialog;
	}

	@Override
	protected void onPause() {
		super.onPause();		
		mNetStatusReceiver.unRegisterMessageDetection(getApplicationContext());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Fills and shows the one shared mErrorDialog. The dismiss listener is attached after show()
	 * but is used when the dialog is dismissed, and every dismissal restarts the app.
	 */
	private void popupWifiDisconnectDialog(){
		if(!isShowDisconnectDialog){
			return;
		}
		mErrorDialog.setData(R.drawable.p_icon_warning, getString(R.string.direct_cam_disconnect_hint), null);
		mErrorDialog.show();
		mErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ActivityUtil.restartApp((getActivity()));
			}
		});
		
		
	}
	/**
	 * Uses the same shared dialog as the disconnect popup, this time with a retry button and the
	 * given message resource; a later call replaces the earlier text and listener.
	 */
	protected void showNoResponseReason(int reason){
		if(!isShowDisconnectDialog){
			return;
		}
		mErrorDialog.setData(R.drawable.p_icon_warning, getString(reason), R.string.retry, null);
		mErrorDialog.show();
		mErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ActivityUtil.restartApp((getActivity()));
			}
		});
	}
	
	/**
	 * Shows R.string.error_wifi_disturb when the scan finds a crowded channel, and the given
	 * reason otherwise. The given reason also appears when the current SSID is unknown, when the
	 * scan cannot start, or when no WifiManager is available.
	 */
	protected void checkWifiDisturb(final int reasonStr){
		WifiManager wifi=(WifiManager) getSystemService(Context.WIFI_SERVICE);
		if(wifi!=null){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
			final WifiManager wifiManager=wifi;
			BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		        @Override
		        public void onReceive(Context context, Intent intent) {
		        	unregisterReceiver(this);
		        	int frequency=0;
		        	String currentSSID=NetworkUtil.getCurrentWifiSSID(getActivity());
		        	if(currentSSID==null){
		        		showNoResponseReason(reasonStr);
		        		return;
		        	}
		        	List<ScanResult> scanResults = wifiManager.getScanResults();
		        	for(int i=0;i<scanResults.size();i++){
		        		ScanResult scanResult = scanResults.get(i);
		        		if(scanResult.SSID.equals(currentSSID)){
		        			// Takes the frequency of the first scan result whose SSID equals the
		        			// current one; it stays 0 if none matches.
		        			frequency = scanResult.frequency;
		        			break;
		        		}
		        	}
		        	// count strong networks sharing the current channel
		        	int conflict=0;
		        	for(int i=0;i<scanResults.size();i++){
		        		ScanResult scanResult = scanResults.get(i);
		        		Log.d(TAG, scanResult.SSID+" "+scanResult.frequency);
		        		// A network counts when its centre frequency is within 20 MHz of the
		        		// current one and its level is at least 2 on a 0 to 4 scale; the current
		        		// network counts too if its own level qualifies. Example: own network at
		        		// 2437 MHz level 3, plus 2442 at level 2 and 2417 at level 4, gives 3, so
		        		// disturbance is reported. A network at 2412 is 25 MHz away and would not
		        		// count.
		        		if(Math.abs(scanResult.frequency-frequency)<=20 && WifiManager.calculateSignalLevel(scanResult.level, 5) >=2){
		        			conflict++;
		        		}
		        	}
		        	if(conflict>=3){
		        		showNoResponseReason(R.string.error_wifi_disturb);
		        	}else{
		        		showNoResponseReason(reasonStr);
		        	}
		        }
		    };
		    // The receiver unregisters itself once it has handled one scan result.
		    registerReceiver(scanReceiver, intentFilter);
		    // If startScan fails, the receiver is dropped and the given reason is shown straight
		    // away.
		    boolean success = wifiManager.startScan();
		    if (!success) {
		        unregisterReceiver(scanReceiver);
		        showNoResponseReason(reasonStr);
		    }
		}else{
			showNoResponseReason(reasonStr);
		}
	}
	
	@Override
	protected void onChangeUserInfo(int code) {
		super.onChangeUserInfo(code);
	}
}
