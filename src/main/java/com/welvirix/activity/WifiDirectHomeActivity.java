/*
 * Home screen for a camera reached over its own Wi-Fi network, from which the user opens the live
 * preview, the camera's file list or the camera settings. onCreate builds the views, leaves the
 * buttons disabled and creates a BossController whose replies arrive at mMWReceiverAdapter. It
 * then sends setGenDate; that reply's callback runs initDirectCamInfo, which fetches the device
 * info, enables the buttons, asks for registration info and turns DLNA off the first time each
 * camera is seen. The files and settings buttons first query the recording status and open their
 * screen only when the camera is idle. Title-bar clicks open a hidden production dialog or a
 * disconnect dialog, and two back presses within two seconds end the process.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.CamInfoBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.WifiDirectBar;
import com.welvirix.dialog.BottomConfirmDialog;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.WelvirixSwitchtoCloudDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.view.component.QuickAction;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.CamFile;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.CloudRegInfo;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.midenor.middleware.model.LatestMedia;
import com.midenor.middleware.model.StreamConfig;
import com.midenor.util.ApiCompatible;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.zenlaren.GoProController.HTMLFile;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.download.task.DownloadManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WifiDirectHomeActivity extends WifiDirectBaseActivity implements View.OnClickListener,
		HandlerInWeakRef.HandleMessageListener {

	/**
	 * Message codes for handleMessage: 0 asks the camera for its update status, while 1 and 2 only
	 * dismiss mDialog.
	 */
	private static final int MSG_GET_CAMERA_UPDATE_STATUS = 0;
	private static final int MSG_UPGRADE_SUCCESS = 1;
	private static final int MSG_UPGRADE_FAIL = 2;

	private final static String TAG = "WifiDirectHome2Activity";
	/**
	 * Set by the first back press and cleared by a runnable posted 2000 ms later, so a second
	 * press inside that window exits.
	 */
	private boolean mIsClickBackOnce;
	/**
	 * Rebuilt in initDirectCamInfo for the user id of the loaded login session.
	 */
	private SavedWiFiData mSaveWifiData;
	protected ViewGroup mBarView;

	private TitleBar mTitleBar;

	/**
	 * Counts presses of title function 1. It is reset only when the fifth press opens the
	 * production dialog, so the presses need not come quickly one after another.
	 */
	private int click_cnt = 0;

	protected ViewGroup mContentView;
	WifiDirectBar mWifiDirectBar;
	private ViewGroup wifi_direct_home_container;

	private ViewGroup ll_content_container;
	/**
	 * statusBarHeight, H and hasMeasure are filled in by onWindowFocusChanged; hasMeasure makes
	 * sure the content height is set only once.
	 */
	int statusBarHeight;
	int H;
	boolean hasMeasure = false;

	private DownloadManager downloadManager;

	private List<HTMLFile> deletingList;
	WelvirixLoadingDialog deletingdlg;
	/**
	 * Mirrors the "PopupDirectCamInfo" preference. When true, the camera info dialog pops up after
	 * every successful info fetch.
	 */
	boolean isPopupDevInfo = false;

	@SuppressWarnings("deprecation")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Sizes the content area to fill the screen below the status bar and the title bar. The
		// visible frame's top edge is taken as the status bar height.
		super.onWindowFocusChanged(hasFocus);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
		
		// getHeight on Display is deprecated, which is why the method suppresses that warning.
		H = getWindowManager().getDefaultDisplay().getHeight();
		// Example: a display height of 1920, a status bar of 72 and a title bar measuring 144 give
		// H = 1704.
		H = H - statusBarHeight - rl_title_container.getMeasuredHeight();
		
		// A height of zero or less is skipped and can be retried on a later focus change. Once a
		// positive value has been applied, hasMeasure blocks any recomputation.
		if (H > 0 && !hasMeasure) {
			hasMeasure = true;
			ViewGroup.LayoutParams lp = ll_content_container.getLayoutParams();
			lp.height = H;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WelvirixApp.getInstance().setEnableFindNearbyCam(false);
		isPopupDevInfo = PreferenceUtil.getBoolean("PopupDirectCamInfo", false);
		/**
		 * 标志着直连摄像机是否重启完成，要提示登陆失败消息的标志位
		 */
		PreferenceUtil.putBoolean("FirstLoginInSelectSocialOrWifiDirect", false);
		// Lets onGetDirectCamRegInfoLS show its login-failure dialog at most once for each
		// activity instance.
		bShowCamLoginFailWarnning = true;
		// Bind views
		mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_wifidirect_home2, null);
		ll_content_container = (ViewGroup) mContentView.findViewById(R.id.ll_content_container);
		tv_preview = (TextView) mContentView.findViewById(R.id.tv_preview);
		tv_preview.setText(R.string.camera);
		rl_preview = (ViewGroup) mContentView.findViewById(R.id.rl_preview);
		rl_files = (ViewGroup) mContentView.findViewById(R.id.rl_files);
		rl_settings = (ViewGroup) mContentView.findViewById(R.id.rl_settings);
		iv_preview = (ImageView) mContentView.findViewById(R.id.iv_preview);
		iv_files = (ImageView) mContentView.findViewById(R.id.iv_files);
		iv_settings = (ImageView) mContentView.findViewById(R.id.iv_settings);
		iv_preview_bg = (ImageView) mContentView.findViewById(R.id.iv_preview_bg);
		iv_setting_bg = (ImageView) mContentView.findViewById(R.id.iv_setting_bg);

		rl_title_container = (ViewGroup) mContentView.findViewById(R.id.rl_title_container);
		initTitleBar(rl_title_container);

		// mBarView is the real window content. It hosts the WifiDirectBar, and the bar in turn
		// shows mContentView as its header.
		mBarView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.bar_wifidirecthome, null);
		wifi_direct_home_container = (ViewGroup) mBarView.findViewById(R.id.wifi_direct_home_container);
		mWifiDirectBar = new WifiDirectBar(getActivity());
		mWifiDirectBar.initData();
		wifi_direct_home_container.addView(mWifiDirectBar.getContentView());

		mWifiDirectBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				// Returns the same inflated view whatever the position or convertView, so the
				// header is never re-inflated.
				return mContentView;
			}
		});
		setContentView(mBarView);

		rl_preview.setOnClickListener(this);
		rl_settings.setOnClickListener(this);
		rl_files.setOnClickListener(this);
		// The buttons stay disabled until a successful camera info reply in initDirectCamInfo
		// turns them on.
		enableViews(false);
		deletingdlg = new WelvirixLoadingDialog(this, R.string.deleting);
		deletingList = new ArrayList<HTMLFile>();
		downloadManager = WelvirixApp.getInstance().getDownloadManager();
		// The BossController sends camera command replies to mMWReceiverAdapter, whose
		// onSetGenDate starts the info fetch.
		mBoss = new BossController(mMWReceiverAdapter);
		mBoss.setOnNoResponseListener(mOnNoResponseListener);
		String ssid = NetworkUtil.getCurrentWifiSSID(this);
		if (null != ssid) {
			// The SSID is matched by substring. "X1" is tested first, so an SSID containing both
			// names gets the X1 artwork. Any other SSID keeps the images set in the layout.
			if (ssid.contains("X1")) {
				iv_preview_bg.setImageResource(R.drawable.p_preview_x1);
				iv_setting_bg.setImageResource(R.drawable.p_setting_x1);
			} else if (ssid.contains("Compass")) {
				iv_preview_bg.setImageResource(R.drawable.p_preview_compass);
				iv_setting_bg.setImageResource(R.drawable.p_setting_compass);
			}
		}		
		
		// Camera info is requested only after this command's reply arrives through
		// mMWReceiverAdapter.onSetGenDate.
		mBoss.setGenDate();
		
		// Starts the download service by its action with task_type 0 and cmd_type 2. setPackage
		// limits the match to this app, because Android rejects implicit service intents.
		Intent i = new Intent("com.galdetec.download.services.IDownloadService");
		i.putExtra("task_type", 0);
		i.putExtra("cmd_type", 2);
		i.setPackage(this.getPackageName());
		startService(i);
		// Clears the download tasks left in the shared DownloadManager.
		removeLastTasks();
		// If the app is flagged as upgrading, the firmware upgrade screen is opened over this one
		// straight away.
		if (WelvirixApp.getInstance().isUpgrade()) {
			startActivity(new Intent(getActivity(), CamFirmwareUpgradeActivity.class));
		}
	}

	/**
	 * Deletes every task returned by getTaskDatas(false). Walking from the last index down keeps
	 * the indices still to be visited valid, even if deleteTask shrinks that same list.
	 */
	private void removeLastTasks() {
		DownloadManager downloadManager = WelvirixApp.getInstance().getDownloadManager();
		List<TaskData> taskDatas = downloadManager.getTaskDatas(false);
		for (int i = taskDatas.size() - 1; i >= 0; i--) {
			TaskData data = taskDatas.get(i);
			downloadManager.deleteTask(data.get_id());
		}
	}

	/**
	 * Cancels queued commands first so that older replies cannot race this one. The info request
	 * is asynchronous; the session load and the Wi-Fi data sync below run at once, without waiting
	 * for it.
	 */
	private void initDirectCamInfo() {
		mBoss.cancelAllCommand();
		mTitleBar.showProgressBar();
		mBoss.getCameraInfo(new BossListener.OnGetCameraInfoListener() {

			@Override
			public void onGetCameraInfo(boolean success, DeviceInfo camera) {
				mTitleBar.hideProgressBar();
				mDeviceInfo = camera;

				// The upgrade prompt depends only on the info being non-null, not on success. It
				// is skipped while the app is already upgrading.
				if (null != mDeviceInfo && UpdateCheckerNew.isNeedUpgrade(mDeviceInfo) && !WelvirixApp.getInstance().isUpgrade()) {
					String upgradeInfo = UpdateCheckerNew.getUpgradeInfo(getActivity(), mDeviceInfo);
					showFirewareUpgradeDialog(upgradeInfo);
				}
				String ssid = NetworkUtil.getCurrentWifiSSID(WifiDirectHomeActivity.this);
				if (null != camera) {
					// Module info is set whenever info arrives, and set again on the success path
					// below.
					ApiCompatible.setMoudleInfo(camera.getModelName(), camera.getVersion());
				}
				if (ssid != null) {
					// Android reports SSIDs wrapped in double quotes, so they are stripped here.
					ssid = ssid.replace("\"", "");
				}
				// The success branch dereferences mDeviceInfo and camera without a null check, so
				// it relies on a successful reply always carrying device info.
				if (success) {
					if (isPopupDevInfo) {
						popupCamInfo();
					}
					UpdateCheckerNew.addConnectedCamModule(mDeviceInfo);
					ApiCompatible.setMoudleInfo(mDeviceInfo.getModelName(), mDeviceInfo.getVersion());
					// battery level.
					if (!StringUtil.isNon(camera.getBattery())) {
						// Versions of 2000 and above take the battery value as is. Older versions
						// scale it by 100/5; for example, "3" becomes 3 * 100 / 5 = 60.
						if (camera.getVersionInt() >= 2000) {
							int battery = Integer.valueOf(camera.getBattery())
									.intValue();

						} else {
							int battery = (Integer.valueOf(camera.getBattery())
									.intValue() * 100) / 5;

						}
					}

					// 可以使用按钮了。
					enableViews(true);

					// The reply goes to onGetDirectCamRegInfoLS, which may warn about a login
					// failure or offer camera registration.
					mBoss.getCameraRegisterInfo(onGetDirectCamRegInfoLS);
					
					// 每台摄像机首次连接时关闭 DLNA
					boolean isDisableDLNANotFirstTime = PreferenceUtil.getBoolean(PreferenceUtil.HasDisableDlna(camera.getSerialNumber()), false);
					if (isDisableDLNANotFirstTime == false) {
						mBoss.enableDLNA(0);
						PreferenceUtil.putBoolean(PreferenceUtil.HasDisableDlna(camera.getSerialNumber()), true);
						
					}
					
				}
			}
		});
		LoginUtil.loadLoginSession();
		// The user id is read after loadLoginSession so that SavedWiFiData is keyed to the current
		// session.
		int userId = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
		mSaveWifiData = new SavedWiFiData(userId);
		mSaveWifiData.syncDataFromCam(null);
	}

	/**
	 * Switches the root view, the three rows and their icons together, so none of the three can be
	 * tapped while the others are disabled.
	 */
	private void enableViews(boolean enable) {
		mContentView.setEnabled(enable);
		rl_preview.setEnabled(enable);
		rl_settings.setEnabled(enable);
		rl_files.setEnabled(enable);
		iv_preview.setEnabled(enable);
		iv_files.setEnabled(enable);
		iv_settings.setEnabled(enable);
	}

	private void initTitleBar(ViewGroup rl_title_container2) {

		mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar(rl_title_container2);
		mTitleBar.setTitle(R.string.wifi_direct_cam, false);
		mTitleBar.setRightIconRes(R.drawable.p_icon_power);
		// A transparent color serves as the left icon, so that slot shows nothing.
		mTitleBar.setLeftIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
	}

	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int function) {
			switch (function) {
			// Five presses of function 1, at any pace, open the production options dialog, and the
			// count then starts over.
			case 1:
				// 连续点击五次打开生产选项
				click_cnt++;
				if (click_cnt >= 5) {
					popupDebugDialog();
					click_cnt = 0;
				}
				break;
			// 登出摄像机
			case 2:
				// The switch-to-cloud button is hidden for the Compass, CompassB and X1 models. If
				// no device info has arrived yet, the dialog keeps its default visibility.
				WelvirixSwitchtoCloudDialog dialog = new WelvirixSwitchtoCloudDialog(getActivity(),2); 
				if (null != mDeviceInfo) {
					if (mDeviceInfo.getModelName().equals("Compass") || mDeviceInfo.getModelName().equals("CompassB") ||
							mDeviceInfo.getModelName().equals("X1")) {
						dialog.setSwitchBtnVis(View.GONE);
					}else {
						dialog.setSwitchBtnVis(View.VISIBLE);
					}
				}
				dialog.setData(R.drawable.p_icon_warning,
						WifiDirectHomeActivity.this.getResources().getString(R.string.no_comment), -1, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Confirm opens the system Wi-Fi settings so the user can leave
								// the camera network. Switch asks the camera for Wi-Fi mode 1 and
								// then reconnects to another network whether or not the switch
								// succeeded. Both enable the auto-restart flag first.
								if (arg1 == R.id.tv_comfirm_btn) {
									setAutoRestartIfDisconnect(true);
									startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
								} else if (arg1 == R.id.tv_switch_button) {
									mBoss.switchWifiMode(1, new BossListener.OnSwitchWifiModeListener() {

										@Override
										public void onSwitchWifiMode(boolean success) {
											setAutoRestartIfDisconnect(true);
											ActivityUtil.connectAppositeWifi(getActivity(), NetworkUtil.getCurrentWifiSSID(getActivity()));
										}
									});
								}
							}
						});
				dialog.show();
				break;
			}
		}
	};

	/**
	 * Handles the filter menu items: camera registration, leaving for the welcome screen after
	 * reconnecting to the earlier Wi-Fi network, or opening the camera settings with the current
	 * device info.
	 */
	private QuickAction.OnActionItemClickListener onFileterMenuClick = new QuickAction.OnActionItemClickListener() {

		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			switch (actionId) {
			case FILTER_MENU_REG_CAM:
				gotoRegCam();
				break;
			case FILTER_MENU_EXIT:
				// 退回到未连接WIFI前的网络
				ActivityUtil.connectAppositeWifi(getActivity(), NetworkUtil.getCurrentWifiSSID(getActivity()));
				Intent intent = new Intent(WifiDirectHomeActivity.this, WelcomeActivity.class);
				startActivity(intent);
				// finish removes this screen, so back from WelcomeActivity does not return to it.
				finish();
				break;
			case FILTER_MENU_CAM_SETTING:
				Intent i = new Intent(getActivity(), WifiDirectCamSettingActivity.class);
				i.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", mDeviceInfo);
				startActivity(i);
				break;
			default:
				break;
			}
		}
	};
	private TextView tv_preview;
	private ViewGroup rl_preview;
	private ViewGroup rl_files;
	private ViewGroup rl_settings;
	private ImageView iv_preview;
	private ImageView iv_files;
	private ImageView iv_settings;
	private ImageView iv_setting_bg;
	private ImageView iv_preview_bg;
	ViewGroup rl_title_container;
	/**
	 * Action ids that onFileterMenuClick switches on.
	 */
	private static final int FILTER_MENU_EXIT = 1;
	private static final int FILTER_MENU_CAM_SETTING = 2;
	private static final int FILTER_MENU_REG_CAM = 0;
	private boolean bShowCamLoginFailWarnning;
	private WelvirixLoadingDialog mDialog;

	private BossController mBoss;

	/**
	 * Messages sent here are passed to handleMessage through HandlerInWeakRef, which takes this
	 * activity as its listener.
	 */
	private final MyHandler mHandler = new MyHandler(this);

	/**
	 * Updated only when an update-status reply succeeds; until then they stay at -1 and null.
	 */
	private int mRecStatus = -1;
	private Date mLastUpdate = null;

	private DeviceInfo mDeviceInfo;

	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandlerInWeakRef.HandleMessageListener refListener) {
			super(refListener);
		}
	};

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_GET_CAMERA_UPDATE_STATUS:
			// The reply goes to mOnGetUpdateStatusListener, which stores the result and re-arms
			// polling while isLoopCameraUpdateStatus is set.
			mBoss.getCameraUpdateStatus(mOnGetUpdateStatusListener);
			break;
		case MSG_UPGRADE_SUCCESS:
			mDialog.dismiss();

			break;
		case MSG_UPGRADE_FAIL:
			mDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Only onClickShot has an effect: it opens the shoot screen without passing any device info
	 * extra.
	 */
	private CamInfoBar.OnClickFunc onClickCamInfoFunc = new CamInfoBar.OnClickFunc() {

		@Override
		public void onClickShot(View v) {
			Intent i = new Intent(getActivity(), WifiDirectShootActivity.class);
			WifiDirectHomeActivity.this.startActivity(i);
		}

		@Override
		public void onClickAll(View v) {
		}

		@Override
		public void onClickBroadcast(View v) {
		}

		@Override
		public void onClickExpand() {
		}

		@Override
		public void onClickPhoto(View v) {
		}

		@Override
		public void onClickVideo(View v) {
		}
	};

	private boolean test = true;

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Files and settings both stop status polling and lock the buttons while the record status
		// is queried. A failed query just unlocks them, and a nonzero status shows a
		// stop-recording alert instead of opening the screen.
		if (vid == R.id.rl_files) {
			stopLoopCameraUpdateStatus();
			enableViews(false);
			mTitleBar.showProgressBar();
			mBoss.getRecordStatus2(new BossListener.OnGetRecordStatusListener() {
				@Override
				public void onGetRecordStatus(boolean success, RecordStatus2 record) {
					enableViews(true);
					mTitleBar.hideProgressBar();
					if (success) {
						int recStatus = record.getRec_status();
						// A status of 0 is the only value that opens the file browser.
						if (recStatus == 0) {
							Intent i = new Intent(getActivity(),WifiDirectFilesActivity.class);
							startActivity(i);
						} else {
							AlertDialogHelper.showAlertDialog(getActivity(), R.string.stop_record_to_browse,
									R.string.stop_record_to_browse, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
						}
					}
				}				
			});
		}else if(vid == R.id.rl_preview){
			// Preview opens at once with no record-status check. The buttons are disabled until
			// the info reply, so mDeviceInfo has normally been set by then.
			Intent i = new Intent(getActivity(), WifiDirectShootActivity.class);
			i.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", mDeviceInfo);
			startActivity(i);
		}else if(vid == R.id.rl_settings){
			stopLoopCameraUpdateStatus();
			enableViews(false);
			mTitleBar.showProgressBar();
			mBoss.getRecordStatus2(new BossListener.OnGetRecordStatusListener() {
				@Override
				public void onGetRecordStatus(boolean success, RecordStatus2 record) {
					enableViews(true);
					mTitleBar.hideProgressBar();
					if (success) {
						int recStatus = record.getRec_status();
						// As with the files button, only status 0 opens the settings screen, and
						// the device info is passed along.
						if (recStatus == 0) {
							Intent i = new Intent(getActivity(), WifiDirectCamSettingActivity.class);
							i.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", mDeviceInfo);
							startActivity(i);
						} else {
							AlertDialogHelper.showAlertDialog(getActivity(), R.string.stop_record_to_browse,
									R.string.stop_record_to_browse, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
						}
					}
				}				
			});
			
		}
	}

	
	/**
	 * A cancel is stored under "ISCLICKCANCEL" plus the camera's current firmware version, for
	 * example "ISCLICKCANCEL1.0". After the camera's version changes the key differs, so the
	 * prompt can appear again.
	 */
	public void showFirewareUpgradeDialog(String upgradeInfo) {
		if (PreferenceUtil.getString("ISCLICKCANCEL" + mDeviceInfo.getVersion(), "0").equals("1")) {
			return;
		}
		String contentRemind = String.format(getString(R.string.has_new_fireware), mDeviceInfo.getName());
		final BottomConfirmDialog bcd = new BottomConfirmDialog(getActivity(), contentRemind, mContentView, upgradeInfo);
		bcd.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), CamFirmwareUpgradeActivity.class);
				i.putExtra("EXTRA_ISFROM_INDIRECT", true);
				// The device info is placed in the app singleton and EXTRA_ISFROM_INDIRECT is set
				// before the upgrade screen starts.
				WelvirixApp.getInstance().setmDevInfo(mDeviceInfo);
				startActivity(i);
				bcd.dismiss();
			}
		});
		bcd.setOnConcellListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceUtil.putString("ISCLICKCANCEL" + mDeviceInfo.getVersion(), "1");
				bcd.dismiss();
			}
		});
		bcd.show();
	}

	private void loopCameraUpdateStatus(boolean isImmediately) {
	}

	/**
	 * Read by mOnGetUpdateStatusListener to decide whether to poll again;
	 * stopLoopCameraUpdateStatus sets it to false.
	 */
	private boolean isLoopCameraUpdateStatus = false;

	/**
	 * A hidden dialog with one checkbox for showing camera info automatically, starting from
	 * isPopupDevInfo. Checking it saves the preference, shows the info and closes the dialog.
	 * Unchecking it only saves and leaves the dialog open. The positive button only closes the
	 * dialog.
	 */
	private void popupDebugDialog() {
		CharSequence[] items = { "自动弹出摄像机信息" };
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("生产选项");
		builder.setMultiChoiceItems(items, new boolean[] { isPopupDevInfo },
				new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						switch (which) {
						case 0:
							isPopupDevInfo = isChecked;
							PreferenceUtil.putBoolean("PopupDirectCamInfo", isPopupDevInfo);
							if (isPopupDevInfo) {
								popupCamInfo();
								dialog.dismiss();
							}
							break;
						default:
							break;
						}

					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();

	}

	/**
	 * Shows the serial number, MAC address, version and battery with a percent sign, one per
	 * CRLF-separated line; the same text is used as title and message. Does nothing before device
	 * info is known.
	 */
	private void popupCamInfo() {
		if (null != mDeviceInfo) {
			StringBuilder builder = new StringBuilder();
			builder.append("序列号:");
			builder.append(mDeviceInfo.getSerialNumber());
			builder.append("\r\n");

			builder.append("Mac地址:");
			builder.append(mDeviceInfo.getMACAddress());
			builder.append("\r\n");
			builder.append("版本号:");
			builder.append(mDeviceInfo.getVersion());
			builder.append("\r\n");
			builder.append("电量:");
			builder.append(mDeviceInfo.getBattery());
			builder.append("%");
			builder.append("\r\n");
			AlertDialogHelper.showAlertDialog(getActivity(), builder.toString(), builder.toString(), null);
		}
	}

	/**
	 * Clears the flag and drops pending status requests, so any reply still in flight does not
	 * schedule another round.
	 */
	private void stopLoopCameraUpdateStatus() {
		isLoopCameraUpdateStatus = false;
		mHandler.removeMessages(MSG_GET_CAMERA_UPDATE_STATUS);
	}

	/**
	 * 摄像机命令回复的接收器
	 */
	private ReceiverAdapter mMWReceiverAdapter = new ReceiverAdapter() {
		@Override
		public void onDelMediaFile(int type) {
		}

		@Override
		public void onDelMultiMediaFiles(int type) {
		}

		@Override
		public void onGetCameraStatus(boolean isAttached, CameraStatus status, WifiInfoType type) {
		}
		
		
		// The only callback in this adapter with a non-empty body; every other one does nothing.
		// The setGenDate reply starts the camera info fetch whatever its type value.
		@Override
		public void onSetGenDate(int type) {
			initDirectCamInfo();
		}
		
		@Override
		public void onGetCameraStatusCloud(boolean isAttached, CameraStatus status, WifiInfoType type) {

		}

		@Override
		public void onDealtResponse(boolean showAll) {
		}

		@Override
		public void onRestoreCameraDefaultSetting(int type) {

		}

		// 改变摄像机工作模式的命令
		@Override
		public void onSetPreviewMode(boolean success, int type) {

		}

		@Override
		public void onSetStreamMode(boolean success, int type) {
		}

		@Override
		public void onSetDZoom(boolean success, int type) {

		}

		@Override
		public void onSetConShootMode(boolean success, int type) {
		}

		@Override
		public void onDeleteFile(boolean isSuccess) {
		}

		@Override
		public void onResetStream(boolean isSuccess) {
		}

		// 查摄像机实时库容以及库容总量的命令
		@Override
		public void onGetCameraCapacity(boolean isSuccess) {
		}

		// 录像控制命令
		@Override
		public void onGetRecordStatus(boolean success, RecordStatus2 recordStatus) {
		}

		@Override
		public void onStartRecordVideo(int type) {

		}

		@Override
		public void onStopRecordVideo(boolean success) {

		}

		@Override
		public void onGetCameraInfo(boolean success, DeviceInfo cameInfo) {

		}

		// 其他控制命令
		@Override
		public void onRebootCamera(int type) {
		}

		@Override
		public void onStartConShoot(boolean success) {
		}

		@Override
		public void onStopConShoot(boolean success) {
		}

		@Override
		public void onStartCapture(boolean success) {
		}

		// 设置录像，拍照分辨率等参数
		@Override
		public void onSet_Cam_Settings(int type) {
		}

		@Override
		public void onSetVideoRes(boolean success, int type) {

		}

		@Override
		public void onSetPhotoRes(boolean success, int type) {

		}

		@Override
		public void onSetGenMicSen(int type, int value) {

		}

		@Override
		public void onSetVideFramerate(int type, int value) {

		}

		@Override
		public void onSetCameraSetting1(boolean success) {
		}

		@Override
		public void onSetStreamRes(int type, int value) {
		}

		@Override
		public void onSetVideoAntiFlicker(int type, int value) {
			
		}

		@Override
		public void onSetPhotoConShooting(int type, int value) {
			
		}
	

		@Override
		public void onSetGenRotaingLens(int type, int value) {

		}

		@Override
		public void onSetGenCameraOff(int type, int value) {
			
		}

		@Override
		public void onSetPhotoAEMeter(int type, int value) {
			
		}

		@Override
		public void onSetPhotoContrast(int type, int value) {
			
		}

		@Override
		public void onSetPhotoWhiteBalance(int type, int value) {
			
		}

		@Override
		public void onSetPhotoSelftimer(int type, int value) {
			
		}

		@Override
		public void onSetGenBeep(int type, int value) {
			
		}

		@Override
		public void onSetGenLEDIndicator(int type, int value) {
			
		}

		@Override
		public void onSetVideoFOV(int type, int value) {

		}

		@Override
		public void onResponseError(int type) {
		}

		@Override
		public void onGetLatestMedia(boolean success, int code,
				LatestMedia media) {
		}

		@Override
		public void onSetApSSID(boolean success) {
		}

		@Override
		public void onSetCameraRegisterInfo(boolean success) {
		}

		@Override
		public void onGetStreamSetting(int code, StreamConfig config) {
		}

		@Override
		public void onSetStreamGop(boolean success, int type) {
		}

		@Override
		public void onSetStreamBitRate(boolean success, int type) {
		}

		@Override
		public void onResetTsBuffer(int type) {
		}

		@Override
		public void onEnableDLNA(boolean success, int type) {

		}

		@Override

		public void onSetStreamEncodeConfig(boolean success) {

		}

		@Override
		public void onListFile(int type, List<CamFile> camFiles) {

		}

		@Override
		public void onStartFwDownload(int type) {
			
		}

		@Override
		public void onStopFwDownload(int type) {
			
		}

		@Override
		public void onGetLatestFileChangeTime(int type, String time) {
			
		}

	};

	/**
	 * 获取直连模式摄像机注册信息的监听器，主要判断是否要显示登录错误的消息
	 */
	private BossListener.OnGetCameraRegisterInfoListener onGetDirectCamRegInfoLS = new BossListener.OnGetCameraRegisterInfoListener() {

		@Override
		public void onGetCameraRegisterInfo(boolean success, CloudRegInfo info) {
			// A failed reply is ignored. A nonzero last error number shows a one-time dialog, with
			// codes 1 to 5 each mapped to a message; other codes show only the title.
			if (success) {
				if ((info.getLast_errno() != 0) && bShowCamLoginFailWarnning) {
					bShowCamLoginFailWarnning = false;
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
							WifiDirectHomeActivity.this);
					builder.setTitle(R.string.info);
					switch (info.getLast_errno()) {
					case 1:
						builder.setMessage(R.string.wifi_no_ssid_found);
						break;
					case 2:
						builder.setMessage(R.string.wifi_wrong_password);
						break;
					case 3:
						builder.setMessage(R.string.wifi_connect_router_fail);
						break;
					case 4:
						builder.setMessage(R.string.login_unregister);
						break;
					case 5:
						builder.setMessage(R.string.login_unknow_fail);
						break;
					}
					builder.setNeutralButton(R.string.known, null);
					builder.setNegativeButton(R.string.dont_remind,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// "Don't remind" asks the camera to clear its stored
									// registration error number, so later connections stop
									// reporting it.
									mBoss.clearLastRegisterErrnoFlag(null);
								}
							});
					builder.show();
				} else if (StringUtil.isNon(info.getSsid())) {
					/** X1、Compass 系列设备不弹出注册对话框 **/
					if (mDeviceInfo.getModelName().equals("X1")
							|| mDeviceInfo.getModelName().equals("CompassB")
							|| mDeviceInfo.getModelName().equals("Compass")
							|| mDeviceInfo.getModelName().equals("CompassB"))
						return;

					// Reached when there is no error to report, or it was already shown, and the
					// camera has no SSID registered. X1 and Compass models return above. The
					// prompt appears only for an auto-login user who has not turned off the
					// reminder.
					boolean isAutoLogin = PreferenceUtil.getBoolean(
							"autologin", false);
					// 是否下次需要提示
					boolean isShowRegTipNextTime = PreferenceUtil.getBoolean(
							"RemindRegNextTime", true);

					if (isAutoLogin && isShowRegTipNextTime) {
						// 提示注册
						String contentRemind = getString(R.string.new_camera_hint);
						final BottomConfirmDialog bcd = new BottomConfirmDialog(
								getActivity(), contentRemind, mContentView);
						// The dialog is shown first and then given the SSID as camera name and the
						// reminder checkbox.
						bcd.show();
						bcd.setCamName(NetworkUtil.getCurrentWifiSSID(getActivity()));
						bcd.setCheckBoxVisiable(true);
						bcd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								// The checked state is stored as is, so a checked box keeps the
								// reminder on for later connections.
								PreferenceUtil.putBoolean(
										"RemindRegNextTime",
										isChecked);
							}
						});
						bcd.setOnConfirmListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								bcd.dismiss();
								// Registration still goes through gotoRegCam's login, info and
								// model checks.
								gotoRegCam();
							}
						});
					}
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Polling restarts when the screen returns; false means the first round is not immediate.
		loopCameraUpdateStatus(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops status polling while the screen is not in the foreground.
		stopLoopCameraUpdateStatus();
	}

	/**
	 * 进入注册摄像机页面
	 */
	private void gotoRegCam() {
		// Requires the "autologin" preference, known device info and a model on the supported
		// list. For example, model "X1" opens RegisterCamActivity, while a model not on the list
		// gets a not-supported dialog.
		if (!PreferenceUtil.getBoolean("autologin", false)) {
			AlertDialogHelper.showWelvirixFailDialog(getActivity(),
					R.string.no_login_account);
		} else {
			if (null == mDeviceInfo) {
				AlertDialogHelper.showWelvirixFailDialog(getActivity(),
						R.string.read_cam_info_fail);
			} else {
				String model_name = mDeviceInfo.getModelName();
				int fw_version = mDeviceInfo.getVersionInt();
				if (model_name.equals("Ghost S")
						|| model_name.equals("Drift HD GHOST")
						|| model_name.equals("Stealth 2")
						|| model_name.equals("HD Spider")
						|| model_name.equals("Toshiba A10")
						|| model_name.equals("X1")
						|| model_name.equals("Compass") ||model_name.equals("CompassB")) {
					Intent i = new Intent(getActivity(),RegisterCamActivity.class);
					startActivity(i);
				} else {
					AlertDialogHelper.showWelvirixFailDialog(getActivity(),R.string.not_support_this_function);
				}
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mIsClickBackOnce) {
				finish();
				// Ends the whole app process after finishing, not just this screen.
				android.os.Process.killProcess(android.os.Process.myPid());
			} else {
				mIsClickBackOnce = true;
				mContentView.postDelayed(new Runnable() {

					@Override
					public void run() {
						mIsClickBackOnce = false;
					}
				}, 2000);
				Toast.makeText(this, R.string.press_back_twice_to_exit, Toast.LENGTH_SHORT).show();
			}
			// The back key is always consumed here, so the base class never sees it.
			return true;

		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected Activity getActivity() {
		// Lets the inner listeners and the base class reach this activity as the context.
		return this;
	}

	BossListener.OnGetUpdateStatusListener mOnGetUpdateStatusListener = new BossListener.OnGetUpdateStatusListener() {

		@Override
		public void onGetUpdateStatus(boolean success, int recordStatus, Date lastUpdate) {
			// A failed reply keeps the previous status and timestamp but still re-arms polling
			// when the loop flag is set.
			if (success) {
				mRecStatus = recordStatus;
				mLastUpdate = lastUpdate;
			}
			if (isLoopCameraUpdateStatus) {
				loopCameraUpdateStatus(true);
			}
		}
	};
}
