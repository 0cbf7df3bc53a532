/*
 * Shows one user's post list with optional header rows for an introduction, a tab-style navigation
 * bar and a profile header, all built inside the list bar created here. Setters store their value
 * in a field and push it to the matching bar if that bar already exists, and CreateListBar
 * reapplies the stored values, so most setters work before or after the view is built. The
 * navigation bars switch between an introduction tab, which stops loading posts, and the post and
 * live tabs, which load posts with different object-type filters. Tapping a friend opens
 * UserPostsActivity for that friend.
 */
package com.welvirix.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.welvirix.activity.UserPostsActivity;
import com.welvirix.adapter.BannerFamousPeopleRecyclerAdapter;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.bar.AllPostListBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserPostListHeaderBar;
import com.welvirix.bar.UserPostListIntroductionBar;
import com.welvirix.bar.UserPostListNavigationBar;
import com.welvirix.bar.VideoPlayerBar;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.UserInformation;

import java.util.List;

public class FragmentUserPosts extends FragmentBasePost {
    private static final String TAG = "FragmentUserPosts";
    private PopupEditMenu mPopupEditMenuIf;
    private UserPostListNavigationBar mNavigationBar;
    private UserPostListNavigationBar mNavigationBar2;
    private UserPostListHeaderBar mHeaderBar;
    private UserPostListHeaderBar.OnClickFunc mOnClickHeadFunc;
    private UserPostListIntroductionBar mIntroductionBar;
    private UserPostListIntroductionBar.OnClickFunc mOnClickIntro;
    /**
     * When false, CreateListBar adds no header rows and wires no click handlers to the header,
     * navigation or introduction bars.
     */
    private boolean mEnableHeader = true;
    private UserInfo mUserInfo;
    private UserInformation mUserDetailInfo;
    /**
     * Defaults to -1, the same value the posts tab passes to the list bar.
     */
    private int mFilter = -1;

    private AllPostListBar mUserPostBar;
    private int mUserIdFilter = -1;

    public interface PopupEditMenu {
        void onPopupEditMenu(View anchor, Post post);
    }
    /**
     * Only read in CreateListBar, so changing it after the list bar exists does not affect that
     * bar.
     */
    private boolean isShowHeardView;
    public void setPopupEditMenu(PopupEditMenu popupEditMenu) {
        this.mPopupEditMenuIf = popupEditMenu;
    }
    public void setShowHeaderView(boolean isShowHead){
        this.isShowHeardView=isShowHead;
    }
    public void enableHeader(boolean enable) {
        this.mEnableHeader = enable;
    }

    /**
     * If the bar is not built yet, the stored value is applied when CreateListBar runs.
     */
    public void setUserIdFilter(int userId) {
        this.mUserIdFilter = userId;
        if (mUserPostBar != null) {
            mUserPostBar.setUserIdFilter(this.mUserIdFilter);
        }
    }

    /**
     * Called before the bar exists, the value still reaches it through the delayed runnable in
     * CreateListBar.
     */
    public void setPostFilter(int objectType) {
        this.mFilter = objectType;
        if (mUserPostBar != null) {
            mUserPostBar.setObjectTypeFilter(this.mFilter);
        }
    }


    public static FragmentUserPosts newInstance() {
        return new FragmentUserPosts();
    }


    /**
     * CreateListBar reapplies the stored value only to the introduction bar, not to the header
     * bar.
     */
    public void setDetailInfo(UserInformation userInfo) {
        this.mUserDetailInfo = userInfo;
        if (mIntroductionBar != null)
            mIntroductionBar.setDetailInfo(mUserDetailInfo);
        if (mHeaderBar != null)
            mHeaderBar.setDetailInfo(mUserDetailInfo);
    }

