/*
 * Drives the status panel for a cloud file selection list, built from the same layout as the plain
 * file list. Instead of a result text, it toggles an empty-state block. setAsyncStatus maps the
 * load states to the visibility of the spinner and the empty block. Two mode codes swap the logo,
 * the texts and the button label. The chosen mode is stored in buttonForUpload, and onClick turns
 * a tap on the action button into one of two broadcasts sent through mContext.
 */
package com.welvirix.uihelper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;

public class NetdiskFileSelectListAsyncHelper extends ListAsyncHelper
		implements View.OnClickListener {
	private ViewGroup ly_list_status;
	private ViewGroup ll_loading;
	private TextView tv_result;
	private int mStatus;
	private Context mContext;
	private ImageView ivLogo;
	private TextView tvWelcome;
	private TextView tvFeature;
	private Button btnUpload;
	private boolean buttonForUpload;
	/**
	 * Empty-state block that holds the logo, texts and button; only STATUS_LOAD_EMPTY makes it
	 * visible.
	 */
	private RelativeLayout llEmpty;

	/**
	 * With no mode applied, buttonForUpload stays false, so a click sends action_goto_file until a
	 * mode code is set.
	 */
	public NetdiskFileSelectListAsyncHelper(Context context) {
		ly_list_status = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.ly_netdisk_list_status, null);
		ll_loading = (ViewGroup) ly_list_status.findViewById(R.id.ll_loading);
		llEmpty=(RelativeLayout) ly_list_status.findViewById(R.id.ll_empty);
		ivLogo = (ImageView) ly_list_status.findViewById(R.id.iv_logo);
		tvWelcome = (TextView) ly_list_status.findViewById(R.id.tv_welcome);
		tvFeature = (TextView) ly_list_status.findViewById(R.id.tv_feature);
		btnUpload = (Button) ly_list_status.findViewById(R.id.btn_upload);
		btnUpload.setOnClickListener(this);
		mStatus = STATUS_NOINITAIL;
		ly_list_status.setVisibility(View.GONE);
		// Sets the same listener on the same button a second time; the later call replaces the
		// earlier one, so each tap still reaches onClick once.
		ly_list_status.findViewById(R.id.btn_upload).setOnClickListener(this);
		// mContext is set last, so nothing in the constructor may use it; setAsyncStatus for
		// STATUS_RYC_NETDISK_EMPTY or STATUS_RYC_YIJIAN_EMPTY does not.
		mContext = context;
	}

	public NetdiskFileSelectListAsyncHelper(Context context, boolean buttonForUp) {
		ly_list_status = (ViewGroup) LayoutInflater.from(context).inflate(
				R.layout.ly_netdisk_list_status, null);
		ll_loading = (ViewGroup) ly_list_status.findViewById(R.id.ll_loading);
		llEmpty=(RelativeLayout) ly_list_status.findViewById(R.id.ll_empty);
		ivLogo = (ImageView) ly_list_status.findViewById(R.id.iv_logo);
		tvWelcome = (TextView) ly_list_status.findViewById(R.id.tv_welcome);
		tvFeature = (TextView) ly_list_status.findViewById(R.id.tv_feature);
		btnUpload = (Button) ly_list_status.findViewById(R.id.btn_upload);
		btnUpload.setOnClickListener(this);
		// Mode is applied before mStatus is reset to STATUS_NOINITAIL, so the stored status ends as unset.
		if (buttonForUp) {
			setAsyncStatus(STATUS_RYC_NETDISK_EMPTY);
		} else {
			setAsyncStatus(STATUS_RYC_YIJIAN_EMPTY);
		}
		mStatus = STATUS_NOINITAIL;
		ly_list_status.setVisibility(View.GONE);
		ly_list_status.findViewById(R.id.btn_upload).setOnClickListener(this);
		mContext = context;
	}

	/**
	 * Stores the code first, then updates the views. STATUS_LOAD_FAIL only hides the spinner and
	 * leaves the empty block as it was. The mode codes change content but no visibility.
	 */
	@Override
	public void setAsyncStatus(int status) {
		mStatus = status;
		switch (mStatus) {
		case STATUS_LOADING: // loading
			ll_loading.setVisibility(View.VISIBLE);
			llEmpty.setVisibility(View.GONE);
			break;
		case STATUS_LOAD_SUCCESS: // completed
			ll_loading.setVisibility(View.GONE);
			llEmpty.setVisibility(View.GONE);
			break;
		case STATUS_LOAD_FAIL: // failed
			ll_loading.setVisibility(View.GONE);
			break;
		case STATUS_LOAD_EMPTY: // empty
			ll_loading.setVisibility(View.GONE);
			llEmpty.setVisibility(View.VISIBLE);
			break;
		case STATUS_LOAD_DISMISS: // none
			ll_loading.setVisibility(View.GONE);
			llEmpty.setVisibility(View.GONE);
			break;
		case STATUS_RYC_NETDISK_EMPTY: // button uploads a file
			buttonForUpload = true;
			// Each mode sets its own logo, so switching modes back and forth always restores the
			// matching image alongside its texts.
			ivLogo.setImageResource(R.drawable.ryc_empty_file_icon);
			tvWelcome.setText(R.string.welcome_to_use_rongyi_cloud);
			tvFeature.setText(R.string.rongyi_cloud_feature);
			btnUpload.setText(R.string.upload_file);
			break;
		case STATUS_RYC_YIJIAN_EMPTY: // button goes to the file list
			buttonForUpload = false;
			ivLogo.setImageResource(R.drawable.ryc_upload_icon);
			tvWelcome.setText(R.string.welcome_to_use_rongyi_edit);
			tvFeature.setText(R.string.goto_file_for_yi_edit);
			btnUpload.setText(R.string.goto_file);
			break;
		}
	}

	/**
	 * Returns the inflated root, which stays GONE as far as this class is concerned.
	 */
	@Override
	public View getContentView() {
		return ly_list_status;
	}

	/**
	 * The mode flag is read at click time, so the most recent mode code decides which broadcast is
	 * sent.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_upload) {
			if (buttonForUpload) {
				mContext.sendBroadcast(new Intent("action_upload_file"));
			} else {
				mContext.sendBroadcast(new Intent("action_goto_file"));
			}
		}
	}

	/**
	 * No progress display, so values are ignored.
	 */
	@Override
	public void publishProgress(int values) {
	}
}
