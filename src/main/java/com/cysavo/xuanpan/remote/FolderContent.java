/*
 * Holds one folder listing as separate lists of files and subfolders, and counts them, treating an
 * unset list as zero entries.
 */
package com.cysavo.xuanpan.remote;

import java.util.List;

public class FolderContent {
	private List<NetDiskFile> netDiskFileList;
	private List<NetDiskFolder> netDiskFolderList;

	public List<NetDiskFile> getNetDiskFileList() {
		return netDiskFileList;
	}

	public void setNetDiskFileList(List<NetDiskFile> netDiskFileList) {
		this.netDiskFileList = netDiskFileList;
	}

	public List<NetDiskFolder> getNetDiskFolderList() {
		return netDiskFolderList;
	}

	public void setNetDiskFolderList(List<NetDiskFolder> netDiskFolderList) {
		this.netDiskFolderList = netDiskFolderList;
	}

	public int getFileCount() {
		if (netDiskFileList != null) {
			return netDiskFileList.size();
		} else {
			return 0;
		}
	}

	public int getFolderCount() {
		if (netDiskFolderList != null) {
			return netDiskFolderList.size();
		} else {
			return 0;
		}
	}

	/**
	 * Folders come first in the sum, but order is irrelevant; with both lists unset this returns 0
	 * rather than failing.
	 */
	public int getTotalCount() {
		return getFolderCount() + getFileCount();
	}
}
