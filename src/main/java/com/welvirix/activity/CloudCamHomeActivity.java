/*
 * Shows the home screen for one cloud camera, which arrives as a serialized CloudCamListItem under
 * the "cloudcamobject" extra, with tiles for preview, settings and files. onCreate builds the tile
 * layout, registers the camera's device info with UpdateCheckerNew, and places that layout as the
 * header of a WifiDirectBar whose bar layout becomes the window content. Tapping preview asks the
 * cloud controller to publish the camera. On success it sends a "reset_stream" broadcast and opens
 * CreateLiveActivity with request code 4. If publishing fails, the user can confirm stopping the
 * camera's upload, and a successful stop leads to the same broadcast and launch. Results for
 * request code 4 come back to onActivityResult, which either passes a broadcasting result up and
 * closes, or unpublishes the camera.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.WifiDirectBar;
import com.welvirix.define.Intents;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.ErrorCode;

public class CloudCamHomeActivity extends WelvirixOnlineBaseActivity implements
		View.OnClickListener,    HandlerInWeakRef.HandleMessageListener{
	private static final String TAG = "CloudCamHomeActivity";
	private final static int MSG_GET_CAMERA_UPDATE_STATUS = 0;

	private ViewGroup wifi_direct_home_container;
	private ViewGroup rl_preview;
	private ViewGroup rl_files;
	private ViewGroup rl_settings;
	private ImageView iv_preview_bg;
	private ImageView iv_setting_bg;

	protected ViewGroup mBarView;
	protected ViewGroup mContentView;
	private WifiDirectBar mWifiDirectBar;
	private TitleBar mTitleBar;
	private ViewGroup ll_content_container;

	boolean isPopupDevInfo = false;
	/**
	 * Built with this activity as its HandleMessageListener.
	 */
	private final MyHandler mHandler = new MyHandler(this);

	/**
	 * Camera this screen acts on, read from the launching intent. onCreate dereferences it at
	 * once, so a launch without the extra fails there.
	 */
	private CloudCamListItem mCurCam;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_GET_CAMERA_UPDATE_STATUS:
			break;
		default:
			break;
		}
	}

	/**
	 * Pixel height given to ll_content_container, recomputed on each window focus change.
	 */
	int H;

	static class MyHandler extends HandlerInWeakRef {

		public MyHandler(HandleMessageListener activity) {
			super(activity);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Top of the window's visible display frame, taken as the status bar height.
	 */
	int statusBarHeight;
	ViewGroup rl_title_container;


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Rect outRect1 = new Rect();
		this.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(outRect1);
		statusBarHeight = outRect1.top;
		// content area = screen height minus status bar and title bar
		H = getWindowManager().getDefaultDisplay().getHeight();
		H = H-statusBarHeight-rl_title_container.getMeasuredHeight();
		ll_content_container.getLayoutParams().height = H;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come first, because the update-checker call and the model-name check below both
		// read mCurCam.
		mCurCam = (CloudCamListItem) getIntent().getSerializableExtra("cloudcamobject");
		UpdateCheckerNew.addConnectedCamModule(mCurCam.getDevInfo());
		// Inflated with no parent, because the bar adds it as its header instead of a view group
		// here.
		mContentView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.activity_wifidirect_home2, null);
		ll_content_container = (ViewGroup) mContentView.findViewById(R.id.ll_content_container);
		rl_preview = (ViewGroup) mContentView.findViewById(R.id.rl_preview);
		rl_files = (ViewGroup) mContentView.findViewById(R.id.rl_files);
		rl_settings = (ViewGroup) mContentView
				.findViewById(R.id.rl_settings);
		iv_preview_bg = (ImageView) mContentView.findViewById(R.id.iv_preview_bg);
		iv_setting_bg = (ImageView) mContentView.findViewById(R.id.iv_setting_bg);
		rl_title_container = (ViewGroup)mContentView
				.findViewById(R.id.rl_title_container);
		// rl_title_container has to be found before this call and is kept for
		// onWindowFocusChanged.
		initTitleBar(rl_title_container);


		mBarView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.bar_wifidirecthome, null);
		wifi_direct_home_container = (ViewGroup) mBarView
				.findViewById(R.id.wifi_direct_home_container);
		mWifiDirectBar = new WifiDirectBar(getActivity());
		// Data is initialised before the bar's view is attached and before the header is added.
		mWifiDirectBar.initData();
		wifi_direct_home_container.addView(mWifiDirectBar.getContentView());
		// The callback returns the single inflated mContentView for every position and ignores
		// convertView, so the tile layout is the bar's header.
		mWifiDirectBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView,
					ViewGroup parent) {
				return mContentView;
			}
		});
		// Called only after the bar has its content and header.
		setContentView(mBarView);
		rl_preview.setOnClickListener(this);
		rl_settings.setOnClickListener(this);
		rl_files.setOnClickListener(this);

		// The match uses contains and checks X1 first. A name like "X1 Pro" gets the X1 images, a
		// name holding both words gets X1, and any other name keeps the layout's default images.
		String in = mCurCam.getModel_name();
		if (in.contains("X1")) {
			iv_preview_bg
					.setImageResource(R.drawable.p_preview_x1);
			iv_setting_bg
			.setImageResource(R.drawable.p_setting_x1);
		} else if(in.contains("Compass")){
			iv_preview_bg
			.setImageResource(R.drawable.p_preview_compass);
			iv_setting_bg
			.setImageResource(R.drawable.p_setting_compass);
		}


	}

	private void initTitleBar(ViewGroup rl_title_container) {
		mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitle(R.string.cam_online,false);

		// The right icon is a colour resource, so that slot shows no icon.
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left_white);
		mTitleBar.setTitleBarRunner(runner);
	}

	/**
	 * Only index 0 is handled, and it closes the screen; any other index does nothing.
	 */
	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View view, int index) {
			switch (index) {
			case 0:
				finish();
				break;
		 	
			}

		}

		
	};

	

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 4 is the one both the preview and the settings launches use; any other
		// request code or result code is ignored.
		if (requestCode == 4) {
			switch (resultCode) {
			// RESULT_BROADCASTING is passed straight up and closes this screen too.
			case Intents.RESULT_BROADCASTING:
				setResult(resultCode);
				finish();
				break;
			// RESULT_IDLE unpublishes the camera; tiles stay unclickable until the callback so no
			// second publish starts meanwhile.
			case Intents.RESULT_IDLE:
				setResult(resultCode, data);
				mTitleBar.showProgressBar();
				rl_preview.setClickable(false);
				rl_settings.setClickable(false);
				rl_files.setClickable(false);
				// mCurCam's camera id is the one that was published from this screen.
				mCloud.camUnpublish(
						mCurCam.getCamera_id(),
						new CloudController.OnCamUnpublishListener() {

							@Override
							public void onCamUnpublish(int result) {

								// Tiles are re-enabled and the progress bar hidden whatever the
								// result.
								mTitleBar.hideProgressBar();
								rl_preview.setClickable(true);
								rl_settings.setClickable(true);
								rl_files.setClickable(true);
								// A result of SUCCESS is treated as success; anything else shows the
								// cloud error for that code.
								if (result != ErrorCode.SUCCESS) {
									AlertDialogHelper
											.showCloudError(
													getActivity(),
													result);
								}
							}
						});
				// Logged right after the request is sent, before its callback runs.
				Log.d(TAG, "cam Unpublish");
				break;
			}
		}
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rl_preview) {
				// Stays on screen until onCamPublish dismisses it, whatever the result.
				final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(
						getActivity(),R.string.loading);
				dlg.show();
				mCloud.camPublish(mCurCam.getCamera_id(),
						new CloudController.OnCamPublishListener() {
							
							@Override
							public void onCamPublish(final int result) {
								dlg.dismiss();
								if (result == ErrorCode.SUCCESS) {
									// The broadcast carries the camera and is sent before
									// CreateLiveActivity starts.
									Intent intent = new Intent("reset_stream");
									intent.putExtra("cloudcamobject", mCurCam);
									sendBroadcast(intent);
									Intent it = new Intent(getActivity(),
											CreateLiveActivity.class);
									it.putExtra("cloudcamobject",mCurCam);
									startActivityForResult(it, 4);
								} else {
									// Any result other than SUCCESS leads here. Choosing no closes
									// the dialog with no further action.
									AlertDialogHelper
											.showConfirmDialog(
													CloudCamHomeActivity.this,
													getString(R.string.title_hint),
													getString(R.string.camera_busy_wait_or_stop),
														getString(R.string.yes),
															new DialogInterface.OnClickListener() {
																
																@Override
																public void onClick(DialogInterface dialog, int which) {
																	  // The yes path stops the camera's upload and, on
																	  // SUCCESS, repeats the same broadcast and launch as
																	  // a successful publish.
																	  mCloud.CamStopUpload(mCurCam.getCamera_id(), new CloudController.OnCommonResListener() {
																			
																			@Override
																			public void onCommonRes(int result) {
																				if(result == ErrorCode.SUCCESS)
																				{
																				    Intent intent = new Intent("reset_stream");
																			        intent.putExtra("cloudcamobject", mCurCam);
																					sendBroadcast(intent);
																					Intent intent2 = new Intent(getActivity(),
																							CreateLiveActivity.class);
																					intent2.putExtra("cloudcamobject",mCurCam);
																					startActivityForResult(intent2, 4);
																				}else {
																					// The message is the err string, a colon and the raw
																					// code, so code 5 shows as the err text followed by
																					// ":5".
																					AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_fail, (getActivity().getResources().getString(R.string.err)+":"+result));
																				}
																			}
																		});
																	
																}
															},
														getString(R.string.no),
															new DialogInterface.OnClickListener() {
																
																@Override
																public void onClick(DialogInterface dialog, int which) {
																	
																}
															}
											 );
								}

							}
						});
		} else if (id == R.id.rl_settings) {
				// Started with request code 4, so a RESULT_BROADCASTING or RESULT_IDLE from
				// settings is handled by onActivityResult here.
				Intent itsetting = new Intent(getActivity(),
						CloudCamSettingActivity.class);
				itsetting.putExtra("cloudcamobject",mCurCam);
				startActivityForResult(itsetting, 4);
		} else if (id == R.id.rl_files) {
				Intent itfile = new Intent(getActivity(),
						SyncCamFileActivity.class);
		}

	}

}
