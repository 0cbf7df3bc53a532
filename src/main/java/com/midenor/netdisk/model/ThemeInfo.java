/*
 * Holds one theme entry parsed from JSON, such as its name, description, thumbnails, preview link
 * and ordering values. The JSON constructor maps server key names onto differently named fields,
 * and the getters and setters only read and write those fields.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

public class ThemeInfo extends JSONObjectHelper {

	private String info_txt = null;
	private String engine_style = null;
	private String thumb = null;
	private int type_mask;
	private String large_thumb = null;
	private int order;
	private String video = null;
	private int id;
	private String name = null;

	/**
	 * Leaves every string null and every int 0, unlike the -1 defaults the JSON constructor
	 * passes.
	 */
	public ThemeInfo() {
	}

	public ThemeInfo(JSONObject jo) {
		if (jo == null) {
			// A null object gives the same empty state as the no-argument constructor.
			return;
		}

		// Several keys differ from the field names: desc fills info_txt, thumb_url fills thumb,
		// large_thumb_url fills large_thumb, preview_url fills video and theme_id fills id.
		info_txt = getString(jo, "desc");
		engine_style = getString(jo, "engine_style");
		thumb = getString(jo, "thumb_url");
		type_mask = getInt(jo, "type_mask", -1);
		large_thumb = getString(jo, "large_thumb_url");
		order = getInt(jo, "order", -1);
		video = getString(jo, "preview_url");
		id = getInt(jo, "theme_id", -1);
		name = getString(jo, "name");
	}

	public String getInfo_txt() {
		return info_txt;
	}

	public void setInfo_txt(String info_txt) {
		this.info_txt = info_txt;
	}

	public String getEngine_style() {
		return engine_style;
	}

	public void setEngine_style(String engine_style) {
		this.engine_style = engine_style;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public int getType_mask() {
		return type_mask;
	}

	public void setType_mask(int type_mask) {
		this.type_mask = type_mask;
	}

	public String getLarge_thumb() {
		return large_thumb;
	}

	public void setLarge_thumb(String large_thumb) {
		this.large_thumb = large_thumb;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
