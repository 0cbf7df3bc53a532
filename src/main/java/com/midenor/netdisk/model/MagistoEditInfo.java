/*
 * Collects the choices for one video edit (title, theme, track, source files, duration and post
 * title). All of it is set through setters, because there is no JSON constructor even though the
 * class extends JSONObjectHelper.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import java.util.List;

public class MagistoEditInfo extends JSONObjectHelper {

	private String title;
	private ThemeInfo themeInfo;
	private TrackInfo trackInfo;
	private List<NetdiskFile> fileList;
	private int duration;
	
	private String postTitle;

	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through
	 * getFileList.
	 */
	public void setFileList(List<NetdiskFile> fileList) {
		this.fileList = fileList;
	}
	public List<NetdiskFile> getFileList() {
		return fileList;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public ThemeInfo getThemeInfo() {
		return themeInfo;
	}
	public void setThemeInfo(ThemeInfo themeInfo) {
		this.themeInfo = themeInfo;
	}
	public TrackInfo getTrackInfo() {
		return trackInfo;
	}
	public void setTrackInfo(TrackInfo trackInfo) {
		this.trackInfo = trackInfo;
	}

	public int getDuration() {
		return duration;
	}
	public String getPostTitle() {
		return postTitle;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}
}
