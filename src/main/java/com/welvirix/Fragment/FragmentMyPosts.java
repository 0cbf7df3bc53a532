/*
 * Shows the logged-in user's own post list, with an optional profile area above it, on top of
 * FragmentBasePost. CreateListBar builds the post list bar and the header, introduction and two
 * navigation bars, wires them together and starts loadInfo, which fills the header from login data
 * and then asynchronously with follower counts. The two navigation bars share one click handler
 * that switches between an introduction tab and the post and live tabs by turning loading on or
 * off and changing the except-channel value. Most setters store their value and forward it only
 * when the target bar already exists, so they work before or after the list is built.
 */
package com.welvirix.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.welvirix.activity.UserPostsActivity;
import com.welvirix.adapter.BannerFamousPeopleRecyclerAdapter;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.bar.MyPostListBar;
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

public class FragmentMyPosts extends FragmentBasePost {
	
	private static final String TAG = "FragmentMyPosts";
	private MyPostListBar mMyPostBar;
	private UserPostListHeaderBar mHeaderBar;
	private UserPostListIntroductionBar mIntroductionBar;	//自我介绍栏
	private UserPostListNavigationBar mNavigationBar,mNavigationBar2;
	private UserPostListHeaderBar.OnClickFunc mOnClickHeadFunc;
	private UserPostListIntroductionBar.OnClickFunc mOnClickIntro;
	private PopupEditMenu mPopupEditMenuIf;
	public interface PopupEditMenu{
		void onPopupEditMenu(View anchor, Post p);
	}
	
	private UserInfo mUserInfo;//个人信息
	private UserInformation mUserDetailInfo;
	/**
	 * Used when the list is built and when the post tab is chosen; the live tab overrides it with
	 * 0.
	 */
	private int isExceptChannel = 1;
	/**
	 * Read only in CreateListBar, so enableHeader must be called before the list is built to have
	 * any effect.
	 */
	private boolean mEableHeader = true;
	private int mFilter = -1;
	public void setPopupEditMenu(PopupEditMenu itf){
		mPopupEditMenuIf = itf;
	}
	
	public void enableHeader(boolean enableHeader) {
		mEableHeader = enableHeader;
	}
	
