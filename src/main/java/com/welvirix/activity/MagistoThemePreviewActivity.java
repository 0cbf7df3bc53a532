/*
 * Plays a theme's sample video above its description and lets the user choose that theme. The
 * theme and edit info arrive in the intent; choosing stores the theme in the edit info and goes on
 * to the track screen, or back to the video edit screen with clear-top when the inside-edit flag
 * is set. Playback uses a GSY video player configured in onCreate; rotation stays off until the
 * video is prepared. Pause, resume and release act on whichever player is current, full-screen or
 * inline, and configuration changes reach the player only while it plays and is not paused.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.FlyPlayerAdapter;
import com.welvirix.bar.TitleBar;
import com.midenor.netdisk.model.MagistoEditInfo;
import com.midenor.netdisk.model.ThemeInfo;
import com.jalmerex.video.LandLayoutVideo;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.util.HashMap;
import java.util.Map;

public class MagistoThemePreviewActivity extends WelvirixOnlineBaseActivity
{

	private static final String TAG = "MagistoThemePreviewActivity";

	private RelativeLayout rlTitleContainer;
	private RelativeLayout rlPlayerContainer;
	private TextView tvThemeDescription;
	private RelativeLayout rlSelectTheme;
	private TextView tvSelectTheme;
	

	private TitleBar mTitleBar;


	/**
	 * Supplies the title, the video URL and the description text.
	 */
	private ThemeInfo mCurTheme;

	private LandLayoutVideo detailPlayer;

	/**
	 * Set once the player reports prepared; gates release in onDestroy and the handling of
	 * configuration changes.
	 */
	private boolean isPlay;

	/**
	 * Follows onPause and onResume so configuration changes are ignored while the screen is
	 * paused.
	 */
	private boolean isPause;

	private OrientationUtils orientationUtils;

	protected FlyPlayerAdapter mCurVideoPlayer = null;
	private MagistoEditInfo mEditInfo;
	private boolean bInsideEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mEditInfo = (MagistoEditInfo) getIntent().getSerializableExtra("EXTRA_MAGISTO_EDIT_INFO");
		mCurTheme = (ThemeInfo) getIntent().getSerializableExtra("EXTRA_MAGISTO_THEME_INFO");		
		bInsideEdit = getIntent().getBooleanExtra("EXTRA_MAGISTO_INSIDE_EDIT", false);

		setContentView(R.layout.activity_magisto_theme_preview);
		rlTitleContainer = (RelativeLayout) findViewById(R.id.rl_title_container);
		rlPlayerContainer = (RelativeLayout) findViewById(R.id.rl_player_container);
		tvThemeDescription = (TextView) findViewById(R.id.tv_theme_description);
		rlSelectTheme = (RelativeLayout) findViewById(R.id.rl_select_theme);
		tvSelectTheme = (TextView) findViewById(R.id.tv_select_theme);
		detailPlayer = (LandLayoutVideo) findViewById(R.id.detail_player);
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rlTitleContainer);
		mTitleBar.setTitle(mCurTheme.getName());
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);

		// Sizes the player box as a 16:9 frame across the screen width: a 1080-pixel-wide display
		// gives 1080 * 9 / 16 = 607, integer division dropping the half.
		int screen9_16 = getWindowManager().getDefaultDisplay().getWidth() * 9 / 16;
		ViewGroup.LayoutParams rlp = rlPlayerContainer.getLayoutParams();
		rlp.height = screen9_16;
		rlPlayerContainer.setLayoutParams(rlp);
		// The player view takes the same params object and so the same height.
		detailPlayer.setLayoutParams(rlp);


		// Hides the player's own title text and back button in the inline view.
		resolveNormalVideoUI();

		//增加旋转
		orientationUtils = new OrientationUtils(this, detailPlayer);
		//设置旋转
		orientationUtils.setEnable(false);

		tvSelectTheme.setOnClickListener(new View.OnClickListener()
		{
			
			@Override public void onClick(View v) {
				// The theme is written into the edit info first, so the next screen receives it
				// inside that object.
				if (!bInsideEdit)
				{
				Intent intent = new Intent(getActivity(), MagistoTrackActivity.class);
				mEditInfo.setThemeInfo(mCurTheme);
				intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", mEditInfo);
				getActivity().startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(getActivity(), MagistoVideoEditActivity.class);
					mEditInfo.setThemeInfo(mCurTheme);
					intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", mEditInfo);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
				}

			}
		});
		// Handed to the player below through setMapHeadData as request headers for the video URL.
		Map<String,String> header = new HashMap<>();
		header.put("ee","33");


		// Touch gestures on, no automatic rotation, full screen chosen by video size, lock button
		// in full screen and no caching while playing; build applies all of these to detailPlayer.
		new GSYVideoOptionBuilder()
		.setIsTouchWiget(true)
		.setRotateViewAuto(false)
		.setLockLand(false)
		.setAutoFullWithSize(true)
		.setShowFullAnimation(false)
		.setNeedLockFull(true)
		.setUrl(mCurTheme.getVideo())
		.setMapHeadData(header)
		.setCacheWithPlay(false)
		.setVideoTitle(mCurTheme.getName())
		.setVideoAllCallBack(new GSYSampleCallBack()
		{
			@Override
			public void onPrepared(String url, Object... objects) {
				Debuger.printfError("***** onPrepared **** " + objects[0]);
				Debuger.printfError("***** onPrepared **** " + objects[1]);
				super.onPrepared(url, objects);
				//开始播放了才能旋转和全屏
				orientationUtils.setEnable(true);
				// Marks playback as started so onDestroy releases the player and configuration
				// changes reach it.
				isPlay = true;
			}

			@Override
			public void onEnterFullscreen(String url, Object... objects) {
				super.onEnterFullscreen(url, objects);
				Debuger.printfError("***** onEnterFullscreen **** " + objects[0]);//title
				Debuger.printfError("***** onEnterFullscreen **** " + objects[1]);//当前全屏player
			}

			@Override
			public void onAutoComplete(String url, Object... objects) {
				super.onAutoComplete(url, objects);
			}

			@Override
			public void onClickStartError(String url, Object... objects) {
				super.onClickStartError(url, objects);
			}

			@Override
			public void onQuitFullscreen(String url, Object... objects) {
				super.onQuitFullscreen(url, objects);
				Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);//title
				Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);//当前非全屏player
				// Leaving full screen turns the screen back to portrait.
				if (orientationUtils != null) {
					orientationUtils.backToProtVideo();
				}
			}
		}).setLockClickListener(new LockClickListener()
		{
			@Override
			public void onClick(View view, boolean lock) {
				// Locking turns rotation off and unlocking turns it back on.
				if (orientationUtils != null) {
					//配合下方的onConfigurationChanged
					orientationUtils.setEnable(!lock);
				}
			}
		}).setGSYVideoProgressListener(new GSYVideoProgressListener()
		{
			@Override
			public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
				Debuger.printfLog(" progress " + progress + " secProgress " + secProgress + " currentPosition " + currentPosition + " duration " + duration);
			}
		}).build(detailPlayer);

		detailPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//直接横屏
				orientationUtils.resolveByClick();

				//第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
				detailPlayer.startWindowFullscreen(MagistoThemePreviewActivity.this, true, true);
			}
		});

		// Starts playback at once; the prepared callback later enables rotation.
		detailPlayer.startPlayLogic();

		tvThemeDescription.setText(mCurTheme.getInfo_txt());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Goes through getCurPlay so pause and resume reach the full-window player when it is on
		// screen.
		getCurPlay().onVideoResume(false);
		isPause = false;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		getCurPlay().onVideoPause();
		isPause = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Released only if playback was ever prepared; the orientation listener is released in
		// every case where it exists.
		if (isPlay)
		{
			getCurPlay().release();
		}
		if (orientationUtils != null) orientationUtils.releaseListener();
	}

	/**
	 * Index 0 puts the view first in the player container, so it is drawn beneath the container's
	 * other children.
	 */
	protected void addMainContentView(View view) 
	{
		rlPlayerContainer.addView(view, 0);
	}

	/**
	 * Returns 0 when the display is wider than tall and 1 otherwise, so a square display counts as
	 * 1; a 1920 by 1080 display gives 0.
	 */
	private int getCurOrientation()
	{
		int screenWidth = 0;
		int screenHeight = 0;

		WindowManager wm = this.getWindow().getWindowManager();
		Display display = wm.getDefaultDisplay();

		screenWidth = display.getWidth(); // 手机屏幕的宽度
		screenHeight = display.getHeight(); // 手机屏幕的高度  
		if (screenHeight < screenWidth)
		{
			return 0;
		}
		else
		{
			return 1;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The two true flags let the player hide the action bar and status bar, matching the
		// full-screen button.
		if (isPlay && !isPause) {
			detailPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
		}
	}
	/**
	 * 处理竖屏下显示UI逻辑
	 */
	private void resolveNormalVideoUI() {
		detailPlayer.getTitleTextView().setVisibility(View.GONE);
		detailPlayer.getBackButton().setVisibility(View.GONE);
	}
	/**
	 * Prefers the full-window player because it stands in for the inline one while full screen is
	 * shown.
	 */
	private GSYVideoPlayer getCurPlay() {
		if (detailPlayer.getFullWindowPlayer() != null) {
			return  detailPlayer.getFullWindowPlayer();
		}
		return detailPlayer;
	}
}
