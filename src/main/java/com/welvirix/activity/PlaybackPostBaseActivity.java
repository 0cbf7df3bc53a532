/*
 * Runs the playback screen for a post. onCreate reads the post, the camera item and the Bluetooth
 * flag from the launching intent, inflates the layout and sets up the comment fragment and player
 * container. It then works out the camera channel state, which drives the broadcast banner and the
 * activity result. mCurVideoPlayer is protected and never assigned here, and every use of it
 * except sendComment checks for null first. Typed danmu go out through the net-disk controller;
 * pushed comments arrive through getNewdanmu, pass through a Handler and are shown in the message
 * queue view. Destroying the screen broadcasts the post, and a Bluetooth-launched session turns
 * the adapter off and reopens TabMainActivity.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentPostComment;
import com.welvirix.adapter.FlyPlayerAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.bar.VideoPlayerBaseBar;
import com.welvirix.define.Intents;
import com.welvirix.listener.VedioMenuSelectListener;
import com.welvirix.uihelper.DefaultListAsyncHelper;
import com.welvirix.uihelper.ListAsyncHelper;
import com.welvirix.uihelper.MessagQuenView;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.PullToFlyFrameLayout;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PostComment;

import java.io.Serializable;

/**
 * 回放的基类
 * 视频底下的评论，标题，本机控制等信息都在这个类里管理
 */
