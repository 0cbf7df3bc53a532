/*
 * Holds one stream setting as four ints (audio flag, bitrate, framerate, resolution) parsed from a
 * JSON object; each field starts at 0, and setters allow later changes.
 */
package com.midenor.middleware.model;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamConfig {
    private int audio_enable = 0;
    private int bitrate = 0;
    private int framerate = 0;
    private int resolution = 0;
    /**
     * Reads keys in order with getInt. A null object leaves all zeros. A missing key throws a
     * JSONException that is printed and swallowed. Fields read before it keep their values, and
     * later ones stay 0.
     */
    public StreamConfig(JSONObject jsonObject) {
        try {
            if(jsonObject != null) {
                setAudio_enable(jsonObject.getInt("audio_enable"));
                setBitrate(jsonObject.getInt("bitrate"));
                setFramerate(jsonObject.getInt("framerate"));
                setResolution(jsonObject.getInt("resolution"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getAudio_enable() {
        return audio_enable;
    }

    public void setAudio_enable(int audio_enable) {
        this.audio_enable = audio_enable;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getFramerate() {
        return framerate;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

}
