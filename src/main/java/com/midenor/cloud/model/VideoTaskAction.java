/*
 * Describes one video editing step of a task, created through static factories for cut, merge,
 * add-music and speed actions. Unlike VideoClipTaskAction, toJSonObject writes the action code and
 * every non-null parameter under its own field name, with no filtering of "0" or "1" values.
 */
package com.midenor.cloud.model;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoTaskAction {
    public final static String ACTION_CUT_VIDEO = "1";
    public final static String ACTION_MERGE_VIDEO = "2";
    public final static String ACTION_ADD_MUSIC = "3";
    public final static String ACTION_VIDEO_PLAY_SPEED = "4";

    String author;

    String action = null;
    String start = null;
    String duration = null;
    String mfileId = null;
    String play_speed = null;
    SimpleDateFormat inputFormat = null;

    /**
     * Being private, the constructor is reached only through the factories, which tie each action
     * code to the parameters it uses; every other parameter stays null.
     */
    private VideoTaskAction(String action, String start, String duration, String play_speed, String mfileId) {
        this.action = action;
        this.start = start;
        this.duration = duration;
        this.play_speed = play_speed;
        this.mfileId = mfileId;
    }

    public static VideoTaskAction createActionMergeVideo() {
        return new VideoTaskAction(ACTION_MERGE_VIDEO, null, null, null, null);
    }

    public static VideoTaskAction createActionCutVideo(String start,
                                                       String duration, String playSpeed) {
        return new VideoTaskAction(ACTION_CUT_VIDEO,
                start, duration, playSpeed, null);
    }

    public static VideoTaskAction createActionAddMusic(String mfileId) {
        return new VideoTaskAction(ACTION_ADD_MUSIC,
                null, null, null, mfileId);
    }

    public static VideoTaskAction createActionVideoSpeed(String playSpeed) {
        return new VideoTaskAction(ACTION_VIDEO_PLAY_SPEED,
                null, null, playSpeed, null);
    }


    public JSONObject toJSonObject() {
        JSONObject rt = new JSONObject();

        try {
            // Every factory passes a non-null action constant, so the object always has an action
            // key; a merge step gives {"action":"2"} alone.
            if (action != null)
                rt.put("action", action);
            if (start != null)
                rt.put("start", start);
            if (duration != null)
                rt.put("duration", duration);
            // Any non-null speed is sent under play_speed, including "0" and "1".
            if( play_speed != null)
                rt.put("play_speed", play_speed);
            if (mfileId != null)
                rt.put("mfileId", mfileId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rt;
    }
}
