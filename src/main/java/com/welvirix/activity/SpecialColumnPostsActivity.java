/*
 * Shows the post list of one special column by hosting a posts fragment and acting as that
 * fragment's popup edit menu. onCreate reads the column id and title from the intent, installs the
 * fragment and registers this activity as its menu callback. When the fragment asks for a menu on
 * a post, a QuickEditDialog with share entries added is shown. The chosen action is routed to
 * favouriting, link copying, removal, reporting or sharing, each reporting back through hint
 * dialogs or the gradient progress bar.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentSpecialColumnPosts;
import com.welvirix.Fragment.FragmentUserPosts;
import com.welvirix.bar.SpecialColumnListBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LocalFavList;
import com.welvirix.view.component.PullToFlyFrameLayout;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

/**
 * 专栏帖子列表
 *
 */
public class SpecialColumnPostsActivity extends WelvirixOnlineBaseActivity implements
		FragmentUserPosts.PopupEditMenu {
	private static final String TAG = "SpecialColumnPostsActivity";
	private PullToFlyFrameLayout mContentView;
    private FragmentSpecialColumnPosts mFragmentSpecialColumnPosts;

	SpecialColumnListBar mSpecialColumnListBar;

	private int objectId;
	private String title;
	private ViewGroup rl_bar_container;
	private SmoothProgressBar spb_gradient;
	/**
	 * The menu currently or last shown; kept so that a new request arriving while it is still
	 * showing is ignored instead of stacking a second dialog.
	 */
	private QuickEditDialog filterMenu;
	/**
	 * Shown when a share action is handed off and dismissed in onResume, so it covers the time
	 * until the activity comes back to the foreground.
	 */
	private WelvirixLoadingDialog filterMenuLoadingDialog;

	/**
	 * Action ids reported by the edit menu; any id not matched in the switch falls to the share
	 * handler in its default branch.
	 */
	private static final int EDIT_MENU_COLLECT = 0;
	private static final int EDIT_MENU_LINK = 1;
	private static final int EDIT_MENU_REMOVAL = 2;
	private static final int EDIT_MENU_COMPLAIN = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so that onResume, which always runs after onCreate, can dismiss it without
		// a null check.
		filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(), R.string.loading);
		objectId = getIntent().getExtras().getInt("SpecialColumnObjectID");
		title = getIntent().getExtras().getString("SpecialColumnObjectTITLE");

		// Titles longer than 17 characters keep their first 16 plus an ellipsis, e.g. an
		// 18-character title becomes 19 characters; a 17-character title stays whole and a null
		// title passes through.
		if( title != null &&  title.length() > 17) {
			title = title.substring(0, 16) + "...";
		}
		
		mContentView = (PullToFlyFrameLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_special_column_posts, null);
		setContentView(mContentView);
		
		rl_bar_container = (ViewGroup) mContentView.findViewById(R.id.rl_bar_container);
		spb_gradient = (SmoothProgressBar) mContentView.findViewById(R.id.spb_gradient);

		mFragmentSpecialColumnPosts = new FragmentSpecialColumnPosts();
		// commit() only schedules the transaction, so the setters below reach the fragment before
		// the manager attaches it.
		getSupportFragmentManager().beginTransaction().replace(R.id.ll_main, mFragmentSpecialColumnPosts).commit();
        mFragmentSpecialColumnPosts.setPopupEditMenu(this);
		mFragmentSpecialColumnPosts.setOID(objectId);
		mFragmentSpecialColumnPosts.setTitle(title);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		filterMenuLoadingDialog.dismiss();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled in three steps: landscape first drops to portrait, then the fragment may
		// consume the key, and only then does the screen close with a slide-out animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			}
			if (mFragmentSpecialColumnPosts.onKeyUp(keyCode, event)) {
				return true;
			}
			finish();
			overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	protected int getCurOrientation() { 
		// Orientation is judged from display size alone: a 1080×1920 display counts as portrait,
		// 1920×1080 as landscape, and a square one falls to portrait.
		Display display = getActivity().getWindow().getWindowManager()
				.getDefaultDisplay();
		if (display.getHeight() < display.getWidth()) {
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}


	@Override
  	public void onPopupEditMenu(View view, final Post post) {
    	// Ignore the request while a menu from an earlier tap is still on screen.
    	if (filterMenu != null && filterMenu.isShowing()) {
    		return;
    	}

    	filterMenu = new QuickEditDialog(getActivity(), post);
    	SocialShareUtil.addShareFilterMenu(filterMenu);
    	filterMenu.show(view);
        filterMenu.setOnActionItemClickListener(onEditMenuClick);
  	}
  	

 	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {
    	@Override
    	public void onItemClick(final Object source, int position, int actionId) {
    		// The menu hands back the post it was built with in the constructor above.
    		final  Post post = (Post)source;

    		switch (actionId) {
    		case EDIT_MENU_COLLECT:
    			showProgressBar();
    			// The progress bar stays up until the favourite callback returns; success is shown
    			// only if the local favourite list now holds the post.
    			new PostEdition().addFav(getActivity(), post, new NetDiskController.OnCommonResListener() {
    				@Override
			          	public void onCommonRes(int resultCode) {
    					hideProgressBar();
				        if (LocalFavList.getInstance().isFavPost(post)) {
				        	AlertDialogHelper.showWelvirixHintDialog(getActivity(),R.drawable.p_icon_success,R.string.added_to_collection);
				        } 
				    }
			    });
			    break;
			
			case EDIT_MENU_LINK:
				new PostEdition().copyLink(getActivity(), post);
			    break;
		  
			case EDIT_MENU_REMOVAL:
				// Removal runs only after the user confirms; on success the post is also dropped
				// from the fragment's list so the screen matches the server.
				AlertDialogHelper.showConfirmDialog(getActivity(),  R.string.title_hint, R.string.are_you_sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Post post = (Post)source;
							ArrayList<Integer> postIds = new ArrayList<Integer>();
							// The removal call takes a list of ids; here it always holds the
							// single selected post.
							postIds.add(post.getId());
							mNetdisk.removePost(postIds,new NetDiskController.OnCommonResListener() {
							@Override
							public void onCommonRes(int ret) {
								Post post = (Post)source;
								// A result of SUCCESS means success; any other value is passed to the
								// cloud error dialog.
								if (ret == ErrorCode.SUCCESS) {
									AlertDialogHelper.showWelvirixHintDialog(getActivity(),R.drawable.p_icon_success,R.string.success);
									mFragmentSpecialColumnPosts.removeData(post);
								} else {
				  					AlertDialogHelper.showCloudError(getActivity(), ret);
								}
							}});
						}
					});
							  break;

			  case EDIT_MENU_COMPLAIN:
			    	// The report reason typed by the user is sent together with the writer id,
			    	// turned into a string, and the post's attached reference id.
			    	AlertDialogHelper.showInputDialog(getActivity(), R.string.report, R.string.why_you_report_it, "", new OnChangeTextListener() {
			    		@Override
				        public void onChangeText(String editText) {
					    	showProgressBar();
					    	Post post = (Post)source;
					    	mCloud.userTousu(post.getWriterId() + "", post.getAttachedObjectReferenceId(), editText, new CloudController.OnCommonResListener() {
					    		@Override 
					    		public void onCommonRes(int ret) {
					    			hideProgressBar();
					    			if (ret == ErrorCode.SUCCESS) {
					    				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.report_post_success);
					    			} else {
					    				AlertDialogHelper.showCloudError(getActivity(), ret);
					    			}
					    		}
					    	});
				        }
			      	});
			      	break;

			  default:
			    	// Ids not matched above are offered to the share helper; the loading dialog is
			    	// shown only when it reports that it handled the action.
			    	if (SocialShareUtil.dealShareFilterMenu(getActivity(), actionId, post)) {
			    		filterMenuLoadingDialog.show();
			    	}
			}
    	}
	};

	

	
	private void showProgressBar() {
  		spb_gradient.setVisibility(View.VISIBLE);
	}
	
	private void hideProgressBar() {
		// GONE rather than INVISIBLE, so the bar gives up its layout space while hidden.
		spb_gradient.setVisibility(View.GONE);
	}
}
