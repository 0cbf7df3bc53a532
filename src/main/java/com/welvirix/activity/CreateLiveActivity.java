/*
 * Drives the screen that turns a cloud camera into a live broadcast: it waits for the camera to
 * come online, asks the cloud to publish its stream, plays that stream in a ChannelPlayerBar, and
 * on the create button publishes a post with a name, a visibility, an optional relay name and an
 * optional cover image. initData picks the start path from the intent extras. Without an online
 * camera it listens for UDP progress and polls a Handler every two seconds until mCurCam is
 * online; startPushStream then publishes, and a Timer loop polls the camera list until the stream
 * is live. Once a post exists, is_in_chanal_play is true and the comment fragment shows under the
 * player. Leaving goes through back-press dialogs that can unpublish the stream, disconnect the
 * channel and return to MainActivity.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentPostComment;
import com.welvirix.adapter.SelectFriendBaseAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.ChannelPlayerBar;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.bar.VideoPlayerBaseBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.WelvirixSwitchtoCloudDialog1;
import com.welvirix.dialog.SelectVisibleDialog;
import com.welvirix.listener.VedioMenuSelectListener;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.DetectCamOnline;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.UDPMsgReceiver;
import com.welvirix.util.UdpMsg;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.Relay;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.upload.task.UploadTask;
import com.galdetec.upload.task.UploadTaskListener;

import io.vov.vitamio.MediaPlayer;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every clickable view registered in initView goes to the single onClick below, which picks its
 * branch by view id. Dialog buttons and player callbacks use their own anonymous listeners.
 */
