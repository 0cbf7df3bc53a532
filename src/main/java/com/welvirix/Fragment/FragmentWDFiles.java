/*
 * Shows a grouped list of camera files (HTMLFile entries) held by a GroupListHTMLFileBar. Tapping
 * an item opens it in an HTMLFileViewDialog, and a pop-up selection bar runs delete and download
 * actions on the selected files. Deletion handles one file at a time. Confirming fills
 * deletingList, shows deletingdlg and calls loadDeltingProcess. That method sends delete requests
 * for the head entry through both BossController and RemoteCam. The adapter passed to
 * BossController then calls loadDeltingProcess again from onDelMediaFile. When the queue is empty,
 * a delayed message to handler closes the dialog and shows a success hint.
 */
package com.welvirix.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisavio.remotecam.RemoteCam;
import com.dalveren.lib.R;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.FileSelectionBar;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.GroupListHTMLFileBar;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.HTMLFileViewDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CamData;
import com.welvirix.util.TaskUtil;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Overrides BaseFragment's refreshListData and getNotificationContainer hooks: the first does
 * nothing, the second returns null.
 */
public class FragmentWDFiles extends BaseFragment {
    /**
     * Built in onCreate, so it must exist before onCreateView adds its content view to the
     * container.
     */
    protected GroupListHTMLFileBar mHtmlFileBar;
    protected NetworkController mNetStatusReceiver;
    private View mContentView;
    /**
     * Replaced on every item tap; any previous instance still showing is dismissed first.
     */
    private HTMLFileViewDialog mPhotoViewBar;
    /**
     * Receives the -1 and -2 title actions from the selection bar, plus -2 again whenever the bar
     * closes after a delete or download.
     */
    private FragmentHandleListener mFragmentHandleListener;
    /**
     * Current Wi-Fi SSID with double quotes removed, e.g. "\"Cam01\"" becomes Cam01; handed to the
     * viewer dialog.
     */
    private String cam_ssid;
    /**
     * Assigned in onResume, so deletions and the viewer depend on onResume having run.
     */
    private RemoteCam mRemoteCam;

    public void setFragmentHandleListener(FragmentHandleListener mFragmentHandleListener) {
        this.mFragmentHandleListener = mFragmentHandleListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the root's XML layout params are not resolved against a
        // parent.
        View contentView = inflater.inflate(R.layout.fragment_files_container, null);
        mContentView = contentView;
        ViewGroup container_main = (ViewGroup) contentView.findViewById(R.id.rl_main_container);

        container_main.addView(mHtmlFileBar.getContentView());
        // The factory ignores the item and group number it is given and always pops the same
        // selection bar over mContentView.
        mHtmlFileBar.setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory() {
            @Override
            public FileSelectionBar makeEditionBarAndShow(GroupViewItem dataItem, int groupN) {
                return popupLocalSelectionBar(mHtmlFileBar, mContentView);
            }
        });

