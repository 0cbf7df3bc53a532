/*
 * Sets up a files screen that hosts a library fragment instead of a file list bar, with a task
 * status bar at the bottom. onCreate reads the app's shared camera data and attaches the status
 * bar. It then reuses the library fragment or adds it to its container. The subclass gets
 * initTitleBar before setContentView and initTitledBar after it. When the library fragment
 * attaches, onAttachFragment keeps it as mainListener so subclasses can pass title actions on
 * through onMainAction. The HTML file bar hooks here do nothing and getHTMLFileBar returns null.
 * The task receiver is registered in onResume and removed in onPause, as in the list-bar variant.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dalveren.lib.R;
import com.welvirix.Fragment.WDLibraryFragment;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.GroupListHTMLFileBar;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.SelectionBar;
import com.welvirix.bar.TaskStatusBar;
import com.welvirix.dialog.LocalFileViewDialog;
import com.welvirix.util.CamData;
import com.zenlaren.models.GroupViewItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

abstract public class WifiDirectFilesNewBaseActivity extends WifiDirectBaseActivity {
	private static final String TAG = "WDFilesNewBaseActivity";
	ViewGroup rl_bottom_status;
	CamData mCamdata;
	private ViewGroup ll_main;
	private ViewGroup fl_content_container;
	private boolean mIsClickBackOnce;
	protected OnWDFileListener mainListener;
	protected int titleFunType;
	private LocalFileViewDialog mLocalFilePhotoViewBar;
	protected ViewGroup mContentView;
	private TaskStatusBar mTaskStatusBar;
	private TaskBroadcastReceiver taskReceiver;
	/**
	 * Static, so it is shared by every instance of this class and each onCreate overwrites it with
	 * its own activity's manager.
	 */
	static FragmentManager mFragmentManager;
	Fragment wdLibraryFragment;
	/**
	 * Starts true; dataListener clears it after a matching load, and setForceRefresh can set it
	 * back.
	 */
	protected boolean isForceRefresh = true;

	public void setForceRefresh(boolean isForceRefresh) {
		this.isForceRefresh = isForceRefresh;
	}

	/**
	 * Clears isForceRefresh once any group path contains "/Welvirix", so later loads no longer force
	 * a refresh; null lists are ignored.
	 */
	private LocalFileBar.OnGetDataListener dataListener = new LocalFileBar.OnGetDataListener() {

		@Override
		public void getData(ArrayList<String> mListValues, HashMap<String, ArrayList<File>> mListItems) {
			if (mListValues == null || mListItems == null) {
				return;
			}
			// Once cleared, later loads skip the scan entirely.
			if (!isForceRefresh) {
				return;
			}
			// Scans in list order: for paths "/a" and "/b/x" followed by one holding the checked
			// segment, the third clears the flag and ends the loop; a list with no match leaves
			// the flag true, so the next load checks again.
			for (String temp : mListValues) {
				if (temp.contains("/Welvirix")) {
					isForceRefresh = false;
					break;
				}
			}

		}
	};
	private GroupListBaseAdapter.OnItemClickListener onLocalFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(GroupViewItem data, int position) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCamdata = WelvirixApp.getInstance().getCamdata();
		taskReceiver = new TaskBroadcastReceiver();
		mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_wifidirect_new_files, null);
		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
		rl_bottom_status = (ViewGroup) mContentView.findViewById(R.id.rl_bottom_status);
		mTaskStatusBar = new TaskStatusBar();
		mTaskStatusBar.attachBar(rl_bottom_status, 0);
		mFragmentManager = getSupportFragmentManager();
		// After the activity is recreated, the fragment manager restores the fragment into the
		// container, so the lookup finds it and no second copy is added.
		wdLibraryFragment = mFragmentManager.findFragmentById(R.id.ll_frg_container);
		if (wdLibraryFragment == null) {
			wdLibraryFragment = new WDLibraryFragment();
			FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
			// The four animations are enter, exit, pop-enter and pop-exit, in that order.
			mTransaction.setCustomAnimations(R.anim.trans_in_right, R.anim.stay, R.anim.trans_in_right, R.anim.stay);
			// The fragment is not placed on the back stack, so the back key closes the activity.
			mTransaction.add(R.id.ll_frg_container, wdLibraryFragment);
			mTransaction.commit();
		}
		
		initTitleBar(ll_main);
		setContentView(mContentView);
		// Called after setContentView, unlike initTitleBar, so the subclass can look views up
		// through the activity window.
		initTitledBar();
		mTaskStatusBar.setOnClickTaskStatusBarListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTaskDialog();
			}
		});
		mTaskStatusBar.hideTaskStatus();
	}

	abstract protected void initTitleBar(ViewGroup ll_main2);

	protected GroupListHTMLFileBar getHTMLFileBar() {
		// There is no file bar in this variant, so callers must handle a null result.
		return null;
	}

	protected void showTaskDialog() {
		Intent intent = new Intent(getActivity(), FragmentActivty.class);
		intent.putExtra("fragmenttype", FragmentActivty.TYPE_DOWNLOAD);
		startActivity(intent);
	}

	abstract protected void initTitledBar();

	/**
	 * With no file bar to configure, this and setOnItemClickListener accept their argument and do
	 * nothing.
	 */
	protected void setPopEditBarFactory(GroupListBar.PopupEditionBarFactory factory) {
	}

	protected void setOnItemClickListener(GroupListBaseAdapter.OnItemClickListener listener) {

	}

	abstract protected SelectionBar popupHTMLEditionBar(GroupListHTMLFileBar htmlFileBar, ViewGroup bottomContainer);

	@Override
	public void onResume() {
		super.onResume();
		mTaskStatusBar.updateTaskStatus(this.getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galdetec.upload.taskupdate");
		getActivity().getApplicationContext().registerReceiver(taskReceiver, intentFilter);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Must match the registration in onResume on the same application context.
		getActivity().getApplicationContext().unregisterReceiver(taskReceiver);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Any fragment that is not a WDLibraryFragment leaves mainListener unchanged.
		try {
			if (fragment instanceof WDLibraryFragment) {
				mainListener = (OnWDFileListener) fragment;
			}
		} catch (Exception e) {
            // If WDLibraryFragment does not implement OnWDFileListener, the cast failure is caught
            // and rethrown as a ClassCastException naming this activity.
            throw new ClassCastException(toString() + " must implementOnMainListener");
        }
		super.onAttachFragment(fragment);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Implemented by the library fragment, so the activity can pass the current title function
	 * type to it.
	 */
	public interface OnWDFileListener {
		public void onMainAction(int titleFunType);
	}

	/**
	 * Builds a selection bar over the given list controller with one delete action, routes that
	 * bar's commands through the runner below, and lays it over mContentView.
	 */
	private SelectionBar popupLocalSelectionBar(ListEditController myLocalList, final View bottomContainer) {
		SelectionBar localBar = new SelectionBar(this.getActivity(), myLocalList);
		localBar.addAction(R.drawable.sl_action_delete, R.string.delete, 0, 1);
		localBar.setTitleBarRunner(new SelectionBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int command) {
				switch (command) {
				case 1:
					break;
				}
			}
		});
		localBar.attachView(mContentView);
		return localBar;
	}

	@Override
	protected Activity getActivity() {
		return this;
	}

	protected void switchFile(int index) {

		switch (index) {
		default:
			break;
		}

	}

	/**
	 * Uses the same first-visible-row comparison as the list-bar variant: a larger first row is
	 * treated as scrolling up and a smaller one as scrolling down.
	 */
	private class OnScroll implements AbsListView.OnScrollListener {
		int mPreFirstItem = 0;
		boolean haveCallScrollUp, haveCallScrollDown = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mPreFirstItem != firstVisibleItem) {
				if (mPreFirstItem > firstVisibleItem) {
					onScrollDown();

					haveCallScrollUp = false;
				} else {
					onScrollUp();

					haveCallScrollDown = false;
				}
			}
			mPreFirstItem = firstVisibleItem;
		}

		/**
		 * Sets the flag once per run of upward steps; a downward step resets it.
		 */
		public void onScrollUp() {
			if (!haveCallScrollUp)
				haveCallScrollUp = true;
			else
				return;

		}

		public void onScrollDown() {
			if (!haveCallScrollDown)
				haveCallScrollDown = true;
			else
				return;

		}
	}

	private class TaskBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getAction().equals("com.galdetec.upload.taskupdate")) {
				Log.d(TAG, "ACTION_UPLOAD_UPDATE");
				// Skips the update if a broadcast arrives before onCreate has created the bar.
				if (mTaskStatusBar != null) {
					mTaskStatusBar.updateTaskStatus(arg0);
				}
			}
		}
	}

}
