/*
 * Collects the constants used to talk to the camera. These are request fragments that begin with
 * func=, a few complete base URLs, and the small integer codes the camera takes as option values.
 * Fragments come in three shapes. Some are sent unchanged. Some end in data= or type= and take a
 * value added by string concatenation. The rest hold %d or %s specifiers and must go through
 * String.format with matching arguments. The int groups are option indices rather than physical
 * quantities, so a setting is sent as its code, not as its minutes, hertz or frames per second.
 */
package com.midenor.middleware.model;

public class MWDefine {

    /**
     * Prefix that most request constants below begin with; the complete URLs near the end of the
     * class do not.
     */
    public static final String URL_BASIC = "func=";

    public static final int FD_DISABLE = 0;
    public static final int FD_ENABLE = 1;

    public static final int RES_FAIL = 0;
    public static final int RES_SUCCESS = 1;

    /**
     * Values appended to RECORD_2; for example RECORD_2 + FD_RECORD_START_RECORDING yields
     * func=fd_record&data=1.
     */
    public static final int FD_RECORD_STOP_RECORDING = 0;
    public static final int FD_RECORD_START_RECORDING = 1;
    public static final int FD_RECORD_TAKING_PHOTO = 2;

    public static final int FD_FOV_0 = 0;
    public static final int FD_FOV_1 = 1;
    public static final int FD_FOV_2 = 2;

    public static final String RECORD_2 = "func=fd_record&data=";
    public static final String ROTATING = "func=fd_set_video_rotation";
    public static final String ENTER_SHOOT = "func=fd_send_app_status";
    public static final String LIST_FILE = "func=fd_list_files&0";
    public static final String WIFI_MODE_AP = "func=fd_set_wifi_mode_ap";
    public static final String WIFI_MODE_STATION = "func=fd_set_wifi_mode_station";
    public static final String WIFI_CLIENT = "func=fd_set_wifi_client";
    public static final String REBOOT_CAMERA = "func=fd_reboot_camera";
    public static final String GET_RECORD_STATUS = "func=fd_get_record_status";
    public static final String GET_BATTERY = "func=fd_get_camera_battery";
    public static final String FILE_DEL = "func=fd_del_media_file";
    /**
     * Ends in data=, so the resolution code is concatenated directly, e.g. PHOTO_RES +
     * FD_PHOTO_RES_5M gives func=fd_set_photo_resolution&data=1.
     */
    public static final String PHOTO_RES = "func=fd_set_photo_resolution&data=";

    public static final String GET_CAMERA_INFO = "func=fd_get_camera_info";
    /**
     * Holds the same string as GET_RECORD_STATUS, so either constant produces the identical
     * request.
     */
    public static final String GET_CAMERA_STATES = "func=fd_get_record_status";
    public static final String GET_RECORD_STATUS2 = "func=fd_get_record_status_2";
    public static final String GET_CAMERA_STATUS = "func=fd_get_camera_status";
    public static final String GET_CAMERA_STATUS_2 = "func=fd_get_camera_status_2";
    /**
     * Needs String.format with one int, e.g. String.format(SWITCH_WIFI_MDOE, 1) gives
     * func=fd_switch_wifi_mode&data=1; concatenating instead would leave a literal %d in the
     * request.
     */
    public static final String SWITCH_WIFI_MDOE = "func=fd_switch_wifi_mode&data=%d";
    /**
     * Holds the same string as REBOOT_CAMERA.
     */
    public static final String REOOT_CAMERA = "func=fd_reboot_camera";
    public static final String RESTORE_DEFAULT_SETTINGS = "func=fd_restore_default_setting";
    public static final String GET_CAMERA_CAPACITY = "func=fd_get_camera_capacity";
    public static final String SET_DATE_TME = "func=fd_set_time";
    public static final String SET_CAMERA_NAME = "func=fd_set_camera_name";

