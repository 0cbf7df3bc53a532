/*
 * Shows a screen offering two choices, login or register, and starts the matching activity when
 * one is tapped. Two paths close the screen with the same slide-out-right animation: a title-bar
 * click reporting id 0, and a pull gesture on the root layout reporting gravity 1.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;

public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener{
	ViewGroup rl_title_container;
	TextView bt_register;
	TextView bt_login;
	protected TitleBar mTitleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PullToFlyRelativeLayout llRoot = (PullToFlyRelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.activity_login_or_register, null);
		setContentView(llRoot);
		rl_title_container = (ViewGroup) llRoot.findViewById(R.id.rl_title_container);
		bt_register = (TextView) llRoot.findViewById(R.id.bt_register);
		bt_login = (TextView) llRoot.findViewById(R.id.bt_login);
		bt_login.setOnClickListener(this);
		bt_register.setOnClickListener(this);
		llRoot.setOnPullToFlyListener(new PullToFlyListener() {
		
			@Override
			public boolean onPullToFlylistener(int nGravity) {
				// Only a pull reported with gravity 1 closes the screen and returns true; any
				// other gravity returns false and leaves the screen open.
				if (nGravity == 1) {
					LoginAndRegisterActivity.this.finish();
					// Called right after finish so the exit plays as a slide out to the right
					// while the screen beneath stays in place.
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					return true;
				}
				return false;
			}
		});
		
		
		// The runner field is already set at this point, because field initializers run when the
		// activity object is constructed, before onCreate.
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setTitle(R.string.login_or_register, false);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.attachTitleBar(rl_title_container);
	}
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		
		@Override
		public void clickFunc(View v, int id) {
			// Only id 0 is handled; any other id from the title bar does nothing.
			if (id == 0) {
				LoginAndRegisterActivity.this.finish();
				LoginAndRegisterActivity.this.getActivity().overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			}
		}
	};
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both buttons start their screen from the application context and slide it in from the
		// right while this one stays; any other view id is ignored.
		if (id == R.id.bt_login) {
			Intent zIntent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
			getActivity().startActivity(zIntent);
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		} else if (id == R.id.bt_register) {
			Intent intent = new Intent(getActivity().getApplicationContext(), RegisterUserActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		}
	}
}
