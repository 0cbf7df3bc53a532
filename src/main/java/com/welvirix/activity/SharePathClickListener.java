/*
 * Handles a platform choice from InviteFriendDialog for one moment path. It shows a cancelable
 * loading dialog kept on the activity. If there is no current SSID or the SSID is a camera's, it
 * queues a switch to the Wi-Fi saved as lastWifiInLogin, and ModifyNetworkListener shares
 * afterwards; otherwise it shares at once.
 */
package com.welvirix.activity;

import com.dalveren.lib.R;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.InviteFriendDialog;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.midenor.util.NetworkUtil;

class SharePathClickListener implements InviteFriendDialog.DiaLogClickFun{
	final MomentsActivity activity;
	final String path;

	SharePathClickListener(MomentsActivity activity,final String path){
		this.activity=activity;
		this.path=path;
	}
	
	@Override
	public void onClick(final int position) {
		// Kept on the activity so that its onResume can dismiss the dialog.
		activity.dlg = new WelvirixLoadingDialog(activity.getActivity(), R.string.loading);
		activity.dlg.setCancelable(true);
		activity.dlg.show();
		final String lastWifiInLogin =PreferenceUtil.getString("lastWifiInLogin");
		if(NetworkUtil.getCurrentWifiSSID(activity)==null
				||StringUtil2.isWelvirixCamSSid(NetworkUtil.getCurrentWifiSSID(activity))){
			activity.mNetStatusReceiver.addConnectConfiguredWiFiTask(
					1, lastWifiInLogin, activity.cam_ssid,
					new ModifyNetworkListener(this, position));
		}else {
			activity._share(path, position);
		}
	}

}
