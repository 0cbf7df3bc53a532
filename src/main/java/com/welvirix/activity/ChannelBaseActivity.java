/*
 * Publishes a cloud camera, plays its live stream in a Vitamio VideoView, and lets the user move
 * the camera between its private channel and a public channel and connect or disconnect it.
 * onCreate reads the camera from the "cloudcamobject" intent extra and requests publishing. A
 * successful publish starts startRTSPStream, which fetches the live address through camGetSee,
 * retrying every 5 s until a stream id arrives, then plays the RTMP URL. When the player completes
 * or fails, StreamChecker polls the m3u8 URL, and its state callback restarts playback or keeps a
 * repeating no-stream notice alive. Status text is drawn into the rl_channel_bg overlay only while
 * that overlay is visible, and delayed work goes through MyHandler back into handleMessage.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.adapter.SelectChannelAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.SelectChannelBar;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.StreamChecker;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.Channel;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.ConnectHistory;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.LiveAddr;
import com.midenor.util.StringUtil;
import com.nineoldandroids.animation.ObjectAnimator;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.List;

/**
 * Implements HandleMessageListener so the activity itself can be passed to MyHandler and receive
 * the delayed messages posted below.
 */
public class ChannelBaseActivity extends WelvirixOnlineBaseActivity implements HandlerInWeakRef.HandleMessageListener {
	private static final String TAG = "ChannelBaseActivity";
	/**
	 * Message codes for mHandler. handleMessage acts only on MSG_FORCE_FINISH, MSG_NO_STREAM,
	 * MSG_DELAY_RESET_STREAM and MSG_DELAY_PLAY_STREAM.
	 */
	private final static int MSG_FADEOUT_MAINUI = 0;
	private static final int MSG_GET_RECORD_STATUS = 1; // get recording status
	private static final int MSG_UPDATE_TIMELAPSE = 2; // update recording timelapse
	private static final int MSG_UPDATE_LATEST_PHOTO = 3;
	private static final int MSG_DELAY_DISMISS_DIALOG = 4;
	private static final int MSG_DELAY_RESET_STREAM = 5;
	private static final int MSG_DELAY_PLAY_STREAM = 6;
	private static final int MSG_NO_STREAM = 8;
	private static final int MSG_WAIT_STATUS = 9;
	private final int MSG_ERROR_START = 10;
	private final int MSG_ERROR_RECORD = 11;
	private final int MSG_CAMERA_STOP = 12;
	private final int MSG_CAMERA_START = 13;
	private static final int MSG_FORCE_FINISH = 14;
	private final static int MSG_CHECK_DIRECT_STATUS = 15;
	private static final int MSG_CHECK_CONNECT_ROUTER = 16;


	private static final int fadeOutSec = 2500;
	/**
	 * Used as the start offset of the fade-out in textAnim, so the fade-out begins when the 500 ms
	 * fade-in ends.
	 */
	private static final int fadeInSec = 500;
	
    private VideoView mVideoView;
	private final MyHandler mHandler = new MyHandler(this);
	private StreamChecker mStreamChecker = new StreamChecker();
	/**
	 * Stays null until camGetSee returns a non-empty stream id. startRTSPStream treats null or an
	 * empty stream id as "fetch the address first".
	 */
	private LiveAddr mLiveAddr = null;
	/**
	 * Read once in onCreate. Sets the top margin of each loading message and how far textAnim
	 * makes it drift upward.
	 */
	private int screenHeight;
	private int[] loc;
	
    private CloudCamListItem mCurCam;
    /**
     * Channel shown in the UI and used by the connect button. It may be null when the camera has
     * no public channel in its history.
     */
    private Channel mCurUiChannel;
	private PopupWindow popupWindow;
	private SelectChannelBar mSelectChannelBar;
	private View popView;
	private ViewGroup rl_container, rl_broasting, rl_main_container,rl_right_container;
	private ImageView iv_broasting_icon,iv_up,iv_down,iv_right_container_handle;
	private TextView tv_channel_name,tv_permission,tv_connect_channel;
	private ViewGroup ll_channel,rl_channel_bg;
	
	/**
	 * True while the camera is connected to a channel. The permission toggle does nothing while it
	 * is set.
	 */
	private boolean isConnectingChannel = false;
	/**
	 * Set only by a successful publish. onResume restarts the stream only once this is true.
	 */
	private boolean isCamPublished = false;
	
