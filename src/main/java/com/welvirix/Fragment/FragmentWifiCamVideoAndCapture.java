/*
 * Fragment that only inflates the Wi-Fi camera video/capture layout; newInstance records which of
 * the MODE_ constants it was created for.
 */
package com.welvirix.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;

public final class FragmentWifiCamVideoAndCapture extends Fragment {
    private TextView tv_cam_setting;
    private ImageView iv_cam_file;
    private ImageView iv_start;
    private ImageView iv_recording;
    private ViewGroup rl_cam_video_fun;
    private ViewGroup rl_cam_setting;
    private View mContentView;
    /**
     * Mode codes are not numbered in declaration order: interval photo is 2, interval video is 3
     * and burst is 4.
     */
    public static final int MODE_VIDEO = 0;
    public static final int MODE_PHOTO = 1;
    public static final int MODE_SHOOT_BURST = 4;
    public static final int MODE_SHOOT_INTERNAL_PHOTO = 2;
    public static final int MODE_SHOOT_INTERNAL_VIDEO = 3;
    private int mType = MODE_VIDEO;

    /**
     * Sets mType straight on the new instance; pass one of the MODE_ constants, otherwise
     * MODE_VIDEO stays.
     */
    public static FragmentWifiCamVideoAndCapture newInstance(int type) {
        FragmentWifiCamVideoAndCapture fragment = new FragmentWifiCamVideoAndCapture();
        fragment.mType = type;
        return fragment;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false so the fragment manager adds the view; the cast requires the
        // layout's root to be a ViewGroup.
        mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_wifi_cam_video_capture, container, false);
        return mContentView;
    }
}
