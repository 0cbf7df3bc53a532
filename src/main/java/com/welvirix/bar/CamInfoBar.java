/*
 * Builds and fills a camera info bar. getView inflates the bar layout only when no view is passed
 * in, and then applies FontManager fonts. On every call it looks up the child views again, makes
 * this object their click listener and resets the tab selection to All. Clicks on the All, Video
 * and Photo tabs move the single selected mark and are then forwarded to the OnClickFunc listener;
 * clicks on expand, shot and broadcast are only forwarded. setDirectCamInfo and addSettingView
 * write into the views stored by the last getView call, so getView must run first.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.font.FontManager;
import com.welvirix.util.CommonAnimation;

public class CamInfoBar implements View.OnClickListener {
	public interface OnClickFunc {
		void onClickExpand();
		void onClickAll(View v);
		void onClickVideo(View v);
		void onClickPhoto(View v);
		void onClickShot(View v);
		void onClickBroadcast(View v);
	}
	private Context mContext;
	private OnClickFunc mOnClickFunc;
	
	public void setOnClickFunc(OnClickFunc onClickFunc) {
		this.mOnClickFunc = onClickFunc;
	}

	public CamInfoBar(Context context) {
		this.mContext = context;
	}

	/**
	 * A recycled view skips inflation and font changes, but its children are still looked up
	 * again, so the fields always point into the view that was returned last.
	 */
	public View getView(View view) {
		if (view == null) {
			LayoutInflater lf = LayoutInflater.from(mContext);
			view = lf.inflate(R.layout.bar_cam_info, null);
			FontManager.changeFonts(view);
		}
		initDirectCamInfoView(view);
		return view;
	}
	
	/**
	 * Clears the container before adding, so it holds only the latest setting view. The container
	 * field is null until getView has run.
	 */
	public void addSettingView(View settingView) {
		rl_setting_container.removeAllViews();
		rl_setting_container.addView(settingView);
	}

	// direct
	private TextView tv_name;
	private ImageView iv_shot, iv_expand;
	private TextView tv_battery;
	private TextView tv_sdcard;
	private ViewGroup fl_baseinfo_bg;
	private ViewGroup rl_setting_container;
	private TextView tv_all, tv_video, tv_photo;
	private ImageView iv_broasting_icon;
	
	private void initDirectCamInfoView(View view) {
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_battery = (TextView) view.findViewById(R.id.tv_battery);
		tv_sdcard = (TextView) view.findViewById(R.id.tv_sdcard);
		iv_expand = (ImageView) view.findViewById(R.id.iv_expand);
		iv_shot = (ImageView) view.findViewById(R.id.iv_shot);
		fl_baseinfo_bg = (ViewGroup) view.findViewById(R.id.fl_baseinfo_bg);
		tv_all = (TextView) view.findViewById(R.id.tv_all);
		tv_video = (TextView) view.findViewById(R.id.tv_video);
		tv_photo = (TextView) view.findViewById(R.id.tv_photo);
		rl_setting_container = (ViewGroup) view.findViewById(R.id.rl_setting_container);
		iv_broasting_icon = (ImageView) view.findViewById(R.id.iv_broasting_icon);
		// The broadcast icon starts hidden on every bind, yet it still gets a click listener
		// below.
		iv_broasting_icon.setVisibility(View.INVISIBLE);
		
		// Every bind marks All as the default tab. This call goes straight to setSelectedView and
		// does not go through onClick, so the listener is not told.
		setSelectedView(tv_all);
		
		iv_expand.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		tv_video.setOnClickListener(this);
		tv_photo.setOnClickListener(this);
		iv_shot.setOnClickListener(this);
		iv_broasting_icon.setOnClickListener(this);
	}

	/**
	 * The three texts are set before the animation call, and the shot icon is set last from the
	 * given drawable resource id.
	 */
	public void setDirectCamInfo(int shotIcon, String name, String battery, String sdcard, boolean isAnim) {
		tv_sdcard.setText(sdcard);
		tv_battery.setText(battery);
		tv_name.setText(name);
		CommonAnimation.popPushLeftView(fl_baseinfo_bg, true);
		iv_shot.setImageResource(shotIcon);
	}
	
	/**
	 * Holds the one tab that is currently marked selected. It is null until the first bind, and it
	 * may still point to a tab from an earlier view after getView is given a different one.
	 */
	private View mCurSelectedView;
	
	@Override
	public void onClick(View v) {
		// Dispatches on view id. With no listener set, tab clicks still move the selection but
		// notify nobody.
		int id = v.getId();
		if (id == R.id.iv_expand) {
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickExpand();
			}
		} else if (id == R.id.tv_all) {
			setSelectedView(v);
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickAll(v);
			}
		} else if (id == R.id.tv_video) {
			setSelectedView(v);
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickVideo(v);
			}
		} else if (id == R.id.tv_photo) {
			setSelectedView(v);
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickPhoto(v);
			}
		} else if (id == R.id.iv_shot) {
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickShot(v);
			}
		} else if(id == R.id.iv_broasting_icon){
			if (mOnClickFunc != null)
				mOnClickFunc.onClickBroadcast(v);
		}
	}
	
	/**
	 * Deselects the old tab before selecting the new one, so at most one tab shows as selected.
	 * Clicking the same tab twice deselects it and then selects it again, so it ends up selected.
	 */
	private void setSelectedView(View selectedView) {
		if (mCurSelectedView != null) {
			mCurSelectedView.setSelected(false);
		}
		selectedView.setSelected(true);
		mCurSelectedView = selectedView;
	}

}
