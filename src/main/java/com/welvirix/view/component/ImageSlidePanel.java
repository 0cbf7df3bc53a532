/*
 * Shows the child ImageViews as a tilted stack whose top card can be dragged or flung sideways, or
 * slid off by onClickFade. A drag helper moves the top card. On release it settles either back to
 * its laid-out left or fully off one edge. Reaching an edge puts the card back in place, sends it
 * to the bottom and starts a rotation pass. Worker threads post numbered messages to a handler,
 * which runs each step of that pass and of startInAnim, so viewList, lastView and isRotating are
 * shared by the touch callbacks and those steps.
 */
package com.welvirix.view.component;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class ImageSlidePanel extends FrameLayout {
	private final ViewDragHelper mDragHelper;
	// Children in drawing order, bottom card first; orderViewStack keeps it in step with the child
	// order.
	private List<ImageView> viewList = new ArrayList<ImageView>();
	private ImageView fistView;
	// Top card: the only one the drag helper captures, and the one moved by animToFade,
	// onClickFade and loadImage.
	private ImageView lastView;

	// Top card's left after layout; a released card returns here and a recycled card is put back
	// here.
	private int initCenterViewX = 0;
	private int screenWidth = 0;

	private static final int MSG_TYPE_IN_ANIM = 1;
	private static final int MSG_TYPE_ROTATION = 2;

	private static final int XVEL_THRESHOLD = 100;

	private Handler uiHandler;

	private int rotateDegreeStep = 5;
	private int rotateAnimTime = 100;
	// Set while a card is recycled and its rotation pass runs; it blocks a second recycle and the
	// alpha fade until the pass's last message clears it.
	private boolean isRotating = false;

	public ImageSlidePanel(Context context) {
		this(context, null);

	}

	public ImageSlidePanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageSlidePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		screenWidth = ((WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// Built with no looper argument, so it runs on the thread that creates the panel; the
		// worker threads post here so views are only touched on that thread.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				int cycleNum = data.getInt("cycleNum");
				if (msg.what == MSG_TYPE_IN_ANIM) {
					processInAnim(cycleNum);
				} else if (msg.what == MSG_TYPE_ROTATION) {
					processRotaitonAnim(cycleNum);
				}
			}
		};
		// Sensitivity 10 divides the helper's touch slop by ten, so a drag starts after a shorter
		// move.
		mDragHelper = ViewDragHelper.create(this, 10f, new DragHelperCallback());
		mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViewList();
	}

	// Needs at least one child, and every child must be an ImageView, or the cast or get(0)
	// throws. Child i of count is tilted (count-1-i)*step, so four cards get 15, 10, 5 and 0
	// degrees and the top card is upright.
	private void initViewList() {
		viewList.clear();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ImageView childView = (ImageView) getChildAt(i);
			childView.setRotation((count - 1 - i) * rotateDegreeStep);
			viewList.add(childView);
		}
		fistView = viewList.get(0);
		lastView = viewList.get(viewList.size() - 1);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		initCenterViewX = lastView.getLeft();
	}

	private class DragHelperCallback extends ViewDragHelper.Callback {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == lastView;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// Returning the current top locks the card to sideways movement; left is not clamped,
			// so the card can leave the screen.
			return child.getTop();
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return left;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			final int childLeft = left;
			// These are the exact off-screen lefts used by animToFade and onClickFade, so this
			// branch runs when a settle or slide lands there.
			if (childLeft == -lastView.getWidth() || childLeft == screenWidth) {
				if (!isRotating) {
					isRotating = true;
					mDragHelper.abort();
					int offset;
					if (childLeft < 0) {
						// Moves the card back to initCenterViewX: with width 300 and rest 50, left
						// -300 gets offset 350; on the right with screen 1080 the offset is
						// 50-1080 = -1030.
						offset = Math.abs(childLeft) + initCenterViewX;
					} else {
						offset = initCenterViewX - childLeft;
					}
					lastView.offsetLeftAndRight(offset);
					lastView.setAlpha(1f);
					orderViewStack();
				}
			} else if (!isRotating && changedView.getRotation() == 0f) {
				processAlphaGradual(changedView, childLeft);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			animToFade(xvel);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return 256;
		}
	}

	// Alpha stays 1 until the card passes half the screen. Moving right it falls from 1 at
	// left=half to 0 at left=screenWidth. Moving left it uses the right edge: half 540 and right
	// 270 give 1-270/540 = 0.5.
	private void processAlphaGradual(View changedView, final int childLeft) {
		final int halfWidth = screenWidth / 2;
		float alpha = 1.0f;
		if (childLeft > initCenterViewX) {
			if (childLeft > halfWidth) {
				alpha = 1 - (float) (childLeft - halfWidth) / halfWidth;
			}
		} else if (childLeft < initCenterViewX) {
			if (changedView.getRight() < halfWidth) {
				alpha = 1 - (float) (halfWidth - changedView.getRight()) / halfWidth;
			}
		}
		changedView.setAlpha(alpha);
	}

	// Handler step for startInAnim: shows the card at cycleNum and plays the in animation with an
	// overshoot tension of 0.8.
	private void processInAnim(int cycleNum) {
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.image_in);
		anim.setInterpolator(new OvershootInterpolator(0.8f));
		View view = viewList.get(cycleNum);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(anim);
	}

	public void startInAnim() {
		// One message per card, 100 ms apart, from the bottom card (index 0) up to the top.
		MyThread myThread = new MyThread(MSG_TYPE_IN_ANIM, viewList.size(), 100);
		myThread.start();
	}

	// Posts num messages of the given type with cycleNum 0 to num-1, sleeping sleepTime ms between
	// them.
	class MyThread extends Thread {
		private int type;
		private int sleepTime;
		private int num;

		public MyThread(int type, int num, int sleepTime) {
			this.type = type;
			this.num = num;
			this.sleepTime = sleepTime;
		}

		@Override
		public void run() {
			int count = 0;
			while (count < num) {
				Message msg = uiHandler.obtainMessage();
				msg.what = type;
				Bundle data = new Bundle();
				data.putInt("cycleNum", count);
				msg.setData(data);
				msg.sendToTarget();
				// An interrupt only cuts that wait short; the loop goes on to the next message.
				try {
					sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				count++;
			}
		}
	}

	// With n cards, cycleNum 0 to n-2 turns cards n-1 down to 1 back one step over
	// rotateAnimTime*3 ms, and index 0 keeps its tilt, so [15,15,10,5] becomes [15,10,5,0]. The
	// message with cycleNum n-1 ends the pass.
	private void processRotaitonAnim(int cycleNum) {
		if (cycleNum < viewList.size() - 1) {
			int index = viewList.size() - 1 - cycleNum;
			ImageView view = viewList.get(index);
			float curDegree = view.getRotation();

			ObjectAnimator oa = ObjectAnimator.ofFloat(view, "rotation", new float[] { curDegree, curDegree - rotateDegreeStep });
			oa.setDuration(rotateAnimTime * 3);
			oa.start();
		} else {
			isRotating = false;
		}
	}

	private void orderViewStack() {
		// The recycled top card goes under the stack with the bottom card's tilt, so the next card
		// is on top; the rotation pass then turns each card above it back by one step.
		lastView.setRotation((viewList.size() - 1) * rotateDegreeStep);
		// Moves the top card to list index 0, then to child index 0, so drawing order matches
		// viewList and lastView names the new top card.
		Collections.rotate(viewList, 1);
		removeView(lastView);
		addView(lastView, 0);
		fistView = lastView;
		lastView = viewList.get(viewList.size() - 1);
		MyThread myThread = new MyThread(MSG_TYPE_ROTATION, viewList.size(), rotateAnimTime);
		myThread.start();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The down event also goes to processTouchEvent so the helper tries to capture the touched
		// card at once; shouldInterceptTouchEvent alone only does that while a settle runs.
		final boolean interceptForDrag = mDragHelper.shouldInterceptTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDragHelper.processTouchEvent(ev);
		}
		return interceptForDrag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Passes the gesture to the drag helper and consumes all touches so later events of the
		// gesture keep reaching this panel.
		mDragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		// Drives smoothSlideViewTo and the release settle frame by frame until settling is done.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	class XScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}

	// Picks the target from velocity past ±100, or else from the half-screen position, and
	// settles the released card there.
	private void animToFade(float xvel) {
		int finalLeft = initCenterViewX;
		if (xvel > XVEL_THRESHOLD) {
			finalLeft = screenWidth;
		} else if (xvel < -XVEL_THRESHOLD) {
			finalLeft = -lastView.getWidth();
		} else {
			// On a slow release, a card past half the screen goes right, one whose right edge is
			// left of half goes left, and any other returns. With screen 1080, left 600 > 540 goes
			// to 1080.
			if (lastView.getLeft() > screenWidth / 2) {
				finalLeft = screenWidth;
			} else if (lastView.getRight() < screenWidth / 2) {
				finalLeft = -lastView.getWidth();
			}
		}
		if (mDragHelper.settleCapturedViewAt(finalLeft, lastView.getTop())) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	// -1 slides the top card off the left and 1 off the right; any other value does nothing.
	// Landing there triggers the same recycle as a swipe.
	public void onClickFade(int direction) {
		int finalLeft = 0;
		if (direction == -1) {
			finalLeft = -lastView.getWidth();
		} else if (direction == 1) {
			finalLeft = screenWidth;
		} else {
			return;
		}
		if (finalLeft != 0 && mDragHelper.smoothSlideViewTo(lastView, finalLeft, lastView.getTop())) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}
	
	public void loadImage(String path, Context context){
		// Binds the image at path into the current top card through the app's shared image loader.
		WelvirixApp.getInstance().getImageLoader().bind(null,lastView, path, -1, 200, 200, path, false,true);
	}
}
