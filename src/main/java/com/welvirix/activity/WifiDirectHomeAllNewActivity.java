/*
 * Controls a Wi-Fi connected camera from one screen: a Vitamio VideoView plays the camera's TCP
 * stream, while RemoteCam and BossController carry capture, recording, mode and setting commands.
 * Camera replies arrive through onChannelEvent and the ReceiverAdapter, become messages for
 * mHandler and are handled in handleMessage; a second Handler, handler, runs stream reloads,
 * zoom-bar updates and capture-finish steps. camMode comes from the SSID in onCreate and the model
 * name from device info, and together they choose the tabs, the picker arrays and the setting
 * label. onResume starts the session and asks for device info, whose reply requests the device
 * status.
 */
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
import java.util.ArrayList;
import com.midenor.boss.ctrl.BossListener;
import java.util.Date;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.CompoundButton;
import com.welvirix.dialog.BottomConfirmDialog;
import com.welvirix.util.PreferenceUtil;
import com.midenor.boss.model.CloudRegInfo;
import com.midenor.util.ApiCompatible;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import io.vov.vitamio.MediaPlayer;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.WelvirixSwitchtoCloudDialog;
import com.welvirix.util.ActivityUtil;
import com.midenor.boss.model.CamFile;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.midenor.middleware.model.LatestMedia;
import com.midenor.middleware.model.StreamConfig;
import java.io.File;
import java.util.List;
import com.welvirix.util.TaskUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.util.StringUtil2;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import com.welvirix.upgrade.UpdateCheckerNew;
import java.text.DecimalFormat;
import java.util.Locale;
import android.view.MotionEvent;
import android.app.Activity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import io.vov.vitamio.ThumbnailUtils;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Activity that drives a Wi-Fi connected camera: its capture, recording and
 * timelapse controls, and the camera setting pickers.
 */
/**
 * This Activity makes the display of the WiFi Direct connected camera work.
 */
