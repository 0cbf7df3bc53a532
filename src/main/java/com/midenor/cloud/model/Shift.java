/*
 * Describes one live stream from a camera, filled from a JSON object with camera, timing, stream
 * id and m3u8 playlist fields. It is Serializable, so a whole instance can be passed along as one
 * object. Besides the parsed values it derives a ts_url from the playlist address. Setters let the
 * no-argument constructor build an instance field by field.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 直播对象
 */
public class Shift extends JSONObjectHelper implements Serializable {

    private static final long serialVersionUID = -534587726848848578L;

    private String create_time;

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getTs_url() {
        return ts_url;
    }

    public void setTs_url(String ts_url) {
        this.ts_url = ts_url;
    }

    private String camera_id;
    private String camera_name;
    private String break_time;
    private String m3u8;
    private String stream_id;
    private String ts_url;

    /**
     * A null object leaves every field null.
     */
    public Shift(JSONObject obj) {
        if (obj == null) {
            return;
        }
        this.camera_name = getString(obj, "camera_name");
        this.camera_id = getString(obj, "camera_id");
        this.break_time = getString(obj, "break_time");
        this.create_time = getString(obj, "create_time");
        this.stream_id =  getString(obj, "stream_id");
        this.m3u8 = getString(obj, "m3u8");
        // The ts_url swaps the /hls/ path segment for /livestream/ and the .m3u8 ending for .ts,
        // so host/hls/abc.m3u8 becomes host/livestream/abc.ts. setM3u8 does not redo this, so
        // after construction the two values are only kept in step by calling both setters.
        this.ts_url=m3u8.replace("/hls/","/livestream/").replace(".m3u8",".ts");

    }

    public Shift() {
        super();
    }

    public String getCreate_time() {
        return this.create_time;
    }

    public void setCreate_time(String creat_time) {
        this.create_time = creat_time;
    }

    public String getCamera_id() {
        return this.camera_id;
    }

    public void setCamera_id(String camera_id) {
        this.camera_id = camera_id;
    }

    public String getCamera_name() {
        return this.camera_name;
    }

    public void setCamera_name(String camera_name) {
        this.camera_name = camera_name;
    }

    public String getBreak_time() {
        return this.break_time;
    }

    public void setBreak_time(String break_time) {
        this.break_time = break_time;
    }

    public String getM3u8() {
        return this.m3u8;
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }
}
