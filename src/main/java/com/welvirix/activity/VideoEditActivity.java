/*
 * Plays the video named by the launching intent in a 16:9 preview, lets the user switch the
 * original soundtrack on or off and pick a background music track, and on "next" turns those
 * choices into a queue of FFmpeg command strings. Commands run one at a time. runCmd starts the
 * head of cmdQueue through the native helper, and each "com.welvirix.finishcmd" broadcast caught
 * by FinishReceiver calls runCmd again for the next one. When the queue is empty the loading
 * dialog is hidden and the output file, if it exists, is published. The shared Player singleton
 * that plays the music follows the video player's pause, resume and finish events, and stops in
 * onPause.
 */
package com.welvirix.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.bar.VideoPlayerBaseBar;
import com.welvirix.dialog.SelectMusicDialog;
import com.welvirix.util.Player;
import com.welvirix.view.component.ThemeRadioButton;
import com.midenor.util.FileUtil;
import com.midenor.util.MyDate;
import com.galdetec.download.utils.ConvertToUtils;

import io.vov.vitamio.FFmpegNativeHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class VideoEditActivity extends BaseActivity implements View.OnClickListener {

	protected VideoPlayerBar mCurVideoPlayer = null;

	private TextView tv_video_edit_filter;
	private ImageView iv_video_edit_audio;
	private ImageView iv_video_edit_music;
	private RelativeLayout full_view;
	/**
	 * An empty string means no music is chosen; haveMusic is derived from it in the dialog's
	 * dismiss handler.
	 */
	private String mSelectMusicPath ="";
	private boolean haveMusic =false;
	/**
	 * Only read when processVideo builds the commands; toggled by the audio icon.
	 */
	private boolean haveOrigAudio = true;
	/**
	 * Stays 20 when the intent carries no "EXTRA_VIEDE_TIME"; handed to the command builder.
	 */
	private int mVideoTime = 20;
	private RelativeLayout rl_player_container;
	private RelativeLayout rl_title_container;
	private RelativeLayout rl_player_bg;
	private HorizontalScrollView record_filter_layout;
	private RadioGroup record_filter_container;

	private static final int[] FILTER_ICONS = { R.drawable.p_video_edit_color_base,
			R.drawable.p_video_edit_color_base, R.drawable.p_video_edit_color_base, R.drawable.p_video_edit_color_base,
			R.drawable.p_video_edit_color_base, R.drawable.p_video_edit_color_base, R.drawable.p_video_edit_color_base };

	/**
	 * Filled by getCmd_vedio_add_music and drained one entry per runCmd call, so processVideo and
	 * FinishReceiver share it.
	 */
	private Queue<String> cmdQueue = new LinkedList<String>();
	private ImageView mCover;
	private String mInputVideoPath;
	private String mOutputPath;
	private FFmpegNativeHelper mFFmpegHelper;
	private SelectMusicDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_edit);
		initView();
		initTitleBar();
		loadFilter();
		initData();
		initReciver();

	}

	private void initData() {

		// The launching intent must carry extras, because getExtras() returns null otherwise and
		// this line throws.
		mInputVideoPath = getIntent().getExtras().getString("EXTRA_VIEDE_PATH");
		mCurVideoPlayer = new VideoPlayerBar(this);
		// Index 0 puts the player beneath the container's other children.
		rl_player_container.addView(mCurVideoPlayer.getView(), 0);

		mCurVideoPlayer.playVideo(mInputVideoPath);

		mVideoTime = getIntent().getIntExtra("EXTRA_VIEDE_TIME", 20);

		Display display = getWindowManager().getDefaultDisplay();

		// Integer math for 16:9, e.g. a width of 1080 gives 9720 / 16 = 607.
		int height = display.getWidth() * 9 / 16;
		ViewGroup.LayoutParams pLP = rl_player_container.getLayoutParams();
		pLP.height = height;
		rl_player_container.setLayoutParams(pLP);
		// The same params object sizes both the player container and the background layer, so they
		// stay the same height.
		rl_player_bg.setLayoutParams(pLP);
		mCurVideoPlayer.getMediaController().hidePlayBackIcon();
		mCurVideoPlayer.getMediaController().hideZoomIcon();
		mCurVideoPlayer.hidePlayBackIcon();
		mCurVideoPlayer.setStandByShot(mInputVideoPath, mInputVideoPath);
		dialog = new SelectMusicDialog(this, SelectMusicDialog.DIALOG_TYPE_LOCAL);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				// Reads the dialog's static selection after it closes and treats null as "no
				// music".
				mSelectMusicPath = SelectMusicDialog.mSelectPath == null ? "" : SelectMusicDialog.mSelectPath;
				haveMusic = !mSelectMusicPath.equals("");
				if (haveMusic) {
					// Restarts the video so that it and the new music track begin together.
					mCurVideoPlayer.playVideo(mInputVideoPath);
					Player.getInstance().playUrl(mSelectMusicPath);
					iv_video_edit_music.setImageResource(R.drawable.p_video_edit_music_have);
				} else {
					iv_video_edit_music.setImageResource(R.drawable.p_video_edit_music_no);
				}
			}
		});

		// Mirrors the video's pause, finish and resume onto the music player so the two stay in
		// step.
		mCurVideoPlayer.setOnVideoPlayStatusListener(new VideoPlayerBaseBar.onVideoPlayStatusListener() {

			@Override
			public void onPause() {
				Player.getInstance().pause();

			}

			@Override
			public void onFinish() {
				Player.getInstance().stop();

			}

			@Override
			public void onResume() {
				Player.getInstance().play();
			}
		});
	}

	private TitleBar mTitleBar;
	private FinishReceiver mReceiver;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Flips the icon and the flag together, so the icon always shows the state that
		// processVideo will use.
		if (id == R.id.iv_video_edit_audio) {
			if (haveOrigAudio) {
				iv_video_edit_audio.setImageResource(R.drawable.p_video_edit_audio_no);
				haveOrigAudio = false;
			} else {
				iv_video_edit_audio.setImageResource(R.drawable.p_video_edit_audio_have);
				haveOrigAudio = true;
			}
		} else if (id == R.id.iv_video_edit_music) {
			dialog.show();
		}
	}

	private void initView() {
		full_view = (RelativeLayout) findViewById(R.id.full_view);
		rl_title_container = (RelativeLayout) findViewById(R.id.rl_title_container);
		rl_player_container = (RelativeLayout) findViewById(R.id.rl_player_container);
		tv_video_edit_filter = (TextView) findViewById(R.id.tv_video_edit_filter);
		iv_video_edit_audio = (ImageView) findViewById(R.id.iv_video_edit_audio);
		iv_video_edit_music = (ImageView) findViewById(R.id.iv_video_edit_music);
		record_filter_layout = (HorizontalScrollView) findViewById(R.id.record_filter_layout);
		record_filter_container = (RadioGroup) findViewById(R.id.record_filter_container);

		rl_player_bg = (RelativeLayout) findViewById(R.id.rl_player_bg);

		iv_video_edit_audio.setOnClickListener(this);
		iv_video_edit_music.setOnClickListener(this);
	}

	/**
	 * Action code 0 closes the screen and 2 starts processing; any other code is ignored.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int actionCode) {
			switch (actionCode) {
			case 0:
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				break;
			case 2:
				// 下一步
				processVideo();
				break;
			default:
				break;
			}
		}
	};

	public void initTitleBar() {
		mTitleBar = new TitleBar(this);
		mTitleBar.setTitle(R.string.video_edit_vedio_edit, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.next);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitleBarRunner(runner);
	}

	public void processVideo() {
		showLoadingDialog(R.string.video_edit_crop);

		// Pauses the preview so it does not keep playing while the commands run.
		mCurVideoPlayer.getVideoView().pause();

		// 处理命令行

		if (mFFmpegHelper == null) {
			// Created once on the first "next" and reused for later runs.
			mFFmpegHelper = new FFmpegNativeHelper();
		}
		// The output name comes from the current time, inside the app's video-processing
		// directory.
		mOutputPath = FileUtil.getVideoProcessDir(this) + "/" + MyDate.getCurTime() + ".mp4";
		List<Integer> list = new ArrayList<Integer>();
		list.add(100);
		// Fills cmdQueue with the command strings that runCmd then executes in order.
		mFFmpegHelper.getCmd_vedio_add_music(cmdQueue, haveOrigAudio, mSelectMusicPath, mInputVideoPath, mOutputPath, FileUtil.getCacheDir(getActivity()), list, mVideoTime);
		// Starts only the first command; FinishReceiver starts each later one.
		runCmd();
	}

	/**
	 * Each broadcast moves the queue forward by one command, and the final one triggers the
	 * completion branch of runCmd.
	 */
	public class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			runCmd();
		}

	}

	private void loadFilter() {
		// Must hold at least as many titles as FILTER_ICONS has entries (7), or the loop below
		// indexes past its end.
		String[] FILTER_TITLES = getResources().getStringArray(R.array.video_edit_filter);

		int margin = ConvertToUtils.dipToPX(this, 10f);

		LayoutInflater inflater = LayoutInflater.from(this);

		for (int i = 0; i < FILTER_ICONS.length; i++) {
			ThemeRadioButton radio = (ThemeRadioButton) inflater.inflate(R.layout.view_radio_item, null);

			radio.setOnClickListener(new View.OnClickListener() {

				@Override
				@SuppressLint("ResourceAsColor")
				public void onClick(View v) {
					// The tag is the Integer index set below; index 0 gets one background and
					// every other index gets the other.
					if (ConvertToUtils.toInt(v.getTag().toString()) == 0) {
						rl_player_bg.setBackgroundColor(R.color.orang_f1890d_trans);
					} else {
						rl_player_bg.setBackgroundColor(R.color.lightgGrey);
					}
				}
			});

			radio.setCompoundDrawablesWithIntrinsicBounds(0, FILTER_ICONS[i], 0, 0);
			radio.setText(FILTER_TITLES[i]);
			radio.setTag(i);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Ten dp of left spacing between neighbouring filter buttons.
			lp.leftMargin = margin;

			record_filter_container.addView(radio, lp);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the music whenever the screen leaves the foreground, even if the video player
		// reports nothing.
		Player.getInstance().stop();
	}

	public void runCmd() {
		// poll() returns null once the queue is empty, which sends control to the completion
		// branch.
		String cmd = cmdQueue.poll();
		if (cmd != null) {
			mFFmpegHelper.startService(getActivity(), cmd);
		} else {
			hideLoadingDialog();
			// Publishing happens only if the output file was actually written; otherwise the
			// dialog just closes.
			if (new File(mOutputPath).exists()) {
				LocalFileEdition localFile = new LocalFileEdition();
				localFile.publishVideo(getActivity(), new File(mOutputPath), -1, -1, "", null);
			}
		}
	}

	public void initReciver() {
		IntentFilter filter = new IntentFilter();
		mReceiver = new FinishReceiver();
		filter.addAction("com.welvirix.finishcmd");
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
		// long as the activity.
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	public interface OnFinishListener {
		public void onFinish(String path2);
	}
}
