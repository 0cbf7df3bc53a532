/*
 * Shows a full-screen translucent notice that slides in from the right, with a title bar and a
 * message formatted from a string resource and the given default text. The caller supplies two
 * callbacks: the click listener runs when tv_wifi is tapped, and the OnDialogDiss callback runs
 * whenever dismiss is called, including from the title bar's back arrow. Window size and animation
 * are set in the constructor, before onCreate builds the views.
 */
package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.bar.TitleBar;

import java.util.Locale;

public class ShowResetPwdDialog  extends Dialog{
	private Context mContext = null;
	private TextView tv_pwd,tv_wifi;
	private ViewGroup ll_title;
	public static final int TYPE_HOW_TO_OPEN_HELP = 0;
	private String mDefaultText = null;
	private int mInputHint = 0;
	private TitleBar mTitleBar;
	private int mTitleRes;
	private View.OnClickListener mOnClickListener;
	private OnDialogDiss mOnDialogDiss;
	public ShowResetPwdDialog(Context context,int titleres,
			int inputHint, String defaultText,View.OnClickListener onClickListener,OnDialogDiss onDialogDiss) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		// Uses the platform window service to size the dialog window to the display's full width
		// and height.
		final WindowManager wh =(WindowManager)getContext().getSystemService("window");
        int width =wh.getDefaultDisplay().getWidth();
        int height =wh.getDefaultDisplay().getHeight();
        getWindow().setLayout(width, height);
		mDefaultText = defaultText;
		mTitleRes = titleres;
		mDefaultText = defaultText;
		mInputHint = inputHint;
		mOnDialogDiss = onDialogDiss;
		mOnClickListener = onClickListener;
		getWindow().setWindowAnimations(R.style.anim_poppush_from_right);
	}

	@Override
	public void show() {
		super.show();
	}
	
	 @Override
	public void dismiss() {
		if(mOnDialogDiss != null){
			mOnDialogDiss.onDismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_reset_pwd_hint, null));
		initView();
	}
	
	private void initView(){
		ll_title = (ViewGroup) findViewById(R.id.ll_title);
		tv_pwd  = (TextView) findViewById(R.id.tv_pwd);
		tv_wifi  = (TextView) findViewById(R.id.tv_wifi);
		mTitleBar = new TitleBar(getContext());
		mTitleBar.setTitle(mTitleRes, false);
		mTitleBar.setLeftIconRes(R.drawable.p_white_arrow_left);
		mTitleBar.setRightText(R.string.no_comment);
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.attachTitleBar(ll_title);
		// mDefaultText is substituted into the resource's format placeholder using the default
		// locale.
		tv_pwd.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.settings_updated_restart_to_take_effect), mDefaultText));
		tv_wifi.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tap is forwarded with the tapped view; with no listener it is ignored.
				if(mOnClickListener != null){
					mOnClickListener.onClick(v);
				}
			}
		});
	}
	
	
	public interface OnDialogDiss{
		public void onDismiss();
	}
	
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View view, int region) {
            // TITLE_LEFT is the left title button
            if (region == TitleBar.TITLE_LEFT) {
                dismiss();
            }
        }

    };
}
