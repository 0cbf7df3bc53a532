/*
 * Shows a camera help screen: a grid of image buttons that play help videos in an embedded player
 * overlay, open web help pages or other activities, or fetch a published post to play back. A
 * Wi-Fi scan list bar sits in a container that starts hidden; its item-count callback slides the
 * logo away and reveals the list when networks appear, and slides it back when the count drops to
 * zero. Tapping a scanned network asks for confirmation, then queues a connect task on the
 * NetworkController, which is registered in onCreate and unregistered in onDestroy. The back key
 * first returns landscape to portrait, then closes the video overlay.
 */
package com.welvirix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.ScanWifiListAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.ScanWifiListBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.ScanWifiListAsyncHelper;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CommonAnimation;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

import java.util.List;

public class CamSettingActivity extends WelvirixOnlineBaseActivity implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener {
	private ViewGroup mContentView;
	private static final String TAG = "FragmentCamSetting";
	private ImageView tv_direct_connect;
	private ImageView tv_register, tv_online, tv_more;
	private ImageView tv_live, tv_wifi, tv_auto_sync, tv_file_trans, tv_manage;
	private String region = "en-us";
	private ScanWifiListBar mListScanWifiBar;
	private ViewGroup rl_list_container, rl_cam_list_container, rl_player_bg;
	private TextView tv_direct_title, rl_logo;
	private ViewGroup rl_notification_container;
	private VideoPlayerBar mVideoPlayerBar;
	private ViewGroup rl_player_container;
	private int screenHeight;

	private ImageView iv_close;

	private static final int MSG_SCAN_DIRECTCAM = 11102;
	private static final int MSG_SCAN_DIRECTCAM_INTERNAL = 30000;
	private ViewGroup rl_player_pos_fixer;
	protected NetworkController mNetCtrl;
	private int mItemCount = 0;
	private boolean animUpState = false;
	private boolean animDownState = false;
	
