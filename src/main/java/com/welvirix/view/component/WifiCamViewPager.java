/*
 * Acts as a ViewPager whose paging can be turned off: while isCanScoll is false, both touch
 * handling and interception return false, so the pager neither pages nor takes touches from its
 * children.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class WifiCamViewPager extends ViewPager {
	private boolean isCanScoll=true;
	public WifiCamViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WifiCamViewPager(Context context) {
		this(context, null);
	}
	public void setCanScoll(boolean isCanScoll)
	{
		this.isCanScoll=isCanScoll;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(!isCanScoll)
			return false;
		return super.onTouchEvent(ev);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(!isCanScoll)
			return false;
		return super.onInterceptTouchEvent(ev);
	}
	
}
