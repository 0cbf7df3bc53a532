/*
 * Holds one message, built either from a server JSON object or loaded by ORMLite from table
 * tb_msg, and classifies it by its numeric type. The raw content is stored in the column
 * contentStr. The parsed MessageContent is not a column, and both setContentStr and every
 * getContent call rebuild it from contentStr. getMainlyUserId reads that parsed content and, by
 * type, picks which user the message is about. isRelatedPost tells whether a type belongs to the
 * post-related group.
 */
package com.midenor.netdisk.model;

import com.midenor.util.JSONObjectHelper;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "tb_msg")
public class NetdiskMsg extends JSONObjectHelper {
	/** 消息类型 */
	public static int TYPE_NOTIFY = 1;
	/**
	 * TYPE_COMMENT and flag_unRead have no initializer, so they hold Java's default 0. None of
	 * these four is final, so assigning one changes it for every later use, including the status
	 * default below.
	 */
	public static int TYPE_COMMENT;
	public static int flag_unRead;
	public static int flag_read = 1;
    
	/**
	 * Message type codes matched against the type field by getMainlyUserId and isRelatedPost,
	 * grouped by hundreds.
	 */
	public static final int MEESAGE_TYPE_SOCIAL_BE_ADDED_AS_FRIEND = 204;
	public static final int MEESAGE_TYPE_SOCIAL_NEW_POST_OF_SPECIAL_FRIEND = 205;
	public static final int MESSAGE_TYPE_SOCIAL_POST_IS_COMMENTED = 201;
	public static final int MESSAGE_TYPE_SOCIAL_COMMENT_IS_REPLIED = 202;
	public static final int MESSAGE_TYPE_SOCIAL_POST_IS_ADDED_TO_FAVOURITE = 203;
	public static final int MEESAGE_TYPE_PRIVATE_SHARE = 206;
	

	public static final int MEESAGE_TYPE_SOCIAL_PK_INVITATION = 208;
	public static final int MEESAGE_TYPE_SOCIAL_ACCEPT_PK_INVITATION = 209;
	
	public static final int MEESAGE_TYPE_TARGET_REJECT_PK_INVITATION = 210;
	public static final int MEESAGE_TYPE_PK_EXPIRED = 211;
	public static final int MEESAGE_TYPE_PK_FINISHED = 212;
	
	
	public static final int MEESAGE_TYPE_VIDEO_EDIT_COMPLETED = 501;
	public static final int MEESAGE_UPLOAD_TASK_FAILED = 401;	
	public static final int MEESAGE_TYPE_CAMERA_REGISTER = 301;
	public static final int MEESAGE_TYPE_CAMERA_REGISTER_BY_OTHER = 302;
	public static final int MESSAGE_TYPE_CAMERA_REGISTERED_BY_OTHER = 304;
	
	public static final int MEESAGE_TYPE_TIME_SHIFT_DOWNLOAD_COMPLETED = 601;
	public static final int MEESAGE_TYPE_TIME_SHIFT_DOWNLOAD_FAILED = 602;
	
	/**
	 * Local primary key generated by the database, separate from the server-side id below.
	 */
	@DatabaseField(generatedId = true)
	private int localid;
	
	@DatabaseField
	private String dateTime;
	/**
	 * Server message number. The unique constraint makes inserting a second row with an id already
	 * stored fail.
	 */
	@DatabaseField(canBeNull = false, unique = true)
	private int id;// 消息的编号
	@DatabaseField
	private int state;
	@DatabaseField
	private int type;
	@DatabaseField
	private String contentStr;
	@DatabaseField
	private String acount;
	@DatabaseField
	private String senderAvatarUrl;//发送消息者头像
	@DatabaseField 
	private int messageId;
	/**
	 * Starts as flag_unRead (0); the JSON constructor replaces it with the status found inside the
	 * content.
	 */
	@DatabaseField
	private int status = flag_unRead;// 0:未读取  1:已读取
	
	/**
	 * Not a column, so after a database load it stays empty until getContent or setContentStr
	 * rebuilds it from contentStr.
	 */
	private MessageContent content;

