/*
 * One receiver object serves two roles. The first reports changes to a single state listener. The
 * second runs one connect task whose listener, SSID and deadline live in fields that startTask
 * sets, mCheckTask polls and finishTask clears. Because finishTask hands over the result and nulls
 * the listener, late timers or posts find nothing to report. The static helpers read the system
 * Wi-Fi and connectivity services fresh on every call and strip the quotes Android puts around
 * SSIDs.
 */
package com.welvirix.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.midenor.util.CommonDefine;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.StringUtil2;

import java.util.List;

/**
 * Watches the phone's network and reports every change as a NetworkStatus, and switches the phone
 * to a given Wi-Fi. A connect task enables the network and checks once a second until the phone
 * is on it (SUCCESS) or TASK_TIMEOUT_MS pass (ERR_TIMEOUT); a newer task ends the running one with
 * ERR_INTERRUPT_BY_NEWTASK. Task type 1 is an internet Wi-Fi, 2 a camera's Wi-Fi.
 */
public class NetworkController extends BroadcastReceiver {
	private static final long CHECK_INTERVAL_MS = 1000;
	/**
	 * With one-second checks this gives about 30 polls before a task times out.
	 */
	private static final long TASK_TIMEOUT_MS = 30000;
	/**
	 * The value WifiInfo.getSSID reports when the name is not available; it is treated as having
	 * no SSID.
	 */
	private static final String UNKNOWN_SSID = "<unknown ssid>";

	public interface OnNetworkStateChangeListener {
		void onNetworkChange(NetworkStatus status);
	}

	public interface OnModifyNetworkListener {
		void onModifyNetwork(ErrCode errCode, NetworkStatus status);
	}

	/**
	 * Main-looper handler, so the polling task and the posted ERR_NO_CONFIGURATION both run on the
	 * main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Application context the receiver is registered on, or null; it marks whether registration is
	 * active, so registering happens at most once.
	 */
	private Context mRegisteredContext;
	private OnNetworkStateChangeListener mStateListener;
	private OnModifyNetworkListener mTaskListener;
	/**
	 * Non-null whenever mCheckTask is scheduled, because a network id other than -1 only comes
	 * from a non-null ssid.
	 */
	private String mTaskSsid;
	/**
	 * Based on uptimeMillis, so clock changes do not move it.
	 */
	private long mTaskDeadline;

	private final Runnable mCheckTask = new Runnable() {
		@Override
		public void run() {
			NetworkStatus status = getNetworkStatus(WelvirixApp.getInstance());
			// SUCCESS needs all three conditions: connected, not on mobile data, and on the task's
			// SSID. Being on some other Wi-Fi keeps polling.
			if (status.NetStatus == NetworkStatus.STATUS_CONNECTED && status.NetType != NetworkStatus.TYPE_MOBILE
					&& mTaskSsid.equals(getCurrentSsid(WelvirixApp.getInstance()))) {
				finishTask(ErrCode.SUCCESS);
			} else if (SystemClock.uptimeMillis() >= mTaskDeadline) {
				finishTask(ErrCode.ERR_TIMEOUT);
			} else {
				// Reschedules itself; only the removeCallbacks in finishTask stops the loop.
				mHandler.postDelayed(this, CHECK_INTERVAL_MS);
			}
		}
	};

