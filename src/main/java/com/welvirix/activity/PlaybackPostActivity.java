/*
 * Shows a single post held by PlaybackPostBaseActivity, either as an image preview or in a video
 * or channel player bar chosen by the post's attached object type. onCreate builds the view and
 * wires the back and menu listeners, onResume starts playback or only stands by when on a mobile
 * network, and onPause stops it, so playback follows the activity's visible lifetime. New danmu
 * comments reported by the channel player are passed to the base class.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.view.View;

import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.ChannelPlayerBar;
import com.welvirix.bar.ImagePreviewBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.bar.VideoPlayerBaseBar;
import com.welvirix.dialog.PublicFileViewDialog;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.PostComment;
import com.midenor.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class PlaybackPostActivity extends PlaybackPostBaseActivity implements VideoPlayerBaseBar.getNewDanmuListener {

	private static final String TAG = "PlaybackPostActivity";

	// ui
	private ImagePreviewBar mImagePreviewBar;
	private PublicFileViewDialog mPhotoViewBar;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		disAbleSwipeBack();
		mCloud = WelvirixApp.getInstance().getCloudController();

		// With no current post nothing is added and every later player call is skipped.
		if (mCurPost != null) {
			// show different type of post
			if (mCurPost.getAttachedObjectType() == 6) {
				mImagePreviewBar = new ImagePreviewBar(this);
				mImagePreviewBar.setBaseInfo(mCurPost);
				mImagePreviewBar.setOnClickFunc(onImagePreviewFunc);
				mImagePreviewBar.setOnVedioMenuClickLs(onVedioMenuSelect);

				addMainContentView(mImagePreviewBar.getView(null));

			} else if (mCurPost.getAttachedObjectType() == 2) {
				VideoPlayerBar mVideoPlayerBar = new VideoPlayerBar(this);
				mVideoPlayerBar.setRightMenuVisible(true);
				mCurVideoPlayer = mVideoPlayerBar;

			} else if (mCurPost.getAttachedObjectType() == 100) {
				ChannelPlayerBar mChannelPlayerBar = new ChannelPlayerBar(this);
				mChannelPlayerBar.setNewdanmuListener(this);
				mChannelPlayerBar.setRightMenuVisible(true);
				mCurVideoPlayer = mChannelPlayerBar;
			}


			// Any other type than 2 or 100 leaves mCurVideoPlayer as the base class holds it; when
			// set, the player view is added and its back button finishes the activity.
			if (mCurVideoPlayer != null) {
				addMainContentView(mCurVideoPlayer.getView());
				mCurVideoPlayer.setOnClickBackListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PlaybackPostActivity.this.finish();
					}
				});
				mCurVideoPlayer.setOnVedioMenuClickLs(onVedioMenuSelect);
			}
			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mCurVideoPlayer != null) {
			// A channel bar with a camera uses the camera calls; any other player, including a
			// channel bar without mCurCam, uses the plain video calls. On a mobile network
			// connection the player is put on standby instead of starting at once.
			if (mCurCam != null && mCurVideoPlayer instanceof ChannelPlayerBar) {
				ChannelPlayerBar mChannelPlayerBar = (ChannelPlayerBar) mCurVideoPlayer;
				if (NetworkUtil.checkMobileNetworkConnection(PlaybackPostActivity.this)) {
					mChannelPlayerBar.standbyCam(mCurCam,mCurPost);
				} else {
					mChannelPlayerBar.playCam(mCurCam,mCurPost);
				}
			} else {
				if (NetworkUtil.checkMobileNetworkConnection(PlaybackPostActivity.this)) {
					mCurVideoPlayer.standbyVideo(mCurPost);
				} else {
					mCurVideoPlayer.playVideo(mCurPost);
				}
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mCurVideoPlayer != null) {
			// Stopping here pairs with the restart in onResume, so returning to the screen plays
			// the post again.
			mCurVideoPlayer.stopPlayback();
		}
	}
	
	private ImagePreviewBar.OnClickFunc onImagePreviewFunc = new ImagePreviewBar.OnClickFunc() {
		
		@Override
		public void onClickImage(View v) {
			NetdiskURLMaker.getPublicThumbUrl(WelvirixApp.getInstance().getHostInfo(), mCurPost.getAttachedObjectReferenceId(), 1);
			// An open viewer is dismissed before a new one replaces it, so only one photo dialog
			// is shown at a time.
			if(mPhotoViewBar != null && mPhotoViewBar.isShowing()){
				mPhotoViewBar.dismiss();
			}
			mPhotoViewBar = new PublicFileViewDialog(PlaybackPostActivity.this);
			mPhotoViewBar.show();
			// The viewer gets a one-element list of the post's public thumbnail URL and starts at
			// index 0.
			List<String> paths = new ArrayList<String>();
			paths.add(NetdiskURLMaker.getPublicThumbUrl(WelvirixApp.getInstance().getHostInfo(), mCurPost.getAttachedObjectReferenceId(), 2));
			mPhotoViewBar.playPhotos(paths, 0);
		}

		@Override
		public void onClickBack(View v) {
			PlaybackPostActivity.this.finish();
		}
		
	};

	@Override
	public void getNewDanmu(PostComment newCom) {
		getNewdanmu(newCom);
	}
}