	/**
	 * The filter reaches the list bar only if it already exists; otherwise the value is just kept
	 * in mFilter.
	 */
	public void setPostFilter(int type) {
		mFilter = type;
		if (mMyPostBar != null) {
			mMyPostBar.setObjectTypeFilter(mFilter);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Can arrive before or after the bars are built; CreateListBar reapplies it to the
	 * introduction bar if it came first.
	 */
	public void setDetailInfo(UserInformation info) {
		mUserDetailInfo = info;
		if (mIntroductionBar != null) {
			mIntroductionBar.setDetailInfo(mUserDetailInfo);
		}
		if (mHeaderBar != null) {
			mHeaderBar.setDetailInfo(mUserDetailInfo);
		}
	}
	
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only a successful fetch fills the introduction bar's friend list; any other status
		// leaves it unchanged.
		mNetdisk.findFriendListOfFollower(""+mCloud.getLoginInfo().getUserId(), new NetDiskController.OnFetchFriendListListener() {
			
			@Override
			public void onFetchFriendList(int status, List<Friend> listFriend, int totalCount) {
				if (status == ErrorCode.SUCCESS) {
					mIntroductionBar.setAlikeCorades(listFriend);
				}
			}
		});
	}
	
	/**
	 * Stored only, not forwarded to an existing list bar; it takes effect on the next build or
	 * post-tab click.
	 */
	public void setIsExceptChannel(int isExceptChannel) {
		this.isExceptChannel = isExceptChannel;
	}
	
	@Override
	PostBaseListBar CreateListBar() {
		long startTime = System.currentTimeMillis();	
		mMyPostBar = new MyPostListBar(getActivity());
		mMyPostBar.setIsExceptChannel(isExceptChannel);
		mHeaderBar = new UserPostListHeaderBar(getActivity());
		mNavigationBar = new UserPostListNavigationBar(getActivity());
		mNavigationBar2 = new UserPostListNavigationBar(getActivity());
		mIntroductionBar = new UserPostListIntroductionBar(getActivity());
		if (mUserDetailInfo != null) {
			mIntroductionBar.setDetailInfo(mUserDetailInfo);
		}
		// When headers are disabled, none of the header callbacks or click handlers below are
		// wired.
		if (mEableHeader) {
			// Three header views are registered in order: introduction, navigation, then the user
			// header; each reuses its bar's view through convertView.
			mMyPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
				
				@Override
				public View onGetView(int position, View convertView, ViewGroup parent) {
					View view = mIntroductionBar.getView(convertView);
					mIntroductionBar.setOnFriendsOfFollowerItemClcikListener(mOnClickFriend);
					return view;
				}
			});
			mMyPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
				
				@Override
				public View onGetView(int position, View convertView, ViewGroup parent) {
					return mNavigationBar.getView(convertView);
				}
			});
			mMyPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
				
				@Override
				public View onGetView(int position, View convertView, ViewGroup parent) {
					return mHeaderBar.getView(convertView);
				}
			});
			// The second navigation bar is used as the top view; both navigation bars get the same
			// handler and are kept on the same tab.
			mMyPostBar.setTopView(mNavigationBar2.getView(null));
			mHeaderBar.setOnClickFunc(mOnClickHeadFunc);
			if (mUserInfo != null) {
				mHeaderBar.setBaseInfo(mUserInfo);
			}
			
			mNavigationBar.setOnClickFunc(getOnClickFunc());
			mNavigationBar2.setOnClickFunc(getOnClickFunc());
			mIntroductionBar.setOnClickFunc(mOnClickIntro);
		}
		
		mMyPostBar.shouldShowHeaderView(false);
		mMyPostBar.enableLoadData(true);
		mMyPostBar.setIsExceptChannel(isExceptChannel);
		mMyPostBar.setObjectTypeFilter(100);
		// loadInfo needs mHeaderBar, which is created above, so it must stay after the bar
		// construction.
		loadInfo();
		long usetime = System.currentTimeMillis() - startTime;
		Log.e(TAG, "use time =" +usetime);
		return mMyPostBar;
	}
	
	public void setOnClickHeaderFunc(UserPostListHeaderBar.OnClickFunc onClickFunc){
		mOnClickHeadFunc = onClickFunc;
		if (mHeaderBar != null) {
			mHeaderBar.setOnClickFunc(mOnClickHeadFunc);
		}
	}
	
	public void SetOnClickIntroductionFunc(UserPostListIntroductionBar.OnClickFunc onClickFunc){
		mOnClickIntro = onClickFunc;
		if (mIntroductionBar != null) {
			mIntroductionBar.setOnClickFunc(mOnClickIntro);
		}
	}
	
	/**
	 * Each call returns a new handler; tabs are indexed 1 introduction, 2 posts, 3 live, and every
	 * branch updates both navigation bars so they stay in step.
	 */
	public UserPostListNavigationBar.OnClickFunc getOnClickFunc(){
		return new UserPostListNavigationBar.OnClickFunc() {

			@Override
			public void onClickIntroduction(View v) {
				mNavigationBar.initBar(1);
				mNavigationBar2.initBar(1);
				// The introduction tab stops list loading and shows the introduction bar; the two
				// other tabs turn loading back on and hide it.
				mMyPostBar.enableLoadData(false);
				mIntroductionBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onClickPost(View v) {
				mNavigationBar.initBar(2);
				mNavigationBar2.initBar(2);
				mMyPostBar.enableLoadData(true);
				mMyPostBar.setIsExceptChannel(isExceptChannel);
				mIntroductionBar.setVisibility(View.GONE);
				mMyPostBar.setObjectTypeFilter(100);
			}
			
			@Override
			public void onClickLive(View v) {
				mNavigationBar.initBar(3);
				mNavigationBar2.initBar(3);
				mMyPostBar.enableLoadData(true);
				mIntroductionBar.setVisibility(View.GONE);
				// Live uses except-channel 0, while the post tab restores the stored
				// isExceptChannel, default 1.
				mMyPostBar.setIsExceptChannel(0);
				mMyPostBar.setObjectTypeFilter(100);
			}
		};
	}
	
	/**
	 * Sets the header from login info at once, then asks for the user's record so
	 * mOnFetchFollowerListener can fill in the counts and level.
	 */
	public void loadInfo(){
		mHeaderBar.setBaseInfo(mCloud.getLoginInfo());		
		mNetdisk.fetchUserList(mCloud.getLoginInfo().getUserId(), 1, 1, mOnFetchFollowerListener);
	}
	
	public void removeData(Post p) {
		mMyPostBar.removeData(p);
	}
	
	@Override
	VideoPlayerBar createVideoPlayerBar() {
		return new VideoPlayerBar(getActivity(), 0);
	}
	
	@Override
	void popupEditMenu(View anchor, Post p) {
		if (mPopupEditMenuIf != null) {
			mPopupEditMenuIf.onPopupEditMenu(anchor, p);
		}
	}
	
	@Override
	TitleBar CreateTitleBar() {
		// This fragment supplies no title bar.
		return null;
	}
	
	/**
	 * 
	 * 好友列表点击回调
	 */
	private BannerFamousPeopleRecyclerAdapter.OnFunClicklistener mOnClickFriend = new BannerFamousPeopleRecyclerAdapter.OnFunClicklistener() {
		
		@Override
		public void onFunClick(Friend mFriend) {
			// Opens the clicked friend's posts, passing the name and the int id as the userName
			// and userId extras.
			int userId = mFriend.getId();
			String userName = mFriend.getUserName();
			Intent i = new Intent(getActivity(),UserPostsActivity.class);
			i.putExtra("userName", userName);
			i.putExtra("userId", userId);
			startActivity(i);
		}
	};
	
	
	NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener = new NetDiskController.OnFetchFriendListListener() {
		
		@Override
		public void onFetchFriendList(int status, List<Friend> listFriend, int totalCount) {
			// Only the first returned entry is read; a failed or empty result leaves the header as
			// loadInfo set it.
			if(status == ErrorCode.SUCCESS && listFriend.size() > 0){
				mHeaderBar.setLeftRightNum(listFriend.get(0).getFriendsCount(), listFriend.get(0).getFollowersCount());
				mHeaderBar.setUserLevel(listFriend.get(0));
			}
		}
	};


	
}
