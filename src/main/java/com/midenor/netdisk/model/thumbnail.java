/*
 * Reads width, height and type from JSON, each falling back to 0. The no-argument constructor and
 * the setters let a thumbnail be built by hand instead.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One thumbnail of a post's media: its size and thumbnail type (a larger type is a larger image).
 */
public class thumbnail extends JSONObjectHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	private int width;
	private int height;
	private int type;

	public thumbnail() {
	}

	public thumbnail(JSONObject jo) {
		width = getInt(jo, "width", 0);
		height = getInt(jo, "height", 0);
		type = getInt(jo, "type", 0);
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
