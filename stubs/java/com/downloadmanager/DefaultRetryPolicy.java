// Stand-in for ThinDownloadManager's DefaultRetryPolicy (repackaged as com.downloadmanager; not
// available from a registry): 5 s timeout, one retry, timeout doubled on retry.
package com.downloadmanager;

public class DefaultRetryPolicy implements RetryPolicy {
	private static final int MAX_RETRIES = 1;
	private int mTimeoutMs = 5000;
	private int mRetries;

	@Override
	public int getCurrentTimeout() {
		return mTimeoutMs;
	}

	@Override
	public synchronized boolean retry() {
		if (mRetries >= MAX_RETRIES)
			return false;
		mRetries++;
		mTimeoutMs *= 2;
		return true;
	}
}
