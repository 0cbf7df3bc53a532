/*
 * Copies one cloud-drive entry out of its JSON and also keeps the raw JSON text. toString parses
 * that text again and overwrites name, fullName and downloadUrl, the fields with setters, so edits
 * survive a round trip through the constructor while keys this class does not model pass through
 * untouched.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file on the user's cloud drive (findFileAllList). type 2 is a video, 6 a photo; status 0 is
 * still being processed. downloadUrl is a full URL with a query string (thumbnails append
 * "&thumbnailType=n"); sizes are in bytes, media duration in seconds. toString gives the JSON
 * form, which the constructor reads back (screens pass files to each other that way).
 */
public class NetdiskFile extends JSONObjectHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Raw reply text, "{}" for a null object, so a file built from null still prints valid JSON.
	 */
	private final String json;

	private int id;
	private String name;
	private String fullName;
	private String ext;
	private int type;
	private int status;
	private long fullSize;
	private long createTime;
	private String createTimeStr;
	private String modifyTimeStr;
	private String downloadUrl;
	private String thumbnailUrl;
	private String localPath;
	private String artist;
	private int mediaDuration;
	private int mediaWidth;
	private int mediaHeight;
	private final List<VideoMeta> alernativeVideoSpecList = new ArrayList<VideoMeta>();

	public NetdiskFile(JSONObject jo) {
		json = jo == null ? "{}" : jo.toString();
		// id and type fall back to -1, marking a missing value apart from real ones.
		id = getInt(jo, "id", -1);
		name = getString(jo, "name");
		fullName = getString(jo, "fullName");
		ext = getString(jo, "ext");
		type = getInt(jo, "type", -1);
		// status falls back to 1, so an entry without it is treated as processed rather than still
		// processing (0).
		status = getInt(jo, "status", 1);
		fullSize = getLong(jo, "fullSize", 0);
		createTime = getLong(jo, "createTime", 0);
		createTimeStr = getString(jo, "createTimeStr");
		modifyTimeStr = getString(jo, "modifyTimeStr");
		downloadUrl = getString(jo, "downloadUrl");
		thumbnailUrl = getString(jo, "thumbnailUrl");
		localPath = getString(jo, "localPath");
		artist = getString(jo, "artist");
		mediaDuration = getInt(jo, "mediaDuration", 0);
		mediaWidth = getInt(jo, "mediaWidth", 0);
		mediaHeight = getInt(jo, "mediaHeight", 0);
		// Entries that are not JSON objects are skipped, so the list may be shorter than the
		// array.
		JSONArray specs = getJSonArray(jo, "alernativeVideoSpec");
		if (specs != null) {
			for (int i = 0; i < specs.length(); i++) {
				JSONObject spec = specs.optJSONObject(i);
				if (spec != null)
					alernativeVideoSpecList.add(new VideoMeta(spec));
			}
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getExt() {
		return ext;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public long getFullSize() {
		return fullSize;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public String getModifyTimeStr() {
		return modifyTimeStr;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	/** Where the file can be played from: its local copy when there is one, else its URL. */
	public String getLocalPath() {
		// Because setDownloadUrl changes the fallback, the result changes with it when no local
		// copy is set.
		return localPath != null ? localPath : downloadUrl;
	}

	public String getArtist() {
		return artist;
	}

	public int getMediaDuration() {
		return mediaDuration;
	}

	public int getMediaWidth() {
		return mediaWidth;
	}

	public int getMediaHeight() {
		return mediaHeight;
	}

	/**
	 * Returns the live list; changes to it are not written out by toString.
	 */
	public List<VideoMeta> getAlernativeVideoSpecList() {
		return alernativeVideoSpecList;
	}

	@Override
	public String toString() {
		try {
			// Example: built from {"id":7,"name":"a"}, then setName("b"): toString gives id 7 and
			// name "b"; a null field removes its key, since JSONObject.put with null removes the
			// mapping.
			JSONObject jo = new JSONObject(json);
			jo.put("name", name);
			jo.put("fullName", fullName);
			jo.put("downloadUrl", downloadUrl);
			return jo.toString();
		} catch (JSONException e) {
			// On a parse or put failure the stored text is returned without the setter edits.
			return json;
		}
	}
}
