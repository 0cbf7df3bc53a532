/*
 * Uploads a firmware package from the phone to a camera over its Wi-Fi link and then tells the
 * camera to upgrade. The SSID picks the path: an SSID with a dash uses the RemoteCam channel
 * (session, device info through onChannelEvent, upload TCP channel, putFile, burnFW). Other SSIDs
 * use BossController (getCameraInfo, startUploadSoftWare on a worker thread, setCamreaUpgradeCmd).
 * Upload progress and channel events are all posted to mHandler, which updates the views on the
 * main thread. One button does both steps: it uploads until isUploadComplete is set, then it
 * starts the upgrade, and after the confirm dialog closes it reconnects Wi-Fi and opens
 * WelcomeActivity.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.brisavio.remotecam.RemoteCam;
import com.brisavio.remotecam.connectivity.IChannelListener;
import com.brisavio.remotecam.model.DeviceInfo2;
import com.brisavio.remotecam.model.DeviceStatus;
import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.dialog.WelvirixConfirmDialog;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.RoundProgressBar;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.cloud.model.ModuleInfo;
import com.midenor.util.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;

/**
 * Implements IChannelListener so that RemoteCamReceiver delivers camera channel events to
 * onChannelEvent once initData registers it; onDestroy unregisters it.
 */
public class CamFirmwareUpgradeActivity extends WifiDirectBaseActivity implements IChannelListener {

    private ViewGroup rl_title_container;
    private TitleBar mTitleBar;

    private RoundProgressBar pb_roundProgress;
    private TextView tv_uploading;
    private TextView tv_upgrade_notify;
    private TextView tv_upload_firmware;

    /**
     * Read from the EXTRA_ISFROM_INDIRECT intent extra; when false, swipe-back is disabled, while
     * back() finishes the activity in both cases.
     */
    private boolean isComeFromInderect = false;
    /**
     * Set when progress reaches 100 on the older path or when unzip_file_complete arrives; it
     * switches the button from uploading to upgrading and is never cleared in this class.
     */
    private boolean isUploadComplete = false;
    /**
     * True when the SSID contains a dash, which selects the RemoteCam path in initData.
     */
    private boolean isCamNewVersion = false;

    private BossController mBoss;

    private RemoteCam mRemoteCam;
    /**
     * mNewDeviceInfo and mDeviceStatus arrive through onChannelEvent and are merged into
     * mCurDevInfo; on the older path mCurDevInfo comes from getCameraInfo instead.
     */
    private DeviceInfo2 mNewDeviceInfo;
    private DeviceStatus mDeviceStatus;
    private DeviceInfo mCurDevInfo;
    private static final String TAG = "CamFirmwareUpgradeActivity";
    /**
     * Camera-side path handed to burnFW, built as HOME_DIR plus fileName1.
     */
    String mPutFileName1;
    /**
     * Directory on the camera where the zip is put and the image is burned from.
     */
    private static final String HOME_DIR = "/tmp/SD0/";
    String mPutFileName;
    /**
     * Message code used by the upload listener; mHandler treats it the same as
     * EVENT_PUT_FILE_PROGRESS.
     */
    public static int msg_update_progress = 0x110;

