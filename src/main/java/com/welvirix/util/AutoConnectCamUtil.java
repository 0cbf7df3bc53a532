/*
 * Shows a loading dialog and queues a Wi‑Fi connection task for one scanned network as soon as the
 * object is constructed, so creating it is what starts the connection. Open networks are joined
 * with an empty password, camera networks already saved on the device are joined through their
 * stored configuration, and other camera networks get a default password read from preferences by
 * camera type. Every queued task reports back the same way: on failure it dismisses the dialog,
 * opens the system Wi‑Fi settings screen and calls onFailed; on success it calls onSuccess; the
 * dialog is then dismissed unless the activity is finishing.
 */
package com.welvirix.util;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;

import com.dalveren.lib.R;
import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.midenor.util.NetworkUtil;

/**
 * 连接相机Wifi Util
 */
public class AutoConnectCamUtil {

    private NetworkController mNetworkController;
    private Activity mContext;
    private ScanResult scanResult;
    /**
     * Read only when a task reports back, so a listener set through setStatusLs after construction
     * is used if it is in place by then; while it is null, results are dropped.
     */
    OnStatusRes onStatusRes;
    /**
     * Created only on the paths that queue a task and stays null for a secured non-camera network,
     * which closeLoadingDialog tolerates through its null check.
     */
    WelvirixLoadingDialog mWelvirixLoadingDialog;


    public void setStatusLs(OnStatusRes onStatusRes) {
        this.onStatusRes = onStatusRes;
    }

    public void closeLoadingDialog() {
        // Activity.isDestroyed is only called on JELLY_BEAN_MR2 or newer; older versions check
        // isFinishing instead before dismissing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (mWelvirixLoadingDialog != null && !mContext.isDestroyed()) {
                // Any exception from dismiss is swallowed, so a dialog that is already gone or
                // detached from its window does not crash the caller.
                try {
                    mWelvirixLoadingDialog.dismiss();
                } catch (Exception e) {
                }
            }
        } else {
            if (mWelvirixLoadingDialog != null && !mContext.isFinishing()) {
                try {
                    mWelvirixLoadingDialog.dismiss();
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * Secured networks (capabilities mention WEP, WPA or PSK) are only handled when the SSID
     * passes isWelvirixCamSSid; a secured non-camera network gets no dialog, no task and no
     * callback.
     */
    public AutoConnectCamUtil(Activity mContext, NetworkController mNetworkController, ScanResult scanResult) {
        this.mContext = mContext;
        this.mNetworkController = mNetworkController;
        this.scanResult = scanResult;
        // Security is judged by substring search on the capabilities string, so a network whose
        // capabilities mention none of WEP, WPA or PSK is handled as open.
        if (scanResult.capabilities.contains("WEP") || scanResult.capabilities.contains("WPA") || scanResult.capabilities.contains("PSK")) {
            if (StringUtil2.isWelvirixCamSSid(scanResult.SSID)) {
                // A network the device already has saved is reconnected without supplying a
                // password.
                if (NetworkUtil.isConfiguredWifi(mContext, scanResult.SSID)) {
                    mWelvirixLoadingDialog = new WelvirixLoadingDialog(mContext, scanResult.SSID, R.string.loading, Gravity.TOP, 150, false);
                    mWelvirixLoadingDialog.setCancelable(true);
                    mWelvirixLoadingDialog.show();
                    mNetworkController.addConnectConfiguredWiFiTask(2, scanResult.SSID, new NetworkController.OnModifyNetworkListener() {
                        @Override
                        public void onModifyNetwork(ErrCode errCode, NetworkStatus networkStatus) {
                            // On failure the user is sent to the system Wi‑Fi settings screen to
                            // connect by hand.
                            if (errCode != ErrCode.SUCCESS) {
                                closeLoadingDialog();
                                Intent mIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                mContext.startActivity(mIntent);
                                if (onStatusRes != null) {
                                    onStatusRes.onFailed();
                                }
                            } else {
                                if (onStatusRes != null) {
                                    onStatusRes.onSuccess();
                                }
                            }
                            // On success this is the only dismissal; after a failure the dialog
                            // was already dismissed above and this repeats it.
                            if (!mContext.isFinishing()) {
                                closeLoadingDialog();
                            }
                        }
                    });
                } else {
                    // Stays empty when the SSID matches neither the Compass nor the X1 check, in
                    // which case the task is queued with an empty password.
                    String password = "";
                    if (StringUtil2.isCompassSSid(scanResult.SSID)) {
                        password = PreferenceUtil.getString("TYPE_COMPASS_DEFAULT_PASSWORD");
                    } else if (StringUtil2.isX1SSid(scanResult.SSID)) {
                        password = PreferenceUtil.getString("TYPE_X1_DEFAULT_PASSWORD");
                    }

                    mWelvirixLoadingDialog = new WelvirixLoadingDialog(mContext, scanResult.SSID, R.string.loading, Gravity.TOP, 150, false);
                    mWelvirixLoadingDialog.setCancelable(true);
                    mWelvirixLoadingDialog.show();
                    mNetworkController.addConnectWiFiTask(2, scanResult.SSID, password, new NetworkController.OnModifyNetworkListener() {
                        @Override
                        public void onModifyNetwork(ErrCode errCode, NetworkStatus networkStatus) {
                            if (errCode != ErrCode.SUCCESS) {
                                closeLoadingDialog();
                                Intent mIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                mContext.startActivity(mIntent);
                                if (onStatusRes != null) {
                                    onStatusRes.onFailed();
                                }
                            } else {
                                if (onStatusRes != null) {
                                    onStatusRes.onSuccess();
                                }
                            }
                            if (!mContext.isFinishing()) {
                                closeLoadingDialog();
                            }
                        }
                    });
                }
            }
        } else {
            // Open networks skip the camera-SSID check, so any open network in the scan result is
            // queued.
            mWelvirixLoadingDialog = new WelvirixLoadingDialog(mContext, scanResult.SSID, R.string.loading, Gravity.TOP, 150, false);
            mWelvirixLoadingDialog.setCancelable(true);
            mWelvirixLoadingDialog.show();
            System.out.println(" scanResult.SSID" + scanResult.SSID);
            mNetworkController.addConnectWiFiTask(2, scanResult.SSID, "", new NetworkController.OnModifyNetworkListener() {
                @Override
                public void onModifyNetwork(ErrCode errCode, NetworkStatus networkStatus) {
                    if (errCode != ErrCode.SUCCESS) {
                        closeLoadingDialog();
                        Intent mIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        mContext.startActivity(mIntent);
                        if (onStatusRes != null) {
                            onStatusRes.onFailed();
                        }
                    } else {
                        if (onStatusRes != null) {
                            onStatusRes.onSuccess();
                        }
                    }
                    if (!mContext.isFinishing()) {
                        closeLoadingDialog();
                    }
                }
            });
        }
    }

    public interface OnStatusRes {
        public void onSuccess();

        public void onFailed();
    }

}
