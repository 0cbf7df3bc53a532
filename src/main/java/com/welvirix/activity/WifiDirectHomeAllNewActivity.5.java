package com.welvirix.activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.brisavio.remotecam.connectivity.IChannelListener;
import com.brisavio.remotecam.model.DeviceInfo2;
import com.dalveren.lib.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.WelvirixSwitchtoCloudDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.LoadingDialog;
import com.welvirix.view.component.TabIcsIndicator;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.CamFile;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.midenor.middleware.model.LatestMedia;
import com.midenor.middleware.model.StreamConfig;
import com.midenor.util.ApiCompatible;
import com.midenor.util.NetworkUtil;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.List;

/**
 * This Activity makes the display of the WiFi Direct connected camera work.
 */
public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity
		implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {

	private boolean isTimelapse = false;
	private boolean isItemSelect = false;
	private int camCmd;


	//视频view的两个父布局
	private ViewGroup videoview_container;
	private ViewGroup fl_blur_container_land;
	
	//拍照时的图片，用于显示错开的效果
	private Bitmap Screenshot;
	private ProgressDialog mDialog;
	
	private TabIcsIndicator icsindicator;
	//竖屏的icon
	private ImageView iv_start;
	private ImageView zoom_percent;
	private ImageView zoom_all;

	ViewGroup.LayoutParams para_zoom_percent;
	ViewGroup.MarginLayoutParams mlp_zoom_percent;
	int width_zoom_percent;
	int Height_zoom_all;
	int width_zoom_all_land;
	int height_zoom_percent;

	private BossController mBoss;
	private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
	
	//横屏的icon
	private TabIcsIndicator icsindicator_land;
	private ImageView iv_start_land;
	private ImageView zoom_percent_land;
	private ImageView zoom_all_land;
	private boolean isBurstBack = true;

	private boolean mIsUpdateRecordStatus = true;

	private VideoView mVideoView;

	private MyHandler mHandler;

	// Middleware
	private ReceiverAdapter mMWReceiverAdapter = new ReceiverAdapter() {
		@Override
		public void onSetPreviewMode(boolean result, int data) {
			if(icsindicator!=null||icsindicator_land!=null){
				icsindicator.setScollstate(false);
			}
			icsindicator_land.setScollstate(false);
		}

		@Override
		public void onStartRecordVideo(int result) {
			// A result of 1 or 2 means the camera accepted the command. During timelapse that
			// result returns to the online state instead of showing recording.
			if((result==1||result==2)&&isTimelapse){
				//间隔摄影开启时返回可录制状态，就切换回在线状态
				SwitchToOnLine();
			}else{
				isTimelapse = false;
				mHandler.sendEmptyMessageDelayed(260,2000);
				// Result 2 always pauses the RTSP stream. Result 1 pauses it except on the listed
				// modules, which keep the preview running.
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
					// On EGO the activity closes instead of switching to the recording UI.
					if (ApiCompatible.getModule().equals("EGO")) {
						WifiDirectHomeAllNewActivity.this.finish();
					} else {
						switchToRecordingVideo();
					}
				} else {
					// Any result other than 1 or 2 counts as a failure and only shows the fail
					// dialog.
					AlertDialogHelper.showWelvirixFailDialog(
							getActivity(),
							R.string.camera_deal_command_fail);
				}
			}
		}

		@Override
		public void onStopRecordVideo(boolean result) {
			if (result) {
				stopUpdateTimelapseTimer();
				// On Toshiba A10 the stream is not restarted here. Message 257 is sent after 3
				// seconds instead.
				if (ApiCompatible.getModule().equals("Toshiba A10")) {
					mHandler.sendEmptyMessageDelayed(
							257, 3000);
				} else if(!mVideoView.isPlaying()) {
					startRTSPStream();
				}
			}
		}

		@Override
		public void onStartCapture(boolean result) {
			if (result) {
				iv_start.setEnabled(true);
				iv_start_land.setEnabled(true);
				shootSound();
			}
		}
		public void shootSound() {
			Context mContext = getApplicationContext();
			android.media.MediaPlayer shootMP = null;
			//声音大小
			AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			int volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			// Nothing plays when the notification volume is zero, so a muted phone stays silent.
			if (volume != 0) {
				String path = "/system/media/audio/ui/camera_click.ogg";
				File file = new File(path);
				if (file.exists()) {
					// This is only tried when the system click file exists. MediaPlayer.create can
					// return null, so start() is called only when a player was made.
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
			// When record status updates are turned off, camera responses are ignored here.
			if (!mIsUpdateRecordStatus) {
				return;
			}
			delayUpdateRecordStatus();
		}
		
		@Override
		public void onSetCameraSetting1(boolean result) {
			mDialog.dismiss();
			if(icsindicator!=null||icsindicator_land!=null){
				icsindicator.setScollstate(false);
			}
			icsindicator_land.setScollstate(false);
			if (result) {
				if(isItemSelect){
					// The pending setting is sent only after the previous write succeeded and an
					// item was chosen.
					setCamSetting(camCmd);
				}
			}
		}
		@Override
		public void onGetCameraStatusCloud(boolean result, CameraStatus data,
				WifiInfoType type) {
			// A null status or capture mode 0 leaves the indicator unchanged. Mode 1 maps to 1.
			// Mode 2 maps to 2 when timelapse_mode is 0 and to 3 when it is 1. Mode 3 maps to 3.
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

	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View view, int position) {
			switch (position) {
			case 0:
				WelvirixSwitchtoCloudDialog loadingDialog = new WelvirixSwitchtoCloudDialog(getActivity(),2);
				if(mNewDeviceInfo!=null){
					// These three models get no switch button in the dialog.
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
				// The stream is stopped before opening settings. This activity is finished, so
				// returning from settings does not land on a stale preview.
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
	
	boolean isShow = false;

	boolean isWorking = true;
	boolean isDoAnim = true;
	
	boolean isbackgrand = false;
	boolean isbackgrandCome = true;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				// Burst results are only cleared while isBurstBack is set.
				if (isBurstBack) {
					// Only the container for the current orientation is hidden, because the
					// portrait and landscape layouts use different parents.
					if(getActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
						fl_blur_container_land.setVisibility(View.GONE);
					}else{
						videoview_container.setVisibility(View.GONE);
					}
					setRecordUI(0);
					// Both start buttons are enabled again, so the other orientation is ready
					// after a rotation.
					iv_start.setEnabled(true);
					iv_start_land.setEnabled(true);
				}
				break;
			case 5:
				// The staggered screenshot animation runs only on GHOST 4K and GHOST X. Ghost S
				// does nothing here.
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
			case 7:
			// The stream is only reloaded when it is not playing and neither timelapse nor burst
			// owns the screen.
			if (!mVideoView.isPlaying()&&!isTimelapse&&!isBurstBack) {
              mVideoView.stopPlayback();
				Log.e("CmdChannel","play is false");
				reLoadRTSP();
			}
			break;
				
			case 8:
				//竖屏是全部都显示
				if(getActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
				para_zoom_percent =zoom_percent.getLayoutParams();
				// Integer division runs before the multiply, so the bar grows in whole fifths of
				// width_zoom_percent. For example, a width of 303 gives 60 per step, and
				// zoom_times 3 makes it 180. Any remainder is dropped.
				para_zoom_percent.width = (width_zoom_percent / 5) * zoom_times;
				para_zoom_percent.height = Height_zoom_all;
				zoom_percent.setLayoutParams(para_zoom_percent);
				mlp_zoom_percent =(ViewGroup.MarginLayoutParams) zoom_percent.getLayoutParams();
				mlp_zoom_percent.leftMargin = getLeft();
				zoom_percent.setLayoutParams(mlp_zoom_percent);
				}else{
					para_zoom_percent =zoom_percent_land.getLayoutParams();
					para_zoom_percent.width = width_zoom_all_land;
					// This is the landscape form of the same fifths rule, applied to height. A
					// height of 250 with zoom_times 2 gives 100.
					para_zoom_percent.height = (height_zoom_percent/5) * zoom_times;
					Log.e("WifiDirectHomeAllNewActivity","para_zoom_percent.height:"+para_zoom_percent.height);
					zoom_percent_land.setLayoutParams(para_zoom_percent);

					mlp_zoom_percent =(ViewGroup.MarginLayoutParams) zoom_percent_land.getLayoutParams();
					// The top margin moves with zoom_times through getaddress_land, so the
					// landscape bar stays lined up with the current zoom step.
					mlp_zoom_percent.topMargin = (getTop()+getaddress_land(zoom_times));

					zoom_percent_land.setLayoutParams(mlp_zoom_percent);
				}
				// Each zoom update queues a message 9, which hides both zoom bars in both
				// orientations after 2 seconds. Every call adds another message 9, so the bars
				// hide 2 seconds after each update.
				Message msg8_555 = new Message();
				msg8_555.what = 9;
				handler.sendMessageDelayed(msg8_555,2000);
				isDelay = true;		
				break;
			case 9:
				zoom_all.setVisibility(View.INVISIBLE);
				zoom_percent.setVisibility(View.INVISIBLE);
				zoom_all_land.setVisibility(View.INVISIBLE);
				zoom_percent_land.setVisibility(View.INVISIBLE);
				break;
			case 10:
				// Nothing is shown or reloaded once the activity is finishing. A playing stream
				// also needs no reload.
				if(!isFinishing()&&!mVideoView.isPlaying()){
						Log.e("CmdChannel","play is false_other");
						
						dialog_load = new LoadingDialog(getActivity(), getResources().getString(R.string.loading_stream));
						dialog_load.setCanceledOnTouchOutside(false);
						dialog_load.show();
					
					reLoadRTSP();
				}
				break;
			// This message polls every 2 seconds until the video plays, then closes dialog_load.
			// It expects dialog_load to exist already, as case 10 creates it.
			case 100000:
				if(!mVideoView.isPlaying()){
					Message msg100000 = new Message();
					msg100000.what = 100000;
					handler.sendMessageDelayed(msg100000,2000);
				}else{
					dialog_load.close();
				}
				break;
			case 11:
				startRTSPStream();
				break;
			case 10000:
				if(!mVideoView.isPlaying()){
					reLoadRTSP();
				}
				break;
			}

			// Every message is still passed to the base Handler after the switch.
			super.handleMessage(msg);
		}
	};

	boolean isDelay = false;

	LoadingDialog dialog_load;
	
	boolean isOncreate = false;

	int zoom_times=0;
}
