/*
 * Wraps a Dialog that shows a spinning LVCircularRing and a message. show starts both, and close
 * stops the ring and dismisses. Back closes it and reports a cancel to an optional
 * DismissListener.
 */
package com.welvirix.view.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalveren.lib.R;

public class LoadingDialog {
	LVCircularRing mLoadingView;
	Dialog mLoadingDialog;
	TextView loadingText;
	TextView loadingCancel;
	DismissListener listener;

	public void setDismissListener(DismissListener listener) {
		this.listener = listener;
	}

	public LoadingDialog(Context context,String text) {
		// 加载布局对象mLoadingDialogView。
		View mLoadingDialogView = LayoutInflater.from(context).inflate(R.layout.loading_dialog_view, null);
		LinearLayout layout_loadingview = (LinearLayout) mLoadingDialogView.findViewById(R.id.dialog_view);
		mLoadingView = (LVCircularRing) mLoadingDialogView.findViewById(R.id.lv_circularring);
		loadingText = (TextView) mLoadingDialogView.findViewById(R.id.loading_text);
		loadingText.setText(text);
		mLoadingDialog = new Dialog(context, R.style.loading_dialog);
		// Touching outside does not dismiss; setCanceledOnTouchOutside can change that before
		// close.
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.setContentView(layout_loadingview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Reads the listener when the key arrives, so one set after construction is
					// used.
					listener = getListener();
					close();
					if (listener != null) {
						listener.cancel(true);
					}
				}
				// Returns false, so the key is not marked as handled here.
				return false;
			}
		});
	}

	public DismissListener getListener() {
		return listener;
	}

	public void show() {
		mLoadingDialog.show();
		mLoadingView.startAnim();
	}

	/**
	 * Drops the Dialog after dismissing, so a second close does nothing and isShowing reports
	 * false. show and setCanceledOnTouchOutside need the Dialog, so they must come before close;
	 * after it a new instance is needed.
	 */
	public void close() {
		if (mLoadingDialog != null) {
			mLoadingView.stopAnim();
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}
	public boolean isShowing(){
		return mLoadingDialog == null ? false : mLoadingDialog.isShowing();
	}
	
	/**
	 * 
	 * 接口用于接收用户按下回退键取消对话框的操作
	 * true 表示已取消
	 */
	public interface DismissListener {
		public void cancel(boolean cancel);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		mLoadingDialog.setCanceledOnTouchOutside(cancel);
	}
}
