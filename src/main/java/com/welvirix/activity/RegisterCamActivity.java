/*
 * Runs a screen that has a camera join a Wi‑Fi router and register to the logged-in user. The
 * screen works only when the phone's gateway equals one fixed address. It loads the session user
 * and the camera's DeviceInfo, and lets the user pick or type a router SSID and password.
 * beginRegisterCamera2 saves the router in the user's favourites and sends that list to the camera
 * through BossController. It then sends the register info and switches the camera's Wi‑Fi mode,
 * reconnects the phone, records the pending registration in preferences and returns to
 * TabMainActivity. beginRegisterCamera instead joins the router itself, logs in and polls received
 * messages. mRegisterStep records progress and doubles as the percentage shown.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.ScheduleDialog;
import com.welvirix.dialog.WifilistDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.SavedWifi;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudDefine;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.MessageContent;
import com.midenor.netdisk.model.NetdiskMsg;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.mncloud.android.common.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for its own views and as the HandleMessageListener that MyHandler
 * calls, so loop ticks arrive in handleMessage on this activity.
 */
public class RegisterCamActivity extends BaseActivity implements View.OnClickListener,
        HandlerInWeakRef.HandleMessageListener {
    private TextView tv_username;
    private ImageView iv_user_pic;
    private ImageView iv_expand_list;
    private ImageView iv_clear_name;
    private ImageView iv_clear_pw;

    private EditText dt_ssid_name;
    private EditText dt_pwd_input;
    private TextView tv_regcam;
    private TitleBar mTitleBar;
    private ViewGroup rl_title_container;

    /**
     * Set to the phone's current SSID only when the gateway check in onCreate passes. It is
     * otherwise only null-checked when deciding whether the register button is enabled.
     */
    private String mCamSsid = null;
    /**
     * Filled asynchronously by getCameraInfo. While it is null the register button stays disabled,
     * and its serial number is what incoming messages are matched against.
     */
    private DeviceInfo mDeviceInfo = null;
    private UserInfo mUserInfo = null;
    private BossController mBoss;
    private CloudController mCloud;
    private NetDiskController mNetdisk;
    private SavedWiFiData mSavedWiFiData;

    /**
     * Registered for message detection in onCreate and unregistered in onDestroy. It is used to
     * join the router in beginRegisterCamera.
     */
    protected NetworkController mNetCtrl;
    private ScheduleDialog mScheduleDialog;

    /**
     * Holds this activity through HandlerInWeakRef and repeatedly posts MSG_QUERY_REG_CAM_RESULT
     * once beginLoopMsg is called.
     */
    private final MyHandler mHandler = new MyHandler(this);
    private static final int MSG_QUERY_REG_CAM_RESULT = 0;

    /**
     * Becomes true only when the user chooses to open the system Wi‑Fi settings after the
     * automatic router join fails. Together with STEP_SWTICH_TO_INTERNET it tells onResume to
     * continue the check.
     */
    private boolean mIsManualSwitchWiFi = false;
    /**
     * The step constants are also the progress shown in the schedule dialog: 0, 10, 20, 40, 60 and
     * 80, each later step building on the one before.
     */
    private static final int STEP_BEGIN = 0;
    private static final int STEP_SET_CAM_REGISTER_INFO = 10;
    private static final int STEP_REBOOT_CAM = STEP_SET_CAM_REGISTER_INFO + 10;
    private static final int STEP_SWTICH_TO_INTERNET = STEP_REBOOT_CAM + 20;
    private static final int STEP_LOGIN = STEP_SWTICH_TO_INTERNET + 20;
    private static final int STEP_QUERY_MSG_RESULT = STEP_LOGIN + 20;

    private int mRegisterStep = STEP_BEGIN;

    /**
     * Closes the screen when a blocking failure dialog is confirmed, such as when no account is
     * logged in or the camera info cannot be read.
     */
    private DialogInterface.OnClickListener mFinishAcitvity = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

    static class MyHandler extends HandlerInWeakRef {
        public MyHandler(HandleMessageListener listener) {
            super(listener);
        }
    }

    /**
     * Runs on each loop tick. Once the handler reports a loop time of at least 25000 ms, it stops
     * the loop, hides the progress dialog and shows a timeout error; otherwise it sends another
     * message query.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_QUERY_REG_CAM_RESULT:
            if (mHandler.getLoopTime() >= 25 * 1000) {
                mScheduleDialog.dismiss();
                mHandler.stopLoopMsg();
                AlertDialogHelper.showWelvirixFailDialog(this, R.string.check_msg_timeout);
            } else {
                queryRegCamResult();
            }
            break;
        }
    }

    /**
     * Fetches received messages and looks for one of type 301 whose camera id equals this camera's
     * serial number. On a match it stops polling. It shows either a message naming the account
     * that already owns the camera or a success dialog. Confirming the success dialog broadcasts
     * action_finish_all_activity and opens TabMainActivity.
     */
    private void queryRegCamResult() {
        mNetdisk.advanceFetchReceivedMessageList(0, 1, 30,
                new NetDiskController.OnFetchReceivedMessageListListener() {
                    @Override
                    public void onFetchReceivedMessageList(int result, List<NetdiskMsg> list, int totalPage) {
                        // Replies that arrive after the user cancelled the schedule dialog are
                        // dropped, so no dialog appears over a cancelled flow.
                        if (mScheduleDialog.isCancel()) {
                            return;
                        }
                        // A failed fetch does nothing here, and the next loop tick simply queries
                        // again until the 25000 ms limit.
                        if (result == ErrorCode.SUCCESS) {
                            for (NetdiskMsg msg : list) {
                                if (msg.getType() == 301) {
                                    MessageContent content = msg.getContent();
                                    if (content.getCameraId().equals(mDeviceInfo.getSerialNumber())) {
                                        mScheduleDialog.dismiss();
                                        mHandler.stopLoopMsg();
                                        // Ownership by another account is reported only when the
                                        // status is not 1 and the registered uid differs from the
                                        // current user. For example, status 0 with registered uid
                                        // 42 and current user 7 gives the "registered" error,
                                        // while status 1 always reaches the success dialog.
                                        if (content.getStatus() != 1
                                                && mUserInfo.getUserId() != content.getRegistered_uid()) {
                                            String registered = String.format(Locale.getDefault(),
                                                    getString(R.string.registered),
                                                    content.getRegistered_username());
                                            AlertDialogHelper.showWelvirixFailDialog(getActivity(),
                                                    registered);
                                            continue;
                                        }
                                        AlertDialogHelper.showAlertDialog(getActivity(),
                                                R.string.title_hint, R.string.reg_ok,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The broadcast lets other screens listening for
                                                        // this action close before a fresh TabMainActivity
                                                        // is started.
                                                        Intent intent = new Intent("action_finish_all_activity");
                                                        getActivity().sendBroadcast(intent);
                                                        Intent it = new Intent(getActivity(), TabMainActivity.class);
                                                        getActivity().startActivity(it);
                                                    }
                                                });
                                    }
                                }
                            }
                        }
                    }
                 });
    }

    /**
     * Keeps the screen on while this activity is visible, and onPause clears the flag. After a
     * manual Wi‑Fi switch, coming back here continues with the login and message check only if the
     * phone has a connection and the gateway is no longer the fixed address required in onCreate;
     * otherwise it explains that the result cannot be checked.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mIsManualSwitchWiFi && mRegisterStep == STEP_SWTICH_TO_INTERNET) {
            if (NetworkUtil.checkNetworkConnection(getActivity())
                    && NetworkUtil.getGatewayAddress(getActivity()) != 19572928) {
                beginCheckRegisterResult();
            } else {
                AlertDialogHelper.showAlertDialog(getActivity(), R.string.title_hint,
                        R.string.cant_check_register_result,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Inflates the pull-to-fly layout, wires the views and starts network message detection. It
     * then refuses to continue unless the phone's gateway equals the fixed value. Because finish
     * does not return, the code after the if/else still runs when the gateway check fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PullToFlyLinearLayout view = (PullToFlyLinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_regcam, null);
        setContentView(view);
        initView();

        mNetCtrl = new NetworkController();
        mNetCtrl.registerMessageDetection(getApplicationContext(), null);

        mBoss = new BossController();
        mCloud = WelvirixApp.getInstance().getCloudController();
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();
        // A gateway mismatch shows a toast and finishes, leaving mCamSsid, mUserInfo and
        // mDeviceInfo null, so the register button stays disabled.
        if (NetworkUtil.getGatewayAddress(this) != 19572928) {
            Toast.makeText(getActivity(), "Not support gateway", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            mCamSsid = NetworkUtil.getCurrentWifiSSID(getActivity());
            mUserInfo = LoginUtil.loadLoginSession();
            HeadPortraitUtil.loadLatestCache(iv_user_pic, mUserInfo.getUserId() + "");
            tv_username.setText(mUserInfo.getUsername());

            // An "anonymous" username means no account is logged in, so a failure dialog closes
            // the screen. The return also skips creating the schedule dialog and the pull
            // listener.
            if (mUserInfo.getUsername().equals("anonymous")) {
                AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.no_login_account,
                        mFinishAcitvity);
                return;
            }
            // Saved routers are kept per user id, so one account's favourites and passwords do not
            // show up for another.
            mSavedWiFiData = new SavedWiFiData(mUserInfo.getUserId());
            // The camera info arrives asynchronously. A failure or a null info ends the screen
            // through mFinishAcitvity.
            mBoss.getCameraInfo(new BossListener.OnGetCameraInfoListener() {
                @Override
                public void onGetCameraInfo(boolean result, DeviceInfo info) {
                    if (result && info != null) {
                        mDeviceInfo = info;
                    } else {
                        AlertDialogHelper.showWelvirixFailDialog(getActivity(),
                                R.string.get_camera_info_fail, mFinishAcitvity);
                    }
                }
            });
        }
        // Created after the gateway and login checks. beginRegisterCamera and
        // beginCheckRegisterResult use it as the progress dialog showing mRegisterStep as a
        // percentage, and its cancel state aborts their callbacks.
        mScheduleDialog = new ScheduleDialog(getActivity(), getString(R.string.camera_register));
        freshRegCamButtonStatus();

        // Pulling in direction 1 closes the screen with a slide-out-to-the-right animation and
        // reports the gesture as consumed. Any other direction is left to the layout.
        view.setOnPullToFlyListener(new PullToFlyListener() {
            @Override
            public boolean onPullToFlylistener(int direction) {
                if (direction == 1) {
                    finish();
                    RegisterCamActivity.this.overridePendingTransition(R.anim.stay,
                            R.anim.trans_out_right);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Initialize UI view
     */
    private void initView() {
        // Runs before freshRegCamButtonStatus can be called, because the watchers and the button
        // check read these fields.
        dt_ssid_name = (EditText) findViewById(R.id.dt_ssid_name);
        dt_pwd_input = (EditText) findViewById(R.id.dt_pwd_input);

        tv_username = (TextView) findViewById(R.id.tv_username);
        iv_user_pic = (ImageView) findViewById(R.id.iv_user_pic);
        tv_regcam = (TextView) findViewById(R.id.tv_regcam);
        rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);

        iv_clear_name = (ImageView) findViewById(R.id.iv_clear_name);
        iv_expand_list = (ImageView) findViewById(R.id.iv_expand_list);
        iv_clear_pw = (ImageView) findViewById(R.id.iv_clear_pw);
        // Both clear icons start hidden, and the text watchers show them once their field holds
        // text.
        iv_clear_pw.setVisibility(View.GONE);
        iv_clear_name.setVisibility(View.GONE);

        iv_user_pic.setOnClickListener(this);
        dt_pwd_input.addTextChangedListener(editPwdListerner);
        dt_ssid_name.addTextChangedListener(editWifiSSidListerner);
        tv_regcam.setOnClickListener(this);

        iv_clear_pw.setOnClickListener(this);
        iv_clear_name.setOnClickListener(this);
        iv_expand_list.setOnClickListener(this);

        // The left arrow is position 0 in the runner and closes the screen. The right icon is set
        // to a transparent colour resource.
        mTitleBar = new TitleBar(this);
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setTitle(R.string.camera_register, false);
        mTitleBar.setRightIconRes(R.color.trans0);
        mTitleBar.setTitleBarRunner(runner);
    }

    /**
     * Only position 0, the left icon, is handled, and it finishes the activity.
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int position) {
            switch (position) {
            case 0:
                finish();
                break;
            }
        }
    };

    /**
     * Shows the SSID clear icon only while the field is non-empty. It rechecks the button after
     * every edit, including the setText calls from the Wi‑Fi list and the clear icon.
     */
    TextWatcher editWifiSSidListerner = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                iv_clear_name.setVisibility(View.GONE);
            } else {
                iv_clear_name.setVisibility(View.VISIBLE);
            }
            freshRegCamButtonStatus();
        }
    };

    /**
     * Does the same for the password field, so clearing or filling a saved password updates both
     * the icon and the button.
     */
    TextWatcher editPwdListerner = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() == 0) {
                iv_clear_pw.setVisibility(View.GONE);
            } else {
                iv_clear_pw.setVisibility(View.VISIBLE);
            }
            freshRegCamButtonStatus();
        }
    };

    /**
     * Check enable status of register camera button
     */
    private void freshRegCamButtonStatus() {
        // The button is enabled only when the user, mCamSsid and mDeviceInfo are all present and
        // the SSID is not isNon. The password must be isNon or at least 8 characters long. For
        // example, "abcdefgh" enables the button, while a 7-character password that isNon rejects
        // disables it.
        String wifi = dt_ssid_name.getText().toString();
        String pwd = dt_pwd_input.getText().toString();

        if (mUserInfo != null && mCamSsid != null && mDeviceInfo != null && !StringUtil.isNon(wifi)
                && ((!StringUtil.isNon(pwd) && pwd.length() >= 8) || StringUtil.isNon(pwd))) {
            tv_regcam.setEnabled(true);
        } else {
            tv_regcam.setEnabled(false);
        }
    }

    /**
     * Cancels outstanding BossController commands and undoes the message detection registered in
     * onCreate, before the base class tears down.
     */
    @Override
    public void onDestroy() {
        mBoss.cancelAllCommand();
        mNetCtrl.unRegisterMessageDetection(getApplicationContext());
        super.onDestroy();
    }

    /**
     * Dispatches by view id: the clear icons empty their field, the expand icon opens the Wi‑Fi
     * picker, and the register button validates input and starts registration.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_clear_pw) {
            dt_pwd_input.setText("");
        } else if (id == R.id.iv_clear_name) {
            dt_ssid_name.setText("");
        } else if (id == R.id.iv_expand_list) {
            // When the picker is dismissed, the selected scan result, if any, fills the SSID
            // field. A saved password for that SSID is filled too.
            final WifilistDialog wifiDialog = new WifilistDialog(getActivity(), 4,
                    R.string.wifi_router);
            wifiDialog.getWindow().setWindowAnimations(R.style.CustomDialog);
            wifiDialog.show();
            wifiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ScanResult wifi = wifiDialog.getSelectedWifi();
                    if (wifi != null) {
                        // Removes any double quotes from the SSID, so a quoted "Home" becomes Home
                        // before lookup and display.
                        String ssid = wifi.SSID.replace("\"", "");
                        dt_ssid_name.setText(ssid);
                        SavedWifi saved = mSavedWiFiData.getSavedWifi(ssid);
                        // If no password is saved for the chosen SSID, the password field keeps
                        // whatever it already held.
                        if (saved != null) {
                            dt_pwd_input.setText(saved.password);
                        }
                        freshRegCamButtonStatus();
                    }
                }
            });
        } else if (id == R.id.tv_regcam) {
            String ssid = dt_ssid_name.getText().toString();
            // Rejects any character above 127, so an SSID such as "Café" stops at the é (233) with
            // a hint, and registration does not start.
            for (int i = 0; i < ssid.length(); i++) {
                if (ssid.charAt(i) > 127) {
                    AlertDialogHelper.showAlertDialog(getActivity(), R.string.title_hint,
                            R.string.only_support_english_set,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    return;
                }
            }
            // ask for confirmation when no router password is given
            if (!StringUtil.isNon(dt_pwd_input.getText().toString())) {
                beginRegisterCamera2();
            } else {
                AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint,
                        R.string.sure_the_router_has_no_password,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                beginRegisterCamera2();
                            }
                        });
            }
        }
    }

    /**
     * Registers the camera through the Boss commands while a cancelable loading dialog is shown.
     * Each callback first checks that the dialog is still showing, so cancelling it abandons the
     * rest of the chain. Steps run in order: save favourites, send the router list, send the
     * register info, switch Wi‑Fi mode, then hand off to the main screen.
     */
    private void beginRegisterCamera2() {
        final WelvirixLoadingDialog wd = new WelvirixLoadingDialog(this, R.string.loading);
        LoginUtil.loadServerArea();
        mRegisterStep = STEP_SET_CAM_REGISTER_INFO;

        final String ssid = dt_ssid_name.getText().toString();
        final String pwd = dt_pwd_input.getText().toString();
        // Captures the SSID the phone is on now, before the camera changes mode. It is used to
        // reconnect the phone and is stored as lastRegisterCamName.
        final String cameraSsid = NetworkUtil.getCurrentWifiSSID(this);

        wd.setCancelable(true);
        wd.show();
        SavedWifi sw = new SavedWifi();
        sw.ssid = ssid;
        sw.password = pwd;
        // Reloads the saved list before adding, so the entry is merged into what is already
        // stored. It is then persisted so that the list sent next contains the new router.
        mSavedWiFiData.getListFromPref();
        mSavedWiFiData.addFav(sw);
        mSavedWiFiData.saveListToPref();

        mBoss.setWifiRouterList(mSavedWiFiData.getListFromPref(), mSavedWiFiData.getModifyTime(),
                new BossListener.OnCommonResListener() {
                    @Override
                    public void onCommonRes(boolean result) {
                        if (!wd.isShowing()) {
                            return;
                        }
                        if (!result) {
                            wd.dismiss();
                            AlertDialogHelper.showWelvirixFailDialog(getActivity(),
                                    R.string.setup_cam_fail);
                            return;
                        }
                        // Re-reads both fields and URL-encodes them as UTF-8, so "my wifi" is sent
                        // as "my+wifi". If encoding throws, the empty defaults are sent.
                        String ssid = "";
                        String pwd = "";
                        try {
                            ssid = URLEncoder.encode(dt_ssid_name.getText().toString(), "utf-8");
                            pwd = URLEncoder.encode(dt_pwd_input.getText().toString(), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // The camera is given the cloud host with port 8080 appended.
                        String serverAtrr = CloudDefine.getHost() + ":8080";
                        final int userId = mUserInfo.getUserId();
                        mUserInfo.getToken();
                        // The second argument is a 16-character MD5 of the user id followed by a
                        // fixed suffix string.
                        mBoss.setCameraSelfRegisterInfo(userId,
                                MD5.Encode16(userId + "f!o@r#e$a%m"), serverAtrr, ssid, pwd,
                                new BossListener.OnCommonResListener() {
                                    @Override
                                    public void onCommonRes(boolean result) {
                                        if (!wd.isShowing()) {
                                            return;
                                        }
                                        if (!result) {
                                            wd.dismiss();
                                            AlertDialogHelper.showWelvirixFailDialog(getActivity(),
                                                    R.string.setup_cam_fail);
                                        } else {
                                            mRegisterStep = STEP_REBOOT_CAM;
                                            // The mode switch's result flag is not checked: any
                                            // reply dismisses the loading dialog and moves on to
                                            // reconnecting the phone.
                                            mBoss.switchWifiMode(1,
                                                    new BossListener.OnSwitchWifiModeListener() {
                                                        @Override
                                                        public void onSwitchWifiMode(boolean result) {
                                                            wd.dismiss();
                                                            mRegisterStep = STEP_SWTICH_TO_INTERNET;
                                                            ActivityUtil.connectAppositeWifi(RegisterCamActivity.this, cameraSsid);
                                                            AlertDialogHelper.showAlertDialog(
                                                                    getActivity(),
                                                                    R.string.title_hint,
                                                                    R.string.registering_cam_and_wait_mins,
                                                                    new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int which) {
                                                                            // Confirming the dialog stores the user id, camera
                                                                            // serial, camera SSID, current time and an
                                                                            // isRegisteringCam flag in preferences. It then
                                                                            // returns to the main screen.
                                                                            PreferenceUtil
                                                                                    .putInt("lastRegisterUserId",
                                                                                            userId);
                                                                            PreferenceUtil
                                                                                    .putString("lastRegisterCamId",
                                                                                            mDeviceInfo
                                                                                                    .getSerialNumber());
                                                                            PreferenceUtil
                                                                                    .putString("lastRegisterCamName",
                                                                                            cameraSsid);
                                                                            PreferenceUtil
                                                                                    .putLong("lastRegisterTime",
                                                                                            System.currentTimeMillis());
                                                                            PreferenceUtil
                                                                                    .putBoolean("isRegisteringCam",
                                                                                            true);
                                                                            Intent home = new Intent(
                                                                                    RegisterCamActivity.this,
                                                                                    TabMainActivity.class);
                                                                            // CLEAR_TOP brings an existing TabMainActivity
                                                                            // forward and removes the screens above it instead
                                                                            // of stacking a new one.
                                                                            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                            startActivity(home);
                                                                            finish();
                                                                        }
                                                                    });
                                                        }
                                                    });
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Registers by having the phone itself join the router under a non-cancelable schedule dialog.
     * It sends the register info, switches the camera's Wi‑Fi mode, then joins the router with the
     * entered SSID and password. A successful join leads into beginCheckRegisterResult, and every
     * callback stops early if the dialog was cancelled.
     */
    private void beginRegisterCamera() {
        mScheduleDialog.show();
        mScheduleDialog.setCancelable(false);
        mRegisterStep = STEP_BEGIN;

        final int userId = mUserInfo.getUserId();
        LoginUtil.loadServerArea();
        String serverAtrr = CloudDefine.getHost() + ":8080";
        mRegisterStep = STEP_SET_CAM_REGISTER_INFO;
        // Shows "10%" before the first camera command is sent.
        mScheduleDialog.setScheNumText(mRegisterStep + "%");

        String ssid = "";
        String pwd = "";
        try {
            ssid = URLEncoder.encode(dt_ssid_name.getText().toString(), "utf-8");
            pwd = URLEncoder.encode(dt_pwd_input.getText().toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mBoss.setCameraSelfRegisterInfo(userId, MD5.Encode16(userId + "f!o@r#e$a%m"), serverAtrr, ssid, pwd,
                new BossListener.OnCommonResListener() {
                    @Override
                    public void onCommonRes(boolean result) {
                        if (mScheduleDialog.isCancel()) {
                            return;
                        }
                        if (!result) {
                            mScheduleDialog.dismiss();
                            AlertDialogHelper.showWelvirixFailDialog(getActivity(),
                                    R.string.setup_cam_fail);
                        } else {
                            mRegisterStep = STEP_REBOOT_CAM;
                            mScheduleDialog.setScheNumText(mRegisterStep + "%");
                            mBoss.switchWifiMode(1,
                                    new BossListener.OnSwitchWifiModeListener() {
                                        @Override
                                        public void onSwitchWifiMode(boolean result) {
                                            if (mScheduleDialog.isCancel()) {
                                                return;
                                            }
                                            mRegisterStep = STEP_SWTICH_TO_INTERNET;
                                            mScheduleDialog.setScheNumText(mRegisterStep + "%");
                                            final String ssid = dt_ssid_name.getText().toString();
                                            final String pwd = dt_pwd_input.getText().toString();
                                            // Uses the raw field text rather than the URL-encoded
                                            // values sent to the camera, because this join is done
                                            // by the phone.
                                            mNetCtrl.addConnectWiFiTask(1, ssid, pwd,
                                                    new NetworkController.OnModifyNetworkListener() {
                                                        @Override
                                                        public void onModifyNetwork(ErrCode eMsg,
                                                                                    NetworkStatus eNetworkStatus) {
                                                            if (mScheduleDialog.isCancel()) {
                                                                return;
                                                            }
                                                            if (eMsg == ErrCode.SUCCESS) {
                                                                beginCheckRegisterResult();
                                                            } else if (eMsg != ErrCode.ERR_INTERRUPT_BY_NEWTASK) {
                                                                AlertDialogHelper.showAlertDialog(
                                                                        getActivity(),
                                                                        R.string.title_hint,
                                                                        R.string.manual_connect,
                                                                        new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(
                                                                                    DialogInterface dialog,
                                                                                    int which) {
                                                                                mIsManualSwitchWiFi = true;
                                                                                Intent intent = new Intent(
                                                                                        "android.settings.WIFI_SETTINGS");
                                                                                startActivityForResult(
                                                                                        intent,
                                                                                        -1);
                                                                            }
                                                                        });
                                                            }
                                                        }
                                                    });
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Shows 60%, logs in again with the user and password stored in preferences, and stores the
     * new session under "LoginSesion". It then shows 80% and starts polling queryRegCamResult
     * every 5000 ms through handleMessage. A login error closes the progress and shows the cloud
     * error for that code.
     */
    private void beginCheckRegisterResult() {
        mRegisterStep = STEP_LOGIN;
        mScheduleDialog.setScheNumText(mRegisterStep + "%");
        final String user = PreferenceUtil.getString("user");
        final String pw = PreferenceUtil.getString("pw");
        mCloud.userLogin(user, pw, new CloudController.OnUserLoginListener() {
            @Override
            public void onUserLogin(int code, String session) {
                if (mScheduleDialog.isCancel()) {
                    return;
                }
                if (code != ErrorCode.SUCCESS) {
                    mScheduleDialog.dismiss();
                    AlertDialogHelper.showCloudError(getActivity(), code);
                } else {
                    PreferenceUtil.putString("LoginSesion", session);
                    // Checked again after storing the session so that a cancellation does not
                    // start the polling loop.
                    if (mScheduleDialog.isCancel()) {
                        return;
                    }
                    mRegisterStep = STEP_QUERY_MSG_RESULT;
                    mScheduleDialog.setScheNumText(mRegisterStep + "%");
                    mHandler.beginLoopMsg(MSG_QUERY_REG_CAM_RESULT, 5000);
                }
            }
        });
    }
}
