// Stand-in for waynell's VideoRangeSlider RangeSlider (not available from a registry): a frame between
// a left and a right thumb over 0..100 tick positions, dragged by touch. updateThumbPos and the two
// style setters are this app's fork additions.
package com.waynell.videorangeslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSlider extends View {
	private static final int MAX_INDEX = 100;
	private static final long US_PER_SECOND = 1000000L;

	public interface OnRangeChangeListener {
		void onRangeChange(RangeSlider view, int leftPinIndex, int rightPinIndex);
	}

	public interface OnRangeStartSeekListener {
		void onRangeStartSeek(RangeSlider view, int leftPinIndex, int rightPinIndex);
	}

	public interface OnRangeStopSeekListener {
		void onRangeStopSeek(RangeSlider view, int leftPinIndex, int rightPinIndex);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mThumbWidth;
	private int mFrameColor = Color.WHITE;
	private int mLeftIndex = 0;
	private int mRightIndex = MAX_INDEX;
	private int mDragging; // 0 none, 1 left, 2 right
	private OnRangeChangeListener mRangeChangeListener;
	private OnRangeStartSeekListener mStartSeekListener;
	private OnRangeStopSeekListener mStopSeekListener;

	public RangeSlider(Context context) {
		this(context, null);
	}

	public RangeSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Thumb width is fixed at 12dp, ticks at 0..100, and thumbs are drawn as plain rectangles;
		// the library reads tickCount, thumbWidth, colours and thumb drawables from the view's XML
		// attributes, which this stub ignores.
		mThumbWidth = 12 * context.getResources().getDisplayMetrics().density;
	}

	public void setRangeChangeListener(OnRangeChangeListener listener) {
		mRangeChangeListener = listener;
	}

	public void setRangeStartSeekListener(OnRangeStartSeekListener listener) {
		mStartSeekListener = listener;
	}

	public void setRangeStopSeekListener(OnRangeStopSeekListener listener) {
		mStopSeekListener = listener;
	}

	public void setDefaultStyle() {
		mFrameColor = Color.WHITE;
		invalidate();
	}

	public void setHighLightStyle() {
		mFrameColor = Color.rgb(0xFF, 0xA8, 0x1E);
		invalidate();
	}

	/** Places the thumbs at trimIn..trimOut (microseconds) of a clip lasting durationSeconds. */
	public void updateThumbPos(long trimIn, long trimOut, long durationSeconds) {
		if (durationSeconds <= 0)
			return;
		long total = durationSeconds * US_PER_SECOND;
		mLeftIndex = clamp((int) (trimIn * MAX_INDEX / total));
		mRightIndex = Math.max(mLeftIndex, clamp((int) (trimOut * MAX_INDEX / total)));
		invalidate();
	}

	private static int clamp(int index) {
		return Math.max(0, Math.min(MAX_INDEX, index));
	}

	private float track() {
		return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbWidth;
	}

	private float leftX() {
		return getPaddingLeft() + track() * mLeftIndex / MAX_INDEX;
	}

	private float rightX() {
		return getPaddingLeft() + mThumbWidth + track() * mRightIndex / MAX_INDEX;
	}

	private int indexAt(float x, boolean right) {
		float t = track();
		if (t <= 0)
			return right ? MAX_INDEX : 0;
		float pos = x - getPaddingLeft() - (right ? mThumbWidth * 1.5f : mThumbWidth / 2);
		return clamp(Math.round(pos / t * MAX_INDEX));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
		float l = leftX(), r = rightX();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0x99000000);
		canvas.drawRect(getPaddingLeft(), top, l, bottom, mPaint);
		canvas.drawRect(r + mThumbWidth, top, getWidth() - getPaddingRight(), bottom, mPaint);
		mPaint.setColor(mFrameColor);
		canvas.drawRect(l, top, l + mThumbWidth, bottom, mPaint);
		canvas.drawRect(r, top, r + mThumbWidth, bottom, mPaint);
		float line = mThumbWidth / 4;
		canvas.drawRect(l + mThumbWidth, top, r, top + line, mPaint);
		canvas.drawRect(l + mThumbWidth, bottom - line, r, bottom, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float l = leftX(), r = rightX();
			if (x >= l - mThumbWidth && x <= l + 2 * mThumbWidth)
				mDragging = 1;
			else if (x >= r - mThumbWidth && x <= r + 2 * mThumbWidth)
				mDragging = 2;
			else
				return false;
			getParent().requestDisallowInterceptTouchEvent(true);
			if (mStartSeekListener != null)
				mStartSeekListener.onRangeStartSeek(this, mLeftIndex, mRightIndex);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragging == 0)
				return false;
			int index = indexAt(x, mDragging == 2);
			boolean changed;
			if (mDragging == 1) {
				index = Math.min(index, mRightIndex - 1);
				changed = index != mLeftIndex;
				mLeftIndex = Math.max(0, index);
			} else {
				index = Math.max(index, mLeftIndex + 1);
				changed = index != mRightIndex;
				mRightIndex = Math.min(MAX_INDEX, index);
			}
			if (changed) {
				invalidate();
				if (mRangeChangeListener != null)
					mRangeChangeListener.onRangeChange(this, mLeftIndex, mRightIndex);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging == 0)
				return false;
			mDragging = 0;
			getParent().requestDisallowInterceptTouchEvent(false);
			if (mStopSeekListener != null)
				mStopSeekListener.onRangeStopSeek(this, mLeftIndex, mRightIndex);
			return true;
		}
		return false;
	}
}
