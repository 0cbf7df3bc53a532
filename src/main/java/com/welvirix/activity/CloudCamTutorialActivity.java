/*
 * Walks the user through getting a camera online as a stack of tutorial steps. Each step is a
 * fragment added into ll_container over the hidden previous one and pushed on the back stack, and
 * the title bar follows the fragment's tag. Step views pass their clicks to this activity's
 * onClick, which picks the next step, so steps share state only through the activity's fields,
 * such as mCurCam and the router SSID and password typed in. While resumed, the activity polls the
 * cloud camera list every five seconds; once mCurCam reports anything but offline, it opens
 * CloudCamHomeActivity and closes when that returns. The direct Wi-Fi step scans for the camera's
 * own network, joins it, hands over router and cloud registration details, switches its Wi-Fi mode
 * and puts the phone back on its earlier network.
 */
package com.welvirix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.ScanWifiListAdapter.OnFuncClickListener;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.ScanWifiListBar;
import com.welvirix.bar.ScanWifiListBar.OnGetItemCountListener;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.ViewWifiListBar;
import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkController.OnModifyNetworkListener;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.HandlerInWeakRef.HandleMessageListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.util.SavedWiFiData.OnSyncDataListener;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener.OnCommonResListener;
import com.midenor.boss.ctrl.BossListener.OnSwitchWifiModeListener;
import com.midenor.boss.model.SavedWifi;
import com.midenor.cloud.ctrl.CloudController.OnCamGetCameralistListener;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.CloudDefine;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.mncloud.android.common.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnClickListener so the nested fragments can hand their button views to it, and
 * HandleMessageListener so mHandler can deliver poll messages to handleMessage.
 */
