/*
 * Supplies grid cells for a list of video items and lets each video cell change its item's
 * playback speed. getView reuses convertView when one is given; otherwise it inflates either a
 * square video cell sized from the first value of sizeparam or a plain cell for other types. Video
 * cells then get a thumbnail from VideoThumbCreator or the shared ImageLoader, plus a title and a
 * speed label. The speed buttons change the item's speed step and call notifyDataSetChanged so the
 * label is rebuilt. The list given to the constructor is kept by reference, so reorder and
 * deleteItem also change it for the caller.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.activity.VideoThumbCreator;
import com.welvirix.activity.ViewWrapper;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.VideoGridViewItem;
import com.midenor.imageloader.ImageLoader;
import com.nineoldandroids.animation.ObjectAnimator;
import com.studioirregular.dragsortgridview.DragSortGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Grid adapter for video clips; TYPE_VIDEO items show a thumbnail, a title and speed buttons.
 */
public class VideoAdapter extends BaseAdapter implements
		OnClickListener {

	/**
	 * Being static, it is shared by all instances and holds the values parsed by the most recently
	 * constructed adapter; params[0] is the cell height, and for video cells the width as well.
	 */
	static String[] params;

	private List<VideoGridViewItem> mItems;

	private DragSortGridView gridView;
	private LinearLayout llgroup;
	private int mActivePosition = -1;
	private boolean isBIG;
	private int mToPosition = -1;
	private int mFromPosition = -1;

	private int textPosition = -1;

	private boolean isClearAll = false;
	private boolean isClear;
	public static int SELECTED;
	private double playSpeed; // 播放速度
	ArrayList<Integer> playSpeeds = new ArrayList<Integer>(Arrays.asList(-4,
			-2, 1, 2, 4));

	private int mCurPosition = -1; // 当前选择items

	private GridView gv;
	private TextView tv_speed;
	private String sizeParam;
	private int adapterTYPE = 0;
	public static final int TYPE_THUM = 0, TYPE_TRANS = 1, TYPE_ADD = 2;
	private ImageLoader mImageLoader;

	private List<VideoGridViewItem> mLastItems;

	final LayoutInflater inflater;
	private Context mContext;

	public VideoAdapter(Context context, List<VideoGridViewItem> items,
			String sizeparam) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.mItems = items;
		sizeParam = sizeparam;
		// sizeparam is a comma-separated list; only its first part is read, and that part must
		// parse as an int, or getView throws NumberFormatException.
		params = sizeparam.split(",");
		mImageLoader = WelvirixApp.getInstance().getImageLoader();
	}

	public void setGridView(DragSortGridView gv) {
		this.gridView = gv;
	}

	public boolean isBIG() {
		return isBIG;
	}

	public void setBIG(boolean isBIG) {
		this.isBIG = isBIG;
	}

	private int fileThumType;
	private VideoThumbCreator mVideoThumbCreator;

	/**
	 * A type of 1 makes getView draw thumbnails through thumbCreator from the item's seconds; any
	 * other type loads item.getDrawable() through the ImageLoader.
	 */
	public void setImageCreator(VideoThumbCreator thumbCreator, int type) {
		mVideoThumbCreator = thumbCreator;
		fileThumType = type;
	}

	private VideoMenuListener mListener;

	public void setClickListener(VideoMenuListener listener) {
		mListener = listener;
	}

	public void setActivePosition(int activePosition) {
		mActivePosition = activePosition;
	}

	GridClickListener mGridClickListener = null;

	public void setGridClickListener(GridClickListener listener) {
		mGridClickListener = listener;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoGridViewItem item = (VideoGridViewItem) getItem(position);
		mCurPosition = position;
		ViewHolder holder = null;
		View view = null;

		playSpeed = item.getSpeed();

		// New cells get a ViewHolder as their tag; recycled cells are expected to carry the holder
		// set on an earlier call.
		if (convertView == null) {
			view = null;
			holder = new ViewHolder();
			if (item.getType() == VideoGridViewItem.TYPE_VIDEO) {
				view = inflater.inflate(R.layout.item_pretty_video1, null);
				holder.iv_video_trans = (ImageView) view
						.findViewById(R.id.iv_video_trans);
				holder.speed = (TextView) view.findViewById(R.id.tv_speed);
				holder.fl_trans = (ViewGroup) view.findViewById(R.id.fl_trans);
				// Video cells are square; other cells size their width to their content but share
				// the same height.
				view.setLayoutParams(new GridView.LayoutParams(Integer
						.parseInt(params[0]), Integer.parseInt(params[0])));
			} else {
				view = inflater.inflate(R.layout.item_grid_video_one_item, null);
				view.setLayoutParams(new GridView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, Integer.parseInt(params[0])));
			}

			llgroup = holder.ll;
			textPosition = position;
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		if (isBIG) {
			holder.ll.setVisibility(View.VISIBLE);
		}

		if (item.getType() == VideoGridViewItem.TYPE_VIDEO) {
			holder.ll_item_video.setVisibility(View.VISIBLE);
			holder.fl_trans.setVisibility(View.GONE);
			ViewHolder tag = (ViewHolder) view.getTag();
			final double speed = playSpeed;

			// Speed steps are bounded. Decreasing stops once the speed is below -2, so -3 is the
			// lowest reachable value; increasing stops once it is above 2, so 3 is the highest.
			holder.btn1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (item.getSpeed() < -2)
						return;
					item.setSpeed(item.getSpeed() - 1);
					notifyDataSetChanged();
					showToast(mContext, item.getSpeed() + "");
				}
			});

			holder.btn2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (item.getSpeed() > 2)
						return;
					item.setSpeed(item.getSpeed() + 1);
					notifyDataSetChanged();
					showToast(mContext, item.getSpeed() + "");
				}
			});

			// Stores the thumbnail container under its own tag key so it can be found from the
			// cell.
			view.setTag(R.id.tag_ll_ivgrid, tag.ll_ivgrid);

			int resid = R.drawable.p_default_thumb;
			Drawable d = mContext.getResources().getDrawable(resid);

			if (fileThumType == 1) {
				mVideoThumbCreator
						.createThumb(tag.iv, item.getSec(), -1, -1, null);
			} else {
				if (item.getDrawable() != null)
					mImageLoader.bind(null, tag.iv, item.getDrawable(),
							resid, d.getIntrinsicWidth(),
							d.getIntrinsicHeight(), true);
			}
			tag.tv.setText(item.getText() + "");

			// the speed is stored as an exponent of 2
			if (speed > 0) {
				// The sign gives the direction and the magnitude is the exponent. Example: speed 1
				// shows 2, 2 shows 4, -3 shows -8, and 0 is printed as the value itself.
				tag.speed.setText("" + ((int) Math.pow(2, item.getSpeed())));
			} else if (speed < 0) {
				tag.speed.setText("" + (-(int) Math.pow(2,
						Math.abs(item.getSpeed()))));
			} else {
				tag.speed.setText(item.getSpeed() + "");
			}

		}
		return view;
	}

	protected class ViewHolder {
		TextView tv;
		ImageView iv;
		ImageView btn1;
		ImageView btn2;
		TextView speed;
		LinearLayout ll_item_video;
		LinearLayout ll;
		ViewGroup fl_trans;
		ImageView iv_video_trans;
		RelativeLayout ll_ivgrid;
	}

	/**
	 * Moves the item by removing and then inserting it, so dst is an index in the list after the
	 * removal. Example: A,B,C,D with reorder(0,2) gives B,C,A,D. Both ends are remembered.
	 */
	public void reorder(int src, int dst) {
		if (src != dst) {
			VideoGridViewItem target = mItems.remove(src);
			mItems.add(dst, target);
			mToPosition = dst;
			mFromPosition = src;
			notifyDataSetChanged();
		}
	}

	/**
	 * Positions outside the list are ignored rather than raising an exception.
	 */
	public void deleteItem(int position) {
		if (position < 0 || position > mItems.size() - 1) {
			return;
		}
		mItems.remove(position);
		notifyDataSetChanged();
	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * isClearAll is stored only when isNotify is true, after the redraw is requested.
	 */
	public void notify(boolean isNotify, boolean isClearAll) {
		if (isNotify) {
			notifyDataSetChanged();
			this.isClearAll = isClearAll;
		}
	}

	public void notifyChanged() {
		notifyDataSetChanged();
	}

	public void clear(boolean isClear) {
		this.isClear = isClear;
	}

	public void clearAll(boolean isClearAll) {
		this.isClearAll = isClearAll;
	}

	public interface VideoMenuListener {
		public void onActiveViewChanged(View v);
	}

	public interface GridClickListener {
		public void click(View view, int type);
	}

	@Override
	public void onClick(View v) {
	}

	private View.OnClickListener ls = new OnClickListener() {

		@Override
		public void onClick(View v) {
			System.out.println("-------" + v.isSelected());
		}
	};

	private void performAnimate(View target, int start) {
		ObjectAnimator.ofInt(new ViewWrapper(target), "height", start
				).start();
	}

	

	/**
	 * Works only on cells that are on screen: the position becomes a child index of the grid, and
	 * positions before the first visible one are skipped. The label uses the same power-of-two
	 * format as getView.
	 */
	private void updateSpeedView(int position) {
		int visiblePosition = position - gridView.getFirstVisiblePosition();

		if (visiblePosition < 0) {
			return;
		}

		View view = gridView.getChildAt(visiblePosition);
		ViewHolder tag = (ViewHolder) view.getTag();
		VideoGridViewItem item2 = mItems.get(position);
		if (item2.getSpeed() > 0) {
			tag.speed.setText("" + ((int) Math.pow(2, item2.getSpeed())));
		} else if (item2.getSpeed() < 0) {
			tag.speed.setText("" + (-(int) Math.pow(2,
					Math.abs(item2.getSpeed()))));
		} else
			tag.speed.setText(item2.getSpeed() + "");
	}

	/**
	 * Rebinds only the thumbnail of one visible cell, without a full refresh. Example: with first
	 * visible position 10, position 12 maps to child 2. Positions before the first visible one, or
	 * with no child at that index, are skipped.
	 */
	public void updateItemView(final int position) {
		int visiblePosition = position - gridView.getFirstVisiblePosition();

		if (visiblePosition < 0) {
			return;
		}

		View view = gridView.getChildAt(visiblePosition);
		if (view == null) {
			return;
		}
		final ViewHolder tag = (ViewHolder) view.getTag();
		VideoGridViewItem item2 = mItems.get(position);

		int resid = R.drawable.p_default_thumb;
		Drawable d = mContext.getResources().getDrawable(resid);

		if (item2.getDrawable() != null)
			mImageLoader.bind(null, tag.iv, item2.getDrawable(),
					resid, d.getIntrinsicWidth(), d.getIntrinsicHeight(), true);
	}

	/**
	 * Appends the given text to the modify-speed message.
	 */
	public static void showToast(Context cxt, String info) {
		Toast.makeText(cxt, cxt.getString(R.string.modify_video_speed) + info,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * A null or empty list is ignored, so the previously stored list is kept.
	 */
	public void setData(List<VideoGridViewItem> mLastItems) {
		if (mLastItems != null && mLastItems.size() != 0) {
			this.mLastItems = mLastItems;
		}
	}
}
