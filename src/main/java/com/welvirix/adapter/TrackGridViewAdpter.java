/*
 * Shows a grid of tracks, each row with a thumbnail, track name, artist and a play/stop button,
 * and passes taps to an OnFuncClickListener. Rows are recycled through ViewHolder tags, so getView
 * rebinds every listener and visual state on each call. Playback state lives in itemPlaying:
 * tapping play starts the shared Player on the track's URL, and tapping the same track again stops
 * it. The player's completion callback clears itemPlaying and refreshes the grid. Empty tracks
 * render as a placeholder row that can still be selected but not played.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.Player;
import com.welvirix.util.Player.MyPlayerCallback;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.model.TrackInfo;

import java.util.ArrayList;

public class TrackGridViewAdpter extends ArrayAdapter<TrackInfo> {

	private int layoutResourceId;
	private Context context;
	/**
	 * getCount and getItem read this list rather than the superclass copy, so replacing or
	 * extending it changes what the grid shows once the adapter is notified.
	 */
	private ArrayList<TrackInfo> data = new ArrayList<TrackInfo>();
	private TrackInfo itemPlaying;
	private ImageLoader imageloader;

	private OnFuncClickListener mOnFuncClickListener;

	public interface OnFuncClickListener {
		public abstract void onSelect(View v, TrackInfo trackInfo);
		public abstract void onClickToPlay(View v, TrackInfo trackInfo);
	}

	public TrackGridViewAdpter(Context context, int layoutResourceId,
			ArrayList<TrackInfo> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		imageloader = WelvirixApp.getInstance().getImageLoader();
	}
	
	/**
	 * Appends in place to the current list; the caller must notify the adapter for the new rows to
	 * appear.
	 */
	public void refreshData(ArrayList<TrackInfo> moreData){
		this.data.addAll(moreData);
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		this.mOnFuncClickListener = listener;
	}
	
	public void setData(ArrayList<TrackInfo> list) {
		this.data = list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public TrackInfo getItem(int position) {
		return data.get(position);
	}

	/**
	 * Drops the first track; on an empty list ArrayList throws IndexOutOfBoundsException.
	 */
	public void changeData() {
		this.data.remove(0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		if (row == null) {
			// The context must be an Activity, otherwise this cast throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new ViewHolder();
			holder.topView = (ImageView) row.findViewById(R.id.iv_top);
			holder.thumb = (ImageView) row.findViewById(R.id.iv_thumb);
			holder.trackName = (TextView) row.findViewById(R.id.tv_track_name);
			holder.artistName = (TextView) row.findViewById(R.id.tv_artist_name);
			holder.playImage = (ImageView) row.findViewById(R.id.iv_play);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		final TrackInfo item = data.get(position);
		if (!item.isEmpty()){
			holder.topView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnFuncClickListener != null) {
						mOnFuncClickListener.onSelect(v, item);
					}
				}
				
			});
			
			holder.playImage.setVisibility(View.VISIBLE);
			holder.playImage.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if (mOnFuncClickListener != null) {
						// Tracks are compared by reference here. Tapping A starts it, tapping A
						// again stops it and clears itemPlaying, and tapping B while A plays
						// switches itemPlaying to B and replaces the player callback. Play and
						// stop only happen when a listener is registered.
						if(itemPlaying == item){
							itemPlaying = null;
							Player.getInstance().stop();
						}else{
							itemPlaying = item;
							Player.getInstance().playUrl(itemPlaying.getUrl());
							Player.getInstance().setMyPlayerCallback(new MyPlayerCallback() {
								
								@Override
								public void onPrepared() {
									
								}
								
								@Override
								public void onCompletion() {
									// Clearing the playing track and refreshing turns the stop
									// icon back into a play icon once the track ends.
									itemPlaying = null;
									notifyDataSetChanged();
								}
							});
						}
						mOnFuncClickListener.onClickToPlay(v, item);
					}
					
				}
				
			});
			holder.trackName.setText(item.getName());
			holder.artistName.setText(item.getArtist());
			
			// The default thumb stays as the background while the loader binds the remote
			// thumbnail, cached under a file name built from the track name and id.
			holder.thumb.setBackgroundResource(R.drawable.p_default_thumb);
		    imageloader.bind(this, holder.thumb, item.getThumb(), R.drawable.shape_rect_trans0, -1, -1, item.getName() +  item.getId() + "..png", false, true);
		    
		    // Rendering matches the playing row by id, not by reference, so a different object
		    // with the same id also shows the stop icon.
		    if(itemPlaying != null && itemPlaying.getId() == item.getId()) {
		    		holder.playImage.setBackgroundResource(R.drawable.magisto_stop_icon);
		    }else {
		    		holder.playImage.setBackgroundResource(R.drawable.magisto_play_icon);
		    }
		}else{
			holder.trackName.setText(R.string.none);
			holder.artistName.setText("");
			holder.thumb.setBackgroundResource(R.drawable.magisto_no_music);
			// Hiding the play button keeps empty entries from being played, while the top view
			// still reports selection.
			holder.playImage.setVisibility(View.GONE);
			holder.topView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnFuncClickListener != null) {
						mOnFuncClickListener.onSelect(v, item);
					}
				}
				
			});
		}

		return row;
	}

	static class ViewHolder {
		ImageView topView;
		ImageView thumb;
		TextView trackName;
		TextView artistName;
		ImageView playImage;
	}

}
