/*
 * Declares the callback interfaces for asynchronous camera requests, and protected fields that
 * each hold at most one registered callback. Every field starts as null, and this class declares
 * no setters, so subclasses must assign and invoke the fields themselves. Each interface has a
 * single method that reports the outcome of one operation. Most report a success flag, and some
 * also pass a parsed model object. OnCommonResListener serves three fields (SD-card format,
 * setting self-registration info, setting the Wi-Fi router list), so one implementation can answer
 * several unrelated requests.
 */
package com.midenor.boss.ctrl;

import com.midenor.boss.model.CloudRegInfo;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.SavedWifi;
import com.midenor.boss.model.SelfRegInfo;

import java.util.Date;
import java.util.List;

public class BossListener {

	/**
	 * This field is typed with the shared OnCommonResListener, so it only learns whether
	 * formatting succeeded.
	 */
	protected OnCommonResListener mOnFormatSDCard = null;
	protected OnGetRecordStatusListener mOnGetRecordStatusListener = null;
	protected OnGetUpdateStatusListener mOnGetUpdateStatusListener = null;
	protected OnNoResponseListener mOnNoResponseListener = null;
	protected OnRebootCameraListener mOnrebootCameraListener = null;
	protected OnSetCameraRegisterInfoListener mOnSetCameraRegisterInfoListener = null;
	protected OnGetCameraInfoListener mOnGetCameraInfoListener = null;
	protected OnSwitchWifiModeListener mOnSwitchWifiModeListener = null;
	protected OnGetCameraRegisterInfoListener mOnGetCameraRegisterInfoListener = null;
	protected OnGetCameraSelfRegisterInfoListener mOnGetCameraSelfRegisterInfoListener = null;
	protected OnCheckM3u8Listener mOnCheckM3u8Listener = null;
	protected OnClearLastRegisterErrnoFlagLitener mOnClearLastRegisterErrnoFlagLitener = null;
	protected OnSetCameraUpgradeListener mOnSetCameraUpgradeListener = null;
	/**
	 * This field also reuses OnCommonResListener rather than a dedicated set-self-register
	 * interface, so it gets only a success flag.
	 */
	protected OnCommonResListener mOnSetCameraSelfRegisterInfoListener = null;
	protected OnGetWifiRouterListListener mOnGetWifiRouterListListener = null;
	protected OnCommonResListener mOnSetWifiRouterListListener = null;

	/** Status is the percent uploaded, or -1 when the upload failed. */
	public interface UploadStatusListener {
		public void onUploadStatusChange(int Status);
	}

	public interface OnNoResponseListener {
		public void onNoResponse();
	}

	public interface OnGetRecordStatusListener {
		/**
		 * isRecording and the RecordStatus2 object arrive together, so the caller can branch on
		 * the flag without inspecting the model.
		 */
		public void onGetRecordStatus(boolean isRecording,
				RecordStatus2 recordStatus2);
	}

	public interface OnGetUpdateStatusListener {
		/**
		 * Unlike most callbacks here, this one carries an int status and a Date alongside the
		 * success flag.
		 */
		public void onGetUpdateStatus(boolean isSuccess,
				int recordStatus, Date updateTime);
	}

	public interface OnCommonResListener {
		public void onCommonRes(boolean bsuccess);
	}

	public interface OnRebootCameraListener {
		public void onReboosCamera(boolean bsuccess);
	}

	public interface OnSetCameraRegisterInfoListener {
		public void onSetCameraRegisterInfo(boolean bsuccess);
	}

	public interface OnGetCameraInfoListener {
		public void onGetCameraInfo(boolean bsuccess, DeviceInfo deviceInfo);
	}

	public interface OnSwitchWifiModeListener {
		public void onSwitchWifiMode(boolean bsuccess);
	}

	public interface OnGetCameraRegisterInfoListener {
		public void onGetCameraRegisterInfo(boolean bsuccess,
				CloudRegInfo cloudRegInfo);
	}

	public interface OnGetCameraSelfRegisterInfoListener {
		public void onGetCameraSelfRegisterInfo(boolean bsuccess,
				SelfRegInfo selfRegInfo);
	}

	public interface OnCheckM3u8Listener {
		/**
		 * This callback reports an int state instead of a boolean. The meaning of each value is
		 * not defined in this class.
		 */
		public void onCheckM3u8(int state);
	}

	public interface OnClearLastRegisterErrnoFlagLitener {
		public void onClearLastRegisterErrnoFlag(boolean bsuccess);
	}

	public interface OnSetCameraUpgradeListener {
		public void onSetCameraUpgradeListener(boolean bsuccess);
	}

	public interface OnGetWifiRouterListListener {
		/**
		 * The list of saved networks comes with the success flag and a long timestamp in one call.
		 */
		public void onGetWifiRouterList(boolean success,
				List<SavedWifi> savedWifis, long timestamp);
	}

}
