/*
 * Shows the user's channels in a list. absLoadData asks CloudController for them and passes the
 * whole result to onFetchData as one block, ignoring pageIndex. setIsEditing writes the adapter's
 * mIsEditing flag and then calls notifyDataSetChanged so the rows redraw in the new mode.
 * isEditing reads the same flag.
 */
package com.welvirix.bar;

import android.content.Context;

import com.welvirix.adapter.ChannelAdapter;
import com.welvirix.app.WelvirixApp;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.Channel;

import java.util.ArrayList;

public class ChannelManageBar extends ListBar<Channel> {
	Context mContext;
	protected ChannelAdapter mAdapter;
	private CloudController mCloud;
	public ChannelManageBar(Context context) {
		super(context, 0);
		mAdapter = new ChannelAdapter(context);
		this.setListAdapter(mAdapter);
		mContext = context;
		mCloud = WelvirixApp.getInstance().getCloudController();
	}

	@Override
	protected void absLoadData(final int pageIndex) {
		mCloud.getMyChannels(new CloudController.OnGetMyChannelListener() {
			
			@Override
			public void onGetMyChannel(int ret,
					ArrayList<Channel> channelList) {
				// The whole channel list is passed at once, with offset 0 and its full size, so
				// there is no paging.
				onFetchData(ret, channelList , 0, channelList.size(), null);
			}
		});
	}

	public void setFuncListner(ChannelAdapter.OnFuncClickListener mOnMplayFuncClickListener) {
		mAdapter.setOnFuncClickListener(mOnMplayFuncClickListener);
	}
	public void setIsEditing(boolean isediting) {
		mAdapter.mIsEditing = isediting;
		mAdapter.notifyDataSetChanged();
	}
	
	public boolean isEditing(){
		return mAdapter.mIsEditing;
	}
	
	
}
