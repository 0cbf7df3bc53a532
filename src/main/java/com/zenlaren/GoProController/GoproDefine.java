/*
 * Holds the constants for talking to the camera at one fixed address. These are HTTP URL
 * templates, model name strings, the same address packed into an int, and numeric codes for
 * resolution, mode, recording status and media type.
 */
package com.zenlaren.GoProController;

public class GoproDefine {
    public static final String HOST_PATH = "http://10.5.5.9";
    public static final String URL_BACPAC_CV = HOST_PATH+"/bacpac/cv";
    /**
     * Templates with %s are filled by String.format, and %% produces a literal percent; for
     * example URL_CAMERA_MODE formatted with a value of 1 ends in p=%01.
     */
    public static final String URL_BACPAC_SE = HOST_PATH+"/bacpac/se?t=%s";
    public static final String URL_BACPAC_SD = HOST_PATH+"/bacpac/sd";

    public static final String URL_CAMERA_CV = HOST_PATH+"/camera/cv?t=%s";
    public static final String URL_CAMERA_MODE = HOST_PATH+"/camera/CM?t=%s&p=%%%02d";
    /**
     * Formatting this template fills only t; the p value stays p=%02.
     */
    public static final String URL_CAMERA_PV = HOST_PATH+"/camera/PV?t=%s&p=%%02";
    public static final String URL_VIDEO_RES = HOST_PATH+"/camera/VV?t=%s&p=%%%02d";
    public static final String URL_BACPAC_SX = HOST_PATH+"/camera/sx?t=%s";
    public static final String URL_CAMERA_SE = HOST_PATH+"/bacpac/se?t=%s";

    /**
     * Start and stop use the same endpoint and differ only in p, which reads %00 or %01 after
     * formatting.
     */
    public static final String URL_STOP_RECORD = HOST_PATH+"/bacpac/SH?t=%s&p=%%00";
    public static final String URL_START_RECORD = HOST_PATH+"/bacpac/SH?t=%s&p=%%01";

    public static final String URL_CAMERA_STATUS = HOST_PATH+"/camera/sx?t=%s";
    /**
     * Port 8080 serves the media directory listing and the live stream playlist, not the control
     * port used above.
     */
    public static final String URL_FILELIST = HOST_PATH+":8080/DCIM/";
    public static final String URL_STREAM = HOST_PATH+":8080/live/amba.m3u8";

    public static final String GOPRO_WHITE = "goprowhite";
    public static final String GOPRO_SILVER = "goprosilver";
    public static final String GOPRO_BLACK = "goproblack";

    // 10.5.5.9 as a little-endian int
    public static final int GoproIP = 0x0905050A;

    public static final int RES_WVGA = 0;
    public static final int RES_720P = 1;
    public static final int RES_960P = 2;
    public static final int RES_1080P = 3;
    /**
     * Number of resolution codes above, usable as an array length or a loop bound.
     */
    public static final int RES_VIDEO_NUM = 4;

    public static final int MODE_VIDEO = 0;
    public static final int MODE_PHOTO = 1;
    public static final int MODE_BURST = 2;
    public static final int MODE_TIMELAPSE = 3;

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RECORD = 1;

    public static final int MEDIA_VIDEO = 0;
    public static final int MEDIA_PHOTO = 1;


}
