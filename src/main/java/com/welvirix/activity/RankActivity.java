/*
 * Shows the logged-in user's portrait, monthly points and monthly rank above a rank list whose
 * rows can be followed, unfollowed or opened. onCreate inflates the layout and passes it to
 * assginViews, which binds the views, sets up the title bar, asks the netdisk controller for the
 * header data and attaches the list. Follow and unfollow change the row at once, then send the
 * request, and undo the change if the reply is not SUCCESS. mTitleBar's progress bar and
 * mRankListBar are shared by every callback.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.RankListAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.RankListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserHeadBar;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.ViewUtil;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;

import java.util.List;

public class RankActivity extends BaseActivity {
	private UserHeadBar mUserHeadBar;
	private TitleBar mTitleBar;

	/**
	 * Only index 0 is handled; it closes the screen. Any other index does nothing.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View view, int index) {
			if (index == 0) {
				RankActivity.this.finish();
				// Called right after finish so that the slide-out-right animation is used for this
				// exit.
				RankActivity.this.overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			}
		}
	};

	ViewGroup head_container;
	ViewGroup main_container;
	ViewGroup mainsub_container;
	ViewGroup title_container;
	TextView tv_name;
	TextView tv_points;
	TextView tv_rank;
	ImageView iv_rank;
	ImageView iv_portrait;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(this);
		PullToFlyLinearLayout main_container = (PullToFlyLinearLayout) inflater.inflate(R.layout.activity_rank, null);
		setContentView(main_container);

		assginViews(main_container);
	}

	UserHeadBar.OnBottomClickFunc mOnBottomClickFunc = new UserHeadBar.OnBottomClickFunc() {

		@Override
		public void onClickRank(View view) {
		}

		@Override
		public void onClickLevel(View view) {
			alertMessage(R.string.membership_howtolevelup);
		}
	};

	RankListBar mRankListBar;
	/**
	 * Fills the header only from the first entry of the returned list; any further entries are
	 * ignored.
	 */
	NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener = new NetDiskController.OnFetchFriendListListener() {
		@Override
		public void onFetchFriendList(int errorCode, List<Friend> friends, int totalNum) {
			// Only errorCode SUCCESS counts as success, the same as in the add/remove callbacks. On any
			// other code, or an empty list, the header keeps its layout defaults and no error is
			// shown.
			if (errorCode == ErrorCode.SUCCESS && friends.size() > 0) {
				tv_name.setText(friends.get(0).getUserName() + "");
				ViewUtil.initUserRank(RankActivity.this.iv_rank, friends.get(0));
				// The text is the label, a colon, two spaces, then the value, e.g. label ":  120"
				// for a monthly rating of 120.
				tv_points.setText(getResources().getString(R.string.membership_points) + ":  " 
						+ friends.get(0).getMonthlyRating());
				tv_rank.setText(getResources().getString(R.string.membership_month_rank) + ":  "
						+ friends.get(0).getPosition());
			}
		}
	};
	/**
	 * Each change updates the Friend and redraws the list before the server answers, so the button
	 * switches at once.
	 */
	RankListAdapter.OnFuncClickListener mOnClickFriendFunc = new RankListAdapter.OnFuncClickListener() {

		@Override
		public void onClickAdd(View v, final Friend item) {
			item.setIsMyFriend(true);
			mRankListBar.notifyDataSetChanged();
			// The progress bar stays visible until the reply arrives, whatever the result.
			mTitleBar.showProgressBar();
			WelvirixApp.getInstance().getNetdiskController().addFriend(item.getId(), new NetDiskController.OnCommonResListener() {
				@Override
				public void onCommonRes(int errorCode) {
					mTitleBar.hideProgressBar();
					if (errorCode != ErrorCode.SUCCESS) {
						AlertDialogHelper.showCloudError(getActivity(), errorCode);
						// On failure an error dialog is shown and the flag goes back to false, so
						// the row again offers to follow.
						item.setIsMyFriend(false);
						mRankListBar.notifyDataSetChanged();
					}
				}
			});

		}

		@Override
		public void onClickRemove(View v, final Friend item) {
			// Unfollow runs only after the user confirms; dismissing the dialog leaves the row
			// unchanged.
			AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.sure_to_unfollow,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							item.setIsMyFriend(false);
							mRankListBar.notifyDataSetChanged();

							mTitleBar.showProgressBar();
							WelvirixApp.getInstance().getNetdiskController().removeFriend(item.getId(), new NetDiskController.OnCommonResListener() {
								@Override
								public void onCommonRes(int errorCode) {
									mTitleBar.hideProgressBar();
									if (errorCode != ErrorCode.SUCCESS) {
										AlertDialogHelper.showCloudError(getActivity(), errorCode);
										// On failure the flag goes back to true, so the row again
										// shows the user as followed.
										item.setIsMyFriend(true);
										mRankListBar.notifyDataSetChanged();
									}
								}
							});
						}
					});
		}

		@Override
		public void onClickShotImage(Friend item) {
			// Opens that user's posts, keyed by name and id.
			ActivityUtil.startUserPostsActivity(getActivity(), item.getUserName(), item.getId());
		}

		@Override
		public void onClickIitem(Friend item) {
		}
	};

	/**
	 * The text and image views are bound before fetchUserList is called, so its callback always
	 * finds them set.
	 */
	private void assginViews(PullToFlyLinearLayout main_container) {
		title_container = (ViewGroup) main_container
				.findViewById(R.id.ll_title_container);
		mainsub_container = (ViewGroup) main_container.findViewById(R.id.ll_mainsub);
		tv_name = (TextView) main_container.findViewById(R.id.tv_name);
		tv_points = (TextView) main_container.findViewById(R.id.tv_points);
		tv_rank = (TextView) main_container.findViewById(R.id.tv_rank);
		iv_rank = (ImageView) main_container.findViewById(R.id.iv_rank);
		iv_portrait = (ImageView) main_container.findViewById(R.id.iv_portrait);
		UserInfo myInfoPrivate = WelvirixApp.getInstance().getCloudController()
				.getLoginInfo();
		showPortrait(myInfoPrivate, iv_portrait);

		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(title_container);
		mTitleBar.setTitle(R.string.membership_month_rank, false);
		// A color value of 0 is fully transparent, so the layout behind the title bar shows
		// through.
		mTitleBar.setBackgroundColor(0);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);

		// 绑定好友列表
		mRankListBar = new RankListBar(getActivity());
		// The click listener is set before initData, so the rows are built with their handlers.
		mRankListBar.setPostFuncListner(mOnClickFriendFunc);
		// Asks for the list using the logged-in user's id; the callback reads only the first
		// entry.
		WelvirixApp.getInstance()
				.getNetdiskController()
				.fetchUserList(
						WelvirixApp.getInstance().getCloudController()
								.getLoginInfo().getUserId(), 1, 1,
						mOnFetchFollowerListener);
		mainsub_container.addView(mRankListBar.getContentView());
		mRankListBar.initData();
	}

	private void alertMessage(int msgRes) {
		AlertDialogHelper.showWelvirixFailDialog(this, msgRes);
	}

	/**
	 * Builds the portrait URL from the user id as a string and the avatar hash. It shows the
	 * default portrait until the image loads. The cache id adds "rank" to the user id, so this
	 * portrait is cached under its own key.
	 */
	private void showPortrait(UserInfo info, ImageView portraitView) {
		String imageServerURL = HeadPortraitUtil.getPublicURL(info.getUserId()
				+ "", info.getAvatarPicHash());
		WelvirixApp
				.getInstance()
				.getImageLoader()
				.bind(null, portraitView, imageServerURL,
						R.drawable.p_user_default_portrait,
						-1,
						-1,
						HeadPortraitUtil.getNewCacheId(info.getUserId()
								+ "rank"), false, true);
	}
}
