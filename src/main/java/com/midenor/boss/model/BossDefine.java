/*
 * Holds the camera command URLs as static strings, all built at class load from the host in the
 * system properties. Constants ending in "=" are completed by appending a value, those with %d or
 * %s are String.format templates, and the rest are sent as they are. Commands go through CGI on
 * SERVER, while DELIMG_IP points at the media port.
 */
package com.midenor.boss.model;

/**
 * Camera HTTP command URLs (reply XML). The host defaults to 192.168.42.1; the system property
 * "camera.host" (host or host:port) overrides it and "camera.media.port" the 8200 media port.
 * BossController still swaps 192.168.42.1 for its serverIp where one is set.
 */
public class BossDefine {

	/**
	 * Read once when the class loads, so the property must be set before BossDefine is first used;
	 * later changes are not seen.
	 */
	public static final String HOST = System.getProperty("camera.host", "192.168.42.1");
	public static final String IP = HOST.replaceFirst(":\\d+$", "");
	public static final String SERVER = "http://" + HOST;
	public static final String MEDIA_SERVER = "http://" + IP + ":"
			+ System.getProperty("camera.media.port", "8200");
	public static final String CGI = SERVER + "/setting/cgi-bin/command?";

	/**
	 * Base for file URLs under DCIM on the command server, not the media port.
	 */
	public static final String FILE_PATH = SERVER + "/DCIM/";
	public static final String DELIMG_IP = MEDIA_SERVER + "/DeleteMedia/";

	public static final String GET_CAMERA_INFO = CGI + "func=fd_get_camera_info";
	public static final String GET_CAMERA_STATUS = CGI + "func=fd_get_camera_status";
	public static final String GET_CAMERA_STATUS_2 = CGI + "func=fd_get_camera_status_2";
	public static final String GET_CAMERA_STATUS_CLOUD = CGI + "func=fd_get_camera_status_cloud";
	public static final String GET_CAMERA_UPDATE_STATUS = CGI + "func=fd_get_camera_update_status";
	public static final String GET_RECORD_STATUS = CGI + "func=fd_get_record_status";
	public static final String GET_RECORD_STATUS_CLOUD = CGI + "func=fd_get_record_status_cloud";
	public static final String GET_LATEST_MEDIA = CGI + "func=fd_get_latest_media_file&type=";

	/** Appended with 0 (stop), 1 (record), 2 (photo) or another capture code. */
	public static final String RECORD_2 = CGI + "func=fd_record&data=";
	public static final String URL_MODE_SET = CGI + "func=fd_set_capture_mode&data=";
	public static final String VIDEO_RES = CGI + "func=fd_set_video_resolution&data=";
	public static final String PHOTO_RES = CGI + "func=fd_set_photo_resolution&data=";
	public static final String ZOOM = CGI + "func=fd_dzoom&data=";
	public static final String ENABLE_DLNA = CGI + "func=fd_enable_dlna&data=";
	public static final String SET_DATE_TME = CGI + "func=fd_set_time";

	public static final String RESET_STREAM = CGI + "func=fd_reset_stream";
	public static final String SET_STREAM_MODE = CGI + "func=fd_set_stream_mode&data=";
	public static final String SET_STREAM_BITRATE = CGI + "func=fd_set_stream_bitrate&data=";
	public static final String SET_STREAM_GOP = CGI + "func=fd_set_stream_gop&data=";
	/**
	 * Unlike its neighbours this takes its value through String.format with one int, not by
	 * appending.
	 */
	public static final String SET_STREAM_RES = CGI + "func=fd_set_stream_resolution&data=%d";
	public static final String SET_STREAM_ENCODE_CONFIG = CGI
			+ "func=fd_set_stream_encode_config&resolution=%d&framerate=%d&bitrate=%d&gop=%d";

	/** Formatted with the media type (1 photo, 0 video) and the path below DCIM. */
	public static final String FILE_DEL = CGI + "func=fd_del_media_file&type=%d&name=%s";
	public static final String DEL_MULTI_MEDIA_FILES = CGI + "func=fd_del_media_files&files=%s";
	public static final String FORMAT_SD_CARD = CGI + "func=fd_format_sd_card";

	public static final String REBOOT_CAMERA = CGI + "func=fd_reboot_camera";
	public static final String RESTORE_DEFAULT_SETTINGS = CGI + "func=fd_restore_default_setting";
	public static final String SET_CAMERA_SETTING_1 = CGI + "func=fd_set_camera_setting_1&setting=%s";
	/** Formatted with the firmware zip name, its size and its unpacked size. */
	public static final String SET_CAMERA_UPGRADE_ZIP = CGI
			+ "func=fd_set_camera_upgrade_zip&filename=%s&filesize=%s&unzipsize=%s";

	public static final String GET_CAMERA_REGISTER_INFO = CGI + "func=fd_get_camera_register_info";
	/** Four strings, the ntp flag as int, then the ntp server address. */
	public static final String SET_CAMERA_REGISTER_INFO = CGI
			+ "func=fd_set_camera_register_info&devidh=%s&devidl=%s&devkey=%s&register_key=%s&ntp=%d&ntp_server=%s";
	public static final String CLEAR_LAST_REGISTER_ERRNO_FLAG = CGI + "func=fd_clear_last_register_errno_flag";
	public static final String GET_CAMERA_SELF_REGISTER_INFO = CGI + "func=fd_get_camera_self_register_info";
	/** Five strings: ntp flag, server address, server index, server port, timeout. */
	public static final String SET_CAMERA_SELF_REGISTER_INFO = CGI
			+ "func=fd_set_camera_self_register_info&ntp=%s&server=%s&index=%s&port=%s&timeout=%s";

	/**
	 * Takes the ssid alone; the _WITH_PWD form below adds the password as a second %s.
	 */
	public static final String WIFI_MODE_AP = CGI + "func=fd_set_wifi_mode_ap&ssid=%s";
	public static final String WIFI_MODE_AP_WITH_PWD = CGI + "func=fd_set_wifi_mode_ap&ssid=%s&password=%s";
	/**
	 * One int selects the mode.
	 */
	public static final String SWITCH_WIFI_MDOE = CGI + "func=fd_switch_wifi_mode&data=%d";
	public static final String GET_WIFI_ROUTER_LIST = CGI + "func=fd_get_wifi_router_list";
	/** Formatted with the URL-encoded ssid list and the list's mtime. */
	public static final String SET_WIFI_ROUTER_LIST = CGI + "func=fd_set_wifi_router_list&ssidlist=%s&mtime=%s";
}
