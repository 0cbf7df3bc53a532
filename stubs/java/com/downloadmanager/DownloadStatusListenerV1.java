// Stand-in for ThinDownloadManager's DownloadStatusListenerV1 (repackaged as com.downloadmanager; not
// available from a registry). Callbacks arrive on the main thread.
package com.downloadmanager;

public interface DownloadStatusListenerV1 {
	void onDownloadComplete(DownloadRequest downloadRequest);

	void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

	void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
