/*
 * Builds and runs a camera settings list that works in two connection modes: a cloud camera
 * reached through MWController, or a directly connected camera reached through BossController.
 * Loading starts in absLoadData, which asks the active controller for camera status. The reply
 * reaches mwReciever, which stores the status, picks a row builder by model name and hands
 * mAllSettings to the base list. Tapping a row runs a SettingCallBackListener. Several of these
 * end in saveSetting, which sends only the rows whose cur_position differs from pre_position; once
 * the camera confirms, each pre_position is set to its cur_position. Progress and results are
 * reported through OnChangeSettingListener.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.activity.CamFirmwareUpgradeActivity;
import com.welvirix.activity.ChannelManageActivity;
import com.welvirix.activity.ComfirmResetWifiHintActivity;
import com.welvirix.activity.PlaybackPostActivity;
import com.welvirix.activity.RegisterCamActivity;
import com.welvirix.activity.SavedWifiListActivity;
import com.welvirix.adapter.SettingItemAdapter;
import com.welvirix.adapter.SettingItemAdapter.SettingCallBackListener;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.model.SettingItem;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener.OnCommonResListener;
import com.midenor.boss.ctrl.BossListener.OnGetCameraInfoListener;
import com.midenor.boss.ctrl.BossListener.OnNoResponseListener;
import com.midenor.boss.ctrl.BossListener.OnSwitchWifiModeListener;
import com.midenor.boss.model.CamFile;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.SelfRegInfo;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.ctrl.CloudController.OnCamSettingListener;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.ModuleInfo;
import com.midenor.middleware.ctrl.MWController;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.midenor.middleware.model.LatestMedia;
import com.midenor.middleware.model.StreamConfig;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetDiskController.OnFetchPostListListener;
import com.midenor.netdisk.model.Post;
import com.midenor.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Extends ListBar with SettingItem rows. absLoadData overrides the base load hook. onFetchData,
 * notifyDataSetChanged and refreshAllData are the inherited calls used here to publish and redraw
 * rows. Each row's jsonName is the key sent to the camera when that row is saved.
 */
public class CamSettingListBar extends ListBar<SettingItem> {

	private static final String SSID_PREFIX = "Welvirix_";
	private static final int PAGE_SIZE = 30;

	private TextView finish_setup;
	private TextView setting_title;

	/**
	 * Null until setOnChangeSettingListener is called. Some callbacks check it for null first, but
	 * onClickCamName and switchToDirectCam call showLoadingUi on it directly, so the host must set
	 * it before those rows can be used.
	 */
	OnChangeSettingListener mOnChangeSettingListener;

	/**
	 * Starts as an empty CameraStatus so the builders can read it before any reply. Each
	 * successful status reply replaces it, and a successful save updates its video resolution,
	 * photo resolution and continue-shooting fields in place.
	 */
	private CameraStatus mCameraStatus = new CameraStatus();

	private boolean video_hd_down = false;// 设置视频下载
	private boolean photo_hd_down = false;// 设置照片下载
	private boolean dev_updating = false;// 是否正在升级
	/**
	 * Wi-Fi info from the latest successful status reply; onSetApSSID writes the new SSID into it
	 * after the camera accepts a change.
	 */
	private WifiInfoType mWifiInfo = new WifiInfoType();
	/**
	 * Created in the base constructor, attached with setListAdapter, and also given the
	 * OnChangeSettingListener in setOnChangeSettingListener.
	 */
	protected SettingItemAdapter mAdapter;

	/**
	 * The phone's current Wi-Fi SSID with double quotes removed, captured when a password reset is
	 * confirmed. onSetApSSID disconnects from this network after the camera accepts the new
	 * password.
	 */
	private String ssid;
	/**
	 * Copied into mWifiInfo as the SSID when onSetApSSID reports success.
	 */
	private String ssid_vaule;
	private String ssidName;
	/**
	 * The new Wi-Fi password typed in onClickResetPwd, passed on to ComfirmResetWifiHintActivity
	 * by onSetApSSID.
	 */
	private String pwdStr;

	Activity mContext;

	/**
	 * The cloud camera this list edits. Only the cloud constructor sets it, so it is null in
	 * direct mode, and every builder row that reads it is added only under !mIsDirectMode.
	 */
	private CloudCamListItem mSettingCam;

	/**
	 * Set by both constructors. In direct mode it is still used for the signed-in user id in the
	 * owner checks.
	 */
	private CloudController mCloud;
	private SharedPreferences shareInfo;
	private DeviceInfo mDevinfo;
	/**
	 * The rows currently shown. Each builder replaces the whole list with a new ArrayList, so
	 * positions and pending edits from the previous list are dropped on every successful status
	 * reply.
	 */
	private ArrayList<SettingItem> mAllSettings;
	/**
	 * Registration record for a directly connected camera, supplied through setSelfRegInfo. When
	 * it is null, the owner-only rows are left out of the lists.
	 */
	private SelfRegInfo mSelfRegInfo;
	/**
	 * Cloud-mode command channel. Only the cloud constructor creates it, bound to the camera id
	 * with mwReciever as its receiver; it is null in direct mode.
	 */
	private MWController mMWController = null;
	/**
	 * Direct-mode command channel, created only by the DeviceInfo constructor with mwReciever. It
	 * is null in cloud mode, which is why setOnNoResponseListener and the format-card,
	 * password-reset and restore rows depend on direct mode.
	 */
	private BossController mBoss = null;
	NetDiskController mNetdisk;
	/**
	 * Fixed by the constructor. It picks the controller in getStatus, restoreDefault and
	 * _saveCamSettings, and decides which rows each builder adds.
	 */
	private boolean mIsDirectMode;

