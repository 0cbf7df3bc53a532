/*
 * Lists the user's channels from CloudController in a SelectChannelAdapter, and keeps an editing
 * flag on the adapter that callers can toggle and read.
 */
package com.welvirix.bar;

import android.content.Context;

import com.welvirix.adapter.SelectChannelAdapter;
import com.welvirix.app.WelvirixApp;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.Channel;

import java.util.ArrayList;

public class SelectChannelBar extends ListBar<Channel> {

	protected SelectChannelAdapter mAdapter;

	private CloudController mCloud;

	public SelectChannelBar(Context context) {
		super(context, 0);
		mAdapter = new SelectChannelAdapter(context);
		this.setListAdapter(mAdapter);
		this.mContext = context;

		mCloud = WelvirixApp.getInstance().getCloudController();
	}

	@Override
	protected void absLoadData(int offset) {
		// All channels come from one request, whatever the offset, and are handed to onFetchData
		// starting at 0.
		mCloud.getMyChannels(new CloudController.OnGetMyChannelListener() {
			@Override
			public void onGetMyChannel(int r, ArrayList<Channel> channels) {
				onFetchData(r, channels, 0, 10, null);
			}
		});
	}

	public void setFuncListner(SelectChannelAdapter.OnFuncClickListener onFuncClickListener) {
		mAdapter.setOnFuncClickListener(onFuncClickListener);
	}

	public void setIsEditing(boolean b) {
		mAdapter.mIsEditing = b;
		// Redraws the rows so they switch to or from editing mode at once.
		mAdapter.notifyDataSetChanged();
	}

	public boolean isEditing() {
		return mAdapter.mIsEditing;
	}
}
