/*
 * Edits the settings of a directly connected camera, which arrives as an intent extra and is shown
 * through a CamSettingListBar. The bar reports changes and finished saves back to this activity. A
 * change enables the title bar's right button, and that button triggers a save. Back presses go
 * through goBack: with unsaved changes it asks whether to save, and when the save finishes,
 * onSaveData leaves the screen. On leaving, the camera status is returned to the caller when it
 * has a model name.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.bar.CamSettingListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.SelfRegInfo;

public class WifiDirectCamSettingActivity extends WifiDirectBaseActivity {
	private static final String TAG = "DirectCamSettingActivity";
	private ViewGroup mContentView;
	private ViewGroup ll_main;
	private ViewGroup ll_mainsub;
	private CamSettingListBar mCamSettingBar;
	/**
	 * Must be present in the intent, because onCreate builds the settings bar from it and
	 * initTitleBar reads its model name.
	 */
	protected DeviceInfo mCurCam;
	private BossController mBoss;
	private TitleBar mTitleBar;
	/**
	 * Set by goBack; while it is true, a finished save through onSaveData also leaves the screen.
	 */
	private boolean mIsGoBack=false;
	/**
	 * True from the bar's first change report until its next save report; goBack asks about saving
	 * only while it is set.
	 */
	private boolean mIsModifiedData=false;
	public void showLoading(){
		mTitleBar.showProgressBar();
	}
	public void hideLoading(){
		mTitleBar.hideProgressBar();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mCamSettingBar!=null){
			mCamSettingBar.onResume();
		}
		// Fetched on every resume. On success the bar gets the info and runs initData again; on
		// failure the bar keeps its current data.
		mBoss.getCameraSelfRegisterInfo(new BossListener.OnGetCameraSelfRegisterInfoListener() {
			@Override
			public void onGetCameraSelfRegisterInfo(boolean success, SelfRegInfo info) {
				if (success) {
					mCamSettingBar.setSelfRegInfo(info);
					mCamSettingBar.initData();
				}
			}
		});
	}
	
	CamSettingListBar.OnChangeSettingListener mSettingChange=new CamSettingListBar.OnChangeSettingListener() {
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
		public void onSwitchToDirectMode() {
			finish();
		}
		
		@Override
		public void onDataChange() {
			// Any change enables the right button, and clickFunc disables it again once a save
			// starts.
			mTitleBar.setRightEnable(true);
			mIsModifiedData=true;
		}
		@Override
		public void onSaveData() {
			mIsModifiedData=false;
			// Leaving waits until the save has finished when goBack asked for a save first.
			if(mIsGoBack){
				_goback();
			}
		}

		@Override
		public void onUpgrading() {

		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Read first, because both the settings bar and the title bar are built from it.
		mCurCam=(DeviceInfo) getIntent().getSerializableExtra("EXTRA_DIRECTCAM_INFO_OBJECT");
		mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_directcam_setting, null);
		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
		ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
		mCamSettingBar=new CamSettingListBar(this,mCurCam);
		ll_mainsub.addView(mCamSettingBar.getContentView());
		initTitleBar(ll_main);

		setContentView(mContentView);
		mCamSettingBar.setOnChangeSettingListener(mSettingChange);
		// Created here in onCreate, which runs before onResume, where it is used.
		mBoss = new BossController();
		mBoss.setOnNoResponseListener(mOnNoResponseListener);
		mCamSettingBar.setOnNoResponseListener(mOnNoResponseListener);
	}

	@SuppressWarnings("deprecation")
	protected void initTitleBar(ViewGroup parent) {
		mTitleBar=new TitleBar(this);
		mTitleBar.attachTitleBar(parent);
		mTitleBar.setTitle(R.string.cam_setting,false);
		// The X1, Compass and CompassB models get R.string.no_comment on the right button instead
		// of Save; the button starts disabled until onDataChange.
		if(mCurCam.getModelName()!=null&&(mCurCam.getModelName().equals("X1")
				||mCurCam.getModelName().equals("Compass")||mCurCam.getModelName().equals("CompassB"))){
			mTitleBar.setRightText(R.string.no_comment);
		}else{
			mTitleBar.setRightText(R.string.save);
		}
		mTitleBar.setRightEnable(false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setTitleBarRunner(runner);
	}
	
	private TitleBar.TitleFunctionRunner runner=new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View view, int funcBtnId) {
			// 0: left button, 2: right button
			switch (funcBtnId) {
			case 0:
				goBack();
				break;
			case 2:
				// A save started from the button leaves the screen only if goBack has already set
				// mIsGoBack.
				mCamSettingBar.saveSetting();
				mTitleBar.setRightEnable(false);
				break;
			default:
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
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up and consumed, so the default back handling cannot finish the
        // screen without goBack's unsaved-change check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	goBack();
			return true;
        }
		return super.onKeyUp(keyCode, event);
	}
	
	private void goBack(){
		// Set before the dialog and never reset, so it stays true even if the dialog closes
		// without a choice. Yes saves and waits for onSaveData to leave; No leaves without saving.
		mIsGoBack=true;
    	if(mIsModifiedData){
    		AlertDialogHelper.showConfirmDialog(
					WifiDirectCamSettingActivity.this, 
					getString(R.string.title_hint),
					getString(R.string.save_modified_setting),
					getString(R.string.yes), 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mCamSettingBar.saveSetting();
						}
					}, 
					getString(R.string.no), 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							_goback();
						}
					}); 
    	}else{
    		_goback();
    	}
	}
	
	private void _goback(){
		// RESULT_OK with the camera status is returned only when that status has a model name;
		// otherwise the caller gets the activity's default result.
		if(mCamSettingBar.getCamerasStatus().getModel_name() != null){
			Intent it=new Intent();
			it.putExtra("CAM_SETTING_RESULT_CAMERASTATUS", mCamSettingBar.getCamerasStatus());
			setResult(RESULT_OK, it);
		}
		finish();
    	overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
	}
}
