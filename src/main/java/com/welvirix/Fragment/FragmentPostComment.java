/*
 * Runs the comment panel for one post on top of FragmentPostCommentBase. setCurPost loads a post,
 * reloads its comments, header and favourite state, and bumps its server view count. The base
 * class's user actions (comment, reply, favourite, follow, unfollow, share, feedback) go to
 * NetDiskController or PostEdition, and their callbacks update the shared mCurPost and redraw from
 * it. Follow and unfollow change the writer's friend flag before the server answers and put it
 * back on failure. Results go to the optional onAddCommentListener, and replies and follow changes
 * are also broadcast as "action_modify_post" with the post under "postobject".
 */
package com.welvirix.Fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.share.SocialShare;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.LocalFavList;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.util.StringUtil;

public class FragmentPostComment extends FragmentPostCommentBase {
	private static final String TAG = "FragmentPostComment";

	private NetDiskController mNetdiskCtrl;
	private LocalFavList mFavList;
	private Activity mContext;
	/**
	 * May be null: each use below checks it first, so no listener simply means no callbacks.
	 */
	public onAddCommentListener mListener;
	/**
	 * Stays null until setCurPost; most action handlers dereference it without a check, so
	 * setCurPost must run first.
	 */
	protected Post mCurPost = null;
	
	public void setLisenter(onAddCommentListener listener){
		mListener = listener;
	}
	/**
	 * The controller and the favourite list are fetched once here and shared by every handler
	 * below.
	 */
	public FragmentPostComment(FragmentActivity mContext) {
		super(mContext);
		this.mContext = mContext;
		mNetdiskCtrl = WelvirixApp.getInstance().getNetdiskController();
		mFavList = LocalFavList.getInstance();
	}

	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("postobject", mCurPost);
	}

	/**
	 * Writes the local favourite list to storage; favourite toggles only change it in memory.
	 */
	public void saveState() {
		if (mFavList != null) {
			mFavList.saveList();
		}
	}

	/**
	 * Without a comment list bar, only the post is stored: no reload and no view-count bump
	 * happen. The list bar gets the new post id before old data is cleared and comments are
	 * fetched again.
	 */
	public void setCurPost(Post curPost) {
		mCurPost = curPost;
		if (mCommentListBar == null) {
			return;
		}
		mCommentListBar.setCurPostId(mCurPost.getId());
		cleanOldData();
		freshComment();
		freshBaseInfo();
		freshFavStatus();

		// The view count is bumped on every call, so setting the same post twice counts two views.
		// Only result SUCCESS writes the returned count back and redraws the header.
		mNetdiskCtrl.addPostViewCount("" + mCurPost.getId(), new NetDiskController.OnAddPostViewCountListener() {

			@Override
			public void onAddPostViewCount(int result, int view_count) {
				if (result == ErrorCode.SUCCESS) {
					mCurPost.setViewCount(view_count);
					setBaseInfo(mCurPost);
				}
			}
		});
	}

	/**
	 * Favourite state is read from the local favourite list, not from the server.
	 */
	private void freshFavStatus() {
		setIsFavCam(mFavList.isFavPost(mCurPost));
	}

	private void freshBaseInfo() {
		setBaseInfo(mCurPost);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void setUiMode(int uiMode) {
		super.setUiMode(uiMode);
	}
	
	public interface onAddCommentListener{
		public void onAddComment(String content);
		public void onAddCommentSuccess(long comment_id);
		public void onAddFollow(Post post);
		public void onDanmuSwicher(final boolean on);
	}

	/**
	 * Blank content shows a hint and returns before the listener or server is called. onAddComment
	 * fires before the request, so the listener hears about comments that may still fail. The
	 * comment is sent with the player's current played time, cast to int.
	 */
	@Override
	void addComment(final EditText edit_text,final  String comment_content) {
		if (StringUtil.isNon(comment_content)) {
			AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_fail, R.string.not_empty);
			return;
		}
		
		if(mListener != null)
			mListener.onAddComment(comment_content);
		
		showProgressBar();
		mNetdiskCtrl.createPostComment(mCurPost.getId(), "", comment_content, (int) VideoPlayerBar.getPlayedTime(), new NetDiskController.OnCommentListener() {
			
			@Override
			public void onCommentSuccess(int result, long content_id) {
				if (result == ErrorCode.SUCCESS) {
					// The count is raised locally instead of being fetched again, e.g. 7 becomes
					// 8.
					mCurPost.setCommentCount(mCurPost.getCommentCount()+1);
					freshComment();
					edit_text.setText("");
					if(mListener != null)
						mListener.onAddCommentSuccess(content_id);
				}else{
					hideProgressBar();
					AlertDialogHelper.showCloudError(mContext, result);
				}
			}
		});
	}

	/**
	 * The local favourite list picks add or remove, and the label changes before the server
	 * replies, e.g. a count of 10 shows 11 when adding or 9 when removing. Both callbacks ignore
	 * the result and call freshCollectionIcon, which redraws from whatever state PostEdition left.
	 */
	@Override
	void clickCollection(final TextView tv) {
		if (!mFavList.isFavPost(mCurPost)) {
			showProgressBar();
			tv.setText(""+(mCurPost.getFavouriteCount()+1));
			tv.setSelected(true);
			CommonAnimation.emphasizeView(tv);
			PostEdition pe= new PostEdition();
			pe.addFav(mContext, mCurPost, new NetDiskController.OnCommonResListener(){

				@Override
				public void onCommonRes(int result) {
					hideProgressBar();
					freshCollectionIcon(tv);
				}
				
			});
		} else {
			showProgressBar();
			tv.setText(""+(mCurPost.getFavouriteCount()-1));
			tv.setSelected(false);
			PostEdition pe= new PostEdition();
			pe.removeFav(mContext, mCurPost, new NetDiskController.OnCommonResListener(){

				@Override
				public void onCommonRes(int result) {
					hideProgressBar();
					freshCollectionIcon(tv);
				}
				
			});
		}
	}

	/**
	 * Takes the count from mCurPost and the selected state from the local list, replacing the
	 * optimistic text set in clickCollection.
	 */
	private void freshCollectionIcon(TextView tv) {
		tv.setText(""+(mCurPost.getFavouriteCount()));
		if (mFavList.isFavPost(mCurPost)) {
			tv.setSelected(true);
		} else {
			tv.setSelected(false);
		}

	}

	@Override
	void share() {
		new SocialShare().sharePostToSystem(mContext, mCurPost);
	}
	@Override
	void feedback(TextView view) {
		new PostEdition().addFeedback(mContext, mCurPost, view);
	}
	/**
	 * Replies to the comment parentId with the played time attached. Unlike addComment, it does
	 * not call onAddComment. The "action_modify_post" broadcast at the end is sent whatever the
	 * result.
	 */
	@Override
	void replayComment(final EditText edit_text,final  long parentId,final  String content) {
		if (StringUtil.isNon(content)) {
			AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_fail, R.string.not_empty);
			return;
		}
		showProgressBar();
		mNetdiskCtrl.replyPostComment(parentId, "", content, (int) VideoPlayerBar.getPlayedTime(), new NetDiskController.OnCommentListener() {

			@Override
			public void onCommentSuccess(int result, long commentId) {
				if (result == ErrorCode.SUCCESS) {
					mCurPost.setCommentCount(mCurPost.getCommentCount()+1);
					if(mListener!=null)
					mListener.onAddCommentSuccess(commentId);
				freshComment();
				edit_text.setText("");
				} else {
					hideProgressBar();
					AlertDialogHelper.showCloudError(mContext, result);
				}
				Intent broadcast = new Intent();
				broadcast.setAction("action_modify_post");
				broadcast.putExtra("postobject", mCurPost);
				mContext.sendBroadcast(broadcast);
			}
		});
	}
	
	/**
	 * Marks the writer as a friend and redraws at once. On SUCCESS it broadcasts the change with
	 * EXTRA_IS_FOLLOW true and hides tv. On failure it shows the error and undoes the flag.
	 */
	@Override
	void follow(final TextView tv){
		showProgressBar();
		mCurPost.setWriterMyFriend(true);
		setBaseInfo(mCurPost);

		mNetdiskCtrl.addFriend(mCurPost.getWriterId(), new NetDiskController.OnCommonResListener() {
			@Override
			public void onCommonRes(int result) {
				hideProgressBar();

				if (result == ErrorCode.SUCCESS) {
						
						Intent broadcast = new Intent("action_modify_post");
						broadcast.putExtra("postobject", mCurPost);
						broadcast.putExtra("EXTRA_IS_FOLLOW", true);
						mContext.sendBroadcast(broadcast);

						tv.setVisibility(View.GONE);

				} else {
					AlertDialogHelper.showCloudError(mContext, result);
					mCurPost.setWriterMyFriend(false);
					setBaseInfo(mCurPost);
				}
			}
		});
	
	}

	@Override
	void userPortrait(ImageView imageView) {

		// This is the one handler that tolerates a null post: it does nothing.
		if (mCurPost != null) {
			ActivityUtil.startUserPostsActivity(mContext, mCurPost.getWriterUsername(), mCurPost.getWriterId());
		}
	}

	/**
	 * Runs only from the confirmation dialog's click listener. It then clears the friend flag
	 * optimistically, and on SUCCESS broadcasts EXTRA_IS_FOLLOW false and shows the follow control
	 * again. On failure it restores the flag.
	 */
	@Override
	public void unfollow(final TextView tv) {
		AlertDialogHelper.showConfirmDialog(mContext, R.string.title_hint, R.string.sure_to_unfollow, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressBar();
				mCurPost.setWriterMyFriend(false);
				setBaseInfo(mCurPost);

				mNetdiskCtrl.removeFriend(mCurPost.getWriterId(), new NetDiskController.OnCommonResListener() {
					@Override
					public void onCommonRes(int result) {
						hideProgressBar();
						if (result == ErrorCode.SUCCESS) {
							Intent broadcast = new Intent("action_modify_post");
							broadcast.putExtra("postobject", mCurPost);
							broadcast.putExtra("EXTRA_IS_FOLLOW", false);
							mContext.sendBroadcast(broadcast);
							getPlaybackPostInfoBar().setFollerVisible();
						} else {
							AlertDialogHelper.showCloudError(mContext, result);
							mCurPost.setWriterMyFriend(true);
							setBaseInfo(mCurPost);
						}
					}
				});
			}
		});

	}
	
	 /**
	  * Forwards the danmu toggle to the listener; nothing else changes here.
	  */
	 @Override
	 void danmuSwitcher(final boolean on){
		 if(mListener != null)
			 mListener.onDanmuSwicher(on);
	 }
	
	 @Override
	 void addCommentSuccess(long comment_id){
		 if(mListener != null)
				mListener.onAddCommentSuccess(comment_id);
	 }
	 
	 /**
	  * Public hook so outside code can reload the comment list for the current post.
	  */
	 public void refreshCommendListener(){
			freshComment();
		}

}
