/*
 * Shows a feed of posts with a title-bar filter that switches between friends' posts and all
 * posts, a per-post menu for favoriting, copying a link, removing and sharing, and a Wi-Fi camera
 * import action. Choosing a filter replaces mListPostBar with a new list bar and swaps it in
 * through swtichListPostBar. Only the friends list has a RecommandUserListAsyncHelper, and its
 * status callback decides what the container shows. Status -1 replaces the container with a
 * recommended-users bar that has follow and next buttons. Any other status puts the post list
 * back.
 */
package com.welvirix.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.activity.WifiDirectTutorialActivity;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.RecommandFriendsAdapter;
import com.welvirix.bar.AllPostListBar;
import com.welvirix.bar.FavListBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.RecommandFriendsBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.broadcastreceiver.NewMessageCntReceiver;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.uihelper.RecommandUserListAsyncHelper;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LocalFavList;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ActionItem;
import com.welvirix.view.component.QuickAction;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.RecommandedUser;
import com.midenor.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentFriendPosts extends FragmentBasePost {

	private static final String TAG = "FragmentMyFav2";
	/**
	 * These values double as the ActionItem ids in popupFilterMenu, so the actionId reaching
	 * onFileterMenuClick equals the filter type.
	 */
	public static final int FILTER_MENU_MY_FRIEND = 0;
	public static final int FILTER_MENU_MOSEY_AROUND = 1;

	/**
	 * Matched against realPosition in onEditMenuClick; any position not listed in the switch falls
	 * to the share handler.
	 */
	private static final int EDIT_MENU_COLLECT = 0;
	private static final int EDIT_MENU_LINK = 1;
	private static final int EDIT_MENU_REMOVAL = 2;
    private static final int EDIT_MENU_COMPLAIN = 4;
	/**
	 * Starts on the friends filter to match the FavListBar built by CreateListBar; picking the
	 * filter already active only changes the title.
	 */
	private int mFilterType = FILTER_MENU_MY_FRIEND;
	/**
	 * Holds the last edit dialog so popupEditMenu can refuse to open a second one while it is
	 * showing.
	 */
	private QuickEditDialog filterMenu;
	private PostBaseListBar mListPostBar;
	RecommandFriendsBar mRecommandFriendsBar;
    RecommandUserListAsyncHelper mRecommandUserListAsyncHelper;
	
	
	/**
	 * Title bar actions: TITLE_TEXT opens the filter menu, TITLE_RIGHT starts camera import; any
	 * other code does nothing.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View functionView, int actionCode) {
			switch (actionCode) {
			case TitleBar.TITLE_TEXT: // filter menu
				popupFilterMenu(functionView);
				break;
			case TitleBar.TITLE_RIGHT: // import from camera
				boolean isCamOnCloud = PreferenceUtil.getBoolean(
						"IsHasCamOnClound", false);
				// Import is only offered when no camera is recorded on the cloud; if one is,
				// TITLE_RIGHT does nothing.
				if (isCamOnCloud == false) {
					if (NetworkUtil.isWiFiActive(getActivity()) == false) {
						AlertDialogHelper.showConfirmDialog(getActivity(),
								getString(R.string.title_hint),
								getString(R.string.title_hint_wifi_noenable),
								getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												android.provider.Settings.ACTION_WIFI_SETTINGS);
										getActivity().startActivity(intent);
									}
								}, getString(R.string.no),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
					} else {

						
						Intent intent = new Intent(getActivity(),
								WifiDirectTutorialActivity.class);
						startActivity(intent);
					}
				}
				break;
			}
		}

	};

	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {

		@Override
		public void onItemClick(Object actionView, int postition,
				final int realPosition) {
			
			final Post post = (Post) actionView;
			switch (realPosition) {
			case EDIT_MENU_COLLECT:
				// The progress bar is hidden in the callback whatever resCode is; the success hint
				// depends on LocalFavList now holding the post, not on resCode.
				mTitleBar.showProgressBar();
				PostEdition postEdition = new PostEdition();
				postEdition.addFav(getActivity(), post,
						new NetDiskController.OnCommonResListener() {
							@Override
							public void onCommonRes(int resCode) {

								mTitleBar.hideProgressBar();
								if (LocalFavList.getInstance().isFavPost(post)) {
									AlertDialogHelper
											.showWelvirixHintDialog(
													getActivity(),
													R.drawable.p_icon_success,
													R.string.added_to_collection);
								}
							}
						});

				break;

			case EDIT_MENU_LINK:
				PostEdition postEdition2 = new PostEdition();
				postEdition2.copyLink(getActivity(), post);
				break;
			case EDIT_MENU_REMOVAL:

				PostEdition postEdition1 = new PostEdition();
				// The progress bar is shown both here through onEditionBegin and right after the
				// call; the post leaves the list only when the result is SUCCESS.
				postEdition1.removeMyPost(getActivity(), post,
						new PostEdition.OnEditionDoneListener() {

							@Override
							public void onEditionDone(int resultCode) {
								mTitleBar.hideProgressBar();
								// SUCCESS: the post was removed
								if (resultCode == ErrorCode.SUCCESS) {
									mListPostBar
											.removeData((Post) actionView);
								}
							}

							@Override
							public void onEditionBegin() {
								mTitleBar.showProgressBar();
							}
						});
				mTitleBar.showProgressBar();
				break;
			default:
				// Positions from the share items that popupEditMenu appends land here; the loading
				// dialog opens only when SocialShareUtil reports that it handled the position.
				if (SocialShareUtil.dealShareFilterMenu(getActivity(),
						realPosition, post) == true) {
					filterMenuLoadingDialog.show();
				}

		}

		}
	};

	private QuickAction.OnActionItemClickListener onFileterMenuClick = new QuickAction.OnActionItemClickListener() {

		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			Log.d(TAG, "pos:" + pos);
			// The title follows the tapped item even when the filter does not change.
			mTitleBar
					.setTitle(source.getActionItem(pos)
							.getTitle());
			// The list bar is rebuilt only when the filter actually changes, so a repeat tap keeps
			// the current list and scroll state.
			if (mFilterType != actionId) {
				mFilterType = actionId;
				switch (mFilterType) {
				case FILTER_MENU_MY_FRIEND:
					NewMessageCntReceiver.getInstance().notifyLastMsg();
                    // Same wiring as CreateListBar: the helper's status decides between posts and
                    // recommendations; auto-refresh after uploads is turned off for this filter.
                    mListPostBar = new FavListBar(getActivity(), 2);
                    mRecommandUserListAsyncHelper = new RecommandUserListAsyncHelper(
                            getActivity());
                    mRecommandUserListAsyncHelper
                            .setGetAsyncStatusListener(mgetAsyncStatusListener);
                    mListPostBar.setAsyncHelper(mRecommandUserListAsyncHelper);
                    mListPostBar.refreshAllData();
					mListPostBar.setPostFuncListner(postFuncClick);
					swtichListPostBar(mListPostBar);
					setEnableAutoRefreshByUploadFinish(false);
					break;
				case FILTER_MENU_MOSEY_AROUND:
					// The all-posts bar gets no async helper, so mgetAsyncStatusListener never
					// runs for it, and auto-refresh after uploads is turned on.
					mListPostBar = new AllPostListBar(getActivity());

					mListPostBar.refreshAllData();
					mListPostBar.setPostFuncListner(postFuncClick);
					swtichListPostBar(mListPostBar);
					setEnableAutoRefreshByUploadFinish(true);
				default:
					break;
				}
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	PostBaseListBar CreateListBar() {
        // Builds the initial friends list; it must stay in step with the starting mFilterType and
        // with the friends branch of onFileterMenuClick.
        mListPostBar = new FavListBar(getActivity(), 2);
        mRecommandUserListAsyncHelper = new RecommandUserListAsyncHelper(
                getActivity());
        mRecommandUserListAsyncHelper
                .setGetAsyncStatusListener(mgetAsyncStatusListener);
        mListPostBar.setAsyncHelper(mRecommandUserListAsyncHelper);
		mListPostBar.setPostFuncListner(postFuncClick);
		return mListPostBar;
	}

	@Override
	TitleBar CreateTitleBar() {
		// Returns the inherited mTitleBar field unchanged.
		return mTitleBar;
	}

	private void popupFilterMenu(View v) {
		// A new QuickAction is built on each tap; the listener is attached after show.
		QuickAction filterMenu = new QuickAction(getActivity());
		filterMenu.addActionItem(new ActionItem(FILTER_MENU_MY_FRIEND, getString(R.string.menu_left_my_friends)));
		filterMenu.addActionItem(new ActionItem(FILTER_MENU_MOSEY_AROUND, getString(R.string.menu_left_hottest)));
		filterMenu.show(v);
		filterMenu.setOnActionItemClickListener(onFileterMenuClick);
	}

	@Override
	void popupEditMenu(View view, Post post) {
		int currentUserId = mCloud.getLoginInfo().getUserId();
		int userId = post.getWriterId();

		// Returns early while an earlier edit dialog is still showing, so taps do not stack
		// dialogs.
		if (filterMenu != null && filterMenu.isShowing()) {
			return;
		}

		filterMenu = new QuickEditDialog(getActivity(), post);
		// Share items come after the edit items, so their positions reach the default branch of
		// onEditMenuClick.
		SocialShareUtil.addShareFilterMenu(filterMenu);

		filterMenu.show(view);
		filterMenu.setOnActionItemClickListener(onEditMenuClick);
	}

	@Override
	VideoPlayerBar createVideoPlayerBar() {
		return new VideoPlayerBar(getActivity(), 0);
	}
	
	 /**
	  * Reacts to the friends helper's status: -1 builds the recommendation view, and any other
	  * value puts mListPostBar's view back; it returns 0 in every case.
	  */
	 RecommandUserListAsyncHelper.getAsyncStatusListener mgetAsyncStatusListener =new RecommandUserListAsyncHelper.getAsyncStatusListener() {
			@Override
			public int getStatus(int status) {
				// -1: the user has no friends yet, show recommended users instead
				if (status == -1) {
					// A new recommendations bar is built on each -1 status; tapping a portrait
					// opens that user's posts.
					mRecommandFriendsBar = new RecommandFriendsBar(getActivity());
					mRecommandFriendsBar.setPostFuncListner(new RecommandFriendsAdapter.OnFuncClickListener() {
						@Override
						public void onClickPortraitImage(RecommandedUser user) {
							ActivityUtil.startUserPostsActivity(getActivity(), user.getUsername(), user.getId());
						}
					});
					mRecommandFriendsBar.initData();
					// With no container the bar is still built and loaded, but nothing is shown.
					if (getContainer() != null) {
						getContainer().removeAllViews();
						// The add-post button is shown with recommendations and hidden again when
						// the post list returns.
						showAddPostButton(true);
						// Inflated once and returned for every onGetView call, so the bottom row
						// is this same view at each position.
						final View buttonsView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommand_friends_button, null);
						TextView floButton = (TextView) buttonsView.findViewById(R.id.bt_flo);
						TextView nextButton = (TextView) buttonsView.findViewById(R.id.bt_next);
						floButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mRecommandFriendsBar != null) {
									// Collects the ids of the users marked selected. With none
									// selected nothing is sent. On SUCCESS the post list
									// refreshes, which runs the helper again and can swap the view
									// back to posts.
									ArrayList<Integer> userIds = new ArrayList<Integer>();
									List<RecommandedUser> users = new ArrayList<RecommandedUser>();
									try {
										users = mRecommandFriendsBar.getDataList();
										for (RecommandedUser user : users) {
											if (user.isSelected) {
												userIds.add(user.getId());
											}
										}
										if (userIds.size() == 0) {
											return;
										}
										mNetdisk.addFriendList(userIds,
												new NetDiskController.addFriendListListener() {
													@Override
													public void addUserList(int resCode) {
														if (resCode == ErrorCode.SUCCESS) {
                                                            mListPostBar.refreshAllData();
														}
													}
												});
									} catch (Exception e) {

									}
								}
							}
						});
						nextButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mRecommandFriendsBar != null) {
									// Next reloads the recommendation list for another set of
									// users.
									mRecommandFriendsBar.refreshAllData();
								}
							}
						});
						mRecommandFriendsBar.addBottomView(new BaseFunctionAdapter.OnGetViewListener() {
							@Override
							public View onGetView(int position, View convertView, ViewGroup parent) {
								return buttonsView;
							}
						});
						getContainer().addView(mRecommandFriendsBar.getContentView());

					}
				} else {
					if (mListPostBar != null && getContainer() != null) {
						getContainer().removeAllViews();
						showAddPostButton(false);
						getContainer().addView(mListPostBar.getContentView());

					}
				}

				return 0;
			}
		};
	
}
