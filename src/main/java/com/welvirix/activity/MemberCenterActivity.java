/*
 * Member centre screen: it inflates its layout and builds a title bar whose left icon closes the
 * activity. It then calls initData on an ExchangeRecordsBar and places that bar's content view
 * inside the ll_mainsub container.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.bar.ExchangeRecordsBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.view.component.PullToFlyLinearLayout;

public class MemberCenterActivity extends BaseActivity {
	ViewGroup title_container;
	ViewGroup ll_mainsub;
	private TitleBar mTitleBar;
	ExchangeRecordsBar mExchangeRecorderBar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(this);
		PullToFlyLinearLayout llContainer = (PullToFlyLinearLayout) inflater
				.inflate(R.layout.activity_member_center, null);
		setContentView(llContainer);

		title_container = (ViewGroup) llContainer
				.findViewById(R.id.ll_title_container);

		mTitleBar = new TitleBar(getActivity());
		// The right text is set before the bar is attached to title_container further down.
		mTitleBar.setRightText(R.string.no_comment);
		
		mExchangeRecorderBar = new ExchangeRecordsBar(this);
		mExchangeRecorderBar.initData();

		mTitleBar.setTitle(R.string.member_centre, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setTitleBarRunner(runner);

		mTitleBar.attachTitleBar(title_container);
		 ll_mainsub = (ViewGroup)llContainer.findViewById(R.id.ll_mainsub);
		 ll_mainsub.addView(mExchangeRecorderBar.getContentView());

	}

	/**
	 * funId 0 is the only action handled, and it finishes the activity; any other id does nothing.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View view, int funId) {
			if (funId == 0) {
				finish();
			}
		}
	};



	/**
	 * This and onPause only pass through to the superclass.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}





	@Override
	protected void onPause() {
		super.onPause();
	}

}
