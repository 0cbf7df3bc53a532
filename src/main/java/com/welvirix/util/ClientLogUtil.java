/*
 * Builds small JSON records about video loading and file uploads and sends each through the
 * netdisk controller's addClientLog, tagged with the logged-in user id, the local IP address and
 * "android_" followed by the app version name. A JSONException while filling a record is printed
 * and the partial record is still sent.
 */
package com.welvirix.util;

import com.welvirix.app.WelvirixApp;
import com.midenor.cloud.model.UserInfo;
import com.midenor.util.NetworkUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientLogUtil {

	private static final String TYPE_LOAD_VIDEO_LOG = "load_video";
	private static final String TYPE_UPLOAD_FILE_LOG = "upload_file";
	public static final String CLIENT_TYPE = "android_";

	public static void sendLoadVideoLog(String url, long loadAddrTime,
			long bufferingTime) {
		// URLs without a "://" separator are dropped without sending anything.
		if (!url.contains("://")) {
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("url", url);
			jsonObject.put("loadAddrTime", loadAddrTime);
			jsonObject.put("bufferingTime", bufferingTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addClientLog(jsonObject.toString(), TYPE_LOAD_VIDEO_LOG);
	}

	public static void sendUploadFileLog(String url, long fileSize, long time,
			long result, int reason) {
		JSONObject jsonObject = new JSONObject();
		// A zero duration becomes -1 so the division below cannot be by zero, which makes the
		// reported speed negative.
		if (time == 0L) {
			time = -1L;
		}
		// The formula treats time as milliseconds: 2048000 bytes over 1000 ms gives 2048000 /
		// 1024000 * 1000 = 2000.00 KB/S, while with time -1 a 1024-byte file gives -1000.00 KB/S.
		float speed = (float) fileSize / (1024L * time) * 1000;
		String strSpeed = String.format(Locale.getDefault(), "%.2f KB/S", speed);
		try {
			jsonObject.put("url", url);
			jsonObject.put("size", fileSize);
			jsonObject.put("uploadtime", time);
			jsonObject.put("strSpeed", strSpeed);
			jsonObject.put("result", result);
			jsonObject.put("reason", reason);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addClientLog(jsonObject.toString(), TYPE_UPLOAD_FILE_LOG);
	}

	private static void addClientLog(String log, String logName) {
		UserInfo userInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
		String ip = NetworkUtil.getLocalIpAddress();
		ActivityUtil.getVersionCode();
		WelvirixApp.getInstance().getNetdiskController().addClientLog(userInfo
				.getUserId(), ip, CLIENT_TYPE + ActivityUtil.getVersionName(),
				logName, log, null);
	}
}
