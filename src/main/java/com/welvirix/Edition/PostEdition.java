/*
 * Runs the user actions on one Post: copying its public link, sharing, reporting, deleting,
 * voting, and adding it to or removing it from favourites. Server work goes through the
 * CloudController or NetDiskController held by WelvirixApp. Each result code arrives in a
 * callback, which shows either a success hint or a cloud error dialog on the given activity.
 * Callers learn of progress through OnEditionDoneListener or a
 * NetDiskController.OnCommonResListener. Favourite state is mirrored in the LocalFavList
 * singleton, which is checked before a favourite request is sent.
 */
package com.welvirix.Edition;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.LocalFavList;
import com.midenor.boss.model.CamFile;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudDefine;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.Post;

import java.util.ArrayList;

/**
 * Has no fields, so any instance can run any action, and calls do not affect each other.
 */
public class PostEdition {

	/**
	 * onEditionBegin fires just before a server request starts; onEditionDone carries that
	 * request's result code.
	 */
	public interface OnEditionDoneListener {
		public void onEditionBegin();

		public void onEditionDone(int res);
	}

	public interface OnEditionModifyDoneListener
	{
		public void onEditionModifyDone(CamFile oldVideo,CamFile newVideo); 
	}


	public void copyLink(Activity ct ,Post post)
	{
		// The link depends on the attached object type. Type 6 builds a netdisk public file URL
		// from the attached object reference id. Any other type, 2 included, builds the public
		// post URL from the post id.
		String url="";
		if(post.getAttachedObjectType()==2)
    		url=CloudDefine.getPublicPostUrl(WelvirixApp.getInstance().getHostInfo(),post.getId()+"");
    	else if(post.getAttachedObjectType()==6)
    	{
    		url=NetdiskURLMaker.getPublicFileUrl(WelvirixApp.getInstance().getHostInfo(), post.getAttachedObjectReferenceId()+"");
    	}
		else
			url=CloudDefine.getPublicPostUrl(WelvirixApp.getInstance().getHostInfo(),post.getId()+"");

		// The clipboard comes from the application, not from ct; ct is used only for the hint
		// dialog.
		ClipboardManager cmb = (ClipboardManager)  WelvirixApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(url);
		AlertDialogHelper.showWelvirixHintDialog(ct, R.drawable.p_icon_success, R.string.copyed_to_clipboard);
	}

	public void share(Activity ct, Post post)
	{
		ActivityUtil.sharePost(ct, post);
	}
	
	public void complain(final Activity ct,final Post post,final OnEditionDoneListener ls)
	{
		// Nothing is sent until the user submits the input dialog; the entered text becomes the
		// report reason. ls is called without a null check, so it must be given.
		AlertDialogHelper.showInputDialog(ct, R.string.report, R.string.why_you_report_it, "", new OnChangeTextListener(){

			@Override
			public void onChangeText(String text) {
				
				ls.onEditionBegin();
				
				// The report carries the writer id and the attached object reference id, not the
				// post id.
				WelvirixApp.getInstance().getCloudController().userTousu(post.getWriterId()+"", post.getAttachedObjectReferenceId(), text, new CloudController.OnCommonResListener(){

					@Override
					public void onCommonRes(int res) {
						// The listener gets the code before either dialog is shown, whether or not
						// the report succeeded.
						ls.onEditionDone(res);
						if (res == ErrorCode.SUCCESS) {
							AlertDialogHelper.showWelvirixHintDialog(ct, R.drawable.p_icon_success,R.string.report_post_success);
						} else {
							AlertDialogHelper.showCloudError(ct, res);
						}
							
					}
					
				});
				
			}
			
		});
	}
	
