/*
 * Renders a grouped, multi-column list of posts. Each row from getItemView is either a date header
 * (item.type 1) with an optional selection toggle, or a row of cells that initFileItemView fills
 * from item.files. A new row inflates the group layout and appends one cell per configured column,
 * each tagged with a ViewHolder, and a recycled row reuses those cells. The header toggle writes
 * the day's selection back into the GroupViewItem and reports it through SelecteTheDayListener.
 * Thumbnail height comes from the screen width and a column-count resource, and images load
 * through the shared ImageLoader.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.midenor.cloud.model.InnerChannel;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.model.Post;
import com.zenlaren.models.GroupViewItem;

public class GroupListHisChannelAdapter extends GroupListBaseAdapter {
    private static final String TAG = "GroupListNetFileAdapter";
    private Context mContext;
    private ImageLoader imageloader;
    /**
     * Receives day selection changes from the header toggle. While it is null, a click only
     * changes how the toggle looks and leaves the item's flag as it was.
     */
    private SelecteTheDayListener mSelecteTheDayListener;
    View mView;
    int type = -1;
    boolean mViewState = false;
    int[] mLoc = new int[2];

    public GroupListHisChannelAdapter(Context context) {
        this.mContext = context;
        imageloader = WelvirixApp.getInstance().getImageLoader();
    }

    /**
     * Per-cell view references, stored as the tag of each column view so a recycled row skips the
     * lookups.
     */
    public class ViewHolder {
        public TextView tv_title;
        public ImageView iv_iamge;
    }

    /**
     * Binds one column cell to the post at itemPos in item.files, or blanks the cell when the row
     * has fewer posts than columns.
     */
    private void initFileItemView(final ViewHolder finfo, final GroupViewItem item, final int itemPos, final boolean video) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        // Height example: a width of 1080 and 2 columns give 1080*9=9720, then /2=4860, then
        // /16=303 after integer truncation.
        int numCols = mContext.getResources().getInteger(R.integer.his_channel_item_num_cols);
        // 16:9 thumbnail height for one column
        finfo.iv_iamge.getLayoutParams().height = width * 9 / numCols / 16;
        // With 3 columns, positions 0 and 1 get a 5-pixel right gap and position 2 gets 0, so
        // cells are spaced apart while the row ends flush.
        if (itemPos < numCols - 1) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) finfo.iv_iamge.getLayoutParams();
            layoutParams.rightMargin = 5;
            finfo.iv_iamge.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) finfo.iv_iamge.getLayoutParams();
            layoutParams.rightMargin = 0;
            finfo.iv_iamge.setLayoutParams(layoutParams);
        }
        // Positions past the end of item.files are the empty slots of a short row.
        if (item.files.size() > itemPos) {
            finfo.tv_title.setVisibility(View.VISIBLE);
            Post post = (Post) item.files.get(itemPos);
            finfo.tv_title.setText(post.getContent());
            // Only posts whose attached object type is 100 have a channel snapshot loaded into the
            // thumbnail.
            if (post.getAttachedObjectType() == 100) {
                InnerChannel channel = post.getChannel();
                WelvirixApp.getInstance().getImageLoader().bind(this, finfo.iv_iamge, channel.getSnapshot(), R.drawable.shape_rect_trans0, -1, -1, 0, channel.getSnapshot(), false, true);
            }
            finfo.iv_iamge.setOnClickListener(new OnPostClick(item, itemPos));
        } else {
            // Empty slot: hides the title, paints the background colour, drops both click
            // listeners and unbinds the image view from the loader, because the cell may be reused
            // from a row that showed a post.
            finfo.tv_title.setVisibility(View.GONE);
            finfo.iv_iamge.setImageResource(R.color.home_bg);
            finfo.iv_iamge.setBackgroundResource(R.drawable.shape_rect_trans0);
            finfo.iv_iamge.setOnClickListener(null);
            finfo.iv_iamge.setOnLongClickListener(null);
            imageloader.unbind(finfo.iv_iamge);
        }
    }

    @Override
    public View getItemView(View convertView, ViewGroup parent, GroupViewItem item,
                            FastScrollSectionIndexer indexer, int position) {
        View rowView;
        ViewHolder holder = null;

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int numCols = mContext.getResources().getInteger(R.integer.his_channel_item_num_cols);

        TextView tv_group_title;
        ViewGroup rl_group;
        TextView pa_title_choice;
        Drawable selected_nor;
        Drawable selected_fcs;
        ViewGroup pRootView;
        // A fresh row gets the group layout plus numCols cells of zero width and equal weight 3,
        // so the cells share the row equally. A recycled row already has these cells, so only its
        // header views are looked up again.
        if (convertView == null) {
            rowView = LayoutInflater.from(mContext).inflate(R.layout.item_netdiskfile1_group, null);
            tv_group_title = (TextView) rowView.findViewById(R.id.tv_group_title);
            rl_group = (ViewGroup) rowView.findViewById(R.id.rl_group);
            pa_title_choice = (TextView) rowView.findViewById(R.id.title_choice);
            selected_nor = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_nor);
            selected_fcs = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_fcs);
            pRootView = (ViewGroup) rowView;
            FontManager.changeFonts(pRootView);
            for (int i = 0; i < numCols; i++) {
                View horizontalItemView = LayoutInflater.from(mContext).inflate(R.layout.item_his_channel, null);
                holder = new ViewHolder();
                holder.iv_iamge = (ImageView) horizontalItemView.findViewById(R.id.iv_iamge);
                holder.tv_title = (TextView) horizontalItemView.findViewById(R.id.tv_title);
                horizontalItemView.setTag(holder);
                horizontalItemView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3));
                pRootView.addView(horizontalItemView);
            }
        } else {
            rowView = convertView;
            pRootView = (ViewGroup) rowView;
            tv_group_title = (TextView) convertView.findViewById(R.id.tv_group_title);
            rl_group = (ViewGroup) convertView.findViewById(R.id.rl_group);
            pa_title_choice = (TextView) convertView.findViewById(R.id.title_choice);
            selected_nor = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_nor);
            selected_fcs = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_fcs);
        }

        // Header row: the column cells are hidden and only the date bar is shown.
        if (1 == item.type) {
            for (int i = 1; i < pRootView.getChildCount(); i++) {
                pRootView.getChildAt(i).setVisibility(View.GONE);
            }
            rl_group.setVisibility(View.VISIBLE);
            tv_group_title.setText(item.date);

            // The item is carried as the toggle's tag, so the handler acts on whatever item the
            // view holds at the moment it is clicked.
            pa_title_choice.setTag(item);
            pa_title_choice.setSelected(item.isTheDateSelected);

            if (item.isTheDateSelected) {
                selected_fcs.setBounds(0, 0, selected_fcs.getMinimumWidth(), selected_fcs.getMinimumHeight());
                pa_title_choice.setCompoundDrawables(null, null, selected_fcs, null);
            } else {
                selected_nor.setBounds(0, 0, selected_nor.getMinimumWidth(), selected_nor.getMinimumHeight());
                pa_title_choice.setCompoundDrawables(null, null, selected_nor, null);
            }
            // These final copies let the anonymous listener use the drawables fetched for this
            // bind.
            final Drawable drawable_nor = selected_nor;
            final Drawable drawable_fcs = selected_fcs;
            pa_title_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupViewItem clickItem = (GroupViewItem) v.getTag();
                    if (clickItem.isTheDateSelected) {// 取消选中当天
                        v.setSelected(false);
                        drawable_nor.setBounds(0, 0, drawable_nor.getMinimumWidth(), drawable_nor.getMinimumHeight());
                        ((TextView) v).setCompoundDrawables(null, null, drawable_nor, null);
                        // The item's flag changes only together with the listener call. Without a
                        // listener, just the toggle's look flips, and the next rebind restores it
                        // from the unchanged flag.
                        if (mSelecteTheDayListener != null) {
                            clickItem.setTheDateSelected(false);
                            mSelecteTheDayListener.getTheDay(clickItem, false);
                        }
                    } else {// 选中当天
                        v.setSelected(true);
                        drawable_fcs.setBounds(0, 0, drawable_fcs.getMinimumWidth(), drawable_fcs.getMinimumHeight());
                        ((TextView) v).setCompoundDrawables(null, null, drawable_fcs, null);
                        if (mSelecteTheDayListener != null) {
                            clickItem.setTheDateSelected(true);
                            mSelecteTheDayListener.getTheDay(clickItem, true);
                        }
                    }
                }
            });

            // Outside edit mode the toggle is hidden and shown as unselected, but
            // item.isTheDateSelected keeps its value.
            if (isIsEditing()) {
                pa_title_choice.setVisibility(View.VISIBLE);
            } else {
                pa_title_choice.setSelected(false);
                pa_title_choice.setVisibility(View.GONE);
            }
        } else {
            // File row: each child i from index 1 is shown and bound to post position i-1, so the
            // first appended cell gets position 0.
            for (int i = 1; i < pRootView.getChildCount(); i++) {
                pRootView.getChildAt(i).setVisibility(View.INVISIBLE);
            }
            rl_group.setVisibility(View.GONE);
            for (int i = 1; i < pRootView.getChildCount(); i++) {
                View child = pRootView.getChildAt(i);
                child.setVisibility(View.VISIBLE);
                initFileItemView((ViewHolder) child.getTag(), item, i - 1, false);
            }
        }
        return rowView;
    }

    public interface VideoViewListener {
        void getLoc(int[] loc, int pos);
    }

    /**
     * Callback for the header's day toggle. isAdded is the toggle's new selected state.
     */
    public interface SelecteTheDayListener {
        void getTheDay(GroupViewItem item, boolean isAdded);
    }

    /**
     * Formats a duration given in milliseconds. For example, 3,725,000 ms is 3725 s, which gives 1
     * hour, 62%60=2 minutes and 5 seconds, so "01:02:05". 125,000 ms has no hours and gives
     * "02:05".
     */
    public String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d",
                minutes, seconds);
    }
}
