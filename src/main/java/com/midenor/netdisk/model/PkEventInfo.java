/*
 * Holds one PK event between an initiator and a target user, as parsed from a JSON object. It
 * carries the two Friend records, start, end and creation times, duration, status, extra data, the
 * reward point and each side's current points. The constructor reads each key once and builds the
 * two Friend objects from nested objects; the rest is plain getters and setters. status holds one
 * of the six codes declared at the top.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 请求信息，记录了发起人，对象的的一些信息 处理第一次发起邀请，邀请被拒绝，对方接受，PK进行中，结束 这些流程
 */
public class PkEventInfo extends JSONObjectHelper implements Serializable {
    /**
     * Status codes 0 to 5 for the values read into status. They are not final, so assigning one
     * changes it for every comparison made afterwards.
     */
    public static int status_wait_accept = 0, status_pking = 1, status_finish_haswinner = 2, status_finish_draw = 3,
            status_cancel = 4,status_expired = 5;

    private long id;
    /**
     * Non-transient, so serializing this class also needs Friend to be Serializable; otherwise
     * Java throws NotSerializableException.
     */
    private Friend initiator;
    private Friend target;
    /**
     * Each time is kept as text and as a timestamp, filled from separate keys and never checked
     * against each other.
     */
    private String strStartTime;
    private long startTimeInTimeStamp;
    private String strEndTime;
    private long endTimeInTimeStamp;
    private int duration;
    private int status;
    private String extraData;
    private int winnerRewardPoint;
    private int initiatorUserCurrentPoint;
    private int targetUserCurrentPoint;
    private String strCreateTime;

    public PkEventInfo() {

    }

    public PkEventInfo(JSONObject jo) {
        id = getLong(jo, "id", 0);
        JSONObject initiatorJo = getJSonObject(jo, "initiator");
        // Friend receives whatever getJSonObject returns for initiator, so Friend's own handling
        // of that value decides the result.
        initiator = new Friend(initiatorJo);

        JSONObject targetJo = getJSonObject(jo, "target");
        target = new Friend(targetJo);

        strStartTime = getString(jo, "strStartTime");
        startTimeInTimeStamp = getLong(jo, "startTimeInTimeStamp", 0);
        strEndTime = getString(jo, "strEndTime");
        endTimeInTimeStamp = getLong(jo, "endTimeInTimeStamp", 0);

        duration = getInt(jo, "duration", 0);
        // The fallback 0 equals status_wait_accept, so when getInt applies it, an event without a
        // status reads as waiting for acceptance.
        status = getInt(jo, "status", 0);
        extraData = getString(jo, "extraData");
        winnerRewardPoint = getInt(jo, "winnerRewardPoint", 0);

        getJSonObject(jo, "loser");

        // 拿到用户的当前积分
        initiatorUserCurrentPoint = getInt(jo, "initiatorUserCurrentPoint", 0);
        targetUserCurrentPoint = getInt(jo, "targetUserCurrentPoint", 0);
        strCreateTime = getString(jo, "strCreateTime");
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Friend getInitiator() {
        return initiator;
    }

    public void setInitiator(Friend initiator) {
        this.initiator = initiator;
    }

    public Friend getTarget() {
        return target;
    }

    public void setTarget(Friend target) {
        this.target = target;
    }

    public String getStrStartTime() {
        return strStartTime;
    }

    public void setStrStartTime(String strStartTime) {
        this.strStartTime = strStartTime;
    }

    public long getStartTimeInTimeStamp() {
        return startTimeInTimeStamp;
    }

    public void setStartTimeInTimeStamp(long startTimeInTimeStamp) {
        this.startTimeInTimeStamp = startTimeInTimeStamp;
    }

    public String getStrEndTime() {
        return strEndTime;
    }

    public void setStrEndTime(String strEndTime) {
        this.strEndTime = strEndTime;
    }

    public long getEndTimeInTimeStamp() {
        return endTimeInTimeStamp;
    }

    public void setEndTimeInTimeStamp(long endTimeInTimeStamp) {
        this.endTimeInTimeStamp = endTimeInTimeStamp;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public int getWinnerRewardPoint() {
        return winnerRewardPoint;
    }

    public void setWinnerRewardPoint(int winnerRewardPoint) {
        this.winnerRewardPoint = winnerRewardPoint;
    }

    public int getInitiatorUserCurrentPoint() {
        return initiatorUserCurrentPoint;
    }

    public void setInitiatorUserCurrentPoint(int initiatorUserCurrentPoint) {
        this.initiatorUserCurrentPoint = initiatorUserCurrentPoint;
    }

    public int getTargetUserCurrentPoint() {
        return targetUserCurrentPoint;
    }

    public void setTargetUserCurrentPoint(int targetUserCurrentPoint) {
        this.targetUserCurrentPoint = targetUserCurrentPoint;
    }

    public String getStrCreateTime() {
        return strCreateTime;
    }

    public void setStrCreateTime(String strCreateTime) {
        this.strCreateTime = strCreateTime;
    }

}