public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity
                implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener,
                VideoView.Zoomlistener{

    /**
     * Gates modeZoomListener: mode swipes are ignored while false. It is cleared when a recording,
     * timelapse or burst starts (MSG_START_RECORD, takeTimelapsePhoto, takeBurstPhoto) and set
     * again when a capture-complete event arrives or setBtnLS rebinds a tab.
     */
    boolean isWorking = true;

	//拍照时的图片，用于显示错开的效果
    private Bitmap Screenshot;
    /**
     * Frame grabbed from the live view when recording starts; the recording-complete event (4172)
     * passes it to showAnim so the file thumbnail shows the start of the clip.
     */
    private Bitmap recodeBm;
    /**
     * Log tag string; most log calls in this class repeat the literal instead of using this
     * constant.
     */
    private static final String TAG = "WifiDirectHomeAllNewActivity";
    /**
     * Command channel to the camera, taken from the application object in onCreate. Nearly every
     * control path sends through it, and event replies come back via onChannelEvent.
     */
    RemoteCam mRemoteCam;
    protected ViewGroup mContentView;
    /**
     * Full-screen overlay for the loading and status text. setMessageStr shows or hides it
     * together with the standby snapshot, and a tab change in TABLS hides it.
     */
    private ViewGroup fl_blur_container;//模糊遮罩层
    /**
     * Landscape counterpart of videoview_container: the overlay with the timelapsing or bursting
     * text. Each capture path shows or hides the one that matches the current orientation.
     */
    private ViewGroup fl_blur_container_land;
    private ViewGroup fl_fun_container;
    /**
     * Overlay shown for capture mode 4 and for tab 4 in switchMode. It gets nullLS in initWidget
     * and, in tab 4, a touch listener that consumes every touch, so the controls beneath cannot be
     * used.
     */
    private ViewGroup fl_bur_container_setting;
    /**
     * Shown by setRecordUI when recording starts and the stored status reports video_res 4 or 5;
     * in that case the live stream is also paused.
     */
    private ViewGroup fl_low_light_container;
    // 模式
    private TabIcsIndicator icsindicator;
    private ViewGroup tabicsindicator_land;

    /**
     * These two are used only by disconnectWifi and getNetworkId.
     */
    private WifiManager mWifiManager;
    private WifiInfo mWifiInfo;

    private FragmentWifiCamVideoAndCapture mCurrentFragment;

    /**
     * Queue for camera events and timers: onChannelEvent posts every event type except 49 here,
     * and the MSG_* constants below 0x100–0x114 are scheduled on it. Its messages are the ones
     * switched on in handleMessage(Message).
     */
    private MyHandler mHandler;

    /**
     * Second command path, built in onCreate with mMWReceiverAdapter as its callback target. Used
     * for startRecordVideo, startCapture, switchWifiMode, setGenDate and cancelAllCommand.
     */
    private BossController mBoss;

    /**
     * Step counter for the chained setting runnables in the picker listener: each run sends the
     * setting that matches the current count, then increments it.
     */
    private int sendCMDTimes;
    /**
     * Last command value picked in the settings picker. setCamSetting stores it into
     * mAllCurrentSettings and shows its label, either directly or when MSG_SET_SETTING or
     * onSetCameraSetting1 arrives with isItemSelect set.
     */
    private int camCmd;
    /**
     * Second and third command values of a multi-column pick (frame rate, capture rate, interval,
     * duration), read by setCamSetting for the label.
     */
    private int camCmd2;
    private int camCmd3;
    /**
     * One of the CAM_MODE_* values, chosen from the SSID in onCreate. It decides the tab texts,
     * which tab indexes TABLS accepts, and how the video picker and its selection listener behave.
     */
    private int camMode;

    /**
     * The CAM_MODE_* values are only compared for equality, so the gap before 12 has no effect.
     */
    private static final int CAM_MODE_COMPASS = 0;
    private static final int CAM_MODE_GHOST = 1;
    private static final int CAM_MODE_X1 = 2;
    private static final int CAM_MODE_GHOST4K = 3;
    private static final int CAM_MODE_GHOSTX = 12;
    /**
     * Request code for the camera settings activity; onActivityResult reacts only to this code
     * with RESULT_OK.
     */
    public static final int CAM_SETTING_RESULT = 0x112;
    private int mResVideo = 0;
    private int mResPhoto = 0;
    /**
     * Battery value from the device status or from event 4135; freshIvBattery maps it to an icon
     * level with thresholds that depend on the model.
     */
    private int mBatValue = 0;
    /**
     * Free card space as text, treated as kilobytes: freshTvSD and isCardFull multiply it by 1024
     * to get bytes. An empty string means no card value, and isCardFull then reports not full.
     */
    private String SDString = "";
    /**
     * Seconds shown on the recording timer. updateVideoRecTimelapse stores each value shown here,
     * and each MSG_UPDATE_TIMELAPSE tick shows this value plus one.
     */
    private int mTimelapse = 0;

    /**
     * Handled by asking Boss for the camera update status; onDestroy removes any pending copy.
     */
    private static final int MSG_GET_CAMERA_UPDATE_STATUS = 0x100;

    private int indicatorHeight = 0;
    /**
     * True while a photo timelapse, burst or confirmed timelapse-video start is in progress. The
     * stop button uses it to choose between stopping photos and stopping a recording, RELOADRTSP
     * skips the reload while it is set, and onStartRecordVideo uses it to pick the reconnect path.
     */
    private boolean isTimelapse = false;
    /**
     * Set after every picker selection so a later setting reply applies camCmd to the label.
     * switchMode clears it for tabs 2 and 3.
     */
    private boolean isItemSelect = false;
    /**
     * These three start as empty objects so the first reads do not find null before the camera
     * answers; they are replaced by the MSG_GET_ALL_SETTINGS, MSG_GET_DEVICE_STATUS and
     * MSG_GET_DEVINFO replies.
     */
    private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();
    private DeviceStatus mDeviceStatus = new DeviceStatus();
    private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();

    /**
     * Message codes for the second Handler, handler, not for mHandler; both handlers switch on
     * their own code sets.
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
     * Message codes for mHandler and handleMessage(Message).
     */
    private static final int MSG_DELAY_REFRESH_STREAM = 0x101;
    private static final int MSG_GET_RECORD_STATUS = 0x102;
    private static final int MSG_FADEOUT_MAINUI = 0x103;
    private static final int MSG_DELAY_DISMISS_DIALOG = 0x104;
    private static final int MSG_UPDATE_TIMELAPSE = 0x105;
    /**
     * MSG_START_REC and MSG_STOP_REC have no case in handleMessage; recording start and stop
     * arrive as RemoteCam.MSG_START_RECORD and MSG_STOP_RECORD.
     */
    private static final int MSG_START_REC = 0x106;
    private static final int MSG_STOP_REC = 0x107;
    private static final int MSG_SET_CAMESTATUS_UI = 0x108;

    private static final int DELAY_AFTER_LOAD_STREAM = 1 * 1000;

    /**
     * Live streaming timeout: 3s.
     */
    private static final int DELAY_REFRESH_STREAM_TIMEOUT = 3 * 1000;

    /**
     * Delay before mDialog is dismissed after onStartRecordVideo takes its non-reconnect path.
     */
    private static final int DELAY_DISSMISS_DIALOG_TIMEOUT = 2 * 1000;

    /**
     * MainUI appears to fade out timeout: 7s.
     */
    private static final int FADEOUT_MAIN_UI_TIMEOUT = 7 * 1000;
    /**
     * TimeLapse interval: 1s
     */
    private static final int TIMELAPSE_INTERNAL = 1 * 1000;

    /**
     * Set in onCreate and cleared the first time a registration error dialog is built, so that
     * dialog appears at most once per activity instance.
     */
    private boolean bShowCamLoginFailWarnning;

    private static final int SETTING_VIDO = 0x109;
    private static final int SETTING_CAPTURE = 0x110;
    private static final int SETTING_TIMELAPSE = 0x111;
    /**
     * Public codes for mHandler: MSG_TO_GET_CAM_INFO is posted one second after each resume,
     * MSG_TO_UPDATE_PREVIEW one second after the stream first grows in onPrepared.
     */
    public static final int MSG_TO_GET_CAM_INFO = 0x113;
    public static final int MSG_TO_UPDATE_PREVIEW = 0x114;

    /**
     * Each label array here pairs with the *CMD array of the same prefix by index: the picker
     * position chosen in the label array is sent as the value at that same position in the CMD
     * array. For example, picking the second entry of CAMV4KRES (4K UHD) sends CAMV4KRESCMD[1],
     * which is 3.
     */
    // 滑动条目定义 GHOST 4K / GHOST X
    private static final int[] CAMV4KRES = {R.string.item_4K, R.string.item_4KUHD, R.string.item_2_7K,
            R.string.item_1080P, R.string.item_720P, R.string.item_WVGA};
    /**
     * The values are not in label order, so reordering either array alone changes what the camera
     * receives. Edit both arrays together.
     */
    //video 4k 分辨率command
    private static final int[] CAMV4KRESCMD = {2, 3, 4, 5, 0, 1};

    // video 4k 帧率定义
    private static final int[] CAM4KVRAT = {R.string.item_24, R.string.item_25, R.string.item_30,
            R.string.item_50, R.string.item_60, R.string.item_100, R.string.item_120, R.string.item_240};

    /**
     * The *NEW frame-rate tables hold one row per CAMV4KRES resolution. The picker code uses the
     * flat CAM4KVRAT and CAM4KVRATCMD arrays instead.
     */
    private static final int[][] CAM4KVRATNEW = {{R.string.item_24, R.string.item_25},
            {R.string.item_24, R.string.item_25, R.string.item_30},
            {R.string.item_24, R.string.item_25, R.string.item_30, R.string.item_60},
            {R.string.item_24, R.string.item_25, R.string.item_30, R.string.item_50, R.string.item_100, R.string.item_120},
            {R.string.item_25, R.string.item_30, R.string.item_48, R.string.item_50, R.string.item_60, R.string.item_100, R.string.item_120, R.string.item_200, R.string.item_240},
            {R.string.item_25, R.string.item_30, R.string.item_100, R.string.item_120, R.string.item_200, R.string.item_240}};

    private static final int[][] CAM4KVRATCMDNEW = {{0, 1}, {0, 1, 2}, {0, 1, 2, 5},
            {0, 1, 2, 4, 5, 6, 7}, {1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 2, 6, 7, 8, 9}};

    // video 4k 帧率定义command
    private static final int[] CAM4KVRATCMD = {2, 3, 4, 5, 6, 7, 0, 1};

    // 延时拍摄间隔定义
    private static final int[] TIMELAPSEINTERAL_4K = {R.string.item_1s, R.string.item_2s,
            R.string.item_3s, R.string.item_5s, R.string.item_10s, R.string.item_30s,
            R.string.item_1min, R.string.item_2min, R.string.item_5min, R.string.item_10min,
            R.string.item_30min, R.string.item_60min};

    /**
     * The values are in label order only from 10s onward. The first four are permuted: 1s sends 3,
     * 2s sends 1, 3s sends 2 and 5s sends 0.
     */
    // 延时拍摄间隔定义Command
    private static final int[] TIMELAPSEINTERALCMD_4K = {3, 1, 2, 0, 4, 5, 6, 7, 8, 9, 10, 11};

    /**
     * Page titles for CamFunAdapter. Its getCount returns the length, four, and getPageTitle wraps
     * any position with modulo.
     */
    private static final int[] CONTENT = {R.string.mode_shoot_internal_video,
            R.string.mode_shoot_internal_photo,
            R.string.mode_shoot_internal_time_lapse_photo,
            R.string.mode_shoot_internal_time_lapse_video};

    //camvres of Compass 9972
    private static final int[] CAMVRES_9972 = {R.string.item_720P25, R.string.item_720P30,
            R.string.item_720P50, R.string.item_720P60, R.string.item_1080P25,
            R.string.item_1080P30};

    //camvres of Compass Command 9972
    private static final int[] CAMVRESCMD_9972 = {2, 3, 4, 5, 0, 1};

    //camvres of x1 9965
    private static final int[] CAMVRES_9965 = {R.string.item_720P30, R.string.item_720P60,
            R.string.item_1080P30};

    /**
     * Pairs with CAMVRES_9965: picking the second label (720P60) sends 2 and the third (1080P30)
     * sends 1. setCamSetting's matching branch maps 1 to "1080p 30fps" and 2 to "720p 60fps".
     */
    private static final int[] CAMVRESCMD_9965 = {0, 2, 1};

    /**
     * Frame-rate labels per resolution, row i belonging to CAMVRES_9960[i]: 4 rates for 1080P, 5
     * for 960P and 6 for 720P. CAMVRESFLCMD_9960 and CAMBVRESCMD_9960 have rows of the same
     * lengths, and the picker links its second column to the chosen row.
     */
    private static final int[][] CAMVRESFL_9960 = {
            {R.string.item_60, R.string.item_50, R.string.item_30, R.string.item_25},
            {R.string.item_60, R.string.item_50, R.string.item_48, R.string.item_30,
                    R.string.item_25},
            {R.string.item_120, R.string.item_100, R.string.item_60, R.string.item_50,
                    R.string.item_30, R.string.item_25}};

    // camvres ghost s frame rate Command per resolution
    private static final int[][] CAMVRESFLCMD_9960 = {{2, 4, 0, 1},
            {2, 4, 3, 0, 1}, {6, 5, 2, 4, 0, 1}};

    //camvres of GHOST S
    private static final int[] CAMVRES_9960 = {R.string.item_1080P,
            R.string.item_960P, R.string.item_720P};

    //camvres of GHOST S command
    private static final int[] CAMVRESCMD_9960 = {0, 1, 2};

    // 延时拍摄间隔定义
    private static final int[] TIMELAPSEINTERAL = {R.string.item_2s,
            R.string.item_3s, R.string.item_5s, R.string.item_10s, R.string.item_30s,
            R.string.item_1min, R.string.item_5min, R.string.item_10min,
            R.string.item_60min};

    // 延时拍摄间隔定义Command
    private static final int[] TIMELAPSEINTERALCMD = {1, 2, 3, 4, 5, 6, 7, 8,
            9};

    //TIMELAPSEINTERAL of GHOST S 9960
    private static final int[] TIMELAPSEINTERAL_9960 = {R.string.item_05s,
            R.string.item_1s, R.string.item_2s, R.string.item_3s, R.string.item_5s,
            R.string.item_10s, R.string.item_30s, R.string.item_1min};

    //camres of GHOST S 延时拍摄
    private static final int[] CAMPRES_TIMELAPSE = {R.string.item_12MP,
            R.string.item_8MP, R.string.item_5MP};
    /**
     * Values for the timelapse_resolution setting; equal to the picker position, so picking 8MP
     * (position 1) sends 1.
     */
    private static final int[] CAMPRESCMD_TIMELAPSE = {0, 1, 2};

    /**
     * This array pairs index for index with TIMELAPSEINTERAL_9960. The first four entries are
     * permuted the same way as TIMELAPSEINTERALCMD_4K, so 0.5s sends 3 and 2s sends 2.
     */
    //TIMELAPSEINTERAL of GHOST S command
    private static final int[] TIMELAPSEINTERALCMD_9960 = {3, 1, 2, 0, 4, 5,
            6, 7};

    //camres of Compass / x1
    private static final int[] CAMPRES = {R.string.item_12MP,
            R.string.item_8MP, R.string.item_5MP};
    /**
     * Value sent for photo_size by every model in the selection listener, even when the labels
     * came from CAMPRES_9960; the value always equals the picked position.
     */
    private static final int[] CAMPRESCMD = {0, 1, 2};

    //camres of GHOST S / GHOST 4K / GHOST X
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

    //camres of GHOST S 连拍
    private static final int[] CAMPRES_BURST = {R.string.item_12MP,
            R.string.item_8MP, R.string.item_5MP};
    /**
     * Value sent first, as burst_resolution, in the three-step burst setting chain; equal to the
     * picked position.
     */
    private static final int[] CAMPRESCMD_BURST = {0, 1, 2};

    // 连拍速率定义
    private static final int[][] CAMBURST_9960_2 = {
            {R.string.item_b_5P, R.string.item_b_10P},
            {R.string.item_b_5P, R.string.item_b_10P},
            {R.string.item_b_5P, R.string.item_b_10P, R.string.item_b_20P,
                    R.string.item_b_30P}};

    /**
     * The first two labels are 5P then 10P, but they send 1 then 0, so the value is not the label
     * index.
     */
    // 连拍速率定义 Command
    private static final int[][] CAMBURSTCMD_9960_2 = {{1, 0}, {1, 0}, {1, 0, 2, 3}};

    /**
     * Third picker column for bursts, indexed [resolution][capture rate]. For example [2][2], the
     * 20P rate at the third resolution, offers only 1s and 2s, and [2][3] offers only 1s.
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
     * Same shape as CAMBURST_9960_3, and each value equals its position, so the sent
     * burst_duration is the picked third-column index; the picker also opens at
     * getBurst_duration() used directly as a position.
     */
    private static final int[][][] CAMBURSTCMD_9960_3 = {
            {{0, 1}, {0}}, {{0, 1, 2}, {0, 1, 2}},
            {{0, 1, 2}, {0, 1, 2}, {0, 1}, {0}}};

    private static final int[][] CAMBURSTCMD_9960 = {{2, 4, 0, 1},
            {2, 4, 3, 0, 1}, {6, 5, 2, 4, 0, 1}};

    /**
     * Single video_res value for a resolution and frame-rate pick, indexed like CAMVRESFL_9960.
     * For example 960P (row 1) at 48 fps (position 2) sends 6, and 1080P at 30 fps (row 0,
     * position 2) sends 0.
     */
    private static final int[][] CAMBVRESCMD_9960 = {{3, 2, 0, 1},
            {8, 7, 6, 5, 4}, {14, 13, 12, 11, 10, 9}};

    /**
     * Set from the settings-activity result and cleared when a full settings reply has been shown.
     */
    private boolean isSetting = false;
    /**
     * True after stopRTSPStream. startRTSPStream then sets the stream source again after 4 s
     * instead of resuming, and that delayed step clears it.
     */
    private boolean isStopStream = false;

    /**
     * Set when the back dialog sends the user to the system Wi-Fi settings; onResume then stops
     * the session and restarts the app.
     */
    private boolean mRestartAppNow = false;
    private boolean isBack = true;
    /**
     * True from a burst start until event 4160 reports it finished. While it is true RELOADRTSP
     * does not reload, and STOP_BURST_PHOTO restores the controls only while it is true.
     */
    private boolean isBurstBack = true;
    boolean isVideo = false;
    boolean isphoto = false;
    boolean isLapse = true;//是否开始间隔拍摄的计时。
    boolean isBurst = false;

    /**
     * True only until the first device-info reply has been processed, so the firmware check in
     * initDirectCamInfo runs once per instance.
     */
    private boolean bFirstInit = false;
    /**
     * Makes MSG_TO_GET_CAM_INFO send the phone's time to the camera only on its first run.
     */
    private boolean bSyncTimeCalled = false;
    /**
     * Set by disappeared when the stream is not playing yet; onPrepared then posts
     * MSG_TO_UPDATE_PREVIEW, which finishes the first UI setup and clears it.
     */
    private boolean bFreshCamSettingFirst = false;
    /**
     * RESUME or PAUSE, set in onResume and onPause. startRTSPStream, its delayed source reset,
     * buffering auto-start and status updates all do nothing while PAUSE.
     */
    private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;
    private int startStreamCount = 0;
    private boolean isRecording = false;
    String rtsp_addr = "";

    /**
     * Two-state lifecycle flag; only the resume and pause transitions are tracked.
     */
    private enum ACTIVITY_STATE{
        RESUME,PAUSE
    }

    /**
     * Index of the selected capture tab, 0 to 4. setCamSetting and freshCamSetting turn 4 into 3,
     * and the settings picker, the selection listener and the label code all branch on it.
     */
    private int mType;// 相机模式参数

    /**
     * Rebuilt on every click of rl_cam_setting, so its columns always match the current tab and
     * model.
     */
    private OptionsPickerView mOptionsPickerView;
    private VideoView mVideoView;

	//竖屏的icon
    //摄像中的控件
    private ImageView iv_back, iv_setting, iv_start, iv_recording, iv_switch_mode, iv_zoom, zoom_percent, tips_zoom, iv_zoom_now, zoom_all, iv_standby_shot;
    /**
     * Landscape counterparts of the portrait controls; most state changes set both, and
     * onConfigurationChanged copies visibility between the two sets.
     */
    private ImageView iv_start_land, iv_recording_land, zoom_percent_land, zoom_all_land, iv_battery_status_land;

    private ViewGroup ll_cam_status_container, rl_cam_video_fun_land, ll_cam_status_container_land;

	//横屏的icon
    private TabIcsIndicator icsindicator_land;

    private TextView tv_time_lapse_video;

    String ssid;

    private TextView TipString;

    private ViewGroup rl_cam_setting;
    private TextView tv_cam_setting;// 相机设置参数
    private TextView tv_cam_space, tv_cam_space_land;

    CameraActionManager manager;

    private ImageView iv_battery_status;

    private ViewGroup rl_wifi_video_container;

    private ViewGroup rl_videoview_container;

    private ViewGroup rl_title_container;

    private ViewGroup ll_stream;
	//视频view的两个父布局
    private ViewGroup videoview_container;
    private ViewGroup rl_zoom_container, rl_zoom_container_land;

    private ViewGroup rl_control;

    private ProgressDialog mDialog;

    private TempImageView iv_cam_file;

    private FFmpegNativeHelper mFFmpegHelper;

    private TextView tv_rec_time, tv_rec_time_land, tv_newshoot_speed;
    /**
     * Layout params reused by the ZOOM message and getZoompercentWidth to size and place the zoom
     * fill bar.
     */
    ViewGroup.MarginLayoutParams mlp_zoom_percent;
    ViewGroup.LayoutParams para_zoom_percent;
    private ViewGroup mode_container;
    // 通知信息
    private TextView tv_message_str, tv_message_land;
    boolean hasMeasure = false;
    /**
     * Loading dialog created by RELOADRTSP_OTHER; closed by message 100000 once playback runs, or
     * by the buffering listener for module strings outside its list.
     */
    LoadingDialog dialog_load;
    /**
     * Natural size of the fill bar, measured by getZoompercentWidth; ZOOM steps it in fifths.
     */
    int width_zoom_percent;
    int height_zoom_percent;
    /**
     * Size of the full zoom track in portrait and landscape, read once by the global layout
     * listeners in initWidget.
     */
    int width_zoom_all;
    int Height_zoom_all;
    int width_zoom_all_land;
    int Height_zoom_all_land;
    /**
     * When true, initDirectCamInfo registers the connected module with UpdateCheckerNew.
     */
    boolean isPopupDevInfo = true;
    /**
     * Firmware upgrade dialog; onPause dismisses it if it exists.
     */
    BottomConfirmDialog1 bcd;
    /**
     * Makes the first setIndicator call after a resume skip the mode icon animation.
     */
    boolean isSwitchmodeFirst;
    boolean isCardfull;
    /**
     * True only when the SSID contains one of the two 4K model names; the pinch and touch zoom
     * handlers do nothing otherwise.
     */
    boolean isVideoMode;
    /**
     * Intent extra "Tag_", -1 when absent; the firmware prompt is offered only when it is -1.
     */
    int i_tag;
    int modeNum;
    /**
     * Last thread made by getThread, kept so the next call can interrupt it.
     */
    Thread thread;

    /**
     * MyHandler adds nothing to HandlerInWeakRef; onCreate builds it with this activity as the
     * HandleMessageListener.
     */
    @SuppressWarnings("unchecked")

    static class MyHandler extends HandlerInWeakRef {

        @SuppressWarnings({"rawtypes", "unchecked"})
        public MyHandler(HandlerInWeakRef.HandleMessageListener activity) {
            super(activity);
        }
    }

    ;

    /**
     * Cancelling the progress dialog also cancels every pending Boss command.
     */
    private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            mBoss.cancelAllCommand();
        }
    };

    /**
     * Empty listener put on the overlays; setting a click listener makes the view clickable, so
     * taps on the overlay are consumed instead of reaching the controls below.
     */
    private View.OnClickListener nullLS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Start-button handler for tab 2, bound by setBtnLS(2).
     */
    private View.OnClickListener IvBtnConShootClickListener = new View.OnClickListener() {
        int times;

        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            // Three space checks run in order: isCardFull uses SDString and a 400 MB limit,
            // checkCardFull uses the status's available value and a 50 MB limit, and
            // checkCardEmpty refuses an empty or zero value. The first match blocks the start.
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
            // These three model names need a confirmation first; confirming sets isTimelapse and
            // starts through Boss with argument 3, and onStartRecordVideo then sees isTimelapse
            // when the reply comes.
            if (mNewDeviceInfo.getModelName().equals("Compass") ||
                    mNewDeviceInfo.getModelName().equals("CompassB") ||
                    mNewDeviceInfo.getModelName().equals("X1")) {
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
                // This model starts the photo timelapse directly over RemoteCam and switches the
                // buttons to the in-progress state at once, without waiting for a reply.
                isTimelapse = true;
                times = 0;
                mRemoteCam.takePhotoTimelapse();
                shootRecSound(1);
                conShootStatusStart(true);
            } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K") || mNewDeviceInfo.getModelName().equals("GHOST X")) {
                // The 4K models go through takeTimelapsePhoto(true), which grabs a frame, sends
                // takePhoto and shows the timelapsing overlay.
                takeTimelapsePhoto(true);
                isLapse = true;
            }
        }
    };

    /**
     * Start-button handler for tabs 0 and 3, bound by setBtnLS; other mType values do nothing.
     */
    private View.OnClickListener IvBtnRecordStartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The 400 MB check comes before the tab switch, so it applies to both tabs; the other
            // two checks follow inside each case.
            if (isCardFull()) {
                Toast.makeText(getActivity(), R.string.card_full, Toast.LENGTH_SHORT).show();
                return;
            } else {
                isWorking = true;
            }
            switch (mType) {
                // video mode
                case 0:
                    // onPreClick pushes the next MSG_GET_RECORD_STATUS back by 5 s and drops any
                    // pending MSG_FADEOUT_MAINUI.
                    onPreClick(v);
                    if (checkCardFull()) {
                        showMemCardFullWarning();
                        return;
                    } else if (checkCardEmpty()) {
                        Toast.makeText(getActivity(), getString(R.string.sdcard_is_null), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    isTimelapse = false;
                    // The frame is kept in recodeBm so the recording-complete event can show it as
                    // the file thumbnail.
                    if (mVideoView.isPlaying())
                        recodeBm = mVideoView.getScreenShot();
                    // The UI only switches to recording when RemoteCam.MSG_START_RECORD arrives in
                    // handleMessage, which calls startREC.
                    mRemoteCam.startRecord();
                    break;
                // photo mode
                case 3:
                    // Tab 3 runs the burst path for each model, with the same space checks as tab
                    // 0.
                    if (checkCardFull()) {
                        showMemCardFullWarning();
                        return;
                    } else if (checkCardEmpty()) {
                        Toast.makeText(getActivity(), getString(R.string.sdcard_is_null), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Same confirm-then-Boss path as the tab 2 handler, with argument 4 instead of
                    // 3.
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
                        // This model takes the burst with a single takePhoto and plays the start
                        // sound; the overlay is not shown here.
                        isTimelapse = true;
                        shootRecSound(1);
                        mRemoteCam.takePhoto();
                    } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K") ||
                            mNewDeviceInfo.getModelName().equals("GHOST X")) {
                        // takeBurstPhoto(true) grabs a frame, sends takePhoto, shows the bursting
                        // overlay and disables the start buttons until event 4160.
                        takeBurstPhoto(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Click handler for rl_cam_setting. It fills label lists from the model's arrays, turns the
     * camera's current setting values back into picker positions, opens the picker, and leaves
     * sending to mMode9960OnOptionsSelectListener.
     */
    private View.OnClickListener camMode9960SettingLS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mOptionsPickerView = new OptionsPickerView(getActivity());
            ArrayList optionList = new ArrayList();    //一级选项
            ArrayList optionList1 = new ArrayList();  //二级选项
            ArrayList optionList11 = new ArrayList();
            ArrayList optionList2 = new ArrayList();  //三级选项
            ArrayList optionList21 = new ArrayList();
            ArrayList optionList31 = new ArrayList();
            // Before device info arrives the model name is null, so it is filled from SSID
            // substrings; an SSID that matches none of them leaves it null.
            if(  mNewDeviceInfo.getModelName()==null) {
                if( ssid.contains("Compass") ||  ssid.contains("CompassB")){
                    mNewDeviceInfo.setModelName("Compass");

                }else if(ssid.contains("X1")){
                    mNewDeviceInfo.setModelName("X1");

                }else if(ssid.contains("Ghost S")){
                    mNewDeviceInfo.setModelName("Ghost S");

                }else  if(ssid.contains("GHOST 4K")){
                    mNewDeviceInfo.setModelName("GHOST 4K");

                }else  if(ssid.contains("GHOST X")){
                    mNewDeviceInfo.setModelName("GHOST X");
                }
            }

            switch (mType) {
                case 0: // video
                    // Both positions start at 0, so the picker opens at its first entry when a
                    // reverse lookup finds no match.
                    int vres = 0;
                    int vf =0;
                    if(mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")  ){
                        for (int tmp : CAMVRES_9972) {
                            optionList.add(getResources().getString(tmp));
                        }

                        // Reverse lookup from command value to picker position. For example, a
                        // stored value of 0 is found at index 4 of CAMVRES CMD_9972, so the picker
                        // opens on the item_1080P25 label.
                        vres = mAllCurrentSettings.getVideo_resolution();
                        for (int i = 0; i < CAMVRESCMD_9972.length; i++) {
                            if (vres == CAMVRESCMD_9972[i]) {
                                vres = i;
                                break;
                            }
                        }
                        mOptionsPickerView.setPicker(optionList);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setSelectOptions(vres);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();

                    }else if(mNewDeviceInfo.getModelName().equals("X1")){
                        for (int tmp : CAMVRES_9965) {
                            optionList.add(getResources().getString(tmp));
                        }

                        mOptionsPickerView.setPicker(optionList);
                        mOptionsPickerView.setCyclic(false);
                        // This branch uses the stored resolution value directly as the picker
                        // position.
                        mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getVideo_resolution());
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    }else if(mNewDeviceInfo.getModelName().equals("Ghost S")){
                        // One frame-rate row per resolution; the rows differ in length, 4, 5 and 6
                        // entries.
                        for(int i =0; i< CAMVRESFL_9960.length; i++) {
                            optionList11 = new ArrayList();
                            for (int j = 0; j < CAMVRESFL_9960[i].length; j++){
                                optionList11.add(getResources().getString(CAMVRESFL_9960[i][j]));
                            }
                            optionList1.add(optionList11);
                        }

                        // Within this branch the model name is already the one matched above, so
                        // only the camMode test can add resolution labels and set vres and vf.
                        if(mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")  ) {
                            for (int tmp : CAMVRES_9972) {
                                optionList.add(getResources().getString(tmp));
                            }
                        }else if(mNewDeviceInfo.getModelName().equals("X1")){
                            for (int tmp : CAMVRES_9965) {
                                optionList.add(getResources().getString(tmp));
                            }
                        }else if(camMode == CAM_MODE_GHOST) { // video
                            vres = mAllCurrentSettings.getVideo_resolution();
                            for (int tmp : CAMVRES_9960) {
                                optionList.add(getResources().getString(tmp));
                            }
                            for (int i = 0; i < CAMVRESCMD_9960.length; i++) {
                                if (vres == CAMVRESCMD_9960[i]) {
                                    vres = i;
                                    break;
                                }
                            }

                            // Example: stored resolution 1 and frame rate 3 give vres 1, then 3 is
                            // found at index 2 of CAMVRESFLCMD_9960[1], so vf is 2 and the picker
                            // opens on 960P at 48 fps.
                            vf = mAllCurrentSettings.getVideo_frame_rate();

                            for (int i = 0; i < CAMVRESFLCMD_9960[vres].length; i++) {
                                if (vf == CAMVRESFLCMD_9960[vres][i]) {
                                    vf = i;
                                    break;
                                }
                            }

                        }
                        // Passing true links the columns, so the second column shows the row for
                        // the chosen resolution.
                        mOptionsPickerView.setPicker(optionList, optionList1,true);
                        mOptionsPickerView.setSelectOptions(vres, vf);
                        mOptionsPickerView.setCyclic(false, false, false);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();

                    }else  if(mNewDeviceInfo.getModelName().equals("GHOST 4K")|| mNewDeviceInfo.getModelName().equals("GHOST X")){

                        for (int tmp : CAMV4KRES) {
                            optionList.add(getResources().getString(tmp));
                        }

                        // The resolution position is the index holding command 0, which is 4 (the
                        // item_720P label); the camera's stored resolution is not looked up here.
                        for (int i = 0; i < CAMV4KRESCMD.length; i++) {
                            if (CAMV4KRESCMD[i] == 0) {
                                vres = i;
                                break;
                            }
                        }

                        // One frame-rate list is used for every resolution, and setPicker is
                        // called with linking off.
                        for (int tmp : CAM4KVRAT) {
                            optionList21.add(getResources().getString(tmp));
                        }

                        optionList1.add(optionList21);


                        vf = mAllCurrentSettings.getVideo_frame_rate();

                        // Example: a stored frame rate of 2 is at index 0 of CAM4KVRATCMD, so the
                        // picker opens at 24 fps.
                        for (int i = 0; i < CAM4KVRATCMD.length; i++) {
                            if (vf == CAM4KVRATCMD[i]) {
                                vf = i;
                                break;
                            }
                        }

                        mOptionsPickerView.setPicker(optionList, optionList1,false);
                        mOptionsPickerView.setSelectOptions(vres, vf);
                        mOptionsPickerView.setCyclic(false,false,false);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();



                    }
                    break;

                // Photo sizes: every command array here equals its positions, so getPhoto_size()
                // is used directly as the selection.
                case 1: // photo
                    if(mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")  ){
                        for (int tmp : CAMPRES) {
                            optionList.add(getResources().getString(tmp));
                        }
                    }else if(mNewDeviceInfo.getModelName().equals("X1")){
                        for (int tmp : CAMPRES) {
                            optionList.add(getResources().getString(tmp));
                        }
                    }else if(mNewDeviceInfo.getModelName().equals("Ghost S") ||
                            mNewDeviceInfo.getModelName().equals("GHOST 4K") ||
                            mNewDeviceInfo.getModelName().equals("GHOST X")){
                        for (int tmp : CAMPRES_9960) {
                            optionList.add(getResources().getString(tmp));
                        }
                    }

                    mOptionsPickerView.setPicker(optionList);
                    mOptionsPickerView.setSelectOptions( mAllCurrentSettings.getPhoto_size());
                    mOptionsPickerView.setCyclic(false);

                    mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                    mOptionsPickerView.show();
                    break;

                case 2: // timelapse
                    int ti = 0;
                    if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")  ) {
                        for (int tmp : TIMELAPSEINTERAL) {
                            optionList.add(getResources().getString(tmp));
                        }

                        // TIMELAPSEINTERALCMD holds 1 to 9, so a stored value v opens at position
                        // v − 1; for example 4 opens at 10s. A stored 0 matches nothing and the
                        // picker opens at 2s.
                        ti = mAllCurrentSettings.getTimelapse_interval();
                        for (int i = 0; i < TIMELAPSEINTERALCMD.length; i++) {
                            if (ti == TIMELAPSEINTERALCMD[i]) {
                                ti = i;
                                break;
                            }
                        }
                    } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                        for (int tmp : TIMELAPSEINTERAL) {
                            optionList.add(getResources().getString(tmp));
                        }

                        ti = mAllCurrentSettings.getTimelapse_interval();
                        for (int i = 0; i < TIMELAPSEINTERALCMD.length; i++) {
                            if (ti == TIMELAPSEINTERALCMD[i]) {
                                ti = i;
                                break;
                            }
                        }
                    }else if(mNewDeviceInfo.getModelName().equals("Ghost S")){

                        // Two columns: photo size first, then one interval list shared by every
                        // size, with linking off.
                        for (int tmp : CAMPRES_TIMELAPSE) {
                            optionList.add(getResources().getString(tmp));
                        }


                        for (int i = 0; i < TIMELAPSEINTERAL_9960.length; i++) {
                            optionList21.add(getResources().getString(TIMELAPSEINTERAL_9960[i]));
                        }
                        optionList1.add(optionList21);

                        // Example: a stored interval of 0 is at index 3 of
                        // TIMELAPSEINTERALCMD_9960, so the picker opens at 3s; a stored 3 opens at
                        // 0.5s.
                        ti = mAllCurrentSettings.getTimelapse_interval();

                        for (int i = 0; i < TIMELAPSEINTERALCMD_9960.length; i++) {
                            if (ti == TIMELAPSEINTERALCMD_9960[i]) {
                                ti = i;
                                break;
                            }
                        }

                        mOptionsPickerView.setPicker(optionList, optionList1,false);
                        mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getTimelapse_resolution(), ti);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();

                        // Returning here skips the single-column setup at the end of the case.
                        return;
                    }else  if(mNewDeviceInfo.getModelName().equals("GHOST 4K")|| mNewDeviceInfo.getModelName().equals("GHOST X")) {
                        for (int tmp : TIMELAPSEINTERAL_4K) {
                            optionList.add(getResources().getString(tmp));
                        }

                        // Same reverse lookup against the 12-entry 4K interval arrays, whose first
                        // four values are permuted.
                        ti = mAllCurrentSettings.getTimelapse_interval();
                        for (int i = 0; i < TIMELAPSEINTERALCMD_4K.length; i++) {
                            if (ti == TIMELAPSEINTERALCMD_4K[i]) {
                                ti = i;
                                break;
                            }
                        }
                    }

                    mOptionsPickerView.setPicker(optionList);
                    mOptionsPickerView.setSelectOptions(ti);
                    mOptionsPickerView.setCyclic(false);
                    mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                    mOptionsPickerView.show();
                    break;

                case 3:
                case 4:
                    if(mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")  ){
                        for (int tmp : TIMELAPSEINTERAL) {
                            optionList.add(getResources().getString(tmp));
                        }

                        ti = mAllCurrentSettings.getTimelapse_interval();
                        for (int i = 0; i < TIMELAPSEINTERALCMD.length; i++) {
                            if (ti == TIMELAPSEINTERALCMD[i]) {
                                ti = i;
                                break;
                            }
                        }
                    } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                        for (int tmp : TIMELAPSEINTERAL) {
                            optionList.add(getResources().getString(tmp));
                        }

                        ti = mAllCurrentSettings.getTimelapse_interval();
                        for (int i = 0; i < TIMELAPSEINTERALCMD.length; i++) {
                            if (ti == TIMELAPSEINTERALCMD[i]) {
                                ti = i;
                                break;
                            }
                        }
                    }else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                        // Three linked columns: burst resolution, capture rate per resolution, and
                        // duration per resolution and rate.
                        for (int i = 0; i < CAMBURST_9960_2.length; i++) {
                            optionList11 = new ArrayList();
                            for (int j = 0; j < CAMBURST_9960_2[i].length; j++) {
                                optionList11.add(getResources().getString(CAMBURST_9960_2[i][j]));
                            }
                            optionList1.add(optionList11);
                        }

                        for (int i = 0; i < CAMBURST_9960_3.length; i++) {
                            optionList21 = new ArrayList();
                            for (int j = 0; j < CAMBURST_9960_3[i].length; j++) {
                                optionList31 = new ArrayList();
                                for (int k = 0; k < CAMBURST_9960_3[i][j].length; k++)
                                    optionList31.add(getResources().getString(CAMBURST_9960_3[i][j][k]));
                                optionList21.add(optionList31);
                            }
                            optionList2.add(optionList21);
                        }

                        for (int tmp : CAMPRES_BURST) {
                            optionList.add(getResources().getString(tmp));
                        }


                        // The capture rate is looked up in the row for the current burst
                        // resolution. Example: resolution 2 and rate 0 find 0 at index 1 of {1, 0,
                        // 2, 3}, so the second column opens at 10P.
                        int br  = mAllCurrentSettings.getBurst_capture_rate();


                        for (int i = 0; i < CAMBURSTCMD_9960_2[mAllCurrentSettings.getBurst_resolution()].length; i++) {
                            if (br == CAMBURSTCMD_9960_2[mAllCurrentSettings.getBurst_resolution()][i]) {
                                br = i;
                                break;
                            }
                        }

                        mOptionsPickerView.setPicker(optionList, optionList1,optionList2, true);
                        // Resolution and duration are used directly as positions because their
                        // command values equal their positions.
                        mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getBurst_resolution(),br, mAllCurrentSettings.getBurst_duration());
                        mOptionsPickerView.setCyclic(false,false,false);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                        return;
                    }else {
                        // GHOST 4K, GHOST X and other models have no picker here
                        break;
                    }

                    // Shared single-column setup for the two interval-only models in this case.
                    mOptionsPickerView.setPicker(optionList);
                    mOptionsPickerView.setCyclic(false);
                    mOptionsPickerView.setSelectOptions(ti);
                    mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                    mOptionsPickerView.show();
                    break;
            }

        }
    };

	/**
	 * Receives the picked positions and turns them into command values through the same paired
	 * arrays the picker used; it sets isItemSelect so the camera's setting reply updates the label
	 * from camCmd.
	 */
	private OptionsPickerView.OnOptionsSelectListener mMode9960OnOptionsSelectListener = new OptionsPickerView.OnOptionsSelectListener() {

		@Override
		public void onOptionsSelect(final int options1, final int option2, int options3) {


			switch (mType) {
				// 视频类型
				case 0:
					// Example: position 3 (720P60) sends CAMVRESCMD_9972[3] = 5 as
					// video_resolution; key and value are passed already wrapped in double quotes.
					// setCamSetting(5) later shows "720p 60fps".
					if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
						mRemoteCam.setSetting("\"video_resolution\"", "\"" + CAMVRESCMD_9972[options1] + "\"");
						camCmd = CAMVRESCMD_9972[options1];
					} else if (mNewDeviceInfo.getModelName().equals("X1")) {
						mRemoteCam.setSetting("\"video_resolution\"", "\"" + CAMVRESCMD_9965[options1] + "\"");
						camCmd = CAMVRESCMD_9965[options1];
					} else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
					}

					// This check runs after the model branch, not instead of it. With CAM_MODE_GHOST, a
					// model matched above also gets video_res sent, and camCmd is overwritten.
					if (camMode == CAM_MODE_GHOST) {
						// Example: 960P (options1 = 1) at 48 fps (option2 = 2) sends 6 as
						// video_res, and keeps camCmd = 1 and camCmd2 = 3, which setCamSetting
						// shows as "960p 48fps".
						mRemoteCam.setSetting("\"video_res\"", "\"" + CAMBVRESCMD_9960[options1][option2] + "\"");

						camCmd = CAMVRESCMD_9960[options1];
						camCmd2 = CAMVRESFLCMD_9960[options1][option2];
					} else if (camMode == CAM_MODE_GHOST4K) {
						// In CAM_MODE_GHOST4K and CAM_MODE_GHOSTX nothing is sent directly here. The setting goes
						// through setCamSetting with the resolution value only.
						camCmd = CAMV4KRESCMD[options1];
						camCmd2 = CAM4KVRATCMD[option2];
						setCamSetting(camCmd);
					} else if (camMode == CAM_MODE_GHOSTX) {
						camCmd = CAMV4KRESCMD[options1];
						camCmd2 = CAM4KVRATCMD[option2];
						setCamSetting(camCmd);
					}
					// Set for every video pick, including the paths that already called
					// setCamSetting directly.
					isItemSelect = true;
					break;
				// 拍摄类型
				case 1:

					// Each model sends CAMPRESCMD, so the value is the picked position; for
					// example 5MP (position 2) sends 2.
					if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
						mRemoteCam.setSetting("\"photo_size\"", "\"" + CAMPRESCMD[options1] + "\"");
						camCmd = CAMPRESCMD[options1];
					} else if (mNewDeviceInfo.getModelName().equals("X1")) {
						mRemoteCam.setSetting("\"photo_size\"", "\"" + CAMPRESCMD[options1] + "\"");
						camCmd = CAMPRESCMD[options1];
					} else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
						mRemoteCam.setSetting("\"photo_size\"", "\"" + CAMPRESCMD[options1] + "\"");
						camCmd = CAMPRESCMD[options1];
					} else if (mNewDeviceInfo.getModelName().equals("GHOST 4K") || mNewDeviceInfo.getModelName().equals("GHOST X")) {
						mRemoteCam.setSetting("\"photo_size\"", "\"" + CAMPRESCMD[options1] + "\"");
						camCmd = CAMPRESCMD[options1];
					}
					isItemSelect = true;
					break;
				// 间隔计时设置
				case 2:
					if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
						// Example: position 2 (5s) sends TIMELAPSEINTERALCMD[2] = 3.
						mRemoteCam.setSetting("\"timelapse_interval\"", "\"" + TIMELAPSEINTERALCMD[options1] + "\"");
						camCmd = TIMELAPSEINTERALCMD[options1];
					} else if (mNewDeviceInfo.getModelName().equals("X1")) {
						mRemoteCam.setSetting("\"timelapse_interval\"", "\"" + TIMELAPSEINTERALCMD[options1] + "\"");
						camCmd = TIMELAPSEINTERALCMD[options1];
					} else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
						// The runnable sends one setting per run, 300 ms apart: resolution on the
						// first run, interval on the second. It runs twice more without sending,
						// and stops reposting once the counter passes 2.
						sendCMDTimes = 0;
						// Send the settings one after another, 300 ms apart
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// Removing this runnable first means at most one copy of it is
								// queued, even if an earlier chain is still running.
								mHandler.removeCallbacks(this);
								if (sendCMDTimes == 0) {
									mRemoteCam.setSetting("\"timelapse_resolution\"", "\"" + CAMPRESCMD_TIMELAPSE[options1] + "\"");
								} else if (sendCMDTimes == 1) {

									mRemoteCam.setSetting("\"timelapse_interval\"", "\"" + TIMELAPSEINTERALCMD_9960[option2] + "\"");
								}

								if (sendCMDTimes <= 2) {
									mHandler.postDelayed(this, 300);
								}

								sendCMDTimes++;
							}
						});
						// camCmd and camCmd2 are set at once, before the delayed sends have gone
						// out.
						camCmd = CAMPRESCMD_TIMELAPSE[options1];
						camCmd2 = TIMELAPSEINTERALCMD_9960[option2];
					} else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
						// Nothing is sent to the camera in this branch; setCamSetting stores the
						// value and updates the label immediately.
						camCmd = TIMELAPSEINTERALCMD_4K[options1];
						setCamSetting(camCmd);
					} else if (mNewDeviceInfo.getModelName().equals("GHOST X")) {
						camCmd = TIMELAPSEINTERALCMD_4K[options1];
						setCamSetting(camCmd);
					}
					isItemSelect = true;
					break;

				case 3:
				case 4:
					if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
						mRemoteCam.setSetting("\"timelapse_interval\"", "\"" + TIMELAPSEINTERALCMD[options1] + "\"");
						camCmd = TIMELAPSEINTERALCMD[options1];
					} else if (mNewDeviceInfo.getModelName().equals("X1")) {
						mRemoteCam.setSetting("\"timelapse_interval\"", "\"" + TIMELAPSEINTERALCMD[options1] + "\"");
						camCmd = TIMELAPSEINTERALCMD[options1];
					} else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
						// Three settings go out 300 ms apart: burst_resolution, then
						// burst_capture_rate, then burst_duration; a fourth run sends nothing and
						// stops the chain.
						sendCMDTimes = 0;
						// Send the settings one after another, 300 ms apart
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mHandler.removeCallbacks(this);
								if (sendCMDTimes == 0) {
									mRemoteCam.setSetting("\"burst_resolution\"", "\"" + CAMPRESCMD_BURST[options1] + "\"");
								} else if (sendCMDTimes == 1) {
									mRemoteCam.setSetting("\"burst_capture_rate\"", "\"" + CAMBURSTCMD_9960_2[options1][option2] + "\"");
								} else if (sendCMDTimes == 2) {
									mRemoteCam.setSetting("\"burst_duration\"", "\"" + CAMBURSTCMD_9960_3[options1][option2][options3] + "\"");
								}

								if (sendCMDTimes <= 2) {
									mHandler.postDelayed(this, 300);
								}

								sendCMDTimes++;
							}
						});
						// Example: positions (2, 2, 1) send "2", CAMBURSTCMD_9960_2[2][2] = 2 and
						// CAMBURSTCMD_9960_3[2][2][1] = 1, and setCamSetting shows the 20P 2S
						// label from these three values.
						camCmd = CAMPRESCMD_BURST[options1];
						camCmd2 = CAMBURSTCMD_9960_2[options1][option2];
						camCmd3 = CAMBURSTCMD_9960_3[options1][option2][options3];
					}

					isItemSelect = true;
					break;
			}


		}
	};

	/**
	 * Stop-button handler. The branch is chosen by isTimelapse and by the SSID, not by the model
	 * name.
	 */
	private View.OnClickListener ivBtnRecordStopClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isTimelapse) {
				if(ssid.contains("GHOST 4K") || ssid.contains("GHOST X")){
					// On the 4K models both stop buttons stay disabled until event 4162 re-enables
					// them.
					mRemoteCam.stop4KPhoto();
					iv_recording.setEnabled(false);
					iv_recording_land.setEnabled(false);
					shootRecSound(2);
					isLapse = true;
				}else {
					mRemoteCam.stopPhoto();
					conShootStatusStart(false);
					shootRecSound(2);
				}

			} else {
				// On the 4K models the timer is stopped and hidden here; the buttons are
				// re-enabled by the recording-complete event 4172.
				if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X")) {
					iv_recording.setEnabled(false);
					iv_recording_land.setEnabled(false);
					mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
					tv_rec_time_land.setText("");
					tv_rec_time.setVisibility(View.INVISIBLE);
					tv_rec_time_land.setVisibility(View.INVISIBLE);
					mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
					mRemoteCam.stopRecord();
					isVideo = true;
				}else{

					// Other models stop the timer and record-status polling before sending
					// stopRecord; the UI returns to preview when MSG_STOP_RECORD reaches stopREC.
					onPreClick(v);
					stopUpdateTimelapseTimer();
					stopUpdateRecordStatus();
					mRemoteCam.stopRecord();
				}

			}
		}
	};

	/**
	 * Start-button handler for tab 1, bound by setBtnLS(1). onPreClick runs before the space
	 * checks.
	 */
	private View.OnClickListener IvBtnCapturePhotoClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			onPreClick(v);

			if (isCardFull()) {
				Toast.makeText(getActivity(), R.string.card_full, Toast.LENGTH_SHORT).show();
				return;
			}
			if (checkCardFull()) {
				showMemCardFullWarning();
				return;
			}
			if (checkCardEmpty()) {
				Toast.makeText(getActivity(), getString(R.string.sdcard_is_null), Toast.LENGTH_SHORT).show();
				return;
			}
			// These four model names take the photo over RemoteCam and flash the live view; the
			// others only disable the start buttons. Boss startCapture is then sent in both cases,
			// and onStartCapture re-enables the buttons.
			if (mNewDeviceInfo.getModelName().equals("GHOST 4K") || mNewDeviceInfo.getModelName().equals("GHOST X") || mNewDeviceInfo.getModelName().equals("Ghost S") || mNewDeviceInfo.getModelName().equals("X1")) {
				mRemoteCam.takePhoto();
				rl_zoom_container.setVisibility(View.GONE);
				getFlash(mVideoView);
				// For the 4K models the buttons stay disabled until RemoteCam.MSG_TAKE_PHOTO, and
				// the frame is kept for the thumbnail animation.
				if (mNewDeviceInfo.getModelName().equals("GHOST 4K") || mNewDeviceInfo.getModelName().equals("GHOST X")) {
					iv_start.setEnabled(false);
					iv_start_land.setEnabled(false);
					if (mVideoView.isPlaying()) {
						Screenshot = mVideoView.getScreenShot();
					}
				}
			} else {
				iv_start.setEnabled(false);
				iv_start_land.setEnabled(false);
			}

			mBoss.startCapture();

		}
	};


	/**
	 * When false, onDealtResponse stops pushing the record-status poll back.
	 * stopUpdateRecordStatus and stopREC clear it; delayUpdateRecordStatus and startREC set it.
	 */
	private boolean mIsUpdateRecordStatus = true;
	
	// Boss 状态回调处理
	BossListener.OnGetUpdateStatusListener mOnGetUpdateStatusListener = new BossListener.OnGetUpdateStatusListener() {

		@Override
		public void onGetUpdateStatus(boolean result, int recordStatus, Date lastUpdate) {
		}
	};

	boolean isJumptoActivity = false;

    /**
     * Buffering start pauses playback; buffering end starts it again only while the activity is
     * resumed. Both return true so the player treats the info as handled.
     */
    MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {

            switch (whatInfo) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                mp.pause();
                // The compression hint is shown once: the stored flag stays true afterwards.
                if (!PreferenceUtil.getBoolean("FIRST_TO_SHOW_WIFI_DIRECT_STREAM_COMPRESS_HINT", false)) {
                    Toast.makeText(getActivity(), R.string.wifi_direct_cam_stream_compress_hint, Toast.LENGTH_SHORT).show();
                    PreferenceUtil.putBoolean("FIRST_TO_SHOW_WIFI_DIRECT_STREAM_COMPRESS_HINT", true);
                }

                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.e("CmdChannel", "MediaPlayer.MEDIA_INFO_BUFFERING_END..............");
                if (avtivity_state == ACTIVITY_STATE.RESUME) {
                    mVideoView.start();
                }

                break;
            }
            return true;
        }
    };

    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            
            // On these models, any player error schedules MSG_DELAY_REFRESH_STREAM after 3 s and skips the
            // error-code checks below. X1 and Ghost S qualify only when the version number is at
            // least 3000; Compass and CompassB qualify at any version.
            if (mNewDeviceInfo != null && mNewDeviceInfo.getModelName() != null && (((mNewDeviceInfo.getVersionInt() >= 3000) && (mNewDeviceInfo.getModelName()
                    .equals("X1") || mNewDeviceInfo.getModelName().equals("Ghost S"))) || (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")))) {

                mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, DELAY_REFRESH_STREAM_TIMEOUT);

            } else if (what != -111) {
                // error 1: wait a moment, then reload the stream right away; other errors retry later
                if (what != 1) {
                    mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, DELAY_REFRESH_STREAM_TIMEOUT);
                } else {
                    // Error code 1 waits 2000 ms in the calling thread, then sets the stream
                    // source again with reLoadRTSP.
                    try {
                        new Thread();
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    reLoadRTSP();
                }
            }

            // The error is always reported as handled; in the second branch an error code of -111
            // schedules no retry.
            return true;
        }
    };

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {

            // For the listed module strings the end of the stream restarts it through
            // refreshRTSPStream, which stops playback and marks the stream stopped first.
            if (ApiCompatible.getModule().equals("Drift HD GHOST") || ApiCompatible.getModule().equals("Toshiba A10") || ApiCompatible.getModule().equals("Ghost S") || ApiCompatible.getModule().equals("X1")
                    || ApiCompatible.getModule().equals("Compass") || ApiCompatible.getModule().equals("CompassB") || ApiCompatible.getModule().equals("GHOST 4K") || ApiCompatible.getModule().equals("GHOST X")) {
                refreshRTSPStream();
            }

        }

    };


    /**
     * Largest video height seen so far by onPrepared, starting at 0.
     */
    int vh = 0;

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {

            {
                Log.e("WifiDirectHomeAllNewActivity", "kc test: come to onPrepared");

            // mDialog is dismissed on every prepare, even when the layout step below is skipped.
            if (mDialog != null) {
                mDialog.dismiss();
                }
            }


            int tmpv = vh;
            int curv = mp.getVideoHeight();

            // The layout step runs only when the height grows: a first prepare at 720 proceeds,
            // and a later prepare at 720 returns here.
            if (tmpv >= curv) {
                return;
            }
            // MSG_TO_UPDATE_PREVIEW is sent only after a height increase, one second later, so the stream is
            // already showing when it is handled.
            if (bFreshCamSettingFirst) {
                mHandler.sendEmptyMessageDelayed(MSG_TO_UPDATE_PREVIEW, 1000);
            }
            vh = mp.getVideoHeight();

            // Each height increase also sends the date setting through Boss.
            mBoss.setGenDate();
            ll_cam_status_container.setVisibility(View.VISIBLE);
            int mHeight = rl_videoview_container.getMeasuredHeight();

            // space left below a 16:9 video of full screen width
            int height = mHeight - getWindowManager().getDefaultDisplay().getWidth() * 9 / 16;

            ViewGroup.LayoutParams params = ll_cam_status_container.getLayoutParams();

            // Example: a 1600 px container on a 1080 px wide screen leaves 1600 − 607 = 993 px, so
            // the status row gets 958 px and, in portrait, the video container gets 1600 − 993 +
            // 32 = 639 px.
            params.height = height - 35;
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params = videoview_container.getLayoutParams();
                params.height = rl_videoview_container.getMeasuredHeight() - height + 32;
            }
            iv_standby_shot.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Registration-info reply: a non-zero last error gets one dialog per instance; otherwise, when
     * the info has no SSID, the user may be invited to register the camera.
     */
    private BossListener.OnGetCameraRegisterInfoListener onGetDirectCamRegInfoLS = new BossListener.OnGetCameraRegisterInfoListener() {

        @Override
        public void onGetCameraRegisterInfo(boolean success, CloudRegInfo obj) {
            if (success) {
                if (obj.getLast_errno() != 0 && bShowCamLoginFailWarnning) {
                    bShowCamLoginFailWarnning = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(WifiDirectHomeAllNewActivity.this);
                    builder.setTitle(R.string.info);
                    // Errors 1 to 5 pick a message; any other code shows a dialog with only the
                    // title and buttons.
                    switch (obj.getLast_errno()) {
                    case 1:
                        builder.setMessage(R.string.wifi_no_ssid_found);
                        break;
                    case 2:
                        builder.setMessage(R.string.wifi_wrong_password);
                        break;
                    case 3:
                        builder.setMessage(R.string.wifi_connect_router_fail);
                        break;
                    case 4:
                        builder.setMessage(R.string.login_unregister);
                        break;
                    case 5:
                        builder.setMessage(R.string.login_unknow_fail);
                        break;
                    default:
                        break;
                    }
                    builder.setNeutralButton(R.string.known, null);
                    builder.setNegativeButton(R.string.dont_remind, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "Don't remind" asks the camera, through Boss, to clear its stored
                            // registration error.
                            mBoss.clearLastRegisterErrnoFlag(null);
                        }
                    });
                    builder.show();
                } else {
                    if (StringUtil.isNon(obj.getSsid())) {
                        // These three model names never get the registration invitation.
                        if (mNewDeviceInfo.getModelName().equals("X1") || mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB"))
                            return;
                        boolean bAutoLogin = PreferenceUtil.getBoolean("autologin", false);
                        // The invitation shows only with auto-login on and the RemindRegNextTime
                        // preference true (its default); the dialog's checkbox writes its checked
                        // state back to that preference.
                        boolean bNotRemindReg = PreferenceUtil.getBoolean("RemindRegNextTime", true);
                        if (bAutoLogin && bNotRemindReg) {
                            final String str = getString(R.string.new_camera_hint);
                            final BottomConfirmDialog dialog = new BottomConfirmDialog(getActivity(), str, mContentView);
                            dialog.show();
                            dialog.setCamName(NetworkUtil.getCurrentWifiSSID(getActivity()));
                            dialog.setCheckBoxVisiable(true);
                            dialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    PreferenceUtil.putBoolean("RemindRegNextTime", isChecked);
                                }
                            });
                            dialog.setOnConfirmListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    dialog.dismiss();
                                    gotoRegCam();
                                }
                            });
                        }
                    }
                }
            }

        }
    };
    
    /**
     * Once the buffer reaches 3 or more, playback starts if the activity is resumed and the view
     * is not already playing.
     */
    private MediaPlayer.OnBufferingUpdateListener mBufflistener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override

        public void onBufferingUpdate(MediaPlayer mp, int arg1) {


            if (arg1 >= 3) {

                if (avtivity_state == ACTIVITY_STATE.PAUSE) {
                    return;
                }

                if (!mVideoView.isPlaying()) {

                    mVideoView.start();
                    // For module strings outside this list the loading dialog from
                    // RELOADRTSP_OTHER is closed as soon as playback starts.
                    if (!ApiCompatible.getModule().equals("Drift HD GHOST") && !ApiCompatible.getModule().equals("Ghost S") && !ApiCompatible.getModule().equals("X1")
                            && !ApiCompatible.getModule().equals("Compass") && !ApiCompatible.getModule().equals("CompassB")) {
                        if (dialog_load != null) {
                            dialog_load.close();
                        }
                    }

                }

            }

        }

    };
    
    private TabIcsIndicator.OnTabselectedListener TABLS = new TabIcsIndicator.OnTabselectedListener() {

        @Override
        public void onTabselected(int index) {

            // Selecting the tab that is already current returns here, so no mode command is sent
            // again.
            if (mType == index) {
            return;
            }
            
            // Only in CAM_MODE_COMPASS are both indicators synced here. The accepted tab range depends
            // on the mode: indexes 0–3 for COMPASS and GHOST, 0–2 for X1, and 0–4 for GHOST4K and
            // GHOSTX.
            // An index outside the range skips switchMode, but the code after the switch still
            // runs.
            if (camMode == CAM_MODE_COMPASS) {

                switch (index) {
                case 0:
                    switchMode(index);
                    icsindicator.setCurrentItem(index);
                    icsindicator_land.setCurrentItem(index);

                    break;
                case 1:
                    switchMode(index);
                    icsindicator.setCurrentItem(index);
                    icsindicator_land.setCurrentItem(index);

                    break;
                case 2:
                    switchMode(index);
                    icsindicator.setCurrentItem(index);
                    icsindicator_land.setCurrentItem(index);
                    break;
                case 3:
                    switchMode(index);
                    icsindicator.setCurrentItem(index);
                    icsindicator_land.setCurrentItem(index);
                    break;

                default:
                    break;
                }

            } else if(camMode == CAM_MODE_X1) {

                switch (index) {
                case 0:
                    switchMode(index);
                    break;
                case 1:
                    switchMode(index);
                    break;
                case 2:
                    switchMode(index);
                    break;
                default:
                    break;
                }
            } else if(camMode == CAM_MODE_GHOST) {
                
                switch (index) {
                case 0:
                    switchMode(index);
                    break;
                case 1:
                    switchMode(index);
                    break;
                case 2:
                    switchMode(index);
                    break;
                case 3:
                    switchMode(index);
                    break;
                default:
                    break;
                }
            }else if(camMode == CAM_MODE_GHOST4K) {
                
                switch (index) {
                case 0:
                    switchMode(index);
                    break;
                case 1:
                    switchMode(index);
                    break;
                case 2:
                    switchMode(index);
                    break;
                case 3:
                    switchMode(index);
                    break;
                case 4:
                    switchMode(index);
                    break;
                default:
                    break;
                }
            }else if(camMode == CAM_MODE_GHOSTX) {
                
                switch (index) {
                case 0:
                    switchMode(index);
                    break;
                case 1:
                    switchMode(index);
                    break;
                case 2:
                    switchMode(index);
                    break;
                case 3:
                    switchMode(index);
                    break;
                case 4:
                    switchMode(index);
                    break;
                default:
                    break;
                }
            }

            // These steps run for any camMode and index that got past the same-tab check, even
            // when switchMode was not called. The blur overlay and standby snapshot are hidden,
            // and MSG_SET_CAMESTATUS_UI is posted.
            setBtnLS(index);
            // mType is set before MSG_SET_CAMESTATUS_UI is posted, so freshCamSetting reads the
            // new tab when the message runs.
            mType = index;
            fl_blur_container.setVisibility(View.GONE);

            iv_standby_shot.setVisibility(View.GONE);
            mHandler.sendEmptyMessage(MSG_SET_CAMESTATUS_UI);

        }

    };

	// Middleware
	private ReceiverAdapter mMWReceiverAdapter = new ReceiverAdapter() {
		// A preview-mode reply locks tab scrolling on both indicators.
		@Override
		public void onSetPreviewMode(boolean result, int data) {
			if(icsindicator!=null||icsindicator_land!=null){
				icsindicator.setScollstate(false);
			}
			icsindicator_land.setScollstate(false);
		}

		@Override
		public void onStartRecordVideo(int result) {
			// With isTimelapse set, result 1 or 2 reconnects to the current Wi-Fi with a loading
			// dialog. Otherwise isTimelapse is cleared, mDialog is dismissed after 2 s, and
			// results 1 and 2 switch the UI to recording while any other result shows a failure
			// dialog.
			if((result==1||result==2)&&isTimelapse){
				//间隔摄影开启时返回可录制状态，就切换回在线状态
				SwitchToOnLine();
			}else{
				isTimelapse = false;
				mHandler.sendEmptyMessageDelayed(MSG_DELAY_DISMISS_DIALOG,DELAY_DISSMISS_DIALOG_TIMEOUT);
				// Result 2 always pauses the stream; result 1 pauses it only for module strings
				// outside the listed ones.
				if (result == 1||result==2) {
					if(result==2){
						pauseRTSPStream();
					}else if (!ApiCompatible.getModule().equals("Toshiba A10")&&
							!ApiCompatible.getModule().equals("Ghost S")&&
							!ApiCompatible.getModule().equals("X1")
							&&!ApiCompatible.getModule().equals("Compass")
							&&!ApiCompatible.getModule().equals("CompassB")) {
						pauseRTSPStream();
					}
					// One module string closes the activity instead of showing the recording UI.
					if (ApiCompatible.getModule().equals("EGO")) {
						WifiDirectHomeAllNewActivity.this.finish();
					} else {
						switchToRecordingVideo();
					}
				} else {
					AlertDialogHelper.showWelvirixFailDialog(
							getActivity(),
							R.string.camera_deal_command_fail);
				}
			}
		}

		@Override
		public void onStopRecordVideo(boolean result) {
			// After a successful stop the timer is stopped and the record controls return.
			if (result) {
				stopUpdateTimelapseTimer();
				// On Toshiba A10 the stream is not restarted here. MSG_DELAY_REFRESH_STREAM is sent after 3
				// seconds instead.
				if (ApiCompatible.getModule().equals("Toshiba A10")) {
					mHandler.sendEmptyMessageDelayed(
							MSG_DELAY_REFRESH_STREAM, DELAY_REFRESH_STREAM_TIMEOUT);
				} else if(!mVideoView.isPlaying()) {
					startRTSPStream();
				}
			}
		}

		@Override
		public void onStartCapture(boolean result) {
			// Re-enables the start buttons that the photo handler disabled and plays the click
			// sound.
			if (result) {
				iv_start.setEnabled(true);
				iv_start_land.setEnabled(true);
				shootSound();
			}
		}
		// Plays the system camera click file only when the notification volume is not zero and the
		// file exists.
		public void shootSound() {
			Context mContext = getApplicationContext();
			android.media.MediaPlayer shootMP = null;
			//声音大小
			AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			if (volume != 0) {
				String path = "/system/media/audio/ui/camera_click.ogg";
				File file = new File(path);
				if (file.exists()) {
					shootMP = android.media.MediaPlayer.create(mContext, Uri.parse(path));
					shootMP.setVolume(1.0f,1.0f);
				}
				if (shootMP != null) {
					shootMP.start();
				}
			}
		}

		@Override
		public void onSetVideoAntiFlicker(int result, int data) {
		}

		@Override
		public void onStartConShoot(boolean result) {
		}

		@Override
		public void onStopConShoot(boolean result) {
		}

		/**
		 * 相机返回状态的时候，这里就在actty的控制器中接受到了
		 * dealt command response
		 */
		@Override
		public void onDealtResponse(boolean result) {
			// Each command response pushes the record-status poll 5 s further back, unless polling
			// has been stopped.
			if (!mIsUpdateRecordStatus) {
				return;
			}
			delayUpdateRecordStatus();
		}
		
		@Override
		public void onSetCameraSetting1(boolean result) {
			// A setting reply dismisses the progress dialog and locks tab scrolling; a successful
			// reply to a picker selection then shows camCmd via setCamSetting.
			mDialog.dismiss();
			if(icsindicator!=null||icsindicator_land!=null){
				icsindicator.setScollstate(false);
			}
			icsindicator_land.setScollstate(false);
			if (result) {
				if(isItemSelect){
					setCamSetting(camCmd);
				}
			}
		}
		@Override
		public void onGetCameraStatusCloud(boolean result, CameraStatus data,
				WifiInfoType type) {
			// Cloud status maps capture modes to tabs: 1 to tab 1, 2 with timelapse mode 0 to tab
			// 2, 2 with timelapse mode 1 to tab 3, and 3 to tab 3. A null status or capture mode 0
			// changes nothing.
			if(data!=null&&data.getCapture_mode()!=0){
				if(data.getCapture_mode()==1){
					setIndicator(1);
				}else if(data.getCapture_mode()==2){
					if(data.getTimelapse_mode()==0){
						setIndicator(2);
					}else if(data.getTimelapse_mode()==1){
						setIndicator(3);
					}
					
				}else if(data.getCapture_mode()==3){
					setIndicator(3);
				}
			}
		}
		@Override
		public void onEnableDLNA(boolean result, int data) {
		}

		// This override and the remaining ones through onResponseError are empty, so those replies
		// change nothing on this screen.
		@Override
		public void onGetCameraCapacity(boolean result) {
			
		}

		@Override
		public void onGetCameraInfo(boolean result, DeviceInfo data) {
		
		}

		@Override
		public void onGetCameraStatus(boolean result, CameraStatus data,
				WifiInfoType type) {
			
		}

		@Override
		public void onResetTsBuffer(int result) {
		}

		@Override
		public void onSetVideoRes(boolean result, int data) {
		}

		@Override
		public void onSetVideFramerate(int result, int data) {
		}

		@Override
		public void onSetVideoFOV(int result, int data) {
		}

		@Override
		public void onSetPhotoRes(boolean result, int data) {
		}

		@Override
		public void onSetPhotoWhiteBalance(int result, int data) {
		}

		@Override
		public void onGetRecordStatus(boolean result, RecordStatus2 data) {
		}

		@Override
		public void onRebootCamera(int result) {
		}

		@Override
		public void onRestoreCameraDefaultSetting(int result) {
		}

		@Override
		public void onSetDZoom(boolean result, int data) {
		}

		@Override
		public void onDeleteFile(boolean result) {
		}

		@Override
		public void onDelMediaFile(int result) {
		}

		@Override
		public void onDelMultiMediaFiles(int result) {
		}

		@Override
		public void onListFile(int result, List<CamFile> files) {
		}

		@Override
		public void onGetStreamSetting(int result, StreamConfig data) {
		}

		@Override
		public void onSetStreamRes(int result, int data) {
		}

		@Override
		public void onSetPhotoContrast(int result, int data) {
		}

		@Override
		public void onSetGenBeep(int result, int data) {
		}

		@Override
		public void onSetGenDate(int result) {
		}

		@Override
		public void onSetGenMicSen(int result, int data) {
		}

		@Override
		public void onSetGenCameraOff(int result, int data) {
		}

		@Override
		public void onSetGenRotaingLens(int result, int data) {
		}

		@Override
		public void onSetPhotoSelftimer(int result, int data) {
		}

		@Override
		public void onSetGenLEDIndicator(int result, int data) {
		}

		@Override
		public void onSetPhotoConShooting(int result, int data) {
		}

		@Override
		public void onSetConShootMode(boolean result, int data) {
		}

		@Override
		public void onSetPhotoAEMeter(int result, int data) {
		}

		@Override
		public void onResetStream(boolean result) {
		}

		@Override
		public void onStartFwDownload(int result) {
		}

		@Override
		public void onStopFwDownload(int result) {
		}

		@Override
		public void onGetLatestMedia(boolean result, int subCmd,
				LatestMedia media) {
		}

		@Override
		public void onGetLatestFileChangeTime(int result, String time) {
		}

		@Override
		public void onSetCameraRegisterInfo(boolean result) {
		}

		@Override
		public void onSetStreamBitRate(boolean result, int data) {
		}

		@Override
		public void onSet_Cam_Settings(int result) {
		}

		@Override
		public void onSetStreamMode(boolean result, int data) {
		}

		@Override
		public void onSetStreamGop(boolean result, int data) {
		}

		@Override
		public void onSetStreamEncodeConfig(boolean result) {
		}

		@Override
		public void onSetApSSID(boolean result) {
		}

		@Override
		public void onResponseError(int errorCode) {
		}
	};

	/**
	 * Title-bar actions: position 0 opens the switch dialog and position 2 opens camera settings;
	 * other positions do nothing.
	 */
	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View view, int position) {
			switch (position) {
			case 0:
				WelvirixSwitchtoCloudDialog loadingDialog = new WelvirixSwitchtoCloudDialog(getActivity(),2);
				if(mNewDeviceInfo!=null){
					// These three model names hide the switch button; any other known model shows
					// it.
					if(mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("X1")||mNewDeviceInfo.getModelName().equals("CompassB")){
						loadingDialog.setSwitchBtnVis(View.GONE);
					}else{
						loadingDialog.setSwitchBtnVis(View.VISIBLE);
					}
				}
				
				//按SWITCH 按钮的时候弹出SwitchtoCloudDialog对话框
				loadingDialog.setData(R.drawable.p_icon_warning , getResources().getString(R.string.no_comment), -1, -1, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirm reconnects to the current Wi-Fi with automatic restart on
						// disconnect and shows a loading dialog.
						if(which == R.id.tv_comfirm_btn){
							//连接当前的wifi，并显示加载中
							setAutoRestartIfDisconnect(true);
							ActivityUtil.connectAppositeWifi(WifiDirectHomeAllNewActivity.this, NetworkUtil.getCurrentWifiSSID(WifiDirectHomeAllNewActivity.this));
							new WelvirixLoadingDialog(getActivity(), R.string.loading).show();
						}else if(which == R.id.tv_switch_button){
							//点SWITCH，在这里要切换到STA模式
							mBoss.switchWifiMode(1, new BossListener.OnSwitchWifiModeListener() {
								
								@Override
								public void onSwitchWifiMode(boolean result) {
									//切换后重新连接当前的wifi
									setAutoRestartIfDisconnect(true);
									ActivityUtil.connectAppositeWifi(WifiDirectHomeAllNewActivity.this, NetworkUtil.getCurrentWifiSSID(WifiDirectHomeAllNewActivity.this));
								}
							});
						}
					}
				});
				loadingDialog.show();		
				break;
			case 2:
				// The stream is stopped before the settings activity starts, and this activity
				// finishes.
				stopRTSPStream();
				Intent	intent = new Intent(getActivity(), WifiDirectCamSettingNewActivity.class);
				intent.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT",
								mNewDeviceInfo);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
				break;
			}
		}
	};
	
	/**
	 * True while the firmware dialog is open; showFirewareUpgradeDialog will not open a second
	 * one.
	 */
	boolean isShow = false;
	/**
	 * When false, the next setIndicator after the first one plays the mode icon animation; when
	 * true that call only sets it back to true.
	 */
	boolean isDoAnim = true;
	
	/**
	 * Set when a status report or MSG_TO_UPDATE_PREVIEW path finds a timelapse already running.
	 * While set, takeTimelapsePhoto plays no sound, UpdateRecordStatus does not switch to preview,
	 * and disappeared treats the view as streaming; disappeared and MSG_TO_UPDATE_PREVIEW clear
	 * it.
	 */
	boolean isbackgrand = false;
	/**
	 * Cleared in onStop; after that a status report of a running recording does not restart the
	 * recording timer.
	 */
	boolean isbackgrandCome = true;

	/**
	 * Second handler, created with the activity, for stream reloads, zoom-bar updates and
	 * capture-finish UI steps; its codes are separate from mHandler's.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOP_BURST_PHOTO:
				// Acts only while a burst is marked in progress: hides the overlay for the current
				// orientation and restores the record controls and start buttons.
				if (isBurstBack) {
					if(getActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
						fl_blur_container_land.setVisibility(View.GONE);
					}else{
						videoview_container.setVisibility(View.GONE);
					}
					setRecordUI(0);
					iv_start.setEnabled(true);
					iv_start_land.setEnabled(true);
				}
				break;
			case STOP_TIMELAPSE_PHOTO:
				// Posted by onChannelEvent for event 49 with rval 0. For the 4K models it restores
				// the start buttons and controls and shows the thumbnail; other models do nothing.
				if (mNewDeviceInfo.getModelName().equals("GHOST 4K")||mNewDeviceInfo.getModelName().equals("GHOST X")) {
					conShootStatusStart(false);
					if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						fl_blur_container_land.setVisibility(View.GONE);
					} else {
						videoview_container.setVisibility(View.GONE);
					}
					iv_start.setEnabled(true);
					iv_start_land.setEnabled(true);
					showAnim(Screenshot);
				}else if(mNewDeviceInfo.getModelName().equals("Ghost S")){
					
				}
				break;
			case RELOADRTSP:
			// The stream is reloaded only when it is not playing and no timelapse or burst is in
			// progress.
			if (!mVideoView.isPlaying()&&!isTimelapse&&!isBurstBack) {
              mVideoView.stopPlayback();
				Log.e("CmdChannel","play is false");
				reLoadRTSP();
			}
			break;
				
			case ZOOM:
				//竖屏是全部都显示
				if(getActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
				para_zoom_percent =zoom_percent.getLayoutParams();
				// Example: a measured bar width of 250 gives steps of 50, so zoom step 3 draws a
				// 150 px bar, placed with getLeft's margin.
				para_zoom_percent.width = (width_zoom_percent / 5) * zoom_times;
				para_zoom_percent.height = Height_zoom_all;
				zoom_percent.setLayoutParams(para_zoom_percent);
				mlp_zoom_percent =(ViewGroup.MarginLayoutParams) zoom_percent.getLayoutParams();
				mlp_zoom_percent.leftMargin = getLeft();
				zoom_percent.setLayoutParams(mlp_zoom_percent);
				}else{
					para_zoom_percent =zoom_percent_land.getLayoutParams();
					para_zoom_percent.width = width_zoom_all_land;
					para_zoom_percent.height = (height_zoom_percent/5) * zoom_times;
					Log.e("WifiDirectHomeAllNewActivity","para_zoom_percent.height:"+para_zoom_percent.height);
					zoom_percent_land.setLayoutParams(para_zoom_percent);

					mlp_zoom_percent =(ViewGroup.MarginLayoutParams) zoom_percent_land.getLayoutParams();
					// The landscape bar grows by fifths of its height, and its top margin drops by
					// the same amount: height 250 at step 3 gives a 150 px bar with
					// getaddress_land(3) = 100 added to the centring offset.
					mlp_zoom_percent.topMargin = (getTop()+getaddress_land(zoom_times));

					zoom_percent_land.setLayoutParams(mlp_zoom_percent);
				}
				// Each zoom update queues a ZOOM_DISAPPEAR message, which hides both zoom bars in both
				// orientations after 2 seconds. Every call adds another ZOOM_DISAPPEAR, so the bars
				// hide 2 seconds after each update.
				Message zoomDisappearMsg = new Message();
				zoomDisappearMsg.what = ZOOM_DISAPPEAR;
				handler.sendMessageDelayed(zoomDisappearMsg,2000);
				isDelay = true;		
				break;
			case ZOOM_DISAPPEAR:
				zoom_all.setVisibility(View.INVISIBLE);
				zoom_percent.setVisibility(View.INVISIBLE);
				zoom_all_land.setVisibility(View.INVISIBLE);
				zoom_percent_land.setVisibility(View.INVISIBLE);
				break;
			case RELOADRTSP_OTHER:
				// Reloads only when the activity is not finishing and the stream is not playing;
				// the loading dialog cannot be closed by touching outside it.
				if(!isFinishing()&&!mVideoView.isPlaying()){
						Log.e("CmdChannel","play is false_other");
						
						dialog_load = new LoadingDialog(getActivity(), getResources().getString(R.string.loading_stream));
						dialog_load.setCanceledOnTouchOutside(false);
						dialog_load.show();
					
					reLoadRTSP();
				}
				break;
			// This message polls every 2 seconds until the video plays, then closes dialog_load.
			// It expects dialog_load to exist already, as case RELOADRTSP_OTHER creates it.
			case 100000:
				if(!mVideoView.isPlaying()){
					Message msg100000 = new Message();
					msg100000.what = 100000;
					handler.sendMessageDelayed(msg100000,2000);
				}else{
					dialog_load.close();
				}
				break;
			case STARTSTREAM:
				startRTSPStream();
				break;
			// Posted by initDirectCamInfo 7 s after device info when the stream was not playing;
			// reloads only if it is still not playing.
			case 10000:
				if(!mVideoView.isPlaying()){
					reLoadRTSP();
				}
				break;
			}

			// The base Handler.handleMessage is called for every message after the switch.
			super.handleMessage(msg);
		}
	};

	/**
	 * True after a ZOOM update has queued ZOOM_DISAPPEAR; checkListener then cancels the pending
	 * hide when the user touches again.
	 */
	boolean isDelay = false;
	
	/**
	 * Set by BTTask once the stream source is set; onResume starts the stream only after that.
	 */
	boolean isOncreate = false;

	/**
	 * Current zoom step, 0 to 5. onResume resets it to 0 while the camera keeps its own zoom.
	 */
	int zoom_times=0;

	/**
	 * Handles mHandler messages: the activity's own MSG_* codes, RemoteCam constants, and the raw
	 * event types forwarded by onChannelEvent with obj and the parameter array under "ARRAY".
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_GET_CAMERA_UPDATE_STATUS:
				mBoss.getCameraUpdateStatus(mOnGetUpdateStatusListener);
				break;
			case MSG_DELAY_REFRESH_STREAM:
				// Stops and restarts the stream; scheduled after player errors and for one module
				// string after recording stops.
				refreshRTSPStream();
				break;
			case MSG_GET_RECORD_STATUS:
				break;
			case MSG_DELAY_DISMISS_DIALOG:
				mDialog.dismiss();
				break;
			// The timer re-posts itself every second and only stops when MSG_UPDATE_TIMELAPSE is removed, as on
			// card-full and recording-complete.
			case MSG_UPDATE_TIMELAPSE: // recording time tick, repeats every second
				// Example: mTimelapse 59 shows 60, formatted "00:01:00".
				updateVideoRecTimelapse(mTimelapse + 1);
				mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
				break;
			case MSG_TO_GET_CAM_INFO:
			{
				// The reply arrives as RemoteCam.MSG_GET_DEVINFO and goes to initDirectCamInfo.
				mRemoteCam.getDevInfo();
				// The camera clock is set only once per activity instance, on the first MSG_TO_GET_CAM_INFO
				// message.
				if (!bSyncTimeCalled) {
					// The phone's local time is sent as "yyyy-MM-dd HH:mm:ss".
					mRemoteCam.settingCamtime(getTime(), "date");
					bSyncTimeCalled = true;
				}
				// Dropping queued MSG_TO_GET_CAM_INFO messages stops repeated device-info requests from stacking
				// up.
				mHandler.removeMessages(MSG_TO_GET_CAM_INFO);
			}
			break;
			case MSG_TO_UPDATE_PREVIEW:
			{
				// isSwitchmodeFirst true with isDoAnim false makes the setIndicator call below
				// play the mode icon animation.
				isSwitchmodeFirst = true;
				isDoAnim=false;
				setIndicator(mDeviceStatus.getCapture_mode());
				// 8 is the value of View.GONE, so the loading overlay and standby snapshot are
				// hidden.
				setMessageStr(8, R.string.no_comment);
				Log.e("WifiDirectHomeAllNewActivity","kc test: come to if(bFreshCamSettingFirst)");
				setEble(true);
				// Only rec_timelapse values of 1 or below change the buttons: 1 shows the stop
				// buttons, 0 or less the start buttons; larger values leave them as they are.
				if(mDeviceStatus.getRec_timelapse() <= 0 || mDeviceStatus.getRec_timelapse() == 1){
					if(mDeviceStatus.getRec_timelapse() == 1){
						iv_recording.setVisibility(View.VISIBLE);
						iv_recording_land.setVisibility(View.VISIBLE);
						iv_recording_land.setEnabled(true);
					}else{
						iv_start.setVisibility(View.VISIBLE);
						iv_start_land.setVisibility(View.VISIBLE);
					}
				}
				isbackgrand = false;
				bFreshCamSettingFirst = false;
				// Clears any MSG_TO_UPDATE_PREVIEW messages still queued so the first-refresh UI setup runs only
				// once.
				mHandler.removeMessages(MSG_TO_UPDATE_PREVIEW);
			}
			break;
			case RemoteCam.MSG_START_RECORD:
				// isWorking false blocks mode swipes while recording; a frame is kept for the
				// completion thumbnail before startREC switches the UI.
				isWorking = false;
				if(mVideoView.isPlaying())
					recodeBm = mVideoView.getScreenShot();
				shootRecSound(1);
				startREC();
				break;
			case RemoteCam.MSG_STOP_RECORD:
				shootRecSound(2);
				stopREC();
				break;
			case 4130:
				break;
			case 4131:
				setIndicator(1);
				break;
			case 4132: // sd card remove notice
				// Unless the first event parameter is "insert", the card is treated as removed:
				// the space text is cleared and the status's available value is emptied, so
				// checkCardEmpty then blocks captures.
				if(msg.getData().getStringArray("ARRAY").toString() != null
						&& !"insert".equals(msg.getData().getStringArray("ARRAY")[0])){
					Toast.makeText(getActivity(), getString(R.string.sd_card_removed), Toast.LENGTH_SHORT).show();
					SDString = "";
					freshTvSD();
					mDeviceStatus.setAvailable("");
				}
				break;
			case 4133:
				setIndicator(2);
				break;
			case 4134:
				freshIvBattery(true);
				break;
			case 4135:
				// The first event parameter is parsed as the battery value and shown with the
				// not-charging icons.
				mBatValue = Integer.parseInt(msg.getData().getStringArray("ARRAY")[0]);
				freshIvBattery(false);
				break;
			case 4136:
				setIndicator(3);
				break;
			case RemoteCam.MSG_GET_DEVICE_STATUS: // camera status received
				DeviceStatus newStatus = (DeviceStatus) msg.obj;
				if (newStatus != null && avtivity_state == ACTIVITY_STATE.RESUME) {
					// After a null status there is no stored one to compare with; the new one stands in.
					if (mDeviceStatus == null)
						mDeviceStatus = newStatus;
					// UpdateRecordStatus compares the stored status with this new one before
					// replacing it, so it must run before the assignment below.
					UpdateRecordStatus(newStatus, false);
				}
				mDeviceStatus = newStatus;
				if (mDeviceStatus != null) {
					// Capture mode 4 does not move the tab; for the 4K SSIDs it shows the blocking
					// setting overlay instead.
					if(mDeviceStatus.getCapture_mode() != 4)
						setIndicator(mDeviceStatus.getCapture_mode());
					else if(ssid.contains("GHOST 4K")||ssid.contains("GHOST X")){
						fl_bur_container_setting.setVisibility(View.VISIBLE);
					}
					// camera is already recording: resume the recording timer
					if(mDeviceStatus.getRec_timelapse() > 0 && mDeviceStatus.getCapture_mode() == 0 ){
						isWorking = true;
						conShootStatusStart(true);
						// isbackgrandCome gates the timer so it is not restarted while another run
						// of MSG_UPDATE_TIMELAPSE may already be posted.
						if(isbackgrandCome){
							updateVideoRecTimelapse(mDeviceStatus.getRec_timelapse() + 1);
							startUpdateTimelapseTimer();
							if(mVideoView.isPlaying())
								recodeBm = mVideoView.getScreenShot();
						}
					} else if(mDeviceStatus.getRec_timelapse() > 0 && mDeviceStatus.getCapture_mode() == 2){
						// A timelapse already running in mode 2 is shown without sound and without
						// a new photo command: isbackgrand suppresses the sound and
						// takeTimelapsePhoto(false) sends nothing.
						isbackgrand = true;
						takeTimelapsePhoto(false);
					}
				}
				break;
			case 4138:
				setIndicator(3);
				break;
			case 4139:
				// Asks for all settings; the reply is RemoteCam.MSG_GET_ALL_SETTINGS.
				mRemoteCam.getAllSettings();
				break;
			case 4147:
			case 4116:
				// Starts the photo timelapse on the camera and switches the buttons to the
				// in-progress state.
				mRemoteCam.takePhotoTimelapse();
				conShootStatusStart(true);
				break;
			case 4148:
				mRemoteCam.stopPhoto();
				conShootStatusStart(false);
				break;
			case 4149:
				pauseRTSPStream();
				setMessageStr(0,R.string.setting);
				break;
			case 4150:
				setMessageStr(8,R.string.no_comment);
				break;
			case 4152:
				isStopStream = true;
				// Marks the stream stopped before stopping it, so the next startRTSPStream sets
				// the source again.
				stopRTSPStream();
				break;
			case 4153:
				// Restarts the recording timer display from zero.
				updateVideoRecTimelapse(0);
				startUpdateTimelapseTimer();
				break;
			case 4160:
			{
				isWorking = true;
				this.rl_zoom_container.setVisibility(View.VISIBLE);
				// Characters 8 to 15 of the reported path are stored as DCIMADDRESS when it is
				// longer than 15; for a made-up "ABCDEFGH12345678/x" that is "12345678".
				String dcimAddressStr = (String)msg.obj;
				if(dcimAddressStr.length() > 15){
					String address =  dcimAddressStr.substring(8, 16);
					PreferenceUtil.putString("DCIMADDRESS", address);
				}

				// The burst is over, so RELOADRTSP may reload again and STOP_BURST_PHOTO no longer
				// restores controls.
				isBurstBack = false;
				// Removes a pending STOP_BURST_PHOTO so a burst step still queued does not run after the
				// burst has finished.
				handler.removeMessages(STOP_BURST_PHOTO);

				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					fl_blur_container_land.setVisibility(View.GONE);
				else
					videoview_container.setVisibility(View.GONE);
				setRecordUI(0);
				iv_start.setEnabled(true);
				iv_start_land.setEnabled(true);
				if(Screenshot != null){
					showAnim(Screenshot);
				}
				// The stream reload waits 3 s after the capture completes.
				reloadstream();
			}
			break;
			case RemoteCam.MSG_TAKE_PHOTO: // photo taken
			{
				isWorking = true;
				this.rl_zoom_container.setVisibility(View.VISIBLE);
				// The stream source is set again at once if playback stopped during the photo.
				if(!mVideoView.isPlaying())
					reLoadRTSP();
				if(Screenshot != null){
					showAnim(Screenshot);
				}
				iv_start.setEnabled(true);
				iv_start_land.setEnabled(true);
				String dcimAddressStr = (String)msg.obj;
				if(dcimAddressStr.length() > 16){
					String address =  dcimAddressStr.substring(8, 16);
					PreferenceUtil.putString("DCIMADDRESS", address);
					// Example: "ABCDEFGH12345678/IMG.JPG" gives address "12345678" and the name
					// after index 17, "IMG.JPG", appended to FILE_PATH.
					String bigUrl = com.midenor.boss.model.BossDefine.FILE_PATH + address + "/" + dcimAddressStr.substring(17, dcimAddressStr.length());
					Log.d("WifiDirectHomeAllNewActivity", "bigurl:" + bigUrl);
					// The file is downloaded only when the AUTODOWNLOAD preference is 1.
					if(PreferenceUtil.getInt("AUTODOWNLOAD", -1) != -1 && PreferenceUtil.getInt("AUTODOWNLOAD", -1) == 1){
						TaskUtil.downloadTakephotoHTMLFile(getActivity(), bigUrl);
					}
				}
			}
			break;
			case 4162:
			{
				isWorking = true;
				if (isLapse) {
					isLapse = false;
				}
				this.rl_zoom_container.setVisibility(View.VISIBLE);
				// Puts the start buttons back and shows the record controls again; the overlay for
				// the current orientation is hidden next.
				conShootStatusStart(false);

				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					fl_blur_container_land.setVisibility(View.GONE);
				else
					videoview_container.setVisibility(View.GONE);
				iv_recording.setEnabled(true);
				iv_recording_land.setEnabled(true);
				iv_start.setEnabled(true);
				iv_start_land.setEnabled(true);
				if(Screenshot != null){
					showAnim(Screenshot);
				}
				String dcimAddressStr = (String)msg.obj;
				if(dcimAddressStr.length() > 15){
					String address =  dcimAddressStr.substring(8, 16);
					PreferenceUtil.putString("DCIMADDRESS", address);
				}
				reloadstream();
			}
			break;
			case 4164:
				// A frame is kept first, then takeTimelapsePhoto(false) switches to the timelapse
				// UI without sending a photo command.
				if(mVideoView.isPlaying())
					Screenshot = mVideoView.getScreenShot();
				takeTimelapsePhoto(false);
				isLapse = true;
				break;
			case 4165:
				setIndicator(1);
				break;
			case 4166:
				// Hides the blocking setting overlay and moves to tab 0; the start buttons
				// reappear only for rec_timelapse values of 1 or below.
				fl_bur_container_setting.setVisibility(View.GONE);
				if(mDeviceStatus.getRec_timelapse() <= 0 || mDeviceStatus.getRec_timelapse() == 1){
					iv_start.setVisibility(View.VISIBLE);
					iv_start_land.setVisibility(View.VISIBLE);
				}
				setIndicator(0);
				break;
			case 4167:
				setIndicator(2);
				break;
			case 4168:
				setIndicator(3);
				break;
			case 4169: // insert sdcard
				Toast.makeText(getActivity(), getString(R.string.sdcard_is_insert), Toast.LENGTH_SHORT).show();
				break;
			case 4170:
				Toast.makeText(getActivity(), getString(R.string.sdcard_is_remove), Toast.LENGTH_SHORT).show();
				break;
			case 4171: //sdcard is full
				// On a full card the idle UI returns: start buttons enabled, timer stopped and
				// hidden, overlay hidden and record controls shown.
				iv_start.setVisibility(View.VISIBLE);
				iv_start.setEnabled(true);
				iv_start_land.setVisibility(View.VISIBLE);
				iv_start_land.setEnabled(true);

				tv_rec_time.setVisibility(View.INVISIBLE);
				tv_rec_time_land.setVisibility(View.INVISIBLE);
				mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					fl_blur_container_land.setVisibility(View.GONE);
				else
					videoview_container.setVisibility(View.GONE);
				setRecordUI(0);
				Toast.makeText(getActivity(), getString(R.string.sdcard_is_full), Toast.LENGTH_SHORT).show();
				break;
			case 4172: // video recording complete
			{
				// Recording is over: the stream is reloaded if stopped, stop buttons re-enabled,
				// the timer removed, and the start-of-clip frame shown as the thumbnail.
				isWorking = true;
				if(!mVideoView.isPlaying())
					reLoadRTSP();
				iv_recording.setEnabled(true);
				iv_recording_land.setEnabled(true);
				tv_rec_time.setVisibility(View.INVISIBLE);
				tv_rec_time_land.setVisibility(View.INVISIBLE);
				mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
				conShootStatusStart(false);
				if(recodeBm != null){
					showAnim(recodeBm);
				}
				// Here DCIMADDRESS is taken from characters 8 to 15 with no length check.
				PreferenceUtil.putString("DCIMADDRESS", ((String)msg.obj).substring(8, 16));
				setMessageStr(8,R.string.no_comment);
				Log.d("WifiDirectHomeAllNewActivity", "video_complete");
			}
			break;
			case 4173:
				// Event-driven burst: the burst UI is shown without sending another photo command.
				takeBurstPhoto(false);
				break;
			case 4174:
				getFlash(mVideoView);
				mVideoView.pause();
				break;
			case 4175:
				fl_bur_container_setting.setVisibility(View.VISIBLE);
				break;
			case 4176:
				freshIvBattery(false);
				break;
			case 4177:
				freshIvBattery(true);
				break;
			case RemoteCam.EVENT_CONNECT_FAIL:
				// A failed connection resets the RemoteCam channel.
				if (mRemoteCam != null) {
					mRemoteCam.reset();
				}
				break;
			case MSG_SET_CAMESTATUS_UI:
				Log.e("WifiDirectHomeAllNewActivity","kc test: case MSG_SET_CAMESTATUS_UI:freshCamSetting");
				freshCamSetting(mAllCurrentSettings);
				break;
			case RemoteCam.MSG_GET_ALL_SETTINGS:
				// The field is replaced even when the reply is null; setIndicator then returns
				// before reading it.
				mAllCurrentSettings = (AllCurrentSettings) msg.obj;
				if(mAllCurrentSettings != null){
					Log.e("WifiDirectHomeAllNewActivity","kc test: case CMD_CHANNEL_EVENT_GET_ALL_SETTINGS:freshCamSetting");
					freshCamSetting(mAllCurrentSettings);
					isSetting = false;
				}
				break;
			case RemoteCam.MSG_SET_SETTING:
				// The camera confirmed a setting; a picker-initiated change updates the label from
				// camCmd.
				if (isItemSelect) {
					setCamSetting(camCmd);
				}
				break;
			case RemoteCam.MSG_GET_DEVINFO:
				// For the 4K SSIDs the version string is also stored as an integer preference.
				mNewDeviceInfo = (DeviceInfo2) msg.obj;
				if (mNewDeviceInfo != null) {
					initDirectCamInfo(mNewDeviceInfo);
					if(ssid.contains("GHOST 4K")||ssid.contains("GHOST X")){
						PreferenceUtil.putInt("ISCLICKCANCEL", Integer.valueOf(mNewDeviceInfo.getVersion()));
					}

				}
				break;
			default:
				break;
		}
	}

	// Shows the mode-switch icon for the given capture mode
	public void switchmodeAnim(int frontmode){
		// Modes 0 to 3 choose the icon, which plays the switch animation and hides when it ends;
		// other values do nothing.
		switch (frontmode) {
			case 0:
				iv_switch_mode.setVisibility(View.VISIBLE);
				iv_switch_mode.setImageResource(R.drawable.video);
				showSwitchmode(iv_switch_mode);
				break;
			case 1:
				iv_switch_mode.setVisibility(View.VISIBLE);
				iv_switch_mode.setImageResource(R.drawable.photo);
				showSwitchmode(iv_switch_mode);
				break;
			case 2:
				iv_switch_mode.setVisibility(View.VISIBLE);
				iv_switch_mode.setImageResource(R.drawable.timelapse);
				showSwitchmode(iv_switch_mode);
				break;
			case 3:
				iv_switch_mode.setVisibility(View.VISIBLE);
				iv_switch_mode.setImageResource(R.drawable.burst);
				showSwitchmode(iv_switch_mode);
				break;
		}
	}

	/**
	 * Called by disappeared when the stream is not yet playing.
	 */
	public void jugdeStreamStart(){
		// Posts RELOADRTSP after 5 seconds. The handler it is sent to is not mHandler.
		handler.sendEmptyMessageDelayed(RELOADRTSP, 5000);
	}

	/**
	 * Called after the burst-complete (4160) and timelapse-complete (4162) events.
	 */
	public void reloadstream(){
		// The stream reload (RELOADRTSP_OTHER) waits 3 seconds after a capture completes.
		handler.sendEmptyMessageDelayed(RELOADRTSP_OTHER, 3000);
	}

	/**
	 * Reads four bytes with num[3] as the most significant, so {1, 0, 0, 0} gives 1 and {0, 0, 0,
	 * 1} gives 16777216. The array needs at least four entries.
	 */
	public static int bytes2Int(byte[] num) {
		int value = 0;
		for (int i = 3; i >= 0; i--) {
			value = value << 8 | (num[i] & 0xff);
		}
		return value;
	}

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before content is set, so the landscape
        // full-screen setup comes before super.onCreate and setContentView.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        bFirstInit = true;
        mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_wifidirect_home_new, null);
        setContentView(mContentView);
        i_tag = this.getIntent().getIntExtra("Tag_", -1);
        // The receiver's stored instance is cleared before this activity registers as its channel
        // listener; onDestroy removes the listener again.
        RemoteCamReceiver.setmInstance(null);
        RemoteCamReceiver.getInstance().setChannelListenerr(this);
        mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
        mHandler = new MyHandler(this);
        // The SSID read here is kept in the field and decides camMode below, the stop-button
        // branches and several 4K-only paths.
        ssid = NetworkUtil.getCurrentWifiSSID(this);
        icsindicator = (TabIcsIndicator) findViewById(R.id.icsindicator);
        icsindicator_land = (TabIcsIndicator) findViewById(R.id.icsindicator_land);
        icsindicator.setOnTabselectedListener(TABLS);
        mBoss = new BossController(mMWReceiverAdapter);
        mBoss.setOnNoResponseListener(mOnNoResponseListener);
        initWidget();
        // BTTask prepares the video view off the UI thread and sets the stream source afterwards.
        new BTTask().execute();
        initDialog();

        bShowCamLoginFailWarnning = true;

        // X1 needs the name both contained in the SSID and at its start; it gets three tabs and no
        // timelapse-video text.
        if (ssid.contains("X1") && ssid.substring(0, 2).equals("X1")) {
            camMode = CAM_MODE_X1;
            tv_time_lapse_video.setVisibility(View.GONE);
            icsindicator.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo});
            icsindicator_land.setTabText(new int[]{R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo, R.string.mode_shoot_internal_time_lapse_photo});
        } else if (ssid.contains("Ghost")) {
            camMode = CAM_MODE_GHOST;
            icsindicator.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo, R.string.mode_shoot_internal_burst_take_photo});
            icsindicator_land.setTabText(new int[]{R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo, R.string.mode_shoot_internal_time_lapse_photo,
                    R.string.mode_shoot_internal_burst_take_photo});

        } else if (ssid.contains("GHOST 4K")) {
            camMode = CAM_MODE_GHOST4K;
            icsindicator.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo,
                    R.string.mode_Timelapse, R.string.mode_shoot_internal_burst_take_photo});
            icsindicator_land.setTabText(new int[]{R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo, R.string.mode_Timelapse,
                    R.string.mode_shoot_internal_burst_take_photo});
        } else if (ssid.contains("GHOST X")) {
            camMode = CAM_MODE_GHOSTX;
            icsindicator.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo,
                    R.string.mode_Timelapse, R.string.mode_shoot_internal_burst_take_photo});
            icsindicator_land.setTabText(new int[]{R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo, R.string.mode_Timelapse,
                    R.string.mode_shoot_internal_burst_take_photo});
        } else {
            // Any SSID that matches none of the names above falls back to CAM_MODE_COMPASS with the
            // time-lapse-video tab.
            camMode = CAM_MODE_COMPASS;
            icsindicator.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo, R.string.mode_shoot_internal_time_lapse_video});
            icsindicator_land.setTabText(new int[]{R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo, R.string.mode_shoot_internal_time_lapse_photo,
                    R.string.mode_shoot_internal_time_lapse_video});
        }

        initTest();
    }

    /**
     * Cancelling this dialog also cancels all pending Boss commands through dialogCancelListener.
     */
    private void initDialog() {
        mDialog = new ProgressDialog(WifiDirectHomeAllNewActivity.this);
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(dialogCancelListener);
    }

    /**
     * Finds the views and binds the initial listeners. The back and setting buttons are looked up
     * only in portrait, so in landscape they stay null.
     */
    private void initWidget() {

        icsindicator.setVisibility(View.VISIBLE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rl_title_container = (ViewGroup) mContentView.findViewById(R.id.rl_title_container);
            iv_back = (ImageView) findViewById(R.id.iv_back);
            iv_back.setOnClickListener(this);
            iv_setting = (ImageView) findViewById(R.id.iv_setting);
            iv_setting.setOnClickListener(this);
        }

        ll_stream = (ViewGroup) mContentView.findViewById(R.id.ll_stream);
        ll_cam_status_container = (ViewGroup) mContentView.findViewById(R.id.ll_cam_status_container);

        ll_cam_status_container.setVisibility(View.GONE);

        ll_cam_status_container_land = (ViewGroup) mContentView.findViewById(R.id.ll_cam_status_container_land);

        rl_zoom_container = (ViewGroup) findViewById(R.id.zoom_container);
        rl_zoom_container_land = (ViewGroup) findViewById(R.id.zoom_container_land);
        rl_zoom_container_land.setVisibility(View.INVISIBLE);
        fl_blur_container_land = (ViewGroup) findViewById(R.id.fl_blur_container_land);
        mVideoView = (VideoView) findViewById(R.id.newshoot_surface);

        TipString = (TextView) findViewById(R.id.mode_message_str);
        videoview_container = (ViewGroup) findViewById(R.id.mode_blur_container);
        tv_time_lapse_video = (TextView) findViewById(R.id.tv_time_lapse_video);
        iv_standby_shot = (ImageView) findViewById(R.id.iv_standby_shot);
        rl_videoview_container = (ViewGroup) findViewById(R.id.rl_videoview_container);
        iv_battery_status = (ImageView) findViewById(R.id.iv_battery_status);
        iv_battery_status_land = (ImageView) findViewById(R.id.iv_battery_status_land);
        tv_cam_space = (TextView) findViewById(R.id.tv_cam_space);
        tv_cam_space_land = (TextView) findViewById(R.id.tv_cam_space_land);
        tv_message_land = (TextView) findViewById(R.id.tv_message_land);
        fl_fun_container = (ViewGroup) mContentView.findViewById(R.id.fl_fun_container);

        fl_blur_container = (ViewGroup) mContentView.findViewById(R.id.fl_blur_container);
        fl_low_light_container = (ViewGroup) mContentView.findViewById(R.id.fl_low_light_container);

        tv_message_str = (TextView) findViewById(R.id.tv_message_str);

        fl_bur_container_setting = (ViewGroup) mContentView.findViewById(R.id.fl_blur_container_setting);
        rl_control = (ViewGroup) mContentView.findViewById(R.id.rl_control);

        tabicsindicator_land = (ViewGroup) mContentView.findViewById(R.id.tabicsindicator_land);

        zoom_all = (ImageView) findViewById(R.id.zoom_all);
        zoom_all_land = (ImageView) findViewById(R.id.zoom_all_land);
        zoom_percent = (ImageView) findViewById(R.id.zoom_percent);
        zoom_percent_land = (ImageView) findViewById(R.id.zoom_percent_land);

        // Each listener runs once after the first layout, records the track size for ZOOM and
        // getZoompercentWidth, and removes itself.
        ViewTreeObserver viewTreeObserver = zoom_all.getViewTreeObserver();
        ViewTreeObserver viewTreeObserver_land = zoom_all_land.getViewTreeObserver();

        viewTreeObserver_land.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                zoom_all_land.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                width_zoom_all_land = zoom_all_land.getWidth();
                Height_zoom_all_land = zoom_all_land.getHeight();
            }
        });

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                zoom_all.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                width_zoom_all = zoom_all.getWidth();
                Height_zoom_all = zoom_all.getHeight();
            }
        });

        rl_cam_video_fun_land = (ViewGroup) mContentView.findViewById(R.id.rl_cam_video_fun_land);
        zoom_all.setVisibility(View.INVISIBLE);

        rl_wifi_video_container = (ViewGroup) mContentView.findViewById(R.id.rl_wifi_video_container);

        fl_blur_container.setOnClickListener(nullLS);
        fl_bur_container_setting.setOnClickListener(nullLS);
        rl_cam_setting = (ViewGroup) mContentView.findViewById(R.id.rl_cam_setting);

        String cameraiden = NetworkUtil.getCurrentWifiSSID(this);

        // The setting label area is hidden for the 4K SSIDs.
        if (cameraiden.contains("GHOST 4K") || cameraiden.contains("GHOST X")) {
            rl_cam_setting.setVisibility(View.GONE);
        }

        tips_zoom = (ImageView) findViewById(R.id.tips_zoom);

        if (WelvirixApp.isInChinesEnvir()) {
            tips_zoom.setImageResource(R.drawable.tip_zoom);
        } else {
            tips_zoom.setImageResource(R.drawable.tip_zoom_en);
        }

        // The zoom tip is only for GHOST 4K / GHOST X and only until it has been shown once
        if ((!cameraiden.contains("GHOST 4K") && !cameraiden.contains("GHOST X"))
                || PreferenceUtil.getInt("ISFIRST_SHOW_ZOOM", -1) == 1) {
            tips_zoom.setVisibility(View.GONE);
        }

        iv_switch_mode = (ImageView) mContentView.findViewById(R.id.switch_mode_iv);

        iv_start = (ImageView) mContentView.findViewById(R.id.iv_start);
        iv_recording = (ImageView) mContentView.findViewById(R.id.iv_recording);
        iv_recording_land = (ImageView) mContentView.findViewById(R.id.iv_recording_land);
        iv_start_land = (ImageView) mContentView.findViewById(R.id.iv_start_land);
        iv_cam_file = (TempImageView) mContentView.findViewById(R.id.iv_cam_file_anim);
        tv_cam_setting = (TextView) mContentView.findViewById(R.id.tv_cam_setting);
        tv_rec_time = (TextView) findViewById(R.id.tv_rec_time);
        tv_rec_time_land = (TextView) mContentView.findViewById(R.id.tv_rec_time_land);

        // The start buttons begin with the tab 0 handler; setBtnLS rebinds them when the tab
        // changes.
        iv_start.setOnClickListener(IvBtnRecordStartClickListener);
        iv_start_land.setOnClickListener(IvBtnRecordStartClickListener);
        iv_recording.setOnClickListener(ivBtnRecordStopClickListener);
        iv_recording_land.setOnClickListener(ivBtnRecordStopClickListener);
        iv_cam_file.setOnClickListener(this);
        rl_cam_setting.setOnClickListener(camMode9960SettingLS);

        tips_zoom.setOnClickListener(this);

    }

    /**
     * Enables or disables the main controls together. The landscape indicator keeps TABLS in both
     * branches; only the portrait one loses its listener when z is false.
     */
    public void setEble(boolean z) {
        iv_start.setEnabled(z);
        iv_start_land.setEnabled(z);
        iv_recording.setEnabled(z);
        iv_recording_land.setEnabled(z);
        icsindicator.setScollstate(z);
        icsindicator_land.setScollstate(z);
        if (z) {
            icsindicator.setOnTabselectedListener(TABLS);
            icsindicator_land.setOnTabselectedListener(TABLS);
        } else {
            icsindicator.setOnTabselectedListener(null);
            icsindicator_land.setOnTabselectedListener(TABLS);
        }

        iv_cam_file.setEnabled(z);
        tv_cam_setting.setEnabled(z);
        if (iv_setting != null) {
            iv_setting.setEnabled(z);
        }
    }

    /**
     * initVideoView runs off the UI thread. The URI is set in onPostExecute on the UI thread, and
     * STARTSTREAM follows 1 s later.
     */
    public class BTTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            initVideoView();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Map<String, String> options = new HashMap<String, String>();
            // The source is the camera's TCP stream on port 8001 with analyzeduration 200000;
            // startRTSPStream and reLoadRTSP use the same URI and option.
            options.put("analyzeduration", "200000");
            mVideoView.setVideoURI(Uri.parse("tcp://" + com.midenor.boss.model.BossDefine.IP + ":8001"), options);
            isOncreate = true;
            Message msg = new Message();
            msg.what = STARTSTREAM;
            handler.sendMessageDelayed(msg, 1000);
        }
    }

    /**
     * Left margin that centres the fill bar on the track: a 300 px track and 250 px bar give 25.
     */
    public int getLeft() {
        return (width_zoom_all - width_zoom_percent) / 2;
    }

    /**
     * Top margin that centres the landscape bar on its track; ZOOM adds getaddress_land to it.
     */
    public int getTop() {
        return (Height_zoom_all_land - height_zoom_percent) / 2;
    }

    // Take timelapse photo singlely
    private void takeTimelapsePhoto(boolean istimer) {

        // istimer true sends the photo command; false is used when the camera already reports the
        // timelapse, so only the UI changes.
        if (mVideoView.isPlaying())
            Screenshot = mVideoView.getScreenShot();
        isBack = true;
        isTimelapse = true;
        if (istimer)
            mRemoteCam.takePhoto();
        if (!isbackgrand) {
            shootRecSound(1);
        }
        isWorking = false;
        conShootStatusStart(true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fl_blur_container_land.setVisibility(View.VISIBLE);
            tv_message_land.setText(R.string.timelapsing);
        } else {
            videoview_container.setVisibility(View.VISIBLE);
            TipString.setText(R.string.timelapsing);
        }
        rl_zoom_container.setVisibility(View.GONE);

    }

    /**
     * true shows the stop buttons and hides the record controls; false shows the start buttons and
     * the controls again.
     */
    private void conShootStatusStart(boolean status) {
        if (status) {
            iv_start.setVisibility(View.GONE);
            iv_recording.setVisibility(View.VISIBLE);
            iv_start_land.setVisibility(View.GONE);
            iv_recording_land.setVisibility(View.VISIBLE);
            iv_recording_land.setEnabled(true);
            setRecordUI(View.GONE);

        } else {
            iv_start.setVisibility(View.VISIBLE);
            iv_recording.setVisibility(View.GONE);
            iv_start_land.setVisibility(View.VISIBLE);
            iv_recording_land.setVisibility(View.GONE);
            setRecordUI(View.VISIBLE);
        }

    }

    // Shoot Burst photo.
    private void takeBurstPhoto(boolean istimer) {
        // Pending RELOADRTSP_OTHER and STOP_BURST_PHOTO messages are dropped so they cannot fire while
        // the burst is in progress.
        handler.removeMessages(RELOADRTSP_OTHER);
        if (mVideoView.isPlaying())
            Screenshot = mVideoView.getScreenShot();
        // A queued STOP_BURST_PHOTO is dropped so an earlier burst's finish step does not hit the
        // new one.
        handler.removeMessages(STOP_BURST_PHOTO);
        isBurstBack = true;
        isTimelapse = true;
        shootRecSound(1);
        if (istimer)
            mRemoteCam.takePhoto();

        isWorking = false;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fl_blur_container_land.setVisibility(View.VISIBLE);
            tv_message_land.setText(R.string.bursting);
        } else {
            videoview_container.setVisibility(View.VISIBLE);
            TipString.setText(R.string.bursting);
        }

        setRecordUI(View.GONE);
        rl_zoom_container.setVisibility(View.GONE);
        iv_start.setEnabled(false);
        iv_start_land.setEnabled(false);
        isBurst = true;
    }

    /** check Card Full */
    private boolean checkCardFull() {
        // Available kilobytes are formatted by getSizeStr; only text whose unit contains "M" can
        // count as full. The last two characters are dropped before parsing, so a value below 50
        // in that unit returns true.
        String available = mDeviceStatus.getAvailable();
        if (TextUtils.isEmpty(available))
            return false;

        String m_str = StringUtil2.getSizeStr(Long.parseLong(available) * 1024);
        if (m_str.indexOf("M") > 0) {
            String sequence = m_str.substring(0, m_str.length() - 2);
            System.out.println("available:" + sequence);
            float size = Float.parseFloat(sequence);
            if (size < 50) {
                return true;
            }
        }

        return false;
    }

    /** check Card Empty */
    private boolean checkCardEmpty() {
        String available = mDeviceStatus.getAvailable();
        // An empty value or 0 counts as no card.
        return TextUtils.isEmpty(available) || 0 == Integer.parseInt(available);
    }

    // Show SD Card full dialog.
    private void showMemCardFullWarning() {
        AlertDialogHelper.showAlertDialog(getActivity(), R.string.card_full, R.string.card_full,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Wires the player listeners and a 204800-byte buffer; BTTask and QueueRunnable both call it
     * off the UI thread.
     */
    private void initVideoView() {
        mVideoView.setListener(this);
        mVideoView.setVideoChroma(0);
        mVideoView.setOnBufferingUpdateListener(mBufflistener);
        mVideoView.setOnPreparedListener(onPreparedListener);
        mVideoView.setOnCompletionListener(onCompletionListener);
        mVideoView.setOnErrorListener(onErrorListener);
        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setBufferSize(200 * 1024);
    }

    private void updateVideoRecTimelapse(int timelapse) {
        // Seconds become milliseconds for getDuration: 3725 shows "01:02:05".
        long duration = timelapse * 1000L;
        tv_rec_time.setText(getDuration(duration));
        tv_rec_time_land.setText(getDuration(duration));
        mTimelapse = timelapse;
        tv_rec_time.setVisibility(View.VISIBLE);
        tv_rec_time_land.setVisibility(View.VISIBLE);
    }

    /**
     * Local date and time in "yyyy-MM-dd HH:mm:ss".
     */
    public String getTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();

        return formatter.format(date);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRestart();
        // Set when the user went to the system Wi-Fi settings; the session is stopped and the app
        // restarted.
        if (mRestartAppNow) {
            mRemoteCam.stopSession();
            ActivityUtil.restartApp(getActivity());
        }
        // The loading overlay stays until disappeared or MSG_TO_UPDATE_PREVIEW hides it; in
        // portrait the controls stay disabled until then.
        setMessageStr(View.VISIBLE, R.string.loading);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setEble(false);
        }
        iv_standby_shot.setVisibility(View.VISIBLE);
        avtivity_state = ACTIVITY_STATE.RESUME;
        mRemoteCam.startSession();
        Log.e("state", mVideoView.getState() + "");
        // MSG_TO_GET_CAM_INFO is posted one second after the session start request.
        mHandler.sendEmptyMessageDelayed(MSG_TO_GET_CAM_INFO, 1000);
        isSwitchmodeFirst = false;

        getZoompercentWidth(zoom_percent);
        zoom_times = 0;

        // The stream is started here only when the view reports state 0 and BTTask has already set
        // the source.
        if (mVideoView.getState() == 0) {
            if (isOncreate) {
                startRTSPStream();
            }
        }

    }

    /**
     * RELOADRTSP_OTHER fires 9 s later; takeBurstPhoto removes it if a burst starts first.
     */
    public void isStreamload() {
        Message msg = new Message();
        msg.what = RELOADRTSP_OTHER;
        handler.sendEmptyMessageDelayed(RELOADRTSP_OTHER, 9000);
    }

    /**
     * STARTSTREAM is queued again, this time after 10 s, compared with the 1 s used after the first
     * setup.
     */
    public void handlerStartStream() {
        Message msg = new Message();
        msg.what = STARTSTREAM;
        handler.sendMessageDelayed(msg, 10000);
    }

    /**
     * Example: 3725000 ms is 3725 s, giving "01", "02" and "05". Hours above 99 print three
     * digits.
     */
    public String getDuration(long millis) {
        DecimalFormat df = new DecimalFormat("00");
        long sec = millis / 1000;
        String hour = df.format(sec / 3600);
        String minute = df.format((sec / 60) % 60);
        String second = df.format(sec % 60);

        return hour + ":" + minute + ":" + second;
    }
    /**
     * Applies a new status: refreshes card and battery, switches between recording and preview
     * when the recording state changed, resynchronises the timer while video recording runs, then
     * stores the status.
     */
    @SuppressWarnings("deprecation")
	private void UpdateRecordStatus(DeviceStatus dstatus, boolean forceUpdate) {
        freshDeviceStatus(dstatus);
        // The stored status is still the previous one here, so the inner test reads the old
        // recording state.
        if (mDeviceStatus.getRec_status() != dstatus.getRec_status() || forceUpdate) {
        	if (mDeviceStatus.getRec_status() == 1) {
                // Below API version 20130601 the stream is paused while recording; one module
                // string instead gets a stream refresh after 3 s.
                if (ApiCompatible.getApiVersion() < 20130601) {
                    pauseRTSPStream();
                }
                else if(ApiCompatible.getModule().equals("Toshiba A10"))
                {
                	mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, DELAY_REFRESH_STREAM_TIMEOUT);
                }
            	switchToRecordingMode();
            } else {
            	// not recording
                if (!mVideoView.isPlaying()) {
                    startRTSPStream();
                }
                if(!isbackgrand){
                	switchPreviewMode();
                }
            }


            if (dstatus.getRec_status() == 1
                    && dstatus.getCapture_mode() == 0) {
                // The timer shows the reported seconds plus two: a report of 10 shows "00:00:12".
                updateVideoRecTimelapse(dstatus.getRec_timelapse() + 2);
                switchToRecordingMode();
            } else if (dstatus.getRec_status() == 1
                    && dstatus.getCapture_mode() == 2) {
                isTimelapse = true;
                conShootStatusStart(true);
            } else {
            	stopUpdateTimelapseTimer();
            }

        }
        // This block runs on every status, changed or not, so each report of a running video
        // recording resets the timer to the camera's value plus two.
        if (dstatus.getRec_status() == 1
                && dstatus.getCapture_mode() == 0) {
            switchToRecordingMode();
            setRecordUI(8);
            updateVideoRecTimelapse(dstatus.getRec_timelapse() + 2);
            startUpdateTimelapseTimer();
        } else if (dstatus.getRec_status() == 1
                && dstatus.getCapture_mode() == 2) {
            isTimelapse = true;
            conShootStatusStart(true);
        }
        mDeviceStatus = dstatus;
    }

    private void startUpdateTimelapseTimer() {
    	// Removing any pending MSG_UPDATE_TIMELAPSE first keeps a single timer chain, however often this
    	// is called.
    	mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
    	mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
    }
    
    /**
     * Maps mBatValue to an icon level by model; level 4 is the adapter icon, used whenever
     * charging.
     */
    private void freshIvBattery(boolean isCharging) {
    	if(mNewDeviceInfo.getModelName()==null)
        {
        	return;
        }
        int[] iconBatteryResIds = new int[5];
        iconBatteryResIds[0] = R.drawable.p_wifi_cam_battery0;
        iconBatteryResIds[1] = R.drawable.p_wifi_cam_battery1;
        iconBatteryResIds[2] = R.drawable.p_wifi_cam_battery2;
        iconBatteryResIds[3] = R.drawable.p_wifi_cam_battery3;
        iconBatteryResIds[4] = R.drawable.p_wifi_cam_adapter;
        int iconGhostResIds[]={R.drawable.battery_0,R.drawable.battery_25,R.drawable.battery_50,R.drawable.battery_75,R.drawable.p_wifi_cam_adapter,R.drawable.battery_100};
        int lvl = 0;
        Log.d("WifiDirectHomeAllNewActivity","mBatValue:"+mBatValue);
        if (!isCharging) {
	        if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("X1")||mNewDeviceInfo.getModelName().equals("CompassB")){
	        // Example for these three models: below 20 stays level 0, 20–59 is 1, 60–89 is 2, 90
	        // and up is 3.
	        if (mBatValue >= 20) {
	            if (mBatValue < 60) {
	                lvl = 1;
	            } else if (mBatValue < 90) {
	                lvl = 2;
	            } else if (mBatValue > 89) {
	                lvl = 3;
	            }
	        }
	       }else if(mNewDeviceInfo.getModelName().equals("Ghost S")){
	    	 // This model's value is used directly as the icon index, so only values 0 to 4 have
	    	 // an icon.
	    	 lvl=mBatValue;
	    }
	       else if(mNewDeviceInfo.getModelName().equals("GHOST 4K") || mNewDeviceInfo.getModelName().equals("GHOST X")){
	    	   // Example for the 4K models: below 6 is level 0, 6–25 is 1, 26–50 is 2, 51–75 is 3,
	    	   // and above 75 is 5, the full icon in their array.
	    	   if (mBatValue >= 6) {if (mBatValue < 26) {
		                lvl = 1;
		            } else if (mBatValue < 51) {
		                lvl = 2;
		            } else if (mBatValue < 76) {
		                lvl = 3;
		            } else if (mBatValue > 75) {
		                lvl = 5;
		            }
	    	   }
	       }
        } else {
            lvl = 4;
        }
        if (mNewDeviceInfo.getModelName().equals("GHOST 4K") || mNewDeviceInfo.getModelName().equals("GHOST X")) {
            
        	iv_battery_status.setImageResource(iconGhostResIds[lvl]);
            iv_battery_status_land.setImageResource(iconGhostResIds[lvl]);

        }else {
        	iv_battery_status.setImageResource(iconBatteryResIds[lvl]);
            iv_battery_status_land.setImageResource(iconBatteryResIds[lvl]);

        }
    }
    private void freshTvSD() {
        // An empty value or "0" shows the no_comment text; otherwise kilobytes are formatted as a
        // size.
        if (!TextUtils.isEmpty(SDString) && !SDString.equals("0")) {
            tv_cam_space.setText(String.format(Locale.getDefault(),
                    getString(R.string.wifi_cam_card_space),
                    StringUtil2.getSizeStr(Long.parseLong(SDString) * 1024)));
            tv_cam_space_land.setText(String.format(Locale.getDefault(),
                    getString(R.string.wifi_cam_card_space),
                    StringUtil2.getSizeStr(Long.parseLong(SDString) * 1024)));

        } else {
            tv_cam_space.setText(R.string.no_comment);
            tv_cam_space_land.setText(R.string.no_comment);

        }
    }
    /**
     * Full below 400 MB: "409600" KB is exactly 400 MB and not full, while "400000" KB is about
     * 390.6 MB and full. An empty SDString is never full.
     */
    public boolean isCardFull(){
if(SDString.equals("")){
	isCardfull=false;
}else{
    // remaining space in MB, full below 400 MB
    Float remain=Long.valueOf(Long.parseLong(SDString)*1024)/(1024f*1024);
    if(remain<400){
    	isCardfull=true;
    }else{
    	isCardfull=false;
    }}
    	return isCardfull;
    }
    private void switchPreviewMode() {
        iv_start.setVisibility(View.VISIBLE);
        iv_recording.setVisibility(View.GONE);
        iv_start_land.setVisibility(View.VISIBLE);
        iv_recording_land.setVisibility(View.GONE);
    }

    private void switchToRecordingMode() {
    	
            switchToRecordingVideo();
    }

    /**
     * Shows the stop buttons and starts the timer from zero.
     */
    private void switchToRecordingVideo() {
        iv_start.setVisibility(View.GONE);
        iv_recording.setVisibility(View.VISIBLE);

        iv_start_land.setVisibility(View.GONE);
        iv_recording_land.setVisibility(View.VISIBLE);
        iv_recording_land.setEnabled(true);
        updateVideoRecTimelapse(0);
        startUpdateTimelapseTimer();
    }

    private void freshIvPhotoRes() {
        switch (mResPhoto) {
            default:
                return;
        }
    }

    private void freshIvVideoRes() {
        if (mResVideo == 1 || mResVideo == 0) {
           
        }
    }

	@Override
    protected void onPause() {
		super.onPause();
		avtivity_state=ACTIVITY_STATE.PAUSE;
		if(bcd!=null){
		bcd.dismiss();}
	}

 
	/**
	 * Pushes the record-status poll back by 5 s and cancels any pending main-UI fade-out.
	 */
	private void onPreClick(View view){
		delayUpdateRecordStatus();
		mHandler.removeMessages(MSG_FADEOUT_MAINUI);
	}
    private void stopUpdateRecordStatus() {
        mIsUpdateRecordStatus = false;
        mHandler.removeMessages(MSG_GET_RECORD_STATUS);
    }

    private void delayUpdateRecordStatus() {
        delayUpdateRecordStatus(RECORD_STATUS_UPDATE_INTERNAL);
    }

    /**
     * Sets mIsUpdateRecordStatus, so onDealtResponse keeps pushing the poll back after this.
     */
    private void delayUpdateRecordStatus(int delay) {
        // Any pending MSG_GET_RECORD_STATUS is replaced, so repeated calls push the resume time back
        // rather than queueing several.
        mIsUpdateRecordStatus = true;
        mHandler.removeMessages(MSG_GET_RECORD_STATUS);
        mHandler.sendEmptyMessageDelayed(MSG_GET_RECORD_STATUS, delay);
    }

    private void stopLoopCameraUpdateStatus() {
        mHandler.removeMessages(MSG_GET_CAMERA_UPDATE_STATUS);
    }

    @Override
	protected void onDestroy() {
		// The channel listener is removed and stream, polling and timers stopped; the camera
		// channel is closed only when the activity is destroyed in landscape.
		super.onDestroy();
		RemoteCamReceiver.getInstance().removeChannelListener(this);
		stopRTSPStream();
		stopLoopCameraUpdateStatus();
		stopUpdateRecordStatus();
		if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
			mRemoteCam.close();
			}
	}
	@Override
    public void onClick(View view) {
        int id = view.getId();
        // The file list replaces this activity; finishing here means returning from it goes back
        // past this screen.
        if (id == R.id.iv_cam_file_anim) {
                isJumptoActivity = true;
                startActivity(new Intent(getActivity(), WifiDirectFilesNewActivity.class));
                this.finish();
                overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
        } else if (id == R.id.iv_back) {
                WelvirixSwitchtoCloudDialog welvirixDialog1=new WelvirixSwitchtoCloudDialog(getActivity(),2);
                if(mNewDeviceInfo!=null){
                	if(mNewDeviceInfo.getModelName()!=null){
                		// Whenever the model name is known, both branches hide the switch button.
                		if(mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("X1")||mNewDeviceInfo.getModelName().equals("CompassB") || mNewDeviceInfo.getModelName().equals("Ghost S")|| mNewDeviceInfo.getModelName().equals("GHOST 4K") || mNewDeviceInfo.getModelName().equals("GHOST X")){
                			welvirixDialog1.setSwitchBtnVis(View.GONE);
                		}else{
                			welvirixDialog1.setSwitchBtnVis(View.GONE);
                		}
                	}
                }
                welvirixDialog1.setData(R.drawable.p_icon_warning, getResources().getString(R.string.no_comment), -1,-1, new DialogInterface.OnClickListener(){
                	@Override
                	public void onClick(DialogInterface dialog, int which) {
                	    if (which == R.id.tv_comfirm_btn) {
                            // For the 4K SSIDs confirm returns to MainActivity; otherwise the
                            // system Wi-Fi settings open and mRestartAppNow makes the next
                            // onResume restart the app.
                            if(ssid.contains("GHOST 4K")||ssid.contains("GHOST X")){
                            	Intent intent2 = new Intent(getActivity(), MainActivity.class);
                                startActivity(intent2);
                                finish();
                            }else{
                            mRestartAppNow = true;
                            startActivity(new Intent(
                                    android.provider.Settings.ACTION_WIFI_SETTINGS));
                            }
                        } else if (which == R.id.tv_switch_button) {
                        	// The switch button asks for Wi-Fi mode 1 and reconnects to the
                        	// current Wi-Fi whatever the reply says.
                        	mBoss.switchWifiMode(1, new BossListener.OnSwitchWifiModeListener(){
                        		
								@Override
								public void onSwitchWifiMode(
										boolean isSuccess) {
										setAutoRestartIfDisconnect(true);
										ActivityUtil.connectAppositeWifi(WifiDirectHomeAllNewActivity.this, NetworkUtil.getCurrentWifiSSID(WifiDirectHomeAllNewActivity.this));
								}
                        		
                        	});
                    }
						
					
					}
				});

                welvirixDialog1.show();

        } else if (id == R.id.iv_setting) {
                // The stream is marked stopped and this activity finishes right after starting the
                // settings activity.
                isStopStream = true;
                isJumptoActivity = true;

                Intent intent = new Intent(getActivity(), WifiDirectCamSettingNewActivity.class);
                intent.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", mNewDeviceInfo);
                startActivityForResult(intent, CAM_SETTING_RESULT);
                this.finish();
                overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
        } else if (id == R.id.tips_zoom) {
                // Stored so initWidget hides the zoom tip on later starts.
                PreferenceUtil.putInt("ISFIRST_SHOW_ZOOM", 1);
                tips_zoom.setVisibility(View.GONE);
        }

    }
	
    /**
     * Disables and disconnects the network that is current when called; getNetworkId returns 0
     * when no connection info is held.
     */
    public void disconnectWifi() {

		mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

		mWifiInfo =  mWifiManager.getConnectionInfo();


		int netId = getNetworkId();

		mWifiManager.disableNetwork(netId);

		mWifiManager.disconnect();

		mWifiInfo = null;
		}

		public int getNetworkId() {
		return (mWifiInfo == null) ? 0 :mWifiInfo.getNetworkId();
		}
    @Override
    public void onBackPressed() {
        // iv_back exists only in portrait, so portrait reuses its dialog, while landscape stops
        // the session and returns to MainActivity.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            iv_back.performClick();
        } else {
        	mRemoteCam.stopSession();
            startActivity(new Intent(getActivity(), MainActivity.class));
            this.finish();
        }
    }

    private void initDirectCamInfo(DeviceInfo2 AmabaInfo) {
    	// The firmware prompt is offered only on the first device info, only when no upgrade is
    	// already running, and only when the intent had no Tag_ extra.
    	if(bFirstInit){
    		if(AmabaInfo!=null){
		    	if(UpdateCheckerNew.isNeedUpgrade(mNewDeviceInfo.toDevInfo(mNewDeviceInfo,mDeviceStatus)) && !WelvirixApp.getInstance().isUpgrade() && i_tag==-1){
		    	showFirewareUpgradeDialog(UpdateCheckerNew.getUpgradeInfo(getActivity(),mNewDeviceInfo.toDevInfo(mNewDeviceInfo,mDeviceStatus)),mNewDeviceInfo.toDevInfo(mNewDeviceInfo,mDeviceStatus));
		    	}
    		}
    bFirstInit=false;
    }
    	   
    	// This local ssid hides the field; stripping its quotes does not change the field used
    	// elsewhere.
    	String ssid=NetworkUtil.getCurrentWifiSSID(this);
    	
    	ApiCompatible.setMoudleInfo(AmabaInfo.getModelName(), AmabaInfo.getVersion());
    	PreferenceUtil.putString("LAST_CAMERA_SELECTED", AmabaInfo.getModelName());

    	// If the stream is not playing now, message 10000 checks again after 7 s and reloads it.
    	if (!mVideoView.isPlaying()) {

            Message msg = new Message();
            msg.what = 10000;
            handler.sendMessageDelayed(msg, 1000 * 7);
        }

        if(ssid!=null){
        	ssid=ssid.replace("\"", "");
        }
    
        if (isPopupDevInfo) {
        UpdateCheckerNew.addConnectedCamModule(mNewDeviceInfo.toDevInfo(mNewDeviceInfo,mDeviceStatus));
        }
        
        ApiCompatible.setMoudleInfo(AmabaInfo.getModelName(), AmabaInfo.getVersion());
        enableViews(true);
        // The status reply arrives as RemoteCam.MSG_GET_DEVICE_STATUS and updates the buttons,
        // timer, card and battery.
        mRemoteCam.getDeviceStatus();
        mRemoteCam.getCameraInfo("3");


    }

    private void enableViews(boolean enable) {
        mContentView.setEnabled(enable);
    }

    /**
     * Stopping first sets isStopStream, so startRTSPStream takes the delayed source reset path.
     */
    private void refreshRTSPStream() {
        pauseRTSPStream();
        startRTSPStream();

    }

    private void stopRTSPStream() {
    	isStopStream=true;
        mVideoView.stopPlayback();
    }

    private void pauseRTSPStream() {
        mVideoView.pause();
        stopRTSPStream();
    }

    /**
     * Nothing happens while paused or already playing. After a stop the source is set again 4 s
     * later; otherwise the existing source is resumed.
     */
    private void startRTSPStream() {

    	if (avtivity_state==ACTIVITY_STATE.PAUSE) {
            return;
        }
		if (!mVideoView.isPlaying()) {
			{
				if (isStopStream) {
					final Map<String, String> options = new HashMap<String, String>();
					options.put("analyzeduration", "200000");
					mVideoView.setBufferSize(204800);
					// The stream source is set again four seconds later, without holding up the
					// calling thread. If the activity is paused by then, the next resume does it.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (avtivity_state == ACTIVITY_STATE.PAUSE || !isStopStream) {
								return;
							}
							mVideoView.setVideoURI(Uri.parse("tcp://" + com.midenor.boss.model.BossDefine.IP + ":8001"), options);

							isStopStream = false;
							mVideoView.resume();
						}
					}, 4000);
					return;
				}
			 mVideoView.resume();
			}
	}
		
    }
    /**
     * Sets the source and resumes at once, with no playing or pause checks.
     */
    public void reLoadRTSP() {
        

        Map<String, String> options = new HashMap<String, String>();
        options.put("analyzeduration", "200000");
        mVideoView.setBufferSize(204800);
        mVideoView.setVideoURI(Uri.parse("tcp://" + com.midenor.boss.model.BossDefine.IP + ":8001"), options);
        mVideoView.resume();

    }

    
    /**
     * Also puts the record controls back (0 is View.VISIBLE).
     */
    private void stopUpdateTimelapseTimer() {
    	mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
    	tv_rec_time.setVisibility(View.INVISIBLE);
    	tv_rec_time_land.setVisibility(View.INVISIBLE);
    	setRecordUI(0);
    }

    /**
     * Stores a just-chosen command value in mAllCurrentSettings and shows its label at once,
     * reading camCmd2 and camCmd3 for the multi-value modes.
     */
    private void setCamSetting(int i) {
        // mode 4 is shown with the settings of mode 3
        if (mType == 4) {
            // The change to mType is kept, so tab 4 stays recorded as 3 afterwards.
            mType = 3;
        }
        switch (mType) {
            case 0:
                mAllCurrentSettings.setVideo_resolution(i);
                if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
                    // Example: value 5, sent for the 720P60 pick, shows "720p\n60fps".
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
                    // The frame rate comes from camCmd2, so the label needs both the resolution
                    // and the rate of the same pick.
                    mAllCurrentSettings.setVideo_frame_rate(camCmd2);
                    switch (i) {
                        case 0:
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
                    // The command values in camCmd and camCmd2 are used as indexes into the 4K
                    // label arrays.
                    tv_cam_setting.setText(getResources().getString(CAMV4KRES[i]) + "\n" +
                            getResources().getString(CAM4KVRAT[camCmd2]));
                } else if (mNewDeviceInfo.getModelName().equals("GHOST X")) {
                    tv_cam_setting.setText(getResources().getString(CAMV4KRES[i]) + "\n" +
                            getResources().getString(CAM4KVRAT[camCmd2]));
                }
                break;
            case 1:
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
                mAllCurrentSettings.setTimelapse_interval(i);
                int tlStrId = 0;
                if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB") || mNewDeviceInfo.getModelName().equals("X1")) {
                    // Value-to-label table for the interval; if no row matches, tlStrId stays 0.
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
                            tlStrId = timelapseIntervals[idx][1];
                        }
                    }
                } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                    // This model's timelapse pick also stores the resolution, from camCmd.
                    mAllCurrentSettings.setTimelapse_resolution(camCmd);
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
                    mAllCurrentSettings.setBurst_resolution(camCmd);
                    mAllCurrentSettings.setBurst_capture_rate(camCmd2);
                    mAllCurrentSettings.setBurst_duration(camCmd3);
                    // At burst resolution 0 the rate and duration are looked up by their sum: rate
                    // 1 and duration 1 give 2, the 5P2S label.
                    switch (camCmd) {
                        case 0:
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

    private void switchMode(int i) {

        // Only the 4K SSIDs enable pinch zoom after a mode switch.
        if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X")) {
            isVideoMode = true;
        } else {
            isVideoMode = false;
        }

        // The mode icon animates before the command goes out.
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
                isItemSelect = false;
                break;
            case 3:
                // Tab 3 sends mode 3, mode 4 or the 4K mode 4, depending on the model name.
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
                // Tab 4 sends no command: it shows the setting overlay and consumes every touch on
                // it.
                fl_bur_container_setting.setVisibility(View.VISIBLE);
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

    /**
     * Registration needs auto-login on, device info read, and a model name from the supported
     * list; each failed condition shows its own dialog.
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
        if (!modelName.equals("Ghost S") && !modelName.equals("Drift HD GHOST") && !modelName.equals("Stealth 2")
                && !modelName.equals("HD Spider") && !modelName.equals("Toshiba A10") && !modelName.equals("X1") && !modelName.equals("Compass") && !modelName.equals("CompassB")) {
            AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.not_support_this_function);
            return;
        }
        Intent intent = new Intent(getActivity(), RegisterCamActivity.class);
        startActivity(intent);
    }

    /**
     * Does nothing after the activity is destroyed or while a firmware dialog is already open;
     * confirming opens the upgrade screen.
     */
    public void showFirewareUpgradeDialog(String msg, DeviceInfo info) {
        if (isDestroyed()) {
            return;
        }
        if (isShow) {
            return;
        }
        String s = String.format(getString(R.string.has_new_fireware), info.getName());
        bcd = new BottomConfirmDialog1(getActivity(), s, mContentView, msg);
        bcd.backStageViewDisableAnimation(true);
        bcd.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isJumptoActivity = true;
                Intent intent = new Intent(getActivity(), CamFirmwareUpgradeActivity.class);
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
        isShow = true;
    }
    /**
     * Card text and battery icon come from the status; adapter 1 shows the charging icon without
     * reading the battery value.
     */
    private void freshDeviceStatus(DeviceStatus deviceStatus) {
        SDString = deviceStatus.getAvailable();
        freshTvSD();
        System.out.println("deviceStatus.getAdapter()"+deviceStatus.getAdapter());
        if (deviceStatus.getAdapter() == 1) {
            freshIvBattery(true);
        } else {
            mBatValue = deviceStatus.getBattery();
            freshIvBattery(false);
        }
    }

    /**
     * Rebuilds the label from a settings snapshot for the current tab and model, rebinds the start
     * buttons, and ends with disappeared, which hides the loading overlay or schedules a reload
     * check.
     */
    public void freshCamSetting(AllCurrentSettings settings) {
        if(mNewDeviceInfo==null||mNewDeviceInfo.getModelName()==null){
            return;
        }
        // setBtnLS runs before 4 becomes 3, so tab 4 leaves the start bindings unchanged.
        setBtnLS(mType);
        if (mType == 4) {
            mType = 3;
        }
        switch (mType) {
        case 0:
            if (mNewDeviceInfo.getModelName().equals("Compass") ||mNewDeviceInfo.getModelName().equals("CompassB")) {
                switch (settings.getVideo_resolution()) {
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
            }else if(mNewDeviceInfo.getModelName().equals("X1")){
                switch (settings.getVideo_resolution()) {
                case 0:
                    tv_cam_setting.setText("720p\n30fps");
                    break;
                case 1:
                    tv_cam_setting.setText("1080p\n30fps");
                    break;
                case 2:
                    tv_cam_setting.setText("720p\n60fps");
                    break;
                default:
                    break;
                }
            } else if (mNewDeviceInfo.getModelName()
                    .equals("Ghost S")) {
                switch (settings.getVideo_resolution()) {
                case 0:
                    switch (settings.getVideo_frame_rate()) {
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
                    switch (settings.getVideo_frame_rate()) {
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
                    switch (settings.getVideo_frame_rate()) {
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
                tv_cam_setting
                            .setText(getResources().getString(
                                    CAMV4KRES[settings.getVideo_resolution()])
                                    + "\n"
                                    + getResources()
                                            .getString(
                                                    CAM4KVRAT[settings
                                                            .getVideo_frame_rate()]));
            } else if (mNewDeviceInfo.getModelName().equals("GHOST X")) {
                tv_cam_setting
                        .setText(getResources().getString(
                                CAMV4KRES[settings.getVideo_resolution()])
                                + "\n"
                                + getResources()
                                        .getString(
                                                CAM4KVRAT[settings
                                                        .getVideo_frame_rate()]));
            }
            break;
        case 1:
            switch (settings.getPhoto_size()) {
            case 0:
                tv_cam_setting.setText("12MP");
                break;
            case 1:
                tv_cam_setting.setText("8MP");
                break;
            case 2:
                tv_cam_setting.setText("5MP");
                break;
            default:
                break;
            }
            break;
        case 2:
            int value = 0;
            if (mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")||mNewDeviceInfo.getModelName().equals("X1")) {
                int camKeyArry1[][] = {{ 0, R.string.item_1s }, { 1, R.string.item_2s }, { 2, R.string.item_3s },
                           { 3, R.string.item_5s },{ 4, R.string.item_10s }, { 5, R.string.item_30s }, 
                          { 6, R.string.item_1min }, { 7, R.string.item_5min }, { 8, R.string.item_10min },
                          {9, R.string.item_60min}};
                for(int i=0;i<camKeyArry1.length;i++){
                    if(camKeyArry1[i][0]==settings.getTimelapse_interval()){
                       value = camKeyArry1[i][1];
                    }
                } 
            } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                int camKeyArry1[][] = {{ 1, R.string.item_1s }, { 2, R.string.item_2s }, 
                                      {0, R.string.item_3s }, {3, R.string.item_05s }, 
                                      {4, R.string.item_5s },{5, R.string.item_10s},
                                      {6, R.string.item_30s},{7, R.string.item_1min}};
                for(int i=0;i<camKeyArry1.length;i++){
                    if(camKeyArry1[i][0]==settings.getTimelapse_interval()){
                       value = camKeyArry1[i][1];
                    }
                } 
            } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")||mNewDeviceInfo.getModelName().equals("GHOST X")) {
                int camKeyArry1[][] = {{ 1, R.string.item_1s }, { 2, R.string.item_2s }, 
                                      {0, R.string.item_3s }, {3, R.string.item_2min }, 
                                      {4, R.string.item_5s },{5, R.string.item_10s},
                                      {6, R.string.item_30s},{7, R.string.item_1min},
                                      {8, R.string.item_60min},{9, R.string.item_5min},
                                      {10, R.string.item_10min},{11, R.string.item_30min}
                                      };
                for(int i=0;i<camKeyArry1.length;i++){
                    if(camKeyArry1[i][0]==settings.getTimelapse_interval()){
                       value = camKeyArry1[i][1];
                    }
                } 
            }
            // value is passed as a string resource id.
            tv_cam_setting.setText(value);
            break;
        case 3:
            int burstvalue = 0 ;
            if (mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")) {
                int camKeyArry1[][] = {{ 0, R.string.item_1s }, { 1, R.string.item_2s }, { 2, R.string.item_3s },
                           { 3, R.string.item_5s },{ 4, R.string.item_10s }, { 5, R.string.item_30s }, 
                          { 6, R.string.item_1min }, { 7, R.string.item_5min }, { 8, R.string.item_10min },
                          {9, R.string.item_60min}};
                for(int i=0;i<camKeyArry1.length;i++){
                    if(camKeyArry1[i][0]==settings.getTimelapse_interval()){
                       burstvalue = camKeyArry1[i][1];
                    }
                }
                tv_cam_setting.setText(getResources().getString(burstvalue));
            } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                switch (settings.getBurst_resolution()) {
                case 0:
                    // capture rate and duration are looked up by their sum at this resolution
                    switch (settings.getBurst_capture_rate() + settings.getBurst_duration()) {
                      case 0:
                          tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));
                          break;
                      case 1:
                          tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));
                          break;
                      case 2:
                          tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));
                          break;
                      default:
                          break;
                      }
                    break;
                case 1:
                    switch (settings.getBurst_capture_rate()) {
                      case 0:
                          switch (settings.getBurst_duration()) {
                              case 0:
                                  tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));
                                  break;
                              case 1:
                                  tv_cam_setting.setText(getResources().getString(R.string.item_10P2S));
                                  break;
                              case 2:
                                  tv_cam_setting.setText(getResources().getString(R.string.item_10P5S));
                                  break;
                              default:
                                  break;
                          }
                          break;
                      case 1:
                          switch (settings.getBurst_duration()) {
                              case 0:
                                  tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));
                                  break;
                              case 1:
                                  tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));
                                  break;
                              case 2:
                                  tv_cam_setting.setText(getResources().getString(R.string.item_5P5S));
                                  break;
                              default:
                                  break;
                          }
                          break;
                      default:
                          break;
                      }
                    break;
                case 2:
                    switch (settings.getBurst_capture_rate()) {
                    case 0:
                        switch (settings.getBurst_duration()) {
                            case 0:
                                tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));
                                break;
                            case 1:
                                tv_cam_setting.setText(getResources().getString(R.string.item_10P2S));
                                break;
                            case 2:
                                tv_cam_setting.setText(getResources().getString(R.string.item_10P5S));
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        switch (settings.getBurst_duration()) {
                            case 0:
                                tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));
                                break;
                            case 1:
                                tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));
                                break;
                            case 2:
                                tv_cam_setting.setText(getResources().getString(R.string.item_5P5S));
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        switch (settings.getBurst_duration()) {
                            case 0:
                                tv_cam_setting.setText(getResources().getString(R.string.item_20P1S));
                                break;
                            case 1:
                                tv_cam_setting.setText(getResources().getString(R.string.item_20P2S));
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        switch (settings.getBurst_duration()) {
                            case 0:
                                tv_cam_setting.setText(getResources().getString(R.string.item_30P1S));
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                    }
                    break;
                default:
                    break;
                }
            }
            break;
        default:
            break;
        }
        disappeared();
    }

    /**
     * While streaming, or while a timelapse already runs, hides the loading overlay and shows the
     * start or stop buttons. Otherwise it sets bFreshCamSettingFirst and schedules RELOADRTSP in 5
     * s; onPrepared then finishes the setup.
     */
    public void disappeared() {
        if(mVideoView.isPlaying()||isbackgrand){//预览播放模式
            setMessageStr(View.GONE, R.string.no_comment);
            Log.e("WifiDirectHomeAllNewActivity", "kc test: come to disappeared");
            if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
                setEble (true);
            } 
            if (mDeviceStatus.getRec_timelapse()<=0||mDeviceStatus.getRec_timelapse()==1) {
                if (mDeviceStatus.getRec_timelapse()==1) {//录制中
                    iv_recording.setVisibility(View.VISIBLE);
                    iv_recording_land.setVisibility(View.VISIBLE);
                    iv_recording_land.setEnabled(true);
                } else { //未录制
                    iv_start.setVisibility(View.VISIBLE);
                    iv_start_land.setVisibility(View.VISIBLE);
                }
            }
            isbackgrand = false;
        }else{
            bFreshCamSettingFirst = true;
            jugdeStreamStart();
        }
    }   
    
    @Override
    public void onChannelEvent(int rval, int type, Object object, String... param) {
         // Every event type except 49 is forwarded to mHandler with the param array in a Bundle
         // under "ARRAY". Type 49 is handled here: rval 0 re-enables both start buttons and
         // posts STOP_TIMELAPSE_PHOTO to a different handler, and any other rval is dropped.
         if(49!=type){
             // The event type becomes msg.what, so handleMessage switches on the raw type numbers.
             Message msg = new Message();
             msg.what = type;
             msg.obj = object;
             Bundle data = new Bundle();
             data.putStringArray("ARRAY",param);
             msg.setData(data);
             mHandler.sendMessage(msg);
        }else{
            if(rval == 0){
                iv_start.setEnabled(true);
                iv_start_land.setEnabled(true);
                Message msg = new Message();
                msg.what = STOP_TIMELAPSE_PHOTO;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * View.VISIBLE 正常模式，显示相机参数，指示器；View.GONE 表示录影中，影藏相机参数，指示器
     *
     * @param state
     */
    private void setRecordUI(int state) {
        // 0 (View.VISIBLE) shows the file button, label and tabs; View.GONE hides them while
        // recording.
        iv_cam_file.setVisibility(state);
        tv_cam_setting.setVisibility(state);
        icsindicator.setVisibility(state);
        icsindicator_land.setVisibility(state);
        if (state == View.GONE) {
            // For video_res 4 or 5 the low-light overlay is shown and the stream paused while
            // recording.
            if (mDeviceStatus.getVideo_res() == 4 || mDeviceStatus.getVideo_res() == 5) {
                fl_low_light_container.setVisibility(View.VISIBLE);
                pauseRTSPStream();
            } else {
                fl_low_light_container.setVisibility(View.GONE);
            }
        } else {
            fl_low_light_container.setVisibility(View.GONE);
        }
    }
    /**
     * 开始录影
     */
    private void startREC() {
        // The stream is paused only for module strings outside this list.
        if(!ApiCompatible.getModule().equals("Toshiba A10")&&!ApiCompatible.getModule().equals("Ghost S")&&!ApiCompatible.getModule().equals("X1")&&
                !ApiCompatible.getModule().equals("Compass")&&!ApiCompatible.getModule().equals("CompassB")&&!ApiCompatible.getModule().equals("GHOST 4K")&&!ApiCompatible.getModule().equals("GHOST X")){
            pauseRTSPStream();
        }
        if(ApiCompatible.getModule().equals("EGO")){
            this.finish();
        }else{
            // The local status is marked recording before any camera status confirms it.
            mDeviceStatus.setRec_status(1);
            switchToRecordingVideo();
        }
        mIsUpdateRecordStatus = true;
        setRecordUI(View.GONE);

    }

    /**
     * 结束录影
     */
    private void stopREC() {
        // The next record-status poll comes after 1.5 s, and the local status is marked not
        // recording.
        mDialog.dismiss();
        delayUpdateRecordStatus(1500);
        mDeviceStatus.setRec_status(0);
        stopUpdateTimelapseTimer();
        mIsUpdateRecordStatus = false;
        setRecordUI(View.VISIBLE);
        switchPreviewMode();
        // The Toshiba A10 gets MSG_DELAY_REFRESH_STREAM after 3000 ms instead of an immediate stream start.
        // Other modules restart RTSP only if it is not already playing.
        if (ApiCompatible.getModule().equals("Toshiba A10")) {
            // One module string gets a stream refresh after 3 s; others restart the stream only if
            // it is not playing.
            mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, DELAY_REFRESH_STREAM_TIMEOUT);
        }else if(!mVideoView.isPlaying()){
            startRTSPStream();
        }
    }

    /**
     * Sets mType even when there are no settings; with settings, it refreshes the label, moves
     * both indicators, and decides whether the mode icon animates.
     */
    private void setIndicator(int type){
        mType = type;
        if(mAllCurrentSettings==null)return;
        Log.e("WifiDirectHomeAllNewActivity", "kc test: setIndicator freshCamSetting");
        freshCamSetting(mAllCurrentSettings);
        if (icsindicator != null || icsindicator_land != null) {
            icsindicator.setCurrentItem(type);
            icsindicator_land.setCurrentItem(type);
        }
        // The first call after resume only arms the animation; later calls animate only when
        // isDoAnim is false, else they set it true.
        if(!isSwitchmodeFirst){
            isSwitchmodeFirst = true;
        }else{
            if(!isDoAnim){
                switchmodeAnim(type);
            }else{
                isDoAnim = true;
            }
        }
        if(ssid.contains("GHOST 4K")||ssid.contains("GHOST X")){
           isVideoMode = true;
        }else{
           isVideoMode = false;
        }
    }
    
    /**
     * Binds the start buttons for the tab: 0 and 3 get the record-start handler, 1 the photo
     * handler, 2 the timelapse handler; other values keep the current binding.
     */
    private void setBtnLS(int Mod){
       switch (Mod) {
       case 0:
           isWorking = true;
           iv_start.setOnClickListener(IvBtnRecordStartClickListener);
           iv_start_land.setOnClickListener(IvBtnRecordStartClickListener);
           break;
       case 1:
           isWorking = true;
           iv_start.setOnClickListener(IvBtnCapturePhotoClickListner);
           iv_start_land.setOnClickListener(IvBtnCapturePhotoClickListner);
         
           break;
       case 2:
           isWorking = true;
           iv_start.setOnClickListener(IvBtnConShootClickListener);
           iv_start_land.setOnClickListener(IvBtnConShootClickListener);
           break;
       case 3:
           isWorking = true;
           iv_start.setOnClickListener(IvBtnRecordStartClickListener);
           iv_start_land.setOnClickListener(IvBtnRecordStartClickListener);
           break;
       }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code CAM_SETTING_RESULT returns from camera settings. Status and settings are fetched
        // again if settings changed or the card was formatted.
        if (resultCode == Activity.RESULT_OK && requestCode == CAM_SETTING_RESULT) {
            isSetting = data.getBooleanExtra("CAM_SETTING_RESULT_CAMERASTATUS", false);
            if (isSetting || data.getBooleanExtra("CAM_SETTING_RESULT_FORMAT", false)) {
                mRemoteCam.getDeviceStatus();
                mRemoteCam.getAllSettings();
            }
        }
    }

    /**
     * Reconnects to the current Wi-Fi with automatic restart on disconnect and shows a loading
     * dialog.
     */
    private void SwitchToOnLine(){
        setAutoRestartIfDisconnect(true);
        ActivityUtil.connectAppositeWifi(this, NetworkUtil.getCurrentWifiSSID(this));
        new WelvirixLoadingDialog(getActivity(), R.string.loading).show();
    }
    
    /**
     * state is a View visibility constant, applied to both the overlay and the standby snapshot.
     */
    private void setMessageStr(int state,int str){
       fl_blur_container.setVisibility(state);
       iv_standby_shot.setVisibility(state);
       tv_message_str.setText(str);
    }
    /**
     * 1 plays the record-start sound and any other value the stop sound; only when the
     * notification volume is not zero and the file exists.
     */
    public void shootRecSound(int record) {
        Context context= this.getApplicationContext();
        AudioManager mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        if(volume!=0){
            android.media.MediaPlayer shootMP = null;
            if (record == 1) {
                if (new File("/system/media/audio/ui/VideoRecord.ogg").exists()) {
                    shootMP = android.media.MediaPlayer.create(context,Uri.parse("/system/media/audio/ui/VideoRecord.ogg"));
                    shootMP.setVolume(1, 1);
                }
            } else {
                if (new File("/system/media/audio/ui/VideoStop.ogg").exists()) {
                    shootMP = android.media.MediaPlayer.create(context,Uri.parse("/system/media/audio/ui/VideoStop.ogg"));
                    shootMP.setVolume(1, 1);
                }
            } 
            if (shootMP != null) {
                shootMP.start();
            }
        }
    }
    
    /**
     * Flashes the view with a 200 ms alpha animation and grabs a frame only if none is held yet.
     */
    public void getFlash(View v){
        AlphaAnimation alphaAnimation = null;
        alphaAnimation = new AlphaAnimation(0.1f,0.6f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        if(Screenshot==null)
        Screenshot = mVideoView.getScreenShot();
        v.startAnimation(alphaAnimation);
    }
    /**
     * Cuts a 150x150 thumbnail, crops it round, and shows it on the file button with the
     * tempview_show animation.
     */
    public void showAnim(final Bitmap mBitmap){
        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.tempview_show);
        final Bitmap thumbnail = drawCircleView01(ThumbnailUtils.extractThumbnail(mBitmap, 150, 150));
        iv_cam_file.setImageBitmap(thumbnail);
        iv_cam_file.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                iv_cam_file.setImageBitmap(thumbnail);
            }
        });
    }


    private void initTest() {

    }

    public void showSwitchmode(final View view) {
        Animation anmation = AnimationUtils.loadAnimation(this, R.anim.switch_mode);
        view.startAnimation(anmation);
        anmation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Scales to 200x200 and paints it through a clamped shader into a radius-100 circle centred at
     * 100,100; outside the circle the new ARGB_8888 bitmap stays transparent.
     */
    public Bitmap drawCircleView01(Bitmap bitmap) {


        bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        Bitmap bitmapOutput = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmapOutput);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        paint.setShader(bitmapShader);
        c.drawCircle(100, 100, 100, paint);
        return bitmapOutput;
    }

    /**
     * Measures the fill bar unconstrained, then sets its growing side to 0 and its other side to
     * the track size, so ZOOM starts from an empty bar.
     */
    public void getZoompercentWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        height_zoom_percent = view.getMeasuredHeight();
        width_zoom_percent = view.getMeasuredWidth();
        para_zoom_percent = view.getLayoutParams();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            para_zoom_percent.width = 0;
            para_zoom_percent.height = Height_zoom_all;
        } else {
            para_zoom_percent.height = 0;
            para_zoom_percent.width = width_zoom_all_land;
            Log.d("WifiDirectHomeAllNewActivity", "横屏了：" + width_zoom_all_land);
        }
        view.setLayoutParams(para_zoom_percent);
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Interrupts the previous thread, if any, and returns a new one that has not been started.
     */
    private Thread getThread() {
        if (thread != null)
            thread.interrupt();
        thread = new Thread(new QueueRunnable());
        return thread;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isbackgrandCome = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Pinch handler for the live view, active only in video mode. zoom_times is kept within 0..5,
     * one step per gesture. A positive zoomTimes zooms out and a zero or negative one zooms in. At
     * either limit no command is sent; ZOOM_DISAPPEAR is posted after 2 s and a toast is shown.
     */
    @Override
    public void gesturesChangeListener(float zoomTimes) {
        if (!isVideoMode) return;
        if (zoomTimes > 0) {  //缩小1~5
            if (zoom_times > 0) {
                zoom_times--;
                // getZoomCommend sends twice the step as text: step 3 sends "6".
                getZoomCommend(zoom_times);
                Message message = new Message();
                // ZOOM here carries no obj, unlike the zoom-in branch, so its handler cannot
                // rely on obj being set.
                message.what = ZOOM;
                handler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = ZOOM_DISAPPEAR;//隐藏
                handler.sendMessageDelayed(message, 2000);
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_smaller), Toast.LENGTH_SHORT).show();
            }
        } else { //放大
            if (zoom_times < 5) {
                zoom_times++;
                getZoomCommend(zoom_times);
                Message message = new Message();
                message.what = ZOOM;
                message.obj = zoom_times;
                handler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = ZOOM_DISAPPEAR;//隐藏
                handler.sendMessageDelayed(message, 2000);
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_bigger), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Shows the zoom bar when the listener reports a touch in video mode. A pending delayed
     * ZOOM_DISAPPEAR is cancelled first, but only when isDelay is set; otherwise a queued one still fires
     * after this call.
     */
    @Override
    public void checkListener(boolean showlisetenr) {
        if (showlisetenr && isVideoMode) {
            if (isDelay) {
                handler.removeMessages(ZOOM_DISAPPEAR);
                isDelay = false;
            }
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                zoom_all.setVisibility(View.VISIBLE);
                zoom_percent.setVisibility(View.VISIBLE);
            } else {
                rl_zoom_container_land.setVisibility(View.VISIBLE);
                zoom_all_land.setVisibility(View.VISIBLE);
                zoom_percent_land.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Horizontal swipes change tab while isWorking: below -200 goes back from tabs 1–3, above 200
     * goes forward from tabs 0–2, so tab 4 is never reached this way.
     */
    @Override
    public void modeZoomListener(float zoomTimes) {
        if (!isWorking) return;
        if (zoomTimes < -200) {
            if (mType <= 3 && mType > 0) {
                changeMode(mType - 1);
            }
        } else if (zoomTimes > 200) {
            if (mType >= 0 && mType < 3) {
                changeMode(mType + 1);
            }
        }
    }

    //切换模式的函数
    public void changeMode(int i) {
        // isDoAnim is cleared before setIndicator so the mode icon animates if this is not the
        // first call after resume.
        switchMode(i);
        isDoAnim = false;
        setIndicator(i);
    }

    /**
     * Offset from the top of the landscape track: the full bar height at step 0, then one fifth
     * less per step, 0 at step 5. Height 250 at step 2 gives 150.
     */
    public int getaddress_land(int i) {
        switch (i) {
            case 0:
                return height_zoom_percent;
            case 1:
                return height_zoom_percent / 5 * 4;
            case 2:
                return height_zoom_percent / 5 * 3;
            case 3:
                return height_zoom_percent / 5 * 2;
            case 4:
                return height_zoom_percent / 5 * 1;
            case 5:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Steps 0 to 5 send "0" to "10" in steps of two; other values send nothing.
     */
    public void getZoomCommend(int i) {
        switch (i) {
            case 0:
                mRemoteCam.Zoom("0");
                break;
            case 1:
                mRemoteCam.Zoom("2");
                break;
            case 2:
                mRemoteCam.Zoom("4");
                break;
            case 3:
                mRemoteCam.Zoom("6");
                break;
            case 4:
                mRemoteCam.Zoom("8");
                break;
            case 5:
                mRemoteCam.Zoom("10");
                break;
        }
    }


    public void setV(int visiable) {
        // Hides or shows the title and control areas together, used when the orientation changes.
        rl_title_container.setVisibility(visiable);
        rl_control.setVisibility(visiable);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//如果是横屏
            // The current tab is read first so the landscape indicator can be set to it at the
            // end.
            int curPosition = icsindicator.getmCurPosition();
            //隐藏状态栏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
            //设置横屏显示
            params.width = getRealWidth(getActivity());
            params.height = getRealHeight(getActivity());
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            mVideoView.setLayoutParams(params);
            rl_zoom_container.setVisibility(View.GONE);
            rl_cam_video_fun_land.setVisibility(View.VISIBLE);
            icsindicator_land.setVisibility(View.VISIBLE);
            icsindicator_land.getmCurPosition();
            tabicsindicator_land.setVisibility(View.VISIBLE);
            icsindicator_land.setOnTabselectedListener(TABLS);

            // Button state is copied from the portrait controls to the landscape ones, hiding the
            // tabs while recording.
            if (iv_start.getVisibility() == View.VISIBLE) {
                iv_start_land.setVisibility(View.VISIBLE);
                iv_recording_land.setVisibility(View.INVISIBLE);
                icsindicator_land.setVisibility(View.VISIBLE);
            } else if (iv_recording.getVisibility() == View.VISIBLE) {
                iv_start_land.setVisibility(View.GONE);
                iv_recording_land.setVisibility(View.VISIBLE);
                iv_recording_land.setEnabled(true);
                icsindicator_land.setVisibility(View.GONE);
            }
            if (videoview_container.getVisibility() == View.VISIBLE) {
                fl_blur_container_land.setVisibility(View.VISIBLE);
                // The overlay text is carried over by comparing the shown string with the
                // timelapsing and bursting texts.
                if (getResources().getString(R.string.timelapsing).equals(TipString.getText().toString())) {
                    tv_message_land.setText(getResources().getString(R.string.timelapsing));
                } else if (getResources().getString(R.string.bursting).equals(TipString.getText().toString())) {
                    tv_message_land.setText(getResources().getString(R.string.bursting));
                }
            }
            videoview_container.setVisibility(View.GONE);

            getZoompercentWidth(zoom_percent_land);
            zoom_percent_land.setVisibility(View.VISIBLE);
            tv_rec_time_land.setVisibility(View.VISIBLE);
            ll_cam_status_container_land.setVisibility(View.VISIBLE);
            icsindicator_land.setCurrentItem(curPosition);
            setV(View.GONE);
        } else {//竖屏
            //显示状态栏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // In portrait the video height is restored from videoview_container's layout height.
            int m = videoview_container.getLayoutParams().height;
            ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
            params.height = m;
            mVideoView.setLayoutParams(params);

            // The portrait buttons take over the landscape state, and the portrait tab follows the
            // landscape indicator's position.
            if (iv_start_land.getVisibility() == View.VISIBLE) {
                iv_start.setVisibility(View.VISIBLE);
                iv_recording.setVisibility(View.GONE);
                icsindicator.setVisibility(View.VISIBLE);
            } else if (iv_recording_land.getVisibility() == View.VISIBLE) {
                iv_start.setVisibility(View.GONE);
                iv_recording.setVisibility(View.VISIBLE);
                icsindicator.setVisibility(View.GONE);
            }
            setV(View.VISIBLE);
            if (fl_blur_container_land.getVisibility() == View.VISIBLE) {
                videoview_container.setVisibility(View.VISIBLE);
                if (getResources().getString(R.string.timelapsing).equals(tv_message_land.getText().toString())) {
                    TipString.setText(getResources().getString(R.string.timelapsing));
                } else if (getResources().getString(R.string.bursting).equals(tv_message_land.getText().toString())) {
                    TipString.setText(getResources().getString(R.string.bursting));
                }
            } else {
                videoview_container.setVisibility(View.GONE);

            }
            fl_blur_container_land.setVisibility(View.GONE);


            rl_zoom_container.setVisibility(View.VISIBLE);
            Log.e("WifiDirectHomeAllNewActivity","icsindicator_land.getmCurPosition():"+icsindicator_land.getmCurPosition());

            icsindicator.setCurrentItem(icsindicator_land.getmCurPosition());
            tabicsindicator_land.setVisibility(View.INVISIBLE);
            icsindicator_land.setVisibility(View.GONE);
            getZoompercentWidth(zoom_percent);
            rl_cam_video_fun_land.setVisibility(View.GONE);
            rl_zoom_container_land.setVisibility(View.GONE);
            tv_rec_time_land.setVisibility(View.GONE);
            ll_cam_status_container_land.setVisibility(View.GONE);
        }
        // The base handling runs after both layouts have been adjusted.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Background worker started through getThread: it initialises the video view, then posts
     * STARTSTREAM after 2 s.
     */
    class QueueRunnable implements Runnable {

        /**
         * Prepares the video view in this thread, then posts STARTSTREAM to handler after 2 s.
         */
        @Override
        public void run() {
            initVideoView();
            Message message = new Message();
            message.what = STARTSTREAM;
            handler.sendMessageDelayed(message, 2000);

        }
    }

    /**
     * From API 17 the real metrics include system bars; API 14–16 call getRawWidth by reflection
     * and fall back to the normal metrics; below 14 the result is 0.
     */
    public static int getRealWidth(Context context) {
        int screenWidth = 0;
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        // 可能有虚拟按键的情况

        if (Build.VERSION.SDK_INT >= 17) {
            // SDK_INT是一个在Build类中的静态的int值，它是设备当前的系统版本。
            // Build.VERSION.SDK_INT的值是一个整数，而不是字符串。
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            screenWidth = dm.widthPixels;

        }
        else if (Build.VERSION.SDK_INT >= 14) {
            try {
                screenWidth = (Integer) Display.class.getMethod("getRawWidth")
                        .invoke(display);
            } catch (Exception e) {
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                screenWidth = dm.widthPixels;
            }
        }

        return screenWidth;
    }

    /**
     * Same API levels as getRealWidth: real metrics, then reflection on getRawHeight with a
     * fallback, else 0.
     */
    public static int getRealHeight(Context context) {
        int screenHeight = 0;
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        // 可能有虚拟按键的情况

        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            screenHeight = dm.heightPixels;

        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                screenHeight = (Integer) Display.class.getMethod("getRawHeight")
                        .invoke(display);
            } catch (Exception e) {
                DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                screenHeight = dm.heightPixels;
            }
        }
        return screenHeight;
    }

    /**
     * One FragmentWifiCamVideoAndCapture per CONTENT entry, titled from CONTENT.
     */
    class CamFunAdapter extends FragmentPagerAdapter {
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        public CamFunAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentWifiCamVideoAndCapture.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(CONTENT[position % CONTENT.length]);
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

}
