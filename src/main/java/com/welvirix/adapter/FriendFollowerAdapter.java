/*
 * Binds one row of a follower list: loads the friend's avatar, shows the name and follower count,
 * and picks which action button to show from how the friend relates to the logged-in user. Each
 * tap target hands the row's Friend to the base adapter's function-click listener. That listener
 * may be null, so every handler checks it first.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.View;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.ViewUtil;
import com.midenor.netdisk.model.Friend;

public class FriendFollowerAdapter extends FriendBaseAdapter {	  
	
    public FriendFollowerAdapter(Context context) {
		super(context);
	}
     
	@Override
	protected void initItemViewForFile(View view, ViewHolder holder, final Friend friendInfo) {
		// The avatar URL is built from the id as a decimal string plus the avatar hash, and
		// p_post_head is passed as the default image.
		String strHead = HeadPortraitUtil.getPublicURL(""+friendInfo.getId(),friendInfo.getAvatarPicHash());
		WelvirixApp.getInstance().getImageLoader().bind(this, holder.iv_portrait, strHead, 
				R.drawable.p_post_head, -1, -1, -1, null, false, true);
		holder.tv_username.setText(friendInfo.getUserName());
		// The count goes straight in front of the localized suffix, with no space added.
		holder.tv_createtime.setText(friendInfo.getFollowersCount()+mContext.getResources().getString(R.string.followers));
	
		// There are three exclusive cases: your own row shows neither button, a non-friend gets
		// follow, and a friend gets following. Every branch sets both visibilities because a
		// reused row keeps its earlier state.
		if (friendInfo.getId()==WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()){
			holder.tv_add_button.setVisibility(View.GONE);
			holder.tv_remove_button.setVisibility(View.GONE);
		}else if (!friendInfo.isMyFriend()){
			holder.tv_add_button.setVisibility(View.VISIBLE);		
			holder.tv_add_button.setText(R.string.follow);
			holder.tv_remove_button.setVisibility(View.GONE);
		}else{
			holder.tv_remove_button.setVisibility(View.VISIBLE);
			holder.tv_remove_button.setText(R.string.following);
			holder.tv_add_button.setVisibility(View.GONE);		
		}
		
		holder.iv_icon_hint.setVisibility(View.GONE);
		holder.iv_portrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickUserInfo(friendInfo);
				}
				
			}
		});
		holder.rl_user_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickShotImage(friendInfo);
				}
				
			}
		});
		holder.tv_add_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickAdd(view,friendInfo);
				}
			}
		});
		holder.tv_remove_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickRemove(view,friendInfo);
				}
			}
		});
		ViewUtil.initUserRank(holder.iv_level, friendInfo);	
	}
}
