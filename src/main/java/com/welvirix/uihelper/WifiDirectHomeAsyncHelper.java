/*
 * Meets ListAsyncHelper with no behaviour: status and progress are ignored, and getContentView
 * returns null.
 */
package com.welvirix.uihelper;

import android.view.View;

public class WifiDirectHomeAsyncHelper extends ListAsyncHelper {

	@Override
	public void setAsyncStatus(int status) {
	}

	@Override
	public View getContentView() {
		return null;
	}

	@Override
	public void publishProgress(int values) {
	}

}
