/*
 * Runs one download as an AsyncTask: onPreExecute marks the TaskData running, doInBackground runs
 * download() on a worker thread and stores any Throwable, and onPostExecute or onCancelled(Long)
 * reports the outcome on the main thread. download() checks the network, the paths and any
 * finished file, then opens the connection with the stored headers and an optional Range. It
 * streams into the temp file, updating the item's byte count and a throttled progress. Each
 * failure point sets a reason code before throwing, so later code fills one in only when none was
 * set. The getters read fields that the worker thread keeps writing.
 */
package com.galdetec.download.task;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.galdetec.download.error.FileAlreadyExistException;
import com.galdetec.download.error.NoMemoryException;
import com.galdetec.download.http.AndroidHttpClient;
import com.galdetec.download.services.TaskManager;
import com.galdetec.download.sqlite.TaskData;
import com.midenor.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

/**
 * Downloads one TaskData entry over HTTP into its local path. Data goes to "<path>.download" and
 * is renamed when complete, so a paused download resumes with a Range request from the bytes
 * already there. The task's reason is set to a TaskManager error code when it fails
 * (ERROR_INTERRUPT when cancelled, ERROR_FILE_ALREADY_EXISTS when the file is already there).
 */
public class DownloadTask extends AsyncTask<Void, Integer, Long> {

	private static final String TAG = "DownloadTask";
	private static final int BUFFER_SIZE = 8 * 1024;
	/**
	 * Progress is published at most once per 500 ms, but bytes_so_far on the item is still updated
	 * after every buffer.
	 */
	private static final long PROGRESS_INTERVAL = 500;
	private static final String TEMP_SUFFIX = ".download";

	private final Context context;
	private final TaskData item;
	private final DownloadTaskListener listener;

	private AndroidHttpClient client;
	private Throwable error;
	/**
	 * Volatile because onCancelled sets it on the calling thread while the read loop in download()
	 * checks it on the worker thread.
	 */
	private volatile boolean interrupt;
	/**
	 * Set by whichever of onPostExecute or onCancelled(Long) runs first, so the listener hears at
	 * most one final callback.
	 */
	private boolean reported;

	private long downloadSize;
	/**
	 * Bytes already in the temp file when the run began; zeroed when the server ignores the Range
	 * and answers 200.
	 */
	private long previousFileSize;
	private long totalSize;
	private long startTime;
	private long networkSpeed;
	private int downloadPercent;

	public DownloadTask(Context context, TaskData item, DownloadTaskListener listener) {
		this.context = context;
		this.item = item;
		this.listener = listener;
	}

	public TaskData getDownloadItem() {
		return item;
	}

