/*
 * Shows the file sync state of one cloud camera, passed in as a serialized extra, and lets the
 * user start or stop its automatic syncing. initData fetches the camera's info, and the fetch
 * repeats every 3 seconds through mHandler as long as each request succeeds and still finds the
 * camera. Each result replaces mCloudCam and redraws counts, thumbnail and button through
 * updateView. The isSyncing and isCompleted flags set there decide what the sync button does,
 * while onDestroy stops the polling.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ImageSlidePanel;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.ErrorCode;

import java.util.ArrayList;

public class SyncCamFileActivity extends BaseActivity {
	private static int default_checked = 1;
	public static String TAG = "SYNCCAMFILEACTIVITY";
	/**
	 * Message code used only by mHandler to trigger the next camera poll.
	 */
	public static int msg_get_cam_info = 291;

	private TitleBar mTitleBar;
	private TextView tv_look_had_upload;
	private TextView tv_begin_sync;
	private TextView tv_sync_count;


	private ViewGroup rl_title_container;
	private ProgressBar pb_sync_status;
	private CloudController mCloud;
	private ImageSlidePanel image_slide_panel;
	private CloudCamListItem mCloudCam;
	/**
	 * Last thumbnail URL loaded, so an unchanged URL from a later poll does not reload the image.
	 */
	private String latestThumbUrl = "";
	private boolean isSyncing= false;
	private boolean isCompleted = false;
	/**
	 * Set in onDestroy so a poll answer that arrives afterwards leaves the views alone and
	 * schedules no further poll.
	 */
	private boolean isDestroyedFlag = false;

	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what ==  msg_get_cam_info) {
				getCamInfo();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_file);
		initView();
		initTitleBar();
		initData();
	}

	private void initData() {
		mCloud = WelvirixApp.getInstance().getCloudController();
		mCloudCam = (CloudCamListItem)this.getIntent().getSerializableExtra("cloudcamobject");
		// Starts the polling loop; getCamInfo checks mCloudCam for null itself, so a missing extra
		// just means no request.
		getCamInfo();
		if (mCloudCam != null && mCloudCam.getCamera_id() != null ) {
			// Stores the sync status under a key made of the status prefix plus the camera id, so
			// each camera keeps its own latest status.
			PreferenceUtil.putInt(PreferenceUtil.cam_latest_status + mCloudCam.getCamera_id(), PreferenceUtil.cam_latest_status_sync);
		}
	}
	
	public void getCamInfo() {
		Log.e(TAG, "getCamInfo");
		if (mCloudCam != null) {
			// The list is requested for this camera id and the loop still matches by id; if the
			// request fails or no item matches, no further poll is scheduled and polling stops.
			mCloud.camGetCameralist(mCloudCam.getCamera_id(), new CloudController.OnCamGetCameralistListener() {
				@Override
				public void onCamGetCameralist(int ret, ArrayList<CloudCamListItem> list) {
					if (ret == ErrorCode.SUCCESS && !isDestroyedFlag) {
						for (int i = 0; i < list.size(); i++) {
							CloudCamListItem cam = list.get(i);
							if(cam.getCamera_id().equals(mCloudCam.getCamera_id())) {
								mCloudCam = cam;
								updateView();
								// poll the camera status again in 3 seconds
								mHandler.removeMessages(msg_get_cam_info) ;
								mHandler.sendEmptyMessageDelayed(msg_get_cam_info, 3000) ;
								break;
							}
						}
					}
				}});
		}
	}
	

	public void updateView() {
		String format = getResources().getString(R.string.has_sync_count);
		// Both counts are passed as strings into the format resource, e.g. finished 3 and total 10
		// fill its two placeholders with "3" and "10".
		String syncText= String.format(format, mCloudCam.getFinished()+ "", mCloudCam.getTotal() + "");
		tv_sync_count.setText(syncText);
		String thumbUrl = mCloudCam.getThumbnailUrl();
		if (thumbUrl != null ) {
			if (!thumbUrl.equals(latestThumbUrl)) {
				latestThumbUrl = thumbUrl;
				image_slide_panel.loadImage(thumbUrl, getActivity());
			}
		}
		// While files sync, the button offers to stop and the sync progress bar is
		// shown.
		if( mCloudCam.getStatus() == CloudCamListItem.STATUS_FILES_SYNCING) {
			isSyncing = true;
			isCompleted = false;
			tv_begin_sync.setText(getResources().getString(R.string.cam_stop_syncing));
			mTitleBar.hideProgressBar();
			pb_sync_status.setVisibility(View.VISIBLE);
		} else {
			isSyncing = false;
			isCompleted = false;
			tv_begin_sync.setText(getResources().getString(R.string.cam_will_sync));
			pb_sync_status.setVisibility(View.INVISIBLE);
		}
		// Equal counts override the label set above, so a camera with total 0 and finished 0 also
		// counts as completed.
		if (mCloudCam.getTotal() == mCloudCam.getFinished()) {
			tv_begin_sync.setText(R.string.cam_sync_finished);
			isCompleted = true;
		}
	}

	@Override
	protected void onDestroy() {
		if (mHandler != null) {
			isDestroyedFlag = true;
			mHandler.removeMessages(msg_get_cam_info);
		}
		super.onDestroy();
	}

	private void initView() {
		image_slide_panel = (ImageSlidePanel)findViewById(R.id.image_slide_panel);
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		tv_sync_count = (TextView) findViewById(R.id.tv_sync_count);
		tv_begin_sync = (TextView) findViewById(R.id.tv_begin_sync);
		tv_look_had_upload = (TextView) findViewById(R.id.tv_look_had_upload);
		pb_sync_status = (ProgressBar)findViewById(R.id.pb_sync_status);
		tv_sync_count.setOnClickListener(mOnclickListener);
		tv_begin_sync.setOnClickListener(mOnclickListener);
		tv_look_had_upload.setOnClickListener(mOnclickListener);

		image_slide_panel.startInAnim();
	}

	public void initTitleBar() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitle(R.string.synced_files, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.no_comment);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitleBarRunner(runner);
	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int resId) {
			// Only resId 0 closes the screen; other title bar clicks are ignored.
			if (resId == 0) {
				SyncCamFileActivity.this.finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			}
		}
	};
	private View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	int id = v.getId();
        	if (id == R.id.tv_sync_count) {
        	
        	}else if(id == R.id.tv_begin_sync) {
				// Once syncing is complete the button leaves for the main screen instead of
				// toggling sync.
				if (isCompleted) {
					Intent intent = new Intent(getActivity(), MainActivity.class);
					startActivity(intent);
					return;
				}
				mTitleBar.showProgressBar();
				// Captured at tap time because a poll may change isSyncing before the callback
				// runs.
				final boolean stopping = isSyncing;
					// Sends -1 to stop syncing and 1 to start it. The new state appears only with
					// the next poll; when starting, the title-bar spinner stays until updateView
					// sees STATUS_FILES_SYNCING.
					mCloud.camSetAutoSyncStatus(mCloudCam.getCamera_id(),isSyncing? -1:1, new CloudController.OnCommonResListener() {
						@Override
						public void onCommonRes(int ret) {
							if (ret != ErrorCode.SUCCESS || stopping) {
								mTitleBar.hideProgressBar();
							}
							if (ret != ErrorCode.SUCCESS) {
								AlertDialogHelper.showCloudError(getActivity(), ret);
							}
						}
				});
				}else if(id == R.id.tv_look_had_upload) {
        		// Flags the net disk file list for refresh and returns RESULT_OK so the caller
        		// knows to show uploaded files.
        		WelvirixApp.getInstance().setNetDiskFileNeedRefresh(true);
				setResult(RESULT_OK);
        		finish();
			}
        }
    };

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
