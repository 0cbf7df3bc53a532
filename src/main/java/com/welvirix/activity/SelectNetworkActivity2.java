/*
 * Guides the user through putting a camera on a network, either through the phone's own hotspot
 * (mobile data) or through a WiFi router, and then waits for the camera to appear. Each step is a
 * fragment. The static switchFragment keeps those fragments on a static stack and swaps them in
 * the single container. When a waiting-type screen is entered, switchFragment also starts
 * detection: an ARP-table poller thread in hotspot mode, or DetectCamOnline plus a UDP status
 * receiver in WiFi mode. Credentials reach the camera as a QR image drawn on the phone screen or
 * through repeated Cooee.send broadcasts. Almost all state is static: it is set from intent extras
 * and the WiFi form and read by the fragments, handlers and worker threads, so onCreate must run
 * before any of them.
 */
package com.welvirix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.broadcom.cooee.Cooee;
import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.font.FontManager;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.DetectCamOnline;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.util.UDPMsgReceiver;
import com.welvirix.util.UdpMsg;
import com.welvirix.util.UploadUtil;
import com.welvirix.view.component.SoftKeyboardStateHelper;
import com.midenor.boss.model.SavedWifi;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.CloudDefine;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.network.NetControler;
import com.midenor.util.NetworkUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectNetworkActivity2 extends BaseActivity {

	/**
	 * Length in seconds of the countdown on SmartConfigWaitCamConnect. timeCnt starts here and
	 * drops by one per second, so 50 gives a 50-second wait. The SmartConfig sender is stopped
	 * once the count falls below 50 - 12 = 38.
	 */
	protected static final int SC_DURING = 50;

	/**
	 * Back stack shared by every switchFragment call. Forward moves push the new screen and back
	 * moves pop it, so the top entry is normally the screen on show. It is recreated in onCreate
	 * and emptied in onDestroy.
	 */
	private static Stack<Fragment> mStack;
	private static ViewGroup rl_title_container;
	private ViewGroup ll_content_container;
	private static TitleBar mTitleBar;

	/**
	 * Values taken from the launching intent. createQRImage encodes them directly only when
	 * isFirstSelectInstructFra is true, and otherwise uses mResolution, mBitrate and mUrl only for
	 * the 3-prefixed QR format.
	 */
	public static String mSsid;
	public static String mPassword;
	public static String mResolution;
	public static int mBitrate;
	public static String mUrl;
	public static String mCreateTime;
	/**
	 * Camera type from EXTRA_CAMERA_TYPE. Most screens branch on it with equals called on this
	 * field, so it must be non-null before any fragment view is built.
	 */
	private static String mCamType;
	/**
	 * Either TYPE_MOBILE_DATA or TYPE_WIFI_DATA. Only switchFragment and selectmobileNetwork set
	 * it. It picks the detection method, whether the lamp link is shown, and which SSID and
	 * password go into the QR code. While it still holds its default 0, createQRImage uses empty
	 * ssid, pwd and localIp.
	 */
	private static int mLiveType;
	/**
	 * When true, onCreate opens straight on the instruction screen, the switch-camera link is
	 * hidden, the QR encodes the intent values, and Next on the scan screen opens
	 * BtLiveSearchActivity instead of a waiting screen.
	 */
	public static boolean isFirstSelectInstructFra = false;

	public static int TYPE_MOBILE_DATA = 1;
	public static int TYPE_WIFI_DATA = 2;

	/**
	 * Created once in initView and reused across switches. The SmartConfig waiting screen is
	 * instead built new at each switch, so its countdown restarts.
	 */
	private static SmartConfigInstructionFragment mSmartConfigInstructFragment;
	private static SetWiFiFragment mSetWifiFragment;
	private SelectNetWorkFragment mSelectNetFragment;
	private static NotifyOpenNetworkFragment mNotifyFragment;
	private static Fragment scanFragment;
	private SmartConfigWaitCamConnect mSmartConfigWaitCamConnect;

	private String data;
	public static boolean isFromSyncFile = false;
	/**
	 * Holds the transaction that switchFragment is building; it is created, filled and committed
	 * within one call.
	 */
	private static FragmentTransaction transaction;

	private String sp_dt_ssid_name = "sp_dt_ssid_name";
	private String sp_dt_pwd_input = "sp_dt_pwd_input";

	private static ImageView ivScanBg;
	private static FragmentManager mFragmentManager;
	private static Fragment curFragment;

	/**
	 * Static handle to the current instance, set in onCreate. The static fragments, handlers and
	 * helpers use it to start activities, reach system services and finish the flow.
	 */
	private static SelectNetworkActivity2 activity;
	private static NetControler netControler;
	private TextView tvLiveNetwork;
	private TextView tvLiveWifi;

	/**
	 * WiFi form fields, assigned when SetWiFiFragment builds its view and null until then.
	 * createQRImage, the SmartConfig sender and the UDP listener read them directly.
	 */
	private static EditText dt_ssid_name;
	private static EditText dt_pwd_input;
	private static LinearLayout mMObileLL;
	private static LinearLayout mWifiLL;

	/**
	 * Hotspot SSID, based on the device model. Spaces become underscores before use, so a model
	 * string "Model A 1" is used as "Model_A_1".
	 */
	private static String hotPointName = Build.MODEL;
	private static String hotPointPwd = "";

	public static String TAG = "SelectNetworkActivity2";
	/**
	 * Favourite-network store for the logged-in user id, created in SetWiFiFragment.onCreateView.
	 * The standard-config button and every UDP message write the form's network into it.
	 */
	private static SavedWiFiData mSavedWiFiData;
	private static UDPMsgReceiver mUdpMsgReceiver;

	/**
	 * Message codes for myHandler: msg_set_bitmap shows the finished QR bitmap, msg_find_cam opens
	 * CreateLiveActivity, and msg_check_network runs one step of the network-settings poll.
	 */
	public static int msg_set_bitmap = 0x110;
	public static int msg_find_cam = 0x111;
	public static int msg_check_network = 0x112;

	/**
	 * Created lazily on the first WiFi-mode waiting screen and reused after that. onCreate nulls
	 * it so that a new one is bound to the current activity.
	 */
	protected static DetectCamOnline mDetectCamOnline;
	/**
	 * Written by createQRImage on a worker thread and shown on the main thread only through
	 * msg_set_bitmap.
	 */
	private static Bitmap mQrCodeBitmap;
	/**
	 * Last hotspot and mobile-data states reported by openHotPoint or found by the
	 * msg_check_network poll. The notice screen's icons and its settings link read them.
	 */
	private static boolean isHotPointOpen;
	private static boolean isMObileDataOpen;
	/**
	 * True selects the QR-scan route and false the SmartConfig broadcast route. The failure dialog
	 * on the waiting screen flips it, and the sender thread exits as soon as it is true.
	 */
	private static boolean isTryQRmode = true;
	private SoftKeyboardStateHelper mSoftKeyboardStateHelper;
	private boolean isSoftInputShow = false;
	/**
	 * Lazily created by the scan screen's Next button; the flow itself switches to a fresh
	 * SmartConfigWaitCamConnect.
	 */
	private static WaitCamConnect mWaitCamConnect;

	CloudController mCloud = null;
	/**
	 * Assigned only when onCreate gets past its early return. testNek calls through it, so the
	 * waiting screen that calls testNek needs this set.
	 */
	static CloudController mCloudController;
	/**
	 * Read by MyThread on its own thread and set true by switchFragment and onDestroy.
	 */
	public static boolean exitFlag;
	/**
	 * The most recently started poller. Because of volatile, an older thread sees at once that it
	 * has been replaced and leaves its loop.
	 */
	private static volatile MyThread mPoller;
	public static boolean isFirstBack = false;

	/**
	 * Copies the intent extras into the static fields, builds the fragments and title bar, then
	 * chooses the first screen from the saved "SELECTNETWORK" choice. With neither a sync launch
	 * nor a saved choice it returns early: no screen is shown, swipe-back stays as it was and
	 * mCloudController is left unassigned.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The screen stays on because the flow shows a QR code to the camera and runs countdowns
		// and polls that must not be cut off by sleep.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_select_network);
		activity = (SelectNetworkActivity2) getActivity();
		// A new stack for each creation, so screens from an earlier instance are not navigated
		// back to.
		mStack = new Stack<Fragment>();

		isFromSyncFile = getIntent().getBooleanExtra(
				"EXTRA_IS_FROM_SYNCFILE", false);
		isFirstSelectInstructFra = getIntent().getBooleanExtra(
				"FIRST_SELECT_INSTRUCT_FRA", false);
		mSsid = getIntent().getStringExtra("wifi_name");
		mPassword = getIntent().getStringExtra("password");
		mResolution = getIntent().getStringExtra("resolution");
		mBitrate = getIntent().getIntExtra("bitrate", 0);
		mUrl = getIntent().getStringExtra("url");
		mCreateTime = getIntent().getStringExtra("createtime");

		netControler = new NetControler(getActivity());
		// Resets the static singletons so that the fragment manager and camera detector are taken
		// from this instance, not one left over from a previous activity.
		mFragmentManager = null;
		mDetectCamOnline = null;
		initView();
		initTitleBar();
		data = PreferenceUtil.getString("SELECTNETWORK");
		// isFirstSelectInstructFra wins over the saved choice. With it false, a saved "wifi" opens
		// the router form and "mobile" goes straight into selectmobileNetwork, which tries to turn
		// on the hotspot.
		if (isFromSyncFile || !TextUtils.isEmpty(data)) {
			if (isFirstSelectInstructFra) {
				switchFragment(mSmartConfigInstructFragment);
			} else if (data.equals("wifi")) {
				switchFragment(mSetWifiFragment);
			} else if (data.equals("mobile")) {
				selectmobileNetwork();
			}
		} else {
			return;
		}
		disAbleSwipeBack();

		mCloudController = WelvirixApp.getInstance().getCloudController();
		if (Build.VERSION.SDK_INT > 21) {
			hotPointPwd = "";
		} else {
			hotPointPwd = "";
		}
	}

	/**
	 * Builds the reusable fragments. It must run before the first switchFragment call because
	 * onCreate passes these fields in. Their constructors also depend on activity being set, since
	 * ScanCodeFragment looks up the sensor service at construction.
	 */
	private void initView() {
		mCamType = getIntent().getStringExtra(
				"EXTRA_CAMERA_TYPE");
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		ll_content_container = (ViewGroup) findViewById(R.id.ll_content_container);

		mSelectNetFragment = new SelectNetWorkFragment();
		mNotifyFragment = new NotifyOpenNetworkFragment();
		scanFragment = new ScanCodeFragment();
		mSetWifiFragment = new SetWiFiFragment();
		mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
	}

	/**
	 * Forward navigation: pushes the fragment and shows it.
	 */
	private static void switchFragment(Fragment fragment) {
		switchFragment(fragment, false, activity);
	}

	/**
	 * Back navigation: shows the previous screen on the stack, or finishes the activity once the
	 * stack runs out.
	 */
	private static void switchFragment(boolean isBackNotify) {
		switchFragment(null, isBackNotify, activity);
	}

	/**
	 * Central navigation step. It updates the stack, picks the slide animation, sets the network
	 * mode from the target screen, starts detection for waiting-type screens, hides the keyboard
	 * and replaces the container content. Back moves go through the same code, so returning to an
	 * instruction screen starts detection again.
	 */
	private static void switchFragment(Fragment fragment, boolean isBackNotify,
			final SelectNetworkActivity2 hostActivity) {
		rl_title_container.setVisibility(View.VISIBLE);
		// exitFlag is set to true on every switch so a running MyThread stops. It is cleared again
		// only when a waiting screen is entered in mobile mode, and that starts a new poller.
		// Leaving a screen also drops the notice screen's network check.
		exitFlag = true;
		myHandler.removeMessages(msg_check_network);
		if (mFragmentManager == null) {
			mFragmentManager = hostActivity.getSupportFragmentManager();
		}
		// curFragment is assigned below on every switch, so it is set whenever the stack is
		// non-empty and the class comparison on back moves can rely on it.
		if (!isBackNotify) {
			mStack.push(fragment);
			isFirstBack = true;
		} else {
			if (mStack.empty()) {
				hostActivity.finish();
				return;
			}
			fragment = mStack.pop();
			// The top entry is normally the current screen. In that case it is dropped, and the
			// one beneath is taken and pushed back so it stays on top as the new current screen.
			// Example: with [Select, SetWiFi, Instruct] and Instruct on show, back leaves [Select,
			// SetWiFi] and shows SetWiFi. With one entry left, back finishes the activity.
			if (fragment.getClass() == curFragment.getClass()) {
				if (mStack.empty()) {
					hostActivity.finish();
					return;
				}
				fragment = mStack.pop();
				mStack.push(fragment);
			}
		}
		// On a forward move the new screen enters from the right and the old one leaves to the
		// left; on a back move the directions are reversed.
		if (!isBackNotify) { // 不是回退
			transaction =
					mFragmentManager.beginTransaction()
							.setCustomAnimations(R.anim.trans_in_right,
									R.anim.trans_out_left,
									R.anim.trans_in_left, R.anim.trans_out_right);
		} else {
			transaction =
					mFragmentManager.beginTransaction()
							.setCustomAnimations(R.anim.trans_in_left,
									R.anim.trans_out_right,
									R.anim.trans_in_right, R.anim.trans_out_right);
		}

		// The router form sets WiFi mode and the network choice screen sets mobile mode. The four
		// waiting-type screens leave the mode as it is and start detection for it.
		if (fragment instanceof SetWiFiFragment) {
			mLiveType = TYPE_WIFI_DATA;
		} else if (fragment instanceof SelectNetWorkFragment) {
			mLiveType = TYPE_MOBILE_DATA;
		} else if (fragment instanceof ScanCodeFragment
				|| fragment instanceof WaitCamConnect
				|| fragment instanceof SmartConfigInstructionFragment
				|| fragment instanceof SmartConfigWaitCamConnect) {
			// Hotspot mode gets a new ARP poller. exitFlag was set true above, so the older poller
			// stops and the new one runs alone.
			if (mLiveType == TYPE_MOBILE_DATA) {
				exitFlag = false;
				mPoller = new MyThread();
				mPoller.start();
			} else {
				if (mDetectCamOnline == null) {
					mDetectCamOnline =
							new DetectCamOnline(hostActivity,
									new DetectCamOnline.OnFindNewCamListener() {

										@Override
										public void OnFindNewCam(
												CloudCamListItem cameraItem) {
											// A null item is ignored and detection keeps running.
											// A found camera opens either the file-sync screen or
											// the live-stream screen with the camera item
											// attached, then this flow is finished.
											if (cameraItem != null) {
												// 如果是sync方式，则进入同步界面
												if (isFromSyncFile) {
													Intent i =
															new Intent(hostActivity, SyncCamFileActivity.class);
													i.putExtra(
															"cloudcamobject",
															cameraItem);
													hostActivity.startActivity(i);
												} else {
													// Writes 1 to record that the live stream came
													// through the WiFi route; the hotspot paths write
													// -1.
													PreferenceUtil.putInt("LIVE_WIFI_SELECTED",
															1);
													Intent i =
															new Intent(hostActivity, CreateLiveActivity.class);
													i.putExtra(
															"EXTRA_NEED_PUBLISH_STREAM",
															true);
													i.putExtra(
															"cloudcamobject",
															cameraItem);
													hostActivity.startActivity(i);
												}
												hostActivity.finish();
												mDetectCamOnline.stopWork();
											}
										}
									});
				}
				mDetectCamOnline.startWork();
				// The UDP status listener is only needed for live streaming, not for sync. Any
				// existing receiver is stopped before getInstance is asked again and the listener
				// re-attached, so one receiver is running.
				if (!isFromSyncFile) {
					if (mUdpMsgReceiver != null) {
						mUdpMsgReceiver.stopReceive();
						mUdpMsgReceiver = null;
					}
					if (mUdpMsgReceiver == null) {
						mUdpMsgReceiver = UDPMsgReceiver.getInstance();
						mUdpMsgReceiver.startReceive();
						mUdpMsgReceiver.setOnReceiveUDPMsgListener(mOnReceiveUDPMsgListener);
					}
				}
			}
		}
		// Hides the keyboard when leaving for any screen other than the WiFi form. The step is
		// skipped until the form has been built once, since dt_pwd_input is null before then.
		if (!(fragment instanceof SetWiFiFragment) && dt_pwd_input != null) {
			InputMethodManager localInputMethodManager =
					(InputMethodManager) (activity
							.getSystemService(Context.INPUT_METHOD_SERVICE));
			localInputMethodManager.hideSoftInputFromWindow(
					dt_pwd_input.getWindowToken(), 0); // 隐藏软键盘
		}
		// curFragment is updated before the commit so that the back logic and onResume see the new
		// screen. commitAllowingStateLoss lets switches made from handler or dialog callbacks go
		// through even after state has been saved.
		transaction.replace(R.id.ll_container, fragment);
		curFragment = fragment;
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Maps each screen class to its title. The notice screen shows the title container and the
	 * scan screen hides it, because that screen needs the full height for the code.
	 */
	private void setTitle(Fragment fragment) {
		if (fragment instanceof SelectNetWorkFragment) {
			mTitleBar.setTitle(R.string.select_network);
		} else if (fragment instanceof NotifyOpenNetworkFragment) {
			mTitleBar.setTitle(R.string.network_setting);
			rl_title_container.setVisibility(View.VISIBLE);
		} else if (fragment instanceof ScanCodeFragment) {
			mTitleBar.setTitle(R.string.scan_code);
			rl_title_container.setVisibility(View.GONE); // 扫描界面titlebar不可见
		} else if (fragment instanceof SetWiFiFragment) {
			mTitleBar.setTitle(R.string.network_setting);
		} else if (fragment instanceof WaitCamConnect) {
			mTitleBar.setTitle(R.string.live_wait_title);
		} else if (fragment instanceof SmartConfigInstructionFragment) {
			mTitleBar.setTitle(R.string.set_broadcast_mode);
		} else if (fragment instanceof SmartConfigWaitCamConnect) {
			mTitleBar.setTitle(R.string.live_wait_title);
		}
	}

	/**
	 * Builds the title bar inside rl_title_container, with a left arrow icon routed to runner.
	 */
	public void initTitleBar() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitle(R.string.select_network, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.no_comment);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitleBarRunner(runner);
	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		// Flag 0 comes from the left icon and is treated like the system back key, with a
		// slide-out to the right; other flags are ignored.
		@Override
		public void clickFunc(View view, int flag) {
			if (flag == 0) {
				onBackPressed();
				overridePendingTransition(R.anim.stay,
						R.anim.trans_out_right);
			}
		}
	};

	/**
	 * Hotspot route. The model name is normalised and LIVE_WIFI_SELECTED set to -1. If the name
	 * contains the substring tested below, the user is asked to configure the hotspot by hand.
	 * Otherwise openHotPoint is called, and its callback picks either the instruction screen or
	 * the notice screen.
	 */
	public void selectmobileNetwork() {
		mLiveType = TYPE_MOBILE_DATA;
		mTitleBar.showProgressBar();
		hotPointName = hotPointName.replaceAll(" ", "_");
		PreferenceUtil.putInt("LIVE_WIFI_SELECTED", -1);
		if (hotPointName.toLowerCase(
				Locale.getDefault()).contains("nexus")) {
			String string =
					String.format(getResources().getString(
							R.string.btn_please_set_hotspot_ssid),
							hotPointName);
			AlertDialogHelper
					.showConfirmDialog2(
							getActivity(),
							R.string.btn_please_set_hotspot_title,
							string,
							R.string.btn_please_set_hotspot_done,
							R.string.btn_please_set_hotspot_go_to_set,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									// Button 0 means the hotspot is ready: go to the instructions
									// in QR mode and close the dialog. Button 1 opens system
									// settings and leaves the dialog open, since auto-dismiss is
									// off, so the user can confirm on returning.
									switch (which) {
										case 0: {
											if (mSmartConfigInstructFragment == null) {
												mSmartConfigInstructFragment =
														new SmartConfigInstructionFragment();
											}
											isTryQRmode = true;
											switchFragment(mSmartConfigInstructFragment);
											dialog.dismiss();
											break;
										}
										case 1:
											Intent mIntent =
													new Intent(
															"android.settings.SETTINGS");
											startActivity(mIntent);
											break;
										default:
											break;
									}
								}
							}).setAutuoDismiss(false).show();
		} else {
			netControler.openHotPoint(hotPointName, hotPointPwd,
					new NetControler.onHotPointOpenListener() {

						@Override
						public void onOpenListener(
								boolean isMobileDataEnabled,
								boolean isApEnabled) {
							// With both mobile data and the hotspot on, the flow continues in QR
							// mode. Otherwise the notice screen is shown and, 100 ms later, each
							// requirement gets an ok or error icon. The delay gives the committed
							// transaction time to run so that getView returns the notice layout
							// rather than null.
							mTitleBar.hideProgressBar();
							isMObileDataOpen = isMobileDataEnabled;
							isHotPointOpen = isApEnabled;
							if (isMObileDataOpen && isHotPointOpen) {
								if (mSmartConfigInstructFragment == null) {
									mSmartConfigInstructFragment =
											new SmartConfigInstructionFragment();
								}
								isTryQRmode = true;
								switchFragment(mSmartConfigInstructFragment);
							} else {
								switchFragment(mNotifyFragment);
								new Handler().postDelayed(
										new Runnable() {
											@SuppressWarnings("deprecation")
											@Override
											public void run() {
												Drawable bg_ok =
														getResources().getDrawable(
																R.drawable.p_network_ok);
												Drawable bg_no =
														getResources().getDrawable(
																R.drawable.p_network_error);
												// setCompoundDrawables draws a drawable within its
												// own bounds, so each icon's bounds are set to its
												// minimum size first; without this it would draw at
												// zero size.
												bg_ok.setBounds(
														0,
														0,
														bg_ok.getMinimumWidth(),
														bg_ok.getMinimumHeight());
												bg_no.setBounds(
														0,
														0,
														bg_no.getMinimumWidth(),
														bg_no.getMinimumHeight());
												((TextView) mNotifyFragment
														.getView()
														.findViewById(
																R.id.tv_mobile_data_open))
														.setCompoundDrawables(
																null,
																null,
																isMObileDataOpen ? bg_ok
																		: bg_no,
																null);
												((TextView) mNotifyFragment
														.getView()
														.findViewById(
																R.id.tv_wifi_data_open))
														.setCompoundDrawables(
																null,
																null,
																isHotPointOpen ? bg_ok
																		: bg_no,
																null);
											}
										}, 100);
							}
						}
					});
		}
	}

	/**
	 * First choice screen: the phone's hotspot or a WiFi router. Because it is an inner class, it
	 * fills the activity's own tvLiveNetwork and tvLiveWifi fields.
	 */
	private class SelectNetWorkFragment extends Fragment {

		@Override
		public void onDetach() {
			super.onDetach();

			// Clears the support Fragment's private mChildFragmentManager by reflection after
			// detach, so a fragment attached again starts with a new child manager. A
			// RuntimeException is thrown if the field is not found in the support library in use.
			// Each fragment below repeats this block.
			try {
				Field childFragmentManager =
						Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentManager.setAccessible(true);
				childFragmentManager.set(this, null);

			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
				@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			// Inflated without a parent, so layout parameters on the root element are not resolved
			// against the container.
			View v = inflater.inflate(R.layout.fragment_select_network, null);
			FontManager.changeFonts(v);
			tvLiveNetwork = (TextView) v.findViewById(R.id.tv_live_network);
			tvLiveWifi = (TextView) v.findViewById(R.id.tv_live_wifi);
			if (isFromSyncFile) {
				tvLiveNetwork.setText(R.string.syncfile_user_network);
				tvLiveWifi.setText(R.string.syncfile_user_wifi);
			} else {
				tvLiveNetwork.setText(R.string.live_user_network);
				tvLiveWifi.setText(R.string.live_user_wifi);
			}
			// Runs the same hotspot steps as selectmobileNetwork: name normalisation, the dialog
			// for the tested model substring, or openHotPoint with the same routing of its result.
			tvLiveNetwork.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mTitleBar.showProgressBar();
					hotPointName = hotPointName.replaceAll(" ", "_");
					PreferenceUtil.putInt("LIVE_WIFI_SELECTED",
							-1);
					if (hotPointName.toLowerCase(
							Locale.getDefault()).contains("nexus")) {
						String string =
								String.format(getResources().getString(
										R.string.btn_please_set_hotspot_ssid),
										hotPointName);
						AlertDialogHelper
								.showConfirmDialog2(
										getActivity(),
										R.string.btn_please_set_hotspot_title,
										string,
										R.string.btn_please_set_hotspot_done,
										R.string.btn_please_set_hotspot_go_to_set,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
													case 0: {
														if (mSmartConfigInstructFragment == null) {
															mSmartConfigInstructFragment =
																	new SmartConfigInstructionFragment();
														}
														isTryQRmode = true;
														switchFragment(mSmartConfigInstructFragment);
														dialog.dismiss();
														break;
													}
													case 1:
														Intent mIntent =
																new Intent(
																		"android.settings.SETTINGS");
														startActivity(mIntent);
														break;
													default:
														break;
												}
											}
										}).setAutuoDismiss(false).show();
					} else {
						netControler.openHotPoint(hotPointName, hotPointPwd,
								new NetControler.onHotPointOpenListener() {

									@Override
									public void onOpenListener(
											boolean isMobileDataEnabled,
											boolean isApEnabled) {
										mTitleBar.hideProgressBar();
										isMObileDataOpen =
												isMobileDataEnabled;
										isHotPointOpen = isApEnabled;
										if (isMObileDataOpen
												&& isHotPointOpen) {
											if (mSmartConfigInstructFragment == null) {
												mSmartConfigInstructFragment =
														new SmartConfigInstructionFragment();
											}
											isTryQRmode = true;
											switchFragment(mSmartConfigInstructFragment);
										} else {
											switchFragment(mNotifyFragment);
											new Handler().postDelayed(
													new Runnable() {
														@SuppressWarnings("deprecation")
														@Override
														public void run() {
															Drawable bg_ok =
																	getResources().getDrawable(
																			R.drawable.p_network_ok);
															Drawable bg_no =
																	getResources().getDrawable(
																			R.drawable.p_network_error);
															bg_ok.setBounds(
																	0,
																	0,
																	bg_ok.getMinimumWidth(),
																	bg_ok.getMinimumHeight());
															bg_no.setBounds(
																	0,
																	0,
																	bg_no.getMinimumWidth(),
																	bg_no.getMinimumHeight());
															((TextView) mNotifyFragment
																	.getView()
																	.findViewById(
																			R.id.tv_mobile_data_open))
																	.setCompoundDrawables(
																			null,
																			null,
																			isMObileDataOpen ? bg_ok
																					: bg_no,
																			null);
															((TextView) mNotifyFragment
																	.getView()
																	.findViewById(
																			R.id.tv_wifi_data_open))
																	.setCompoundDrawables(
																			null,
																			null,
																			isHotPointOpen ? bg_ok
																					: bg_no,
																			null);
														}
													}, 100);

										}
									}
								});
					}

				}
			});
			// The router option opens the WiFi form; switchFragment then sets WiFi mode.
			tvLiveWifi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switchFragment(mSetWifiFragment);
				}
			});
			return v;
		}
	}

	/**
	 * Shown when mobile data or the hotspot is off. While it is the current screen, the activity's
	 * onResume starts the msg_check_network poll, which moves on by itself once both are on.
	 */
	public static class NotifyOpenNetworkFragment extends Fragment {

		@Override
		public void onDetach() {
			super.onDetach();

			try {
				Field childFragmentManager =
						Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentManager.setAccessible(true);
				childFragmentManager.set(this, null);

			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
				@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			View v = inflater.inflate(
					R.layout.fragment_status_network, null);
			TextView tvBack = (TextView) v.findViewById(R.id.tv_back);
			ImageView ivMobileData =
					(ImageView) v.findViewById(R.id.iv_mobile_data_open);
			ImageView iv_wifi_data =
					(ImageView) v.findViewById(R.id.iv_wifi_data_open);
			// Picks the instruction images for a Chinese or a non-Chinese environment.
			if (WelvirixApp.isInChinesEnvir()) {
				ivMobileData.setImageResource(R.drawable.p_open_mobile_data);
				iv_wifi_data.setImageResource(R.drawable.p_open_hotpoint);
			} else {
				ivMobileData
						.setImageResource(R.drawable.p_open_mobile_data_en);
				iv_wifi_data.setImageResource(R.drawable.p_open_hotpoint_en);
			}
			FontManager.changeFonts(v);
			mMObileLL = (LinearLayout) v.findViewById(R.id.ll_mobile_data);
			mWifiLL = (LinearLayout) v.findViewById(R.id.ll_wifi_data);
			TextView tv_open_manu =
					(TextView) v.findViewById(R.id.tv_open_manu);
			tv_open_manu.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("InlinedApi")
				@Override
				public void onClick(View v) {
					// Opens system settings when mobile data is off, or when data is on and the
					// hotspot is off; with both on the tap does nothing.
					Intent intent1 = new Intent();
					if (!isMObileDataOpen) {
						Intent mIntent =
								new Intent("android.settings.SETTINGS");
						startActivity(mIntent);
					} else if (isMObileDataOpen && !isHotPointOpen) {
						Intent mIntent =
								new Intent("android.settings.SETTINGS");
						startActivity(mIntent);
					}
				}
			});
			tvBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Back from the notice screen uses the stack, so it usually returns to the
					// network choice.
					switchFragment(true);
				}
			});
			return v;
		}
	}

	/**
	 * Router form: prefilled with the connected SSID and any saved password. It lets the user
	 * continue when the phone is on that network, or switch to the hotspot route.
	 */
	public static class SetWiFiFragment extends Fragment {

		private String mSelectedWifi = "";
		/**
		 * The SSID text the platform reports when no WiFi connection info is available.
		 */
		private String noWifi = "<unknown ssid>";

		public String getSelectedWifi() {
			return mSelectedWifi;
		}

		private void freshRegCamButtonStatus() {
			String ssid = dt_ssid_name.getText().toString();
			String pwd = dt_pwd_input.getText().toString();
		}

		@Override
		public void onCreate(@Nullable Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Asks netControler to switch WiFi on as soon as the form is created, before its view
			// exists.
			netControler.wifiSwitch(getActivity(), true);
		}

		@Override
		public void onDetach() {
			super.onDetach();

			try {
				Field childFragmentManager =
						Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentManager.setAccessible(true);
				childFragmentManager.set(this, null);

			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
				@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			mSavedWiFiData =
					new SavedWiFiData(
							WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId());
			View v = inflater.inflate(R.layout.fragment_setwifi, null);
			FontManager.changeFonts(v);
			ImageView iv_expand_list =
					(ImageView) v.findViewById(R.id.iv_expand_list);
			TextView tv_type_hint =
					(TextView) v.findViewById(R.id.tv_type_hint);
			TextView tv_type_title =
					(TextView) v.findViewById(R.id.tv_type_title);
			TextView tv_standard_config =
					(TextView) v.findViewById(R.id.tv_standard_config);
			TextView tv_user_mobile_data =
					(TextView) v.findViewById(R.id.tv_user_mobile_data);

			getActivity().getSharedPreferences("user_info",
					Context.MODE_PRIVATE);

			final ViewGroup ll_dot_container =
					(ViewGroup) v.findViewById(R.id.ll_dot_container);
			TextView tv_back = (TextView) v.findViewById(R.id.tv_back);
			tv_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switchFragment(true);
				}
			});
			dt_ssid_name =
					(EditText) v.findViewById(R.id.dt_ssid_name);
			dt_pwd_input =
					(EditText) v.findViewById(R.id.dt_pwd_input);

			// The platform reports SSIDs wrapped in double quotes, for example "home" with the
			// quotes included, so they are stripped before the favourites lookup and display.
			String ssid =
					NetworkUtil.getCurrentWifiSSID(getActivity()).replace("\"", "");
			SavedWifi wifi = mSavedWiFiData.getSavedWifi(ssid);
			FontManager.changeFonts(tv_type_title, FontManager.TYPE_LARGE);
			if (mCamType.equals("Compass")) {
				if (isFromSyncFile) {
					tv_type_hint.setText(getResources().getString(
							R.string.compass_set_wifi_to_syncfile));
				} else {
					tv_type_hint.setText(getResources().getString(
							R.string.compass_set_wifi_to_livestream));
				}
			} else {
				if (isFromSyncFile) {
					tv_type_hint.setText(getResources().getString(
							R.string.compass_set_wifi_to_syncfile));
				} else {
					tv_type_hint.setText(getResources().getString(
							R.string.compass_set_wifi_to_livestream));
				}
			}
			if (isFromSyncFile) {
				tv_user_mobile_data.setVisibility(View.GONE);
			}
			String pwd = null;
			if (wifi != null) {
				pwd = wifi.password;
			}
			// A missing saved password, or one whose text contains null, is shown as an empty
			// field.
			if (pwd == null || pwd.contains("null")) {
				pwd = "";
			}
			// With no WiFi connection, a Chinese environment shows a translated hint in the SSID
			// field and any other environment shows the raw unknown-SSID text.
			if (ssid.equals(noWifi)) { // 中文环境没网络
				if (WelvirixApp.isInChinesEnvir()) {
					dt_ssid_name.setText(R.string.router_no_connect);
				} else {
					dt_ssid_name.setText(ssid);
				}
			} else {
				dt_ssid_name.setText(ssid);
			}
			dt_pwd_input.setText(pwd);

			tv_standard_config.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An empty SSID does nothing. Otherwise the typed pair is saved to the
					// favourites before the connection check, so it is kept even when the user is
					// sent to the WiFi settings.
					if (dt_ssid_name.getText().toString().equals("")) {
						return;
					}
					mSelectedWifi =
							dt_ssid_name.getText().toString();
					SavedWifi wifi = new SavedWifi();
					wifi.ssid =
							dt_ssid_name.getText().toString();
					wifi.password =
							dt_pwd_input.getText().toString();
					mSavedWiFiData.addFav(wifi);
					mSavedWiFiData.saveListToPref();
					// The broadcast or QR setup only goes ahead when the phone is already joined
					// to the chosen network. Otherwise the WiFi settings screen opens so the user
					// can connect first. The reported SSID has its quotes removed before it is
					// compared with the typed name.
					if (mSetWifiFragment
							.getSelectedWifi().equals(
									NetworkUtil.getCurrentWifiSSID(getActivity()).replace("\"", ""))) {
						// One camera type takes its credentials to SetWiFiliveActivity. The others
						// go to the instruction screen, and isTryQRmode keeps whatever value it
						// already had.
						if (mCamType.equals("GHOST X")) {
							Intent intent =
									new Intent(
											getActivity(),
											SetWiFiliveActivity.class);
							intent.putExtra(
									"wifi_name",
									dt_ssid_name.getText().toString());
							intent.putExtra(
									"password",
									dt_pwd_input.getText().toString());
							startActivity(intent);
						} else {
							if (mSmartConfigInstructFragment == null) {
								mSmartConfigInstructFragment =
										new SmartConfigInstructionFragment();
							}
							switchFragment(mSmartConfigInstructFragment);
						}
					} else {
						startActivity(new Intent(
								Settings.ACTION_WIFI_SETTINGS));
					}

				}
			});
			iv_expand_list.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens system WiFi settings; when the user comes back, the activity's
					// onResume refreshes the SSID field.
					startActivity(new Intent(
							Settings.ACTION_WIFI_SETTINGS));
				}

			});

			tv_user_mobile_data.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Switches to the hotspot route from inside the form, routing the result the
					// same way as selectmobileNetwork. Unlike that method, it skips the model-name
					// check, does not change mLiveType and does not write LIVE_WIFI_SELECTED.
					netControler.openHotPoint(hotPointName, hotPointPwd,
							new NetControler.onHotPointOpenListener() {

								@Override
								public void onOpenListener(
										boolean isMobileDataEnabled,
										boolean isApEnabled) {
									mTitleBar.hideProgressBar();
									isMObileDataOpen = isMobileDataEnabled;
									isHotPointOpen = isApEnabled;
									if (isMObileDataOpen && isHotPointOpen) {
										if (mSmartConfigInstructFragment == null) {
											mSmartConfigInstructFragment =
													new SmartConfigInstructionFragment();
										}
										isTryQRmode = true;
										switchFragment(mSmartConfigInstructFragment);
									} else {
										switchFragment(mNotifyFragment);
										new Handler().postDelayed(
												new Runnable() {
													@SuppressWarnings("deprecation")
														@Override
														public void run() {
															Drawable bg_ok =
																	getResources().getDrawable(
																			R.drawable.p_network_ok);
															Drawable bg_no =
																	getResources().getDrawable(
																			R.drawable.p_network_error);
															bg_ok.setBounds(
																	0,
																	0,
																	bg_ok.getMinimumWidth(),
																	bg_ok.getMinimumHeight());
															bg_no.setBounds(
																	0,
																	0,
																	bg_no.getMinimumWidth(),
																	bg_no.getMinimumHeight());
															((TextView) mNotifyFragment
																	.getView()
																	.findViewById(
																			R.id.tv_mobile_data_open))
																	.setCompoundDrawables(
																			null,
																			null,
																			isMObileDataOpen ? bg_ok
																					: bg_no,
																			null);
															((TextView) mNotifyFragment
																	.getView()
																	.findViewById(
																			R.id.tv_wifi_data_open))
																	.setCompoundDrawables(
																			null,
																			null,
																			isHotPointOpen ? bg_ok
																					: bg_no,
																			null);
														}
												}, 100);

									}
								}
							});

				}
			});

			return v;
		}
	}

	/**
	 * Tells the user how to put the camera into the needed mode. The text depends on camera type,
	 * isTryQRmode and isFromSyncFile, and Next leads either to the scan screen or to the
	 * SmartConfig waiting screen.
	 */
	public static class SmartConfigInstructionFragment extends Fragment {

		TextView tvScanStep1;

		@SuppressLint("ResourceAsColor")
		@Override
		public View onCreateView(LayoutInflater inflater,
				@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			View v =
					inflater.inflate(
							R.layout.fragment_smartconfig_instruction, null);
			FontManager.changeFonts(v);
			RelativeLayout rlScan = (RelativeLayout) v.findViewById(R.id.rl_scan);
			TextView tvNextStep =
					(TextView) v.findViewById(R.id.tv_i_know);
			TextView tvSwitchCam =
					(TextView) v.findViewById(R.id.tv_switch_cam);
			if (isFirstSelectInstructFra) {
				tvSwitchCam.setVisibility(View.GONE);
			}
			tvScanStep1 =
					(TextView) v.findViewById(R.id.tv_scan_step1);
			TextView tvStepTitle =
					(TextView) v.findViewById(R.id.tv_step_title);
			final ViewGroup llContain =
					(ViewGroup) v.findViewById(R.id.ll_dot_container);
			LinearLayout flStepInstruct =
					(LinearLayout) v.findViewById(R.id.fl_step_instruct);
			ImageView ivCamInstruction =
					(ImageView) v.findViewById(R.id.iv_cam_instruction);
			FontManager.changeFonts(tvStepTitle, FontManager.TYPE_LARGE);
			TextView tvBack =
					(TextView) v.findViewById(R.id.tv_back);
			tvBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switchFragment(true);
				}
			});

			String step1Str;
			String instructStr;
			// For the first type, QR mode shows QR switching steps. Otherwise the instruction is
			// sync or live depending on the launch, with live-mode switching steps. The second
			// type always shows the same pair whatever the mode.
			if (mCamType.equals("Compass")) {
				if (isTryQRmode) {
					step1Str =
							getResources().getString(
									R.string.how_to_switch_to_qr_mode_compass);
					instructStr =
							getResources().getString(
									R.string.switch_to_qr_mode_compass);
				} else {
					if (isFromSyncFile) {
						instructStr = getResources().getString(
								R.string.switch_to_sync_mode_compass);
					} else {
						instructStr = getResources().getString(
								R.string.switch_to_live_mode_compass);
					}
					step1Str =
							getResources().getString(
									R.string.how_to_switch_to_live_mode_compass);
				}
				ivCamInstruction.setImageDrawable(getResources()
						.getDrawable(R.drawable.p_compass_blue_lights));
			} else if (mCamType.equals("GHOST X")) {
				step1Str =
						getResources().getString(
								R.string.how_toswitch_to_qr_mode_ghost_x);
				instructStr =
						getResources().getString(
								R.string.switch_your_ghost_x_to_live_stream_mode);
				ivCamInstruction.setImageDrawable(getResources()
						.getDrawable(R.drawable.p_ghost_x_red_lights));
			} else {
				if (isTryQRmode) {
					step1Str =
							getResources().getString(
									R.string.how_toswitch_to_qr_mode_x1);
					instructStr =
							getResources().getString(
									R.string.switch_to_qr_mode_x1);
				} else {
					if (isFromSyncFile) {
						instructStr = getResources().getString(
								R.string.switch_to_sync_mode_x1);
					} else {
						instructStr = getResources().getString(
								R.string.switch_to_live_mode_x1);
					}
					step1Str =
							getResources().getString(
									R.string.how_toswitch_to_live_mode_x1);
				}
				ivCamInstruction.setImageDrawable(getResources()
						.getDrawable(R.drawable.p_x1_red_lights));
			}
			// Html.fromHtml collapses plain line breaks, so each newline becomes a br tag before
			// the text is rendered.
			instructStr = instructStr.replace("\n", "<br />");
			tvStepTitle.setText(Html.fromHtml(instructStr));
			step1Str = step1Str.replace("\n", "<br />");
			tvScanStep1.setText(Html.fromHtml(step1Str));
			tvNextStep.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// SmartConfig mode gets a fresh waiting screen so the countdown starts from
					// SC_DURING; QR mode reuses the shared scan screen.
					if (!isTryQRmode) {
						switchFragment(new SmartConfigWaitCamConnect());
					} else
						switchFragment(scanFragment);
				}
			});
			tvSwitchCam.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears the saved camera choice and restarts camera selection, passing on the
					// sync flag, then finishes this flow.
					PreferenceUtil.putString(
							"LIVE_CAMERA_NEW", "");
					Intent intent = new Intent(getActivity(), SelectCameraActivity.class);
					intent.putExtra("EXTRA_IS_FROM_SYNCFILE",
							isFromSyncFile);
					startActivity(intent);
					getActivity().finish();
				}
			});
			return v;
		}

		@Override
		public void onDetach() {
			super.onDetach();

			try {
				Field childFragmentManager =
						Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentManager.setAccessible(true);
				childFragmentManager.set(this, null);

			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onHiddenChanged(boolean hidden) {
			super.onHiddenChanged(hidden);
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
		}
	}

	/**
	 * Shows the generated QR code for the camera to read and lightens its overlay in bright light.
	 * The sensor fields are filled at construction through the static activity, so instances must
	 * be created after onCreate has set it.
	 */
	public static class ScanCodeFragment extends Fragment implements SensorEventListener {

		private ImageView iv_bottom;
		private ImageView iv_top;
		private TextView tv_next_step;
		private View v_bg_trans;
		private int curTrans = 60;
		private SensorManager mSensorManager =
				(SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		private Sensor mLight = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

		@Override
		public void onResume() {
			super.onResume();
			// The light sensor is registered only while the fragment is resumed and released in
			// onPause, so no readings arrive while it is off screen.
			mSensorManager.registerListener(this, mLight,
					SensorManager.SENSOR_DELAY_NORMAL);
		}

		@Override
		public void onPause() {
			super.onPause();
			mSensorManager.unregisterListener(this);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View onCreateView(LayoutInflater inflater,
				@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			View v =
					inflater.inflate(
							R.layout.fragment_scan_code, null);
			FontManager.changeFonts(v);
			RelativeLayout rlScan = (RelativeLayout) v.findViewById(R.id.rl_scan);
			final LinearLayout ll_scan_bottom =
					(LinearLayout) v.findViewById(R.id.ll_scan_bottom);
			ImageView ivScanCode =
					(ImageView) v.findViewById(R.id.iv_scan_code);
			tv_next_step =
					(TextView) v.findViewById(R.id.tv_next_step);
			v_bg_trans = v.findViewById(R.id.v_bg_trans);
			final TextView tvKnow =
					(TextView) v.findViewById(R.id.tv_i_know);
			TextView tvScanStep1 =
					(TextView) v.findViewById(R.id.tv_scan_step1);
			ivScanBg = (ImageView) v.findViewById(R.id.iv_scan_bg);
			TextView tvNextStepStr =
					(TextView) v.findViewById(R.id.tv_next_step_str);
			TextView tvNotHearDidi =
					(TextView) v.findViewById(R.id.tv_not_hear_didi);
			final LinearLayout flStepInstruct =
					(LinearLayout) v.findViewById(R.id.fl_step_instruct);
			TextView tvHelp = (TextView) v.findViewById(R.id.tv_help);
			iv_top = (ImageView) v.findViewById(R.id.iv_top);
			iv_bottom = (ImageView) v.findViewById(R.id.iv_bottom);
			// Chooses the sample image and texts for the camera type. The type matched second
			// keeps the layout's defaults and hides the top and bottom images.
			if (mCamType.equals("Compass")) {
				ivScanCode.setImageResource(R.drawable.p_qr_campass);
				tvScanStep1.setText(R.string.scan_campass_step1);
				tvNextStepStr.setText(R.string.live_next_step_text_compass);
				tvNotHearDidi.setText(R.string.scan_code_above_point_your_compass);
			} else if (mCamType.equals("GHOST X")) {
				tvNotHearDidi.setText(R.string.scan_code_above_point_your_ghostx);
				iv_top.setVisibility(View.INVISIBLE);
				iv_bottom.setVisibility(View.INVISIBLE);
			} else {
				ivScanCode.setImageResource(R.drawable.p_qr_x1);
				tvScanStep1.setText(R.string.scan_x1_step1);
				tvNextStepStr.setText(R.string.live_next_step_text_x1);
				tvNotHearDidi.setText(R.string.scan_code_above_point_your_X1);
			}
			// 用户已确认过说明时直接显示扫码界面
			final String sp_name = "kown_" + mCamType;
			// Key such as "kown_X1", stored per camera type: "1" is saved after the user taps the
			// I-know button, and the default "0" shows the instructions again.
			if (PreferenceUtil.getString(sp_name, "0").equals("1")) {
				rl_title_container.setVisibility(View.GONE);
				flStepInstruct.setVisibility(View.GONE);
				ll_scan_bottom.setVisibility(View.VISIBLE);
				tvKnow.setVisibility(View.GONE);
				tv_next_step.setVisibility(View.VISIBLE);
			}
			tvKnow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					rl_title_container.setVisibility(View.GONE);
					flStepInstruct.setVisibility(View.GONE);
					ll_scan_bottom.setVisibility(View.VISIBLE);
					tvKnow.setVisibility(View.GONE);
					tv_next_step.setVisibility(View.VISIBLE);
					PreferenceUtil.putString(sp_name, "1");
				}
			});
			// Help dialog for each of the three types; both buttons do nothing beyond closing. Any
			// other type gets no dialog.
			tvHelp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mCamType.equals("Compass")) {
						AlertDialogHelper.showConfirmDialog2(getActivity(),
								R.string.having_trouble_connecting,
								R.string.if_the_front_indicator_compass,
								R.string.no_comment, R.string.no_comment,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					} else if (mCamType.equals("X1")) {
						AlertDialogHelper.showConfirmDialog2(getActivity(),
								R.string.having_trouble_connecting,
								R.string.if_the_front_indicator_x1,
								R.string.no_comment, R.string.no_comment,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					} else if (mCamType.equals("GHOST X")) {
						AlertDialogHelper.showConfirmDialog2(getActivity(),
								R.string.having_trouble_connecting,
								R.string.if_the_front_indicator_ghost_x,
								R.string.no_comment, R.string.no_comment,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).show();
					}
				}
			});
			tv_next_step.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// In the first-select flow, Next opens BtLiveSearchActivity with the "drift"
					// model, the create time and camera type; otherwise it moves to a fresh
					// SmartConfig waiting screen.
					if (isFirstSelectInstructFra) {
						Intent intent = new Intent(getActivity(), BtLiveSearchActivity.class);
						intent.putExtra("model", "drift");
						intent.putExtra("createtime", mCreateTime);
						intent.putExtra("camType", mCamType);
						startActivity(intent);
					} else {
						if (mWaitCamConnect == null) {
							mWaitCamConnect = new WaitCamConnect();
						}
						switchFragment(new SmartConfigWaitCamConnect());
					}
				}
			});
			return v;
		}

		@Override
		public void onViewCreated(View view,
				@Nullable Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			Log.e(TAG, "bottom:" + iv_bottom.getTop() + "top:" + iv_top.getBottom());
			// Encoding a screen-sized QR matrix is done off the main thread; createQRImage hands
			// the bitmap back through myHandler.
			new Thread() {
				@Override
				public void run() {
					super.run();
					createQRImage();
				}
			}.start();
		}

		@Override
		public void onDetach() {
			super.onDetach();

			try {
				Field childFragmentManager =
						Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentManager.setAccessible(true);
				childFragmentManager.set(this, null);

			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// For a light sensor, values[0] is illuminance in lux.
			float lightValue = event.values[0];
			Log.e(TAG, "lightValue:" + lightValue);
			// 环境光较强时去掉半透明遮罩
			if (lightValue > 800.0F) {
				v_bg_trans.setBackgroundColor(Color.parseColor("#00000000"));
			} else {
				v_bg_trans.setBackgroundColor(Color.parseColor("#60000000"));
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}

	/**
	 * Waiting screen with a 50-second countdown. In SmartConfig mode it broadcasts the WiFi
	 * credentials for about the first 13 seconds. At zero it offers to switch between QR and
	 * SmartConfig, or to try again.
	 */
	public static class SmartConfigWaitCamConnect extends Fragment {

		private TextView tv_wait_cam_connect;
		private TextView tv_time_cnt;
		private boolean mRun = false;
		private String sc_ssid = null;
		private String sc_password;
		private int sc_localIp;
		private Thread mThread;
		Runnable runDot;
		private int dotCnt = 0;
		private final int TIME = SC_DURING;
		private int timeCnt = TIME;

		/**
		 * Fragments need a public no-argument constructor so the framework can recreate them.
		 */
		public SmartConfigWaitCamConnect() {
		}

		/**
		 * Builds the broadcast data on the first call only and starts a sender thread. The payload
		 * is "1|userId|host|8080|password", so user 42, host h and password p give
		 * "1|42|h|8080|p". If the WiFi form was never built, it returns before starting any thread
		 * and sc_ssid stays null.
		 */
		private void startSendSmartConfig() {
			if (sc_ssid == null) {
				WifiManager wifiManager =
						(WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiinfo = wifiManager.getConnectionInfo();
				sc_localIp = wifiinfo.getIpAddress();
				String ip = CloudDefine.getHost();

				if (dt_pwd_input == null) {
					return;
				}
				sc_ssid = dt_ssid_name.getText().toString();
				String pwd = dt_pwd_input.getText().toString();

				netControler.getWifiIP(getActivity());
				sc_password = String.format("1|%d|%s|%d|%s",
						WelvirixApp.getInstance().getCloudController()
								.getLoginInfo().getUserId(), ip, 8080, pwd);
			}
			// mRun is set before the thread starts, and the loop checks it before each send.
			// stopSendSmartConfig and the countdown clear it, and every onResume starts a new
			// thread.
			mRun = true;
			mThread = new Thread() {
				@Override
				public void run() {
					while (mRun) {
						// In QR mode the thread exits at once, so broadcasting happens only on the
						// SmartConfig route.
						if (isTryQRmode) {
							return;
						}
						Cooee.send(sc_ssid, sc_password, sc_localIp);
					}
				}
			};
			mThread.start();
		}

		/**
		 * Only lowers the flag; the thread finishes the send in progress and then leaves its loop.
		 */
		private void stopSendSmartConfig() {
			mRun = false;
		}

		@Override
		public void onResume() {
			super.onResume();
			startSendSmartConfig();

		}

		@Override
		public void onDetach() {
			super.onDetach();

			try {
				Field childFragmentManager =
						Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentManager.setAccessible(true);
				childFragmentManager.set(this, null);

			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
				@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			final View v =
					inflater.inflate(
							R.layout.fragment_smartconfig_wait_cam_coonect, null);
			FontManager.changeFonts(v);
			ImageView iv_cam = (ImageView) v.findViewById(R.id.iv_cam);
			TextView tv_lamp_goout =
					(TextView) v.findViewById(R.id.tv_lamp_goout);
			TextView tv_try_to_upgrade =
					(TextView) v.findViewById(R.id.tv_try_to_upgrade);
			TextView tv_back =
					(TextView) v.findViewById(R.id.tv_back);
			TextView tv_close =
					(TextView) v.findViewById(R.id.tv_close);
			tv_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
			tv_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switchFragment(true);
				}
			});
			if (mCamType.equals("Compass")) {
				if (isFromSyncFile) {
					tv_try_to_upgrade
							.setText(R.string.once_your_compass_is_sync);
				} else {
					tv_try_to_upgrade
							.setText(R.string.once_your_compass_is_connected);
				}
			} else if (mCamType.equals("X1")) {
				tv_try_to_upgrade.setText(R.string.once_your_x1_is_connected);
			} else {
				tv_try_to_upgrade
						.setText(R.string.once_your_ghostx_is_connected);
			}
			// The lamp link is hidden in hotspot mode. In WiFi mode it pushes the router form as a
			// forward move.
			if (mLiveType == TYPE_MOBILE_DATA) {
				tv_lamp_goout.setVisibility(View.GONE);
			}
			tv_lamp_goout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switchFragment(mSetWifiFragment, false, activity);
				}
			});
			if (mCamType.equals("Compass")) {
				iv_cam.setBackgroundResource(R.drawable.imageview_animation_campass1);
			} else if (mCamType.equals("GHOST X")) {
				iv_cam.setBackgroundResource(R.drawable.imageview_animation_ghostx1);
			} else {
				iv_cam.setBackgroundResource(R.drawable.imageview_animation_x11);
			}
			tv_wait_cam_connect =
					(TextView) v.findViewById(R.id.tv_wait_cam_connect);

			FontManager.changeFonts(tv_wait_cam_connect,
					FontManager.TYPE_LARGE);
			tv_wait_cam_connect.setText(activity.getResources().getString(
					R.string.live_wait_cam_connect) + "...");
			tv_time_cnt = (TextView) v.findViewById(R.id.tv_time_cnt);

			final ViewGroup ll_dot_container =
					(ViewGroup) v.findViewById(R.id.ll_dot_container);
			// Starts the upload speed test each time this view is built; a slow link triggers a
			// toast after 8 seconds.
			testNek();
			if (runDot == null) {
				runDot = new Runnable() {
					@Override
					public void run() {

						titleDotLoading();
						// 超过12秒后停止发送SmartConfig
						if (timeCnt < (SC_DURING - 12)) {
							mRun = false;
						}
						// On the 50th tick the failure dialog appears. Button 0 switches between
						// QR and SmartConfig and button 1 retries; either way the flow goes back.
						if (timeCnt == 0) {
							// 提示xx秒还没连接上,是否..
							int messageId = isTryQRmode ? R.string.connect_fail_try_scmode
									: R.string.connect_fail_try_qrmode;
							String string =
									String.format(getString(R.string.connect_fail_you_can_click),
											getString(messageId));
							AlertDialogHelper
									.showConfirmDialog2(
											getActivity(),
											R.string.connectint,
											string,
											messageId,
											R.string.connect_fail_try_again,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													switch (which) {
														case 0:
															if (isTryQRmode) {
																// Leaving QR mode drops the scan screen from the
																// stack, breaking right after the remove so the loop
																// never advances on the changed list. Example:
																// [Instruct, Scan, Wait] becomes [Instruct, Wait],
																// and back then shows the instruction screen with
																// text for the new mode.
																for (Fragment fragment : mStack) {
																	if (fragment instanceof ScanCodeFragment) {
																		mStack.remove(fragment);
																		break;
																	}
																}
															}
															isTryQRmode =
																	!isTryQRmode;
															switchFragment(true);
															break;
														case 1:
															if (isTryQRmode) {
																// In QR mode a retry drops three entries. Example:
																// [Select, SetWiFi, Instruct, Scan, Wait] becomes
																// [Select, SetWiFi]; back pops SetWiFi, which is not
																// the current class, so it is shown and [Select]
																// remains. In SmartConfig mode it simply goes back
																// to the instructions.
																mStack.pop();
																mStack.pop();
																mStack.pop();
															}
															switchFragment(true);
															break;
														default:
															break;
													}

												}
											}).show();
							// Stops the ticks by not posting this runnable again.
							v.removeCallbacks(this);
							return;
						}
						v.postDelayed(this, 1000);
					}
				};
			}
			// The first tick comes one second after the view is built, and each tick posts the
			// next.
			v.postDelayed(runDot, 1000);
			return v;
		}

		/**
		 * Decrements first, even when the fragment is no longer added, so the count keeps running.
		 * The first tick shows "49" plus the seconds suffix, and at zero the label is cleared.
		 */
		private void titleDotLoading() {
			timeCnt--;

			if (isAdded() == false) {
				return;
			}
			if (tv_time_cnt != null) {
				if (timeCnt == 0) {
					tv_time_cnt.setText("");
				} else {
					tv_time_cnt.setText(timeCnt + getResources().getString(R.string.second_for_simple));
				}
			}

		}

		@Override
		public void onViewCreated(View view,
				@Nullable Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);

		}

		@Override
		public void onPause() {
			super.onPause();
			stopSendSmartConfig();
			// Clearing runDot makes the next onCreateView build a new runnable.
			runDot = null;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
		}
	}

	/**
	 * Waiting screen with an animated camera and a "waiting" label whose dots cycle every second;
	 * it has no timeout of its own.
	 */
	public static class WaitCamConnect extends Fragment {

		private TextView tv_wait_cam_connect;
		Runnable runDot;
		private int dotCnt = 0;

		@Override
		public void onDetach() {
			super.onDetach();

			try {
				Field childFragmentManager =
						Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentManager.setAccessible(true);
				childFragmentManager.set(this, null);

			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
				@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			final View v =
					inflater.inflate(
							R.layout.fragment_wait_cam_coonect, null);
			FontManager.changeFonts(v);
			ImageView iv_cam = (ImageView) v.findViewById(R.id.iv_cam);
			TextView tv_lamp_goout =
					(TextView) v.findViewById(R.id.tv_lamp_goout);
			if (mLiveType == TYPE_MOBILE_DATA) {
				tv_lamp_goout.setVisibility(View.GONE);
			}
			tv_lamp_goout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switchFragment(mSetWifiFragment, false, activity);
				}
			});
			if (mCamType.equals("Compass")) {
				iv_cam.setBackgroundResource(R.drawable.imageview_animation_campass);
			} else {
				iv_cam.setBackgroundResource(R.drawable.imageview_animation_x1);
			}
			// The camera backgrounds must be animation-list drawables for this cast to succeed;
			// the animation starts at once.
			AnimationDrawable animationDrawable =
					(AnimationDrawable) iv_cam.getBackground();
			animationDrawable.start();
			tv_wait_cam_connect =
					(TextView) v.findViewById(R.id.tv_wait_cam_connect);

			if (runDot == null) {
				runDot = new Runnable() {
					@Override
					public void run() {
						titleDotLoading();
						v.postDelayed(this, 1000);
					}
				};
			}
			v.postDelayed(runDot, 1000);
			return v;
		}

		private void titleDotLoading() {
			String str = "";
			// dotCnt cycles 1, 2, 3, 0, giving one, two, three and then no dots. After five ticks
			// it is 5 % 4 = 1, so one dot.
			dotCnt++;
			dotCnt %= 4;
			switch (dotCnt) {
				case 0:
					str = "";
					break;
				case 1:
					str = ".";
					break;
				case 2:
					str = "..";
					break;
				case 3:
					str = "...";
					break;
				default:
					break;
			}
			if (tv_wait_cam_connect != null) {
				tv_wait_cam_connect.setText(activity.getResources()
						.getString(R.string.live_wait_cam_connect) + str);
			}

		}

		@Override
		public void onViewCreated(View view,
				@Nullable Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);

		}

		@Override
		public void onPause() {
			super.onPause();
			runDot = null;
		}

	}

	@Override
	protected void onPause() {
		// Stops WiFi-mode detection, UDP receiving and the network-settings poll while hidden;
		// onResume restarts whichever of them the current screen needs.
		super.onPause();
		if (mDetectCamOnline != null) {
			mDetectCamOnline.stopWork();
		}
		if (mUdpMsgReceiver != null) {
			mUdpMsgReceiver.stopReceive();
		}
		myHandler.removeMessages(msg_check_network);

	}

	/**
	 * Crops the matrix to its enclosing rectangle of set bits, given as left, top, width and
	 * height. The result is one wider and one taller than that rectangle: a rectangle {10, 10,
	 * 100, 100} gives 101 by 101, copied from source columns and rows 10 to 110.
	 */
	public static BitMatrix deleteWhite(BitMatrix matrix) {
		int[] rec = matrix.getEnclosingRectangle();
		int resWidth = rec[2] + 1;
		int resHeight = rec[3] + 1;

		BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
		resMatrix.clear();
		for (int i = 0; i < resWidth; i++) {
			for (int j = 0; j < resHeight; j++) {
				if (matrix.get(i + rec[0], j + rec[1]))
					resMatrix.set(i, j);
			}
		}
		return resMatrix;
	}

	private static BitMatrix updateBit(BitMatrix matrix, int margin) {
		// Crops to the code pattern and adds margin on every side. With margin 5 and a rectangle
		// {40, 40, 200, 200}, the result is 210 by 210 and the pattern sits at 5 to 204 in each
		// direction.
		int tempM = margin * 2;
		int[] rec = matrix.getEnclosingRectangle(); // 获取二维码图案的属性
		int resWidth = rec[2] + tempM;
		int resHeight = rec[3] + tempM;
		BitMatrix resMatrix = new BitMatrix(resWidth, resHeight); // 按照自定义边框生成新的BitMatrix
		resMatrix.clear();
		for (int i = margin; i < resWidth - margin; i++) { // 循环，将二维码图案绘制到新的bitMatrix中
			for (int j = margin; j < resHeight - margin; j++) {
				if (matrix.get(i - margin + rec[0], j - margin + rec[1])) {
					resMatrix.set(i, j);
				}
			}
		}
		return resMatrix;
	}

	// X1/Compass 格式 1|user_id|ssid|pwd|host|port|local_ip
	// GHOST X 格式 3|ssid|password|resolution|bitrate|url
	public static void createQRImage() {
		// Two payload formats: a 3-prefixed one with SSID, password, resolution, bitrate and URL,
		// and a 1-prefixed one with user id, SSID, password, host, port and the phone's IP.
		String content;
		String localIp = "";
		String formatStr;
		if (mCamType.equals("GHOST X")) {
			formatStr = "3|%s|%s|%s|%d|%s";
		} else {
			formatStr = "1|%d|%s|%s|%s|%d|%s";
		}

		String ssid = "";
		String pwd = "";
		String ip = CloudDefine.getHost();
		final int width;

		// Hotspot mode encodes the hotspot name and password with the phone's local IP. WiFi mode
		// takes the form fields and the WiFi IP, which needs the form to have been built.
		if (mLiveType == TYPE_MOBILE_DATA) {
			ssid = hotPointName; // 热点SSID
			pwd = hotPointPwd; // 热点密码
			localIp = NetworkUtil.getLocalIpAddress();// 手机的IP
		} else if (mLiveType == TYPE_WIFI_DATA) {
			ssid = dt_ssid_name.getText().toString();
			pwd = dt_pwd_input.getText().toString();
			localIp = netControler.getWifiIP(activity);
		}
		int userid = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
		// The first-select flow encodes the intent values. The 3-prefixed type encodes the current
		// SSID and password with the intent's stream settings, and the other types use the
		// 1-prefixed format.
		if (isFirstSelectInstructFra) {
			content = String.format(formatStr, mSsid, mPassword, mResolution, mBitrate, mUrl);
		} else if (mCamType.equals("GHOST X")) {
			content = String.format(formatStr, ssid, pwd, mResolution, mBitrate, mUrl);
		} else {
			content = String.format(formatStr, userid, ssid, pwd, ip, 8080, localIp);
		}
		width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		// The requested size is screen width by width + 300. QRCodeWriter scales the code to fit
		// and pads it with white, and updateBit then trims it back to the pattern plus a 5-module
		// margin.
		height = width + 300;
		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix =
					new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
							width, height, hints);
			matrix = updateBit(matrix, 5);

			int[] rec = matrix.getEnclosingRectangle();
			// After updateBit, the pattern starts at 5 on each axis, so its width or height plus
			// 10 equals the whole padded matrix size.
			int resWidth = rec[2] + 10;
			int resHeight = rec[3] + 10;

			// Row-major pixel array: opaque black for set modules, opaque white for the rest,
			// copied into an ARGB_8888 bitmap of the same size.
			int[] pixels = new int[resWidth * resHeight];
			for (int y = 0; y < resHeight; y++) {
				for (int x = 0; x < resWidth; x++) {
					if (matrix.get(x, y)) {
						pixels[y * resWidth + x] = 0xff000000;// 可以通过改变这里修改二维码颜色
					} else
						pixels[y * resWidth + x] = 0xffffffff;
				}
			}

			mQrCodeBitmap = Bitmap.createBitmap(resWidth, resHeight, Bitmap.Config.ARGB_8888);

			mQrCodeBitmap.setPixels(pixels, 0, resWidth, 0, 0, resWidth, resHeight);
			// This method runs on a worker thread, so the bitmap is handed to the main thread and
			// shown there only if the scan view still exists.
			myHandler.sendEmptyMessage(msg_set_bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	static Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == msg_set_bitmap) {
				if (ivScanBg != null) {
					ivScanBg.setImageBitmap(mQrCodeBitmap);
				}
			} else if (msg.what == msg_find_cam) {
				// Sent by MyThread when a device answers on the hotspot. The live screen receives
				// the current mode, and this flow ends.
				Intent intent = new Intent(activity, CreateLiveActivity.class);
				intent.putExtra("EXTRA_LIVE_TYPE", mLiveType);
				activity.startActivity(intent);
				activity.finish();
			} else if (msg.what == msg_check_network) {
				// msg_check_network reschedules itself every second before it checks anything, so
				// polling keeps going until both mobile data and the hotspot are on, the screen is
				// left or the activity pauses.
				myHandler.sendEmptyMessageDelayed(msg_check_network, 1000);
				// Checks mobile data first and the hotspot only when data is on; with both on it
				// proceeds in QR mode and drops the pending poll.
				boolean isMobileDataEnabled =
						netControler.getMobileDataStatus("getMobileDataEnabled");
				if (isMobileDataEnabled) {
					isHotPointOpen = netControler.getWifiApEnabled();
					if (isHotPointOpen) {
						if (mSmartConfigInstructFragment == null) {
							mSmartConfigInstructFragment =
									new SmartConfigInstructionFragment();
						}
						isTryQRmode = true;
						switchFragment(mSmartConfigInstructFragment);
						myHandler.removeMessages(msg_check_network);
					}
				}
			}
		};
	};
	/**
	 * Message 5 shows a slow-network toast. testNek posts it with an 8-second delay and withdraws
	 * it when the upload finishes in under 8 seconds.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 5) {
				Toast.makeText(activity, R.string.test_network_no, 0).show();
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Empties the shared stack and raises exitFlag so that any running poller stops after its
		// current sleep.
		super.onDestroy();
		if (mStack != null) {
			mStack.clear();
		}
		exitFlag = true;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts work according to the current screen: the network poll on the notice screen, an
		// SSID refresh on the WiFi form, UDP receiving on the scan and SmartConfig screens, and
		// WiFi-mode detection on the waiting-type screens.
		if (curFragment == null) {
			return;
		}
		if (curFragment instanceof NotifyOpenNetworkFragment) {
			if (myHandler != null) {
				myHandler.sendEmptyMessage(msg_check_network);
			}
		} else if (curFragment instanceof SetWiFiFragment) {
			// Refreshes the SSID after the user returns from WiFi settings; this replaces any name
			// typed into the field.
			String ssid =
					NetworkUtil.getCurrentWifiSSID(getActivity()).replace("\"", "");
			dt_ssid_name.setText(ssid);
		}

		if (curFragment != null
				&& (curFragment instanceof ScanCodeFragment
						|| curFragment instanceof SmartConfigWaitCamConnect) && mUdpMsgReceiver != null) {
			mUdpMsgReceiver.startReceive();
		}
		if ((curFragment instanceof ScanCodeFragment
				|| curFragment instanceof WaitCamConnect
				|| curFragment instanceof SmartConfigInstructionFragment
				|| curFragment instanceof SmartConfigWaitCamConnect)
				&& mLiveType != TYPE_MOBILE_DATA && mDetectCamOnline != null) {
			mDetectCamOnline.startWork();
		}
	}

	@Override
	public void onBackPressed() {
		// Sends the system back key through the stack navigation, which finishes the activity once
		// the stack is empty.
		switchFragment(true);
	}

	/**
	 * Hotspot-mode poller: every 5 s it looks for a reachable device in the ARP table and stops
	 * when exitFlag is set, a newer poller replaces it or a device is found.
	 */
	static class MyThread extends Thread {

		public MyThread() {

		}

		@Override
		public void run() {
			super.run();

			// Sleeps before each check, so the first ARP scan happens 5 seconds after start. An
			// interrupt is only logged and the loop carries on.
			while (!exitFlag && mPoller == this) {

				try {
					Thread.sleep(5 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The state is checked again after waking, because a switch during the sleep may
				// have stopped or replaced this poller.
				if (exitFlag || mPoller != this) {
					break;
				}
				// A reachable entry triggers msg_find_cam once and ends the thread.
				boolean b = getConnectedHotIP();
				if (b) {
					myHandler.sendEmptyMessage(msg_find_cam);
					break;
				}
			}

		}
	}

	/**
	 * Scans the kernel ARP table, one entry per line with columns separated by runs of spaces. The
	 * header line fails isIP. The first entry that passes isIP and answers isReachable within 1000
	 * ms counts as found. Any exception ends the scan and returns false, and each unreachable
	 * entry can cost up to a second.
	 */
	private static boolean getConnectedHotIP() {
		boolean found = false;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader("/proc/net/arp"));
			String line;
			while ((line = br.readLine()) != null) {
				String[] splitted = line.split(" +");
				if ((splitted != null) && (splitted.length >= 4)) {
					// Basic sanity check
					String ip = splitted[0];
					Log.e(TAG, ip);
					if (isIP(ip) && InetAddress.getByName(splitted[0]).isReachable(1000)) {
						found = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return found;
	}

	public static boolean isIP(String str) {
		// Returns false for every entry while the phone is connected to WiFi, so ARP entries only
		// count on the hotspot route.
		if (netControler.CheckWifi()) { // 连接wifi模式
			return false;
		} else {
			// Allows 7 to 15 characters, the length range of a dotted IPv4 address, before the
			// pattern test.
			if (str.length() < 7 || str.length() > 15 || "".equals(str)) {
				return false;
			}
			String regex =
					"([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
			Pattern pat = Pattern.compile(regex);
			Matcher mat = pat.matcher(str);
			return mat.find();
		}

	}

	/**
	 * Byte sizes used by createFile to choose its write chunk.
	 */
	public static long KBSIZE = 1024;
	public static long MBSIZE1 = KBSIZE * KBSIZE; // 1M
	public static long MBSIZE10 = 10 * KBSIZE * KBSIZE; // 10M

	// 建立一个以零填充到指定大小的文件
	public static boolean createFile(File fileName, long fileSize) {
		// Creates or truncates the file and fills it with zero bytes. The chunk is the whole size
		// up to 1 KB, then 1 KB, 1 MB above 1 MB and 10 MB above 10 MB. For 1048576 bytes, exactly
		// 1 MB, the chunk is 1024, giving 1024 full writes and a zero-length remainder. A size of
		// 0 makes the chunk 0, and the division then throws an uncaught ArithmeticException.
		FileOutputStream fos = null;
		try {
			if (!fileName.exists()) {
				fileName.createNewFile(); // 若文件不存在，则创建
			}
			long bufSize = (fileSize > KBSIZE) ? KBSIZE : fileSize;
			if (fileSize > MBSIZE1) {
				bufSize = MBSIZE1;
			}
			if (fileSize > MBSIZE10) {
				bufSize = MBSIZE10;
			}
			long fileCount = fileSize / bufSize;
			long restCount = fileSize % bufSize;
			fos = new FileOutputStream(fileName);
			FileChannel fc = fos.getChannel();
			for (int i = 0; i < fileCount; i++) {
				fc.write(ByteBuffer.allocate((int) bufSize));
			}
			fc.write(ByteBuffer.allocate((int) restCount)); // 追加余下尾段数据
			fos.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Upload speed test. It creates a 1 MB zero-filled file if missing, asks the cloud for a test
	 * URL and uploads the file on a background thread, deleting it afterwards. A failure code
	 * shows a no-network toast instead.
	 */
	public static void testNek() {
		String testFilePath = FileUtil.getMusicPath() + "/Testnetwork.txt";
		final File testFile = new File(testFilePath);
		if (!testFile.exists()) {
			createFile(testFile, 1048576L);
		}
		mCloudController.getStreamUploadTestUrl(new CloudController.OnTesturlStringListener() {

			@Override
			public void onTesturlString(int code, final String uploadUrl) {
				if (code == ErrorCode.SUCCESS) {
					handler.sendEmptyMessageDelayed(5, 8000);
					new Thread(new Runnable() {

						@Override
						public void run() {
							if (testFile != null) {
								Long timeList = System.currentTimeMillis();
								UploadUtil.uploadFile(testFile, uploadUrl);

								Long curTime = Long.valueOf(System.currentTimeMillis());
								// Integer seconds: 7999 ms gives 7, which is under 8 and cancels
								// the pending slow-network toast, while 8000 ms gives 8 and lets
								// it show.
								Long rate = (curTime - timeList) / 1000;
								if (rate < 8) {
									handler.removeMessages(5);
								}
								if (testFile.isFile() && testFile.exists()) {
									testFile.delete();
								}
							}

						}
					}).start();
				} else {
					Toast.makeText(activity, R.string.no_network,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Handles camera status messages in WiFi mode. The status is the first field before a pipe,
	 * and anything unparseable stays -1.
	 */
	static UDPMsgReceiver.OnReceiveUDPMsgListener mOnReceiveUDPMsgListener = new UDPMsgReceiver.OnReceiveUDPMsgListener() {

		@Override
		public void onReceiveUDPMsg(UdpMsg udpMsg) {
			int nStatus = -1;
			try {
				String strStatus = udpMsg.getStatus(activity);
				nStatus = Integer.valueOf(strStatus.split("\\|")[0]);
			} catch (Exception e) {
				// 状态无法解析时保持 -1
			}
			// Saves the form's network to the favourites on every UDP message while the WiFi form
			// exists, before the status is checked.
			if (dt_ssid_name != null && dt_pwd_input != null && mSavedWiFiData != null) {
				SavedWifi savedWifiData = new SavedWifi();
				savedWifiData.ssid =
						dt_ssid_name.getText().toString();
				savedWifiData.password =
						dt_pwd_input.getText().toString();
				mSavedWiFiData.addFav(savedWifiData);
				mSavedWiFiData.saveListToPref();
			}

			// A status from 10 to 29, for example "12|...", means the camera is ready for live
			// streaming. The flow records the WiFi route, opens the live screen with the current
			// mode and finishes; sync launches ignore this.
			if (nStatus >= 10 && nStatus < 30 && !isFromSyncFile) {
				PreferenceUtil.putInt("LIVE_WIFI_SELECTED",
						1);
				Intent intent =
						new Intent(activity, CreateLiveActivity.class);
				intent.putExtra(
						"EXTRA_LIVE_TYPE",
						mLiveType);
				activity.startActivity(intent);
				activity.finish();
			}
		}
	};
}
