/*
 * Shows the post feed without a title bar. postBarType chooses the list type, and the edit menu
 * dispatches favourite, copy-link, delete, complain and share actions. postBarType starts at -1,
 * which selects AllPostListBar; any other value gives FavListBar with following and piazza turned
 * off. Helpers draw a view into a bitmap, and a pair of tree observers snapshots a 50-pixel-high
 * strip of the list content before each draw. onActivityResult triggers the reward pop animation
 * before the base class handles the result.
 */
package com.welvirix.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dalveren.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.bar.AllPostListBar;
import com.welvirix.bar.FavListBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.GBlurPic;
import com.welvirix.util.LocalFavList;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

public class FragmentTrends extends FragmentBasePost {
	private static final String TAG = "FragmentMyFav2";

	private PostBaseListBar mListPostBar;

	/**
	 * Action ids matched in onEditMenuClick. Ids not listed here go to the share handler in its
	 * default branch.
	 */
	private static final int EDIT_MENU_COLLECT = 0;
	private static final int EDIT_MENU_LINK = 1;
	private static final int EDIT_MENU_REMOVAL = 2;
	private static final int EDIT_MENU_COMPLAIN = 4;

	public static final int FILTER_MENU_MY_FRIEND = 0;
	public static final int FILTER_MENU_MOSEY_AROUND = 1;

	/**
	 * Starts as FILTER_MENU_MY_FRIEND.
	 */
	private int mFilterType = FILTER_MENU_MY_FRIEND;
	private QuickEditDialog filterMenu;
	private GBlurPic mGBlurPic;
	private boolean serverState = false;
	private Bitmap bitmap;

	private int server = -1;

	private int postBarType=-1;
	

	public int getPostBarType() {
		return postBarType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off the base class's refresh after uploads and marks this fragment as the trends
		// feed through isTrends.
		setEnableAutoRefreshByUploadFinish(false);
		isTrends = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	PostBaseListBar CreateListBar() {
		if(postBarType==-1){
			mListPostBar = new AllPostListBar(getActivity());
		}else{
			mListPostBar = new FavListBar(getActivity(), 2);
			mListPostBar.setFollowingEnable(false);
			mListPostBar.isEnablePiazza(false);
		}
		mListPostBar.setPostFuncListner(postFuncClick);
		return mListPostBar;
	}

	@Override
	TitleBar CreateTitleBar() {
		return null;
	}

	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {

		@Override
		public void onItemClick(Object source, int position, int action_id) {
			// source is the Post given to QuickEditDialog in popupEditMenu.
			Post curPost = (Post) source;
			switch (action_id) {
			case EDIT_MENU_COLLECT:
				PostEdition post_edition = new PostEdition();
				post_edition.addFav(getActivity(), curPost, new NetDiskController.OnCommonResListener() {

					@Override
					public void onCommonRes(int result) {
						// The success hint depends on the local favourite list after the call, not
						// on the result code.
						if (LocalFavList.getInstance().isFavPost(curPost)) {
							AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.added_to_collection);
						}
					}
				});
				break;

			case EDIT_MENU_LINK:
				new PostEdition().copyLink(getActivity(), curPost);
				break;

			case EDIT_MENU_REMOVAL:
				new PostEdition().removeMyPost(getActivity(), curPost, new PostEdition.OnEditionDoneListener() {
					@Override
					public void onEditionBegin() {

					}

					@Override
					public void onEditionDone(int result) {
						if (result == ErrorCode.SUCCESS) {
							// Removes the post from the list only when removal returns SUCCESS.
							mListPostBar.removeData((Post) source);
						}
					}
				});
				break;
			case EDIT_MENU_COMPLAIN:
				new PostEdition().complain(getActivity(), curPost, new PostEdition.OnEditionDoneListener() {
					@Override
					public void onEditionBegin() {
					}

					@Override
					public void onEditionDone(int result) {
					}
				});
				break;
			default:
				// Share ids are handled by SocialShareUtil; the loading dialog is shown only when
				// it reports that it handled the id.
				if (SocialShareUtil.dealShareFilterMenu(getActivity(), action_id, curPost)) {
					filterMenuLoadingDialog.show();
				}
				break;
			}
		}
	};

	@Override
	void popupEditMenu(View view, Post post) {
		// While a menu is open, another request is ignored instead of stacking a second dialog.
		if (filterMenu!=null&&filterMenu.isShowing()) {
			return;
		}
		filterMenu = new QuickEditDialog(getActivity(), post);

		SocialShareUtil.addShareFilterMenu(filterMenu);
		filterMenu.show(view);
		// The click listener is attached after show, and the dialog's post becomes the source in
		// onItemClick.
		filterMenu.setOnActionItemClickListener(onEditMenuClick);
	}

	@Override
	VideoPlayerBar createVideoPlayerBar() {
		return new VideoPlayerBar(getActivity(),0);
	}

	/**
	 * Draws image scaled by 0.25 into a 320 by 12 ALPHA_8 bitmap, since 50 × 0.25 = 12.5 truncates
	 * to 12. ALPHA_8 keeps only the alpha channel.
	 */
	private Bitmap blur(Bitmap image) {
		float scale = 0.25f;

		int width = 320;
		int height = (int) (50 * scale);

		Bitmap inputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);

		Canvas canvas = new Canvas(inputBitmap);
		canvas.scale(scale, scale);

		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(image, 0, 0, paint);

		return inputBitmap;
	}

	/**
	 * Renders the view's current drawing into a new ARGB_8888 bitmap of the given size; anything
	 * outside it is clipped.
	 */
	public static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight) {

		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));

		return bitmap;
	}

	/**
	 * Each global layout pass registers mOnPreDrawListener on the list content view's observer,
	 * provided that view exists.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			if (mListPostBar.getContentView() != null) {
				mListPostBar.getContentView().getViewTreeObserver().addOnPreDrawListener(mOnPreDrawListener);
			}
		}
	};
	private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

		@Override
		public boolean onPreDraw() {
			// Before each draw, the content view is captured at its full width and 50 pixels high
			// into bitmap. Returning true lets the draw go ahead.
			bitmap = convertViewToBitmap(mListPostBar.getContentView(), mListPostBar.getContentView().getWidth(), 50);
			return true;
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Runs the reward animation with code 2002 when a listener is set, then lets the base
		// class handle the result.
		if (onPopRewardListener != null) {
			onPopRewardListener.onPopAnim(2002);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
