/*
 * Shows the posts for one tag: the tag id and name come from the launching intent's extras, the
 * search layout is reused with its search area hidden, and the AllPostListBar is pointed at the
 * tag and refreshed. Taps on a post go through postFuncClick, which opens playback, adds feedback,
 * opens the author's posts, or pops up a QuickEditDialog. The menu choice reaches onEditMenuClick.
 * It can collect the post, copy a link, remove the post after confirmation, report it with a typed
 * reason, or pass the option to the share helper. A loading dialog shown for a share stays up
 * until onResume dismisses it.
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

public class TagPostActivity extends WelvirixOnlineBaseActivity
{
	private static final int ITEM_LENGTH = 5;
	private HostestWordAdapter mHostestAdapter;
	private ListView mhostestWordListView;

	/**
	 * Option codes that QuickEditDialog passes to onItemClick; any other value, 3 included, falls
	 * to the default branch and goes to SocialShareUtil.
	 */
	private static final int EDIT_MENU_COLLECT = 0;
	private static final int EDIT_MENU_LINK = 1;
	private static final int EDIT_MENU_REMOVAL = 2;
	private static final int EDIT_MENU_COMPLAIN = 4;
	/**
	 * Kept so that popupEditMenu can refuse to open a second menu while one is still showing.
	 */
	private QuickEditDialog filterMenu;
	/**
	 * Shown when a share option is started from the edit menu and dismissed in onResume once the
	 * user comes back.
	 */
	private WelvirixLoadingDialog filterMenuLoadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		// getInt yields 0 when tagKey is absent, which the check at the end of onCreate treats as
		// no tag to load.
		int id=bundle.getInt("tagKey");
		String titleStr = bundle.getString("tagName");
		filterMenuLoadingDialog=new WelvirixLoadingDialog(getActivity(), R.string.loading);
		mTitleBar = new TitleBar(this);
		mPostBar =  new AllPostListBar(getActivity());
		// The search layout is reused; its list container starts hidden and initTagData shows it.
		mContentView = (PullToFlyLinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_search, null);
		setContentView(mContentView);

		ViewGroup titleContainer = (ViewGroup) mContentView.findViewById(R.id.rl_title_container);
		rl_notification_container = (ViewGroup) mContentView.findViewById(R.id.rl_notification_container);
		rl_list_container = (ViewGroup) mContentView.findViewById(R.id.rl_list_container);
		rl = (ViewGroup) mContentView.findViewById(R.id.rl);
		rl_hotest_list_container = (ViewGroup) mContentView.findViewById(R.id.rl_hotest_list_container);
		rl_hotest_rec_container = (ViewGroup) mContentView.findViewById(R.id.rl_hotest_rec_container);
		rl_list_container.addView(mPostBar.getContentView());
		//set hotest data
		mhostestWordListView = new ListView(getActivity());
		mhostestWordListView.setDivider(null);
		mHostestAdapter = new HostestWordAdapter(getActivity());
		mRecommandFriendsBar = new RecommandFriendsBar(getActivity());
		mRecommandFriendsBar.setHosttest(true);
		mRecommandFriendsBar.setPostFuncListner(new RecommandFriendsAdapter.OnFuncClickListener()
		{

			@Override
			public void onClickPortraitImage(RecommandedUser user)
			{
				// Tapping a recommended user's portrait opens that user's posts.
				ActivityUtil.startUserPostsActivity(getActivity(), user.getUsername(), user.getId());
			}

		});

		//add view to list Container  

		mhostestWordListView.setAdapter(mHostestAdapter);
		rl_hotest_list_container.addView(mhostestWordListView);

		// title
		mTitleBar.attachTitleBar(titleContainer);
		mTitleBar.setTitle(titleStr, false);
		int titleColor =this.getResources().getColor(R.color.base_color);
		mTitleBar.setTitleTextColor(titleColor);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		mPostBar.setPostFuncListner(postFuncClick);
		// contentview
		rl_list_container.setVisibility(View.GONE);
		mContentView.setOnPullToFlyListener(new PullToFlyListener()
		{
			@Override
			public boolean onPullToFlylistener(int type)
			{
				// Type 1 closes the screen with the same slide-out-right animation as the title
				// runner; other types return false and are left to the layout.
				if (type == 1)
				{
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					return true;
				}
				return false;
			}
		});
		
		// Both a non-zero id and a name are needed; otherwise the screen stays on its empty
		// layout.
		if(id!=0 && titleStr!=null)
		{
			initTagData(id,titleStr);
		}

	}
	
	/**
	 * Switches the layout to list mode by showing the post list and hiding the title's edit input
	 * and the rl area. It sets the tag before refreshing so that the refresh fetches this tag's
	 * posts.
	 */
	private void initTagData(int id,String tag)
	{
		rl_list_container.setVisibility(View.VISIBLE);
		mTitleBar.toggleEditInput(false);
		rl.setVisibility(View.GONE);
		mPostBar.searchID(id,tag);
		mPostBar.refreshAllData();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Drops every child view of the root layout as the activity goes away.
		mContentView.removeAllViews();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Coming back to the screen, for example after a share started from the edit menu, closes
		// the loading dialog that the share opened.
		filterMenuLoadingDialog.dismiss();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}
	
	private PullToFlyLinearLayout mContentView;
	private ViewGroup rl_notification_container;
	private ViewGroup rl_list_container;
	private ViewGroup rl;
	private TitleBar mTitleBar;
	private AllPostListBar mPostBar;
	private RecommandFriendsBar mRecommandFriendsBar;
	private ViewGroup rl_hotest_list_container;

	private ViewGroup rl_hotest_rec_container;
	/**
	 * Item taps open the friend's posts. Expand opens UserFollowsActivity with the title's edit
	 * text as searchkey, follow type 2 and the logged-in user's id from mCloud.
	 */
	private SearchUsersHorBar.OnClickFunc onHeaderFunc = new SearchUsersHorBar.OnClickFunc()
	{
		@Override
		public void onClickItem(Friend friend)
		{
			ActivityUtil.startUserPostsActivity(getActivity(), friend.getUserName(), friend.getId());
		}

		@Override
		public void onClickExpand()
		{
			Intent intent = new Intent(getActivity(), UserFollowsActivity.class);
			intent.putExtra("searchkey", mTitleBar.getEditTitle());
			intent.putExtra("EXTRA_FOLLOW_TYPE", 2);
			intent.putExtra("userId", mCloud.getLoginInfo().getUserId());
			startActivity(intent);
		}

	};
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner()
	{

		@Override
		public void clickFunc(View v, int tag)
		{
			// Tag 0 closes the screen with the slide-out-right animation; other tags do nothing
			// here.
			if (tag == 0)
			{
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			}
			v.getId();
		}
	};
	/**
	 * Shot image, play icon, bottom-right icon and background all end in the same
	 * PlaybackPostActivity launch, because bottom-right calls onClickBG, which calls
	 * onClickShotImage. The Post travels as the postobject extra.
	 */
	PostAdapter.OnFuncClickListener postFuncClick = new PostAdapter.OnFuncClickListener()
	{

		@Override
		public void onClickShotImage(View v, Post post)
		{
			Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
			intent.putExtra("postobject", post);
			startActivity(intent);
		}

		@Override
		public void onClickEdit(View v, Post post)
		{
			popupEditMenu(v, post);
		}

		@Override
		public void onClickPlayIcon(View v, Post post)
		{
			Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
			intent.putExtra("postobject", post);
			startActivity(intent);
		}

		@Override
		public void onClickBottomLeftIcon(TextView v, Post post)
		{
			// PostEdition receives the tapped TextView together with the post and the activity.
			new PostEdition().addFeedback(getActivity(), post, v);
		}

		@Override
		public void onClickFollowingIcon(View v, Post post)
		{

		}

		@Override
		public void onClickBottomRightIcon(View v, Post post)
		{
			this.onClickBG(v, post);
		}

		@Override
		public void onClickBG(View v, Post post)
		{
			this.onClickShotImage(v, post);
		}

		@Override
		public void onClickUserInfo(Post post)
		{
			// Opens the author's posts from the writer's name and id.
			ActivityUtil.startUserPostsActivity(getActivity(), post.getWriterUsername(), post.getWriterId());
		}

	};

	/**
	 * Builds a fresh QuickEditDialog for the tapped post each time, unless the previous menu is
	 * still showing, in which case the tap is ignored.
	 */
	private void popupEditMenu(View view, Post post)
	{
		if (filterMenu != null)
		{
			if (filterMenu.isShowing())
			{
				return;
			}
		}
		filterMenu = new QuickEditDialog(getActivity(), post);
		// Share entries are added before show so they appear in the menu.
		SocialShareUtil.addShareFilterMenu(filterMenu);
		filterMenu.show(view);

		// The post given to the dialog comes back as source in onItemClick.
		filterMenu.setOnActionItemClickListener(onEditMenuClick);
	}
	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener()
	{

		@Override
		public void onItemClick(Object source, int id, int option)
		{
			// source is the Post handed to QuickEditDialog in popupEditMenu, so the cast holds for
			// menus built there.
			final Post post = (Post) source;
			switch (option)
			{
			case EDIT_MENU_COLLECT:
				// Collect only shows the added-to-collection hint.
				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.added_to_collection);
				break;
			case EDIT_MENU_LINK:
				new PostEdition().copyLink(getActivity(), post);
				break;
			case EDIT_MENU_REMOVAL:
				// Removal asks for confirmation first; only a confirmed tap sends removePost, with
				// a one-element id list.
				AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.are_you_sure, new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						final Post post = (Post) source;
						ArrayList<Integer> ids = new ArrayList<Integer>();
						ids.add(post.getId());
						mNetdisk.removePost(ids, new NetDiskController.OnCommonResListener()
						{
							@Override
							public void onCommonRes(final int resultCode)
							{
								final Post post = (Post) source;
								// On success the post is dropped from the list bar so the screen
								// matches the server; any other code is shown as a cloud error.
								if (resultCode == ErrorCode.SUCCESS)
								{
									AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.success);
									mPostBar.removeData(post);
								}
								else
								{
									AlertDialogHelper.showCloudError(getActivity(), resultCode);
								}
							}
						});
					}
				});
				break;
			case EDIT_MENU_COMPLAIN:
				// The report flow starts with an empty reason field; the typed reason arrives in
				// onChangeText.
				AlertDialogHelper.showInputDialog(getActivity(), R.string.report, R.string.why_you_report_it, "", new OnChangeTextListener()
				{

					@Override
					public void onChangeText(String reason)
					{
						// The title progress bar stays up until the report result arrives and is
						// hidden for success and failure alike.
						mTitleBar.showProgressBar();
						final Post post = (Post) source;
						// The writer id is sent as a string, together with the post's attached
						// object reference id and the typed reason.
						mCloud.userTousu(post.getWriterId() + "", post.getAttachedObjectReferenceId(), reason, new CloudController.OnCommonResListener()
						{
							@Override
							public void onCommonRes(int resultCode)
							{
								mTitleBar.hideProgressBar();
								if (resultCode == ErrorCode.SUCCESS)
								{
									AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.report_post_success);
								}
								else
								{
									AlertDialogHelper.showCloudError(getActivity(), resultCode);
								}
							}
						});
					}

				});
				break;
			default:
				// Options not matched above are treated as share targets. When the helper reports
				// that it took the option, the loading dialog appears until onResume closes it.
				if (SocialShareUtil.dealShareFilterMenu(getActivity(), option, post))
				{
					filterMenuLoadingDialog.show();
				}
				break;
			}
		}

	};
}
