/*
 * Holds the process-wide state that every screen reaches through getInstance(), which onCreate
 * sets before anything else. Most helpers are built on first use inside synchronized getters, so
 * concurrent first calls still get one object. The cloud and netdisk controllers instead exist
 * from onCreate on. The host table, the feedback store and the camera channel can be replaced
 * while the app runs, so callers should fetch them through the getters each time rather than keep
 * them. The remaining fields are flags and a thumbnail cache that screens set and read to
 * coordinate with each other.
 */
package com.welvirix.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.brisavio.remotecam.RemoteCam;
import com.galdetec.download.task.DownloadManager;
import com.galdetec.upload.task.UploadManagerOri;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.HostInfo2;
import com.midenor.dao.DataHelper;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.thumbnail;
import com.midenor.sqlite.FeedbackDBManager;
import com.midenor.sqlite.NotifyDBManager;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.qiniu.android.storage.UploadManager;
import com.welvirix.model.MusicItem;
import com.welvirix.service.BackgroundService;
import com.welvirix.util.CamData;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.SerializeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The Application. On start it restores the stored login session into the cloud controller, asks
 * the cloud for its host table (the built-in HostInfo2 defaults serve until the answer arrives)
 * and starts the background service. It creates and hands out the controllers, the transfer
 * managers, the image loader, the camera channel and the local databases.
 */
public class WelvirixApp extends Application {
	/** 1 for a Chinese environment, 2 for any other; BaseActivity restarts the app when it changes. */
	public static int mCurLanguage;

	/**
	 * Set first in onCreate and never cleared in this class. Before that, getInstance() returns
	 * null and the static getDataHelper() passes null on.
	 */
	private static WelvirixApp mInstance;
	/**
	 * Static, so it is built under the class lock by the static synchronized getDataHelper, unlike
	 * the instance helpers, which lock on the app object.
	 */
	private static DataHelper mDataHelper;

	private CloudController mCloud;
	private NetDiskController mNetdisk;
	/**
	 * Starts as the built-in defaults and is replaced only by a successful, non-null server
	 * answer. Each replacement is also loaded into mCloud, so both always agree.
	 */
	private HostInfo2 mHostInfo = new HostInfo2();
	private ImageLoader mImageLoader;
	private DownloadManager mDownloadManager;
	private UploadManagerOri mUploadManager;
	private UploadManager mUploadManagerQiniu;
	private RemoteCam mRemoteCam;
	private NotifyDBManager mNotifyDBManager;
	private FeedbackDBManager mFeedbackDBManager;
	/**
	 * User id the current mFeedbackDBManager was opened for; it is only meaningful while that
	 * manager is non-null.
	 */
	private int mFeedbackUserId;
	/**
	 * Keys are type + "_" + referenceId, e.g. type "1" and id "42" give "1_42"; all access locks
	 * this map.
	 */
	private final Map<String, thumbnail> mThumbCache = new HashMap<String, thumbnail>();
	private DeviceInfo mDevInfo;
	private boolean mUpgrade;
	private boolean mNetDiskFileNeedRefresh;
	private boolean mEnableFindNearbyCam = true;

