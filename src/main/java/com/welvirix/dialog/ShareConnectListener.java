/*
 * Finishes a share once the reconnect started by ShareClickListener reports back: the loading
 * dialog is closed, then a failure shows the connect-failed dialog with a settings shortcut, and a
 * success shares the cached image to the picked platform.
 */
package com.welvirix.dialog;

import com.dalveren.lib.R;
import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.util.AlertDialogHelper;

class ShareConnectListener implements NetworkController.OnModifyNetworkListener {
	final ShareClickListener shareClick;
	final int pos;

	ShareConnectListener(ShareClickListener shareClick, int pos) {
		this.shareClick = shareClick;
		this.pos = pos;
	}

	@Override
	public void onModifyNetwork(ErrCode errcode, NetworkStatus status) {
		// The loading dialog is left alone when the activity is finishing or no dialog exists.
		if (shareClick.runner.dialog.mContext.isFinishing() || shareClick.runner.dialog.dlg == null) {

		} else {
			shareClick.runner.dialog.dlg.dismiss();
		}
		if (errcode != ErrCode.SUCCESS) {

			AlertDialogHelper.showWelvirixConnectCamFailedDialog(shareClick.runner.dialog.mContext,
					R.drawable.p_icon_warning,
					shareClick.runner.dialog.mContext.getResources()
							.getString(R.string.connect_camera_fail_dialog_hint), 0,
					new ConnectFailedSettingsListener(this));
		} else {
			shareClick.runner.dialog._share(shareClick.runner.dialog.getCachePath(shareClick.data), pos);
		}
	}
}
