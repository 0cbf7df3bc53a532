/*
 * Static helpers that play short one-shot animations on Android views and, in most cases, set the
 * view's visibility to match. Most methods build an AnimationSet holding a single translate, alpha
 * or scale animation whose distances are fractions of the view's own size. They start it on the
 * view and then set the final visibility right away rather than when the animation ends. No state
 * is kept between calls; each call builds fresh animation objects. Overloads that take an
 * AnimationListener attach it to the set, so the caller hears the set's start and end.
 */
package com.welvirix.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.welvirix.activity.ViewWrapper;
import com.nineoldandroids.animation.ObjectAnimator;

public class CommonAnimation {

	/**
	 * Slides horizontally by 1.5 of the view's own width: in goes from -1.5 to 0, out from 0 to
	 * -1.5. For a view 200 px wide, entry starts 300 px to the left of its laid-out place.
	 */
	public static void popPushLeftView(View view, Boolean isIn) {
		float fromXValue = 0.0f;
		float toXValue = 0.0f;
		if (isIn) {
			fromXValue = -1.5f;
			toXValue = 0.0f;
		} else {
			fromXValue = 0.0f;
			toXValue = -1.5f;
		}
		AnimationSet set = new AnimationSet(true);
		Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, fromXValue, TranslateAnimation.RELATIVE_TO_SELF, toXValue, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
		animation.setDuration(200);
		set.addAnimation(animation);
		// With fill-after off, the transform is dropped when the animation ends and the view draws
		// at its laid-out place again, so the visibility set below is what holds the final state.
		set.setFillAfter(false);
		view.startAnimation(set);
		if (!isIn) {
			// INVISIBLE keeps the view's layout space, unlike the GONE used by the fade and bottom
			// helpers.
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The view slides in from, or out to, one full width on the right.
	 */
	public static void popPushRightView(View view, Boolean isIn) {
		float fromXValue = 0.0f;
		float toXValue = 0.0f;
		if (isIn) {
			fromXValue = 1f;
			toXValue = 0.0f;
		} else {
			fromXValue = 0.0f;
			toXValue = 1f;
		}
		AnimationSet set = new AnimationSet(true);
		Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, fromXValue, TranslateAnimation.RELATIVE_TO_SELF, toXValue, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
		animation.setDuration(200);
		set.addAnimation(animation);
		set.setFillAfter(false);
		view.startAnimation(set);
		// Exit uses INVISIBLE, so neighbouring views do not move when this one leaves.
		if (!isIn) {
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same slide with no listener.
	 */
	public static void popPushTopView(View view, Boolean isIn) {
		popPushTopView(view, isIn, null);
	}

	/**
	 * Slides vertically by one full own height from above. For example, an 80 px tall view enters
	 * from 80 px above its place, and on exit it moves up 80 px over 200 ms.
	 */
	public static void popPushTopView(View view, Boolean isIn, Animation.AnimationListener listener) {
		float fromYValue = 0.0f;
		float toYValue = 0.0f;
		if (isIn) {
			fromYValue = -1f;
			toYValue = 0.0f;
		} else {
			fromYValue = 0.0f;
			toYValue = -1f;
		}

		AnimationSet set = new AnimationSet(true);
		Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, fromYValue, TranslateAnimation.RELATIVE_TO_SELF, toYValue);

		animation.setDuration(200);
		set.addAnimation(animation);
		set.setFillAfter(false);
		if (listener != null) {
			set.setAnimationListener(listener);
		}
		view.startAnimation(set);

		if (!isIn) {
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Delegates with no listener.
	 */
	public static void fadeOutInView(View view, Boolean isIn, int duration) {
		fadeOutInView(view, isIn, duration, null);
	}

	/**
	 * Fades alpha from 0 to 1 on entry or from 1 to 0 on exit over the given milliseconds. Exit
	 * sets GONE, which also frees the view's layout space.
	 */
	public static void fadeOutInView(View view, Boolean isIn, int duration, Animation.AnimationListener listener) {
		AnimationSet set = new AnimationSet(true);
		Animation alphaAnimation = null;
		if (isIn)
			alphaAnimation = new AlphaAnimation(0f, 1.0f);
		else
			alphaAnimation = new AlphaAnimation(1.0f, 0f);
		alphaAnimation.setDuration(duration);

		set.addAnimation(alphaAnimation);
		set.setFillAfter(false);

		if (listener != null)
			set.setAnimationListener(listener);

		view.startAnimation(set);

		if (!isIn)
			view.setVisibility(View.GONE);
		else
			view.setVisibility(View.VISIBLE);
	}

	/**
	 * Guarded 200 ms fade that skips calls already in the requested state. A visible view asked to
	 * come in returns at once, and so does an INVISIBLE or GONE view asked to go out. Only the
	 * other two cases animate.
	 */
	public static void fadeOutInView(View view, Boolean isIn) {
		if (view.getVisibility() == View.VISIBLE && isIn) {
			return;
		} else if (view.getVisibility() != View.VISIBLE && !isIn) {
			return;
		} else {
			fadeOutInView(view, isIn, 200);
		}
	}

	/**
	 * Slides vertically by one own height from below. Exit leaves the view GONE.
	 */
	public static void popPushBottomView(View view, Boolean isIn) {
		float fromYValue = 0.0f;
		float toYValue = 0.0f;
		if (isIn) {
			fromYValue = 1f;
			toYValue = 0.0f;
		} else {
			fromYValue = 0.0f;
			toYValue = 1f;
		}

		AnimationSet set = new AnimationSet(true);
		Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, fromYValue, TranslateAnimation.RELATIVE_TO_SELF, toYValue);

		animation.setDuration(200);
		set.addAnimation(animation);
		set.setFillAfter(false);
		view.startAnimation(set);
		if (!isIn) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	// 放大view
	public static void emphasizeView(View view) {

		AnimationSet set = new AnimationSet(true);
		// Grows the view to 1.2 times its size around its centre (pivot 0.5, 0.5 of itself).
		// Because fill-after is off, it snaps back to normal size after 200 ms; visibility is
		// untouched.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		set.addAnimation(animation);
		set.setFillAfter(false);
		view.startAnimation(set);

	}

	/**
	 * The start offset is a fraction of the parent's size, while the end offset is one full own
	 * width and height. With newx 0.5 and a 1000 px wide parent, the view starts 500 px right of
	 * its place and ends one own width to the right, then snaps back.
	 */
	public static void testAnim(View view, float newx, float newy) {
		AnimationSet set = new AnimationSet(true);
		Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, newx, TranslateAnimation.RELATIVE_TO_SELF, 1.f, TranslateAnimation.RELATIVE_TO_PARENT, newy, TranslateAnimation.RELATIVE_TO_SELF, 1.f);
		animation.setDuration(200);
		set.addAnimation(animation);
		set.setFillAfter(false);
		view.startAnimation(set);

	}

	/**
	 * Bottom slide that also changes the layout height. Exit collapses the view to height 0, and
	 * entry restores it to targetHeight, so surrounding layout follows the view.
	 */
	public static void popPushBottomView(View view, Boolean isIn, int targetHeight) {
		float fromYValue = isIn ? 1f : 0.0f;
		float toYValue = isIn ? 0.f : 1f;

		AnimationSet set = new AnimationSet(true);
		Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, fromYValue, TranslateAnimation.RELATIVE_TO_SELF, toYValue);

		animation.setDuration(200);
		set.addAnimation(animation);
		set.setFillAfter(false);
		view.startAnimation(set);
		if (!isIn) {
			view.setVisibility(View.INVISIBLE);
			// The view must already have layout params here, since the height is written into them
			// directly.
			ViewGroup.LayoutParams layoutParams2 = view.getLayoutParams();
			layoutParams2.height = 0;
			view.setLayoutParams(layoutParams2);
		} else {
			view.setVisibility(View.VISIBLE);
			ViewWrapper wrap = new ViewWrapper(view);
			// A zero-duration ObjectAnimator sets the wrapper's "height" property to targetHeight
			// in a single step.
			ObjectAnimator.ofInt(wrap, "height", targetHeight).setDuration(0).start();
		}
	}

	// 放大view
	public static void emphasizeView1(final View view, int scaleNumX, int scaleNumY) {

		AnimationSet set = new AnimationSet(true);
		// The int factors are used as end scales from 1.0 (2 means double size), pivoted at the
		// top-left corner (0, 0). The view therefore grows toward the right and down.
		Animation animation = new ScaleAnimation(1.0f, scaleNumX, 1.0f, scaleNumY, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(200);
		set.addAnimation(animation);
		set.setFillAfter(false);
		view.startAnimation(set);
		// The listener is on the inner scale animation. It sets the view GONE at start and VISIBLE
		// again at end.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Same slide as popPushRightView but over 400 ms, twice as long.
	 */
	public static void popPushRightView1(View view, Boolean isIn) {
		float fromXValue = 0.0f;
		float toXValue = 0.0f;
		if (isIn) {
			fromXValue = 1f;
			toXValue = 0.0f;
		} else {
			fromXValue = 0.0f;
			toXValue = 1f;
		}
		AnimationSet set = new AnimationSet(true);
		Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, fromXValue, TranslateAnimation.RELATIVE_TO_SELF, toXValue, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
		animation.setDuration(400);
		set.addAnimation(animation);
		set.setFillAfter(false);
		view.startAnimation(set);
		if (!isIn) {
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Zero duration with fill-after on makes the view jump straight to 1.3 times its size and stay
	 * there until another animation replaces it. The pivot value 0.5 is read in the caller's pivot
	 * types; with RELATIVE_TO_SELF that is the view's centre. isIn only chooses the visibility.
	 */
	public static void scaleView(View view, Boolean isIn, int pivotXType, int pivotYType) {
		if (isIn) {

		}
		float size = 1.3f;
		AnimationSet set = new AnimationSet(true);
		Animation animation = new ScaleAnimation(1.f, size, 1.f, size, pivotXType, 0.5f, pivotYType, 0.5f);
		animation.setDuration(0);
		set.addAnimation(animation);
		set.setFillAfter(true);
		view.startAnimation(set);
		if (!isIn) {
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Same instant 1.3 times scale, with the pivot values supplied by the caller as well as their
	 * types.
	 */
	public static void scaleView(View view, Boolean isIn, int pivotXType, int pivotYType, float pivotX, float pivotY) {
		if (isIn) {

		}
		float size = 1.3f;
		AnimationSet set = new AnimationSet(true);
		Animation animation = new ScaleAnimation(1.f, size, 1.f, size, pivotXType, pivotX, pivotYType, pivotY);
		animation.setDuration(0);
		set.addAnimation(animation);
		set.setFillAfter(true);
		view.startAnimation(set);
		if (!isIn) {
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Starts a layout animation on the group's children right away.
	 */
	public static void startLayoutAnimation(final ViewGroup view) {
		// Passing false lets each child keep its own interpolator, so only the horizontal move
		// accelerates. Each child view fades in from 0, slides in from half its width to the right
		// and rises from 10% of its height below.
		final AnimationSet as1 = new AnimationSet(false);

		Animation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
		alphaAnim.setDuration(200);
		as1.addAnimation(alphaAnim);

		Animation moveToLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		moveToLeft.setDuration(200);
		moveToLeft.setInterpolator(new AccelerateInterpolator(2F));
		as1.addAnimation(moveToLeft);

		Animation moveToUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.0f);
		moveToUp.setDuration(200);
		as1.addAnimation(moveToUp);

		// The 0.3 delay is a fraction of the 200 ms animation, so successive children start about
		// 60 ms apart, picked in random order.
		LayoutAnimationController lac1 = new LayoutAnimationController(as1, 0.3f);
		lac1.setOrder(LayoutAnimationController.ORDER_RANDOM);
		view.setLayoutAnimation(lac1);
		view.startLayoutAnimation();
		// Both listeners keep the group VISIBLE at the start and end of the run.
		view.setLayoutAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}
		});

		as1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Moves by fractions of the view's own height over 400 ms while the alpha changes over 200 ms.
	 * The fade therefore finishes halfway through the move. isIn has no effect on the result.
	 */
	public static void ViewTransUp(View view, Boolean isIn, float fromYValue, float toYValue, float fromAlpha, float toAlpha, Animation.AnimationListener listener) {
		if (isIn) {

		}
		AnimationSet animationSet = new AnimationSet(true);
		Animation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, fromYValue, TranslateAnimation.RELATIVE_TO_SELF, toYValue);
		animation.setDuration(400);
		// 创建一个AlphaAnimation对象，透明度从fromAlpha-->toAlpha
		Animation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		// 设置动画执行的时间
		alphaAnimation.setDuration(200);
		animationSet.addAnimation(animation);
		// 将alphaAnimation对象添加到AnimationSet当中
		animationSet.addAnimation(alphaAnimation);

		animationSet.setFillAfter(true);// 这句话比较重要，表示当前设置的效果保存，动画完成后不回到最初的位置。
		if (listener != null) {
			animationSet.setAnimationListener(listener);
		}
		view.startAnimation(animationSet);
		// 启动动画效果

	}

}
