/*
 * Sets up a scan list of camera networks and picks how it connects: toward the network named by
 * auto, or letting the list choose. Every path ends in openCamHome, which opens the right home
 * screen once and finishes this one. That includes onResume finding the phone already on a
 * matching network and a connect helper reporting success. Upgrade data read from the intent is
 * stored on the app object before the home screen starts.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.ScanWifiListAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.AutoConnectScanWifiListBar;
import com.welvirix.util.AutoConnectCamUtil;
import com.welvirix.util.ConnectCamUtil;
import com.welvirix.util.StringUtil2;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.util.NetworkUtil;

/**
 * The screen every "connect camera" button opens. It tells how to turn on the camera's Wi-Fi,
 * lists the camera networks in range and joins one: the network named by the "auto" extra, the
 * single strong camera network in range, or the one the user taps. Once the phone is on a camera
 * network it opens the home screen for that camera: cameras whose SSID has a dash speak the
 * RemoteCam channel (WifiDirectHomeAllNewActivity), the others the XML API (WifiDirectHomeActivity).
 * With "isupgrade" the camera given as "cloudcamobject" is handed on for the firmware upgrade.
 */
public class WifiDirectTutorialActivity extends WifiDirectBaseActivity {

	private AutoConnectScanWifiListBar mListBar;
	/**
	 * The SSID requested through the auto extra, or null when any camera network will do; it also
	 * narrows which current network counts in isWantedCamSsid.
	 */
	private String mAutoSsid;
	private boolean isUpgrade;
	private DeviceInfo mUpgradeDevice;
	/**
	 * Set by the first automatic attempt so that later list callbacks cannot start a second one.
	 */
	private boolean hasAutoConnected = false;
	/**
	 * Guards openCamHome so that the home screen is started only once per screen instance.
	 */
	private boolean isHomeOpened = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Leaving the current network is the point of this screen, so the base class must not
		// treat it as a lost camera.
		setNetStatus(false);
		// Turns off the app-wide flag for finding nearby cameras while this screen handles the
		// connection.
		WelvirixApp.getInstance().setEnableFindNearbyCam(false);
		mContentView = LayoutInflater.from(this).inflate(R.layout.activity_wifidirect_tutorial, null);
		setContentView(mContentView);
		addTitleBar(R.string.connect_to_camera, (ViewGroup) findViewById(R.id.rl_title_container));

		Intent intent = getIntent();
		mAutoSsid = intent.getStringExtra("auto");
		// The model for the hint comes from auto_model, falling back to Modal_name; both may be
		// missing, which gives the default hint.
		String model = intent.getStringExtra("auto_model");
		if (model == null) {
			model = intent.getStringExtra("Modal_name");
		}
		isUpgrade = intent.getBooleanExtra("isupgrade", false);
		// Read untyped from the extras; anything that is not a DeviceInfo leaves mUpgradeDevice
		// null.
		Object cam = intent.getExtras() == null ? null : intent.getExtras().get("cloudcamobject");
		if (cam instanceof DeviceInfo) {
			mUpgradeDevice = (DeviceInfo) cam;
		}
		showHint(model);

