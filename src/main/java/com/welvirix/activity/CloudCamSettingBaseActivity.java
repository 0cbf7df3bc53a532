/*
 * Shows the settings screen for the cloud camera passed in the intent under "cloudcamobject". It
 * inflates a layout, puts a CamSettingListBar into it, adds a title bar with a save button, and
 * reloads the settings on every resume. The settings bar reports back through mSettingChange,
 * which enables the save button, shows or hides the title-bar progress, renames the title, or
 * closes the screen. Leaving is coordinated by two flags: mIsModifiedData marks unsaved edits and
 * mIsGoBack marks that the user asked to leave, so a save that completes after a back request
 * closes the screen.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.bar.CamInfoBar;
import com.welvirix.bar.CamSettingListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.boss.model.CameraStatus;
import com.midenor.cloud.model.CloudCamListItem;

public abstract class CloudCamSettingBaseActivity extends
		WelvirixOnlineBaseActivity {
	private static final String TAG = "WifiDirectHomeBaseActivity";
	private ViewGroup mContentView;
	private CamSettingListBar mCamSettingBar;
	protected CloudCamListItem mCurCam;
	private ViewGroup ll_main;
	private ViewGroup ll_mainsub;
	private CamInfoBar mCamInfoBar;
	private TitleBar mTitleBar;

	ViewGroup rl_bottom_status;

	/**
	 * Set by onDataChange and cleared only when the settings bar reports a finished save through
	 * onSaveData.
	 */
	boolean mIsModifiedData = false;
	/**
	 * Set by goBack and not cleared in this class, so once the user has tried to leave, every
	 * later onSaveData callback closes the screen.
	 */
	boolean mIsGoBack = false;
	CamSettingListBar.OnChangeSettingListener mSettingChange = new CamSettingListBar.OnChangeSettingListener() {

		@Override
		public void onSwitchToDirectMode() {
			finish();
		}

		@Override
		public void onModifyCamName(String newName) {
			mTitleBar.setTitle(newName);
		}

		@Override
		public void showLoadingUi() {
			showLoading();
		}

		@Override
		public void hideLoadingUi() {
			hideLoading();
		}

		@Override
		public void onDataChange() {
			mTitleBar.setRightEnable(true);
			mIsModifiedData = true;
		}

		@Override
		public void onUpgrading() {
			finish();
		}

		@Override
		public void onSaveData() {
			mIsModifiedData = false;
			// This is the path taken when the user answers yes to the unsaved-changes dialog:
			// saveSetting runs first, and the screen closes only once the save is reported here.
			if (mIsGoBack)
				_goback();

		}
	};

	public void showLoading() {
		mTitleBar.showProgressBar();
	}

	public void hideLoading() {
		mTitleBar.hideProgressBar();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Called on every resume, including the first one right after onCreate, so the list
		// reloads the camera settings whenever the screen comes back to the front.
		mCamSettingBar.initData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurCam = (CloudCamListItem) getIntent().getSerializableExtra(
				"cloudcamobject");
		mContentView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.activity_wifidirect_home, null);
		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
		ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
		rl_bottom_status = (ViewGroup) mContentView
				.findViewById(R.id.rl_bottom_status);

		mCamSettingBar = new CamSettingListBar(getActivity(), mCurCam);
		ll_mainsub.addView(mCamSettingBar.getContentView());

		// mTitleBar is created here, before the listener is registered below, so callbacks that
		// touch the title bar never find it null.
		initTitleBar(ll_main);
		setContentView(mContentView);

		mCamInfoBar = new CamInfoBar(this);
		mCamInfoBar.getView(null);
		mCamSettingBar.setOnChangeSettingListener(mSettingChange);
	}

	protected void initTitleBar(ViewGroup parent) {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(parent);
		mTitleBar.setTitle(R.string.cam_setting, false);
		mTitleBar.setRightText(R.string.save);
		// Save stays disabled until onDataChange reports an edit.
		mTitleBar.setRightEnable(false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setTitleBarRunner(runner);
	}

	/**
	 * The isAnim flag passed on is true only when the current camera has channel data.
	 */
	public void setDirectCamInfo(int shotIcon, String name, String battery,
			String sdcard) {
		boolean isAnim = false;
		if (mCurCam.getCurrent_channel_data() != null) {
			isAnim = true;
		}
		mCamInfoBar.setDirectCamInfo(shotIcon, name, battery, sdcard, isAnim);
	}

	public void setCamStatus(CameraStatus status, CloudCamListItem cam) {

	}

	protected void setOnClickCamInfoFUnc(CamInfoBar.OnClickFunc onClickFunc) {
		mCamInfoBar.setOnClickFunc(onClickFunc);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Returning true consumes the key, so the default back handling does not finish the
			// activity and skip the unsaved-changes check.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void goBack() {
		mIsGoBack = true;
		// With unsaved edits, yes saves and leaves only after onSaveData fires, while no discards
		// the edits and leaves at once; without edits it leaves directly.
		if (mIsModifiedData) {
			AlertDialogHelper.showConfirmDialog(this,
					getString(R.string.title_hint),
					getString(R.string.save_modified_setting),
					getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mCamSettingBar.saveSetting();
						}
					}, getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							_goback();
						}
					});
		} else {
			_goback();
		}
	}

	private void _goback() {
		finish();
		// Must follow finish so that the closing screen slides out to the right while the one
		// beneath stays in place.
		overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
	}

	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int id) {
			switch (id) {
			case 0: // back button
				goBack();
				break;
			case 2: // right "save" button
				mCamSettingBar.saveSetting();
				// The button is disabled again at once, but mIsModifiedData is cleared only when
				// onSaveData reports that the save finished.
				mTitleBar.setRightEnable(false);
				break;
			}
		}
	};
}
