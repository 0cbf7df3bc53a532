/*
 * Keeps a single floating video player above a list of posts and moves it between four layouts
 * held in mUiMode: 0 embedded over the clicked thumbnail, 1 detail (full width with the comment
 * panel below), 2 a small corner window, and 3 hidden. beginVideoPlayer builds the player for a
 * post and picks the first layout. Each switchTo method sets the new mode first, then calls a
 * set...Position method that writes the container's layout params and returns the target
 * rectangle. viewMove then animates from the old bounds to that rectangle. The hosting screen must
 * forward back presses, resume, pause, configuration changes and list position updates here, and a
 * touch handler lets the user drag the corner window away or up into detail mode.
 */
package com.welvirix.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.Fragment.FragmentPostComment;
import com.welvirix.Fragment.FragmentPostCommentBase;
import com.welvirix.adapter.FlyPlayerAdapter;
import com.welvirix.adapter.PostAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.ChannelPlayerBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.bar.VideoPlayerBaseBar;
import com.welvirix.view.component.PullToFlyFrameLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.thumbnail;
import com.midenor.util.NetworkUtil;

import io.vov.vitamio.MediaPlayer;

//管理UI及浮动播放器
public class FlyVideoPostUi {
    private static final String TAG = "FlyPostUi";
    /**
     * Activity used for display size, orientation requests, resources, toasts and dialogs; if it
     * is null the constructor returns before any field is set.
     */
    private Activity mContext;
    /**
     * Supplies the last clicked thumbnail view and the visible position range; the layout and
     * binding methods read it at call time, so a bar swapped in by switchPostBar takes effect on
     * the next call.
     */
    private PostBaseListBar mListPostBar;

    private ViewGroup fl_player_container;//Video Player Container
    private ViewGroup fl_comment_container;//评论Fragment Container

    // 0:嵌入 1:详情 2:角落 3:隐藏
    private int mUiMode = 3;

    private Post mCurPost = null;//视频正在播放的Post
    /**
     * Post kept by onPause so onResume can restart it; needed because _removeVideoPlayer sets
     * mCurPost to null.
     */
    private Post resumePost = null;

    /**
     * Read once in the constructor and never refreshed, so after a rotation these still hold the
     * dimensions from construction time.
     */
    private int screenWidth = 0;//屏幕宽度
    private int screenHeight = 0;//屏幕高度

    /**
     * Set by beginVideoPlayer and cleared by _removeVideoPlayer; updateVideoViewPos does nothing
     * while it is false.
     */
    private boolean isRunning = false;//是否有正在运行的Post

    public boolean isRunning() {
        return isRunning;
    }

    private int mCurPos = -1;//视频正在播放的ListView位置

    /**
     * List area used as the visible bounds in the thumbnail containment test; it is hidden once an
     * animated switch to detail mode ends and shown again by backFromNormalMode.
     */
    private ViewGroup rl_list_container;

    /**
     * Current player: a ChannelPlayerBar for posts of attached type 100, otherwise a
     * VideoPlayerBar; replaced on every beginVideoPlayer and set to null on removal.
     */
    private FlyPlayerAdapter mCurPlayer;
    /**
     * Root view for coordinate conversion: screen positions are taken relative to its top-left
     * corner, and its size bounds the corner layout.
     */
    private View mContentView;

    /**
     * Only replaces the bar reference; mCurPos and the running player are left as they are.
     */
    public void switchPostBar(PostBaseListBar mPostBar) {
        mListPostBar = mPostBar;
    }

    // 0:横屏 1:竖屏
    private int getCurOrientation() {
        // A square display counts as portrait because the test uses >=.
        Display disp = mContext.getWindow().getWindowManager().getDefaultDisplay();
        if (disp.getHeight() >= disp.getWidth()) {
            //竖屏
            return 1;
        } else {
            //横屏
            return 0;
        }
    }


    /**
     * Kept here so that each player created later by beginVideoPlayer receives it; setting it does
     * not reach a player that already exists.
     */
    private View.OnClickListener mClickBackLs = null;

    /**
     * Hides the comment panel and registers callbacks on the comment fragment; context2 must not
     * be null because it is used straight away.
     */
    public FlyVideoPostUi(Activity context,
                          PostBaseListBar postBar,
                          ViewGroup player,
                          ViewGroup l_comment_container,
                          ViewGroup rl_index_container,
                          View contentView,
                          FragmentPostComment context2) {
        // With a null activity every field stays unset and no fragment callbacks are registered.
        if (context == null) {
            return;
        }
        mListPostBar = postBar;
        fl_player_container = player;
        fl_comment_container = l_comment_container;
        mContext = context;
        // The comment panel is shown only when entering detail mode.
        fl_comment_container.setVisibility(View.GONE);

        // The screen size is captured here once; later layout code reads these copies, not the
        // live display.
        Display disp = mContext.getWindow().getWindowManager().getDefaultDisplay();
        screenWidth = disp.getWidth();
        screenHeight = disp.getHeight();
        rl_list_container = rl_index_container;

        mContentView = contentView;

        mFragPostComment = context2;
        mFragPostComment.setOnDownLoadReplayListener(onDownLoadReplayListener);
        // Each callback looks up mCurPlayer when the event fires, so comments and danmu toggles
        // reach whichever player is current and are dropped when none exists.
        mFragPostComment.setLisenter(new FragmentPostComment.onAddCommentListener() {
            @Override
            public void onAddComment(String comment) {
                if (mCurPlayer != null) {
                    mCurPlayer.addDanmuComment(comment);
                }
            }

            @Override
            public void onAddFollow(Post resPost) {

            }

            @Override
            public void onDanmuSwicher(boolean isChecked) {
                if (mCurPlayer != null) {
                    mCurPlayer.danmuSwitcher(isChecked);
                }
            }

            @Override
            public void onAddCommentSuccess(long commentID) {
                if (mCurPlayer != null) {
                    mCurPlayer.onCommentSuccess(commentID);
                }
            }

        });
    }

