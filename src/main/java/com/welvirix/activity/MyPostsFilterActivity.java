/*
 * Shows the user's posts in a FragmentMyPosts filtered by the FILTERTYPE and FILTERCHANL intent
 * extras, and the channel value also picks the title bar text. The fragment calls back into
 * onPopupEditMenu, which opens a QuickEditDialog. Its item clicks go through onEditMenuClick to
 * the collect, copy-link, remove or share handlers. Removal shows the gradient progress bar while
 * it runs and drops the post from the fragment when it succeeds. A pull in direction 1, the back
 * key and the back icon all close the activity with the same slide-out-right animation.
 */
package com.welvirix.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentMyPosts;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.Post;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class MyPostsFilterActivity extends WelvirixOnlineBaseActivity implements View.OnClickListener,FragmentMyPosts.PopupEditMenu{
	
	private static final String TAG = "MyPostsActivityFilter";
	private PullToFlyLinearLayout mContentView;
	
	/**
	 * Action ids are compared with the actionId that QuickEditDialog reports; any id not matched
	 * in the switch goes to the share handler in the default branch.
	 */
	private static final int EDIT_MENU_COLLECT 	= 0;
	private static final int EDIT_MENU_LINK		= 1;
	private static final int EDIT_MENU_REMOVAL 	= 2;
	private static final int EDIT_MENU_COMPLAIN = 4;
	
	private QuickEditDialog filterMenu;
	ViewGroup rl_title_container;
	private FragmentMyPosts mFragmentMyPosts;
	/**
	 * Shown when the share handler accepts an action, and dismissed again in onResume once the
	 * user comes back to this screen.
	 */
	private WelvirixLoadingDialog filterMenuLoadingDialog;
	private SmoothProgressBar spb_gradient;

	private void showProgressBar(){
		spb_gradient.setVisibility(View.VISIBLE);
	}
	private void hideProgressBar(){
		spb_gradient.setVisibility(View.GONE);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(), R.string.loading);
		
		mContentView = (PullToFlyLinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_mypost_filter,null);
		setContentView(mContentView);
		rl_title_container 			= (ViewGroup)findViewById(R.id.rl_title_container);
		spb_gradient 				= (SmoothProgressBar) mContentView.findViewById(R.id.spb_gradient);
		// getExtras() is used without a check, so the starting intent must carry extras. A missing
		// key reads as 0, and a FILTERCHANL of 0 selects the live title below.
		int filterType = getIntent().getExtras().getInt("FILTERTYPE");
		int filterChannel = getIntent().getExtras().getInt("FILTERCHANL");
		mFragmentMyPosts = new FragmentMyPosts();
		getSupportFragmentManager().beginTransaction().replace(R.id.rl_post_main, mFragmentMyPosts).commit();
		mFragmentMyPosts.setPopupEditMenu(this);
		mFragmentMyPosts.setPostFilter(filterType);
		mFragmentMyPosts.setIsExceptChannel(filterChannel);
		mFragmentMyPosts.enableHeader(false);

		mContentView.setOnPullToFlyListener(new PullToFlyListener(){

			@Override
			public boolean onPullToFlylistener(int directiron) {
				Log.d(TAG, "onPullToFlylistener:" + directiron);
				// Only direction 1 closes the screen; any other direction returns false and leaves
				// it open.
				if(directiron == 1){
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					return true;
				}
				return false;
			}
			
		});

		if (filterChannel == 1) {
			addTitleBar(R.string.posts, rl_title_container);
		} else {
			addTitleBar(R.string.live, rl_title_container);
		}
		
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Closes the loading dialog that the default share branch may have left showing before
		// another screen took over.
		filterMenuLoadingDialog.dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	private void popupEditMenu(View v,Post pst){

		// While a menu is already showing, a further tap is ignored so dialogs never stack;
		// otherwise a new dialog is built for the tapped post.
		if(filterMenu != null && filterMenu.isShowing())
			return;
		
		filterMenu = new QuickEditDialog(getActivity(),pst);
		SocialShareUtil.addShareFilterMenu(filterMenu);
		filterMenu.show(v);
		filterMenu.setOnActionItemClickListener(onEditMenuClick);

	}
	
	private QuickEditDialog.OnActionItemClickListener onEditMenuClick 
	= new QuickEditDialog.OnActionItemClickListener(){
		@Override
		public void onItemClick(Object source, int pos, int actionId) {

			Post pst = (Post)source;
			switch (actionId) {

			case EDIT_MENU_COLLECT:

				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.added_to_collection);
			break;
	
			case EDIT_MENU_LINK:
				String resourceUrl = "No URL";
				// Attachment types 2 and 6 both build a public netdisk file URL from the reference
				// id; any other type copies the literal "No URL" text to the clipboard.
				if(pst.getAttachedObjectType() == 2){
					resourceUrl = NetdiskURLMaker.getPublicFileUrl(WelvirixApp.getInstance().getHostInfo(), pst.getAttachedObjectReferenceId()+"");
				}else if(pst.getAttachedObjectType() == 6){
					resourceUrl = NetdiskURLMaker.getPublicFileUrl(WelvirixApp.getInstance().getHostInfo(), pst.getAttachedObjectReferenceId()+"");
				}
				ClipboardManager cmb = (ClipboardManager) WelvirixApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(resourceUrl); 
				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.copyed_to_clipboard);
			
			break;
	
			case EDIT_MENU_REMOVAL:
				
				// The listener brackets the removal request: onEditionBegin shows the gradient
				// bar, and onEditionDone hides it whatever the result.
				new PostEdition().removeMyPost(getActivity(),pst, new PostEdition.OnEditionDoneListener(){
					
					@Override
					public void onEditionDone(int rst){
						hideProgressBar();
						// The post leaves the list only when the result is SUCCESS, so a failed removal
						// keeps it visible.
						if(rst == ErrorCode.SUCCESS){
							mFragmentMyPosts.removeData((Post)source);
						}
					}

					@Override
					public void onEditionBegin() {
						showProgressBar();
					}
					
				});
			
			break;
	
			default:

				// The loading dialog appears only when dealShareFilterMenu returns true, and it
				// stays up until onResume dismisses it.
				if(SocialShareUtil.dealShareFilterMenu(getActivity(), actionId, pst))
					filterMenuLoadingDialog.show();
				
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// In landscape, back first rotates to portrait and consumes the key. Next the fragment
			// may handle it, and only if it declines does the activity finish. Example: a
			// 1920x1080 display has height < width, so the first press only rotates the screen.
			if(this.getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			}
			if(mFragmentMyPosts.onKeyUp(keyCode, event)){
				return true;
			}
			finish();
			overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	// 0 when the display is wider than tall, 1 otherwise
	protected int getCurOrientation() {  
		Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
		if (display.getHeight() < display.getWidth()) {  
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;  
		}  
		else {  
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;  
		}  
	}
	
	@Override
	public void onClick(View v){
		// Only the back icon is handled; clicks on any other view do nothing.
		if(v.getId() == R.id.iv_back){
			finish();
			overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
		}
		
	}
	
	@Override
	public void onPopupEditMenu(View v, Post post) {
		// Called by FragmentMyPosts, which received this activity through setPopupEditMenu in
		// onCreate.
		popupEditMenu(v, post);
	}
	
}
