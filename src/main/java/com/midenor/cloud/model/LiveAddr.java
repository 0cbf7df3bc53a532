/*
 * Holds a live stream address parsed from the JSON keys streamid, port and host, and builds
 * playback URLs from them in the same forms as InnerChannel. Only the RTSP URL uses the parsed
 * port; the RTMP and HTTP URLs use the fixed ports 1935 and 5080.
 */
package com.midenor.cloud.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveAddr implements Serializable {

	/**
	 * Same value as InnerChannel's serialVersionUID.
	 */
	private static final long	serialVersionUID	= 1796572472100142071L;
	private static final String	RTSP				= "rtsp://";
	private static final String	RTMP				= "rtmp://";
	private static final String	HTTP				= "http://";
	private static final String	PATH				= "/livestream/";
	
	private String streamid                                    = null;
	private String port                                        = null;
	private String host                                        = null;
	
    public LiveAddr() {
    	
    }
	
    /**
     * org.json getString throws JSONException for a missing key; the reads stop there, so fields
     * read before it keep their values and the rest stay null. A null json throws
     * NullPointerException, which is not caught.
     */
    public LiveAddr(JSONObject json) {
    	try {
			streamid =  json.getString("streamid");
			port =  json.getString("port");
			host =  json.getString("host");
		} catch (JSONException e) {
		}
    }
    

	public String getRTSPUrl() {
		return RTSP + host + ":" + port + PATH + streamid;
	}

	/**
	 * The date follows streamid directly as yyyyMMddHHmmss, built by a fresh formatter per call.
	 */
	public String getMoveUrl(Date d) {
		SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		return RTMP + host + ":1935" + PATH + streamid + s.format(d);
	}

	public String getTSUrl() {
		return HTTP + host + ":5080" + PATH + streamid + ".ts";
	}
	
	public String getFlvUrl() {
		return HTTP + host  + ":5080" + PATH + streamid + ".flv";
	}
	
	public String getRTMP() {
		return RTMP + host  + ":1935" + PATH + streamid;
	}
	
	public String getM3u8Url() {
		return HTTP + host  + ":5080" + "/hls/" + streamid + ".m3u8";
	}
	
	public String getStreamid() {
		return streamid;
	}

	public void setStreamid(String streamid) {
		this.streamid = streamid;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getShiftSnapShot(Date date,int width,int height) {
		SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		
		return HTTP + host + ":5080" + "/api/timeshift/?do=snaptshot&stream="+streamid+"&timestamp="+s.format(date)+"&size="+width+"x"+height;
	}



}
