/*
 * Holds one public file listing parsed from JSON: file details, feedback and view counters,
 * creation time and owner details. Two getters compute fallbacks. getFileUrl builds a download
 * path from fileId when no URL was read. getThumbnailURL derives a thumbnail address from the
 * stored URL when no picture URL was read. Everything else is plain getters and setters.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;

import org.json.JSONObject;

public class PublicFile extends JSONObjectHelper {
    private int fileId;
    private String fullFileName;
    private String fileExt;
    private int categoryId;
    private String fileName;
    private long fileSize;
    private String fileUrl;
    private String description;
    /**
     * Display text taken from the server as is; setFileSize does not recompute it.
     */
    private String humanReadableFileSize;
    private int positiveFeedbackCount;
    private int negativeFeedbackCount;
    private int viewCount;
    private long createTimeStamp;
    private String createTimeString;
    private int commentCount;
    private int ownerUserId;
    private String ownerNickName;
    private String ownerEmail;
    private String ownerUsername;
    /**
     * These initializers run before the constructor body, which then overwrites both fields.
     */
    private String thumbnailURL = null;
    private int mediaDuration = 0;

    /**
     * No null check is made on jo here; handling of null is left to the JSONObjectHelper getters.
     */
    public PublicFile(JSONObject jo){
        this.fileExt = this.getString(jo, "fileExt");
        this.categoryId = this.getInt(jo, "categoryId", 0);
        this.fileName = this.getString(jo, "fileName");
        this.fileSize = this.getLong(jo, "fileSize", 0);
        this.fileUrl = this.getString(jo, "fileUrl");
        this.description = this.getString(jo, "description");
        this.humanReadableFileSize = this.getString(jo, "humanReadableFileSize");
        this.positiveFeedbackCount = this.getInt(jo, "positiveFeedbackCount", 0);
        this.negativeFeedbackCount = this.getInt(jo, "negativeFeedbackCount", 0);
        this.viewCount = this.getInt(jo, "viewCount", 0);
        this.createTimeStamp = this.getLong(jo, "createTimeStamp", 0);
        this.ownerUserId = this.getInt(jo, "ownerUserId", 0);
        this.ownerNickName = this.getString(jo, "ownerNickName");
        this.ownerEmail = this.getString(jo, "ownerEmail");
        this.ownerUsername = this.getString(jo, "ownerUsername");
        this.fullFileName = this.getString(jo, "fullFileName");
        // If fileId falls back to 0, the download path from getFileUrl ends in fileId=0.
        this.fileId = this.getInt(jo, "fileId", 0);
        this.createTimeString = this.getString(jo,"createTimeString");
        this.commentCount = this.getInt(jo, "commentCount", 0);
        // The thumbnail is read from the key pic2Url, not from a key named after the field.
        this.thumbnailURL = this.getString(jo, "pic2Url");
        this.mediaDuration = this.getInt(jo,"mediaDuration",0);
    }


    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getFullFileName() {
        return fullFileName;
    }

    public void setFullFileName(String fullFileName) {
        this.fullFileName = fullFileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * Uses the raw fileUrl field, not getFileUrl, and appends thumbnailType=1 as an extra query
     * parameter. Example: fileUrl /f?id=5 with no picture URL gives /f?id=5&thumbnailType=1.
     */
    public String getThumbnailURL(){
        if(this.thumbnailURL == null)
            return this.fileUrl + "&thumbnailType=1";
        else
            return this.thumbnailURL;
    }

    /**
     * Named setThumbnailUrl while the getter is getThumbnailURL. Setting null brings back the
     * derived address.
     */
    public void setThumbnailUrl(String url){
        this.thumbnailURL = url;
    }

    /**
     * Example: with no URL and fileId 42, this returns /iface/downloadOpen?fileId=42, a path with
     * no host.
     */
    public String getFileUrl() {
        if(this.fileUrl !=null)
            return this.fileUrl;
        else
            return "/iface/downloadOpen?fileId="+this.fileId;
    }

    /**
     * Setting null brings back the fileId path in getFileUrl.
     */
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHumanReadableFileSize() {
        return humanReadableFileSize;
    }

    public void setHumanReadableFileSize(String humanReadableFileSize) {
        this.humanReadableFileSize = humanReadableFileSize;
    }

    public int getPositiveFeedbackCount() {
        return positiveFeedbackCount;
    }

    public void setPositiveFeedbackCount(int positiveFeedbackCount) {
        this.positiveFeedbackCount = positiveFeedbackCount;
    }

    public int getNegativeFeedbackCount() {
        return negativeFeedbackCount;
    }

    public void setNegativeFeedbackCount(int negativeFeedbackCount) {
        this.negativeFeedbackCount = negativeFeedbackCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public long getCreateTimeStamp() {
        return createTimeStamp;
    }

    public void setCreateTimeStamp(long createTimeStamp) {
        this.createTimeStamp = createTimeStamp;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }

    public void setCreateTimeString(String createTimeString) {
        this.createTimeString = createTimeString;
    }

    public int getOwnerUserId() {
        return ownerUserId;
    }

    public void setOwnerUserId(int ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public String getOwnerNickName() {
        return ownerNickName;
    }

    public void setOwnerNickName(String ownerNickName) {
        this.ownerNickName = ownerNickName;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }

    public String getOwnerUsername() {
        return ownerUsername;
    }

    public void setOwnerUsername(String ownerUsername) {
        this.ownerUsername = ownerUsername;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }


    public int getMediaDuration() {
        return mediaDuration;
    }

    public void setMediaDuration(int mediaDuration) {
        this.mediaDuration = mediaDuration;
    }
}
