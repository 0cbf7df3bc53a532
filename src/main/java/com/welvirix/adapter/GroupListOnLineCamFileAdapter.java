/*
 * Lays out a grouped list of online camera files in which each row is either a date header with a
 * select-day toggle or a row of thumbnail cells, one per configured column. getItemView inflates a
 * row once, appends one cell per column after the row's own child, tags each cell with a
 * ViewHolder, and on every call either shows the header or hands each cell to initFileItemView
 * with its column index. initFileItemView sizes the cell from the screen width, sets the upload
 * and selection markers, and binds the thumbnail through the shared image loader. Day selection
 * and the first bound thumbnail's window position go out through the two listener interfaces, and
 * every returned row is kept so startGroupAnim can replay its layout animation.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.midenor.cloud.model.OnLineCamFile;
import com.midenor.imageloader.ImageLoader;
import com.midenor.util.StringUtil;
import com.zenlaren.models.GroupViewItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class GroupListOnLineCamFileAdapter extends GroupListBaseAdapter{
    private static final String TAG = "GroupListNetFileAdapter";

    /**
     * Supplies the window manager, resources and inflater used on every bind.
     */
    private Context mContext;

    /**
     * Parses each file's last-modified string in this fixed pattern; text in any other shape
     * leaves the date null.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private ImageLoader imageloader;

    private SelecteTheDayListener mSelecteTheDayListener;
    private VideoViewListener mVideoViewListener;
    /**
     * File type of the captured thumbnail, sent with the position report; stays -1 until a file
     * cell is bound while a VideoViewListener is set.
     */
    int type=-1;
    /**
     * The first thumbnail view bound while the listener is set; mViewState records that it was
     * captured, and neither is reset here, so later binds keep measuring the same view.
     */
    View mView;
    boolean mViewState=false;
    /**
     * Index 1 holds the reported window y, and while it is still 0 a report is allowed; index 0 is
     * only ever set to 0.
     */
    int[] mLoc=new int[2];
    public GroupListOnLineCamFileAdapter(Context ctx) {
        mContext = ctx;
        imageloader = WelvirixApp.getInstance().getImageLoader();
    }
    /**
     * Rows collected by getItemView for startGroupAnim; a recycled row is appended again each time
     * it is returned, so the list can hold duplicates.
     */
    List<ViewGroup> groupAnimList=new ArrayList<ViewGroup>();
    /**
     * Replays each collected row's layout animation, so a row listed twice is restarted twice in
     * one call.
     */
    public void startGroupAnim(){
        if(groupAnimList!=null){
            Iterator< ViewGroup> it=groupAnimList.iterator();
            while(it.hasNext()){
                ViewGroup item= it.next();
                item.startLayoutAnimation();
            }
        }
    }
    public void setSelecteTheDayListener(SelecteTheDayListener listener) {
        this.mSelecteTheDayListener = listener;
    }
    /**
     * Stores the listener and returns nothing; while one is set, each file-cell bind schedules the
     * position check below.
     */
    public void getVideoViewListener(VideoViewListener listener){
        this.mVideoViewListener=listener;
    }
    /**
     * Binds one grid cell: pos is the column inside the row and picks both the file from it.files
     * and its flag from it.selections, so selections must be at least as long as files at that
     * index; isFirst is not read.
     */
    private void initFileItemView(ViewHolder holder, final GroupViewItem it, int pos, boolean isFirst) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int cols = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
        ViewGroup.LayoutParams lp = holder.iv_iamge.getLayoutParams();
        // Cell height is screen width over column count, e.g. 1080 px over 3 columns gives 360 px;
        // the frame and shadow get the same height so they cover the image.
        lp.height = width / cols;
        holder.iv_iamge_frame.getLayoutParams().height = lp.height;
        holder.iv_shadow.getLayoutParams().height = lp.height;

        // Every column but the last gets a 5 px right gap, so with 3 columns positions 0 and 1 get
        // 5 and position 2 gets 0; the shadow is given the image's own params object, so both
        // share these values.
        if (pos < cols - 1) {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) holder.iv_iamge.getLayoutParams();
            rl.rightMargin = 5;
            holder.iv_iamge.setLayoutParams(rl);
            holder.iv_shadow.setLayoutParams(rl);
        } else {
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) holder.iv_iamge.getLayoutParams();
            rl.rightMargin = 0;
            holder.iv_iamge.setLayoutParams(rl);
            holder.iv_shadow.setLayoutParams(rl);
        }

        // A row can hold fewer files than columns; cells past the end are blanked in the else
        // branch, e.g. 2 files in 3 columns leaves position 2 empty.
        if (it.files.size() > pos) {
            final OnLineCamFile file = (OnLineCamFile) it.files.get(pos);
            final boolean isSelected = it.selections.get(pos).booleanValue();
            holder.iv_upload.setVisibility(View.GONE);
            // Upload status STATUS_WAITTING or STATUS_UPLOADING shows the upload marker with the
            // shadow, STATUS_UNLOAD_FINISH shows neither, and any other value shows only the shadow.
            if (file.getUpload_status() == OnLineCamFile.STATUS_UPLOADING || file.getUpload_status() == OnLineCamFile.STATUS_WAITTING) {
                holder.iv_upload.setVisibility(View.VISIBLE);
                holder.iv_shadow.setVisibility(View.VISIBLE);
                holder.cb_choice.setVisibility(View.GONE);
            } else if(file.getUpload_status() == OnLineCamFile.STATUS_UNLOAD_FINISH){
                holder.iv_upload.setVisibility(View.GONE);
                holder.iv_shadow.setVisibility(View.GONE);
            } else {
                holder.iv_upload.setVisibility(View.GONE);
                holder.iv_shadow.setVisibility(View.VISIBLE);
                holder.cb_choice.setVisibility(View.GONE);
            }

            holder.ll_meta_data.setVisibility(View.GONE);
            // This check settles the checkbox's visibility in every case after the status block:
            // it shows only in edit mode and only for files whose thumbnail is uploaded but whose
            // file is not (file_uploaded 0, thumbnail_uploaded 1).
            if(isIsEditing()) {
                if(file.getFile_uploaded()==0&&file.getThumbnail_uploaded()==1) {
                    holder.cb_choice.setVisibility(View.VISIBLE);
                    holder.cb_choice.setChecked(isSelected);
                } else {
                    holder.cb_choice.setVisibility(View.GONE);
                }
            } else {
                holder.cb_choice.setVisibility(View.GONE);
            }

            holder.tv_title.setText(file.getId()+"");
            // If the string fails to parse, date stays null and is passed on to getDateStr as
            // null.
            Date date = null;
            try {
                date = format.parse(file.getLast_modify());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.tv_date.setText(StringUtil2.getDateStr(mContext, date));
            // The default thumbnail background shows behind the image while the loader works; the
            // loader key is the fixed prefix plus the file id, so each file id gets its own key.
            holder.iv_iamge.setBackgroundResource(R.drawable.p_default_thumb);
            String url=file.getThumbnail_url();
            imageloader.bind(this, holder.iv_iamge, url, R.drawable.shape_rect_trans0, -1, -1, "on_line_cam_file" + file.getFileId(), false, true);
            // Handlers are rebuilt on every bind with the group item and column, so a recycled
            // cell reports the file it now shows.
            holder.iv_iamge.setOnClickListener(new OnPostClick(it, pos));
            holder.iv_iamge.setOnLongClickListener(new OnPostLongClick(it, pos));
            holder.tv_size.setText(StringUtil.getShortSizeString(file.getSize()));
            // Title, date and size were filled in above but are hidden here, so the cell shows
            // only the thumbnail and its markers.
            holder.tv_title.setVisibility(View.GONE);
            holder.tv_date.setVisibility(View.GONE);
            holder.tv_size.setVisibility(View.GONE);
            // report the window position of the first bound thumbnail once it has been laid out
            if(mVideoViewListener!=null){
                // Only the first file cell bound while the listener is set is captured, together
                // with its file type; mViewState stops later cells from replacing it.
                if(!mViewState){
                    mView=holder.iv_iamge;
                    type=file.getType();
                    mViewState=true;
                }
                if(mView!=null){
                    // The check runs after a 200 ms delay; while the view is not yet positioned
                    // its y reads 0 and nothing is sent, and once mLoc[1] holds a non-zero y no
                    // further report is sent, so getLoc fires at most once with the window x and
                    // y.
                    mView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int[] temploc=new int[2];
                            mView.getLocationInWindow(temploc);
                            mLoc[0]=0;
                            if(temploc[1]>0&&mLoc[1]==0){
                                mLoc[1]=temploc[1];
                                mVideoViewListener.getLoc(temploc,type);
                            }

                        }
                    },200);
                }

            }
        } else {
            // Empty cell: text, markers, handlers and shadow are cleared and the image set to the
            // background colour so a recycled cell keeps nothing from its last file; the unbind
            // pairs with the bind in the file branch.
            holder.tv_title.setText("");
            holder.iv_upload.setVisibility(View.GONE);
            holder.cb_choice.setVisibility(View.GONE);
            holder.tv_date.setText("");
            holder.iv_iamge.setImageResource(R.color.home_bg);
            holder.iv_iamge.setBackgroundResource(R.drawable.shape_rect_trans0);
            holder.iv_iamge.setOnClickListener(null);
            holder.iv_iamge.setOnLongClickListener(null);
            holder.tv_size.setText("");
            holder.iv_shadow.setVisibility(View.GONE);
            holder.ll_meta_data.setVisibility(View.GONE);
            imageloader.unbind(holder.iv_iamge);
        }
    }

    @Override
    public View getItemView(View convertView, ViewGroup parent, GroupViewItem it, FastScrollSectionIndexer ss, int col) {
        final WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        final int width = wm.getDefaultDisplay().getWidth();

        final int cols = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);

        ViewGroup mainView;
        final TextView titleView;
        final ViewGroup rlGroup;
        final TextView choiceView;
        final Drawable norDrawable;
        final Drawable fcsDrawable;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_netdiskfile1_group, null);
            mainView = (ViewGroup)convertView;
            titleView =(TextView) convertView.findViewById(R.id.tv_group_title);
            rlGroup = (ViewGroup)convertView.findViewById(R.id.rl_group);

            choiceView =(TextView) convertView.findViewById(R.id.title_choice);
            // Fetched on every call and captured by the click listener below, which swaps between
            // them as the toggle changes.
            norDrawable = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_nor);
            fcsDrawable = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_fcs);
            FontManager.changeFonts(mainView);
            int kk = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
            for (int i = 0; i < kk; i++) {
                View item = LayoutInflater.from(mContext).inflate(R.layout.item_netdiskfile_file, null);
                ViewHolder holder = new ViewHolder();
                holder.iv_iamge_frame = (ImageView) item.findViewById(R.id.iv_iamge_frame);
                holder.iv_iamge = (ImageView) item.findViewById(R.id.iv_iamge);
                holder.iv_shadow = (ImageView) item.findViewById(R.id.iv_shadow);
                holder.tv_size = (TextView) item.findViewById(R.id.tv_size);
                holder.tv_title = (TextView) item.findViewById(R.id.tv_title);
                holder.ll_meta_data = (ViewGroup) item.findViewById(R.id.ll_meta_data);
                holder.tv_date = (TextView) item.findViewById(R.id.tv_date);
                holder.iv_upload = (ImageView) item.findViewById(R.id.iv_upload);
                holder.iv_type = (ImageView) item.findViewById(R.id.iv_type);
                holder.cb_choice = (CheckBox) item.findViewById(R.id.iv_choice);
                holder.iv_type_video = (ImageView) item.findViewById(R.id.iv_type_video);
                holder.tv_duration = (TextView) item.findViewById(R.id.tv_duration);
                item.setTag(holder);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, width / cols, 3);
                item.setLayoutParams(lp);
                mainView.addView(item);
            }
        } else {
            mainView = (ViewGroup)convertView;
            titleView =(TextView) convertView.findViewById(R.id.tv_group_title);
            rlGroup = (ViewGroup)convertView.findViewById(R.id.rl_group);
            choiceView =(TextView) convertView.findViewById(R.id.title_choice);
            norDrawable = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_nor);
            fcsDrawable = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_fcs);
        }
        // Clearing past 100 entries bounds the list's growth; rows dropped this way are not
        // animated again until getItemView returns them again.
        if(groupAnimList.size()>100){
            groupAnimList.clear();
        }
        groupAnimList.add(mainView);
        // Type 1 is a date header: every cell from child index 1 on is hidden and only the header
        // group shows; any other type is a file row whose cell at child i binds column i-1.
        if (1 == it.type) {
            for (int i = 1; i < mainView.getChildCount(); i++) {
                mainView.getChildAt(i).setVisibility(View.GONE);
            }
            rlGroup.setVisibility(View.VISIBLE);
            titleView.setText(it.date);
            choiceView.setTag(it);
            choiceView.setSelected(it.isTheDateSelected);
            if (it.isTheDateSelected) {
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its minimum size first.
                fcsDrawable.setBounds(0, 0, fcsDrawable.getMinimumWidth(), fcsDrawable.getMinimumHeight());
                choiceView.setCompoundDrawables(null, null, fcsDrawable, null);
            } else {
                norDrawable.setBounds(0, 0, norDrawable.getMinimumWidth(), norDrawable.getMinimumHeight());
                choiceView.setCompoundDrawables(null, null, norDrawable, null);
            }
            // Toggles from the item's own flag, not from the view's state; the flag is only
            // changed and reported when a day listener is set, and without one only the view's
            // look changes.
            choiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GroupViewItem tag = (GroupViewItem) v.getTag();
                    if(tag.isTheDateSelected) {
                        v.setSelected(false);
                        norDrawable.setBounds(0, 0, norDrawable.getMinimumWidth(), norDrawable.getMinimumHeight());
                        ((TextView)v).setCompoundDrawables(null, null, norDrawable, null);
                        if (mSelecteTheDayListener != null) {
                            tag.setTheDateSelected(false);
                            mSelecteTheDayListener.getTheDay(tag, false);
                        }
                    } else{
                        v.setSelected(true);
                        fcsDrawable.setBounds(0, 0, fcsDrawable.getMinimumWidth(), fcsDrawable.getMinimumHeight());
                        ((TextView)v).setCompoundDrawables(null, null, fcsDrawable, null);
                        if (mSelecteTheDayListener != null) {
                            tag.setTheDateSelected(true);
                            mSelecteTheDayListener.getTheDay(tag, true);
                        }
                    }
                }
            });
            // Outside edit mode the toggle is hidden and its selected look cleared, while the
            // item's isTheDateSelected flag keeps its value.
            if(isIsEditing())
                choiceView.setVisibility(View.VISIBLE);
            else {
                choiceView.setSelected(false);
                choiceView.setVisibility(View.GONE);
            }
        } else {
            // The header is removed and every cell is shown and bound, including blank cells when
            // the row has fewer files than columns.
            for (int i = 1; i < mainView.getChildCount(); i++) {
                mainView.getChildAt(i).setVisibility(View.INVISIBLE);
            }
            rlGroup.setVisibility(View.GONE);
            for (int i = 1; i < mainView.getChildCount(); i++) {
                View v = mainView.getChildAt(i);
                v.setVisibility(View.VISIBLE);
                initFileItemView((ViewHolder) v.getTag(), it, i-1, false);
            }
        }
        return convertView;
    }
    /**
     * Holds one cell's child views, looked up once when the row is inflated and kept as that
     * cell's tag.
     */
    public class ViewHolder {
        public ImageView iv_iamge;
        public ImageView iv_iamge_frame;
        public TextView tv_size;
        public TextView tv_title;
        public ImageView iv_upload;
        public ViewGroup ll_meta_data;
        public TextView tv_date;
        public CheckBox cb_choice;
        public ImageView iv_type;
        public ImageView iv_shadow;
        public ImageView iv_type_video;
        public TextView tv_duration;
    }
    /**
     * Formats milliseconds as HH:MM:SS when there is at least one hour, otherwise MM:SS; e.g.
     * 3,725,000 ms gives 3725 s, so 1 h 2 min 5 s and "01:02:05", while 65,000 ms gives "01:05".
     */
    public String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }
    /**
     * Called from the header toggle after the item's date flag is set, with the new state.
     */
    public interface SelecteTheDayListener {
        void getTheDay(GroupViewItem tag, boolean state);
    }
    /**
     * Receives the first captured thumbnail's window position as {x, y} together with that file's
     * type.
     */
    public interface VideoViewListener{
        void getLoc(int[] rect,int type);
    }
}
