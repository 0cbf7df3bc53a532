package com.welvirix.blur;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalveren.lib.R;
import com.welvirix.util.CommonAnimation;

/**
 * Captures the holding activity's decor view and blurs a downscaled copy off the UI thread. The
 * result is added as a content view that fades in, and it is removed again on dismiss.
 */
public class BlurDialogEngine {

    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////
    private static final String TAG = BlurDialogEngine.class.getSimpleName();

    // Global variables
    // Define a global variable that contains the debug policy : log or not
    // the blur processing time.
    static final boolean DEFAULT_DEBUG_POLICY = false;
    // Define a global variable that contains the downscale factor.
    static final float DEFAULT_BLUR_DOWN_SCALE_FACTOR = 8f;
    // Define a global variable that contains the blur radius.
    static final int DEFAULT_BLUR_RADIUS = 2;
    // Define a global variable to use or not RenderScript engine if available.
    static final boolean DEFAULT_USE_RENDERSCRIPT = false;
    // Define a global variable that defines if we add a dimming layer or not
    static final boolean DEFAULT_DIMMING_POLICY = false;
    // Define a global variable that defines if we want to add the action bar to
    // the blur or not
    static final boolean DEFAULT_ACTION_BAR_BLUR = false;

    ///////////////////////////////////////////////////////////////////////////
    // Global variables
    ///////////////////////////////////////////////////////////////////////////
    // Define a global variable to activate or not the debug policy.
    private boolean mDebugEnable = DEFAULT_DEBUG_POLICY;
    // Define a global variable that contains the downscale factor.
    private float mDownScaleFactor = DEFAULT_BLUR_DOWN_SCALE_FACTOR;
    // Define a global variable that contains the blur radius.
    private int mBlurRadius = DEFAULT_BLUR_RADIUS;
    // Define a global variable to know if we are using RS or not.
    private boolean mUseRenderScript;
    // Define a global variable to know if we want blur the ActionBar.

    private boolean mBlurredActionBar;
    // Define a global variable to contain the Blur duration animation (fade in
    // and fade out).
    private int mAnimationDuration;
    // Define a global variable to store the Blur asynchronous task
    private BlurAsyncTask mBluringTask;
    // Define a global activity instance
    private Activity mHoldingActivity;
    // Define a global blurred background UI element
    private ImageView mBlurredBackgroundView;
    // Define a global layout parameters for the background element.
    private FrameLayout.LayoutParams mBlurredBackgroundLayoutParams;

    OnCreatedBlurBgListener mOnCreatedBlurBgListener;

    public BlurDialogEngine(Activity activity) {
        // Save activity reference
        mHoldingActivity = activity;
        // Init the animation duration
        mAnimationDuration = 300;
    }

    /**
     * A new capture runs only when no blurred view exists yet or realTime is requested. Otherwise
     * the existing view is kept. A fresh task is created each time because an AsyncTask can
     * execute only once.
     */
    public void onResume(boolean realTime) {
        if (mBlurredBackgroundView == null || realTime) {
            mBluringTask = new BlurAsyncTask();
            mBluringTask.execute();
        }
    }

