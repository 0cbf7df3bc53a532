/*
 * Mutable bean for one file entry of a listing, with one getter and setter per field and no checks
 * or logic. Every field holds whatever the filling code sets.
 */
package com.cysavo.xuanpan.remote;

import java.util.Date;

/**
 * A file of a netdisk folder listing (see NetDisk.getFolderContent).
 */
public class NetDiskFile {
	private int id;
	private int pId;
	private String fullName;
	private String name;
	private String extendName;
	/**
	 * A long, so sizes beyond the int range fit.
	 */
	private long size;
	private int type;
	private String thumbnailUrl;
	private String resourceUrl;
	/**
	 * Both dates are stored and returned by reference, so changing a returned Date changes this
	 * entry.
	 */
	private Date createDate;
	private Date lastUpdateDate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getpId() {
		return pId;
	}

	public void setpId(int pId) {
		this.pId = pId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExtendName() {
		return extendName;
	}

	public void setExtendName(String extendName) {
		this.extendName = extendName;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
}
