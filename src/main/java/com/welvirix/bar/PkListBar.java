/*
 * Lists PK (challenge) candidates, either hot users or the current user's friends, in pages of 30,
 * with a tab header, a head card comparing two users, and a per-row invite button. Two
 * PkSortNavigationBar instances share one click handler: one is the first list header, the other
 * is passed to setTopView, and a tab click flips the static isHotUser flag, reloads, and resyncs
 * both bars. Page loads go through absLoadData, which turns the offset into a page number that
 * loadUserListData sends with whichever fetch the flag selects. Invites and progress display cast
 * mContext to PKActivity, so the bar must be built with that activity.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.activity.PKActivity;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.PkAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.HeadPortraitUtil;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.PkEventInfo;
import com.midenor.util.MyDate;

import java.util.List;

public class PkListBar extends ListBar<Friend> {

	private PkSortNavigationBar mPkSortNavBar;
	protected PkSortNavigationBar pkSortNavBar2;
	protected PkAdapter mAdapter;
	private static final int PAGE_SIZE = 30;
	private int page;

	protected View topView,headView;

	protected NetDiskController mNetdisk = WelvirixApp.getInstance()
			.getNetdiskController();
	
	/**
	 * Static, so it is shared by every instance and read directly by
	 * PkSortNavigationBar.initNavBar.
	 */
	public static boolean isHotUser = true;
	
	public static int PK_ALL_TIME = 7;
	
	protected ImageView iv_portrait1, iv_portrait2;
	protected TextView  tv_name1, tv_name2,tv_integration1,tv_integration2;
	protected TextView tv_pk_time;
	
	public PkListBar(Context context) {
		super(context, 0);
		mAdapter = new PkAdapter(context);
		mPkSortNavBar = new PkSortNavigationBar(mContext);
		pkSortNavBar2 = new PkSortNavigationBar(mContext);
		
		topView = mPkSortNavBar.getView(null);
		
		// The head view must exist before the header callbacks below return it, so initHeadView
		// runs before them.
		setListAdapter(mAdapter);
		initHeadView();
		
		mAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {
			@Override
			public View onGetView(int position, View convertView,
					ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}
		});
		
		// Headers are registered in order, so the tab bar appears above the head card.
		addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
			@Override
			public View onGetView(int position, View convertView,
					ViewGroup parent) {
				return topView;
			}
		});
		
		addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
			@Override
			public View onGetView(int position, View convertView,
					ViewGroup parent) {
				return headView;
			}
		});

		
		pkSortNavBar2.setOnClickFunc(getOnClickFunc());
		
		setTopView(pkSortNavBar2);
		mPkSortNavBar.setOnClickFunc(getOnClickFunc());
		
		mAdapter.setOnFuncClickListener(new PkAdapter.OnFuncClickListener() {
			@Override
			public void onPkClickMsg(final View view,final Friend item) {
				// The row's button stays selected while the invite is pending and is cleared only
				// on failure.
				view.setSelected(true);
				
				((PKActivity)mContext).getTitleBar().showProgressBar();
				
				mNetdisk.invitePK(item.getId(), new NetDiskController.OnInvitePkListener() {
					
					@Override
					public void onCommonRes(int errorCode, long res) {
						((PKActivity)mContext).getTitleBar().hideProgressBar();
						String startpk_success=new String();
						String startpk_fail=new String();
						// A nonzero res counts as success and shows a hint naming the invited
						// user; otherwise the server error is shown and the friend is dropped from
						// the list.
						if(res!=0){
							startpk_success = mContext.getResources().getString(R.string.start_pk_success);
							startpk_success = String.format(startpk_success, item.getUserName());
							AlertDialogHelper.showWelvirixHintDialog((PKActivity) mContext,R.drawable.p_icon_success,startpk_success);
						}
						else{
							startpk_fail = mContext.getResources().getString(R.string.start_pk_fail);
							startpk_fail = String.format(startpk_fail, item.getUserName());
							AlertDialogHelper.showCloudError((Activity) mContext, errorCode);
							mAdapter.remove(item);
							view.setSelected(false);
						}
					}
				});
			}
		});

	}
	public void setPostFuncListner(PkAdapter.OnFuncClickListener listener){
		mAdapter.setOnFuncClickListener(listener);
	}
	public void setPkUserInfo(PkEventInfo info){
		String integration;
		// The remaining PK time is derived from the day gap to the end time: with PK_ALL_TIME 7
		// and btime 2, pktime is 7 - 2 - 1 = 4.
		int btime = MyDate.getGapCount(info.getStrEndTime());
		int pktime = PK_ALL_TIME - btime -1;
		tv_name1.setText(info.getInitiator().getUserName());
		integration = mContext.getResources().getString(R.string.pk_integration, info.getInitiatorUserCurrentPoint());
		integration = String.format(integration);
		tv_integration1.setText(integration);
		integration = mContext.getResources().getString(R.string.pk_time);
		integration = String.format(integration, pktime);
		tv_pk_time.setText(integration);
		tv_name2.setText(info.getTarget().getUserName());
		integration = mContext.getResources().getString(R.string.pk_integration, info.getTargetUserCurrentPoint());
		integration = String.format(integration);
		tv_integration2.setText(integration);
		// The score and time labels are made visible only once PK info is set, so before that only
		// the names and portraits fill the card.
		tv_integration1.setVisibility(View.VISIBLE);
		tv_integration2.setVisibility(View.VISIBLE);
		tv_pk_time.setVisibility(View.VISIBLE);
		
		showPortrait(""+info.getInitiator().getId(),iv_portrait1);
		showPortrait(""+info.getTarget().getId(),iv_portrait2);
	}
	public PkSortNavigationBar.OnClickFunc getOnClickFunc(){
		return new PkSortNavigationBar.OnClickFunc() {			
			@Override
			public void onClickHotUser(View view) {
				isHotUser = true;
				// The flag must change before reloading so the fetch picks the new list, and both
				// bars resync so the header and top copy show the same tab.
				refreshAllData();
				mPkSortNavBar.initNavBar();
				pkSortNavBar2.initNavBar();
			}
			
			@Override
			public void onClickFriend(View view) {
				isHotUser = false;
				refreshAllData();
				mPkSortNavBar.initNavBar();
				pkSortNavBar2.initNavBar();
			}
		};
	}
	private void initHeadView(){
		ViewGroup headView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_pk_info, null);
		tv_name1 = (TextView) headView.findViewById(R.id.tv_name_1);
		tv_name2 = (TextView) headView.findViewById(R.id.tv_name_2);
		iv_portrait1 = (ImageView) headView.findViewById(R.id.iv_portrait_1);
		iv_portrait2 = (ImageView) headView.findViewById(R.id.iv_portrait_2);
		tv_integration1 = (TextView)headView.findViewById(R.id.tv_integration_1);
		tv_integration2 = (TextView)headView.findViewById(R.id.tv_integration_2);
		tv_pk_time = (TextView) headView.findViewById(R.id.tv_pk_time);	
		// Until setPkUserInfo is called, the left side of the card shows the logged-in user.
		tv_name1.setText(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername());
		showPortrait(""+WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId(), iv_portrait1);
		this.headView = headView;
	}
	public void cleanListCache() {
		mNetdisk.removeCache(4);
	}

	@Override
	protected void absLoadData(int offset) {
		// Converts a row offset to a 1-based page: offset 0 gives page 1 and offset 60 gives page
		// 3.
		page = offset / PAGE_SIZE + 1;
		loadUserListData();
	}
	public void loadUserListData() {
		if (isHotUser) {
			mNetdisk.fetchHotUserListByTotalRate(null, page, PAGE_SIZE,
					new NetDiskController.OnFetchFriendListListener() {
						@Override
						public void onFetchFriendList(int errorCode,
								List<Friend> items, int nextItem) {
							// The callback rebuilds the offset from the page field, so page 3
							// reports offset 60 back to onFetchData.
							onFetchData(errorCode, items, (page - 1)
									* PAGE_SIZE, nextItem, null);
						}
					});
			return;
		}
		mNetdisk.fetchMyFriendListByRate(page, PAGE_SIZE,
				new NetDiskController.OnFetchFriendListListener() {
					@Override
					public void onFetchFriendList(int errorCode,
							List<Friend> items, int nextItem) {
						onFetchData(errorCode, items, (page - 1) * PAGE_SIZE,
								nextItem, null);
					}
				});
	}
	
	private void showPortrait(String strUserId,ImageView portraitImageView) {
		// The cache id adds a "rank" suffix to the user id, so portraits here are cached apart
		// from other uses of the same id.
		String url = HeadPortraitUtil.getPublicURL("" + strUserId, "");
		WelvirixApp.getInstance()
				.getImageLoader()
				.bind(null, portraitImageView, url,
						R.drawable.p_post_head, -1, -1, -1,
						HeadPortraitUtil.getNewCacheId(strUserId+"rank"),false,true);
	}
	private View initLoadingMoreUi(View view) {
		// Reuses a recycled loading-more row as is and inflates a new one only when none is
		// offered.
		if (view != null) {
			return view;
		}
		View view_loading = LayoutInflater.from(mContext).inflate(
				R.layout.item_loading_more, null);
		TextView tv_loading = (TextView) view_loading
				.findViewById(R.id.tv_loading_more);
		tv_loading.setText(mContext.getString(R.string.loading));
		return view_loading;
	}
	
	
	private int msgState = 0;
	
	public void setMsgState(int state){
		msgState = state;
	}
	
	public int getMsgState(){
		return msgState;
	}
	
}
