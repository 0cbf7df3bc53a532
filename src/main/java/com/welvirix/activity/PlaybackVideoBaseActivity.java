/*
 * Shared base for playback screens. It inflates a common layout, keeps its main container and a
 * back image, and lets subclasses place their player view underneath. The back image starts hidden
 * and finishes the activity when tapped; subclasses can show it through the protected field.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalveren.lib.R;

public abstract class PlaybackVideoBaseActivity extends BaseActivity {
	private static final String TAG = "PlaybackFileBaseActivity";

	private ViewGroup rl_main;
	protected ImageView iv_back;

	private Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		View view = LayoutInflater.from(PlaybackVideoBaseActivity.this).inflate(R.layout.activity_playback_file, null);
		
		setContentView(view);
		initView(view);

	}

	protected View getContentView() {
		return rl_main;
	}

	protected void addMainContentView(View contentView) {
		// Index 0 puts the subclass view at the bottom of the container's drawing order, so the
		// back image stays visible above it.
		rl_main.addView(contentView, 0);
	}

	private void initView(View view) {
		rl_main = (ViewGroup) view.findViewById(R.id.rl_main);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		iv_back.setVisibility(View.GONE);

		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}
	
	
}
