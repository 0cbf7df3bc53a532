/*
 * Shows a connected camera's files as a grouped list, with actions to view, delete and download
 * them, and handles title-bar and menu actions. Tapping an item opens a viewer dialog positioned
 * on that file. Deletion runs as a queue in deletingList that the progress dialog drives one file
 * at a time: each camera delete callback on mMWReceiverAdapter advances it through
 * loadDeltingProcess. Camera channel events arrive through onChannelEvent and reach handleMessage
 * through mHandler, which blocks the screen while the camera is recording. Leaving the screen
 * first asks to cancel any pending upload or download tasks, then deletes them all.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavio.remotecam.RemoteCam;
import com.brisavio.remotecam.connectivity.IChannelListener;
import com.dalveren.lib.R;
import com.welvirix.Fragment.WDLibraryFragmentBase;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.GroupListHTMLFileBar;
import com.welvirix.bar.SelectionBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.dialog.WelvirixConfirmDialog;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.HTMLFileViewDialog1;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CamData;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.util.TaskUtil;
import com.welvirix.view.component.ActionItem;
import com.welvirix.view.component.QuickAction;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.model.CamFile;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.midenor.middleware.model.LatestMedia;
import com.midenor.middleware.model.StreamConfig;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.zenlaren.GoProController.HTMLFile;
import com.zenlaren.models.GroupViewItem;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.download.task.DownloadManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WifiDirectFilesNewActivity1 extends WifiDirectFilesNewBaseActivity
		implements HandlerInWeakRef.HandleMessageListener, IChannelListener,
		WDLibraryFragmentBase.FragmentHandleListener {

	private static final String TAG = "WifiDirectHomeActivity";

	/**
	 * ssid keeps the SSID exactly as reported and is matched against model strings in
	 * loadDeltingProcess; cam_ssid is the same SSID with double quotes removed, for the viewer
	 * dialog.
	 */
	String titleName, ssid;
	private CamData mCamdata;
	private SavedWiFiData mSaveWifiData;
	private boolean bShowCamLoginFailWarnning;
	private DeviceInfo mDeviceInfo;
	private RemoteCam mRemoteCam;
	private MyHandler mHandler;
	private WelvirixConfirmDialog mWelvirixConfirmDialog;
	WelvirixLoadingDialog deletingdlg;
	/**
	 * Files waiting to be deleted; the head of the list is the file being deleted now.
	 */
	private List<HTMLFile> deletingList;
	private DownloadManager downloadManager;
	private HTMLFileViewDialog1 mPhotoViewBar;
	private BossController mBoss;
	TitleBar mTitleBar;
	private ImageView iv_btn_photo, iv_btn_video;
	private ViewGroup ll_btn_photo, ll_btn_video;
	private View titleFunView;

	/**
	 * Action ids for the QuickAction menu, dispatched in onFileterMenuClick; they are ids, not
	 * menu positions.
	 */
	private static final int FILTER_MENU_REG_CAM = 0;
	private static final int FILTER_MENU_EXIT = 1;
	private static final int FILTER_MENU_CAM_SETTING = 2;

	/**
	 * Static nested class, so it holds no implicit reference to the enclosing activity; messages
	 * are passed to the listener given to the super constructor.
	 */
	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandleMessageListener activity) {
			super(activity);
		}
	}

	protected NetworkController mNetStatusReceiver;

	/**
	 * Undoes the registration done in onResume; onResume may register again on every resume, but
	 * this is the only unregistration.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mNetStatusReceiver.unRegisterMessageDetection(this);
	}

	/**
	 * Sets up shared singletons, the deleting dialog and the delete queue, and starts the download
	 * service. mBoss must be built here with mMWReceiverAdapter so that camera delete replies
	 * reach loadDeltingProcess.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		bShowCamLoginFailWarnning = true;
		setisShowDisconnectDialog(false);
		ssid = NetworkUtil.getCurrentWifiSSID(this);
		RemoteCamReceiver.getInstance();
		mHandler = new MyHandler(this);
		mCamdata = WelvirixApp.getInstance().getCamdata();
		deletingdlg = new WelvirixLoadingDialog(this, R.string.deleting);
		deletingList = new ArrayList<HTMLFile>();
		downloadManager = WelvirixApp.getInstance().getDownloadManager();
		// get data from GroupListHTMLFileBar and apply it to gallery view
		setOnItemClickListener(onHTMLFileItemClick);

		mBoss = new BossController(mMWReceiverAdapter);
		// The service is started by action name, restricted to this app's package by setPackage;
		// the extras pass the task and command type it expects.
		Intent serIntent = new Intent("com.galdetec.download.services.IDownloadService");
		serIntent.putExtra("task_type", 0);
		serIntent.putExtra("cmd_type", 2);
		serIntent.setPackage(getPackageName());
		startService(serIntent);
		mNetStatusReceiver = new NetworkController();
		cam_ssid = NetworkUtil.getCurrentWifiSSID(this).replace("\"", "");
	}

	private String cam_ssid;

	/**
	 * Network status tracking follows window focus, so it is on only while this window is in
	 * front.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			setNetStatus(true);
		} else {
			setNetStatus(false);
		}
	}

	/**
	 * The title text comes from the "photoType" intent extra; the right-hand text starts as the
	 * select label, the non-selection state.
	 */
	@Override
	protected void initTitleBar(ViewGroup titleBarViewExt) {

		titleName = getIntent().getStringExtra("photoType");
		mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar(titleBarViewExt);
		mTitleBar.setTitle(titleName, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setBackgroundColor(getResources().getColor(R.color.gray));
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.setRightText(R.string.select1, R.color.black_404040,R.color.trans0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Builds the photo/video switch header; only the photo views are looked up here.
	 */
	private View initBarFun() {
		titleFunView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_phototype_titile_bar, null);
		iv_btn_photo = (ImageView) titleFunView.findViewById(R.id.iv_btn_photo);
		ll_btn_photo = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_photo);
		TextView mTvLeftTitle = (TextView) titleFunView.findViewById(R.id.tv_title_left);
		mTvLeftTitle.setText(titleName);
		mTvLeftTitle.setTextColor(getResources().getColor(R.color.white));
		return titleFunView;
	}

	/**
	 * Switches between the photo list (switchFile(0)) and the video list (switchFile(1)); tapping
	 * the tab that is already selected does nothing. Only the video branch forces a refresh before
	 * switching.
	 */
	private View.OnClickListener mTitleOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ll_btn_photo) {
				if (iv_btn_photo.isSelected()) {
					return;
				}
				titleFunView.setSelected(true);
				iv_btn_photo.setSelected(true);
				iv_btn_video.setSelected(false);
				switchFile(0);
			} else if (id == R.id.ll_btn_video) {
				if (iv_btn_video.isSelected()) {
					return;
				}
				titleFunView.setSelected(false);
				iv_btn_photo.setSelected(false);
				iv_btn_video.setSelected(true);
				setForceRefresh(true);
				switchFile(1);
			}
		}
	};

	/**
	 * A msgType of -1 puts the title bar into selection mode (titleFunType = -1, cancel on the
	 * left, right text cleared), matching case 2 of runner but without calling mainListener.
	 */
	@Override
	public void onHandleMessage(int msgType) {
		if (msgType == -1) {
			titleFunType = -1;
			mTitleBar.setLefttext(R.string.cancel, R.color.black_404040);
			mTitleBar.setLeftIconRes(R.color.trans0);
			mTitleBar.setRightText(R.string.no_comment);
		}
	}

	/**
	 * Title bar clicks. which 0 is the left button: in selection mode it restores the normal title
	 * and tells mainListener to leave selection (action 1); otherwise it leaves the screen. which
	 * 2 enters selection mode (action 2).
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int which) {
			switch (which) {
			case 0:
				// The early return means that leaving selection mode never reaches the rl_upload
				// check below.
				if (titleFunType == -1) {
					mTitleBar.setLefttext(R.string.no_comment, R.color.black_404040);
					mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
					mTitleBar.setRightText(R.string.select1, R.color.black_404040,R.color.trans0);
					mainListener.onMainAction(1);
					titleFunType = 0;
					return;
				}
				// Leaving while any upload or download task is pending needs confirmation;
				// confirming deletes every pending task of both managers before finishing.
				if (WelvirixApp
						.getInstance().getUploadManager()
						.getTaskDatas(false).size() > 0
						|| WelvirixApp.getInstance().getDownloadManager()
								.getTaskDatas(false).size() > 0) {
					AlertDialogHelper.showConfirmDialog(getActivity(),
							R.string.title_hint, R.string.stop_task_to_continue,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (WelvirixApp
											.getInstance().getUploadManager()
											.getTaskDatas(false).size() > 0) {
										List<TaskData> temp = WelvirixApp
												.getInstance()
												.getUploadManager()
												.getTaskDatas(false);
										for (TaskData task : temp) {
											WelvirixApp
													.getInstance()
													.getUploadManager()
													.deleteTask(task.get_id());
										}
									}
									if (WelvirixApp
											.getInstance().getDownloadManager()
											.getTaskDatas(false).size() > 0) {
										List<TaskData> temp = WelvirixApp
												.getInstance()
												.getDownloadManager()
												.getTaskDatas(false);
										for (TaskData task : temp) {
											WelvirixApp
													.getInstance()
													.getDownloadManager()
													.deleteTask(task.get_id());
										}
									}
									finish();
								}
							});

				} else {
					finish();
				}
				break;
			case 2:
				titleFunType = -1;
				mainListener.onMainAction(2);
				mTitleBar.setRightText(R.string.no_comment);
				mTitleBar.setLefttext(R.string.cancel, R.color.black_404040);
				mTitleBar.setLeftIconRes(R.color.trans0);
				break;
			default:
				break;
			}
			// Checked for every click after the switch, whatever the which value.
			if (v.getId() == R.id.rl_upload) {
				showTaskDialog();
			}
		}
	};

	/**
	 * Builds a three-entry menu (register camera, camera settings, disconnect) anchored to ancher;
	 * its click listener is attached after show().
	 */
	private void popupFilterMenu(View ancher) {
		QuickAction mFilterMenu = new QuickAction(getActivity(),
				2);
		mFilterMenu.addActionItem(new ActionItem(FILTER_MENU_REG_CAM,
				getString(R.string.register_camera)));
		mFilterMenu.addActionItem(new ActionItem(FILTER_MENU_CAM_SETTING,
				getString(R.string.cam_setting)));
		mFilterMenu.addActionItem(new ActionItem(FILTER_MENU_EXIT,
				getString(R.string.disconnect_cam)));
		mFilterMenu.show(ancher);
		mFilterMenu.setOnActionItemClickListener(onFileterMenuClick);

	}

	/**
	 * The RemoteCam is fetched again on each resume, so mRemoteCam is up to date when deletions
	 * run. A viewer left showing its loading state is told to close it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
		mNetStatusReceiver.registerMessageDetection(this, onNetStatusChange);
		if (mPhotoViewBar != null) {
			mPhotoViewBar.closeLoading();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected Activity getActivity() {
		return this;
	}

	/**
	 * Opens the full-screen viewer on the tapped file. Any running refresh is stopped, and any
	 * open viewer is dismissed before a new one is created.
	 */
	private GroupListBaseAdapter.OnItemClickListener onHTMLFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(GroupViewItem v, int position) {

			HTMLFile mfile = (HTMLFile) v.files.get(position);

			// stop refreshing
			getHTMLFileBar().forceStopRefreshing();

			if (mPhotoViewBar != null && mPhotoViewBar.isShowing()) {
				mPhotoViewBar.dismiss();
			}

			mPhotoViewBar = new HTMLFileViewDialog1(getActivity());
			mPhotoViewBar.setNetworkController(mNetStatusReceiver);
			mPhotoViewBar.setCamSSID(cam_ssid);
			mPhotoViewBar.show();
			// The page is found by comparing big-file URLs with the bar's flat list. For example,
			// if the tapped file's URL matches the entry at index 2 of a 3-item list, the viewer
			// opens on page 2; with no match it stays on page 0.
			int pageIndex = 0;
			List<HTMLFile> tempList = getHTMLFileBar().getListData();
			for (int i = 0; i < tempList.size(); i++) {
				if (tempList.get(i).getBigFileUrl().equals(mfile.getBigFileUrl())) {
					pageIndex = i;
					break;
				}
			}
			mPhotoViewBar.playPhotos(getHTMLFileBar().getListData(), pageIndex);
			// When the viewer closes, the list reloads fully only if the viewer reports modified
			// data; otherwise it is just re-initialised.
			mPhotoViewBar
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							HTMLFileViewDialog1 dlg = (HTMLFileViewDialog1) dialog;
							if (dlg.isModifiedData()) {
								getHTMLFileBar().reloadDatas();
							} else {
								getHTMLFileBar().initData();
							}
						}
					});
		}
	};

	@Override
	protected void initTitledBar() {
	}

	/**
	 * Disconnect switches Wi-Fi through ActivityUtil using the current SSID, opens WelcomeActivity
	 * and finishes this screen. Camera settings passes mDeviceInfo under the
	 * "EXTRA_DIRECTCAM_INFO_OBJECT" extra.
	 */
	private QuickAction.OnActionItemClickListener onFileterMenuClick = new QuickAction.OnActionItemClickListener() {
		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			switch (actionId) {
			case FILTER_MENU_REG_CAM:
				gotoRegCam();
				break;
			case FILTER_MENU_EXIT:

				ActivityUtil.connectAppositeWifi(WifiDirectFilesNewActivity1.this,
						NetworkUtil.getCurrentWifiSSID(WifiDirectFilesNewActivity1.this));
				Intent intent = new Intent(WifiDirectFilesNewActivity1.this,
						WelcomeActivity.class);
				startActivity(intent);

				finish();
				break;
			case FILTER_MENU_CAM_SETTING:
				Intent intent2 = new Intent(getActivity(),
						WifiDirectCamSettingActivity.class);
				intent2.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT",
						mDeviceInfo);
				startActivity(intent2);
				break;
			}
		}
	};

	private NetworkController.OnNetworkStateChangeListener onNetStatusChange = new NetworkController.OnNetworkStateChangeListener() {

		@Override
		public void onNetworkChange(NetworkStatus status) {

		}
	};

	/**
	 * Three checks run in order: auto-login must be on, device info must have been read, and the
	 * model name must be one of a fixed list. Each failure shows its own fail dialog.
	 */
	private void gotoRegCam() {
		if (!PreferenceUtil.getBoolean("autologin", false)) {
			AlertDialogHelper.showWelvirixFailDialog(getActivity(),
					R.string.no_login_account);
		} else {
			if (mDeviceInfo == null) {
				AlertDialogHelper.showWelvirixFailDialog(getActivity(),
						R.string.read_cam_info_fail);
			} else {
				String modelName = mDeviceInfo.getModelName();

				mDeviceInfo.getVersionInt();

				if (modelName.equals("Ghost S")
						|| modelName.equals("Drift HD GHOST")
						|| modelName.equals("Stealth 2")
						|| modelName.equals("HD Spider")
						|| modelName.equals("Toshiba A10")
						|| modelName.equals("X1") || modelName.equals("Compass")
						|| modelName.equals("GHOST 4K")
						|| modelName.equals("GHOST X")) {

					// only the camera model name is checked here

					startActivity(new Intent(getActivity(),
							RegisterCamActivity.class));
				} else {
					AlertDialogHelper.showWelvirixFailDialog(getActivity(),
							R.string.not_support_this_function);
				}
			}
		}
	}

	/**
	 * Camera middleware callbacks for mBoss. onDelMediaFile is the only one with a body here; each
	 * delete reply advances the delete queue by one file.
	 */
	private ReceiverAdapter mMWReceiverAdapter = new ReceiverAdapter() {

		@Override
		public void onSetApSSID(boolean flag) {

		}

		@Override
		public void onDelMediaFile(int which) {
			loadDeltingProcess();
		}

		public void onDeleteFile(boolean status) {

		};

		public void onDealtResponse(boolean status) {

		};

		public void onListFile(int msg_id, List<CamFile> vec) {
		}

		public void onGetCameraStatus(boolean success,
				CameraStatus cameraStatus, WifiInfoType cameraType) {

		}

		public void onGetCameraStatusCloud(boolean success,
				CameraStatus cameraStatus, WifiInfoType cameraType) {

		}

		public void onRestoreCameraDefaultSetting(int status) {

		}

		public void onGetCameraInfo(boolean success, DeviceInfo device) {

		}

		public void onGetRecordStatus(boolean success, RecordStatus2 status) {
		}

		public void onSetDZoom(boolean success, int retValue) {
		}

		public void onGetStreamSetting(int set_selection, StreamConfig config) {

		}

		public void onStartRecordVideo(int errcode) {

		};

		public void onStopRecordVideo(boolean errcode) {

		};

		public void onStartCapture(boolean errcode) {

		};

		public void onSet_Cam_Settings(int errcode) {

		};

		public void onEnableDLNA(boolean enable, int errcode) {

		};

		public void onGetLatestFileChangeTime(int status, String time) {

		};

		public void onResetStream(boolean success) {

		};

		public void onResetTsBuffer(int errcode) {
		};

		public void onSetStreamEncodeConfig(boolean success) {
		};

		public void onSetStreamMode(boolean success, int retValue) {
		};

		public void onSetStreamRes(int errcode, int retValue) {
		};

		public void onSetStreamGop(boolean success, int retValue) {
		};

		public void onSetStreamBitRate(boolean success, int retValue) {
		};

		public void onSetPreviewMode(boolean success, int errcode) {
		};

		public void onSetVideoRes(boolean success, int retValue) {
		};

		public void onSetConShootMode(boolean success, int retValue) {
		};

		public void onSetVideoAntiFlicker(int errcode, int retValue) {
		};

		public void onSetPhotoRes(boolean success, int errcode) {
		};

		public void onSetPhotoWhiteBalance(int errcode, int retValue) {
		};

		public void onSetPhotoContrast(int retValue, int errcode) {
		};

		public void onSetPhotoAEMeter(int errcode, int retValue) {
		};

		public void onSetPhotoSelftimer(int retValue, int errcode) {
		};

		public void onSetPhotoConShooting(int retValue, int errcode) {
		};

		public void onSetGenLEDIndicator(int retValue, int errcode) {
		};

		public void onSetGenDate(int errcode) {
		};

		public void onSetGenCameraOff(int errcode, int retValue) {
		};

		public void onSetGenBeep(int retValue, int errcode) {
		};

		public void onSetGenRotaingLens(int retValue, int errcode) {
		};

		public void onSetGenMicSen(int errcode, int retValue) {
		};

		public void onSetCameraSetting1(boolean success) {
		};

		public void onGetLatestMedia(boolean success, int errcode,
				LatestMedia latestMedia) {
		};

		public void onSetCameraRegisterInfo(boolean success) {
		};

		public void onDelMultiMediaFiles(int errcode) {
		};

		public void onSetVideFramerate(int errcode, int retValue) {
		};

		public void onSetVideoFOV(int errcode, int retValue) {
		};

		public void onGetCameraCapacity(boolean errcode) {
		};

		@Override
		public void onRebootCamera(int errcode) {
		};

		@Override
		public void onStartFwDownload(int errcode) {

		}

		@Override
		public void onStopFwDownload(int errcode) {

		}

		@Override
		public void onResponseError(int retcode) {

		}

		@Override
		public void onStopConShoot(boolean errcode) {
		}

		@Override
		public void onStartConShoot(boolean errcode) {
		}
	};

	/**
	 * Runs one step of the delete queue. Closing the deleting dialog acts as a cancel: the next
	 * step clears the queue instead of deleting. An empty queue dismisses the dialog. Otherwise
	 * the message shows the remaining count, and the head file is deleted and removed; the next
	 * step waits for the camera's onDelMediaFile reply.
	 */
	private void loadDeltingProcess() {
		if (!deletingdlg.isShowing()) {
			deletingList.clear();
			return;
		}
		if (deletingList.size() == 0) {
			deletingdlg.dismiss();
		} else {
			String mesg = String.format(Locale.getDefault(),
					getString(R.string.deleting_files), deletingList.size());
			deletingdlg.setMessage(mesg);

			HTMLFile deletingFile = deletingList.get(0);
			List<HTMLFile> temp = new ArrayList<HTMLFile>();
			String fileUrl = "";
			// SSIDs containing these model strings delete by the big-file URL and remove the small
			// file separately. The file is also dropped from the shared CamData list, and the
			// activity finishes once that list is empty; the current delete still goes ahead after
			// finish().
			if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X")) {
				fileUrl = deletingFile.getBigFileUrl();
				String s_url = deletingFile.getSamllFileUrl();
				if (s_url != null)
					mRemoteCam.deleteFile(s_url);
				if (mCamdata.getList().size() > 0) {
					mCamdata.getList().remove(deletingFile);
				}
				if (mCamdata.getList().size() == 0)
					finish();
			} else {
				// For other cameras the small-file URL is used if it is non-empty, otherwise the
				// big one.
				if (!StringUtil.isNon(deletingFile.getSamllFileUrl()))
					fileUrl = deletingFile.getSamllFileUrl();
				else
					fileUrl = deletingFile.getBigFileUrl();
			}
			// 删除预览小图，同时删除其对应的底片大图片
			String str = ".*/DCIM/";
			// The greedy pattern removes everything up to and including the last "/DCIM/", so
			// "a/b/DCIM/100/X.JPG" becomes "100/X.JPG". A URL without "/DCIM/" is left unchanged.
			fileUrl = fileUrl.replaceAll(str, "");
			// The same relative path is sent to both controllers.
			mBoss.deleteFileFromHtml(fileUrl);
			mRemoteCam.deleteFile(fileUrl);
			deletingList.remove(deletingFile);

		}
	}

	/**
	 * Builds the selection action bar with delete (action 0) and download (action 1). Both actions
	 * need at least one selected file; with none selected, a hint is shown and nothing happens.
	 */
	@Override
	protected SelectionBar popupHTMLEditionBar(final GroupListHTMLFileBar editCtrl,
			ViewGroup ancher) {
		SelectionBar editBar = new SelectionBar(getActivity(), editCtrl);
		editBar.addAction(R.drawable.sl_action_delete, R.string.delete,
				0, 1);

		editBar.addAction(R.drawable.sl_action_download, R.string.download,
				1, 1);

		editBar.setTitleBarRunner(new SelectionBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int which) {
				final List<HTMLFile> tempList = editCtrl.getAllSelectedFiles();
				if (tempList.size() == 0) {
					AlertDialogHelper.showWelvirixHintDialog(
							WifiDirectFilesNewActivity1.this.getActivity(),
							R.string.please_select_file);
					return;
				}
				switch (which) {
				case 0:
					AlertDialogHelper.showConfirmDialog(getActivity(),
							R.string.title_hint, R.string.sure_delete,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The dialog must be shown before loadDeltingProcess runs,
									// because that method clears the queue when the dialog is not
									// showing. Files are appended, so a queue already in progress
									// keeps its order.
									deletingList.addAll(tempList);
									deletingdlg.show();
									loadDeltingProcess();
								}
							});

					break;
				case 1:
					// A selected item holding more than one file is a group, and each member is
					// downloaded; an item with one or zero members is downloaded as itself. The
					// task dialog opens afterwards to show progress.
					for (HTMLFile hf : tempList) {
						if(hf.getList().size()>1){
							for(int i=0;i<hf.getList().size();i++)
							{
								TaskUtil.downloadHTMLFile(WifiDirectFilesNewActivity1.this, hf.getList().get(i));
							}
						}else{
							TaskUtil.downloadHTMLFile(WifiDirectFilesNewActivity1.this, hf);
						}
					}
					showTaskDialog();
					break;
				}
			}
		});
		editBar.attachView(ancher);
		return editBar;
	}

	/**
	 * Moves channel events onto mHandler's thread. obj must be Serializable or null, or the cast
	 * throws ClassCastException; the string parameters travel under "ARRAY".
	 */
	@Override
	public void onChannelEvent(int rval, int what, Object obj,
			String... param) {
		Message msg = new Message();
		msg.what = what;
		Bundle b = new Bundle();
		b.putSerializable("Object", (Serializable) obj);
		b.putStringArray("ARRAY", param);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * Recording started on the camera shows a non-cancelable alert; confirming it deletes all
	 * pending upload and download tasks and closes the screen. Recording stopped dismisses that
	 * alert if it is still showing.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case RemoteCam.MSG_START_RECORD:

			mWelvirixConfirmDialog = AlertDialogHelper.showAlertDialog(
					WifiDirectFilesNewActivity1.this.getActivity(),
					R.string.recording_stop_task_to_continue,
					R.string.recording_stop_task_to_continue,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (WelvirixApp
									.getInstance().getUploadManager()
									.getTaskDatas(false).size() > 0) {
								List<TaskData> temp = WelvirixApp
										.getInstance()
										.getUploadManager()
										.getTaskDatas(false);
								for (TaskData task : temp) {
									WelvirixApp
											.getInstance()
											.getUploadManager()
											.deleteTask(task.get_id());
								}
							}
							if (WelvirixApp
									.getInstance().getDownloadManager()
									.getTaskDatas(false).size() > 0) {
								List<TaskData> temp = WelvirixApp
										.getInstance()
										.getDownloadManager()
										.getTaskDatas(false);
								for (TaskData task : temp) {
									WelvirixApp
											.getInstance()
											.getDownloadManager()
											.deleteTask(task.get_id());
								}
							}
							finish();
						}
					});
			mWelvirixConfirmDialog.setCancelable(false);
			break;
		case RemoteCam.MSG_STOP_RECORD:
			if (mWelvirixConfirmDialog != null
					&& mWelvirixConfirmDialog.isShowing()) {
				mWelvirixConfirmDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

}
