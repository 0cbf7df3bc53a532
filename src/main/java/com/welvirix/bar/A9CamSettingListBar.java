/*
 * Builds and drives a camera settings screen as a list of SettingItem rows, in one of two modes
 * fixed by the constructor. The direct-mode constructor takes the camera's key/value settings and
 * a CamInfo, and talks to the camera through A9BossController. absLoadData builds the common row
 * set from that map, and each pick is sent at once by mSettingCallBackListener. The cloud-mode
 * constructor wraps a CloudCamListItem and an MWController whose answers arrive in mwReciever:
 * getStatus asks for the camera status, onCommonGetCameraStatus picks a row layout by model name,
 * and saveSetting sends every row whose cur_position differs from pre_position, moving
 * pre_position forward only when the save succeeds. Other row listeners open dialogs or activities
 * for renaming, firmware upgrade, restoring defaults, Wi-Fi lists and posts, and a few choices are
 * stored in the "user_info" SharedPreferences instead of being sent to the camera.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.activity.ChannelManageActivity;
import com.welvirix.activity.ComfirmResetWifiHintActivity;
import com.welvirix.activity.PlaybackPostActivity;
import com.welvirix.activity.RegisterCamActivity;
import com.welvirix.activity.SavedWifiListActivity;
import com.welvirix.adapter.SettingItemAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.model.CamSettingOption;
import com.welvirix.model.SettingItem;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.midenor.A9boss.ctrl.A9BossController;
import com.midenor.A9boss.model.A9CamSetting;
import com.midenor.A9boss.model.CamInfo;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.CamFile;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.SelfRegInfo;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.ModuleInfo;
import com.midenor.middleware.ctrl.MWController;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.midenor.middleware.model.LatestMedia;
import com.midenor.middleware.model.StreamConfig;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Rows live in mAllSettings; every init method replaces that list with a new one instead of
 * clearing it, and the rows reach the adapter through onFetchData.
 */
public class A9CamSettingListBar extends ListBar<SettingItem> {

    /**
     * Kept as an Activity, not a plain Context, because the listeners below call
     * startActivityForResult and build dialogs on it.
     */
    Activity mContext;
    private static final int PAGE_SIZE = 30;
    NetDiskController mNetdisk;
    CamSettingListBar.OnChangeSettingListener mOnChangeSettingListener;
    /**
     * Current row model. pre_position holds the value last confirmed by the camera and
     * cur_position holds the user's pick; saving compares the two.
     */
    private ArrayList<SettingItem> mAllSettings;
    /**
     * Set only by the direct-mode constructor. initListItemCommon reads its software version for
     * the version row.
     */
    private CamInfo mCamInfo;
    /**
     * Camera setting key to setting object, filled only by the direct-mode constructor.
     * initListItemCommon reads fixed keys from it, and mSettingCallBackListener writes accepted
     * values back into it.
     */
    private Map<String, A9CamSetting> mSettingMap;

    /**
     * Set only by the cloud-mode constructor. It supplies the camera id, name, other cloud fields
     * and the current channel used by the listeners.
     */
    private CloudCamListItem mSettingCam;

    protected SettingItemAdapter mAdapter;
    /**
     * True for the constructor that takes a settings list, false for the CloudCamListItem one. It
     * decides whether mBoss or mMWController is called, and which rows initListItem9965 adds.
     */
    private boolean mIsDirectMode;
    /**
     * Starts as an empty CameraStatus so the init methods can call its getters before any status
     * callback has replaced it.
     */
    private CameraStatus mCameraStatus = new CameraStatus();
    private TextView finish_setup, setting_title;
    /**
     * These two flags are only read and written through their public accessors in this class.
     */
    private boolean video_hd_down = false;
    private boolean photo_hd_down = false;
    /**
     * Filled from the first camera status that carries a model name and never overwritten
     * afterwards; initSetting and initVideoFram branch on it.
     */
    private String modelName;
    /**
     * Becomes true when the user confirms the firmware-download dialog in onStartFwDownload.
     */
    private boolean dev_updating = false;
    private static final String SSID_PREFIX = "Welvirix_";
    /**
     * Replaced by the Wi-Fi info from each successful status callback; onSetApSSID writes the new
     * SSID into it.
     */
    private WifiInfoType mWifiInfo = new WifiInfoType();
    /**
     * Reassigned by every preference helper below, so it always holds the last "user_info"
     * preferences handle fetched.
     */
    private SharedPreferences shareInfo;
    private CloudController mCloud;
    /**
     * Created only in cloud mode, so calls on it are reached only from cloud-mode paths.
     */
    private MWController mMWController = null;
    /**
     * Created only in direct mode; mSettingCallBackListener and the direct branches of the save,
     * status and restore calls use it.
     */
    private A9BossController mBoss = null;
    /**
     * onSetApSSID reads ssid, pwdStr and ssid_vaule to finish an access-point rename.
     */
    private String ssid, pwdStr, ssid_vaule, ssidName;

    /**
     * Registration record for the camera. In direct mode initListItem9965 compares its uid with
     * the logged-in user id, so setSelfRegInfo must be called before that layout is built.
     */
    private SelfRegInfo mSelfRegInfo;

    /**
     * Base constructor that both public constructors chain to. It wires a new SettingItemAdapter
     * into the list and starts with an empty row list.
     */
    public A9CamSettingListBar(Activity context) {
        super(context, 0);
        mAdapter = new SettingItemAdapter(context);
        super.setListAdapter(mAdapter);
        mContext = context;
        mAllSettings = new ArrayList<SettingItem>();
    }

    /**
     * Lets the user type a new camera SSID. The typed text only replaces the row's info and
     * refreshes the list; this listener sends nothing to the camera.
     */
    private SettingItemAdapter.SettingCallBackListener modifyCameraSSIDLs = new SettingItemAdapter.SettingCallBackListener() {

        @Override
        public void onSetSomething(final SettingItem item) {
            AlertDialogHelper.showInputDialog(mContext, R.string.modify_camera_ssid, R.string.modify_camera_ssid, item.info,
                    new OnChangeTextListener() {

                        @Override
                        public void onChangeText(String str) {
                            item.info = str;
                            notifyDataSetChanged();
                        }
                    });
        }
    };

    /**
     * Attached to the video-resolution rows. When the resolution changes, it rebuilds the choices
     * of the frame-rate row ("vfr") to match.
     */
    private SettingItemAdapter.SettingCallBackListener changeVideoFramItem = new SettingItemAdapter.SettingCallBackListener() {

        @Override
        public void onSetSomething(SettingItem settingItem) {
            // Scans every row because the frame-rate row is found by jsonName, not by position.
            for (SettingItem si : mAllSettings) {
                if (si.jsonName.equals("vfr")) {
                    // settingItem is the resolution row that fired, so its cur_position picks
                    // which frame-rate table initVideoFram applies.
                    initVideoFram(settingItem.cur_position, si);
                }
                si.jsonName.equals("fov");
            }
        }
    };

    /**
     * The listener is also passed to the adapter, so rows can drive the same loading and change
     * callbacks that this class uses.
     */
    public void setOnChangeSettingListener(CamSettingListBar.OnChangeSettingListener listener) {
        this.mOnChangeSettingListener = listener;
        mAdapter.setOnChangeSettingListener(listener);
    }

    /**
     * Cloud-mode constructor: settings go through MWController, and replies come back in
     * mwReciever.
     */
    public A9CamSettingListBar(Activity context,
                               CloudCamListItem camlistobject) {
		// Chaining to the base constructor first makes the field initializers run, so mwReciever
		// already exists when it is handed to MWController below.
		this(context);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mIsDirectMode = false;
		mSettingCam = camlistobject;
		mContext = context;
		mCloud = WelvirixApp.getInstance().getCloudController();
		// mwReciever is registered here for this camera id. Every status, save, restore and
		// firmware reply in cloud mode comes back through it.
		mMWController = new MWController(mCloud, mwReciever,mSettingCam.getCamera_id());
	}

    /**
     * Direct-mode constructor: settings are read from the list passed in, and changes go to the
     * camera through A9BossController.
     */
    public A9CamSettingListBar(Activity context, ArrayList<A9CamSetting> settings, CamInfo camInfo) {
        this(context);
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();
        mContext = context;
        mCamInfo = camInfo;
        mIsDirectMode = true;
        mCloud = WelvirixApp.getInstance().getCloudController();
        mBoss = new A9BossController();
        mSettingMap = new HashMap<String, A9CamSetting>();
        // Indexes the settings by key. If two settings share a key, the later one replaces the
        // earlier in the map.
        for (int i = 0; i < settings.size(); i++) {
            A9CamSetting setting = settings.get(i);
            mSettingMap.put(setting.getKey(), setting);
        }
    }

    /**
     * Must be called before a direct-mode build of initListItem9965, which uses the record without
     * a null check when adding its first rows.
     */
    public void setSelfRegInfo(SelfRegInfo selfRegInfo) {
        mSelfRegInfo = selfRegInfo;
    }

