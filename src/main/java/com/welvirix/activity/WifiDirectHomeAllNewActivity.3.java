package com.welvirix.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisavio.remotecam.RemoteCam;
import com.brisavio.remotecam.connectivity.IChannelListener;
import com.brisavio.remotecam.model.DeviceInfo2;
import com.bigkoo.pickerview.OptionsPickerView;
import com.dalveren.lib.R;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import io.vov.vitamio.widget.VideoView;
import java.util.Date;

/**
 * Activity that drives a Wi-Fi connected camera: its capture, recording and
 * timelapse controls, and the camera setting pickers.
 */
public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {
	/**
	 * These tables map a picker position to the value sent to the camera. For example, picking
	 * index 0 here sends 2.
	 */
	private static final int[] CAMV4KRESCMD = {2, 3, 4, 5, 0, 1};
	private static final int[] CAM4KVRATCMD = {2, 3, 4, 5, 6, 7, 0, 1};
	private static final int[] TIMELAPSEINTERALCMD_4K = {3, 1, 2, 0, 4, 5, 6, 7, 8, 9, 10, 11};
	private static final int[] CAMVRESCMD_9972 = {2, 3, 4, 5, 0, 1};
	private static final int[] CAMVRESCMD_9965 = {0, 2, 1};
	/**
	 * The row is chosen by options1 and the column by option2. The rows differ in length (4, 5 and
	 * 6), so the second picker column has to be sized per row.
	 */
	private static final int[][] CAMVRESFLCMD_9960 = {{2, 4, 0, 1}, {2, 4, 3, 0, 1}, {6, 5, 2, 4, 0, 1}};
	private static final int[] CAMVRESCMD_9960 = {0, 1, 2};
	private static final int[] TIMELAPSEINTERALCMD = {1, 2, 3, 4, 5, 6, 7, 8, 9};
	private static final int[] CAMPRESCMD_TIMELAPSE = {0, 1, 2};
	private static final int[] TIMELAPSEINTERALCMD_9960 = {3, 1, 2, 0, 4, 5, 6, 7};
	private static final int[] CAMPRESCMD = {0, 1, 2};
	private static final int[] CAMPRESCMD_BURST = {0, 1, 2};
	/**
	 * Each row must have as many entries as the matching outer group in CAMBURSTCMD_9960_3. Row 2
	 * has 4 entries and group 2 has 4 rows.
	 */
	private static final int[][] CAMBURSTCMD_9960_2 = {{1, 0}, {1, 0}, {1, 0, 2, 3}};
	private static final int[][][] CAMBURSTCMD_9960_3 = {{{0, 1}, {0}}, {{0, 1, 2}, {0, 1, 2}},
			{{0, 1, 2}, {0, 1, 2}, {0, 1}, {0}}};
	private static final int[][] CAMBVRESCMD_9960 = {{3, 2, 0, 1}, {8, 7, 6, 5, 4}, {14, 13, 12, 11, 10, 9}};
	private BossController mBoss;
	private MyHandler mHandler;
	RemoteCam mRemoteCam;
	private int camCmd, camCmd2, camCmd3;
	private int camMode;
	private int mType;
	private VideoView mVideoView;
	private Bitmap Screenshot;
	private int sendCMDTimes;
	private ViewGroup rl_zoom_container;
	private ImageView iv_start;
	private ImageView iv_recording;
	private TextView tv_rec_time;
	private boolean isTimelapse = false;
	private boolean isItemSelect = false;
	private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();

	private OptionsPickerView.OnOptionsSelectListener mMode9960OnOptionsSelectListener = new OptionsPickerView.OnOptionsSelectListener() {

		@Override
		public void onOptionsSelect(final int options1, final int option2, int options3) {


			switch (mType) {
				// 视频类型
				case 0:
					if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
						// The value is wrapped in literal quotes, so index 0 sends "2", quotes
						// included.
						mRemoteCam.setSetting("\"video_resolution\"", "\"" + CAMVRESCMD_9972[options1] + "\"");
						camCmd = CAMVRESCMD_9972[options1];
					} else if (mNewDeviceInfo.getModelName().equals("X1")) {
						mRemoteCam.setSetting("\"video_resolution\"", "\"" + CAMVRESCMD_9965[options1] + "\"");
						camCmd = CAMVRESCMD_9965[options1];
					} else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
					}

					// This check runs after the model branch, not instead of it. With camMode 1, a
					// model matched above also gets video_res sent, and camCmd is overwritten.
					if (camMode == 1) {
						mRemoteCam.setSetting("\"video_res\"", "\"" + CAMBVRESCMD_9960[options1][option2] + "\"");

						camCmd = CAMVRESCMD_9960[options1];
						camCmd2 = CAMVRESFLCMD_9960[options1][option2];
					} else if (camMode == 3) {
						// In modes 3 and 12 nothing is sent directly here. The setting goes
						// through setCamSetting with the resolution value only.
						camCmd = CAMV4KRESCMD[options1];
						camCmd2 = CAM4KVRATCMD[option2];
						setCamSetting(camCmd);
					} else if (camMode == 12) {
						camCmd = CAMV4KRESCMD[options1];
						camCmd2 = CAM4KVRATCMD[option2];
						setCamSetting(camCmd);
					}
					// Marked even when no model branch matched and nothing was sent.
					isItemSelect = true;
					break;
				// 拍摄类型
				case 1:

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
						mRemoteCam.setSetting("\"timelapse_interval\"", "\"" + TIMELAPSEINTERALCMD[options1] + "\"");
						camCmd = TIMELAPSEINTERALCMD[options1];
					} else if (mNewDeviceInfo.getModelName().equals("X1")) {
						mRemoteCam.setSetting("\"timelapse_interval\"", "\"" + TIMELAPSEINTERALCMD[options1] + "\"");
						camCmd = TIMELAPSEINTERALCMD[options1];
					} else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
						// The counter is shared with the Runnable, which reads it on each pass. It
						// is reset here so this selection's chain starts from the first setting.
						sendCMDTimes = 0;
						// Send the settings one after another, 300 ms apart
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								// Each pass first drops any pending post of this same Runnable, so
								// the chain only advances through the postDelayed below.
								mHandler.removeCallbacks(this);
								if (sendCMDTimes == 0) {
									mRemoteCam.setSetting("\"timelapse_resolution\"", "\"" + CAMPRESCMD_TIMELAPSE[options1] + "\"");
								} else if (sendCMDTimes == 1) {

									mRemoteCam.setSetting("\"timelapse_interval\"", "\"" + TIMELAPSEINTERALCMD_9960[option2] + "\"");
								}

								// The first pass runs at once and later passes run 300 ms apart.
								// Passes 0 to 3 run, and only passes 0 and 1 send anything. Pass 3
								// does not repost, so the chain ends there.
								if (sendCMDTimes <= 2) {
									mHandler.postDelayed(this, 300);
								}

								sendCMDTimes++;
							}
						});
						// camCmd and camCmd2 are set straight away, before the delayed sends have
						// gone out.
						camCmd = CAMPRESCMD_TIMELAPSE[options1];
						camCmd2 = TIMELAPSEINTERALCMD_9960[option2];
					} else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
						camCmd = TIMELAPSEINTERALCMD_4K[options1];
						setCamSetting(camCmd);
					} else if (mNewDeviceInfo.getModelName().equals("GHOST X")) {
						camCmd = TIMELAPSEINTERALCMD_4K[options1];
						setCamSetting(camCmd);
					}
					isItemSelect = true;
					break;

				// Cases 3 and 4 share the same handling.
				case 3:
				case 4:
					if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
						mRemoteCam.setSetting("\"timelapse_interval\"", "\"" + TIMELAPSEINTERALCMD[options1] + "\"");
						camCmd = TIMELAPSEINTERALCMD[options1];
					} else if (mNewDeviceInfo.getModelName().equals("X1")) {
						mRemoteCam.setSetting("\"timelapse_interval\"", "\"" + TIMELAPSEINTERALCMD[options1] + "\"");
						camCmd = TIMELAPSEINTERALCMD[options1];
					} else if (mNewDeviceInfo.getModelName().equals("Ghost S")) {
						sendCMDTimes = 0;
						// Send the settings one after another, 300 ms apart
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mHandler.removeCallbacks(this);
								if (sendCMDTimes == 0) {
									mRemoteCam.setSetting("\"burst_resolution\"", "\"" + CAMPRESCMD_BURST[options1] + "\"");
								} else if (sendCMDTimes == 1) {
									// option2 indexes the row chosen by options1, so the second
									// picker column must not exceed that row's length. For
									// options1 = 0 the row {1, 0} allows option2 of 0 or 1.
									mRemoteCam.setSetting("\"burst_capture_rate\"", "\"" + CAMBURSTCMD_9960_2[options1][option2] + "\"");
								} else if (sendCMDTimes == 2) {
									// Three levels: options1 picks the group, option2 the row, and
									// options3 the entry. For example, [2][2][1] gives 1.
									mRemoteCam.setSetting("\"burst_duration\"", "\"" + CAMBURSTCMD_9960_3[options1][option2][options3] + "\"");
								}

								// Passes 0, 1 and 2 send resolution, capture rate and duration in
								// that order. Pass 3 sends nothing and does not repost.
								if (sendCMDTimes <= 2) {
									mHandler.postDelayed(this, 300);
								}

								sendCMDTimes++;
							}
						});
						camCmd = CAMPRESCMD_BURST[options1];
						camCmd2 = CAMBURSTCMD_9960_2[options1][option2];
						camCmd3 = CAMBURSTCMD_9960_3[options1][option2][options3];
					}

					isItemSelect = true;
					break;
			}


		}
	};

	private ImageView iv_start_land;
	private ImageView iv_recording_land;
	private TextView tv_rec_time_land;

	private View.OnClickListener ivBtnRecordStopClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isTimelapse) {
				// For GHOST 4K and GHOST X, the buttons are disabled and isLapse is set instead of
				// conShootStatusStart(false) being called.
				if(ssid.contains("GHOST 4K") || ssid.contains("GHOST X")){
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
				if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X")) {
					iv_recording.setEnabled(false);
					iv_recording_land.setEnabled(false);
					// This stops pending record-time updates before the timer text is hidden, so a
					// late update cannot show it again.
					mHandler.removeMessages(261);
					tv_rec_time_land.setText("");
					tv_rec_time.setVisibility(View.INVISIBLE);
					tv_rec_time_land.setVisibility(View.INVISIBLE);
					mHandler.removeMessages(261);
					mRemoteCam.stopRecord();
					isVideo = true;
				}else{

					// For other models, the timelapse timer and status polling are stopped before
					// stopRecord is sent.
					onPreClick(v);
					stopUpdateTimelapseTimer();
					stopUpdateRecordStatus();
					mRemoteCam.stopRecord();
				}

			}
		}
	};

	private View.OnClickListener IvBtnCapturePhotoClickListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			onPreClick(v);

			// The checks run in this order, and each returns before any capture command: first the
			// card-full toast, then the full-card warning, then the empty-card toast.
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
			// For these models the app sends takePhoto itself. For every model that passes the
			// card checks, startCapture is always called below as well.
			if (mNewDeviceInfo.getModelName().equals("GHOST 4K") || mNewDeviceInfo.getModelName().equals("GHOST X") || mNewDeviceInfo.getModelName().equals("Ghost S") || mNewDeviceInfo.getModelName().equals("X1")) {
				mRemoteCam.takePhoto();
				rl_zoom_container.setVisibility(View.GONE);
				getFlash(mVideoView);
				if (mNewDeviceInfo.getModelName().equals("GHOST 4K") || mNewDeviceInfo.getModelName().equals("GHOST X")) {
					// The start buttons are disabled here and nothing in this listener enables
					// them again.
					iv_start.setEnabled(false);
					iv_start_land.setEnabled(false);
					// A screenshot is taken only while the preview is playing. Otherwise
					// Screenshot keeps its previous value.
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


	private boolean mIsUpdateRecordStatus = true;
	
	// Boss 状态回调处理
	BossListener.OnGetUpdateStatusListener mOnGetUpdateStatusListener = new BossListener.OnGetUpdateStatusListener() {

		@Override
		public void onGetUpdateStatus(boolean result, int index, Date since) {
		}
	};

	boolean isVideo = false;

	boolean isLapse = true;//是否开始间隔拍摄的计时。

	String ssid;

	boolean isJumptoActivity = false;
}
