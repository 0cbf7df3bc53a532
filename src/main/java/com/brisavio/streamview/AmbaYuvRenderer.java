/*
 * Forwards GLSurfaceView callbacks (surface creation, resize and per-frame drawing) to native
 * renderer functions and tracks whether it is idle or displaying. onDrawFrame, start and the
 * native stop call all lock on this renderer, so starting or stopping never overlaps a frame being
 * drawn.
 */
package com.brisavio.streamview;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class AmbaYuvRenderer implements GLSurfaceView.Renderer {
    private final String LOG_TAG = "AWCRC"; 
    private final int STATE_IDLE = 0;
    private final int STATE_DISPLAY = 1;    
    
    int mState;

    public AmbaYuvRenderer() {
        Log.i(LOG_TAG, "GLRenderer ctor");
        mState = STATE_IDLE;
    }  
    
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.i(LOG_TAG, "GLRenderer onSurfaceCreated");
        rendererCreated();
    }

    public void onSurfaceChanged(GL10 unused, int width, int height) {
        Log.i(LOG_TAG, "GLRenderer onSurfaceChanged (" + width + "," + height + ")");
        rendererResize(width, height);
    }

    public synchronized void onDrawFrame(GL10 unused) {
        rendererDrawFrame();
    }
    
    public synchronized void start() {
        mState = STATE_DISPLAY;
        rendererStart();
    }
    
    /**
     * Returns early when already idle, so repeated stop calls reach rendererStop only once per
     * start.
     */
    public void stop() {
        if(mState == STATE_IDLE) {
            return;
        }
        
        mState = STATE_IDLE;        
        
        synchronized (this) {
            rendererStop();
        }        
    }  
    
    public void setBacgroundColor(int color) {
        rendererSetBackground(color);
    }

    public native void rotate(float dx, float dy);
    public native void setRotation(int angleDegree);
    public native void setScale(float s);
    
    private native void rendererCreated();
    private native void rendererResize(int w, int h);
    private native void rendererDrawFrame();
    private native void rendererStart();
    private native void rendererStop();
    private native void rendererSetBackground(int color);
    
}