    //回放相关接口
    public static final String GET_LATEST_MEDIA = "func=fd_get_latest_media_file&type=";
    public static final String GET_LATEST_FILE_CHANGE_TIME = "func=get_latest_file_system_change_time";
    /**
     * Takes an int type and a string name in that order, e.g. String.format(DEL_MEDIA_FILE,
     * FD_MEDIA_PHOTO, "a.jpg") gives func=fd_del_media_file&type=1&name=a.jpg; String.format
     * inserts the name as is, with no URL encoding.
     */
    public static final String DEL_MEDIA_FILE = "func=fd_del_media_file&type=%d&name=%s";
    /**
     * The whole file list goes into the single %s as one string.
     */
    public static final String DEL_MULTI_MEDIA_FILES = "func=fd_del_media_files&files=%s";
    public static final int FD_MEDIA_PHOTO = 1;
    public static final int FD_MEDIA_VIDEO = 0;
    /**
     * Equals the number of FD_RTSP_STREAM_* codes that follow, so valid codes run from 0 to 2.
     */
    public static final int FD_RTSP_STREAM_MODE_NUM = 3;
    public static final int FD_RTSP_STREAM_WQVGA_30 = 0;
    public static final int FD_RTSP_STREAM_WVGA_15 = 1;
    public static final int FD_RTSP_STREAM_WVGA_30 = 2;
    public static final String ENABLE_DLNA = "func=fd_enable_dlna&data=";
    public static final int FD_ENABLE_DLNA = 1;
    public static final int FD_DISABLE_DLNA = 0;
    public static final String GET_STREAM_SETTING = "func=fd_get_stream_setting";
    public static final String SET_STREAM_MODE = "func=fd_set_stream_mode&data=";
    public static final String SET_STREAM_RES = "func=fd_set_stream_resolution&data=%d";
    public static final String SET_STREAM_BITRATE = "func=fd_set_stream_bitrate&data=";
    public static final String SET_STREAM_GOP = "func=fd_set_stream_gop&data=";
    public static final String RESET_STREAM = "func=fd_reset_stream";
    /**
     * Takes four ints by position in the order resolution, framerate, bitrate, gop. Swapping two
     * arguments sends the wrong setting without any error, and passing fewer than four makes
     * String.format throw MissingFormatArgumentException.
     */
    public static final String SET_STREAM_ENCODE_CONFIG = "func=fd_set_stream_encode_config&resolution=%d&framerate=%d&bitrate=%d&gop=%d";
    public static final int FD_STREAM_RES_WQVGA = 0;
    public static final int FD_STREAM_RES_QVGA = 1;
    public static final int FD_STREAM_RES_VGA = 2;
    public static final int FD_STREAM_RES_WVGA = 3;
    public static final int FD_STREAM_RES_720P = 4;
    public static final int FD_STREAM_FPS_30 = 0;
    public static final int FD_STREAM_FPS_15 = 1;
    public static final int FD_STREAM_FPS_10 = 2;
    public static final int FD_STREAM_FPS_6 = 3;
    public static final int FD_STREAM_FPS_5 = 4;
    public static final int FD_STREAM_FPS_3 = 5;
    /**
     * Bitrate codes are not ordered by rate: code 0 is the 0.4 level and code 1 the 0.3 level, so
     * comparing codes does not compare bitrates.
     */
    public static final int FD_STREAM_BITRATE_0_4 = 0;
    public static final int FD_STREAM_BITRATE_0_3 = 1;
    public static final int FD_STREAM_BITRATE_0_5 = 2;
    public static final int FD_STREAM_BITRATE_0_6 = 3;
    public static final int FD_STREAM_BITRATE_0_8 = 4;
    public static final int FD_STREAM_BITRATE_1 = 5;
    public static final int FD_STREAM_BITRATE_2 = 6;
    public static final int FD_STREAM_BITRATE_3 = 7;
    public static final int FD_STREAM_BITRATE_5 = 8;
    public static final int FD_STREAM_GOP_8 = 0;
    public static final int FD_STREAM_GOP_16 = 1;
    public static final int FD_STREAM_GOP_32 = 2;
    /**
     * The resolution, fps and gop counts each equal their group's highest code plus one: 4+1=5,
     * 5+1=6 and 2+1=3.
     */
    public static final int FD_STREAM_RES_NUM = 5;
    public static final int FD_STREAM_FPS_NUM = 6;
    public static final int FD_STREAM_BITRATE_NUM = 8;
    public static final int FD_STREAM_GOP_NUM = 3;

