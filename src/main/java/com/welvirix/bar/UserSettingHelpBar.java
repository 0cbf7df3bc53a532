/*
 * Builds the help list on a user settings screen and reacts to taps on its rows. absLoadData fills
 * the list with a placeholder UserInformation when no user info is stored yet, shows the
 * listener's loading UI, and starts two net-disk queries: user info and flow quota. The user-info
 * callback hides the loading UI. On success it stores the user and rebuilds the list; on failure
 * it shows a cloud error dialog. Three rows carry tap callbacks: two open a bundled HTML help page
 * chosen by device language, and one fetches a portal item list and opens a matching column.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.Intent;

import com.dalveren.lib.R;
import com.welvirix.activity.CamUpgradeListActivity;
import com.welvirix.activity.MenuRightCamSettingSetUrlItem;
import com.welvirix.activity.SavedWifiListActivity;
import com.welvirix.activity.SpecialColumnPostsActivity;
import com.welvirix.activity.UserSettingHelpActivity;
import com.welvirix.adapter.UserSettingItemAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.UserSettingItem;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.SavedWiFiData;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetDiskSpaceInfo;
import com.midenor.netdisk.model.PortalItem;
import com.midenor.netdisk.model.UserInformation;

import java.util.ArrayList;
import java.util.Locale;

public class UserSettingHelpBar extends ListBar<UserSettingItem> {
    /**
     * Set only by the quota callback in absLoadData after a successful query; null until one
     * arrives.
     */
    private NetDiskSpaceInfo mDiskInfo;
    /**
     * Replaced with a new list on every initListItemCommon call, so rows never pile up across
     * reloads.
     */
    private ArrayList<UserSettingItem> mAllSettings;
    protected UserSettingItemAdapter mAdapter;
    /**
     * Optional, because each use in this class checks it for null first.
     */
    OnChangeUserSettingListener mOnChangeSettingListener;
    /**
     * Null until a user-info query succeeds; absLoadData uses this to decide whether to show
     * placeholder rows before the network reply.
     */
    UserInformation mUserInfo = null;
    Activity mContext;

    /**
     * Passes 0 to ListBar and installs the adapter before storing the activity. Field initializers
     * such as mNetdisk and the tap listeners have already run by the time this body executes.
     */
    public UserSettingHelpBar(Activity context) {
        super(context, 0);
        mAdapter = new UserSettingItemAdapter(context);
        setListAdapter(mAdapter);
        mContext = context;
        mAllSettings = new ArrayList<UserSettingItem>();
    }

    public interface OnChangeUserSettingListener {
        void onModifyCamName(String name);

        void onDataChange();

        void onSwitchToDirectMode();

        void showLoadingUi();

        void hideLoadingUi();
    }

    public void setOnChangeSettingListener(
            OnChangeUserSettingListener ChangeSettingListener) {
        mOnChangeSettingListener = ChangeSettingListener;
    }

    /**
     * Rebuilds the entire list in display order: eleven rows, of which only the direct-connect,
     * bind-camera and video-tutorial rows pass a type of 2 and a callback. The rest are built with
     * an empty string, R.string.no_comment, a single null row array and no callback, and differ
     * only in their sixth argument.
     */
    private void initListItemCommon(UserInformation userInfo) {

        mAllSettings = new ArrayList<UserSettingItem>();

        mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
                new int[][]{null}, 0, 5, null));

        new SavedWiFiData(WelvirixApp
                .getInstance().getCloudController().getLoginInfo().getUserId());
        mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
                new int[][]{null}, 0, 0, null));

        mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
                new int[][]{null}, 0, 6, null));

        mAllSettings.add(new UserSettingItem("", R.drawable.p_setting_direct,
                R.string.setting_help_wifi_direct, "",
                2, onDirectCam));

        mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
                new int[][]{null}, 0, 5, null));

        mAllSettings.add(new UserSettingItem("", R.drawable.p_setting_bind,
                R.string.setting_help_bind_cam, "",
                2, onCamReg));

        mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
                new int[][]{null}, 0, 5, null));

        mAllSettings.add(new UserSettingItem("", R.drawable.p_setting_vido_guide, R.string.setting_help_video_tutorial,
                "", 2, onVideoGuide));

        mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
                new int[][]{null}, 0, 6, null));

        mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
                new int[][]{null}, 0, 0, null));

        mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
                new int[][]{null}, 0, 0, null));

        // Hands the whole list, from index 0 to its size, to ListBar in a single call, so it
        // appears only after every row has been added.
        onFetchData(1, mAllSettings, 0,
                mAllSettings.size(), null);
    }

    UserSettingItemAdapter.SettingCallBackListener openSavedWifiListActivity = new UserSettingItemAdapter.SettingCallBackListener() {

        @Override
        public void onSetSomething(UserSettingItem setting) {

            Intent intent = new Intent(mContext, SavedWifiListActivity.class);
            mContext.startActivity(intent);
        }
    };

    UserSettingItemAdapter.SettingCallBackListener openEditCamActivity = new UserSettingItemAdapter.SettingCallBackListener() {

        @Override
        public void onSetSomething(UserSettingItem setting) {
            Intent intent = new Intent(mContext, CamUpgradeListActivity.class);
            mContext.startActivity(intent);

        }
    };

    /**
     * Attached to the direct-connect row. Only the language part of the device locale is compared
     * with Locale.CHINESE, so any zh locale gets the Chinese page and every other language gets
     * the English one.
     */
    UserSettingItemAdapter.SettingCallBackListener onDirectCam = new UserSettingItemAdapter.SettingCallBackListener() {

        @Override
        public void onSetSomething(UserSettingItem setting) {
            Intent intentHelpBar = new Intent(mContext,
                    MenuRightCamSettingSetUrlItem.class);
            intentHelpBar.putExtra(
                    "URL",
                    Locale.CHINESE.getLanguage().equals(
                            mContext.getResources().getConfiguration().locale
                                    .getLanguage()) ? "file:///android_asset/directcam_help.html"
                            : "file:///android_asset/directcam_help_en.html");
            // The target activity reads these extras under the keys URL, bgColor and TITLE, so
            // they must stay in step with it.
            intentHelpBar.putExtra("bgColor", 1);
            intentHelpBar.putExtra("TITLE",
                    mContext.getString(R.string.menu_right_cam_setting_direct_connect));
            mContext.startActivity(intentHelpBar);
            // overridePendingTransition has to follow startActivity directly to apply the slide-in
            // animation to this launch.
            mContext.overridePendingTransition(R.anim.trans_in_right,
                    R.anim.stay);
        }
    };

    /**
     * Attached to the bind-camera row. It follows the same locale rule and extras as onDirectCam,
     * but uses the cloud-camera help pages and the register title.
     */
    UserSettingItemAdapter.SettingCallBackListener onCamReg = new UserSettingItemAdapter.SettingCallBackListener() {

        @Override
        public void onSetSomething(UserSettingItem setting) {
            Intent intentHelpBar = new Intent(mContext,
                    MenuRightCamSettingSetUrlItem.class);
            intentHelpBar.putExtra(
                    "URL",
                    Locale.CHINESE.getLanguage().equals(
                            mContext.getResources().getConfiguration().locale
                                    .getLanguage()) ? "file:///android_asset/cloudcam_help.html"
                            : "file:///android_asset/cloudcam_help_en.html");
            intentHelpBar.putExtra("bgColor", 1);
            intentHelpBar.putExtra("TITLE",
                    mContext.getString(R.string.menu_right_cam_setting_register));
            mContext.startActivity(intentHelpBar);
            mContext.overridePendingTransition(R.anim.trans_in_right,
                    R.anim.stay);
        }
    };

    /**
     * Attached to the video-tutorial row. Nothing opens at tap time; the activity starts only when
     * the asynchronous portal list reply arrives.
     */
    UserSettingItemAdapter.SettingCallBackListener onVideoGuide = new UserSettingItemAdapter.SettingCallBackListener() {
        @Override
        public void onSetSomething(UserSettingItem setting) {
            WelvirixApp.getInstance()
                    .getNetdiskController()
                    .findPortalItemList(true, 1,
                            new NetDiskController.OnFindPortalItemListListener() {

                                @Override
                                public void onListRes(int result,
                                                      ArrayList<PortalItem> items) {
                                    // Only result SUCCESS is handled. Any other result leaves the tap
                                    // with no visible response.
                                    if (result == ErrorCode.SUCCESS) {
                                        for (PortalItem itemPal : items) {
                                            // Only entries with id 24 and object type 0 are used.
                                            // Their object id and name become the column extras,
                                            // and an empty list opens nothing.
                                            if (itemPal.id == 24 && itemPal.getObjectType()==0) {
                                                Intent intent = new Intent(
                                                        mContext,
                                                        SpecialColumnPostsActivity.class);
                                                intent.putExtra(
                                                        "SpecialColumnObjectID",
                                                        itemPal.getObjectId());
                                                intent.putExtra(
                                                        "SpecialColumnObjectTITLE",
                                                        itemPal.getName());
                                                mContext.startActivity(intent);
                                                mContext.overridePendingTransition(
                                                        R.anim.trans_in_right,
                                                        R.anim.stay);

                                            }
                                        }

                                    }

                                }

                            });
        }
    };

    UserSettingItemAdapter.SettingCallBackListener onClickHelp = new UserSettingItemAdapter.SettingCallBackListener() {
        @Override
        public void onSetSomething(UserSettingItem setting) {
            Intent intentHelpBar = new Intent(mContext,
                    UserSettingHelpActivity.class);
            mContext.startActivity(intentHelpBar);
        }
    };

    /**
     * Hides the loading UI before checking the result, so the showLoadingUi call in absLoadData is
     * balanced on both success and failure.
     */
    public NetDiskController.OnQueryUserInfoListener onGetUserInfo = new NetDiskController.OnQueryUserInfoListener() {
        @Override
        public void onGetUserInfoMessageListener(int res, UserInformation user) {
            if (mOnChangeSettingListener != null)
                mOnChangeSettingListener.hideLoadingUi();
            if (res == ErrorCode.SUCCESS) {
                mUserInfo = user;
                // Rebuilding with the received user replaces the placeholder rows that absLoadData
                // showed.
                initListItemCommon(user);
            } else
                AlertDialogHelper.showCloudError(mContext, res);
        }
    };

    /**
     * Looked up once, when the field initializers run during construction, and reused by every
     * absLoadData call.
     */
    NetDiskController mNetdisk = WelvirixApp.getInstance()
            .getNetdiskController();

    private void alertMessage(int stringres) {
        AlertDialogHelper.showWelvirixSuccessDialogWithConfirm(mContext, stringres);
    }

    /**
     * The load_type argument is not read. After the first successful user-info reply, later
     * reloads skip the placeholder rebuild and keep the current rows until the new reply rebuilds
     * them.
     */
    @Override
    protected void absLoadData(int load_type) {
        if (mUserInfo == null)
            initListItemCommon(new UserInformation());
        if (null != mOnChangeSettingListener)
            mOnChangeSettingListener.showLoadingUi();
        // The user-info and quota queries are started one after the other and report through
        // separate callbacks, so either may finish first.
        mNetdisk.queryUserInfo(onGetUserInfo);
        mNetdisk.getUserFlowQuoteListener(new NetDiskController.OnGetUserFlowQuotaListener() {

            @Override
            public void onGetUserFlowQuota(int res, NetDiskSpaceInfo disk) {
                // The quota result is stored only when res is SUCCESS, so a failed query keeps the
                // previous mDiskInfo, which may still be null.
                if (res == ErrorCode.SUCCESS) {
                    mDiskInfo = disk;
                }
            }
        });
    }

}
