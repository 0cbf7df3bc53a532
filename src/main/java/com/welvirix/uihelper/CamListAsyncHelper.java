/*
 * Shows load state for a list through an inflated ly_list_status view holding a loading group and
 * a result text. The root starts hidden and setAsyncStatus toggles only its children, so callers
 * show it with setVisiable from ListAsyncHelper.
 */
package com.welvirix.uihelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;

public class CamListAsyncHelper extends ListAsyncHelper {

	private ViewGroup ly_list_status;
	private ViewGroup ll_loading;
	private TextView tv_result;
	private int mStatus;
	
	public CamListAsyncHelper(Context context) {
		this(context, 0);
	}
	
	/**
	 * id is a string resource for tv_result, and 0 keeps the layout's text; the layout is inflated
	 * without a parent, so the caller must add getContentView() to its own hierarchy.
	 */
	public CamListAsyncHelper(Context context, int id) {
		LayoutInflater lf = LayoutInflater.from(context);
		ly_list_status = (ViewGroup) lf.inflate(R.layout.ly_list_status, null); 
		ll_loading = (ViewGroup) ly_list_status.findViewById(R.id.ll_loading);
		tv_result = (TextView) ly_list_status.findViewById(R.id.tv_result);
		if(id != 0)
			tv_result.setText(context.getResources().getString(id));
		mStatus = STATUS_NOINITAIL;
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
			break;
		case STATUS_LOAD_SUCCESS:
			if (ll_loading != null) {
				ll_loading.setVisibility(View.GONE);
			}
			tv_result.setVisibility(View.GONE);
			break;
		case STATUS_LOAD_FAIL:
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.VISIBLE);
			tv_result.setText(R.string.loading_fail);
			break;
		// Shows tv_result without setting text, so it keeps what it last held: the constructor's
		// string, or loading_fail after an earlier failure.
		case STATUS_LOAD_EMPTY:
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void publishProgress(int progress) {
		
	}
}
