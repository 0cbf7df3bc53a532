/*
 * Builds the user settings list and routes taps on its rows to other screens, dialogs and account
 * actions. The constructor installs the adapter and starts a background pass that sums the app's
 * storage directories. When that pass finishes, a handler rebuilds the list with the new cache
 * size. Each rebuild in initListItemCommon creates a fresh item list from the shared fields
 * mUserInfo, cacheSize and hasClearData, then passes it whole to onFetchData. absLoadData shows a
 * placeholder list when no user info is held yet and asks the net-disk controller for the upload
 * quota, which is kept in mDiskInfo.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.dalveren.lib.R;
import com.welvirix.activity.BaseActivity;
import com.welvirix.activity.CamUpgradeListActivity;
import com.welvirix.activity.FeedbackActivity;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.MessageActivity;
import com.welvirix.activity.SavedWifiListActivity;
import com.welvirix.activity.UserSettingHelpActivity;
import com.welvirix.adapter.UserSettingItemAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.UserSettingItem;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetDiskSpaceInfo;
import com.midenor.netdisk.model.UserInformation;
import com.midenor.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

public class UserSettingItemBar extends ListBar<UserSettingItem> {
	
	
	/**
	 * Holds the last user info delivered with a SUCCESS result and stays null until then;
	 * absLoadData tests it to decide whether to show a placeholder list first.
	 */
	UserInformation mUserInfo = null;
	OnChangeUserSettingListener mOnChangeSettingListener;

	protected UserSettingItemAdapter mAdapter;

	Activity mContext;

	/**
	 * Replaced by a new list on every initListItemCommon call rather than appended to, so repeated
	 * rebuilds never duplicate rows.
	 */
	private ArrayList<UserSettingItem> mAllSettings;

	/**
	 * Formatted size of the app's storage, written by the background thread in caculateCacheSize.
	 * It is null until that thread runs, and "0KB" while summing or when the total is zero.
	 */
	private String cacheSize;
	private NetDiskSpaceInfo mDiskInfo;
	/**
	 * Set once the user confirms clearing. From then on every rebuild shows "0KB" for the cache
	 * row instead of cacheSize.
	 */
	private boolean hasClearData = false;

	
	public UserSettingItemBar(Activity context) {
		super(context, 0);

		mAdapter = new UserSettingItemAdapter(context);
		setListAdapter(mAdapter);
		mContext = context;
		mAllSettings = new ArrayList<UserSettingItem>();
		
		caculateCacheSize();
	}
	

	public void setOnChangeSettingListener(
			OnChangeUserSettingListener onChangeSettingListener) {
		this.mOnChangeSettingListener = onChangeSettingListener;
	}

	/**
	 * Opens the saved Wi-Fi list only when logged in and otherwise shows a please-login hint; the
	 * next four listeners use the same login gate.
	 */
	UserSettingItemAdapter.SettingCallBackListener openSavedWifiListActivity = new UserSettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(UserSettingItem settingInfo) {
			if (!WelvirixApp.getInstance().isLogin()) {
				AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_fail,
						R.string.please_login);
			}else{
				Intent intent = new Intent(mContext,
						SavedWifiListActivity.class);
				mContext.startActivity(intent);
			}
		}
	};
	/**
	 * This listener and firewarmUpgradeLs both open CamUpgradeListActivity and differ only in the
	 * string extra "type": "0" here, "1" there.
	 */
	UserSettingItemAdapter.SettingCallBackListener openEditCamActivity = new UserSettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(UserSettingItem settingInfo) {
			if (!WelvirixApp.getInstance().isLogin()) {
				AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_fail,
						R.string.please_login);
			}else{
				Intent intent = new Intent(mContext,
						CamUpgradeListActivity.class);
				intent.putExtra("type", "0");
				mContext.startActivity(intent);
			}
		}
	};
	UserSettingItemAdapter.SettingCallBackListener firewarmUpgradeLs = new UserSettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(UserSettingItem settingInfo) {
			if (!WelvirixApp.getInstance().isLogin()) {
				AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_fail,
						R.string.please_login);
			}else{
				Intent intent = new Intent(mContext, CamUpgradeListActivity.class);
				intent.putExtra("type", "1");
				mContext.startActivity(intent);
			}
		}
	};
	/**
	 * Passes the int 10001 under the key "HISTORY" to MessageActivity.
	 */
	UserSettingItemAdapter.SettingCallBackListener onHistoryMsg = new UserSettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(UserSettingItem settingInfo) {
			if (!WelvirixApp.getInstance().isLogin()) {
				AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_fail,
						R.string.please_login);
			}else{
				Intent intent = new Intent(mContext, MessageActivity.class);
				intent.putExtra("HISTORY", 10001);
				mContext.startActivity(intent);
			}
		}
	};
	UserSettingItemAdapter.SettingCallBackListener onClickHelp = new UserSettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(UserSettingItem settingInfo) {
			if (!WelvirixApp.getInstance().isLogin()) {
				AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_fail,
						R.string.please_login);
			}else{
				Intent intent = new Intent(mContext, UserSettingHelpActivity.class);
				mContext.startActivity(intent);
			}
		}
	};

	/**
	 * Does not log out directly: it shows a confirm dialog whose positive button runs
	 * enterLogoutListener.
	 */
	UserSettingItemAdapter.SettingCallBackListener onClickLogout = new UserSettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(UserSettingItem settingItem) {

			AlertDialogHelper.showConfirmDialog(mContext, null,
					mContext.getString(R.string.are_you_sure),
					mContext.getString(R.string.switch_user), enterLogoutListener,
					null,null);
		}
	};

	/**
	 * No login check here, since this is the row that leads to logging in; the slide-in animation
	 * is applied right after the new activity starts.
	 */
	UserSettingItemAdapter.SettingCallBackListener onClickLogin = new UserSettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(UserSettingItem settingItem) {
			
			Intent intent = new Intent(mContext,LoginActivity.class);
			intent.putExtra("intoMode", "Main");
			mContext.startActivity(intent);
			mContext.overridePendingTransition(
					R.anim.trans_in_right, R.anim.stay);
			
		}
	};

	/**
	 * The update check runs only when WelvirixApp.ispkgchina() is true; otherwise tapping the
	 * version row has no effect.
	 */
	UserSettingItemAdapter.SettingCallBackListener checkUpdateLs = new UserSettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(UserSettingItem settingInfo) {
			if (WelvirixApp.ispkgchina()) {
				checkUpdate();
			}
		}
	};

	/**
	 * Asks for confirmation, then clears the app cache, sets hasClearData and rebuilds, so the
	 * cache row shows "0KB". The other button's listener does nothing.
	 */
	UserSettingItemAdapter.SettingCallBackListener clearCacheLs = new UserSettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(UserSettingItem settingInfo) {
			AlertDialogHelper.showConfirmDialog((BaseActivity) mContext,
					mContext.getString(R.string.confirm_clear_data), 
					mContext.getString(R.string.confirm_clear_data),
					mContext.getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							WelvirixApp.clearAppCache((BaseActivity) mContext);
							hasClearData = true;
							initListItemCommon(mUserInfo);
						}
					}, mContext.getString(R.string.confirm_clear_data),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

		}
	};

	UserSettingItemAdapter.SettingCallBackListener useCellularLs = new UserSettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(UserSettingItem settingInfo) {
		}
	};

	UserSettingItemAdapter.SettingCallBackListener rateUsLs = new UserSettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(UserSettingItem settingInfo) {
			ActivityUtil.openAppInMarket(mContext);
		}
	};

	UserSettingItemAdapter.SettingCallBackListener feedbackLs = new UserSettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(UserSettingItem settingInfo) {
			Intent intent = new Intent(mContext, FeedbackActivity.class);
			mContext.startActivity(intent);
			mContext.overridePendingTransition(R.anim.trans_in_right,
					R.anim.stay);
		}
	};

	/**
	 * Disables auto-login and records the current user ID as lastLoginId, then reloads the login
	 * session. It finishes this activity with a slide-out, starts LoginActivity and broadcasts
	 * "action_logout".
	 */
	DialogInterface.OnClickListener enterLogoutListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			System.out.println("Platform");

			PreferenceUtil.putBoolean("autologin", false);
			// The user ID is read from the controller's login info here, before
			// LoginUtil.loadLoginSession runs on the next line.
			PreferenceUtil.putString("lastLoginId",
					"" + WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId());
			LoginUtil.loadLoginSession();
			
			mContext.finish();
			mContext.overridePendingTransition(R.anim.stay,
					R.anim.trans_out_right);
			
			Intent intent = new Intent(mContext,LoginActivity.class);
			mContext.startActivity(intent);
			
			mContext.sendBroadcast(new Intent("action_logout"));

		}
	};
	
	
	/**
	 * Public listener for a net-disk user-info query; a successful answer replaces mUserInfo and
	 * rebuilds the rows from it.
	 */
	public NetDiskController.OnQueryUserInfoListener onGetUserInfo = new NetDiskController.OnQueryUserInfoListener() {

		@Override
		public void onGetUserInfoMessageListener(int result, UserInformation userInfo) {

			if (mOnChangeSettingListener != null)
				mOnChangeSettingListener.hideLoadingUi();

			// Only a result of SUCCESS counts as success; on any other result the existing list stays
			// and the loading UI is still hidden.
			if (result == ErrorCode.SUCCESS) {
				mUserInfo = userInfo;
				initListItemCommon(mUserInfo);

			}

		}

	};

	/**
	 * Obtained from the app singleton when the instance is created; absLoadData uses it for the
	 * quota request.
	 */
	NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();
	
	/**
	 * Builds every row in display order and hands the whole list to onFetchData with direction 1,
	 * start 0 and count mAllSettings.size(). The clear-cache row shows cacheSize unless
	 * hasClearData is set, and the version row shows ActivityUtil.getVersionCode().
	 */
	private void initListItemCommon(UserInformation userinfo) {
		mAllSettings = new ArrayList<UserSettingItem>();
		
		mAllSettings.add(new UserSettingItem("", 0,
				R.string.setting_use_cellular_to_upload, new int[][]{{0,0},{1,1}}, 0, 4, useCellularLs));
		
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 5, null));
		
		if(hasClearData)
			mAllSettings.add(new UserSettingItem("", 0,R.string.clear_cache, "0KB", 2, 2, clearCacheLs));
		else
			mAllSettings.add(new UserSettingItem("", 0,
					R.string.clear_cache, cacheSize, 2, 2, clearCacheLs));
	
		
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 5, null));
		
		mAllSettings.add(new UserSettingItem("", 0,
				R.string.rate_us, "", 2, 2, rateUsLs));
		
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 5, null));
		
		mAllSettings.add(new UserSettingItem("", 0,R.string.useback, "", 2, 2, feedbackLs));
		
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 5, null));
		
		mAllSettings.add(new UserSettingItem("", 0,R.string.version_info, ActivityUtil.getVersionCode(), 2,2, checkUpdateLs));
		
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 5, null));

		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 8, null));
		
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 6, null));
		
		// The account row depends on the login state at build time: a logged-in user gets
		// switch-user wired to onClickLogout, anyone else a login row wired to onClickLogin.
		if(WelvirixApp.getInstance().isLogin()){
			mAllSettings.add(new UserSettingItem("", 0, R.string.switch_user,"", 3,1, onClickLogout));
		}else{
			mAllSettings.add(new UserSettingItem("", 0, R.string.login,"", 7,1, onClickLogin));
		}
		
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 0, null));
		
		onFetchData(1, mAllSettings, 0, mAllSettings.size(), null);
	}
	

	/**
	 * Checks the installed version code with the update checker for this app's module name. If a
	 * newer version exists, the popup's confirm button opens the latest release URL with
	 * ACTION_VIEW; otherwise a success dialog reports the app is current.
	 */
	private void checkUpdate() {

		String verSion = ActivityUtil.getVersionCode();
		if (UpdateCheckerNew.checkExistNewVersion(mContext, WelvirixApp.getInstance().getAppModuleName(), verSion)) {
			UpdateCheckerNew.upgradeMsgPopup(mContext, WelvirixApp.getInstance().getAppModuleName(), 
					WelvirixApp.getInstance().getAppModuleName(), verSion, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Uri uri = Uri
									.parse(UpdateCheckerNew
											.getLatestFirmwareInfo(mContext, WelvirixApp.getInstance().getAppModuleName())
											.getUrl());
							Intent it = new Intent(Intent.ACTION_VIEW,
									uri);
							mContext.startActivity(it);
						}
					});
		} else {
			alertMessage(R.string.lastest_version_hint);
		}
	}

	private void alertMessage(int msgId) {
		AlertDialogHelper.showWelvirixSuccessDialogWithConfirm(mContext, msgId);
	}

	/**
	 * If no user info has arrived yet, a list built from an empty UserInformation appears at once,
	 * so the screen is not blank while the quota request runs.
	 */
	@Override
	protected void absLoadData(int direction) {
		if (mUserInfo == null) {
			initListItemCommon(new UserInformation());
		}
		mNetdisk.getUserFlowQuoteListener(new NetDiskController.OnGetUserFlowQuotaListener() {
			
			@Override
			public void onGetUserFlowQuota(int ret, NetDiskSpaceInfo netDiskSpaceInfo) {
				// Only a result of SUCCESS updates the quota; on failure the previous value, possibly
				// null, is kept.
				if(ret ==ErrorCode.SUCCESS){
					mDiskInfo = netDiskSpaceInfo;
				}
				
			}
		});
		
	}
	
	
	/**
	 * Returns null until a quota has been received. After that it returns used and total upload
	 * space, each formatted by StringUtil2.getSizeStr and joined by "/".
	 */
	private String getCloudStorageInfo(){
		if(mDiskInfo == null)
			return null;
		else{
			return StringUtil2.getSizeStr(mDiskInfo.usedUploadSpace) + "/" + StringUtil2.getSizeStr(mDiskInfo.totalUploadSpace);
		}
	}
	
	// Sums the app's cache and files directories off the UI thread, then rebuilds the list
	private void caculateCacheSize() {
		// A no-argument Handler binds to the looper of the thread that creates it, so the rebuild
		// for message 111 runs there and not on the worker thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 111)
					initListItemCommon(mUserInfo);
			}
		};
		new Thread() {
			public void run() {
				super.run();
				// Reset before summing, so a total that stays zero shows "0KB". Any positive
				// total, such as some bytes in the files directory, is replaced by the
				// FileUtil.formatFileSize string.
				cacheSize = "0KB";
				long totalSize = 0;
				File filesDir = mContext.getFilesDir();
				File cacheDir = mContext.getCacheDir();
				
				totalSize += FileUtil.getDirSize(filesDir);
				totalSize += FileUtil.getDirSize(cacheDir);

				// getExternalCacheDir is called only on platforms that pass the FROYO
				// compatibility check.
				if (WelvirixApp.isMethodsCompat(Build.VERSION_CODES.FROYO)) { // API
																		// 8
					File extrCacheDir = mContext.getExternalCacheDir();
					totalSize += FileUtil.getDirSize(extrCacheDir);
				}

				if (totalSize > 0) {
					cacheSize = FileUtil.formatFileSize(totalSize);
				}

				// 111 is the only what value the handler above reacts to.
				handler.sendEmptyMessage(111);
			};
		}.start();
	}
	
	/**
	 * Callbacks to the hosting screen; of these, this class itself calls only hideLoadingUi.
	 */
	public interface OnChangeUserSettingListener {
		public void showLoadingUi();
		public void hideLoadingUi();
		public void onModifyCamName(String newName);
		public void onDataChange();
		public void onSwitchToDirectMode();
	}
}
