/*
 * Shows a grouped, multi-column list of music files and plays one track at a time through a
 * MediaPlayer the caller supplies. getItemView builds each row once, then either shows a group
 * header or binds each column through initFileItemView. Tapping a play icon calls playMusic, which
 * prepares the track asynchronously, and the listeners installed by the constructor redraw the
 * list. mUrl links these paths: each redraw compares it with a row's download URL to choose the
 * play, loading or pause icon.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.NetdiskFile;
import com.zenlaren.models.GroupViewItem;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class GroupListMusicAdapter extends GroupListBaseAdapter {

	private Context mContext;
	/**
	 * The player belongs to the caller, and the constructor replaces its prepared and completion
	 * listeners, so any listener set earlier on the same player stops being called.
	 */
	private MediaPlayer mp;
	

	public interface OnFuncClickListener {
		public void onClickIitem(View view,NetdiskFile info);
	}

	private OnFuncClickListener mOnFuncClickListener;

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		this.mOnFuncClickListener = listener;
	}

	public boolean[] mChoices;
	private ImageLoader imageloader;
	private LayoutInflater inflater;
	public GroupListMusicAdapter(Context context,MediaPlayer mp) {
		this.mContext = context;
		this.mp = mp;
		imageloader = WelvirixApp.getInstance().getImageLoader();
		initMediaPlayer();
	}

	public class ViewHolder {

		public TextView tv_title;

		public TextView tv_date;

		public ImageView iv_iamge;
		
		public ImageView iv_music_play;

	}
	
	/**
	 * Download URL of the track that is loaded, preparing or playing, or null when there is none;
	 * it is reset to null on stop, on completion and when prepare fails.
	 */
	private String mUrl = null;
	private final SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	
	
	private void playMusic(String url){

		// Tapping the track that is already loaded does nothing, so playback is not restarted;
		// mUrl is cleared on stop or completion so the same track can be loaded again.
		if(mUrl != null && mUrl.equals(url)){
			return;
		}
		mUrl = url;
		// reset returns the player to the Idle state, the only state in which setDataSource is
		// allowed, and it also stops whatever was playing, even a track started from another row.
		mp.reset();
		try {
			mp.setDataSource(url);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Preparation is asynchronous; playback starts in the OnPreparedListener. If it cannot
			// start, for example after a failed setDataSource, the track is cleared and the list redrawn.
			mp.prepareAsync();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mUrl = null;
			notifyDataSetChanged();
		}
	}
	
	private void initMediaPlayer(){
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Rows redrawn after start see isPlaying for mUrl and show the pause icon instead
				// of the loading animation.
				notifyDataSetChanged();
				mp.start();
				
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Clearing mUrl lets the finished track be played again, and on redraw its row
				// falls back to the play icon.
				mUrl = null;
				notifyDataSetChanged();
			}
		});
	}
	

	private void initFileItemView(final ViewHolder holder, GroupViewItem item,
			final int position) {
		WindowManager systemService = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int width = systemService.getDefaultDisplay().getWidth();
		int numCols = mContext.getResources().getInteger(R.integer.num_cols);
		// 16:9 thumbnail sized to one column
		ViewGroup.LayoutParams layoutParams = holder.iv_iamge.getLayoutParams();
		// Integer math: a 1080-pixel-wide display with 3 columns gives 1080 / 3 = 360, then 360 *
		// 9 / 16 = 202.
		layoutParams.height = width / numCols * 9 / 16;
		// The first column gets no right margin and the others get 5 pixels; the cast requires the
		// image's parent to be a RelativeLayout.
		if (position == 0) {
			RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) holder.iv_iamge.getLayoutParams();
			layoutParams2.rightMargin = 0;
			holder.iv_iamge.setLayoutParams(layoutParams2);
		} else {
			RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) holder.iv_iamge.getLayoutParams();
			layoutParams2.rightMargin = 5;
			holder.iv_iamge.setLayoutParams(layoutParams2);
		}
		// A group may hold fewer files than there are columns, and slots at or beyond files.size()
		// are blanked in the else branch but stay visible, so the columns keep equal widths.
		if (item.files.size() > position) {
			final NetdiskFile info = (NetdiskFile) item.files.get((position));
			boolean mChoice = item.selections.get(position);
			// The artist line is empty when the artist is null or the literal text "null".
			if (info.getArtist()!= null && !info.getArtist().equals("null")) {
				holder.tv_date.setText(info.getArtist());
			}else{
			   holder.tv_date.setText("");
			}

			holder.tv_title.setText(info.getName());
			holder.iv_music_play.setVisibility(View.VISIBLE);
			holder.iv_iamge.setBackgroundResource(R.drawable.p_default_thumb);
			imageloader.bind(this, holder.iv_iamge, NetdiskURLMaker.getPersonalFileThumb(info,1), R.drawable.shape_rect_trans0, -1, -1,NetdiskURLMaker.getPersonalFileThumbCacheId(info,1), false, true);
				
			holder.iv_iamge.setOnClickListener(new OnPostClick(item, position));
			holder.iv_iamge.setOnLongClickListener(new OnPostLongClick(item,
					position));
			
			// This row's track while playing shows pause, this row's track still preparing shows
			// the animated loading drawable, and any other row shows play.
			if(mUrl != null && info.getDownloadUrl().equals(mUrl)){
				if(mp.isPlaying()){
					holder.iv_music_play.setImageResource(R.drawable.sl_mediacontroller_pause);
				}else{
					holder.iv_music_play.setImageResource(R.anim.an_list_loading);
					Animatable anim = (Animatable) holder.iv_music_play.getDrawable();
					anim.start();
				}
			}else{
				holder.iv_music_play.setImageResource(R.drawable.sl_mediacontroller_play);
			}
			
			holder.iv_music_play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ImageView iv = (ImageView)arg0;
					NetdiskFile local = info;
					// A second tap on the playing track stops it; a tap while the same track is
					// still preparing falls through to playMusic, which returns early, so only the
					// loading animation restarts.
					if(mUrl != null && mUrl.equals(local.getDownloadUrl()) && mp.isPlaying()){
						mp.stop();
						mUrl = null;
						iv.setImageResource(R.drawable.sl_mediacontroller_play);
						return;
					}
					// For a different track, playMusic resets the player and stops the old one;
					// the old row's pause icon changes only when the list is redrawn from
					// onPrepared.
					playMusic(local.getDownloadUrl());
					iv.setImageResource(R.anim.an_list_loading);
					Animatable anim = (Animatable) iv.getDrawable();
					anim.start();
					
					
				}
			});
			

		} else {
			holder.tv_title.setText("");
			holder.tv_date.setText("");
			holder.iv_iamge.setImageResource(R.color.home_bg);
			holder.iv_iamge.setBackgroundResource(R.drawable.shape_rect_trans0);
			holder.iv_iamge.setOnClickListener(null);
			holder.iv_iamge.setOnLongClickListener(null);
			holder.iv_music_play.setVisibility(View.GONE);
			imageloader.unbind(holder.iv_iamge);
		}
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent,
			GroupViewItem item, FastScrollSectionIndexer mIndexer, int position) {
		ViewGroup mContainer = null;
		TextView headTitle = null;
		ViewGroup headContainer = null;

		// A fresh row gets one column view per num_cols, each with zero width and weight 1, so the
		// columns share the row evenly; a recycled row keeps its columns.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_netdisk_group, null);
			headTitle = (TextView) convertView
					.findViewById(R.id.tv_group_title);
			headContainer = (ViewGroup) convertView.findViewById(R.id.rl_group);
			mContainer = (ViewGroup) convertView;
			FontManager.changeFonts(mContainer);
			int target_colums = mContext.getResources().getInteger(
					R.integer.num_cols);

			for (int i = 0; i < target_colums; i++) {
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.item_select_music_file, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.iv_iamge = (ImageView) view
						.findViewById(R.id.image_item_iv_iamge);
				viewHolder.tv_date = (TextView) view
						.findViewById(R.id.image_item_tv_date);
				viewHolder.iv_music_play = (ImageView)view.findViewById(R.id.iv_music_play);
				viewHolder.tv_title = (TextView) view
						.findViewById(R.id.image_item_tv_title);
				view.setTag(viewHolder);
				view.setLayoutParams(new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				mContainer.addView(view);
			}

		} else {
			mContainer = (ViewGroup) convertView;
			headTitle = (TextView) convertView
					.findViewById(R.id.tv_group_title);
			headContainer = (ViewGroup) convertView.findViewById(R.id.rl_group);
		}
		// Type 1 marks a header row: the column views are hidden and only the group title showing
		// item.date is visible.
		if (1 == item.type) {
			for (int i = 1; i < mContainer.getChildCount(); i++) {
				View view = mContainer.getChildAt(i);
				view.setVisibility(View.GONE);
			}
			headContainer.setVisibility(View.VISIBLE);
			headTitle.setText(item.date);
		} else {

			for (int i = 1; i < mContainer.getChildCount(); i++) {
				View view = mContainer.getChildAt(i);
				view.setVisibility(View.INVISIBLE);
			}
			headContainer.setVisibility(View.GONE);

			// Binding starts at child 1, so child i shows file i - 1; with 3 columns, children 1
			// to 3 show files 0 to 2.
			for (int i = 1; i < mContainer.getChildCount(); i++) {
				View view = mContainer.getChildAt(i);
				view.setVisibility(View.VISIBLE);
				ViewHolder vh = (ViewHolder) view.getTag();
				initFileItemView(vh, item, i - 1);
			}

		}
		return convertView;
	}
	
}
