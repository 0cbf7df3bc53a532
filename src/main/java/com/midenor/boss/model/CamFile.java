/*
 * Models one file on the camera: its path, time, size, hash, thumbnail, download URL and a status
 * code, parsed from JSON through the JSONObjectHelper getters. A record can point to a linked
 * high-definition CamFile. getIntegrateSts and getIntegrateFile use the same rule to pick between
 * this record and that linked file. toString writes the fields back out as JSON, and
 * generateSaveFileName turns the name, creation time and URL extension into a local file name.
 */
package com.midenor.boss.model;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CamFile extends JSONObjectHelper implements Serializable {
	private static final long serialVersionUID = 1605465179006602313L;
	/**
	 * Neither JSON constructor sets Name. It is set only through setName, and it is used by
	 * toString and generateSaveFileName.
	 */
	private String  Name;				//重命名
	private String  Path, CreateTime, Size, hash, thumbnail=null;
	private String  downLoadUrl;   //下载URL
	private int   status;  //下载状态
	private CamFile HDFile=null;    //高清文件的关联文件
	
	public CamFile(){
		
	}
	
	public CamFile(JSONObject obj){
		// A null object leaves every field at its default: null strings and status 0.
		if ( null == obj ) return;
		Path 		= getString( obj, "Path" );
		CreateTime	= getString( obj, "CreateTime" );
		Size 		= getString( obj, "Size" );
		hash 		= getString( obj, "hash" );
		status 		= getInt( obj, "status", 0);
		thumbnail   = getString( obj, "thumbnail" );
		downLoadUrl    = getString( obj, "downLoadUrl" );   //下载URL
	}
	
	public CamFile(String Path, JSONObject obj){
		// Path comes from the argument instead of the JSON. If obj is null, the early return means
		// even Path stays unset.
		if ( null == obj ) return;
		this.Path 		= Path;
		CreateTime	= getString( obj, "CreateTime" );
		Size 		= getString( obj, "Size" );
		hash 		= getString( obj, "hash" );
		status       = getInt( obj, "status", 0);
		thumbnail   = getString( obj, "thumbnail" );
		downLoadUrl    = getString( obj, "downLoadUrl" );   //下载URL
	}
	
	public String getPath() {
		return Path;
	}
	public void setPath(String path) {
		Path = path;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getSize() {
		return Size;
	}
	public void setSize(String size) {
		Size = size;
	}
	public String getHash() {
		return hash;
	}
	public void setHash(String hash) {
		this.hash = hash;
	}
	
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	/**
	 * This method is private, but getIntegrateSts can still call it on HDFile because Java private
	 * access is granted per class.
	 */
	private int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getDownLoadUrl() {
		return downLoadUrl;
	}
	
	/*
	 * 获得下载URL
	 * @param isMainFile 是否为主录像文件
	 * return 下载URL
	 */
	public String getDownLoadUrl(boolean isMainFile) {
		if( isMainFile ) {
			// Every occurrence of "MediaItems" becomes "MediaItemsLrg", so ".../MediaItems/a.mp4"
			// becomes ".../MediaItemsLrg/a.mp4". downLoadUrl must be non-null in both branches.
			return downLoadUrl.replace("MediaItems", "MediaItemsLrg");
		}
		else {
			return downLoadUrl;
		}
	}
	
	

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}
	

	public CamFile getHDFile() {
		return HDFile;
	}

	public void setHDFile(CamFile hDFile) {
		HDFile = hDFile;
	}

	/*
	 * 获得综合的录像状态。优先返回主录像文件的媒体状态
	 */
	public int getIntegrateSts() {
		// Only a status of 0 on this record defers to the linked file. For example, status 0 with
		// an HDFile of status 2 returns 2, while any nonzero status here wins even when HDFile
		// exists.
		if( status == 0 && HDFile != null ) {
			return HDFile.getStatus();
		}
		return status;
	}

	/*
	 * 获得综合的大录像文件。优先返回主录像文件
	 * @return 主录像文件
	 */
	public CamFile getIntegrateFile() {
		// This uses the same condition as getIntegrateSts, so the status and the file it returns
		// always describe the same record.
		if( status == 0 && HDFile != null ) {
			return HDFile;
		}
		return this;
	}
	

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			if ( null != Name ) json.put("Name", Name);
			if ( null != Path ) json.put("Path", Path);
			if ( null != CreateTime ) json.put("CreateTime", CreateTime);
			if ( null != Size ) json.put("Size", Size);
			if ( null != hash ) json.put("hash", hash);
			if ( null != thumbnail ) json.put("thumbnail", thumbnail);
			if ( null != HDFile ) json.put("HDFile", HDFile);
			if ( null != downLoadUrl ) json.put("downLoadUrl", downLoadUrl);
			// Status is always written, even when it is 0, while null string fields are left out
			// of the JSON.
			json.put("status", status);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json.toString();
	}
	
	public String generateSaveFileName(boolean isThumb){
		// The extension is taken from the last dot of downLoadUrl, including the dot, so that
		// field must be set and must contain a dot. For example, Name "a-b" with CreateTime
		// "12:30:05" and a ".mp4" URL becomes "ab_123005.mp4" after the dash and colon removal.
		String string = Name + "_" + CreateTime+this.downLoadUrl.substring(this.downLoadUrl.lastIndexOf("."));
		string = string.replace("-", "");
		string = string.replace(":", "");
		if(isThumb){
			// For thumbnails, every "_thm" anywhere in the built string is removed, not only one
			// next to the extension.
			string = string.replace("_thm", "");
		}
		
		return string;
		
	}
}
