/*
 * Pager adapter that shows one full-size ImageView for each drawable resource id, creating each
 * page when the pager asks for it and removing it when the pager discards it.
 */
package com.welvirix.util;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class CommonPageAdapter extends PagerAdapter{
	private final int[] mDrawablesID;
	public CommonPageAdapter(int[] drawables){
		this.mDrawablesID=drawables;
	}
	
	public int getCount(){
		// One page per array entry; an empty array gives an empty pager.
		return mDrawablesID.length;
	}


	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// A page object is its own ImageView, because instantiateItem returns the view itself.
		return view==obj;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override
	public View instantiateItem(ViewGroup container, int position) {
		ImageView ig = new ImageView(container.getContext());
		ig.setBackgroundResource(mDrawablesID[position]);
		container.addView(ig, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return ig;
	}
}
