/*
 * Lists music files grouped under date headers, with a separate head row that stands for choosing
 * no music. getHeadView builds that head row and keeps its label in tv_no_muisic, and getItemView
 * builds each group row with initItemViewForFile binding each file entry. Tapping a file stores
 * its local path in mSelectMusicPath, plays it through the Player singleton and refreshes the list
 * so the highlight follows the choice. Tapping the head row clears the path and stops Player.
 * getHeadView has to run before any file row is bound, because binding recolours the head label.
 */
package com.welvirix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.util.Player;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.NetdiskFile;
import com.zenlaren.models.GroupViewItem;

public class SelectMusicAdapter extends GroupListBaseAdapter {
	/**
	 * Used by the loading-more row and by getItemView to inflate the music entry appended to each
	 * group row.
	 */
	final LayoutInflater			inflater;

	private static final String		TAG							= "PkAdapter";
	private Context mContext;

	private OnFuncClickListener		mOnFuncClickListener;
	/**
	 * The local path of the chosen file; an empty string means the no-music head row is chosen,
	 * which is also the starting state.
	 */
	private String mSelectMusicPath="";
	/**
	 * Label of the head row, assigned only in getHeadView and recoloured by every file row bind
	 * and click.
	 */
	private TextView tv_no_muisic;
	
	/**
	 * Used only by play1, onDestroy and PreparedListener; file rows play through the Player
	 * singleton instead.
	 */
	private MediaPlayer mediaPlayer=new MediaPlayer();

	public interface OnFuncClickListener {
		public void onPkClickMsg(View view, Friend msg);
	}

	public void setOnFuncClickListener(OnFuncClickListener l) {
		mOnFuncClickListener = l;
	}