	public NetdiskMsg(){
		
	}
	public NetdiskMsg(JSONObject jObject) {
		// getString throws JSONException when content or dateTime is missing. The catch then keeps
		// id, state and type as already read and leaves every later field at its default.
		try {
			this.id = getInt(jObject, "id", 0);
			this.state = getInt(jObject, "state", 0);
			this.type = getInt(jObject, "type", 0);
			this.contentStr= jObject.getString("content");
			this.dateTime = (jObject.getString("dateTime"));
			
			content = new MessageContent(contentStr);
			status = content.getStatus();   //content 属性里面有status
			
			senderAvatarUrl = getString(jObject, "senderAvatarUrl");
			
			JSONArray receiverIdList1 = jObject.getJSONArray("receiverIdList");
			int[] receiverIdList = new int[receiverIdList1.length()];
			for (int i = 0; i < receiverIdList1.length(); i++) {
				receiverIdList[i] = receiverIdList1.getInt(i);
			}
			
			JSONArray receiverNamesList2 = jObject.getJSONArray("receiverNameList");
			String[] receiverNamesList = new String[receiverNamesList2.length()];
			for (int i = 0; i < receiverNamesList2.length(); i++) {
				receiverNamesList[i] = receiverNamesList2.getString(i);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getAcount() {
		return acount;
	}

	public void setAcount(String acount) {
		this.acount = acount;
	}

	/**
	 * Parses immediately so content and contentStr stay consistent.
	 */
	public void setContentStr(String contentStr){
		this.contentStr = contentStr;
		this.content = new MessageContent(contentStr);
	}

	public String getContentStr(){
		return contentStr;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Reparses contentStr on every call, so a value given to setContent is returned only while
	 * contentStr is null.
	 */
	public MessageContent getContent() {
		if(contentStr!=null)
			content = new MessageContent(contentStr);
		return content;
	}

	public void setContent(MessageContent content) {
		this.content = content;
	}
	
	/**
	 * Builds a new array on each call holding the four post-related codes 205, 203, 201 and 202.
	 */
	public static int [] getRelatedPost(){
		return new int[]{MEESAGE_TYPE_SOCIAL_NEW_POST_OF_SPECIAL_FRIEND,
        		MESSAGE_TYPE_SOCIAL_POST_IS_ADDED_TO_FAVOURITE,
        		MESSAGE_TYPE_SOCIAL_POST_IS_COMMENTED,
        		MESSAGE_TYPE_SOCIAL_COMMENT_IS_REPLIED};
	}
	/**
	 * Scans the whole array without stopping early. Example: 202 matches the fourth entry and
	 * gives true; 204 matches none and gives false.
	 */
	public static boolean isRelatedPost(long type){
		boolean flag = false;
		for(int i =0 ;i<getRelatedPost().length;i++){
			if(type == getRelatedPost()[i]){
				flag = true;				
			}
		}
		return flag;
	}
	
	/**
	 * Returns the id of the user this message is mainly about, or -1 for other message types.
	 */
	public int getMainlyUserId(int currentUserId) {
		// Reads content through getContent(), so objects loaded from the database have it rebuilt
		// from contentStr.
		MessageContent content = getContent();
		// Example: type 204 returns content.getUserId(). Every listed type needs non-null content,
		// while the default branch never touches it.
		switch (getType()) {
		case MEESAGE_TYPE_SOCIAL_BE_ADDED_AS_FRIEND:
			return content.getUserId();
		case MESSAGE_TYPE_SOCIAL_COMMENT_IS_REPLIED:
			return content.getReplierId();
		case MESSAGE_TYPE_SOCIAL_POST_IS_ADDED_TO_FAVOURITE:
			return content.getFavouriteMarkerId();
		case MEESAGE_TYPE_SOCIAL_NEW_POST_OF_SPECIAL_FRIEND:
			return content.getPostWriterId();
		case MESSAGE_TYPE_SOCIAL_POST_IS_COMMENTED:
			return content.getCommenterId();
		case MEESAGE_TYPE_SOCIAL_PK_INVITATION:
			return (int) content.getInitiatorUserId();
			
		// Accepted and rejected invitations both name the target user.
		case MEESAGE_TYPE_SOCIAL_ACCEPT_PK_INVITATION:
        case MEESAGE_TYPE_TARGET_REJECT_PK_INVITATION:
        	return content.getTargetUserId();        	
        case MEESAGE_TYPE_PK_EXPIRED:
        case MEESAGE_TYPE_PK_FINISHED:
        {
        	// For expired or finished PKs, this returns the target when the current user is the
        	// initiator, and the initiator otherwise.
        	if(currentUserId == content.getInitiatorUserId()){
        		return content.getTargetUserId();
        	}else{
        		return (int) content.getInitiatorUserId();
        	}
        }
        	
		// Every other code, such as 206 or the camera and download codes, gives -1.
		default:
			return -1;
        }
		
	}
	
	
}
