/*
 * Shows a grouped, multi-column list of cloud files with thumbnails, names, modified dates and
 * sizes. getItemView builds each row once with one column view per R.integer.num_cols, then either
 * shows a group header or binds each column through initFileItemView. Binding reads the file at
 * the column's position, adds upload and shadow overlays for status 0, and shows selection
 * checkboxes from item.selections while isIsEditing() is true. Clicks and long clicks on a
 * thumbnail go to OnPostClick and OnPostLongClick with the group and position.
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
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.NetdiskFile;
import com.zenlaren.models.GroupViewItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GroupListNetFileAdapter extends GroupListBaseAdapter {

	private final static  String TAG = GroupListNetFileAdapter.class.getSimpleName();
	private Context mContext;

	
	private ImageLoader imageloader;

	public GroupListNetFileAdapter(Context context) {
		this.mContext = context;
		imageloader =  WelvirixApp.getInstance().getImageLoader();
	}

	public class ViewHolder {

		public CheckBox cb_choice;
		public ImageView iv_iamge;

		public ImageView iv_iamge_frame;

		public TextView tv_size;

		public TextView tv_title;

		public TextView tv_date;

		public ImageView iv_shadow;

		public ImageView iv_upload;

		public ImageView iv_type;


	}

	/**
	 * Parses each file's modify-time string before StringUtil2 turns it into display text.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());



	private void initFileItemView(final ViewHolder holder, GroupViewItem item,
			final int position, boolean b) {
		WindowManager systemService = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int width = systemService.getDefaultDisplay().getWidth();
		int numCols = mContext.getResources().getInteger(R.integer.num_cols);
		// 16:9 thumbnail sized to one column
		ViewGroup.LayoutParams layoutParams = holder.iv_iamge.getLayoutParams();
		// This is the same integer 16:9 height as the image, and the frame and shadow get it too,
		// so the overlays match the thumbnail; with 720 pixels over 2 columns it gives 360 * 9 /
		// 16 = 202.
		layoutParams.height = width / numCols * 9 / 16;
		holder.iv_iamge_frame.getLayoutParams().height=width / numCols * 9 / 16;
		holder.iv_shadow.getLayoutParams().height=width / numCols * 9 / 16;
		// The first column has no right margin and the others get 5 pixels; the shadow is given
		// the image's own LayoutParams instance, so both share one height and margin setting.
		if (position == 0) {
			RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) holder.iv_iamge
					.getLayoutParams();
			layoutParams2.rightMargin = 0;
			holder.iv_iamge.setLayoutParams(layoutParams2);
			holder.iv_shadow.setLayoutParams(layoutParams2);
		} else {
			RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) holder.iv_iamge
					.getLayoutParams();
			layoutParams2.rightMargin = 5;
			holder.iv_iamge.setLayoutParams(layoutParams2);
			holder.iv_shadow.setLayoutParams(layoutParams2);
		}
		if (item.files.size() > position) {
			 NetdiskFile info = (NetdiskFile) item.files
					.get(position);
			boolean mChoice = item.selections.get(position);
			holder.iv_upload.setVisibility(View.GONE);
			
			// Status 0 shows the upload icon and shadow and hides the checkbox, but the edit-mode
			// check below runs afterwards, so in edit mode the checkbox shows for these files too.
			if(info.getStatus() == 0){
				holder.iv_upload.setVisibility(View.VISIBLE);
				holder.iv_shadow.setVisibility(View.VISIBLE);
				holder.cb_choice.setVisibility(View.GONE);
			}else{
				holder.iv_upload.setVisibility(View.GONE);
				holder.iv_shadow.setVisibility(View.GONE);
			}

			// The checked state comes from item.selections at the same position, so selections
			// must stay parallel to files.
			if (isIsEditing()) {
				holder.cb_choice.setVisibility(View.VISIBLE);
				holder.cb_choice.setChecked(mChoice);
			} else {
				holder.cb_choice.setVisibility(View.GONE);
			}
			
		
			
			holder.tv_title.setText(info.getFullName());
			Date date = null;
			// If the string does not match the pattern, date stays null and null is passed to
			// StringUtil2.getDateStr.
			try {
				date = format.parse(info.getModifyTimeStr());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			holder.tv_date.setText(StringUtil2.getDateStr(mContext, date));
			holder.iv_iamge.setBackgroundResource(R.drawable.p_default_thumb);
			imageloader.bind(this, holder.iv_iamge,
                    NetdiskURLMaker.getPersonalFileThumb(info, 1),
                    R.drawable.shape_rect_trans0, -1, -1, NetdiskURLMaker.getPersonalFileThumbCacheId(info, 1), false, true);

			holder.iv_iamge.setOnClickListener(new OnPostClick(item, position));
			holder.iv_iamge.setOnLongClickListener(new OnPostLongClick(item,
					position));
			holder.tv_size.setText(StringUtil2.getSizeStr(info.getFullSize()));

		} else {
			// For an empty slot, every field and listener is reset, so a recycled column shows
			// nothing from the file it held before.
			holder.tv_title.setText("");
			holder.iv_upload.setVisibility(View.GONE);
			holder.cb_choice.setVisibility(View.GONE);
			holder.tv_date.setText("");
			holder.iv_iamge.setImageResource(R.color.home_bg);
			holder.iv_iamge.setOnClickListener(null);
			holder.iv_iamge.setOnLongClickListener(null);
			holder.tv_size.setText("");
			holder.iv_shadow.setVisibility(View.GONE);
			holder.iv_iamge.setBackgroundResource(R.drawable.shape_rect_trans0);
			imageloader.unbind(holder.iv_iamge);
		}
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent,
			GroupViewItem item, FastScrollSectionIndexer mIndexer, int position) {
		ViewGroup mContainer = null;
		TextView headTitle = null;
		ViewGroup headContainer = null;

		// A fresh row gets one column view per num_cols, each with zero width and weight 1, so the
		// columns split the row evenly; a recycled row keeps its columns and holders.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_netdisk_group, null);
			headTitle = (TextView) convertView
					.findViewById(R.id.tv_group_title);
			headContainer = (ViewGroup) convertView.findViewById(R.id.rl_group);
			mContainer = (ViewGroup) convertView;
			FontManager.changeFonts(mContainer);
			int target_colums = mContext.getResources().getInteger(
					R.integer.num_cols);

			for (int i = 0; i < target_colums; i++) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.item_netdisk_file, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.iv_iamge_frame = (ImageView)view.findViewById(R.id.iv_iamge_frame);
				viewHolder.iv_iamge = (ImageView) view
						.findViewById(R.id.iv_iamge);
				viewHolder.iv_shadow = (ImageView) view
						.findViewById(R.id.iv_shadow);
				viewHolder.tv_size = (TextView) view
						.findViewById(R.id.tv_size);
				viewHolder.tv_title = (TextView) view
						.findViewById(R.id.tv_title);
				viewHolder.iv_upload = (ImageView) view
						.findViewById(R.id.iv_upload);
				viewHolder.iv_type = (ImageView) view.findViewById(R.id.iv_type);
				viewHolder.cb_choice = (CheckBox) view
						.findViewById(R.id.iv_choice);
				view.setTag(viewHolder);
				view.setLayoutParams(new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
				mContainer.addView(view);
			}
		} else {
			mContainer = (ViewGroup) convertView;
			headTitle = (TextView) convertView
					.findViewById(R.id.tv_group_title);
			headContainer = (ViewGroup) convertView.findViewById(R.id.rl_group);
		}
		// Header row: the columns are hidden and the group title shows item.date.
		if (1 == item.type) {
			for (int i = 1; i < mContainer.getChildCount(); i++) {
				View view = mContainer.getChildAt(i);
				view.setVisibility(View.GONE);
			}
			headContainer.setVisibility(View.VISIBLE);
			headTitle.setText(item.date);
		} else {

			for (int i = 1; i < mContainer.getChildCount(); i++) {
				View view = mContainer.getChildAt(i);
				view.setVisibility(View.INVISIBLE);
			}
			headContainer.setVisibility(View.GONE);

			// Child i is bound to file i - 1; slots past the group's files are blanked by
			// initFileItemView but stay visible, so the column widths stay equal.
			for (int i = 1; i < mContainer.getChildCount(); i++) {
				View view = mContainer.getChildAt(i);
				view.setVisibility(View.VISIBLE);
				ViewHolder vh = (ViewHolder) view.getTag();
				initFileItemView(vh, item, i - 1, false);
			}

		}
		return convertView;
	}

}
