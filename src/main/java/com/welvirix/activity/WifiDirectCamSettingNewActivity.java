/*
 * Hosts a camera settings screen: on creation it starts a RemoteCam session, reads the DeviceInfo2
 * passed in the intent and places a CamSettingNewListBar under a TitleBar. On each resume it asks
 * BossController for self-registration info, hands it to the list bar when the call succeeds, and
 * then has the bar load its data either way. The bar reports edits and saves through
 * mSettingChange, which toggles mIsModifiedData and the save button. Leaving by the back key or
 * the left title button goes through goBack, which offers to save pending edits before opening
 * WifiDirectHomeAllNewActivity.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisavio.remotecam.RemoteCam;
import com.brisavio.remotecam.connectivity.IChannelListener;
import com.brisavio.remotecam.model.DeviceInfo2;
import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.CamSettingNewListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.SelfRegInfo;

public class WifiDirectCamSettingNewActivity extends WifiDirectBaseActivity implements IChannelListener {

	private static final String TAG = "DirectCamSettingActivity";

	protected DeviceInfo2 mCurCam;

	private TitleBar mTitleBar;
	private CamSettingNewListBar mCamSettingBar;

	RemoteCam mRemoteCam;

	/**
	 * Set by goBack and never cleared, so once the user has tried to leave, any later onSaveData
	 * callback also leaves the screen.
	 */
	private boolean mIsGoBack = false;
	/**
	 * Becomes true when the bar reports an edit and false when it reports a save; goBack reads it
	 * to decide whether to ask before leaving.
	 */
	private boolean mIsModifiedData = false;

	private ViewGroup mContentView;
	private ViewGroup ll_main;
	private ViewGroup ll_mainsub;
	private ViewGroup fl_blur_container;

	private BossController mBoss;

	public void showLoading() {
		mTitleBar.showProgressBar();
	}

	public void hideLoading() {
		mTitleBar.hideProgressBar();
	}

	CamSettingNewListBar.OnChangeSettingListener mSettingChange = new CamSettingNewListBar.OnChangeSettingListener() {

		@Override
		public void onSwitchToDirectMode() {
			finish();
		}

		@Override
		public void onModifyCamName(String newCamName) {
			mTitleBar.setTitle(newCamName);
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
		public void onMenuClose() {
			if (mCamSettingBar != null) {
				mCamSettingBar.refreshAllData();
			}
		}

		@Override
		public void onDataChange() {
			// Any edit enables the right title button, which starts disabled.
			mTitleBar.setRightEnable(true);
			mIsModifiedData = true;
		}

		@Override
		public void onSaveData() {
			mIsModifiedData = false;
			// Finishes a pending exit: if the user chose Yes in goBack's dialog and the bar
			// reports the save here, mIsGoBack makes the screen leave.
			if (mIsGoBack) {
				_goback();
			}
		}

		@Override
		public void onMenuPop() {

		}

		@Override
		public void onUpgrading() {

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		mBoss.getCameraSelfRegisterInfo(new BossListener.OnGetCameraSelfRegisterInfoListener() {

			@Override
			public void onGetCameraSelfRegisterInfo(boolean success, SelfRegInfo obj) {
				if (success) {
					mCamSettingBar.setSelfRegInfo(obj);
				}
				// Runs whether or not the lookup succeeded, so the list still loads without
				// self-registration info.
				mCamSettingBar.initData();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
		mRemoteCam.startSession();
		// initTitleBar calls getModelName on this object, so the extra must be present or creation
		// fails.
		mCurCam = (DeviceInfo2) getIntent().getSerializableExtra("EXTRA_DIRECTCAM_INFO_OBJECT");
		mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_directcam_setting, null);
		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
		ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);

		mCamSettingBar = new CamSettingNewListBar(this, mCurCam);
		ll_mainsub.addView(mCamSettingBar.getContentView());
		initTitleBar(ll_main);
		setContentView(mContentView);
		mCamSettingBar.setOnChangeSettingListener(mSettingChange);
		mBoss = new BossController();
		mBoss.setOnNoResponseListener(mOnNoResponseListener);
		mCamSettingBar.setOnNoResponseListener(mOnNoResponseListener);
	}

	protected void initTitleBar(ViewGroup rootContainer) {
		mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar(rootContainer);
		mTitleBar.setTitle(R.string.cam_setting, false);

		// For the six model names listed, the right button shows no_comment text instead of save;
		// either way it stays disabled until onDataChange.
		if (!mCurCam.getModelName().equals("X1") && !mCurCam.getModelName().equals("Compass")
				&& !mCurCam.getModelName().equals("CompassB") && !mCurCam.getModelName().equals("Ghost S")
				&& !mCurCam.getModelName().equals("GHOST 4K") && !mCurCam.getModelName().equals("GHOST X")) {
			mTitleBar.setRightText(R.string.save);
		} else {
			mTitleBar.setRightText(R.string.no_comment);
		}

		mTitleBar.setRightEnable(false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setTitleBarRunner(runner);
	}

	// 标题栏按钮回调
	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View view, int id) {
			switch (id) {
			case 2: // right button: save
				mCamSettingBar.saveSetting();
				// Only the button is disabled here; mIsModifiedData stays true until the bar calls
				// onSaveData.
				mTitleBar.setRightEnable(false);
				break;
			case 0: // left button: back
				goBack();
				break;
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mCamSettingBar.removeCamLs();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Consumes the back key so the activity is not finished directly; goBack decides whether
		// to ask about saving first.
		case KeyEvent.KEYCODE_BACK:
			goBack();
			return true;

		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onChannelEvent(int rval, int event, Object eventArgs, String... args) {
	}

	private void goBack() {
		// Set before the dialog appears so that choosing Yes, which only saves, still leads to
		// navigation through onSaveData.
		mIsGoBack = true;
		if (mIsModifiedData) {
			AlertDialogHelper.showConfirmDialog(this, getString(R.string.title_hint),
					getString(R.string.save_modified_setting), getString(R.string.yes), new DialogInterface.OnClickListener() {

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

	public void intentActivity() {
		// Replaces this screen with the home screen, passing "Tag_" as 1; finish keeps this
		// activity off the back stack.
		Intent intent = new Intent(getActivity(), WifiDirectHomeAllNewActivity.class);
		intent.putExtra("Tag_", 1);
        startActivity(intent);
        finish();
	}

	private void _goback() {
		intentActivity();
		// Applied right after startActivity and finish so the custom slide animation replaces the
		// default transition.
		overridePendingTransition(R.anim.trans_in_left, R.anim.trans_out_right);	
	}
}
