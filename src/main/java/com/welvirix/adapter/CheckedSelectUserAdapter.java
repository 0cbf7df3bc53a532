/*
 * Shows friend avatars, one per row. Each portrait is loaded into a recycled ImageView from a URL
 * built from the friend's id and avatar hash. The rows come from an internal ArrayList that
 * setData fills by copying.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.midenor.netdisk.model.Friend;

import java.util.ArrayList;
import java.util.List;

public class CheckedSelectUserAdapter extends BaseAdapter {
	
	private ArrayList<Friend> data;
	private Context ct;
	/**
	 * Returns the internal list itself, so a caller's changes to it appear without any notify
	 * call.
	 */
	public ArrayList<Friend> getData() {
		return data;
	}

	public CheckedSelectUserAdapter(Context ctx) {
		this.ct = ctx;
		if(data == null){
			data = new ArrayList<Friend>();
		}
	}

	public void setData(List<Friend> list){
		data.clear();
		// The incoming items are copied, so later changes to the caller's list are not seen. The
		// cast requires the argument to be an ArrayList at runtime.
		data.addAll((ArrayList<Friend>)list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Friend info = (Friend)getItem(position);
		String userId = "" + info.getId();
		 String imgUrl = HeadPortraitUtil.getPublicURL(userId,info.getAvatarPicHash());
		ViewHolder holder;
		View view = null;
		if (null == convertView) {
			LayoutInflater inflater = LayoutInflater.from(ct);
			view = inflater.inflate(R.layout.checked_user_selected_item, null);
			holder = new ViewHolder();
			holder.iv_portrait = (ImageView) view.findViewById(R.id.contactitem_touxiang);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// Binding runs on every call, including for reused views, so a recycled ImageView is
		// rebound to this row's URL.
		WelvirixApp.getInstance().getImageLoader().bind(this, holder.iv_portrait, imgUrl,R.drawable.p_post_head,
				-1, -1, -1, null, false, true);
		
		return view;
	}

	
	static class ViewHolder {
		String id;
		ImageView iv_portrait;
	}
	
	
}
