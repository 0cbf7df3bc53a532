/*
 * Adds nothing to GSYVideoPlayer beyond its two constructors, so it behaves like the base player
 * and can be built from code or a layout.
 */
package com.jalmerex.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * Player of the theme preview: the standard player, switched to fullscreen on landscape by its
 * activity.
 */
public class LandLayoutVideo extends GSYVideoPlayer {

    public LandLayoutVideo(Context context) {
        super(context);
    }

    public LandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
