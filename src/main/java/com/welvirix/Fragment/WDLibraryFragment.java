/*
 * A two-tab file library screen whose title bar carries a photo/video toggle that drives the base
 * class's tab switching. initTitleBar creates the title bar first, and initTitledBar then adds the
 * toggle view to the bar's function container. Toggle clicks update the selected states and call
 * switchFile with 0 or 1. Host commands through onMainAction enter or leave selection mode on the
 * current tab, and hiding the fragment leaves it.
 */
package com.welvirix.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalveren.lib.R;
import com.welvirix.activity.WifiDirectFilesNewBaseActivity;
import com.welvirix.bar.TitleBar;

public class WDLibraryFragment extends WDLibraryFragmentBase implements WifiDirectFilesNewBaseActivity.OnWDFileListener {
    private ImageView iv_btn_photo;
    private ImageView iv_btn_video;
    private ViewGroup ll_btn_photo;
    private ViewGroup ll_btn_video;
    /**
     * Selected while the photo side is active and cleared for video, so the whole toggle view
     * reflects the current side.
     */
    private View titleFunView;


    /**
     * Action 1 leaves selection mode and action 2 enters it, both on the tab currently shown; any
     * other value does nothing.
     */
    @Override
    public void onMainAction(int action) {
        switch (action) {
            case 1:
                selectOff();
                break;

            case 2:
                selectOn();
                break;
        }
    }


    @Override
    protected void initTitleBar(ViewGroup container) {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.attachTitleBar(container);
        mTitleBar.setRightIconRes(R.color.trans0);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.showUploadIcon();
        // Title bar function clicks go to runner, whose clickFunc has an empty body.
        mTitleBar.setTitleBarRunner(runner);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Needs mTitleBar from initTitleBar, and the bar's function container must be a RelativeLayout
     * or the cast throws ClassCastException.
     */
    @Override
    protected void initTitledBar() {
        ((RelativeLayout) mTitleBar.getBar_fun_container()).addView(initBarFun());
    }

    /**
     * The toggle starts with photo selected, matching tab 0 of the pager.
     */
    private View initBarFun() {
        titleFunView = LayoutInflater.from(getActivity()).inflate(R.layout.bar_btn_photo_video_selector, null);
        iv_btn_photo = (ImageView) titleFunView.findViewById(R.id.iv_btn_photo);
        iv_btn_video = (ImageView) titleFunView.findViewById(R.id.iv_btn_video);
        ll_btn_photo = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_photo);
        ll_btn_video = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_video);
        titleFunView.setSelected(true);
        iv_btn_photo.setSelected(true);
        iv_btn_video.setSelected(false);
        ll_btn_photo.setOnClickListener(mTitleOnClickListener);
        ll_btn_video.setOnClickListener(mTitleOnClickListener);
        return titleFunView;
    }

    private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View view, int region) {
        }

    };

    /**
     * Goes straight to switchFile without touching the toggle's selected states.
     */
    public void switchFileType(int fileType) {
        switchFile(fileType);
    }

    private View.OnClickListener mTitleOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_btn_photo) {
                // Tapping the side that is already selected returns early, so the current tab is
                // neither switched nor reset.
                if (iv_btn_photo.isSelected()) {
                    return;
                }
                titleFunView.setSelected(true);
                iv_btn_photo.setSelected(true);
                iv_btn_video.setSelected(false);
                switchFile(0);
            } else if (id == R.id.ll_btn_video) {
                if (iv_btn_video.isSelected()) {
                    return;
                }
                titleFunView.setSelected(false);
                iv_btn_photo.setSelected(false);
                iv_btn_video.setSelected(true);
                // Only the switch to video sets the force-refresh flag. For example, from photo:
                // toggle false, photo false, video true, flag true, then switchFile(1) clears
                // selection on tab 0 and shows tab 1.
                setForceRefresh(true);
                switchFile(1);
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Selection mode is left only when hiding; refreshListData runs in both cases but has an
        // empty body here.
        if (hidden) {
            selectOff();
        }
        refreshListData();
    }

    @Override
    ViewGroup getNotificationContainer() {
        return null;
    }

    @Override
    void refreshListData() {

    }
}
