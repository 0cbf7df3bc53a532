/*
 * Declares integer result codes as public static constants with no behaviour. The values 0 to 3
 * are the only non-negative codes, with SUCCESS at 1, and every value in the class is distinct, so
 * a code matches at most one constant. Related codes share numeric bands, such as -10000xxx for
 * account checks, -15000xxx for likes, favourites and PK events, and -17xxxxxx for uploads.
 * ERR_USER_OFFLINE (-10000) and ERR_USR_OFF_LINE (-10000024) are different codes.
 */
package com.midenor.cloud.model;

public class ErrorCode {
	// 0 已设置
	public static final int ERR_CAM_ALEADY_IN_STATUS            = 0;
	// 1 成功
	public static final int SUCCESS                             = 1;
	/**
	 * Positive like SUCCESS but a different value, so a test for SUCCESS alone does not accept 2.
	 */
	public static final int ERR_CAM_SET_SUCCESS                 = 2;
	// 3 未初始化
	public static final int ERR_CAM_INITAL_FAIL                 = 3;
	
	public static final int ERR_UNKNOWN                         = -1;

	/**
	 * -800000000 lies far outside every other range in this class, so it overlaps none of them.
	 */
	public static final int ERR_CACHE_NOCACHE                   = -800000000;

	// -100000 网络超时
    public static final int ERR_NETWORK_CONNECT_TIMEOUT         = -100000;
    
    public static final int ERR_CAM_PUBLISH                     = -1002;

	
	//-10000016 your mobile phone number is wrong
	public static final int ERR_MOBILE_NUM_ERR                  = -10000016;
	
    // -3001 账号未登录或者其它账号登录了
    public static final int ERR_NO_SESIONID                     = -3001;
    // -10000 用户不在线
    public static final int ERR_USER_OFFLINE                    = -10000;
    // -10000021 sender phone number does not exist
    public static final int ERR_USR_NOT_EXTST_PHONE             = -10000021;
    // -10000024 PUSH数据到用户时，返回用户不在线错误。
    public static final int ERR_USR_OFF_LINE                    = -10000024;
    // -10000020 The certificate does not exist
    public static final int ERR_USR_CERT_NOT_EXIST              = -10000020;

    // -10001 token 无效
    public static final int ERR_USR_TOKEN_INVALID               = -10001;
    // -10000019 The E-mail does not exist
    public static final int ERR_USR_EMAIL_NOT_EXIST             = -10000019;
    // -10000014 The E-mail format was wrong
    public static final int ERR_USR_EMAIL_FAIL                  = -10000014;
    // -10000012 username is wrong
    public static final int ERR_USR_NAME_NOT_EXIST              = -10000012;
    // -10000010 The password was wrong
    public static final int ERR_USR_WRONG_PASSWORD              = -10000010;
    // -10002 不是自己的账号
    public static final int ERR_CAM_NOT_YOU                     = -10002;
    // -2005 初始化失败
    public static final int ERR_INITAL_FAIL                     = -2005;

    /**
     * -11004 and -11003 sit beside ERR_CAM_USER_REGISTERED at -11000.
     */
    public static final int ERR_NO_INVOKE_ID                    = -11004;
    public static final int ERR_NETWORK_CONNECT_FAIL    		= -11003;
    /**
     * -70000010 is the only code in the -70000000 range.
     */
    public static final int ERR_NETDISK_DOWN_FILE_EXIST    		= -70000010;
    
