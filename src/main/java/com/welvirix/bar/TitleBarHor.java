/*
 * Builds a horizontal title bar from the bar_hor_title layout and inserts it into a parent view.
 * It exposes setters for the title, the left icon, the right button, the backgrounds, a progress
 * bar and a two-tab option title. attachTitleBar must run first, because it looks up every view
 * field the other methods use. Taps on the left icon, title text and right area go through one
 * listener to the TitleFunctionRunner, and tab taps go through another listener to the
 * OptionTitleFunctionRunner; either runner may stay null. The plain title and the option tabs take
 * turns: setting one makes the other invisible.
 */
package com.welvirix.bar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class TitleBarHor {

	/**
	 * Codes passed as the second argument of TitleFunctionRunner.clickFunc to say which area was
	 * tapped.
	 */
	public static final int TITLE_LEFT = 0;
	public static final int TITLE_TEXT = 1;
	public static final int TITLE_RIGHT = 2;

	private ViewGroup contentView;
	private ViewGroup rl_mainbackground;
	private SmoothProgressBar spb_gradient;
	private ViewGroup rl_background;
	private ImageView iv_title_left;
	private TextView tv_title_text;
	private RelativeLayout rl_title_right;
	private TextView tv_title_right;

	private ViewGroup rl_pretty_videos_hor;
	private ViewGroup rl_option_title_bg;
	private TextView tv_option_title_1;
	private TextView tv_option_title_2;

	/**
	 * Listeners set by callers. Both stay null until set, and taps then do nothing beyond changing
	 * the tab selection.
	 */
	TitleFunctionRunner mTitleFunctionRunner = null;
	OptionTitleFunctionRunner mOptionTitleFunctionRunner = null;

	/**
	 * Index 0 selects the first tab; any other value, such as 1 or -1, selects the second.
	 */
	public void setCurOption(int option) {
		if (option == 0) {
			tv_option_title_1.setSelected(true);
			tv_option_title_2.setSelected(false);
		} else {
			tv_option_title_1.setSelected(false);
			tv_option_title_2.setSelected(true);
		}
	}

	/**
	 * Reads only the first tab's state, so it returns 1 whenever the first tab is not selected.
	 */
	public int getCurOption() {
		if (tv_option_title_1.isSelected()) {
			return 0;
		} else {
			return 1;
		}
	}

	public void setOptionTitleFunctionRunner(
			OptionTitleFunctionRunner mOptionTitleFunctionRunner) {
		this.mOptionTitleFunctionRunner = mOptionTitleFunctionRunner;
	}

	public void setTitleBarRunner(TitleFunctionRunner mTitleFunctionRunner) {
		this.mTitleFunctionRunner = mTitleFunctionRunner;
	}

	public void showProgressBar() {
		spb_gradient.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		spb_gradient.setVisibility(View.GONE);
	}

	public void attachTitleBar(ViewGroup parentView) {
		// Inflated with no root so that addView below supplies the layout params. This call fills
		// every view field the other methods depend on, so it must come before them.
		this.contentView = (ViewGroup) LayoutInflater.from(parentView.getContext()).inflate(R.layout.bar_hor_title, null);
		rl_mainbackground = (ViewGroup) contentView.findViewById(R.id.rl_mainbackground);
		rl_background = (ViewGroup) contentView.findViewById(R.id.rl_background);
		tv_title_text = (TextView) contentView.findViewById(R.id.tv_title_text);
		iv_title_left = (ImageView) contentView.findViewById(R.id.iv_title_left_hor);
		rl_title_right = (RelativeLayout) contentView.findViewById(R.id.rl_title_right);
		tv_title_right = (TextView) contentView.findViewById(R.id.tv_title_right);
		spb_gradient = (SmoothProgressBar) contentView.findViewById(R.id.spb_gradient);

		rl_pretty_videos_hor = (ViewGroup) contentView.findViewById(R.id.rl_pretty_videos_hor);
		rl_option_title_bg = (ViewGroup) contentView.findViewById(R.id.rl_option_title_bg);
		tv_option_title_1 = (TextView) contentView.findViewById(R.id.tv_option_title_1);
		tv_option_title_2 = (TextView) contentView.findViewById(R.id.tv_option_title_2);
		// Both tabs share one listener, which tells them apart by view id.
		tv_option_title_2.setOnClickListener(onClickOptionTitle);
		tv_option_title_1.setOnClickListener(onClickOptionTitle);
		// The first tab starts selected, so getCurOption returns 0 until a tab is tapped or
		// setCurOption is called.
		tv_option_title_1.setSelected(true);

		// The progress bar starts hidden, and only showProgressBar reveals it.
		spb_gradient.setVisibility(View.GONE);
		tv_title_text.setOnClickListener(onTitleClick);
		// The right-hand tap target is the rl_title_right container rather than tv_title_right, so
		// a tap anywhere in the right area reports TITLE_RIGHT.
		rl_title_right.setOnClickListener(onTitleClick);
		iv_title_left.setOnClickListener(onTitleClick);

		FontManager.changeFonts(contentView);

		// Index 0 places the bar before any existing children of the parent.
		parentView.addView(contentView, 0);
	}

	public void setBackgroundColor(int color) {
		this.contentView.setBackgroundColor(color);
	}

	public void setRLBackgroundAlpha(float alpha) {
		rl_background.setAlpha(alpha);
	}

	public void setRLBackgroundRes(int resid) {
		rl_background.setBackgroundResource(resid);
	}

	public void setRLBackgroundColor(int color) {
		rl_background.setBackgroundColor(color);
	}

	public void setMainBackgroundHeight(int height) {
		// Fresh params replace whatever rl_mainbackground had: width stays MATCH_PARENT and any
		// margins from the layout file are dropped.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		rl_mainbackground.setLayoutParams(mParams);
	}

	public void setRLBackgroundHeight(int height) {
		// As above, this discards any RelativeLayout rules or margins that rl_background had from
		// the layout file.
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		rl_background.setLayoutParams(mParams);
	}

	public void setRLVisibility(int color) {
		rl_background.setBackgroundColor(color);
	}

	public void setLeftIconRes(int resid) {
		iv_title_left.setImageResource(resid);
	}

	public void setPrettyVideosHor(TextView tv_pretty_videos_hor) {
		rl_pretty_videos_hor.removeAllViews();
	}

	public void setRightIconRes(int resid) {
		// Clears the text so that only the background drawable shows as the right icon.
		tv_title_right.setText("");
		tv_title_right.setBackgroundResource(resid);
	}

	public void setRightEnable(boolean enable) {
		tv_title_right.setEnabled(enable);
	}

	public void setRightText(int resid) {
		tv_title_right.setText(resid);
		// Text mode drops any icon drawn as background by setting R.color.trans0 as the
		// background.
		tv_title_right.setBackgroundResource(R.color.trans0);
	}

	public void setRightText(int resid, int bgres) {
		tv_title_right.setText(resid);
		tv_title_right.setBackgroundResource(bgres);
	}

	public void setRightIconVisibility(int visibility) {
		tv_title_right.setVisibility(visibility);
	}

	public void setOptionTitle(int text1, int text2) {
		tv_option_title_1.setText(text1);
		tv_option_title_2.setText(text2);
		// INVISIBLE keeps the title text's space in the layout while the tabs are shown.
		tv_title_text.setVisibility(View.INVISIBLE);
	}

	public void setTitle(int resid) {
		tv_title_text.setText(resid);
		// Switching to a plain title hides the option tabs.
		rl_option_title_bg.setVisibility(View.INVISIBLE);
	}

	public void setTitle(String title) {
		tv_title_text.setText(title);
		rl_option_title_bg.setVisibility(View.INVISIBLE);
	}

	public void setTitleColor(int color){
		tv_title_text.setTextColor(color);
	}
	
	public void setTitle(int resid, boolean keepDrawables) {
		// Resolves the string through the application instance and delegates to the String
		// overload.
		setTitle(WelvirixApp.getInstance().getString(resid), keepDrawables);
		rl_option_title_bg.setVisibility(View.INVISIBLE);
	}

	public void setTitle(String title, boolean keepDrawables) {
		setTitle(title);
		// Unless told to keep them, removes all four compound drawables from the title text.
		if (!keepDrawables)
			tv_title_text.setCompoundDrawables(null, null, null, null);
	}

	/**
	 * The selection changes before the runner is called, so getCurOption already returns the
	 * tapped index (0 or 1) inside clickOption.
	 */
	private View.OnClickListener onClickOptionTitle = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();

			if (id == R.id.tv_option_title_2) {
				tv_option_title_1.setSelected(false);
				tv_option_title_2.setSelected(true);
				if (mOptionTitleFunctionRunner != null)
					mOptionTitleFunctionRunner.clickOption(v, 1);
			} else if (id == R.id.tv_option_title_1) {
				tv_option_title_1.setSelected(true);
				tv_option_title_2.setSelected(false);
				if (mOptionTitleFunctionRunner != null)
					mOptionTitleFunctionRunner.clickOption(v, 0);
			}
		}
	};

	/**
	 * Maps each registered view id to a TITLE_* code. Any other id does nothing, and so does a
	 * null runner.
	 */
	private View.OnClickListener onTitleClick = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();

			if (id == R.id.iv_title_left_hor) {
				if (mTitleFunctionRunner != null)
					mTitleFunctionRunner.clickFunc(v, TITLE_LEFT);
			} else if (id == R.id.tv_title_text) {
				if (mTitleFunctionRunner != null)
					mTitleFunctionRunner.clickFunc(v, TITLE_TEXT);
			} else if (id == R.id.rl_title_right) {
				if (mTitleFunctionRunner != null)
					mTitleFunctionRunner.clickFunc(v, TITLE_RIGHT);
			}
		}
	};

	public interface TitleFunctionRunner {
		public void clickFunc(View v, int id);
	}

	public interface OptionTitleFunctionRunner {
		public void clickOption(View v, int id);
	}
}
