/*
 * Adds channel and camera controls and live-stream watching on top of VideoPlayerBaseBar: zoom,
 * speed, replay and resolution buttons, plus playback of either a live RTMP stream or a replay
 * shift's m3u8. Posts are reloaded through the netdisk controller, and the fetch callbacks take
 * the first returned post and its first shift, then either call startLive or play the shift.
 * Cameras go through camGetSee, which returns the RTMP and HLS URLs. During live play a
 * StreamChecker watches the HLS URL after a completion or error and restarts playback when the
 * stream returns, while player info events and cloud stream-info queries feed the download and
 * upload figures shown by updateSpeed. The constructor registers internal player listeners with
 * the base class, and the public setters only store outer listeners that those internal ones
 * forward to.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.TimeShiftsBottomDialog;
import com.welvirix.listener.VedioMenuSelectListener;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.StreamChecker;
import com.midenor.boss.model.CamFile;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.InnerChannel;
import com.midenor.cloud.model.LiveAddr;
import com.midenor.cloud.model.Shift;
import com.midenor.cloud.model.StreamInfo;
import com.midenor.middleware.ctrl.MWController;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.midenor.middleware.model.LatestMedia;
import com.midenor.middleware.model.StreamConfig;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.ThemeInfo;

import io.vov.vitamio.MediaPlayer;

import java.util.List;

public class ChannelPlayerBar extends VideoPlayerBaseBar {
    private static final String TAG = "ChannelPlayerBar";

    /**
     * Rate types used by setRate and addResolutionButton; any other value falls into the standard
     * branch in setRate and the 720P label branch in addResolutionButton.
     */
    public static int TYPE_LOW = 1;
    public static int TYPE_STANDER = 2;
    public static int TYPE_HIGH = 3;
    /**
     * A speed below this is drawn in red and, for downloads, counts toward the low-network toast.
     */
    private static final int LIMIT_SPEED_LEVEL = 30;
    /**
     * Speeds from LIMIT_SPEED_LEVEL up to, but not including, this value get priority in
     * updateSpeed over a faster reading.
     */
    private static final int NORMAL_SPEED_LEVEL = 50;

    /**
     * Starts far above both thresholds, so the upload figure never wins in updateSpeed until a
     * real stream-info reply replaces it.
     */
    private int curUploadSpeed = 10000;
    /**
     * Set from player download-rate info events, and set to 0 on completion or error during live
     * play so the indicator turns red.
     */
    private int curdownloadSpeed = 50;

    private String mVideoName;

    private Activity mContext;
    private StreamChecker mStreamChecker;
    /**
     * Only the two-argument constructor sets this; it stays null otherwise, and setSpeedText then
     * never shows the low-network toast.
     */
    private Boolean isLive;

    private View popView;

    private String mVideoPath;
    /**
     * Outer listeners set through the overridden setters; the internal listeners call them after
     * their own handling.
     */
    MediaPlayer.OnCompletionListener mOnCompletionListener;
    MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;

    private PopupWindow popupWindow;
    private ImageView iv_zoom;
    private TextView tv_speed;
    private TextView tv_replay;
    private TextView tv_live;
    private TextView tv_low;
    private TextView tv_standard;
    private TextView tv_high;
    /**
     * Camera used by setRate and by the stream-info query; set by standbyCam and playCam.
     */
    private CloudCamListItem mCurCam;
    /**
     * Created on the first setRate call that has a camera and kept after that, so it keeps that
     * first camera's id even if mCurCam changes later.
     */
    private MWController mMWController = null;
    /**
     * Stream id returned by camGetSee in playCam; it stays null until that call succeeds.
     */
    private String mCurStreamId;

    public String getmCurStreamId() {
        return mCurStreamId;
    }

    /**
     * Started in startLive and playCam with beginLoopMsg(0, 5000), and stopped by stopPlayback.
     */
    private final MyHandler mHandler = new MyHandler(this);
    /**
     * Picks the label that addResolutionButton shows first; setRate overwrites it even when no
     * camera is set.
     */
    private int mCurCamRateType = TYPE_STANDER;
    /**
     * Counts low download readings and is not cleared by good ones, so any three low readings
     * trigger the toast, whether or not they come in a row.
     */
    private int lowSpeedTime = 0;

    /**
     * Delegates to the single-argument constructor first, so isLive is assigned only after the
     * listeners are wired.
     */
    public ChannelPlayerBar(Activity activity, Boolean isLive) {
        this(activity);
        this.isLive = isLive;
    }

    public ChannelPlayerBar(Activity context) {
        this(context, 1);
    }

    /**
     * Registers the internal completion, error and info listeners with the base class directly,
     * because this class overrides the public setters to store outer listeners instead.
     */
    public ChannelPlayerBar(Activity context, int Layout) {
        super(context, Layout);
        mContext = context;
        mStreamChecker = new StreamChecker();
        mStreamChecker.setOnStreamStatechangeListener(mOnStreamStateChangeListener);
        super.setOnCompletionListener(_mOnCompletionListener);
        super.setOnErrorListener(_mOnErrorListener);
        super.setOnInfoListener(_mOnInfoListener);
    }

    public Shift getCurShift() {
        return mCurShift;
    }

    /**
     * Asks the activity for the new orientation and updates the icon at once, without waiting for
     * onConfigureChange.
     */
    private void manualSwitchOrientaion(int mode) {
        mContext.setRequestedOrientation(mode);
        updateZoomButton(mode);
    }

    /**
     * Does nothing until addZoomIcon has created the button. Landscape shows the zoom-in drawable
     * and any other value shows zoom-out; both are looked up by name in the app package.
     */
    private void updateZoomButton(int curOrientation) {
        if (iv_zoom == null) {
            return;
        }
        Resources resource = mContext.getResources();
        if (curOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            int resId = resource.getIdentifier("p_playback_zoom_in", "drawable", mContext.getPackageName());
            iv_zoom.setImageResource(resId);
        } else {
            int resId = resource.getIdentifier("p_playback_zoom_out", "drawable", mContext.getPackageName());
            iv_zoom.setImageResource(resId);
        }
    }

    /**
     * Treats the screen as landscape only when the display is strictly wider than tall; a square
     * display counts as portrait.
     */
    private int getCurOrientation() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(
                Context.WINDOW_SERVICE);
        Display dis = windowManager.getDefaultDisplay();
        if (dis.getHeight() < dis.getWidth()) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Flips between the two orientations from the current display shape, for example a 1080x1920
     * display is read as portrait and landscape is requested.
     */
    private void switchOrientation() {

        int curOr = getCurOrientation();

        curOr = curOr == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ?
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        manualSwitchOrientaion(curOr);
        updateZoomButton(curOr);
    }

    private View.OnClickListener mZoomListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switchOrientation();
        }
    };

    /**
     * Runs after the base handling so the zoom icon matches the orientation the device actually
     * ended in.
     */
    @Override
    public void onConfigureChange() {
        super.onConfigureChange();
        updateZoomButton(getCurOrientation());
    }

    @Override
    protected void setLiveFlag(boolean isLive) {
        super.setLiveFlag(isLive);

        if (iv_zoom != null) {
            if (isLive) {
                iv_zoom.setVisibility(View.VISIBLE);
            } else {
                iv_zoom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pins the zoom button to the bottom-right corner. It starts hidden when the bar is not in
     * live mode, and setLiveFlag toggles it later.
     */
    private void addZoomIcon() {
        iv_zoom = new ImageView(mContext);
        iv_zoom.setBackgroundResource(R.drawable.sl_bg_trans0_and_black_trans12);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        updateZoomButton(getCurOrientation());
        iv_zoom.setOnClickListener(mZoomListener);
        if (!getLiveFlag()) {
            iv_zoom.setVisibility(View.GONE);
        }
        super.addButton(iv_zoom, params);
    }

    /**
     * Creates the bottom-left speed label; setSpeedText fills in its text, color and icons later.
     */
    private void addSpeedIcon() {
        tv_speed = new TextView(mContext);
        tv_speed.setShadowLayer(1, 1, 1, R.color.black_trans40);
        tv_speed.setGravity(Gravity.CENTER);
        tv_speed.setCompoundDrawablePadding(8);
        tv_speed.setPadding(15, 0, 0, 15);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        super.addButton(tv_speed, params);

    }

    /**
     * Picks white or red icons and text by comparing the speed with LIMIT_SPEED_LEVEL, using
     * download or upload icons as asked. For example, a download of 20 turns red and raises
     * lowSpeedTime, while 45 stays white.
     */
    private void setSpeedText(boolean isDownload, int speed) {
        if (tv_speed == null) {
            return;
        }
        if (isDownload) {
            if (speed >= LIMIT_SPEED_LEVEL) {
                tv_speed.setTextColor(mContext.getResources().getColor(R.color.white));
                tv_speed.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.p_download_speed_white, 0, R.drawable.p_kbps_white, 0);

            } else {
                tv_speed.setTextColor(mContext.getResources().getColor(R.color.red));
                tv_speed.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.p_download_speed_red, 0, R.drawable.p_kbps_red, 0);
                lowSpeedTime++;
            }
        } else {
            if (speed >= LIMIT_SPEED_LEVEL) {
                tv_speed.setTextColor(mContext.getResources().getColor(R.color.white));
                tv_speed.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.p_upload_speed_white, 0, R.drawable.p_kbps_white, 0);

            } else {
                tv_speed.setTextColor(mContext.getResources().getColor(R.color.red));
                tv_speed.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.p_upload_speed_red, 0, R.drawable.p_kbps_red, 0);

            }

        }
        tv_speed.setText(speed + "");

        // The toast needs isLive to be exactly TRUE; the counter resets only here, so it goes back
        // to 0 only after a toast.
        if (isLive != null && isLive && lowSpeedTime == 3) {
            lowSpeedTime = 0;
            Toast.makeText(mContext, R.string.test_network_no, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Adds a top-right button that opens the time-shift dialog; that dialog needs mPostInfo and
     * its channel, or nothing opens.
     */
    public void addReplayButton() {
        tv_replay = new TextView(mContext);
        tv_replay.setText(R.string.replay);
        tv_replay.setBackgroundResource(R.drawable.shape_rect_black_trans12_white_edge);
        tv_replay.setTextColor(mContext.getResources().getColor(R.color.white));
        tv_replay.setGravity(Gravity.CENTER);
        tv_replay.setPadding(10, 6, 10, 6);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 15, 15, 0);
        super.addButton(tv_replay, params);

        tv_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShiftDialog();
            }
        });
    }

    /**
     * Needs the zoom button as its layout anchor, so it does nothing until addZoomIcon has run.
     * The first label comes from mCurCamRateType, and later choices in the popup replace it with
     * the video_res strings.
     */
    public void addResolutionButton() {
        if (iv_zoom == null) {
            return;
        }

        tv_live = new TextView(mContext);
        if (mCurCamRateType == TYPE_LOW) {
            tv_live.setText(R.string.item_320P);
        } else if (mCurCamRateType == TYPE_STANDER) {
            tv_live.setText(R.string.item_480P);
        } else {
            tv_live.setText(R.string.item_720P);
        }
        tv_live.setBackgroundResource(R.drawable.shape_rect_black_trans12_white_edge);
        tv_live.setTextColor(mContext.getResources().getColor(R.color.white));
        tv_live.setGravity(Gravity.CENTER);
        tv_live.setPadding(30, 16, 30, 16);

        // The popup's three entries share resClickLs, which sends the chosen rate to setRate.
        popView = LayoutInflater.from(mContext).inflate(R.layout.item_resolution, null);
        tv_low = (TextView) popView.findViewById(R.id.tv_low);
        tv_standard = (TextView) popView.findViewById(R.id.tv_standard);
        tv_high = (TextView) popView.findViewById(R.id.tv_high);

        tv_low.setOnClickListener(resClickLs);
        tv_high.setOnClickListener(resClickLs);
        tv_standard.setOnClickListener(resClickLs);

        // The popup height is fixed at 250 pixels, and the click handler depends on that height to
        // place it.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, 250);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Center);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.LEFT_OF, iv_zoom.getId());
        params.addRule(RelativeLayout.ALIGN_TOP, iv_zoom.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 80, 35);
        super.addButton(tv_live, params);

        tv_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles the popup: a second tap closes it instead of opening another
                // one.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    int width = tv_live.getWidth();
                    int height = tv_live.getHeight();
                    int xPos = (popView.getMeasuredWidth() - width) / 2;
                    int[] location = new int[2];
                    tv_live.getLocationOnScreen(location);
                    if (popView.getHeight() != 0) {
                        popView.getHeight();
                    }
                    // show the popup right above the button
                    popupWindow.showAtLocation(tv_live, Gravity.NO_GRAVITY, location[0],
                            location[1] - popupWindow.getHeight());
                    popupWindow.update();

                }
            }
        });
    }

    /**
     * Changes the label and the rate together, then closes the popup. An id that matches none of
     * the three branches only closes the popup.
     */
    View.OnClickListener resClickLs = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_low) {
                tv_live.setText(mContext.getResources().getString(R.string.video_res_low));
                setRate(TYPE_LOW);
            } else if (id == R.id.tv_standard) {
                tv_live.setText(mContext.getResources().getString(R.string.video_res_middle));
                setRate(TYPE_STANDER);
            } else if (id == R.id.tv_high) {
                tv_live.setText(mContext.getResources().getString(R.string.video_res_high));
                setRate(TYPE_HIGH);
            }
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    };

    /**
     * Sends stream resolution and bitrate settings to the camera through the middleware. The
     * result comes back in mwReciever.onSetCameraSetting1, which shows a failure dialog on false.
     * Without a camera, only the stored type changes.
     */
    public void setRate(int type) {
        mCurCamRateType = type;
        if (mCurCam == null) {
            return;
        }
        if (mMWController == null) {
            mMWController = new MWController(
                    WelvirixApp.getInstance().getCloudController(),
                    mwReciever, mCurCam.getCamera_id());
        }
        // Each type sends its own sres and sbr pair; onCommonGetCameraStatus maps a
        // stream_resolution of 0, 3 or 4 back to the low, middle and high labels, matching the
        // sres values sent here.
        if (mCurCamRateType == TYPE_HIGH) {
            mMWController.setCameraSetting1(new String[] {"sres", "sbr"},
                    new Integer[] {4, 9});
        } else if (mCurCamRateType == TYPE_LOW) {
            mMWController.setCameraSetting1(new String[] {"sres", "sbr"},
                    new Integer[] {0, 0});
        } else {
            mMWController.setCameraSetting1(new String[] {"sres", "sbr"},
                    new Integer[] {3, 4});
        }
    }

    /**
     * During live play, a completion means the stream stopped, so watching starts again unless
     * stopPlayback set isStopLive. The download speed drops to 0 so the red indicator appears. The
     * outer listener is called in every case.
     */
    MediaPlayer.OnCompletionListener _mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (getLiveFlag()) {
                if (!isStopLive) {
                    mStreamChecker.startCheckStream();
                }
                curdownloadSpeed = 0;
                updateSpeed();
            }
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    /**
     * Unlike completion, this starts watching the stream even after stopPlayback during live play.
     * It always returns true to the player after forwarding.
     */
    MediaPlayer.OnErrorListener _mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (getLiveFlag()) {
                mStreamChecker.startCheckStream();
                curdownloadSpeed = 0;
                updateSpeed();
            }
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mp, what, extra);
            }
            return true;
        }
    };

    /**
     * Set by stopPlayback and cleared by playCam and by a stream recovery; the completion handler
     * reads it to avoid restarting the watch after a deliberate stop.
     */
    private boolean isStopLive = false;

    @Override
    public void standbyVideo(Post file) {
        if (tv_speed == null) {
            addSpeedIcon();
        }
        if (iv_zoom == null) {
            addZoomIcon();
        }
        InnerChannel channel = file.getChannel();
        setStandByShot(channel.getSnapshot(), channel.getSnapshot());
        mVideoName = file.getAttachedObjectName();
        if (channel.getStream_id() == null) {
            mVideoPath = null;
        } else {
            mVideoPath = channel.getRTMP();
        }

        // The callback clears mVideoPath first, so a failed reload or an empty list leaves nothing
        // to stand by with.
        WelvirixApp.getInstance().getNetdiskController().refreshPublishedPost(file.getId(),
                new NetDiskController.OnFetchPostListListener() {

                    @Override
                    public void onFetchPostList(int result, List<Post> posts, int nextCursor) {
                        mVideoPath = null;
                        if (result == ErrorCode.SUCCESS) {
                            if (posts.size() > 0) {
                                Post post = posts.get(0);
                                mPostInfo = post;
                                InnerChannel channel = post.getChannel();
                                mVideoName = post.getAttachedObjectName();
                                // mCurShift is only replaced when the refreshed channel has
                                // shifts, so an empty list keeps whatever shift was set before.
                                List<Shift> shifts = channel.getShifts();
                                if (shifts != null && shifts.size() > 0) {
                                    mCurShift = shifts.get(0);
                                }
                                // A channel without a stream id is treated as replay: the first
                                // shift's m3u8 is used if there is one, otherwise nothing is set
                                // up.
                                if (channel.getStream_id() == null) {//not live
                                    ChannelPlayerBar.this.setLiveFlag(false);
                                    if (mCurShift != null) {
                                        mVideoPath = mCurShift.getM3u8();
                                        mVideoName = mContext.getResources().getString(R.string.replay);
                                        tv_speed.setVisibility(View.GONE);
                                    } else {
                                        tv_speed.setVisibility(View.GONE);
                                    }
                                } else {//live
                                    startLive();
                                }

                            }
                        }
                        // Runs for both replay and live, since startLive also sets mVideoPath.
                        if (mVideoPath != null) {
                            _standByVideo(mVideoName, mVideoPath, file.getId(), null);
                        }
                    }

                });
    }

    /**
     * Needs mPostInfo and tv_speed to be set. It starts playback of the channel's RTMP URL at once
     * and gives the checker the HLS URL, but does not start checking. Checking starts only after a
     * completion or error.
     */
    private void startLive() {
        tv_speed.setVisibility(View.VISIBLE);
        mHandler.beginLoopMsg(0, 5000);
        setDanmaVisible(true);
        getDanmaFromServer();
        setLiveFlag(true);
        InnerChannel channel = mPostInfo.getChannel();
        mVideoPath = channel.getRTMP();
        _playNoseekVideo(mContext.getString(R.string.no_comment),
                mVideoPath, -1);
        mStreamChecker.setURL(channel.getM3u8Url());
    }

    /**
     * Ignores every state while the bar is not live. State 2 only shows a hint, so playback stays
     * stopped until a state 1 report triggers the restart.
     */
    StreamChecker.OnStreamStateChangeListener mOnStreamStateChangeListener = new StreamChecker.OnStreamStateChangeListener() {

        @Override
        public void onStreamStateChange(int newState) {
            if (!ChannelPlayerBar.this.getLiveFlag()) {
                return;
            }
            switch (newState) {
            case 2: // stream not reachable
                popupHint(R.string.network_error);
                break;
            // When the stream is reachable again, polling stops and playback of the current path
            // is restarted. The restart is skipped if the player status is STATUS_BUFFERING or
            // STATUS_PLAYING.
            case 1: // stream back to normal
                mStreamChecker.stopCheckStream();
                isStopLive = false;
                if (getPlayerStatus() != STATUS_BUFFERING
                      && getPlayerStatus() != STATUS_PLAYING) {
                    _playNoseekVideo(mVideoName, mVideoPath, mPostInfo == null ? -1 : mPostInfo.getId());
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Shared by refreshPublishedPost, and so by playVideo and playCam. It follows the same replay
     * or live choice as the callback in standbyVideo, but in replay it plays at once instead of
     * standing by. It needs tv_speed to exist.
     */
    NetDiskController.OnFetchPostListListener mOnFetchPostListListener = new NetDiskController
            .OnFetchPostListListener() {
        @Override
        public void onFetchPostList(int resultCode, List<Post> posts, int nextCursor) {
            mVideoPath = null;
            Post mPost = null;
            if (resultCode == ErrorCode.SUCCESS) {
                if (posts.size() > 0) {
                    mPost = posts.get(0);
                    mPostInfo = mPost;
                    InnerChannel channel = mPost.getChannel();
                    mVideoName = mPost.getAttachedObjectName();
                    List<Shift> shifts = channel.getShifts();
                    if (shifts != null && shifts.size() > 0) {
                        mCurShift = shifts.get(0);
                    }
                    if (channel.getStream_id() == null) {//not live
                        if (mCurShift != null) {
                            mVideoPath = mCurShift.getM3u8();
                            mVideoName = mContext.getString(R.string.replay);
                            tv_speed.setVisibility(View.GONE);
                        } else {
                            tv_speed.setVisibility(View.GONE);
                        }
                    } else {
                        startLive();
                    }
                }
            }

            // For a live post, startLive has already started playback, and this plays the same
            // RTMP path again with the post's id.
            if (mVideoPath != null) {
                _playNoseekVideo(mVideoName, mVideoPath, mPost == null ? -1 : mPost.getId());
            }
        }
    };

    /**
     * Only prepares a camera's standby screen with its snapshot and marks the bar live; nothing is
     * fetched or played until playCam.
     */
    public void standbyCam(CloudCamListItem mCurCam, Post post) {
        setLiveFlag(true);
        this.mCurCam = mCurCam;
        if (tv_speed == null) {
            addSpeedIcon();
        }
        if (iv_zoom == null) {
            addZoomIcon();
        }
        setStandByShot(mCurCam.getSnapshot(), mCurCam.getSnapshot());
        setStandbyUi(true);
    }

    /**
     * Asks the cloud for the camera's live address, then plays the RTMP URL and watches its HLS
     * URL for outages. Any error code other than SUCCESS shows a cloud error and plays nothing.
     */
    public void playCam(CloudCamListItem item, Post post) {
        isStopLive = false;
        setLiveFlag(true);
        if (tv_speed == null) {
            addSpeedIcon();
        }
        if (iv_zoom == null) {
            addZoomIcon();
        }
        this.mPostInfo = post;
        // Starts the handler loop before the address request returns, so it runs even if camGetSee
        // fails.
        mHandler.beginLoopMsg(0, 5000);
        mVideoName = mContext.getString(R.string.live);
        this.mCurCam = item;
        WelvirixApp.getInstance().getCloudController().camGetSee(mCurCam.getCamera_id(), new CloudController.OnCamLiveAddrListener() {
            @Override
            public void onCamLiveAddr(int resultCode, LiveAddr info) {
                if (resultCode == ErrorCode.SUCCESS) {
                    Log.e("ChannelPlayerBar", info.getStreamid());
                    // Kept for getmCurStreamId; it stays at its old value when the request fails.
                    mCurStreamId = info.getStreamid();
                    mVideoPath = info.getRTMP();
                    _playNoseekVideo(mVideoName, mVideoPath, mPostInfo == null ? -1 : mPostInfo.getId());
                    mStreamChecker.setURL(info.getM3u8Url());
                    // Unlike startLive, checking starts right away here, so an outage is reported
                    // even before the player signals an error.
                    mStreamChecker.startCheckStream();
                } else {
                    AlertDialogHelper.showCloudError(mContext, resultCode);
                }

            }
        });

        // With a post, the post reload can also call startLive and replay the channel's own stream
        // next to the camera address.
        if (post != null) {
            refreshPublishedPost(post);
        }

    }

    public void setLoadingHint() {
        popupHint(R.string.loading);
    }

    /**
     * Shows the snapshot and a loading hint, then reloads the post. The path set here is only
     * provisional, because mOnFetchPostListListener clears it and sets it again from the refreshed
     * post.
     */
    @Override
    public void playVideo(Post mPostInfo) {
        if (tv_speed == null) {
            addSpeedIcon();
        }
        if (iv_zoom == null) {
            addZoomIcon();
        }
        InnerChannel channel = mPostInfo.getChannel();
        setStandByShot(channel.getSnapshot(), channel.getSnapshot());
        setStandbyUi(false);
        mVideoName = mPostInfo.getAttachedObjectName();
        if (channel.getStream_id() == null) {//not live
            mVideoPath = null;
        } else {//live
            mVideoPath = channel.getRTMP();
        }
        this.mPostInfo = mPostInfo;
        popupHint(R.string.loading);

        refreshPublishedPost(mPostInfo);
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    @Override
    public void stopPlayback() {
        isStopLive = true;
        super.stopPlayback();
        mStreamChecker.stopCheckStream();
        mHandler.stopLoopMsg();
    }

    /**
     * Only the download-rate event is used here, with its extra value as the new download speed.
     * Every event is still forwarded, and false is returned.
     */
    private MediaPlayer.OnInfoListener _mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED) {
                curdownloadSpeed = extra;
                updateSpeed();
            }
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(mp, what, extra);
            }
            return false;
        }
    };

    /**
     * Requires a post with a channel; otherwise nothing happens. The live option is offered only
     * when the channel has a stream id.
     */
    protected void openShiftDialog() {
        if (mPostInfo != null && mPostInfo.getChannel() != null) {
            boolean isLive = mPostInfo.getChannel().getStream_id() != null;
            final TimeShiftsBottomDialog dlg = new TimeShiftsBottomDialog(mContext, mContext.getWindow().getDecorView().findViewById(android.R.id.content),
                    mPostInfo.getChannel().getShifts(), mCurShift, isLive);
            dlg.show();

            dlg.setOnClickFuncListener(new TimeShiftsBottomDialog.OnClickFuncListener() {
                @Override
                public void onClickShift(Shift curTimeShift) {
                    ChannelPlayerBar.this.setLiveFlag(false);
                    mCurShift = dlg.getCurTimeShift();
                    mVideoPath = mCurShift.getM3u8();
                    mVideoName = mContext.getString(R.string.replay);
                    _playNoseekVideo(mVideoName, mVideoPath, -1);
                    tv_speed.setVisibility(View.GONE);

                }

                @Override
                public void onClickLive() {
                    startLive();
                }
            });
        }

    }

    /**
     * Chooses the reload by post status. Status 1 uses the published reload. Status 0 uses the
     * user's own list when the logged-in user wrote the post, the friend list when the writer is a
     * friend, and a no-permission dialog otherwise. Any other status does nothing.
     */
    public void refreshPublishedPost(Post post) {
        if (post.getStatus() == 1) {
            WelvirixApp.getInstance().getNetdiskController().refreshPublishedPost(post.getId(), mOnFetchPostListListener);
        } else if (post.getStatus() == 0) {
            if (post.getWriterId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()) {
                WelvirixApp.getInstance().getNetdiskController().refreshMyPostList(post.getId(),
                        mOnFetchPostListListener);
            } else if (post.isWriterMyFriend()) {
                WelvirixApp.getInstance().getNetdiskController().refreshFriendPostList(post.getId(),
                        mOnFetchPostListListener);
            } else {
                AlertDialogHelper.showWelvirixHintDialog(mContext, R.string.no_permission);

            }
        }
    }

    /**
     * Decides which reading the speed label shows. A download below 30 wins first. Next comes a
     * download from 30 to 49, then an upload from 30 to 49, and otherwise the download is shown.
     * For example, a download of 20 shows 20 in red; a download of 40 shows 40 in white; a
     * download of 60 with an upload of 45 shows the upload of 45; and a download of 60 with an
     * upload of 10000 shows the download of 60.
     */
    private void updateSpeed() {
        if (curdownloadSpeed < LIMIT_SPEED_LEVEL) {
            setSpeedText(true, curdownloadSpeed);
            return;
        }
        if (curUploadSpeed < LIMIT_SPEED_LEVEL) {
            setSpeedText(false, curUploadSpeed);
        }
        if (curdownloadSpeed >= LIMIT_SPEED_LEVEL
              && curdownloadSpeed < NORMAL_SPEED_LEVEL) {
            setSpeedText(true, curdownloadSpeed);
            return;
        }
        if (curUploadSpeed >= LIMIT_SPEED_LEVEL
              && curUploadSpeed < NORMAL_SPEED_LEVEL) {
            setSpeedText(false, curUploadSpeed);
            return;
        }
        setSpeedText(true, curdownloadSpeed);
        return;
    }

    /**
     * Adds nothing to HandlerInWeakRef; the listener it is built with receives the messages.
     */
    static class MyHandler extends HandlerInWeakRef {
        public MyHandler(HandlerInWeakRef.HandleMessageListener handleMsg) {
            super(handleMsg);
        }
    }

    /**
     * Asks the cloud for the stream's details using the post channel's stream id, with a null
     * camera id when no camera is set, so mPostInfo and its channel must be set. It turns the
     * actual bitrate in bits into bytes, for example 400 becomes 50, and then redraws the speed.
     */
    HandlerInWeakRef.HandleMessageListener handleMsg = new HandlerInWeakRef.HandleMessageListener() {
        @Override
        public void handleMessage(Message msg) {
            String cameraId = null;
            if (mCurCam != null) {
                cameraId = mCurCam.getCamera_id();
            }
            WelvirixApp.getInstance().getCloudController().publicGetStreamInfo(cameraId,
                    mPostInfo.getChannel().getStream_id(),
                    new CloudController.OnPublicGetStreamInfoListener() {
                        @Override
                        public void onPublicGetStreamInfo(int resultCode, StreamInfo info) {
                            if (resultCode == ErrorCode.SUCCESS) {
                                curUploadSpeed = info.getActual_bitrate() / 8;
                                updateSpeed();
                            }
                        }
                    });
        }
    };

    /**
     * Of the middleware replies, only camera status and the setting1 result are used; the other
     * callbacks ignore their results.
     */
    private ReceiverAdapter mwReciever = new ReceiverAdapter() {
        @Override
        public void onGetCameraStatus(boolean result, CameraStatus status, WifiInfoType wifiInfoType) {
            onCommonGetCameraStatus(result, status, wifiInfoType);
        }

        @Override
        public void onGetCameraStatusCloud(boolean result, CameraStatus status, WifiInfoType wifiInfoType) {
            onCommonGetCameraStatus(result, status, wifiInfoType);

        }

        @Override
        public void onResponseError(int errorCode) {
        }

        //抓拍
        @Override
        public void onStartCapture(boolean result) {
        }

        @Override
        public void onStartRecordVideo(int result) {
        }

        @Override
        public void onStopRecordVideo(boolean result) {

        }

        @Override
        public void onSetApSSID(boolean result) {

        }

        @Override
        public void onSetPreviewMode(boolean result, int errCode) {
        }

        @Override
        public void onSetConShootMode(boolean result, int ppm) {

        }

        @Override
        public void onGetCameraInfo(boolean bSuccess, DeviceInfo info) {

        }

        @Override
        public void onGetStreamSetting(int result, StreamConfig mStreamConfig) {
        }

        @Override
        public void onGetCameraCapacity(boolean resultCode) {

        }

        @Override
        public void onSet_Cam_Settings(int errorCode) {

        }

        @Override
        public void onRestoreCameraDefaultSetting(int errorCode) {
        }

        @Override
        public void onRebootCamera(int errorCode) {

        }

        @Override
        public void onStartFwDownload(int errorCode) {

        }

        @Override
        public void onStopFwDownload(int errorCode) {

        }

        @Override
        public void onSetCameraSetting1(boolean result) {
            if (!result) {
                AlertDialogHelper.showWelvirixFailDialog(mContext, R.string.save_fail);
            }
        }

        @Override
        public void onListFile(int totalFileCount, List<CamFile> list) {
        }

        @Override
        public void onDelMultiMediaFiles(int errCode) {

        }

        @Override
        public void onDelMediaFile(int errCode) {

        }

        @Override
        public void onDealtResponse(boolean result) {
        }

        @Override
        public void onResetTsBuffer(int errorCode) {
        }

        @Override
        public void onResetStream(boolean result) {
        }

        @Override
        public void onSetCameraRegisterInfo(boolean isSuccess) {

        }

        @Override
        public void onGetLatestMedia(boolean result, int size, LatestMedia mLatestMedia) {

        }

        @Override
        public void onDeleteFile(boolean result) {
        }

        @Override
        public void onEnableDLNA(boolean result, int error) {

        }

        @Override
        public void onGetRecordStatus(boolean isSuccess, RecordStatus2 status) {

        }

        @Override
        public void onGetLatestFileChangeTime(int errorCode, String time) {

        }

        @Override
        public void onSetStreamRes(int errCode, int res) {

        }

        @Override
        public void onSetStreamEncodeConfig(boolean result) {

        }

        @Override
        public void onSetVideFramerate(int errCode, int framerate) {

        }

        @Override
        public void onSetStreamMode(boolean result, int errCode) {
        }

        @Override
        public void onSetStreamGop(boolean result, int gopValue) {

        }

        @Override
        public void onSetStreamBitRate(boolean result, int bitrate) {

        }

        @Override
        public void onSetVideoAntiFlicker(int errCode, int itemValue) {

        }

        @Override
        public void onSetVideoRes(boolean result, int errCode) {

        }

        @Override
        public void onSetDZoom(boolean result, int errCode) {

        }

        @Override
        public void onSetVideoFOV(int errCode, int itemValue) {

        }

        @Override
        public void onSetGenDate(int errCode) {

        }

        @Override
        public void onSetGenBeep(int errCode, int itemValue) {

        }

        @Override
        public void onSetGenCameraOff(int errCode, int itemValue) {

        }

        @Override
        public void onSetGenLEDIndicator(int errCode, int itemValue) {

        }

        @Override
        public void onSetGenMicSen(int errCode, int itemValue) {

        }

        @Override
        public void onSetGenRotaingLens(int errCode, int itemValue) {

        }

        @Override
        public void onSetPhotoRes(boolean result, int errCode) {

        }

        @Override
        public void onSetPhotoAEMeter(int errCode, int itemValue) {

        }

        @Override
        public void onSetPhotoSelftimer(int errCode, int itemValue) {

        }

        @Override
        public void onSetPhotoConShooting(int errCode, int itemValue) {

        }

        @Override
        public void onSetPhotoContrast(int errCode, int itemValue) {

        }

        @Override
        public void onSetPhotoWhiteBalance(int errCode, int itemValue) {

        }

        @Override
        public void onStartConShoot(boolean result) {

        }

        @Override
        public void onStopConShoot(boolean result) {

        }

        // Updates the replay button's text from the camera's stream resolution using the same 0, 3
        // and 4 codes that setRate sends. Other codes, a failed result or a missing button leave
        // it as it is.
        private void onCommonGetCameraStatus(boolean resultCode, CameraStatus cameraStatus, WifiInfoType wifiInfoType) {
            if (resultCode) {
                if (tv_replay != null) {
                    int streamRes = cameraStatus.getStream_resolution();
                    switch (streamRes) {
                        case 0:
                            tv_replay.setText(mContext.getResources().getString(R.string.video_res_low));
                            break;
                        case 3:
                            tv_replay.setText(mContext.getResources().getString(R.string.video_res_middle));
                            break;
                        case 4:
                            tv_replay.setText(mContext.getResources().getString(R.string.video_res_high));
                            break;
                    }
                }
            }
        }

    };

    /**
     * Puts an incoming comment into the bar's danmaku display.
     */
    @Override
    public void addDanmuComment(String comment) {
        addDanmaKuShowTextAndImage(comment);

    }

    @Override
    public void danmuSwitcher(boolean isOpen) {
        setDanmaVisible(isOpen);
    }

    /**
     * Records the id of the last comment sent so the base bar can use it when it shows later
     * danmaku.
     */
    @Override
    public void onCommentSuccess(long id) {
        setLastCommentId(id);
    }

    /**
     * Replaces only the stored post. Nothing is reloaded or replayed, but later calls such as
     * openShiftDialog and the stream-info query use the new post.
     */
    @Override
    public void updatePost(Post post) {
        this.mPostInfo = post;
    }

    @Override
    public void setOnVedioMenuClickLs(VedioMenuSelectListener vedioMenuClickListener) {
        setmVedioMenuSelectListener(vedioMenuClickListener);

    }

    @Override
    public void playVideo(ThemeInfo info) {

    }

    public void standbyVideo(ThemeInfo info) {

    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {

    }

    /**
     * Passes the listener to the base bar's own setter for new danmaku.
     */
    @Override
    public void setNewdanmuListener(VideoPlayerBaseBar.getNewDanmuListener newdanmuListener) {
        setNewDanmuListener(newdanmuListener);

    }

}
