/*
 * Binds Post items into RecyclerView rows. Each row shows a cover image, the writer's avatar, name
 * and rank, a duration or live/replay badge that depends on the post type, and clickable category
 * tags. onCreateViewHolder inflates item_post and caches its child views in ViewHolder.
 * onBindViewHolder then sizes the image frame through getSuitableShotHeight, loads images through
 * the app's image loader and wires click handlers that forward to an OnFuncClickListener. Clicks
 * on the image or the whole row first record the post and its image view, which callers read back
 * through getLastClickPost and getLastClickShotView until clearLastData.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.activity.TagPostActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.ViewUtil;
import com.welvirix.view.component.FixLinearLayout;
import com.midenor.cloud.model.InnerChannel;
import com.midenor.cloud.model.Shift;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.model.CoverImage;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PostExtraData;
import com.midenor.netdisk.model.thumbnail;
import com.midenor.sqlite.FeedbackDBManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostRecycleViewAdapter extends
        BaseRecycleFunctionAdapter<Post> {
    /**
     * 上次点击的post model
     */
    private Post mLastClickPost = null;
    /**
     * 上次点击的post shotView
     */
    private View mLastClickShotView = null;

    /**
     * Drops the remembered post and view, so both getters return null until the next image or row
     * click.
     */
    public void clearLastData() {
        mLastClickShotView = null;
        mLastClickPost = null;
    }

    /**
     * Returns the iv_shot view from the latest image or row click, or null if there has been none
     * since construction or clearLastData; because holders are reused, that view may by now
     * display another post.
     */
    public View getLastClickShotView() {
        return mLastClickShotView;
    }
    public Post getLastClickPost() {
        return mLastClickPost;
    }
    /**
     * 是否允许添加关注按钮显示
     */
    private boolean mIsFollowingEnable = false;
    private Context mContext;
    final LayoutInflater inflater;
    private FeedbackDBManager mFeedbackDBManager;

    /**
     * Only read in onBindViewHolder, so a change affects rows bound afterwards.
     */
    public void setFollowingEnable(boolean followingEnable) {
        this.mIsFollowingEnable = followingEnable;
    }

    /**
     * A null name is ignored and the previous selection is kept; the stored name is compared with
     * a tag's shown text when that tag is clicked.
     */
    public void setData(String tagName) {
        if (tagName != null) {
            this.selectedTagName = tagName;
        }
    }

    /**
     * The inflater is created once here and reused for every row; the feedback database manager
     * comes from the app singleton.
     */
    public PostRecycleViewAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mFeedbackDBManager = WelvirixApp.getInstance().getFeedbackDBManager();
    }

    /**
     * 选中的标签名字（用来处理，点中标签不再跳转）
     */
    private String selectedTagName;

    /**
     * Keeps direct references to the row's child views so binding does not search the view tree
     * each time; the constructor also applies the app fonts to the whole row through FontManager.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_shot;// 背景图
        private TextView tv_video_flag;// 视频标记
        public ImageView iv_portrait;// 头像
        public TextView tv_topright;// 右上INFO（时间、直播、REPLAY）
        public TextView tv_username;//用户名
        public FrameLayout fl_shot_bg;//背景图布局
        public ImageView iv_edit_button;// 编辑
        public RelativeLayout rl_user_bg;//关注布局
        public ViewGroup ll_add_button;
        public ViewGroup ll_main;
        private ImageView iv_level;

        private ImageView iv_video_flag_bottom;
        private ImageView iv_video_top_flag;
        public FrameLayout fl_video_flag_bottom;

        private FixLinearLayout tag_ll;

        public ViewHolder(View view) {
            super(view);
            iv_shot = (ImageView) view.findViewById(R.id.iv_shot);

            tv_video_flag = (TextView) view.findViewById(R.id.tv_video_flag);
            iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait);
            tv_topright = (TextView) view.findViewById(R.id.tv_topright);
            tv_username = (TextView) view.findViewById(R.id.tv_username);
            fl_shot_bg = (FrameLayout) view.findViewById(R.id.fl_shot_bg);
            iv_edit_button = (ImageView) view.findViewById(R.id.iv_edit_button);
            rl_user_bg = (RelativeLayout) view.findViewById(R.id.rl_user_bg);
            ll_add_button=(ViewGroup) view.findViewById(R.id.ll_add_button);
            ll_main = (ViewGroup) view.findViewById(R.id.ll_main);
            iv_level = (ImageView) view.findViewById(R.id.iv_level);
            iv_video_flag_bottom=(ImageView)view.findViewById(R.id.iv_video_flag_bottom);
            iv_video_top_flag=(ImageView)view.findViewById(R.id.iv_video_top_flag);

            fl_video_flag_bottom=(FrameLayout)view.findViewById(R.id.fl_video_flag_bottom);
            tag_ll= (FixLinearLayout) view.findViewById(R.id.tag_ll);
            FontManager.changeFonts(view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent; the view type argument is ignored, so every row uses the same
        // layout.
        View view = inflater.inflate(R.layout.item_post,
                null);
        return new ViewHolder(view);
    }


    /**
     * Only one listener is kept; a later call replaces it, and null turns off all forwarded clicks
     * because each handler checks for null.
     */
    public void setOnFuncClickListener(OnFuncClickListener listener) {
        this.mOnFuncClickListener = listener;
    }

    /**
     * Picks the image frame height for a given frame width from a cached thumbnail for the post's
     * attached object, else the biggest thumbnail in the post's extra data, else a 16:9 fallback.
     * Example: width 1080 with no thumbnail gives 1080*9/16 = 607 after integer division; a null
     * post gives 0.
     */
    public static int getSuitableShotHeight(Post post, int width) {
        if (post == null) {
            return 0;
        }

        int height = width * 9 / 16;

        // The cache key is the attached object type and reference id, each turned into a string.
        thumbnail thumbnail = WelvirixApp.getInstance().getThumbcache(
                "" + post.getAttachedObjectType(),
                "" + post.getAttachedObjectReferenceId());

        WindowManager wm = (WindowManager) WelvirixApp.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        // The screen height is used only to cap images for attached type 6.
        int screenHeight = wm.getDefaultDisplay().getHeight();
        if (thumbnail == null) {
            PostExtraData extraData = post.getExtraData();
            if (extraData.getThumbnailList() != null) {
                thumbnail = extraData.getBiggestThumbnail();
            }
        }
        if (null != thumbnail) {
            int actHeight = 0;
            // Type 6 keeps the thumbnail's aspect ratio unless the thumbnail is taller than the
            // screen in pixels, in which case it uses the screen height; e.g. width 1080,
            // thumbnail 720x1280 and screen 1920 give 1080*1280/720 = 1920.
            if (post.getAttachedObjectType() == 6) {
                if (thumbnail.getHeight() > screenHeight) {
                    actHeight = screenHeight;
                } else {
                    actHeight = width * thumbnail.getHeight()
                            / thumbnail.getWidth();
                }
            } else {
                // Other types scale landscape or square thumbnails by aspect ratio, e.g. 1280x720
                // at width 1080 gives 607, but make portrait ones a square of the given width.
                if (thumbnail.getHeight() > thumbnail.getWidth()) {
                    actHeight = width;
                } else {
                    actHeight = width * thumbnail.getHeight()
                            / thumbnail.getWidth();
                }
            }
            return actHeight;
        }
        return height;
    }

    /**
     * Fills a new or recycled row for one post; every view whose state depends on the post is set
     * again here, because the holder may still show an earlier post.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final Post post, int i) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        String portraitUrl = post.getWriterAvatarPicUrl();

        WelvirixApp.getInstance().getImageLoader().bind(null, viewHolder.iv_portrait, portraitUrl, R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Measures the row at exactly screen width and height so the image frame's measured width
        // is known before layout, as getSuitableShotHeight needs it; the result is written
        // straight into the frame's existing layout params.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        int bgWidth = viewHolder.fl_shot_bg.getMeasuredWidth();
        viewHolder.fl_shot_bg.getLayoutParams().height = getSuitableShotHeight(post, bgWidth);

        // 设置图片
        if (post.getAttachedObjectType() == 100) {
            InnerChannel innerChannel = post.getChannel();


            //如果有封面图，用封面图，如果没有要把channel的快照传过去
            CoverImage coverImage=post.getCoverImage();
            if(coverImage!=null&&coverImage.getHeight()!=0){
                String imageurl=post.getCoverImageUrl();
                WelvirixApp.getInstance().getImageLoader().bind(null, viewHolder.iv_shot, imageurl, R.drawable.shape_rect_trans0,
                        -1,-1,0, imageurl, false, true);

            }else{
                WelvirixApp.getInstance().getImageLoader().bind(null, viewHolder.iv_shot, innerChannel.getSnapshot(), R.drawable.shape_rect_trans0,
                        -1,-1,0, innerChannel.getSnapshot(), false, true);
            }
        } else {
            // Clears the old bitmap first so a recycled row does not keep the previous post's
            // image; posts without a cover of nonzero height get the transparent placeholder.
            viewHolder.iv_shot.setImageDrawable(null);
            PostExtraData extraData = post.getExtraData();

            CoverImage coverImage=post.getCoverImage();
            if(coverImage!=null&&coverImage.getHeight()!=0){
                String imageurl=post.getCoverImageUrl();
                WelvirixApp.getInstance().getImageLoader().bind(null, viewHolder.iv_shot, imageurl, R.drawable.shape_rect_trans0,
                        -1, -1, 0, imageurl, false, true);
            }else {
                viewHolder.iv_shot.setImageResource(R.drawable.shape_rect_trans0);
            }
        }
        //清除右下角播放控件图标
        viewHolder.fl_video_flag_bottom.setVisibility(View.GONE);
        //清除
        viewHolder.iv_video_top_flag.setVisibility(View.GONE);
        // 初始化用户等级
        ViewUtil.initUserRank(viewHolder.iv_level, post.getWriterVip(), post.getWriterKol(), post.getWriterRank());

        // Whatever the flag, friend status or login state, every branch here hides the follow
        // button.
        if (mIsFollowingEnable) {
            UserInfo loginInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
            if (post.isWriterMyFriend() || loginInfo.getUserId() == post.getWriterId()) {
                viewHolder.ll_add_button.setVisibility(View.GONE);// 隐藏关注按钮
            } else {
                viewHolder.ll_add_button.setVisibility(View.GONE);
            }
        } else {
            viewHolder.ll_add_button.setVisibility(View.GONE);
        }

        // 显示用户名
        viewHolder.tv_username.setText(post.getWriterUsername());
        // Types 6, 2 and 100 set tv_topright as they need. Other types clear and hide it.
        if (6 == post.getAttachedObjectType()) {
            viewHolder.tv_topright.setText("");
            viewHolder.tv_topright.setVisibility(View.GONE);
        } else if (2 == post.getAttachedObjectType()) {
            viewHolder.tv_topright.setText("");
            viewHolder.tv_topright.setVisibility(View.VISIBLE);
            // 显示媒体时长
            viewHolder.tv_topright.setText(generateTime(post.getExtraData().getMediaDuration() * 1000));
        }
        // 直播
        else if (100 == post.getAttachedObjectType()) {
            // A null stream id shows replay badges when the channel has shifts and none when it
            // has none; a stream id shows live badges. Both badges were hidden above, so only
            // these branches make them visible.
            if (post.getChannel().getStream_id() == null) {
                List<Shift> shiftList = post.getChannel().getShifts();
                if (null == shiftList || shiftList.size() == 0) {
                    //没有回放
                    viewHolder.tv_topright.setText("");
                    viewHolder.tv_topright.setBackgroundResource(R.color.trans0);
                } else {
                    viewHolder.tv_topright.setText("");
                    viewHolder.tv_video_flag.setText(mContext.getString(R.string.replay));
                    viewHolder.iv_video_top_flag.setVisibility(View.VISIBLE);

                    viewHolder.fl_video_flag_bottom.setVisibility(View.VISIBLE);
                    viewHolder.iv_video_flag_bottom.setVisibility(View.VISIBLE);
                    viewHolder.iv_video_flag_bottom.setImageResource(R.drawable.p_replay_bottom);
                    viewHolder.iv_video_top_flag.setImageResource(R.drawable.p_replay_top);
                }
            } else {
                viewHolder.tv_video_flag.setText(mContext.getString(R.string.live));
                viewHolder.tv_topright.setText("");
                viewHolder.iv_video_top_flag.setVisibility(View.VISIBLE);

                viewHolder.fl_video_flag_bottom.setVisibility(View.VISIBLE);
                viewHolder.iv_video_flag_bottom.setVisibility(View.VISIBLE);
                viewHolder.iv_video_flag_bottom.setImageResource(R.drawable.p_live_bottom);
                viewHolder.iv_video_top_flag.setImageResource(R.drawable.p_live_top);
            }
        } else {
            viewHolder.tv_topright.setText("");
            viewHolder.tv_topright.setVisibility(View.GONE);
        }

        // 初始化标签
        if (post.getCategories().size() != 0) {
            viewHolder.tag_ll.setVisibility(View.VISIBLE);
            // Old tag views are removed first, because the holder may earlier have been bound to a
            // post with other categories.
            viewHolder.tag_ll.removeAllViews();
            for (int j = 0; j < post.getCategories().size(); j++) {
                final int id = post.getCategories().get(j).getId();
                TextView tag_text = new TextView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins and padding here are raw pixel values, not scaled for screen density.
                params.setMargins(15, 15, 15, 15);
                tag_text.setLayoutParams(params);
                tag_text.setPadding(20, 10, 20, 10); //设置文本与边框的距离
                tag_text.setBackgroundResource(R.drawable.tag_bt_selector);  //设置边框
                tag_text.setTextColor(mContext.getResources().getColor(R.color.tag_text_selector));
                // Each tag view carries a map of its category id and shown name, so the click
                // handler can read them back from the clicked view.
                final Map map = new HashMap();
                map.put("id", id);
                // The shown name and the name sent on click come from the same language choice, so
                // whether a tag matches selectedTagName depends on the current language
                // environment.
                if (WelvirixApp.isInChinesEnvir()) {
                    tag_text.setText(post.getCategories().get(j).getI18nName().getCH());
                    map.put("tagName", post.getCategories().get(j).getI18nName().getCH());
                } else {
                    tag_text.setText(post.getCategories().get(j).getI18nName().getEN());
                    map.put("tagName", post.getCategories().get(j).getI18nName().getEN());
                }
                tag_text.setTag(map);
                viewHolder.tag_ll.addView(tag_text);
                // After the loop the container's tag is the last tag view added.
                viewHolder.tag_ll.setTag(tag_text);
                tag_text.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tag whose name equals selectedTagName does nothing on click; other
                        // tags start TagPostActivity with the category id under tagKey and the
                        // name under tagName.
                        Map tagmap = (Map) v.getTag();
                        Intent intent = new Intent(mContext, TagPostActivity.class);
                        int tagid = (Integer) tagmap.get("id");
                        String tagName = (String) tagmap.get("tagName");
                        if (selectedTagName != null && selectedTagName.equals(tagName)) {
                            //当前页面为选中tag的帖子界面，不再跳转
                        } else {
                            intent.putExtra("tagKey", tagid);
                            intent.putExtra("tagName", tagName);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        } else {
            viewHolder.tag_ll.setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind so each captures the post now shown; the username
        // and the portrait both forward to onClickUserInfo.
        viewHolder.tv_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null) {
                    mOnFuncClickListener.onClickUserInfo(post);
                }
            }
        });
        viewHolder.iv_portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null) {
                    mOnFuncClickListener.onClickUserInfo(post);
                }
            }
        });
        // 编辑文件
        viewHolder.iv_edit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null) {
                    mOnFuncClickListener.onClickEdit(v, post);
                }
            }
        });
        // 点击shot
        viewHolder.iv_shot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存上次保存的数据
                mLastClickPost = post;
                // The post and view are stored before the listener runs, so a listener that calls
                // getLastClickShotView sees this click.
                mLastClickShotView = viewHolder.iv_shot;
                if (mOnFuncClickListener != null) {
                    mOnFuncClickListener.onClickShotImage(viewHolder.iv_shot, post);
                }
            }
        });

        // 点击整个布局
        viewHolder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存上次保存的数据
                mLastClickPost = post;
                // The row click also reports iv_shot rather than the row view, so callers get the
                // same view whichever part was tapped.
                mLastClickShotView = viewHolder.iv_shot;
                if (mOnFuncClickListener != null) {
                    mOnFuncClickListener.onClickBG(viewHolder.iv_shot, post);
                }
            }
        });
        // 点击关注
        viewHolder.ll_add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null) {
                    mOnFuncClickListener.onClickFollowingIcon(viewHolder.ll_add_button, post);
                }
            }
        });

    }

    /**
     * Null until setOnFuncClickListener is called; one listener serves all rows.
     */
    private OnFuncClickListener mOnFuncClickListener;

    /**
     * Callbacks for row actions; onBindViewHolder fires only onClickUserInfo, onClickEdit,
     * onClickShotImage, onClickBG and onClickFollowingIcon.
     */
    public interface OnFuncClickListener {
        void onClickBottomRightIcon(View v, Post post);

        void onClickBottomLeftIcon(TextView tvOwner, Post post);

        void onClickShotImage(View v, Post post);

        void onClickBG(View v, Post post);

        void onClickPlayIcon(View v, Post post);

        void onClickFollowingIcon(View v, Post post);

        void onClickEdit(View v, Post post);

        void onClickUserInfo(Post post);
    }

    /**
     * Treats a login whose username is exactly anonymous as not logged in, opening the login
     * screen and returning false; any other username returns true.
     */
    public boolean isLogin() {

        UserInfo loginInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
        if (loginInfo.getUsername().equals("anonymous")) {
            ActivityUtil.loginActivity(mContext);
            return false;
        }
        return true;
    }

    /**
     * Formats milliseconds as mm:ss, or as hh:mm:ss once there is at least one hour; e.g. 125000
     * gives 02:05 and 3725000 gives 01:02:05. Fractions of a second are dropped, and hours do not
     * wrap, so 100 hours prints 100:00:00.
     */
    public String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

}
