/*
 * Shows a hint with an optional icon and message that can close itself after a delay and then
 * report this to a DialogMessage. setData must be called before the first show, because onCreate
 * reads the stored values only once.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.util.DialogMessage;
import com.midenor.util.StringUtil;

public class WelvirixHintDialog extends Dialog {

	private ImageView iv_title = null;
	private TextView tv_title = null;
	private String mText;
	private int mIconRes, mSecondFade;
	private Boolean isFinnish = false;
	private DialogMessage dialogMessage;
	private Activity mContext;

	public WelvirixHintDialog(Activity context) {
		super(context, R.style.no_bg_dialog);

		this.mContext = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_foreamhint);
		initView();
		getWindow().setWindowAnimations(R.style.Animations_PopUpMenu_Appear);

	}

	private void initView() {
		iv_title = (ImageView) this.findViewById(R.id.iv_title);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		if (!StringUtil.isNon(mText)) {

			tv_title.setText(mText);
		} else {
			tv_title.setVisibility(View.GONE);
		}

		// An icon of -1 hides the image.
		if (mIconRes != -1) {
			iv_title.setImageResource(mIconRes);
		} else {
			iv_title.setVisibility(View.GONE);
		}

	}

	/**
	 * timeFade is the delay in milliseconds before the auto-dismiss; 0 keeps the dialog open until
	 * it is closed elsewhere.
	 */
	public void setData(int resid, String text, int timeFade,
			DialogMessage dialogMessage) {
		mSecondFade = timeFade;
		mText = text;
		mIconRes = resid;
		this.dialogMessage = dialogMessage;
	}

	public void show() {
		if (mContext.isFinishing()) {
			dismiss();
			return;
		}
		// super.show runs onCreate on the first display, which makes iv_title non-null for the
		// postDelayed below.
		super.show();
		if (mSecondFade != 0) {
			iv_title.postDelayed(new Runnable() {
				@Override
				public void run() {
					// With timeFade 3000 the runnable fires 3 s later. Only if the activity is
					// still alive and the dialog still showing does it dismiss and send true to
					// dialogMessage.
					if (!mContext.isFinishing()) {
						if (isShowing()) {
							dismiss();
							if (dialogMessage != null) {
								isFinnish = true;
								dialogMessage.sendMessage(isFinnish);
							}
						}
					}
				}
			}, mSecondFade);
		}
	}
}
