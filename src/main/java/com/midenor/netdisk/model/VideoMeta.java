/*
 * Reads a variant's width, height and quality from JSON, each falling back to 0, so a missing
 * quality yields the number 0 rather than an error.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One alternative encoding of a video (see findFileAlernativeVideoSpec): its size and the quality
 * value that selects it in a download URL ("&quality=").
 */
public class VideoMeta extends JSONObjectHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	private int width;
	private int height;
	private int quality;

	public VideoMeta(JSONObject jo) {
		width = getInt(jo, "width", 0);
		height = getInt(jo, "height", 0);
		quality = getInt(jo, "quality", 0);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getQuality() {
		return quality;
	}
}
