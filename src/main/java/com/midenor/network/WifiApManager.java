/*
 * Wraps a WifiManager and calls its hidden hotspot methods by reflection, looking each one up by
 * name at call time. Any failure, from a missing method to a refused call, is printed and turned
 * into false.
 */
package com.midenor.network;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * Switches the phone's Wi-Fi hotspot through WifiManager's hidden setWifiApEnabled and
 * isWifiApEnabled; where the platform refuses (newer Android), both report false.
 */
public class WifiApManager {

	private final WifiManager mWifiManager;

	public WifiApManager(WifiManager wifiManager) {
		mWifiManager = wifiManager;
	}

	/** Starts (enabled) or stops the hotspot with this configuration; true when the call worked. */
	public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
		try {
			// Station Wi-Fi is turned off only when starting the hotspot; stopping the hotspot
			// does not turn station Wi-Fi back on.
			if (enabled)
				mWifiManager.setWifiEnabled(false);
			Method method = mWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			// A null return would fail the unboxing and also end in false through the catch.
			return (Boolean) method.invoke(mWifiManager, config, enabled);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isWifiApEnabled() {
		try {
			Method method = mWifiManager.getClass().getMethod("isWifiApEnabled");
			return (Boolean) method.invoke(mWifiManager);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
