/*
 * Shows Channel rows with their content and creation time, and reuses row views through a
 * ViewHolder stored as the view tag. Tapping a row reports the channel to the listener. The tap
 * also moves a selected state from the previously tapped row's edit icon to this row's icon and
 * redraws the list.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.midenor.cloud.model.Channel;

public class ChannelAdapter extends BaseFunctionAdapter<Channel> {

	Context mContext = null;
	public ChannelAdapter(Context ctx) {
		this.mContext = ctx;
	}
	/**
	 * Edit icon selected by the last tap. It is cleared when another row is tapped.
	 */
	private View lastSelect;
	private View curSelect;
	OnFuncClickListener mOnFuncClickListener;
	public interface OnFuncClickListener{
		public void onDeleteItem(View v, Channel channel);
		public void onClickItem(View v, Channel channel);
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		this.mOnFuncClickListener = listener;
	}

	@SuppressWarnings("static-access")
	@Override
	public View getItemView(View convertView, ViewGroup parent,
			final Channel info, FastScrollSectionIndexer sectionIndexer,
			int position) {
		final ViewHolder holder;
		View view;
		// The base adapter gives data rows their own view type, so a recycled convertView here was
		// built by this branch and carries a ViewHolder tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_select_channel, null);
			holder.iv_icon = (ImageView) view.findViewById(R.id.devicd_icon);
			holder.tv_name = (TextView) view.findViewById(R.id.device_item_name);
			holder.tv_create_time = (TextView) view.findViewById(R.id.device_create_time);
			holder.iv_edit = (ImageView) view.findViewById(R.id.deivce_edit);
			holder.rl_item_bg = (ViewGroup) view.findViewById(R.id.rl_item_bg);
			view.setTag(holder);
		}else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		holder.tv_name.setText(info.getContent());
		holder.tv_create_time.setText(info.getCreate_time());

		// The listener is set again on every bind because a recycled row now shows a different
		// channel, captured here as info.
		holder.rl_item_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no listener set, a tap changes no selection either.
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickItem(v, info);
					if(lastSelect != null){
						lastSelect.setSelected(false);
					}
					holder.iv_edit.setSelected(true);
					notifyDataSetChanged();
					lastSelect = holder.iv_edit;
					curSelect = v;
				}
			}
		});

		return view;
	}
	
	public class ViewHolder {
		ImageView iv_icon,iv_edit;
		TextView tv_name,tv_create_time;
		ViewGroup rl_item_bg;
	}

}
