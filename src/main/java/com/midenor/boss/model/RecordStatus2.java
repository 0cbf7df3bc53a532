/*
 * Holds one record status reply, built from a DOM node or a JSON object, with plain getters and
 * setters. The node path parses every tag except memory as an int through setInt, while memory
 * stays text in both paths.
 */
package com.midenor.boss.model;

import java.io.Serializable;

import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Record status reply (fd_get_record_status): capture mode, battery, free memory, zoom step,
 * temperature flag, photo size, record state and video resolution. XML tags and JSON keys are
 * the field names.
 */
public class RecordStatus2 implements Serializable {

	private static final long serialVersionUID = -2385164371035713187L;

	private int mode;
	private int battery;
	private String memory;
	private int dzoom_step;
	private int ntc;
	private int photo_size;
	private int rec_status;
	private int video_res;
	private int recording_timelapse;

	public RecordStatus2() {
	}

	/** Reads the direct child elements by tag name; empty or non-numeric values keep 0. */
	public RecordStatus2(Node node) {
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Skips whitespace text nodes and empty elements, which have no first child.
			if (child.getFirstChild() == null)
				continue;
			String value = child.getFirstChild().getNodeValue().trim();
			// memory is the only string field, so it bypasses the int parse.
			if (child.getNodeName().equals("memory")) {
				memory = value;
			} else {
				try {
					// An integer is required; a value such as "12.5" or "" throws and the field
					// keeps 0.
					setInt(child.getNodeName(), Integer.parseInt(value));
				} catch (NumberFormatException e) {
					// keeps the default
				}
			}
		}
	}

	public RecordStatus2(JSONObject jObj) {
		// optInt gives 0 for a missing key, matching the node path's default.
		mode = jObj.optInt("mode");
		battery = jObj.optInt("battery");
		// The null fallback keeps a missing memory as null, as in the node path, instead of an
		// empty string.
		memory = jObj.optString("memory", null);
		dzoom_step = jObj.optInt("dzoom_step");
		ntc = jObj.optInt("ntc");
		photo_size = jObj.optInt("photo_size");
		rec_status = jObj.optInt("rec_status");
		video_res = jObj.optInt("video_res");
		recording_timelapse = jObj.optInt("recording_timelapse");
	}

	/**
	 * Unknown tags are ignored, so new fields in the reply do not break parsing.
	 */
	private void setInt(String key, int value) {
		switch (key) {
		case "mode": mode = value; break;
		case "battery": battery = value; break;
		case "dzoom_step": dzoom_step = value; break;
		case "ntc": ntc = value; break;
		case "photo_size": photo_size = value; break;
		case "rec_status": rec_status = value; break;
		case "video_res": video_res = value; break;
		case "recording_timelapse": recording_timelapse = value; break;
		default: break;
		}
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getBattery() {
		return battery;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public String getMemory() {
		return memory;
	}

	public void setMemory(String memory) {
		this.memory = memory;
	}

	public int getDzoom_step() {
		return dzoom_step;
	}

	public void setDzoom_step(int dzoom_step) {
		this.dzoom_step = dzoom_step;
	}

	public int getNtc() {
		return ntc;
	}

	public void setNtc(int ntc) {
		this.ntc = ntc;
	}

	public int getPhoto_size() {
		return photo_size;
	}

	public void setPhoto_size(int photo_size) {
		this.photo_size = photo_size;
	}

	public int getRec_status() {
		return rec_status;
	}

	public void setRec_status(int rec_status) {
		this.rec_status = rec_status;
	}

	public int getVideo_res() {
		return video_res;
	}

	public void setVideo_res(int video_res) {
		this.video_res = video_res;
	}

	public int getRecording_timelapse() {
		return recording_timelapse;
	}
}
