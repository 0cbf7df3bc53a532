/*
 * Serves as a template for friend-list rows. getItemView reuses a recycled row or inflates the
 * shared item_friend layout, caches its views in a ViewHolder stored as the row's tag, and applies
 * the app fonts once when the row is created. It then passes the row, the holder and the Friend to
 * the subclass's initItemViewForFile, which does all data binding and click wiring. The listener
 * stored here is protected so that subclasses call it from their own handlers.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.font.FontManager;
import com.midenor.netdisk.model.Friend;

public abstract class FriendBaseAdapter extends
		BaseFunctionAdapter<Friend> {

	public Context mContext;
	
	/**
	 * Callbacks for subclasses to fire from their row handlers; this base class never calls them
	 * itself.
	 */
	public interface OnFuncClickListener {
		public void onClickUserInfo(Friend friendInfo);
		public void onClickShotImage(Friend friendInfo);
		public void onClickAdd(View view,Friend friendInfo);
		public void onClickRemove(View view,Friend friendInfo);
	}

	final LayoutInflater inflater;

	protected OnFuncClickListener mOnFuncClickListener;

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mOnFuncClickListener = listener;
	}

	public FriendBaseAdapter(Context context) {

		mContext = context;

		inflater = LayoutInflater.from(mContext);

	}

	/**
	 * Protected so that subclasses can reach the cached views directly, without calling
	 * findViewById on every bind.
	 */
	protected class ViewHolder {
		public ImageView iv_portrait;
		public ImageView iv_level;
		public TextView tv_createtime;
		public RelativeLayout rl_user_bg;
		public TextView tv_add_button;
		public TextView tv_remove_button;
		public TextView tv_username;
		public ImageView iv_icon_hint;
	}
	/**
	 * Runs on every getItemView call, for new and recycled rows alike, so each implementation must
	 * set the full state of every view it uses.
	 */
	protected abstract void initItemViewForFile(View convertView,ViewHolder holder,Friend friendInfo);
	public View getItemView(View convertView, ViewGroup parent,
			final Friend friendInfo, FastScrollSectionIndexer indexer,
			int position) {
		ViewHolder holder = null;
		// A recycled view with no holder tag gets no reuse and is replaced by a new inflate.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}
		if (holder == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_friend, null);
			holder.iv_portrait = (ImageView) convertView
					.findViewById(R.id.iv_portrait);
			holder.iv_level = (ImageView) convertView
					.findViewById(R.id.iv_level);
			holder.tv_createtime = (TextView) convertView
					.findViewById(R.id.tv_createtime);
			holder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.tv_add_button = (TextView) convertView.findViewById(R.id.tv_add_button);
			holder.tv_remove_button = (TextView) convertView.findViewById(R.id.tv_remove_button);
			holder.iv_icon_hint = (ImageView) convertView.findViewById(R.id.iv_icon_hint);
			holder.rl_user_bg = (RelativeLayout) convertView.findViewById(R.id.rl_user_bg);
			convertView.setTag(holder);
	    	// Runs only when a row is created; recycled rows keep the fonts they already received.
	    	FontManager.changeFonts(convertView);
		}

		initItemViewForFile(convertView, holder, friendInfo);
		return convertView;
	}

	

}
