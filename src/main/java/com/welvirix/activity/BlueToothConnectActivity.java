/*
 * Runs the screen that finds a camera over Bluetooth and connects to it. onCreate binds to the
 * app's shared RemoteCam, turns Bluetooth on and enables the scan button after 2 seconds. A tap
 * starts discovery, and scanBTReceiver collects devices whose name contains "GHOST_4K" into the
 * static list adapter, which feeds a picker dialog. Picking a device stores its address, runs
 * connectBT on a worker thread and arms a timeout. RemoteCam reports the result through sendMsgId,
 * and myHandler then closes the dialogs and, on success, opens WifiSSIDandPWActivity. Every
 * timeout and callback is routed through myHandler so that dialog and view changes run on the UI
 * thread.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brisavio.remotecam.RemoteCam;
import com.brisavio.remotecam.connectivity.IChannelListener;
import com.dalveren.lib.R;
import com.welvirix.adapter.BTListAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.LoadingDialog;

/**
 * Receives RemoteCam results through sendMsgId and connect-dialog dismissal through cancel, as
 * well as its own button clicks.
 */
public class BlueToothConnectActivity extends BaseActivity implements
		View.OnClickListener, IChannelListener, RemoteCam.SendMsg,
		LoadingDialog.DismissListener {
	public static final String TAG = "BlueToothConnectActivity";

	/**
	 * Set to 2 in onCreate and handed to RemoteCam.setConnectivity before any connection is made.
	 */
	private int mConnectivityType;

	private RemoteCam mRemoteCam;

	private TextView tv_des1;

	private TextView tv_des2;

	private TextView tv_des3;

	private TextView tv;

	private TextView tv_back;

	private TextView tv_close;

	private LoadingDialog dialog_load;

	private AlertDialog dialog;

	private LoadingDialog dialog_connect;

	private String mBTDeviceAddr;

	private BluetoothAdapter mBluetoothAdapter;

	/**
	 * These are the what codes of myHandler messages. The literal 100, which re-enables the scan
	 * button, is used in the same way.
	 */
	private static final int CONNECTSUSSESS = 2;

	private static final int FAILCONNECT = 1;

	private static final int TRYANGAIN = 3;

	private static final int JUMPNEXT = 4;

	private static final int CONNECTBT = 5;

	private static final int DISSEARCH = 6;

	private static final int DISCONNECT = 7;

	/**
	 * Static, so the device list outlives a single instance of the screen. onCreate creates it
	 * only when it is null. It is cleared before each scan, in onPause and when a DISCONNECT
	 * timeout fires.
	 */
	private static BTListAdapter mListAdapter;

	boolean isfirstScan = false;

	private boolean isConnect = false;

	/**
	 * Set once startScanBT registers scanBTReceiver, so onDestroy only unregisters a receiver that
	 * was registered; unregistering one that was never registered throws IllegalArgumentException.
	 */
	private boolean bReceiverRegistered = false;

	/**
	 * A cast of getActivity(), used as the dismiss listener from inside the anonymous dialog
	 * listeners.
	 */
	BlueToothConnectActivity activity;

	private Thread thread;

	private BTTask btTask;

	/**
	 * Runs connectBT in the background and returns null. onPause cancels it while it is RUNNING.
	 */
	public class BTTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... arg0) {

			connectBT();

			return null;
		}
	}

	/**
	 * Interrupts any earlier connection thread before making a new one. The caller must call
	 * start() on the returned thread.
	 */
	private Thread getThread() {
		if (thread != null)
			thread.interrupt();
		thread = new Thread(new QueueRunnable());
		return thread;
	}

	class QueueRunnable implements Runnable {
		public void run() {
			connectBT();
		}
	}

	/**
	 * Called when the connect dialog is dismissed. Dropping the link and removing the pending
	 * DISCONNECT stops the timeout toast and the Bluetooth shutdown from firing after the user has
	 * already cancelled.
	 */
	@Override
	public void cancel(boolean cancel) {
		if (cancel) {
			Log.d(TAG, "关闭蓝牙");
			mRemoteCam.disConnectBt();
			myHandler.removeMessages(DISCONNECT);
		}
	}

	/**
	 * Called for each matching device found. The picker is built only while the count is below 2,
	 * which in practice means the first camera. For example, the first GHOST_4K brings the count
	 * to 1 and opens the dialog; a second brings it to 2 and only refreshes the list already
	 * shown. dialog_load must already exist, because showBTDevice creates it when the list is
	 * empty.
	 */
	public void showTheDevice() {

		if (mListAdapter.getCount() < 2) {

			dialog_load.close();

			dialog = new AlertDialog.Builder(getActivity())
					.setTitle("Camera List")
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									isSelect = true;
									dialog.dismiss();
									finish();
								}
							})
					.setAdapter(mListAdapter,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Discovery is cancelled before connecting because an active
									// scan slows down a Bluetooth connection.
									stopScan();
									mBTDeviceAddr = mListAdapter.getDevice(
											which).getAddress();
									dialog_connect = new LoadingDialog(
											getActivity(),
											getResources().getString(
													R.string.connect_bt));
									dialog_connect
											.setDismissListener(activity);
									getThread().start();
									dialog_connect.show();

									Message msg = new Message();
									msg.what = DISCONNECT;
									// If no success arrives within 50 seconds, the DISCONNECT case
									// turns Bluetooth off and reports failure. CONNECTSUSSESS
									// removes this message.
									myHandler.sendMessageDelayed(msg, 50000);
									dialog.dismiss();
								}
							}).create();
			dialog.setCanceledOnTouchOutside(false);

			dialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bluetooth_connnect);
		activity = (BlueToothConnectActivity) getActivity();

		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
		mRemoteCam.addListener(this);

		mConnectivityType = 2;
		mRemoteCam.setConnectivity(mConnectivityType);

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Cancels any discovery still running so that a scan starts only from a tap.
		stopScan();

		tv = (TextView) findViewById(R.id.tv_title4);
		// Disabled until message 100 arrives 2000 ms later, which gives turnOnBluetooth time to
		// take effect.
		tv.setEnabled(false);

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_close = (TextView) findViewById(R.id.tv_close);

		if (WelvirixApp.isInChinesEnvir()) {
			initDes_cn();
		} else {
			initDes();
		}
		tv.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		tv_close.setOnClickListener(this);
		openBlueTooth();

		Message msg = new Message();
		msg.what = 100;
		myHandler.sendMessageDelayed(msg, 2 * 1000);
		if (mListAdapter == null) {
			mListAdapter = new BTListAdapter(activity);
		}

	}

	private void initDes() {
		tv_des1 = (TextView) findViewById(R.id.tv_title1);
		tv_des2 = (TextView) findViewById(R.id.tv_title2);
		tv_des3 = (TextView) findViewById(R.id.tv_title3);
		// The src attribute carries the integer resource id, which imgGetter parses back with
		// Integer.parseInt to load the drawable.
		String s1 = "1.Power on your Ghost 4K,and press <img src="
				+ R.drawable.menu2 + " /> to navigate to the settings menu. ";
		String s2 = "2.Press <img src=" + R.drawable.menu1
				+ " /> to scroll to the \"BT Mode\" option.";
		String s3 = "3.Once the BT Mode option is highlighted,press the <img src="
				+ R.drawable.menu2 + " /> to switch to App mode.";

		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				int id = Integer.parseInt(source);
				drawable = getResources().getDrawable(id);
				// A top of -5 and a bottom at the intrinsic height make the bounds 5 pixels taller
				// than the image, extending upward.
				drawable.setBounds(0, -5, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				return drawable;
			}
		};

		tv_des1.setText(Html.fromHtml(s1, imgGetter, null));
		tv_des2.setText(Html.fromHtml(s2, imgGetter, null));
		tv_des3.setText(Html.fromHtml(s3, imgGetter, null));
	}

	/**
	 * Same as initDes but with the Chinese text. onCreate picks between the two using
	 * WelvirixApp.isInChinesEnvir().
	 */
	private void initDes_cn() {
		tv_des1 = (TextView) findViewById(R.id.tv_title1);
		tv_des2 = (TextView) findViewById(R.id.tv_title2);
		tv_des3 = (TextView) findViewById(R.id.tv_title3);
		String s1 = "1.打开相机，通过 <img src=" + R.drawable.menu2
				+ " />" + " 按钮切换到设置模式.";
		String s2 = "2.通过 <img src=" + R.drawable.menu1
				+ " />" + " 按钮切换到\"蓝牙模式\"选项 .";
		String s3 = "3.当切换到\"蓝牙模式\"时，按击 <img src=" + R.drawable.menu2
				+ " />" + " 按钮 打开 \"App\" 模式.";

		Html.ImageGetter imgGetter = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				int id = Integer.parseInt(source);
				drawable = getResources().getDrawable(id);
				drawable.setBounds(0, -5, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				return drawable;
			}
		};

		tv_des1.setText(Html.fromHtml(s1, imgGetter, null));
		tv_des2.setText(Html.fromHtml(s2, imgGetter, null));
		tv_des3.setText(Html.fromHtml(s3, imgGetter, null));
	}

	/**
	 * BluetoothAdapter.enable() returns before the radio is on, so onClick checks
	 * isBluetoothEnabled again before scanning.
	 */
	private void openBlueTooth() {

		if (!isBluetoothEnabled()) {
			turnOnBluetooth();

		}
	}

	private void showBTDevice() {
		// With an empty list it only shows a search spinner and arms a 60 second DISSEARCH
		// timeout. Each camera found removes that timeout, and showTheDevice opens the picker once
		// a camera appears.
		if (mListAdapter.getCount() == 0) {
			isSelect = true;
			Message msg = new Message();
			msg.what = DISSEARCH;
			myHandler.sendMessageDelayed(msg, 1000 * 60);

			dialog_load = new LoadingDialog(getActivity(),
					getResources().getString(R.string.search_bt));
			dialog_load.show();
		} else {
			// The list already has devices, so the search timeout is dropped and the picker is
			// shown at once. Cancelling it here only closes the dialog, while showTheDevice's
			// cancel finishes the screen.
			myHandler.removeMessages(DISSEARCH);
			isSelect = false;
			dialog = new AlertDialog.Builder(BlueToothConnectActivity.this)
					.setTitle(getResources().getString(R.string.cameralist))
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setAdapter(mListAdapter,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									stopScan();
									mBTDeviceAddr = mListAdapter.getDevice(
											which).getAddress();
									dialog_connect = new LoadingDialog(
											getActivity(),
											getResources().getString(
													R.string.connect_bt));
									dialog_connect
											.setDismissListener(activity);
									getThread().start();
									dialog_connect.show();
									Message msg = new Message();
									msg.what = DISCONNECT;
									// This path allows 70 seconds before DISCONNECT, while
									// showTheDevice allows 50.
									myHandler.sendMessageDelayed(msg, 70000);
									dialog.dismiss();
								}
							}).create();
			dialog.setCanceledOnTouchOutside(false);

			dialog.show();
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_title4) {
			if (isBluetoothEnabled()) {
				// The list is cleared first, so showBTDevice sees it empty and shows the search
				// spinner until the receiver adds a camera.
				mListAdapter.clear();
				startScanBT();
				showBTDevice();
			} else {

				openBlueTooth();
				Toast.makeText(getActivity(),
						getResources().getString(R.string.bt_no_open),
						Toast.LENGTH_LONG).show();

			}

		} else if (v.getId() == R.id.tv_close) {
			// Both close and back turn the Bluetooth radio off before leaving.
			turnOffBluetooth();
			finish();
		} else if (v.getId() == R.id.tv_back) {
			turnOffBluetooth();
			onBackPressed();
		}
	}

	/**
	 * Returns false when the device has no Bluetooth adapter; otherwise it returns the result of
	 * disable().
	 */
	public static boolean turnOffBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			return adapter.disable();
		}

		return false;
	}

	public static boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			return adapter.isEnabled();
		}

		return false;
	}

	/**
	 * Returns false without an adapter; otherwise it returns whether enabling could be started.
	 */
	public static boolean turnOnBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			return adapter.enable();
		}

		return false;
	}

	private void resetRemoteCamera() {
		mRemoteCam.reset();
	}

	boolean isSelect = false;

	/**
	 * Gates the FAILCONNECT and CONNECTSUSSESS cases.
	 */
	boolean active = true;

	/**
	 * Created while the activity is being constructed, so it runs on that thread's looper.
	 * Messages sent from the receiver, RemoteCam callbacks and the worker thread are all handled
	 * there.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case FAILCONNECT:
				if (active) {
					dialog_connect.close();
					turnOffBluetooth();
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.no_connect_ghost_bt),
							Toast.LENGTH_SHORT).show();
					// Removes every pending message, including the DISCONNECT timeout and any
					// DISSEARCH, so no second failure toast follows.
					myHandler.removeCallbacksAndMessages(null);
				}
				break;
			case CONNECTSUSSESS:
				if (active) {
					isConnect = true;
					dialog_connect.close();
					dialog.dismiss();
					myHandler.removeMessages(DISCONNECT);
					dialog.dismiss();
					AlertDialogHelper.showWelvirixHintDialog(getActivity(),
							R.drawable.p_icon_success, R.string.success);
					// The 500 ms delay leaves the success hint on screen briefly before the Wi-Fi
					// setup screen opens.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							Intent intent = new Intent(getActivity(),
									WifiSSIDandPWActivity.class);

							startActivity(intent);
						}
					}, 500);

				}
				break;
			case JUMPNEXT:

				Intent intent = new Intent(getActivity(),
						WifiSSIDandPWActivity.class);

				startActivity(intent);
				break;
			// Reached 60 seconds after a scan starts with no camera found; the receiver removes it
			// as soon as a match arrives.
			case DISSEARCH:
				dialog_load.close();
				Toast.makeText(getActivity(),
						getResources().getString(R.string.no_search_bt),
						Toast.LENGTH_SHORT).show();
				break;
			case DISCONNECT:
				turnOffBluetooth();
				dialog_connect.close();
				Toast.makeText(
						getActivity(),
						getResources().getString(R.string.no_connect_ghost_bt),
						Toast.LENGTH_SHORT).show();
				// The list is cleared so that the next scan starts empty and showTheDevice can
				// open the picker again.
				mListAdapter.clear();
				break;

			case 100:
				BlueToothConnectActivity.this.tv.setEnabled(true);

				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onChannelEvent(int rval, int events, Object data,
			String... params) {
		// Only event 4119 is forwarded, as message code 0.
		if (events == 4119) {
			Message msg = new Message();
			msg.what = 0;
			myHandler.sendMessage(msg);
		}
	}

	@Override
	public void sendMsgId(int msgId, int token) {

		// RemoteCam message ids EVENT_CONNECT_FAIL and EVENT_CONNECTED mean connect failure and
		// success. They are forwarded to the handler because this callback may arrive off the main
		// thread.
		if (msgId == RemoteCam.EVENT_CONNECT_FAIL) {// 连接失败
			Message msg = new Message();
			msg.what = FAILCONNECT;
			myHandler.sendMessage(msg);
		} else if (msgId == RemoteCam.EVENT_CONNECTED) {// 连接成功
			Message msg = new Message();
			msg.what = CONNECTSUSSESS;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * Removing all handler messages stops pending timeouts and the delayed button enable from
	 * firing while the screen is not in the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (btTask != null
				&& btTask.getStatus() == AsyncTask.Status.RUNNING) {
			btTask.cancel(true);

		}
		mListAdapter.clear();
		stopScan();
		myHandler.removeCallbacksAndMessages(null);

	}

	/**
	 * Runs on the worker thread from getThread. The RemoteCam is reset before the new address is
	 * set, so no earlier link state carries over. Nothing is connected when no device was chosen.
	 * The result comes back asynchronously through sendMsgId.
	 */
	public void connectBT() {

		dialog.dismiss();
		if (mBTDeviceAddr != null) {

			Log.d(TAG, mBTDeviceAddr + ":::");
			resetRemoteCamera();
			mRemoteCam.setBtDeviceAddr(mBTDeviceAddr);

			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(this);

			// The preference is stored as a string with a default of "20". A non-numeric stored
			// value makes parseInt throw, and the connect is never started.
			mRemoteCam.ble_connection_timeout = Integer.parseInt(sp.getString(
					"ble_connection_retry_timeout", "20"));
			mRemoteCam.gatt_autoConnect_flag = sp.getBoolean(
					"ble_gatt_auto_reconnect_checkbox", false);
			// connect to remote device via Bluetooth
			mRemoteCam.connectToRemote();
		}
	}

	private void stopScan() {
		Log.d(TAG, "stopScan");
		// Null when the device has no Bluetooth adapter.
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.cancelDiscovery();
		}
	}

	@Override
	public void onBackPressed() {
		// The link is dropped before default back handling finishes the screen.
		mRemoteCam.disConnectBt();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		mRemoteCam.disConnectBt();
		super.onDestroy();
		// unregist the listener
		mRemoteCam.unregistListener(this);
		if (bReceiverRegistered)
			unregisterReceiver(scanBTReceiver);
		stopScan();
		// Bluetooth is switched off whenever this screen is destroyed, even after a successful
		// connection.
		turnOffBluetooth();
	}

	/**
	 * Only called from onClick after isBluetoothEnabled returned true, which means the adapter is
	 * not null.
	 */
	public void startScanBT() {
		IntentFilter filter;
		filter = new IntentFilter();

		filter.addAction(BluetoothDevice.ACTION_FOUND);

		// * 蓝牙设备开始搜索
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);

		// * 蓝牙设备结束搜索
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

		registerReceiver(scanBTReceiver, filter);
		bReceiverRegistered = true;
		// startDiscovery returns false if the scan cannot start; the failure is only logged, and
		// the DISSEARCH timeout still ends the spinner.
		if (mBluetoothAdapter.startDiscovery()) {
			Log.i(TAG, " 扫描蓝牙进程开启成功... ");
		} else {
			Log.e(TAG, " 扫描蓝牙进程开启失败... ");
		}
	}

	private BroadcastReceiver scanBTReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(BluetoothDevice.ACTION_FOUND)) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Devices with no name, or whose name lacks "GHOST_4K", are ignored and never
				// reach the picker.
				if (device != null && device.getName() != null
						&& device.getName().contains("GHOST_4K")) {
					myHandler.removeMessages(DISSEARCH);
					mListAdapter.addDevice(device);
					mListAdapter.notifyDataSetChanged();
					showTheDevice();
				}

				Log.d(TAG, device.getName() + ":");
			} else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
				Log.i(TAG, "wa, 设备扫描开始啦...");
			} else if (action
					.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
				Log.i(TAG, "ok, 设备扫描终于结束了，好累...");
			}
		}

	};

}
