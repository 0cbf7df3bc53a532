/*
 * Handles a platform pick from the share picker by showing a loading dialog, then sharing the
 * cached image at once when on an ordinary Wi-Fi, or first asking the NetworkController to
 * reconnect and leaving the share to ShareConnectListener.
 */
package com.welvirix.dialog;

import com.dalveren.lib.R;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.midenor.util.NetworkUtil;
import com.zenlaren.GoProController.HTMLFile;

class ShareClickListener implements InviteFriendDialog.DiaLogClickFun {
final HTMLFileViewDialogFuncRunner runner;
final HTMLFile data;
	ShareClickListener(HTMLFileViewDialogFuncRunner runner, HTMLFile data) {
		this.runner = runner;
		this.data = data;
	}

	@Override
	public void onClick(final int pos) {
		runner.dialog.dlg = new WelvirixLoadingDialog(runner.dialog.mContext, R.string.loading);
		runner.dialog.dlg.setCancelable(true);
		runner.dialog.dlg.show();
		// The network recorded at login is the target of the reconnect below.
		String preSsid = PreferenceUtil.getString("lastWifiInLogin");
		String currentSsid = NetworkUtil.getCurrentWifiSSID(runner.dialog.mContext);
		// not on a regular network yet: reconnect to the last wifi before sharing
		if (currentSsid == null || StringUtil2.isWelvirixCamSSid(NetworkUtil.getCurrentWifiSSID(runner.dialog.mContext))) {
			runner.dialog.mNetStatusReceiver.addConnectConfiguredWiFiTask(1, preSsid, "",
					new ShareConnectListener(this,pos));

		} else {
			runner.dialog._share(runner.dialog.getCachePath(data), pos);
		}
	}

}
