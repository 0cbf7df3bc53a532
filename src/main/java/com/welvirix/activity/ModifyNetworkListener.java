/*
 * Receives the result of the Wi-Fi switch that SharePathClickListener requested. On success it
 * marks the MomentsActivity online and runs _share with the saved path and platform position. On
 * failure it marks it offline and opens the system Wi-Fi settings.
 */
package com.welvirix.activity;

import android.content.Intent;

import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;

class ModifyNetworkListener implements NetworkController.OnModifyNetworkListener{
	final SharePathClickListener listener;
	/**
	 * Platform index passed on unchanged to _share.
	 */
	final int position;
	ModifyNetworkListener(SharePathClickListener listener,final int position){
		this.listener=listener;
		this.position=position;
	}
	@Override
	public void onModifyNetwork(ErrCode result, NetworkStatus status) {
		if (result == ErrCode.SUCCESS) {
			listener.activity.isConnectInternet= true;
			listener.activity._share(listener.path, position);
		} else {
			listener.activity.isConnectInternet= false;
			Intent intent = new Intent(
					android.provider.Settings.ACTION_WIFI_SETTINGS);
			listener.activity.getActivity().startActivity(intent);
		}

	}
}
