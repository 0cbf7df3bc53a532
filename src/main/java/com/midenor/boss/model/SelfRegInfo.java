/*
 * Holds six values (mtime, ssidlist, uid, utoken, server_url, last_errno), filled from the child
 * elements of an XML DOM node, from a JSON object, or left at their defaults by the no-argument
 * constructor. The saved Wi-Fi entries are stored as one string. getWifiList parses that string
 * into SavedWifi objects, and the static parseList builds the same string form back from a list.
 */
package com.midenor.boss.model;

import android.util.Log;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SelfRegInfo extends JSONObjectHelper implements Serializable {
	private static final long serialVersionUID = 1605465179006602314L;
	private static final String TAG = "RouterList";
	private long mtime;
	private String ssidlist;
	private int uid;
	private String utoken;
	private String server_url;
	private int last_errno;

	public SelfRegInfo() {
		super();
	}

	/**
	 * Fills fields by the name of each child element; a repeated known name overwrites the earlier
	 * value. mtime, uid and last_errno are parsed with Long.valueOf or Integer.valueOf, so
	 * non-numeric text throws NumberFormatException out of the constructor.
	 */
	public SelfRegInfo(Node node) {
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node child = nodes.item(i);
			String name = child.getNodeName();
			// Empty elements and the whitespace text nodes between elements have no children, so
			// they are skipped here; without this, getFirstChild() below would return null for
			// them.
			if (child.getChildNodes().getLength() == 0) {
				continue;
			}
			if (name.equals("mtime")) {
				mtime = Long.valueOf(child.getFirstChild().getNodeValue())
						.longValue();
			} else if (name.equals("ssidlist")) {
				ssidlist = child.getFirstChild().getNodeValue();
			} else if (name.equals("uid")) {
				uid = Integer.valueOf(child.getFirstChild().getNodeValue());
			} else if (name.equals("utoken")) {
				utoken = child.getFirstChild().getNodeValue();
			} else if (name.equals("server_url")) {
				server_url = child.getFirstChild().getNodeValue();
			} else if (name.equals("last_errno")) {
				last_errno = Integer.valueOf(child.getFirstChild()
						.getNodeValue());
			} else {
				// Unknown element names are only logged, so an unexpected tag does not stop
				// parsing.
				Log.e(TAG,
						"Node(" + name + ":" + child.getFirstChild().getNodeValue()
								+ ") not recevie");
			}
		}
	}

	/**
	 * A null object leaves every field at its Java default, and a missing numeric key falls back
	 * to 0 through the helper's default argument.
	 */
	public SelfRegInfo(JSONObject reg) {
		if (reg == null) {
			return;
		}
		mtime = getLong(reg, "mtime", 0L);
		ssidlist = getString(reg, "ssidlist");
		uid = getInt(reg, "uid", 0);
		utoken = getString(reg, "utoken");
		server_url = getString(reg, "server_url");
		last_errno = getInt(reg, "last_errno", 0);
	}

	public long getMtime() {
		return mtime;
	}

	public void setMtime(long mtime) {
		this.mtime = mtime;
	}

	public String getSsidlist() {
		return ssidlist;
	}

	public void setSsidlist(String ssidlist) {
		this.ssidlist = ssidlist;
	}

	// ssidlist has the form "{ssid:password,ssid:password,...}"
	public List<SavedWifi> getWifiList() {
		// The braces are removed from the stored field itself, so ssidlist stays changed after
		// this call; a null ssidlist throws NullPointerException here.
		ssidlist = ssidlist.replace("{", "");
		ssidlist = ssidlist.replace("}", "");
		List<SavedWifi> list = new ArrayList<SavedWifi>();
		// Example: "{home:abc,guest,:x,}" becomes "home:abc,guest,:x,", and split drops the
		// trailing empty piece. "home:abc" gives ssid home with password abc, "guest" gives ssid
		// guest with no password set, and ":x" is dropped because its ssid part is empty.
		String[] array = ssidlist.split(",");
		for (int i = 0; i < array.length; i++) {
			if (array[i].length() == 0) {
				continue;
			}
			// Only the first ':' splits, so a password may contain ':'; an ssid or password with
			// ',' splits into extra entries.
			String[] str = array[i].split(":", 2);
			SavedWifi wifi = new SavedWifi();
			if (str != null && str.length > 0 && str[0].length() > 0) {
				wifi.ssid = str[0].trim();
				if (str.length > 1 && str[1].length() > 0) {
					wifi.password = str[1].trim();
				}
				list.add(wifi);

			}
		}
		return list;
	}

	/**
	 * Builds the form getWifiList reads: entries home/abc and office/xyz give
	 * "{home:abc,office:xyz}", and an empty list gives "{}". A null ssid or password is
	 * concatenated as the text "null", and list itself must not be null.
	 */
	public static String parseList(List<SavedWifi> list) {
		String cString = "{";
		if (list.size() > 0) {
			cString += list.get(0).ssid+":"+list.get(0).password;
		}
		for (int i = 1; i < list.size(); i++) {
			SavedWifi item = list.get(i);
			cString += "," + item.ssid + ":" + item.password;
		}
		cString += "}";
		return cString;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUtoken() {
		return utoken;
	}

	public void setUtoken(String utoken) {
		this.utoken = utoken;
	}

	public String getServer_url() {
		return server_url;
	}

	public void setServer_url(String server_url) {
		this.server_url = server_url;
	}

	public int getLast_errno() {
		return last_errno;
	}

	public void setLast_errno(int last_errno) {
		this.last_errno = last_errno;
	}

}
