// Stand-in for ThinDownloadManager's RetryPolicy (repackaged as com.downloadmanager; not available from
// a registry).
package com.downloadmanager;

public interface RetryPolicy {
	int getCurrentTimeout();

	/** Returns true when another attempt may be made (and prepares it), false when retries are used up. */
	boolean retry();
}