        return contentView;
    }

    private BossController mBoss;
    /**
     * SSID as returned by NetworkUtil, with any quotes kept; loadDeltingProcess matches substrings
     * of it to choose a deletion branch.
     */
    String ssid;
    /**
     * Queue of files waiting to be deleted; only element 0 is worked on, and it is removed once
     * its requests are sent.
     */
    private List<HTMLFile> deletingList;

    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread that
     * constructs the fragment; what == 1 signals that the delete queue has finished.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The dialog is dismissed even when the fragment is detached; only the success
                // hint needs a live activity.
                deletingdlg.dismiss();
                if (getActivity() != null) {
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.success);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Its visibility doubles as the continue flag: if the user closes it mid-way, the next
     * loadDeltingProcess call drops the rest of the queue.
     */
    WelvirixLoadingDialog deletingdlg;

    /**
     * Handles one queue step: on an empty queue it schedules the finish message, otherwise it
     * deletes the head entry and waits for onDelMediaFile to call it again.
     */
    private void loadDeltingProcess() {
        if (deletingdlg.isShowing()) {
            if (deletingList.size() == 0) {
                Message msg = new Message();
                msg.what = 1;
                // The finish signal arrives 5000 ms later; the dialog stays up for that whole
                // time.
                handler.sendMessageDelayed(msg, 5000);
            } else {
                // The count includes the file now being deleted, e.g. selecting 3 files shows 3,
                // then 2, then 1.
                String text = String.format(Locale.getDefault(), getString(R.string.deleting_files), deletingList
                        .size());
                deletingdlg.setMessage(text);
                HTMLFile html = deletingList.get(0);
                String del = "";
                // For these two model names, a grouped entry with more than one sub-file has each
                // sub-file deleted, and the small file is deleted separately. The big file is
                // deleted further below.
                if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X")) {
                    if (html.getList() != null && html.getList().size() > 1) {
                        for (int i = 0; i < html.getList().size(); i++) {
                            // The greedy pattern strips everything through the last "/DCIM/", e.g.
                            // "a/b/DCIM/100/A.JPG" becomes "100/A.JPG", giving a path relative to
                            // DCIM.
                            String s = html.getList().get(i).getBigFileUrl().replaceAll(".*/DCIM/", "");
                            mRemoteCam.deleteFile(s);
                        }
                    }
                    del = html.getBigFileUrl();
                    if (html.getSamllFileUrl() != null) {
                        String s = html.getSamllFileUrl().replaceAll(".*/DCIM/", "");
                        mRemoteCam.deleteFile(s);
                    }

                } else {
                    // For other SSIDs, only one path is deleted: the big URL when StringUtil.isNon
                    // holds for the small URL, the small URL otherwise.
                    if (StringUtil.isNon(html.getSamllFileUrl())) {
                        del = html.getBigFileUrl();
                    } else {
                        del = html.getSamllFileUrl();
                    }

                }
                del = del.replaceAll(".*/DCIM/", "");
                // Both controllers get the same relative path; the next step is driven by the
                // BossController callback, not by a loop here.
                mBoss.deleteFileFromHtml(del);
                mRemoteCam.deleteFile(del);
                List<HTMLFile> htmlList = new ArrayList<>();
                htmlList.add(html);
                // The entry leaves the on-screen list right away, before any response from the
                // camera.
                mHtmlFileBar.removeDatas(htmlList);
                // Removing the head lets the next callback work on the following file.
                deletingList.remove(html);
            }
        } else {
            // The dialog was closed, so the remaining files are dropped without deleting them.
            deletingList.clear();
        }
    }

    /**
     * Only onDelMediaFile has a body; every other callback is empty.
     */
    private ReceiverAdapter mMWReceiverAdapter = new ReceiverAdapter() {
        @Override
        public void onGetLatestFileChangeTime(int statusCode, String fileChangedTime) {
        }

        @Override
        public void onDealtResponse(boolean runOk) {
        }

        @Override
        public void onResponseError(int responseCode) {
        }

        @Override
        public void onListFile(int responseCode, List<CamFile> fileList) {

        }

        @Override
        public void onDeleteFile(boolean runOK) {
        }

        @Override
        public void onGetCameraStatus(boolean runOk, CameraStatus camStatus, WifiInfoType wifiInfo) {
        }

        @Override
        public void onGetCameraStatusCloud(boolean runOk, CameraStatus camStatus, WifiInfoType wifiInfo) {
        }

        @Override
        public void onGetCameraInfo(boolean runOk, DeviceInfo mDeviceInfo) {
        }

        @Override
        public void onGetCameraCapacity(boolean runOK) {
        }

        @Override
        public void onResetTsBuffer(int responseCode) {
        }

        @Override
        public void onStartFwDownload(int responseCode) {
        }

        @Override
        public void onStopFwDownload(int responseCode) {
        }

        @Override
        public void onGetRecordStatus(boolean runOk, RecordStatus2 rs) {
        }

        @Override
        public void onStartRecordVideo(int responseCode) {
        }

        @Override
        public void onStopRecordVideo(boolean runOk) {
        }

        @Override
        public void onStartCapture(boolean runOk) {
        }

        @Override
        public void onGetLatestMedia(boolean runOk, int responseCode, LatestMedia latestMedia) {
        }

        @Override
        public void onEnableDLNA(boolean runOk, int responseCode) {
        }

        @Override
        public void onDelMultiMediaFiles(int responseCode) {
        }

        // Advances the queue whatever responseCode is, so a failed delete still moves on to the
        // next file.
        @Override
        public void onDelMediaFile(int responseCode) {
            loadDeltingProcess();
        }

        @Override
        public void onRebootCamera(int responseCode) {
        }

        @Override
        public void onRestoreCameraDefaultSetting(int responseCode) {
        }

        @Override
        public void onSet_Cam_Settings(int responseCode) {
        }

        @Override
        public void onSetApSSID(boolean runOk) {
        }

        @Override
        public void onSetPreviewMode(boolean runOK, int responseCode) {
        }

        @Override
        public void onResetStream(boolean runOK) {
        }

        @Override
        public void onSetStreamMode(boolean runOK, int responseCode) {
        }

        @Override
        public void onSetPhotoRes(boolean runOK, int responseCode) {
        }

        @Override
        public void onSetVideoRes(boolean runOK, int responseCode) {
        }

        @Override
        public void onSetVideoFOV(int responseCode, int value) {
        }

        @Override
        public void onSetDZoom(boolean runOK, int responseCode) {
        }

        @Override
        public void onSetStreamRes(int responseCode, int value) {
        }

        @Override
        public void onSetVideFramerate(int responseCode, int value) {
        }

        @Override
        public void onSetStreamBitRate(boolean runOK, int responseCode) {
        }

        @Override
        public void onSetStreamEncodeConfig(boolean runOK) {
        }

        @Override
        public void onSetVideoAntiFlicker(int responseCode, int value) {
        }

        @Override
        public void onSetConShootMode(boolean runOK, int responseCode) {
        }

        @Override
        public void onStartConShoot(boolean runOK) {
        }

        @Override
        public void onStopConShoot(boolean runOK) {
        }

        @Override
        public void onSetPhotoAEMeter(int responseCode, int value) {
        }

        @Override
        public void onSetPhotoSelftimer(int responseCode, int value) {
        }

        @Override
        public void onSetPhotoConShooting(int responseCode, int value) {
        }

        @Override
        public void onSetPhotoContrast(int responseCode, int value) {
        }

        @Override
        public void onSetPhotoWhiteBalance(int responseCode, int value) {
        }

        @Override
        public void onSetGenDate(int responseCode) {
        }

        @Override
        public void onSetGenCameraOff(int responseCode, int value) {
        }

        @Override
        public void onSetGenRotaingLens(int responseCode, int value) {
        }

        @Override
        public void onSetGenBeep(int responseCode, int value) {
        }

        @Override
        public void onSetGenLEDIndicator(int responseCode, int value) {
        }

        @Override
        public void onSetGenMicSen(int responseCode, int value) {
        }

        @Override
        public void onSetCameraRegisterInfo(boolean runOK) {
        }

        @Override
        public void onSetCameraSetting1(boolean runOK) {
        }

        @Override
        public void onSetStreamGop(boolean runOK, int responseCode) {
        }

        @Override
        public void onGetStreamSetting(int responseCode, StreamConfig streamConfig) {
        }
    };

    /**
     * Opens FragmentActivty with fragmenttype set to TYPE_DOWNLOAD, the screen for the queued
     * downloads.
     */
    protected void showTaskDialog() {
        Intent i = new Intent(getActivity(), FragmentActivty.class);
        i.putExtra("fragmenttype", FragmentActivty.TYPE_DOWNLOAD);
        startActivity(i);
    }

    /**
     * Registered in onResume; the change handler does nothing.
     */
    private NetworkController.OnNetworkStateChangeListener onNetStatusChange = new NetworkController
            .OnNetworkStateChangeListener() {

        @Override
        public void onNetworkChange(NetworkStatus nStatus) {
        }
    };
    /**
     * Shared camera data from the app singleton; onCreate uses it to seed the list, and onResume
     * uses it to decide whether to close the viewer.
     */
    private CamData mCamdata;
    private GroupListBaseAdapter.OnItemClickListener onWDFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(GroupViewItem groupItem, int childPos) {
            // The child is cast to HTMLFile; the bar's list data is expected to hold only HTMLFile
            // items.
            final HTMLFile mPhotoItem = (HTMLFile) groupItem.files.get(childPos);
            // 如果正在刷新文件列表，则暂时停止刷新
            mHtmlFileBar.forceStopRefreshing();
            // 如果需要用新数据来展示在PhotoViewBar上，那么需要先关闭上一个打开的PhotoViewBar

            if (mPhotoViewBar != null && mPhotoViewBar.isShowing()) {
                mPhotoViewBar.dismiss();
            }
            // 重新初始化PhotoViewBar
            mPhotoViewBar = new HTMLFileViewDialog(getActivity());


            mPhotoViewBar.setNetworkController(mNetStatusReceiver);
            mPhotoViewBar.setCamSSID(cam_ssid);

            mPhotoViewBar.show();

            // 寻找图片在列表中的位置，以便展示
            List<HTMLFile> photos = mHtmlFileBar.getListData();
            // Falls back to 0 when no big URL matches; with duplicate URLs, the first match wins.
            int position = 0;

            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i).getBigFileUrl()
                        .equals(mPhotoItem.getBigFileUrl())) {
                    position = i;
                    break;
                }
            }

            // The viewer receives the whole list and starts at the matched index.
            mPhotoViewBar.playPhotos(mHtmlFileBar.getListData(), position);
            mPhotoViewBar
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // If the viewer reports changed data, the list reloads; otherwise it
                            // is only re-initialised.
                            if (((HTMLFileViewDialog) dialog).isModifiedData()) {
                                mHtmlFileBar.reloadDatas();
                            } else {
                                mHtmlFileBar.initData();
                            }
                        }
                    });

        }
    };

    @Override
    void refreshListData() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCamdata = WelvirixApp.getInstance().getCamdata();
        ssid = NetworkUtil.getCurrentWifiSSID(getActivity());
        deletingdlg = new WelvirixLoadingDialog(getActivity(), R.string.deleting);
        deletingList = new ArrayList<>();

        // The bar starts from the cached list only when mCamdata.isaBoolean() is true and the list
        // is non-null; otherwise it is built without one.
        if (mCamdata.isaBoolean() && mCamdata.getList() != null) {
            mHtmlFileBar = new GroupListHTMLFileBar(getActivity(), mCamdata.getList());
        } else {
            mHtmlFileBar = new GroupListHTMLFileBar(getActivity());
        }

        mHtmlFileBar.setOnItemClickListener(onWDFileItemClick);
        // Links the receiver adapter to the controller; this is what makes onDelMediaFile drive
        // the delete queue.
        mBoss = new BossController(mMWReceiverAdapter);
        mHtmlFileBar.initData();

        // 创建Network状态监控
        mNetStatusReceiver = new NetworkController();
        cam_ssid = NetworkUtil.getCurrentWifiSSID(getActivity()).replace("\"", "");

    }

    public void onResume() {
        super.onResume();
        // 开启广播监控
        mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
        mNetStatusReceiver.registerMessageDetection(getActivity(),
                onNetStatusChange);
        if (mPhotoViewBar != null) {
            mPhotoViewBar.closeLoading();
        }
        // A cached list that exists but is empty closes any open viewer, since there is nothing
        // left to show.
        if (mCamdata.getList() != null && mCamdata.getList().size() == 0) {
            if (mPhotoViewBar != null) {
                mPhotoViewBar.dismiss();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any list refresh while the fragment is paused.
        mHtmlFileBar.forceStopRefreshing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销监控
        mNetStatusReceiver.unRegisterMessageDetection(getActivity());
    }

    @Override
    ViewGroup getNotificationContainer() {
        return null;
    }

    /**
     * Builds the selection bar with action id 0 (delete) and 1 (download). Ids -1 and -2 are
     * passed on to mFragmentHandleListener, and any other id is ignored.
     */
    private FileSelectionBar popupLocalSelectionBar(ListEditController controller,
                                                    View parentView) {
        final ListEditController listCtr = controller;

        final FileSelectionBar editionBar = new FileSelectionBar(this.getActivity(), controller);
        editionBar.addAction(R.drawable.sl_action_delete,
                R.string.no_comment, 0/* function */, 1);
        editionBar.addAction(R.drawable.sl_action_download,
                R.string.no_comment, 1/* function */, 1);

        editionBar.setTitleBarRunner(new FileSelectionBar.TitleFunctionRunner() {

            @Override
            public void clickFunc(View titlefunButton, int actionId) {
                boolean needClose = true;
                final List<HTMLFile> list = mHtmlFileBar.getAllSelectedFiles();
                // With nothing selected, every id except -1 and -2 shows a hint and returns,
                // leaving the bar open.
                if (list.size() == 0 && actionId != -2
                        && actionId != -1) {
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.please_select_file);
                    return;
                }
                switch (actionId) {

                    case 0: // 确认删除文件
                        AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint,
                                R.string.sure_delete, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deletingList.addAll(list);
                                        // The dialog must be showing before loadDeltingProcess
                                        // runs, because that method treats a hidden dialog as
                                        // cancellation.
                                        deletingdlg.show();
                                        loadDeltingProcess();
                                    }
                                });

                        // needClose stays true, so the bar closes as soon as the confirm dialog
                        // appears, before the user answers it.
                        break;
                    case 1: // 下载文件

                        for (HTMLFile f : list) {
                            // A grouped entry with more than one sub-file queues each sub-file as
                            // its own download; any other entry is queued as itself.
                            if (f.getList() != null && f.getList().size() > 1) {
                                for (int i = 0; i < f.getList().size(); i++) {
                                    TaskUtil.downloadHTMLFile(getActivity(), f.getList().get(i));
                                }
                            } else {
                                TaskUtil.downloadHTMLFile(getActivity(), f);
                            }

                        }
                        showTaskDialog();
                        break;

                    // -1 and -2 are forwarded unchanged and keep the bar open.
                    case -1:
                        if (mFragmentHandleListener != null) {
                            mFragmentHandleListener.onHandleMessage(actionId);
                        }
                        needClose = false;
                        break;
                    case -2:
                        needClose = false;
                        if (mFragmentHandleListener != null) {
                            mFragmentHandleListener.onHandleMessage(actionId);
                        }
                        break;

                    default:
                        needClose = false;
                        break;
                }
                // Only delete and download reach here: the bar is dismissed, edit mode ends, and
                // the listener gets -2.
                if (needClose) {
                    editionBar.dismiss();
                    listCtr.setIsEditing(false);
                    if (mFragmentHandleListener != null) {
                        mFragmentHandleListener.onHandleMessage(-2);
                    }
                }

            }

        });
        editionBar.attachView((ViewGroup) mContentView);
        return editionBar;
    }

    /**
     * Long-clicking the adapter's stored long-press view enters selection mode. Selections and the
     * selected count are then cleared to 0.
     */
    public void selectOn() {
        if (mHtmlFileBar.getAdapter() != null && mHtmlFileBar.getAdapter().getLongPressView() != null) {
            mHtmlFileBar.getAdapter().getLongPressView().performLongClick();
        }
        mHtmlFileBar.setAllItemsSelection(false);
        mHtmlFileBar.setSelectedNum(0);
    }

    /**
     * Closes the edition bar only if the list currently has one.
     */
    public void selectOff() {
        if (mHtmlFileBar.getEditionBar() != null) {
            ((FileSelectionBar) mHtmlFileBar.getEditionBar()).close();
        }

    }

    /**
     * Receives raw action codes from the selection bar: -1, and -2 both as a title action and
     * after the bar closes.
     */
    public interface FragmentHandleListener {
        void onHandleMessage(int action);
    }
}
