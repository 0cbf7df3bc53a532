/*
 * Handles a platform choice from InviteFriendDialog for one camera file. It shows the owning
 * dialog's loading dialog and checks the current Wi-Fi. With no SSID or a camera SSID, it asks
 * NetworkController to reconnect to the Wi-Fi saved as "lastWifiInLogin" and shares the cached
 * image only on SUCCESS. On failure it offers the system Wi-Fi settings. On any other network it
 * shares at once.
 */
package com.welvirix.dialog;

import android.content.Intent;
import android.provider.Settings;

import com.dalveren.lib.R;
import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.midenor.util.NetworkUtil;
import com.zenlaren.GoProController.HTMLFile;

class ShareClickListener implements InviteFriendDialog.DiaLogClickFun{

			final HTMLFileViewDialog1 dialog;
			final HTMLFile data;
			ShareClickListener(HTMLFileViewDialog1 d, HTMLFile data)
			{
				this.dialog = d;
				this.data = data;
				
			}
			@Override
			public void onClick(final int pos) {
				// The loading dialog is stored in dialog.dlg so HTMLFileViewDialog1 can dismiss it
				// later in onStart, onStop or closeLoading.
				dialog.dlg = new WelvirixLoadingDialog(dialog.mContext, R.string.loading);
				dialog.dlg.setCancelable(true);
				dialog.dlg.show();
				String ssid_last = PreferenceUtil.getString("lastWifiInLogin");		
				//判断当前wifi是不是摄像头的wifi
				if (NetworkUtil.getCurrentWifiSSID(dialog.mContext) == null || StringUtil2.isWelvirixCamSSid(NetworkUtil.getCurrentWifiSSID(dialog.mContext))) {
					// Requires setNetworkController to have been called on the dialog;
					// mNetStatusReceiver is used without a null check.
					dialog.mNetStatusReceiver.addConnectConfiguredWiFiTask(1, ssid_last, "", new NetworkController.OnModifyNetworkListener() {
						@Override
						public void onModifyNetwork(ErrCode status, NetworkStatus info) {
							
							// Skips the dismiss when the activity is finishing or no loading
							// dialog exists.
							if (!dialog.mContext.isFinishing()&&dialog.dlg!=null) {
								dialog.dlg.dismiss();
							}
							if(status == ErrCode.SUCCESS){
								dialog._share(dialog.getCachePath(data), pos);
							}else{
								AlertDialogHelper.showWelvirixConnectCamFailedDialog(dialog.mContext, R.drawable.p_icon_warning, 
										dialog.mContext.getResources().getString(R.string.connect_camera_fail_dialog_hint), 0 ,new WelvirixConnectCamFailedDialog.OnBtnClick() {
											
											@Override
											public void onSettings() {
												Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);  
												dialog.mContext.startActivity(intent);  
											}
											
											@Override
											public void onPwdBtn() {
											}
										});
							}
						}
					});
				}else{
					dialog._share(dialog.getCachePath(data), pos);
				}

			}
}
