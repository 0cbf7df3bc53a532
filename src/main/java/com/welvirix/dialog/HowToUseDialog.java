/*
 * Shows a full-screen translucent one-time hint overlay, with a hint image chosen by index and by
 * whether the UI language is Chinese. isFirstUse reads a per-index preference flag that defaults
 * to true, and show() stores false under the same key. A tap on the highlighted area closes the
 * overlay and forwards the click to the view given to the constructor; a tap anywhere else only
 * closes it.
 */
package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalveren.lib.R;
import com.welvirix.util.PreferenceUtil;

import java.util.Locale;

public class HowToUseDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * The default is true, so an index whose hint was never shown counts as first use.
	 */
	public static boolean isFirstUse(int index){
		return  PreferenceUtil.getBoolean(PreferenceUtil.FirstUse(index), true);
	}
	
	public static final int TYPE_HOW_TO_OPEN_HELP = 0;	
	
	
///////////////////////////////////构造函数///////////////////////////////////////////
	public HowToUseDialog(Context a,int index,View v) {
		// The window is sized to the full display so the overlay covers the whole screen.
		super(a, android.R.style.Theme_Translucent_NoTitleBar);
		mTypeIndex = index;
		mContext = a;
		WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		getWindow().setLayout(width, height);
		mPointView = v;
	}

	private ImageView iv_text_hint;
	private View mPointView;
	private int language; 
	private int mTypeIndex = 0;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_howtouse, null);
		setContentView(contentView);
		findViewById(R.id.iv_highline_area).setOnClickListener(this);
		contentView.setOnClickListener(this);
		initView() ;
	}

	@Override
	public void show() {
		super.show();
		//标记当前已经弹出来
		PreferenceUtil.putBoolean(PreferenceUtil.FirstUse(mTypeIndex), false) ;
	}
	
	private void initView() {
		//how to open help (open by Language)
		if(Locale.CHINESE.getLanguage().equals(mContext.getResources().getConfiguration().locale.getLanguage())){
			language = 0;
		}else{
			language = 1;
		}
		
		iv_text_hint=(ImageView) findViewById(R.id.iv_text_hint);
		switch (mTypeIndex) {
		case TYPE_HOW_TO_OPEN_HELP:
			if(language==0){
				iv_text_hint.setImageResource(R.drawable.p_open_help_hint_cn);
			}else{
				iv_text_hint.setImageResource(R.drawable.p_open_help_hint_en);
			}
			break;
		default:
			break;
		}
	}

	
		@Override
		public void onClick(View v) {
			dismiss();
			if (v.getId() == R.id.iv_highline_area) {
				mPointView.performClick();
			}
		}
}
