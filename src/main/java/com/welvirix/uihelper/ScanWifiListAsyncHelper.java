/*
 * Drives the status area for a Wi-Fi scan result list, built from one inflated layout with a
 * spinner and a result text, hidden at first. setAsyncStatus shows the spinner while loading and
 * shows a message on failure or when the list is empty. For an empty result, it asks the system
 * Wi-Fi service whether Wi-Fi is on. If it is off, the message asks the user to enable it.
 */
package com.welvirix.uihelper;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;

public class ScanWifiListAsyncHelper extends ListAsyncHelper {
	private int mStatus;
	private ViewGroup ly_list_status;
	private ViewGroup ll_loading;
	private TextView tv_result;
	private Context mContext;

	public ScanWifiListAsyncHelper(Context context) {
		this(context, 0);
	}

	/**
	 * A textId of 0 keeps the layout's text. mContext is stored last, which works because the
	 * constructor never calls setAsyncStatus.
	 */
	public ScanWifiListAsyncHelper(Context context, int textId) {
		ly_list_status = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.ly_list_status, null);
		ll_loading = (ViewGroup) ly_list_status.findViewById(R.id.ll_loading);
		tv_result = (TextView) ly_list_status.findViewById(R.id.tv_result);
		if (textId != 0)
			tv_result.setText(context.getResources().getString(textId));
		mStatus = STATUS_NOINITAIL;
		ly_list_status.setVisibility(View.GONE);
		mContext = context;
	}

	@Override
	public void setAsyncStatus(int status) {
		mStatus = status;
		switch (mStatus) {
		case STATUS_LOADING: // loading
			ll_loading.setVisibility(View.VISIBLE);
			tv_result.setVisibility(View.GONE);
			break;
		case STATUS_LOAD_SUCCESS: // completed
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.GONE);
			break;
		case STATUS_LOAD_FAIL: // failed
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.VISIBLE);
			tv_result.setText(R.string.loading_fail);
			break;
		// Example: a scan returns nothing while Wi-Fi is off, so the enable-Wi-Fi hint appears
		// instead of the no-result text.
		case STATUS_LOAD_EMPTY: // empty
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.VISIBLE);
			WifiManager wifiManager = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager.isWifiEnabled()) {
				tv_result.setText(R.string.no_comment);	
			} else {
				tv_result.setText(R.string.enable_wifi_hint);
			}
			break;
		}
	}

	@Override
	public View getContentView() {
		return ly_list_status;
	}

	@Override
	public void publishProgress(int values) {
	}
}
