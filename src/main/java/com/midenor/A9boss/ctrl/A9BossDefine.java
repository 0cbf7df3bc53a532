/*
 * Holds the camera-control constants: integer result codes, setting keys, mode names, and HTTP URL
 * templates built from a base address. The templates with %s or %d placeholders are meant to be
 * filled with String.format before a request is sent.
 */
package com.midenor.A9boss.ctrl;

public class A9BossDefine {
    public static final int SUCCESS = 0;
    public static final int ERR_UNKNOWN = -1;

    public static final String KEY_OUTPUT_MODE = "output_mode";
    public static final String KEY_HDMI_MODE = "hdmi_mode";
    public static final String KEY_REC_TIMESTAMP = "rec_timestamp";
    public static final String KEY_REC_CAP_TIMESTAMP = "cap_timestamp";
    public static final String KEY_MOVFMT = "movfmt";

    public static final String MODE_QUERY = "query";
    public static final String MODE_UNKNOW = "unknow";
    public static final String MODE_IDLE= "idle";
    public static final String MODE_REC= "rec";
    public static final String MODE_ING= "ing";
    public static final String MODE_CAP = "cap";
    public static final String MODE_TO_REC = "to_rec";
    public static final String MODE_TO_CAP = "to_cap";
    public static final String MODE_TO_PB = "to_pb";

    public static final String SERVER_IP = "http://10.98.32.1";
    /**
     * Each CTRL_ constant is built by concatenating onto SERVER_IP, so changing SERVER_IP moves
     * all of them, but GET_INFO and SET_DATATIME repeat the host literally and will not follow.
     */
    public static final String CTRL_URL = SERVER_IP + "/ctrl/";
    public static final String CTRL_SESSION = CTRL_URL + "session";
    public static final String CTRL_GET_SETTING = CTRL_URL + "get?k=%s";
    /**
     * The first %s is the setting key and the second is its value, so formatting with "movfmt" and
     * "x" gives the ctrl path "set?movfmt=x".
     */
    public static final String CTRL_SET_SETTING = CTRL_URL + "set?%s=%s";
    public static final String CTRL_GET_MOVFMT= CTRL_URL + "get?k=movfmt";
    public static final String CTRL_SET_MOVFMT = CTRL_URL + "set?movfmt=%s";
    public static final String CTRL_MODE_SWITCH = CTRL_URL + "mode?action=%s";
    public static final String CTRL_STILL_CAP = CTRL_URL + "still?action=cap";
    public static final String CTRL_REC_START = CTRL_URL + "rec?action=start";
    public static final String CTRL_REC_STOP = CTRL_URL + "rec?action=stop";
    /**
     * This stream address uses a different host from SERVER_IP and is not derived from it.
     */
    public static final String RTSP_STREAM = "rtsp://192.168.42.1/AmbaStreamTest";
    public static final String GET_INFO = "http://10.98.32.1/info";
    /**
     * The six %d placeholders take year, month, day, hour, minute and second in that order. %d
     * does not zero-pad, so a month of 3 is sent as "3", not "03".
     */
    public static final String SET_DATATIME = "http://10.98.32.1/datetime?date=%d-%d-%d&time=%d:%d:%d";
}
