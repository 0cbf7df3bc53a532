/*
 * Shows moments built from a camera HTMLFile or a local File taken from the intent, through a
 * MomentsBar, while the phone is on the camera's Wi-Fi. The camera SSID is saved at creation.
 * Title actions 0 (leave) and 2 (refresh) compare it with the current SSID and call connectCam
 * when the two differ; isFinish decides whether a successful reconnect finishes the screen or
 * refreshes the moments. cam_ssid, dlg, mNetStatusReceiver, isConnectInternet and _share are
 * package-visible so SharePathClickListener and ModifyNetworkListener can share to a platform
 * after switching to an internet Wi-Fi.
 */
package com.welvirix.activity;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dalveren.lib.R;
import com.welvirix.adapter.MomentsAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.MomentsBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.InviteFriendDialog;
import com.welvirix.share.SocialShare;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.ConnectCamUtil;
import com.midenor.util.NetworkUtil;
import com.zenlaren.GoProController.HTMLFile;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MomentsActivity extends BaseActivity {
	private MomentsBar mMomentsBar;
	private TitleBar mTitleBar;

	private ViewGroup rl_list_container, rl_title_container;
	private ImageView iv1, iv2;

	private InviteFriendDialog mInviteFriendDialog;

	private ScanResult mScanResult;
	private View view;
	private HTMLFile mHTMLFile = null;
	private File mLocalFile = null;
	private boolean isFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_select_cover, null);
		setContentView(view);
		mHTMLFile = (HTMLFile) this.getIntent().getExtras()
				.getSerializable("htmlfileobject");
		mLocalFile = (File) this.getIntent().getExtras()
				.getSerializable("localfileobject");
		// Quotes are stripped here and in every later comparison, so the saved camera SSID and the
		// current SSID compare equal.
		cam_ssid = NetworkUtil.getCurrentWifiSSID(this).replace("\"", "");
		mNetStatusReceiver = new NetworkController();
		initView();

	}

	protected NetworkController mNetStatusReceiver;// 网络监控广播接收器

	private void initView() {
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		rl_list_container = (ViewGroup) findViewById(R.id.rl_list_container);
		iv1 = (ImageView) findViewById(R.id.iv1);
		mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar(rl_title_container);

		mTitleBar.setTitleBarRunner(runner);

		mTitleBar.setLeftIconRes(R.drawable.sl_pretty_title_round_back);

		mTitleBar.setTitle(R.string.wifi_direct_cam_moments, false);
		mTitleBar.setRightText(R.string.wifi_direct_cam_moments_change_one);
		// The change-one action stays disabled until the bar reports through inited() that its
		// data has loaded.
		mTitleBar.setRightEnable(false);
		// If both extras are present, the local file wins, because its MomentsBar is created last.
		if (mHTMLFile != null) {
			mMomentsBar = new MomentsBar(getActivity(), mHTMLFile);
		}
		if (mLocalFile != null) {
			mMomentsBar = new MomentsBar(getActivity(), mLocalFile);
		}

		mMomentsBar.setImageView(iv1);

		mMomentsBar.initData();

		mMomentsBar.setDataInitedListener(new MomentsBar.DataInitedListener() {

			@Override
			public void inited() {
				mTitleBar.setRightEnable(true);
			}

			@Override
			public void init() {
				mTitleBar.setRightEnable(false);
			}
		});

		mMomentsBar
				.setOnFuncClickListener(new MomentsAdapter.OnFuncClickListener() {

					@Override
					public void onSharePath(String path) {
						AlertDialogHelper.showWelvirixHintDialog(
								getActivity(), R.string.choose_wifi_internet);

						new SocialShare().systemMomentShare(getActivity(), path);

					}
				});
		rl_list_container.addView(mMomentsBar.getContentView());
	}

	// events method
	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int which) {
			// isFinish records which action started a reconnect, so the success callback in
			// connectCam either finishes or refreshes.
			switch (which) {
			case 0:
				isFinish = true;
				if (cam_ssid != null
						&& cam_ssid.equals(NetworkUtil.getCurrentWifiSSID(
								MomentsActivity.this).replace("\"", ""))) {
					finish();
				} else {
					connectCam();
				}
				break;

			case 2:
				isFinish = false;
				if (cam_ssid != null
						&& cam_ssid.equals(NetworkUtil.getCurrentWifiSSID(
								MomentsActivity.this).replace("\"", ""))) {
					mMomentsBar.refreshMomentsData();
				} else {
					connectCam();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume and unregistered in onDestroy; a loading dialog left by a
		// share attempt is dismissed when the user returns, for example from Wi-Fi settings.
		mNetStatusReceiver.registerMessageDetection(this, onNetStatusChange);
		if (dlg != null) {
			dlg.dismiss();
		}
	}

	private NetworkController.OnNetworkStateChangeListener onNetStatusChange = new NetworkController.OnNetworkStateChangeListener() {

		@Override
		public void onNetworkChange(NetworkStatus status) {

		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mNetStatusReceiver.unRegisterMessageDetection(this);
		// Even during destroy, the camera link is restored if the phone has left the camera Wi-Fi,
		// and isFinish makes a successful reconnect call finish.
		isFinish = true;
		if (cam_ssid != null
				&& cam_ssid.equals(NetworkUtil.getCurrentWifiSSID(this)
						.replace("\"", ""))) {
			finish();
		} else {
			connectCam();
		}
	}

	String cam_ssid;
	WelvirixLoadingDialog dlg;

	/**
	 * Searches the scanned networks for cam_ssid and starts a ConnectCamUtil on the first match;
	 * if the camera is not seen, nothing happens. On success the remote cam session restarts and
	 * isFinish decides the next step. Both outcomes close the loading dialog unless the activity
	 * is finishing.
	 */
	private void connectCam() {
		// 通过搜索连接wifi 用以获取wifi对象
		List<ScanResult> scanResults = NetworkUtil.getScanedWifi(getActivity());
		for (ScanResult s : scanResults) {
			if (s.SSID.equals(cam_ssid)) {
				mScanResult = s;
				final ConnectCamUtil mConnectCamUtil = new ConnectCamUtil(
						getActivity(), mNetStatusReceiver, s);
				mConnectCamUtil.setStatusLs(new ConnectCamUtil.OnStatusRes() {

					@Override
					public void onSuccess() {
						// The phone is back on the camera network, so the internet flag is
						// cleared.
						isConnectInternet = false;
						WelvirixApp.getInstance().getRemoteCam().startSession();
						if (isFinish) {
							finish();
						} else {
							mMomentsBar.refreshMomentsData();
						}

						if (!getActivity().isFinishing()) {
							mConnectCamUtil.closeLoadingDialog();
						}
					}

					@Override
					public void onFailed() {
						Toast.makeText(getActivity(),
								R.string.connect_camera_fail, Toast.LENGTH_SHORT).show();
						if (!getActivity().isFinishing()) {
							mConnectCamUtil.closeLoadingDialog();
						}
					}
				});
				break;
			}
		}

	}

	/**
	 * Set by ModifyNetworkListener after a network switch and cleared when the camera reconnects.
	 */
	boolean isConnectInternet = false;

	final void _share(String path, int position) {
		// Positions outside 0 to 3 share nothing.
		switch (position) {
		case 0:// 朋友圈
			new SocialShare().shareWifiDirectMomentsToPlatForm(getActivity(),
					path, WechatMoments.NAME, mPlatformActionListener);
			break;
		case 1:// 微信好友
			new SocialShare().shareWifiDirectMomentsToPlatForm(getActivity(),
					path, Wechat.NAME, mPlatformActionListener);
			break;
		case 2:// QQ空间
			new SocialShare().shareWifiDirectMomentsToPlatForm(getActivity(),
					path, QZone.NAME, mPlatformActionListener);
			break;
		case 3:// 新浪微博
			new SocialShare().shareWifiDirectMomentsToPlatForm(getActivity(),
					path, SinaWeibo.NAME, mPlatformActionListener);
			break;

		default:
			break;
		}
	}

	/**
	 * Share results are ignored, so the user gets no feedback from any callback.
	 */
	PlatformActionListener mPlatformActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {

		}

		@Override
		public void onCancel(Platform arg0, int arg1) {

		}

	};

}
