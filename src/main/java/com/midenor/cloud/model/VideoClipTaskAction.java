/*
 * Describes one editing step of a video clip task, built only through static factories that set
 * the action code and the parameters that code uses. toJSonObject writes just the parameters that
 * carry a value; the action code itself is not written. A speed of "0" or "1", a file id of "0"
 * and an empty transition are also left out.
 */
package com.midenor.cloud.model;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoClipTaskAction {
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
    String transition = null;

    SimpleDateFormat inputFormat = null;

    private VideoClipTaskAction(String action, String start, String duration, String play_speed, String mfileId,String transition) {
        this.action = action;
        this.start = start;
        this.duration = duration;
        this.play_speed = play_speed;
        this.mfileId = mfileId;
        this.transition = transition;
    }

    public static VideoClipTaskAction createActionMergeVideo() {
        return new VideoClipTaskAction(ACTION_MERGE_VIDEO, null, null, null, null,null);
    }
    /**
     * The three cut overloads differ only in whether a transition and a join file id are passed;
     * any left out stay null and are omitted from the JSON.
     */
    public static VideoClipTaskAction createActionCutVideo(String start,
                                                       String duration, String playSpeed) {
        return new VideoClipTaskAction(ACTION_CUT_VIDEO,
                start, duration, playSpeed, null,null);
    }

    public static VideoClipTaskAction createActionCutVideo(String start,
                                                       String duration, String playSpeed,String transition) {
        return new VideoClipTaskAction(ACTION_CUT_VIDEO,
                start, duration, playSpeed, null,transition);
    }

    public static VideoClipTaskAction createActionCutVideo(String mfileId,
                                                       String start, String duration, String playSpeed,String transition) {
        return new VideoClipTaskAction(ACTION_CUT_VIDEO,
                start, duration, playSpeed, mfileId,transition);
    }

    /**
     * Add-music carries only the file id, so its JSON holds just join_file_id, or is empty when
     * the id is "0".
     */
    public static VideoClipTaskAction createActionAddMusic(String mfileId) {
        return new VideoClipTaskAction(ACTION_ADD_MUSIC,
                null, null, null, mfileId,null);
    }

    public static VideoClipTaskAction createActionVideoSpeed(String playSpeed) {
        return new VideoClipTaskAction(ACTION_VIDEO_PLAY_SPEED,
                null, null, playSpeed, null,null);
    }


    public JSONObject toJSonObject() {
        JSONObject rt = new JSONObject();

        try {
            if (start != null) {
                rt.put("start", start);
            }
            if (duration != null) {
                // The duration argument is sent under the key end, not under duration.
                rt.put("end", duration);
            }
            // Speeds "0" and "1" are left out, so createActionVideoSpeed("1") gives an empty
            // object while "2" gives {"speed":"2"}.
            if( play_speed != null && !play_speed.equals("0") && !play_speed.equals("1") ) {
                rt.put("speed", play_speed);
            }

            // A file id of "0" is treated the same as none and is not written.
            if (mfileId != null && !mfileId.equals("0") ) {
                rt.put("join_file_id", mfileId);
            }
            if (transition != null && !transition.equals("") ) {
                rt.put("transition", transition);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rt;
    }
}
