/*
 * A FrameLayout that holds one added child, can slide itself upward, and keeps every touch event
 * for itself. setChildView adds the view to this layout, since mParentView is always this. show
 * slides the drawing up and holds it there, and hide returns it to its laid-out position.
 */
package com.welvirix.gifutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class BannerLayout extends FrameLayout {
	private Context mContext;
	private ViewGroup mPopupLayout;
	private ViewGroup mParentView;
	private View childView;
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
	}  
	  
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {  
	    super.onLayout(changed, left, top, right, bottom);  
	}  

	public BannerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mParentView = this;
	}
	public BannerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public BannerLayout(Context context) {
		this(context, null);
	}
	public View setChildView(View view) {
		mParentView.addView(view);
		childView = view;
		return view;
	}
	public void show() {
		// The arguments are fromX, toX, fromY, toY. Here the view moves 200 pixels upward with no
		// horizontal change, over 700 ms.
		TranslateAnimation translateAnimation = new TranslateAnimation(0 ,0 , 0, -200);
		translateAnimation.setDuration(700);
		translateAnimation.setFillEnabled(true);
		// Fill-after keeps the view drawn at the -200 offset once the animation ends. The view's
		// layout position itself does not change.
		translateAnimation.setFillAfter(true);
		startAnimation(translateAnimation);
	}
	public void hide() {
		// Clearing the animation drops the held offset, so the view is drawn at its laid-out
		// position again.
		this.clearAnimation();
	}
	@Override  
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {  
	    super.requestDisallowInterceptTouchEvent(disallowIntercept);  
	}  
	  
	@Override  
	public boolean onInterceptTouchEvent(MotionEvent ev) {  
	    // Returning true intercepts every touch event, so the layout's children receive none of
	    // them.
	    return true;  
	}  


}
