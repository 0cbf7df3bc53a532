package com.welvirix.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavio.remotecam.RemoteCam;
import com.brisavio.remotecam.connectivity.IChannelListener;
import com.brisavio.remotecam.model.DeviceStatus;
import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.TempImageView;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.view.component.TabIcsIndicator;
import com.midenor.boss.ctrl.BossController;
import com.midenor.util.NetworkUtil;
import io.vov.vitamio.widget.VideoView;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity
        implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener,
        VideoView.Zoomlistener {
    int Height_zoom_all;
    int Height_zoom_all_land;
    private int mTimelapse = 0;
    private MyHandler mHandler;
    private ProgressDialog mDialog;
    private ViewGroup rl_control;
    private ViewGroup tabicsindicator_land;
    private ImageView zoom_all, zoom_all_land, zoom_percent, zoom_percent_land;
    private VideoView mVideoView;
    private ViewGroup rl_videoview_container, rl_zoom_container, rl_zoom_container_land;
    private TextView TipString;
    private boolean isTimelapse = false;
    private DeviceStatus mDeviceStatus = new DeviceStatus();
    private TabIcsIndicator icsindicator;
    private TabIcsIndicator icsindicator_land;
    RemoteCam mRemoteCam;
    private boolean mRestartAppNow = false;
    private Bitmap Screenshot;
    private ViewGroup videoview_container, fl_blur_container_land;
    private TempImageView iv_cam_file;
    private BossController mBoss;
    private ImageView iv_start, iv_recording, iv_recording_land, iv_start_land,
            iv_standby_shot;
    private TextView tv_rec_time, tv_rec_time_land, tv_time_lapse_video;
    private ImageView iv_setting;
    private ImageView iv_back;
    private TextView tv_cam_setting;
    private ViewGroup rl_title_container;

    private ViewGroup rl_wifi_video_container, fl_blur_container;

    private ViewGroup fl_low_light_container;

    private ViewGroup fl_bur_container_setting;
    private ViewGroup rl_cam_video_fun_land;
    private TextView tv_message_str, tv_message_land;
    private ViewGroup ll_stream;
    private boolean isBack = true;
    private boolean isBurstBack = true;
    boolean isBurst = false;
    boolean isSwitchmodeFirst;
    int i_tag;
    private boolean bFirstInit = false;
    private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;

    int width_zoom_all_land;
    int width_zoom_all;
    int width_zoom_percent;
    int height_zoom_percent;

    private boolean bShowCamLoginFailWarnning;
    private int camMode;
    private ViewGroup fl_fun_container;
    private ImageView iv_battery_status;
    private ImageView iv_battery_status_land;
    private ImageView iv_switch_mode;
    private ViewGroup ll_cam_status_container;
    private ViewGroup ll_cam_status_container_land;
    protected ViewGroup mContentView;
    private ViewGroup rl_cam_setting;
    String ssid;
    private ImageView tips_zoom;
    private TextView tv_cam_space;
    private TextView tv_cam_space_land;

    private View.OnClickListener nullLS = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    boolean isWorking = true;
    boolean isbackgrand = false;
    int zoom_times = 0;
    boolean isOncreate = false;

    private enum ACTIVITY_STATE {
        RESUME,
        PAUSE,
    }

    static class MyHandler extends HandlerInWeakRef {
        public MyHandler(HandlerInWeakRef.HandleMessageListener listener) {
            super(listener);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView, because
        // requestWindowFeature throws once content has been added. Landscape therefore gets a
        // full-screen window with no title bar.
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
        // The receiver singleton is cleared first, so getInstance returns a fresh receiver with
        // this activity as its only channel listener.
        RemoteCamReceiver.setmInstance(null);
        RemoteCamReceiver.getInstance().setChannelListenerr(this);
        mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
        mHandler = new MyHandler(this);
        ssid = NetworkUtil.getCurrentWifiSSID(this);
        icsindicator = (TabIcsIndicator) findViewById(R.id.icsindicator);
        icsindicator_land = (TabIcsIndicator) findViewById(R.id.icsindicator_land);
        icsindicator.setOnTabselectedListener(TABLS);
        // Commands are sent through this controller, so cancelling the progress dialog can abort
        // them all at once.
        mBoss = new BossController(mMWReceiverAdapter);
        mBoss.setOnNoResponseListener(mOnNoResponseListener);
        initWidget();
        // Once the task finishes, its onPostExecute sets the stream source. The initVideoView call
        // in that task must run before it, so the listeners are in place when the stream prepares.
        new BTTask().execute();
        initDialog();

        bShowCamLoginFailWarnning = true;

        // The substring(0, 2) call cannot go out of range here, because contains("X1") already
        // guarantees at least two characters. Together the two checks mean the SSID starts with
        // "X1".
        if (ssid.contains("X1") && ssid.substring(0, 2).equals("X1")) {
            camMode = 2;
            tv_time_lapse_video.setVisibility(View.GONE);
            icsindicator.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo});
            icsindicator_land.setTabText(new int[]{R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo, R.string.mode_shoot_internal_time_lapse_photo});
        } else if (ssid.contains("Ghost")) {
            camMode = 1;
            icsindicator.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo, R.string.mode_shoot_internal_burst_take_photo});
            icsindicator_land.setTabText(new int[]{R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo, R.string.mode_shoot_internal_time_lapse_photo,
                    R.string.mode_shoot_internal_burst_take_photo});

        } else if (ssid.contains("GHOST 4K")) {
            camMode = 3;
            icsindicator.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo,
                    R.string.mode_Timelapse, R.string.mode_shoot_internal_burst_take_photo});
            icsindicator_land.setTabText(new int[]{R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo, R.string.mode_Timelapse,
                    R.string.mode_shoot_internal_burst_take_photo});
        } else if (ssid.contains("GHOST X")) {
            camMode = 12;
            icsindicator.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo,
                    R.string.mode_Timelapse, R.string.mode_shoot_internal_burst_take_photo});
            icsindicator_land.setTabText(new int[]{R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo, R.string.mode_Timelapse,
                    R.string.mode_shoot_internal_burst_take_photo});
        } else {
            // Any SSID that matches none of the names above falls back to camMode 0 with the
            // time-lapse-video tab.
            camMode = 0;
            icsindicator.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo, R.string.mode_shoot_internal_time_lapse_video});
            icsindicator_land.setTabText(new int[]{R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo, R.string.mode_shoot_internal_time_lapse_photo,
                    R.string.mode_shoot_internal_time_lapse_video});
        }

        initTest();
    }

    private void initDialog() {
        mDialog = new ProgressDialog(WifiDirectHomeAllNewActivity.this);
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(dialogCancelListener);
    }

    /**
     * Cancelling the progress dialog also cancels every command still pending in the controller,
     * so no late reply can update a dialog that is gone.
     */
    private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            mBoss.cancelAllCommand();
        }
    };

    private void initWidget() {

        icsindicator.setVisibility(View.VISIBLE);
        // The back and setting buttons are looked up and wired only in portrait. In landscape
        // these fields stay unset.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rl_title_container = (ViewGroup) mContentView.findViewById(R.id.rl_title_container);
            iv_back = (ImageView) findViewById(R.id.iv_back);
            iv_back.setOnClickListener(this);
            iv_setting = (ImageView) findViewById(R.id.iv_setting);
            iv_setting.setOnClickListener(this);
        }

        ll_stream = (ViewGroup) mContentView.findViewById(R.id.ll_stream);
        ll_cam_status_container = (ViewGroup) mContentView.findViewById(R.id.ll_cam_status_container);

        // The portrait status bar starts hidden.
        ll_cam_status_container.setVisibility(View.GONE);

        ll_cam_status_container_land = (ViewGroup) mContentView.findViewById(R.id.ll_cam_status_container_land);

        rl_zoom_container = (ViewGroup) findViewById(R.id.zoom_container);
        rl_zoom_container_land = (ViewGroup) findViewById(R.id.zoom_container_land);
        // The landscape zoom container starts hidden.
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

        ViewTreeObserver viewTreeObserver = zoom_all.getViewTreeObserver();
        ViewTreeObserver viewTreeObserver_land = zoom_all_land.getViewTreeObserver();

        // Each layout listener removes itself on the first callback, so the sizes are read once,
        // after the first layout pass. Until then, the width and height fields are 0.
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
        // zoom_all starts hidden; its size is still measured because INVISIBLE views take part in
        // layout.
        zoom_all.setVisibility(View.INVISIBLE);

        rl_wifi_video_container = (ViewGroup) mContentView.findViewById(R.id.rl_wifi_video_container);

        // This empty listener makes the overlay consume taps, so views underneath do not react
        // while it is shown.
        fl_blur_container.setOnClickListener(nullLS);
        fl_bur_container_setting.setOnClickListener(nullLS);
        rl_cam_setting = (ViewGroup) mContentView.findViewById(R.id.rl_cam_setting);

        String cameraiden = NetworkUtil.getCurrentWifiSSID(this);

        // Camera settings are hidden for GHOST 4K and GHOST X SSIDs.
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

        // Both orientations share the same start and stop listeners, so a recording begun in one
        // can be stopped from the other.
        iv_start.setOnClickListener(IvBtnRecordStartClickListener);
        iv_start_land.setOnClickListener(IvBtnRecordStartClickListener);
        iv_recording.setOnClickListener(ivBtnRecordStopClickListener);
        iv_recording_land.setOnClickListener(ivBtnRecordStopClickListener);
        iv_cam_file.setOnClickListener(this);
        rl_cam_setting.setOnClickListener(camMode9960SettingLS);

        tips_zoom.setOnClickListener(this);

    }

    /**
     * Turns the record buttons, tab scrolling, file and settings controls on or off together. When
     * z is false, the portrait indicator loses its tab listener so tab selection does nothing
     * there.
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
        iv_setting.setEnabled(z);
    }

    /**
     * Sets up the video view, then sets the stream source on the UI thread.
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
            // analyzeduration is given in microseconds: 200000 is 0.2 s of stream probing before
            // playback starts.
            options.put("analyzeduration", "200000");
            mVideoView.setVideoURI(Uri.parse("tcp://192.168.42.1:8001"), options);
            // This flag lets onResume start the stream only after the source has been set here.
            isOncreate = true;
            // A new Message is built for each send, because a Message cannot be queued twice.
            Message msg = new Message();
            msg.what = 11;
            handler.sendMessageDelayed(msg, 1000);
        }
    }

    /**
     * Horizontal offset that centres the percent image over the zoom bar. For example, a width of
     * 200 and a percent width of 80 give (200 - 80) / 2 = 60. The result is 0 or wrong until both
     * sizes have been measured.
     */
    public int getLeft() {
        int left_posttion = (width_zoom_all - width_zoom_percent) / 2;
        return left_posttion;
    }

    /**
     * Vertical centring uses the landscape bar height: a height of 300 and a percent height of 60
     * give 120.
     */
    public int getTop() {
        int top_posttion = (Height_zoom_all_land - height_zoom_percent) / 2;
        return top_posttion;
    }

    // Take timelapse photo singlely
    private void takeTimelapsePhoto(boolean istimer) {

        // A screenshot of the preview is kept only while it is playing. Otherwise, the previous
        // Screenshot stays.
        if (mVideoView.isPlaying())
            Screenshot = mVideoView.getScreenShot();
        isBack = true;
        isTimelapse = true;
        // The camera is told to shoot only when istimer is true. When it is false, only the UI and
        // state are switched to time-lapse.
        if (istimer)
            mRemoteCam.takePhoto();
        // The shutter sound is skipped while the app is in the background.
        if (!isbackgrand) {
            shootRecSound(1);
        }
        isWorking = false;
        // Swaps the start button for the recording button and hides the record UI, in both
        // orientations.
        conShootStatusStart(true);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fl_blur_container_land.setVisibility(View.VISIBLE);
            tv_message_land.setText(R.string.timelapsing);
        } else {
            videoview_container.setVisibility(View.VISIBLE);
            TipString.setText(R.string.timelapsing);
        }
        // Zoom is hidden while the time-lapse runs, in either orientation.
        rl_zoom_container.setVisibility(View.GONE);

    }

    /**
     * true shows the recording buttons and hides the record UI. false restores the start buttons
     * and the record UI.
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
        // Pending messages 10 and 4 are dropped so they cannot fire while the burst is in
        // progress.
        handler.removeMessages(10);
        if (mVideoView.isPlaying())
            Screenshot = mVideoView.getScreenShot();
        handler.removeMessages(4);
        isBurstBack = true;
        isTimelapse = true;
        // Unlike the time-lapse case, the burst sound plays even in the background.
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
        // Start stays disabled during a burst, so a second shot cannot be triggered until the
        // state is reset.
        iv_start.setEnabled(false);
        iv_start_land.setEnabled(false);
        isBurst = true;
    }

    /** check Card Full */
    private boolean checkCardFull() {
        // An empty value means no status has been received yet, and the card is not reported full.
        String available = mDeviceStatus.getAvailable();
        if (TextUtils.isEmpty(available))
            return false;

        // The available value is in KB and is multiplied by 1024 to get bytes. Only a size shown
        // in megabytes counts: the last two characters are cut off, so "45.3MB" becomes 45.3,
        // which is under 50 and so is reported full. Sizes shown in any other unit return false.
        String m_str = StringUtil2.getSizeStr(Long.parseLong(available) * 1024);
        // indexOf(...) > 0 also rejects a string that starts with "M".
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
        // An empty value is treated the same as zero available space.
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

    private void initVideoView() {
        mVideoView.setListener(this);
        mVideoView.setVideoChroma(0);
        mVideoView.setOnBufferingUpdateListener(mBufflistener);
        mVideoView.setOnPreparedListener(onPreparedListener);
        mVideoView.setOnCompletionListener(onCompletionListener);
        mVideoView.setOnErrorListener(onErrorListener);
        mVideoView.setOnInfoListener(mOnInfoListener);
        // The buffer is 200 * 1024 = 204800 bytes.
        mVideoView.setBufferSize(200 * 1024);
    }

    private void updateVideoRecTimelapse(int timelapse) {
        // timelapse is in seconds; 75 becomes 75000 ms for getDuration.
        long duration = timelapse * 1000L;
        tv_rec_time.setText(getDuration(duration));
        tv_rec_time_land.setText(getDuration(duration));
        // The value is kept so later updates can continue from the last shown time.
        mTimelapse = timelapse;
        tv_rec_time.setVisibility(View.VISIBLE);
        tv_rec_time_land.setVisibility(View.VISIBLE);
    }

    public String getTime() {
        // A new formatter is built on each call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();

        String str = formatter.format(date);
        return str;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onRestart is called directly here, so its work runs on every resume, including the first
        // one after onCreate.
        onRestart();
        // When a restart is pending, the session is stopped before the app is relaunched. The rest
        // of onResume still runs afterwards.
        if (mRestartAppNow) {
            mRemoteCam.stopSession();
            ActivityUtil.restartApp(getActivity());
        }
        // The loading message is shown and, in portrait, controls are locked until the camera
        // session reports back.
        setMessageStr(View.VISIBLE, R.string.loading);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setEble(false);
        }
        iv_standby_shot.setVisibility(View.VISIBLE);
        avtivity_state = ACTIVITY_STATE.RESUME;
        mRemoteCam.startSession();
        Log.e("state", mVideoView.getState() + "");
        // Message 275 is posted one second after the session start request.
        mHandler.sendEmptyMessageDelayed(275, 1000);
        isSwitchmodeFirst = false;

        // The zoom percent size is re-measured and the zoom count is reset on every resume.
        getZoompercentWidth(zoom_percent);
        zoom_times = 0;

        // A state of 0 restarts the stream only after the background task has set the source. On
        // the first resume, isOncreate is still false, and the message queued in onPostExecute
        // starts playback instead.
        if (mVideoView.getState() == 0) {
            if (isOncreate) {
                startRTSPStream();
            }
        }

    }

    /**
     * Message 10 fires 9 s later; takeBurstPhoto removes it if a burst starts first.
     */
    public void isStreamload() {
        Message msg = new Message();
        msg.what = 10;
        handler.sendEmptyMessageDelayed(10, 9000);
    }

    /**
     * Message 11 is queued again, this time after 10 s, compared with the 1 s used after the first
     * setup.
     */
    public void handlerStartStream() {
        Message msg = new Message();
        msg.what = 11;
        handler.sendMessageDelayed(msg, 10000);
    }

}
