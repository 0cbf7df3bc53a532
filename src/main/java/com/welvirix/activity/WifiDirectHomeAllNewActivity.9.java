package com.welvirix.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisavio.remotecam.RemoteCam;
import com.brisavio.remotecam.connectivity.IChannelListener;
import com.brisavio.remotecam.model.AllCurrentSettings;
import com.brisavio.remotecam.model.DeviceInfo2;
import com.dalveren.lib.R;
import com.welvirix.dialog.BottomConfirmDialog1;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.midenor.boss.model.DeviceInfo;
import io.vov.vitamio.widget.VideoView;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity
        implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {

    protected ViewGroup mContentView;
    private TextView tv_cam_setting;
    private ViewGroup fl_bur_container_setting;
    boolean isJumptoActivity = false;
    boolean isVideoMode;


    private boolean isItemSelect = false;
    private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();
    private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();

    private int camCmd, camCmd2, camCmd3;
    private final static int CAMV4KRES[] = {
            R.string.item_4K, R.string.item_4KUHD, R.string.item_2_7K,
            R.string.item_1080P, R.string.item_720P, R.string.item_WVGA};

    private final static int[] CAM4KVRAT = {
            R.string.item_24, R.string.item_25, R.string.item_30, R.string.item_50,
            R.string.item_60, R.string.item_100, R.string.item_120, R.string.item_240};

    /**
     * Renders the current setting of mode mType as a two-line label in tv_cam_setting and stores
     * index i (and, for some models, camCmd/camCmd2/camCmd3) into mAllCurrentSettings. The label
     * depends on the model name, so mNewDeviceInfo must already hold the camera's model.
     */
    private void setCamSetting(int i) {
        // mode 4 is shown with the settings of mode 3
        if (mType == 4) {
            // This rewrites the field itself, not a local copy, so after one call with mode 4,
            // mType stays 3 for every later call until something sets it again.
            mType = 3;
        }
        switch (mType) {
            case 0:
                mAllCurrentSettings.setVideo_resolution(i);
                // For Compass and CompassB, index i alone encodes both resolution and frame rate.
                // For example, 3 means 720p at 30fps. Indexes above 5 leave the label unchanged.
                if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
                    switch (i) {
                        case 0:
                            tv_cam_setting.setText("1080p\n25fps");
                            break;
                        case 1:
                            tv_cam_setting.setText("1080p\n30fps");
                            break;
                        case 2:
                            tv_cam_setting.setText("720p\n25fps");
                            break;
                        case 3:
                            tv_cam_setting.setText("720p\n30fps");
                            break;
                        case 4:
                            tv_cam_setting.setText("720p\n50fps");
                            break;
                        case 5:
                            tv_cam_setting.setText("720p\n60fps");
                            break;
                        default:
                            break;
                    }

                } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                    // X1 uses its own ordering, so index 0 here is 720p, not 1080p. Indexes
                    // outside 0..2 leave the label unchanged.
                    switch (i) {
                        case 0:
                            tv_cam_setting.setText("720p\n30fps");
                            break;
                        case 1:
                            tv_cam_setting.setText("1080p\n30fps");
                            break;
                        case 2:
                            tv_cam_setting.setText("720p\n60fps");
                            break;
                    }
                } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                    // On Ghost S, i selects only the resolution. The frame rate comes from
                    // camCmd2, so camCmd2 must be set before this call.
                    mAllCurrentSettings.setVideo_frame_rate(camCmd2);
                    switch (i) {
                        case 0:
                            // Frame-rate codes are not contiguous per resolution. For example,
                            // 1080p has no code 3, and 960p has no codes 5 or 6. Unlisted codes
                            // leave the label as it was.
                            switch (camCmd2) //VR_FRAMERATE
                            {
                                case 0:
                                    tv_cam_setting.setText("1080p\n30fps");
                                    break;
                                case 1:
                                    tv_cam_setting.setText("1080p\n25fps");
                                    break;
                                case 2:
                                    tv_cam_setting.setText("1080p\n60fps");
                                    break;
                                case 4:
                                    tv_cam_setting.setText("1080p\n50fps");
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 1:
                            switch (camCmd2) //VR_FRAMERATE
                            {
                                case 0:
                                    tv_cam_setting.setText("960p\n30fps");
                                    break;
                                case 1:
                                    tv_cam_setting.setText("960p\n25fps");
                                    break;
                                case 2:
                                    tv_cam_setting.setText("960p\n60fps");
                                    break;
                                case 3:
                                    tv_cam_setting.setText("960p\n48fps");
                                    break;
                                case 4:
                                    tv_cam_setting.setText("960p\n50fps");
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                            switch (camCmd2) //VR_FRAMERATE
                            {
                                case 0:
                                    tv_cam_setting.setText("720p\n30fps");
                                    break;
                                case 1:
                                    tv_cam_setting.setText("720p\n25fps");
                                    break;
                                case 2:
                                    tv_cam_setting.setText("720p\n60fps");
                                    break;
                                case 4:
                                    tv_cam_setting.setText("720p\n50fps");
                                    break;
                                case 5:
                                    tv_cam_setting.setText("720p\n100fps");
                                    break;
                                case 6:
                                    tv_cam_setting.setText("720p\n120fps");
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
                    // i must be within 0..5 (CAMV4KRES) and camCmd2 within 0..7 (CAM4KVRAT), or
                    // the array access throws. For example, i=2 and camCmd2=3 combine the
                    // item_2_7K and item_50 strings.
                    tv_cam_setting.setText(getResources().getString(CAMV4KRES[i]) + "\n" +
                            getResources().getString(CAM4KVRAT[camCmd2]));
                } else if (mNewDeviceInfo.getModelName().equals("GHOST X")) {
                    tv_cam_setting.setText(getResources().getString(CAMV4KRES[i]) + "\n" +
                            getResources().getString(CAM4KVRAT[camCmd2]));
                }
                break;
            case 1:
                // Photo-size index 3 is stored but has no label, so the previous text stays on
                // screen.
                mAllCurrentSettings.setPhoto_size(i);
                switch (i) {
                    case 0:
                        tv_cam_setting.setText("12MP");
                        break;
                    case 1:
                        tv_cam_setting.setText("8MP");
                        break;
                    case 2:
                        tv_cam_setting.setText("5MP");
                        break;
                    case 3:
                        break;
                }
                break;
            case 2:
                // The interval index is stored first. The visible label is then found by looking
                // up i in a per-model table of {camera code, string id} pairs.
                mAllCurrentSettings.setTimelapse_interval(i);
                // This stays 0 when the model matches none of the branches or i matches no row in
                // the table, and that 0 is then passed to getString.
                int tlStrId = 0;
                if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB") || mNewDeviceInfo.getModelName().equals("X1")) {
                    int[][] timelapseIntervals = {
                            {0, R.string.item_1s},
                            {1, R.string.item_2s},
                            {2, R.string.item_3s},
                            {3, R.string.item_5s},
                            {4, R.string.item_10s},
                            {5, R.string.item_30s},
                            {6, R.string.item_1min},
                            {7, R.string.item_5min},
                            {8, R.string.item_10min},
                            {9, R.string.item_60min},
                    };
                    // This is a linear scan over the table. If a code appeared twice, the last
                    // matching row would win.
                    for (int idx = 0; idx < timelapseIntervals.length; idx++) {
                        if (timelapseIntervals[idx][0] == i) {
                            tlStrId = timelapseIntervals[idx][1];
                        }
                    }
                } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                    // Ghost S also records camCmd as the timelapse resolution, so camCmd must be
                    // current before this call.
                    mAllCurrentSettings.setTimelapse_resolution(camCmd);
                    // Ghost S codes are not in time order. Code 0 is 3s and code 3 is 0.5s, so the
                    // table must not be re-sorted by its first column.
                    int[][] timelapseIntervals = {
                            {1, R.string.item_1s},
                            {2, R.string.item_2s},
                            {0, R.string.item_3s},
                            {3, R.string.item_05s},
                            {4, R.string.item_5s},
                            {5, R.string.item_10s},
                            {6, R.string.item_30s},
                            {7, R.string.item_1min},
                    };
                    for (int idx = 0; idx < timelapseIntervals.length; idx++) {
                        if (timelapseIntervals[idx][0] == i) {
                            tlStrId = timelapseIntervals[idx][1];
                        }
                    }
                } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K") || mNewDeviceInfo.getModelName().equals("GHOST X")) {
                    // GHOST 4K and GHOST X share this table, and it is also out of time order. For
                    // example, code 3 is 2min and code 8 is 60min.
                    int[][] timelapseIntervals = {
                            {1, R.string.item_1s},
                            {2, R.string.item_2s},
                            {0, R.string.item_3s},
                            {3, R.string.item_2min},
                            {4, R.string.item_5s},
                            {5, R.string.item_10s},
                            {6, R.string.item_30s},
                            {7, R.string.item_1min},
                            {8, R.string.item_60min},
                            {9, R.string.item_5min},
                            {10, R.string.item_10min},
                            {11, R.string.item_30min}
                    };
                    for (int idx = 0; idx < timelapseIntervals.length; idx++) {
                        if (timelapseIntervals[idx][0] == i) {
                            tlStrId = timelapseIntervals[idx][1];
                        }
                    }
                }
                tv_cam_setting.setText(getResources().getString(tlStrId));
                break;
            case 3:
                // In this mode, Compass models reuse the timelapse interval field and table rather
                // than a burst field.
                if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
                    mAllCurrentSettings.setTimelapse_interval(i);
                    int brId = 0;
                    int[][] timelapseIntervals = {
                            {0, R.string.item_1s},
                            {1, R.string.item_2s},
                            {2, R.string.item_3s},
                            {3, R.string.item_5s},
                            {4, R.string.item_10s},
                            {5, R.string.item_30s},
                            {6, R.string.item_1min},
                            {7, R.string.item_5min},
                            {8, R.string.item_10min},
                            {9, R.string.item_60min},
                    };
                    for (int idx = 0; idx < timelapseIntervals.length; idx++) {
                        if (timelapseIntervals[idx][0] == i) {
                            brId = timelapseIntervals[idx][1];
                        }
                    }
                    tv_cam_setting.setText(getResources().getString(brId));
                } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                    // Ghost S burst uses three inputs: camCmd is the resolution, camCmd2 the
                    // capture rate and camCmd3 the duration. All three are stored before the label
                    // is picked.
                    mAllCurrentSettings.setBurst_resolution(camCmd);
                    mAllCurrentSettings.setBurst_capture_rate(camCmd2);
                    mAllCurrentSettings.setBurst_duration(camCmd3);
                    switch (camCmd) {
                        case 0:
                            // At resolution 0, the label is keyed on the sum of rate and duration.
                            // For example, rate 1 with duration 1 gives 2, which is 5P2S. Distinct
                            // pairs with the same sum therefore show the same label.
                            switch (camCmd2 + camCmd3) {
                                case 0:
                                    tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));
                                    break;
                                case 1:
                                    tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));
                                    break;
                                case 2:
                                    tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));
                                    break;
                            }
                            break;
                        case 1:
                            // At resolution 1, only rates 0..1 and durations 0..2 have labels.
                            // Other combinations leave the text unchanged.
                            switch (camCmd2) {
                                case 0:
                                    switch (camCmd3) {
                                        case 0:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));
                                            break;
                                        case 1:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_10P2S));
                                            break;
                                        case 2:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_10P5S));
                                            break;
                                    }
                                    break;
                                case 1:
                                    switch (camCmd3) {
                                        case 0:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));
                                            break;
                                        case 1:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));
                                            break;
                                        case 2:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_5P5S));
                                            break;
                                    }
                                    break;
                            }
                            break;
                        case 2:
                            // Resolution 2 adds rates 2 (20P, durations 0..1) and 3 (30P, duration
                            // 0 only). The other resolutions have no such entries.
                            switch (camCmd2) {
                                case 0:
                                    switch (camCmd3) {
                                        case 0:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));
                                            break;
                                        case 1:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_10P2S));
                                            break;
                                        case 2:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_10P5S));
                                            break;
                                    }
                                    break;
                                case 1:
                                    switch (camCmd3) {
                                        case 0:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));
                                            break;
                                        case 1:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));
                                            break;
                                        case 2:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_5P5S));
                                            break;
                                    }
                                    break;
                                case 2:
                                    switch (camCmd3) {
                                        case 0:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_20P1S));
                                            break;
                                        case 1:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_20P2S));
                                            break;
                                    }
                                    break;
                                case 3:
                                    switch (camCmd3) {
                                        case 0:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_30P1S));
                                            break;
                                    }
                                    break;
                            }
                            break;
                    }
                }
                break;

            default:
                break;
        }

    }

    RemoteCam mRemoteCam;
    String ssid;
    boolean isShow = false;

    /**
     * Animates to tab i and asks the camera to enter the matching mode. GHOST 4K and GHOST X use
     * switch4KMode, and the other models use switchMode.
     */
    private void switchMode(int i) {

        // isVideoMode is derived from the Wi-Fi SSID, not the model name, so ssid must be set
        // (non-null) before this call.
        if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X")) {
            isVideoMode = true;
        } else {
            isVideoMode = false;
        }

        switchmodeAnim(i);
        switch (i) {
            case 0:
                if (mNewDeviceInfo.getModelName().equals("GHOST 4K") || mNewDeviceInfo.getModelName().equals("GHOST X")) {
                    mRemoteCam.switch4KMode(0);
                } else {
                    mRemoteCam.switchMode(0);
                }
                break;
            case 1:

                if (mNewDeviceInfo.getModelName().equals("GHOST 4K") || mNewDeviceInfo.getModelName().equals("GHOST X")) {
                    mRemoteCam.switch4KMode(1);
                } else {
                    mRemoteCam.switchMode(1);
                }
                break;
            case 2:
                if (mNewDeviceInfo.getModelName().equals("GHOST 4K") || mNewDeviceInfo.getModelName().equals("GHOST X")) {
                    mRemoteCam.switch4KMode(2);
                } else {
                    mRemoteCam.switchMode(2);
                }
                // Leaving via the timelapse or burst tab clears the item selection state.
                isItemSelect = false;
                break;
            case 3:
                // Tab 3 maps to a different camera mode number per model. It is 3 for Compass, X1
                // and CompassB, 4 for Ghost S, and 4 through switch4KMode for everything else.
                if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("X1") || mNewDeviceInfo.getModelName().equals("CompassB")) {
                    mRemoteCam.switchMode(3);
                } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                    mRemoteCam.switchMode(4);
                } else {
                    mRemoteCam.switch4KMode(4);
                }
                isItemSelect = false;
                break;
            case 4:
                // Tab 4 sends no camera command. It only shows the settings overlay.
                fl_bur_container_setting.setVisibility(View.VISIBLE);
                // The listener consumes every touch, so taps on the overlay never reach the views
                // beneath it.
                fl_bur_container_setting.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                break;

            default:
                break;
        }
    }

    private int mType;

    /**
     * Opens camera registration only if auto-login is on, device info is present and the model is
     * on the supported list. Otherwise it shows a failure dialog and returns.
     */
    private void gotoRegCam() {

        boolean b = PreferenceUtil.getBoolean("autologin", false);
        if (!b) {
            AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.no_login_account);
            return;
        }
        if (mNewDeviceInfo == null) {
            AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.read_cam_info_fail);
            return;
        }

        String modelName = mNewDeviceInfo.getModelName();
        mNewDeviceInfo.getVersionInt();
        // This is an allow-list of exact model names. GHOST 4K and GHOST X are not in it, so they
        // get the "not supported" dialog.
        if (!modelName.equals("Ghost S") && !modelName.equals("Drift HD GHOST") && !modelName.equals("Stealth 2")
                && !modelName.equals("HD Spider") && !modelName.equals("Toshiba A10") && !modelName.equals("X1") && !modelName.equals("Compass") && !modelName.equals("CompassB")) {
            AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.not_support_this_function);
            return;
        }
        Intent intent = new Intent(getActivity(), RegisterCamActivity.class);
        startActivity(intent);
    }

    BottomConfirmDialog1 bcd;

    /**
     * Shows at most one firmware-upgrade prompt at a time. It does nothing after the activity is
     * destroyed or while a prompt is already open.
     */
    public void showFirewareUpgradeDialog(String msg, DeviceInfo info) {
        if (isDestroyed()) {
            return;
        }
        // isShow is cleared only by the confirm or cancel handlers below. A dialog closed any
        // other way keeps further prompts suppressed.
        if (isShow) {
            return;
        }
        String s = String.format(getString(R.string.has_new_fireware), info.getName());
        bcd = new BottomConfirmDialog1(getActivity(), s, mContentView, msg);
        bcd.backStageViewDisableAnimation(true);
        bcd.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is set before starting the upgrade screen so the activity can tell that
                // leaving was intentional navigation.
                isJumptoActivity = true;
                Intent intent = new Intent(getActivity(), CamFirmwareUpgradeActivity.class);
                // The extra tells the upgrade screen it was opened from this Wi-Fi Direct flow.
                intent.putExtra("EXTRA_ISFROM_INDIRECT", true);
                startActivity(intent);
                bcd.dismiss();
                isShow = false;
            }
        });
        bcd.setOnConcellListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bcd.dismiss();
                isShow = false;
            }
        });
        bcd.show();
        // This is set after show(), so a second call made from within show() would not be blocked
        // by this flag.
        isShow = true;
    }

}
