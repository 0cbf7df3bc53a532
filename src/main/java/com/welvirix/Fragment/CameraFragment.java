/*
 * Shows a camera list bar plus two tappable areas: one that starts the Wi-Fi camera connection
 * tutorial, and one that starts or resumes a live stream. The list bar's state callback stores
 * camType and mCloudCamListItem. The live-stream click reads them to choose between camera
 * selection, a new publish, or opening the current broadcast post. The list bar polls only while
 * the fragment is visible: it starts in onResume and when unhidden, and stops in onPause and when
 * hidden. onCreateView must run before onViewCreated and onResume, because both use the list bar
 * or the label that the earlier step sets up.
 */
package com.welvirix.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.activity.CreateLiveActivity;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.SelectCameraActivity;
import com.welvirix.activity.WifiDirectTutorialActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.CamListBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.font.FontManager;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.util.NetworkUtil;

import java.util.List;

public class CameraFragment extends BaseFragment {
    private static final String TAG = "CameraFragment";

    private ViewGroup ll_connectcam;
    private ViewGroup rl_livestream_2;
    private TextView tv_connect_cam;
    private TextView tv_livestream;
    private ViewGroup rl_container;
    private ImageView iv_connect_cam;
    private ViewGroup ll_livestream;
    private ViewGroup ll_syncfile;
    private ImageView iv_livestream;
    private ImageView iv_syncfile;


    private boolean isSetViewLoc = false;

    /**
     * Raw value read from the CAMSTATE preference in onResume; only "online" and "Streaming"
     * change the label, and any other non-empty value leaves the default text.
     */
    String Camstate;
    private TextView tv_select_wifi;
    private TextView tv_select_mobile;
    private TextView tv_syncfile;
    private TextView tv_syncfile_state;
    /**
     * Created in onCreateView, so every later lifecycle method and the click handler assume it
     * exists.
     */
    private CamListBar mCamListBar;

