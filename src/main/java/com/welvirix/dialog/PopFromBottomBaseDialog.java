/*
 * Positions the window at the bottom, full width, on every start. When a back-stage view is given,
 * it scales that view down on start and back to full size on stop, both over the same duration.
 */
package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dalveren.lib.R;

/**
 * Full-width dialog that slides up from the bottom of the screen. While it is open the view
 * behind it (the back stage) shrinks a little, unless that animation is turned off.
 */
public class PopFromBottomBaseDialog extends Dialog {

    /**
     * The back stage shrinks to 92 percent of its size; a 1000 px wide view becomes 920 px.
     */
    private static final float BACK_STAGE_SCALE = 0.92f;
    private static final int BACK_STAGE_DURATION = 300;

    private final View mBackStageView;
    /**
     * Read in onStart, so a change takes effect at the next show.
     */
    private boolean mBackStageAnimation = true;

    public PopFromBottomBaseDialog(Context context, View backStageView) {
        super(context, R.style.transparentFrameWindowStyle);
        mBackStageView = backStageView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
    }

    public void backStageViewDisableAnimation(boolean disable) {
        mBackStageAnimation = !disable;
    }

    /**
     * The window is placed here, after the subclass has set its content, because setting the
     * content resets the layout of a floating window.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.anim_poppush_from_bottom);
        if (mBackStageAnimation && mBackStageView != null) {
            mBackStageView.animate().scaleX(BACK_STAGE_SCALE).scaleY(BACK_STAGE_SCALE)
                    .setDuration(BACK_STAGE_DURATION);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Scaling back runs even when the shrink was turned off; a view that was never scaled just
        // stays at full size.
        if (mBackStageView != null) {
            mBackStageView.animate().scaleX(1f).scaleY(1f).setDuration(BACK_STAGE_DURATION);
        }
    }
}
