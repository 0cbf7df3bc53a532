/*
 * Grid adapter that shows one tile per ThemeInfo with its name and a thumbnail loaded through the
 * application's image loader, reusing tile views through a tagged ViewHolder. Taps on the top
 * image and the play image are passed, along with the tile's item, to OnFuncClickListener. The
 * list field feeds getCount, getItem and getView. refreshData, setData and changeData change that
 * list without notifying the grid, so callers must call notifyDataSetChanged before the change
 * shows.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.model.ThemeInfo;

import java.util.ArrayList;

public class ThemeGridViewAdpter extends ArrayAdapter<ThemeInfo> {

    private ArrayList<ThemeInfo> data = new ArrayList<ThemeInfo>();
    private Context context;
    private int layoutResourceId;
    private ImageLoader imageloader;
    private OnFuncClickListener mOnFuncClickListener;

    public ThemeGridViewAdpter(Context context, int layoutResourceId,
                               ArrayList<ThemeInfo> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        imageloader = WelvirixApp.getInstance().getImageLoader();
    }

    /**
     * Appends in place to whichever list the field holds, so a list the caller passed in earlier
     * grows as well.
     */
    public void refreshData(ArrayList<ThemeInfo> list) {
        data.addAll(list);
    }

    public void setOnFuncClickListener(OnFuncClickListener l) {
        this.mOnFuncClickListener = l;
    }

    public void setData(ArrayList<ThemeInfo> data) {
        // Replaces only this field. getCount and getItem read this field, so they follow the new
        // list.
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ThemeInfo getItem(int position) {
        return data.get(position);
    }

    /**
     * Drops the first theme; on an empty list this throws IndexOutOfBoundsException.
     */
    public void changeData() {
        data.remove(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if (row == null) {
            // The context must be an Activity because the inflater is taken from it; any other
            // Context type throws ClassCastException here.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.topView = (ImageView) row.findViewById(R.id.iv_top);
            holder.thumb = (ImageView) row.findViewById(R.id.iv_thumb);
            holder.themeName = (TextView) row.findViewById(R.id.tv_theme_name);
            holder.playImage = (ImageView) row.findViewById(R.id.iv_play);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final ThemeInfo item = data.get(position);
        // Listeners are set again on every bind so that a recycled tile reports its current item
        // and not the one it showed before.
        holder.topView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mOnFuncClickListener) {
                    mOnFuncClickListener.onSelect(v, item);
                }
            }
        });
        holder.playImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mOnFuncClickListener) {
                    mOnFuncClickListener.onClickToPlay(v, item);
                }
            }
        });
        holder.themeName.setText(item.getName());
        // The default background stays behind the thumbnail. The image is cached under the name,
        // then the id, then "..png", so a theme named "Sea" with id 12 uses "Sea12..png".
        holder.thumb.setBackgroundResource(R.drawable.p_default_thumb);
        imageloader.bind(ThemeGridViewAdpter.this,
                holder.thumb,
                item.getThumb(),
                R.drawable.shape_rect_trans0, -1, -1, item.getName() + item.getId() + "..png",
                false, true);

        return row;
    }

    static class ViewHolder {
        ImageView topView;
        ImageView thumb;
        TextView themeName;
        ImageView playImage;
    }

    public interface OnFuncClickListener {
        void onSelect(View v, ThemeInfo data);

        void onClickToPlay(View v, ThemeInfo data);
    }
}