	/**
	 * Edits only the row text: the dialog result replaces item.info and the list is redrawn. This
	 * listener sends nothing to the camera.
	 */
	private SettingItemAdapter.SettingCallBackListener modifyCameraSSIDLs = new SettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(final SettingItem item) {
			AlertDialogHelper.showInputDialog(mContext, R.string.modify_camera_ssid, R.string.modify_camera_ssid, item.info, new OnChangeTextListener() {
				@Override
				public void onChangeText(String info) {
					item.info = info;
					notifyDataSetChanged();
				}
			});
		}
	};

	/**
	 * Keeps the frame-rate row in step with the video resolution row. The loop finds the row whose
	 * jsonName is "vfr", wherever it sits, and rebuilds its options from the resolution row's
	 * selected position.
	 */
	private SettingCallBackListener changeVideoFramItem = new SettingCallBackListener() {
		@Override
		public void onSetSomething(SettingItem item) {
			for (SettingItem settingItem : mAllSettings) {
				if (settingItem.jsonName.equals("vfr")) {
					// The value passed is item.cur_position, an index into the resolution row's
					// options. For example, in the initListItem9960 resolution row, choosing the
					// fourth option (1080P) passes 3.
					initVideoFram(item.cur_position, settingItem);
				} else if (settingItem.jsonName.equals("fov")) {

				}
			}

		}
	};

	/**
	 * Read from the private "user_info" preferences, default 0. This is a phone-side setting:
	 * processSettingData writes it here and never sends it to the camera.
	 */
	private int getStreamPlayType() {
		shareInfo = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return shareInfo.getInt("StreamPlayType", 0);
	}

	/**
	 * commit() writes synchronously before returning, so a getStreamPlayType call that follows
	 * sees the new value.
	 */
	public void setStreamPlayType(int value) {
		shareInfo = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		shareInfo.edit().putInt("StreamPlayType", value).commit();
	}

	/**
	 * "video_mode_" is read with a default of 1 when it has never been written. setVidwoDown is
	 * what processSettingData calls for a changed row with this jsonName.
	 */
	private int getVideoDown() {
		shareInfo = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return shareInfo.getInt("video_mode_", 1);
	}

	private void setVidwoDown(int value) {
		shareInfo = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		shareInfo.edit().putInt("video_mode_", value).commit();
	}

	/**
	 * "photo_mode_" also defaults to 1. setPhotoDown is called by processSettingData for a changed
	 * row with this jsonName.
	 */
	private int getPhotoDown() {
		shareInfo = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return shareInfo.getInt("photo_mode_", 1);
	}

	private void setPhotoDown(int value) {
		shareInfo = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		shareInfo.edit().putInt("photo_mode_", value).commit();
	}

	/**
	 * @return true if the given capacity text (k/m/g) is below 100 MB
	 */
	private boolean checkCardFull(String dataString) {
		// Converts the capacity text to megabytes and compares it with 100. An "m" means
		// megabytes, "k" is divided by 1000 and "g" is multiplied by 1000; text with none of these
		// counts as 0 and so reports full. Examples: "80M" gives 80 (full), "512K" gives 0.512
		// (full), "32G" gives 32000 (not full). Every non-digit character is removed before
		// parsing, and "m" is tested before "k" and "g".
		boolean isfull = true;
		Float fDataLength = 0.0f;
		String data = dataString.toLowerCase(Locale.getDefault());

		if (data == null || data.length() <= 0)
			return true;

		if (data.contains("m")) {
			fDataLength = Float.valueOf(data.replaceAll("\\D", "").trim()).floatValue();
		} else if (data.contains("k")) {
			fDataLength = Float.valueOf(data.replaceAll("\\D", "").trim()).floatValue() / (1000);
		} else if (data.contains("g")) {
			fDataLength = Float.valueOf(data.replaceAll("\\D", "").trim()).floatValue() * 1000;
		} else {
			fDataLength = 0.0f;
		}

		if (fDataLength < 100.0f) {
			isfull = true;
		} else {
			isfull = false;
		}

		return isfull;
	}

	/**
	 * 内存卡满提示框
	 */
	private void showMemCardFullWarning() {
		// A one-button dialog with the card_full title; its OK button only dismisses it.
		new AlertDialog.Builder(mContext).setTitle(R.string.card_full).setPositiveButton(R.string.ok, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create().show();
	}

	SettingCallBackListener onClickResetPwd = new SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {

			// Two steps: an input dialog for the new password, then a confirm dialog. Nothing is
			// sent unless the user confirms.
			AlertDialogHelper.showInputDialog(mContext, R.string.change_pwd, R.string.pwd_length_at_least_8, "", R.string.confirm, true, new OnChangeTextListener() {

				@Override
				public void onChangeText(final String newText) {
					AlertDialogHelper.showConfirmDialog(mContext, R.string.title_hint, R.string.are_you_sure, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The camera is sent the SSID the phone is connected to at this
							// moment, with double quotes removed; a null SSID is passed through
							// unchanged. The password-reset rows are built only in direct mode, so
							// mBoss is set here. pwdStr is kept for onSetApSSID, which passes it
							// to the hint screen once the camera accepts.
							ssid = NetworkUtil.getCurrentWifiSSID(mContext);
							if (ssid != null) {
								ssid = ssid.replace("\"", "");
							}
							mBoss.setApSSID(ssid, "" + newText);
							pwdStr = newText;
						}
					});
				}
			});
		}
	};

	SettingCallBackListener onSelectTlIntervalLs = new SettingCallBackListener() {

		// Used by the tl_interval rows of initListItem9972 and initListItem4K. saveSetting sends
		// every pending row, not just this one.
		@Override
		public void onSetSomething(SettingItem item) {
			saveSetting();
		}
	};

	SettingCallBackListener onClickFormatCard = new SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {
			// The same string serves as title and message. A loading dialog covers the format call
			// and is dismissed in the reply, before the result dialog appears. This row exists
			// only in direct mode, where mBoss is set.
			AlertDialogHelper.showConfirmDialog(mContext, R.string.format_memory_card_hint, R.string.format_memory_card_hint, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					final WelvirixLoadingDialog laodingLdg = new WelvirixLoadingDialog(mContext, R.string.loading);
					laodingLdg.show();
					mBoss.formatSDCard(new OnCommonResListener() {
						@Override
						public void onCommonRes(boolean res) {
							laodingLdg.dismiss();
							if (res) {
								AlertDialogHelper.showWelvirixSuccessDialog(mContext, R.string.success);
							} else {
								AlertDialogHelper.showWelvirixSuccessDialog(mContext, R.string.fail);
							}
						}
					});
				}
			});
		}
	};

	SettingCallBackListener onClickBindingUser = new SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {
			// Registering needs a signed-in account. If the "autologin" preference is false or
			// missing, a fail dialog appears instead of RegisterCamActivity. Only initListItem9965
			// builds this row, in direct mode, when mDevinfo is known and its version int is below
			// 3062.
			if (!PreferenceUtil.getBoolean("autologin", false)) { // 未登录不能注册
				AlertDialogHelper.showWelvirixFailDialog(mContext, R.string.no_login_account);
			} else {
				Intent intent = new Intent(mContext, RegisterCamActivity.class);
				mContext.startActivity(intent);
			}
		}
	};

	SettingCallBackListener onClickCamName = new SettingCallBackListener() {

		@Override
		public void onSetSomething(final SettingItem item) {

			// The old name is captured before the dialog opens, so the failure path can restore
			// both the row text and mSettingCam. This row exists only in cloud mode.
			final String oldCamName = mSettingCam.getCamera_name();
			AlertDialogHelper.showInputDialog(mContext, R.string.modify_camname, R.string.modify_camname, oldCamName, new OnChangeTextListener() {

				@Override
				public void onChangeText(final String info) {
					// Not checked for null: setOnChangeSettingListener must have been called
					// before this row can be used.
					mOnChangeSettingListener.showLoadingUi();

					// The new name is shown before the server answers. It is reverted in the
					// callback when the result is not SUCCESS.
					mSettingCam.setCamera_name(info);
					item.info = info;
					mAdapter.notifyDataSetChanged();
					// Only the name changes. The id, public flag, type and description are sent
					// again as mSettingCam currently holds them.
					mCloud.camSetting(mSettingCam.getCamera_id(), info, mSettingCam.getIsPublic(), mSettingCam.getType(), mSettingCam.getDescription(), new OnCamSettingListener() {
						@Override
						public void onCamSetting(int result, JSONObject dataObj) {
							// The loading UI is hidden whatever the outcome. On failure the cloud
							// error dialog is shown as well.
							mOnChangeSettingListener.hideLoadingUi();
							if (result != ErrorCode.SUCCESS) {
								AlertDialogHelper.showCloudError(mContext, result);
								item.info = oldCamName;
								mSettingCam.setCamera_name(oldCamName);
								mAdapter.notifyDataSetChanged();
							}
						}
					});
				}
			});
		}
	};

	SettingCallBackListener onCheckVersion = new SettingCallBackListener() {
		@Override
		public void onSetSomething(SettingItem item) {
			if (!mIsDirectMode) { // 云模式不检查固件
				return;
			} else
				// 直连模式检查固件升级
				if (mDevinfo == null) {
					// With no device info yet, this tap only asks for it, and the listener given
					// here ignores the reply. The version check runs on a later tap, once mDevinfo
					// has been set by the constructor's request or by mwReciever.onGetCameraInfo.
					mBoss.getCameraInfo(new OnGetCameraInfoListener() {

						@Override
						public void onGetCameraInfo(boolean res, DeviceInfo dinfo) {

						}
					});
				} else if (UpdateCheckerNew.isNeedUpgrade(mDevinfo)) { // 升级
					Intent intent = new Intent(mContext, CamFirmwareUpgradeActivity.class);
					// The device info reaches the upgrade screen through the app instance, and it
					// is stored before startActivity.
					WelvirixApp.getInstance().setmDevInfo(mDevinfo);
					mContext.startActivity(intent);
				} else { // 不升级
					AlertDialogHelper.showWelvirixHintDialog(mContext, R.string.fireware_is_newst);
				}

		}
	};

	private SettingCallBackListener mOpenPost = new SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {
			final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(mContext, R.string.open_broast_post);
			loadingDlg.show();
			// The post id is held as a string on the channel data and parsed to a long here. This
			// row is built only for a cloud camera that is streaming and has channel data.
			mNetdisk.refreshMyPostList(Long.parseLong(mSettingCam.getCurrent_channel_data().getPost_id()), new OnFetchPostListListener() {

				@Override
				public void onFetchPostList(int result, List<Post> postList, int total) {
					loadingDlg.dismiss();
					// A success with an empty or null post list is reported as cloud error -1; any
					// other result shows its own error code.
					if (result == ErrorCode.SUCCESS) {
						if (postList != null && postList.size() > 0) {
							Intent intent = new Intent(mContext, PlaybackPostActivity.class);
							intent.putExtra("postobject", postList.get(0));
							intent.putExtra("cloudcamobject", mSettingCam);
							// A negative request code makes startActivityForResult behave like
							// startActivity, so no result comes back for this screen.
							mContext.startActivityForResult(intent, -1);
						} else {
							AlertDialogHelper.showCloudError(mContext, -1);
						}
					} else {
						AlertDialogHelper.showCloudError(mContext, result);
					}
				}
			});
		}
	};

	private SettingCallBackListener mStartChannelManager = new SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {
			// Broadcasts "reset_stream" with the camera before opening channel management. Request
			// code 4 lets the host activity recognise this screen's result.
			Intent broadIntent = new Intent("reset_stream");
			broadIntent.putExtra("cloudcamobject", mSettingCam);
			mContext.sendBroadcast(broadIntent);
			Intent intent = new Intent(mContext, ChannelManageActivity.class);
			intent.putExtra("cloudcamobject", mSettingCam);
			mContext.startActivityForResult(intent, 4);
		}
	};

	private SettingCallBackListener mOnChangeAutoSync = new SettingCallBackListener() {

		@Override
		public void onSetSomething(final SettingItem item) {
			// A cur_position of 1 here means the switch was turned on. It is set back to 0 until
			// the user confirms, so if the positive button is never pressed the row stays off and
			// is not saved.
			if (item.cur_position == 1) {
				item.cur_position = 0;
				AlertDialogHelper.showConfirmDialog(mContext, R.string.title_open_auto_sync, R.string.hint_open_auto_sync, new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// On confirm the switch goes back on. Only the owner, whose signed-in user
						// id equals the registration uid, reaches the saved Wi-Fi list and the
						// save. mSelfRegInfo is non-null here because every builder adds this row
						// only when it is set.
						item.cur_position = 1;
						mAdapter.notifyDataSetChanged();
						if (WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId() == mSelfRegInfo.getUid()) {
							Intent intent = new Intent(mContext, SavedWifiListActivity.class);
							intent.putExtra("EXTRA_IS_FROM_SYNCFILE", true);
							mContext.startActivity(intent);
							saveSetting();
						} else {
							// A user who is not the owner gets the not-owner hint. The row stays
							// on without being saved now, and because pre_position still differs
							// it goes out with the next save of any row.
							AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_warning, R.string.not_owner_hint);
						}
					}
				});
			} else {
				// Turning the switch off: the two assignments leave cur_position at 0, and the
				// change is saved at once with no confirmation.
				item.cur_position = 1;
				item.cur_position = 0;
				mAdapter.notifyDataSetChanged();
				saveSetting();
			}

			// Redraws after either branch, so the reset to 0 is visible while the confirm dialog
			// is open.
			mAdapter.notifyDataSetChanged();
		}
	};

	SettingCallBackListener openSavedWifiListActivity = new SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {
			// The same owner test as the auto-sync confirm path. mSelfRegInfo must be set before
			// this runs.
			if (WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId() == mSelfRegInfo.getUid()) {
				Intent intent = new Intent(mContext, SavedWifiListActivity.class);
				mContext.startActivity(intent);
			} else {
				AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_warning, R.string.not_owner_hint);
			}
		}
	};

	SettingCallBackListener switchToDirectCam = new SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {
			AlertDialogHelper.showConfirmDialog(mContext, R.string.title_hint, R.string.switch_to_direct_cam_hint, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Uses the cloud controller to switch the camera's Wi-Fi into AP mode.
					// showLoadingUi is called without a null check.
					mOnChangeSettingListener.showLoadingUi();
					mMWController.switchWifiToAp(new OnSwitchWifiModeListener() {

						@Override
						public void onSwitchWifiMode(boolean res) {
							// onSwitchToDirectMode is raised whatever res is, after the loading UI
							// has been hidden.
							mOnChangeSettingListener.hideLoadingUi();
							if (mOnChangeSettingListener != null) {
								mOnChangeSettingListener.onSwitchToDirectMode();
							}
						}
					});
				}
			});

		}
	};

	private SettingCallBackListener onSaveOtherItem = new SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {
			// Shared by most of the editable rows in the direct-mode lists; each one saves every
			// pending row at once.
			saveSetting();
		}
	};

	private OnClickListener oncomfirmls = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Looks up the newest firmware for the reported model. It records this camera's id as
			// "lastUpgradingCamId" before anything starts, and that id is written even when no
			// firmware info is found, in which case no download is requested. The download reply
			// arrives in onStartFwDownload.
			ModuleInfo dinfo = UpdateCheckerNew.getLatestFirmwareInfo(mContext, mCameraStatus.getModel_name());
			PreferenceUtil.putString("lastUpgradingCamId", mSettingCam.getCamera_id());
			if (dinfo != null) {
				mMWController.startFwDownload(dinfo.getUrl(), dinfo.getFilename(), dinfo.getFilesize(), dinfo.getUnzipsize());
			}
		}
	};

	/**
	 * A single reply handler given to both MWController and BossController. Status replies from
	 * both modes share onCommonGetCameraStatus, and save replies from both modes end in
	 * onSetCamSettingsCommonDeal.
	 */
	private ReceiverAdapter mwReciever = new ReceiverAdapter() {

		@Override
		public void onGetCameraInfo(boolean output, DeviceInfo dinfo) {
			// Stores the device info from every camera-info reply that reaches this handler. The
			// version rows and onCheckVersion read mDevinfo.
			mDevinfo = dinfo;
		}

		@Override
		public void onGetCameraStatusCloud(boolean res, CameraStatus status, WifiInfoType wifiInfoType) {
			onCommonGetCameraStatus(res, status, wifiInfoType);
		}

		@Override
		public void onGetCameraStatus(boolean res, CameraStatus status, WifiInfoType wifiInfoType) {
			onCommonGetCameraStatus(res, status, wifiInfoType);
		}

		@Override
		public void onStartFwDownload(int reslev) {
			// Only a reslev of 1 counts as started; any other value is dropped without a message.
			if (reslev != 1) {
				return;
			}
			// dev_updating is set and onUpgrading is raised only when the user presses OK in the
			// dialog, not when the reply arrives.
			mSettingCam.setStatus(5);
			AlertDialog dialog = new android.app.AlertDialog.Builder(mContext).setTitle(R.string.cam_in_upgrade_process).setPositiveButton(R.string.ok, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					setDev_updating(true);
					if (mOnChangeSettingListener != null)
						mOnChangeSettingListener.onUpgrading();

				}
			}).create();
			dialog.show();
		}

		@Override
		public void onSetGenDate(int reslev) {

			// Confirms the time sync, then stores the phone's current local time in mCameraStatus
			// as "year-month-day  hour:minute".
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.info);
			builder.setMessage(R.string.time_sync_sccuess);
			builder.setPositiveButton(R.string.ok, null);
			builder.create();
			builder.show();

			Calendar calendar = Calendar.getInstance();
			Date date = new Date(calendar.getTimeInMillis());
			String time = "", y = "", m = "", d = "", h = "", minute = "";
			// Date's deprecated getYear counts from 1900 and getMonth from 0, hence the +1900 and
			// +1. Fields are not zero-padded, so hour 9 and minute 5 become "9:5", and two spaces
			// separate the day from the hour.
			y = (date.getYear() + 1900) + "-";
			m = (date.getMonth() + 1) + "-";
			d = date.getDate() + "  ";
			h = date.getHours() + ":";
			minute = date.getMinutes() + "";
			time = y + m + d + h + minute;
			mCameraStatus.setTime(time);
		}

		@Override
		public void onRestoreCameraDefaultSetting(int result) {
			// Hides the loading UI, then calls refreshAllData whatever the result code is.
			if (mOnChangeSettingListener != null) {
				mOnChangeSettingListener.hideLoadingUi();
			}
			refreshAllData();
		}

		@Override
		public void onSetCameraSetting1(boolean arg0) {
			// Maps the boolean reply to the codes 1 and -1, which onSetCamSettingsCommonDeal
			// treats as success and failure.
			if (arg0)
			{
				onSetCamSettingsCommonDeal(1);
			}
			else {
				onSetCamSettingsCommonDeal(-1);
			}
		}

		@Override
		public void onSetApSSID(boolean result) {
			// On success the hint screen receives the new password. On failure only a save_fail
			// alert appears, and ssid and pwdStr keep the values set in onClickResetPwd.
			if (result) {
				// 确定结果
				mWifiInfo.setWifi_ssid(ssid_vaule);

				// 断开从网络
				NetworkUtil.disconnectWifi(mContext, ssid);
				Intent intent = new Intent();
				intent.setClass(mContext,ComfirmResetWifiHintActivity.class);
				intent.putExtra("EXTRA_RESET_WIFI_PWD", pwdStr);
				mContext.startActivity(intent);
			} else {
				alertMessage(R.string.save_fail);
			}
		}

		@Override
		public void onSet_Cam_Settings(int result) {
			// Passes the raw result on; any value other than 1 is handled as a failure.
			onSetCamSettingsCommonDeal(result);
		}
		
		// The remaining replies are not used by this list and have empty bodies.
		@Override
		public void onDealtResponse(boolean output) { }
		@Override
		public void onDeleteFile(boolean output) { }
		@Override
		public void onStopFwDownload(int reslev) { }
		@Override
		public void onStartRecordVideo(int result) { }
		@Override
		public void onRebootCamera(int result) { }
		@Override
		public void onResetTsBuffer(int result) { }
		@Override
		public void onSetStreamGop(boolean result, int value) { }
		@Override
		public void onSetStreamBitRate(boolean result, int value) { }
		@Override
		public void onSetStreamMode(boolean result, int value) { }
		@Override
		public void onSetVideoRes(boolean result, int value) { }
		@Override
		public void onSetPreviewMode(boolean result, int value) { }
		@Override
		public void onGetRecordStatus(boolean output, RecordStatus2 status) { }
		@Override
		public void onListFile(int result, List<CamFile> camfiles) { }
		@Override
		public void onStartConShoot(boolean output) { }
		@Override
		public void onGetStreamSetting(int output, StreamConfig stconf) { }
		@Override
		public void onSetStreamEncodeConfig(boolean result) { }
		@Override
		public void onSetCameraRegisterInfo(boolean output) { }
		@Override
		public void onSetStreamRes(int result, int value) { }
		@Override
		public void onGetLatestFileChangeTime(int result, String changeTime) { }
		@Override
		public void onResetStream(boolean result) { }
		@Override
		public void onStartCapture(boolean output) { }
		@Override
		public void onSetConShootMode(boolean result, int value) { }
		@Override
		public void onGetLatestMedia(boolean res, int mediaType, LatestMedia media) { }
		@Override
		public void onStopConShoot(boolean output) { }
		@Override
		public void onEnableDLNA(boolean res, int enable) { }
		@Override
		public void onSetDZoom(boolean output, int dezoom) { }
		@Override
		public void onDelMediaFile(int output) { }
		@Override
		public void onGetCameraCapacity(boolean output) { }
		@Override
		public void onSetPhotoRes(boolean result, int value) { }
		@Override
		public void onStopRecordVideo(boolean result) { }
		@Override
		public void onDelMultiMediaFiles(int output) { }
		@Override
		public void onResponseError(int result) { }

		@Override
		public void onSetGenBeep(int result, int value) {
		}

		@Override
		public void onSetGenCameraOff(int result, int value) {
		}

		@Override
		public void onSetGenLEDIndicator(int result, int value) {
		}

		@Override
		public void onSetGenMicSen(int result, int value) {
		}

		@Override
		public void onSetGenRotaingLens(int result, int value) {
		}

		@Override
		public void onSetPhotoAEMeter(int result, int value) {
		}

		@Override
		public void onSetPhotoConShooting(int result, int value) {
		}

		@Override
		public void onSetPhotoContrast(int result, int value) {
		}

		@Override
		public void onSetPhotoSelftimer(int result, int value) {
		}

		@Override
		public void onSetPhotoWhiteBalance(int result, int value) {
		}

		@Override
		public void onSetVideFramerate(int result, int value) {
		}

		@Override
		public void onSetVideoAntiFlicker(int result, int value) {
		}

		@Override
		public void onSetVideoFOV(int result, int value) {
		}
		
	};

	/**
	 * The shared base of both public constructors. It builds and attaches the adapter and starts
	 * with an empty row list, so mAllSettings.size() works before the first status arrives. It
	 * sets neither controller, so used alone it leaves getStatus with no controller to call.
	 */
	public CamSettingListBar(Activity context) {
		super(context, 0);
		mAdapter = new SettingItemAdapter(context);
		setListAdapter(mAdapter);
		mAdapter.setTitleCorId(R.color.gray_f2);
		mContext = context;
		mAllSettings = new ArrayList<SettingItem>();

	}

	/**
	 * Also passes the listener to the adapter. Call this before using rows whose actions call
	 * showLoadingUi without a null check.
	 */
	public void setOnChangeSettingListener(OnChangeSettingListener mOnChangeSettingListener) {
		this.mOnChangeSettingListener = mOnChangeSettingListener;
		mAdapter.setOnChangeSettingListener(mOnChangeSettingListener);
	}

	/**
	 * Cloud mode: mMWController is bound to this camera's id with mwReciever as its receiver, and
	 * mBoss stays null.
	 */
	public CamSettingListBar(Activity context, CloudCamListItem camera) {
		this(context);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mIsDirectMode = false;
		mSettingCam = camera;
		mContext = context;
		mCloud = WelvirixApp.getInstance().getCloudController();
		mMWController = new MWController(mCloud, mwReciever, mSettingCam.getCamera_id());
	}

	/**
	 * Direct mode only, because mBoss is null in cloud mode.
	 */
	public void setOnNoResponseListener(OnNoResponseListener noResponseListener) {
		mBoss.setOnNoResponseListener(noResponseListener);
	}

	/**
	 * Direct mode. A non-empty model name from DeviceInfo is stored in modelName. Because
	 * initSetting fills modelName only when it is null, this name takes precedence over the one in
	 * later status replies.
	 */
	public CamSettingListBar(Activity context, DeviceInfo dinfo) {
		this(context);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mContext = context;
		mIsDirectMode = true;
		if (dinfo.getModelName() != null && !dinfo.getModelName().equals("")) {
			modelName = dinfo.getModelName();
		}

		// The login session is loaded before the cloud controller is taken; the owner checks later
		// compare against mCloud.getLoginInfo().getUserId().
		LoginUtil.loadLoginSession();
		mCloud = WelvirixApp.getInstance().getCloudController();
		mBoss = new BossController(mwReciever);
		// Asks for camera info at once so mDevinfo can be set before the version row is built and
		// before onCheckVersion runs.
		mBoss.getCameraInfo(new OnGetCameraInfoListener() {

			@Override
			public void onGetCameraInfo(boolean res, DeviceInfo dinfo) {
				mDevinfo = dinfo;
			}
		});
	}

	/**
	 * Used only when rows are next built. For owner rows to appear it must be set before the
	 * status reply arrives, or getStatus must be called again afterwards.
	 */
	public void setSelfRegInfo(SelfRegInfo mSelfRegInfo) {
		this.mSelfRegInfo = mSelfRegInfo;
	}

	/**
	 * Chooses the row builder. It is set by the direct constructor or by the first status reply,
	 * and nothing in this class replaces it after that.
	 */
	private String modelName;

	private void initSetting(CameraStatus status) {
		// The status is stored first because every builder reads mCameraStatus.
		this.mCameraStatus = status;
		if (modelName == null) {
			modelName = status.getModel_name();
		}
		// Six model names use initListItemCommon, one uses initListItem9965, two use
		// initListItem9972 and two use initListItem4K. An unknown model, or a null one, only shows
		// a dialog and leaves mAllSettings as it was; onCommonGetCameraStatus then publishes that
		// list anyway.
		if (modelName != null) {
			if (modelName.equals("HD Spider")) {
				initListItemCommon();
			} else if (modelName.equals("Ghost S")) {
				initListItemCommon();
			} else if (modelName.equals("HD Finder")) {
				initListItemCommon();
			} else if (modelName.equals("Stealth 2")) {
				initListItemCommon();
			} else if (modelName.equals("Toshiba A10")) {
				initListItemCommon();
			} else if (modelName.equals("X1")) {
				initListItem9965();
			} else if (modelName.equals("Drift HD GHOST")) {
				initListItemCommon();
			} else if (modelName.equals("Compass")) {
				initListItem9972();
			} else if (modelName.equals("CompassB")) {
				initListItem9972();
			} else if (modelName.equals("GHOST 4K")) {
				initListItem4K();
			} else if (modelName.equals("GHOST X")) {
				initListItem4K();
			} else {
				new AlertDialog.Builder(mContext).setMessage("Not Support This Device:" + modelName).setNegativeButton(R.string.ok, null).show();
			}
		} else {
			new AlertDialog.Builder(mContext).setMessage("Get Device Module Fail!").setNegativeButton(R.string.ok, null).show();
		}
	}

	private void onCommonGetCameraStatus(boolean res, CameraStatus status, WifiInfoType wifiInfoType) {
		// On failure nothing changes and no message appears. On success the model-specific builder
		// replaces mAllSettings, and the whole list goes to the base class through onFetchData.
		if (res) {// 成功获取相机状态
			mWifiInfo = wifiInfoType;
			mCameraStatus = status;
			mWifiInfo = wifiInfoType;
			initSetting(status);
			onFetchData(1, mAllSettings, 0, mAllSettings.size(), null);
		}
	}

	public void saveSetting() {
		// Public entry point that sends every pending row. The result arrives in
		// onSetCamSettingsCommonDeal.
		processSettingData();
	}

	private void initVideoFram(int position, SettingItem settingItem) {
		// modelName must be non-null here because equals is called on it. For two of the four
		// model names handled here, the options depend on position: one offers 4, 5, 6 or 8
		// options for positions 0 to 3, the other 2, 2, 4 and 4. Unmatched models, and positions
		// outside 0 to 3, leave the row's options unchanged.
		if (modelName.equals("HD Spider")) {
			settingItem.setSelection(new int[][] { { 1, R.string.item_25 }, { 0, R.string.item_30 }, { 3, R.string.item_50 }, { 2, R.string.item_60 } });
		} else if (modelName.equals("Ghost S")) {
			switch (position) {
			case 0:
				settingItem.setSelection(new int[][] { { 1, R.string.item_25 }, { 0, R.string.item_30 }, { 4, R.string.item_50 }, { 2, R.string.item_60 } });
				break;
			case 1:
				settingItem.setSelection(new int[][] { { 1, R.string.item_25 }, { 0, R.string.item_30 }, { 3, R.string.item_48 }, { 4, R.string.item_50 }, { 2, R.string.item_60 } });
				break;
			case 2:
				settingItem.setSelection(new int[][] { { 1, R.string.item_25 }, { 0, R.string.item_30 }, { 4, R.string.item_50 }, { 2, R.string.item_60 }, { 5, R.string.item_100 }, { 6, R.string.item_120 } });
				break;
			case 3:
				settingItem.setSelection(new int[][] { { 1, R.string.item_25 }, { 0, R.string.item_30 }, { 4, R.string.item_50 }, { 2, R.string.item_60 }, { 5, R.string.item_100 }, { 6, R.string.item_120 }, { 7, R.string.item_200 }, { 8, R.string.item_240 } });
				break;
			}
		} else if (modelName.equals("HD Finder")) {
			settingItem.setSelection(new int[][] { { 1, R.string.item_25 }, { 0, R.string.item_30 }, { 3, R.string.item_50 }, { 2, R.string.item_60 } });
		} else if (modelName.equals("Stealth 2")) {
			switch (position) {
			case 0:
			case 1:
				settingItem.setSelection(new int[][] { { 1, R.string.item_25 }, { 0, R.string.item_30 } });
				break;
			case 2:
				settingItem.setSelection(new int[][] { { 1, R.string.item_25 }, { 0, R.string.item_30 }, { 3, R.string.item_50 }, { 2, R.string.item_60 } });
				break;
			case 3:
				settingItem.setSelection(new int[][] { { 1, R.string.item_25 }, { 0, R.string.item_30 }, { 4, R.string.item_100 }, { 5, R.string.item_120 } });
				break;
			}
		}
	}

	private void initListItemCommon() {
		mAllSettings = new ArrayList<SettingItem>();
		// In cloud mode the list starts with a broadcast row. If the camera is streaming and has
		// channel data, a tap opens the live post; otherwise it opens channel management. The
		// camera name row follows.
		if (!mIsDirectMode) {
			if (mSettingCam.getStatus() == CloudCamListItem.STATUS_STREAMING && mSettingCam.getCurrent_channel_data() != null) {
				mAllSettings.add(new SettingItem("", R.string.broadcasting, "", 2, mOpenPost));
			} else {
				mAllSettings.add(new SettingItem("", R.string.begin_broadcast, "", 2, mStartChannelManager));
			}
		}
		if (!mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.cam_name, mSettingCam.getCamera_name(), 2, 2, onClickCamName));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
		}
		// The LED and beep switches are the only editable camera settings in this list, and both
		// save at once.
		mAllSettings.add(new SettingItem("led", R.string.led, new int[][] { { 0, 0 }, { 1, 1 } }, mCameraStatus.getLed_indicator(), 4, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
		mAllSettings.add(new SettingItem("beep", R.string.beep, new int[][] { { 0, 0 }, { 1, 1 } }, mCameraStatus.getBeep_indicator(), 4, onSaveOtherItem));
		// Both modes end with a spacer and the firmware version row, whose upgrade badge comes
		// from mDevinfo. Direct mode adds one more spacer when the signed-in user owns the camera.
		if (mIsDirectMode) {
			if (mSelfRegInfo != null && mSelfRegInfo.getUid() > 0) {
				if (mSelfRegInfo.getUid() == mCloud.getLoginInfo().getUserId()) {
					mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
					int count = mSelfRegInfo.getWifiList().size();
					String regCount = count + "";
				}
			}
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			SettingItem item = new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2, onCheckVersion);
			item.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mDevinfo));
			mAllSettings.add(item);
		} else {
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			SettingItem item = new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2, onCheckVersion);
			item.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mDevinfo));
			mAllSettings.add(item);
		}
	}

	private void initListItem9965() {
		mAllSettings = new ArrayList<SettingItem>();
		// 云信息设置
		if (mIsDirectMode && mDevinfo != null && mDevinfo.getVersionInt() < 3062) {
			mAllSettings.add(new SettingItem("", R.string.menu_right_cam_setting_register, "", 2, 2, onClickBindingUser));
			if (mSelfRegInfo != null && mSelfRegInfo.getUid() == mCloud.getLoginInfo().getUserId()) {
				mAllSettings.add(new SettingItem("", R.string.registered_by_myself, new int[][] { null }, 0, 0, null));
			} else if (mSelfRegInfo != null && mSelfRegInfo.getUid() > 0) {
				mAllSettings.add(new SettingItem("", R.string.registered_by_other_people, new int[][] { null }, 0, 0, null));
			} else {
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 0, null));
			}
		}

		if (!mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.cam_name, mSettingCam.getCamera_name(), 2, 2, onClickCamName));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
		}
		// Stream resolution is display-only (no listener) and appears only for cloud cameras whose
		// status version int is at least 2040.
		if (!mIsDirectMode && mCameraStatus.getVersionInt() >= 2040) {
			mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][] { { 0, R.string.item_240P }, { 3, R.string.item_480P }, { 4, R.string.item_720P } }, mCameraStatus.getStream_resolution(), 1, null));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
		}
		if (mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.cam_capture_setting, new int[][] { null }, 0, 0, null));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			// A version int of 3000 or more offers three video resolutions and saves on change.
			// Older firmware gets two options and no listener.
			if (mCameraStatus.getVersionInt() >= 3000) {
				mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] { { 0, R.string.item_720P30 }, { 2, R.string.item_720P60}, { 1, R.string.item_1080P30 } }, mCameraStatus.getVideo_res(), 1, onSaveOtherItem));
			} else {
				mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] { { 0, R.string.item_720P }, { 1, R.string.item_1080P } }, mCameraStatus.getVideo_res(), 1, null));
			}

			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			mAllSettings.add(new SettingItem("pres", R.string.photo_res, new int[][] { { 2, R.string.item_5MP }, { 1, R.string.item_8MP }, { 0, R.string.item_12MP } }, mCameraStatus.getPhoto_res(), 1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));

			// This row has one fixed option and an empty jsonName.
			mAllSettings.add(new SettingItem("", R.string.mode_shoot_internal, new int[][] { { 0, R.string.mode_shoot_internal_photo } }, 0, 1, null));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			mAllSettings.add(new SettingItem("tl_interval", R.string.shoot_internal, new int[][] { { 0, R.string.item_05s }, { 1, R.string.item_1s }, { 2, R.string.item_2s }, { 3, R.string.item_5s }, { 4, R.string.item_10s }, { 5, R.string.item_30s }, { 6, R.string.item_60s } }, mCameraStatus.getContinue_shooting(), 1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));

			mAllSettings.add(new SettingItem("", R.string.cam_camera_setting, new int[][] { null }, 0, 0, null));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));

			// The auto-sync row needs registration info whose uid matches the signed-in user.
			if (mIsDirectMode && mSelfRegInfo != null && (!mIsDirectMode || mSelfRegInfo.getUid() == mCloud.getLoginInfo().getUserId())) {
				mAllSettings.add(new SettingItem("auto_sync", R.string.auto_sync, new int[][] { { 0, 0 }, { 1, 1 } }, mCameraStatus.getAuto_sync(), 4, mOnChangeAutoSync));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			}

			mAllSettings.add(new SettingItem("led", R.string.led, new int[][] { { 0, 0 }, { 1, 1 } }, mCameraStatus.getLed_indicator(), 4, onSaveOtherItem));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			// The ap_auto_start row takes its starting position from getWhite_balance(), and
			// indication_lang below takes its position from getNTC().
			mAllSettings.add(new SettingItem("ap_auto_start", R.string.ap_auto_start, new int[][] { { 0, R.string.off }, { 1, R.string.on } }, mCameraStatus.getWhite_balance(), 1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("speaker", R.string.speaker_vol, new int[][] { { 0, R.string.item_off }, { 1, R.string.item_low }, { 2, R.string.item_med }, { 3, R.string.item_high } }, mCameraStatus.getSpeaker(), 1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));

			if (mCameraStatus.getVersionInt() >= 2040) {
				mAllSettings.add(new SettingItem("indication_lang", R.string.indication_lang, new int[][] { { 0, R.string.item_chinese }, { 1, R.string.item_english } }, mCameraStatus.getNTC(), 1, onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			}
		} else {
			// Cloud mode builds similar rows with no listeners, so these rows never start a save
			// themselves.
			mAllSettings.add(new SettingItem("led", R.string.led, new int[][] { { 0, 0 }, { 1, 1 } }, mCameraStatus.getLed_indicator(), 4, null));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			if (mCameraStatus.getVersionInt() >= 3000) {
				mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] { { 0, R.string.item_720P30 }, { 2, R.string.item_720P60}, { 1, R.string.item_1080P30 } }, mCameraStatus.getVideo_res(), 1, null));
			} else {
				mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] { { 0, R.string.item_720P }, { 1, R.string.item_1080P } }, mCameraStatus.getVideo_res(), 1, null));
			}
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			mAllSettings.add(new SettingItem("speaker", R.string.speaker_vol, new int[][] { { 0, R.string.item_off }, { 1, R.string.item_low }, { 2, R.string.item_med }, { 3, R.string.item_high } }, mCameraStatus.getSpeaker(), 1, null));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));

			if (mCameraStatus.getVersionInt() >= 2040) {
				mAllSettings.add(new SettingItem("indication_lang", R.string.indication_lang, new int[][] { { 0, R.string.item_chinese }, { 1, R.string.item_english } }, mCameraStatus.getNTC(), 1, null));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			}
		}

		// The direct-mode tail: a reset Wi-Fi password row when the version int is 3000 or more,
		// then format card.
		if (mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			if (mCameraStatus.getVersionInt() >= 3000) {
				mAllSettings.add(new SettingItem("", R.string.reset_wifi_pwd, "", 2, 2, onClickResetPwd));
			}
		}
		if (mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			mAllSettings.add(new SettingItem("", R.string.format_card, "", 2, 2, onClickFormatCard));
		}

		// Ends the same way as initListItemCommon: an owner spacer in direct mode, then a spacer
		// and the version row with its upgrade badge.
		if (mIsDirectMode) {
			if (mSelfRegInfo != null && mSelfRegInfo.getUid() > 0) {
				if (mSelfRegInfo.getUid() == mCloud.getLoginInfo().getUserId()) {
					mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
					int count = mSelfRegInfo.getWifiList().size();
					String regCount = count + "";
				}
			}
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			SettingItem item = new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2, onCheckVersion);
			item.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mDevinfo));
			mAllSettings.add(item);
		} else {
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			SettingItem item = new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2, onCheckVersion);
			item.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mDevinfo));
			mAllSettings.add(item);
		}
	}

	private void initListItem9972() {
		// In direct mode this adds capture settings, timelapse mode and interval, key sensitivity
		// and the owner-only auto-sync row. Both modes get the LED auto-off switch. Direct mode
		// also adds AP auto start, auto shutdown, password reset and card format.
		mAllSettings = new ArrayList<SettingItem>();

		if (!mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.cam_name, mSettingCam.getCamera_name(), 2, 2, onClickCamName));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
		}

		if (!mIsDirectMode && mCameraStatus.getVersionInt() >= 2040) {
			mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][] { { 0, R.string.item_240P }, { 3, R.string.item_480P }, { 4, R.string.item_720P } }, mCameraStatus.getStream_resolution(), 1, null));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
		}
		if (mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.cam_capture_setting, new int[][] { null }, 0, 0, null));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));

			mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] { { 2, R.string.item_720P25},{ 3, R.string.item_720P30 },{ 4, R.string.item_720P50 }, { 5, R.string.item_720P60 }, { 0, R.string.item_1080P25 }, { 1, R.string.item_1080P30 } }, mCameraStatus.getVideo_res(), 1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			mAllSettings.add(new SettingItem("pres", R.string.photo_res, new int[][] { { 2, R.string.item_5MP }, { 1, R.string.item_8MP }, { 0, R.string.item_12MP } }, mCameraStatus.getPhoto_res(), 1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			mAllSettings.add(new SettingItem("timelapse_mode", R.string.mode_shoot_internal, new int[][] { { 0, R.string.mode_shoot_internal_photo }, { 1, R.string.mode_shoot_internal_video }, }, mCameraStatus.getTimelapse_mode(), 1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));	
			// The interval options start with the pair for 2s, and this row saves through
			// onSelectTlIntervalLs.
			mAllSettings.add(new SettingItem("tl_interval", R.string.shoot_internal, new int[][] { { 1, R.string.item_2s }, { 2, R.string.item_3s }, { 3, R.string.item_5s }, { 4, R.string.item_10s }, { 5, R.string.item_30s }, { 6, R.string.item_1min }, { 7, R.string.item_5min }, { 8, R.string.item_10min },{ 9, R.string.item_60min } }, mCameraStatus.getContinue_shooting(), 1, onSelectTlIntervalLs));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			if (mIsDirectMode) {
				mAllSettings.add(new SettingItem("", R.string.cam_camera_setting, new int[][] { null }, 0, 0, null));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
				// Key sensitivity takes its starting position from getContrast().
				mAllSettings.add(new SettingItem("key_sensitivity", R.string.key_sensitivity, new int[][] { { 0, R.string.item_low }, { 1, R.string.item_med }, { 2, R.string.item_high } }, mCameraStatus.getContrast(), 1, onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			}else{
				mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] { { 2, R.string.item_720P25},{ 3, R.string.item_720P30 },{ 4, R.string.item_720P50 }, { 5, R.string.item_720P60 }, { 1, R.string.item_1080P25 }, { 0, R.string.item_1080P30 } }, mCameraStatus.getVideo_res(), 1, null));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
				mAllSettings.add(new SettingItem("tl_interval", R.string.shoot_internal, new int[][] { { 0, R.string.item_05s }, { 1, R.string.item_1s }, { 2, R.string.item_2s }, { 3, R.string.item_5s }, { 4, R.string.item_10s }, { 5, R.string.item_30s }, { 6, R.string.item_60s } }, mCameraStatus.getContinue_shooting(), 1, null));
				mAllSettings.add(new SettingItem("led", R.string.led, new int[][] { { 0, 0 }, { 1, 1 } }, mCameraStatus.getLed_indicator(), 4, null));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			}
			
			
			// In direct mode the auto-sync row is shown only to the owner; without registration
			// info it is not shown.
			if (!mIsDirectMode || (mSelfRegInfo != null && mSelfRegInfo.getUid() == mCloud.getLoginInfo().getUserId())) {
				mAllSettings.add(new SettingItem("auto_sync", R.string.auto_sync, new int[][] { { 0, 0 }, { 1, 1 } }, mCameraStatus.getAuto_sync(), 4, mOnChangeAutoSync));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			}
		}

		// Added in both modes, and it saves at once. In cloud mode that save goes through
		// mMWController.
		mAllSettings.add(new SettingItem("led", R.string.led_auto_off, new int[][] { { 0, 0 }, { 1, 1 } }, mCameraStatus.getLed_indicator(), 4, onSaveOtherItem));
		if (mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			mAllSettings.add(new SettingItem("ap_auto_start", R.string.ap_auto_start, new int[][] { { 0, R.string.off }, { 1, R.string.on } }, mCameraStatus.getWhite_balance(), 1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			mAllSettings.add(new SettingItem("off", R.string.camera_off, new int[][] { { 0, R.string.item_never }, { 1, R.string.item_2min }, { 2, R.string.item_5min } }, mCameraStatus.getAuto_shutdown_threshold(), 1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			
			if (mCameraStatus.getVersionInt() >= 3000) {
				mAllSettings.add(new SettingItem("", R.string.reset_wifi_pwd, "", 2, 2, onClickResetPwd));
			}
			
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			mAllSettings.add(new SettingItem("", R.string.format_card, "", 2, 2, onClickFormatCard));
		}

		if (mIsDirectMode) {
			if (mSelfRegInfo != null && mSelfRegInfo.getUid() > 0) {
				if (mSelfRegInfo.getUid() == mCloud.getLoginInfo().getUserId()) {
					mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
					int count = mSelfRegInfo.getWifiList().size();
					String regCount = count + "";
				}
			}
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			SettingItem item = new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2, onCheckVersion);
			item.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mDevinfo));
			mAllSettings.add(item);

			// A direct camera registered to another user gets a not-owner hint row after the
			// version row.
			if (mSelfRegInfo != null && mSelfRegInfo.getUid() > 0 && mSelfRegInfo.getUid() != mCloud.getLoginInfo().getUserId()) {
				mAllSettings.add(new SettingItem("", R.string.not_owner_cam_hint, new int[][] { null }, 0, 0, null));
			}
		} else {
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			SettingItem item = new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2, onCheckVersion);
			item.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mDevinfo));
			mAllSettings.add(item);
		}
	}
	
	/**
	 * Builds the same rows, in the same order and with the same option tables, as
	 * initListItem9972.
	 */
	private void initListItem4K() {
		mAllSettings = new ArrayList<SettingItem>();
		
		if (!mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.cam_name, mSettingCam.getCamera_name(), 2, 2, onClickCamName));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
		}
		
		if (!mIsDirectMode && mCameraStatus.getVersionInt() >= 2040) {
			mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][] { { 0, R.string.item_240P }, { 3, R.string.item_480P }, { 4, R.string.item_720P } }, mCameraStatus.getStream_resolution(), 1, null));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
		}
		if (mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.cam_capture_setting, new int[][] { null }, 0, 0, null));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			
			mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] { { 2, R.string.item_720P25},{ 3, R.string.item_720P30 },{ 4, R.string.item_720P50 }, { 5, R.string.item_720P60 }, { 0, R.string.item_1080P25 }, { 1, R.string.item_1080P30 } }, mCameraStatus.getVideo_res(), 1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			mAllSettings.add(new SettingItem("pres", R.string.photo_res, new int[][] { { 2, R.string.item_5MP }, { 1, R.string.item_8MP }, { 0, R.string.item_12MP } }, mCameraStatus.getPhoto_res(), 1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			mAllSettings.add(new SettingItem("timelapse_mode", R.string.mode_shoot_internal, new int[][] { { 0, R.string.mode_shoot_internal_photo }, { 1, R.string.mode_shoot_internal_video }, }, mCameraStatus.getTimelapse_mode(), 1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));	
			mAllSettings.add(new SettingItem("tl_interval", R.string.shoot_internal, new int[][] { { 1, R.string.item_2s }, { 2, R.string.item_3s }, { 3, R.string.item_5s }, { 4, R.string.item_10s }, { 5, R.string.item_30s }, { 6, R.string.item_1min }, { 7, R.string.item_5min }, { 8, R.string.item_10min },{ 9, R.string.item_60min } }, mCameraStatus.getContinue_shooting(), 1, onSelectTlIntervalLs));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			if (mIsDirectMode) {
				mAllSettings.add(new SettingItem("", R.string.cam_camera_setting, new int[][] { null }, 0, 0, null));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
				mAllSettings.add(new SettingItem("key_sensitivity", R.string.key_sensitivity, new int[][] { { 0, R.string.item_low }, { 1, R.string.item_med }, { 2, R.string.item_high } }, mCameraStatus.getContrast(), 1, onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			}else{
				mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] { { 2, R.string.item_720P25},{ 3, R.string.item_720P30 },{ 4, R.string.item_720P50 }, { 5, R.string.item_720P60 }, { 1, R.string.item_1080P25 }, { 0, R.string.item_1080P30 } }, mCameraStatus.getVideo_res(), 1, null));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
				mAllSettings.add(new SettingItem("tl_interval", R.string.shoot_internal, new int[][] { { 0, R.string.item_05s }, { 1, R.string.item_1s }, { 2, R.string.item_2s }, { 3, R.string.item_5s }, { 4, R.string.item_10s }, { 5, R.string.item_30s }, { 6, R.string.item_60s } }, mCameraStatus.getContinue_shooting(), 1, null));
				mAllSettings.add(new SettingItem("led", R.string.led, new int[][] { { 0, 0 }, { 1, 1 } }, mCameraStatus.getLed_indicator(), 4, null));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			}
			
			if (!mIsDirectMode || (mSelfRegInfo != null && mSelfRegInfo.getUid() == mCloud.getLoginInfo().getUserId())) {
				mAllSettings.add(new SettingItem("auto_sync", R.string.auto_sync, new int[][] { { 0, 0 }, { 1, 1 } }, mCameraStatus.getAuto_sync(), 4, mOnChangeAutoSync));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			}
		}
		
		mAllSettings.add(new SettingItem("led", R.string.led_auto_off, new int[][] { { 0, 0 }, { 1, 1 } }, mCameraStatus.getLed_indicator(), 4, onSaveOtherItem));
		if (mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			mAllSettings.add(new SettingItem("ap_auto_start", R.string.ap_auto_start, new int[][] { { 0, R.string.off }, { 1, R.string.on } }, mCameraStatus.getWhite_balance(), 1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			mAllSettings.add(new SettingItem("off", R.string.camera_off, new int[][] { { 0, R.string.item_never }, { 1, R.string.item_2min }, { 2, R.string.item_5min } }, mCameraStatus.getAuto_shutdown_threshold(), 1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			
			if (mCameraStatus.getVersionInt() >= 3000) {
				mAllSettings.add(new SettingItem("", R.string.reset_wifi_pwd, "", 2, 2, onClickResetPwd));
			}
			
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			mAllSettings.add(new SettingItem("", R.string.format_card, "", 2, 2, onClickFormatCard));
		}
		
		if (mIsDirectMode) {
			if (mSelfRegInfo != null && mSelfRegInfo.getUid() > 0) {
				if (mSelfRegInfo.getUid() == mCloud.getLoginInfo().getUserId()) {
					mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
					int count = mSelfRegInfo.getWifiList().size();
					String regCount = count + "";
				}
			}
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			SettingItem item = new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2, onCheckVersion);
			item.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mDevinfo));
			mAllSettings.add(item);
			
			if (mSelfRegInfo != null && mSelfRegInfo.getUid() > 0 && mSelfRegInfo.getUid() != mCloud.getLoginInfo().getUserId()) {
				mAllSettings.add(new SettingItem("", R.string.not_owner_cam_hint, new int[][] { null }, 0, 0, null));
			}
		} else {
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] { null }, 0, 5, null));
			SettingItem item = new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2, onCheckVersion);
			item.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mDevinfo));
			mAllSettings.add(item);
		}
	}

	/**
	 * A full list divided into sections with header rows. Every editable row here has no listener.
	 * StreamPlayType reads the phone preferences, not the camera status. Direct mode adds a camera
	 * SSID row taken from mCameraStatus.getmWifiInfo(). The list ends with the version row and a
	 * restore-defaults row.
	 */
	private void initListItem9930() {
		mAllSettings = new ArrayList<SettingItem>();
		mAllSettings.add(new SettingItem("", R.string.streaming_setup, new int[][] { null }, 0, 0, null));
		mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][] { { 0, R.string.item_240P }, { 3, R.string.item_480P }, { 4, R.string.item_720P } }, mCameraStatus.getStream_resolution(), 1, null));
		mAllSettings.add(new SettingItem("sbr", R.string.stream_bitrate, new int[][]{ {1,R.string.item_03M}, {0,R.string.item_04M}, {3,R.string.item_06M}, {4,R.string.item_08M}, {5,R.string.item_1M}, {6,R.string.item_2M}, {7,R.string.item_3M}, {8,R.string.item_5M} }, mCameraStatus.getStream_bitrate(), 1, null));
		mAllSettings.add(new SettingItem("StreamPlayType", R.string.stream_playtype, new int[][] { { 0, R.string.smooth }, { 1, R.string.real_time } }, getStreamPlayType(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.video_setup, new int[][] { null }, 0, 0, null));
		mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] { { 2, R.string.item_480P }, { 1, R.string.item_720P }, { 0, R.string.item_1080P } }, mCameraStatus.getVideo_res(), 1, null));
		mAllSettings.add(new SettingItem("vbr", R.string.video_bitrate, new int[][] { { 2, R.string.item_low }, { 1, R.string.item_med }, { 0, R.string.item_high } }, mCameraStatus.getVideoBitrate(), 1, null));
		mAllSettings.add(new SettingItem("vflk", R.string.anti_flicker, new int[][] { { 0, R.string.item_auto }, { 1, R.string.item_50HZ }, { 2, R.string.item_60HZ } }, mCameraStatus.getFlicker(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.photo_setup, new int[][] { null }, 0, 0, null));
		mAllSettings.add(new SettingItem("pres", R.string.photo_res, new int[][] { { 2, R.string.item_3MP }, { 1, R.string.item_5MP }, { 0, R.string.item_12MP } }, mCameraStatus.getPhoto_res(), 1, null));
		mAllSettings.add(new SettingItem("ae", R.string.mater, new int[][] { { 0, R.string.item_center }, { 1, R.string.item_average }, { 2, R.string.item_spot } }, mCameraStatus.getMeter_mode(), 1, null));
		mAllSettings.add(new SettingItem("cntrst", R.string.contrast, new int[][] { { 0, R.string.item_soft }, { 1, R.string.item_standard }, { 2, R.string.item_hard } }, mCameraStatus.getContrast(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.gen_setup, new int[][] { null }, 0, 0, null));
		mAllSettings.add(new SettingItem("mic", R.string.mic_sens, new int[][] { { 0, R.string.item_off }, { 1, R.string.item_low }, { 2, R.string.item_med }, { 3, R.string.item_high } }, mCameraStatus.getMic_sensitivity(), 1, null));
		mAllSettings.add(new SettingItem("vfov", R.string.fov, new int[][] { { 1, R.string.item_90 }, { 0, R.string.item_135 } }, mCameraStatus.getVideo_fov(), 1, null));
		mAllSettings.add(new SettingItem("wb", R.string.white_balance, new int[][] { { 0, R.string.item_auto }, { 1, R.string.item_underwater } }, mCameraStatus.getWhite_balance(), 1, null));
		mAllSettings.add(new SettingItem("off", R.string.camera_off, new int[][] { { 0, R.string.item_never }, { 1, R.string.item_3min }, { 2, R.string.item_5min }, { 3, R.string.item_10min }, { 4, R.string.item_20min } }, mCameraStatus.getAuto_shutdown_threshold(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.data_time, mCameraStatus.getTime(), 2, null));
		mAllSettings.add(new SettingItem("vrotate", R.string.rota_lens, new int[][] { { 0, R.string.item_0 }, { 1, R.string.item_180 } }, mCameraStatus.getVideo_rotation(), 1, null));
		mAllSettings.add(new SettingItem("led", R.string.led, new int[][] { { 0, R.string.item_off }, { 1, R.string.item_on } }, mCameraStatus.getLed_indicator(), 1, null));
		mAllSettings.add(new SettingItem("beep", R.string.beep, new int[][] { { 0, R.string.item_off }, { 1, R.string.item_on } }, mCameraStatus.getBeep_indicator(), 1, null));
		mAllSettings.add(new SettingItem("dirstream", R.string.direct_stream, new int[][] { { 0, R.string.item_off }, { 1, R.string.item_on } }, mCameraStatus.getDirect_streaming(), 1, null));
		mAllSettings.add(new SettingItem("dircloud", R.string.direct_cloud, new int[][] { { 0, R.string.item_off }, { 1, R.string.item_on } }, mCameraStatus.getDirect_cloud(), 1, null));

		if (mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.modify_camera_ssid, mCameraStatus.getmWifiInfo().getWifi_ssid(), 2, null));
		}

		SettingItem item = new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2, onCheckVersion);
		item.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mDevinfo));
		mAllSettings.add(item);
		mAllSettings.add(new SettingItem("", R.string.res_def_set, null, 3, null));
	}

	/**
	 * A sectioned list like initListItem9930, with a stream frame-rate row and a video frame-rate
	 * row whose options depend on resolution. Direct mode adds the two cardv rows and the SSID
	 * row.
	 */
	private void initListItem9960() {
		mAllSettings = new ArrayList<SettingItem>();
		mAllSettings.add(new SettingItem("", R.string.streaming_setup, new int[][] { null }, 0, 0, null));
		mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][] { { 0, R.string.item_240P }, { 3, R.string.item_480P }, { 4, R.string.item_720P } }, mCameraStatus.getStream_resolution(), 1, null));
		mAllSettings.add(new SettingItem("sbr", R.string.stream_bitrate, new int[][] { { 1, R.string.item_03M }, { 0, R.string.item_04M }, { 3, R.string.item_06M }, { 4, R.string.item_08M }, { 5, R.string.item_1M }, { 6, R.string.item_2M }, { 7, R.string.item_3M }, { 8, R.string.item_5M } }, mCameraStatus.getStream_bitrate(), 1, null));
		mAllSettings.add(new SettingItem("sfr", R.string.stream_framerate, new int[][] { { 5, R.string.item_3 }, { 4, R.string.item_5 }, { 3, R.string.item_6 }, { 2, R.string.item_10 }, { 1, R.string.item_15 }, { 0, R.string.item_30 } }, mCameraStatus.getStream_framerate(), 1, null));
		mAllSettings.add(new SettingItem("StreamPlayType", R.string.stream_playtype, new int[][] { { 0, R.string.smooth }, { 1, R.string.real_time } }, getStreamPlayType(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.video_setup, new int[][] { null }, 0, 0, null));
		mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] { { 3, R.string.item_480P }, { 2, R.string.item_720P }, { 1, R.string.item_960P }, { 0, R.string.item_1080P } }, mCameraStatus.getVideo_res(), 1, changeVideoFramItem));
		mAllSettings.add(new SettingItem("vbr", R.string.video_bitrate, new int[][] { { 2, R.string.item_low }, { 1, R.string.item_med }, { 0, R.string.item_high } }, mCameraStatus.getVideoBitrate(), 1, null));
		mAllSettings.add(new SettingItem("vfr", R.string.video_framerate, new int[][] { { 1, R.string.item_25 }, { 0, R.string.item_30 }, { 4, R.string.item_50 }, { 2, R.string.item_60 }, { 5, R.string.item_100 }, { 6, R.string.item_120 } }, mCameraStatus.getVideo_framerate(), 1, null));
		// Must run straight after the vfr row is added, because it edits the last element. It
		// passes the camera's current video resolution value as the position.
		initVideoFram(mCameraStatus.getVideo_res(), mAllSettings.get(mAllSettings.size() - 1));
		if (mIsDirectMode) {
			mAllSettings.add(new SettingItem("cardv", R.string.cycle_shoot, new int[][] { { 0, R.string.off }, { 1, R.string.on } }, mCameraStatus.getCardv_enable(), 1, null));
			mAllSettings.add(new SettingItem("cardv_interval", R.string.cardv_interval, new int[][] { { 1, R.string.item_1min }, { 2, R.string.item_3min }, { 0, R.string.item_5min }, { 3, R.string.item_10min }, { 4, R.string.item_15min } }, mCameraStatus.getCardv_interval(), 1, null));
		}
		mAllSettings.add(new SettingItem("vflk", R.string.anti_flicker, new int[][] { { 0, R.string.item_auto }, { 1, R.string.item_50HZ }, { 2, R.string.item_60HZ } }, mCameraStatus.getFlicker(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.photo_setup, new int[][] { null }, 0, 0, null));
		mAllSettings.add(new SettingItem("pres", R.string.photo_res, new int[][] { { 2, R.string.item_5MP }, { 1, R.string.item_8MP }, { 0, R.string.item_12MP } }, mCameraStatus.getPhoto_res(), 1, null));
		mAllSettings.add(new SettingItem("ae", R.string.mater, new int[][] { { 0, R.string.item_center }, { 1, R.string.item_average }, { 2, R.string.item_spot } }, mCameraStatus.getMeter_mode(), 1, null));
		mAllSettings.add(new SettingItem("cntrst", R.string.contrast, new int[][] { { 0, R.string.item_soft }, { 1, R.string.item_standard }, { 2, R.string.item_hard } }, mCameraStatus.getContrast(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.gen_setup, new int[][] { null }, 0, 0, null));
		mAllSettings.add(new SettingItem("mic", R.string.mic_sens, new int[][] { { 0, R.string.item_off }, { 1, R.string.item_low }, { 2, R.string.item_med }, { 3, R.string.item_high } }, mCameraStatus.getMic_sensitivity(), 1, null));
		mAllSettings.add(new SettingItem("vfov", R.string.fov, new int[][] { { 2, R.string.item_90 }, { 1, R.string.item_127 }, { 0, R.string.item_160 } }, mCameraStatus.getVideo_fov(), 1, null));
		mAllSettings.add(new SettingItem("scene", R.string.scene_mode, new int[][] { { 0, R.string.item_normal }, { 1, R.string.item_vivid }, { 2, R.string.item_lowlight } }, mCameraStatus.getScene_mode(), 1, null));
		mAllSettings.add(new SettingItem("exposure", R.string.exposure, new int[][] { { 4, R.string.item_ng2 }, { 3, R.string.item_ng1 }, { 0, R.string.item_0 }, { 1, R.string.item_pl1 }, { 2, R.string.item_pl2 } }, mCameraStatus.getExposure(), 1, null));
		mAllSettings.add(new SettingItem("off", R.string.camera_off, new int[][] { { 0, R.string.item_never }, { 1, R.string.item_3min }, { 2, R.string.item_5min }, { 3, R.string.item_10min }, { 4, R.string.item_20min } }, mCameraStatus.getAuto_shutdown_threshold(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.data_time, mCameraStatus.getTime(), 2, null));
		mAllSettings.add(new SettingItem("led", R.string.led, new int[][] { { 0, R.string.item_off }, { 1, R.string.item_on } }, mCameraStatus.getLed_indicator(), 1, null));
		mAllSettings.add(new SettingItem("speaker", R.string.speaker_vol, new int[][] { { 3, R.string.item_off }, { 2, R.string.item_low }, { 0, R.string.item_med }, { 1, R.string.item_high } }, mCameraStatus.getSpeaker(), 1, null));
		mAllSettings.add(new SettingItem("stamp", R.string.time_stamp, new int[][] { { 0, R.string.item_off }, { 1, R.string.item_on } }, mCameraStatus.getTime_stamp(), 1, null));

		if (mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.modify_camera_ssid, mCameraStatus.getmWifiInfo().getWifi_ssid(), 2, null));
		}

		SettingItem item = new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2, onCheckVersion);
		item.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mDevinfo));
		mAllSettings.add(item);
		mAllSettings.add(new SettingItem("", R.string.res_def_set, null, 3, null));
	}

	/**
	 * A shorter sectioned list with two video resolutions and no frame-rate row. Every editable
	 * row has no listener.
	 */
	private void initListItem9961() {
		mAllSettings = new ArrayList<SettingItem>();
		mAllSettings.add(new SettingItem("", R.string.streaming_setup, new int[][] { null }, 0, 0, null));
		mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][] { { 0, R.string.item_240P }, { 3, R.string.item_480P }, { 4, R.string.item_720P } }, mCameraStatus.getStream_resolution(), 1, null));
		mAllSettings.add(new SettingItem("sbr", R.string.stream_bitrate, new int[][] { { 1, R.string.item_03M }, { 0, R.string.item_04M }, { 3, R.string.item_06M }, { 4, R.string.item_08M }, { 5, R.string.item_1M }, { 6, R.string.item_2M }, { 7, R.string.item_3M }, { 8, R.string.item_5M } }, mCameraStatus.getStream_bitrate(), 1, null));
		mAllSettings.add(new SettingItem("StreamPlayType", R.string.stream_playtype, new int[][] { { 0, R.string.smooth }, { 1, R.string.real_time } }, getStreamPlayType(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.video_setup, new int[][] { null }, 0, 0, null));
		mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] { { 2, R.string.item_480P }, { 1, R.string.item_720P } }, mCameraStatus.getVideo_res(), 1, null));
		mAllSettings.add(new SettingItem("vflk", R.string.anti_flicker, new int[][] { { 0, R.string.item_auto }, { 1, R.string.item_50HZ }, { 2, R.string.item_60HZ } }, mCameraStatus.getFlicker(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.photo_setup, new int[][] { null }, 0, 0, null));
		mAllSettings.add(new SettingItem("ae", R.string.mater, new int[][] { { 0, R.string.item_center }, { 1, R.string.item_average }, { 2, R.string.item_spot } }, mCameraStatus.getMeter_mode(), 1, null));
		mAllSettings.add(new SettingItem("cntrst", R.string.contrast, new int[][] { { 0, R.string.item_soft }, { 1, R.string.item_standard }, { 2, R.string.item_hard } }, mCameraStatus.getContrast(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.gen_setup, new int[][] { null }, 0, 0, null));
		mAllSettings.add(new SettingItem("mic", R.string.mic_sens, new int[][] { { 0, R.string.item_off }, { 1, R.string.item_low }, { 2, R.string.item_med }, { 3, R.string.item_high } }, mCameraStatus.getMic_sensitivity(), 1, null));
		mAllSettings.add(new SettingItem("vfov", R.string.fov, new int[][] { { 3, R.string.item_105 }, { 4, R.string.item_65 } }, mCameraStatus.getVideo_fov(), 1, null));
		mAllSettings.add(new SettingItem("off", R.string.camera_off, new int[][] { { 0, R.string.item_never }, { 1, R.string.item_3min }, { 2, R.string.item_5min }, { 3, R.string.item_10min }, { 4, R.string.item_20min } }, mCameraStatus.getAuto_shutdown_threshold(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.data_time, mCameraStatus.getTime(), 2, null));
		mAllSettings.add(new SettingItem("vrotate", R.string.rota_lens, new int[][] { { 0, R.string.item_0 }, { 1, R.string.item_180 } }, mCameraStatus.getVideo_rotation(), 1, null));
		mAllSettings.add(new SettingItem("led", R.string.led, new int[][] { { 0, R.string.item_off }, { 1, R.string.item_on } }, mCameraStatus.getLed_indicator(), 1, null));
		mAllSettings.add(new SettingItem("beep", R.string.beep, new int[][] { { 0, R.string.item_off }, { 1, R.string.item_on } }, mCameraStatus.getBeep_indicator(), 1, null));
		mAllSettings.add(new SettingItem("stamp", R.string.time_stamp, new int[][] { { 0, R.string.item_off }, { 1, R.string.item_on } }, mCameraStatus.getTime_stamp(), 1, null));

		if (mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.modify_camera_ssid, mCameraStatus.getmWifiInfo().getWifi_ssid(), 2, null));
		}

		SettingItem item = new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2, onCheckVersion);
		item.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mDevinfo));
		mAllSettings.add(item);
		mAllSettings.add(new SettingItem("", R.string.res_def_set, null, 3, null));
	}
	
	/**
	 * Shaped like initListItem9960 but with its own option tables. It is the only builder here
	 * whose restore row is wired to restoreDefault.
	 */
	private void initListItem9963() {
		mAllSettings = new ArrayList<SettingItem>();
		mAllSettings.add(new SettingItem("", R.string.streaming_setup, new int[][] { null }, 0, 0, null));
		mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][] { { 0, R.string.item_240P }, { 3, R.string.item_480P }, { 4, R.string.item_720P } }, mCameraStatus.getStream_resolution(), 1, null));
		mAllSettings.add(new SettingItem("sbr", R.string.stream_bitrate, new int[][] { { 1, R.string.item_03M }, { 0, R.string.item_04M }, { 3, R.string.item_06M }, { 4, R.string.item_08M }, { 5, R.string.item_1M }, { 6, R.string.item_2M }, { 7, R.string.item_3M }, { 8, R.string.item_5M } }, mCameraStatus.getStream_bitrate(), 1, null));
		mAllSettings.add(new SettingItem("StreamPlayType", R.string.stream_playtype, new int[][] { { 0, R.string.smooth }, { 1, R.string.real_time } }, getStreamPlayType(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.video_setup, new int[][] { null }, 0, 0, null));
		mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] { { 3, R.string.item_480P }, { 2, R.string.item_720P }, { 1, R.string.item_960P }, { 0, R.string.item_1080P } }, mCameraStatus.getVideo_res(), 1, changeVideoFramItem));
		mAllSettings.add(new SettingItem("vbr", R.string.video_bitrate, new int[][] { { 2, R.string.item_low }, { 1, R.string.item_med }, { 0, R.string.item_high } }, mCameraStatus.getVideoBitrate(), 1, null));
		mAllSettings.add(new SettingItem("vfr", R.string.video_framerate, new int[][] { { 2, R.string.item_25 }, { 0, R.string.item_30 }, { 3, R.string.item_50 }, { 1, R.string.item_60} }, mCameraStatus.getVideo_framerate(), 1, null));
		// Runs straight after the vfr row is added, for the same reason as in initListItem9960.
		initVideoFram(mCameraStatus.getVideo_res(), mAllSettings.get(mAllSettings.size() - 1));
		if (mIsDirectMode) {
			mAllSettings.add(new SettingItem("cardv", R.string.cycle_shoot, new int[][] { { 0, R.string.off }, { 1, R.string.on } }, mCameraStatus.getCardv_enable(), 1, null));
			mAllSettings.add(new SettingItem("cardv_interval", R.string.cardv_interval, new int[][] { { 1, R.string.item_1min }, { 2, R.string.item_3min }, { 0, R.string.item_5min }, { 3, R.string.item_10min }, { 4, R.string.item_15min } }, mCameraStatus.getCardv_interval(), 1, null));
		}
		mAllSettings.add(new SettingItem("vflk", R.string.anti_flicker, new int[][] { { 0, R.string.item_auto }, { 1, R.string.item_50HZ }, { 2, R.string.item_60HZ } }, mCameraStatus.getFlicker(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.photo_setup, new int[][] { null }, 0, 0, null));
		mAllSettings.add(new SettingItem("pres", R.string.photo_res, new int[][] { { 2, R.string.item_3MP }, { 1, R.string.item_5MP }, { 0, R.string.item_12MP } }, mCameraStatus.getPhoto_res(), 1, null));
		mAllSettings.add(new SettingItem("ae", R.string.mater, new int[][] { { 0, R.string.item_center }, { 1, R.string.item_average }, { 2, R.string.item_spot } }, mCameraStatus.getMeter_mode(), 1, null));
		mAllSettings.add(new SettingItem("cntrst", R.string.contrast, new int[][] { { 0, R.string.item_soft }, { 1, R.string.item_standard }, { 2, R.string.item_hard } }, mCameraStatus.getContrast(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.gen_setup, new int[][] { null }, 0, 0, null));
		mAllSettings.add(new SettingItem("mic", R.string.mic_sens, new int[][] { { 3, R.string.item_off }, { 2, R.string.item_low }, { 0, R.string.item_med }, { 1, R.string.item_high } }, mCameraStatus.getMic_sensitivity(), 1, null));
		mAllSettings.add(new SettingItem("vfov", R.string.fov, new int[][] { { 1, R.string.item_90 }, { 0, R.string.item_135 } }, mCameraStatus.getVideo_fov(), 1, null));
		mAllSettings.add(new SettingItem("off", R.string.camera_off, new int[][] { { 0, R.string.item_never }, { 1, R.string.item_2min }, { 2, R.string.item_5min },{ 3, R.string.item_10min }, {4, R.string.item_20min }, {5, R.string.item_30min } }, mCameraStatus.getAuto_shutdown_threshold(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.data_time, mCameraStatus.getTime(), 2, null));
		mAllSettings.add(new SettingItem("led", R.string.led, new int[][] { { 0, R.string.item_off }, { 1, R.string.item_on } }, mCameraStatus.getLed_indicator(), 1, null));
		mAllSettings.add(new SettingItem("speaker", R.string.speaker_vol, new int[][] { { 3, R.string.item_off }, { 2, R.string.item_low }, { 0, R.string.item_med }, { 1, R.string.item_high } }, mCameraStatus.getSpeaker(), 1, null));
		mAllSettings.add(new SettingItem("stamp", R.string.time_stamp, new int[][] { { 0, R.string.item_off }, { 1, R.string.item_on } }, mCameraStatus.getTime_stamp(), 1, null));

		if (mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.modify_camera_ssid, mCameraStatus.getmWifiInfo().getWifi_ssid(), 2, null));
		}

		SettingItem item = new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2, onCheckVersion);
		item.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mDevinfo));
		mAllSettings.add(item);
		mAllSettings.add(new SettingItem("", R.string.res_def_set, null, 3, restoreDefault));

	}

	SettingCallBackListener restoreDefault = new SettingCallBackListener() {
		@Override
		public void onSetSomething(SettingItem item) {
			// Pressing Enter shows the loading UI, if a listener is set, and sends the restore
			// through the current mode's controller; mwReciever.onRestoreCameraDefaultSetting
			// hides the loading UI again. Cancel only dismisses the dialog.
			new AlertDialog.Builder(mContext).setTitle(R.string.info).setMessage(mContext.getString(R.string.confirm_rest)).setPositiveButton(mContext.getString(R.string.enter), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mOnChangeSettingListener != null) {
						mOnChangeSettingListener.showLoadingUi();
					}
					if (mIsDirectMode) {
						mBoss.restoreDefaultSetting();
					} else {
						mMWController.restoreCameraDefaultSetting();
					}
					dialog.dismiss();
				}
			}).setNegativeButton(mContext.getString(R.string.cancel), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		}
	};

	private void alertMessage(int message) {
		// A one-button message dialog, used when the camera rejects an SSID or password change.
		new AlertDialog.Builder(mContext).setMessage(message).setNegativeButton(R.string.ok, null).show();
	}

	/**
	 * Collects the changed items of the setting list and posts them to the camera
	 */
	private void processSettingData() {

		// The loading UI is shown first. onSetCamSettingsCommonDeal hides it, either directly when
		// nothing needs sending or after the camera replies.
		if (mOnChangeSettingListener != null) {
			mOnChangeSettingListener.showLoadingUi();
		}

		ArrayList<String> selectItemKeys = new ArrayList<String>();
		ArrayList<String> selectItemValues = new ArrayList<String>();
		// Only rows whose cur_position differs from pre_position count. Three jsonNames are
		// phone-side preferences: they are written to "user_info" and never sent. Every other
		// changed row sends its jsonName with the value string of its selected option. For
		// example, an LED row moved from position 0 to 1 sends "led" with seletion[1].value.
		for (int i = 0; i < mAllSettings.size(); i++) {
			if (mAllSettings.get(i).pre_position != mAllSettings.get(i).cur_position) {
				if (mAllSettings.get(i).jsonName.equals("StreamPlayType")) {
					setStreamPlayType(mAllSettings.get(i).cur_position);
					continue;
				} else if (mAllSettings.get(i).jsonName.equals("video_mode_")) {
					setVidwoDown(mAllSettings.get(i).cur_position);
					continue;
				} else if (mAllSettings.get(i).jsonName.equals("photo_mode_")) {
					setPhotoDown(mAllSettings.get(i).cur_position);
					continue;
				}

				selectItemKeys.add(mAllSettings.get(i).jsonName);
				selectItemValues.add(mAllSettings.get(i).seletion[mAllSettings.get(i).cur_position].value);
			}
		}
		// If only phone-side rows changed, the save succeeds at once through
		// onSetCamSettingsCommonDeal(1), which commits the positions and hides the loading UI.
		if (selectItemKeys.size() > 0) {
			_saveCamSettings(selectItemKeys, selectItemValues);
		} else {
			onSetCamSettingsCommonDeal(1);
		}
	}
	
	private void onSetCamSettingsCommonDeal(int result) {
		// On failure the loading UI is hidden, onDataChange is raised and a fail dialog is shown.
		// pre_position is left unchanged, so the changed rows stay pending and are sent again with
		// the next save.
		if (result != 1) {
			if (mOnChangeSettingListener != null) {
				mOnChangeSettingListener.hideLoadingUi();
				mOnChangeSettingListener.onDataChange();
			}
			AlertDialogHelper.showWelvirixFailDialog(mContext, R.string.save_fail);
			return;
		}

		if (mOnChangeSettingListener != null) {
			mOnChangeSettingListener.hideLoadingUi();
		}
		// On success, the rows mirrored into mCameraStatus (vres, pres, tl_interval) have their
		// selected value parsed to an int and stored. A parse failure shows a toast for that row
		// but does not stop the loop.
		for (SettingItem settingItem : mAllSettings) {
			try {
				if (settingItem.jsonName.equals("vres")) {
					mCameraStatus.setVideo_res(Integer.parseInt(settingItem.seletion[settingItem.cur_position].value));
				} else if (settingItem.jsonName.equals("pres")) {
					mCameraStatus.setPhoto_res(Integer.parseInt(settingItem.seletion[settingItem.cur_position].value));
				} else if (settingItem.jsonName.equals("tl_interval")) {
					mCameraStatus.setContinue_shooting(Integer.parseInt(settingItem.seletion[settingItem.cur_position].value));
				}
			} catch (Exception e) {
				Toast.makeText(mContext, "Integer Format Error", Toast.LENGTH_SHORT).show();
			}
			// Every row then gets pre_position = cur_position, so none of them is pending for the
			// next processSettingData.
			settingItem.pre_position = settingItem.cur_position;
		}
		notifyDataSetChanged();
		// onSaveData is raised only on success, after the positions have been committed and the
		// list redrawn.
		if (mOnChangeSettingListener != null) {
			mOnChangeSettingListener.onSaveData();
		}
	}

	public void onResume() {
		// Only redraws the rows; it does not fetch status again.
		notifyDataSetChanged();
	}

	private void _saveCamSettings(ArrayList<String> keys, ArrayList<String> selectValues) {
		// Every value must parse as an integer. One bad value stops the whole send with a stack
		// trace, and nothing is sent.
		Integer[] values = new Integer[selectValues.size()];
		try {
			for (int i = 0; i < values.length; i++) {
				values[i] = Integer.valueOf(selectValues.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// keys and selectValues are filled in step by processSettingData, so sizing keysArr by
		// selectValues fits exactly and toArray fills it in place.
		String[] keysArr = new String[selectValues.size()];
		keys.toArray(keysArr);

		// Direct mode sends through mBoss and cloud mode through mMWController. In mwReciever,
		// onSetCameraSetting1 and onSet_Cam_Settings both lead to onSetCamSettingsCommonDeal.
		if (mIsDirectMode) {
			mBoss.setCameraSetting1(keysArr, values);
		}
		else{
			mMWController.setCameraSetting1(keysArr, values);
		}
	}

	/**
	 * Set to true only when the user presses OK in the firmware-upgrade dialog raised by
	 * onStartFwDownload.
	 */
	public boolean isDev_updating() {
		return dev_updating;
	}

	public void setDev_updating(boolean dev_updating) {
		this.dev_updating = dev_updating;
	}

	/**
	 * In this class the video_hd_down and photo_hd_down flags are changed only through these
	 * accessors.
	 */
	public boolean isVideo_hd_down() {
		return video_hd_down;
	}

	public void setVideo_hd_down(boolean video_hd_down) {
		this.video_hd_down = video_hd_down;
	}

	public boolean isPhoto_hd_down() {
		return photo_hd_down;
	}

	public void setPhoto_hd_down(boolean photo_hd_down) {
		this.photo_hd_down = photo_hd_down;
	}

	/**
	 * Returns the live object, not a copy, so a successful save changes the video, photo and
	 * interval fields the caller sees.
	 */
	public CameraStatus getCamerasStatus() {
		return mCameraStatus;
	}

	/**
	 * 设置回调接口
	 */
	public interface OnChangeSettingListener {

		/**
		 * 界面改变时返回数据
		 */
		public void onDataChange();

		/**
		 * 开始显示加载动画
		 */
		public void showLoadingUi();

		/**
		 * 隐藏加载动画
		 */
		public void hideLoadingUi();

		/**
		 * 开始升级
		 */
		public void onUpgrading();

		/**
		 * 保存设置
		 */
		public void onSaveData();

		public void onModifyCamName(String info);

		/**
		 * Raised after the switch-to-AP reply whatever its result.
		 */
		public void onSwitchToDirectMode();

	}

	/**
	 * The type argument is ignored. Every load request fetches the status again, which rebuilds
	 * the whole list.
	 */
	@Override
	protected void absLoadData(int type) {
		getStatus();
	}

	public void getStatus() {
		// Direct mode calls mBoss.getCameraStatusCloud and cloud mode calls
		// mMWController.getCameraStatus. The handlers onGetCameraStatusCloud and onGetCameraStatus
		// in mwReciever both pass the reply to onCommonGetCameraStatus.
		if (mIsDirectMode) {
			mBoss.getCameraStatusCloud();
		} else {
			mMWController.getCameraStatus();
		}
	}
}