	private int wifiLevel = 0;
	private boolean isDestroy = false;
	/**
	 * mItemCount keeps the last nonzero count, and the two flags keep the same animation from
	 * running twice. Trace: counts 3 then 5 animate up once, because animUpState is true after the
	 * first animation ends. A later 0 animates down, since mItemCount is still 5. A second 0 does
	 * nothing because animDownState is now true. A 0 before any nonzero count returns at once.
	 */
	ScanWifiListBar.OnGetItemCountListener mOnGetItemCountListener = new ScanWifiListBar.OnGetItemCountListener() {
		@Override
		public void onGetItem(int itemCount) {
			if(itemCount == 0){
				if(mItemCount == 0){
					return;
				}
				if (mItemCount != 0 && !animDownState) {
					// Slides the logo back; the list and title are hidden only when the animation
					// ends, not when it starts.
					CommonAnimation.ViewTransUp(rl_logo, false, -2.0f, 0.0f, 0.0f, 1.0f, new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							animDownState = true;
							animUpState = false;
							rl_list_container.setVisibility(View.GONE);
							tv_direct_title.setVisibility(View.GONE);
						}
					});
				} 
			}else{
				// mItemCount is never reset to zero here, so a later zero count takes the
				// slide-down path.
				mItemCount = itemCount;
				if (mItemCount != 0 && !animUpState) {
					CommonAnimation.ViewTransUp(rl_logo, false, 0.0f, -2.0f, 1.0f, 0.0f, new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							animUpState = true;
							animDownState = false;
							rl_list_container.setVisibility(View.VISIBLE);
							tv_direct_title.setVisibility(View.VISIBLE);
						}
					});	
				}
			}
		}
	};
	
	/**
	 * The overlay background is shown before playback starts; stopHelpVideo undoes both steps.
	 */
	private void playHelpVideo(String title, String videoFileName) {
		rl_player_bg.setVisibility(View.VISIBLE);
		mVideoPlayerBar.playVideo(title, videoFileName);
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		Log.d(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		if (mVideoPlayerBar != null)
			mVideoPlayerBar.onConfigureChange();

		// Orientation comes from the display size, not from newConfig, so the position-fixer view
		// is hidden only when the display is wider than it is tall.
		if(getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			rl_player_pos_fixer.setVisibility(View.GONE);
		}else{
			rl_player_pos_fixer.setVisibility(View.VISIBLE);
		}

	}
	
	private int getCurOrientation() {
		Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
		// A 1920-wide, 1080-high display gives landscape; a square display counts as portrait
		// because the comparison is strict.
		return display.getHeight() < display.getWidth() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}


	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Turns off nearby-camera finding on the app singleton as soon as this screen is created.
		WelvirixApp.getInstance().setEnableFindNearbyCam(false);
		// The layout is inflated with a null parent, so setContentView supplies the root's layout
		// params.
		mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_menuright_cam_setting, null);
		setContentView(mContentView);
		
		screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		tv_direct_connect = (ImageView) mContentView.findViewById(R.id.menu_right_cam_setting_direct_connect);
		tv_register = (ImageView) mContentView.findViewById(R.id.menu_right_cam_setting_direct_register);
		rl_notification_container = (ViewGroup) mContentView.findViewById(R.id.rl_notification_container);
		
		tv_online = (ImageView) mContentView.findViewById(R.id.menu_right_cam_setting_direct_online);
		tv_live = (ImageView) mContentView.findViewById(R.id.menu_right_cam_setting_direct_live);
		tv_file_trans =  (ImageView) mContentView.findViewById(R.id.menu_right_cam_setting_direct_file_trans);
		tv_auto_sync = (ImageView) mContentView.findViewById(R.id.menu_right_cam_setting_direct_auto_sync);
		tv_manage = (ImageView) mContentView.findViewById(R.id.menu_right_cam_setting_direct_manage);
		tv_wifi = (ImageView) mContentView.findViewById(R.id.menu_right_cam_setting_direct_wifi);
		tv_more = (ImageView) mContentView.findViewById(R.id.menu_right_cam_setting_direct_more);

		tv_direct_title = (TextView) mContentView.findViewById(R.id.tv_direct_title);
		iv_close = (ImageView) mContentView.findViewById(R.id.iv_close);
		
		rl_list_container = (ViewGroup) mContentView.findViewById(R.id.rl_list_container);
		rl_cam_list_container = (ViewGroup) mContentView.findViewById(R.id.rl_cam_list_container);
		rl_logo = (TextView) mContentView.findViewById(R.id.rl_logo);
		
		rl_player_bg = (ViewGroup) mContentView.findViewById(R.id.rl_player_bg);
		rl_player_container = (ViewGroup) mContentView.findViewById(R.id.rl_player_container);
		rl_player_pos_fixer = (ViewGroup) mContentView.findViewById(R.id.rl_player_pos_fixer);

		mNetCtrl = new NetworkController();
		// Uses the application context, and onDestroy unregisters with the same context. This must
		// run before the scan-list click listener can fire, because that listener uses mNetCtrl.
		mNetCtrl.registerMessageDetection(getActivity().getApplicationContext(), null);
		
		mListScanWifiBar = new ScanWifiListBar(getActivity(), 3);
		rl_cam_list_container.addView(mListScanWifiBar.getContentView());
		// Only the item-count listener makes this container visible again.
		rl_list_container.setVisibility(View.GONE);
		mListScanWifiBar.setAsyncHelper(new ScanWifiListAsyncHelper(getActivity()));
		mListScanWifiBar.setOnGetItemCountListener(mOnGetItemCountListener);

		
		iv_close.setOnClickListener(this);
		tv_direct_connect.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_online.setOnClickListener(this);
		tv_live.setOnClickListener(this);
		tv_file_trans.setOnClickListener(this);
		tv_auto_sync.setOnClickListener(this);
		tv_manage.setOnClickListener(this);
		tv_wifi.setOnClickListener(this);
		tv_more.setOnClickListener(this);
		mListScanWifiBar.setOnFuncClickListener(new ScanWifiListAdapter.OnFuncClickListener() {
			@Override
			public void onClickItem(View v, final ScanResult item) {
				// The network is connected only through the listener passed here, after the user
				// answers the confirmation dialog.
				AlertDialogHelper.showConfirmDialog(CamSettingActivity.this.getActivity(), R.string.title_hint,
						R.string.to_direct_discon_inter, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(CamSettingActivity.this.getActivity(),
										R.string.loading);
								// Because the loading dialog can be cancelled, the result callback
								// checks isShowing. After a cancel the result is ignored, and no
								// failure dialog appears.
								dlg.setCancelable(true);
								dlg.show();
								// Passes the scanned SSID with an empty password string.
								mNetCtrl.addConnectWiFiTask(2, item.SSID, "", new NetworkController.OnModifyNetworkListener() {
									@Override
									public void onModifyNetwork(final ErrCode code, NetworkStatus status) {
										if (!dlg.isShowing()) {
											return;
										}
										// The loading dialog is dismissed on any result; only a
										// failure code shows a dialog here.
										dlg.dismiss();
										if (code != ErrCode.SUCCESS) {
											AlertDialogHelper.showWelvirixFailDialog(CamSettingActivity.this.getActivity(), R.string.connect_camera_fail);
										} 										
									}
								});
							}
						});
			}
		});
		
		mVideoPlayerBar = new VideoPlayerBar(getActivity(), 1);
		
		// The player view fills its container in both directions.
		rl_player_container.addView(mVideoPlayerBar.getView(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		// The player's own back control closes the overlay and stops playback, the same way the
		// back key does.
		mVideoPlayerBar.setOnClickBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				stopHelpVideo();
			}
		});
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Stopping here hides the overlay and ends playback whenever the screen leaves the
		// foreground, so returning shows the button grid.
		stopHelpVideo();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, using the same application context.
		mNetCtrl.unRegisterMessageDetection(getActivity().getApplicationContext());
	}

	private void stopHelpVideo()
	{
		rl_player_bg.setVisibility(View.GONE);
		mVideoPlayerBar.stopPlayback();

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		//点击视频菜单栏回退键，返回竖屏
		case KeyEvent.KEYCODE_BACK:
            // Order matters: in landscape the first back press only rotates to portrait; a later
            // press closes the video overlay. Each case consumes the key. For any other key, or
            // when neither case applies, the key goes to the superclass.
            if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }

            if ( rl_player_bg.getVisibility() == View.VISIBLE )
            {
                stopHelpVideo();
                return true;
            }
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// One intent is built for every click. Only the web-help branches add URL and TITLE
		// extras, and the Wi-Fi and manage branches retarget it with setClass and carry no extras.
		Intent it = new Intent(getActivity(), MenuRightCamSettingSetUrlItem.class);
		String host = getString(R.string.menu_right_cam_setting_host);
		// URLs are host + "/support/course.html?type=" + page + "&l=" + region. With host H and
		// region R, the online button gives H/support/course.html?type=online&l=R.
		String server = host + "/support/course.html?type=";
		// This local value, read from resources, is the region used in the URLs below.
		String region = getString(R.string.menu_right_cam_setting_region);
		int id = v.getId();
		if (id == R.id.menu_right_cam_setting_direct_connect) {
			playHelpVideo(getString(R.string.menu_right_cam_setting_direct_connect), getString(R.string.direct_connect_help_video));
		} else if (id == R.id.menu_right_cam_setting_direct_live) {
			playHelpVideo(getString(R.string.menu_right_cam_setting_live),getString(R.string.cam_live_help_video));
		} else if (id == R.id.menu_right_cam_setting_direct_register) {
			playHelpVideo(getString(R.string.menu_right_cam_setting_register),getString(R.string.cam_reg_help_video));
		} else if (id == R.id.menu_right_cam_setting_direct_online) {
			it.putExtra("URL", server + "online&l=" + region);
			it.putExtra("TITLE", getString(R.string.menu_right_cam_setting_online));
			startActivity(it);
			// Called right after startActivity so the new screen slides in from the right while
			// this one stays still.
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		} else if (id == R.id.menu_right_cam_setting_direct_file_trans) {
			it.putExtra("URL", server + "directFileTransfer&l=" + region);
			it.putExtra("TITLE", getString(R.string.menu_right_cam_setting_file_trans));
			startActivity(it);
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		} else if (id == R.id.menu_right_cam_setting_direct_auto_sync) {
			it.putExtra("URL", server + "fileSynchronization&l=" + region);
			it.putExtra("TITLE", getString(R.string.menu_right_cam_setting_auto_asyn));
			startActivity(it);
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		} else if (id == R.id.iv_close) {
			finish();
			// Slides this screen out to the right as it finishes.
			getActivity().overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
		} else if (id == R.id.menu_right_cam_setting_direct_wifi) {
			it.setClass(getActivity(), SavedWifiListActivity.class);
			startActivity(it);
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		} else if (id == R.id.menu_right_cam_setting_direct_manage) {
			it.setClass(getActivity(), CamUpgradeListActivity.class);
			startActivity(it);
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		} else if (id == R.id.menu_right_cam_setting_direct_more) {
			// The post list is fetched asynchronously, and the result arrives in the callback
			// below.
			mNetdisk.fetchPublishedPostList(2735L, new NetDiskController.OnFetchPostListListener() {

				@Override
				public void onFetchPostList(int resultCode, List<Post> post, int total) {
					// Opens only the first post, and only when the result code is SUCCESS and the list
					// is not empty; any other case shows the cloud error for that code.
					if ( resultCode == ErrorCode.SUCCESS && post.size()>0 )
					{
						 // Post is passed as an intent extra under "postobject", so
						 // PlaybackPostActivity must read that key.
						 Intent it = new Intent(getActivity(), PlaybackPostActivity.class);
						 it.putExtra("postobject", post.get(0));
						 startActivity(it);
					} else {
						 AlertDialogHelper.showCloudError(getActivity(),resultCode );
					}
				}
			});
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Only MSG_SCAN_DIRECTCAM is handled; any other message code is ignored.
		switch (msg.what) {
		case MSG_SCAN_DIRECTCAM:
			if (isDestroy) {
				return;
			}
			WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
			// startScan returns before the scan finishes; the system delivers the scan results
			// separately.
			wifiManager.startScan();
			break;
		}
	}

}