    /**
     * fileName1 is the image name burned on the camera; upgrageFileName is the zip name the camera
     * expects, reset from the SSID in initData and otherwise left at this default.
     */
    String fileName1 = "GHOST_4K.bin";
    String upgrageFileName = "GHOST_4K.zip";
    String fileName;
    /**
     * Local path of the zip to send, set when the upload channel opens.
     */
    String srcPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam_firmware_upgrade);
        // Keeps the screen awake for the length of the upload; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // bindViews must run before initTitleBar, because the title bar attaches to
        // rl_title_container, which bindViews looks up.
        bindViews();
        initTitleBar();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Stops channel events from reaching this activity after it is destroyed.
        RemoteCamReceiver.getInstance().removeChannelListener(this);
    }

    private void initData() {
        mBoss = new BossController(null);
        mBoss.setOnNoResponseListener(mOnNoResponseListener);
        // Resets the app-wide upgrade flag and the cached device info before this screen reads the
        // camera again.
        WelvirixApp.getInstance().setUpgrade(false);
        WelvirixApp.getInstance().setmDevInfo(null);
        // ssid is read only here, and the click handler and mHandler both depend on it.
        ssid = NetworkUtil.getCurrentWifiSSID(this);
        // For example, an SSID with a dash takes the RemoteCam path, while a 4K or X name without
        // a dash falls to the BossController path.
        if (ssid.contains("-")) {
            isCamNewVersion = true;
        }
        if (ssid.contains("GHOST 4K")) {
            upgrageFileName = "GHOST_4K.zip";
        } else if (ssid.contains("GHOST X")) {
            upgrageFileName = "GHOST_X.zip";
        }

        if (isCamNewVersion) {
            RemoteCamReceiver.getInstance().setChannelListenerr(CamFirmwareUpgradeActivity.this);
            mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
            // Order matters: start the session, stop the viewfinder, then request device info,
            // whose reply comes back as MSG_GET_DEVINFO in onChannelEvent; back() restarts the
            // viewfinder.
            mRemoteCam.startSession();
            mRemoteCam.stopVF();
            mRemoteCam.getDevInfo();

        } else {
            // mCurDevInfo is set only when flag is true; otherwise it stays null and upload taps
            // return early.
            mBoss.getCameraInfo(new BossListener.OnGetCameraInfoListener() {
                @Override
                public void onGetCameraInfo(boolean flag, DeviceInfo deviceinfo) {
                    if (flag)
                        mCurDevInfo = deviceinfo;
                }
            });
        }
        isComeFromInderect = getIntent().getBooleanExtra("EXTRA_ISFROM_INDIRECT", false);
        if (!isComeFromInderect) {
            disAbleSwipeBack();
        }

    }

    public void initTitleBar() {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitle(R.string.fireware_upgrade, false);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setRightText(R.string.no_comment);
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitleBarRunner(runner);
    }

    private void bindViews() {

        rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
        tv_upgrade_notify = (TextView) findViewById(R.id.tv_upgrade_notify);
        pb_roundProgress = (RoundProgressBar) findViewById(R.id.pb_roundProgress);
        // The ring starts empty, and mHandler advances it from 0 to 100.
        pb_roundProgress.setTextSize(30);
        pb_roundProgress.setProgress(0);
        tv_uploading = (TextView) findViewById(R.id.tv_uploading);
        tv_upload_firmware = (TextView) findViewById(R.id.tv_upload_firmware);
        // Before the upload finishes, a tap uploads: 4K and X open the upload TCP channel, and the
        // rest of that flow continues in mHandler on EVENT_UPLOAD_CHANNEL_OPEN. Other models go
        // through beginUploadFirmWare. After the upload, a tap starts the upgrade.
        tv_upload_firmware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUploadComplete) {
                    if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X")){
                        startUpgrade4K();
                    } else {
                        startUpgrade();
                    }
                } else {
                    if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X")) {
                        if (mCurDevInfo == null || mRemoteCam == null)
                            return;

                        if (!judgeTFcard(mCurDevInfo))
                            return;
                        // mRemoteCam is set only on the dash SSID path; a 4K or X SSID without a
                        // dash leaves it null, and the tap returns above.
                        mRemoteCam.openUploadTCP();
                        // Stays disabled until mHandler re-enables it on failure or on
                        // unzip_file_complete.
                        tv_upload_firmware.setEnabled(false);
                    } else
                        beginUploadFirmWare();
                }
            }
        });
    }

    public void startUpgrade4K() {
        // The burn is sent from the dismiss listener, not on show, so the camera is told to burn
        // only after the user closes this dialog.
        WelvirixConfirmDialog welvirixConfirmDialog = new WelvirixConfirmDialog(getActivity(), 1);
        welvirixConfirmDialog.setData(R.drawable.p_icon_warning, getString(R.string.cam_will_upgrade), null);
        welvirixConfirmDialog.setCanceledOnTouchOutside(false);
        welvirixConfirmDialog.show();

        welvirixConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reads mNewDeviceInfo, which is filled only by a MSG_GET_DEVINFO event.
                Log.d(TAG,mNewDeviceInfo.getVersion()+":");
                String localFirmwareFilePath = FileUtil.getDownloadFWPath();
                String device = mCurDevInfo.getModelName();
                // Records the latest available version as the camera's version before burning, so
                // the update checker treats this camera as current.
                ModuleInfo moduleInfo = UpdateCheckerNew.getLatestFirmwareInfo(getActivity(),mCurDevInfo.getModelName());
                mCurDevInfo.setVersion(moduleInfo.getVersion());
                UpdateCheckerNew.addConnectedCamModule(mCurDevInfo);
                // Burns the image in HOME_DIR named by fileName1, not the uploaded zip.
                mPutFileName1 = HOME_DIR + fileName1;
                mRemoteCam.burnFW(mPutFileName1);
                //待机相机断开后再连接WiFi
                ActivityUtil.connectAppositeWifi(getActivity(), NetworkUtil.getCurrentWifiSSID(getActivity()));
                // WelcomeActivity opens once Wi-Fi reconnection has been requested.
                Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                startActivity(intent);
            }
        });
    }

    public void startUpgrade() {

        // Shows the title spinner and locks the button until the upgrade command answers; the base
        // activity's disconnect dialog is turned off, and Wi-Fi is reconnected after the confirm
        // dialog.
        mTitleBar.showProgressBar();
        tv_upload_firmware.setEnabled(false);
        setisShowDisconnectDialog(false);
        final ModuleInfo mLastDeviceInfo = UpdateCheckerNew.getLatestFirmwareInfo(getActivity(),
                mCurDevInfo.getModelName());
        String filename = UpdateCheckerNew.getDownloadFileName(mLastDeviceInfo);
        File file = new File(FileUtil.getDownloadFWPath() + "/" + filename);
        // The camera-side name is the module name with spaces turned into underscores plus .zip,
        // e.g. "Ab Cd" gives "Ab_Cd.zip".
        final String firmWare = mLastDeviceInfo.getModal_name().replace(" ", "_") + ".zip";
        // Sizes are sent as strings: the local file length (0 if the file is absent) and the unzip
        // size from the module info.
        mBoss.setCamreaUpgradeCmd(firmWare, file.length() + "",
                UpdateCheckerNew.getModuleInfo(mCurDevInfo.getModelName()).getUnzipsize() + "",
                new BossListener.OnSetCameraUpgradeListener() {
                    @Override
                    public void onSetCameraUpgradeListener(boolean isSuccess) {
                        // Restores the UI, stores the new version for this camera, then shows the
                        // same confirm-and-reconnect dialog as the 4K path.
                        mTitleBar.hideProgressBar();
                        tv_upload_firmware.setEnabled(true);
                        mCurDevInfo.setVersion(mLastDeviceInfo.getVersion());
                        UpdateCheckerNew.addConnectedCamModule(mCurDevInfo);
                        WelvirixConfirmDialog welvirixConfirmDialog = new WelvirixConfirmDialog(getActivity(), 1);
                        welvirixConfirmDialog.setData(R.drawable.p_icon_warning, getString(R.string.cam_will_upgrade), null);
                        welvirixConfirmDialog.setCanceledOnTouchOutside(false);
                        welvirixConfirmDialog.show();

                        welvirixConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                //待机相机断开后再连接WiFi
                                ActivityUtil.connectAppositeWifi(getActivity(), NetworkUtil.getCurrentWifiSSID(getActivity()));
                                Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                });
    }

    /**
     * Shows a warning dialog when the card is missing or full or the power is low, and then
     * returns false so the caller stops the upload.
     */
    public boolean judgeTFcard(final DeviceInfo info){
        // Both checks parse size strings with getCameraSize: the card counts as full below 100
        // units, and as inserted when capacity is nonzero.
        boolean isFull = checkCardFull(info.getAvailable());
        boolean isInset = checkCameraHaveSd(info.getCapacity());

        // Checks run in order (card present, then space, then power), and only the first failure
        // shows a dialog.
        if (!isInset) {
            AlertDialogHelper.showAlertDialog(
                    getActivity(), R.string.note, R.string.insert_sdcard, null);
            return false;
        }
        if (isFull) {
            AlertDialogHelper.showAlertDialog(
                    getActivity(), R.string.note,	R.string.no_enthough_space, null);
            return false;
        }
        if (!UpdateCheckerNew.checkPowerEnable(info)) {
            AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.low_power_notify);
            return false;
        }
        return true;
    }

    public void beginUploadFirmWare() {
        // Returns without feedback while device info is still unknown.
        if (mCurDevInfo == null)
            return;

        if (!judgeTFcard(mCurDevInfo))
            return;

        // The local zip is named from the latest firmware info for this model and read from the
        // download directory.
        String filename = UpdateCheckerNew.getDownloadFileName(UpdateCheckerNew.getLatestFirmwareInfo(
                getActivity(), mCurDevInfo.getModelName()));
        final File firmwareFile = new File(FileUtil.getDownloadFWPath() + "/" + filename);

        tv_upload_firmware.setEnabled(false);
        tv_uploading.setVisibility(View.VISIBLE);

        // The upload runs off the main thread; progress comes back through listener and mHandler,
        // because views may only be touched on the main thread.
        new Thread() {

            @Override
            public void run() {
                super.run();
                mBoss.startUploadSoftWare(firmwareFile, mCurDevInfo.getModelName(), listener);
                // Marks the upgrade reminder as shown for this serial number once
                // startUploadSoftWare returns.
                PreferenceUtil.putBoolean(PreferenceUtil.HasRemindUpgrade(mCurDevInfo.getSerialNumber()),true);
            }

        }.start();
    }

    /**
     * Called from the upload thread; the percent is boxed into an Integer in obj, which mHandler
     * casts back.
     */
    BossListener.UploadStatusListener listener = new BossListener.UploadStatusListener() {

        @Override
        public void onUploadStatusChange(int percent) {
            mHandler.sendMessage(mHandler.obtainMessage(msg_update_progress, percent));
        }
    };
    private String ssid;
    /**
     * Created by a field initializer, so it is bound to the main looper and handleMessage runs on
     * the UI thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Progress from the older upload path and EVENT_PUT_FILE_PROGRESS from the camera channel share
            // this branch; both must carry an Integer percent in obj, or the cast throws.
            if (msg.what == msg_update_progress || msg.what == RemoteCam.EVENT_PUT_FILE_PROGRESS) {
                int percent = (Integer) msg.obj;
                // -1: the upload failed, so it can be tried again
                if (percent < 0) {
                    tv_upload_firmware.setEnabled(true);
                    tv_uploading.setVisibility(View.GONE);
                    return;
                }
                pb_roundProgress.setProgress(percent);
                // Keeps the button locked while progress is still coming in.
                tv_upload_firmware.setEnabled(false);
                // For the 4K and X models, reaching 100 percent is not the end of the upload; they
                // wait for the put and unzip events on MSG_PUT_FILE.
                if (percent == 100 && !ssid.contains("GHOST 4K") && !ssid.contains("GHOST X")) {
                    isUploadComplete = true;
                    tv_upload_firmware.setEnabled(true);
                    tv_uploading.setVisibility(View.GONE);
                    tv_upload_firmware.setText(R.string.start_upgrade);
                }
            } else if (msg.what == RemoteCam.EVENT_UPLOAD_CHANNEL_OPEN){
                // A null result means no zip for this model is in the download directory, so the
                // button is re-enabled for another try.
                if (getFileName() == null) {
                    tv_upload_firmware.setEnabled(true);
                    return;
                }
                // If the zip found already has the expected name, it is sent as is; otherwise it
                // is copied to that name first. For example, model "Ab Cd" matches a file
                // containing "AbCd" and ".zip".
                if(getFileName().equals(upgrageFileName)){
                    srcPath = FileUtil.getDownloadFWPath() + "/" + getFileName();
                } else{
                    File file1 = new File(FileUtil.getDownloadFWPath() + "/" + getFileName());
                    File file2 = new File(FileUtil.getDownloadFWPath() + "/" + upgrageFileName);
                    if (!file2.exists()) {
                        try {
                            file2.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    copyFileUsingFileChannels(file1, file2);

                    // stop when the copy does not have the same size as the source
                    if(file2.length() != file1.length()){
                        tv_upload_firmware.setEnabled(true);
                        return;
                    }
                    srcPath = FileUtil.getDownloadFWPath() + "/" + upgrageFileName;
                }
                // The camera destination is HOME_DIR plus the local file name, so the camera
                // receives the expected zip name.
                String fileName = srcPath.substring(srcPath.lastIndexOf('/') + 1);
                mPutFileName = HOME_DIR + fileName;
                // Progress then arrives as EVENT_PUT_FILE_PROGRESS and the result as MSG_PUT_FILE,
                // both through onChannelEvent.
                mRemoteCam.putFile(srcPath, mPutFileName);
            } else if (msg.what == RemoteCam.MSG_PUT_FILE) {
                if (msg.obj == null) {
                    return;
                }
                if (msg.obj.toString().equals("put_file_complete")) {
                    // Deletes the file under the expected name; when the downloaded zip already
                    // had that name, this deletes the download itself.
                    File file2 = new File(FileUtil.getDownloadFWPath() + "/" + upgrageFileName);
                    if (file2.exists()) {
                        file2.delete();
                    }
                    tv_uploading.setVisibility(View.GONE);
                    // The button stays locked until the camera reports unzip_file_complete.
                    tv_upload_firmware.setText(R.string.waiting_upgrade);
                    tv_upload_firmware.setEnabled(false);

                } else if (msg.obj.toString().equals("put_file_fail")) {
                    // A failed put ends the session and allows another attempt.
                    mRemoteCam.stopSession();
                    tv_upload_firmware.setEnabled(true);
                } else if (msg.obj.toString().equals("unzip_file_complete")) {
                    // The camera has unpacked the zip, so the next tap runs startUpgrade4K.
                    isUploadComplete = true;
                    tv_upload_firmware.setText(R.string.start_upgrade);
                    tv_upload_firmware.setEnabled(true);

                }
            }
        };
    };



    /**
     * Example: "50m" gives 50 and counts as full; "1g" gives 1024 and does not.
     */
    private static boolean checkCardFull(String space) {
        if (getCameraSize(space) < 100) {
            return true;
        }
        return false;
    }

    /**
     * A null, "null" or zero capacity means no card; e.g. "0m" gives 0.
     */
    private static boolean checkCameraHaveSd(String size) {
        if (getCameraSize(size).floatValue() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Position 0 is the left arrow; the other positions do nothing.
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View view, int position) {
            switch (position) {
                case 0:
                    back();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Restarts the viewfinder that initData stopped on the RemoteCam path; both branches just
     * finish.
     */
    private void back() {

        if (mRemoteCam != null) {
            mRemoteCam.startVF();
        }
        if (isComeFromInderect) {
            finish();
        } else {
            finish();
        }
    }

    /**
     * Converts a size string to the unit of an "m" suffix: "m" stays as is, "k" and a bare number
     * are divided by 1024, and "g" is multiplied by 1024. Examples: "2g" gives 2048, "512k" gives
     * 0.5 and "512" gives 0.5. Any other leftover text makes Float.valueOf throw
     * NumberFormatException.
     */
    public static Float getCameraSize(String size) {


        // The literal text "null" is treated the same as a missing value.
        if (size == null || size.equalsIgnoreCase("null")) {
            return 0f;
        }
        String data = size.toLowerCase(Locale.getDefault());
        Float cameraData = 0f;
        if (data != null && data.length() > 0) {
            if (data.contains("m")) {
                data = data.replaceAll("m", "").trim();
                cameraData = Float.valueOf(data);
            } else if (data.contains("k")) {
                data = data.replaceAll("k", "").trim();
                cameraData = Float.valueOf(data);
                cameraData = cameraData / 1024;
            } else if (data.contains("g")) {
                data = data.replaceAll("g", "").trim();
                cameraData = Float.valueOf(data);
                cameraData = cameraData * 1024;
            } else {
                cameraData = Float.valueOf(data);
                cameraData = cameraData / 1024;
            }
        }
        return cameraData;
    }

    /**
     * Stores status and device info, forwards three event types to mHandler with the same what and
     * obj, then rebuilds mCurDevInfo.
     */
    @Override
    public void onChannelEvent(int rval, int event, Object object,
                               String... values) {

        if (event == RemoteCam.MSG_GET_DEVICE_STATUS) {
            mDeviceStatus = (DeviceStatus) object;

        } else if (event == RemoteCam.MSG_GET_DEVINFO) {
            mNewDeviceInfo = (DeviceInfo2) object;

        }
        // UI work for these events happens in handleMessage, not in this callback.
        if (event == RemoteCam.EVENT_UPLOAD_CHANNEL_OPEN){
            Message message = new Message();
            message.what = RemoteCam.EVENT_UPLOAD_CHANNEL_OPEN;
            message.obj = object;
            mHandler.sendMessage(message);
        } else if (event == RemoteCam.MSG_PUT_FILE){
            Message message = new Message();
            message.what = RemoteCam.MSG_PUT_FILE;
            message.obj = object;
            mHandler.sendMessage(message);
        } else if (event == RemoteCam.EVENT_PUT_FILE_PROGRESS){
            Message message = new Message();
            message.what = RemoteCam.EVENT_PUT_FILE_PROGRESS;
            message.obj = object;
            mHandler.sendMessage(message);
        }


        // Once device info is known, every event rebuilds mCurDevInfo with the latest status,
        // which is null until MSG_GET_DEVICE_STATUS arrives.
        if (mNewDeviceInfo != null) {

            mCurDevInfo = mNewDeviceInfo.toDevInfo(mNewDeviceInfo, mDeviceStatus);
        }
    }

    /**
     * Scans the download directory for the first file whose name contains the model name without
     * spaces and ".zip", and returns only the file name. With several matches, listFiles order
     * decides which one is returned. mCurDevInfo must be set first.
     */
    public String getFileName() {
        String filePath = FileUtil.getDownloadFWPath();
        File[] files = new File(filePath).listFiles();
        String modelName = mCurDevInfo.getModelName();

        String name = modelName.replace(" ", "");
        for (File file : files) {
            if (file.getName().contains(name) && file.getName().contains(".zip") ) {
                filePath = file.getName();
                return filePath;
            }
        }
        return filePath = null;
    }

    /**
     * Failures are only printed; the caller compares file lengths afterwards to detect a bad copy.
     */
    private static void copyFileUsingFileChannels(File source, File dest) {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            // A single transferFrom can move fewer bytes than asked, and the caller's length
            // comparison catches that.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputChannel.close();
                outputChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
