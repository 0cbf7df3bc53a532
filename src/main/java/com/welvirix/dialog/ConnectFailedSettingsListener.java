/*
 * Opens the system Wi-Fi settings, through the activity held by the owning HTMLFileViewDialog,
 * when the user picks settings on the connect-failed dialog.
 */
package com.welvirix.dialog;

import android.content.Intent;
import android.provider.Settings;

class ConnectFailedSettingsListener implements WelvirixConnectCamFailedDialog.OnBtnClick {
final ShareConnectListener connectListener ;
	ConnectFailedSettingsListener(ShareConnectListener connectListener) {
		this.connectListener = connectListener;
	}
	@Override
	public void onSettings() {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		connectListener.shareClick.runner.dialog.mContext.startActivity(intent);
	}

	@Override
	public void onPwdBtn() {

	}
}
