/*
 * Buffers user-action records, maps keyed "name" and "time", and uploads them in batches through
 * NetDiskController.batchAddCommonClientLog. The single instance starts its own looper thread, and
 * that thread's Handler queues the upload jobs. writeUserCode adds a record and, once the cache
 * holds more than five, posts a job that converts the whole cache to JSON and sends it. A
 * successful callback removes the records captured when that send began. The instance monitor
 * guards mCache across the caller, looper and callback threads.
 */
package com.welvirix.util;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welvirix.app.WelvirixApp;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserActionManager {
	private static UserActionManager manager;
	private int MAXSIZE_CACHE = 5;
	private String logName = "AndroidAppLog";
	private int logLevel = 1;
	/**
	 * Read once when the single instance is built, so later changes to the login user are not seen
	 * here.
	 */
	private int userId = WelvirixApp.getInstance().getCloudController()
			.getLoginInfo().getUserId();
	private String clientType = "Android";
	private int clientVersion;
	protected NetDiskController mNet;
	private Handler mHandler;
	private boolean isSend;

	/**
	 * mHandler is assigned on the new thread, so it can still be null just after construction.
	 * Until it is set, writeUserCode skips posting and the records simply stay cached.
	 */
	private UserActionManager() {
		mNet = WelvirixApp.getInstance().getNetdiskController();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				mHandler = new Handler(Looper.myLooper());
				Looper.loop();

			}
		}).start();

	}

	private List<Map<String, String>> mCache = new ArrayList<Map<String, String>>();

	public static synchronized UserActionManager getInstance() {
		if (null == manager) {
			manager = new UserActionManager();
		}
		return manager;

	}

	public synchronized void writeUserCode(Map<String, String> map) {

		mCache.add(map);

		try {
			// Refreshed from package info on every call, so each upload carries the current
			// versionCode.
			clientVersion = WelvirixApp
					.getInstance()
					.getPackageManager()
					.getPackageInfo(WelvirixApp.getInstance().getPackageName(),
							0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		// With MAXSIZE_CACHE at 5, the sixth record is the first to trigger an upload, and each
		// later call posts another one until the sent records are removed from the cache.
		if (mCache.size() > MAXSIZE_CACHE) {
			if (mHandler != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Takes the instance lock on the looper thread so the cache cannot change
						// while it is converted and snapshotted.
						synchronized (UserActionManager.this) {
							sendActionToServer(setDatatoJson(mCache));
						}

					}
				});
			}

		}

	}

	private void sendActionToServer(final JSONArray array) {
		// The snapshot fixes which records count as sent. Records added while the upload is in
		// flight survive a successful result.
		final List<Map<String, String>> sent = new ArrayList<Map<String, String>>(mCache);
		if (mHandler != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					// The network call runs on its own thread so the looper thread stays free to
					// queue further jobs.
					new Thread(new Runnable() {

						@Override
						public void run() {
							mNet.batchAddCommonClientLog(array,
									new NetDiskController.OnBatchAddCommonClientLogListener() {

										@Override
										public void OnBatchAddCommonClientLog(
												int result) {
											// Only result SUCCESS removes the sent records from the cache;
											// any other result keeps every record for the next attempt.
											if (result == ErrorCode.SUCCESS) {
												isSend = true;
												synchronized (UserActionManager.this) {
													for (Map<String, String> map : sent) {
														mCache.remove(map);
													}
													Log.e("size",
															mCache.size() + "");
												}
											} else {
												isSend = false;
											}

										}
									});

						}
					}).start();

				}
			});
		}

	}

	/**
	 * Turns each map into one object holding the fixed client fields, data.activityName taken from
	 * "name" and createTimeInTimeStamp taken from "time". Any exception returns null instead of a
	 * partial array.
	 */
	public JSONArray setDatatoJson(List<Map<String, String>> list) {
		try {
			JSONArray array = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				JSONObject object = new JSONObject();
				object.put("logName", logName);
				object.put("logLevel", logLevel);
				object.put("userId", userId);
				object.put("clientType", clientType);
				object.put("clientVersion", clientVersion);
				JSONObject dataObject = new JSONObject();
				dataObject.put("activityName", list.get(i).get("name"));
				object.put("data", dataObject);
				object.put("createTimeInTimeStamp", list.get(i).get("time"));
				array.put(object);
			}
			return array;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
}
