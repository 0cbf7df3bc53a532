/*
 * Builds and refreshes a playback bar describing one post, and forwards taps on it to a
 * caller-supplied OnClickFunc. getView inflates or reuses the layout, binds every child view, then
 * reapplies the cached Post and favourite flag; the setters only cache their values until views
 * are bound. The switcher status is read from preferences on each bind and written back on each
 * toggle, and the resulting on/off state is reported through onSwitcherClick. The description
 * starts at three lines and can expand; its expand control appears only after a delayed line count
 * finds more than two lines.
 */
package com.welvirix.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.PreferenceUtil;
import com.midenor.netdisk.model.Post;
import com.midenor.sqlite.FeedbackDBManager;
import com.midenor.util.StringUtil;
import com.rockerhieu.emojicon.TextViewGetLine;

import java.util.Locale;

/**
 * One listener instance serves every child view; onClick tells the views apart by id.
 */
public class PlaybackPostInfoBar implements View.OnClickListener {
    // [start] for video info bar
    private ImageView iv_portrait;
    private TextView tv_followers_count;
    private TextView tv_owner;
    private TextView tv_views_count;
    private TextView tv_download_button;
    private TextView tv_add_button, tv_remove_button;
    private TextView tv_title;
    private TextView tv_collections_count;
    private TextView tv_share;
    private TextView tv_feedbacks_count;
    private TextView tv_desc;
    private TextView tv_expand;
    private ViewGroup ll_input_comment_bg;
    private TextView tv_comment_count;
    private ViewGroup rl_expand_head_bg;
    private ImageView iv_expand;
    private RelativeLayout rl_owner_info_bg;
    private RelativeLayout rl_danmu_switcher;
    private LinearLayout rl_post_edit_bg;
    private ImageView iv_post_isPublish;
    private TextViewGetLine mTextViewGetLine;

    /**
     * May stay null; every callback call in onClick is guarded, so taps without a listener do
     * nothing beyond local state changes.
     */
    private OnClickFunc mOnClickFunc;

    public void setOnClickFunc(OnClickFunc onClickFunc) {
        mOnClickFunc = onClickFunc;
    }

    /**
     * Several callbacks receive the tapped view itself rather than the post, so the receiver works
     * on that view directly.
     */
    public interface OnClickFunc {
        public void onClickCollection(TextView textView);
        public void onClickPortrait(ImageView iv_portrait);
        public void onClickShare(View tv_share);
        public void onClickFeedback(TextView tv_feedbacks_count);
        public void onClickComment();
        public void onClickRemove(TextView tv_remove_button);
        public void onClickDownLoad();
        public void onClickAdd(TextView tv_add_button);
        public void onClickNoView();
        public void onSwitcherClick(boolean isOn);
    }

    /**
     * Shared by the tv_expand and rl_expand_head_bg branches of onClick, so both toggle the same
     * flag.
     */
    private boolean mExpand = false;
    /**
     * Cached so getView can reapply the selected state after views are rebound.
     */
    private boolean mIsFav = false;

    private Post mPost;
    private Context mContext;
    private FeedbackDBManager mFeedbackDBManager;

    /**
     * Only the context and feedback store are captured here; no view exists until getView runs.
     */
    public PlaybackPostInfoBar(Context context) {
        mContext = context;
        this.mFeedbackDBManager = WelvirixApp.getInstance().getFeedbackDBManager();
    }

    private View mConvertView;
    private FrameLayout fl_danmu_open;
    private FrameLayout fl_danmu_close;
    private boolean isOpenDanmu = true;
    /**
     * Public static non-final ints; switch_status holds 1 or 2, starts as close and is overwritten
     * from preferences on each bind.
     */
    public static int switch_status_open = 1;
    public static int switch_status_close = 2;
    public int switch_status = switch_status_close;

