/*
 * Backs a RecyclerView of video thumbnails plus an add tile, and supports drag reordering and
 * swipe removal through the item-touch callback interface. Each item's type picks its holder:
 * thumbnails show a frame, a speed label, a duration and a transition icon, and any other type
 * becomes the add tile. Frames come from a VideoThumbCreator for local files or an ImageLoader for
 * netdisk files, chosen by setImageCreator, which must be called before binding. One selected
 * position, curClickPos, is shared by click, move, dismiss and delete, and each keeps it on the
 * same item or resets it to -1.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.activity.VideoThumbCreator;
import com.welvirix.listener.SimpleItemTouchHelperCallback;
import com.welvirix.model.VideoGridViewItem;
import com.midenor.imageloader.ImageLoader;

import java.util.Collections;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SimpleItemTouchHelperCallback.ItemTouchHelperAdapter {
	/**
	 * These are the values of each item's getType. Only TYPE_THUM is tested, so any other value,
	 * including TYPE_ADD, gets the add holder.
	 */
	public static final int TYPE_THUM = 0;
	public static final int TYPE_ADD = 2;
	/**
	 * Source kinds passed to setImageCreator. They share numeric values with the view types but
	 * are only ever compared against fileType.
	 */
	public static final int TYPE_FILE_NETDISK = 0;//from netdisk
	public static final int TYPE_FILE_LOCAL= 1;//import
	public static final int TYPE_FILE_HTML= 2;//static html
	/**
	 * Index of the selected thumbnail, or -1 for none.
	 */
	public int curClickPos = -1;
	/**
	 * Each row pairs a speed label's string resource id, stored as a double, with its multiplier.
	 * getSpeed matches on the second column and casts the first back to int.
	 */
	double[][] speed = {
			{R.string.item_speed_0_25, 0.25}, {R.string.item_speed_0_5,
					0.5}, {R.string.item_speed_1, 1.0}, {
					R.string.item_speed_2, 2.0}, {R.string.item_speed_4,
					4.0}, {R.string.item_speed_8, 8.0}};
	private int fileType;

	private LayoutInflater mInflater;
	private List<VideoGridViewItem> mItems;
	private ImageLoader mImageLoader;
	private VideoThumbCreator mVideoThumbCreator;
	private Context mContext;
	float sScale;
	private Vibrator mVibrator ;

	public GalleryAdapter(Context context, List<VideoGridViewItem> items) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mItems = items;
		sScale = context.getResources().getDisplayMetrics().density;
		mVibrator = (Vibrator) context .getSystemService(Context.VIBRATOR_SERVICE);  
	}

	/**
	 * Swaps just the two positions and keeps the selection on its item. Example: with curClickPos
	 * 3, moving 3 to 4 makes it 4, and moving 4 to 3 also makes it 4.
	 */
	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		Collections.swap(mItems, fromPosition, toPosition);
		if (curClickPos == fromPosition) {
			curClickPos = toPosition;
		} else if (curClickPos == toPosition) {
			curClickPos = fromPosition;
		}
		notifyItemMoved(fromPosition, toPosition);

	}

	/**
	 * Removing the selected item clears the selection, and removing an earlier one shifts it down;
	 * for example, 5 becomes 4 after removing position 2.
	 */
	@Override
	public void onItemDismiss(int position) {
		mItems.remove(position);
		if (position == curClickPos) {
			curClickPos = -1;
		} else if (position < curClickPos) {
			curClickPos--;
		}
		notifyItemRemoved(position);
	}
	/**
	 * Rebinds every row so the positions captured by click listeners during binding match the
	 * reordered list.
	 */
	@Override
	public void onMoved() {
		notifyDataSetChanged();
	}

	public static interface OnItemClickLitener{
		void onItemClick(View v, int position);
		void onItemTransClick(View v, int position);
		void onItemAddClick(View v);
	}

	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener OnItemClickLitener){
		this.mOnItemClickLitener = OnItemClickLitener;
	}


	@Override
	public int getItemCount() {
		return mItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		return mItems.get(position).getType();
	}

	/**
	 * Both overloads set fileType, which onBindViewHolder and the add holder read. Only the
	 * creator that matches that type is used; the other field keeps its previous value.
	 */
	public void setImageCreator(VideoThumbCreator creator, int fileType) {
		this.mVideoThumbCreator = creator;
		this.fileType = fileType;
	}

	public void setImageCreator(ImageLoader creator, int fileType) {
		this.mImageLoader = creator;
		this.fileType = fileType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {	
		if (viewType == TYPE_THUM) {
			return new ThumViewHolder(mInflater.inflate(R.layout.item_pretty_video1, parent, false));
		} else {
			return new Add(mInflater.inflate(R.layout.item_grid_video_one_item, parent, false));
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

		// The type is read from the item, the same way getItemViewType does.
		int viewType = mItems.get(position).getType();
		if (viewType == TYPE_THUM) {
			ThumViewHolder holder = ((ThumViewHolder) viewHolder);
			// One creator serves all rows, so it is pointed at this item's source path before each
			// call. Both the small and the large view get a frame at getSec() times 1000, computed
			// in long arithmetic.
			if (fileType == TYPE_FILE_LOCAL) {			
				mVideoThumbCreator.setWorkingPath(mItems.get(position).getFileSrcPath());						
				mVideoThumbCreator.createThumb(holder.iv_video_shot,mItems.get(position).getSec()*1000L,-1,-1,null);		
			
				mVideoThumbCreator.createThumb(holder.iv_video_shot_large,mItems.get(position).getSec()*1000L,-1,-1,null);		
				holder.tv_speed.setText(getSpeed(mItems.get(position).getSpeed()));
				holder.tv_time.setText(mItems.get(position).getTime().getDuration());
			} else if (fileType == TYPE_FILE_NETDISK) {
				int failedImageID = R.drawable.p_default_thumb;
				holder.tv_speed.setText(getSpeed(mItems.get(position).getSpeed()));
				holder.tv_time.setText(mItems.get(position).getTime().getDuration());
				// The fallback drawable's intrinsic size is passed as the width and height
				// arguments. Nothing is bound when the item has no drawable.
				Drawable dd = mContext.getResources().getDrawable(failedImageID);				
				if(mItems.get(position).getDrawable()!=null){
					mImageLoader.bind(null, holder.iv_video_shot, mItems.get(position).getDrawable(), 
							failedImageID, dd.getIntrinsicWidth(), dd.getIntrinsicHeight(), true);
					mImageLoader.bind(null, holder.iv_video_shot_large, mItems.get(position).getDrawable(), 
							failedImageID, dd.getIntrinsicWidth(), dd.getIntrinsicHeight(), true);
				}				
			}
		
			// Selection is set on every bind because holders are reused.
			if (position == curClickPos) {
				viewHolder.itemView.setSelected(true);
			} else {
				viewHolder.itemView.setSelected(false);
			}
			// The position is captured at bind time. A tap on a selected row clears curClickPos,
			// otherwise it selects this row, and notifyDataSetChanged rebinds all rows so only one
			// shows as selected.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					if (viewHolder.itemView.isSelected()) {
						curClickPos = -1;

					} else {
						curClickPos = position;
					}
					if (mOnItemClickLitener != null) {
						mOnItemClickLitener.onItemClick(v, position);
					}
					notifyDataSetChanged();
				}
			});

			setItemViewLs(viewHolder.itemView);

			// The transition icon is hidden on the last item and for all local files. Otherwise it
			// shows the drawable mapped from the item's transition code.
			if (position != mItems.size() - 1&&fileType!=TYPE_FILE_LOCAL) {
				holder.iv_video_trans.setVisibility(View.VISIBLE);
			}else
				holder.iv_video_trans.setVisibility(View.GONE);
			
			holder.iv_video_trans.setImageResource(getTransResId(mItems.get(position).getTransition()));
			holder.iv_video_trans.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {	
					if (mOnItemClickLitener != null) {
						mOnItemClickLitener.onItemTransClick(v, position);	
					}


				}
			});

		} else {
			// Non-thumbnail rows only report the add tap, with no position.
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mOnItemClickLitener != null) {
						mOnItemClickLitener.onItemAddClick(v);	
					}
				}
			});



		}
	}
	/**
	 * Maps transition codes 0 to 3 to their icons; any other code falls back to the same icon as
	 * 0.
	 */
	public int getTransResId(int type) {		
		int resId = R.drawable.p_video_trans_none_fcs;
		if (type==0) {
			resId = R.drawable.p_video_trans_none_fcs;
		}else if (type==1) {
			resId = R.drawable.p_video_trans_dis_fcs; 
		}
		else if (type==2) {
			resId = R.drawable.p_video_trans_wipe_fcs; 
		}
		else if (type==3) {
			resId = R.drawable.p_video_trans_rec_fcs; 
		}
		return resId;
	}
	/**
	 * A long press vibrates for 50 ms and swaps the small frame for the larger one, and a release
	 * or cancelled touch swaps them back. The touch listener returns false so clicks and long
	 * presses still receive the events.
	 */
	private void setItemViewLs(final View itemView) {
		itemView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				mVibrator.vibrate(50);
				Matrix matrix=new Matrix();   
				ImageView iv_video_shot_larger =  (ImageView)itemView.findViewById(R.id.iv_video_shot_larger);
				ImageView iv_video_shot = (ImageView)itemView.findViewById(R.id.iv_video_shot);
				iv_video_shot.setVisibility(View.GONE);
				iv_video_shot_larger.setVisibility(View.VISIBLE);
				return true;
			}
		});
		itemView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {			
				if (event.getAction() == MotionEvent.ACTION_UP|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					ImageView iv_video_shot_larger =  (ImageView)itemView.findViewById(R.id.iv_video_shot_larger);
					ImageView iv_video_shot = (ImageView)itemView.findViewById(R.id.iv_video_shot);
					iv_video_shot.setVisibility(View.VISIBLE);
					iv_video_shot_larger.setVisibility(View.GONE);
				}
				return false;
			}
		});
	}
	/**
	 * Hidden when the source is netdisk. fileType is read once, when the holder is created, so
	 * changing it later does not affect existing add tiles.
	 */
	public class Add extends RecyclerView.ViewHolder {
		ImageView iv_add_video;


		public Add(View itemView) {
			super(itemView);
			iv_add_video = (ImageView) itemView.findViewById(R.id.iv_add_video);
			iv_add_video.setImageResource(R.drawable.sl_video_add);
			if (fileType==TYPE_FILE_NETDISK) {
				itemView.setVisibility(View.GONE);
			}

		}
	}

	public class ThumViewHolder extends RecyclerView.ViewHolder {
		public ImageView iv_video_shot;
	    public ImageView iv_video_shot_large; 
		public TextView tv_speed;
		public TextView tv_time;
		public ImageView iv_video_trans;

		public ThumViewHolder(View itemView) {
			super(itemView);
			iv_video_shot = (ImageView) itemView.findViewById(R.id.iv_video_shot);	
			iv_video_shot_large = (ImageView) itemView.findViewById(R.id.iv_video_shot_larger);	
			tv_speed = (TextView) itemView.findViewById(R.id.tv_speed);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			iv_video_trans = (ImageView) itemView.findViewById(R.id.iv_video_trans);
		}
	}

	public int getCurClickPos() {
		return curClickPos;
	}

	public void setCurClickPos(int curClickPos) {
		this.curClickPos = curClickPos;
	}
	/**
	 * A speed of 0 is treated as 1x. Other values must equal a table multiplier exactly: 0.5 gives
	 * item_speed_0_5, and an unmatched value returns 0.
	 */
	private int getSpeed(double speedsec) {
		int res = 0;

		if (speedsec == 0) {
			res = R.string.item_speed_1;
		} else {
			for (int i = 0; i < speed.length; i++) {
				if(speedsec==speed[i][1]){
					res = (int) speed[i][0];
					break;
				}			
			}
		}
		return res;
	}

	/**
	 * Rejects negative or past-end positions, which also covers an empty list. After a removal the
	 * selection is cleared, whichever item was removed, and all rows are rebound.
	 */
	public boolean deleteItem(int position) {
		if (position<0||position>mItems.size()-1||mItems.size()==0) {
			return false;		
		}
		else{
			mItems.remove(position);
			curClickPos = -1;
			notifyDataSetChanged();
			return true;
		}
	}
}
