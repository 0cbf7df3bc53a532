/*
 * Holds shared constants: camera model names that ApiCompatible matches against the stored module
 * or a device's model name, API level codes, video type codes, the delete command key and download
 * status codes.
 */
package com.midenor.util;

public class CommonDefine {

	public static final int VIDEO_TYPE_NORMAL = 1;
	public static final int VIDEO_TYPE_LIVE = 2;
	public static final int VIDEO_TYPE_PLAYBACK = 3;
	
	
	public static final String XTC400 = ""; 
	public static final String X1 = ""; 
	public static final String EGO1 = ""; 
	public static final String EGO2 = ""; 
	public static final String DriftHDGhost = "Drift HD GHOST"; 
	public static final String DriftGhostS = "Ghost S";
	public static final String DriftGhostX = "GHOST X";
	public static final String DriftGhost4K = "GHOST 4K";
	public static final String HD_SPIDER ="HD Spider";
	public static final String HD_FINDER = "HD Finder";
	public static final String Compass = "Compass";
	public static final String CompassB = "CompassB";
	public static final String TOSHIBA_A10 = "Toshiba A10"; 
	public static final String STEALTH_2="Stealth 2"; 
	public static final String GoggleCam = "";
	public static final String DEFAULT_PWD_X1 = "foreamx1";
	public static final String DEFAULT_PWD_COMPASS = "1234567890";
	
	/**
	 * Key that getApiVersion(String) answers with the current API level; any other command gets 0.
	 */
	public static final String API_DEL = "delete";
	public static final String MSG_DELETEFILE = "";
	
	public static final int WELVIRIX_CAM = 19572928;
	public static final int A9_CAM = 18899466;
	
	public static final String WELVIRIX_CAM_GATEWAY = ""; 
	public static final String A9_CAM_GATEWAY = ""; 
	
	/**
	 * The numeric order of these codes follows their names: API_VERSION_1 < API_VERSION_1_5 <
	 * API_VERSION_2 < API_VERSION_3.
	 */
	public static final int API_VERSION_1 = 20120806;
	public static final int API_VERSION_2 = 20130101;
	public static final int API_VERSION_1_5 = 20121101;
	public static final int API_VERSION_3 = 20130601;
	public static final int API_VERSION_UNKNOWN = 0;
	
	/**
	 * Status codes for a download; the error code is negative, so it never equals any of the
	 * others.
	 */
	public static final int TAGDOWNSTART=0;
	public static final int TAGDOWNFINISH=1;
	public static final int TAGDOWNFRESH=2;
	public static final int TAGDOWNERROR=-1;
	public static final int TAGNOMARL=100;

}
