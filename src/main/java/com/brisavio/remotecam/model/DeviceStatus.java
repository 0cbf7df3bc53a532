/*
 * Snapshot of a camera's status decoded from JSON: video and photo resolution, power adapter,
 * battery, storage figures, capture mode, recording state and a timelapse count. The JSON
 * constructor accepts both current and older key names. toJSONObject writes only the current
 * names. DeviceInfo2.toDevInfo copies the availability, battery, capacity and adapter values from
 * here.
 */
package com.brisavio.remotecam.model;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceStatus extends JSONObjectHelper implements Serializable  {

    private static final long serialVersionUID = -578923420511273178L;


    private int video_res;
    private int photo_res;
    private int adapter;
    private int battery;
    private int capture_mode;

    private int rec_timelapse;
    private String capacity;
    private String available;
    private int rec_status;
    private int tl_num;

    public int getTl_num() {
        return tl_num;
    }

    public void setTl_num(int tl_num) {
        this.tl_num = tl_num;
    }

    public DeviceStatus() {

    }

    /**
     * A null object leaves every int field at 0 and both strings null.
     */
    public DeviceStatus(JSONObject jObj) {
    	if (jObj == null)
    		return;
        video_res = getInt(jObj, "vres", 0);
        photo_res = getInt(jObj, "pres", 0);
        adapter = getInt(jObj, "adapter", 0);
        battery = getInt(jObj, "battery", 0);
        // Older firmware reports "free"/"total" instead of "available"/"capacity"
        String tmp = getString(jObj, "available");
        // "available" is fetched a second time only when the first lookup was non-null; otherwise
        // the older "free" value is used.
        available = tmp != null ? getString(jObj, "available") : getString(jObj, "free");


        String tmp2 = getString(jObj, "capacity");
        // The same fallback applies here, with "total" standing in for "capacity".
        capacity = tmp2 != null ? getString(jObj, "capacity") : getString(jObj, "total");
        rec_timelapse = getInt(jObj, "rec_timelapse", 0);
        rec_status = getInt(jObj, "rec_status", 0);

        tl_num = getInt(jObj, "tl_num", 0);

        // -1 marks a missing "capture_mode", in which case the value comes from "cap_mode"
        // (default 0), e.g. {"cap_mode":3} yields 3. A genuine "capture_mode" of -1 also falls
        // back this way.
        int tmpMode = getInt(jObj, "capture_mode", - 1);

        capture_mode = tmpMode != -1 ? getInt(jObj, "capture_mode", 0) : getInt(jObj, "cap_mode", 0);
    }

    /**
     * tl_num is not written, so an object rebuilt from this JSON has tl_num 0. Storage is written
     * as "available" and "capacity" even if it was read from "free" and "total".
     */
    public JSONObject toJSONObject() {
    	JSONObject jObj = new JSONObject();

        try {
            jObj.put("vres", video_res);
            jObj.put("rec_status", rec_status);
            jObj.put("rec_timelapse", rec_timelapse);
            jObj.put("capacity", capacity);
            jObj.put("capture_mode", capture_mode);
            jObj.put("available", available);
            jObj.put("battery", battery);
            jObj.put("adapter", adapter);
            jObj.put("pres", photo_res);
    	}
    	catch (JSONException e) {
    		e.printStackTrace();

    	}
    	
    	return jObj;
    }


    public int getVideo_res() {
        return video_res;
    }

    public void setVideo_res(int video_res) {
        this.video_res = video_res;
    }

    public int getPhoto_res() {
        return photo_res;
    }

    public void setPhoto_res(int photo_res) {
        this.photo_res = photo_res;
    }

    public int getAdapter() {
        return adapter;
    }

    public void setAdapter(int adapter) {
        this.adapter = adapter;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public int getRec_timelapse() {
        return rec_timelapse;
    }

    public void setRec_timelapse(int rec_timelapse) {
        this.rec_timelapse = rec_timelapse;
    }

    public int getRec_status() {
        return rec_status;
    }

    public void setRec_status(int rec_status) {
        this.rec_status = rec_status;
    }


    public int getCapture_mode() {
        return capture_mode;
    }

    public void setCapture_mode(int capture_mode) {
        this.capture_mode = capture_mode;
    }


}
