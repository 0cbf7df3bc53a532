/*
 * Thin wrappers over ConnectivityManager and WifiManager that turn missing services, networks and
 * data into false, -1, 0, null or an empty list instead of exceptions. The connection checks read
 * the active NetworkInfo through activeNetwork, and the Wi-Fi methods go through wifiManager.
 * isConfiguredWifi and disconnectWifi share findConfiguration's quote-insensitive SSID matching.
 * No state is kept between calls.
 */
package com.midenor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Network and Wi-Fi state. Network types are ConnectivityManager's (0 mobile, 1 Wi-Fi, -1
 * none); SSIDs are as Android reports them, usually in double quotes.
 */
public class NetworkUtil {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may give null, and getActiveNetworkInfo gives null when no network is
		// active; both end as null here.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private static WifiManager wifiManager(Context context) {
		// Uses the application context so the manager is not tied to a short-lived Activity
		// context.
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** True when some network is connected. */
	public static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * Same result as isConnected.
	 */
	public static boolean checkNetworkConnection(Context context) {
		return isConnected(context);
	}

	/** True when a network is connected and usable for traffic. */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Adds isAvailable to the isConnected test, so this check is stricter than isConnected.
		return info != null && info.isAvailable() && info.isConnected();
	}

	/** True when the connection in use is mobile data. */
	public static boolean checkMobileNetworkConnection(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** 0 mobile, 1 Wi-Fi (ConnectivityManager types), -1 when not connected. */
	public static int getCurrentNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Other ConnectivityManager types, such as Ethernet, come through unchanged.
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	/** True when Wi-Fi is switched on. */
	public static boolean isWiFiActive(Context context) {
		WifiManager wm = wifiManager(context);
		return wm != null && wm.isWifiEnabled();
	}

	/** The SSID of the connected Wi-Fi network (quoted as Android gives it), or null. */
	public static String getCurrentWifiSSID(Context context) {
		WifiManager wm = wifiManager(context);
		if (wm == null)
			return null;
		WifiInfo info = wm.getConnectionInfo();
		// A network id of -1 means no network is joined.
		if (info == null || info.getNetworkId() == -1)
			return null;
		String ssid = info.getSSID();
		// WifiManager.UNKNOWN_SSID is the placeholder Android reports when the name cannot be
		// read, so it is treated as no SSID.
		if (ssid == null || ssid.isEmpty() || WifiManager.UNKNOWN_SSID.equals(ssid))
			return null;
		return ssid;
	}

	/** The Wi-Fi gateway as DhcpInfo packs it (first octet in the low byte), 0 when unknown. */
	public static int getGatewayAddress(Context context) {
		WifiManager wm = wifiManager(context);
		DhcpInfo dhcp = wm == null ? null : wm.getDhcpInfo();
		// For octets a.b.c.d the int holds a in bits 0-7, b in 8-15, c in 16-23 and d in 24-31, so
		// a = g & 0xff and d = g >>> 24.
		return dhcp == null ? 0 : dhcp.gateway;
	}

	/** The first IPv4 address that is not loopback, or null. */
	public static String getLocalIpAddress() {
		try {
			// Interfaces and addresses are walked in the order the system lists them, and the
			// first match wins.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					// Four raw bytes select IPv4, since IPv6 addresses have sixteen.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4)
						return address.getHostAddress();
				}
			}
		} catch (SocketException | NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** The networks of the last Wi-Fi scan. */
	public static List<ScanResult> getScanedWifi(Context context) {
		WifiManager wm = wifiManager(context);
		List<ScanResult> results = wm == null ? null : wm.getScanResults();
		// Never null, so callers can iterate directly.
		return results == null ? new ArrayList<ScanResult>() : results;
	}

	/** True when the phone has a saved configuration for this SSID (quoted or not). */
	public static boolean isConfiguredWifi(Context context, String ssid) {
		return findConfiguration(context, ssid) != null;
	}

	/** Forgets the saved network with this SSID and drops the Wi-Fi connection. */
	public static void disconnectWifi(Context context, String ssid) {
		WifiManager wm = wifiManager(context);
		if (wm == null)
			return;
		WifiConfiguration config = findConfiguration(context, ssid);
		if (config != null) {
			wm.disableNetwork(config.networkId);
			wm.removeNetwork(config.networkId);
			// saveConfiguration makes the removal persist.
			wm.saveConfiguration();
		}
		// Runs even when no saved network matched.
		wm.disconnect();
	}

	private static WifiConfiguration findConfiguration(Context context, String ssid) {
		WifiManager wm = wifiManager(context);
		if (wm == null || ssid == null)
			return null;
		// Quotes are stripped on both sides, so "Home" and Home match.
		String bare = ssid.replace("\"", "");
		List<WifiConfiguration> configs = wm.getConfiguredNetworks();
		// getConfiguredNetworks can give null, for example while Wi-Fi is off.
		if (configs == null)
			return null;
		for (WifiConfiguration config : configs) {
			if (config.SSID != null && config.SSID.replace("\"", "").equals(bare))
				return config;
		}
		return null;
	}
}
