/*
 * Shows a horizontal row of user cards for a search result and forwards taps to an OnClickFunc.
 * getView inflates the bar layout once and binds the arrow, the card container and the empty
 * label. setUserList then rebuilds the row from a friend list, so getView must have run first:
 * setUserList uses mConvertView and ll_userinfo_bg, which are only set there. At most
 * num_simple_userinfo cards are shown, each given an equal share of the display width. Tapping a
 * card reports that friend, and tapping the arrow or the container asks to expand.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.util.HeadPortraitUtil;
import com.midenor.netdisk.model.Friend;

import java.util.ArrayList;
import java.util.List;

public class SearchUsersHorBar implements View.OnClickListener {

	private ImageView iv_arrow_right;
	
	List<Friend> mUserData;

	private ViewGroup ll_userinfo_bg;

	private TextView tv_empty;

	private OnClickFunc mOnClickFunc;

	public interface OnClickFunc {

		public void onClickItem(Friend friend);

		public void onClickExpand();
	}

	public void setOnClickFunc(OnClickFunc onClickFunc) {
		this.mOnClickFunc = onClickFunc;
	}

	public void setUserList(final List<Friend> mUserData) {
		this.mUserData = mUserData;
		// Clears the cards from any earlier call, so repeated calls replace the row instead of
		// adding to it.
		this.ll_userinfo_bg.removeAllViews();
		mConvertView.setVisibility(View.VISIBLE);
		// A null or empty list becomes an empty list, so the loop below adds nothing and only the
		// empty label shows. The bar itself is made visible in every case.
		if (this.mUserData == null || this.mUserData.size() == 0) {
			this.mUserData = new ArrayList<Friend>();
			this.tv_empty.setVisibility(View.VISIBLE);
		} else {
			this.tv_empty.setVisibility(View.GONE);
		}

		int mNumSimpleUserInfo = mContext.getResources().getInteger(
				R.integer.num_simple_userinfo);

		Display display = ((WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int padding_wid = 20;
		int pediver_width = 10;
		// Takes fixed margins off the screen width and splits the rest evenly. With a 1080-pixel
		// display and a resource value of 4, this gives 1080-20-10-15 = 1035, then integer
		// division gives 258 per card.
		int total_width = width - padding_wid - pediver_width - 15;
		final int itemW = total_width / mNumSimpleUserInfo;

		for (int i = 0; i < this.mUserData.size(); i++) {
			// Friends past the per-row count are not shown.
			if (i >= mNumSimpleUserInfo) {
				break;
			}
			// Declared final so the click listener below can capture this exact friend.
			final Friend friend = this.mUserData.get(i);

			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_simple_userinfo, null);
			
			ImageView iv_portrait = (ImageView) view
					.findViewById(R.id.iv_portrait);
			TextView tv_owner = (TextView) view.findViewById(R.id.tv_owner);
			TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
			
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemW, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			
			ViewGroup.LayoutParams pp = iv_portrait.getLayoutParams();
			params.width = itemW - 6;
			iv_portrait.setLayoutParams(pp);

			// The portrait URL comes from the friend's id and avatar hash. The default portrait
			// drawable is handed to the image loader with it.
			String portraitUrl = "" + friend.getId();
			portraitUrl = HeadPortraitUtil.getPublicURL(portraitUrl,
					friend.getAvatarPicHash());
			WelvirixApp
					.getInstance()
					.getImageLoader()
					.bind(null, iv_portrait, portraitUrl,
							R.drawable.p_user_default_portrait, -1, -1, -1,
							null, false, true);
			tv_owner.setText(friend.getUserName());
			tv_num.setText(mContext.getResources().getString(R.string.followers) + " " + friend.getFollowersCount());
			
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnClickFunc != null) {
						mOnClickFunc.onClickItem(friend);
					}
				}
			});
			
			ll_userinfo_bg.addView(view);
		}
	}

	private View mConvertView;
	private Context mContext;

	public SearchUsersHorBar(Context context) {
		mContext = context;
	}

	public View getView(View convertView) {
		// The layout is inflated and re-fonted only on the first call. Later calls return the same
		// view and ignore convertView, but still rebind the child fields to it.
		if (mConvertView == null) {
			mConvertView = LayoutInflater.from(mContext).inflate(
					R.layout.bar_search_users_hor, null);
			FontManager.changeFonts(mConvertView);
		}
		initDirectCamInfoView(mConvertView);
		return mConvertView;
	}

	private void initDirectCamInfoView(View convertView) {
		this.iv_arrow_right = (ImageView) convertView
				.findViewById(R.id.iv_arrow_right);
		this.ll_userinfo_bg = (ViewGroup) convertView
				.findViewById(R.id.ll_userinfo_bg);
		this.tv_empty = (TextView) convertView.findViewById(R.id.tv_empty);

		this.ll_userinfo_bg.setOnClickListener(this);
		this.iv_arrow_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The arrow and the card container both mean "expand". Cards have their own listeners,
		// which report onClickItem instead.
		if (id == R.id.iv_arrow_right || id == R.id.ll_userinfo_bg) {
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickExpand();
			}
		}
	}
}
