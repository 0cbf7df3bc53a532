package com.welvirix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvirix.app.WelvirixApp;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads and writes the app settings in the "user_info" preferences, the same file the screens
 * open directly. The capitalised methods build the keys of per-user, per-camera or per-type values.
 */
public class PreferenceUtil {
	public static final String PREFERENCE_NAME = "user_info";

	/** Key prefix of a cloud camera's last state; the camera id is appended. */
	public static final String cam_latest_status = "cam_latest_status_";
	public static final int cam_latest_status_live = 1;
	public static final int cam_latest_status_sync = 2;

	private static SharedPreferences sp() {
		return WelvirixApp.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static String CacheIndex(String userId, int type) {
		return "cache_index_" + userId + "_" + type;
	}

	public static String FirstUse(int index) {
		return "first_use_" + index;
	}

	public static String LastModifyTime(int userId) {
		return "wifi_list_modify_time_" + userId;
	}

	public static String SavedWifiList(int userId) {
		return "saved_wifi_list_" + userId;
	}

	public static String NotificationType(int type) {
		return "notification_type_" + type;
	}

	public static String HasDisableDlna(String serialNumber) {
		return "has_disable_dlna_" + serialNumber;
	}

	public static String HasRemindUpgrade(String serialNumber) {
		return "has_remind_upgrade_" + serialNumber;
	}

	/** Null when the key is not stored. */
	public static String getString(String key) {
		return sp().getString(key, null);
	}

	public static String getString(String key, String defValue) {
		return sp().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		sp().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return sp().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		sp().edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return sp().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		sp().edit().putInt(key, value).commit();
	}

	public static long getLong(String key, long defValue) {
		return sp().getLong(key, defValue);
	}

	public static void putLong(String key, long value) {
		sp().edit().putLong(key, value).commit();
	}

	/** A modifiable copy of the stored set; empty when the key is not stored. */
	public static Set<String> getStringSet(String key) {
		return new HashSet<String>(sp().getStringSet(key, new HashSet<String>()));
	}

	public static void putStringSet(String key, Set<String> values) {
		sp().edit().putStringSet(key, new HashSet<String>(values)).commit();
	}
}
