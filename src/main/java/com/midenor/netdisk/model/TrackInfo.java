/*
 * Holds one track's id, name, artist, thumbnail and audio URL, read from keys that include the
 * snake_case track_id and thumb_url.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A background music track for automatic video editing (smartvideo tracks). The no-argument
 * constructor makes the "no music" entry, which isEmpty.
 */
public class TrackInfo extends JSONObjectHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at -1 so that the no-argument entry, whose url is still null, satisfies isEmpty.
	 */
	private int id = -1;
	private String name;
	private String artist;
	private String thumb;
	private String url;

	public TrackInfo() {
	}

	public TrackInfo(JSONObject jo) {
		id = getInt(jo, "track_id", -1);
		name = getString(jo, "name");
		artist = getString(jo, "artist");
		thumb = getString(jo, "thumb_url");
		url = getString(jo, "url");
	}

	/** True for the "no music" entry. */
	public boolean isEmpty() {
		// Both tests are needed: a JSON track that lacks track_id but has a url has id -1 and is
		// still not empty.
		return id < 0 && url == null;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getArtist() {
		return artist;
	}

	public String getThumb() {
		return thumb;
	}

	public String getUrl() {
		return url;
	}
}
