/*
 * Shows a loading window with a message, an optional formatted title line, and a loading area with
 * a progress bar. The message resource is resolved in the constructor, so the dialog can be built
 * from any Context. setMessage can replace the message before or after the views exist, but the
 * title and the loading area's visibility are fixed when onCreate builds the views.
 */
package com.welvirix.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalveren.lib.R;

import java.util.Locale;

public class WelvirixLoadingDialog extends Dialog {

	private TextView tv_content = null;
	private String mMsg;
	private boolean isShowProgress = false;

	private boolean isEnableLoading = true;
	private ProgressBar mProgressBar;
	private TextView tv_title = null;
	private ViewGroup ll_loading;

	private String mTItleMsg;

	/**
	 * Without a title, the title line is hidden once the view is built.
	 */
	public WelvirixLoadingDialog(Context context, int msgRes) {
		super(context, R.style.no_bg_dialog);
		this.mMsg = getContext().getString(msgRes);
	}


	public WelvirixLoadingDialog(Context context, int msgRes,
			boolean isShowProgress) {
		super(context, R.style.no_bg_dialog);
		this.mMsg = getContext().getString(msgRes);
		this.isShowProgress = isShowProgress;
	}


	public WelvirixLoadingDialog(Context context, String title, int msgRes) {
        super(context, R.style.no_bg_dialog);
        this.mMsg = getContext().getString(msgRes);
        this.mTItleMsg = title;
    }

    /**
     * gravity and y move the window; the attributes are changed before the first show, so they
     * apply when it appears. enableLoading set to false hides the loading area.
     */
    public WelvirixLoadingDialog(Context context, String title, int msgRes, int gravity, int y, boolean enableLoading) {
        super(context, R.style.no_bg_dialog);
        this.mMsg = getContext().getString(msgRes);
        this.mTItleMsg = title;
        // lp.y offsets the window from the edge chosen by gravity; for example, gravity TOP with y
        // 100 places it 100 pixels below the top.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.y = y;
        getWindow().setAttributes(lp);
        getWindow().setGravity(gravity);

        isEnableLoading = enableLoading;
    }

	/**
	 * Before onCreate only the field changes, and initView shows it later; afterwards the TextView
	 * is updated at once.
	 */
	public void setMessage(int msgRes) {
		this.mMsg = getContext().getString(msgRes);
		if (tv_content != null) {
			tv_content.setText(mMsg);
		}
	}

	public void setMessage(String msg) {
		this.mMsg = msg;
		if (tv_content != null) {
			tv_content.setText(mMsg);
		}
	}

	/**
	 * Returns null until onCreate has run, because initView is what looks up the bar.
	 */
	public ProgressBar getProgressBar() {

		return mProgressBar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_foreamloading);
		initView();
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		tv_content = (TextView) this.findViewById(R.id.tv_content);
		tv_content.setText(mMsg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_loading = (ViewGroup) findViewById(R.id.ll_loading);

        // The title string resource is used as a format pattern, with the title as its argument.
        if (mTItleMsg != null) {
            tv_title.setVisibility(View.VISIBLE);
            String msgString = String.format(Locale.getDefault(), getContext()
                    .getString(R.string.loading_connect), mTItleMsg);
            tv_title.setText(msgString);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        mProgressBar = (ProgressBar) this.findViewById(R.id.pb_progress);

        if (isEnableLoading) {
            ll_loading.setVisibility(View.VISIBLE);
        } else {
            ll_loading.setVisibility(View.GONE);
        }

	}
}
