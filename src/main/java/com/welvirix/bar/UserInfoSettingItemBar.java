/*
 * Builds the account settings list: user name, email, contact, gender, password change and
 * related-account rows, separated by filler rows. absLoadData first shows rows built from an empty
 * UserInformation. It then asks NetDiskController for the real profile, whose callback rebuilds
 * the list and passes it to ListBar through onFetchData. A parallel request stores storage quota
 * in mDiskInfo. Row callbacks open confirm, update and password dialogs, or forward the name edit
 * to OnInfoSettingListener. OnChangeUserSettingListener is told when loading starts and ends.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.dalveren.lib.R;
import com.welvirix.activity.LoginActivity;
import com.welvirix.adapter.UserSettingItemAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.UserSettingItem;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetDiskSpaceInfo;
import com.midenor.netdisk.model.UserInformation;
import com.mncloud.android.common.MD5;

import java.util.ArrayList;

public class UserInfoSettingItemBar extends ListBar<UserSettingItem> {

	Activity mContext;
	/**
	 * Stays null until a profile query succeeds; absLoadData uses that to decide whether to show
	 * the empty placeholder rows.
	 */
	UserInformation mUserInfo = null;
	/**
	 * Written only by a successful quota callback; getCloudStorageInfo returns null until then.
	 */
	private NetDiskSpaceInfo mDiskInfo;

	/**
	 * Replaced with a new list on every rebuild rather than cleared.
	 */
	private ArrayList<UserSettingItem> mAllSettings;
	OnChangeUserSettingListener mOnChangeSettingListener;
	OnInfoSettingListener mOnInfoSettingListener;
	public void setOnChangeSettingListener(
			OnChangeUserSettingListener onChangeSettingListener) {
		mOnChangeSettingListener = onChangeSettingListener;
	}
	
	public void setOnInfoSettingListener(
			OnInfoSettingListener onInfoSettingListener) {
		mOnInfoSettingListener = onInfoSettingListener;
	}

	/**
	 * Only asks for confirmation; the logout itself runs in enterLogoutListener when the positive
	 * button is pressed.
	 */
	UserSettingItemAdapter.SettingCallBackListener onClickLogout = new UserSettingItemAdapter.SettingCallBackListener() {
		public void onSetSomething(UserSettingItem setting) {
			AlertDialogHelper.showConfirmDialog(mContext,
					null, mContext.getString(R.string.are_you_sure),
					mContext.getString(R.string.switch_user),
					enterLogoutListener, null, null);
		}
	};
	
    UserSettingItemAdapter.SettingCallBackListener checkUpdateLs = new UserSettingItemAdapter.SettingCallBackListener() {
		public void onSetSomething(UserSettingItem userSettingItem) {
			checkUpdate();
		}
	};
	
	UserSettingItemAdapter.SettingCallBackListener modifyPwdLs= new UserSettingItemAdapter.SettingCallBackListener() {
		public void onSetSomething(UserSettingItem userSettingItem) {
			changePassword();
		}
	};
	
	UserSettingItemAdapter.SettingCallBackListener bindPhone= new UserSettingItemAdapter.SettingCallBackListener() {
		public void onSetSomething(UserSettingItem userSettingItem) {
			//TODO: 绑定手机号码//
		}
	};
	
	UserSettingItemAdapter.SettingCallBackListener modifyNickName= new UserSettingItemAdapter.SettingCallBackListener() {
		public void onSetSomething(UserSettingItem userSettingItem) {
			if (mOnInfoSettingListener!=null) {
				mOnInfoSettingListener.onUserNameChange();
			}
		}
	};
	
	/**
	 * Removes the QQ authorization from both the platform and its stored database, turns off
	 * autologin, and reloads the login session. It then finishes the host activity and starts
	 * LoginActivity. overridePendingTransition is called right after finish so the exit animation
	 * applies. Finally it broadcasts "action_logout".
	 */
	DialogInterface.OnClickListener enterLogoutListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {

			System.out.println("Platform");
			// 移除授权
			Platform weibo = ShareSDK.getPlatform(QQ.NAME);
			weibo.removeAccount();
			weibo.getDb().removeAccount();

			PreferenceUtil.putBoolean("autologin", false);
			LoginUtil.loadLoginSession();
			mContext.finish();
			mContext.overridePendingTransition(R.anim.stay,
					R.anim.trans_out_right);
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
			// 发出注销广播
			mContext.sendBroadcast(new Intent("action_logout"));

		}
	};

	/**
	 * The loading UI is hidden on both success and failure. On failure the error dialog is shown
	 * and the previous rows are kept.
	 */
	public NetDiskController.OnQueryUserInfoListener onGetUserInfo = new NetDiskController.OnQueryUserInfoListener() {

		@Override
		public void onGetUserInfoMessageListener(int code, UserInformation userInfo) {
			if (mOnChangeSettingListener != null) {
				mOnChangeSettingListener.hideLoadingUi();
			}
			if (code == ErrorCode.SUCCESS) {
				mUserInfo = userInfo;
				initListItemCommon(userInfo);
			} else {
				AlertDialogHelper.showCloudError(mContext, code);
			}
		}
	};

	UserInfo userInfo;

	/**
	 * Passes 0 to ListBar, and attaches the adapter before any data loads. The login info is read
	 * from CloudController once, here.
	 */
	public UserInfoSettingItemBar(Activity context) {
		super(context, 0);

		mAdapter = new UserSettingItemAdapter(context);
		setListAdapter(mAdapter);
		this.mContext = context;
		mAllSettings = new ArrayList();

		CloudController controller = WelvirixApp.getInstance()
				.getCloudController();
		userInfo = controller.getLoginInfo();

	}

	/**
	 * Filler rows use the seven-argument form with R.string.no_comment, new int[][]{ null } and a
	 * trailing number 0, 5 or 6. Data rows use the six-argument form with a label, a value string,
	 * 2 and an optional callback. Row order in the list follows the order of the add calls.
	 */
	private void initListItemCommon(UserInformation userInfo) {


		mAllSettings = new ArrayList();

		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment,
				new int[][] { null }, 0,
				0, null));

		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment,
				new int[][] { null }, 0,
				6, null));

		mAllSettings.add(new UserSettingItem("",
				0, R.string.user_name,
				userInfo.user_name, 2,
				modifyNickName));
		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment,
				new int[][] { null }, 0,
				5, null));

		mAllSettings.add(new UserSettingItem("",
				0, R.string.email_addr,
				userInfo.email, 2, null));
		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment,
				new int[][] { null }, 0,
				5, null));

		// A null or whitespace-only number is replaced with the "not bound" text on the passed
		// object itself. After a successful query that object is also mUserInfo, so the stored
		// profile changes too.
		if (userInfo.mobile_number == null
				|| TextUtils.isEmpty(userInfo.mobile_number.trim())) {
			userInfo.mobile_number = mContext.getResources().getString(
					R.string.bind_phone_number_do_not_bind);
		}

		mAllSettings.add(new UserSettingItem("",
				0,
				R.string.contact,
				userInfo.mobile_number,
				2, bindPhone));
		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment,
				new int[][] { null }, 0,
				5, null));

		// Only 1 maps to female; any other value shows male.
		int gender = userInfo.gender == 1 ? R.string.female
				: R.string.male;

		mAllSettings.add(new UserSettingItem("",
				0, R.string.gender,
				mContext.getResources().getString(gender),
				2, null));
		
		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment,
				new int[][] { null }, 0,
				6, null));

		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment,
				new int[][] { null }, 0,
				0, null));
		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment,
				new int[][] { null }, 0,
				6, null));
	
		
		mAllSettings.add(new UserSettingItem("",
				0, R.string.modi_pwd, "",
				2, modifyPwdLs));
		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment,
				new int[][] { null }, 0,
				5, null));

		mAllSettings.add(new UserSettingItem("",
				0, 
				R.string.user_setting_relate_acconut, "",
				2, null));
		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment,
				new int[][] { null }, 0,
				6, null));

		mAllSettings.add(new UserSettingItem("",
				0, R.string.no_comment,
				new int[][] { null }, 0,
				0, null));

		
		// Hands the whole rebuilt list to ListBar in one call, with 0 and the list size as the
		// range.
		onFetchData(1, mAllSettings, 0, mAllSettings.size(), null);

	}

	protected UserSettingItemAdapter mAdapter;

	/**
	 * The update popup's confirm action opens the latest release URL through ACTION_VIEW. When
	 * there is no newer version, a plain "latest version" dialog is shown.
	 */
	private void checkUpdate() {
        String versionCode = ActivityUtil.getVersionCode();
        if (UpdateCheckerNew.checkExistNewVersion(
                mContext, WelvirixApp.getInstance().getAppModuleName(), versionCode)) {
            UpdateCheckerNew.upgradeMsgPopup(
                    mContext,
                    WelvirixApp.getInstance().getAppModuleName(),
                    WelvirixApp.getInstance().getAppModuleName(),
                    versionCode,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The URL is looked up at click time, not when the popup is built.
                            Uri uri = Uri.parse(UpdateCheckerNew.getLatestFirmwareInfo(mContext,
                                    WelvirixApp.getInstance().getAppModuleName()).getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            mContext.startActivity(intent);
                        }
                    }
                    );
        } else {
            alertMessage(R.string.lastest_version_hint);
        }
    }

	private void alertMessage(int str) {
		new AlertDialog.Builder(mContext).setMessage(str)
				.setNegativeButton(R.string.ok, null).show();
	}

	@Override
	protected void absLoadData(int pageIndex) {

		if (mUserInfo == null) {
			/*
			 * 尚未获取到用户信息时先显示空列表
			 */
			initListItemCommon(new UserInformation());
		}

		if (mOnChangeSettingListener != null) {
			mOnChangeSettingListener.showLoadingUi();
		}
		mNetdisk.queryUserInfo(onGetUserInfo);
		
		// 获取用户存储空间信息
		mNetdisk.getUserFlowQuoteListener(new NetDiskController.OnGetUserFlowQuotaListener() {

			@Override
			public void onGetUserFlowQuota(int code, NetDiskSpaceInfo diskInfo) {
				if (code == ErrorCode.SUCCESS)
					mDiskInfo = diskInfo;
			}

		});

	}

	/**
	 * Initialized at declaration, so the controller is already set when absLoadData runs.
	 */
	NetDiskController mNetdisk= WelvirixApp.getInstance().getNetdiskController();

	private String getCloudStorageInfo() {
		if (mDiskInfo == null)
			return null;

		// Joins the formatted used and total upload sizes with a slash, used first.
		String usedSpace = StringUtil2
				.getSizeStr(mDiskInfo.usedUploadSpace)
				+ "/"
				+ StringUtil2
						.getSizeStr(mDiskInfo.totalUploadSpace);


		return usedSpace;
	}

	/**
	 * The dialog's fields are read only when the positive button is pressed; cancel just closes
	 * the dialog.
	 */
	private void changePassword(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		LayoutInflater factory = LayoutInflater.from(mContext);
		final View textEntryView = factory.inflate(R.layout.dialog_password, null);
		builder.setTitle(R.string.modi_pwd);

		builder.setView(textEntryView);

		builder.setPositiveButton(R.string.enter,
				new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				
				EditText edit_oldpwd=(EditText)textEntryView.findViewById(R.id.edit_oldpwd);
				EditText edit_newpwd=(EditText)textEntryView.findViewById(R.id.edit_newpwd);
				EditText edit_enterpwd=(EditText)textEntryView.findViewById(R.id.edit_enterpwd);
				
				String oldpword= edit_oldpwd.getText().toString();
				String newpword= edit_newpwd.getText().toString();
				String enterpwd= edit_enterpwd.getText().toString();
				
				// The allowed length is 6 to 32 characters inclusive: 5 is rejected and 32
				// accepted. The old password is not checked locally.
				if (newpword.length()<6 || newpword.length()>32) {
					alertMessage(R.string.password_len_hint);
					return;
				}
				
				// The match check runs after the length check, so a short, mismatched entry
				// reports the length message.
				if (!newpword.equals(enterpwd)) {
					alertMessage(R.string.password_not_same);
					return;
				}
				
				ToModifyPassword(oldpword, newpword);
			}
		});

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.create().show();
	}


	/**
	 * Both passwords go through MD5.Encode16 before ModifyUserPwd is called; the result comes back
	 * in OnModifyUserPwd.
	 */
	private void ToModifyPassword(String oldPwd, String newPwd) {
		WelvirixApp.getInstance().getCloudController()
				.ModifyUserPwd(MD5.Encode16(oldPwd), MD5.Encode16(newPwd),
						OnModifyUserPwd);
	}

	private CloudController.OnUserModiPwdListener OnModifyUserPwd= new CloudController.OnUserModiPwdListener() {

		@Override
		public void onUserModiPwd(int code) {
			// Every non-success code, whatever its cause, shows the pwd_error message.
			if (code==ErrorCode.SUCCESS) {
				alertMessage(R.string.modi_sucess);
			} else {
				alertMessage(R.string.pwd_error);
			}
		}
	};
	
	/**
	 * Only showLoadingUi and hideLoadingUi are called by this class.
	 */
	public interface OnChangeUserSettingListener {
		public void showLoadingUi();

		public void hideLoadingUi();

		public void onSwitchToDirectMode();

		public void onModifyCamName(String camName);

		public void onDataChange();
	}
	
	public interface OnInfoSettingListener{
		public void onUserNameChange();
	}
}
