/*
 * Abstract base for lists of GroupViewItem rows. It holds the listener slots, a holder for a row's
 * views, and small click classes. Each click class captures an item and its position when it is
 * built, and on a tap reports them to whichever listener is set at that moment. Replacing or
 * removing a listener therefore changes what existing rows do.
 */
package com.welvirix.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlaren.models.GroupViewItem;

public abstract class GroupListBaseAdapter extends
		BaseFunctionAdapter<GroupViewItem> {

	private static final String TAG = "NetDiskFileAdapter";

	/**
	 * Different view type
	 */
	public static final int VIEWITEM_TITLE = 1;
	public static final int VIEWITEM_STACKS = 2;

	/**
	 * Stored for callers only; nothing here updates it when items are checked.
	 */
	private int selectedCount = 0;
	private OnItemClickListener mOnItemClickListener;
	private OnItemLongClickListener mOnItemLongClickListener;
	private OnTickClicklistener mOnTickClicklistener;

	public int getSelectedCount() {
		return selectedCount;
	}

	public void setSelectedCount(int selectedCount) {
		this.selectedCount = selectedCount;
	}

	private OnViewInitListener mOnViewInitListener;
	private View longPressView;

	/**
	 * Stores the view and reports it to the view-init listener, if one is set, always with
	 * position 0.
	 */
	protected void setLongPressView(View v) {
		longPressView = v;
		if (mOnViewInitListener != null)
			mOnViewInitListener.onViewInit(longPressView, 0);
	}

	public View getLongPressView() {
		return longPressView;
	}

	public class ViewHolder {
		public ImageView iv_iamge;
		public TextView tv_title;
		public TextView tv_date;
		public ImageView iv_type;
		public CheckBox cb_choice;
		public ImageView iv_upload;
		public ImageView iv_iamge_frame;
	}

	/**
	 * Reads the editing flag inherited from BaseFunctionAdapter.
	 */
	public boolean ismIsEditing() {
		return mIsEditing;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.mOnItemLongClickListener = listener;
	}

	public void setOnViewInitListener(OnViewInitListener listner) {
		this.mOnViewInitListener = listner;
	}

	/**
	 * After this, OnPostLongClick still consumes long presses but calls nothing.
	 */
	public void removeOnItemLongClickListener() {
		this.mOnItemLongClickListener = null;
	}

	/**
	 * Forwards a tap to the item-click listener, the same target as OnPostClick.
	 */
	public class OnTickClick implements View.OnClickListener {
		GroupViewItem mData;
		int mPos;

		public OnTickClick(GroupViewItem data, int pos) {
			this.mData = data;
			this.mPos = pos;
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(mData, mPos);
			}
		}
	}

	public class OnPostClick implements View.OnClickListener {
		GroupViewItem mData;
		int mPos;

		public OnPostClick(GroupViewItem data, int pos) {
			this.mData = data;
			this.mPos = pos;
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(mData, mPos);
			}
		}
	}

	public class OnPostLongClick implements View.OnLongClickListener {
		GroupViewItem mData;
		int mPos;

		public OnPostLongClick(GroupViewItem data, int pos) {
			this.mData = data;
			this.mPos = pos;
		}

		/**
		 * Returns true even when no listener is set, so the long press is always consumed and no
		 * click follows it.
		 */
		@Override
		public boolean onLongClick(View v) {
			if (mOnItemLongClickListener != null) {
				mOnItemLongClickListener.onItemLongClick(mData, mPos);
			}
			return true;
		}
	}

	public interface OnItemClickListener {
		void onItemClick(GroupViewItem file, int position);
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(GroupViewItem file, int position);
	}

	public interface OnViewInitListener {
		void onViewInit(View view, int position);
	}

	public interface OnTickClicklistener {
		void onItemClick(GroupViewItem file, int position);
	}
}
