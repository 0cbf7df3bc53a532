/*
 * Builds rows for a grouped list by implementing the base class's getItemView hook. A new row is
 * inflated from the banner layout, with its title view kept in a ViewHolder tag, and recycled rows
 * reuse that tag. The row's text is then set from the item's view_type and finally overwritten
 * with a fixed string.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.model.PortalItem;
import com.zenlaren.models.GroupViewItem;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TypeListAdapter extends GroupListBaseAdapter {
    /**
     * These constants are compared with each item's view_type in both switch statements of
     * getItemView.
     */
    private final String TITLE = "t1";
    private final String L1 = "L1";
    private final String L1RU1B1 = "L1RU1B1";
    private final String L111 = "L111";
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private Context mContext;
    int type = -1;
    boolean mViewState = false;
    View mView;
    //图片加载器
    private ImageLoader imageloader;

    int[] mLoc = new int[2];

    public TypeListAdapter(Context c) {
        this.mContext = c;
        imageloader = WelvirixApp.getInstance().getImageLoader();
    }

    public class ViewHolder {
        public TextView tv_title;
        public TextView tv_date;
        public TextView tv_size;
        public TextView tv_duration;
        public ImageView iv_type;
        public ImageView iv_shadow;
        public ImageView iv_type_video;
        public ImageView iv_upload;
        public CheckBox cb_choice;
        public ViewGroup ll_meta_data;
    }

    @Override
    public View getItemView(View convertView, final ViewGroup parent, GroupViewItem itemData, FastScrollSectionIndexer indexer, int position) {
        ViewHolder tag;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();

        PortalItem item = new PortalItem();

        // Only fresh rows are inflated, and the switch sends TITLE and every other type to the
        // same banner layout. As a result, every row shares a holder in which only tv_title is
        // set.
        if (convertView == null) {
            tag = new ViewHolder();
            switch (itemData.view_type){
                case TITLE:
                default:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_banner_tm, null);
                    tag.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    convertView.setTag(tag);
                    break;
            }

        } else {
            tag = (ViewHolder) convertView.getTag();
        }

        // Only the TITLE case acts, clearing the title; the other cases leave the row unchanged.
        switch (itemData.view_type){
            case L1:
                break;
            case L1RU1B1:
                break;
            case L111:
                break;
            case TITLE:
                tag.tv_title.setText("");
                break;
            default:
                break;
        }

        // This runs after the switch, so every row, titles included, ends with this fixed text
        // whatever its view_type or data.
        tag.tv_title.setText("111111111111");
        return convertView;
    }



    private void initFileItemView(ViewHolder tag, GroupViewItem item, int position, boolean downloading) {

    }
}
