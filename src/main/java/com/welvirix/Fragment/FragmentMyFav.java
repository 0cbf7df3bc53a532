/*
 * Favourites list page built on FragmentBasePost. It supplies a FavListBar, a video player bar and
 * the shared title bar, and handles each post's quick edit menu. Tapping the title text five times
 * in one visit opens a hidden dialog that toggles logging and developer switches. The right title
 * button acts only when no camera is recorded on the cloud: it offers Wi-Fi settings if Wi-Fi is
 * off, and otherwise opens the Wi-Fi Direct tutorial. Menu actions call PostEdition and then check
 * LocalFavList to decide whether to confirm the action or drop the post from the list.
 */
package com.welvirix.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.dalveren.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.activity.WifiDirectTutorialActivity;
import com.welvirix.bar.FavListBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LocalFavList;
import com.welvirix.util.PreferenceUtil;
import com.midenor.log.Log;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.util.NetworkUtil;

public class FragmentMyFav extends com.welvirix.Fragment.FragmentBasePost {

	private static final String TAG = "FragmentMyFav2";
	
	/**
	 * These are compared with actionId in onEditMenuClick; any other id, including 3, goes to the
	 * share handler.
	 */
	private static final int EDIT_MENU_COLLECT = 0;
    private static final int EDIT_MENU_LINK = 1;
    private static final int EDIT_MENU_REMOVAL = 2;
    private static final int EDIT_MENU_COMPLAIN = 4;
    
    private FavListBar mListPostBar; 
	private QuickEditDialog filterMenu;
	
	/**
	 * Counts title-text taps. It resets in onResume and whenever the debug dialog opens.
	 */
	private int				click_cnt		=0;
	
