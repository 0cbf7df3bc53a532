/*
 * Keeps the signed-in user's identity and credentials as one process-wide session and sends
 * account requests through a single HttpRemote. A caller sets loginName and a password, or a
 * certificate and expiry, then calls login or loginByCertificate. On success the account fields
 * and dataKey are filled from the reply, and login also stores a certificate and expiry for later
 * certificate logins. register sends whichever identity fields are set, and logout sends the
 * stored dataKey and then replaces the shared instance. Every call reports its outcome as a
 * UserReturnCode value instead of throwing.
 */
package com.cysavo.xuanpan.remote;

import android.util.Log;

import com.mncloud.android.common.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {
	private static final String TAG = "UserSession";
	
	private static final String CLIENT_TYPE = "ANDROID_XuanPan";
	private static final String LOGIN_BY_CERTIFICATE = "/netdisk/iface/loginByCertificate.action";
	private static final String LOGIN = "/netdisk/iface/login.action";
	private static final String REGISTER = "/netdisk/iface/register.action";
	private static final String LOGOUT = "/netdisk/iface/logout.action";
	
	private HttpRemote httpRemote;
	
	private String userId;
	private String email;
	private String loginName;
	private String username;
	private String mobileNumber;
	private String nickname;
	private String md5Password;
	private String password;
	
	private long certificateExpireDate;
	private String dataKey;
	private String certificate;

	
	/**
	 * Created on first use and replaced by logout, so a reference taken before logout still points
	 * at the old session's state.
	 */
	private static UserSession instance;
	/**
	 * The unlocked null check is only a fast path. initInstance checks again while holding the
	 * class lock, so concurrent first calls still create just one session.
	 */
	public static UserSession getInstance(){
		if(instance == null){
			initInstance();
		}
		return instance;
	}
	
	private synchronized static void initInstance(){
		if(instance == null){
			instance = new UserSession();
		}
	}
	
	/**
	 * Each session builds its own HttpRemote with both timeouts at 50000 and the host and port
	 * from Config. Replacing the instance therefore also discards the HTTP client.
	 */
	private UserSession(){
		httpRemote = new HttpRemote();
		httpRemote.setConnectionTimeout(50000);
		httpRemote.setReadTimeout(50000);
		httpRemote.setHost(Config.host);
		httpRemote.setPort(Config.PORT);
	}
	
	public void setLoginName(String loginName){
		this.loginName = loginName;
	}
	public String getLoginName(){
		return loginName;
	}
	public void setUsername(String username){
		this.username = username;
	}
	public String getUsername(){
		return username;
	}
	
	public void setEmail(String email){
		this.email = email;
	}
	public String getEmail(){
		return email;
	}
	
	public void setMobileNumber(String mobileNumber){
		this.mobileNumber = mobileNumber;
	}
	public String getMobileNumber(){
		return mobileNumber;
	}
	
	public String getUserId(){
		return userId;
	}
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMd5Password() {
		return md5Password;
	}

	public void setMd5Password(String md5Password) {
		this.md5Password = md5Password;
	}
	

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getDataKey(){
		return dataKey;
	}
	
	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public long getCertificateExpireDate() {
		return certificateExpireDate;
	}

	public void setCertificateExpireDate(long expireDate) {
		this.certificateExpireDate = expireDate;
	}

	/**
	 * Needs a certificate, an expiry above zero and a loginName, such as those left by an earlier
	 * login(); otherwise it returns MISSING_PARAMS without sending anything. Unlike login, it does
	 * not refresh the certificate or its expiry.
	 */
	public int loginByCertificate(){
		int returnCode; 
		
		if(certificate == null || certificateExpireDate <= 0 || loginName == null){
			returnCode = UserReturnCode.MISSING_PARAMS;
		}else{
			try{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("loginName", loginName);
				// The server receives the MD5.Encode16 digest of the stored certificate, not the
				// certificate itself.
				jsonObject.put("certificate", MD5.Encode16(certificate));
				jsonObject.put("expire", certificateExpireDate);
				jsonObject.put("clientType", CLIENT_TYPE);
				
				// The login request goes out with no data key and after a session reset. The
				// dataKey used by later calls comes from this reply.
				httpRemote.setDataKey(null);
				httpRemote.resetSession();
				JSONObject resultJSONObject = httpRemote.getJSONObjectResult(
						LOGIN_BY_CERTIFICATE, jsonObject);
				// If any of these reply fields is missing, getString throws JSONException and the
				// result becomes UNKNOW_ERROR. Fields already read before the failure stay
				// overwritten.
				userId = resultJSONObject.getString("userId");
				email = resultJSONObject.getString("email");
				username = resultJSONObject.getString("username");
				mobileNumber = resultJSONObject.getString("mobileNumber");
				nickname = resultJSONObject.getString("nickname");
				dataKey = resultJSONObject.getString("dataKey");
				returnCode = UserReturnCode.SUCCESS;
			}catch(JSONException e){
				Log.e(TAG, e.toString());
				e.printStackTrace();
				returnCode = UserReturnCode.UNKNOW_ERROR;
			}catch(HttpRemoteException e){
				// An HttpRemote code of -100000 becomes NET_ERROR (-102); every other code is
				// returned unchanged.
				returnCode = (e.getReturnCode() ==  -100000) ?   UserReturnCode.NET_ERROR  :e.getReturnCode() ;
			}
		}
		
		return returnCode;
	}
	
	public int login(){
		int returnCode;
		
		// Needs a loginName plus either a plain password or a precomputed md5Password.
		if(loginName == null || (password == null && md5Password == null)){
			returnCode = UserReturnCode.MISSING_PARAMS;
		}else{
			try{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("loginName", loginName);
				// A plain password wins and overwrites md5Password with its digest. A later login
				// can then rely on md5Password alone once password is cleared.
				if(password != null){
					md5Password = MD5.Encode16(password);
				}
				jsonObject.put("password", md5Password);
				jsonObject.put("loginMethod", "a");
				jsonObject.put("clientType", CLIENT_TYPE);
				
				httpRemote.setDataKey(null);
				httpRemote.resetSession();
				JSONObject resultJSONObject = httpRemote.getJSONObjectResult(
						LOGIN, jsonObject);
				userId = resultJSONObject.getString("userId");
				email = resultJSONObject.getString("email");
				username = resultJSONObject.getString("username");
				mobileNumber = resultJSONObject.getString("mobileNumber");
				nickname = resultJSONObject.getString("nickname");
				dataKey = resultJSONObject.getString("dataKey");
				// These two values are exactly what loginByCertificate checks and sends on a later
				// call.
				certificate = resultJSONObject.getString("certificate");
				certificateExpireDate  = resultJSONObject.getLong("expire");
				returnCode = UserReturnCode.SUCCESS;
			}catch(JSONException e){
				Log.e(TAG, e.toString());
				e.printStackTrace();
				returnCode = UserReturnCode.UNKNOW_ERROR;
			}catch(HttpRemoteException e){
				returnCode =(e.getReturnCode() ==  -100000) ?   UserReturnCode.NET_ERROR  :e.getReturnCode() ;
			}
		}
		
		return returnCode;
	}
	
	/**
	 * Requires a password and at least one of username, email or mobileNumber, and sends only the
	 * fields that are non-null. It does not log in or change any session field.
	 */
	public int register(){
		int returnCode = UserReturnCode.UNKNOW_ERROR;
		
		JSONObject jsonObject = new JSONObject();
		try {
			if((username != null||email != null||mobileNumber != null) && password != null){
				
				if(username != null)
					jsonObject.put("username", username);
				
				if(email != null)
					jsonObject.put("email", email);
				
				if(mobileNumber != null)
					jsonObject.put("mobileNumber", mobileNumber);
				
				if(nickname != null)
					jsonObject.put("nickname", nickname);
				
					jsonObject.put("password", MD5.Encode16(password));
				
				
				httpRemote.setDataKey(null);
				// The reply is discarded, so SUCCESS only means that no exception was thrown.
				// Unlike the login calls, this one does not reset the HTTP session first.
				httpRemote.getJSONObjectResult(REGISTER, jsonObject);
				returnCode = UserReturnCode.SUCCESS;
			}else{
				returnCode = UserReturnCode.MISSING_PARAMS ;
			}
		}catch(JSONException e){
			// returnCode stays UNKNOW_ERROR
		}catch(HttpRemoteException e){
			returnCode =  (e.getReturnCode() ==  -100000) ?   UserReturnCode.NET_ERROR  :e.getReturnCode() ;
		}
		
		return returnCode;
	}
	
	public int logout(){
		int returnCode = UserReturnCode.UNKNOW_ERROR;
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("clientType", CLIENT_TYPE);
			// Unlike the other calls, this request carries the dataKey obtained at login.
			httpRemote.setDataKey(dataKey);
			httpRemote.getJSONObjectResult(LOGOUT, jsonObject);
			returnCode = UserReturnCode.SUCCESS;
		}catch(JSONException e){
			// returnCode stays UNKNOW_ERROR
		}catch(HttpRemoteException e){
			returnCode =  (e.getReturnCode() ==  -100000) ?   UserReturnCode.NET_ERROR  :e.getReturnCode() ;
		}
		
		
		// Runs whatever the request outcome, so getInstance afterwards returns a session with
		// empty fields and a new HttpRemote. This object keeps its own fields.
		instance = new UserSession();
		
		return returnCode;
	}
	
	
	
}
