/*
 * Lays out a grouped grid of cloud-drive files where each list row is either a date title (type 1)
 * or a row of thumbnail cells, the cell count coming from the netdisk_item_num_cols resource.
 * getItemView inflates one row container holding a title area plus that many cells, each tagged
 * with a ViewHolder, and uses the same container for both row kinds by showing or hiding parts.
 * For file rows it hands each cell to initFileItemView, which sizes it, sets the type icon,
 * selection overlay, thumbnail binding and click handlers. Title rows toggle a per-day selection
 * reported to SelecteTheDayListener, and every bound container is kept so startGroupAnim can
 * replay layout animations.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.util.BaseUtil;
import com.welvirix.util.StringUtil2;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.NetdiskFile;
import com.zenlaren.models.GroupViewItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NetdiskFileAdapter extends GroupListBaseAdapter {

    private Context mContext;

    private ImageLoader imageloader;
    /**
     * Used only in initFileItemView to parse the file's modify-time string; a parse failure is
     * printed and does not stop the cell from binding.
     */
    private final SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static final String TAG = "NetdiskFileAdapter";

    /**
     * Together with type, mViewState and mLoc, holds the state for reporting one thumbnail's
     * window position to VideoViewListener: mView is the first thumbnail bound after a listener
     * exists, type is that file's type, mViewState latches the choice, and mLoc[1] keeps the first
     * positive y that was reported.
     */
    View mView;
    int type = -1;
    boolean mViewState = false;
    int[] mLoc = new int[2];
    /**
     * The context supplies resources, inflation and the window service; the image loader is the
     * single one held by the application object.
     */
    public NetdiskFileAdapter(Context context) {
        this.mContext = context;
        this.imageloader = WelvirixApp.getInstance().getImageLoader();
    }

    /**
     * Receives every container returned by getItemView, so a reused container can be listed more
     * than once; it is cleared once it passes 100 entries so scrolling cannot grow it without
     * bound.
     */
    List<ViewGroup> groupAnimList = new ArrayList<ViewGroup>();

    /**
     * Replays the layout animation on every collected container; a null or empty list does
     * nothing.
     */
    public void startGroupAnim() {
        if (groupAnimList != null && groupAnimList.size() > 0) {
            for (ViewGroup vg : groupAnimList) {
                vg.startLayoutAnimation();
            }
        }
    }

    private SelecteTheDayListener mSelecteTheDayListener;

    /**
     * Fired when a title row's choice control is toggled, with that row's group item and whether
     * the day is now selected.
     */
    public interface SelecteTheDayListener {

        void getTheDay(GroupViewItem groupViewItem, boolean isAll);
    }

    private VideoViewListener mVideoViewListener;

    /**
     * Receives the window coordinates [x, y] of the tracked thumbnail and that file's type.
     */
    public interface VideoViewListener {
        void getLoc(int[] position, int type);
    }

    public void setSelecteTheDayListener(SelecteTheDayListener listener) {
        this.mSelecteTheDayListener = listener;
    }

    /**
     * Stores the listener that position reports go to; calling it again replaces the previous one.
     */
    public void getVideoViewListener(VideoViewListener listener) {
        this.mVideoViewListener = listener;
    }

    /**
     * Binds column i of a file row: if the group item has a file at i it fills the cell, otherwise
     * it resets the cell to an empty placeholder. The cell height is the screen width divided by
     * the column count, e.g. 1080 px across 3 columns gives 360 px.
     */
    private void initFileItemView(ViewHolder viewHolder, GroupViewItem groupViewItem, int i, boolean isGroup) {
        WindowManager manager = ((WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE));
        int width = manager.getDefaultDisplay().getWidth();
        int rowNum_ = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
        viewHolder.ll_container.getLayoutParams().height = width / rowNum_;
        // Every column but the last gets a 5 px right gap; with 3 columns, indices 0 and 1 get 5
        // and index 2 gets 0, so the row ends flush.
        if (i < rowNum_ - 1) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.ll_container.getLayoutParams();
            params.rightMargin = 5;
            viewHolder.ll_container.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.ll_container.getLayoutParams();
            params.rightMargin = 0;
            viewHolder.ll_container.setLayoutParams(params);
        }
        // A group's last row can hold fewer files than columns; the extra cells take the else
        // branch and are blanked.
        if (groupViewItem.files.size() > i) {


            final NetdiskFile netdiskFile = (NetdiskFile) groupViewItem.files.get(i);
            // selections runs parallel to files, so index i is the checked flag of file i.
            boolean checked = groupViewItem.selections.get(i);

            if (netdiskFile.getStatus()==0) {
                    viewHolder.rl_checked_container.setVisibility(View.GONE);
            }
            // Type 2 shows the p_file_type_video icon and type 6 the p_file_type_photo icon; in
            // both cases tv_duration shows the formatted full size rather than a duration.
            if (netdiskFile.getType()==2){

                viewHolder.iv_type_video.setVisibility(View.VISIBLE);
                viewHolder.tv_duration.setVisibility(View.VISIBLE);
                viewHolder.iv_type_video.setImageDrawable(mContext.getResources().getDrawable(R.drawable.p_file_type_video));

                viewHolder.tv_duration.setText(StringUtil2.getSizeStr(netdiskFile.getFullSize()));

            }else if (netdiskFile.getType()==6){
                viewHolder.iv_type_video.setImageDrawable(mContext.getResources().getDrawable(R.drawable.p_file_type_photo));
                viewHolder.iv_type_video.setVisibility(View.VISIBLE);
                viewHolder.tv_duration.setVisibility(View.VISIBLE);
                viewHolder.tv_duration.setText(StringUtil2.getSizeStr(netdiskFile.getFullSize()));
            }
            viewHolder.rl_type_video.setVisibility(View.VISIBLE);

            // The check overlay is visible only while the base adapter is in editing mode and this
            // file's selection flag is set; outside editing it is always hidden.
            if (isIsEditing()) {
                if (checked) {
                    viewHolder.rl_checked_container.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.rl_checked_container
                            .setVisibility(View.GONE);
                }
            } else {
                viewHolder.rl_checked_container
                        .setVisibility(View.GONE);
            }
            try {
                format.parse(netdiskFile.getModifyTimeStr());
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            // The default thumbnail is set as the background and the loader's placeholder is a
            // transparent shape, so the default shows through until the real thumbnail arrives.
            viewHolder.iv_iamge.setBackgroundResource(R.drawable.p_default_thumb);
            /*=====加载图片=====*/
            String url = NetdiskURLMaker.getPersonalFileThumb(netdiskFile, 1);
            int defDrawabelId = R.drawable.shape_rect_trans0;
            int errDrawabelId = -1;
            int cacheType = -1;
            boolean autoReloadOnError = false;
            boolean useSoftReference = true;
            // The cache id comes from NetdiskURLMaker for the same file and the same size argument
            // 1 as the URL, so the loaded thumbnail is cached under an id that matches what was
            // requested.
            imageloader.bind(this, viewHolder.iv_iamge, url, defDrawabelId, errDrawabelId, cacheType,
                    NetdiskURLMaker.getPersonalFileThumbCacheId(netdiskFile, 1),
                    autoReloadOnError, useSoftReference);

            /*=====设置点击事件=====*/
            viewHolder.iv_iamge.setOnClickListener(new OnPostClick(groupViewItem, i));
            viewHolder.iv_iamge.setOnLongClickListener(new OnPostLongClick(groupViewItem, i));

            // The first thumbnail bound while no long-press view is set becomes the base adapter's
            // long-press view.
            if (getLongPressView() == null) {
                this.setLongPressView(viewHolder.iv_iamge);
            }
            // Report the on-screen position of the first bound thumbnail once
            if (mVideoViewListener != null) {
                // Only the first thumbnail bound after a listener is registered is tracked; later
                // binds keep posting checks on that same view.
                if (!mViewState) {
                    mView = viewHolder.iv_iamge;
                    type = netdiskFile.getType();
                    mViewState = true;
                }
                if (mView != null) {
                    // The 200 ms delay lets layout run before reading the position. A y of 0 (not
                    // laid out yet) is ignored, and once mLoc[1] holds a value no further report
                    // is made: a first run at y 0 does nothing, a later run at y 420 stores 420
                    // and calls getLoc once.
                    mView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int[] loc = new int[2];
                            mView.getLocationInWindow(loc);
                            mLoc[0] = 0;
                            if (loc[1] > 0 && mLoc[1] == 0) {
                                mLoc[1] = loc[1];
                                mVideoViewListener.getLoc(loc, type);
                            }
                        }
                    }, 200);
                }
            }

        } else {

            // Empty cell: overlays, icons and click handlers are cleared and the view is unbound
            // from the image loader, since a reused cell may still hold a previous file's state.
            viewHolder.rl_checked_container.setVisibility(View.GONE);
            viewHolder.iv_iamge.setImageResource(R.color.home_bg);
            viewHolder.iv_iamge.setBackgroundResource(R.drawable.shape_rect_trans0);
            viewHolder.iv_iamge.setOnClickListener(null);
            viewHolder.iv_iamge.setOnLongClickListener(null);
            viewHolder.iv_type_video.setVisibility(View.GONE);
            viewHolder.tv_duration.setVisibility(View.GONE);
            viewHolder.rl_type_video.setVisibility(View.GONE);
            imageloader.unbind(viewHolder.iv_iamge);
        }
    }

    /**
     * Builds or reuses a row; any convertView can serve either row kind because every container
     * holds both the title area at child 0 and the file cells at children 1 to N.
     */
    @Override
    public View getItemView(View convertView, ViewGroup parent,
                            GroupViewItem groupViewItem_,
                            FastScrollSectionIndexer sectionIndexer, int sectionIndex) {
        ViewGroup container = null;
        TextView tv_group_title = null;
        ViewGroup rl_groupcontainer = null;
        TextView title_choice = null;
        Drawable drawable_nor = null;
        Drawable drawable_fcs = null;
        //==============================设置item高度===================================
        WindowManager manager = ((WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE));
        int width = manager.getDefaultDisplay().getWidth();
        int rowNum_netdiskfile1_group = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
        if (convertView == null) {
            /*=============不同组可以复用convertView===============*/
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_netdiskfile1_group, null);
            tv_group_title = (TextView) convertView
                    .findViewById(R.id.tv_group_title);
            rl_groupcontainer = (ViewGroup) convertView
                    .findViewById(R.id.rl_group);
            title_choice = (TextView) convertView
                    .findViewById(R.id.title_choice);
            drawable_nor = mContext.getResources().getDrawable(
                    R.drawable.p_green_radio_agree_nor);
            drawable_fcs = mContext.getResources().getDrawable(
                    R.drawable.p_green_radio_agree_fcs);
            container = (ViewGroup) convertView;
            FontManager.changeFonts(container);
            rowNum_netdiskfile1_group = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
            for (int i = 0; i < rowNum_netdiskfile1_group; i++) {
                View netdiskFileItemView = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_netdiskfile_file, null);
                NetdiskFileAdapter.ViewHolder viewHolder = new NetdiskFileAdapter.ViewHolder();
                viewHolder.ll_container = (ViewGroup) netdiskFileItemView.findViewById(R.id.ll_container);
                viewHolder.iv_iamge = (ImageView) netdiskFileItemView
                        .findViewById(R.id.iv_iamge);
                viewHolder.rl_checked_container = (ViewGroup) netdiskFileItemView
                        .findViewById(R.id.rl_checked_container);
                viewHolder.iv_type_video = (ImageView) netdiskFileItemView
                        .findViewById(R.id.iv_type_video);
                viewHolder.tv_duration = (TextView) netdiskFileItemView
                        .findViewById(R.id.tv_duration);
                viewHolder.rl_type_video = (RelativeLayout) netdiskFileItemView
                        .findViewById(R.id.rl_type_video);
                netdiskFileItemView.setTag(viewHolder);
                // Width 0 with the same weight 3 on every cell splits the row width evenly; the
                // height is screen width over column count, e.g. 1080 / 4 = 270 px.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, width / rowNum_netdiskfile1_group, 3);

                netdiskFileItemView.setLayoutParams(layoutParams);
                container.addView(netdiskFileItemView);
            }
        } else {
            container = (ViewGroup) convertView;
            tv_group_title = (TextView) convertView
                    .findViewById(R.id.tv_group_title);
            rl_groupcontainer = (ViewGroup) convertView
                    .findViewById(R.id.rl_group);
            title_choice = (TextView) convertView
                    .findViewById(R.id.title_choice);
            drawable_nor = mContext.getResources().getDrawable(
                    R.drawable.p_green_radio_agree_nor);
            drawable_fcs = mContext.getResources().getDrawable(
                    R.drawable.p_green_radio_agree_fcs);
        }
        if (groupAnimList.size() > 100) {
            groupAnimList.clear();
        }
        groupAnimList.add(container);
        // Title row: all cells are hidden with GONE so only the title area at child 0 takes space.
        if (1 == groupViewItem_.type) {
            // title row

            for (int j = 1; j < container.getChildCount(); j++) {
                container.getChildAt(j).setVisibility(View.GONE);
            }
            rl_groupcontainer.setVisibility(View.VISIBLE);
            tv_group_title.setText(groupViewItem_.date);

            // The tag carries the group item bound now, so a click on a reused view reads the
            // current day rather than the one it was first bound to.
            title_choice.setTag(groupViewItem_);
            title_choice.setVisibility(View.GONE);
            final Drawable drawable_nor_ = drawable_nor;
            final Drawable drawable_fcs_ = drawable_fcs;
            title_choice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupViewItem groupViewItem = (GroupViewItem) v.getTag();
                    // setCompoundDrawables draws nothing unless bounds are set first, so each
                    // branch sets the drawable's bounds to its minimum size. Example: with the
                    // flag false a click marks the view selected, shows the focused icon, sets the
                    // flag true and calls getTheDay(item, true). Without a listener only the icon
                    // changes and the flag stays as it was.
                    if (groupViewItem.isTheDateSelected) {
                        v.setSelected(false);
                        drawable_nor_.setBounds(0, 0, drawable_nor_.getMinimumWidth(), drawable_nor_.getMinimumHeight());
                        ((TextView) v).setCompoundDrawables(null, null, drawable_nor_, null);
                        if (null != mSelecteTheDayListener) {
                            groupViewItem.setTheDateSelected(false);
                            mSelecteTheDayListener.getTheDay(groupViewItem, false);

                        }
                    } else {
                        v.setSelected(true);
                        drawable_fcs_.setBounds(0, 0, drawable_fcs_.getMinimumWidth(), drawable_fcs_.getMinimumHeight());
                        ((TextView) v).setCompoundDrawables(null, null, drawable_fcs_, null);
                        if (null != mSelecteTheDayListener) {
                            groupViewItem.setTheDateSelected(true);
                            mSelecteTheDayListener.getTheDay(groupViewItem, true);

                        }
                    }
                }
            });

        } else {
            // file row
            for (int j = 1; j < container.getChildCount(); j++) {
                container.getChildAt(j).setVisibility(View.INVISIBLE);
            }
            rl_groupcontainer.setVisibility(View.GONE);
            // Child i holds column i - 1. With 3 columns and 2 files, children 1 and 2 get the
            // framed background and 5 dp bottom padding, while child 3 becomes transparent and is
            // blanked by initFileItemView.
            for (int i = 1; i < container.getChildCount(); i++) {
                View childView = container.getChildAt(i);
                childView.setVisibility(View.VISIBLE);
                if (groupViewItem_.files.size() > (i - 1)) {
                    childView.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
                    childView.setPadding(0, 0, 0, BaseUtil.Dp2Px(mContext, 5));
                } else {
                    childView.setBackgroundResource(R.color.trans0);
                }
                NetdiskFileAdapter.ViewHolder viewHolder = (NetdiskFileAdapter.ViewHolder) childView.getTag();
                initFileItemView(viewHolder, groupViewItem_, i - 1, false);
            }
        }
        return convertView;
    }

    /**
     * Turns milliseconds into a clock string and shows hours only when there is at least one:
     * 3,725,000 ms gives 3725 s, which formats as 01:02:05; 65,000 ms formats as 01:05.
     */
    public String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Views of a single grid cell, stored as the cell's tag so rebinding skips the view lookups.
     */
    public class ViewHolder {
        public ViewGroup ll_container;
        public ImageView iv_iamge;
        public ViewGroup rl_checked_container;
        public ImageView iv_type_video;
        public TextView tv_duration;
        public RelativeLayout rl_type_video;
    }

}