	TitleBar.TitleFunctionRunner runner=new TitleBar.TitleFunctionRunner(){

		@Override
		public void clickFunc(View v,int region) {
			switch (region) {
			case TitleBar.TITLE_TEXT:
				click_cnt++;
				// The fifth tap opens the dialog and sets the count back to 0, so the next five
				// taps are needed again.
				if(click_cnt>=5){
					popupDebugDialog();
					click_cnt	=0;
					
				}
				break;
			case TitleBar.TITLE_RIGHT:
				boolean IsHasCam=PreferenceUtil.getBoolean("IsHasCamOnClound", false);//有相机是true；无相机是false
				// When the camera flag is true, the button does nothing.
				if(!IsHasCam){
					//WIFI
				    if(!NetworkUtil.isWiFiActive(getActivity())){
				            	
					    	 AlertDialogHelper.showConfirmDialog(getActivity(), getString(R.string.title_hint), getString(R.string.title_hint_wifi_noenable), 
				    		getString(R.string.yes), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									Intent mIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
									getActivity().startActivity(mIntent);
									
								}
							}, getString(R.string.no), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
						 // Stops here so the tutorial opens only once Wi-Fi is active.
						 return;		 
				       }
					Intent intent = new Intent(getActivity(),
							WifiDirectTutorialActivity.class);
					startActivity(intent);
				}
				break;
			}
		}
		
	};
	
	 /**
     * 添加测试记录功能
     */
    private void popupDebugDialog() {
		String []items = new String[] {
    				"Load Photo Speed Test",
    				"Send Cloud Cmd Speed Test",
    				"Developer Mode",
    				"Upload File Test"
    				};
    	// The initial checks come from the live flags and preferences, in the same order as items.
    	boolean [] selects=new boolean []{
    			Log.DEBUG_IMAGE_LOADING,
    			Log.DEBUG_CLOUD_CMD,
    			PreferenceUtil.getBoolean("DevelopingMode", false),
    			com.welvirix.util.Log.checkIsDebug(),
    	};
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setTitle("测试记录保存选项(保存在foream_log/)");
    	builder.setMultiChoiceItems(items, selects, new DialogInterface.OnMultiChoiceClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				switch (which) {					
				case 0:
					// Updates the live flag and also stores it in preferences.
					Log.DEBUG_IMAGE_LOADING	=isChecked;
					PreferenceUtil.putBoolean("DebugImageLoading", isChecked);
					break;
				case 1:
					Log.DEBUG_CLOUD_CMD		=isChecked;
					PreferenceUtil.putBoolean("DebugCloudCmd", isChecked);
					break;
				case 2:
					// Developer mode is only stored in preferences here.
					PreferenceUtil.putBoolean("DevelopingMode", isChecked);
					break;
				case 3:
					// The upload test switch goes through the app's own Log helper rather than a
					// preference key.
					com.welvirix.util.Log.setIsDebug(isChecked);
					break;
				default:
					break;
				}
				// Recomputed after every toggle as the OR of the two debug flags; for example,
				// image logging on and cloud logging off gives true. The other two items do not
				// affect it.
				Log.DEBUG	= Log.DEBUG_IMAGE_LOADING | Log.DEBUG_CLOUD_CMD;
			
			}
		});
         builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
    	builder.create().show();
    }
    

	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // This page does not refresh on its own when an upload finishes.
        setEnableAutoRefreshByUploadFinish(false);
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Resets the count so taps do not add up across visits.
    	click_cnt		=0;
    }
  
    @Override
    PostBaseListBar CreateListBar() {
        // postFuncClick comes from the base class, and the bar is kept so that removals can update
        // it later.
        mListPostBar = new FavListBar(getActivity(), 0);
        mListPostBar.setPostFuncListner(postFuncClick);
        return mListPostBar;
    }
    
    @Override
    TitleBar CreateTitleBar() {
        // Reuses the inherited title bar instead of creating a new one.
        return mTitleBar;
    }

    @Override
    void popupEditMenu(View view, final Post post) {
    	// Prevents stacking a second menu over one that is already open.
    	if (filterMenu != null && filterMenu.isShowing())
    		return;
    	
		filterMenu = new QuickEditDialog(getActivity(), post);
		// Share entries are added before the menu is shown.
		SocialShareUtil.addShareFilterMenu(filterMenu);
		filterMenu.show(view);
		filterMenu.setOnActionItemClickListener(onEditMenuClick);
    }
    
    private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {
        
    	@Override
    	public void onItemClick(Object item, int pos, int actionId) {
    		
    		final Post post = (Post) item;
    		switch (actionId) {
            case EDIT_MENU_COLLECT:
                // The progress bar is hidden in the callback whatever the result. The success hint
                // appears only if LocalFavList now contains the post; resultCode is ignored.
                mTitleBar.showProgressBar();
                new PostEdition().addFav(getActivity(), post, new NetDiskController.OnCommonResListener() {
                    @Override
                    public void onCommonRes(int resultCode) {
                    	mTitleBar.hideProgressBar();
                    	
                    	if(LocalFavList.getInstance().isFavPost(post)){
                    		AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.added_to_collection);
                    	}
                    	
                    }
                });
               break;    
            case EDIT_MENU_LINK:
            	new PostEdition().copyLink(getActivity(), post);
            	break;
            case EDIT_MENU_REMOVAL:
                new PostEdition().removeFav(getActivity(), post, new NetDiskController.OnCommonResListener() {
                    @Override
                    public void onCommonRes(int resultCode) {
                    	// The post leaves the list only if LocalFavList no longer holds it after
                    	// the call.
                    	boolean isFav = LocalFavList.getInstance().isFavPost(post); 
                        if (!isFav) {
                            mListPostBar.removeData(post);
                        }
                    }
                });
                break;
            case EDIT_MENU_COMPLAIN:
                // The complaint flow drives the progress bar through its begin and done callbacks.
                new PostEdition().complain(getActivity(), post, new PostEdition.OnEditionDoneListener() {
                    @Override
                    public void onEditionDone(int resultCode) {
                        mTitleBar.hideProgressBar();
                    }

                    @Override
                    public void onEditionBegin() {
                        mTitleBar.showProgressBar();
                    }
                });
                break;
            default:
                // filterMenuLoadingDialog is inherited and shown only when the share handler
                // reports that it took the action.
                if (SocialShareUtil.dealShareFilterMenu(getActivity(), actionId, post)) {
                    filterMenuLoadingDialog.show();
                }
                break;
    		}
    	}
    	
    };

	@Override
	VideoPlayerBar createVideoPlayerBar() {
		// Returns a new player bar on each call.
		return new VideoPlayerBar(getActivity(), 0);
	}

}
