/*
 * Lets the user pick friends from a FriendListBar built for the logged-in user. The chosen users
 * are kept in the static SelectFriendBaseAdapter.mSelectFriend list, which is shared with other
 * screens. A horizontal strip mirrors that list through CheckedSelectUserAdapter and is refreshed
 * after every check callback and every removal from the strip. initView must run before the title
 * bar and friend list setup because it finds the containers they attach to. Leaving through the
 * title bar or back goes through _finish. _finish sets CreateLiveActivity.mSelected to 1 when
 * nothing is selected.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalveren.lib.R;
import com.welvirix.adapter.CheckedSelectUserAdapter;
import com.welvirix.adapter.SelectFriendBaseAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.FriendListBar;
import com.welvirix.bar.TitleBar;
import com.midenor.cloud.ctrl.CloudController;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meetme.android.horizontallistview.HorizontalListView;

public class SelectUsersActivity extends BaseActivity {
	public static String TAG = "SelectUsersActivity";

	private TitleBar mTitleBar;

	private ViewGroup rl_title_container;
	private ViewGroup rl_list_container;

	protected CloudController mCloud = null;

	private FriendListBar mFriendListBar;

	private HorizontalListView mHorizonListView;
	private CheckedSelectUserAdapter mCheckedAdapter;
	private PullToRefreshListView mPullToRefreshListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_users);

		initView();
		initTitleBar();
		initFriendListBar();
		disAbleSwipeBack();
	}

	private void initView() {
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		rl_list_container = (ViewGroup) findViewById(R.id.rl_list_container);
		mHorizonListView = (HorizontalListView) findViewById(R.id.hlv_user_headview_list);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_user_list);

		mCheckedAdapter = new CheckedSelectUserAdapter(this);
		// The strip is pre-filled from the shared list so selections made earlier still show; when
		// the list is null, the adapter is left empty.
		if (SelectFriendBaseAdapter.mSelectFriend != null) {
			mCheckedAdapter.setData(SelectFriendBaseAdapter.mSelectFriend);
		}
		mHorizonListView.setAdapter(mCheckedAdapter);
		mHorizonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a strip entry removes that position from the select adapter. The strip
				// is then reset from the shared static list, so both views stay in step.
				mFriendListBar.getSelectAdapter().removeSelectData(position);
				mCheckedAdapter.setData(SelectFriendBaseAdapter.mSelectFriend);
			}
		});
	}

	public void initTitleBar() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitle(R.string.select_users, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.done);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitleBarRunner(runner);
	}

	public void initFriendListBar() {
		// The friend list is built with 5 and the current user's id from the cloud controller's
		// login info, which must be available at this point.
		mFriendListBar = new FriendListBar(getActivity(),
				5, WelvirixApp.getInstance()
						.getCloudController().getLoginInfo().getUserId());
		rl_list_container.addView(mFriendListBar.getContentView());
		mFriendListBar.setSelectUserFuncListner(mOnClickFriendFunc);
		mFriendListBar.initData();
	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int id) {
			// Ids 0 and 2 do the same thing: both close through _finish with the slide-out-right
			// animation. Case 2 falls into the empty default.
			switch (id) {
				case 0 :
					_finish();
					overridePendingTransition(R.anim.stay,
							R.anim.trans_out_right);
					break;
				case 2 :
					_finish();
					overridePendingTransition(R.anim.stay,
							R.anim.trans_out_right);
				default :
			}

		}
	};

	public void _finish() {
		// A null or empty shared selection sets CreateLiveActivity.mSelected to 1 before closing.
		// When users are selected, the flag is left as it was.
		if ((SelectFriendBaseAdapter.mSelectFriend == null)
				|| (SelectFriendBaseAdapter.mSelectFriend.size() == 0)) {
			CreateLiveActivity.mSelected = 1;
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		_finish();
	}

	SelectFriendBaseAdapter.OnBaseFuncClickListener mOnClickFriendFunc = new SelectFriendBaseAdapter.OnBaseFuncClickListener() {
		@Override
		public void onClickCheck() {

			// Each check or uncheck in the friend list re-reads the shared static selection, so
			// the strip always shows its current contents.
			mCheckedAdapter.setData(SelectFriendBaseAdapter.mSelectFriend);
		}
	};
}
