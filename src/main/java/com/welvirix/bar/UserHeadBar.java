/*
 * Shows a user header with a portrait, a name and a second text line. When type is 1 it also shows
 * a bottom bar with membership level and position, fetched from the net-disk controller. getView
 * inflates or reuses a view, binds its children and redraws from the stored UserInfo, so a
 * setBaseInfo call made before getView only stores the user, and the user is drawn on the next
 * getView. Taps on the portrait, the info area and the two bottom containers go through onClick to
 * the optional OnClickFunc and OnBottomClickFunc listeners. For type 1 the second line shows the
 * registration date instead of the email.
 */
package com.welvirix.bar;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.util.ViewUtil;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.mncloud.android.common.MD5;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserHeadBar implements View.OnClickListener {

	private ImageView iv_portrait, iv_arrow;
	private UserInfo mUserInfo;
	private TextView tv_owner, tv_email;
	private View mConvertView, ll_info;
	private ViewGroup bottom_bar, bottom_main_container, bottom_sub_container;
	private ImageView bottom_main_level, iv_rank;
	private int mLeftNum = -1;
	private int mRightNum = -1;
	/**
	 * 1 turns on the styled layout with the bottom bar; any other value keeps the plain header
	 * with the email and the arrow.
	 */
	private int type = 0;
	private Context mContext;
	private ViewGroup bottom_sub_rank_container, ll_rank_container,
			ll_no_rank_container;
	private ImageView bottom_sub_img;
	private TextView bottom_sub_tv;

	private OnClickFunc mOnClickFunc;
	private OnBottomClickFunc mOnBottomClickFunc;

	public void setOnClickFunc(OnClickFunc mOnClickFunc) {
		this.mOnClickFunc = mOnClickFunc;
	}

	public void setOnBottomClickFunc(OnBottomClickFunc mOnBottomClickFunc) {
		this.mOnBottomClickFunc = mOnBottomClickFunc;
	}

	public UserHeadBar(Context context) {
		this.mContext = context;
	}

	public UserHeadBar(Context context, int type) {
		this.mContext = context;
		this.type = type;
	}

	/**
	 * A reused convertView is not inflated again, but all fields are bound to it again on each
	 * call.
	 */
	public View getView(View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.bar_user_head, null);
		}
		initVideoInfoBar(convertView);
		setBaseInfo(this.mUserInfo);

		return convertView;
	}

	private void initVideoInfoBar(View convertView) {
		mConvertView = convertView;

		iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
		ll_info = convertView.findViewById(R.id.ll_info);
		tv_owner = (TextView) convertView.findViewById(R.id.tv_owner);
		tv_email = (TextView) convertView.findViewById(R.id.tv_mail);

		bottom_bar = (ViewGroup) convertView.findViewById(R.id.bottom_bar);
		bottom_main_level = (ImageView) convertView
				.findViewById(R.id.bottom_main_level);
		iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
		iv_rank = (ImageView) convertView.findViewById(R.id.iv_rank);
		bottom_sub_container = (ViewGroup) convertView
				.findViewById(R.id.bottom_sub_container);
		bottom_sub_rank_container = (ViewGroup) convertView
				.findViewById(R.id.bottom_sub_rank_container);
		ll_rank_container = (ViewGroup) convertView
				.findViewById(R.id.ll_rank_container);
		ll_no_rank_container = (ViewGroup) convertView
				.findViewById(R.id.ll_no_rank_container);
		bottom_main_container = (ViewGroup) convertView
				.findViewById(R.id.bottom_main_container);
		bottom_sub_img = (ImageView) convertView
				.findViewById(R.id.bottom_sub_img);
		bottom_sub_tv = (TextView) convertView.findViewById(R.id.bottom_sub_tv);
		// For type 1, text sizes and colours are set in code. The DIP unit makes the owner name
		// ignore the system font scale, while the SP email line follows it.
		if (type == 1) {
			bottom_bar.setVisibility(View.VISIBLE);
			bottom_sub_container.setOnClickListener(this);
			bottom_main_container.setOnClickListener(this);
			tv_owner.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			tv_owner.setTextColor(mContext.getResources().getColor(
					R.color.home_user_post_comtent));
			tv_email.setTextColor(mContext.getResources().getColor(
					R.color.txt_gray_999999));
			tv_email.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			iv_arrow.setVisibility(View.GONE);
		}

		// The bottom containers get this listener only in type 1, so their callbacks never fire
		// otherwise.
		iv_portrait.setOnClickListener(this);
		ll_info.setOnClickListener(this);
	}

	public void setBaseInfo(UserInfo userInfo) {
		this.mUserInfo = userInfo;

		// Needs a view already bound by getView; before that, the user is only stored.
		if (this.mUserInfo != null && mConvertView != null) {
			tv_owner.setText(this.mUserInfo.getUsername());
			if (type != 1) {
				// A null email hides the line. For type 1 the line is left for getRankLevel to
				// fill.
				if (this.mUserInfo.getEmail() == null) {
					tv_email.setText("");
					tv_email.setVisibility(View.GONE);
				} else {
					tv_email.setText(""+ this.mUserInfo.getEmail());
				}
			}

			// The portrait URL is built from the user id and the avatar hash. loadLatestCache then
			// applies any locally cached portrait for the same id.
			String photoPath = HeadPortraitUtil.getPublicURL(""
					+ userInfo.getUserId(), userInfo.getAvatarPicHash());

			WelvirixApp.getInstance().getImageLoader()
					.bind(null, iv_portrait, photoPath, 
							R.drawable.p_user_default_portrait, -1, -1, -1,
							null, false, true);

			HeadPortraitUtil.loadLatestCache(iv_portrait, ""
					+ userInfo.getUserId());

			if (type == 1) {
				getRankLevel();
			}
		}
	}

	/**
	 * Renders the same way as the one-argument overload, but passes false as the last image-loader
	 * flag and does not hide the email line when the email is null.
	 */
	public void setBaseInfo(UserInfo userInfo, boolean refresh) {
		this.mUserInfo = userInfo;

		if (this.mUserInfo != null && mConvertView != null) {

			String photoPath = HeadPortraitUtil.getPublicURL(""
					+ userInfo.getUserId(), userInfo.getAvatarPicHash());

			WelvirixApp.getInstance().getImageLoader()
					.bind(null, iv_portrait, photoPath, 
							R.drawable.p_user_default_portrait, -1, -1, -1,
							null, false, false);

			tv_owner.setText(this.mUserInfo.getUsername());
			if (type != 1) {
				tv_email.setText("" + this.mUserInfo.getEmail());
			}

			if (type == 1) {
				getRankLevel();
			}
		}
	}

	/**
	 * MD5(用户名+日期)取第一个字符的编码值，加一后对10取余
	 * 
	 * @return
	 */
	public int getLuckyStar() {
		// Example: if the first character is '7' (code 55), the result is (55 + 1) % 10 = 6. The
		// date is formatted in the device's default time zone, so the value changes at local
		// midnight. mUserInfo must be non-null.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd",
				Locale.getDefault());
		return (MD5.Encode16(
				mUserInfo.getUsername() + simpleDateFormat.format(date))
				.charAt(0) + 1) % 10;

	}

	private void getRankLevel() {
		if (mUserInfo != null) {
			// Runs asynchronously. The callback writes into the views bound at the time it fires,
			// which are those from the latest getView.
			WelvirixApp
					.getInstance()
					.getNetdiskController()
					.fetchUserList(mUserInfo.getUserId(), 1, 1,
							new NetDiskController.OnFetchFriendListListener() {

								@Override
								public void onFetchFriendList(int code,
										List<Friend> friends, int totalCount) {
									// Assumes a non-empty list when code is SUCCESS; an empty list would
									// throw here.
									if (code == ErrorCode.SUCCESS) {
										setImage(friends.get(0), 
												friends.get(0).getPosition());
										String time = "";
										// If the timestamp cannot be turned into a date string,
										// the error is printed and the label ends with an empty
										// time.
										try {
											Date dt = new Date(
													(friends.get(0)
															.getCreateTimeInTimeStamp()));
											time = StringUtil2
													.getDateStr(
															mContext, dt);
										} catch (Exception e) {
											e.printStackTrace();
										}

										if (type == 1) {
											tv_email.setText(mContext.getResources()
													.getString(
															R.string.membership_register_day)
															+ ": "
															+ time);
										}

									}

								}
							});

		}
	}

	public interface OnClickFunc {
		public void onClickPortrait(View v);

		public void onClickUserName(View v);
	}

	public interface OnBottomClickFunc {
		public void onClickLevel(View v);

		public void onClickRank(View v);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; each callback is skipped when its listener is null.
		int id = v.getId();

		if (id == R.id.iv_portrait) {
			if (mOnClickFunc != null)
				mOnClickFunc.onClickPortrait(v);
		} else if (id == R.id.ll_info) {
			if (mOnClickFunc != null)
				mOnClickFunc.onClickUserName(v);
		} else if (id == R.id.bottom_main_container) {
			if (mOnBottomClickFunc != null) {
				mOnBottomClickFunc.onClickLevel(v);
			}
		} else if (id == R.id.bottom_sub_container) {
			if (mOnBottomClickFunc != null) {
				mOnBottomClickFunc.onClickRank(v);
			}
		}
	}

	private void setImage(Friend friend, int position) {
		ViewUtil.initUserRank(iv_rank, friend);
		// Ranks 1 to 5 get their own level image; any other rank hides iv_rank and shows the
		// level-0 image.
		switch (friend.getRank()) {
		case 1:
			bottom_main_level.setImageResource(R.drawable.p_membership_level1);
			break;
		case 2:
			bottom_main_level.setImageResource(R.drawable.p_membership_level2);
			break;
		case 3:
			bottom_main_level.setImageResource(R.drawable.p_membership_level3);
			break;
		case 4:
			bottom_main_level.setImageResource(R.drawable.p_membership_level4);
			break;
		case 5:
			bottom_main_level.setImageResource(R.drawable.p_membership_level5);
			break;
		default:
			iv_rank.setVisibility(View.GONE);
			iv_rank.setImageResource(0);
			bottom_main_level.setImageResource(R.drawable.p_membership_level0);
			break;
		}

		// The position is shown as a number in every case, including 0.
		bottom_sub_tv.setText("" + position);

		// Hidden first so that a reused view does not keep showing the no-rank block once the
		// position is non-zero.
		ll_no_rank_container.setVisibility(View.GONE);
		// Example: position 15 gets the 4-to-20 image, and 21 or a negative value gets the
		// below-20 image. Position 0 replaces the rank block with the no-rank block.
		if (position == 0) {
			bottom_sub_img.setVisibility(View.GONE);
			ll_rank_container.setVisibility(View.GONE);
			ll_no_rank_container.setVisibility(View.VISIBLE);
		} else if (position == 1) {
			bottom_sub_img
					.setImageResource(R.drawable.p_membership_top_level);
		} else if (position == 2) {
			bottom_sub_img
					.setImageResource(R.drawable.p_membership_second_level);
		} else if (position == 3) {
			bottom_sub_img
					.setImageResource(R.drawable.p_membership_third_level);
		} else if (position > 3 && position < 21) {
			bottom_sub_img.setImageResource(R.drawable.p_membership_4to20);
		} else {
			bottom_sub_img.setImageResource(R.drawable.p_membership_below20);
		}

	}

	/**
	 * Converts a size in sp to pixels using the context's display metrics, so the result scales
	 * with screen density and font scale.
	 */
	private float sp2pixel(int sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				mContext.getResources().getDisplayMetrics());
	}

}
