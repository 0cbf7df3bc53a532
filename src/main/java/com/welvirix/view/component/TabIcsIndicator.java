/*
 * Lays out a horizontal strip of tab views with the first tab centred on the display and each
 * later tab to its right, then scrolls the strip so a newly chosen tab's centre moves to where the
 * previous one's was. A tab is chosen by a click, a fling, a drag past the paging slop, or a call
 * to swipeLeft, swipeRight or setCurrentItem. Each path goes through setCurrentItem, which marks
 * the child selected and posts a Runnable that starts the Scroller; computeScroll then drives the
 * scroll frame by frame. The shared isScolling flag blocks further choices until the Scroller
 * finishes or a handler message clears it 300 ms later. When tabSet is given, its string resource
 * ids relabel the child TextViews and its length bounds the valid indices.
 */
package com.welvirix.view.component;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

public class TabIcsIndicator extends RelativeLayout implements View.OnTouchListener {

	/**
	 * Each animation starts from the previous target (getFinalX), so the scroll offset is the
	 * running sum of centre-to-centre distances and the selected tab's centre sits where the first
	 * tab's centre was at offset zero.
	 */
	protected Scroller mScroller;		
	protected int mCurrentX, mNextX;
	private int mCurPosition, mPrePosition;
	private Handler mHandler;
	private static final int MSG_ENABLE_SCOLL=0;
	/**
	 * Delay in milliseconds after setCurrentItem before the handler message clears isScolling.
	 */
	private static final int MSG_DISABLE_SCOLL_TIME=300;
	private int TabCount;
	/**
	 * String resource ids, one per tab; when set, its length rather than the child count bounds
	 * setCurrentItem and swipeLeft.
	 */
	private int[] tabSet;
	private int screenwidth;
	private int screenwidthmiddle;
	private OnViewInitListener viewInitLS;
	private Runnable mTabSelector;
	private OnTabselectedListener mTabselectedListener;
	public int getmCurPosition() {
		return mCurPosition;
	}

	public void setViewInitListener(OnViewInitListener mListener)
	{
		viewInitLS=mListener;
	}
	public void setmCurPosition(int mCurPosition) {
		this.mCurPosition = mCurPosition;
	}

	public TabIcsIndicator(Context context) {
		this(context, null);

	}

	public TabIcsIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setScollstate(boolean scollstate) {
		this.isScolling = scollstate;
	}