    /**
     * Receives the current post on each beginVideoPlayer and saveState when leaving detail mode.
     */
    FragmentPostComment mFragPostComment;

    /**
     * Asks the cloud controller to copy a replay to the net disk, using the stream id of the first
     * shift of the post's channel and the create and break times of the player's current shift.
     * This assumes mCurPlayer is a ChannelPlayerBar, and any exception thrown while building the
     * request is caught and ignored.
     */
    private FragmentPostCommentBase.OnDownLoadReplayListener onDownLoadReplayListener = new FragmentPostCommentBase.OnDownLoadReplayListener() {

        @Override
        public void onClick() {
            try {
                WelvirixApp
                        .getInstance()
                        .getCloudController()
                        .downloadShiftToNetdisk(mCurPost.getChannel().getShifts().get(0)
                                        .getStream_id(),
                                ((ChannelPlayerBar) mCurPlayer).getCurShift().getCreate_time(),
                                ((ChannelPlayerBar) mCurPlayer).getCurShift().getBreak_time(),
                                new CloudController.OnCommonResListener() {

                                    @Override
                                    public void onCommonRes(int res) {
                                        // On success a confirm dialog opens; "yes" only shows a
                                        // please-wait toast, "no" does nothing, and any other
                                        // result code shows a generic error toast.
                                        if (res == ErrorCode.SUCCESS) {
                                            AlertDialogHelper.showConfirmDialog(
                                                    mContext,
                                                    mContext.getString(R.string.title_hint),
                                                    mContext.getResources()
                                                            .getString(
                                                                    R.string.download_repla_to_netdisk_to_check),
                                                    mContext.getString(R.string.yes),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                            Toast.makeText(
                                                                    mContext,
                                                                    R.string.download_repla_to_netdisk_please_wait_a_minute_to_check,
                                                                    Toast.LENGTH_SHORT)
                                                                    .show();

                                                        }

                                                    }, mContext.getString(R.string.no), new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {

                                                        }
                                                    });
                                        } else {
                                            Toast.makeText(mContext,
                                                    R.string.err,
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });

            } catch (Exception e) {

            }

        }
    };


