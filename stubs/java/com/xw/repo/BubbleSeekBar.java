// Stand-in for xw's BubbleSeekBar (not available from a registry): a plain drawn seek bar over a float
// range set through the config builder (the bubble itself is not drawn).
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {
	public interface OnProgressChangedListener {
		void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

		void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

		void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDensity;
	private float mMin = 0f;
	private float mMax = 100f;
	private float mProgress = 0f;
	private int mTrackColor = Color.LTGRAY;
	private int mSecondTrackColor = Color.BLUE;
	private int mThumbColor = Color.BLUE;
	private boolean mTouchToSeek;
	private boolean mDragging;
	private OnProgressChangedListener mListener;

	public BubbleSeekBar(Context context) {
		this(context, null);
	}

	public BubbleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	public BubbleConfigBuilder getConfigBuilder() {
		return new BubbleConfigBuilder(this);
	}

	public void setOnProgressChangedListener(OnProgressChangedListener listener) {
		mListener = listener;
	}

	public void setProgress(float progress) {
		mProgress = Math.max(mMin, Math.min(mMax, progress));
		invalidate();
	}

	public int getProgress() {
		return Math.round(mProgress);
	}

	public float getProgressFloat() {
		return mProgress;
	}

	private float thumbRadius() {
		return 8 * mDensity;
	}

	private float trackLeft() {
		return getPaddingLeft() + thumbRadius();
	}

	private float trackWidth() {
		return Math.max(1f, getWidth() - getPaddingRight() - thumbRadius() - trackLeft());
	}

	private float thumbX() {
		float span = mMax - mMin;
		return trackLeft() + (span <= 0 ? 0 : (mProgress - mMin) / span * trackWidth());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int h = (int) (2 * thumbRadius()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float x = thumbX();
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(2 * mDensity);
		mPaint.setColor(mTrackColor);
		canvas.drawLine(x, cy, trackLeft() + trackWidth(), cy, mPaint);
		mPaint.setColor(mSecondTrackColor);
		canvas.drawLine(trackLeft(), cy, x, cy, mPaint);
		mPaint.setColor(mThumbColor);
		canvas.drawCircle(x, cy, thumbRadius(), mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDragging = mTouchToSeek || Math.abs(event.getX() - thumbX()) <= 2 * thumbRadius();
			if (!mDragging)
				return false;
			getParent().requestDisallowInterceptTouchEvent(true);
			seekTo(event.getX());
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragging)
				seekTo(event.getX());
			return mDragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mDragging)
				return false;
			mDragging = false;
			getParent().requestDisallowInterceptTouchEvent(false);
			if (mListener != null) {
				mListener.getProgressOnActionUp(this, getProgress(), mProgress);
				mListener.getProgressOnFinally(this, getProgress(), mProgress);
			}
			return true;
		}
		return false;
	}

	private void seekTo(float x) {
		float fraction = Math.max(0f, Math.min(1f, (x - trackLeft()) / trackWidth()));
		float progress = mMin + fraction * (mMax - mMin);
		if (progress != mProgress) {
			mProgress = progress;
			invalidate();
			if (mListener != null)
				mListener.onProgressChanged(this, getProgress(), mProgress);
		}
	}

	public static class BubbleConfigBuilder {
		private final BubbleSeekBar mBar;
		private float min, max, progress;
		private int trackColor, secondTrackColor, thumbColor;
		private boolean touchToSeek;

		BubbleConfigBuilder(BubbleSeekBar bar) {
			mBar = bar;
			min = bar.mMin;
			max = bar.mMax;
			progress = bar.mProgress;
			trackColor = bar.mTrackColor;
			secondTrackColor = bar.mSecondTrackColor;
			thumbColor = bar.mThumbColor;
			touchToSeek = bar.mTouchToSeek;
		}

		public BubbleConfigBuilder min(float min) {
			this.min = min;
			return this;
		}

		public BubbleConfigBuilder max(float max) {
			this.max = max;
			return this;
		}

		public BubbleConfigBuilder progress(float progress) {
			this.progress = progress;
			return this;
		}

		public BubbleConfigBuilder trackColor(int color) {
			trackColor = color;
			return this;
		}

		public BubbleConfigBuilder secondTrackColor(int color) {
			secondTrackColor = color;
			return this;
		}

		public BubbleConfigBuilder thumbColor(int color) {
			thumbColor = color;
			return this;
		}

		/**
		 * This stub only returns the builder, since it never draws a bubble; in the library,
		 * hideBubble stops the floating bubble that shows the value while the thumb is dragged.
		 */
		public BubbleConfigBuilder hideBubble() {
			return this;
		}

		public BubbleConfigBuilder touchToSeek() {
			touchToSeek = true;
			return this;
		}

		public void build() {
			mBar.mMin = min;
			mBar.mMax = Math.max(min, max);
			mBar.mTrackColor = trackColor;
			mBar.mSecondTrackColor = secondTrackColor;
			mBar.mThumbColor = thumbColor;
			mBar.mTouchToSeek = touchToSeek;
			mBar.setProgress(progress);
			mBar.requestLayout();
		}
	}
}
