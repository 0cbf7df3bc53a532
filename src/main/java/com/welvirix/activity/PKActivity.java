/*
 * Shows PK event participants in a PkListBar beneath a title bar. The event comes either from the
 * id in the launch intent or, when that id is missing, from the first ongoing event of the
 * logged-in user. Either way the result goes to setPkUserInfo, after initData has already built
 * the list.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.PkListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.PkEventInfo;

import java.util.List;

public class PKActivity extends BaseActivity {

	private ViewGroup title_container;
	private ViewGroup ll_mainsub;

	private NetDiskController mNetdisk;

	private TitleBar mTitleBar;
	private PkListBar mPkListBar;
	private long pkEventId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PullToFlyLinearLayout mContentView = (PullToFlyLinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_member_center, null);
		setContentView(mContentView);

		// This flag is static, so it stays set for every PkListBar created after this screen
		// opens, not just this one.
		PkListBar.isHotUser = true;
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		// 0 is the default when the extra is absent, and the branch at the end of onCreate reads
		// it as no event id.
		pkEventId = getIntent().getLongExtra("EXTRA_PKENVENT_ID", 0);

		title_container = (ViewGroup) mContentView.findViewById(R.id.ll_title_container);
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setRightText(R.string.no_comment);
		mPkListBar = new PkListBar(this);
		mPkListBar.initData();
		
		mTitleBar.setTitle(R.string.want_pk, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);

		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.attachTitleBar(title_container);

		ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
		ll_mainsub.addView(mPkListBar.getContentView());

		// without an event id, show the user's ongoing PK event
		if (pkEventId != 0)
			getPKEventInfo();
		else
			searchPKEventInfo();
	}

	public TitleBar getTitleBar() {
		return mTitleBar;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int idx) {
			// Index 0 is the left arrow and closes the screen.
			if (idx == 0) {
				finish();
			} else if (v.getId() == R.id.rl_upload) {
				
			}
		}
	};


	private void getPKEventInfo() {
		mNetdisk.findPKEvent(pkEventId, new NetDiskController.OnPKeventInfoListener() {

			@Override
			public void onCommonRes(int errCode, PkEventInfo obj) {
				// errCode is not checked. Only a null result is skipped, which leaves the list as
				// initData built it.
				if (obj == null) {
					return;
				}
				mPkListBar.setPkUserInfo(obj);

			}
		});
	}

	private void searchPKEventInfo() {
		mNetdisk.searchPKEventList(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId(), PkEventInfo.status_pking, new NetDiskController.OnSearchPKeventInfoListener() {

			@Override
			public void onCommonRes(int errCode, List<PkEventInfo> obj) {
				// Only the first returned event is shown. A null or empty list leaves the bar
				// unchanged.
				if (obj == null || obj.size() == 0) {
					return;
				}
				mPkListBar.setPkUserInfo(obj.get(0));

			}
		});
	}
}
