/*
 * Maps one channel record between an org.json JSONObject and plain String fields. The JSONObject
 * constructor reads twelve keys through the inherited getString helper, and toJSONObject writes
 * the same twelve keys back, so a Channel parsed from JSON can be turned into JSON again under
 * matching key names. The getters and setters only expose the fields in between and do no
 * conversion.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel extends JSONObjectHelper implements Serializable {

	private static final long serialVersionUID = -431340009153972874L;

	/**
	 * Every field is a String, including the times, the publish flag and the ids, so callers parse
	 * or compare them themselves; this class never converts a value.
	 */
	private String id;
	private String content;
	private String uid;
	private String title;
	private String camera_id;
	private String remark;
	private String create_time;
	private String last_modify;
	private String post_id;
	private String is_publish;
	private String rtmp;
	private String stream_host;
	
	
	/**
	 * Leaves every field null; callers fill it in through the setters.
	 */
	public Channel(){
		
	}
	
	public Channel(JSONObject json){
		
		// A null object gives the same all-null Channel as the no-argument constructor.
		// CloudCamListItem gets this result for private_channel_data when its nested lookup yields
		// null.
		if(json  == null) return ;
		
		content = getString(json, "content");
		uid = getString(json, "uid");
		title = getString(json, "title");
		
		camera_id = getString(json, "camera_id");
		remark = getString(json, "remark");
		create_time = getString(json, "create_time");
		last_modify = getString(json, "last_modify");
		
		is_publish = getString(json, "is_publish");
		post_id = getString(json, "post_id");
		id = getString(json, "id");
		rtmp = getString(json, "rtmp");
		stream_host = getString(json, "stream_host");
	
	}
	
	
	/**
	 * Builds a fresh JSONObject on each call. With org.json, putting a null value removes that
	 * key, so fields that are still null are left out of the result rather than written as JSON
	 * null.
	 */
	public JSONObject toJSONObject(){
		JSONObject json = new JSONObject();
		
		try {
			json.put("content", content);
			json.put("uid", uid);
			json.put("title", title);
			json.put("remark", remark);
			json.put("create_time", create_time);
			json.put("camera_id", camera_id);
			json.put("last_modify", last_modify);
			json.put("post_id", post_id);
			json.put("is_publish", is_publish);
			json.put("id", id);
			json.put("rtmp", rtmp);
			json.put("stream_host", stream_host);
			
		} catch (JSONException e) {
			// On a JSONException the stack trace is printed and the object built so far is
			// returned, so the result can lack the keys that come after the failing put.
			e.printStackTrace();
		}
		
		return json;
	}
	
	
	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getUid() {
		return uid;
	}
	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public void setUid(String uid) {
		this.uid = uid;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getRemark() {
		return remark;
	}


	public void setRemark(String remark) {
		this.remark = remark;
	}


	public String getCreate_time() {
		return create_time;
	}


	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}


	public String getCamera_id() {
		return camera_id;
	}


	public void setCamera_id(String camera_id) {
		this.camera_id = camera_id;
	}


	public String getLast_modify() {
		return last_modify;
	}


	public void setLast_modify(String last_modify) {
		this.last_modify = last_modify;
	}


	public String getPost_id() {
		return post_id;
	}


	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}


	public String getIs_publish() {
		return is_publish;
	}


	public void setIs_publish(String is_publish) {
		this.is_publish = is_publish;
	}


	public String getRtmp() {
		return rtmp;
	}


	public void setRtmp(String rtmp) {
		this.rtmp = rtmp;
	}

	public String getStream_host() {
		return stream_host;
	}


	public void setStream_host(String stream_host) {
		this.stream_host = stream_host;
	}


	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
