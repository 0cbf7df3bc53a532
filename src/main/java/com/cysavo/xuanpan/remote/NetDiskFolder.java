/*
 * Mutable bean for one folder entry of a listing, with a plain getter and setter per field and no
 * validation. Every field holds whatever the filling code sets.
 */
package com.cysavo.xuanpan.remote;

import java.util.Date;

/**
 * A folder of a netdisk folder listing (see NetDisk.getFolderContent and createFolder).
 */
public class NetDiskFolder {
	private int id;
	private int pId;
	private String name;
	private int type;
	/**
	 * A long, so totals beyond the int range fit, unlike the int counts below.
	 */
	private long totalSize;
	private int fileCount;
	private int folderCount;
	/**
	 * Stored and returned by reference, so changing the returned Date changes this entry.
	 */
	private Date createDate;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	public int getFolderCount() {
		return folderCount;
	}

	public void setFolderCount(int folderCount) {
		this.folderCount = folderCount;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
