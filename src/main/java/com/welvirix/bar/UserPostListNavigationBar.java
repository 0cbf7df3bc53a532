/*
 * Drives a three-tab navigation strip. The constructor inflates the layout, wires the video, image
 * and channel tabs to this object and marks the image tab selected. Each click moves the selected
 * state from the last clicked tab to the new one, then calls the OnClickFunc method for that tab.
 * initBar sets the selected states directly by position and calls no listener.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;

public class UserPostListNavigationBar implements View.OnClickListener {

    public interface OnClickFunc {
        void onClickIntroduction(View view);

        void onClickPost(View view);

        void onClickLive(View view);
    }

    private Context mContext;
    private View mConvertView;
    private OnClickFunc mOnClickFunc;
    private ViewGroup ui_video, ui_image, ui_channel;
    /**
     * The tab last marked selected by a click or by construction, kept so the next click can clear
     * it.
     */
    private View selectedView;

    public void setOnClickFunc(OnClickFunc onclick) {
        mOnClickFunc = onclick;
    }

    public UserPostListNavigationBar(Context context) {
        mContext = context;
        mConvertView = LayoutInflater.from(mContext).inflate(R.layout.bar_postlist_navigation, null);
        initVideoInfoBar(mConvertView);
    }

    /**
     * The constructor always inflates, so this returns the same view every time.
     */
    public View getView(View convertView) {
        if (mConvertView != null) {
            return mConvertView;
        }
        mConvertView = LayoutInflater.from(mContext).inflate(R.layout.bar_postlist_navigation, null);
        return mConvertView;
    }

    private void initVideoInfoBar(View convertView) {
        ui_video = (ViewGroup) convertView.findViewById(R.id.ui_video);
        ui_image = (ViewGroup) convertView.findViewById(R.id.ui_image);
        ui_channel = (ViewGroup) convertView.findViewById(R.id.ui_channel);
        ui_video.setOnClickListener(this);
        ui_image.setOnClickListener(this);
        ui_channel.setOnClickListener(this);
        selectedView = ui_image;
        selectedView.setSelected(true);
    }

    /**
     * 1 selects video, 2 image and 3 channel; any other value changes nothing. selectedView is not
     * updated here.
     */
    public void initBar(int selected) {
        if (selected == 1) {
            ui_video.setSelected(true);
            ui_image.setSelected(false);
            ui_channel.setSelected(false);

        } else if (selected == 2) {
            ui_video.setSelected(false);
            ui_image.setSelected(true);
            ui_channel.setSelected(false);
        }else if (selected == 3) {
            ui_video.setSelected(false);
            ui_image.setSelected(false);
            ui_channel.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing the old tab first keeps a single tab marked; tapping the current tab again
        // leaves it selected and repeats its callback.
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        selectedView = v;
        selectedView.setSelected(true);
        int i = v.getId();
        // The video tab reports onClickIntroduction, the image tab onClickPost and the channel tab
        // onClickLive.
        if (i == R.id.ui_video) {
            if (mOnClickFunc != null)
                mOnClickFunc.onClickIntroduction(v);

        } else if (i == R.id.ui_image) {
            if (mOnClickFunc != null)
                mOnClickFunc.onClickPost(v);

        } else if (i == R.id.ui_channel) {
            if (mOnClickFunc != null)
                mOnClickFunc.onClickLive(v);

        } 
    }
}
