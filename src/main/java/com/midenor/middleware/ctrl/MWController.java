/*
 * Sends camera commands as "func=..." payload strings through a CloudSenderAdapter and turns the
 * asynchronous replies into ReceiverAdapter callbacks. Each sender method tags its request with a
 * CMD_ code and a companion value (tempVal), and hands over one shared listener; when the reply
 * arrives, that listener switches on the echoed code, updates cached state and calls the matching
 * receiver method. The cached state is static and shared by every instance: one camera status, one
 * Wi-Fi info, and per-camera maps of record status, device info and file lists, read back through
 * the static getters. Requests are fire-and-forget, so any result reaches the caller only through
 * the receiver.
 */
package com.midenor.middleware.ctrl;

import android.os.AsyncTask;

import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.CamFile;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.ctrl.CloudSenderAdapter;
import com.midenor.middleware.model.LatestMedia;
import com.midenor.middleware.model.StreamConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the sender interface by building one payload per command and passing camera_id, the
 * payload, a CMD_ tag and a companion value to mCloudSender.camCtrl; reply handling happens later
 * in mOnCamCtrlListener, not in these methods.
 */
public class MWController extends BossListener implements MWSenderAdapter {

    private final String TAG = "MWController";
    /**
     * Target of every reply callback; the listener calls it without a null check, so the receiver
     * passed to the constructor must not be null or the first reply throws.
     */
    private ReceiverAdapter mReceiver = null;

    /**
     * Request tags given to camCtrl and handed back as cmd to onCamCtrl, where the switch uses
     * them to pick the reply branch; a tag with no case there falls to default and gets only the
     * final onResponseError or onDealtResponse call.
     */
    private static final int CMD_MODE_SET = 1;
    private static final int CMD_CAPTURE_PHOTO = 2;
    private static final int CMD_GET_CAMERA_INFO = 3;
    private static final int CMD_GET_CAMERA_STATUS = 4;
    private static final int CMD_SET_DZOOM = 5;
    private static final int CMD_START_RECORD_VIDEO = 6;
    private static final int CMD_STOP_RECORD_VIDEO = 7;
    private static final int CMD_START_CON_SHOOT = 8;
    private static final int CMD_STOP_CON_SHOOT = 9;
    private static final int CMD_ENABLE_DLNA = 10;
    private static final int CMD_GET_RECORD_STATUS = 11;

    private static final int CMD_SET_VIDEO_RES = 12;
    private static final int CMD_SET_VIDEO_FRAME = 13;
    private static final int CMD_SET_VIDEO_AUTIFILTER = 14;

    private static final int CMD_SET_PHOTO_RES = 15;
    private static final int CMD_SET_PHOTO_CON_SHOOT = 16;
    private static final int CMD_SET_PHOTO_AE_METER = 17;
    private static final int CMD_SET_PHOTO_WHITE_BALANCE = 18;
    private static final int CMD_SET_PHOTO_SELFTIMER = 19;

    private static final int CMD_SET_GEN_MIC_SEN = 20;
    private static final int CMD_SET_GEN_DATE = 21;
    private static final int CMD_SET_GEN_CAMERA_OFF = 22;
    private static final int CMD_SET_GEN_ROTATING = 23;
    private static final int CMD_SET_GEN_LED_INDICATOR = 24;
    private static final int CMD_SET_GEN_BEEP = 25;

    private static final int CMD_GET_STREAM_SETTING = 26;
    private static final int CMD_RESET_STREAM = 27;
    private static final int CMD_SET_STREAM_RES = 28;
    private static final int CMD_SET_STREAM_BITRATE = 29;
    private static final int CMD_SET_STREAM_MODE = 30;
    private static final int CMD_SET_STREAM_GOP = 31;
    private static final int CMD_GET_CAMERA_CAPACITY = 32;
    private static final int CMD_SET_STREAM_ENCODE_CONFIG = 33;
    private static final int CMD_SET_CAMERA_REGITER_INFO = 34;
    private static final int CMD_GET_LATEST_MEDIA = 35;
    private static final int CMD_LIST_FILE = 36;
    private static final int CMD_GET_LATEST_FILE_CHNAGE_TIME = 37;
    private static final int CMD_DEL_MEDIA_FILE = 38;
    private static final int CMD_RESTORE_DEFAULT_SETTING = 39;
    private static final int CMD_SET_VIDEO_FOV = 40;
    private static final int CMD_SET_PHOTO_CONTRAST = 41;
    private static final int CMD_REBOOT_CAMERA = 42;
    private static final int CMD_SETUP_CAMERA = 43;
    private static final int CMD_DEL_MEULTI_MEDIA_FILES = 44;
    private static final int CMD_GET_VIDEO_BITRATE = 44;
    private static final int CMD_START_FW_DOWNLOAD = 49;
    private static final int CMD_STOP_FW_DOWNLOAD = 50;
    private static final int CMD_RESET_TS_BUFFER = 51;
    private static final int CMD_SET_WIFI_MODE = 52;
    private static final int CMD_SET_CAMERA_SETTING_1 = 53;

