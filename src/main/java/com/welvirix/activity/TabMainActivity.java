/*
 * Runs a four-tab main screen: a fixed tab indicator drives a pager that cannot be swiped, above a
 * title bar, a bottom edit bar and a transfer-progress strip. The two file tabs report
 * multi-select on or off through listener callbacks carrying -1 or -2. Those callbacks and the
 * title-bar runner both write titleFunType, which decides the title-bar text, whether the edit bar
 * replaces the indicator, and whether the transfer strip may show. Upload and download broadcasts
 * carry a task id that is looked up and rendered as progress text. A timer re-checks strip
 * visibility every two seconds through a main-thread handler. onCreate must run initData before
 * onResume reads msgCntManager, and onDestroy releases the receivers and the timer.
 */
package com.welvirix.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.downloadmanager.util.Log;
import com.dalveren.lib.R;
import com.welvirix.Fragment.FragmentEditedFiles;
import com.welvirix.Fragment.FragmentNetdiskFiles;
import com.welvirix.Fragment.FragmentTrends;
import com.welvirix.Fragment.MeFragment;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.NewMessageCntReceiver;
import com.welvirix.downloadutil.DownloadUtil;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.UploadUtil;
import com.midenor.dao.MessageContentDao;
import com.midenor.netdisk.model.NetdiskMsg;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.galdetec.download.sqlite.TaskData;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TabMainActivity extends FragmentActivity {

	private IndicatorViewPager indicatorViewPager;
	private FixedIndicatorView indicator;
	private View centerView;
	/**
	 * Created and registered in registerReceiver and released in unregisterReceiver; the upload
	 * receiver below follows the same pattern.
	 */
	private MyReceiverDownload mReceiverDownload;
	private MyReceiverUpload mReceiverUpload;
	/**
	 * Created in initTimer; cancelled by onDestroy or stopTimer.
	 */
	private Timer mTimer;

	private TextView tvTransferStatus;
	private TextView tvProgress;
	private TextView tvFileSize;
	private TextView tvTransferSpeed;
	private ProgressBar pbTransferStatus;
	private ImageView ivTransferStatus;
	private RelativeLayout rlTransferStatus;

	private RelativeLayout rl_title_container;
	private TitleBar mTitleBar;

	private LinearLayout llControl;
	private RelativeLayout rlPlusView;
	private RelativeLayout rlBottomBar;
	private RelativeLayout rlEdit;
	private ImageView ivEdit;
	private TextView tvEdit;
	private RelativeLayout rlRename;
	private ImageView ivRename;
	private TextView tvRename;
	private RelativeLayout rlDownload;
	private ImageView ivDownload;
	private TextView tvDownload;
	private RelativeLayout rlDelete;
	private ImageView ivDelete;
	private TextView tvDelete;

	private FragmentManager mFragmentManager;

	/**
	 * The adapter creates these four fragments lazily in getFragmentForPage; the click handlers
	 * and updateTitleBarStatus reach the two file fragments through these fields.
	 */
	FragmentNetdiskFiles netdiskFilesFragment;
	FragmentEditedFiles editedFilesFragment;
	FragmentTrends trendsFragment;
	MeFragment meFragment;

	/**
	 * When true, the runner ignores both select-all and the multi-select toggle; the code shown
	 * here only initialises it to false.
	 */
	private boolean plusPos = false;

	private MessageContentDao msgDao = null;
	/**
	 * Index of the tab last clicked in the indicator, starting at 0. Edit-bar and title actions go
	 * to the cloud-files fragment for 0 and to the edited-files fragment for any other value.
	 */
	private int curTabPos;
	// -1 after multi-select is switched on, -2 after it is switched off
	private int titleFunType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Both actions share one receiver, which unregisterReceiver releases together with the two
		// task receivers.
		IntentFilter filter = new IntentFilter("action_upload_file");
		filter.addAction("action_goto_file");
		registerReceiver(intentReceiver, filter);

		// Runs before setContentView so that msgCntManager is set before onResume calls
		// startDetectNewMessage.
		initData();
		registerReceiver();

		setContentView(R.layout.activity_tabmain);
		rl_title_container = (RelativeLayout) findViewById(R.id.rl_title_container);

		SViewPager viewPager = (SViewPager) findViewById(R.id.tabmain_viewPager);
		indicator = (FixedIndicatorView) findViewById(R.id.tabmain_indicator);

		indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.parseColor("#FFA81E"),
				Color.parseColor("#697076")));

		// The center view takes its layout params from the indicator without being attached to it,
		// because setCenterView places it; its clicks reach onClickListener, which opens the
		// add-files screen.
		centerView = getLayoutInflater().inflate(R.layout.tab_main_center, indicator, false);
		indicator.setCenterView(centerView);
		centerView.setOnClickListener(onClickListener);

		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
		// With swiping off, tabs change only through indicator clicks, and onItemClick is the only
		// place that updates curTabPos and the title bar; a swipe would change pages without
		// either.
		viewPager.setCanScroll(false);

		viewPager.setOffscreenPageLimit(1);

		rlTransferStatus = (RelativeLayout) findViewById(R.id.rl_transfer_status);
		tvTransferStatus = (TextView) findViewById(R.id.tv_transfer_status);
		tvProgress = (TextView) findViewById(R.id.tv_progress);
		tvFileSize = (TextView) findViewById(R.id.tv_file_size);
		tvTransferSpeed = (TextView) findViewById(R.id.tv_transfer_speed);
		pbTransferStatus = (ProgressBar) findViewById(R.id.pb_transfer_status);
		ivTransferStatus = (ImageView) findViewById(R.id.iv_transfer_status);

		llControl = (LinearLayout) findViewById(R.id.ll_control);
		rlPlusView = (RelativeLayout) findViewById(R.id.rl_plus_view);
		rlBottomBar = (RelativeLayout) findViewById(R.id.rl_bottom_bar);
		rlEdit = (RelativeLayout) findViewById(R.id.rl_edit);
		ivEdit = (ImageView) findViewById(R.id.iv_edit);
		tvEdit = (TextView) findViewById(R.id.tv_edit);

		rlRename = (RelativeLayout) findViewById(R.id.rl_rename);
		ivRename = (ImageView) findViewById(R.id.iv_rename);
		tvRename = (TextView) findViewById(R.id.tv_rename);

		rlDownload = (RelativeLayout) findViewById(R.id.rl_download);
		ivDownload = (ImageView) findViewById(R.id.iv_download);
		tvDownload = (TextView) findViewById(R.id.tv_download);

		rlDelete = (RelativeLayout) findViewById(R.id.rl_delete);
		ivDelete = (ImageView) findViewById(R.id.iv_delete);
		tvDelete = (TextView) findViewById(R.id.tv_delete);

		rlEdit.setOnClickListener(onClickListener);
		rlRename.setOnClickListener(onClickListener);
		rlDownload.setOnClickListener(onClickListener);
		rlDelete.setOnClickListener(onClickListener);

		// showEditBar reads curTabPos, which is still its default of 0 here, so the indicator
		// starts visible and the edit bar hidden.
		showEditBar(false);
		// Stays GONE until a task broadcast or a timer tick sets its visibility.
		rlTransferStatus.setVisibility(View.GONE);
		rlTransferStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TabMainActivity.this, FragmentActivty.class);
				intent.putExtra("fragmenttype", FragmentActivty.TYPE_TASK);
				startActivity(intent);
			}
		});
		indicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {

			@Override
			public boolean onItemClick(View clickItemView, int position) {
				// updateTitleBarStatus resets titleFunType to -2 on the file tabs, so it must run
				// before updateTransferStatus reads that flag.
				curTabPos = position;
				updateTitleBarStatus(position);
				updateTransferStatus();
				return false;
			}
		});

		// initTitleBar sets titleFunType before the timer starts; the timer's first tick, at delay
		// 0, still runs later through the main-thread handler.
		initTitleBar();
		initTimer();

		curTabPos = 0;
		updateTransferStatus();
	}

	@Override
	public void onResume() {
		super.onResume();

		ActivityUtil.regOfflineListener(this);

		// msgCntManager comes from NewMessageCntReceiver.getInstance in initData.
		if (msgCntManager != null) {
			msgCntManager.startDetectNewMessage();
		}
	}

	public void initTitleBar() {
		mTitleBar = new TitleBar(this);
		mTitleBar.setTitle(R.string.rongyi_cloud, false);
		mTitleBar.setRightText(R.string.select);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setLeftIconRes(-1);
		mTitleBar.setRLTitleLeftVisiable(false);
		mTitleBar.setTitleBarRunner(runner);
		// Starts at -2 since multi-select is off, so the first title tap turns selection on.
		titleFunType = -2;
	}

	/**
	 * Swaps the indicator and the edit bar using INVISIBLE, so the hidden view keeps its layout
	 * space. On tab 0 the first button reads Edit, and on other tabs it reads Share; either way it
	 * sends option 0 to the fragment.
	 */
	private void showEditBar(boolean show) {
		if (show) {
			indicator.setVisibility(View.INVISIBLE);
			llControl.setVisibility(View.VISIBLE);
			if (curTabPos == 0) {
				ivEdit.setImageResource(R.drawable.list_icon_edit);
				tvEdit.setText(R.string.AI_edit);
			} else {
				ivEdit.setImageResource(R.drawable.list_icon_share);
				tvEdit.setText(R.string.Share);
			}
		} else {
			indicator.setVisibility(View.VISIBLE);
			llControl.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Registers this screen's listener with the shared message-count receiver. If the DAO
	 * constructor throws, the exception is swallowed and msgDao stays null.
	 */
	private void initData() {
		msgCntManager = NewMessageCntReceiver.getInstance();
		msgCntManager.setOnNewMsgCntChangeListener(mOnNewMsgCntChangeListener);

		try {
			msgDao = new MessageContentDao(WelvirixApp.getDataHelper());
		} catch (Exception e) {
		}
		;
	}

	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		/**
		 * tabNames and tabIcons are parallel arrays indexed by tab position. getCount takes its
		 * length of 4 from tabNames, matching positions 0 to 3 in getFragmentForPage.
		 */
		private int[] tabNames = { R.string.tab_file, R.string.tab_editfile, R.string.tab_discover, R.string.tab_bar_me };
		private int[] tabIcons = { R.drawable.maintab_cloud_selector, R.drawable.maintab_edited_selector, R.drawable.maintab_discover_selector,
				R.drawable.maintab_me_selector };
		private LayoutInflater inflater;

		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
			inflater = LayoutInflater.from(TabMainActivity.this.getApplicationContext());
		}

		@Override
		public int getCount() {

			return tabNames.length;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {

			TextView tv;
			// Reuses a recycled tab view when one is passed in, and inflates a new one only when
			// convertView is null.
			if (convertView == null) {
				tv = (TextView) inflater.inflate(R.layout.tab_main, container, false);
			} else {
				tv = (TextView) convertView;
			}
			tv.setText(tabNames[position]);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
			return tv;
		}

		/**
		 * Each fragment is cached in an activity field, so later calls return the same instance
		 * and the file-tab listeners are attached only once, at creation. Any position outside 0
		 * to 3 returns null.
		 */
		@Override
		public Fragment getFragmentForPage(int position) {
			switch (position) {
			case 0:
				if (netdiskFilesFragment == null) {
					netdiskFilesFragment = new FragmentNetdiskFiles();
					netdiskFilesFragment.setFragmentHandleListener(new FragmentNetdiskFiles.FragmentHandleListener() {
						@Override
						public void onHandleMessage(int message) {
							// A message of -1 means the fragment entered multi-select: the title
							// shows Select all and Cancel, and the edit bar replaces the
							// indicator. A message of -2 restores the plain title. Any message,
							// including other values, refreshes the transfer strip, which stays
							// hidden while titleFunType is -1.
							if (message == -1) {
								titleFunType = -1;
								mTitleBar.setRLTitleLeftVisiable(true);
								mTitleBar.setLefttext(R.string.select_all, R.color.black_404040);
								mTitleBar.setRightText(R.string.Cancel, R.color.black_404040);
								mTitleBar.setLeftIconRes(R.color.trans0);
								showEditBar(true);
							} else if (message == -2) {
								titleFunType = -2;
								mTitleBar.setRLTitleLeftVisiable(false);
								mTitleBar.setLefttext(R.string.no_comment, R.color.black_404040);
								mTitleBar.setLeftIconRes(R.color.trans0);
								mTitleBar.setRightText(R.string.select1, R.color.black_404040, R.color.trans0);
								showEditBar(false);
							}
							updateTransferStatus();
						}
					});
				}
				return netdiskFilesFragment;
			case 1:

				// Same multi-select handling as the cloud-files tab, applied to the edited-files
				// fragment.
				if (editedFilesFragment == null) {
					editedFilesFragment = new FragmentEditedFiles();
					editedFilesFragment.setFragmentHandleListener(new FragmentEditedFiles.FragmentHandleListener() {
						@Override
						public void onHandleMessage(int message) {
							if (message == -1) {
								titleFunType = -1;
								mTitleBar.setRLTitleLeftVisiable(true);
								mTitleBar.setLefttext(R.string.select_all, R.color.black_404040);
								mTitleBar.setRightText(R.string.Cancel, R.color.black_404040);
								mTitleBar.setLeftIconRes(R.color.trans0);
								showEditBar(true);
							} else if (message == -2) {
								titleFunType = -2;
								mTitleBar.setRLTitleLeftVisiable(false);
								mTitleBar.setLefttext(R.string.no_comment, R.color.black_404040);
								mTitleBar.setLeftIconRes(R.color.trans0);
								mTitleBar.setRightText(R.string.select1, R.color.black_404040, R.color.trans0);
								showEditBar(false);
							}
							updateTransferStatus();

						}
					});
				}
				return editedFilesFragment;
			case 2:
				if (trendsFragment == null) {
					trendsFragment = new FragmentTrends();
				}
				return trendsFragment;
			case 3:
				if (meFragment == null) {
					meFragment = new MeFragment();
				}
				return meFragment;
			default:
				break;
			}

			return null;
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The four edit-bar buttons map to option indices 0 to 3 (edit or share, rename,
			// download, delete). Each index goes to the fragment chosen by curTabPos.
			if (v == centerView) {
				Intent intent = new Intent(TabMainActivity.this, RYCAddFilesActivity.class);
				startActivity(intent);
			} else if (v == rlEdit) {
				if (curTabPos == 0) {
					netdiskFilesFragment.onClickOption(0);
				} else {
					editedFilesFragment.onClickOption(0);
				}
			} else if (v == rlRename) {
				if (curTabPos == 0) {
					netdiskFilesFragment.onClickOption(1);
				} else {
					editedFilesFragment.onClickOption(1);
				}
			} else if (v == rlDownload) {
				if (curTabPos == 0) {
					netdiskFilesFragment.onClickOption(2);
				} else {
					editedFilesFragment.onClickOption(2);
				}
			} else if (v == rlDelete) {
				if (curTabPos == 0) {
					netdiskFilesFragment.onClickOption(3);
				} else {
					editedFilesFragment.onClickOption(3);
				}
			}
		}
	};
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View view, int type) {
			// Type 0 selects all items on the current file tab and type 2 toggles multi-select;
			// other types are ignored.
			switch (type) {
			case 0:
				if (plusPos) {
					return;
				}
				// Select all works on the tab shown, the cloud files or the edited files.
				if (curTabPos == 0) {
					netdiskFilesFragment.selectAll();
				} else {
					editedFilesFragment.selectAll();
				}
				break;
			case 2:
				if (plusPos) {
					return;
				}
				// toggles multi-select on the current tab
				if (curTabPos == 0) {
					// The flag flips here before the fragment is called. A -1 or -2 callback from
					// the fragment, if it comes, writes the same value and redraws the title bar.
					if (titleFunType == -2) {
						titleFunType = -1;
						netdiskFilesFragment.selectOn();
					} else {
						titleFunType = -2;
						netdiskFilesFragment.selectOff();
					}
				} else {
					if (titleFunType == -2) {
						titleFunType = -1;
						editedFilesFragment.selectOn();
					} else {
						titleFunType = -2;
						editedFilesFragment.selectOff();
					}
				}
				break;
			}
		}
	};

	private NewMessageCntReceiver msgCntManager;
	// 设置监听新消息数量改变事件
	NewMessageCntReceiver.OnNewMsgCntChangeListener mOnNewMsgCntChangeListener = new NewMessageCntReceiver.OnNewMsgCntChangeListener() {

		@Override
		public void onNewMessageCntChange(List<NetdiskMsg> messages, int cnt) {
		}
	};

	/**
	 * On the two file tabs, this switches the fragment out of selection and sets titleFunType to
	 * -2, so changing tabs leaves multi-select. Tab 2 hides the right-hand title action, and tab 3
	 * hides the whole title container, which switching back to tabs 0 to 2 makes visible again.
	 */
	private void updateTitleBarStatus(int pos) {
		switch (pos) {
		case 0:
			rl_title_container.setVisibility(View.VISIBLE);
			mTitleBar.setTitle(R.string.rongyi_cloud);
			mTitleBar.setRLTitleLeftVisiable(false);
			mTitleBar.setRLTitleRightVisiable(true);
			mTitleBar.setLefttext(R.string.no_comment, R.color.black_404040);
			mTitleBar.setLeftIconRes(R.color.trans0);
			mTitleBar.setRightText(R.string.select1, R.color.black_404040, R.color.trans0);
			netdiskFilesFragment.selectOff();
			titleFunType = -2;
			break;
		case 1:
			rl_title_container.setVisibility(View.VISIBLE);
			mTitleBar.setTitle(R.string.tab_editfile);
			mTitleBar.setRLTitleLeftVisiable(false);
			mTitleBar.setRLTitleRightVisiable(true);
			mTitleBar.setLefttext(R.string.no_comment, R.color.black_404040);
			mTitleBar.setLeftIconRes(R.color.trans0);
			mTitleBar.setRightText(R.string.select1, R.color.black_404040, R.color.trans0);
			editedFilesFragment.selectOff();
			titleFunType = -2;
			break;
		case 2:
			rl_title_container.setVisibility(View.VISIBLE);
			mTitleBar.setTitle(R.string.tab_discover);
			mTitleBar.setRLTitleLeftVisiable(false);
			mTitleBar.setRLTitleRightVisiable(false);
			break;
		case 3:
			rl_title_container.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Shows the strip and fills it from the task. Percent is 100 × bytes so far / total size; for
	 * example, 512 of 2048 bytes gives 25.0%, a bar value of 25 and a size of "2.00 KB". The
	 * upload branch is taken whenever an upload is active and fills text only for tasks of type 4;
	 * the download branch is reached only when no upload is active. This forces the strip visible
	 * on any tab, and the next timer tick, within 2 seconds, re-applies updateTransferStatus.
	 */
	private void updateTranferStatus(TaskData task) {
		if (null == task)
			return;
		rlTransferStatus.setVisibility(View.VISIBLE);
		if (UploadUtil.isUploading()) {
			if (task.getType() == 4) {
				tvTransferStatus.setText(R.string.file_uploading);
				ivTransferStatus.setImageResource(R.drawable.download_icon_uploading);
				float process = 100f * (float) (task.getBytes_so_far()) / (float) (task.getTotal_size());
				pbTransferStatus.setProgress((int) process);
				tvProgress.setText(String.format(Locale.getDefault(), "%.1f%%", process));
				tvFileSize.setText(getSizeStr(task.getTotal_size()));
			}
		} else if (DownloadUtil.isDownloading()) {
			tvTransferStatus.setText(R.string.file_downloading);
			ivTransferStatus.setImageResource(R.drawable.download_icon_downloading);
			float process = 100f * (float) (task.getBytes_so_far()) / (float) (task.getTotal_size());
			pbTransferStatus.setProgress((int) process);
			tvProgress.setText(String.format(Locale.getDefault(), "%.1f%%", process));
			tvFileSize.setText(getSizeStr(task.getTotal_size()));
		}
	}

	// receivers for download and upload task updates
	public void registerReceiver() {
		// These action strings must match the ones each receiver's handleIntent compares against,
		// or every broadcast is dropped.
		mReceiverDownload = new MyReceiverDownload();
		IntentFilter filterDownload = new IntentFilter();
		filterDownload.addAction("com.galdetec.download.taskupdate");
		registerReceiver(mReceiverDownload, filterDownload);

		mReceiverUpload = new MyReceiverUpload();
		IntentFilter filterUpload = new IntentFilter();
		filterUpload.addAction("com.galdetec.upload.taskupdate");
		registerReceiver(mReceiverUpload, filterUpload);
	}

	// unregister the broadcastreceivers
	public void unregisterReceiver() {
		try {
			unregisterReceiver(mReceiverDownload);
			unregisterReceiver(mReceiverUpload);
			unregisterReceiver(intentReceiver);
		} catch (Exception e) {
		}
	}

	public class MyReceiverUpload extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		private void handleIntent(Intent intent) {
			if (intent == null || !intent.getAction().equals("com.galdetec.upload.taskupdate"))
				return;

			intent.getIntExtra("cmd_type", -1);
			// A missing taskid extra yields the default of -1, and the broadcast is then ignored.
			long taskid = intent.getLongExtra("taskid", -1);
			if (taskid == -1)
				return;

			// updateTranferStatus returns early when the lookup yields null.
			TaskData task = WelvirixApp.getInstance().getUploadManager().getTaskData(taskid);
			updateTranferStatus(task);
		}
	}

	public class MyReceiverDownload extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// We have received a broadcast from the Download Manager
			handleIntent(intent);
		}

		private void handleIntent(Intent intent) {
			if (intent == null || !intent.getAction().equals("com.galdetec.download.taskupdate"))
				return;

			intent.getIntExtra("cmd_type", -1);
			long taskid = intent.getLongExtra("taskid", -1);
			if (taskid == -1)
				return;

			// Download tasks come from the download manager's getTaskDatas, while upload tasks
			// come from getTaskData on the upload manager.
			TaskData task = WelvirixApp.getInstance().getDownloadManager().getTaskDatas(taskid);
			updateTranferStatus(task);
		}
	}

	/**
	 * Binary thresholds pick the unit, and the value is formatted to two decimals with the default
	 * locale. For example, 1536 gives "1.50 KB", 3221225472 gives "3.00 GB" and 500 gives "500.00
	 * B".
	 */
	String getSizeStr(long size) {
		float temp = size;
		String unit;
		if (size < 1024) {
			unit = " B";
		} else if (size < 1048576) {
			unit = " KB";
			temp /= 1024.0f;
		} else if (size < 1073741824) {
			unit = " MB";
			temp /= 1024.0f * 1024;
		} else {
			unit = " GB";
			temp /= 1024.0f * 1024 * 1024;
		}
		return String.format("%.2f", temp) + unit;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases all three receivers and then stops the periodic timer.
		unregisterReceiver();
		mTimer.cancel();
	}

	/**
	 * The TimerTask runs on the Timer's own thread, so it only posts message 1 to a Handler. That
	 * Handler is created in onCreate on the main thread, so updateTransferStatus touches views on
	 * the UI thread. The task runs at once and then every 2000 ms.
	 */
	public void initTimer() {
		@SuppressLint("HandlerLeak")
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Log.e("TabMainActivity", "kc test: come to timer loop.");
					updateTransferStatus();
				}
				super.handleMessage(msg);
			}
		};
		mTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		mTimer.schedule(task, 0, 2000);
	}

	public void stopTimer() {
		mTimer.cancel();
	}

	/**
	 * The strip is visible only on tabs 0 or 1, outside multi-select, and while an upload or
	 * download is active; otherwise it is INVISIBLE. For example, on tab 1 with titleFunType -2
	 * and an active download, the strip shows.
	 */
	private void updateTransferStatus() {
		if (curTabPos == 0 || curTabPos == 1) {
			if (titleFunType == -1)
				rlTransferStatus.setVisibility(View.INVISIBLE);
			else if (UploadUtil.isUploading() || DownloadUtil.isDownloading())
				rlTransferStatus.setVisibility(View.VISIBLE);
			else
				rlTransferStatus.setVisibility(View.INVISIBLE);
		} else {
			rlTransferStatus.setVisibility(View.INVISIBLE);
		}
	}

	private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches actions by suffix, so any action ending in either string reaches these
			// branches.
			if (intent.getAction().endsWith("action_upload_file")) {

			} else if (intent.getAction().endsWith("action_goto_file")) {

			}
		}
	};

}
