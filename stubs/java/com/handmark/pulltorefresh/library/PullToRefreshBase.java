// Stand-in for Android-PullToRefresh's PullToRefreshBase (not available from a registry): a vertical
// LinearLayout holding a loading header, the refreshable view and a loading footer; pulling past the
// edge of the content grows the header/footer and releasing far enough starts a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private static final float FRICTION = 2.0f;

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private boolean mBeingDragged;
	private float mInitialY, mLastY;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnPullEventListener<T> mOnPullEventListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	/**
	 * The AttributeSet goes only to the refreshable view, so no pull mode, drawables or other ptr
	 * attributes are read from XML here, unlike the library.
	 */
	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new LoadingLayout(context, true);
		mFooter = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		// addView is not redirected, so children added later sit in this layout beside the header
		// and footer; the library forwards them into the refreshable view.
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		final List<ILoadingLayout> layouts = new ArrayList<ILoadingLayout>();
		if (includeStart)
			layouts.add(mHeader);
		if (includeEnd)
			layouts.add(mFooter);
		return new ILoadingLayout() {
			public void setLastUpdatedLabel(CharSequence label) {
				for (ILoadingLayout l : layouts)
					l.setLastUpdatedLabel(label);
			}

			public void setLoadingDrawable(Drawable drawable) {
				for (ILoadingLayout l : layouts)
					l.setLoadingDrawable(drawable);
			}

			public void setPullLabel(CharSequence label) {
				for (ILoadingLayout l : layouts)
					l.setPullLabel(label);
			}

			public void setRefreshingLabel(CharSequence label) {
				for (ILoadingLayout l : layouts)
					l.setRefreshingLabel(label);
			}

			public void setReleaseLabel(CharSequence label) {
				for (ILoadingLayout l : layouts)
					l.setReleaseLabel(label);
			}

			public void setTextColor(ColorStateList color) {
				for (ILoadingLayout l : layouts)
					l.setTextColor(color);
			}
		};
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	/**
	 * Ignored here; the library uses this flag to allow or stop its overscroll-driven pull effect.
	 */
	public void setPullToRefreshOverScrollEnabled(boolean enabled) {
	}

	/**
	 * Ignored here; the library uses this to show or hide its pull indicator arrows.
	 */
	public void setShowIndicator(boolean showIndicator) {
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
	}

	public final void setRefreshing() {
		if (!isRefreshing()) {
			mCurrentMode = Mode.PULL_FROM_START;
			setState(State.MANUAL_REFRESHING);
		}
	}

	/**
	 * The header or footer snaps to zero height at once, whereas the library scrolls it back with
	 * an animation.
	 */
	public final void onRefreshComplete() {
		if (isRefreshing())
			setState(State.RESET);
	}

	private LoadingLayout currentLayout() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooter : mHeader;
	}

	private void setState(State state) {
		mState = state;
		LoadingLayout layout = currentLayout();
		if (state == State.RESET) {
			mHeader.setHeight(0);
			mFooter.setHeight(0);
			mHeader.showState(state);
			mFooter.showState(state);
		} else {
			layout.showState(state);
			if (isRefreshing())
				layout.setHeight(layout.getContentSize());
		}
		if (mOnPullEventListener != null)
			mOnPullEventListener.onPullEvent(this, state, mCurrentMode);
		if (isRefreshing() && mOnRefreshListener != null)
			mOnRefreshListener.onRefresh(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || isRefreshing())
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = mLastY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			if (!mBeingDragged && Math.abs(dy) > mTouchSlop) {
				if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
					mCurrentMode = Mode.PULL_FROM_START;
				} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
					mCurrentMode = Mode.PULL_FROM_END;
				} else {
					break;
				}
				mBeingDragged = true;
				mInitialY = mLastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mBeingDragged || isRefreshing())
			return super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mLastY = ev.getY();
			float pulled = (mCurrentMode == Mode.PULL_FROM_START ? mLastY - mInitialY : mInitialY - mLastY) / FRICTION;
			int height = Math.max(0, Math.round(pulled));
			LoadingLayout layout = currentLayout();
			layout.setHeight(height);
			State next = height >= layout.getContentSize() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
			if (next != mState)
				setState(next);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			setState(mState == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET);
			return true;
		}
		return true;
	}
}
