/*
 * Starts joining the Wi-Fi network in the given scan result as soon as the object is built. Open
 * networks are joined at once with an empty password. Secured ones are handled only for SSIDs
 * accepted by StringUtil2.isWelvirixCamSSid: a saved configuration is tried first, and otherwise
 * the user is asked for a password. Each attempt shows a loading dialog, queues a task on
 * NetworkController and, when it finishes, reports onSuccess or onFailed to the OnStatusRes
 * listener. That listener is read only when a result callback runs.
 */
package com.welvirix.util;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.provider.Settings;
import android.view.View;

import com.dalveren.lib.R;
import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.dialog.WelvirixConnectCamFailedDialog;
import com.welvirix.dialog.WelvirixInputPwdDialog;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.midenor.util.NetworkUtil;

public class ConnectCamUtil {
	private Activity mContext;
	private ScanResult scanResult;
	private NetworkController mNetworkController;
	/**
	 * Shared by the connect attempts. On the saved-configuration path the same instance is shown
	 * again when a password is submitted.
	 */
	WelvirixLoadingDialog mWelvirixLoadingDialog;
	WelvirixInputPwdDialog mWelvirixInputPwdDialog;
	/**
	 * May be null; every result callback checks before calling it.
	 */
	OnStatusRes onStatusRes;
	public void setStatusLs(OnStatusRes onStatusRes) {
		this.onStatusRes = onStatusRes;
	}
	
	/**
	 * Does nothing when no loading dialog was created, as with a secured SSID that the camera
	 * check rejects.
	 */
	public void closeLoadingDialog(){
		if(mWelvirixLoadingDialog
				!=null){
			mWelvirixLoadingDialog.dismiss();
		}
	}
	
