/*
 * Builds the rows of a device list. Each row shows the device name, its version and a "new"
 * marker, which is shown or hidden by UpdateCheckerNew.isNeedUpgrade. getItemView takes the holder
 * from a recycled row's tag or inflates a new row, binds it through initItemViewForFile, then
 * wires a click on the whole row. That click reports the device through onClickDeleteItem.
 */
package com.welvirix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.midenor.boss.model.DeviceInfo;

public class EditCamListAdapter extends BaseFunctionAdapter<DeviceInfo> {
	private Context mContext;

	public interface OnFuncClickListener {
		public void onClickDeleteItem(View view, DeviceInfo friendInfo);
	}

	final LayoutInflater inflater;

	/**
	 * May stay null, in which case row clicks are ignored.
	 */
	private OnFuncClickListener mOnFuncClickListener;

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mOnFuncClickListener = listener;
	}

	public EditCamListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);

	}

	private class ViewHolder {
		ViewGroup rl_item_bg;
		TextView tv_name;
		ImageView iv_icon;
		ImageView iv_device_delete;
		TextView tv_version;
		TextView tv_new;
	}

	public View getItemView(View convertView, ViewGroup parent,
			final DeviceInfo friendInfo, FastScrollSectionIndexer indexer,
			int position) {
		ViewHolder holder = null;
		// A recycled view that carries no ViewHolder tag is treated like no view at all and is
		// replaced by a freshly inflated row.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}
		if (holder == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_edit_cam, null);
			holder.rl_item_bg = (ViewGroup) convertView
					.findViewById(R.id.rl_item_bg);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_device_item_name);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_device_icon);
			holder.iv_device_delete = (ImageView) convertView
					.findViewById(R.id.iv_device_delete);
			holder.tv_version = (TextView) convertView
					.findViewById(R.id.tv_version);
			holder.tv_new = (TextView) convertView.findViewById(R.id.tv_new);

			convertView.setTag(holder);
		}

		initItemViewForFile(holder, friendInfo);
		// The handler is set again on every bind so that a recycled row reports the device it now
		// shows, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickDeleteItem(v, friendInfo);
				}

			}
		});

		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	private void initItemViewForFile(ViewHolder holder,
			final DeviceInfo deviceInfo) {
		holder.tv_name.setText(deviceInfo.getName());
		// Both branches set the same version text and gray colour and differ only in tv_new:
		// VISIBLE when an upgrade is needed, GONE otherwise. Both must set it because recycled
		// rows keep their earlier visibility.
		if (UpdateCheckerNew.isNeedUpgrade(deviceInfo)) {
			holder.tv_version.setText(deviceInfo.getVersion());
			holder.tv_version.setTextColor(mContext.getResources().getColor(
					R.color.gray_80));
			holder.tv_new.setVisibility(View.VISIBLE);
		} else {
			holder.tv_version.setText(deviceInfo.getVersion());
			holder.tv_version.setTextColor(mContext.getResources().getColor(
					R.color.gray_80));
			holder.tv_new.setVisibility(View.GONE);
		}
		return;
	}

}
