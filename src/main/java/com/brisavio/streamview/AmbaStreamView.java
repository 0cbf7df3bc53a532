/*
 * A GLSurfaceView that draws the stream through an AmbaYuvRenderer. The first view constructed
 * loads the native libraries and runs nativeInit. setRendererDensity attaches the renderer and
 * should run once, since GLSurfaceView accepts only one setRenderer call. start and stop then
 * switch between continuous and on-demand rendering around the renderer's own start and stop.
 */
package com.brisavio.streamview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class AmbaStreamView extends GLSurfaceView {
    protected static final String LOG_TAG = "AWCRC";
    private static boolean mInited = false;

    
    private AmbaYuvRenderer mRenderer;
    private boolean mRendererAttached = false;
    final int IDLE = 0;
    final int TOUCH = 1;
    final int PINCH = 2;

    private long mStartTime;
    private float mDensity;
    

    private float mPreviousX;
    private float mPreviousY;
    private float mPinchBase;
    private float mScalePrev, mScaleCurr;

    private int mTouchState;

    public AmbaStreamView(Context context) {
        super(context);
        reset();

        mRenderer = new AmbaYuvRenderer();
        initNDK();
    }    

    public AmbaStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);        
        reset();

        mRenderer = new AmbaYuvRenderer();
        initNDK();
    }
    
    /**
     * Skipped in the layout editor's preview. The static flag makes the library loading and
     * nativeInit happen only for the first view in the process, with the codec libraries loaded
     * before AwcrcNative.
     */
    private void initNDK() {
        if (this.isInEditMode())
            return;
        
        if (!mInited) {
            mInited = true;
            System.loadLibrary("avcodec");
            System.loadLibrary("avformat");
            System.loadLibrary("avutil");           
            System.loadLibrary("AwcrcNative");
            nativeInit();
        }
    }
    
    void reset() {        
        mScalePrev = 1.0f;
        mScaleCurr = 1.0f;
        mTouchState = IDLE;
    }

    /**
     * The current zoom scale (1.0 after reset) is pushed to the renderer before it is attached.
     * mDensity is only stored here.
     */
    public void setRendererDensity(float density) {
        mDensity = density;

        mRenderer.setScale(mScaleCurr);
        super.setRenderer(mRenderer);
        mRendererAttached = true;
    }

    /**
     * Redraws every frame while the stream plays.
     */
    public void start() {
        mRenderer.start();
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    public void stop() {
        // Returns to on-demand drawing before the native renderer is stopped.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        
        mRenderer.stop();
    }

    @Override
    public void setBackgroundColor(int color) {
        mRenderer.setBacgroundColor(color);
        // requestRender is only called once a renderer has been attached, because before that
        // GLSurfaceView has no render thread to ask.
        if (mRendererAttached)
            this.requestRender();
    }   

    private native void nativeInit();
}
