// Stand-in for ThinDownloadManager's Log helper (repackaged as com.downloadmanager; not available from a
// registry): forwards to android.util.Log.
package com.downloadmanager.util;

public final class Log {
	private Log() {
	}

	public static int e(String tag, String msg) {
		return android.util.Log.e(tag, msg);
	}
}
