/*
 * Binds Post items to rows of the item_post layout for a list. getItemView reuses or inflates a
 * row and its ViewHolder, then initItemViewForFile fills the row on every call: avatar, cover
 * image, a shot height from getSuitableShotHeight, live or replay badges, tag chips, relative time
 * and click handlers. Clicks are forwarded to an optional OnFuncClickListener. Shot and background
 * clicks also record the last clicked post and shot view, which callers read through the getters
 * and reset with clearLastData. The filter tag set by setData stops a tag chip from reopening the
 * tag page already shown.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.activity.TagPostActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.util.ViewUtil;
import com.welvirix.view.component.FixLinearLayout;
import com.midenor.cloud.model.InnerChannel;
import com.midenor.cloud.model.Shift;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.model.CoverImage;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PostExtraData;
import com.midenor.netdisk.model.thumbnail;
import com.midenor.sqlite.FeedbackDBManager;
import com.midenor.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PostAdapter extends BaseFunctionAdapter<Post> {

	/**
	 * Written only by the shot and background click handlers and cleared by clearLastData; both
	 * values are null until the first such click.
	 */
	private Post mLastClickPost = null;
	private View mLastClickShotView = null;
	/**
	 * Caches the child views of one inflated item_post row; it is stored as the row's tag so a
	 * recycled row skips findViewById.
	 */
	public class ViewHolder{
		public ImageView iv_portrait;
		public TextView tv_username;
		public TextView tv_createtime;
		public TextView tv_desc;
		public ImageView iv_shot;
		public ImageView iv_edit_button;
		public ImageView iv_standby_play;
		private TextView tv_video_flag;
		public FrameLayout fl_shot_bg;
		public ViewGroup ll_add_button;
		public ViewGroup ll_main;
		public TextView tv_topright;
		public RelativeLayout rl_user_bg;
		private ImageView iv_level;
		public FrameLayout fl_video_flag_bottom;
		private ImageView iv_video_flag_bottom;
		private ImageView iv_video_top_flag;
		private FixLinearLayout tag_ll;
	}
	
	public void clearLastData(){
		mLastClickShotView = null;
		mLastClickPost = null;
	}
	
	public View getLastClickShotView(){
		return mLastClickShotView;
	}
	
	public Post getLastClickPost(){
		return mLastClickPost;
	}
	
	/**
	 * Read only while binding, so a change takes effect for rows bound afterwards.
	 */
	private boolean mIsFollowingEnable = false;
	
	public void setFollowingEnable(boolean enable){
		mIsFollowingEnable = enable;
	}
	
	
	
	final LayoutInflater inflater;
	private Context mContext;
	private OnFuncClickListener mOnFuncClickListener;
	private FeedbackDBManager mFeedbackDBManager;
	
	public PostAdapter(Context context){
		mContext = context;
		inflater = LayoutInflater.from(context);
		mFeedbackDBManager = WelvirixApp.getInstance().getFeedbackDBManager();
	}
	private String filterTagName;
	/**
	 * A null argument is ignored, so once a filter name is set it cannot be cleared through this
	 * method.
	 */
	public void setData(String filterTagName){
		if(filterTagName != null)
			this.filterTagName = filterTagName;
	}
	
	public interface OnFuncClickListener{
		void onClickBottomLeftIcon(TextView textView, Post post);
		void onClickBottomRightIcon(View view, Post post);
		void onClickPlayIcon(View view, Post post);
		void onClickShotImage(View view, Post post);
		void onClickBG(View view, Post post);
		void onClickFollowingIcon(View view, Post post);
		void onClickUserInfo(Post post);
		void onClickEdit(View view,Post post);
	}

	public void setOnFuncClickListener(OnFuncClickListener onFuncClickListener){
		mOnFuncClickListener = onFuncClickListener;
	}
	
	/**
	 * Starts from a 16:9 height and replaces it when a thumbnail is known, either from the app's
	 * thumbnail cache or from the post's extra data. Example with width 1080: with no thumbnail
	 * the height is 1080*9/16 = 607. A landscape 800x600 thumbnail on a non-6 type gives
	 * 1080*600/800 = 810, and a portrait one gives a square 1080. Returns 0 for a null post.
	 */
	public static int getSuitableShotHeight(Post post,int width){
		if(post == null)
			return 0;
		int height = width * 9 / 16;
		
		// The cache key is the attached object type and reference id, both turned into strings.
		thumbnail biggestThumbnail = WelvirixApp.getInstance().getThumbcache("" + post.getAttachedObjectType(), "" + post.getAttachedObjectReferenceId());
		if(biggestThumbnail == null){
			PostExtraData extraData = post.getExtraData();
			if(extraData.getThumbnailList() != null){
				biggestThumbnail = extraData.getBiggestThumbnail();
			}
		}
		
		WindowManager wm = (WindowManager)WelvirixApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
		int screenHeight = wm.getDefaultDisplay().getHeight();
		
		if(biggestThumbnail != null){
			//浏览事件的话显示图片的原始比例
			if(post.getAttachedObjectType() == 6){
				// For type 6 the thumbnail's own aspect ratio is kept, but the height is capped at
				// the screen height. For example, a real height of 2000 on a 1920-pixel screen
				// gives 1920.
				int realHeight = biggestThumbnail.getHeight();
				int realWidth = biggestThumbnail.getWidth();
				if(realHeight > screenHeight)
					height = screenHeight;
				else
					height = width * realHeight / realWidth;
			}else{
				int realHeight = biggestThumbnail.getHeight();
				int realWidth = biggestThumbnail.getWidth();
				if(realHeight>realWidth){
					height = width;
				}else{
					height = width * realHeight / realWidth;
				}
			}
		}
		
		return height;
	}
	
	/**
	 * Formats a duration as mm:ss, or as hh:mm:ss once it reaches an hour. Example: 3725000 ms
	 * gives 3725 s, which is 1 h, 2 min, 5 s, so "01:02:05"; 125000 ms gives "02:05". Milliseconds
	 * below a full second are dropped.
	 */
	public String generateTime(long timeMs) {
		int totalSeconds = (int) (timeMs / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,	seconds).toString() : String.format("%02d:%02d", minutes, seconds).toString();
	} 

	/**
	 * Called on every bind, including recycled rows. Every view state that varies by post is
	 * therefore set again here, or a previous post's badges, tags or listeners would remain.
	 */
	private void initItemViewForFile(View convertView, ViewHolder holder, final Post post){
		
		String photoUrl = post.getWriterAvatarPicUrl();
		WelvirixApp.getInstance().getImageLoader().bind(this, holder.iv_portrait, photoUrl, R.drawable.p_user_default_portrait,-1,-1,-1,null,false,true);
		
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Measures the whole row at exactly screen size so fl_shot_bg has a measured width before
		// layout. That width then drives the shot height.
		convertView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		int contentWidth = holder.fl_shot_bg.getMeasuredWidth();
		holder.fl_shot_bg.getLayoutParams().height = getSuitableShotHeight(post,contentWidth);
		
		// Type 100 uses the cover image when it has a non-zero height and otherwise falls back to
		// the channel snapshot. Other types clear the old drawable first and use the cover or a
		// transparent placeholder.
		if(post.getAttachedObjectType() == 100){
			InnerChannel channel = post.getChannel();
			CoverImage coverImage = post.getCoverImage();
			if (coverImage != null && coverImage.getHeight() != 0) {
				String imgUrl = post.getCoverImageUrl();
				WelvirixApp.getInstance().getImageLoader().bind(this, holder.iv_shot, imgUrl, R.drawable.shape_rect_trans0, -1, -1,	0,imgUrl,false, true);
			}else {
				WelvirixApp.getInstance().getImageLoader().bind(this, holder.iv_shot, channel.getSnapshot(), R.drawable.shape_rect_trans0, -1, -1, 0,channel.getSnapshot(), false, true);
			}
		}else {
			holder.iv_shot.setImageDrawable(null);
			post.getExtraData();
			CoverImage coverImage = post.getCoverImage();
			if (coverImage != null && coverImage.getHeight() != 0) {
				String imgUrl = post.getCoverImageUrl();
				WelvirixApp.getInstance().getImageLoader().bind(this, holder.iv_shot, imgUrl, R.drawable.shape_rect_trans0, -1, -1,	0,imgUrl,false, true);
			}else {
				holder.iv_shot.setImageResource(R.drawable.shape_rect_trans0);
			}
		}
		
		// Both badges are reset to hidden; only the type 100 branch below can show them again.
		holder.fl_video_flag_bottom.setVisibility(View.GONE);
		holder.iv_video_top_flag.setVisibility(View.GONE);
		
		ViewUtil.initUserRank(holder.iv_level, post.getWriterVip(), post.getWriterKol(), post.getWriterRank());
		
		// When following is enabled, the login info is read and compared with the writer. In each
		// outcome here the add button is set GONE, the same as when following is disabled.
		if(mIsFollowingEnable){
			UserInfo userInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
			if(post.isWriterMyFriend() || userInfo.getUserId() == post.getWriterId()){
				holder.ll_add_button.setVisibility(View.GONE);
			}else{
				holder.ll_add_button.setVisibility(View.GONE);
			}
		}else{
			holder.ll_add_button.setVisibility(View.GONE);
		}
		
		holder.tv_username.setText(post.getWriterUsername());
		if(StringUtil.isNon(post.getContent())){
			holder.tv_desc.setVisibility(View.GONE);
		}else{
			holder.tv_desc.setVisibility(View.VISIBLE);
			// The description is shown with two leading spaces and is hidden when the content is
			// empty.
			holder.tv_desc.setText("  " + post.getContent());
		}

		if(6 == post.getAttachedObjectType()){
			holder.tv_topright.setText("");
			holder.tv_topright.setVisibility(View.GONE);
		}else if(2 == post.getAttachedObjectType()){
			holder.tv_topright.setText("");
			holder.tv_topright.setVisibility(View.GONE);
		}else if(100 == post.getAttachedObjectType()){
			// For type 100 a null stream id means there is no live stream. Replay badges appear
			// only if the channel has at least one shift; otherwise no badge is shown. A non-null
			// stream id shows the live badges.
			if(null==post.getChannel().getStream_id()){
				List<Shift> liveList = post.getChannel().getShifts();
				if(null!=liveList && 0!=liveList.size()){
					holder.tv_topright.setText("");
					holder.tv_video_flag.setText(mContext.getString(R.string.replay));
					holder.iv_video_top_flag.setVisibility(View.VISIBLE);
					holder.fl_video_flag_bottom.setVisibility(View.VISIBLE);
					holder.iv_video_flag_bottom.setVisibility(View.VISIBLE);
					holder.iv_video_flag_bottom.setImageResource(R.drawable.p_replay_bottom);
					holder.iv_video_top_flag.setImageResource(R.drawable.p_replay_top);
				}else{
					holder.tv_topright.setText("");
					holder.tv_topright.setBackgroundResource(R.color.trans0);
				}
			}else{
				holder.tv_topright.setText("");
				holder.tv_video_flag.setText(mContext.getString(R.string.live));
				holder.iv_video_top_flag.setVisibility(View.VISIBLE);
				holder.fl_video_flag_bottom.setVisibility(View.VISIBLE);
				holder.iv_video_flag_bottom.setVisibility(View.VISIBLE);
				holder.iv_video_flag_bottom.setImageResource(R.drawable.p_live_bottom);
				holder.iv_video_top_flag.setImageResource(R.drawable.p_live_top);
			}
			
		}
		// Tag chips are rebuilt from scratch each bind; removeAllViews drops the chips left by the
		// post this row showed before.
		if(post.getCategories().size()!=0){
			holder.tag_ll.setVisibility(View.VISIBLE);
			holder.tag_ll.removeAllViews();
			for(int j=0;j<post.getCategories().size();j++){
				int tagId = post.getCategories().get(j).getId();
				TextView textview = new TextView(mContext);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// setMargins and setPadding take raw pixels, so chip spacing does not scale with
				// screen density.
				param.setMargins(15, 15, 15, 15); //ltrb
				textview.setLayoutParams(param);
				textview.setPadding(30, 10, 30, 10);
				textview.setBackgroundResource(R.drawable.tag_bt_selector);
				textview.setTextColor(mContext.getResources().getColor(R.color.tag_text_selector));
				// Each chip carries its tag id and the name in the current language, so the click
				// handler can read them back from the view.
				Map<String,Object> map = new HashMap<String,Object>();
				map.put("id",tagId);
				if(WelvirixApp.isInChinesEnvir()){
					textview.setText(post.getCategories().get(j).getI18nName().getCH());
					map.put("tagName", post.getCategories().get(j).getI18nName().getCH());
				}else{
					textview.setText(post.getCategories().get(j).getI18nName().getEN());
					map.put("tagName", post.getCategories().get(j).getI18nName().getEN());
				}
				
				textview.setTag(map);
				holder.tag_ll.addView(textview);
				// After the loop, the container's tag holds the last chip added.
				holder.tag_ll.setTag(textview);
				
				textview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((TextView)v).setTextColor(mContext.getResources().getColor(R.color.tag_text_selector));
						@SuppressWarnings("unchecked")
						Map<String,Object> map = (Map<String,Object>)v.getTag();
						Intent intent = new Intent(mContext,TagPostActivity.class);
						int tagKey = (Integer)map.get("id");
						String tagName = (String)map.get("tagName");
						// tags equal to the current filter do not open a new page
						if(filterTagName == null || !filterTagName.equals(tagName)){
							intent.putExtra("tagKey", tagKey);
							intent.putExtra("tagName", tagName);
							mContext.startActivity(intent);
						}
						
					}
				});
				
				
			}
			
		}else{
			holder.tag_ll.setVisibility(View.GONE);
		}
		
		// Creation time is parsed with the pattern yyyy-MM-dd HH:mm:ss in the default locale and
		// shown as a relative time string.
		holder.tv_createtime.setText(StringUtil2.getPreTimeStr(mContext,post.getStrCreateTime(),new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())));
		
		// The listeners are replaced on every bind so that each captures the post currently shown
		// in this row, not the one it was first bound to.
		holder.tv_username.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mOnFuncClickListener != null){
					mOnFuncClickListener.onClickUserInfo(post);
				}
			}
		});
		holder.iv_edit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnFuncClickListener != null){
					mOnFuncClickListener.onClickEdit(v,post);
				}
			}
		});
		holder.iv_shot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recorded before notifying the listener, so a listener reading getLastClickPost
				// or getLastClickShotView sees this post.
				mLastClickPost = post;
				mLastClickShotView = holder.iv_shot;
				if(mOnFuncClickListener != null){
					mOnFuncClickListener.onClickShotImage(holder.iv_shot,post);
				}
			}
		});
		holder.ll_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLastClickPost = post;
				// A background click also records the shot image view, not the clicked background,
				// and passes the shot view to onClickBG.
				mLastClickShotView = holder.iv_shot;
				if(mOnFuncClickListener != null){
					mOnFuncClickListener.onClickBG(holder.iv_shot,post);
				}
			}
		});
		
		holder.ll_add_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mOnFuncClickListener != null){
					mOnFuncClickListener.onClickFollowingIcon(holder.ll_add_button, post);
				}
			}
		});
		
		// The play overlay is shown only for type 2 posts.
		if(post.getAttachedObjectType() == 2){
			holder.iv_standby_play.setVisibility(View.VISIBLE);
		}else{
			holder.iv_standby_play.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Treats a login whose username is exactly "anonymous" as not logged in. In that case it opens
	 * the login screen and returns false; any other username returns true.
	 */
	public boolean isLogin(){
		if(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous")){
			ActivityUtil.loginActivity(mContext);
			return false;
		}
		return true;
	}

	@Override
	public View getItemView(
			View convertView,
			ViewGroup parent,
			Post data,
			FastScrollSectionIndexer indexer,
			int position) {
		
		// A row is reused only when its tag is a ViewHolder. Otherwise a new row is inflated
		// without a parent, its views are looked up once and the holder is attached as its tag.
		ViewHolder holder = null;
		if(convertView != null)
			holder = (ViewHolder)convertView.getTag();
		if(holder == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_post,null);
			holder.iv_shot = (ImageView)convertView.findViewById(R.id.iv_shot);
			holder.tv_video_flag = (TextView)convertView.findViewById(R.id.tv_video_flag);
			holder.iv_portrait = (ImageView)convertView.findViewById(R.id.iv_portrait);
			holder.tv_createtime = (TextView)convertView.findViewById(R.id.tv_createtime);
			holder.tv_desc = (TextView)convertView.findViewById(R.id.tv_desc);
			holder.tv_topright = (TextView)convertView.findViewById(R.id.tv_topright);
			holder.tv_username = (TextView)convertView.findViewById(R.id.tv_username);
			holder.fl_shot_bg = (FrameLayout)convertView.findViewById(R.id.fl_shot_bg);
			holder.iv_edit_button = (ImageView)convertView.findViewById(R.id.iv_edit_button);
			holder.rl_user_bg = (RelativeLayout)convertView.findViewById(R.id.rl_user_bg);
			holder.iv_standby_play = (ImageView)convertView.findViewById(R.id.iv_media_play);
			holder.ll_add_button = (ViewGroup)convertView.findViewById(R.id.ll_add_button);
			holder.ll_main = (ViewGroup)convertView.findViewById(R.id.ll_main);
			holder.iv_level = (ImageView)convertView.findViewById(R.id.iv_level);
			holder.iv_video_flag_bottom = (ImageView)convertView.findViewById(R.id.iv_video_flag_bottom);
			holder.iv_video_top_flag = (ImageView)convertView.findViewById(R.id.iv_video_top_flag);
			holder.fl_video_flag_bottom = (FrameLayout)convertView.findViewById(R.id.fl_video_flag_bottom);
			holder.tag_ll = (FixLinearLayout)convertView.findViewById(R.id.tag_ll);
			convertView.setTag(holder);
			// Fonts are changed only when a row is created; recycled rows keep the fonts applied
			// then.
			FontManager.changeFonts(convertView);
		}
		// Runs on both paths, so new and recycled rows are filled the same way.
		initItemViewForFile(convertView,holder,data);
		
		return convertView;
	}
}
