/*
 * Binds a list of clip descriptions to timeline rows: each row shows three cover thumbnails, a
 * RangeSlider placed from the clip's trim points, a 1-based index and a transition icon, and the
 * last list entry is drawn as an "add clip" row instead of a clip. User actions on a row (tap,
 * long press, pencil, delete, transition switch, slider drags) are passed to whichever listener
 * has been registered, together with the holder's current adapter position. The selected row index
 * in mSelectedPos is shared by the full bind and the partial payload bind, and setSelectedPos uses
 * payload 1 so that only selection styling is redrawn. Listeners are attached only while a row is
 * bound, so they must be registered before the rows they should affect are bound.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.activity.MeicamLocalEditActivity;
import com.welvirix.app.WelvirixApp;
import com.midenor.imageloader.ImageLoader;
import com.meicam.sdk.NvsThumbnailView;
import com.waynell.videorangeslider.RangeSlider;

import java.util.ArrayList;
import java.util.List;

public class MediaEditListAdapter extends RecyclerView.Adapter<MediaEditListAdapter.ViewHolder> {

    private static final String TAG = "MediaEditListAdapter";
    /**
     * Used to inflate row layouts and to resolve the handle colors during binding.
     */
    private Context m_mContext;
    /**
     * Backing list, held by reference as given to the constructor; its final element always
     * renders as the add row, and getItemCount counts it.
     */
    private List<MeicamLocalEditActivity.VideoInfoDescription> m_videoInfolist = null;
    private static final int TIMEBASE = 1000000;
    /**
     * Looked up by each clip's iTransitionIndex to get the icon resource for its transition
     * switch. Only the three-argument constructor assigns it, and it is read whenever a non-last
     * row shows its switch.
     */
    private ArrayList<MeicamLocalEditActivity.FxInfoDescription> m_transitionFxInfo ;
    /**
     * Taken from the application singleton at construction; it loads cover images for clips whose
     * iType is not 0.
     */
    private ImageLoader imageloader;
    //长按事件监听接口
    private OnItemLongPressListener m_onItemLongPressListener = null;
    /**
     * Index of the highlighted row, or -1 for none. Both bind paths compare it with the bound
     * position to choose between highlighted and default styling.
     */
    private int mSelectedPos = -1;

    /**
     * 点击事件的监听接口
     */
    public static interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
    /**
     * Fired by the pencil area of every row except the last.
     */
    public static interface OnEditClickListener {
        public void onEditClick(View view, int position);
    }
    public static interface OnSortClickListener {
        public void onSortClick(View view, int position);
    }
    public static interface OnDeleteClickListener {
        public void onDeleteClick(View view, int position);
    }
    /**
     * Fired by the pencil area of the last row only, which is the add row.
     */
    public static interface OnAddClickListener {
        public void onAddClick(View view, int position);
    }
    /**
     * The y argument is the switch view's top edge in screen coordinates, read with
     * getLocationOnScreen at click time.
     */
    public static interface OnSwitchClickListener {
        public void onSwitchClick(View view, int position,int y);
    }
    /**
     * start and end are the RangeSlider's left and right pin indices, passed on unchanged.
     */
    public interface OnRangeChangeListener {
        public void onRangeChange(View view, int position,int start,int end);
    }
    public interface OnRangeSeekStopListener {
        public void onRangeSeekStop(View view, int position,int start,int end);
    }
    public interface OnRangeSeekStartListener {
        public void onRangeSeekStart(View view, int position,int start,int end);
    }




    /**
     * 长按监听接口
     */
    public static interface OnItemLongPressListener {
        public void onItemLongPress(ViewHolder holder, int position);
    }

    /**
     * Each listener stays null until its setter is called, and binding skips attaching a handler
     * while its listener is null.
     */
    private OnItemClickListener m_onItemClickListener = null;
    private OnEditClickListener m_onEditClickListener = null;
    private OnSortClickListener m_onSortClickListener = null;
    private OnDeleteClickListener m_onDeleteClickListener = null;
    private OnAddClickListener m_onAddClickListener = null;
    private OnSwitchClickListener m_onSwitchClickListener = null;
    private OnRangeChangeListener m_onRangeChangeListener = null;
    private OnRangeSeekStopListener m_onRangeSeekStopListener = null;
    private OnRangeSeekStartListener m_onRangeSeekStartListener = null;

    /**
     * 构造函数
     * @param context 上下文对象
     */
    public MediaEditListAdapter(Context context, List<MeicamLocalEditActivity.VideoInfoDescription> list) {

        this.m_mContext = context;
        this.m_videoInfolist = list;
        imageloader=WelvirixApp.getInstance().getImageLoader();
    }

    public MediaEditListAdapter(Context context, List<MeicamLocalEditActivity.VideoInfoDescription> list,ArrayList<MeicamLocalEditActivity.FxInfoDescription> fx)
    {
        this.m_mContext = context;
        this.m_videoInfolist = list;
        this.m_transitionFxInfo = fx;
        imageloader=WelvirixApp.getInstance().getImageLoader();
    }

    /**
     * 为RecycleView创建ViewHolder并返回，其中视图为新加载的item的视图
     */
    @Override
    public MediaEditListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing false leaves attaching the row to RecyclerView while still using parent to build
        // the layout params.
        View view = LayoutInflater.from(m_mContext).inflate(R.layout.item_videoedit, parent, false);


        return new MediaEditListAdapter.ViewHolder(view);
    }

    /**
     * 对RecycleView的每个item项设置数据源
     */
    @Override
    public void onBindViewHolder(final MediaEditListAdapter.ViewHolder holder, int position) {
        // A full bind sets visibility, styling, thumbnails and every handler. The payload overload
        // calls it when there is no payload.
        final MeicamLocalEditActivity.VideoInfoDescription info = m_videoInfolist.get(position);
        boolean ifFirst ;
        boolean ifSecond;
        // ifFirst is false only for the last entry, the add row. ifSecond marks the second-to-last
        // entry, the last real clip. Example with size 4: position 3 is the add row, position 2
        // hides its switch, and positions 0 and 1 show one. With size 1 the single row is the add
        // row.
        if (position == m_videoInfolist.size()-1){
            ifFirst = false;
            ifSecond = false;
        }else {
            ifFirst = true;
            ifSecond = m_videoInfolist.size() >= 2 && position == m_videoInfolist.size() - 2;
        }
        // The add row hides the top area, right part, index and delete button, and shows the
        // pencil with the add icon instead.
        if (!ifFirst){
            holder.rlTop.setVisibility(View.GONE);
            holder.rlRightPart.setVisibility(View.INVISIBLE);
            holder.rlLeftBottom.setVisibility(View.INVISIBLE);
            holder.mTextAssetNum.setVisibility(View.INVISIBLE);
            holder.ivPencil.setVisibility(View.VISIBLE);
            holder.ivPencil.setImageResource(R.drawable.meicam_add_clip_icon);
            holder.mVideoDeleteBtn.setVisibility(View.INVISIBLE);
        }else {
            holder.rlRightPart.setVisibility(View.VISIBLE);
            holder.rlLeftBottom.setVisibility(View.VISIBLE);
            holder.mTextAssetNum.setVisibility(View.VISIBLE);
            holder.ivPencil.setImageResource(R.drawable.meicam_pencil_icon);
            // Places the slider thumbs at trim_in and trim_out, measured against the clip's
            // defaultDuration.
            holder.slider.updateThumbPos(info.trim_in, info.trim_out, info.defaultDuration);

            // The first row hides its upper-left part, and every later row shows it.
            if (position == 0){
                holder.rlLeftTop.setVisibility(View.INVISIBLE);
            }else {
                holder.rlLeftTop.setVisibility(View.VISIBLE);
            }

            // The selected row swaps the index for the pencil, colors both handles with
            // base_color, highlights the slider, collapses the top area and shows the delete
            // button. Unselected rows reverse each of these.
            if (mSelectedPos == position) {
                holder.ivPencil.setVisibility(View.VISIBLE);
                holder.mTextAssetNum.setVisibility(View.INVISIBLE);
                holder.leftHandle.setBackgroundColor(m_mContext.getResources().getColor(R.color.base_color));
                holder.rightHandle.setBackgroundColor(m_mContext.getResources().getColor(R.color.base_color));
                holder.slider.setHighLightStyle();
                holder.rlTop.setVisibility(View.GONE);
                holder.mVideoDeleteBtn.setVisibility(View.VISIBLE);

            } else {
                holder.ivPencil.setVisibility(View.INVISIBLE);
                holder.mTextAssetNum.setVisibility(View.VISIBLE);
                // The displayed number is 1-based: position 0 shows "1".
                holder.mTextAssetNum.setText(""+(position+1));
                holder.leftHandle.setBackgroundColor(m_mContext.getResources().getColor(R.color.white));
                holder.rightHandle.setBackgroundColor(m_mContext.getResources().getColor(R.color.white));
                holder.slider.setDefaultStyle();
                holder.rlTop.setVisibility(View.VISIBLE);
                holder.mVideoDeleteBtn.setVisibility(View.INVISIBLE);

            }
            // The last real clip hides its transition switch. Every earlier clip shows the icon of
            // the transition entry at its iTransitionIndex.
            if (ifSecond){
                holder.rlSwitch.setVisibility(View.INVISIBLE);
            }else {
                holder.rlSwitch.setVisibility(View.VISIBLE);
                int index = info.iTransitionIndex;
                int id = m_transitionFxInfo.get(index).mDisplayImageId;
                holder.ivTransitionIcon.setImageResource(id);
            }




        }


        // iType 0 fills the three NvsThumbnailViews straight from the file path. Any other type
        // hides them and has the image loader fill the three ImageViews instead, each with the
        // same path, the shape_rect_trans0 drawable, a 320 by 320 size and a key made by appending
        // ".thumb2" to the path.
        if (info.iType == 0){
            holder.llVideoCoverDefault.setVisibility(View.VISIBLE);
            holder.llVideoCover.setVisibility(View.INVISIBLE);
            holder.ivVideoCoverLeftDefault.setMediaFilePath(m_videoInfolist.get(position).videoFilePath);
            holder.ivVideoCoverMidDefault.setMediaFilePath(m_videoInfolist.get(position).videoFilePath);
            holder.ivVideoCoverRigDefault.setMediaFilePath(m_videoInfolist.get(position).videoFilePath);
        }else {
            holder.llVideoCoverDefault.setVisibility(View.INVISIBLE);
            holder.llVideoCover.setVisibility(View.VISIBLE);
            imageloader.bind(null,holder.mVideoCoverViewLeft, info.videoFilePath, R.drawable.shape_rect_trans0, 320,320, info.videoFilePath+".thumb2", false,true);
            imageloader.bind(null,holder.mVideoCoverViewMid, info.videoFilePath, R.drawable.shape_rect_trans0, 320,320, info.videoFilePath+".thumb2", false,true);
            imageloader.bind(null,holder.mVideoCoverViewRight, info.videoFilePath,R.drawable.shape_rect_trans0,  320,320,info.videoFilePath+".thumb2", false,true);
        }




        //如果设置了回调，则设置点击事件
        //设置Item的click监听器
        if (m_onItemClickListener != null) {
            holder.rlTop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    m_onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });
        }

        // The same pencil area reports an add on the last row and an edit on every other row.
        if (ifFirst != true){
            if (m_onAddClickListener != null) {
                holder.rlPencil.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_onAddClickListener.onAddClick(v,holder.getAdapterPosition());
                    }
                });
            }
        }
        else {
            if (m_onEditClickListener != null) {
                holder.rlPencil.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        m_onEditClickListener.onEditClick(v, holder.getAdapterPosition());
                    }
                });
            }
        }

        if (m_onDeleteClickListener != null){
            holder.mVideoDeleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    m_onDeleteClickListener.onDeleteClick(v, holder.getAdapterPosition());
                }
            });
        }

        //如果设置了长按事件，则返回true
        // 设置item的长按监听器
        if (m_onItemLongPressListener != null) {
            holder.rlBottom.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    m_onItemLongPressListener.onItemLongPress(holder, holder.getAdapterPosition());
                    return true;
                }
            });
            holder.rlTop.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    m_onItemLongPressListener.onItemLongPress(holder, holder.getAdapterPosition());
                    return true;
                }
            });
        }

        if (m_onSwitchClickListener != null){
            holder.rlSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Screen coordinates are taken when the click happens, so the y value reflects
                    // the switch's position after any scrolling.
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    m_onSwitchClickListener.onSwitchClick(v,holder.getAdapterPosition(),location[1]);
                }
            });
        }

        // Forwards pin changes while the slider is being dragged. The start and stop seek
        // listeners below mark the ends of a drag.
        if (m_onRangeChangeListener != null){
            holder.slider.setRangeChangeListener(new RangeSlider.OnRangeChangeListener() {
                @Override
                public void onRangeChange(RangeSlider slider, int leftPinIndex, int rightPinIndex) {
                    m_onRangeChangeListener.onRangeChange(slider,holder.getAdapterPosition(),leftPinIndex,rightPinIndex);
                }
            });
        }

        if (m_onRangeSeekStopListener != null){
            holder.slider.setRangeStopSeekListener(new RangeSlider.OnRangeStopSeekListener() {
                @Override
                public void onRangeStopSeek(RangeSlider slider, int leftPinIndex, int rightPinIndex) {
                    Log.e(TAG,"Stop Seek"+leftPinIndex+rightPinIndex);
                    m_onRangeSeekStopListener.onRangeSeekStop(slider,holder.getAdapterPosition(),leftPinIndex,rightPinIndex);
                }
            });
        }

        if (m_onRangeSeekStartListener != null){
            holder.slider.setRangeStartSeekListener(new RangeSlider.OnRangeStartSeekListener() {
                @Override
                public void onRangeStartSeek(RangeSlider slider, int leftPinIndex, int rightPinIndex) {
                    Log.e(TAG,"Start Seek"+leftPinIndex+rightPinIndex);
                    m_onRangeSeekStartListener.onRangeSeekStart(slider,holder.getAdapterPosition(),leftPinIndex,rightPinIndex);
                }
            });
        }





    }

    /**
     * An empty payload list means a full rebind. Otherwise each payload is applied in order:
     * Integer 1 restyles selection only, a VideoInfoDescription moves the slider thumbs to its
     * trims, and Integer 2 redoes the clip-row layout. No payload case rebinds thumbnails or
     * handlers.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position, List payloads) {

        if (payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else {
            for (Object i : payloads){

                // Payload 1 is the value that setSelectedPos sends, so this branch repeats only
                // the first-row and selection parts of the full bind.
                if (i instanceof Integer && (int) i == 1){
                    if (position == 0){
                        holder.rlLeftTop.setVisibility(View.INVISIBLE);
                    }else {
                        holder.rlLeftTop.setVisibility(View.VISIBLE);
                    }
                    if (mSelectedPos == position) {
                        holder.ivPencil.setVisibility(View.VISIBLE);
                        holder.mTextAssetNum.setVisibility(View.INVISIBLE);
                        holder.leftHandle.setBackgroundColor(m_mContext.getResources().getColor(R.color.base_color));
                        holder.rightHandle.setBackgroundColor(m_mContext.getResources().getColor(R.color.base_color));
                        holder.slider.setHighLightStyle();
                        holder.rlTop.setVisibility(View.GONE);
                        holder.mVideoDeleteBtn.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivPencil.setVisibility(View.INVISIBLE);
                        holder.mTextAssetNum.setVisibility(View.VISIBLE);
                        holder.mTextAssetNum.setText(""+(position+1));
                        holder.leftHandle.setBackgroundColor(m_mContext.getResources().getColor(R.color.white));
                        holder.rightHandle.setBackgroundColor(m_mContext.getResources().getColor(R.color.white));
                        holder.slider.setDefaultStyle();
                        holder.rlTop.setVisibility(View.VISIBLE);
                        holder.mVideoDeleteBtn.setVisibility(View.INVISIBLE);
                    }
                }else if (i instanceof MeicamLocalEditActivity.VideoInfoDescription){
                    MeicamLocalEditActivity.VideoInfoDescription info = (MeicamLocalEditActivity.VideoInfoDescription) i;

                        // Thumb positions come from the payload object, not from the list entry at
                        // position, so a caller can pass the updated trims directly.
                        holder.slider.updateThumbPos(info.trim_in, info.trim_out, info.defaultDuration);

                }else if (i instanceof Integer && (int) i == 2){

                    // Recomputes the row's role from the current list size, since inserts or
                    // removals can turn a row into the last real clip.
                    final MeicamLocalEditActivity.VideoInfoDescription info = m_videoInfolist.get(position);
                    boolean ifFirst ;
                    boolean ifSecond;
                    if (position == m_videoInfolist.size()-1){
                        ifFirst = false;
                        ifSecond = false;
                    }else {
                        ifFirst = true;
                        ifSecond = m_videoInfolist.size() >= 2 && position == m_videoInfolist.size() - 2;
                    }

                    // Unlike the full bind, this branch always applies the clip-row layout,
                    // whatever the row's position.
                    holder.rlRightPart.setVisibility(View.VISIBLE);
                    holder.rlLeftBottom.setVisibility(View.VISIBLE);
                    holder.mTextAssetNum.setVisibility(View.VISIBLE);
                    holder.ivPencil.setImageResource(R.drawable.meicam_pencil_icon);

                    if (position == 0){
                        holder.rlLeftTop.setVisibility(View.INVISIBLE);
                    }else {
                        holder.rlLeftTop.setVisibility(View.VISIBLE);
                    }

                    if (mSelectedPos == position) {
                        holder.ivPencil.setVisibility(View.VISIBLE);
                        holder.mTextAssetNum.setVisibility(View.INVISIBLE);
                        holder.leftHandle.setBackgroundColor(m_mContext.getResources().getColor(R.color.base_color));
                        holder.rightHandle.setBackgroundColor(m_mContext.getResources().getColor(R.color.base_color));
                        holder.slider.setHighLightStyle();
                        holder.rlTop.setVisibility(View.GONE);
                        holder.mVideoDeleteBtn.setVisibility(View.VISIBLE);

                    } else {
                        holder.ivPencil.setVisibility(View.INVISIBLE);
                        holder.mTextAssetNum.setVisibility(View.VISIBLE);
                        holder.mTextAssetNum.setText(""+(position+1));
                        holder.leftHandle.setBackgroundColor(m_mContext.getResources().getColor(R.color.white));
                        holder.rightHandle.setBackgroundColor(m_mContext.getResources().getColor(R.color.white));
                        holder.slider.setDefaultStyle();
                        holder.rlTop.setVisibility(View.VISIBLE);
                        holder.mVideoDeleteBtn.setVisibility(View.INVISIBLE);

                    }
                    // Same switch rule as the full bind: the second-to-last entry hides it, and
                    // other rows show the icon looked up by iTransitionIndex.
                    if (ifSecond){
                        holder.rlSwitch.setVisibility(View.INVISIBLE);
                    }else {
                        holder.rlSwitch.setVisibility(View.VISIBLE);
                        int index = info.iTransitionIndex;
                        int id = m_transitionFxInfo.get(index).mDisplayImageId;
                        holder.ivTransitionIcon.setImageResource(id);
                    }

                }

            }
        }
    }

    /**
     * 返回RecyclerView的item个数
     * @return
     */
    @Override
    public int getItemCount() {
        // Includes the trailing add row, so a list holding n clips plus the add entry reports n +
        // 1.
        return m_videoInfolist.size();
    }


    /**
     * 设置回调监听
     */
    public void  setOnItemClickListener(OnItemClickListener listener) {
        this.m_onItemClickListener = listener;
    }

    public void setOnItemLongPressListener(OnItemLongPressListener listener) {
        this.m_onItemLongPressListener = listener;
    }

    public void   setOnEditClickListener(OnEditClickListener listener){
        this.m_onEditClickListener = listener;
    }

    public void  setOnSortClickListener(OnSortClickListener listener) {this.m_onSortClickListener = listener;}

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {this.m_onDeleteClickListener = listener;}

    public void setOnAddClickListener(OnAddClickListener listener) {this.m_onAddClickListener = listener;}

    public void setOnSwitchClickListener(OnSwitchClickListener listener) {this.m_onSwitchClickListener = listener;}

    public void setOnRangeChangeListener(OnRangeChangeListener listener) {this.m_onRangeChangeListener = listener;}

    public void setOnRangeSeekStopListener(OnRangeSeekStopListener listener) {this.m_onRangeSeekStopListener = listener;}

    public void setOnRangeSeekStartListener(OnRangeSeekStartListener listener) {this.m_onRangeSeekStartListener = listener;}




    /**
     * The same index is a no-op. -1 clears the field without notifying, so rows keep their current
     * styling until rebound. Any other index notifies both the old and new positions with payload
     * 1. Example: going from 2 to 5 restyles row 2 as unselected and row 5 as highlighted.
     */
    public void setSelectedPos(int selectedPos)
    {

        if (mSelectedPos == selectedPos) {
            return;
        } else if (selectedPos == -1){
            mSelectedPos = -1;
        }else {
            int oldPos = mSelectedPos;
            mSelectedPos = selectedPos;
            notifyItemChanged(oldPos,1);
            notifyItemChanged(mSelectedPos,1);
        }

    }

    public int getSelectedPos() {
        return mSelectedPos;
    }

    /**
     * Returns the position RecyclerView currently holds for the holder, the same value the row
     * handlers report.
     */
    public int getViewHolderPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }



    /**
     * 创建ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextAssetNum; //文本控件
        private RelativeLayout rlTop;
        private RelativeLayout rlLeftPart;
        private RelativeLayout rlLeftTop;
        private TextView tvLineTop;
        private RelativeLayout rlPencil;
        private ImageView ivPencil;
        private RelativeLayout rlLeftBottom;
        private TextView tvLineBottom;
        private RelativeLayout rlSwitch;
        private LinearLayout selectview;
        private RelativeLayout leftHandle;
        private LinearLayout timeSpanShadow;
        private RelativeLayout rightHandle;
        ImageView mVideoSortBtn;
        private LinearLayout llVideoCover;
        private RelativeLayout rlBottom;
        private RelativeLayout rlRightPart;
        private LinearLayout llVideoCoverDefault;
        private NvsThumbnailView ivVideoCoverLeftDefault;
        private NvsThumbnailView ivVideoCoverMidDefault;
        private NvsThumbnailView ivVideoCoverRigDefault;
        ImageView mVideoCoverViewLeft;
        ImageView mVideoCoverViewMid;
        ImageView mVideoCoverViewRight;
        ImageView mVideoDeleteBtn;
        private RangeSlider slider;
        private ImageView ivTransitionIcon;



        public ViewHolder(View itemView) {
            super(itemView);
            rlTop = (RelativeLayout)itemView.findViewById(R.id.rl_top);
            rlBottom = (RelativeLayout)itemView.findViewById(R.id.rl_bottom);
            mVideoCoverViewLeft = (ImageView) itemView.findViewById(R.id.iv_videoCoverLeft);
            mVideoCoverViewMid = (ImageView) itemView.findViewById(R.id.iv_videoCoverMid);
            mVideoCoverViewRight = (ImageView) itemView.findViewById(R.id.iv_videoCoverRig);
            mTextAssetNum = (TextView) itemView.findViewById(R.id.tv_index);


            rlLeftPart = (RelativeLayout)itemView.findViewById(R.id.rl_left_part);
            rlLeftTop = (RelativeLayout)itemView.findViewById(R.id.rl_left_top);
            tvLineTop = (TextView)itemView.findViewById(R.id.tv_line_top);
            rlPencil = (RelativeLayout)itemView.findViewById(R.id.rl_pencil);
            ivPencil = (ImageView)itemView.findViewById(R.id.iv_pencil);
            rlLeftBottom = (RelativeLayout)itemView.findViewById(R.id.rl_left_bottom);
            tvLineBottom = (TextView)itemView.findViewById(R.id.tv_line_bottom);
            rlSwitch = (RelativeLayout)itemView.findViewById(R.id.rl_switch);
            selectview = (LinearLayout)itemView.findViewById(R.id.selectview);
            leftHandle = (RelativeLayout)itemView.findViewById(R.id.leftHandle);
            timeSpanShadow = (LinearLayout)itemView.findViewById(R.id.timeSpanShadow);
            rightHandle = (RelativeLayout)itemView.findViewById(R.id.rightHandle);
            llVideoCover = (LinearLayout)itemView.findViewById(R.id.ll_videoCover);
            rlRightPart = (RelativeLayout)itemView.findViewById(R.id.rl_right_part);
            llVideoCoverDefault = (LinearLayout) itemView.findViewById(R.id.ll_videoCover_default);
            ivVideoCoverLeftDefault = (NvsThumbnailView) itemView.findViewById(R.id.iv_videoCoverLeftDefault);
            ivVideoCoverMidDefault = (NvsThumbnailView) itemView.findViewById(R.id.iv_videoCoverMidDefault);
            ivVideoCoverRigDefault = (NvsThumbnailView) itemView.findViewById(R.id.iv_videoCoverRigDefault);
            // The slider carries the trim handles. Binding updates its thumb positions and style
            // and attaches the range listeners to it.
            slider=(RangeSlider)itemView.findViewById(R.id.rs_range_slider);
            mVideoDeleteBtn=(ImageView)itemView.findViewById(R.id.iv_videoDeleteBtn);
            ivTransitionIcon = (ImageView)itemView.findViewById(R.id.iv_transition_icon);



        }
    }


}