	public int getDownloadPercent() {
		return downloadPercent;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	/** Speed of this run in kB/s. */
	public long getDownloadSpeed() {
		return networkSpeed;
	}

	@Override
	protected void onPreExecute() {
		item.setReason(0);
		item.setStatus(TaskManager.STATUS_RUNNING);
		if (listener != null)
			listener.preDownload(this);
	}

	@Override
	protected Long doInBackground(Void... params) {
		long result = -1;
		try {
			result = download();
		} catch (Throwable e) {
			error = e;
			// Keeps the specific reason download() set before throwing; only a failure with no
			// reason yet gets ERROR_INTERRUPT or ERROR_HTTP_DATA_ERROR here.
			if (item.getReason() == 0)
				item.setReason(interrupt ? TaskManager.ERROR_INTERRUPT : TaskManager.ERROR_HTTP_DATA_ERROR);
			Log.w(TAG, "download failed: " + e);
		} finally {
			if (client != null)
				client.close();
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (listener != null)
			listener.updateProcess(this);
	}

	@Override
	protected void onPostExecute(Long result) {
		if (reported)
			return;
		reported = true;
		// A set interrupt flag counts as failure even without an error, so errorDownload may
		// receive null.
		if (error == null && !interrupt) {
			item.setStatus(TaskManager.STATUS_SUCCESSFUL);
			item.setLast_modified_timestamp(System.currentTimeMillis());
			if (listener != null)
				listener.finishDownload(this);
		} else if (listener != null) {
			listener.errorDownload(this, error);
		}
	}

	/**
	 * Stops the download; the listener then hears errorDownload with reason ERROR_INTERRUPT.
	 * Called by DownloadTaskManager to pause or delete a running task.
	 */
	@Override
	public void onCancelled() {
		// Returns early on repeat calls, including the one made from onCancelled(Long), so the
		// reason and the cancel are applied once.
		if (interrupt)
			return;
		interrupt = true;
		item.setReason(TaskManager.ERROR_INTERRUPT);
		// cancel(true) makes isCancelled() true, which the read loop checks before each read.
		cancel(true);
		if (client != null)
			client.close();
	}

	@Override
	protected void onCancelled(Long result) {
		// Runs onCancelled() first so the interrupt flag and reason are set even when the task was
		// stopped by a plain cancel() call.
		onCancelled();
		if (reported)
			return;
		reported = true;
		if (listener != null)
			listener.errorDownload(this, error);
	}

	private long download() throws Exception {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			item.setReason(TaskManager.ERROR_NETWORK_NOT_AVAILABLE);
			throw new NetworkErrorException("Network blocked.");
		}
		String path = localPath(item.getLocal_uri());
		if (path == null || item.getUri() == null) {
			item.setReason(TaskManager.ERROR_FILE_ERROR);
			throw new IOException("No url or destination");
		}
		File file = new File(path);
		File temp = new File(path + TEMP_SUFFIX);
		// A finished file is a failure, not a re-download; its length is copied into both sizes so
		// the item shows it whole.
		if (file.exists()) {
			item.setReason(TaskManager.ERROR_FILE_ALREADY_EXISTS);
			item.setBytes_so_far(file.length());
			item.setTotal_size(file.length());
			throw new FileAlreadyExistException("File already exists: " + path);
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists())
			dir.mkdirs();
		previousFileSize = temp.exists() ? temp.length() : 0;

		client = AndroidHttpClient.newInstance("DownloadTask");
		HttpURLConnection conn = client.open(item.getUri());
		addHeaders(conn, item.getKey_prefix());
		// Resume example: 1000 bytes in the temp file sends "bytes=1000-"; with no temp file no
		// Range is sent.
		if (previousFileSize > 0)
			conn.setRequestProperty("Range", "bytes=" + previousFileSize + "-");
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
			item.setReason(TaskManager.ERROR_UNHANDLED_HTTP_CODE);
			throw new IOException("HTTP " + code + " for " + item.getUri());
		}
		if (code == HttpURLConnection.HTTP_OK)
			previousFileSize = 0; // no range support: start again
		long length = conn.getContentLength();
		// With 1000 bytes kept and a 206 body of 4000, the total is 5000; an unknown length (-1)
		// keeps the stored total.
		totalSize = length >= 0 ? previousFileSize + length : item.getTotal_size();
		item.setTotal_size(totalSize);

		// Only the bytes still to come are checked, and only when the length is known and
		// positive.
		if (length > 0 && dir != null && dir.getUsableSpace() < length) {
			item.setReason(TaskManager.ERROR_INSUFFICIENT_SPACE);
			throw new NoMemoryException("Not enough space for " + length + " bytes");
		}

		startTime = System.currentTimeMillis();
		long lastPublish = 0;
		long received = 0;
		try (InputStream in = conn.getInputStream(); RandomAccessFile out = new RandomAccessFile(temp, "rw")) {
			// setLength cuts the temp file to the kept bytes, which drops everything after a 200
			// answer, and seek makes new data follow them.
			out.setLength(previousFileSize);
			out.seek(previousFileSize);
			byte[] buffer = new byte[BUFFER_SIZE];
			int n;
			while (!interrupt && !isCancelled() && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				received += n;
				downloadSize = previousFileSize + received;
				item.setBytes_so_far(downloadSize);
				long now = System.currentTimeMillis();
				if (now - lastPublish >= PROGRESS_INTERVAL) {
					lastPublish = now;
					updateStats(received, now);
					publishProgress(downloadPercent);
				}
			}
		}
		if (interrupt || isCancelled()) {
			item.setReason(TaskManager.ERROR_INTERRUPT);
			throw new IOException("Download interrupted");
		}
		// A body shorter than its declared length is an error; with no declared length an early
		// end is not detected.
		if (length >= 0 && received < length) {
			item.setReason(TaskManager.ERROR_HTTP_DATA_ERROR);
			throw new IOException("Connection closed after " + received + " of " + length + " bytes");
		}
		// The final name appears only after every check passes, so this code creates the final
		// file only for a complete download.
		if (!temp.renameTo(file)) {
			item.setReason(TaskManager.ERROR_FILE_ERROR);
			throw new IOException("Cannot rename " + temp + " to " + file);
		}
		totalSize = downloadSize;
		item.setTotal_size(totalSize);
		updateStats(received, System.currentTimeMillis());
		publishProgress(100);
		return downloadSize;
	}

	private void updateStats(long received, long now) {
		// At least 1 ms avoids division by zero; 512000 bytes in 2000 ms gives 256.
		long elapsed = Math.max(1, now - startTime);
		networkSpeed = received / elapsed; // bytes per ms = kB/s
		// Computed in long, so 2500 of 5000 bytes gives 50; 0 while the total is unknown.
		downloadPercent = totalSize > 0 ? (int) (downloadSize * 100 / totalSize) : 0;
	}

	/** Headers stored by the request as "name: value|" pairs. */
	private static void addHeaders(HttpURLConnection conn, String headers) {
		if (headers == null)
			return;
		for (String header : headers.split("\\|")) {
			int colon = header.indexOf(':');
			if (colon > 0)
				conn.setRequestProperty(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
		}
	}

	private static String localPath(String localUri) {
		if (localUri == null)
			return null;
		// A "file:" URI becomes its path; any other string is taken as a path already.
		return localUri.startsWith("file:") ? Uri.parse(localUri).getPath() : localUri;
	}
}
