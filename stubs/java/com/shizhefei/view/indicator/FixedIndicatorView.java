// Stand-in for shizhefei ViewPagerIndicator's FixedIndicatorView (not available from a registry): a
// row of equally wide tabs (with an optional centre view in the middle); the current tab is selected.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class FixedIndicatorView extends LinearLayout implements Indicator {
	interface OnItemSelectListener {
		void onItemSelected(int position);
	}

	private final List<View> mTabs = new ArrayList<View>();
	private View mCenterView;
	private int mCurrent = -1;
	private OnIndicatorItemClickListener mClickListener;
	private OnTransitionListener mTransitionListener;
	private OnItemSelectListener mSelectListener;

	public FixedIndicatorView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public FixedIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener) {
		mClickListener = listener;
	}

	public void setOnTransitionListener(OnTransitionListener listener) {
		mTransitionListener = listener;
		updateTabs();
	}

	public void setCenterView(View centerView) {
		mCenterView = centerView;
		rebuild();
	}

	public int getCurrentItem() {
		return mCurrent;
	}

	public void setCurrentItem(int position) {
		if (position < 0 || position >= mTabs.size() || position == mCurrent)
			return;
		mCurrent = position;
		updateTabs();
		if (mSelectListener != null)
			mSelectListener.onItemSelected(position);
	}

	void setOnItemSelectListener(OnItemSelectListener listener) {
		mSelectListener = listener;
	}

	void setTabs(List<View> tabs) {
		mTabs.clear();
		mTabs.addAll(tabs);
		for (int i = 0; i < mTabs.size(); i++) {
			final int position = i;
			mTabs.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListener == null || !mClickListener.onItemClick(v, position))
						setCurrentItem(position);
				}
			});
		}
		if (mCurrent >= mTabs.size())
			mCurrent = -1;
		rebuild();
		updateTabs();
	}

	private void rebuild() {
		removeAllViews();
		for (int i = 0; i < mTabs.size(); i++) {
			if (mCenterView != null && i == mTabs.size() / 2)
				addCenter();
			addView(mTabs.get(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		if (mCenterView != null && mTabs.size() < 2)
			addCenter();
	}

	private void addCenter() {
		LayoutParams lp = mCenterView.getLayoutParams() instanceof LayoutParams
				? (LayoutParams) mCenterView.getLayoutParams()
				: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(mCenterView, lp);
	}

	private void updateTabs() {
		for (int i = 0; i < mTabs.size(); i++) {
			View tab = mTabs.get(i);
			tab.setSelected(i == mCurrent);
			// Only 0 or 1 is ever passed here. The library also passes fractions while a page
			// scroll is in progress, so any gradual tab transition shows only its end states.
			if (mTransitionListener != null)
				mTransitionListener.onTransition(tab, i, i == mCurrent ? 1f : 0f);
		}
	}
}
