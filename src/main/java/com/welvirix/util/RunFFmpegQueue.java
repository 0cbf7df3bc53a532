/*
 * Runs a queue of FFmpeg command strings one after another. run reports "0%" and starts the first
 * command; each finish broadcast, received through a receiver registered in the constructor,
 * reports progress and polls the next command. An empty queue ends the run with onPrecessOk(true).
 * Each command start rearms a three-minute timeout on the handler; if it fires before the run has
 * ended, the receiver is removed and onPrecessOk(false) is reported. Progress comes from the queue
 * shrinking under poll, measured against the size captured at construction.
 */
package com.welvirix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import io.vov.vitamio.FFmpegNativeHelper;
import io.vov.vitamio.Vitamio;

import java.text.DecimalFormat;
import java.util.Queue;

/**
 * Runs queued FFmpeg commands one at a time; each "com.welvirix.finishcmd" broadcast triggers the
 * next command.
 */
public class RunFFmpegQueue {
	private String TAG = RunFFmpegQueue.class.getName();
	private Context mContext;
	private TaskBroadcastReceiver taskReceiver; // 接收命令完成广播
	private Queue<String> mProcessQueue;

	/**
	 * Queue size at construction, used as the denominator of the progress percentage.
	 */
	public int processCount ;

	private OnPrecessStatusListener mOnPrecessStatusListener;

	public static int TIMEOUT = 3 * 60 * 1000; // 超时时间定为3分钟
	public static int MSG_TIMEOUT = 0x1234;
	/**
	 * Set when the queue empties or stop is called; a timeout message that is still delivered
	 * afterwards is then ignored.
	 */
	private boolean isProcessEnd=false;
	/**
	 * A Handler built without a Looper binds to the constructing thread's looper, so this object
	 * must be created on a thread that has one.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==MSG_TIMEOUT&&!isProcessEnd){//超时
				unregistReceiver();
				if(mOnPrecessStatusListener!=null)
					mOnPrecessStatusListener.onPrecessOk(false);
			}
		};
	};
	public RunFFmpegQueue(Context context, Queue<String> queue,
						  OnPrecessStatusListener listener) {
		this.mContext = context;
		this.mProcessQueue = queue;
		this.mOnPrecessStatusListener = listener;
		// With an empty queue this is 0; the receiver's inequality guard then skips the division,
		// and the first runCmd reports success at once.
		processCount = queue.size();
		registReceiver();
	}

	public void run() {
		if (mOnPrecessStatusListener != null) {
			mOnPrecessStatusListener.onPrecessStatus("0%");
		}
		// If the native library is not initialized, the run stops after the "0%" report, with no
		// command started and no timeout armed.
		if (!Vitamio.isInitialized(mContext))
			return;
		runCmd();
	}

	public void registReceiver() {
		taskReceiver = new TaskBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.welvirix.finishcmd");
		mContext.registerReceiver(taskReceiver, filter);
	}

	private void unregistReceiver() {
		if (taskReceiver != null) {
			mContext.unregisterReceiver(taskReceiver);
			taskReceiver = null;
		}
	}

	/** Starts no further command and reports nothing more; the command already running still ends. */
	public void stop() {
		isProcessEnd = true;
		handler.removeMessages(MSG_TIMEOUT);
		unregistReceiver();
	}


	private class TaskBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.welvirix.finishcmd")) {
				// Skips reporting while nothing has been taken yet. Example: with 4 commands,
				// after the first finishes 3 remain, so 1 - 3/4 = 0.25 and "25%" is sent. After
				// the last one finishes, "100%" is sent, then runCmd finds the queue empty.
				if (processCount != mProcessQueue.size()) {
					float process=1.0f-(float) mProcessQueue.size()/processCount;
					DecimalFormat df = new DecimalFormat("##0.00");
					// The cast truncates, so 0.666 becomes "66%".
					String str = (int) (process*100)+"%";
					if (mOnPrecessStatusListener != null) {
						mOnPrecessStatusListener.onPrecessStatus(str);
					}
				}
				runCmd();
			}
		}
	}

	private void runCmd() {
		android.util.Log.e(TAG, "size:" + mProcessQueue.size());
		String tmp = mProcessQueue.poll();
		// Removing before resending keeps one pending timeout, so the three minutes apply to each
		// command, not to the whole run.
		handler.removeMessages(MSG_TIMEOUT);
		handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT);
		android.util.Log.e(TAG,"start run "+tmp);
		if (tmp != null) {
			FFmpegNativeHelper.getInstance().startService(mContext, tmp);
		} else {
			// Marks the end before unregistering so the still-queued timeout message does nothing
			// when it arrives.
			isProcessEnd=true;
			unregistReceiver();
			if (mOnPrecessStatusListener != null)
				mOnPrecessStatusListener.onPrecessOk(true);
		}
	}

	public interface OnPrecessStatusListener {
		void onPrecessStatus(String str);

		void onPrecessOk(boolean isFinished);
	}
}
