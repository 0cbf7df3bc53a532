/*
 * Builds a camera settings list whose rows depend on the camera model, and sends the user's edits
 * back to the camera. Two modes share the code. The direct constructor reaches the camera through
 * RemoteCam channel events, handled in onChannelEvent, and a BossController; the cloud constructor
 * goes through an MWController whose replies land in mwReciever. Loading runs absLoadData, then
 * getStatus, then a device-info or status request, then a reply that reaches
 * onCommonGetCameraStatus, where initSetting picks a model-specific builder to refill mAllSettings
 * before the list goes to ListBar. Rows carry SettingCallBackListener handlers, most of which call
 * saveSetting to send only rows whose pre_position differs from cur_position;
 * onSetCamSettingsCommonDeal then handles the reply and, on success, copies cur_position into
 * pre_position for every row. The host screen follows progress through OnChangeSettingListener.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.Toast;

import com.brisavio.remotecam.RemoteCam;
import com.brisavio.remotecam.connectivity.IChannelListener;
import com.brisavio.remotecam.model.AllCurrentSettings;
import com.brisavio.remotecam.model.DeviceInfo2;
import com.dalveren.lib.R;
import com.welvirix.activity.CamFirmwareUpgradeActivity;
import com.welvirix.activity.ChannelManageActivity;
import com.welvirix.activity.ComfirmResetWifiHintActivity;
import com.welvirix.activity.PlaybackPostActivity;
import com.welvirix.activity.RegisterCamActivity;
import com.welvirix.activity.SavedWifiListActivity;
import com.welvirix.adapter.SettingItemAdapter.SettingCallBackListener;
import com.welvirix.adapter.SettingItemNewAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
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
 * Acts both as the ListBar that shows SettingItem rows and as the IChannelListener that
 * RemoteCamReceiver calls with direct-mode camera events. The direct constructor registers it as
 * that listener and removeCamLs unregisters it.
 */
public class CamSettingNewListBar extends ListBar<SettingItem> implements IChannelListener {
	private static final int PAGE_SIZE = 30;
	protected SettingItemNewAdapter mAdapter;
	private ArrayList<SettingItem> mAllSettings;
	private static final String TAG = "CamSettingNewListBar";
	private static final String SSID_PREFIX = "Welvirix_";
	/**
	 * Progress dialog shared by the 4K format row and the MSG_FORMAT_SD reply that dismisses it.
	 * Only the direct-mode constructor creates it, so it stays null in cloud mode.
	 */
	WelvirixLoadingDialog laodingLdg;
	Activity mContext;
	private String ssidName;
	private RemoteCam mRemoteCam;
	private CloudCamListItem mSettingCam;
	private CloudController mCloud;
	/**
	 * Set by whichever constructor was used: true for the DeviceInfo2 one, false for the
	 * CloudCamListItem one. Most requests choose RemoteCam/BossController or MWController by this
	 * flag, and the list builders add or drop rows by it.
	 */
	private boolean mIsDirectMode;
	/**
	 * Starts as an empty CameraStatus so builders can read it before any reply.
	 * onGetCameraStatusCloud replaces it; onSetCamSettingsCommonDeal and onSetGenDate update
	 * single fields. In cloud mode its model name is where modelName comes from.
	 */
	private CameraStatus mCameraStatus = new CameraStatus();
	/**
	 * The camera's current values, passed by the list builders as each row's starting value. It
	 * begins as an empty instance and is replaced by the MSG_GET_ALL_SETTINGS reply; after a
	 * resolution change the Ghost S path writes a frame rate into it.
	 */
	private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();
	NetDiskController mNetdisk;
	private SelfRegInfo mSelfRegInfo;
	/**
	 * Direct-mode device info, replaced by each MSG_GET_DEVINFO reply. Its model name picks the
	 * follow-up request and its version number gates rows in the builders, so a list built before
	 * the first reply sees the empty default's values.
	 */
	private DeviceInfo2 mDevinfo = new DeviceInfo2();
	/**
	 * The builders fill this with the model name and mDevinfo's version just before asking
	 * UpdateCheckerNew.isNeedUpgrade. onCheckVersion hands it to WelvirixApp when the upgrade
	 * screen opens.
	 */
	private DeviceInfo mBossDevinfo = new DeviceInfo();
	private TextView setting_title, finish_setup;
	/**
	 * Model string compared against fixed names to choose the list builder and the per-model
	 * option tables. The direct constructor sets it from DeviceInfo2. In cloud mode initSetting
	 * fills it once from mCameraStatus, and later calls keep that first value.
	 */
	private String modelName;
	private boolean video_hd_down = false;
	private boolean photo_hd_down = false;
	/**
	 * Set to true when the user confirms the firmware-download dialog in onStartFwDownload;
	 * callers read it through isDev_updating.
	 */
	private boolean dev_updating = false;
	/**
	 * Wi-Fi name taken from the phone's current connection in onClickResetPwd. onSetApSSID reuses
	 * it to disconnect from that network.
	 */
	private String ssid;
	/**
	 * New Wi-Fi password entered in onClickResetPwd, kept until onSetApSSID passes it to the hint
	 * screen.
	 */
	private String pwdStr;

	/**
	 * Wi-Fi details from the last status update. onCommonGetCameraStatus overwrites it with the
	 * value it is given, and both callers in this class pass null, so onSetApSSID checks for null
	 * before using it.
	 */
	private WifiInfoType mWifiInfo = new WifiInfoType();

	private SharedPreferences shareInfo;
	private String ssid_vaule;
	/**
	 * Cloud-path controller, created only by the cloud constructor with the camera id and
	 * mwReciever as its reply target. It is null in direct mode.
	 */
	private MWController mMWController = null;
	/**
	 * Direct-path controller, created only by the direct constructor with mwReciever as its
	 * listener. It is null in cloud mode, so anything that calls it (card format, Wi-Fi password,
	 * restore in direct mode, setOnNoResponseListener) needs direct mode.
	 */
	private BossController mBoss = null;

	/**
	 * Holds the last saved video resolution value until the MSG_SET_SETTING reply consumes it. -1 means
	 * none is pending.
	 */
	private int jsonVal = -1;

