package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavio.remotecam.RemoteCam;
import com.brisavio.remotecam.connectivity.IChannelListener;
import com.brisavio.remotecam.model.DeviceInfo2;
import com.brisavio.remotecam.model.DeviceStatus;
import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.BottomConfirmDialog1;
import com.welvirix.dialog.WelvirixSwitchtoCloudDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.util.ApiCompatible;
import com.midenor.util.NetworkUtil;
import io.vov.vitamio.widget.VideoView;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements
        View.OnClickListener,
        HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {
    BottomConfirmDialog1 bcd;

    private TextView tv_rec_time;

    private TextView tv_rec_time_land;

    private TextView tv_cam_space;

    private TextView tv_cam_space_land;

    private ImageView iv_battery_status;

    private ImageView iv_battery_status_land;

    private ImageView iv_start;

    private ImageView iv_start_land;

    private ImageView iv_recording;

    private ImageView iv_recording_land;

    private ImageView iv_setting;

    private ImageView iv_back;

    private ImageView tips_zoom;

    private MyHandler mHandler;

    protected ViewGroup mContentView;

    private VideoView mVideoView;

    private BossController mBoss;

    RemoteCam mRemoteCam;

    private WifiManager mWifiManager;

    private int mResVideo = 0;
    private int mResPhoto = 0;
    private int mBatValue = 0;
    private String SDString = "";

    private boolean isTimelapse = false;

    public String getDuration(long millis) {
        DecimalFormat df = new DecimalFormat("00");
        // Millis are truncated to whole seconds, then split into zero-padded fields; hours are not
        // wrapped at 24, so 90061000 ms gives "25:01:01".
        long sec = millis / 1000;
        String hour = df.format(sec / 3600);
        String minute = df.format((sec / 60) % 60);
        String second = df.format(sec % 60);

        return hour + ":" + minute + ":" + second;
    }
    private enum ACTIVITY_STATE{RESUME,PAUSE};

    private DeviceStatus mDeviceStatus=new DeviceStatus();
    private DeviceInfo2 mNewDeviceInfo=new DeviceInfo2();

    private WifiInfo mWifiInfo;

    private boolean isStopStream = false;

    private boolean mRestartAppNow = false;

    private boolean bFirstInit = false;

    private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;

    boolean isbackgrand = false;

    boolean isCardfull;
    @SuppressWarnings("deprecation")
	private void UpdateRecordStatus(DeviceStatus dstatus, boolean forceUpdate) {
        freshDeviceStatus(dstatus);
        if (mDeviceStatus.getRec_status() != dstatus.getRec_status() || forceUpdate) {
        	if (mDeviceStatus.getRec_status() == 1) {
                if (ApiCompatible.getApiVersion() < 20130601) {
                    pauseRTSPStream();
                }
                else if(ApiCompatible.getModule().equals("Toshiba A10"))
                {
                	mHandler.sendEmptyMessageDelayed(257, 3000);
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
                // The elapsed time reported by the camera is shown two seconds ahead, e.g. a
                // reported 10 is displayed as 12.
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
        // Runs on every status update, not only on a change, so the recording UI and the
        // one-second timer are re-armed while capture_mode 0 keeps recording.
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
        // Stored last so the next call compares against this status.
        mDeviceStatus = dstatus;
    }

    private void startUpdateTimelapseTimer() {
    	// Removing any pending 261 first keeps a single timer chain, however often this is called.
    	mHandler.removeMessages(261);
    	mHandler.sendEmptyMessageDelayed(261, 1 * 1000);
    }
    
    private void freshIvBattery(boolean isCharging) {
    	// Without a model name no icon table can be chosen, so the icon is left as it is.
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
        // Index 4 is the charging icon and index 5 the full one, so the GHOST models skip from 3
        // straight to 5 when not charging.
        int iconGhostResIds[]={R.drawable.battery_0,R.drawable.battery_25,R.drawable.battery_50,R.drawable.battery_75,R.drawable.p_wifi_cam_adapter,R.drawable.battery_100};
        // Below the lowest threshold, 20 for the Compass family and 6 for the GHOST models, the
        // level stays 0.
        int lvl = 0;
        Log.d("WifiDirectHomeAllNewActivity","mBatValue:"+mBatValue);
        if (!isCharging) {
	        if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("X1")||mNewDeviceInfo.getModelName().equals("CompassB")){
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
	    	 // For "Ghost S" the raw value is used as the index; it must lie in 0..4, since that
	    	 // model reads from the five-entry table below.
	    	 lvl=mBatValue;
	    }
	       else if(mNewDeviceInfo.getModelName().equals("GHOST 4K") || mNewDeviceInfo.getModelName().equals("GHOST X")){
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
            // Charging overrides the battery value for every model and shows the charging icon.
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
        // The size string is in KB; "0" and empty both show the placeholder text. A non-numeric
        // value makes parseLong throw.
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

    private void switchToRecordingVideo() {
        iv_start.setVisibility(View.GONE);
        iv_recording.setVisibility(View.VISIBLE);

        iv_start_land.setVisibility(View.GONE);
        iv_recording_land.setVisibility(View.VISIBLE);
        iv_recording_land.setEnabled(true);
        // The shown time is reset to zero before the timer starts, so a caller that passes the
        // real elapsed time must do so afterwards.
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
		// Recorded so startRTSPStream does not start playback while the activity is paused.
		avtivity_state=ACTIVITY_STATE.PAUSE;
		// The dialog is dismissed here so it does not stay attached to a paused activity.
		if(bcd!=null){
		bcd.dismiss();}
	}
    private boolean mIsUpdateRecordStatus = true;

    boolean isJumptoActivity = false;

 
	private void onPreClick(View view){
		// After a user action, status polling resumes only five seconds later, so a camera reply
		// arriving meanwhile does not override the UI that the click just set.
		delayUpdateRecordStatus();
		mHandler.removeMessages(259);
	}
    private void stopUpdateRecordStatus() {
        mIsUpdateRecordStatus = false;
        mHandler.removeMessages(258);
    }

    private void delayUpdateRecordStatus() {
        delayUpdateRecordStatus(5 * 1000);
    }

    private void delayUpdateRecordStatus(int delay) {
        // Any pending 258 is replaced, so repeated calls push the resume time back rather than
        // queueing several.
        mIsUpdateRecordStatus = true;
        mHandler.removeMessages(258);
        mHandler.sendEmptyMessageDelayed(258, delay);
    }

    private void stopLoopCameraUpdateStatus() {
        mHandler.removeMessages(256);
    }

    String ssid;

    @Override
	protected void onDestroy() {
		super.onDestroy();
		stopRTSPStream();
		stopLoopCameraUpdateStatus();
		stopUpdateRecordStatus();
		// The camera connection is closed only when destroyed in landscape.
		if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
			mRemoteCam.close();
			}
	}
	boolean isPopupDevInfo=true;
	int i_tag;
	@Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_cam_file_anim) {
                isJumptoActivity = true;
                startActivity(new Intent(getActivity(), WifiDirectFilesNewActivity.class));
                this.finish();
                overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
        } else if (id == R.id.iv_back) {
                WelvirixSwitchtoCloudDialog welvirixDialog1=new WelvirixSwitchtoCloudDialog(getActivity(),2);
                if(mNewDeviceInfo!=null){
                	if(mNewDeviceInfo.getModelName()!=null){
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
                            // ssid here is the field; the local in initDirectCamInfo does not set
                            // it.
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
                        	mBoss.switchWifiMode(1, new BossListener.OnSwitchWifiModeListener(){
                        		
								@Override
								public void onSwitchWifiMode(
										boolean isSuccess) {
										// Set before reconnecting, so the drop in connection
										// caused by the mode switch leads to a restart.
										setAutoRestartIfDisconnect(true);
										ActivityUtil.connectAppositeWifi(WifiDirectHomeAllNewActivity.this, NetworkUtil.getCurrentWifiSSID(WifiDirectHomeAllNewActivity.this));
								}
                        		
                        	});
                    }
						
					
					}
				});

                welvirixDialog1.show();

        } else if (id == R.id.iv_setting) {
                isStopStream = true;
                isJumptoActivity = true;

                Intent intent = new Intent(getActivity(), WifiDirectCamSettingNewActivity.class);
                intent.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", mNewDeviceInfo);
                // The activity finishes right after, so this request code never reaches a result
                // handler here.
                startActivityForResult(intent, 274);
                this.finish();
                overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
        } else if (id == R.id.tips_zoom) {
                PreferenceUtil.putInt("ISFIRST_SHOW_ZOOM", 1);
                tips_zoom.setVisibility(View.GONE);
        }

    }
	
    public void disconnectWifi() {

		mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

		mWifiInfo =  mWifiManager.getConnectionInfo();


		int netId = getNetworkId();

		mWifiManager.disableNetwork(netId);

		mWifiManager.disconnect();

		mWifiInfo = null;
		}

		public int getNetworkId() {
		// With no saved connection info, 0 is returned and passed on as the network id.
		return (mWifiInfo == null) ? 0 :mWifiInfo.getNetworkId();
		}
    @Override
    public void onBackPressed() {
        // In portrait, back goes through the same confirmation dialog as the back button; in
        // landscape it ends the session and returns to the main screen.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            iv_back.performClick();
        } else {
        	mRemoteCam.stopSession();
            startActivity(new Intent(getActivity(), MainActivity.class));
            this.finish();
        }
    }

    private void initDirectCamInfo(DeviceInfo2 AmabaInfo) {
    	if(bFirstInit){
    		if(AmabaInfo!=null){
		    	// The upgrade check runs only on the first call and only when i_tag is -1 and no
		    	// upgrade is already in progress.
		    	if(UpdateCheckerNew.isNeedUpgrade(mNewDeviceInfo.toDevInfo(mNewDeviceInfo,mDeviceStatus)) && !WelvirixApp.getInstance().isUpgrade() && i_tag==-1){
		    	showFirewareUpgradeDialog(UpdateCheckerNew.getUpgradeInfo(getActivity(),mNewDeviceInfo.toDevInfo(mNewDeviceInfo,mDeviceStatus)),mNewDeviceInfo.toDevInfo(mNewDeviceInfo,mDeviceStatus));
		    	}
    		}
    bFirstInit=false;
    }
    	   
    	String ssid=NetworkUtil.getCurrentWifiSSID(this);
    	
    	// Called before the null check, so a null AmabaInfo throws here.
    	ApiCompatible.setMoudleInfo(AmabaInfo.getModelName(), AmabaInfo.getVersion());
    	PreferenceUtil.putString("LAST_CAMERA_SELECTED", AmabaInfo.getModelName());

    	// If the preview is not playing yet, message 10000 is posted to run seven seconds later.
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
        // After the device info comes in, status and camera info are requested in turn.
        mRemoteCam.getDeviceStatus();
        mRemoteCam.getCameraInfo("3");


    }

    private void enableViews(boolean enable) {
        mContentView.setEnabled(enable);
    }

    private void refreshRTSPStream() {
        pauseRTSPStream();
        startRTSPStream();

    }

    private void stopRTSPStream() {
    	// The flag makes the next startRTSPStream set the stream URI again instead of only
    	// resuming.
    	isStopStream=true;
        mVideoView.stopPlayback();
    }

    private void pauseRTSPStream() {
        mVideoView.pause();
        stopRTSPStream();
    }

    private void startRTSPStream() {

    	// No playback is started while paused; the next resume has to start it.
    	if (avtivity_state==ACTIVITY_STATE.PAUSE) {
            return;
        }
		if (!mVideoView.isPlaying()) {
			{
				if (isStopStream) {
					Map<String, String> options = new HashMap<String, String>();
					// A short probe time and a 200 KB buffer keep the live preview latency low.
					options.put("analyzeduration", "200000");
					mVideoView.setBufferSize(204800);
					try {
						Thread thread=new Thread();
						// This blocks the calling thread for four seconds before the stream source
						// is set again; on the UI thread the screen stalls for that time.
						thread.sleep(4000);
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					mVideoView.setVideoURI(Uri.parse("tcp://192.168.42.1:8001"), options);

					// Cleared so later calls only resume the same source.
					isStopStream = false;
				}
			 mVideoView.resume();
			}
	}
		
    }
    public void reLoadRTSP() {
        

        Map<String, String> options = new HashMap<String, String>();
        options.put("analyzeduration", "200000");
        mVideoView.setBufferSize(204800);
        mVideoView.setVideoURI(Uri.parse("tcp://192.168.42.1:8001"), options);
        mVideoView.resume();

    }

    
    private void stopUpdateTimelapseTimer() {
    	mHandler.removeMessages(261);
    	tv_rec_time.setVisibility(View.INVISIBLE);
    	tv_rec_time_land.setVisibility(View.INVISIBLE);
    	setRecordUI(0);
    }
    
    

}