    public static final int ERR_HAD_LIKE = -15000034;
    /**
     * Shares the -15000xxx band with the PK event codes below, so a new code there must avoid
     * -15000041 to -15000052 and -15000056.
     */
    public static final int ERR_POST_ALREADY_IN_FAV_LIST = -15000009;
	/**
	 * Part of the -10000xxx account band with the mobile, e-mail and password codes above;
	 * -10000001, -10000002, -10000052 and -10000070 are taken here.
	 */
	public static final int ERR_TOO_FREQUENTLY = -10000070;
	public static final int ERR_INVAILD_VERIFICATIONCODE = -10000052;
	public static final int ERR_USER_EXIST = -10000001;
	public static final int ERR_PHONE_EXIST = -10000002;
	/**
	 * -30003 differs from CREDIT_IS_INSUFFCIENT at -30000032 only in length, so the two are easy
	 * to mistake for each other.
	 */
	public static final int ERR_CAM_HAS_BEEN_FAV = -30003;
	/**
	 * The -20000xxx band also holds -20000031 to -20000033 for file type and selection size
	 * further down.
	 */
	public static final int ERROR_UPLOAD_SPACE_IS_FULL = -20000016;
	/**
	 * ERR_CAM_ONLINE and ERR_CAM_OFFLINE below are the adjacent codes -20002 and -20003.
	 */
	public static final int ERR_CAM_ONLINE = -20002;
	public static final int ERROR_UPLOAD_FAILED_NETWORK_ISSUE = -17002004;
	public static final int ERROR_RESUME_UPLOAD_FAILED = -17003009;
	public static final int ERR_CAM_USER_REGISTERED = -11000;
	/**
	 * -2002, -2003, -2005, -2006 and -2007 form a small band; no constant here takes -2004.
	 */
	public static final int ERR_USR_NO_CAM_PERMISSION = -2002;
	public static final int ERR_DATABASE_ERROR = -2003;
	public static final int ERR_CAM_VALIDATE_FAIL = -2007;
	public static final int ERR_USR_VALIDATE_FAIL = -2006;
	public static final int ERR_CAM_OFFLINE = -20003;
	
	public static final int FILE_TYPE_MUST_BE_VIDEO_OR_IMAGE = -20000031; 
	/**
	 * Third -17xxxxxx upload code, after -17002004 and -17003009.
	 */
	public static final int ERROR_UPLOAD_TASK_ALREADY_EXISTS = -17004001;// -17004001 Upload task already exists
	
	/** 选择调取太多 **/
	public static final int SELECTED_FILE_LIST_SIZE_TOO_LARGE = -20000032; //-20000032 Selected file list size too large
	/** 选择太少 **/
	public static final int SELECTED_FILE_LIST_SIZE_TOO_SMALL = -20000033; //-20000033 Selected file list size too small
	/**
	 * -50000042 is the only code in its range.
	 */
	public static final int ERR_UPLOAD_SESSION_ID_NOT_EXIST = -50000042;
	public static final int CREDIT_IS_INSUFFCIENT = -30000032;
	
	/**
	 * The PK event codes fill every value from -15000041 through -15000052, declared in an order
	 * unrelated to value; -15000056 follows at INAPPROPRIATE_WORD_DETECTED.
	 */
	public static final int CANNOT_ACCEPT_OR_REJECT_PK_EVENT_AS_YOU_ARE_NOT_THE_TARGER = -15000051; //-15000051 Cannot accept or reject Pk event as you are not the targer
	public static final int CANNOT_INVITE_THE_SAME_TARGET_TWICE_IN_THE_SAME_TIME = -15000050;
	public static final int CANNOT_INVITE_YOURSELF = -15000052;
	public static final int EXCEED_DAILY_PK_INVITATION_LIMIT = -15000041;
	public static final int INAPPROPRIATE_WORD_DETECTED = -15000056;
	public static final int PK_EVENT_HAS_BEEN_CANCELED = -15000048;
	public static final int PK_EVENT_HAS_COMPLETED = -15000047;
	public static final int PK_EVENT_HAS_EXPIRED = -15000045;
	public static final int PK_EVENT_HAS_NOT_END_YET = -15000049;
	public static final int PK_EVENT_HAS_STARTED = -15000046;
	public static final int PK_EVENT_NOT_FOUND = -15000044;
	public static final int USER_HAS_ON_GOING_PK_EVENT = -15000043;
	public static final int USER_REJECT_ALL_PK = -15000042;
}
