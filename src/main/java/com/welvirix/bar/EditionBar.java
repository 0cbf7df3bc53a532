/*
 * Builds an overlay with a top bar and a bottom row of action buttons, which the caller attaches
 * to a parent view and slides in or out. Actions are added one by one; each click is forwarded to
 * the registered runner together with the option code and whatever object was set through
 * setCurObj. The edit action can also reveal a one-time tutorial layer, and the first action click
 * hides that layer. initView runs in the constructor, so every view field is looked up before any
 * other method is called.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.PreferenceUtil;

public class EditionBar {

	/**
	 * Callbacks the caller implements; within this class only clickFunc is invoked, from action
	 * clicks.
	 */
	public interface EditionFunctionRunner {
		void clickBack(View src);

		void clickRightTopButton(View src, Object Obj);

		void clickFunc(View src, int type, Object obj);
	}

	/**
	 * 获取View
	 */
	public interface OnGetEditionBarViewListener {

		void GetView(View view);
	}

	/**
	 * 关闭时的回调接口
	 */
	public interface OnDismissListener {

		void onDismiss();
	}

	private Context mContext;
	private ImageView iv_back;

	private ViewGroup mAttachView;
	private TextView tvContentTitle;
	private ViewGroup ll_bottom_bar;
	private ViewGroup rl_tutorial;

	public void setOnDimissListener(OnDismissListener mOnDismissListener) {
		this.mOnDismissListener = mOnDismissListener;
	}

	private ViewGroup rl_top_bar;
	private ViewGroup ll_bottom_content_bar;

	/**
	 * Opaque object passed back unchanged with every action click.
	 */
	private Object curObj;

	private boolean bDimiss = false;
	EditionFunctionRunner mTitleFunctionRunner = null;
	OnGetEditionBarViewListener mOnGetEditionBarViewListener = null;
	OnDismissListener mOnDismissListener = null;

	private View contentView;
	View mView;

	TextView mHand;

	ImageView mToturial;

	public EditionBar(Context context) {
		mContext = context;
		initView(mContext);
	}

	public void setFuncRunner(EditionFunctionRunner mTitleFunctionRunner) {
		this.mTitleFunctionRunner = mTitleFunctionRunner;
	}

	public void setRightTopButton(int iconRes) {

	}

	public void resetActions() {
		// Clears the bottom row so a new set of actions can be added.
		ll_bottom_content_bar.removeAllViews();
	}

	/**
	 * The title is a string resource id and option is the code handed to clickFunc. Passing icon
	 * -1 is mapped to 0, which the platform treats as no top drawable.
	 */
	public void addAction(int icon, int title, int option) {

		View item = LayoutInflater.from(mContext).inflate(R.layout.item_edition, null);
		TextView tvTitle = (TextView) item.findViewById(R.id.tv_func);
		tvTitle.setText(title);
		icon = icon == -1 ? 0 : icon;
		tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		// Width 0 with weight 1 gives every action an equal share of the row, so three actions
		// each take a third.
		ll_bottom_content_bar.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

		item.setOnClickListener(new OnItemClick(option));

		// Only the edit action can show the tutorial, and only while the preference flag is still
		// true.
		if (R.string.title_edit == title && PreferenceUtil.getBoolean("need_to_show_video_pretty_tutorial", false)) {

			item.postDelayed(new Runnable() {
				@Override
				public void run() {
					TextView tvLeft = new TextView(mContext);
					tvLeft.setBackgroundColor(mContext.getResources().getColor(R.color.black_trans60));
					TextView tvRight = new TextView(mContext);
					tvRight.setBackgroundColor(mContext.getResources().getColor(R.color.black_trans60));
					ImageView iv = new ImageView(mContext);
					iv.setImageResource(R.drawable.p_yellow_halo_small);
					iv.setScaleType(ImageView.ScaleType.FIT_XY);

					rl_tutorial.setVisibility(View.VISIBLE);
					rl_tutorial.setOnClickListener(tutorialListener);

				}
			}, 1000);
			// The flag is cleared at once rather than when the delayed runnable fires, so the
			// tutorial is offered at most once even if the bar is rebuilt within that second.
			PreferenceUtil.putBoolean("need_to_show_video_pretty_tutorial", false);
		}

	}

	private class OnItemClick implements View.OnClickListener {
		int mOption;

		public OnItemClick(int option) {
			mOption = option;
		}

		@Override
		public void onClick(View v) {
			// Simulates a tap on the tutorial layer so that, once its listener is set, an open
			// tutorial is hidden before the action runs.
			rl_tutorial.performClick();
			if (mTitleFunctionRunner != null) {
				mTitleFunctionRunner.clickFunc(v, mOption, curObj);
			}
		}

	}

	public void setOnGetEditionBarViewListener(OnGetEditionBarViewListener mOnGetEditionBarViewListener) {
		this.mOnGetEditionBarViewListener = mOnGetEditionBarViewListener;
	}

	/**
	 * Sets the same runner field as setFuncRunner.
	 */
	public void setTitleBarRunner(EditionFunctionRunner mTitleFunctionRunner) {
		this.mTitleFunctionRunner = mTitleFunctionRunner;
	}

	public void setOnClickBackListener(View.OnClickListener listener) {
		iv_back.setOnClickListener(listener);
	}

	/**
	 * The layout is inflated without a parent; it only appears once attachView adds it.
	 */
	public void initView(Context context) {
		contentView = LayoutInflater.from(context).inflate(R.layout.bar_edition, null);
		mView = contentView;

		ll_bottom_bar = (ViewGroup) contentView.findViewById(R.id.ll_bottom_bar);
		rl_tutorial = (ViewGroup) contentView.findViewById(R.id.rl_tutorial);
		ll_bottom_content_bar = (ViewGroup) contentView.findViewById(R.id.ll_bottom_content_bar);

		rl_top_bar = (ViewGroup) contentView.findViewById(R.id.rl_top_bar);
		iv_back = (ImageView) contentView.findViewById(R.id.iv_back);
		tvContentTitle = (TextView) contentView.findViewById(R.id.tv_content_title);
		// Starts the action row empty so only actions added through addAction appear.
		ll_bottom_content_bar.removeAllViews();
	}

	/**
	 * Shows or hides both bars together through the shared animation helper.
	 */
	public void popPush(boolean show) {
		CommonAnimation.popPushTopView(rl_top_bar, show);
		CommonAnimation.popPushBottomView(ll_bottom_bar, show);

	}

	public void attachView(ViewGroup parent) {
		// Adds the overlay to the parent and plays the show animation on both bars; calling it
		// twice would try to add the same view to a second parent.
		parent.addView(contentView);
		mAttachView = parent;
		CommonAnimation.popPushTopView(rl_top_bar, true);
		CommonAnimation.popPushBottomView(ll_bottom_bar, true);

	}

	public Object getCurObj() {
		return curObj;
	}

	public void setCurObj(Object curObj) {
		this.curObj = curObj;
	}

	public View getView() {
		// mView holds the inflated root, contentView.
		return mView;
	}

	/**
	 * A non-empty second part is joined with a dot, so "12:05" and "30" give "12:05.30"; an empty
	 * one shows the first part alone.
	 */
	public void setObjInfo(String timer, String lenth, long markNum) {
		if (tvContentTitle != null) {
			if (lenth.length() > 0) {
				tvContentTitle.setText(timer + "." + lenth);
			} else {
				tvContentTitle.setText("" + timer);
			}

		}
	}

	public void hideBottomBar() {
		if (ll_bottom_bar != null) {
			ll_bottom_bar.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the tutorial layer; it is installed only when the tutorial is shown.
	 */
	View.OnClickListener tutorialListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			rl_tutorial.setVisibility(View.GONE);
		}
	};
}
