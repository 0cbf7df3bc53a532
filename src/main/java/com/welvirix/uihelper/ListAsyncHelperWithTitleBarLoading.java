/*
 * Shows list load state but signals loading through a TitleBar progress indicator; the inline
 * spinner is hidden in every handled state. setAsyncStatus switches the result text and calls
 * showProgressBar or hideProgressBar. The TitleBar passed in must be non-null before loading,
 * success, fail or empty is set.
 */
package com.welvirix.uihelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.bar.TitleBar;

public class ListAsyncHelperWithTitleBarLoading extends ListAsyncHelper {

	private ViewGroup ly_list_status;
	private ViewGroup ll_loading;
	private TextView tv_result;
	private int mStatus;
	private TitleBar mTitleBar;
	
	public ListAsyncHelperWithTitleBarLoading(Context context, TitleBar pTitleBar) {
		LayoutInflater lf = LayoutInflater.from(context);
		ly_list_status = (ViewGroup) lf.inflate(R.layout.ly_list_status, null); 
		ll_loading = (ViewGroup) ly_list_status.findViewById(R.id.ll_loading);
		tv_result = (TextView) ly_list_status.findViewById(R.id.tv_result);
		mStatus = STATUS_NOINITAIL;
		ly_list_status.setVisibility(View.GONE); 
		mTitleBar=pTitleBar;
	}

	@Override
	public View getContentView() {
		return ly_list_status;
	}

	@Override
	public void setAsyncStatus(int mStatus) {
		this.mStatus = mStatus;
		switch (this.mStatus) {
		// Preload hides both inline views and leaves the title bar progress as it is.
		case STATUS_PRELOAD:
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.GONE);
			break;
		case STATUS_LOADING:
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.GONE);
			mTitleBar.showProgressBar();
			break;
		case STATUS_LOAD_SUCCESS:
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.GONE);
			mTitleBar.hideProgressBar();
			break;
		case STATUS_LOAD_FAIL:
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.VISIBLE);
			tv_result.setText(R.string.loading_fail);
			mTitleBar.hideProgressBar();
			break;
		case STATUS_LOAD_EMPTY:
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.VISIBLE);
			// An empty result shows R.string.no_comment; success, fail and empty each hide the
			// title bar progress that STATUS_LOADING showed.
			tv_result.setText(R.string.no_comment);
			mTitleBar.hideProgressBar();
			break;
		default:
			break;
		}
	}

	@Override
	public void publishProgress(int progress) {
		
	}
}
