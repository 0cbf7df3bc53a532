/*
 * Shows the saved Wi-Fi entries that SavedWiFiData keeps for the logged-in user, with an extra
 * bottom row for adding a network. absLoadData loads the whole stored list as one page. The add
 * row's click handler can be set either before or after that row is inflated.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.SavedWifiAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.SavedWiFiData;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.model.SavedWifi;
import com.midenor.netdisk.ctrl.NetDiskController;

import java.util.List;

public class SavedWifiListBar extends ListBar<SavedWifi> {


	protected SavedWifiAdapter mAdapter;
	
	public void setFuncListner(SavedWifiAdapter.OnFuncClickListener l) {
		mAdapter.setOnFuncClickListener(l);
	}
	
	/**
	 * Switches the adapter's edit flag and redraws the rows so they pick it up.
	 */
	public void setIsEditing(boolean isEditing){
		mAdapter.mIsEditing = isEditing;
		mAdapter.notifyDataSetChanged();
	}
	
	public boolean isEditing() {
		return mAdapter.mIsEditing;
	}

	NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();
	BossController mBoss = new BossController();
	
	

	public SavedWifiListBar(Context context) {
		super(context, 0);
		mAdapter = new SavedWifiAdapter(context);
		setListAdapter(mAdapter);

		addBottomView(new BaseFunctionAdapter.OnGetViewListener() {
			@Override
			public View onGetView(int position, View convertView,
					ViewGroup parent) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.item_savedwifi_add, null);
				vp_add_bg = (ViewGroup) view.findViewById(R.id.rl_item_bg);
				vp_add_bg.setOnClickListener(mOnClickAddWifi);
				
				return view;
			}
		});
		
		// Login info must be present here, because its user id selects the stored list.
		mSavedWiFiData = new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId());
	}
	
	private ViewGroup vp_add_bg;
	SavedWiFiData  mSavedWiFiData;
	@Override
	protected void absLoadData(int page) {
		// The page number is ignored, and the list from preferences must not be null since its
		// size is read.
		List< SavedWifi> list = mSavedWiFiData. getListFromPref();
		onFetchData(1, list ,0, list.size(),null);
	}
	
	private View.OnClickListener mOnClickAddWifi;
	/**
	 * If the add row already exists, its click handler is replaced now; otherwise onGetView
	 * attaches mOnClickAddWifi when the row is built.
	 */
	public void setOnClickAddWifi(View.OnClickListener l) {
		mOnClickAddWifi = l;
		if(vp_add_bg!=null){
			vp_add_bg.setOnClickListener(mOnClickAddWifi);
		}
	}
}
