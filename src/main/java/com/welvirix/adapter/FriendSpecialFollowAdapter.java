/*
 * Binds one row of a special-follow list: avatar, name and the friend's latest post text. It also
 * shows a toggle, drawn as either the add button or the remove button depending on the special
 * flag. Taps on the avatar, the background and both buttons pass the bound Friend to the base
 * adapter's function-click listener when one is set.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.View;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.ViewUtil;
import com.midenor.netdisk.model.Friend;

public class FriendSpecialFollowAdapter extends FriendBaseAdapter {	  
	
    public FriendSpecialFollowAdapter(Context context) {
		super(context);
	}
     
	@Override
	protected void initItemViewForFile(View view, ViewHolder holder, final Friend postInfo) {
		
		String strHead = HeadPortraitUtil.getPublicURL(""+postInfo.getId(),postInfo.getAvatarPicHash());
		WelvirixApp.getInstance().getImageLoader().bind(this, holder.iv_portrait, strHead, 
				R.drawable.p_post_head, -1, -1, -1, null, false, true);
		holder.tv_username.setText(postInfo.getUserName());
		holder.tv_createtime.setText(postInfo.getLastPostContent());
		// Only 0 counts as off; any other value shows the on state with the hint icon visible.
		if (postInfo.getIsSpecial()==0){
			holder.tv_add_button.setVisibility(View.VISIBLE);		
			holder.tv_add_button.setText(R.string.hint_off);
			holder.tv_add_button.setCompoundDrawables(null, null, null, null);
			holder.tv_remove_button.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the hint icon's space in the layout, so the row
			// does not shift between states.
			holder.iv_icon_hint.setVisibility(View.INVISIBLE);
		}else{
			holder.tv_remove_button.setVisibility(View.VISIBLE);
			holder.tv_remove_button.setText(R.string.hint_on);
			holder.tv_add_button.setVisibility(View.GONE);	
			holder.iv_icon_hint.setVisibility(View.VISIBLE);
		}
		
		ViewUtil.initUserRank(holder.iv_level, postInfo);
		
		holder.iv_portrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickUserInfo(postInfo);
				}
				
			}
		});
		holder.rl_user_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickShotImage(postInfo);
				}
				
			}
		});
		// Both buttons pass the tapped view to the listener along with the Friend.
		holder.tv_add_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickAdd(view,postInfo);
				}
			}
		});
		holder.tv_remove_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickRemove(view,postInfo);
				}
			}
		});
	}
	

}