    public void setBaseInfo(UserInfo userInfo) {
        this.mUserInfo = userInfo;

        if (mHeaderBar != null)
            mHeaderBar.setBaseInfo(userInfo);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Looks up the follower friend list of the logged-in user, whose numeric id is sent as a
        // string, and gives the result to the introduction bar only when the callback's first
        // argument is 1.
        mNetdisk.findFriendListOfFollower(mCloud.getLoginInfo().getUserId() + "",
                new NetDiskController.OnFetchFriendListListener() {
                    @Override
                    public void onFetchFriendList(int i, List<Friend> list, int i1) {
                        if (i == 1)
                            mIntroductionBar.setAlikeCorades(list);

                    }
                });
    }


    @Override
    PostBaseListBar CreateListBar() {
        mUserPostBar = new AllPostListBar(getActivity());
        mUserPostBar.shouldShowHeaderView(isShowHeardView);
        // The user-id filter is set before any header rows are added, so a value stored earlier by
        // setUserIdFilter takes effect here.
        mUserPostBar.setUserIdFilter(mUserIdFilter);
        mHeaderBar = new UserPostListHeaderBar(getActivity());
        mNavigationBar = new UserPostListNavigationBar(getActivity());
        mNavigationBar2 = new UserPostListNavigationBar(getActivity());
        // The second navigation bar sits in the top view while the first is a header row, so the
        // list shows two copies of the navigation that are kept in step by getOnClickFunc.
        mUserPostBar.setTopView(mNavigationBar2.getView(null));
        mIntroductionBar = new UserPostListIntroductionBar(getActivity());
        if (this.mUserDetailInfo != null)
            mIntroductionBar.setDetailInfo(this.mUserDetailInfo);
        if (this.mEnableHeader) {

            // Three header rows are registered in this order: introduction, navigation, profile
            // header.
            mUserPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
                @Override
                public View onGetView(int position, View convertView, ViewGroup parent) {
                    View view = mIntroductionBar.getView(convertView);
                    // The friend-click listener is set again each time this row's view is fetched.
                    mIntroductionBar.setOnFriendsOfFollowerItemClcikListener(mOnClickFriend);
                    return view;
                }
            });
            mUserPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
                @Override
                public View onGetView(int position, View convertView, ViewGroup parent) {
                    return mNavigationBar.getView(convertView);
                }
            });

            mUserPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
                @Override
                public View onGetView(int position, View convertView, ViewGroup parent) {
                    return mHeaderBar.getView(convertView);
                }
            });

            // Applies handlers and base info stored by setters that ran before the bars existed.
            mHeaderBar.setOnClickFunc(mOnClickHeadFunc);
            if (mUserInfo != null)
                mHeaderBar.setBaseInfo(mUserInfo);
            mNavigationBar.setOnClickFunc(getOnClickFunc());
            mNavigationBar2.setOnClickFunc(getOnClickFunc());
            mIntroductionBar.setOnClickFunc(mOnClickIntro);

        }
        // Loading starts enabled, which matches the state the posts tab sets.
        mUserPostBar.enableLoadData(true);
        // The object-type filter stored through setPostFilter (-1 by default) is applied about
        // 100 ms after creation rather than straight away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mUserPostBar.setObjectTypeFilter(mFilter);

            }
        }, 100);
        return mUserPostBar;
    }

    /**
     * Opens UserPostsActivity with the friend's name under "userName" and its int id under
     * "userId".
     */
    private BannerFamousPeopleRecyclerAdapter.OnFunClicklistener mOnClickFriend = new BannerFamousPeopleRecyclerAdapter.OnFunClicklistener() {
        @Override
        public void onFunClick(Friend friend) {
            int id = friend.getId();
            String userName = friend.getUserName();
            Intent intent = new Intent(FragmentUserPosts.this.getActivity(), UserPostsActivity.class);
            intent.putExtra("userName", userName);
            intent.putExtra("userId", id);
            FragmentUserPosts.this.startActivity(intent);

        }
    };

    /**
     * A null friend is ignored, and nothing is stored, so a call made before the header bar exists
     * is lost.
     */
    public void freshFriendInfo(Friend friend) {
        if (friend == null)
            return;
        if (mHeaderBar != null) {
            mHeaderBar.setLeftRightNum(friend.getFriendsCount(), friend.getFollowersCount());
            mHeaderBar.setIsFriend(friend.isMyFriend());
            mHeaderBar.setUserLevel(friend);
        }
    }

    /**
     * Stored so CreateListBar can apply it if the header bar is not built yet.
     */
    public void setOnClickHeaderFunc(UserPostListHeaderBar.OnClickFunc onClickHeaderFunc) {
        this.mOnClickHeadFunc = onClickHeaderFunc;
        if (mHeaderBar != null)
            mHeaderBar.setOnClickFunc(mOnClickHeadFunc);
    }

    /**
     * Stored so CreateListBar can apply it if the introduction bar is not built yet.
     */
    public void SetOnClickIntroductionFunc(UserPostListIntroductionBar.OnClickFunc onClickFunc) {
        this.mOnClickIntro = onClickFunc;
        if (mIntroductionBar != null)
            mIntroductionBar.setOnClickFunc(mOnClickIntro);
    }

    /**
     * Each call returns a new handler. Every tab sends the same index (1, 2 or 3) to both
     * navigation bars so the two copies stay in step. The introduction tab turns off post loading
     * and shows the introduction bar, while the other two tabs turn loading back on and hide it.
     */
    public UserPostListNavigationBar.OnClickFunc getOnClickFunc() {
        return new UserPostListNavigationBar.OnClickFunc() {
            @Override
            public void onClickIntroduction(View view) {
                mNavigationBar.initBar(1);
                mNavigationBar2.initBar(1);
                mUserPostBar.enableLoadData(false);
                mIntroductionBar.setVisibility(View.VISIBLE);
            }


            @Override
            public void onClickPost(View view) {
                mNavigationBar.initBar(2);
                mNavigationBar2.initBar(2);
                mUserPostBar.enableLoadData(true);
                mIntroductionBar.setVisibility(View.GONE);
                // Resets the list bar's filter without changing mFilter, so a type set through
                // setPostFilter is not restored when the user taps this tab.
                mUserPostBar.setObjectTypeFilter(-1);
            }

            @Override
            public void onClickLive(View view) {
                mNavigationBar.initBar(3);
                mNavigationBar2.initBar(3);
                mUserPostBar.enableLoadData(true);
                mIntroductionBar.setVisibility(View.GONE);
                // object type of live posts
                mUserPostBar.setObjectTypeFilter(100);
            }
        };
    }

    /**
     * mUserPostBar is only set in CreateListBar, so this must not be called before the list bar is
     * created.
     */
    public void removeData(Post p) {
        mUserPostBar.removeData(p);
    }

    @Override
    VideoPlayerBar createVideoPlayerBar() {
        return new VideoPlayerBar(getActivity(), 0);
    }

    @Override
    TitleBar CreateTitleBar() {
        // Returning null means this fragment supplies no title bar.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists and turns off the automatic refresh that follows a finished
        // upload.
        setEnableAutoRefreshByUploadFinish(false);
    }

    @Override
    void popupEditMenu(View anchor, Post post) {
        if (mPopupEditMenuIf != null)
            mPopupEditMenuIf.onPopupEditMenu(anchor,post);
    }

    /**
     * Only errorCode SUCCESS with a non-empty list is handled, and only the first entry is used for the
     * counts and the level.
     */
    NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener = new NetDiskController.OnFetchFriendListListener() {
        @Override
        public void onFetchFriendList(int errorCode, List<Friend> list, int totalCount) {
            switch (errorCode) {
                case ErrorCode.SUCCESS:
                    if (list.size() > 0) {
                        // Uses the first entry's friends and followers counts as the header's left
                        // and right numbers. mHeaderBar must already be built when this callback
                        // runs.
                        mHeaderBar.setLeftRightNum(list.get(0).getFriendsCount(), list.get(0).getFollowersCount());
                        mHeaderBar.setUserLevel(list.get(0));
                    }
                    break;
            }
        }
    };

}