    /**
     * Fades the view out and removes it when the animation ends, and cancels the pending blur
     * task if there is one.
     */
    public void onDismiss() {

        if (mBlurredBackgroundView != null) {

            CommonAnimation.fadeOutInView(mBlurredBackgroundView,
                    false,
                    mAnimationDuration,
                    new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            removeBlurredView();
                        }
                    });
        }

        if (mBluringTask != null) {
            mBluringTask.cancel(true);
        }
        mBluringTask = null;
    }

    /**
     * Only drops the activity reference. The blur steps all dereference it, so the engine is not
     * meant to run afterwards.
     */
    public void onDestroy() {
        mHoldingActivity = null;
    }

    public void debug(boolean enable) {
        mDebugEnable = enable;
    }

    /**
     * Values below 1 are clamped to 1, so the capture is never upscaled. A factor of 8 turns a
     * 1920 px tall area into 240 px.
     */
    public void setDownScaleFactor(float downScaleFactor) {
        if (downScaleFactor >= 1.0f) {
            mDownScaleFactor = downScaleFactor;
        } else {
            mDownScaleFactor = 1.0f;
        }

    }

    /**
     * A negative radius is clamped to 0.
     */
    public void setBlurRadius(int blurRadius) {
        if (blurRadius >= 0) {
            mBlurRadius = blurRadius;
        } else {
            mBlurRadius = 0;
        }
    }

    public void setUseRenderScript(boolean useRenderscript) {
        mUseRenderScript = useRenderscript;
    }

    public void setBlurActionBar(boolean enable) {
        mBlurredActionBar = enable;
    }

    /**
     * Runs from doInBackground. It crops the bars off the capture, shrinks it by mDownScaleFactor
     * keeping the aspect ratio, and blurs the result into a new ImageView.
     */
    private void blur(Bitmap bkg, View view) {

        long startMs = System.currentTimeMillis();

        // Define a new layout parmaeters for this view
        mBlurredBackgroundLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        // Calculate thickness of status and navigation bar, and Action Bar if it is not blurred
        final int actionBarHeight = mBlurredActionBar ? 0 : getActionBarHeight();
        // The status bar is cropped only when the window is not fullscreen.
        final int statusBarFixOffset = ((mHoldingActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0
                ? getStatusBarHeight() : 0);
        // DEFAULT_ACTION_BAR_BLUR is false, so the offset comes from getNavigationBarOffset, which
        // returns 0.
        final int navigationBarOffset = DEFAULT_ACTION_BAR_BLUR ? 0 : getNavigationBarOffset();

        // Calculate cropping area of the screen capture [cropLeft, cropTop, cropRight, cropBottom]
        final Rect cropWindow = new Rect(
                0,
                actionBarHeight + statusBarFixOffset,
                bkg.getWidth() - 0,
                bkg.getHeight() - navigationBarOffset);

        // Calculated scaled dimensions for creating proportionally blurred image for background
        final double scaledHeight = Math.ceil((view.getHeight() - actionBarHeight - statusBarFixOffset - navigationBarOffset)
                / mDownScaleFactor);
        // Width keeps the cropped aspect ratio. With a 1080x1920 view, a 60 px status bar, no
        // action bar and factor 8: height = ceil(1860/8) = 233 and width = ceil(1080*233/1860) =
        // 136. RGB_565 stores no alpha.
        final double scaledWidth = Math.ceil((view.getWidth()
                        - 0)
                * scaledHeight / (view.getHeight() - actionBarHeight - statusBarFixOffset - navigationBarOffset)
        );

        // Capture screenshot, crop and scale with high quality
        final Bitmap overlay = Bitmap.createBitmap(
                (int) (scaledWidth),
                (int) (scaledHeight),
                Bitmap.Config.RGB_565);

        // Add margins to blurred image if requested
        try {
            // Below Honeycomb the view is pushed down by the action bar height and pinned to the
            // top. If that path throws NoClassDefFoundError, margins fall back to zero.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                mBlurredBackgroundLayoutParams.setMargins(
                        0,
                        actionBarHeight,
                        0,
                        0);

                mBlurredBackgroundLayoutParams.gravity = Gravity.TOP;
            }
        } catch (NoClassDefFoundError e) {
            mBlurredBackgroundLayoutParams.setMargins(0, 0, 0, 0);
        }

        // Apply proper filters and draw scaled
        final Canvas overlayCanvas = new Canvas(overlay);
        final Paint paint = new Paint();
        // Bitmap filtering smooths the downscale instead of sampling single pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        overlayCanvas.drawBitmap(
                bkg,
                cropWindow,
                new RectF(0, 0, overlay.getWidth(), overlay.getHeight()),
                paint);

        // Blur the image using a default radius and conversion method
        final Bitmap blurredOverlay = FastBlurHelper.doBlur(overlay, mBlurRadius, true, mUseRenderScript, mHoldingActivity);

        // In debug mode the elapsed time is also drawn onto the blurred bitmap, so it shows in the
        // background.
        if (mDebugEnable) {
            final String elapsedTimeMs = (System.currentTimeMillis() - startMs) + " ms";
            Log.d(TAG, "Blur method : " + (mUseRenderScript ? "RenderScript" : "FastBlur"));
            Log.d(TAG, "Radius : " + mBlurRadius);
            Log.d(TAG, "Down Scale Factor : " + mDownScaleFactor);
            Log.d(TAG, "Blurred achieved in : " + elapsedTimeMs);
            Log.d(TAG, "Allocation : " + bkg.getRowBytes() + "ko (screen capture) + " + blurredOverlay.getRowBytes() + "ko (blurred bitmap)");

            final Rect bounds = new Rect();
            final Canvas cnv = new Canvas(blurredOverlay);
            paint.setColor(Color.BLACK);
            paint.setAntiAlias(true);
            paint.setTextSize(20f);
            paint.getTextBounds(elapsedTimeMs, 0, elapsedTimeMs.length(), bounds);
            cnv.drawText(
                    elapsedTimeMs,
                    2,
                    bounds.height(),
                    paint);
        }

        // Create the background view
        mBlurredBackgroundView = new ImageView(mHoldingActivity);
        // CENTER_CROP scales the small blurred bitmap back up to fill the screen.
        mBlurredBackgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBlurredBackgroundView.setImageDrawable(new BitmapDrawable(mHoldingActivity.getResources(), blurredOverlay));
    }

    /**
     * Get the height of the Action Bar of the holding activity, if any.
     *
     * @return Height of the Action Bar.
     */
    private int getActionBarHeight() {

        // Returns 0 below Honeycomb or when the activity has no action bar.
        int height = 0;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ActionBar actionBar = mHoldingActivity.getActionBar();
                if (actionBar != null) {
                    height = actionBar.getHeight();
                }
            }
        } catch (NoClassDefFoundError e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ActionBar actionBar = mHoldingActivity.getActionBar();
                if (actionBar != null) {
                    height = actionBar.getHeight();
                }
            }
        }

        return height;

    }

    /**
     * Get the height of the status bar, using Android resources identifiers
     *
     * @return Height of the status bar
     */
    private int getStatusBarHeight() {
        // Looks up the platform dimension by name. If no such resource exists, 0 is returned and
        // nothing is cropped.
        int result = 0;
        int resourceId = mHoldingActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mHoldingActivity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;

    }

    /**
     * The navigation bar is not cropped from the screen capture.
     *
     * @return Always 0
     */
    private int getNavigationBarOffset() {
        mHoldingActivity.getResources();
        return 0;
    }

    /**
     * Detaches the view if it is attached and clears the field, which lets onResume(false) build a
     * fresh blur next time.
     */
    private void removeBlurredView() {

        if (mBlurredBackgroundView != null) {
            ViewGroup parent = (ViewGroup) mBlurredBackgroundView.getParent();
            if (parent != null) {

                parent.removeView(mBlurredBackgroundView);

            }
            mBlurredBackgroundView = null;
        }
    }

    /**
     * Blur the background as an asynchronous task. Allows to be non blocking for UI and to fade in smoothly the blurred background
     */
    private class BlurAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * View used for the screen capture
         */
        private View mBackgroundView;
        private Bitmap mBackground;
        private ImageView mPreviousBlurredView;

        /**
         * Pre execution: perform an automatic screen capture from the drawing cache of the window's decor view.
         */
        @Override
        protected void onPreExecute() {

            // Runs on the UI thread, where the decor view's drawing cache can be built.
            super.onPreExecute();

            // Initiate the view used for the screen capture
            mBackgroundView = mHoldingActivity.getWindow().getDecorView();
            mPreviousBlurredView = mBlurredBackgroundView;

            // Initiate screen capture, scaled if requested
            final long currentTime = System.currentTimeMillis();
            // Get the size of the view at first
            Rect rect = new Rect();
            // The visible frame is used only for the fallback measure below.
            mBackgroundView.getWindowVisibleDisplayFrame(rect);

            Log.d(TAG, "curTime:" + (System.currentTimeMillis() - currentTime));
            // The old cache is destroyed first so a stale capture is not reused.
            mBackgroundView.destroyDrawingCache();
            Log.d(TAG, "curTime:" + (System.currentTimeMillis() - currentTime));

            mBackgroundView.setDrawingCacheEnabled(true);
            Log.d(TAG, "curTime:" + (System.currentTimeMillis() - currentTime));

            // Initiate drawing cache, release earlier cache if present
            mBackgroundView.buildDrawingCache(true);
            Log.d(TAG, "curTime:" + (System.currentTimeMillis() - currentTime));

            // Get the drawing cache

            mBackground = mBackgroundView.getDrawingCache(true);

            Log.d(TAG, "curTime:" + (System.currentTimeMillis() - currentTime));

            // If drawing cache fails, try the brute force method
            if (mBackground == null) {
                // Fallback when no cache was produced: the decor view is measured exactly to the
                // visible frame, laid out, and the cache rebuilt.
                mBackgroundView.measure(View.MeasureSpec.makeMeasureSpec(rect.width(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rect.height(), View.MeasureSpec.EXACTLY));
                mBackgroundView.layout(0, 0, mBackgroundView.getMeasuredWidth(), mBackgroundView.getMeasuredHeight());

                mBackgroundView.destroyDrawingCache();
                mBackgroundView.setDrawingCacheEnabled(true);
                mBackgroundView.buildDrawingCache(true);

                mBackground = mBackgroundView.getDrawingCache(true);
            }
        }

        /**
         * Apply the blur algorithm on the captured screen.
         */
        @Override
        protected Void doInBackground(Void... params) {

            // If the capture failed, no new blurred view is built. An existing one gets the fixed
            // fallback drawable in onPostExecute instead.
            if (mBackground == null) {

                return null;

            } else {

                blur(mBackground, mBackgroundView);
                // The capture is recycled once the downscaled copy exists, and caching is turned
                // off so the decor view stops holding a cache.
                mBackground.recycle();

                mBackgroundView.destroyDrawingCache();
                mBackgroundView.setDrawingCacheEnabled(false);
            }

            return null;
        }

        /**
         * Once the blurring effect has been made, we fade it in.
         */
        @Override
        protected void onPostExecute(Void result) {

            // Adds the blurred view over the activity's content and fades it in.
            super.onPostExecute(result);

            if (mBackground == null) {
                if (mBlurredBackgroundView != null) {
                    mBlurredBackgroundView.setImageResource(R.drawable.p_blur_bg);
                }
            } else {
                if (mPreviousBlurredView != null && mPreviousBlurredView != mBlurredBackgroundView
                        && mPreviousBlurredView.getParent() != null) {
                    ((ViewGroup) mPreviousBlurredView.getParent()).removeView(mPreviousBlurredView);
                }

                // Add the custom blurred view to the holding activity
                mHoldingActivity.getWindow().addContentView(mBlurredBackgroundView, mBlurredBackgroundLayoutParams);

                // Init the animation for the fade in
                CommonAnimation.fadeOutInView(mBlurredBackgroundView, true, mAnimationDuration);
            }
            mPreviousBlurredView = null;

            // Clear var.
            mBackgroundView = null;
            // References are cleared so the finished task does not retain the view or the capture.
            mBackground = null;
        }
    }

    public interface OnCreatedBlurBgListener {
        void onCreatedBlurBg();
    }

    public void setOnCreatedBlurBgListener(OnCreatedBlurBgListener onCreatedBlurBgListener) {
        mOnCreatedBlurBgListener = onCreatedBlurBgListener;
    }
}
