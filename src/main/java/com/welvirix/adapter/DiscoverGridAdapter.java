/*
 * Supplies cells for a sticky-header grid of portal items. Each cell shows "#" plus the item name
 * and a thumbnail bound through the app's image loader from the netdisk API host. Every item
 * reports the same header id, so all items fall under one header, and that header view is inflated
 * hidden. Tapping a cell passes its item to the OnFuncClickListener.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.midenor.netdisk.model.PortalItem;

import tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

public class DiscoverGridAdapter extends BaseFunctionAdapter<PortalItem>
		implements StickyGridHeadersSimpleAdapter {

	Context mContext = null;

	OnFuncClickListener mOnFuncClickListener;

	public DiscoverGridAdapter(Context context) {
		mContext = context;
	}

	public static class ViewHolder {
		ImageView iv_image;
		TextView tv_title;
	}

	@Override
	public View getHeaderView(int position, View arg1, ViewGroup arg2) {
		View headerView = LayoutInflater.from(mContext).inflate(
				R.layout.item_select_channel, null);
		headerView.setVisibility(View.GONE);
		return headerView;
	}

	@Override
	public long getHeaderId(int position) {
		// Returning one constant for every position groups the whole grid into a single section.
		return 0;
	}

	public interface OnFuncClickListener {
		public void onClickItem(View v, PortalItem bannerInfo);
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mOnFuncClickListener = listener;
	}

	@Override
	public View getItemView(View convertView, ViewGroup var2,
			final PortalItem data, FastScrollSectionIndexer var4, int position) {

		ViewHolder holder = null;
		// A recycled cell reuses the holder cached in its tag, and a new cell is inflated and
		// tagged once.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_discover, null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_title.setText("#" + data.getName());
		String url = WelvirixApp.getInstance().getHostInfo().getNETDISK_API() + data.thumbnailUrl;
		// The cache key is the API host, the item's modify timestamp and "Banner", so the key
		// changes whenever the item's modify time changes, even if the thumbnail URL stays the
		// same.
		String key = WelvirixApp.getInstance().getHostInfo().getNETDISK_API() + data.modifyTimeInTimeStamp+"Banner";
		WelvirixApp.getInstance().getImageLoader().bind(holder.iv_image, url, R.drawable.p_default_thumb, key, key, false, null);
		
		// setOnFuncClickListener must be called before any cell is tapped, because the click
		// handler calls the listener without checking it.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnFuncClickListener.onClickItem(v, data);
			}
		});

		return convertView;
	}

}
