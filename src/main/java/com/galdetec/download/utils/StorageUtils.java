/*
 * Answers two storage questions from the external storage state: present means mounted in either
 * mode, writable means mounted read-write only.
 */
package com.galdetec.download.utils;

import android.os.Environment;

/**
 * State of the external storage (SD card) that downloads are written to.
 */
public class StorageUtils {

	public static boolean isSDCardPresent() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	public static boolean isSdCardWrittenable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