public abstract class PlaybackPostBaseActivity extends WelvirixOnlineBaseActivity implements
        VideoPlayerBaseBar.getNewDanmuListener {
    private static final String TAG = "PlaybackPostBaseActivity2";
    com.midenor.imageloader.ImageLoader imageLoader;
    private EditText mEdMsg;
    private Activity mContext;
    /**
     * Orientation last requested through manualSwitchOrientaion, one of the
     * ActivityInfo.SCREEN_ORIENTATION_* constants.
     */
    private int mManualScreenOri;
    /**
     * Player adapter, null until something outside this class sets it; the fragment callbacks and
     * rotation handling skip it while null.
     */
    protected FlyPlayerAdapter mCurVideoPlayer = null;
    /**
     * Post being played, read from the "postobject" extra; stays null when the extra is missing,
     * and is sent back in the "action_modify_post" broadcast from onDestroy.
     */
    protected Post mCurPost = null;
    /**
     * Camera from the "cloudcamobject" extra; null selects STATUS_NONE, otherwise its current
     * channel data selects BROADCASTING or IDLE.
     */
    protected CloudCamListItem mCurCam = null;
    private NetDiskController mNetdiskCtrl;
    private FragmentPostComment mFragmentPostComment;
    private ImageView iv_broasting_icon;
    private TextView tv_connect_channel;
    private RelativeLayout rl_title_container;
    private ViewGroup rl_player_container;
    private View mContentView;
    private ViewGroup rl_comment_container;
    private ViewGroup rl_broasting;
    private MessagQuenView msgweQueeView;
    private ViewGroup ll_bottom;
    private PullToFlyFrameLayout fl_main;
    private Button bt_danmu;
    private TextInputLayout mEdMsg_danmu;
    private TextView textView_test;
    /**
     * Read from the boolean "bt" extra, default false; when true, finishing or the title-bar back
     * turns Bluetooth off and routes to TabMainActivity.
     */
    private boolean isBTPost;
    private int activity_result;

    /**
     * 相机频道的状态
     */
    public final static int STATUS_NONE = 0;
    public final static int STATUS_BROADCASTING = 1;
    public final static int STATUS_IDLE = 2;
    /**
     * Holds one of the STATUS_* values and is written only by setCamStatus.
     */
    private int mCamStatus = STATUS_NONE;


    /**
     * Returns false when the device has no default adapter; otherwise returns what
     * BluetoothAdapter.disable reports, which says the shutdown was started, not that the radio is
     * already off.
     */
    public static boolean turnOffBluetooth() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.disable(); // turn off
        } else {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The comment fragment is constructed directly in initView, so this class forwards onPause
        // and onResume to it itself.
        mFragmentPostComment.onPause();
        // For Bluetooth-started posts, leaving the screen turns the adapter off and opens
        // TabMainActivity; other pauses (screen off, another screen opened over it) leave both.
        if (isBTPost && isFinishing()) {
            PlaybackPostBaseActivity.turnOffBluetooth();
            Intent intent = new Intent(getActivity(), TabMainActivity.class);
            startActivity(intent);
            // The slide-out animation applies to the TabMainActivity transition started just
            // above.
            overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected ListAsyncHelper getAsyncHelper() {
        // Each call builds a new helper bound to this activity with the AsyncHelper_tips2 text.
        return new DefaultListAsyncHelper(this, R.string.AsyncHelper_tips2);
    }

    protected void updatePostInfo(Post post) {
        // Only hands the post to the comment fragment; mCurPost is not replaced, so onDestroy
        // still broadcasts the object read at start.
        mFragmentPostComment.setCurPost(post);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Intent intent = getIntent();
        Serializable object = intent.getSerializableExtra("postobject"); // post
        Serializable object2 = intent.getSerializableExtra("cloudcamobject");
        // Both extras are optional and a missing one leaves its field null; a present one is cast
        // directly, so an extra of another type throws ClassCastException here.
        if (object2 != null) {
            mCurCam = (CloudCamListItem) object2;
        }
        if (object != null) {
            mCurPost = (Post) object;
        }
        isBTPost = intent.getBooleanExtra("bt", false);
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_playback_post2, null);
        mNetdiskCtrl = WelvirixApp.getInstance().getNetdiskController();
        imageLoader = WelvirixApp.getInstance().getImageLoader();
        setContentView(mContentView);
        // initView must run after both extras are read, because it sizes the player from the post
        // type and sets the first camera status.
        initView(mContentView);

        // Same mapping as at the end of initView: no camera gives NONE, a camera without current
        // channel data gives IDLE, and one with data gives BROADCASTING.
        if (mCurCam == null) {
            setCamStatus(STATUS_NONE); // 安静状态。即什么都没有做过的平常状态
        } else if (mCurCam.getCurrent_channel_data() == null) {
            setCamStatus(STATUS_IDLE); // 已经选择相机后的空闲状态
        } else {
            setCamStatus(STATUS_BROADCASTING); // 直播状态
        }
        // Window.setStatusBarColor exists from API 21, so older versions keep the theme's status
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.black_trans80));
        }

        // 监听发送的东西
        mFragmentPostComment.setLisenter(new FragmentPostComment.onAddCommentListener() {

            // 切换弹幕显示
            @Override
            public void onDanmuSwicher(boolean isShowDanmu) {
                // The fragment can report events before a player exists, so each callback drops
                // the event while mCurVideoPlayer is null.
                if (mCurVideoPlayer != null) {
                    mCurVideoPlayer.danmuSwitcher(isShowDanmu);
                }
            }

            // 添加一条弹幕
            @Override
            public void onAddComment(String text) {
                if (mCurVideoPlayer != null) { // mCurVideoPlayer 需要等ready才会用
                    mCurVideoPlayer.addDanmuComment(text);
                }
            }

            // 更新真实的id
            @Override
            public void onAddCommentSuccess(long realid) {
                if (mCurVideoPlayer != null) { // mCurVideoPlayer 需要等ready才会用
                    mCurVideoPlayer.onCommentSuccess(realid);
                }
            }

            @Override
            public void onAddFollow(Post curPost) {
                if (mCurVideoPlayer != null) {
                    mCurVideoPlayer.updatePost(curPost);
                }
            }

        });
    }


    /**
     * This class never calls it; it must run after initView, because it attaches the bar to
     * rl_title_container, which initView looks up.
     */
    public void initTitleBar() {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitle(R.string.tab_bar_camera, false);
        mTitleBar.setRightImageRes(R.drawable.p_menu);
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitleBarRunner(runner);
    }

    private TitleBar mTitleBar;

    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int flag) {
            // Flag 0 is back and 2 is messages. For Bluetooth posts, back turns the adapter off
            // and opens TabMainActivity without finishing this screen.
            switch (flag) {
                case 0: // 返回键
                    if (isBTPost) {
                        PlaybackPostBaseActivity.turnOffBluetooth();
                        Intent intent = new Intent(getActivity(), TabMainActivity.class);
                        startActivity(intent);
                    } else {
                        onBackPressed();
                    }
                    // This runs after both branches of the back flag, so the slide-out plays
                    // whether the screen finishes or TabMainActivity is opened over it.
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    break;
                case 2: // 消息
                    Intent messageIntent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(messageIntent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 当窗口获得焦点的时候设置沉浸模式
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag is applied again each time the window regains focus, not only on first display.
        if (hasFocus)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layout changes happen only once a player exists; without one, rotation leaves the
        // containers as they were.
        if (mCurVideoPlayer != null) {
            // Orientation is judged from the display size through getCurOrientation rather than
            // from newConfig.
            if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                bt_danmu.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                ViewGroup.LayoutParams p = rl_player_container.getLayoutParams();
                // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so in landscape the player fills the
                // screen while the title and comment areas leave the layout.
                p.height = -1;
                rl_player_container.setLayoutParams(p);
                rl_title_container.setVisibility(View.GONE);
                rl_comment_container.setVisibility(View.GONE);
            } else {
                // Portrait keeps a 16:9 player frame from the display width; for example 1080 px
                // wide gives 1080 * 9 / 16 = 607 px, because integer division drops the .5.
                int height = getWindowManager().getDefaultDisplay()
                        .getWidth() * 9 / 16;
                ViewGroup.LayoutParams p = rl_player_container.getLayoutParams();
                p.height = height;
                rl_player_container.setLayoutParams(p);
                rl_title_container.setVisibility(View.VISIBLE);
                rl_comment_container.setVisibility(View.VISIBLE);
                ll_bottom.setVisibility(View.GONE);
                msgweQueeView.setVisibility(View.GONE);
            }
            // The player is told only after its container has been resized.
            mCurVideoPlayer.onConfigureChange();
        }
    }

    /**
     * 获取屏幕的实际宽度，无论当前软件是否全屏
     *
     * @param context
     * @return
     */
    public static int getRealWidth(final Context context) {
        // Starts at 0, and 0 is returned below API 14 because neither branch runs.
        int w = 0;
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 17) {
            final DisplayMetrics dm = new DisplayMetrics();
            // getRealMetrics counts system decoration such as the navigation bar, which getMetrics
            // leaves out.
            display.getRealMetrics(dm);
            w = dm.widthPixels;
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                // On API 14 to 16 the hidden getRawWidth method is called by reflection; any
                // exception falls back to getMetrics.
                w = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            } catch (final Exception e) {
                final DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                w = dm.widthPixels;
            }
        }
        return w;
    }

    /**
     * 获取屏幕的实际高度
     *
     * @param context
     * @return
     */
    public static int getRealHeight(final Context context) {
        // Same API-level steps as getRealWidth, using heightPixels and getRawHeight, and also 0
        // below API 14.
        int h = 0;
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 17) {
            final DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            h = dm.heightPixels;
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                h = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (final Exception e) {
                final DisplayMetrics dm = new DisplayMetrics();
                display.getMetrics(dm);
                h = dm.heightPixels;
            }
        }
        return h;
    }

    @Override
    public void onResume() {
        super.onResume();
        mFragmentPostComment.onResume();
    }

    /**
     * 添加内容视图，view 始终 add 在播放容器的最底层
     *
     * @param view
     */
    protected void addMainContentView(View view) {
        // Index 0 puts the view first in child order, so children from the layout and any added
        // later draw over it.
        rl_player_container.addView(view, 0);
    }


    /**
     * 初始化界面
     *
     * @param rootView
     */
    private void initView(View rootView) {
        // Created here so its view can be added to rl_comment_container further down.
        mFragmentPostComment = new FragmentPostComment(this);
        fl_main = (PullToFlyFrameLayout) rootView.findViewById(R.id.fl_main);
        rl_player_container = (ViewGroup) rootView.findViewById(R.id.rl_player_container);
        rl_comment_container = (ViewGroup) rootView.findViewById(R.id.rl_comment_container);
        rl_title_container = (RelativeLayout) rootView.findViewById(R.id.rl_title_container);
        rl_broasting = (ViewGroup) rootView.findViewById(R.id.rl_broasting);
        tv_connect_channel = (TextView) rootView.findViewById(R.id.tv_connect_channel);
        iv_broasting_icon = (ImageView) rootView.findViewById(R.id.iv_broasting_icon);

        msgweQueeView = (MessagQuenView) rootView.findViewById(R.id.message_quenview);
        ll_bottom = (ViewGroup) rootView.findViewById(R.id.bottom);
        bt_danmu = (Button) rootView.findViewById(R.id.btn_sendmsg);
        bt_danmu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessages();
            }
        });
        mEdMsg_danmu = (TextInputLayout) rootView.findViewById(R.id.txtLayout);

        // Only posts whose attached object type is 2 or 100 get the 16:9 height here, e.g. 720 px
        // wide gives 405 px; other posts keep the layout's height.
        if (mCurPost != null && (mCurPost.getAttachedObjectType() == 2 || mCurPost.getAttachedObjectType() == 100)) {
            int height = getWindowManager().getDefaultDisplay()
                    .getWidth() * 9 / 16;
            ViewGroup.LayoutParams p = rl_player_container
                    .getLayoutParams();
            p.height = height;
            rl_player_container.setLayoutParams(p);
        }

        // The fragment's view fills the comment container.
        rl_comment_container.addView(mFragmentPostComment.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置动画
        if (mCurCam == null) {
            setCamStatus(STATUS_NONE); // 安静状态。即什么都没有做过的平常状态
        } else if (mCurCam.getCurrent_channel_data() != null) {
            setCamStatus(STATUS_BROADCASTING); // 直播状态
        } else {
            setCamStatus(STATUS_IDLE); // 已经选择相机后的空闲状态
        }
        // The fragment may receive null here when the intent carried no post.
        mFragmentPostComment.setCurPost(mCurPost);
        // Connect hangs on the text that the IDLE state shows, and disconnect on the icon that
        // BROADCASTING shows.
        tv_connect_channel.setOnClickListener(clickConnectChannelLs);
        iv_broasting_icon.setOnClickListener(clickDisconnectChannelLs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 返回
        Intent intent = new Intent();
        // Sent on every destroy and carries mCurPost as changed on this screen, for example with
        // the comment count raised by refreshCommend; the extra may be null.
        intent.setAction("action_modify_post");
        intent.putExtra("postobject", mCurPost);

        sendBroadcast(intent);
    }

    /**
     * Stores the state and updates the broadcast views. BROADCASTING sets result code
     * RESULT_BROADCASTING; IDLE sets result code RESULT_IDLE with the camera attached, so the
     * caller gets the last state set before finishing. Any other value only stores the status.
     */
    protected void setCamStatus(int status) {
        mCamStatus = status;
        switch (mCamStatus) {
            case STATUS_NONE:
                // NONE clears the icon animation and hides the whole banner, and it leaves the
                // activity result as it was.
                iv_broasting_icon.clearAnimation();
                rl_broasting.setVisibility(View.GONE);
                break;
            case STATUS_BROADCASTING: // 直播状态
                setResult(Intents.RESULT_BROADCASTING);
                rl_broasting.setVisibility(View.VISIBLE);
                iv_broasting_icon.setVisibility(View.VISIBLE);
                tv_connect_channel.setVisibility(View.GONE);
                AnimationSet as = (AnimationSet) AnimationUtils.loadAnimation(this,
                        R.anim.an_broadcasting);
                iv_broasting_icon.clearAnimation();
                iv_broasting_icon.startAnimation(as);
                break;
            case STATUS_IDLE:// 显示进行启动功能。
                Intent intent = new Intent();
                intent.putExtra("cloudcamobject", mCurCam);
                setResult(Intents.RESULT_IDLE, intent);
                iv_broasting_icon.clearAnimation();
                rl_broasting.setVisibility(View.VISIBLE);
                iv_broasting_icon.setVisibility(View.GONE);
                tv_connect_channel.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 手动横竖屏切换
     */
    private void manualSwitchOrientaion(int n) {
        mManualScreenOri = n;
        try {
            // Exceptions from setRequestedOrientation are caught and dropped, so a refused request
            // leaves the orientation as it was.
            mContext.setRequestedOrientation(mManualScreenOri);
        } catch (Exception e) {
        }
    }


    /**
     * 当前方向信息
     * <p/>
     * 注意， ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE 是横屏 <br>
     * ActivityInfo.SCREEN_ORIENTATION_PORTRAIT 是竖屏。 <br>
     *
     * @return
     */
    private int getCurOrientation() {
        // 屏幕放向
        Display display = mContext.getWindow().getWindowManager().getDefaultDisplay();
        // Equal height and width counts as portrait; a 1920x1080 display gives 1080 < 1920, so it
        // counts as landscape.
        return (display.getHeight() < display.getWidth()) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * 添加一条弹幕到播放器
     *
     * @param msg
     */
    public void sendComment(String msg) {
        // mCurVideoPlayer is used without a null check, so call this only once the player is set.
        mCurVideoPlayer.addDanmuComment(msg);
    }


    /**
     * 连接相机频道
     */
    private View.OnClickListener clickConnectChannelLs = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button stays disabled until the cloud call answers, so one tap sends one
            // request. A result of SUCCESS means success.
            v.setEnabled(false);
            // Reads mCurCam and mCurPost directly; only the IDLE case of setCamStatus makes this
            // text visible, and onCreate reaches IDLE only with a camera. The third argument is
            // passed as 1.
            mCloud.connectChannel(mCurCam.getCamera_id(), mCurPost.getAttachedObjectReferenceId(),
                    1, new CloudController.OnCommonResListener() {
                        @Override
                        public void onCommonRes(int errorCode) {
                            // Re-enabled on every reply, whether it succeeded or failed.
                            v.setEnabled(true);
                            if (errorCode == ErrorCode.SUCCESS) {
                                // Success switches the banner to the animated icon and sets
                                // RESULT_BROADCASTING as the activity result.
                                setCamStatus(STATUS_BROADCASTING);
                            } else {
                                AlertDialogHelper.showCloudError(getActivity(), errorCode); // 连接频道失败
                            }
                        }
                    });
        }
    };
    /**
     * 断开相机频道
     */
    private View.OnClickListener clickDisconnectChannelLs = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Same rule as connecting: disabled until the reply, and SUCCESS is success. Success moves
            // the state back to IDLE.
            v.setEnabled(false);
            mCloud.disconnectChannel(mCurCam.getCamera_id(), new CloudController.OnCommonResListener() {
                @Override
                public void onCommonRes(int errorCode) {
                    v.setEnabled(true);
                    if (errorCode == ErrorCode.SUCCESS) {
                        // Going back to IDLE also replaces the activity result with RESULT_IDLE
                        // plus the camera.
                        setCamStatus(STATUS_IDLE);
                    } else {
                        AlertDialogHelper.showCloudError(getActivity(), errorCode); // 断开频道失败
                    }
                }
            });
        }
    };

    /**
     * 监听物理键盘
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // In landscape the first back only requests portrait and consumes the event; a
                // back in portrait leaves the screen.
                if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // Requesting PORTRAIT locks the orientation, so the screen stops following the
                    // sensor after this.
                    manualSwitchOrientaion(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 竖屏
                } else {
                    // 返回
                    onBackPressed();
                }
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    VedioMenuSelectListener onVedioMenuSelect = new VedioMenuSelectListener() {


        @Override
        public void onDeleteClick() {
            // PostEdition performs the deletion and reports its start and end through the listener
            // below.
            new PostEdition().removeMyPost(getActivity(), mCurPost, new PostEdition.OnEditionDoneListener() {
                @Override
                public void onEditionBegin() {
                    showLoadingDialog(R.string.deleting_camera);
                }

                @Override
                public void onEditionDone(int errCode) {
                    hideLoadingDialog();
                    // Only errCode SUCCESS announces the deletion by post id and closes the screen.
                    // Other codes just hide the dialog.
                    if (errCode == ErrorCode.SUCCESS) {
                        Intent intent = new Intent();
                        intent.setAction("action_delete_post");
                        // Listeners receive only the post id, under EXTRA_POST_ID.
                        intent.putExtra("EXTRA_POST_ID", mCurPost.getId());
                        sendBroadcast(intent);
                        finish();
                    }
                }
            });
        }

        @Override
        public void onReportClick() {

        }

        @Override
        public void onUnfollowClick() {
            // The unfollow goes through the fragment with a null argument; the broadcast after it
            // tells listeners the post's writer is no longer followed and does not wait on any
            // result from that call.
            mFragmentPostComment.unfollow(null);
            Intent intent = new Intent();
            intent.setAction("action_modify_post");
            intent.putExtra("userId", mCurPost.getWriterId());
            intent.putExtra("EXTRA_IS_FOLLOW", false);
            sendBroadcast(intent);
        }
    };

    /**
     * 监听点击事件,让消息栏消失
     */
    private void sendMessages() {
        // Navigation is hidden again when the send button is pressed, before the text is read.
        mEdMsg_danmu.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // The text is passed on as typed, so an empty field is still sent to refreshCommend.
        String commend = mEdMsg_danmu.getEditText().getText().toString();
        refreshCommend(commend);
    }

    /**
     * 弹幕消息
     *
     * @param str
     */
    public void refreshCommend(String str) {
        // The text goes with an empty second argument and the played time cast to int; that time
        // comes from VideoPlayerBar statically, not from mCurVideoPlayer.
        mNetdiskCtrl.createPostComment(mCurPost.getId(), "", str,
                (int) VideoPlayerBar.getPlayedTime(), new NetDiskController.OnCommentListener() {
                    @Override
                    public void onCommentSuccess(int errorCode, long lastInsertId) {
                        if (errorCode == ErrorCode.SUCCESS) {
                            // The count is raised only on success, and only then is the input
                            // cleared, so a failed send keeps the text for another try.
                            mCurPost.setCommentCount(mCurPost.getCommentCount() + 1);
                            mFragmentPostComment.refreshCommendListener();
                            mEdMsg_danmu.getEditText().setText("");
                        } else {
                            AlertDialogHelper.showCloudError(mContext, errorCode);
                        }
                    }
                });
    }

    /**
     * 实时发送的弹幕
     *
     * @param comment
     */
    private void sendDanmu(PostComment comment) {
        // obtainMessage takes a Message from the pool; what 1 with arg1 4 selects the
        // published-comment branch of msgReceivHandle.
        Message msgReceivMsgHandleMsg = msgReceivHandle.obtainMessage();
        msgReceivMsgHandleMsg.what = 1;
        msgReceivMsgHandleMsg.arg1 = 4;
        msgReceivMsgHandleMsg.obj = comment;
        // sendMessage queues the message, so its view is built later on the thread that created
        // the Handler; the comment list refresh below runs before that.
        msgReceivHandle.sendMessage(msgReceivMsgHandleMsg);
        mFragmentPostComment.refreshCommendListener();
    }

    private final Handler msgReceivHandle = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled. Arg1 3 builds a host message from the post's writer and the
            // text in obj, arg1 4 builds one from the PostComment in obj, and any other arg1
            // leaves view null.
            if (msg.what == 1) {
                View view = null;
                String numStr;
                if (msg.arg1 == 1) {

                } else if (msg.arg1 == 2) {
                    numStr = (String) msg.obj;

                } else if (msg.arg1 == 3) {
                    // 主持人的信息
                    view = getLayoutInflater().inflate(R.layout.live_im_rceive_msg_view, null);
                    ImageView head = (ImageView) view.findViewById(R.id.danmu_iv);
                    imageLoader.bind(null, head, mCurPost.getWriterAvatarPicUrl(), R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);

                    ((TextView) view.findViewById(R.id.live_user_name)).setText(mCurPost.getWriterName());
                    ((TextView) view.findViewById(R.id.live_user_msg_txt)).setText((String) msg.obj);
                    view.findViewById(R.id.live_message_container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(getActivity(), "点击头像", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (msg.arg1 == 4) {
                    // 发布
                    view = getLayoutInflater().inflate(R.layout.live_im_rceive_msg_view, null);
                    // Final so the click listener below can open the posts of this comment's
                    // writer.
                    final PostComment bean = (PostComment) msg.obj;
                    ImageView head = (ImageView) view.findViewById(R.id.danmu_iv);
                    imageLoader.bind(null, head, bean.getWriterAvatarPicUrl(), R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);

                    ((TextView) view.findViewById(R.id.live_user_name)).setText(bean.getWriterName());
                    ((TextView) view.findViewById(R.id.live_user_msg_txt)).setText(bean.getContent());
                    view.findViewById(R.id.live_message_container).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityUtil.startUserPostsActivity(mContext, bean.getWriterName(), bean.getWriterId());
                        }
                    });

                }
                // Only a view that was built reaches the queue view.
                if (view != null) {
                    msgweQueeView.addNewView(view);
                }
            }
        }
    };

    /**
     * 实时推送的消息
     *
     * @param newDanmu
     */
    protected void getNewdanmu(PostComment newDanmu) {
        // Pushed comments take the sendDanmu path: queued to the handler as arg1 4, after which
        // the comment list is refreshed.
        sendDanmu(newDanmu);
    }


}
