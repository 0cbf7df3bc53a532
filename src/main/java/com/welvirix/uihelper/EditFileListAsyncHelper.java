/*
 * Shows load state for a file-editing list with the ly_editfile_list_status layout, whose root
 * starts hidden and whose spinner group and result text are switched by setAsyncStatus.
 */
package com.welvirix.uihelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;

public class EditFileListAsyncHelper extends ListAsyncHelper {

	private ViewGroup ly_list_status;
	private ViewGroup ll_loading;
	private TextView tv_result;
	private int mStatus;
	public EditFileListAsyncHelper (Context context) {
		LayoutInflater lf = LayoutInflater.from(context);
		ly_list_status = (ViewGroup) lf.inflate(R.layout.ly_editfile_list_status, null); 
		ll_loading = (ViewGroup) ly_list_status.findViewById(R.id.ll_loading);
		tv_result = (TextView) ly_list_status.findViewById(R.id.tv_result);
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
			ll_loading.setVisibility(View.VISIBLE);
			tv_result.setVisibility(View.GONE);
			break;
		case STATUS_LOAD_SUCCESS:
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.GONE);
			break;
		case STATUS_LOAD_FAIL:
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.VISIBLE);
			tv_result.setText(R.string.loading_fail);
			break;
		// Empty shows R.string.empty_list_hint and fail shows loading_fail; loading shows only the
		// spinner, and success hides both.
		case STATUS_LOAD_EMPTY:
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.VISIBLE);
			tv_result.setText(R.string.empty_list_hint);
			break;
		// Other codes, including STATUS_LOAD_DISMISS and STATUS_PRELOAD, only update mStatus.
		default:
			break;
		}
	}

	@Override
	public void publishProgress(int progress) {
		
	}


}
