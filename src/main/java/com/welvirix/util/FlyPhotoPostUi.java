/*
 * Runs the full-screen photo viewer for a post that was tapped in a list, layered over the screen
 * in one of three modes: embedded in the list, top (preview strip with the comment panel below) or
 * fullscreen (zoomable PhotoView). beginVideoPlayer builds the views inside the player container
 * and either animates the preview from the tapped list thumbnail up to the top strip or shows the
 * zoomable view directly. onKeyBack reverses one step at a time, using mUiMode and mPreUiMode to
 * decide between dropping back to top mode and animating home to the list item. The constructor
 * must run first, beginVideoPlayer must run before onKeyBack or onToggle, and removeVideoPlayer
 * clears the views and the running flag.
 */
package com.welvirix.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.dalveren.lib.R;
import com.welvirix.Fragment.FragmentPostComment;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.broadcastreceiver.ScreenModeReceiver;
import com.midenor.netdisk.model.CoverImage;
import com.midenor.netdisk.model.Post;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;

public class FlyPhotoPostUi  {
	private static final String TAG = "FlyPostUi";
	private Activity mContext;
	
	private int mCurPos = -1;
	
	private ViewGroup rl_list_container;
	private View mContentView;
	private ViewGroup fl_player_container;
	private final int screenWidth;
	private final int screenHeight;
	private final int defaultPreviewHeight;
	private ViewGroup fl_comment_container;

	private final int mListOffsetY;
	
	
	
	public static final int UI_MODE_EMBED = 0;
	public static final int UI_MODE_FULLSCREEN = 1;
	public static final int UI_MODE_TOP = 2;	
	/**
	 * Current mode; every change goes through setUiMode, which also broadcasts it.
	 */
	private int mUiMode = UI_MODE_EMBED;
	
	/**
	 * Mode before the latest change; onKeyBack uses it to choose its target and resets it to embed
	 * after leaving fullscreen for top mode.
	 */
	private int mPreUiMode = UI_MODE_EMBED;
	
	private ImageView iv_back;
	
	private Post mCurPost = null;
	private Post resumePost = null;
	
	private PhotoView mVideoPlayerBar;

	private boolean isRunning = false;

	private ImageView mPreviewImage;

	private ImageView mBackgroundView;

	private PostBaseListBar mListPostBar;

	FragmentPostComment mFragPostComment;
	
	private ViewGroup.LayoutParams mBKParams = null;
	
	public FlyPhotoPostUi( Activity context, PostBaseListBar listPostBar, ViewGroup playerContainer,  ViewGroup commentContainer, 
			ViewGroup listContainer, View contentView, FragmentPostComment fragComment) {
		mListPostBar = listPostBar;
		fl_player_container = playerContainer;
		fl_comment_container = commentContainer;
		mContext = context;
		// The comment panel stays hidden until setTopModePlayerUi shows it below the preview.
		fl_comment_container.setVisibility(View.GONE);
		// real pixel on this device.
		Display d = mContext.getWindow().getWindowManager().getDefaultDisplay();
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();
		// Preview strip height keeps a 16:9 ratio to the screen width, e.g. 1080 px wide gives
		// 1080*9/16 = 607.5, truncated to 607.
		defaultPreviewHeight = (int) (screenWidth*9.0f/16);
		
		rl_list_container = listContainer;
		mContentView = contentView;
		mFragPostComment = fragComment;
		
		int[] xy2 = new int[2];
		rl_list_container.getLocationOnScreen(xy2);
		int[] xy1 = new int[2];
		contentView.getLocationOnScreen(xy1);
		mListOffsetY = xy1[1] - xy1[0];
	}
	
	public boolean isRunning(){
		return isRunning;
	}
	
