/*
 * Holds the media details of a post's video parsed from JSON: size, dimensions, duration, download
 * hash and expiry, a list of thumbnails and a list of alternative video specs. The constructor
 * fills both lists and skips entries that fail to parse. getBiggestThumbnail then picks from the
 * thumbnail list by type.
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
 * 动态 - 视频 - 信息类
 */
public class PostExtraData extends JSONObjectHelper implements Serializable {

	private static final long serialVersionUID = -4500933355310336788L;
	private int mediaWidth;
	private int mediaHeight;
	private long fileSize;
	private int mediaDuration;
	private String downloadExpire;
	private String downloadHash;
	private List<thumbnail> thumbnailList;
    private List<VideoMeta> alernativeVideoSpec;

	public PostExtraData(JSONObject jo) {
		// With a null object every field keeps its default, and both lists stay null, so
		// getBiggestThumbnail would throw NullPointerException.
		if (jo == null) {
			return;
		}
		// The height and width keys are spelled meidaHeight and meidaWidth and must match the
		// payload exactly.
		mediaHeight = getInt(jo, "meidaHeight", 0);
		fileSize = getLong(jo, "fileSize", 0);
		mediaWidth = getInt(jo, "meidaWidth", 0);
		mediaDuration = getInt(jo, "mediaDuration", 0);
		downloadExpire = getString(jo, "downloadExpire");
		downloadHash = getString(jo, "downloadHash");

		JSONArray aj1 = getJSonArray(jo, "thumbnailList");
		// The list is created even when the array is absent, so a non-null object always yields a
		// non-null list, possibly empty.
		thumbnailList = new ArrayList<thumbnail>();
		if (aj1 != null) {
			for (int i = 0; i < aj1.length(); i++) {
				try {
					thumbnailList.add(new thumbnail(aj1.getJSONObject(i)));
				} catch (JSONException e) {
					// One bad entry is logged and skipped, and the loop continues with the next
					// index.
					e.printStackTrace();
				}
			}
		}
		
		aj1 = getJSonArray(jo, "alernativeVideoSpec");
		alernativeVideoSpec = new ArrayList<VideoMeta>();
		if (aj1 != null) {
			for (int i = 0; i < aj1.length(); i++) {
				try {
					alernativeVideoSpec.add(new VideoMeta(aj1.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Returns the thumbnail with the largest type, and the first of several on a tie, because the
	 * test is strict. An empty list, or one whose types are all below 0, gives null. Example:
	 * types 1, 3, 3 return the first with 3.
	 */
	public thumbnail getBiggestThumbnail() {
		int type = -1;
		thumbnail result = null;
		for(thumbnail t : thumbnailList) {
			if(t.getType() > type) {
				type = t.getType();
				result = t;
			}
		}
		return result;
	}

	public int getMediaHeight() {
		return mediaHeight;
	}

	public void setMediaHeight(int mediaHeight) {
		this.mediaHeight = mediaHeight;
	}

	public int getMediaWidth() {
		return mediaWidth;
	}

	public void setMediaWidth(int mediaWidth) {
		this.mediaWidth = mediaWidth;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getMediaDuration() {
		return mediaDuration;
	}

	public void setMediaDuration(int mediaDuration) {
		this.mediaDuration = mediaDuration;
	}

	public void setDownloadHash(String downloadHash) {
		this.downloadHash = downloadHash;
	}

	public void setDownloadExpire(String downloadExpire) {
		this.downloadExpire = downloadExpire;
	}

	public String getDownloadHash() {
		return downloadHash;
	}

	public String getDownloadExpire() {
		return downloadExpire;
	}

	public List<thumbnail> getThumbnailList() {
		return thumbnailList;
	}

	public void setThumbnailList(List<thumbnail> thumbnailList) {
		this.thumbnailList = thumbnailList;
	}

	public List<VideoMeta> getAlernativeVideoSpec() {
		return alernativeVideoSpec;
	}

	public void setAlernativeVideoSpec(List<VideoMeta> alernativeVideoSpec) {
		this.alernativeVideoSpec = alernativeVideoSpec;
	}

}
