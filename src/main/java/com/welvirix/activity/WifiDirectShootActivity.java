/*
 * Runs a full-screen live-preview screen for a networked camera: a Vitamio VideoView plays the
 * camera's stream, while a BossController sends capture, record, continuous-shoot, resolution,
 * zoom and mode commands. Each command's result comes back through the remoteReciever callbacks,
 * which update fields and widgets. Timed work goes through one handler: status polls, a one-second
 * recording counter, delayed stream refreshes and dialog dismissal. UpdateRecordStatus compares
 * each polled RecordStatus2 with the last one applied and redraws only what changed, unless
 * forced. onResume starts the stream and polling, and onPause stops them and cancels pending
 * commands.
 */
package com.welvirix.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.ActionItem;
import com.welvirix.view.component.QuickAction;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.model.BossDefine;
import com.midenor.boss.model.CamFile;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.midenor.middleware.model.LatestMedia;
import com.midenor.middleware.model.StreamConfig;
import com.midenor.util.ApiCompatible;
import com.zenlaren.models.Image;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is the HandleMessageListener for its own MyHandler, so every delayed message posted
 * to mHandler ends up in handleMessage below, on the main thread.
 */
@SuppressLint("HandlerLeak")
public class WifiDirectShootActivity extends WifiDirectBaseActivity implements HandlerInWeakRef.HandleMessageListener {
	/**
	 * Delays and periods in milliseconds, each used with mHandler.sendEmptyMessageDelayed.
	 */
	private static final int DELAY_RESET_STREAM_TIMEOUT = 1000;
	private static final int DELAY_DISSMISS_DIALOG_TIMEOUT = 2000;
	private static final int RECORD_STATUS_UPDATE_INTERNAL = 5000;
	private static final int FADEOUT_MAIN_UI_TIMEOUT = 7000;
	/**
	 * Wait before stopping and restarting the stream after a player error, a completed stream or
	 * some recording state changes.
	 */
	private static final int DELAY_REFRESH_STREAM_TIMEOUT = 3000;
	private static final String TAG = "NewShootActivity";

	/**
	 * Message codes handled by handleMessage; a pending message of one code can be cancelled with
	 * removeMessages(code).
	 */
	private static final int MSG_FADEOUT_MAINUI = 0;
	private static final int MSG_GET_RECORD_STATUS = 1;
	private static final int MSG_UPDATE_TIMELAPSE = 2;
	private static final int MSG_UPDATE_LATEST_PHOTO = 3;
	private static final int MSG_DELAY_DISMISS_DIALOG = 4;
	private static final int MSG_DELAY_RESET_STREAM = 5;
	private static final int MSG_DELAY_REFRESH_STREAM = 7;
	/**
	 * The only handler in this class; all timers share it, so removing a code here cancels that
	 * timer everywhere.
	 */
	private final MyHandler mHandler = new MyHandler(this);
	private ImageView[] ivs_timelapse = new ImageView[6];

	// Main UI widgets
	private TextView tv_sd;
	private ImageView iv_switcher, iv_switcher_bg, iv_res_photo, iv_res_video, iv_battery;
	private ImageView iv_con_shoot_setting;
	private RelativeLayout ly_capture_bg, rl_switcher_bg, ly_right_bar;
	private TextView iv_screentouch;
	private ImageView newshoot_capture_photo, iv_capture_view, iv_btn_con_shoot_stop;
	private ImageView iv_btn_record_start, iv_btn_record_stop;
	private ImageView iv_zoom_btn, iv_zoom_bg;
	private ImageView iv_focus;
	private LinearLayout ly_video_recording;
	private LinearLayout ly_left_bar, ly_bottom_bar;

	private TextView tv_rec_time, tv_newshoot_speed;
	private ProgressBar pb_loading, pb_capture_view;

	private ImageView iv_back, iv_setting, iv_refresh, iv_btn_record_blink;

	private VideoView mVideoView;

	/**
	 * True when the camera is in preview mode 0 (video); false for photo modes 1 to 3.
	 */
	private boolean mIsVideoMode = false;
	/**
	 * Photo sub-mode 1, 2 or 3, kept while in video mode so switchMode can return to it.
	 */
	private int mPhotoShootMode = 1;
	/**
	 * Video resolution code as sent to setVideoRes; freshIvVideoRes draws codes 0, 1 and 3.
	 */
	private int mResVideo = 0;
	private int mResPhoto = 0;
	private int mBatValue = 0;
	private String SDString = "";
	/**
	 * Digital zoom step; freshZoomIv places the slider thumb for steps 0 to 9.
	 */
	private int mZoomStep = 0;
	/**
	 * Seconds shown by the recording counter; each handler tick adds one.
	 */
	private int mTimelapse = 0;
	/**
	 * Camera-side name of the newest photo; opened under BossDefine.FILE_PATH and compared in
	 * onGetLatestMedia to detect a new capture.
	 */
	private String mLastestPhoto = "";
	/**
	 * While true, onGetLatestMedia keeps polling until the newest photo path changes, and the
	 * thumbnail click is ignored.
	 */
	private boolean mIsWatingCaptureView = false;

	private BossController mBossController;

	private boolean isFirstLoading;

	/**
	 * Last status applied to the UI; rec_status 1 means recording or continuous shooting is
	 * running, 0 means idle. mode 0 is video, 2 is continuous shooting.
	 */
	private RecordStatus2 mCurStatus;

	/**
	 * Shared progress dialog for pending commands; the matching callback or
	 * MSG_DELAY_DISMISS_DIALOG dismisses it, and cancelling it cancels every command in flight.
	 */
	private ProgressDialog mDialog;
	private boolean mShowMainUI = true;

	private DeviceInfo mCurCam;

	private Bitmap mBmpCapPreview = null;

	private MediaPlayer shootMP;

	/**
	 * Gate for onDealtResponse: when false, a command response does not schedule the next status
	 * poll. stopUpdateRecordStatus clears it and delayUpdateRecordStatus sets it.
	 */
	private boolean mIsUpdateRecordStatus = true;

	/**
	 * Receives command results from mBossController. Each handler with a body re-enables the
	 * control it waited on and applies the new state; the empty overrides drop their events.
	 */
	private ReceiverAdapter remoteReciever = new ReceiverAdapter() {

		@Override
		public void onStartCapture(boolean bl) {
			// On success, re-enables the record button that the capture click disabled, then plays
			// the shutter sound.
			if (bl) {
				iv_btn_record_start.setEnabled(true);
				setIvFocusOnCaputre(false);
				shootSound();
			}
		}

		// Plays the system camera-click file only when the notification stream volume is above
		// zero and the file exists; otherwise mp stays null and nothing plays.
		public void shootSound() {
			Context context = getApplicationContext();
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
				final String path = "/system/media/audio/ui/camera_click.ogg";

				MediaPlayer mp = null;
				File f = new File(path);
				if (f.exists()) {
					mp = MediaPlayer.create(context, Uri.parse(path));
					mp.setVolume(1, 1);
				}
				System.out.println("pushStream");
				if (mp != null) {
					mp.start();
				}
			}
		}

		@Override
		public void onStartConShoot(boolean bl) {
			// The dialog is dismissed whether the command succeeded or not; the UI changes only on
			// success.
			mDialog.dismiss();
			if (bl) {
				// Marking the status as running keeps a screen tap from restoring the bars until
				// shooting stops.
				mCurStatus.setRec_status(1);
				switchToConShooting();
			}
		}

