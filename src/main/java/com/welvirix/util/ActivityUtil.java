/*
 * Static helpers that screens call for navigation, version data, session handling and Wi-Fi
 * switching. A screen registers itself with regOfflineListener. When the cloud controller reports
 * the user offline, the shared listener clears autologin, reloads the login session and shows a
 * one-button dialog on that screen that leads to login. loginInBackground follows the same path in
 * the other direction: it stores the new session, reloads it and then broadcasts action_login. The
 * offline target lives in a single static field, so the last registered screen is the one that
 * gets the dialog.
 */
package com.welvirix.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.dalveren.lib.R;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.model.Post;
import com.midenor.sqlite.NotifyData;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.UserPostsActivity;
import com.welvirix.activity.WelcomeActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.notification.Notification;
import com.welvirix.share.SocialShare;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App-wide helpers for screens: opening common screens, the app version, the session (offline
 * handling, background login) and switching the phone back from a camera's Wi-Fi.
 */
public class ActivityUtil {
	/**
	 * Matches expire only as a query parameter, after "?" or "&", and captures its digits. In
	 * "a?x=1&expire=120", group 1 is "120".
	 */
	private static final Pattern EXPIRE_PARAM = Pattern.compile("[?&]expire=(\\d+)");
	/**
	 * Only one screen at a time can receive the offline dialog. It is cleared when the dialog
	 * fires and when unregOfflineListener is called.
	 */
	private static Activity sOfflineActivity;

