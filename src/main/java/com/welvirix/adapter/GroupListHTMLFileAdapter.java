/*
 * Lays out each list row either as a date header with an optional select-the-day toggle or as a
 * row of square cells showing HTMLFile thumbnails. getItemView builds a row's cells only for a new
 * view, rebinds them on every call, and hands each cell to initFileItemView. That method picks the
 * thumbnail URL, badge and caption from the file type and CamData. Results go out through two
 * callbacks: SelecteTheDayListener when a header toggle is clicked, and VideoViewListener with the
 * window position of the first file image bound while it is set. Every container passed through
 * getItemView is also kept so startGroupAnim can replay its layout animation.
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
import com.welvirix.util.CamData;
import com.midenor.imageloader.ImageLoader;
import com.midenor.util.StringUtil;
import com.zenlaren.GoProController.HTMLFile;
import com.zenlaren.models.GroupViewItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GroupListHTMLFileAdapter extends GroupListBaseAdapter {

	private final static String TAG = "GroupListNetFileAdapter";
	private final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private Context mContext;
	private ImageLoader imageloader;
	private SelecteTheDayListener mSelecteTheDayListener;
	private VideoViewListener mVideoViewListener;
	/**
	 * mView, type and mViewState record the first file image bound while a VideoViewListener is
	 * set. mLoc[1] latches the first positive window y reported for it.
	 */
	View mView;
	int type = -1;
	boolean mViewState = false;
	int[] mLoc = new int[2];
	/**
	 * Filled by getItemView and emptied once it passes 100 entries. A recycled container can
	 * appear in it more than once.
	 */
	List<ViewGroup> groupAnimList = new ArrayList<ViewGroup>();
	CamData mCamdata;

	public GroupListHTMLFileAdapter(Context context) {
		mContext = context;
		imageloader = WelvirixApp.getInstance().getImageLoader();
		mCamdata=WelvirixApp.getInstance().getCamdata();
	}

	public void startGroupAnim() {
		if (groupAnimList != null) {
			for (ViewGroup g : groupAnimList) {
				g.startLayoutAnimation();
			}
		}
	}

	public void setSelecteTheDayListener(SelecteTheDayListener h) {
		this.mSelecteTheDayListener = h;
	}

	/**
	 * Stores the listener that initFileItemView notifies with the first image's window position.
	 */
	public void getVideoViewListener(VideoViewListener h) {
		this.mVideoViewListener = h;
	}

	/**
	 * Called from a header's toggle with that header item and its new selected state.
	 */
	public static interface SelecteTheDayListener {
		public void getTheDay(GroupViewItem item, boolean isTheDateSelected);
	}

	/**
	 * Receives window coordinates and the file type of the first bound file image.
	 */
	public static interface VideoViewListener {
		public void getLoc(int[] loc, int type);
	}

	public class ViewHolder {
		public ViewGroup ll_container;
		public ImageView iv_iamge;
		public ViewGroup rl_checked_container;
		public ImageView iv_type_video;
		public TextView tv_duration;
	}

	private void initFileItemView(final ViewHolder viewHolder,
			GroupViewItem vi, int index, boolean isCacherequest) {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int numCols = mContext.getResources().getInteger(
				R.integer.netdisk_item_num_cols);
		// Cells are square. For example, width 1080 with 4 columns gives 270 px.
		viewHolder.ll_container.getLayoutParams().height = width / numCols;
		// Every column except the last (index numCols-1) keeps a 5 px right margin.
		if (index < numCols - 1) {
			android.widget.LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) viewHolder.ll_container
					.getLayoutParams();
			mParams.rightMargin = 5;
			viewHolder.ll_container.setLayoutParams(mParams);
		} else {
			android.widget.LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) viewHolder.ll_container
					.getLayoutParams();
			mParams.rightMargin = 0;
			viewHolder.ll_container.setLayoutParams(mParams);
		}
		String url = null;
		String thumbUrl = null;
		boolean isPhoto = false;
		if (vi.files.size() > index) {
			final HTMLFile file = (HTMLFile) vi.files.get(index);
			boolean isChoiced = (boolean) vi.selections.get(index);

			// Types 0 and 1 set the badge and caption. Any other type leaves url null and isPhoto
			// false and does not change the badge views.
			switch (file.getType()) {
			case 0:
				isPhoto = false;
				viewHolder.iv_type_video.setVisibility(View.VISIBLE);
				viewHolder.tv_duration.setVisibility(View.VISIBLE);
				viewHolder.iv_type_video.setVisibility(View.VISIBLE);
				viewHolder.iv_type_video
						.setImageResource(R.drawable.p_file_type_video);
				// For type 0, tv_duration shows the file size formatted by
				// StringUtil.getShortSizeString.
				viewHolder.tv_duration.setText(StringUtil
						.getShortSizeString((file.getSize())));

				// The thumbnail URL is preferred. Without one, the small file URL is used, then
				// the big one, and it is loaded with isPhoto true.
				if (!StringUtil.isNon(file.getThmUrl())) {
					thumbUrl = file.getThmUrl();
				} else {
					thumbUrl = (!StringUtil.isNon(file.getSamllFileUrl())) ? file
							.getSamllFileUrl() : file.getBigFileUrl();
					isPhoto = true;
				}
				url = thumbUrl;
				break;
			case 1:
				isPhoto = true;
				url = file.getBigFileUrl();
				// With the CamData flag on and more than one list entry, the badge becomes the
				// timelapse icon and the caption the entry count, e.g. "12". Otherwise the photo
				// icon and the size are shown.
				if (mCamdata.isaBoolean()&&file.getList() != null && file.getList().size() > 1) {
					viewHolder.iv_type_video.setVisibility(View.VISIBLE);
					viewHolder.iv_type_video
							.setImageResource(R.drawable.p_file_type_timelapse);
					viewHolder.tv_duration.setVisibility(View.VISIBLE);
					viewHolder.tv_duration.setText(String
							.valueOf(file.getList().size()));
				} else {
					viewHolder.iv_type_video.setVisibility(View.VISIBLE);
					viewHolder.iv_type_video
							.setImageResource(R.drawable.p_file_type_photo);
					viewHolder.tv_duration.setText(StringUtil
							.getShortSizeString((file.getSize())));

				}
				break;
			default:
				break;
			}
			// The checked overlay shows only while editing, and only for selected files.
			if (isIsEditing()) {
				if (isChoiced) {
					viewHolder.rl_checked_container
							.setVisibility(View.VISIBLE);
				} else {
					viewHolder.rl_checked_container.setVisibility(View.GONE);
				}
			} else {
				viewHolder.rl_checked_container.setVisibility(View.GONE);
			}
			Date d = new Date(file.getCreateTime());
			viewHolder.iv_iamge.setBackgroundResource(R.drawable.p_default_thumb);
			// The cache key joins URL, photo flag, size and creation time. URL "u", photo, size
			// 2048 and time 1000 give "u_true.20481000". The p_default_thumb background shows
			// behind the transparent placeholder.
			imageloader.bind(this, viewHolder.iv_iamge, url,
					R.drawable.shape_rect_trans0, -1, -1, url + "_" + isPhoto
							+ "." + file.getSize() + file.getCreateTime(),
					isPhoto, true);
			viewHolder.iv_iamge
					.setOnClickListener(new OnPostClick(vi, index));
			viewHolder.iv_iamge.setOnLongClickListener(new OnPostLongClick(vi,
					index));

			// Only the first filled image bound while getLongPressView is null is stored.
			if (getLongPressView() == null) {
				setLongPressView(viewHolder.iv_iamge);
			}

			// The first call records this image and its type, and each later filled cell posts
			// another check on that same view. Each check runs 200 ms later and reports only if y
			// is positive and mLoc[1] is still 0. That first y is stored, which silences later
			// checks.
			if (mVideoViewListener != null) {
				if (!mViewState) {
					mView = viewHolder.iv_iamge;
					type = file.getType();
					mViewState = true;
				}
				if (mView != null) {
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
			// The empty cell is cleared, loses its handlers and badge, and is unbound from the
			// image loader.
			viewHolder.rl_checked_container.setVisibility(View.GONE);
			viewHolder.iv_iamge.setImageResource(R.color.home_bg);
			viewHolder.iv_iamge.setBackgroundResource(R.drawable.shape_rect_trans0);
			viewHolder.iv_iamge.setOnClickListener(null);
			viewHolder.iv_iamge.setOnLongClickListener(null);
			viewHolder.iv_type_video.setVisibility(View.GONE);
			viewHolder.tv_duration.setVisibility(View.GONE);
			imageloader.unbind(viewHolder.iv_iamge);
		}

	}

	/**
	 * Both toggle drawables are loaded on every call because the header click listener captures
	 * them as final locals.
	 */
	@Override
	public View getItemView(View convertView, ViewGroup parent,
			final GroupViewItem groupItem, FastScrollSectionIndexer indexer,
			int index) {

		View view = null;
		ViewGroup container = null;
		TextView tv_date = null;
		ViewGroup rl_date_container = null;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		final TextView title_choice;
		int numCols = mContext.getResources().getInteger(
				R.integer.netdisk_item_num_cols);
		final Drawable drawable_nor;
		final Drawable drawable_fcs;

		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_netdiskfile1_group, null);
			tv_date = (TextView) view.findViewById(R.id.tv_group_title);
			rl_date_container = (ViewGroup) view.findViewById(R.id.rl_group);
			title_choice = (TextView) view.findViewById(R.id.title_choice);
			drawable_nor = mContext.getResources().getDrawable(
					R.drawable.p_green_radio_agree_nor);
			drawable_fcs = mContext.getResources().getDrawable(
					R.drawable.p_green_radio_agree_fcs);
			container = (ViewGroup) view;

			/*************** changing font ****************************************************/
			FontManager.changeFonts(container);
			/***********************************************************************************/

			int numCols2 = mContext.getResources().getInteger(
					R.integer.netdisk_item_num_cols);
			for (int i = 0; i < numCols2; i++) {
				View view1 = LayoutInflater.from(mContext).inflate(
						R.layout.item_netdiskfile_file, null);
				ViewHolder vh = new ViewHolder();
				vh.ll_container = (ViewGroup) view1
						.findViewById(R.id.ll_container);
				vh.iv_iamge = (ImageView) view1.findViewById(R.id.iv_iamge);
				vh.rl_checked_container = (ViewGroup) view1
						.findViewById(R.id.rl_checked_container);
				vh.iv_type_video = (ImageView) view1
						.findViewById(R.id.iv_type_video);
				vh.tv_duration = (TextView) view1.findViewById(R.id.tv_duration);
				view1.setTag(vh);

				// Each cell has zero width and the same weight, so the row is split equally. Its
				// height equals the square size that initFileItemView sets.
				view1.setLayoutParams(new LinearLayout.LayoutParams(0,
						width / numCols, 3));
				container.addView(view1);
			}
		} else {
			container = (ViewGroup) convertView;
			view = convertView;
			tv_date = (TextView) convertView.findViewById(R.id.tv_group_title);
			rl_date_container = (ViewGroup) convertView
					.findViewById(R.id.rl_group);
			title_choice = (TextView) convertView.findViewById(R.id.title_choice);
			drawable_nor = mContext.getResources().getDrawable(
					R.drawable.p_green_radio_agree_nor);
			drawable_fcs = mContext.getResources().getDrawable(
					R.drawable.p_green_radio_agree_fcs);
		}

		// Past 100 entries the list is emptied before this container is added.
		if (groupAnimList.size() > 100) {
			groupAnimList.clear();
		}
		groupAnimList.add(container);

		if (1 == groupItem.type) {// 标签
			for (int i = 1; i < container.getChildCount(); i++) {
				container.getChildAt(i).setVisibility(View.GONE);
			}
			rl_date_container.setVisibility(View.VISIBLE);
			tv_date.setText(groupItem.date);
			// The item is stored as the tag so the click listener acts on whatever item this
			// recycled view shows when it is clicked.
			title_choice.setTag(groupItem);
			title_choice.setSelected(groupItem.isTheDateSelected);
			if (groupItem.isTheDateSelected) {
				// setCompoundDrawables draws using the drawable's bounds, so they are set to its
				// minimum size first. Without them the icon has no size.
				drawable_fcs.setBounds(0, 0, drawable_fcs.getMinimumWidth(),
						drawable_fcs.getMinimumHeight());
				title_choice.setCompoundDrawables(null, null, drawable_fcs,
						null);
			} else {
				drawable_nor.setBounds(0, 0, drawable_nor.getMinimumWidth(),
						drawable_nor.getMinimumHeight());
				title_choice.setCompoundDrawables(null, null, drawable_nor,
						null);
			}
			// The click flips the view's state and icon right away. The item's isTheDateSelected
			// flag changes, and the listener is told, only when a listener is set.
			title_choice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GroupViewItem tag = (GroupViewItem) v.getTag();
					if (tag.isTheDateSelected) {
						v.setSelected(false);

						drawable_nor.setBounds(0, 0,
								drawable_nor.getMinimumWidth(),
								drawable_nor.getMinimumHeight());

						((TextView) v).setCompoundDrawables(null, null,
								drawable_nor, null);
						if (mSelecteTheDayListener != null) {
							tag.setTheDateSelected(false);
							mSelecteTheDayListener.getTheDay(tag, false);
						}
					} else {
						v.setSelected(true);

						drawable_fcs.setBounds(0, 0,
								drawable_fcs.getMinimumWidth(),
								drawable_fcs.getMinimumHeight());
						((TextView) v).setCompoundDrawables(null, null,
								drawable_fcs, null);
						if (mSelecteTheDayListener != null) {
							tag.setTheDateSelected(true);

							mSelecteTheDayListener.getTheDay(tag, true);
						}
					}
				}
			});

			// Outside editing the toggle is hidden and its view state cleared. The item's own flag
			// is left as it is.
			if (isIsEditing()) {
				title_choice.setVisibility(View.VISIBLE);
			} else {
				title_choice.setVisibility(View.GONE);
				title_choice.setSelected(false);
			}
		} else {// 图片
			// Same cell handling as the header case, but cells start INVISIBLE rather than GONE
			// and each becomes visible as it binds.
			for (int i = 1; i < container.getChildCount(); i++) {
				container.getChildAt(i).setVisibility(View.INVISIBLE);
			}
			rl_date_container.setVisibility(View.GONE);
			for (int i = 1; i < container.getChildCount(); i++) {
				View vv = container.getChildAt(i);
				vv.setVisibility(View.VISIBLE);
				initFileItemView(((ViewHolder) vv.getTag()), groupItem, i - 1,
						false);
			}
		}
		return view;
	}

	/**
	 * Formats milliseconds as a clock. 3725000 gives 3725 s, shown as "01:02:05". 65000 has zero
	 * hours, so it gives "01:05".
	 */
	public String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
				seconds) : String.format("%02d:%02d", minutes, seconds);
	}
}
