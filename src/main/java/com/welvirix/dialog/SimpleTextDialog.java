/*
 * Shows a single inflated layout in a shadow-styled dialog and lets the caller make the whole
 * content view clickable. The listener may be set before or after onCreate: onCreate applies any
 * listener stored earlier, and onOnClickTextListener applies it at once if the view already
 * exists.
 */
package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalveren.lib.R;

public class SimpleTextDialog extends Dialog{

	private TextView tv_text;
	private int strResId;
	private View mContentView;
	private View.OnClickListener mOnClick = null;
	
	public SimpleTextDialog(Context context,int strId) {
		super(context,R.style.shadow_bg_dialog);
		strResId = strId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentView = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_simpletext, null);
		setContentView(mContentView);
		if(mOnClick != null){
			mContentView.setOnClickListener(mOnClick);
		}
	}

	public void onOnClickTextListener(View.OnClickListener click){
		mOnClick = click;
		if(mContentView != null)
			mContentView.setOnClickListener(mOnClick);
	}
}
