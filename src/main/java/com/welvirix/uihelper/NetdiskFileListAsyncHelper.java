/*
 * Drives a status panel that goes with a cloud file list. One inflated layout holds a loading
 * spinner, a result text and a welcome block with a single action button. setAsyncStatus switches
 * which parts are visible for the four load states. Two extra status codes only rewrite the
 * welcome texts and choose what the button does. That choice is kept in buttonForUpload, and
 * onClick reads it to send either an upload broadcast or a go-to-files broadcast through the
 * stored context.
 */
package com.welvirix.uihelper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;

public class NetdiskFileListAsyncHelper extends ListAsyncHelper implements
		View.OnClickListener {
	private ViewGroup ly_list_status;
	private ViewGroup ll_loading;
	private TextView tv_result;
	private int mStatus;
	private Context mContext;
	private ImageView ivLogo;
	private TextView tvWelcome;
	private TextView tvFeature;
	private Button btnUpload;
	/**
	 * When true, a click sends action_upload_file; when false, it sends action_goto_file. The
	 * one-argument constructor leaves it false.
	 */
	private boolean buttonForUpload;

	/**
	 * Builds the panel without setting the welcome texts, so the layout's own texts and the false
	 * button mode stay until a mode code arrives.
	 */
	public NetdiskFileListAsyncHelper(Context context) {
		mContext = context;
		ly_list_status = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.ly_netdisk_list_status, null);
		ll_loading = (ViewGroup) ly_list_status.findViewById(R.id.ll_loading);
		tv_result = (TextView) ly_list_status.findViewById(R.id.tv_result);
		ivLogo = (ImageView) ly_list_status.findViewById(R.id.iv_logo);
		tvWelcome = (TextView) ly_list_status.findViewById(R.id.tv_welcome);
		tvFeature = (TextView) ly_list_status.findViewById(R.id.tv_feature);
		btnUpload = (Button) ly_list_status.findViewById(R.id.btn_upload);
		btnUpload.setOnClickListener(this);
		mStatus = STATUS_NOINITAIL;
		ly_list_status.setVisibility(View.GONE);
	}
	public NetdiskFileListAsyncHelper(Context context,boolean buttonForUp) {
		mContext = context;
		ly_list_status = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.ly_netdisk_list_status, null);
		ll_loading = (ViewGroup) ly_list_status.findViewById(R.id.ll_loading);
		tv_result = (TextView) ly_list_status.findViewById(R.id.tv_result);
		ivLogo = (ImageView) ly_list_status.findViewById(R.id.iv_logo);
		tvWelcome = (TextView) ly_list_status.findViewById(R.id.tv_welcome);
		tvFeature = (TextView) ly_list_status.findViewById(R.id.tv_feature);
		btnUpload = (Button) ly_list_status.findViewById(R.id.btn_upload);
		btnUpload.setOnClickListener(this);
		buttonForUpload=buttonForUp;
		// Calls setAsyncStatus first so texts and buttonForUpload are set, then resets mStatus to
		// STATUS_NOINITAIL because that call overwrote it.
		if(buttonForUpload){
			setAsyncStatus(STATUS_RYC_NETDISK_EMPTY);
		}else{
			setAsyncStatus(STATUS_RYC_YIJIAN_EMPTY);
		}
		mStatus = STATUS_NOINITAIL;
		ly_list_status.setVisibility(View.GONE);
	}
	/**
	 * Stores the code as given, then updates the views; a code not listed here is stored but
	 * changes nothing. The two mode codes do not touch ll_loading or tv_result, so the last load
	 * state stays on screen.
	 */
	@Override
	public void setAsyncStatus(int status) {
		mStatus = status;
		switch (mStatus) {
		case STATUS_LOADING: // loading
			ll_loading.setVisibility(View.VISIBLE);
			tv_result.setVisibility(View.GONE);
			break;
		case STATUS_LOAD_SUCCESS: // completed
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.GONE);
			break;
		case STATUS_LOAD_FAIL: // failed
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.VISIBLE);
			tv_result.setText(R.string.loading_fail);
			break;
		case STATUS_LOAD_EMPTY: // empty
			ll_loading.setVisibility(View.GONE);
			tv_result.setVisibility(View.VISIBLE);
			tv_result.setText(R.string.empty_list_hint);
			break;
		case STATUS_RYC_NETDISK_EMPTY: // button uploads a file
			// onClick reads this later; for example, after STATUS_RYC_NETDISK_EMPTY a tap on the
			// button sends action_upload_file.
			buttonForUpload=true;
			tvWelcome.setText(R.string.welcome_to_use_rongyi_cloud);
			tvFeature.setText(R.string.rongyi_cloud_feature);
			btnUpload.setText(R.string.upload_file);
			break;
		case STATUS_RYC_YIJIAN_EMPTY: // button goes to the file list
			buttonForUpload=false;
			tvWelcome.setText(R.string.welcome_to_use_rongyi_edit);
			tvFeature.setText(R.string.goto_file_for_yi_edit);
			btnUpload.setText(R.string.goto_file);
			break;
		}
	}

	/**
	 * Returns the inflated root, which starts GONE; nothing in this class makes it visible.
	 */
	@Override
	public View getContentView() {
		return ly_list_status;
	}

	/**
	 * Only the upload button is handled, and the broadcast goes out through the context given to
	 * the constructor.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_upload) {
			if (buttonForUpload) {
				mContext.sendBroadcast(new Intent("action_upload_file"));
			}else{
				mContext.sendBroadcast(new Intent("action_goto_file"));
			}
		}
	}

	/**
	 * This panel shows no progress, so progress values are ignored.
	 */
	@Override
	public void publishProgress(int values) {
	}
}
