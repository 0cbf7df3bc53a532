/*
 * Plain bean with getters and setters for a model name, a firmware version, an update path and a
 * reserved field; it has no logic, and every field stays null until its setter is called.
 */
package com.midenor.boss.model;

public class SupportModel {
	private String model_name;
	private String fw_version;
	private String update_path;// 当前的最新版本的路径
	private String reverse;// 保留字

	public String getUpdate_path() {
		return update_path;
	}

	public void setUpdate_path(String update_path) {
		this.update_path = update_path;
	}

	public String getModel_name() {
		return model_name;
	}

	public void setModel_name(String model_name) {
		this.model_name = model_name;
	}

	public String getFw_version() {
		return fw_version;
	}

	public void setFw_version(String fw_version) {
		this.fw_version = fw_version;
	}

	public String getReverse() {
		return reverse;
	}

	public void setReverse(String reverse) {
		this.reverse = reverse;
	}
}
