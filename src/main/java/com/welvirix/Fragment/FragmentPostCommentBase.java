/*
 * Builds a post detail screen with comments from one inflated layout. The screen has a comment
 * list whose header row is a post info bar, a bottom input bar with an emoji panel, a floating "+"
 * button that slides with list scrolling, and a progress bar. Header clicks and sends from the
 * input bar are handed to abstract methods that subclasses implement. Keyboard height is measured
 * from global layout passes, as root view height minus visible window frame height, and that
 * height sizes the emoji panel. The constructor calls onResume to register those listeners, and
 * onPause removes them, so the two calls should stay paired.
 */
package com.welvirix.Fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.activity.ViewWrapper;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.CommentAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.CommentListBar;
import com.welvirix.bar.ListBar;
import com.welvirix.bar.PlaybackPostInfoBar;
import com.welvirix.uihelper.DefaultListAsyncHelper;
import com.welvirix.uihelper.ListAsyncHelper;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.CommonAnimation;
import com.welvirix.view.component.SoftKeyboardStateHelper;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PostComment;
import com.nineoldandroids.animation.ObjectAnimator;
import com.rockerhieu.emojicon.EmojiconGridBar;
import com.rockerhieu.emojicon.EmojiconsBar;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

/**
 * 视频详情的公共模块 视频评论等
 */
public abstract class FragmentPostCommentBase implements EmojiconGridBar.OnEmojiconClickedListener, EmojiconsBar.OnEmojiconBackspaceClickedListener {

    private FrameLayout fl_main;

    private LinearLayout ll_main;
    private LinearLayout ll_mwbar_bg;
    private LinearLayout ll_right_bar;
    private LinearLayout ll_measure;
    private LinearLayout ll_input_comment_bg;
    private LinearLayout ll_emoji_pan;

    private EditText dt_input_comment;
    private EditText ed_measure;

    private SmoothProgressBar spb_gradient;

    private TextView tv_send;
    private TextView tv_count;
    private TextView tv_videores;

    private ImageView iv_back;
    private ImageView iv_add_comment;//"+"评论按钮
    private ImageView iv_emoji;


    private ViewGroup rl_list_container;
    private RelativeLayout rl_title_bg;
    private RelativeLayout rl_playback_bg;
    private RelativeLayout rl_input_comment_outtouch;

    private EmojiconsBar emojiconsBar;

    protected CommentListBar mCommentListBar;
    private PlaybackPostInfoBar mVideoInfoBar;

    private FragmentActivity mContext;
    private View mContentView;


    public static final int UI_MODE_EMBED = 0;
    public static final int UI_MODE_NORMAL = 1;
    public static final int UI_MODE_CONER = 2;
    public static final int UI_MODE_GONE = 3;
    /**
     * Only UI_MODE_NORMAL shows the list and the "+" button; freshUiMode hides both for every
     * other value.
     */
    private int mUiMode = UI_MODE_NORMAL;

    /**
     * When true, a send goes to replayComment with mPostComment's id. Tapping a comment item sets
     * it, and the "+" button clears it.
     */
    private boolean isRelay = false;//是否是回复评论
    /**
     * Set by showProgressBar and cleared by hideProgressBar; while true, comment item taps and the
     * "+" button are ignored.
     */
    private boolean isLoading = false;//判断当前是否在加载数据
    /**
     * Set by the text watcher once the text passes 400 characters; while true, the send button
     * shows a toast instead of sending.
     */
    private boolean isLength = false;//判断当前字数是否符合要求
    private boolean isEmoji = false;
    /**
     * False while the input bar is open, so list scrolling does not slide the "+" button in or
     * out.
     */
    private boolean isShouldScroll = true;//是否应该开启滚动动画监听

    protected OnToggleListener onToggleListener;
    protected OnDownLoadReplayListener onDownLoadReplayListener;