    /**
     * -1: no camera online, 0: camera online, 1: camera streaming
     */
    private int camType = -1;
    /**
     * Camera last reported by the list bar in state 0 or 1. A later -1 report for the same camera
     * resets camType but leaves this field set; a -1 report for a different camera is ignored
     * entirely.
     */
    private CloudCamListItem mCloudCamListItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, null);
        FontManager.changeFonts(view);
        mCamListBar = new CamListBar(getActivity());
        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            Log.e(TAG, "startLoopCamList");
            mCamListBar.stopLoopUpdateList();
        } else {
            Log.e(TAG, "stopLoopCamList");
            mCamListBar.startLoopUpdateList();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "startLoopCamList");
        // Reloads the full list before the periodic loop starts, so the first state callbacks
        // reflect current data.
        mCamListBar.refreshAllData();
        mCamListBar.startLoopUpdateList();
        // The button falls back to the start label and the "no camera" mode on every resume; a
        // later camState callback sets the real mode. For example, a CAMSTATE of "online" shows
        // cam_is_online, but camType stays -1 until the callback arrives, so a tap before then
        // opens camera selection.
        camType = -1;
        tv_livestream.setText(R.string.start_live_stream);
        Camstate = PreferenceUtil.getString("CAMSTATE");
        if (!TextUtils.isEmpty(Camstate)) {
            if (Camstate.equals("online")) {
                tv_livestream.setText(R.string.cam_is_online);
            } else if (Camstate.equals("Streaming")) {
                tv_livestream.setText(R.string.camera_fragment_streaming);
            }
            // Clearing the preference makes the stored state one-shot: the next resume shows
            // start_live_stream unless CAMSTATE has been written again.
            PreferenceUtil.putString("CAMSTATE", null);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "stopLoopCamList");
        mCamListBar.stopLoopUpdateList();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ll_connectcam = (ViewGroup) view.findViewById(R.id.ll_connectcam);
        rl_container = (ViewGroup) view.findViewById(R.id.rl_container);
        tv_connect_cam = (TextView) view.findViewById(R.id.tv_connect_cam);
        tv_livestream = (TextView) view.findViewById(R.id.tv_livestream_2);
        iv_connect_cam = (ImageView) view.findViewById(R.id.iv_connect_cam);

        rl_livestream_2 = (ViewGroup) view.findViewById(R.id.rl_livestream_2);

        ll_connectcam.setOnClickListener(mFunClick);
        rl_livestream_2.setOnClickListener(mFunClick);

        // The callback is registered before initData, so the first reports are not missed; each
        // report moves camType to -1, 0 or 1 and updates the label to match.
        mCamListBar.setGetCamStateListener(new CamListBar.iGetCamState() {
            @Override
            public void camState(int state, CloudCamListItem cloudCamListItem) {
                Log.e(TAG, "state:" + state + ";cameraId:" + cloudCamListItem.getCamera_id());
                switch (state) {
                    case -1:
                        // With several cameras, an offline report for one camera must not reset
                        // the button while the remembered camera is online or streaming. When
                        // nothing is remembered yet, any -1 report applies.
                        if (mCloudCamListItem != null && !mCloudCamListItem.getCamera_id().equals(cloudCamListItem.getCamera_id())) {
                            return;
                        }
                        camType = -1;
                        tv_livestream.setText(R.string.start_live_stream);
                        break;
                    case 0:
                        // States 0 and 1 both assign the item, so whenever camType is 0 or 1,
                        // mCloudCamListItem is non-null when judgeCenter receives it.
                        mCloudCamListItem = cloudCamListItem;
                        camType = 0;
                        tv_livestream.setText(R.string.cam_is_online);
                        break;
                    case 1:
                        camType = 1;
                        mCloudCamListItem = cloudCamListItem;
                        tv_livestream.setText(R.string.camera_fragment_streaming);
                        break;
                    default:
                        break;
                }

            }
        });
        mCamListBar.initData();
        // The bar's view is added only after initData, so it is shown already populated.
        rl_container.addView(mCamListBar.getContentView());
    }

    @Override
    ViewGroup getNotificationContainer() {
        return null;
    }

    @Override
    void refreshListData() {

    }

    /**
     * One listener is shared by both tappable areas and dispatches on the clicked view's id.
     */
    private View.OnClickListener mFunClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_connectcam) {
                // With Wi-Fi off, the dialog offers the system Wi-Fi settings and the click ends
                // there under either answer; the tutorial opens only when Wi-Fi is already active.
                if (!NetworkUtil.isWiFiActive(getActivity())) {
                    AlertDialogHelper.showConfirmDialog(getActivity(), getString(R.string.title_hint), getString(R.string.title_hint_wifi_noenable), getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
                                }
                            }, getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    return;
                }
                Intent intent = new Intent(getActivity(), WifiDirectTutorialActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
            } else if (id == R.id.rl_livestream_2) {

                // An anonymous session is redirected to login, and the stream action is not
                // attempted.
                if (intentLogin()) {
                    return;
                }
                // With no camera online, camera selection opens and the "wifi" network choice is
                // stored in the SELECTNETWORK preference.
                if (camType == -1) {
                    intentSelectCamActivity(false);
                    PreferenceUtil.putString("SELECTNETWORK", "wifi");
                } else if (camType == 0) {
                    // Modes 0 and 1 both go through judgeCenter, which decides from the item's own
                    // status rather than from camType.
                    judgeCenter(mCloudCamListItem);
                } else if (camType == 1) {
                    judgeCenter(mCloudCamListItem);
                } else {
                    AlertDialogHelper.showAlertDialog(getActivity(), R.string.camera_fragment_syncing, R.string.camera_fragment_syncing, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                }
            }
        }
    };


    /**
     * Returns true after opening LoginActivity when the logged-in username is "anonymous"; callers
     * stop their own action on true. The username must be non-null for the comparison.
     */
    public boolean intentLogin() {
        String logname = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername();
        if (logname.equals("anonymous")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
            return true;
        }
        return false;

    }

    /**
     * The boolean extra tells SelectCameraActivity which entry point opened it; every call in this
     * fragment passes false.
     */
    public void intentSelectCamActivity(boolean isFromSyncFile) {
        Intent intent = new Intent(getActivity(), SelectCameraActivity.class);
        intent.putExtra("EXTRA_IS_FROM_SYNCFILE", isFromSyncFile);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
    }

    /**
     * STATUS_STREAMING with current channel data opens the existing broadcast post.
     * STATUS_STREAMING without it publishes a new one. STATUS_IDLE publishes. Any other status
     * does nothing.
     */
    public void judgeCenter(CloudCamListItem cloudCamListItem) {
        if (cloudCamListItem.getStatus() == CloudCamListItem.STATUS_STREAMING) {

            if (cloudCamListItem.getCurrent_channel_data() != null) {
                onClickShot(cloudCamListItem);
            } else {
                intentCreateLive(cloudCamListItem);
            }

        } else if (cloudCamListItem.getStatus() == CloudCamListItem.STATUS_IDLE) {
            publishCam(cloudCamListItem);
        }
    }

    /**
     * Publishes the camera and, when the result is SUCCESS, opens CreateLiveActivity with request code
     * 4. Other results show a cloud error.
     */
    public void publishCam(final CloudCamListItem mCurCam) {
        // The shared loading dialog covers the publish request until its callback arrives.
        showLoadingDialog(R.string.loading);
        mCloud.camPublish(mCurCam.getCamera_id(), new CloudController.OnCamPublishListener() {
            @Override
            public void onCamPublish(int result) {
                // The dialog is hidden before branching, so it closes on both success and failure.
                hideLoadingDialog();

                if (result == ErrorCode.SUCCESS) {
                    Intent intent = new Intent(getActivity(), CreateLiveActivity.class);
                    intent.putExtra("cloudcamobject", mCurCam);
                    // Request code 4 is shared by every path in this fragment that opens
                    // CreateLiveActivity.
                    startActivityForResult(intent, 4);
                    getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
                } else {
                    AlertDialogHelper.showCloudError(getActivity(), result);

                }
            }
        });
    }

    /**
     * Handles a camera that is already streaming but has no current channel data by publishing it
     * again. Unlike publishCam, a failure sends the user back to camera selection instead of
     * showing an error. It uses its own dialog instance rather than the shared loading dialog.
     */
    public void intentCreateLive(final CloudCamListItem mCurCam) {
        final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(getActivity(), R.string.loading);
        dlg.show();
        mCloud.camPublish(mCurCam.getCamera_id(), new CloudController.OnCamPublishListener() {
            @Override
            public void onCamPublish(int result) {
                dlg.dismiss();
                if (result == ErrorCode.SUCCESS) {
                    // A "reset_stream" broadcast carrying the camera is sent before
                    // CreateLiveActivity is opened with the same object.
                    Intent i = new Intent("reset_stream");
                    i.putExtra("cloudcamobject", mCurCam);
                    getActivity().sendBroadcast(i);

                    Intent intent = new Intent(getActivity(), CreateLiveActivity.class);
                    intent.putExtra("cloudcamobject", mCurCam);
                    startActivityForResult(intent, 4);
                    getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
                } else {
                    intentSelectCamActivity(false);
                }
            }
        });
    }

    /**
     * Opens the broadcast post of a camera that is already streaming. The post id from the current
     * channel data must parse as a long, for example "1024" gives 1024L, before the post list is
     * fetched.
     */
    public void onClickShot(final CloudCamListItem item) {
        final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(getActivity(), R.string.open_broast_post);
        dlg.show();
        WelvirixApp.getInstance().getNetdiskController().refreshMyPostList(Long.parseLong(item.getCurrent_channel_data().getPost_id()), new NetDiskController.OnFetchPostListListener() {
            @Override
            public void onFetchPostList(int result, List<Post> get_list_rets, int total) {
                dlg.dismiss();

                if (result == ErrorCode.SUCCESS) {
                    // Only the first post returned is used; a successful result with a null or
                    // empty list is reported as cloud error -1.
                    if (get_list_rets != null && get_list_rets.size() > 0) {
                        Intent intent = new Intent(getActivity(), CreateLiveActivity.class);
                        Post post = get_list_rets.get(0);
                        intent.putExtra("postobject", post);
                        intent.putExtra("cloudcamobject", item);
                        startActivityForResult(intent, 4);
                        getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
                    } else {
                        AlertDialogHelper.showCloudError(getActivity(),
                                -1);
                    }
                } else {
                    // A failed fetch passes the controller's result code through to the error
                    // dialog.
                    AlertDialogHelper.showCloudError(getActivity(),
                            result);
                }
            }
        });
    }

}
