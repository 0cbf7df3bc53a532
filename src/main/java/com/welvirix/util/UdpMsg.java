/*
 * Holds a status message decoded from a UDP JSON payload: a string "sn" and an integer "msg" code.
 * getStatus turns the code into a "progress|resourceId" string. Positive codes mark steps in a
 * connect-and-stream sequence and negative codes mark failures.
 */
package com.welvirix.util;

import android.content.Context;

import com.dalveren.lib.R;
import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

public class UdpMsg extends JSONObjectHelper {
	private String sn;
	/**
	 * Read from the "msg" key, with 0 passed to getInt as the fallback. 0 matches none of the
	 * constants below, so getStatus treats it like an unknown code.
	 */
	private int msg = 0;//消息类型

	public static final int UDPMSG_WIFI_CONNECTED = 4097;
	public static final int UDPMSG_LOGINING_WEBSERVER = 8194;
	public static final int UDPMSG_LOGINING_WEBSERVER_SUCCESS = 8195;
	public static final int UDPMSG_LOGINING_WEBSERVER_FAIL = -8195;
	public static final int UDPMSG_CONNECTED_MSGSERVER = 12289;
	public static final int UDPMSG_DISCONNECT_WITH_MSGSERVER = -12290;
	public static final int UDPMSG_CONNECT_MSGSERVER_FAIL = -12291;
	public static final int UDPMSG_CONNECT_MSGSERVER_CONNECT_SUCCESS = 12292;
	public static final int UDPMSG_CONNECTING_STREAM_SERVER = 16388;
	/**
	 * Like the web-server login pair (8195 / -8195), success and failure share one number and
	 * only the sign tells them apart.
	 */
	public static final int UDPMSG_CONNECT_STREAM_SERVER_SUCCESS = 16389;
	public static final int UDPMSG_CONNECT_STREAM_SERVER_FAIL = -16389;
	public static final int UDPMSG_BEGIN_STREAM = 16390;
	public static final int UDPMSG_STOP_STREAM = 16391;
	public static final int UDPMSG_DISCONNECT_STREAM = -16392;

	public UdpMsg(JSONObject jObject) {
		this.sn = getString(jObject, "sn");
		this.msg = getInt(jObject, "msg",0);

	}

	public String getSn() {
		return sn;
	}

	public void setSn(String ssid) {
		this.sn = ssid;
	}

	public int getMsg() {
		return msg;
	}

	public void setMsg(int msg) {
		this.msg = msg;
	}
	
	/**
	 * Builds "progress|num", where num is a string resource id and 0 means no text. For example,
	 * UDPMSG_BEGIN_STREAM yields "80|" plus its id, and UDPMSG_LOGINING_WEBSERVER_FAIL yields
	 * "-1|0". A code with no case of its own, such as UDPMSG_STOP_STREAM,
	 * UDPMSG_CONNECT_MSGSERVER_FAIL or UDPMSG_DISCONNECT_WITH_MSGSERVER, falls to default and
	 * yields "0|0".
	 */
	public String getStatus(Context context){
		int progress = 0;
		int num = 0;
		switch (msg) {
		case UDPMSG_WIFI_CONNECTED:
			progress = 10;
			num = R.string.UDPMSG_WIFI_CONNECTED;
			break;
		case UDPMSG_LOGINING_WEBSERVER:
			progress = 20;
			num = R.string.UDPMSG_LOGINING_WEBSERVER;
			break;
		case UDPMSG_LOGINING_WEBSERVER_SUCCESS:
			progress = 30;
			num = R.string.UDPMSG_LOGINING_WEBSERVER_SUCCESS;
			break;
		case UDPMSG_LOGINING_WEBSERVER_FAIL:
			progress = -1;
			num = 0;
			break;
		case UDPMSG_CONNECTED_MSGSERVER:
			progress = 40;
			num = R.string.UDPMSG_CONNECTED_MSGSERVER;
			break;
		case UDPMSG_CONNECT_MSGSERVER_CONNECT_SUCCESS:
			progress = 45;
			num = R.string.UDPMSG_CONNECT_MSGSERVER_CONNECT_SUCCESS;
			break;
		case UDPMSG_CONNECTING_STREAM_SERVER:
			progress = 50;
			num =  R.string.UDPMSG_CONNECTING_STREAM_SERVER;
			break;
		case UDPMSG_CONNECT_STREAM_SERVER_SUCCESS:
			progress = 60;
			num = R.string.UDPMSG_CONNECTING_STREAM_SERVER;
			break;
		case UDPMSG_BEGIN_STREAM:
			progress = 80;
			num = R.string.UDPMSG_BEGIN_STREAM;
			break;
		// Both stream failures share the failure result, -1 progress with no text.
		case UDPMSG_CONNECT_STREAM_SERVER_FAIL:
		case UDPMSG_DISCONNECT_STREAM:
			progress = -1;
			num = 0;
			break;

		default:
			break;
		}
		
		return progress + "|" + num;
	}

}
