/*
 * Shows local image and video files in a swipeable photo viewer, with one page per file built by
 * instantiateItemView. Each file also gets an EditionBar of actions built by setMenuActions. Bar
 * taps go to mFuncRunner, which hands each command to LocalFileEdition, AlertDialogHelper,
 * SocialShare or an activity, and updates the pager through removeItem or replaceItem. When a
 * camera SSID is set, dismissing is conditional: the dialog closes at once only if the phone is
 * already on that camera's Wi-Fi. Otherwise it first tries to reconnect and finishes the dismiss
 * after a successful connection. Simple mode drops the menu and makes a tap close the viewer.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dalveren.lib.R;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.activity.MomentsActivity;
import com.welvirix.activity.PlaybackVideoActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.EditionBar;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.share.SocialShare;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.ConnectCamUtil;
import com.midenor.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class LocalFileViewDialog extends PhotoViewBaseDialog<File> {

    private static final String TAG = "LocalFileViewDialog";
    /**
     * Command codes carried by EditionBar actions back into mFuncRunner.clickFunc.
     */
    private static final int EDIT_DELETE = 0;
    private static final int EDIT_RENAME = 1;
    private static final int EDIT_UPLOAD = 2;
    private static final int EDIT_SHARE = 4;
    private static final int EDIT_CUT = 5;
    private static final int EDIT_IMAGE_SHARE = 6;
    private static final int EDIT_LOCAL_FILE_SHARE = 7;
    private static final int EDIT_LOCAL_FILE_RENAME = 8;
    private static final int EDIT_IMAGE_EDIT = 9;

    /**
     * When true, setMenuActions adds nothing, and tapping a page dismisses the viewer instead of
     * opening the menu.
     */
    private final boolean mIsSimpleMode;
    private Activity mContext;
    /**
     * One of the TYPE_ constants below, or 0 when the dialog is built without a type. It only
     * affects which share action setMenuActions adds.
     */
    private int type;
    public static final int TYPE_WIFI_CAM_PHONE_FILES = 1;
    public static final int TYPE_LIB_LOCAL_FILES = 2;
    /**
     * Set by dismiss, so that a later successful camera reconnect knows to finish the close.
     */
    private boolean isFinish = false;
    /**
     * SSID of the camera Wi-Fi to return to before closing; null disables that step.
     */
    private String cam_ssid;
    /**
     * Loading dialog shown by the EDIT_SHARE command and closed by closeLoading or by dismiss.
     */
    private WelvirixLoadingDialog dlg;


    /**
     * Passed to ConnectCamUtil when reconnecting; EDIT_IMAGE_SHARE replaces it with a new
     * NetworkController.
     */
    protected NetworkController mNetStatusReceiver;

    public LocalFileViewDialog(Activity context) {
        this(context, false);
    }

    public void setNetStatusReceiver(
            NetworkController mNetStatusReceiver) {
        this.mNetStatusReceiver = mNetStatusReceiver;
    }

    public LocalFileViewDialog(Activity context, boolean isSimpleMode) {
        super(context);
        mIsSimpleMode = isSimpleMode;
        mContext = context;
    }

    /**
     * Chains to the non-simple constructor, so typed dialogs always show the menu.
     */
    public LocalFileViewDialog(Activity context, int type) {
        this(context, false);
        mContext = context;
        this.type = type;
    }

    public void setCamSSID(String camSSID) {
        cam_ssid = camSSID;

    }

    /**
     * Worked case: cam_ssid is CAM1 and the current SSID is reported as CAM1 wrapped in double
     * quotes. replace strips the quotes, the names match, the loading dialog closes and the dialog
     * goes away. If another network is reported instead, connectCam runs and the dialog stays open
     * until onSuccess calls dismiss again, which then finds the match.
     */
    @Override
    public void dismiss() {
        isFinish = true;
        if (cam_ssid == null) {
            super.dismiss();
            return;
        }
        if (cam_ssid != null) {
            if (cam_ssid.equals(NetworkUtil.getCurrentWifiSSID(mContext)
                    .replace("\"", ""))) {
                if (dlg != null)
                    dlg.dismiss();
                super.dismiss();
                return;
            }
        }
        // If connectCam finds no scan result with the camera SSID, it returns false and the dialog
        // remains shown.
        connectCam();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Closes the EDIT_SHARE loading dialog if one was created; does nothing when none was.
     */
    public void closeLoading() {
        if (dlg != null)
            dlg.dismiss();

    }

    @Override
    protected void setMenuActions(EditionBar bar, File data) {
        // In simple mode the bar is not even reset, so it keeps whatever actions it already had.
        if (mIsSimpleMode)
            return;
        bar.setCurObj(data);
        // Clears the previous file's actions before adding this file's.
        bar.resetActions();
        if (type == TYPE_WIFI_CAM_PHONE_FILES) {
            if (!data.getPath().toLowerCase(Locale.getDefault()).endsWith(".mp4"))
                bar.addAction(R.drawable.p_share_nor, R.string.share,
                        EDIT_IMAGE_SHARE);
        } else if (type == TYPE_LIB_LOCAL_FILES) {
            bar.addAction(R.drawable.sl_file_action_release, R.string.publish_post,
                    EDIT_LOCAL_FILE_SHARE);
        }
        // The extension checks use the lower-cased path, so CLIP.MP4 counts as a video.
        if (data.getPath().toLowerCase(Locale.getDefault()).matches(".*\\.mp4")
                || data.getPath().toLowerCase(Locale.getDefault()).matches(".*\\.mov")) {
            bar.addAction(R.drawable.sl_file_action_montage, R.string.title_edit,
                    EDIT_CUT);
        } else {
            if (data.getPath().toLowerCase(Locale.getDefault()).endsWith(".jpg")
                    || data.getPath().toLowerCase(Locale.getDefault()).endsWith(".png")) {
                bar.addAction(R.drawable.sl_file_action_montage, R.string.title_edit,
                        EDIT_CUT);
            }
        }
        bar.addAction(R.drawable.sl_file_action_release, R.string.publish_post,
                EDIT_LOCAL_FILE_SHARE);
        bar.setFuncRunner(mFuncRunner);
        // Shows the file name and its size in bytes from File.length, which is 0 for a missing
        // file.
        bar.setObjInfo(data.getName(), "", data.length());
    }

    /**
     * Receives the bar's command taps, with the current file as obj, which was set earlier by
     * setCurObj.
     */
    EditionBar.EditionFunctionRunner mFuncRunner = new EditionBar.EditionFunctionRunner() {

        @Override
        public void clickFunc(View view, int cmd, Object obj) {
            final File data = (File) obj;
            if (cmd == EDIT_DELETE) {
                // Deletion only starts after the user confirms.
                AlertDialogHelper.showConfirmDialog(mContext,
                        R.string.title_hint, R.string.sure_delete,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                List<File> list = new ArrayList<File>();
                                list.add(data);
                                LocalFileEdition files = new LocalFileEdition();

                                files.deleteFiles(getContext(), list,
                                        new LocalFileEdition.OnEditionDoneListener() {

                                            @Override
                                            public void onEditionDone(
                                                    List<File> list) {
                                                // Success means exactly one file came back in the
                                                // done list; that item is then removed from the
                                                // pager.
                                                if (list.size() == 1) {
                                                    removeItem(list.get(0));
                                                    AlertDialogHelper
                                                            .showWelvirixHintDialog(
                                                                    mContext,
                                                                    R.drawable.p_icon_success,
                                                                    R.string.success);
                                                } else {
                                                    AlertDialogHelper.showWelvirixHintDialog(
                                                            mContext,
                                                            R.drawable.p_icon_fail,
                                                            R.string.fail);
                                                }
                                            }
                                        });
                            }
                        });
            } else if (cmd == EDIT_UPLOAD) {
                List<File> list = new ArrayList<File>();
                list.add(data);
                LocalFileEdition files = new LocalFileEdition();

                files.uploadFiles(getContext(), list,
                        new LocalFileEdition.OnEditionDoneListener() {

                            @Override
                            public void onEditionDone(List<File> list) {
                                // The hint appears on any completion; the returned list is not
                                // checked.
                                AlertDialogHelper.showWelvirixHintDialog(
                                        mContext, R.drawable.p_icon_success,
                                        R.string.added_upload_task);
                            }
                        });
            } else if (cmd == EDIT_RENAME) {
                LocalFileEdition files = new LocalFileEdition();
                files.renameFile(mContext, data, new LocalFileEdition.OnEditionModifyDoneListener() {
                    @Override
                    public void onEditionModifyDone(File old, File data) {
                        replaceItem(old, data);
                    }
                });
            } else if (cmd == R.id.tv_content_title) {
                LocalFileEdition files = new LocalFileEdition();
                files.renameFile(mContext, data, new LocalFileEdition.OnEditionModifyDoneListener() {
                    @Override
                    public void onEditionModifyDone(File old, File data) {
                        replaceItem(old, data);
                    }
                });
            } else if (cmd == EDIT_SHARE) {
                // The loading dialog is kept in dlg so it can be closed later; it is cancelable so
                // the user can back out of it.
                dlg = new WelvirixLoadingDialog(mContext, R.string.loading);
                dlg.setCancelable(true);
                dlg.show();
                Intent intent = new Intent(getContext(), MomentsActivity.class);
                intent.putExtra("localfileobject", data);
                getContext().startActivity(intent);
            } else if (cmd == EDIT_IMAGE_SHARE) {
                // A fresh NetworkController replaces the one from setNetStatusReceiver, so any
                // later reconnect in connectCam uses this one.
                mNetStatusReceiver = new NetworkController();
                new SocialShare().systemMomentShare(mContext, data.getPath());
            } else if (cmd == EDIT_CUT) {
                String filefullname = data.getPath().toLowerCase(Locale.getDefault());
                // The viewer is dismissed before editing starts, which goes through the camera
                // reconnect logic when cam_ssid is set.
                dismiss();
                LocalFileEdition files = new LocalFileEdition();
                files.quickPrettyFile(mContext, data);
            } else if (cmd == EDIT_LOCAL_FILE_SHARE) {
                LocalFileEdition files = new LocalFileEdition();
                // Publishing starts with no completion listener, so nothing in this dialog reacts
                // to its result.
                files.publishFile(mContext, data, null);
            }
        }

        @Override
        public void clickBack(View view) {
            // Back goes through dismiss, so it is subject to the camera SSID check.
            LocalFileViewDialog.this.dismiss();
        }

        @Override
        public void clickRightTopButton(View view, Object obj) {

        }
    };

    /**
     * All three ShareSDK callbacks are empty, so share results are not reported to the user here.
     */
    PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }

        @Override
        public void onComplete(Platform platform, int i,
                               HashMap<String, Object> hashMap) {

        }

        @Override
        public void onCancel(Platform platform, int i) {

        }

    };

    /**
     * Maps InviteFriendDialog button codes to ShareSDK platform names: WeChat moments, WeChat, QQ
     * (shared to QZone) and Sina. The Twitter, Facebook and WhatsApp codes match no case and share
     * nothing.
     */
    private void _share(String path, int type) {
        switch (type) {
            case InviteFriendDialog.BUTTON_WECHAT_MOMENT:
                new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path,
                        WechatMoments.NAME, mPlatformActionListener);
                break;
            case InviteFriendDialog.BUTTON_WECHAT:
                new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path,
                        Wechat.NAME, mPlatformActionListener);
                break;
            case InviteFriendDialog.BUTTON_QQ:
                new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path,
                        QZone.NAME, mPlatformActionListener);
                break;
            case InviteFriendDialog.BUTTON_SINA:
                new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path,
                        SinaWeibo.NAME, mPlatformActionListener);
                break;

        }
    }

    @Override
    protected View instantiateItemView(ViewGroup container, File data) {
        View fromXML = LayoutInflater.from(getContext()).inflate(
                R.layout.item_photopager, null);
        PhotoView vImage = (PhotoView) fromXML.findViewById(R.id.pv_view);
        ImageView playView = (ImageView) fromXML.findViewById(R.id.iv_play);
        String imgurl = data.getPath();
        if (imgurl.toLowerCase(Locale.getDefault()).matches(".*\\.jpg")
                || imgurl.toLowerCase(Locale.getDefault()).matches(".*\\.png")) {
            playView.setVisibility(View.GONE);
            vImage.setZoomable(true);
            WelvirixApp.getInstance()
                    .getImageLoader()
                    .bind(null, vImage, imgurl,
                            R.drawable.shape_rect_trans0, -1, -1,
                            imgurl + ".large", false, true);
        } else if (imgurl.toLowerCase(Locale.getDefault()).matches(".*\\.mp4")
                || imgurl.toLowerCase(Locale.getDefault()).matches(".*\\.mov")) {
            playView.setVisibility(View.VISIBLE);
            playView.setOnClickListener(new OnClickPlayListener(data));
            vImage.setZoomable(false);
            WelvirixApp.getInstance().getImageLoader()
                    .bind(null, vImage, imgurl,
                            R.drawable.shape_rect_trans0, -1, -1, imgurl,
                            true, true);
        }
        // Every page gets the same tap handling, whatever its file type.
        vImage.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

            @Override
            public void onViewTap(View view, float x, float y) {
                if (mIsSimpleMode) {
                    // finish
                    LocalFileViewDialog.this.dismiss();
                } else {
                    popPushMenu();
                }
            }
        });

        // The page is added to the container here as well as returned.
        container.addView(fromXML, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return fromXML;
    }

    /**
     * Looks for the camera SSID among the scanned networks and starts a connection for the first
     * match. It returns true once a connection attempt has started, not when it succeeds; the
     * outcome arrives through OnStatusRes.
     */
    private boolean connectCam() {
        List<ScanResult> list = NetworkUtil.getScanedWifi(mContext);
        for (final ScanResult scanResult : list) {
            // ScanResult.SSID carries no surrounding quotes and is compared with cam_ssid as
            // stored.
            if (scanResult.SSID.equals(cam_ssid)) {
                final ConnectCamUtil mConnectCamUtil = new ConnectCamUtil(mContext, mNetStatusReceiver,
                        scanResult);
                mConnectCamUtil
                        .setStatusLs(new ConnectCamUtil.OnStatusRes() {
                            @Override
                            public void onSuccess() {
                                mConnectCamUtil.closeLoadingDialog();
                                // Finishes the close only if a dismiss was requested; dismiss then
                                // runs again and now sees the camera SSID.
                                if (isFinish)
                                    LocalFileViewDialog.this.dismiss();
                            }

                            @Override
                            public void onFailed() {
                                // On failure only the loading dialog closes, so the viewer remains
                                // open.
                                mConnectCamUtil.closeLoadingDialog();
                            }
                        });

                return true;
            }
        }
        return false;
    }

    /**
     * Opens the video player for one page's file, passing its path under the localobject extra.
     */
    private class OnClickPlayListener implements View.OnClickListener {
        File mFile;

        public OnClickPlayListener(File data) {
            mFile = data;

        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(),
                    PlaybackVideoActivity.class);
            intent.putExtra("localobject", mFile.getPath());
            getContext().startActivity(intent);

        }
    }
}
