/*
 * Collects the router's SSID and password and passes them to SetBTliveActivity. onCreate fills the
 * SSID from the current Wi-Fi network and the password from the saved list for the logged-in user.
 * The config button continues only while Wi-Fi is the active network and the SSID is not a
 * camera's. It saves the password when it was edited, then starts the next screen with both
 * values. A Handler keeps the back button disabled until message 1000 arrives, which is posted
 * after a delay and also on one camera event; onPause clears pending messages. onDestroy closes
 * the camera's Bluetooth link and then switches the adapter off.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brisavio.remotecam.RemoteCam;
import com.brisavio.remotecam.connectivity.IChannelListener;
import com.dalveren.lib.R;
import com.welvirix.adapter.BTListAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.util.StringUtil2;
import com.welvirix.view.component.LoadingDialog;
import com.midenor.boss.model.SavedWifi;
import com.midenor.util.NetworkUtil;

public class WifiSSIDandPWActivity extends BaseActivity implements IChannelListener,RemoteCam.SendMsg{
	private static final String TAG = "WifiSSIDandPWActivity";
	AlertDialog dialog;
	String mBTDeviceAddr;
	RemoteCam mRemoteCam;
	TextView tv_back;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothAdapter.LeScanCallback mLeScanCallback;
	private static BTListAdapter mListAdapter;
	private int mConnectivityType;
	/**
	 * The placeholder SSID Android reports when the network name is not available; compared
	 * against the current SSID in onCreate.
	 */
	private String noWifi = "<unknown ssid>";
	LoadingDialog dialog_load;
	LoadingDialog dialog_connect;
	boolean isSelect = false;
	boolean isfirstScan = false;
	boolean isActive = true;

	private static final int FAILCONNECT = 1;
	private static final int CONNECTSUSSESS = 2; 
	private static final int TRYANGAIN = 3;
	private static final int CONNECTBT = 5;
	private static final int DISSEARCH = 6;
	private static final int DISCONNECT = 7;
	private AlertDialog mAlertDialog;
	private boolean isConnect = false;

	private void openBlueTooth() {
		if (!isBluetoothEnabled()) {
			turnOnBluetooth();
		}
	}

	/**
	 * Returns false when the device has no Bluetooth adapter; otherwise returns whether the
	 * adapter accepted the disable request.
	 */
	public static boolean turnOffBluetooth() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			return bluetoothAdapter.disable();
		}
		return false;
	}

	/**
	 * Returns false with no adapter; otherwise returns whether the adapter accepted the request to
	 * turn on.
	 */
	public static boolean turnOnBluetooth() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			return bluetoothAdapter.enable();
		}
		return false;
	}

	public static boolean isBluetoothEnabled() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			return bluetoothAdapter.isEnabled();
		}
		return false;
	}
	/**
	 * Runs on the main thread, so views can be touched here: message 1000 re-enables the back
	 * button and message 10 closes the screen.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
	
			switch (msg.what) {
			case 1000:
				tv_back.setEnabled(true);
				break;
			case 10:
				finish();
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	boolean isback = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_setwifi);
		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		TextView btn_next = (TextView) findViewById(R.id.tv_type_hint);
		final TextView btn_title = (TextView) findViewById(R.id.tv_type_title);
		TextView btn_config = (TextView) findViewById(R.id.tv_standard_config);
		TextView btn_user = (TextView) findViewById(R.id.tv_user_mobile_data);
		SharedPreferences sp = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);

		ViewGroup ll_dot_container = (ViewGroup) findViewById(R.id.ll_dot_container);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setEnabled(false);
		// re-enable the back button after a short delay
		Message msg = new Message();
		msg.what = 1000;
		// Two seconds after creation the handler enables the back button, unless onPause clears
		// the message first.
		myHandler.sendMessageDelayed(msg, 2000);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Saved networks are stored per user, keyed by the logged-in user's id.
		final SavedWiFiData mSavedWiFiData = new SavedWiFiData(
				WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId());
		final EditText dt_ssid_name = (EditText) findViewById(R.id.dt_ssid_name);
		final EditText dt_pwd_input = (EditText) findViewById(R.id.dt_pwd_input);
		// Android reports the SSID in double quotes, so "\"HomeNet\"" becomes HomeNet here before
		// it is used as a lookup key and shown.
		final String wifiname = NetworkUtil.getCurrentWifiSSID(getActivity()).replace("\"", "");
		SavedWifi savedWifi = mSavedWiFiData.getSavedWifi(wifiname);
		FontManager.changeFonts(btn_title, FontManager.TYPE_LARGE);
		String tempPWD = null;

		if (savedWifi != null) {
			tempPWD = savedWifi.password;
		}
		// A missing password, or one containing "null" such as the stored text "null", becomes an
		// empty string, so the field shows blank and the comparison below has a non-null value.
		if (tempPWD == null || tempPWD.contains("null")) {
			tempPWD = "";
		}
		final String finalPwd = tempPWD;

		// The placeholder SSID is replaced by a hint only in a Chinese environment; anywhere else
		// the raw text goes into the field.
		if (wifiname.equals(noWifi) && WelvirixApp.isInChinesEnvir()) {
			dt_ssid_name.setText(R.string.router_no_connect);

		} else {
			dt_ssid_name.setText(wifiname);
		}
		dt_pwd_input.setText(tempPWD);

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// only continue when connected to a router, not to a camera hotspot
				if (isWifiConnected() && !StringUtil2.isWelvirixCamSSid(NetworkUtil.getCurrentWifiSSID(getActivity()))) {
					// Writes only when the password differs from the one loaded: if "abc" was
					// loaded and left as is, nothing is saved. The SSID is taken from the field as
					// the user left it.
					if (!finalPwd.equals(dt_pwd_input.getText().toString())) {

						SavedWifi wifi = new SavedWifi();
						wifi.ssid = dt_ssid_name.getText().toString();
						wifi.password = dt_pwd_input.getText().toString();
						mSavedWiFiData.addFav(wifi);
						mSavedWiFiData.saveListToPref();
					}
					// The next screen reads these values from the "wifi_name" and "password"
					// extras.
					Intent intent = new Intent(getActivity(), SetBTliveActivity.class);
					intent.putExtra("wifi_name", dt_ssid_name.getText().toString());
					intent.putExtra("password", dt_pwd_input.getText().toString());
					startActivity(intent);
					overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);

				} else {
					Toast.makeText(getActivity(), R.string.wifi_connect_null, Toast.LENGTH_LONG).show();
				}
			}
		};
		btn_config.setOnClickListener(clickListener);

	}

	private void stopScan() {
		mBluetoothAdapter.stopLeScan(this.mLeScanCallback);
	}

	/**
	 * True only when the active network is Wi-Fi; no active network, or an active mobile network,
	 * gives false.
	 */
	private boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo == null) {
			} else {
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					return true;
				}
			}

		}
		return false;
	}

	@Override
	public void onChannelEvent(int rval, int event, Object data, String... text) {


	}
	@Override
	public void sendMsgId(int msgId, int token) {
		switch (msgId) {
		case RemoteCam.EVENT_CONNECT_FAIL: {
			Message msg = new Message();
			msg.what = 1;
			myHandler.sendMessage(msg);
			break;
		}
		// This camera event posts message 1000, so the back button is enabled at once instead of
		// after the delay.
		case 4184: {
			Message msg = new Message();
			msg.what = 1000;
			myHandler.sendMessage(msg);
			break;
		}
		default:
			break;
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		isActive = false;
		// Passing null removes every pending message and callback, including the delayed message
		// that enables the back button.
		myHandler.removeCallbacksAndMessages(null);

	}



	/**
	 * Returns true if either mobile data or Wi-Fi is connected or connecting, and checks mobile
	 * data first.
	 */
	public boolean checkNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
		NetworkInfo.State mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		NetworkInfo.State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)
			return true;
		if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
			return true;
		return false;

	}

	@Override
	protected void onDestroy() {
		// The camera's Bluetooth channel is closed before the adapter is turned off, and both run
		// before super.onDestroy.
		mRemoteCam.disConnectBt();
		turnOffBluetooth();
		super.onDestroy();
	}
}