		mListBar = new AutoConnectScanWifiListBar(getActivity(), AutoConnectScanWifiListBar.TYPE_WELVIRIX_CAM);
		((ViewGroup) findViewById(R.id.rl_cam_list_container)).addView(mListBar.getContentView());
		mListBar.setOnFuncClickListener(new ScanWifiListAdapter.OnFuncClickListener() {
			@Override
			public void onClickItem(View v, ScanResult data) {
				// A tap always takes the manual path, even while an automatic attempt is running
				// or after it has failed.
				connect(data, false);
			}
		});
		if (mAutoSsid != null) {
			mListBar.SetWifiConnectLS(new AutoConnectScanWifiListBar.OnSetWiFiConnectListener() {
				@Override
				public void onSetOne(ScanResult item) {
					autoConnect(item);
				}

				@Override
				public void onTimeOut() {
				}
			}, mAutoSsid);
		} else {
			// One strong camera network in range is joined without asking; with more the user picks.
			// The bar only chooses when a count listener is set as well.
			mListBar.setAutoConnectWifiLS(new AutoConnectScanWifiListBar.GetAutoConnectWifi() {
				@Override
				public void onGetItem(ScanResult item) {
					autoConnect(item);
				}

				@Override
				public void onTimeOut() {
				}
			});
			mListBar.setOnGetItemCountListener(new AutoConnectScanWifiListBar.OnGetItemCountListener() {
				@Override
				public void onGetItem(int count) {
				}
			});
		}
	}

	private void showHint(String model) {
		TextView tv_title1 = (TextView) findViewById(R.id.tv_title1);
		View tv_title2 = findViewById(R.id.tv_title2);
		// Unknown or null models get the menu-button hint and image.
		if ("X1".equals(model)) {
			tv_title1.setText(R.string.wifi_direct_tutorial_press_wifi_btn_to_open_wifi_x1);
			tv_title2.setBackgroundResource(R.drawable.p_wifi_direct_tutorial_x1_ins);
		} else if ("Compass".equals(model)) {
			tv_title1.setText(R.string.wifi_direct_tutorial_press_wifi_btn_to_open_wifi_compass);
			tv_title2.setBackgroundResource(R.drawable.p_wifi_direct_tutorial_compass_ins);
		} else if ("CompassB".equals(model)) {
			tv_title1.setText(R.string.wifi_direct_tutorial_press_wifi_4K);
			tv_title2.setBackgroundResource(R.drawable.p_wifi_direct_tutorial_compass_ins);
		} else {
			tv_title1.setText(R.string.wifi_direct_tutorial_press_menu_btn_to_open_wifi);
			tv_title2.setBackgroundResource(R.drawable.p_wifi_direct_tutorial_ghost_s_ins);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so when the phone is already on a matching camera network the
		// scan is skipped and the home opens directly.
		String ssid = currentSsid();
		if (isWantedCamSsid(ssid)) {
			openCamHome(ssid);
		} else {
			mListBar.startUpdateWifiList();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Scanning and the pending timeout message stop while the screen is hidden; onResume
		// starts the scan again.
		mListBar.stopUpdateWifiList();
		mListBar.removeTimeOutMSG();
	}

	private String currentSsid() {
		String ssid = NetworkUtil.getCurrentWifiSSID(this);
		// Every double quote is stripped so the name compares equal to scan results and the auto
		// extra.
		return ssid == null ? null : ssid.replace("\"", "");
	}

	private boolean isWantedCamSsid(String ssid) {
		if (ssid == null || !StringUtil2.isWelvirixCamSSid(ssid)) {
			return false;
		}
		// The SSID must first pass isWelvirixCamSSid. With no auto target any such SSID passes.
		// With a target, the underscore form also matches its dash form, so auto ABC_1 accepts a
		// network named ABC-1.
		return mAutoSsid == null || ssid.equals(mAutoSsid) || ssid.equals(mAutoSsid.replace("_", "-"));
	}

	private void autoConnect(ScanResult item) {
		// Tried once per screen: after a failure the user picks from the list.
		if (hasAutoConnected) {
			return;
		}
		hasAutoConnected = true;
		connect(item, true);
	}

	/**
	 * The automatic path uses the stored or default camera password; a tap asks for one when the
	 * saved configuration fails.
	 */
	private void connect(final ScanResult item, boolean auto) {
		if (auto) {
			// Both helpers get the base class's network receiver and report back through
			// OnStatusRes; a failure leaves the list on screen for another try.
			new AutoConnectCamUtil(getActivity(), mNetStatusReceiver, item).setStatusLs(new AutoConnectCamUtil.OnStatusRes() {
				@Override
				public void onSuccess() {
					openCamHome(item.SSID);
				}

				@Override
				public void onFailed() {
				}
			});
		} else {
			new ConnectCamUtil(getActivity(), mNetStatusReceiver, item).setStatusLs(new ConnectCamUtil.OnStatusRes() {
				@Override
				public void onSuccess() {
					openCamHome(item.SSID);
				}

				@Override
				public void onFailed() {
				}
			});
		}
	}

	private void openCamHome(String ssid) {
		// A late connect callback and onResume can both get here; the home opens once.
		if (isHomeOpened) {
			return;
		}
		isHomeOpened = true;
		// The dash check runs on the SSID as given: the scan result's SSID after a connect, or the
		// quote-stripped current SSID from onResume.
		boolean isRemoteCam = ssid.contains("-");
		if (isUpgrade) {
			// Stored before startActivity so the values are already in place when the next screen
			// runs.
			WelvirixApp.getInstance().setmDevInfo(mUpgradeDevice);
			WelvirixApp.getInstance().setUpgrade(true);
		}
		startActivity(new Intent(getActivity(), isRemoteCam ? WifiDirectHomeAllNewActivity.class
				: WifiDirectHomeActivity.class));
		// WifiDirectHomeActivity opens the upgrade screen itself when isUpgrade is set; the
		// RemoteCam home does not, so it is opened on top here.
		if (isUpgrade && isRemoteCam) {
			Intent upgrade = new Intent(getActivity(), CamFirmwareUpgradeActivity.class);
			upgrade.putExtra("EXTRA_ISFROM_INDIRECT", true);
			startActivity(upgrade);
		}
		// Finishing removes this screen, so going back from the camera home does not return to the
		// tutorial.
		finish();
	}
}
