/*
 * Reads a category's id (-1 when absent) and wraps its i18nName object. The I18nName is
 * constructed even when getJSonObject finds no such object, so getI18nName never returns null.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A post category (findPostCategoryList): its id and its name in Chinese and English.
 */
public class Tag extends JSONObjectHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private I18nName i18nName;

	public Tag(JSONObject jo) {
		id = getInt(jo, "id", -1);
		i18nName = new I18nName(getJSonObject(jo, "i18nName"));
	}

	public int getId() {
		return id;
	}

	public I18nName getI18nName() {
		return i18nName;
	}
}
