/*
 * Pages published posts, fifteen per request, from the net-disk controller into the list that
 * PostBaseListBar provides. The search methods and setters store filters (search key, category,
 * object type, user id) in fields that the next absLoadData call reads, and some of them also
 * clear and reload at once. absLoadData turns the start position into a page number and chooses
 * one of three fetch calls: by the logged-in user after searchTime has run, a plain call in the
 * Chinese environment, or otherwise a call that also passes foreignGroudId. Every callback hands
 * the page back through onFetchData.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.View;

import com.welvirix.app.WelvirixApp;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetDiskController.OnFetchPostListListener;
import com.midenor.netdisk.model.Post;

import java.util.List;

public class AllPostListBar extends PostBaseListBar{
     
	/**
	 * Serves both to turn a start position into a page number and as the number of posts asked for
	 * per request.
	 */
	private static final int PAGE_SIZE = 15;
	
	private boolean mEnableLoadData = true;
	private int mAttachedObjectTypeFilter = -1;
	private int mUserIdFilter = -1;
	private int mCategoryId = -1;
	
	public AllPostListBar(Context context) {
		super(context);
	}

	public AllPostListBar(Context context, boolean flag) {
		super(context,flag);
	}
	
	private String searchKey = null;
	
	//required getpublishpostlist api url parameters

	private int foreignGroudId = 1;	

	@SuppressWarnings("unused")
	private String createTime = null;
	boolean bt = false;

	int userID = -1;
	
	/**
	 * The key stays in force for every later page until it is replaced; this path reloads through
	 * initData, not refreshAllData.
	 */
	public void search(String key) {
		searchKey = key;
		clearData();
		initData();
	}
	
	/**
	 * Sets the category and the title text, then clears and reloads everything.
	 */
	public void searchID(int categoryid, String res) {	
		mCategoryId = categoryid;
		setTitleNamedata(res);
		clearData();
		refreshAllData();
	}

	/**
	 * Besides category 701, stores the logged-in user's id, so from then on absLoadData takes its
	 * first branch.
	 */
	public void searchTime() {
		mCategoryId = 701;	
		userID = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
		clearData();
		refreshAllData();
	}
    
	NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();

	/**
	 * While disabled, absLoadData also keeps clearing instead of fetching.
	 */
	public void enableLoadData(boolean enable) {
		mEnableLoadData = enable;
		if (!mEnableLoadData) {
			super.clearData();
		}
	}
	
	/**
	 * Unlike setObjectTypeFilter, this and setCategoryId only store the value, which takes effect
	 * on the next load.
	 */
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
		if (!mEnableLoadData) {
			super.clearData();
			return;
		}
		
		// Example: startPos 30 gives page 30/15+1 = 3. startPos 20 gives page 2, and the callbacks
		// report the page start (2-1)*15 = 15, so a position inside a page rounds down to that
		// page's first item.
		final int page = startPos / PAGE_SIZE + 1;
		// userID starts at -1, so this branch is taken only after searchTime
		// replaces it with the logged-in user's id.
		if (userID != -1) {
			mNetdisk.fetchPublishedPostList(userID, 
					mAttachedObjectTypeFilter,
					searchKey, mCategoryId, page, PAGE_SIZE, new OnFetchPostListListener() {
						@Override
						public void onFetchPostList(int resultCode,
								List<Post> posts, int totalCount) {
							// In this branch both the progress bar and the load-more text are
							// hidden whenever the fetch ends, whatever the result code.
							onFetchData(resultCode, posts, (page - 1) * PAGE_SIZE, totalCount, null);
							//	hide loading progress bar when fetching completed
							if (pb_loading != null) {
								pb_loading.setVisibility(View.GONE);
							}

							if (tv_loading_more != null) {
								tv_loading_more.setVisibility(View.GONE);
							}
						}
					});

		} else if (WelvirixApp.isInChinesEnvir()) {	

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
		} else {			
			// Same request as the Chinese branch, with foreignGroudId added in front.
			mNetdisk.fetchPublishedPostList(foreignGroudId, mUserIdFilter,
					mAttachedObjectTypeFilter,
					searchKey, mCategoryId, page, PAGE_SIZE, new OnFetchPostListListener() {
						@Override
						public void onFetchPostList(int resultCode,
								List<Post> posts, int totalCount) {
							onFetchData(resultCode, posts, (page - 1) * PAGE_SIZE, totalCount, null);
							//	hide loading progress bar when fetching completed 
							if (isClickToLoadMore) {
								if (pb_loading != null) {
									pb_loading.setVisibility(View.GONE);
								}
							}
						}
					});
		}
		
		
	}
}
