/*
 * Each screen that should close on the broadcast registers its own instance, so one broadcast
 * finishes all of them.
 */
package com.welvirix.broadcastreceiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Closes its screen when the app broadcasts "action_finish_all_activity" (a deep link or a
 * finished camera registration starts over from a fresh screen stack).
 */
public class GlobalReceiver extends BroadcastReceiver {
	public static final String ACTION_FINISH_ALL_ACTIVITY = "action_finish_all_activity";

	private Activity mActivity;

	/**
	 * Keeps the activity to finish and registers on its context; pair every call with unRegister.
	 */
	public void register(Activity activity) {
		mActivity = activity;
		activity.registerReceiver(this, new IntentFilter(ACTION_FINISH_ALL_ACTIVITY));
	}

	/**
	 * After the first call mActivity is null, so a second call does nothing.
	 */
	public void unRegister() {
		if (mActivity != null) {
			mActivity.unregisterReceiver(this);
			mActivity = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's contents are not examined; the filter already limits delivery to the finish
		// action.
		if (mActivity != null) {
			mActivity.finish();
		}
	}
}
