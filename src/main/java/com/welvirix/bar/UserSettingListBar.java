/*
 * Shows the account settings list with the user's email, contact number and a switch-user row, and
 * handles logout from it. absLoadData shows the loading UI and queries user info through
 * onGetUserInfo. If nothing has arrived yet, it first shows a placeholder list built from an empty
 * UserInformation. The callback hides the loading UI, then either stores the info and rebuilds the
 * rows or shows the cloud error. Logout here also removes the QQ account held by ShareSDK before
 * it clears auto-login and returns to the login screen.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.dalveren.lib.R;
import com.welvirix.activity.LoginActivity;
import com.welvirix.adapter.SettingItemAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.SettingItem;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.UserInformation;

import java.util.ArrayList;

public class UserSettingListBar extends ListBar<SettingItem> {
	
	UserInformation mUserInfo = null;
	OnChangeUserSettingListener mOnChangeSettingListener;

	protected SettingItemAdapter mAdapter;

	Activity mContext;

	/**
	 * Replaced by a new list on every rebuild, so rows never accumulate.
	 */
	private ArrayList<SettingItem> mAllSettings;

	

	
	public UserSettingListBar(Activity context) {
		super(context, 0);

		mAdapter = new SettingItemAdapter(context);
		setListAdapter(mAdapter);
		mContext = context;
		mAllSettings = new ArrayList<SettingItem>();
	}
	



	public void setOnChangeSettingListener(
			OnChangeUserSettingListener onChangeSettingListener) {
		this.mOnChangeSettingListener = onChangeSettingListener;
	}






	/**
	 * Shows a confirmation first; only its positive button runs enterLogoutListener.
	 */
	SettingItemAdapter.SettingCallBackListener onClickLogout = new SettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem settingItem) {

			AlertDialogHelper.showConfirmDialog(mContext, null,
					mContext.getString(R.string.are_you_sure),
					mContext.getString(R.string.switch_user), enterLogoutListener,
					null,null);
		}
	};

	/**
	 * Unlike UserSettingItemBar, this runs the update check with no package check.
	 */
	SettingItemAdapter.SettingCallBackListener checkUpdateLs = new SettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem settingInfo) {
			checkUpdate();
		}
	};

	/**
	 * Removes the QQ account from the platform and from its local database, then disables
	 * auto-login and reloads the session. It then finishes the activity, starts LoginActivity and
	 * broadcasts "action_logout". No lastLoginId is stored on this path.
	 */
	DialogInterface.OnClickListener enterLogoutListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			System.out.println("Platform");
			Platform platform = ShareSDK.getPlatform(QQ.NAME);
			platform.removeAccount();
			platform.getDb().removeAccount();
			
			PreferenceUtil.putBoolean("autologin", false);
			LoginUtil.loadLoginSession();
			
			mContext.finish();
			mContext.overridePendingTransition(R.anim.stay,
					R.anim.trans_out_right);
			
			Intent intent = new Intent(mContext,LoginActivity.class);
			mContext.startActivity(intent);
			
			mContext.sendBroadcast(new Intent("action_logout"));

		}
	};
	
	
	public NetDiskController.OnQueryUserInfoListener onGetUserInfo = new NetDiskController.OnQueryUserInfoListener() {

		@Override
		public void onGetUserInfoMessageListener(int result, UserInformation userInfo) {

			if (mOnChangeSettingListener != null)
				mOnChangeSettingListener.hideLoadingUi();

			// Only a result of SUCCESS is success; any other code is passed to showCloudError for the
			// user.
			if (result == ErrorCode.SUCCESS) {
				mUserInfo = userInfo;
				initListItemCommon(mUserInfo);

			} else {
				AlertDialogHelper.showCloudError(mContext, result);
			}

		}

	};

	NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();
	
	/**
	 * Reads userinfo.email and userinfo.mobile_number directly, so the argument must not be null;
	 * absLoadData passes a fresh UserInformation for the placeholder list. The finished list goes
	 * to onFetchData as one page from index 0.
	 */
	private void initListItemCommon(UserInformation userinfo) {
		mAllSettings = new ArrayList<SettingItem>();

			mAllSettings.add(new SettingItem("", R.string.base_setup,
					new int[][]{null}, 0, 0, null));
			
			mAllSettings.add(new SettingItem("", R.string.email_addr,
					userinfo.email, 2, null));

			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{null}, 0, 5, null));
			
			mAllSettings.add(new SettingItem("", R.string.contact,
					userinfo.mobile_number, 2, null));
			
			mAllSettings.add(new SettingItem("", R.string.other, new int[][]{null}, 0, 0, null));
			
			mAllSettings.add(new SettingItem("", R.string.switch_user,"", 3, 1, onClickLogout));
			
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{null}, 0, 0, null));

		onFetchData(1, mAllSettings, 0, mAllSettings.size(), null);
	}
	

	/**
	 * A newer version brings up a popup whose confirm button opens the latest release URL;
	 * otherwise a dialog reports the app is current.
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
	 * showLoadingUi is called before the query so that the hideLoadingUi in onGetUserInfo has
	 * something to close. Each call issues a new query even when user info is already held.
	 */
	@Override
	protected void absLoadData(int direction) {
		if (mUserInfo == null) {
			initListItemCommon(new UserInformation());
		}
		if (mOnChangeSettingListener != null)
			mOnChangeSettingListener.showLoadingUi();
		mNetdisk.queryUserInfo(onGetUserInfo);
	}
	
	/**
	 * Callbacks to the hosting screen; this class calls only showLoadingUi and hideLoadingUi.
	 */
	public interface OnChangeUserSettingListener {
		public void showLoadingUi();
		public void hideLoadingUi();
		public void onModifyCamName(String newName);
		public void onDataChange();
		
		public void onSwitchToDirectMode();
	}
	
	
	
}
