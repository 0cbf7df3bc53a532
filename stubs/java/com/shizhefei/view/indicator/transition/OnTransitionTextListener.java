// Stand-in for shizhefei ViewPagerIndicator's OnTransitionTextListener (not available from a registry):
// colours a tab's text with the selected or unselected colour.
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class OnTransitionTextListener implements Indicator.OnTransitionListener {
	private int mSelectColor;
	private int mUnSelectColor;

	public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
		mSelectColor = selectColor;
		mUnSelectColor = unSelectColor;
		return this;
	}

	@Override
	public void onTransition(View tabItemView, int position, float selectPercent) {
		// The stub snaps to one colour at half selection; the library blends the two colours in
		// step with selectPercent.
		TextView tv = findText(tabItemView);
		if (tv != null)
			tv.setTextColor(selectPercent >= 0.5f ? mSelectColor : mUnSelectColor);
	}

	private static TextView findText(View v) {
		if (v instanceof TextView)
			return (TextView) v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView tv = findText(g.getChildAt(i));
				if (tv != null)
					return tv;
			}
		}
		return null;
	}
}
