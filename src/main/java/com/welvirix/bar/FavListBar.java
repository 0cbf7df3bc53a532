/*
 * Loads pages of posts for one of three sources chosen at construction: the user's favourites,
 * trending posts or posts from friends. The base class supplies an offset, which is turned into a
 * 1-based page of 15 posts. Every source reports the server result, the posts and the total count
 * back through onFetchData. Favourites that load successfully are also merged into the local
 * favourite list and saved.
 */
package com.welvirix.bar;

import android.content.Context;

import com.welvirix.app.WelvirixApp;
import com.welvirix.util.LocalFavList;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

import java.util.List;
import java.util.Locale;

public class FavListBar extends PostBaseListBar {

	private static final int PAGE_SIZE = 15;
	public static final int TYPE_MY_FAV = 0;
	public static final int TYPE_TRENDS = 1;
	public static final int TYPE_FRIEND_POSTS = 2;

	NetDiskController mNetdisk;
	/**
	 * One of the three TYPE_ constants; another value makes absLoadData do nothing, so onFetchData
	 * is never called.
	 */
	private int mFavType = TYPE_MY_FAV;

	public FavListBar(Context context, int type) {
		super(context);
		mFavType = type;
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
	}

	@Override
	protected void absLoadData(final int offset) {
		// Offset 30 gives page 3, and (3 - 1) * 15 reports the page as starting at offset 30
		// again.
		final int page = offset / PAGE_SIZE + 1;

		if (mFavType == TYPE_MY_FAV) {
			mNetdisk.fetchFavouritePostList(page, PAGE_SIZE, new NetDiskController.OnFetchPostListListener() {
				@Override
				public void onFetchPostList(int result, List<Post> postList, int totalCnt) {
					if (result == ErrorCode.SUCCESS) {
						// Saving inside the callback keeps the local copy in step with each
						// fetched page.
						LocalFavList.getInstance().addList(postList);
						LocalFavList.getInstance().saveList();
					}
					// The result is passed on whether or not it succeeded, so a failed page also
					// ends the load.
					onFetchData(result, postList, (page - 1) * PAGE_SIZE, totalCnt, null);
				}
			});
		} else if (mFavType == TYPE_TRENDS) {
			// Trends use language -1 for a Chinese locale and 1 for all others.
			int language = 1;
			String str = mContext.getResources().getConfiguration().locale.getLanguage();
			if (Locale.CHINESE.getLanguage().equals(str)) {
				language = -1;
			}

			mNetdisk.fetchTrendsPostList(page, PAGE_SIZE, language, new NetDiskController.OnFetchPostListListener() {
				@Override
				public void onFetchPostList(int result, List<Post> postList, int totalCnt) {
					onFetchData(result, postList, (page - 1) * PAGE_SIZE, totalCnt, null);
				}
			});
		} else if (mFavType == TYPE_FRIEND_POSTS) {
			mNetdisk.fetchFriendPostList(page, PAGE_SIZE, new NetDiskController.OnFetchPostListListener() {
				@Override
				public void onFetchPostList(int result, List<Post> postList, int totalCnt) {
					onFetchData(result, postList, (page - 1) * PAGE_SIZE, totalCnt, null);
				}
			});
		}
	}

}