	public void removeMyPost(final Activity mContext,final Post post,final OnEditionDoneListener ls)
	{
		// The delete starts only after the user confirms. ls may be null.
		AlertDialogHelper.showConfirmDialog(mContext, R.string.title_hint, R.string.are_you_sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if(ls!=null)
					ls.onEditionBegin(); 

				// removePost takes a list of ids; here it always holds just this post's id.
				ArrayList<Integer> list = new ArrayList<Integer>();
				if (post == null)
					return;
				list.add(post.getId());
				WelvirixApp.getInstance().getNetdiskController().removePost(list, new NetDiskController.OnCommonResListener() {

					@Override
					public void onCommonRes(int res) {
						if (res == ErrorCode.SUCCESS) {
							AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_success,
									R.string.success);
						} else
							AlertDialogHelper.showCloudError(mContext, res);
						
						if(ls!=null)
							ls.onEditionDone(res);
					}
					
				});
				
			}
			
		});
	}
	
	public void addFeedback(final Activity ct,final Post post,final TextView tv)
	{

		// tv's selected state marks a vote as taken or pending, so repeated taps send only one
		// request.
		if (post == null)
			return;
		if (tv.isSelected())
			return;
		tv.setSelected(true);
		CommonAnimation.emphasizeView(tv);
		// The count is raised locally before the server answers. With 5 votes it becomes 6;
		// success then overwrites it with the server's count, and failure takes it back to 5 and
		// clears the selection so the user can vote again.
		post.setPositiveVotes(post.getPositiveVotes() + 1);
		WelvirixApp.getInstance().getNetdiskController()
				.addPostVote(post.getId() + "", new NetDiskController.OnAddPostVoteListener() {

					@Override
					public void onAddPostVote(int res, int positiveVotes) {
						if (res == ErrorCode.SUCCESS) {
							tv.setText(positiveVotes + "");
							post.setPositiveVotes(positiveVotes);
							tv.setSelected(true);
							// After a successful vote, tv no longer reacts to taps.
							tv.setClickable(false);
						} else {
							post.setPositiveVotes(post.getPositiveVotes() - 1);
							AlertDialogHelper.showCloudError(ct, res);
							tv.setSelected(false);
						}
					}

				});
	}
	
	public void addFav(final Activity ct,final Post post,final NetDiskController.OnCommonResListener ls)
	{
		final LocalFavList mFavList=LocalFavList.getInstance();
		// If LocalFavList already has the post, no request is sent and ls gets 1 at once.
		if(mFavList.isFavPost(post)==false)
		{
			WelvirixApp.getInstance().getNetdiskController().addPostToFavourite(post.getId(), new NetDiskController.OnCommonResListener(){

				@Override
				public void onCommonRes(int res) {
					// A post already in the favourites is treated as success
					if(res==ErrorCode.SUCCESS || res==ErrorCode.ERR_POST_ALREADY_IN_FAV_LIST)
					{
						// Success and already-in-list both reach ls as 1, and both raise the count
						// and record the post locally. Any other code reaches ls unchanged, after
						// the error dialog.
						res=1;
						post.setFavouriteCount(post.getFavouriteCount()+1);
						mFavList.addFav(post);
					}
					else
						AlertDialogHelper.showCloudError(ct, res);
					
					if(ls!=null)
						ls.onCommonRes(res);
				}
				
			});
				
		}
		else
		{
			if(ls!=null)
				ls.onCommonRes(1);
		}
	}
	
	public void removeFav(final Activity ct,final Post post,final NetDiskController.OnCommonResListener ls)
	{
		final LocalFavList mFavList=LocalFavList.getInstance();
		// Mirrors addFav: a post not in LocalFavList gets 1 without a request. On success the
		// count drops and the post leaves the local list; on failure the server code is passed
		// through.
		if (mFavList.isFavPost(post))
		{
			WelvirixApp.getInstance().getNetdiskController().removeFavouritePost(post.getId(), new NetDiskController.OnCommonResListener(){

				@Override
				public void onCommonRes(int res) {
					if(res==ErrorCode.SUCCESS)
					{
						post.setFavouriteCount(post.getFavouriteCount()-1);
						mFavList.removeFav(post);
					}
					else
						AlertDialogHelper.showCloudError(ct, res); 
					if(ls!=null)
						ls.onCommonRes(res); 
				}
				
			});
		}
		else
		{
			if(ls!=null)
				ls.onCommonRes(1);
		}
	}
}