public class CreateLiveActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Visibility choices held in mSelected. The publish step maps TYPE_SECRET to permission 0 and
	 * any other value to 1. TYPE_PART also shares the new post with the selected friends before
	 * the refresh.
	 */
	public static final int TYPE_PUBLIC = 1;
	public static final int TYPE_SECRET = 2;
	public static final int TYPE_PART = 3;

	/**
	 * Static and public, so its value outlives this instance and other classes can write it.
	 * onClick passes it to SelectVisibleDialog and reads it again when that dialog closes, to set
	 * the label.
	 */
	public static int mSelected = TYPE_PUBLIC;

	private TextView tv_select_user;
	private TextView tv_shot_custom;
	private TextView tv_select_rate;
	private ImageView iv_shot_custom;

	private FrameLayout fl_add_cover;

	private EditText dt_create_channel;

	private RelativeLayout rl_create_live;
	private TextView tv_begin_live;
	private TextView tv_setting;
	private TextView tv_living;

	private TextView tv_live_status;

	private ImageView iv_load_top;
	private ImageView iv_load_bottom;

	private ProgressBar pb_load_bar;
	private Animation rotateAnimation = null;
	private LinearLayout ll_create_area;
	private ImageView iv_broasting_icon;
	
	private ImageView iv_douyu;
	private ImageView iv_bilibili;
	private LinearLayout ll_thridpart_layout;
	
	private LinearLayout ll_status;
	private RelativeLayout rl_comment_container;

	private ViewGroup rl_player_container;

	private ViewGroup rl_title_container;

	/**
	 * Stays null until the "cloudcamobject" extra or the DetectCamOnline callback supplies a
	 * camera. startPushStream, loadStream and the status loop all depend on it.
	 */
	protected CloudCamListItem mCurCam = null;
	/**
	 * Created once in initData before any listener is attached. Its prepared and loading-completed
	 * callbacks unlock the rate selector and the create button.
	 */
	protected ChannelPlayerBar mCurVideoPlayer = null;

	private FragmentPostComment mFragmentPostComment;
	private PullToRefreshListView mListView;

	/**
	 * Path of the cover image to upload. The camera branch sets it before launching the capture,
	 * because the capture intent writes to that file and the result carries no path. It is saved
	 * in onSaveInstanceState and restored in onCreate.
	 */
	private String mShotPath = null;

	private static final int REQUEST_PIC_FROM_GALLERY = 0;
	private static final int REQUEST_PIC_FROM_CAMERA = 1;

	private Post mCurPost;

	private CloudController mCloud;
	private TitleBar mTitleBar;
	/**
	 * Last value given to setCamStatus. That method chooses the visible panels and the activity
	 * result from it.
	 */
	private int mCamStatus = STATUS_PREVIEW;
	private NetDiskController mNetdisk;

	public static final int STATUS_PREVIEW = 0;
	public static final int STATUS_BROADCASTING = 1;
	public static final int STATUS_IDLE = 2;

	/**
	 * Stays null until a cover upload finishes with result 1. publishCameraPost receives it as is,
	 * so publishing without a cover passes null.
	 */
	private String coverImageUploadSessionId = null;

	public static String TAG = "CreateLiveActivity";

	/**
	 * Dialog shown for the whole of stopPushStram. A back press while it is showing only dismisses
	 * it.
	 */
	private WelvirixLoadingDialog fd;

	/**
	 * Cover upload dialog. Dismissing it is also the cancel signal that every upload callback
	 * checks before acting.
	 */
	private WelvirixLoadingDialog loadingDlg;

	/**
	 * False during preview and true once a post is playing or being published. It chooses the
	 * back-press flow and whether comments show on resume and after rotation.
	 */
	private boolean is_in_chanal_play = false;

	/**
	 * Index picked in the photo source dialog. It is reset to -1 each time the dialog opens, so a
	 * confirm with no tap is treated as item 0.
	 */
	private int mSelId = -1;

	private long cam_id;
	/**
	 * Set before the publish request, so later calls from the intent extra or the wait-online poll
	 * publish at most once.
	 */
	private boolean hasPushStream = false;

	/**
	 * Handler message ids for the mobile-data progress loop and the wait-for-camera poll. All
	 * pending messages are cleared in onDestroy.
	 */
	public static int msg_load_status = 0x110;
	private static int default_checked = 1;

	public static int msg_wait_camera_online = 0x111;
	private UDPMsgReceiver mUdpMsgReceiver;

	/**
	 * Highest UDP progress percent shown so far. Lower percents arriving later are ignored, so the
	 * bar never moves back.
	 */
	private int preStatus = 0;

	/**
	 * From the "EXTRA_LIVE_TYPE" extra, -1 when absent. At -1, preview hides the status panel.
	 * TYPE_MOBILE_DATA starts the simulated progress loop.
	 */
	private int mLiveType;
	private boolean hasReach45 = false;
	
	private String [][] mSelectList ;

	/**
	 * isEnable compares Relay.getInuse against relay_userable.
	 */
	public static String relay_useing = "1", relay_userable = "0";
	
	private ImageView iv_youtube;
	private ImageView iv_huya;
	private Timer loopTimer;
	private Long speed;
	private int mManualScreenOri;
	String exitNotify ;
	private DetectCamOnline mDetectCamOnline;
	/**
	 * Filled asynchronously by isReleatedYoutube. It is null until the first response arrives, and
	 * each response replaces it.
	 */
	private List<Relay> mCurListRelay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before the views are built, so a camera capture that finishes after the
		// activity was recreated still uploads the right file.
		if (savedInstanceState != null) mShotPath = savedInstanceState.getString("shotPath");
		// Keeps the display on for the whole preview or broadcast.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_create_live);
		// Order matters: initTitleBar attaches to rl_title_container found here, and initData adds
		// the player view into rl_player_container and calls setCamStatus, which touches these
		// views.
		initView();
		initTitleBar();
		initData();
	}

	public void initView() {
		disAbleSwipeBack();
		rl_create_live = (RelativeLayout) findViewById(R.id.rl_create_live);
		ll_thridpart_layout = (LinearLayout) findViewById(R.id.ll_thridpart_layout);
		// The create button stays disabled until the player reports that loading has completed
		// (listener set in initData).
		rl_create_live.setEnabled(false);
		iv_youtube = (ImageView) findViewById(R.id.iv_youtube);
		iv_bilibili = (ImageView) findViewById(R.id.iv_bilibili);
		iv_douyu = (ImageView) findViewById(R.id.iv_douyu);
		iv_huya = (ImageView) findViewById(R.id.iv_huya);
		ll_thridpart_layout.setVisibility(View.GONE);
		tv_begin_live = (TextView) findViewById(R.id.tv_begin_live);
		tv_setting = (TextView) findViewById(R.id.tv_settings);
		tv_living = (TextView) findViewById(R.id.tv_living);
		tv_live_status = (TextView) findViewById(R.id.tv_live_status);
		iv_load_top = (ImageView) findViewById(R.id.iv_load_top);
		iv_load_bottom = (ImageView) findViewById(R.id.iv_load_bottom);
		pb_load_bar = (ProgressBar) findViewById(R.id.pb_load_bar);
		tv_select_rate = (TextView) findViewById(R.id.tv_select_rate);
		tv_select_user = (TextView) findViewById(R.id.tv_select_user);
		iv_shot_custom = (ImageView) findViewById(R.id.iv_shot_custom);
		tv_shot_custom = (TextView) findViewById(R.id.tv_shot_custom);
		dt_create_channel = (EditText) findViewById(R.id.dt_create_channel);
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		rl_player_container = (ViewGroup) findViewById(R.id.rl_player_container);
		rl_comment_container = (RelativeLayout) findViewById(R.id.rl_comment_container);
		ll_create_area = (LinearLayout) findViewById(R.id.ll_create_area);
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		fl_add_cover = (FrameLayout) findViewById(R.id.fl_add_cover);
		iv_broasting_icon = (ImageView) findViewById(R.id.iv_broasting_icon);
		
		rl_player_container.setVisibility(View.GONE);
		iv_broasting_icon.setVisibility(View.GONE);
		
		tv_living.setVisibility(View.GONE);
		ll_status.setVisibility(View.VISIBLE);
		// The rate selector stays disabled until the player's onPrepared callback enables it.
		tv_select_rate.setEnabled(false);
		tv_select_user.setOnClickListener(this);
		
		tv_select_rate.setOnClickListener(this);
		
		fl_add_cover.setOnClickListener(this);
		tv_live_status.setOnClickListener(this);
		ll_thridpart_layout.setOnClickListener(this);

		rl_create_live.setOnClickListener(this);

		pb_load_bar.setProgress(10);

		dt_create_channel.setSelected(false);
		iv_bilibili.setOnClickListener(this);
		iv_douyu.setOnClickListener(this);
		iv_huya.setOnClickListener(this);
		iv_youtube.setOnClickListener(this);

		// Each comment fragment event is forwarded to the player only when it exists: follow
		// updates the post, comments become on-screen comments, the switch toggles them, and the
		// new comment id is recorded.
		mFragmentPostComment = new FragmentPostComment(this);
		mFragmentPostComment.setLisenter(new FragmentPostComment.onAddCommentListener() {
			@Override
			public void onAddFollow(Post post) {
				if (mCurVideoPlayer != null) {
					mCurVideoPlayer.updatePost(post);
				}
			}

			@Override
			public void onAddComment(String s) {
				if (mCurVideoPlayer != null) {
					mCurVideoPlayer.addDanmuComment(s);
				}
			}

			@Override
			public void onDanmuSwicher(boolean switchON) {
				if (mCurVideoPlayer != null) {
					mCurVideoPlayer.danmuSwitcher(switchON);
				}
			}

			@Override
			public void onAddCommentSuccess(long commentId) {
				if (mCurVideoPlayer != null) {
					mCurVideoPlayer.setLastCommentId(commentId);
				}
			}
		});
		rl_comment_container.addView(mFragmentPostComment.getView(),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Comments stay hidden until a post exists. setCommentVisible, onResume and portrait
		// rotation show them again.
		rl_comment_container.setVisibility(View.GONE);
		setPlayerSize();
		addTextSwitcher();
	}

	/**
	 * Gives the player container a 16:9 height for the full screen width. For example, a width of
	 * 1080 gives 1080 * 9 / 16 = 607 after integer division. Only the height is changed.
	 */
	public void setPlayerSize() {
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		int ivWidth = width;
		int ivHeight = ivWidth * 9 / 16;
		ViewGroup.LayoutParams params = rl_player_container.getLayoutParams();
		params.height = ivHeight;
		rl_player_container.setLayoutParams(params);
	}
	
	public void isReleatedYoutube(){
		// Asks the cloud for the relays of the player's current stream and stores the list for
		// isEnable. The answer arrives later, so an isEnable call made straight after still sees
		// the old list.
		mCloud.getRelay(mCurVideoPlayer.getmCurStreamId(), new CloudController.OnRelayListener() {
			@Override
			public void onRelayListener(int retCode, List<Relay> tmp_list) {
				mCurListRelay = tmp_list;
				
			}
		});
	}
	
	public boolean isDouyuEnnable(){
		return isEnable("douyu");
	}
	
	public boolean isBilibiliEnnable(){
		return isEnable("bilibili");
	}
	
	public boolean isHuyaEnnable(){
		return isEnable("huya");
	}
	
	public boolean isYoutubeEnnable(){
		return isEnable("youtube");
	}
	
	/**
	 * Returns true only when some relay in the last fetched list has exactly this name and an
	 * in-use value equal to relay_userable. A null list, no match, or a match with another in-use
	 * value gives false. With duplicate names, any one qualifying entry is enough.
	 */
	public boolean isEnable(String text){
		if(mCurListRelay == null){
			return false;
		}
		for(Relay r : mCurListRelay){
			if(r.getName().equals(text)){
				if(r.getInuse().equals(relay_userable)){
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {

		// Dispatches by view id. Views with no branch here, such as tv_live_status and the
		// third-party layout, do nothing.
		int id = v.getId();
		if (id == R.id.tv_select_user) {
			Dialog dialog = new SelectVisibleDialog(getActivity(), mSelected);
			dialog.show();
			// The label is refreshed from mSelected only on dismiss. A value outside the three
			// types leaves the old label.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (tv_select_user!=null) {
						if (mSelected == TYPE_PART) {
							tv_select_user.setText(R.string._part);
						} else if (mSelected == TYPE_PUBLIC) {
							tv_select_user.setText(R.string._public);
						} else if (mSelected == TYPE_SECRET) {
							tv_select_user.setText(R.string._private);
						}
					}
				}
			});
		} else if (id == R.id.fl_add_cover) {
			SelectPhotoSource();
		} else if (id == R.id.tv_select_rate) {
			showDialog();
		} else if (id == R.id.iv_douyu) {
			// Relay icons are exclusive: each branch clears the other three first. A selected icon
			// is deselected. An unselected one is selected only when the last relay list marks it
			// available; otherwise the list is fetched again and a note is shown, so a later tap
			// can succeed once the response arrives.
			iv_bilibili.setSelected(false);
			iv_youtube.setSelected(false);
			iv_huya.setSelected(false);
			if(iv_douyu.isSelected()){
				iv_douyu.setSelected(false);
			}else{
				if(isDouyuEnnable()){
					iv_douyu.setSelected(true);
				}else{
					isReleatedYoutube();
					iv_douyu.setSelected(false);
					AlertDialogHelper.showAlertDialog(getActivity(),
							R.string.note, R.string.notify_relay,
							null);
				}
			}
		} else if (id == R.id.iv_bilibili) {
			// Same toggle rule as the branch above, for this relay icon.
			iv_douyu.setSelected(false);
			iv_youtube.setSelected(false);
			iv_huya.setSelected(false);
			if(iv_bilibili.isSelected()){
				iv_bilibili.setSelected(false);
			}else{
				if(isBilibiliEnnable()){
					iv_bilibili.setSelected(true);
				}else{
					isReleatedYoutube();
					iv_bilibili.setSelected(false);
					AlertDialogHelper.showAlertDialog(getActivity(),
							R.string.note, R.string.notify_relay,
							null);
				}
			}
		} else if (id == R.id.iv_huya) {
			// Same toggle rule again, for this relay icon.
			iv_douyu.setSelected(false);
			iv_youtube.setSelected(false);
			iv_bilibili.setSelected(false);
			if(iv_huya.isSelected()){
				iv_huya.setSelected(false);
			}else{
				if(isHuyaEnnable()){
					iv_huya.setSelected(true);
				}else{
					isReleatedYoutube();
					iv_huya.setSelected(false);
					AlertDialogHelper.showAlertDialog(getActivity(),
						R.string.note, R.string.notify_relay,
						null);
			}
		}
		} else if (id == R.id.iv_youtube) {
			// The YouTube branch clears the other relay icons, so only one relay is selected.
			iv_douyu.setSelected(false);
			iv_bilibili.setSelected(false);
			iv_huya.setSelected(false);
			if(iv_youtube.isSelected()){
				iv_youtube.setSelected(false);
			}else{
				if(isYoutubeEnnable()){
					iv_youtube.setSelected(true);
				}else{
					iv_youtube.setSelected(false);
					isReleatedYoutube();
					// Unlike the other relays, this one reports unavailability through a confirm
					// dialog fragment whose button only closes it.
					AlertDialogHelper.showConfirmDialogFragment(getActivity(), null, getString(R.string.notify_youtube),null,null, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show(getFragmentManager(), "dialogFragment");
				}
			}
		} else if (id == R.id.rl_create_live) {
			// The screen switches to channel-play mode before the publish request returns. A
			// failed publish leaves this state in place and only shows the error.
			is_in_chanal_play = true;
			ll_status.setVisibility(View.GONE);
			rl_player_container.setVisibility(View.VISIBLE);
			// On-screen comments are fetched from the server only when WelvirixApp reports the
			// Chinese environment.
			if(WelvirixApp.isInChinesEnvir()){
				mCurVideoPlayer.getDanmaFromServer();
			}
			mFragmentPostComment.onResume();
			tv_setting.setVisibility(View.GONE);
			mCurVideoPlayer.setRightMenuVisible(true);
			VideoPlayerBar.mCurLiveType = 2;

			// An empty or null-like name, as judged by StringUtil.isNon, is replaced by the
			// default live title. The result is passed as both text arguments of the publish call.
			String mChannelName = dt_create_channel.getText().toString();
			if (StringUtil.isNon(mChannelName.toString())) {
				mChannelName = getResources().getString(R.string.live_default);
			}
			
			final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(
					getActivity(), R.string.loading);
			dlg.show();
			
			int permission_status = 1 ;
			if (mSelected==TYPE_SECRET) {
				permission_status = 0 ;
			}
			// Null when no relay icon is selected. It is passed to the cloud unchanged.
			String reply = getReplayName();
			if (reply==null) {
				reply = null ;
			}
			// Publishes the post for the current camera with the relay, title, visibility and
			// cover session id. The loading dialog is handed on and dismissed at the end of the
			// share and refresh chain.
			mCloud.publishCameraPost(mCurCam.getCamera_id(),reply, mChannelName, mChannelName, 
					permission_status, coverImageUploadSessionId,new CloudController.OnPublishCameraPostListener() {
				@Override
				public void onPublishCameraPost(int retCode, int postId) {
					// retCode SUCCESS means success. Partial visibility first shares with the chosen
					// friends, then refreshes; both paths dismiss dlg themselves.
					switch (retCode) {
					case ErrorCode.SUCCESS:
						is_in_chanal_play = true;
						startFlash();
						if (mSelected == TYPE_PART) {
							sharePost(postId, dlg, "-1");
						} else {
							refresh(postId, dlg, "-1");
						}
						break;
					default:
						dlg.dismiss();
						AlertDialogHelper.showCloudError(getActivity(), retCode);
						break;
					}
				}
			});
		}
	}

	/**
	 * Records the status and rearranges the panels. Broadcasting sets result code 10 and shows the
	 * comments. Idle sets result code 11 with the camera under "cloudcamobject". Preview shows the
	 * player and hides the status panel only when no live type was given.
	 */
	protected void setCamStatus(int status) {
		mCamStatus = status;
		switch (mCamStatus) {
		case STATUS_BROADCASTING:
			setResult(10);

			tv_setting.setVisibility(View.GONE);
			rl_player_container.setVisibility(View.VISIBLE);
			tv_living.setVisibility(View.VISIBLE);
			ll_create_area.setVisibility(View.VISIBLE);
			ll_status.setVisibility(View.GONE);
			mCurVideoPlayer.setRightMenuVisible(true);
			setCommentVisible();
			AnimationSet an = (AnimationSet) AnimationUtils.loadAnimation(this,
					R.anim.an_broadcasting);
			break;

		case STATUS_IDLE:
			Intent data = new Intent();
			data.putExtra("cloudcamobject", mCurCam);
			setResult(11, data);
			tv_living.setVisibility(View.GONE);
			ll_create_area.setVisibility(View.VISIBLE);
			break;

		case STATUS_PREVIEW:
			rl_player_container.setVisibility(View.VISIBLE);
			ll_create_area.setVisibility(View.VISIBLE);
			if (mLiveType == -1) {
				ll_status.setVisibility(View.GONE);
			}else {
				ll_status.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	private void initData() {
		// Controllers come from the application singleton and are shared with the rest of the app.
		mCloud = WelvirixApp.getInstance().getCloudController();
		fd = new WelvirixLoadingDialog(getActivity(), R.string.processing);
		fd.setCancelable(true);
		fd.setCanceledOnTouchOutside(false);

		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		// The player exists before loadStream or setCamStatus runs below, because both use it.
		mCurVideoPlayer = new ChannelPlayerBar(this, true);
		mUdpMsgReceiver = UDPMsgReceiver.getInstance();
		// The listener is registered here, but UDP messages are received only after startReceive,
		// which runs only when no online camera is known yet.
		mUdpMsgReceiver.setOnReceiveUDPMsgListener(mOnReceiveUDPMsgListener);
		mLiveType = getIntent().getIntExtra(
				"EXTRA_LIVE_TYPE", -1);

		Serializable ser = getIntent().getSerializableExtra("cloudcamobject");
		mCurPost = (Post) getIntent().getSerializableExtra("postobject");

		// Marks this camera's last known state in preferences, keyed by its id.
		if (ser != null) {
			mCurCam = (CloudCamListItem) ser;
			PreferenceUtil.putInt(
					PreferenceUtil.cam_latest_status
							+ mCurCam.getCamera_id(),
					PreferenceUtil.cam_latest_status_live);
		}
		if (mCurVideoPlayer != null) {
			addMainContentView(mCurVideoPlayer.getView());
			mCurVideoPlayer
					.setOnClickBackListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onBackPress();
						}
					});
		}
		// Three start paths: an existing post plays at once in broadcasting mode; an online camera
		// (status above 0) goes to preview and plays; otherwise the UDP receiver starts and the
		// Handler checks every two seconds for the camera to come online.
		if (mCurPost != null) {
			is_in_chanal_play = true;
			loadStream();
			setCamStatus(STATUS_BROADCASTING);
		} else {
			if (mCurCam != null && mCurCam.getStatus() > 0) {
				setCamStatus(STATUS_PREVIEW);
				loadStream();
			} else {
				mUdpMsgReceiver.startReceive();
				myHandler.sendEmptyMessageDelayed(msg_wait_camera_online, 2000);
			}
		}

		// The caller can ask to publish at once. startPushStream does nothing while mCurCam is
		// null, and the wait-online poll calls it again later.
		if (getIntent().getBooleanExtra(
				"EXTRA_NEED_PUBLISH_STREAM", false)) {
			startPushStream();
		}

		mCurVideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				ll_status.setVisibility(View.GONE);
				rl_player_container.setVisibility(View.VISIBLE);
				tv_select_rate.setEnabled(true);
			}
		});
		// Enables the create button only after the player has loaded, so a post cannot be
		// published before the stream has loaded.
		mCurVideoPlayer.setOnLoadingCompletedListener(new VideoPlayerBaseBar.OnLoadingCompletedListener(){
			@Override
			public void onLoadingCompleted() {
				rl_create_live.setEnabled(true);
			}
		});
		mCurVideoPlayer.setRightMenuVisible(false);
		mCurVideoPlayer.setLoadingHint();
		mCurVideoPlayer.setOnVedioMenuClickLs(onVedioMenuSelect);

		// On mobile data, progress is simulated by the Handler loop instead of coming from UDP.
		if (mLiveType == SelectNetworkActivity.TYPE_MOBILE_DATA) {
			startMobileDataLoadStatus();
		}
		
		// When a new camera is found, it replaces mCurCam and its status is stored. The
		// wait-online poll and startPushStream then use that camera.
		mDetectCamOnline = new DetectCamOnline(getActivity(), new DetectCamOnline.OnFindNewCamListener(){
			@Override
			public void OnFindNewCam(CloudCamListItem mCamListItem) {
				mCurCam = mCamListItem;
				PreferenceUtil.putInt(
						PreferenceUtil.cam_latest_status
								+ mCurCam.getCamera_id(),
						PreferenceUtil.cam_latest_status_live);
			}
		});
		// Discovery starts now only without a camera. The mobile-data loop also starts it when its
		// progress reaches 100.
		if (mCurCam == null) {
			mDetectCamOnline.startWork();
		}
		
		// Pre-fetches the relay list so the first icon tap can be answered.
		isReleatedYoutube();
	}

	/**
	 * Player menu actions. Unfollow goes through the comment fragment. Delete removes mCurPost and
	 * closes the screen only on success.
	 */
	VedioMenuSelectListener onVedioMenuSelect = new VedioMenuSelectListener() {
		@Override
		public void onUnfollowClick() {
			mFragmentPostComment.unfollow(null);
		}

		@Override
		public void onReportClick() {

		}

		@Override
		public void onDeleteClick() {
			new PostEdition().removeMyPost(getActivity(), mCurPost,
					new PostEdition.OnEditionDoneListener() {
						@Override
						public void onEditionDone(int result) {
							hideLoadingDialog();
							if (result == ErrorCode.SUCCESS) {
								finish();
							}
						}

						@Override
						public void onEditionBegin() {
							showLoadingDialog(R.string.deleting_camera);
						}
					});
		}
	};

	protected void addMainContentView(View v) {
		// Index 0 puts the player under the container's other children, so anything stacked on top
		// stays drawn over the video.
		rl_player_container.addView(v, 0);
	}

	public void initTitleBar() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitle(R.string.select_who_can_see, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.no_comment);
		mTitleBar.attachTitleBar(rl_title_container);
		// Title bar clicks go to runner at the end of the class, where item 0 acts as back.
		mTitleBar.setTitleBarRunner(runner);
	}

	/**
	 * Progress counter for the mobile-data loop, in steps of 10.
	 */
	public int status = 0;

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Mobile-data progress loop. Each pass adds 10 and queues the next pass one second
			// later, so from 0 it reaches 100 after ten passes; only at exactly 100 are the queued
			// messages removed. Status must start at a multiple of 10 or it never equals 100.
			if (msg.what == msg_load_status) {
				status += 10;
				myHandler.sendEmptyMessageDelayed(msg_load_status, 1000);
				Log.e(TAG, "mobile live status");
				pb_load_bar.setProgress(status);
				if (status == 100) {
					mDetectCamOnline.startWork();
					ll_status.setVisibility(View.GONE);
					rl_player_container.setVisibility(View.VISIBLE);
					myHandler.removeMessages(msg_load_status);
				}
			} else if (msg.what == msg_wait_camera_online) {
				// mCurCam may have been set meanwhile by DetectCamOnline. Once it is online the
				// stream is published; otherwise the check is queued again two seconds later,
				// until onDestroy clears the queue.
				if (mCurCam != null && mCurCam.getStatus() > 0) {
					startPushStream();
					myHandler.removeMessages(msg_wait_camera_online);
				} else {
					myHandler.sendEmptyMessageDelayed(msg_wait_camera_online,
							2000);
				}
			}
		};
	};

	/**
	 * Starts the loop with no delay. The progress then advances once a second.
	 */
	public void startMobileDataLoadStatus() {
		myHandler.sendEmptyMessage(msg_load_status);
	}

	/**
	 * Publishes the camera's stream once. On success it plays the stream and starts the
	 * camera-list poll, which switches to live playback when the camera reports streaming. A
	 * failed request only shows the error, and hasPushStream stays true.
	 */
	public void startPushStream() {
		if (mCurCam != null && !hasPushStream) {
			hasPushStream = true;
			mCloud.camPublish(mCurCam.getCamera_id(), new CloudController.OnCamPublishListener() {
				@Override
				public void onCamPublish(int retCode) {
					if (retCode == ErrorCode.SUCCESS) {
						loadStream();
						startFetchCamStatusLoop();
					} else {
						AlertDialogHelper.showCloudError(getActivity(), retCode);
					}
				}
			});
		}
	}

	public void startFlash() {
		AnimationSet am = (AnimationSet) AnimationUtils.loadAnimation(this,
				R.anim.an_broadcasting);
		// Shows the live marker once publishing has succeeded.
		tv_living.setVisibility(View.VISIBLE);
	}

	/**
	 * Guards startLoadStream. The UDP listener at 80% and the status loop can both call it, but
	 * the body runs only the first time.
	 */
	boolean hasLoadStream = false ;
	public void startLoadStream() {
		if(!hasLoadStream){
			loadStream();
			isReleatedYoutube();
			mFragmentPostComment.onResume();
			ll_status.setVisibility(View.GONE);
			rl_player_container.setVisibility(View.VISIBLE);
		}
		hasLoadStream = true ;
	}

	/**
	 * With a camera, plays its stream together with the current post, which may be null. With only
	 * a post, it puts the video on standby on a mobile network and plays it on any other network.
	 * With neither, nothing happens.
	 */
	private void loadStream() {
		if (mCurVideoPlayer != null) {
			if (mCurCam != null && mCurVideoPlayer instanceof ChannelPlayerBar) {
				ChannelPlayerBar mChannelPlayer = mCurVideoPlayer;
				if (NetworkUtil.checkMobileNetworkConnection(CreateLiveActivity.this)) {
					mChannelPlayer.playCam(mCurCam, mCurPost);
				} else {
					mChannelPlayer.playCam(mCurCam, mCurPost);
				}
			} else if (mCurPost != null) {
				if (NetworkUtil.checkMobileNetworkConnection(CreateLiveActivity.this)) {
					mCurVideoPlayer.standbyVideo(mCurPost);
				} else {
					mCurVideoPlayer.playVideo(mCurPost);
				}
			}
		}
	}

	/**
	 * Shares the new post with the friends held in SelectFriendBaseAdapter's static list, then
	 * refreshes. A null list skips both the share and the refresh and only closes the dialog. An
	 * empty list shares with zero ids. For example, three selected friends give an ids array of
	 * length 3.
	 */
	private void sharePost(final long post_id, final WelvirixLoadingDialog dlg,
			final String channel_id) {
		if (SelectFriendBaseAdapter.mSelectFriend == null) {
			dlg.dismiss();
			return;
		}
		int[] ids = new int[SelectFriendBaseAdapter.mSelectFriend.size()];
		for (int i = 0; i < SelectFriendBaseAdapter.mSelectFriend.size(); i++) {
			ids[i] = SelectFriendBaseAdapter.mSelectFriend.get(i).getId();
		}
		mNetdisk.sharePost(post_id, ids, new CloudController.OnSharePostListener() {
			@Override
			public void onSharePost(int retCode) {
				switch (retCode) {
				case ErrorCode.SUCCESS:
					refresh(post_id, dlg, channel_id);
					break;
				default:
					dlg.dismiss();
					AlertDialogHelper.showCloudError(getActivity(), retCode);
					break;
				}
			}
		});
	}

	/**
	 * Fetches the user's post list for the new post id. The first post becomes the player's info
	 * and mCurPost, the comments are shown, and the share screen opens. Every branch dismisses
	 * dlg.
	 */
	private void refresh(long post_id, final WelvirixLoadingDialog dlg,
			final String channel_id) {
		mNetdisk.refreshMyPostList(post_id, new NetDiskController.OnFetchPostListListener() {
			@Override
			public void onFetchPostList(int retCode, List<Post> lp,
					int totalCount) {
				switch (retCode) {
				case ErrorCode.SUCCESS:
					// Only the first post in the list is used as the newly published one. A
					// success code with an empty list is reported through showCloudError with code
					// SUCCESS.
					if (lp != null && lp.size() > 0) {
						Post post = lp.get(0);
						mCurVideoPlayer.setPostInfo(post);
						mCurPost = post;
						setCommentVisible();
						ActivityUtil.sharePost(getActivity(), mCurPost);
						dlg.dismiss();
					} else {
						dlg.dismiss();
						AlertDialogHelper.showCloudError(getActivity(),
								retCode);
					}
					break;
				default:
					dlg.dismiss();
					AlertDialogHelper.showCloudError(getActivity(), retCode);
					break;
				}
			}
		});
	}

	/**
	 * The fragment must receive the current post before it becomes visible, so the comments shown
	 * belong to that post. The create area is hidden as the comment panel slides in.
	 */
	public void setCommentVisible() {
		mFragmentPostComment.setCurPost(mCurPost);
		CommonAnimation.popPushBottomView(rl_comment_container, true);
		ll_create_area.setVisibility(View.GONE);
		rl_comment_container.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Checks the relay icons in a fixed order and returns the first selected one's name, or null
	 * when none is selected. onClick keeps at most one selected.
	 */
	public String getReplayName(){
		if(iv_douyu.isSelected()){
			return "douyu";
		}else if(iv_bilibili.isSelected()){
			return "bilibili";
		}else if(iv_huya.isSelected()){
			return "huya";
		}else if(iv_youtube.isSelected()){
			return "youtube";
		}
		return null ;
	}

	/**
	 * Connects the camera to a channel with an optional relay, where an empty or null relay is
	 * sent as null. On success the given post becomes current and is shown and shared. Without a
	 * camera nothing is sent and dlg stays open.
	 */
	public void connectChanel(final WelvirixLoadingDialog dlg, String name,
			final Post post_id) {
		String reply = getReplayName();
		if (mCurCam != null) {
			mCloud.connectChannel(mCurCam.getCamera_id(), name + "", 1,
					reply == null || reply.equals("") ? null : reply,
					new CloudController.OnCommonResListener() {
				@Override
				public void onCommonRes(int retCode) {
							dlg.dismiss();
							if (retCode == ErrorCode.SUCCESS) {
								mCurPost = post_id;
								setCommentVisible();
								ActivityUtil.sharePost(getActivity(),
										mCurPost);
					} else {
						AlertDialogHelper
								.showCloudError(getActivity(), retCode);
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		// Comments are visible only in channel-play mode, matching onConfigurationChanged in
		// portrait.
		if (is_in_chanal_play) {
			rl_comment_container.setVisibility(View.VISIBLE);
			mFragmentPostComment.onResume();
		} else {
			rl_comment_container.setVisibility(View.GONE);
		}
		if (!WelvirixApp
				.getInstance()
				.getCloudController()
				.getLoginInfo()
				.getUsername()
				.equals("anonymous")) {
			WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().length();
		}
		// Playback restarts on each resume because onPause stops it.
		loadStream();
		isReleatedYoutube();
		
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops playback on every pause. onResume starts it again with loadStream.
		mFragmentPostComment.onPause();
		if (mCurVideoPlayer != null) {
			mCurVideoPlayer.stopPlayback();
		}
	}

	/**
	 * Any open processing or upload dialog is closed first and consumes the back press. In
	 * preview, a confirm then stops the stream. In channel play, a custom dialog either finishes
	 * the activity without unpublishing or, after a second confirm, stops the stream.
	 */
	public void onBackPress() {
		if(!is_in_chanal_play){
			
			String show ;
			if(fd!=null && fd.isShowing()){
				fd.dismiss();
				return;
			}
			if(loadingDlg !=null && loadingDlg.isShowing()){
				loadingDlg.dismiss();
				return;
			}
			
			show = is_in_chanal_play ? getString(R.string.is_stop_live)
					: getString(R.string.is_stop_preview);
	
			AlertDialogHelper.showConfirmDialog(getActivity(),
					getString(R.string.title_hint), show,
					getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PreferenceUtil.putString("CAMSTATE",
									"online");
							stopPushStram();
						}
					}, getString(R.string.no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}else{
			if(fd!=null && fd.isShowing()){
				fd.dismiss();
				return;
			}
			if(loadingDlg!=null && loadingDlg.isShowing()){
				loadingDlg.dismiss();
				return;
			}
			
			if(is_in_chanal_play){
				exitNotify = getString(R.string.is_stop_live);
			}else{
				exitNotify = getString(R.string.is_stop_preview);
			}
			// exitNotify is a field so the nested listener below can read the message chosen just
			// above.
			final WelvirixSwitchtoCloudDialog1 dialog = new WelvirixSwitchtoCloudDialog1(
					getActivity(),3, 0,
					R.string.continue_broadcast_and_exit, is_in_chanal_play);
			dialog.setSwitchBtnVis(0);
			dialog.setData(R.drawable.p_icon_warning, 
					getResources().getString(R.string.no_comment),
					R.string.stop_broadcast_and_exit, -1,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog passes the id of the pressed view as which.
							if (which == R.id.tv_comfirm_btn) {
								finish();
							} else if (which == R.id.tv_switch_button) {
								AlertDialogHelper.showConfirmDialog(
										getActivity(),
										getString(R.string.title_hint),
										exitNotify,
										getString(R.string.yes),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												PreferenceUtil.putString(
														"CAMSTATE", "online");
												stopPushStram();
											}
										},
										getString(R.string.no),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										});
							}
						}
					});
				dialog.show();
		}
	}

	/**
	 * Unpublishes the camera, then disconnects its channel, sending "-1" when no camera is known.
	 * Every outcome dismisses fd and ends in intentMainActivity, and cloud errors are shown along
	 * the way.
	 */
	public void stopPushStram() {
		fd.show();
		mCloud.camUnpublish(mCurCam == null ? "-1"
				: mCurCam.getCamera_id(),new CloudController.OnCamUnpublishListener() {
					@Override
					public void onCamUnpublish(int retCode) {
						if (retCode == ErrorCode.SUCCESS) {
							mCloud.disconnectChannel(
									mCurCam == null ? "-1" : mCurCam
											.getCamera_id(),
											new CloudController.OnCommonResListener() {
										@Override
										public void onCommonRes(
												int retCode) {
									fd.dismiss();
									if (retCode == ErrorCode.SUCCESS) {
										intentMainActivity();
									} else {
										AlertDialogHelper.showCloudError(
														getActivity(), retCode);
										intentMainActivity();
									}
								}
							});
						} else {
							fd.dismiss();
							intentMainActivity();
							AlertDialogHelper.showCloudError(getActivity(), retCode);
						}
					}
		});
	}
	/**
	 * Opens MainActivity and closes this screen.
	 */
	public void intentMainActivity(){
		Intent intent = new Intent(getActivity(), MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		Log.d(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		// Landscape gives the player the full height and hides comments. Portrait returns to the
		// 16:9 height and shows comments again only in channel-play mode. The player is told about
		// the change in both cases.
		if (mCurVideoPlayer != null) {
			if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				ViewGroup.LayoutParams params = rl_player_container
						.getLayoutParams();
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				rl_player_container.setLayoutParams(params);
				rl_comment_container.setVisibility(View.GONE);
			} else {
				int width = getWindowManager().getDefaultDisplay().getWidth();
				int ivWidth = width;
				int ivHeight = ivWidth * 9 / 16;
				ViewGroup.LayoutParams params = rl_player_container
						.getLayoutParams();
				params.height = ivHeight;
				if (is_in_chanal_play) {
					rl_player_container.setLayoutParams(params);
					rl_comment_container.setVisibility(View.VISIBLE);
					mFragmentPostComment.onResume();
				}
			}

			mCurVideoPlayer.onConfigureChange();
		}
	}

	/**
	 * @return int The orientation of current screen.
	 */
	private int getCurOrientation() {
		// Compares the display size instead of reading the configuration. A square display counts
		// as portrait; for example, 1080 by 1920 gives portrait.
		final WindowManager wm = getActivity().getWindow().getWindowManager();
		int orientation;
		Display display = wm.getDefaultDisplay();
		if (display.getHeight() >= display.getWidth()) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else {
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		return orientation;
	}

	@Override
	protected void onDestroy() {

		// Stops every background source so no callback reaches a finished activity: the UDP
		// receiver, camera discovery, both Handler loops (cleared with
		// removeCallbacksAndMessages(null)) and the status Timer.
		if (mUdpMsgReceiver != null) {
			mUdpMsgReceiver.stopReceive();
		}
		mDetectCamOnline.stopWork();
		myHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		
		stopFetchCamStatusLoop();
	}

	/**
	 * Item 0 is the camera and item 1 the local picture. Item 0 is pre-checked but mSelId starts
	 * at -1, and the confirm handler treats any value up to 0 as the camera, so confirming without
	 * a tap matches the checked item.
	 */
	private void SelectPhotoSource() {

		String[] items = new String[] {
				getResources().getString(R.string.from_camera),
				getResources().getString(R.string.from_local_pic) };

		mSelId = -1;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sele_pic_source);
		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSelId = which;
					}
				});
		// The confirm action is on the negative button and cancel on the positive one.
		builder.setNegativeButton(R.string.enter,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mSelId <= 0) {
							getPicFromCamera();
						} else {
							getPicFromGallery();
						}
					}
				});
		builder.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	protected void getPicFromGallery() {

		// The picker returns its choice in the "filemerge" string list, read in onActivityResult.
		Intent local = new Intent(getActivity(),
				SelectLocalFileNewActivity.class);
		local.putExtra("EXTRA_SELECT_FILE_TYPE",
				LocalFileBar.TYPE_PHOTO);
		startActivityForResult(local, REQUEST_PIC_FROM_GALLERY);

	}

	protected void getPicFromCamera() {

		// The photo is named from the current time (yyyyMMddHHmmss plus .jpg) in a dlion folder on
		// external storage. The folder is created when it is missing, and mShotPath is set before
		// launch for the result handler.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		String dir = Environment.getExternalStorageDirectory().toString() + "/dlion/";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		Date curDate = new Date(System.currentTimeMillis());
		String str = sdf.format(curDate);
		String photoFileName = str + ".jpg";
		System.out.println(photoFileName);
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		File f = new File(dir, photoFileName);
		mShotPath = dir + photoFileName;
		Uri imageUri = Uri.fromFile(f);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, REQUEST_PIC_FROM_CAMERA);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending capture path across recreation. onCreate reads it back.
		outState.putString("shotPath", mShotPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled picker or camera uploads nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PIC_FROM_GALLERY:

				try {

					ArrayList<String> netSelectfilesPath = data
							.getStringArrayListExtra("filemerge");
					// With several picked paths, the last one wins. An empty list leaves mShotPath
					// at its previous value.
					for (String string : netSelectfilesPath) {
						try {
							mShotPath = string;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (mShotPath == null) {
						return;

					}
					// Any exception in this branch, such as a null result intent, is swallowed,
					// and no upload starts.
					SaveUserPhoto(mShotPath);
				} catch (Exception e) {
				}
				break;

			case REQUEST_PIC_FROM_CAMERA:
				// Uploads the file the camera was told to write.
				SaveUserPhoto(mShotPath);
				break;
			}
		}

	}
	/**
	 * Bottom sheet of three stream rates. Each choice closes the sheet, sets the player rate and
	 * updates the rate label.
	 */
	private void showDialog() {

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_choose_rate, null);
		final Dialog dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView select_rate_720p = (TextView) view.findViewById(R.id.select_rate_720p);
		TextView select_rate_480p = (TextView) view.findViewById(R.id.select_rate_480p);
		TextView select_rate_320p = (TextView) view.findViewById(R.id.select_rate_320p);
		Button select_from_camera = (Button) view.findViewById(R.id.select_from_camera);

		select_rate_720p.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mCurVideoPlayer.setRate(ChannelPlayerBar.TYPE_HIGH);
				tv_select_rate.setText(R.string.item_720P);
			}
		});
		select_rate_480p.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mCurVideoPlayer.setRate(ChannelPlayerBar.TYPE_STANDER);
				tv_select_rate.setText(R.string.item_480P);
			}
		});
		select_rate_320p.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mCurVideoPlayer.setRate(ChannelPlayerBar.TYPE_LOW);
				tv_select_rate.setText(R.string.item_320P);
			}
		});

		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A y equal to the display height pushes the window to the bottom edge.
		wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		 // 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}
	
	public void addTextSwitcher() {
		// The field's selected state follows whether it holds any text: selected when non-empty,
		// cleared when empty.
		dt_create_channel.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length()>0) {
					dt_create_channel.setSelected(true);
				}else {
					dt_create_channel.setSelected(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Uploads in two steps: uploadPutFile returns an upload uri and session id, then an UploadTask
	 * sends the bytes. The session id becomes the cover only when the task finishes with result 1.
	 * Dismissing loadingDlg cancels the upload, and each callback checks it first.
	 */
	private void SaveUserPhoto(final String small_file_path) {
		loadingDlg = new WelvirixLoadingDialog(getActivity(), R.string.loading_addr);
		loadingDlg.setCancelable(true);
		loadingDlg.setCanceledOnTouchOutside(false);
		loadingDlg.show();
		// File length sets the progress total. Percent is 100 * sent / total in integer
		// arithmetic; for example, 512000 of 2048000 bytes gives 25.
		final long file_len = new File(small_file_path).length();

		mNetdisk.uploadPutFile("anyNameIsWork", file_len, new NetDiskController.OnUploadPutFileListener() {
			@Override
			public void onUploadPutFile(int retCode, String uri,
					final String session_id) {
				// A dismissed dialog means the user cancelled, so the rest of the response is
				// ignored.
				if (!loadingDlg.isShowing()) {
					return; // it has been canceled.
				}
				switch (retCode) {
				case ErrorCode.SUCCESS:
					Log.d(TAG, "Step 1 success");
					try {
						TaskData task = new TaskData();
						task.setLocal_uri(small_file_path);
						task.setUri(uri);
						task.setBytes_so_far((long) 0);
						task.setTotal_size(file_len);
						task.setExtraData(session_id);

						UploadTask mUploadPhoto = new UploadTask(getActivity(),
								task, new UploadTaskListener() {

							@Override
							public void preUpload(UploadTask task) {
							}

							@Override
							public void updateProcess(UploadTask task) {

								// Cancels the running task once the user has closed the dialog.
								// The message is updated only while the dialog is still showing.
								if (!loadingDlg.isShowing()) {
									task.cancel(true);

								}
								long total_size = task.getTaskData()
										.getTotal_size();
								long bytes_so_far = task.getTaskData()
										.getBytes_so_far();
								long percent = 100 * bytes_so_far
										/ total_size;
								if (loadingDlg.isShowing()) {
									loadingDlg
											.setMessage(getActivity().getString(
													R.string.loading_addr)
													+ " " + percent + "%");
								}

							}

							@Override
							public void finishUpload(UploadTask task,
									Long result) {
								if (!loadingDlg.isShowing()) {
									return; // it has been canceled.
								}
								loadingDlg.dismiss();
								Log.d(TAG, "Step 2 success");
								if (result == 1) {

									// Stored only after a finished upload, so publishCameraPost
									// never gets a session whose bytes failed.
									coverImageUploadSessionId = session_id;
									WelvirixApp.getInstance().getImageLoader()
											.bind(null, iv_shot_custom,
													mShotPath, -1, 320, 320,
													mShotPath, false, true);
									tv_shot_custom
											.setText(R.string.modify_cover);
									iv_shot_custom.setBackgroundResource(R.color.trans0);
								} else {
									AlertDialogHelper.showWelvirixFailDialog(getActivity(),R.string.save_photo_fail);
								}

							}

						});
						mUploadPhoto.executeOnThreadPool();
					} catch (MalformedURLException e) {
						loadingDlg.dismiss();
						AlertDialogHelper.showWelvirixFailDialog(getActivity(),
								R.string.save_photo_fail);
						e.printStackTrace();
					}
					break;

				default:
					// The dialog stays open here, so it waits for the user to cancel it.
					AlertDialogHelper.showWelvirixFailDialog(getActivity(),
							R.string.save_photo_fail);
					break;
				}
			}

		});

	}

	@Override
	public void onBackPressed() {
		// In landscape the first back press only forces portrait. Back-press handling starts from
		// portrait.
		if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			manualSwitchOrientaion(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return;
		}
			Log.d(TAG, "dt_create_channel.hasFocus:"+dt_create_channel.hasFocus());
			onBackPress();
	}
	
	/**
	 * Remembers the forced orientation and applies it to the activity.
	 */
	private void manualSwitchOrientaion(int orientation) {
		mManualScreenOri = orientation;
		getActivity().setRequestedOrientation(mManualScreenOri);
	}
	
	/**
	 * Polls the cloud camera list every 3 seconds, starting at once. STATUS_STREAMING on the
	 * current camera starts playback and cancels the timer. The callback reads mCurCam, so it must
	 * not be null while this loop runs.
	 */
	private void startFetchCamStatusLoop() {
		// A new Timer each time. The loop ends when the camera reports streaming or when onDestroy
		// cancels it.
		loopTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Log.e(TAG, "kc test: come to FetchCamStatus");
				mCloud.camGetCameralist(mCurCam.getCamera_id(),
						new CloudController.OnCamGetCameralistListener() {
					@Override
					public void onCamGetCameralist(int retCode, ArrayList<CloudCamListItem> camlist) {
						if (retCode == ErrorCode.SUCCESS) {
							// Only the entry matching the current camera decides. The method
							// returns as soon as that entry is found, so a non-streaming camera
							// just waits for the next tick.
							for (int i=0; i<camlist.size(); i++) {
								CloudCamListItem item = camlist.get(i);
								if (item.getCamera_id().equals(mCurCam.getCamera_id())) {
									if (item.getStatus() == CloudCamListItem.STATUS_STREAMING) {
										startLoadStream();
										stopFetchCamStatusLoop();
									}
									return;
								}
							}
						}
					}
				});
			}
		};
		loopTimer.schedule(task, 0, 3000);
	}
	
	
	/**
	 * Safe to call when the loop never started. Timer.cancel has no effect when repeated.
	 */
	private void stopFetchCamStatusLoop() {
		if (loopTimer!=null) {
			loopTimer.cancel();
		}
	}
	
	/**
	 * Status text has the form percent|desc. Parse failures keep 0 for either part. desc is used
	 * as a string resource id for the status label. For example, 30|0 and then 20|0 leave the bar
	 * at 30, because lower values are ignored.
	 */
	UDPMsgReceiver.OnReceiveUDPMsgListener mOnReceiveUDPMsgListener = new UDPMsgReceiver.OnReceiveUDPMsgListener() {
		@Override
		public void onReceiveUDPMsg(UdpMsg msg) {
			Log.e(TAG, msg.getStatus(getActivity()));
			String[] status = msg.getStatus(getActivity()).split("\\|");
			int percent=0;
			int desc = 0 ;
			try {
				percent = Integer.valueOf(status[0]);
				desc = Integer.valueOf(status[1]);
			} catch (Exception e) {
			}
			Log.e(TAG, percent+"!");
			// A percent of -1 shows an error dialog whose two buttons both finish the activity.
			if (percent == -1) {
				AlertDialogHelper.showConfirmDialog(getActivity(), getString(R.string.camera_login_error), getString(R.string.camera_login_error), getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								finish();
							}
						}, getString(R.string.no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								finish();
							};
						});
				return;
				}
				if (percent!=0) {
					if (percent>=preStatus) {
						pb_load_bar.setProgress(percent);
						preStatus = percent ;
					}
				}
				if (desc!=0) {
					tv_live_status.setText(desc);
				}
				// At 45 the wait-online check runs at once. At 80 the stream starts loading, at
				// most once through hasLoadStream.
				if (percent==45) {
					myHandler.sendEmptyMessage(msg_wait_camera_online);
				}else if (percent==80){
					startLoadStream();
				
			}
		}
	};
	
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner(){
		@Override
		public void clickFunc(View v, int itemPos) {
			// Item 0 runs the back flow and plays the slide-out transition.
			if(itemPos==0){
				onBackPress();
				overridePendingTransition(R.anim.stay,R.anim.trans_out_right);
			}
		}
	};
}
