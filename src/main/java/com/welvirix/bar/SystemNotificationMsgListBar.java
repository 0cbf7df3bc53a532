/*
 * Shows a paged list of system notification messages fetched from NetDiskController through a
 * SystemNotificationMessageAdapter. The adapter gets a "loading" row for loading more, built by
 * initLoadingMoreUi. Each load maps its offset to a page and reports the results starting at that
 * page's first index.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.SystemNotificationMessageAdapter;
import com.welvirix.app.WelvirixApp;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.StytemNotificationMsg;

import java.util.List;

public class SystemNotificationMsgListBar extends ListBar<StytemNotificationMsg>{

	private static final int PAGE_SIZE = 30;
 
	NetDiskController mNetdisk;
	private int msgState=0 ;
	
	public SystemNotificationMsgListBar(Context context) {
		super(context, 2);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mAdapter = new SystemNotificationMessageAdapter(context);
		this.setListAdapter(mAdapter);
		mAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {
			
			@Override
			public View onGetView(int position, View contentView, ViewGroup parent) {
				return initLoadingMoreUi(contentView);
			}
		});
	}
	/**
	 * Declared after the constructor but assigned inside it, before any load can use it.
	 */
	protected SystemNotificationMessageAdapter mAdapter;
	
	public void setPostFuncListner(SystemNotificationMessageAdapter.OnFuncClickListener onFuncClickListener){
		mAdapter.setOnFuncClickListener(onFuncClickListener);
	}
	
	public void cleanListCache(){
		mNetdisk.removeCache(4);
	}
	
	@Override
	protected void absLoadData(int offset) {		
		// The start index reported is rounded down to a page boundary. With offset 45: page =
		// 45/30+1 = 2, so the start is (2-1)*30 = 30.
		final int page = offset / PAGE_SIZE + 1;
		mNetdisk.fetchNotificationListByUser(2, new NetDiskController.OnFetchSysNotificationListListener() {
			
			@Override
			public void onFetchSysNotificationList(int r, List<StytemNotificationMsg> list,
					int totalNum) {
				
				onFetchData(r, list, (page - 1) * PAGE_SIZE, totalNum,
						null);
			}
		});
	}

	private View initLoadingMoreUi(View convertView) {
		// Reuses a recycled loading row instead of inflating a new one.
		if (convertView != null) {
			return convertView;
		}
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View contentView = inflater.inflate(R.layout.item_loading_more, null);
		TextView tv_loading_more = (TextView) contentView
				.findViewById(R.id.tv_loading_more);
		tv_loading_more.setText(mContext.getString(R.string.loading));
		return contentView;
	}
	public void setMsgState(int msgState) {
		this.msgState = msgState;
	}
	public int getMsgState() {
		return msgState;
	}
}
