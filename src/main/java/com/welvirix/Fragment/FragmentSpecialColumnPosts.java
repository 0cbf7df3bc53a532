/*
 * Shows the post list of one special column, with a banner header row and a title bar whose left
 * arrow closes the activity. setTitle and setOID must be called before CreateTitleBar and
 * CreateListBar run, because those read title and objectID. The banner image is built from
 * objectID each time the header row is drawn. Edit-menu requests go to a PopupEditMenu supplied
 * from outside.
 */
package com.welvirix.Fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.SpecialColumnListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.Post;

public class FragmentSpecialColumnPosts extends FragmentBasePost {
	private String title;
	private SpecialColumnListBar mPostListBar;
	private TitleBar mTitleBar;
	/**
	 * Optional; without it popupEditMenu does nothing.
	 */
	private FragmentUserPosts.PopupEditMenu mPopupEditMenuIf;
	private int objectID;
	private View mHeadContentView;
	private ViewHolder mViewHolder; 

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setPopupEditMenu(FragmentUserPosts.PopupEditMenu popupEditMenuIf) {
		mPopupEditMenuIf = popupEditMenuIf;
	}

	@Override
	PostBaseListBar CreateListBar() {
		// The built-in header is turned off and the banner is added as a header row through the
		// view callback.
		mPostListBar = new SpecialColumnListBar(getActivity());
		mPostListBar.shouldShowHeaderView(false);
		mPostListBar.setOID(objectID);
		mPostListBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
			
			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				// The banner view is inflated once and reused; later calls take the holder back
				// from its tag.
				if (mHeadContentView == null) {
					mViewHolder = new ViewHolder();
					mHeadContentView = LayoutInflater.from(getActivity()).inflate(R.layout.header_special_column_banner,
							null);
					mViewHolder.iv_special_column_banner = (ImageView) mHeadContentView
							.findViewById(R.id.iv_special_column_banner);
					mHeadContentView.setTag(mViewHolder);
				} else {
					mViewHolder = (ViewHolder) mHeadContentView.getTag();
				}
				// Rebinds the banner on every call. The URL comes from the host info and objectID,
				// and p_special_column_banner is the default drawable.
				WelvirixApp.getInstance().getImageLoader().bind(null, mViewHolder.iv_special_column_banner, NetdiskURLMaker.getSpecialColumnImage(WelvirixApp.getInstance().getHostInfo(), ""+objectID), R.drawable.p_special_column_banner, -1, -1, NetdiskURLMaker.getSpecialColumnImage(WelvirixApp.getInstance().getHostInfo(), ""+objectID)+"SpecialColumn", false, true);
				return mHeadContentView;
			}
		}); 
		return mPostListBar;
	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View view, int region) {
			// Only TITLE_LEFT, the left arrow, does anything: it closes the host activity.
			if (region == TitleBar.TITLE_LEFT) {
				getActivity().finish();
			}
		}
	};

	@Override
	TitleBar CreateTitleBar() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		// A transparent color resource leaves the right slot of the title bar blank.
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitle(title, false);
		return mTitleBar;
	}

	public void setOID(int id) {
		objectID = id;
	}

	@Override
	VideoPlayerBar createVideoPlayerBar() {
		return new VideoPlayerBar(getActivity(),0);
	}
	/**
	 * Needs CreateListBar to have run first, or mPostListBar is null.
	 */
	public void removeData(Post curPost) {
		mPostListBar.removeData(curPost);
	}
	@Override
	void popupEditMenu(View view, Post post) {
		if(mPopupEditMenuIf!=null){
			mPopupEditMenuIf.onPopupEditMenu(view, post);
		}
	}

	/**
	 * Caches the banner ImageView so the header row skips findViewById on reuse.
	 */
	protected class ViewHolder{
		ImageView  iv_special_column_banner;
	}
}
