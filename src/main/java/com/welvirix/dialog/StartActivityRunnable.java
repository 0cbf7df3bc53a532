/*
 * Starts the given intent from HTMLFileViewDialog's activity; HTMLFileViewDialogFuncRunner posts
 * it through runOnUiThread.
 */
package com.welvirix.dialog;

import android.content.Intent;

class StartActivityRunnable implements Runnable {
final HTMLFileViewDialogFuncRunner runner;
final Intent intent;
	StartActivityRunnable(HTMLFileViewDialogFuncRunner runner,Intent intent) {
		this.runner = runner;
		this.intent = intent;
	}

	@Override
	public void run() {
		runner.dialog.mContext.startActivity(intent);
	}

}
