/*
 * Shows the logged-in user's monthly membership statistics as a fixed list of setting rows.
 * absLoadData first fills the list from a blank Friend if no user has arrived yet, then asks the
 * netdisk controller for the user record. The fetch callback keeps the first returned Friend in
 * mUserInfo and rebuilds the rows from it. Each rebuild replaces mAllSettings, tells the
 * registered data-change listener, and pushes the whole list through onFetchData as a single page.
 */
package com.welvirix.bar;

import android.app.Activity;

import com.dalveren.lib.R;
import com.welvirix.adapter.MembershipItemAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.UserSettingItem;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.NetDiskSpaceInfo;

import java.util.ArrayList;
import java.util.List;

public class MyMembershipBar extends ListBar<UserSettingItem> {
    private NetDiskSpaceInfo mDiskInfo;
    /**
     * Optional. initListItemCommon calls it with the user before building rows, so it also
     * receives the blank Friend used for the placeholder list.
     */
    OnDataChangeSettingListener mOnDataChangeSettingListener;

    public void setOnChangeSettingListener(OnDataChangeSettingListener onDataChangeSettingListener) {
        mOnDataChangeSettingListener = onDataChangeSettingListener;
    }

    public interface OnDataChangeSettingListener {
        public void onDataChange(Friend userInfo);
    }

    Activity mContext;
    /**
     * Stays null until the first successful fetch; absLoadData uses null to decide whether to show
     * a placeholder list first.
     */
    Friend mUserInfo = null;
    NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener = new NetDiskController.OnFetchFriendListListener() {
        @Override
        public void onFetchFriendList(int status, List<Friend> friendList, int total) {
            // Only a success status with at least one entry replaces the data; any other reply
            // leaves the current rows, including the placeholder, on screen.
            if (status == 1 && friendList.size() > 0) {
                mUserInfo = friendList.get(0);
                initListItemCommon(mUserInfo);
            }
        }
    };
    NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();
    protected MembershipItemAdapter mAdapter;

    public MyMembershipBar(Activity context) {
        super(context, 0);

        mAdapter = new MembershipItemAdapter(context);
        setListAdapter(mAdapter);
        mContext = context;
        mAllSettings = new ArrayList<UserSettingItem>();
    }

    private ArrayList<UserSettingItem> mAllSettings;

    /**
     * Builds a new list on each call, so repeated fetches never append duplicate rows. userInfo is
     * read unconditionally from the first row on, so callers pass a Friend; absLoadData passes a
     * blank one.
     */
    private void initListItemCommon(Friend userInfo) {
        mAllSettings = new ArrayList<UserSettingItem>();
        if (mOnDataChangeSettingListener != null && userInfo != null) {
            mOnDataChangeSettingListener.onDataChange(userInfo);
        }

        // The first row puts the monthly rating after the points label and two spaces; a rating of
        // 42 gives the label followed by "  42".
        UserSettingItem item = new UserSettingItem("", 0, R.string.membership_active_degree, 0, mContext.getResources().getString(R.string.membership_current_month_points) + "  " + userInfo.getMonthlyRating(), new int[][]{null}, 0, 0, 0, null);
        mAllSettings.add(item);

        // Entries built with no_comment and no value text sit between the statistic rows. Only
        // their sixth argument differs (6, 5 or 0), and it is passed to UserSettingItem as is.
        item = new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 6, null);
        mAllSettings.add(item);

        // Each statistic row pairs a label with its number, turned into text by string
        // concatenation and drawn with the same flag icon and gray text colour. Six such rows
        // follow in this order.
        item = new UserSettingItem("", R.drawable.p_membership_myinfo_flag, R.string.membership_totalPostGotViewedCount, userInfo.getMonthlyPostGotViewedCount() + "", 2, 0, R.color.txt_gray_2, null);
        mAllSettings.add(item);

        item = new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 5, null);
        mAllSettings.add(item);

        item = new UserSettingItem("", R.drawable.p_membership_myinfo_flag, R.string.membership_totalPostCount, userInfo.getMonthlyPostCount() + "", 2, 0, R.color.txt_gray_2, null);
        mAllSettings.add(item);

        item = new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 5, null);
        mAllSettings.add(item);

        item = new UserSettingItem("", R.drawable.p_membership_myinfo_flag, R.string.membership_totalPostGotCommentedCount, userInfo.getMonthlyPostGotCommentedCount() + "", 2, 0, R.color.txt_gray_2, null);
        mAllSettings.add(item);

        item = new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 5, null);
        mAllSettings.add(item);

        item = new UserSettingItem("", R.drawable.p_membership_myinfo_flag, R.string.membership_followersCount, userInfo.getMonthlyGotFollowedCount() + "", 2, 0, R.color.txt_gray_2, null);
        mAllSettings.add(item);

        item = new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 5, null);
        mAllSettings.add(item);

        item = new UserSettingItem("", R.drawable.p_membership_myinfo_flag, R.string.membership_totalPostGotFavouredCount, userInfo.getMonthlyPostGotFavouredCount() + "", 2, 0, R.color.txt_gray_2, null);
        mAllSettings.add(item);

        item = new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 5, null);
        mAllSettings.add(item);

        item = new UserSettingItem("", R.drawable.p_membership_myinfo_flag, R.string.membership_post_got_postive_vote, userInfo.getMonthlyPostGotPositiveVotedCount() + "", 2, 0, R.color.txt_gray_2, null);
        mAllSettings.add(item);

        item = new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 6, null);
        mAllSettings.add(item);

        item = new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 0, null);
        mAllSettings.add(item);

        // Status 1 matches the success value the fetch callback tests. Offset 0 and a total equal
        // to the list size (15 entries here) present the whole list as one complete page.
        onFetchData(1, mAllSettings, 0, mAllSettings.size(), null);
    }

    @Override
    protected void absLoadData(int page) {
        // This runs only before the first successful fetch; later reloads keep the previous user's
        // rows until the new reply arrives.
        if (mUserInfo == null) {
            initListItemCommon(new Friend());
        }
        // The request is keyed by the logged-in user's id from the cloud controller. The reply
        // arrives in mOnFetchFollowerListener, which rebuilds the list.
        mNetdisk.fetchUserList(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId(), 1, 1, mOnFetchFollowerListener);
    }

}
