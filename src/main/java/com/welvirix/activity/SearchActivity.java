/*
 * Shows search results for the key passed in the launching intent's extra "key": a post list from
 * AllPostListBar and a header row of matching users from SearchUsersHorBar. onCreate builds the
 * views and listeners. When a key is present it calls initShowData, which puts the key in the
 * title and runs beginSearch to start both fetches. The title's edit field cannot be typed into
 * here; tapping it goes back to SearchGuideActivity. Post taps open playback or the writer's
 * posts, and each post's menu handles collecting, copying a link, removal, reporting and sharing
 * through mNetdisk, mCloud and SocialShareUtil.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.HostestWordAdapter;
import com.welvirix.adapter.PostAdapter;
import com.welvirix.adapter.RecommandFriendsAdapter;
import com.welvirix.bar.AllPostListBar;
import com.welvirix.bar.RecommandFriendsBar;
import com.welvirix.bar.SearchUsersHorBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.RecommandedUser;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends WelvirixOnlineBaseActivity {
	private TitleBar mTitleBar;
	private String temp;
	private AllPostListBar mPostBar;
	private ViewGroup rl_notification_container;
	private ViewGroup rl_list_container;
	private ListView mhostestWordListView;

	private HostestWordAdapter mHostestAdapter;
	private ViewGroup rl_hotest_list_container;
	private RecommandFriendsBar mRecommandFriendsBar;
	private ViewGroup rl_hotest_rec_container;

	private PullToFlyLinearLayout mContentView;
	private ViewGroup rl;

	/**
	 * Kept in a field so popupEditMenu can ignore a tap while a menu is still showing.
	 */
	private QuickEditDialog filterMenu;
	/**
	 * Shown when a share action starts from the post menu, and dismissed again in onResume when
	 * the user comes back.
	 */
	private WelvirixLoadingDialog filterMenuLoadingDialog;
	private SearchUsersHorBar mHeaderBar;

	private static final int ITEM_LENGTH = 5;
	ArrayList<String> searchHistoryList = new ArrayList<String>();

	/**
	 * Action ids compared in onEditMenuClick; any id not listed here goes to
	 * SocialShareUtil.dealShareFilterMenu.
	 */
	private static final int EDIT_MENU_COLLECT = 0;
	private static final int EDIT_MENU_LINK = 1;
	private static final int EDIT_MENU_REMOVAL = 2;
	private static final int EDIT_MENU_COMPLAIN = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null key means no search runs, so the result list stays hidden and the user header is
		// never attached.
		Bundle bundle = getIntent().getExtras();
		String key = bundle.getString("key");
		int tagKey = bundle.getInt("tagKey");

		filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(),
				R.string.loading);

		mTitleBar = new TitleBar(this);
		mPostBar = new AllPostListBar(getActivity());// 列表（搜索结果）
		mHeaderBar = new SearchUsersHorBar(getActivity());

		// Inflated with no parent because it becomes the whole content view; it also carries the
		// pull-to-close gesture set below.
		mContentView = (PullToFlyLinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_search, null);

		setContentView(mContentView);

		ViewGroup rl_title_container = (ViewGroup) mContentView
				.findViewById(R.id.rl_title_container);
		rl_notification_container = (ViewGroup) mContentView
				.findViewById(R.id.rl_notification_container);
		rl_list_container = (ViewGroup) mContentView
				.findViewById(R.id.rl_list_container);
		rl = (ViewGroup) mContentView.findViewById(R.id.rl);

		rl_hotest_list_container = (ViewGroup) mContentView
				.findViewById(R.id.rl_hotest_list_container);
		rl_hotest_rec_container = (ViewGroup) mContentView
				.findViewById(R.id.rl_hotest_rec_container);

		rl_list_container.addView(mPostBar.getContentView());
		mhostestWordListView = new ListView(getActivity());
		mhostestWordListView.setDivider(null);

		mHostestAdapter = new HostestWordAdapter(getActivity());

		mRecommandFriendsBar = new RecommandFriendsBar(getActivity());
		mRecommandFriendsBar.setHosttest(true);
		mRecommandFriendsBar
				.setPostFuncListner(new RecommandFriendsAdapter.OnFuncClickListener() {

					@Override
					public void onClickPortraitImage(RecommandedUser rfu) {
						ActivityUtil.startUserPostsActivity(getActivity(),
								rfu.getUsername(), rfu.getId());
					}
				});

		mhostestWordListView.setAdapter(mHostestAdapter);

		rl_hotest_list_container.addView(mhostestWordListView);

		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setEditTitle(R.string.no_comment, R.string.search);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setTitleBarRunner(runner);
		// The hot-word list is made visible only when the title field reports that it holds focus.
		mTitleBar
				.setFocusChangeListener(new TitleBar.FocusChangeListener() {

					@Override
					public void onChanged(View view, boolean focus) {
						if (view.isFocused()) {
							rl_hotest_list_container.setVisibility(View.VISIBLE);
						}
					}
				});

		// The edit field is made non-focusable so a tap fires the click listener below instead of
		// opening the keyboard.
		mTitleBar.toggleEditInput(false);
		mTitleBar.getEditText().setFocusable(false);
		mTitleBar.getEditText().setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SearchGuideActivity.class);
						getActivity().startActivity(intent);
						// Finishing here means the SearchActivity that the guide starts for the
						// next key replaces this one instead of stacking on top of it.
						finish();
					}
				});

		mPostBar.setPostFuncListner(postFuncClick);

		// The header starts hidden. It is added as a list header only when a key was given,
		// because only then does beginSearch fill it with users.
		mHeaderBar.getView(null).setVisibility(View.GONE);
		if (key != null) {
			mPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
				@Override
				public View onGetView(int position, View convertView,
						ViewGroup parent) {
					return mHeaderBar.getView(convertView);
				}
			});
		}
		// The result list stays hidden until beginSearch makes it visible.
		rl_list_container.setVisibility(View.GONE);
		mHeaderBar.setOnClickFunc(onHeaderFunc);
		mContentView.setOnPullToFlyListener(new PullToFlyListener() {
			@Override
			public boolean onPullToFlylistener(int moveX) {

				// Only moveX == 1 closes the screen with the slide-right animation and returns
				// true to mark the pull as handled; any other value returns false.
				if (moveX == 1) {
					finish();
					overridePendingTransition(R.anim.stay,
							R.anim.trans_out_right);
					return true;
				} else {
					return false;
				}
			}
		});

		if (key != null) {
			initShowData(key);
		}

	}

	/**
	 * Writes the key into the title first, so later reads of getEditTitle, such as in
	 * onClickExpand, return this key.
	 */
	private void initShowData(String key) {
		mTitleBar.setEditTitle(key);
		beginSearch(key);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContentView.removeAllViews();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hides the loading dialog that the default branch of onEditMenuClick showed before
		// handing off to a share target.
		filterMenuLoadingDialog.dismiss();
	}

	/**
	 * Shows the result container and hides rl, then starts two independent requests: the post
	 * search in mPostBar and a user lookup for the same key.
	 */
	private void beginSearch(String key) {
		rl_list_container.setVisibility(View.VISIBLE);

		mTitleBar.toggleEditInput(false);

		rl.setVisibility(View.GONE);
		mPostBar.search(key);

		// Passes 1 and 15 along with the key. The callback hands friendList to the header bar
		// without checking p_result.
		mNetdisk.fetchUserList(key, 1, 15,
				new NetDiskController.OnFetchFriendListListener() {
					@Override
					public void onFetchFriendList(int p_result,
							List<Friend> friendList, int total) {
						mHeaderBar.setUserList(friendList);
					}
				});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private PostAdapter.OnFuncClickListener postFuncClick = new PostAdapter.OnFuncClickListener() {

		@Override
		public void onClickUserInfo(Post post) {
			ActivityUtil.startUserPostsActivity(getActivity(),
					post.getWriterUsername(), post.getWriterId());
		}

		@Override
		public void onClickPlayIcon(View view, Post post) {
			Intent intent = new Intent(getActivity(),
					PlaybackPostActivity.class);
			intent.putExtra("postobject", post);
			startActivity(intent);
		}

		// Tapping the follow icon does nothing on this screen.
		@Override
		public void onClickFollowingIcon(View view, Post post) {
		}

		@Override
		public void onClickEdit(View view, Post post) {
			popupEditMenu(view, post);
		}

		// Chains through onClickBG to onClickShotImage, so the bottom-right icon, the background
		// and the shot image all open PlaybackPostActivity with the post under "postobject".
		@Override
		public void onClickBottomRightIcon(View view, Post post) {
			onClickBG(view, post);
		}

		// Passes the TextView itself so PostEdition can act on the tapped label along with the
		// post.
		@Override
		public void onClickBottomLeftIcon(TextView view, Post post) {
			PostEdition postEdition = new PostEdition();
			postEdition.addFeedback(getActivity(), post, view);
		}

		@Override
		public void onClickBG(View view, Post post) {
			onClickShotImage(view, post);
		}

		@Override
		public void onClickShotImage(View view, Post post) {
			Intent intent = new Intent(getActivity(),
					PlaybackPostActivity.class);
			intent.putExtra("postobject", post);
			startActivity(intent);
		}

	};

	/**
	 * Each call builds a fresh QuickEditDialog for the tapped post and adds the share entries
	 * before show, so they appear in the menu. The click listener is attached after show.
	 */
	private void popupEditMenu(View anchorView, Post post) {
		if (filterMenu != null && filterMenu.isShowing()) {
			return;
		}
		filterMenu = new QuickEditDialog(getActivity(), post);
		SocialShareUtil.addShareFilterMenu(filterMenu);

		filterMenu.show(anchorView);
		filterMenu.setOnActionItemClickListener(onEditMenuClick);
	}

	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {

		@Override
		public void onItemClick(final Object source, int pos, int actionId) {
			// The menu's source object is cast to Post; every branch below, including the share
			// handler, uses this post.
			final Post post = (Post) source;

			switch (actionId) {
			// Collecting only shows a success hint; no request is made in this branch.
			case EDIT_MENU_COLLECT:
				AlertDialogHelper.showWelvirixHintDialog(getActivity(),
						R.drawable.p_icon_success, R.string.added_to_collection);
				break;
			case EDIT_MENU_LINK:
				new PostEdition().copyLink(getActivity(), post);
				break;

			case EDIT_MENU_REMOVAL:
				// This listener is given to the confirm dialog. When it fires, a one-element id
				// list with this post's id is sent to removePost.
				DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Post post = (Post) source;
						ArrayList<Integer> postids = new ArrayList<Integer>();
						postids.add(post.getId());
						mNetdisk.removePost(
								postids,
								new NetDiskController.OnCommonResListener() {
									@Override
									public void onCommonRes(int result) {
										Post post = (Post) source;
										// A result of SUCCESS means success. The post is removed from
										// the local list only then, and any other code is shown as
										// a cloud error.
										if (result == ErrorCode.SUCCESS) {
											AlertDialogHelper
													.showWelvirixHintDialog(
															getActivity(),
															R.drawable.p_icon_success,
															R.string.success);
											mPostBar.removeData(post);
										} else {
											AlertDialogHelper.showCloudError(
													getActivity(), result);
										}
									}
								});
					}
				};
				AlertDialogHelper.showConfirmDialog(getActivity(),
						R.string.title_hint, R.string.are_you_sure,
						negativeListener);
				break;
			case EDIT_MENU_COMPLAIN:
				// Runs with the text the user entered in the report dialog. It shows the title
				// progress bar until the cloud callback hides it.
				OnChangeTextListener run = new OnChangeTextListener() {
					@Override
					public void onChangeText(String value) {
						mTitleBar.showProgressBar();
						Post post = (Post) source;
						// The writer id is turned into a string by concatenation. The reason text
						// goes with the post's attached object reference id.
						mCloud.userTousu(post.getWriterId() + "",
								post.getAttachedObjectReferenceId(), value,
								new CloudController.OnCommonResListener() {

									@Override
									public void onCommonRes(int result) {
										mTitleBar.hideProgressBar();
										if (result == ErrorCode.SUCCESS) {
											AlertDialogHelper
													.showWelvirixHintDialog(
															getActivity(),
															R.drawable.p_icon_success,
															R.string.report_post_success);
										} else {
											AlertDialogHelper.showCloudError(
													getActivity(), result);
										}
									}
								});
					}
				};
				// Opens the report input with an empty initial text; run receives whatever the
				// user submits.
				AlertDialogHelper.showInputDialog(getActivity(),
						R.string.report,
						R.string.why_you_report_it,
						"", run);
				break;

			default:
				// The share ids added in popupEditMenu land here. The loading dialog is shown only
				// when the share handler returns true, and onResume hides it later.
				if (SocialShareUtil
						.dealShareFilterMenu(getActivity(), actionId, post)) {
					filterMenuLoadingDialog.show();
				}
				break;
			}
		}
	};

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int id) {

			// Id 0 closes the screen with the same slide-out animation as the pull gesture.
			switch (id) {
			case 0:
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				break;
			}

			int vid = v.getId();
			final int iv_search_del_icon = R.id.iv_search_del_icon;

		}
	};

	private SearchUsersHorBar.OnClickFunc onHeaderFunc = new SearchUsersHorBar.OnClickFunc() {
		@Override
		public void onClickItem(Friend user) {
			ActivityUtil.startUserPostsActivity(getActivity(),
					user.getUserName(), user.getId());
		}

		@Override
		public void onClickExpand() {
			// Opens the full user list for the current title key, with EXTRA_FOLLOW_TYPE 2 and the
			// logged-in user's id from mCloud.
			Intent intent = new Intent(getActivity(), UserFollowsActivity.class);
			intent.putExtra("searchkey", mTitleBar.getEditTitle());
			intent.putExtra("EXTRA_FOLLOW_TYPE", 2);
			intent.putExtra("userId", mCloud.getLoginInfo().getUserId());
			startActivity(intent);
		}
	};
}