    /**
     * Static, so every controller instance shares it whatever its camera_id; replies from any
     * camera overwrite the same object, and getGlobalCameraStatus and getGlobalRecordStatus read
     * from it.
     */
    private static CameraStatus cameraStatus = new CameraStatus();
    /**
     * Replaced only by a successful camera-status reply; until then the static getter returns this
     * default-constructed object.
     */
    private static WifiInfoType wifiInfo = new WifiInfoType();
    /**
     * Per-camera caches keyed by camera_id, filled from successful replies and read by the static
     * *FromBuf getters, which return null for a camera that has not yet had a successful reply of
     * that kind.
     */
    private static Map<String, RecordStatus2> recordStatusMap = new HashMap<>();
    private static Map<String, DeviceInfo> devInfoMap = new HashMap<>();
    private static Map<String, List<CamFile>> camFilesMap = new HashMap<>();
    /**
     * Single reply handler for every request: it routes by cmd, and success records whether the
     * branch handled an accepted reply. Branches that pass the raw responseCode straight to the
     * receiver never set success, so an accepted beep change (responseCode 1) calls
     * onSetGenBeep(1, value) and then onDealtResponse(false).
     */
    private CloudController.OnCamCtrlListener mOnCamCtrlListener = new CloudController.OnCamCtrlListener() {
        @Override
        public void onCamCtrl(int responseCode, int cmd, int tempVal, JSONObject jsonObj) {
            // a response code of 1 means the camera accepted the command
            boolean success = false;
            switch (cmd) {
                case CMD_SET_PHOTO_CONTRAST: {
                    mReceiver.onSetPhotoContrast(responseCode, tempVal);
                    break;
                }
                case CMD_SET_PHOTO_SELFTIMER: {
                    mReceiver.onSetPhotoSelftimer(responseCode, tempVal);
                    break;
                }
                case CMD_SET_PHOTO_AE_METER: {
                    mReceiver.onSetPhotoAEMeter(responseCode, tempVal);
                    break;
                }
                case CMD_SET_PHOTO_CON_SHOOT: {
                    mReceiver.onSetPhotoConShooting(responseCode, tempVal);
                    break;
                }
                case CMD_SET_PHOTO_WHITE_BALANCE: {
                    mReceiver.onSetPhotoWhiteBalance(responseCode, tempVal);
                    break;
                }
                // The cached status is updated before the receiver is called, so code inside
                // onSetPhotoRes that reads getGlobalCameraStatus already sees the new resolution;
                // tempVal is the value the request sent, not a value parsed from the reply.
                case CMD_SET_PHOTO_RES: {
                    if (responseCode == 1) {
                        cameraStatus.setPhoto_res(tempVal);
                        mReceiver.onSetPhotoRes(true, tempVal);
                        success = true;
                    } else {
                        mReceiver.onSetPhotoRes(false, tempVal);
                    }
                    break;
                }
                case CMD_SET_GEN_BEEP: {
                    mReceiver.onSetGenBeep(responseCode, tempVal);
                    break;
                }
                case CMD_SET_GEN_CAMERA_OFF: {
                    mReceiver.onSetGenCameraOff(responseCode, tempVal);
                    break;
                }
                case CMD_SET_GEN_DATE: {
                    mReceiver.onSetGenDate(responseCode);
                    break;
                }
                case CMD_SET_VIDEO_RES: {
                    if (responseCode == 1) {
                        cameraStatus.setVideo_res(tempVal);
                        mReceiver.onSetVideoRes(true, tempVal);
                        success = true;
                    } else {
                        mReceiver.onSetVideoRes(false, tempVal);
                    }
                    break;
                }
                case CMD_SET_VIDEO_FRAME: {
                    mReceiver.onSetVideFramerate(responseCode, tempVal);
                    break;
                }
                case CMD_SET_VIDEO_AUTIFILTER: {
                    mReceiver.onSetVideoAntiFlicker(responseCode, tempVal);
                    break;
                }
                case CMD_SET_GEN_LED_INDICATOR: {
                    mReceiver.onSetGenLEDIndicator(responseCode, tempVal);
                    break;
                }
                case CMD_SET_GEN_MIC_SEN: {
                    mReceiver.onSetGenMicSen(responseCode, tempVal);
                    break;
                }
                case CMD_SET_GEN_ROTATING: {
                    mReceiver.onSetGenRotaingLens(responseCode, tempVal);
                    break;
                }
                case CMD_SET_STREAM_ENCODE_CONFIG: {
                    if (responseCode == 1) {
                        mReceiver.onSetStreamEncodeConfig(true);
                        success = true;
                    } else {
                        mReceiver.onSetStreamEncodeConfig(false);
                    }
                    break;
                }
                case CMD_SET_CAMERA_REGITER_INFO: {
                    if (responseCode == 1) {
                        mReceiver.onSetCameraRegisterInfo(true);
                        success = true;
                    } else {
                        mReceiver.onSetCameraRegisterInfo(false);
                    }
                    break;
                }
                case CMD_SET_STREAM_GOP: {
                    if (responseCode == 1) {
                        mReceiver.onSetStreamGop(true, tempVal);
                        success = true;
                    } else {
                        mReceiver.onSetStreamGop(false, tempVal);
                    }
                    break;
                }
                case CMD_SET_STREAM_MODE: {
                    if (responseCode == 1) {
                        mReceiver.onSetStreamMode(true, tempVal);
                        success = true;
                    } else {
                        mReceiver.onSetStreamMode(false, tempVal);
                    }
                    break;
                }
                case CMD_SET_STREAM_BITRATE: {
                    if (responseCode == 1) {
                        mReceiver.onSetStreamBitRate(true, tempVal);
                        success = true;
                    } else {
                        mReceiver.onSetStreamBitRate(false, tempVal);
                    }
                    break;
                }
                case CMD_SET_VIDEO_FOV: {
                    mReceiver.onSetVideoFOV(responseCode, tempVal);
                    break;
                }
                case CMD_SET_STREAM_RES: {
                    mReceiver.onSetStreamRes(responseCode, tempVal);
                    break;
                }
                case CMD_RESET_STREAM: {
                    if (responseCode == 1) {
                        mReceiver.onResetStream(true);
                        success = true;
                    } else {
                        mReceiver.onResetStream(false);
                    }
                    break;
                }
                case CMD_GET_STREAM_SETTING: {
                    // Built from jsonObj whatever the response code, so the receiver gets a
                    // StreamConfig object even for a rejected request and must check responseCode
                    // itself.
                    StreamConfig streamConfig = new StreamConfig(jsonObj);
                    mReceiver.onGetStreamSetting(responseCode, streamConfig);
                    break;
                }
                case CMD_ENABLE_DLNA: {
                    if (responseCode == 1) {
                        mReceiver.onEnableDLNA(true, tempVal);
                        success = true;
                    } else {
                        mReceiver.onEnableDLNA(false, tempVal);
                    }
                    break;
                }
                case CMD_STOP_RECORD_VIDEO: {
                    // Accepted stop sets rec_status to 0 in the cache; a rejected one leaves the
                    // cached recording state unchanged.
                    if (responseCode == 1) {
                        cameraStatus.setRec_status(0);
                        mReceiver.onStopRecordVideo(true);
                        success = true;
                    } else {
                        mReceiver.onStopRecordVideo(false);
                    }
                    break;
                }
                // Unlike stop, the receiver gets the raw response code here rather than a boolean,
                // and the cache only moves to recording (1) when the code is 1.
                case CMD_START_RECORD_VIDEO: {
                    if (responseCode == 1) {
                        cameraStatus.setRec_status(1);
                        success = true;
                    }
                    mReceiver.onStartRecordVideo(responseCode);
                    break;
                }
                case CMD_CAPTURE_PHOTO: {
                    if (responseCode == 1) {
                        mReceiver.onStartCapture(true);
                        success = true;
                    } else {
                        mReceiver.onStartCapture(false);
                    }
                    break;
                }
                case CMD_SET_DZOOM: {
                    if (responseCode == 1) {
                        cameraStatus.setDzoom_step(tempVal);
                        mReceiver.onSetDZoom(true, tempVal);
                        success = true;
                    } else {
                        mReceiver.onSetDZoom(false, tempVal);
                    }
                    break;
                }
                case CMD_GET_CAMERA_INFO: {
                    if (responseCode == 1) {
                        // Cached under this controller's camera_id, so getDeviceInfoFromBuf with
                        // that id returns this object until a later info reply replaces it.
                        DeviceInfo devInfo = new DeviceInfo(jsonObj);
                        devInfoMap.put(camera_id, devInfo);
                        mReceiver.onGetCameraInfo(true, devInfo);
                        success = true;
                    } else {
                        mReceiver.onGetCameraInfo(false, null);
                    }
                    break;
                }
                case CMD_GET_CAMERA_STATUS: {
                    if (responseCode == 1) {
                        // Both cached objects are replaced rather than updated, so references
                        // taken earlier from getGlobalCameraStatus or getGlobalWifiInfo keep the
                        // old values. On success the receiver gets null for Wi-Fi info; on failure
                        // it gets the previously cached status and Wi-Fi info.
                        cameraStatus = new CameraStatus(jsonObj);
                        wifiInfo = new WifiInfoType(jsonObj);
                        mReceiver.onGetCameraStatus(true, cameraStatus, null);
                        success = true;
                    } else {
                        mReceiver.onGetCameraStatus(false, cameraStatus, wifiInfo);
                    }
                    break;
                }
                case CMD_MODE_SET: {
                    if (responseCode == 1) {
                        // App type in the cache mirrors the mode just accepted, taken from tempVal
                        // that setPreviewMode sent alongside the payload.
                        cameraStatus.setApp_type(tempVal);
                        mReceiver.onSetPreviewMode(true, tempVal);
                        success = true;
                    } else {
                        mReceiver.onSetPreviewMode(false, tempVal);
                    }

                    break;
                }
                case CMD_START_CON_SHOOT: {
                    if (responseCode == 1) {
                        // Continuous shooting shares rec_status with video recording, so while it
                        // runs the cache reports 1 just as during a recording.
                        cameraStatus.setRec_status(1);
                        mReceiver.onStartConShoot(true);
                        success = true;
                    } else {
                        mReceiver.onStartConShoot(false);
                    }
                    break;
                }
                case CMD_STOP_CON_SHOOT: {
                    if (responseCode == 1) {
                        cameraStatus.setRec_status(0);
                        mReceiver.onStopConShoot(true);
                        success = true;
                    } else {
                        mReceiver.onStopConShoot(false);
                    }
                    break;
                }
                case CMD_GET_RECORD_STATUS: {
                    if (responseCode == 1) {
                        RecordStatus2 recordStatus = new RecordStatus2(jsonObj);
                        // A reply with ntc equal to 0 is treated as a failure even when
                        // responseCode is 1: nothing is cached, the receiver gets false with null,
                        // and the final call is onDealtResponse(false). Otherwise the status is
                        // copied into the shared cameraStatus before it is cached and reported.
                        if (recordStatus.getNtc() != 0) {
                            syncRecCameraStatus(recordStatus);
                            recordStatusMap.put(camera_id, recordStatus);
                            mReceiver.onGetRecordStatus(true, recordStatus);
                            success = true;
                        } else {
                            mReceiver.onGetRecordStatus(false, null);
                        }
                    } else {
                        mReceiver.onGetRecordStatus(false, null);
                    }
                    break;
                }
                case CMD_GET_LATEST_MEDIA: {
                    if (responseCode == 1) {
                        LatestMedia latest = new LatestMedia(jsonObj);
                        mReceiver.onGetLatestMedia(true, tempVal, latest);
                        success = true;
                    } else {
                        mReceiver.onGetLatestMedia(false, tempVal, null);
                    }
                    break;
                }
                // The reply's "File" object maps each file name to its detail object; every key
                // becomes a CamFile. If parsing throws, files already parsed still go to
                // onListFile and success stays true, but camFilesMap is not updated because the
                // put comes after the loop.
                case CMD_LIST_FILE: {
                    if (responseCode == 1) {
                        List<CamFile> fileList = new ArrayList<>();
                        try {
                            JSONObject files = jsonObj.getJSONObject("File");
                            JSONArray jsonArray = files.names();
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                CamFile tCamFile;
                                String tFile = jsonArray.get(i).toString();
                                JSONObject tFileDetailObj = files.getJSONObject(tFile);
                                tCamFile = new CamFile(tFile, tFileDetailObj);
                                fileList.add(tCamFile);
                            }

                            camFilesMap.put(camera_id, fileList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        mReceiver.onListFile(responseCode, fileList);
                        success = true;
                    } else {
                        mReceiver.onListFile(responseCode, null);
                    }
                    break;
                }
                case CMD_GET_LATEST_FILE_CHNAGE_TIME: {
                    if (responseCode == 1) {
                        // optString with a null fallback gives the receiver null when the reply
                        // lacks fs_update_time, even though the request was accepted.
                        mReceiver.onGetLatestFileChangeTime(responseCode, jsonObj.optString("fs_update_time", null));
                        success = true;
                    } else {
                        mReceiver.onGetLatestFileChangeTime(responseCode, null);
                    }
                    break;
                }
                case CMD_DEL_MEDIA_FILE: {
                    // Drops the cached list whatever the response code, so getFileListFromBuf
                    // returns null for this camera until the next successful listFile reply.
                    camFilesMap.remove(camera_id);
                    mReceiver.onDelMediaFile(responseCode);
                    break;
                }
                case CMD_RESTORE_DEFAULT_SETTING: {
                    mReceiver.onRestoreCameraDefaultSetting(responseCode);
                    break;
                }
                case CMD_REBOOT_CAMERA: {
                    mReceiver.onRebootCamera(responseCode);
                    break;
                }
                // Both camera-setting requests report through the same receiver callback, so the
                // receiver cannot tell which of the two produced a given reply.
                case CMD_SET_CAMERA_SETTING_1:
                case CMD_SETUP_CAMERA: {
                    mReceiver.onSet_Cam_Settings(responseCode);
                    break;
                }
                case CMD_DEL_MEULTI_MEDIA_FILES: {
                    camFilesMap.remove(camera_id);
                    mReceiver.onDelMultiMediaFiles(responseCode);
                    break;
                }
                case CMD_START_FW_DOWNLOAD: {
                    mReceiver.onStartFwDownload(responseCode);
                    break;
                }
                case CMD_STOP_FW_DOWNLOAD: {
                    mReceiver.onStopFwDownload(responseCode);
                    break;
                }
                case CMD_RESET_TS_BUFFER: {
                    mReceiver.onResetTsBuffer(responseCode);
                    break;
                }
                // The outcome goes to the listener stored by switchWifiToAp, not to mReceiver;
                // without a stored listener the result is only seen through the final
                // onDealtResponse call.
                case CMD_SET_WIFI_MODE: {
                    if(responseCode == 1) {
                        success = true;
                    } else {
                        success = false;
                    }
                    if(mOnSwitchWifiModeListener != null) {
                        mOnSwitchWifiModeListener.onSwitchWifiMode(success);
                    }
                    break;
                }
                default:
                    break;
            }

            // Runs after every branch, including default: a non-1 code always produces
            // onResponseError, and an accepted one produces onDealtResponse with the branch's
            // success flag.
            if(responseCode != 1) {
                mReceiver.onResponseError(responseCode);
            } else {
                mReceiver.onDealtResponse(success);
            }
        }

    };

    /**
     * Transport used by every request method; the same instance delivers replies by calling
     * mOnCamCtrlListener.onCamCtrl.
     */
    private CloudSenderAdapter mCloudSender;

    /**
     * Addresses every request to one camera and is the key this controller uses in the static
     * per-camera maps.
     */
    private String camera_id;

    /**
     * Background fetch of the text at the URL given as the first parameter; any exception is
     * caught and produces a null result.
     */
    private class LoadXMLTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                String json = new String();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // A five-second limit applies only to opening the connection; reads from the
                // stream have no timeout set here.
                conn.setConnectTimeout(5000);
                InputStream in = conn.getInputStream();
                byte[] data = new byte[1024];
                while (in.read(data) != -1) {
                    json += new String(data, "utf-8");
                }
                return json;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            mTasks.remove(this);
            super.onPostExecute(result);
        }
    }

    private final LinkedList<LoadXMLTask> mTasks;

    /**
     * Keeps the sender, receiver and camera id used by every request; nothing is sent until one of
     * the command methods is called.
     */
    public MWController(CloudSenderAdapter cloudSenderAdapter, ReceiverAdapter receiverAdapter, String camera_id) {
        mTasks = null;
        mReceiver = receiverAdapter;
        this.camera_id = camera_id;
        mCloudSender = cloudSenderAdapter;
    }

    /**
     * Returns the last list cached for that camera, or null if none was cached or a delete reply
     * cleared it.
     */
    public static List<CamFile> getFileListFromBuf(String camera_id) {
        return camFilesMap.get(camera_id);
    }

    public static RecordStatus2 getRecordStatusFromBuf(String camera_id) {
        return recordStatusMap.get(camera_id);
    }

    public static DeviceInfo getDeviceInfoFromBuf(String camera_id) {
        return devInfoMap.get(camera_id);
    }

    /**
     * Builds a new RecordStatus2 from the shared cameraStatus each call, mapping available to
     * memory and photo_res to photo_size, the reverse of syncRecCameraStatus; changing the
     * returned object does not affect the cache.
     */
    public static RecordStatus2 getGlobalRecordStatus() {
        RecordStatus2 tRecordStatus2 = new RecordStatus2();
        tRecordStatus2.setMode(cameraStatus.getApp_type());
        tRecordStatus2.setBattery(cameraStatus.getBattery());
        tRecordStatus2.setMemory(cameraStatus.getAvailable());
        tRecordStatus2.setDzoom_step(cameraStatus.getDzoom_step());
        tRecordStatus2.setNtc(cameraStatus.getNTC());
        tRecordStatus2.setPhoto_size(cameraStatus.getPhoto_res());
        tRecordStatus2.setRec_status(cameraStatus.getRec_status());
        tRecordStatus2.setVideo_res(cameraStatus.getVideo_res());

        return tRecordStatus2;
    }

    public static WifiInfoType getGlobalWifiInfo() {
        return wifiInfo;
    }

    public static CameraStatus getGlobalCameraStatus() {
        return cameraStatus;
    }

    /**
     * Copies every record-status field into the shared cameraStatus so the status getters reflect
     * the newest record-status reply; the field pairs must stay in step with
     * getGlobalRecordStatus.
     */
    private void syncRecCameraStatus(RecordStatus2 recordStatus2) {
        cameraStatus.setApp_type(        recordStatus2.getMode());
        cameraStatus.setBattery(         recordStatus2.getBattery());
        cameraStatus.setAvailable(       recordStatus2.getMemory());
        cameraStatus.setDzoom_step(      recordStatus2.getDzoom_step());
        cameraStatus.setNTC(             recordStatus2.getNtc());
        cameraStatus.setPhoto_res(       recordStatus2.getPhoto_size());
        cameraStatus.setRec_status(      recordStatus2.getRec_status());
        cameraStatus.setVideo_res(       recordStatus2.getVideo_res());
    }

    @Override
    public void setPreviewMode(int mode) {
        // The mode goes both into the payload and as tempVal, so on an accepted reply the listener
        // can store it in cameraStatus without parsing the reply body.
        String payload = "func=fd_set_capture_mode&data=" + mode;
        mCloudSender.camCtrl(camera_id, payload, CMD_MODE_SET, mode, mOnCamCtrlListener);
    }

    @Override
    public void setVideoRes(int res) {
        String payload = "func=fd_set_video_resolution&data=" + res;
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_VIDEO_RES, res, mOnCamCtrlListener);
    }

    @Override
    public void setPhotoRes(int res) {
        String payload = "func=fd_set_photo_resolution&data=" + res;
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_PHOTO_RES, res, mOnCamCtrlListener);
    }

    @Override
    public void getCameraInfo() {
        mCloudSender.camCtrl(camera_id, "func=fd_get_camera_info", CMD_GET_CAMERA_INFO, 0, mOnCamCtrlListener);
    }

    @Override
    public void getCameraStatus() {
        mCloudSender.camCtrl(camera_id, "func=fd_get_camera_status", CMD_GET_CAMERA_STATUS, 0, mOnCamCtrlListener);
    }

    @Override
    public void startRecordVideo() {
        // The fd_record data value selects the action: 1 starts recording, 0 stops, 2 captures a
        // photo.
        mCloudSender.camCtrl(camera_id, "func=fd_record&data=1", CMD_START_RECORD_VIDEO, 1, mOnCamCtrlListener);
    }

    @Override
    public void stopRecordVideo() {
        mCloudSender.camCtrl(camera_id, "func=fd_record&data=0", CMD_STOP_RECORD_VIDEO, 0, mOnCamCtrlListener);
    }

    @Override
    public void startCapture() {
        mCloudSender.camCtrl(camera_id, "func=fd_record&data=2", CMD_CAPTURE_PHOTO, 2, mOnCamCtrlListener);
    }

    @Override
    public void startConShoot() {
        // Sends the same payload as startCapture; only the tag differs, so the reply goes to
        // onStartConShoot and sets rec_status to 1 instead of calling onStartCapture.
        mCloudSender.camCtrl(camera_id, "func=fd_record&data=2", CMD_START_CON_SHOOT, 2, mOnCamCtrlListener);
    }

    @Override
    public void stopConShoot() {
        // tempVal is 2 here although the payload carries 0; the stop branch in the listener does
        // not read tempVal, so the value has no effect.
        mCloudSender.camCtrl(camera_id, "func=fd_record&data=0", CMD_STOP_CON_SHOOT, 2, mOnCamCtrlListener);
    }

    @Override
    public void setDZoom(int zoom) {
        // Clamps to the range 0 to 9 before sending, so 12 is sent as 9 and -3 as 0; the clamped
        // value is also what the listener caches on success.
        if (zoom < 0) zoom = 0;
        if (zoom > 9) zoom = 9;
        String payload = "func=fd_dzoom&data=" + zoom;
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_DZOOM, zoom, mOnCamCtrlListener);
    }

    @Override
    public RecordStatus2 getRecordStatus() {
        // The returned value is the cache from an earlier reply, not the answer to this request:
        // the first call for a camera returns null, and fresh data arrives later through
        // onGetRecordStatus.
        mCloudSender.camCtrl(camera_id, "func=fd_get_record_status", CMD_GET_RECORD_STATUS, 0, mOnCamCtrlListener);
        return recordStatusMap.get(camera_id);
    }

    @Override
    public void enableDLNA(int enable) {
        String payload = "func=fd_enable_dlna&data=" + enable;
        mCloudSender.camCtrl(camera_id, payload, CMD_ENABLE_DLNA, enable, mOnCamCtrlListener);
    }

    @Override
    public void getLatestMedia(int type) {
        String payload = "func=fd_get_latest_media_file&type=" + type;
        // The media type goes back as tempVal, so onGetLatestMedia can tell which type a reply
        // belongs to.
        mCloudSender.camCtrl(camera_id, payload, CMD_GET_LATEST_MEDIA, type, mOnCamCtrlListener);
    }

    @Override
    public void resetStream() {
        mCloudSender.camCtrl(camera_id, "func=fd_reset_stream", CMD_RESET_STREAM, 0, mOnCamCtrlListener);
    }

    @Override
    public void setStreamBitRate(int bitrate) {
        String payload = "func=fd_set_stream_bitrate&data=" + bitrate;
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_STREAM_BITRATE, bitrate, mOnCamCtrlListener);
    }

    @Override
    public void setStreamMode(int mode) {
        String payload = "func=fd_set_stream_mode&data=" + mode;
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_STREAM_MODE, mode, mOnCamCtrlListener);
    }

    @Override
    public void setStreamGop(int gop) {
        String payload = "func=fd_set_stream_gop&data=" + gop;
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_STREAM_GOP, gop, mOnCamCtrlListener);
    }

    @Override
    public void setStreamEncodeConfig(int resolution, int framerate, int bitrate, int gop) {
        // All four values go in one request with tempVal 0, and the reply only reports accepted or
        // rejected, so nothing is cached from it.
        String payload = String.format(Locale.getDefault(), "func=fd_set_stream_encode_config&resolution=%d&framerate=%d&bitrate=%d&gop=%d",
                resolution, framerate, bitrate, gop);
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_STREAM_ENCODE_CONFIG, 0, mOnCamCtrlListener);
    }


    public void setCameraRegisterInfo(String dev_name, String camera_key, String server_url, String ssid, int security, String password){
        // tempVal is 0 and the listener reports only a boolean, so none of these values is kept
        // locally after sending.
        String payload = String.format(Locale.getDefault(), "func=fd_set_camera_register_info&dev_name=%s&camera_key=%s&server_url=%s&ssid=%s&security=%d&password=%s",
                dev_name, camera_key, server_url, ssid, security, password);
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_CAMERA_REGITER_INFO, 0, mOnCamCtrlListener);
    }

    @Override
    public void listFile(int type) {
        // The type goes as a bare value, as MWDefine.LIST_FILE carries it ("&0" for type 0).
        String payload = String.format(Locale.ENGLISH, "func=fd_list_files&%d", type);
        mCloudSender.camCtrl(camera_id, payload, CMD_LIST_FILE, type, mOnCamCtrlListener);
    }

    @Override
    public void getLatestFileChangeTime() {
        String payload = String.format("func=get_latest_file_system_change_time");
        mCloudSender.camCtrl(camera_id, payload, CMD_GET_LATEST_FILE_CHNAGE_TIME, 0, mOnCamCtrlListener);
    }

    @Override
    public void delMediaFile(int type, String name) {
        // The file name is put into the payload as given; on any reply the listener clears this
        // camera's cached file list.
        String payload = String.format(Locale.ENGLISH, "func=fd_del_media_file&type=%d&name=%s", type, name);
        mCloudSender.camCtrl(camera_id, payload, CMD_DEL_MEDIA_FILE, 0, mOnCamCtrlListener);
    }

    @Override
    public void delMultiMediaFiles(String names) {
        // names is put into the payload as given, so it must already be in whatever list form the
        // camera expects.
        String payload = String.format(Locale.ENGLISH, "func=fd_del_media_files&files=%s", names);
        mCloudSender.camCtrl(camera_id, payload, CMD_DEL_MEULTI_MEDIA_FILES, 0, mOnCamCtrlListener);
    }

    @Override
    public void setStreamRes(int res) {
        String payload = String.format(Locale.ENGLISH, "func=fd_set_stream_resolution&data=%d", res);
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_STREAM_RES, res, mOnCamCtrlListener);
    }

    @Override
    public void getStreamSetting() {
        mCloudSender.camCtrl(camera_id, "func=fd_get_stream_setting", CMD_GET_STREAM_SETTING, 0, mOnCamCtrlListener);
    }

    @Override
    public void setVideFramerate(int res) {
        String payload = String.format(Locale.ENGLISH, "func=fd_set_video_framerate&data=%d", res);
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_VIDEO_FRAME, res, mOnCamCtrlListener);
    }

    @Override
    public void setVideoFOV(int fov) {
        String payload = String.format(Locale.ENGLISH, "func=fd_set_video_fov&data=%d", fov);
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_VIDEO_FOV, fov, mOnCamCtrlListener);
    }

    @Override
    public void setVideoAntiFlicker(int flicker) {
        String payload = String.format(Locale.ENGLISH, "func=fd_set_video_anti_flicker&data=%d", flicker);
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_VIDEO_AUTIFILTER, flicker, mOnCamCtrlListener);
    }

    @Override
    public void setPhotoConShooting(int type) {
        String payload = String.format(Locale.ENGLISH, "func=fd_set_photo_continue_shooting&data=%d", type);
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_PHOTO_CON_SHOOT, type, mOnCamCtrlListener);
    }

    @Override
    public void setPhotoAEMeter(int mode) {
        String payload = String.format(Locale.ENGLISH, "func=fd_set_photo_ae&data=%d", mode);
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_PHOTO_AE_METER, mode, mOnCamCtrlListener);
    }

    @Override
    public void setPhotoWhiteBalance(int type) {
        String payload = String.format(Locale.ENGLISH, "func=fd_set_photo_wb&data=%d", type);
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_PHOTO_WHITE_BALANCE, type, mOnCamCtrlListener);
    }

    @Override
    public void setPhotoContrast(int type) {
        String payload = String.format(Locale.ENGLISH, "func=fd_set_photo_contrast&data=%d", type);
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_PHOTO_CONTRAST, type, mOnCamCtrlListener);
    }

    @Override
    public void setPhotoSelftimer(int type) {
        String payload = String.format(Locale.ENGLISH, "func=fd_set_photo_self_timer&data=%d", type);
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_PHOTO_SELFTIMER, type, mOnCamCtrlListener);
    }

    @Override
    public void setGenMicSen(int sen) {
        String payload = String.format(Locale.ENGLISH, "func=fd_set_mic_sensitivity&data=%d", sen);
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_GEN_MIC_SEN, sen, mOnCamCtrlListener);
    }

    @Override
    public void setGenDate() {
        // getYear counts years since 1900 and getMonth is zero-based, hence the offsets; March,
        // for example, has getMonth 2 and is sent as month 3. The time is the device's local time,
        // with no seconds or time zone sent.
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(calendar.getTimeInMillis());
        String payload = String.format(Locale.getDefault(),
                "func=fd_set_time&"+"year=%d&month=%d&day=%d&hour=%d&minute=%d", date.getYear() +1900, date.getMonth() + 1, date.getDate(), date.getHours(), date.getMinutes());
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_GEN_DATE, 0, mOnCamCtrlListener);
    }

    @Override
    public void setGenCameraOff(int idleTime) {
        // The idle time goes back as tempVal and reaches onSetGenCameraOff with the raw response
        // code.
        String payload = String.format(Locale.ENGLISH, "func=fd_set_camera_off&data=%d", idleTime);
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_GEN_CAMERA_OFF, idleTime, mOnCamCtrlListener);
    }

    @Override
    public void setGenRotaingLens(int rotate) {
        String payload = String.format(Locale.ENGLISH, "func=fd_set_video_rotation", rotate);
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_GEN_ROTATING, rotate, mOnCamCtrlListener);
    }

    @Override
    public void setLEDIndicator(int enable) {
        String payload = String.format(Locale.ENGLISH, "func=fd_enable_led_indicator&data=%d", enable);
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_GEN_LED_INDICATOR, enable, mOnCamCtrlListener);
    }

    @Override
    public void setBeep(int enable) {
        String payload = String.format(Locale.ENGLISH, "func=fd_enable_beep&data=%d", enable);
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_GEN_BEEP, enable, mOnCamCtrlListener);
    }

    @Override
    public void restoreCameraDefaultSetting() {
        String payload = String.format(Locale.ENGLISH, "func=fd_restore_camera_default_setting");
        mCloudSender.camCtrl(camera_id, payload, CMD_RESTORE_DEFAULT_SETTING, 0, mOnCamCtrlListener);
    }

    @Override
    public void rebootCamera() {
        mCloudSender.camCtrl(camera_id, "func=fd_reboot_camera", CMD_REBOOT_CAMERA, 0, mOnCamCtrlListener);
    }

    @Override
    public void Set_Cam_Settings(int[] camParams) {
        // Requires at least 22 entries; fewer throws ArrayIndexOutOfBoundsException before
        // anything is sent. Keys take values by position, vres from index 0 through vrotate from
        // index 19, with dircloud and dirstream read from the last two indices.
        String payload = String.format(Locale.ENGLISH,
                "func=fd_set_camera_setting&vres=%d&vfr=%d&vfov=%d&vflk=%d&pres=%d&selftimer=%d&cshoot=%d&ae=%d&wb=%d&cntrst=%d&mic=%d" +
                        "&led=%d&beep=%d&off=%d&sres=%d&sfr=%d&sbr=%d&saud=%d&vbr=%d&vrotate=%d&dircloud=%d&dirstream=%d",
                camParams[0], camParams[1], camParams[2], camParams[3], camParams[4], camParams[5],
                camParams[6], camParams[7], camParams[8], camParams[9], camParams[10], camParams[11],
                camParams[12], camParams[13], camParams[14], camParams[15], camParams[16], camParams[17],
                camParams[18], camParams[19], camParams[21], camParams[20]);
        System.out.println(payload);
        mCloudSender.camCtrl(camera_id, payload, CMD_SETUP_CAMERA, 0, mOnCamCtrlListener);
    }

    /**
     * Pairs names and values by index into one JSON object: names past the end of values are
     * skipped and extra values are ignored, so names {a,b,c} with values {1,2} give {"a":1,"b":2}.
     * A repeated name keeps the later value, and a null entry in values throws
     * NullPointerException on unboxing.
     */
    public void setCameraSetting1(String[] names, Integer[] values){
        JSONObject setting = new JSONObject();
        for (int i = 0; i < names.length; i++){
            String name = names[i];
            if (values.length > i){
                int value = values[i];
                try {
                    setting.put(name, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        String payload = String.format(Locale.getDefault(),
                "func=fd_set_camera_setting_1&setting=%s"
                ,setting.toString());
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_CAMERA_SETTING_1, 0, mOnCamCtrlListener);
    }

    @Override
    public void startFwDownload(String url, String filename, Object filesize, Object unzipSize){
        // filesize and unzipSize are formatted with %s, so any object's toString is sent; a Long
        // 1024 becomes "1024".
        String payload = String.format(Locale.ENGLISH,"func=start_fw_download&url=%s&filename=%s&filesize=%s&unzipsize=%s",
                url, filename, filesize, unzipSize);
        mCloudSender.camCtrl(camera_id, payload, CMD_START_FW_DOWNLOAD, 0, mOnCamCtrlListener);
    }

    @Override
    public void stopFwDownload(){
        String payload = String.format(Locale.ENGLISH,"func=stop_fw_download");
        mCloudSender.camCtrl(camera_id, payload, CMD_STOP_FW_DOWNLOAD, 0, mOnCamCtrlListener);
    }

    @Override
    public void resetTsBuffer(){
        String payload = String.format(Locale.ENGLISH,"func=fd_reset_ts_buffer");
        mCloudSender.camCtrl(camera_id, payload, CMD_RESET_TS_BUFFER, 0, mOnCamCtrlListener);
    }

    public void switchWifiToAp(OnSwitchWifiModeListener listener){
        // The listener is stored before the request goes out so it is in place when the reply
        // arrives; a later call replaces it, and only the most recent one is told the result.
        mOnSwitchWifiModeListener = listener;
        // Always sends data 0; no other Wi-Fi mode is reachable through this method.
        String payload = String.format(Locale.getDefault(),"func=fd_switch_wifi_mode&data=%d", 0);
        mCloudSender.camCtrl(camera_id, payload, CMD_SET_WIFI_MODE, 0, mOnCamCtrlListener);
    }

    /**
     * Does nothing, so requests already handed to the sender still come back through the listener.
     */
    @Override
    public void cancelAllCommand(){}

    /**
     * Does nothing; the continuous-shooting option is set through setPhotoConShooting instead.
     */
    @Override
    public void setConShootMode(int mode){}

    /**
     * Sends nothing, so no reply with CMD_GET_CAMERA_CAPACITY ever arrives, and the listener has
     * no case for one.
     */
    @Override
    public void getCameraCapacity() {
    }

    @Override
    public void deleteFile() {

    }
}