    /**
     * Baseline hidden height from the first layout pass with the keyboard closed;
     * openedLayoutHeight is the hidden height with it open, and their difference is used as the
     * keyboard height.
     */
    private int closedLayoutHeight = 0;
    private int openedLayoutHeight = 0;
    /**
     * hasMeasured marks that the baseline was taken; flag1 marks that the opened height was taken;
     * neither is reset anywhere in this class, so each value is captured once per instance.
     */
    private boolean hasMeasured = false;
    private boolean flag1 = false;
    private boolean flag2 = false;
    private boolean flag3 = false;
    /**
     * Shows the emoji panel and slides it up from the bottom by the measured keyboard height; it
     * is posted 100 ms after the keyboard is hidden so the panel takes the keyboard's place.
     */
    Runnable emoji_run = new Runnable() {

        @Override
        public void run() {
            ll_emoji_pan.setVisibility(View.VISIBLE);
            CommonAnimation.popPushBottomView(ll_emoji_pan, true, openedLayoutHeight - closedLayoutHeight);

        }
    };

    /**
     * Brings the keyboard back for the comment field when emoji mode is turned off.
     */
    Runnable ed_run = new Runnable() {

        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) dt_input_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(dt_input_comment, 0);
        }
    };
    /**
     * The comment being replied to; its id is passed to replayComment while isRelay is true.
     */
    private PostComment mPostComment;
    private int mManualScreenOri;

    /**
     * Returning false leaves touches on the content view unconsumed by this listener, so normal
     * dispatch continues.
     */
    private View.OnTouchListener touch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            return false;
        }
    };
    /**
     * Built on rl_input_comment_outtouch and added to its view tree observer in onResume, where
     * mSoftKeyboardStateListener is also attached to it.
     */
    protected SoftKeyboardStateHelper mSoftKeyboardStateHelper;

    /**
     *顶部bar的子项点击事件
     */
    private PlaybackPostInfoBar.OnClickFunc onClickVideoBarFunc = new PlaybackPostInfoBar.OnClickFunc() {
        @Override
        public void onClickShare(View tv) {
            share();
        }

        @Override
        public void onClickFeedback(TextView tv) {
            feedback(tv);
        }

        @Override
        public void onClickCollection(TextView tv) {
            clickCollection(tv);
        }

        @Override
        public void onClickPortrait(ImageView iv) {
            userPortrait(iv);
        }

        @Override
        public void onClickRemove(TextView tv) {
            unfollow(tv);
        }

        @Override
        public void onClickAdd(TextView tv) {
            follow(tv);
        }

        @Override
        public void onClickNoView() {//点击头部隐藏的view
            if (mCommentListBar != null) {
                mCommentListBar.cleanView();
            }
        }

        @Override
        public void onClickDownLoad() {
            if(onDownLoadReplayListener!=null){
                onDownLoadReplayListener.onClick();
            }
        }

        @Override
        public void onClickComment() {
            // Opens the input bar without touching isRelay or the hint, so a reply target set
            // earlier stays in effect.
            toggleInputBar(true);
        }

        @Override
        public void onSwitcherClick(boolean on) {
            danmuSwitcher(on);
        }
    };

    /**
     * Worked example: root height 1920 and visible frame 75..1920 give hidden height 75 as the
     * baseline. With the keyboard open, a frame of 75..1120 gives 875, so the emoji panel height
     * becomes 875 - 75 = 800.
     */
    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            rl_input_comment_outtouch.getWindowVisibleDisplayFrame(rect);
            int displayHeight = rl_input_comment_outtouch.getRootView().getHeight();
            int layoutHeight = rect.bottom - rect.top;

            int newClosedHeight = displayHeight - layoutHeight;

            // The first pass is taken as the closed-keyboard baseline, so the keyboard must be
            // hidden when the listener is first registered.
            if (!hasMeasured) {
                closedLayoutHeight = newClosedHeight;
                hasMeasured = true;
            }

            if (newClosedHeight > closedLayoutHeight) {
                // Only the first pass that is taller than the baseline is recorded; later changes
                // in keyboard height do not update openedLayoutHeight.
                if (!flag1) {
                    openedLayoutHeight = newClosedHeight;
                    flag1 = true;

                    // Posted rather than run inline, so the panel height changes after the current
                    // layout pass instead of during it.
                    ll_emoji_pan.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            performAnimate();
                        }
                    }, 0);

                }
            }

        }
    };
    protected SoftKeyboardStateHelper.SoftKeyboardStateListener mSoftKeyboardStateListener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        }

        @Override
        public void onSoftKeyboardClosed() {
            // A selected emoji button means emoji mode, where the panel stands in for the
            // keyboard, so it is kept visible.
            if (!iv_emoji.isSelected()) {
                ll_emoji_pan.setVisibility(View.GONE);
            }
        }
    };
    CommentAdapter.OnFuncClickListener mOnFuncClickListener = new CommentAdapter.OnFuncClickListener() {
        @Override
        public void onClickItem(final PostComment item) {

            // Taps are ignored while the progress bar is showing.
            if (isLoading) {
                return;
            }
            if (item != null) {
                // Switches to reply mode: the hint shows "@" plus the writer name, and the input
                // bar opens.
                mPostComment = item;
                isRelay = true;
                dt_input_comment.setHint("@" + mPostComment.getWriterName());
                toggleInputBar(true);
                // The 300 ms delay lets the input bar and keyboard change the layout before the
                // tapped comment is selected in the list.
                dt_input_comment.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCommentListBar.setSelection(item);
                    }
                }, 300);
            }
        }

        @Override
        public void onClickShotImage(PostComment comment) {

            ActivityUtil.startUserPostsActivity(mContext, comment.getWriterName(), comment.getWriterId());
        }

        @Override
        public void onLongClickText(PostComment comment) {

        }

        @Override
        public void onTextCopy(String commentText) {
            // The text is copied as plain text with a null label, after the toast is shown.
            Toast.makeText(mContext, R.string.comment_copy_to_clipboard, Toast.LENGTH_SHORT).show();
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText(null, commentText));
        }

        @Override
        public void onTextDel(final PostComment comment) {
            // The row leaves the list only when the server answers ErrorCode.SUCCESS; any other
            // code leaves the list unchanged and shows no message.
            WelvirixApp.getInstance().getNetdiskController().removePostComment(comment.getId(), new NetDiskController.OnCommonResListener() {
                @Override
                public void onCommonRes(int resCode) {
                    if (resCode == ErrorCode.SUCCESS) {

                        mCommentListBar.removeData(comment);
                    }
                }
            });
        }
    };

    public FragmentPostCommentBase(FragmentActivity activity) {
        // With a null activity nothing is inflated, every view field stays null, and getView
        // returns null.
        if (activity == null) {
            return;
        }
        mContext = activity;
        mContentView = LayoutInflater.from(activity).inflate(R.layout.fragment_playback_post, null);
        initView(mContentView);
        mContentView.setOnTouchListener(touch);
        // Applies the default mode (UI_MODE_NORMAL) to the views initView just looked up.
        freshUiMode();


        // If the layout starts with the emoji panel visible, the keyboard is hidden 300 ms later
        // so the two are not shown together.
        if (ll_emoji_pan.getVisibility() == View.VISIBLE) {
            ll_emoji_pan.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dt_input_comment.getWindowToken(), 0);
                }
            }, 300);
        }
        mCommentListBar.initData();
        // Registers the layout and keyboard listeners, so this instance is already resumed when
        // the constructor returns.
        onResume();
    }

    public View getView() {
        return mContentView;
    }

    public void setOnToggleListener(OnToggleListener onToggleListener) {
        this.onToggleListener = onToggleListener;
    }

    public void setOnDownLoadReplayListener(OnDownLoadReplayListener onDownLoadReplayListener){
        this.onDownLoadReplayListener = onDownLoadReplayListener;
    }
    private TextWatcher commentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: 380 characters gives 20 in gray; 410 gives -10 in red with sending blocked;
            // 200 hides the counter. At exactly 350 no branch runs, so the counter keeps its
            // previous state.
            int length = dt_input_comment.getText().length();//获取评论框字数
            // Characters left before the 400 limit; this goes negative once the limit is passed.
            int str_len = 400 - length;
            if (str_len < 0) {//超过400则提示
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setTextColor(mContext.getResources().getColor(R.color.red));
                tv_count.setText("" + str_len);
                isLength = true;
            } else if (length > 350) {//超过350则显示
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setTextColor(mContext.getResources().getColor(R.color.gray));
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setText("" + str_len);
                isLength = false;
            } else if (length < 350) {//否则隐藏字数
                tv_count.setVisibility(View.GONE);
                isLength = false;
            }
        }
    };

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Deletes from dt_input_comment, the field that emoji clicks also type into.
        EmojiconsFragment.backspace(dt_input_comment);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(dt_input_comment, emojicon);
    }

    /**
     * 弹出进度条
     */
    public void showProgressBar() {
        // Besides showing the bar, this blocks comment item taps and the "+" button until
        // hideProgressBar runs.
        isLoading = true;
        spb_gradient.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏进度条
     */
    public void hideProgressBar() {
        isLoading = false;
        spb_gradient.setVisibility(View.GONE);
    }

    /**
     * 反馈
     */
    abstract void feedback(TextView textView);

    /**
     * 分享
     */
    abstract void share();

    /**
     * 关注
     */
    abstract void follow(TextView textView);

    /**
     * 取消关注
     */
    abstract void unfollow(TextView tv);

    /**
     * 点击收藏
     */
    abstract void clickCollection(TextView textView);

    /**
     * 点击用户头像
     */
    abstract void userPortrait(ImageView imageView);

    /**
     * 点击切换按钮
     */
    abstract void danmuSwitcher(boolean on);

    /**
     * Returns a new helper on each call, built with the activity and a fixed tip string.
     */
    protected ListAsyncHelper getAsyncHelper() {
        return new DefaultListAsyncHelper(mContext, R.string.AsyncHelper_tips2);
    }

    //清除列表旧数据
    protected void cleanOldData() {
        mCommentListBar.cleanData();
    }

    protected void freshComment() {
        // Before the refresh the list jumps back to the top; after it, the progress bar is hidden,
        // which pairs with an earlier showProgressBar.
        mCommentListBar.refreshAllData();
        mCommentListBar.setOnRefreshAllDataListener(new ListBar.OnRefreshAllDataListener() {
            @Override
            public void beforeRefreshAllData() {
                mCommentListBar.setSelection(0);
            }

            @Override
            public void afterRefreshAllData() {
                hideProgressBar();
            }
        });
    }

    protected void setBaseInfo(Post post) {
        mVideoInfoBar.setBaseInfo(post);
    }

    protected void setIsFavCam(boolean isFav) {
        mVideoInfoBar.setIsFavCam(isFav);
    }

    public PlaybackPostInfoBar getPlaybackPostInfoBar() {
        return mVideoInfoBar;
    }

    public void setUiMode(int mode) {
        mUiMode = mode;
        freshUiMode();
    }

    public int getUiMode() {
        return mUiMode;
    }

    protected void freshUiMode() {
        // Both branches hide the input bar. The null checks let this run even if initView did not
        // find these views.
        if (mUiMode != UI_MODE_NORMAL) {
            if (rl_input_comment_outtouch != null) {
                rl_input_comment_outtouch.setVisibility(View.GONE);
            }

            if (iv_add_comment != null) {
                iv_add_comment.setVisibility(View.GONE);
            }

            if (rl_list_container != null) {
                rl_list_container.setVisibility(View.GONE);
            }
        } else {
            if (rl_input_comment_outtouch != null) {
                rl_input_comment_outtouch.setVisibility(View.GONE);
            }

            if (iv_add_comment != null) {
                iv_add_comment.setVisibility(View.VISIBLE);
            }

            if (rl_list_container != null) {
                rl_list_container.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * open or close the InputBar
     */
    public void toggleInputBar(boolean isShow) {
        // Opening stops scroll animation of the "+" button, focuses the field, leaves emoji mode
        // and asks for the keyboard. Closing reverses each of those steps. The toggle listener is
        // told in both cases.
        if (isShow) {
            isShouldScroll = false;
            rl_input_comment_outtouch.setVisibility(View.VISIBLE);
            dt_input_comment.requestFocus();
            iv_emoji.setSelected(false);
            // The panel is shown only after a positive keyboard height has been measured, since
            // that is the height it was given.
            if (openedLayoutHeight - closedLayoutHeight > 0) {
                ll_emoji_pan.setVisibility(View.VISIBLE);
            }
            InputMethodManager imm = (InputMethodManager) dt_input_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(dt_input_comment, 0);
            iv_add_comment.setVisibility(View.GONE);
        } else {
            isShouldScroll = true;
            rl_input_comment_outtouch.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) dt_input_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(dt_input_comment.getWindowToken(), 0);
            iv_add_comment.setVisibility(View.VISIBLE);
        }

        if (onToggleListener != null) {
            onToggleListener.onToggle(isShow);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation comes from the display's width and height. Landscape only hides the "+"
        // button; portrait closes the input bar, which shows the "+" button again.
        if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            iv_add_comment.setVisibility(View.GONE);
        } else {
            toggleInputBar(false);
        }
    }

    /*****
     *通过代码控制评论
     */
    public void onCommentClick() {
        toggleInputBar(true);
    }

    protected void addMainContentView(View v) {
        // Index 0 puts the view before any child ll_main already holds.
        ll_main.addView(v, 0);
    }

    /**
     * Must run before freshUiMode and onResume, which use the fields it fills. It also wires the
     * emoji bar, the list with its header and every input-bar listener.
     */
    private void initView(View mContentView) {
        fl_main = (FrameLayout) mContentView.findViewById(R.id.fl_main);

        ll_main = (LinearLayout) mContentView.findViewById(R.id.ll_main);
        ll_input_comment_bg = (LinearLayout) mContentView.findViewById(R.id.ll_input_comment_bg);
        rl_input_comment_outtouch = (RelativeLayout) mContentView.findViewById(R.id.rl_input_comment_outtouch);

        iv_add_comment = (ImageView) mContentView.findViewById(R.id.iv_add_comment);

        ed_measure = (EditText) mContentView.findViewById(R.id.ed_measure);
        dt_input_comment = (EditText) mContentView.findViewById(R.id.dt_input_comment);
        spb_gradient = (SmoothProgressBar) mContentView.findViewById(R.id.spb_gradient);

        tv_send = (TextView) mContentView.findViewById(R.id.tv_send);
        tv_count = (TextView) mContentView.findViewById(R.id.tv_count);

        dt_input_comment.addTextChangedListener(commentTextWatcher);

        rl_list_container = (ViewGroup) mContentView.findViewById(R.id.rl_list_container);
        mSoftKeyboardStateHelper = new SoftKeyboardStateHelper(rl_input_comment_outtouch);


        //顶部
        iv_back = (ImageView) mContentView.findViewById(R.id.iv_back);

        //emoji
        iv_emoji = (ImageView) mContentView.findViewById(R.id.iv_emoji);
        ll_emoji_pan = (LinearLayout) mContentView.findViewById(R.id.ll_emoji_pan);

        // This instance receives both emoji clicks and backspace clicks, which edit
        // dt_input_comment.
        emojiconsBar = new EmojiconsBar(mContext, this);
        emojiconsBar.setOnEmojiconBackspaceClickedListener(this);
        ll_emoji_pan.addView(emojiconsBar.getView());


        //详情
        mVideoInfoBar = new PlaybackPostInfoBar(mContext);
        mVideoInfoBar.setOnClickFunc(onClickVideoBarFunc);

        //加载
        spb_gradient.setVisibility(View.GONE);


        //评论list
        mCommentListBar = new CommentListBar(mContext, -1);
        rl_list_container.addView(mCommentListBar.getContentView());
        // The list's header row is the post info bar's view, reusing convertView when the list
        // passes one.
        mCommentListBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
            @Override
            public View onGetView(int position, View convertView, ViewGroup parent) {
                return mVideoInfoBar.getView(convertView);
            }
        });

        mCommentListBar.setOnScrollListener(new OnScroll());
        mCommentListBar.setPostFuncListner(mOnFuncClickListener);

        //输入框视图
        rl_input_comment_outtouch.setVisibility(View.GONE);
        // Tapping the dimmed area around the input closes the bar and hides the keyboard.
        rl_input_comment_outtouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleInputBar(false);
            }
        });
        dt_input_comment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.d(getClass().getName(), "onKey:" + keyCode + "," + event.getAction());
                // Only the key-up of Back closes the bar and is consumed; every other key event
                // passes through.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    toggleInputBar(false);
                    return true;
                }
                return false;
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isLength) { //判断当前长度。如果满足输入规则则新增评论 ,否则弹出提示
                    Toast.makeText(mContext, R.string.words_length, Toast.LENGTH_SHORT).show();
                } else {

                    // Text that is empty after trimming is ignored and the bar stays open; the
                    // untrimmed text is what gets sent.
                    if (dt_input_comment.getText().toString().trim().length() == 0) {
                        return;
                    }
                    // A new comment goes to sendComment and then addComment; a reply goes only to
                    // replayComment, with the target's id.
                    if (!isRelay) {
                        sendComment(dt_input_comment.getText().toString());
                        addComment(dt_input_comment, dt_input_comment.getText().toString()); //调用新增评论
                    } else {
                        replayComment(dt_input_comment, mPostComment.getId(), dt_input_comment.getText().toString()); //调用回复评论
                    }
                    toggleInputBar(false);
                }
            }
        });
        iv_add_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears emoji mode even when the tap is then ignored during loading.
                iv_emoji.setSelected(false);
                if (isLoading) {
                    return;
                }
                // Leaves reply mode and restores the default hint, so the next send creates a new
                // comment.
                isRelay = false;
                dt_input_comment.setHint(R.string.write_comment);
                toggleInputBar(true);
            }
        });
        // This empty listener makes taps on the input background end here, so they do not reach
        // rl_input_comment_outtouch, which closes the bar.
        ll_input_comment_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        iv_emoji.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selected means emoji mode. Leaving it brings the keyboard back; entering it
                // hides the keyboard and, 100 ms later, shows the panel in its place.
                if (v.isSelected()) {
                    v.setSelected(false);
                    ll_emoji_pan.postDelayed(ed_run, 100);
                } else {
                    v.setSelected(true);
                    InputMethodManager imm = (InputMethodManager) dt_input_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dt_input_comment.getWindowToken(), 0);
                    ll_emoji_pan.postDelayed(emoji_run, 100);
                }

            }
        });
        dt_input_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the field leaves emoji mode and sizes the panel to the keyboard height.
                // That height is 0 or less until a keyboard opening has been measured.
                iv_emoji.setSelected(false);
                if (openedLayoutHeight - closedLayoutHeight > 0) {
                    ll_emoji_pan.setVisibility(View.VISIBLE);
                }
                setLayoutHeight(ll_emoji_pan, openedLayoutHeight - closedLayoutHeight);

            }
        });
    }

    /**
     * Compares each first visible item with the one before it. Example: going 0→3 hides the "+"
     * button once, 3→5 does nothing, and 5→4 shows it and lets the next upward move hide it again.
     */
    private class OnScroll implements AbsListView.OnScrollListener {
        int mPreFirstItem = 0;

        boolean haveCallScrollUp = false;
        boolean haveCallScrollDown = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (mPreFirstItem != firstVisibleItem) {
                if (mPreFirstItem > firstVisibleItem) {
                    onScrollDown();
                    haveCallScrollUp = false;
                } else {
                    onScrollUp();
                    haveCallScrollDown = false;
                }
            }

            mPreFirstItem = firstVisibleItem;
        }

        public void onScrollUp() {
            if (!haveCallScrollUp) {
                // While the input bar is open nothing animates, and the flag stays unset so the
                // next move after closing still animates.
                if (!isShouldScroll)
                    return;
                CommonAnimation.popPushBottomView(iv_add_comment, false);
                haveCallScrollUp = true;
            }
        }

        public void onScrollDown() {
            if (!haveCallScrollDown) {
                if (!isShouldScroll)
                    return;
                CommonAnimation.popPushBottomView(iv_add_comment, true);
                haveCallScrollDown = true;
            }
        }
    }


    public void onResume() {
        // Each call registers the listeners again; onPause removes them, so calls should stay
        // paired.
        rl_input_comment_outtouch.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        mSoftKeyboardStateHelper.addSoftKeyboardStateListener(mSoftKeyboardStateListener);
        rl_input_comment_outtouch.getViewTreeObserver().addOnGlobalLayoutListener(mSoftKeyboardStateHelper);

    }

    public void onPause() {
        // removeOnGlobalLayoutListener only exists from API 16, so older versions use the
        // deprecated removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT < 16) {
            rl_input_comment_outtouch.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
            rl_input_comment_outtouch.getViewTreeObserver().removeGlobalOnLayoutListener(mSoftKeyboardStateHelper);
        } else {
            rl_input_comment_outtouch.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            rl_input_comment_outtouch.getViewTreeObserver().removeOnGlobalLayoutListener(mSoftKeyboardStateHelper);
        }
    }

    private void performAnimate() {
        // A duration of 0 applies the measured keyboard height to the wrapper's "height" property
        // at once rather than over time.
        ObjectAnimator.ofInt(new ViewWrapper(ll_emoji_pan), "height", openedLayoutHeight - closedLayoutHeight).setDuration(0).start();
    }

    private void performAnimate(View v) {
        ObjectAnimator.ofInt(new ViewWrapper(v), "height", openedLayoutHeight - closedLayoutHeight).setDuration(0).start();
    }

    private void performAnimate(View v, int height) {
        ObjectAnimator.ofInt(new ViewWrapper(v), "height", height).setDuration(0).start();
    }


    /**
     * Sets the height directly in pixels through the view's own layout params; a value of 0
     * collapses the view.
     */
    private void setLayoutHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    @SuppressLint("NewApi")
    public static void setLayout(View view, int x, int y) {
        // Copies the current params, then sets top margin y, right margin x plus width and bottom
        // margin y plus height. Example: x=10, y=20, width 100, height 50 gives margins (left, 20,
        // 110, 70).
        LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(view.getLayoutParams());
        margin.setMargins(margin.leftMargin, y, x + margin.width,
                y + margin.height);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                margin);
        view.setLayoutParams(layoutParams);
    }

    public interface OnToggleListener {
        /**
         * Receives true after the input bar opens and false after it closes.
         */
        public void onToggle(boolean on);
    }

    private void manualSwitchOrientaion(int ori) {
        // Stores the orientation and requests it from the activity; neither case of the switch
        // does anything further.
        mManualScreenOri = ori;
        mContext.setRequestedOrientation(mManualScreenOri);

        switch (mManualScreenOri) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                break;
        }

    }

    private int getCurOrientation() {
        Display display = mContext.getWindow().getWindowManager().getDefaultDisplay();

        // A square display is reported as portrait, since only height below width counts as
        // landscape.
        if (display.getHeight() < display.getWidth()) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * A public hook with an empty body, called just before addComment for new comments; it is not
     * called for replies.
     */
    public void sendComment(final String comment) {

    }


    /**
     * 新增评论
     */
    abstract void addComment(final EditText ed, final String comment);

    /**
     * 新增评论成功
     */
    abstract void addCommentSuccess(long id);

    /**
     * 回复评论
     */
    abstract void replayComment(EditText ed, long id, String comment);

    /**
     * Called when the header bar's download item is clicked, if a listener has been set.
     */
    public interface OnDownLoadReplayListener{
        void onClick();
    }
}
