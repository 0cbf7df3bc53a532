package com.welvirix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.galdetec.download.task.DownloadManager;
import com.galdetec.upload.task.UploadManagerOri;
import com.midenor.boss.model.CamFile;
import com.midenor.netdisk.model.NetdiskFile;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.PostPublishExtraData;
import com.zenlaren.GoProController.HTMLFile;

import java.io.File;
import java.util.List;

/**
 * Queues transfers for the task service through the download and upload managers: downloads of
 * camera, cloud, music and splash files, uploads of phone files. The service is told to start the
 * matching queue before the task is added. A download that is not visible runs in the background
 * and stays out of the task list.
 */
public class TaskUtil {
	private static final String ACTION_TASK_SERVICE = "com.galdetec.download.services.IDownloadService";
	private static final int TASK_TYPE_DOWNLOAD = 0;
	private static final int TASK_TYPE_UPLOAD = 1;
	private static final int CMD_START = 2;
	/** Mime type that makes the upload manager create a post once the file is uploaded. */
	private static final String MIME_TYPE_POST = "post";

	public static void downloadHTMLFile(Context context, HTMLFile file) {
		download(context, file.getBigFileUrl(), FileUtil.getDownloadPath(), file.generateSaveFileName(), true);
	}

	/** The photo the camera has just taken, at its file server URL. */
	public static void downloadTakephotoHTMLFile(Activity activity, String url) {
		download(activity, url, FileUtil.getDownloadPath(), url.substring(url.lastIndexOf('/') + 1), true);
	}

	/** isMainFile takes the camera's full-size recording rather than its preview copy. */
	public static void downloadCamFile(Context context, CamFile file, boolean isMainFile) {
		download(context, file.getDownLoadUrl(isMainFile), FileUtil.getDownloadPath(), file.generateSaveFileName(false), true);
	}

	public static void downloadNetFile(Activity activity, NetdiskFile file) {
		download(activity, file.getDownloadUrl(), FileUtil.getDownloadPath(), file.getFullName(), true);
	}

	public static void downloadNetFile(Activity activity, List<NetdiskFile> files) {
		for (NetdiskFile file : files) {
			downloadNetFile(activity, file);
		}
	}

	public static void downloadMusicFile(String url, String fileName, boolean visible) {
		download(WelvirixApp.getInstance(), url, FileUtil.getMusicPath(), fileName, visible);
	}

	/** The splash picture or video, saved at path. */
	public static void downloadAppStartPhoto(String url, String path) {
		File file = new File(path);
		download(WelvirixApp.getInstance(), url, file.getParent(), file.getName(), false);
	}

	public static void uploadLocalFile(File file) {
		upload(WelvirixApp.getInstance(), file, null, null, null);
	}

	/** Uploads the file and publishes it as a post with these fields once it is in the cloud. */
	public static void publishLocalFile(Activity activity, File file, String title, String content, int[] categories,
			int isPublish, String[] bindTo, String columnId, String coverImageId) {
		PostPublishExtraData data = new PostPublishExtraData();
		data.category = categories;
		data.isPublish = isPublish;
		data.bindingTo = bindTo;
		data.eventSpecialColumnId = columnId;
		data.coverImageId = coverImageId;
		String extraData = Base64.encodeToString(SerializeUtil.writeObject(data), Base64.NO_WRAP);
		upload(activity, file, title, content, extraData);
	}

	private static void upload(Context context, File file, String title, String content, String postExtraData) {
		UploadManagerOri.Request request = new UploadManagerOri.Request("");
		request.setDestinationUri(Uri.parse(file.getAbsolutePath()));
		request.setTitle(title == null ? file.getName() : title);
		if (postExtraData != null) {
			request.setMimeType(MIME_TYPE_POST);
			request.setDescription(content);
			request.setPostExtraData(postExtraData);
		}
		startQueue(context, TASK_TYPE_UPLOAD);
		WelvirixApp.getInstance().getUploadManager().enqueue(request);
	}

	/** Queues a download of url to dir/name and returns its task id. */
	static long download(Context context, String url, String dir, String name, boolean visible) {
		DownloadManager.Request request = new DownloadManager.Request(url)
				.setDestinationUri(Uri.fromFile(new File(dir, name)))
				.setTitle(name)
				.setShowStatus(visible ? DownloadManager.Request.SHOW_IN_LIST : DownloadManager.Request.HIDDEN);
		startQueue(context, TASK_TYPE_DOWNLOAD);
		return WelvirixApp.getInstance().getDownloadManager().enqueue(request);
	}

	/** Tells the task service to run the queue of this type (a running queue just moves on). */
	private static void startQueue(Context context, int taskType) {
		Intent intent = new Intent(ACTION_TASK_SERVICE);
		intent.putExtra("cmd_type", CMD_START);
		intent.putExtra("task_type", taskType);
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}
}
