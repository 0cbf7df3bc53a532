/*
 * Shows a translucent full-screen menu whose action buttons sit in one row, slides that row up on
 * show and down before closing, and reports each button tap to a listener along with the object
 * passed to the constructor. Callers add items with addActionItem, set the listener, then call
 * show(View), which sizes every item once the count is final. Every close path goes through
 * fadeOut: it sets isFadingOut, starts the slide-out and posts dismiss after the animation.
 * dismiss throws unless that flag is already set. The back key, the close area and a tap on the
 * background all call fadeOut.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.dalveren.lib.R;
import com.welvirix.view.component.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class QuickEditDialog extends Dialog {
    private final static String TAG = "QuickEditMenu";

    /**
     * Items are kept in insertion order, so index i matches the i-th child of mTrackHor1 and the
     * pos captured by that child's click listener.
     */
    private List<ActionItem> actionItems = new ArrayList<ActionItem>();
    private LayoutInflater mInflater;
    private View mRootView;
    private ViewGroup mTrackHor1;
    private int mInsertPos;
    /**
     * Position handed to the next added item; starts at 0 and grows by one per addActionItem call.
     */
    private int mChildPos;
    private ViewGroup rl_close;
    /**
     * Length in ms of both slides; fadeOut waits mDuration + 110 ms, e.g. 410 ms, while the
     * slide-out ends at 50 + 300 = 350 ms, leaving 60 ms before dismiss.
     */
    private int mDuration = 300;
    PopupWindow mWindowBg;
    
    private Object mObject;
    
    private ImageView iv_slogan, iv_background;

    public QuickEditDialog(Activity activity, Object object) {
        // The translucent no-title theme lets the menu cover the whole window.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        mObject = object;
        mChildPos = 0;
        initView();
    }
    
    public ActionItem getActionItem(int index) {
        return actionItems.get(index);
    }
    
    public Object getItem() {
        return mObject;
    }

    public void show(View view) {
        // Each child becomes a square of screenWidth / childCount pixels, e.g. 1080 px with 4
        // items gives 270 x 270; with no items the loop body never runs, so nothing is divided by
        // zero.
        int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        for (int i = 0; i < mTrackHor1.getChildCount(); i++) {
            mTrackHor1.getChildAt(i).getLayoutParams().width = screenWidth / mTrackHor1.getChildCount();
            mTrackHor1.getChildAt(i).getLayoutParams().height = screenWidth / mTrackHor1.getChildCount();
        }

        super.show();
        // Started after super.show() so the row is attached when the 50 ms offset and 300 ms slide
        // begin.
        setStartAnimation(mTrackHor1, 50);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        mInflater = LayoutInflater.from(getContext());
        mRootView = mInflater.inflate(R.layout.popup_quickeditmenu, null);
        mTrackHor1 = (ViewGroup) mRootView.findViewById(R.id.tracks_hor1);
        rl_close = (ViewGroup) mRootView.findViewById(R.id.rl_close);
        iv_slogan = (ImageView) mRootView.findViewById(R.id.iv_slogan);
        iv_background = (ImageView) mRootView.findViewById(R.id.iv_background);
        
        rl_close.setOnClickListener(closeClick);
        // A tap on the root outside any item closes the menu; item containers are clickable and
        // handle their own taps.
        mRootView.setOnClickListener(closeClick);
        
        setContentView(mRootView);
    }
    
    View.OnClickListener closeClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            fadeOut();
        }
    };
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            fadeOut();
            // Returning true consumes Back so it only starts the fade-out instead of the default
            // close.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void dismiss() {
        // Any dismiss that fadeOut did not start throws NullPointerException, so callers must
        // close with fadeOut.
        if (!isFadingOut) {
            throw new NullPointerException("Please use fadeOut() instead of dismiss() in QuickEditMenu");
        }

        super.dismiss();
    }
    
    /**
     * Set once by fadeOut; it stops repeated fade-outs and is the flag that lets dismiss run.
     */
    private boolean isFadingOut = false;

    public void fadeOut() {
        if (isFadingOut) {
            // A second call returns here, so only one delayed dismiss is ever posted.
            return;
        }

        isFadingOut = true;
        setEndAnimation(mTrackHor1, 50);
        mRootView.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismiss();
            }
        }, mDuration + 100 + 10);
    }

    private OnActionItemClickListener mItemClickListener;

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void addActionItem(ActionItem action) {
        addActionItem(action, true);
    }

    /**
     * Inflates one item view, fills icon and title from the ActionItem, hides the icon when it is
     * null, wires the click and appends the view to the row.
     */
    private void addActionItem(ActionItem action, boolean fixed) {

        actionItems.add(action);
        String title = action.getTitle();
        Drawable icon = action.getIcon();
        View container = mInflater.inflate(R.layout.item_quickeditmenu, null);
        ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
        TextView text = (TextView) container.findViewById(R.id.tv_title);

        if (icon != null) {
            img.setImageDrawable(icon);
        } else {
            img.setVisibility(View.GONE);
        }

        img.setScaleType(ImageView.ScaleType.FIT_XY);

        // Copied into finals so each listener reports its own item rather than the counter's later
        // value.
        final int pos = mChildPos;
        final int actionId = action.getActionId();

        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                	// ShareSDK.initSDK runs on every item tap just before the listener, and only
                	// when a listener is set.
                	ShareSDK.initSDK(getContext());
                    mItemClickListener.onItemClick(mObject, pos, actionId);
                }
                // Sticky items keep the menu open after a tap; the check runs even with no
                // listener set.
                if (!getActionItem(pos).isSticky()) {
                    fadeOut();
                }
            }
        });
        container.setFocusable(true);
        container.setClickable(true);

        ViewGroup parent = mTrackHor1;
        // WRAP_CONTENT is only a start value; show(View) overwrites width and height with the
        // square size.
        parent.addView(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mChildPos++;
        mInsertPos++;
    }

    private void setStartAnimation(View v, int startOffset) {
        AnimationSet animationSet = new AnimationSet(true);
        // Y moves from one own height below (1.0) to the layout position (0.0); fillAfter false
        // leaves the view at its layout place afterwards.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(mDuration);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(false);
        animationSet.setStartOffset(startOffset);
        v.startAnimation(animationSet);
    }

    private void setEndAnimation(View v, int startOffset) {
        AnimationSet animationSet = new AnimationSet(true);
        // Y moves from 0.0 to 1.0 of own height; fillAfter true keeps the row off its place until
        // the delayed dismiss runs.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(mDuration);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.addAnimation(translateAnimation);
        animationSet.setFillAfter(true);
        animationSet.setStartOffset(startOffset);
        v.startAnimation(animationSet);
    }

    /**
     * 监听器
     *
     */
    public interface OnActionItemClickListener {
        /**
         * Receives the dialog's object, the item position in the row and that item's action id.
         */
        public abstract void onItemClick(Object object, int pos, int actionType);
    }
}
