/*
 * Integer result codes that the user session calls return. 1 means success. Small negative values
 * cover parameter, network and unknown failures, and codes from -10000001 down cover account
 * outcomes. UserSession hands back any code carried by an HttpRemoteException unchanged, except
 * -100000, which it turns into NET_ERROR. Callers therefore compare a result against these
 * constants.
 */
package com.cysavo.xuanpan.remote;

public class UserReturnCode {
	/**
	 * This is the only positive code, so any result other than 1 is a failure of some kind.
	 */
	public static final int SUCCESS = 1;
	
	public static final int PARAMS_VERFIY_FAILED = -2;
	// 未知异常
	public static final int UNKNOW_ERROR = -101;
	// 网络异常
	public static final int NET_ERROR = -102;
	// 缺少必要参数
	public static final int MISSING_PARAMS = -103;

	// 账户已经存在于数据库中，且处于可用状态
	public static final int USERNAME_ALREADY_EXIST = -10000001;
	// 账户电话号码已经存在于数据库中，且处于可用状态
	public static final int MOBILE_NUMBER_ALREADY_EXIST_AND_ACTIVATED = -10000002;
	// 账户电子邮箱已经存在于数据库中，且处于可用状态
	public static final int EMAIL_ALREADY_EXIST_AND_ACTIVATED = -10000003;
	// 第三方登录信息已经关联了一个账号
	public static final int THIRD_LOGIN_INFO_ALREADY_EXIST = -10000004;
	// 注册过程中必需填写的信息不完整
	public static final int NEEDED_REGISTER_INFO_INCOMPLETE = -10000005;
	// 缺失用户名
	public static final int MISSING_LOGIN_NAME = -10000006;
	// 密码或者验证码缺失
	public static final int MISSING_PASSWORD = -10000007;
	// 用户名填写的是电话号码，且格式不合法
	public static final int USERNAME_CANNOT_BE_MOBILE = -10000008;
	// 用户名填写的是电子邮箱地址，且格式不合法
	public static final int USERNAME_CANNOT_BE_EMAIL = -10000009;
	// 密码错误
	public static final int PASSWORD_INCORRECT = -10000010;
	// 用户已经被禁用
	public static final int USER_IS_BANNED = -10000011;
	// 用户名不存在
	public static final int USERNAME_NOT_EXIST = -10000012;
	// 用户的电话号码未被激活
	public static final int MOBILE_NUMBER_NOT_ACTIVATED = -10000013;
	// 用户的电子邮箱地址未被激活
	public static final int EMAIL_NOT_ACTIVATED = -10000014;
	// 用户已经被删除
	public static final int USER_IS_DELETED = -10000015;
	// 电话号码格式不正确
	public static final int MOBILE_NUMBER_FORMAT_INCORRECT = -10000016;
	// 电子邮箱格式不正确
	public static final int EMAIL_FORMAT_INCORRECT = -10000017;
	// 注册过程中，数据库操作错误
	public static final int REGISTER_DATABASE_ERROR = -10000018;
	// 该电子邮箱地址不存在
	public static final int EMAIL_NOT_EXIST = -10000019;
	// 该电话号码不存在
	public static final int MOBILE_NUMBER_NOT_EXIST = -10000020;
	// 指定的用户标识不存在
	public static final int USER_ID_NOT_EXIST = -10000021;
	// 第三方帐户信息不存在
	public static final int THIRD_NOT_EXIST = -10000022;
}
