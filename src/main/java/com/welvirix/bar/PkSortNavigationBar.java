/*
 * Two-tab selector (hot users and friends) used as the sort header of the PK list. The view is
 * inflated once and cached, the tapped tab is marked selected and reported through OnClickFunc,
 * and initNavBar re-marks the tabs from PkListBar's shared isHotUser flag so several bars stay in
 * step.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;

public class PkSortNavigationBar implements View.OnClickListener{
	public interface OnClickFunc {
		public void onClickHotUser(View view);

		public void onClickFriend(View view);
	}

	private Context mContext;

	private View mConvertView;

	private View selectedView;
	private ViewGroup ui_hotuser, ui_friends;
	private OnClickFunc mOnClickFunc;

	public void setOnClickFunc(OnClickFunc Func) {
		mOnClickFunc = Func;
	}

	public PkSortNavigationBar(Context context) {
		this.mContext = context;
	}
	/**
	 * The argument is ignored; once inflated, the same view is returned on every call.
	 */
	public View getView(View convertView)
	{
		if(mConvertView!=null)
		{
			return mConvertView;
		}
		mConvertView = LayoutInflater.from(mContext).inflate(R.layout.layout_pk_sort, null);
		
		initVideoInfoBar(mConvertView);
		
		return mConvertView;
	}
	private void initVideoInfoBar(View view) {
		ui_hotuser = (ViewGroup) view.findViewById(R.id.ui_hotuser);
		ui_friends = (ViewGroup) view.findViewById(R.id.ui_friends);

		ui_hotuser.setOnClickListener(this);
		ui_friends.setOnClickListener(this);

		// The hot-user tab starts selected, matching the flag's initial value of true.
		selectedView = ui_hotuser;
		selectedView.setSelected(true);
	}

	/**
	 * Uses the views bound in getView, so getView must have been called first.
	 */
	public void initNavBar() {
		if (PkListBar.isHotUser) {
			ui_hotuser.setSelected(true);
			ui_friends.setSelected(false);
			selectedView = ui_hotuser;
		} else {
			ui_hotuser.setSelected(false);
			ui_friends.setSelected(true);
			selectedView = ui_friends;
		}
	}

	@Override
	public void onClick(View view) {
		// Selection moves to the tapped tab before the callback runs; the callback for the PK list
		// then calls initNavBar, which re-marks tabs from the flag.
		if (selectedView != null) {
			selectedView.setSelected(false);
		}
		selectedView = view;
		selectedView.setSelected(true);
		int viewId = view.getId();
		if (viewId == R.id.ui_hotuser) {
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickHotUser(view);
			}
		} else if (viewId == R.id.ui_friends) {
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickFriend(view);
			}
		}
	}
}
