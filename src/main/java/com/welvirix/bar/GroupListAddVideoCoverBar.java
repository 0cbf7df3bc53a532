/*
 * Offers a grid of candidate video-cover frames for the NetdiskFile passed in the bundle under
 * "mNetFile". The constructor allocates the lists before init. init builds ten "id,offset" strings
 * spaced evenly through the video's duration, and absLoadRealData delivers them as a single page.
 * genUiList packs them into rows of R.integer.num_cols with no headers. Without a bundled file the
 * list stays empty.
 */
package com.welvirix.bar;

import android.content.Context;
import android.os.Bundle;

import com.dalveren.lib.R;
import com.welvirix.adapter.GroupListCoverAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.NetdiskFileListAsyncHelper;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.SnapshotInfo;
import com.zenlaren.models.GroupViewItem;

import java.util.ArrayList;
import java.util.List;

public class GroupListAddVideoCoverBar extends GroupListBar<String> implements ListEditController {

	NetDiskController mNetdisk;
	CloudController mCloud;
	private String videoFileId;
	private int videoMediaDuration;
	private ArrayList<SnapshotInfo> snapList;
	private ArrayList<Integer> timeList;
	int timeOffset = 0;
	private int mCode;
	private Bundle mVideoBundle;
	private ArrayList<String> mList;
	int random;
	private NetdiskFile mNetFile;
	private int position;

	public GroupListAddVideoCoverBar(Context context, Bundle videoBundle) {
		super(context, new GroupListCoverAdapter(context));
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mCloud = WelvirixApp.getInstance().getCloudController();
		mVideoBundle = videoBundle;

		snapList = new ArrayList<SnapshotInfo>();
		timeList = new ArrayList<Integer>();
		mList = new ArrayList<String>();
		// Gives an integer from 10 to 50 inclusive, because Math.random() * 41 is truncated and
		// then 10 is added.
		random = (int) (Math.random() * (50 - 10 + 1) + 10);

		init();

		setAsyncHelper(new NetdiskFileListAsyncHelper(context));
	}

	private void init() {
		// Without a bundled "mNetFile", nothing is generated and the grid receives an empty list.
		if (mVideoBundle.get("mNetFile") != null) {
			mNetFile = (NetdiskFile) mVideoBundle.get("mNetFile");
			videoFileId = mNetFile.getId() + "";
			videoMediaDuration = mNetFile.getMediaDuration();

			mList.addAll(random(null, videoMediaDuration));
		}

	}

	@Override
	protected void absLoadRealData(int cur_page, int pageSize) {

		// Always delivers the precomputed list with code 1, without a network request.
		onFetchRealData(1, mList, cur_page, mList.size());
	}

	@Override
	public List<GroupViewItem> genUiList(List<String> fileList) {
		List<GroupViewItem> items = new ArrayList<GroupViewItem>();

		GroupViewItem mItem = null;

		for (int i = 0, size = fileList.size(); i < size; i++) {
			String file = fileList.get(i);
			if (i == 0) {
				if (mItem != null) {
					items.add(mItem);
				}
				mItem = new GroupViewItem(file);

			} else {
				int num = mContext.getResources().getInteger(R.integer.num_cols);
				if (mItem.files.size() == num) {
					items.add(mItem);

					mItem = new GroupViewItem(file);
				} else {
					mItem.addFile(file);
				}
			}

		}
		if (mItem != null) {
			items.add(mItem);
		}

		return items;
	}

	private void loadSnapshot(int index) {
		// Recurses up to index 5 first, so the requests are issued from the highest index down to
		// the starting one. Results append to snapList in whatever order they arrive, and mCode
		// keeps the last code.
		if (index < 5) {
			loadSnapshot(index + 1);
		}

		mNetdisk.findVideoSnapshotInfo2(videoFileId, timeList.get(index), new NetDiskController.OnFindVideoSnapshotInfoListener() {

			@Override
			public void onFindVideoSnapshotInfo(int code, SnapshotInfo info) {
				snapList.add(info);
				mCode = code;
			}
		});
	}

	private ArrayList<String> random(ArrayList<String> array, int videoMediaDuration) {
		ArrayList<String> array1 = new ArrayList<String>();
		// Integer division by a random 10 to 50. For example, a duration of 600 with a divisor of
		// 20 gives offsets 30, 60, and so on up to 300. If the duration is shorter than the
		// divisor, the step is 0.
		int increament = videoMediaDuration / (int) (Math.random() * (50 - 10 + 1) + 10);
		for (int i = 0; i < 10; i++) {
			// timeOffset is a field, so offsets keep growing from the previous call's total
			// instead of restarting at 0.
			timeOffset += increament;

			array1.add(videoFileId + "," + timeOffset);

		}
		return array1;

	}

}