    //升级固件相关
    public static final String START_FW_DOWNLOAD = "func=start_fw_download&url=%s&filename=%s&filesize=%s&unzipsize=%s";
    public static final String STOP_FW_DOWNLOAD = "func=stop_fw_download";
    /**
     * Already a complete URL, unlike the func= fragments, so nothing is prefixed to it.
     */
    public static final String START_FW_UPLOAD = "http://192.168.42.1/setting/cgi-bin/fwupload";

    //视频功能相关
    public static final int FD_VIDEO_RES_WVGA = 0;
    public static final int FD_VIDEO_RES_720P = 1;
    public static final int FD_VIDEO_RES_1080P = 2;
    /**
     * Framerate codes are indices: FD_VIDEO_FRAMERATE_60 is 2, so String.format(VIDEO_FRAME,
     * FD_VIDEO_FRAMERATE_60) reads data=2, not data=60.
     */
    public static final int FD_VIDEO_FRAMERATE_30 = 0;
    public static final int FD_VIDEO_FRAMERATE_25 = 1;
    public static final int FD_VIDEO_FRAMERATE_60 = 2;
    public static final int FD_VIDEO_FRAMERATE_48 = 3;
    public static final int FD_VIDEO_FRAMERATE_50 = 4;
    public static final int FD_VIDEO_FRAMERATE_100 = 5;
    public static final int FD_VIDEO_FRAMERATE_120 = 6;
    public static final int FD_VIDEO_BITRATE_HIGH = 0;
    public static final int FD_VIDEO_BITRATE_MED = 1;
    public static final int FD_VIDEO_BITRATE_LOW = 2;
    public static final int FD_VIDEO_ROTA180_OFF = 0;
    public static final int FD_VIDEO_ROTA180_ON = 1;
    public static final String VIDEO_RES = "func=fd_set_video_resolution&data=";
    public static final int FD_VIDEO_BITRATE_0 = 0; //画质超好
    public static final int FD_VIDEO_BITRATE_1 = 1; //画质好
    public static final int FD_VIDEO_BITRATE_2 = 2; //画质还行
    public static final String VIDEO_FRAME = "func=fd_set_video_framerate&data=%d";
    public static final String ZOOM = "func=fd_dzoom&data=";
    public static final String VIDEO_FOV = "func=fd_set_video_fov&data=%d";
    /**
     * Highest zoom value named here; ZOOM ends in data=, so the level is appended directly, e.g.
     * ZOOM + 9 gives func=fd_dzoom&data=9.
     */
    public static final int FD_ZOOM_MAX_VALUE = 9;
    public static final String VIDEO_ANTI_FLICKER = "func=fd_set_video_anti_flicker&data=%d";
    public static final int FD_ANTI_FLICKER_AUTO = 0;
    public static final int FD_ANTI_FLICKER_50HZ = 1;
    public static final int FD_ANTI_FLICKER_60HZ = 2;

