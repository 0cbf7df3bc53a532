/*
 * Lists netdisk music files with a thumbnail, artist and play button, sharing one MediaPlayer
 * supplied by the caller. mUrl names the track loaded into that player, and every row reads it on
 * bind: the current row shows a loading animation while preparing and a pause icon once playing.
 * Play clicks call playMusic, which resets the player and starts asynchronous preparation; the
 * prepared and completion listeners refresh the list so icons follow the player. Other clicks on a
 * row go to OnFuncClickListener.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.model.NetdiskFile;

import java.io.IOException;

public class MusicFileAdapter extends BaseFunctionAdapter<NetdiskFile> {

	private static final String TAG = "MusicFileAdapter";
	private LayoutInflater inflater;
	private OnFuncClickListener mOnFuncClickListener;
	private ImageLoader imageloader;
	/**
	 * Passed in by the caller; initMediaPlayer sets its prepared and completion listeners,
	 * replacing any that were set on this player before.
	 */
	private MediaPlayer mp;
	/**
	 * Download URL of the track loaded into mp, or null when nothing is loaded or the last load
	 * failed.
	 */
	private String mUrl = null;
	final int screenWidth;
	private Context mContext = null;

	public interface OnFuncClickListener {
		void onClickIitem(View v, NetdiskFile item);
	}
	
	public void setOnFuncClickListener(OnFuncClickListener mOnFuncClickListener) {
		this.mOnFuncClickListener = mOnFuncClickListener;
	}

	public MusicFileAdapter(Context context,MediaPlayer mp) {
		super();
		this.mp = mp;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		inflater = LayoutInflater.from(context);
		imageloader = WelvirixApp.getInstance().getImageLoader();
		initMediaPlayer();
		mContext = context;
	}

	/**
	 * Does nothing when the URL is already the current one, so tapping the loading row does not
	 * restart preparation. setDataSource failures are logged, the current URL is cleared and the
	 * list refreshed so the row can be tapped again.
	 */
	private void playMusic(String url){
		if (mUrl != null && mUrl.equals(url)) {
            return;
        }
        // Cleared before reset so a failed setDataSource leaves no URL pointing at the reset
        // player.
        mUrl = null;
        mp.reset();
        try {
			mp.setDataSource(url);
			mUrl = url;
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace(); 
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
        if (mUrl == null) {
            notifyDataSetChanged();
            return;
        }
        try {
			// Preparation ends in onPrepared, which starts playback; until then isPlaying is false
			// and the row shows the loading animation.
			mp.prepareAsync();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	private void initMediaPlayer(){
		
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mpn) {
				// The refresh takes effect on a later layout pass, after start has run, so the row
				// then shows the pause icon.
				notifyDataSetChanged();
				mpn.start();
			}
		});
		// When a track ends, the current URL is cleared so its row shows play and can start again.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mpn) {
				mUrl = null;
				notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 加载子条目的方法
	 */
	@Override
	public View getItemView(View convertView, ViewGroup parent,
			final NetdiskFile data,FastScrollSectionIndexer indexer,int position) {

		mContext.getResources().getInteger(R.integer.num_cols);
		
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
		
		// Skips both a missing artist and the literal text "null".
		if(data.getArtist()!=null&&!data.getArtist().equals("null")){
			holder.tv_date.setText(data.getArtist());
		}

		holder.tv_title.setText(data.getName());
		// Thumbnails are requested at 640 by 640 with the album placeholder; the last argument
		// joins full name, creation time and full size into one string.
		imageloader.bind(this, holder.iv_iamge,
				data.getThumbnailUrl(), R.drawable.p_album_bg,
				640,
				640,
				data.getFullName()+data.getCreateTime()+data.getFullSize(), false, true);

		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnFuncClickListener!=null){
					mOnFuncClickListener.onClickIitem(v, data);
				}
			}
		});
		
		// A current row whose player is not playing is still preparing, so it gets the loading
		// animation.
		if(mUrl != null && data.getDownloadUrl().equals(mUrl)){
			if(mp.isPlaying()){
				holder.iv_music_play.setImageResource(R.drawable.sl_mediacontroller_pause);
			}else{
				holder.iv_music_play.setImageResource(R.anim.an_list_loading);
				Animatable drawable = (Animatable) holder.iv_music_play.getDrawable(); 
				drawable.start();
			}
			
		}else{
			holder.iv_music_play.setImageResource(R.drawable.sl_mediacontroller_play);
		}
		
		holder.iv_music_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageView iv = (ImageView) v;
				NetdiskFile nf = data;
				
				
				// Tapping the playing row stops it. Tapping a row that is still preparing falls
				// through to playMusic, which returns early on the same URL, so preparation is not
				// restarted and the icon stays on loading.
				if(mUrl != null && mUrl.equals(nf.getDownloadUrl())){
					if(mp.isPlaying()){
						mp.stop();
						// forget the stopped track so it can be started again
						mUrl = null;
						iv.setImageResource(R.drawable.sl_mediacontroller_play);
						return;
					}
				}
				playMusic(nf.getDownloadUrl());
				iv.setImageResource(R.anim.an_list_loading);
				Animatable drawable = (Animatable) iv.getDrawable(); 
				drawable.start();
			}
		});

		return convertView;
	}
	
	public class ViewHolder{
		public TextView tv_title;
		public TextView tv_date;
		public ImageView iv_iamge;
		public ImageView iv_upload;
		public ImageView iv_music_play;
	}
}
