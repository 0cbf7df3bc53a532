/*
 * Builds each folder path under one app folder on the external storage root and creates the folder
 * on every request.
 */
package com.welvirix.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage, created on first use.
 */
public class FileUtil {
	private static final String ROOT_DIR = "welvirix";

	/** Files downloaded from cameras and the cloud, and local edits. */
	public static String getDownloadPath() {
		return dir("download");
	}

	/** Camera firmware archives. */
	public static String getDownloadFWPath() {
		return dir("firmware");
	}

	/** Background music tracks. */
	public static String getMusicPath() {
		return dir("music");
	}

	private static String dir(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), ROOT_DIR + "/" + name);
		// Runs on every call. An existing folder is left as it is, and the path is returned
		// whether or not mkdirs succeeded.
		dir.mkdirs();
		return dir.getPath();
	}
}