    //循环录影
    public static final int FD_LOOP_VIDEO_OFF = 0; //关
    public static final int FD_LOOP_VIDEO_AUTO = 1; //自动
    public static final int FD_LOOP_VIDEO_MANUAL = 2;
    /**
     * Interval codes are not sorted by duration: 5 minutes is 0, 1 minute is 1, 3 minutes is 2, so
     * a code can never be derived from the minute count.
     */
    public static final int FD_LOOP_INTERVAL_1 = 1; //1分钟
    public static final int FD_LOOP_INTERVAL_3 = 2;
    public static final int FD_LOOP_INTERVAL_5 = 0;
    public static final int FD_LOOP_INTERVAL_10 = 3;
    public static final int FD_LOOP_INTERVAL_15 = 4; //15分钟
    public static final String CAR_DV_SETTING = "func=fd_get_cardv_setting";
    /**
     * Holds 22 %d specifiers, bound by position from vres through dirstream. A String.format call
     * must pass exactly these ints in this order. A missing one throws
     * MissingFormatArgumentException, and a misplaced one sends another option's code under the
     * wrong key.
     */
    public static final String CAMERA_SETTING = "func=fd_set_camera_setting&vres=%d&vfr=%d&vfov=%d&vflk=%d&pres=%d&selftimer=%d&cshoot=%d&ae=%d&wb=%d&cntrst=%d&"
            + "mic=%d&led=%d&beep=%d&off=%d&sres=%d&sfr=%d&sbr=%d&saud=%d&vbr=%d&vrotate=%d&dircloud=%d&dirstream=%d";
    //Exposure
    public static final int FD_EXPOSURE_0 = 0;
    public static final int FD_EXPOSURE_PL_1 = 1;
    public static final int FD_EXPOSURE_PL_2 = 2;
    public static final int FD_EXPOSURE_NG_1 = 3;
    public static final int FD_EXPOSURE_NG_2 = 4;

    //Mic Sensitivity
    public static final int FD_MIC_SENSITIVITY_OFF = 0;
    public static final int FD_MIC_SENSITIVITY_LOW = 1;
    public static final int FD_MIC_SENSITIVITY_MEDIUM = 2;
    public static final int FD_MIC_SENSITIVITY_HIGH = 3;

    //Restore camera default setting
    public static final String RESTORE_CAMERA_DEFAULT_SETTING = "func=fd_restore_camera_default_setting";

    //Set camera register info
    public static final String SET_CAMERA_REGISTER_INFO = "func=fd_set_camera_register_info&dev_name=%s&camera_key=%s&server_url=%s&ssid=%s&security=%d&password=%s";
    public static final String SET_CAMERA_SETTING_1 = "func=fd_set_camera_setting_1&setting=%s";
    //图片功能相关
    public static final String SELF_TIMER = "func=fd_set_photo_self_timer&data=%d";
    /**
     * Timer codes are indices: FD_PHOTO_SELF_TIMER_10S is 3, so SELF_TIMER formatted with it reads
     * data=3.
     */
    public static final int FD_PHOTO_SELF_TIMER_OFF = 0; //关
    public static final int FD_PHOTO_SELF_TIMER_3S = 1; //3秒
    public static final int FD_PHOTO_SELF_TIMER_5S = 2;
    public static final int FD_PHOTO_SELF_TIMER_10S = 3;   //10秒

    public static final String PHOTO_CONTINUE_SHOOT = "func=fd_set_photo_continue_shooting&data=%d"; //连拍
    public static final int FD_PHOTO_CON_SHOOTING_OFF = 0;
    public static final int FD_PHOTO_CON_SHOOTING_O5S = 1;
    public static final int FD_PHOTO_CON_SHOOTING_1S = 2;
    public static final int FD_PHOTO_CON_SHOOTING_2S = 3;
    public static final int FD_PHOTO_CON_SHOOTING_5S = 4;
    public static final int FD_PHOTO_CON_SHOOTING_10S = 5;
    public static final String PHOTO_AE = "func=fd_set_photo_ae&data=%d";//测光模式
    public static final int FD_PHOTO_AE_CENTER = 0;
    public static final int FD_PHOTO_AE_AVERAGE = 1;
    public static final int FD_PHOTO_AE_SPOT = 2;

