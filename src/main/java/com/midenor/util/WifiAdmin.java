/*
 * Wraps the WifiManager of the application context. CreateWifiInfo builds a configuration first,
 * and addNetwork then registers and joins it. The type constants choose the security settings.
 */
package com.midenor.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Builds and joins Wi-Fi network configurations.
 */
public class WifiAdmin {

	/** Security types for CreateWifiInfo: 1 open, 2 WEP, 3 WPA. */
	private static final int TYPE_NO_PASSWORD = 1;
	private static final int TYPE_WEP = 2;
	private static final int TYPE_WPA = 3;

	private final WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** Adds the network and connects to it; false when it cannot be added. */
	public boolean addNetwork(WifiConfiguration config) {
		// addNetwork gives -1 when Android rejects the configuration.
		int netId = mWifiManager.addNetwork(config);
		if (netId == -1)
			return false;
		// Passing true asks Android to disable the other saved networks so that this one is
		// joined.
		return mWifiManager.enableNetwork(netId, true);
	}

	/**
	 * A configuration for the SSID with the given password and security type (TYPE_NO_PASSWORD,
	 * TYPE_WEP or TYPE_WPA); a saved network with the same SSID is removed first.
	 */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration holds plain-text SSIDs in double quotes, so Home becomes "Home".
		config.SSID = "\"" + ssid + "\"";
		if (mWifiManager.getConfiguredNetworks() != null) {
			for (WifiConfiguration old : mWifiManager.getConfiguredNetworks()) {
				// Compares the quoted form exactly, unlike NetworkUtil.findConfiguration, which
				// ignores quotes.
				if (config.SSID.equals(old.SSID))
					mWifiManager.removeNetwork(old.networkId);
			}
		}
		if (type == TYPE_WEP) {
			config.hiddenSSID = true;
			// Quoting marks the key as an ASCII passphrase rather than hex digits.
			config.wepKeys[0] = "\"" + password + "\"";
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else if (type == TYPE_WPA) {
			// Same quoting rule as the WEP key.
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			// Any type other than 2 or 3, including unknown values, gives an open network.
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return config;
	}
}
