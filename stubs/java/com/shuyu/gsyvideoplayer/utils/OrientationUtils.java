// Stand-in for GSYVideoPlayer (not available from a registry): turns the activity between portrait and landscape, by click or by the device sensor while enabled.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class OrientationUtils {
    private final Activity mActivity;
    private final OrientationEventListener mListener;
    private int mScreenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private int mSensorType = -1;
    private boolean mEnable = true;

    /**
     * The player argument is ignored in this stub; the library keeps it to update the player's
     * fullscreen button when the screen turns.
     */
    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        mActivity = activity;
        mListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (!mEnable || degrees == ORIENTATION_UNKNOWN) return;
                int type = -1;
                if (degrees <= 30 || degrees >= 330) type = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                else if (degrees >= 240 && degrees <= 300) type = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                else if (degrees >= 60 && degrees <= 120) type = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                // Only a change of the device's own position turns the screen, so a click is not undone at once.
                if (type == -1 || type == mSensorType) return;
                mSensorType = type;
                setScreenType(type);
            }
        };
        mListener.enable();
    }

    private void setScreenType(int type) {
        mScreenType = type;
        mActivity.setRequestedOrientation(type);
    }

    public void resolveByClick() {
        setScreenType(mScreenType == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void backToProtVideo() {
        if (mScreenType != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) setScreenType(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public int getScreenType() {
        return mScreenType;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public void releaseListener() {
        mListener.disable();
    }
}
