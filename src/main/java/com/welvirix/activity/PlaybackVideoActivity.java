/*
 * Full-screen video player that takes its source from the launching intent and starts playback
 * again on every resume. onCreate parses the intent extras into source fields: a netdisk file from
 * JSON, a camera file from JSON, a serializable HTML file, a local path, or a theme name and URL.
 * It then adds the player bar's view into the base layout. onResume plays the first source that is
 * set, in a fixed order, and first renews an expired netdisk download URL through the netdisk
 * controller. onPause stops playback, and configuration changes are passed on to the player bar.
 */
package com.welvirix.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.boss.model.CamFile;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.TempUrl;
import com.zenlaren.GoProController.HTMLFile;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackVideoActivity extends PlaybackVideoBaseActivity {
	private static final String TAG = "PlaybackFileActivity";

	private NetdiskFile mNetFile = null;
	private String mLocalFile = null;
	private CamFile mCamFile = null;
	private HTMLFile mHTMLFile = null;
	private String mThemeName = null;
	private String mThemeURL = null;
	/**
	 * Set from the "netdiskplay" extra in onCreate, where Bundle.getInt returns 0 if the extra is
	 * absent, so -1 lasts only until then; only the value 1 changes how the back button behaves on
	 * rotation.
	 */
	private int type=-1;

	private VideoPlayerBar mVideoPlayer;
	private NetDiskController mNetdisk;
	private boolean oriState=true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		// getExtras() must not be null here. Malformed JSON is swallowed and leaves mNetFile null,
		// so onResume simply moves on to the next source.
		String object = getIntent().getExtras().getString("netdiskobject");
		if (object != null) {
			try {
				mNetFile = new NetdiskFile(new JSONObject(object));
			} catch (JSONException e) {
				// do nothing
			}
		}

		String object2 = getIntent().getExtras().getString("directcamfileobject");
		type=getIntent().getExtras().getInt("netdiskplay");
		if (object2 != null) {
			try {
				mCamFile = new CamFile(new JSONObject(object2));
			} catch (JSONException e) {
				// do nothing
			}
		}
		
		// getSerializable returns null when the extra is absent, which makes onResume skip this
		// source.
		mHTMLFile = (HTMLFile) getIntent().getExtras().getSerializable("htmlfileobject");

		mLocalFile = getIntent().getExtras().getString("localobject");
		mThemeName = getIntent().getExtras().getString("EXTRA_MAGISTO_THEME_NAME");
		mThemeURL = getIntent().getExtras().getString("EXTRA_MAGISTO_THEME_URL");

		mVideoPlayer = new VideoPlayerBar(this);
		mVideoPlayer.getMediaController().hideZoomIcon();
		mVideoPlayer.setOnClickBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// The base class inserts this view at index 0 of its container, so it is drawn under the
		// base layout's back image.
		addMainContentView(mVideoPlayer.getView());
	}


	@Override
	public void onResume() {
		super.onResume();
		if (mVideoPlayer != null) {
			// The order of these checks decides which source wins when the intent carries several:
			// netdisk file, then local path, camera file, HTML file, and last the theme URL.
			if (mNetFile != null) {
				// When the stored URL has expired, playback waits for the asynchronous temp-URL
				// callback, which asks for a lifetime of 3600; otherwise the file plays at once.
				if (ActivityUtil.isExpireOutOfDate(mNetFile.getDownloadUrl())) {
					mNetdisk.generateTempUrlInfo(mNetFile.getId(), 3600, new NetDiskController.OnGenTempUrlInfoListener() {

						@Override
						public void onGenTempUrlInfo(int code, TempUrl tempUrlInfo) {

							if (code == ErrorCode.SUCCESS) {
								String newUrl = mNetFile.getDownloadUrl();
								// Each pattern needs a following '&', so a parameter at the very
								// end of the URL stays unchanged. For example,
								// "...&expire=100&hash=ab&x=1" with a temp expire of 200 becomes
								// "...&expire=200&hash=<new hash>&x=1".
								newUrl = newUrl.replaceAll("&expire=\\d*?&", "&expire=" + tempUrlInfo.getTempExpire() + "&");
								newUrl = newUrl.replaceAll("&hash=\\w*?&", "&hash=" + tempUrlInfo.getTempHash() + "&");
								// The renewed URL is written back to the file, so later resumes
								// pass the isExpireOutOfDate check without another request.
								mNetFile.setDownloadUrl(newUrl);
								mVideoPlayer.playVideo(mNetFile);

							} else
								AlertDialogHelper.showCloudError(getActivity(), code);
						}
					});

				} else
					mVideoPlayer.playVideo(mNetFile);

			} else if (mLocalFile != null) {
				mVideoPlayer.playVideo(mLocalFile);

			} else if (mCamFile != null) {
				mVideoPlayer.playVideo(mCamFile);

			} else if (mHTMLFile!=null) {
				mVideoPlayer.playVideo(mHTMLFile);

			} else if (mThemeURL != null) {
				mVideoPlayer.playVideo(mThemeName, mThemeURL);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Because onResume starts the source again from the fields, a pause followed by a resume
		// restarts playback rather than continuing it.
		if (mVideoPlayer != null)
			mVideoPlayer.stopPlayback();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		if (mVideoPlayer != null)
			mVideoPlayer.onConfigureChange();
		// The visibility toggle applies only when the netdiskplay extra was 1; in every other case
		// the back image stays as the base class left it.
		if(type ==1) {
			// hide the back button in landscape
			if(getCurOrientation() == 0) {
				iv_back.setVisibility(View.GONE);
			} else {
				iv_back.setVisibility(View.VISIBLE);
			}
		}
	}

	// 0: landscape, 1: portrait
	private int getCurOrientation() {
		Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
		// Compares the display's pixel width and height, so a square display counts as portrait
		// (1).
		if(display.getHeight() < display.getWidth()) {
			return 0;
		} else {
			return 1;
		}
	}
}
