/*
 * Wraps the server's netdisk JSON endpoints for browsing, creating, renaming, moving and removing
 * folders and files, plus a resumable file upload. Each request method builds a JSONObject and
 * sends it through the single httpRemote client that the constructor configures with host, port,
 * timeouts and the session's data key. upload first asks the server for an upload URL and a
 * resource id, streams the file over a raw socket PUT starting at a byte offset, reports progress
 * to the listener, and then registers the resource in a folder through saveFile. The public
 * stopFlag is the only state shared between stopUpload and a running upload loop. Most methods
 * print and swallow JSONException, so callers see null or no effect rather than an error.
 */
package com.cysavo.xuanpan.remote;

import android.util.Log;

import com.mncloud.android.common.MD5;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetDisk {

	private static final String TAG = "NetDisk";

	/**
	 * Shared by every request method, so all endpoint paths below resolve against the host and
	 * port set in the constructor.
	 */
	private HttpRemote httpRemote;
	/**
	 * Never null after construction unless a caller sets it to null; upload calls it without
	 * checking.
	 */
	private OnUploadStatusChangeListener onUploadStatusChangeListener;
	/**
	 * upload never resets this, so after stopUpload(true) every later upload stops before sending
	 * its first chunk until stopUpload(false) is called.
	 */
	public boolean stopFlag = false;

	/**
	 * The session is read only here: its data key is copied into httpRemote, so a later change to
	 * the session does not reach this object.
	 */
	public NetDisk(UserSession session) {
		httpRemote = new HttpRemote();
		httpRemote.setHost(Config.host);
		httpRemote.setPort(Config.PORT);
		httpRemote.setConnectionTimeout(50000);
		httpRemote.setReadTimeout(50000);
		httpRemote.setDataKey(session.getDataKey());
		// A no-op default lets upload invoke callbacks unconditionally when no listener has been
		// set.
		onUploadStatusChangeListener = new OnUploadStatusChangeListener() {

			@Override
			public void onUploadStart() {
			}

			@Override
			public void onUploadProgressUpdate(int progress,
					long currentUploadSize) {
			}

			@Override
			public void onUploadComplete() {
			}

			@Override
			public void onUploadFailed(String errMsg) {
			}

			@Override
			public void onUploadStopped() {

			}
		};
	}

	private static final String QUERY_FOLDER_CONTENT = "/netdisk/iface/findDirectoryList";
	private static final String CREATE_FOLDER = "/netdisk/iface/createDirectory";
	private static final String RENAME_FOLDER = "/netdisk/iface/renameDirectory";
	private static final String MOVE_FOLDER = "/netdisk/iface/moveDirectory";
	private static final String DELETE_FOLDER = "/netdisk/iface/deleteDirectory";
	private static final String SMASH_FOLDER = "/netdisk/iface/removeDirectory";

	private static final String RENAME_FILE = "/netdisk/iface/renameFile";
	private static final String MOVE_FILE = "/netdisk/iface/moveFile";
	private static final String DELETE_FILE = "/netdisk/iface/deleteFile";
	private static final String SMASH_FILE = "/netdisk/iface/removeFile";

	private static final String IS_FILENAME_EXIST = "/netdisk/iface/isNameExists";

	private static final String FIND_FILE_BY_TYPE = "/netdisk/iface/findFileAllList";

	private static final String SAVE_FILE = "/netdisk/iface/saveFile";

	private static final String UPLOAD_PUT = "/netdisk/iface/uploadPutFile";

	/**
	 * Links an uploaded resource id to a folder under the given name; the server's response is
	 * ignored, and a JSONException only prints.
	 */
	private void saveFile(int pId, String resourceId, String fileName)
			throws HttpRemoteException {

		JSONObject jsonObjectParams = new JSONObject();

		try {
			jsonObjectParams.put("pId", pId);
			jsonObjectParams.put("resource", resourceId);
			jsonObjectParams.put("fileName", fileName);
			this.httpRemote.getJSONObjectResult(SAVE_FILE, jsonObjectParams);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null both when the name is free and when the response cannot be parsed; otherwise
	 * returns the name the server supplies in its "name" field.
	 */
	public String getNewNameForExistFileInFolder(int folderId, String name,
			boolean isFile) throws HttpRemoteException {
		String newName = null;

		JSONObject jsonObjectParams = new JSONObject();

		try {
			jsonObjectParams.put("pId", folderId);
			jsonObjectParams.put("name", name);
			jsonObjectParams.put("isFile", isFile);
			JSONObject jsonResult = this.httpRemote.getJSONObjectResult(
					IS_FILENAME_EXIST, jsonObjectParams);
			boolean isExist = jsonResult.getBoolean("isExists");

			if (isExist) {
				newName = jsonResult.getString("name");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return newName;
	}

	/**
	 * Passing null replaces the no-op default and makes the next upload fail with a
	 * NullPointerException at its first callback.
	 */
	public void setOnUploadStatusChangeListener(
			OnUploadStatusChangeListener onUploadStatusChangeListener) {
		this.onUploadStatusChangeListener = onUploadStatusChangeListener;
	}

	/**
	 * upload invokes exactly one of complete, failed or stopped per call when it finishes
	 * normally, after zero or more progress updates; onUploadStart is not invoked by the code
	 * shown here.
	 */
	public interface OnUploadStatusChangeListener {
		public void onUploadStart();

		public void onUploadProgressUpdate(int progress,
				long currentUploadSize);

		public void onUploadComplete();

		public void onUploadFailed(String errMsg);

		public void onUploadStopped();
	}

	/**
	 * Starts from offset 0 and uses the local file name as the remote name.
	 */
	public void upload(File file, int folderId) throws HttpRemoteException {

		this.upload(file, file.getName(), folderId, 0);
	}

	public void upload(File file, String fileName, int folderId)
			throws HttpRemoteException {

		this.upload(file, fileName, folderId, 0);
	}

	/**
	 * Takes effect between chunks of a running upload, since the loop checks the flag before
	 * writing each 64 KB block.
	 */
	public void stopUpload(boolean stop) {
		this.stopFlag = stop;
	}

	/**
	 * uploadSize is the byte offset to resume from; bytes before it are neither sent nor counted
	 * in Content-Length, which is fileSize minus the offset.
	 */
	public void upload(File file, String fileName, int folderId,
			long uploadSize) throws HttpRemoteException {
		String ETag;
		long fileSize=file.length();
		JSONObject jsonObjectParams;
		JSONObject jsonObject;
		String url;
		String resourceId;
		long offset = uploadSize;
		BufferedOutputStream bs = null;
		Socket socket = null;
		InputStream inputStream=null;
		RandomAccessFile randomAccessFile=null;
		try {
			// The hash, size and name let the server decide whether it needs the bytes at all,
			// which is signalled by an empty or "null" url below.
			ETag = MD5.EncodeFile16(file);

			jsonObjectParams = new JSONObject();
			jsonObjectParams.put("hash", ETag);
			jsonObjectParams.put("expire", 3600);
			jsonObjectParams.put("size", fileSize);
			jsonObjectParams.put("name", fileName);
			jsonObject = this.httpRemote.getJSONObjectResult(UPLOAD_PUT,
					jsonObjectParams);
			// getString throws JSONException if either key is absent, which is reported through
			// onUploadFailed rather than thrown.
			url = jsonObject.getString("url");
			resourceId = jsonObject.getString("resource");
			
			// No upload URL means the server needs no bytes, so the resource is filed straight
			// away without opening a socket.
			if(url==null || url.equals("null") || url.length()<=0){
				saveFile(folderId, resourceId, fileName);
				onUploadStatusChangeListener.onUploadComplete();
				return;
			}
			randomAccessFile = new RandomAccessFile(file,"rw");
			socket = new Socket();
			socket.setSoTimeout(50000);

			// upload url has the form scheme://host:port/path
			int index_host_start = url.indexOf("//") + 2;
			int index_host_end = url.indexOf(":", index_host_start);

			int index_port_start = index_host_end + 1;
			int index_port_end = url.indexOf("/", index_port_start);

			int len = url.length();
			int last_index = len;

			String host = url.substring(index_host_start, index_host_end);
			int port = Integer
					.valueOf(url.substring(index_port_start, index_port_end));
			String resource = url.substring(index_port_end, last_index);

			// 5000 ms bounds only the connect; reads on the socket use the 50000 ms set by
			// setSoTimeout.
			socket.connect(new InetSocketAddress(host, port), 5000);
			bs = new BufferedOutputStream(socket.getOutputStream());
			inputStream=socket.getInputStream();

			StringBuffer sb = new StringBuffer();
			// The request is written by hand on a raw socket so the body can be streamed from an
			// offset. Content-Length is the number of bytes from the offset to the end of the
			// file.
			sb.append("PUT ").append(resource).append(" HTTP/1.1\r\n")
					.append("Host: ").append(host).append(":").append(port)
					.append("\r\n").append("Connection: Keep-Alive \r\n")
					.append("Content-Length:").append(fileSize - offset).append("\r\n")
					.append("Content-Type: text/plain; charset=\"UTF-8\"\r\n")
					.append("User-Agent: MNCloudUploadAgent ").append("\r\n")
					.append("\r\n");
			String head = sb.toString();
			bs.write(head.getBytes());
			bs.flush();
			// The header is already sent at this point; when the offset is at or past the end of
			// the file no body is streamed and the else branch files the resource directly.
			if (fileSize > offset) {
				randomAccessFile.seek(offset);
				byte[] bytes = new byte[1024 * 64];
				int length;
				while (true) {
					length = randomAccessFile.read(bytes);
					if(length == -1) {
						break;
					}
					// Checked after the read but before the write, so a stop request drops the
					// chunk just read and leaves offset at the bytes actually sent.
					if (stopFlag) {
						break;
					}
					offset += length;
					bs.write(bytes, 0, length);
					bs.flush();
					// offset is long, so offset*100 does not overflow int before the division;
					// e.g. fileSize 1000 and offset 640 give progress 64.
					int progress=(int)(offset*100/fileSize);
					this.onUploadStatusChangeListener.onUploadProgressUpdate(progress, offset);
					Log.d(TAG, "uploaded size:" + offset);
				}
				bs.write("\r\n\r\n".getBytes());
				bs.flush();
				byte[] resultBytes = new byte[5000];
				// A single read of at most 5000 bytes; success is judged only by whether that text
				// contains the status "201 Created".
				inputStream.read(resultBytes);
				String result = new String(resultBytes);
				// On a 201 response a stopped upload reports onUploadStopped and is not filed,
				// while a finished one is saved to the folder and then reported complete.
				if (result.contains("201 Created")) {
					
					if(!stopFlag){
						saveFile(folderId, resourceId, fileName);
						this.onUploadStatusChangeListener.onUploadComplete();
					}
					else{
						this.onUploadStatusChangeListener.onUploadStopped();
					}
				} else {
					// Any other response, including a stopped upload that did not get a 201, is
					// reported as a failure with a fixed message.
					Log.i(TAG, "Create File failed!");
					this.onUploadStatusChangeListener.onUploadFailed("Create File failed!");
				}
			}
			else{
				saveFile(folderId, resourceId, fileName);
				this.onUploadStatusChangeListener.onUploadComplete();
				Log.i(TAG,"File has been uploaded before!");
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			throw new HttpRemoteException(-200000,e.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			this.onUploadStatusChangeListener.onUploadFailed(e.toString());
		}
		finally{
			
			// Each resource is closed separately so a failure to close one does not skip closing
			// the others.
			if(randomAccessFile!=null){
				try {
					randomAccessFile.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(bs!=null){
				try {
					bs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(socket!=null){
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Every id is copied into a JSON array under "id"; an empty list sends an empty array, while a
	 * null list or null element throws NullPointerException while building it. The same request
	 * shape is used by the other list-based methods below.
	 */
	public void moveFile(List<Integer> fileIdList, int targetFolderId)
			throws HttpRemoteException {

		JSONObject jsonObjectParams = new JSONObject();

		try {
			JSONArray jaFileIdList = new JSONArray();

			for (Integer fileId : fileIdList) {
				jaFileIdList.put((int) fileId);
			}

			jsonObjectParams.put("id", jaFileIdList);

			jsonObjectParams.put("pId", targetFolderId);
			this.httpRemote.getJSONObjectResult(MOVE_FILE, jsonObjectParams);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same request shape as moveFile, sent to the folder endpoint, with pId as the destination
	 * folder.
	 */
	public void moveFolder(List<Integer> folderIdList, int targetFolderId)
			throws HttpRemoteException {

		JSONObject jsonObjectParams = new JSONObject();

		try {

			JSONArray jaFolderIdList = new JSONArray();

			for (Integer folderId : folderIdList) {
				jaFolderIdList.put((int) folderId);
			}
			jsonObjectParams.put("id", jaFolderIdList);
			jsonObjectParams.put("pId", targetFolderId);
			this.httpRemote.getJSONObjectResult(MOVE_FOLDER, jsonObjectParams);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the id and the new name are sent; the response is ignored.
	 */
	public void renameFile(int fileId, String newName)
			throws HttpRemoteException {

		JSONObject jsonObjectParams = new JSONObject();

		try {
			jsonObjectParams.put("id", fileId);
			jsonObjectParams.put("name", newName);
			this.httpRemote.getJSONObjectResult(RENAME_FILE, jsonObjectParams);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void renameFolder(int folderId, String newName)
			throws HttpRemoteException {

		JSONObject jsonObjectParams = new JSONObject();

		try {
			jsonObjectParams.put("id", folderId);
			jsonObjectParams.put("name", newName);
			this.httpRemote.getJSONObjectResult(RENAME_FOLDER, jsonObjectParams);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sent to the deleteFile endpoint, distinct from the removeFile endpoint used by smashFile.
	 */
	public void deleteFile(List<Integer> fileIdList) throws HttpRemoteException {
		JSONObject jsonObjectParams = new JSONObject();

		try {
			JSONArray jaFileIdList = new JSONArray();

			for (Integer fileId : fileIdList) {
				jaFileIdList.put((int) fileId);
			}
			jsonObjectParams.put("id", jaFileIdList);
			this.httpRemote.getJSONObjectResult(DELETE_FILE, jsonObjectParams);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same payload as deleteFile but sent to the removeFile endpoint.
	 */
	public void smashFile(List<Integer> fileIdList) throws HttpRemoteException {
		JSONObject jsonObjectParams = new JSONObject();

		try {
			JSONArray jaFileIdList = new JSONArray();

			for (Integer fileId : fileIdList) {
				jaFileIdList.put((int) fileId);
			}
			jsonObjectParams.put("id", jaFileIdList);
			this.httpRemote.getJSONObjectResult(SMASH_FILE, jsonObjectParams);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void deleteFolder(List<Integer> folderIdList)
			throws HttpRemoteException {
		JSONObject jsonObjectParams = new JSONObject();

		try {
			JSONArray jaFolderIdList = new JSONArray();

			for (Integer folderId : folderIdList) {
				jaFolderIdList.put((int) folderId);
			}
			jsonObjectParams.put("id", jaFolderIdList);
			this.httpRemote.getJSONObjectResult(DELETE_FOLDER, jsonObjectParams);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same payload as deleteFolder but sent to the removeDirectory endpoint.
	 */
	public void smashFolder(List<Integer> folderIdList)
			throws HttpRemoteException {
		JSONObject jsonObjectParams = new JSONObject();

		try {

			JSONArray jaFolderIdList = new JSONArray();

			for (Integer folderId : folderIdList) {
				jaFolderIdList.put((int) folderId);
			}
			jsonObjectParams.put("id", jaFolderIdList);
			this.httpRemote.getJSONObjectResult(SMASH_FOLDER, jsonObjectParams);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the id comes from the server; the other fields are filled locally, so counts and size
	 * start at zero and the creation date is the device clock, not the server's.
	 */
	public NetDiskFolder createFolder(int pId, String folderName)
			throws HttpRemoteException {
		NetDiskFolder folder = null;
		JSONObject jsonObjectParams = new JSONObject();

		try {
			jsonObjectParams.put("pId", pId);
			jsonObjectParams.put("name", folderName);
			JSONObject jsonResult = this.httpRemote.getJSONObjectResult(
					CREATE_FOLDER, jsonObjectParams);
			if (jsonResult != null) {
				folder = new NetDiskFolder();

				int id = jsonResult.getInt("id");

				folder.setFolderCount(0);
				folder.setFileCount(0);
				folder.setCreateDate(new Date());
				folder.setId(id);
				folder.setpId(pId);
				folder.setTotalSize(0L);
				folder.setName(folderName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return folder;
	}

	/**
	 * Returns null when the response has no folders and no files; otherwise either list on the
	 * result may be left unset when its array is empty.
	 */
	public FolderContent getFolderContent(int folderId)
			throws HttpRemoteException {
		FolderContent folderContent = null;

		JSONObject jsonObjectParams = new JSONObject();
		try {
			jsonObjectParams.put("id", folderId);
			JSONObject jsonResult = this.httpRemote.getJSONObjectResult(
					QUERY_FOLDER_CONTENT, jsonObjectParams);
			JSONArray folderJsonArray = jsonResult.getJSONArray("dir");
			// getJSONArray throws when "dir" or "file" is absent, so a missing key ends parsing
			// early and whatever was built so far is returned.
			if (folderJsonArray != null && folderJsonArray.length() > 0) {
				folderContent = new FolderContent();
				List<NetDiskFolder> folderList = new ArrayList<NetDiskFolder>();

				for (int i = 0; i <= folderJsonArray.length() - 1; i++) {
					JSONObject folderJsonObject = folderJsonArray
							.getJSONObject(i);
					int id = folderJsonObject.getInt("id");
					String name = folderJsonObject.getString("name");
					int type = folderJsonObject.getInt("type");
					Long totalSize = folderJsonObject.getLong("totalSize");
					int fileCount = folderJsonObject.getInt("fileCount");
					int folderCount = folderJsonObject.getInt("directoryCount");
					NetDiskFolder folder = new NetDiskFolder();
					folder.setId(id);
					// The parent id is taken from the request rather than from the response.
					folder.setpId(folderId);
					folder.setName(name);
					folder.setTotalSize(totalSize);
					folder.setFileCount(fileCount);
					folder.setFolderCount(folderCount);
					folder.setType(type);
					folderList.add(folder);
				}
				if (folderList.size() > 0)
					folderContent.setNetDiskFolderList(folderList);
			}

			JSONArray fileJsonArray = jsonResult.getJSONArray("file");
			if (fileJsonArray != null && fileJsonArray.length() > 0) {
				if (folderContent == null) {
					folderContent = new FolderContent();
				}
				List<NetDiskFile> fileList = new ArrayList<NetDiskFile>();
				// A ParseException or JSONException on any file abandons the whole file list,
				// because the list is attached only after the loop completes.
				for (int i = 0; i <= fileJsonArray.length() - 1; i++) {
					JSONObject fileJsonObject = fileJsonArray.getJSONObject(i);
					int id = fileJsonObject.getInt("id");
					String fullName = fileJsonObject.getString("fullName");
					String name = fileJsonObject.getString("name");
					String extendName = fileJsonObject.getString("ext");
					int type = fileJsonObject.getInt("type");
					long size = fileJsonObject.getLong("fullSize");

					String thumbnailUrl = fileJsonObject
							.getString("thumbnailsEncode");
					String resourceUrl = fileJsonObject
							.getString("resourceEncode");
					String createDate = fileJsonObject
							.getString("createTimeStr");
					String lastUpdateDate = fileJsonObject
							.getString("modifyTimeStr");
					// Both timestamps must match this pattern exactly or parse throws
					// ParseException.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date createTime = simpleDateFormat.parse(createDate);
					Date modifyTime = simpleDateFormat.parse(lastUpdateDate);

					// Download links are built from the client's own host and port, not from a URL
					// in the response.
					String urlPrefix = "http://" + httpRemote.getHost() + ":"
							+ httpRemote.getPort()
							+ "/netdisk/downloadFile?resource=";

					NetDiskFile file = new NetDiskFile();
					file.setId(id);
					file.setpId(folderId);
					file.setFullName(fullName);
					file.setName(name);
					file.setExtendName(extendName);
					file.setSize(size);
					file.setType(type);
					file.setThumbnailUrl(urlPrefix + thumbnailUrl);
					file.setResourceUrl(urlPrefix + resourceUrl + "&name="
							+ URLEncoder.encode(fullName, "utf-8"));
					file.setCreateDate(createTime);
					file.setLastUpdateDate(modifyTime);

					fileList.add(file);
				}
				if (fileList.size() > 0)
					folderContent.setNetDiskFileList(fileList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return folderContent;
	}

	/**
	 * The request result is not read, and the method returns null whether or not the call
	 * succeeds.
	 */
	public List<NetDiskFile> getNetDiskFileListByType(int fileType)
			throws HttpRemoteException {
		JSONObject jsonObjectParams = new JSONObject();
		try {
			// When fileType is -2 the type key is left out of the request.
			if (fileType != -2) {
				jsonObjectParams.put("type", fileType);
			}
			httpRemote.getJSONArrayResult(FIND_FILE_BY_TYPE, jsonObjectParams);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

}
