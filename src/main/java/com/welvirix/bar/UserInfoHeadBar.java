/*
 * Shows a user's portrait and name in a header view, and sends taps on either to an optional
 * OnClickFunc. getView inflates or reuses a row view, binds its child views, then applies the
 * stored UserInfo again. setBaseInfo stores the user and loads the portrait only once a view is
 * bound, so calling it before getView just keeps the user for getView to apply later. getLuckyStar
 * derives a single digit from the username and today's date.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.midenor.cloud.model.UserInfo;
import com.mncloud.android.common.MD5;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserInfoHeadBar implements View.OnClickListener {
	private Context mContext;
    
	private ImageView iv_portrait;
	private ImageView iv_rightarrow;
	private TextView tv_owner;

	private UserInfo mUserInfo;
	private int mLeftNum= -1;
	private int mRightNum= -1;

    public void setOnClickFunc(OnClickFunc onClickFunc) {
        mOnClickFunc = onClickFunc;
    }
	
	private OnClickFunc mOnClickFunc;
	
	
	public interface OnClickFunc{
		public void onClickPortrait(View v);
		public void onClickUserName(View v);
	}
	
	
	public UserInfoHeadBar(Context c) {
		mContext = c;

	}
	
	private  View mConvertView;
 	
 	/**
 	 * A null convertView is inflated from bar_userinfo_head, and a non-null one is reused as is;
 	 * either way the child views are looked up again and the last stored user is re-rendered.
 	 */
 	public View getView(View convertView) {
 		if (convertView == null) {
 			// inflate the layout
 			LayoutInflater inflater = LayoutInflater.from(mContext);
 			convertView = inflater.inflate(R.layout.bar_userinfo_head, null);
 		}
 		// Binding must come before setBaseInfo, because setBaseInfo loads nothing while
 		// mConvertView is still null.
 		initVideoInfoBar(convertView);
 		setBaseInfo(mUserInfo);
 		return convertView;
 	}
 	
 	private void initVideoInfoBar(View convertView){
 		mConvertView= convertView;
 		iv_portrait= (ImageView) convertView.findViewById(R.id.iv_portrait);
 		tv_owner= (TextView) convertView.findViewById(R.id.tv_owner);
 		iv_rightarrow= (ImageView) convertView.findViewById(R.id.iv_rightarrow);
 		
 		// The arrow is hidden again on every bind, so a reused view never shows it.
 		iv_rightarrow.setVisibility(View.INVISIBLE);
 		
 		iv_portrait.setOnClickListener(this);
 		tv_owner.setOnClickListener(this);
 		
 	}
 	
 	/**
 	 * 加载用户头像
 	 */
 	public void setBaseInfo(UserInfo userInfo) {
 		mUserInfo= userInfo;
 		
 		// A null user or an unbound view skips loading but still replaces the stored user.
 		if (mUserInfo!=null && mConvertView!=null) {
 			String url= HeadPortraitUtil.getPublicURL(""+mUserInfo.getUserId(), mUserInfo.getAvatarPicHash());
			// This overload passes null as the cache id and true as the last flag. Afterward
			// loadLatestCache is applied to the same ImageView for this user id.
			WelvirixApp.getInstance().getImageLoader().bind(null, 
					iv_portrait, url, R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
			HeadPortraitUtil.loadLatestCache(iv_portrait, ""+mUserInfo.getUserId());
 		}
 	}
 	
 	/**
 	 * 加载用户头像,使用新的缓存ID
 	 */
 	public void setBaseInfo(UserInfo userInfo, boolean checkForNewPortrait) {
 		mUserInfo= userInfo;
 		
 		if (mUserInfo!=null && mConvertView!=null) {
 			String url= HeadPortraitUtil.getPublicURL(""+mUserInfo.getUserId(), mUserInfo.getAvatarPicHash());
			WelvirixApp.getInstance().getImageLoader().bind(null, 
					iv_portrait, url, 
					R.drawable.p_user_default_portrait, -1, -1, -1, 
					 HeadPortraitUtil.getNewCacheId(""+mUserInfo.getUserId()),
					 false, false);
			HeadPortraitUtil.loadLatestCache(iv_portrait, ""+mUserInfo.getUserId());
 		}
 	}
 	
    /**
     * Requires a non-null stored user. The first character of the MD5.Encode16 result for username
     * plus yyyyMMdd is taken as a char code, and (code + 1) % 10 gives a digit from 0 to 9. For
     * example, '0' (48) gives 9 and 'a' (97) gives 8. The result stays the same for the whole
     * local day.
     */
    public int getLuckyStar() {
        int ret = -1;

		String timeStr = "";
		Date curDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd", Locale.getDefault());
		timeStr = formatter.format(curDate);

        String md5 = MD5.Encode16(mUserInfo.getUsername()+timeStr);
        char cc= md5.charAt(0);
        ret= (cc+1)%10;
        return ret;
        
    }

	@Override
	public void onClick(View arg0) {
		// Only the portrait and owner views are dispatched; taps are dropped when no OnClickFunc
		// is set.
		int id = arg0.getId();
		if (id == R.id.iv_portrait) {
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickPortrait(arg0);
			}
		} else if (id == R.id.tv_owner) {
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickUserName(arg0);
			}
		}
	}
 	
 	
  
}
