/*
 * Links a destination path with one of four resolution classes. The class is either given directly
 * or worked out from a frame's pixel count. parseVideoRes builds the path by adding a quality
 * parameter to a base URL, and uses that same quality value as the class id.
 */
package com.welvirix.model;

import com.midenor.netdisk.model.VideoMeta;

public class VideoRes {
	public static final int RESID_320P = 0;
	public static final int RESID_480P = 1;
	public static final int RESID_720P = 2;
	public static final int RESID_1080P = 3;
	
	private static final int RES_P320 		= 480*272;
	private static final int RES_P480 		= 480*480;
	private static final int RES_P720 		= 1080*720;
	private static final int RES_P1080 		= 1920*1080;
	
	private int mResId;
	private String mDestPath;
	public VideoRes(String path, int resId) {
		mResId = resId;
		mDestPath = path;
	}

	public VideoRes(String path, int width, int height) {
		mDestPath = path;
		mResId = calVideoResId(width, height);
	}
	
	public int getResId() {
		return mResId;
	}
	
	public String getDestPath() {
		return mDestPath;
	}
	
	// picks the nearest resolution class, splitting at the midpoint between neighbours
	public static int calVideoResId(int width, int height) {
		// The cut-off points are 180480, 504000 and 1425600 pixels. For example, 1280x720 gives
		// 921600, which falls between 504000 and 1425600, so the result is RESID_720P.
		int res = width*height;
		if(res < (RES_P320 + RES_P480) / 2)
			return RESID_320P;
		else if(res < (RES_P480 + RES_P720) / 2)
			return RESID_480P;
		else if(res < (RES_P720 + RES_P1080) / 2)
			return RESID_720P;
		else
			return RESID_1080P;
	}
	
	/**
	 * @param basePath  file read url to which the quality parameter is appended
	 */
	public static VideoRes parseVideoRes(String basePath, VideoMeta video) {
		VideoRes ret = null;
		// The parameter is joined with '&', so basePath should already contain a query string.
		String path = basePath + "&quality="  + video.getQuality();
		ret = new VideoRes(path, video.getQuality());
		
		return ret;
	}
}
