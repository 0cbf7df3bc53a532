/*
 * Gives every camera result callback an empty body, so a subclass overrides only what it needs and
 * everything else is ignored. Outcomes come either as a boolean success or as an int result, and
 * most setting callbacks carry a second int beside it. Use @Override on each override: a mistyped
 * name or parameter list creates a new method that is never called.
 */
package com.midenor.middleware.ctrl;

import com.midenor.boss.model.CamFile;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.middleware.model.LatestMedia;
import com.midenor.middleware.model.StreamConfig;

import java.util.List;

/**
 * Receiver of camera command results from BossController and MWController. Every callback is a
 * no-op here; screens override the ones they need. int results use 1 for success, -1 or 0 for
 * failure.
 */
public abstract class ReceiverAdapter {

	public void onDealtResponse(boolean success) {
	}

	public void onDelMediaFile(int result) {
	}

	public void onDelMultiMediaFiles(int result) {
	}

	public void onDeleteFile(boolean success) {
	}

	public void onEnableDLNA(boolean success, int enable) {
	}

	public void onGetCameraCapacity(boolean success) {
	}

	public void onGetCameraInfo(boolean success, DeviceInfo info) {
	}

	/**
	 * Both status callbacks take the same arguments; which one fires depends on the caller, so a
	 * screen may need to override both.
	 */
	public void onGetCameraStatus(boolean success, CameraStatus status, WifiInfoType wifiInfo) {
	}

	public void onGetCameraStatusCloud(boolean success, CameraStatus status, WifiInfoType wifiInfo) {
	}

	public void onGetLatestFileChangeTime(int result, String time) {
	}

	public void onGetLatestMedia(boolean success, int mediaType, LatestMedia media) {
	}

	public void onGetRecordStatus(boolean success, RecordStatus2 status) {
	}

	public void onGetStreamSetting(int result, StreamConfig config) {
	}

	/**
	 * files comes with an int result; whether it is null on failure is up to the sender, so check
	 * it.
	 */
	public void onListFile(int result, List<CamFile> files) {
	}

	public void onRebootCamera(int result) {
	}

	public void onResetStream(boolean success) {
	}

	public void onResetTsBuffer(int result) {
	}

	public void onResponseError(int error) {
	}

	public void onRestoreCameraDefaultSetting(int result) {
	}

	public void onSetApSSID(boolean success) {
	}

	public void onSetCameraRegisterInfo(boolean success) {
	}

	public void onSetCameraSetting1(boolean success) {
	}

	public void onSetConShootMode(boolean success, int mode) {
	}

	public void onSetDZoom(boolean success, int zoom) {
	}

	public void onSetGenBeep(int result, int value) {
	}

	public void onSetGenCameraOff(int result, int value) {
	}

	public void onSetGenDate(int result) {
	}

	public void onSetGenLEDIndicator(int result, int value) {
	}

	public void onSetGenMicSen(int result, int value) {
	}

	public void onSetGenRotaingLens(int result, int value) {
	}

	public void onSetPhotoAEMeter(int result, int value) {
	}

	public void onSetPhotoConShooting(int result, int value) {
	}

	public void onSetPhotoContrast(int result, int value) {
	}

	/**
	 * Resolution and preview callbacks use a boolean, while most camera setting callbacks use an
	 * int result.
	 */
	public void onSetPhotoRes(boolean success, int res) {
	}

	public void onSetPhotoSelftimer(int result, int value) {
	}

	public void onSetPhotoWhiteBalance(int result, int value) {
	}

	public void onSetPreviewMode(boolean success, int mode) {
	}

	public void onSetStreamBitRate(boolean success, int bitrate) {
	}

	public void onSetStreamEncodeConfig(boolean success) {
	}

	public void onSetStreamGop(boolean success, int gop) {
	}

	public void onSetStreamMode(boolean success, int mode) {
	}

	/**
	 * Unlike the other stream setters, resolution reports an int result.
	 */
	public void onSetStreamRes(int result, int res) {
	}

	public void onSetVideFramerate(int result, int value) {
	}

	public void onSetVideoAntiFlicker(int result, int value) {
	}

	public void onSetVideoFOV(int result, int value) {
	}

	public void onSetVideoRes(boolean success, int res) {
	}

	/**
	 * Answers Set_Cam_Settings with one int result for the whole array, not one per setting.
	 */
	public void onSet_Cam_Settings(int result) {
	}

	public void onStartCapture(boolean success) {
	}

	public void onStartConShoot(boolean success) {
	}

	/**
	 * Firmware start and stop both report int results.
	 */
	public void onStartFwDownload(int result) {
	}

	/**
	 * Start reports an int result while stop reports a boolean, so overrides must use each
	 * signature exactly.
	 */
	public void onStartRecordVideo(int result) {
	}

	public void onStopConShoot(boolean success) {
	}

	public void onStopFwDownload(int result) {
	}

	public void onStopRecordVideo(boolean success) {
	}
}
