/*
 * Shows local files as a grouped grid in which each list item is either a date header (type 1) or
 * a row of up to one file per column. getItemView builds each row once with one cell per column
 * and stores each cell's ViewHolder as its tag; a reused row is only rebound. initFileItemView
 * fills a cell from the files and selections lists at the same index. Binding a cell recounts
 * selections across every row and reports the total, and binding position 0 sends a
 * DATA_IS_DISPLAY broadcast.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Display;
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
import com.midenor.imageloader.ImageLoader;
import com.midenor.util.StringUtil;
import com.zenlaren.models.GroupViewItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocalFileAdapter extends GroupListBaseAdapter{
	private static final String TAG = "GroupListNetFileAdapter";
	
	private Context mContext;
	private ImageLoader imageloader;
	public interface SelectedCountListener{
		public void getSelectedCount(int selectedCount);
	}
	private SelectedCountListener mSelectedCountListener;
	
	public interface SelecteTheDayListener{
		public void getTheDay( GroupViewItem groupItem,boolean isTheDaySelected);
	}
	private SelecteTheDayListener mSelecteTheDayListener;
	
	/**
	 * Count of true selections, reset to zero before each recount so the reported total never
	 * builds up across binds.
	 */
	private int selectCount = 0;
	
	public void setSelectedCountListener(SelectedCountListener listener){
		this.mSelectedCountListener = listener;
	}
	
	public void setSelecteTheDayListener(SelecteTheDayListener listener){
		this.mSelecteTheDayListener = listener;
	}
	
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	
	public LocalFileAdapter(Context context) {
		this.mContext = context;
		this.imageloader = WelvirixApp.getInstance().getImageLoader();
	}

	public class ViewHolder {
		public ImageView iv_iamge;
		public ViewGroup ll_container;
		public ImageView iv_type_video;
		public ViewGroup rl_checked_container;
		public TextView tv_duration;
		public RelativeLayout rl_type_video;
	}
	
	/**
	 * Sizes and fills the cell at column position of a file row. Height is screen width divided by
	 * the column count, for example 1080 px over 3 columns gives 360 px. Every column but the last
	 * gets a 5 px right margin as a gap: with 3 columns, positions 0 and 1 get it and 2 does not.
	 */
	private void initFileItemView(ViewHolder viewholder, GroupViewItem item,
			int position) {
		int widthPixels;
		WindowManager wmManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wmManager.getDefaultDisplay();
		widthPixels = display.getWidth();
		int numColums = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
		viewholder.ll_container.getLayoutParams().height = widthPixels / (numColums);
		if (position < numColums-1) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewholder.ll_container
					.getLayoutParams();
			params.rightMargin = 5;
			viewholder.ll_container.setLayoutParams(params);
		} else {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewholder.ll_container
					.getLayoutParams();
			params.rightMargin = 0;
			viewholder.ll_container.setLayoutParams(params);
		}
		// A position past the end of files is an empty trailing cell, handled in the else branch.
		if (item.files.size() > position) {
			File file = (File) item.files.get(position);
			Boolean isSelected = item.selections.get(position);
			// Only rows of type 2 are scanned, and every true entry counts, so the listener gets
			// one total for the whole list rather than this row's count. The scan runs again for
			// each bound cell.
			if(mSelectedCountListener!=null){
				// Reports how many files are selected in all the rows.
				selectCount = 0;
				for (int i = 0; i < getCount(); i++) {
					GroupViewItem row = getItem(i);
					if (row != null && row.type == 2)
						for (Boolean selected : row.selections)
							if (selected) selectCount++;
				}
				mSelectedCountListener.getSelectedCount(selectCount);
			}
			// The check overlay shows only in edit mode and for a selected file; outside edit mode
			// it is hidden whatever the selection.
			if(isIsEditing()){
				if (isSelected) {
					viewholder.rl_checked_container.setVisibility(View.VISIBLE);
				}else{
					viewholder.rl_checked_container.setVisibility(View.GONE);
				}
			}else{
				viewholder.rl_checked_container.setVisibility(View.GONE);
			}
			
			Date date = new Date( file.lastModified());
			viewholder.iv_iamge.setBackgroundResource(R.drawable.p_default_thumb);
			//异步更新图片的逻辑
				if (file.getPath().toLowerCase(Locale.getDefault()).endsWith(".mp4")
						|| file.getPath().toLowerCase(Locale.getDefault()).endsWith(".mov")
						|| file.getPath().toLowerCase(Locale.getDefault()).endsWith(".3gp")) {
					// Video files (.mp4, .mov, .3gp in any case) load with -1 for both size
					// arguments and get the video badge; other files load at 320 by 320 with a
					// .thumb2-suffixed path and get the photo badge. Both show the file size in
					// tv_duration.
					viewholder.tv_duration.setText(StringUtil.getShortSizeString(file.length()));
					imageloader.bind(this, viewholder.iv_iamge, file.getPath(), 
							R.drawable.shape_rect_trans0, -1, -1, file.getPath(), true,
							true);
					viewholder.iv_type_video.setVisibility(View.VISIBLE);
					viewholder.tv_duration.setVisibility(View.VISIBLE);
					viewholder.rl_type_video.setVisibility(View.VISIBLE);
					viewholder.iv_type_video.setImageDrawable(mContext.getResources().getDrawable(R.drawable.p_file_type_video));
				} else {
					imageloader.bind(this, viewholder.iv_iamge, file.getPath(), 
							R.drawable.shape_rect_trans0,  320,320, file.getPath()+".thumb2", false, true);
							
					viewholder.iv_type_video.setVisibility(View.VISIBLE);
					viewholder.tv_duration.setVisibility(View.VISIBLE);
					viewholder.rl_type_video.setVisibility(View.VISIBLE);
					viewholder.iv_type_video.setImageDrawable(mContext.getResources().getDrawable(R.drawable.p_file_type_photo));
					viewholder.tv_duration.setText(StringUtil.getShortSizeString(file.length())); 
				}
			
			// The handlers get the item and the cell position so a click can be traced to its
			// file.
			viewholder.iv_iamge.setOnClickListener(new OnPostClick(item, position));
			viewholder.iv_iamge.setOnLongClickListener(new OnPostLongClick(item, position));
			// The first image bound becomes the long-press view and is kept after that.
			if (getLongPressView() == null) {
				setLongPressView(viewholder.iv_iamge);
			}

		} else {
			// Empty cells are reset fully, and the loader is unbound so a recycled cell does not
			// later receive the image of the file it showed before.
			viewholder.rl_checked_container.setVisibility(View.GONE);
			viewholder.iv_iamge.setImageResource(R.color.home_bg);
			viewholder.iv_iamge.setBackgroundResource(R.drawable.shape_rect_trans0);
			viewholder.iv_iamge.setOnClickListener(null);
			viewholder.iv_iamge.setOnLongClickListener(null);
			imageloader.unbind(viewholder.iv_iamge);
			viewholder.iv_type_video.setVisibility(View.GONE);
			viewholder.tv_duration.setVisibility(View.GONE);
			viewholder.rl_type_video.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View getItemView(View convertView, ViewGroup parent,
			GroupViewItem item, FastScrollSectionIndexer indexer, int position) {
		// Screen width and column count are read again on each call, so the cell sizes follow the
		// current display.
		View itemView = convertView;
		ViewGroup ll_item;
		TextView tv_group_title;
		TextView title_choice;
		ViewGroup rl_group;
		int widthPixels;
		WindowManager wmManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wmManager.getDefaultDisplay();
		widthPixels = display.getWidth();
		int numColums = mContext.getResources().getInteger(R.integer.netdisk_item_num_cols);
		// First use builds the row: the group layout plus one file cell per column, each with
		// width 0 and the same weight 3 so the cells share the width evenly. Cell height is width
		// divided by columns, the same value initFileItemView sets.
		if (convertView == null) {
			itemView = LayoutInflater.from(mContext).inflate(
					R.layout.item_netdiskfile1_group, null);
			tv_group_title = (TextView) itemView
					.findViewById(R.id.tv_group_title);
			title_choice = (TextView) itemView
					.findViewById(R.id.title_choice);
			rl_group = (ViewGroup) itemView.findViewById(R.id.rl_group);
				Drawable choice_nor = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_nor);
				Drawable choice_fcs = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_fcs);
			ll_item = (ViewGroup) itemView;
			FontManager.changeFonts((ViewGroup)itemView);
			for (int i = 0; i < mContext.getResources().getInteger(R.integer.netdisk_item_num_cols); i++) {
				View tempItemView = LayoutInflater.from(mContext)
						.inflate(R.layout.item_netdiskfile_file, null);
				ViewHolder viewholder = new ViewHolder();
				viewholder.iv_iamge = (ImageView) tempItemView
						.findViewById(R.id.iv_iamge);
				viewholder.ll_container = (ViewGroup) tempItemView.findViewById(R.id.ll_container);
				viewholder.iv_type_video = (ImageView) tempItemView
						.findViewById(R.id.iv_type_video);
				viewholder.rl_checked_container = (ViewGroup) tempItemView
						.findViewById(R.id.rl_checked_container);
				viewholder.tv_duration = (TextView) tempItemView
						.findViewById(R.id.tv_duration);
				viewholder.rl_type_video = (RelativeLayout)tempItemView
						.findViewById(R.id.rl_type_video);

				tempItemView.setTag(viewholder);

				tempItemView.setLayoutParams(new LinearLayout.LayoutParams(
								0, widthPixels / (numColums),3f));

				ll_item.addView(tempItemView);
			}

		} else {
			// A reused row already holds its cells with holders in their tags, so only the header
			// views are looked up.
			ll_item = (ViewGroup) convertView;
			tv_group_title = (TextView) convertView
					.findViewById(R.id.tv_group_title);
			rl_group = (ViewGroup) convertView.findViewById(R.id.rl_group);
			title_choice = (TextView) convertView
					.findViewById(R.id.title_choice);
			Drawable choice_nor = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_nor);
			Drawable choice_fcs = mContext.getResources().getDrawable(R.drawable.p_green_radio_agree_fcs);
		}
		if (1 == item.type) {// 1表示groupitem，0表示fileItem
			// Header rows hide every cell, children from index 1 on, and show the date in
			// tv_group_title.
			for (int i = 1; i < ll_item.getChildCount(); i++) {
				ll_item.getChildAt(i).setVisibility(View.GONE);
			}
			rl_group.setVisibility(View.VISIBLE);
			tv_group_title.setText(item.date);
			title_choice.setVisibility(View.GONE);
		} else {
			for (int i = 1; i < ll_item.getChildCount(); i++) {
				ll_item.getChildAt(i).setVisibility(View.INVISIBLE);
			}
			rl_group.setVisibility(View.GONE);
			title_choice.setVisibility(View.GONE);
			// Loops start at index 1 and skip the first child, so child i shows file i-1. Cells
			// with a file get a framed background and 5 dp bottom padding; cells past the end get
			// a transparent background but stay visible to keep the grid shape.
			for (int i = 1; i < ll_item.getChildCount(); i++) {
				View fileItemView = ll_item.getChildAt(i);
				fileItemView.setVisibility(View.VISIBLE);
				
				if(item.files.size()>i-1){
					fileItemView.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
					fileItemView.setPadding(0, 0, 0, BaseUtil.Dp2Px(mContext,5));
				}else{
					fileItemView.setBackgroundResource(R.color.trans0);
				}
				initFileItemView((ViewHolder) fileItemView.getTag(), item, i - 1);
			}
		}
		// The broadcast is sent again each time row 0 is bound, so receivers can get it many times
		// while the list scrolls.
		if(position==0){
			sendDataReadyNotification();
		}
		return itemView;
	}
	
	/**
	 * Sends a broadcast with action DATA_IS_DISPLAY and no extras through the adapter's context.
	 */
	public void sendDataReadyNotification(){
		Intent intent = new Intent("DATA_IS_DISPLAY");
		mContext.sendBroadcast(intent);
	}
}
