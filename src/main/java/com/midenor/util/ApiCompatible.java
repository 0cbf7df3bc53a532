/*
 * Keeps the camera's module name, firmware version and derived API level in static fields, so
 * setMoudleInfo must run first; until then the level is API_VERSION_1 and checkExistNewVersion
 * returns false. It also decides per device whether camera update status is supported, and
 * refreshes a cached update XML in the public Downloads folder.
 */
package com.midenor.util;

import android.content.Context;
import android.os.Environment;

import com.midenor.boss.model.DeviceInfo;

import java.io.File;
import java.io.IOException;

public class ApiCompatible {
	private static String mModule="";
	private static int mVersion=0;
	private static int mApiVersion=CommonDefine.API_VERSION_1;

	private static final String LIVE_UPDATE_URL = "http://updates.example/update_request.xml";
	private static final String LIVE_UPDATE_XML = "update_request.xml";

	/**
	 * Five days is 432,000,000 ms, which still fits in int before it is widened to long.
	 */
	private static long EXPIRE_TIME = 1000 * 60 * 60 * 24 * 5; // 5 days

	public static String getModule() {
		return mModule;
	}

	public static boolean checkExistNewVersion(Context context) {
		if (mVersion == 0 || mModule.equals("")) {
			return false;
		}
		String lstFmVersion = getLstFmVersion(context);
		int cameraVersion = getVersionInt(lstFmVersion);
		int lastFwVersion = mVersion;

		if (mModule.equalsIgnoreCase("")
				|| mModule.equalsIgnoreCase("")
				|| mModule.equalsIgnoreCase(CommonDefine.GoggleCam)) {
			// Drops the hundreds digit before comparing, e.g. 3280 becomes 3000 + 80 = 3080.
			lastFwVersion = (lastFwVersion / 1000 * 1000) + lastFwVersion % 100;
			cameraVersion = (cameraVersion / 1000 * 1000) + cameraVersion % 100;
		}

		return lastFwVersion < cameraVersion;
	}

	public static boolean isSupportGetCameraUpdateStatus(DeviceInfo deviceInfo){
		if(deviceInfo==null){
			return false;
		}
		// Only Stealth 2 at firmware 2120 or newer qualifies; other models and a null device give
		// false.
		if(deviceInfo.getModelName().equals(CommonDefine.STEALTH_2)){
			if(deviceInfo.getVersionInt()<2120){
				return false;
			}
			return true;
		}
		return false;
	}
	
	private static String getLstFmVersion(Context context) {
		return null;
	}

	public static int getVersionInt(String version) {
		if (version == null || version.length() == 0)
			return 0;
		version = version.replaceAll("", "");
		return Integer.parseInt(version);
	}
	
	public static void setMoudleInfo(String module,String version){
		// Null input resets only the API level; the module and version from an earlier call stay
		// in place.
		if(module==null||version==null){
			mApiVersion=CommonDefine.API_VERSION_1;
			return;
		}
		// A module that matches no branch below keeps the previous mApiVersion.
		mModule=module;
		mVersion=getVersionInt(version);
		if (mModule.equalsIgnoreCase("")) {
			if (mVersion == 3280)
				mVersion = 1280; // fix client version 3280
		}
		if (mModule.equals("")) {
			if (mVersion < 3000)
				mApiVersion=CommonDefine.API_VERSION_1;
			else
				mApiVersion=CommonDefine.API_VERSION_2;
		} else if (mModule.equals(""))
			mApiVersion=CommonDefine.API_VERSION_2;
		else if (mModule.equals(CommonDefine.DriftHDGhost)) {
			// E.g. version 1999 gives API_VERSION_1_5 and 2000 gives API_VERSION_2.
			if (mVersion < 2000)
				mApiVersion=CommonDefine.API_VERSION_1_5;
			else
				mApiVersion=CommonDefine.API_VERSION_2;
		} else if (mModule.equals(CommonDefine.DriftGhostS)){
			mApiVersion=CommonDefine.API_VERSION_3;
		}else if (mModule.equals(""))
		{
			if (mVersion < 2200)
				mApiVersion=CommonDefine.API_VERSION_1;
			else
				mApiVersion=CommonDefine.API_VERSION_2;
		} else if (mModule.equals(""))
		{
			if (mVersion < 2000)
				mApiVersion=CommonDefine.API_VERSION_1;
			else
				mApiVersion=CommonDefine.API_VERSION_2;
		} else if (mModule.equals(CommonDefine.TOSHIBA_A10)) {
			mApiVersion=CommonDefine.API_VERSION_3;
		}
	}

	public static int getApiVersion() {
		return mApiVersion;
	}

	public static int getApiVersion(String cmd) {
		// Only the delete command is versioned; other commands get 0, and a null cmd throws.
		if (cmd.equals(CommonDefine.API_DEL)) {
			return mApiVersion;
		}
		return 0;
	}
	
	public static void downloadUpdateFile() {
		String downloadPath = Environment
				.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DOWNLOADS).toString()
				+ "/"
				+ LIVE_UPDATE_XML;
		String tmpFile = downloadPath + "tmp";
		File f = new File(tmpFile);
		File live = new File(downloadPath);
		long tmpFileAge = System.currentTimeMillis() - live.lastModified();
		// lastModified is 0 for a missing file, which makes its age huge, so either test triggers
		// a refresh.
		if (!live.exists() || tmpFileAge > EXPIRE_TIME) {
			try {
				// A failure here is only logged; the download is still attempted.
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Renaming only after a successful download means a failed transfer never replaces the
			// live file.
			if (HttpConnection.downloadFile(LIVE_UPDATE_URL,
					f)) {
				f.renameTo(live);
			}
		}
	}
}
