/*
 * Holds one name in two languages, read from the "CH" and "EN" keys of a JSON object.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

public class I18nName extends JSONObjectHelper {

	public String CH;
	public String EN;
	
	public String getCH() {
		return CH;
	}

	public void setCH(String cH) {
		CH = cH;
	}

	public String getEN() {
		return EN;
	}

	public void setEN(String eN) {
		EN = eN;
	}

	public I18nName(JSONObject object)
	{
		// A null object returns early and leaves both CH and EN null.
		if(null == object)
			return;
		CH = getString(object, "CH");
		EN = getString(object, "EN");
	}
}
