/*
 * Acts as a RelativeLayout that carries a big or small flag for callers to set and read. Measuring
 * and layout are left entirely to RelativeLayout.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvirix.activity.ViewWrapper;
import com.nineoldandroids.animation.ObjectAnimator;

public class ZoomRelativeLayout extends RelativeLayout {
	private boolean isBig =false;
	private static final int padding = 20;

	public ZoomRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZoomRelativeLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	public boolean isBig() {
		return isBig;
	}

	public void setBig(boolean isBig) {
		this.isBig = isBig;
	}
	/**
	 * ObjectAnimator animates the wrapper's "height" property from its current value to height
	 * over 100 ms.
	 */
	private void performAnimate(View target, int start, int height) {
		ViewWrapper wrapper = new ViewWrapper(target);
		ObjectAnimator.ofInt(wrapper, "height", height)
				.setDuration(100).start();
	}

	/**
	 * For an AT_MOST or EXACTLY spec this returns the spec size, and for UNSPECIFIED it returns
	 * defaultSize; e.g. AT_MOST 300 gives 300.
	 */
	private int measureWidth(int defaultSize, int measureSpec) {
		int result = defaultSize;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

	/**
	 * Follows the same rule as measureWidth, applied to the height spec.
	 */
	private int measureHeight(int defaultSize, int measureSpec) {
		int result = defaultSize;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		}
		return result;
	}

}
