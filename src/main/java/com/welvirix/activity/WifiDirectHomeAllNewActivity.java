package com.welvirix.activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisavio.remotecam.RemoteCam;
import com.brisavio.remotecam.connectivity.IChannelListener;
import com.brisavio.remotecam.model.AllCurrentSettings;
import com.brisavio.remotecam.model.DeviceInfo2;
import com.brisavio.remotecam.model.DeviceStatus;
import com.bigkoo.pickerview.OptionsPickerView;
import com.dalveren.lib.R;
import com.welvirix.Fragment.FragmentWifiCamVideoAndCapture;
import com.welvirix.dialog.BottomConfirmDialog1;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.TempImageView;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CameraActionManager;
import com.welvirix.view.component.LoadingDialog;
import com.welvirix.view.component.TabIcsIndicator;
import com.midenor.boss.ctrl.BossController;

import io.vov.vitamio.FFmpegNativeHelper;
import io.vov.vitamio.widget.VideoView;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity
                implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener,
                VideoView.Zoomlistener{

    boolean isWorking = true;

    private Bitmap Screenshot;
    private Bitmap recodeBm;
    private static final String TAG = "WifiDirectHomeAllNewActivity";
    RemoteCam mRemoteCam;
    protected ViewGroup mContentView;
    private ViewGroup fl_blur_container;
    private ViewGroup fl_blur_container_land;
    private ViewGroup fl_fun_container;
    private ViewGroup fl_bur_container_setting;
    private ViewGroup fl_low_light_container;
    private TabIcsIndicator icsindicator;
    private ViewGroup tabicsindicator_land;

    private WifiManager mWifiManager;
    private WifiInfo mWifiInfo;

    private FragmentWifiCamVideoAndCapture mCurrentFragment;

    private MyHandler mHandler;

    private BossController mBoss;

    private int sendCMDTimes;
    private int camCmd;
    private int camCmd2;
    private int camCmd3;
    private int camMode;

    private static final int CAM_MODE_COMPASS = 0;
    private static final int CAM_MODE_GHOST = 1;
    private static final int CAM_MODE_X1 = 2;
    private static final int CAM_MODE_GHOST4K = 3;
    private static final int CAM_MODE_GHOSTX = 12;
    public static final int CAM_SETTING_RESULT = 0x112;
    private int mResVideo = 0;
    private int mResPhoto = 0;
    private int mBatValue = 0;
    private String SDString = "";
    private int mTimelapse = 0;

    private static final int MSG_GET_CAMERA_UPDATE_STATUS = 0x100;

    private int indicatorHeight = 0;
    private boolean isTimelapse = false;
    private boolean isItemSelect = false;
    private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();
    private DeviceStatus mDeviceStatus = new DeviceStatus();
    private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();

    /**
     * These small codes (4 to 11) form a separate group from the 0x1xx messages.
     */
    private static final int STOP_BURST_PHOTO = 4;
    private static final int STOP_TIMELAPSE_PHOTO = 5;
    private static final int STOP_PHOTO = 6;
    private static final int RELOADRTSP = 7;

    private static final int ZOOM = 8;
    private static final int ZOOM_DISAPPEAR = 9;
    private static final int RELOADRTSP_OTHER = 10;
    private static final int STARTSTREAM = 11;

    /**
     * Record status update interval: 5s.
     */
    private static final int RECORD_STATUS_UPDATE_INTERNAL = 5000;

    /**
     * The MSG_* codes from 0x100 to 0x114 and the SETTING_* codes are all distinct. Keep any new
     * code outside that range so two messages cannot share a value.
     */
    private static final int MSG_DELAY_REFRESH_STREAM = 0x101;
    private static final int MSG_GET_RECORD_STATUS = 0x102;
    private static final int MSG_FADEOUT_MAINUI = 0x103;
    private static final int MSG_DELAY_DISMISS_DIALOG = 0x104;
    private static final int MSG_UPDATE_TIMELAPSE = 0x105;
    private static final int MSG_START_REC = 0x106;
    private static final int MSG_STOP_REC = 0x107;
    private static final int MSG_SET_CAMESTATUS_UI = 0x108;

    private static final int DELAY_AFTER_LOAD_STREAM = 1 * 1000;

    /**
     * Live streaming timeout: 3s.
     */
    private static final int DELAY_REFRESH_STREAM_TIMEOUT = 3 * 1000;

    private static final int DELAY_DISSMISS_DIALOG_TIMEOUT = 2 * 1000;

    /**
     * MainUI appears to fade out timeout: 7s.
     */
    private static final int FADEOUT_MAIN_UI_TIMEOUT = 7 * 1000;
    /**
     * TimeLapse interval: 1s
     */
    private static final int TIMELAPSE_INTERNAL = 1 * 1000;

    private boolean bShowCamLoginFailWarnning;

    private static final int SETTING_VIDO = 0x109;
    private static final int SETTING_CAPTURE = 0x110;
    private static final int SETTING_TIMELAPSE = 0x111;
    public static final int MSG_TO_GET_CAM_INFO = 0x113;
    public static final int MSG_TO_UPDATE_PREVIEW = 0x114;

    /**
     * Each label array here pairs with the *CMD array of the same prefix by index: the picker
     * position chosen in the label array is sent as the value at that same position in the CMD
     * array. For example, picking the second entry of CAMV4KRES (4K UHD) sends CAMV4KRESCMD[1],
     * which is 3.
     */
    private static final int[] CAMV4KRES = {R.string.item_4K, R.string.item_4KUHD, R.string.item_2_7K,
            R.string.item_1080P, R.string.item_720P, R.string.item_WVGA};
    /**
     * The values are not in label order, so reordering either array alone changes what the camera
     * receives. Edit both arrays together.
     */
    private static final int[] CAMV4KRESCMD = {2, 3, 4, 5, 0, 1};

    private static final int[] CAM4KVRAT = {R.string.item_24, R.string.item_25, R.string.item_30,
            R.string.item_50, R.string.item_60, R.string.item_100, R.string.item_120, R.string.item_240};

    /**
     * This array has one row per resolution and a different frame-rate list in each row. The outer
     * index is shared with CAM4KVRATCMDNEW, so row r here goes with row r there.
     */
    private static final int[][] CAM4KVRATNEW = {{R.string.item_24, R.string.item_25},
            {R.string.item_24, R.string.item_25, R.string.item_30},
            {R.string.item_24, R.string.item_25, R.string.item_30, R.string.item_60},
            {R.string.item_24, R.string.item_25, R.string.item_30, R.string.item_50, R.string.item_100, R.string.item_120},
            {R.string.item_25, R.string.item_30, R.string.item_48, R.string.item_50, R.string.item_60, R.string.item_100, R.string.item_120, R.string.item_200, R.string.item_240},
            {R.string.item_25, R.string.item_30, R.string.item_100, R.string.item_120, R.string.item_200, R.string.item_240}};

    private static final int[][] CAM4KVRATCMDNEW = {{0, 1}, {0, 1, 2}, {0, 1, 2, 5},
            {0, 1, 2, 4, 5, 6, 7}, {1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 2, 6, 7, 8, 9}};

    private static final int[] CAM4KVRATCMD = {2, 3, 4, 5, 6, 7, 0, 1};

    private static final int[] TIMELAPSEINTERAL_4K = {R.string.item_1s, R.string.item_2s,
            R.string.item_3s, R.string.item_5s, R.string.item_10s, R.string.item_30s,
            R.string.item_1min, R.string.item_2min, R.string.item_5min, R.string.item_10min,
            R.string.item_30min, R.string.item_60min};

    /**
     * The values are in label order only from 10s onward. The first four are permuted: 1s sends 3,
     * 2s sends 1, 3s sends 2 and 5s sends 0.
     */
    private static final int[] TIMELAPSEINTERALCMD_4K = {3, 1, 2, 0, 4, 5, 6, 7, 8, 9, 10, 11};

    private static final int[] CONTENT = {R.string.mode_shoot_internal_video,
            R.string.mode_shoot_internal_photo,
            R.string.mode_shoot_internal_time_lapse_photo,
            R.string.mode_shoot_internal_time_lapse_video};

    private static final int[] CAMVRES_9972 = {R.string.item_720P25, R.string.item_720P30,
            R.string.item_720P50, R.string.item_720P60, R.string.item_1080P25,
            R.string.item_1080P30};

    private static final int[] CAMVRESCMD_9972 = {2, 3, 4, 5, 0, 1};

    private static final int[] CAMVRES_9965 = {R.string.item_720P30, R.string.item_720P60,
            R.string.item_1080P30};

    /**
     * The order is not ascending, so 720P60 (index 1) sends 2 and 1080P30 (index 2) sends 1.
     */
    private static final int[] CAMVRESCMD_9965 = {0, 2, 1};

    /**
     * There are three rows, the same count as CAMVRES_9960. Row r lists the frame rates offered
     * for that resolution, and CAMVRESFLCMD_9960[r][i] is the value sent for entry i.
     */
    private static final int[][] CAMVRESFL_9960 = {
            {R.string.item_60, R.string.item_50, R.string.item_30, R.string.item_25},
            {R.string.item_60, R.string.item_50, R.string.item_48, R.string.item_30,
                    R.string.item_25},
            {R.string.item_120, R.string.item_100, R.string.item_60, R.string.item_50,
                    R.string.item_30, R.string.item_25}};

    private static final int[][] CAMVRESFLCMD_9960 = {{2, 4, 0, 1},
            {2, 4, 3, 0, 1}, {6, 5, 2, 4, 0, 1}};

    private static final int[] CAMVRES_9960 = {R.string.item_1080P,
            R.string.item_960P, R.string.item_720P};

    private static final int[] CAMVRESCMD_9960 = {0, 1, 2};

    private static final int[] TIMELAPSEINTERAL = {R.string.item_2s,
            R.string.item_3s, R.string.item_5s, R.string.item_10s, R.string.item_30s,
            R.string.item_1min, R.string.item_5min, R.string.item_10min,
            R.string.item_60min};

    private static final int[] TIMELAPSEINTERALCMD = {1, 2, 3, 4, 5, 6, 7, 8,
            9};

    private static final int[] TIMELAPSEINTERAL_9960 = {R.string.item_05s,
            R.string.item_1s, R.string.item_2s, R.string.item_3s, R.string.item_5s,
            R.string.item_10s, R.string.item_30s, R.string.item_1min};

    private static final int[] CAMPRES_TIMELAPSE = {R.string.item_12MP,
            R.string.item_8MP, R.string.item_5MP};
    private static final int[] CAMPRESCMD_TIMELAPSE = {0, 1, 2};

    /**
     * This array pairs index for index with TIMELAPSEINTERAL_9960. The first four entries are
     * permuted the same way as TIMELAPSEINTERALCMD_4K, so 0.5s sends 3 and 2s sends 2.
     */
    private static final int[] TIMELAPSEINTERALCMD_9960 = {3, 1, 2, 0, 4, 5,
            6, 7};

    private static final int[] CAMPRES = {R.string.item_12MP,
            R.string.item_8MP, R.string.item_5MP};
    private static final int[] CAMPRESCMD = {0, 1, 2};

    private static final int[] CAMPRES_9960 = {R.string.item_12MP,
            R.string.item_8MP, R.string.item_5MP};

    private static final int[] CAMPRESCMD_9960 = {0, 1, 2};

    private static final int[][] CAMBURST_9960 = {
            {R.string.item_5P1S, R.string.item_5P2S, R.string.item_10P1S},
            {R.string.item_5P1S, R.string.item_5P2S, R.string.item_5P5S,
                    R.string.item_10P1S, R.string.item_10P2S, R.string.item_10P5S},
            {R.string.item_5P1S, R.string.item_5P2S, R.string.item_5P5S,
                    R.string.item_10P1S, R.string.item_10P2S, R.string.item_10P5S,
                    R.string.item_20P1S, R.string.item_20P2S, R.string.item_30P1S}};

    private static final int[] CAMPRES_BURST = {R.string.item_12MP,
            R.string.item_8MP, R.string.item_5MP};
    private static final int[] CAMPRESCMD_BURST = {0, 1, 2};

    private static final int[][] CAMBURST_9960_2 = {
            {R.string.item_b_5P, R.string.item_b_10P},
            {R.string.item_b_5P, R.string.item_b_10P},
            {R.string.item_b_5P, R.string.item_b_10P, R.string.item_b_20P,
                    R.string.item_b_30P}};

    /**
     * The first two labels are 5P then 10P, but they send 1 then 0, so the value is not the label
     * index.
     */
    private static final int[][] CAMBURSTCMD_9960_2 = {{1, 0}, {1, 0}, {1, 0, 2, 3}};

    /**
     * This array is indexed as [row][burst count][interval]. Its rows have 2, 2 and 4 inner lists,
     * matching the row lengths of CAMBURST_9960_2, so the burst-count index chosen there selects
     * the interval list here. For example, row 2 with 20 photos offers only 1s and 2s.
     */
    private static final int[][][] CAMBURST_9960_3 = {
            {{R.string.item_1s, R.string.item_2s}, {R.string.item_1s}},
            {{R.string.item_1s, R.string.item_2s, R.string.item_5s},
                    {R.string.item_1s, R.string.item_2s, R.string.item_5s}},
            {{R.string.item_1s, R.string.item_2s, R.string.item_5s},
                    {R.string.item_1s, R.string.item_2s, R.string.item_5s},
                    {R.string.item_1s, R.string.item_2s},
                    {R.string.item_1s}}};

    /**
     * This array has the same shape as CAMBURST_9960_3, and each leaf is the value sent for the
     * interval at that position.
     */
    private static final int[][][] CAMBURSTCMD_9960_3 = {
            {{0, 1}, {0}}, {{0, 1, 2}, {0, 1, 2}},
            {{0, 1, 2}, {0, 1, 2}, {0, 1}, {0}}};

    private static final int[][] CAMBURSTCMD_9960 = {{2, 4, 0, 1},
            {2, 4, 3, 0, 1}, {6, 5, 2, 4, 0, 1}};

    private static final int[][] CAMBVRESCMD_9960 = {{3, 2, 0, 1},
            {8, 7, 6, 5, 4}, {14, 13, 12, 11, 10, 9}};

    private boolean isSetting = false;
    private boolean isStopStream = false;

    private boolean mRestartAppNow = false;
    private boolean isBack = true;
    private boolean isBurstBack = true;
    boolean isVideo = false;
    boolean isphoto = false;
    boolean isLapse = true;
    boolean isBurst = false;

    private boolean bFirstInit = false;
    private boolean bSyncTimeCalled = false;
    private boolean bFreshCamSettingFirst = false;
    private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;
    private int startStreamCount = 0;
    private boolean isRecording = false;
    String rtsp_addr = "";

    private enum ACTIVITY_STATE{
        RESUME,PAUSE
    }

    private int mType;

    private OptionsPickerView mOptionsPickerView;
    private VideoView mVideoView;

    private ImageView iv_back, iv_setting, iv_start, iv_recording, iv_switch_mode, iv_zoom, zoom_percent, tips_zoom, iv_zoom_now, zoom_all, iv_standby_shot;
    private ImageView iv_start_land, iv_recording_land, zoom_percent_land, zoom_all_land, iv_battery_status_land;

    private ViewGroup ll_cam_status_container, rl_cam_video_fun_land, ll_cam_status_container_land;

    private TabIcsIndicator icsindicator_land;

    private TextView tv_time_lapse_video;

    String ssid;

    private TextView TipString;

    private ViewGroup rl_cam_setting;
    private TextView tv_cam_setting;
    private TextView tv_cam_space, tv_cam_space_land;

    CameraActionManager manager;

    private ImageView iv_battery_status;

    private ViewGroup rl_wifi_video_container;

    private ViewGroup rl_videoview_container;

    private ViewGroup rl_title_container;

    private ViewGroup ll_stream;
    private ViewGroup videoview_container;
    private ViewGroup rl_zoom_container, rl_zoom_container_land;

    private ViewGroup rl_control;

    private ProgressDialog mDialog;

    private TempImageView iv_cam_file;

    private FFmpegNativeHelper mFFmpegHelper;

    private TextView tv_rec_time, tv_rec_time_land, tv_newshoot_speed;
    ViewGroup.MarginLayoutParams mlp_zoom_percent;
    ViewGroup.LayoutParams para_zoom_percent;
    private ViewGroup mode_container;
    private TextView tv_message_str, tv_message_land;
    boolean hasMeasure = false;
    LoadingDialog dialog_load;
    int width_zoom_percent;
    int height_zoom_percent;
    int width_zoom_all;
    int Height_zoom_all;
    int width_zoom_all_land;
    int Height_zoom_all_land;
    boolean isPopupDevInfo = true;
    BottomConfirmDialog1 bcd;
    boolean isSwitchmodeFirst;
    boolean isCardfull;
    boolean isVideoMode;
    int i_tag;
    int modeNum;
    Thread thread;

    @SuppressWarnings("unchecked")

    static class MyHandler extends HandlerInWeakRef {

        @SuppressWarnings({"rawtypes", "unchecked"})
        public MyHandler(HandlerInWeakRef.HandleMessageListener activity) {
            super(activity);
        }
    }

    ;

    /**
     * Cancelling any dialog that uses this listener drops every pending BossController command,
     * not only the one the dialog was waiting on.
     */
    private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            mBoss.cancelAllCommand();
        }
    };

    /**
     * This listener does nothing. Assigning it to a view makes the view swallow clicks without
     * triggering any action.
     */
    private View.OnClickListener nullLS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private View.OnClickListener IvBtnConShootClickListener = new View.OnClickListener() {
        // This count is kept across clicks because it lives in the listener. Only the Ghost S
        // branch resets it to 0 when a time-lapse starts.
        int times;

        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            // The storage checks run in a fixed order: card already full, then low space with a
            // warning dialog, then no card. The first one that matches stops the click, and no
            // shot is attempted.
            if (isCardFull()) {
                Toast.makeText(getActivity(), R.string.card_full, Toast.LENGTH_SHORT).show();
                return;
            } else if (checkCardFull()) {
                showMemCardFullWarning();
                return;
            } else if (checkCardEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.sdcard_is_null), Toast.LENGTH_SHORT).show();
                return;
            }
            // The branch depends on the exact model name string. A model not listed here makes the
            // click do nothing after the checks pass.
            if (mNewDeviceInfo.getModelName().equals("Compass") ||
                    mNewDeviceInfo.getModelName().equals("CompassB") ||
                    mNewDeviceInfo.getModelName().equals("X1")) {
                // On these models, shooting starts only after the user confirms in the dialog.
                // Choosing "no" leaves the camera and isTimelapse unchanged.
                AlertDialogHelper.showConfirmDialog(getActivity(), getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi),
                        getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi), getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isTimelapse = true;
                                mBoss.startRecordVideo(3);
                            }
                        }, getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                isTimelapse = true;
                times = 0;
                mRemoteCam.takePhotoTimelapse();
                // The sound and the status UI are updated right after the request is sent. They do
                // not wait for a reply from the camera.
                shootRecSound(1);
                conShootStatusStart(true);
            } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K") || mNewDeviceInfo.getModelName().equals("GHOST X")) {
                takeTimelapsePhoto(true);
                isLapse = true;
            }
        }
    };

    private View.OnClickListener IvBtnRecordStartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isWorking is set to true only after the full-card check passes, so a rejected click
            // leaves it unchanged.
            if (isCardFull()) {
                Toast.makeText(getActivity(), R.string.card_full, Toast.LENGTH_SHORT).show();
                return;
            } else {
                isWorking = true;
            }
            // Only mType 0 (video) and 3 (photo) act. Any other mode ignores the click.
            switch (mType) {
                // video mode
                case 0:
                    // onPreClick runs before the card checks, so it runs even when the checks go
                    // on to reject the recording. The photo branch does not call it.
                    onPreClick(v);
                    if (checkCardFull()) {
                        showMemCardFullWarning();
                        return;
                    } else if (checkCardEmpty()) {
                        Toast.makeText(getActivity(), getString(R.string.sdcard_is_null), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    isTimelapse = false;
                    // The screenshot is grabbed before startRecord, and only while the stream is
                    // playing. If nothing is playing, recodeBm keeps its previous value.
                    if (mVideoView.isPlaying())
                        recodeBm = mVideoView.getScreenShot();
                    mRemoteCam.startRecord();
                    break;
                // photo mode
                case 3:
                    if (checkCardFull()) {
                        showMemCardFullWarning();
                        return;
                    } else if (checkCardEmpty()) {
                        Toast.makeText(getActivity(), getString(R.string.sdcard_is_null), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Compass, CompassB and X1 go through the same confirm dialog as the
                    // continuous shooting path, but the value passed to startRecordVideo is
                    // different here.
                    if (mNewDeviceInfo.getModelName().equals("Compass") ||
                            mNewDeviceInfo.getModelName().equals("CompassB") ||
                            mNewDeviceInfo.getModelName().equals("X1")) {
                        AlertDialogHelper.showConfirmDialog(getActivity(), getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi),
                                getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi), getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isTimelapse = true;
                                        mBoss.startRecordVideo(4);
                                    }
                                }, getString(R.string.no), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                    } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                        isTimelapse = true;
                        // For Ghost S, the shutter sound plays before the takePhoto request is
                        // sent.
                        shootRecSound(1);
                        mRemoteCam.takePhoto();
                    } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K") ||
                            mNewDeviceInfo.getModelName().equals("GHOST X")) {
                        // GHOST 4K and GHOST X handle the photo button as a burst through
                        // takeBurstPhoto, not through a single takePhoto.
                        takeBurstPhoto(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
