/*
 * Creates download tasks as database rows and steers them by sending command intents to a service
 * in this app, while every read goes straight to the database. enqueue stores a pending row and
 * then starts the service with the new id; enqueueAndPause only stores a paused row. Request
 * collects the source uri, destination, display text and headers, and turns them into the column
 * values of the new row.
 */
package com.galdetec.download.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.galdetec.download.services.TaskManager;
import com.galdetec.download.sqlite.DownloadTaskDBManager;
import com.galdetec.download.sqlite.TaskData;

import java.util.List;

/**
 * 管理下载队列: the download twin of UploadManagerOri. Rows live in the download table; adding,
 * pausing, continuing and deleting are sent to TaskService as commands with task_type 0, where
 * DownloadTaskManager runs them.
 */
public class DownloadManager implements TaskManager {

	private static final String TAG = "DownloadManager";
	/**
	 * Action of the command intent; together with setPackage it addresses this app's own service.
	 */
	private static final String SERVICE_ACTION = "com.galdetec.download.services.IDownloadService";

	private final Context mContext;
	private final DownloadTaskDBManager dbManager;

	public DownloadManager(Context context) {
		mContext = context;
		dbManager = new DownloadTaskDBManager(mContext);
	}

	/**
	 * Each command carries its code, task_type 0 for downloads and the task id. The service does
	 * the work later, so these methods return before anything happens.
	 */
	private void sendCommand(int cmd, long id) {
		Intent intent = new Intent(SERVICE_ACTION);
		intent.putExtra("cmd_type", cmd);
		intent.putExtra("task_type", 0);
		intent.putExtra("taskid", id);
		// Setting the package makes the intent explicit, which startService requires on current
		// Android.
		intent.setPackage(mContext.getPackageName());
		mContext.startService(intent);
	}

	/**
	 * 添加任务并通知服务开始下载
	 * @return 新任务的id
	 */
	public long enqueue(Request request) {
		ContentValues values = request.toContentValues();
		// The status is put after toContentValues, so nothing in the request can set it.
		values.put("status", STATUS_PENDING);
		// The row is written before the service is told, so the service can find it by id.
		long id = dbManager.addTask(values);
		Log.d(TAG, "enqueue task" + id);
		sendCommand(6, id);
		return id;
	}

	/**
	 * 添加任务，状态为暂停，不通知服务
	 * @return 新任务的id
	 */
	public long enqueueAndPause(Request request) {
		ContentValues values = request.toContentValues();
		values.put("status", STATUS_PAUSED);
		// Only the row is written; no intent is sent.
		return dbManager.addTask(values);
	}

	@Override
	public void pauseTask(long id) {
		// Commands 3, 5 and 4 are only sent; their effect and any errors happen in the service.
		sendCommand(3, id);
	}

	@Override
	public void continueTask(long id) {
		sendCommand(5, id);
	}

	@Override
	public void deleteTask(long id) {
		sendCommand(4, id);
	}

	/** Every download row. */
	@Override
	public List<TaskData> getTaskDatas() {
		return dbManager.queryDownloadTask();
	}

	/** The visible downloads that are completed (true) or not yet completed (false). */
	@Override
	public List<TaskData> getTaskDatas(boolean completed) {
		return dbManager.queryDownloadTask(completed);
	}

	/** As getTaskDatas(completed); all is true to include the rows hidden from the task list. */
	@Override
	public List<TaskData> getTaskDatas(boolean completed, boolean all) {
		return dbManager.queryDownloadTask(completed, all);
	}

	/** The download with this id, or null. */
	public TaskData getTaskDatas(long id) {
		return dbManager.queryTask(id);
	}

	/**
	 * What to download (uri) and where to (destination), with the text shown in the task list.
	 */
	public static class Request {

		/** showstatus values: listed in the task list, hidden, or hidden without notifications. */
		public static final String SHOW_IN_LIST = "1";
		public static final String HIDDEN = "0";
		public static final String HIDDEN_NO_NOTIFICATION = "2";

		private final Uri mUri;
		private String mLocalPath;
		private CharSequence mTitle;
		private CharSequence mDescription;
		private String mMimeType;
		private String mExtraData;
		/**
		 * Defaults to SHOW_IN_LIST, so a request appears in the task list unless changed.
		 */
		private String mShowStatus = SHOW_IN_LIST;
		/**
		 * Collected headers as "Name: value|" entries; an empty string means none.
		 */
		private String mHeaders = "";

		public Request(Uri uri) {
			mUri = uri;
		}

		public Request(String uriString) {
			this(Uri.parse(uriString));
		}

		/** The local file to write; a file: uri is stored as its path. */
		public Request setDestinationUri(Uri uri) {
			mLocalPath = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
			return this;
		}

		public Request setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Request setDescription(CharSequence description) {
			mDescription = description;
			return this;
		}

		public Request setMimeType(String mimeType) {
			mMimeType = mimeType;
			return this;
		}

		/** Free text kept with the task (e.g. the id of the file it belongs to). */
		public Request setExtraData(String extraData) {
			mExtraData = extraData;
			return this;
		}

		/** One of SHOW_IN_LIST (default), HIDDEN, HIDDEN_NO_NOTIFICATION. */
		public Request setShowStatus(String showStatus) {
			mShowStatus = showStatus;
			return this;
		}

		public Request addRequestHeader(String header, String value) {
			// Names containing a colon are rejected, since the colon separates name from value in
			// the stored text.
			if (header == null || header.contains(":"))
				throw new IllegalArgumentException("bad header name: " + header);
			// Example: ("Cookie", "a=1") then ("Range", null) gives "Cookie: a=1|Range: |", so a
			// null value is stored as empty.
			mHeaders += header + ": " + (value == null ? "" : value) + "|";
			return this;
		}

		/**
		 * Builds the column values for a new row; the caller adds the status.
		 */
		ContentValues toContentValues() {
			ContentValues values = new ContentValues();
			values.put("uri", mUri.toString());
			values.put("local_uri", mLocalPath);
			// Title and description are left out when null, while local_uri, mime_type and
			// extra_data are put even when null.
			if (mTitle != null)
				values.put("title", mTitle.toString());
			if (mDescription != null)
				values.put("description", mDescription.toString());
			values.put("mime_type", mMimeType);
			values.put("extra_data", mExtraData);
			values.put("showstatus", mShowStatus);
			// The header text is stored under insert_key_prefix only when at least one header was
			// added.
			if (!mHeaders.isEmpty())
				values.put("insert_key_prefix", mHeaders);
			// Stamped with the time the values are built, not the time the row is inserted.
			values.put("last_modified_timestamp", System.currentTimeMillis());
			return values;
		}
	}
}
