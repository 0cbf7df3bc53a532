// Stand-in for ThinDownloadManager's DownloadRequest (repackaged as com.downloadmanager; not available
// from a registry).
package com.downloadmanager;

import android.net.Uri;

public class DownloadRequest {
	public enum Priority {
		LOW, NORMAL, HIGH
	}

	private final Uri mUri;
	private Uri mDestinationUri;
	private Priority mPriority = Priority.NORMAL;
	private RetryPolicy mRetryPolicy;
	private Object mDownloadContext;
	private DownloadStatusListenerV1 mListener;
	int mDownloadId = -1;

	/**
	 * A null URI, or one whose scheme is not http or https, is accepted here, whereas
	 * ThinDownloadManager's DownloadRequest throws on both.
	 */
	public DownloadRequest(Uri uri) {
		mUri = uri;
	}

	public DownloadRequest setDestinationURI(Uri destinationUri) {
		mDestinationUri = destinationUri;
		return this;
	}

	public DownloadRequest setPriority(Priority priority) {
		mPriority = priority;
		return this;
	}

	public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
		mRetryPolicy = retryPolicy;
		return this;
	}

	public DownloadRequest setDownloadContext(Object downloadContext) {
		mDownloadContext = downloadContext;
		return this;
	}

	public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
		mListener = listener;
		return this;
	}

	public Uri getUri() {
		return mUri;
	}

	public Uri getDestinationURI() {
		return mDestinationUri;
	}

	public int getDownloadId() {
		return mDownloadId;
	}

	RetryPolicy getRetryPolicy() {
		return mRetryPolicy;
	}

	DownloadStatusListenerV1 getStatusListener() {
		return mListener;
	}
}