public class CloudCamTutorialActivity extends WelvirixOnlineBaseActivity implements OnClickListener,
		HandleMessageListener {
	private static final String TAG = "CloudCamTutorialActivity";
	/**
	 * Starts true and is moved to false by mOnGetItemCountListener when a list reports zero items.
	 */
	boolean isFoundWifi = true;
	boolean isBackBtnVis = false;
	/**
	 * Delay in milliseconds between cloud camera list polls, used both for the first poll after
	 * onResume and for each reschedule.
	 */
	private static final int UPDATE_LIST_INERNAL = 5000;
	private static final int MSG_UPDATE_LIST = 1;
	private static final int MSG_GOTO_CLOUDCAM = 2;
	/**
	 * Built with the activity as its listener; carries MSG_UPDATE_LIST and MSG_GOTO_CLOUDCAM to
	 * handleMessage.
	 */
	private final MyHandler mHandler = new MyHandler(this);
	/**
	 * True only between onResume and onPause, and cleared early once the camera is seen online;
	 * the poll callback checks it so late replies neither reschedule nor navigate.
	 */
	private boolean isActive = false;
	/**
	 * Reacts only to an empty list; a non-zero count leaves isFoundWifi as it is.
	 */
	OnGetItemCountListener mOnGetItemCountListener = new OnGetItemCountListener() {
		@Override
		public void onGetItem(int count) {
			if (count == 0) {
				isFoundWifi = false;
			}
		}
	};
	/**
	 * Runs when a nearby network is picked in the scan list. It pushes the password step for that
	 * network. Once the password is saved, it keeps the SSID and password in mAddSsid and mAddPw
	 * and pushes the step that tells the user to turn on the camera's own Wi-Fi.
	 */
	OnFuncClickListener mScanWifiClick = new OnFuncClickListener() {
		@Override
		public void onClickItem(View view, ScanResult rt) {
			setTitleByTag(FRAGMENT_INPUT_PASSWORD);
			// Scan results can carry the SSID wrapped in double quotes, so they are stripped
			// before prefilling, e.g. a quoted Home becomes Home.
			final InputRouterPwFragment frg = new InputRouterPwFragment(rt.SSID.replace("\"", ""));
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.trans_in_right, R.anim.trans_out_left,
							R.anim.trans_in_left, R.anim.trans_out_right)
					.hide(getSupportFragmentManager().findFragmentById(R.id.ll_container))
					.add(R.id.ll_container, frg, FRAGMENT_INPUT_PASSWORD).addToBackStack(null)
					.commit();

			// The listener is read from the fragment's field at click time, so setting it after
			// commit still takes effect.
			frg.setOnSaveWifiListener(new OnSaveWifiListener() {
				@Override
				public void onSaveWifi(String ssid, String pw) {
					// These values are read later, when tv_title3 in the direct-cam step pushes
					// DirectCamScanFragment.
					CloudCamTutorialActivity.this.mAddSsid = ssid;
					CloudCamTutorialActivity.this.mAddPw = pw;
					setTitleByTag(FRAGMENT_DIRECTCAM_OPEN);
					CloudCamTutorialActivity.this
							.getSupportFragmentManager()
							.beginTransaction()
							.setCustomAnimations(R.anim.trans_in_right, R.anim.trans_out_left,
									R.anim.trans_in_left, R.anim.trans_out_right)
							.hide(getSupportFragmentManager().findFragmentById(R.id.ll_container))
							.add(R.id.ll_container, new WifiDirectCamOpenFragment(mCurCam),
									FRAGMENT_DIRECTCAM_OPEN).addToBackStack(null).commit();
				}
			});

		}
	};
	private String mAddSsid;
	private String mAddPw;

	FragmentManager mFragmentManager;
	TitleBar mTitleBar;
	ViewGroup ll_wifi_container;
	ViewGroup ll_content_container;
	ViewGroup title_container;
	private View mView;
	/**
	 * The camera this tutorial is for, taken from the launching intent's cloudcamobject extra and
	 * passed on to the model-specific steps and to CloudCamHomeActivity.
	 */
	private CloudCamListItem mCurCam;
	TextView tv_title;
	// back btn
	TextView tv_back;
	// close btn
	TextView tv_close;

	/**
	 * Fragment tags; each step is added under one of these, and setTitleByTag maps the tag back to
	 * a title and a back-button state.
	 */
	private static final String FRAGMENT_FUNC_CHOOSE = "FRAGMENT_FUNC_CHOOSE";
	private static final String FRAGMENT_CLOUDCAM_HELP = "FRAGMENT_CLOUDCAM_HELP";
	private static final String FRAGMENT_WIFIDIRECT_HELP = "FRAGMENT_WIFIDIRECT_HELP";
	private static final String FRAGMENT_CLOUDCAM_OPEN = "FRAGMENT_CLOUDCAM_OPEN";
	private static final String FRAGMENT_TRY_CONNECTING = "FRAGMENT_TRY_CONNECTING";
	private static final String FRAGMENT_SAVED_ROUTER_LIST = "FRAGMENT_SAVED_ROUTER_LIST";
	private static final String FRAGMENT_ROUTER_LIST_HELP = "FRAGMENT_ROUTER_LIST_HELP";
	private static final String FRAGMENT_SCAN_ROUTER_LIST = "FRAGMENT_SCAN_ROUTER_LIST";
	private static final String FRAGMENT_INPUT_PASSWORD = "FRAGMENT_INPUT_PASSWORD";
	private static final String FRAGMENT_DIRECTCAM_OPEN = "FRAGMENT_DIRECTCAM_OPEN";
	private static final String FRAGMENT_DIRECTCAM_SCANING = "FRAGMENT_DIRECTCAM_SCANING";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 4 is the one used when MSG_GOTO_CLOUDCAM starts CloudCamHomeActivity; on
		// that return this activity passes the data up and closes. The code reported upward is the
		// request code 4, not the child's resultCode, and other request codes are ignored.
		if (4 == requestCode) {
			setResult(requestCode, data);
			finish();
		}
	};

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Asks the cloud for the camera list and looks for mCurCam in it by camera id.
		case MSG_UPDATE_LIST:
			mCloud.camGetCameralist(new OnCamGetCameralistListener() {
				@Override
				public void onCamGetCameralist(int result, ArrayList<CloudCamListItem> cameraList) {
					// Replies arriving after onPause, or after the camera was already found, are
					// dropped here; this also ends the polling loop, because nothing reschedules.
					if (isActive) {
						if (result == ErrorCode.SUCCESS) {
							boolean isCloudCamOpen = false;
							for (int i = 0; i < cameraList.size(); i++) {
								CloudCamListItem item = cameraList.get(i);
								// Only an entry with the same camera id counts, and the first
								// match not marked STATUS_OFFLINE ends the search. Example: the
								// camera listed as offline leaves isCloudCamOpen false, so the
								// code below polls again in 5000 ms.
								if (mCurCam.getCamera_id().equals(item.getCamera_id())) {
									if (item.getStatus() != CloudCamListItem.STATUS_OFFLINE) {
										isCloudCamOpen = true;
										break;
									}
								}
							}

							if (isCloudCamOpen) {
								// Clearing the flag before the 2000 ms delay keeps any reply still
								// in flight from showing a second dialog or scheduling another
								// jump.
								isActive = false;
								new WelvirixLoadingDialog(getActivity(), R.string.loading).show();
								Log.d(TAG, "testst");
								mHandler.sendEmptyMessageDelayed(MSG_GOTO_CLOUDCAM, 2000);
								return;
							}
						}

						// Reached on a failed request, or when the camera is still offline or
						// missing. Removing first keeps at most one poll queued, e.g. when
						// onResume has already queued one.
						mHandler.removeMessages(MSG_UPDATE_LIST);
						mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LIST, UPDATE_LIST_INERNAL);
					}
				}
			});
			break;
		case MSG_GOTO_CLOUDCAM:
			// The camera is handed over under the same cloudcamobject key this activity reads in
			// onCreate, and request code 4 routes the return to onActivityResult.
			Intent intent = new Intent(getActivity(), CloudCamHomeActivity.class);
			intent.putExtra("cloudcamobject", mCurCam);
			startActivityForResult(intent, 4);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the intent extras to hold a serializable CloudCamListItem under cloudcamobject;
		// missing extras throw here before any view exists.
		mCurCam = (CloudCamListItem) getIntent().getExtras().getSerializable("cloudcamobject");
		mView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_cloudcam_tutorial,
				null);
		setContentView(mView);
		title_container = (ViewGroup) mView.findViewById(R.id.ll_title_container);
		ll_content_container = (ViewGroup) mView.findViewById(R.id.ll_content_container);
		tv_title = (TextView) mView.findViewById(R.id.tv_title);

		// back btn
		tv_back = (TextView) mView.findViewById(R.id.tv_back);
		// close btn
		tv_close = (TextView) mView.findViewById(R.id.tv_close);

		// The back button starts hidden because the first step is the root; setTitleByTag fades it
		// in for every other step.
		tv_back.setVisibility(View.GONE);
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// At the root step the back stack is empty, so popBackStackImmediate returns false
				// and the activity closes instead.
				if (!getSupportFragmentManager().popBackStackImmediate()) {
					finish();
				}
			}
		});

		tv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The title is set by hand here because adding the root fragment is not a back stack
		// change, so the listener below does not fire for it.
		setTitleByTag(FRAGMENT_FUNC_CHOOSE);
		// The root fragment is added without addToBackStack, so it stays at the bottom of the step
		// stack and back from it closes the activity.
		getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.trans_in_right, R.anim.trans_out_left,
						R.anim.trans_in_left, R.anim.trans_out_right)
				.add(R.id.ll_container, new FuncChooseFragment(getActivity()), FRAGMENT_FUNC_CHOOSE)
				.commit();

		// Keeps the title in step after every push and pop, including pops from the back button
		// and from DirectCamScanFragment. Every fragment added here has a tag, which the String
		// switch in setTitleByTag needs, since switching on null throws.
		getSupportFragmentManager().addOnBackStackChangedListener(
				new OnBackStackChangedListener() {
					@Override
					public void onBackStackChanged() {
						String tag = getSupportFragmentManager()
								.findFragmentById(R.id.ll_container).getTag();
						Log.d(TAG, "onBackStackChanged:" + tag);
						setTitleByTag(tag);
					}
				});

	}

	@SuppressLint("NewApi")
	private void setTitleByTag(String tag) {
		// Each known tag sets a title and fades the back button in, except the root step, which
		// fades it out; an unknown tag leaves both unchanged.
		switch (tag) {
		case FRAGMENT_FUNC_CHOOSE:
			CommonAnimation.fadeOutInView(tv_back, false);
			tv_title.setText(R.string.funcion_choose);
			break;
		case FRAGMENT_CLOUDCAM_HELP:
			CommonAnimation.fadeOutInView(tv_back, true);
			tv_title.setText(R.string.cloudmode_help);
			break;
		case FRAGMENT_WIFIDIRECT_HELP:
			CommonAnimation.fadeOutInView(tv_back, true);
			tv_title.setText(R.string.wifi_direct_help);
			break;
		case FRAGMENT_CLOUDCAM_OPEN:
			CommonAnimation.fadeOutInView(tv_back, true);
			tv_title.setText(R.string.set_cam_cloudmode);
			break;
		case FRAGMENT_TRY_CONNECTING:
			CommonAnimation.fadeOutInView(tv_back, true);
			tv_title.setText(R.string.camera_is_connecting);
			break;
		case FRAGMENT_SAVED_ROUTER_LIST:
			CommonAnimation.fadeOutInView(tv_back, true);
			tv_title.setText(R.string.router_list_in_camera);
			break;
		case FRAGMENT_ROUTER_LIST_HELP:
			CommonAnimation.fadeOutInView(tv_back, true);
			tv_title.setText(R.string.one_of_routers_is_nearby);
			break;
		case FRAGMENT_SCAN_ROUTER_LIST:
			CommonAnimation.fadeOutInView(tv_back, true);
			tv_title.setText(R.string.nearby_router_list);
			break;
		case FRAGMENT_INPUT_PASSWORD:
			CommonAnimation.fadeOutInView(tv_back, true);
			tv_title.setText(R.string.router_pw);
			break;
		case FRAGMENT_DIRECTCAM_OPEN:
			CommonAnimation.fadeOutInView(tv_back, true);
			tv_title.setText(R.string.switch_to_add_router);
			break;
		case FRAGMENT_DIRECTCAM_SCANING:
			CommonAnimation.fadeOutInView(tv_back, true);
			tv_title.setText(R.string.search_cam);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first poll runs one interval after resume; handleMessage then keeps rescheduling
		// itself while isActive holds.
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LIST, UPDATE_LIST_INERNAL);
		isActive = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A poll already queued still runs, but its reply sees the flag and does not reschedule,
		// so polling stops after at most one more request.
		isActive = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** keyboard click */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Uses the asynchronous popBackStack, unlike the back button's popBackStackImmediate, and
	 * always reports the key as handled; at the root it pops nothing and the activity stays open.
	 */
	private boolean onKeyBack() {
		Log.d(TAG, "getBackStackEntryCount:" + getSupportFragmentManager().getBackStackEntryCount());
		getSupportFragmentManager().popBackStack();
		return true;
	}

	@Override
	public void onClick(View v) {
		// Picks the help page language: a device language matching Locale.CHINESE gets the plain
		// asset name, and any other gets the _en variant.
		boolean isChinese = Locale.CHINESE.getLanguage().equals(
				getResources().getConfiguration().locale.getLanguage());
		int id = v.getId();
		// Every branch that pushes a step sets the title at once; the back stack listener sets it
		// again when the commit runs. All use the same slide animations, so pops play them in
		// reverse.
		if (id == R.id.iv_help1) {
			setTitleByTag(FRAGMENT_CLOUDCAM_HELP);
			String fileName = isChinese ? "cloudcam_help.html" : "cloudcam_help_en.html";
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.trans_in_right, R.anim.trans_out_left,
							R.anim.trans_in_left, R.anim.trans_out_right)
					.hide(getSupportFragmentManager().findFragmentById(R.id.ll_container))
					.add(R.id.ll_container, new WebFragment(fileName), FRAGMENT_CLOUDCAM_HELP)
					.addToBackStack(null).commit();
		} else if (id == R.id.iv_help2) {
			String fileName = isChinese ? "directcam_help.html" : "directcam_help_en.html";
			setTitleByTag(FRAGMENT_WIFIDIRECT_HELP);
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.trans_in_right, R.anim.trans_out_left,
							R.anim.trans_in_left, R.anim.trans_out_right)
					.hide(getSupportFragmentManager().findFragmentById(R.id.ll_container))
					.add(R.id.ll_container, new WebFragment(fileName), FRAGMENT_WIFIDIRECT_HELP)
					.addToBackStack(null).commit();
		} else if (id == R.id.ll_content1) {
			setTitleByTag(FRAGMENT_CLOUDCAM_OPEN);
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.trans_in_right, R.anim.trans_out_left,
							R.anim.trans_in_left, R.anim.trans_out_right)
					.hide(getSupportFragmentManager().findFragmentById(R.id.ll_container))
					.add(R.id.ll_container, new CloudCamOpenHelpFragment(mCurCam),
							FRAGMENT_CLOUDCAM_OPEN).addToBackStack(null).commit();
		} else if (id == R.id.ll_content2) {
			// The direct Wi-Fi choice leaves this activity's stack and hands the camera name and
			// model to WifiDirectTutorialActivity under the auto and auto_model keys.
			Intent intent = new Intent(getActivity(), WifiDirectTutorialActivity.class);
			intent.putExtra("auto", mCurCam.getCamera_name());
			intent.putExtra("auto_model", mCurCam.getModel_name());
			startActivity(intent);
		} else if (id == R.id.tv_opened) {
			setTitleByTag(FRAGMENT_TRY_CONNECTING);
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.trans_in_right, R.anim.trans_out_left,
							R.anim.trans_in_left, R.anim.trans_out_right)
					.hide(getSupportFragmentManager().findFragmentById(R.id.ll_container))
					.add(R.id.ll_container, new TryingConnectWifiHelpFragment(mCurCam),
							FRAGMENT_TRY_CONNECTING).addToBackStack(null).commit();
		} else if (id == R.id.tv_connecting_fail) {
			setTitleByTag(FRAGMENT_SAVED_ROUTER_LIST);
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.trans_in_right, R.anim.trans_out_left,
							R.anim.trans_in_left, R.anim.trans_out_right)
					.hide(getSupportFragmentManager().findFragmentById(R.id.ll_container))
					.add(R.id.ll_container, new CloudCamSavedRouterListFragment(),
							FRAGMENT_SAVED_ROUTER_LIST).addToBackStack(null).commit();

		} else if (id == R.id.tv_exclude) {
			setTitleByTag(FRAGMENT_SCAN_ROUTER_LIST);

			// The pick handler has to be set before the fragment builds its view, since
			// onCreateView only passes it to the list bar then.
			CloudCamScanRouterListFragment frg = new CloudCamScanRouterListFragment();
			frg.setFuncClickListener(mScanWifiClick);

			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.trans_in_right, R.anim.trans_out_left,
							R.anim.trans_in_left, R.anim.trans_out_right)
					.hide(getSupportFragmentManager().findFragmentById(R.id.ll_container))
					.add(R.id.ll_container, frg, FRAGMENT_SCAN_ROUTER_LIST).addToBackStack(null)
					.commit();
		} else if (id == R.id.tv_include) {
			String fileName = isChinese ? "nearby_router_help.html" : "nearby_router_help_en.html";
			setTitleByTag(FRAGMENT_ROUTER_LIST_HELP);
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.trans_in_right, R.anim.trans_out_left,
							R.anim.trans_in_left, R.anim.trans_out_right)
					.hide(getSupportFragmentManager().findFragmentById(R.id.ll_container))
					.add(R.id.ll_container, new WebFragment(fileName), FRAGMENT_ROUTER_LIST_HELP)
					.addToBackStack(null).commit();
		} else if (id == R.id.tv_title3) {
			setTitleByTag(FRAGMENT_DIRECTCAM_SCANING);
			getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.trans_in_right, R.anim.trans_out_left,
							R.anim.trans_in_left, R.anim.trans_out_right)
					.hide(getSupportFragmentManager().findFragmentById(R.id.ll_container))
					.add(R.id.ll_container,
							new DirectCamScanFragment(mCurCam.getCamera_id(), mAddSsid, mAddPw),
							FRAGMENT_DIRECTCAM_SCANING).addToBackStack(null).commit();
		}
	}

	/**
	 * Passes the activity, which implements HandleMessageListener, to the base handler class;
	 * DirectCamScanFragment declares its own class of the same name.
	 */
	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandleMessageListener listener) {
			super(listener);
		}
	}

	/**
	 * Root step offering cloud mode and direct Wi-Fi, each with a help icon.
	 */
	public static class FuncChooseFragment extends Fragment {
		public ViewGroup ll_wifi_container;
		public TextView tv_title2;
		Context mContext;

		@Override
		public void onDetach() {
			super.onDetach();
		}

		public FuncChooseFragment(Context context) {
			super();
			mContext = context;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View v = inflater.inflate(R.layout.fragment_cloud_tutorial_funcselect, null);
			View v_content1 = v.findViewById(R.id.ll_content1);
			View v_content2 = v.findViewById(R.id.ll_content2);
			View v_help1 = v.findViewById(R.id.iv_help1);
			View v_help2 = v.findViewById(R.id.iv_help2);

			// The four views are wired only when the host activity implements OnClickListener;
			// otherwise tapping them does nothing.
			if (getActivity() instanceof OnClickListener) {
				OnClickListener click = (OnClickListener) getActivity();
				v_help1.setOnClickListener(click);
				v_help2.setOnClickListener(click);
				v_content1.setOnClickListener(click);
				v_content2.setOnClickListener(click);
			}
			return v;
		}
	};

	/**
	 * Shows one bundled HTML help page from the app's assets, picked by file name in onClick.
	 */
	public static class WebFragment extends Fragment {

		private String mFileName;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		public WebFragment(String fileName) {
			super();
			mFileName = fileName;
		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			WebView w = new WebView(getActivity());
			WebSettings webSettings = w.getSettings();
			// Overview mode with a wide viewport scales the page to fit the screen width; pages
			// that declare no charset are decoded as GBK.
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDefaultTextEncodingName("gbk");
			// Transparent, so the activity background shows behind the page.
			w.setBackgroundColor(Color.TRANSPARENT);
			w.loadUrl("file:///android_asset/" + mFileName);
			return w;
		}

		@Override
		public void onResume() {
			super.onResume();
		};
	};

	/**
	 * Shows how to put the given camera into cloud mode, with a picture and hint chosen by model
	 * name; its tv_opened button sends the user on to the connecting step.
	 */
	public static class CloudCamOpenHelpFragment extends Fragment {
		CloudCamListItem mCam;

		public CloudCamOpenHelpFragment(CloudCamListItem cam) {
			super();
			mCam = cam;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_open_cloudcam_help, null);
			View tv_opened = view.findViewById(R.id.tv_opened);
			TextView tv_opencloud_help = (TextView) view.findViewById(R.id.tv_opencloud_help);
			ImageView iv_module = (ImageView) view.findViewById(R.id.iv_module);
			if (getActivity() instanceof OnClickListener) {
				OnClickListener l = (OnClickListener) getActivity();
				tv_opened.setOnClickListener(l);
			}

			// Switching on a String throws when the model name is null. A name not listed here
			// keeps the layout's own image and text, and two of the listed names share the same
			// picture and hint.
			switch (mCam.getModel_name()) {
			case "X1":
				iv_module.setImageResource(R.drawable.p_open_cloudcam_help_x1);
				tv_opencloud_help.setText(R.string.cloudcam_open_hint_x1);
				break;
			case "Stealth 2":
				iv_module.setImageResource(R.drawable.p_open_cloudcam_help_stealth2);
				tv_opencloud_help.setText(R.string.cloudcam_open_hint_stealth2);
				break;
			case "Compass":
				iv_module.setImageResource(R.drawable.p_open_cloudcam_help_compass);
				tv_opencloud_help.setText(R.string.cloudcam_open_hint_compass);
				break;
			case "CompassB":
				iv_module.setImageResource(R.drawable.p_open_cloudcam_help_compass);
				tv_opencloud_help.setText(R.string.cloudcam_open_hint_compass);
				break;
			case "Ghost S":
				iv_module.setImageResource(R.drawable.p_open_cloudcam_help_ghosts);
				tv_opencloud_help.setText(R.string.cloudcam_open_hint_ghosts);
				break;
			}
			return view;
		}

		@Override
		public void onResume() {
			super.onResume();
		};
	};

	/**
	 * Shows what the camera looks like while it tries to join a router, picked by model;
	 * tv_connecting_fail leads to the saved router list.
	 */
	public static class TryingConnectWifiHelpFragment extends Fragment {

		CloudCamListItem mCam;

		public TryingConnectWifiHelpFragment(CloudCamListItem cam) {
			super();
			mCam = cam;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_trying_connect_router_help, null);

			ImageView iv_connecting1 = (ImageView) v.findViewById(R.id.iv_connecting1);
			ImageView iv_connecting2 = (ImageView) v.findViewById(R.id.iv_connecting2);
			TextView tv_connecting_descript = (TextView) v
					.findViewById(R.id.tv_connecting_descript);
			TextView tv_connecting_fail = (TextView) v.findViewById(R.id.tv_connecting_fail);
			if (getActivity() instanceof OnClickListener) {
				tv_connecting_fail.setOnClickListener((OnClickListener) getActivity());
			}

			// Lists fewer names than CloudCamOpenHelpFragment does; any name not listed keeps the
			// layout defaults.
			switch (mCam.getModel_name()) {
			case "X1":
				iv_connecting1.setImageResource(R.drawable.p_connecting1_x1);
				iv_connecting2.setImageResource(R.drawable.p_connecting2_x1);
				tv_connecting_descript.setText(R.string.cloudcam_connecting_hint_x1);
				break;
			case "Stealth 2":
				iv_connecting1.setImageResource(R.drawable.p_connecting1_stealth2);
				iv_connecting2.setImageResource(R.drawable.p_connecting2_stealth2);
				tv_connecting_descript.setText(R.string.cloudcam_connecting_hint_stealth2);
				break;
			case "Compass":
				iv_connecting1.setImageResource(R.drawable.p_connecting1_compass);
				iv_connecting2.setImageResource(R.drawable.p_open_cloudcam_help_compass);
				tv_connecting_descript.setText(R.string.cloudcam_connecting_hint_compass);
				break;
			case "Ghost S":
				iv_connecting1.setImageResource(R.drawable.p_connecting1_stealth2);
				iv_connecting2.setImageResource(R.drawable.p_connecting2_ghosts);
				tv_connecting_descript.setText(R.string.cloudcam_connecting_hint_ghosts);
				break;
			}
			return v;
		}

		@Override
		public void onResume() {
			super.onResume();
		};
	};

	/**
	 * Lists the routers saved for the logged-in user and asks whether one of them is near the
	 * camera.
	 */
	public static class CloudCamSavedRouterListFragment extends Fragment {
		private ViewWifiListBar mListBar;
		private SavedWiFiData mSavedWifiData;

		/**
		 * A result of 1 is treated as success and redraws the list; the null check covers a sync
		 * that finishes before onCreateView has built the bar.
		 */
		private OnSyncDataListener mOnSyncData = new OnSyncDataListener() {
			@Override
			public void syncResult(int error) {
				if (error == 1) {
					if (mListBar != null)
						mListBar.refreshAllData();
				}
			}

			@Override
			public void beginSyncData() {
			}
		};

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Needs a logged-in cloud controller to read the user id. It loads the locally stored
			// list first, then starts a server sync whose result comes back through mOnSyncData.
			int userId = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
			this.mSavedWifiData = new SavedWiFiData(userId);
			mSavedWifiData.getListFromPref();
			mSavedWifiData.syncDataFromServer(mOnSyncData);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_saved_router_list, null);

			ViewGroup rl_router_list_container = (ViewGroup) v
					.findViewById(R.id.rl_router_list_container);

			TextView tv_include = (TextView) v.findViewById(R.id.tv_include);
			TextView tv_exclude = (TextView) v.findViewById(R.id.tv_exclude);
			if (getActivity() instanceof OnClickListener) {
				OnClickListener clickListener = (OnClickListener) getActivity();
				tv_include.setOnClickListener(clickListener);
				tv_exclude.setOnClickListener(clickListener);
			}

			// The bar's view is attached to the container before initData fills it.
			mListBar = new ViewWifiListBar(getActivity());
			rl_router_list_container.addView(mListBar.getContentView());
			mListBar.initData();
			return v;
		}

		@Override
		public void onResume() {
			super.onResume();
		}

	}

	/**
	 * Lists nearby networks so the user can pick the router the camera should join; the pick goes
	 * to the listener given by setFuncClickListener.
	 */
	public static class CloudCamScanRouterListFragment extends Fragment {
		private ScanWifiListBar mListBar;
		private OnFuncClickListener mOnFuncClickListener;

		public void setFuncClickListener(OnFuncClickListener listener) {
			this.mOnFuncClickListener = listener;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_scan_router_list, null);
			ViewGroup rl_router_list_container = (ViewGroup) v
					.findViewById(R.id.rl_router_list_container);
			mListBar = new ScanWifiListBar(getActivity(), 4);
			rl_router_list_container.addView(mListBar.getContentView());

			if (mOnFuncClickListener != null) {
				mListBar.setOnFuncClickListener(mOnFuncClickListener);
			}
			mListBar.initData();
			return v;
		}

		@Override
		public void onResume() {
			super.onResume();
			// List updates run only between onResume and onPause.
			mListBar.startUpdateWifiList();

		}

		@Override
		public void onPause() {
			super.onPause();
			mListBar.stopUpdateWifiList();
		}

	}

	/**
	 * Lets the user confirm the SSID, prefilled from the scan, and type the router password; a
	 * valid entry goes to the OnSaveWifiListener.
	 */
	public static class InputRouterPwFragment extends Fragment {
		private OnSaveWifiListener mOnSaveWifiListener;
		String mSsid;

		public void setOnSaveWifiListener(OnSaveWifiListener listener) {
			this.mOnSaveWifiListener = listener;
		}

		public InputRouterPwFragment(String ssid) {
			super();
			mSsid = ssid;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		OnClickListener mClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener, the save button does nothing.
				if (mOnSaveWifiListener != null) {
					String ssid = dt_ssid_name.getText().toString();
					String pwd = dt_pwd_input.getText().toString();

					// Checks run in order: empty SSID, then a password shorter than 8 characters,
					// which already covers an empty one, then an empty password. Example: a
					// 6-character password stops at the second check with the 8-character hint.
					if (StringUtil.isNon(ssid)) {
						AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.ssid_name_null);
						return;
					}
					if (pwd.length() < 8) {
						AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.wifi_pwd_8bit);
						return;
					}

					if (StringUtil.isNon(pwd)) {
						AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.pwd_null);
						return;
					}
					// The keyboard is hidden before the listener pushes the next step.
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(dt_pwd_input.getWindowToken(), 0);
					mOnSaveWifiListener.onSaveWifi(ssid, pwd);
				}
			}
		};
		private EditText dt_pwd_input;
		private EditText dt_ssid_name;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View v = inflater.inflate(R.layout.fragment_input_router_password, null);
			View tv_save = v.findViewById(R.id.tv_save);
			dt_ssid_name = (EditText) v.findViewById(R.id.dt_ssid_name);
			dt_pwd_input = (EditText) v.findViewById(R.id.dt_pwd_input);
			// The SSID field stays editable, so the name passed on is whatever the field holds at
			// save time, not necessarily mSsid.
			dt_ssid_name.setText(mSsid);
			tv_save.setOnClickListener(mClickListener);
			return v;
		}

		@Override
		public void onResume() {
			super.onResume();
		}

		@Override
		public void onPause() {
			super.onPause();
		}

	}

	/**
	 * Receives the SSID and password from InputRouterPwFragment once they pass its checks.
	 */
	public interface OnSaveWifiListener {
		public void onSaveWifi(String ssid, String pw);
	}

	/**
	 * Tells the user how to turn on the camera's own Wi-Fi for its model; tv_title3 moves on to
	 * the scan step. As a non-static inner class, each instance holds a reference to the activity
	 * that created it.
	 */
	public class WifiDirectCamOpenFragment extends Fragment {
		CloudCamListItem mCam;

		public WifiDirectCamOpenFragment(CloudCamListItem cam) {
			super();
			mCam = cam;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			System.out.println("onViewCreated");
			// Views are looked up here because onCreateView returns the inflated layout without
			// touching it.
			TextView tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
			TextView tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
			TextView tv_title3 = (TextView) view.findViewById(R.id.tv_title3);

			// A model name not listed keeps the layout's text and background; some listed names
			// share the same background.
			switch (mCam.getModel_name()) {
			case "X1":
				tv_title1.setText(getResources().getString(
						R.string.wifi_direct_tutorial_press_wifi_btn_to_open_wifi_x1));
				tv_title2.setBackgroundResource(R.drawable.p_wifi_direct_tutorial_x1_ins);
				break;
			case "Compass":
				tv_title1.setText(getResources().getString(
						R.string.wifi_direct_tutorial_press_wifi_btn_to_open_wifi_compass));
				tv_title2.setBackgroundResource(R.drawable.p_wifi_direct_tutorial_compass_ins);
				break;
			case "Stealth 2":
				tv_title1.setText(getResources().getString(
						R.string.wifi_direct_tutorial_press_menu_btn_to_open_wifi));
				tv_title2.setBackgroundResource(R.drawable.p_wifi_direct_tutorial_ghost_s_ins);
				break;
			case "CompassB":
				tv_title1.setText(getResources().getString(
						R.string.wifi_direct_tutorial_press_wifi_4K));
				tv_title2.setBackgroundResource(R.drawable.p_wifi_direct_tutorial_compass_ins);
				break;
			case "Ghost S":
				tv_title1.setText(getResources().getString(
						R.string.wifi_direct_tutorial_press_menu_btn_to_open_wifi));
				tv_title2.setBackgroundResource(R.drawable.p_wifi_direct_tutorial_ghost_s_ins);
				break;
			}

			if (getActivity() instanceof OnClickListener) {
				tv_title3.setOnClickListener((OnClickListener) getActivity());
			}

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			System.out.println("onCreateView");
			// Inflating with the container and attachToRoot false gives the layout its parent's
			// layout params, and the fragment manager adds it to the container afterwards.
			return inflater
					.inflate(R.layout.fragment_wifi_directcam_open, container, false);
		}

	}

	/**
	 * Looks for the camera's own Wi-Fi network, then drives setup in order. It joins that network,
	 * saves the router details, reads the camera's saved list and sends router and cloud
	 * registration info. It then switches Wi-Fi mode, rejoins the phone's earlier network and pops
	 * back out of the flow.
	 */
	public static class DirectCamScanFragment extends Fragment implements HandleMessageListener {
		private static final int MSG_SCANNING_DIRECT_CAM = 10;
		private String mCloudCamId;
		/**
		 * Once true, polling stops for good: handleMessage and onResume both skip scheduling.
		 */
		private boolean hasFindDirectCam = false;
		private NetworkController mNetworkCtrl;
		private BossController mBoss;
		private String mNewSsid;
		private String mNewPw;
		/**
		 * Uses the nested MyHandler with this fragment as listener, separate from the activity's
		 * handler.
		 */
		private final MyHandler mDirectCamHandler = new MyHandler(this);

		public DirectCamScanFragment(String cloudCamId, String newSsid, String newPw) {
			super();
			mCloudCamId = cloudCamId;
			mNewSsid = newSsid;
			mNewPw = newPw;
		}

		static class MyHandler extends HandlerInWeakRef {

			public MyHandler(HandleMessageListener listener) {
				super(listener);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SCANNING_DIRECT_CAM:
				// A poll still queued after the match cancels the rest and does nothing more.
				if (hasFindDirectCam) {
					mDirectCamHandler.removeMessages(MSG_SCANNING_DIRECT_CAM);
				} else {
					Log.d(TAG, "MSG_SCANNING_DIRECT_CAM");
					// getWifi returns the results of the last finished scan, so a network may only
					// show up one or more polls after it comes up.
					List<ScanResult> wifi = getWifi();
					for (final ScanResult result : wifi) {
						// Match rule: strip quotes, split on underscore, then require exactly two
						// parts and a second part contained in the cloud camera id. Example:
						// CAM_1A2B gives CAM and 1A2B and matches an id such as XY1A2B9. A_B_C
						// gives three parts and is skipped, and CAM_ gives only CAM, since split
						// drops trailing empty parts.
						String[] split = result.SSID.replace("\"", "").split("_");
						if (split != null && split.length == 2 && mCloudCamId.contains(split[1])) {
							Log.d(TAG, "onGetScanResult:" + result.SSID);
							// The flag and the removal come before onGetScanResult, so no later
							// poll starts a second connect.
							hasFindDirectCam = true;
							mDirectCamHandler.removeMessages(MSG_SCANNING_DIRECT_CAM);
							onGetScanResult(result);
							return;
						}
					}

					// No match: keep exactly one poll queued, 3000 ms out.
					mDirectCamHandler.removeMessages(MSG_SCANNING_DIRECT_CAM);
					mDirectCamHandler.sendEmptyMessageDelayed(MSG_SCANNING_DIRECT_CAM, 3000);
				}
				break;
			}
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Both controllers are created once per fragment instance and reused across the whole
			// setup chain.
			mNetworkCtrl = new NetworkController();
			mBoss = new BossController();
		}

		/**
		 * Stores the new router SSID and password as a favourite for the logged-in user; the
		 * stored list is loaded before addFav, so the write starts from what was there.
		 */
		private void saveWifiDatatoPref() {
			int userId = WelvirixApp.getInstance().getCloudController().getLoginInfo()
					.getUserId();
			SavedWiFiData mSavedWifiData = new SavedWiFiData(userId);
			mSavedWifiData.getListFromPref();

			SavedWifi sw = new SavedWifi();
			sw.ssid = mNewSsid;
			sw.password = mNewPw;
			mSavedWifiData.addFav(sw);
			mSavedWifiData.saveListToPref();
		}

		/**
		 * @return Returns the {@link ScanResult}s from the latest scan.
		 */
		public List<ScanResult> getWifi() {
			WifiManager wifiManager = (WifiManager) getActivity().getSystemService(
					Context.WIFI_SERVICE);
			// startScan only requests a scan; getScanResults returns whatever the last completed
			// scan found.
			wifiManager.startScan();
			return wifiManager.getScanResults();
		}

		private void onGetScanResult(final ScanResult result) {
			// The phone's current network is read before joining the camera, so it can be rejoined
			// at the end.
			final String curRouterSsid = NetworkUtil.getCurrentWifiSSID(getActivity());
			final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(getActivity(),
					R.string.connect_to_camera);
			// The dialog is not cancelable, so the user waits out the chain; callbacks check
			// isShowing and stop once the dialog is gone.
			dlg.setCancelable(false);
			dlg.show();
			// Joins the camera's network by its raw SSID with an empty password.
			mNetworkCtrl.addConnectWiFiTask(2, result.SSID, "",
					new OnModifyNetworkListener() {
						@Override
						public void onModifyNetwork(ErrCode errorCode, NetworkStatus status) {
							if (!dlg.isShowing())
								return;
							// A failure ends the chain with a fail dialog whose button does
							// nothing.
							if (errorCode != ErrCode.SUCCESS) {
								Log.d(TAG, "onModifyNetwork:errorCode != ErrCode.SUCCESS");
								// change fail
								dlg.dismiss();
								AlertDialogHelper
										.showWelvirixFailDialog(getActivity(),
												R.string.connect_camera_fail, nullLs);

							} else {
								Log.d(TAG, "onModifyNetwork:errorCode == ErrCode.SUCCESS");
								// The router details are saved locally only after the phone is on
								// the camera's network.
								saveWifiDatatoPref();
								dlg.setMessage(R.string.adding_new_wifi);

								final int userId = WelvirixApp.getInstance()
										.getCloudController().getLoginInfo()
										.getUserId();
								final SavedWiFiData savedWiFiData = new SavedWiFiData(userId);

								// A result of 1 counts as success, as in
								// CloudCamSavedRouterListFragment; anything else ends the chain.
								savedWiFiData.syncDataFromCam(new OnSyncDataListener() {
									@Override
									public void syncResult(int error) {
										if (error != 1) {
											dlg.dismiss();
											AlertDialogHelper.showWelvirixFailDialog(getActivity(),
													R.string.failed_to_get, nullLs);
										} else {
											dlg.setMessage(R.string.registing_to_cloud);
											// SSID and password are URL-encoded as UTF-8, e.g. a
											// space becomes a plus sign; if UTF-8 were
											// unsupported, both would stay empty.
											String encodeName = "";
											String encodePwd = "";
											try {
												encodeName = URLEncoder.encode(mNewSsid, "utf-8")
														.toString();
												encodePwd = URLEncoder.encode(mNewPw, "utf-8")
														.toString();
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}

											// Registration data: the cloud host with port 8080,
											// the user id, an MD5.Encode16 of the user id followed
											// by a fixed suffix, and the encoded router details.
											String host = CloudDefine.getHost() + ":8080";
											mBoss.setCameraSelfRegisterInfo(userId,
													MD5.Encode16(userId + "REGISTER_SALT_PLACEHOLDER"), host,
													encodeName, encodePwd,
													new OnCommonResListener() {
														public void onCommonRes(boolean isSuccess) {
                                                                // Stops quietly if the dialog was dismissed while
                                                                // the registration request was in flight.
                                                                if (!dlg.isShowing()) {
                                                                    return;
                                                                }
                                                                if (!isSuccess) {
                                                                    // set cloud info fail
                                                                    dlg.dismiss();
                                                                    AlertDialogHelper.showWelvirixFailDialog(getActivity(),
                                                                    		R.string.setup_cam_fail, nullLs);
                                                                } else {
                                                                    // After registration the camera is told to switch
                                                                    // Wi-Fi mode with argument 1; the success flag in
                                                                    // the reply is not checked and the chain continues
                                                                    // either way.
                                                                    dlg.setMessage(R.string.switch_to_internet);
                                                                    mBoss.switchWifiMode(1,
                                                                    new OnSwitchWifiModeListener() {
                                                                        @Override
                                                                        public void onSwitchWifiMode(boolean isSuccess) {
                                                                            dlg.setMessage(R.string.switch_to_internet);
                                                                            // change mobile wifi network
                                                                            if (curRouterSsid != null) {
                                                                                mNetworkCtrl
                                                                                .addConnectConfiguredWiFiTask(1,
                                                                                curRouterSsid,
                                                                                new OnModifyNetworkListener() {
                                                                                    @Override
                                                                                        public void onModifyNetwork(
                                                                                    ErrCode errorCode,
                                                                                    NetworkStatus curNetworkStatus) {
                                                                                // Runs on any rejoin result: the dialog closes and
                                                                                // five steps are popped. Reached through the
                                                                                // cloud-mode route, the stack holds seven entries:
                                                                                // cloud open, connecting, saved list, scan,
                                                                                // password, direct-cam open and this scan. Five pops
                                                                                // therefore leave the connecting step on top, and
                                                                                // the back stack listener retitles it.
                                                                                dlg.dismiss();
                                                                                getActivity().getSupportFragmentManager().popBackStackImmediate();
                                                                                getActivity().getSupportFragmentManager().popBackStackImmediate();
                                                                                getActivity().getSupportFragmentManager().popBackStackImmediate();
                                                                                getActivity().getSupportFragmentManager().popBackStackImmediate();
                                                                                getActivity().getSupportFragmentManager().popBackStackImmediate();
                                                                            }
                                                                                        });
                                                                            }
                                                                        }
                                                                    });
                                                                }
                                                            }

														});
										}
									}

									@Override
									public void beginSyncData() {
									}
								});

							}
						}
					});
		}

		/**
		 * No-op handler for the fail dialogs' buttons.
		 */
		DialogInterface.OnClickListener nullLs = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};

		@Override
		public void onResume() {
			super.onResume();
			// Network message detection is registered while resumed and released in onPause;
			// polling restarts 3000 ms after each resume until the camera is found.
			mNetworkCtrl.registerMessageDetection(getActivity(), null);
			if (!hasFindDirectCam) {
				mDirectCamHandler.removeMessages(MSG_SCANNING_DIRECT_CAM);
				mDirectCamHandler.sendEmptyMessageDelayed(MSG_SCANNING_DIRECT_CAM, 3000);
			}
		}

		@Override
		public void onPause() {
			super.onPause();
			mNetworkCtrl.unRegisterMessageDetection(getActivity());
			// Cancels the queued poll, so no scan runs while paused.
			mDirectCamHandler.removeMessages(MSG_SCANNING_DIRECT_CAM);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_directcam_scan,
					null);
			ImageView iv_radar_scan = (ImageView) view.findViewById(R.id.iv_radar_scan);
			ImageView iv_radar_star = (ImageView) view.findViewById(R.id.iv_radar_star);

			// Radar sweep: one full turn around the image centre every 2000 ms at constant speed,
			// repeated forever.
			RotateAnimation rotateAnim = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnim.setInterpolator(new LinearInterpolator());
			rotateAnim.setDuration(2000);
			rotateAnim.setRepeatCount(Animation.INFINITE);
			rotateAnim.setRepeatMode(Animation.RESTART);
			iv_radar_scan.startAnimation(rotateAnim);

			// The star fades in over 1000 ms and back out again, a 2000 ms blink repeated forever.
			AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
			alphaAnim.setInterpolator(new LinearInterpolator());
			alphaAnim.setDuration(1000);
			alphaAnim.setRepeatCount(Animation.INFINITE);
			alphaAnim.setRepeatMode(Animation.REVERSE);
			iv_radar_star.startAnimation(alphaAnim);

			return view;
		};

	}

}