    /**
     * Runs once the player knows the real video size. It stores that width and height in the
     * thumbnail cache, keyed by the attached object type as a string plus the reference id, then
     * refreshes the list. It re-applies the layout of the current mode and loads the saved
     * playback position.
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {

            thumbnail thumb = new thumbnail();
            thumb.setType(mCurPost.getAttachedObjectType());
            thumb.setHeight(mediaPlayer.getVideoHeight());
            thumb.setWidth(mediaPlayer.getVideoWidth());
            WelvirixApp.getInstance().putThumbCache(thumb.getType() + "",
                    mCurPost.getAttachedObjectReferenceId(), thumb);
            mListPostBar.notifyDataSetChanged();

            // Only modes 0, 1 and 2 are laid out again; in hidden mode 3 the container is left
            // alone.
            if (mUiMode == 1) {
                setNormalModePlayerPosition();
            } else if (mUiMode == 0) {
                setEmbedModeVideoPlayerPosition();
            } else if (mUiMode == 2) {
                setCornerModeVideoPlayerPosition();
            }
            // prePos is the last position saved under the player's original path plus ".lastpos",
            // default 0; _removeVideoPlayer subtracts it from the current position to measure
            // watch time.
            prePos = PreferenceUtil.getLong(((VideoPlayerBaseBar) mCurPlayer).getmPathOrg() + ".lastpos", 0L);
            System.out.println("getCurrentPosition()+prePos___" + prePos);

        }

    };

    /**
     * Attached only for posts of attached type 2. In embedded or corner mode the player is removed
     * when the video ends, but in detail mode it stays.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // In landscape the finished player is left on screen.
            if (getCurOrientation() == 0) {
                return;
            }
            if (mUiMode == 0 || mUiMode == 2) {
                removeVideoPlayer();
                fl_player_container.setVisibility(View.GONE);
            }
        }
    };


    /**
     * playVideoMode 1 means the user clicked to play and leads to detail mode; any other value
     * embeds the player over the thumbnail without animation. The order matters: the old player is
     * stopped, a new one is built by post type and its view installed, playback starts or is only
     * readied, listeners are wired, and then the layout is chosen.
     */
    public void beginVideoPlayer(Post post, int pos, int playVideoMode) {
        bToggle = false;

        isRunning = true;
        mCurPost = post;
        mCurPos = pos;

        // Resets visibility and opacity that an earlier fly-out, removal or detail transition
        // (which uses 0.99) may have left behind.
        fl_player_container.setVisibility(View.VISIBLE);
        fl_player_container.setAlpha(1f);
        // The previous player is stopped without the watch-time log that _removeVideoPlayer sends;
        // its view is cleared by removeAllViews below.
        if (mCurPlayer != null) {
            mCurPlayer.stopPlayback();
        }

        // Attached type 100 gets the channel player, which the replay-download listener casts to;
        // every other type gets the plain video player.
        if (post.getAttachedObjectType() == 100) {
            mCurPlayer = new ChannelPlayerBar(mContext);
        } else {
            mCurPlayer = new VideoPlayerBar(mContext);
        }

        fl_player_container.removeAllViews();
        fl_player_container.addView(mCurPlayer.getView());


        // On a mobile connection a clicked post is only readied with standbyVideo, not started;
        // embedded playback always starts playing.
        if (NetworkUtil.checkMobileNetworkConnection(mContext)
                && playVideoMode == 1) {
            //移动网络
            mCurPlayer.standbyVideo(post);
        } else {
            mCurPlayer.playVideo(post);
        }


        // Tapping the container opens detail mode; the corner drag handler also reaches this
        // through performClick when a touch ends without a drag.
        fl_player_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToNormalMode();
            }
        });

        // Touch handling is installed only when the container is a PullToFlyFrameLayout; otherwise
        // the corner window cannot be dragged.
        if (fl_player_container instanceof PullToFlyFrameLayout) {
            ((PullToFlyFrameLayout) fl_player_container).setOnPullToFlyListener(mOnTouchPlayerListener);
        }

        // Only type 2 posts close themselves on completion.
        if (post.getAttachedObjectType() == 2) {
            mCurPlayer.setOnCompletionListener(onCompletionListener);
        }
        mCurPlayer.setOnPreparedListener(onPreparedListener);

        mCurPlayer.setUiMode(mUiMode);
        // 加载评论
        mFragPostComment.setCurPost(mCurPost);

        if (mClickBackLs != null) {
            mCurPlayer.setOnClickBackListener(mClickBackLs);
        }


        // From hidden mode the container is first snapped onto the clicked thumbnail, and that
        // rectangle becomes the start of the animation into detail mode. From any other mode the
        // animation starts from the container's current bounds.
        if (playVideoMode == 1) {
            //点击播放
            View lastShot = mListPostBar.getLastClickShotView();// 找到原图片
            if (mUiMode == 3) {
                this.switchToNormalMode(true, setEmbedModeVideoPlayerPosition());
            } else {
                switchToNormalMode();
            }
        } else {
            //嵌入播放
            this.switchToEmbedmode(false, null);
        }
    }

    /**
     * Applies only to players created by later beginVideoPlayer calls.
     */
    public void setOnClickBackListener(View.OnClickListener ls) {
        mClickBackLs = ls;
    }

    /**
     * Returns true when the press was handled. In landscape it asks for portrait and stops there.
     * In detail mode it returns to the list and removes the player. Otherwise it returns false so
     * the caller handles the press.
     */
    public boolean onKeyBack() {
        // 如果是横屏，则竖屏
        if (getCurOrientation() == 0) {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        // backFromNormalMode runs first because it saves the comment fragment state and shows the
        // list; removeVideoPlayer then sets mode 3 and stops playback.
        if (mUiMode == 1) {
            backFromNormalMode();//退到列表
            removeVideoPlayer();//移除播放器
            fl_player_container.setVisibility(View.GONE);
            fl_comment_container.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    // 播放动作关联View
    private View getBindingShotView() {
        return mListPostBar.getLastClickShotView();
    }

    /**
     * Keeps the embedded player aligned with its thumbnail. It acts only in portrait, while a post
     * is running, and while mCurPos lies in the visible range, for example 5 within 3..8. Outside
     * that range nothing changes.
     */
    public void updateVideoViewPos() {
        if (getCurOrientation() == 0) {
            return;
        }
        if (!isRunning()) {
            return;
        }
        if (mCurPos >= mListPostBar.getFirstVisiblePosition() && mCurPos <= mListPostBar.getLastVisiblePosition()) {
            View bindingShotView = getBindingShotView();
            if (bindingShotView != null) {
                boolean bindingViewInParent = isBindingViewInParent(bindingShotView, rl_list_container);
                // Only embedded mode reacts. The player follows the thumbnail while it is fully
                // inside the list. Otherwise it is removed if the user paused it by hand, or it is
                // sent to the corner.
                if (mUiMode == 0) {
                    if (bindingViewInParent) {
                        bindVideoView(bindingShotView);
                    } else if (mCurPlayer.isManaulPause()) {
                        removeVideoPlayer();
                    } else {
                        switchToCornerMode();
                    }
                }
            }
        }
    }

    /**
     * Width is two fifths of the content view, height comes from PostAdapter for that width, and
     * the window sits 10 px from the right and bottom edges. Example: content 1080x1920 gives
     * width 432, left 1080-432-10 = 638; if the height is 243, top is 1920-243-10 = 1667.
     */
    public Rect setCornerModeVideoPlayerPosition() {
        int parentHeight = mContentView.getHeight();
        int parentWidth = mContentView.getWidth();
        int width = parentWidth * 2 / 5;
        int height = PostAdapter.getSuitableShotHeight(mCurPost, width);
        int left = parentWidth - width - 10;
        int top = parentHeight - height - 10;


        FrameLayout.LayoutParams lp_player = (FrameLayout.LayoutParams) fl_player_container
                .getLayoutParams();
        lp_player.setMargins(left, top, 0, 0);
        lp_player.width = width;
        lp_player.height = height;
        fl_player_container.setLayoutParams(lp_player);

        Rect rect = new Rect();
        rect.left = left;
        rect.top = top;
        rect.right = left + width;
        rect.bottom = top + height;
        return rect;
    }

    /**
     * In landscape the player fills its parent; in portrait it spans the stored screen width at
     * the height PostAdapter suggests. The comment panel's top margin is moved to sit under the
     * player. The returned rectangle holds the MATCH_PARENT constant (-1) as its right and bottom
     * in landscape.
     */
    private Rect setNormalModePlayerPosition() {
        FrameLayout.LayoutParams lp_player = (FrameLayout.LayoutParams) fl_player_container.getLayoutParams();

        int width = 0;
        int height = 0;

        if (getCurOrientation() == 0) {
            width = FrameLayout.LayoutParams.MATCH_PARENT;
            height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else {
            width = screenWidth;
            height = PostAdapter.getSuitableShotHeight(mCurPost, width);
        }


        lp_player.leftMargin = 0;
        lp_player.topMargin = 0;
        lp_player.width = width;
        lp_player.height = height;
        fl_player_container.setLayoutParams(lp_player);


        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = width;
        rect.bottom = height;

        //Change Comment layout
        FrameLayout.LayoutParams lp_comment = (FrameLayout.LayoutParams) fl_comment_container
                .getLayoutParams();
        Log.d(TAG, "bToggle:" + bToggle);
        // With bToggle set the comment panel starts at the top and overlaps the player; otherwise
        // it starts right below it.
        if (bToggle) {
            lp_comment.topMargin = 0;
        } else {
            // In landscape the height is the MATCH_PARENT constant, so the stored screenWidth is
            // used as the offset instead.
            if (height == FrameLayout.LayoutParams.MATCH_PARENT) {
                lp_comment.topMargin = screenWidth;
            } else {
                lp_comment.topMargin = height;
            }

        }
        Log.d(TAG, "topMargin:" + lp_comment.topMargin);
        fl_comment_container.setLayoutParams(lp_comment);

        return rect;

    }

    /**
     * Sets mode 1 before laying out so that the prepared and touch listeners already see detail
     * mode. When animated, the comment panel fades in and the player moves from startRect to its
     * final place. The list is hidden only after the animation ends; without animation it stays
     * visible.
     */
    private void switchToNormalMode(boolean bAnimate, Rect startVideoRect) {

        Rect startRect = new Rect();
        int originUiMode = mUiMode;
        mUiMode = 1;//切换到详情模式

        //布局过渡
        if (startVideoRect != null) {
            // A caller-supplied rectangle is used when the container's last layout no longer
            // matches what is on screen, as after a corner drag or the snap from hidden mode.
            startRect = startVideoRect;
        } else {
            getLocalViewInParent(fl_player_container, startRect);
        }

        Rect parentRect = setNormalModePlayerPosition();
        fl_comment_container.setVisibility(View.VISIBLE);
        // The value is the comment fade's third argument and the move's duration: 200 when coming
        // from embedded mode, otherwise 500.
        int delay = 0;
        if (bAnimate) {
            // Opacity is held just below 1 while the move runs and restored to 1 in
            // onAnimationEnd.
            fl_player_container.setAlpha(0.99f);
            mCurPlayer.setOnAnimation(true);
            if (originUiMode == 0) {
                delay = 200;
            } else {
                delay = 500;
            }
            CommonAnimation.fadeOutInView(fl_comment_container, true, delay);
            viewMove(fl_player_container, startRect, parentRect, delay, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mCurPlayer != null) {
                        mCurPlayer.setOnAnimation(false);
                    }
                    fl_player_container.setAlpha(1f);

                    if (mCurPlayer != null) {
                        mCurPlayer.setUiMode(mUiMode);
                    }

                    rl_list_container.setVisibility(View.GONE);
                }
            });
        } else {

            // The non-animated path neither marks the player as animating nor hides the list.
            fl_player_container.setAlpha(1f);
            if (mCurPlayer != null) {
                mCurPlayer.setUiMode(mUiMode);
            }
        }
    }

    /**
     * Animated switch starting from the container's current bounds.
     */
    public void switchToNormalMode() {
        switchToNormalMode(true, null);
    }

    /**
     * Copies the bounds from the view's last layout pass, relative to its parent; layout params
     * set but not yet laid out are not reflected.
     */
    public void getLocalViewInParent(View view, Rect rect) {
        rect.left = view.getLeft();
        rect.right = view.getRight();
        rect.top = view.getTop();
        rect.bottom = view.getBottom();
    }


    /**
     * Returns at once if already in corner mode. Otherwise it records the current bounds, applies
     * the corner layout, and animates over 500 ms, with the player flagged as animating from start
     * to end.
     */
    public void switchToCornerMode() {

        if (mUiMode == 2) {
            return;
        }

        mUiMode = 2;

        Rect startRect = new Rect();
        getLocalViewInParent(fl_player_container, startRect);
        Rect parentRect = setCornerModeVideoPlayerPosition();


        if (mCurPlayer != null) {
            mCurPlayer.setUiMode(mUiMode);
        }


        viewMove(fl_player_container, startRect, parentRect, 500, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d(TAG, "onAnimationStart");
                mCurPlayer.setOnAnimation(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mCurPlayer != null) {
                    mCurPlayer.setOnAnimation(false);
                }

                Log.d(TAG, "onAnimationEnd");
            }
        });


    }

    /**
     * Ignored for a null view, in landscape, or in detail mode.
     */
    public void bindVideoView(View viewShot) {
        if (viewShot == null) {
            return;
        }

        if (getCurOrientation() == 0) {
            return;
        }

        if (mUiMode == 1) {
            return;
        }

        // 绑定
        FrameLayout.LayoutParams lp_player = (FrameLayout.LayoutParams) fl_player_container.getLayoutParams();
        // The player is aligned only when the thumbnail lies fully inside the list vertically.
        // Otherwise the existing params are applied again unchanged, with a toast in developing
        // mode.
        int[] location = new int[2];
        int[] location2 = new int[2];

        // 判断Ui是否在可以挂载的显示范围内
        if (!isBindingViewInParent(viewShot, rl_list_container)) {
            if (ActivityUtil.isDevelopingMode()) {
                Toast.makeText(mContext, "The Video View in not full in screen.Dont bind View",
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            mContentView.getLocationOnScreen(location);
            viewShot.getLocationOnScreen(location2);
            // Screen positions are made relative to the content view: content at (0,210) and
            // thumbnail at (24,600) give margins 24 and 390.
            lp_player.leftMargin = location2[0] - location[0];
            lp_player.topMargin = location2[1] - location[1];
            lp_player.width = viewShot.getWidth();
            lp_player.height = viewShot.getHeight();
        }

        fl_player_container.setLayoutParams(lp_player);

    }

    /**
     * Commits the final layout at once, then plays a scale and a translate that begin looking like
     * startRect and end at the new layout, so the view appears to morph into place. Fill-after is
     * off, so the view stays at the committed layout afterwards.
     */
    private void viewMove(View view, Rect startRect, Rect endRect, int duration, Animation.AnimationListener ls) {

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(endRect.left, endRect.top, 0, 0);
        layoutParams.width = endRect.width();
        layoutParams.height = endRect.height();
        view.setLayoutParams(layoutParams);


        AnimationSet set = new AnimationSet(true);

        // Example: start (0,100)-(540,400), end (0,0)-(1080,600). The scale starts at 0.5 on both
        // axes around the view centre, and the offsets are the difference between the centres:
        // 270-540 = -270 and 250-300 = -50.
        float startScaleX = startRect.width() / (float) endRect.width();
        float startScaleY = startRect.height() / (float) endRect.height();
        int offsetX = (startRect.left + startRect.right) / 2 - (endRect.left + endRect.right) / 2;
        int offsetY = (startRect.top + startRect.bottom) / 2 - (endRect.top + endRect.bottom) / 2;

        ScaleAnimation sa = new ScaleAnimation(startScaleX, 1.0f, startScaleY, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(duration);
        set.addAnimation(sa);

        TranslateAnimation translation = new TranslateAnimation(Animation.ABSOLUTE, offsetX, Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, offsetY, Animation.RELATIVE_TO_SELF, 0);
        translation.setDuration(duration);
        set.addAnimation(translation);

        set.setFillAfter(false);
        view.startAnimation(set);
        if (ls != null) {
            set.setAnimationListener(ls);
        }
    }


    /**
     * Saved playback position in milliseconds, read when the video is prepared.
     */
    private long prePos;

    /**
     * In detail mode the saved post is restarted at the same list position with playVideoMode
     * equal to mUiMode (1), so it takes the click path and animates back into detail mode. The
     * black placeholder from onPause is replaced with the trans0 colour.
     */
    public void onResume() {
        if (getCurOrientation() == 0) {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (mUiMode == 1) {
            beginVideoPlayer(resumePost, mCurPos, mUiMode);
            fl_player_container.setBackgroundResource(R.color.trans0);
        }
    }

    /**
     * Stops and clears the player but, unlike removeVideoPlayer, keeps mUiMode so onResume knows
     * whether to restore detail mode.
     */
    public void onPause() {
        resumePost = mCurPost;
        _removeVideoPlayer();
        fl_player_container.setVisibility(View.GONE);
        // In detail mode the container stays visible as a black block in place of the stopped
        // video.
        if (mUiMode == 1) {
            fl_player_container.setVisibility(View.VISIBLE);
            fl_player_container.setBackgroundColor(mContext.getResources().getColor(R.color.black));
        }
    }

    /**
     * Uses the display size, not newConfig, to decide orientation. Landscape gives the container
     * fresh full-size params and hides comments; portrait re-applies the layout of the current
     * mode and shows comments again in detail mode.
     */
    public void onConfigurationChanged(Configuration newConfig) {

        if (getCurOrientation() == 0) {
            FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            ll.leftMargin = 0;
            ll.topMargin = 0;
            fl_player_container.setLayoutParams(ll);
            fl_comment_container.setVisibility(View.GONE);
        } else {
            if (mUiMode == 1) {
                fl_comment_container.setVisibility(View.VISIBLE);
            }
            if (mUiMode == 1) {
                //Ther is the Video View
                setNormalModePlayerPosition();
            } else if (mUiMode == 0) {
                setEmbedModeVideoPlayerPosition();
            } else if (mUiMode == 2) {
                setCornerModeVideoPlayerPosition();
            }
        }

        // The player is told about the change in every orientation.
        if (mCurPlayer != null) {
            mCurPlayer.onConfigureChange();
        }

    }

    /**
     * Full removal: stops playback, sets hidden mode 3, and hides the container.
     */
    public void removeVideoPlayer() {
        _removeVideoPlayer();
        mUiMode = 3;
        fl_player_container.setVisibility(View.GONE);
    }


    /**
     * Cleared by beginVideoPlayer; while true, detail layout puts the comment panel at the top.
     */
    private boolean bToggle = false;

    /**
     * The flag is stored in any mode but re-applied at once only in detail mode; other modes pick
     * it up the next time detail layout runs.
     */
    public void onToggle(boolean bToggle) {
        this.bToggle = bToggle;
        if (mUiMode == 1) {
            //Ther is the Video View
            setNormalModePlayerPosition();
        }
    }

    /**
     * Logs the watch time, stops playback and clears the views; mCurPost, mCurPlayer and isRunning
     * are reset whether or not a player existed.
     */
    private void _removeVideoPlayer() {
        if (mCurPlayer != null) {
            // Watch time is whole seconds since the saved start: 95000 ms current and 30000 ms
            // prePos gives 65. Because the division is integer, 1900 ms gives 1.
            long time = (((VideoPlayerBaseBar) mCurPlayer).getCurrentPosition() - prePos) / 1000L;
            // Only values above 1, meaning 2 seconds or more, are sent; the result code is
            // ignored. This must run before mCurPost is cleared below because the log reads its
            // id.
            if (time > 1) {
                //统计时长
                WelvirixApp.getInstance().getNetdiskController()
                        .addPostVideoViewDurationLog(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId(),
                                mCurPost.getId(), time, new NetDiskController.OnCommonResListener() {
                                    @Override
                                    public void onCommonRes(int res) {
                                    }
                                });
            }
            mCurPlayer.stopPlayback();
            fl_player_container.removeAllViews();
        }
        mCurPost = null;
        mCurPlayer = null;
        isRunning = false;
    }

    /**
     * Animated switch with no extra animation listener.
     */
    public void switchToEmbedmode() {
        switchToEmbedmode(true, null);
    }

    // 判断view是否在这容器显示范围内
    private boolean isBindingViewInParent(View bindingView, View parent) {
        if (bindingView == null) {
            return false;
        }
        boolean isInUiView = false;
        int[] location = new int[2];
        int[] location2 = new int[2];
        parent.getLocationOnScreen(location);
        bindingView.getLocationOnScreen(location2);
        if (location2[1] > location[1] && location2[1] + bindingView.getHeight() < location[1] +
                parent.getHeight()) {
            isInUiView = true;
        }
        return isInUiView;
    }

    /**
     * The clicked thumbnail must exist because it is dereferenced. Its bounds, taken relative to
     * the content view, become the container's margins and size, and the returned rectangle
     * matches them.
     */
    private Rect setEmbedModeVideoPlayerPosition() {
        View shotImageView = mListPostBar.getLastClickShotView();// 找到原图片


        int[] location1 = new int[2];
        int[] location2 = new int[2];
        mContentView.getLocationOnScreen(location1);
        shotImageView.getLocationOnScreen(location2);

        int left = location2[0] - location1[0];
        int top = (location2[1] - location1[1]);
        FrameLayout.LayoutParams lp_player = (FrameLayout.LayoutParams) fl_player_container
                .getLayoutParams();

        lp_player.setMargins(left, top,
                0, 0);

        lp_player.width = shotImageView.getWidth();
        lp_player.height = shotImageView.getHeight();
        fl_player_container.setLayoutParams(lp_player);

        Rect rect = new Rect();
        rect.left = left;
        rect.top = top;
        rect.right = left + shotImageView.getWidth();
        rect.bottom = top + shotImageView.getHeight();

        return rect;
    }

    /**
     * Sets mode 0 before switching, so if the thumbnail is not fully inside the list,
     * switchToCornerMode does not hit its early return and moves the player to the corner. When
     * animated the move takes 300 ms, or 200 ms from detail mode. The caller's listener is
     * forwarded only on the animated path.
     */
    public void switchToEmbedmode(boolean bAnimate, Animation.AnimationListener lslistener) {
        int originUiMode = mUiMode;
        Rect start = new Rect();
        mUiMode = 0;

        View lastClickView = mListPostBar.getLastClickShotView();

        // The start bounds are read before the embedded layout params are applied, so they
        // describe where the player was.
        getLocalViewInParent(fl_player_container, start);
        Rect end = setEmbedModeVideoPlayerPosition();


        if (!isBindingViewInParent(lastClickView, rl_list_container)) {
            if (ActivityUtil.isDevelopingMode()) {
                Toast.makeText(mContext, "The Video View in not full in screen.Dont bind View",
                        Toast.LENGTH_SHORT).show();
            }
            // The embedded params were already written above; the corner switch overwrites them.
            switchToCornerMode();
            return;
        }

        mUiMode = 0;
        if (mCurPlayer != null) {
            mCurPlayer.setUiMode(mUiMode);
        }


        //Transform animation
        if (bAnimate) {
            mCurPlayer.setOnAnimation(true);
            int duration = 300;
            if (originUiMode == 1) {
                duration = 200;
            }
            viewMove(fl_player_container, start, end, duration, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (lslistener != null) {
                        lslistener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (lslistener != null) {
                        lslistener.onAnimationRepeat(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mCurPlayer != null) {
                        mCurPlayer.setOnAnimation(false);
                    }
                    if (lslistener != null) {
                        lslistener.onAnimationEnd(animation);
                    }
                }
            });
        }
    }


    /**
     * Fades the comments out over 500 ms, shows the list, saves the comment fragment state and
     * refreshes the list. It changes neither mUiMode nor the player, so onKeyBack removes the
     * player afterwards.
     */
    public void backFromNormalMode() {
        CommonAnimation.fadeOutInView(fl_comment_container, false, 500);
        rl_list_container.setVisibility(View.VISIBLE);
        if (mFragPostComment != null) {
            mFragPostComment.saveState();
        }
        mListPostBar.notifyDataSetChanged();
    }

    public int getUiMode() {
        return mUiMode;
    }


    /**
     * Told when a drag on the corner window begins and ends.
     */
    private OnMovePlayerListener mOnMovePlayerListener;

    public void setOnMovePlayerListener(OnMovePlayerListener onMovePlayerListener) {
        mOnMovePlayerListener = onMovePlayerListener;
    }

    public interface OnMovePlayerListener {
        void onBeginMovePlayer();

        void onEndMovePlayer();
    }

    /**
     * LISTENER
     */
    private PullToFlyListener mOnTouchPlayerListener = new PullToFlyListener() {
        @Override
        public boolean onInterceptTouchEvent(View view, MotionEvent event) {
            // Only corner mode forwards the touch to the corner drag handler; every other mode
            // returns false and the touch is not intercepted.
            switch (mUiMode) {
                case 2:
                    return mOnTouchConnerPlayerListener.onInterceptTouchEvent(view, event);
                case 1:
                case 3:
                    break;
                case 0:
                    break;
            }
            return false;
        }

        // Pull gestures are never consumed.
        @Override
        public boolean onPullToFlylistener(int direction) {
            return false;
        }
    };

    private PullToFlyListener mOnTouchEmbedPlayerListener = new PullToFlyListener() {

        private static final int MOVE = 1;
        private static final int NONE = 0;

        private int flyDirection = NONE;
        private int mOrgLeft;
        private int mPreviousX, mPreviousY;
        private int mOrgTop;
        private int mOrgRight;
        private int mOrgWidth;
        private int mContentHeight;
        private float pivotX;

        @Override
        public boolean onInterceptTouchEvent(View view, MotionEvent motionEvent) {
            if (mUiMode != 0) {
                return false;
            }
            Log.d(TAG, "Action:" + motionEvent.getAction() + "(" + motionEvent.getX() + "," +
                    motionEvent.getY() + ")");

            int iCurrentX = (int) motionEvent.getX();
            int iCurrentY = (int) motionEvent.getY();

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    flyDirection = NONE;
                    if (mOnMovePlayerListener != null) {
                        mOnMovePlayerListener.onBeginMovePlayer();
                    }

                    //Do for move
                    mPreviousX = iCurrentX;
                    mPreviousY = iCurrentY;

                    mOrgLeft = view.getLeft();
                    mOrgTop = view.getTop();
                    mOrgWidth = view.getWidth();
                    mOrgRight = view.getRight();
                    mContentHeight = mContentView.getHeight();
                    float pivotXTmp = getPivotX(view, mOrgWidth, screenWidth, screenWidth -
                            view.getRight());

                    break;

                case MotionEvent.ACTION_MOVE:
                    int iMoveX = iCurrentX - mPreviousX;
                    int iMoveY = iCurrentY - mPreviousY;
                    int objLeft = view.getLeft();
                    int objTop = view.getTop();
                    Log.d(TAG, "iCurrentX:" + iCurrentX);
                    Log.d(TAG, "mPreviousX:" + mPreviousX);

                    if (iMoveY != 0) {
                        if (mDragPlayerInEmbedModeListener != null) {
                            mDragPlayerInEmbedModeListener.onDragPlayerInEmbedMode(-iMoveY);
                        }
                        view.layout(view.getLeft(),
                                objTop + iMoveY,
                                view.getLeft() + view.getWidth(),
                                objTop + view.getHeight() + iMoveY);
                    }

                    if (Math.abs(iMoveX) >= 20 || Math.abs(iMoveY) >= 20) {
                        flyDirection = MOVE;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (flyDirection == MOVE) {
                        return true;
                    }

            }
            return false;
        }

        @Override
        public boolean onPullToFlylistener(int direction) {
            return false;
        }
    };

    OnDragPlayerInEmbedModeListener mDragPlayerInEmbedModeListener;

    public void setOnDragPlayerInEmbedModeListener(OnDragPlayerInEmbedModeListener onDragPlayerInEmbedModeListener) {
        mDragPlayerInEmbedModeListener = onDragPlayerInEmbedModeListener;
    }

    public interface OnDragPlayerInEmbedModeListener {
        void onDragPlayerInEmbedMode(int distanceY);
    }

    /**
     * Drag handler for the corner window. A horizontal drag fades the window toward the left edge
     * and either throws it off screen or snaps it back. An upward drag grows it toward full width
     * and then opens detail mode. A touch without a drag counts as a tap.
     */
    private PullToFlyListener mOnTouchConnerPlayerListener = new PullToFlyListener() {

        private static final int NONE = 0;
        private static final int FROM_RIGHT_TO_LEFT = 1;
        private static final int FROM_BUTTOM_TO_TOP = 2;

        private int flyDirection = NONE;
        private int mOrgLeft;
        private int mPreviousX, mPreviousY;
        private int mOrgTop;
        private int mOrgRight;
        private int mOrgWidth;
        private int mContentHeight;
        private float pivotX;

        @Override
        public boolean onInterceptTouchEvent(View view, MotionEvent motionEvent) {
            if (mUiMode != 2) {
                return false;
            }
            Log.d(TAG, "Action:" + motionEvent.getAction() + "(" + motionEvent.getX() + "," +
                    motionEvent.getY() + ")");

            int iCurrentX = (int) motionEvent.getX();
            int iCurrentY = (int) motionEvent.getY();

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The player is flagged as animating for the whole gesture, and the flag is
                    // cleared on ACTION_UP.
                    mCurPlayer.setOnAnimation(true);
                    flyDirection = NONE;
                    if (mOnMovePlayerListener != null) {
                        mOnMovePlayerListener.onBeginMovePlayer();
                    }

                    //Do for move
                    mPreviousX = iCurrentX;
                    mPreviousY = iCurrentY;

                    mOrgLeft = view.getLeft();
                    mOrgTop = view.getTop();
                    mOrgWidth = view.getWidth();
                    mOrgRight = view.getRight();
                    mContentHeight = mContentView.getHeight();
                    pivotX = getPivotX(view, mOrgWidth, screenWidth, screenWidth - view.getRight());
                    break;

                case MotionEvent.ACTION_MOVE:
                    int iMoveX = iCurrentX - mPreviousX;
                    int iMoveY = iCurrentY - mPreviousY;

                    int objLeft = view.getLeft();
                    int objTop = view.getTop();
                    Log.d(TAG, "iCurrentX:" + iCurrentX);
                    Log.d(TAG, "mPreviousX:" + mPreviousX);

                    // The direction is fixed by the first event that moves 20 px from the
                    // touch-down point on an axis; if both axes pass in the same event, the
                    // vertical check runs second and wins.
                    if (flyDirection == NONE) {
                        if (Math.abs(iMoveX) >= 20) {
                            flyDirection = FROM_RIGHT_TO_LEFT;
                        }
                        if (Math.abs(iMoveY) >= 20) {
                            flyDirection = FROM_BUTTOM_TO_TOP;
                        }
                    } else if (flyDirection == FROM_RIGHT_TO_LEFT) {
                        if (iMoveX != 0) {
                            view.layout(objLeft + iMoveX, objTop,
                                    objLeft + view.getWidth() + iMoveX, objTop + view.getHeight());

                            // Opacity is the left position divided by the right-aligned left
                            // position: screen width 1080, window 432 and left 324 give 324/648 =
                            // 0.5.
                            view.setAlpha(view.getLeft() / (float) (screenWidth - view
                                    .getWidth()));
                        }
                    } else if (flyDirection == FROM_BUTTOM_TO_TOP) {

                        if (iMoveY != 0) {

                            // Progress is the share of the original top distance already
                            // travelled, measured before this event's move: original top 1600 and
                            // current top 800 give 0.5.
                            float process = (float) (mOrgTop - view.getTop()) / mOrgTop;

                            view.layout(view.getLeft(),
                                    objTop + iMoveY,
                                    view.getLeft() + view.getWidth(),
                                    objTop + view.getHeight() + iMoveY);

                            // Width grows linearly from the original width to the screen width:
                            // 432 + (1080-432)*0.5 = 756, a scale of 1.75.
                            float realWidth = mOrgWidth + (screenWidth - mOrgWidth) * process;
                            float realScale = realWidth / mOrgWidth;

                            Log.d(TAG, "realScale:" + realScale);

                            //Do Scale
                            view.setPivotX(pivotX);
                            // With the pivot at the top edge the window grows downward, and the
                            // horizontal pivot from getPivotX keeps its place relative to the
                            // screen edges.
                            view.setPivotY(0f);
                            view.setScaleY(realScale);
                            view.setScaleX(realScale);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    mCurPlayer.setOnAnimation(false);
                    Log.d(TAG, "ACTION_UP");
                    //Final change to the correct rect
                    Rect newRect = new Rect();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();

                    float pivotX = view.getPivotX();
                    // The scaled look is turned into real layout params so the scale can be reset
                    // to 1. The left edge is shifted by how far the pivot pushed it: left 638,
                    // pivot 432 and scale 1.75 give 638-(756-432) = 314.
                    int finalX = (int) ((view.getLeft() - (this.pivotX * view.getScaleX() - this.pivotX)));

                    layoutParams.leftMargin = finalX;
                    layoutParams.topMargin = view.getTop();
                    layoutParams.width = (int) (view.getWidth() * view.getScaleX());
                    layoutParams.height = (int) (view.getHeight() * view.getScaleY());

                    newRect.left = layoutParams.leftMargin;
                    newRect.top = layoutParams.topMargin;
                    newRect.right = layoutParams.leftMargin + layoutParams.width;
                    newRect.bottom = layoutParams.topMargin + layoutParams.height;
                    view.setLayoutParams(layoutParams);
                    view.setScaleY(1f);
                    view.setScaleX(1f);
                    if (mOnMovePlayerListener != null) {
                        mOnMovePlayerListener.onEndMovePlayer();
                    }
                    // The right-aligned left position is screen width minus window width: with
                    // 1080 and 432 that is 648, so a left of 500 is 148 away.
                    if (flyDirection == FROM_RIGHT_TO_LEFT) {
                        //偏离角落位置超过100则飞出，否则回到原位置
                        if (Math.abs(view.getLeft() - (screenWidth - view.getWidth())) > 100) {
                            flyOutVideoView(view);
                        } else {
                            flyInVideoView(view);
                        }
                        return true;
                    } else if (flyDirection == FROM_BUTTOM_TO_TOP) {
                        // The rectangle just committed is passed as the animation start, because
                        // the view has not been laid out with its new params yet.
                        switchToNormalMode(true, newRect);
                        return true;
                    }
                    // A touch with no drag triggers the container's click listener, which opens
                    // detail mode.
                    view.performClick();

                    return true;
            }
            return false;
        }

        @Override
        public boolean onPullToFlylistener(int direction) {
            return false;
        }
    };

    /**
     * objX is the gap between the view's right edge and the screen's right edge. Right-aligned (0)
     * puts the pivot at the full width, and left-aligned puts it at 0. Example: width 432, screen
     * 1080 and gap 10 give 432 - 4320/648 = about 425.3.
     */
    private float getPivotX(View v, int orgObjWidth, int orgParentWidth, int objX) {
        return orgObjWidth - (objX * orgObjWidth) / (float) (orgParentWidth - orgObjWidth);
    }

    /**
     * Throws the window off the left edge over 100 ms while fading it out, then removes the
     * player, which sets hidden mode.
     */
    private void flyOutVideoView(final View view) {
        FrameLayout.LayoutParams lp_player = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        // A negative margin equal to the width places the window fully off screen on the left.
        int tmp = -view.getWidth();
        lp_player.setMargins(tmp, view.getTop(), 0, 0);
        view.setLayoutParams(lp_player);


        AnimationSet set = new AnimationSet(true);
        // The translate starts at the old position relative to the new layout: left 500 and width
        // 432 give a start offset of 500+432 = 932, easing to 0.
        TranslateAnimation translation = new TranslateAnimation(Animation.ABSOLUTE, -(tmp - view.getLeft()), Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        AlphaAnimation alphaAni1 = new AlphaAnimation(1f, 0f);

        alphaAni1.setDuration(100);
        translation.setDuration(100);
        set.addAnimation(translation);
        set.addAnimation(alphaAni1);
        set.setFillAfter(false);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal waits until the animation ends so the fade-out stays visible.
                removeVideoPlayer();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(set);
    }

    /**
     * Returns the window over 100 ms to the corner, 10 px from the screen's right edge, fading
     * from its current opacity to full.
     */
    private void flyInVideoView(View view) {
        FrameLayout.LayoutParams lp_player = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        // The stored screen width is used here, while setCornerModeVideoPlayerPosition uses the
        // content view width.
        int tmp = screenWidth - view.getWidth() - 10;
        lp_player.setMargins(tmp, view.getTop(), 0, 0);
        view.setLayoutParams(lp_player);


        AnimationSet set = new AnimationSet(true);
        TranslateAnimation translation = new TranslateAnimation(Animation.ABSOLUTE, -(tmp - view.getLeft()), Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        // The fade begins at whatever opacity the horizontal drag left.
        AlphaAnimation alphaAni1 = new AlphaAnimation(view.getAlpha(), 1f);
        alphaAni1.setDuration(100);
        translation.setDuration(100);
        set.addAnimation(translation);
        set.addAnimation(alphaAni1);
        set.setFillAfter(false);
        view.startAnimation(set);
        // The view's own opacity is set back to 1 right after the animation starts, so only the
        // animation's fade is visible.
        view.setAlpha(1f);
    }

}