	/**
	 * Only acts in top mode: expanding moves the comment panel to the top and raises it over the
	 * preview, and collapsing puts it back just under the preview strip.
	 */
	public void onToggle( boolean bExpand){
		if(mUiMode == UI_MODE_TOP ){
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) fl_comment_container.getLayoutParams();
			if(bExpand){
				flp.topMargin = 0;
				fl_comment_container.bringToFront();
			}else{
				flp.topMargin = defaultPreviewHeight;
			}
			fl_comment_container.setLayoutParams(flp);
		}
	}
	
	
	
	public int getPreUiMode() {
		return mPreUiMode;
	}



	public int getUiMode() {
		return mUiMode;
	}

	/**
	 * Does nothing when the mode is unchanged, so mPreUiMode keeps the mode from before the last
	 * real change; e.g. embed, then top, then fullscreen leaves mPreUiMode at top.
	 */
	public void setUiMode(int uiMode) {
		if(mUiMode == uiMode) return;
		
		mPreUiMode = mUiMode;
		mUiMode = uiMode;
		ScreenModeReceiver.notifylideDirection(mContext, mUiMode );
	}

	
	
	public void switchPostBar(PostBaseListBar postbar) {
		mListPostBar = postbar;
	}
	
	private int getDuration(Rect from, Rect to) {
		int dist = Math.abs(from.top - to.top);
		return 500 * dist / screenHeight;
	}
	
	/**
	 * Marks the viewer running, rebuilds its four stacked views, wires taps (preview tap in top
	 * mode goes fullscreen, PhotoView tap in fullscreen goes back), then enters the given mode
	 * with top mode animated from the list thumbnail; embed mode only shows the container.
	 */
	public void beginVideoPlayer(Post post, int curPosition, int mode) {
		isRunning = true;
		mCurPost = post;
		mCurPos = curPosition;
		
		fl_player_container.setVisibility(View.VISIBLE);

		// Images on the previous views are cleared before new views replace them.
		if( mVideoPlayerBar!=null ){
			mVideoPlayerBar.setImageBitmap(null);
			mVideoPlayerBar.setBackgroundResource(R.color.trans0);			
		}
		if(mPreviewImage!=null) mPreviewImage.setImageResource(R.color.trans0);
		if(mBackgroundView!=null) mBackgroundView.setImageResource(R.color.trans0);
		
		mVideoPlayerBar = new PhotoView(mContext);
		mPreviewImage = new ImageView(mContext);
		mBackgroundView = new ImageView(mContext);
		iv_back = new ImageView(mContext);
		iv_back.setPadding(10, 10, 0, 0);

		mPreviewImage.setScaleType(ScaleType.FIT_CENTER);
		mBackgroundView.setBackgroundResource(R.color.black);
		mVideoPlayerBar.setScaleType(ScaleType.FIT_CENTER);		
		iv_back.setImageResource(R.drawable.sl_round_back);

		// Order of addView sets the stacking order: black background, then the preview, then the
		// zoomable view, then the back button on top.
		fl_player_container.removeAllViews();
		fl_player_container.addView(mBackgroundView, LayoutParams.MATCH_PARENT, defaultPreviewHeight);
		fl_player_container.addView(mPreviewImage, LayoutParams.MATCH_PARENT, defaultPreviewHeight);		
		fl_player_container.addView(mVideoPlayerBar);
		fl_player_container.addView(iv_back, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fl_player_container.setVisibility(View.VISIBLE);

		iv_back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				onKeyBack();
			}});			
		
		String defaultImageUrl = null;

		// The cover URL is used only when the post has a cover image with a nonzero height;
		// otherwise both image loads receive null.
		CoverImage coverImage = mCurPost.getCoverImage();
		if(coverImage != null && coverImage.getHeight() != 0)
			defaultImageUrl = mCurPost.getCoverImageUrl();
		
		WelvirixApp.getInstance().getImageLoader().bind(
				null, mVideoPlayerBar, defaultImageUrl,
				R.drawable.p_default_thumb, -1, -1, defaultImageUrl, false, true);
		WelvirixApp.getInstance().getImageLoader().bind(
				null, mPreviewImage, defaultImageUrl,
				R.drawable.p_default_thumb, -1, -1, defaultImageUrl, false, true);				
		// An empty click listener still makes the background clickable, so taps on it do not reach
		// the views underneath.
		mBackgroundView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {	
			}});		
		mPreviewImage.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {		
				if( mUiMode == UI_MODE_TOP ){
					setFullscreenModePlayerUi();
					CommonAnimation.fadeOutInView(mVideoPlayerBar, true);
					setUiMode(UI_MODE_FULLSCREEN);
				}
			}
		});			
		mVideoPlayerBar.setOnViewTapListener(new OnViewTapListener(){
			@Override
			public void onViewTap(View view, float x, float y) {
				if( mUiMode == UI_MODE_FULLSCREEN ){
					onKeyBack();					
				}				
			}
		});
		
		// The comment fragment gets the post before the mode changes so the panel shows the right
		// post when it fades in.
		mFragPostComment.setCurPost(mCurPost);
		setUiMode(mode);
		Rect to = null;
		if( mUiMode == UI_MODE_TOP ){			
			Rect from = new Rect();
			// Start rectangle is the tapped thumbnail's screen position made relative to the
			// content view, the same reference setEmbedModeVideoPlayerUI uses for the return trip.
			ImageView convertView = (ImageView) mListPostBar.getLastClickShotView(); 
			// Paints the list thumbnail gray while the preview flies out of it; onKeyBack restores
			// another color on the way back.
			convertView.setImageResource(R.color.post_bg_gray);
			int[] xy1 = new int[2];
			int[] xy2 = new int[2];
			convertView.getLocationOnScreen(xy1);
			mContentView.getLocationOnScreen(xy2);
			from.left = xy1[0] - xy2[0];
			from.right = from.left + convertView.getWidth();
			from.top = xy1[1] - xy2[1];
			from.bottom = from.top + convertView.getHeight();
			
			to = setTopModePlayerUi();
			
			CommonAnimation.fadeOutInView(mBackgroundView, true, 500);
			CommonAnimation.fadeOutInView(fl_comment_container, true, 500);
			mVideoPlayerBar.setBackgroundResource(R.color.post_bg_gray);
			viewMove(mPreviewImage, from, to, 500, null);
		}else if( mUiMode == UI_MODE_FULLSCREEN ){
			// Going straight to fullscreen hides the preview, so only the zoomable view fades in.
			mPreviewImage.setVisibility(View.GONE);
			setFullscreenModePlayerUi();
			CommonAnimation.fadeOutInView(mVideoPlayerBar, true);
		}
	}	
	
	/**
	 * Steps back one mode and always returns true. When the previous mode was embed, top mode
	 * animates the preview back onto the list thumbnail and fullscreen fades the whole container
	 * out; otherwise fullscreen drops back to top mode.
	 */
	public boolean onKeyBack() {
		if (mPreUiMode == UI_MODE_EMBED) {
				if ( mUiMode == UI_MODE_TOP ) {
					Rect from = new Rect();
					from.left = mPreviewImage.getLeft();
					from.right = mPreviewImage.getRight();
					from.top = mPreviewImage.getTop();
					from.bottom = mPreviewImage.getBottom();
					
					// Target is the thumbnail's current position relative to the content view,
					// read before the list is refreshed.
					Rect to = setEmbedModeVideoPlayerUI();
					ImageView convertView = (ImageView) mListPostBar.getLastClickShotView();
					convertView.setImageResource(R.color.home_bg_new);
					viewMove(mPreviewImage, from, to, 500, new AnimationListener(){

						@Override
						public void onAnimationEnd(Animation animation) {
							// The list is refreshed and the container hidden only after the
							// fly-back ends, so the preview stays visible during the animation.
							mListPostBar.notifyDataSetChanged();
							fl_player_container.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {							
						}

						@Override
						public void onAnimationStart(Animation animation) {
						}});
					CommonAnimation.fadeOutInView(mBackgroundView, false, 500);	
					CommonAnimation.fadeOutInView(fl_comment_container, false, 500);	
				} else if(mUiMode == UI_MODE_FULLSCREEN){			
					CommonAnimation.fadeOutInView(fl_player_container, false);
				}

			setUiMode(mPreUiMode);
		}else{
			if ( mUiMode == UI_MODE_FULLSCREEN ) {
				CommonAnimation.fadeOutInView(mVideoPlayerBar, false);
				setTopModePlayerUi();
			} else if ( mUiMode == UI_MODE_TOP ) {

			}
			setUiMode(mPreUiMode);
			mPreUiMode = UI_MODE_EMBED;
		}
		return true;
	}	
	
	
	/**
	 * Sizes the preview to the strip height while keeping the thumbnail's aspect ratio, centers it
	 * horizontally, places the comment panel below it and returns the preview's rectangle for
	 * viewMove.
	 */
	private Rect setTopModePlayerUi() {
		Rect to = new Rect();
		ImageView convertView = (ImageView) mListPostBar.getLastClickShotView();
		
		mVideoPlayerBar.setVisibility(View.GONE);
		mVideoPlayerBar.setZoomable(false);
		
		FrameLayout.LayoutParams flp = (LayoutParams) mPreviewImage.getLayoutParams();
		// E.g. a 300x200 thumbnail with a 607 px strip gives 300*607/200 = 910.5, so 910 wide, and
		// on a 1080 px screen a left margin of (1080-910)/2 = 85.
		double imagePara =  (float)convertView.getWidth() *defaultPreviewHeight /  convertView.getHeight();
		int imgWidth = (int) imagePara;
		int TopMargin = 0;
		flp.leftMargin = (screenWidth - imgWidth) /2;
		flp.width = imgWidth;
		
		flp.topMargin = TopMargin;
		flp.height = defaultPreviewHeight;
		mPreviewImage.setLayoutParams(flp);
		
		to.left = flp.leftMargin;
		to.right = flp.leftMargin + imgWidth ;
		to.top = flp.topMargin;
		to.bottom = defaultPreviewHeight;
		
	    // The comment panel starts exactly under the strip; onToggle later moves it between this
	    // position and the top.
	    FrameLayout.LayoutParams flpComment = (LayoutParams) fl_comment_container.getLayoutParams();
	    flpComment.topMargin = defaultPreviewHeight;
	    fl_comment_container.setLayoutParams(flpComment);
	    fl_comment_container.setVisibility(View.VISIBLE);
	    
		return to;
	}
	

	/**
	 * Raises the player over the other views, resets zoom to scale 1 and turns on zooming over
	 * black; it returns null, and callers ignore the result.
	 */
	private Rect setFullscreenModePlayerUi() {
		fl_player_container.bringToFront();
		mVideoPlayerBar.setScale(1.0f, screenWidth, screenHeight, false);
		mVideoPlayerBar.setVisibility(View.VISIBLE);
		mVideoPlayerBar.setZoomable(true);
		mVideoPlayerBar.setBackgroundResource(R.color.black);
		return null;
	}

	/**
	 * Lays the view out at its final rectangle first, then plays a scale and translate that start
	 * from the source rectangle and end at no offset, so the view appears to grow from the source
	 * into place.
	 */
	private void viewMove(final View v, Rect from, Rect to, int duration, final AnimationListener l ){
		LayoutParams lp = (LayoutParams) v.getLayoutParams();
		int leftMargin, topMargin;		
		leftMargin = to.left;
		topMargin = to.top;

		lp.setMargins(leftMargin, topMargin, 0, 0);
		lp.width = to.width();
		lp.height = to.height();
		v.setLayoutParams(lp);
		
		AnimationSet set = new AnimationSet(true );

		// E.g. from (100,300)-(400,500) to (85,0)-(995,607): sx = 300/910 = 0.33, sy = 200/607 =
		// 0.33, and the center offsets are tx = 250-540 = -290, ty = 400-303 = 97.
		float sx = (float)from.width() / to.width();
		float sy = (float)from.height() / to.height();
		int tx = (from.left+from.right) /2 - (to.left+to.right)/2;
		int ty = (from.top +from.bottom) /2 - (to.top+to.bottom) /2;
		
		ScaleAnimation sa = new ScaleAnimation(sx, 1.0f, sy, 1.0f, 
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f
				);
		
		sa.setDuration(duration);
		set.addAnimation(sa);
		
		TranslateAnimation ta = new TranslateAnimation(
				Animation.ABSOLUTE, tx,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.ABSOLUTE, ty,
				Animation.RELATIVE_TO_SELF, 0.0f);
		ta.setDuration(duration);
		set.addAnimation(ta);

		// No fill-after is needed, because the layout already holds the final position when the
		// animation ends.
		set.setFillAfter(false);
		v.startAnimation(set);
		if(l != null){
			set.setAnimationListener(l);
		}	
	}
	
	/**
	 * Clears the container and the current post, and marks the viewer as not running until the
	 * next beginVideoPlayer.
	 */
	public void removeVideoPlayer() {
		fl_player_container.removeAllViews();
		mCurPost = null;		
		mVideoPlayerBar = null;			
		isRunning = false;
	}
	
	/**
	 * Returns the last tapped list item's rectangle relative to the content view, the end point
	 * for the fly-back animation.
	 */
	private Rect setEmbedModeVideoPlayerUI() {
		View itemView = mListPostBar.getLastClickShotView();
		int[] xy1 = new int[2];
		int[] xy2 = new int[2];
		mContentView.getLocationOnScreen(xy2);
		itemView.getLocationOnScreen(xy1);
		int x = xy1[0]-xy2[0];
		int y = xy1[1]-xy2[1];
		
		Rect to = new Rect();
		to.left = x;
		to.top = y;
		to.right = to.left + itemView.getWidth();
		to.bottom = to.top + itemView.getHeight();
		
		return to;
	}
}
