/*
 * Shows a thumbnail of the clip and titles the screen with its file name, and the back icon closes
 * it without a result. Confirm copies the incoming trim and speed extras into the result under new
 * names.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.meicam.sdk.NvsThumbnailView;
import com.welvirix.bar.TitleBar;

import java.io.File;

/**
 * Clip screen opened from MeicamLocalEditActivity for one video ("current_path"). It shows the
 * clip; "done" returns its trim points and speed as TRIM_IN, TRIM_OUT and PLAY_SPEED.
 */
public class SingleClipEditActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_clip_edit);
		// Kept final so the confirm listener can read the incoming extras when it fires.
		final Intent in = getIntent();
		String path = in.getStringExtra("current_path");

		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitle(path == null ? "" : new File(path).getName(), false);
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.attachTitleBar((ViewGroup) findViewById(R.id.rl_title_container));
		titleBar.setTitleBarRunner(new TitleBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int region) {
				if (region == TitleBar.TITLE_LEFT) {
					finish();
				}
			}
		});

		NvsThumbnailView thumb = (NvsThumbnailView) findViewById(R.id.iv_thumb);
		if (path != null) {
			thumb.setMediaFilePath(path);
		}
		findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				// A missing trim_in is returned as 0, but TRIM_OUT is left out entirely when
				// trim_out was not given, so the caller can tell it apart from 0.
				result.putExtra("TRIM_IN", in.getLongExtra("trim_in", 0));
				if (in.hasExtra("trim_out")) {
					result.putExtra("TRIM_OUT", in.getLongExtra("trim_out", 0));
				}
				// Speed defaults to 1.0 when the caller gave none.
				result.putExtra("PLAY_SPEED", in.getDoubleExtra("play_speed", 1.0));
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}
}
