/*
 * Holds one media file's path as a plain string.
 */
package com.midenor.boss.model;

public class MediaFile {

	private String Path;

	public String getPath() {
		return Path;
	}

	public void setPath(String path) {
		Path = path;
	}

	
}
