package com.welvirix.activity;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavio.remotecam.RemoteCam;
import com.brisavio.remotecam.connectivity.IChannelListener;
import com.brisavio.remotecam.model.AllCurrentSettings;
import com.brisavio.remotecam.model.DeviceInfo2;
import com.brisavio.remotecam.model.DeviceStatus;
import com.dalveren.lib.R;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.TempImageView;
import com.welvirix.util.ActivityUtil;
import com.welvirix.view.component.TabIcsIndicator;
import com.midenor.util.ApiCompatible;
import com.midenor.util.NetworkUtil;
import io.vov.vitamio.ThumbnailUtils;
import io.vov.vitamio.widget.VideoView;

import java.io.File;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener,HandlerInWeakRef.HandleMessageListener,IChannelListener, VideoView.Zoomlistener {
    private ViewGroup fl_blur_container;//模糊遮罩层
    private ViewGroup fl_low_light_container;
    private TextView tv_message_str;// 通知信息
    private ImageView iv_standby_shot,iv_start,iv_start_land;
    private ImageView iv_recording,iv_recording_land;//摄像中的控件
    private TempImageView iv_cam_file;
    private TextView tv_cam_setting;// 相机设置参数
    private VideoView mVideoView;
    private TabIcsIndicator icsindicator,icsindicator_land;// 模式
    private int mType;// 相机模式参数
    private int mBatValue = 0;
    private String SDString = "";
    private ProgressDialog mDialog;
    RemoteCam mRemoteCam;
    boolean isSwitchmodeFirst;
    private MyHandler mHandler;
    private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();
    private DeviceStatus mDeviceStatus = new DeviceStatus();
    private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
    private static final int[] CAMV4KRES = { R.string.item_4K,
        R.string.item_4KUHD, R.string.item_2_7K,
        R.string.item_1080P, R.string.item_720P,
        R.string.item_WVGA };
    private static final int[] CAM4KVRAT = {R.string.item_24, R.string.item_25,
        R.string.item_30, R.string.item_50, R.string.item_60,
        R.string.item_100, R.string.item_120, R.string.item_240 };
    private boolean isSetting = false;
    private boolean bFreshCamSettingFirst = false;
    private boolean mIsUpdateRecordStatus = true;
    boolean isVideoMode; 
    boolean isWorking = true ;
    boolean isDoAnim = true;
    boolean isbackgrand = false;
    String ssid;
    /**
     * An adapter value of 1 means external power, so the battery level is not read in that case.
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

    public void freshCamSetting(AllCurrentSettings settings) {
        // Labels depend on the model name, so nothing is refreshed until the device info has
        // arrived.
        if(mNewDeviceInfo==null||mNewDeviceInfo.getModelName()==null){
            return;
        }
        setBtnLS(mType);
        // Mode 4 shares the listener of mode 3 through setBtnLS, which runs first with the raw
        // value; only afterwards is mType folded to 3, so the label branch treats both alike and
        // mType stays 3.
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
                // Resolution and frame rate are used directly as indexes into CAMV4KRES and
                // CAM4KVRAT, so they must stay within 0 to 5 and 0 to 7; a larger value from the
                // camera throws ArrayIndexOutOfBoundsException.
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
                // The whole table is scanned with no break; codes are unique, so at most one entry
                // matches. If none matches, value stays 0.
                for(int i=0;i<camKeyArry1.length;i++){
                    if(camKeyArry1[i][0]==settings.getTimelapse_interval()){
                       value = camKeyArry1[i][1];
                    }
                } 
            } else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
                // For these models the camera's interval code is not the list position: code 0
                // means 3s and codes 1 and 2 mean 1s and 2s, so the table has to be searched
                // rather than indexed.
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
            // value is a string resource id; if no table entry matched or the model is unlisted it
            // is still 0, which is not a valid resource id.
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
                // Compass models show their burst label from the timelapse interval table, using
                // the same codes as in time-lapse mode.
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

    public void disappeared() {
        // The settings text only shows once preview is playing, or when returning from the
        // background; otherwise bFreshCamSettingFirst is set and jugdeStreamStart is called to get
        // the stream going.
        if(mVideoView.isPlaying()||isbackgrand){//预览播放模式
            setMessageStr(View.GONE, R.string.no_comment);
            Log.e("WifiDirectHomeAllNewActivity", "kc test: come to disappeared");
            if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
                setEble (true);
            } 
            // A rec_timelapse of zero or below counts as not recording and 1 as recording; any
            // value above 1 shows neither the start nor the recording button.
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
    public void onChannelEvent(int action, int type, Object object, String... param) {
         // Every event type except 49 is forwarded to mHandler with the param array in a Bundle
         // under "ARRAY". Type 49 is handled here: action 0 re-enables both start buttons and
         // posts message 5 to a different handler, and any other action is dropped.
         if(49!=type){
             Message msg = new Message();
             msg.what = type;
             msg.obj = object;
             Bundle data = new Bundle();
             data.putStringArray("ARRAY",param);
             msg.setData(data);
             mHandler.sendMessage(msg);
        }else{
            if(action == 0){
                iv_start.setEnabled(true);
                iv_start_land.setEnabled(true);
                Message msg = new Message();
                msg.what = 5;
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
        iv_cam_file.setVisibility(state);
        tv_cam_setting.setVisibility(state);
        icsindicator.setVisibility(state);
        icsindicator_land.setVisibility(state);
        if (state == View.GONE) {
            // While recording at video_res 4 or 5 the low-light overlay is shown and the RTSP
            // preview is paused; any other resolution keeps the live preview.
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
        // The preview is paused before recording only for modules outside this list; listed
        // modules keep streaming while they record.
        if(!ApiCompatible.getModule().equals("Toshiba A10")&&!ApiCompatible.getModule().equals("Ghost S")&&!ApiCompatible.getModule().equals("X1")&&
                !ApiCompatible.getModule().equals("Compass")&&!ApiCompatible.getModule().equals("CompassB")&&!ApiCompatible.getModule().equals("GHOST 4K")&&!ApiCompatible.getModule().equals("GHOST X")){
            pauseRTSPStream();
        }
        // On the EGO module, starting a recording closes this screen instead of switching to the
        // recording view.
        if(ApiCompatible.getModule().equals("EGO")){
            this.finish();
        }else{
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
        // mDialog must already exist here, because dismiss is called on it without a null check.
        mDialog.dismiss();
        // The record status is refreshed 1500 ms later so the camera has time to settle after
        // stopping.
        delayUpdateRecordStatus(1500);
        mDeviceStatus.setRec_status(0);
        stopUpdateTimelapseTimer();
        mIsUpdateRecordStatus = false;
        setRecordUI(View.VISIBLE);
        switchPreviewMode();
        // The Toshiba A10 gets message 257 after 3000 ms instead of an immediate stream start.
        // Other modules restart RTSP only if it is not already playing.
        if (ApiCompatible.getModule().equals("Toshiba A10")) {
            mHandler.sendEmptyMessageDelayed(257, 3000L);
        }else if(!mVideoView.isPlaying()){
            startRTSPStream();
        }
    }

    private void setIndicator(int type){
        mType = type;
        if(mAllCurrentSettings==null)return;
        Log.e("WifiDirectHomeAllNewActivity", "kc test: setIndicator freshCamSetting");
        freshCamSetting(mAllCurrentSettings);
        // The check passes when either indicator exists, but both are then used; each must be
        // non-null before this is called.
        if (icsindicator != null || icsindicator_land != null) {
            icsindicator.setCurrentItem(type);
            icsindicator_land.setCurrentItem(type);
        }
        // The first mode set only records that it happened; after that, the switch animation plays
        // only while isDoAnim is false.
        if(!isSwitchmodeFirst){
            isSwitchmodeFirst = true;
        }else{
            if(!isDoAnim){
                switchmodeAnim(type);
            }else{
                isDoAnim = true;
            }
        }
        // ssid must be set before this runs. Video mode depends on the SSID text, not on the model
        // name.
        if(ssid.contains("GHOST 4K")||ssid.contains("GHOST X")){
           isVideoMode = true;
        }else{
           isVideoMode = false;
        }
    }
    
    /**
     * Modes 0 and 3 share the record listener, 1 takes photos and 2 is continuous shooting. Other
     * values leave the current listeners in place.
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
        // Request code 274 returns from camera settings. Status and settings are fetched again if
        // settings changed or the card was formatted.
        if (resultCode == Activity.RESULT_OK && requestCode == 274) {
            isSetting = data.getBooleanExtra("CAM_SETTING_RESULT_CAMERASTATUS", false);
            if (isSetting || data.getBooleanExtra("CAM_SETTING_RESULT_FORMAT", false)) {
                mRemoteCam.getDeviceStatus();
                mRemoteCam.getAllSettings();
            }
        }
    }

    private void SwitchToOnLine(){
        setAutoRestartIfDisconnect(true);
        // Auto restart is enabled before reconnecting to the current SSID, so a drop during the
        // switch reconnects.
        ActivityUtil.connectAppositeWifi(this, NetworkUtil.getCurrentWifiSSID(this));
        new WelvirixLoadingDialog(getActivity(), R.string.loading).show();
    }
    
    private void setMessageStr(int state,int str){
       fl_blur_container.setVisibility(state);
       iv_standby_shot.setVisibility(state);
       tv_message_str.setText(str);
    }
    
    private Bitmap Screenshot;
    public void shootRecSound(int record) {
        Context context= this.getApplicationContext();
        AudioManager mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        int volume = (int) mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        // Sounds play only when the notification volume is not muted. They also play only if the
        // system sound file exists, so there is a null guard on the player.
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
    
    public void getFlash(View v){
        AlphaAnimation alphaAnimation = null;
        alphaAnimation = new AlphaAnimation(0.1f,0.6f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        // The first screenshot is kept and reused; later flashes do not capture a new frame.
        if(Screenshot==null)
        Screenshot = mVideoView.getScreenShot();
        v.startAnimation(alphaAnimation);
    }
    public void showAnim(final Bitmap mBitmap){
        final Animation anim = AnimationUtils.loadAnimation(this, R.anim.tempview_show);
        // The bitmap is cut to a 150 by 150 thumbnail and drawn as a circle. It is set before the
        // animation starts and set again when it ends.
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
}
