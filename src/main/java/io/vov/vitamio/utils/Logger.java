/*
 * Sends messages to Android's log under one fixed tag; only the e overloads log, while d and i
 * drop their input.
 */
package io.vov.vitamio.utils;

import android.util.Log;

import java.util.MissingFormatArgumentException;

public class Logger {

	public static final String TAG = "Vitamio[Player]";

	public static void d(String format, Object... args) {
	}

	public static void e(String format, Object... args) {
		try {
			Log.e(TAG, String.format(format, args));
		} catch (MissingFormatArgumentException ex) {
			Log.e(TAG, "vitamio.Log", ex);
			Log.e(TAG, format);
		}
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}

	public static void i(String format, Object... args) {
	}
}
