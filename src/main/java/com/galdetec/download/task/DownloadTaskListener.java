/*
 * Callbacks a DownloadTask makes from its main-thread AsyncTask hooks; errorDownload may get a
 * null error when the task was cancelled.
 */
package com.galdetec.download.task;

/**
 * Progress of one DownloadTask, reported on the main thread.
 */
public interface DownloadTaskListener {

	void preDownload(DownloadTask task);

	void updateProcess(DownloadTask task);

	void finishDownload(DownloadTask task);

	void errorDownload(DownloadTask task, Throwable error);
}
