/*
 * Shows one user's profile page: a collapsing header with name, avatar and a processed background
 * image, follower and following counts, a follow/unfollow button, and a list of that user's posts.
 * onCreate builds the views, then initData reads the "userInfo" extra that every later step
 * depends on. initUserPostFragment adds the post list and requests the user's friend record; when
 * that record arrives it fills the counts, sets mCurFriend and reloads the avatar. A successful
 * avatar bind schedules setUserBg, which downloads the background on a worker thread and posts the
 * result back to the UI thread.
 */
package com.welvirix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentUserPosts;
import com.welvirix.adapter.PostRecycleViewAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.AllPostRecycleViewListBar;
import com.welvirix.blur.CreateBitmapUtil;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.HeadPortraitUtil;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.UserInfo;
import com.midenor.imageloader.GoproDrawableFileCache;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.Post;
import com.midenor.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so the three header text views share one click handler, which tells
 * them apart by view id in onClick.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private Toolbar mToolbar;
    private LinearLayout ll_user_bg;
    private ImageView iv_user_icon;
    private ImageView iv_bg;
    private ImageView mImageView;
    private TextView tv_username;
    private TextView tv_following_count;
    private TextView tv_followers_count;
    private TextView tv_edit_profile;
    private ViewGroup ll_content_container;
    private AllPostRecycleViewListBar mUserPostBar;
    private NetDiskController mNetdisk;
    /**
     * Read from the "userInfo" extra in initData; its avatar hash is overwritten once the friend
     * record arrives.
     */
    private UserInfo mUserInfo;
    /**
     * Null until onFetchFriendList succeeds; onClick ignores the follow button while it is null,
     * and its isMyFriend flag decides between follow and unfollow.
     */
    private Friend mCurFriend;
    private FragmentUserPosts mFragmentUserPosts;
    /**
     * Shown when a share action starts from the edit menu, and dismissed in onResume.
     */
    private WelvirixLoadingDialog filterMenuLoadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);

        filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(), R.string.loading);

        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    private void initData() {
        // Throws if the activity was started without extras, and later calls fail if there is no
        // "userInfo" entry; there is no fallback user.
        mUserInfo = (UserInfo) getIntent().getExtras().getSerializable("userInfo");
        mCollapsingToolbarLayout.setTitle(mUserInfo.getUsername());
        // mNetdisk must be set before initUserPostFragment, which calls fetchUserList on it.
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();
        initUserPostFragment();
        tv_username.setText(mUserInfo.getUsername());
        loadUserHeadIcon();
    }

    /**
     * Binds the avatar into iv_user_icon with a default portrait placeholder, and once the bind
     * reports OK starts the background load 500 ms later. It runs twice, first with the hash from
     * the intent and then with the hash from the friend record, so the background can be loaded
     * twice. The follow button label is also set here; while mCurFriend is null it reads
     * add_followers.
     */
    public void loadUserHeadIcon() {
        final long userId = mUserInfo.getUserId();
        final String picHash = mUserInfo.getAvatarPicHash();
        final String portraitUrl = HeadPortraitUtil.getPublicURL(""+userId, picHash);
        WelvirixApp.getInstance().getImageLoader().bind(null, iv_user_icon, portraitUrl, R.drawable.p_user_default_portrait, -1, -1, -1, null, false,true,new com.midenor.imageloader.ImageLoader.BindStateListener(){
            @Override
            public void bindState(com.midenor.imageloader.ImageLoader.BindResult result) {
                if(result == com.midenor.imageloader.ImageLoader.BindResult.OK){
                    iv_user_icon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setUserBg(portraitUrl);
                        }
                    }, 500);
                }
            }
        });
        HeadPortraitUtil.loadLatestCache(iv_user_icon, "" + userId);
        if(mCurFriend!=null && mCurFriend.isMyFriend()){
            tv_edit_profile.setText(R.string.following);
        }else{
            tv_edit_profile.setText(R.string.add_followers);
        }
    }

    /**
     * Creates the post list bar filtered to this user's id with swipe enabled, adds it to the
     * content container and requests the user's friend record. The list's data load is deferred by
     * 100 ms to a later message on the UI thread rather than run inside onCreate.
     */
    public void initUserPostFragment() {
        mUserPostBar = new AllPostRecycleViewListBar(getActivity(), true);
        mUserPostBar.setPostFuncListner(postFuncClick);
        mUserPostBar.setUserIdFilter(mUserInfo.getUserId());
        mUserPostBar.getLv_list().setSwipeEnable(true);
        ll_content_container.addView(mUserPostBar.getContentView());
        mNetdisk.fetchUserList(mUserInfo.getUserId(), 1, 1, mOnFetchFollowerListener);
        ll_content_container.postDelayed(new Runnable() {
            @Override
            public void run() {
                mUserPostBar.initData();
            }
        }, 100);
    }

    /**
     * Takes the first friend in the list as the record for the viewed user. Each count text is the
     * label, a colon, a line break and the number; for example, 12 followers gives the followers
     * label, ":", a new line and "12".
     */
    NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener = new NetDiskController.OnFetchFriendListListener() {

        @Override
        public void onFetchFriendList(int result, List<Friend> friends, int totalCount) {
            // Needs result SUCCESS and a non-empty list; on any other result the counts stay unset and
            // mCurFriend stays null, which leaves the follow button inert.
            if (result == ErrorCode.SUCCESS&&friends.size()>0) {
                mCurFriend = friends.get(0);
                tv_followers_count.setText(getResources().getString(R.string.followers) + ":\n" + mCurFriend.getFollowersCount());
                tv_following_count.setText(getResources().getString(R.string.following) + ":\n" + mCurFriend.getFriendsCount());
                mUserInfo.setAvatarPicHash(mCurFriend.getAvatarPicHash());
                loadUserHeadIcon();
            }
        }
    };

    /**
     * Handles the buttons on each post row. Image, play and background clicks all open
     * PlaybackPostActivity with the post under the "postobject" extra.
     */
    PostRecycleViewAdapter.OnFuncClickListener postFuncClick = new PostRecycleViewAdapter.OnFuncClickListener() {

        @Override
        public void onClickEdit(View btnEdit, Post item) {
            // Only one edit menu at a time: a tap while one is still showing does nothing.
            if (filterMenu != null && filterMenu.isShowing()) {
                return;
            }
            filterMenu = new QuickEditDialog(getActivity(), item);
            // Share entries are added to the menu before it is shown; the item listener is
            // attached after show.
            SocialShareUtil.addShareFilterMenu(filterMenu);
            filterMenu.show(btnEdit);
            filterMenu.setOnActionItemClickListener(onEditMenuClick);
        }

        @Override
        public void onClickUserInfo(Post item) {
            ActivityUtil.startUserPostsActivity(getActivity(), item.getWriterUsername(), item.getWriterId());
        }

        @Override
        public void onClickShotImage(View view, Post item) {
            Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
            intent.putExtra("postobject", item);
            startActivity(intent);
        }

        // True only above API level 19; for example, 21 gives true and 19 gives false.
        public boolean isVersionBigger19() {
            return Build.VERSION.SDK_INT > 19;
        }

        @Override
        public void onClickBottomLeftIcon(TextView tv, Post item) {
            PostEdition postEdition = new PostEdition();
            postEdition.addFeedback(getActivity(), item, tv);
        }

        @Override
        public void onClickBottomRightIcon(View btn, Post item) {
            onClickBG(btn, item);
        }

        @Override
        public void onClickPlayIcon(View view, Post item) {
            Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
            intent.putExtra("postobject", item);
            startActivity(intent);
        }

        @Override
        public void onClickBG(View btnThumb, Post item) {
            onClickShotImage(btnThumb, item);
        }

        @Override
        public void onClickFollowingIcon(final View btn, final Post item) {
            btn.setEnabled(false);//防止重复关注
            mNetdisk.addFriend(item.getWriterId(), new NetDiskController.OnCommonResListener() {
                @Override
                public void onCommonRes(int result) {
                    // Re-enabled on any result, so a failed follow can be tried again.
                    btn.setEnabled(true);
                    if (result == ErrorCode.SUCCESS) {
                        // On success the local post is marked followed and the list is redrawn.
                        // Then an "action_modify_post" broadcast carries the writer id with
                        // EXTRA_IS_FOLLOW true so receivers elsewhere can update.
                        item.setWriterMyFriend(true);
                        mUserPostBar.notifyDataSetChanged();
                        //发送好友关注广播
                        Intent intent = new Intent("action_modify_post");
                        intent.putExtra("userId", item.getWriterId());
                        intent.putExtra("EXTRA_IS_FOLLOW", true);
                        getActivity().sendBroadcast(intent);
                        AlertDialogHelper.showWelvirixSuccessDialog(getActivity(), R.string.following);
                    } else {
                        AlertDialogHelper.showCloudError(getActivity(), result);
                    }
                }
            });
        }
    };

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    private void initView() {
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Shows the up arrow; pressing it arrives as android.R.id.home in onOptionsItemSelected,
        // which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ll_user_bg = (LinearLayout) findViewById(R.id.ll_user_bg);
        iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_following_count = (TextView) findViewById(R.id.tv_following_count);
        tv_followers_count = (TextView) findViewById(R.id.tv_followers_count);
        tv_edit_profile = (TextView) findViewById(R.id.tv_edit_profile);
        ll_content_container = (ViewGroup) findViewById(R.id.ll_content_container);
        // All three text views route to this activity's onClick.
        tv_followers_count.setOnClickListener(this);
        tv_following_count.setOnClickListener(this);
        tv_edit_profile.setOnClickListener(this);
    }

    /**
     * Fixed-size adapter that reports 100 rows and labels each one "pushStream" followed by its
     * position; for example, row 7 shows "pushStream7".
     */
    class ListViewAdapter extends RecyclerView.Adapter<ListViewAdapter.Add> {


        private Context context;

        List<String> list = new ArrayList<String>();

        /**
         * 主要是实例化ViewHolder
         */
        @Override
        public Add onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Add(LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_item, parent, false));
        }

        /**
         * 绑定viewholder和数据
         */
        @Override
        public void onBindViewHolder(Add holder, int position) {
            holder.textView.setText("pushStream" + position);
        }

        @Override
        public int getItemCount() {
            return 100;
        }

        public class Add extends RecyclerView.ViewHolder {
            TextView textView;

            public Add(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_item_right_text);
            }
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * The last edit menu created, kept so onClickEdit can check whether it is still showing.
     */
    private QuickEditDialog filterMenu;
    private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {
        @Override
        public void onItemClick(Object item, int position, int actionId) {
            Post post = (Post) item;
            // The loading dialog appears only when dealShareFilterMenu returns true for the chosen
            // action.
            if (SocialShareUtil.dealShareFilterMenu(getActivity(), actionId, post)) {
                filterMenuLoadingDialog.show();
            }
        }
    };
    /**
     * Appends "&type=bg" to the avatar URL and downloads that image on a new thread. The bitmap is
     * also processed there, and only setting the image is posted to the UI thread. If the download
     * gives null or anything throws, the current background stays as it is.
     */
    public void setUserBg(final String url) {
        GoproDrawableFileCache.getFileCachePath(url);
        new Thread() {
            public void run() {
                try {
                    Bitmap bitmap = BitmapUtil.downLoadBitmap(url + "&type=bg");
                    if (bitmap != null) {
                        final Bitmap bitmap1 = CreateBitmapUtil.creatBitmap(bitmap, iv_bg, true, getActivity());
                        runOnUiThread(new Runnable() {
                            public void run() {
                                iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                new BitmapDrawable(bitmap1);
                                iv_bg.setImageBitmap(bitmap1);
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Reached only from onClick after mCurFriend was checked non-null; the button text changes
     * only after the server returns result SUCCESS.
     */
    public void addFollow(){
        mNetdisk.addFriend(mUserInfo.getUserId(), new NetDiskController.OnCommonResListener(){

            @Override
            public void onCommonRes(int result) {
                if(result == ErrorCode.SUCCESS){
                    tv_edit_profile.setText(R.string.following);
                    // The flag is updated only on success, so the next tap calls removeFollow.
                    mCurFriend.setIsMyFriend(true);
                }else{
                    AlertDialogHelper.showCloudError(getActivity(), result);
                }
            }
            
        });
    }
    /**
     * Same as addFollow with the opposite state; the local flag and the label change only on
     * result SUCCESS.
     */
    public void removeFollow(){
        mNetdisk.removeFriend(mUserInfo.getUserId(), new NetDiskController.OnCommonResListener(){

            @Override
            public void onCommonRes(int result) {
                if(result == ErrorCode.SUCCESS){
                    tv_edit_profile.setText(R.string.add_followers);
                    // With the flag cleared, the next tap calls addFollow.
                    mCurFriend.setIsMyFriend(false);
                }else{
                    AlertDialogHelper.showCloudError(getActivity(), result);
                }
            }
            
        });
    }
    /**
     * The follow button does nothing until the friend record has loaded. The count views open
     * UserFollowsActivity with EXTRA_FOLLOW_TYPE 1 for followers and 0 for following, together
     * with this user's id. Only the following screen uses the slide-in-from-right transition.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_edit_profile) {
            if(mCurFriend!=null ){
                if( mCurFriend.isMyFriend()){
                    removeFollow();
                }else{
                    addFollow();
                }
            }
        } else if (id == R.id.tv_followers_count) {//粉丝
            Intent intentFollower = new Intent(getActivity(), UserFollowsActivity.class);
            intentFollower.putExtra("EXTRA_FOLLOW_TYPE", 1);
            intentFollower.putExtra("userId", mUserInfo.getUserId());
            startActivity(intentFollower);
        } else if (id == R.id.tv_following_count) {//关注的人
            Intent intentFollowing = new Intent(getActivity(), UserFollowsActivity.class);
            intentFollowing.putExtra("EXTRA_FOLLOW_TYPE", 0);
            intentFollowing.putExtra("userId", mUserInfo.getUserId());
            startActivity(intentFollowing);
            getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismissed on every resume, so a loading dialog shown for a share action closes once this
        // screen is back in front.
        filterMenuLoadingDialog.dismiss();
    }
}
