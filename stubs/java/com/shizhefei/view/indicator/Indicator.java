// Stand-in for shizhefei ViewPagerIndicator's Indicator (not available from a registry): the tab
// click and tab-transition callbacks.
package com.shizhefei.view.indicator;

import android.view.View;

public interface Indicator {
	interface OnIndicatorItemClickListener {
		/** Returns true to consume the click (the tab is then not selected). */
		boolean onItemClick(View clickItemView, int position);
	}

	interface OnTransitionListener {
		void onTransition(View tabItemView, int position, float selectPercent);
	}
}
