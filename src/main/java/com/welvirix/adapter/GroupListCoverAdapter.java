/*
 * Lays out each list row either as a date header or as a strip of 16:9 cover cells, where each
 * cell is filled from a comma-separated "first,second" string in GroupViewItem.files. getItemView
 * builds a row's cells only when no recycled view is given, and it rebinds them through
 * initFileItemView on every call. If a cell's string already has a download URL in mMap1, the
 * image binds straight away. Otherwise the cell shows a placeholder, is tagged with its second
 * part, and asks NetDiskController for snapshot info. LocalFindVidoeSnapshotInfoListener then
 * caches the URL and binds it only if the tag still matches. Editing state and the click handlers
 * come from GroupListBaseAdapter.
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
import com.midenor.cloud.model.ErrorCode;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.SnapshotInfo;
import com.zenlaren.models.GroupViewItem;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class GroupListCoverAdapter extends GroupListBaseAdapter {
	private final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private Context mContext;
	private ImageLoader imageloader;
	private HashMap<Integer,SnapshotInfo> mMap;	
	private SnapshotInfo mInfo;
	NetDiskController mNetdisk;
	/**
	 * Maps each full "first,second" cell string to the download URL found for it. Entries are only
	 * ever added, so once a string is resolved it binds from this cache on every later scroll.
	 */
	private HashMap<String,String> mMap1;	

	public GroupListCoverAdapter(Context context) {
		mContext = context;
		imageloader = WelvirixApp.getInstance().getImageLoader();
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();

		mMap = new HashMap<Integer,SnapshotInfo>();
		mMap1 = new HashMap<String,String>();
	}

	
	/**
	 * Child views of one cell, stored as that cell view's tag in getItemView so rebinding needs no
	 * lookups.
	 */
	public class ViewHolder {
		public ImageView iv_iamge;
		public ImageView iv_iamge_frame;
		public TextView tv_title;
		public TextView tv_date;
		public TextView tv_size;
		public ImageView iv_upload;
		public CheckBox cb_choice;
		public ImageView iv_shadow;
		public ImageView iv_type;
	}

	private void initFileItemView(final ViewHolder viewHolder, GroupViewItem vi, int index) {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int numCols = mContext.getResources().getInteger(R.integer.num_cols);
		
		ViewGroup.LayoutParams rlparams = viewHolder.iv_iamge.getLayoutParams();
		
		// Integer math runs left to right. For width 1080 and 3 columns: 1080/3=360, 360*9=3240,
		// 3240/16=202 px, a 16:9 box one column wide.
		int itemHeight = width / numCols*9/16;
		rlparams.height = itemHeight;
		
		viewHolder.iv_iamge_frame.getLayoutParams().height = itemHeight;
		viewHolder.iv_shadow.getLayoutParams().height = itemHeight;
		// Only the first cell drops its right margin; the others keep 5 px. mParams is the image's
		// own LayoutParams object, so handing it to iv_shadow makes both views share one object.
		// The cast needs the image's parent to be a RelativeLayout.
		if(index == 0){
			RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) viewHolder.iv_iamge.getLayoutParams();
			mParams.rightMargin = 0;
			viewHolder.iv_iamge.setLayoutParams(mParams);
			viewHolder.iv_shadow.setLayoutParams(mParams);
		}
		else{
			RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) viewHolder.iv_iamge.getLayoutParams();
			mParams.rightMargin = 5;
			viewHolder.iv_iamge.setLayoutParams(mParams);
			viewHolder.iv_shadow.setLayoutParams(mParams);
		}		
		// Cells past the end of vi.files are blanked. vi.selections is read at the same index, so
		// it must be at least as long as files.
		if(vi.files.size() > index){
			final String data = (String) vi.files.get(index);
			boolean isChoiced = (boolean) vi.selections.get(index);
			viewHolder.iv_upload.setVisibility(View.GONE);
			if(isIsEditing()){
				viewHolder.cb_choice.setVisibility(View.VISIBLE);
				viewHolder.cb_choice.setChecked(isChoiced);
			}
			else{
				viewHolder.cb_choice.setVisibility(View.GONE);
			}
			// data must contain a comma. Its second part, "7" for "abc,7", becomes the image tag
			// and is parsed as the int argument of findVideoSnapshotInfo3, so a non-numeric value
			// throws NumberFormatException.
			final String data2 = data.split(",")[1];

			// Cache hit: clearing the tag makes any reply still pending for this view fail the
			// listener's tag check, so a late reply cannot replace the cached image.
			if(mMap1.get(data) != null){
				viewHolder.iv_iamge.setTag(null);
				imageloader.bind(this, viewHolder.iv_iamge, mMap1.get(data), R.drawable.p_default_thumb, -1, -1, mMap1.get(data), false, true);
			}
			else{
				// Cache miss: the placeholder shows until the reply. The tag records which string
				// this holder currently waits for.
				viewHolder.iv_iamge.setImageResource(R.drawable.p_default_thumb);
				viewHolder.iv_iamge.setTag(data2);
				mNetdisk.findVideoSnapshotInfo3(data.split(",")[0], Integer.parseInt(data.split(",")[1]),new LocalFindVidoeSnapshotInfoListener(viewHolder, data) );	
			}			
			viewHolder.iv_iamge.setOnClickListener(new OnPostClick(vi, index));
			viewHolder.iv_iamge.setOnLongClickListener(new OnPostLongClick(vi, index));
		}
		else{
			// An empty cell loses its text, controls, shadow and click handlers, so a recycled
			// cell keeps nothing from its previous file.
			viewHolder.tv_title.setText("");
			viewHolder.iv_upload.setVisibility(View.GONE);
			viewHolder.cb_choice.setVisibility(View.GONE);
			viewHolder.tv_date.setText("");
			viewHolder.iv_iamge.setImageResource(R.color.home_bg);
			viewHolder.iv_iamge.setOnClickListener(null);
			viewHolder.iv_iamge.setOnLongClickListener(null);
			viewHolder.tv_size.setText("");
			viewHolder.iv_shadow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Handles the snapshot reply for one cell request. It keeps the holder and the full string so
	 * it can check whether the holder still shows that string when the reply arrives.
	 */
	private class LocalFindVidoeSnapshotInfoListener implements NetDiskController.OnFindVideoSnapshotInfoListener
	{
		ViewHolder viewHolder;
		String data;
		
		LocalFindVidoeSnapshotInfoListener(ViewHolder viewHolder, String data)
		{
			this.viewHolder = viewHolder;
			this.data = data;
		}

		@Override
		public void onFindVideoSnapshotInfo(int resultCode,SnapshotInfo infoList) {
			if(resultCode == ErrorCode.SUCCESS){
				// Only resultCode SUCCESS counts as success. The URL is cached even when the view no
				// longer matches, so the next bind hits the cache.
				mMap1.put(data, infoList.getDownloadUrl());
				String postion = getSecondPart(data);
				
				// only bind if the view has not been recycled for another item
				if(viewHolder.iv_iamge.getTag() != null && getFirstPart((String)viewHolder.iv_iamge.getTag()).equals(postion))
				{
					if(infoList != null)
					{
						imageloader.bind(GroupListCoverAdapter.this, viewHolder.iv_iamge, infoList.getDownloadUrl(), R.drawable.p_default_thumb, -1, -1, infoList.getDownloadUrl(), false, true);
					}
				}
			}
		}
		
	}
	/**
	 * Loops skip child 0 of the row and map child i to file index i-1.
	 */
	@Override
	public View getItemView(View convertView, ViewGroup parent,
			GroupViewItem groupItem, FastScrollSectionIndexer indexer, int index) {

		View view = null;
		ViewGroup container = null;
		TextView tv_date = null;
		ViewGroup rl_date_container = null;
		
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_netdisk_group, null);
			tv_date = (TextView) view.findViewById(R.id.tv_group_title);
			rl_date_container = (ViewGroup) view.findViewById(R.id.rl_group);
			container = (ViewGroup) view;
			
			/*************** changing font ****************************************************/
			FontManager.changeFonts(container);
			/***********************************************************************************/
			int numCols = mContext.getResources().getInteger(R.integer.num_cols);
			// Adds one cell per column. Zero width with weight 1 shares the row equally.
			for (int i = 0; i < numCols; i++) {
				View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_netdisk_file, null);
				ViewHolder vh = new ViewHolder();
				vh.iv_iamge_frame = (ImageView) view1.findViewById(R.id.iv_iamge_frame);
				vh.iv_iamge = (ImageView) view1.findViewById(R.id.iv_iamge);
				vh.iv_shadow = (ImageView) view1.findViewById(R.id.iv_shadow);
				vh.tv_date = (TextView) view1.findViewById(R.id.tv_date);
				vh.tv_date.setVisibility(View.GONE);
				vh.tv_size = (TextView) view1.findViewById(R.id.tv_size);
				vh.tv_size.setVisibility(View.GONE);
				vh.tv_title = (TextView) view1.findViewById(R.id.tv_title);
				vh.tv_title.setVisibility(View.GONE);
				vh.iv_upload = (ImageView) view1.findViewById(R.id.iv_upload);
				vh.iv_type = (ImageView) view1.findViewById(R.id.iv_type);
				vh.cb_choice = (CheckBox) view1.findViewById(R.id.iv_choice);
				view1.setTag(vh);
				view1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				container.addView(view1);
			}
		} else {
			container = (ViewGroup) convertView;
			view = convertView;
			tv_date = (TextView) convertView.findViewById(R.id.tv_group_title);
			rl_date_container = (ViewGroup) convertView.findViewById(R.id.rl_group);
		}
		// A type 1 row is a header: the cells go GONE so only the date shows.
		if (1 == groupItem.type) {// 标签
			for (int i = 1; i < container.getChildCount(); i++) {
				container.getChildAt(i).setVisibility(View.GONE);
			}
			rl_date_container.setVisibility(View.VISIBLE);
			tv_date.setText(groupItem.date);
		} else {// 图片
			// Cells are hidden and then made visible again one by one as they bind. There are
			// always numCols cells, so a group with fewer files gets blank trailing cells.
			for (int i = 1; i < container.getChildCount(); i++) {
				container.getChildAt(i).setVisibility(View.INVISIBLE);
			}
			rl_date_container.setVisibility(View.GONE);
			for (int i = 1; i < container.getChildCount(); i++) {
				View vv = container.getChildAt(i);
				vv.setVisibility(View.VISIBLE);
				initFileItemView(((ViewHolder) vv.getTag()), groupItem, i-1);
			}
		}
		return view;
	}
	
	/**
	 * Returns the text before the first comma, or the whole string when it has none.
	 */
	private String getFirstPart(String string) {
		String[] parts = string.split(",");
		return parts[0];
	}
	
	/**
	 * Throws ArrayIndexOutOfBoundsException when the string has no comma or ends in its only
	 * comma, since split drops trailing empty parts.
	 */
	private String getSecondPart(String string) {
		String[] parts = string.split(",");
		return parts[1];
	}
}
