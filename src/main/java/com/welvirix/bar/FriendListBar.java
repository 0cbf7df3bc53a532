/*
 * Shows a paged list of users fetched through the net disk controller. The list type chosen at
 * construction decides both the adapter and the fetch call. TYPE_SELECT_USERS gets a selectable
 * adapter, and the other listed types share the FriendBaseAdapter field. The base class calls
 * absLoadData with a row offset, which is turned into a page number, and each fetch callback hands
 * its rows to onFetchData with the page's start offset. Both adapters get the same loading-more
 * row, and a header row is added for every type.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.FriendBaseAdapter;
import com.welvirix.adapter.FriendFollowAdapter;
import com.welvirix.adapter.FriendFollowerAdapter;
import com.welvirix.adapter.FriendSpecialFollowAdapter;
import com.welvirix.adapter.SelectFriendBaseAdapter;
import com.welvirix.adapter.SelectFriendFollowAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;

import java.util.List;

public class FriendListBar extends ListBar<Friend> {

	private static final String TAG = "FriendListBar";
	//FriendType 
	public static final int TYPE_FOLLOWERS = 0,
							TYPE_FOLLOWS = 1,
							TYPE_MY_SPECIAL_FOLLOWS = 2,
							TYPE_MY_FOLLOWS = 3,
							TYPE_SEARCH = 4,
							TYPE_SELECT_USERS = 5;
	/**
	 * Fixed page size for every fetch. absLoadData and the callbacks both rely on it to turn
	 * offsets into pages and back again.
	 */
	public static final int PAGE_SIZE = 15;
	private int mFriendType = TYPE_FOLLOWS;
	private int mUserId;
	
	protected FriendBaseAdapter mAdapter ;
	protected SelectFriendBaseAdapter mSelectAdapter ;

	private String mSearchKey;
	
	NetDiskController mNetdisk;
	private TextView tv_message_count;
	private ViewGroup ll_msg_bg;
	
	/**
	 * userId is passed only to the follower and follow fetches; the search and own-list types do
	 * not use it.
	 */
	public FriendListBar(Context context, int friendType,int userId) {
		super(context, 0);
		mUserId = userId;
		mFriendType = friendType;
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		
		// For each listed type only one of mAdapter and mSelectAdapter is created, which is why
		// the later steps check each one for null.
		switch (mFriendType) {
		case TYPE_FOLLOWERS:
			mAdapter = new FriendFollowerAdapter(context);
			break;
		case TYPE_FOLLOWS:
			mAdapter = new FriendFollowAdapter(context);
			break;
		case TYPE_SEARCH:
			mAdapter = new FriendFollowAdapter(context);
			break;
		case TYPE_MY_SPECIAL_FOLLOWS:
			mAdapter = new FriendSpecialFollowAdapter(context);
			break;
		case TYPE_MY_FOLLOWS:
			mAdapter = new FriendFollowerAdapter(context);
			break;
		case TYPE_SELECT_USERS:
			mSelectAdapter = new SelectFriendFollowAdapter(context);
			break;
		}
		
		// The select adapter takes priority when present, so TYPE_SELECT_USERS is the only type
		// shown with it.
		if (mSelectAdapter != null) {
			setListAdapter(mSelectAdapter);
		} else {
			setListAdapter(mAdapter);
		}
		
		if(mAdapter!=null)
		mAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {
			@Override
			public View onGetView(int position, View convertView,
					ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}
		});
		
		if(mSelectAdapter!=null)
			mSelectAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {
				@Override
				public View onGetView(int position, View convertView,
						ViewGroup parent) {
					return initLoadingMoreUi(convertView);
				}
			});
		
		addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
			@Override
			public View onGetView(int position, View convertView,
					ViewGroup parent) {
				// The header layout is inflated only when there is no view to reuse, but fonts are
				// applied on every call.
				if(convertView==null){
					convertView = LayoutInflater.from(mContext).inflate(R.layout.bar_new_message_cnt, null);
				}
				initHeadView(convertView);
				return convertView;
			}
		});
	}
	
	public void setPostFuncListner(FriendBaseAdapter.OnFuncClickListener l){
		// This has no effect for TYPE_SELECT_USERS, whose mAdapter is null;
		// setSelectUserFuncListner covers that type.
		if(mAdapter!=null) mAdapter.setOnFuncClickListener(l);
	}
	
	public void setSelectUserFuncListner(SelectFriendBaseAdapter.OnBaseFuncClickListener l){
		if(mSelectAdapter!=null) mSelectAdapter.setOnFuncClickListener(l);
	}
	
	public SelectFriendBaseAdapter getSelectAdapter(){
		return mSelectAdapter;
	}

	@Override
	protected void absLoadData(int offset) {
		// Offsets map to 1-based pages. Offset 0 gives page 1 and offset 15 gives page 2. Offset
		// 20 also gives page 2, and its rows are then placed back at offset 15, not 20.
		final int page = offset/PAGE_SIZE+1;
		switch (mFriendType) {
		case TYPE_FOLLOWERS:
			mNetdisk.fetchFollowerList(mUserId,page,PAGE_SIZE, new NetDiskController.OnFetchFriendListListener() {
				@Override
				public void onFetchFriendList(int result, List<Friend> list,
						int datacnt) {
					// The start offset is rebuilt from the page as (page-1)*PAGE_SIZE instead of
					// being taken from the request, and no indexer is passed.
					onFetchData(result, list,(page-1)*PAGE_SIZE,datacnt,null);
				}
			});
			break;
			
		case TYPE_MY_FOLLOWS:
		// Both own-list types use the same fetch call as TYPE_SELECT_USERS, which takes no user
		// id. They differ only in the adapter built in the constructor.
		case TYPE_MY_SPECIAL_FOLLOWS:
			mNetdisk.fetchMyFriendList(page, PAGE_SIZE, new NetDiskController.OnFetchFriendListListener() {
				@Override
				public void onFetchFriendList(int result, List<Friend> list,
					int datacnt) {
					onFetchData(result, list,(page-1)*PAGE_SIZE,datacnt,null);
				}
			});
			break;
		case TYPE_FOLLOWS:
			mNetdisk.fetchFriendList(mUserId,page, PAGE_SIZE, new NetDiskController.OnFetchFriendListListener() {
				@Override
				public void onFetchFriendList(int result, List<Friend> list,
					int datacnt) {
					onFetchData(result, list,(page-1)*PAGE_SIZE,datacnt,null);
				}
			});
			break;
		case TYPE_SEARCH:
			// mSearchKey is passed as it stands and stays null until setSearchKey is called, so
			// the key must be set before a search type loads.
			mNetdisk.fetchUserList(mSearchKey,page, PAGE_SIZE, new NetDiskController.OnFetchFriendListListener() {
				@Override
				public void onFetchFriendList(int result, List<Friend> list,
					int datacnt) {
					onFetchData(result, list,(page-1)*PAGE_SIZE,datacnt,null);
				}
			});
			break;
		case TYPE_SELECT_USERS:
			mNetdisk.fetchMyFriendList(page, PAGE_SIZE, new NetDiskController.OnFetchFriendListListener() {
				@Override
				public void onFetchFriendList(int result, List<Friend> list,
					int datacnt) {
					onFetchData(result, list,(page-1)*PAGE_SIZE,datacnt,null);
				}
			});
			break;
		}
	}

	public void setSearchKey(String searchKey) {
		mSearchKey = searchKey;
	}
	
	private View initHeadView(View contentView) {
		FontManager.changeFonts(contentView);
		return contentView;
	}
	
	private View initLoadingMoreUi(View convertView) {
		// A reused view is returned untouched, so the loading text is set only when the row is
		// first inflated.
		if(convertView!=null) return convertView;
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_loading_more, null);
		TextView tv_loading_more = (TextView) convertView.findViewById(R.id.tv_loading_more);
		tv_loading_more.setText(mContext.getString(R.string.loading));
		return convertView;
	}
}