	public ConnectCamUtil(final Activity mContext, final NetworkController mNetworkController, final ScanResult scanResult) {
		this.mContext = mContext;
		this.mNetworkController = mNetworkController;
		this.scanResult = scanResult;
		// Security is judged by substring: a capabilities string such as "[WPA2-PSK-CCMP][ESS]"
		// counts as secured, while "[ESS]" counts as open.
		if (!scanResult.capabilities.contains("WEP") && !scanResult.capabilities.contains("WPA")
				&& !scanResult.capabilities.contains("PSK")) {
			// ssid密码为空的情况
			mWelvirixLoadingDialog = new WelvirixLoadingDialog(mContext, R.string.loading);
			mWelvirixLoadingDialog.setCancelable(true);
			mWelvirixLoadingDialog.show();
			System.out.println(" scanResult.SSID"+scanResult.SSID);
			// Open network, so the password passed is the empty string.
			mNetworkController.addConnectWiFiTask(2, scanResult.SSID, "",
					new NetworkController.OnModifyNetworkListener() {
						@Override
						public void onModifyNetwork(ErrCode errCode, NetworkStatus status) {
							if (errCode != ErrCode.SUCCESS) {
								mWelvirixLoadingDialog.dismiss();
								// On failure, the dialog's Settings button opens the system Wi-Fi
								// settings. Its password button does nothing, since no password
								// was involved.
								AlertDialogHelper.showWelvirixConnectCamFailedDialog(mContext, R.drawable.p_icon_warning,
										mContext.getResources().getString(R.string.connect_camera_fail_dialog_hint), 0, new WelvirixConnectCamFailedDialog.OnBtnClick() {
											@Override
											public void onSettings() {
												Intent connectNetWorkIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
												mContext.startActivity(connectNetWorkIntent);
											}

											@Override
											public void onPwdBtn() {

											}
										});
								// 连接失败
								if(onStatusRes!=null){
									onStatusRes.onFailed();
								}
							} else {
								// 连接成功
								if(onStatusRes!=null){
									onStatusRes.onSuccess();
								}
							}
							// Runs after both outcomes, but is skipped once the activity is
							// finishing.
							if (!mContext.isFinishing())
								closeLoadingDialog();
						}
					});
		} else {// 含WEP WPA PSK 三个关键字中的一个即认为是有密码的

			// Secured networks are only handled when the SSID passes isWelvirixCamSSid; for any
			// other secured SSID nothing happens and no callback fires.
			if (StringUtil2.isWelvirixCamSSid(scanResult.SSID)) {
				// Tries the network's saved configuration before asking for a password.
				if(NetworkUtil.isConfiguredWifi(mContext, scanResult.SSID)){
					mWelvirixLoadingDialog = new WelvirixLoadingDialog(mContext, R.string.loading);
					mWelvirixLoadingDialog.setCancelable(true);
					mWelvirixLoadingDialog.show();
					mNetworkController.addConnectConfiguredWiFiTask(2,  scanResult.SSID,
							new NetworkController.OnModifyNetworkListener() {
								@Override
								public void onModifyNetwork(ErrCode errCode, NetworkStatus status) {
									// If the saved configuration fails, the code falls back to a
									// password prompt; if it succeeds, only onSuccess is reported.
									if (errCode != ErrCode.SUCCESS) {
										try {
											mWelvirixLoadingDialog.dismiss();
										} catch (Exception e) {

										}
										// The prompt's hint text is chosen by SSID family; the
										// plain dialog is used when neither check matches.
										if (StringUtil2.isCompassSSid(scanResult.SSID)) {
											mWelvirixInputPwdDialog = new WelvirixInputPwdDialog(
													mContext,
													mContext.getResources().getString(
															R.string.wifi_origin_hint_compass));
										} else if (StringUtil2.isX1SSid(scanResult.SSID)) {
											mWelvirixInputPwdDialog = new WelvirixInputPwdDialog(
													mContext,
													mContext.getResources().getString(
															R.string.wifi_origin_hint_x1));
										} else {
											mWelvirixInputPwdDialog = new WelvirixInputPwdDialog(
													mContext);
										}
										mWelvirixInputPwdDialog.setData(new View.OnClickListener() {
											@Override
											public void onClick(View pwdView) {
												// Shows the loading dialog dismissed above again
												// while the password attempt runs.
												mWelvirixLoadingDialog.show();
												// The password is read as a String from the tag of
												// the view given to onClick.
												mNetworkController.addConnectWiFiTask(2, scanResult.SSID,
														(String) pwdView.getTag(),
														new NetworkController.OnModifyNetworkListener() {
															@Override
															public void onModifyNetwork(ErrCode errCode, NetworkStatus status) {
																if (errCode != ErrCode.SUCCESS) {
																	mWelvirixLoadingDialog.dismiss();
																	AlertDialogHelper.showWelvirixConnectCamFailedDialog(mContext, R.drawable.p_icon_warning,
																			mContext.getResources().getString(R.string.connect_camera_fail_dialog_hint), 1, new WelvirixConnectCamFailedDialog.OnBtnClick() {
																				@Override
																				public void onSettings() {
																					Intent connectNetWorkIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
																					mContext
																							.startActivity(connectNetWorkIntent);
																				}

																				@Override
																				public void onPwdBtn() {
																					// Reopens the same password dialog, whose submit
																					// listener is still set, so a retry takes this same
																					// path.
																					mWelvirixInputPwdDialog
																							.show();
																				}
																			});
																	// 连接失败
																	if(onStatusRes!=null){
																		onStatusRes.onFailed();
																	}
																} else {
																	// 连接成功
																	if(onStatusRes!=null){
																		onStatusRes.onSuccess();
																	}
																}
																if (!mContext.isFinishing())
																	closeLoadingDialog();
															}
														});

											}
										});
										mWelvirixInputPwdDialog.show();
									} else {
										if(onStatusRes!=null){
											onStatusRes.onSuccess();
										}
									}
									// Runs for both outcomes of the saved-configuration attempt.
									if (!mContext.isFinishing())
										closeLoadingDialog();
								}
							});
				}else{
					// No saved configuration: the prompt appears straight away, and no loading
					// dialog is shown until a password is submitted.
					if (StringUtil2.isCompassSSid(scanResult.SSID)) {
						mWelvirixInputPwdDialog = new WelvirixInputPwdDialog(
								mContext,
								mContext.getResources().getString(R.string.wifi_origin_hint_compass));
					} else if (StringUtil2.isX1SSid(scanResult.SSID)) {
						mWelvirixInputPwdDialog = new WelvirixInputPwdDialog(
								mContext,
								mContext.getResources().getString(R.string.wifi_origin_hint_x1));
					} else {
						mWelvirixInputPwdDialog = new WelvirixInputPwdDialog(mContext);
					}
					mWelvirixInputPwdDialog.setData(new View.OnClickListener() {
						@Override
						public void onClick(View pwdView) {
							// Built here because no loading dialog exists on this path until the
							// user submits.
							mWelvirixLoadingDialog = new WelvirixLoadingDialog(mContext,
									R.string.loading);
							mWelvirixLoadingDialog.setCancelable(true);
							mWelvirixLoadingDialog.show();
							mNetworkController.addConnectWiFiTask(2, scanResult.SSID,
									(String) pwdView.getTag(),
									new NetworkController.OnModifyNetworkListener() {
										@Override
										public void onModifyNetwork(ErrCode errCode,
																	NetworkStatus status) {
											if (errCode != ErrCode.SUCCESS) {
												mWelvirixLoadingDialog.dismiss();
												AlertDialogHelper
														.showWelvirixConnectCamFailedDialog(
																mContext,
																R.drawable.p_icon_warning,
																mContext.getResources()
																		.getString(
																				R.string.connect_camera_fail_dialog_hint),
																1,
																new WelvirixConnectCamFailedDialog.OnBtnClick() {
																	@Override
																	public void onSettings() {
																		Intent connectNetWorkIntent = new Intent(
																				Settings.ACTION_WIFI_SETTINGS);
																		mContext.startActivity(connectNetWorkIntent);
																	}

																	@Override
																	public void onPwdBtn() {
																		// Lets the user retry with another password through
																		// the same listener.
																		mWelvirixInputPwdDialog
																				.show();
																	}
																});
												// 连接失败
												if(onStatusRes!=null){
													onStatusRes.onFailed();
												}
											} else {
												// 连接成功
												if(onStatusRes!=null){
													onStatusRes.onSuccess();
												}
											}
											if (!mContext.isFinishing())
												closeLoadingDialog();
										}
									});
						}
					});
					mWelvirixInputPwdDialog.show();
				}
			}
		}
	}
	
	/**
	 * Result callback for the connect attempt; only one of the two methods is called per result.
	 */
	public interface OnStatusRes {
		public void onSuccess();
		public void onFailed();
	}
	
}