	/**
	 * StreamChecker reports 0 when no stream exists: playback stops and a repeating notice starts.
	 * It reports 1 when the stream is back: the notice is cancelled and playback restarts. It
	 * reports 2 when the network is lost. Case 2 falls through to default, which only breaks.
	 */
	private StreamChecker.OnStreamStateChangeListener mStreamStateChange = new StreamChecker.OnStreamStateChangeListener() {
		public void onStreamStateChange(int net_state) {
			Log.d(TAG, "Stream State Change:" + net_state);
			switch (net_state) {
			case 0: // no stream
				printLoadingMessage(R.string.cam_has_stop_stream); 
				stopRTSPStream();
				delaySendNoStreamMsg();
				break;
			case 1: // stream normal
				removeNoStreamMsg();
				stopRTSPStream();
				startRTSPStream();
				break;
			case 2: // network lost
				removeNoStreamMsg();
				printLoadingMessage(R.string.network_not_good); 
			default:
				break;
			}
		}
	};
	
	/**
	 * Removing first keeps at most one MSG_NO_STREAM pending. handleMessage re-arms it, so the
	 * notice repeats every 5 s until removeNoStreamMsg runs on state 1 or 2.
	 */
	private void delaySendNoStreamMsg() {
		mHandler.removeMessages(MSG_NO_STREAM);
		mHandler.sendEmptyMessageDelayed(MSG_NO_STREAM, 5 * 1000);
	}
	
	private void removeNoStreamMsg() {
		mHandler.removeMessages(MSG_NO_STREAM);
	}
	
	private void stopRTSPStream() {
		mVideoView.stopPlayback();
	}
	
	
	
	/**
	 * Any error code other than SUCCESS is ignored, so isCamPublished stays false and the stream
	 * is never started from here.
	 */
	private CloudController.OnCamPublishListener onCamPublishListener = new CloudController.OnCamPublishListener() {
		@Override
		public void onCamPublish(int error_code) {
			// An error_code of SUCCESS means success for every cloud callback in this class; any other
			// value is passed to showCloudError or ignored.
			if(error_code == ErrorCode.SUCCESS){
	    		isCamPublished = true;
	    		startRTSPStream();
			}
		}
	};
	
	private View.OnClickListener clickPermissionLs = new View.OnClickListener() {
		@Override
		public void onClick(View v){
			// Switching is blocked while connected, so the channel can't change under an active
			// connection.
			if(!isConnectingChannel){
				if(tv_permission.isSelected()){ //private
			    	mCurUiChannel = mCurCam.getPrivate_channel_data();
					gotoPrivateChannel();
				}else{
					// take the channel from the connection history that isn't the private one
			    	mCurUiChannel = null;
			    	// The loop overwrites mCurUiChannel on every non-private entry, so the last
			    	// one wins. Example: history [private, B, C] gives C. With no such entry it
			    	// stays null, and gotoPublicChannel shows the create-channel text.
			    	List<ConnectHistory> mConnHis = mCurCam.getConnect_history();
			    	if(mConnHis != null && mConnHis.size()>0){
			    		for(int i=0; i<mConnHis.size(); i++){
			    			String cid = mConnHis.get(i).getChannel_id(); 
			    			if(cid.equals(mCurCam.getPrivate_channel_data().getId())){
			    				continue;
			    			}else{
			    				mCurUiChannel = new Channel();
			    				mCurUiChannel.setTitle(mConnHis.get(i).getTitle());
			    				mCurUiChannel.setId(mConnHis.get(i).getChannel_id());
			    			}
			    		}
			    	}
					gotoPublicChannel();
				}
			}
		}
	};
	
	/**
	 * The view is disabled until the cloud replies, which blocks repeated taps. A failed
	 * disconnect restores the connected state and shows the error.
	 */
	private View.OnClickListener clickDisconnectChannelLs = new View.OnClickListener() {
		@Override
		public void onClick(final View	v) {
			v.setEnabled(false);
			mCloud.disconnectChannel(mCurCam.getCamera_id() , new CloudController.OnCommonResListener() {
				@Override
				public void onCommonRes(int error_code) {
					v.setEnabled(true);
					if(error_code == ErrorCode.SUCCESS){
				    	setIsConnectingChannel(false);
					}else{
				    	setIsConnectingChannel(true);
						AlertDialogHelper.showCloudError(getActivity(), error_code);
					}
				}
			});
		}
	};
	
