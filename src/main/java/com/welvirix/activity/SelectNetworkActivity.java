/*
 * Walks the user through getting a camera online: either through the phone's own hotspot on mobile
 * data or through a Wi-Fi router. It then passes the network details to the camera by QR code or
 * by a Cooee broadcast, and waits until the camera is found. The screens are nested fragments that
 * share the activity's static fields: the running instance, the SSID and password fields, the live
 * type and a fragment stack. Every move between screens goes through switchFragment, which pushes
 * or pops that stack and starts camera detection on the waiting screens. Detection means an ARP
 * poll in MyThread for the hotspot path, or DetectCamOnline plus UDPMsgReceiver for Wi-Fi.
 * myHandler brings background results back to the main thread, and a success opens
 * CreateLiveActivity or SyncCamFileActivity and finishes this one. onCreate must set `activity`
 * and build the fragments before any navigation runs.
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
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectNetworkActivity extends BaseActivity {

	/**
	 * The running instance, shared with the static fragments, handlers and listeners. onCreate
	 * sets it before initView, because the ScanCodeFragment constructor and every static
	 * switchFragment call read it.
	 */
	static SelectNetworkActivity activity;
	/**
	 * Created in onCreate, before any fragment exists, because SetWiFiFragment.onCreate uses it at
	 * once. It opens the hotspot, switches Wi-Fi, checks mobile data and reads the Wi-Fi IP.
	 */
	private static NetControler netControler;
	/**
	 * Stop flag for the MyThread ARP poll. switchFragment and onDestroy set it to true, and only
	 * the mobile-data branch of switchFragment clears it again before starting a new poll.
	 */
	public static boolean exitFlag;
	/**
	 * Taken from the intent. When true, onCreate opens the instruction screen first and
	 * createQRImage fills the code from the intent values. The scan screen's next step then opens
	 * BtLiveSearchActivity, and the switch-camera link is hidden.
	 */
	public static boolean isFirstSelectInstructFra;
	private SelectNetWorkFragment mSelectNetFragment;
	private static FragmentTransaction transaction;
	private static NotifyOpenNetworkFragment mNotifyFragment;
	private static SetWiFiFragment mSetWifiFragment;
	private static SmartConfigInstructionFragment mSmartConfigInstructFragment;
	private SmartConfigWaitCamConnect mSmartConfigWaitCamConnect;
	private TextView tvLiveNetwork, tvLiveWifi;
	/**
	 * The fragment most recently committed by switchFragment. Back navigation compares its class
	 * with the popped entry, and onResume uses its type to decide which background work to
	 * restart.
	 */
	private static Fragment curFragment;
	/**
	 * Back stack of fragments, pushed on each forward switch and popped on back. It is replaced in
	 * onCreate and cleared in onDestroy, and the failure dialog of SmartConfigWaitCamConnect edits
	 * it directly.
	 */
	private static Stack<Fragment> mStack;
	private String data;// 判断之前是是用的哪种类型的网络模式下直播的
	public static String TAG = "SelectNetworkActivity";
	private static String mCamType;
	private static FragmentManager mFragmentManager;
	/**
	 * Values for mLiveType. TYPE_MOBILE_DATA means the camera joins this phone's hotspot;
	 * TYPE_WIFI_DATA means it joins the router typed into SetWiFiFragment.
	 */
	public static int TYPE_MOBILE_DATA = 1, TYPE_WIFI_DATA = 2;
	/**
	 * Chosen by switchFragment from the fragment type, and by selectmobileNetwork. It decides
	 * whether detection polls the ARP table or uses DetectCamOnline, and which SSID, password and
	 * IP createQRImage encodes.
	 */
	private static int mLiveType;
	private String sp_dt_ssid_name = "sp_dt_ssid_name";
	private String sp_dt_pwd_input = "sp_dt_pwd_input";
	/**
	 * Written by createQRImage on a worker thread and applied to ivScanBg only on the main thread,
	 * when myHandler gets msg_set_bitmap.
	 */
	private static Bitmap mQrCodeBitmap;
	private static ImageView ivScanBg;
	private static Fragment scanFragment;
	/**
	 * Message codes for myHandler: one applies the QR bitmap, one reports a camera found on the
	 * hotspot, and one runs the repeating network check of the notify screen.
	 */
	public static int msg_set_bitmap = 0x110;
	public static int msg_find_cam = 0x111;
	public static int msg_check_network = 0x112;
	/**
	 * Created in SetWiFiFragment.onCreateView for the logged-in user id. It stays null until that
	 * form has been shown, so the UDP listener only stores favourites after the form was opened.
	 */
	private static SavedWiFiData mSavedWiFiData;
	/**
	 * From the intent. When true, a found camera opens SyncCamFileActivity instead of
	 * CreateLiveActivity, the UDP receiver is not started, and the UDP listener does not navigate.
	 */
	public static boolean isFromSyncFile;

	private static DetectCamOnline mDetectCamOnline;
	private static UDPMsgReceiver mUdpMsgReceiver;
	private static WaitCamConnect mWaitCamConnect;
	/**
	 * Marks the single poll that is current. A MyThread keeps looping only while it is the object
	 * held here, so assigning a new thread makes the older one end after its next sleep; volatile
	 * makes that change visible across threads.
	 */
	private static volatile MyThread mPollThread;
	/**
	 * Set when SetWiFiFragment builds its view and null before that. createQRImage, the
	 * smart-config sender and the UDP listener all read the typed SSID and password from them.
	 */
	private static EditText dt_ssid_name, dt_pwd_input;
	private static TitleBar mTitleBar;
	private static boolean isMObileDataOpen;
	private static boolean isHotPointOpen;
	/**
	 * Selects the pairing mode: true means show a QR code to the camera, false means send the
	 * Cooee broadcast. The hotspot paths set it to true, and the failure dialog toggles it.
	 */
	private static boolean isTryQRmode = true;
	/**
	 * Hotspot SSID taken from the device model. Spaces are turned into underscores before the
	 * hotspot is opened, so "Pixel 3" becomes "Pixel_3".
	 */
	private static String hotPointName = Build.MODEL;
	private static String hotPointPwd = "";
	private ViewGroup ll_content_container;
	private static ViewGroup rl_title_container;
	private static LinearLayout mMObileLL, mWifiLL;
	private SoftKeyboardStateHelper mSoftKeyboardStateHelper;
	private boolean isSoftInputShow = false;
	public static boolean isFirstBack;
	/**
	 * Values from the launching intent. createQRImage uses them in place of the form values when
	 * isFirstSelectInstructFra is set.
	 */
	public static String mSsid, mPassword, mResolution, mUrl, mCreateTime;
	public static int mBitrate;

	/**
	 * Handles UDP replies from the camera. The status is the number before the first "|" in the
	 * message's status text, so "12|x" gives 12. A status from 10 to 29 counts as a connected
	 * camera and, unless syncing files, moves on to CreateLiveActivity with the current live type.
	 */
	static UDPMsgReceiver.OnReceiveUDPMsgListener mOnReceiveUDPMsgListener = new UDPMsgReceiver.OnReceiveUDPMsgListener() {

		@Override
		public void onReceiveUDPMsg(UdpMsg msg) {
			// The default of -1 lies outside 10..29, so a missing or non-numeric status leaves the
			// screen as it is; the catch swallows the parse error.
			int status = -1;
			try {
				String[] split = msg.getStatus(activity).split("\\|");
				status = Integer.valueOf(split[0]);
			} catch (Exception e) {

			}
			// When the Wi-Fi form was shown, the typed SSID and password are stored as a favourite
			// on every message, even one whose status is outside the accepted range.
			if (dt_ssid_name != null && mSavedWiFiData != null) {
				SavedWifi wifi = new SavedWifi();
				wifi.ssid = dt_ssid_name.getText().toString();
				wifi.password = dt_pwd_input.getText().toString();
				mSavedWiFiData.addFav(wifi);
				mSavedWiFiData.saveListToPref();
			}
			if (status >= 10 && status < 30) {
				if (!isFromSyncFile) {
					// Records that the Wi-Fi path was taken; the hotspot paths write -1 to the
					// same key.
					PreferenceUtil.putInt("LIVE_WIFI_SELECTED", 1);
					Intent intent = new Intent(activity, CreateLiveActivity.class);
					intent.putExtra("EXTRA_LIVE_TYPE", mLiveType);
					activity.startActivity(intent);
					activity.finish();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while the user follows the steps and the app waits for the camera.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_select_network);
		// Must come before initView, because the ScanCodeFragment constructor asks `activity` for
		// the sensor service.
		activity = (SelectNetworkActivity) getActivity();
		// A fresh stack per instance, so back navigation never reaches fragments of an earlier
		// instance.
		mStack = new Stack<Fragment>();
		isFromSyncFile = getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false);
		isFirstSelectInstructFra = getIntent().getBooleanExtra("FIRST_SELECT_INSTRUCT_FRA", false);
		mSsid = getIntent().getStringExtra("wifi_name");
		mPassword = getIntent().getStringExtra("password");
		mResolution = getIntent().getStringExtra("resolution");
		mBitrate = getIntent().getIntExtra("bitrate", 0);
		mUrl = getIntent().getStringExtra("url");
		mCreateTime = getIntent().getStringExtra("createtime");
		netControler = new NetControler(getActivity());
		// Reset so switchFragment takes the fragment manager and detector of this instance, not
		// ones left in the static fields by an earlier instance.
		mFragmentManager = null;
		mDetectCamOnline = null;
		initView();
		initTitleBar();
		// The saved network choice, expected to be "wifi" or "mobile".
		data = PreferenceUtil.getString("SELECTNETWORK");
		// Example: sync with nothing saved opens the Wi-Fi form, and a saved "mobile" runs
		// selectmobileNetwork. When the screen is not for syncing and nothing is saved, the method
		// returns here and skips the rest of the setup below. Any other saved value shows no
		// fragment.
		if (isFromSyncFile || !TextUtils.isEmpty(data)) {
			if (isFirstSelectInstructFra) {
				switchFragment(mSmartConfigInstructFragment);
			} else if (TextUtils.isEmpty(data) || data.equals("wifi")) {
				switchFragment(mSetWifiFragment);
			} else if (data.equals("mobile")) {
				selectmobileNetwork();
			}
		} else {
			return;
		}
		disAbleSwipeBack();
		// mCloudController is the static field read by testNek.
		mCloudController = WelvirixApp.getInstance().getCloudController();
		if (Build.VERSION.SDK_INT > 21) {
			hotPointPwd = "";
		} else {
			hotPointPwd = "";
		}
	}

	/**
	 * Builds one instance of each reusable screen per activity. The wait screens are created fresh
	 * at each switch.
	 */
	private void initView() {
		mCamType = getIntent().getStringExtra("EXTRA_CAMERA_TYPE");
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		ll_content_container = (ViewGroup) findViewById(R.id.ll_content_container);
		mSelectNetFragment = new SelectNetWorkFragment();
		mNotifyFragment = new NotifyOpenNetworkFragment();
		scanFragment = new ScanCodeFragment();
		mSetWifiFragment = new SetWiFiFragment();
		mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
	}

	/**
	 * Short form that navigates forward using the static `activity`.
	 */
	private static void switchFragment(Fragment fragment) {
		switchFragment(fragment, false, activity);
	}

	/**
	 * Short form for a back step, which pops mStack.
	 */
	private static void switchFragment(boolean isBack) {
		switchFragment(null, isBack, activity);
	}

	/**
	 * fragment切换，包括动画的实现。
	 * <p>
	 * 此函数内存在很多的业务逻辑需要处理
	 * 
	 * @param isBack
	 *            判断的标志，是否返回上一个fragment的标志
	 * @param fragment
	 *            目的Fragment
	 */
	private static void switchFragment(Fragment fragment, boolean isBack, final SelectNetworkActivity act) {
		// Central navigation step. It keeps mStack, the animation direction and mLiveType in step
		// with the shown fragment. It also starts camera detection when a waiting or scanning
		// screen is entered. Setting exitFlag to true first stops any running MyThread poll; the
		// mobile-data branch below clears it again. Leaving a screen also drops the notify
		// screen's network check.
		rl_title_container.setVisibility(View.VISIBLE);
		exitFlag = true;
		myHandler.removeMessages(msg_check_network);
		// Cached in a static field; onCreate sets it to null so that each new instance takes its
		// own manager here.
		if (mFragmentManager == null) {
			mFragmentManager = act.getSupportFragmentManager();
		}

		// Back with an empty stack leaves the activity; onBackPressed relies on this to finish
		// from the first screen.
		if (isBack) {
			if (mStack.empty()) {
				act.finish();
				return;
			}

			// When the popped entry is the screen already shown, the one beneath it is taken and
			// pushed back, so it stays the top entry. Example: stack [SelectNetwork, SetWiFi] with
			// SetWiFi shown pops SetWiFi, then SelectNetwork, pushes SelectNetwork back and shows
			// it. If the popped entry differs from the shown screen, that entry is shown without
			// being pushed back.
			fragment = mStack.pop();
			if (fragment.getClass() == curFragment.getClass()) {
				if (mStack.empty()) {
					act.finish();
					return;
				}
				fragment = mStack.pop();
				mStack.push(fragment);
			}
		} else {
			// Forward moves push even when the same instance is already in the stack, so a screen
			// can appear more than once.
			mStack.push(fragment);
			isFirstBack = true;
		}
		// Forward moves slide in from the right and out to the left; back moves slide in from the
		// left and out to the right.
		if (!isBack)
			transaction = mFragmentManager.beginTransaction().setCustomAnimations(R.anim.trans_in_right, R.anim.trans_out_left, R.anim.trans_in_left, R.anim.trans_out_right);
		else
			transaction = mFragmentManager.beginTransaction().setCustomAnimations(R.anim.trans_in_left, R.anim.trans_out_right, R.anim.trans_in_right, R.anim.trans_out_right);

		// Entering the Wi-Fi form selects TYPE_WIFI_DATA and entering the network chooser selects
		// TYPE_MOBILE_DATA. The instruction, scan and wait screens keep the current type and start
		// detection for it.
		boolean isWifiMode = fragment instanceof SetWiFiFragment;
		if (isWifiMode) {
			mLiveType = TYPE_WIFI_DATA;
		} else if (fragment instanceof SelectNetWorkFragment)
			mLiveType = TYPE_MOBILE_DATA;
		else if (fragment instanceof ScanCodeFragment || fragment instanceof WaitCamConnect || fragment instanceof SmartConfigInstructionFragment || fragment instanceof SmartConfigWaitCamConnect) {
			// Hotspot path: a new MyThread becomes mPollThread, and any earlier poll sees the
			// change and stops.
			if (mLiveType == TYPE_MOBILE_DATA) {
				exitFlag = false;
				mPollThread = new MyThread();
				mPollThread.start();
			} else {
				// The detector is created once per activity instance and reused, so its listener
				// keeps the `act` captured on the first call.
				if (mDetectCamOnline == null) {
					mDetectCamOnline = new DetectCamOnline(act, new DetectCamOnline.OnFindNewCamListener() {
						@Override
						public void OnFindNewCam(CloudCamListItem mcamObject) {
							if (mcamObject != null) {
								if (isFromSyncFile) {
									Intent intent = new Intent(act, SyncCamFileActivity.class);
									intent.putExtra("cloudcamobject", mcamObject);
									act.startActivity(intent);
								} else {
									PreferenceUtil.putInt("LIVE_WIFI_SELECTED", 1);
									Intent intent = new Intent(act, CreateLiveActivity.class);
									intent.putExtra("EXTRA_NEED_PUBLISH_STREAM", true);
									intent.putExtra("cloudcamobject", mcamObject);
									act.startActivity(intent);
								}
								act.finish();
								mDetectCamOnline.stopWork();
							}
						}
					});
				}
				// Started on every entry into these screens, because leaving a screen does not
				// stop the detector; only onPause and a found camera do.
				mDetectCamOnline.startWork();
				// The receiver is stopped and obtained again so its listener is set once more and
				// receiving starts over. When syncing files, no UDP receiver is used.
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

		// Hides the keyboard that the password field may have opened on every screen but the Wi-Fi
		// form.
		if (!isWifiMode)
			if (dt_pwd_input != null) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(dt_pwd_input.getWindowToken(), 0);
			}

		// curFragment is updated together with the replace, before the commit, so the next back
		// step compares against the screen about to show.
		transaction.replace(R.id.ll_container, fragment);
		curFragment = fragment;
		// commitAllowingStateLoss lets this run from dialog, network and handler callbacks that
		// can fire after the activity state was saved, where a plain commit throws
		// IllegalStateException.
		if (transaction != null)
			transaction.commitAllowingStateLoss();
	}

	/**
	 * Maps each screen type to its title text, and hides the title bar on the scan screen while
	 * showing it on the notify screen.
	 */
	private void setTitle(Fragment fragment) {
		if (fragment instanceof SelectNetWorkFragment) {
			mTitleBar.setTitle(R.string.select_network);
		} else if (fragment instanceof NotifyOpenNetworkFragment) {
			mTitleBar.setTitle(R.string.network_setting);
			rl_title_container.setVisibility(View.VISIBLE);
		} else if (fragment instanceof ScanCodeFragment) {
			mTitleBar.setTitle(R.string.scan_code);
			rl_title_container.setVisibility(View.GONE);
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
	 * Attaches the bar to rl_title_container; `runner` handles its clicks, and function 0, the
	 * left arrow, acts as back.
	 */
	public void initTitleBar() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitle(R.string.select_network, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.no_comment);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitleBarRunner(runner);
	}

	/**
	 * Starts the hotspot path. Device models whose name contains "nexus", in any case, get a
	 * dialog asking the user to set up the hotspot by hand. All others have NetControler open the
	 * hotspot and report whether mobile data and the hotspot are on.
	 */
	public void selectmobileNetwork() {

		mLiveType = TYPE_MOBILE_DATA;

		mTitleBar.showProgressBar();

		// 名字如果包含some space，前台显示的是下横杠代替
		hotPointName = hotPointName.replaceAll(" ", "_");

		// -1 records the hotspot path, in contrast to the 1 written when Wi-Fi is used.
		PreferenceUtil.putInt("LIVE_WIFI_SELECTED", -1);

		if (hotPointName.toLowerCase(Locale.getDefault()).contains("nexus")) {
			String message;
			message = String.format(getResources().getString(R.string.btn_please_set_hotspot_ssid), hotPointName);
			// Button 0 goes on to the QR instructions and button 1 opens the system settings. Auto
			// dismiss is off, so the dialog is still there when the user returns from the
			// settings.
			AlertDialogHelper.showConfirmDialog2(getActivity(), R.string.btn_please_set_hotspot_title, message, R.string.btn_please_set_hotspot_done, R.string.btn_please_set_hotspot_go_to_set, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						if (mSmartConfigInstructFragment == null)
							mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
						isTryQRmode = true;
						switchFragment(mSmartConfigInstructFragment);
						dialog.dismiss();
						break;
					case 1:
						Intent intent = new Intent(Settings.ACTION_SETTINGS);
						startActivity(intent);
						break;
					default:
						break;
					}
				}
			}).setAutuoDismiss(false).show();
		} else {
			// The callback sets the static state flags that the notify screen and its manual-open
			// button read.
			netControler.openHotPoint(hotPointName, hotPointPwd, new NetControler.onHotPointOpenListener() {

				@Override
				public void onOpenListener(boolean isMobileDataAvailable, boolean isHotPointAvilable) {
					mTitleBar.hideProgressBar();
					isMObileDataOpen = isMobileDataAvailable;
					isHotPointOpen = isHotPointAvilable;
				
					// With both on, the instruction screen opens in QR mode. Since mLiveType is
					// already TYPE_MOBILE_DATA, switchFragment starts the ARP poll.
					if (isMObileDataOpen && isHotPointOpen) {
						if (mSmartConfigInstructFragment == null)
							mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
						isTryQRmode = true;
						switchFragment(mSmartConfigInstructFragment);
					} else {
						switchFragment(mNotifyFragment);
						// Waits 100 ms so the committed notify fragment has a view before its rows
						// are looked up. setBounds is needed because setCompoundDrawables draws
						// with each drawable's own bounds. Each row gets the ok or the error icon.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Drawable okdrawable = getResources().getDrawable(R.drawable.p_network_ok);
								Drawable errordrawable = getResources().getDrawable(R.drawable.p_network_error);
								okdrawable.setBounds(0, 0, okdrawable.getMinimumWidth(), okdrawable.getMinimumHeight());
								errordrawable.setBounds(0, 0, errordrawable.getMinimumWidth(), errordrawable.getMinimumHeight());
								((TextView) mNotifyFragment.getView().findViewById(R.id.tv_mobile_data_open)).setCompoundDrawables(null, null, isMObileDataOpen ? okdrawable : errordrawable, null);
								((TextView) mNotifyFragment.getView().findViewById(R.id.tv_wifi_data_open)).setCompoundDrawables(null, null, isHotPointOpen ? okdrawable : errordrawable, null);
							}
						}, 100);
					}
				}
			});
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Detection, UDP listening and the network check stop while paused; onResume restarts
		// detection on the waiting and scan screens, UDP only on the scan and smart-config wait
		// screens, and the network check on the notify screen.
		if (mDetectCamOnline != null) {
			mDetectCamOnline.stopWork();
		}
		if (mUdpMsgReceiver != null)
			mUdpMsgReceiver.stopReceive();
		myHandler.removeMessages(msg_check_network);
	}

	/**
	 * Form for the router SSID and password the camera should join. It is prefilled from the
	 * current connection and from the user's saved networks.
	 */
	public static class SetWiFiFragment extends Fragment {
		private String mSelectedWifi = "";
		/**
		 * Shown as the SSID, and saved back, when no current SSID is returned.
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
			// Asks NetControler to switch Wi-Fi on as soon as this form is created, so the phone
			// can report its current network.
			netControler.wifiSwitch(getActivity(), true);
		}

		@Override
		@Nullable
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Loaded again on each view creation, keyed by the logged-in user id.
			mSavedWiFiData = new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId());

			View content = inflater.inflate(R.layout.fragment_setwifi, null);

			FontManager.changeFonts(content);
			ImageView ivWifiIcon = (ImageView) content.findViewById(R.id.iv_expand_list);
			TextView tvTypeHint = (TextView) content.findViewById(R.id.tv_type_hint);
			TextView tvTypeTitle = (TextView) content.findViewById(R.id.tv_type_title);
			TextView tvStandardConfig = (TextView) content.findViewById(R.id.tv_standard_config);
			TextView tvUserMobileData = (TextView) content.findViewById(R.id.tv_user_mobile_data);
			getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);

			ViewGroup ll_dot_container = (ViewGroup) content.findViewById(R.id.ll_dot_container);

			TextView back = (TextView) content.findViewById(R.id.tv_back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchFragment(true);
				}
			});
			dt_ssid_name = (EditText) content.findViewById(R.id.dt_ssid_name);
			dt_pwd_input = (EditText) content.findViewById(R.id.dt_pwd_input);
			// 如果存在名字一样的SSID，则显示密码，否则就是空的
			String ssid = NetworkUtil.getCurrentWifiSSID(getActivity());
			// Surrounding quotes are removed, so "\"Home\"" becomes Home before the saved-network
			// lookup.
			ssid = ssid == null ? noWifi : ssid.replace("\"", "");
			SavedWifi savedWifi = mSavedWiFiData.getSavedWifi(ssid);
			FontManager.changeFonts(tvTypeTitle, FontManager.TYPE_LARGE);

			if (mCamType.equals("Compass")) {
				if (isFromSyncFile)
					tvTypeHint.setText(getResources().getString(R.string.compass_set_wifi_to_syncfile));
				else
					tvTypeHint.setText(getResources().getString(R.string.compass_set_wifi_to_livestream));
			} else {
				if (isFromSyncFile)
					tvTypeHint.setText(getResources().getString(R.string.compass_set_wifi_to_syncfile));
				else
					tvTypeHint.setText(getResources().getString(R.string.compass_set_wifi_to_livestream));
			}
			if (isFromSyncFile) {
				tvUserMobileData.setVisibility(View.GONE);
			}
			String password = null;
			if (savedWifi != null)
				password = savedWifi.password;

			// A saved password that is null or contains "null" shows as an empty field.
			if (password == null || password.contains("null")) {
				password = "";
			}

			// With no network, a Chinese-language environment shows the router-not-connected text;
			// others show the placeholder.
			if (ssid.equals(noWifi) && WelvirixApp.isInChinesEnvir()) {
				dt_ssid_name.setText(R.string.router_no_connect);
			} else {
				dt_ssid_name.setText(ssid);
			}

			dt_pwd_input.setText(password);

			// An empty SSID does nothing. Otherwise the typed pair is saved as a favourite, and
			// the SSID is compared with the value NetworkUtil returns for the current connection.
			// On a match, GHOST X opens SetWiFiliveActivity with the pair and other cameras open
			// the instruction screen. On a mismatch, Wi-Fi settings open so the user can join that
			// network first.
			tvStandardConfig.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dt_ssid_name.getText().toString().equals("")) {
						return;
					}
					mSelectedWifi = dt_ssid_name.getText().toString();
					SavedWifi wifi = new SavedWifi();
					wifi.ssid = dt_ssid_name.getText().toString();
					wifi.password = dt_pwd_input.getText().toString();
					mSavedWiFiData.addFav(wifi);
					mSavedWiFiData.saveListToPref();
					if (mSetWifiFragment.getSelectedWifi().equals(NetworkUtil.getCurrentWifiSSID(getActivity()))) {
						if (mCamType.equals("GHOST X")) {
							Intent intent = new Intent(getActivity(), SetWiFiliveActivity.class);
							intent.putExtra("wifi_name", dt_ssid_name.getText().toString());
							intent.putExtra("password", dt_pwd_input.getText().toString());
							startActivity(intent);
						} else {
							if (mSmartConfigInstructFragment == null)
								mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
							switchFragment(mSmartConfigInstructFragment);
						}
					} else {
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						startActivity(intent);
					}

				}
			});

			ivWifiIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
				}
			});

			// Opens the hotspot from this form and follows the same result handling as
			// selectmobileNetwork, without the "nexus" check. mLiveType is not changed here, so it
			// keeps the value set when this form was shown.
			tvUserMobileData.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					netControler.openHotPoint(hotPointName, hotPointPwd, new NetControler.onHotPointOpenListener() {

						@Override
						public void onOpenListener(boolean isMobileDataAvailable, boolean isHotPointAvilable) {
							mTitleBar.hideProgressBar();
							isMObileDataOpen = isMobileDataAvailable;
							isHotPointOpen = isHotPointAvilable;
						
							if (isMObileDataOpen && isHotPointOpen) {
								if (mSmartConfigInstructFragment == null)
									mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
								isTryQRmode = true;
								switchFragment(mSmartConfigInstructFragment);
							} else {
								switchFragment(mNotifyFragment);
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										Drawable okdrawable = getResources().getDrawable(R.drawable.p_network_ok);
										Drawable errordrawable = getResources().getDrawable(R.drawable.p_network_error);
										okdrawable.setBounds(0, 0, okdrawable.getMinimumWidth(), okdrawable.getMinimumHeight());
										errordrawable.setBounds(0, 0, errordrawable.getMinimumWidth(), errordrawable.getMinimumHeight());
										((TextView) mNotifyFragment.getView().findViewById(R.id.tv_mobile_data_open)).setCompoundDrawables(null, null, isMObileDataOpen ? okdrawable : errordrawable, null);
										((TextView) mNotifyFragment.getView().findViewById(R.id.tv_wifi_data_open)).setCompoundDrawables(null, null, isHotPointOpen ? okdrawable : errordrawable, null);
									}
								}, 100);
							}
						}
					});
				}
			});

			return content;
		}

		/**
		 * After detaching, the support Fragment's private child manager field is set to null by
		 * reflection. If the field does not exist or cannot be set, a RuntimeException is thrown.
		 * Each fragment in this class does the same in its onDetach.
		 */
		@Override
		public void onDetach() {
			super.onDetach();
			try {
				Field childFragmentMgrField = Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentMgrField.setAccessible(true);
				childFragmentMgrField.set(this, null);
				return;
			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * The first choice between mobile data and a router. Its labels change between live streaming
	 * and file syncing.
	 */
	private class SelectNetWorkFragment extends Fragment {

		@Override
		@Nullable
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View content = inflater.inflate(R.layout.fragment_select_network, null);
			FontManager.changeFonts(content);
			tvLiveNetwork = (TextView) content.findViewById(R.id.tv_live_network);
			tvLiveWifi = (TextView) content.findViewById(R.id.tv_live_wifi);

			if (isFromSyncFile) {
				tvLiveNetwork.setText(R.string.syncfile_user_network);
				tvLiveWifi.setText(R.string.syncfile_user_wifi);
			} else {
				tvLiveNetwork.setText(R.string.live_user_network);
				tvLiveWifi.setText(R.string.live_user_wifi);
			}

			// The same flow as selectmobileNetwork. mLiveType is already TYPE_MOBILE_DATA, because
			// switchFragment set it when this fragment was entered.
			tvLiveNetwork.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mTitleBar.showProgressBar();

					// 名字如果包含some space，前台显示的是下横杠代替
					hotPointName = hotPointName.replaceAll(" ", "_");

					PreferenceUtil.putInt("LIVE_WIFI_SELECTED", -1);

					if (hotPointName.toLowerCase(Locale.getDefault()).contains("nexus")) {
						String message;
						message = String.format(getResources().getString(R.string.btn_please_set_hotspot_ssid), hotPointName);
						AlertDialogHelper.showConfirmDialog2(getActivity(), R.string.btn_please_set_hotspot_title, message, R.string.btn_please_set_hotspot_done, R.string.btn_please_set_hotspot_go_to_set, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									if (mSmartConfigInstructFragment == null)
										mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
									isTryQRmode = true;
									switchFragment(mSmartConfigInstructFragment);
									dialog.dismiss();
									break;
								case 1:
									Intent intent = new Intent(Settings.ACTION_SETTINGS);
									startActivity(intent);
									break;
								default:
									break;
								}
							}
						}).setAutuoDismiss(false).show();
					} else {
						netControler.openHotPoint(hotPointName, hotPointPwd, new NetControler.onHotPointOpenListener() {

							@Override
							public void onOpenListener(boolean isMobileDataAvailable, boolean isHotPointAvilable) {
								mTitleBar.hideProgressBar();
								isMObileDataOpen = isMobileDataAvailable;
								isHotPointOpen = isHotPointAvilable;
								if (isMObileDataOpen && isHotPointOpen) {
									if (mSmartConfigInstructFragment == null)
										mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
									isTryQRmode = true;
									switchFragment(mSmartConfigInstructFragment);
								} else {
									switchFragment(mNotifyFragment);
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											Drawable okdrawable = getResources().getDrawable(R.drawable.p_network_ok);
											Drawable errordrawable = getResources().getDrawable(R.drawable.p_network_error);
											okdrawable.setBounds(0, 0, okdrawable.getMinimumWidth(), okdrawable.getMinimumHeight());
											errordrawable.setBounds(0, 0, errordrawable.getMinimumWidth(), errordrawable.getMinimumHeight());
											((TextView) mNotifyFragment.getView().findViewById(R.id.tv_mobile_data_open)).setCompoundDrawables(null, null, isMObileDataOpen ? okdrawable : errordrawable, null);
											((TextView) mNotifyFragment.getView().findViewById(R.id.tv_wifi_data_open)).setCompoundDrawables(null, null, isHotPointOpen ? okdrawable : errordrawable, null);
										}
									}, 100);
								}
							}
						});
					}
				}
			});

			// The router path: entering the form makes switchFragment set TYPE_WIFI_DATA.
			tvLiveWifi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					switchFragment(mSetWifiFragment);
				}
			});

			return content;
		}

		@Override
		public void onDetach() {
			super.onDetach();
			try {
				Field childFragmentMgrField = Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentMgrField.setAccessible(true);
				childFragmentMgrField.set(this, null);

			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}

		}
	}

	// 提示打开移动数据和热点的界面
	public static class NotifyOpenNetworkFragment extends Fragment {
		@Override
		@Nullable
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View content = inflater.inflate(R.layout.fragment_status_network, null);
			TextView back = (TextView) content.findViewById(R.id.tv_back);
			ImageView iv_mobile_data_open = (ImageView) content.findViewById(R.id.iv_mobile_data_open);
			ImageView iv_wifi_data_open = (ImageView) content.findViewById(R.id.iv_wifi_data_open);
			// Chinese and non-Chinese environments get different instruction images.
			if (WelvirixApp.isInChinesEnvir()) {
					iv_mobile_data_open.setImageResource(R.drawable.p_open_mobile_data);
					iv_wifi_data_open.setImageResource(R.drawable.p_open_hotpoint);
			} else {
					iv_mobile_data_open.setImageResource(R.drawable.p_open_mobile_data_en);
					iv_wifi_data_open.setImageResource(R.drawable.p_open_hotpoint_en);
			}
			FontManager.changeFonts(content);

			mMObileLL = (LinearLayout) content.findViewById(R.id.ll_mobile_data);
			mWifiLL = (LinearLayout) content.findViewById(R.id.ll_wifi_data);
			TextView tv_open_manu = (TextView) content.findViewById(R.id.tv_open_manu);

			tv_open_manu.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("InlinedApi")
				@Override
				public void onClick(View v) {
					// Opens the system settings for whichever of mobile data or the hotspot is
					// still off. When both are on, the click does nothing.
					Intent intent = new Intent();
					if (!isMObileDataOpen) {
						intent = new Intent(Settings.ACTION_SETTINGS);
						startActivity(intent);
					} else if (!isHotPointOpen) {
						intent = new Intent(Settings.ACTION_SETTINGS);
						startActivity(intent);
					}
				}
			});

			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchFragment(true);
				}
			});
			return content;
		}

		@Override
		public void onDetach() {
			super.onDetach();
			try {
				Field childFragmentMgrField = Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentMgrField.setAccessible(true);
				childFragmentMgrField.set(this, null);
				return;
			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Shows the generated QR code for the camera to read, with instructions for each camera type.
	 * The light sensor sets how dark the overlay behind the code is.
	 */
	public static class ScanCodeFragment extends Fragment implements SensorEventListener {
		private TextView tv_next_step;
		private ImageView iv_top, iv_bottom;
		private View v_bg_trans;
		private int curTrans = 60;
		private SensorManager mSensorManager;
		private Sensor mLight;

		public ScanCodeFragment() {
			super();
			// Reads the static `activity`, so a ScanCodeFragment can only be built after onCreate
			// has set it.
			mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
			mLight = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		}

		@Override
		public void onResume() {
			super.onResume();
			// The light listener is active only while the fragment is resumed; onPause unregisters
			// it.
			mSensorManager.registerListener(this, mLight, SensorManager.SENSOR_DELAY_NORMAL);
		}

		@Override
		public void onPause() {
			super.onPause();
			mSensorManager.unregisterListener(this);
		}

		@Override
		@SuppressLint("ResourceAsColor")
		@Nullable
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View content = inflater.inflate(R.layout.fragment_scan_code, null);
			FontManager.changeFonts(content);
			RelativeLayout rl_scan = (RelativeLayout) content.findViewById(R.id.rl_scan);
			final LinearLayout ll_scan_bottom = (LinearLayout) content.findViewById(R.id.ll_scan_bottom);
			ImageView iv_scan_code = (ImageView) content.findViewById(R.id.iv_scan_code);
			tv_next_step = (TextView) content.findViewById(R.id.tv_next_step);
			v_bg_trans = content.findViewById(R.id.v_bg_trans);

			final TextView tv_i_know = (TextView) content.findViewById(R.id.tv_i_know);
			TextView tv_scan_step1 = (TextView) content.findViewById(R.id.tv_scan_step1);
			ivScanBg = (ImageView) content.findViewById(R.id.iv_scan_bg);
			TextView tv_next_step_str = (TextView) content.findViewById(R.id.tv_next_step_str);
			TextView tv_not_hear_didi = (TextView) content.findViewById(R.id.tv_not_hear_didi);
			final LinearLayout fl_step_instruct = (LinearLayout) content.findViewById(R.id.fl_step_instruct);
			TextView tv_help = (TextView) content.findViewById(R.id.tv_help);

			iv_top = (ImageView) content.findViewById(R.id.iv_top);
			iv_bottom = (ImageView) content.findViewById(R.id.iv_bottom);
			// Compass and X1 get their own image and step texts. GHOST X keeps the layout defaults
			// and hides the top and bottom guide images. Any other type falls to the X1 branch.
			if (mCamType.equals("Compass")) {
				iv_scan_code.setImageResource(R.drawable.p_qr_campass);
				tv_scan_step1.setText(R.string.scan_campass_step1);
				tv_next_step_str.setText(R.string.live_next_step_text_compass);
				tv_not_hear_didi.setText(R.string.scan_code_above_point_your_compass);
			} else if (mCamType.equals("GHOST X")) {
				tv_not_hear_didi.setText(R.string.scan_code_above_point_your_ghostx);
				iv_top.setVisibility(View.INVISIBLE);
				iv_bottom.setVisibility(View.INVISIBLE);
			} else {
				iv_scan_code.setImageResource(R.drawable.p_qr_x1);
				tv_scan_step1.setText(R.string.scan_x1_step1);
				tv_next_step_str.setText(R.string.live_next_step_text_x1);
				tv_not_hear_didi.setText(R.string.scan_code_above_point_your_X1);
			}

			// Remembers per camera type, for example "kown_X1", that the instructions were
			// acknowledged. With "1" stored, the screen opens straight at the scan layout with the
			// title bar hidden.
			final String sp_name = "kown_" + mCamType;
			String sp_kown = PreferenceUtil.getString(sp_name, "0");
			if (sp_kown.equals("1")) {
				rl_title_container.setVisibility(View.GONE);
				fl_step_instruct.setVisibility(View.GONE);
				ll_scan_bottom.setVisibility(View.VISIBLE);
				tv_i_know.setVisibility(View.GONE);
				tv_next_step.setVisibility(View.VISIBLE);
			}

			tv_i_know.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rl_title_container.setVisibility(View.GONE);
					fl_step_instruct.setVisibility(View.GONE);
					ll_scan_bottom.setVisibility(View.VISIBLE);
					tv_i_know.setVisibility(View.GONE);
					tv_next_step.setVisibility(View.VISIBLE);
					PreferenceUtil.putString(sp_name, "1");
				}
			});

			// Each of the three named camera types gets a troubleshooting dialog; any other type
			// gets none.
			tv_help.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCamType.equals("Compass")) {
						AlertDialogHelper.showConfirmDialog2(getActivity(), R.string.having_trouble_connecting, R.string.if_the_front_indicator_compass, R.string.no_comment, R.string.no_comment, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
					} else if (mCamType.equals("X1")) {
						AlertDialogHelper.showConfirmDialog2(getActivity(), R.string.having_trouble_connecting, R.string.if_the_front_indicator_x1, R.string.no_comment, R.string.no_comment, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
					} else if (mCamType.equals("GHOST X")) {
						AlertDialogHelper.showConfirmDialog2(getActivity(), R.string.having_trouble_connecting, R.string.if_the_front_indicator_ghost_x, R.string.no_comment, R.string.no_comment, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
					}
				}
			});
			// Next step: the first-instruction flow opens BtLiveSearchActivity with the creation
			// time and camera type. Otherwise a new SmartConfigWaitCamConnect is pushed, which
			// also starts detection through switchFragment.
			tv_next_step.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isFirstSelectInstructFra) {
						Intent intent_bt = new Intent(getActivity(), BtLiveSearchActivity.class);
						intent_bt.putExtra("model", "drift");
						intent_bt.putExtra("createtime", mCreateTime);
						intent_bt.putExtra("camType", mCamType);
						startActivity(intent_bt);
					} else {
						if (mWaitCamConnect == null)
							mWaitCamConnect = new WaitCamConnect();
						switchFragment(new SmartConfigWaitCamConnect());
					}
				}
			});
			return content;
		}

		@Override
		public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			Log.e(TAG, "bottom:" + iv_bottom.getTop() + "top:" + iv_top.getBottom());
			// Encoding runs off the main thread; createQRImage hands the bitmap back through
			// myHandler, because only the main thread may touch the ImageView.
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
				Field childFragmentMgrField = Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentMgrField.setAccessible(true);
				childFragmentMgrField.set(this, null);
				return;
			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		/**
		 * For a light sensor, values[0] is in lux. Above 800 the overlay is fully transparent;
		 * otherwise it is black with alpha 0x60, about 38 percent, dimming the area around the
		 * code.
		 */
		@Override
		public void onSensorChanged(SensorEvent event) {

			float lightValue = event.values[0];
			Log.e(TAG, "lightValue:" + lightValue);
			if (lightValue > 800) {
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
	 * Tells the user how to put the camera into the needed mode before pairing. The text depends
	 * on the camera type and on isTryQRmode.
	 */
	public static class SmartConfigInstructionFragment extends Fragment {
		TextView tv_scan_step1;

		@SuppressLint("ResourceAsColor")
		@Override
		@Nullable
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View content = inflater.inflate(R.layout.fragment_smartconfig_instruction, null);
			FontManager.changeFonts(content);
			RelativeLayout rl_scan = (RelativeLayout) content.findViewById(R.id.rl_scan);
			TextView tv_i_know = (TextView) content.findViewById(R.id.tv_i_know);
			TextView tv_switch_cam = (TextView) content.findViewById(R.id.tv_switch_cam);
			// The first-instruction flow hides the switch-camera link.
			if (isFirstSelectInstructFra) {
				tv_switch_cam.setVisibility(View.GONE);
			}
			tv_scan_step1 = (TextView) content.findViewById(R.id.tv_scan_step1);
			TextView tv_step_title = (TextView) content.findViewById(R.id.tv_step_title);
			ViewGroup ll_dot_container = (ViewGroup) content.findViewById(R.id.ll_dot_container);
			final LinearLayout fl_step_instruct = (LinearLayout) content.findViewById(R.id.fl_step_instruct);
			ImageView iv_cam_instruction = (ImageView) content.findViewById(R.id.iv_cam_instruction);
			FontManager.changeFonts(tv_step_title, FontManager.TYPE_LARGE);
			TextView back = (TextView) content.findViewById(R.id.tv_back);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchFragment(true);
				}
			});
			String title, step1;

			// Example for Compass: QR mode shows the switch-to-QR texts, and otherwise the sync or
			// live title with the live-mode step. GHOST X ignores the mode; other types use the X1
			// texts.
			if (mCamType.equals("Compass")) {
				if(isTryQRmode){
					step1 = getResources().getString(R.string.how_to_switch_to_qr_mode_compass);
					title = getResources().getString(R.string.switch_to_qr_mode_compass);
				}else{
					if(isFromSyncFile){
						title = getResources().getString(R.string.switch_to_sync_mode_compass);
					}else{
						title = getResources().getString(R.string.switch_to_live_mode_compass);
					}
					step1 = getResources().getString(R.string.how_to_switch_to_live_mode_compass);
				}
				iv_cam_instruction.setImageDrawable(getResources().getDrawable(R.drawable.p_compass_blue_lights));
			} else if (mCamType.equals("GHOST X")) {
				step1 = getResources().getString(R.string.how_toswitch_to_qr_mode_ghost_x);
				title = getResources().getString(R.string.switch_your_ghost_x_to_live_stream_mode);
				iv_cam_instruction.setImageDrawable(getResources().getDrawable(R.drawable.p_ghost_x_red_lights));
			} else {
				if(isTryQRmode){
					step1 = getResources().getString(R.string.how_toswitch_to_qr_mode_x1);
					title = getResources().getString(R.string.switch_to_qr_mode_x1);
				}else{
					if(isFromSyncFile){
						title = getResources().getString(R.string.switch_to_sync_mode_x1);
					}else{
						title = getResources().getString(R.string.switch_to_live_mode_x1);
					}
					step1 = getResources().getString(R.string.how_toswitch_to_live_mode_x1);
				}
				iv_cam_instruction.setImageDrawable(getResources().getDrawable(R.drawable.p_x1_red_lights));
			}
			// Html.fromHtml treats plain newlines as spaces, so they are turned into <br /> to
			// keep the line breaks.
			title = title.replace("\n", "<br />");
			tv_step_title.setText(Html.fromHtml(title));

			step1 = step1.replace("\n", "<br />");
			tv_scan_step1.setText(Html.fromHtml(step1));

			// QR mode goes on to the shared scan screen; broadcast mode goes straight to a new
			// smart-config wait screen.
			tv_i_know.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isTryQRmode) {
						switchFragment(new SmartConfigWaitCamConnect());
					} else {
						switchFragment(scanFragment);
					}

				}
			});

			// Clears the saved camera choice and returns to camera selection, passing on the sync
			// flag and finishing this activity.
			tv_switch_cam.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PreferenceUtil.putString("LIVE_CAMERA_NEW" , "");
					Intent intent = new Intent(getActivity(), SelectCameraActivity.class);
					intent.putExtra("EXTRA_IS_FROM_SYNCFILE", isFromSyncFile);
					startActivity(intent);
					getActivity().finish();
				}
			});

			return content;
		}

		@Override
		public void onDetach() {
			super.onDetach();
			try {
				Field childFragmentMgrField = Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentMgrField.setAccessible(true);
				childFragmentMgrField.set(this, null);
				return;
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
	 * Waits up to 50 seconds for the camera. In broadcast mode it sends Cooee packets during the
	 * first seconds, then offers to switch mode or try again.
	 */
	public static class SmartConfigWaitCamConnect extends Fragment {
		/**
		 * Length of the countdown in one-second ticks.
		 */
		private final int TIME = 50;
		private int timeCnt = TIME;
		private TextView tv_wait_cam_connect;
		private TextView tv_time_cnt;
		private int dotCnt = 0;
		Runnable runDot;
		private boolean mRun = false;
		private String sc_ssid = null;
		private String sc_password;
		private Thread mThread;
		private int sc_localIp;

		/**
		 * On the first call it captures the phone's IP and the typed SSID and password, and packs
		 * the password as "1|<userid>|<host>|8080|<password>". Example: user 7 with password abc
		 * gives "1|7|<host>|8080|abc". Later resumes reuse these values because sc_ssid is already
		 * set. Without the Wi-Fi form it returns before any thread starts.
		 */
		private void startSendSmartConfig() {
			if (sc_ssid == null) {
				WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				sc_localIp = wifiInfo.getIpAddress();
				String hostAddr = CloudDefine.getHost();

				if (dt_pwd_input == null)
					return;

				sc_ssid = dt_ssid_name.getText().toString();
				sc_password = dt_pwd_input.getText().toString();

				netControler.getWifiIP(getActivity());
				
				int userid = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();

				sc_password = String.format("1|%d|%s|%d|%s", userid, hostAddr, 8080, sc_password);
			}
			mRun = true;
			mThread = new Thread() {
				@Override
				public void run() {
					// Sends in a tight loop until mRun is cleared. In QR mode the loop ends at
					// once, so no broadcast goes out.
					while (mRun) {
						if(isTryQRmode){
							break;
						}
						Cooee.send(sc_ssid, sc_password, sc_localIp);
					}
				}
			};
			mThread.start();
		}

		/**
		 * Only clears the flag; the sender thread finishes after its current Cooee.send returns.
		 */
		private void stopSendSmartConfig() {
			mRun = false;
		}

		/**
		 * Sending starts again on each resume and stops in onPause.
		 */
		@Override
		public void onResume() {
			super.onResume();
			startSendSmartConfig();
		}

		@Override
		public void onDetach() {
			super.onDetach();
			try {
				Field childFragmentMgrField = Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentMgrField.setAccessible(true);
				childFragmentMgrField.set(this, null);
				return;
			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		@Nullable
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final View content = inflater.inflate(R.layout.fragment_smartconfig_wait_cam_coonect, null);
			FontManager.changeFonts(content);
			final ImageView iv_cam = (ImageView) content.findViewById(R.id.iv_cam);
			final TextView tv_lamp_goout = (TextView) content.findViewById(R.id.tv_lamp_goout);
			TextView tv_try_to_upgrade = (TextView) content.findViewById(R.id.tv_try_to_upgrade);
			TextView backView = (TextView) content.findViewById(R.id.tv_back);

			TextView tv_close = (TextView) content.findViewById(R.id.tv_close);
			tv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});

			backView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchFragment(true);
				}
			});
			if (mCamType.equals("Compass")) {
				if(isFromSyncFile){
					tv_try_to_upgrade.setText(R.string.once_your_compass_is_sync);
				}else{
					tv_try_to_upgrade.setText(R.string.once_your_compass_is_connected);
				}
			} else if (mCamType.equals("X1")) {
				tv_try_to_upgrade.setText(R.string.once_your_x1_is_connected);
			} else {
				tv_try_to_upgrade.setText(R.string.once_your_ghostx_is_connected);
			}
			// On the hotspot path the link back to the Wi-Fi form is hidden.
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

			tv_wait_cam_connect = (TextView) content.findViewById(R.id.tv_wait_cam_connect);
			FontManager.changeFonts(tv_wait_cam_connect, FontManager.TYPE_LARGE);
			tv_wait_cam_connect.setText(activity.getResources().getString(R.string.live_wait_cam_connect) + "...");
			tv_time_cnt = (TextView) content.findViewById(R.id.tv_time_cnt);

			ViewGroup ll_dot_container = (ViewGroup) content.findViewById(R.id.ll_dot_container);
			// Runs the upload speed test each time this view is created.
			testNek();

			// onPause sets runDot to null, so a view created later gets a new countdown runnable.
			if(runDot == null){
				runDot = new Runnable() {
					@Override
					public void run() {
						titleDotLoading();
						// titleDotLoading has already decremented timeCnt. Tick 13 takes it from
						// 38 to 37, which stops the broadcast about 13 seconds in; tick 50 reaches
						// 0 and shows the failure dialog.
						if(timeCnt < 38)
							mRun = false;
						if (timeCnt == 0) {
							// The first button offers the other mode: smart config when QR failed,
							// and QR when smart config failed.
							int eType = isTryQRmode? R.string.connect_fail_try_scmode: R.string.connect_fail_try_qrmode;

							String message = String.format(getString(R.string.connect_fail_you_can_click), getString(eType));

							AlertDialogHelper.showConfirmDialog2(getActivity(), R.string.connectint, message, eType, R.string.connect_fail_try_again, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case 0:
										// Example: stack [Instruction, Scan, Wait] in QR mode
										// drops Scan, giving [Instruction, Wait]. The mode flips,
										// and the back step pops Wait, which matches the shown
										// screen, then shows Instruction with its broadcast-mode
										// text.
										if(isTryQRmode){
											Iterator<Fragment> iterator = mStack.iterator();
											while (iterator.hasNext()) {
												Fragment fragment = iterator.next();
												if (fragment instanceof ScanCodeFragment) {
													mStack.remove(fragment);
													break;
												}
											}
										}
										
										isTryQRmode = !isTryQRmode;
										switchFragment(true);
										
										break;
									case 1:
							            // Try again in QR mode needs at least three stack entries.
							            // [SetWiFi, Instruction, Scan, Wait] becomes [SetWiFi],
							            // and the back step then shows the Wi-Fi form. In
							            // broadcast mode, back returns to the screen under this
							            // one.
							            if(isTryQRmode){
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
							// After the dialog the countdown is not posted again; before that it
							// reposts itself every second.
							content.removeCallbacks(this);
						}else{
							content.postDelayed(this, 1000);
						}
					}
				};
			}
	    	content.postDelayed(runDot, 1000);

			return content;
		}

		/**
		 * The decrement happens even when the fragment is no longer added, so the countdown keeps
		 * pace; only the label update is skipped. At 0 the label is cleared.
		 */
		private void titleDotLoading() {
			timeCnt--;
			if (!this.isAdded())
				return;
			if (tv_time_cnt != null) {
				if (timeCnt == 0) {
					tv_time_cnt.setText("");
				} else {
					tv_time_cnt.setText(timeCnt + getResources().getString(R.string.second_for_simple));
				}
			}
		}

		@Override
		public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
		}

		/**
		 * Stops the broadcast and drops the runnable reference together, when leaving or pausing.
		 */
		@Override
		public void onPause() {
			super.onPause();
			stopSendSmartConfig();
			runDot = null;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
		}
	}

	/**
	 * Waiting screen with an animated camera and a title whose dots change every second.
	 */
	public static class WaitCamConnect extends Fragment {
		private TextView tv_wait_cam_connect;
		private int dotCnt = 0;
		Runnable runDot;

		@Override
		public void onDetach() {
			super.onDetach();
			try {
				Field childFragmentMgrField = Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentMgrField.setAccessible(true);
				childFragmentMgrField.set(this, null);
				return;
			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		@Nullable
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final View content = inflater.inflate(R.layout.fragment_wait_cam_coonect, null);
			FontManager.changeFonts(content);
			final ImageView iv_cam = (ImageView) content.findViewById(R.id.iv_cam);
			final TextView tv_lamp_goout = (TextView) content.findViewById(R.id.tv_lamp_goout);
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

			// The camera background resource must be an animation-list drawable, because it is
			// cast to AnimationDrawable and started.
			final AnimationDrawable mCamAnima = (AnimationDrawable) iv_cam.getBackground();
			mCamAnima.start();

			tv_wait_cam_connect = (TextView) content.findViewById(R.id.tv_wait_cam_connect);

			if(runDot == null){
				runDot = new Runnable() {
					@Override
					public void run() {
						titleDotLoading();
						content.postDelayed(this, 1000);
					}
				};
			}
	    	content.postDelayed(runDot, 1000);
			return content;
		}

		/**
		 * dotCnt cycles 1, 2, 3, 0, which shows ".", "..", "..." and then no dots, one step per
		 * second.
		 */
		private void titleDotLoading() {
			String dot = "";
			dotCnt++;
			dotCnt %= 4;

			switch (dotCnt) {
			case 0:
				dot = "";
				break;
			case 1:
				dot = ".";
				break;
			case 2:
				dot = "..";
				break;
			case 3:
				dot = "...";
				break;
			default:
				break;
			}

			if (tv_wait_cam_connect != null) {
				tv_wait_cam_connect.setText(activity.getResources().getString(R.string.live_wait_cam_connect) + dot);
			}
		}

		@Override
		public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
		}

		@Override
		public void onPause() {
			super.onPause();
			runDot = null;
		}

	}

	/**
	 * Function 0 is the left arrow. It runs the stack-based back step and then plays the slide-out
	 * exit animation.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		public void clickFunc(View v, int funId) {
			// 0 为左侧返回按钮
			if (funId == 0) {
				onBackPressed();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			} 
		}
	};

	/**
	 * Crops the matrix to the box around its set bits, whose enclosing rectangle is {left, top,
	 * width, height}. Example: {10, 10, 100, 100} copies a 101 by 101 area starting at (10, 10).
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

	/**
	 * Crops to the set bits and adds `margin` blank pixels on each side. Example: margin 5 with
	 * rectangle {40, 40, 200, 200} gives a 210 by 210 matrix with the pattern at 5..204.
	 */
	private static BitMatrix updateBit(BitMatrix matrix, int margin) {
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

	/**
	 * Builds the QR text for the camera and renders it as a bitmap. GHOST X uses
	 * "3|ssid|pwd|resolution|bitrate|url", and other types use "1|userid|ssid|pwd|host|port|ip".
	 */
	public static void createQRImage() {
		String qrCodeFormat;
		if (mCamType.equals("GHOST X")) {
			qrCodeFormat = "3|%s|%s|%s|%d|%s";
		} else {
			qrCodeFormat = "1|%d|%s|%s|%s|%d|%s";
		}

		String ssid = "", pwd = "", addr = CloudDefine.getHost(), ipAddr = "";
		int port = 8080;
		// The hotspot path encodes the hotspot name, hotspot password and local IP. The Wi-Fi path
		// encodes the typed pair and the Wi-Fi IP; any other type leaves them empty.
		if (mLiveType == TYPE_MOBILE_DATA) {
			ssid = hotPointName;
			pwd = hotPointPwd;
			ipAddr = NetworkUtil.getLocalIpAddress();
		} else if (mLiveType == TYPE_WIFI_DATA) {
			ssid = dt_ssid_name.getText().toString();
			pwd = dt_pwd_input.getText().toString();
			ipAddr = netControler.getWifiIP(activity);
		}
		
		int userid = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();

		String strContent;
		// The first-instruction flow fills the format with the intent values mSsid, mPassword,
		// mResolution, mBitrate and mUrl instead.
		if(isFirstSelectInstructFra){
			strContent = String.format(qrCodeFormat, mSsid, mPassword, mResolution, mBitrate, mUrl);
		}else if (mCamType.equals("GHOST X")) {
			strContent = String.format(qrCodeFormat, ssid, pwd, mResolution, mBitrate, mUrl);
		}else{
			strContent = String.format(qrCodeFormat, userid, ssid, pwd, addr, port, ipAddr);
		}

		int QR_WIDTH = activity.getWindowManager().getDefaultDisplay().getWidth();
		int QR_HEIGHT = activity.getWindowManager().getDefaultDisplay().getHeight();
		// The requested size is screen width by width plus 300. ZXing centres the code in that
		// area with white padding, which updateBit then trims.
		QR_HEIGHT = QR_WIDTH + 300;

		try {

			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// Encoding as UTF-8 keeps non-ASCII SSIDs and passwords intact in the code.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix bitMatrix = writer.encode(strContent, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			bitMatrix = updateBit(bitMatrix, 5);
			int[] rec = bitMatrix.getEnclosingRectangle();
			// The set bits keep the same width after updateBit, so adding 2 × 5 gives the full
			// matrix size. Example: a 200-wide code becomes 210 pixels wide.
			int resWidth = rec[2] + 10;
			int resHeight = rec[3] + 10;

			int[] pixels = new int[resWidth * resHeight];
			for (int y = 0; y < resHeight; y++) {
				for (int x = 0; x < resWidth; x++) {
					if (bitMatrix.get(x, y)) {
						// Opaque black for set modules and opaque white for the rest, in ARGB_8888
						// row order.
						pixels[y * resWidth + x] = 0xff000000;
					} else {
						pixels[y * resWidth + x] = 0xffffffff;
					}
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(resWidth, resHeight, Bitmap.Config.ARGB_8888);

			bitmap.setPixels(pixels, 0, resWidth, 0, 0, resWidth, resHeight);
			mQrCodeBitmap = bitmap;
			// On a WriterException nothing is posted, and the scan screen keeps its previous
			// image.
			myHandler.sendEmptyMessage(msg_set_bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the ARP table every 5 seconds for a reachable client on the phone's hotspot, until
	 * exitFlag is set, a newer poll replaces it or one is found.
	 */
	static class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			while (!exitFlag && this == mPollThread) {
				try {
					// Sleeps first, so the first ARP check runs 5 seconds after the poll starts.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Checks its identity again after the sleep, so a poll replaced meanwhile sends no
				// msg_find_cam.
				if (this == mPollThread && getConnectedHotIP()) {
					myHandler.sendEmptyMessage(msg_find_cam);
					break;
				}
			}
		}
	}

	/**
	 * Clears the shared stack and stops any ARP poll, because both live in static fields that
	 * outlast this instance.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mStack != null)
			mStack.clear();
		exitFlag = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Null when onCreate returned early or nothing has been shown yet, so there is nothing to
		// restart.
		if (curFragment == null) {
			return;
		}

		if (curFragment instanceof NotifyOpenNetworkFragment) {
			if (myHandler != null) {
				myHandler.sendEmptyMessage(msg_check_network);
			}
		} else if (curFragment instanceof SetWiFiFragment) {
			// Refreshes the SSID, which may have changed while the user was in the Wi-Fi settings.
			String ssid = NetworkUtil.getCurrentWifiSSID(getActivity());
			dt_ssid_name.setText(ssid == null ? mSetWifiFragment.noWifi : ssid.replace("\"", ""));
		}

		if ((curFragment instanceof ScanCodeFragment || curFragment instanceof SmartConfigWaitCamConnect) && mUdpMsgReceiver != null) {
			mUdpMsgReceiver.startReceive();
		}

		if ((curFragment instanceof ScanCodeFragment || curFragment instanceof WaitCamConnect || curFragment instanceof SmartConfigInstructionFragment || curFragment instanceof SmartConfigWaitCamConnect) && mLiveType != TYPE_MOBILE_DATA && mDetectCamOnline != null) {
			mDetectCamOnline.startWork();
		}

	}

	/**
	 * Back goes through the fragment stack, and finishes the activity only once the stack is
	 * empty.
	 */
	@Override
	public void onBackPressed() {
		switchFragment(true);
	}

	static Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == msg_set_bitmap) {
				if (ivScanBg != null)
					ivScanBg.setImageBitmap(mQrCodeBitmap);
			} else if (msg.what == msg_find_cam) {
				// Reached when MyThread finds a hotspot client. It opens the live screen with the
				// current type and closes this one.
				Intent intent = new Intent(activity, CreateLiveActivity.class);
				intent.putExtra("EXTRA_LIVE_TYPE", mLiveType);
				activity.startActivity(intent);
				// 跳转到预览页面后要关闭该页面
				activity.finish();
			} else if (msg.what == msg_check_network) {
				// The next check is queued before this one runs, so polling repeats every second
				// until the hotspot is found to be on, the screen is left or the activity pauses.
				myHandler.sendEmptyMessageDelayed(msg_check_network, 1000);
				// Moves on only when mobile data reports enabled and the hotspot is on. It then
				// opens the QR instructions and cancels the next queued check.
				if (netControler.getMobileDataStatus("getMobileDataEnabled")) {
					isHotPointOpen = netControler.getWifiApEnabled();
					if (isHotPointOpen) {
						if (mSmartConfigInstructFragment == null)
							mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
						isTryQRmode = true;
						switchFragment(mSmartConfigInstructFragment);
						myHandler.removeMessages(msg_check_network);
					}
				}
			}
		}

	};

	/**
	 * Reads the kernel ARP table, splitting each line on runs of spaces. The header's first field
	 * fails isIP. It returns true at the first listed address that answers within 1000 ms, and
	 * false when none does or reading fails.
	 */
	private static boolean getConnectedHotIP() {
		boolean found = false;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader("/proc/net/arp"));
			String line;
			while ((line = br.readLine()) != null) {
				String[] splitted = line.split(" +");
				if (splitted != null && splitted.length >= 4) {
					String ip = splitted[0]; // ip address
					Log.e(TAG, ip);
					if (isIP(ip) && InetAddress.getByName(splitted[0]).isReachable(1000)) {
						found = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return found;
	}

	public static boolean isIP(String ipAddr) {
		if (netControler.CheckWifi())
			return false;
		if (ipAddr.length() < 7 || ipAddr.length() > 15 || "".equals(ipAddr)) {
			return false;
		}
		String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";

		Pattern pat = Pattern.compile(rexp);

		Matcher mat = pat.matcher(ipAddr);

		return mat.find();
	}

	/**
	 * Message 5 shows the no-network toast. testNek schedules it 8 seconds out as the upload
	 * timeout.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 5) {
				Toast.makeText(activity, R.string.test_network_no, Toast.LENGTH_SHORT).show();
			}
		}
	};

	static CloudController mCloudController;
	CloudController mCloud = null;
	/**
	 * Chunk sizes for createFile: 1 KiB, 1 MiB and 10 MiB.
	 */
	public static long KBSIZE = 1024;
	public static long MBSIZE1 = 1024 * 1024;
	public static long MBSIZE10 = 1024 * 1024 * 10;

	/**
	 * Fills the file with zero bytes in chunks of the largest size that length exceeds. Example:
	 * 1048576 bytes is not above 1 MiB, so it writes 1024 chunks of 1 KiB plus an empty remainder.
	 * A length of 0 makes the chunk size 0, and the division throws an ArithmeticException that is
	 * not caught here.
	 */
	public static boolean createFile(File file, long length) {
		FileOutputStream out = null;
		try {
			if (!file.exists())
				file.createNewFile();
			long space = length;
			if (length > KBSIZE)
				space = KBSIZE; // 1KB
			if (length > MBSIZE1)
				space = MBSIZE1; // 1M
			if (length > MBSIZE10)
				space = MBSIZE10; // 10M

			long dwLen = length / space;
			long dwRystLen = length % space;
			long dwnum = dwLen;
			out = new FileOutputStream(file);
			FileChannel outChannel = out.getChannel();
			while (dwnum != 0) {
				dwnum--;
				outChannel.write(ByteBuffer.allocate((int) space));
			}
			outChannel.write(ByteBuffer.allocate((int) dwRystLen));
			out.close();
			return true;
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Upload speed check. It makes sure a 1 MiB test file exists, then asks the cloud for an
	 * upload URL. On success it schedules the no-network toast 8 seconds later and uploads on a
	 * worker thread. A whole-second cost under 8 cancels the toast, so 7.9 s counts as 7. The file
	 * is deleted afterwards; if the URL request fails, the no-network toast shows at once.
	 */
	public static void testNek() {
		String testFilePath = FileUtil.getMusicPath() + "/Testnetwork.txt";
		final File testFile = new File(testFilePath);
		if (!testFile.exists()) {
			createFile(testFile, 1024 * 1024);
		}
		mCloudController.getStreamUploadTestUrl(new CloudController.OnTesturlStringListener() {
			@Override
			public void onTesturlString(int ret, String testurl) {
				if (ret == ErrorCode.SUCCESS) {
					handler.sendEmptyMessageDelayed(5, 8000);
					final String tUrl = testurl;
					// The upload blocks, so it runs on its own thread; the handler message crosses
					// back to the main thread for the toast.
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (testFile != null) {
								Long mStartTime = System.currentTimeMillis();
								UploadUtil.uploadFile(testFile, tUrl);
								Long cTime = Long.valueOf(System.currentTimeMillis());
								Long costTime = (cTime.longValue() - mStartTime.longValue()) / 1000;
								if (costTime < 8) {
									handler.removeMessages(5);
								}

								if (testFile.isFile() && testFile.exists()) {
									testFile.delete();
								}
							}
						}
					}).start();
				} else {
					Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
}
