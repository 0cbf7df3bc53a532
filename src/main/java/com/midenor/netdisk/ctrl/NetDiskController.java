/*
 * Client-side gateway for a cloud disk and social-post service. Each public request method turns
 * its arguments into a JSON body and hands it to the shared CloudController with a numeric command
 * id, a server interface name, an optional cache mode and the caller's listener. The controller
 * later calls back one of the two anonymous dispatchers registered in the constructor: mCmdListner
 * for requests sent with netdiskSendCmd, and mPublicCmdListener for those sent with publicSendCmd.
 * It passes back the same command id, an error code, the response text and the listener as
 * context. Each dispatcher switches on the id, parses the response only when the error code means
 * success, and casts the context to the listener interface tied to that id, so a request's channel
 * and listener type must match that branch. Requests that change data clear cached list results by
 * command id, and two plain fields hold upload cancel and progress state for callers.
 */
package com.midenor.netdisk.ctrl;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CommentItem;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.log.Log;
import com.midenor.netdisk.model.AdvQuery;
import com.midenor.netdisk.model.AdvSearchResult;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.HostestKeyword;
import com.midenor.netdisk.model.IntegralRule;
import com.midenor.netdisk.model.NetDiskSpaceInfo;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.NetdiskMsg;
import com.midenor.netdisk.model.OauthBindInfo;
import com.midenor.netdisk.model.PkEventInfo;
import com.midenor.netdisk.model.PortalItem;
import com.midenor.netdisk.model.Post;
import com.midenor.netdisk.model.PostComment;
import com.midenor.netdisk.model.PublicFile;
import com.midenor.netdisk.model.QiniuUploadInfo;
import com.midenor.netdisk.model.RecommandedUser;
import com.midenor.netdisk.model.SnapshotInfo;
import com.midenor.netdisk.model.StytemNotificationMsg;
import com.midenor.netdisk.model.Tag;
import com.midenor.netdisk.model.TempUrl;
import com.midenor.netdisk.model.ThemeInfo;
import com.midenor.netdisk.model.TrackInfo;
import com.midenor.netdisk.model.UserInformation;
import com.midenor.netdisk.model.VideoMeta;
import com.midenor.sqlite.FeedbackDBManager;
import com.midenor.util.StringUtil;
import com.mncloud.android.common.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetDiskController implements NetdiskSenderAdapter {
	

	/**
	 * Assigned once in the constructor and never reassigned. Every request, every cache removal
	 * and every lookup of login info or host info goes through it, so it is non-null whenever a
	 * method of this class runs.
	 */
	private CloudController mCloud = null;
	
	/**
	 * Command ids are sent with each request and handed back with its response. Both dispatchers
	 * switch on them and removeCache is keyed by them, so each value must stay unique. An id used
	 * with publicSendCmd needs a case in mPublicCmdListener, and one used with netdiskSendCmd
	 * needs a case in mCmdListner, or the listener is never called.
	 */
	public static final int CMD_FIND_FILE_ALL_LIST			= 0;
	public static final int CMD_REMOVE_FILE				= 1;
	public static final int CMD_SEND_USER_MSG				= 2;
	public static final int CMD_SEND_SYSTEM_MSG			= 3;
	public static final int CMD_FETCH_RECEIVED_MSG			= 4;
	public static final int CMD_FETCH_SENT_MSG				= 5;
	public static final int CMD_MARK_MSG_AS_READ			= 6;
	public static final int CMD_DEL_SENT_MSG				= 7;
	public static final int CMD_DEL_RECEIVED_MSG			= 8;
	public static final int CMD_GET_NEW_RECEIVED_MSG_COUNT = 9;
	public static final int CMD_GET_RECEVIED_MSG_COUNT_BY_TIME = 10;

	public static final int CMD_GET_USER_INFO = 11;
	public static final int CMD_SAVE_USER_INFO = 12;
	public static final int CMD_GET_USER_PHOTO = 13;
	public static final int CMD_GET_PUT_URL = 14;
	public static final int CMD_SAVE_USER_PHOTO = 15;
	
	public static final int CMD_SUBMIT_COMMENT				= 16;	
	public static final int CMD_GET_COMMENT_COUNT			= 17;
	public static final int CMD_FETCH_COMMENT_LIST			= 18;
	public static final int CMD_FETCH_PUBLIC_FILE_LIST		= 19;
	public static final int CMD_GET_NETDISK_SPACE			= 20;
	
	public static final int CMD_PUBLIC_FILE				= 21;
	public static final int CMD_MODIFY_FILE_INFO			= 22;
	public static final int CMD_CANCEL_PUBLIC_FILE			= 23;
	public static final int CMD_ADD_FILE_VIEW_COUNT		= 24;
	public static final int CMD_MODIFY_MORE_FILES_INFO		= 25;
	public static final int CMD_GET_USER_FLOW_QUOTA		= 26;
	public static final int CMD_USR_MODIFY_EMAIL			= 27;
	public static final int CMD_SHARE_FILE					= 28;
	
	public static final int CMD_CANCEL_SHARE_FILE          = 29;
	public static final int CMD_UPLOAD_PUTFILE         	= 30;
	public static final int CMD_SAVE_FILE              	= 31;
	public static final int CMD_FIND_ALERVIDEO_SPEC        = 32;
	public static final int CMD_FIND_HOTTEST_VIDEO_LIST    = 33;
	
	public static final int CMD_FIND_VIDEO_SNAPSHOT_INFO 	= 34;
	public static final int CMD_FIND_VIDEO_SNAPSHOT_INFO2	= 35;
	public static final int CMD_RESUME_UPLOAD				= 36;
	public static final int CMD_FETCH_PUBLISHED_POST_LIST	= 37;
	public static final int CMD_ADD_POST_VIEW_COUNT		= 38;
	public static final int CMD_ADD_POST_VOTE				= 39;
	
	public static final int CMD_FETCH_POST_COMMENT_LIST	= 40;
	public static final int CMD_CREATE_POST_COMMENT		= 41;
	public static final int CMD_REPLAY_POST_COMMENT		= 42;
	public static final int CMD_CREATE_POST				= 43;
	public static final int CMD_CREATE_FILE_POST			= 44;
	public static final int CMD_ADD_POST_TO_FAV			= 45;
	public static final int CMD_REMOVE_FAV_POST			= 46;
	public static final int CMD_FETCH_FAV_POST_LIST		= 47;
	public static final int CMD_FETCH_MY_POST_LIST			= 48;
	public static final int CMD_REMOVE_POST				= 49;
	public static final int CMD_FETCH_TRENDS_POST_LIST		= 50;
	public static final int CMD_FETCH_FRIEND_POST_LIST		= 51;
	
	public static final int CMD_ADD_FRIEND					= 52;
	public static final int CMD_REMOVE_FRIEND				= 53;
	public static final int CMD_FETCH_MY_FRIEND_LIST		= 54;
	public static final int CMD_MODIFY_FRIEND_SPECIAL		= 55;
	public static final int CMD_SET_USERNAME				= 56;
	public static final int CMD_FETCH_USER_LIST			= 57;
	public static final int CMD_FETCH_FRIEND_LIST			= 58;
	public static final int CMD_FETCH_FOLLOWER_LIST		= 59;
	
	public static final int CMD_GENERATE_TEMP_URL			= 60;
	public static final int CMD_USR_THIRD_PARTY_LOGIN		= 61;
	public static final int CMD_FIND_HOSTEST_KEYWORD_LIST  = 62;
	public static final int CMD_FIND_VIDEO_SNAPSHOT_INFO3	= 63;
	public static final int CMD_FIND_VIDEO_SNAPSHOT_INFO4	= 64;
	
	public static final int CMD_FIND_OAUTH_BIND_INFO		= 70;
	public static final int CMD_AUTHORIZE_BIND_URL			= 71;
	public static final int CMD_BIND_TO_USER_BY_OAUTH		= 72;
	public static final int CMD_ADD_UPLOAD_TASK			= 73;
	public static final int CMD_RECOMMAND_USER_LIST		= 74;
	
	public static final int CMD_ADD_RECOMMAND_USER_LIST	= 75;
	public static final int CMD_ADD_CLIENT_LOG				= 76;
	public static final int CMD_ON_CODE_VERIFY				= 77;
	public static final int CMD_MOBILE_QUICK_REGISTER		= 78;
	public static final int CMD_VERIFY_MOBILE_QUICK_REGISTER = 79;
	public static final int CMD_FIND_TOP_USER_LIST			= 80;
	public static final int CMD_FETCH_USERID_TO_GET_INFO   = 81;
	public static final int CMD_REMOVE_POST_COMMENT		= 82;
	public static final int CMD_SEND_MOB_VERIFY_CODE		= 83;
	
	public static final int CMD_FIND_PORTAL_ITEM_LIST = 84; 
	public static final int CMD_FETCH_SPEC_COL_POST = 85;
	public static final int CMD_RESET_PWD_BY_MOB_SMS = 86;
	public static final int CMD_FIND_FRIENDLIST_OF_FOLLOWER = 87;
	public static final int CMD_QUERY_PUBLIC_USER_INFO = 88;
	public static final int CMD_LOGIN_BY_OAUTH = 89;
	
	public static final int CMD_FETCH_POINT_TRANSACTION_LIST = 90;
	public static final int CMD_FIND_POINT_VALUE_SUM = 91;
	public static final int CMD_AUTO_MATCH_FRIEND_BY_MOBILE = 92;
	public static final int CMD_FIND_SPECIAL_COLUMN_IMAGE = 93;
	public static final int CMD_SHARE_POST_TO_THIRD = 94;
	public static final int CMD_VERIFY_MOBILE_NUMBER_BY_MOB = 95; 
	public static final int CMD_SHARE_USER = 96;
	public static final int CMD_FETCH_NOTIFICATION_LIST_BY_USER = 97; 
	public static final int CMD_INVITE_USER_PK = 98;
	public static final int CMD_ACCEPT_USER_PK = 99;
	public static final int CMD_REJECT_USER_PK = 100;
	public static final int CMD_PKEVENT_INFO = 101;
	public static final int CMD_SEARCH_PKEVENT_INFO = 102;
	public static final int CMD_ADD_VIEW_DURATION_LOG = 103;
	public static final int CMD_POST_CATEGORY_LIST = 104;
	public static final int CMD_ADD_COMMON_CLIENT_LOG = 105;
	public static final int CMD_UNBIND_USER = 106;
	public static final int CMD_FIND_AUTO_EDIT_THEME_LIST = 107;
	public static final int CMD_FIND_AUTO_EDIT_TRACK_LIST = 108;
	public static final int CMD_QUERY_AUTO_EDITED_CREDIT = 109;
	public static final int CMD_AUTO_EDIT_VIDEO_BY_USER = 110;
	public static final int CMD_CRETE_PASSWORD_FOR_THIRD_SERVICE_USER = 111;
	public static final int CMD_IS_PASSWORD_EMPTY = 112;
	public static final int CMD_BUILD_NATIVE_UPLOAD_PARAMETERS = 113;
	
	
    public static final String OBJTYPE_NETDISKFILE =  "NetDiskFile";
    public static final String OBJTYPE_CAM =  "Camera";
    
	/**
	 * Response dispatcher for requests sent with netdiskSendCmd. For every case the context
	 * argument is the listener object the request method passed in. It is cast to one fixed
	 * interface per command, so passing a listener of another type for that command fails with
	 * ClassCastException at callback time, not at request time.
	 */
	private CloudController.OnNetdiskSendCmdListener mCmdListner = new CloudController.OnNetdiskSendCmdListener() {
		
		@Override
		public void onNetdiskSendCmd(int cmd, int errcode, String data, Object context) throws JSONException {
			// These locals are declared once, before the switch, so that the cases can share them.
			// Their initial values (0, null, empty) are exactly what a listener receives when the
			// call fails or a field cannot be read.
			int size = 0;
			int total = 0;
			List<NetdiskFile> fileList = null;
			List<NetdiskMsg> msgList = null;
			List<Post> postList = null;
			List<Friend> userList = null;
			
			Log.d("tag", size + "woshishui ");
			UserInformation userInfo = null;
			NetDiskSpaceInfo spaceInfo = null;
			SnapshotInfo snapshotInfo = null;
			int postId = 0;

			 HashMap<String,String> publicFileMap = null;
			
			 List<RecommandedUser> userList1 = null;
			 OauthBindInfo oauthBindInfo =null;
			 TempUrl tempUrl = null;
			 List<StytemNotificationMsg> sysMsgList = null;
			 List<PkEventInfo> pkEventList = null;
			 String uploadPutFileUrl = null;
			 String fileUploadSessionID = null;
			
			switch (cmd) {
			
			case CMD_FIND_FILE_ALL_LIST:
				// An anonymous AdvSearchResult subclass supplies instanceObj so the generic result
				// can build one NetdiskFile per entry. The total comes from the result's total
				// record count, not from the size of the list. On failure, fileList stays null and
				// total stays 0.
				if (errcode == ErrorCode.SUCCESS) {
					JSONObject obj = new JSONObject(data);
					AdvSearchResult<NetdiskFile> advSearchResult = new AdvSearchResult<NetdiskFile>(obj) {
						@Override
						public NetdiskFile instanceObj(JSONObject obj) {
							NetdiskFile item = new NetdiskFile(obj);
							return item;
						}
					};
					
					total = advSearchResult.getTotalRecords();
					fileList = advSearchResult.getList();
				}
				
				// Every case checks context for null before the cast, so a request sent without a
				// listener is parsed and then dropped silently.
				if (context != null) {
					OnFindFileAllListListener listener = (OnFindFileAllListListener) context;
					listener.onFindFileAllList(errcode, fileList, total);
				}
				break;
			
			case CMD_REMOVE_FILE:
				if (context != null) {
					OnRemoveFileListener listener = (OnRemoveFileListener) context;
					listener.onRemoveFile(errcode);
				}
				break;
			
			case CMD_SEND_USER_MSG:
				if (context != null) {
					OnSendUserMessageListener listener = (OnSendUserMessageListener) context;
					listener.onSendUserMessage(errcode);
				}
				break;
				
			case CMD_FETCH_RECEIVED_MSG:	
				// Parsed in the same way as the file list, but each entry becomes a NetdiskMsg.
				// filterMsg is not applied here, so callers get every message type the server
				// returned.
				if (errcode == ErrorCode.SUCCESS) {
					JSONObject obj = new JSONObject(data);
					AdvSearchResult<NetdiskMsg> advSearchResult = new AdvSearchResult<NetdiskMsg>(obj) {
						@Override
						public NetdiskMsg instanceObj(JSONObject obj) {
							NetdiskMsg item = new NetdiskMsg(obj);
							return item;
						}
					};
					
					total = advSearchResult.getTotalRecords();
					msgList = advSearchResult.getList();
				}
				
				if (context != null) {
					OnFetchReceivedMessageListListener listener = (OnFetchReceivedMessageListListener) context;
					listener.onFetchReceivedMessageList(errcode, msgList, total);
				}
				break;
				
			case CMD_MARK_MSG_AS_READ:
				if (context != null) {
					OnMarkMessageAsReadListener listener = (OnMarkMessageAsReadListener) context;
					listener.onMarkMessageAsRead(errcode);
				}
				break;
				
			case CMD_DEL_RECEIVED_MSG:
				if (context != null) {
					OnDeleteReceivedMessageListener listener = (OnDeleteReceivedMessageListener) context;
					listener.onDeleteReceivedMessage(errcode);
				}
				break;	
			
			case CMD_GET_NEW_RECEIVED_MSG_COUNT:
				// The count defaults to 0, so a failed call and a successful call with no new
				// messages look the same to the listener except through errcode. For example,
				// {"newMessageCount":5} gives onGetNewReceivedMessageCount(errcode, 5).
				int newReceivedMsgCount = 0;
				if(errcode == ErrorCode.SUCCESS){
					JSONObject obj = new JSONObject(data);
					try {
						newReceivedMsgCount = obj.getInt("newMessageCount");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (context != null) {
			    	OnGetNewReceivedMessageCountListener listener = (OnGetNewReceivedMessageCountListener) context;
			    	listener.onGetNewReceivedMessageCount(errcode, newReceivedMsgCount);
			    }
				break;

			case CMD_GET_USER_INFO:
				// On success the whole response object goes to the UserInformation constructor.
				// The listener is shared with CMD_QUERY_PUBLIC_USER_INFO in the public dispatcher.
				if (errcode == ErrorCode.SUCCESS) {
					JSONObject obj = new JSONObject(data);
					userInfo = new UserInformation(obj);
				}
				if (context != null) {
					OnQueryUserInfoListener listener = (OnQueryUserInfoListener) context;
					listener.onGetUserInfoMessageListener(errcode, userInfo);
				}
				break;	
				
			case CMD_SAVE_USER_INFO:
				if (context != null) {
					OnSaveUserInfoMessageListener listener = (OnSaveUserInfoMessageListener) context;
					listener.onSaveUserInfoMessageListener(errcode);
				}
				break;
				
			case CMD_GET_USER_PHOTO:
				// The avatar URL stays null on failure or when the avatarUrl key is missing.
				String photeURL = null;
				if (errcode == ErrorCode.SUCCESS) {
					JSONObject obj = new JSONObject(data);
					try {
						photeURL = obj.getString("avatarUrl");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (context != null) {
					OnGetUserPhotoMessageListener listener = (OnGetUserPhotoMessageListener) context;
					listener.onGetUserPhotoMessageListener(errcode,photeURL);
				}
				break;
				
			case CMD_GET_PUT_URL:
				// This case parses the body whatever the error code is. If the url key is missing,
				// the exception skips the session id read too, so both values reach the listener
				// as null. If only uploadSessionID is missing, just that value is null.
				JSONObject obj = new JSONObject(data);
				String url = null;
				String uploadSessionID=null;
				try {
					url = obj.getString("url");
					uploadSessionID = obj.getString("uploadSessionID");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (context != null) {
					OnGetPutUrlMessageListener listener = (OnGetPutUrlMessageListener) context;
					listener.onGetPutUrlMessageListener(errcode,url,uploadSessionID);
				}
				break;
			case CMD_SAVE_USER_PHOTO:
				// The avatarPicHash value from the response goes to the listener's parameter named
				// picToken.
				String avatarPicHash = null;
				if (errcode == ErrorCode.SUCCESS) {
					JSONObject obj1 = new JSONObject(data);
					try {
						avatarPicHash = obj1.getString("avatarPicHash");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (context != null) {
					OnSaveUserPhotoMessageListener listener = (OnSaveUserPhotoMessageListener) context;
					listener.onSaveUserPhotoMessageListener(errcode,avatarPicHash);
				}
				break;
			
			case CMD_SUBMIT_COMMENT:
				if (errcode == ErrorCode.SUCCESS) {
					JSONObject obj2 = new JSONObject(data);
					try {
						obj2.getInt("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (context != null) {
					OnSubmitCommentListener listener = (OnSubmitCommentListener) context;
					listener.onSubmitComment(errcode);
				}
				break;

			case CMD_GET_COMMENT_COUNT:
				// Defaults to 0 when the call fails or the commentCount key is absent.
				int commentCount = 0;
				if (errcode == ErrorCode.SUCCESS) {
					JSONObject obj2 = new JSONObject(data);
					try {
						commentCount = obj2.getInt("commentCount");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (context != null) {
					OnGetCommentCountListener listener = (OnGetCommentCountListener) context;
					listener.onGetCommentCount(errcode,commentCount);
				}
				break;
			case CMD_GET_NETDISK_SPACE:
				// Each field of NetDiskSpaceInfo is read by its own constructor from the top-level
				// response object. On failure the listener receives null.
				if (errcode == ErrorCode.SUCCESS) {
					JSONObject obj22 = new JSONObject(data);
					spaceInfo = new NetDiskSpaceInfo(obj22);
				}
				if (context != null) {
					OnGetNetDiskSpaceListener listener = (OnGetNetDiskSpaceListener) context;
					listener.onGetNetDiskSpaceListener(errcode,spaceInfo);
				}
				break;
			case CMD_PUBLIC_FILE:
				// This builds a map from fileId to webUrl, one entry per element of the publicFile
				// array. A repeated fileId keeps the last webUrl. If an element fails to parse,
				// the map keeps the entries added before it, because the catch sits outside the
				// loop.
				if (errcode == ErrorCode.SUCCESS) {
					JSONObject obj22 = new JSONObject(data);
					try {
						publicFileMap = new HashMap<String,String>();
						String id ="";
						String webUrl = "";
						JSONArray array = obj22.getJSONArray("publicFile");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj1 = array.getJSONObject(i);
							id = obj1.getString("fileId");
							webUrl = obj1.getString("webUrl");
							publicFileMap.put(id ,webUrl);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (context != null) {
					OnPublicFilelistListener listener = (OnPublicFilelistListener) context;
					listener.onPublicFilelistListener(errcode,publicFileMap);
				}
				break;
			case CMD_MODIFY_FILE_INFO:
				if (context != null) {
					OnModifyFileInfoListener listener = (OnModifyFileInfoListener) context;
					listener.onOnModifyFileInfoListener(errcode);
				}	
				break;
			case CMD_CANCEL_PUBLIC_FILE:
				if (context != null) {
					OnPrivateFilelistListener listener = (OnPrivateFilelistListener) context;
					// The cancel-public reply carries no data, so the listener's second argument
					// is always null.
					listener.onPrivateFilelistListener(errcode,null);
				}	
				break;
			case CMD_ADD_FILE_VIEW_COUNT:
				// The new view count comes from fileViewCount; 0 means the call failed or the key
				// was missing.
				int fileViewCount = 0;
				if (errcode == ErrorCode.SUCCESS) {
					JSONObject obj22 = new JSONObject(data);
					try {
						fileViewCount = obj22.getInt("fileViewCount");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (context != null) {
					OnAddFileViewCountListener listener = (OnAddFileViewCountListener) context;
					listener.onAddFileViewCount(errcode,fileViewCount);
				}
				break;
			
			case CMD_MODIFY_MORE_FILES_INFO:
				if (context != null) {
					OnModifyMoreFilesInfoListener listener = (OnModifyMoreFilesInfoListener) context;
					listener.onOnModefyMoreFilesInfoListernet(errcode);
				}	
				break;
			case CMD_GET_USER_FLOW_QUOTA:
				// This reuses NetDiskSpaceInfo for the quota response, so the same model type
				// serves both disk space and flow quota.
				if (errcode == ErrorCode.SUCCESS) {
					JSONObject obj22 = new JSONObject(data);
					spaceInfo = new NetDiskSpaceInfo(obj22);
				}
				if (context != null) {
					OnGetUserFlowQuotaListener listener = (OnGetUserFlowQuotaListener) context;
					listener.onGetUserFlowQuota(errcode,spaceInfo);
				}
				break;
			case CMD_USR_MODIFY_EMAIL:
				if (context != null) {
					OnModifyUserEmailListener listener = (OnModifyUserEmailListener) context;
					listener.onModifyUserEmail(errcode);
				}
				break;
				
			case CMD_SHARE_FILE:
				if (context != null) {
					OnShareFileListener listener = (OnShareFileListener) context;
					listener.onShareFile(errcode);
				}
				break;
			case CMD_UNBIND_USER:
				if (context != null) {
					unbindUserByOAuthListener listener = (unbindUserByOAuthListener) context;
					listener.unbindUserByOAuth(errcode);
				}
				break;
			case CMD_UPLOAD_PUTFILE:
				// This is the first step of an upload. The reply's url and uploadSessionID are
				// what resumeUpload and saveFile later need. Both are read in one try, so a
				// missing url leaves the session id null as well.
				if (errcode == ErrorCode.SUCCESS) {
					JSONObject obj22 = new JSONObject(data);
					uploadPutFileUrl =null;
					try {
						uploadPutFileUrl = obj22.getString("url");
						fileUploadSessionID = obj22.getString("uploadSessionID");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (context != null) {
					OnUploadPutFileListener listener = (OnUploadPutFileListener) context;
					listener.onUploadPutFile(errcode,uploadPutFileUrl,fileUploadSessionID);
				}
				break;
			case CMD_SAVE_FILE:
				// Both values are read in one try, in order. A response without id leaves both at
				// 0, and one with id but no fileType gives the real id and a type of 0.
				int fileId_1 = 0;
				int type_1 = 0;
				if (errcode == ErrorCode.SUCCESS) {
					try {
						JSONObject obj1 = new JSONObject(data);
						fileId_1 = obj1.getInt("id");
						type_1 = obj1.getInt("fileType");

					} catch (JSONException e) {
						e.printStackTrace();
					}
			
				}
				if (context != null) {
					OnSaveFileListener listener = (OnSaveFileListener) context;
					listener.onSaveFile(errcode,fileId_1,type_1);
				}
				break;
			case CMD_RESUME_UPLOAD:
				// The -1 defaults let the listener tell "not received" apart from a real length of
				// zero. For example, {"url":"u","length":1024,"totalLength":4096} gives
				// onResumeUpload(errcode, "u", 1024, 4096).
				String url_res = null;
				long length = -1;
				long totalLength = -1;
				if (errcode == ErrorCode.SUCCESS) {
					JSONObject objRes = new JSONObject(data);
					try {
						url_res = objRes.getString("url");
						length = objRes.getLong("length");
						totalLength = objRes.getLong("totalLength");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (context != null) {
					OnResumeUploadListener listener = (OnResumeUploadListener) context;
					listener.onResumeUpload(errcode,url_res,length,totalLength);
				}
				break;
				
			// The MID-type and explicit-type snapshot requests share this path. The relative
			// downloadUrl is turned into a full one by putting the host's NETDISK_BASE in front,
			// but only when both parts are non-null.
			case CMD_FIND_VIDEO_SNAPSHOT_INFO:
			case CMD_FIND_VIDEO_SNAPSHOT_INFO2:
				if(errcode == ErrorCode.SUCCESS){
					obj = new JSONObject(data);
					snapshotInfo = new SnapshotInfo(obj);
					if(mCloud.getHostInfo().getNETDISK_BASE() != null && snapshotInfo.getDownloadUrl() != null){
						snapshotInfo.setDownloadUrl(mCloud.getHostInfo().getNETDISK_BASE() + snapshotInfo.getDownloadUrl());
					}
				}
				if (context != null) {
					OnFindVideoSnapshotInfoListener listener = (OnFindVideoSnapshotInfoListener) context;
					listener.onFindVideoSnapshotInfo(errcode,snapshotInfo);
				}
				break;
			
			// The LARGE and SAMLL snapshot requests share this path and join NETDISK_BASE with
			// downloadUrl without a null check. The listener type is the same as for the other
			// snapshot ids.
			case CMD_FIND_VIDEO_SNAPSHOT_INFO3:	
			case CMD_FIND_VIDEO_SNAPSHOT_INFO4:
				if(errcode == ErrorCode.SUCCESS){
					obj = new JSONObject(data);
					snapshotInfo = new SnapshotInfo(obj);
					snapshotInfo.setDownloadUrl(mCloud.getHostInfo().getNETDISK_BASE() + snapshotInfo.getDownloadUrl());
				}
				
				if (context != null) {
					OnFindVideoSnapshotInfoListener listener = (OnFindVideoSnapshotInfoListener) context;
					listener.onFindVideoSnapshotInfo(errcode,snapshotInfo);
				}
				break;
				
			case CMD_ADD_POST_VOTE:
				// The vote reply's postVoteCount goes to the listener parameter named viewCount.
				int voteCount = 0;
				if (errcode == ErrorCode.SUCCESS) {
					JSONObject objVoteCount = new JSONObject(data);
					try {
						voteCount = objVoteCount.getInt("postVoteCount");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (context != null) {
					OnAddPostVoteListener listener = (OnAddPostVoteListener) context;
					listener.onAddPostVote(errcode, voteCount);
				}
				break;
				
			case CMD_CREATE_POST_COMMENT:
				// The new comment id is read into the shared int postId local. OnCommentListener
				// widens it to long.
				if (errcode == ErrorCode.SUCCESS) {
					JSONObject objFavCount = new JSONObject(data);
					try {
						postId = objFavCount.getInt("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (context != null) {
					OnCommentListener listener = (OnCommentListener) context;
					listener.onCommentSuccess(errcode, postId);
				}
				break;
				
			case CMD_REPLAY_POST_COMMENT:
				// A reply to a comment returns the same shape as a new comment, so it reuses
				// OnCommentListener and the same id parsing.
				if (errcode == ErrorCode.SUCCESS) {
					JSONObject objFavCount = new JSONObject(data);
					try {
						postId = objFavCount.getInt("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (context != null) {
					OnCommentListener listener = (OnCommentListener) context;
					listener.onCommentSuccess(errcode, postId);
				}
				break;
				
			// CMD_CREATE_POST has no body of its own and falls through. Plain posts and file posts
			// are parsed identically and both need an onCommenResWithIntAndLongListener.
			case CMD_CREATE_POST:
				
			case CMD_CREATE_FILE_POST:
				long addedBonusSpace = 0;
				// id and addedBonusSpace are read in one try. If id is missing, the bonus stays 0
				// too. If only addedBonusSpace is missing, the listener gets the real id and 0.
				if (errcode == ErrorCode.SUCCESS) {
					JSONObject objFavCount = new JSONObject(data);
					try {
						postId = objFavCount.getInt("id");
						addedBonusSpace = objFavCount.getLong("addedBonusSpace");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (context != null) {
					onCommenResWithIntAndLongListener listener = (onCommenResWithIntAndLongListener) context;
					listener.onCommonRes(errcode, postId, addedBonusSpace);
				}
				break;
			// These five commands fall through to one shared callback that reports only errcode,
			// so each of their request methods must pass an OnCommonResListener.
			case CMD_ADD_POST_TO_FAV:
				
			case CMD_ADD_FRIEND:
				
			case CMD_REMOVE_FRIEND:
				
			case CMD_MODIFY_FRIEND_SPECIAL:
				
			case CMD_SET_USERNAME:
				
				if (context != null) {
					OnCommonResListener listener = (OnCommonResListener) context;
					listener.onCommonRes(errcode);
				}
				break;
				
			// Handled the same way as the grouped cases above, but in a separate case.
			case CMD_REMOVE_FAV_POST:
				if (context != null) {
					OnCommonResListener listener = (OnCommonResListener) context;
					listener.onCommonRes(errcode);
				}
				break;
				
			// The favourite-post and my-post replies share this parser. total is read before the
			// list, so if the list key is missing the listener still gets totalRecords with an
			// empty, non-null list. Each entry is built with the two-argument Post constructor.
			case CMD_FETCH_FAV_POST_LIST:
				
			case CMD_FETCH_MY_POST_LIST:
				if(errcode == ErrorCode.SUCCESS){
					postList = new ArrayList<>();
					JSONObject objx = new JSONObject(data);
					try {
						total = objx.getInt("totalRecords");
					 JSONArray list = objx.getJSONArray("list");
					 for(int i = 0;i < list.length();i++){
						 JSONObject obj_fav = list.getJSONObject(i);
						 Post fav_post = new Post(obj_fav,0);
						 postList.add(fav_post);
					 }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if(context != null){
					OnFetchPostListListener listener = (OnFetchPostListListener) context;
					listener.onFetchPostList(errcode, postList, total);
				}
				break;

			case CMD_FETCH_FRIEND_POST_LIST:
				// This parses the same way as the favourite and my-post lists, but under its own
				// command id, so the cache for the friend feed is kept separately.
				if(errcode == ErrorCode.SUCCESS){
					postList = new ArrayList<>();
					JSONObject objx = new JSONObject(data);
					try {
						total = objx.getInt("totalRecords");
					 JSONArray list = objx.getJSONArray("list");
					 for(int i = 0;i < list.length();i++){
						 JSONObject obj_fav = list.getJSONObject(i);
						 Post fav_post = new Post(obj_fav,0);
						 postList.add(fav_post);
					 }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if(context != null){
					OnFetchPostListListener listener = (OnFetchPostListListener) context;
					listener.onFetchPostList(errcode, postList, total);
				}
				break;				
				
			case CMD_SHARE_POST_TO_THIRD:
				if (context != null) {
					OnCommonResListener listener = (OnCommonResListener) context;
					listener.onCommonRes(errcode);
				}
				break;
			case CMD_REMOVE_POST:
				
			case CMD_REMOVE_POST_COMMENT:
				if (context != null) {
					OnCommonResListener listener = (OnCommonResListener) context;
					listener.onCommonRes(errcode);
				}
				break;
				
			case CMD_FETCH_MY_FRIEND_LIST:
				// Built through AdvSearchResult like the file list, with Friend entries and the
				// server's total record count.
				if(errcode == ErrorCode.SUCCESS){
					JSONObject objq = new JSONObject(data);
					AdvSearchResult<Friend> advSearchResult = new AdvSearchResult<Friend>(objq) {
						@Override
						public Friend instanceObj(JSONObject obj) {
							Friend item = new Friend(obj);
							return item;
						}
					};
					total = advSearchResult.getTotalRecords();
					userList = advSearchResult.getList();
				}
				if(context != null){
					// Every entry of the caller's own friend list is marked with
					// setIsMyFriend(true) before delivery, because the reply itself is known to
					// contain only friends. This happens only when a listener is present.
					if(userList != null){
						for (Friend friend : userList) {
							friend.setIsMyFriend(true);
						}
					}
					OnFetchFriendListListener listener = (OnFetchFriendListListener) context;
					listener.onFetchFriendList(errcode, userList, total);
				}
				break;
				
			case CMD_GENERATE_TEMP_URL:
				// A TempUrl is built only when the list has exactly one element. For example, an
				// empty list or a two-element list leaves tempUrl null even though errcode reports
				// success.
				if(errcode == ErrorCode.SUCCESS){
					obj =  new JSONObject(data);
					JSONArray array = obj.getJSONArray("list");
					if(array.length() == 1){
						obj = array.getJSONObject(0);
						tempUrl =  new TempUrl(obj);
					}
				}	
				

				if (context != null) {
					OnGenTempUrlInfoListener listener = (OnGenTempUrlInfoListener) context;
					listener.onGenTempUrlInfo(errcode, tempUrl);
				}
				break;
			case CMD_FIND_OAUTH_BIND_INFO:
				if(errcode == ErrorCode.SUCCESS){
					// The loop overwrites oauthBindInfo on every pass, so only the last entry of
					// oauthBindInfoList reaches the listener. An empty array gives null.
					try {
						JSONObject tJson = new JSONObject(data);
						try {
							JSONArray array = tJson.getJSONArray("oauthBindInfoList");
							for(int i = 0;i < array.length();i++){
								JSONObject obj10 = array.getJSONObject(i);
								oauthBindInfo = new OauthBindInfo(obj10);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (context != null) {
					OnFindOauthInfoListener listener = (OnFindOauthInfoListener) context;
					listener.OnFindOauthInfoRes(errcode, oauthBindInfo);
				}
				break;				
			
			case CMD_AUTHORIZE_BIND_URL:
				String str = null;
				// The authorize URL comes from authUrl and is null when that key is missing or the
				// call failed.
				if(errcode == ErrorCode.SUCCESS){
					try {
						JSONObject object = new JSONObject(data);
						str = object.getString("authUrl");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				if (context != null) {
					buildAuthorizeUrlForBindTPListener listener = (buildAuthorizeUrlForBindTPListener) context;
					listener.OnAuthorizeUrlForBindRes(errcode, str);
				}
				break;
				
			case CMD_BIND_TO_USER_BY_OAUTH:
				// The body is parsed but not used. The bind listener always receives an empty
				// string as its second argument, whatever the server returned.
				if(errcode == ErrorCode.SUCCESS){
					try {
						new JSONObject(data);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (context != null) {
					bindToUserByOauthListener listener = (bindToUserByOauthListener) context;
					listener.OnBindToUserByOauthRes(errcode, "");
				}
				
				
				break;
			case CMD_ADD_UPLOAD_TASK:
				
				// The new task id comes from taskId and defaults to 0.
				int taskId = 0;
				if(errcode == ErrorCode.SUCCESS){
					try {
						obj = new JSONObject(data);
						taskId  = obj.getInt("taskId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (context != null) {
					addUploadTaskListener listener = (addUploadTaskListener) context;
					listener.OnAddUploadTaskRes(errcode, taskId);
				}
				break;
			case CMD_RECOMMAND_USER_LIST:
				// A new ArrayList is built here, so the cast to ArrayList when calling the
				// listener always succeeds. The public dispatcher handles the same id when the
				// request goes out on the public channel.
				if(errcode == ErrorCode.SUCCESS){
					userList1 = new ArrayList<>();
					try {
						JSONObject tJson = new JSONObject(data);
						JSONArray array = tJson.getJSONArray("list");
						for(int i =0;i < array.length();i++){
							JSONObject obj10 = array.getJSONObject(i);
							RecommandedUser user = new RecommandedUser(obj10);
							userList1.add(user);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (context != null) {
					findRecommandedUserListListener listener = (findRecommandedUserListListener) context;
					listener.UserList(errcode, (ArrayList<RecommandedUser>) userList1);
				}
				break;
				
			case CMD_ADD_RECOMMAND_USER_LIST:
				// Adding several recommended users reports only errcode.
				if (context != null) {
					addFriendListListener listener = (addFriendListListener) context;
					listener.addUserList(errcode);
				}
				break;
				
			// Both commands return a bare list with no total record count, so the listener's total
			// argument is always 0. Callers needing a count must use the list size.
			case CMD_FIND_TOP_USER_LIST:
				
			case CMD_FETCH_USERID_TO_GET_INFO:
				if(errcode == ErrorCode.SUCCESS){
					userList = new ArrayList<>();
					JSONObject objTop = new JSONObject(data);
					try {
						JSONArray list = objTop.getJSONArray("list");
						for(int i = 0;i < list.length();i++){
							userList.add(new Friend(list.getJSONObject(i)));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (context != null) {
					OnFetchFriendListListener listener = (OnFetchFriendListListener) context;
					listener.onFetchFriendList(errcode, userList, 0);
				}
				break;
				
			case CMD_FETCH_POINT_TRANSACTION_LIST:
				
			case CMD_FIND_POINT_VALUE_SUM:
				// The point list and the point sum share one listener. The third argument carries
				// totalRecords for the list and pointValueSum for the sum. For example,
				// {"pointValueSum":120} gives onFetchPointList(errcode, null, 120). Both branches
				// parse only when errcode equals 1.
				int sum_a = 0;
				ArrayList<IntegralRule> pointRuleList = null;
				if(cmd == CMD_FETCH_POINT_TRANSACTION_LIST){
					if(errcode == 1){
						pointRuleList = new ArrayList<>();
						JSONObject pointObj = new JSONObject(data);
						try {
							total = pointObj.getInt("totalRecords");
							JSONArray array = pointObj.getJSONArray("list");
							for(int i =0 ; i<array.length() ;i++){
								IntegralRule rule = new IntegralRule(array.getJSONObject(i));
								pointRuleList.add(rule);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else{
					if(errcode == 1){
						JSONObject sumObj = new JSONObject(data);
						try {
							sum_a = sumObj.getInt("pointValueSum");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				if (context != null) {
					OnFetchPointTransactionListListener listener = (OnFetchPointTransactionListListener) context;
					listener.onFetchPointList(errcode, pointRuleList, cmd == CMD_FETCH_POINT_TRANSACTION_LIST? total: sum_a);
				}
				break;
				
			// Both commands report only errcode. CMD_ADD_VIEW_DURATION_LOG also has a case in the
			// public dispatcher, because its request may go out on either channel.
			case CMD_AUTO_MATCH_FRIEND_BY_MOBILE:
				
			case CMD_ADD_VIEW_DURATION_LOG:
				if (context != null) {
					OnCommonResListener listener = (OnCommonResListener) context;
					listener.onCommonRes(errcode);
				}
				break;
				
			case CMD_SHARE_USER:
				// The listener type for sharing a post with users comes from CloudController, not
				// from this class.
				if (context != null) {
					CloudController.OnSharePostListener listener = (CloudController.OnSharePostListener) context;
					listener.onSharePost(errcode);
				}
				break;
				
			case CMD_FETCH_NOTIFICATION_LIST_BY_USER:
				// System notifications are built through AdvSearchResult, with the server's total
				// record count.
				if (errcode == ErrorCode.SUCCESS) {
					JSONObject objNotify = new JSONObject(data);
					AdvSearchResult<StytemNotificationMsg> advSearchResult = new AdvSearchResult<StytemNotificationMsg>(objNotify) {
						@Override
						public StytemNotificationMsg instanceObj(JSONObject obj) {
							StytemNotificationMsg item = new StytemNotificationMsg(obj);
							return item;
						}
					};
					total = advSearchResult.getTotalRecords();
					sysMsgList = advSearchResult.getList();
				}
				if (context != null) {
					OnFetchSysNotificationListListener listener = (OnFetchSysNotificationListListener) context;
					listener.onFetchSysNotificationList(errcode, sysMsgList, total);
				}
				break;
				
			case CMD_INVITE_USER_PK:
				// pkEventId is read with getInt and widened into a long for OnInvitePkListener.
				long pkEventId = 0;
				if(errcode == ErrorCode.SUCCESS){
					JSONObject objPk = new JSONObject(data);
					try {
						pkEventId = objPk.getInt("pkEventId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (context != null) {
					OnInvitePkListener listener = (OnInvitePkListener) context;
					listener.onCommonRes(errcode, pkEventId);
				}
				break;
				
			case CMD_ACCEPT_USER_PK:
				if (context != null) {
					OnAcceptPkListener listener = (OnAcceptPkListener) context;
					listener.onCommonRes(errcode);
				}
				break;
				
			case CMD_REJECT_USER_PK:
				if (context != null) {
					OnRejectPkListener listener = (OnRejectPkListener) context;
					listener.onCommonRes(errcode);
				}
				break;
				
			case CMD_PKEVENT_INFO:
				PkEventInfo pkEventInfo = null;
				if(errcode == ErrorCode.SUCCESS){
					// getJSONObject("pkEvent") sits outside any try. A success reply without a
					// pkEvent object throws out of the dispatcher and the listener is not called.
					JSONObject pkObj = new JSONObject(data);
					pkEventInfo = new PkEventInfo(pkObj.getJSONObject("pkEvent"));
				}
				if (context != null) {
					OnPKeventInfoListener listener = (OnPKeventInfoListener) context;
					listener.onCommonRes(errcode, pkEventInfo);
				}
				break;
				
			case CMD_SEARCH_PKEVENT_INFO:
				// Each list entry becomes a PkEventInfo. No total is read, and the caller's query
				// fixes page 1 with at most 10 entries.
				if(errcode ==ErrorCode.SUCCESS ){
					pkEventList = new ArrayList<>();
					try {
						JSONObject object = new JSONObject(data);
						JSONArray array2 = object.getJSONArray("list");
						for(int i = 0;i<array2.length();i++){
							JSONObject object1 = array2.getJSONObject(i);
							PkEventInfo pkEvent = new PkEventInfo(object1);
							pkEventList.add(pkEvent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (context != null) {
					OnSearchPKeventInfoListener listener = (OnSearchPKeventInfoListener) context;
					listener.onCommonRes(errcode, pkEventList);
				}
				break;
				
			case CMD_FIND_AUTO_EDIT_THEME_LIST:
				// The themes array is read outside a try, so a success reply without themes
				// throws. For example, 4 themes produce a list of 3, and a single theme produces
				// an empty list.
				List<ThemeInfo> themeList = null;
				if(errcode == ErrorCode.SUCCESS){
					themeList = new ArrayList<>();
					obj = new JSONObject(data);
					JSONArray array2 = obj.getJSONArray("themes");
					// the first entry of "themes" is not added to the list
					for(int i = 1;i<array2.length();i++){
						JSONObject jsonObject = array2.getJSONObject(i);
						ThemeInfo theme = new ThemeInfo(jsonObject);
						themeList.add(theme);
					}
				}
				if (context != null) {
					OnFindAutoEditThemeListListener listener = (OnFindAutoEditThemeListListener) context;
					listener.onListTheme(errcode, (ArrayList<ThemeInfo>) (themeList));
				}
				break;
				
			case CMD_FIND_AUTO_EDIT_TRACK_LIST:
				List<TrackInfo> trackList = null;
				// Unlike the theme list, every entry of tracks is kept, starting at index 0.
				if(errcode == ErrorCode.SUCCESS){
					trackList = new ArrayList<>();
					obj = new JSONObject(data);
					JSONArray array2 = obj.getJSONArray("tracks");
					for(int i = 0;i<array2.length();i++){
						JSONObject jsonObject = array2.getJSONObject(i);
						TrackInfo track = new TrackInfo(jsonObject);
						trackList.add(track);
					}
				}
				if (context != null) {
					OnFindAutoEditAudioListListener listener = (OnFindAutoEditAudioListListener) context;
					listener.onListTrack(errcode, (ArrayList<TrackInfo>) (trackList));
				}
				break;
				
			case CMD_QUERY_AUTO_EDITED_CREDIT:
				// Credit is parsed only when errcode equals 1 and is 0 otherwise.
				int credit = 0;
				if(errcode == 1){
					obj = new JSONObject(data);
					try {
						credit = obj.getInt("credit");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (context != null) {
					OnQueryAutoEditeCreditListener listener = (OnQueryAutoEditeCreditListener) context;
					listener.onCredit(errcode, credit);
				}
				break;
				
			case CMD_AUTO_EDIT_VIDEO_BY_USER:
				if (context != null) {
					OnAutoEditVideoByUserListener listener = (OnAutoEditVideoByUserListener) context;
					listener.onAutoEditVideoByUser(errcode);
				}
				break;
				
			case CMD_CRETE_PASSWORD_FOR_THIRD_SERVICE_USER:
				if (context != null) {
					OnCreatePwdForThirdServiceUserListener listener = (OnCreatePwdForThirdServiceUserListener) context;
					listener.onCreatePwdForThirdServiceUser(errcode);
				}
				break;
				
			case CMD_IS_PASSWORD_EMPTY:
				// isEmpty defaults to false, so a failed call reads the same as "password is set"
				// unless errcode is checked.
				boolean isPswdEmpty = false;
				if(errcode == ErrorCode.SUCCESS){
					obj = new JSONObject(data);
					try {
						isPswdEmpty = obj.getBoolean("isEmpty");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (context != null) {
					OnIsPasswordEmptyListener listener = (OnIsPasswordEmptyListener) context;
					listener.onIsPasswordEmpty(errcode, isPswdEmpty);
				}
				break;
				
			case CMD_BUILD_NATIVE_UPLOAD_PARAMETERS:
				QiniuUploadInfo qiniuInfo = null;
				// The upload parameters sit nested under uploadParameters, and that inner object
				// is what gets wrapped.
				if(errcode == ErrorCode.SUCCESS){
					try {
						obj = new JSONObject(data);
						obj = obj.getJSONObject("uploadParameters");
						qiniuInfo = new QiniuUploadInfo(obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (context != null) {
					OnBuildNativeUploadParametersListener listener = (OnBuildNativeUploadParametersListener) context;
					listener.onBuildNativeUploadParameters(errcode, qiniuInfo);
				}
				break;
				
			// A command id with no case here reaches default and its listener is never invoked.
			default:
				break;
			}
			
		}

		
		
	};
	
	/**
	 * Response dispatcher for requests sent with publicSendCmd. It follows the same contract as
	 * mCmdListner: parse on success and cast context to the interface fixed for the command.
	 */
	private CloudController.OnPublicSendCmdListener mPublicCmdListener = new CloudController.OnPublicSendCmdListener() {
		
		@Override
		public void onPublicSendCmd(int cmd, int errcode, String data, Object context) throws JSONException {
			int total  = 0;
			ArrayList<VideoMeta> spece_fileList = null;
			ArrayList<PublicFile> hottestFileList = null;
			ArrayList<Post> postList = null;
			JSONObject obj = null;
			List<Friend> userList = null;
			UserInformation userInfo = null;
			ArrayList<CommentItem> commentList = null;
			ArrayList<PostComment> postCommentList = null;
			List<Tag> tagList = null;
			ArrayList<PortalItem> portalItemList = null;
			JSONObject jobj = null;
			ArrayList<PublicFile> thumFileList = null;
			List<HostestKeyword> keywordList = null;
			
			ArrayList<RecommandedUser> userList1 =  null;
			JSONArray array = null;
			String s = "";
			
			
			switch (cmd) {
			case CMD_FIND_PORTAL_ITEM_LIST:
				// jobj is reused, first for the whole reply and then for each element. The list is
				// null on failure.
				if (errcode == ErrorCode.SUCCESS) {
					portalItemList = new ArrayList<PortalItem>();
					jobj = new JSONObject(data);
					array = jobj.getJSONArray("list");
					for (int i = 0; i < array.length(); i++) {
						jobj = array.getJSONObject(i);
						portalItemList.add(new PortalItem(jobj));
					}
				}
				if (context != null) {
					OnFindPortalItemListListener listener = (OnFindPortalItemListListener) context;
					listener.onListRes(errcode, portalItemList);
				}
				break;
				
			case CMD_RECOMMAND_USER_LIST:
				// This is the public-channel twin of the netdisk case, chosen by
				// findRecommandedUserList when public_user is true.
				if(errcode == ErrorCode.SUCCESS){
					userList1 =  new ArrayList<>();
					try {
						jobj = new JSONObject(data);
						array = jobj.getJSONArray("list");
						for(int i = 0;i<array.length();i++){
							jobj = array.getJSONObject(i);
							RecommandedUser user = new RecommandedUser(jobj);
							userList1.add(user);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (context != null) {
					findRecommandedUserListListener listener = (findRecommandedUserListListener) context;
					listener.UserList(errcode, userList1);
				}
				break;
				
			case CMD_UNBIND_USER:
				if (context != null) {
					unbindUserByOAuthListener listener = (unbindUserByOAuthListener) context;
					listener.unbindUserByOAuth(errcode);
				}
				break;
				
			// Both log commands reply with errcode only. CMD_ADD_VIEW_DURATION_LOG appears here
			// and in the netdisk dispatcher.
			case CMD_ADD_CLIENT_LOG:
				
			case CMD_ADD_VIEW_DURATION_LOG:
				if (context != null) {
					OnCommonResListener listener = (OnCommonResListener) context;
					listener.onCommonRes(errcode);
				}
				break;
				
			case CMD_ADD_COMMON_CLIENT_LOG:
				if (context != null) {
					OnBatchAddCommonClientLogListener listener = (OnBatchAddCommonClientLogListener) context;
					listener.OnBatchAddCommonClientLog(errcode);
				}
				break;
				
			case CMD_POST_CATEGORY_LIST:
				// tagList is created before the success check, so the listener always gets a
				// non-null list, and an empty one on failure.
				tagList = new ArrayList<>();
				if(errcode == ErrorCode.SUCCESS){
					JSONObject b = new JSONObject(data);
					array = b.getJSONArray("list");
					for(int i = 0;i<array.length();i++){
						JSONObject object = array.getJSONObject(i);
						Tag category = new Tag(object);
						tagList.add(category);
					}
				}
				if (context != null) {
					OnFindPostCategoryListener listener = (OnFindPostCategoryListener) context;
					listener.onFindPostCategory(errcode, tagList);
				}
				break;
				
			case CMD_FIND_HOTTEST_VIDEO_LIST:
				// total here is the number of elements returned, not a server total record count.
				if (errcode == ErrorCode.SUCCESS) {
					hottestFileList = new ArrayList<PublicFile>();
					obj = new JSONObject(data);
					try {
						array = obj.getJSONArray("list");
						total = array.length();
						for (int i = 0; i < array.length(); i++) {
							obj = array.getJSONObject(i);
							PublicFile file = new PublicFile(obj);
							hottestFileList.add(file);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (context != null) {
					OnFindHottestVideoListener listener = (OnFindHottestVideoListener) context;
					listener.onFIndHottestVideo(errcode, hottestFileList, total);
				}
				break;
			case CMD_FIND_ALERVIDEO_SPEC:
				// The list is created before the success check, so a failure yields an empty list
				// rather than null.
				spece_fileList = new ArrayList<VideoMeta>();
				if (errcode == ErrorCode.SUCCESS) {
					try {
						JSONObject obj23 = new JSONObject(data);
						JSONArray list = obj23.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							JSONObject obj1 = list.getJSONObject(i);
							VideoMeta videoMeta = new VideoMeta(obj1);
							spece_fileList.add(videoMeta);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				
				if (context != null) {
					OnFindAlerVideoSpecListener listener = (OnFindAlerVideoSpecListener) context;
					listener.onFindAlerVideoSpec(errcode, spece_fileList);
				}
				break;
				
				
			case CMD_FETCH_COMMENT_LIST:
			// A JSONException here is swallowed without logging. Comments parsed before the
			// failing element are still delivered.
			if(errcode == ErrorCode.SUCCESS){
				commentList = new ArrayList<CommentItem>();
				obj = new JSONObject(data);
				try {
					array = obj.getJSONArray("list");
					for(int i=0;i<array.length();i++){
						obj = array.getJSONObject(i);
						CommentItem commentItem = new CommentItem(obj);
						commentList.add(commentItem);
					}
				} catch (JSONException e1) {
				}
				}
				
			if (context != null) {
				OnFetchCommentListListener listener = (OnFetchCommentListListener) context;
				listener.oFetchCommentList(errcode, commentList);
			}
				
				break;
			case CMD_FETCH_PUBLIC_FILE_LIST:
				// totalRecords is read before the list, so a reply without list gives the total
				// with an empty list.
				if(errcode == ErrorCode.SUCCESS){
					thumFileList = new ArrayList<PublicFile>();
					obj = new JSONObject(data);
					try {
						total = obj.getInt("totalRecords");
						JSONArray list = obj.getJSONArray("list");
						for(int i = 0;i<list.length();i++){
							obj = list.getJSONObject(i);
							PublicFile Thum_File = new PublicFile(obj);
							thumFileList.add(Thum_File);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				if (context != null) {
					OnFetchPublicFileListListener listener = (OnFetchPublicFileListListener) context;
					listener.oFetchPublicFileList(errcode,thumFileList,total);
				}
				break;
			
			// Three post feeds share this parser, which uses the one-argument Post constructor,
			// unlike the favourite and my-post lists in the netdisk dispatcher.
			case CMD_FETCH_SPEC_COL_POST:
				
			case CMD_FETCH_PUBLISHED_POST_LIST:
				
			case CMD_FETCH_TRENDS_POST_LIST:
				if (errcode == ErrorCode.SUCCESS){
					postList = new ArrayList<Post>();
					JSONObject obj3 = new JSONObject(data);
					            try {
					            	total = obj3.getInt("totalRecords");
								JSONArray list = obj3.getJSONArray("list");
								for(int i = 0;i < list.length();i++){
									JSONObject postObj = list.getJSONObject(i);
									Post post = new Post(postObj);
									postList.add(post);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
				}
				
				if (context != null) {
					OnFetchPostListListener listener = (OnFetchPostListListener) context;
					listener.onFetchPostList(errcode, postList, total);
				}
				break;
				
			case CMD_ADD_POST_VIEW_COUNT:
				// The new post view count defaults to 0.
				int viewCount = 0;
				if (errcode == ErrorCode.SUCCESS) {
					JSONObject objViewCount = new JSONObject(data);
					try {
						viewCount = objViewCount.getInt("postViewCount");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (context != null) {
					OnAddPostViewCountListener listener = (OnAddPostViewCountListener) context;
					listener.onAddPostViewCount(errcode, viewCount);
				}
				
				break;

			case CMD_FETCH_POST_COMMENT_LIST:
				// The server total record count is passed along with the parsed PostComment list.
				if(errcode == ErrorCode.SUCCESS){
					postCommentList = new ArrayList<PostComment>();
					JSONObject obj3 = new JSONObject(data);
					try {
						total = obj3.getInt("totalRecords");
						JSONArray list = obj3.getJSONArray("list");
						for(int i = 0;i < list.length();i++){
							JSONObject postObj = list.getJSONObject(i);
							PostComment postComment = new PostComment(postObj);
							postCommentList.add(postComment);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (context != null) {
					OnFetchPostCommentListListener listener = (OnFetchPostCommentListListener) context;
					listener.onFetchPostCommentList(errcode, postCommentList, total);
				}
				break;
				
			// The user, friend and follower lists share the AdvSearchResult parsing and one
			// listener type. Requests for any of these ids must pass an OnFetchFriendListListener.
			case CMD_FETCH_USER_LIST:
				
			case CMD_FETCH_FRIEND_LIST:
				
			case CMD_FETCH_FOLLOWER_LIST:
				
				if(errcode == ErrorCode.SUCCESS){
					JSONObject objq = new JSONObject(data);
					AdvSearchResult<Friend> advSearchResult = new AdvSearchResult<Friend>(objq) {
						@Override
						public Friend instanceObj(JSONObject obj) {
							Friend item = new Friend(obj);
							return item;
						}
					};
					total = advSearchResult.getTotalRecords();
					userList = advSearchResult.getList();
				}
				if(context != null){
					OnFetchFriendListListener listener = (OnFetchFriendListListener) context;
					listener.onFetchFriendList(errcode, userList, total);
				}
				break;
				
			case CMD_FIND_FRIENDLIST_OF_FOLLOWER:
				// The list exists even on failure. The reply has no total, so the list size is
				// passed as the total, for example 3 friends give total 3.
				List<Friend> friendListOfFollower = new ArrayList<>();
				if(errcode ==ErrorCode.SUCCESS){
					JSONObject obj3 = new JSONObject(data);
					JSONArray list = obj3.getJSONArray("list");
					for(int i = 0;i < list.length();i++){
						JSONObject postObj = list.getJSONObject(i);
						Friend post = new Friend(postObj);
						friendListOfFollower.add(post);
					}
				}
				
				if (context != null) {
					OnFetchFriendListListener listener = (OnFetchFriendListListener) context;
					listener.onFetchFriendList(errcode, friendListOfFollower, friendListOfFollower.size());
				}
				break; 
			
			case CMD_QUERY_PUBLIC_USER_INFO:
				
				if (errcode == ErrorCode.SUCCESS) {
					// Public user info reuses the listener type of the private CMD_GET_USER_INFO.
					JSONObject obj2 = new JSONObject(data);
					userInfo = new UserInformation(obj2);
				}
				if (context != null) {
					OnQueryUserInfoListener listener = (OnQueryUserInfoListener) context;
					listener.onGetUserInfoMessageListener(errcode, userInfo);
				}
				break;
				
			case CMD_USR_THIRD_PARTY_LOGIN:
				// OnThirdPartyResListener has no error parameter, so a failed call shows up only
				// as a null authUrl.
				String authUrl = null;
				if(errcode == ErrorCode.SUCCESS){
					try {
						JSONObject obj4 = new JSONObject(data);
						authUrl = obj4.getString("authUrl");
						System.out.println(authUrl + "authUrl-------------");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (context != null) {

					OnThirdPartyResListener listener = (OnThirdPartyResListener) context;
					listener.OnThirdPartyRes(authUrl);
				}
				break;
			case CMD_FIND_HOSTEST_KEYWORD_LIST:
				// getJSONArray("list") is outside a try, so a success reply without list throws.
				// The list is null on failure.
				if (errcode == ErrorCode.SUCCESS) {
					keywordList = new ArrayList<HostestKeyword>();
					JSONObject obj33 = new JSONObject(data);
					JSONArray array33 = obj33.getJSONArray("list");
					for(int i = 0;i<array33.length();i++){
						JSONObject object = array33.getJSONObject(i);
						HostestKeyword keyword = new HostestKeyword(object);
						keywordList.add(keyword);
					}
				}
				if (context != null) {
					OnFindHottestKeywordListListener listener = (OnFindHottestKeywordListListener) context;
					listener.onFindHottestKeywordList(errcode, keywordList);
				}
				break;
				
			case CMD_ON_CODE_VERIFY:
				
			case CMD_VERIFY_MOBILE_NUMBER_BY_MOB:
				// These commands parse the body regardless of errcode and swallow every exception,
				// so isVerified defaults to false for failures and malformed replies.
				boolean isCerfy = false;
				try {
					JSONObject object = new JSONObject(data);
					isCerfy = object.getBoolean("isVerified");
				} catch (Exception e) {
				}
				if(context != null){
					verifyMobileNumberListener listener = (verifyMobileNumberListener) context;
					listener.isVerified(errcode, isCerfy);
					break;
				}
				break;
				
			case CMD_VERIFY_MOBILE_QUICK_REGISTER:
				// The reply is parsed and turned back into a string, so the listener gets the
				// normalised JSON text, or an empty string if the body does not parse.
				String createResforVerify ="";
				try {
					JSONObject object = new JSONObject(data);
					createResforVerify = object.toString();
				} catch (Exception e) {
				}
				if(context != null){
					verifyForQuickMobilePhoneRegister listener = (verifyForQuickMobilePhoneRegister) context;
					listener.isCodeRes(errcode, createResforVerify);
					break;
				}
				break;
				
				
			// Password reset and quick registration share this parser. userId and username default
			// to "", and if userId is read but username is missing, only username stays empty.
			case CMD_RESET_PWD_BY_MOB_SMS:
				
			case CMD_MOBILE_QUICK_REGISTER:
				String userid ="";
				String username = "";
				try {
					JSONObject object = new JSONObject(data);
					userid = object.getString("userId");
					username = object.getString("username");
				} catch (Exception e) {
				}
				if(context != null){
					quickMobilePhoneRegisterListener listener = (quickMobilePhoneRegisterListener) context;
					listener.onRegisterRes(errcode, userid, username);
					break;
				}
				break;
				
			case CMD_SEND_MOB_VERIFY_CODE:
				try {
					new JSONObject(data);
				} catch (Exception e) {
				}
				// The body is parsed only to check it. The listener always receives an empty
				// string as resultJson, followed by errcode.
				if(context != null){
					OnGetVerificationCodeResListener listener = (OnGetVerificationCodeResListener) context;
					listener.onCodeRes("", errcode);
					break;
				}
				break;
				
			case CMD_LOGIN_BY_OAUTH:
				if(errcode == ErrorCode.SUCCESS){
					try {
						// On success the raw response text itself is passed to the bind listener,
						// and on failure it passes "".
						s = data.toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (context != null) {
					bindToUserByOauthListener listener = (bindToUserByOauthListener) context;
					listener.OnBindToUserByOauthRes(errcode, s);
					break;
				}
				break;

			case CMD_FIND_SPECIAL_COLUMN_IMAGE:
				String columnImage = "";
				// The raw response text is treated as the column image value, without JSON
				// parsing.
				if (errcode == ErrorCode.SUCCESS) {
					columnImage = new String(data);
				}
				if (context != null) {
					OnCommonResWithStrListener listener = (OnCommonResWithStrListener) context;
					listener.onCommonRes(errcode, columnImage);
				}
				break;
				
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Receives errcode, the new post id and the addedBonusSpace value from the create-post
	 * replies.
	 */
	public interface onCommenResWithIntAndLongListener{
		void onCommonRes(int resultCode,int id,long value);
	}
	/**
	 * The id is the new comment id, widened from the int read in the dispatcher.
	 */
	public interface OnCommentListener{
		void onCommentSuccess(int errcode,long id);		
	}
	
	
	public interface OnSendUserMessageListener {
		public void onSendUserMessage(int errorCode);
	}
	
	public interface OnSendSystemMessageListener {
		public void onSendSystemMessage(int errorCode);
	}
	
	public interface OnRemoveFileListener {
    	public void onRemoveFile(int errorCode);
    } 
    
    public interface OnFindFileAllListListener {
    	public void onFindFileAllList(int errorCode, List<NetdiskFile> files, int total);
    }
    
    
    public interface OnGetNewReceivedMessageCountListener {
    	public void onGetNewReceivedMessageCount(int errorCode,int count);
    }
    
    
    
    public interface OnGetReceivedMessageCountByTimeListener {
    	public void onGetReceivedMessageCountByTime(int errorCode);
    }
    
    public interface OnFetchSentMessageListListener {
    	public void onFetchSentMessageList(int errorCode);
    }
    
    public interface OnFetchSysNotificationListListener {
    	public void onFetchSysNotificationList(int errcode, 
    			List<StytemNotificationMsg> list, int total);
    }
    
    public interface OnFetchReceivedMessageListListener {
    	public void onFetchReceivedMessageList(int errcode, 
    			List<NetdiskMsg> list, int total);
    }
    
    public interface OnMarkMessageAsReadListener {
    	public void onMarkMessageAsRead(int errorCode);
    }
    
    public interface OnDeleteReceivedMessageListener {
    	public void onDeleteReceivedMessage(int errorCode);
    }
    
    public interface OnQueryUserInfoListener {
    	public void onGetUserInfoMessageListener(int errorCode,UserInformation userInformation);
    }
    
    public interface OnSaveUserInfoMessageListener {
    	public void onSaveUserInfoMessageListener(int errorCode);
    }
    
    public interface OnGetUserPhotoMessageListener {
    	public void onGetUserPhotoMessageListener(int errorCode,String photoURl);
    }
    
    public interface OnGetPutUrlMessageListener {
    	public void onGetPutUrlMessageListener(int errorCode,String url,String uploadSessionID);
    }
    
    public interface OnSaveUserPhotoMessageListener {
    	public void onSaveUserPhotoMessageListener(int errorCode,String picToken);
    }
    
    public interface OnSaveFileListener {
    	public void onSaveFile(int errorCode,int fileId,int fileType);

    }
    
    public interface OnResumeUploadListener {
    	public void onResumeUpload(int errorCode, String url, long length, long totalLength);
    }
    
    public interface OnSubmitCommentListener{
    	public void onSubmitComment(int errorCode);
    }
    
    public interface OnGetCommentCountListener{
    	public void onGetCommentCount(int errorCode ,int commentCount);
    }
    
    
    public interface OnFetchCommentListListener{
    	public void oFetchCommentList(int errorCode,ArrayList<CommentItem> commentItemList);
    }
    
    public interface OnFetchPublicFileListListener{
    	public void oFetchPublicFileList(int errorCode,ArrayList<PublicFile> publicFileList,int total);
    }
    
    public interface OnGetNetDiskSpaceListener{
    	public void onGetNetDiskSpaceListener(int errorCode, NetDiskSpaceInfo spaceinfo);
    }
    
    public interface OnPublicFilelistListener{
    	public void onPublicFilelistListener(int errorCode, Map<String, String> publicFileInfo);
    }
    
    /**
     * The list argument is always null, because the cancel-public reply is not parsed.
     */
    public interface OnPrivateFilelistListener{
    	public void onPrivateFilelistListener(int errorCode, ArrayList<Integer> privateFileInfo);
    }
    
    public interface OnModifyFileInfoListener{
    	public void onOnModifyFileInfoListener(int errorCode);
    }
    
    public interface OnAddFileViewCountListener{
    	public void onAddFileViewCount(int errorCode, int fileViewCount);
    }
    
    public interface OnModifyMoreFilesInfoListener{
    	public void onOnModefyMoreFilesInfoListernet(int errorCode);
    }
    
    public interface OnGetUserFlowQuotaListener{
    	public void onGetUserFlowQuota(int errorCode ,NetDiskSpaceInfo spaceinfo);
    }
    
    public interface OnModifyUserEmailListener{
    	public void onModifyUserEmail(int errorCode);
    }
    
    public interface OnShareFileListener{
    	public void onShareFile(int errorCode);
    }
    
    public interface OnCancelShareFileListener{
    	public void onCancelShareFile(int errorCode);
    }
    
    public interface OnUploadPutFileListener{
    	public void onUploadPutFile(int errorCode, String url, String upoadSessionId);
    }
    
    public interface OnFindAlerVideoSpecListener{
    	public void onFindAlerVideoSpec(int errorCode,	ArrayList<VideoMeta> videoMetaList);
    }
    
    public interface OnFindHottestVideoListener{
    	public void onFIndHottestVideo(int errorCode, ArrayList<PublicFile> fileList, int total);
    }
    
    public interface OnFindVideoSnapshotInfoListener{
    	public void onFindVideoSnapshotInfo(int resultCode, SnapshotInfo info);
    }
    
    public interface OnFetchPostListListener{
    	public void onFetchPostList(int errorCode, List<Post> postList, int total);
    }
    
    public interface OnAddPostViewCountListener{
    	public void onAddPostViewCount(int errorCode, int viewCount);
    }
    
    /**
     * The second argument carries postVoteCount, not a view count.
     */
    public interface OnAddPostVoteListener{
    	public void onAddPostVote(int errorCode,int viewCount);
    }
    
    public interface OnFetchPostCommentListListener{
    	public void onFetchPostCommentList(int errorCode,List<PostComment> postCommentList, int total);
    }
    
    /**
     * Shared by several list commands. total is the server's total record count for the
     * AdvSearchResult-based lists, 0 for the top-user list, and the list size for the friend list
     * of a follower.
     */
    public interface OnFetchFriendListListener{
    	public void onFetchFriendList(int errorCode,List<Friend> userList, int total);
    }
    
    
    /**
     * The single-result callback for every command that reports only errcode, including
     * favourites, friends, username, post removal and logs.
     */
    public interface OnCommonResListener{
    	public void onCommonRes(int errorCode);
    }
    
    public interface onCommenResWithIntListener{
    	public void onCommonRes(int errorCode,int postId);
    }
    
    public interface OnCommonResWithStrListener{
    	public void onCommonRes(int errorCode,String str);
    }
    
    public interface OnGenTempUrlInfoListener{
    	public void onGenTempUrlInfo(int ErrorCode,TempUrl tempUrl);
    }
    
    public interface OnFindOauthInfoListener{
    	public void OnFindOauthInfoRes(int ErrorCode, OauthBindInfo oauthBindInfo);
    }
    
    public interface buildAuthorizeUrlForBindTPListener{
    	public void OnAuthorizeUrlForBindRes(int ErrorCode, String authUrl);
    }
    
    public interface bindToUserByOauthListener{
    	public void OnBindToUserByOauthRes(int errorCode, String bindUrl);
    }
    
    public interface addUploadTaskListener{
    	public void OnAddUploadTaskRes(int errorCode,int taskId);
    }
    
    /**
     * No error code is passed; a null authUrl signals failure.
     */
    public interface OnThirdPartyResListener{
    	public void OnThirdPartyRes(String authUrl);
    }
    
    public interface addFriendListListener{
    	public void addUserList(int errorCode);
    }
    
    public interface findRecommandedUserListListener{
    	public void UserList(int errorCode,ArrayList<RecommandedUser> userList1);
    }
	
    public interface OnFindHottestKeywordListListener{
    	public void onFindHottestKeywordList(int errorCode, List<HostestKeyword> keywordList);
    }
    
    public interface unbindUserByOAuthListener{
    	public void unbindUserByOAuth(int errorCode);
    }
    
    public interface OnPKeventInfoListener{
    	public void onCommonRes(int errcode,PkEventInfo pkEventInfo);
    }
    
    public interface OnSearchPKeventInfoListener{
    	public void onCommonRes(int errcode,List<PkEventInfo> pkEventList);
    }
    
    public interface OnInvitePkListener{
    	public void onCommonRes(int errcode,long id);
    }
    
    public interface OnAcceptPkListener{
    	public void onCommonRes(int errcode);
    }
    
    public interface OnRejectPkListener{
    	public void onCommonRes(int errcode);
    }
    
    /**
     * The string comes first and errcode second, the reverse of most other callbacks here. The
     * string is always empty.
     */
    public interface OnGetVerificationCodeResListener{
    	public void onCodeRes(String resultJson,int errcode);
    }
    
    public interface quickMobilePhoneRegisterListener{
    	public void onRegisterRes(int errcode,String userId,String username);
    }
    
    public interface verifyForQuickMobilePhoneRegister{
    	public void isCodeRes(int errcode ,String resultRes);
    }
    
    public interface verifyMobileNumberListener{
    	public void isVerified(int errcode,boolean isCert);
    }
    
    public interface OnFindPortalItemListListener{
    	public void onListRes(int errcode,ArrayList<PortalItem> portalItemList);
    }
    
    /**
     * The third argument is a total record count for the point list and a point sum for the sum
     * query. The list is null for the sum query.
     */
    public interface OnFetchPointTransactionListListener{
    	public void onFetchPointList(int errcode,ArrayList<IntegralRule> pointRuleList,int total);
    }
    
    public interface OnBatchAddCommonClientLogListener{
    	public void OnBatchAddCommonClientLog(int errcode);
    }
    
    public interface OnFindPostCategoryListener{
    	public void onFindPostCategory(int errcode,List<Tag> tagList);
    }
    
    public interface OnFindAutoEditThemeListListener{
    	public void onListTheme(int errcode,ArrayList<ThemeInfo> trackList);
    }
    
    public interface OnFindAutoEditAudioListListener{
    	public void onListTrack(int errcode,ArrayList<TrackInfo> trackList);
    }
    
    /**
     * The first argument receives the dispatcher's errcode.
     */
    public interface OnQueryAutoEditeCreditListener{
    	public void onCredit(int employees,int credit);
    }
    
    public interface OnAutoEditVideoByUserListener{
    	public void onAutoEditVideoByUser(int errcode);
    }
    
    public interface OnCreatePwdForThirdServiceUserListener{
    	public void onCreatePwdForThirdServiceUser(int errcode);
    }
    
    public interface OnIsPasswordEmptyListener{
    	public void onIsPasswordEmpty(int errcode,boolean isEmpty);
    }
    
    public interface OnBuildNativeUploadParametersListener{
    	public void onBuildNativeUploadParameters(int errcode,QiniuUploadInfo qiniuUploadInfo);
    }
    
    /**
     * Both dispatchers must be installed before any request is sent, or replies would have nowhere
     * to go.
     */
    public NetDiskController(CloudController cloud) {
    	mCloud = cloud;
    	mCloud.setmOnNetdiskSendCmdListener(mCmdListner);
    	mCloud.setmOnPublicSendCmdListener(mPublicCmdListener);
	}
    
    
    /**
     * Exposes the controller's per-command cache removal to callers, taking the same CMD_ ids.
     */
    public void removeCache(int cmd) {
    	mCloud.removeCache(cmd);
    }
    
    /**
     * KIND_ALL (-1) turns off the type filter in the file-list queries. KIND_VIDEO and KIND_PHOTO
     * are the types the paged file queries always ask for. KIND_URL has the value 101, the same
     * number that the post queries exclude as attachedObjectType.
     */
    public static final int KIND_ALL	= -1;
    public static final int KIND_VIDEO	= 2;
    public static final int KIND_PHOTO	= 6;
    public static final int KIND_CHANNEL	= 100;
    public static final int KIND_URL	= 101;

    
    /**
     * This resolves to the (String, int, int, listener) overload, so the int is a single type
     * filter, and there is no paging.
     */
    @Override
    public void findFileAllList(int type, int edited, OnFindFileAllListListener listener) {
    	findFileAllList("createTime", type, edited, listener);
    }
    
    /**
     * Delegates to the paged overload with createTime as the sort field. Both paging values must
     * be non-zero for paging to apply.
     */
    public void findFileAllList(int currentPage, int limit,int edited, OnFindFileAllListListener listener) {
    	findFileAllList("createTime", currentPage, limit, edited, listener);
    }
    
    public void findFileAllList(String sortField, int currentPage, int limit, int edited, OnFindFileAllListListener listener) {
    	AdvQuery advQuery = new AdvQuery();
    	JSONArray typeArrValues = new JSONArray();
    	// Paging is set only when both values are non-zero. Passing 0 for either sends no page
    	// fields and leaves the page size to the server.
    	if (currentPage != 0 && limit != 0){
	    	advQuery.setCurrentPage(currentPage);
	    	advQuery.setLimit(limit);
    	}
    	// The type filter is fixed to "in [2, 6]" (KIND_VIDEO, KIND_PHOTO) for every paged file
    	// query.
    	typeArrValues.put(KIND_VIDEO);
    	typeArrValues.put(KIND_PHOTO);
    	advQuery.addAdvSearchTerm("type", typeArrValues, "in");
    	advQuery.addAdvSearchTerm("edited", "" + edited, "=");
    	advQuery.addSortListTerm(sortField, "desc");
    	
    	String data = advQuery.toString();
    	
    	// Page 1 is requested with REQUEST_LATEST_CACHE_BOTH and later pages with
    	// REQUEST_LATEST_ONLY. For example, currentPage 2 with limit 20 goes out as latest-only.
    	if(currentPage == 1){
        	mCloud.netdiskSendCmd(CMD_FIND_FILE_ALL_LIST, "fetchFileViewList", data, CloudController.REQUEST_LATEST_CACHE_BOTH, listener);
    	}else{
    		mCloud.netdiskSendCmd(CMD_FIND_FILE_ALL_LIST, "fetchFileViewList", data, CloudController.REQUEST_LATEST_ONLY, listener);
    	}
    }
    
    /**
     * Delegates to the six-argument overload with createTime as the sort field.
     */
    public void findFileAllList(int status, int currentPage, int limit, int edited, OnFindFileAllListListener listener) {
    	findFileAllList("createTime", status, currentPage, limit, edited, listener);
    }
    
    public void findFileAllList(String sortField,int status,int currentPage, int limit,int edited, OnFindFileAllListListener listener) {
    	AdvQuery advQuery = new AdvQuery();
    	JSONArray typeArrValues = new JSONArray();
    	if (currentPage != 0 && limit != 0){
	    	advQuery.setCurrentPage(currentPage);
	    	advQuery.setLimit(limit);
    	}
    	typeArrValues.put(KIND_VIDEO);
    	typeArrValues.put(KIND_PHOTO);
    	advQuery.addAdvSearchTerm("type", typeArrValues, "in");
    	// A status of KIND_ALL (-1) leaves status out of the query, so every status is returned.
    	if (KIND_ALL != status){
	    	advQuery.addAdvSearchTerm("status", "" + status, "=");
    	}
    	advQuery.addAdvSearchTerm("edited", "" + edited, "=");
    	advQuery.addSortListTerm(sortField, "desc");
    	String data = advQuery.toString();
    	if(currentPage == 1){
    		mCloud.netdiskSendCmd(CMD_FIND_FILE_ALL_LIST, "fetchFileViewList", data, CloudController.REQUEST_LATEST_CACHE_BOTH, listener);
    	}else{
    		mCloud.netdiskSendCmd(CMD_FIND_FILE_ALL_LIST, "fetchFileViewList", data, CloudController.REQUEST_LATEST_ONLY, listener);
    	}
    }
    
    /**
     * Single-type query without paging. It is always sent with REQUEST_LATEST_CACHE_BOTH.
     */
    public void findFileAllList(String sortField,int type,int edited, OnFindFileAllListListener listener) {
    	AdvQuery advQuery = new AdvQuery();

    	// KIND_ALL skips the type term. Any other value becomes an equality filter, for example
    	// type 2 gives type = "2".
    	if (KIND_ALL != type){
	    	advQuery.addAdvSearchTerm("type", "" + type, "=");
    	}
    	advQuery.addAdvSearchTerm("edited", "" + edited, "=");
    	advQuery.addSortListTerm(sortField, "desc");
    	String data = advQuery.toString();
		mCloud.netdiskSendCmd(CMD_FIND_FILE_ALL_LIST, "fetchFileViewList", data, CloudController.REQUEST_LATEST_CACHE_BOTH, listener);
    }
    

    
    /**
     * Returns a new list without messages whose type is 301, 302 or 304, keeping the input list
     * unchanged and keeping order. The list must be non-null.
     */
    public List<NetdiskMsg> filterMsg(List<NetdiskMsg> list) {
    	List<NetdiskMsg> resultList = new ArrayList<>();
    	for (NetdiskMsg netdiskMsg : list) {
			if(netdiskMsg.getType() != 304 && netdiskMsg.getType() != 302
					&& netdiskMsg.getType() != 301){
				resultList.add(netdiskMsg);
			}
		}
    	return resultList;
	}
    
    @Override
    public void removeFile(ArrayList<Integer> ids, OnRemoveFileListener listener) {
    	// The ids go out as an array under the key "id", for example [3, 7] gives {"id":[3,7]}.
    	JSONObject jobj = new JSONObject();
    	try {
    		JSONArray array = new JSONArray();
    		for (int id : ids) {
				array.put(id);
			}
    		jobj.put("id", array);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_REMOVE_FILE, "removeFile", data, listener);
    	// The cached file list is cleared right after the request is handed off, without waiting
    	// for the reply, so the next file-list fetch does not reuse the old result.
    	mCloud.removeCache(CMD_FIND_FILE_ALL_LIST);
    }
    
    @Override
    public void sendSystemMessage(String content, String messageTypeId,
    		String[] userId) {
    }
    
    @Override
    public void sendUserMessage(String subject, String content, int[] userId,OnSendUserMessageListener listener) {
    	
    	// Receiver ids go out as an array in receiverIdList, together with the content and subject
    	// text.
    	JSONObject jobj = new JSONObject();
        try {
        	JSONArray array = new JSONArray();
        	for(int i : userId) {
        		array.put(i);
        	}
	        jobj.put("receiverIdList", array);
	        jobj.put("content", content);
	        jobj.put("subject", subject);
        } catch (JSONException e) {
	        e.printStackTrace();
        }
        
        String data = jobj.toString();
        mCloud.netdiskSendCmd(CMD_SEND_USER_MSG, "sendUserMessage", data, listener);
    }
    
    @Override
    public void deleteSentMessage(int[] msgIds) {
    }
    
    @Override
    public void markMessageAsRead(int[] msgIds,OnMarkMessageAsReadListener listener) {
    	// Message ids go out under messageIdList.
    	JSONObject jobj = new JSONObject();
        try {
        	JSONArray array = new JSONArray();
        	for(int i : msgIds) {
        		array.put(i);
        	}
	        jobj.put("messageIdList", array);
        } catch (JSONException e) {
	        e.printStackTrace();
        }
        
        String data = jobj.toString();
        mCloud.netdiskSendCmd(CMD_MARK_MSG_AS_READ, "markMessageAsRead", data, listener);
        // The received-message cache is cleared once the read-mark request is handed off, so the
        // next fetch returns current read state.
        mCloud.removeCache(CMD_FETCH_RECEIVED_MSG);
    }
    
    @Override
    public void deleteReceivedMessage(List<Integer> msgIds,OnDeleteReceivedMessageListener listener) {
    	// The same messageIdList body shape as markMessageAsRead, but this method does not clear
    	// the received-message cache.
    	JSONObject jobj = new JSONObject();
        try {
        	JSONArray array = new JSONArray();
        	for(int i : msgIds) {
        		array.put(i);
        	}
	        jobj.put("messageIdList", array);
        } catch (JSONException e) {
	        e.printStackTrace();
        }
        
        String data = jobj.toString();
        mCloud.netdiskSendCmd(CMD_DEL_RECEIVED_MSG, "deleteReceivedMessage", data, listener);
    }
    
    /**
     * 根据类型获取新消息条数
     */
    @Override
    public void getNewReceivedMessageCount(int type, OnGetNewReceivedMessageCountListener listener) {
    	// The body is {"type": type}. The reply goes to the netdisk dispatcher's new-message-count
    	// case.
    	JSONObject jobj = new JSONObject();
    	try {
			jobj.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_GET_NEW_RECEIVED_MSG_COUNT, "getNewReceivedMessageCount", data, listener);
    }
    
    @Override
    public void getReceivedMessageCountByTime(long lastMsgId) {
    }
    
    @Override
    public void fetchSentMessageList(long lastMsgId, long messageTypeId) {
    }
    
    @Override
    public void fetchReceivedMessageList(long lastMsgId, int state, int msgTypeId, long createTime, OnFetchReceivedMessageListListener listener) {
    	JSONObject jobj = new JSONObject();
    	try {
        	// Each filter uses -1 to mean "omit". The message type goes out under the dotted key
        	// message.type.
        	if(lastMsgId != -1){
        		jobj.put("id",  lastMsgId);
        	}
        	if(state != -1){
        		jobj.put("state", state);
        	}
        	if(msgTypeId != -1){
        		jobj.put("message.type", msgTypeId);
        	}
        	if(createTime != -1){
        		jobj.put("createTime",createTime);
        	}
	        
        } catch (JSONException e) {
	        e.printStackTrace();
        }
    	
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_FETCH_RECEIVED_MSG, "fetchReceivedMessageList", data, listener);
    }
    
    
    /**
     * The state is always sent. The reply is cached with REQUEST_LATEST_CACHE_BOTH.
     */
    public void fetchNotificationListByUser(int state, OnFetchSysNotificationListListener listener) {
    	JSONObject jobj = new JSONObject();
    	try {
    		jobj.put("state", state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
		String data = jobj.toString();
    	 mCloud.netdiskSendCmd(CMD_FETCH_NOTIFICATION_LIST_BY_USER, "fetchNotificationListByUser", 
   		   data, CloudController.REQUEST_LATEST_CACHE_BOTH, listener);
    }
    
    
    @Override
    public void advanceFetchReceivedMessageList(long lastMsgId ,int state, int msgTypeId, long createTime, OnFetchReceivedMessageListListener listener) {
    	JSONObject jobj = new JSONObject();
    	try {
        	// The body is built by hand as page 1, limit 10, with a single advSearch term of the
        	// form ["message.type", msgTypeId, "="].
        	jobj.put("currentPage", 1);
        	jobj.put("limit", 10);
        	JSONArray advSearch = new JSONArray();
        	JSONArray item = new JSONArray();
        	item.put("message.type");item.put(msgTypeId);item.put("=");
        	advSearch.put(item);
        	jobj.put("advSearch", advSearch);
        } catch (JSONException e) {
	        e.printStackTrace();
        }
    	
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_FETCH_RECEIVED_MSG, "fetchReceivedMessageList", data, listener);
    }
    
    
    /**
     * Passes lastMsgId -1, so the null operator is never used, because the id term is skipped for
     * -1.
     */
    public void advanceFetchReceivedMessageList(int msgTypeId, int currentPage, int limit,OnFetchReceivedMessageListListener listener) {
    	advanceFetchReceivedMessageList(-1L, null, msgTypeId, -1, -1L, currentPage, limit, listener);
    }
    
    /**
     * Fetches messages with ids greater than lastMsgId, which suits polling for newer messages.
     */
    public void advanceFetchReceivedMessageList(long lastMsgId,int msgTypeId, int currentPage, int limit,OnFetchReceivedMessageListListener listener) {
    	advanceFetchReceivedMessageList(lastMsgId, ">", msgTypeId, -1, -1L, currentPage, limit, listener);
    }
    
    /**
     * Lets the caller choose the comparison applied to the message id.
     */
    public void advanceFetchReceivedMessageList(long lastMsgId,String operator,int msgTypeId, int currentPage, int limit,OnFetchReceivedMessageListListener listener) {
    	advanceFetchReceivedMessageList(lastMsgId, operator, msgTypeId, -1, -1L, currentPage, limit, listener);
    }
    
    /**
     * Adds a state value, which controls whether comment-related message types are selected or
     * excluded.
     */
    public void advanceFetchReceivedMessageList(long lastMsgId,String operator,int msgTypeId, int state, int currentPage, int limit,OnFetchReceivedMessageListListener listener) {
    	advanceFetchReceivedMessageList(lastMsgId, operator, msgTypeId, state,-1L, currentPage, limit, listener);
    }
    
    public void advanceFetchReceivedMessageList(long lastMsgId,String operator,int msgTypeId,int state, long time, int currentPage, int limit,OnFetchReceivedMessageListListener listener) {
    	AdvQuery advQuery = new AdvQuery();
    	// An id of 0 is treated like -1, so no id term is added.
    	if(lastMsgId != -1 && lastMsgId != 0 ){
    	advQuery.addAdvSearchTerm("id", "" + lastMsgId, operator);
    	}
    	if(msgTypeId != -1){
        	advQuery.addAdvSearchTerm("state", "" + msgTypeId, "=");
    	}
    	
    	// The types from NetdiskMsg.getRelatedPost drive this block. When state equals
    	// NetdiskMsg.TYPE_COMMENT, each type becomes an equality term in a sub-query joined with
    	// "or", so any of them matches. Otherwise, each type is added to the main query as a "!="
    	// term, so all of them are excluded.
    	if(state != -1){
    		
    		int[] ignoredMsgTypes = NetdiskMsg.getRelatedPost();
    		AdvQuery advSearch_ = new AdvQuery();
    		for(int i= 0;i<ignoredMsgTypes.length;i++){
    			if( state ==  NetdiskMsg.TYPE_COMMENT){
        			advSearch_.addAdvSearchTerm("message.type", ""+ignoredMsgTypes[i], "=");
    			}else{
        			advQuery.addAdvSearchTerm("message.type", ""+ignoredMsgTypes[i], "!=");
    			}
    		}
    		// The sub-query's terms are attached as a single "or" term with an empty field name,
    		// so only one of the related types has to match.
    		if( state ==  NetdiskMsg.TYPE_COMMENT){
    			advQuery.addAdvSearchTerm("", advSearch_.getmAdvSearch(), "or");
    		}
    	}
    	
    	if(time != -1){
	    	advQuery.addAdvSearchTerm("createTime", "" + time, "=");
    	}
    	// Paging is set only when both values are non-zero.
    	if (currentPage != 0 && limit != 0){
	    	advQuery.setCurrentPage(currentPage);
	    	advQuery.setLimit(limit);
    	}

    	JSONObject jobj = advQuery.getJSONObject();
    	
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_FETCH_RECEIVED_MSG, "fetchReceivedMessageList", data, listener);
    }
    
    
    @Override
    public void queryUserInfo(OnQueryUserInfoListener listener) {
    	// An empty object is sent. The caller is identified by the session, and the reply is
    	// cached with REQUEST_LATEST_CACHE_BOTH.
    	JSONObject jobj = new JSONObject();
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_GET_USER_INFO, "queryUserInfo", data,CloudController.REQUEST_LATEST_CACHE_BOTH ,listener);
    }
    
    @Override
    public void saveUserInfoMessageListener(UserInformation userInfo,OnQueryUserInfoListener listener){
    	
    }
    
    public void saveUserInfoMessageListener(UserInformation userInfo,OnSaveUserInfoMessageListener listener) {
    	// userInfo must be non-null. Each optional text field is sent only when StringUtil.isNon
    	// does not flag it, and several fields go out under different keys, such as nick_name as
    	// nickname and birth_date as birthDate.
    	JSONObject jobj = new JSONObject();
    	try {
    		if(!StringUtil.isNon(userInfo.description)){
    			jobj.put("description", userInfo.description);
    		}
    		if(!StringUtil.isNon(userInfo.strOccupation)){
    			jobj.put("strOccupation", userInfo.strOccupation);
    		}
    		if(!StringUtil.isNon(userInfo.mood)){
    			jobj.put("mood", userInfo.mood);
    		}
    		if(!StringUtil.isNon(userInfo.strAddress)){
    			jobj.put("strAddress", userInfo.strAddress);
    		}
    		if(!StringUtil.isNon(userInfo.nick_name)){
    			jobj.put("nickname", userInfo.nick_name);
    		}
			if(!StringUtil.isNon(userInfo.birth_date)){
				jobj.put("birthDate", userInfo.birth_date);
			}
    		if(!StringUtil.isNon(userInfo.city)){
    			jobj.put("city", userInfo.city);
    		}
    		if(!StringUtil.isNon(userInfo.country)){
    			jobj.put("country", userInfo.country);
    		}
			// gender is the only field sent unconditionally.
			jobj.put("gender", userInfo.gender);
			
			JSONArray array = new JSONArray();
			int i = 0;
			// The loop counter i is left at the array length, so a non-null but empty hobby array
			// sends no hobby key.
			if (null != userInfo.hobby) {
				for (i = 0; i < userInfo.hobby.length; i++) {
					array.put(userInfo.hobby[i]);
				}
				if (i > 0)
					jobj.put("hobby", array);
			}
			
			// A profession of 0 is treated as unset. Any other value is sent under the key
			// occupation.
			if(userInfo.profession != 0){
				jobj.put("occupation", userInfo.profession);
			}
			
			if(!StringUtil.isNon(userInfo.real_name)){
				jobj.put("realName", userInfo.real_name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_SAVE_USER_INFO, "modifyUser", data, listener);
    }
    /*
     * {
        "userId": 12
        }
     */
    public void getUserPhotoMessageListener(OnGetUserPhotoMessageListener listener) {
    	JSONObject jobj = new JSONObject();
    	// The user id comes from the controller's login info, so this asks for the logged-in
    	// user's own avatar.
    	int mUserId = mCloud.getLoginInfo().getUserId();
		try {
			jobj.put("userId", mUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = jobj.toString();
		
    	mCloud.netdiskSendCmd(CMD_GET_USER_PHOTO, "findUserAvatarUrl", data, listener);
    }
    
    /**
     * Calls the same uploadPutFile server interface as uploadPutFile, with a fixed file name. Its
     * reply goes to the CMD_GET_PUT_URL case, so the listener types differ between the two
     * methods.
     */
    public void getPutUrlMessageListener(OnGetPutUrlMessageListener listener,long size) {
    	JSONObject jobj = new JSONObject();
    	try {
			jobj.put("size", size);
			jobj.put("name", "aabbcc");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	
    	mCloud.netdiskSendCmd(CMD_GET_PUT_URL, "uploadPutFile", data, listener);
    }
    
    /*
     * {
    "uploadSessionID": "63a97072-a5fe-0687-07ed-1806b83eat54"
		}
     */
    
    @Override
    public void saveUserAvatar(String uploadSessionID,OnSaveUserPhotoMessageListener listener) {
    	// The avatar type defaults to 1.
    	saveUserAvatar(uploadSessionID, 1, listener);
    }
    
    public void saveUserAvatar(String uploadSessionID,int type,OnSaveUserPhotoMessageListener listener) {
    	JSONObject jobj = new JSONObject();
    	try {
    		jobj.put("uploadSessionID", uploadSessionID);
    		// A type of 0 or below leaves type out of the request.
    		if(type > 0){
    			jobj.put("type", type);
    		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_SAVE_USER_PHOTO, "saveUserAvatar", data, listener);
    }
    
  /*  {
        "objectId": 211,
        "objectType": "File",
        "title": "",
        "content": "comment test...",
        "rating": 50,
        "quotedCommentId":1234
        }*/
    @Override
    public void submitComment(String objectId, String objectType, String title, String content,
    		int rating, int quotedCommentId,OnSubmitCommentListener listener) {
    	// -1 omits rating or quotedCommentId, and a null title is omitted. objectId, objectType
    	// and content are always sent.
    	JSONObject jobj = new JSONObject();
    	
    	try {
    		jobj.put("objectId", objectId);
			jobj.put("objectType", objectType);
			if(title != null)
				jobj.put("title", title);
			jobj.put("content", content);
			
			if(rating != -1){
				jobj.put("rating", rating);
			}
			if(quotedCommentId != -1){
				jobj.put("quotedCommentId", quotedCommentId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_SUBMIT_COMMENT, "submitComment", data, listener);
    }
    
    /*
     * {
    "objectId":"1234",
    "objectType":"File"
     }
     
     */
    
    @Override
    public void getCommentCount(String objectId, String objectType, OnGetCommentCountListener listener) {
    	// Both keys are always sent. The count comes back through the netdisk dispatcher's
    	// CMD_GET_COMMENT_COUNT case.
    	JSONObject jobj = new JSONObject();
    	try {

			jobj.put("objectId", objectId);
			jobj.put("objectType", objectType);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_GET_COMMENT_COUNT, "getCommentCount", data, listener);
    }
    /**
     * Sent on the public channel, so its reply is handled by mPublicCmdListener. The query object
     * is sent as its string form, unchanged.
     */
    @Override
    public void fetchCommentList(AdvQuery queryString,OnFetchCommentListListener listener) {
    	String data = queryString.toString();
    	mCloud.publicSendCmd(CMD_FETCH_COMMENT_LIST, "fetchCommentList", data, listener);
    }
    
    /**
     * Passes page 0 and limit 0, so no paging is set, and passes thum false.
     */
    @Override
    public void searchPublicFileList(int categoryId, int type, String timeAttr,String searchKey, OnFetchPublicFileListListener listener) {
    	searchPublicFileList(categoryId, type , timeAttr,searchKey, 0, 0, false, listener);
    }
    
    /**
     * 获取录像或者拍照列表
     * @param categoryId 列表类别Id，-1不筛选
     * @param type 列表类型Id
     * @param timeAttr 排序的时间属性（一般为“createTime”），null不排序
     * @param searchKey 搜索关键字，null不搜索
     * @param cPage 当前页（从1开始）
     * @param limit 单页条数
     * @param thum 为false时不返回热门信息和缩略图
     * @param listener 监听
     */
    public void searchPublicFileList(int categoryId, int type, String timeAttr,String searchKey, int cPage, int limit, boolean thum, OnFetchPublicFileListListener listener) {
    	
    	// A categoryId of -1 and a null timeAttr or searchKey each drop their clause. The type
    	// filter is always present.
    	AdvQuery query = new AdvQuery();
    	if (categoryId != -1){
    		query.addAdvSearchTerm("categoryId", "" + categoryId, "=");
    	}
    	if (timeAttr != null){
    		query.addSortListTerm(timeAttr, "desc");
    	}
    	query.addAdvSearchTerm("type", "" + type, "=");
    	if (searchKey != null){
    		query.setSearchKey(searchKey);
    	}
    	if (cPage != 0 && limit != 0){
    		query.setCurrentPage(cPage);
    		query.setLimit(limit);
    	}
    	JSONObject obj = query.getJSONObject();
    	// When thum is false, isShowHottest and thumbnailType are both sent as 0, added directly
    	// to the query's JSON object.
    	if(!thum){
        	try {
        		obj.put("isShowHottest", 0);
        		obj.put("thumbnailType", 0);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    	}
    	
    	String data = obj.toString();
    	mCloud.publicSendCmd(CMD_FETCH_PUBLIC_FILE_LIST, "fetchPublicFileList", data, CloudController.REQUEST_LATEST_CACHE_BOTH, listener);
    }
    
    /**
     * Fetches page 1 with up to 100 items and no search key or thumbnail info.
     */
    @Override
    public void fetchPublicFileList(int categoryId, int type ,String timeAttr, OnFetchPublicFileListListener listener) {
    	searchPublicFileList(categoryId,type,timeAttr,null, 1, 100, false, listener);
    }
    
    /**
     * An empty body is sent, and the reply becomes NetDiskSpaceInfo in the dispatcher.
     */
    @Override
    public void getNetdiskSpaceListener(OnGetNetDiskSpaceListener listener) {
    	JSONObject jobj = new JSONObject();
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_GET_NETDISK_SPACE, "findDiskInfo", data, listener);
    }
    
    /**
     * The reply maps each published fileId to its web URL.
     */
    @Override
    public void PublicFilelist(ArrayList<Integer> videoSpaceIdlist, OnPublicFilelistListener listener) {
    	JSONObject jobj = new JSONObject();
    	JSONArray array = new JSONArray();
    	int i = 0;
    	for(i = 0;i<videoSpaceIdlist.size();i++){
    		array.put(videoSpaceIdlist.get(i));
    	}
    	// The fileId key is added only when the list has at least one id. An empty list sends {}.
    	if(i > 0){
    		try {
				jobj.put("fileId", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_PUBLIC_FILE, "publicFile", data, listener);
    }
    
    /**
     * The same body shape as PublicFilelist, under its own command id.
     */
    @Override
    public void cancelPublicFileList(ArrayList<Integer> videoSpaceIdlist, OnPrivateFilelistListener listener) {
    	JSONObject jobj = new JSONObject();
    	JSONArray array = new JSONArray();
    	int i = 0 ;
    	for(i = 0;i<videoSpaceIdlist.size();i++){
    		array.put(videoSpaceIdlist.get(i));
    	}
    	if(i > 0){
    		try {
				jobj.put("fileId", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_CANCEL_PUBLIC_FILE, "cancelPublicFile", data, listener);
    }
    
    /**
     * -1 for categoryId or IsPublic and null for fileName or description leave those fields out.
     * fileId is always sent.
     */
    @Override
    public void ModifyFileInfo(int fileId, int categoryId, String fileName,int IsPublic, String description,OnModifyFileInfoListener listener) {
    	JSONObject jobj = new JSONObject();
    	try {
			jobj.put("fileId", fileId);
			if(categoryId != -1){
				jobj.put("categoryId", categoryId);
			}
			if(fileName != null)
				jobj.put("fileName", fileName);
			if(IsPublic != -1){
				jobj.put("isPublic", IsPublic);
			}
			if(description != null)
				jobj.put("description", description);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_MODIFY_FILE_INFO, "modifyFileInfo", data, listener);
    	// The cached file list is cleared because names, categories or visibility may have
    	// changed.
    	mCloud.removeCache(CMD_FIND_FILE_ALL_LIST);
    }
    /**
     * Here the sentinel test is a negative value, not -1. categoryId and isPublic are sent only
     * when they are 0 or more, and fileName is always put.
     */
    @Override
    public void ModifyMoreFilesInfo(ArrayList<Integer> videoSpaceIdlist, String fileName, int categoryId, int isPublic, String description,OnModifyMoreFilesInfoListener listener) {
    	JSONObject jobj = new JSONObject();
    	JSONArray fileIdArr = new JSONArray();
    	for(int i = 0;i<videoSpaceIdlist.size();i++){
    		fileIdArr.put(videoSpaceIdlist.get(i));
    	}
    	try {
			jobj.put("fileId", fileIdArr);
			if(categoryId >= 0){
				jobj.put("categoryId", categoryId);
			}
			
			jobj.put("fileName", fileName);
			
			if(isPublic >= 0){
				jobj.put("isPublic", isPublic);
			}
			// description must be non-null. If it is blank after trimming, the key is left out.
			if(description.trim().length() != 0){
				jobj.put("description", description);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_MODIFY_MORE_FILES_INFO, "batchModifyFileInfo", data, listener);
    }
    
    @Override
    public void addFileViewCount(int fileId, OnAddFileViewCountListener listener) {
    	JSONObject jobj = new JSONObject();
    	try {
			jobj.put("fileId", fileId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_ADD_FILE_VIEW_COUNT, "addFileViewCount", data, listener);
    }
    
    /**
     * An empty body is sent, and the reply is parsed into NetDiskSpaceInfo.
     */
    @Override
    public void getUserFlowQuoteListener(OnGetUserFlowQuotaListener listener) {
    	JSONObject jobj = new JSONObject();
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_GET_USER_FLOW_QUOTA, "findUserQuota", data, listener);
    }
    
    /**
     * The new address goes under newEmailAddress, and only errcode comes back.
     */
    public void modifyUserMail(String newEmailAddress,OnModifyUserEmailListener listener) {
    	JSONObject jobj = new JSONObject();
    	try {
			jobj.put("newEmailAddress", newEmailAddress);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_USR_MODIFY_EMAIL, "modifyEmailAddress", data, listener);
    }
    
    /**
     * The fileId key is added only when the list is non-empty.
     */
    public void shareFile(ArrayList<Integer> videoSpaceIdlist, OnShareFileListener listener) {
    	JSONObject jobj = new JSONObject();
    	JSONArray array = new JSONArray();
    	int i = 0;
    	for(i = 0;i<videoSpaceIdlist.size();i++){
    		array.put(videoSpaceIdlist.get(i));
    	}
    	if(i > 0){
    		try {
				jobj.put("fileId", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_SHARE_FILE, "shareFile", data, listener);
    }
    
    /**
     * Same body shape as shareFile, sent with CMD_CANCEL_SHARE_FILE and an
     * OnCancelShareFileListener.
     */
    public void cancelShareFile(ArrayList<Integer> videoSpaceIdlist, OnCancelShareFileListener listener) {
    	JSONObject jobj = new JSONObject();
    	JSONArray array = new JSONArray();
    	int i = 0;
    	for(i = 0;i<videoSpaceIdlist.size();i++){
    		array.put(videoSpaceIdlist.get(i));
    	}
    	if(i > 0){
    		try {
				jobj.put("fileId", array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_CANCEL_SHARE_FILE, "cancelShareFile", data, listener);
    }

    /**
     * Starts an upload session. The reply's url and session id feed resumeUpload and saveFile,
     * which both need the session id from this step.
     */
    public void uploadPutFile(String name, long size, OnUploadPutFileListener listener) {
    	// The cancel flag is cleared at the start of every new upload, so a cancel from an earlier
    	// upload does not stop this one.
    	isCancelUpload = false;
    	JSONObject jobj = new JSONObject();
    	try {
			jobj.put("name", name);
			jobj.put("size", size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	
    	mCloud.netdiskSendCmd(CMD_UPLOAD_PUTFILE, "uploadPutFile", data, listener);
    }
    
    /**
     * Asks the server how much of the session has arrived. The reply gives the url, the bytes
     * received and the total length.
     */
    public void resumeUpload(String uploadSessionId, OnResumeUploadListener listener) {
    	JSONObject jobj = new JSONObject();
    	try {
			jobj.put("uploadSessionID", uploadSessionId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	
    	mCloud.netdiskSendCmd(CMD_RESUME_UPLOAD, "resumeUpload", data, listener);
    }
    
    /**
     * The last step of an upload. The session id from uploadPutFile, the parent id pId and the
     * file name go out, and the new file id and type come back.
     */
    public void saveFile(String pId, String uploadSessionId, String name, OnSaveFileListener listener)   {
    	JSONObject jobj = new JSONObject();
    	try {
			
			jobj.put("pId", pId);
			jobj.put("uploadSessionID", uploadSessionId);
			jobj.put("fileName", name);

		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	
    	mCloud.netdiskSendCmd(CMD_SAVE_FILE, "saveFile", data, listener);
    }
    
    /**
     * hash is optional and a null hash is left out. The reply's nested uploadParameters object
     * becomes the listener's upload-info argument.
     */
    public void buildNativeUploadParameters(long totalLength, String hash, OnBuildNativeUploadParametersListener listener) {
    	// Like uploadPutFile, this clears the cancel flag before a new upload starts.
    	isCancelUpload = false;
    	JSONObject jobj = new JSONObject();
    	try {
			jobj.put("totalLength", totalLength);
			if(hash != null){
				jobj.put("hash", hash);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	
    	mCloud.netdiskSendCmd(CMD_BUILD_NATIVE_UPLOAD_PARAMETERS, "buildNativeUploadParameters", data, listener);
    }
    
    /**
     * Set by cancelUpload and cleared by uploadPutFile and buildNativeUploadParameters. In this
     * class, only getIsCancelUpload reads it.
     */
    private boolean isCancelUpload = false;
	public void cancelUpload() {
		isCancelUpload = true;
	}
	
	public boolean getIsCancelUpload() {
		return isCancelUpload;
	}
	
	/**
	 * A plain holder for upload progress, written and read by callers through the accessors. This
	 * class never changes it itself.
	 */
	private int curProgress = 0;

	public int getCurProgress() {
		return curProgress;
	}

	public void setCurProgress(int curProgress) {
		this.curProgress = curProgress;
	}

	/**
	 * Sent on the public channel with REQUEST_LATEST_ONLY. Every VideoMeta in the reply list is
	 * delivered.
	 */
	public void findAlerVideoSpec(Integer fileId,OnFindAlerVideoSpecListener listener){
    	JSONObject jobj = new JSONObject();
    	try {
			jobj.put("fileId", fileId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.publicSendCmd(CMD_FIND_ALERVIDEO_SPEC, "findFileAlernativeVideoSpec", data,  CloudController.REQUEST_LATEST_ONLY, listener);
    }
	
	public void findHottestVideoList(OnFindHottestVideoListener listener) {
		// The request body is always the same fixed object, and the reply is cached with
		// REQUEST_LATEST_CACHE_BOTH.
		JSONObject jobj = new JSONObject();
    	try {
			jobj.put("fileId", 234);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.publicSendCmd(CMD_FIND_HOTTEST_VIDEO_LIST, "findHottestVideoList", data, CloudController.REQUEST_LATEST_CACHE_BOTH, listener);
	}
	
	public String getHottestVideoThumb(String localUrl, String fileId, ThumbnailType thumbnailType) {
	    // localUrl is put directly in front of the path, so it must end with a separator. For
	    // example, base "b/", fileId "7" and LARGE give "b/findHottestVideoPic?fileId=7&index=1".
	    String urlFormat = localUrl + "findHottestVideoPic?fileId=%s&index=%s";
	    return String.format(Locale.getDefault(), urlFormat, fileId, thumbnailType.toString());
	}
	
	public String findVideoSnapshot(String localUrl, String sessionId, String fileId, SnapshotType snapshotType, int seekTo){
		// The path starts with "/iface", so localUrl should not end with a slash. Locale.US keeps
		// %d in plain digits. For example, session "s1", fileId "9", MID and seekTo 30 give
		// ".../iface/findVideoSnapshot;jsessionid=s1?fileId=9&snapshotType=1&seekTo=30".
		String urlFormat = localUrl + "/iface/findVideoSnapshot;jsessionid=%s?fileId=%s&snapshotType=%s&seekTo=%d";
		return String.format(Locale.US, urlFormat, sessionId, fileId, snapshotType.toString(), seekTo);
		
	}
	
	/**
	 * The snapshot type is chosen by the caller. The snapshotType value sent is the enum's wire
	 * string.
	 */
	public void findVideoSnapshotInfo(String fileId, SnapshotType snapshotType, int seekTo, OnFindVideoSnapshotInfoListener listener) {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("fileId", fileId);
			jobj.put("snapshotType", snapshotType.toString());
			jobj.put("seekTo", seekTo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = jobj.toString();
		
		mCloud.netdiskSendCmd(CMD_FIND_VIDEO_SNAPSHOT_INFO, "findVideoSnapshotInfo", data, listener);
	}
	
	/**
	 * The snapshot type is fixed to MID and the id is CMD_FIND_VIDEO_SNAPSHOT_INFO2. The reply
	 * shares the null-checked URL prefixing of the first snapshot case.
	 */
	public void findVideoSnapshotInfo2(String fileId_1, int seekTo, OnFindVideoSnapshotInfoListener listener) {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("fileId", fileId_1);
			jobj.put("snapshotType", SnapshotType.MID.toString());
			jobj.put("seekTo", seekTo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = jobj.toString();
		
		mCloud.netdiskSendCmd(CMD_FIND_VIDEO_SNAPSHOT_INFO2, "findVideoSnapshotInfo", data, listener);
	}
	
	/**
	 * The snapshot type is fixed to LARGE, and the reply is handled by the
	 * CMD_FIND_VIDEO_SNAPSHOT_INFO3 case.
	 */
	public void findVideoSnapshotInfo3(String fileId_2, int seekTo, OnFindVideoSnapshotInfoListener listener) {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("fileId", fileId_2);
			jobj.put("snapshotType", SnapshotType.LARGE.toString());
			jobj.put("seekTo", seekTo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = jobj.toString();
		
		mCloud.netdiskSendCmd(CMD_FIND_VIDEO_SNAPSHOT_INFO3, "findVideoSnapshotInfo", data, listener);
	}
	
	
	/**
	 * The snapshot type is fixed to SAMLL. All four snapshot methods call the same server
	 * interface and differ only in type and command id.
	 */
	public void findVideoSnapshotInfo4(String fileId_3, int seekTo, OnFindVideoSnapshotInfoListener listener) {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("fileId", fileId_3);
			jobj.put("snapshotType", SnapshotType.SAMLL.toString());
			jobj.put("seekTo", seekTo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = jobj.toString();
		
		mCloud.netdiskSendCmd(CMD_FIND_VIDEO_SNAPSHOT_INFO4, "findVideoSnapshotInfo", data, listener);
	}
	
	/**
	 * Uses no group and no post id, passes -1 for the category filter and uses cacheType 1.
	 * userIdToCheckKnownAsFriend here is applied as the writerId filter.
	 */
	public void fetchPublishedPostList(int userIdToCheckKnownAsFriend, int attachedObjectType, String categoryId, int currentPage, int limit, OnFetchPostListListener listener){
		fetchPublishedPostList(-1, -1L, userIdToCheckKnownAsFriend, null, attachedObjectType, null, null, null, categoryId, -1, currentPage, limit, 1, listener);
	}
	
	/**
	 * Like the overload above, but attachedObjectType2 is passed through as the category filter.
	 */
	public void fetchPublishedPostList(int userIdToCheckKnownAsFriend, int attachedObjectType, String categoryId, int attachedObjectType2, int currentPage, int limit, OnFetchPostListListener listener){
		fetchPublishedPostList(-1, -1L, userIdToCheckKnownAsFriend, null, attachedObjectType, null, null, null, categoryId, attachedObjectType2, currentPage, limit, 1, listener);
	}
	
	/**
	 * Adds a writer group filter in front of the same arguments.
	 */
	public void fetchPublishedPostList(int contentManagerGroupId, int userIdToCheckKnownAsFriend, int attachedObjectType, String categoryId, int attachedObjectType2, int currentPage, int limit, OnFetchPostListListener listener){
		fetchPublishedPostList(contentManagerGroupId, -1L, userIdToCheckKnownAsFriend, null, attachedObjectType, null, null, null, categoryId, attachedObjectType2, currentPage, limit, 1, listener);
	}
	
	/**
	 * attachedObjectName is passed into the master overload's attachedObjectName position.
	 */
	public void fetchPublishedPostList(int contentManagerGroupId, int userIdToCheckKnownAsFriend, int attachedObjectType, String attachedObjectName, String categoryId, int attachedObjectType2, int currentPage, int limit, OnFetchPostListListener listener){
		fetchPublishedPostList(contentManagerGroupId, -1L, userIdToCheckKnownAsFriend, null, attachedObjectType, null, null, attachedObjectName, categoryId, attachedObjectType2, currentPage, limit, 1, listener);
	}
	
	/**
	 * tags is passed into the master overload's tags position.
	 */
	public void fetchPublishedPostList(int userIdToCheckKnownAsFriend, int attachedObjectType, String tags, String categoryId, int attachedObjectType2, int currentPage, int limit, OnFetchPostListListener listener){
		fetchPublishedPostList(-1, -1L, userIdToCheckKnownAsFriend, null, attachedObjectType, null, tags, null, categoryId, attachedObjectType2, currentPage, limit, 1, listener);
	}
	
	/**
	 * Fetches the single post with this id on page 1 with limit 10, with cacheType 3.
	 */
	public void refreshPublishedPost(long id, OnFetchPostListListener listener){
		fetchPublishedPostList(-1, id, -1, null, -1, null, null, null, null, -1, 1, 10, 3, listener);
	}
	
	/**
	 * The same single-post query as refreshPublishedPost, but with cacheType 0.
	 */
	public void fetchPublishedPostList(long id, OnFetchPostListListener listener){
		fetchPublishedPostList(-1, id, -1, null, -1, null, null, null, null, -1, 1, 10, 0, listener);
	}
	
	/**
	 * 获取帖子
	 * @param contentManagerGroupId 帖子群组ID，-1则不过滤此
	 * @param lastPostId 帖子ID，-1则不过滤
	 * @param userIdToCheckKnownAsFriend 作者ID，-1则不过滤
	 * @param attachedObjectType 挂载帖子的对象类型，-1则不过滤（101类型总是被过滤掉）
	 * @param categoryId 搜索关键字，null则不搜索
	 * @param attachedObjectType2 类别ID，-1则不过滤
	 * @param currentPage 当前页
	 * @param limit 每页的条数
	 * @param cacheType   缓存类型
	 * @param listener 监听
	 */
	public void fetchPublishedPostList(int contentManagerGroupId,long lastPostId, int userIdToCheckKnownAsFriend, String isPublish,
			int attachedObjectType, String attachedObjectTypeFilter, String tags, String attachedObjectName, String categoryId,int attachedObjectType2, 
			int currentPage, int limit,int cacheType,final OnFetchPostListListener listener) {
    	// The caller's userIdToCheckKnownAsFriend becomes the writerId filter. The body's own
    	// userIdToCheckKnownAsFriend key is always filled from the logged-in user further down.
    	AdvQuery query = new AdvQuery();
    	String data = null;
		int userId = mCloud.getLoginInfo().getUserId();
		if (contentManagerGroupId != -1) {
			query.addAdvSearchTerm("writer.groupId", "" + contentManagerGroupId, "=");
		}
		if (lastPostId != -1) {
			query.addAdvSearchTerm("id", "" + lastPostId,"=");
		}
		if (userIdToCheckKnownAsFriend != -1) {
			query.addAdvSearchTerm("writerId", "" + userIdToCheckKnownAsFriend, "=");
		}
		if (attachedObjectType != -1) {
			query.addAdvSearchTerm("attachedObjectType", ""+attachedObjectType, "=");
		}
		
		// Posts with attachedObjectType 101 are always excluded, even when attachedObjectType is
		// also given as an equality filter.
		query.addAdvSearchTerm("attachedObjectType", ""+101, "!=");
		
		// attachedObjectType2 is sent as an equality filter on categoryId.
		if (attachedObjectType2 != -1) {
			query.addAdvSearchTerm("categoryId", ""+attachedObjectType2, "=");
		}
		if (currentPage != 0 && limit != 0){
	    	query.setCurrentPage(currentPage);
	    	query.setLimit(limit);
    	}
		query.addSortListTerm("createTime", "desc");
		// The categoryId string is sent as the free-text search key, not as a category filter.
		if (categoryId != null) {
			query.setSearchKey(categoryId);
		}
		
		JSONObject obj = query.getJSONObject();
		// The login user id is added when it is not -1, so the server can mark posts written by
		// known friends.
		if(userId != -1){
			try {
				obj.put("userIdToCheckKnownAsFriend", userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		data = obj.toString();
		// The caller's cacheType is passed through. For example, the refresh overload sends 3 and
		// the plain page overloads send 1.
		mCloud.publicSendCmd(CMD_FETCH_PUBLISHED_POST_LIST, "fetchPublishedPostList", data, cacheType, listener);
    }
	
	/**
	 * A view count is sent on the public channel, so it works without a logged-in session. The new
	 * count comes back from the public dispatcher.
	 */
	public void addPostViewCount(String postId,OnAddPostViewCountListener listener){
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("postId", postId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = jobj.toString();
	    mCloud.publicSendCmd(CMD_ADD_POST_VIEW_COUNT, "addPostViewCount", data, CloudController.REQUEST_LATEST_CACHE_BOTH, listener);
	}
	
    /**
     * Defaults to a positive vote, isPositive 1.
     */
    public void addPostVote(String postId,OnAddPostVoteListener listener){
    	addPostVote(postId, 1, listener);
    }
    
	/**
	 * The vote is recorded locally before the request is sent, so the local record exists even if
	 * the server call later fails.
	 */
	public void addPostVote(String postId,int isPositive,OnAddPostVoteListener listener){
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("postId", postId);
			jobj.put("isPositive",isPositive);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = jobj.toString();
		// postId must be a decimal integer string, because Integer.valueOf parses it for the
		// per-user feedback database, which is opened and closed around this single insert.
		FeedbackDBManager fdb = new FeedbackDBManager(mCloud.getContext(), mCloud.getLoginInfo().getUserId());
	    fdb.openDB();
	    fdb.addFeedbackData(Integer.valueOf(postId));
	    fdb.closeDB();
	    
		mCloud.netdiskSendCmd(CMD_ADD_POST_VOTE, "addPostVote", data, CloudController.REQUEST_LATEST_CACHE_BOTH, listener);
	}
	
	/**
	 * 从文件创建post
	 * @param title 标题
	 * @param content post内容
	 * @param categoryId 类别
	 * @param isPublish  是否发布，-1则不传
	 * @param fileId  被挂载文件Id，-1则不传
	 * @param eventSpecialColumnId	专栏id
	 * @param coverImageUploadSessionId 封面id
	 * @param listener  监听
	 */
	public void createFilePost(String title,String content,int categoryId,int isPublish,int fileId ,String eventSpecialColumnId,String coverImageUploadSessionId, final onCommenResWithIntAndLongListener listener){
		// Wraps the single category in a one-element array and passes -1 for the group, so no
		// groupId is sent.
		createFilePost(-1, title, content, new int[]{categoryId}, isPublish, fileId,eventSpecialColumnId,coverImageUploadSessionId, listener);
	}

	/**
	 * Multiple categories go out as the categories array, again with no group.
	 */
	public void createFilePost(String title,String content,int[] categoryIds,int isPublish,int fileId ,String eventSpecialColumnId,String coverImageUploadSessionId, final onCommenResWithIntAndLongListener listener){
		createFilePost(-1, title, content, categoryIds, isPublish, fileId,eventSpecialColumnId,coverImageUploadSessionId, listener);
	}
	
	/**
	 * Each -1 or null argument leaves its key out. The reply is handled by the shared create-post
	 * case, which returns the post id and addedBonusSpace.
	 */
	public void createFilePost(int contentManagerGroupId,String title,String content,int[] categoryIds,int isPublish,int fileId ,String eventSpecialColumnId,String coverImageUploadSessionId, final onCommenResWithIntAndLongListener listener){
		JSONObject jobj = new JSONObject();
		JSONArray jsonArray = new JSONArray();

		try {
			if (contentManagerGroupId != -1) {
				jobj.put("groupId", contentManagerGroupId);
			}
			if(title != null){
				jobj.put("title", title);
			}
			if(content != null){
				jobj.put("content", content);
			}
			// A non-null array is always sent under categories, even when it is empty.
			if(categoryIds != null){
				int i=0;
				for(i=0; i<categoryIds.length; i++) {
					jsonArray.put(categoryIds[i]);
				}
				jobj.put("categories",jsonArray);

			}
			if(isPublish != -1){
				jobj.put("isPublish", isPublish);
			}
			if(fileId != -1){
				jobj.put("fileId", fileId);
			}
			if(eventSpecialColumnId !=  null){
				jobj.put("eventSpecialColumnId", eventSpecialColumnId);
			}
			if(coverImageUploadSessionId!= null){
				jobj.put("coverImageUploadSessionId", coverImageUploadSessionId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = jobj.toString();
		mCloud.netdiskSendCmd(CMD_CREATE_FILE_POST, "createFilePost", data, listener);
	}
	
	/**
	 * Sent with REQUEST_LATEST_ONLY. The favourite-list cache is cleared right after, so the next
	 * fetch includes the new post.
	 */
	public void addPostToFavourite(long postId,OnCommonResListener listener){
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("postId", postId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = jobj.toString();
	    mCloud.netdiskSendCmd(CMD_ADD_POST_TO_FAV, "addPostToFavourite", data, CloudController.REQUEST_LATEST_ONLY, listener);
	    mCloud.removeCache(CMD_FETCH_FAV_POST_LIST);
	}
	
	/**
	 * The single id is wrapped in postIdList, the same array shape a batch removal would use, and
	 * the favourite-list cache is then cleared.
	 */
	public void removeFavouritePost(long postId,OnCommonResListener listener){
		JSONObject jobj = new JSONObject();
		JSONArray array = new JSONArray();
		array.put(postId);
		try {
			jobj.put("postIdList", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = jobj.toString();
	    mCloud.netdiskSendCmd(CMD_REMOVE_FAV_POST, "removeFavouritePost", data, CloudController.REQUEST_LATEST_ONLY, listener);
	    mCloud.removeCache(CMD_FETCH_FAV_POST_LIST);
	}
	
	/**
	 * Only the target user id is sent. The reply's pkEventId identifies the new event for
	 * findPKEvent, acceptPK and rejectPK.
	 */
	public void invitePK(long targetUserId,OnInvitePkListener listener){
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("targetUserId", targetUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = jobj.toString();
	    mCloud.netdiskSendCmd(CMD_INVITE_USER_PK, "invitePK", data, CloudController.REQUEST_LATEST_ONLY, listener);
	}
	
	/**
	 * Takes the pkEventId returned by invitePK or found with searchPKEventList.
	 */
	public void acceptPK(long pkEventId,OnAcceptPkListener listener){
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("pkEventId", pkEventId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = jobj.toString();
	    mCloud.netdiskSendCmd(CMD_ACCEPT_USER_PK, "acceptPK", data, CloudController.REQUEST_LATEST_ONLY, listener);
	}
	
	/**
	 * The same body as acceptPK, sent with CMD_REJECT_USER_PK.
	 */
	public void rejectPK(long pkEventId,OnRejectPkListener listener){
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("pkEventId", pkEventId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = jobj.toString();
	    mCloud.netdiskSendCmd(CMD_REJECT_USER_PK, "rejectPK", data, CloudController.REQUEST_LATEST_ONLY, listener);
	}
	
	/**
	 * The reply must contain a pkEvent object. Without one, the dispatcher throws instead of
	 * calling the listener.
	 */
	public void findPKEvent(long pkEventId,OnPKeventInfoListener listener){
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("pkEventId", pkEventId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = jobj.toString();
	    mCloud.netdiskSendCmd(CMD_PKEVENT_INFO, "findPKEvent", data, CloudController.REQUEST_LATEST_ONLY, listener);
	}
	
	/**
	 * Filters on target.id and status, and always fetches page 1 with at most 10 events.
	 */
	public void searchPKEventList(long targetId,int status,OnSearchPKeventInfoListener listener){
		AdvQuery advQuery = new AdvQuery();
		advQuery.addAdvSearchTerm("target.id", "" + targetId, "=");
		advQuery.addAdvSearchTerm("status", "" + status, "=");
		advQuery.setCurrentPage(1);
		advQuery.setLimit(10);
		JSONObject jobj = advQuery.getJSONObject();
		String data = jobj.toString();
	    mCloud.netdiskSendCmd(CMD_SEARCH_PKEVENT_INFO, "fetchPKEventList", data, CloudController.REQUEST_LATEST_ONLY, listener);
	}
	
	/**
	 * Passes -1 as the id to exclude, so no post is excluded.
	 */
	public void fetchFriendPostList(int currentPage,int limit,OnFetchPostListListener listener){
		fetchFriendPostList(-1L, currentPage, limit, listener);
	}
	
	/**
	 * Sets idEquals to the id, so the feed returns just that post, using page 1, limit 10 and
	 * cacheType 3.
	 */
	public void refreshFriendPostList(long id,OnFetchPostListListener listener){
		fetchFriendPostList(-1L, id, 1, 10, 3, listener);
	}
	
	/**
	 * Excludes the given post id and fetches page 1 with 10 entries.
	 */
	public void fetchFriendPostList(long id, OnFetchPostListListener listener) {
		fetchFriendPostList(id, 1, 10, listener);
	}
	
	/**
	 * Uses cacheType 1 and no idEquals filter.
	 */
	public void fetchFriendPostList(long id, int currentPage,int limit,OnFetchPostListListener listener){
		fetchFriendPostList(id, -1L, currentPage, limit, 1, listener);
	}
	
	public void fetchFriendPostList(long id, long idEquals, int currentPage,int limit,int cacheType,OnFetchPostListListener listener){
		AdvQuery advSearchTerm = new AdvQuery();
		String data = null;
		JSONObject obj = null;
		if (currentPage != 0 && limit != 0){
			advSearchTerm.setCurrentPage(currentPage);
			advSearchTerm.setLimit(limit);
		}
		// id is excluded with "!=" whenever it is 0 or more, so passing -1 turns this filter off.
		if (id > -1) {
			advSearchTerm.addAdvSearchTerm("id", "" + id, "!=");
		}
		// idEquals selects exactly one post. Combined with an exclusion of the same id, the result
		// would be empty.
		if (idEquals != -1) {
			advSearchTerm.addAdvSearchTerm("id", "" + idEquals, "=");
		}
		advSearchTerm.addSortListTerm("createTime", "desc");
		// As in the published feed, posts with attachedObjectType 101 are left out.
		advSearchTerm.addAdvSearchTerm("attachedObjectType", ""+101, "!=");
		obj = advSearchTerm.getJSONObject();
		data = obj.toString();
		mCloud.netdiskSendCmd(CMD_FETCH_FRIEND_POST_LIST, "fetchFriendPostList", data, cacheType, listener);
	}
	
	/**
	 * Passes -1 for the group, so no contentManagerGroupId key is sent.
	 */
	public void fetchTrendsPostList(int currentPage,int limit,OnFetchPostListListener listener){
		fetchTrendsPostList(currentPage, limit, -1, listener);
	}
	
	/**
	 * 获取动态帖子列表
	 * @param currentPage	当前页
	 * @param limit			每页条数
	 * @param contentManagerGroupId	群组ID，-1则不传
	 * @param listener		监听
	 */
	public void fetchTrendsPostList(int currentPage,int limit,int contentManagerGroupId,OnFetchPostListListener listener){
		AdvQuery advSearchTerm = new AdvQuery();
		JSONObject obj = null;
		// The logged-in user id is read up front and added as userIdToCheckKnownAsFriend when it
		// is not -1.
		int userId = mCloud.getLoginInfo().getUserId();
		if (currentPage != 0 && limit != 0){
			advSearchTerm.setCurrentPage(currentPage);
			advSearchTerm.setLimit(limit);
		}
		String data = null;
		// No sort or search terms are added. The body holds only paging, the login user id and the
		// optional group id.
		obj = advSearchTerm.getJSONObject();
		try {
			if(userId != -1){
				obj.put("userIdToCheckKnownAsFriend", userId);
			}
		 if(contentManagerGroupId != -1){
			 obj.put("contentManagerGroupId", contentManagerGroupId);
		  }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		data = obj.toString();
		mCloud.publicSendCmd(CMD_FETCH_TRENDS_POST_LIST, "fetchTrendsPostList", data, CloudController.REQUEST_LATEST_CACHE_BOTH, listener);
	}
	
	public void fetchFavouritePostList(int currentPage,int limit,final OnFetchPostListListener listener){
		// Sent on the netdisk channel with REQUEST_LATEST_CACHE_BOTH. addPostToFavourite and
		// removeFavouritePost clear this cache.
		AdvQuery advSearchTerm = new AdvQuery();
		String data = null;
		if (currentPage != 0 && limit != 0){
			
			advSearchTerm.setCurrentPage(currentPage);
			advSearchTerm.setLimit(limit);
			
		}
		advSearchTerm.addAdvSearchTerm("attachedObjectType", ""+101, "!=");
		JSONObject obj = advSearchTerm.getJSONObject();
		data = obj.toString();
		
		int cacheType = CloudController.REQUEST_LATEST_CACHE_BOTH;
		mCloud.netdiskSendCmd(CMD_FETCH_FAV_POST_LIST, "fetchFavouritePostList", data, cacheType, listener);
	}
	
	/**
	 * No post id and no attached-type filter, with cacheType 1.
	 */
	public void fetchMyPostList(int currentPage,int limit,OnFetchPostListListener listener){
		fetchMyPostList(-1L, -1, currentPage, limit,1, listener);
	}

	/**
	 * Keeps only posts whose attachedObjectType equals the given value.
	 */
	public void fetchMyPostList(int attachedObjectType,int currentPage,int limit,OnFetchPostListListener listener){
		fetchMyPostList(-1L,attachedObjectType, currentPage, limit,1, listener);
	}
	
	/**
	 * Fetches the caller's post with this id on page 1 with limit 10, using cacheType 3.
	 */
	public void refreshMyPostList(long id,OnFetchPostListListener listener){
		fetchMyPostList(id, -1, 1, 10, 3, listener);
	}
	
	/**
	 * 获取我的帖子列表
	 * @param id	发帖的id，-1则不过滤
	 * @param attachedObjectType	挂载对象类型，-1则不过滤
	 * @param currentPage	当前页
	 * @param limit			每页条数
	 * @param cacheType		缓存的类型
	 * @param listener		监听
	 */
	public void fetchMyPostList(long id,int attachedObjectType,int currentPage,int limit,int cacheType,OnFetchPostListListener listener){
		// -1 for id or attachedObjectType drops that filter. Results are sorted by createTime,
		// newest first.
		AdvQuery advSearchTerm = new AdvQuery();
		if (currentPage != 0 && limit != 0){
			advSearchTerm.setCurrentPage(currentPage);
			advSearchTerm.setLimit(limit);
		}
		if (attachedObjectType != -1) {
			advSearchTerm.addAdvSearchTerm("attachedObjectType", "" + attachedObjectType, "=");
		}
		
		if (id != -1) {
			advSearchTerm.addAdvSearchTerm("id", "" + id, "=");
		}
		String data = null;
		JSONObject obj = null;
		advSearchTerm.addSortListTerm("createTime", "desc");
		obj = advSearchTerm.getJSONObject();
		data = obj.toString();
		mCloud.netdiskSendCmd(CMD_FETCH_MY_POST_LIST, "fetchMyPostList", data, cacheType, listener);
	}
	
	/**
	 * 获取我的帖子列表，排除指定的挂载对象类型
	 * @param id	发帖的id，-1则不过滤
	 * @param attachedObjectType	要排除的挂载对象类型，-1则不过滤
	 * @param currentPage	当前页
	 * @param limit			每页条数
	 * @param cacheType		缓存的类型
	 * @param listener		监听
	 */
	public void fetchMyPostListExceptChannel(long id,int attachedObjectType,int currentPage,int limit,int cacheType,OnFetchPostListListener listener){
		// The only difference from fetchMyPostList is "!=" instead of "=" on attachedObjectType,
		// so that type is excluded. Both use CMD_FETCH_MY_POST_LIST and share one cache entry.
		AdvQuery advSearchTerm = new AdvQuery();
		if (currentPage != 0 && limit != 0){
			advSearchTerm.setCurrentPage(currentPage);
			advSearchTerm.setLimit(limit);
		}
		if (attachedObjectType != -1) {
			advSearchTerm.addAdvSearchTerm("attachedObjectType", "" + attachedObjectType, "!=");
		}
		
		if (id != -1) {
			advSearchTerm.addAdvSearchTerm("id", "" + id, "=");
		}
		String data = null;
		JSONObject obj = null;
		advSearchTerm.addSortListTerm("createTime", "desc");
		obj = advSearchTerm.getJSONObject();
		data = obj.toString();
		mCloud.netdiskSendCmd(CMD_FETCH_MY_POST_LIST, "fetchMyPostList", data, cacheType, listener);
	}
	
	/**
	 * 创建帖子回复(回复帖子)
	 * 
	 * @param postId	帖子的Id
	 * 
	 * @param title     回复的标题
	 * 
	 * @param content   回复的内容
	 * 
	 * @param playedTime     视频播放位置
	 * 
	 * @param listener  监听
	 */
	public void createPostComment(long postId,String title,String content,int playedTime,final OnCommentListener listener){
		// All four fields are always sent, including a null title or content and a playedTime of
		// 0.
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("postId", postId);
			jobj.put("content", content);
			jobj.put("title", title);
			jobj.put("playedTime", playedTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = jobj.toString();
	    mCloud.netdiskSendCmd(CMD_CREATE_POST_COMMENT, "createPostComment", data, listener);
	    // The post-comment list cache is cleared so the new comment appears on the next fetch.
	    mCloud.removeCache(CMD_FETCH_POST_COMMENT_LIST);
	}
	
	/**
	 * 回复帖子回复(回复回复信息--id)
	 * 
	 * @param postCommentId	回复信息的id
	 * 
	 * @param title     回复信息的标题
	 * 
	 * @param content   回复信息的内容
	 * 
	 * @param playedTime     视频位置
	 * 
	 * @param listener  监听
	 */
	public void replyPostComment(long postCommentId,String title,String content,int playedTime,final OnCommentListener listener){
		// This is sent with REQUEST_LATEST_ONLY, unlike createPostComment. It also clears the
		// comment-list cache.
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("postCommentId", postCommentId);
			jobj.put("content", content);
			jobj.put("title", title);
			jobj.put("playedTime", playedTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = jobj.toString();
	    mCloud.netdiskSendCmd(CMD_REPLAY_POST_COMMENT, "replyPostComment", data, CloudController.REQUEST_LATEST_ONLY, listener);
	    mCloud.removeCache(CMD_FETCH_POST_COMMENT_LIST);
	}
	
	/**
	 * 获取发帖评论的列表
	 * @param postId	发帖的id
	 * @param currentPage	当前页
	 * @param limit			每页条数
	 * @param listener		监听
	 */
	public void fetchPostCommentList(String postId,int currentPage,int limit,OnFetchPostCommentListListener listener){
		// No played-time filter is applied, with cacheType 1.
		fetchPostCommentList(postId, -1, null, -1, null, null, null, currentPage, limit, 1, -1L, listener);
	}
	
	/**
	 * 弹幕视频点播
	 * @param postId	发帖的id
	 * @param currentPage	当前页
	 * @param limit			每页条数
	 * @param playedTime	播放位置
	 * @param cacheType		缓存的类型（未使用）
	 * @param listener		监听
	 */
	public void fetchPostCommentList(String postId,int currentPage,int limit, long playedTime,int cacheType,OnFetchPostCommentListListener listener){
		// The cacheType argument is replaced by 3. playedTime becomes an equality filter on the
		// comment's playedTime.
		fetchPostCommentList(postId, -1, null, -1, null, null, null, currentPage, limit, 3, playedTime, listener);
	}

	/**
	 * 弹幕视频录播
	 * @param postId	发帖的id
	 * @param currentPage	当前页
	 * @param limit			每页条数
	 * @param cacheType		缓存的类型
	 * @param listener		监听
	 */
	public void fetchPostCommentList(String postId,int currentPage,int limit,int cacheType,OnFetchPostCommentListListener listener){
		// The caller's cacheType is passed through, with no played-time filter.
		fetchPostCommentList(postId, -1, null, -1, null, null, null, currentPage, limit, cacheType, -1L, listener);
	}
	
	
	/**
	 * Of the many parameters, only attachedObjectTypeFilter, playedTime, paging, cacheType and
	 * postId reach the request. postId goes out as a string.
	 */
	public void fetchPostCommentList(String postId,int contentManagerGroupId,String lastCommentId,
			int attachedObjectTypeFilter,String tags,
			String isPublish,String attachedObjectName, 
			int currentPage,int limit,int cacheType,long playedTime,final OnFetchPostCommentListListener listener){
		AdvQuery query = new AdvQuery();
		if (attachedObjectTypeFilter != -1) {
			query.addAdvSearchTerm("attachedObjectType", "" + attachedObjectTypeFilter, "=");
		}
		// A playedTime of -1 turns the filter off. Any other value must match exactly, for example
		// 30 gives playedTime = "30".
		if (playedTime != -1) {
			query.addAdvSearchTerm("playedTime", "" + playedTime,"=");
		}
		if (currentPage != 0 && limit != 0){
			query.setCurrentPage(currentPage);
	    	query.setLimit(limit);
		}
		String data = null;
		JSONObject obj = query.getJSONObject();
		try {
			obj.put("postId",postId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		data = obj.toString();
		mCloud.publicSendCmd(CMD_FETCH_POST_COMMENT_LIST, "fetchPostCommentList", data,cacheType, listener);
	}
	
	/**
	 * cacheType here only shapes the query. The request itself always uses REQUEST_LATEST_ONLY.
	 */
	public void fetchDanmuPostCommentList(String postId,String lastCommentId,String categoryId,long playedTime,int cacheType,final OnFetchPostCommentListListener listener){
		AdvQuery query = new AdvQuery();
		// Values 1, 2 and 3 all cap the page at 1000 comments. Value 2 also keeps only ids above
		// lastCommentId, so a null lastCommentId becomes the text "null" in that term. Any other
		// value sends no limit.
		switch (cacheType) {
		case 1:
			query.setLimit(1000);
			break;
		case 2:
			query.setLimit(1000);
			query.addAdvSearchTerm("id", ""+lastCommentId, ">");
			break;
		case 3:
			query.setLimit(1000);
			break;

		default:
			break;
		}
		String data = null;
		JSONObject obj = query.getJSONObject();
		try {
			obj.put("postId",postId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		data = obj.toString();

		mCloud.publicSendCmd(CMD_FETCH_POST_COMMENT_LIST, "fetchPostCommentList", data, CloudController.REQUEST_LATEST_ONLY, listener);
	}
	
	
	/**
	 * @param title  标题
	 * @param info  帖子内容
	 * @param categoryId    帖子类别，-1则不传
	 * @param extraData   额外数据
	 * @param isPublish   是否发布，-1则不传
	 * @param attachedObjectName        挂载对象名称
	 * @param attachedObjectReferenceId   挂载对象的引用id，-1则不传
	 * @param attachedObjectType   挂载的对象类型，-1则不传
	 */
	public void createPost(String title,String info,int categoryId,JSONObject extraData,int isPublish,String attachedObjectName,int attachedObjectReferenceId,int attachedObjectType,final onCommenResWithIntAndLongListener listener) {
		// Delegates with no cover image, so coverImageUploadSessionId is left out.
		createPost(title, info, categoryId, extraData, isPublish, attachedObjectName, attachedObjectReferenceId, attachedObjectType, null, listener);
	}

	/**
	 * -1 and null arguments are left out. The reply goes to the same create-post case as
	 * createFilePost, returning the new id and addedBonusSpace.
	 */
	public void createPost(String title,String info,int categoryId,JSONObject extraData,int isPublish,String attachedObjectName,int attachedObjectReferenceId,int attachedObjectType, String coverImageUploadSessionId,final onCommenResWithIntAndLongListener listener) {
		JSONObject jobj = new JSONObject();
		String data = null;
		try {
			if(title!= null){	
				jobj.put("title", title);
			}
			if(info != null){
				jobj.put("content", info);
			}
			if(categoryId != -1){
			jobj.put("categoryId", categoryId);
			}
			if(extraData != null){
				jobj.put("extraData", extraData);
			}
			if(isPublish != -1){
				jobj.put("isPublish", isPublish);
			}
			if(attachedObjectName != null){
				jobj.put("attachedObjectName", attachedObjectName);
			}
			if(attachedObjectReferenceId != -1){
				jobj.put("attachedObjectReferenceId", attachedObjectReferenceId);
			}
			if(attachedObjectType != -1){
				jobj.put("attachedObjectType", attachedObjectType);
			}
			if(coverImageUploadSessionId != null){
				jobj.put("coverImageUploadSessionId", coverImageUploadSessionId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		data = jobj.toString();
		mCloud.netdiskSendCmd(CMD_CREATE_POST, "createPost", data, listener);
	}
	
		
    /**
     * 删除帖子
     * @param postIdList  帖子列表
     */
    public void removePost(ArrayList<Integer> postIdList, OnCommonResListener listener) {
    	// Post ids go out under postIdList. The my-post cache is cleared after the request is
    	// handed off.
    	JSONObject jobj = new JSONObject();
    	try {
    		JSONArray array = new JSONArray();
    		for (int postId : postIdList) {
				array.put(postId);
			}
    		jobj.put("postIdList", array);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_REMOVE_POST, "removePost", data, listener);
    	mCloud.removeCache(CMD_FETCH_MY_POST_LIST);
    }
    
    
    /**
     * 获取帖子类型
     * @param listener  监听
     */
    public void findPostCategoryList(final OnFindPostCategoryListener listener){
    	// The body is an empty JSON array, not an object. The dispatcher always hands back a
    	// non-null tag list.
    	JSONArray jobj = new JSONArray();
    	String data = jobj.toString();
    	mCloud.publicSendCmd(CMD_POST_CATEGORY_LIST, "findPostCategoryList", data, listener);
    }
    
    /**
     * 批量添加客户端日志
     * @param logList  日志列表
     * @param listener  监听
     */
    public void batchAddCommonClientLog(JSONArray logList,final OnBatchAddCommonClientLogListener listener){
    	// A null logList sends {}. The reply carries only errcode.
    	JSONObject jobj = new JSONObject();
    	try {
    		if(logList != null){
    			jobj.put("logList", logList);
    		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.publicSendCmd(CMD_ADD_COMMON_CLIENT_LOG, "batchAddCommonClientLog", data, listener);
    }
    
    /**
     * 添加朋友
     * @param friendId	朋友id
     * @param listener	监听
     */
    public void addFriend(int friendId,OnCommonResListener listener){
    	// Sent with REQUEST_LATEST_ONLY, after which the CMD_FETCH_FRIEND_LIST cache is cleared.
    	JSONObject jobj = new JSONObject();
    	try {
    		jobj.put("friendId", friendId);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_ADD_FRIEND, "addFriend", data, CloudController.REQUEST_LATEST_ONLY, listener);
    	mCloud.removeCache(CMD_FETCH_FRIEND_LIST);
    }
    
    /**
     * 移除朋友
     * @param userId  朋友id
     */
    public void removeFriend(int userId,OnCommonResListener listener){
    	// Wraps the single id and delegates, so single and batch removal send the same
    	// friendIdList body.
    	List<Integer> friendIdList = new ArrayList<>();
    	friendIdList.add(userId);
    	removeFriends(friendIdList, listener);
    }
    
    /**
     * 移除朋友
      * @param friendIdList  朋友列表
     */
    public void removeFriends(List<Integer> friendIdList,OnCommonResListener listener){
    	// The list is turned into a JSON array as given, and the CMD_FETCH_FRIEND_LIST cache is
    	// cleared after sending.
    	JSONObject jobj = new JSONObject();
    	try {
			jobj.put("friendIdList",new JSONArray(friendIdList));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_REMOVE_FRIEND, "removeFriend", data, CloudController.REQUEST_LATEST_ONLY, listener);
    	mCloud.removeCache(CMD_FETCH_FRIEND_LIST);
    }
    
    /**
     * 获取好友列表
     * @param currentPage  当前页
     * @param limit        每页条数
     * @param listener  监听
     */
    public void fetchMyFriendList(int currentPage, int limit, final OnFetchFriendListListener listener){
    	// Sorted by createTime, newest first, on the netdisk channel. Every returned friend is
    	// marked as the caller's friend by the dispatcher.
    	AdvQuery query = new AdvQuery();
    	if (currentPage != 0 && limit != 0){
    		query.setCurrentPage(currentPage);
    		query.setLimit(limit);
    	}
    	query.addSortListTerm("createTime", "desc");
    	JSONObject obj = query.getJSONObject();
    	String data = obj.toString();
    	mCloud.netdiskSendCmd(CMD_FETCH_MY_FRIEND_LIST, "fetchMyFriendList", data, CloudController.REQUEST_LATEST_CACHE_BOTH, listener);
    }
    
    /**
     * 获取好友列表
     * @param userId 用户id
     * @param currentPage  当前页
     * @param limit        每页条数
     * @param listener  监听
     */
    public void fetchFriendList(int userId,int currentPage, int limit,final OnFetchFriendListListener listener){
    	// userId chooses whose friends are listed. The logged-in user id is added separately so
    	// the server can flag which of them the caller knows.
    	AdvQuery query = new AdvQuery();
    	int userId_1 = mCloud.getLoginInfo().getUserId();
    	if (currentPage != 0 && limit != 0){
    		query.setCurrentPage(currentPage);
    		query.setLimit(limit);
    	}
    	query.addSortListTerm("createTime", "desc");
    	JSONObject obj = query.getJSONObject();
    	try {
			obj.put("userId", userId);
			if(userId_1 != -1){
				obj.put("userIdToCheckKnownAsFriend", userId_1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = obj.toString();
    	mCloud.publicSendCmd(CMD_FETCH_FRIEND_LIST, "fetchFriendList", data, CloudController.REQUEST_LATEST_CACHE_BOTH, listener);
    }
    
    /**
     * 按总评分排序的好友列表（降序）
     * @param currentPage  当前页
     * @param limit        每页条数
     * @param listener  监听
     */
    public void fetchMyFriendListByRate(int currentPage, int limit,final OnFetchFriendListListener listener){
    	// Uses the same command and interface as fetchMyFriendList, sorted by totalRating instead,
    	// so both share one cache entry.
    	AdvQuery query = new AdvQuery();
    	if (currentPage != 0 && limit != 0){
    		query.setCurrentPage(currentPage);
    		query.setLimit(limit);
    	}
    	query.addSortListTerm("totalRating", "desc");
    	JSONObject obj = query.getJSONObject();
    	String data = obj.toString();
    	mCloud.netdiskSendCmd(CMD_FETCH_MY_FRIEND_LIST, "fetchMyFriendList", data, CloudController.REQUEST_LATEST_CACHE_BOTH, listener);
    }
    
    /**
     * 获取粉丝列表
     * @param userId  用户id
     * @param currentPage        当前页
     * @param limit  每页条数
     * @param listener  监听
     */
    public void fetchFollowerList(int userId, int currentPage, int limit,final OnFetchFriendListListener listener) {
    	// Same body shape as fetchFriendList, sent as the follower-list command.
    	AdvQuery query = new AdvQuery();
    	int userId_1 = mCloud.getLoginInfo().getUserId();
    	if (currentPage != 0 && limit != 0){
    		query.setCurrentPage(currentPage);
    		query.setLimit(limit);
    	}
    	query.addSortListTerm("createTime", "desc");
    	JSONObject obj = query.getJSONObject();
    	try {
			obj.put("userId",userId);
			if(userId_1 != -1){
				obj.put("userIdToCheckKnownAsFriend", userId_1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = obj.toString();
    	mCloud.publicSendCmd(CMD_FETCH_FOLLOWER_LIST, "fetchFollowerList", data, CloudController.REQUEST_LATEST_CACHE_BOTH, listener);
    }
    
    /**
     * 获取列表
     * @param userid  用户id
     * @param currentPage        当前页
     * @param limit  每页条数
     * @param listener  监听
     */
    public void fetchUserList(int userid, int currentPage, int limit, final OnFetchFriendListListener listener) {
    	// A null search key omits setSearchKey.
    	fetchUserList(userid, null, currentPage, limit, listener);
    }
    
    
    /**
     * 获取列表
     * @param SearchKey  搜索关键字
     * @param currentPage        当前页
     * @param limit  每页条数
     * @param listener  监听
     */
    public void fetchUserList(String SearchKey, int currentPage, int limit, final OnFetchFriendListListener listener) {
    	// A userId of -1 omits the id filter.
    	fetchUserList(-1, SearchKey, currentPage, limit, listener);
    }
    
    /**
     * 获取列表
     * @param SearchKey  搜索关键字
     * @param userId
     * @param currentPage  当前页
     * @param limit        每页条数
     * @param listener  监听
     */
    public void fetchUserList(int userId, String SearchKey, int currentPage, int limit, final OnFetchFriendListListener listener) {
    	// userId and SearchKey can be combined. The logged-in user is always added when it is not
    	// -1.
    	AdvQuery query = new AdvQuery();
    	int userId_1 = mCloud.getLoginInfo().getUserId();
    	if (currentPage != 0 && limit != 0){
    		query.setCurrentPage(currentPage);
    		query.setLimit(limit);
    	}
    	if(SearchKey != null){
    		query.setSearchKey(SearchKey);
    	}
    	if(userId != -1){
    		// The id filter is passed as an int, not as a string like most terms here.
    		query.addAdvSearchTerm("id", userId, "=");
    	}
    	JSONObject obj = query.getJSONObject();
    	if(userId_1 != -1){
			try {
				obj.put("userIdToCheckKnownAsFriend", userId_1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	String data = obj.toString();
    	mCloud.publicSendCmd(CMD_FETCH_USER_LIST, "fetchUserList", data, CloudController.REQUEST_LATEST_CACHE_BOTH, listener);
    }
    
    /**
     * 按总评分排序的朋友列表
     * @param friendId  朋友id
     * @param currentPage  当前页
     * @param limit        每页条数
     * @param listener  监听
     */
    public void fetchFriendListByRate(int friendId,int currentPage, int limit,final OnFetchFriendListListener listener) {
    	// Sent under the CMD_FETCH_USER_LIST id but to the fetchFriendList interface. The id only
    	// picks the dispatcher branch and cache entry, which is the same one the user-list parser
    	// uses.
    	AdvQuery query = new AdvQuery();
    	int userId = mCloud.getLoginInfo().getUserId();
    	if (currentPage != 0 && limit != 0){
    		query.setCurrentPage(currentPage);
    		query.setLimit(limit);
    	}
    	query.addSortListTerm("totalRating", "desc");
    	JSONObject obj = query.getJSONObject();
    	try {
			obj.put("userId", friendId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	if(userId != -1){
			try {
				obj.put("userIdToCheckKnownAsFriend", userId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	String data = obj.toString();
    	mCloud.publicSendCmd(CMD_FETCH_USER_LIST, "fetchFriendList", data, CloudController.REQUEST_LATEST_CACHE_BOTH, listener);
    }
    
    /**
     * Sorts the user search by totalRating and shares the fetchUserList interface and cache entry.
     */
    public void fetchHotUserListByTotalRate(String SearchKey, int currentPage, int limit, final OnFetchFriendListListener listener){
    	AdvQuery query = new AdvQuery();
    	int userId_1 = mCloud.getLoginInfo().getUserId();
    	if (currentPage != 0 && limit != 0){
    		query.setCurrentPage(currentPage);
    		query.setLimit(limit);
    	}
    	if(SearchKey != null){
    		query.setSearchKey(SearchKey);
    	}
    	query.addSortListTerm("totalRating", "desc");
    	JSONObject obj = query.getJSONObject();
    	if(userId_1 != -1){
			try {
				obj.put("userIdToCheckKnownAsFriend", userId_1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    	String data = obj.toString();
    	mCloud.publicSendCmd(CMD_FETCH_USER_LIST, "fetchUserList", data, CloudController.REQUEST_LATEST_CACHE_BOTH, listener);
    }
    
    /**
     * 
     * @param friendId 	朋友id
     * @param isSpecial 是否特别关注
     * @param listener	监听
     */
    public void modifyFriendIsSpecial(int friendId,int isSpecial,final OnCommonResListener listener){
    	// isSpecial is sent as given, and the reply reports only errcode.
    	JSONObject jobj = new JSONObject();
    	try {
    		jobj.put("friendId", friendId);
    		jobj.put("isSpecial", isSpecial);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_MODIFY_FRIEND_SPECIAL, "modifyFriendIsSpecial", data, listener);
    }
    
    /**
     * 
     * @param mailsetUsername 	新用户名
     * @param listener	监听
     */
    public void setUsername(String mailsetUsername, final OnCommonResListener listener) {
    	// The new name goes under username, and only errcode comes back.
    	JSONObject jobj = new JSONObject();
    	try {
    		jobj.put("username", mailsetUsername);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_SET_USERNAME, "setUsername", data, listener);
    }
    
    /**
     * 获取临时链接
     * @param id
     * @param expire
     * @param listener  监听
     */
    public void generateTempUrlInfo(int id,int expire,OnGenTempUrlInfoListener listener) {
    	// The single id is wrapped in an array under id. The dispatcher builds a TempUrl only when
    	// the reply list has exactly one element.
    	JSONObject jobj = new JSONObject();
    	try {
    		JSONArray array = new JSONArray();
    		array.put(id);
			jobj.put("id", array);
			jobj.put("expire", expire);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_GENERATE_TEMP_URL, "generateTempUrlInfo", data, listener);
    }
    
    /**
     * app is optional and clientType is always "android". The reply gives only the authorize URL
     * to the listener, with no error code.
     */
    @Override
    public void getThirdPartyLoginView(String app, OnThirdPartyResListener listener) {
    	System.out.println("------getThirdPartyLoginView------");
    	JSONObject jobj = new JSONObject();
    	try {
    		if(app != null)
    			jobj.put("oauthAppName", app);
			jobj.put("clientType", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	System.out.println(data + "---------");
    	mCloud.publicSendCmd(CMD_USR_THIRD_PARTY_LOGIN, "buildAuthorizeUrlForLogin", data, listener);
    }
    
    /**
     * 获取热门关键词List
     * @param listener
     */
    public void findHottestKeywordList(final OnFindHottestKeywordListListener listener) {
    	// Asks for at most 6 keywords, cached with REQUEST_LATEST_CACHE_BOTH.
    	JSONObject jobj = new JSONObject();
    	try {
			jobj.put("maxResultCount", 6);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.publicSendCmd(CMD_FIND_HOSTEST_KEYWORD_LIST, "findHottestKeywordList",data, CloudController.REQUEST_LATEST_CACHE_BOTH, listener);  	
    }
    
    /**
     * 查找三方绑定认证信息
     * @param listener
     */
    public void findOAuthBindInfo(OnFindOauthInfoListener listener) {
    	System.out.println("------findOAuthBindInfo------");
    	JSONObject jobj = new JSONObject();
    	String data = jobj.toString();
    	// The literal "{}" is sent, and the dispatcher keeps only the last bind info entry
    	// returned.
    	mCloud.netdiskSendCmd(CMD_FIND_OAUTH_BIND_INFO, "findOAuthBindInfo", "{}", listener);
    }
    
    /**
     * 解除第三方账号绑定
     * @param app
     * @param listener
     */
    public void unbindUserByOAuth(String app,unbindUserByOAuthListener listener){
    	// A null app sends {}. The reply reports only errcode and may arrive through either
    	// dispatcher.
    	JSONObject jobj = new JSONObject();
    	try {
			if(app != null)
			jobj.put("oauthAppName", app);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_UNBIND_USER, "unbindUserByOAuth", data, listener);
    	}
    
    /**
     * A null app leaves oauthAppName out. The listener receives the reply's authUrl.
     */
    public void buildAuthorizeUrlForBindTP(String app,final buildAuthorizeUrlForBindTPListener listener) {
    	JSONObject jobj = new JSONObject();
    	try {
    		if(app != null){  			
			jobj.put("oauthAppName", app);
    		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_AUTHORIZE_BIND_URL, "buildAuthorizeUrlForBind", data, listener);
    }
    
    /**
     * 通过OAuth绑定用户
     * @param code OAuth返回的code
     * @param state OAuth返回的state
     * @param listener 监听
     */
    public void bindToUserByOAuth(String code,String state,final bindToUserByOauthListener listener){
    	// code and state from the OAuth redirect are sent when present. The listener always gets
    	// an empty string as its second argument.
    	JSONObject jobj = new JSONObject();
    	try {
    		if(code != null)
    			jobj.put("code", code);
    		if(state != null)
    		jobj.put("state", state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_BIND_TO_USER_BY_OAUTH, "bindToUserByOAuth", data, listener); 	
    }
    
    /**
     * 添加上传任务
     * @param fileId
     * @param title 标题
     * @param remoteSiteName  三方站点
     * @param description 视频描述
     * @param tags  标签
     * @param listener  监听
     */
    public void addUploadTask(int fileId, String title, String remoteSiteName, String description, String tags, final addUploadTaskListener listener) {
    	// fileId is always sent, and the other fields only when they are non-null. The reply gives
    	// the task id.
    	JSONObject jobj = new JSONObject();
    	try {
			jobj.put("fileId", fileId);

			if(title != null)
				jobj.put("title",title);
			if(remoteSiteName != null)
				jobj.put("remoteSiteName", remoteSiteName);
			if(description != null)
				jobj.put("description", description);
			
			if(tags != null)
				jobj.put("tags", tags);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_ADD_UPLOAD_TASK, "addUploadTask", data, listener);
    }
    
    /**
     * 
     * @param public_user 是否通过公开接口请求
     * @param listener
     */
    public void findRecommandedUserList(boolean public_user,final findRecommandedUserListListener listener) {
    	// The flag only picks the channel. Both dispatchers parse the reply into the same
    	// RecommandedUser list.
    	if(public_user == false){
			mCloud.netdiskSendCmd(CMD_RECOMMAND_USER_LIST, "findRecommandedUserList", "{}", listener);
		}else{
			mCloud.publicSendCmd(CMD_RECOMMAND_USER_LIST, "findRecommandedUserList", "{}", listener);
		}
    }
    
    /**
     * 添加好友列表
     * @param friendIdList
     * @param listener
     */
    public void addFriendList(ArrayList<Integer> friendIdList,final addFriendListListener listener) {
    	// After sending, the CMD_FETCH_FRIEND_LIST cache is cleared, as in addFriend.
    	JSONObject jobj = new JSONObject();
    	try {
			jobj.put("friendIdList", new JSONArray(friendIdList));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.netdiskSendCmd(CMD_ADD_RECOMMAND_USER_LIST, "addFriendList", data, listener);
    	mCloud.removeCache(CMD_FETCH_FRIEND_LIST);
    }
    
    /**
     * The cmd argument is sent under the key type. It goes out on the public channel, and the
     * reply has only errcode.
     */
    public void addClientLog(int userId,String clientIP,String clientType,String cmd,String logData,final OnCommonResListener listener) {
    	JSONObject jobj = new JSONObject();
    	try {
			jobj.put("userId", userId);
			jobj.put("clientIp", clientIP);
			jobj.put("clientType", clientType);
			jobj.put("type", cmd);
			jobj.put("data", logData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.publicSendCmd(CMD_ADD_CLIENT_LOG, "addClientLog", data, listener);
    }
    
    /**
     * 验证手机号即验证码
     * @param mobileNumber  手机号码
     * @param verifyCode  验证码
     * @param listener
     */
    public void verifyMobileNumber(String mobileNumber,String verifyCode,final verifyMobileNumberListener listener){
    	// The reply's isVerified flag is read without checking errcode, and defaults to false.
    	JSONObject jobj = new JSONObject();
    	try {
			jobj.put("mobileNumber", mobileNumber);
			jobj.put("verifyCode", verifyCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.publicSendCmd(CMD_ON_CODE_VERIFY, "verifyMobileNumber", data, listener);
    }
    
    /**
     * 快速注册验证码
     * @param mobileNumber  手机号码
     * @param verifyCode  验证码
     * @param listener
     */
    public void verifyForQuickMobilePhoneRegister(String mobileNumber,String verifyCode,final verifyForQuickMobilePhoneRegister listener){
    	// The listener gets the reply re-serialised as JSON text, or an empty string if it does
    	// not parse.
    	JSONObject jobj = new JSONObject();
    	try {
			jobj.put("mobileNumber", mobileNumber);
			jobj.put("verifyCode", verifyCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	String data = jobj.toString();
    	mCloud.publicSendCmd(CMD_VERIFY_MOBILE_QUICK_REGISTER, "verifyForQuickMobilePhoneRegister", data, listener);
    }
    
    /**
     * 快速注册
     * 
     * @param mobileNumber 手机号码
     * @param password 密码
     * @param verifyCode 验证码号码
     * @param listener 
     */
     public void quickMobilePhoneRegister(String mobileNumber,String password,String verifyCode,final quickMobilePhoneRegisterListener listener){
     	JSONObject jobj = new JSONObject();
     	try {
			jobj.put("mobileNumber", mobileNumber);
			// The body carries MD5.Encode16(password) instead of the argument itself. The same
			// transform is used by the other register and reset methods.
			jobj.put("password", MD5.Encode16(password));
			jobj.put("verifyCode", verifyCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
     	String data = jobj.toString();
     	mCloud.publicSendCmd(CMD_MOBILE_QUICK_REGISTER, "quickMobilePhoneRegister", data, listener);
     }
      
      /**
       * 手机账号密码重置
       * 
       * @param mobileNumber 手机号码
       * @param newPassword 新密码
       * @param verifyCode 验证码
       * @param listener
       */
      public void resetPasswordBySMS(String mobileNumber,String newPassword,String verifyCode,final quickMobilePhoneRegisterListener listener){
      	// The new password is transformed with MD5.Encode16 before sending.
      	JSONObject jobj = new JSONObject();
      	try {
			jobj.put("mobileNumber", mobileNumber);
			jobj.put("newPassword", MD5.Encode16(newPassword));
			jobj.put("verifyCode", verifyCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
      	String data = jobj.toString();
      	// This reuses CMD_MOBILE_QUICK_REGISTER, so the reply goes through the register branch,
      	// which needs a quickMobilePhoneRegisterListener.
      	mCloud.publicSendCmd(CMD_MOBILE_QUICK_REGISTER, "resetPasswordBySMS", data, listener);
      }
      
      
      /**
       * 获取用户排行列表
       * @param showNum 未使用
       * @param listener 
       */
      public void findTopUserList(int showNum,final OnFetchFriendListListener listener){
    	// An empty body is sent. The reply list has no total, so the listener always receives 0 as
    	// total.
    	JSONObject jobj = new JSONObject();
      	String data = jobj.toString();
      	mCloud.netdiskSendCmd(CMD_FIND_TOP_USER_LIST, "findTopUserList", data, CloudController.REQUEST_LATEST_CACHE_BOTH, listener);
      }
      
      /**
       * 删除帖子评论
       * @param postCommentId  评论id
       * @param listener
       */
      public void removePostComment(Long postCommentId,OnCommonResListener listener){
    	  // A single id goes out as a number under postCommentId.
    	  JSONObject jobj = new JSONObject();
    	  try {
			jobj.put("postCommentId", postCommentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
      	String data = jobj.toString();
      	mCloud.netdiskSendCmd(CMD_REMOVE_POST_COMMENT, "removePostComment", data, listener);
      }
      
      /**
       * Batch form of removePostComment, with the ids sent as an array under the same
       * postCommentId key.
       */
      public void removePostComment(List<Long> idList,OnCommonResListener listener){
    	  JSONObject jobj = new JSONObject();
    	  try {
    		  JSONArray array = new JSONArray(idList);
			jobj.put("postCommentId",array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
      	String data = jobj.toString();
      	mCloud.netdiskSendCmd(CMD_REMOVE_POST_COMMENT, "removePostComment", data, listener);
      }
      
      /**
       * 发送短信验证
       * @param mobile 手机
       * @param countryCode 国家code
       * @param listener 监听
       */
      public void sendMobVerifyCodeSMS(String mobile,String countryCode,final OnGetVerificationCodeResListener listener){
    	  // A fixed appName and the zone code are sent with the number. The listener's string
    	  // argument is always empty.
    	  JSONObject jobj = new JSONObject();
    	  try {
    		  jobj.put("mobileNumber", mobile);
    		  jobj.put("appName", "RyzCloud");
    		  jobj.put("zoneCode", countryCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	  String data = jobj.toString();
      	mCloud.publicSendCmd(CMD_SEND_MOB_VERIFY_CODE, "sendMobVerifyCodeSMS", data, listener);
      }
     
      /**
       * Its reply shares the verification branch with CMD_ON_CODE_VERIFY, which delivers the
       * isVerified flag.
       */
      public void verifyMobileNumberByMob(String countryCode,String mobile,String verifycode,final verifyMobileNumberListener listener){
    	  JSONObject jobj = new JSONObject();
    	  try {
			jobj.put("mobileNumber", mobile);
			jobj.put("zoneCode", countryCode);
			jobj.put("verifyCode", verifycode);
			jobj.put("appName", "RyzCloud");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	  String data = jobj.toString();
      	mCloud.publicSendCmd(CMD_VERIFY_MOBILE_NUMBER_BY_MOB, "verifyMobileNumberByMob", data, listener);
      }
      
      /**
       * 获取banner图片列表
       * @param showThum    是否只返回有图片的项
       * @param groupId       组Id（为-1时，获取全部banner）
       * @param listener
       */
      public void findPortalItemList(boolean showThum,int groupId,final OnFindPortalItemListListener listener){
    	  // showThum is always sent. groupId -1 leaves groupId out, which the Javadoc describes as
    	  // fetching every banner.
    	  JSONObject jobj = new JSONObject();
    	  try {
			jobj.put("onlyShowWithThumbnail", showThum);
			if(groupId != -1){
				jobj.put("groupId", groupId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	  String data = jobj.toString();
    	  mCloud.publicSendCmd(CMD_FIND_PORTAL_ITEM_LIST, "findPortalItemList", data,CloudController.REQUEST_LATEST_CACHE_BOTH, listener);
      }
      
      /**
       * Passes -1 for the group, so no groupId is sent.
       */
      public void findPortalItemList(boolean showThum,final OnFindPortalItemListListener listener){
    	  findPortalItemList(showThum, -1, listener);
      }
      
      /**
       * 获取专栏帖子列表
       * @param clumId  专栏id
       * @param userId  用户id
       * @param listener
       */
      public void fetchSpecialColumnPost(int clumId,int userId,final OnFetchPostListListener listener){
    	   // userIdToCheckKnownAsFriend is sent only when userId is positive. The reply goes
    	   // through the shared public post-list parser.
    	   JSONObject jobj = new JSONObject();
    	   try {
			jobj.put("specialColumnId", clumId);

			if(userId > 0){
			   jobj.put("userIdToCheckKnownAsFriend", userId);	
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	   String data = jobj.toString();
    	   mCloud.publicSendCmd(CMD_FETCH_SPEC_COL_POST, "fetchSpecialColumnPost", data, listener);
      }
      
      /**
       * 通过短信验证码重置密码
       * @param mobileNumber	手机号码
       * @param zoneCode	区号
       * @param verifyCode	验证码
       * @param newPassword	新密码
       * @param listener
       */
      public void resetPasswordByMobSMS(String mobileNumber,String zoneCode,String verifyCode,String newPassword,final quickMobilePhoneRegisterListener listener){
    	  // The new password is sent in transformed form, together with the zone code and a fixed
    	  // appName.
    	  JSONObject jobj = new JSONObject();
    	  try {
			jobj.put("mobileNumber", mobileNumber);
			jobj.put("zoneCode", zoneCode);
			jobj.put("verifyCode", verifyCode);
			jobj.put("newPassword", MD5.Encode16(newPassword));
			jobj.put("appName", "RyzCloud");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	  String data = jobj.toString();
      	  mCloud.publicSendCmd(CMD_RESET_PWD_BY_MOB_SMS, "resetPasswordByMobSMS", data, listener);
      }
      
      /**
       * 获取朋友列表
       * @param userId    用户id
       * @param listener
       */
      public void findFriendListOfFollower(String userId,final OnFetchFriendListListener listener){
    	  // userId goes out as a string. The dispatcher uses the number of returned friends as the
    	  // total.
    	  JSONObject jobj = new JSONObject();
    	  try {
			jobj.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	  String data = jobj.toString();
          mCloud.publicSendCmd(CMD_FIND_FRIENDLIST_OF_FOLLOWER, "findFriendListOfFollower", data, listener);

      }
      
      /**
       * 查找用户信息
       * @param userId	用户的id
       * @param listener	监听
       */
      public void queryPublicUserInfo(String userId,final OnQueryUserInfoListener listener){
    	  // Public-channel lookup of another user. The reply is parsed into UserInformation, just
    	  // like queryUserInfo.
    	  JSONObject jobj = new JSONObject();
    	  try {
			jobj.put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	  String data = jobj.toString();
          mCloud.publicSendCmd(CMD_QUERY_PUBLIC_USER_INFO, "queryPublicUserInfo", data, listener);
      }
      
      /**
       * 验证码快速手机注册
       * @param zoneCode	区号
       * @param mobileNumber 手机号码
       * @param password	密码
       * @param verifyCode	验证码
       * @param listener	监听
       */
      public void quickMobilePhoneRegisterByMob(String zoneCode,String mobileNumber,String password,String verifyCode,final quickMobilePhoneRegisterListener listener){
    	  // Uses CMD_MOBILE_QUICK_REGISTER, so the reply yields userId and username through the
    	  // register branch.
    	  JSONObject jobj = new JSONObject();
    	  try {
			jobj.put("zoneCode", zoneCode);
			jobj.put("mobileNumber", mobileNumber);
			jobj.put("password", MD5.Encode16(password));
			jobj.put("verifyCode", verifyCode);
			jobj.put("appName", "RyzCloud");
		} catch (JSONException e) {
			e.printStackTrace();
		}
        String data = jobj.toString();
        mCloud.publicSendCmd(CMD_MOBILE_QUICK_REGISTER, "quickMobilePhoneRegisterByMob", data, listener);
      }
      
      /**
       * 
       * @param code
       * @param state
       * @param listener
       */
      public void loginByOAuth(String code,String state,bindToUserByOauthListener listener){
    	  // Public-channel counterpart of bindToUserByOAuth. On success, the listener receives the
    	  // raw reply text as its second argument.
    	  JSONObject jobj = new JSONObject();
    	  try {
    		if(code != null)
    			jobj.put("code", code);
    		if(state != null)
			jobj.put("state", state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	  String data = jobj.toString();
    	  mCloud.publicSendCmd(CMD_LOGIN_BY_OAUTH, "loginByOAuth", data, listener);
      }
      
      /**
       * 查看用户的积分记录
       * @param listener
       */
      public void fetchPointTransactionList(OnFetchPointTransactionListListener listener){
    	  // The body is an empty JSON array. The dispatcher reads totalRecords and the list only
    	  // when errcode is 1.
    	  JSONArray array = new JSONArray();
    	  String data = array.toString();
          mCloud.netdiskSendCmd(CMD_FETCH_POINT_TRANSACTION_LIST, "fetchPointTransactionList", data, listener);
      }
      
      
      /**
       * Shares the point listener. Its third argument carries pointValueSum.
       */
      public void findPointValueSum(OnFetchPointTransactionListListener listener){
    	  JSONArray array = new JSONArray();
    	  String data = array.toString();
          mCloud.netdiskSendCmd(CMD_FIND_POINT_VALUE_SUM, "findPointValueSum", data, listener);
      }
      
      /**
       * Only errcode comes back.
       */
      public void sharePostToThird(long postId,final OnCommonResListener listener){
    	  JSONObject jobj = new JSONObject();
    	  try {
			jobj.put("postId", postId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	  String data = jobj.toString();
    	  mCloud.netdiskSendCmd(CMD_SHARE_POST_TO_THIRD, "sharePostToThird", data, listener);
      }
      
      /**
       * postId is sent as a string. Any exception, such as a null userId array, is swallowed after
       * postId is set, so the body then has no userIdList.
       */
      public void sharePost(long postId,int[] userId,final CloudController.OnSharePostListener listener){
    	  JSONObject jobj = new JSONObject();
    	  JSONArray array = new JSONArray();
    	  try {
			jobj.put("postId", ""+postId);
			for(int i =0,len = userId.length;i<len;i++){
				 array.put(userId[i]);
			 }
			jobj.put("userIdList", array);
		} catch (Exception e) {
			
		}
    	  
    	  
    	  String data = jobj.toString();
    	  mCloud.netdiskSendCmd(CMD_SHARE_USER, "sharePost", data, listener);
      }
      
      /**
       * Each number is passed through MD5.Encode16 and the results go out under
       * mobileNumberMD5List. mobileList must be non-null.
       */
      public void autoMatchFriendByMobileNumberList(String[] mobileList,final OnCommonResListener listener){
    	  JSONObject jobj = new JSONObject();
    	  JSONArray array = new JSONArray();
    	  for(String mobile:mobileList){
    		  array.put(MD5.Encode16(mobile));
    	  }
    	  try {
			jobj.put("mobileNumberMD5List", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	  String data = jobj.toString();
    	  mCloud.netdiskSendCmd(CMD_AUTO_MATCH_FRIEND_BY_MOBILE, "autoMatchFriendByMobileNumberList", data,listener);
      }
      
      /**
       * type is used only to pick the channel and is not sent in the body.
       */
      public void addPostVideoViewDurationLog(int type,int postId,long viewDuration,final OnCommonResListener listener){
    	  JSONObject jobj = new JSONObject();
    	  try {
			jobj.put("postId", postId);
			jobj.put("viewDuration", viewDuration);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	  String data = jobj.toString();
    	  
    	  // -1 sends on the public channel, and any other value on the netdisk channel. Both
    	  // dispatchers handle CMD_ADD_VIEW_DURATION_LOG.
    	  if(type == -1){
    		  mCloud.publicSendCmd(CMD_ADD_VIEW_DURATION_LOG, "addPostVideoViewDurationLog", data, listener);
    	  }else{
    		  mCloud.netdiskSendCmd(CMD_ADD_VIEW_DURATION_LOG, "addPostVideoViewDurationLog", data, listener);
    	  }
    	  
      }
      
      /**
       * 获取场景
       * @param listener
       */
      public void findAutoEditThemeList(final OnFindAutoEditThemeListListener listener){
    	  // An empty array is sent. The dispatcher drops the first entry of the returned themes.
    	  JSONArray array = new JSONArray();
    	  String data = array.toString();
          mCloud.netdiskSendCmd(CMD_FIND_AUTO_EDIT_THEME_LIST, "findAutoEditThemeList", data, listener);
    	  
      }
      
      /**
       * 获取音频列表
       * @param themeId
       * @param listener
       */
      public void findAutoEditAudioList(int themeId,final OnFindAutoEditAudioListListener listener){
    	  // The theme id chosen from findAutoEditThemeList selects the audio tracks.
    	  JSONObject jobj = new JSONObject();
    	  try {
			jobj.put("themeId", themeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	  String data = jobj.toString();
          mCloud.netdiskSendCmd(CMD_FIND_AUTO_EDIT_TRACK_LIST, "findAutoEditAudioList", data, listener);
    	  
      }
      
      /**
       * The dispatcher reads credit only when errcode is 1.
       */
      public void queryAutoEditeCredit(final OnQueryAutoEditeCreditListener listener){
    	  JSONArray array = new JSONArray();
    	  String data = array.toString();
          mCloud.netdiskSendCmd(CMD_QUERY_AUTO_EDITED_CREDIT, "queryAutoEditeCredit", data, listener);
      }
      
      /**
       * Only getId from each NetdiskFile is sent. postTite goes out under the key postTitle.
       */
      public void autoEditVideoByUser(List<NetdiskFile> fileIdList,String title ,int themeId,int audioId,int duration,String postTite,final OnAutoEditVideoByUserListener listener){
    	  JSONObject jobj = new JSONObject();
    	  try {
    		  JSONArray array = new JSONArray();
    		  for(NetdiskFile fileId:fileIdList){
    			  array.put(fileId.getId());
    		  }
			jobj.put("fileIdList", array);
			jobj.put("title", title);
			jobj.put("themeId",themeId);
			jobj.put("audioId",audioId);
			jobj.put("duration",duration);
			jobj.put("postTitle",postTite);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	  String data = jobj.toString();
          mCloud.netdiskSendCmd(CMD_AUTO_EDIT_VIDEO_BY_USER, "autoEditVideoByUser", data, listener);
    	  
      }
      
      public void createPwdForThirdServiceUser(String pwd,final OnCreatePwdForThirdServiceUserListener listener){
    	  JSONObject jobj = new JSONObject();
    	  try {
			jobj.put("password", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	  String data = jobj.toString();
          mCloud.netdiskSendCmd(CMD_CRETE_PASSWORD_FOR_THIRD_SERVICE_USER, "createPasswordForThridServiceUser", data, listener);

      }
      
      /**
       * The empty-array body mirrors the other parameterless queries. The reply gives isEmpty.
       */
      public void isPasswordEmpty(final OnIsPasswordEmptyListener listener){
    	  JSONArray array = new JSONArray();
    	  String data = array.toString();
          mCloud.netdiskSendCmd(CMD_IS_PASSWORD_EMPTY, "isPasswordEmpty", data, listener);
      }
      
      /**
       * toString returns the wire value ("1" or "2") that getHottestVideoThumb inserts as the
       * index query parameter.
       */
      public static enum ThumbnailType {
    	  LARGE("1"), SAMLL("2");
    	  
    	  private String value;
    	  
    	  ThumbnailType(String value) {
    		  this.value = value;
    	  }
    	  @Override
    	  public String toString() {
    		  return value;
    	  }
      }
      
      /**
       * toString returns the wire value sent as snapshotType in requests and snapshot URLs. For
       * example, MID is sent as "1".
       */
      public static enum SnapshotType {
    	  LARGE("2"), MID("1"), SAMLL("0");
    	  
    	  private String value;
    	  
    	  SnapshotType(String value) {
    		  this.value = value;
    	  }
    	  @Override
    	  public String toString() {
    		  return value;
    	  }
      }

}
