/*
 * Wraps a Vitamio VideoView and its media controller in an inflated player layout, and keeps one
 * integer playback status that decides which overlays are shown: the play and pause icons, the
 * loading spinner, the cover shot, the seek bar and the back button. Playback starts through the
 * _playVideo overloads. They resolve the URL for the chosen resolution, restore a saved position
 * from preferences and set the loading status; the player callbacks then move the status through
 * buffering, playing, paused, error and complete. The UI mode (embedded, normal or corner) and the
 * screen orientation change how a status maps to visibility. A message handler drives a fake
 * preloading percentage and a comment-fetch trigger, and callers get events through optional
 * listeners stored by the setter methods.
 */
package com.welvirix.bar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.FlyPlayerAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.listener.VedioMenuSelectListener;
import com.welvirix.model.VideoRes;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.ClientLogUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ActionItem;
import com.welvirix.view.component.QuickAction;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.Shift;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PostComment;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.ForeamNewMediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

/**
 * Serves as the FlyPlayerAdapter for its host and handles its own view clicks and handler
 * messages. Being abstract, it cannot be created directly; subclasses start playback through the
 * protected _playVideo, _standByVideo and _playNoseekVideo methods.
 */
public abstract class VideoPlayerBaseBar implements FlyPlayerAdapter, View.OnClickListener,
		HandlerInWeakRef.HandleMessageListener {

	private static final String TAG = "VideoPlayerBar";

	/**
	 * Modes accepted by setUiMode. Any other value makes showPlayPauseCtrl show or hide the
	 * control panel purely from its show argument.
	 */
	public final static int UI_MODE_EMBED = 0;
	public final static int UI_MODE_NORMAL = 1;
	public final static int UI_MODE_CONER = 2;

	// For Preloading Msg
	private final static int MSG_PRELOADING_UI = 1;
	/**
	 * Message codes for mHandler, dispatched in handleMessage.
	 */
	private final static int MSG_FEATCH_DANMU = 2;

	private static final int TIME_FEATCH_DANMU_INTEVAL = 5 * 1000;
	/**
	 * Each MSG_PRELOADING_UI tick is posted this many milliseconds after the previous one. The
	 * counter therefore climbs from 0% to MAX_PRELOADING_PERCENT in about 10 × 500 = 5000 ms,
	 * unless real buffering starts first.
	 */
	private static final long PRELAODING_INTERNAL = 500; // 二段式加载时间间隔

	/**
	 * Values held in player_status. STATUS_NOT_INITAL (-1) matches the field's initial value, and
	 * in normal mode it hides both the control panel and the seek bar.
	 */
	private static final int STATUS_NOT_INITAL = -1;
	public static final int STATUS_IDLE = 0;
	public static final int STATUS_LOADING_ADDR = 1;
	public static final int STATUS_LOADING_SEEK = 2; // 拖动加载
	// 播放中加载
	public static final int STATUS_BUFFERING = 3;
	public static final int STATUS_PLAYING = 4;
	public static final int STATUS_PAUSE = 5;
	public static final int STATUS_BUFFERING_AND_PLAYING = 6;

	private static final int STATUS_ERROR = 7;
	private static final int STATUS_COMPLETE = 8;

	private Activity mContext;

	/**
	 * Static and shared by every bar, and reset to null by each constructor. getPlayedTime returns
	 * a position for live type 3 only while this is non-null.
	 */
	public static Shift mCurShift;

	// 1: 普通视频, 2: 直播, 3: 回看
	public static int mCurLiveType = 1;
	/**
	 * Preloading Logic Begins -- preloading data shown with textView
	 * 
	 */
	// preloading_data里边记录每次缓冲进度
	private int mPreloadingPercent = 0;
	/**
	 * Cap for the fake preloading counter. From there the real buffer percentage takes over,
	 * mapped into 10–100% by setBufferingView(int).
	 */
	private int MAX_PRELOADING_PERCENT = 10;

	private getNewDanmuListener listener;

	// 可选分辨率列表
	private ArrayList<VideoRes> mVideoMetas = null;
	/**
	 * Stays -1 until a resolution list is known. getFixedVideoRes picks it from preferences, or
	 * onPrepared derives it from the decoded frame size when no list was given.
	 */
	private int curVideoRes = -1;

	/**
	 * Cleared on the first pass of DanmuThread's loop, so a non-live video fetches comments only
	 * once.
	 */
	public boolean isFirstLoadDanmuComments = true; // 是否是第一次加载评论

	/**
	 * Preloading Logic Ends
	 * 
	 */
	public void setNewDanmuListener(getNewDanmuListener listener) {
		this.listener = listener;
	}

	public boolean backIconVisible = true;

	/**
	 * Called from DanmuThread's fetch callback, once per returned comment, right after that
	 * comment is passed to addDanmaku.
	 */
	public interface getNewDanmuListener {

		/**
		 * 收到服务器返回的每条新弹幕时回调
		 */
		public void getNewDanmu(PostComment danmuPostCommentList);

	}

	private VedioMenuSelectListener mVedioMenuSelectListener;

	public void setmVedioMenuSelectListener(VedioMenuSelectListener mVedioMenuSelectListener) {
		this.mVedioMenuSelectListener = mVedioMenuSelectListener;
	}

	private static class BackgroundCacheStuffer extends SpannedCacheStuffer {
		// 通过扩展SimpleTextCacheStuffer或SpannedCacheStuffer个性化你的弹幕样式
		final Paint paint = new Paint();

		@Override
		public void measure(BaseDanmaku danmaku, TextPaint paint) {
			danmaku.padding = 10; // 在背景绘制模式下增加padding
			super.measure(danmaku, paint);
		}

		@Override
		public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
			paint.setColor(0x8125309B);
			canvas.drawRect(left + 2, top + 2, left + danmaku.paintWidth - 2, top + danmaku.paintHeight - 2, paint);
		}

		@Override
		public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
			// 禁用描边绘制
		}
	}

	/**
	 * Passes this bar as the HandleMessageListener, so every message posted on mHandler comes back
	 * to handleMessage.
	 */
	static class MyHandler extends HandlerInWeakRef {

		public MyHandler(HandleMessageListener listener) {
			super(listener);
		}
	}

	private final MyHandler mHandler = new MyHandler(this);
	/**
	 * startLoadAddrTime is set when a path is handed to the view. loadAddrCostTime is measured in
	 * onPrepared, which also starts startBufferingTime, and loadBufferCostTime is measured at the
	 * next BUFFERING_END.
	 */
	private long startLoadAddrTime = 0;
	private long loadAddrCostTime = 0; // 加载地址消耗的时间
	private long startBufferingTime = 0;
	private long loadBufferCostTime = 0; // 缓冲消耗的时间
	/**
	 * Set by the core _playVideo and cleared after the first timing report, so each load sends at
	 * most one report.
	 */
	private String logUrl = null; // 用于统计地址
	/***************
	 * 控件
	 ****************/
	private ImageView iv_media_play;
	private ImageView iv_media_pause;
	private ImageView iv_touch;
	private RelativeLayout contentView;
	private TextView tv_center_hint;
	private TextView tv_media_loading;
	private ImageView iv_media_loading;
	private ViewGroup rl_media_loading;
	private ViewGroup rl_media_ctrl;
	protected Post mPostInfo;
	private long postId;
	private long mLastCommentId;
	private NetDiskController mNetDisk;
	/**
	 * Per instance; the static getPlayedTime reads whichever view was created last through a weak
	 * reference.
	 */
	private VideoView mVideoView;
	private static WeakReference<VideoView> sLastVideoView;
	// 截屏图
	private ImageView iv_standby_shot;
	// 是否缓冲完成
	private boolean isBufferFull = false;
	// 是否已经截屏
	private boolean isLoadedPicture = false;

	private int mUiMode = UI_MODE_NORMAL;

	/**
	 * Written only by setPlayerStatus, which also refreshes the icons and notifies the status
	 * listener.
	 */
	private int player_status = -1;

	/**
	 * Becomes true when the user pauses, taps the spinner or calls stopPlayback. While it is true,
	 * BUFFERING_END leaves the video stopped and freshPlayPauseCtrl shows only the play icon.
	 */
	private boolean isManualPause = false;

	private ImageView iv_back;

	// 视频loading界面
	private ViewGroup ll_loading;
	private TextView tv_loading;
	private ProgressBar pb_loading;
	private ImageView iv_more;

	public VideoPlayerBaseBar(Activity activity) {
		this(activity, UI_MODE_NORMAL);
	}

	public String getmPathOrg() {
		return mPathOrg;
	}

	/**
	 * Resets the shared mCurShift, then builds the views. initView needs mContext and mUiMode set
	 * first, because it inflates from the context and freshIvBack reads the mode.
	 */
	public VideoPlayerBaseBar(Activity mContext, int ui_mode) {
		this.mContext = mContext;
		this.mUiMode = ui_mode;
		mCurShift = null;
		initView();
	}

	/**
	 * 是否在动画显示
	 * 
	 * @param bar
	 */
	@Override
	public void setOnAnimation(boolean bar) {
		this.isOnAnimation = bar;
		// While an animation runs, the cover shot is forced visible and its previous visibility is
		// kept in curShotState. showShotView(false) meanwhile only records GONE there, so the end
		// of the animation applies the most recent request.
		if (isOnAnimation) {
			if (iv_standby_shot != null) {
				this.curShotState = iv_standby_shot.getVisibility();
				iv_standby_shot.setVisibility(View.VISIBLE);
			}

		} else {
			if (iv_standby_shot != null) {
				iv_standby_shot.setVisibility(curShotState);
			}
			if (mVideoView != null) {
				mVideoView.setVideoLayout(4, 0);
			}
		}
	}

	/**
	 * Refreshes the back button and media controller for the new mode first. In embedded or normal
	 * mode it then calls manualPlay, which restarts the video only if buffering has finished,
	 * hides the seek bar, and shows the cover shot until a BUFFERING_END has marked the picture
	 * loaded. Corner mode stops after the two refreshes.
	 */
	@Override
	public void setUiMode(int ui_mode) {
		Log.d(TAG, "setUiMode:" + ui_mode);
		this.mUiMode = ui_mode;
		freshIvBack();
		freshMediaController();
		if (mUiMode == UI_MODE_CONER) {
			// 角落模式下不做处理
		} else if (mUiMode == UI_MODE_EMBED) {
			manualPlay();
			showSeekBar(false);
			showPlayPauseCtrl(true);
			if (isLoadedPicture) {
				showShotView(false);
			} else {
				showShotView(true);
			}
		} else if (mUiMode == UI_MODE_NORMAL) {
			manualPlay();
			showSeekBar(false);
			// In normal mode the control panel is forced visible here only while the address is
			// loading or the video is buffering; otherwise it keeps its current state.
			if (player_status == STATUS_BUFFERING || player_status == STATUS_LOADING_ADDR) {
				showPlayPauseCtrl(true);
			}
			if (isLoadedPicture) {
				showShotView(false);
			} else {
				showShotView(true);
			}
		}

	}

	/**
	 * The media controller is visible in normal and embedded mode and GONE in corner mode, so no
	 * layout space is kept for it there.
	 */
	private void freshMediaController() {
		if (mMediaController != null) {
			if (mUiMode == UI_MODE_NORMAL || mUiMode == UI_MODE_EMBED) {
				mMediaController.setVisibility(View.VISIBLE);
			} else {
				mMediaController.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Back button rules. After hidePlayBackIcon the button is left alone. In normal landscape it
	 * shows only for a non-live video that ended or failed; in normal portrait it always shows; in
	 * every other mode it is hidden.
	 */
	private void freshIvBack() {
		if (!backIconVisible)
			return;
		if (mUiMode == UI_MODE_NORMAL) {
			// 正常横屏下，在loading下不显示后退按钮
			if (getCurOrientation() == 0) {
				// 全屏状态下有条件显示后退按钮
				if (!isLiveFlag && (player_status == STATUS_ERROR || player_status == STATUS_COMPLETE)) {
					if (iv_back != null)
						iv_back.setVisibility(View.VISIBLE);
				} else {
					if (iv_back != null)
						iv_back.setVisibility(View.GONE);
				}
			} else {
				// 竖屏下要显示返回按钮
				if (iv_back != null)
					iv_back.setVisibility(View.VISIBLE);
			}
		} else {
			// 非NORMRAL模式，不显示back
			if (iv_back != null)
				iv_back.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener mOnClickBackListener;

	@Override
	public void setOnClickBackListener(View.OnClickListener mOnClickBackListener) {
		this.mOnClickBackListener = mOnClickBackListener;
	}

	/**
	 * The listener goes on the full-size iv_touch overlay, which also carries the click listener
	 * set in initView; a touch listener that consumes events keeps that click handler from firing.
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener tl) {
		iv_touch.setOnTouchListener(tl);
	}

	@Override
	public View getView() {
		return contentView;
	}

	private DanmakuContext mDanmaContext;

	/**
	 * Inflates the layout and looks up every view field. Both constructors call it, and it must
	 * run before any other method touches those fields. initVideoView creates mMediaController
	 * here, and the iv_touch click handler and the later showSeekBar calls dereference it.
	 */
	public void initView() {
		contentView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.bar_player, null);
		tv_center_hint = (TextView) contentView.findViewById(R.id.tv_center_hint);
		tv_media_loading = (TextView) contentView.findViewById(R.id.tv_media_loading);

		iv_media_loading = (ImageView) contentView.findViewById(R.id.iv_media_loading);
		rl_media_loading = (ViewGroup) contentView.findViewById(R.id.rl_media_loading);

		iv_media_play = (ImageView) contentView.findViewById(R.id.iv_media_play);

		iv_media_pause = (ImageView) contentView.findViewById(R.id.iv_media_pause);

		iv_standby_shot = (ImageView) contentView.findViewById(R.id.iv_standby_shot);

		iv_touch = (ImageView) contentView.findViewById(R.id.iv_touch);
		rl_media_ctrl = (ViewGroup) contentView.findViewById(R.id.rl_media_ctrl);

		iv_back = (ImageView) contentView.findViewById(R.id.iv_back);
		ll_loading = (ViewGroup) contentView.findViewById(R.id.ll_loading);

		tv_loading = (TextView) contentView.findViewById(R.id.tv_loading);
		pb_loading = (ProgressBar) contentView.findViewById(R.id.pb_loading);

		iv_more = (ImageView) contentView.findViewById(R.id.iv_more);
		iv_more.setOnClickListener(this);

		rl_media_ctrl.setVisibility(View.GONE);
		// Spinner animation: turns 0–360° about the view centre, one second per turn, repeating
		// forever. It is started only if the view has no animation attached yet.
		RotateAnimation ani = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ani.setInterpolator(new LinearInterpolator());
		ani.setDuration(1 * 1000); // 设置动画时长
		ani.setRepeatCount(Animation.INFINITE);
		ani.setRepeatMode(Animation.RESTART);
		if (iv_media_loading.getAnimation() == null) {
			iv_media_loading.startAnimation(ani);
		}

		freshIvBack();
		iv_back.setOnClickListener(this);

		// A tap in embedded mode toggles play and pause through the icons' own click handlers. In
		// other modes it flips the seek bar and the control panel independently, each from its
		// current visibility.
		iv_touch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mUiMode == UI_MODE_EMBED) {
					if (isManualPause) {
						iv_media_play.performClick();
					} else {
						iv_media_pause.performClick();
					}
					showPlayPauseCtrl(true);
				} else {
					if (mMediaController.isShowing()) {
						showSeekBar(false);
					} else {
						showSeekBar(true);
					}

					if (rl_media_ctrl.getVisibility() == View.VISIBLE) {
						showPlayPauseCtrl(false);
					} else {
						showPlayPauseCtrl(true);
					}
				}
			}
		});
		initVideoView(contentView);
		mNetDisk = WelvirixApp.getInstance().getNetdiskController();
		freshCurOrientation();
		setStandbyUi(false);

		rl_media_loading.setOnClickListener(mClickMediaLoading);
		iv_media_play.setOnClickListener(mClickMediaPlay);
		iv_media_pause.setOnClickListener(mClickMediaPause);

		// 弹幕显示配置

		HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
		maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 3); // 滚动弹幕最大显示3行
		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
		overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
		overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

	}

	/**
	 * Turned on by manualPlay and off by manualPause. getDanmaFromServer and
	 * addDanmaKuShowTextAndImage return at once while it is false.
	 */
	private boolean isDanmuVisible = false;

	public void setDanmaVisible(boolean visible) {
		this.isDanmuVisible = visible;
	}

	public void getDanmaFromServer() {
		if (!isDanmuVisible) {
			return;
		}
		if (!WelvirixApp.isInChinesEnvir()) {
			return;
		}
		if (!isFirstLoadDanmuComments)
			return;
	}

	/**
	 * Fetches comments once, or every 5 s while the live type is 2 and the user has not paused.
	 * Each request sends the post id, the last seen comment id as a cursor and the current
	 * position. For example, with type 1 the loop clears the first-load flag, fetches, sleeps 5 s
	 * and then breaks.
	 */
	class DanmuThread extends Thread {
		@Override
		public void run() {
			super.run();
			// 获取后台的评论，并且加入到弹幕缓存和观看回来的地方
			while (mCurLiveType == 2 || isFirstLoadDanmuComments) {
				isFirstLoadDanmuComments = false;
				mNetDisk.fetchDanmuPostCommentList("" + postId, mLastCommentId + "", "",
						mVideoView.getCurrentPosition(), mCurLiveType,
						new NetDiskController.OnFetchPostCommentListListener() {

							@Override
							public void onFetchPostCommentList(int responseCode, List<PostComment> postCommentList,
									int postCommentNum) {
								if (postCommentList == null || postCommentList.size() == 0) {
									return;
								}
								// Element 0 of each non-empty response becomes the cursor for the
								// next request. An empty or null response leaves the cursor
								// unchanged, and the loop still sleeps and checks its exit
								// condition.
								mLastCommentId = postCommentList.get(0).getId();
								for (int i = 0; i < postCommentList.size(); i++) {
									addDanmaku(postCommentList.get(i), true);
									if (listener != null) {
										listener.getNewDanmu(postCommentList.get(i));
									}
								}
							}

						});

				try {
					Thread.sleep(TIME_FEATCH_DANMU_INTEVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 只有直播且未手动暂停时才继续拉取
				if (mCurLiveType != 2 || isManualPause) {
					break;
				}
			}
		}
	}

	// 弹幕显示延时：直播时随机，其他按评论播放时间与当前进度之差
	public long getTime(PostComment comment) {
		// Returns the delay in milliseconds before a comment shows. For types 1 and 3 it is the
		// comment's playedTime in seconds × 1000 minus the current position; for example, 12.5 s
		// at position 10000 ms gives 2500, and a comment already passed gives a negative value.
		// Type 2 gets a random 0–4999 ms, and any other type stays -1. The float is cut to int
		// before widening to long.
		float f1 = -1.0f;
		switch (mCurLiveType) {
		case 1: {
			float playedTime = comment.getPlayedTime();
			f1 = playedTime * 1000 - mVideoView.getCurrentPosition();
			Log.e(TAG, "playedTime=" + playedTime + ":vedeoViewPlayedTime=" + mVideoView.getCurrentPosition());
			break;
		}
		case 2:
			// 直播
			f1 = getIntevalTime();

			break;
		case 3: {
			float playedTime = comment.getPlayedTime();
			f1 = playedTime * 1000 - mVideoView.getCurrentPosition();
			Log.e(TAG, "playedTime=" + playedTime + ":vedeoViewPlayedTime=" + mVideoView.getCurrentPosition());
			break;
		}
		}
		return (int) f1;
	}

	/**
	 * matches() requires the whole string to be digits, so "12a" is false. Because * allows zero
	 * digits, an empty string returns true.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * Creates a new Random on each call and returns a uniform value from 0 to 4999, below the 5 s
	 * fetch interval.
	 */
	public int getIntevalTime() {
		Random rand = new Random();
		return rand.nextInt(TIME_FEATCH_DANMU_INTEVAL);
	}

	protected void addDanmaKuShowTextAndImage(String content) {
		if (!isDanmuVisible) {
			return;
		}
	}

	protected void addDanmaku(PostComment comment, boolean islive) {
	}

	protected void addDanmaku(PostComment comment, boolean islive, boolean withBorder) {
	}

	private BaseDanmakuParser createParser(InputStream stream) {

		if (stream == null) {
			return new BaseDanmakuParser() {

				@Override
				protected Danmakus parse() {
					return new Danmakus();
				}
			};
		}

		ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

		try {
			loader.load(stream);
		} catch (IllegalDataException e) {
			e.printStackTrace();
		}
		BaseDanmakuParser parser = new BiliDanmukuParser();
		parser.load(loader.getDataSource());
		return parser;

	}

	/**
	 * MSG_PRELOADING_UI raises the counter by one and reposts itself every 500 ms until it reaches
	 * 10, showing for example "3%" after three ticks. Removing any pending tick before posting
	 * keeps ticks from piling up. MSG_FEATCH_DANMU is posted from onPrepared.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_PRELOADING_UI:
			if (mPreloadingPercent < MAX_PRELOADING_PERCENT) {
				mPreloadingPercent++;
				mHandler.removeMessages(MSG_PRELOADING_UI);
				mHandler.sendEmptyMessageDelayed(MSG_PRELOADING_UI, PRELAODING_INTERNAL);
				tv_media_loading.setText(mPreloadingPercent + "%");
			} else {
				stopPreloadingMsg();
			}
			break;

		case MSG_FEATCH_DANMU:
			getDanmaFromServer();
			break;
		}
	}

	/**
	 * 获取当前已播放直播流的时间, 要和上传弹幕同步
	 * 
	 * @return
	 */
	public static long getPlayedTime() {
		// Returns whole seconds from the most recently created view; 65400 ms, for example, gives
		// 65. It returns 0 when that view is gone, for live type 2, for type 3 with no shift set,
		// and for any other type.
		VideoView videoView = sLastVideoView == null ? null : sLastVideoView.get();
		if (videoView == null) {
			return 0;
		}

		if (mCurLiveType == 1) {
			return videoView.getCurrentPosition() / 1000;
		} else if (mCurLiveType == 3 && mCurShift != null) {
			return videoView.getCurrentPosition() / 1000;
		} else {
			return 0;
		}
	}

	/**
	 * Preloading Logic Begins
	 * 
	 */
	private void stopPreloadingMsg() {
		// Cancels the pending fake-progress tick. It is called when real buffering starts and when
		// the counter reaches its cap.
		mHandler.removeMessages(MSG_PRELOADING_UI);
	}

	/**
	 * Resets the counter to 0%, shows it, and schedules the first tick 500 ms later.
	 */
	private void beginPreloadingMsg() {
		mPreloadingPercent = 0;
		tv_media_loading.setText(mPreloadingPercent + "%");
		mHandler.sendEmptyMessageDelayed(MSG_PRELOADING_UI, PRELAODING_INTERNAL);
	}

	/**
	 * Preloading Logic Ends
	 * 
	 */

	// 更新按键提示信息
	private void showPlayPauseCtrl(boolean show) {
		// Sets the control panel's visibility from the mode and the status. In normal mode,
		// not-initialized and error hide it, loading and complete show it, and the other statuses
		// follow show. Embedded mode ignores show: paused, loading, buffering, error and complete
		// show the panel, playing hides it, and idle or not-initialized leave it as it was. Corner
		// mode always hides it.
		Log.d(TAG, "showPlayPauseCtrl:" + show + " mUiMode:" + mUiMode);
		if (mUiMode == UI_MODE_NORMAL) {
			switch (player_status) {
			case STATUS_NOT_INITAL: {
				rl_media_ctrl.setVisibility(View.GONE);
				break;
			}
			case STATUS_ERROR: {
				rl_media_ctrl.setVisibility(View.GONE);
				break;
			}
			case STATUS_LOADING_ADDR:
			case STATUS_LOADING_SEEK:
			case STATUS_COMPLETE: {
				rl_media_ctrl.setVisibility(View.VISIBLE);
				break;
			}
			case STATUS_IDLE:
			case STATUS_BUFFERING_AND_PLAYING:
			case STATUS_PAUSE:
			case STATUS_BUFFERING:
			case STATUS_PLAYING: {
				if (show) {
					rl_media_ctrl.setVisibility(View.VISIBLE);
				} else {
					rl_media_ctrl.setVisibility(View.GONE);
				}
				break;
			}
			}
		} else if (mUiMode == UI_MODE_EMBED) {
			switch (player_status) {
			case STATUS_ERROR:
			case STATUS_COMPLETE:
			case STATUS_LOADING_ADDR:
			case STATUS_LOADING_SEEK:
			case STATUS_BUFFERING:
			case STATUS_PAUSE: {
				rl_media_ctrl.setVisibility(View.VISIBLE);
				break;
			}
			case STATUS_PLAYING:
			case STATUS_BUFFERING_AND_PLAYING: {
				rl_media_ctrl.setVisibility(View.GONE);
				break;
			}
			}
		} else if (mUiMode == UI_MODE_CONER) {
			rl_media_ctrl.setVisibility(View.GONE);
		} else {
			if (show) {
				rl_media_ctrl.setVisibility(View.VISIBLE);
			} else {
				rl_media_ctrl.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Does not compare with the previous value, so every call refreshes the icons. Each call with
	 * complete or pause also notifies onFinish or onPause again.
	 */
	private void setPlayerStatus(int status) {
		this.player_status = status;
		freshPlayPauseCtrl();
		if (status == STATUS_COMPLETE) {
			if (mOnVideoPlayStatusListener != null) {
				mOnVideoPlayStatusListener.onFinish();
			}
		} else if (status == STATUS_PAUSE) {
			if (mOnVideoPlayStatusListener != null) {
				mOnVideoPlayStatusListener.onPause();
			}
		}
	}

	/**
	 * Exactly one of the play icon, spinner and pause icon is made visible. Manual pause, complete
	 * and idle show play; address loading, seeking and buffering show the spinner; every other
	 * status shows pause, including playing, the player's own pause, error and not-initialized.
	 * Live streams then hide both play and pause, which leaves at most the spinner.
	 */
	private void freshPlayPauseCtrl() {
		Log.d(TAG, "freshPlayPauseCtrl isManualPause:" + isManualPause + " player_status:" + player_status);
		if (isManualPause) {
			rl_media_loading.setVisibility(View.GONE);
			iv_media_pause.setVisibility(View.GONE);
			iv_media_play.setVisibility(View.VISIBLE);
		} else {
			switch (player_status) {
			case STATUS_COMPLETE:
				rl_media_loading.setVisibility(View.GONE);
				iv_media_pause.setVisibility(View.GONE);
				iv_media_play.setVisibility(View.VISIBLE);
				break;
			case STATUS_IDLE:
				rl_media_loading.setVisibility(View.GONE);
				iv_media_pause.setVisibility(View.GONE);
				iv_media_play.setVisibility(View.VISIBLE);
				break;
			case STATUS_LOADING_ADDR:
			case STATUS_LOADING_SEEK:
			case STATUS_BUFFERING:
				iv_media_play.setVisibility(View.GONE);
				rl_media_loading.setVisibility(View.VISIBLE);
				iv_media_pause.setVisibility(View.GONE);
				break;

			default:
				iv_media_play.setVisibility(View.GONE);
				rl_media_loading.setVisibility(View.GONE);
				iv_media_pause.setVisibility(View.VISIBLE);
				break;
			}
		}
		if (isLiveFlag) {
			iv_media_play.setVisibility(View.GONE);
			iv_media_pause.setVisibility(View.GONE);
		}
	}

	/**
	 * Live streams never get the seek bar. In normal mode it is hidden for not-initialized, idle,
	 * error and complete, and left untouched while the address loads. Otherwise it is shown with
	 * show(0) or hidden according to show, and other modes always hide it.
	 */
	private void showSeekBar(boolean show) {
		if (isLiveFlag) {
			mMediaController.hide();
			return;
		}
		if (mUiMode == UI_MODE_NORMAL) {
			switch (player_status) {
			case STATUS_NOT_INITAL: {
				mMediaController.hide();
				break;
			}
			case STATUS_IDLE:
			case STATUS_ERROR: {
				mMediaController.hide();
				break;
			}
			case STATUS_COMPLETE: {
				mMediaController.hide();
				break;
			}
			case STATUS_LOADING_ADDR: {
				break;
			}
			case STATUS_LOADING_SEEK:
			case STATUS_BUFFERING_AND_PLAYING:
			case STATUS_PAUSE:
			case STATUS_BUFFERING:
			case STATUS_PLAYING: {
				if (show) {
					mMediaController.show(0);
				} else {
					mMediaController.hide();
				}
				break;
			}
			}
		} else {
			mMediaController.hide();
		}
	}

	/**
	 * The caller's listener, called from onPreparedInnerListener after the internal status and
	 * resolution handling.
	 */
	private MediaPlayer.OnPreparedListener mOnPreparedListener;

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		this.mOnPreparedListener = l;
	}

	/**
	 * Set by subclasses and used at the next refresh. It hides the play and pause icons and the
	 * seek bar, keeps the landscape back button hidden, and selects the 200 KB buffer instead of 1
	 * MB.
	 */
	private boolean isLiveFlag = false;

	protected void setLiveFlag(boolean bar) {
		isLiveFlag = bar;

	}

	private boolean isOnAnimation = false;

	/**
	 * Visibility that the cover shot should return to when setOnAnimation(false) ends an
	 * animation; showShotView keeps it up to date.
	 */
	private int curShotState = 0;

	/**
	 * Sets backIconVisible to false, so freshIvBack leaves the button hidden until that public
	 * flag is set back to true.
	 */
	public void hidePlayBackIcon() {

		backIconVisible = false;
		iv_back.setVisibility(View.GONE);
	}

	public boolean getLiveFlag() {
		return isLiveFlag;
	}

	public ForeamNewMediaController getMediaController() {
		return mMediaController;
	}

	public VideoView getVideoView() {
		return mVideoView;
	}

	/**
	 * Binds the cover image URL into iv_standby_shot through the app's image loader, with
	 * cache_key passed as the cache key.
	 */
	public void setStandByShot(String shot_url, String cache_key) {
		WelvirixApp.getInstance().getImageLoader().bind(null, iv_standby_shot, shot_url, R.color.trans0, -1, -1,
				cache_key, false, true);
	}

	/**
	 * Passes post id -1 and no resolution list. The URL is then the original path, and onPrepared
	 * derives the resolution from the decoded frame size.
	 */
	protected void _playVideo(String title, String org_path) {
		_playVideo(title, org_path, -1, null);
	}

	protected void addButton(View child, RelativeLayout.LayoutParams lp) {
		contentView.addView(child, lp);
	}

	protected void setStandbyUi(boolean useForAdButton) {
	}

	/**
	 * Prepares the bar to show a video without starting it. It records the path, post id and
	 * resolution list, picks a resolution, and shows the play icon, cover shot and control panel
	 * with the seek bar hidden. A later play tap in the idle status starts from 0 through
	 * mClickMediaPlay.
	 */
	protected void _standByVideo(String title, String org_path, long postid, ArrayList<VideoRes> videoResList) {

		setPlayerStatus(STATUS_IDLE);
		mMediaController.setFileName(title);
		mVideoMetas = videoResList;
		mPathOrg = org_path;
		postId = postid;
		curVideoRes = getFixedVideoRes(mVideoMetas);
		isManualPause = false;
		showPlayPauseCtrl(true);
		showShotView(true);
		showSeekBar(false);
	}

	/**
	 * A null path returns before any preference is written.
	 */
	protected void _playNoseekVideo(String title, String orgPath, long seekPos) {
		if (orgPath == null) {
			return;
		}
		// Clears the saved resume point so playback starts from the beginning; callers pass the
		// post id as the third argument, and it is passed on as such.
		PreferenceUtil.putLong(orgPath + ".lastpos", 0);
		_playVideo(title, orgPath, seekPos, null);
	}

	/**
	 * Records the request and picks a resolution, then resumes from the position stored under
	 * "<path>.lastpos", which is 0 if none was stored. stopPlayback writes that key, and
	 * completion resets it to 0. A null path is ignored.
	 */
	protected void _playVideo(String title, String org_path, long postid, ArrayList<VideoRes> videoResList) {
		if (org_path == null) {
			return;
		}

		mMediaController.setFileName(title);
		mVideoMetas = videoResList;
		mPathOrg = org_path;
		curVideoRes = getFixedVideoRes(mVideoMetas);
		postId = postid;
		long lastPos = PreferenceUtil.getLong(mPathOrg + ".lastpos", 0);
		_playVideo(mPathOrg, curVideoRes, lastPos);
	}

	/**
	 * Resolves the URL, where getQualityUrl throws if a non-empty list lacks the requested id. It
	 * sizes the buffer and sets the path and the optional seek, then clears the hint and the
	 * buffer, picture and pause flags. It moves to STATUS_LOADING_ADDR, refreshes every overlay,
	 * starts the fake counter and the load timer, and finally classifies the post.
	 */
	@SuppressLint("ResourceAsColor")
	private void _playVideo(String org_path, int curVideoRes, long seekto) {
		Log.d(TAG, "org_path:" + org_path);
		Log.d(TAG, "curVideoRes:" + this.curVideoRes + " seekto:" + seekto);
		final String destPath = getQualityUrl(curVideoRes);

		mMediaController.setVideoRes(curVideoRes);
		if (isLiveFlag) {
			mVideoView.setBufferSize(200 * 1024);
		} else {
			mVideoView.setBufferSize(1024 * 1024);
		}
		mVideoView.setVideoPath(destPath);

		// A zero position skips the seek, so playback starts at the beginning.
		if (seekto != 0) {
			mVideoView.seekTo(seekto);
		}

		tv_center_hint.setText("");
		tv_center_hint.setVisibility(View.INVISIBLE);
		isLoadedPicture = false;
		isBufferFull = false;
		isManualPause = false;
		setPlayerStatus(STATUS_LOADING_ADDR);
		showPlayPauseCtrl(true);
		showShotView(true);
		showSeekBar(false);
		freshIvBack();
		beginPreloadingMsg();

		// 统计（addr超时消耗）
		startLoadAddrTime = System.currentTimeMillis();
		// The timing report for this URL is sent at the next BUFFERING_END.
		logUrl = destPath;

		getPlayType();
	}

	/**
	 * Sets the static mCurLiveType from the post. Attached type 2 gives 1, and type 100 gives 2
	 * when a stream id is present or 3 when it is absent but shifts exist. In every other case,
	 * including no post info, the value left by an earlier bar stays.
	 */
	private void getPlayType() {

		if (mPostInfo == null) {
			return;
		}

		if (2 == mPostInfo.getAttachedObjectType()) {
			mCurLiveType = 1;
		} else if (100 == mPostInfo.getAttachedObjectType()) {
			if (mPostInfo.getChannel().getStream_id() == null) {
				List<com.midenor.cloud.model.Shift> shifts = mPostInfo.getChannel().getShifts();
				if (shifts != null && shifts.size() != 0) {
					// 回看
					mCurLiveType = 3;
				}
			} else {
				// 直播
				mCurLiveType = 2;
			}

		}
	}

	@Override
	public boolean isManaulPause() {
		return isManualPause;
	}

	/**
	 * After a configuration change it shows the seek bar, subject to showSeekBar's rules, and
	 * reapplies the fullscreen flag and back button for the new orientation.
	 */
	@Override
	public void onConfigureChange() {
		if (mVideoView != null) {
			mVideoView.setVideoLayout(1, 0);
		}
		showSeekBar(true);
		freshCurOrientation();
	}

	/**
	 * Landscape sets the window's fullscreen flag and portrait clears it; the back button is then
	 * refreshed, because its rule also depends on orientation.
	 */
	private void freshCurOrientation() {
		if (getCurOrientation() == 0) {
			toggleFullscreen(true);
		} else {
			toggleFullscreen(false);
		}
		freshIvBack();
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		this.mOnErrorListenerCallback = l;
	}

	public int getPlayerStatus() {
		return player_status;
	}

	private MediaPlayer.OnErrorListener mOnErrorListenerCallback;

	/**
	 * Uses INVISIBLE rather than GONE, so the text and progress bar keep their layout space while
	 * hidden.
	 */
	private void setBufferingView(boolean visible) {
		int visibility;
		if (visible) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.INVISIBLE;
		}
		tv_loading.setVisibility(visibility);
		pb_loading.setVisibility(visibility);

	}

	/**
	 * Records the request in curShotState. While an animation runs, hiding is deferred and
	 * setOnAnimation(false) applies it later.
	 */
	private void showShotView(boolean visible) {
		Log.d(TAG, "showShotView" + visible);
		if (visible) {
			curShotState = View.VISIBLE;
			iv_standby_shot.setVisibility(View.VISIBLE);
		} else {
			curShotState = View.GONE;
			if (!isOnAnimation)
				iv_standby_shot.setVisibility(View.GONE);
		}

	}

	private void freshScreenShotUi() {
	}

	private MediaPlayer.OnInfoListener mOnInfoListener;

	/**
	 * Shows the raw buffer percentage in tv_loading. It also maps that value into 10–100% for
	 * tv_media_loading, so the number continues on from the fake counter: 0 → 10, 50 → 55, 100 →
	 * 100, and 33 → 297/10 + 10 = 39 after integer truncation. The buffering overlay shows only
	 * while the view reports that it is playing.
	 */
	private void setBufferingView(int cur_percent) {
		tv_loading.setText(cur_percent + "%");
		// 缓冲进度映射到10%~100%
		int percent = 9 * cur_percent / 10 + 10;
		tv_media_loading.setText(percent + "%");
		// 视频在播放时才显示缓冲loading
		if (mVideoView.isPlaying()) {
			setBufferingView(true);
		} else {
			setBufferingView(false);
		}
	}

	private MediaPlayer.OnCompletionListener mOnCallbackCompeletion;

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener mOnCallbackCompeletion) {
		this.mOnCallbackCompeletion = mOnCallbackCompeletion;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		this.mOnInfoListener = l;
	}

	/**
	 * Finds the VideoView and stores it as the static last view for getPlayedTime. It wires the
	 * internal prepared, buffering, error, completion and info listeners that drive player_status,
	 * then sets up the media controller. Callers' listeners are kept in separate fields and called
	 * from these internal ones, so setting them never replaces the internal handling.
	 */
	private void initVideoView(View v) {
		mVideoView = (VideoView) v.findViewById(R.id.replay_surface);
		sLastVideoView = new WeakReference<VideoView>(mVideoView);
		mVideoView.setVideoChroma(0);
		mVideoView.setVideoQuality(-16);

		mVideoView.setOnBufferingUpdateListener(mBufflistener);
		mVideoView.setOnPreparedListener(onPreparedInnerListener);

		mVideoView.setOnErrorListener(onErrorListener);
		mVideoView.setOnCompletionListener(mOnCompletionListener);
		mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {

				// Buffering start stops the fake counter, pauses the view and shows the loading
				// overlay. Clearing isBufferFull keeps manualPlay from restarting the video until
				// buffering ends.
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					// 缓冲开始
					stopPreloadingMsg();
					Log.d(TAG, "MediaPlayer.MEDIA_INFO_BUFFERING_START 2..............");
					isBufferFull = false;
					mVideoView.pause();
					if (ll_loading != null) {
						ll_loading.setVisibility(View.VISIBLE);
						Log.d(TAG, "ll_loading View.VISIBLE 1");
					}

				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {

					// 缓冲结束

					Log.d(TAG, "MediaPlayer.MEDIA_INFO_BUFFERING_END 2..............");

					// Only the first buffering end after a _playVideo sends the address and buffer
					// times, because logUrl is then nulled.
					if (logUrl != null) {
						// 统计日志
						loadBufferCostTime = System.currentTimeMillis() - startBufferingTime;
						ClientLogUtil.sendLoadVideoLog(logUrl, loadAddrCostTime, loadBufferCostTime);
						logUrl = null;
					}

					// 播放文件的时候认为已加载封面图
					isBufferFull = true;
					isLoadedPicture = true;
					// A manual pause is honoured here: the video stays stopped and only the status
					// becomes STATUS_PAUSE.
					if (!isManualPause) {
						mVideoView.start();
						setPlayerStatus(STATUS_PLAYING);

						showShotView(false);
						showPlayPauseCtrl(false);

						showSeekBar(false);
					} else {
						setPlayerStatus(STATUS_PAUSE);
					}
					if (ll_loading != null) {
						Log.d(TAG, "ll_loading View.GONE 1");
						ll_loading.setVisibility(View.GONE);
					}

				}
				if (mOnInfoListener != null) {
					mOnInfoListener.onInfo(mp, what, extra);
				}
				return false;
			}

		});

		mMediaController = (ForeamNewMediaController) v.findViewById(R.id.mc_controller);
		mMediaController.setMediaPlayer(mVideoView);
		mMediaController.setAnchorView(mVideoView);
		mMediaController.setParentActivity(mContext);
		mMediaController.hide();
		mMediaController.setOnClickResListener(onClickRes);
		mMediaController.setVideoSeekBarChangedListener(new ForeamNewMediaController.VideoSeekBarChangedListener() {

			@Override
			public void onVideoSeekBarChanged() {

				getDanmaFromServer();
			}
		});

	}

	/**
	 * Does not pause the video. The flag makes the play icon show, and the next BUFFERING_END sets
	 * STATUS_PAUSE instead of starting playback.
	 */
	View.OnClickListener mClickMediaLoading = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isManualPause = true;
			freshPlayPauseCtrl();
		}
	};

	View.OnClickListener mClickMediaPause = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			manualPause();
		}
	};

	/**
	 * From idle, complete or error, playback restarts from position 0 with the current path and
	 * resolution. Any other status resumes through manualPlay.
	 */
	View.OnClickListener mClickMediaPlay = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d(TAG, "mClickMediaPlay");
			if (player_status == STATUS_IDLE || player_status == STATUS_COMPLETE || player_status == STATUS_ERROR) {
				// 从头播放
				_playVideo(mPathOrg, curVideoRes, 0);
			} else {
				manualPlay();
			}

		}
	};

	/**
	 * Records how long the address took to load, starts the buffer timer and moves to buffering.
	 * It forwards to the caller's listener, then posts the comment-fetch message.
	 */
	private MediaPlayer.OnPreparedListener onPreparedInnerListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer vp) {
			loadAddrCostTime = System.currentTimeMillis() - startLoadAddrTime;
			startBufferingTime = System.currentTimeMillis();
			setPlayerStatus(STATUS_BUFFERING);
			showSeekBar(true);
			long duration = mVideoView.getDuration();
			Log.d(TAG, "getVideoWidth:" + vp.getVideoWidth());
			Log.d(TAG, "getVideoHeight:" + vp.getVideoHeight());
			Log.d(TAG, "duration:" + duration / 1000 / 60);
			// With no resolution list, a one-entry list is built from the decoded frame size, so
			// the resolution menu and getQualityUrl both have an entry for mPathOrg.
			if (mVideoMetas == null || mVideoMetas.size() == 0) {
				if (mVideoMetas == null) {
					mVideoMetas = new ArrayList<VideoRes>();
				}
				VideoRes videoRes = new VideoRes(mPathOrg, vp.getVideoWidth(), vp.getVideoHeight());
				mVideoMetas.add(videoRes);
				mMediaController.setVideoRes(VideoRes.calVideoResId(vp.getVideoWidth(), vp.getVideoHeight()));
				curVideoRes = videoRes.getResId();
			}

			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(vp);
			}
			mHandler.sendEmptyMessage(MSG_FEATCH_DANMU);
		}
	};

	/**
	 * prePercent belongs to this listener and is not reset between videos, so a repeated value is
	 * skipped even at the start of a new load. Each new value sets STATUS_BUFFERING and updates
	 * both percentage texts.
	 */
	private MediaPlayer.OnBufferingUpdateListener mBufflistener = new MediaPlayer.OnBufferingUpdateListener() {
		private int prePercent = 0;

		@Override
		public void onBufferingUpdate(MediaPlayer vp, int percent) {
			if (prePercent == percent) {
				return;
			}
			Log.d(TAG, "BufferPercentage:" + percent);
			prePercent = percent;
			setPlayerStatus(STATUS_BUFFERING);
			setBufferingView(prePercent);
			// Fires for every new value from 90 upward; 90, 95 and 100, for example, each call
			// onLoadingCompleted.
			if (percent >= 90 && mOnLoadingCompletedListener != null) {
				mOnLoadingCompletedListener.onLoadingCompleted();
			}
		}
	};

	/**
	 * The flag is set even if nothing is playing. The player pause, the hidden comments and
	 * STATUS_PAUSE happen only while the view reports that it is playing.
	 */
	protected void manualPause() {
		isManualPause = true;
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
			setDanmaVisible(false);
			setPlayerStatus(STATUS_PAUSE);
		}
		freshPlayPauseCtrl();
	}

	/**
	 * Clears the manual pause. The video actually restarts only once buffering has finished;
	 * otherwise the next BUFFERING_END starts it. onResume is called in both cases.
	 */
	protected void manualPlay() {
		isManualPause = false;
		if (isBufferFull) {
			showShotView(false);
			mVideoView.start();
			setPlayerStatus(STATUS_PLAYING);
			setDanmaVisible(true);
			getDanmaFromServer();
		}
		freshPlayPauseCtrl();
		if (mUiMode == UI_MODE_EMBED) {
			showPlayPauseCtrl(false);
		}
		if (mOnVideoPlayStatusListener != null) {
			mOnVideoPlayStatusListener.onResume();
		}
	}

	private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int arg1, int arg2) {
			Log.d(TAG, "MediaPlayer error arg1,arg2:" + arg1 + "," + arg2);
			setBufferingView(false);
			setPlayerStatus(STATUS_ERROR);
			if (mOnErrorListenerCallback != null) {
				mOnErrorListenerCallback.onError(mp, arg1, arg2);
			}
			return true;
		}
	};
	/**
	 * Resets the saved resume point to 0, so the next _playVideo for this path starts at the
	 * beginning. It then shows the play icon, cover shot and control panel, and calls the caller's
	 * completion and loading-completed listeners.
	 */
	MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {

			saveCurPos(0);
			setPlayerStatus(STATUS_COMPLETE);
			showPlayPauseCtrl(true);
			showShotView(true);
			showSeekBar(false);
			freshIvBack();
			if (mOnCallbackCompeletion != null) {
				mOnCallbackCompeletion.onCompletion(mp);
			}
			if (mOnLoadingCompletedListener != null) {
				mOnLoadingCompletedListener.onLoadingCompleted();
			}
		}
	};

	protected void popupHint(int resId) {
		Log.d(TAG, "popupHint " + mContext.getString(resId));
		tv_center_hint.setText(resId);
		tv_center_hint.setVisibility(View.VISIBLE);
	}

	private ForeamNewMediaController mMediaController = null;

	/**
	 * An empty or null list returns the original path, and a matching resolution id returns that
	 * entry's path. Otherwise it throws NullPointerException.
	 */
	private String getQualityUrl(int quality) {
		if (mVideoMetas == null || mVideoMetas.size() == 0) {
			return mPathOrg;
		}
		for (VideoRes videoRes : mVideoMetas) {
			if (videoRes.getResId() == quality) {
				return videoRes.getDestPath();
			}
		}
		throw new NullPointerException("Should not reach here");
	}

	/**
	 * Builds a popup with one item for each entry whose id is one of the four known resolutions.
	 * The popup opens only when the list is non-empty, and the item listener is attached right
	 * after it is shown.
	 */
	private View.OnClickListener onClickRes = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			final QuickAction action = new QuickAction(mContext, QuickAction.POP_UP);
			if (mVideoMetas != null && mVideoMetas.size() != 0) {
				for (final VideoRes videoRes : mVideoMetas) {
					switch (videoRes.getResId()) {
					case VideoRes.RESID_320P: {
						ActionItem prizeItem = new ActionItem(0, "320P");
						action.addActionItem(prizeItem);
						break;
					}
					case VideoRes.RESID_480P: {
						ActionItem prizeItem = new ActionItem(1, "480P");
						action.addActionItem(prizeItem);
						break;
					}
					case VideoRes.RESID_720P: {
						ActionItem prizeItem = new ActionItem(2, "720P");
						action.addActionItem(prizeItem);
						break;
					}
					case VideoRes.RESID_1080P: {
						ActionItem prizeItem = new ActionItem(3, "1080P");
						action.addActionItem(prizeItem);
						break;
					}
					}
				}
				action.show(v);
				action.setOnActionItemClickListener(onFileterMenuClick);
			}

		}
	};

	/**
	 * Picking the current resolution does nothing. Otherwise the choice is saved as the "VideoRes"
	 * preference for getFixedVideoRes, the position is read before stopping, and playback restarts
	 * at that position with the new URL.
	 */
	private QuickAction.OnActionItemClickListener onFileterMenuClick = new QuickAction.OnActionItemClickListener() {

		@Override
		public void onItemClick(QuickAction source, int pos, int resId) {
			Log.d(TAG, "pos:" + pos);
			if (curVideoRes != resId) {
				curVideoRes = resId;
				long curPos = mVideoView.getCurrentPosition();
				PreferenceUtil.putInt("VideoRes", curVideoRes);
				mVideoView.stopPlayback();
				_playVideo(mPathOrg, curVideoRes, curPos);
			}

		}
	};

	/**
	 * Reads the window attributes, sets or clears only FLAG_FULLSCREEN, and writes them back.
	 */
	private void toggleFullscreen(boolean fullscreen) {
		WindowManager.LayoutParams attrs = mContext.getWindow().getAttributes();
		if (fullscreen) {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		mContext.getWindow().setAttributes(attrs);
	}

	// 根据本地配置返回质量
	private int getFixedVideoRes(List<VideoRes> videoRes) {
		// Returns -1 for a null or empty list. Otherwise it returns the saved "VideoRes"
		// preference (default 0) if some entry has that id, else the first entry's id. A saved
		// 720P id with a list holding only 480P and 320P, for example, yields the first entry.
		if (videoRes == null || videoRes.size() == 0) {
			return -1;
		}
		int fixedRes = PreferenceUtil.getInt("VideoRes", 0);
		for (VideoRes videoRes2 : videoRes) {
			if (videoRes2.getResId() == fixedRes) {
				return fixedRes;
			}
		}
		fixedRes = videoRes.get(0).getResId();
		return fixedRes;
	}

	/**
	 * Called when the buffer reaches 90% or more, and again when playback completes.
	 */
	public interface OnLoadingCompletedListener {
		public void onLoadingCompleted();
	}

	public interface OnClickFunc {
		public void onClickStandbyPlay();
	}

	public interface onVideoPlayStatusListener {
		public void onPause();

		public void onResume();

		public void onFinish();
	}

	public void setOnLoadingCompletedListener(
			OnLoadingCompletedListener mOnLoadingCompletedListener) {
		this.mOnLoadingCompletedListener = mOnLoadingCompletedListener;
	}

	public void setOnVideoPlayStatusListener(onVideoPlayStatusListener mOnVideoPlayStatusListener) {
		this.mOnVideoPlayStatusListener = mOnVideoPlayStatusListener;
	}

	private OnLoadingCompletedListener mOnLoadingCompletedListener;

	private onVideoPlayStatusListener mOnVideoPlayStatusListener;

	/**
	 * Stored per path under "<path>.lastpos", the key that the four-argument _playVideo reads
	 * back.
	 */
	private void saveCurPos(long pos) {
		Log.d(TAG, "saveCurPos:" + pos);
		PreferenceUtil.putLong(mPathOrg + ".lastpos", pos);
	}

	public long getLastPos() {
		return mVideoView.getCurrentPosition();
	}

	/**
	 * The position is saved before stopping, so the resume point is the last playing position. The
	 * URI is then cleared and the manual pause flag set.
	 */
	@Override
	public void stopPlayback() {
		saveCurPos(mVideoView.getCurrentPosition());
		mVideoView.stopPlayback();
		mVideoView.setVideoURI(null);
		setBufferingView(false);
		isManualPause = true;
	}

	private String mPathOrg;

	// 横屏返回0，竖屏返回1
	private int getCurOrientation() {
		// Compares display height with width. A square display counts as portrait (1).
		Display currentDisplay = mContext.getWindow().getWindowManager().getDefaultDisplay();
		int dh = currentDisplay.getHeight();
		int dw = currentDisplay.getWidth();
		return dh < dw ? 0 : 1;
	}

	/**
	 * The back button goes to the caller's listener if one is set, and the more button opens the
	 * options dialog.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			if (mOnClickBackListener != null) {
				mOnClickBackListener.onClick(v);
			}
		} else if (id == R.id.iv_more) {
			showDialog();
		}
	}

	/**
	 * Does nothing without post info. The dialog is pushed to the bottom of the screen by placing
	 * it at y equal to the display height, at full width.
	 */
	private void showDialog() {
		if (mPostInfo == null) {
			return;
		}
		View contentView = mContext.getLayoutInflater().inflate(R.layout.dialog_video_more, null);
		final Dialog dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button tv_report = (Button) contentView.findViewById(R.id.tv_report);
		Button tv_unfollow = (Button) contentView.findViewById(R.id.tv_unfollow);
		Button tv_delete = (Button) contentView.findViewById(R.id.tv_delete);
		Button tv_cancel = (Button) contentView.findViewById(R.id.tv_cancel);

		// The post's writer sees only delete; everyone else sees only report. Unfollow is hidden
		// in both cases.
		if (WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId() == mPostInfo.getWriterId()) {
			tv_delete.setVisibility(View.VISIBLE);
			tv_report.setVisibility(View.GONE);
			tv_unfollow.setVisibility(View.GONE);
		} else {
			tv_delete.setVisibility(View.GONE);
			tv_report.setVisibility(View.VISIBLE);
			tv_unfollow.setVisibility(View.GONE);
		}

		tv_report.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				AlertDialogHelper.showInputDialog(mContext, R.string.report, R.string.why_you_report_it, "",
						new OnChangeTextListener() {

							@Override
							public void onChangeText(String content) {
								// Empty report text shows a warning and sends nothing; otherwise
								// the writer id, attached reference id and text are submitted.
								if ("".equals(content)) {
									AlertDialogHelper.showWelvirixFailDialog(mContext, R.string.commit_info_warn);
								} else {
									Post postInfo = mPostInfo;
									WelvirixApp.getInstance().getCloudController()
											.userTousu(postInfo.getWriterId() + "",
													postInfo.getAttachedObjectReferenceId(), content,
													new CloudController.OnCommonResListener() {

														@Override
														public void onCommonRes(int resCode) {
															// Result code SUCCESS means success; anything else goes to
															// the shared cloud error dialog.
															if (resCode == ErrorCode.SUCCESS) {
																AlertDialogHelper.showWelvirixHintDialog(mContext,
																		R.drawable.p_icon_success, R.string.report_post_success);
															} else {
																AlertDialogHelper.showCloudError(mContext, resCode);
															}
														}
													});
								}
							}

						});
			}
		});
		tv_unfollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mVedioMenuSelectListener.onUnfollowClick();
			}
		});
		tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mVedioMenuSelectListener != null)
					mVedioMenuSelectListener.onDeleteClick();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * getPlayType reads this post, so set it before starting playback for live-type
	 * classification. Its id also becomes the post id used by the comment fetch.
	 */
	public void setPostInfo(Post postInfo) {
		mPostInfo = postInfo;
		postId = this.mPostInfo.getId();
	}

	/**
	 * Negative ids are ignored; any other value becomes the cursor sent by DanmuThread's next
	 * request.
	 */
	public void setLastCommentId(long commentId) {
		if (commentId < 0) {
			return;
		}
		mLastCommentId = commentId;
	}

	public long getCurrentPosition() {
		if (mVideoView != null) {
			return mVideoView.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * Shows or hides the more button that opens the options dialog, if the view exists.
	 */
	public void setRightMenuVisible(boolean visible) {
		if (iv_more != null) {
			iv_more.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
