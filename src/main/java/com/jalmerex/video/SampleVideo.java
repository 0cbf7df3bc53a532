/*
 * Extends GSYVideoPlayer with a resolution label added to its bottom bar. setUp(List) stores the
 * list, the cache flag and the title, then plays the first URL. A tap on the label opens a
 * single-choice dialog, and switchTo reloads the chosen URL with the same cache flag and title,
 * seeking to the position captured before the switch. mSourcePosition links the two: it marks the
 * checked entry in the dialog and makes a repeat pick of the same entry do nothing.
 */
package com.jalmerex.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jalmerex.model.SwitchVideoModel;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.List;

/**
 * Player with a resolution switch: a label in the control bar opens the list of resolutions, and
 * picking another one plays its URL from the current position.
 */
public class SampleVideo extends GSYVideoPlayer {

    private TextView mSwitchSize;
    private List<SwitchVideoModel> mUrlList;
    /**
     * Index into mUrlList of the playing entry; only setUp(List) and switchTo change it.
     */
    private int mSourcePosition = 0;
    private boolean mCacheWithPlay;
    private String mTitle;

    public SampleVideo(Context context) {
        super(context);
        initSwitch(context);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSwitch(context);
    }

    private void initSwitch(Context context) {
        mSwitchSize = new TextView(context);
        mSwitchSize.setTextColor(Color.WHITE);
        mSwitchSize.setPadding(16, 0, 16, 0);
        // Inserted before the bar's last child; with an empty bar the index is -1, which appends.
        mBottomContainer.addView(mSwitchSize, mBottomContainer.getChildCount() - 1);
        mSwitchSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchDialog();
            }
        });
    }

    /**
     * Plays the first entry of urls; the others are offered by the resolution switch.
     */
    public boolean setUp(List<SwitchVideoModel> urls, boolean cacheWithPlay, String title) {
        // urls must hold at least one entry, since get(0) is read; the label text is not set here,
        // so setCurResolution is needed to show it.
        mUrlList = urls;
        mSourcePosition = 0;
        mCacheWithPlay = cacheWithPlay;
        mTitle = title;
        return setUp(urls.get(0).getUrl(), cacheWithPlay, title);
    }

    public void setCurResolution(String name) {
        mSwitchSize.setText(name);
    }

    public void hideResolution() {
        mSwitchSize.setVisibility(View.GONE);
    }

    private void showSwitchDialog() {
        // With one entry there is nothing to switch to, so no dialog opens.
        if (mUrlList == null || mUrlList.size() < 2) {
            return;
        }
        String[] names = new String[mUrlList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mUrlList.get(i).getName();
        }
        new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(names, mSourcePosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switchTo(which);
                    }
                }).show();
    }

    private void switchTo(int position) {
        if (position == mSourcePosition) {
            return;
        }
        // Read before setUp replaces the source, then passed to setSeekOnStart so the new URL
        // starts where the old one was.
        long pos = getCurrentPositionWhenPlaying();
        SwitchVideoModel model = mUrlList.get(position);
        mSourcePosition = position;
        setCurResolution(model.getName());
        setUp(model.getUrl(), mCacheWithPlay, mTitle);
        setSeekOnStart(pos);
        startPlayLogic();
    }
}
