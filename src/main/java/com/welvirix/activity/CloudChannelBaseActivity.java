/*
 * Shows one cloud camera's live stream at the top of the screen and lets the user link the camera
 * to a channel post, then shows that post's comments below the player. onCreate reads the camera
 * from the intent, builds the views in initView, then asks mCloud to publish the camera; playback
 * through loadStream starts only after that callback returns. The fields mCurCam and mCurPost
 * carry the chosen camera and post between the click handlers, the player and the comment
 * fragment. setCamStatus maps the none, idle and broadcasting states to visibility changes and to
 * the result handed back to the starting activity.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.Fragment.FragmentPostComment;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.SelectFriendBaseAdapter;
import com.welvirix.bar.ChannelPlayerBar;
import com.welvirix.bar.GroupListHisChannelBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.uihelper.DefaultListAsyncHelper;
import com.welvirix.uihelper.ListAsyncHelper;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CommonAnimation;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.zenlaren.models.GroupViewItem;

import java.io.Serializable;
import java.util.List;

public abstract class CloudChannelBaseActivity extends WelvirixOnlineBaseActivity {

    /**
     * Camera states passed to setCamStatus. IDLE is chosen when the camera has no current channel
     * data, and BROADCASTING once it is linked to a channel.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_BROADCASTING = 1;
    public static final int STATUS_IDLE = 2;

    /**
     * Visibility choices for a new channel, held in mSelected. TYPE_SECRET sends isPublic 0 and
     * the other two send 1. TYPE_PART also shares the new post with the selected friends.
     */
    public final static int TYPE_PUBLIC = 1;
    public final static int TYPE_SECRET = 2;
    public final static int TYPE_PART = 3;

    private final static String TAG = "NewChannelBaseActivity";

    /**
     * Static, so one value is shared by every instance and outlives this activity. onCreate resets
     * it to TYPE_SECRET each time the screen is built.
     */
    public static int mSelected = TYPE_PUBLIC;

    /**
     * List of earlier channel posts. It is set to null once a post is adopted, which stops
     * onResume from reloading it.
     */
    private GroupListHisChannelBar mGroupListHisChannelBar;

    private ViewGroup ll_options;
    private ImageView iv_lock;

    private ViewGroup rl_comment_container;
    private ViewGroup rl_createchl_container;
    private ViewGroup rl_input_title_container;
    private ViewGroup rl_oldchl_list_container;
    private ViewGroup rl_player_container;
    private ViewGroup rl_broasting;


    private ViewGroup rl_top;

    private TextView tv_cat;

    private TextView tv_create_channel, tv_connect_channel;
    private ImageView iv_broasting_icon;
    private TextView tv_title_cancel, tv_title_create;


    private TextView tv_sliding_up;
    private TextView tv_sliding_down;
    private PullToFlyRelativeLayout fl_main;
    /**
     * Player view, stopped in onPause and restarted through loadStream in onResume.
     */
    protected ChannelPlayerBar mCurVideoPlayer = null;


    /**
     * Post the camera is or will be connected to. While it is null, the connect button offers to
     * create a default channel first.
     */
    protected Post mCurPost = null;
    protected CloudCamListItem mCurCam = null;

    /**
     * Last value given to setCamStatus.
     */
    private int mCamStatus = STATUS_NONE;
    /**
     * Category code sent to createChannel. 700 is the code of the last entry in the category
     * dialog and is used until the user picks another.
     */
    private int mCategory = 700;
    /**
     * Checked index for the category dialog. -1 means no entry is checked.
     */
    private int mCurCatSelect = -1;
    private int mManualScreenOri;


    /**
     * Disables the tapped view until the server replies, so a second tap cannot send a second
     * request. A result of SUCCESS means success; any other code is shown as a cloud error.
     */
    private View.OnClickListener clickDisconnectChannelLs = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            v.setEnabled(false);
            mCloud.disconnectChannel(mCurCam
                    .getCamera_id(), new CloudController.OnCommonResListener() {
                @Override
                public void onCommonRes(int result) {
                    // The view is re-enabled before the result is checked, so the icon can be
                    // tapped again after success or failure.
                    v.setEnabled(true);
                    if (result == ErrorCode.SUCCESS) {
                        // Moving to STATUS_IDLE also sets result code 11, with the camera
                        // attached, for the caller.
                        setCamStatus(STATUS_IDLE);
                    } else {
                        AlertDialogHelper.showCloudError(getActivity(), result);
                    }
                }
            });
        }
    };

    /**
     * With no current post, it asks for confirmation and then chains three calls, each started
     * only if the previous one succeeded: createChannel, refreshMyPostList for the new post, and
     * connectChannel with the new channel id. A failure at any step re-enables the button and
     * shows the cloud error. With a post already chosen, it connects directly.
     */
    private View.OnClickListener clickConnectChannelLs = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (mCurPost == null) {
                AlertDialogHelper.showConfirmDialog(getActivity(),
                        R.string.use_default_channel_hint,
                        R.string.use_default_channel_hint,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The button is disabled only after the user confirms, so
                                // cancelling the dialog leaves it usable.
                                v.setEnabled(false);
                                // For a camera named "Garage" the title is "Garage", a space and
                                // the localized live string. The short and long titles are
                                // identical, the category is mCategory and isPublic is 0.
                                String camShortTitle = mCurCam.getCamera_name()
                                        + " "
                                        + getString(R.string.live);
                                String camLongTitle = camShortTitle;
                                mCloud.createChannel(camShortTitle, camLongTitle, mCategory, 0, "", new CloudController.OnCreateChannelListener() {
                                    @Override
                                    public void onCreateChannel(int retCode,
                                                                final int channel_id, final int postid) {
                                        if (retCode == ErrorCode.SUCCESS) {
                                            mNetdisk.refreshMyPostList(postid,
                                                    new NetDiskController.OnFetchPostListListener() {

                                                        @Override
                                                        public void onFetchPostList(
                                                                int retCode,
                                                                final List<Post> list,
                                                                int total) {
                                                            // Success needs both a return code of SUCCESS and at least
                                                            // one post. Otherwise the channel exists but is not
                                                            // connected, and only an error is shown.
                                                            if (retCode == ErrorCode.SUCCESS
                                                                    && list != null
                                                                    && list.size() > 0) {
                                                                mCloud.connectChannel(mCurCam
                                                                                .getCamera_id(),
                                                                        channel_id + "",
                                                                        1, new CloudController.OnCommonResListener() {
                                                                    @Override
                                                                    public void onCommonRes(int retCode) {
                                                                        v.setEnabled(true);
                                                                        if (retCode == ErrorCode.SUCCESS) {
                                                                            // The first post of the refreshed list is taken as
                                                                            // the new channel's post.
                                                                            mCurPost = list.get(0);
                                                                            mFragmentPostComment.setCurPost(mCurPost);

                                                                            // Switches from the create panel to the comment
                                                                            // panel and empties the create and history
                                                                            // containers. Nulling the history bar keeps onResume
                                                                            // from reloading a list that is no longer shown.
                                                                            CommonAnimation.popPushBottomView(rl_comment_container, true);
                                                                            rl_createchl_container.setVisibility(View.GONE);
                                                                            setCamStatus(STATUS_BROADCASTING);
                                                                            rl_input_title_container.removeAllViews();
                                                                            rl_createchl_container.removeAllViews();
                                                                            mGroupListHisChannelBar = null;
                                                                            rl_input_title_container.setVisibility(View.GONE);
                                                                        } else {
                                                                            AlertDialogHelper.showCloudError(getActivity(), retCode);
                                                                        }

                                                                    }
                                                                });

                                                            } else {
                                                                v.setEnabled(true);
                                                                AlertDialogHelper
                                                                        .showCloudError(
                                                                                getActivity(),
                                                                                retCode);
                                                            }
                                                        }
                                                    });
                                        } else {
                                            v.setEnabled(true);
                                            AlertDialogHelper.showCloudError(
                                                    getActivity(), retCode);
                                        }
                                    }
                                });
                            }
                        }
                );
            } else {
                v.setEnabled(false);
                // An existing post is reused: its attached object reference id is passed as the
                // channel id.
                mCloud.connectChannel(mCurCam.getCamera_id(), mCurPost.getAttachedObjectReferenceId(), 1, new CloudController.OnCommonResListener() {
                    @Override
                    public void onCommonRes(int retCode) {
                        v.setEnabled(true);
                        if (retCode == ErrorCode.SUCCESS) {
                            setCamStatus(STATUS_BROADCASTING);
                        } else {
                            AlertDialogHelper.showCloudError(getActivity(), retCode);
                        }
                    }
                });
            }
        }
    };

    private EditText dt_create_channel;
    private View mContentView;
    /**
     * True while the title input is open. The back key then closes the input instead of finishing
     * the activity.
     */
    private boolean isInputChannel = false;
    private Activity mContext;
    private int activity_result;
    /**
     * Becomes true only in the camPublish callback. loadStream does nothing until then.
     */
    private boolean havePublishCam = false;
    /**
     * Created in initView, so onPause and onResume rely on initView having run in onCreate.
     */
    private FragmentPostComment mFragmentPostComment;

    /**
     * Playback stops whenever the activity leaves the foreground. onResume starts it again through
     * loadStream.
     */
    @Override
    public void onPause() {
        super.onPause();
        mFragmentPostComment.onPause();
        if (mCurVideoPlayer != null) {
            mCurVideoPlayer.stopPlayback();
        }
    }

    /**
     * Each call builds a new helper that shows the R.string.AsyncHelper_tips2 text.
     */
    protected ListAsyncHelper getAsyncHelper() {
        return new DefaultListAsyncHelper(this, R.string.AsyncHelper_tips2);
    }

    /**
     * The parameter shadows the field. Only the given post is forwarded to the comment fragment,
     * and the field mCurPost is left unchanged.
     */
    protected void updatePostInfo(Post mCurPost) {
        mFragmentPostComment.setCurPost(mCurPost);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Resets the static visibility choice on each creation, so a value left by an earlier
        // instance does not carry over.
        mSelected = TYPE_SECRET;
        // The camera arrives as a Serializable extra under "cloudcamobject". Without it, mCurCam
        // stays null and the status becomes NONE.
        Serializable serializableExtra = getIntent().getSerializableExtra("cloudcamobject");
        if (serializableExtra != null) {
            mCurCam = (CloudCamListItem) serializableExtra;
        }

        mContentView = LayoutInflater.from(this).inflate(
                R.layout.activity_newchannel, null);
        setContentView(mContentView);
        // initView must run before setCamStatus, because it resolves the views that setCamStatus
        // changes.
        initView(mContentView);


        // Repeats the status choice that initView has already made, using the same rule.
        if (mCurCam == null) {
            setCamStatus(STATUS_NONE);
        } else {
            if (mCurCam.getCurrent_channel_data() == null) {
                setCamStatus(STATUS_IDLE);
            } else {
                setCamStatus(STATUS_BROADCASTING);
            }

            // retCode is not checked. The flag is set and loadStream is called whatever the
            // publish result.
            mCloud.camPublish(mCurCam.getCamera_id(), new CloudController.OnCamPublishListener() {
                @Override
                public void onCamPublish(int retCode) {
                    havePublishCam = true;
                    loadStream();
                }
            });

        }

        // The history list fills rl_oldchl_list_container and is rebuilt on each onCreate.
        mGroupListHisChannelBar = new GroupListHisChannelBar(getActivity());


        mGroupListHisChannelBar.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                Log.d(TAG, "firstVisibleItem:" + firstVisibleItem);

            }
        });
        rl_oldchl_list_container.addView(mGroupListHisChannelBar.getContentView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The tapped entry, group.files at index, is cast to Post and becomes mCurPost. The screen
        // then switches to the comment view, but the camera is not connected; that still needs the
        // connect button.
        mGroupListHisChannelBar.setOnItemClickListener(new GroupListBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GroupViewItem group, int index) {
                Post post = (Post) group.files.get(index);
                mCurPost = post;
                if (mCurPost != null) {
                    mFragmentPostComment.setCurPost(mCurPost);
                    rl_top.setVisibility(View.VISIBLE);
                    rl_input_title_container.setVisibility(View.GONE);
                    CommonAnimation.popPushBottomView(rl_comment_container, true);
                    rl_createchl_container.setVisibility(View.GONE);
                    rl_input_title_container.removeAllViews();
                    rl_createchl_container.removeAllViews();
                    mGroupListHisChannelBar = null;
                }
            }
        });

        // The player view becomes the first child of the player container. Its back control
        // finishes the activity.
        mCurVideoPlayer = new ChannelPlayerBar(this);
        if (mCurVideoPlayer != null) {
            addMainContentView(mCurVideoPlayer.getView());

            mCurVideoPlayer.setOnClickBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        // Shows the loading hint until loadStream starts playback.
        mCurVideoPlayer.setLoadingHint();
    }

    /**
     * In landscape (getCurOrientation returns 0) the player takes the full container height and
     * the comments are hidden. In portrait it returns to a 16:9 height and the comments show
     * again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        if (mCurVideoPlayer != null) {
            if (getCurOrientation() == 0) {
                ViewGroup.LayoutParams player = rl_player_container.getLayoutParams();
                player.height = ViewGroup.LayoutParams.MATCH_PARENT;
                rl_player_container.setLayoutParams(player);
                rl_comment_container.setVisibility(View.GONE);
            } else {
                int screenWith = getWindowManager().getDefaultDisplay().getWidth();
                // Integer arithmetic: a width of 1080 gives 9720 / 16 = 607 pixels of player
                // height.
                int playerHeight = screenWith * 9 / 16;
                ViewGroup.LayoutParams player = rl_player_container.getLayoutParams();
                player.height = playerHeight;
                rl_player_container.setLayoutParams(player);
                rl_comment_container.setVisibility(View.VISIBLE);
            }
            mCurVideoPlayer.onConfigureChange();
        }

    }

    /**
     * Starts playback only after the publish callback and only when a player exists. If
     * NetworkUtil.checkMobileNetworkConnection reports true, the standby calls are used; otherwise
     * the play calls are used.
     */
    private void loadStream() {
        if (mCurVideoPlayer != null && havePublishCam) {
            if (mCurCam != null && mCurVideoPlayer instanceof ChannelPlayerBar) {
                ChannelPlayerBar channelPlayerBar = mCurVideoPlayer;
                if (NetworkUtil.checkMobileNetworkConnection(this)) {
                    channelPlayerBar.standbyCam(mCurCam, mCurPost);
                } else {
                    channelPlayerBar.playCam(mCurCam, mCurPost);
                }
            } else {
                // With no camera, the current post is passed to the player's video methods
                // instead.
                if (NetworkUtil.checkMobileNetworkConnection(this)) {
                    mCurVideoPlayer.standbyVideo(mCurPost);
                } else {
                    mCurVideoPlayer.playVideo(mCurPost);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mFragmentPostComment.onResume();
        // The history list is reloaded only while it is still shown, that is, before a post has
        // been adopted.
        if (mGroupListHisChannelBar != null) {
            mGroupListHisChannelBar.initData();
        }
        // The lock icon follows mSelected. For TYPE_PART it keeps whatever image it already has.
        if (iv_lock != null && mSelected != TYPE_PART) {
            if (mSelected == TYPE_PUBLIC) {
                iv_lock.setImageResource(R.drawable.p_icon_unlock);
            } else if (mSelected == TYPE_SECRET) {
                iv_lock.setImageResource(R.drawable.p_icon_lock);
            }
        }
        super.onResume();
        // Restarts the stream that onPause stopped. It is a no-op until camPublish has answered.
        loadStream();
    }

    protected void addMainContentView(View view) {
        // Index 0 places the view first among the container's children, so later children draw
        // over it.
        rl_player_container.addView(view, 0);
    }

    /**
     * Resolves every view, sizes the player and create panels from the screen size, installs the
     * comment fragment, sets the initial camera status and attaches all click handlers.
     */
    private void initView(View mContentView2) {
        mFragmentPostComment = new FragmentPostComment(this);
        fl_main = (PullToFlyRelativeLayout) mContentView2.findViewById(R.id.fl_main);
        rl_player_container = (ViewGroup) mContentView2.findViewById(R.id.rl_player_container);
        rl_comment_container = (ViewGroup) mContentView2.findViewById(R.id.rl_comment_container);
        rl_broasting = (ViewGroup) mContentView2.findViewById(R.id.rl_broasting);
        tv_connect_channel = (TextView) mContentView2.findViewById(R.id.tv_connect_channel);
        iv_broasting_icon = (ImageView) mContentView2.findViewById(R.id.iv_broasting_icon);
        dt_create_channel = (EditText) mContentView2.findViewById(R.id.dt_create_channel);
        tv_create_channel = (TextView) mContentView2.findViewById(R.id.tv_create_channel);
        rl_top = (ViewGroup) mContentView2.findViewById(R.id.rl_top);
        rl_createchl_container = (ViewGroup) mContentView2.findViewById(R.id.rl_createchl_container);
        rl_input_title_container = (ViewGroup) mContentView2.findViewById(R.id.rl_input_title_container);
        tv_title_cancel = (TextView) mContentView2.findViewById(R.id.tv_title_cancel);
        tv_title_create = (TextView) mContentView2.findViewById(R.id.tv_title_create);
        rl_oldchl_list_container = (ViewGroup) mContentView2.findViewById(R.id.rl_oldchl_list_container);
        ll_options = (ViewGroup) mContentView2.findViewById(R.id.ll_options);
        tv_cat = (TextView) mContentView2.findViewById(R.id.tv_cat);
        iv_lock = (ImageView) mContentView2.findViewById(R.id.iv_lock);
        // The options stay hidden until toggleInputText(true) shows them.
        ll_options.setVisibility(View.GONE);
        iv_lock.setSelected(true);
        tv_sliding_up = (TextView) mContentView2.findViewById(R.id.tv_sliding_up);
        tv_sliding_down = (TextView) mContentView2.findViewById(R.id.tv_sliding_down);
        // INVISIBLE rather than GONE keeps the header laid out, so its height is available when
        // toggleInputText(true) uses it as the create panel's top margin.
        rl_input_title_container.setVisibility(View.INVISIBLE);
        // Each bringToFront call raises a view above the ones before it, so rl_top ends on top,
        // then the input header, then the create panel.
        rl_createchl_container.bringToFront();
        rl_input_title_container.bringToFront();
        rl_top.bringToFront();
        tv_sliding_up.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        tv_sliding_down.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        int screenWith = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Using a 1080x1920 display: the player height is 607, and the create panel height is 1920
        // - 480 - 607 - 20 = 813. The panel sits directly below the player.
        int playerHeight = screenWith * 9 / 16;
        ViewGroup.LayoutParams player = rl_player_container.getLayoutParams();
        player.height = playerHeight;
        rl_player_container.setLayoutParams(player);
        RelativeLayout.LayoutParams createLayoutParam = (RelativeLayout.LayoutParams) rl_createchl_container.getLayoutParams();
        createLayoutParam.topMargin = playerHeight;
        int maxOptionsHeight = screenHeight - screenHeight * 4 / 16 - playerHeight - 20;
        createLayoutParam.height = maxOptionsHeight;
        rl_createchl_container.setLayoutParams(createLayoutParam);
        // A pull in direction 1 finishes the activity with a slide-out-right animation and
        // consumes the event. Every other direction returns false.
        fl_main.setOnPullToFlyListener(new PullToFlyListener() {

            @Override
            public boolean onPullToFlylistener(int direction) {
                if (direction == 1) {
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The comment fragment fills its container, which stays hidden until a post becomes
        // active.
        rl_comment_container.addView(mFragmentPostComment.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_comment_container.setVisibility(View.GONE);

        // Same status rule as in onCreate: no camera gives NONE, channel data gives BROADCASTING,
        // otherwise IDLE.
        if (mCurCam == null) {
            setCamStatus(STATUS_NONE);
        } else if (mCurCam.getCurrent_channel_data() != null) {
            setCamStatus(STATUS_BROADCASTING);
        } else {
            setCamStatus(STATUS_IDLE);
        }
        if (mCurPost != null) {
            mFragmentPostComment.setCurPost(mCurPost);
        }


        tv_connect_channel.setOnClickListener(clickConnectChannelLs);
        iv_broasting_icon.setOnClickListener(clickDisconnectChannelLs);
        tv_create_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleInputText(true);
            }
        });
        tv_title_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleInputText(false);
            }
        });

        // Opens a single-choice dialog of seven category labels. A label's position picks its code
        // from choicesInt; for example, index 2 (R.string.pets) sets mCategory to 300 and shows
        // that label in tv_cat.
        tv_cat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.category));
                final String[] choicesStr = new String[]{getString(R.string.drone),
                        getString(R.string.journey), getString(R.string.pets),
                        getString(R.string.emotions), getString(R.string.fasion),
                        getString(R.string.sports), getString(R.string.others)};
                // -1 on first use, so no entry is pre-checked; afterwards the last choice is
                // checked.
                int checkedItem = mCurCatSelect;
                final int[] choicesInt = new int[]{100, 200, 300, 400, 500, 600, 700};
                builder.setSingleChoiceItems(choicesStr, checkedItem, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCurCatSelect = which;
                        mCategory = choicesInt[mCurCatSelect];
                        tv_cat.setText(choicesStr[mCurCatSelect]);
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
        iv_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // An empty title, as judged by StringUtil.isNon, only shows a hint. Otherwise a loading
        // dialog opens and createChannel runs. On success, TYPE_PART goes through sharePost and
        // the other types go straight to refresh. Every end of the chain dismisses the dialog.
        tv_title_create.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StringUtil.isNon(dt_create_channel.getText().toString())) {
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.descript_cant_empty);
                    return;
                }
                final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(getActivity(), R.string.loading);
                dlg.show();
                String camShortTitle = dt_create_channel.getText().toString();
                String camLongTitle = camShortTitle;
                // TYPE_SECRET maps to 0; TYPE_PUBLIC and TYPE_PART both map to 1.
                int isPublic = 0;
                if (mSelected == TYPE_SECRET) {
                    isPublic = 0;
                } else {
                    isPublic = 1;
                }
                mCloud.createChannel(camShortTitle, camLongTitle, mCategory, isPublic, "", new CloudController.OnCreateChannelListener() {
                    @Override
                    public void onCreateChannel(int retCode, int channel_id, final int postId) {
                        if (retCode == ErrorCode.SUCCESS) {
                            if (mSelected == TYPE_PART) {
                                sharePost(postId, dlg);
                            } else {
                                refresh(postId, dlg);
                            }
                        } else {
                            dlg.dismiss();
                            AlertDialogHelper.showCloudError(getActivity(), retCode);
                        }
                    }
                });
            }

        });
    }

    /**
     * Copies the ids of SelectFriendBaseAdapter.mSelectFriend, in list order, into an int array
     * and shares the post with them, then calls refresh on success. If that static list is null,
     * the dialog closes silently and the created post is not loaded. An empty list still sends a
     * zero-length array.
     */
    private void sharePost(final long postId, final WelvirixLoadingDialog dlg) {
        if (SelectFriendBaseAdapter.mSelectFriend == null) {
            dlg.dismiss();
            return;
        }
        int[] sharedUserIDs = new int[SelectFriendBaseAdapter.mSelectFriend.size()];
        for (int i = 0; i < SelectFriendBaseAdapter.mSelectFriend.size(); i++) {
            sharedUserIDs[i] = SelectFriendBaseAdapter.mSelectFriend.get(i).getId();
        }
        mNetdisk.sharePost(postId, sharedUserIDs, new CloudController.OnSharePostListener() {

            @Override
            public void onSharePost(int retCode) {
                if (retCode == ErrorCode.SUCCESS) {
                    refresh(postId, dlg);
                } else {
                    dlg.dismiss();
                    AlertDialogHelper.showCloudError(getActivity(), retCode);
                }
            }
        });
    }

    /**
     * The loading dialog is dismissed first on every path. On success, the first post of the list
     * becomes mCurPost and the screen switches to the comment view. The camera's channel
     * connection is not changed here.
     */
    private void refresh(long postId, final WelvirixLoadingDialog dlg) {
        mNetdisk.refreshMyPostList(postId, new NetDiskController.OnFetchPostListListener() {

            @Override
            public void onFetchPostList(int retCode, List<Post> list,
                                        int total) {
                dlg.dismiss();
                if (retCode == ErrorCode.SUCCESS && list != null && list.size() > 0) {
                    mCurPost = list.get(0);
                    rl_top.setVisibility(View.VISIBLE);
                    rl_input_title_container.setVisibility(View.GONE);
                    CommonAnimation.popPushBottomView(rl_comment_container, true);
                    rl_createchl_container.setVisibility(View.GONE);
                    mFragmentPostComment.setCurPost(mCurPost);
                    rl_input_title_container.removeAllViews();
                    rl_createchl_container.removeAllViews();
                    mGroupListHisChannelBar = null;
                } else {
                    AlertDialogHelper.showCloudError(getActivity(), retCode);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * NONE hides the broadcast row. BROADCASTING sets result 10, shows the animated icon and hides
     * the connect button. IDLE sets result 11 with the camera, shows the connect button and hides
     * the icon. Any other value is only stored.
     */
    protected void setCamStatus(int camStatus) {
        this.mCamStatus = camStatus;
        switch (camStatus) {
            case STATUS_NONE:
                iv_broasting_icon.clearAnimation();
                rl_broasting.setVisibility(View.GONE);
                break;
            case STATUS_BROADCASTING:
                setResult(10);
                rl_broasting.setVisibility(View.VISIBLE);
                iv_broasting_icon.setVisibility(View.VISIBLE);
                tv_connect_channel.setVisibility(View.GONE);

                AnimationSet anim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.an_broadcasting);
                // Clearing first means a repeated BROADCASTING call restarts the animation from
                // its beginning.
                iv_broasting_icon.clearAnimation();
                iv_broasting_icon.startAnimation(anim);
                break;
            case STATUS_IDLE:
                Intent intent = new Intent();
                // Returns the camera under the same key it arrived with.
                intent.putExtra("cloudcamobject", mCurCam);
                setResult(11, intent);
                iv_broasting_icon.clearAnimation();
                rl_broasting.setVisibility(View.VISIBLE);
                iv_broasting_icon.setVisibility(View.GONE);
                tv_connect_channel.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Only records the requested orientation value; the screen orientation itself is not changed
     * here.
     */
    private void manualSwitchOrientaion(int screenOri) {
        this.mManualScreenOri = screenOri;
    }

    // 0 when the display is wider than tall, otherwise 1
    private int getCurOrientation() {
        // Uses mContext, which onCreate sets before any call can reach this method.
        Display dis = mContext.getWindow().getWindowManager().getDefaultDisplay();
        int disHeight = dis.getHeight();
        int disWidth = dis.getWidth();
        if (disHeight < disWidth) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Opening focuses the title field, shows the options, animates the input header in, hides
     * rl_top, moves the create panel below the header and shows the keyboard. Closing reverses
     * each step, sets the margin from rl_top, and hides the keyboard.
     */
    private void toggleInputText(boolean show) {
        isInputChannel = show;
        if (isInputChannel == false) {
            dt_create_channel.clearFocus();
            dt_create_channel.setVisibility(View.GONE);
            ll_options.setVisibility(View.GONE);
            tv_create_channel.setVisibility(View.VISIBLE);
            rl_input_title_container.setVisibility(View.GONE);
            rl_top.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams createLayoutParam = (RelativeLayout.LayoutParams) rl_createchl_container.getLayoutParams();
            // rl_top's height from its last measure pass becomes the create panel's top margin.
            createLayoutParam.topMargin = rl_top.getMeasuredHeight();
            rl_createchl_container.setLayoutParams(createLayoutParam);


            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(dt_create_channel.getWindowToken(), 0);
        } else {
            dt_create_channel.requestFocus();
            dt_create_channel.setVisibility(View.VISIBLE);
            ll_options.setVisibility(View.VISIBLE);
            tv_create_channel.setVisibility(View.GONE);
            CommonAnimation.popPushTopView(rl_input_title_container, true);
            rl_top.setVisibility(View.GONE);
            RelativeLayout.LayoutParams createLayoutParam = (RelativeLayout.LayoutParams) rl_createchl_container.getLayoutParams();
            createLayoutParam.topMargin = rl_input_title_container.getHeight();
            rl_createchl_container.setLayoutParams(createLayoutParam);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(dt_create_channel, 0);
        }
    }

    /**
     * Back is always consumed. In landscape it only records a portrait request. In portrait it
     * closes an open title input, otherwise it finishes the activity. Other keys go to the
     * superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (getCurOrientation() == 0) {
                    manualSwitchOrientaion(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {

                    Log.d(TAG, "dt_create_channel.hasFocus:" + dt_create_channel.hasFocus());
                    if (isInputChannel) {
                        toggleInputText(false);
                    } else {
                        finish();
                    }
                }
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

}
