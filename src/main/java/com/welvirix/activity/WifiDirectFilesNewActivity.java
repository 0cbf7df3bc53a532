/*
 * Shows the files stored on a camera reached over Wi-Fi Direct, and lets the user page through
 * them in a viewer, switch between photos and videos, and select files to delete or download.
 * onCreate starts the shared RemoteCam session and builds a BossController around
 * mMWReceiverAdapter. Deletion is a queue in deletingList: loadDeltingProcess removes the head
 * file, and each onDelMediaFile callback on that adapter runs it again until the queue is empty.
 * Channel events from RemoteCam are wrapped as Messages and handled later through MyHandler. The
 * title bar's mode lives in the inherited titleFunType field, and both the runner and
 * onHandleMessage change it.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisavio.remotecam.RemoteCam;
import com.brisavio.remotecam.connectivity.IChannelListener;
import com.dalveren.lib.R;
import com.welvirix.Fragment.WDLibraryFragment;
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
import com.welvirix.dialog.HTMLFileViewDialog;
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

/**
 * Besides the base screen, this class receives messages posted through MyHandler, RemoteCam
 * channel events through onChannelEvent, and title-mode notices from the library fragment.
 */
public class WifiDirectFilesNewActivity extends WifiDirectFilesNewBaseActivity implements HandlerInWeakRef.HandleMessageListener, IChannelListener, WDLibraryFragmentBase.FragmentHandleListener {
    private static final String TAG = "WifiDirectHomeActivity";
    /**
     * Ids for the three QuickAction items; onFileterMenuClick switches on them, so they must stay
     * distinct. The menu order comes from the order of addActionItem calls, not from these values.
     */
    private static final int FILTER_MENU_REG_CAM = 0;
    private static final int FILTER_MENU_CAM_SETTING = 2;
    private static final int FILTER_MENU_EXIT = 1;
    TitleBar mTitleBar;
    private RemoteCam mRemoteCam;
    private CamData mCamdata;
    private MyHandler mHandler;
    private WelvirixConfirmDialog mWelvirixConfirmDialog;
    private DownloadManager downloadManager;
    protected NetworkController mNetStatusReceiver;
    private SavedWiFiData mSaveWifiData;
    private ImageView iv_btn_photo;
    private ImageView iv_btn_video;
    private ViewGroup ll_btn_photo;
    private ViewGroup ll_btn_video;
    private HTMLFileViewDialog mPhotoViewBar;
    private boolean bShowCamLoginFailWarnning;
    private DeviceInfo mDeviceInfo;
    WelvirixLoadingDialog deletingdlg;
    /**
     * Files still waiting to be deleted; loadDeltingProcess always works on index 0 and removes
     * that file once its delete calls are sent.
     */
    private List<HTMLFile> deletingList;
    private BossController mBoss;
    private View titleFunView;
    /**
     * SSID with double quotes removed, passed to each photo viewer; the field ssid keeps the raw
     * value and is only checked with contains.
     */
    private String cam_ssid;
    /**
     * Opens the viewer at the clicked file by finding the entry whose big-file URL matches in the
     * bar's current list. If none matches, position stays 0 and the viewer starts at the first
     * file; with five files and a match at index 3, it starts at the fourth.
     */
    private GroupListBaseAdapter.OnItemClickListener onHTMLFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(GroupViewItem entry, int index) {
            HTMLFile file = (HTMLFile) entry.files.get(index);
            // Any viewer still open is dismissed first, so at most one HTMLFileViewDialog is left
            // on screen.
            if (mPhotoViewBar != null && mPhotoViewBar.isShowing()) {
                mPhotoViewBar.dismiss();
            }
            mPhotoViewBar = new HTMLFileViewDialog(getActivity());
            mPhotoViewBar.setNetworkController(mNetStatusReceiver);
            mPhotoViewBar.setCamSSID(cam_ssid);
            mPhotoViewBar.show();
            List<HTMLFile> list = getHTMLFileBar().getListData();
            int position = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getBigFileUrl().equals(file.getBigFileUrl())) {
                    position = i;
                    break;
                }
            }
            mPhotoViewBar.playPhotos(getHTMLFileBar().getListData(), position);
            mPhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // If the viewer reports changed data, the bar reloads its data; otherwise it
                    // only runs initData.
                    if (((HTMLFileViewDialog) dialog).isModifiedData()) {
                        getHTMLFileBar().reloadDatas();
                    } else {
                        getHTMLFileBar().initData();
                    }
                }
            });
        }
    };

    @Override
    protected void initTitleBar(ViewGroup titleViewRoot) {
        // The right icon and the background use a transparent colour, so the right side shows only
        // the "select" text; clicks go to runner.
        mTitleBar = new TitleBar(this);
        mTitleBar.attachTitleBar(titleViewRoot);
        mTitleBar.setRightIconRes(R.color.trans0);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.trans0));
        mTitleBar.showUploadIcon();
        mTitleBar.setTitleBarRunner(runner);
        mTitleBar.setRightText(R.string.select1, R.color.black_404040, R.color.trans0);
    }

    @Override
    protected void initTitledBar() {
        // This cast throws ClassCastException if the bar's function container is not a
        // RelativeLayout.
        ViewGroup groupFun = (RelativeLayout) this.mTitleBar.getBar_fun_container();
        groupFun.addView(initBarFun());
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerMessageDetection in onResume, and needs the controller created in
        // onCreate.
        mNetStatusReceiver.unRegisterMessageDetection(this);
    }

    /**
     * Goes back to the home screen with extra "Tag_" set to 1, then finishes, so this screen does
     * not stay on the back stack.
     */
    public void intentActivity() {
        Intent intent = new Intent(getActivity(), WifiDirectHomeAllNewActivity.class);
        intent.putExtra("Tag_", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the title's left button when it is not in edit mode, without
        // the pending-task check.
        intentActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
        // The RemoteCam is the app-wide instance; onResume reads it from the app again.
        mRemoteCam.startSession();
        bShowCamLoginFailWarnning = true;
        setisShowDisconnectDialog(false);
        ssid = NetworkUtil.getCurrentWifiSSID(this);
        // The returned instance is not kept.
        RemoteCamReceiver.getInstance();
        mHandler = new MyHandler(this);
        mCamdata = WelvirixApp.getInstance().getCamdata();
        mCamdata.setaBoolean(true);
        deletingdlg = new WelvirixLoadingDialog(this, R.string.deleting);
        deletingList = new ArrayList();
        downloadManager = WelvirixApp.getInstance().getDownloadManager();
        setOnItemClickListener(onHTMLFileItemClick);
        mBoss = new BossController(mMWReceiverAdapter);
        // The action is given an explicit package, so only this app's service can receive it; the
        // extras are read by that service.
        Intent intent = new Intent("com.galdetec.download.services.IDownloadService");
        intent.putExtra("task_type", 0);
        intent.putExtra("cmd_type", 2);
        intent.setPackage(getPackageName());
        startService(intent);
        // Created here because onResume and onDestroy call it without a null check, and onResume
        // always runs after onCreate.
        mNetStatusReceiver = new NetworkController();
        cam_ssid = NetworkUtil.getCurrentWifiSSID(this).replace("\"", "");
        // A stored value of -1 (or none, which returns the same default) or 0 leaves downloads
        // alone; any other value, for example 1, clears every pending download task.
        if (PreferenceUtil.getInt("AUTODOWNLOAD", -1) != -1) {
            if (PreferenceUtil.getInt("AUTODOWNLOAD", -1) != 0) {
                stopdownload();
            }
        }
    }

    String ssid;

    /**
     * Deletes each task the download manager returns for getTaskDatas(false); with none, nothing
     * happens.
     */
    public void stopdownload() {
        if (WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size() > 0) {
            for (TaskData taskdata : WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false)) {
                WelvirixApp.getInstance().getDownloadManager().deleteTask(taskdata.get_id());
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Window focus maps straight to the inherited network-status flag.
        if (hasFocus) {
            setNetStatus(true);
        } else {
            setNetStatus(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Inflates the photo/video selector, labels its sides for camera and phone, and starts with
     * photo selected. The root view's selected state follows the photo button here, and
     * onHandleMessage also sets it for its camera and phone titles.
     */
    private View initBarFun() {
        titleFunView = LayoutInflater.from(getActivity()).inflate(R.layout.bar_btn_photo_video_selector, null);
        iv_btn_photo = (ImageView) titleFunView.findViewById(R.id.iv_btn_photo);
        iv_btn_video = (ImageView) titleFunView.findViewById(R.id.iv_btn_video);
        ll_btn_photo = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_photo);
        ll_btn_video = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_video);
        TextView tv_title_left = (TextView) titleFunView.findViewById(R.id.tv_title_left);
        tv_title_left.setText(R.string.wifi_direct_cam_file_title_CAM);
        TextView tv_title_right = (TextView) titleFunView.findViewById(R.id.tv_title_right);
        tv_title_right.setText(R.string.wifi_direct_cam_file_title_phone);
        titleFunView.setSelected(true);
        iv_btn_photo.setSelected(true);
        iv_btn_video.setSelected(false);
        ll_btn_photo.setOnClickListener(mTitleOnClickListener);
        ll_btn_video.setOnClickListener(mTitleOnClickListener);
        return titleFunView;
    }

    /**
     * Tapping the side already selected returns at once, so the fragment is not asked to switch
     * again. The photo side calls switchFileType(0). The video side calls switchFileType(1), and
     * only that side sets force refresh first.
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
                ((WDLibraryFragment) wdLibraryFragment).switchFileType(0);
            } else if (id == R.id.ll_btn_video) {
                if (iv_btn_video.isSelected()) {
                    return;
                }
                titleFunView.setSelected(false);
                iv_btn_photo.setSelected(false);
                iv_btn_video.setSelected(true);
                WifiDirectFilesNewActivity.this.setForceRefresh(true);
                ((WDLibraryFragment) wdLibraryFragment).switchFileType(1);
            }
        }
    };
    /**
     * Function 0 is the left button and function 2 the right one. After the switch, a click on the
     * view with id rl_upload also opens the task dialog, except when function 0 leaves edit mode,
     * since that path returns early.
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View view, int function) {
            switch (function) {
                case 0:
                    // 编辑模式下退出编辑
                    if (titleFunType == -1) {
                        mTitleBar.setLefttext(R.string.no_comment, R.color.black_404040);
                        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
                        mTitleBar.setRightText(R.string.select1, R.color.black_404040, R.color.trans0);
                        mainListener.onMainAction(1);
                        titleFunType = 0;
                        return;

                    } else if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size() > 0 || WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size() > 0) {
                        // With any upload or download task pending, leaving needs confirmation,
                        // and confirming deletes every pending upload and download task before
                        // intentActivity runs.
                        AlertDialogHelper.showConfirmDialog(
                                getActivity(),
                                R.string.title_hint,
                                R.string.stop_task_to_continue,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size() > 0) {
                                            for (TaskData taskdata : WelvirixApp.getInstance().getUploadManager().getTaskDatas(false)) {

                                                WelvirixApp.getInstance().getUploadManager().deleteTask(taskdata.get_id());

                                            }
                                        }
                                        if (WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size() > 0) {
                                            for (TaskData taskdata : WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false)) {

                                                WelvirixApp.getInstance().getDownloadManager().deleteTask(taskdata.get_id());

                                            }
                                        }
                                        intentActivity();
                                    }
                                });
                    } else {
                        intentActivity();
                    }

                    break;
                case 2:
                    // Sets up the same edit-mode title as onHandleMessage(-1), and also sends
                    // action 2 to the main listener.
                    titleFunType = -1;
                    mainListener.onMainAction(2);
                    mTitleBar.setRightText(R.string.no_comment);
                    mTitleBar.setLefttext(R.string.cancel, R.color.black_404040);
                    mTitleBar.setLeftIconRes(R.color.trans0);
                    break;
            }
            if (view.getId() == R.id.rl_upload) {
                showTaskDialog();
            }
        }
    };

    // 根据 fragment 的通知设置 title 所处模式
    @Override
    public void onHandleMessage(int message) {
        // Values -3 and -4 reset titleFunType to 0 and send action 1 to the main listener. Value
        // -2 also restores the normal title but stores -2 and sends nothing. Other values change
        // nothing.
        if (message == -1) {//编辑模式
            titleFunType = -1;
            mTitleBar.setLefttext(R.string.cancel, R.color.black_404040);
            mTitleBar.setLeftIconRes(R.color.trans0);
            mTitleBar.setRightText(R.string.no_comment);
        } else if (message == -2) {
            titleFunType = -2;
            mTitleBar.setLefttext(R.string.no_comment, R.color.black_404040);
            mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
            mTitleBar.setRightText(R.string.select1, R.color.black_404040, R.color.trans0);
        } else if (message == -3) {//展示 CAM 标题
            titleFunView.setSelected(true);
            mTitleBar.setLefttext(R.string.no_comment, R.color.black_404040);
            mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
            mTitleBar.setRightText(R.string.select1, R.color.black_404040, R.color.trans0);
            mainListener.onMainAction(1);
            titleFunType = 0;
        } else if (message == -4) {//展示 PHONE 标题
            titleFunView.setSelected(false);
            mTitleBar.setLefttext(R.string.no_comment, R.color.black_404040);
            mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
            mTitleBar.setRightText(R.string.select1, R.color.black_404040, R.color.trans0);
            mainListener.onMainAction(1);
            titleFunType = 0;
        }
    }

    private void popupFilterMenu(View v) {
        // Builds the camera menu with register, settings and disconnect items in that order, and
        // attaches the click listener after the menu is shown.
        QuickAction quickAction = new QuickAction(getActivity(), 2);
        ActionItem navAction = new ActionItem(FILTER_MENU_REG_CAM, getString(R.string.register_camera));
        quickAction.addActionItem(navAction);
        ActionItem navAction5 = new ActionItem(FILTER_MENU_CAM_SETTING, getString(R.string.cam_setting));
        quickAction.addActionItem(navAction5);
        ActionItem navAction4 = new ActionItem(FILTER_MENU_EXIT, getString(R.string.disconnect_cam));
        quickAction.addActionItem(navAction4);
        quickAction.show(v);
        quickAction.setOnActionItemClickListener(onFileterMenuClick);
    }

    private QuickAction.OnActionItemClickListener onFileterMenuClick = new QuickAction.OnActionItemClickListener() {

        @Override
        public void onItemClick(QuickAction source, int position, int actionId) {
            // Dispatches on the item's action id, not on its position in the menu.
            switch (actionId) {
                case FILTER_MENU_REG_CAM:
                    gotoRegCam();
                    break;
                case FILTER_MENU_CAM_SETTING:
                    Intent intent = new Intent(getActivity(), WifiDirectCamSettingActivity.class);
                    // mDeviceInfo goes to the settings screen as it is, even when it has not been
                    // set.
                    intent.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", mDeviceInfo);
                    startActivity(intent);
                    break;
                case FILTER_MENU_EXIT:
                    // Disconnect calls ActivityUtil.connectAppositeWifi with the current SSID,
                    // opens the welcome screen and finishes this one.
                    ActivityUtil.connectAppositeWifi(WifiDirectFilesNewActivity.this, NetworkUtil.getCurrentWifiSSID(WifiDirectFilesNewActivity.this));
                    Intent intent2 = new Intent(WifiDirectFilesNewActivity.this, WelcomeActivity.class);
                    startActivity(intent2);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered in onResume; network state changes are received but cause no action.
     */
    private NetworkController.OnNetworkStateChangeListener onNetStatusChange = new NetworkController.OnNetworkStateChangeListener() {
        @Override
        public void onNetworkChange(NetworkStatus status) {
        }
    };

    /**
     * Three checks run in order, and each failure shows its own message. The autologin preference
     * must be true. mDeviceInfo must be set, which also keeps the model read below from a null
     * dereference. The model must exactly match one of nine names: "X1" passes, "ghost x" fails
     * because the match is case-sensitive.
     */
    private void gotoRegCam() {
        if (!PreferenceUtil.getBoolean("autologin", false)) {
            AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.no_login_account);
            return;
        }
        if (this.mDeviceInfo == null) {
            AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.read_cam_info_fail);
            return;
        }
        String model = this.mDeviceInfo.getModelName();
        this.mDeviceInfo.getVersionInt();
        if (!model.equals("Ghost S") && !model.equals("Drift HD GHOST") && !model.equals("Stealth 2") &&
                !model.equals("HD Spider") && !model.equals("Toshiba A10") && !model.equals("X1") &&
                !model.equals("Compass") && !model.equals("GHOST 4K") && !model.equals("GHOST X")) {
            AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.not_support_this_function);
            return;
        }
        startActivity(new Intent(getActivity(), RegisterCamActivity.class));
    }

    @Override
    public void onResume() {
        // Re-registers the network listener on every resume, closes any loading state in an open
        // viewer, and dismisses the viewer when the camera data holds an empty list. A null list
        // leaves the viewer open.
        super.onResume();
        mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
        mNetStatusReceiver.registerMessageDetection(this, onNetStatusChange);
        if (mPhotoViewBar != null) {
            mPhotoViewBar.closeLoading();
        }
        List<HTMLFile> filelist = mCamdata.getList();
        if (filelist != null) {
            if (filelist.size() == 0 && mPhotoViewBar != null) {
                mPhotoViewBar.dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Given to mBoss in onCreate. Only onDelMediaFile does work; every other callback is empty.
     */
    private ReceiverAdapter mMWReceiverAdapter = new ReceiverAdapter() {

        @Override
        public void onGetCameraStatusCloud(boolean success, CameraStatus status, WifiInfoType type) {
        }

        @Override
        public void onSet_Cam_Settings(int slot) {

        }

        @Override
        public void onStartRecordVideo(int slot) {

        }

        @Override
        public void onStopRecordVideo(boolean success) {


        }

        @Override
        public void onGetRecordStatus(boolean success, RecordStatus2 rs) {

        }

        @Override
        public void onDelMultiMediaFiles(int slot) {

        }

        @Override
        public void onDelMediaFile(int slot) {
            // Advances the delete queue by one file, or schedules the finish once the queue is
            // empty.
            loadDeltingProcess();
        }

        @Override
        public void onRebootCamera(int slot) {

        }

        @Override
        public void onDealtResponse(boolean goodStatus) {

        }

        @Override
        public void onGetStreamSetting(int slot, StreamConfig data) {

        }

        @Override
        public void onSetStreamEncodeConfig( boolean success) {

        }

        @Override
        public void onGetCameraStatus(boolean success, CameraStatus status, WifiInfoType type) {

        }

        @Override
        public void onSetCameraSetting1( boolean success) {

        }

        @Override
        public void onGetCameraCapacity( boolean success) {

        }

        @Override
        public void onSetPhotoRes( boolean success, int slot) {

        }

        @Override
        public void onGetCameraInfo( boolean success, DeviceInfo device) {

        }

        @Override
        public void onSetCameraRegisterInfo( boolean success) {

        }

        @Override
        public void onStartConShoot( boolean success) {

        }

        @Override
        public void onStopConShoot( boolean success) {

        }

        @Override
        public void onGetLatestMedia(boolean success, int res, LatestMedia data) {

        }

        @Override
        public void onEnableDLNA( boolean success, int duration) {

        }

        @Override
        public void onListFile(int slot, List<CamFile> fileList) {

        }

        @Override
        public void onSetVideoRes( boolean success, int slot) {

        }

        @Override
        public void onDeleteFile( boolean success) {

        }

        @Override
        public void onResetStream( boolean success) {

        }

        @Override
        public void onResetTsBuffer(int slot) {

        }

        @Override
        public void onSetStreamMode( boolean success, int slot) {

        }

        @Override
        public void onStartCapture( boolean success) {

        }

        @Override
        public void onSetStreamBitRate( boolean success, int slot) {

        }

        @Override
        public void onSetStreamGop( boolean success, int slot) {

        }

        @Override
        public void onGetLatestFileChangeTime(int slot, String time) {

        }

        @Override
        public void onSetApSSID( boolean success) {

        }

        @Override
        public void onSetStreamRes(int slot, int resIdx) {

        }

        @Override
        public void onSetPreviewMode( boolean success, int slot) {

        }

        @Override
        public void onSetDZoom( boolean success, int slot) {

        }

        @Override
        public void onSetPhotoWhiteBalance(int slot, int index) {

        }

        @Override
        public void onSetPhotoConShooting(int slot, int index) {

        }

        @Override
        public void onSetPhotoSelftimer(int slot, int index) {

        }

        @Override
        public void onSetPhotoAEMeter(int slot, int index) {

        }

        @Override
        public void onSetVideoAntiFlicker(int slot, int index) {

        }

        @Override
        public void onStartFwDownload(int slot) {

        }

        @Override
        public void onStopFwDownload(int slot) {

        }

        @Override
        public void onSetVideoFOV(int slot, int index) {

        }

        @Override
        public void onSetConShootMode( boolean success, int slot) {

        }

        @Override
        public void onSetPhotoContrast(int slot, int index) {

        }

        @Override
        public void onSetGenMicSen(int slot, int index) {

        }

        @Override
        public void onSetGenLEDIndicator(int slot, int index) {

        }

        @Override
        public void onSetGenCameraOff(int slot, int index) {

        }

        @Override
        public void onSetGenBeep(int slot, int index) {

        }

        @Override
        public void onSetGenRotaingLens(int slot, int index) {

        }

        @Override
        public void onSetVideFramerate(int slot, int index) {

        }

        @Override
        public void onSetGenDate(int slot) {

        }

        @Override
        public void onResponseError(int slot) {

        }

        @Override
        public void onRestoreCameraDefaultSetting(int slot) {

        }

    };
    /**
     * Handles one file per call. Closing the deleting dialog ends the process, because the next
     * call sees it hidden and drops the queue. With three files queued, the dialog counts 3, 2 and
     * 1 on the three calls, and only a fourth call, with the queue empty, schedules the success
     * step.
     */
    private void loadDeltingProcess() {
        if (!deletingdlg.isShowing()) {
            deletingList.clear();
            return;
        }
        // Message 1 goes to handler after 5000 ms, which dismisses the dialog and shows success.
        if (deletingList.size() == 0) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessageDelayed(msg, 5000);
        } else {
            // The count shown is the queue size before this file is removed.
            String deletingstring = String.format(Locale.getDefault(), getString(R.string.deleting_files), deletingList.size());
            deletingdlg.setMessage(deletingstring);
            HTMLFile file = deletingList.get(0);
            String url = "";
            // When the raw SSID contains either name, each member of a group with more than one
            // file is deleted, then the small file if it has a URL. The big-file URL then goes
            // through the common delete below. Other cameras send only the small-file URL, unless
            // StringUtil.isNon reports it empty, in which case they send the big-file URL.
            if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X")) {
                // delete grouped files first
                if(file.getList().size()>1) {
                    for(int i=0; i<file.getList().size(); i++) {
                        // The greedy pattern removes everything up to and including the last
                        // "/DCIM/". For example, "a/b/DCIM/100/X.JPG" becomes "100/X.JPG".
                        String path = file.getList().get(i).getBigFileUrl().replaceAll(".*/DCIM/", "");
                        mRemoteCam.deleteFile(path);
                    }
                }
                url = file.getBigFileUrl();
                String samllFileUrl = file.getSamllFileUrl();
                if (samllFileUrl != null) {
                    String path = samllFileUrl.replaceAll(".*/DCIM/", "");
                    mRemoteCam.deleteFile(path);
                }
            }
            else if (!StringUtil.isNon(file.getSamllFileUrl())) {
                url = file.getSamllFileUrl();
            } else {
                url = file.getBigFileUrl();
            }
            String path = url.replaceAll(".*/DCIM/", "");
            // The same path is sent through both the BossController and the RemoteCam.
            mBoss.deleteFileFromHtml(path);
            mRemoteCam.deleteFile(path);
            List<HTMLFile> deletingList2 = new ArrayList();
            deletingList2.add(file);
            // The file is removed from the visible list and from the queue as soon as its deletes
            // are sent, without waiting for any reply.
            getHTMLFileBar().removeDatas(deletingList2);
            deletingList.remove(file);
        }
    }

    /**
     * Only message 1 is acted on: it closes the deleting dialog and shows the success hint.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                deletingdlg.dismiss();
                AlertDialogHelper.showWelvirixHintDialog(WifiDirectFilesNewActivity.this, R.drawable.p_icon_success, R.string.success);
            }
            super.handleMessage(msg);
        }

        ;
    };

    @Override
    protected SelectionBar popupHTMLEditionBar(GroupListHTMLFileBar editCtrl, ViewGroup group) {
        SelectionBar selectionBar = new SelectionBar(getActivity(), editCtrl);
        selectionBar.setTitleBarRunner(new SelectionBar.TitleFunctionRunner() {

            @Override
            public void clickFunc(View view, int function) {
                final List<HTMLFile> list = editCtrl.getAllSelectedFiles();
                // A null selection is ignored silently; an empty one asks the user to pick files
                // first.
                if (list == null) return;
                if (list.size() == 0) {
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.please_select_file);
                    return;
                }
                switch (function) {
                    case 0:// delete
                        AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.sure_delete, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog must be showing before loadDeltingProcess runs,
                                // because that method clears the queue and returns while the
                                // dialog is hidden.
                                deletingList.addAll(list);
                                deletingdlg.show();

                                loadDeltingProcess();

                            }


                        });
                        break;
                    case 1:// download
                    {
                        // A file grouping more than one entry is downloaded entry by entry; a null
                        // list or a single-entry list downloads the file itself.
                        for (HTMLFile html : list) {
                            if (html.getList() != null && html.getList().size() > 1) {
                                for (int i = 0; i < html.getList().size(); i++) {
                                    TaskUtil.downloadHTMLFile(getActivity(), html.getList().get(i));
                                }
                            } else {
                                TaskUtil.downloadHTMLFile(getActivity(), html);
                            }
                        }

                        // The task dialog opens after every download is queued, so it shows the
                        // new tasks.
                        showTaskDialog();
                    }
                    break;

                }
            }
        });
        selectionBar.attachView(group);
        return selectionBar;

    }

    @Override
    protected Activity getActivity() {
        return this;
    }

    /**
     * Copies the event into a Message: event becomes what, data is stored under "Object" and the
     * parameters under "ARRAY". The message is handled later through mHandler rather than in this
     * callback. The cast throws if a non-null data object is not Serializable.
     */
    @Override
    public void onChannelEvent(int rval, int event, Object data, String... parameters) {
        Message msg = new Message();
        msg.what = event;
        Bundle bundle = new Bundle();
        bundle.putSerializable("Object", (Serializable) data);
        bundle.putStringArray("ARRAY", parameters);
        msg.setData(bundle);
        mHandler.sendMessage(msg);

    }

    /**
     * The bundle from onChannelEvent is not read here, and events other than the two below are
     * ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {

            // Event MSG_START_RECORD shows a non-cancelable alert. Confirming deletes all upload and
            // download tasks and closes this screen. Event MSG_STOP_RECORD closes that alert if it is
            // still showing.
            case RemoteCam.MSG_START_RECORD:
                mWelvirixConfirmDialog = AlertDialogHelper.showAlertDialog(WifiDirectFilesNewActivity.this, R.string.recording_stop_task_to_continue, R.string.recording_stop_task_to_continue, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size() > 0) {
                            for (TaskData taskdata : WelvirixApp.getInstance().getUploadManager().getTaskDatas(false)) {

                                WelvirixApp.getInstance().getUploadManager().deleteTask(taskdata.get_id());

                            }
                        }
                        if (WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size() > 0) {
                            for (TaskData taskdata : WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false)) {

                                WelvirixApp.getInstance().getDownloadManager().deleteTask(taskdata.get_id());

                            }
                        }
                        WifiDirectFilesNewActivity.this.finish();
                    }

                });
                // mWelvirixConfirmDialog keeps only the latest alert, and that alert is the one a
                // stop event can dismiss.
                mWelvirixConfirmDialog.setCancelable(false);
                break;
            case RemoteCam.MSG_STOP_RECORD:
                if (mWelvirixConfirmDialog != null && mWelvirixConfirmDialog.isShowing()) {
                    mWelvirixConfirmDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity. It passes this activity to
     * HandlerInWeakRef as the listener and adds no behaviour of its own.
     */
    static class MyHandler extends HandlerInWeakRef {

        public MyHandler(HandleMessageListener context) {
            super(context);
        }
    }
}
