/*
 * Shows a two-column grid of portal entries and opens a different screen for each entry depending
 * on its object type. The adapter reports taps back to this bar, which builds the matching intent.
 * Loading asks the net disk controller for the whole portal list in the device language, keeps
 * only a fixed slice of it and hands that slice to the grid base class as one page.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalveren.lib.R;
import com.welvirix.activity.AllPostsActivity;
import com.welvirix.activity.SpecialColumnPostsActivity;
import com.welvirix.activity.WebPageActivity;
import com.welvirix.adapter.DiscoverGridAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.ActivityUtil;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.PortalItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Grid bar over PortalItem entries; the constructor passes 0 and 2 to the base class, the 2 being
 * the grid column count.
 */
public class DiscoverGridBar extends GridBar<PortalItem> {
	Context mContext;
	protected DiscoverGridAdapter mAdapter;
	private static final int PAGE_SIZE = 15;
	private CloudController mCloud;

	public DiscoverGridBar(Context context) {
		super(context, 0, 2);
		mAdapter = new DiscoverGridAdapter(context);
		setListAdapter(mAdapter);
		mContext = context;
		// Kept as a field but not read by any method here.
		mCloud = WelvirixApp.getInstance().getCloudController();
		// Taps on grid cells arrive through the adapter's listener rather than the base class, so
		// routing happens in onItemClick.
		mAdapter.setOnFuncClickListener(new DiscoverGridAdapter.OnFuncClickListener() {
			@Override
			public void onClickItem(View v, PortalItem obj) {
				onItemClick(obj);
			}
		});
	}

	/**
	 * Object type 0 opens a column's posts and 1 a user's posts; 2 opens a web page with sharing
	 * turned on; 3 passes the whole item to the all-posts screen. Any other type is ignored, so
	 * the tap does nothing. The casts to Activity assume the bar was built with an Activity
	 * context.
	 */
	private void onItemClick(PortalItem item) {
		if (item.getObjectType() == 0) {
			Intent intent = new Intent(mContext, SpecialColumnPostsActivity.class);
			intent.putExtra("SpecialColumnObjectID", item.getObjectId());
			intent.putExtra("SpecialColumnObjectTITLE", item.getName());
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		} else if (item.getObjectType() == 1) {
			ActivityUtil.startUserPostsActivity((Activity) mContext, item.getName(), item.getObjectId());
		} else if (item.getObjectType() == 2) {
			Intent intent = new Intent(mContext, WebPageActivity.class);
			intent.putExtra("EXTRA_TITLE", item.getName());
			intent.putExtra("EXTRA_URL", item.getRedirectUrl());
			intent.putExtra("EXTRA_BANNER_NEED_SHARE", true);
			intent.putExtra("EXTRA_BANNER_NEED_SHARE_DES", item.getDescription());
			mContext.startActivity(intent);
		} else if (item.getObjectType() == 3) {
			Intent intent = new Intent(mContext, AllPostsActivity.class);
			intent.putExtra("EXTRA_PORTAL_ITEM", item);
			mContext.startActivity(intent);
		}
	}

	@Override
	protected void absLoadData(int offset) {
		// Language code 1 is sent for a Chinese locale and 2 for every other locale; the offset
		// asked for by the base class is not sent to the server.
		String str = mContext.getResources().getConfiguration().locale.getLanguage();
		int lang = (Locale.CHINESE.getLanguage().equals(str)) ? 1 : 2;
		WelvirixApp.getInstance().getNetdiskController()
				.findPortalItemList(true, lang, new NetDiskController.OnFindPortalItemListListener() {

					@Override
					public void onListRes(int result, final ArrayList<PortalItem> list) {
						if (result == ErrorCode.SUCCESS) {
							// A result other than SUCCESS is passed on to onFetchData with an empty
							// page so the load ends.
							removeData(list, offset);
						} else {
							onFetchData(result, new ArrayList<PortalItem>(), offset, 0, null);
						}
					}

				});
	}

	public void setIsEditing(boolean isEdit) {
		mAdapter.mIsEditing = isEdit;
		mAdapter.notifyDataSetChanged();
	}

	public void removeData(ArrayList<PortalItem> list, int offset) {
		// Rounds the offset down to a page boundary: offset 20 gives position 2, and (2 - 1) * 15
		// reports the page as starting at 15.
		int position = offset / PAGE_SIZE + 1;
		// 只读取list中第5到第11项
		ArrayList<PortalItem> infoList = new ArrayList<PortalItem>();
		// Copies indices 5 through 11, at most 7 items; a list of 8 entries yields indices 5, 6
		// and 7, and a list of 5 or fewer yields an empty page.
		for (int i = 5; i < 12 && i < list.size(); i++) {
			infoList.add(list.get(i));
		}

		// The total passed is the slice size, so the base class sees exactly one page's worth of
		// data.
		onFetchData(1, infoList, (position - 1) * PAGE_SIZE, infoList.size(), null);

		mAdapter.notifyDataSetChanged();

	}

}
