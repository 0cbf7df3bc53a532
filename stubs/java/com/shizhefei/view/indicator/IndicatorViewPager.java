// Stand-in for shizhefei ViewPagerIndicator's IndicatorViewPager (not available from a registry): ties a
// FixedIndicatorView to a ViewPager, tabs and fragment pages coming from one adapter.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class IndicatorViewPager {
	private final FixedIndicatorView mIndicator;
	private final ViewPager mViewPager;

	public IndicatorViewPager(FixedIndicatorView indicator, ViewPager viewPager) {
		mIndicator = indicator;
		mViewPager = viewPager;
		mIndicator.setOnItemSelectListener(new FixedIndicatorView.OnItemSelectListener() {
			@Override
			public void onItemSelected(int position) {
				if (mViewPager.getCurrentItem() != position)
					mViewPager.setCurrentItem(position, false);
			}
		});
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mIndicator.setCurrentItem(position);
			}
		});
	}

	public void setAdapter(final IndicatorFragmentPagerAdapter adapter) {
		mViewPager.setAdapter(new FragmentPagerAdapter(adapter.mFragmentManager) {
			@Override
			public Fragment getItem(int position) {
				return adapter.getFragmentForPage(position);
			}

			@Override
			public int getCount() {
				return adapter.getCount();
			}
		});
		// Tab views are built once, when the adapter is set, so a later change in the adapter's
		// count is not shown; the library's adapter can refresh its tabs through
		// notifyDataSetChanged.
		List<View> tabs = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++)
			tabs.add(adapter.getViewForTab(i, null, mIndicator));
		mIndicator.setTabs(tabs);
		mIndicator.setCurrentItem(mViewPager.getCurrentItem());
	}

	public static abstract class IndicatorFragmentPagerAdapter {
		private final FragmentManager mFragmentManager;

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			mFragmentManager = fragmentManager;
		}

		public abstract int getCount();

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract Fragment getFragmentForPage(int position);
	}
}