    /**
     * Stores the new status and rebuilds mAllSettings with the layout for the camera model. Five
     * model names share initListItemCommon and "X1" uses initListItem9965.
     */
    private void initSetting(CameraStatus status) {

        mCameraStatus = status;
        // The model name is taken only once. Later statuses keep the first value even if they
        // report a different model.
        if (modelName == null) {
            modelName = mCameraStatus.getModel_name();
        }
        if (modelName != null) {
            if (modelName.equals("HD Spider")) {
                initListItemCommon();
            } else if (modelName.equals("Ghost S")
                    || modelName.equals("Drift HD GHOST")) {
                initListItemCommon();
            } else if (modelName.equals("HD Finder")) {
                initListItemCommon();
            } else if (modelName.equals("Stealth 2")) {
                initListItemCommon();
            } else if (modelName.equals("Toshiba A10")) {
                initListItemCommon();
            } else if (modelName.equals("X1")) {
                initListItem9965();
            } else {
                // For an unlisted model, no init method runs, so mAllSettings keeps its previous
                // rows and only the message dialog appears.
                new AlertDialog.Builder(mContext).setMessage("Not Support This Device:" + modelName).setNegativeButton(R.string.ok, null).show();
            }
        } else {
            // A status without a model name, on the first call, shows this failure dialog and
            // leaves the rows unchanged.
            new AlertDialog.Builder(mContext).setMessage("Get Device Module Fail!").setNegativeButton(R.string.ok, null).show();
        }
    }


    /**
     * Shared handler for both status callbacks. A failed fetch is ignored, and the old status,
     * Wi-Fi info and rows stay in place.
     */
    private void onCommonGetCameraStatus(boolean success, CameraStatus status, WifiInfoType wifi) {
        if (success) {
            mWifiInfo = wifi;
            mCameraStatus = status;
            mWifiInfo = wifi;
            initSetting(status);
            // Pushes the whole rebuilt list as a single page: page 1, from offset 0, with all
            // rows.
            onFetchData(1, mAllSettings, 0, mAllSettings.size(), null);
        }
    }

    /**
     * Public entry for the batch save of every changed row; the outcome is reported through
     * onSetCamSettingsCommonDeal.
     */
    public void saveSetting() {
        processSettingData();
    }


    /**
     * Replaces the frame-rate choices of row f for video-resolution position p. Each pair is
     * {camera value, label resource}. Models or positions not listed here leave f unchanged, and
     * modelName must already be set because equals is called on it.
     */
    private void initVideoFram(int p, SettingItem f) {

        // Local copy of the field, read once for the checks below.
        String modelName = this.modelName;

        // These two models get one fixed table whatever p is; for example, picking the first entry
        // sends camera value 1 under the item_25 label.
        if (modelName.equals("HD Spider")
                || modelName.equals("HD Finder")) {
            f.setSelection(new int[][]{{1, R.string.item_25}, {0, R.string.item_30}, {3, R.string.item_50}, {2, R.string.item_60},});
        } else if (modelName.equals("Ghost S")) {
            // For "Ghost S", higher resolution positions give more frame rates: p = 0 gives four
            // choices and p = 3 gives eight, up to item_240 with value 8.
            switch (p) {
                case 0:
                    f.setSelection(new int[][]{{1, R.string.item_25}, {0, R.string.item_30}, {4, R.string.item_50}, {2, R.string.item_60},});
                    break;
                case 1:
                    f.setSelection(new int[][]{{1, R.string.item_25}, {0, R.string.item_30}, {3, R.string.item_48}, {4, R.string.item_50}, {2, R.string.item_60},});
                    break;
                case 2:
                    f.setSelection(new int[][]{{1, R.string.item_25}, {0, R.string.item_30}, {4, R.string.item_50}, {2, R.string.item_60}, {5, R.string.item_100}, {6, R.string.item_120},});
                    break;
                case 3:
                    f.setSelection(new int[][]{{1, R.string.item_25}, {0, R.string.item_30}, {4, R.string.item_50}, {2, R.string.item_60}, {5, R.string.item_100}, {6, R.string.item_120}, {7, R.string.item_200}, {8, R.string.item_240},});
                    break;
            }
        } else if (modelName.equals("Stealth 2")) {
            // For "Stealth 2", positions 0 and 1 share a two-entry table. Here item_100 maps to
            // value 4, while on "Ghost S" value 4 is item_50.
            switch (p) {
                case 0:
                case 1:
                    f.setSelection(new int[][]{{1, R.string.item_25}, {0, R.string.item_30},});
                    break;
                case 2:
                    f.setSelection(new int[][]{{1, R.string.item_25}, {0, R.string.item_30}, {3, R.string.item_50}, {2, R.string.item_60},});
                    break;
                case 3:
                    f.setSelection(new int[][]{{1, R.string.item_25}, {0, R.string.item_30}, {4, R.string.item_100}, {5, R.string.item_120},});
                    break;
            }
        }
    }

