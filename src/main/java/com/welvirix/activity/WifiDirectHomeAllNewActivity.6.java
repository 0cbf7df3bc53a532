package com.welvirix.activity;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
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
import com.dalveren.lib.R;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.TaskUtil;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import io.vov.vitamio.widget.VideoView;
import java.util.Date;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {
	private ImageView iv_start, iv_start_land, iv_recording,iv_recording_land, iv_switch_mode;
	private ViewGroup fl_blur_container_land ,videoview_container,fl_bur_container_setting,rl_zoom_container;
	private  VideoView mVideoView;
	private TextView tv_rec_time,tv_rec_time_land;
	private MyHandler mHandler;

	private int mBatValue = 0;
	private String  SDString = "";
	private int mTimelapse = 0;

	private boolean isItemSelect =false;
	private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();
	private DeviceStatus mDeviceStatus = new DeviceStatus();
	private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
	private int camCmd;
	private boolean isSetting = false;
	private boolean isStopStream = false;
	private boolean isBurstBack = true;
	boolean isLapse=true;
	private ProgressDialog mDialog;
	private BossController mBoss;
	RemoteCam mRemoteCam;
	private Bitmap recodeBm,Screenshot;
	private boolean bSyncTimeCalled = false;
	private boolean bFreshCamSettingFirst=false;
	String ssid;

	boolean isSwitchmodeFirst;
	private enum ACTIVITY_STATE {RESUME, PAUSE};
	private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;
	BossListener.OnGetUpdateStatusListener mOnGetUpdateStatusListener = new BossListener.OnGetUpdateStatusListener() {

		@Override
		public void onGetUpdateStatus(boolean success, int status_id,Date date) {
		}
	};

	boolean isWorking = true;
	boolean isDoAnim = true;

	boolean isbackgrand = false;
	boolean isbackgrandCome = true;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 256:
				mBoss.getCameraUpdateStatus(mOnGetUpdateStatusListener);
				break;
			case 257:
				refreshRTSPStream();
				break;
			case 258:
				break;
			case 260:
				mDialog.dismiss();
				break;
			// The timer re-posts itself every second and only stops when 261 is removed, as on
			// card-full and recording-complete.
			case 261: // recording time tick, repeats every second
				// Each tick adds one second to mTimelapse, so the shown time is counted locally
				// rather than read from the camera.
				updateVideoRecTimelapse(mTimelapse + 1);
				mHandler.sendEmptyMessageDelayed(261, 1000);
				break;
			case 275:
			{
				mRemoteCam.getDevInfo();
				// The camera clock is set only once per activity instance, on the first 275
				// message.
				if (!bSyncTimeCalled) {
					mRemoteCam.settingCamtime(getTime(), "date");
					bSyncTimeCalled = true;
				}
				// Dropping queued 275 messages stops repeated device-info requests from stacking
				// up.
				mHandler.removeMessages(275);
			}
			break;
			case 276:
			{
				isSwitchmodeFirst = true;
				isDoAnim=false;
				setIndicator(mDeviceStatus.getCapture_mode());
				setMessageStr(8, R.string.no_comment);
				Log.e("WifiDirectHomeAllNewActivity","kc test: come to if(bFreshCamSettingFirst)");
				setEble(true);
				// A count of 1 means a recording is in progress, so the recording button is shown.
				// Zero or less shows the start button.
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
				// Clears any 276 messages still queued so the first-refresh UI setup runs only
				// once.
				mHandler.removeMessages(276);
			}
			break;
			case 4128:
				isWorking = false;
				// The frame is grabbed before startREC so it can be animated when recording
				// completes in case 4172.
				if(mVideoView.isPlaying())
					recodeBm = mVideoView.getScreenShot();
				shootRecSound(1);
				startREC();
				break;
			case 4129:
				shootRecSound(2);
				stopREC();
				break;
			case 4130:
				break;
			case 4131:
				setIndicator(1);
				break;
			case 4132: // sd card remove notice
				// Calling toString() on the array never gives null, so this check only proves the
				// array exists. A missing "ARRAY" entry throws NullPointerException instead.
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
				// The battery value comes as text in the first array element. Non-numeric text
				// throws NumberFormatException.
				mBatValue = Integer.parseInt(msg.getData().getStringArray("ARRAY")[0]);
				freshIvBattery(false);
				break;
			case 4136:
				setIndicator(3);
				break;
			case 4137: // camera status received
				// The previous status is replaced even when the message holds null, so later cases
				// that read mDeviceStatus can fail.
				mDeviceStatus = (DeviceStatus) msg.obj;
				if (mDeviceStatus != null) {
					// Record state is applied only while the activity is resumed. The stored
					// status is still replaced while paused.
					if (avtivity_state == ACTIVITY_STATE.RESUME) {
						UpdateRecordStatus(mDeviceStatus, false);
					}
					// Capture mode 4 has no indicator. On GHOST 4K or GHOST X the burst settings
					// panel is shown instead.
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
						// of 261 may already be posted.
						if(isbackgrandCome){
							updateVideoRecTimelapse(mDeviceStatus.getRec_timelapse() + 1);
							mHandler.sendEmptyMessageDelayed(261, 1000);
							if(mVideoView.isPlaying())
								recodeBm = mVideoView.getScreenShot();
						}
					} else if(mDeviceStatus.getRec_timelapse() > 0 && mDeviceStatus.getCapture_mode() == 2){
						isbackgrand = true;
						takeTimelapsePhoto(false);
					}
				}
				break;
			case 4138:
				setIndicator(3);
				break;
			case 4139:
				mRemoteCam.getAllSettings();
				break;
			case 4147:
			case 4116:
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
				stopRTSPStream();
				break;
			case 4153:
				updateVideoRecTimelapse(0);
				startUpdateTimelapseTimer();
				break;
			case 4160:
			{
				isWorking = true;
				this.rl_zoom_container.setVisibility(View.VISIBLE);
				String dcimAddressStr = (String)msg.obj;
				if(dcimAddressStr.length() > 15){
					// Characters 8 to 15 of the reported path are kept as the DCIM folder name.
					// Shorter strings leave the stored folder unchanged.
					String address =  dcimAddressStr.substring(8, 16);
					PreferenceUtil.putString("DCIMADDRESS", address);
				}

				isBurstBack = false;
				// Removes a pending message 4 so a burst step still queued does not run after the
				// burst has finished.
				handler.removeMessages(4);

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
				reloadstream();
			}
			break;
			case 4161: // photo taken
			{
				isWorking = true;
				this.rl_zoom_container.setVisibility(View.VISIBLE);
				if(!mVideoView.isPlaying())
					reLoadRTSP();
				if(Screenshot != null){
					showAnim(Screenshot);
				}
				iv_start.setEnabled(true);
				iv_start_land.setEnabled(true);
				String dcimAddressStr = (String)msg.obj;
				// The file name is read from index 17, so this needs more than 16 characters,
				// where the other DCIM cases accept 16.
				if(dcimAddressStr.length() > 16){
					String address =  dcimAddressStr.substring(8, 16);
					PreferenceUtil.putString("DCIMADDRESS", address);
					// The full-size photo URL joins the folder taken from the path with the rest
					// of the file name after index 17.
					String bigUrl = "http://192.168.42.1/DCIM/" + address + "/" + dcimAddressStr.substring(17, dcimAddressStr.length());
					Log.d("WifiDirectHomeAllNewActivity", "bigurl:" + bigUrl);
					// The first check is implied by the second: only a stored value of 1 turns on
					// auto download.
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
				if(mVideoView.isPlaying())
					Screenshot = mVideoView.getScreenShot();
				takeTimelapsePhoto(false);
				isLapse = true;
				break;
			case 4165:
				setIndicator(1);
				break;
			case 4166:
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
				iv_start.setVisibility(View.VISIBLE);
				iv_start.setEnabled(true);
				iv_start_land.setVisibility(View.VISIBLE);
				iv_start_land.setEnabled(true);

				tv_rec_time.setVisibility(View.INVISIBLE);
				tv_rec_time_land.setVisibility(View.INVISIBLE);
				mHandler.removeMessages(261);
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					fl_blur_container_land.setVisibility(View.GONE);
				else
					videoview_container.setVisibility(View.GONE);
				setRecordUI(0);
				Toast.makeText(getActivity(), getString(R.string.sdcard_is_full), Toast.LENGTH_SHORT).show();
				break;
			case 4172: // video recording complete
			{
				isWorking = true;
				if(!mVideoView.isPlaying())
					reLoadRTSP();
				iv_recording.setEnabled(true);
				iv_recording_land.setEnabled(true);
				tv_rec_time.setVisibility(View.INVISIBLE);
				tv_rec_time_land.setVisibility(View.INVISIBLE);
				mHandler.removeMessages(261);
				conShootStatusStart(false);
				if(recodeBm != null){
					showAnim(recodeBm);
				}
				// Unlike the photo cases there is no length check here, so a path shorter than 16
				// characters throws StringIndexOutOfBoundsException.
				PreferenceUtil.putString("DCIMADDRESS", ((String)msg.obj).substring(8, 16));
				setMessageStr(8,R.string.no_comment);
				Log.d("WifiDirectHomeAllNewActivity", "video_complete");
			}
			break;
			case 4173:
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
			case 132:
				if (mRemoteCam != null) {
					mRemoteCam.reset();
				}
				break;
			case 264:
				Log.e("WifiDirectHomeAllNewActivity","kc test: case MSG_SET_CAMESTATUS_UI:freshCamSetting");
				freshCamSetting(mAllCurrentSettings);
				break;
			case 4106:
				mAllCurrentSettings = (AllCurrentSettings) msg.obj;
				if(mAllCurrentSettings != null){
					Log.e("WifiDirectHomeAllNewActivity","kc test: case CMD_CHANNEL_EVENT_GET_ALL_SETTINGS:freshCamSetting");
					freshCamSetting(mAllCurrentSettings);
					// isSetting is cleared only when settings actually arrive, so a null result
					// keeps it set.
					isSetting = false;
				}
				break;
			case 4108:
				// A setting change is sent only when the user has chosen an item, using the
				// command stored in camCmd.
				if (isItemSelect) {
					setCamSetting(camCmd);
				}
				break;
			case 4113:
				mNewDeviceInfo = (DeviceInfo2) msg.obj;
				if (mNewDeviceInfo != null) {
					initDirectCamInfo(mNewDeviceInfo);
					if(ssid.contains("GHOST 4K")||ssid.contains("GHOST X")){
						// On GHOST 4K or GHOST X the firmware version is saved as an int. A
						// non-numeric version throws NumberFormatException.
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
		// Modes 0 to 3 map to video, photo, timelapse and burst icons. Any other mode leaves the
		// icon as it is.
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

	public void jugdeStreamStart(){
		// Posts message 7 after 5 seconds. The handler it is sent to is not mHandler.
		handler.sendEmptyMessageDelayed(7, 5000);
	}

	public void reloadstream(){
		// The stream reload (message 10) waits 3 seconds after a capture completes.
		handler.sendEmptyMessageDelayed(10, 3000);
	}

	public static int bytes2Int(byte[] num) {
		int value = 0;
		// Assembles the int little-endian, num[0] being the lowest byte: {0x01,0x02,0x00,0x00}
		// gives 0x0201 = 513. Needs at least four bytes or it throws
		// ArrayIndexOutOfBoundsException, and bytes past index 3 are ignored.
		for (int i = 3; i >= 0; i--) {
			// Masking with 0xff stops a negative byte from sign-extending and setting all the
			// upper bits.
			value = value << 8 | (num[i] & 0xff);
		}
		return value;
	}
}
