/*
 * Shows a list of users tied to one person: whom they follow, who follows them, or the result of a
 * user search, chosen by the EXTRA_FOLLOW_TYPE extra (0, 1 or 2). onCreate reads the extras,
 * builds the title bar and a FriendListBar for that mode, attaches the list and starts its load.
 * Follow and unfollow actions on rows update the row at once, call the server, and restore the old
 * state if the call fails. The back key, the title bar's first icon and the pull-to-fly gesture
 * all close the screen with the same slide-out animation.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

import java.util.Locale;

public class UserFollowsActivity extends WelvirixOnlineBaseActivity {

    private int mFriendType;
    private FriendListBar mFriendListBar;
    private TitleBar mTitleBar;
    private int mUserId;
    private String mSearchKey;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(UserFollowsActivity.this);
        PullToFlyLinearLayout mRootView = (PullToFlyLinearLayout) inflater.inflate(R.layout.activity_user_follow, null);
        setContentView(mRootView);
        // Looked up after setContentView, so the title container comes from the inflated layout.
        ViewGroup titleBarContainer = (ViewGroup) this.findViewById(R.id.rl_title_container);
        initView(mRootView);
        ViewGroup listContainer = (ViewGroup) mRootView.findViewById(R.id.rl_list_container);

        // Extras must be present. "searchkey" is needed only for type 2 and is null otherwise.
        mFriendType = getIntent().getExtras().getInt("EXTRA_FOLLOW_TYPE");
        mUserId = getIntent().getExtras().getInt("userId");
        mSearchKey =getIntent().getExtras().getString("searchkey");
        mTitleBar = new TitleBar(this);
        mTitleBar.attachTitleBar(titleBarContainer);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setRightIconRes(R.color.trans0);
        mTitleBar.setTitleBarRunner(runner);

        // Maps the screen type to the bar's own mode: following uses 1, followers use 0, and
        // search uses 4 plus the search key. For search, the key is formatted into the
        // search_result string to form the title.
        switch (mFriendType) {
            case 0:
                mTitleBar.setTitle(R.string.following, false);
                mFriendListBar = new FriendListBar(getActivity(), 1, mUserId);
                break;
            case 1:
                mTitleBar.setTitle(R.string.followers, false);
                mFriendListBar = new FriendListBar(getActivity(), 0, mUserId);
                break;
            case 2:
                String format = getString(R.string.search_result);
                mTitleBar.setTitle(String.format(Locale.getDefault(),format, mSearchKey), false);
                mFriendListBar = new FriendListBar(getActivity(), 4, mUserId);
                mFriendListBar.setSearchKey(mSearchKey);
                break;
            default:
                Toast.makeText(getActivity(), "" , Toast.LENGTH_SHORT).show();
                break;
        }
        // The row listener is attached before initData starts the load.
        listContainer.addView(mFriendListBar.getContentView());
        FontManager.changeFonts(mRootView);
        mFriendListBar.setPostFuncListner(mOnClickFriendFunc);
        mFriendListBar.initData();
        // The pull gesture closes the screen only when the layout reports 1; any other value
        // returns false and leaves the screen open.
        mRootView.setOnPullToFlyListener(new PullToFlyListener() {

            @Override
            public boolean onPullToFlylistener(int ret) {
                if (ret == 1) {
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    return true;
                }
                return false;
            }
        });
    }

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

    private void initView(View view) {

    }

    /**
     * Back is handled on key up and consumed, so the superclass handling does not also run for it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Row callbacks for the friend list. Shot-image taps do nothing here, and a user tap opens
     * that user's posts.
     */
    FriendBaseAdapter.OnFuncClickListener mOnClickFriendFunc = new FriendBaseAdapter.OnFuncClickListener() {

        @Override
        public void onClickShotImage(Friend item) {

        }

        @Override
        public void onClickUserInfo(Friend item) {
            ActivityUtil.startUserPostsActivity(getActivity(),item.getUserName(),item.getId());
        }

        @Override
        public void onClickAdd(View btnFollow, final Friend item) {
            // Optimistic update: the row shows followed at once and is reverted if the server does
            // not return SUCCESS.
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

        // Unfollowing asks for confirmation first. The optimistic update and the server call run
        // only when the confirm dialog calls its listener, and a failure flips the row back to
        // followed.
        @Override
        public void onClickRemove(View btnUnfollow, final Friend item) {
            DialogInterface.OnClickListener onRemoveFromFriendListListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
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
            };
            AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.sure_to_unfollow, onRemoveFromFriendListListener);
        }
    };

    /**
     * Index 0 closes the screen with the slide-out animation; any other index does nothing.
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int index) {
            switch (index) {
                case 0:
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    break;
                default:
                    break;
            }
        }
    };
}