	/**
	 * Connects the camera to mCurUiChannel. With no channel chosen it only shows a toast.
	 */
	private View.OnClickListener clickConnectChannelLs = new View.OnClickListener() {
		@Override
		public void onClick(final View	v) {
			v.setEnabled(false);
			if(mCurUiChannel == null){
				Toast.makeText(getActivity(), "请先创建频道", Toast.LENGTH_SHORT).show();
			}else{
				mCloud.connectChannel(mCurCam.getCamera_id() ,  mCurUiChannel.getId(),new CloudController.OnCommonResListener() {
					@Override
					public void onCommonRes(int error_code) {
						v.setEnabled(true);
						if(error_code == ErrorCode.SUCCESS){
					    	setIsConnectingChannel(true);
					    	// On success the chosen channel becomes the camera's current channel.
					    	// onCreate reads this field to decide the initial view.
					    	mCurCam.setCurrent_channel_data(mCurUiChannel);
						}else{
					    	setIsConnectingChannel(false);
							AlertDialogHelper.showCloudError(getActivity(), error_code);
						}
					}
				});
			}
		}
	};
	
	/**
	 * Choosing a channel in the popup only updates the label and mCurUiChannel. Connecting still
	 * needs the connect button.
	 */
	SelectChannelAdapter.OnFuncClickListener postFuncClick = new SelectChannelAdapter.OnFuncClickListener(){
		@Override
		public void onClickItem(View view, final Channel item) {
			mCurUiChannel = item;
			tv_channel_name.setText(item.getTitle());
			popupWindow.dismiss();
		}
		@Override
		public void onDeleteItem(View view, final Channel item) {
		}
	};
	
