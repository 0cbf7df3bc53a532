/*
 * Offers a two-camera picker (X1 and Compass) with the same flow as the larger picker. A row tap
 * saves the choice under LIVE_CAMERA_NEW and opens SelectNetworkActivity with the camera type and
 * the caller's EXTRA_IS_FROM_SYNCFILE flag. Each camera's background view opens its bundled
 * instruction page in MenuRightCamSettingSetUrlItem. No Bluetooth is used, and the picker stays on
 * the back stack after a choice.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.ctrl.CloudController;

import java.util.Locale;

public class SelectCameraActivity1 extends BaseActivity {

	/**
	 * The log tag is the literal text SelectCameraActivity, the same text the other picker
	 * produces from its class name.
	 */
	public static String TAG="SelectCameraActivity";
	private ViewGroup rl_title_container;
	private ViewGroup ll_content3;
	private ViewGroup ll_content4;
	private TextView howUpgrade3;
	private TextView howUpgrade4;
	private TitleBar mTitleBar;
	protected CloudController mCloud=null;
	private ViewGroup ll_x1_bg,ll_compass_bg;

	/**
	 * Index 0 from the title bar closes the screen with the stay / slide-out-right animations, and
	 * other indices are ignored.
	 */
	TitleBar.TitleFunctionRunner runner=new TitleBar.TitleFunctionRunner() {
		
		@Override
		public void clickFunc(View v, int funcIndex) {
			if (funcIndex==0) {
				SelectCameraActivity1.this.finish();
				SelectCameraActivity1.this.overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_camera);
		// initView runs before initTitleBar because the title bar is attached to
		// rl_title_container, which initView looks up.
		initView();
		initTitleBar();
	}
	private void initView(){
		rl_title_container=(ViewGroup) findViewById(R.id.rl_title_container);
		ll_content3=(ViewGroup) findViewById(R.id.ll_content3);
		ll_content4=(ViewGroup) findViewById(R.id.ll_content4);
		howUpgrade3=(TextView) findViewById(R.id.tv_how_upgrade3);
		howUpgrade4=(TextView) findViewById(R.id.tv_how_upgrade4);
		ll_compass_bg=(ViewGroup) findViewById(R.id.ll_compass_bg);
		ll_x1_bg=(ViewGroup) findViewById(R.id.ll_x1_bg);
		// Unlike the larger picker, these handlers neither finish nor set a transition, so Back
		// from the network screen returns here.
		ll_content3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PreferenceUtil.putString("LIVE_CAMERA_NEW", "X1");
				Intent intent=new Intent(getActivity(),SelectNetworkActivity.class);
				// Forwards the flag this screen was started with, which is false when the caller
				// left it out.
				intent.putExtra("EXTRA_IS_FROM_SYNCFILE", getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false));
				intent.putExtra("EXTRA_CAMERA_TYPE", "X1");
				startActivity(intent);
			}
		});
		ll_content4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PreferenceUtil.putString("LIVE_CAMERA_NEW", "Compass");
				Intent intent=new Intent(getActivity(),SelectNetworkActivity.class);
				intent.putExtra("EXTRA_CAMERA_TYPE", "Compass");
				intent.putExtra("EXTRA_IS_FROM_SYNCFILE", getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false));
				startActivity(intent);
			}
		});
		ll_compass_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentInstruct("Compass");
			}
		});
		ll_x1_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentInstruct("X1");
			}
		});
	}

	/**
	 * Only two pages exist: a type equal to Compass gets the Compass page, and any other type,
	 * unknown ones included, gets the X1 page. Chinese locales get the file without the -en
	 * suffix; for example, Compass on an English device yields
	 * camera_upgrade_instruction-compass-en.html.
	 */
	public void intentInstruct(String type) {
		Intent intent = new Intent(getActivity(),
				MenuRightCamSettingSetUrlItem.class);
		String url = "";
		if (Locale.CHINESE.getLanguage().equals(
				getActivity().getResources().getConfiguration().locale
						.getLanguage())) {
			url = type.equals("Compass") ? "file:///android_asset/camera_upgrade_instruction-compass.html"
					: "file:///android_asset/camera_upgrade_instruction_x1.html";
		} else {
			url = type.equals("Compass") ? "file:///android_asset/camera_upgrade_instruction-compass-en.html"
					: "file:///android_asset/camera_upgrade_instruction_x1-en.html";
		}
		// bgColor is fixed at 1, and TITLE carries the instruction string for the viewer screen.
		intent.putExtra("URL", url);
		intent.putExtra("bgColor", 1);
		intent.putExtra("TITLE", getActivity().getString(R.string.instruction));
		startActivity(intent);
	}
	public void initTitleBar(){
		mTitleBar = new TitleBar(getActivity());

		mTitleBar.setTitle(R.string.select_live_camera,false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.no_comment);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitleBarRunner(runner);
	}
	
}