    /**
     * A null convertView is inflated with no parent. The views are bound on every call, so a post
     * or favourite flag set earlier is shown now rather than lost.
     */
    public View getView(View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bar_post_info, null);
        }
        initVideoInfoBar(convertView);
        setBaseInfo(mPost);
        setIsFavCam(mIsFav);
        return convertView;
    }

    /**
     * Runs 300 ms after the description is set so layout has produced a line count; it only ever
     * shows tv_expand, which setBaseInfo hides beforehand.
     */
    Runnable getLineRun = new Runnable() {
        public void run() {
            if (mTextViewGetLine.getTextmyLine() > 2) {
                tv_expand.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Valid only after getView has bound ll_input_comment_bg.
     */
    public void showInput(){
        ll_input_comment_bg.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the area's space, unlike the GONE state set at bind time.
     */
    public void hideInput() {
        ll_input_comment_bg.setVisibility(View.INVISIBLE);
    }

    /**
     * Outside the Chinese environment the switcher is hidden whatever the caller asks; before
     * binding the null check makes this a no-op.
     */
    private void setDanmuVisible(boolean visible){
        if(rl_danmu_switcher != null){
            if (!WelvirixApp.isInChinesEnvir()){
                visible = false;
            }

            rl_danmu_switcher.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Maps switch_status to a boolean: only the close value gives false, any other value counts as
     * on, e.g. a stored 1 reports true.
     */
    public void initSwicherStatus(){
        boolean isOn = false;
        if (switch_status == switch_status_close) {
            fl_danmu_close.setVisibility(View.GONE);
            fl_danmu_open.setVisibility(View.GONE);
            isOn = false;
        } else {
            fl_danmu_close.setVisibility(View.GONE);
            fl_danmu_open.setVisibility(View.GONE);
            isOn = true;
        }

        if(mOnClickFunc != null){
            mOnClickFunc.onSwitcherClick(isOn);
        }
    }

    public void setFollerVisible(){
        tv_add_button.setVisibility(View.VISIBLE);
        tv_remove_button.setVisibility(View.GONE);
    }

    /**
     * mConvertView is stored first because setIsFavCam and setBaseInfo use it as the sign that
     * views are bound.
     */
    private void initVideoInfoBar(View convertView) {
        mConvertView = convertView;
        
        rl_owner_info_bg = (RelativeLayout)convertView.findViewById(R.id.rl_owner_info_bg);
        rl_post_edit_bg = (LinearLayout)convertView.findViewById(R.id.rl_post_edit_bg);
        tv_title = (TextView)convertView.findViewById(R.id.tv_title);
        tv_comment_count = (TextView)convertView.findViewById(R.id.tv_comment_count);
        tv_followers_count = (TextView)convertView.findViewById(R.id.tv_followers_count);
        iv_portrait = (ImageView)convertView.findViewById(R.id.iv_portrait);
        tv_download_button = (TextView)convertView.findViewById(R.id.tv_download_button);
        tv_remove_button = (TextView)convertView.findViewById(R.id.tv_remove_button);
        tv_add_button = (TextView)convertView.findViewById(R.id.tv_add_button);
        iv_expand = (ImageView)convertView.findViewById(R.id.iv_expand);
        tv_expand = (TextView)convertView.findViewById(R.id.tv_expand);
        rl_expand_head_bg = (ViewGroup)convertView.findViewById(R.id.rl_expand_head_bg);
        tv_owner = (TextView)convertView.findViewById(R.id.tv_owner);
        tv_desc = (TextView)convertView.findViewById(R.id.tv_desc);
        tv_feedbacks_count = (TextView)convertView.findViewById(R.id.tv_feedbacks_count);
        tv_collections_count = (TextView)convertView.findViewById(R.id.tv_collections_count);
        tv_share = (TextView)convertView.findViewById(R.id.tv_share);
        tv_views_count = (TextView)convertView.findViewById(R.id.tv_views_count);
        ll_input_comment_bg = (ViewGroup)convertView.findViewById(R.id.ll_input_comment_bg);
        iv_post_isPublish = (ImageView) convertView.findViewById(R.id.iv_ispublish);
        fl_danmu_close = (FrameLayout) convertView.findViewById(R.id.fl_danmu_close);
        fl_danmu_open = (FrameLayout) convertView.findViewById(R.id.fl_danmu_open);
        rl_danmu_switcher = (RelativeLayout) convertView.findViewById(R.id.rl_switcher);
        rl_danmu_switcher.setOnClickListener(this);

        // Collapsed height of three lines, matching the collapsed branches of updateExpandState
        // and the tv_expand click.
        tv_desc.setMaxLines(3);
        tv_expand.setOnClickListener(this);
        tv_download_button.setOnClickListener(this);
        tv_feedbacks_count.setOnClickListener(this);
        tv_download_button.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_collections_count.setOnClickListener(this);
        ll_input_comment_bg.setOnClickListener(this);
        tv_comment_count.setOnClickListener(this);
        // The comment input starts hidden; showInput and hideInput change it later.
        ll_input_comment_bg.setVisibility(View.GONE);
        iv_portrait.setOnClickListener(this);
        tv_remove_button.setOnClickListener(this);
        tv_add_button.setOnClickListener(this);
        // The root view also gets this listener, so taps outside the children reach onClick with
        // the root's id.
        mConvertView.setOnClickListener(this);

        // Read on every bind, so a value saved by an earlier toggle is picked up;
        // initSwicherStatus then fires onSwitcherClick during binding, reaching any listener set
        // before getView.
        switch_status = PreferenceUtil.getInt("SP_DANMU_OPEN_STATUS", switch_status_close);
        initSwicherStatus();
    }

    /**
     * Requires bound views; only clickability changes, not appearance.
     */
    public void setCanFav(boolean canFav){
        tv_collections_count.setClickable(canFav);
    }

    /**
     * Before binding only the flag is cached; afterwards selected state mirrors it.
     */
    public void setIsFavCam(boolean isFav){
        mIsFav = isFav;
        if(mConvertView != null){
            if(mIsFav) {
                tv_collections_count.setSelected(true);
            } else {
                tv_collections_count.setSelected(false);
            }
        }
    }

    /**
     * The post is cached even when null, but views are filled only when both post and views exist;
     * a null post leaves the previous text in place.
     */
    public void setBaseInfo(Post post) {
        mPost = post;

        if(post != null && mConvertView != null){
            tv_title.setText(post.getTitle());

            // When StringUtil.isNon holds for the content the description is hidden, otherwise
            // shown with that content.
            if(StringUtil.isNon(post.getContent())){
                tv_desc.setVisibility(View.GONE);
            } else {
                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText(post.getContent());
            }

            // Attached object type 6 hides the switcher; other types show it, still subject to the
            // locale check in setDanmuVisible.
            if (6 == post.getAttachedObjectType()) {
                setDanmuVisible(false);
            } else {
                setDanmuVisible(true);
            }

            // The cast requires the layout's tv_desc to be a TextViewGetLine. Removing the pending
            // check before posting leaves one check per rebind, so rapid refreshes don't stack
            // runs.
            tv_expand.setVisibility(View.GONE);
            mTextViewGetLine = (TextViewGetLine) tv_desc;
            tv_desc.removeCallbacks(getLineRun);
            tv_desc.postDelayed(getLineRun, 300);
            tv_owner.setText(post.getWriterUsername());

            String str = mContext.getString(R.string._followers);
            // The follower count goes into the format string as text, e.g. 42 becomes "42" in the
            // placeholder.
            tv_followers_count.setText(String.format(Locale.getDefault(), str, ""+post.getWriterFollowersCount()));
            tv_collections_count.setText(""+post.getFavouriteCount());
            tv_feedbacks_count.setText(""+post.getPositiveVotes());
            // The count is prefixed to the suffix resource, e.g. 120 followed by the views_
            // string.
            tv_views_count.setText(post.getViewCount() + mContext.getString(R.string.views_));
            tv_comment_count.setText("" + post.getCommentCount());

            // The avatar address is built from writer id and avatar hash; p_post_head is the
            // placeholder image.
            String writeAndTime = HeadPortraitUtil.getPublicURL(post.getWriterId()+"", post.getWriterAvatarPicHash());
            WelvirixApp.getInstance().getImageLoader().bind(null, iv_portrait, writeAndTime, R.drawable.p_post_head, -1, -1, -1, null, false, true);

            // Feedback shows as selected when the local store holds a record for this post id.
            if(mFeedbackDBManager.getFeedbackData(post.getId()) != null) {
                tv_feedbacks_count.setSelected(true);
            } else {
                tv_feedbacks_count.setSelected(false);
            }

            // Status 1 hides iv_post_isPublish; any other status shows it.
            if (post.getStatus() == 1) {
                iv_post_isPublish.setVisibility(View.GONE);
            } else {
                iv_post_isPublish.setVisibility(View.VISIBLE);
            }

            // For the logged-in user's own post both follow buttons are hidden; for others, add is
            // shown only when the writer is not a friend.
            if(post.getWriterId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()){
                tv_remove_button.setVisibility(View.GONE);
                tv_add_button.setVisibility(View.GONE);
                if (post.getChannel() != null) {
                    if (100 == post.getAttachedObjectType()) {
                        if (post.getChannel().getShifts().size() > 0) {
                            tv_download_button.setVisibility(View.GONE);
                        } else {
                            tv_download_button.setVisibility(View.GONE);
                        }
                    } else {
                        tv_download_button.setVisibility(View.GONE);
                    }
                } else {
                    tv_download_button.setVisibility(View.GONE);
                }
            } else {
                if(post.isWriterMyFriend()){
                    tv_remove_button.setVisibility(View.GONE);
                    tv_add_button.setVisibility(View.GONE);
                } else {
                    tv_remove_button.setVisibility(View.GONE);
                    tv_add_button.setVisibility(View.VISIBLE);
                }

                tv_download_button.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Expanding also reveals owner info; 10000 lines serves as an effectively unlimited height.
     */
    private void updateExpandState() {
        if (mExpand) {
            iv_expand.setImageResource(R.drawable.p_post_uparrow);
            rl_owner_info_bg.setVisibility(View.VISIBLE);
            tv_desc.setMaxLines(10000);
        } else {
            iv_expand.setImageResource(R.drawable.p_post_downarrow);
            rl_owner_info_bg.setVisibility(View.GONE);
            tv_desc.setMaxLines(3);
        }
    }

    @Override
    public void onClick(View arg0) {
        int i = arg0.getId();
        if (i == R.id.video_info_bg) {
            if(mOnClickFunc != null){
                mOnClickFunc.onClickNoView();
            }
        } else if (i == R.id.ll_input_comment_bg) {
            // clicks on the comment input area are consumed without action
        } else if (i == R.id.tv_collections_count) {
            if(mOnClickFunc != null){
                mOnClickFunc.onClickCollection(tv_collections_count);
            }
        } else if (i == R.id.rl_expand_head_bg) {
            // Toggles the shared flag and applies it through updateExpandState.
            mExpand = !mExpand;
            updateExpandState();
        } else if (i == R.id.tv_share) {
            if(mOnClickFunc != null){
                mOnClickFunc.onClickShare(tv_share);
            }
        } else if (i == R.id.tv_comment_count) {
            if(mOnClickFunc != null){
                mOnClickFunc.onClickComment();
            }
        } else if (i == R.id.tv_feedbacks_count) {
            if(mOnClickFunc != null){
                mOnClickFunc.onClickFeedback(tv_feedbacks_count);
                // Rewrites the count from the cached post right after the callback, so a listener
                // that updates mPost's votes synchronously is shown immediately; with no post
                // cached the text is left as it is.
                if (mPost != null) {
                    tv_feedbacks_count.setText(mPost.getPositiveVotes() + "");
                }
            }
        } else if (i == R.id.iv_portrait) {
            // portrait clicks are consumed without action
        } else if (i == R.id.tv_expand) {
            // Unlike updateExpandState, this branch changes only the arrow and line limit, leaving
            // rl_owner_info_bg alone.
            mExpand = !mExpand;
            if(mExpand){
                Drawable drawable= mContext.getResources().getDrawable(R.drawable.p_post_uparrow2);
                // setCompoundDrawables uses the drawable's existing bounds, so they must be set or
                // the arrow draws with zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_expand.setCompoundDrawables(null, null, drawable, null);
                tv_desc.setMaxLines(10000);
            } else {
                Drawable drawable= mContext.getResources().getDrawable(R.drawable.p_post_downarrow2);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_expand.setCompoundDrawables(null, null, drawable, null);
                tv_desc.setMaxLines(3);
            }
        } else if (i == R.id.tv_remove_button) {
            if(mOnClickFunc != null){
                mOnClickFunc.onClickRemove(tv_remove_button);
            }
        } else if (i == R.id.tv_download_button) {
            if(mOnClickFunc != null){
                mOnClickFunc.onClickDownLoad();
            }
        } else if (i == R.id.rl_switcher) {
            // Toggle, persist, then notify: a stored 2 becomes 1, is saved, and initSwicherStatus
            // reports true.
            if (switch_status == switch_status_close) {
                switch_status = switch_status_open;
            } else {
                switch_status = switch_status_close;
            }
            PreferenceUtil.putInt("SP_DANMU_OPEN_STATUS", switch_status);
            initSwicherStatus();
        } else if (i == R.id.tv_add_button) {
            if(mOnClickFunc != null){
                mOnClickFunc.onClickAdd(tv_add_button);
            }
        }
    }
    // [end]
}
