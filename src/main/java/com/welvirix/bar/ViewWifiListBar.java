/*
 * Shows the Wi-Fi entries saved in preferences for the logged-in user, always as a single full
 * page.
 */
package com.welvirix.bar;

import android.content.Context;

import com.welvirix.adapter.ViewWifiAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.SavedWiFiData;
import com.midenor.boss.model.SavedWifi;

import java.util.List;

public class ViewWifiListBar extends ListBar<SavedWifi> {
	
	protected ViewWifiAdapter mAdapter;
	SavedWiFiData mSavedWiFiData;
	
	public ViewWifiListBar(Context context) {
		super(context, 0);
		mAdapter = new ViewWifiAdapter(context);
		setListAdapter(mAdapter);
		
		// The store is keyed by the user id read once at construction.
		mSavedWiFiData = new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId());
	}

    @Override
    protected void absLoadData(int pageIndex) {
    	List<SavedWifi> wifiDatas = mSavedWiFiData.getListFromPref();
    	
        onFetchData(1, 
        		wifiDatas, 
                0, 
                wifiDatas.size(), null);
    }
}
