/*
 * Lists saved WIFI networks by SSID, one row per SavedWifi, with a trailing icon that depends on
 * the base adapter's editing flag. While editing, the icon is a delete button that reports
 * onDeleteItem. Otherwise it is an arrow with no click handler. A tap on the row reports
 * onClickItem with that row's SavedWifi.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.midenor.boss.model.SavedWifi;

/**
 * 已保存的WIFI热点
 */
public class SavedWifiAdapter extends BaseFunctionAdapter<SavedWifi> {

    OnFuncClickListener mOnFuncClickListener;
    public String specialSSID = null;

    Context mContext = null;

    public SavedWifiAdapter(Context context) {
        this.mContext = context;

    }

    public void setOnFuncClickListener(OnFuncClickListener listener) {
        this.mOnFuncClickListener = listener;
    }

    /**
     * Reuses convertView and its tagged ViewHolder when given. New click listeners are attached on
     * every bind, so a recycled row always reports the network it currently shows.
     */
    @Override
    public View getItemView(final View convertView, ViewGroup parent, final SavedWifi data,
                            FastScrollSectionIndexer indexer, int position) {
        ViewHolder holder;
        View v = convertView;

        //get views
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_savedwifi_device, null);
            holder.iv_icon = (ImageView) v.findViewById(R.id.devicd_icon);
            holder.tv_name = (TextView) v.findViewById(R.id.device_item_name);
            holder.iv_edit = (ImageView) v.findViewById(R.id.deivce_edit);
            holder.rl_item_bg = (ViewGroup) v.findViewById(R.id.rl_item_bg);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.tv_name.setText(data.ssid);

        // The whole row background is the tap target. The listener does nothing until
        // setOnFuncClickListener has been called.
        holder.rl_item_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnFuncClickListener != null) {
                    mOnFuncClickListener.onClickItem(view, data);
                }
            }
        });

        // The editing state is read at bind time, so toggling it shows only after the rows are
        // rebound.
        if (isIsEditing()) {
            holder.iv_edit.setImageResource(R.drawable.sl_edit_cam_delete);
            holder.iv_edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnFuncClickListener != null) {
                        mOnFuncClickListener.onDeleteItem(v, data);
                    }
                }
            });
        } else {
            holder.iv_edit.setImageResource(R.drawable.sl_userinfo_arrow);
            // Removing the listener matters for recycled rows: without it, a row bound while
            // editing would keep firing delete callbacks.
            holder.iv_edit.setOnClickListener(null);
        }

        return v;
    }

    public class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        ImageView iv_edit;
        ViewGroup rl_item_bg;
    }

    public interface OnFuncClickListener {
        void onClickItem(View v, SavedWifi data);

        void onDeleteItem(View v, SavedWifi data);

    }

}