	private SettingCallBackListener modifyCameraSSIDLs = new SettingCallBackListener() {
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
	private SettingCallBackListener changeVideoFramItem = new SettingCallBackListener() {
		@Override
		public void onSetSomething(final SettingItem item) {
			for (SettingItem item2 : mAllSettings) {
				if (item2.jsonName.equals("vfr") || item2.jsonName.equals("video_frame_rate")) {
					initVideoFram(item.cur_position, item2);
				}

				if (item2.jsonName.equals("fov")) {
				}

			}
		}
	};
	/**
	 * Two dialogs in a row: first the new password, then a yes/no confirm. The request goes out
	 * only from the confirm's click handler, and the camera's answer comes back through
	 * mwReciever.onSetApSSID.
	 */
	SettingCallBackListener onClickResetPwd = new SettingCallBackListener() {
		@Override
		public void onSetSomething(final SettingItem item) {
			AlertDialogHelper.showInputDialog(mContext, R.string.change_pwd, R.string.pwd_length_at_least_8, "", R.string.confirm, true, new OnChangeTextListener() {
				@Override
				public void onChangeText(final String newText) {
					AlertDialogHelper.showConfirmDialog(mContext, R.string.title_hint, R.string.are_you_sure, new OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// Any double quotes in the reported SSID are removed before the name
							// is sent. A null SSID skips the replace and is passed on as null.
							ssid = NetworkUtil.getCurrentWifiSSID(mContext);
							if (ssid != null)
								ssid = ssid.replace("\"", "");
							// The empty-string prefix turns the entered text into a String for
							// setApSSID. ssid and pwdStr are kept in fields because the reply
							// handler onSetApSSID reads both of them.
							mBoss.setApSSID(ssid, "" + newText);
							pwdStr = newText;
						}
					});
				}
			});
		}
	};

	/**
	 * Handler for the time-lapse interval row. Every path ends in saveSetting. Ghost S saves at
	 * once; Compass and CompassB first show a hint when the chosen position is 0, 1 or 2.
	 * modelName must be non-null, since equals is called on it.
	 */
	SettingCallBackListener onSelectTlIntervalLs = new SettingCallBackListener() {
		@Override
		public void onSetSomething(final SettingItem item) {
			if (modelName.equals("Ghost S")) {
				saveSetting();
				return;
			}

			// cur_position is an index into the row's options, not the camera value. In the
			// Compass list, positions 0 to 2 hold values 1, 2 and 3 labelled 2s, 3s and 5s.
			// Choosing 10s (position 3, value 4) shows no hint and saves straight away.
			if (item.cur_position <= 2 && (modelName.equals("Compass") || modelName.equals("CompassB"))) {
				AlertDialogHelper.showAlertDialog(mContext, R.string.not_suspend_hint, R.string.not_suspend_hint, null);
			}
			saveSetting();
		}
	};

	/**
	 * Format row used by the GHOST 4K and GHOST X lists. The request goes over RemoteCam, and the
	 * loading dialog stays up until the MSG_FORMAT_SD channel event dismisses it.
	 */
	SettingCallBackListener onClickFormatCard_4K = new SettingCallBackListener() {
		@Override
		public void onSetSomething(final SettingItem item) {
			AlertDialogHelper.showConfirmDialog(mContext, R.string.format_memory_card_hint, R.string.format_memory_card_hint, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Outside direct mode neither mRemoteCam nor laodingLdg exists, so confirming
					// does nothing.
					if (!mIsDirectMode)
						return;
					mRemoteCam.formatSD("C:");
					laodingLdg.show();

				}
			});
		}
	};

	/**
	 * Auto-download is an app preference rather than a camera setting. The choice is stored with
	 * PreferenceUtil under AUTODOWNLOAD, and processSettingData leaves auto_download rows out of
	 * the camera request. Positions other than 0 and 1 store nothing.
	 */
	SettingCallBackListener onClickAutoDownload = new SettingCallBackListener() {
		@Override
		public void onSetSomething(final SettingItem item) {
			switch (item.cur_position) {
				case 0:
					PreferenceUtil.putInt("AUTODOWNLOAD", 0);
					break;
				case 1:
					PreferenceUtil.putInt("AUTODOWNLOAD", 1);
					break;
	
				default:
					break;
			}
		}

	};

	/**
	 * Asks the camera to reset its settings. In direct mode it then requests device info, so that
	 * the MSG_GET_DEVINFO reply reloads and rebuilds the list; in cloud mode the reset reply reloads it.
	 */
	SettingCallBackListener onClickResetCam = new SettingCallBackListener() {
		@Override
		public void onSetSomething(final SettingItem item) {
			AlertDialogHelper.showConfirmDialog(mContext, R.string.reset_cam, R.string.reset_cam, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (mIsDirectMode) {
						mRemoteCam.resetCamSetting();
						mRemoteCam.getDevInfo();
					} else {
						mMWController.restoreCameraDefaultSetting();
					}
				}
			});
		}
	};
	/**
	 * Format row for the X1, Compass and Ghost S lists, sent through BossController. Success also
	 * sets the activity result extra CAM_SETTING_RESULT_FORMAT so the calling screen learns the
	 * card was formatted; failure only shows a dialog with the fail text.
	 */
	SettingCallBackListener onClickFormatCard = new SettingCallBackListener() {
		@Override
		public void onSetSomething(final SettingItem item) {
			AlertDialogHelper.showConfirmDialog(mContext, R.string.format_memory_card_hint, R.string.format_memory_card_hint, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A new local dialog, separate from the laodingLdg field. The reply callback
					// below dismisses this one before showing the outcome.
					final WelvirixLoadingDialog laodingLdg = new WelvirixLoadingDialog(mContext, R.string.loading);
					laodingLdg.show();
					mBoss.formatSDCard(new OnCommonResListener() {
						@Override
						public void onCommonRes(boolean success) {
							laodingLdg.dismiss();
							if (success) {
								AlertDialogHelper.showWelvirixSuccessDialog(mContext, R.string.success);
								mContext.setResult(Activity.RESULT_OK, new Intent().putExtra("CAM_SETTING_RESULT_FORMAT", true));
							} else {
								AlertDialogHelper.showWelvirixSuccessDialog(mContext, R.string.fail);
							}

						}
					});
				}
			});
		}
	};
	/**
	 * Opens camera registration only when the autologin preference is true. Without a saved login
	 * the user gets a failure dialog instead.
	 */
	SettingCallBackListener onClickBindingUser = new SettingCallBackListener() {
		@Override
		public void onSetSomething(final SettingItem item) {
			if (!PreferenceUtil.getBoolean("autologin", false)) {
				AlertDialogHelper.showWelvirixFailDialog(mContext, R.string.no_login_account);
				return;
			}
			Intent intent1 = new Intent(mContext, RegisterCamActivity.class);
			mContext.startActivity(intent1);

		}
	};

	/**
	 * Updates the name in the UI at once, then sends it to the cloud. Any reply code other than
	 * SUCCESS puts the old name back on both the row and mSettingCam.
	 */
	SettingCallBackListener onClickCamName = new SettingCallBackListener() {
		@Override
		public void onSetSomething(final SettingItem item) {
			final String oldCamName = mSettingCam.getCamera_name();
			AlertDialogHelper.showInputDialog(mContext, R.string.modify_camname, R.string.modify_camname, oldCamName, new OnChangeTextListener() {
				@Override
				public void onChangeText(String info) {
					mOnChangeSettingListener.showLoadingUi();
					mSettingCam.setCamera_name(info);
					item.info = info;
					mAdapter.notifyDataSetChanged();
					// Only the name changes: the id, public flag, type and description are sent
					// again exactly as mSettingCam holds them.
					mCloud.camSetting(mSettingCam.getCamera_id(), info, mSettingCam.getIsPublic(), mSettingCam.getType(), mSettingCam.getDescription(), new OnCamSettingListener() {

						@Override
						public void onCamSetting(int code, JSONObject obj) {
							mOnChangeSettingListener.hideLoadingUi();
							if (code != ErrorCode.SUCCESS) {
								AlertDialogHelper.showCloudError(mContext, code);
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

	/**
	 * The upgrade screen opens only in direct mode, and only when the checker says an upgrade is
	 * needed. The device info is stored in WelvirixApp first, because the upgrade activity reads it
	 * from there.
	 */
	SettingCallBackListener onCheckVersion = new SettingCallBackListener() {
		@Override
		public void onSetSomething(SettingItem item) {
			if (mIsDirectMode) {
				if (mDevinfo == null) {
					mBoss.getCameraInfo(new OnGetCameraInfoListener() {
						@Override
						public void onGetCameraInfo(boolean arg0, DeviceInfo arg1) {

						}
					});

				} else {
					// mBossDevinfo holds the model and version written by the list builder that
					// ran last. The check therefore uses the same data that decided the upgrade
					// mark on the version row.
					if (UpdateCheckerNew.isNeedUpgrade(mBossDevinfo)) {
						Intent intent = new Intent(mContext, CamFirmwareUpgradeActivity.class);
						WelvirixApp.getInstance().setmDevInfo(mBossDevinfo);
						mContext.startActivity(intent);
					}
				}
			}
		}
	};

	private SettingCallBackListener mOpenPost = new SettingCallBackListener() {
		@Override
		public void onSetSomething(SettingItem item) {
			final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(mContext, R.string.open_broast_post);
			loadingDlg.show();

			mNetdisk.refreshMyPostList(Long.parseLong(mSettingCam.getCurrent_channel_data().getPost_id()), new OnFetchPostListListener() {
				@Override
				public void onFetchPostList(int rval, List<Post> list, int cursor) {
					loadingDlg.dismiss();
					if (rval == 1) {
						if (list != null && list.size() > 0) {
							Intent intent = new Intent(mContext, PlaybackPostActivity.class);
							intent.putExtra("postobject", list.get(0));
							intent.putExtra("cloudcamobject", mSettingCam);
							mContext.startActivityForResult(intent, Activity.RESULT_OK);
						} else {
							AlertDialogHelper.showCloudError(mContext, -1);
						}

					} else {
						AlertDialogHelper.showCloudError(mContext, rval);
					}
				}
			});
		}
	};
	private SettingCallBackListener mStartChannelManager = new SettingCallBackListener() {
		@Override
		public void onSetSomething(SettingItem item) {
			Intent intent = new Intent("reset_stream");
			intent.putExtra("cloudcamobject", mSettingCam);
			mContext.sendBroadcast(intent);

			intent = new Intent(mContext, ChannelManageActivity.class);
			intent.putExtra("cloudcamobject", mSettingCam);
			mContext.startActivityForResult(intent, 4);
		}

	};
	OnChangeSettingListener mOnChangeSettingListener;
	private SettingCallBackListener mOnChangeAutoSync = new SettingCallBackListener() {
		@Override
		public void onSetSomething(final SettingItem item) {
			if (item.cur_position == 1) {
				item.cur_position = 0;
				AlertDialogHelper.showConfirmDialog(mContext, R.string.title_open_auto_sync, R.string.hint_open_auto_sync, new OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						item.cur_position = 1;
						mAdapter.notifyDataSetChanged();
						if (WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId() == mSelfRegInfo.getUid()) {
							Intent intent = new Intent(mContext, SavedWifiListActivity.class);
							intent.putExtra("EXTRA_IS_FROM_SYNCFILE", true);
							mContext.startActivity(intent);
							saveSetting();
						} else {
							AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_warning, R.string.not_owner_hint);
						}
					}
				});
			} else {
				item.cur_position = 1;
				item.cur_position = 0;
				mAdapter.notifyDataSetChanged();
				saveSetting();
			}
			mAdapter.notifyDataSetChanged();
		}
	};

	private SettingCallBackListener mOnFunctionSwitch = new SettingCallBackListener() {
		@Override
		public void onSetSomething(final SettingItem item) {
			saveSetting();
			int titleRes;
			if (item.cur_position == 0) {
				titleRes = R.string.title_function_tap_switch;
			} else {
				titleRes = R.string.title_function_tap_start;
			}
			AlertDialogHelper.showAlertDialog(mContext, R.string.note, titleRes, new OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					dialog.dismiss();
				}
			});
		}
	};

	/**
	 * Opens the saved Wi-Fi list only for the camera's owner, found by comparing the logged-in
	 * user id with the uid in mSelfRegInfo; anyone else gets a warning. mSelfRegInfo must have
	 * been set through setSelfRegInfo first.
	 */
	SettingCallBackListener openSavedWifiListActivity = new SettingCallBackListener() {
		@Override
		public void onSetSomething(SettingItem item) {
			if (WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId() == mSelfRegInfo.getUid()) {
				Intent intent = new Intent(mContext, SavedWifiListActivity.class);
				mContext.startActivity(intent);
			} else {
				AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_warning, R.string.not_owner_hint);
			}

		}
	};

	/**
	 * After confirmation, asks the camera through MWController to switch its Wi-Fi to access-point
	 * mode. When the reply arrives, the loading UI is hidden and the host is told through
	 * onSwitchToDirectMode.
	 */
	SettingCallBackListener switchToDirectCam = new SettingCallBackListener() {
		@Override
		public void onSetSomething(SettingItem item) {
			AlertDialogHelper.showConfirmDialog(mContext, R.string.title_hint, R.string.switch_to_direct_cam_hint, new OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					mOnChangeSettingListener.showLoadingUi();
					// Uses mMWController, so this row works only on a list made by the cloud
					// constructor.
					mMWController.switchWifiToAp(new OnSwitchWifiModeListener() {
						@Override
						public void onSwitchWifiMode(boolean arg0) {
							mOnChangeSettingListener.hideLoadingUi();
							if (mOnChangeSettingListener != null)
								mOnChangeSettingListener.onSwitchToDirectMode();
						}
					});
				}
			});
		}
	};
	/**
	 * Default handler for most editable rows. The adapter hands over the changed item, which
	 * replaces every entry in mAllSettings with the same jsonName; saveSetting then diffs the list
	 * and sends it.
	 */
	private SettingCallBackListener onSaveOtherItem = new SettingCallBackListener() {
		@Override
		public void onSetSomething(SettingItem item) {
			// The loop does not stop at the first match, so rows sharing a jsonName are all
			// replaced by the same item.
			for (int i = 0; i < mAllSettings.size(); i++) {
				if (mAllSettings.get(i).jsonName.equals(item.jsonName)) {
					mAllSettings.set(i, item);
				}
			}
			saveSetting();
		}
	};
	/**
	 * Used by the X1 direct-mode language row. It builds the list of changed rows like
	 * processSettingData, but it does not skip auto_download, does not record jsonVal, and sends
	 * through _saveCamSettings1, whose direct path goes through BossController instead of
	 * RemoteCam.
	 */
	private SettingCallBackListener onSaveOtherItem1 = new SettingCallBackListener() {
		@Override
		public void onSetSomething(SettingItem item) {
			if (mOnChangeSettingListener != null)
				mOnChangeSettingListener.showLoadingUi();
			ArrayList<String> nameList = new ArrayList<String>();
			ArrayList<String> valueList = new ArrayList<String>();
			for (int i = 0; i < mAllSettings.size(); i++) {
				// A row counts as changed when pre_position differs from cur_position. Three keys
				// are app preferences, so they are stored in SharedPreferences instead of being
				// sent.
				if (mAllSettings.get(i).pre_position != mAllSettings.get(i).cur_position) {
					if (mAllSettings.get(i).jsonName.equals("StreamPlayType")) {
						setStreamPlayType(mAllSettings.get(i).cur_position);
					} else if (mAllSettings.get(i).jsonName.equals("video_mode_")) {
						setVidwoDown(mAllSettings.get(i).cur_position);
					} else if (mAllSettings.get(i).jsonName.equals("photo_mode_")) {
						setPhotoDown(mAllSettings.get(i).cur_position);
					} else {
						nameList.add(mAllSettings.get(i).jsonName);
						valueList.add(mAllSettings.get(i).seletion[mAllSettings.get(i).cur_position].value);
					}
				}
			}
			// An empty name list skips the request and goes straight to the success handling
			// inside _saveCamSettings1.
			_saveCamSettings1(nameList, valueList);
		}
	};

	private DialogInterface.OnClickListener oncomfirmls = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ModuleInfo module = UpdateCheckerNew.getLatestFirmwareInfo(mContext, mCameraStatus.getModel_name());
			PreferenceUtil.putString("lastUpgradingCamId", mSettingCam.getCamera_id());
			if (module != null)
				mMWController.startFwDownload(module.getUrl(), module.getFilename(), module.getFilesize(),module.getUnzipsize());
		}
	};

	/**
	 * Reply target for both controllers: MWController and BossController are each built with this
	 * adapter. Only the overrides with bodies react to a reply.
	 */
	private ReceiverAdapter mwReciever = new ReceiverAdapter() {
		@Override
		public void onGetCameraStatusCloud(boolean success, CameraStatus status, WifiInfoType info) {
			// Only the status from the reply is kept. The stored mAllCurrentSettings stays as it
			// was, and the list is rebuilt from both. A null status or a null mAllCurrentSettings
			// skips the rebuild.
			if (status != null && mAllCurrentSettings != null) {
				mCameraStatus = status;
				onCommonGetCameraStatus(true, mAllCurrentSettings, null);
			}
		}

		@Override
		public void onStartFwDownload(int rval) {
			// rval 1 means the download started; any other value returns without changing
			// anything.
			if (rval != 1) {
				return;
			}
			// Marks the cloud camera entry with status code 5 before telling the user.
			// dev_updating and onUpgrading follow only when the user taps OK.
			mSettingCam.setStatus(5);
			new AlertDialog.Builder(mContext).setTitle(R.string.cam_in_upgrade_process).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					setDev_updating(true);
					if (mOnChangeSettingListener != null)
						mOnChangeSettingListener.onUpgrading();
				}
			}).create().show();
		}

		@Override
		public void onSetGenDate(int rval) {
			// Confirms the camera time sync, then records the phone's current time in
			// mCameraStatus.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.info);
			builder.setMessage(R.string.time_sync_sccuess);
			builder.setPositiveButton(R.string.ok, null);
			builder.create();
			builder.show();
			Calendar calendar = Calendar.getInstance();
			Date date = new Date(calendar.getTimeInMillis());
			// Date's getYear counts from 1900 and getMonth from 0, hence the +1900 and +1. No
			// field is zero-padded, so 9:05 is stored as 9:5, and two spaces separate the date
			// from the time.
			String time = (date.getYear() + 1900) + "-" + (date.getMonth() + 1) + "-" + date.getDate() + "  " + date.getHours() + ":" + date.getMinutes();
			mCameraStatus.setTime(time);
		}

		@Override
		public void onRestoreCameraDefaultSetting(int rval) {
			if (mOnChangeSettingListener != null)
				mOnChangeSettingListener.hideLoadingUi();
			initData();
		}

		@Override
		public void onSetCameraSetting1(boolean success) {
			if (success) {
				onSetCamSettingsCommonDeal(1);
			} else {
				onSetCamSettingsCommonDeal(-1);
			}
		}

		@Override
		public void onSetApSSID(boolean success) {
			if (success) {
				if (mWifiInfo != null)
					mWifiInfo.setWifi_ssid(ssid_vaule);
				NetworkUtil.disconnectWifi(mContext, ssid);
				Intent intent = new Intent();
				intent.setClass(mContext, ComfirmResetWifiHintActivity.class);
				intent.putExtra("EXTRA_RESET_WIFI_PWD", pwdStr);
				mContext.startActivity(intent);
			} else {
				alertMessage(R.string.save_fail);
			}
		}

		@Override
		public void onSet_Cam_Settings(int rval) {
			onSetCamSettingsCommonDeal(rval);
		}

		// From here to the end of the adapter the callbacks have empty bodies, so these replies
		// cause no change on this screen.
		@Override
		public void onDealtResponse(boolean success) {
		}

		@Override
		public void onDelMediaFile(int rval) {
		}

		@Override
		public void onDelMultiMediaFiles(int rval) {
		}

		@Override
		public void onDeleteFile(boolean success) {
		}

		@Override
		public void onEnableDLNA(boolean success, int value) {
		}

		@Override
		public void onGetCameraCapacity(boolean success) {
		}

		@Override
		public void onGetCameraInfo(boolean success, DeviceInfo info) {
		}

		@Override
		public void onGetCameraStatus(boolean success, CameraStatus status, WifiInfoType info) {
		}

		@Override
		public void onGetLatestFileChangeTime(int rval, String time) {
		}

		@Override
		public void onGetLatestMedia(boolean success, int rval, LatestMedia media) {
		}

		@Override
		public void onGetRecordStatus(boolean success, RecordStatus2 status) {
		}

		@Override
		public void onGetStreamSetting(int rval, StreamConfig config) {
		}

		@Override
		public void onListFile(int rval, List<CamFile> list) {
		}

		@Override
		public void onRebootCamera(int rval) {
		}

		@Override
		public void onResetStream(boolean success) {
		}

		@Override
		public void onResetTsBuffer(int rval) {
		}

		@Override
		public void onResponseError(int rval) {
		}

		@Override
		public void onSetCameraRegisterInfo(boolean success) {
		}

		@Override
		public void onSetConShootMode(boolean success, int value) {
		}

		@Override
		public void onSetDZoom(boolean success, int value) {
		}

		@Override
		public void onSetGenBeep(int rval, int value) {
		}

		@Override
		public void onSetGenCameraOff(int rval, int value) {
		}

		@Override
		public void onSetGenLEDIndicator(int rval, int value) {
		}

		@Override
		public void onSetGenMicSen(int rval, int value) {
		}

		@Override
		public void onSetGenRotaingLens(int rval, int value) {
		}

		@Override
		public void onSetPhotoAEMeter(int rval, int value) {
		}

		@Override
		public void onSetPhotoConShooting(int rval, int value) {
		}

		@Override
		public void onSetPhotoContrast(int rval, int value) {
		}

		@Override
		public void onSetPhotoRes(boolean success, int value) {
		}

		@Override
		public void onSetPhotoSelftimer(int rval, int value) {
		}

		@Override
		public void onSetPhotoWhiteBalance(int rval, int value) {
		}

		@Override
		public void onSetPreviewMode(boolean success, int value) {
		}

		@Override
		public void onSetStreamBitRate(boolean success, int value) {
		}

		@Override
		public void onSetStreamEncodeConfig(boolean success) {
		}

		@Override
		public void onSetStreamGop(boolean success, int value) {
		}

		@Override
		public void onSetStreamMode(boolean success, int value) {
		}

		@Override
		public void onSetStreamRes(int rval, int value) {
		}

		@Override
		public void onSetVideFramerate(int rval, int value) {
		}

		@Override
		public void onSetVideoAntiFlicker(int rval, int value) {
		}

		@Override
		public void onSetVideoFOV(int rval, int value) {
		}

		@Override
		public void onSetVideoRes(boolean success, int value) {
		}

		@Override
		public void onStartCapture(boolean success) {
		}

		@Override
		public void onStartConShoot(boolean success) {
		}

		@Override
		public void onStartRecordVideo(int rval) {
		}

		@Override
		public void onStopConShoot(boolean success) {
		}

		@Override
		public void onStopFwDownload(int rval) {
		}

		@Override
		public void onStopRecordVideo(boolean success) {
		}
	};

	/**
	 * Shared setup for both public constructors: creates the adapter, attaches it to the list and
	 * starts with an empty settings list. The two mode-specific constructors chain here first,
	 * then fill their own fields.
	 */
	public CamSettingNewListBar(Activity context) {
		super(context, 0);
		mAdapter = new SettingItemNewAdapter(context);
		setListAdapter(mAdapter);
		mAdapter.setTitleCorId(R.color.gray_f2);
		mContext = context;
		mAllSettings = new ArrayList<SettingItem>();
	}

	/**
	 * The adapter gets the same listener, so the row widgets and this class report to one host.
	 */
	public void setOnChangeSettingListener(OnChangeSettingListener mOnChangeSettingListener) {
		this.mOnChangeSettingListener = mOnChangeSettingListener;
		mAdapter.setOnChangeSettingListener(mOnChangeSettingListener);
	}

	/**
	 * Cloud mode. No channel listener is registered, and mBoss, mRemoteCam and laodingLdg stay
	 * null. modelName also stays null until initSetting reads it from mCameraStatus.
	 */
	public CamSettingNewListBar(Activity context, CloudCamListItem camObj) {
		this(context);

		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mIsDirectMode = false;
		mSettingCam = camObj;
		mContext = context;
		mCloud = WelvirixApp.getInstance().getCloudController();
		// mwReciever is a field initializer, so it already exists when this runs. MWController
		// gets this camera's id and mwReciever as its reply target.
		mMWController = new MWController(mCloud, mwReciever, mSettingCam.getCamera_id());
	}

	/**
	 * Needs direct mode, because mBoss is created only by the DeviceInfo2 constructor.
	 */
	public void setOnNoResponseListener(OnNoResponseListener lis) {
		mBoss.setOnNoResponseListener(lis);
	}

	/**
	 * Stops channel events from reaching onChannelEvent. The direct constructor registered this
	 * object with the shared RemoteCamReceiver, and it stays registered until this is called.
	 */
	public void removeCamLs() {
		RemoteCamReceiver.getInstance().removeChannelListener(this);
	}

	/**
	 * Direct mode: the phone talks to the camera itself. modelName comes from the given
	 * DeviceInfo2, so a list can be built before MSG_GET_DEVINFO replaces mDevinfo.
	 */
	public CamSettingNewListBar(Activity context, DeviceInfo2 info) {
		this(context);

		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mContext = context;
		mIsDirectMode = true;
		this.modelName = info.getModelName();
		// Restores the saved login session before the cloud controller is fetched, because the
		// list builders compare the logged-in user id with the camera's registered owner.
		LoginUtil.loadLoginSession();
		mCloud = WelvirixApp.getInstance().getCloudController();
		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
		// From here on, RemoteCam events reach onChannelEvent until removeCamLs is called.
		RemoteCamReceiver.getInstance().setChannelListenerr(this);
		mBoss = new BossController(mwReciever);
		laodingLdg = new WelvirixLoadingDialog(mContext, R.string.loading);
	}

	/**
	 * Stores the registration info and rebuilds mAllSettings from the current values, so the
	 * ownership rows reflect it. The rebuilt list is not given to the adapter here; it appears
	 * with the next onCommonGetCameraStatus.
	 */
	public void setSelfRegInfo(SelfRegInfo info) {
		mSelfRegInfo = info;
		initSetting(mAllCurrentSettings);
	}

	/**
	 * Picks the list builder for the model. Each builder that runs starts a new mAllSettings, so
	 * the old rows and their pre_position values are dropped. The caller decides whether to
	 * display the result.
	 */
	private void initSetting(AllCurrentSettings cur) {
		mAllCurrentSettings = cur;
		// Only fills a missing model name. Once it is set, a later status naming another model
		// does not change it.
		if (this.modelName == null)
			this.modelName = mCameraStatus.getModel_name();

		if (this.modelName != null) {
			if (this.modelName.equals("HD Spider")) {
			} else if (this.modelName.equals("Ghost S") || this.modelName.equals("Drift HD GHOST")) {
				initListItem9960();
			} else if (this.modelName.equals("HD Finder") || this.modelName.equals("Stealth 2") || this.modelName.equals("Toshiba A10")) {
			} else if (this.modelName.equals("X1")) {
				initListItem9965();
			} else if (this.modelName.equals("Compass")) {
				initListItem9972();
			} else if (this.modelName.equals("CompassB")) {
				initListItem9972();
			} else if (this.modelName.equals("GHOST 4K")) {
				initListItem9969();
			} else if (this.modelName.equals("GHOST X")) {
				initListItemGhostX();
			} else {
				// An unknown model leaves mAllSettings as it was and only shows a message naming
				// the model.
				new AlertDialog.Builder(mContext).setMessage("Not Support This Device:" + modelName).setNegativeButton(R.string.ok, null).show();
			}

		} else {
			// Reached when neither the constructor nor mCameraStatus has supplied a model name.
			new AlertDialog.Builder(mContext).setMessage("Get Device Module Fail!").setNegativeButton(R.string.ok, null).show();
		}
	}

	/**
	 * GHOST 4K list. Rows follow a fixed order of section header, no_comment row and setting row.
	 * The frame-rate options depend on both the video standard and the resolution read below,
	 * taken from the values the list is built with.
	 */
	private void initListItem9969() {
		mAllSettings = new ArrayList<SettingItem>();
		// type is the camera's video_standard value. Together with res it selects the frame-rate
		// table in the nested switch below.
		int type = mAllCurrentSettings.getVideo_standard();
		mAllSettings.add(new SettingItem("", R.string.video, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		// Each option pair is {value sent to the camera, label resource}. processSettingData sends
		// seletion[cur_position].value, so choosing the 1080P entry here sends 3.
		mAllSettings.add(new SettingItem("video_resolution", R.string.resolution, new int[][] {
				{
						0,
						R.string.item_4K
				}, {
						1,
						R.string.item_4KUHD
				}, {
						2,
						R.string.item_2_7K
				}, {
						3,
						R.string.item_1080P
				}, {
						4,
						R.string.item_720P
				}
		}, mAllCurrentSettings.getVideo_resolution(), 1, onSaveOtherItem));

		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		int res = mAllCurrentSettings.getVideo_resolution();

		// Standard/resolution pairs without a case add no frame-rate row at all, for example
		// standard 1 with resolution 0, or standard 3 with resolution 3 or 4.
		switch (type) {
			case 0: {

				switch (res) {
					case 0: {
						// Standard 0 at resolution 0 allows values 0 and 1 (24 and 25). Higher
						// resolutions add more rates further down.
						mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
								{
										0,
										R.string.item_24
								}, {
										1,
										R.string.item_25
								}
						}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
						mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
								null
						}, 0, 5, null));
					}
						break;
					case 1: {
						mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
								{
										0,
										R.string.item_24
								}, {
										1,
										R.string.item_25
								}, {
										2,
										R.string.item_30
								}
						}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
						mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
								null
						}, 0, 5, null));
					}
						break;
					case 2: {
						mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
								{
										0,
										R.string.item_24
								}, {
										1,
										R.string.item_25
								}, {
										2,
										R.string.item_30
								}, {
										5,
										R.string.item_60

								}
						}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
						mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
								null
						}, 0, 5, null));
					}
						break;
					case 3: {
						mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
								{
										1,
										R.string.item_25
								}, {
										2,
										R.string.item_30
								}, {
										4,
										R.string.item_50
								}, {
										5,
										R.string.item_60
								}, {
										6,
										R.string.item_100
								}, {
										7,
										R.string.item_120
								}
						}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
						mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
								null
						}, 0, 5, null));
					}
						break;
					case 4: {
						// Standard 0 at resolution 4 offers six rates: values 1, 2, 4, 5, 8 and 9,
						// labelled 25, 30, 50, 60, 200 and 240.
						mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
								{
										1,
										R.string.item_25
								}, {
										2,
										R.string.item_30
								}, {
										4,
										R.string.item_50
								}, {
										5,
										R.string.item_60
								}, {
										8,
										R.string.item_200
								}, {
										9,
										R.string.item_240
								}
						}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
						mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
								null
						}, 0, 5, null));
					}
						break;
				}

			}
				break;
			case 1: {
				switch (res) {
					case 1: {
						mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
								{
										2,
										R.string.item_30
								}
						}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
						mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
								null
						}, 0, 5, null));
					}
						break;
					case 2: {
						mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
								{
										2,
										R.string.item_30
								}, {
										5,
										R.string.item_60
								}
						}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
						mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
								null
						}, 0, 5, null));
					}
						break;
					// Example: standard 1 with resolution 3 gives values 2, 5 and 7, labelled 30,
					// 60 and 120.
					case 3: {
						mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
								{
										2,
										R.string.item_30
								}, {
										5,
										R.string.item_60
								}, {
										7,
										R.string.item_120
								}
						}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
						mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
								null
						}, 0, 5, null));
					}
						break;
					case 4: {
						mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
								{
										2,
										R.string.item_30
								}, {
										5,
										R.string.item_60
								}, {
										9,
										R.string.item_240
								}
						}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
						mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
								null
						}, 0, 5, null));
					}
						break;
				}

			}
				break;
			// Standard 2 offers value 1 (25) at every resolution; resolutions 3 and 4 add value 4
			// (50) plus 6 (100) or 8 (200).
			case 2: {
				switch (res) {
					case 0: {
						mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
								{
										1,
										R.string.item_25
								}
						}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
						mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
								null
						}, 0, 5, null));
					}
						break;
					case 1: {
						mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
								{
										1,
										R.string.item_25
								}
						}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
						mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
								null
						}, 0, 5, null));
					}
						break;
					case 2: {
						mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
								{
										1,
										R.string.item_25
								}
						}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
						mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
								null
						}, 0, 5, null));
					}
						break;
					case 3: {
						mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
								{
										1,
										R.string.item_25
								}, {
										4,
										R.string.item_50
								}, {
										6,
										R.string.item_100
								}
						}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
						mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
								null
						}, 0, 5, null));
					}
						break;
					case 4: {
						mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
								{
										1,
										R.string.item_25
								}, {
										4,
										R.string.item_50
								}, {
										8,
										R.string.item_200
								}
						}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
						mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
								null
						}, 0, 5, null));
					}
						break;
				}

			}
				break;
			// Standard 3 offers only value 0 (24), and only for resolutions 0 to 2.
			case 3: {
				switch (res) {
					case 0: {
						mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
								{
										0,
										R.string.item_24
								}
						}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
						mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
								null
						}, 0, 5, null));
					}
						break;
					case 1: {
						mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
								{
										0,
										R.string.item_24
								}
						}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
						mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
								null
						}, 0, 5, null));
					}
						break;
					case 2: {
						mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
								{
										0,
										R.string.item_24
								}
						}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
						mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
								null
						}, 0, 5, null));
					}
						break;
				}
			}
				break;
		}

		mAllSettings.add(new SettingItem("", R.string.photo, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("photo_size", R.string.resolution, new int[][] {
				{
						0,
						R.string.item_12MP
				}, {
						1,
						R.string.item_8MP
				}, {
						2,
						R.string.item_5MP
				}
		}, mAllCurrentSettings.getPhoto_size(), 1, onSaveOtherItem));

		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));

		// An unset AUTODOWNLOAD preference reads as -1 and is shown as position 0; a stored value
		// is used as it is.
		int old = PreferenceUtil.getInt("AUTODOWNLOAD", -1);
		if (old == -1) {
			old = 0;
		} else {
			old = PreferenceUtil.getInt("AUTODOWNLOAD", -1);
		}

		// This row's handler writes the preference itself, and the save path skips auto_download,
		// so nothing reaches the camera.
		mAllSettings.add(new SettingItem("auto_download", R.string.auto_download, new int[][] {
				{
						0,
						R.string.no
				}, {
						1,
						R.string.yes
				}
		}, old, 1, onClickAutoDownload));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));

		mAllSettings.add(new SettingItem("", R.string.timelapse, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("timelapse_size", R.string.resolution, new int[][] {
				{
						0,
						R.string.item_12MP
				}, {
						1,
						R.string.item_8MP
				}, {
						2,
						R.string.item_5MP
				}
		}, mAllCurrentSettings.getTimelapse_size(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		// Twelve intervals whose values 0 to 11 follow their positions. For this model
		// onSelectTlIntervalLs just saves.
		mAllSettings.add(new SettingItem("timelapse_interval", R.string.shoot_internal, new int[][] {
				{
						0,
						R.string.item_1s
				}, {
						1,
						R.string.item_2s
				}, {
						2,
						R.string.item_3s
				}, {
						3,
						R.string.item_5s
				}, {
						4,
						R.string.item_10s
				}, {
						5,
						R.string.item_30s
				}, {
						6,
						R.string.item_1min
				}, {
						7,
						R.string.item_2min
				}, {
						8,
						R.string.item_5min
				}, {
						9,
						R.string.item_10min
				}, {
						10,
						R.string.item_30min
				}, {
						11,
						R.string.item_60min
				}
		}, mAllCurrentSettings.getTimelapse_interval(), 1, onSelectTlIntervalLs));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("", R.string.PHOTO_BURST, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("burst_size", R.string.resolution, new int[][] {
				{
						0,
						R.string.item_12MP
				}, {
						1,
						R.string.item_8MP
				}, {
						2,
						R.string.item_5MP
				}
		}, mAllCurrentSettings.getBurst_size(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("burst_rate", R.string.capture_rate, new int[][] {
				{
						0,
						R.string.item_1s_5ps
				}, {
						1,
						R.string.item_1s_10ps
				}, {
						2,
						R.string.item_1s_30ps
				}, {
						3,
						R.string.item_3s_5ps
				}, {
						4,
						R.string.item_3s_10ps
				}, {
						5,
						R.string.item_5s_5ps
				}
		}, mAllCurrentSettings.getBurst_rate(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("", R.string.General, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("fov", R.string.field_of_view, new int[][] {
				{
						0,
						R.string.item_90_o
				}, {
						1,
						R.string.item_115_o
				}, {
						2,
						R.string.item_140_o
				}
		}, mAllCurrentSettings.getFov(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		// Option order differs from value order. Positions 0 to 4 send 2, 1, 0, 3, 4, so position
		// 0 sends 2 and position 3 sends 3.
		mAllSettings.add(new SettingItem("exposure", R.string.exposure, new int[][] {
				{
						2,
						R.string.item_pl2
				}, {
						1,
						R.string.item_pl1
				}, {
						0,
						R.string.item_0
				}, {
						3,
						R.string.item_ng1
				}, {
						4,
						R.string.item_ng2
				}
		}, mAllCurrentSettings.getExposure(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("self_timer", R.string.self_timer, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_3s
				}, {
						2,
						R.string.item_5s
				}, {
						3,
						R.string.item_10s
				}
		}, mAllCurrentSettings.getSelf_timer(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("video_quality", R.string.video_bit_rate, new int[][] {
				{
						0,
						R.string.item_high
				}, {
						1,
						R.string.item_med
				}, {
						2,
						R.string.item_low
				}
		}, mAllCurrentSettings.getVideo_quality(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("video_filter", R.string.video_filter, new int[][] {
				{
						0,
						R.string.item_normal
				}, {
						1,
						R.string.item_vivid
				}, {
						2,
						R.string.item_lowlight
				}, {
						3,
						R.string.item_water
				}
		}, mAllCurrentSettings.getVideo_filter(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("iso", R.string.ISO, new int[][] {
				{
						0,
						R.string.item_auto
				}, {
						1,
						R.string.ISO_100
				}, {
						2,
						R.string.ISO_200
				}, {
						3,
						R.string.ISO_400
				}, {
						4,
						R.string.ISO_800
				}
		}, mAllCurrentSettings.getIso(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("simultaneous_photo", R.string.simultaneous_photo, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_on
				}
		}, mAllCurrentSettings.getSimultaneous_photo(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("simultaneous_photo_interval", R.string.simultaneous_photo_interval, new int[][] {
				{
						0,
						R.string.item_2s
				}, {
						1,
						R.string.item_5s
				}, {
						2,
						R.string.item_10s
				}, {
						3,
						R.string.item_30s
				}, {
						4,
						R.string.item_1min
				}, {
						5,
						R.string.item_2min
				}, {
						6,
						R.string.item_5min
				}, {
						7,
						R.string.item_10min
				}
		}, mAllCurrentSettings.getSimultaneous_photo_interval(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("video_stabilization", R.string.video_stabilization, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_on
				}
		}, mAllCurrentSettings.getVideo_stabilization(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));

		// Positions and values are swapped: position 0 (item_back_only) sends 1 and position 1
		// (item_front_only) sends 0.
		mAllSettings.add(new SettingItem("microphone", R.string.microphone, new int[][] {
				{
						1,
						R.string.item_back_only
				}, {
						0,
						R.string.item_front_only
				}
		}, mAllCurrentSettings.getMicrophone(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("mic_sensitity", R.string.mic_sensitivitiy, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_mic_level_1
				}, {
						2,
						R.string.item_mic_level_2
				}, {
						3,
						R.string.item_mic_level_3
				}, {
						4,
						R.string.item_mic_level_4
				}, {
						5,
						R.string.item_mic_level_5
				}
		}, mAllCurrentSettings.getMic_sensitity(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		// Listed from item_high down to item_off, so position 0 sends 3 and position 3 sends 0.
		mAllSettings.add(new SettingItem("speaker_volume", R.string.speaker_volume, new int[][] {
				{
						3,
						R.string.item_high
				}, {
						2,
						R.string.item_med
				}, {
						1,
						R.string.item_low
				}, {
						0,
						R.string.item_off
				}
		}, mAllCurrentSettings.getSpeaker_volume(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("led_indicator", R.string.status_indicator_LED, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_on
				}
		}, mAllCurrentSettings.getLed_indicator(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("stand_record", R.string.instant_record, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_on
				}
		}, mAllCurrentSettings.getStand_record(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("video_standard", R.string.video_standard, new int[][] {
				{
						0,
						R.string.item_all
				}, {
						1,
						R.string.item_ntsc
				}, {
						2,
						R.string.item_pal
				}, {
						3,
						R.string.item_cinematic
				}
		}, mAllCurrentSettings.getVideo_standard(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));

		// Text row showing the camera's date string. It has no jsonName and no handler.
		SettingItem upItem2 = new SettingItem("", R.string.data_time, mAllCurrentSettings.getDate(), 2, null);
		mAllSettings.add(upItem2);
		mAllSettings.add(new SettingItem("date_stamp", R.string.date_stamp, new int[][] {
				{
						0,
						R.string.off
				}, {
						1,
						R.string.on
				}
		}, mAllCurrentSettings.getDate_stamp(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		// Six start-up choices whose values run 2, 3, 4, 5, 0, 1 down the list, so the last row
		// (video) sends 1 and resume_last_session sends 0.
		mAllSettings.add(new SettingItem("start-up_mode", R.string.default_startup_mode, new int[][] {
				{
						2,
						R.string.photo
				}, {
						3,
						R.string.timelapse
				}, {
						4,
						R.string.mode_shoot_internal_burst_take_photo
				}, {
						5,
						R.string.video_and_photo
				}, {
						0,
						R.string.resume_last_session
				}, {
						1,
						R.string.video
				}
		}, mAllCurrentSettings.getStart_up_mode(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		// mDevinfo's firmware number picks the language set. Version 1566 or higher offers six
		// languages with values 0 to 5; lower versions offer item_english (0) and item_chinese
		// with value 5.
		if (mDevinfo.getVersionInt() >= 1566) {
			mAllSettings.add(new SettingItem("language", R.string.indication_lang, new int[][] {
					{
							0,
							R.string.item_english
					}, {
							1,
							R.string.item_chinese
					}, {
							2,
							R.string.item_french
					}, {
							3,
							R.string.item_dermen
					}, {
							4,
							R.string.item_italy
					}, {
							5,
							R.string.item_Spanish
					}
			}, mAllCurrentSettings.getLanguage(), 1, onSaveOtherItem));
		} else {
			mAllSettings.add(new SettingItem("language", R.string.indication_lang, new int[][] {
					{
							0,
							R.string.item_english
					}, {
							5,
							R.string.item_chinese
					}
			}, mAllCurrentSettings.getLanguage(), 1, onSaveOtherItem));
		}
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("camera_off", R.string.camera_off, new int[][] {
				{
						0,
						R.string.off
				}, {
						1,
						R.string.item_2min
				}, {
						2,
						R.string.item_5min
				}, {
						3,
						R.string.item_10min
				}
		}, mAllCurrentSettings.getCamera_off(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("thumbnails", R.string.thumbnails, new int[][] {
				{
						0,
						R.string.off
				}, {
						1,
						R.string.on
				}
		}, mAllCurrentSettings.getThumbnails(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));

		// Action rows: the reset row uses onClickResetCam and the format row uses
		// onClickFormatCard_4K, which works only in direct mode.
		mAllSettings.add(new SettingItem("", R.string.reset_settings, "", 2, 2, onClickResetCam));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));

		mAllSettings.add(new SettingItem("", R.string.format_card, "", 2, 2, onClickFormatCard_4K));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		// vierItem carries onCheckVersion, so tapping it can open the upgrade screen.
		// setNeedShowUpgrade marks it when isNeedUpgrade returns true for this model and version.
		SettingItem vierItem = new SettingItem("", R.string.version, mDevinfo.getVersion(), 2, onCheckVersion);
		SettingItem serialNumberItem = new SettingItem("", R.string.serial_number, mDevinfo.getSerial_number(), 2, null);

		// Both fields must be set before isNeedUpgrade is called, and onCheckVersion later reuses
		// the same object.
		mBossDevinfo.setModelName(modelName);
		mBossDevinfo.setVersion(mDevinfo.getVersion());
		vierItem.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mBossDevinfo));

		mAllSettings.add(serialNumberItem);
		mAllSettings.add(vierItem);

	}

	/**
	 * GHOST X list, laid out like the GHOST 4K one but with its own tables. Frame rates depend on
	 * the resolution only, and the General section adds car_dvr rows.
	 */
	private void initListItemGhostX() {
		mAllSettings = new ArrayList<SettingItem>();
		mAllCurrentSettings.getVideo_standard();
		mAllSettings.add(new SettingItem("", R.string.video, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("video_resolution", R.string.resolution, new int[][] {
				{
						0,
						R.string.item_1080P
				}, {
						1,
						R.string.item_960P
				}, {
						2,
						R.string.item_720P
				}, {
						3,
						R.string.item_WVGA
				}
		}, mAllCurrentSettings.getVideo_resolution(), 1, onSaveOtherItem));

		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		int res = mAllCurrentSettings.getVideo_resolution();
		switch (res) {
			case 0: {
				// At resolution 0, firmware 1090 or newer adds a third option, value 4 with the
				// hdr label, to the 25 and 30 choices.
				if (mDevinfo.getVersionInt() >= 1090) {
					mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
							{
									0,
									R.string.item_25
							}, {
									1,
									R.string.item_30
							}, {
									4,
									R.string.hdr
							}
					}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
				} else {
					mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
							{
									0,
									R.string.item_25
							}, {
									1,
									R.string.item_30
							}
					}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
				}

				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
						null
				}, 0, 5, null));
			}
				break;
			case 1: {
				// Resolution 1 offers only values 0 and 1 (25, 30); resolutions 2 and 3 add 2 and
				// 3 (50, 60).
				mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
						{
								0,
								R.string.item_25
						}, {
								1,
								R.string.item_30
						}
				}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
						null
				}, 0, 5, null));
			}
				break;
			case 2: {
				mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
						{
								0,
								R.string.item_25
						}, {
								1,
								R.string.item_30
						}, {
								2,
								R.string.item_50
						}, {
								3,
								R.string.item_60
						}
				}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
						null
				}, 0, 5, null));
			}
				break;
			case 3: {
				mAllSettings.add(new SettingItem("video_frame", R.string.video_framerate, new int[][] {
						{
								0,
								R.string.item_25
						}, {
								1,
								R.string.item_30
						}, {
								2,
								R.string.item_50
						}, {
								3,
								R.string.item_60
						}
				}, mAllCurrentSettings.getVideo_frame(), 1, onSaveOtherItem));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
						null
				}, 0, 5, null));
			}
				break;
		}

		mAllSettings.add(new SettingItem("", R.string.photo, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("photo_size", R.string.resolution, new int[][] {
				{
						0,
						R.string.item_12MP
				}, {
						1,
						R.string.item_8MP
				}, {
						2,
						R.string.item_4MP
				}
		}, mAllCurrentSettings.getPhoto_size(), 1, onSaveOtherItem));

		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));

		int old = PreferenceUtil.getInt("AUTODOWNLOAD", -1);
		if (old == -1) {
			old = 0;
		} else {
			old = PreferenceUtil.getInt("AUTODOWNLOAD", -1);
		}

		mAllSettings.add(new SettingItem("auto_download", R.string.auto_download, new int[][] {
				{
						0,
						R.string.no
				}, {
						1,
						R.string.yes
				}
		}, old, 1, onClickAutoDownload));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));

		mAllSettings.add(new SettingItem("", R.string.timelapse, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("timelapse_size", R.string.resolution, new int[][] {
				{
						0,
						R.string.item_12MP
				}, {
						1,
						R.string.item_8MP
				}, {
						2,
						R.string.item_4MP
				}
		}, mAllCurrentSettings.getTimelapse_size(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("timelapse_interval", R.string.shoot_internal, new int[][] {
				{
						0,
						R.string.item_1s
				}, {
						1,
						R.string.item_2s
				}, {
						2,
						R.string.item_3s
				}, {
						3,
						R.string.item_5s
				}, {
						4,
						R.string.item_10s
				}, {
						5,
						R.string.item_30s
				}, {
						6,
						R.string.item_1min
				}, {
						7,
						R.string.item_2min
				}, {
						8,
						R.string.item_5min
				}, {
						9,
						R.string.item_10min
				}, {
						10,
						R.string.item_30min
				}, {
						11,
						R.string.item_60min
				}
		}, mAllCurrentSettings.getTimelapse_interval(), 1, onSelectTlIntervalLs));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("", R.string.PHOTO_BURST, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		// Burst size has one option, value 0 with the 4MP label, so the row offers a single
		// choice.
		mAllSettings.add(new SettingItem("burst_size", R.string.resolution, new int[][] {
				{
						0,
						R.string.item_4MP
				}
		}, mAllCurrentSettings.getBurst_size(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("burst_rate", R.string.capture_rate, new int[][] {
				{
						0,
						R.string.item_5p
				}, {
						1,
						R.string.item_10p
				}, {
						2,
						R.string.item_15p
				}
		}, mAllCurrentSettings.getBurst_rate(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("", R.string.General, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("fov", R.string.field_of_view, new int[][] {
				{
						0,
						R.string.item_90_o
				}, {
						1,
						R.string.item_115_o
				}, {
						2,
						R.string.item_140_o
				}
		}, mAllCurrentSettings.getFov(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("exposure", R.string.exposure, new int[][] {
				{
						2,
						R.string.item_pl2
				}, {
						1,
						R.string.item_pl1
				}, {
						0,
						R.string.item_0
				}, {
						3,
						R.string.item_ng1
				}, {
						4,
						R.string.item_ng2
				}
		}, mAllCurrentSettings.getExposure(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("self_timer", R.string.self_timer, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_3s
				}, {
						2,
						R.string.item_5s
				}, {
						3,
						R.string.item_10s
				}
		}, mAllCurrentSettings.getSelf_timer(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("video_quality", R.string.video_bit_rate, new int[][] {
				{
						0,
						R.string.item_high
				}, {
						1,
						R.string.item_med
				}, {
						2,
						R.string.item_low
				}
		}, mAllCurrentSettings.getVideo_quality(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("video_filter", R.string.video_filter, new int[][] {
				{
						0,
						R.string.item_normal
				}, {
						1,
						R.string.item_vivid
				}, {
						2,
						R.string.item_lowlight
				}
		}, mAllCurrentSettings.getVideo_filter(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("iso", R.string.ISO, new int[][] {
				{
						0,
						R.string.item_auto
				}, {
						1,
						R.string.ISO_100
				}, {
						2,
						R.string.ISO_200
				}, {
						3,
						R.string.ISO_400
				}, {
						4,
						R.string.ISO_800
				}
		}, mAllCurrentSettings.getIso(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("car_dvr_mode", R.string.CAR_DVR, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_on
				}
		}, mAllCurrentSettings.getCar_dvr_mode(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		// Loop-interval values start at 1: position 0 sends 1 (30s) and position 4 sends 5
		// (10min).
		mAllSettings.add(new SettingItem("car_dvr_loop_interval", R.string.CAR_DVR_loop_interval, new int[][] {
				{
						1,
						R.string.item_30s
				}, {
						2,
						R.string.item_1min
				}, {
						3,
						R.string.item_2min
				}, {
						4,
						R.string.item_5min
				}, {
						5,
						R.string.item_10min
				}
		}, mAllCurrentSettings.getCar_dvr_loop_interval(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("mic_sensitity", R.string.mic_sensitivitiy, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_mic_level_1
				}, {
						2,
						R.string.item_mic_level_2
				}, {
						3,
						R.string.item_mic_level_3
				}, {
						4,
						R.string.item_mic_level_4
				}, {
						5,
						R.string.item_mic_level_5
				}
		}, mAllCurrentSettings.getMic_sensitity(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("speaker_volume", R.string.speaker_volume, new int[][] {
				{
						3,
						R.string.item_high
				}, {
						2,
						R.string.item_med
				}, {
						1,
						R.string.item_low
				}, {
						0,
						R.string.item_off
				}
		}, mAllCurrentSettings.getSpeaker_volume(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("led_indicator", R.string.status_indicator_LED, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_on
				}
		}, mAllCurrentSettings.getLed_indicator(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("stand_record", R.string.instant_record, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_on
				}
		}, mAllCurrentSettings.getStand_record(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));

		SettingItem upItem2 = new SettingItem("", R.string.data_time, mAllCurrentSettings.getDate(), 2, null);
		mAllSettings.add(upItem2);
		mAllSettings.add(new SettingItem("date_stamp", R.string.date_stamp, new int[][] {
				{
						0,
						R.string.off
				}, {
						1,
						R.string.on
				}
		}, mAllCurrentSettings.getDate_stamp(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));

		// No version gate here, unlike GHOST 4K: item_english is value 0 and item_chinese value 1.
		mAllSettings.add(new SettingItem("language", R.string.indication_lang, new int[][] {
				{
						0,
						R.string.item_english
				}, {
						1,
						R.string.item_chinese
				}
		}, mAllCurrentSettings.getLanguage(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		// Adds a fifth option, value 4 with the 20min label, which the GHOST 4K list lacks.
		mAllSettings.add(new SettingItem("camera_off", R.string.camera_off, new int[][] {
				{
						0,
						R.string.off
				}, {
						1,
						R.string.item_2min
				}, {
						2,
						R.string.item_5min
				}, {
						3,
						R.string.item_10min
				}, {
						4,
						R.string.item_20min
				}
		}, mAllCurrentSettings.getCamera_off(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("thumbnails", R.string.thumbnails, new int[][] {
				{
						0,
						R.string.off
				}, {
						1,
						R.string.on
				}
		}, mAllCurrentSettings.getThumbnails(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));

		mAllSettings.add(new SettingItem("", R.string.reset_settings, "", 2, 2, onClickResetCam));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));

		mAllSettings.add(new SettingItem("", R.string.format_card, "", 2, 2, onClickFormatCard_4K));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));

		SettingItem vierItem = new SettingItem("", R.string.version, mDevinfo.getVersion(), 2, onCheckVersion);
		SettingItem serialNumberItem = new SettingItem("", R.string.serial_number, mDevinfo.getSerial_number(), 2, null);

		mBossDevinfo.setModelName(modelName);
		mBossDevinfo.setVersion(mDevinfo.getVersion());

		vierItem.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mBossDevinfo));

		mAllSettings.add(serialNumberItem);
		mAllSettings.add(vierItem);

	}

	/**
	 * Common end point for settings replies. With success false nothing happens. Otherwise it
	 * stores the settings and Wi-Fi info, rebuilds through initSetting and hands the whole list to
	 * ListBar as one fetch result of mAllSettings.size() rows.
	 */
	private void onCommonGetCameraStatus(boolean success, AllCurrentSettings allSettings, WifiInfoType info) {
		if (success) {
			mAllCurrentSettings = allSettings;
			mWifiInfo = info;
			initSetting(mAllCurrentSettings);
			onFetchData(1, mAllSettings, 0, mAllSettings.size(), null);
		}
	}

	/**
	 * Public entry for saving. Row handlers that save come through here to processSettingData.
	 */
	public void saveSetting() {
		processSettingData();
	}

	/**
	 * Replaces the option table of a frame-rate row so that only rates valid for the model and
	 * resolution remain. checkPosition is matched against fixed cases; a model or case not listed
	 * leaves the row's options as they were.
	 */
	private void initVideoFram(int checkPosition, SettingItem item) {
		if (modelName.equals("HD Spider")) {
			item.setSelection(new int[][] {
					{
							1,
							R.string.item_25
					}, {
							0,
							R.string.item_30
					}, {
							3,
							R.string.item_50
					}, {
							2,
							R.string.item_60
					}
			});
		} else if (modelName.equals("Ghost S")) {
			// Ghost S example: resolution 0 offers values 1, 0, 4, 2 (25, 30, 50, 60), and
			// resolution 3 adds values 5 to 8 for 100, 120, 200 and 240.
			switch (checkPosition) {
				case 0:
					item.setSelection(new int[][] {
							{
									1,
									R.string.item_25
							}, {
									0,
									R.string.item_30
							}, {
									4,
									R.string.item_50
							}, {
									2,
									R.string.item_60
							}
					});
					break;
				case 1:
					item.setSelection(new int[][] {
							{
									1,
									R.string.item_25
							}, {
									0,
									R.string.item_30
							}, {
									3,
									R.string.item_48
							}, {
									4,
									R.string.item_50
							}, {
									2,
									R.string.item_60
							}
					});
					break;
				case 2:
					item.setSelection(new int[][] {
							{
									1,
									R.string.item_25
							}, {
									0,
									R.string.item_30
							}, {
									4,
									R.string.item_50
							}, {
									2,
									R.string.item_60
							}, {
									5,
									R.string.item_100
							}, {
									6,
									R.string.item_120
							}
					});
					break;
				case 3:
					item.setSelection(new int[][] {
							{
									1,
									R.string.item_25
							}, {
									0,
									R.string.item_30
							}, {
									4,
									R.string.item_50
							}, {
									2,
									R.string.item_60
							}, {
									5,
									R.string.item_100
							}, {
									6,
									R.string.item_120
							}, {
									7,
									R.string.item_200
							}, {
									8,
									R.string.item_240
							}
					});
					break;
			}

		} else if (modelName.equals("Stealth 2")) {
			switch (checkPosition) {
				case 0:
				case 1:
					item.setSelection(new int[][] {
							{
									1,
									R.string.item_25
							}, {
									0,
									R.string.item_30
							}
					});
					break;
				case 2:
					item.setSelection(new int[][] {
							{
									1,
									R.string.item_25
							}, {
									0,
									R.string.item_30
							}, {
									3,
									R.string.item_50
							}, {
									2,
									R.string.item_60
							}
					});
					break;
				case 3:
					item.setSelection(new int[][] {
							{
									1,
									R.string.item_25
							}, {
									0,
									R.string.item_30
							}, {
									4,
									R.string.item_100
							}, {
									5,
									R.string.item_120
							}
					});
					break;
			}

		} else if (modelName.equals("HD Finder")) {
			item.setSelection(new int[][] {
					{
							1,
							R.string.item_25
					}, {
							0,
							R.string.item_30
					}, {
							3,
							R.string.item_50
					}, {
							2,
							R.string.item_60
					}
			});
		} else if (modelName.equals("GHOST 4K")) {
			switch (checkPosition) {
				case 0:
					item.setSelection(new int[][] {
							{
									0,
									R.string.item_24
							}, {
									1,
									R.string.item_25
							}
					});
					break;
				case 1:
					item.setSelection(new int[][] {
							{
									2,
									R.string.item_30
							}, {
									0,
									R.string.item_24
							}, {
									1,
									R.string.item_25
							}
					});
					break;
				case 2:
					item.setSelection(new int[][] {
							{
									2,
									R.string.item_30
							}, {
									5,
									R.string.item_60
							}, {
									0,
									R.string.item_24
							}, {
									1,
									R.string.item_25
							}
					});
					break;
				case 3:
					item.setSelection(new int[][] {
							{
									2,
									R.string.item_30
							}, {
									4,
									R.string.item_50
							}, {
									5,
									R.string.item_60
							}, {
									6,
									R.string.item_100
							}, {
									7,
									R.string.item_120
							}, {
									0,
									R.string.item_24
							}, {
									1,
									R.string.item_25
							}
					});
					break;
				case 4:
					item.setSelection(new int[][] {
							{
									2,
									R.string.item_30
							}, {
									3,
									R.string.item_48
							}, {
									4,
									R.string.item_50
							}, {
									5,
									R.string.item_60
							}, {
									6,
									R.string.item_100
							}, {
									7,
									R.string.item_120
							}, {
									8,
									R.string.item_200
							}, {
									9,
									R.string.item_240
							}, {
									1,
									R.string.item_25
							}
					});

				case 5:
					item.setSelection(new int[][] {
							{
									2,
									R.string.item_30
							}, {
									6,
									R.string.item_100
							}, {
									7,
									R.string.item_120
							}, {
									8,
									R.string.item_200
							}, {
									9,
									R.string.item_240
							}, {
									1,
									R.string.item_25
							}
					});
					break;
			}
		} else if (modelName.equals("GHOST X")) {
			switch (checkPosition) {
				case 0:
					item.setSelection(new int[][] {
							{
									0,
									R.string.item_24
							}, {
									1,
									R.string.item_25
							}
					});
					break;
				case 1:
					item.setSelection(new int[][] {
							{
									2,
									R.string.item_30
							}, {
									0,
									R.string.item_24
							}, {
									1,
									R.string.item_25
							}
					});
					break;
				case 2:
					item.setSelection(new int[][] {
							{
									2,
									R.string.item_30
							}, {
									5,
									R.string.item_60
							}, {
									0,
									R.string.item_24
							}, {
									1,
									R.string.item_25
							}
					});
					break;
				case 3:
					item.setSelection(new int[][] {
							{
									2,
									R.string.item_30
							}, {
									4,
									R.string.item_50
							}, {
									5,
									R.string.item_60
							}, {
									6,
									R.string.item_100
							}, {
									7,
									R.string.item_120
							}, {
									0,
									R.string.item_24
							}, {
									1,
									R.string.item_25
							}
					});
					break;
				case 4:
					item.setSelection(new int[][] {
							{
									2,
									R.string.item_30
							}, {
									3,
									R.string.item_48
							}, {
									4,
									R.string.item_50
							}, {
									5,
									R.string.item_60
							}, {
									6,
									R.string.item_100
							}, {
									7,
									R.string.item_120
							}, {
									8,
									R.string.item_200
							}, {
									9,
									R.string.item_240
							}, {
									1,
									R.string.item_25
							}
					});

				case 5:
					item.setSelection(new int[][] {
							{
									2,
									R.string.item_30
							}, {
									6,
									R.string.item_100
							}, {
									7,
									R.string.item_120
							}, {
									8,
									R.string.item_200
							}, {
									9,
									R.string.item_240
							}, {
									1,
									R.string.item_25
							}
					});
					break;
			}

		}
	}

	/**
	 * X1 list. Direct mode shows editable rows filled from mAllCurrentSettings and saved through
	 * onSaveOtherItem. Cloud mode shows rows filled from mCameraStatus with no handler. Several
	 * rows depend on a firmware number, read from mDevinfo in direct mode and from mCameraStatus
	 * in cloud mode.
	 */
	private void initListItem9965() {
		mAllSettings = new ArrayList<SettingItem>();

		// In direct mode with firmware below 3062, the list opens with the registration row and an
		// ownership line. mSelfRegInfo is read without a null check here, so setSelfRegInfo must
		// have run before this branch is reached.
		if (mIsDirectMode && mDevinfo.getVersionInt() < 3062) {
			mAllSettings.add(new SettingItem("", R.string.menu_right_cam_setting_register, "", 2, 2, onClickBindingUser));
			// Ownership line: the logged-in user's own uid shows registered_by_myself, any other
			// positive uid shows registered_by_other_people, and a uid of 0 or less shows a
			// no_comment line.
			if (mSelfRegInfo.getUid() == mCloud.getLoginInfo().getUserId())
				mAllSettings.add(new SettingItem("", R.string.registered_by_myself, new int[][] {
						null
				}, 0, 0, null));
			else {
				if (mSelfRegInfo.getUid() > 0)
					mAllSettings.add(new SettingItem("", R.string.registered_by_other_people, new int[][] {
							null
					}, 0, 0, null));
				else
					mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
							null
					}, 0, 0, null));
			}
		}

		// Only cloud cameras get the editable name row, whose handler sends the name to the cloud.
		if (!mIsDirectMode) {
			SettingItem item = new SettingItem("", R.string.cam_name, mSettingCam.getCamera_name(), 2, 2, onClickCamName);
			mAllSettings.add(item);
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
					null
			}, 0, 5, null));
		}

		if (!mIsDirectMode) {
			// Cloud cameras reporting version 2040 or above get the stream-resolution row, with
			// values 0, 3 and 4 for 240P, 480P and 720P.
			if (mCameraStatus.getVersionInt() >= 2040) {
				mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][] {
						{
								0,
								R.string.item_240P
						}, {
								3,
								R.string.item_480P
						}, {
								4,
								R.string.item_720P
						}
				}, mCameraStatus.getStream_resolution(), 1, null));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
						null
				}, 0, 5, null));
			}
		}

		if (mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.cam_capture_setting, new int[][] {
					null
			}, 0, 0, null));
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
					null
			}, 0, 5, null));
			// Listed as 720P30, 720P60, 1080P30, so positions 0, 1 and 2 send 0, 2 and 1.
			mAllSettings.add(new SettingItem("video_resolution", R.string.video_res, new int[][] {
					{
							0,
							R.string.item_720P30
					}, {
							2,
							R.string.item_720P60
					}, {
							1,
							R.string.item_1080P30
					}
			}, mAllCurrentSettings.getVideo_resolution(), 1, onSaveOtherItem));

			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
					null
			}, 0, 5, null));
			mAllSettings.add(new SettingItem("photo_size", R.string.photo_res, new int[][] {
					{
							2,
							R.string.item_5MP
					}, {
							1,
							R.string.item_8MP
					}, {
							0,
							R.string.item_12MP
					}
			}, mAllCurrentSettings.getPhoto_size(), 1, onSaveOtherItem));

			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
					null
			}, 0, 5, null));
			// Values start at 1: position 0 sends 1 (2s) and position 8 sends 9 (60min).
			mAllSettings.add(new SettingItem("timelapse_interval", R.string.shoot_internal, new int[][] {
					{
							1,
							R.string.item_2s
					}, {
							2,
							R.string.item_3s
					}, {
							3,
							R.string.item_5s
					}, {
							4,
							R.string.item_10s
					}, {
							5,
							R.string.item_30s
					}, {
							6,
							R.string.item_1min
					}, {
							7,
							R.string.item_5min
					}, {
							8,
							R.string.item_10min
					}, {
							9,
							R.string.item_60min
					}
			}, mAllCurrentSettings.getTimelapse_interval(), 1, onSelectTlIntervalLs));

			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
					null
			}, 0, 5, null));
			mAllSettings.add(new SettingItem("", R.string.cam_camera_setting, new int[][] {
					null
			}, 0, 0, null));

			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
					null
			}, 0, 5, null));
			// The LED row uses display type 4, and the second entry of each option is 0 or 1
			// instead of a label resource; how it is drawn is up to the adapter.
			mAllSettings.add(new SettingItem("led", R.string.led, new int[][] {
					{
							0,
							0
					}, {
							1,
							1
					}
			}, mAllCurrentSettings.getLed(), 4, onSaveOtherItem));

			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
					null
			}, 0, 5, null));
			mAllSettings.add(new SettingItem("ap_auto_start", R.string.ap_auto_start, new int[][] {
					{
							0,
							R.string.off
					}, {
							1,
							R.string.on
					}
			}, mAllCurrentSettings.getAp_auto_start(), 1, onSaveOtherItem));

			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
					null
			}, 0, 5, null));
			mAllSettings.add(new SettingItem("speaker_volume", R.string.speaker_vol, new int[][] {
					{
							0,
							R.string.item_off
					}, {
							1,
							R.string.item_low
					}, {
							2,
							R.string.item_med
					}, {
							3,
							R.string.item_high
					}
			}, mAllCurrentSettings.getSpeaker_volume(), 1, onSaveOtherItem));

			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
					null
			}, 0, 5, null));

			// Language row for direct firmware 2040 or newer. Its current value comes from
			// mCameraStatus.getNTC(), and its handler is onSaveOtherItem1, which sends through
			// BossController.
			if (mDevinfo.getVersionInt() >= 2040) {
				mAllSettings.add(new SettingItem("indication_lang", R.string.indication_lang, new int[][] {
						{
								0,
								R.string.item_chinese
						}, {
								1,
								R.string.item_english
						}
				}, mCameraStatus.getNTC(), 1, onSaveOtherItem1));

				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
						null
				}, 0, 5, null));

			}
		} else {
			mAllSettings.add(new SettingItem("led", R.string.led, new int[][] {
					{
							0,
							0
					}, {
							1,
							1
					}
			}, mAllCurrentSettings.getLed(), 4, null));

			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
					null
			}, 0, 5, null));

			// Cloud status version 3000 or above gets the three-way resolution list; older
			// firmware offers only 720P (0) and 1080P (1).
			if (mCameraStatus.getVersionInt() >= 3000) {
				mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] {
						{
								0,
								R.string.item_720P30
						}, {
								2,
								R.string.item_720P60
						}, {
								1,
								R.string.item_1080P30
						}
				}, mCameraStatus.getVideo_res(), 1, null));
			} else {
				mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] {
						{
								0,
								R.string.item_720P
						}, {
								1,
								R.string.item_1080P
						}
				}, mCameraStatus.getVideo_res(), 1, null));
			}

			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
					null
			}, 0, 5, null));
			mAllSettings.add(new SettingItem("speaker", R.string.speaker_vol, new int[][] {
					{
							0,
							R.string.item_off
					}, {
							1,
							R.string.item_low
					}, {
							2,
							R.string.item_med
					}, {
							3,
							R.string.item_high
					}
			}, mCameraStatus.getSpeaker(), 1, null));

			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
					null
			}, 0, 5, null));

			if (mCameraStatus.getVersionInt() >= 2040) {
				mAllSettings.add(new SettingItem("indication_lang", R.string.indication_lang, new int[][] {
						{
								0,
								R.string.item_chinese
						}, {
								1,
								R.string.item_english
						}
				}, mCameraStatus.getNTC(), 1, null));

				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
						null
				}, 0, 5, null));
			}

			// The cloud time-lapse row reads getContinue_shooting(); its seven values 0 to 6
			// follow list order.
			mAllSettings.add(new SettingItem("tl_interval", R.string.shoot_internal, new int[][] {
					{
							0,
							R.string.item_05s
					}, {
							1,
							R.string.item_1s
					}, {
							2,
							R.string.item_2s
					}, {
							3,
							R.string.item_5s
					}, {
							4,
							R.string.item_10s
					}, {
							5,
							R.string.item_30s
					}, {
							6,
							R.string.item_60s
					}
			}, mCameraStatus.getContinue_shooting(), 1, null));
		}

		if (mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
					null
			}, 0, 5, null));
			// The Wi-Fi password row needs direct firmware 3000 or newer. Its handler uses mBoss,
			// which exists only in direct mode.
			if (mDevinfo.getVersionInt() >= 3000)
				mAllSettings.add(new SettingItem("", R.string.reset_wifi_pwd, "", 2, 2, onClickResetPwd));
		}

		if (mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
					null
			}, 0, 5, null));
			mAllSettings.add(new SettingItem("", R.string.format_card, "", 2, 2, onClickFormatCard));
		}

		if (mIsDirectMode) {
			if (mSelfRegInfo != null && mSelfRegInfo.getUid() > 0 && mSelfRegInfo.getUid() == mCloud.getLoginInfo().getUserId()) {
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
						null
				}, 0, 5, null));
				String savedWifiNumber = mSelfRegInfo.getWifiList().size() + "";
			}

			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
					null
			}, 0, 5, null));
			// mBossDevinfo is refreshed before the upgrade check, so onCheckVersion later sees the
			// same model and version.
			SettingItem vierItem = new SettingItem("", R.string.version, mDevinfo.getVersion(), 2, onCheckVersion);
			mBossDevinfo.setModelName(modelName);
			mBossDevinfo.setVersion(mDevinfo.getVersion());
			vierItem.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mBossDevinfo));
			mAllSettings.add(vierItem);
		} else {
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
					null
			}, 0, 5, null));

			// The cloud version row shows the status version and gets no upgrade mark.
			// onCheckVersion does nothing outside direct mode.
			SettingItem vierItem = new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2,
					onCheckVersion);

			mAllSettings.add(vierItem);

		}
	}


	/**
	 * Compass and CompassB list. Cloud-only rows (name, stream resolution) come first, then
	 * capture and camera rows shown in both modes, mostly saved through onSaveOtherItem.
	 */
	private void initListItem9972() {
		mAllSettings = new ArrayList<SettingItem>();

		if (!mIsDirectMode) {
			SettingItem item = new SettingItem("", R.string.cam_name, mSettingCam.getCamera_name(), 2, 2, onClickCamName);
			mAllSettings.add(item);
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
					null
			}, 0, 5, null));
		}

		if (!mIsDirectMode) {
			if (mCameraStatus.getVersionInt() >= 2040) {
				mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][] {
						{
								0,
								R.string.item_240P
						}, {
								3,
								R.string.item_480P
						}, {
								4,
								R.string.item_720P
						}
				}, mCameraStatus.getStream_resolution(), 1, null));
				mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
						null
				}, 0, 5, null));
			}
		}

		mAllSettings.add(new SettingItem("", R.string.cam_capture_setting, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));

		// Six resolutions whose values run 2, 3, 4, 5, 0, 1, so the first position (720P25) sends
		// 2 and the last (1080P30) sends 1.
		mAllSettings.add(new SettingItem("video_resolution", R.string.video_res, new int[][] {
				{
						2,
						R.string.item_720P25
				}, {
						3,
						R.string.item_720P30
				}, {
						4,
						R.string.item_720P50
				}, {
						5,
						R.string.item_720P60
				}, {
						0,
						R.string.item_1080P25
				}, {
						1,
						R.string.item_1080P30
				}
		}, mAllCurrentSettings.getVideo_resolution(), 1, onSaveOtherItem));

		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));

		mAllSettings.add(new SettingItem("photo_size", R.string.photo_res, new int[][] {
				{
						2,
						R.string.item_5MP
				}, {
						1,
						R.string.item_8MP
				}, {
						0,
						R.string.item_12MP
				}
		}, mAllCurrentSettings.getPhoto_size(), 1, onSaveOtherItem));

		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
			null
		}, 0, 5, null));

		// Time-lapse mode: value 0 for the photo label, 1 for the video label. On a successful
		// save this key sets the CAMERASTATUS activity result without touching mCameraStatus.
		mAllSettings.add(new SettingItem("timelapse_mode", R.string.mode_shoot_internal, new int[][]{
				{0, R.string.mode_shoot_internal_photo},
				{1, R.string.mode_shoot_internal_video},
				}, mAllCurrentSettings.getTimelapse_mode(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][]{ null }, 0, 5, null));

		// The same nine values as the X1 direct list. Positions 0, 1 and 2 (2s, 3s, 5s) make
		// onSelectTlIntervalLs show its hint before saving.
		mAllSettings.add(new SettingItem("timelapse_interval", R.string.shoot_internal, new int[][] {
				{
						1,
						R.string.item_2s
				}, {
						2,
						R.string.item_3s
				}, {
						3,
						R.string.item_5s
				}, {
						4,
						R.string.item_10s
				}, {
						5,
						R.string.item_30s
				}, {
						6,
						R.string.item_1min
				}, {
						7,
						R.string.item_5min
				}, {
						8,
						R.string.item_10min
				}, {
						9,
						R.string.item_60min
				}
		}, mAllCurrentSettings.getTimelapse_interval(), 1, onSelectTlIntervalLs));

		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("", R.string.cam_camera_setting, new int[][] {
				null
		}, 0, 0, null));

		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));

		// The button-function row needs direct firmware 3073 or newer. Its handler saves first,
		// then shows a note about the chosen button behaviour.
		if (mDevinfo.getVersionInt() >= 3073) {
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
					null
			}, 0, 5, null));

			mAllSettings.add(new SettingItem("button_function", R.string.mode_switch, new int[][] {
					{
							0,
							R.string.item_tap_to_change_mode
					}, {
							1,
							R.string.item_tap_to_record
					}
			}, mAllCurrentSettings.getButton_function(), 1, mOnFunctionSwitch));
		}



		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		mAllSettings.add(new SettingItem("key_sensitivity", R.string.key_sensitivity, new int[][] {
				{
						0,
						R.string.item_low
				}, {
						1,
						R.string.item_med
				}, {
						2,
						R.string.item_high
				}
		}, mAllCurrentSettings.getKey_sensitivity(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));

		if (mSelfRegInfo != null && mIsDirectMode) {
			mSelfRegInfo.getUid();
			mCloud.getLoginInfo().getUserId();
		}

		mAllSettings.add(new SettingItem("led", R.string.led_auto_off, new int[][] {
				{
						0,
						0
				}, {
						1,
						1
				}
		}, mAllCurrentSettings.getLed(), 4, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));

		mAllSettings.add(new SettingItem("ap_auto_start", R.string.ap_auto_start, new int[][] {
				{
						0,
						R.string.off
				}, {
						1,
						R.string.on
				}
		}, mAllCurrentSettings.getAp_auto_start(), 1, onSaveOtherItem));

		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));

		mAllSettings.add(new SettingItem("camera_auto_off", R.string.camera_off, new int[][] {
				{
						0,
						R.string.item_never
				}, {
						1,
						R.string.item_2min
				}, {
						2,
						R.string.item_5min
				}
		}, mAllCurrentSettings.getCamera_auto_off(), 1, onSaveOtherItem));

		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		if (mCameraStatus.getVersionInt() >= 3000) {
			mAllSettings.add(new SettingItem("", R.string.reset_wifi_pwd, "", 2, 2, onClickResetPwd));
		}

		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		// Card formatting goes through BossController, so the row is added only in direct mode.
		if (mIsDirectMode)
			mAllSettings.add(new SettingItem("", R.string.format_card, "", 2, 2, onClickFormatCard));

		if (mSelfRegInfo != null && mSelfRegInfo.getUid() > 0 && mSelfRegInfo.getUid() == mCloud.getLoginInfo().getUserId()) {
			mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
					null
			}, 0, 5, null));
			String savedWifiNumber = mSelfRegInfo.getWifiList().size() + "";
		}

		mAllSettings.add(new SettingItem("", R.string.no_comment, new int[][] {
				null
		}, 0, 5, null));
		SettingItem vierItem = new SettingItem("", R.string.version, mDevinfo.getVersion(), 2,
				onCheckVersion);

		mBossDevinfo.setModelName(modelName);
		mBossDevinfo.setVersion(mDevinfo.getVersion());
		vierItem.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mBossDevinfo));
		mAllSettings.add(vierItem);
	}


	private void initListItem9930() {
		mAllSettings = new ArrayList<SettingItem>();

		mAllSettings.add(new SettingItem("", R.string.streaming_setup, new int[][] {
				null
		}, 0, 0, null));

		mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][] {
				{
						0,
						R.string.item_240P
				}, {
						3,
						R.string.item_480P
				}, {
						4,
						R.string.item_720P
				}
		}, mCameraStatus.getStream_resolution(), 1, null));
		mAllSettings.add(new SettingItem("sbr", R.string.stream_bitrate, new int[][] {
				{
						1,
						R.string.item_03M
				}, {
						0,
						R.string.item_04M
				}, {
						3,
						R.string.item_06M
				}, {
						4,
						R.string.item_08M
				}, {
						5,
						R.string.item_1M
				}, {
						6,
						R.string.item_2M
				}, {
						7,
						R.string.item_3M
				}, {
						8,
						R.string.item_5M
				}
		}, mCameraStatus.getStream_bitrate(), 1, null));

		mAllSettings.add(new SettingItem("StreamPlayType", R.string.stream_playtype, new int[][] {
				{
						0,
						R.string.smooth
				}, {
						1,
						R.string.real_time
				}
		}, getStreamPlayType(), 1, null));

		mAllSettings.add(new SettingItem("", R.string.video_setup, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] {
				{
						2,
						R.string.item_480P
				}, {
						1,
						R.string.item_720P
				}, {
						0,
						R.string.item_1080P
				},
		}, mCameraStatus.getVideo_res(), 1, null));
		mAllSettings.add(new SettingItem("vbr", R.string.video_bitrate, new int[][] {
				{
						2,
						R.string.item_low
				}, {
						1,
						R.string.item_med
				}, {
						0,
						R.string.item_high
				}
		}, mCameraStatus.getVideoBitrate(), 1, null));
		mAllSettings.add(new SettingItem("vflk", R.string.anti_flicker, new int[][] {
				{
						0,
						R.string.item_auto
				}, {
						1,
						R.string.item_50HZ
				}, {
						2,
						R.string.item_60HZ
				}
		}, mCameraStatus.getFlicker(), 1, null));

		mAllSettings.add(new SettingItem("", R.string.photo_setup, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("pres", R.string.photo_res, new int[][] {
				{
						2,
						R.string.item_3MP
				}, {
						1,
						R.string.item_5MP
				}, {
						0,
						R.string.item_12MP
				},
		}, mCameraStatus.getPhoto_res(), 1, null));
		mAllSettings.add(new SettingItem("ae", R.string.mater, new int[][] {
				{
						0,
						R.string.item_center
				}, {
						1,
						R.string.item_average
				}, {
						2,
						R.string.item_spot
				}
		}, mCameraStatus.getMeter_mode(), 1, null));
		mAllSettings.add(new SettingItem("cntrst", R.string.contrast, new int[][] {
				{
						0,
						R.string.item_soft
				}, {
						1,
						R.string.item_standard
				}, {
						2,
						R.string.item_hard
				}
		}, mCameraStatus.getContrast(), 1, null));

		mAllSettings.add(new SettingItem("", R.string.gen_setup, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("mic", R.string.mic_sens, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_low
				}, {
						2,
						R.string.item_med
				}, {
						3,
						R.string.item_high
				}
		}, mCameraStatus.getMic_sensitivity(), 1, null));
		mAllSettings.add(new SettingItem("vfov", R.string.fov, new int[][] {
				{
						1,
						R.string.item_90
				}, {
						0,
						R.string.item_135
				}
		}, mCameraStatus.getVideo_fov(), 1, null));
		mAllSettings.add(new SettingItem("wb", R.string.white_balance, new int[][] {
				{
						0,
						R.string.item_auto
				}, {
						1,
						R.string.item_underwater
				}
		}, mCameraStatus.getWhite_balance(), 1, null));
		mAllSettings.add(new SettingItem("off", R.string.camera_off, new int[][] {
				{
						0,
						R.string.item_never
				}, {
						1,
						R.string.item_3min
				}, {
						2,
						R.string.item_5min
				}, {
						3,
						R.string.item_10min
				}, {
						4,
						R.string.item_20min
				}
		}, mCameraStatus.getAuto_shutdown_threshold(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.data_time, mCameraStatus.getTime(), 2, null));
		mAllSettings.add(new SettingItem("vrotate", R.string.rota_lens, new int[][] {
				{
						0,
						R.string.item_0
				}, {
						1,
						R.string.item_180
				}
		}, mCameraStatus.getVideo_rotation(), 1, null));
		mAllSettings.add(new SettingItem("led", R.string.led, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_on
				}
		}, mCameraStatus.getLed_indicator(), 1, null));
		mAllSettings.add(new SettingItem("beep", R.string.beep, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_on
				}
		}, mCameraStatus.getBeep_indicator(), 1, null));

		mAllSettings.add(new SettingItem("dirstream", R.string.direct_stream, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_on
				}
		}, mCameraStatus.getDirect_streaming(), 1, null));
		mAllSettings.add(new SettingItem("dircloud", R.string.direct_cloud, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_on
				}
		}, mCameraStatus.getDirect_cloud(), 1, null));

		if (mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.modify_camera_ssid, mCameraStatus.getmWifiInfo().getWifi_ssid(), 2, null));
		}

		SettingItem vierItem = new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2,
				onCheckVersion);

		mAllSettings.add(vierItem);

		mAllSettings.add(new SettingItem("", R.string.res_def_set, null, 3, null));
	}

	/**
	 * Ghost S list. After the frame-rate and burst rows are added, initVideoFram,
	 * initBurstCaptureRate and initBurstDuration narrow their options. Each works on the row just
	 * added, which is the last element of mAllSettings at that moment.
	 */
	private void initListItem9960() {
		mAllSettings = new ArrayList<SettingItem>();
		mAllSettings.add(new SettingItem("", R.string.Video_Options, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("video_resolution", R.string.video_res, new int[][] {
				{
						2,
						R.string.item_720P
				}, {
						1,
						R.string.item_960P
				}, {
						0,
						R.string.item_1080P
				}
		}, mAllCurrentSettings.getVideo_resolution(), 1, onSaveOtherItem));
		// Starts with a six-rate table that initVideoFram below replaces according to the camera's
		// resolution.
		mAllSettings.add(new SettingItem("video_frame_rate", R.string.video_framerate, new int[][] {
				{
						1,
						R.string.item_25
				}, {
						0,
						R.string.item_30
				}, {
						4,
						R.string.item_50
				}, {
						2,
						R.string.item_60
				}, {
						5,
						R.string.item_100
				}, {
						6,
						R.string.item_120
				}
		}, mAllCurrentSettings.getVideo_frame_rate(), 1, onSaveOtherItem));
		// The resolution value, not a list position, is passed as checkPosition. For value 1 the
		// row ends up offering 25, 30, 48, 50 and 60.
		initVideoFram(mAllCurrentSettings.getVideo_resolution(), mAllSettings.get(mAllSettings.size() - 1));

		mAllSettings.add(new SettingItem("", R.string.Photo_Options, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("photo_size", R.string.photo_res, new int[][] {
				{
						2,
						R.string.item_5MP
				}, {
						1,
						R.string.item_8MP
				}, {
						0,
						R.string.item_12MP
				}
		}, mAllCurrentSettings.getPhoto_size(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.Timelapse_Options, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("timelapse_resolution", R.string.photo_res, new int[][] {
				{
						2,
						R.string.item_5MP
				}, {
						1,
						R.string.item_8MP
				}, {
						0,
						R.string.item_12MP
				}
		}, mAllCurrentSettings.getTimelapse_resolution(), 1, onSaveOtherItem));
		// Values are not in position order: position 0 sends 3 (item_05s) and position 3 sends 0
		// (item_3s).
		mAllSettings.add(new SettingItem("timelapse_interval", R.string.shoot_internal, new int[][] {
				{
						3,
						R.string.item_05s
				}, {
						1,
						R.string.item_1s
				}, {
						2,
						R.string.item_2s
				}, {
						0,
						R.string.item_3s
				}, {
						4,
						R.string.item_5s
				}, {
						5,
						R.string.item_10s
				}, {
						6,
						R.string.item_30s
				}, {
						7,
						R.string.item_1min
				}
		}, mAllCurrentSettings.getTimelapse_interval(), 1, onSelectTlIntervalLs));
		mAllSettings.add(new SettingItem("", R.string.Photo_Burst_Options, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("burst_resolution", R.string.photo_res, new int[][] {
				{
						2,
						R.string.item_5MP
				}, {
						1,
						R.string.item_8MP
				}, {
						0,
						R.string.item_12MP
				}
		}, mAllCurrentSettings.getBurst_resolution(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("burst_capture_rate", R.string.Capture_Rate, new int[][] {
				{
						1,
						R.string.item_b_5P
				}, {
						0,
						R.string.item_b_10P
				}, {
						2,
						R.string.item_b_20P
				}, {
						3,
						R.string.item_b_30P
				}
		}, mAllCurrentSettings.getBurst_capture_rate(), 1, onSaveOtherItem));
		// Burst resolution 0 or 1 cuts the capture rates to 5P and 10P; resolution 2 keeps all
		// four.
		initBurstCaptureRate(mAllCurrentSettings.getBurst_resolution(), mAllSettings.get(mAllSettings.size() - 1));
		mAllSettings.add(new SettingItem("burst_duration", R.string.Capture_Duration, new int[][] {
				{
						0,
						R.string.item_1s
				}, {
						1,
						R.string.item_2s
				}, {
						2,
						R.string.item_5s
				}
		}, mAllCurrentSettings.getBurst_duration(), 1, onSaveOtherItem));
		// The duration choices depend on both the burst resolution and the capture rate; see
		// initBurstDuration.
		initBurstDuration(mAllCurrentSettings.getBurst_resolution(), mAllCurrentSettings.getBurst_capture_rate(), mAllSettings.get(mAllSettings.size() - 1));

		mAllSettings.add(new SettingItem("", R.string.General_Options, new int[][] {
				null
		}, 0, 0, null));
		// Reverse order: position 0 (off) sends 3 and position 3 (high) sends 0.
		mAllSettings.add(new SettingItem("mic_sensitivity", R.string.mic_sens, new int[][] {
				{
						3,
						R.string.item_off
				}, {
						2,
						R.string.item_low
				}, {
						1,
						R.string.item_med
				}, {
						0,
						R.string.item_high
				}
		}, mAllCurrentSettings.getMic_sensitivity(), 1, onSaveOtherItem));
		// Position 2 (20s) sends 0 and position 5 (never) sends 1.
		mAllSettings.add(new SettingItem("screen_saver", R.string.screen_saver, new int[][] {
				{
						2,
						R.string.item_5s
				}, {
						3,
						R.string.item_10s
				}, {
						0,
						R.string.item_20s
				}, {
						4,
						R.string.item_1min
				}, {
						5,
						R.string.item_5min
				}, {
						1,
						R.string.item_never
				}
		}, mAllCurrentSettings.getScreen_saver(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("led", R.string.led, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_on
				}
		}, mAllCurrentSettings.getLed(), 1, onSaveOtherItem));
		// Position 2 (med) sends 0 and position 3 (high) sends 1, matching this model's value
		// order.
		mAllSettings.add(new SettingItem("speaker_volume", R.string.speaker_vol1, new int[][] {
				{
						3,
						R.string.item_off
				}, {
						2,
						R.string.item_low
				}, {
						0,
						R.string.item_med
				}, {
						1,
						R.string.item_high
				}
		}, mAllCurrentSettings.getSpeaker_volume(), 1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("", R.string.format_card, "", 2, 2, onClickFormatCard));
		SettingItem vierItem = new SettingItem("", R.string.version, mDevinfo.getVersion(), 2,
				onCheckVersion);
		mAllSettings.add(vierItem);
	}

	/**
	 * Only Ghost S changes the row; any other model keeps the options it was built with.
	 */
	private void initBurstCaptureRate(int res, SettingItem item) {
		if (modelName.equals("Ghost S")) {
			switch (res) {
				case 0:
					item.setSelection(new int[][] {
							{
									1,
									R.string.item_b_5P
							}, {
									0,
									R.string.item_b_10P
							}
					});
					break;
				case 1:
					item.setSelection(new int[][] {
							{
									1,
									R.string.item_b_5P
							}, {
									0,
									R.string.item_b_10P
							}
					});
					break;
				case 2:
					item.setSelection(new int[][] {
							{
									1,
									R.string.item_b_5P
							}, {
									0,
									R.string.item_b_10P
							}, {
									2,
									R.string.item_b_20P
							}, {
									3,
									R.string.item_b_30P
							}
					});
					break;
				default:
					item.setSelection(new int[][] {
							{
									1,
									R.string.item_b_5P
							}, {
									0,
									R.string.item_b_10P
							}, {
									2,
									R.string.item_b_20P
							}, {
									3,
									R.string.item_b_30P
							}
					});
					break;
			}
		}

	}

	/**
	 * Only Ghost S changes the row. The outer switch is the burst resolution and the inner one the
	 * capture rate; an inner default keeps the builder's options. Example: resolution 2 with rate
	 * 3 leaves only 1s, while resolution 0 with rate 2 keeps the full 1s, 2s, 5s list.
	 */
	private void initBurstDuration(int res, int capturerate, SettingItem item) {
		if (modelName.equals("Ghost S")) {
			switch (res) {
				case 0:
					switch (capturerate) {
						case 0:
							item.setSelection(new int[][] {
								{
										0,
										R.string.item_1s
								}
							});
							break;

						case 1:
							item.setSelection(new int[][] {
									{
											0,
											R.string.item_1s
									}, {
											1,
											R.string.item_2s
									}
							});
							break;

						default:
							break;
					}
					break;
				case 1:
					switch (capturerate) {
						case 0:
						case 1:
							item.setSelection(new int[][] {
									{
											0,
											R.string.item_1s
									}, {
											1,
											R.string.item_2s
									}, {
											2,
											R.string.item_5s
									}
							});
							break;

						default:
							break;
					}
					break;
				case 2:
					switch (capturerate) {
						case 0:
							item.setSelection(new int[][] {
									{
											0,
											R.string.item_1s
									}, {
											1,
											R.string.item_2s
									}, {
											2,
											R.string.item_5s
									}
							});
							break;

						case 1:
							item.setSelection(new int[][] {
									{
											0,
											R.string.item_1s
									}, {
											1,
											R.string.item_2s
									}, {
											2,
											R.string.item_5s
									}
							});
							break;
						case 2:
							item.setSelection(new int[][] {
									{
											0,
											R.string.item_1s
									}, {
											1,
											R.string.item_2s
									}
							});
							break;
						case 3:
							item.setSelection(new int[][] {
								{
										0,
										R.string.item_1s
								}
							});
							break;

						default:
							break;
					}
					break;

				// Resolution values outside 0 to 2 get all three durations.
				default:
					item.setSelection(new int[][] {
							{
									0,
									R.string.item_1s
							}, {
									1,
									R.string.item_2s
							}, {
									2,
									R.string.item_5s
							}
					});
					break;
			}
		}

	}

	private void initListItem9961() {
		mAllSettings = new ArrayList<SettingItem>();
		mAllSettings.add(new SettingItem("", R.string.streaming_setup, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][] {
				{
						0,
						R.string.item_240P
				},
				{
						3,
						R.string.item_480P
				}, {
						4,
						R.string.item_720P
				}
		}, mCameraStatus.getStream_resolution(), 1, null));
		mAllSettings.add(new SettingItem("sbr", R.string.stream_bitrate, new int[][] {
				{
						1,
						R.string.item_03M
				}, {
						0,
						R.string.item_04M
				}, {
						3,
						R.string.item_06M
				}, {
						4,
						R.string.item_08M
				}, {
						5,
						R.string.item_1M
				}, {
						6,
						R.string.item_2M
				}, {
						7,
						R.string.item_3M
				}, {
						8,
						R.string.item_5M
				}
		}, mCameraStatus.getStream_bitrate(), 1, null));
		mAllSettings.add(new SettingItem("StreamPlayType", R.string.stream_playtype, new int[][] {
				{
						0,
						R.string.smooth
				}, {
						1,
						R.string.real_time
				}
		}, getStreamPlayType(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.video_setup, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] {
				{
						2,
						R.string.item_480P
				}, {
						1,
						R.string.item_720P
				}
		}, mCameraStatus.getVideo_res(), 1, null));
		mAllSettings.add(new SettingItem("vflk", R.string.anti_flicker, new int[][] {
				{
						0,
						R.string.item_auto
				}, {
						1,
						R.string.item_50HZ
				}, {
						2,
						R.string.item_60HZ
				}
		}, mCameraStatus.getFlicker(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.photo_setup, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("ae", R.string.mater, new int[][] {
				{
						0,
						R.string.item_center
				}, {
						1,
						R.string.item_average
				}, {
						2,
						R.string.item_spot
				}
		}, mCameraStatus.getMeter_mode(), 1, null));
		mAllSettings.add(new SettingItem("cntrst", R.string.contrast, new int[][] {
				{
						0,
						R.string.item_soft
				}, {
						1,
						R.string.item_standard
				}, {
						2,
						R.string.item_hard
				}
		}, mCameraStatus.getContrast(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.gen_setup, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("mic", R.string.mic_sens, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_low
				}, {
						2,
						R.string.item_med
				}, {
						3,
						R.string.item_high
				}
		}, mCameraStatus.getMic_sensitivity(), 1, null));

		mAllSettings.add(new SettingItem("vfov", R.string.fov, new int[][] {
				{
						3,
						R.string.item_105
				}, {
						4,
						R.string.item_65
				}
		}, mCameraStatus.getVideo_fov(), 1, null));

		mAllSettings.add(new SettingItem("off", R.string.camera_off, new int[][] {
				{
						0,
						R.string.item_never
				}, {
						1,
						R.string.item_3min
				}, {
						2,
						R.string.item_5min
				}, {
						3,
						R.string.item_10min
				}, {
						4,
						R.string.item_20min
				}
		}, mCameraStatus.getAuto_shutdown_threshold(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.data_time, mCameraStatus.getTime(), 2, null));
		mAllSettings.add(new SettingItem("vrotate", R.string.rota_lens, new int[][] {
				{
						0,
						R.string.item_0
				}, {
						1,
						R.string.item_180
				}
		}, mCameraStatus.getVideo_rotation(), 1, null));
		mAllSettings.add(new SettingItem("led", R.string.led, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_on
				}
		}, mCameraStatus.getLed_indicator(), 1, null));
		mAllSettings.add(new SettingItem("beep", R.string.beep, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_on
				}
		}, mCameraStatus.getBeep_indicator(), 1, null));

		mAllSettings.add(new SettingItem("stamp", R.string.time_stamp, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_on
				}
		}, mCameraStatus.getTime_stamp(), 1, null));

		if (mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.modify_camera_ssid, mCameraStatus.getmWifiInfo().getWifi_ssid(), 2, null));
		}

		SettingItem vierItem = new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2,
				onCheckVersion);
		mAllSettings.add(vierItem);
		mAllSettings.add(new SettingItem("", R.string.res_def_set, null, 3, null));
	}

	private void initListItem9963() {
		mAllSettings = new ArrayList<SettingItem>();
		mAllSettings.add(new SettingItem("", R.string.streaming_setup, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("sres", R.string.stream_res, new int[][] {
				{
						0,
						R.string.item_240P
				},
				{
						3,
						R.string.item_480P
				}, {
						4,
						R.string.item_720P
				}
		}, mCameraStatus.getStream_resolution(), 1, null));
		mAllSettings.add(new SettingItem("sbr", R.string.stream_bitrate, new int[][] {
				{
						1,
						R.string.item_03M
				}, {
						0,
						R.string.item_04M
				}, {
						3,
						R.string.item_06M
				}, {
						4,
						R.string.item_08M
				}, {
						5,
						R.string.item_1M
				}, {
						6,
						R.string.item_2M
				}, {
						7,
						R.string.item_3M
				}, {
						8,
						R.string.item_5M
				}
		}, mCameraStatus.getStream_bitrate(), 1, null));
		mAllSettings.add(new SettingItem("StreamPlayType", R.string.stream_playtype, new int[][] {
				{
						0,
						R.string.smooth
				}, {
						1,
						R.string.real_time
				}
		}, getStreamPlayType(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.video_setup, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("vres", R.string.video_res, new int[][] {
				{
						3,
						R.string.item_480P
				}, {
						2,
						R.string.item_720P
				}, {
						1,
						R.string.item_960P
				}, {
						0,
						R.string.item_1080P
				}
		}, mCameraStatus.getVideo_res(), 1, changeVideoFramItem));
		mAllSettings.add(new SettingItem("vbr", R.string.video_bitrate, new int[][] {
				{
						2,
						R.string.item_low
				}, {
						1,
						R.string.item_med
				}, {
						0,
						R.string.item_high
				}
		}, mCameraStatus.getVideoBitrate(), 1, null));
		mAllSettings.add(new SettingItem("vfr", R.string.video_framerate, new int[][] {
				{
						2,
						R.string.item_25
				}, {
						0,
						R.string.item_30
				}, {
						3,
						R.string.item_50
				}, {
						1,
						R.string.item_60
				}
		}, mCameraStatus.getVideo_framerate(), 1, null));
		initVideoFram(mCameraStatus.getVideo_res(), mAllSettings.get(mAllSettings.size() - 1));
		if (mIsDirectMode) {
			mAllSettings.add(new SettingItem("cardv", R.string.cycle_shoot, new int[][] {
					{
							0,
							R.string.off
					}, {
							1,
							R.string.on
					}
			}, mCameraStatus.getCardv_enable(), 1, null));
			mAllSettings.add(new SettingItem("cardv_interval", R.string.cardv_interval, new int[][] {
					{
							1,
							R.string.item_1min
					}, {
							2,
							R.string.item_3min
					}, {
							0,
							R.string.item_5min
					}, {
							3,
							R.string.item_10min
					}, {
							4,
							R.string.item_15min
					}
			}, mCameraStatus.getCardv_interval(), 1, null));
		}
		mAllSettings.add(new SettingItem("vflk", R.string.anti_flicker, new int[][] {
				{
						0,
						R.string.item_auto
				}, {
						1,
						R.string.item_50HZ
				}, {
						2,
						R.string.item_60HZ
				}
		}, mCameraStatus.getFlicker(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.photo_setup, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("pres", R.string.photo_res, new int[][] {
				{
						2,
						R.string.item_3MP
				}, {
						1,
						R.string.item_5MP
				}, {
						0,
						R.string.item_12MP
				},
		}, mCameraStatus.getPhoto_res(), 1, null));
		mAllSettings.add(new SettingItem("ae", R.string.mater, new int[][] {
				{
						0,
						R.string.item_center
				}, {
						1,
						R.string.item_average
				}, {
						2,
						R.string.item_spot
				}
		}, mCameraStatus.getMeter_mode(), 1, null));
		mAllSettings.add(new SettingItem("cntrst", R.string.contrast, new int[][] {
				{
						0,
						R.string.item_soft
				}, {
						1,
						R.string.item_standard
				}, {
						2,
						R.string.item_hard
				}
		}, mCameraStatus.getContrast(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.gen_setup, new int[][] {
				null
		}, 0, 0, null));
		mAllSettings.add(new SettingItem("mic", R.string.mic_sens, new int[][] {
				{
						3,
						R.string.item_off
				}, {
						2,
						R.string.item_low
				}, {
						0,
						R.string.item_med
				}, {
						1,
						R.string.item_high
				}
		}, mCameraStatus.getMic_sensitivity(), 1, null));

		mAllSettings.add(new SettingItem("vfov", R.string.fov, new int[][] {
				{
						1,
						R.string.item_90
				}, {
						0,
						R.string.item_135
				}
		}, mCameraStatus.getVideo_fov(), 1, null));

		mAllSettings.add(new SettingItem("off", R.string.camera_off, new int[][] {
				{
						0,
						R.string.item_never
				}, {
						1,
						R.string.item_2min
				}, {
						2,
						R.string.item_5min
				}, {
						3,
						R.string.item_10min
				}, {
						4,
						R.string.item_20min
				}, {
						5,
						R.string.item_30min
				}
		}, mCameraStatus.getAuto_shutdown_threshold(), 1, null));
		mAllSettings.add(new SettingItem("", R.string.data_time, mCameraStatus.getTime(), 2, null));
		mAllSettings.add(new SettingItem("led", R.string.led, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_on
				}
		}, mCameraStatus.getLed_indicator(), 1, null));
		mAllSettings.add(new SettingItem("speaker", R.string.speaker_vol, new int[][] {
				{
						3,
						R.string.item_off
				}, {
						2,
						R.string.item_low
				}, {
						0,
						R.string.item_med
				}, {
						1,
						R.string.item_high
				}
		}, mCameraStatus.getSpeaker(), 1, null));
		mAllSettings.add(new SettingItem("stamp", R.string.time_stamp, new int[][] {
				{
						0,
						R.string.item_off
				}, {
						1,
						R.string.item_on
				}
		}, mCameraStatus.getTime_stamp(), 1, null));
		if (mIsDirectMode) {
			mAllSettings.add(new SettingItem("", R.string.modify_camera_ssid, mCameraStatus.getmWifiInfo().getWifi_ssid(), 2, null));
		}
		SettingItem vierItem = new SettingItem("", R.string.version, mCameraStatus.getVersion(), 2,
				onCheckVersion);
		mAllSettings.add(vierItem);
		mAllSettings.add(new SettingItem("", R.string.res_def_set, null, 3, restoreDefault));
	}

	/**
	 * Restore-defaults action with its own confirm dialog. Direct mode asks BossController and
	 * cloud mode asks MWController. The loading UI shown here is hidden by the cloud reply in
	 * onRestoreCameraDefaultSetting.
	 */
	SettingCallBackListener restoreDefault = new SettingCallBackListener() {
		@Override
		public void onSetSomething(SettingItem item) {
			new AlertDialog.Builder(mContext).setTitle(R.string.info).setMessage(mContext.getString(R.string.confirm_rest))
					.setPositiveButton(mContext.getString(R.string.enter), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							if (mOnChangeSettingListener != null)
								mOnChangeSettingListener.showLoadingUi();
							if (mIsDirectMode) {
								mBoss.restoreDefaultSetting();
							} else {
								mMWController.restoreCameraDefaultSetting();
							}
							dialogInterface.dismiss();
						}

					}).setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}

			}).show();
		}

	};

	/**
	 * Message dialog with a single OK button, used when the Wi-Fi password change fails.
	 */
	private void alertMessage(int res) {
		new AlertDialog.Builder(mContext).setMessage(res).setNegativeButton(R.string.ok, null).show();
	}

	/**
	 * Collects every changed row into parallel name and value lists and sends them. The three
	 * local keys go to SharedPreferences, auto_download is skipped because its own handler already
	 * stored it, and every other changed row is sent as the string value of its chosen option.
	 */
	private void processSettingData() {
		if (mOnChangeSettingListener != null)
			mOnChangeSettingListener.showLoadingUi();
		ArrayList<String> nameList = new ArrayList<String>();
		ArrayList<String> valueList = new ArrayList<String>();
		for (int i = 0; i < mAllSettings.size(); i++) {
			// Unchanged rows are skipped. pre_position is updated only after a successful reply,
			// so after a failed save the same rows are sent again on the next save.
			if (mAllSettings.get(i).pre_position != mAllSettings.get(i).cur_position) {
				if (mAllSettings.get(i).jsonName.equals("StreamPlayType")) {
					setStreamPlayType(mAllSettings.get(i).cur_position);
				} else if (mAllSettings.get(i).jsonName.equals("video_mode_")) {
					setVidwoDown(mAllSettings.get(i).cur_position);
				} else if (mAllSettings.get(i).jsonName.equals("photo_mode_")) {
					setPhotoDown(mAllSettings.get(i).cur_position);
				} else if (!mAllSettings.get(i).jsonName.equals("auto_download")) {
					nameList.add(mAllSettings.get(i).jsonName);
					// Example: a fov row moved to position 2 adds "fov" to the names and the
					// option value "2" to the values.
					valueList.add(mAllSettings.get(i).seletion[mAllSettings.get(i).cur_position].value);
				}
				// Remembers the chosen video resolution value so that the MSG_SET_SETTING reply handler can
				// tell a resolution change just happened. -1 means no change is pending.
				if(mAllSettings.get(i).jsonName.equals("video_resolution")) {
					jsonVal = Integer.parseInt(mAllSettings.get(i).seletion[mAllSettings.get(i).cur_position].value);
				}
			}
		}
		_saveCamSettings(nameList, valueList);
	}

	/**
	 * Shared end of every save, where 1 means success. Any other code hides the loading UI, tells
	 * the host the data changed and shows a failure dialog, leaving pre_position untouched.
	 */
	private void onSetCamSettingsCommonDeal(int rval) {
		if (rval != 1) {
			if (mOnChangeSettingListener != null) {
				mOnChangeSettingListener.hideLoadingUi();
				mOnChangeSettingListener.onDataChange();
			}
			AlertDialogHelper.showWelvirixFailDialog(mContext, R.string.save_fail);
		} else {
			if (mOnChangeSettingListener != null)
				mOnChangeSettingListener.hideLoadingUi();

			mAllSettings.toString();
			// On success every row is walked, changed or not. Rows for video_resolution,
			// photo_size and timelapse_interval copy their chosen value into mCameraStatus. Those
			// three and timelapse_mode also set the CAM_SETTING_RESULT_CAMERASTATUS result, so any
			// successful save in a list holding such a row sets it.
			for (SettingItem item : mAllSettings) {

				try {
					if (item.jsonName.equals("video_resolution")) {
						mCameraStatus.setVideo_res(Integer.parseInt(item.seletion[item.cur_position].value));
						mContext.setResult(Activity.RESULT_OK, new Intent().putExtra("CAM_SETTING_RESULT_CAMERASTATUS", true));
					} else if (item.jsonName.equals("photo_size")) {
						mCameraStatus.setPhoto_res(Integer.parseInt(item.seletion[item.cur_position].value));
						mContext.setResult(Activity.RESULT_OK, new Intent().putExtra("CAM_SETTING_RESULT_CAMERASTATUS", true));
					} else if (item.jsonName.equals("timelapse_interval")) {
						mCameraStatus.setContinue_shooting(Integer.parseInt(item.seletion[item.cur_position].value));
						mContext.setResult(Activity.RESULT_OK, new Intent().putExtra("CAM_SETTING_RESULT_CAMERASTATUS", true));
					} else if(item.jsonName.equals("timelapse_mode")) {
						mContext.setResult(Activity.RESULT_OK, new Intent().putExtra("CAM_SETTING_RESULT_CAMERASTATUS", true));
					}
				} catch (Exception e) {
					// A value that is not an integer only shows a toast. The loop goes on and the
					// row is still marked as saved.
					Toast.makeText(mContext, "Integer Format Error", Toast.LENGTH_SHORT).show();
				}
				// Marks the row as matching the camera, so the next diff in processSettingData
				// skips it.
				item.pre_position = item.cur_position;
			}
			// Redraws the list, then lets the host react to the saved data.
			notifyDataSetChanged();
			if (mOnChangeSettingListener != null)
				mOnChangeSettingListener.onSaveData();
		}
	}

	/**
	 * Converts the values to Integers, then sends them by mode. If any value fails to parse, the
	 * method returns before sending anything or asking for device info.
	 */
	private void _saveCamSettings(ArrayList<String> nameList, ArrayList<String> valueList) {
		Integer[] valueInts = new Integer[valueList.size()];

		try {
			for (int i = 0; i < valueInts.length; i++) {
				valueInts[i] = Integer.valueOf(valueList.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		String[] nameStrs = new String[valueList.size()];
		nameList.toArray(nameStrs);

		// Nothing to send: the success handling runs at once, which hides the loading UI shown by
		// processSettingData.
		if (nameList.size() == 0)
			onSetCamSettingsCommonDeal(1);
		else {
			// Direct mode sends only the first name and value, each wrapped in double quotes, so
			// fov and 2 go out as "fov" and "2". Cloud mode sends the whole arrays through
			// MWController.
			if (mIsDirectMode)
				mRemoteCam.setSetting("\"" + nameStrs[0] + "\"", "\"" + String.valueOf(valueInts[0]) + "\"");
			else
				mMWController.setCameraSetting1(nameStrs, valueInts);
		}

		// In direct mode, asks the camera for device info again after every save. The reply
		// arrives as channel event MSG_GET_DEVINFO, which starts another settings fetch and rebuilds the
		// list.
		if (mIsDirectMode)
			mRemoteCam.getDevInfo();
	}

	/**
	 * Same conversion and empty-list shortcut as _saveCamSettings, but direct mode sends all pairs
	 * through BossController and no device-info request follows.
	 */
	private void _saveCamSettings1(ArrayList<String> nameList, ArrayList<String> valueList) {
		Integer[] valueInts = new Integer[valueList.size()];

		try {
			for (int i = 0; i < valueInts.length; i++) {
				valueInts[i] = Integer.valueOf(valueList.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		String[] nameStrs = new String[valueList.size()];
		nameList.toArray(nameStrs);

		if (nameList.size() == 0)
			onSetCamSettingsCommonDeal(1);
		else {
			if (mIsDirectMode)
				mBoss.setCameraSetting1(nameStrs, valueInts);
			else {
				mMWController.setCameraSetting1(nameStrs, valueInts);
			}
		}

	}

	private int getStreamPlayType() {
		shareInfo = mContext.getSharedPreferences("user_info", 0);
		return shareInfo.getInt("StreamPlayType", 0);
	}

	/**
	 * Stored in the user_info preferences with commit, so the write has finished when this
	 * returns.
	 */
	public void setStreamPlayType(int opt) {
		shareInfo = mContext.getSharedPreferences("user_info", 0);
		shareInfo.edit().putInt("StreamPlayType", opt).commit();
	}

	private int getVideoDown() {
		shareInfo = mContext.getSharedPreferences("user_info", 0);
		return shareInfo.getInt("video_mode_", 1);
	}

	/**
	 * Local value for the video_mode_ key; it is stored on the phone and not sent to the camera.
	 */
	private void setVidwoDown(int opt) {
		shareInfo = mContext.getSharedPreferences("user_info", 0);
		shareInfo.edit().putInt("video_mode_", opt).commit();
	}

	private int getPhotoDown() {
		shareInfo = mContext.getSharedPreferences("user_info", 0);
		return shareInfo.getInt("photo_mode_", 1);
	}

	/**
	 * Local value for the photo_mode_ key, stored the same way as video_mode_.
	 */
	private void setPhotoDown(int opt) {
		shareInfo = mContext.getSharedPreferences("user_info", 0);
		shareInfo.edit().putInt("photo_mode_", opt).commit();
	}

	public boolean isDev_updating() {
		return dev_updating;
	}

	public void setDev_updating(boolean dev_updating) {
		this.dev_updating = dev_updating;
	}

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

	private boolean checkCardFull(String str) {
		float f = 0;
		str = str.toLowerCase(Locale.getDefault());
		if (str != null && str.length() > 0) {
			if (str.contains("m")) { // M
				f = Float.valueOf(str.replaceAll("\\D", "").trim());
			} else if (str.contains("k")) { // K
				f = Float.valueOf(str.replaceAll("\\D", "").trim()) / 1000;
			} else if (str.contains("g")) { // G
				f = Float.valueOf(str.replaceAll("\\D", "").trim()) * 1000;
			}
		}
		return f < 100 ? true : false;
	}

	private void showMemCardFullWarning() {
		new AlertDialog.Builder(mContext).setTitle(R.string.card_full).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}

		}).create().show();
	}

	/**
	 * The page number is ignored; every load asks for the full status because the list is built
	 * whole.
	 */
	@Override
	protected void absLoadData(int pageNumber) {
		getStatus();
	}

	/**
	 * Starts a load. Direct mode asks for device info, and the model in that reply decides what is
	 * fetched next; cloud mode asks MWController for the camera status.
	 */
	public void getStatus() {
		if (mIsDirectMode) {
			mRemoteCam.getDevInfo();
		} else {
			mMWController.getCameraStatus();
		}
	}

	/**
	 * Returns the live object, not a copy, so callers see later updates.
	 */
	public CameraStatus getCamerasStatus() {
		return mCameraStatus;
	}

	/**
	 * Receives RemoteCam events in direct mode. rval is the result code (0 means a setting change
	 * succeeded), type is the message kind, and obj is a payload whose class depends on type.
	 */
	@Override
	public void onChannelEvent(final int rval, final int type, final Object obj, String... params) {
		// View.post queues the handling on the UI thread, where the list updates and dialogs below
		// have to run.
		getContentView().post(new Runnable() {
			@Override
			public void run() {
				switch (type) {
					case RemoteCam.MSG_GET_DEVICE_STATUS:

						break;
					case RemoteCam.MSG_SET_SETTING: // result of a setting change

						if (rval == 0) {
							// After a resolution change on Ghost S, the stored frame rate is set
							// to 2 and all data is refreshed. mDevinfo must already hold a
							// MSG_GET_DEVINFO reply, since its model name is read without a null
							// check.
							if (mDevinfo.getModelName().equals("Ghost S") && jsonVal != -1) {
								mAllCurrentSettings.setVideo_frame_rate(2);
								refreshAllData();
								jsonVal = -1;
							}
							// Success and failure go through the same handler that the cloud path
							// uses.
							onSetCamSettingsCommonDeal(1);

						} else {
							onSetCamSettingsCommonDeal(-1);
						}

						break;
					case RemoteCam.MSG_GET_DEVINFO: // device info
						// The payload is a DeviceInfo2; storing it updates the version numbers the
						// list builders use to gate rows.
						mDevinfo = (DeviceInfo2) obj;

						// The model decides the next request. Compass models and X1 fetch all
						// settings, whose reply rebuilds the list under MSG_GET_ALL_SETTINGS.
						// Ghost S asks for device status, and other models get no follow-up
						// request.
						if (mDevinfo.getModelName().equals("Compass") || mDevinfo.getModelName().equals("CompassB")) {
							mRemoteCam.getAllSettings();

						} else if (mDevinfo.getModelName().equals("Ghost S")) {
							mRemoteCam.getDeviceStatus();
						} else if (mDevinfo.getModelName().equals("X1")) {
							mRemoteCam.getAllSettings();
							// X1 also asks BossController for the cloud-style status. Its handler,
							// onGetCameraStatusCloud in mwReciever, rebuilds the list from the
							// stored settings and the new status.
							mBoss.getCameraStatusCloud();
							
						}
						break;
					case RemoteCam.MSG_FORMAT_SD: // SD card formatted
						// Counterpart of onClickFormatCard_4K: dismisses its dialog, reports
						// success and sets the CAM_SETTING_RESULT_FORMAT activity result.
						laodingLdg.dismiss();
						AlertDialogHelper.showWelvirixSuccessDialog(mContext, R.string.success);
						mContext.setResult(Activity.RESULT_OK, new Intent().putExtra("CAM_SETTING_RESULT_FORMAT", true));

						break;

					case 4149: // camera menu opened
						if (mOnChangeSettingListener != null) {
							mOnChangeSettingListener.onMenuPop();
						}
						break;
					case 4150: // camera menu closed
						if (mOnChangeSettingListener != null) {
							mOnChangeSettingListener.onMenuClose();
						}
						break;
					case RemoteCam.MSG_GET_ALL_SETTINGS: // all current settings
						// The payload is an AllCurrentSettings. Passing success as true means the
						// list is rebuilt and shown each time this arrives.
						mAllCurrentSettings = (AllCurrentSettings) obj;
						onCommonGetCameraStatus(true, mAllCurrentSettings, null);
						break;

					default:
						break;
				}
			}
		});

	}

	/**
	 * Callbacks to the host screen. This class calls showLoadingUi and hideLoadingUi around
	 * requests, onDataChange after a failed save, onSaveData after a successful one,
	 * onSwitchToDirectMode after the Wi-Fi switch, onUpgrading once a firmware download is
	 * confirmed, and onMenuPop and onMenuClose for channel events 4149 and 4150.
	 */
	public interface OnChangeSettingListener {
		public void showLoadingUi();

		public void hideLoadingUi();

		public void onModifyCamName(String name);

		public void onDataChange();

		public void onSaveData();

		public void onSwitchToDirectMode();

		public void onUpgrading();

		public void onMenuPop();

		public void onMenuClose();


	}
}
