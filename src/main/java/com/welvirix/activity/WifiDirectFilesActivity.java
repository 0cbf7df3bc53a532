/*
 * Shows the files on the connected camera as a grouped list, lets the user page through them in a
 * viewer dialog, and delete or download a selection. Deletion runs as a queue: each step sends one
 * file to BossController and removes it from the list, and the onDelMediaFile callback of
 * mMWReceiverAdapter calls loadDeltingProcess again, so the queue drains one file per callback.
 * When the Wi-Fi SSID contains "Compass", RemoteCam channel events are posted through MyHandler to
 * handleMessage, where a record-start event forces an alert. Closing from the title bar first
 * offers to delete all pending upload and download tasks.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.brisavio.remotecam.RemoteCam;
import com.brisavio.remotecam.connectivity.IChannelListener;
import com.dalveren.lib.R;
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
import com.welvirix.dialog.HTMLFileViewDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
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

public class WifiDirectFilesActivity extends WifiDirectFilesBaseActivity implements HandlerInWeakRef.HandleMessageListener, IChannelListener {

	private static final String TAG = "WifiDirectHomeActivity";
	/**
	 * Created in onCreate, registered on every onResume, unregistered in onDestroy, and also
	 * handed to each viewer dialog.
	 */
	protected NetworkController mNetStatusReceiver;
	/**
	 * The viewer that is currently open; each item click dismisses it if it is still showing and
	 * replaces it.
	 */
	private HTMLFileViewDialog mPhotoViewBar;
	/**
	 * Action ids for the quick-action menu, matched in onFileterMenuClick; the menu lists them as
	 * register, settings, exit, which is not their numeric order.
	 */
	private static final int FILTER_MENU_REG_CAM = 0;
	private static final int FILTER_MENU_CAM_SETTING = 2;
	private static final int FILTER_MENU_EXIT = 1;
	/**
	 * Sends commands to the camera; its responses come back through mMWReceiverAdapter.
	 */
	private BossController mBoss;
	/**
	 * Read by gotoRegCam and the camera-setting entry; while it is null, gotoRegCam shows a
	 * read-failure dialog and the settings screen receives a null extra.
	 */
	private DeviceInfo mDeviceInfo;
	/**
	 * SSID captured once in onCreate with its quotes removed, passed to every viewer dialog.
	 */
	private String cam_ssid;
	private DownloadManager downloadManager;
	/**
	 * Progress dialog for deletion; whether it is showing is also the flag loadDeltingProcess uses
	 * to decide whether deletion should continue.
	 */
	WelvirixLoadingDialog deletingdlg;
	/**
	 * Queue of files still to delete; its head is removed on each deletion step.
	 */
	private List<HTMLFile> deletingList;
	private SavedWiFiData mSaveWifiData;

	private boolean bShowCamLoginFailWarnning;

	/**
	 * Kept so a later MSG_STOP_RECORD event can dismiss the recording alert.
	 */
	private WelvirixConfirmDialog mWelvirixConfirmDialog;

	@Override
	public void onDestroy() {
		super.onDestroy();
		mNetStatusReceiver.unRegisterMessageDetection(this);
		// mHandler is non-null only when onCreate registered this activity as a channel listener,
		// so the removal pairs with that registration.
		if (mHandler != null) {
			RemoteCamReceiver.getInstance().removeChannelListener(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bShowCamLoginFailWarnning = true;
		String CurrentSSID = NetworkUtil.getCurrentWifiSSID(getActivity());
		// Only networks whose SSID contains "Compass" get the RemoteCam listener and handler;
		// otherwise mHandler stays null.
		if (CurrentSSID.contains("Compass")) {
			RemoteCamReceiver.getInstance().setChannelListenerr(this);
			mHandler = new MyHandler(this);
		}
		deletingdlg = new WelvirixLoadingDialog(this, R.string.deleting);
		deletingList = new ArrayList<HTMLFile>();
		downloadManager = WelvirixApp.getInstance().getDownloadManager();
		setOnItemClickListener(onHTMLFileItemClick);
		// Field initializers run before onCreate, so mMWReceiverAdapter already exists when it is
		// handed over here.
		mBoss = new BossController(mMWReceiverAdapter);
		Intent intent = new Intent("com.galdetec.download.services.IDownloadService");
		intent.putExtra("task_type", 0);
		intent.putExtra("cmd_type", 2);
		// Setting the package makes the service intent explicit, which Android requires for
		// startService from API 21 onward.
		intent.setPackage(getPackageName());
		this.startService(intent);
		mNetStatusReceiver = new NetworkController();
		// Strips every double quote, so "CamAP" with quotes becomes CamAP.
		cam_ssid = NetworkUtil.getCurrentWifiSSID(getActivity()).replace("\"", "");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Passes the focus state straight to setNetStatus: true when the window gains focus, false
		// when it loses it.
		if (hasFocus)
			setNetStatus(true);
		else
			setNetStatus(false);
	}

	TitleBar mTitleBar;

	@Override
	protected void initTitleBar(ViewGroup parent) {
		// Transparent right icon and background, left arrow and upload icon; clicks go to runner.
		mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar(parent);
		mTitleBar.setTitle(R.string.cam_files, false);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setBackgroundColor(getResources().getColor(R.color.trans0));
		mTitleBar.showUploadIcon();
		mTitleBar.setTitleBarRunner(runner);
	}

	/**
	 * Opens the viewer dialog at the tapped file, positioned within the full flat file list.
	 */
	private GroupListBaseAdapter.OnItemClickListener onHTMLFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(GroupViewItem director, int position) {
			// position indexes the tapped group's own files, not the flat list used by the viewer.
			final HTMLFile clickData = (HTMLFile) director.files.get(position);
			getHTMLFileBar().forceStopRefreshing();
			if (mPhotoViewBar != null && mPhotoViewBar.isShowing()) {
				mPhotoViewBar.dismiss();
			}
			mPhotoViewBar = new HTMLFileViewDialog(getActivity());
			mPhotoViewBar.setNetworkController(mNetStatusReceiver);
			mPhotoViewBar.setCamSSID(cam_ssid);
			mPhotoViewBar.show();
			// Finds the tapped file in the flat list by its big-file URL; for example, the second
			// file of the second group may sit at flat index 5. With no match the viewer starts at
			// index 0.
			int findIndex = 0;
			List<HTMLFile> totalDatas = getHTMLFileBar().getListData();
			for (int i = 0; i < totalDatas.size(); i++) {
				HTMLFile temp = totalDatas.get(i);
				if (temp.getBigFileUrl().equals(clickData.getBigFileUrl())) {
					findIndex = i;
					break;
				}
			}
			mPhotoViewBar.playPhotos(getHTMLFileBar().getListData(), findIndex);
			mPhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// A viewer that changed data triggers reloadDatas; otherwise the list is only
					// reinitialised with initData.
					if (((HTMLFileViewDialog) dialog).isModifiedData()) {
						getHTMLFileBar().reloadDatas();
					} else {
						getHTMLFileBar().initData();
					}
				}
			});
		}
	};

	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int funcId) {
			// Function 0 closes the screen; if any upload or download task exists, the confirm
			// button deletes every task in both managers before finishing, otherwise it finishes
			// at once.
			if (funcId == 0) {

				if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size() > 0
						|| WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size() > 0) {
					AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint,
							R.string.stop_task_to_continue, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size() > 0) {
										for (TaskData data : WelvirixApp.getInstance().getUploadManager()
												.getTaskDatas(false)) {
											WelvirixApp.getInstance().getUploadManager().deleteTask(data.get_id());
										}
									}
									if (WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size() > 0) {
										for (TaskData data : WelvirixApp.getInstance().getDownloadManager()
												.getTaskDatas(false)) {
											WelvirixApp.getInstance().getDownloadManager().deleteTask(data.get_id());
										}
									}
									WifiDirectFilesActivity.this.finish();
								}
							});
				} else {
					finish();
				}
			}
			// Checked separately from funcId, so a click on the upload icon opens the task dialog
			// regardless of funcId.
			if (v.getId() == R.id.rl_upload) {
				showTaskDialog();
			}
		}
	};

	private QuickAction.OnActionItemClickListener onFileterMenuClick = new QuickAction.OnActionItemClickListener() {
		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			switch (actionId) {
			case FILTER_MENU_EXIT:
				// Calls connectAppositeWifi with the current SSID, then returns to WelcomeActivity
				// and closes this screen.
				String ssid = NetworkUtil.getCurrentWifiSSID(WifiDirectFilesActivity.this);
				ActivityUtil.connectAppositeWifi(WifiDirectFilesActivity.this, ssid);
				Intent intent = new Intent(WifiDirectFilesActivity.this, WelcomeActivity.class);
				startActivity(intent);
				finish();
				break;
			case FILTER_MENU_REG_CAM:
				gotoRegCam();
				break;
			case FILTER_MENU_CAM_SETTING:
				Intent i = new Intent(getActivity(), WifiDirectCamSettingActivity.class);
				// Passes mDeviceInfo as is, which may be null.
				i.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", mDeviceInfo);
				startActivity(i);
				break;
			}
		}
	};

	private void popupFilterMenu(View v) {
		// Items appear in the order they are added; the listener is set after show.
		QuickAction filterMenu = new QuickAction(getActivity(), 2);
		filterMenu.addActionItem(new ActionItem(FILTER_MENU_REG_CAM, getString(R.string.register_camera)));
		filterMenu.addActionItem(new ActionItem(FILTER_MENU_CAM_SETTING, getString(R.string.cam_setting)));
		filterMenu.addActionItem(new ActionItem(FILTER_MENU_EXIT, getString(R.string.disconnect_cam)));
		filterMenu.show(v);
		filterMenu.setOnActionItemClickListener(onFileterMenuClick);
	}

	/**
	 * Does nothing on a change; it exists because registerMessageDetection takes a listener.
	 */
	private NetworkController.OnNetworkStateChangeListener onNetStatusChange = new NetworkController.OnNetworkStateChangeListener() {
		@Override
		public void onNetworkChange(NetworkStatus type) {
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		mNetStatusReceiver.registerMessageDetection(this, onNetStatusChange);
		// The viewer may still hold a loading indicator when the screen returns, so it is closed
		// here.
		if (mPhotoViewBar != null) {
			mPhotoViewBar.closeLoading();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops any refresh in progress so it does not keep running while the screen is paused.
		getHTMLFileBar().forceStopRefreshing();
	}

	/**
	 * Callback sink for mBoss; only onDelMediaFile acts, every other callback is empty.
	 */
	private ReceiverAdapter mMWReceiverAdapter = new ReceiverAdapter() {
		@Override
		public void onStartFwDownload(int errCode) {

		}

		@Override
		public void onSetCameraSetting1(boolean status) {

		}

		@Override
		public void onRebootCamera(int code) {

		}

		@Override
		public void onSetStreamBitRate(boolean success, int value) {

		}

		@Override
		public void onSetStreamGop(boolean success, int value) {

		}

		@Override
		public void onSetCameraRegisterInfo(boolean bSuccess) {

		}

		@Override
		public void onStopFwDownload(int errCode) {

		}

		public void onSetVideoFOV(int errCode, int appliedFov) {
		}

		public void onResetStream(boolean success) {

		}

		public void onStartCapture(boolean success) {

		}

		public void onStopRecordVideo(boolean success) {

		}

		public void onStartRecordVideo(int totalTime) {

		}

		public void onStartConShoot(boolean success) {

		}

		public void onStopConShoot(boolean success) {

		}

		@Override
		public void onSetApSSID(boolean success) {
		}

		public void onGetRecordStatus(boolean bSuccess, RecordStatus2 status) {

		}

		@Override
		public void onGetLatestFileChangeTime(int code, String time) {
		}

		@Override
		public void onDelMultiMediaFiles(int code) {
		}

		public void onEnableDLNA(boolean success, int code) {

		}

		@Override
		public void onGetCameraInfo(boolean bSuccess, DeviceInfo deviceInfo) {

		}

		@Override
		public void onSet_Cam_Settings(int code) {

		}

		@Override
		public void onRestoreCameraDefaultSetting(int opcode) {

		}

		@Override
		public void onGetCameraStatus(boolean bSuccess, CameraStatus status, WifiInfoType type) {
		}

		@Override
		public void onResponseError(int opcode) {
		}

		@Override
		public void onDealtResponse(boolean bDealSucess) {

		}

		@Override
		public void onGetCameraStatusCloud(boolean bSuccess, CameraStatus status, WifiInfoType type) {

		}

		@Override
		public void onSetGenDate(int code) {

		}

		public void onSetPhotoContrast(int code, int value) {

		}

		public void onSetVideoAntiFlicker(int code, int value) {

		}

		public void onSetGenLEDIndicator(int code, int value) {

		}

		public void onSetGenCameraOff(int code, int value) {

		}

		public void onSetGenMicSen(int code, int value) {

		}

		public void onSetGenBeep(int code, int value) {

		}

		public void onSetGenRotaingLens(int code, int value) {

		}

		public void onSetPhotoSelftimer(int code, int value) {

		}

		public void onSetVideFramerate(int code, int value) {

		}

		@Override
		public void onSetPhotoWhiteBalance(int code, int value) {

		}

		@Override
		public void onSetPhotoAEMeter(int code, int value) {

		}

		@Override
		public void onSetPhotoConShooting(int code, int value) {

		}

		@Override
		public void onGetStreamSetting(int code, StreamConfig stConfig) {

		}

		@Override
		public void onGetLatestMedia(boolean bSuccess, int code, LatestMedia media) {

		}

		@Override
		public void onListFile(int code, List<CamFile> files) {
		}

		public void onSetPhotoRes(boolean success, int value) {

		}

		@Override
		public void onSetDZoom(boolean bSuccess, int zoomLevel) {

		}

		@Override
		public void onSetVideoRes(boolean bSuccess, int videoRes) {

		}

		@Override
		public void onSetPreviewMode(boolean success, int previewMode) {

		}

		@Override
		public void onGetCameraCapacity(boolean bSuccess) {

		}

		@Override
		public void onDeleteFile(boolean deleteFlag) {

		}

		@Override
		public void onResetTsBuffer(int opcode) {

		}

		@Override
		public void onSetConShootMode(boolean success, int value) {

		}

		@Override
		public void onSetStreamMode(boolean success, int value) {

		}

		@Override
		public void onSetStreamEncodeConfig(boolean success) {

		}

		// Each delete response advances the deletion queue by one file.
		public void onDelMediaFile(int code) {
			loadDeltingProcess();
		}

		public void onSetStreamRes(int errCode, int appliedRes) {

		}
	};

	/**
	 * Needs the "autologin" preference, known device info, and one of the listed model names; for
	 * example, model "X1" opens RegisterCamActivity, while any other model shows the not-supported
	 * dialog.
	 */
	private void gotoRegCam() {
		if (!PreferenceUtil.getBoolean("autologin", false)) {
			AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.no_login_account);
		} else {
			if (mDeviceInfo == null) {
				AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.read_cam_info_fail);
				return;
			}
			String modelName = mDeviceInfo.getModelName();
			int fwVersion = mDeviceInfo.getVersionInt();
			if (modelName.equals("Ghost S") || modelName.equals("Drift HD GHOST")
					|| modelName.equals("Stealth 2") || modelName.equals("HD Spider")
					|| modelName.equals("Toshiba A10") || modelName.equals("X1")
					|| modelName.equals("Compass") || modelName.equals("CompassB")) {
				startActivity(new Intent(getActivity(), RegisterCamActivity.class));
			} else {
				AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.not_support_this_function);
			}
		}
	}

	/**
	 * One deletion step. A hidden dialog means deletion is no longer running, so the queue is
	 * cleared; an empty queue while the dialog is showing ends the run with a success hint.
	 */
	private void loadDeltingProcess() {
		if (!deletingdlg.isShowing()) {
			deletingList.clear();
			return;
		}
		if (deletingList.size() == 0) {
			deletingdlg.dismiss();
			AlertDialogHelper.showWelvirixHintDialog(this, R.drawable.p_icon_success, R.string.success);
		} else {
			// The message shows how many files remain, including the one about to be sent.
			String msg = String.format(Locale.getDefault(), getString(R.string.deleting_files), deletingList.size());
			deletingdlg.setMessage(msg);
			HTMLFile deletingFile = deletingList.get(0);
			String temp;
			// Prefers the small-file URL and falls back to the big one when it is empty.
			if (!StringUtil.isNon(deletingFile.getSamllFileUrl())) {
				temp = deletingFile.getSamllFileUrl();
			} else {
				temp = deletingFile.getBigFileUrl();
			}
			// The greedy pattern drops everything up to the last "/DCIM/", so
			// /mnt/DCIM/100MEDIA/IMG_0001.JPG becomes 100MEDIA/IMG_0001.JPG.
			String DCIMname = temp.replaceAll(".*/DCIM/", "");
			mBoss.deleteFileFromHtml(DCIMname);
			List<HTMLFile> fileList = new ArrayList<HTMLFile>();
			fileList.add(deletingFile);
			// The file leaves the list and the queue as soon as the command is sent, before the
			// camera answers; the next file goes out on the following onDelMediaFile.
			getHTMLFileBar().removeDatas(fileList);
			deletingList.remove(deletingFile);
		}
	}

	@Override
	protected SelectionBar popupHTMLEditionBar(final GroupListHTMLFileBar editCtrl, ViewGroup rootView) {
		// Action 0 deletes and action 1 downloads the selected files.
		SelectionBar editBar = new SelectionBar(getActivity(), editCtrl);
		editBar.addAction(R.drawable.sl_action_delete, R.string.delete, 0, 1);
		editBar.addAction(R.drawable.sl_action_download, R.string.download, 1, 1);
		editBar.setTitleBarRunner(new SelectionBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int funcId) {
				final List<HTMLFile> list = editCtrl.getAllSelectedFiles();
				// An empty selection only shows a hint and performs neither action.
				if (list.size() == 0) {
					AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.please_select_file);
					return;
				}
				switch (funcId) {
				case 0: // delete
					AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.sure_delete,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									deletingList.addAll(list);
									// The dialog must be showing before the first step, because
									// loadDeltingProcess clears the queue when it is hidden.
									deletingdlg.show();
									loadDeltingProcess();
								}
							});
					break;
				case 1: // download
					// Queues a download task for every selected file, then opens the task dialog.
					for (HTMLFile data : list) {
						TaskUtil.downloadHTMLFile(WifiDirectFilesActivity.this, data);
					}
					showTaskDialog();
					break;
				default:
					break;
				}
			}
		});
		editBar.attachView(rootView);
		return editBar;
	}

	@Override
	public void handleMessage(Message msg) {
		// Event MSG_START_RECORD shows a non-cancelable alert that deletes all upload and download tasks
		// and finishes the activity. Event MSG_STOP_RECORD dismisses that alert if it is still showing.
		switch (msg.what) {
		case RemoteCam.MSG_START_RECORD:
			mWelvirixConfirmDialog = AlertDialogHelper.showAlertDialog(getActivity(),
					R.string.recording_stop_task_to_continue, R.string.recording_stop_task_to_continue,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size() > 0) {
								for (TaskData data : WelvirixApp.getInstance().getUploadManager().getTaskDatas(false)) {
									WelvirixApp.getInstance().getUploadManager().deleteTask(data.get_id());
								}
							}
							if (WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size() > 0) {
								for (TaskData data : WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false)) {
									WelvirixApp.getInstance().getDownloadManager().deleteTask(data.get_id());
								}
							}
							WifiDirectFilesActivity.this.finish();
						}
					});
			// Cannot be dismissed by back or outside touch; it closes only through its button or
			// event MSG_STOP_RECORD.
			mWelvirixConfirmDialog.setCancelable(false);
			break;
		case RemoteCam.MSG_STOP_RECORD:
			if (mWelvirixConfirmDialog != null && mWelvirixConfirmDialog.isShowing()) {
				mWelvirixConfirmDialog.dismiss();
			}
			break;
		}
	}

	/**
	 * Handler bound to a HandleMessageListener; onChannelEvent sends channel events to it so they
	 * reach handleMessage.
	 */
	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandlerInWeakRef.HandleMessageListener target) {
			super(target);
		}
	}

	/**
	 * Null unless onCreate saw a "Compass" SSID.
	 */
	private MyHandler mHandler;

	@Override
	public void onChannelEvent(int rval, int event, Object response, String... args) {
		Message msg = new Message();
		msg.what = event;
		Bundle b = new Bundle();
		b.putSerializable("Object", (Serializable) response);
		b.putStringArray("ARRAY", args);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	@Override
	protected Activity getActivity() {
		return WifiDirectFilesActivity.this;
	}

}
