/*
 * Membership screen that stacks a title bar, a MyMembershipBar list and a UserHeadBar header. The
 * header reaches the list through an OnGetViewListener that returns the UserHeadBar's view, filled
 * with the cloud controller's login info. Tapping the header's rank item opens RankActivity, and
 * tapping its level item shows a dialog about how to level up. Closing through the title bar's
 * left icon plays the stay and slide-out-right animations.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.MyMembershipBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserHeadBar;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.PullToFlyLinearLayout;

public class MembershipActivity extends BaseActivity {

	ViewGroup title_container;
	ViewGroup main_container;
	ViewGroup mainsub_container;
	ViewGroup head_container;
	TextView tv_points;
	private TitleBar mTitleBar;
	MyMembershipBar mMyMembershipBar;

	private UserHeadBar mUserHeadBar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(this);
		PullToFlyLinearLayout llContainer = (PullToFlyLinearLayout) inflater
				.inflate(R.layout.activity_membership, null);
		setContentView(llContainer);

		title_container = (ViewGroup) llContainer
				.findViewById(R.id.ll_title_container);

		main_container = (ViewGroup) llContainer
				.findViewById(R.id.rl_main_container);

		mainsub_container = (ViewGroup) llContainer
				.findViewById(R.id.ll_mainsub);

		head_container = (ViewGroup) llContainer
				.findViewById(R.id.ll_head_bar);
		tv_points = (TextView) llContainer.findViewById(R.id.tv_points);

		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(title_container);
		mTitleBar.setTitle(R.string.membership_membership, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);

		mMyMembershipBar = new MyMembershipBar(getActivity());
		
		// The login info is fetched once here, when the header is built.
		mUserHeadBar = new UserHeadBar(getActivity(), 1);
		mUserHeadBar.setBaseInfo(WelvirixApp.getInstance()
				.getCloudController().getLoginInfo());
		mUserHeadBar.setOnBottomClickFunc(mOnBottomClickFunc);

		// The header listener is registered before the content view is added and initData is
		// called. It passes convertView to UserHeadBar.getView.
		mMyMembershipBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView,
					ViewGroup parent) {
				return mUserHeadBar.getView(convertView);

			}
		});

		mainsub_container.addView(mMyMembershipBar.getContentView());
		mMyMembershipBar.initData();
		
	}
	


	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View view, int funId) {
			if (funId == 0) {
				// Calling overridePendingTransition right after finish() replaces the default exit
				// animation.
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			}
		}

	};

	UserHeadBar.OnBottomClickFunc mOnBottomClickFunc = new UserHeadBar.OnBottomClickFunc() {

		@Override
		public void onClickRank(View view) {

			Intent intent = new Intent();
			intent.setClass(MembershipActivity.this, RankActivity.class);
			startActivity(intent);

		}

		@Override
		public void onClickLevel(View view) {
			alertMessage(R.string.membership_howtolevelup);
			
		}
	};
	
	/**
	 * Passes the same string as both the dialog title and its message, with empty button texts and
	 * null listeners.
	 */
	private void alertMessage(int resId) {
		AlertDialogHelper.showConfirmDialog(
				this,
				getResources().getString(resId),
				getResources().getString(resId), "",
				null, "", null, 1);
	}
	
}