		private void startCaputreView() {
			mIsWatingCaptureView = true;
			updateLatestFile();
		}

		@Override
		public void onStopConShoot(boolean bl) {
			mDialog.dismiss();
			if (bl) {
				mCurStatus.setRec_status(0);
				// Returns to the continuous-shoot preview (mode 2) after the burst ends.
				switchPreviewMode(2);
				setMostViewVisable(true);
			}
		}

		@Override
		public void onSetPreviewMode(boolean bl, int camStatus) {
			mDialog.dismiss();
			// The con-shoot setting button was disabled when the request was sent; it is
			// re-enabled on any reply so the user can retry.
			iv_con_shoot_setting.setEnabled(true);
			if (bl) {
				// camStatus is the preview mode the camera applied. The zoom thumb is placed again
				// because the mode change redraws the bars.
				switchPreviewMode(camStatus);
				freshZoomIv();
			}
		}

		@Override
		public void onSetVideoRes(boolean bl, int resolution) {
			// Re-enabled on failure too, but the stored resolution and icon change only on
			// success.
			iv_res_video.setEnabled(true);
			if (bl == true) {
				mResVideo = resolution;
				freshIvVideoRes();
			}
		}

		@Override
		public void onSetPhotoRes(boolean bl, int resolution) {
			iv_res_photo.setEnabled(true);
			if (bl == true) {
				mResPhoto = resolution;
				freshIvPhotoRes();
			}
		}

