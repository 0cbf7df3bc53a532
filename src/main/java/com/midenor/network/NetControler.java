/*
 * Switches the device between Wi-Fi and mobile data, opens a Wi-Fi hotspot and reports IP
 * addresses. switchToWifi starts a one-second polling chain on mHandler: MSG_CHECK_WIFI_ENABLED
 * waits for the Wi-Fi radio, connectWifi adds the network, then MSG_SWITCH_TO_WIFI and
 * MSG_WAIT_WIFI_STABLE wait until the active network is Wi-Fi and report to the Wi-Fi listener.
 * Each switch call overwrites the shared context, SSID, password and listener fields, so a second
 * call also changes a chain still running. Mobile data is read and set by reflection on
 * ConnectivityManager and its internal mService object.
 */
package com.midenor.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;

import com.midenor.util.NetworkUtil;
import com.midenor.util.WifiAdmin;

import com.welvirix.uihelper.HandlerInWeakRef;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetControler implements HandlerInWeakRef.HandleMessageListener {
	private WifiAdmin wificon;

	public static final int OPEN_INDEX = 0;

	public static final int WPA2_INDEX = 1;

	/**
	 * Message codes for the polling steps; each handler case first removes pending copies of its
	 * own code so repeated posts do not pile up.
	 */
	private static final int MSG_CHECK_WIFI_ENABLED = 0;

	private static final int MSG_SWITCH_TO_WIFI = 1;

	private static final int MSG_WAIT_WIFI_STABLE = 2;

	private String wifi_ssid;

	private String wifi_pwd;

	/**
	 * Built with this as its listener, so the messages it dispatches arrive at handleMessage
	 * below.
	 */
	private final MyHandler mHandler = new MyHandler(this);

	private Context mContext;

	private onSwitchToWifiListener mOnSwitchWifiListener;

	private onSwitchToGprsListener mOnSwitchGprsListener;

	/**
	 * Result codes passed to onSwitchToGprs by switchToGprs and toggleMobileData.
	 */
	public static int MOBILE_DATA_OPEN_SUCCESS = 1;
	public static int MOBILE_DATA_OPEN_ERROR = 2;

	public interface onSwitchToWifiListener {
		public void onSwitchWifi(int result);
	}

	public interface onSwitchToGprsListener {
		public void onSwitchToGprs(int result);
	}

	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandlerInWeakRef.HandleMessageListener l) {
			super(l);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Repeats each 1000 ms until the Wi-Fi radio reports active, then adds the configured
		// network.
		case MSG_CHECK_WIFI_ENABLED:
			mHandler.removeMessages(MSG_CHECK_WIFI_ENABLED);
			if (NetworkUtil.isWiFiActive(mContext)) {
				connectWifi();
			} else {
				mHandler.sendEmptyMessageDelayed(MSG_CHECK_WIFI_ENABLED, 1000);
			}
			break;
		case MSG_SWITCH_TO_WIFI:
			mHandler.removeMessages(MSG_SWITCH_TO_WIFI);
			mHandler.removeMessages(MSG_WAIT_WIFI_STABLE);
			String str = NetworkUtil.getCurrentWifiSSID(mContext);
			// While the SSID reads null this step retries after 1000 ms; once known, quotes are
			// stripped before comparing, so "\"Home\"" matches a wifi_ssid of Home, and if the
			// active network is not yet Wi-Fi the chain moves to MSG_WAIT_WIFI_STABLE.
			if (str == null)
				mHandler.sendEmptyMessageDelayed(MSG_SWITCH_TO_WIFI, 1000);
			else if (NetworkUtil.isConnected(mContext) && CheckWifi()) {
				// 1 = connected to the requested network, 0 = connected elsewhere
				if (mOnSwitchWifiListener != null)
					if (str.replaceAll("\"", "").equals(wifi_ssid))
						mOnSwitchWifiListener
								.onSwitchWifi(1);
					else
						mOnSwitchWifiListener
								.onSwitchWifi(0);
			} else
				mHandler.sendEmptyMessageDelayed(MSG_WAIT_WIFI_STABLE, 1000);
			break;
		case MSG_WAIT_WIFI_STABLE:
			mHandler.removeMessages(MSG_WAIT_WIFI_STABLE);
			// Keeps polling each second until a connection exists and the active network type is
			// Wi-Fi; no callback fires before then.
			if (NetworkUtil.isConnected(mContext) && CheckWifi()) {
				if (mOnSwitchWifiListener != null) {
					// The SSID may still be unknown (null) once connected, which counts as another network.
					String s = NetworkUtil.getCurrentWifiSSID(mContext);
					if (s != null && s.replaceAll("\"", "").equals(wifi_ssid))
						mOnSwitchWifiListener
								.onSwitchWifi(1);
					else
						mOnSwitchWifiListener
								.onSwitchWifi(0);
				}
			} else
				mHandler.sendEmptyMessageDelayed(MSG_WAIT_WIFI_STABLE, 1000);
			break;
		}
	}

	/**
	 * Builds a configuration from the stored SSID and password, adds it through a fresh WifiAdmin,
	 * then starts the MSG_SWITCH_TO_WIFI poll a second later.
	 */
	private void connectWifi() {
		wificon = new WifiAdmin(mContext);
		WifiConfiguration config = wificon.CreateWifiInfo(wifi_ssid, wifi_pwd,
				3);
		wificon.addNetwork(config);
		mHandler.sendEmptyMessageDelayed(MSG_SWITCH_TO_WIFI, 1000);
	}

	public NetControler(Context context) {
		mContext = context;
	}

	/**
	 * Takes one of three paths: already on the requested SSID it only waits to confirm; with the
	 * Wi-Fi radio off it enables Wi-Fi and polls until active; with the radio on it adds the
	 * network at once. The context argument replaces the one given to the constructor.
	 */
	public void switchToWifi(Context mContext, String SSID, String Password,
			onSwitchToWifiListener mOnSwitchWifiListener) {
		this.mOnSwitchWifiListener = mOnSwitchWifiListener;
		this.mContext = mContext;
		wifi_ssid = SSID;
		wifi_pwd = Password;
		String str = NetworkUtil.getCurrentWifiSSID(this.mContext);

		if (str != null && str.replaceAll("\"", "").equals(wifi_ssid))
			mHandler.sendEmptyMessageDelayed(MSG_SWITCH_TO_WIFI, 1000);
		else {
			if (!NetworkUtil.isWiFiActive(this.mContext)) {
				wifiSwitch(this.mContext, true);
				wificon = new WifiAdmin(this.mContext);
				mHandler.sendEmptyMessageDelayed(MSG_CHECK_WIFI_ENABLED, 1000);
			} else
				connectWifi();
		}
	}

	/**
	 * mBoolean is unboxed for setWifiEnabled, so passing null throws NullPointerException.
	 */
	public void wifiSwitch(Context context, Boolean mBoolean) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		mWifiManager.setWifiEnabled(mBoolean);
	}

	/**
	 * True only when an active network exists and its type is TYPE_WIFI.
	 */
	public Boolean CheckWifi() {
		ConnectivityManager connManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info != null)
			if (info.getType() == ConnectivityManager.TYPE_WIFI)
				return true;
		return false;
	}

	public interface onHotPointOpenListener {
		public void onOpenListener(boolean isMobileData, boolean isWifi);
	}

	/**
	 * Turns Wi-Fi off, tries to enable mobile data, then starts a hotspot, secured with PWD when
	 * one is given. The listener gets the mobile-data state and whether the hotspot call worked.
	 */
	public void openHotPoint(String SSID, String PWD,
			onHotPointOpenListener mListener) {
		// Called with a null listener, so no callback fires here; it also turns Wi-Fi off first,
		// and its return value is not used.
		toggleMobileData(mContext, null);
		// Reads the state back by method name, so result1 is false whenever that reflective call
		// fails.
		boolean result1 = getMobileDataStatus("getMobileDataEnabled");
		WifiManager m = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		boolean result2 = false;
		try {
			WifiConfiguration wifiConf = new WifiConfiguration();
			wifiConf.SSID = SSID;
			wifiConf.hiddenSSID = false;
			// A non-empty PWD secures the hotspot with WPA-PSK; otherwise it stays open.
			if (PWD != null && PWD.length() > 0) {
				wifiConf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				wifiConf.preSharedKey = PWD;
			} else {
				wifiConf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			}
			// Any exception here is discarded and leaves result2 false, so the listener is still
			// called.
			result2 = new WifiApManager(m).setWifiApEnabled(wifiConf, true);
		} catch (Exception e) {
		}
		if (mListener != null) {
			mListener.onOpenListener(result1, result2);
		}

	}
	
	public boolean getWifiApEnabled(){
		WifiManager m = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		return new WifiApManager(m).isWifiApEnabled();
	}

	public WifiConfiguration getConfig(String SSID) {
		WifiConfiguration wifiConf = new WifiConfiguration();
		wifiConf.SSID = SSID;
		wifiConf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		return wifiConf;
	}

	/**
	 * A null context or no active network gives false; otherwise it returns whether that network
	 * is available.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();

			}
		}
		return false;
	}

	/**
	 * Turns Wi-Fi off when active, then enables mobile data only if it reads as disabled; a
	 * reflection failure reports ERROR and returns, otherwise SUCCESS is reported as soon as the
	 * calls return, not when data is connected.
	 */
	public void switchToGprs(Context mContext,
			onSwitchToGprsListener mOnSwitchGprsListener) {
		this.mOnSwitchGprsListener = mOnSwitchGprsListener;
		this.mContext = mContext;
		if (NetworkUtil.isWiFiActive(this.mContext)) {
			wifiSwitch(this.mContext, false);
		}
		try {
			if (!(invokeMethod("getMobileDataEnabled", null))) {

				invokeBooleanArgMethod("setMobileDataEnabled", true);
			}
		} catch (Exception e) {
			if (this.mOnSwitchGprsListener != null)
				this.mOnSwitchGprsListener
						.onSwitchToGprs(MOBILE_DATA_OPEN_ERROR);
			e.printStackTrace();
			return;
		}
		if (this.mOnSwitchGprsListener != null)
			this.mOnSwitchGprsListener
					.onSwitchToGprs(MOBILE_DATA_OPEN_SUCCESS);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");

	}

	/**
	 * With a null array it calls a no-argument method; otherwise the array's own class becomes the
	 * single parameter type. The result is cast to Boolean, so any other return type throws, and
	 * reflection failures propagate to the caller.
	 */
	public boolean invokeMethod(String methodName, Object[] arrayOfObject)
			throws Exception {

		ConnectivityManager localConnectivityManager = (ConnectivityManager) this.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Class[] arrayOfClass = null;
		if (arrayOfObject != null)
			arrayOfClass = new Class[] { arrayOfObject.getClass() };
		Method localMethod = localConnectivityManager.getClass().getMethod(
				methodName, arrayOfClass);
		return ((Boolean) localMethod.invoke(localConnectivityManager,
				arrayOfObject)).booleanValue();

	}

	/**
	 * Looks up methodName with one primitive boolean parameter and calls it with value, returning
	 * that method's result; failures propagate.
	 */
	public Object invokeBooleanArgMethod(String methodName, boolean value)
			throws Exception {
		ConnectivityManager localConnectivityManager = (ConnectivityManager) this.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Class[] arrayOfClass = new Class[1];
		arrayOfClass[0] = Boolean.TYPE;
		Method localMethod = localConnectivityManager.getClass().getMethod(
				methodName, arrayOfClass);
		Object arrayOfObject1[] = new Object[1];
		arrayOfObject1[0] = Boolean.valueOf(value);
		return localMethod.invoke(localConnectivityManager, arrayOfObject1);
	}

	/**
	 * Reaches through the ConnectivityManager's private mService field and calls
	 * setMobileDataEnabled on that object directly; any exception gives ERROR and false, otherwise
	 * SUCCESS and true.
	 */
	private boolean toggleMobileData(Context context,
			onSwitchToGprsListener mOnSwitchGprsListener) {
		if (NetworkUtil.isWiFiActive(context)) {
			wifiSwitch(context, false);
		}

		ConnectivityManager conman = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {

			Class conmanClass = Class.forName(conman.getClass().getName());
			Field iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");

			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField.get(conman);
			Class iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			// Passes true to the method looked up with one boolean parameter.
			setMobileDataEnabledMethod.invoke(iConnectivityManager,
					true);
		} catch (Exception e) {
			if (mOnSwitchGprsListener != null)
				mOnSwitchGprsListener.onSwitchToGprs(MOBILE_DATA_OPEN_ERROR);
			e.printStackTrace();
			return false;
		}
		if (mOnSwitchGprsListener != null)
			mOnSwitchGprsListener.onSwitchToGprs(MOBILE_DATA_OPEN_SUCCESS);

		return true;

	}

	/**
	 * Returns null when Wi-Fi is disabled. getIpAddress holds the address low byte first, so each
	 * shift takes the next octet: 0x0101A8C0 gives 192.168.1.1.
	 */
	public String getWifiIP(Context mContext) {
		String ip = null;
		WifiManager wifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiinfo = wifiManager.getConnectionInfo();
			ip = (wifiinfo.getIpAddress() & 0xFF) + "."
					+ ((wifiinfo.getIpAddress() >> 8) & 0xFF) + "."
					+ ((wifiinfo.getIpAddress() >> 16) & 0xFF) + "."
					+ ((wifiinfo.getIpAddress() >> 24) & 0xFF);
		}
		return ip;
	}

	/**
	 * Returns the first non-loopback address found in interface order, IPv4 or IPv6, from
	 * whichever interface holds it; a SocketException or no such address gives null.
	 */
	public String getMobileIP() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface
					.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = interfaces.nextElement();
				Enumeration<InetAddress> inetAddresses = networkInterface
						.getInetAddresses();
				while (inetAddresses.hasMoreElements()) {
					InetAddress inetAddress = inetAddresses.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}

	/**
	 * Uses the mContext field, not the context argument, and passes enabled to mService's
	 * setMobileDataEnabled; each reflection failure is only printed, so the caller gets no signal.
	 */
	public void setMobileDataStatus(Context context, boolean enabled) {
		ConnectivityManager conman = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			Class conmanClass = Class.forName(conman.getClass().getName());
			Field iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField.get(conman);
			Class iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod
					.invoke(iConnectivityManager, enabled);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls the no-argument ConnectivityManager method called name, e.g. getMobileDataEnabled; any
	 * failure, including a null result, returns false.
	 */
	public boolean getMobileDataStatus(final String name) {
		try {
			ConnectivityManager conman = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			Method getMobileDataEnabledMethod = conman.getClass()
					.getMethod(name);
			return (Boolean) getMobileDataEnabledMethod.invoke(conman);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
