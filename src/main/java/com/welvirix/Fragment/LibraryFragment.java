/*
 * Library screen built on LibraryFragmentBase. Its title bar holds a photo/video toggle, and the
 * fragment responds to main-activity actions. Tapping the inactive half updates the selection
 * states and calls switchFile with 0 for photos or 1 for videos. onMainAction maps 2 to selectOn
 * and 1 to selectOff, and hiding the fragment ends selection before refreshListData runs.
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
import com.welvirix.activity.MainActivity;
import com.welvirix.bar.TitleBar;

public class LibraryFragment extends LibraryFragmentBase implements
		MainActivity.OnMainListener {
	private View titleFunView;
	/**
	 * Title-bar clicks only read the view id, so they change nothing here.
	 */
	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View view, int actionId) {
			view.getId();
		}

	};
	private ImageView iv_btn_photo;
	private ImageView iv_btn_video;
	private ViewGroup ll_btn_photo;
	private ViewGroup ll_btn_video;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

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

	@Override
	protected void initTitleBar(ViewGroup contentView) {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(contentView);
		// The right icon is a colour resource, trans0, rather than a drawable.
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.showUploadIcon();
		mTitleBar.setTitleBarRunner(runner);

	}

	/**
	 * Depends on initTitleBar having set mTitleBar, because the toggle goes into that bar's
	 * function container.
	 */
	@Override
	protected void initTitledBar() {
		RelativeLayout barfunContainer = (RelativeLayout) mTitleBar
				.getBar_fun_container();
		barfunContainer.addView(initBarFun());
	}

	/**
	 * Starts in photo mode: titleFunView and the photo icon are selected, and the video icon is
	 * not.
	 */
	private View initBarFun() {
		titleFunView = LayoutInflater.from(getActivity()).inflate(
				R.layout.bar_btn_photo_video_selector, null);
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

	private View.OnClickListener mTitleOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewid = v.getId();
			if (viewid == R.id.ll_btn_photo) {
				// Tapping the half that is already active returns early, so switchFile is not
				// called again for the current type.
				if (iv_btn_photo.isSelected()) {
					return;
				}
				titleFunView.setSelected(true);
				iv_btn_photo.setSelected(true);
				iv_btn_video.setSelected(false);

				switchFile(0);

			} else if (viewid == R.id.ll_btn_video) {
				if (iv_btn_video.isSelected()) {
					return;
				}
				titleFunView.setSelected(false);
				iv_btn_photo.setSelected(false);
				iv_btn_video.setSelected(true);
				// A forced refresh is requested only when switching to video, not to photo.
				setForceRefresh(true);
				switchFile(1);

			}
		}
	};

	/**
	 * Switches type without updating the toggle icons, so the title bar can then show the other
	 * mode.
	 */
	public void switchFileType(int mType) {
		switchFile(mType);

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding ends selection mode first; refreshListData runs on both hide and show.
		if (hidden) {
			selectOff();
		}
		refreshListData();
	}

	@Override
	public void onMainAction(int action) {
		switch (action) {
		case 2:
			selectOn();
			break;
		case 1:
			selectOff();
			break;
		default:
			break;
		}
	}

	@Override
	ViewGroup getNotificationContainer() {
		return null;
	}

	@Override
	void refreshListData() {

	}

}
