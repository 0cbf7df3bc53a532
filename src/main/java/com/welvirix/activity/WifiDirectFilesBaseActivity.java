/*
 * Builds a screen around an HTML file list bar with a task status bar along the bottom. onCreate
 * inflates the layout and attaches the status bar to the bottom container. It then adds the file
 * bar's view to the inner container, wires its scroll, edit-bar and no-response listeners, and
 * lets the subclass build the title bar before the layout is set as the content view. Each
 * onResume refreshes the list and the task status and registers an upload-update receiver on the
 * application context. The matching onPause stops any refresh and unregisters that same receiver.
 * Tapping the status bar opens FragmentActivty on its download page.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.dalveren.lib.R;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.GroupListHTMLFileBar;
import com.welvirix.bar.SelectionBar;
import com.welvirix.bar.TaskStatusBar;
import com.zenlaren.models.GroupViewItem;

abstract public class WifiDirectFilesBaseActivity extends WifiDirectBaseActivity {
	private static final String TAG = "WifiDirectHomeBaseActivity";
	private ViewGroup ll_main;
	private ViewGroup ll_mainsub;
	ViewGroup rl_bottom_status;
	private boolean mIsClickBackOnce;
	protected ViewGroup mContentView;
	private GroupListHTMLFileBar mHtmlFileBar;
	private TaskStatusBar mTaskStatusBar;
	private TaskBroadcastReceiver taskReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskReceiver = new TaskBroadcastReceiver();
		// Inflated with no parent, so the root's own layout parameters are not applied until
		// setContentView installs it as the whole screen.
		mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_wifidirect_files, null);
		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
		ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
		rl_bottom_status = (ViewGroup) mContentView.findViewById(R.id.rl_bottom_status);
		mTaskStatusBar = new TaskStatusBar();
		mTaskStatusBar.attachBar(rl_bottom_status, 0);
		mHtmlFileBar = new GroupListHTMLFileBar(this);
		ll_mainsub.addView(mHtmlFileBar.getContentView());
		mHtmlFileBar.setOnScrollListener(new OnScroll());
		mHtmlFileBar.setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory() {
			@Override
			public GroupListBar.SelectionChangeListener makeEditionBarAndShow(GroupViewItem item, int flag) {
				// The factory ignores the item and flag, so every edit-bar request goes to the
				// subclass with this file bar and the full content view as the container.
				return popupHTMLEditionBar(mHtmlFileBar, mContentView);
			}
		});
		mHtmlFileBar.setOnNoResponseListener(mOnNoResponseListener);
		// Runs before setContentView, so the subclass fills ll_main while the hierarchy is still
		// detached and must reach views through ll_main, not through findViewById on the activity.
		initTitleBar(ll_main);
		setContentView(mContentView);
		mTaskStatusBar.setOnClickTaskStatusBarListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTaskDialog();
			}
		});
		// The bar starts hidden; the updateTaskStatus call in onResume then decides what it shows.
		mTaskStatusBar.hideTaskStatus();
	}

	abstract protected void initTitleBar(ViewGroup ll_main2);

	protected GroupListHTMLFileBar getHTMLFileBar() {
		return mHtmlFileBar;

	}

	protected void showTaskDialog() {
		Intent intent = new Intent(getActivity(), FragmentActivty.class);
		intent.putExtra("fragmenttype", FragmentActivty.TYPE_DOWNLOAD);
		startActivity(intent);
	}

	protected void setPopEditBarFactory(GroupListBar.PopupEditionBarFactory factory) {
		mHtmlFileBar.setPopEditBarFactory(factory);
	}

	protected void setOnItemClickListener(GroupListBaseAdapter.OnItemClickListener listener) {
		mHtmlFileBar.setOnItemClickListener(listener);
	}

	abstract protected SelectionBar popupHTMLEditionBar(GroupListHTMLFileBar htmlFileBar, ViewGroup bottomContainer);

	@Override
	public void onResume() {
		super.onResume();
		mHtmlFileBar.refreshAllData();
		mTaskStatusBar.updateTaskStatus(this.getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galdetec.upload.taskupdate");
		// Registered on the application context rather than the activity, so the unregister in
		// onPause must use the same context; each resume adds one registration and each pause
		// removes it.
		getActivity().getApplicationContext().registerReceiver(taskReceiver, intentFilter);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops an in-flight refresh so it does not keep running while the screen is paused.
		mHtmlFileBar.forceStopRefreshing();
		getActivity().getApplicationContext().unregisterReceiver(taskReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected Activity getActivity() {
		return this;
	}

	/**
	 * Infers scroll direction from changes in the first visible row between callbacks.
	 */
	private class OnScroll implements AbsListView.OnScrollListener {
		int mPreFirstItem = 0;
		boolean haveCallScrollUp, haveCallScrollDown = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Only a change in the first visible row counts: going from row 3 to row 5 calls
			// onScrollUp, going from 5 to 2 calls onScrollDown, and staying on 5 calls neither.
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
		 * Sets the flag on the first upward step and returns on later ones, until a downward step
		 * clears haveCallScrollUp.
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
                // Guards against a broadcast arriving before onCreate has built the status bar.
                if (mTaskStatusBar != null) {
                    mTaskStatusBar.updateTaskStatus(arg0);
                }
            }
		}
	}

}
