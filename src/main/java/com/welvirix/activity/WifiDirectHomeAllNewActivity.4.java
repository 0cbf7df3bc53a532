package com.welvirix.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;
import com.brisavio.remotecam.connectivity.IChannelListener;
import com.brisavio.remotecam.model.DeviceInfo2;
import com.dalveren.lib.R;
import com.welvirix.dialog.BottomConfirmDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.LoadingDialog;
import com.welvirix.view.component.TabIcsIndicator;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.CloudRegInfo;
import com.midenor.util.ApiCompatible;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

/**
 * Activity for the camera's Wi-Fi direct home screen. It plays the camera's RTSP preview in a
 * VideoView and switches capture modes from the two tab indicators, portrait and landscape, which
 * are kept in step.
 */
public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {

    protected ViewGroup mContentView;

    private TabIcsIndicator icsindicator, icsindicator_land;

    LoadingDialog dialog_load;

    private enum ACTIVITY_STATE {

        RESUME, PAUSE
    }

    private ProgressDialog mDialog;

    private VideoView mVideoView;

    private BossController mBoss;

    private ViewGroup videoview_container, ll_cam_status_container;

    private ImageView iv_standby_shot;
    
    private ViewGroup rl_videoview_container;
    
    private ViewGroup fl_blur_container;

    private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();

    private boolean bFreshCamSettingFirst = false;

    /**
     * Set by the activity lifecycle. The buffering callbacks read it so that playback is never
     * restarted while the activity is paused.
     */
    private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;

    MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {

            switch (whatInfo) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Playback is paused while the player buffers, and BUFFERING_END resumes it. The
                // compression hint is shown once per install, because the preference flag is set
                // right after the first toast.
                mp.pause();
                if (!PreferenceUtil.getBoolean("FIRST_TO_SHOW_WIFI_DIRECT_STREAM_COMPRESS_HINT", false)) {
                    Toast.makeText(getActivity(), R.string.wifi_direct_cam_stream_compress_hint, Toast.LENGTH_SHORT).show();
                    PreferenceUtil.putBoolean("FIRST_TO_SHOW_WIFI_DIRECT_STREAM_COMPRESS_HINT", true);
                }

                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                Log.e("CmdChannel", "MediaPlayer.MEDIA_INFO_BUFFERING_END..............");
                // Resume only while the activity is in the foreground, so that a late buffering
                // event does not start video behind a paused screen.
                if (avtivity_state == ACTIVITY_STATE.RESUME) {
                    mVideoView.start();
                }

                break;
            }
            return true;
        }
    };

    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            
            // On these models, any player error schedules message 257 after 3 s and skips the
            // error-code checks below. X1 and Ghost S qualify only when the version number is at
            // least 3000; Compass and CompassB qualify at any version.
            if (mNewDeviceInfo != null && mNewDeviceInfo.getModelName() != null && (((mNewDeviceInfo.getVersionInt() >= 3000) && (mNewDeviceInfo.getModelName()
                    .equals("X1") || mNewDeviceInfo.getModelName().equals("Ghost S"))) || (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")))) {

                mHandler.sendEmptyMessageDelayed(257, 3000);

            } else if (what != -111) {
                // error 1: wait a moment, then reload the stream right away; other errors retry later
                if (what != 1) {
                    mHandler.sendEmptyMessageDelayed(257, 3000);
                } else {
                    // This runs on the thread that delivers the error callback and blocks it for 2
                    // s before reloading the stream. The Thread object built on the next line is
                    // never started and has no effect.
                    try {
                        new Thread();
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    reLoadRTSP();
                }
            }

            return true;
        }
    };

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {

            // When playback ends on these camera models, the RTSP stream is refreshed so the live
            // preview keeps running. On other models it stays stopped.
            if (ApiCompatible.getModule().equals("Drift HD GHOST") || ApiCompatible.getModule().equals("Toshiba A10") || ApiCompatible.getModule().equals("Ghost S") || ApiCompatible.getModule().equals("X1")
                    || ApiCompatible.getModule().equals("Compass") || ApiCompatible.getModule().equals("CompassB") || ApiCompatible.getModule().equals("GHOST 4K") || ApiCompatible.getModule().equals("GHOST X")) {
                refreshRTSPStream();
            }

        }

    };


    int vh = 0;

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {

            {
                Log.e("WifiDirectHomeAllNewActivity", "kc test: come to onPrepared");

            if (mDialog != null) {
                mDialog.dismiss();
                }
            }


            // vh holds the largest video height already handled. This layout pass runs only when a
            // taller stream arrives, so repeated prepares at the same resolution leave the layout
            // alone.
            int tmpv = vh;
            int curv = mp.getVideoHeight();

            if (tmpv >= curv) {
                return;
            }
            // Message 276 is sent only after a height increase, one second later, so the stream is
            // already showing when it is handled.
            if (bFreshCamSettingFirst) {
                mHandler.sendEmptyMessageDelayed(276, 1000);
            }
            vh = mp.getVideoHeight();

            mBoss.setGenDate();
            ll_cam_status_container.setVisibility(View.VISIBLE);
            int mHeight = rl_videoview_container.getMeasuredHeight();

            // space left below a 16:9 video of full screen width
            int height = mHeight - getWindowManager().getDefaultDisplay().getWidth() * 9 / 16;

            ViewGroup.LayoutParams params = ll_cam_status_container.getLayoutParams();

            // The status panel takes that leftover space minus 35 px. In portrait, the video
            // container takes the rest plus 32 px. The params are changed in place, and no
            // setLayoutParams call follows.
            params.height = (int) (height - 35);
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params = videoview_container.getLayoutParams();
                params.height = rl_videoview_container.getMeasuredHeight() - height + 32;
            }
            iv_standby_shot.setVisibility(View.VISIBLE);
        }
    };

    private MyHandler mHandler;

    private int camMode;

    private int mType;

    private boolean bShowCamLoginFailWarnning;

    private BossListener.OnGetCameraRegisterInfoListener onGetDirectCamRegInfoLS = new BossListener.OnGetCameraRegisterInfoListener() {

        @Override
        public void onGetCameraRegisterInfo(boolean success, CloudRegInfo obj) {
            if (success) {
                // The flag is cleared before it is tested, so the error dialog branch below never
                // runs and the code always takes the else branch.
                bShowCamLoginFailWarnning = false;
                if (obj.getLast_errno() != 0 && bShowCamLoginFailWarnning) {
                    bShowCamLoginFailWarnning = false;
                    AlertDialog.Builder builder = new AlertDialog.Builder(WifiDirectHomeAllNewActivity.this);
                    builder.setTitle(R.string.info);
                    switch (obj.getLast_errno()) {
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
                    default:
                        break;
                    }
                    builder.setNeutralButton(R.string.known, null);
                    builder.setNegativeButton(R.string.dont_remind, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mBoss.clearLastRegisterErrnoFlag(null);
                        }
                    });
                    builder.show();
                } else {
                    // An empty SSID in the registration info leads to the register-camera prompt.
                    // X1, Compass and CompassB never get it, and others get it only with
                    // auto-login on and the "RemindRegNextTime" preference still true. Its default
                    // is true.
                    if (StringUtil.isNon(obj.getSsid())) {
                        // getModelName is called here without a null check. The stream-error path
                        // does check it for null.
                        if (mNewDeviceInfo.getModelName().equals("X1") || mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB"))
                            return;
                        boolean bAutoLogin = PreferenceUtil.getBoolean("autologin", false);
                        boolean bNotRemindReg = PreferenceUtil.getBoolean("RemindRegNextTime", true);
                        if (bAutoLogin && bNotRemindReg) {
                            final String str = getString(R.string.new_camera_hint);
                            final BottomConfirmDialog dialog = new BottomConfirmDialog(getActivity(), str, mContentView);
                            dialog.show();
                            dialog.setCamName(NetworkUtil.getCurrentWifiSSID(getActivity()));
                            dialog.setCheckBoxVisiable(true);
                            dialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // The checkbox writes straight to the preference that gates
                                    // this prompt, so unchecking it stops future prompts.
                                    PreferenceUtil.putBoolean("RemindRegNextTime", isChecked);
                                }
                            });
                            dialog.setOnConfirmListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    dialog.dismiss();
                                    gotoRegCam();
                                }
                            });
                        }
                    }
                }
            }

        }
    };
    
    private MediaPlayer.OnBufferingUpdateListener mBufflistener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override

        public void onBufferingUpdate(MediaPlayer mp, int arg1) {


            // Playback starts once the buffering percentage reaches 3, unless the activity is
            // paused or the video is already playing.
            if (arg1 >= 3) {

                if (avtivity_state == ACTIVITY_STATE.PAUSE) {
                    return;
                }

                if (!mVideoView.isPlaying()) {

                    mVideoView.start();
                    // The loading dialog is closed here only for models not in this list.
                    if (!ApiCompatible.getModule().equals("Drift HD GHOST") && !ApiCompatible.getModule().equals("Ghost S") && !ApiCompatible.getModule().equals("X1")
                            && !ApiCompatible.getModule().equals("Compass") && !ApiCompatible.getModule().equals("CompassB")) {
                        if (dialog_load != null) {
                            dialog_load.close();
                        }
                    }

                }

            }

        }

    };
    
    private TabIcsIndicator.OnTabselectedListener TABLS = new TabIcsIndicator.OnTabselectedListener() {

        @Override
        public void onTabselected(int index) {

            // Selecting the tab that is already active does nothing. This also stops the two
            // indicators from re-triggering each other when one sets the other's current item.
            if (mType == index) {
            return;
            }
            
            // Only in camMode 0 are both indicators synced here. The accepted tab range depends on
            // the mode: indexes 0–3 for modes 0 and 1, 0–2 for mode 2, and 0–4 for modes 3 and 12.
            // An index outside the range skips switchMode, but the code after the switch still
            // runs.
            if (camMode == 0) {

                switch (index) {
                case 0:
                    switchMode(index);
                    icsindicator.setCurrentItem(index);
                    icsindicator_land.setCurrentItem(index);

                    break;
                case 1:
                    switchMode(index);
                    icsindicator.setCurrentItem(index);
                    icsindicator_land.setCurrentItem(index);

                    break;
                case 2:
                    switchMode(index);
                    icsindicator.setCurrentItem(index);
                    icsindicator_land.setCurrentItem(index);
                    break;
                case 3:
                    switchMode(index);
                    icsindicator.setCurrentItem(index);
                    icsindicator_land.setCurrentItem(index);
                    break;

                default:
                    break;
                }

            } else if(camMode == 2) {

                switch (index) {
                case 0:
                    switchMode(index);
                    break;
                case 1:
                    switchMode(index);
                    break;
                case 2:
                    switchMode(index);
                    break;
                default:
                    break;
                }
            } else if(camMode == 1) {
                
                switch (index) {
                case 0:
                    switchMode(index);
                    break;
                case 1:
                    switchMode(index);
                    break;
                case 2:
                    switchMode(index);
                    break;
                case 3:
                    switchMode(index);
                    break;
                default:
                    break;
                }
            }else if(camMode == 3) {
                
                switch (index) {
                case 0:
                    switchMode(index);
                    break;
                case 1:
                    switchMode(index);
                    break;
                case 2:
                    switchMode(index);
                    break;
                case 3:
                    switchMode(index);
                    break;
                case 4:
                    switchMode(index);
                    break;
                default:
                    break;
                }
            }else if(camMode == 12) {
                
                switch (index) {
                case 0:
                    switchMode(index);
                    break;
                case 1:
                    switchMode(index);
                    break;
                case 2:
                    switchMode(index);
                    break;
                case 3:
                    switchMode(index);
                    break;
                case 4:
                    switchMode(index);
                    break;
                default:
                    break;
                }
            }

            // These steps run for any camMode and index that got past the same-tab check, even
            // when switchMode was not called. The blur overlay and standby snapshot are hidden,
            // and message 264 is posted.
            setBtnLS(index);
            mType = index;
            fl_blur_container.setVisibility(View.GONE);

            iv_standby_shot.setVisibility(View.GONE);
            mHandler.sendEmptyMessage(264);

        }

    };
    
    
}
