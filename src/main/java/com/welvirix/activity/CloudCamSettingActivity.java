/*
 * Runs the settings screen for one cloud camera, building on CloudCamSettingBaseActivity and its
 * inherited mCurCam, mCloud, loading and cam-info helpers. onCreate hands the base class a
 * CamInfoBar click handler and creates an MWController for the camera's id, with
 * mMWReceiverAdapter as the receiver for its replies. Of the adapter's callbacks only two act:
 * camera info picks a logo by model name and shows battery and storage, re-requesting on failure,
 * while firmware download marks the camera as upgrading and closes the screen after an alert. The
 * shot button opens ChannelActivity and the broadcast button disconnects the cloud channel.
 * Results for request code 4 are passed on to the caller.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dalveren.lib.R;
import com.welvirix.bar.CamInfoBar;
import com.welvirix.define.Intents;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.CamFile;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.CloudRegInfo;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.middleware.ctrl.MWController;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.midenor.middleware.model.LatestMedia;
import com.midenor.middleware.model.StreamConfig;

import java.util.List;

public class CloudCamSettingActivity extends CloudCamSettingBaseActivity {
	private static final String TAG = "CamInfoHomeActivity";

	private static final int FILTER_MENU_REG_CAM = 0;
	private static final int FILTER_MENU_EXIT = 1;

	/**
	 * Created in onCreate from the inherited mCloud and mCurCam, so both must be set by
	 * super.onCreate.
	 */
	private MWController mMWCtrl;

	private WifiInfoType mWifiInfo;
	private CameraStatus mCameraStatus;

	/**
	 * Given to the base class in onCreate. Of its callbacks only shot and broadcast do anything.
	 */
	private CamInfoBar.OnClickFunc onClickCamInfoFunc = new CamInfoBar.OnClickFunc() {

		@Override
		public void onClickExpand() {

		}

		@Override
		public void onClickShot(View v) {
			// A reset_stream broadcast with the camera goes out before ChannelActivity starts with
			// request code 4, whose result reaches onActivityResult.
			Intent intent = new Intent("reset_stream");
			intent.putExtra("cloudcamobject", mCurCam);
			sendBroadcast(intent);
			Intent ittake = new Intent(getActivity(), ChannelActivity.class);
			ittake.putExtra("cloudcamobject", mCurCam);
			startActivityForResult(ittake, 4);
		}

		@Override
		public void onClickPhoto(View v) {

		}

		@Override
		public void onClickVideo(final View v) {

		}

		@Override
		public void onClickAll(final View v) {

		}

		// Broadcast asks for confirmation, then disconnects the channel; the tapped view is hidden
		// only when the result is SUCCESS.
		@Override
		public void onClickBroadcast(final View v) {
			AlertDialogHelper.showConfirmDialog(getActivity(),
					R.string.title_hint, R.string.rec_stop_stream,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(
									getActivity(), R.string.loading);
							loadingDlg.show();
							// The loading dialog is dismissed in the callback whatever the result.
							mCloud.disconnectChannel(mCurCam.getCamera_id(),
									new CloudController.OnCommonResListener() {

										@Override
										public void onCommonRes(final int result) {
											loadingDlg.dismiss();
											if (result == ErrorCode.SUCCESS) {
												// INVISIBLE keeps the view's space in the layout
												// while hiding it.
												v.setVisibility(View.INVISIBLE);
											}else {
												AlertDialogHelper.showCloudError(
														getActivity(), result);
											}

										}
									});

						}
					});
		}

	};
	/**
	 * Receives MWController replies for this camera. Only onGetCameraInfo and onStartFwDownload
	 * have bodies; every other callback is a no-op.
	 */
	private ReceiverAdapter mMWReceiverAdapter = new ReceiverAdapter() {

		// Failure count for camera-info requests. It is kept in this adapter instance and is not
		// cleared after a success.
		private int retryGetCamInfo = 0;

		@Override
		public void onGetCameraInfo(boolean isComplete, DeviceInfo deviceInfo) {
			// Every camera-info reply, complete or not, hides the loading indicator shown by
			// initCamInfo.
			hideLoading();
			if (isComplete) {
				// The portrait is used for any model not matched below. Matches are exact and
				// case-sensitive, so "Ego" keeps the portrait.
				int deviceLogo = R.drawable.p_user_default_portrait;
				String dn = deviceInfo.getModelName();
				if (dn.equals("EGO") || dn.equals("EGO+")) {
					deviceLogo = R.drawable.p_ego;
				} else if (dn.equals("HD Spider")) {
					deviceLogo = R.drawable.p_hd_spider;
				} else if (dn.equals("Ghost S") || dn.equals("Drift HD GHOST")) {
					deviceLogo = R.drawable.p_hd_ghost;
				} else if (dn.equals("HD Finder")) {
					deviceLogo = R.drawable.p_hd_finder;
				} else if (dn.equals("Stealth 2")) {
					deviceLogo = R.drawable.p_stealth;
				} else if (dn.equals("Toshiba A10")) {
					deviceLogo = R.drawable.p_camileo_x_sports;
				} else if (dn.equals("X1")) {
					deviceLogo = R.drawable.p_x1;
				} else if (dn.equals("Compass")) {
					deviceLogo = R.drawable.p_open_cloudcam_help_compass;
				}
				// The battery value is turned into an int and shown with a percent sign, so 80 is
				// shown as "80%".
				int battery = Integer.valueOf(deviceInfo.getBattery());
				// The second argument is always empty here. Storage is shown as available, a
				// slash, then capacity, for example "12/32".
				setDirectCamInfo(deviceLogo, "", battery + "%",
						deviceInfo.getAvailable() + "/"
								+ deviceInfo.getCapacity());
			} else {
				// retry up to three times before reporting failure
				retryGetCamInfo++;
				// The first two failures bring the count to 1 and 2, each sending a new request.
				// The third reaches 3 and shows the dialog without another request.
				if (retryGetCamInfo >= 3) {
					AlertDialogHelper
							.showWelvirixFailDialog(getActivity(),
									R.string.get_camera_info_fail);
				} else {
					Log.e(TAG, "retryGetCamInfo " + retryGetCamInfo);
					mMWCtrl.getCameraInfo();
					
				}
			}

		}
		
		@Override
		public void onResetStream(boolean isSuccess) {

		}

		@Override
		public void onGetRecordStatus(boolean isComplete,
				RecordStatus2 recordStatus2) {

		}

		@Override
		public void onResponseError(int id) {

		}

		@Override
		public void onDeleteFile(boolean isDeleteSuccess) {

		}

		@Override
		public void onDealtResponse(boolean isTure) {

		}


		@Override
		public void onStartRecordVideo(int errorCode) {

		}

		@Override
		public void onStartFwDownload(int errorCode) {
			// Only errorCode 1 goes on; any other code returns without any visible change.
			if (errorCode != 1) {
				return;
			}
			// The status is set on mCurCam before the alert appears.
			mCurCam.setStatus(5);
			// The same string is used for the title and the message. Confirming dismisses the
			// dialog and closes the screen.
			AlertDialogHelper.showAlertDialog(getActivity(),
					R.string.cam_in_upgrade_process,
					R.string.cam_in_upgrade_process, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							finish();
						}
					});
		}

		@Override
		public void onSet_Cam_Settings(int errorCode) {
		}

		@Override
		public void onSetStreamEncodeConfig(boolean succesOrFail) {
		}

		@Override
		public void onSetStreamMode(boolean isComplete, int mode) {
		}

		@Override
		public void onDelMultiMediaFiles(int id) {

		}

		@Override
		public void onSetApSSID(boolean success) {

		}

		@Override
		public void onSetStreamBitRate(boolean success,int errorCode) {
		}

		@Override
		public void onSetStreamRes(int errorCode, int index) {

		}

		@Override
		public void onSetVideFramerate(int errorCode, int index) {
		}

		@Override
		public void onSetPhotoRes(boolean isComplete, int photoResIndex) {

		}

		@Override
		public void onSetPhotoSelftimer(int errorCode, int index) {
		}

		@Override
		public void onSetPhotoConShooting(int errorCode, int index) {
		}

		@Override
		public void onSetVideoRes(boolean success,int errorCode) {

		}

		@Override
		public void onSetVideoFOV(int errorCode, int index) {


		}

		@Override
		public void onSetGenLEDIndicator(int errorCode, int index) {

		}

		@Override
		public void onSetGenCameraOff(int errorCode, int index) {

		}

		@Override
		public void onSetGenMicSen(int errorCode, int index) {

		}

		@Override
		public void onSetGenBeep(int errorCode, int index) {

		}

		@Override
		public void onSetGenDate(int errorCode) {
		}

		@Override
		public void onResetTsBuffer(int errorCode) {

		}

		@Override
		public void onGetLatestFileChangeTime(int errorCode, String changeTime) {

		}

		@Override
		public void onStartCapture(boolean isComplete) {

		}

		@Override
		public void onGetLatestMedia(boolean isComplete, int fileType,
				LatestMedia latestMedia) {

		}

		@Override
		public void onGetCameraStatus(boolean isComplete,
				CameraStatus cameraStatus, WifiInfoType wifiInfoType) {

		}
		@Override
		public void onGetCameraStatusCloud(boolean isComplete,
										   CameraStatus cameraStatus, WifiInfoType wifiInfoType) {}

		@Override
		public void onRebootCamera(int errorCode) {
		}

		@Override
		public void onGetCameraCapacity(boolean isComplete) {

		}

		@Override
		public void onStartConShoot(boolean isComplete) {

		}

		@Override
		public void onStopConShoot(boolean isComplete) {

		}

		@Override
		public void onSetConShootMode(boolean isComplete, int errorCode) {
		}

		@Override
		public void onListFile(int errorCode, List<CamFile> mCamFileList) {

		}

		@Override
		public void onDelMediaFile(int errorCode) {

		}

		@Override
		public void onStopFwDownload(int errorCode) {

		}

		@Override
		public void onSetGenRotaingLens(int errorCode, int index) {

		}

		@Override
		public void onSetPhotoContrast(int errorCode, int index) {

		}

		@Override
		public void onSetPhotoWhiteBalance(int errorCode, int index) {

		}

		@Override
		public void onSetPhotoAEMeter(int errorCode, int index) {

		}

		@Override
		public void onGetStreamSetting(int errorCode, StreamConfig streamConfig) {

		}

		@Override
		public void onSetDZoom(boolean isComplete, int index) {

		}

		@Override
		public void onSetVideoAntiFlicker(int errorCode, int index) {

		}

		@Override
		public void onRestoreCameraDefaultSetting(int errorCode) {

		}

		@Override
		public void onStopRecordVideo(boolean isComplete) {

		}

		@Override
		public void onSetCameraSetting1(boolean isComplete) {

		}

		@Override
		public void onEnableDLNA(boolean isComplete, int mode) {

		}

		@Override
		public void onSetStreamGop(boolean isComplete, int size) {

		}

		@Override
		public void onSetCameraRegisterInfo(boolean isDirect) {

		}

		@Override
		public void onSetPreviewMode(boolean ret,int value) {

		}

	};

	private BossListener.OnGetCameraRegisterInfoListener onGetDirectCamRegInfoLS = new BossListener.OnGetCameraRegisterInfoListener() {

		@Override
		public void onGetCameraRegisterInfo(boolean isDirect, CloudRegInfo info) {

		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first so the inherited mCurCam and mCloud are set before they
		// are read below.
		super.onCreate(savedInstanceState);
		setOnClickCamInfoFUnc(onClickCamInfoFunc);
		// Replies to requests made through this controller arrive in mMWReceiverAdapter.
		mMWCtrl = new MWController(mCloud, mMWReceiverAdapter,
				mCurCam.getCamera_id());

	}

	@Override
	protected Activity getActivity() {
		return this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 4 is the one the shot button uses; other request codes and result codes are
		// ignored.
		if (requestCode == 4) {
			switch (resultCode) {
			// RESULT_BROADCASTING is forwarded and this screen closes as well.
			case Intents.RESULT_BROADCASTING:
				setResult(resultCode);
				finish();
				break;
			// RESULT_IDLE is forwarded and a stop_stream broadcast is sent, but this screen stays
			// open.
			case Intents.RESULT_IDLE:
				setResult(resultCode, data);
				Intent intent = new Intent("stop_stream");
				intent.putExtra("cloudcamobject", mCurCam);
				sendBroadcast(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Sends the request and then shows loading. The reply's onGetCameraInfo hides it, and a retry
	 * after failure re-requests without showing loading again.
	 */
	private void initCamInfo() {
		mMWCtrl.getCameraInfo();
		showLoading();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}
}
