/*
 * Asks the user for a password in an input field, optionally under a title built from an SSID, and
 * hands the typed text to a confirm listener. Constructors and setters store the hint, title,
 * button text and listener. onCreate inflates the layout, applies those values, and then calls the
 * InitedLS callback so callers can act on the live views. A forgot-password link opens
 * WelvirixHintDialog2 on top.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.midenor.util.StringUtil;

import java.util.Locale;

public class WelvirixInputPwdDialog extends Dialog {

	public final static int STYLE_ONE_BUTTON = 1;
	public final static int STYLE_TWO_BUTTONS = 2;
	public final static int STYLE_THREE_BUTTONS = 3;

	private EditText tv_title = null;
	private TextView tv_one_button,tv_forget_pwd;
	private TextView tv_main_title;

	private String mText;
	private int mIconRes, mSecondFade;
	private String mTitleStr;
	private String hint;
	private String mOneButtonText = null;
	private String mRightButtonText = null;
	private View view;
	private Activity mContext;
	private OnClick onclick;
	private View.OnClickListener mOnClickConfirmListener = null;
	private InitedLS mInitedLS;

	/**
	 * Blank or whitespace-only input replaces the field's hint with an error string and keeps the
	 * dialog open. Otherwise the untrimmed text is put in the clicked view's tag for the listener
	 * to read through v.getTag(), and the dialog closes.
	 */
	private View.OnClickListener clickConfirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(tv_title.getText().toString().trim().length()==0){
				tv_title.setHint(mContext.getResources().getString(R.string.pwd_null));
				return;
			}
			if (mOnClickConfirmListener != null ) {
				v.setTag(tv_title.getText().toString());
				mOnClickConfirmListener.onClick(v);
			}
			WelvirixInputPwdDialog.this.dismiss();
		}
	};

	public WelvirixInputPwdDialog(Activity context) {
		super(context, R.style.no_bg_dialog);
		this.mContext = context;
	}
	public WelvirixInputPwdDialog(Activity context, String hint) {
		super(context, R.style.no_bg_dialog);
		this.mContext = context;
		this.hint=hint;
	}

	/**
	 * The ssid becomes the formatted main title; when no ssid is given, the title is hidden.
	 */
	public WelvirixInputPwdDialog(Activity context, String ssid, int id) {
		super(context, R.style.no_bg_dialog);
		this.mContext = context;
		mTitleStr = ssid;
	}

	public WelvirixInputPwdDialog(Activity context, String ssid, String hint) {
		super(context, R.style.no_bg_dialog);
		this.mContext = context;
		mTitleStr = ssid;
		this.hint=hint;
	}

	/**
	 * Needs the views built by onCreate. It fills the field and runs the same confirm path as a
	 * tap, so an empty pwd only shows the error hint.
	 */
	public void SetPwd(String pwd){
		tv_title.setText(pwd);
		tv_one_button.performClick();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(mContext).inflate(R.layout.dialog_welvirix_input, null);
		setContentView(view);
		initView();
		getWindow().setWindowAnimations(R.style.Animations_PopUpMenu_Appear);
	}

	public void SetInitedLS(InitedLS initedLS) {
		this.mInitedLS = initedLS;
	}

	/**
	 * view exists only after onCreate, so these two setters must not be called before the dialog
	 * is first shown.
	 */
	public void setAlp(float alpha) {
		view.setAlpha(alpha);
	}
	public void setViewVisibility(int visibility){
		view.setVisibility(visibility);
	}

	private void initView() {
		tv_title = (EditText) this.findViewById(R.id.tv_title);
		tv_main_title = (TextView) this.findViewById(R.id.tv_main_title);
		tv_one_button = (TextView) this.findViewById(R.id.tv_one_button);
		tv_forget_pwd= (TextView) this.findViewById(R.id.tv_forget_pwd);

		// Button text and hint are applied only here, so changes made after creation do not reach
		// the views.
		if (!StringUtil.isNon(mOneButtonText)) {
			tv_one_button.setText(mOneButtonText);
		}
		if (!StringUtil.isNon(hint)) {
			tv_title.setHint(hint);
		}

		if (mTitleStr != null) {

			tv_main_title.setVisibility(View.VISIBLE);
			String msgString = String.format(Locale.getDefault(), getContext()
					.getString(R.string.cam_connect_fail_title), mTitleStr);
			tv_main_title.setText(msgString);

		} else {
			tv_main_title.setVisibility(View.GONE);
		}


		tv_one_button.setOnClickListener(clickConfirmListener);
		tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This hint dialog gets no setData, so its delay is 0 and it stays until its image
				// is tapped.
				new WelvirixHintDialog2(mContext).show();
			}
		});

		// Called last, after the listeners are attached, so the callback can already call SetPwd.
		if (mInitedLS != null) {
			mInitedLS.inited();
		}
	}


	/**
	 * Sets the text of the one button.
	 *
	 * @param buttonTextRes resource id of the button text want to be shown
	 */
	public void setOneButtonText(int buttonTextRes) {

		setOneButtonText(getContext().getString(buttonTextRes));

	}

	/**
	 * Sets the text of the one button.
	 *
	 * @param text A String you want to show on the button
	 */
	public void setOneButtonText(String text) {

		mOneButtonText = text;

	}

	/**
	 * This method allows your to set the data of this dialog.
	 *
	 * @param resid          resource id of image want to be shown
	 * @param text           text want to show in this dialog
	 * @param listener       on click listener of the confirm button
	 */
	public void setData(int resid, String text, int left_button_text, View.OnClickListener listener) {
		// -1 keeps the current button text. The text argument goes straight into the input field
		// if the views already exist, while the button text waits for initView.
		if (left_button_text != -1) {
			mOneButtonText = getContext().getString(left_button_text);
		}
		mText = text;
		if (tv_title != null) {
			tv_title.setText(mText);
		}

		mIconRes = resid;
		mOnClickConfirmListener = listener;
	}


	public void setData(View.OnClickListener listener) {
		mOnClickConfirmListener = listener;
	}

	public void show() {
		if (mContext.isFinishing()) {
			return;
		}
		super.show();

	}

	public interface OnClick {
		void onclick(int num);
	}

	public interface InitedLS {
		void inited();
	}
}
