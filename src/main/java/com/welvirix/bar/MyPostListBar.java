/*
 * Pages through the current user's posts, fifteen per request. The isExceptChannel flag chooses
 * between two controller queries, and an optional object-type filter narrows them. Replies go to
 * onFetchData with the item offset of the page that was requested.
 */
package com.welvirix.bar;

import android.content.Context;

import com.welvirix.app.WelvirixApp;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

import java.util.List;

public class MyPostListBar extends PostBaseListBar {

    private static final int PAGE_SIZE = 15;
    /**
     * -1 is the value before any filter is set. setObjectTypeFilter clears and reloads, so results
     * from two filters are not mixed.
     */
    private int mAttachedObjectTypeFilter = -1;
    /**
     * 0 selects fetchMyPostList and 1 selects fetchMyPostListExceptChannel; any other value makes
     * absLoadData send no request.
     */
    private int isExceptChannel = 0;

    NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();

    public MyPostListBar(Context context) {
        super(context);
    }

    public int getIsExceptChannel() {
        return isExceptChannel;
    }

    public void setIsExceptChannel(int isExceptChannel) {
        this.isExceptChannel = isExceptChannel;
    }

    public void setObjectTypeFilter(int objectType) {
        mAttachedObjectTypeFilter = objectType;
        clearData();
        initData();
    }

    private boolean mEnableLoadData = true;

    public void enableLoadData(boolean enable) {
        mEnableLoadData = enable;
        // Clearing at once empties the list, and absLoadData clears again on each load attempt
        // while loading is disabled.
        if (!mEnableLoadData) {
            super.clearData();
        }
    }

    @Override
    protected void absLoadData(int page) {

        if (!mEnableLoadData) {
            super.clearData();
            return;
        }
        // page is treated as an item offset. 0 gives request page 1, 15 gives 2, and 20 also gives
        // 2, so the offset reported back, (start - 1) * PAGE_SIZE, is 15.
        int start = page / PAGE_SIZE + 1;
        if (isExceptChannel == 0) {
            mNetdisk.fetchMyPostList(mAttachedObjectTypeFilter, start, PAGE_SIZE, new NetDiskController.OnFetchPostListListener() {
                @Override
                public void onFetchPostList(int status, List<Post> postList, int total) {
                    onFetchData(status, postList, (start - 1) * PAGE_SIZE, total, null);
                }
            });
        } else if (isExceptChannel == 1) {
            mNetdisk.fetchMyPostListExceptChannel(new Long(-1), mAttachedObjectTypeFilter, start, PAGE_SIZE, 1, new NetDiskController.OnFetchPostListListener() {
                @Override
                public void onFetchPostList(int status, List<Post> postList, int total) {
                    onFetchData(status, postList, (start - 1) * PAGE_SIZE, total, null);
                }
            });
        }
    }
}
