/*
 * A plain Serializable holder that the list loaders fill in. Besides getters and setters, it
 * derives three strings from its own fields. A group keeps its member shots in list, which starts
 * empty.
 */
package com.zenlaren.GoProController;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A photo or video on the camera's file server (or a group of burst/timelapse shots under their
 * first shot): file URLs, size, time, type (GoproDefine.MEDIA_VIDEO/MEDIA_PHOTO, -1 other) and
 * the video resolution/fps codes read from /mediaTable.
 */
public class HTMLFile implements Serializable {

	/**
	 * Kept fixed so that serialized copies still read back after recompiling, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -3790145624683154227L;

	private String name;
	private String extendName;
	private String parentFolderName;
	private String bigFileUrl;
	private String samllFileUrl;
	private String thmUrl;
	private String photoType;
	private long size;
	private long createTime;
	private long sortId;
	private int type;
	private int videoResolution;
	private int videoFps;
	/**
	 * Starts empty, so getList returns null only after setList(null).
	 */
	private ArrayList<HTMLFile> list = new ArrayList<HTMLFile>();

	/** Key of this file in the camera's /mediaTable object: the file name with its extension. */
	public String generateKeyValue() {
		// With no extension the bare name is the key; the name GOPR0001 with extension MP4 gives
		// GOPR0001.MP4.
		return extendName == null ? name : name + "." + extendName;
	}

	/** Local name of a downloaded copy: the file name as the camera serves it. */
	public String generateSaveFileName() {
		// Uses the part after the last slash only when the URL does not end in a slash, so
		// .../100MEDIA/GOPR0001.MP4 gives GOPR0001.MP4. A null URL, or one ending in '/', falls
		// back to the key.
		if (bigFileUrl != null && bigFileUrl.lastIndexOf('/') < bigFileUrl.length() - 1) {
			return bigFileUrl.substring(bigFileUrl.lastIndexOf('/') + 1);
		}
		return generateKeyValue();
	}

	/** The /mediaTable codes as "resolution,fps". */
	public String getVideoResolutionString() {
		// Codes 3 and 8 give "3,8"; both codes read 0 until they are set.
		return videoResolution + "," + videoFps;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setExtendName(String extendName) {
		this.extendName = extendName;
	}

	public void setParentFolderName(String parentFolderName) {
		this.parentFolderName = parentFolderName;
	}

	public String getBigFileUrl() {
		return bigFileUrl;
	}

	public void setBigFileUrl(String bigFileUrl) {
		this.bigFileUrl = bigFileUrl;
	}

	public String getSamllFileUrl() {
		return samllFileUrl;
	}

	public void setSamllFileUrl(String samllFileUrl) {
		this.samllFileUrl = samllFileUrl;
	}

	public String getThmUrl() {
		return thmUrl;
	}

	public void setThmUrl(String thmUrl) {
		this.thmUrl = thmUrl;
	}

	public String getPhotoType() {
		return photoType;
	}

	public void setPhotoType(String photoType) {
		this.photoType = photoType;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getCreateTime() {
		return createTime;
	}

	/** A null time (unparsable date) is stored as 0. */
	public void setCreateTime(Long createTime) {
		// The explicit check is needed because unboxing a null Long would throw.
		this.createTime = createTime == null ? 0 : createTime;
	}

	public long getSortId() {
		return sortId;
	}

	public void setSortId(long sortId) {
		this.sortId = sortId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getVideoResolution() {
		return videoResolution;
	}

	public void setVideoResolution(int videoResolution) {
		this.videoResolution = videoResolution;
	}

	public int getVideoFps() {
		return videoFps;
	}

	public void setVideoFps(int videoFps) {
		this.videoFps = videoFps;
	}

	public ArrayList<HTMLFile> getList() {
		return list;
	}

	public void setList(ArrayList<HTMLFile> list) {
		this.list = list;
	}
}
