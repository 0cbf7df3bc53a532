/*
 * Supplies the views for a sticky-header grid of local files, grouping them under headers by the
 * day of their modification time. Header views show that day as year:month:day. Item views show a
 * thumbnail whose height is the screen width divided by a configured column count. Files ending in
 * .mp4, .mov or .3gp also get a video marker and a size label. Thumbnails for every file are
 * loaded through the application's shared image loader, with different arguments for videos and
 * other files.
 */
package com.welvirix.adapter;

import android.app.AlarmManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.midenor.util.StringUtil;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

public class LocalFileGridAdapter extends BaseFunctionAdapter<File> implements StickyGridHeadersSimpleAdapter {

    /**
     * Set once by the constructor and used to inflate layouts, get the window service and read
     * integer resources.
     */
    Context mContext = null;

    public LocalFileGridAdapter(Context context) {
        mContext = context;
    }

    private View curSelect;
    private View lastSelect;

    /**
     * Counts whole days since the epoch in UTC, so 90,000,000 ms divided by 86,400,000 gives
     * header 1.
     */
    @Override
    public long getHeaderId(int i) {
        // One header per calendar day of the file's modification time
        return getItem(i).lastModified() / AlarmManager.INTERVAL_DAY;
    }

    /**
     * Recycles the passed view through the holder stored in its tag, inflating and caching the
     * subviews only when no view is given; only the name text is filled per call.
     */
    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        ViewHeadHolder holder;
        if (view == null) {
            holder = new ViewHeadHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_select_channel, null);
            holder.iv_icon = ((ImageView) view
                    .findViewById(R.id.devicd_icon));
            holder.tv_name = ((TextView) view
                    .findViewById(R.id.device_item_name));
            holder.tv_create_time = ((TextView) view
                    .findViewById(R.id.device_create_time));
            holder.iv_edit = ((ImageView) view
                    .findViewById(R.id.deivce_edit));
            holder.rl_item_bg = (ViewGroup) view
                    .findViewById(R.id.rl_item_bg);
            view.setTag(holder);
        } else {
            holder = (ViewHeadHolder) view.getTag();
        }
        File item = getItem(i);
        // Date.getYear() counts from 1900 and getMonth() from zero, so both are shifted; a month
        // value of 0 prints as 1, and no part is zero-padded.
        String name = "pos:";
        Date date = new Date(item.lastModified());
        name += (date.getYear() + 1900) + ":" + (date.getMonth() + 1) + ":" + date.getDate();
        holder.tv_name.setText(name);

        return view;
    }

    /**
     * Caches the header layout's subviews so recycled header views skip findViewById.
     */
    public class ViewHeadHolder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_create_time;
        ImageView iv_edit;
        ViewGroup rl_item_bg;
    }

    /**
     * Holds the listener passed to setOnFuncClickListener; null until one is set.
     */
    OnFuncClickListener mOnFuncClickListener;

    public void setOnFuncClickListener(OnFuncClickListener onFuncClickListener) {
        this.mOnFuncClickListener = onFuncClickListener;
    }

    /**
     * Recycles the view through its tagged holder like getHeaderView, then resizes and refills it
     * on every call.
     */
    @Override
    public View getItemView(View v, ViewGroup root, File file,
                            FastScrollSectionIndexer indexer, int position) {
        ViewItemHolder holder;
        if (v != null) {
            holder = (ViewItemHolder) v.getTag();
        } else {
            v = LayoutInflater.from(mContext).inflate(
                    R.layout.item_netdiskfile_file, null);
            holder = new ViewItemHolder();
            holder.iv_iamge = (ImageView) v.findViewById(R.id.iv_iamge);
            holder.iv_type_video = (ImageView) v
                    .findViewById(R.id.iv_type_video);
            holder.tv_duration = (TextView) v.findViewById(R.id.tv_duration);
            v.setTag(holder);
        }
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int cols = mContext.getResources().getInteger(
                R.integer.netdisk_item_num_cols);
        // Integer division, so a 1080-pixel width with 3 columns gives a 360-pixel thumbnail
        // height and any remainder is dropped.
        int thumbheight = width / cols;
        holder.iv_iamge.getLayoutParams().height = thumbheight;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, thumbheight);
        // Replaces the item root's layout params on each bind so the row matches the parent's
        // width and takes the thumbnail height.
        v.setLayoutParams(lp);

        Date date = new Date(file.lastModified());

        // Reset on every bind so a recycled view starts from the default background before the
        // loader binds a new image.
        holder.iv_iamge.setBackgroundResource(R.drawable.p_default_thumb);
        // The path is lowercased first, so upper-case extensions such as .MP4 also count as video.
        if (file
                .getPath().toLowerCase(Locale.getDefault())
                .endsWith(".mp4")
                || file
                .getPath().toLowerCase(Locale.getDefault())
                .endsWith(".mov")
                || file
                .getPath().toLowerCase(Locale.getDefault())
                .endsWith(".3gp")) {
            holder.iv_type_video.setVisibility(View.VISIBLE);
            holder.tv_duration.setVisibility(View.VISIBLE);
            // Despite the view's name, the label shows the file length in bytes, formatted by
            // StringUtil.getShortSizeString.
            holder.tv_duration.setText(StringUtil.getShortSizeString(file.length()));
            // Videos pass -1 for both size arguments and the plain path as the second path
            // argument, unlike the 320 by 320 and ".thumb2" path used below for other files.
            WelvirixApp.getInstance()
                    .getImageLoader()
                    .bind(this,
                            holder.iv_iamge,
                            file.getPath(),
                            R.drawable.shape_rect_trans0,
                            -1,
                            -1,
                            file.getPath(),
                            true, true);
        } else {
            WelvirixApp.getInstance()
                    .getImageLoader()
                    .bind(this,
                            holder.iv_iamge,
                            file.getPath(),
                            R.drawable.shape_rect_trans0,
                            320,
                            320,
                            file.getPath() + ".thumb2",
                            false, true);

            // Hidden explicitly because a recycled view may still show the marker and label from
            // an earlier video item.
            holder.iv_type_video.setVisibility(View.GONE);

            holder.tv_duration.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Caches the item layout's subviews in the view's tag for reuse in getItemView.
     */
    public class ViewItemHolder {
        public ImageView iv_iamge;
        public ImageView iv_type_video;
        public TextView tv_duration;
    }

    /**
     * Callback type stored by setOnFuncClickListener, taking the clicked view and its file.
     */
    public interface OnFuncClickListener {
        public void onClickItem(View clickView, File file);
    }

}
