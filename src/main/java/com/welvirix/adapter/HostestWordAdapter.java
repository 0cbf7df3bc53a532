/*
 * Shows a list of strings in which each row holds a word and a delete icon, and passes taps on
 * either to an OnFuncClickListener together with that row's word. receiveData hands the list to
 * the base adapter, and getItemView reuses rows through a ViewHolder tag and attaches fresh click
 * handlers on every bind so a recycled row reports the word it now shows.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.font.FontManager;

import java.util.List;

public class HostestWordAdapter extends BaseFunctionAdapter<String> {
    private static final String TAG = HostestWordAdapter.class.getSimpleName();
    Context mContext = null;
    private OnFuncClickListener mOnFuncClickListener;

    public HostestWordAdapter(Context context) {
        mContext = context;
    }

    public void setOnFuncClickListener(OnFuncClickListener l) {
        mOnFuncClickListener = l;
    }

    /**
     * The list must not be null, since its size is read to give the base adapter its count; the
     * third argument is passed as null.
     */
    public void receiveData(List<String> data) {
        super.receiveList(data, data.size(), null);
    }

    @Override
    public View getItemView(View convertView, ViewGroup parent, final String data, FastScrollSectionIndexer ss, int position) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hotestword, null);
            holder.tv_word = (TextView) convertView.findViewById(R.id.tv_word);
            holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
            convertView.setTag(holder);
            FontManager.changeFonts(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_word.setText(data);
        holder.tv_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set.
                if (mOnFuncClickListener != null) {
                    mOnFuncClickListener.onClickItem(data);
                }
            }
        });
        holder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFuncClickListener != null) {
                    mOnFuncClickListener.onClickDelItem(data);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        TextView tv_word;
        ImageView iv_del;
    }

    /**
     * onClickItem gets the tapped word and onClickDelItem gets the word whose delete icon was
     * tapped.
     */
    public interface OnFuncClickListener {
        void onClickItem(String key);
        void onClickDelItem(String key);
    }
}