		@Override
		public void onStartRecordVideo(int rc) {
			// The progress dialog is closed 2 s later whatever rc is. rc 1 or 2 means recording
			// started. rc 2 always stops the preview stream. rc 1 stops it unless the module is
			// one of those listed, which instead refresh the stream after 3 s.
			mHandler.sendEmptyMessageDelayed(MSG_DELAY_DISMISS_DIALOG,
					DELAY_DISSMISS_DIALOG_TIMEOUT);
			tv_newshoot_speed.setText("");
			if (rc == 1 || rc == 2) {
				if (rc == 2) {
					stopRTSPStream();
				} else if (!(ApiCompatible.getModule().equals("Toshiba A10")
						|| ApiCompatible.getModule().equals("Ghost S")
						|| ApiCompatible.getModule().equals("X1")
						|| ApiCompatible.getModule().equals("Compass") || ApiCompatible
						.getModule().equals("CompassB"))) {
					stopRTSPStream();
				} else {
					mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM,
							DELAY_REFRESH_STREAM_TIMEOUT);
				}
				// For this one module the screen closes; the others switch to the recording layout
				// with the counter running.
				if (ApiCompatible.getModule().equals("EGO")) {
					finish();
				} else {
					mCurStatus.setRec_status(1);
					switchToRecordingVideo();
				}
			} else {

				// Any rc other than 1 or 2 shows the command-failed dialog.
				AlertDialogHelper.showWelvirixFailDialog(getActivity(),
						R.string.camera_deal_command_fail);
			}
		}

		@Override
		public void onStopRecordVideo(boolean bl) {
			mDialog.dismiss();
			// The status poll runs 1.5 s later instead of the usual 5 s, so the idle state shows
			// up sooner.
			delayUpdateRecordStatus(1500);
			if (bl) {
				mCurStatus.setRec_status(0);
				// The counter stops, the video preview layout comes back, and the stream restarts.
				// One module waits 3 s and refreshes; the others start the stream only if it is
				// not already playing.
				stopUpdateTimelapseTimer();
				switchPreviewMode(0);
				setMostViewVisable(true);
				if (ApiCompatible.getModule().equals("Toshiba A10")) {
					mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM,
							DELAY_REFRESH_STREAM_TIMEOUT);
				} else {
					if (!mVideoView.isPlaying()) {
						startRTSPStream();
					}
				}
			}
		}

		@Override
		public void onSetConShootMode(boolean bl, int mode) {

		}

		@Override
		public void onDeleteFile(boolean arg0) {

		}

		@Override
		public void onResetStream(boolean arg0) {
			// Restores clicks on the record button after the camera answers a stream reset.
			iv_btn_record_start.setClickable(true);
		}

		@Override
		public void onListFile(int startIndex, List<CamFile> listCamFiles) {

		}

		// get info
		@Override
		public void onGetRecordStatus(boolean bl, RecordStatus2 recordStatus) {
			if (bl) {
				// force is false, so only fields that differ from mCurStatus are redrawn.
				UpdateRecordStatus(recordStatus, false);
			}
		}

		// Asks again for the newest file after 2 s, through MSG_UPDATE_LATEST_PHOTO, whose reply
		// comes back to onGetLatestMedia.
		private void updateLatestFile() {
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LATEST_PHOTO,
					UPDATE_LATEST_FILE_INTERNAL);
		}

		@Override
		public void onGetLatestMedia(boolean bl, int fileType,
				LatestMedia latestFile) {

			// Only successful photo results (fileType 1) are used. While waiting, a new path means
			// the capture is listed: stop waiting, hide the spinner and show the thumbnail. The
			// same path means it is not listed yet, so poll again. Example: remembered "A", reply
			// "A" leads to another poll in 2 s; reply "B" stores "B" and ends the wait.
			if (bl && 1 == fileType) {

				if (mIsWatingCaptureView) {
					if (!mLastestPhoto.equals(latestFile.getPath())) {
						mLastestPhoto = latestFile.getPath();
						mIsWatingCaptureView = false;
						pb_capture_view.setVisibility(View.GONE);
						setIvCaptureView();
					} else {
						updateLatestFile();
					}
				} else {
					// When not waiting, the path is only remembered, so a later capture can be
					// told apart from it.
					if (latestFile != null) {
						mLastestPhoto = latestFile.getPath();
					}
				}
			}

		}

		@Override
		public void onResponseError(int errCode) {

		}

		@Override
		public void onSetStreamRes(int mode, int rc) {

		}

		@Override
		public void onSetStreamEncodeConfig(boolean bl) {

		}

		@Override
		public void onSetStreamBitRate(boolean bl, int bitrate) {

		}

		@Override
		public void onDealtResponse(boolean bl) {
			Log.d(TAG, "onDealtResponse:" + bl);
			// Every handled response pushes the next status poll 5 s away, unless polling was
			// stopped while a record stop is pending.
			if (mIsUpdateRecordStatus == false) {
				return;
			}
			delayUpdateRecordStatus();
		}

		@Override
		public void onDelMultiMediaFiles(int rc) {

		}

		@Override
		public void onGetCameraStatus(boolean bl, CameraStatus camStatus,
				WifiInfoType wifiMode) {

		}

		@Override
		public void onSetCameraRegisterInfo(boolean bl) {

		}

		@Override
		public void onGetCameraCapacity(boolean bl) {

		}

		@Override
		public void onSetCameraSetting1(boolean bl) {

		}

		@Override
		public void onSetApSSID(boolean bl) {

		}

		@Override
		public void onGetStreamSetting(int mode, StreamConfig config) {

		}

		@Override
		public void onGetCameraStatusCloud(boolean bl, CameraStatus camStatus,
				WifiInfoType wifiMode) {

		}

		@Override
		public void onDelMediaFile(int rc) {

		}

		@Override
		public void onGetCameraInfo(boolean bl, DeviceInfo info) {

		}

		@Override
		public void onGetLatestFileChangeTime(int changeCode, String path) {
		}

		@Override
		public void onStartFwDownload(int rc) {
		}

		@Override
		public void onStopFwDownload(int rc) {

		}

		@Override
		public void onResetTsBuffer(int rc) {

		}

		@Override
		public void onSetPhotoSelftimer(int rc, int value) {

		}

		@Override
		public void onSetGenRotaingLens(int rc, int value) {

		}

		@Override
		public void onSetGenLEDIndicator(int rc, int value) {

		}

		@Override
		public void onSetGenMicSen(int rc, int value) {

		}

		@Override
		public void onSetGenCameraOff(int rc, int value) {
		}

		@Override
		public void onSetGenBeep(int rc, int value) {
		}

		@Override
		public void onSetGenDate(int rc) {

		}

		@Override
		public void onSet_Cam_Settings(int rc) {
		}

		@Override
		public void onEnableDLNA(boolean bl, int rc) {

		}

		@Override
		public void onSetPhotoContrast(int rc, int value) {

		}

		@Override
		public void onSetPhotoAEMeter(int rc, int value) {
		}

		@Override
		public void onSetPhotoWhiteBalance(int rc, int value) {

		}

		@Override
		public void onSetPhotoConShooting(int rc, int value) {

		}

		@Override
		public void onSetVideFramerate(int rc, int value) {

		}

		@Override
		public void onSetVideoFOV(int rc, int value) {

		}

		@Override
		public void onSetVideoAntiFlicker(int rc, int value) {
		}

		@Override
		public void onSetStreamMode(boolean bl, int mode) {
		}

		@Override
		public void onSetStreamGop(boolean bl, int value) {
		}

		@Override
		public void onSetDZoom(boolean bl, int value) {
			// Stores the step the camera confirmed; the slider thumb was already moved by the
			// drag.
			if (bl) {
				mZoomStep = value;
			}
		}

		@Override
		public void onRestoreCameraDefaultSetting(int rc) {
		}

		@Override
		public void onRebootCamera(int rc) {
		}
	};

	/**
	 * On a player error the speed reads 0KB/s and the loader hides. The listed model and version
	 * cases, and unrecognised codes, retry after 3 s through MSG_DELAY_REFRESH_STREAM. Codes -111
	 * and 1 instead show the no-response message. Returning true reports the error as handled to
	 * the player.
	 */
	private io.vov.vitamio.MediaPlayer.OnErrorListener onErrorListener = new io.vov.vitamio.MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(io.vov.vitamio.MediaPlayer mp, int arg1, int arg2) {
			tv_newshoot_speed.setText("0KB/s");
			pb_loading.setVisibility(View.GONE);

			Log.d(TAG, "MediaPlayer error arg1,arg2:" + arg1 + "," + arg2);
			if (mCurCam.getVersionInt() >= 3000
					&& (mCurCam.getModelName().equals("X1") || mCurCam
							.getModelName().equals("Ghost S"))
					|| mCurCam.getModelName().equals("Compass")
					|| mCurCam.getModelName().equals("CompassB")) {
				mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM,
						DELAY_REFRESH_STREAM_TIMEOUT);
			} else if (arg1 == -111) {
				showNoResponseReason(R.string.error_cam_noresponse);
			} else if (arg1 == 1) {
				showNoResponseReason(R.string.error_cam_noresponse);
			} else {
				mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM,
						DELAY_REFRESH_STREAM_TIMEOUT);
			}

			return true;
		}
	};
	/**
	 * When the stream ends, the listed modules restart it at once; others leave it stopped until a
	 * refresh or resume.
	 */
	private io.vov.vitamio.MediaPlayer.OnCompletionListener onCompletionListener = new io.vov.vitamio.MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(io.vov.vitamio.MediaPlayer mp) {
			tv_newshoot_speed.setText("0KB/s");
			pb_loading.setVisibility(View.GONE);
			if (ApiCompatible.getModule().equals("Drift HD GHOST")
					|| ApiCompatible.getModule().equals("Toshiba A10")
					|| ApiCompatible.getModule().equals("Ghost S")
					|| ApiCompatible.getModule().equals("X1")
					|| ApiCompatible.getModule().equals("Compass")
					|| ApiCompatible.getModule().equals("CompassB")) {
				refreshRTSPStream();
			}
		}
	};

	/**
	 * Pauses during buffering, resumes when buffering ends, and shows the download rate passed in
	 * extra as KB/s.
	 */
	io.vov.vitamio.MediaPlayer.OnInfoListener mOnInfoListener = new io.vov.vitamio.MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(io.vov.vitamio.MediaPlayer mp, int what, int extra) {
			if (what == io.vov.vitamio.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				mp.pause();
			} else if (what == io.vov.vitamio.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				mVideoView.start();
			} else if (what == io.vov.vitamio.MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED) {
				tv_newshoot_speed.setText(extra + "KB/s");
			}
			return true;
		}
	};

	/**
	 * The stream is ready: the focus icon is shown or hidden for the current mode, the loader
	 * hides, and any dialog, such as the refresh one, is closed.
	 */
	private io.vov.vitamio.MediaPlayer.OnPreparedListener onPreparedListener = new io.vov.vitamio.MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(io.vov.vitamio.MediaPlayer mp) {
			Log.d(TAG, "onPrepared();");
			freshIvFocus();
			pb_loading.setVisibility(View.INVISIBLE);
			if (null != mDialog) {
				mDialog.dismiss();
			}
		}
	};

	/**
	 * A static nested class holds no implicit reference to the activity; it reaches the activity
	 * only through the listener passed to HandlerInWeakRef.
	 */
	static class MyHandler extends HandlerInWeakRef {

		public MyHandler(HandlerInWeakRef.HandleMessageListener listener) {
			super(listener);
		}

	}

	/**
	 * MSG_UPDATE_TIMELAPSE posts itself again every second, so the counter keeps running until
	 * stopUpdateTimelapseTimer removes it. MSG_GET_RECORD_STATUS fires once; the next poll comes
	 * from another delayUpdateRecordStatus call, for example in onDealtResponse or onPreClick.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FADEOUT_MAINUI:
			mShowMainUI = false;
			setMostViewVisable(false);
			break;
		case MSG_GET_RECORD_STATUS:
			mBossController.getRecordStatus();
			Log.d(TAG, "getRecordStatus");
			break;
		case MSG_UPDATE_TIMELAPSE:
			updateVideoRecTimelapse(mTimelapse + 1);
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
			break;
		case MSG_UPDATE_LATEST_PHOTO:
			// Re-enables the record button before asking for the newest photo; the answer arrives
			// in onGetLatestMedia.
			iv_btn_record_start.setEnabled(true);
			mBossController.getLatestMedia(1);
			break;
		case MSG_DELAY_DISMISS_DIALOG:
			mDialog.dismiss();
			break;
		case MSG_DELAY_RESET_STREAM:
			mBossController.resetStream();
			break;
		case MSG_DELAY_REFRESH_STREAM:
			refreshRTSPStream();
			break;
		default:
			break;
		}
	}

	/**
	 * Cancelling the progress dialog with back cancels every queued command, so no late reply acts
	 * on a request the user gave up on.
	 */
	private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			mBossController.cancelAllCommand();
		}
	};

	/**
	 * Vertical zoom slider. On down it records the track limits: 10 px inside the background, with
	 * the thumb's height taken off the bottom. On move it clamps the offset so the thumb's top
	 * stays between areaTop and areaBottom. On up it pins the thumb with a top margin and converts
	 * its position to a zoom step.
	 */
	private View.OnTouchListener IvZoomBtnOnTouchListner = new View.OnTouchListener() {
		private int mPreviousy;
		private int areaTop;
		private int areaBottom;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();
			final int y = (int) event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				onPreClick(v);
				mPreviousy = y;
				// Limits are read on each press because the background's layout position may
				// differ between touches.
				areaTop = iv_zoom_bg.getTop() + 10;
				areaBottom = iv_zoom_bg.getBottom() - iv_zoom_btn.getHeight()
						- 10;
				break;
			case MotionEvent.ACTION_MOVE:
				int iDelty = y - mPreviousy;
				Log.d(TAG, "iDelty:" + iDelty);
				int iLeft = v.getLeft();
				int iTop = v.getTop();
				// Clamping keeps the thumb inside the track. Example: areaBottom 200, iTop 190,
				// delta 30 gives delta 10, so the top lands exactly at 200.
				if (iDelty + iTop > areaBottom)
					iDelty = areaBottom - iTop;

				if (iDelty + iTop < areaTop)
					iDelty = areaTop - iTop;

				if (iDelty != 0) {
					Log.d(TAG, "Top" + iTop);
					v.layout(iLeft, iTop + iDelty, iLeft + v.getWidth(), iTop
							+ iDelty + v.getHeight());
				}
				break;
			case MotionEvent.ACTION_UP:

				iTop = v.getTop();
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				// A top margin keeps the dragged position when the parent lays out again; a
				// position set only with layout() would be lost.
				layoutParams.setMargins(0, iTop, 0, 0);
				v.setLayoutParams(layoutParams);
				// The position maps to tenths of the track, and the top of the track is the
				// highest step. Example: areaTop 10, areaBottom 210, iTop 110 gives (100*10)/200 =
				// 5, so 9 - 5 = step 4 is sent.
				int zoomValue = ((iTop - areaTop) * 10) / (areaBottom - areaTop);
				int mZoomStepTemp = 9 - zoomValue;
				mZoomStepTemp = mZoomStepTemp > 9 ? 9 : mZoomStepTemp;
				mBossController.setDZoom(mZoomStepTemp);
				Log.d(TAG, "zoomValue:" + mZoomStepTemp);
				break;
			}

			return true;

		}
	};

	/**
	 * A tap on the preview overlay toggles the bars through setMostViewVisable, but only while
	 * mCurStatus.rec_status is 0 is the restoring branch taken.
	 */
	private View.OnClickListener lyScreenBgClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onPreClick(v);
			if (v.getId() == R.id.newshoot_iv_screentouch) {
				if (mShowMainUI) {
					setMostViewVisable(false);
				} else {
					if (mCurStatus.getRec_status() == 0) {
						setMostViewVisable(true);
					}
				}
			}
		}
	};

	/**
	 * Moves the knob to the opposite side at once, then asks the camera for the other mode.
	 */
	private View.OnClickListener rlWwitcherBGClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setIvSwitcher(!mIsVideoMode);
			switchMode();
		}
	};

	/**
	 * Horizontal drag of the mode knob, clamped between the switcher background's left edge and
	 * its right edge minus the knob width. On release the knob snaps to the side of the mode being
	 * requested (left when leaving video, right when leaving photo), however far it was dragged,
	 * and switchMode sends the request.
	 */
	private View.OnTouchListener IvSwitcherTouchListener = new View.OnTouchListener() {
		private int mPreviousx;
		private int areaLeft;
		private int areaRight;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int action = event.getAction();
			final int x = (int) event.getX();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				onPreClick(v);
				mPreviousx = x;
				areaLeft = iv_switcher_bg.getLeft();
				areaRight = iv_switcher_bg.getRight()
						- iv_switcher.getWidth();
				break;
			case MotionEvent.ACTION_MOVE:
				int iDelty = x - mPreviousx;
				int iLeft = iv_switcher.getLeft();

				if (iDelty + iLeft > areaRight)
					iDelty = areaRight - iLeft;

				if (iDelty + iLeft < areaLeft)
					iDelty = areaLeft - iLeft;

				if (iDelty != 0) {
					Log.d(TAG, "iLeft" + iLeft);
					iv_switcher.layout(iLeft + iDelty, iv_switcher.getTop(),
							iLeft + iDelty + iv_switcher.getWidth(),
							iv_switcher.getBottom());
				}
				break;
			case MotionEvent.ACTION_UP:
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				if (mIsVideoMode) {
					layoutParams.setMargins(areaLeft, 0, 0, 0);
				} else {
					layoutParams.setMargins(areaRight, 0, 0, 0);
				}
				// vertical center
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				iv_switcher.setLayoutParams(layoutParams);
				switchMode();
				break;
			}

			return true;
		}
	};

	/**
	 * Opens the newest photo only when no capture is still waiting to appear in the camera's file
	 * list.
	 */
	private View.OnClickListener IvCaptureViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onPreClick(v);
			if (!mIsWatingCaptureView) {
				startViewLastestPhotoGallery();
			}
		}
	};

	/**
	 * The dialog cannot be dismissed while stopping; onStopConShoot closes it.
	 */
	private View.OnClickListener IvBtnShootStopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onPreClick(v);
			mDialog.setMessage(getResources().getString(
					R.string.stoping_continue_shoot));
			mDialog.show();
			mDialog.setCancelable(false);
			mBossController.stopConShoot();
		}
	};

	/**
	 * The counter tick and status polling stop before the stop command goes out, so neither runs
	 * while the stop is pending; onStopRecordVideo closes the dialog and schedules a poll 1.5 s
	 * later.
	 */
	private View.OnClickListener ivBtnRecordStopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onPreClick(v);
			mDialog.setMessage(getResources().getString(
					R.string.sending_request));
			mDialog.show();
			mDialog.setCancelable(false);
			stopUpdateTimelapseTimer();
			stopUpdateRecordStatus();
			mBossController.stopRecordVideo();
		}
	};

	/**
	 * If the card reports under 60M free, a warning is shown instead. Otherwise the record button
	 * stays disabled until onStartCapture or MSG_UPDATE_LATEST_PHOTO enables it again, and the
	 * thumbnail frame hides until a new preview is set.
	 */
	private View.OnClickListener IvBtnCapturePhotoClickListner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onPreClick(v);
			if (checkCardFull()) {

				showMemCardFullWarning();
			} else {
				iv_btn_record_start.setEnabled(false);
				mBossController.startCapture();
				setIvFocusOnCaputre(true);
				ly_capture_bg.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * Only sends the request; the layout changes when onStartRecordVideo reports rc 1 or 2.
	 */
	private View.OnClickListener IvBtnRecordStartClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onPreClick(v);
			if (checkCardFull()) {
				showMemCardFullWarning();
			} else {
				mBossController.startRecordVideo();
			}
		}
	};

	/**
	 * The stream is stopped first because startRTSPStream does nothing while playing; the
	 * cancelable dialog closes in onPrepared.
	 */
	private View.OnClickListener IvRefreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onPreClick(v);
			mDialog.setMessage(getResources().getString(R.string.refresh));
			mDialog.show();
			mDialog.setCancelable(true);
			stopRTSPStream();
			startRTSPStream();
		}
	};

	/**
	 * Cycles the photo size code 0, 1, 2, 0. For the two listed modules code 2 is skipped: from 1
	 * the next value, 2, becomes 0. The button stays disabled until onSetPhotoRes answers.
	 */
	private View.OnClickListener IvResPhotoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onPreClick(v);
			iv_res_photo.setEnabled(false);
			int capturePhotoResolution = (mResPhoto + 1) % 3;
			if (ApiCompatible.getModule().equals("Drift HD GHOST")
					|| ApiCompatible.getModule().equals("XTC400")) {
				if (capturePhotoResolution == 2) {
					capturePhotoResolution = 0;
				}
			}
			mBossController.setPhotoRes(capturePhotoResolution);
		}
	};

	private View.OnClickListener IvResVideoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onPreClick(v);
			iv_res_video.setEnabled(false);
			int recordVideoResolution = 0;
			switch (mResVideo) {
            case 1:
                if (ApiCompatible.getModule().equals("XTC400")) {
                    recordVideoResolution = 3;
                } else {
                    recordVideoResolution = 0;
                }
                break;
            case 3:
                recordVideoResolution = 0;
                break;
            default:
                recordVideoResolution = 1;
                break;
			}
			mBossController.setVideoRes(recordVideoResolution);
		}
	};

	/**
	 * Cycles continuous-shoot modes 1, 2, 3, 1 for the listed modules and 1, 2, 1 for the rest; an
	 * unknown current mode sends 1. The reply goes to onSetPreviewMode, which re-enables the
	 * button.
	 */
	private View.OnClickListener IvConShootSettingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onPreClick(v);
			iv_con_shoot_setting.setEnabled(false);
			int contiShootMode = 1;
			switch (mPhotoShootMode) {
			case 1:
				contiShootMode = 2;
				break;
			case 2:
				if (ApiCompatible.getModule().equals("Drift HD GHOST")
						|| ApiCompatible.getModule().equals("XTC400")
						|| ApiCompatible.getModule().equals("Ghost S")
						|| ApiCompatible.getModule().equals("X1")
						|| ApiCompatible.getModule().equals("Compass")
						|| ApiCompatible.getModule().equals("CompassB")) {
					contiShootMode = 3;
				} else {
					contiShootMode = 1;
				}
				break;
			case 3:
				contiShootMode = 1;
				break;
			default:
				break;
			}
			mBossController.setPreviewMode(contiShootMode);
		}
	};

	private View.OnClickListener IvSettingClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	private View.OnClickListener IvBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onPreClick(v);
			finish();
		}
	};

	/**
	 * Every user action pushes the next status poll 5 s away and drops the pending
	 * MSG_FADEOUT_MAINUI. v is not read, so onFileterMenuClick can pass null.
	 */
	private void onPreClick(View v) {
		delayUpdateRecordStatus();
		mHandler.removeMessages(MSG_FADEOUT_MAINUI);
	}

	/**
	 * The layout must be set before initWidget looks up views. The dialog and video view must
	 * exist before any listener can use them. mCurCam from the intent extra supplies the version
	 * and model checks used when the stream starts or fails. The settings button is disabled for
	 * the listed modules. The controller is created last, wired to remoteReciever.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mCurCam = (DeviceInfo) getIntent().getSerializableExtra(
				"EXTRA_DIRECTCAM_INFO_OBJECT");

		setContentView(R.layout.activity_directshoot);
		initWidget();
		initDialog();
		if (BossController.getGlobalDeviceInfo().getModelName().equals("Drift HD GHOST")
				|| BossController.getGlobalDeviceInfo().getModelName()
						.equals("Toshiba A10")
				|| ApiCompatible.getModule().equals("Ghost S")
				|| ApiCompatible.getModule().equals("X1")
				|| ApiCompatible.getModule().equals("Compass")
				|| ApiCompatible.getModule().equals("CompassB")) {
			iv_setting.setEnabled(false);
		}

		Vitamio.isInitialized(getApplicationContext());
		initVideoView();
		isFirstLoading = true;

		mBossController = new BossController(remoteReciever);
		mBossController.setOnNoResponseListener(mOnNoResponseListener);
	}
	/**
	 * Stops first because startRTSPStream returns at once while the player is still playing.
	 */
	private void refreshRTSPStream() {
		stopRTSPStream();
		startRTSPStream();
	}
	/**
	 * mCurStatus is the global status object, so comparing it with itself finds no change;
	 * force=true makes every branch of UpdateRecordStatus redraw. A fresh status request and a
	 * poll in 5 s follow. With an older camera API the stream is not started while video recording
	 * runs (rec_status 1, mode 0).
	 */
	@Override
	public void onResume() {
		super.onResume();
		mCurStatus = BossController.getGlobalRecordStatus();
		UpdateRecordStatus(mCurStatus, true);
		mBossController.getRecordStatus();
		delayUpdateRecordStatus();

		mHandler.sendEmptyMessageDelayed(MSG_FADEOUT_MAINUI,
				FADEOUT_MAIN_UI_TIMEOUT);
		if (ApiCompatible.getApiVersion() >= 20130601) {
			startRTSPStream();
		} else {
			if (!(mCurStatus.getRec_status() == 1 && mCurStatus.getMode() == 0)) {
				startRTSPStream();
			}
		}
	}

	/**
	 * Stops the stream, cancels queued commands and drops the fade and status messages before the
	 * activity stops being visible.
	 */
	@Override
	public void onPause() {
		stopRTSPStream();
		mBossController.cancelAllCommand();
		mHandler.removeMessages(MSG_FADEOUT_MAINUI);
		mHandler.removeMessages(MSG_GET_RECORD_STATUS);
		super.onPause();
	}

	/**
	 * Reapplies the video layout after rotation so the preview fits the new surface size.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        if (mVideoView != null)
            mVideoView.setVideoLayout(1, 0);
        super.onConfigurationChanged(newConfig);
    }

	/**
	 * Low quality with a 100 KB buffer; the listeners below handle buffering, readiness, end of
	 * stream, errors and rate info.
	 */
	private void initVideoView() {
		mVideoView = (VideoView) findViewById(R.id.newshoot_surface);
		mVideoView.setVideoQuality(io.vov.vitamio.MediaPlayer.VIDEOQUALITY_LOW);
		mVideoView.setBufferSize(100 * 1024);
		mVideoView.setOnBufferingUpdateListener(mBufflistener);
		mVideoView.setOnPreparedListener(onPreparedListener);
		mVideoView.setOnCompletionListener(onCompletionListener);
		mVideoView.setOnErrorListener(onErrorListener);
		mVideoView.setOnInfoListener(mOnInfoListener);
	}

	private void stopRTSPStream() {
		mVideoView.stopPlayback();
	}

	/**
	 * Does nothing while playing. Camera version 3000 or higher uses a TCP stream on port 8001
	 * with an analyzeduration option and a 1024-byte buffer; older cameras use the RTSP path. The
	 * loader shown here is hidden by onPrepared, onError or onCompletion.
	 */
	private void startRTSPStream() {
		if (!mVideoView.isPlaying()) {
			pb_loading.setVisibility(View.VISIBLE);
			if (mCurCam.getVersionInt() >= 3000) {
				Map<String, String> options = new HashMap<String, String>();
				options.put("analyzeduration", "200000");
				mVideoView.setBufferSize(1024);
				mVideoView
						.setVideoURI(Uri.parse("tcp://" + com.midenor.boss.model.BossDefine.IP + ":8001"),
								options);
			} else {
				mVideoView.setVideoPath("rtsp://" + com.midenor.boss.model.BossDefine.IP + "/AmbaStreamTest");
			}
		}
	}

	private io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener mBufflistener = new io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(io.vov.vitamio.MediaPlayer mp, int percent) {
			// Playback starts once 3 percent is buffered, and only if the player is not already
			// playing.
			if (percent >= 3) {

				if (!mVideoView.isPlaying()) {
					mVideoView.start();
					if (ApiCompatible.getModule().equals("Drift HD GHOST")
							|| ApiCompatible.getModule().equals("Ghost S")
							|| ApiCompatible.getModule().equals("X1")
							|| ApiCompatible.getModule().equals("Compass")
							|| ApiCompatible.getModule().equals("CompassB")) {
					}
				}
			}
		}
	};

	private void initDialog() {
		// Cancelable by default; each caller sets cancelability again before showing.
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(dialogCancelListener);
	}

	/**
	 * The inverse of the drag mapping: step 9 puts the thumb at areaTop and step 0 at areaBottom.
	 * Example: range 200 and step 4 give 200*5/9 = 111, so the top margin is areaTop + 111.
	 */
	private void freshZoomIv() {
		int zoomValue = 9 - mZoomStep;
		int areaTop = iv_zoom_bg.getTop() + 10;
		int areaBottom = iv_zoom_bg.getBottom() - iv_zoom_btn.getHeight() - 10;
		int iTop = areaTop + ((areaBottom - areaTop) * zoomValue / 9);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		layoutParams.setMargins(0, iTop, 0, 0);
		iv_zoom_btn.setLayoutParams(layoutParams);

	}

	/**
	 * View sizes and positions are zero before the first layout pass, so the zoom thumb and mode
	 * knob are placed once the window has focus and the views are measured.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			freshZoomIv();
			setIvSwitcher(mIsVideoMode);
		}
	}

	private void setMostViewVisable(boolean isVisable) {
		mShowMainUI = true;
		ly_left_bar.setVisibility(View.VISIBLE);
		ly_right_bar.setVisibility(View.VISIBLE);
		ly_bottom_bar.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks up every widget and attaches its listener; the video resolution button opens the popup
	 * in onClickRes.
	 */
	private void initWidget() {
		tv_sd = (TextView) findViewById(R.id.newshoot_sd_icon);
		iv_screentouch = (TextView) findViewById(R.id.newshoot_iv_screentouch);
		iv_setting = (ImageView) findViewById(R.id.newshoot_iv_bottom_setting);
		tv_rec_time = (TextView) findViewById(R.id.tv_rec_time);
		iv_back = (ImageView) findViewById(R.id.newshoot_iv_top_back);
		iv_res_video = (ImageView) findViewById(R.id.newshoot_iv_res_video);
		iv_res_photo = (ImageView) findViewById(R.id.newshoot_iv_res_photo);
		iv_con_shoot_setting = (ImageView) findViewById(R.id.newshoot_iv_con_shoot_setting);
		iv_refresh = (ImageView) findViewById(R.id.newshoot_iv_refresh);
		iv_battery = (ImageView) findViewById(R.id.newshoot_battery);
		iv_zoom_btn = (ImageView) findViewById(R.id.newshoot_zoom_btn);
		iv_zoom_bg = (ImageView) findViewById(R.id.newshoot_zoom_bg);
		iv_btn_record_start = (ImageView) findViewById(R.id.newshoot_iv_record_start);
		iv_btn_record_stop = (ImageView) findViewById(R.id.iv_btn_record_stop);
		iv_btn_record_blink = (ImageView) findViewById(R.id.iv_btn_record_blink);
		iv_btn_con_shoot_stop = (ImageView) findViewById(R.id.newshoot_stop_con_shoot);
		iv_focus = (ImageView) findViewById(R.id.newshoot_capture_focus);
		pb_loading = (ProgressBar) findViewById(R.id.newshoot_pb_loading);
		iv_capture_view = (ImageView) findViewById(R.id.newshoot_iv_capture_view);
		pb_capture_view = (ProgressBar) findViewById(R.id.newshoot_capture_progress);
		ly_capture_bg = (RelativeLayout) findViewById(R.id.newshoot_ly_capture);
		iv_switcher_bg = (ImageView) findViewById(R.id.newshoot_iv_mode_switcher_bg);
		rl_switcher_bg = (RelativeLayout) findViewById(R.id.newshoot_rl_switcher_bg);
		iv_switcher = (ImageView) findViewById(R.id.newshoot_iv_mode_switcher);
		newshoot_capture_photo = (ImageView) findViewById(R.id.newshoot_capture_photo);
		tv_newshoot_speed = (TextView) findViewById(R.id.tv_newshoot_speed);
		ly_left_bar = (LinearLayout) findViewById(R.id.newshoot_left_bar);
		ly_right_bar = (RelativeLayout) findViewById(R.id.newshoot_right_bar);
		ly_bottom_bar = (LinearLayout) findViewById(R.id.newshoot_bottom_bar);
		ly_video_recording = (LinearLayout) findViewById(R.id.newshoot_layout_recording);

		iv_btn_record_stop.setOnClickListener(ivBtnRecordStopClickListener);
		iv_res_video.setOnClickListener(onClickRes);
		iv_res_photo.setOnClickListener(IvResPhotoClickListener);
		iv_con_shoot_setting.setOnClickListener(IvConShootSettingClickListener);
		iv_refresh.setOnClickListener(IvRefreshClickListener);
		iv_setting.setOnClickListener(IvSettingClickListener);
		iv_back.setOnClickListener(IvBackClickListener);
		newshoot_capture_photo.setOnClickListener(IvBtnCapturePhotoClickListner);
		iv_btn_record_start.setOnClickListener(IvBtnRecordStartClickListener);
		iv_btn_con_shoot_stop
				.setOnClickListener(IvBtnShootStopClickListener);
		iv_capture_view.setOnClickListener(IvCaptureViewClickListener);
		iv_switcher.setOnTouchListener(IvSwitcherTouchListener);
		rl_switcher_bg.setOnClickListener(rlWwitcherBGClickListener);
		iv_zoom_btn.setOnTouchListener(IvZoomBtnOnTouchListner);
		iv_screentouch.setOnClickListener(lyScreenBgClickListener);
	}

	private void freshIvRecordStartIcon() {
	}

	/**
	 * The knob sits at the background's left edge for photo and at its right edge minus its own
	 * width for video, centred vertically.
	 */
	private void setIvSwitcher(boolean isVideo) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (!isVideo) {
			layoutParams.setMargins(iv_switcher_bg.getLeft(), 0, 0, 0);
		} else {
			layoutParams.setMargins(iv_switcher_bg.getRight()
					- iv_switcher.getWidth(), 0, 0, 0);
		}
		// vertical center
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iv_switcher.setLayoutParams(layoutParams);
	}

	private void setIvFocusOnCaputre(boolean res) {
	}

	private static final int CAPTURE_VIEW_IMAEG_WIDTH = 68;

	/**
	 * Shows the capture preview scaled to a 68 by 68 px square and reveals its frame; without a
	 * bitmap nothing changes.
	 */
	private void setIvCaptureView() {
		if (mBmpCapPreview != null) {
			iv_capture_view.setImageBitmap(Bitmap.createScaledBitmap(
					mBmpCapPreview, CAPTURE_VIEW_IMAEG_WIDTH,
					CAPTURE_VIEW_IMAEG_WIDTH, false));
			ly_capture_bg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Requests the opposite mode: from video, the remembered photo sub-mode 1 to 3; from photo,
	 * mode 0. onSetPreviewMode closes the dialog and applies the result.
	 */
	private void switchMode() {
		mDialog.setMessage(getResources().getString(R.string.switching_mode));
		mDialog.show();
		mDialog.setCancelable(true);
		if (mIsVideoMode) {
			switch (mPhotoShootMode) {
			case 1:
				mBossController
						.setPreviewMode(1);
				break;
			case 2:
				mBossController
						.setPreviewMode(2);
				break;
			case 3:
				mBossController
						.setPreviewMode(3);
				break;
			default:
				break;
			}
		} else {
			mBossController.setPreviewMode(0);
		}
	}

	private void freshTvSD() {
		tv_sd.setText(SDString);
	}

	/**
	 * Video mode shows the video resolution button (hidden for one module) and hides photo
	 * controls. Photo mode shows photo resolution, plus the con-shoot button when the API version
	 * is at least 20121101 and the module is not that one. The listed modules then hide both
	 * resolution buttons in every mode.
	 */
	private void freshLeftBarIcons() {
		if (mIsVideoMode) {
			if (ApiCompatible.getModule().equals("Toshiba A10")) {
				iv_res_video.setVisibility(View.GONE);
			} else {
				iv_res_video.setVisibility(View.VISIBLE);
			}
			iv_res_photo.setVisibility(View.GONE);
			iv_con_shoot_setting.setVisibility(View.INVISIBLE);
			freshIvVideoRes();

		} else {
			iv_res_video.setVisibility(View.GONE);
			iv_res_photo.setVisibility(View.VISIBLE);
			if (ApiCompatible.getApiVersion() >= 20121101
					&& !ApiCompatible.getModule().equals("Toshiba A10")) {
				iv_con_shoot_setting.setVisibility(View.VISIBLE);
			} else {
				iv_con_shoot_setting.setVisibility(View.INVISIBLE);
			}

			freshIvPhotoRes();
			freshIvConShootSetting();
		}
		if (ApiCompatible.getModule().equals("Drift HD GHOST") || 
		    ApiCompatible.getModule().equals("Ghost S") || 
		    ApiCompatible.getModule().equals("X1") ||
		    ApiCompatible.getModule().equals("Compass") || 
		    ApiCompatible.getModule().equals("CompassB")) {
			iv_res_video.setVisibility(View.GONE);
			iv_res_photo.setVisibility(View.GONE);
		}
	}

	/**
	 * Codes 0, 1 and 3 pick an icon; any other code keeps the current one.
	 */
	private void freshIvVideoRes() {
		switch (mResVideo) {
		case 0:
			iv_res_video.setImageResource(R.drawable.p_playback_res720);
			break;
		case 1:
			iv_res_video.setImageResource(R.drawable.p_playback_res320);
			break;
		case 3:
			iv_res_video.setImageResource(R.drawable.p_playback_res480);
			break;
		}
	}

	private void freshIvPhotoRes() {
		switch (mResPhoto) {
		default:
			break;
		}
	}

	private void freshIvConShootSetting() {
		switch (mPhotoShootMode) {
		default:
			break;
		}
	}

	private void freshIvBattery() {
	}

	/**
	 * Swaps to the recording layout: recording panel and stop button visible, start, capture and
	 * con-shoot stop hidden. The counter is reset to 0 and ticks every second.
	 */
	private void switchToRecordingVideo() {
		setMostViewVisable(true);
		ly_video_recording.setVisibility(View.VISIBLE);
		iv_btn_con_shoot_stop.setVisibility(View.GONE);
		iv_btn_record_start.setVisibility(View.GONE);
		iv_btn_record_stop.setVisibility(View.VISIBLE);
		newshoot_capture_photo.setVisibility(View.GONE);
		iv_screentouch.setText(R.string.recording);
		updateVideoRecTimelapse(0);
		startUpdateTimelapseTimer();
	}

	/**
	 * Splits milliseconds into zero-padded hours, minutes and seconds. Example: 3725000 ms is 3725
	 * s, that is 1 h, 2 min, 5 s, giving "01:02:05".
	 */
	public String getDuration(long timeLapse) {
		DecimalFormat format = new DecimalFormat("00");
		long ss = timeLapse / 1000;
		long hh = ss / 3600;
		ss %= 3600;
		long mm = ss / 60;
		ss %= 60;
		return format.format(hh) + ":" + format.format(mm) + ":"
				+ format.format(ss);
	}

	/**
	 * The blink image shows on even seconds and hides on odd ones, so with one tick per second it
	 * flashes at half that rate.
	 */
	private void updateVideoRecTimelapse(int timelapse) {
		String strTimelapse = getDuration(timelapse * 1000L);
		tv_rec_time.setText(strTimelapse);
		mTimelapse = timelapse;
		if (timelapse % 2 == 0) {
			iv_btn_record_blink.setVisibility(View.VISIBLE);
		} else {
			iv_btn_record_blink.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows only the con-shoot stop button and the shooting label; the focus icon and record
	 * button hide.
	 */
	private void switchToConShooting() {
		setMostViewVisable(false);
		ly_video_recording.setVisibility(View.GONE);
		iv_btn_con_shoot_stop.setVisibility(View.VISIBLE);
		iv_btn_record_start.setVisibility(View.GONE);
		iv_focus.setVisibility(View.GONE);
		iv_screentouch.setText(R.string.continue_shooting);
	}

	/**
	 * Mode 0 gets the recording layout and mode 2 the con-shoot layout; any other mode leaves the
	 * layout unchanged.
	 */
	private void switchToRecordingMode(int camStatus) {
		if (camStatus == 0) {
			switchToRecordingVideo();
		} else if (camStatus == 2) {
			switchToConShooting();
		}
	}

	/**
	 * Mode 0 selects video; 1 to 3 select photo and store the sub-mode; other values keep the old
	 * flags. The buttons then return to the idle layout and the bar icons and focus icon are
	 * redrawn.
	 */
	private void switchPreviewMode(int mode) {
		if (mode == 0) {
			mIsVideoMode = true;
		} else if (mode == 1) {
			mIsVideoMode = false;
			mPhotoShootMode = mode;
		} else if (mode == 2) {
			mIsVideoMode = false;
			mPhotoShootMode = mode;
		} else if (mode == 3) {
			mIsVideoMode = false;
			mPhotoShootMode = mode;
		}
		newshoot_capture_photo.setVisibility(View.VISIBLE);
		ly_video_recording.setVisibility(View.GONE);
		iv_btn_con_shoot_stop.setVisibility(View.GONE);
		iv_btn_record_start.setVisibility(View.VISIBLE);
		iv_btn_record_stop.setVisibility(View.GONE);
		ly_capture_bg.setVisibility(View.GONE);
		iv_screentouch.setText(null);

		freshIvRecordStartIcon();
		freshLeftBarIcons();
		freshIvFocus();
	}

	/**
	 * Wraps the newest photo in a one-item Image list, with its path under BossDefine.FILE_PATH
	 * and its name as title, plus the extras the viewer reads.
	 */
	private void startViewLastestPhotoGallery() {
		ArrayList<Image> images = new ArrayList<Image>();
		Image image = new Image();
		image.setData(BossDefine.FILE_PATH + mLastestPhoto);
		image.setDisplayName(mLastestPhoto);
		image.setTitle(mLastestPhoto);
		images.add(image);

		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("images", images);
		intent.putExtra("local", false);
		intent.putExtra("position", 0);
		intent.putExtra("parent", 1);
		startActivity(intent);
	}

	/**
	 * The focus mark is hidden in video mode and in photo sub-mode 2, and shown in the other photo
	 * sub-modes.
	 */
	private void freshIvFocus() {
		if (mIsVideoMode) {
			iv_focus.setVisibility(View.GONE);
		} else {
			if (mPhotoShootMode == 2) {
				iv_focus.setVisibility(View.GONE);
			} else {
				iv_focus.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Only a memory string that ends in "M" is parsed. Example: "45.5M" gives 45.5, which is below
	 * 60, so the card counts as full; "120M" does not. null or any other unit counts as not full.
	 */
	private boolean checkCardFull() {
		String mem = mCurStatus.getMemory();
		if (mem != null && mem.matches(".*M")) {
			float remainMem = Float.valueOf(mem.replaceAll("M", "").trim());
			if (remainMem < 60) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	private void showMemCardFullWarning() {
		AlertDialogHelper.showAlertDialog(getActivity(),
				R.string.card_full, R.string.card_full,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

	}

	private void showWifiCloseWarningPreRecord() {

		DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mBossController.startRecordVideo();
			}
		};
		DialogInterface.OnClickListener negative = null;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setPositiveButton(R.string.ok, positive);
		builder.setNegativeButton(R.string.cancel, negative);
		builder.create().show();
	}

	/**
	 * Counter tick of 1 s, and wait of 2 s between newest-file checks.
	 */
	private static final int TIMELAPSE_INTERNAL = 1000;
	private static final int UPDATE_LATEST_FILE_INTERNAL = 2000;

	/**
	 * The pending tick is removed first, so repeated calls (each status poll while recording)
	 * leave one chain of ticks instead of several that would advance the counter faster.
	 */
	private void startUpdateTimelapseTimer() {
		mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
	}

	private void stopUpdateTimelapseTimer() {
		mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
	}

	/**
	 * Stops the polling loop: no queued poll remains, and onDealtResponse will not start a new one
	 * until delayUpdateRecordStatus runs.
	 */
	private void stopUpdateRecordStatus() {
		mIsUpdateRecordStatus = false;
		mHandler.removeMessages(MSG_GET_RECORD_STATUS);
	}

	private void delayUpdateRecordStatus() {
		delayUpdateRecordStatus(RECORD_STATUS_UPDATE_INTERNAL);
	}

	/**
	 * Debounces polling: any queued poll is dropped and one is posted after delay, so bursts of
	 * calls give a single getRecordStatus.
	 */
	private void delayUpdateRecordStatus(int delay) {
		mIsUpdateRecordStatus = true;
		mHandler.removeMessages(MSG_GET_RECORD_STATUS);
		mHandler.sendEmptyMessageDelayed(MSG_GET_RECORD_STATUS, delay);
	}

	/**
	 * Each field is redrawn only when it differs from mCurStatus or force is set. Memory is
	 * compared only when both values are non-null.
	 */
	private void UpdateRecordStatus(RecordStatus2 recordStatus, boolean force) {
		if (mCurStatus.getPhoto_size() != recordStatus.getPhoto_size() || force) {
			mResPhoto = recordStatus.getPhoto_size();
			freshIvPhotoRes();
		}
		if (mCurStatus.getVideo_res() != recordStatus.getVideo_res() || force) {
			mResVideo = recordStatus.getVideo_res();
			freshIvVideoRes();
		}
		if (mCurStatus.getBattery() != recordStatus.getBattery() || force) {
			mBatValue = recordStatus.getBattery();
			freshIvBattery();
		}
		if ((mCurStatus.getMemory() != null && recordStatus.getMemory() != null && !mCurStatus
				.getMemory().equals(recordStatus.getMemory())) || force) {
			SDString = recordStatus.getMemory();
			freshTvSD();
		}
		if (mCurStatus.getDzoom_step() != recordStatus.getDzoom_step() || force) {
			mZoomStep = recordStatus.getDzoom_step();
			freshZoomIv();
		}

		// A change in mode or rec_status switches layouts. When running, older APIs stop the
		// stream, one module refreshes it after 3 s, and the recording or con-shoot layout is
		// shown. When idle, the stream starts if not playing and the preview layout for the mode
		// is shown.
		if (mCurStatus.getMode() != recordStatus.getMode()
				|| mCurStatus.getRec_status() != recordStatus.getRec_status()
				|| force) {
			if (recordStatus.getRec_status() == 1) {
				if (ApiCompatible.getApiVersion() < 20130601) {
					stopRTSPStream();
				} else if (ApiCompatible.getModule().equals("Toshiba A10")) {
					mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM,
							DELAY_REFRESH_STREAM_TIMEOUT);
				}
				switchToRecordingMode(recordStatus.getMode());
			} else {
				if (!mVideoView.isPlaying()) {
					startRTSPStream();
				}
				switchPreviewMode(recordStatus.getMode());
			}
			if (recordStatus.getRec_status() == 1
					&& recordStatus.getMode() == 0) {
				updateVideoRecTimelapse(recordStatus.getRecording_timelapse() + 2);
			} else {
				stopUpdateTimelapseTimer();
			}
		}
		// On every poll while video is recording, the counter is set to the reported time plus 2
		// and its tick restarts, so local counting is corrected each poll.
		if (recordStatus.getRec_status() == 1 && recordStatus.getMode() == 0) {
			pb_loading.setVisibility(View.INVISIBLE);
			updateVideoRecTimelapse(recordStatus.getRecording_timelapse() + 2);
			startUpdateTimelapseTimer();
		}
		// Stored last, so the comparisons above use the previous snapshot and the next call
		// compares against this one.
		mCurStatus = recordStatus;
	}
	
	/**
	 * Pops up a menu whose action ids are resolution codes: 1 for "1080P", 0 for "720P", and 3 for
	 * "480P" on one module only. The click listener is attached right after the popup is shown.
	 */
	private View.OnClickListener onClickRes = new View.OnClickListener() {
	    @Override
        public void onClick(View v) {
	        onPreClick(v);
            QuickAction quickAction = new QuickAction(WifiDirectShootActivity.this, 1);
            ActionItem res1080p = new ActionItem(1, "1080P");
            ActionItem res720p = new ActionItem(0, "720P");
            ActionItem res480p = null;
            if (ApiCompatible.getModule().equals("XTC400")) {
                res480p = new ActionItem(3, "480P");
            }
            
            quickAction.addActionItem(res1080p);
            quickAction.addActionItem(res720p);

            if (ApiCompatible.getModule().equals("XTC400")) {
                quickAction.addActionItem(res480p);
            }
            quickAction.show(v);
            quickAction.setOnActionItemClickListener(onFileterMenuClick);
        }
    };
    
    /**
     * Sends only when the chosen code differs from the current one; the button stays disabled
     * until onSetVideoRes re-enables it.
     */
    private QuickAction.OnActionItemClickListener onFileterMenuClick = new QuickAction.OnActionItemClickListener() {

        @Override
        public void onItemClick(QuickAction source,
                int pos, int actionId) {
            Log.d(TAG, "actionId:" + actionId);
            if (mResVideo != actionId) {
                onPreClick(null);
                iv_res_video.setEnabled(false);
                mBossController.setVideoRes(actionId);
            }
        }

    };
}
