/*
 * Lists the posts of one portal category under a title bar whose left icon closes the activity.
 * CreateListBar and CreateTitleBar read mPortalItem when called, so setPortalItem must run first,
 * or the list gets no category id and the title stays unset. Edit-menu requests go to the
 * PopupEditMenu set from outside.
 */
package com.welvirix.Fragment;

import android.view.View;

import com.dalveren.lib.R;
import com.welvirix.bar.AllPostListBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.midenor.netdisk.model.PortalItem;
import com.midenor.netdisk.model.Post;

public class FragmentAllPosts extends FragmentBasePost {
	private AllPostListBar mPostListBar;
	
	private PortalItem mPortalItem;
	private FragmentUserPosts.PopupEditMenu mPopupEditMenuIf;
	
	private TitleBar mTitleBar;
	
	public void setPortalItem(PortalItem portalItem){ mPortalItem = portalItem; }
	
	public void setPopupEditMenu(FragmentUserPosts.PopupEditMenu ifPopupEditMenu){
		mPopupEditMenuIf = ifPopupEditMenu;
	}
	
	@Override PostBaseListBar CreateListBar() {
		mPostListBar = new AllPostListBar(getActivity());
		// The list is built without its header view.
		mPostListBar.shouldShowHeaderView(false);
		if(mPortalItem != null){
			mPostListBar.setCategoryId(mPortalItem.getObjectId());
		}
		return mPostListBar;
	}
	
	@Override TitleBar CreateTitleBar() {
		mTitleBar = new TitleBar(getActivity());
		// runner is a field initializer, so it is already set when this method runs.
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		// INVISIBLE hides the right title but keeps its space in the bar, unlike GONE.
		mTitleBar.getRightTitle().setVisibility(View.INVISIBLE);
		if(mPortalItem != null){
			mTitleBar.setTitle(mPortalItem.getName(), false);
		}
		return mTitleBar;
	}
	
	/**
	 * @Description: 点击事件回调
	 */
	TitleBar.TitleFunctionRunner runner = new  TitleBar.TitleFunctionRunner() {
		@Override public void clickFunc(View view, int region) {
			// Only the left region (TITLE_LEFT) closes the activity; other regions are ignored.
			if(region == TitleBar.TITLE_LEFT){
				getActivity().finish();
			}
		}
	};

	@Override VideoPlayerBar createVideoPlayerBar() {
		return new VideoPlayerBar(getActivity(),0);
	}
	
	public void removeData(Post post){
		// Needs CreateListBar to have run first, since mPostListBar is only assigned there.
		mPostListBar.removeData(post);
	}
	
	@Override void popupEditMenu(View itemMore,Post post) {
		// With no PopupEditMenu set, the request is dropped.
		if(mPopupEditMenuIf != null){
			mPopupEditMenuIf.onPopupEditMenu(itemMore, post);
		}
	}
	
}
