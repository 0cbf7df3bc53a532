package com.welvirix.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.dalveren.lib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Camera SSID tests and display strings for dates and sizes.
 */
public class StringUtil2 {
	/** Lower-case SSID prefixes of the cameras' own Wi-Fi networks. */
	private static final String[] CAM_SSID_PREFIXES = {"compass", "x1", "ghost", "stealth", "drift", "welvirix"};

	private static String plainSsid(String ssid) {
		return ssid == null ? "" : ssid.replace("\"", "").trim().toLowerCase(Locale.US);
	}

	public static boolean isCompassSSid(String ssid) {
		return plainSsid(ssid).startsWith("compass");
	}

	public static boolean isX1SSid(String ssid) {
		return plainSsid(ssid).startsWith("x1");
	}

	/** True for the Wi-Fi of a camera this app can control. */
	public static boolean isWelvirixCamSSid(String ssid) {
		String name = plainSsid(ssid);
		for (String prefix : CAM_SSID_PREFIXES) {
			if (name.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	public static String getDateStr(Context context, Date date) {
		return DateFormat.getDateFormat(context).format(date);
	}

	/**
	 * How long ago the time was: just now, minutes, hours or days ago, else its date. A time the
	 * format cannot parse is returned as given.
	 */
	public static String getPreTimeStr(Context context, String time, SimpleDateFormat format) {
		Date date;
		try {
			date = format.parse(time);
		} catch (ParseException | NullPointerException e) {
			return time;
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return context.getString(R.string.just_now);
		} else if (minutes < 60) {
			return context.getString(R.string.minutes_ago, minutes);
		} else if (minutes < 24 * 60) {
			return context.getString(R.string.hours_ago, minutes / 60);
		} else if (minutes < 30 * 24 * 60) {
			return context.getString(R.string.days_ago, minutes / (24 * 60));
		}
		return getDateStr(context, date);
	}

	/** For example 512B, 12.3KB, 4.5MB or 1.2GB. */
	public static String getSizeStr(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return String.format(Locale.US, "%.1fKB", size / 1024.0);
		} else if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.1fGB", size / (1024.0 * 1024 * 1024));
	}

	/** Always in GB, for example 0.25GB. */
	public static String getSizeStrWithGB(long size) {
		return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
	}
}
