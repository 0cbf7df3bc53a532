package com.welvirix.util;

import android.content.Context;

/**
 * The firmware download entry, kept as a single instance: queues a camera firmware archive into
 * the firmware folder like TaskUtil's other downloads.
 */
public class TaskUtilOriginal {
	private static TaskUtilOriginal mInstance;

	public static synchronized TaskUtilOriginal getInstance() {
		if (mInstance == null) {
			mInstance = new TaskUtilOriginal();
		}
		return mInstance;
	}

	/** Saves url as FileUtil.getDownloadFWPath()/fileName; returns the task id. */
	public long downloadFWFile(Context context, String url, String fileName, boolean visible) {
		return TaskUtil.download(context, url, FileUtil.getDownloadFWPath(), fileName, visible);
	}
}
