/*
 * Each setter writes the layout params and asks for a new layout, and each getter reads them back,
 * so successive animator frames resize the view step by step.
 */
package com.welvirix.activity;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a view "width" and "height" int properties backed by its layout params, so that
 * ObjectAnimator.ofInt(new ViewWrapper(view), "height", ...) can animate its size.
 */
public class ViewWrapper {
	private final View mTarget;

	public ViewWrapper(View target) {
		mTarget = target;
	}

	/** A MATCH_PARENT or WRAP_CONTENT width reads as the laid-out width. */
	public int getWidth() {
		ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
		// MATCH_PARENT and WRAP_CONTENT are negative, which is why only values of 0 or more are
		// taken from the params.
		return lp != null && lp.width >= 0 ? lp.width : mTarget.getWidth();
	}

	public void setWidth(int width) {
		ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
		// A view not yet attached to a parent may have no layout params, and the new size is then
		// dropped.
		if (lp != null) {
			lp.width = width;
			mTarget.requestLayout();
		}
	}

	public int getHeight() {
		ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
		return lp != null && lp.height >= 0 ? lp.height : mTarget.getHeight();
	}

	public void setHeight(int height) {
		ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
		if (lp != null) {
			lp.height = height;
			mTarget.requestLayout();
		}
	}
}
