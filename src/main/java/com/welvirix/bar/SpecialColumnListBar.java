/*
 * Loads the posts for the column given by objectId from NetDiskController. On success it adds them
 * to LocalFavList and saves that list before passing the result to onFetchData. objectId must be
 * set through the constructor or setOID before a load.
 */
package com.welvirix.bar;

import android.content.Context;

import com.welvirix.app.WelvirixApp;
import com.welvirix.util.LocalFavList;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

import java.util.List;

public class SpecialColumnListBar extends PostBaseListBar{

	private static final int PAGE_SIZE = 15;
 
	NetDiskController mNetdisk;
	Context ct;
	int objectId;
	
	public SpecialColumnListBar(Context context) {
		super(context);
		ct = context;
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
	}
	public SpecialColumnListBar(Context ct,int objectId) {
		super(ct);
		this.objectId = objectId;
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
	
	}
	public void setOID(int objectId){
		this.objectId = objectId;
	}

	@Override
	protected void absLoadData(int offset) {
		// Turns the offset into a 1-based page. With offset 30 and 15 per page, page is 3 and the
		// start index passed on is 30.
		final int page = offset / PAGE_SIZE + 1;
		mNetdisk.fetchSpecialColumnPost(objectId, -1, new NetDiskController.OnFetchPostListListener() {
			
			@Override
			public void onFetchPostList(int r, List<Post> list, int totalNum) {
				if (r == 1) {
					LocalFavList.getInstance().addList(list);					
					LocalFavList.getInstance().saveList();
				}
				onFetchData(r, list, (page - 1) * PAGE_SIZE, totalNum,
						null);
			}
		});
	}
}
