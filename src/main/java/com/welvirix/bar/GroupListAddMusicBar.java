/*
 * Builds a grouped music picker that requests the common background-music list and the user's own
 * list at the same time, then shows them in rows of R.integer.num_cols. Common tracks come first
 * under one header, and the user's tracks follow under a second header. The two response callbacks
 * share mylist, comlist, type and position. Whichever response arrives first is delivered alone,
 * and the second one merges both lists and delivers again. genUiList reads position to decide
 * where the second header goes.
 */
package com.welvirix.bar;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalveren.lib.R;
import com.welvirix.adapter.GroupListMusicAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.NetdiskFileListAsyncHelper;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskFile;
import com.zenlaren.models.GroupViewItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GroupListAddMusicBar extends GroupListBar<NetdiskFile> implements ListEditController {
	
	private PullToRefreshListView lv_list;
    private ViewGroup rl_status_container;
    private Context ct;
    NetDiskController mNetdisk;
    CloudController mCloud;
    
	ArrayList<NetdiskFile> mylist;
	ArrayList<NetdiskFile> comlist;
	private int type,position;
    
	public GroupListAddMusicBar(Context context,LinearLayout ll_topview, final MediaPlayer mediaPlayer) {
		super(context, new GroupListMusicAdapter(context, mediaPlayer));
		ct = context;
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
        mCloud = WelvirixApp.getInstance().getCloudController();
        mylist = new ArrayList<NetdiskFile>();
        comlist = new ArrayList<NetdiskFile>();

        setAsyncHelper(new NetdiskFileListAsyncHelper(context));
        
	}


	/**
	 * Both lists are reset before the requests, so a callback's size check only sees data from the
	 * current load.
	 */
	@Override
	protected void absLoadRealData(final int cur_page, int pageSize) {
		mylist = new ArrayList<NetdiskFile>();
		comlist = new ArrayList<NetdiskFile>();
		mCloud.videoGetMyBGMusic(new CloudController.OnVideoGetMyBGMusicListener() {

			@Override
			public void onVideoGetMyBGMusic(int code,
					ArrayList<NetdiskFile> list, int total) {
				if (code == ErrorCode.SUCCESS) {
					// If the common list already arrived, the user's tracks are appended after it.
					// Then position marks the last common index and type 3 delivers the merged
					// list.
					if (comlist.size()>0) {
						mylist = list;
						type=3;
						position = comlist.size()-1;
						comlist.addAll(mylist);
						fetchdata(code, cur_page);
					}else {
						position = 0;
						mylist = list;
						type=2;
						fetchdata(code, cur_page);
					}
					
				}
				
			}
		});

		mCloud.videoGetCommonBGMusic(new CloudController.OnVideoGetCommonBGMusicListener() {

			@Override
			public void onVideoGetCommonBGMusic(int code,
					ArrayList<NetdiskFile> list) {
				if (code == ErrorCode.SUCCESS) {
					// If the user's list is empty here, only common tracks are delivered. Setting
					// position to the last index puts the second header past the end, so it never
					// appears.
					if (mylist.size()>0) {
						comlist = list;
						type=3;
						position = comlist.size()-1;
						comlist.addAll(mylist);
						fetchdata(code, cur_page);
					}else {
						position = list.size()-1;
						comlist = list;
						type=1;
						fetchdata(code, cur_page);
					}
				}	
				}
		});

	}
	/**
	 * Picks the list to deliver from type: 1 means common only, 2 means the user's only, and 3
	 * means merged. Any other value delivers nothing.
	 */
	private void fetchdata(int code,int cur_page){
		switch (type) {
		case 1:
			onFetchRealData(code, comlist, cur_page, comlist.size());
			break;
		case 2:
			onFetchRealData(code, mylist, cur_page, mylist.size());
			break;
		case 3:
			onFetchRealData(code, comlist, cur_page, comlist.size());
			break;

		default:
			break;
		}
		
	}
	

	

	@Override
	public List<GroupViewItem> genUiList(List<NetdiskFile> fileList) {
		List<GroupViewItem> items = new ArrayList<GroupViewItem>();

		GroupViewItem mItem = null;
		

		for (int i = 0, size = fileList.size(); i < size; i++) {
			NetdiskFile file = fileList.get(i);
			// Indexes 0 and position+1 start a new group with a header; other files fill the
			// current row until it holds num_cols. For example, with 3 columns, position 4 and 7
			// files: header, [0,1,2], [3,4], header, [5,6].
			if ((i != 0)&& (i != position+1)) {
				int num = mContext.getResources().getInteger(R.integer.num_cols);
				if (mItem.files.size() == num) {
					items.add(mItem);

					mItem = new GroupViewItem(file);
				} else {
					mItem.addFile(file);
				}
			} else {
				if (mItem != null) {
					items.add(mItem);
				}
				if (i==0) {
					GroupViewItem headerItem = new GroupViewItem();
					headerItem.type = 1;
					headerItem.date = mContext.getString(R.string.select_net_music);
					items.add(headerItem);
				}

				if (i==position+1) {
					GroupViewItem headerItem = new GroupViewItem();
					headerItem.type = 1;
					headerItem.date = mContext.getString(R.string.select_net_user_music);
					items.add(headerItem);
				}

				mItem = new GroupViewItem(file);

				continue;
			}

			

		}
		if (mItem != null) {
			items.add(mItem);
		}

		return items;
	}


	@Override
	public ViewGroup postView(ViewGroup contentView, Context context) {
		return super.postView(contentView, context);
	}

	
}
