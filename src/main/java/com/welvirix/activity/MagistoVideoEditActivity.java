/*
 * Shows a summary of a pending auto-edit movie request, passed in as a MagistoEditInfo extra, and
 * submits it to the cloud controller. onCreate fills the cover, theme and music views from
 * editInfo. It also counts the videos and photos in the file list and sums the video durations
 * into the duration field that edit() later sends. The create button checks the title field: an
 * empty title opens notifyTitleMissing, which can still go on to edit(), and a non-empty one calls
 * edit() at once. edit() writes the title into editInfo, sends the request and routes every result
 * code through alertMessage, whose OK button returns to TabMainActivity.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.imageloader.ImageLoader;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.MagistoEditInfo;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.ThemeInfo;
import com.midenor.netdisk.model.TrackInfo;

public class MagistoVideoEditActivity extends WelvirixOnlineBaseActivity {

	/**
	 * Request data read from the intent in onCreate; edit() writes the title into it, and the
	 * theme and music screens receive it as an extra.
	 */
	MagistoEditInfo editInfo;
	
	private NetDiskController mNetdisk;
	
	private RelativeLayout rlTitleContainer;
	private TitleBar mTitleBar;
	
	private RelativeLayout rlThumb;
	private ImageView ivThumb;
	
	private RelativeLayout rlDuration;
	private ImageView ivDuration;
	private TextView tvSetDuration;
	
	private RelativeLayout rlPhotoVideo;
	private ImageView ivPhotoThumb;
	private TextView tvPhotoVideo;
	
	private TextView tvPhotoVideoInfo;
	
	private RelativeLayout rlTheme;
	private ImageView ivThemeThumb;
	private TextView tvTheme;
	private TextView tvThemeName;
	
	private RelativeLayout rlMusic;
	private ImageView ivMusicThumb;
	private TextView tvMusic;
	private TextView tvMusicName;
	
	private RelativeLayout rlCreate;
	
	private ImageLoader imageloader;
	
	private int videoCount;
	private int photoCount;
	/**
	 * Total of getMediaDuration over video files only; it is shown as min:sec in onCreate and sent
	 * unchanged as the duration argument in edit().
	 */
	private int duration;
	
	/**
	 * Set at the end of edit(), so the create button ignores further taps once a request has been
	 * sent.
	 */
	private boolean bClicked = false;
	
	private static final String TAG = "MagistoVideoEditActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		imageloader = WelvirixApp.getInstance().getImageLoader();
		// Everything below dereferences editInfo and its file list, theme and track, so the extra
		// must be present with these set.
		editInfo = (MagistoEditInfo) getIntent().getSerializableExtra("EXTRA_MAGISTO_EDIT_INFO");
		
		setContentView(R.layout.activity_magisto_edit);
		
		rlTitleContainer = (RelativeLayout) findViewById(R.id.rl_title_container);
		rlThumb = (RelativeLayout) findViewById(R.id.rl_thumb);
		ivThumb = (ImageView) findViewById(R.id.iv_thumb);
		rlDuration = (RelativeLayout) findViewById(R.id.rl_duration);
		ivDuration = (ImageView) findViewById(R.id.iv_duration);
		tvSetDuration = (TextView) findViewById(R.id.tv_set_duration);
		rlPhotoVideo = (RelativeLayout) findViewById(R.id.rl_photo_video);
		ivPhotoThumb = (ImageView) findViewById(R.id.iv_photo_thumb);
		tvPhotoVideo = (TextView) findViewById(R.id.tv_photo_video);
		tvPhotoVideoInfo = (TextView) findViewById(R.id.tv_photo_video_info);
		rlTheme = (RelativeLayout) findViewById(R.id.rl_theme);
		ivThemeThumb = (ImageView) findViewById(R.id.iv_theme_thumb);
		tvTheme = (TextView) findViewById(R.id.tv_theme);
		tvThemeName = (TextView) findViewById(R.id.tv_theme_name);
		rlMusic = (RelativeLayout) findViewById(R.id.rl_music);
		ivMusicThumb = (ImageView) findViewById(R.id.iv_music_thumb);
		tvMusic = (TextView) findViewById(R.id.tv_music);
		tvMusicName = (TextView) findViewById(R.id.tv_music_name);
		rlCreate = (RelativeLayout) findViewById(R.id.rl_create);
		
		ivThumb.setBackgroundResource(R.drawable.p_default_thumb);
		
		// Needs at least one file in the list. The first file's thumbnail is bound to both the
		// main thumbnail and the photo/video row image, using the same URL and cache id.
		NetdiskFile coverFile = editInfo.getFileList().get(0);
		imageloader.bind(null,
				ivThumb,
				NetdiskURLMaker.getPersonalFileThumb(coverFile,
						1),
				R.drawable.shape_rect_trans0, -1,
				-1,
				NetdiskURLMaker.getPersonalFileThumbCacheId(coverFile,
						1),
				false, true);
		imageloader.bind(null,
				ivPhotoThumb,
				NetdiskURLMaker.getPersonalFileThumb(coverFile,
						1),
				R.drawable.shape_rect_trans0, -1,
				-1,
				NetdiskURLMaker.getPersonalFileThumbCacheId(coverFile,
						1),
				false, true);
		
		ThemeInfo themeInfo = editInfo.getThemeInfo();
		// The cache id is the theme name, the id and ".png" joined together, so two themes get
		// different cache entries only if their name or id differ.
		imageloader.bind(null, ivThemeThumb, themeInfo.getThumb(),
				R.drawable.shape_rect_trans0, -1,
				-1, themeInfo.getName()+themeInfo.getId()+".png",
				false, true);
		tvThemeName.setText(themeInfo.getName());
		
		TrackInfo trackInfo = editInfo.getTrackInfo();
		// An empty track means no music was chosen, so the row shows the no-music drawable and the
		// "none" string; edit() still sends this track's id.
		if (!trackInfo.isEmpty()) {
			imageloader.bind(null, ivMusicThumb, trackInfo.getThumb(),
					R.drawable.shape_rect_trans0, -1,
					-1, trackInfo.getName()+trackInfo.getId()+".png",
					false, true);
			tvMusicName.setText(trackInfo.getName());
		} else {
			ivMusicThumb.setBackgroundResource(R.drawable.magisto_no_music);
			tvMusicName.setText(R.string.none);
		}
		
		for (int i = 0; i < editInfo.getFileList().size(); i++) {
			
			NetdiskFile file = editInfo.getFileList().get(i);
			
			// type 2 is a video, type 6 a photo
			if (file.getType() == 2) {
				videoCount++;
				duration += file.getMediaDuration();
			} else if (file.getType() == 6) {
				photoCount++;
			}
		}
		
		// duration is split as seconds. For example, 125 gives min 2 and sec 5, printed as 2:5
		// because sec is not zero-padded.
		int min = duration / 60;
		int sec = duration % 60;
		
		// Files whose type is neither 2 nor 6 count towards neither total. With no photos the
		// video-only text is used, so a list with no videos and no photos shows 0 videos with
		// (0:0).
		if (videoCount > 0 && photoCount > 0) {
			tvPhotoVideoInfo.setText(videoCount
					+ " "
					+ getString(R.string.videos_sum_magisto)
					+ "(" + min + ":" + sec + ") "
					+ getString(R.string.and_magisto)
					+ " " + photoCount + " "
					+ getString(R.string.photos_sum_magisto));
		} else if (photoCount == 0) {
			tvPhotoVideoInfo.setText(videoCount
					+ " "
					+ getString(R.string.videos_sum_magisto)
					+ "(" + min + ":" + sec + ")");
		} else {
			tvPhotoVideoInfo.setText(photoCount + " "
					+ getString(R.string.photos_sum_magisto));
		}
		
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		
		rlCreate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// This only blocks taps after edit() has run once.
				if (bClicked) {
					return;
				}
				
				// An empty title asks the user first; any non-empty text, even spaces alone, goes
				// straight to edit().
				if (getEtMovieTitle().getText().toString()
						.length() == 0) {
					notifyTitleMissing();
				} else {
					edit();
				}
			}
		});
		
		rlTheme.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Opened with startActivity rather than for a result, so nothing is delivered back
				// here; the theme views are only filled in onCreate.
				Intent i = new Intent(getActivity(), MagistoThemeActivity.class);
				i.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
				i.putExtra("EXTRA_MAGISTO_INSIDE_EDIT", true);
				getActivity().startActivity(i);
			}
		});
		
		rlMusic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Same pattern as the theme row, but for the track screen.
				Intent i = new Intent(getActivity(), MagistoTrackActivity.class);
				i.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
				i.putExtra("EXTRA_MAGISTO_INSIDE_EDIT", true);
				getActivity().startActivity(i);
			}
		});
		
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rlTitleContainer);
		mTitleBar.setTitle(R.string.my_movie);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
	}
	
	/**
	 * Looks the EditText up on every call instead of keeping it in a field.
	 */
	private EditText getEtMovieTitle() {
		return (EditText)findViewById(R.id.et_movie_title);
	}
	
	/**
	 * Shows the outcome message, and touching outside does not close it. OK dismisses the dialog
	 * and starts TabMainActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears the activities stacked
	 * above an existing TabMainActivity in the task.
	 */
	private void alertMessage(int resId) {
		new AlertDialog.Builder(getActivity())
		.setMessage(resId)
		.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				Intent intent = new Intent(MagistoVideoEditActivity.this, TabMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}).show().setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Asks whether to add a title. "No thanks" dismisses the dialog and submits with the empty
	 * title. "Yes" focuses the title field and toggles the soft keyboard, so submitting then takes
	 * another tap on create.
	 */
	private void notifyTitleMissing() {
		
		new AlertDialog.Builder(getActivity())
		.setTitle(R.string.magisto_title_missing)
		.setMessage(R.string.magisto_title_missing_2)
		.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				edit();
			}
		})
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				getEtMovieTitle().setFocusable(true);
				getEtMovieTitle().setFocusableInTouchMode(true);
				getEtMovieTitle().requestFocus();
				
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}).show();
	}
	
	/**
	 * Copies the typed title into editInfo before the request, so the editInfo.getTitle() passed
	 * below is the current text.
	 */
	private void edit() {
		editInfo.setTitle(getEtMovieTitle().getText().toString());
		WelvirixApp.getInstance()
				.getCloudController()
				.autoEditVideoByUser(
						editInfo.getFileList(),
						editInfo.getTitle(),
						editInfo.getThemeInfo().getId(),
						editInfo.getTrackInfo().getId(),
						duration,
						editInfo.getPostTitle(),
						new CloudController.OnAutoEditVideoByUserListener() {

							@Override
							public void onAutoEditVideoByUser(int errCode) {
								Log.e("MagistoVideoEditActivity", "errCode is "
										+ errCode);
								// Only 1 counts as success. Four other codes map to specific
								// messages, anything else shows the generic edit error, and every
								// branch ends in alertMessage.
								if (errCode == 1) {
									alertMessage(R.string.magisto_edit_success);
								} else if (errCode == -20000032) {
									alertMessage(R.string.The_selected_file_list_size_are_too_large);
								} else if (errCode == -30000032) {
									alertMessage(R.string.credit_is_insufficient);
								} else if (errCode == -20000033) {
									alertMessage(R.string.select_files_list_size_too_small);
								} else if (errCode == -20000031) {
									alertMessage(R.string.file_type_must_be_video_or_image);
								} else {
									alertMessage(R.string.err_during_edit_process);
								}
							}
						});
		
		// Set after the request is issued, not in its callback, so it stays true whatever the
		// result.
		bClicked = true;
	}
}
