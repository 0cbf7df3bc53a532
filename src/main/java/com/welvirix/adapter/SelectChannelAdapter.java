/*
 * Lists channels by title. Each row's background passes its Channel to
 * OnFuncClickListener.onClickItem when tapped. The interface also declares onDeleteItem, but this
 * adapter only ever calls onClickItem.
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

public class SelectChannelAdapter extends BaseFunctionAdapter<Channel> {

    OnFuncClickListener mOnFuncClickListener;

    Context mContext = null;

    public SelectChannelAdapter(Context context) {
        this.mContext = context;

    }

    public void setOnFuncClickListener(OnFuncClickListener listener) {
        this.mOnFuncClickListener = listener;
    }

    /**
     * Reuses convertView and its tagged holder when given. Only item_bg and tv_name are looked up;
     * the other holder fields are left unset.
     */
    @Override
    public View getItemView(final View convertView, ViewGroup parent, final Channel data,
                            FastScrollSectionIndexer indexer, int position) {
        ViewHolder holder;
        View v = convertView;

        //get views
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_channel_list, null);
            holder.item_bg = (ViewGroup) v.findViewById(R.id.ll_bg);
            holder.tv_name = (TextView) v.findViewById(R.id.tv_channel_name);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // A new listener is made on each bind so that it captures this row's current Channel. Taps
        // do nothing until a listener is registered.
        holder.item_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null) {
                    mOnFuncClickListener.onClickItem(v, data);
                }

            }
        });

        holder.tv_name.setText(data.getTitle());
        return v;
    }

    public class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        ViewGroup item_bg;
        TextView tv_create_time;
        ImageView iv_edit;

    }

    public interface OnFuncClickListener {
        void onClickItem(View v, Channel data);

        void onDeleteItem(View v, Channel data);

    }

}
