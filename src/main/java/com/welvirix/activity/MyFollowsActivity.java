/*
 * Builds a screen that lists followed users inside a pull-to-dismiss layout. A single-page
 * ViewPager shows the content view of a FriendListBar. onCreate wires the title bar, the pager,
 * the page-change listener and the friend-function listener, then loads the list through initData.
 * A follow or unfollow click changes the Friend item and shows the title-bar progress indicator
 * before calling NetDiskController; a non-SUCCESS result hides the progress, shows a cloud error
 * and restores the earlier flag. Pulling to dismiss, the back key and title function type 0 all
 * finish with the same slide-out animation.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.adapter.FriendBaseAdapter;
import com.welvirix.bar.FriendListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.font.FontManager;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;

/**
 * Single-page screen listing the users this account follows; each follow change updates the UI
 * first and rolls back if the server does not return SUCCESS.
 */
public class MyFollowsActivity extends WelvirixOnlineBaseActivity {
    private ViewPager vp_settings;
    private FriendListBar mFriendListBar;
    private TitleBar mTitleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept as a PullToFlyLinearLayout because its pull listener is
        // attached further down; inflating with a null parent means the layout params come from
        // setContentView.
        PullToFlyLinearLayout pullToflyLayout = (PullToFlyLinearLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_myfollow, null);
        this.setContentView(pullToflyLayout);
        // This lookup goes through the activity, so it has to come after setContentView; before
        // that, no content view exists to search.
        ViewGroup titleBarCont = (ViewGroup) findViewById(R.id.rl_title_container);
        initView(pullToflyLayout);
        vp_settings = (ViewPager) pullToflyLayout.findViewById(R.id.vp_settings);
        // The title bar is attached to the container found above, and its title, option and
        // function runners are set before any user input can reach them.
        mTitleBar = new TitleBar(this);
        mTitleBar.attachTitleBar(titleBarCont);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setRightIconRes(R.color.trans0);
        mTitleBar.setTitleBarRunner(runner);
        mTitleBar.setTitle(R.string.following, false);
        mTitleBar.setOptionTitleFunctionRunner(optionRunner);
        // The bar is built before the pager adapter is set, because instantiateItem takes its
        // content view from mFriendListBar.
        mFriendListBar = new FriendListBar(getActivity(), 3, -1);
        vp_settings.setAdapter(mPagerAdater);
        vp_settings.setOnPageChangeListener(onPageChange);
        FontManager.changeFonts(pullToflyLayout);
        // The click listener is set before initData starts loading, so rows built from the loaded
        // data already have a handler.
        mFriendListBar.setPostFuncListner(mOnClickFriendFunc);
        mFriendListBar.initData();
        pullToflyLayout.setOnPullToFlyListener(new PullToFlyListener() {
            @Override
            public boolean onPullToFlylistener(int finishType) {
                // Only finishType 1 closes the screen and reports the pull as handled; any other
                // value returns false and leaves the activity open.
                if (finishType == 1) {
                    MyFollowsActivity.this.finish();
                    MyFollowsActivity.this.overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    return true;
                }
                return false;
            }
        });
        disAbleSwipeBack();
    }

    /**
     * Marks or unmarks a followed user through modifyFriendIsSpecial, with 1 to mark and 0 to
     * unmark; user-info clicks open that user's posts.
     */
    FriendBaseAdapter.OnFuncClickListener mOnClickSpecialFriendFunc = new FriendBaseAdapter.OnFuncClickListener() {

        @Override
        public void onClickUserInfo(final Friend item) {
            ActivityUtil.startUserPostsActivity(getActivity(), item.getUserName(), item.getId());
        }

        @Override
        public void onClickShotImage(Friend item) {

        }

        @Override
        public void onClickAdd(final View view, final Friend item) {
            // The flag is set before the request and reset to 0 on a non-SUCCESS result, so a failed
            // call leaves the item as it was. No list refresh is triggered here.
            item.setIsSpecial(1);
            mTitleBar.showProgressBar();
            mNetdisk.modifyFriendIsSpecial(item.getId(), 1, new NetDiskController.OnCommonResListener() {
                @Override
                public void onCommonRes(int result) {
                    mTitleBar.hideProgressBar();
                    // SUCCESS is the success code; otherwise revert the local change
                    if (result != ErrorCode.SUCCESS) {
                        AlertDialogHelper.showCloudError(getActivity(), result);
                        item.setIsSpecial(0);
                    }
                }
            });
        }

        @Override
        public void onClickRemove(final View view, final Friend item) {
            // This is the reverse of onClickAdd: the flag drops to 0 at once and goes back to 1 if
            // the server reports anything other than SUCCESS.
            item.setIsSpecial(0);
            mTitleBar.showProgressBar();
            mNetdisk.modifyFriendIsSpecial(item.getId(), 0, new NetDiskController.OnCommonResListener() {
                @Override
                public void onCommonRes(int result) {
                    mTitleBar.hideProgressBar();
                    if (result != ErrorCode.SUCCESS) {
                        AlertDialogHelper.showCloudError(getActivity(), result);
                        item.setIsSpecial(1);
                    }
                }
            });
        }
    };
    /**
     * This is the listener given to FriendListBar in onCreate, so it handles the follow and
     * unfollow buttons on the visible list.
     */
    FriendBaseAdapter.OnFuncClickListener mOnClickFriendFunc = new FriendBaseAdapter.OnFuncClickListener() {

        @Override
        public void onClickUserInfo(final Friend item) {
            ActivityUtil.startUserPostsActivity(getActivity(), item.getUserName(), item.getId());
        }

        @Override
        public void onClickShotImage(Friend item) {

        }

        @Override
        public void onClickAdd(final View view, final Friend item) {
            // The local state and the list change before the request is sent. For example, an item
            // whose isMyFriend is false shows as followed right away; if addFriend reports an
            // error code, the flag returns to false and the list is refreshed again.
            item.setIsMyFriend(true);
            mFriendListBar.notifyDataSetChanged();
            mTitleBar.showProgressBar();
            mNetdisk.addFriend(item.getId(), new NetDiskController.OnCommonResListener() {

                @Override
                public void onCommonRes(int result) {
                    mTitleBar.hideProgressBar();
                    if (result != ErrorCode.SUCCESS) {
                        AlertDialogHelper.showCloudError(getActivity(), result);
                        item.setIsMyFriend(false);
                        mFriendListBar.notifyDataSetChanged();
                    }
                }
            });

        }

        @Override
        public void onClickRemove(final View view, final Friend item) {
            // Nothing changes locally until the confirm dialog's click listener runs, so
            // dismissing the dialog some other way leaves the follow in place.
            AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.sure_to_unfollow,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same order as onClickAdd: change the item, refresh the list, show
                            // progress, send the request, and restore true with another refresh if
                            // the result is not SUCCESS.
                            item.setIsMyFriend(false);
                            mFriendListBar.notifyDataSetChanged();
                            mTitleBar.showProgressBar();
                            mNetdisk.removeFriend(item.getId(), new NetDiskController.OnCommonResListener() {
                                @Override
                                public void onCommonRes(int result) {
                                    mTitleBar.hideProgressBar();
                                    if (result != ErrorCode.SUCCESS) {
                                        AlertDialogHelper.showCloudError(getActivity(), result);
                                        item.setIsMyFriend(true);
                                        mFriendListBar.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    });
        }
    };
    /**
     * Title options map straight to pager pages. With getCount returning 1, ViewPager clamps any
     * other position to page 0.
     */
    private TitleBar.OptionTitleFunctionRunner optionRunner = new TitleBar.OptionTitleFunctionRunner() {
        @Override
        public void clickOption(View view, int position) {
            vp_settings.setCurrentItem(position);
        }
    };

    ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the highlighted title option in step with the pager. Landing on page 0 reloads
            // the friend list through initData.
            mTitleBar.setCurOption(position);
            if (position == 0 && mFriendListBar != null) {
                mFriendListBar.initData();
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };
    /**
     * Serves a single page whose view is supplied by FriendListBar rather than inflated here, so
     * the pager and the bar share the same view.
     */
    public PagerAdapter mPagerAdater = new PagerAdapter() {
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is the view itself, since instantiateItem returns the view it adds.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Detaches the page view from the pager so the same bar view can be added again when
            // the page is instantiated again.
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View result = null;
            if (position == 0) {
                // Position 0 is the only page the adapter reports, and it is filled with the bar's
                // own content view.
                View contentView = mFriendListBar.getContentView();
                result = contentView;
            }
            // The page fills the pager's width, and its height follows its content.
            container.addView(result, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return result;
        }
    };

    private void initView(View view) {

    }

    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View view, int type) {
            // Type 0 is the only function type handled here; it closes the screen with the same
            // animation as the pull gesture.
            if (type == 0) {
                MyFollowsActivity.this.finish();
                MyFollowsActivity.this.overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed on key-up so the base class never handles it, and the exit gets
        // the slide-out-right transition instead of the default one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            this.overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
            return true;
        }
        return super.onKeyUp(keyCode, event);

    }

}
