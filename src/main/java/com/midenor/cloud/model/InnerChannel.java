/*
 * Models a channel built from nested JSON: the current_rel_camera object supplies the stream id,
 * stream host, camera id and status, channel_info supplies the snapshots and channel id, and each
 * entry of the shifts array becomes a Shift. The URL getters then join stream_host and stream_id
 * with a fixed port per protocol, 554 for RTSP, 1935 for RTMP and 5080 for HTTP, so they depend on
 * the stream fields being parsed or set first. programid is set only through its setter.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnerChannel extends JSONObjectHelper implements Serializable{

	/**
	 * Same value as LiveAddr's serialVersionUID.
	 */
	private static final long	serialVersionUID	= 1796572472100142071L;
	private static final String	RTSP				= "rtsp://";
	private static final String	RTMP				= "rtmp://";
	private static final String	HTTP				= "http://";
	private static final String	PATH				= "/livestream/";
	

	
	/**
	 * Stays null when current_rel_camera is absent, and the URL getters then embed the text
	 * "null".
	 */
	private String stream_id                        = null;
	private String stream_host                      = null;
	private String programid                        = null;
	private String camera_id;
	private int    status                           = 0  ;
	private String snapshot;
	private String snapshot_en;
	private int channel_id                         ;
	private List<Shift> shifts;
	
    public List<Shift> getShifts() {
		return shifts;
	}

	public void setShifts(List<Shift> shifts) {
		this.shifts = shifts;
	}

	public InnerChannel() {
    	
    }
	
    public InnerChannel(JSONObject json) {
    	// Returning here leaves shifts null as well, whereas any non-null JSON gets a list.
    	if (json == null ) 
    		return;
    	// A missing nested object skips its block, so those fields keep their defaults.
    	JSONObject relCamera = getJSonObject(json,"current_rel_camera");
    	if (relCamera != null) {
    		stream_id =  getString(relCamera, "streamid");
    		stream_host =  getString(relCamera, "stream_host");
    		camera_id = getString(relCamera, "camera_id");
    		status = getInt(relCamera, "status", 0);
    	
    	}
    	
    	JSONObject channelInfo = getJSonObject(json,"channel_info");
    	if (channelInfo != null) {
    		snapshot = getString(channelInfo, "snapshot");
    		snapshot_en = getString(channelInfo, "snapshot_en");
    		channel_id =  getInt(channelInfo, "channel_id",0);
    	}

    	JSONArray shiftsJson = getJSonArray(json,"shifts");
        shifts = new ArrayList<Shift>();
        if (shiftsJson != null) {
        	JSONObject shiftJson;
        	for (int i = 0; i < shiftsJson.length(); i++) {
    		    // An entry that is not an object throws JSONException, is logged and skipped, and
    		    // the loop goes on with the next index.
    		    try {
    		    	shiftJson = shiftsJson.getJSONObject(i);
	    		    Shift shiftObj = new Shift(shiftJson);
	                shifts.add(shiftObj);
    		    } catch (JSONException e) {
    		        e.printStackTrace();
    		    }
    		}
        }
    }

    public String getRTSPUrl() {
		return RTSP + stream_host + ":554" + PATH + stream_id;
	}

	/**
	 * Appends the date as 14 digits, yyyyMMddHHmmss in the default time zone, directly after
	 * stream_id with no separator; a new formatter on each call avoids sharing a SimpleDateFormat,
	 * which is not thread-safe.
	 */
	public String getMoveUrl(Date d) {
		SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		return RTMP + stream_host + ":1935" + PATH + stream_id + s.format(d);
	}

	public String getTSUrl() {
		return HTTP + stream_host + ":5080" + PATH + stream_id + ".ts";
	}
	
	public String getFlvUrl() {
		return HTTP + stream_host  + ":5080" + PATH + stream_id + ".flv";
	}
	
	public String getRTMP() {
		return RTMP + stream_host  + ":1935" + PATH + stream_id;
	}
	
	/**
	 * Uses the /hls/ path instead of /livestream/.
	 */
	public String getM3u8Url() {
		return HTTP + stream_host  + ":5080" + "/hls/" + stream_id + ".m3u8";
	}
	
	/**
	 * Reads the same field as getStream_id.
	 */
	public String getStreamid() {
		return stream_id;
	}

	public void setStreamid(String streamid) {
		stream_id = streamid;
	}


	/**
	 * Width and height go in as WxH, so 320 and 240 give size=320x240; the timestamp uses the same
	 * 14-digit pattern as getMoveUrl.
	 */
	public String getShiftSnapShot(Date date,int width,int height) {
		SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		
		return HTTP + stream_host + ":5080" + "/api/timeshift/?do=snaptshot&stream="+stream_id+"&timestamp="+s.format(date)+"&size="+width+"x"+height;
	}

	public String getStream_id() {
		return stream_id;
	}

	public void setStream_id(String stream_id) {
		this.stream_id = stream_id;
	}

	public String getStream_host() {
		return stream_host;
	}

	public void setStream_host(String stream_host) {
		this.stream_host = stream_host;
	}

	public String getProgramid() {
		return programid;
	}

	public void setProgramid(String programid) {
		this.programid = programid;
	}

	public String getCamera_id() {
		return camera_id;
	}

	public void setCamera_id(String camera_id) {
		this.camera_id = camera_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSnapshot() {
		return snapshot;
	}

	public void setSnapshot(String snapshot) {
		this.snapshot = snapshot;
	}

	public int getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}

	public String getSnapshot_en() {
		return snapshot_en;
	}

	public void setSnapshot_en(String snapshot_en) {
		this.snapshot_en = snapshot_en;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}



}