	/** Logs out and asks the registered screen to log in again when the cloud reports the session gone. */
	private static final CloudController.OnUserOffLineListener sOfflineListener = new CloudController.OnUserOffLineListener() {
		@Override
		public void onUserOffLine(int code) {
			// Keeps the screen in a local variable because the field is cleared below, and the
			// dialog's click handler still needs it later.
			final Activity activity = sOfflineActivity;
			if (activity == null || activity.isFinishing()) {
				return;
			}
			// Cleared before the dialog opens, so a second offline report before the screen
			// registers again does nothing instead of stacking a second dialog.
			sOfflineActivity = null;
			PreferenceUtil.putBoolean("autologin", false);
			LoginUtil.loadLoginSession();
			AlertDialogHelper.showAlertDialog(activity, R.string.offline, R.string.please_login,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loginActivity(activity);
						}
					});
		}
	};

	public static void regOfflineListener(Activity activity) {
		sOfflineActivity = activity;
		// The same listener object is set every time. Registering again only changes which screen
		// receives the dialog.
		WelvirixApp.getInstance().getCloudController().setOnUserOffLister(sOfflineListener);
	}

	/**
	 * Leaves the listener on the controller. Later offline reports return early because there is
	 * no target screen.
	 */
	public static void unregOfflineListener() {
		sOfflineActivity = null;
	}

	public static void loginActivity(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// An Activity can start the login screen in its own task and play the slide-in. Any other
		// Context, such as the Application, must add FLAG_ACTIVITY_NEW_TASK, or Android refuses to
		// start an activity.
		if (context instanceof Activity) {
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** Logs in with the stored account and password, as the login screen would. */
	public static void loginInBackground() {
		String user = PreferenceUtil.getString("user");
		String pw = PreferenceUtil.getString("pw");
		// With no stored account or password nothing happens: no login call, no stored flag and no
		// broadcast.
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pw)) {
			return;
		}
		WelvirixApp.getInstance().getCloudController().userLogin(user, pw, new CloudController.OnUserLoginListener() {
			@Override
			public void onUserLogin(int code, String session) {
				// On any failure code nothing is stored, so the earlier session and autologin flag
				// stay as they were.
				if (code == ErrorCode.SUCCESS) {
					PreferenceUtil.putString("LoginSesion", session);
					PreferenceUtil.putBoolean("autologin", true);
					LoginUtil.loadLoginSession();
					// Sent only after the session has been stored and reloaded, so receivers that
					// act on action_login already find the new session.
					WelvirixApp.getInstance().sendBroadcast(new Intent("action_login"));
				}
			}
		});
	}

	/** Stores the "touch to log in" notification bar for an anonymous user. */
	public static void sendAnonymousNotificaiotn() {
		WelvirixApp app = WelvirixApp.getInstance();
		NotifyData data = new NotifyData();
		data.setNotify_type(Notification.TYPE_CAM_ONLINE);
		data.setContent(app.getString(R.string.bar_notification_touch_to_login));
		data.setIs_deal(0);
		data.setTime_last(0);
		app.getNotifyDBManager().updateNotifyData(data);
		// Sent after the database write, so a receiver that reloads notifications from the
		// database finds the new bar.
		app.sendBroadcast(new Intent("action_notification"));
	}

	public static void startUserPostsActivity(Activity activity, String userName, int userId) {
		Intent intent = new Intent(activity, UserPostsActivity.class);
		intent.putExtra("userName", userName);
		intent.putExtra("userId", userId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
	}

	public static void sharePost(Activity activity, Post post) {
		new SocialShare().sharePostToSystem(activity, post);
	}

	/** Starts the app again from the welcome screen on a fresh task. */
	public static void restartApp(Activity activity) {
		Intent intent = new Intent(activity, WelcomeActivity.class);
		// CLEAR_TASK together with NEW_TASK removes every screen in the task before the welcome
		// screen starts. The caller is finished as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	public static void openAppInMarket(Activity activity) {
		String pkg = activity.getPackageName();
		try {
			// market: links are handled by a store app. If no app handles them, the catch below
			// opens the web store page instead. That second start is not guarded.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
		}
	}

	/** The string telling why the camera does not answer: the phone left its Wi-Fi, or the camera is silent. */
	public static int checkNoResponseReason(Activity activity) {
		NetworkStatus status = NetworkController.getNetworkStatus(activity);
		// The camera is blamed only when the phone is connected and on a camera Wi-Fi. Any other
		// state, such as disconnected, on another Wi-Fi or on mobile data, counts as the phone
		// having left the camera's Wi-Fi.
		if (status.NetStatus == NetworkStatus.STATUS_CONNECTED && status.NetType == NetworkStatus.TYPE_CAM_WIFI) {
			return R.string.error_cam_noresponse;
		}
		return R.string.error_wifi_disconnect;
	}

	/** The Wi-Fi to go back to from the camera: the one used at login, else another configured non-camera network. */
	public static String getAppositeWifi(Activity activity) {
		return NetworkController.findAppositeSsid(activity, PreferenceUtil.getString("lastWifiInLogin"),
				NetworkController.getCurrentSsid(activity));
	}

	/** Switches the phone to getAppositeWifi's network, never to exceptSsid (the camera's). */
	public static void connectAppositeWifi(Activity activity, String exceptSsid) {
		new NetworkController().addConnectConfiguredWiFiTask(NetworkStatus.TYPE_WIFI,
				PreferenceUtil.getString("lastWifiInLogin"), exceptSsid == null ? null : exceptSsid.replace("\"", ""), null);
	}

	/** True when the URL's expire parameter (epoch seconds, as the server's temporary links) has passed; a URL without one never expires. */
	public static boolean isExpireOutOfDate(String url) {
		Matcher m = url == null ? null : EXPIRE_PARAM.matcher(url);
		// Seconds are turned into milliseconds before comparing with the clock. For example,
		// expire=120 gives 120000 ms, which has long passed, so the result is true. A null URL or
		// a URL without expire gives false.
		return m != null && m.find() && Long.parseLong(m.group(1)) * 1000 <= System.currentTimeMillis();
	}

	public static String getVersionCode() {
		PackageInfo info = packageInfo();
		// Gives an empty string when the package info cannot be read.
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	public static String getVersionName() {
		PackageInfo info = packageInfo();
		return info == null ? "" : info.versionName;
	}

	/** A debuggable build. */
	public static boolean isDebugVersion() {
		// Tests the FLAG_DEBUGGABLE bit of the installed application's flags.
		return (WelvirixApp.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** Development hints (toasts about layout problems) are shown in debuggable builds. */
	public static boolean isDevelopingMode() {
		return isDebugVersion();
	}

	/**
	 * Looks up the app's own package. A missing package gives null, and both version getters turn
	 * that null into an empty string.
	 */
	private static PackageInfo packageInfo() {
		WelvirixApp app = WelvirixApp.getInstance();
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