	public static WelvirixApp getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mCurLanguage = isInChinesEnvir() ? 1 : 2;
		mCloud = CloudController.getInstance(this);
		mNetdisk = new NetDiskController(mCloud);
		// The defaults must reach the controller before getServerHost and any other cloud call,
		// because the server's answer arrives asynchronously and may never come.
		mCloud.loadHostInfo(mHostInfo);
		LoginUtil.loadLoginSession();
		mCloud.getServerHost(new CloudController.OnGetServerHostlistListener() {
			@Override
			public void onGetServerHost(int code, HostInfo2 hostInfo) {
				// On an error code or a null table nothing changes and the defaults stay in place.
				if (code == ErrorCode.SUCCESS && hostInfo != null) {
					mHostInfo = hostInfo;
					mCloud.loadHostInfo(hostInfo);
				}
			}
		});
		// the splash picture/video that WelcomeActivity shows at the next start
		com.welvirix.upgrade.UpdateCheckerNew.beginDownloadAppStartPhoto();
		startService(new Intent(this, BackgroundService.class));
	}

	public CloudController getCloudController() {
		return mCloud;
	}

	public NetDiskController getNetdiskController() {
		return mNetdisk;
	}

	public HostInfo2 getHostInfo() {
		return mHostInfo;
	}

	/**
	 * The lazy getters below all lock on the app object, so two threads calling at once still get
	 * a single instance; the first call pays the construction cost.
	 */
	public synchronized ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(this);
		}
		return mImageLoader;
	}

	public synchronized DownloadManager getDownloadManager() {
		if (mDownloadManager == null) {
			mDownloadManager = new DownloadManager(this);
		}
		return mDownloadManager;
	}

	public synchronized UploadManagerOri getUploadManager() {
		if (mUploadManager == null) {
			mUploadManager = new UploadManagerOri(this);
		}
		return mUploadManager;
	}

	public synchronized UploadManager getUploadManagerQiniu() {
		if (mUploadManagerQiniu == null) {
			// The setting "qiniu.upload.host" (host:port) fixes the upload host; without it the SDK picks its own.
			String host = System.getProperty("qiniu.upload.host");
			// The property is read only on this first call. A FixedZone with that single host is
			// then used for every upload, and later changes to the property have no effect.
			mUploadManagerQiniu = host == null ? new UploadManager() : new UploadManager(new com.qiniu.android.storage.Configuration.Builder()
					.zone(new com.qiniu.android.common.FixedZone(new String[] {host})).build());
		}
		return mUploadManagerQiniu;
	}

	/** The camera channel; a new one is made after setRemoteCam(null) dropped the old one. */
	public synchronized RemoteCam getRemoteCam() {
		if (mRemoteCam == null) {
			mRemoteCam = new RemoteCam();
		}
		return mRemoteCam;
	}

	public synchronized void setRemoteCam(RemoteCam remoteCam) {
		mRemoteCam = remoteCam;
	}

	public synchronized NotifyDBManager getNotifyDBManager() {
		if (mNotifyDBManager == null) {
			mNotifyDBManager = new NotifyDBManager(this);
		}
		return mNotifyDBManager;
	}

	/** The likes store of the logged-in user; reopened when the user changes. */
	public synchronized FeedbackDBManager getFeedbackDBManager() {
		// The user id is read on every call, and when it differs from the one the open store
		// belongs to, that store is closed before the new one is opened. Example: the store is
		// open for user 7 and the login is now user 9, so 7's store gets closeDB, 9's is opened
		// and 9 is remembered. On the very first call the store is null, so it opens for whatever
		// id is current.
		int userId = mCloud.getLoginInfo().getUserId();
		if (mFeedbackDBManager == null || mFeedbackUserId != userId) {
			if (mFeedbackDBManager != null) {
				mFeedbackDBManager.closeDB();
			}
			mFeedbackDBManager = new FeedbackDBManager(this, userId);
			mFeedbackUserId = userId;
		}
		return mFeedbackDBManager;
	}

	public static synchronized DataHelper getDataHelper() {
		if (mDataHelper == null) {
			// Uses mInstance, so a call made before onCreate passes null to DataHelper.
			mDataHelper = new DataHelper(mInstance);
		}
		return mDataHelper;
	}

	public CamData getCamdata() {
		return CamData.getInstance();
	}

	/** The name of this app in the cloud's software list (getSoft). */
	public String getAppModuleName() {
		return getPackageName();
	}

	/** Logged in when the login code has stored a session and auto-login is on. */
	public boolean isLogin() {
		// Both must hold: with autologin off, or with an empty or missing stored session, the user
		// counts as logged out even if the other is set.
		return PreferenceUtil.getBoolean("autologin", false) && !TextUtils.isEmpty(PreferenceUtil.getString("LoginSesion"));
	}

	/** PayPal's sandbox: no payment made here is ever real, and the mock environment (which approves) is not used. */
	public String getPayPalEnvironment() {
		return PayPalConfiguration.ENVIRONMENT_SANDBOX;
	}

	public PayPalConfiguration getPayPalConfig() {
		return new PayPalConfiguration().environment(getPayPalEnvironment());
	}

	/** Cancels the cloud requests still running for the screen being left. */
	public void stopInternetTask() {
		mCloud.stopAllTask();
	}

	public thumbnail getThumbcache(String type, String referenceId) {
		synchronized (mThumbCache) {
			// Locks the map itself rather than the app object, so cache lookups never wait on the
			// synchronized getters.
			return mThumbCache.get(type + "_" + referenceId);
		}
	}

	public void putThumbCache(String type, String referenceId, thumbnail thumb) {
		synchronized (mThumbCache) {
			mThumbCache.put(type + "_" + referenceId, thumb);
		}
	}

	public boolean isUpgrade() {
		return mUpgrade;
	}

	/** Set while a camera firmware upgrade is under way. */
	public void setUpgrade(boolean upgrade) {
		mUpgrade = upgrade;
	}

	/** The camera being upgraded. */
	public void setmDevInfo(DeviceInfo devInfo) {
		mDevInfo = devInfo;
	}

	public boolean getNetDiskFileNeedRefresh() {
		return mNetDiskFileNeedRefresh;
	}

	public void setNetDiskFileNeedRefresh(boolean needRefresh) {
		mNetDiskFileNeedRefresh = needRefresh;
	}

	/** Off while a camera screen is connected, so no nearby-camera prompt interrupts it. */
	public void setEnableFindNearbyCam(boolean enable) {
		mEnableFindNearbyCam = enable;
	}

	public static boolean isInChinesEnvir() {
		// Only the language part is compared, so any Chinese locale counts, whatever its country.
		return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
	}

	/** True only in the package built for the China market; this is the international one. */
	public static boolean ispkgchina() {
		return false;
	}

	public static boolean isMethodsCompat(int versionCode) {
		// Example: FROYO (API 8) checked on an API 21 device gives true.
		return Build.VERSION.SDK_INT >= versionCode;
	}

	/** Deletes what the settings screen counts as cached data: files, cache and external cache. */
	public static void clearAppCache(Activity activity) {
		deleteContents(activity.getFilesDir());
		deleteContents(activity.getCacheDir());
		// getExternalCacheDir exists from API 8. It can return null when external storage is
		// unavailable, and deleteContents accepts that.
		if (isMethodsCompat(Build.VERSION_CODES.FROYO)) {
			deleteContents(activity.getExternalCacheDir());
		}
	}

	private static void deleteContents(File dir) {
		// A null dir, or a plain file (listFiles gives null), ends the recursion. The three top
		// directories themselves are kept; only their contents are removed.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Children are emptied first because File.delete fails on a non-empty directory; a
			// failed delete is ignored and the loop goes on.
			deleteContents(file);
			file.delete();
		}
	}

	/** Stores the recommended music list. */
	public static void saveMusic(Context context, ArrayList<MusicItem> list) {
		// Base64 with NO_WRAP keeps the stored string on one line. If serialization yields null,
		// the list stored earlier is left untouched.
		byte[] data = SerializeUtil.writeObject(list);
		if (data != null) {
			PreferenceUtil.putString("MusicList", Base64.encodeToString(data, Base64.NO_WRAP));
		}
	}
}
