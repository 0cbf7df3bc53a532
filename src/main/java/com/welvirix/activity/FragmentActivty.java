/*
 * Hosts one screen, chosen by the "fragmenttype" extra, under a title bar: favorites, messages,
 * the download list or user info. Back handling either returns to TabMainActivity, or on the
 * download screen asks before leaving while a task is running on the camera's Wi-Fi. The title-bar
 * back button goes through the same logic.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalveren.lib.R;
import com.welvirix.Fragment.DownloadFragment;
import com.welvirix.Fragment.FragmentModifyUserInfo;
import com.welvirix.Fragment.FragmentMyFav;
import com.welvirix.Fragment.MessageFragment;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.StringUtil2;
import com.midenor.util.NetworkUtil;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.download.services.TaskManager;
import com.galdetec.download.task.DownloadManager;

import java.util.List;

public class FragmentActivty extends BaseActivity {
	RelativeLayout rl_fragment_container;
	ViewGroup rl_title_container;
	int type;
	/**
	 * Screen codes read from "fragmenttype"; a missing extra falls back to 1, the favorites
	 * screen.
	 */
	public static int TYPE_MYFAV = 1;
	public static int TYPE_MESSAGE = 2;
	public static int TYPE_TASK = 3;
	public static int TYPE_DOWNLOAD = 4;
	public static int TYPE_USERINFO = 5;
	private boolean bBackToHome;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_activty);
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		type = getIntent().getIntExtra("fragmenttype", 1);
		bBackToHome = getIntent().getBooleanExtra("fragmentbacktohome", false);
		if (type == TYPE_MYFAV) {
			addTitleBar(R.string.favorites, rl_title_container);
			getSupportFragmentManager().beginTransaction().replace(R.id.rl_fragment_container, new FragmentMyFav())
					.commit();
		} else if (type == TYPE_MESSAGE) {
			addTitleBar(R.string.message, rl_title_container);
			getSupportFragmentManager().beginTransaction().replace(R.id.rl_fragment_container, new MessageFragment())
					.commit();
			// Only the message screen turns off swipe-back.
			disAbleSwipeBack();
		} else if (type == TYPE_TASK) {
			// The task and download codes both show DownloadFragment with the same title. Only
			// TYPE_DOWNLOAD gets the running-task check on back.
			addTitleBar(R.string.task_list, rl_title_container, runner);
			getSupportFragmentManager().beginTransaction().replace(R.id.rl_fragment_container, new DownloadFragment())
					.commit();
		} else if (type == TYPE_DOWNLOAD) {
			addTitleBar(R.string.task_list, rl_title_container, runner);
			getSupportFragmentManager().beginTransaction().replace(R.id.rl_fragment_container, new DownloadFragment())
					.commit();
		} else if (type == TYPE_USERINFO) {
			addTitleBar(R.string.personal_information, rl_title_container);
			getSupportFragmentManager().beginTransaction().replace(R.id.rl_fragment_container, new FragmentModifyUserInfo())
					.commit();
		}
	}

	/**
	 * Button 0 on the title bar goes through onBackPressed, so it follows the same home and
	 * download rules as the system back key.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int whichButton) {
			if (whichButton == 0) {
				onBackPressed();
			}
		}
	};
	

	@Override
	public void onBackPressed() {
		if (bBackToHome) {
			Intent newlyIntent = new Intent(this, TabMainActivity.class);
			// CLEAR_TOP brings an existing TabMainActivity to the front and removes activities
			// above it instead of stacking a new copy.
			newlyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newlyIntent);
			finish();
		} else {
			if (type == TYPE_DOWNLOAD) {
				// The running-task prompt applies only while the current Wi-Fi SSID passes
				// isWelvirixCamSSid; on any other network the screen just closes.
				if (StringUtil2.isWelvirixCamSSid(NetworkUtil.getCurrentWifiSSID(getActivity()))) {
					DownloadManager mDownloadManager = WelvirixApp.getInstance().getDownloadManager();
					List<TaskData> taskDatas = mDownloadManager.getTaskDatas(false);
					// Stops at the first running task and returns, so the screen stays open until
					// the dialog is confirmed. Confirming finishes the activity and deletes only
					// that task's id.
					for (int i = 0; i < taskDatas.size(); i++) {
						final TaskData taskData = taskDatas.get(i);
						if (taskData.getStatus() == TaskManager.STATUS_RUNNING) {
							AlertDialogHelper.showConfirmDialog(getActivity(), R.string.downlading_stop_all_task, R.string.downlading_stop_all_task, 
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											FragmentActivty.this.finish();
											mDownloadManager.deleteTask(taskData.get_id());
										}
									});
							return;
						}
					}
					this.finish();
				} else {
					this.finish();
				}
			}else {
				this.finish();
			}
		}
	}

}
