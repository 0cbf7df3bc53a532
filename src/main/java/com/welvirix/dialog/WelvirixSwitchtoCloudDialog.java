/*
 * Shows a confirmation with an optional icon and message, cancel and confirm buttons, and a switch
 * area whose visibility the caller can set. Confirm and switch taps both go through one listener,
 * which reports the tapped view's id to a DialogInterface.OnClickListener and then dismisses;
 * cancel only dismisses. setData may be called before or after the views exist, but
 * setSwitchBtnVis takes effect only if called before the first show.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.midenor.util.StringUtil;

public class WelvirixSwitchtoCloudDialog extends Dialog {

	public final static int STYLE_ONE_BUTTON = 1;
	public final static int STYLE_TWO_BUTTONS = 2;
	public final static int STYLE_THREE_BUTTONS = 3;

	private ImageView iv_title = null;
	private TextView tv_title = null, tv_comfirm_btn, tv_cancel_btn;
	private TextView tv_switch_button;
	private ViewGroup ll_switch;

	private String mText;
	private int mIconRes, mSecondFade;
	private String mSwitchButtonText = null;
	private String mRightButtonText = null;
	private int mStyle;
	private Activity mContext;
	private OnClick onclick;
	private DialogInterface.OnClickListener mOnClickConfirmListener = null;
	private int vis = View.VISIBLE;

	/**
	 * The clicked view's id is passed as the which argument, so one listener can tell the confirm
	 * button from the switch button by comparing it with their resource ids.
	 */
	private View.OnClickListener clickConfirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnClickConfirmListener != null) {
				mOnClickConfirmListener.onClick(WelvirixSwitchtoCloudDialog.this, v.getId());
			}
			WelvirixSwitchtoCloudDialog.this.dismiss();
		}
	};

	public WelvirixSwitchtoCloudDialog(Activity context, int style) {
		super(context, R.style.no_bg_dialog);
		this.mStyle = style;
		this.mContext = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_foreamconfirm2);
		initView();
		getWindow().setWindowAnimations(R.style.Animations_PopUpMenu_Appear);
	}

	/**
	 * Read only in initView; the default is View.VISIBLE.
	 */
	public void setSwitchBtnVis(int vis) {
		this.vis = vis;
	}

	private void initView() {
		iv_title = (ImageView) this.findViewById(R.id.iv_title);
		tv_title = (TextView) this.findViewById(R.id.tv_title);

		tv_cancel_btn = (TextView) this.findViewById(R.id.tv_cancel_btn);
		tv_comfirm_btn = (TextView) this.findViewById(R.id.tv_comfirm_btn);

		tv_switch_button = (TextView) this.findViewById(R.id.tv_switch_button);
		ll_switch = (ViewGroup) this.findViewById(R.id.ll_switch);
		ll_switch.setVisibility(vis);
		if (!StringUtil.isNon(mSwitchButtonText)) {
			tv_switch_button.setText(mSwitchButtonText);
		}

		if (!StringUtil.isNon(mText)) {

			tv_title.setText(mText);
		} else {
			tv_title.setVisibility(View.GONE);
		}

		// An icon of -1 hides the image when the views are built.
		if (mIconRes != -1) {
			iv_title.setImageResource(mIconRes);
		} else {
			iv_title.setVisibility(View.GONE);
		}

		tv_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WelvirixSwitchtoCloudDialog.this.dismiss();
			}
		});
		tv_comfirm_btn.setOnClickListener(clickConfirmListener);
		tv_switch_button.setOnClickListener(clickConfirmListener);
		// Whatever text was set, the switch button itself ends up GONE here, while ll_switch keeps
		// the visibility from setSwitchBtnVis.
		tv_switch_button.setVisibility(View.GONE);
	}


	public void setOneButtonText(int switchButtonTextRes) {

		setOneButtonText(getContext().getString(switchButtonTextRes));

	}

	/**
	 * Stores the text for initView and, once the views exist, also updates the switch button
	 * directly.
	 */
	public void setOneButtonText(String text) {

		mSwitchButtonText = text;
		if (tv_switch_button != null) {
			tv_switch_button.setText(mSwitchButtonText);
		}
	}

	/**
	 * Passes -1 so the switch button text already set is kept.
	 */
	public void setData(int resid, String text, DialogInterface.OnClickListener listener) {
		setData(resid, text, -1, listener);

	}

	public void setData(int resid, String text, int switchButtonTextRes,
						DialogInterface.OnClickListener listener) {

		if (switchButtonTextRes != -1) {
			mSwitchButtonText = getContext().getString(switchButtonTextRes);
		}

		mText = text;
		if (tv_title != null) {
			tv_title.setText(mText);
		}

		mIconRes = resid;
		// Once the views exist, the icon is reloaded from resid straight away.
		if (iv_title != null) {
			iv_title.setImageResource(mIconRes);
		}

		mOnClickConfirmListener = listener;
	}


	/**
	 * Passing -1 for either text resource keeps the stored text for that button.
	 */
	public void setData(int resid, String text, int leftButtonTextRes, int rightButtonTextRes,
						DialogInterface.OnClickListener listener) {

		if (leftButtonTextRes != -1) {
			mSwitchButtonText = getContext().getString(leftButtonTextRes);
		}

		if (rightButtonTextRes != -1) {
			mRightButtonText = getContext().getString(rightButtonTextRes);
		}

		mText = text;
		if (tv_title != null) {
			tv_title.setText(mText);
		}

		mIconRes = resid;
		if (iv_title != null) {
			iv_title.setImageResource(mIconRes);
		}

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
}
