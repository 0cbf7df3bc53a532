/*
 * Shows a list of snapshot references as rows whose thumbnails come from the netdisk controller.
 * Each row parses its string into a key and an integer and asks findVideoSnapshotInfo2 for the
 * snapshot. The answer is stored in mMap by position and its download URL is bound into the image;
 * later binds of that position reuse it without asking again. setList swaps the list and refreshes
 * the view.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.SnapshotInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class MusicFileItemAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private OnFuncClickListener mOnFuncClickListener;
	private ImageLoader imageloader;
	private String mUrl = null;
	/**
	 * The cache is keyed by position and is cleared when setList replaces the list.
	 */
	private HashMap<Integer, SnapshotInfo> mMap;
	private SnapshotInfo mInfo;

	ArrayList<String> list;
	
	NetDiskController mNetdisk;
	
	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
		// Positions now point at different entries, so cached snapshots would belong to the wrong
		// rows.
		mMap.clear();
		notifyChanged();
	}

	public interface OnFuncClickListener {
		void onClickIitem(View v, NetdiskFile item);
	}
	
	public void setOnFuncClickListener(OnFuncClickListener mOnFuncClickListener) {
		this.mOnFuncClickListener = mOnFuncClickListener;
	}

	public MusicFileItemAdapter(Context context,ArrayList<String> list,MediaPlayer mp) {
		super();

		this.list = list;
		inflater = LayoutInflater.from(context);
		imageloader = WelvirixApp.getInstance().getImageLoader();
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mMap = new HashMap<Integer, SnapshotInfo>();
		
	}


	/**
	 * 提醒适配器更新数据
	 */
	public void notifyChanged() {
		super.notifyDataSetChanged();
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);

	}

	@Override
	public long getItemId(int position) {

		// Position doubles as the id, so ids change whenever setList replaces the list.
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final String str = list.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_music_file, null);
			holder.iv_iamge = (ImageView) convertView.findViewById(R.id.image_item_iv_iamge);
			holder.tv_date = (TextView) convertView.findViewById(R.id.image_item_tv_date);
			holder.iv_music_play = (ImageView) convertView.findViewById(R.id.iv_music_play);
			holder.tv_title = (TextView) convertView.findViewById(R.id.image_item_tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// each entry holds two comma-separated values for the snapshot lookup
		String[] str2 = str.split(",");
		
		// A stored snapshot is bound straight away; a miss shows the placeholder and starts an
		// asynchronous lookup.
		if(mMap.get(position) != null){
			imageloader.bind(this, holder.iv_iamge,
					mMap.get(position).getDownloadUrl(), R.drawable.p_default_thumb,
					-1,
					-1,
					mMap.get(position).getDownloadUrl(), false, true);
		}else{
			holder.iv_iamge.setBackgroundResource(R.drawable.p_default_thumb);
			// The entry must contain a comma and its second part must parse as an int, otherwise
			// this line throws.
			mNetdisk.findVideoSnapshotInfo2(str2[0], Integer.parseInt(str2[1]), new NetDiskController.OnFindVideoSnapshotInfoListener() {
				
				@Override
				public void onFindVideoSnapshotInfo(int status, SnapshotInfo info) {
					// Only a successful status caches or binds; any other status leaves the
					// placeholder, and the next bind asks again.
					if(status == ErrorCode.SUCCESS){
						// A null info is stored too, but it reads back as a miss, so that position
						// asks again on its next bind.
						mMap.put(position, info);
						if(info!=null){
							imageloader.bind(MusicFileItemAdapter.this, holder.iv_iamge,
									info.getDownloadUrl(), R.drawable.p_default_thumb,
									-1,
									-1,
									info.getDownloadUrl(), false, true);
						}
					}
				}
			});
		}
		
		return convertView;

	}
	
	/**
	 * getView fills only iv_iamge; the other views keep whatever the layout shows.
	 */
	public class ViewHolder {
		public TextView tv_date;
		public TextView tv_title;
		public ImageView iv_upload;
		public ImageView iv_iamge;
		public ImageView iv_music_play;
	}
}
