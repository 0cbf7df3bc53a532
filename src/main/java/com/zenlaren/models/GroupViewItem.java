/*
 * Groups files with per-file selection flags, a whole-date selection flag, a date, a type code and
 * a view type.
 */
package com.zenlaren.models;

import java.util.ArrayList;
import java.util.List;

public class GroupViewItem {

	public int type;
	public String date, view_type;

	public GroupViewItem() {
	}

	public boolean isTheDateSelected = false;
	public List<Object> files;
	public List<Boolean> selections;

	public List<Boolean> getSelections() {
		return selections;
	}

	public void setTheDateSelected(boolean value) {
		isTheDateSelected = value;
	}

	public GroupViewItem(Object file) {
		this.addFile(file);
	}

	public GroupViewItem(Object file, String viewType) {
		this.view_type = viewType;
		this.addFile(file);
	}

	/**
	 * Creates both lists on first use and appends a false flag for each file, so selections index
	 * i matches file i; also sets type to 2.
	 */
	public void addFile(Object file) {
		type = 2;
		if (files == null) {
			files = new ArrayList<Object>();
			selections = new ArrayList<Boolean>();
		}
		files.add(file);
		selections.add(false);
	}

}
