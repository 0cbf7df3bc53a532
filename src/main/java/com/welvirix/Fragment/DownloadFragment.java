/*
 * Shows a task list over the app's download manager and refreshes it when a download or upload
 * task-update broadcast arrives. onViewCreated builds the TaskListBar and adds its view to the
 * container. It then defers initData by 100 ms and registers two receivers on the host activity.
 * Each receiver handles one action string and calls refreshAllData on the shared mTaskListBar, as
 * refreshListData does for the base class. onDestroy removes both receivers.
 */
package com.welvirix.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TaskListBar;

public class DownloadFragment extends BaseFragment {
	private LinearLayout ll_content_container; 
	private TextView tv_line;
	
	private MyReceiverDownload mReceiverDownload;
	private MyReceiverUpload mReceiverUpload;
	private TaskListBar mTaskListBar;
	private int msgType ;
	
	@Nullable @Override public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the layout parameters declared on its XML
		// root are not applied.
		View rootView = inflater.inflate(R.layout.fragment_comment, null);
		ll_content_container = (LinearLayout) rootView.findViewById(R.id.ll_content_container);
		tv_line = (TextView) rootView.findViewById(R.id.tv_line);
		tv_line.setVisibility(View.VISIBLE);
		return rootView;
	}
	
	@Override public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTaskListBar = new TaskListBar(getActivity(),WelvirixApp.getInstance().getDownloadManager(),1,false);
		ll_content_container.addView(mTaskListBar.getContentView());
		// initData runs on the main thread about 100 ms after the bar's view is added, not inline.
		// It reads mTaskListBar when it runs, not when it is posted.
		ll_content_container.postDelayed(new Runnable() { @Override public void run() {
			mTaskListBar.initData();
			}}, 100);
		// Receivers are registered on the activity, so they stay live until onDestroy or the next
		// onViewCreated, not just while the view exists.
		if (mReceiverDownload != null) unregisterReceiver();
		// Each call creates two new receiver objects, so the earlier pair must be removed first,
		// as the line above does.
		registerReceiver();
	}
	
	/**
	 * Returns null, so this fragment supplies no notification container to the base class.
	 */
	@Override ViewGroup getNotificationContainer() {
		return null;
	}

	@Override void refreshListData() {
		mTaskListBar.refreshAllData();
	}
	
	
	/**
	 * Dereferences getActivity(), so it needs the fragment to be attached. The two filters each
	 * match exactly one action.
	 */
	@Override public void registerReceiver() {
		mReceiverDownload = new MyReceiverDownload();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galdetec.download.taskupdate");
		getActivity().registerReceiver(mReceiverDownload, filter);
		
		mReceiverUpload = new MyReceiverUpload();
		IntentFilter uploadFilter = new IntentFilter();
		uploadFilter.addAction("com.galdetec.upload.taskupdate");
		getActivity().registerReceiver(mReceiverUpload, uploadFilter);
	}
	
	@Override public void unregisterReceiver() {
		// Any exception is swallowed, such as the IllegalArgumentException Android throws for a
		// receiver that is not registered. If the first call throws, the upload receiver is not
		// unregistered.
		try {
			getActivity().unregisterReceiver(mReceiverDownload);
			getActivity().unregisterReceiver(mReceiverUpload);
		} catch (Exception e) {
		} 
	}
	
	/**
	 * The receivers are removed here or when the view is recreated, so a broadcast arriving
	 * after onDestroyView still reaches mTaskListBar.
	 */
	@Override public void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}
	
	public class MyReceiverUpload extends BroadcastReceiver {
		
		@Override public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}
		private void handleIntent(Intent intent) {
			if (intent == null) return;
			String action = intent.getAction();
			// Only this action is in the receiver's filter, so every delivered intent passes this
			// check. The extras default to -1 when absent.
			if (action.equals("com.galdetec.upload.taskupdate")) {
				int cmd_type = intent.getIntExtra("cmd_type", -1);
				long taskid = intent.getLongExtra("taskid", -1);
				Log.e("DownloadFragment", "kc test: come to MyReceiverUpload().refreshAllData()");
				// Receivers registered without a Handler run onReceive on the main thread, so the
				// bar is refreshed on the UI thread.
				mTaskListBar.refreshAllData();
			}
		}
	}
	
	public class MyReceiverDownload extends BroadcastReceiver {
		
		@Override public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}
		
		private void handleIntent(Intent intent) {
			if (intent == null) return;
			String action = intent.getAction();
			if (action.equals("com.galdetec.download.taskupdate")) {
				int cmd_type = intent.getIntExtra("cmd_type", -1);
				long taskid = intent.getLongExtra("taskid", -1);
				Log.e("DownloadFragment", "kc test: come to MyReceiverDownload().refreshAllData()");
				mTaskListBar.refreshAllData();
			}
		}
	}

}