    /**
     * Once the player has prepared, the stream is reachable, so polling by StreamChecker stops.
     */
    MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			mStreamChecker.stopCheckStream();
			printLoadingMessage(R.string.connect_server_success);
		}
	};
	
    /**
     * Playback pauses while buffering. When buffering ends it resumes, and the overlay is hidden
     * and cleared. After that printLoadingMessage returns early until something makes the overlay
     * visible again.
     */
    MediaPlayer.OnInfoListener mOnInfoLs = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int What, int extra) {
	        switch (What) {
	            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
	                mp.pause();
	                Log.d(TAG, "MEDIA_INFO_BUFFERING_START...");
	                break;
	            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
	    				Log.d(TAG, "MediaPlayer.MEDIA_INFO_BUFFERING_END..............");
	                mVideoView.start();
	                rl_channel_bg.setVisibility(View.GONE);
	                rl_channel_bg.removeAllViews();
	                break;
	        }
			return true;
		}
	};
	
    MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer arg0, int percent) {
			// Logs only at 9, 19, 29 … percent. The on-screen text is updated on every call,
			// subject to the 200 ms throttle in printLoadingMessage.
			if (percent % 10 == 9)
	            Log.d(TAG, "percent:" + percent);
			printLoadingMessage("Loading Video " + percent + "%...");
		}
	};
	
    /**
     * Shows the overlay again and hands the m3u8 URL to StreamChecker. Its state callback then
     * decides whether to restart playback. mLiveAddr is set here because playback only starts
     * after it is set.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.d(TAG,"onCompletion");
			rl_channel_bg.setVisibility(View.VISIBLE);
			mStreamChecker.startCheckStream(mLiveAddr.getM3u8Url());
		}
	};
	
	/**
	 * Same recovery as completion. It returns true so the player counts the error as handled.
	 */
	MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra){
			rl_channel_bg.setVisibility(View.VISIBLE);
			mStreamChecker.startCheckStream(mLiveAddr.getM3u8Url());
			return true;
		}
	};
	
	
	/**
	 * Stops polling and playback and cancels pending delayed messages, so no retry of the stream
	 * runs while the activity is paused.
	 */
	protected void onPause() {
    	super.onPause();
    	mStreamChecker.stopCheckStream();
    	stopRTSPStream();
        mHandler.removeMessages(MSG_FADEOUT_MAINUI);
    	mHandler.removeMessages(MSG_GET_RECORD_STATUS);
    	mHandler.removeMessages(MSG_UPDATE_LATEST_PHOTO);
    	mHandler.removeMessages(MSG_GET_RECORD_STATUS);
    	mHandler.removeMessages(MSG_DELAY_PLAY_STREAM);
    	WelvirixApp.getInstance().stopInternetTask();
	}
	
	/**
	 * Before publishing succeeds, the publish callback starts the stream instead, so only a
	 * published camera is restarted here.
	 */
	protected void onResume() {
		super.onResume();
		if(isCamPublished){
			startRTSPStream();
		}
	}
	/**
	 * initVideoView and the lookup of rl_channel_bg must run before the first printLoadingMessage
	 * call, which reads the overlay's visibility. The intent must carry a CloudCamListItem under
	 * "cloudcamobject", because mCurCam is used right away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		View view = LayoutInflater.from(this).inflate(R.layout.activity_channel, null);
		setContentView(view);
		initVideoView();
		rl_container = (ViewGroup)findViewById(R.id.rl_container);
		rl_main_container = (ViewGroup)findViewById(R.id.rl_main_container);
		rl_right_container = (ViewGroup)findViewById(R.id.rl_right_container);
		tv_channel_name = (TextView)findViewById(R.id.tv_channel_name);
		ll_channel = (ViewGroup)findViewById(R.id.ll_channel);
		rl_channel_bg = (ViewGroup)findViewById(R.id.rl_channel_bg);
		iv_down = (ImageView)findViewById(R.id.iv_down);
		iv_right_container_handle = (ImageView)findViewById(R.id.iv_right_container_handle);
		iv_broasting_icon = (ImageView)findViewById(R.id.iv_broasting_icon);
		tv_connect_channel = (TextView)findViewById(R.id.tv_connect_channel);
		rl_broasting = (ViewGroup)findViewById(R.id.rl_broasting);
		tv_permission = (TextView)findViewById(R.id.tv_permission);
		iv_up = (ImageView)findViewById(R.id.iv_up);
	    AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.an_broadcasting);
	    iv_broasting_icon.clearAnimation();
	    iv_broasting_icon.startAnimation(animation);
		
		mSelectChannelBar = new SelectChannelBar(getActivity());
		mSelectChannelBar.initData();
		mSelectChannelBar.setFuncListner(postFuncClick);
		popView = mSelectChannelBar.getContentView();
		loc = new int[2];
		ll_channel.getLocationOnScreen(loc);
		
		CommonAnimation.popPushRightView(rl_right_container, false);
		
		// A focusable, outside-touchable popup with a transparent background drawable, so a tap
		// outside it dismisses it.
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		
	    mStreamChecker.setOnStreamStatechangeListener(mStreamStateChange);
		
		mCurCam = (CloudCamListItem)getIntent().getSerializableExtra("cloudcamobject");
		
	    // Toggles the channel popup. When opening, the content view is animated to the bar's width
	    // and the popup's current height, then shown under the bar.
	    ll_channel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}else{
					// size the popup to the channel bar
					int popWidth = ll_channel.getWidth();
					int popHeight = ll_channel.getHeight();
					int xoff = (popView.getMeasuredWidth() - popWidth) / 2 ;
					popupWindow.setWidth(popWidth);
					View v_parent = popupWindow.getContentView();
					performAnimate(v_parent, popWidth, popupWindow.getHeight());
					popupWindow.showAsDropDown(ll_channel);
					popupWindow.update();
				}			
			}});
	    iv_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}});
	    iv_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}});
	    iv_right_container_handle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonAnimation.popPushTopView(rl_right_container, true);
			}});
		
		// Both views start hidden. onCreate sets isConnectingChannel directly, not through
		// setIsConnectingChannel, so neither appears until a connect or disconnect reply arrives.
		rl_broasting.setVisibility(View.GONE);
		tv_connect_channel.setVisibility(View.GONE);
		
		printLoadingMessage(R.string.publish_cam); 
	    // The stream is started from onCamPublishListener once this request succeeds.
	    mCloud.camPublish(mCurCam.getCamera_id(), onCamPublishListener);

	
		// If the current channel's id matches the private channel's id, the private view is shown.
		// Any other channel gives the public view. With no current channel the camera counts as
		// not connected.
		mCurUiChannel = mCurCam.getCurrent_channel_data();
		if(mCurUiChannel !=  null){
			isConnectingChannel = true;
		    if(mCurUiChannel.getId().equals(mCurCam.getPrivate_channel_data().getId())){
		    	gotoPrivateChannel();
		    	printLoadingMessage(R.string.publish_success); 
		    }else{
		    	gotoPublicChannel();
		    	printLoadingMessage(R.string.publish_fail); 
		    }
		}else{
			isConnectingChannel = false;
			gotoPrivateChannel();
		}


		 // Result code 11 returns the camera object to the caller. setResult only takes effect
		 // when the activity finishes.
		 Intent intent = new Intent();
		 intent.putExtra("cloudcamobject", mCurCam);
		 setResult(11, intent);
	}
	
	/**
	 * Clears the selected state, so the next permission tap takes the public branch.
	 */
	private void gotoPrivateChannel(){
		CommonAnimation.popPushTopView(ll_channel, false);
	    tv_permission.setText(R.string._private);
	    tv_permission.setSelected(false);
	    CommonAnimation.fadeOutInView(tv_permission, true);
	}
	
	/**
	 * Uses mCurUiChannel to label the bar, so callers set it first. The selected state sends the
	 * next permission tap to the private branch.
	 */
	private void gotoPublicChannel(){
		CommonAnimation.popPushTopView(ll_channel, true);
	    tv_permission.setText(R.string._public);
	    if(mCurUiChannel != null){
		    tv_channel_name.setText(getString(R.string.current_channel)+mCurUiChannel.getTitle());
	    }else{
		    tv_channel_name.setText(R.string.create_channel);
	    }
	    tv_permission.setSelected(true);
	    CommonAnimation.fadeOutInView(tv_permission, true);
	}
	
	/**
	 * Shows the broadcasting indicator while connected and the connect button otherwise.
	 */
	private void setIsConnectingChannel(boolean isconning){
		isConnectingChannel = isconning;
		if(isConnectingChannel){
			rl_broasting.setVisibility(View.VISIBLE);
			tv_connect_channel.setVisibility(View.GONE);
		}else{
			rl_broasting.setVisibility(View.GONE);
			tv_connect_channel.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * With one value, each ObjectAnimator animates from the property's current value to that value
	 * over 200 ms. Here start is the target width and end the target height. Example: a bar 600 px
	 * wide animates the content width to 600.
	 */
	private void performAnimate(View target, final int start, final int end) { 
		ViewWrapper w = new ViewWrapper(target); 
		ObjectAnimator.ofInt(w, "width", new int[] { start }).setDuration(200).start(); 
		ObjectAnimator.ofInt(w, "height", new int[] { end }).setDuration(200).start(); 
	}
	
	/**
	 * Buffer size is 200 * 1024 = 204800 bytes. All player callbacks are wired here, before any
	 * path is set.
	 */
	private void initVideoView() {
        mVideoView = (VideoView) findViewById(R.id.newshoot_surface);
        mVideoView.setVideoQuality(-16);
        mVideoView.setBufferSize(200 * 1024);
        mVideoView.setOnCompletionListener(onCompletionListener);
        mVideoView.setOnErrorListener(onErrorListener);
        mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mVideoView.setOnInfoListener(mOnInfoLs);
        mVideoView.setOnPreparedListener(mOnPreparedListener);
	}
	

	/**
	 * Does nothing while playing. Without a usable address it requests one first, and with one it
	 * sets the RTMP path.
	 */
	private void startRTSPStream() {
		if(mVideoView.isPlaying() == false){
			Log.d(TAG, "startRTSPStream");
			rl_channel_bg.setVisibility(View.VISIBLE);
	    	if(mLiveAddr == null || mLiveAddr.getStreamid().length() == 0){ // fetch the live address first
	    		printLoadingMessage(R.string.loading_addr); 
				
			    mCloud.camGetSee(mCurCam.getCamera_id() , new CloudController.OnCamLiveAddrListener(){
					@Override
					public void onCamLiveAddr(int error_code, LiveAddr addr) {
						if(error_code == ErrorCode.SUCCESS){
							if( addr != null &&  StringUtil.isNon(addr.getStreamid()) == false){
								mLiveAddr = addr;
								mStreamChecker.setURL(mLiveAddr.getM3u8Url());
							}
						}
			    		// Re-enters itself on every reply, success or not. On success mLiveAddr is
			    		// set and the next pass plays it; on a failed or empty reply mLiveAddr
			    		// stays unset and another camGetSee request goes out after 5 s, so this
			    		// repeats until a stream id arrives or playback has started.
			    		if(mLiveAddr != null && mLiveAddr.getStreamid().length() != 0){
			    			startRTSPStream();
			    		}else{
			    			// Removing first keeps one retry pending. MSG_DELAY_PLAY_STREAM calls
			    			// startRTSPStream again after 5 s.
			    			mHandler.removeMessages(MSG_DELAY_PLAY_STREAM);
			    			mHandler.sendEmptyMessageDelayed(MSG_DELAY_PLAY_STREAM, 5 * 1000);
			    		}
					}});
	    	}else{
	    		// Playback is then driven by the player callbacks. Buffering end resumes playback
	    		// and hides the overlay.
	    		mVideoView.setVideoPath(mLiveAddr.getRTMP());
	    	}
		}
	}
	private void printLoadingMessage(int resId) {
		printLoadingMessage(getString(resId));
	}
	
	private long lastPrintMsgTime = 0;
	/**
	 * Ignored when the overlay is hidden, and throttled to one message per 200 ms. Example: calls
	 * at t=0 and t=150 ms show only the first. Each shown message replaces the previous one, half
	 * a screen down.
	 */
	private void printLoadingMessage(String msg) {
		if(rl_channel_bg.getVisibility() != View.VISIBLE) return ;//already playing.
		if(System.currentTimeMillis() - lastPrintMsgTime < 200){
			return;
		}
		rl_channel_bg.removeAllViews();
		Log.d(TAG, "Get printLoadingMessage:" + msg);
		lastPrintMsgTime = System.currentTimeMillis();
		TextView tv = new TextView(this);
		tv.setTextSize(20);
		tv.setText(msg);
		tv.setTextColor(getResources().getColor(R.color.white));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(20, screenHeight / 2, 0, 0);
		rl_channel_bg.addView(tv, lp);
		textAnim(tv);
	}
	 
	 /**
	  * The text slides up from 300 px below and fades in over 500 ms. After a 500 ms offset it
	  * fades out and drifts up by half the screen height over 2500 ms (960 px on a 1920 px
	  * screen). setFillAfter keeps it invisible at the end.
	  */
	 public void textAnim(View target){
		 AnimationSet as_for_press = new AnimationSet(true);
			TranslateAnimation ta_for_press = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
			        Animation.ABSOLUTE, 300, Animation.RELATIVE_TO_SELF, 0);
			ta_for_press.setDuration(500);
			AlphaAnimation aa_for_press = new AlphaAnimation(0, 1);
			aa_for_press.setDuration(500);
			
			AlphaAnimation aa_for_press_1 = new AlphaAnimation(1, 0);
			aa_for_press_1.setDuration(2500);
			aa_for_press_1.setStartOffset(fadeInSec);
			TranslateAnimation ta_for_press_1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
			        Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, -(screenHeight/2));
			ta_for_press_1.setDuration(2500);
			ta_for_press_1.setStartOffset(fadeInSec);

			as_for_press.setInterpolator(new LinearInterpolator());
			
			as_for_press.addAnimation(ta_for_press);
			as_for_press.addAnimation(aa_for_press);
			as_for_press.addAnimation(aa_for_press_1);
			as_for_press.addAnimation(ta_for_press_1);
			
			as_for_press.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			as_for_press.setFillAfter(true);
			target.startAnimation(as_for_press);
	 }

	 
 	/**
 	 * Built with this activity as its HandleMessageListener. Messages sent through mHandler are
 	 * handled in handleMessage below.
 	 */
 	static class MyHandler extends HandlerInWeakRef {
 		
 		public MyHandler(HandleMessageListener l){
 			super(l);
 		}
 	}
 	
	/**
	 * Handles only the four codes that are posted in this class. Any other code is ignored.
	 */
	@Override
	public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_FORCE_FINISH:
        	finish();
        	break;
        // Shows the notice again and re-arms itself, giving the 5 s repeat started by
        // delaySendNoStreamMsg.
        case MSG_NO_STREAM:
        	printLoadingMessage(R.string.cam_has_stop_stream); 
        	delaySendNoStreamMsg();
        	break;
        case MSG_DELAY_RESET_STREAM:
			stopRTSPStream();
			startRTSPStream();
        	break;
		case MSG_DELAY_PLAY_STREAM:
			startRTSPStream();
			break;
        	
        }
		
	}
}
