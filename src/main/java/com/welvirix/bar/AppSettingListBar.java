/*
 * Builds the app settings screen as a fixed list of SettingItem rows shown through
 * SettingItemAdapter. Each absLoadData call builds the rows at once from the cached disk space
 * info and camera list. It then asks the net-disk controller for the user's quota and the cloud
 * controller for the camera list. Each successful reply updates its cache and rebuilds every row,
 * so one load can rebuild the list up to three times. Row callbacks open the camera upgrade or
 * saved wifi screens after a login check, or run the update check.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dalveren.lib.R;
import com.welvirix.activity.CamUpgradeListActivity;
import com.welvirix.activity.SavedWifiListActivity;
import com.welvirix.adapter.SettingItemAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.SettingItem;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.util.StringUtil2;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetDiskSpaceInfo;

import java.util.ArrayList;

public class AppSettingListBar extends ListBar<SettingItem> {

	/**
	 * Stays null until the first successful camera list reply, and the camera row shows no count
	 * until then.
	 */
	private ArrayList<CloudCamListItem> mCloudCamList = null;
	private ArrayList<SettingItem> mAllSettings;
	/**
	 * Stays null until the first successful quota reply, and getCloudStorageInfo returns null
	 * while it is.
	 */
	private NetDiskSpaceInfo mDiskInfo;
	Activity mContext;
	OnChangeSettingListener mOnChangeSettingListener;

	
	/**
	 * Redraws the rows and forwards onDataChange to the listener when one is set.
	 */
	SettingItemAdapter.SettingCallBackListener onSwitcherSettingChange = new SettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {
			notifyDataSetChanged();
			if (mOnChangeSettingListener != null) {
				mOnChangeSettingListener.onDataChange();
			}
		}
	};
	
	/**
	 * The update check runs only when WelvirixApp.ispkgchina() is true; otherwise a tap does
	 * nothing.
	 */
	SettingItemAdapter.SettingCallBackListener checkUpdateLs = new SettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {
            if (WelvirixApp.ispkgchina()) {
                checkUpdate();
			}
		}
	};

	/**
	 * Like openSavedWifiListActivity, it shows a login hint dialog and opens no screen when the
	 * user is not logged in.
	 */
	SettingItemAdapter.SettingCallBackListener openEditCamActivity = new SettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {
			if (!WelvirixApp.getInstance().isLogin()) {
				AlertDialogHelper.showWelvirixHintDialog(mContext,
						R.drawable.p_icon_fail, R.string.please_login);
				return;
			}
			Intent intent = new Intent(mContext,
					CamUpgradeListActivity.class);
			mContext.startActivity(intent);
		}
	};

	SettingItemAdapter.SettingCallBackListener openSavedWifiListActivity = new SettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {
			if (!WelvirixApp.getInstance().isLogin()) {
				AlertDialogHelper.showWelvirixHintDialog(mContext,
						R.drawable.p_icon_fail, R.string.please_login);
				return;
			}
			Intent intent = new Intent(mContext,
					SavedWifiListActivity.class);
			mContext.startActivity(intent);
		}
	};


	NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();
	
	private CloudController mCloud = WelvirixApp.getInstance().getCloudController();
	
	protected SettingItemAdapter mAdapter;

	/**
	 * The adapter is created and attached before any rows exist. mContext is kept as an Activity
	 * because the callbacks start activities and show dialogs from it.
	 */
	public AppSettingListBar(Activity ctx) {
		super(ctx, 0);
		mAdapter = new SettingItemAdapter(ctx);
		setListAdapter(mAdapter);
		this.mContext = ctx;
		mAllSettings = new ArrayList<SettingItem>();
	}
	
	public void setOnChangeSettingListener(OnChangeSettingListener listener) {
		this.mOnChangeSettingListener = listener;
	}
	
	public interface OnChangeSettingListener {
		public void hideLoadingUi();
		public void showLoadingUi();
		public void onModifyCamName(String name);
		public void onDataChange();
		public void onSwitchToDirectMode();
	}
	
	/**
	 * Joins used and total upload space as "used/total", each part formatted by
	 * StringUtil2.getSizeStr.
	 */
	private String getCloudStorageInfo() {
		if (mDiskInfo == null) {
			return null;
		}
		
		String usedStorage = StringUtil2.getSizeStr(mDiskInfo.usedUploadSpace);
		String totalStorage = StringUtil2.getSizeStr(mDiskInfo.totalUploadSpace);
		
		return usedStorage+"/"+totalStorage;
	}
	

	/**
	 * Starts from a new list each time, so no earlier rows are kept. The ten rows come in the same
	 * order whichever data has arrived.
	 */
	private void initListItemCommon() {
		mAllSettings = new ArrayList<SettingItem>();
		
		mAllSettings.add(new SettingItem("", R.string.common_setup,new int[][] {null}, 0,0, null));
		mAllSettings.add(new SettingItem("", R.string.cloud_space,getCloudStorageInfo(), 2,2,null));
		mAllSettings.add(new SettingItem("", R.string.camera_setup,new int[][] {null}, 0,0, null));
		String str = null;
		// The count text stays null until a camera list has arrived.
		if(mCloudCamList!=null) {
			str = mCloudCamList.size()+"";
		}
		mAllSettings.add(new SettingItem("", R.string.camera_manage,str, 2,openEditCamActivity));
		mAllSettings.add(new SettingItem("", R.string.no_comment,new int[][] {null}, 0,5, null));
		// The saved wifi count is read from preferences again on every rebuild, for the logged-in
		// user's id.
		mAllSettings.add(new SettingItem("", R.string.wifi_manage,
				new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()).getListFromPref().size()+"",2,
				openSavedWifiListActivity));
		mAllSettings.add(new SettingItem("", R.string.app_setup,new int[][] {null}, 0,0, null));

		mAllSettings.add(new SettingItem("", R.string.notification_option,"", 2,null));
		mAllSettings.add(new SettingItem("", R.string.no_comment,new int[][] {null}, 0,5, null));
		mAllSettings.add(new SettingItem("", R.string.version_info,ActivityUtil.getVersionCode(),2,checkUpdateLs));
		
		// The whole list goes in as one page that starts at 0, with a total equal to its size.
		onFetchData(1,mAllSettings, 0, mAllSettings.size(), null);
	}
	
	/**
	 * When a newer version exists, the popup's button opens the latest download URL through
	 * ACTION_VIEW. Otherwise a dialog shows lastest_version_hint.
	 */
	private void checkUpdate() {
    	String versionCode = ActivityUtil.getVersionCode();
    	if (UpdateCheckerNew.checkExistNewVersion(
    			mContext, 
    			WelvirixApp.getInstance().getAppModuleName(), 
    			versionCode)) {
    		UpdateCheckerNew.upgradeMsgPopup(
    				mContext, 
    				WelvirixApp.getInstance().getAppModuleName(), 
    				WelvirixApp.getInstance().getAppModuleName(), 
    				versionCode, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface v, int arg1) {
							Uri uri = Uri.parse(
									UpdateCheckerNew.getLatestFirmwareInfo(
											mContext, 
											WelvirixApp.getInstance().getAppModuleName()).getUrl());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							mContext.startActivity(intent);							
						}
					});    		    		
    	} else {
    		alertMessage(R.string.lastest_version_hint);
    	}
    }
    
    /**
     * The OK button has no listener, so it only dismisses the dialog.
     */
    private void alertMessage(int id) {
    	new AlertDialog.Builder(mContext)
    		.setMessage(id)
    		.setNegativeButton(R.string.ok,null)
    		.show();	
    }

	@Override
	protected void absLoadData(int startIndex) {
		// Rows appear at once from the cached values, before either reply arrives.
		initListItemCommon();
		mNetdisk.getUserFlowQuoteListener(new NetDiskController.OnGetUserFlowQuotaListener() {
			@Override
			public void onGetUserFlowQuota(int resultCode, NetDiskSpaceInfo info) {
				// Only result code SUCCESS counts as success; on any other code the old disk info and
				// camera list stay and the rows are not rebuilt.
				if (resultCode == ErrorCode.SUCCESS) {
					mDiskInfo = info;
					initListItemCommon();
				}
			}
		});
		// The two replies can come in either order. Each rebuild reads both caches, so the later
		// rebuild shows both values.
		mCloud.camGetCameralist(new CloudController.OnCamGetCameralistListener() {
					@Override
					public void onCamGetCameralist(int resultCode,
							ArrayList<CloudCamListItem> cams) {
						if (resultCode == ErrorCode.SUCCESS) {
							mCloudCamList = cams;
							initListItemCommon();
						}
					}
				});
	}
}
