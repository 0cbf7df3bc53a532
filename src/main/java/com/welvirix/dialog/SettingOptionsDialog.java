/*
 * Presents a full-screen black dialog that slides in from the bottom, with a back-arrow title bar
 * above the view of a SettingOptionsBar. onCreate sizes the window to match its parent and then
 * builds the content through getView, which attaches the title bar to one container and the bar's
 * view to the other. Tapping the left title button closes the dialog.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.bar.SettingOptionsBar;
import com.welvirix.bar.TitleBar;

public class SettingOptionsDialog extends Dialog {

	private static final String TAG = "PhotoViewBaseDialog";
	private Activity mContext;
	private ViewGroup mContentView,rl_title_container,rl_list_container;
	private TitleBar mTitleBar;
	private SettingOptionsBar mSettingOptionsBar;
	private final int mTitleRes;
	public SettingOptionsDialog(Activity context, int titleRes) {
		super(context, android.R.style.Theme_Black_NoTitleBar);
		mContext = context;
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		getWindow().setWindowAnimations(R.style.anim_poppush_from_bottom);
		setContentView(getView());
	}
 

	/**
	 * Called once from onCreate; it inflates a fresh layout and creates a new TitleBar and
	 * SettingOptionsBar, so calling it again would build a second set of views.
	 */
	private View getView() {
		mContentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.dialog_settingoptions, null);
		rl_title_container = (ViewGroup) mContentView.findViewById(R.id.rl_title_container);
		rl_list_container = (ViewGroup) mContentView.findViewById(R.id.rl_list_container);
		
		mTitleBar = new TitleBar(getContext());
		mTitleBar.setTitle(mTitleRes, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.attachTitleBar(rl_title_container);
		
		mSettingOptionsBar = new SettingOptionsBar(mContext);
		rl_list_container.addView(mSettingOptionsBar.getContentView());
		return mContentView;
	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View view, int region) {
			// TITLE_LEFT is the left title button
			if (region == TitleBar.TITLE_LEFT) {
				dismiss();
			}
		}
	};

 
}