	private int mSelectedTabIndex;
	/**
	 * The context is cast to Activity to read the display width, so this view must be created with
	 * an Activity context.
	 */
	public TabIcsIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		screenwidth = display.getWidth();
		screenwidthmiddle=screenwidth/2;
		initGesture();
	}

	public void setOnTabselectedListener(OnTabselectedListener mListener) {
		this.mTabselectedListener = mListener;
	}



	final ViewConfiguration vc = ViewConfiguration.get(getContext());
	/**
	 * Paging touch slop in pixels; a horizontal move larger than this in either direction counts
	 * as a swipe in swipeDirection and onFling.
	 */
	final int SWIPE_MIN_DISTANCE = vc.getScaledPagingTouchSlop();
	final int SWIPE_THRESHOLD_VELOCITY = vc.getScaledMinimumFlingVelocity();
	final int swipeMaxOffPath = vc.getScaledTouchSlop();
	private GestureDetector mGesture = null;

	/**
	 * True while a tab change is animating; clicks, swipes and onTouch are ignored until
	 * computeScroll or the delayed handler message resets it.
	 */
	boolean isScolling = false;
	/**
	 * Index of the tab the next animation measures from; callers set it before setCurrentItem, and
	 * the posted Runnable moves it to the target.
	 */
	private int prePos=0;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		public void onClick(View view) {
			if(isScolling)
				return;
			int oldSelected = getmCurPosition();
			prePos=oldSelected;
			// onLayout stores each child's index under the child's own id as the tag key.
			int newSelected = (Integer) view.getTag(view.getId());
			System.out.println("oldSelected:" + oldSelected + "newSelected:"
					+ newSelected);
			// Tapping the tab already selected does nothing and does not notify the listener.
			if (oldSelected == newSelected)
				return;
			if (mTabselectedListener != null) {
				mTabselectedListener.onTabselected(newSelected);
			}
			TabIcsIndicator.this.setCurrentItem(newSelected);

		}
	};

	private int startx=0;
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Positions are set only on the first layout pass with children; later passes keep them
		// and only re-register the touch listener.
		if(!isLayout) {
			TabCount = this.getChildCount();
			if (TabCount == 0)
				return;
			int curWidth = 0;

			for (int i = 0; i < this.getChildCount(); i++) {
				View child = this.getChildAt(i);
				android.widget.RelativeLayout.LayoutParams rl = (LayoutParams) child
						.getLayoutParams();
				MarginLayoutParams mlp = (MarginLayoutParams) child
						.getLayoutParams();

				if (i == 0) {
					// first tab is centred on the screen
					int childLeft = screenwidth / 2 - child.getMeasuredWidth() / 2
							+ mlp.leftMargin;
					int childTop = 0 + mlp.topMargin;
					child.layout(childLeft, childTop, childLeft
							+ child.getMeasuredWidth(), childTop
							+ child.getMeasuredHeight());
					// curWidth becomes the first tab's right edge without its margins; e.g. screen
					// 1080, tab 200 wide gives left 440 plus leftMargin and curWidth 640.
					curWidth = screenwidth / 2
							+ child.getMeasuredWidth() / 2;
				} else {

					// Continuing the example, a 150-wide tab with margins 10 and 10 goes at left
					// 650, and curWidth grows by 170 to 810.
					int childLeft = curWidth + mlp.leftMargin;
					int childTop = 0 + mlp.topMargin;
					child.layout(childLeft, childTop, childLeft
							+ child.getMeasuredWidth(), childTop
							+ child.getMeasuredHeight());
					curWidth += child.getMeasuredWidth() + mlp.leftMargin
							+ mlp.rightMargin;
				}

				this.getChildAt(i).setTag(this.getChildAt(i).getId(), i);
				this.getChildAt(i).setOnClickListener(mTabClickListener);

				isLayout=true;
			}
			// Selecting tab 0 here with prePos 0 animates a zero distance but still sets the
			// selected state and the scroll lock.
			this.setCurrentItem(0);
		}
		setOnTouchListener(this);
	}
	private boolean isLayout=false;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		TabCount = this.getChildCount();
		if (TabCount == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		for (int i = 0; i < this.getChildCount(); i++) {
			View child = this.getChildAt(i);

			// Tabs past the end of tabSet keep their text; children are re-measured after each
			// relabel so widths match the new text before layout.
			if(tabSet!=null&&tabSet.length>=i+1){
				((TextView)child).setText(this.getResources().getString(tabSet[i]));
				this.measureChildren(widthMeasureSpec, heightMeasureSpec);
			}
		}
		super.onMeasure( widthMeasureSpec,  heightMeasureSpec);
	}
	@Override
	protected android.view.ViewGroup.LayoutParams generateLayoutParams(
			android.view.ViewGroup.LayoutParams p) {
		return super.generateLayoutParams(p);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the view, so the
	 * unlock message is handled there.
	 */
	private synchronized void initGesture() {
		mCurrentX = 0;
		mNextX = 0;
		mScroller = new Scroller(getContext());
		mHandler=new Handler()
		{

			@Override
			public void handleMessage(Message msg) {
				if(msg.what==MSG_ENABLE_SCOLL)
					isScolling=false;
			}
			
		};
		mGesture = new GestureDetector(getContext(), mOnGesture);
	}

	public void swipeLeft() {
		int selected = getmCurPosition();
		prePos=selected;
		// Last valid index; tabSet's length takes precedence over the child count when it is set.
		int count = TabCount - 1;
		if(tabSet!=null)
		{
			count=tabSet.length - 1;
		}

		// At the last tab nothing changes and the listener is not called.
		if (selected < count) {
			selected += 1;

			TabIcsIndicator.this.setCurrentItem(selected);
			if (mTabselectedListener != null) {
				mTabselectedListener.onTabselected(selected);
			}

		}
	}

	public void swipeRight() {
		int selected = getmCurPosition();
		prePos=selected;
		if (selected > 0) {
			selected -= 1;
			TabIcsIndicator.this.setCurrentItem(selected);
			if (mTabselectedListener != null) {
				mTabselectedListener.onTabselected(selected);
			}

		}
	}

	/**
	 * A positive preX - curX means the finger moved left, which advances to the next tab; e.g.
	 * slop 16, down at 300, move to 280 gives 20 > 16 and calls swipeLeft.
	 */
	public void swipeDirection(float preX, float curX) {
		System.out.println("preX - curX :" + (preX - curX));
		synchronized (this) {
			if (preX - curX > SWIPE_MIN_DISTANCE) {
				if (isScolling)
					return;

				swipeLeft();

			} else if (preX - curX < -SWIPE_MIN_DISTANCE) {

				if (isScolling)
					return;
				swipeRight();
			}
		}

	}

	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		// Uses the same distance test as swipeDirection without checking velocity; returns false
		// only when a swipe is blocked by isScolling.
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			synchronized (TabIcsIndicator.this) {

				// Get the swipe direction
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {

					if (isScolling)
						return false;
					swipeLeft();

				} else if (e1.getX() - e2.getX() < -SWIPE_MIN_DISTANCE) {

					if (isScolling)
						return false;
					swipeRight();
				}
				return true;

			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return true;
		}
	};

	public void setCurrentItem(int index) {

		// Set before anything else so input arriving during the change is ignored.
		isScolling = true;
		mSelectedTabIndex = index;
		this.setmCurPosition(index);
		int tabCount = 0;
		if(tabSet==null)
		{
			tabCount = this.getChildCount();
		}
		else
		{
			tabCount = tabSet.length;
		}

		// Only the child at index gets the selected state and triggers animateToTab; all others
		// are deselected.
		for (int i = 0; i < tabCount; i++) {
			final View child = this.getChildAt(i);
			final boolean isSelected = (i == index);
			child.setSelected(isSelected);
			if (isSelected) {
				animateToTab(index);
			}
		}

		// Removing the pending message first restarts the 300 ms window, so an earlier call's
		// message cannot clear the flag early.
		mHandler.removeMessages(MSG_ENABLE_SCOLL);
		mHandler.sendEmptyMessageDelayed(MSG_ENABLE_SCOLL, MSG_DISABLE_SCOLL_TIME);
	}

	/**
	 * Any pending Runnable is removed so only the latest choice animates; posting defers the work
	 * until the views' left edges are set.
	 */
	private void animateToTab(final int position) {

		final View tabView = this.getChildAt(position);
		final View preTabView = this.getChildAt(prePos);
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				mTabSelector = null;
				System.out.println("startx"+(preTabView.getLeft() + preTabView.getMeasuredWidth() / 2)+
						"/dx"+(tabView.getLeft() + tabView.getMeasuredWidth() / 2- (preTabView.getLeft() + preTabView.getMeasuredWidth() / 2))+"/");
				// scroll by the distance between the centres of the previous and the new tab
				mScroller.startScroll(mScroller.getFinalX(),0 , tabView
						.getLeft()
						+ (tabView.getMeasuredWidth() / 2)
						- (preTabView.getLeft() + preTabView.getMeasuredWidth() / 2),0,
						400);

				invalidate();
				prePos=position;
			}
		};
		post(mTabSelector);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see the event first, then the gesture detector sees every event; the result is
		// true if either consumed it.
		boolean result = super.dispatchTouchEvent(ev);
		result |= mGesture.onTouchEvent(ev);
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame scrolls, keeps the lock and schedules another frame;
		// once it stops the lock is released, possibly before the handler message.
		if (mScroller.computeScrollOffset()) {

			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			isScolling = true;
			postInvalidate();
		} else {
			isScolling = false;
		}

		super.computeScroll();
	}

	float preX;

	/**
	 * Each MOVE is compared with the x of the last DOWN, not with the previous move, so the drag
	 * distance accumulates from the touch-down point.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (isScolling) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			preX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			swipeDirection(preX, event.getX());
			break;
		}

		return true;
	}

	/**
	 * Only stores the ids; they take effect on the next measure pass.
	 */
	public void setTabSetVis(int[] tabSet) {
		this.tabSet = tabSet;
	}
	public void setTabText(int[] tabSet) {
		this.tabSet = tabSet;
	}
	public interface OnTabselectedListener {
		void onTabselected(int selected);

	}
	public interface OnViewInitListener
	{
		void onMeasureHeight(int measureHeight);
	}
}
