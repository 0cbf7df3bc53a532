/*
 * Lists the user's cameras for firmware upgrade and starts a firmware download for a device that
 * needs one. Tapping an item goes through postFuncClick to download(). That method matches the
 * device model against the module list stored in preferences. If the matching zip is not yet in
 * the firmware folder, it opens a confirm dialog; if the zip is already there, it goes straight to
 * the Wi-Fi direct tutorial screen. Confirming starts the download and a background thread that
 * polls the file's size and posts percentages to handler, which updates the dialog on the main
 * thread. The destroyed flag, set in onDestroy, stops that thread.
 */
package com.welvirix.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.adapter.EditCamListAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.EditCamListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.BottomConfirmDialog;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.TaskUtilOriginal;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.cloud.model.ModuleInfo;
import com.midenor.util.StringUtil;
import com.galdetec.download.sqlite.TaskData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CamUpgradeListActivity extends WelvirixOnlineBaseActivity {
	private String TAG = "CamUpgradeListActivity";
	private TitleBar mTitleBar;
	private EditCamListBar mListBar;
	private ViewGroup ll_main, rl_title_container;
	private boolean isDownload = false;
	/**
	 * Written on the main thread in onDestroy and read by the polling thread; volatile makes the
	 * change visible there so its loops end.
	 */
	private volatile boolean destroyed = false;
	/**
	 * Replaced on each download() call that finds no file; handler always updates whichever dialog
	 * was assigned last.
	 */
	BottomConfirmDialog bottomConfirmDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleBar = new TitleBar(getActivity());
		mListBar = new EditCamListBar(getActivity());
		mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_editcam, null);
		setContentView(mContentView);
		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		// initTitleBar adds the list bar's view to ll_main, so ll_main must be looked up before
		// this call; it also replaces the title bar created above.
		initTitleBar();
		mListBar.refreshAllData();
		mListBar.setFuncListner(this.postFuncClick);
	}

	public void initTitleBar() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitle(R.string.fireware_upgrade, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.no_comment);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitleBarRunner(runner);
		ll_main.addView(mListBar.getContentView());
	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int index) {
			// Index 0 leaves with the same animation as the back key; index 2 clears the list
			// cache first and then reloads all data.
			switch (index) {
			case 0:
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				break;
			case 2:
				mListBar.cleanListCache();
				mListBar.refreshAllData();
				break;
			}
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			// Returning true keeps the default back handling from also running.
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets the polling thread from downloadModule stop waiting and send no more messages to a
		// closed screen.
		destroyed = true;
		ll_main.removeAllViews();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mListBar.initData();
	}

	@Override
	public void onUpgradeDialogDismiss() {
		mListBar.onResume();
	}

	EditCamListAdapter.OnFuncClickListener postFuncClick = new EditCamListAdapter.OnFuncClickListener() {
		@Override
		public void onClickDeleteItem(View view, DeviceInfo info) {
			// Every stored module whose name equals the device model triggers a download; if none
			// matches, nothing happens.
			if (UpdateCheckerNew.isNeedUpgrade(info)) {
				List<ModuleInfo> moduleInfos = getModuleInfosFromPref();
				for (int i = 0; i < moduleInfos.size(); i++) {
					if (moduleInfos.get(i).getModal_name().equals(info.getModelName())) {
						download(moduleInfos.get(i));
					}
				}
			} else {
				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.fireware_is_newst);
			}
		}
	};

	private final static int UPDATE_PROGRESS = 1;
	private final static int UPDATE_ALL = 2;
	/**
	 * Both message kinds pass msg.arg1, a percentage from 0 to 100, to the current dialog.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int flag = msg.what;
			switch (flag) {
			case UPDATE_PROGRESS:
				Log.e(TAG, "UPDATE_PROGRESS");
				bottomConfirmDialog.downLoadModule(msg.arg1);
				break;
			case UPDATE_ALL:
				Log.e(TAG, "UPDATE_ALL");
				bottomConfirmDialog.downLoadModule(msg.arg1);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Spaces are removed from the model name, so model "AB 12" at version 305 gives
	 * "AB12_305.zip"; a null info gives an empty name.
	 */
	public static String getDownloadFileName(ModuleInfo info) {
		String downloadFW = "";
		if (info != null) {
			downloadFW = info.getModal_name().replaceAll(" ", "") + "_" + info.getVersionInt() + ".zip";
		}
		return downloadFW;
	}

	public void download(final ModuleInfo info) {
		/**
		 * download task list
		 */
		final List<TaskData> tasks = WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false, true);
		final String fireName = getDownloadFileName(info);
		final File file = new File(FileUtil.getDownloadFWPath() + "/" + fireName);
		// check if its not download
		if (!file.exists()) {
			if (WelvirixApp.isInChinesEnvir()) {
				bottomConfirmDialog = new BottomConfirmDialog(getActivity(), fireName, mContentView, info.getDesc_cn());
			} else {
				bottomConfirmDialog = new BottomConfirmDialog(getActivity(), fireName, mContentView, info.getDesc_en());
			}
			bottomConfirmDialog.setOnConfirmListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bottomConfirmDialog.setVisible();
					// Off Wi-Fi, this opens Wi-Fi settings but still starts the download;
					// disabling the button stops a second start from the same dialog.
					if(!isWifiConnected()){
						 startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)); 
					}
					downloadModule(tasks, fireName, info, file, bottomConfirmDialog);
					v.setEnabled(false);
				}
			});
			bottomConfirmDialog.setOnConcellListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bottomConfirmDialog.dismiss();
				}
			});
			bottomConfirmDialog.setOnUpgradelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bottomConfirmDialog.dismiss();
					Intent intent = new Intent(getActivity(), WifiDirectTutorialActivity.class);
					intent.putExtra("Modal_name", info.getModal_name());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
				}
			});
			bottomConfirmDialog.show();
		} else {
			Intent intent = new Intent(getActivity(), WifiDirectTutorialActivity.class);
			intent.putExtra("Modal_name", info.getModal_name());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		}
	}

	private boolean isWifiConnected() {
		// True only when the active network is Wi-Fi; no service or no active network gives false.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		}
		return false;
	}

	public void downloadModule(final List<TaskData> tasks, final String fireName, final ModuleInfo info, final File file,
			final BottomConfirmDialog bottomConfirmDialog) {
		// drop an incomplete earlier download before fetching again
		final File file1 = new File(FileUtil.getDownloadFWPath() + "/" + fireName);
		if (file1.exists()) {
			// A file at or above the expected size is kept, and the polling thread then ends
			// almost at once with 100.
			if (file1.length() < info.getFilesize()) {
				file1.delete();
			}
		}

		// Starts the transfer; the thread below only watches the file's size and never writes to
		// it.
		TaskUtilOriginal.getInstance().downloadFWFile(this, info.getUrl(), fireName, false);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Long startTime = System.currentTimeMillis();
				// Polls once a second until the download manager creates the file; only closing
				// the screen ends this wait if the file never appears.
				while (!file1.exists() && !destroyed) {
					Thread thread = new Thread();
					try {
						thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (file1.exists() && !destroyed) {
					Log.e(TAG, "if (file.exists())");
					long nowSize = file1.length();

					long allSize = info.getFilesize();
					while (file1.exists() && !destroyed) {
						Log.e(TAG, "while (file.exists()) nowSize is " + nowSize + "allSize is " + allSize);
						// For the first 500 ms after startTime, the loop repeats without sending
						// progress.
						if (System.currentTimeMillis() - startTime < 500) {
							continue;
						}
						// Ends the loop once the file reaches the size given by the module info; a
						// file that never gets that big keeps the loop running while it exists and
						// the screen is open.
						if (nowSize >= allSize) {
							break;
						} else {
							Message msg = new Message();
							// Example: 3,000,000 of 12,000,000 bytes gives 25. The size is read
							// again after sending, so each message reports the size from the
							// previous pass.
							msg.arg1 = (int) (100 * (double) nowSize / allSize);
							msg.what = UPDATE_PROGRESS;
							handler.sendMessage(msg);
							nowSize = file1.length();
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					// Sent after the loop ends, whether by reaching full size or by the file
					// disappearing, so the dialog shows 100 last; skipped once the screen is closed.
					if (destroyed) {
						return;
					}
					Message msg = new Message();
					msg.what = UPDATE_ALL;
					msg.arg1 = 100;
					handler.sendMessage(msg);
				}
			}
		});
		thread.start();
	}

	private static List<ModuleInfo> getModuleInfosFromPref() {
		// The stored value holds JSON objects joined by '|'. An empty or missing value returns an
		// empty list, and entries that fail to parse are skipped.
		String sharedJson = PreferenceUtil.getString("ModuleInfos_");
		List<ModuleInfo> moduleInfos = new ArrayList<ModuleInfo>();
		if (StringUtil.isNon(sharedJson)) {
			return moduleInfos;
		}
		String[] jsons = sharedJson.split("\\|");
		for (int i = 0; i < jsons.length; i++) {
			try {
				ModuleInfo module = new ModuleInfo(new JSONObject(jsons[i]));
				moduleInfos.add(module);
			} catch (JSONException e) {
			}
		}
		return moduleInfos;

	}

}
