/*
 * Relays a screen-mode integer from any sender to one listener. notifylideDirection broadcasts it
 * under the action_screen_mode action, and a receiver registered through registerSlideDetection
 * passes each such broadcast on to its OnSCreen_Mode_Listener.
 */
package com.welvirix.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenModeReceiver extends BroadcastReceiver {
	private static final String TAG = "SlideReceiver";
	private static Direction mDir;
	private static int _mode;
	public static enum Direction {
		UI_MODE_EMBED, UI_MODE_FULLSCREEN, UI_MODE_TOP;
	}

	public interface OnSCreen_Mode_Listener {
		public void onMode(int mode);
	}

	private OnSCreen_Mode_Listener mOnSCreen_Mode_Listener;

	private static int mMsgCnt;

	public void updateNewScreenMode(int mode) {

		if (mOnSCreen_Mode_Listener != null) {

			mOnSCreen_Mode_Listener.onMode(mode);
		}
	}

	public void registerSlideDetection(Context context, OnSCreen_Mode_Listener l) {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_screen_mode");
		context.registerReceiver(this, intentFilter);
		mOnSCreen_Mode_Listener = l;
		// The new listener gets the stored _mode at once, before any broadcast arrives.
		if (mOnSCreen_Mode_Listener != null) {

			mOnSCreen_Mode_Listener.onMode(_mode);
		}
	}

	public void unRegisterSlideDetection(Context context) {

		// Calling this without a prior registerSlideDetection on the same context makes
		// unregisterReceiver throw.
		context.unregisterReceiver(this);

	}

	public static void notifylideDirection(Context context, int mode) {
		Intent intent = new Intent("action_screen_mode");
		intent.putExtra("extra_new_action_screen_mode", mode);
		context.sendBroadcast(intent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("action_screen_mode")) {
			// A broadcast without the extra yields mode 0.
			int mode = intent.getExtras().getInt("extra_new_action_screen_mode", 0);
			updateNewScreenMode(mode);
		}
	}
}
