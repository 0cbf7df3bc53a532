/*
 * Serializable bean for one music entry. It holds a display name, a local path, a download URL, a
 * type code, a file id and the download progress. The two static codes give the type values: 0
 * marks recommended entries and 1 marks local ones. All fields start at null or 0 until their
 * setters are called.
 */
package com.welvirix.model;

import java.io.Serializable;

public class MusicItem implements Serializable{
	
	public static int MUSIC_RECONMAND = 0;
	public static int MUSIC_LOCAL = 1;

	private String musicName;
	private String musicPath;
	private String downloadUrl;
	private int type;
	private int musicFileId;
	private int downProgress;

	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setType(int type) {
		this.type = type;
	}
	public String getMusicName() {
		return musicName;
	}
	public String getMusicPath() {
		return musicPath;
	}
	public void setMusicPath(String musicPath) {
		this.musicPath = musicPath;
	}
	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}
	
	public int getType() {
		return type;
	}
	public int getMusicFileId() {
		return musicFileId;
	}
	public void setMusicFileId(int musicFileId) {
		this.musicFileId = musicFileId;
	}
	public int getDownProgress() {
		return downProgress;
	}
	public void setDownProgress(int downProgress) {
		this.downProgress = downProgress;
	}


}
