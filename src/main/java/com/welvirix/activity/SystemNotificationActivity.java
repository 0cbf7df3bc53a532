/*
 * Shows the system notification list: onCreate sends an "action_login" broadcast, builds the title
 * bar and adds a message list bar into the main container, then loads its data. Each onResume
 * refreshes the list, so it is reloaded right after creation and again whenever the user returns.
 * The back key, the title bar's left action and a pull gesture of type 1 all close the screen with
 * the same slide-out animation.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.bar.SystemNotificationMsgListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.font.FontManager;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;

/**
 * 系统通知列表
 * 
 */
public class SystemNotificationActivity extends WelvirixOnlineBaseActivity {
	ViewGroup rl_title_container;
	ViewGroup rl_main_container;

	private TitleBar mTitleBar;

	private SystemNotificationMsgListBar mUserSettingItemBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The broadcast is sent before any view is built, each time the screen is created.
		sendBroadcast(new Intent("action_login"));
		
		PullToFlyLinearLayout contentView = (PullToFlyLinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.activity_usersetting, null);
		setContentView(contentView);

		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		rl_main_container = (ViewGroup) findViewById(R.id.rl_main_container);

		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitle(R.string.notification_system_notification, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		// Applies the app's fonts to the whole inflated tree, including the title bar attached
		// above.
		FontManager.changeFonts(contentView);
		
		mUserSettingItemBar = new SystemNotificationMsgListBar(getActivity());
		rl_main_container.addView(mUserSettingItemBar.getContentView());
		// Loads the list once after its view is in the container; onResume then calls
		// refreshAllData on top of this.
		mUserSettingItemBar.initData();
		
		contentView.setOnPullToFlyListener(new PullToFlyListener() {
			public boolean onPullToFlylistener(int type) {
				// Only pull type 1 closes the screen; false for other types leaves the gesture
				// unhandled.
				if (type == 1) {
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					return true;
				}
				return false;
			};
		});
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mUserSettingItemBar.refreshAllData();
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always closes this screen here without reaching the base class handling.
			finish();
			overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int resId) {
			if (resId == 0) {
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			}
		}
	};
}
