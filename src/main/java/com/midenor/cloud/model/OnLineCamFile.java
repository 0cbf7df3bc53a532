/*
 * Carries one camera file record between JSON and Java. The constructor reads each key through the
 * inherited helpers, passing -1 as the fallback for every number, and toJSONObject writes the same
 * thirteen keys back; type is the one field that appears in neither and is set only through
 * setType. The create_time and CreateTime keys differ only in case and are kept in separate
 * fields.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A camera file as known to the cloud, read from and written back to JSON.
 */
public class OnLineCamFile extends JSONObjectHelper implements Serializable {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_PHOTO = 1;
    /**
     * The STATUS_ values run from 1 to 5; neither 0 nor -1 matches any of them.
     */
    public static final int STATUS_WAITTING = 1;
    public static final int STATUS_UPLOADING = 2;
    public static final int STATUS_UNLOAD_FINISH = 3;
    public static final int STATUS_PAUSE = 4;
    public static final int STATUS_FAIL = 5;
    
    
	/**
	 * Same value as ConnectHistory's serialVersionUID.
	 */
	private static final long	serialVersionUID	= -431340009153972874L;
	
	private int type;
	
	private String fileId;
    private int id;
    private String thumbnail_url;
    private int thumbnail_uploaded;
    private int has_thumbnail;
    private String create_time;
    private int upload_status;
    private String download_url;   
    
    
    
    private int file_uploaded;
    
    private String CreateTime;
    private String last_modify;
    private String Path;
    private long Size;

    public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public int getUpload_status() {
		return upload_status;
	}

	public void setUpload_status(int upload_status) {
		this.upload_status = upload_status;
	}
    public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public OnLineCamFile() {
		
	}

	public OnLineCamFile(JSONObject json) {
    	// A null object leaves the numeric fields at 0, not the -1 the helpers receive as
    	// fallback, and every string null.
    	if (json == null ) return;
    	
        fileId = getString(json, "fileId");
    	id = getInt(json, "id",-1);
    	thumbnail_url = getString(json, "thumbnail_url");
        download_url = getString(json, "download_url");
    	thumbnail_uploaded = getInt(json, "thumbnail_uploaded",-1);
    	has_thumbnail = getInt(json, "has_thumbnail",-1);
    	create_time = getString(json, "create_time");
        // Read separately from create_time; both are written back by toJSONObject.
        CreateTime = getString(json, "CreateTime");
        last_modify = getString(json, "last_modify");
    	file_uploaded = getInt(json, "file_uploaded",-1);

        Path = getString(json, "Path");
        // Size is a long read with getLong, so values beyond the int range fit.
        Size = getLong(json, "Size",-1);

        upload_status = getInt(json, "upload_status",-1);
    }
    
    /**
     * Builds a new object on each call, so later changes to this record do not alter an object
     * already returned.
     */
    public JSONObject toJSONObject() {
    	JSONObject one = new JSONObject();
    	try {
    		one.put("fileId", fileId);
    		one.put("id", id);
			one.put("thumbnail_url", thumbnail_url);
			one.put("thumbnail_uploaded", thumbnail_uploaded);
			one.put("create_time", create_time);
			one.put("has_thumbnail", has_thumbnail);
			one.put("last_modify", last_modify);
			one.put("CreateTime", CreateTime);
			one.put("file_uploaded", file_uploaded);
			one.put("Path", Path);
			one.put("Size", Size);
            one.put("upload_status",upload_status);
            one.put("download_url",download_url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
		return one;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getThumbnail_url() {
		return thumbnail_url;
	}

	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}

	public int getThumbnail_uploaded() {
		return thumbnail_uploaded;
	}

	public void setThumbnail_uploaded(int thumbnail_uploaded) {
		this.thumbnail_uploaded = thumbnail_uploaded;
	}

	public int getHas_thumbnail() {
		return has_thumbnail;
	}

	public void setHas_thumbnail(int has_thumbnail) {
		this.has_thumbnail = has_thumbnail;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getLast_modify() {
		return last_modify;
	}

	public void setLast_modify(String last_modify) {
		this.last_modify = last_modify;
	}

	public int getFile_uploaded() {
		return file_uploaded;
	}

	public void setFile_uploaded(int file_uploaded) {
		this.file_uploaded = file_uploaded;
	}

	public String getPath() {
		return Path;
	}

	public void setPath(String path) {
		Path = path;
	}

	public long getSize() {
		return Size;
	}

	public void setSize(long size) {
		Size = size;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
