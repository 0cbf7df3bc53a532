/*
 * Holds one connection-history record read from a JSON object through the getInt and getString
 * helpers inherited from JSONObjectHelper, then exposed through plain getters and setters. Every
 * field but current_use is kept as a string, and the class is Serializable so a record can pass
 * through Java serialization.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;

import org.json.JSONObject;

public class ConnectHistory extends JSONObjectHelper implements Serializable {
    /**
     * Same value as the serialVersionUID in OnLineCamFile; changing it makes records serialized
     * under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -431340009153972874L;
	private int     current_use    ;
	private String  last_connected_time   ;
	private String  content        ;
	private String  title;
	private String  post_id        ;
	private String  channel_id     ;
	private String  is_publish     ;
	
	public ConnectHistory() {
		
	}

    public ConnectHistory(JSONObject json) {
    	// A null object leaves every field at its Java default: current_use 0 and each string
    	// null.
    	if (json == null ) return;
        
    	// Passes 0 as the fallback for current_use.
    	current_use = getInt(json, "current_use", 0);
    	content =  getString(json, "content");
    	post_id =  getString(json, "post_id");
    	title =  getString(json, "title");
    	is_publish = getString(json, "is_publish");
    	last_connected_time = getString(json, "last_connected_time");
    	channel_id = getString(json, "channel_id");
    }

    public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public int getCurrent_use() {
		return current_use;
	}

	public void setCurrent_use(int current_use) {
		this.current_use = current_use;
	}

	public String getLast_connected_time() {
		return last_connected_time;
	}

	public void setLast_connected_time(String last_connected_time) {
		this.last_connected_time = last_connected_time;
	}


	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