	public SelectMusicAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}
		});
	}

	/**
	 * Inflates the same item_select_music layout as the file entries, but shows the icon, hides
	 * the divider and shows the no-music text. Its click empties the selection, stops Player and
	 * calls notifyDataSetChanged, so rebound file rows see the empty path.
	 */
	public View getHeadView(){
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_music, null);//HeadView
		tv_no_muisic = (TextView)convertView.findViewById(R.id.tv_music_name);
		ImageView iv_cover_icon = (ImageView)convertView.findViewById(R.id.iv_music_name_icon);
		iv_cover_icon.setVisibility(View.VISIBLE);
		tv_no_muisic.setText(R.string.select_music_no);
		convertView.findViewById(R.id.v_devider).setVisibility(View.GONE);
		RelativeLayout rl_item_select_music = (RelativeLayout)convertView.findViewById(R.id.rl_item_select_music);
		rl_item_select_music.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				mSelectMusicPath="";
				Player.getInstance().stop();
				tv_no_muisic.setTextColor(mContext.getResources().getColor(R.color.orang_f1890d));
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	/**
	 * Binds the file at position in groupItem.files, which must be a NetdiskFile, and colours the
	 * title orange when its local path equals the selected path. The head label turns white once
	 * any path is selected and orange while the path is empty.
	 */
	private void initItemViewForFile(final ViewHolder c, GroupViewItem groupItem, int position) {
		Object node = groupItem.files.get(position);
		final String title;
		final NetdiskFile netFile = (NetdiskFile) node;
		title = netFile.getName();
	
		c.tv_music_name.setText(title);
		if(mSelectMusicPath !=null && mSelectMusicPath.equals((netFile).getLocalPath())){
			c.tv_music_name.setTextColor(mContext.getResources().getColor(R.color.orang_f1890d));			
		}	
		
		if(mSelectMusicPath!=null&&!mSelectMusicPath.equals("")){
			tv_no_muisic.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			tv_no_muisic.setTextColor(mContext.getResources().getColor(R.color.orang_f1890d));	
		}		
		
		// The click highlights this row at once, then stores the path and plays it.
		// notifyDataSetChanged makes the other rows rebind against the new path.
		c.rl_item_select_music.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				TextView tv = (TextView) v.findViewById(R.id.tv_music_name);
				tv.setTextColor(mContext.getResources().getColor(R.color.orang_f1890d));			
				mSelectMusicPath=netFile.getLocalPath();
				tv_no_muisic.setTextColor(mContext.getResources().getColor(R.color.white));
				Player.getInstance().playUrl(netFile.getLocalPath());
				notifyDataSetChanged();
			}
		});
		
	}
	
	/**
	 * A recycled view's tag is returned; for views built here the tag is the view itself, so a
	 * recycled row comes back unchanged.
	 */
	private View initLoadingMoreUi(View convertView) {
		if (convertView != null) {
			return (View) convertView.getTag();
		}
		View view = inflater.inflate(R.layout.item_loading_more_msg, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_loading_more);
		textView.setText(mContext.getString(R.string.loading));
		view.setTag(view);
		return view;
	}
	
	public String getSelectMusicPath(){
		return mSelectMusicPath;
	}

	private static class ViewHolder {
		public TextView tv_music_name;
		public RelativeLayout rl_item_select_music;
		public View v_devider;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getItemView(View view, ViewGroup parent, GroupViewItem item, FastScrollSectionIndexer indexer,
			int position) {
		// Builds a wrapper from item_netdisk_group. Child 0 is the group title area, and one
		// item_select_music entry is appended after it, carrying the ViewHolder as its tag.
		ViewHolder holder = null;
		ViewGroup wrapper = null;
		ViewGroup ll_rightinfo = null;
		TextView tv_right = null;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		}

		if (holder == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_netdisk_group, null);
			tv_right = (TextView) view.findViewById(R.id.tv_group_title);
			holder.v_devider = view.findViewById(R.id.v_devider);
			wrapper = (ViewGroup) view;
			ll_rightinfo = (ViewGroup) wrapper.findViewById(R.id.rl_group);
			ll_rightinfo.setBackgroundColor(R.color.home_black_bg);
			tv_right.setTextColor(R.color.gray);

			// the first child is the group title, the music item is appended after it
			View callListItemView = inflater.inflate(R.layout.item_select_music, null);
			holder.tv_music_name = (TextView) callListItemView.findViewById(R.id.tv_music_name);
			holder.rl_item_select_music=(RelativeLayout)callListItemView.findViewById(R.id.rl_item_select_music);
			callListItemView.setTag(holder);
			callListItemView.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			wrapper.addView(callListItemView);
		} else {
			wrapper = (ViewGroup) view;
			tv_right = (TextView) view.findViewById(R.id.tv_group_title);
		}

		// Child i of the wrapper binds file i - 1. With the single appended entry, child 1 binds
		// files.get(0).
		int type = item.type;
		// 1: group header row
		if (1 == type) {
			// On header rows every child after the title is hidden, and the title shows item.date
			// on the group colour.
			for (int i = 1; i < wrapper.getChildCount(); i++) {
				View view_ = wrapper.getChildAt(i);
				view_.setVisibility(View.GONE);
			}
			ll_rightinfo.setVisibility(View.VISIBLE);
			ll_rightinfo.setBackgroundColor(mContext.getResources().getColor(R.color.music_group_color));
			tv_right.setTextColor(mContext.getResources().getColor(R.color.gray));
			holder.v_devider.setVisibility(View.GONE);
			tv_right.setText(item.date);
		} else {
			for (int i = 1; i < wrapper.getChildCount(); i++) {
				View view_ = wrapper.getChildAt(i);
				view_.setVisibility(View.INVISIBLE);
			}
			ll_rightinfo.setVisibility(View.GONE);
			for (int i = 1; i < wrapper.getChildCount(); i++) {
				View view_ = wrapper.getChildAt(i);
				view_.setVisibility(View.VISIBLE);
				ViewHolder viewHolder = (ViewHolder) view_.getTag();
				initItemViewForFile(viewHolder, item, i - 1);
			}
		}
		return view;
	}
	

	
    /**
     * Resets the shared MediaPlayer, opens the named file from the app assets and prepares it
     * synchronously. Any exception is printed and swallowed, so the player can be left unprepared.
     */
    private void play1(String filename) {  
        try {  
            // 重置为初始状态  
            mediaPlayer.reset();    
            // 关联音频文件  
            AssetFileDescriptor fd = mContext.getAssets().openFd(filename);  
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());  
            fd.close();  
              
            // 进行音频准备工作  
            mediaPlayer.prepare();  
        } catch (Exception e) {  
            e.printStackTrace();  
        } 
	}

	/**
	 * Stops and releases the shared MediaPlayer; it must not be used after this call.
	 */
	public void onDestroy(){
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}
		
		/**
		 * Starts the shared MediaPlayer once it reports that it is prepared.
		 */
		private final class PreparedListener implements MediaPlayer.OnPreparedListener {  
	         @Override  
	         public void onPrepared(MediaPlayer mp) {  
	             // 直接播放  
	             mediaPlayer.start();  
	         }  
	     } 

}
