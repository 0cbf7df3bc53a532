/*
 * Shows load state for a list using the ly_list_status layout, with a spinner group and a result
 * text under a root view that starts hidden. Callers add getContentView() to their layout, call
 * setVisiable to show it, and drive the children through setAsyncStatus.
 */
package com.welvirix.uihelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;

public class DefaultListAsyncHelper extends ListAsyncHelper {

	private ViewGroup ly_list_status;
	private ViewGroup ll_loading;
	private TextView tv_result;
	private int mStatus;
	
	public DefaultListAsyncHelper(Context context) {
		this(context, 0);
	}
	
	public DefaultListAsyncHelper(Context context, int id) {
		// A null context is replaced by the application instance before inflating, so inflation
		// and the id lookup below get a usable context.
		if(context == null) {
			context = WelvirixApp.getInstance();
		}
		LayoutInflater lf = LayoutInflater.from(context);
		ly_list_status = (ViewGroup) lf.inflate(R.layout.ly_list_status, null); 
		ll_loading = (ViewGroup) ly_list_status.findViewById(R.id.ll_loading);
		tv_result = (TextView) ly_list_status.findViewById(R.id.tv_result);
		mStatus = STATUS_NOINITAIL;
		if(id != 0)
			tv_result.setText(context.getResources().getString(id));
		ly_list_status.setVisibility(View.GONE); 
	}
	
	@Override
	public View getContentView() {
		return ly_list_status;
	}

	@Override
	public void setAsyncStatus(int mStatus) {
		this.mStatus = mStatus;
		switch (this.mStatus) {
		case STATUS_LOADING:
			ll_loading.setVisibility(View.VISIBLE);
			tv_result.setVisibility(View.GONE);
			break;
		case STATUS_LOAD_SUCCESS:
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.GONE);
			break;
		// Dismiss hides both children just as success does; the root's own visibility is left to
		// setVisiable.
		case STATUS_LOAD_DISMISS:
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.GONE);
			break;
		case STATUS_LOAD_FAIL:
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.VISIBLE);
			tv_result.setText(R.string.loading_fail);
			break;
		// Sets AsyncHelper_tips4, replacing any text the constructor set from id.
		case STATUS_LOAD_EMPTY:
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.VISIBLE);
			tv_result.setText(R.string.AsyncHelper_tips4);
			break;
		default:
			break;
		}
	}

	@Override
	public void publishProgress(int progress) {
		
	}
}
