/*
 * A list adapter that shows user summaries (name, follower count, avatar) from a list of Friend
 * objects, inflating rows and reusing them through a tag holder. A row click passes its Friend to
 * the OnFunClicklistener, if one is set. Data is replaced through either setData overload, and
 * only one of them refreshes the view.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.midenor.netdisk.model.Friend;

import java.util.ArrayList;
import java.util.List;

public class BannerFamousPeopleAdapter extends BaseAdapter {

	protected class ViewHolder {
		LinearLayout ll, ll_item_video;
		TextView tv;
		ImageView btn1, btn2;
		RelativeLayout ll_ivgrid;



		View view;

		ImageView iv_portrait;
		TextView tv_owner;
		TextView tv_num;
	}

	/**
	 * Starts empty, so getCount is 0 until data is supplied.
	 */
	List<Friend> list = new ArrayList<Friend>();
	private Context mContext;
	OnFunClicklistener mOnFunClicklistener;
	int width;

	public static interface OnFunClicklistener {
		public void onFunClick(Friend item);
	}

	public void setOnFunClickListener(OnFunClicklistener listener) {
		mOnFunClicklistener = listener;
	}

	public BannerFamousPeopleAdapter(Context context){
		mContext = context;
	}

	public BannerFamousPeopleAdapter(Context context, List<Friend> list, int width) {
		this.list = list;
		mContext = context;
		this.width = width;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Replaces the list by reference and refreshes the attached views.
	 */
	public void setData(List<Friend> list, int width) {
		this.list = list;
		this.width = width;
		notifyDataSetChanged();

	}

	/**
	 * This overload does not call notifyDataSetChanged, so the caller must refresh the views.
	 */
	public void setData(List<Friend> list) {
		this.list = list;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns null when the list is empty. Otherwise a convertView is assumed to carry the
		// holder set below.
		final ViewHolder holder;
		if (list.size() == 0) {
			return null;
		}
		View view = null;

		final Friend item = list.get(position);


		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated without a parent, and the holder keeps a reference to it for the
			// click listener.
			view=holder.view = LayoutInflater.from(mContext).inflate(R.layout.item_simple_userinfo, null);
			holder.iv_portrait=(ImageView) view.findViewById(R.id.iv_portrait);
			holder.tv_owner=(TextView) view.findViewById(R.id.tv_owner);
			holder.tv_num=(TextView) view.findViewById(R.id.tv_num);

			view.setTag(holder);
		} else {
			view=convertView;
			holder = (ViewHolder) view.getTag();
		}

		holder.tv_owner.setText(item.getUserName());

		// The localized "followers" label is followed by a space and the count.
		holder.tv_num.setText(mContext.getResources().getString(R.string.followers)+" "+item.getFollowersCount());

		// The avatar URL is built from the user id and the avatar hash; p_post_head is the
		// placeholder image.
		String avtartUrl=HeadPortraitUtil.getPublicURL(""+list.get(position).getId(), list.get(position).getAvatarPicHash());
		WelvirixApp.getInstance()
				.getImageLoader()
				.bind(null, holder.iv_portrait, avtartUrl, R.drawable.p_post_head,
						-1, -1, -1, null, false, true);

		// The listener is replaced on each bind so that a reused row reports its current item.
		holder.view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnFunClicklistener != null) {
					mOnFunClicklistener.onFunClick(item);
				}
			}
		});
		return view;
	}


}
