/*
 * Fills friend rows for a follow list. Each row gets an avatar from a public URL built from the
 * user id and avatar hash, the user name, a follower-count line, a follow or following button
 * chosen by the relationship, and a rank icon. Every tap target forwards the Friend to the
 * matching OnFuncClickListener callback, but only when a listener is set.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.View;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.ViewUtil;
import com.midenor.netdisk.model.Friend;

public class FriendFollowAdapter extends
		FriendBaseAdapter {
	
	
	public FriendFollowAdapter(Context context) {
		super(context);
	}
	@Override
	protected void initItemViewForFile(View convertView,ViewHolder holder,final Friend friendInfo) {
		// The numeric id is concatenated onto "" to pass it as a String.
		String portraitId = HeadPortraitUtil.getPublicURL(""+friendInfo.getId(), friendInfo.getAvatarPicHash());
		WelvirixApp.getInstance().getImageLoader().bind(this,holder.iv_portrait, portraitId, R.drawable.p_post_head, -1, -1, -1, null, false, true);
		
		holder.tv_username.setText(friendInfo.getUserName());
		// The count is followed directly by the string resource, so 12 yields "12" plus that text,
		// with a space only if the resource begins with one.
		holder.tv_createtime.setText(friendInfo.getFollowersCount()+mContext.getResources().getString(R.string.followers));
		// There are three cases: your own account shows neither button, a user who is not a friend
		// shows the add button labelled follow, and a friend shows the remove button labelled
		// following. Each branch sets both buttons because recycled rows keep their previous
		// visibility.
		if(friendInfo.getId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()){
			holder.tv_add_button.setVisibility(View.GONE);
			holder.tv_remove_button.setVisibility(View.GONE);
		}else if(!friendInfo.isMyFriend()){
			holder.tv_add_button.setVisibility(View.VISIBLE);
			holder.tv_add_button.setText(R.string.follow);
			holder.tv_remove_button.setVisibility(View.GONE);
		}else{
			holder.tv_remove_button.setVisibility(View.VISIBLE);
			holder.tv_remove_button.setText(R.string.following);
			holder.tv_add_button.setVisibility(View.GONE);
		}
		
		// The hint icon is hidden on every row of this list.
		holder.iv_icon_hint.setVisibility(View.GONE);
		// All four handlers are replaced on every bind so that a recycled row reports the friend
		// it now shows.
		holder.iv_portrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnFuncClickListener!=null){
					mOnFuncClickListener.onClickUserInfo(friendInfo);
				}
			}
		});
		holder.rl_user_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnFuncClickListener!=null){
					mOnFuncClickListener.onClickShotImage(friendInfo);
				}
			}
		});
		holder.tv_add_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnFuncClickListener!=null){
					mOnFuncClickListener.onClickAdd(v,friendInfo);
				}
			}
		});
		holder.tv_remove_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnFuncClickListener!=null){
					mOnFuncClickListener.onClickRemove(v,friendInfo);
				}
			}
		});

		ViewUtil.initUserRank(holder.iv_level, friendInfo);
		return;
	}

}