    public static final String WHITE_BALANCE = "func=fd_set_photo_wb&data=%d";//白平衡
    public static final int FD_SCENE_MODE_NORMAL = 0;
    public static final int FD_SCENE_MODE_VIVID = 1;
    public static final int FD_SCENE_MODE_LOWLIGHT = 2;
    public static final int FD_PHOTO_WB_AUTO = 0;
    public static final int FD_PHOTO_WB_INCANDESCENT = 1;   //白炽灯
    public static final int FD_PHOTO_WB_SUNNY = 2; //晴天
    public static final int FD_PHOTO_WB_CLOUDY = 3; //阴天
    public static final int FD_PHOTO_WB_FLUERESCENT = 4; //荧光灯
    public static final int FD_PHOTO_WB_UNDER_WATER = 5; //水下


    public static final int FD_PHOTO_CONTRAST_SOFT = 0;
    public static final String CONTRAST = "func=fd_set_photo_contrast&data=%d";//对比
    public static final int FD_PHOTO_CONTRAST_STANDARD = 1;
    public static final int FD_PHOTO_CONTRAST_HARD = 2;
    public static final int FD_PHOTO_RES_12M = 0;
    public static final int FD_PHOTO_RES_5M = 1;
    public static final int FD_PHOTO_RES_3M = 2;
    /**
     * One more than FD_PHOTO_RES_3M, the highest photo resolution code.
     */
    public static final int FD_PHOTO_RES_COUNT = 3;


    public static final String MIC_SENSITIVITY = "func=fd_set_mic_sensitivity&data=%d";//麦克风灵敏度
    public static final String LED_INDICATOR = "func=fd_enable_led_indicator&data=%d";
    public static final String BEEP = "func=fd_enable_beep&data=%d";
    public static final String RECORD = "func=fd_record";
    public static final String RESET_TS_BUFFER = "func=fd_reset_ts_buffer";

    public static final String CAMERA_OFF = "func=fd_set_camera_off&data=%d";

    //延迟关机选项
    public static final int FD_CAMERA_OFF = 0;
    public static final int FD_CAMERA_2MIN = 1;
    public static final int FD_CAMERA_5MIN = 2;
    public static final int FD_CAMERA_10MIN = 3;
    public static final int FD_CAMERA_20MIN = 4;
    public static final int FD_CAMERA_30MIN = 5;

    //时间戳
    public static final int FD_DATA_TIME_STAMP_OFF = 0;
    public static final int FD_DATA_TIME_STAMP_ON = 1;

    //直播点对点模式
    public static final int FD_DIRECT_CLOUD_OFF = 0;
    public static final int FD_DIRECT_CLOUD_ON = 1;
    public static final int FD_DIRECT_STERAM_OFF = 0;
    public static final int FD_DIRECT_STERAM_ON = 1;

    //Capture mode
    public static final String URL_MODE_SET = "func=fd_set_capture_mode&data=";
    public static final int FD_CAPTURE_MODE_VIDEO = 0;
    public static final int FD_CAPTURE_MODE_PHOTO = 1; //拍照
    public static final int FD_CAPTURE_MODE_TIMELAPSE = 2;
    public static final int FD_CAPTURE_MODE_PHOTOBURST = 3; //连拍

    //speaker volume
    public static final int FD_SPEAKER_VOL_0 = 0;
    public static final int FD_SPEAKER_VOL_1 = 1;
    public static final int FD_SPEAKER_VOL_2 = 2;
    public static final int FD_SPEAKER_VOL_3 = 3;

    public static final String CAR_DV = "func=fd_enable_cardv";

    public static final String SERVER_IP = "http://192.168.42.1";

    /**
     * Like the next two constants, this base ends in a slash, so a path or file name is
     * concatenated straight after it.
     */
    public static final String FILE_PATH = "http://192.168.42.1/DCIM/";

    public static final String BIGIMG_IP = "http://192.168.42.1:8200/MediaItems/";

    public static final String DELIMG_IP = "http://192.168.42.1:8200/DeleteMedia/";

    /**
     * Given whole with the rtsp scheme rather than built from SERVER_IP.
     */
    public static final String RTSP_STREAM = "rtsp://192.168.42.1/AmbaStreamTest";

}
