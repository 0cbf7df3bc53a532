/*
 * Filled by NetworkController.getNetworkStatus, which builds a new object for every report, so a
 * listener may keep the one it gets.
 */
package com.welvirix.broadcastreceiver;

/**
 * One network state report of NetworkController. MsgType 1 marks a connectivity change;
 * NetStatus is 1 when connected; NetType is 0 for mobile data, 1 for an internet Wi-Fi and 2 for
 * a camera's Wi-Fi.
 */
public class NetworkStatus {
	public static final int MSG_NETWORK_CHANGE = 1;
	public static final int STATUS_DISCONNECTED = 0;
	public static final int STATUS_CONNECTED = 1;
	public static final int TYPE_MOBILE = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_CAM_WIFI = 2;

	public int MsgType = MSG_NETWORK_CHANGE;
	public int NetStatus = STATUS_DISCONNECTED;
	/**
	 * Stays -1 when not connected, because NetType is set only for an active connection.
	 */
	public int NetType = -1;
}
