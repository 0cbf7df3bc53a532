/*
 * Shows the task manager layout inside a pull-to-fly container and looks up its ViewPager in
 * onCreate.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.view.component.PullToFlyLinearLayout;

public class TaskManagerActivity extends BaseActivity
{

	PullToFlyLinearLayout contentView;
	private ViewPager task_settings;

	ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener()
	{

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		public void onPageSelected(int position)
		{

		}

		@Override
		public void onPageScrollStateChanged(int state)
		{

		}

	};
	/**
	 * Pager adapter with a fixed count of two pages, each keyed by its page View. isViewFromObject
	 * compares the view to the object, and destroyItem casts the object back to a View to remove
	 * it from the container.
	 */
	public PagerAdapter mPagerAdater = new PagerAdapter()
	{

		@Override
		public int getCount()
		{
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position)
		{

			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			container.removeView((View) object);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		contentView = (PullToFlyLinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_taskmanager, null);
		setContentView(contentView);
		task_settings = (ViewPager) contentView.findViewById(R.id.vp_task);
	}

}