    /**
     * Row layout used by absLoadData and for five model names. It reads the keys "movfmt",
     * "output_mode", "hdmi_mode" and "rec_timestamp" from mSettingMap and the version from
     * mCamInfo, so all of them must be present; each option row sends its pick at once through
     * mSettingCallBackListener.
     */
    private void initListItemCommon() {
        mAllSettings = new ArrayList<SettingItem>();

        A9CamSetting setting1 = mSettingMap.get("movfmt");
        // Options here carry string values sent as-is to the camera; the current row is chosen
        // from setting1.getValue().
        SettingItem item1 = new SettingItem(setting1.getKey(), R.string.video_res, new CamSettingOption[]{
                new CamSettingOption("4KP30",R.string.item_4KP30),
                new CamSettingOption("4KP25",R.string.item_4KP25),
				new CamSettingOption("4KP24",R.string.item_4KP24),
                new CamSettingOption("2028P30",R.string.item_2028P30),
                new CamSettingOption("2028P25",R.string.item_2028P25),
                new CamSettingOption("1520P60",R.string.item_1520P60),
                new CamSettingOption("1520P50",R.string.item_1520P50),
				new CamSettingOption("1520P48",R.string.item_1520P48),
				new CamSettingOption("1520P30",R.string.item_1520P30),
				new CamSettingOption("1520P25",R.string.item_1520P25),
				new CamSettingOption("1520P24",R.string.item_1520P24),
				new CamSettingOption("1080P120",R.string.item_1080P120),
				new CamSettingOption("1080P60",R.string.item_1080P60),
				new CamSettingOption("1080P50",R.string.item_1080P50),
                new CamSettingOption("1080P30",R.string.item_1080P30),
                new CamSettingOption("1080P25",R.string.item_1080P25),
                new CamSettingOption("720P60",R.string.item_720P60),
                new CamSettingOption("2704P30%20(1:1)",R.string.item_2704P30)}, setting1.getValue(), 1, mSettingCallBackListener);
        mAllSettings.add(item1);

        // The no_comment rows of type 5 with a null selection sit between the real rows and have
        // no jsonName or listener.
        mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{null}, 0, 5, null));

        A9CamSetting setting2 = mSettingMap.get("output_mode");
        SettingItem item2 = new SettingItem(setting2.getKey(), R.string.video_output, new CamSettingOption[]{
                new CamSettingOption("Off",R.string.item_off),new CamSettingOption("cvbs",R.string.item_cvbs), new CamSettingOption("hdmi",R.string.item_hdmi)},
                setting2.getValue(), 1,mSettingCallBackListener);
        mAllSettings.add(item2);

        mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{null}, 0, 5, null));

        A9CamSetting setting3 = mSettingMap.get("hdmi_mode");
            // HDMI options are numeric strings paired with resolution labels, for example "34"
            // with item_1080P30.
            SettingItem item = new SettingItem(setting3.getKey(), R.string.hdmi_res, new CamSettingOption[]{
                    new CamSettingOption("32",R.string.item_1080P24),new CamSettingOption("33",R.string.item_1080P25),new CamSettingOption("34", R.string.item_1080P30),
				new CamSettingOption("60", R.string.item_720P24),new CamSettingOption("61", R.string.item_720P25),new CamSettingOption("62", R.string.item_720P30),
				}, setting3.getValue(), 1,mSettingCallBackListener);
            mAllSettings.add(item);

        mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{null}, 0, 5, null));

        A9CamSetting setting4 = mSettingMap.get("rec_timestamp");
        // The timestamp "on" choice is sent as "Both", not "On".
        SettingItem item3 = new SettingItem(setting4.getKey(), R.string.time_stamp, new CamSettingOption[]{
                new CamSettingOption("Off",R.string.item_off), new CamSettingOption("Both",R.string.item_on)}, setting4.getValue(), 1, mSettingCallBackListener);
        mAllSettings.add(item3);

        mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{null}, 0, 5, null));

        // Read-only type 2 row showing the camera software version from mCamInfo, with no
        // listener.
        mAllSettings.add(new SettingItem("", R.string.version, mCamInfo.getSw(), 2, null));

    }

    /**
     * Layout for the "X1" model. It differs by mode: direct mode adds registration, format-card
     * and Wi-Fi rows gated on ownership, and cloud mode adds the name row and a tappable version
     * row.
     */
    private void initListItem9965() {
        mAllSettings = new ArrayList<SettingItem>();

        if (mIsDirectMode) {
            mAllSettings.add(new SettingItem("", R.string.menu_right_cam_setting_register, "", 2, 2, onClickBindingUser));
            // Ownership test: the camera counts as the user's own when the registered uid equals
            // the logged-in user id. A positive uid that differs means someone else registered it,
            // and any other uid gives the no_comment row.
            if (mSelfRegInfo.getUid() == mCloud.getLoginInfo().getUserId()) {
                mAllSettings.add(new SettingItem("", R.string.registered_by_myself, new int[][]{null}, 0, 0, null));
            } else if (mSelfRegInfo.getUid() > 0){
                mAllSettings.add(new SettingItem("", R.string.registered_by_other_people, new int[][]{null}, 0, 0, null));
            } else {
                mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{null}, 0, 0, null));
            }
        }
        // In cloud mode the first row shows the camera name and opens the rename dialog.
        if (!mIsDirectMode) {
            mAllSettings.add(new SettingItem("", R.string.cam_name, mSettingCam.getCamera_name(), 2, 2, onClickCamName));
            mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{null}, 0, 5, null));
        }

        // Stream resolution is offered only in cloud mode and only when the firmware version
        // number is at least 2040.
        if (!mIsDirectMode && mCameraStatus.getVersionInt() >= 2040) {
            mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][]{{0, R.string.item_240P}, {3, R.string.item_480P}, {4, R.string.item_720P},
            }, mCameraStatus.getStream_resolution(), 1, null));
            mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{null}, 0, 5, null));
        }

        // Type 4 row with pairs {0, 0} and {1, 1}; the second number of each pair here is not a
        // string resource id.
        mAllSettings.add(new SettingItem("led", R.string.led, new int[][]{
                {0, 0}, {1, 1}
        }, mCameraStatus.getLed_indicator(), 4, null));
        mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{null}, 0, 5, null));

        // Auto-sync is shown in every cloud-mode build, but in direct mode only to the owner.
        // mOnChangeAutoSync confirms each toggle before keeping it.
        if (!mIsDirectMode || mSelfRegInfo.getUid() == mCloud.getLoginInfo().getUserId()) {
            mAllSettings.add(new SettingItem("auto_sync", R.string.auto_sync, new int[][]{
                    {0, 0}, {1, 1}}, mCameraStatus.getAuto_sync(),
                    4, mOnChangeAutoSync));
            mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{null}, 0, 5, null));
        }

        // Firmware 3000 or newer adds a 720P60 choice as value 2, so value 1 still means 1080P30
        // in both tables.
        if (mCameraStatus.getVersionInt() >= 3000){
            mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][]{{0, R.string.item_720P30}, {2, R.string.item_720P60}, {1, R.string.item_1080P30}}, mCameraStatus.getVideo_res(), 1, null));
        }else {
            mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][]{{0, R.string.item_720P}, {1, R.string.item_1080P}}, mCameraStatus.getVideo_res(), 1, null));
        }
        mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{null}, 0, 5, null));

        mAllSettings.add(new SettingItem("speaker", R.string.speaker_vol, new int[][]{
                {0, R.string.item_off}, {1, R.string.item_low}, {2, R.string.item_med}, {3, R.string.item_high}}, mCameraStatus.getSpeaker(), 1, null));
        mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{null}, 0, 5, null));

        // The indication-language row also needs firmware 2040 or newer; its current value comes
        // from getNTC().
        if (mCameraStatus.getVersionInt() >= 2040) {
            mAllSettings.add(new SettingItem("indication_lang", R.string.indication_lang, new int[][]{
                    {0, R.string.item_chinese}, {1, R.string.item_english}}, mCameraStatus.getNTC(), 1, null));
            mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{null}, 0, 5, null));
        }

        // Here each value equals its position in the list, so value 3 is the fourth entry,
        // item_5s.
        mAllSettings.add(new SettingItem("tl_interval", R.string.shoot_internal, new int[][]{
                {0, R.string.item_05s},
                {1, R.string.item_1s},
                {2, R.string.item_2s},
                {3, R.string.item_5s},
                {4, R.string.item_10s},
                {5, R.string.item_30s},
                {6, R.string.item_60s}
        }, mCameraStatus.getContinue_shooting(), 1, null));

        // Direct-mode only row that asks before formatting the memory card.
        if (mIsDirectMode) {
            mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{null}, 0, 5, null));
            mAllSettings.add(new SettingItem("", R.string.format_card, "", 2, 2, onClickFormatCard));
        }

        if (mIsDirectMode){
            // The Wi-Fi row appears only when a registration record exists, its uid is positive
            // and it belongs to the logged-in user; the row text is the number of saved Wi-Fi
            // entries.
            if(mSelfRegInfo != null && mSelfRegInfo.getUid()>0 && mSelfRegInfo.getUid() == mCloud.getLoginInfo().getUserId()) {
                mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{null}, 0, 5, null));
                String wifiNum ="" + mSelfRegInfo.getWifiList().size();
                mAllSettings.add(new SettingItem("", R.string.wifi_manage, wifiNum, 2, openSavedWifiListActivity));
            }

            mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{null}, 0, 5, null));
            // In direct mode the version row has no listener, so tapping it does not start an
            // update check.
            mAllSettings.add(new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2, null));

            // Closing hint shown when the camera is registered to a different positive uid.
            if(mSelfRegInfo != null && mSelfRegInfo.getUid()>0 && mSelfRegInfo.getUid() != mCloud.getLoginInfo().getUserId()){
                mAllSettings.add(new SettingItem("", R.string.not_owner_cam_hint, new int[][]{null}, 0, 0, null));
            }
        } else {
            mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{null}, 0, 5, null));
            // In cloud mode the version row starts the firmware check in onCheckVersion.
            mAllSettings.add(new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2, onCheckVersion));
        }
    }

    /**
     * Layout grouped under type 0 header rows: streaming, video, photo and general. It ends with
     * version and restore-default rows.
     */
    private void initListItem9930() {
        mAllSettings = new ArrayList<SettingItem>();

        mAllSettings.add(new SettingItem("", R.string.streaming_setup, new int[][]{null}, 0, 0, null));

        mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][]{{0, R.string.item_240P}, {3, R.string.item_480P}, {4, R.string.item_720P}
        }, mCameraStatus.getStream_resolution(), 1, null));
        mAllSettings.add(new SettingItem("sbr", R.string.stream_bitrate, new int[][]{
                {1, R.string.item_03M}, {0, R.string.item_04M}, {3, R.string.item_06M},
                {4, R.string.item_08M}, {5, R.string.item_1M}, {6, R.string.item_2M}, {7, R.string.item_3M}, {8, R.string.item_5M}
        }, mCameraStatus.getStream_bitrate(), 1, null));
        // StreamPlayType is stored in local preferences: the row starts from getStreamPlayType,
        // and processSettingData writes it back instead of sending it.
        mAllSettings.add(new SettingItem("StreamPlayType", R.string.stream_playtype, new int[][]{
                {0, R.string.smooth}, {1, R.string.real_time}}, getStreamPlayType(), 1, null));

        mAllSettings.add(new SettingItem("", R.string.video_setup, new int[][]{null}, 0, 0, null));

        // Camera values run backwards against the list: 2 is item_480P and 0 is item_1080P.
        mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][]{{2, R.string.item_480P}, {1, R.string.item_720P,}, {0, R.string.item_1080P}}, mCameraStatus.getVideo_res(), 1, null));

        mAllSettings.add(new SettingItem("vbr", R.string.video_bitrate, new int[][]{{2, R.string.item_low}, {1, R.string.item_med}, {0, R.string.item_high}}, mCameraStatus.getVideoBitrate(), 1, null));
        mAllSettings.add(new SettingItem("vflk", R.string.anti_flicker, new int[][]{{0, R.string.item_auto,}, {1, R.string.item_50HZ}, {2, R.string.item_60HZ}}, mCameraStatus.getFlicker(), 1, null));

        mAllSettings.add(new SettingItem("", R.string.photo_setup, new int[][]{null}, 0, 0, null));

        mAllSettings.add(new SettingItem("pres", R.string.photo_res, new int[][]{{2, R.string.item_3MP}, {1, R.string.item_5MP}, {0, R.string.item_12MP}}, mCameraStatus.getPhoto_res(), 1, null));
        mAllSettings.add(new SettingItem("ae", R.string.mater, new int[][]{{0, R.string.item_center}, {1, R.string.item_average}, {2, R.string.item_spot}}, mCameraStatus.getMeter_mode(), 1, null));
        mAllSettings.add(new SettingItem("cntrst", R.string.contrast, new int[][]{{0, R.string.item_soft}, {1, R.string.item_standard}, {2, R.string.item_hard}}, mCameraStatus.getContrast(), 1, null));

        mAllSettings.add(new SettingItem("", R.string.gen_setup, new int[][]{null}, 0, 0, null));

        mAllSettings.add(new SettingItem("mic", R.string.mic_sens, new int[][]{
                {0, R.string.item_off}, {1, R.string.item_low}, {2, R.string.item_med}, {3, R.string.item_high}}, mCameraStatus.getMic_sensitivity(), 1, null));
        mAllSettings.add(new SettingItem("vfov", R.string.fov, new int[][]{{1, R.string.item_90}, {0, R.string.item_135}}, mCameraStatus.getVideo_fov(), 1, null));
        mAllSettings.add(new SettingItem("wb", R.string.white_balance, new int[][]{{0, R.string.item_auto}, {1, R.string.item_underwater}}, mCameraStatus.getWhite_balance(), 1, null));
        mAllSettings.add(new SettingItem("off", R.string.camera_off, new int[][]{{0, R.string.item_never}, {1, R.string.item_3min}, {2, R.string.item_5min}, {3, R.string.item_10min}, {4, R.string.item_20min},}, mCameraStatus.getAuto_shutdown_threshold(), 1, null));
        // Type 2 rows show text only; this one shows the camera clock string from the status.
        mAllSettings.add(new SettingItem("", R.string.data_time, mCameraStatus.getTime(), 2, null));
        mAllSettings.add(new SettingItem("vrotate", R.string.rota_lens, new int[][]{{0, R.string.item_0}, {1, R.string.item_180},}, mCameraStatus.getVideo_rotation(), 1, null));
        mAllSettings.add(new SettingItem("led", R.string.led, new int[][]{{0, R.string.item_off}, {1, R.string.item_on}}, mCameraStatus.getLed_indicator(), 1, null));
        mAllSettings.add(new SettingItem("beep", R.string.beep, new int[][]{{0, R.string.item_off}, {1, R.string.item_on}}, mCameraStatus.getBeep_indicator(), 1, null));

        mAllSettings.add(new SettingItem("dirstream", R.string.direct_stream, new int[][]{{0, R.string.item_off}, {1, R.string.item_on},}, mCameraStatus.getDirect_streaming(), 1, null));

        mAllSettings.add(new SettingItem("dircloud", R.string.direct_cloud, new int[][]{{0, R.string.item_off}, {1, R.string.item_on},}, mCameraStatus.getDirect_cloud(), 1, null));

        // The SSID row exists only in direct mode and shows the SSID from the Wi-Fi info inside
        // the camera status.
        if (mIsDirectMode) {
            mAllSettings.add(new SettingItem("", R.string.modify_camera_ssid, mCameraStatus.getmWifiInfo().getWifi_ssid(), 2, null));
        }

        mAllSettings.add(new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2, null));
        // Type 3 restore-default row; in this layout it has no listener attached.
        mAllSettings.add(new SettingItem("", R.string.res_def_set, null, 3, null));
    }

    /**
     * Layout like initListItem9930, plus stream frame rate, a video frame-rate row tied to
     * resolution, loop-recording rows in direct mode, and scene and exposure rows.
     */
    private void initListItem9960() {
        mAllSettings = new ArrayList<SettingItem>();

        mAllSettings.add(new SettingItem("", R.string.streaming_setup, new int[][]{null}, 0, 0, null));

        mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][]{{0, R.string.item_240P}, {3, R.string.item_480P}, {4, R.string.item_720P}
        }, mCameraStatus.getStream_resolution(), 1, null));
        mAllSettings.add(new SettingItem("sbr", R.string.stream_bitrate, new int[][]{
                {1, R.string.item_03M}, {0, R.string.item_04M}, {3, R.string.item_06M},
                {4, R.string.item_08M}, {5, R.string.item_1M}, {6, R.string.item_2M}, {7, R.string.item_3M}, {8, R.string.item_5M}
        }, mCameraStatus.getStream_bitrate(), 1, null));
        mAllSettings.add(new SettingItem("sfr", R.string.stream_framerate, new int[][]{{5, R.string.item_3}, {4, R.string.item_5}, {3, R.string.item_6}, {2, R.string.item_10}, {1, R.string.item_15}, {0, R.string.item_30},}, mCameraStatus.getStream_framerate(), 1, null));
        mAllSettings.add(new SettingItem("StreamPlayType", R.string.stream_playtype, new int[][]{
                {0, R.string.smooth}, {1, R.string.real_time}}, getStreamPlayType(), 1, null));

        mAllSettings.add(new SettingItem("", R.string.video_setup, new int[][]{null}, 0, 0, null));

        // Choosing a resolution here runs changeVideoFramItem, which rebuilds the "vfr" row
        // choices.
        mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][]{{3, R.string.item_480P,}, {2, R.string.item_720P}, {1, R.string.item_960P}, {0, R.string.item_1080P}}, mCameraStatus.getVideo_res(), 1, changeVideoFramItem));
        mAllSettings.add(new SettingItem("vbr", R.string.video_bitrate, new int[][]{{2, R.string.item_low}, {1, R.string.item_med}, {0, R.string.item_high}}, mCameraStatus.getVideoBitrate(), 1, null));
        // Default frame-rate table; initVideoFram may replace it below, based on the model and
        // current resolution.
        mAllSettings.add(new SettingItem("vfr", R.string.video_framerate, new int[][]{{1, R.string.item_25}, {0, R.string.item_30}, {4, R.string.item_50}, {2, R.string.item_60}, {5, R.string.item_100}, {6, R.string.item_120}}, mCameraStatus.getVideo_framerate(), 1, null));

        // Must run right after the "vfr" row is added, because the last element is taken to be
        // that row.
        this.initVideoFram(mCameraStatus.getVideo_res(), mAllSettings.get(mAllSettings.size() - 1));

        // Loop-recording switch and interval are added only in direct mode; the interval list
        // places value 0 (item_5min) third.
        if (mIsDirectMode) {
            mAllSettings.add(new SettingItem("cardv", R.string.cycle_shoot, new int[][]{{0, R.string.off}, {1, R.string.on},}, mCameraStatus.getCardv_enable(), 1, null));
            mAllSettings.add(new SettingItem("cardv_interval", R.string.cardv_interval, new int[][]{{1, R.string.item_1min}, {2, R.string.item_3min}, {0, R.string.item_5min}, {3, R.string.item_10min}, {4, R.string.item_15min},}, mCameraStatus.getCardv_interval(), 1, null));
        }

        mAllSettings.add(new SettingItem("vflk", R.string.anti_flicker, new int[][]{{0, R.string.item_auto,}, {1, R.string.item_50HZ}, {2, R.string.item_60HZ}}, mCameraStatus.getFlicker(), 1, null));

        mAllSettings.add(new SettingItem("", R.string.photo_setup, new int[][]{null}, 0, 0, null));
        mAllSettings.add(new SettingItem("pres", R.string.photo_res, new int[][]{{2, R.string.item_5MP}, {1, R.string.item_8MP}, {0, R.string.item_12MP}}, mCameraStatus.getPhoto_res(), 1, null));
        mAllSettings.add(new SettingItem("ae", R.string.mater, new int[][]{{0, R.string.item_center}, {1, R.string.item_average}, {2, R.string.item_spot}}, mCameraStatus.getMeter_mode(), 1, null));
        mAllSettings.add(new SettingItem("cntrst", R.string.contrast, new int[][]{{0, R.string.item_soft}, {1, R.string.item_standard}, {2, R.string.item_hard}}, mCameraStatus.getContrast(), 1, null));

        mAllSettings.add(new SettingItem("", R.string.gen_setup, new int[][]{null}, 0, 0, null));
        mAllSettings.add(new SettingItem("mic", R.string.mic_sens, new int[][]{
                {0, R.string.item_off}, {1, R.string.item_low}, {2, R.string.item_med}, {3, R.string.item_high}}, mCameraStatus.getMic_sensitivity(), 1, null));
        mAllSettings.add(new SettingItem("vfov", R.string.fov, new int[][]{{2, R.string.item_90}, {1, R.string.item_127}, {0, R.string.item_160}}, mCameraStatus.getVideo_fov(), 1, null));
        mAllSettings.add(new SettingItem("scene", R.string.scene_mode, new int[][]{{0, R.string.item_normal}, {1, R.string.item_vivid}, {2, R.string.item_lowlight}}, mCameraStatus.getScene_mode(), 1, null));
        // Exposure values are out of list order: the first entry shown is value 4 and the middle
        // one is value 0.
        mAllSettings.add(new SettingItem("exposure", R.string.exposure, new int[][]{{4, R.string.item_ng2}, {3, R.string.item_ng1}, {0, R.string.item_0}, {1, R.string.item_pl1}, {2, R.string.item_pl2}}, mCameraStatus.getExposure(), 1, null));
        mAllSettings.add(new SettingItem("off", R.string.camera_off, new int[][]{{0, R.string.item_never}, {1, R.string.item_3min}, {2, R.string.item_5min}, {3, R.string.item_10min}, {4, R.string.item_20min},}, mCameraStatus.getAuto_shutdown_threshold(), 1, null));
        mAllSettings.add(new SettingItem("", R.string.data_time, mCameraStatus.getTime(), 2, null));
        mAllSettings.add(new SettingItem("led", R.string.led, new int[][]{{0, R.string.item_off}, {1, R.string.item_on}}, mCameraStatus.getLed_indicator(), 1, null));
        mAllSettings.add(new SettingItem("speaker", R.string.speaker_vol, new int[][]{{3, R.string.item_off}, {2, R.string.item_low}, {0, R.string.item_med}, {1, R.string.item_high}}, mCameraStatus.getSpeaker(), 1, null));
        mAllSettings.add(new SettingItem("stamp", R.string.time_stamp, new int[][]{{0, R.string.item_off}, {1, R.string.item_on}}, mCameraStatus.getTime_stamp(), 1, null));

        if (mIsDirectMode) {
            mAllSettings.add(new SettingItem("", R.string.modify_camera_ssid, mCameraStatus.getmWifiInfo().getWifi_ssid(), 2, null));
        }

        mAllSettings.add(new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2, null));
        mAllSettings.add(new SettingItem("", R.string.res_def_set, null, 3, null));
    }

    /**
     * Smaller layout: two video resolutions, no frame-rate or bitrate rows, and a field of view
     * with values 3 and 4.
     */
    private void initListItem9961() {
        mAllSettings = new ArrayList<SettingItem>();

        mAllSettings.add(new SettingItem("", R.string.streaming_setup, new int[][]{null}, 0, 0, null));

        mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][]{{0, R.string.item_240P}, {3, R.string.item_480P}, {4, R.string.item_720P}
        }, mCameraStatus.getStream_resolution(), 1, null));
        mAllSettings.add(new SettingItem("sbr", R.string.stream_bitrate, new int[][]{
                {1, R.string.item_03M}, {0, R.string.item_04M}, {3, R.string.item_06M},
                {4, R.string.item_08M}, {5, R.string.item_1M}, {6, R.string.item_2M}, {7, R.string.item_3M}, {8, R.string.item_5M}
        }, mCameraStatus.getStream_bitrate(), 1, null));
        mAllSettings.add(new SettingItem("StreamPlayType", R.string.stream_playtype, new int[][]{
                {0, R.string.smooth}, {1, R.string.real_time}}, getStreamPlayType(), 1, null));

        mAllSettings.add(new SettingItem("", R.string.video_setup, new int[][]{null}, 0, 0, null));

        mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][]{{2, R.string.item_480P,}, {1, R.string.item_720P}}, mCameraStatus.getVideo_res(), 1, null));

        mAllSettings.add(new SettingItem("vflk", R.string.anti_flicker, new int[][]{{0, R.string.item_auto,}, {1, R.string.item_50HZ}, {2, R.string.item_60HZ}}, mCameraStatus.getFlicker(), 1, null));

        mAllSettings.add(new SettingItem("", R.string.photo_setup, new int[][]{null}, 0, 0, null));

        mAllSettings.add(new SettingItem("ae", R.string.mater, new int[][]{{0, R.string.item_center}, {1, R.string.item_average}, {2, R.string.item_spot}}, mCameraStatus.getMeter_mode(), 1, null));
        mAllSettings.add(new SettingItem("cntrst", R.string.contrast, new int[][]{{0, R.string.item_soft}, {1, R.string.item_standard}, {2, R.string.item_hard}}, mCameraStatus.getContrast(), 1, null));

        mAllSettings.add(new SettingItem("", R.string.gen_setup, new int[][]{null}, 0, 0, null));
        mAllSettings.add(new SettingItem("mic", R.string.mic_sens, new int[][]{
                {0, R.string.item_off}, {1, R.string.item_low}, {2, R.string.item_med}, {3, R.string.item_high}}, mCameraStatus.getMic_sensitivity(), 1, null));
        // Field-of-view values 3 and 4 are listed with item_105 first.
        mAllSettings.add(new SettingItem("vfov", R.string.fov, new int[][]{{3, R.string.item_105}, {4, R.string.item_65}}, mCameraStatus.getVideo_fov(), 1, null));
        mAllSettings.add(new SettingItem("off", R.string.camera_off, new int[][]{{0, R.string.item_never}, {1, R.string.item_3min}, {2, R.string.item_5min}, {3, R.string.item_10min}, {4, R.string.item_20min},}, mCameraStatus.getAuto_shutdown_threshold(), 1, null));
        mAllSettings.add(new SettingItem("", R.string.data_time, mCameraStatus.getTime(), 2, null));
        mAllSettings.add(new SettingItem("vrotate", R.string.rota_lens, new int[][]{{0, R.string.item_0}, {1, R.string.item_180},}, mCameraStatus.getVideo_rotation(), 1, null));
        mAllSettings.add(new SettingItem("led", R.string.led, new int[][]{{0, R.string.item_off}, {1, R.string.item_on}}, mCameraStatus.getLed_indicator(), 1, null));
        mAllSettings.add(new SettingItem("beep", R.string.beep, new int[][]{{0, R.string.item_off}, {1, R.string.item_on}}, mCameraStatus.getBeep_indicator(), 1, null));
        mAllSettings.add(new SettingItem("stamp", R.string.time_stamp, new int[][]{{0, R.string.item_off}, {1, R.string.item_on}}, mCameraStatus.getTime_stamp(), 1, null));

        if (mIsDirectMode) {
            mAllSettings.add(new SettingItem("", R.string.modify_camera_ssid, mCameraStatus.getmWifiInfo().getWifi_ssid(), 2, null));
        }

        mAllSettings.add(new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2, null));
        mAllSettings.add(new SettingItem("", R.string.res_def_set, null, 3, null));
    }

    /**
     * Layout close to initListItem9960. Its restore-default row is the only one here that gets the
     * restoreDefault listener.
     */
    private void initListItem9963() {
        mAllSettings = new ArrayList<SettingItem>();

        mAllSettings.add(new SettingItem("", R.string.streaming_setup, new int[][]{null}, 0, 0, null));

        mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][]{{0, R.string.item_240P}, {3, R.string.item_480P}, {4, R.string.item_720P},
        }, mCameraStatus.getStream_resolution(), 1, null));
        mAllSettings.add(new SettingItem("sbr", R.string.stream_bitrate, new int[][]{
                {1, R.string.item_03M}, {0, R.string.item_04M}, {3, R.string.item_06M},
                {4, R.string.item_08M}, {5, R.string.item_1M}, {6, R.string.item_2M}, {7, R.string.item_3M}, {8, R.string.item_5M}
        }, mCameraStatus.getStream_bitrate(), 1, null));
        mAllSettings.add(new SettingItem("StreamPlayType", R.string.stream_playtype, new int[][]{
                {0, R.string.smooth}, {1, R.string.real_time}}, getStreamPlayType(), 1, null));

        mAllSettings.add(new SettingItem("", R.string.video_setup, new int[][]{null}, 0, 0, null));

        mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][]{{3, R.string.item_480P,}, {2, R.string.item_720P}, {1,R.string.item_960P}, {0, R.string.item_1080P}}, mCameraStatus.getVideo_res(), 1, changeVideoFramItem));
        mAllSettings.add(new SettingItem("vbr", R.string.video_bitrate, new int[][]{{2, R.string.item_low}, {1, R.string.item_med}, {0, R.string.item_high}}, mCameraStatus.getVideoBitrate(), 1, null));
        // This frame-rate table maps item_25 to value 2, but initVideoFram replaces it for the
        // models it knows.
        mAllSettings.add(new SettingItem("vfr", R.string.video_framerate, new int[][]{{2, R.string.item_25}, {0, R.string.item_30}, {3, R.string.item_50}, {1, R.string.item_60}}, mCameraStatus.getVideo_framerate(), 1, null));

        this.initVideoFram(mCameraStatus.getVideo_res(), mAllSettings.get(mAllSettings.size() - 1));

        if (mIsDirectMode) {
            mAllSettings.add(new SettingItem("cardv", R.string.cycle_shoot, new int[][]{{0, R.string.off}, {1, R.string.on},}, mCameraStatus.getCardv_enable(), 1, null));
            mAllSettings.add(new SettingItem("cardv_interval", R.string.cardv_interval, new int[][]{{1, R.string.item_1min}, {2, R.string.item_3min}, {0, R.string.item_5min}, {3, R.string.item_10min}, {4, R.string.item_15min},}, mCameraStatus.getCardv_interval(), 1, null));
        }

        mAllSettings.add(new SettingItem("vflk", R.string.anti_flicker, new int[][]{{0, R.string.item_auto,}, {1, R.string.item_50HZ}, {2, R.string.item_60HZ}}, mCameraStatus.getFlicker(), 1, null));

        mAllSettings.add(new SettingItem("", R.string.photo_setup, new int[][]{null}, 0, 0, null));
        mAllSettings.add(new SettingItem("pres", R.string.photo_res, new int[][]{{2, R.string.item_3MP}, {1, R.string.item_5MP}, {0, R.string.item_12MP}}, mCameraStatus.getPhoto_res(), 1, null));
        mAllSettings.add(new SettingItem("ae", R.string.mater, new int[][]{{0, R.string.item_center}, {1, R.string.item_average}, {2, R.string.item_spot}}, mCameraStatus.getMeter_mode(), 1, null));
        mAllSettings.add(new SettingItem("cntrst", R.string.contrast, new int[][]{{0, R.string.item_soft}, {1, R.string.item_standard}, {2, R.string.item_hard}}, mCameraStatus.getContrast(), 1, null));

        mAllSettings.add(new SettingItem("", R.string.gen_setup, new int[][]{null}, 0, 0, null));
        mAllSettings.add(new SettingItem("mic", R.string.mic_sens, new int[][]{
                {3, R.string.item_off}, {2, R.string.item_low}, {0, R.string.item_med}, {1, R.string.item_high}}, mCameraStatus.getMic_sensitivity(), 1, null));
        mAllSettings.add(new SettingItem("vfov", R.string.fov, new int[][]{{1, R.string.item_90}, {0, R.string.item_135}}, mCameraStatus.getVideo_fov(), 1, null));
        // This camera-off list has six entries, adding item_30min as value 5 and showing item_2min
        // for value 1.
        mAllSettings.add(new SettingItem("off", R.string.camera_off, new int[][]{{0, R.string.item_never}, {1, R.string.item_2min}, {2, R.string.item_5min}, {3, R.string.item_10min}, {4, R.string.item_20min}, {5, R.string.item_30min},}, mCameraStatus.getAuto_shutdown_threshold(), 1, null));
        mAllSettings.add(new SettingItem("", R.string.data_time, mCameraStatus.getTime(), 2, null));
        mAllSettings.add(new SettingItem("led", R.string.led, new int[][]{{0, R.string.item_off}, {1, R.string.item_on}}, mCameraStatus.getLed_indicator(), 1, null));
        mAllSettings.add(new SettingItem("speaker", R.string.speaker_vol, new int[][]{{3, R.string.item_off}, {2, R.string.item_low}, {0, R.string.item_med}, {1, R.string.item_high}}, mCameraStatus.getSpeaker(), 1, null));
        mAllSettings.add(new SettingItem("stamp", R.string.time_stamp, new int[][]{{0, R.string.item_off}, {1, R.string.item_on}}, mCameraStatus.getTime_stamp(), 1, null));

        if (mIsDirectMode) {
            mAllSettings.add(new SettingItem("", R.string.modify_camera_ssid, mCameraStatus.getmWifiInfo().getWifi_ssid(), 2, null));
        }

        mAllSettings.add(new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2, null));
        // The restore row here opens the restoreDefault confirmation.
        mAllSettings.add(new SettingItem("", R.string.res_def_set, null, 3, restoreDefault));
    }

    /**
     * Shows a message dialog with a single OK button that only closes it.
     */
    private void alertMessage(int message) {
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setNegativeButton(R.string.ok, null)
                .show();
    }

    /**
     * Applies one option at once in direct mode: it shows the loading UI, sends the chosen value
     * through mBoss, then reports the result and refreshes the list.
     */
    private SettingItemAdapter.SettingCallBackListener mSettingCallBackListener = new SettingItemAdapter.SettingCallBackListener() {
        @Override
        public void onSetSomething(final SettingItem settingItem) {
            if (mOnChangeSettingListener != null) {
                mOnChangeSettingListener.showLoadingUi();
            }

            // The selection entry at cur_position holds the string the camera expects for this
            // key.
            final String newvalue = settingItem.seletion[settingItem.cur_position].value;
            // Uses mBoss, so this path only works when the direct-mode constructor created that
            // controller.
            mBoss.setSetting(settingItem.jsonName, newvalue, new A9BossController.OnCommonResListener() {
                @Override
                public void onCommonRes(int result) {
                    if (mOnChangeSettingListener != null) {
                        mOnChangeSettingListener.hideLoadingUi();
                    }
                    // This call reports success as 0, unlike the batch path where success is 1.
                    if (result == 0) {
                        AlertDialogHelper.showWelvirixSuccessDialog(mContext, R.string.setup_save_sucess);
                        // The map holds the last accepted value, so a later initListItemCommon
                        // starts this row on the new value.
                        mSettingMap.get(settingItem.jsonName).setValue(newvalue);
                    } else {
                        AlertDialogHelper.showWelvirixHintDialog(mContext, R.string.loading_fail);
                    }
                    // Reloads the list after both success and failure, so the rows match the map
                    // again.
                    refreshAllData();
                }
            });
        }
    };

    /**
     * Batch save: collects every row whose pick changed since the last confirmed save, and hands
     * all the camera-bound keys to _saveCamSettings in one call.
     */
    private void processSettingData() {
        if (mOnChangeSettingListener != null) {
            mOnChangeSettingListener.showLoadingUi();
        }
        ArrayList<String> settingKeys = new ArrayList<String>();
        ArrayList<String> settingValues = new ArrayList<String>();

        for (int i = 0; i < mAllSettings.size(); i++) {
            // Unchanged rows are skipped; the spacer and info rows also compare 0 with 0 and are
            // skipped.
            if (mAllSettings.get(i).pre_position != mAllSettings.get(i).cur_position) {
                // These three keys are kept in local preferences. Their new positions are written
                // at once and never sent to the camera.
                if (mAllSettings.get(i).jsonName.equals("StreamPlayType")) {  //单独处理保存本地设置
                    setStreamPlayType(mAllSettings.get(i).cur_position);
                } else if (mAllSettings.get(i).jsonName.equals("video_mode_")) {  //单独处理保存本地设置
                    setVidwoDown(mAllSettings.get(i).cur_position);
                } else if (mAllSettings.get(i).jsonName.equals("photo_mode_")) {  //单独处理保存本地设置
                    setPhotoDown(mAllSettings.get(i).cur_position);
                } else {
                    settingKeys.add(mAllSettings.get(i).jsonName);
                    settingValues.add(mAllSettings.get(i).seletion[mAllSettings.get(i).cur_position].value);
                }
            }
        }

        // Keys and values were added in step, so index i in both lists refers to the same row.
        _saveCamSettings(settingKeys, settingValues);
    }

    /**
     * Common end of a batch save, where 1 means success. Success copies every cur_position into
     * pre_position, so the next save sends only later changes; failure keeps the old pre_position
     * values and reports through onDataChange.
     */
    private void onSetCamSettingsCommonDeal(int result) {
        if (result != 1) {
            if (mOnChangeSettingListener != null) {
                mOnChangeSettingListener.hideLoadingUi();
                mOnChangeSettingListener.onDataChange();
            }
            AlertDialogHelper.showWelvirixFailDialog(mContext, R.string.save_fail);
        } else {
            if (mOnChangeSettingListener != null) {
                mOnChangeSettingListener.hideLoadingUi();
            }
            // After this loop no row counts as changed.
            for (SettingItem item : mAllSettings) {
                item.pre_position = item.cur_position;
            }
            notifyDataSetChanged();
            if (mOnChangeSettingListener != null) {
                mOnChangeSettingListener.onSaveData();
            }
        }
    }

    /**
     * Converts the value strings to integers and sends the keys and values either to mBoss or to
     * mMWController, depending on the mode.
     */
    private void _saveCamSettings(ArrayList<String> keys,
                                  ArrayList<String> values) {
        // Every value must parse as an integer. A text option value such as "4KP30" makes the
        // method return before anything is sent and before any result handler runs.
        Integer[] values_int = new Integer[values.size()];
        try {
            for (int i = 0; i < values_int.length; i++) {
                values_int[i] = Integer.valueOf(values.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Sized by values, which has the same length as keys because both were filled together.
        String[] keys_strings = new String[values.size()];
        keys.toArray(keys_strings);
        // With nothing to send, the success path runs at once, which also commits the local-only
        // preference changes.
        if (keys.size() == 0) {
            onSetCamSettingsCommonDeal(1);
        } else if (mIsDirectMode) 	mBoss.setCameraSetting1(keys_strings, values_int);
        else {
            mMWController.setCameraSetting1(keys_strings, values_int);
        }
    }

    /**
     * Asks for confirmation first; the confirm button shows a loading dialog with
     * R.string.loading.
     */
    SettingItemAdapter.SettingCallBackListener onClickFormatCard = new SettingItemAdapter.SettingCallBackListener() {
        @Override
        public void onSetSomething(SettingItem settingItem) {
            AlertDialogHelper.showConfirmDialog(mContext, R.string.format_memory_card_hint, R.string.format_memory_card_hint, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new WelvirixLoadingDialog(mContext, R.string.loading).show();
                }
            });
        }
    };

    /**
     * Opens camera registration only when the "autologin" preference is true; otherwise it shows
     * the no-login message.
     */
    SettingItemAdapter.SettingCallBackListener onClickBindingUser = new SettingItemAdapter.SettingCallBackListener() {
        @Override
        public void onSetSomething(SettingItem settingItem) {
            if (!PreferenceUtil.getBoolean("autologin", false)) {
                AlertDialogHelper.showWelvirixFailDialog(mContext, R.string.no_login_account);
            } else {
                Intent intent = new Intent(mContext, RegisterCamActivity.class);
                mContext.startActivity(intent);
            }
        }
    };

    SettingItemAdapter.SettingCallBackListener onClickCamName = new SettingItemAdapter.SettingCallBackListener() {
        @Override
        public void onSetSomething(final SettingItem settingItem) {
            final String oldCamName = mSettingCam.getCamera_name();
            AlertDialogHelper.showInputDialog(mContext, R.string.modify_camname, R.string.modify_camname, oldCamName, new OnChangeTextListener() {
                @Override
                public void onChangeText(String str) {
                    // The new name is shown at once. If the cloud call returns any code other than
                    // SUCCESS, the old name is put back.
                    mOnChangeSettingListener.showLoadingUi();
                    mSettingCam.setCamera_name(str);
                    settingItem.info=str;
                    mAdapter.notifyDataSetChanged();
                    // The rename sends the other cloud fields unchanged, taken from mSettingCam:
                    // public flag, type and description.
                    mCloud.camSetting(mSettingCam.getCamera_id(), str,
                            mSettingCam.getIsPublic(),
                            mSettingCam.getType(),
                            mSettingCam.getDescription(),
                            new CloudController.OnCamSettingListener() {
                                @Override
                                public void onCamSetting(int code, JSONObject response) {
                                    mOnChangeSettingListener.hideLoadingUi();
                                    if (code != ErrorCode.SUCCESS) {
                                        AlertDialogHelper.showCloudError(mContext, code);
                                        settingItem.info = oldCamName;
                                        mSettingCam.setCamera_name(oldCamName);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                }
            });
        }
    };

    /**
     * Cloud-mode firmware check. It needs a newer version for this model and enough free card
     * space before it offers the upgrade popup, and shows the latest-version message otherwise.
     */
    SettingItemAdapter.SettingCallBackListener onCheckVersion = new SettingItemAdapter.SettingCallBackListener() {

        @Override
        public void onSetSomething(SettingItem settingItem) {
            if (mCameraStatus != null && ((UpdateCheckerNew.checkExistNewVersion(mContext, mCameraStatus.getModel_name(), mCameraStatus.getVersion())))) {
                // Free space is read from the record status held globally by MWController, not
                // from this camera's status.
                RecordStatus2 status = MWController.getGlobalRecordStatus();
                String mem = status.getMemory();
                // A full or unreadable card stops the upgrade here with a warning.
                boolean isCardFull = checkCardFull(mem);
                if (isCardFull) {
                    showMemCardFullWarning();
                    return;
                }
                UpdateCheckerNew.upgradeMsgPopup(mContext, mSettingCam.getCamera_name(), mCameraStatus.getModel_name(), mCameraStatus.getVersion(), oncomfirmls);
            } else {
                alertMessage(R.string.lastest_version_hint);
            }
        }
    };

    /**
     * Runs when the upgrade popup is confirmed; it asks the camera to download the latest firmware
     * for this model.
     */
    private DialogInterface.OnClickListener oncomfirmls = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ModuleInfo latestVersion = UpdateCheckerNew.getLatestFirmwareInfo(mContext, mCameraStatus.getModel_name());
            // The camera id is saved before the download starts, even if no firmware info is found
            // next.
            PreferenceUtil.putString("lastUpgradingCamId", mSettingCam.getCamera_id());
            // With no firmware info for the model, nothing is sent and no feedback is shown.
            if (latestVersion != null) {
                mMWController.startFwDownload(latestVersion.getUrl(), latestVersion.getFilename(),
                        latestVersion.getFilesize(), latestVersion.getUnzipsize());
            }
        }
    };


    /**
     * Cloud-mode reply handler passed to MWController. Only the status, save, restore,
     * firmware-download, SSID and date callbacks act; the others are empty overrides.
     */
    private ReceiverAdapter mwReciever = new ReceiverAdapter() {
        public void onGetCameraStatusCloud(boolean success, CameraStatus status, WifiInfoType wifi) {
            onCommonGetCameraStatus(success, status, wifi);
        }

        ;

        public void onGetCameraStatus(boolean success, CameraStatus status, WifiInfoType wifi) {
            onCommonGetCameraStatus(success, status, wifi);
        }

        ;

        public void onListFile(int responseCode, List<CamFile> files) {
        }

        ;

        public void onDeleteFile(boolean success) {
        }

        ;

        public void onDelMultiMediaFiles(int responseCode) {

        }

        public void onDelMediaFile(int responseCode) {
        }

        ;

        // Passes the raw code through, so only a code of 1 counts as success there.
        public void onSet_Cam_Settings(int responseCode) {
            onSetCamSettingsCommonDeal(responseCode);
        }

        ;

        // Turns the boolean into the codes onSetCamSettingsCommonDeal expects: 1 for success and
        // -1 for failure.
        public void onSetCameraSetting1(boolean success) {
            if (success) {
                onSetCamSettingsCommonDeal(1);
            } else {
                onSetCamSettingsCommonDeal(-1);
            }
        }

        public void onGetCameraInfo(boolean success, DeviceInfo info) {
        }

        ;

        public void onGetRecordStatus(boolean success, RecordStatus2 status) {
        }

        ;

        // Any response code hides the loading UI and reloads the list; this callback never shows a
        // failure message.
        public void onRestoreCameraDefaultSetting(int responseCode) {
            if (mOnChangeSettingListener != null) {
                mOnChangeSettingListener.hideLoadingUi();
            }
            refreshAllData();
        }

        public void onStopRecordVideo(boolean get_data_timeout) {
        }

        ;

        public void onRebootCamera(int responseCode) {
        }

        ;

        public void onSetCameraRegisterInfo(boolean success) {
        }

        ;

        public void onStartRecordVideo(int responseCode) {
        }

        public void onGetCameraCapacity(boolean success) {
        }

        public void onSetPhotoAEMeter(int responseCode, int option) {
        }

        ;

        public void onSetPhotoWhiteBalance(int responseCode, int option) {
        }

        ;

        public void onSetPhotoRes(boolean success, int value) {
        }

        ;

        public void onSetConShootMode(boolean success, int mode) {
        }

        ;

        public void onSetPhotoContrast(int responseCode, int option) {
        }

        ;

        public void onSetPhotoConShooting(int responseCode, int option) {
        }

        ;

        public void onSetPhotoSelftimer(int responseCode, int mode) {
        }

        ;

        public void onDealtResponse(boolean success) {
        }

        ;

        public void onGetLatestMedia(boolean success, int error_code, LatestMedia media_file) {
        }

        ;

        public void onGetLatestFileChangeTime(int error_code, String time) {
        }

        ;

        public void onGetStreamSetting(int error_code, StreamConfig config) {
        }

        ;

        // Only code 1 counts as an accepted download; any other code returns without changing
        // state or showing a dialog.
        public void onStartFwDownload(int error_code) {
            if (error_code != 1) {
                return;
            }
            // mark the camera as upgrading
            mSettingCam.setStatus(5);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.cam_in_upgrade_process)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The upgrade flag and onUpgrading are set only when the user taps OK,
                            // not when the download is accepted.
                            setDev_updating(true);

                            if (mOnChangeSettingListener != null) {
                                mOnChangeSettingListener.onUpgrading();
                            }
                        }
                    });
            builder.create().show();
        }

        public void onSetStreamMode(boolean success, int mode) {
        }

        ;

        public void onStopFwDownload(int responseCode) {
        }

        ;

        public void onEnableDLNA(boolean success, int isEnabled) {
        }

        ;

        public void onSetPreviewMode(boolean success, int previewMode) {
        }

        ;

        public void onSetStreamBitRate(boolean success, int bitrate) {
        }

        ;

        public void onResetStream(boolean success) {
        }

        ;

        public void onSetGenRotaingLens(int status, int value) {
        }

        ;

        public void onSetGenBeep(int status, int value) {
        }

        ;

        @Override
        public void onSetGenCameraOff(int status, int value) {

        }

        @Override
        public void onSetVideoFOV(int status, int value) {

        }

        ;

        // On success, records the new SSID, disconnects from the old network named by ssid, and
        // opens the reset-Wi-Fi hint with pwdStr; on failure it shows the save-failed message.
        public void onSetApSSID(boolean success) {
            if (success) {
                mWifiInfo.setWifi_ssid(ssid_vaule);
                NetworkUtil.disconnectWifi(mContext, ssid);
                Intent intent = new Intent();
                intent.setClass(mContext, ComfirmResetWifiHintActivity.class);
                intent.putExtra("EXTRA_RESET_WIFI_PWD", pwdStr);
                mContext.startActivity(intent);
            } else {
                alertMessage(R.string.save_fail);
            }
        }

        @Override
        public void onSetGenMicSen(int status, int value) {

        }

        @Override
        public void onSetStreamRes(int status, int value) {

        }

        ;

        public void onSetVideoRes(boolean success, int value) {
        }

        ;

        public void onResetTsBuffer(int error_code) {
        }

        ;

        public void onSetVideFramerate(int status, int value) {
        }

        ;

        public void onSetVideoAntiFlicker(int status, int value) {
        }

        ;

        public void onSetStreamGop(boolean success, int key) {
        }

        ;

        public void onSetStreamEncodeConfig(boolean success) {
        }

        ;

        public void onSetGenLEDIndicator(int status, int value) {
        }

        @Override
        public void onSetDZoom(boolean success, int value) {

        }

        public void onResponseError(int error_code) {
        }

        ;

        public void onStartCapture(boolean success) {
        }

        public void onStartConShoot(boolean success) {
        }

        public void onStopConShoot(boolean success) {
        }

        // The status code is not checked: the success dialog is shown and the status time is
        // replaced with the phone's current time.
        public void onSetGenDate(int status) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.info);
            builder.setMessage(R.string.time_sync_sccuess);
            builder.setPositiveButton(R.string.ok, null);
            builder.create();
            builder.show();
            Calendar calendar = Calendar.getInstance();
            Date now = new Date(calendar.getTimeInMillis());

            // Date's getters return the year minus 1900 and a zero-based month, so both are
            // adjusted here.
            int year = now.getYear() + 1900;
            int month = now.getMonth() + 1;
            int day_out = now.getDate();
            int hours = now.getHours();
            int minutes = now.getMinutes();
            // Parts are not zero-padded, and two spaces separate date and time; for example, 9
            // hours and 5 minutes gives "9:5".
            String date = year + "-" + month + "-" + day_out + "  " + hours + ":" + minutes;
            mCameraStatus.setTime(date);
        }
    };

    /**
     * 检测相机内存卡是否还能继续仍然内容
     */
    private boolean checkCardFull(String memory) {
        // A null memory string is kept as null and treated as full by the checks below.
        memory = memory == null ? null : memory.toLowerCase(Locale.getDefault());
        // Starts at 0, so a null or empty string, or one with no m, k or g unit, counts as full.
        float cap = 0.0f;
        if (memory != null && memory.length() > 0) {
            if (memory.contains("m")) {
                // Unit m is taken as megabytes; every non-digit is stripped first, so "512mb"
                // gives 512.
                cap = Float.valueOf(memory.replaceAll("\\D", "").trim());
            } else if (memory.contains("k")) {
                // Unit k is divided by 1000, so "800kb" gives 0.8 and counts as full.
                cap = Float.valueOf(memory.replaceAll("\\D", "").trim()) / 1000;
            } else if (memory.contains("g")) {
                // Unit g is multiplied by 1000, so "2gb" gives 2000.
                cap = Float.valueOf(memory.replaceAll("\\D", "").trim()) * 1000;
            }
        }
        // Less than 100 of the derived unit counts as full: "50m" gives 50, which is full, and
        // "150m" gives 150, which is not.
        if (cap < 100) {
            return true;
        }

        return false;
    }

    /**
     * Warning dialog titled card_full; its OK button only dismisses it.
     */
    private void showMemCardFullWarning() {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.card_full)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * pageNum is ignored: every load builds the common layout and posts it as one full page, so
     * mSettingMap and mCamInfo must be set.
     */
    @Override
    protected void absLoadData(final int pageNum) {
        initListItemCommon();
        onFetchData(1, mAllSettings, 0, mAllSettings.size(), null);
    }

    /**
     * Starts a status fetch through the mode's controller. In cloud mode the reply reaches
     * onCommonGetCameraStatus through mwReciever, which rebuilds the rows.
     */
    public void getStatus(){
        if (mIsDirectMode) {
            mBoss.getCameraStatusCloud();
        } else {
            mMWController.getCameraStatus();
        }

    }

    /**
     * Asks for confirmation, then shows the loading UI and asks the camera to restore defaults. In
     * cloud mode, onRestoreCameraDefaultSetting hides the loading UI and reloads.
     */
    SettingItemAdapter.SettingCallBackListener restoreDefault = new SettingItemAdapter.SettingCallBackListener() {
        @Override
        public void onSetSomething(SettingItem settingItem) {
            new AlertDialog.Builder(mContext)
                    .setTitle(R.string.info)
                    .setMessage(mContext.getString(R.string.confirm_rest))
                    .setPositiveButton(mContext.getString(R.string.enter), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (A9CamSettingListBar.this.mOnChangeSettingListener != null) {
                                A9CamSettingListBar.this.mOnChangeSettingListener.showLoadingUi();
                            }
                            if (mIsDirectMode) {
                                mBoss.restoreDefaultSetting();
                            } else {
                                mMWController.restoreCameraDefaultSetting();
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    };

    /**
     * Local playback choice, defaulting to 0 when it was never saved.
     */
    private int getStreamPlayType() {
        shareInfo = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return shareInfo.getInt("StreamPlayType", 0);
    }

    public void setStreamPlayType(int i) {
        shareInfo = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the value is saved before processSettingData goes on.
        shareInfo.edit().putInt("StreamPlayType", i).commit();
    }

    /**
     * Defaults to 1 when it was never saved; setVidwoDown writes the same "video_mode_" key.
     */
    private int getVideoDown() {
        shareInfo = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return shareInfo.getInt("video_mode_", 1);
    }

    private void setVidwoDown(int i) {
        shareInfo = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        shareInfo.edit().putInt("video_mode_", i).commit();
    }

    /**
     * Defaults to 1 when it was never saved; setPhotoDown writes the same "photo_mode_" key.
     */
    private int getPhotoDown() {
        shareInfo = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return shareInfo.getInt("photo_mode_", 1);
    }

    private void setPhotoDown(int i) {
        shareInfo = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        shareInfo.edit().putInt("photo_mode_", i).commit();
    }

    /**
     * True once the user has confirmed a firmware download in this instance.
     */
    public boolean isDev_updating() {
        return dev_updating;
    }

    public void setDev_updating(boolean dev_updating) {
        this.dev_updating = dev_updating;
    }

    public boolean isVideo_hd_down() {
        return video_hd_down;
    }

    public void setVideo_hd_down(boolean video_hd_down) {
        this.video_hd_down = video_hd_down;
    }

    public boolean isPhoto_hd_down() {
        return photo_hd_down;
    }

    public void setPhoto_hd_down(boolean photo_hd_down) {
        this.photo_hd_down = photo_hd_down;
    }

    /**
     * Checks ownership again on tap, using the logged-in user id against the registered uid,
     * before opening the saved Wi-Fi list.
     */
    SettingItemAdapter.SettingCallBackListener openSavedWifiListActivity = new SettingItemAdapter.SettingCallBackListener() {

        @Override
        public void onSetSomething(SettingItem settingItem) {
            if (WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId() == mSelfRegInfo.getUid()) {
                Intent intent = new Intent(mContext, SavedWifiListActivity.class);
                mContext.startActivity(intent);
            } else {
                AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_warning, R.string.not_owner_hint);
            }
        }
    };

    /**
     * After confirmation, asks the camera to switch from Wi-Fi to access-point mode and tells the
     * listener when the camera answers.
     */
    SettingItemAdapter.SettingCallBackListener switchToDirectCam = new SettingItemAdapter.SettingCallBackListener() {
        @Override
        public void onSetSomething(SettingItem settingItem) {
            AlertDialogHelper.showConfirmDialog(mContext,
                    R.string.title_hint,
                    R.string.switch_to_direct_cam_hint,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mOnChangeSettingListener.showLoadingUi();
                            mMWController.switchWifiToAp(new BossListener.OnSwitchWifiModeListener() {
                                @Override
                                public void onSwitchWifiMode(boolean success) {
                                    mOnChangeSettingListener.hideLoadingUi();
                                    // onSwitchToDirectMode is called whatever the success flag
                                    // says.
                                    if (mOnChangeSettingListener != null) {
                                        mOnChangeSettingListener.onSwitchToDirectMode();
                                    }

                                }
                            });
                        }
                    });
        }
    };

    /**
     * Holds each auto-sync toggle until it is confirmed: the row is set back to its old position,
     * and only the dialog's confirm button applies the new one. The change then reaches the camera
     * with the next batch save.
     */
    private SettingItemAdapter.SettingCallBackListener mOnChangeAutoSync = new SettingItemAdapter.SettingCallBackListener() {
        @Override
        public void onSetSomething(final SettingItem settingItem) {
            // Position 1 here means the user is turning sync on; it is set back to 0 until the
            // open dialog is confirmed.
            if (settingItem.cur_position == 1) {
                settingItem.cur_position = 0;
                AlertDialogHelper.showConfirmDialog(mContext,
                        R.string.title_open_auto_sync,
                        R.string.hint_open_auto_sync,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                settingItem.cur_position = 1;
                                mAdapter.notifyDataSetChanged();
                            }
                        });
            } else {
                settingItem.cur_position = 1;
                AlertDialogHelper.showConfirmDialog(mContext,
                        R.string.title_close_auto_sync,
                        R.string.hint_close_auto_sync,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                settingItem.cur_position = 0;
                                mAdapter.notifyDataSetChanged();
                            }
                        });
            }
            // Redraws at once so the reverted position is shown while the dialog is open.
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Fetches the post list for the current channel's post id and opens the first post in
     * PlaybackPostActivity; an empty list shows cloud error -1.
     */
    private SettingItemAdapter.SettingCallBackListener mOpenPost = new SettingItemAdapter.SettingCallBackListener() {
        @Override
        public void onSetSomething(SettingItem settingItem) {
            final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(mContext, R.string.open_broast_post);
            loadingDlg.show();
            // The post id string is parsed with Long.parseLong, so it must be numeric.
            mNetdisk.refreshMyPostList(Long.parseLong(mSettingCam.getCurrent_channel_data().getPost_id()), new NetDiskController.OnFetchPostListListener() {

                @Override
                public void onFetchPostList(int resultCode,
                                            List<Post> reponses, int total) {
                    loadingDlg.dismiss();
                    if (resultCode == ErrorCode.SUCCESS) {
                        if (reponses != null && reponses.size() > 0) {
                            Intent intent = new Intent(mContext, PlaybackPostActivity.class);
                            intent.putExtra("postobject",reponses.get(0));
                            intent.putExtra("cloudcamobject",mSettingCam);
						    // A negative request code starts the activity without returning a
						    // result to onActivityResult.
						    mContext.startActivityForResult(intent, -1);
                        }else {
                            AlertDialogHelper.showCloudError(mContext, -1);
                        }
                    } else {
                        AlertDialogHelper.showCloudError(mContext, resultCode);
                    }
                }
            });
        }
    };


    /**
     * Sends a "reset_stream" broadcast for this camera first, then opens channel management with
     * request code 4.
     */
    private SettingItemAdapter.SettingCallBackListener mStartChannelManager = new SettingItemAdapter.SettingCallBackListener() {

        @Override
        public void onSetSomething(SettingItem settingItem) {
            Intent intent = new Intent("reset_stream");
            intent.putExtra("cloudcamobject", mSettingCam);
            mContext.sendBroadcast(intent);
            intent = new Intent(mContext, ChannelManageActivity.class);
            intent.putExtra("cloudcamobject", mSettingCam);
            mContext.startActivityForResult(intent, 4);
        }
    };

}
