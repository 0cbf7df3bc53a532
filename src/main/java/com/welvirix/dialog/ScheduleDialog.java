/*
 * Progress dialog that shows a title, a number text and a message from a string resource; its
 * setters work before or after the views exist. mIsCancel turns false on show and true on cancel
 * or dismiss, so callers can poll isCancel to learn whether the dialog was closed.
 */
package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.dalveren.lib.R;

public class ScheduleDialog extends Dialog {
	private String mScheNum;
	private Context mContext;
	private int mTexIndex;
	private TextView sche_num = null;
	private TextView sche_text = null;
	private TextView title = null;
	private String text;
	private String mTitleText; 
	/**
	 * Starts false, so isCancel also reads false before the first show.
	 */
	private boolean mIsCancel = false;

	public ScheduleDialog(Context context, String titleText) {
		super(context, R.style.shadow_bg_dialog);
		mContext = context;
		mTitleText = titleText;
	}

	@Override
	public void cancel() {
		super.cancel();
		mIsCancel = true;
	}

	@Override
	public void show() {
		super.show();
		mIsCancel = false;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		mIsCancel = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_schedule);

		initView();
	}

	private void initView() {
		sche_num = (TextView) findViewById(R.id.sche_num);
		sche_text = (TextView) findViewById(R.id.sche_text);
		title = (TextView) findViewById(R.id.title);
		title.setText(mTitleText);
		if (mScheNum != null) {
			sche_num.setText(mScheNum);
		}
		// A stored 0 counts as no message, because setText(int) needs a resource id.
		if (mTexIndex != 0) {
			sche_text.setText(mTexIndex);
		}
	}

	public void setScheTextIndex(int texIndex) {
		if (sche_text != null) {
			sche_text.setText(texIndex);
		} else {
			// Before onCreate the value is only stored; initView applies it afterwards.
			mTexIndex = texIndex;

		}

	}

	/**
	 * Sets the number first, then the message, each through its own store-or-apply setter.
	 */
	public void setSchedule(String scheNum, int texIndex) {
		setScheNumText(scheNum);
		setScheTextIndex(texIndex);
	}

	/**
	 * Same store-or-apply rule as setScheTextIndex; a null stored before onCreate is skipped by
	 * initView.
	 */
	public void setScheNumText(String scheNum) {
		if (sche_num != null) {
			sche_num.setText(scheNum);
		} else {
			this.mScheNum = scheNum;
		}
	}
	public boolean isCancel(){
		return mIsCancel;
	}

}