	/** Reports network changes to the listener until unRegisterMessageDetection. */
	public void registerMessageDetection(Context context, OnNetworkStateChangeListener listener) {
		mStateListener = listener;
		// Registers once, on the application context; later calls only swap the listener.
		if (mRegisteredContext == null) {
			mRegisteredContext = context.getApplicationContext();
			mRegisteredContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public void unRegisterMessageDetection(Context context) {
		mStateListener = null;
		if (mRegisteredContext != null) {
			// Unregisters from the context stored at registration; a second call finds it null and
			// does nothing.
			mRegisteredContext.unregisterReceiver(this);
			mRegisteredContext = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mStateListener != null) {
			// A fresh status is read from the system on each broadcast instead of from the intent.
			mStateListener.onNetworkChange(getNetworkStatus(context));
		}
	}

	/** Joins ssid, adding it with the password first when one is given or it is not configured yet. */
	public void addConnectWiFiTask(int type, String ssid, String pwd, OnModifyNetworkListener listener) {
		WifiManager wm = wifiManager(WelvirixApp.getInstance());
		WifiConfiguration old = findConfigured(wm, ssid);
		// Keeps the existing configuration's id unless a new entry is added below.
		int netId = old == null ? -1 : old.networkId;
		// A new entry is made when a password is given and the network is either unknown or the
		// password is non-empty. A configured network with "" keeps its stored entry. A configured
		// one with "abc" is replaced using "abc". An unknown one with "" is added as an open
		// network, and a null pwd never adds anything.
		if (ssid != null && pwd != null && (old == null || pwd.length() > 0)) {
			if (old != null) {
				// The old entry is removed first, so the new key does not sit beside a stale
				// configuration for the same SSID.
				wm.removeNetwork(old.networkId);
			}
			WifiConfiguration config = new WifiConfiguration();
			// Android expects quotes around a text SSID and passphrase.
			config.SSID = "\"" + ssid + "\"";
			if (pwd.length() > 0) {
				config.preSharedKey = "\"" + pwd + "\"";
			} else {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			}
			// addNetwork returns -1 on failure, which startTask then reports as
			// ERR_NO_CONFIGURATION.
			netId = wm.addNetwork(config);
		}
		startTask(wm, netId, ssid, listener);
	}

	public void addConnectConfiguredWiFiTask(int type, String ssid, OnModifyNetworkListener listener) {
		addConnectConfiguredWiFiTask(type, ssid, null, listener);
	}

	/**
	 * Joins the configured network ssid. For an internet Wi-Fi (type 1) that is not configured,
	 * another configured network is taken that is neither a camera's nor exceptSsid.
	 */
	public void addConnectConfiguredWiFiTask(int type, String ssid, String exceptSsid, OnModifyNetworkListener listener) {
		Context context = WelvirixApp.getInstance();
		if (type == NetworkStatus.TYPE_WIFI) {
			// May return a different network, or null when no suitable one is configured; null
			// leads to ERR_NO_CONFIGURATION.
			ssid = findAppositeSsid(context, ssid, exceptSsid);
		}
		WifiManager wm = wifiManager(context);
		WifiConfiguration config = findConfigured(wm, ssid);
		startTask(wm, config == null ? -1 : config.networkId, ssid, listener);
	}

	private void startTask(WifiManager wm, int netId, String ssid, final OnModifyNetworkListener listener) {
		// Ends any running task first, so its listener gets ERR_INTERRUPT_BY_NEWTASK before the
		// new listener is stored.
		finishTask(ErrCode.ERR_INTERRUPT_BY_NEWTASK);
		mTaskListener = listener;
		mTaskSsid = ssid;
		if (netId == -1) {
			// Posted rather than called, so the listener hears back only after this call returns.
			// The identity check drops the post if a newer task has taken over by then.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mTaskListener == listener) {
						finishTask(ErrCode.ERR_NO_CONFIGURATION);
					}
				}
			});
			return;
		}
		if (!wm.isWifiEnabled()) {
			wm.setWifiEnabled(true);
		}
		// Passing true asks the system to connect to this network in preference to the others;
		// reconnect then starts the attempt.
		wm.enableNetwork(netId, true);
		wm.reconnect();
		mTaskDeadline = SystemClock.uptimeMillis() + TASK_TIMEOUT_MS;
		// The first check comes one interval after start, and the deadline counts from here.
		mHandler.postDelayed(mCheckTask, CHECK_INTERVAL_MS);
	}

	private void finishTask(ErrCode code) {
		// Cancels any pending check before reporting, so no further poll follows the result.
		mHandler.removeCallbacks(mCheckTask);
		OnModifyNetworkListener listener = mTaskListener;
		// Cleared before calling out, so the listener is told only once even if it starts a new
		// task from its callback.
		mTaskListener = null;
		if (listener != null) {
			listener.onModifyNetwork(code, getNetworkStatus(WelvirixApp.getInstance()));
		}
	}

	public static NetworkStatus getNetworkStatus(Context context) {
		NetworkStatus status = new NetworkStatus();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When not connected, the defaults stay: disconnected, with NetType -1.
		if (info != null && info.isConnected()) {
			status.NetStatus = NetworkStatus.STATUS_CONNECTED;
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				status.NetType = NetworkStatus.TYPE_MOBILE;
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI && isCameraWifi(context)) {
				status.NetType = NetworkStatus.TYPE_CAM_WIFI;
			} else {
				status.NetType = NetworkStatus.TYPE_WIFI;
			}
		}
		return status;
	}

	/** A camera's Wi-Fi: its gateway is a camera address or its SSID is a camera's. */
	private static boolean isCameraWifi(Context context) {
		DhcpInfo dhcp = wifiManager(context).getDhcpInfo();
		// Without DHCP info the gateway counts as 0, leaving the SSID test to decide.
		int gateway = dhcp == null ? 0 : dhcp.gateway;
		return gateway == CommonDefine.WELVIRIX_CAM || gateway == CommonDefine.A9_CAM
				|| StringUtil2.isWelvirixCamSSid(getCurrentSsid(context));
	}

	/** SSID of the current Wi-Fi without quotes, or null. */
	public static String getCurrentSsid(Context context) {
		WifiInfo info = wifiManager(context).getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		if (ssid == null || ssid.equals(UNKNOWN_SSID)) {
			return null;
		}
		// Android wraps text SSIDs in quotes; removing every quote leaves the bare name.
		return ssid.replace("\"", "");
	}

	/**
	 * ssid when it is configured and is not exceptSsid, else the first configured network that is
	 * neither a camera's nor exceptSsid; null when there is none.
	 */
	public static String findAppositeSsid(Context context, String ssid, String exceptSsid) {
		WifiManager wm = wifiManager(context);
		// Example: ssid "Home" is configured and exceptSsid is "Office", so "Home" is returned.
		// When ssid equals exceptSsid or is not configured, the first other configured non-camera
		// network in the system's list is taken.
		if (ssid != null && !ssid.equals(exceptSsid) && findConfigured(wm, ssid) != null) {
			return ssid;
		}
		List<WifiConfiguration> configs = wm.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				String name = config.SSID == null ? null : config.SSID.replace("\"", "");
				if (name != null && !name.equals(exceptSsid) && !StringUtil2.isWelvirixCamSSid(name)) {
					return name;
				}
			}
		}
		return null;
	}

	private static WifiConfiguration findConfigured(WifiManager wm, String ssid) {
		List<WifiConfiguration> configs = ssid == null ? null : wm.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				// Matches on the unquoted name, and the first match wins.
				if (config.SSID != null && config.SSID.replace("\"", "").equals(ssid)) {
					return config;
				}
			}
		}
		return null;
	}

	private static WifiManager wifiManager(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
}
