/*
 * Lists the commands a camera controller must implement; all but getRecordStatus return void, so
 * their outcome arrives later through the ReceiverAdapter callback of the matching name, such as
 * setDZoom and onSetDZoom.
 */
package com.midenor.middleware.ctrl;

import com.midenor.boss.model.RecordStatus2;

/**
 * Commands a camera controller sends; results come back through ReceiverAdapter.
 */
public interface MWSenderAdapter {

    void setPreviewMode(int mode);
    void setVideoRes(int res);
    void setPhotoRes(int res);
    void getCameraInfo();
    void getCameraStatus();
    void startRecordVideo();
    void stopRecordVideo();
    void startCapture();
    void startConShoot();
    void stopConShoot();
    void setDZoom(int zoom);
    /**
     * The only command that returns its result directly instead of through a callback.
     */
    RecordStatus2 getRecordStatus();
    void enableDLNA(int enable);
    void getLatestMedia(int type);
    void resetStream();
    void setStreamBitRate(int bitrate);
    void setStreamMode(int mode);
    void setStreamGop(int gop);
    void setStreamEncodeConfig(int resolution, int framerate, int bitrate, int gop);
    void listFile(int type);
    void getLatestFileChangeTime();
    void delMediaFile(int type, String name);
    void delMultiMediaFiles(String names);
    void setStreamRes(int res);
    void getStreamSetting();
    void setVideFramerate(int res);
    void setVideoFOV(int fov);
    void setVideoAntiFlicker(int flicker);
    void setPhotoConShooting(int type);
    void setPhotoAEMeter(int mode);
    void setPhotoWhiteBalance(int type);
    void setPhotoContrast(int type);
    void setPhotoSelftimer(int type);
    void setGenMicSen(int sen);
    void setGenDate();
    void setGenCameraOff(int idleTime);
    void setGenRotaingLens(int rotate);
    void setLEDIndicator(int enable);
    void setBeep(int enable);
    void restoreCameraDefaultSetting();
    void rebootCamera();
    /**
     * Takes the whole settings array at once; it pairs by name with onSet_Cam_Settings, which
     * carries a single int result.
     */
    void Set_Cam_Settings(int[] camParams);
    /**
     * filesize and unzipSize are typed Object, so an implementation decides which numeric or text
     * form it accepts.
     */
    void startFwDownload(String url, String filename, Object filesize, Object unzipSize);
    void stopFwDownload();
    void resetTsBuffer();
    void cancelAllCommand();
    void setConShootMode(int mode);
    void getCameraCapacity();
    void deleteFile();
}
