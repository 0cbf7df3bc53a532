/*
 * Shows one grid row per string key, using a map from key to a list of files that setFiles
 * supplies. Each row's title is the key. When the key has files, the row also shows their count
 * and a thumbnail from the first file, bound through the app-wide image loader. Tapping a row
 * passes its key to the registered OnFuncClickListener. Rows are recycled through a ViewHolder
 * kept in the view tag, so each bind sets visibility and images again for the current key.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.RootMediaFileManagerBar;
import com.midenor.imageloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MediaFileAdapter extends BaseFunctionAdapter<String> {
	final int screenWidth;
	private ImageLoader imageloader;
	private LayoutInflater inflater;
	RootMediaFileManagerBar mRootMediaFileManagerBar;
	HashMap<String, ArrayList<File>> dataSet;
	private static final String TAG = "MusicFileAdapter";
	private OnFuncClickListener mOnFuncClickListener;
	private MediaFileAdapter mMediaFileAdapter;
	/** 选择按钮的状态集合 */
	public boolean[] mChoices;
	/**
	 * Reuses the holder stored in a recycled row's tag, and inflates and looks up the child views
	 * only for a fresh row.
	 */
	@Override
	public View getItemView(View convertView, ViewGroup parent,
                            final String data, FastScrollSectionIndexer indexer, int position) {
		ViewHolder vh;
		int numColumns = mContext.getResources().getInteger(R.integer.num_cols);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_root_media_file, null);
			vh.iv_iamge = (ImageView) convertView
					.findViewById(R.id.image_item_iv_iamge);
			vh.tv_date = (TextView) convertView
					.findViewById(R.id.image_item_tv_date);
			vh.iv_music_play = (ImageView) convertView
					.findViewById(R.id.iv_music_play);
			vh.tv_title = (TextView) convertView
					.findViewById(R.id.image_item_tv_title);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// A new listener is set on every bind because a recycled row would otherwise keep the key
		// captured for the row it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickIitem(data);
				}
			}
		});
				vh.tv_title.setText(data);
				if (dataSet != null) {
					// A key that maps to a list must hold at least one file, since the first file
					// is read for the thumbnail; the count is the list size, e.g. 12 files shows
					// "12".
					if (dataSet.get(data) != null) {
						vh.iv_iamge.setBackgroundResource(R.drawable.p_default_thumb);
						vh.tv_date.setText("" + dataSet.get(data).size());
						vh.tv_date.setVisibility(View.VISIBLE);
						// The path is lowercased with the default locale, so "/d/Clip.MOV" matches
						// ".mov"; these video files bind with the plain path and a true flag,
						// while other files bind with the path plus ".thumb2" and a false flag.
						if(dataSet.get(data).get(0).getPath().toLowerCase(Locale.getDefault()).endsWith(".mp4")||dataSet.get(data).get(0).getPath().toLowerCase(Locale.getDefault()).endsWith(".mov")||dataSet.get(data).get(0).getPath().toLowerCase(Locale.getDefault()).endsWith(".3gp")){	
						imageloader.bind(this, vh.iv_iamge, dataSet.get(data).get(0).getPath(),
								R.drawable.shape_rect_trans0, -1,-1, dataSet.get(data).get(0).getPath(), true , true);
						}else{
							imageloader.bind(this, vh.iv_iamge, dataSet.get(data).get(0).getPath(),
								R.drawable.shape_rect_trans0, -1,-1, dataSet.get(data).get(0).getPath()+".thumb2", false , true);	
						}
					}else{
						imageloader.bind(this, vh.iv_iamge,null,
								R.drawable.shape_rect_trans0, -1,-1, null,false, true);
						// Hidden here; a recycled row shows it again when bound to a key with
						// files.
						vh.tv_date.setVisibility(View.GONE);
					}
				} else {
					// With no map set at all, the row keeps only its title and a transparent
					// background, and the image view is unbound from the loader.
					vh.iv_iamge
							.setBackgroundResource(R.drawable.shape_rect_trans0);
					imageloader.unbind(vh.iv_iamge);
					vh.tv_date.setVisibility(View.GONE);
				}
		// Swaps the tapped icon for the loading animation and starts it; the cast needs that
		// resource to resolve to an Animatable drawable, or the tap throws ClassCastException.
		vh.iv_music_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView mImageView = (ImageView) v;
				String musicName = data;
				mImageView.setImageResource(R.anim.an_list_loading);
				Animatable mDrawable = (Animatable) mImageView
						.getDrawable();
				mDrawable.start();
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public ImageView iv_iamge;
		public TextView tv_date;
		public TextView tv_title;
		public ImageView iv_music_play;
		public ImageView iv_upload;
	}

	private Context mContext = null;
	private String mUrl = null;
	/**
	 * Replaces the map by reference; rows read it only on their next bind, so the list must be
	 * redrawn for a new map to show.
	 */
	public void setFiles(HashMap<String, ArrayList<File>> dataSet) {
		this.dataSet = dataSet;
	}
	private void initData(File path) {
		boolean isRoot = false;
		if (path.getParent() == null)
			isRoot = true;
		ArrayList<File> dataSet = new ArrayList<File>();
		if (!isRoot)
			dataSet.add(path.getParentFile());
		File[] files = path.listFiles();
		if (files != null && files.length > 0) {
			for (File file : files) {
				dataSet.add(file);
			}
		}
	}
	public interface OnFuncClickListener {
		void onClickIitem(String data);
	}

	public MediaFileAdapter(Context context) {
		this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		this.inflater = LayoutInflater.from(context);
		this.imageloader = WelvirixApp.getInstance().getImageLoader();
		this.mContext = context;
	}

	
	public RootMediaFileManagerBar getmRootMediaFileManagerBar() {
		return mRootMediaFileManagerBar;
	}


	public void setmRootMediaFileManagerBar(
			RootMediaFileManagerBar mRootMediaFileManagerBar) {
		this.mRootMediaFileManagerBar = mRootMediaFileManagerBar;
	}


	public MediaFileAdapter getmMediaFileAdapter() {
		return mMediaFileAdapter;
	}


	public void setmMediaFileAdapter(MediaFileAdapter mMediaFileAdapter) {
		this.mMediaFileAdapter = mMediaFileAdapter;
	}

	public void setOnFuncClickListener(OnFuncClickListener onFuncClickListener) {
		this.mOnFuncClickListener = onFuncClickListener;
	}
}
