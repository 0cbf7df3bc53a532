/*
 * Loads published posts in pages of fifteen into the recycler-based list from PostBaseRecycleBar,
 * using the filters held in its fields. search and searchID clear the rows and reload at once, and
 * setObjectTypeFilter reloads. setUserIdFilter and setCategoryId only store their value for the
 * next load. absLoadData maps the start position to a page (startPos 45 gives page 4), sends a
 * single fetch with the user, object type, key and category filters, and returns the page through
 * onFetchData with start (page-1)*15.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.View;

import com.welvirix.app.WelvirixApp;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetDiskController.OnFetchPostListListener;
import com.midenor.netdisk.model.Post;

import java.util.List;

public class AllPostRecycleViewListBar extends PostBaseRecycleBar{

	private static final int PAGE_SIZE = 15;

	private boolean mEnableLoadData = true;
	private int mAttachedObjectTypeFilter = -1;
	private int mUserIdFilter = -1;
	private int mCategoryId = -1;

	public AllPostRecycleViewListBar(Context context) {
		super(context);
	}

	public AllPostRecycleViewListBar(Context context, boolean flag) {
		super(context, flag);
	}

	private String searchKey = null;

	public void search(String key) {
		searchKey = key;
		clearData();
		initData();
	}

	public void searchID(int categoryid, String res) {
		mCategoryId = categoryid;
		setTitleNamedata(res);
		clearData();
		refreshAllData();
	}

	NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();

	public void enableLoadData(boolean enable) {
		mEnableLoadData = enable;
		if (!mEnableLoadData) {
			super.clearData();
		}
	}

	public void setUserIdFilter(int userid) {
		mUserIdFilter = userid;
	}

	public void setCategoryId(int categoryid){
		mCategoryId = categoryid;
	}

	public void setObjectTypeFilter(int type) {
		mAttachedObjectTypeFilter = type;
		refreshAllData();
	}

	@Override
	protected void absLoadData(final int startPos) {
		// While disabled, every load clears the rows and sends no request.
		if (!mEnableLoadData) {
			super.clearData();
			return;
		}

		final int page = startPos / PAGE_SIZE + 1;

		mNetdisk.fetchPublishedPostList(mUserIdFilter, 
				mAttachedObjectTypeFilter,
				searchKey, mCategoryId, page, PAGE_SIZE, new OnFetchPostListListener() {
					@Override
					public void onFetchPostList(int resultCode,
							List<Post> posts, int totalCount) {
						onFetchData(resultCode, posts, (page - 1) * PAGE_SIZE, totalCount, null);
						//  hide loading progress bar when fetching completed 
						if (isClickToLoadMore) {
							if (pb_loading != null) {
								pb_loading.setVisibility(View.GONE);
							}
						}
					}
				});
	}
}
