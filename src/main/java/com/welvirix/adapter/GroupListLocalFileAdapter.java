/*
 * Renders a grouped, multi-column grid of local files. getItemView turns each GroupViewItem into
 * either a date header (type 1) or a row of cells, and initFileItemView fills each cell from the
 * java.io.File at that position. A new row inflates the group layout and appends one tagged
 * ViewHolder cell per column, using the num_cols resource, and a recycled row reuses them. In edit
 * mode each cell shows a checkbox that mirrors item.selections. Taps and long presses go to
 * OnPostClick and OnPostLongClick with the item and its position.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.util.StringUtil2;
import com.midenor.imageloader.ImageLoader;
import com.zenlaren.models.GroupViewItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GroupListLocalFileAdapter extends GroupListBaseAdapter {
    private static final String TAG = "GroupListNetFileAdapter";
    private Context mContext;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private ImageLoader imageloader;

    public GroupListLocalFileAdapter(Context context) {
        this.mContext = context;
        imageloader = WelvirixApp.getInstance().getImageLoader();
    }

    /**
     * Cell view references, kept as the tag of each column view.
     */
    public class ViewHolder {
        public TextView tv_title;
        public TextView tv_size;
        public TextView tv_date;
        public ImageView iv_upload;
        public CheckBox cb_choice;
        public ImageView iv_iamge;
        public ImageView iv_iamge_frame;
        public ImageView iv_type;
    }

    /**
     * Binds the file at itemPos, or blanks the cell when the row has fewer files than columns.
     */
    private void initFileItemView(final ViewHolder finfo, final GroupViewItem item, final int itemPos) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Height example: a width of 1080 and 3 columns give 1080/3=360, then *9=3240, then
        // /16=202 after truncation. The frame image is given the same height.
        int numCols = mContext.getResources().getInteger(R.integer.num_cols);
        // 16:9 thumbnail height for one column
        finfo.iv_iamge.getLayoutParams().height = width / numCols * 9 / 16;
        finfo.iv_iamge_frame.getLayoutParams().height = finfo.iv_iamge.getLayoutParams().height;
        // Only the first position has its right margin set to 0. Other positions keep the margin
        // from the layout.
        if (itemPos == 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) finfo.iv_iamge.getLayoutParams();
            layoutParams.rightMargin = 0;
            finfo.iv_iamge.setLayoutParams(layoutParams);
        }
        if (item.files.size() > itemPos) {
            File file = (File) item.files.get(itemPos);

            // item.selections must have an entry for every index in item.files, because it is read
            // at the same position and unboxed.
            boolean selection = item.selections.get(itemPos);
            finfo.iv_upload.setVisibility(View.GONE);

            if (isIsEditing()) {
                finfo.cb_choice.setVisibility(View.VISIBLE);
                finfo.cb_choice.setChecked(selection);
            } else {
                finfo.cb_choice.setVisibility(View.GONE);
            }

            finfo.tv_title.setText(file.getName());
            Date date = new Date(file.lastModified());
            finfo.tv_date.setText(StringUtil2.getDateStr(mContext, date));
            // A default thumbnail background sits behind whatever image the loader sets.
            finfo.iv_iamge.setBackgroundResource(R.drawable.p_default_thumb);
            // A file counts as a video when its lower-cased path ends in .mp4, .mov or .3gp.
            // Videos are bound with -1 sizes and the path as the second string. Any other file
            // asks for 320x320 with the path plus ".thumb2".
            if (file.getPath().toLowerCase(Locale.getDefault()).endsWith(".mp4") || file.getPath().toLowerCase(Locale.getDefault()).endsWith(".mov") || file.getPath().toLowerCase(Locale.getDefault()).endsWith(".3gp")) {
                imageloader.bind(this, finfo.iv_iamge, file.getPath(), R.drawable.shape_rect_trans0, -1, -1, file.getPath(), true, true);
            } else {
                imageloader.bind(this, finfo.iv_iamge, file.getPath(), R.drawable.shape_rect_trans0, 320, 320, file.getPath() + ".thumb2", false, true);
            }

            finfo.iv_iamge.setOnClickListener(new OnPostClick(item, itemPos));
            finfo.iv_iamge.setOnLongClickListener(new OnPostLongClick(item, itemPos));
            String sizeStr = StringUtil2.getSizeStr(file.length());
            finfo.tv_size.setText(sizeStr);
        } else {
            finfo.tv_title.setText("");
            finfo.iv_upload.setVisibility(View.GONE);
            finfo.cb_choice.setVisibility(View.GONE);
            finfo.tv_date.setText("");
            finfo.iv_iamge.setImageResource(R.color.home_bg);
            finfo.iv_iamge.setBackgroundResource(R.drawable.shape_rect_trans0);
            finfo.iv_iamge.setOnClickListener(null);
            finfo.iv_iamge.setOnLongClickListener(null);
            finfo.tv_size.setText("");
            imageloader.unbind(finfo.iv_iamge);
        }
    }

    @Override
    public View getItemView(View convertView, ViewGroup parent, GroupViewItem item,
                            FastScrollSectionIndexer indexer, int position) {
        View rowView;
        ViewHolder holder = null;

        TextView tv_group_title;
        ViewGroup rl_group;
        ViewGroup pRootView;
        // A fresh row gets the group layout plus one zero-width, weight-1 cell per column, so the
        // cells share the row equally.
        if (convertView == null) {
            rowView = LayoutInflater.from(mContext).inflate(R.layout.item_netdisk_group, null);
            tv_group_title = (TextView) rowView.findViewById(R.id.tv_group_title);
            rl_group = (ViewGroup) rowView.findViewById(R.id.rl_group);
            pRootView = (ViewGroup) rowView;
            FontManager.changeFonts(pRootView);
            int numCols = mContext.getResources().getInteger(R.integer.num_cols);
            for (int i = 0; i < numCols; i++) {
                View horizontalItemView = LayoutInflater.from(mContext).inflate(R.layout.item_netdisk_file, null);
                holder = new ViewHolder();
                holder.iv_iamge_frame = (ImageView) horizontalItemView.findViewById(R.id.iv_iamge_frame);
                holder.iv_iamge = (ImageView) horizontalItemView.findViewById(R.id.iv_iamge);
                holder.tv_size = (TextView) horizontalItemView.findViewById(R.id.tv_size);
                holder.tv_title = (TextView) horizontalItemView.findViewById(R.id.tv_title);
                holder.iv_upload = (ImageView) horizontalItemView.findViewById(R.id.iv_upload);
                holder.iv_type = (ImageView) horizontalItemView.findViewById(R.id.iv_type);
                holder.tv_date = (TextView) horizontalItemView.findViewById(R.id.tv_date);
                holder.cb_choice = (CheckBox) horizontalItemView.findViewById(R.id.iv_choice);
                horizontalItemView.setTag(holder);
                horizontalItemView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                pRootView.addView(horizontalItemView);
            }
        } else {
            rowView = convertView;
            pRootView = (ViewGroup) rowView;
            tv_group_title = (TextView) convertView.findViewById(R.id.tv_group_title);
            rl_group = (ViewGroup) convertView.findViewById(R.id.rl_group);
        }

        // Header row: the cells are hidden and the date bar shows item.date.
        if (1 == item.type) {
            for (int i = 1; i < pRootView.getChildCount(); i++) {
                pRootView.getChildAt(i).setVisibility(View.GONE);
            }
            rl_group.setVisibility(View.VISIBLE);
            tv_group_title.setText(item.date);
        } else {
            // File row: the date bar is hidden, and each child i from index 1 is shown and bound
            // to file position i-1.
            for (int i = 1; i < pRootView.getChildCount(); i++) {
                pRootView.getChildAt(i).setVisibility(View.INVISIBLE);
            }
            rl_group.setVisibility(View.GONE);
            for (int i = 1; i < pRootView.getChildCount(); i++) {
                View child = pRootView.getChildAt(i);
                child.setVisibility(View.VISIBLE);
                initFileItemView((ViewHolder) child.getTag(), item, i - 1);
            }
        }
        return rowView;
    }

}
