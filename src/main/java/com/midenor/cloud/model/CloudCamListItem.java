/*
 * Parses one camera entry of a cloud camera list from JSON into typed fields and nested objects.
 * The JSONObject constructor fills the scalar fields and reads the sync counters from a nested
 * this_sync_number object and the thumbnail data from latest_finish. It also builds two Channel
 * objects and a list of ConnectHistory entries. The rest of the class is getters and setters, plus
 * getDevInfo, which repackages the identity fields as a DeviceInfo. The integer codes held in
 * file_sync and status are named by the FILESYNC_ and STATUS_ constants.
 */
package com.midenor.cloud.model;

import com.midenor.boss.model.DeviceInfo;
import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudCamListItem extends JSONObjectHelper implements Serializable {

    private static final long serialVersionUID = 3796932182689535619L;

    /**
     * file_sync states: zero and positive values mean idle, syncing and synced, and negative
     * values mean a paused or a failed sync.
     */
    public static final int FILESYNC_IDLE = 0;
    public static final int FILESYNC_SYNCING = 1;
    public static final int FILESYNC_SYNCED = 2;
    public static final int FILESYNC_SYNC_PAUSE = -1;
    public static final int FILESYNC_SYNC_FAIL = -2;

    /**
     * status codes run from 0 to 6, in the same order as the list beside the status field.
     */
    public static final int STATUS_OFFLINE = 0;
    public static final int STATUS_IDLE = 1;
    public static final int STATUS_STREAMING = 2;
    public static final int STATUS_UPLOADING = 3;
    public static final int STATUS_RECORDING = 4;
    public static final int STATUS_UPGRADING = 5;
    public static final int STATUS_FILES_SYNCING = 6;

    private String camera_id;

    private String thumbnailUrl;

    private String camera_name;

    private String url;

    private int file_sync; // 0:idle, 1:syncing, 2:cloud are synced

    private int status; // 0:offline, 1->idle, 2:streaming, 3:uploading, 4:recording, 5:updating, 6:files-syncing

    private String program;

    private String description;

    private int ispublic;

    private int type;

    private String thumbnail;

    private String snapshot;

    private String fileId;

    private String fw_ver;

    private String model_name;

    /**
     * Both counters come from the nested this_sync_number object, with 0 as the fallback. Read
     * together, finished out of total gives the sync progress, for example 3 of 12.
     */
    private int total; // 上次同步至雲端的總檔案數
    private int finished; // 已同步至雲端的檔案數

    private String pass;

    private String latestId;
    /**
     * After JSON parsing, current_channel_data stays null when the JSON lacks that object.
     * private_channel_data is always a Channel, though every field in it may be null.
     */
    private Channel current_channel_data;
    private Channel private_channel_data;
    /**
     * Stays null, not an empty list, when the JSON has no connect_history array.
     */
    private List<ConnectHistory> connect_history;

    public CloudCamListItem() {
    }

    /**
     * Creates a new DeviceInfo on every call, copying the model name, camera name and firmware
     * version, and using camera_id as the serial number. A later setter call on this item does not
     * change a DeviceInfo that was already returned.
     */
    public DeviceInfo getDevInfo() {
        DeviceInfo devInfo = new DeviceInfo();
        devInfo.setModelName(model_name);
        devInfo.setName(camera_name);
        devInfo.setVersion(fw_ver);
        devInfo.setSerialNumber(camera_id);
        return devInfo;
    }


    public CloudCamListItem(JSONObject json) {
        camera_id = getString(json, "camera_id");
        camera_name = getString(json, "camera_name");
        url = getString(json, "url");
        // status must be a numeric string. Integer.valueOf throws NumberFormatException for
        // anything else, including null, and then no item is built. For example, "2" gives
        // STATUS_STREAMING.
        status = Integer.valueOf(getString(json, "status"));

        // Integer fields read through getInt fall back to 0. Unlike status above, they never need
        // string parsing here.
        type = getInt(json, "type", 0);

        description = getString(json, "description");
        snapshot = getString(json, "snapshot");
        fileId = getString(json, "fileId");
        ispublic = getInt(json, "ispublic", 0);
        thumbnail = getString(json, "thumbnail");

        pass = getString(json, "pass");

        file_sync = getInt(json, "file_sync", 0);
        fw_ver = getString(json, "fw_ver");
        model_name = getString(json, "model_name");

        // The lookup result goes to getInt without a check, so how a missing sync object is
        // handled depends on getInt, with 0 as the fallback for both counters.
        JSONObject this_sync_number = getJSonObject(json, "this_sync_number");
        total = getInt(this_sync_number, "total", 0);
        finished = getInt(this_sync_number, "finished", 0);

        JSONObject thumbData = getJSonObject(json, "latest_finish");

        // Without latest_finish, thumbnailUrl and latestId stay null. latestId has no getter and
        // is only held inside the item.
        if(thumbData != null){
            thumbnailUrl = getString(thumbData, "thumbnailUrl");
            latestId = getString(thumbData, "id");
        }


        JSONObject current_channel_data_json = getJSonObject(json, "current_channel_data");
        if(current_channel_data_json != null){
            current_channel_data = new Channel(current_channel_data_json);
        }


        // Unlike current_channel_data, this lookup has no null check. A missing object still
        // produces a Channel, whose constructor returns early and leaves every field null.
        private_channel_data = new Channel(getJSonObject(json, "private_channel_data"));

        JSONArray connect_history_json
                = getJSonArray(json, "connect_history");

        if (connect_history_json != null) {
            connect_history = new ArrayList<ConnectHistory>();

            // An element that is not a JSON object makes getJSONObject throw. The exception is
            // printed and the element skipped, so the list can be shorter than the array.
            for (int i = 0; i < connect_history_json.length(); i++) {
                try {
                    connect_history.add(new ConnectHistory(connect_history_json.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public String getCamera_id() {
        return camera_id;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setCamera_id(String camera_id) {
        this.camera_id = camera_id;
    }

    public String getCamera_name() {
        return camera_name;
    }

    public void setCamera_name(String camera_name) {
        this.camera_name = camera_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public String getSnapshot() {
        return snapshot;
    }

    public void setSnapshot(String snapshot) {
        this.snapshot = snapshot;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getIsPublic() {
        return ispublic;
    }

    public void setIsPublic(int ispublic) {
        this.ispublic = ispublic;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public int getFile_sync() {
        return file_sync;
    }

    public void setFile_sync(int file_sync) {
        this.file_sync = file_sync;
    }

    public String getFw_ver() {
        return fw_ver;
    }

    /**
     * Trims the version, strips every non-digit and parses what remains, so " v1.2.30 " becomes
     * "1230" and then 1230. A version with no digits leaves an empty string, and a digit run
     * beyond int range also fails; both throw NumberFormatException. A null version gives 0.
     */
    public int getFw_verInt() {
        if (fw_ver != null)
            return Integer.valueOf(fw_ver.trim().replaceAll("\\D", ""));
        else
            return 0;
    }

    public void setFw_ver(String fw_ver) {
        this.fw_ver = fw_ver;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public Channel getCurrent_channel_data() {
        return current_channel_data;
    }

    public void setCurrent_channel_data(Channel current_channel_data) {
        this.current_channel_data = current_channel_data;
    }

    public Channel getPrivate_channel_data() {
        return private_channel_data;
    }

    public void setPrivate_channel_data(Channel private_channel_data) {
        this.private_channel_data = private_channel_data;
    }

    /**
     * Returns the held list itself, so changes made through it alter this item.
     */
    public List<ConnectHistory> getConnect_history() {
        return connect_history;
    }

    public void setConnect_history(List<ConnectHistory> connect_history) {
        this.connect_history = connect_history;
    }
}
