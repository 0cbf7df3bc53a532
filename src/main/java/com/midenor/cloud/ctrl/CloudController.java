/*
 * Acts as the app's client for a cloud HTTP API covering users, cameras, net-disk uploads, public
 * viewing, credit purchases, channels and video editing. Each request method puts a "mod"/"do"
 * pair in a query map and the arguments in a post map, signs the post map with the session through
 * addPostCert, and starts a CloudTask with a command id. The task may read or write a per-user
 * SQLite response cache, posts the request (polling asyncGetResult when the post map holds
 * "async"), and hands the text to onReceiveData from onPostExecute. onReceiveData switches on the
 * command id, parses the JSON into model objects, updates shared state such as mLoginInfo and the
 * cached camera lists, and calls the listener cast to that command's interface. Thumbnail requests
 * bypass the pool through a one-at-a-time queue drained by flushTask.
 */
package com.midenor.cloud.ctrl;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.midenor.asynctask.BaseAsyncTask;
import com.midenor.boss.model.CamFile;
import com.midenor.boss.model.SavedWifi;
import com.midenor.cloud.model.CamUpStatus;
import com.midenor.cloud.model.Channel;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.CloudDefine;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.HostInfo;
import com.midenor.cloud.model.HostInfo2;
import com.midenor.cloud.model.LiveAddr;
import com.midenor.cloud.model.ModuleInfo;
import com.midenor.cloud.model.MovItem;
import com.midenor.cloud.model.OnLineCamFile;
import com.midenor.cloud.model.PeriodTime;
import com.midenor.cloud.model.PhotoItem;
import com.midenor.cloud.model.PublicLink;
import com.midenor.cloud.model.Relay;
import com.midenor.cloud.model.StreamDay;
import com.midenor.cloud.model.StreamInfo;
import com.midenor.cloud.model.ThirdPatryYUrl;
import com.midenor.cloud.model.UploadFile;
import com.midenor.cloud.model.UserInfo;
import com.midenor.cloud.model.VideoClipTaskAction;
import com.midenor.netdisk.model.AdvSearchResult;
import com.midenor.netdisk.model.CreditPackageInfo;
import com.midenor.netdisk.model.ExchangeInfo;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.RyzCreditPackageInfo;
import com.midenor.netdisk.model.ThemeInfo;
import com.midenor.netdisk.model.TrackInfo;
import com.midenor.sqlite.CloudDBManager;
import com.midenor.sqlite.CloudData;
import com.mncloud.android.common.MD5;
import com.cysavo.xuanpan.remote.HttpRemote;
import com.cysavo.xuanpan.remote.HttpRemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two independent instances can exist, one from getInstance and one from getInstanceForService,
 * each with its own login info, caches, queues and listeners; nothing in this class syncs state
 * between them.
 */
public class CloudController implements CloudSenderAdapter {
	private static final String TAG = "CloudController";

	/**
	 * Holds whatever setContext last received; the constructor passes in the application context
	 * that the factories hand it.
	 */
	private Context context;

	/**
	 * These values choose how CloudTask.doInBackground uses the cache. CACHE_OR_LATEST returns a
	 * cached response if one exists and otherwise goes to the network. LATEST_CACHE_BOTH delivers
	 * the cached response first and then the fresh one, so the listener fires twice. CACHE_ONLY
	 * never touches the network. LATEST_ONLY skips the cache lookup. Every network response is
	 * saved whatever the type.
	 */
	public static final int REQUEST_CACHE_OR_LATEST = 0;
	public static final int REQUEST_LATEST_CACHE_BOTH = 1;
	public static final int REQUEST_CACHE_ONLY = 2;
	public static final int REQUEST_LATEST_ONLY = 3;

	/**
	 * toString yields the wire code rather than the constant name; videoGetSnapCover sends MID's
	 * "1" as the "type" post field.
	 */
	public enum SnapshotType {
		LARGE("2"), MID("1"), SAMLL("0");

		private String value;

		private SnapshotType(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	/**
	 * The thumbnail request that flushTask most recently started; stopAllTask cancels its task.
	 */
	private Request curSingleTrackRequest = null;
	/**
	 * Per-camera counters keyed by camera id, read through publicGetLiveFromBuff and
	 * publicGetCurrentLiveFromBuff, where a missing key reads as 0.
	 */
	private HashMap<String, Integer> mViewsRecord = new HashMap<String, Integer>();
	private HashMap<String, Integer> mLivesRecord = new HashMap<String, Integer>();

	/**
	 * Pending thumbnail requests. netdiskGetThumbnail inserts at the head and flushTask takes from
	 * the head, so the newest request runs first.
	 */
	private LinkedList<Request> mSingleTrackTasks = new LinkedList<Request>();
	/**
	 * Every CloudTask adds itself here in its constructor and removes itself in onPostExecute,
	 * which lets stopAllTask cancel the tasks still in flight.
	 */
	private LinkedList<CloudTask> mTasks = new LinkedList<CloudController.CloudTask>();
	/**
	 * The current session. Its sid and token drive addPostCert and getMapHash, its username keys
	 * the response cache and selects anonymous mode in publicSendCmd, and successful login
	 * responses merge into it in onReceiveData.
	 */
	private UserInfo mLoginInfo = new UserInfo();

	/**
	 * Set only through loadHostInfo; the server-host response in onReceiveData goes to the
	 * listener and is not stored here.
	 */
	private HostInfo2 mHostInfo = null;

	private ThirdPatryYUrl mUrl = new ThirdPatryYUrl();

	/**
	 * Last parsed lists, replaced by onReceiveData and returned synchronously by the request
	 * methods, so they hold the previous response, or null before the first one arrives.
	 */
	private ArrayList<CloudCamListItem> mCameraList = null;
	private ArrayList<CloudCamListItem> mPublicCamList = null;
	private ArrayList<CloudCamListItem> mFavoriteList = null;
	private ArrayList<CloudCamListItem> mShareCamList = null;

	public static final int STATUS_SHRRE_CAM_NOT_DEAL = 0;
	public static final int STATUS_SHRRE_CAM_APPCET = 1;
	public static final int STATUS_SHRRE_CAM_REFUSE = 2;
	private String appVersion = "Android";
	/**
	 * Backs the response cache used by CloudTask.getCache and saveCache and by removeCache.
	 */
	CloudDBManager dbManger = null;

	/**
	 * Process-wide handlers that receive every send-cmd response. The per-call listener is passed
	 * through to them as the last argument rather than being called directly.
	 */
	private OnNetdiskSendCmdListener mOnNetdiskSendCmdListener = null;
	private OnPublicSendCmdListener mOnPublicSendCmdListener = null;
	/**
	 * Lazily created singletons. The factories are not synchronized, so concurrent first calls
	 * could each construct one.
	 */
	private static CloudController mInstance;
	private static CloudController mServiceInstance;

	/**
	 * Thumbnail concurrency: flushTask starts a queued request only while mActiveTaskCount is
	 * below mMaxTaskCount (1), and the thumbnail branch of onReceiveData decrements the count
	 * before starting the next.
	 */
	private int mActiveTaskCount = 0;
	private int mMaxTaskCount = 1;
	/**
	 * Weak keys let registered offline listeners be garbage-collected without unregistering; the
	 * Integer value is only the registration order.
	 */
	private WeakHashMap<OnUserOffLineListener, Integer> mOnUserOffLineListener;

	/**
	 * Built once in the constructor as "android_" plus the device-id suffix, and sent as
	 * clientType by the password and third-party logins.
	 */
	private final String mClientType;

	public String getClientType() {
		return mClientType;
	}

	/**
	 * Drops queued thumbnail requests and cancels every running CloudTask without calling any
	 * listener. The active count is reset to 0 because a cancelled thumbnail never reaches the
	 * decrement in onReceiveData, and without the reset flushTask would never start another.
	 */
	public void stopAllTask() {
		mSingleTrackTasks.clear();
		mActiveTaskCount = 0;
		if (curSingleTrackRequest != null)
			curSingleTrackRequest.task.cancel(true);

		if (mTasks.size() > 0) {
			for (CloudTask task : mTasks) {
				if (task != null) {
					task.cancel(true);
				}
			}
			mTasks.clear();
			Log.d(TAG, "stopAllTask");
		}
	}

	/**
	 * Deletes cached responses stored under the current username that match para.
	 */
	public void removeCache(String para) {
		dbManger.removeCache(mLoginInfo.getUsername(), para);
	}

	/**
	 * Converts the command id to its decimal string, for example 7 becomes "7"; camLogoff uses it
	 * with the camera-list id, which saveCache records as the group of camera-list responses.
	 */
	public void removeCache(int cmd) {
		removeCache("" + cmd);
	}

	/**
	 * Runs once per singleton. It reads the telephony device id, which needs the phone-state
	 * permission on the device.
	 */
	private CloudController(Context context) {
		dbManger = new CloudDBManager(context);

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId may return null, in which case the client type becomes "android_null"
		// through string concatenation.
		String devicesId = tm.getDeviceId();
		if (devicesId != null) {
			try {
				// Keeps only the last 10 characters; for a 15-digit id "123456789012345" the
				// suffix is "6789012345". Ids of 10 characters or fewer are kept whole.
				if (devicesId.length() > 10) {
					devicesId = devicesId.substring(
							devicesId.length() - 10, devicesId.length());
				}
			} catch (Exception e) {

			}
		}

		mOnUserOffLineListener = new WeakHashMap<OnUserOffLineListener, Integer>();
		mClientType = "android_" + devicesId;
		setContext(context);
	}

	/**
	 * Replaces the whole session with one rebuilt from a cached JSON string. It returns false and
	 * keeps the previous session when the text is not a JSON object.
	 */
	public boolean loadLoginInfo(String caches) {
		try {
			mLoginInfo = new UserInfo(new JSONObject(caches));
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public void loadHostInfo(HostInfo2 hostInfo) {
		mHostInfo = hostInfo;
	}

	public HostInfo2 getHostInfo() {
		return mHostInfo;
	}

	/**
	 * Notifies offline listeners with code -1 only when the current username is "anonymous"; a
	 * logged-in user produces no notification here.
	 */
	public void setUserLoginout() {
		if (!(mLoginInfo == null)) {
			if (mLoginInfo.getUsername().equals("anonymous") && mOnUserOffLineListener != null) {
				notifyLastMsg(-1);
			}
		}
	}

	public UserInfo getLoginInfo() {
		return mLoginInfo;
	}

	public ArrayList<CloudCamListItem> getPublicCamBuffer() {
		return mPublicCamList;
	}

	/**
	 * Forgets the camera, public and favorite lists so the next getter returns null until a new
	 * response arrives; the shared-to-me list is not cleared.
	 */
	private void clearBuffer() {
		mCameraList = null;
		mPublicCamList = null;
		mFavoriteList = null;
	}

	public ArrayList<CloudCamListItem> getFavListBuffer() {
		return mFavoriteList;
	}

	/**
	 * Registering the same listener twice is ignored. The value stored is the map size at
	 * insertion time.
	 */
	public void setOnUserOffLister(OnUserOffLineListener listener) {
		if (!mOnUserOffLineListener.containsKey(listener))
			mOnUserOffLineListener.put(listener, mOnUserOffLineListener.size());
	}

	/**
	 * Calls every listener still weakly reachable. Collected listeners have already left the key
	 * set, and the null check skips any null key.
	 */
	public void notifyLastMsg(int errCode) {
		for (Iterator<OnUserOffLineListener> i = mOnUserOffLineListener.keySet()
				.iterator(); i.hasNext();) {
			OnUserOffLineListener item = i.next();
			if (item != null) {
				item.onUserOffLine(errCode);
			}
		}
	}

	/**
	 * Central response dispatcher, called from CloudTask.publishResult. params[0] is the command
	 * id and params[1..] are extra integers from executeOnThreadPool; param is the request's
	 * "camera_id" post value; listener is cast to the interface that command expects, so a
	 * mismatched listener type throws ClassCastException. Any JSONException escaping a case ends
	 * the dispatch before that case's listener is called.
	 */
	private void onReceiveData(Integer[] params, String responseText,
			int errCode, String param, Object listener) throws JSONException {
		CloudCamListItem camItem;
		// Only failures that carry a response text reach the offline check below; a null response
		// skips it even when the code would otherwise trigger a notification.
		if ((errCode == ErrorCode.SUCCESS) || responseText == null) {

		} else {
			if (responseText.toString().equals("false")
					|| responseText.toString().equals("")) {

			} else if (responseText.toString().equals("null")) {

			}
			// These three session errors notify every registered offline listener before the
			// command's own listener runs.
			if ((errCode == ErrorCode.ERR_USER_OFFLINE || errCode == ErrorCode.ERR_USR_TOKEN_INVALID || errCode == ErrorCode.ERR_NO_SESIONID)
					&& (mOnUserOffLineListener != null)) {
				notifyLastMsg(errCode);
			}
		}

		// Selects the handling by command id; command ids without a case are silently ignored.
		int task_type = params[0];
		switch (task_type) {
		case CloudDefine.CMD_USR_REGISTER: { // UserRegister
			if (listener != null) {
				((OnUserRegisterListener) listener)
						.onUserRegister(errCode, null);
			}
			break;
		}
		// On success the parsed user data is merged into the shared session before the listener
		// runs, so later signed requests already use the new sid and token.
		case CloudDefine.CMD_USR_LOGIN: { // UserLogin
			// Starts as an empty object, so on failure the listener receives the string "{}"
			// rather than null.
			JSONObject jsonRes = new JSONObject();
			if (responseText != null) {
				if (errCode == ErrorCode.SUCCESS) {
					jsonRes = new JSONObject(responseText);
					mLoginInfo.loadUserInfo(new UserInfo(jsonRes));
				}
			}
			if (listener != null) {
				((OnUserLoginListener) listener).onUserLogin(errCode,
						jsonRes.toString());
			}
			break;
		}
		case CloudDefine.CMD_USR_CER_LOGIN:
		case CloudDefine.CMD_USR_LOGOUT: // userLogout
		case CloudDefine.CMD_USR_GET_INFO:
		case CloudDefine.CMD_USR_MDF_INFO:
		case CloudDefine.CMD_USR_MDF_PW:
			break;
		// The server answers with a userId when the name or email exists; any parse failure leaves
		// -1.
		case CloudDefine.CMD_USR_EXIST: // isExistUser
		{
			int userId = -1;
			if (responseText != null) {
				if (errCode == ErrorCode.SUCCESS) {
					JSONObject jsonRes = new JSONObject(responseText);
					try {
						userId = jsonRes.getInt("userId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// state is 1 when a userId was read and 0 otherwise; for example {"userId":42} yields
			// state 1 and id 42.
			int state;
			if (userId == -1)
				state = 0;
			else {
				state = 1;
			}
			if (listener != null) {
				((OnUserExistListener) listener).onUserExist(errCode, state,
						userId);
			}
			break;
		}
		case CloudDefine.CMD_USR_MODI_PWD:
			if (listener != null) {
				((OnUserModiPwdListener) listener).onUserModiPwd(errCode);
			}
			break;
		case CloudDefine.CMD_USR_FORGOT_PWD: // forgot pwd
			if (listener != null) {
				((OnUserForgotPwdListener) listener).onUserForgotPwd(errCode);
			}
			break;
		case CloudDefine.CMD_USR_ACTIVATE:
			if (listener != null) {
				((OnUserActivateListener) listener).onUserActivate(errCode);
			}
			break;
		case CloudDefine.CMD_USR_TOUSU: // userTousu
			if (listener != null) {
				((OnCommonResListener) listener).onCommonRes(errCode);
			}
			break;
		// Builds the saved Wi-Fi list. A null or "null" body, or a failure, yields an empty list
		// with lastModify "".
		case CloudDefine.CMD_USR_GET_USER_WIFI_LIST: {
			ArrayList<SavedWifi> wifis = new ArrayList<SavedWifi>();
			String lastModify = "";
			if (errCode == ErrorCode.SUCCESS && responseText != null) {
				try {
					if (!responseText.equals("null")) {
						JSONArray jsonData = new JSONArray(responseText);
						for (int i = 0; i < jsonData.length(); i++) {
							try {
								JSONObject item = jsonData.getJSONObject(i);
								SavedWifi wifi = new SavedWifi(item);
								wifis.add(wifi);
								// lastModify is overwritten on each item, so the listener receives
								// the value from the last entry parsed.
								lastModify = item.getString("last_modify");
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed entry stops the loop; entries parsed before it are
								// still delivered.
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnUserGetWifiListListener) listener).onUserGetWifiList(
						errCode, lastModify, wifis);
			}
			break;
		}
		case CloudDefine.CMD_USR_SE_USER_WIFI_LIST:
		case CloudDefine.CMD_USR_BIND_MOBILE:
			if (listener != null) {
				((OnCommonResListener) listener).onCommonRes(errCode);
			}
			break;
		case CloudDefine.CMD_USR_THIRD_PARTY_LOGIN_CERT: // thirdPartyCerLoginRes
		{
			JSONObject jsonRes = new JSONObject();
			if (responseText != null) {
				if (errCode == ErrorCode.SUCCESS) {
					jsonRes = new JSONObject(responseText);
					mLoginInfo.loadUserInfo(new UserInfo(jsonRes));
				}
			}
			if (listener != null) {
				((OnThirdPartyCerLoginResListner) listener)
						.onThirdPartyCerLoginRes(errCode, jsonRes.toString());
			}
			break;
		}
		case CloudDefine.CMD_USR_THIRD_PARTY_LOGIN_APP: // loginByOAuth
		{
			JSONObject jsonRes = new JSONObject();
			if (responseText != null) {
				if (errCode == ErrorCode.SUCCESS) {
					jsonRes = new JSONObject(responseText);
					mLoginInfo.loadUserInfo(new UserInfo(jsonRes));
				}
			}
			if (listener != null) {
				((OnOauthAppResListner) listener).onOauthAppRes(errCode,
						jsonRes.toString());
			}
			break;
		}
		case CloudDefine.CMD_GET_VERIFICATION_CODE:
		case CloudDefine.CMD_GET_VERIFICATION_CODE_BY_SMS: {
			JSONObject jsonRes = new JSONObject();
			if (responseText != null) {
				if (errCode == ErrorCode.SUCCESS) {
					try {
						jsonRes = new JSONObject(responseText);
					} catch (Exception e) {
					}
				} else {
				}
			} else {
			}
			if (listener != null) {
				((OnGetVerificationCodeResListener) listener).onCodeRes("",
						errCode);
			}
			break;
		}
		case CloudDefine.CMD_MOBILE_NUMBER_REG: {
			JSONObject jsonRes = new JSONObject();
			if (responseText != null) {
				if (errCode == ErrorCode.SUCCESS) {
					jsonRes = new JSONObject(responseText);
				} else {
				}
			}
			if (listener != null) {
				((OnMobileNumberRegResListener) listener).onRegRes(
						jsonRes.toString(), errCode);
			}
			break;
		}
		case CloudDefine.CMD_USER_RESET_PWD_BY_EMAIL:
			if (listener != null) {
				((OnUserForgotPwdListener) listener).onUserForgotPwd(errCode);
			}
			break;
		// Both values stay null on failure, and either may stay null when the success body lacks
		// its field.
		case CloudDefine.CMD_USR_FORGOT_PWD_GET_CODE_AND_USERID_BY_EMAIL: {
			String varifyCode = null;
			String userId = null;
			if (errCode == ErrorCode.SUCCESS) {
				JSONObject jsonRes = new JSONObject(responseText);
				try {
					varifyCode = jsonRes.getString("recoverPasswordVerifyCode");
					userId = jsonRes.getString("userId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnUserForgotPwdGetCodeAndUserIdListener) listener)
						.onUserForgotPwd(errCode, varifyCode, userId);
			}
			break;
		}
		// The invitation URL text is passed only on success; on failure the listener gets null
		// instead of the error text.
		case CloudDefine.CMD_USR_MAKE_INVATION_REG_URL:
			if (errCode != ErrorCode.SUCCESS) {
				responseText = null;
			}
			if (listener != null) {
				((OnCommonResStringListener) listener).onCommonRes(errCode,
						responseText);
			}
			break;
		// Relay entries are parsed on success; a parse failure keeps the entries added before it.
		case CloudDefine.CMD_USR_GET_RELAY: {
			ArrayList<Relay> relays = new ArrayList<Relay>();
			if (errCode == ErrorCode.SUCCESS && responseText != null) {
				relays = new ArrayList<Relay>();
				try {
					JSONArray jsonData = new JSONArray(responseText);
					for (int i = 0; i < jsonData.length(); i++) {
						JSONObject item = jsonData.getJSONObject(i);
						Relay relay = new Relay(item);
						relays.add(relay);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnRelayListener) listener).onRelayListener(errCode, relays);
			}
			break;
		}
		// Same flow as the other OAuth login: the session is merged on success and the listener
		// receives the JSON string, or "{}".
		case CloudDefine.CMD_USR_TWITTER_LOGIN_APP: {// loginByOAuth
			JSONObject jsonRes = new JSONObject();
			if (responseText != null) {
				if (errCode == ErrorCode.SUCCESS) {
					jsonRes = new JSONObject(responseText);
					mLoginInfo.loadUserInfo(new UserInfo(jsonRes));
				}
			}
			if (listener != null) {
				((OnOauthAppResListner) listener).onOauthAppRes(errCode,
						jsonRes.toString());
			}
			break;
		}
		// The stream_url field is read on success; a missing field throws JSONException, which
		// ends dispatch before the listener is called.
		case CloudDefine.CMD_USR_FACEBOOK_LIVE: {
			JSONObject jsonRes = new JSONObject();
			String facebook = null;
			if (responseText != null) {
				if (errCode == ErrorCode.SUCCESS) {
					jsonRes = new JSONObject(responseText);
					facebook = jsonRes.getString("stream_url");
				}
			}
			if (listener != null) {
				((GetFacebookRTMPListner) listener).getFacebookRTMP(errCode,
						facebook);
			}
			break;
		}
		// SMS login merges the returned user into the session exactly like the password login.
		case CloudDefine.CMD_USR_LOGIN_VIA_SMS: {
			JSONObject jsonRes = new JSONObject();
			if (responseText != null) {
				if (errCode == ErrorCode.SUCCESS) {
					jsonRes = new JSONObject(responseText);
					mLoginInfo.loadUserInfo(new UserInfo(jsonRes));
				}
			}
			if (listener != null) {
				((OnLoginBySMSVerifyCodeListener) listener).onUserLogin(
						errCode, jsonRes.toString());
			}
			break;
		}
		// Command 296 is what creditPackages submits; the body is a JSON array of package objects,
		// and the list stays null unless errCode is 1.
		case 296: {
			ArrayList<CreditPackageInfo> packagesInfo = null;
			if (errCode == 1) {
				JSONArray jsonRes = new JSONArray(responseText);
				packagesInfo = new ArrayList<CreditPackageInfo>();
				try {
					for (int i = 0; i < jsonRes.length(); i++) {
						packagesInfo.add(new CreditPackageInfo(
								jsonRes.getJSONObject(i)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnPackagesInfoListener) listener).OnPackagesInfo(errCode,
						packagesInfo);
			}

			break;
		}
		// Command 297 comes from creditPurchased; the packages sit in the body's "list" array, and
		// a parse failure keeps those already added.
		case 297: {
			ArrayList<CreditPackageInfo> purchasedInfo = null;
			if (errCode == 1) {
				JSONObject orginal = new JSONObject(responseText);
				purchasedInfo = new ArrayList<CreditPackageInfo>();
				try {
					JSONArray list = orginal.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						purchasedInfo.add(new CreditPackageInfo(list
								.getJSONObject(i)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnPurchasedInfoListener) listener).OnPurchasedInfo(errCode,
						purchasedInfo);
			}
			break;
		}
		// Command 304 comes from paypalVerify; only the code is reported.
		case 304: {
			JSONObject jsonRes = new JSONObject();
			if (listener != null) {
				((OnPaypalVerifyListener) listener).OnPaypalVerify(errCode);
			}
			break;
		}
		case CloudDefine.CMD_USR_BIND_EMAIL:
			if (listener != null) {
				((OnCommonResListener) listener).onCommonRes(errCode);
			}
			break;
		// Command 306 comes from redeemCredit.
		case 306: { // redeemCredit
			if (listener != null) {
				((OnUserExchangePointListener) listener)
						.onUserExchangePoint(errCode);
			}
			break;
		}
		// Command 307 comes from ryzPackages and is parsed like 296, but into RyzCreditPackageInfo
		// objects.
		case 307: {
			ArrayList<RyzCreditPackageInfo> packagesInfo = null;
			if (errCode == 1) {
				JSONArray jsonRes = new JSONArray(responseText);
				packagesInfo = new ArrayList<RyzCreditPackageInfo>();
				try {
					for (int i = 0; i < jsonRes.length(); i++) {
						packagesInfo.add(new RyzCreditPackageInfo(jsonRes
								.getJSONObject(i)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnRyzPackagesInfoListener) listener).OnPackagesInfo(errCode,
						packagesInfo);
			}

			break;
		}
		// Commands 308 (ryzOrder) and 309 (checkOrder) pass the raw response text to the listener,
		// including error text on failure.
		case 308: {

			if (listener != null) {
				((OnRyzOrderListener) listener).OnOrderInfo(errCode,
						responseText);
			}

			break;
		}
		case 309: {

			if (listener != null) {
				((OnRyzCheckOrderListener) listener).OnCheckOrderInfo(errCode,
						responseText);
			}
			break;
		}
		case CloudDefine.CMD_MAGISTO_EDIT: {
			if (listener != null) {
				((OnAutoEditVideoByUserListener) listener)
						.onAutoEditVideoByUser(errCode);
			}
			break;
		}
		// The themes array is read from the "themes" field; with 5 entries the listener receives
		// 4, starting at index 1.
		case CloudDefine.CMD_MAGISTO_FIND_THEME: {
			ArrayList<ThemeInfo> infos = null;
			if (errCode == ErrorCode.SUCCESS) {
				infos = new ArrayList<ThemeInfo>();
				infos.clear();
				JSONObject jsonObject = new JSONObject(responseText);
				JSONArray infoArray = jsonObject.getJSONArray("themes");
				// the first entry of the theme list is skipped
				for (int i = 1; i < infoArray.length(); i++) {
					ThemeInfo theme = new ThemeInfo(infoArray.getJSONObject(i));
					infos.add(theme);
				}
			}
			if (listener != null) {
				((OnFindAutoEditThemeListListener) listener).onListTheme(
						errCode, infos);
			}
			break;
		}

		// The audio tracks come from the "tracks" field, and every entry is kept, unlike the theme
		// list.
		case CloudDefine.CMD_MAGISTO_FIND_AUDIO: {
			ArrayList<TrackInfo> infos = null;
			if (errCode == ErrorCode.SUCCESS) {
				infos = new ArrayList<TrackInfo>();
				infos.clear();
				JSONObject jsonObject = new JSONObject(responseText);
				JSONArray infoArray = jsonObject.getJSONArray("tracks");
				for (int i = 0; i < infoArray.length(); i++) {
					TrackInfo theme = new TrackInfo(infoArray.getJSONObject(i));
					infos.add(theme);
				}
			}
			if (listener != null) {
				((OnFindAutoEditAudioListListener) listener).onListTrack(
						errCode, infos);
			}
			break;
		}

		// The raw response text is passed only for error code -20000; for every other code,
		// success included, the listener receives null.
		case CloudDefine.CMD_CAM_REGISTER: { // Register
			String registerResult = null;
			if (errCode == -20000) {
				registerResult = responseText.toString();
			}
			if (listener != null) {
				((OnCamRegisterListener) listener).onCamRegister(errCode, registerResult);
			}
			break;
		}
		case CloudDefine.CMD_CAM_SET_STS:
		case CloudDefine.CMD_CAM_LOGIN:
		case CloudDefine.CMD_CAM_LOGOUT:
			break;

		case CloudDefine.CMD_CAM_LOGOFF: // Logoff
			if (listener != null) {
				((OnCamLogoffListener) listener).onCamLogoff(errCode);
			}
			break;

		// params[1] and params[2] are the fast and degree values camCtrl passed to
		// executeOnThreadPool. The body is the camera's Result object returned by asyncGetResult,
		// serialized in onPostExecute and parsed again here.
		case REQ_CAM_CTRL: // ctrl
			JSONObject jsonRes = null;
			if (!(errCode != ErrorCode.SUCCESS || responseText == null)) {
				if (!responseText.equals(null)) {
					jsonRes = new JSONObject(responseText);
				}
			}
			if (listener != null) {
				((OnCamCtrlListener) listener).onCamCtrl(errCode, params[1],
						params[2], jsonRes);
			}
			break;
		case CloudDefine.CMD_CAM_PUBLISH:
			if (listener != null) {
				((OnCamPublishListener) listener).onCamPublish(errCode);
			}
			break;
		case CloudDefine.CMD_CAM_UNPUBLISH:
			if (listener != null) {
				((OnCamUnpublishListener) listener).onCamUnpublish(errCode);
			}
			break;

		// The shared camera list is replaced by a new empty list before the error check, so a
		// failed request leaves an empty list, not the previous one. With LATEST_CACHE_BOTH this
		// runs twice, once for the cached body and once for the fresh one.
		case REQ_CAM_LIST: // cameraList 摄像机列表
			mCameraList = new ArrayList<CloudCamListItem>();

			if (errCode == ErrorCode.SUCCESS) {
				if (responseText != null) {
					try {
						JSONArray jsonData = new JSONArray(responseText);
						for (int i = 0; i < jsonData.length(); i++) {
							try {
								JSONObject item = jsonData.getJSONObject(i);
								camItem = new CloudCamListItem(item);
								mCameraList.add(camItem);
							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed camera entry ends the loop; the cameras parsed
								// before it remain.
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (listener != null) {
				((OnCamGetCameralistListener) listener).onCamGetCameralist(
						errCode, mCameraList);
			}
			break;

		case CloudDefine.CMD_CAM_GET_STS:
			break;
		case CloudDefine.CMD_CAM_SETTING: // setting
			if (listener != null) {
				((OnCamSettingListener) listener).onCamSetting(errCode, null);
			}
			break;

		// A LiveAddr is built only for a successful non-null body; otherwise the listener receives
		// null.
		case CloudDefine.CMD_CAM_LIVE_ADDR: // LiveAddr
			LiveAddr liveAddr = null;
			if (errCode == ErrorCode.SUCCESS) {
				if (responseText != null) {
					jsonRes = new JSONObject(responseText);
					liveAddr = new LiveAddr(jsonRes);
				}
			}
			if (listener != null) {
				((OnCamLiveAddrListener) listener).onCamLiveAddr(errCode,
						liveAddr);
			}
			break;

		case CloudDefine.CMD_CAM_GET_MAP:
			jsonRes = (errCode == ErrorCode.SUCCESS && responseText != null) ? new JSONObject(responseText) : null;
			if (listener != null) {
				((OnCamGetMapListener) listener).onCamGetMapListener(errCode,
						jsonRes);
			}
			break;

		case CloudDefine.CMD_CAM_GET_MOVE: // ReqMove
			liveAddr = null;
			if (!(errCode != ErrorCode.SUCCESS || responseText == null)) {
				jsonRes = new JSONObject(responseText);
				liveAddr = new LiveAddr(jsonRes);
			}
			if (listener != null) {
				((OnCamGetMoveListener) listener).onCamGetMoveListener(errCode,
						liveAddr);
			}
			break;

		// The listener receives the raw response text on success and null otherwise.
		case CloudDefine.CMD_CAM_SHIFT_TIME: // ReqShiftTime
			if (errCode == ErrorCode.SUCCESS && responseText != null) {
				jsonRes = new JSONObject(responseText);
				liveAddr = new LiveAddr(jsonRes);
			}
			if (listener != null) {
				((OnCamGetShiftTimeListener) listener).OnCamGetShiftTime(errCode,
						errCode == ErrorCode.SUCCESS ? responseText : null);
			}
			break;
		// Parsing runs whenever there is a body, whatever the code; an error body that is not the
		// expected {"days":[...]} shape ends in an empty list.
		case CloudDefine.CMD_CAM_GET_MOVE_AREA: {
			ArrayList<StreamDay> list = new ArrayList<StreamDay>();
			if (responseText != null) {
				try {
					jsonRes = new JSONObject(responseText);
					JSONArray jsonArray = jsonRes.getJSONArray("days");
					for (int i = 0; i < jsonArray.length(); ++i) {
						list.add(new StreamDay(jsonArray.getJSONObject(i)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnCamGetMoveAreaListener) listener).onCamGetMoveArea(
						errCode, list);
			}
		}
			break;
		// Same shape as the live-address case, reported through the public-see listener.
		case CloudDefine.CMD_CAM_PUBLIC_SEE: { // PublicSee
			LiveAddr publicSeeAddr = null;
			if ((errCode == ErrorCode.SUCCESS) && (responseText != null)) {
				jsonRes = new JSONObject(responseText);
				publicSeeAddr = new LiveAddr(jsonRes);
			}
			if (listener != null) {
				((OnCamGetPublicSeeListener) listener).onCamGetPublicSee(
						errCode, publicSeeAddr);
			}
		}
			break;
		case CloudDefine.CMD_CAM_GET_PHOTO_SMALL: {// CamGetPhotoSmall
			String Photoitem = responseText.toString();
			if (listener != null) {
				((OnCamGetPhotoSmallListener) listener).OnCamGetPhotoSmall(
						errCode, Photoitem);
			}
		}
			break;

		case CloudDefine.CMD_CAM_FAVORIT_CAM:
			if (listener != null) {
				((OnFavoritCameraListener) listener)
						.onFavoritCamera(errCode);
			}
			break;

		// The favorite list is replaced only on success, so a failure leaves the previous list, or
		// null, in place. Each entry is marked public before it is stored.
		case CloudDefine.CMD_CAM_GET_FAVORITE_LIST:// GetFavoriteList

			if (errCode == ErrorCode.SUCCESS) {
				mFavoriteList = new ArrayList<CloudCamListItem>();
				JSONObject jsonData = new JSONObject(responseText);
				int listRows = 0;
				int total = 0;
				try {
					listRows = jsonData.getInt("listRows");
					total = jsonData.getInt("total");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (responseText != null) {
					try {
						JSONArray jsonRecord = jsonData.getJSONArray("record");
						for (int i = 0; i < jsonRecord.length(); i++) {
							try {
								JSONObject item = jsonRecord.getJSONObject(i);
								camItem = new CloudCamListItem(item);
								camItem.setIsPublic(1);
								mFavoriteList.add(camItem);
							} catch (JSONException e) {
								e.printStackTrace();
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (listener != null) {
				((OnGetFavoriteListListener) listener).onGetFavoriteList(
						errCode, mFavoriteList);
			}
			break;
		case CloudDefine.CMD_CAM_CANCEL_FAVORITE:// CancleFollow
			if (listener != null) {
				((OnCancelFavoriteListener) listener)
						.onCancelFavoriteLisener(errCode);
			}
			break;
		case CloudDefine.CMD_CAM_SHARE:// Camreqshare
			if (listener != null) {
				((OnCamShareListener) listener).onCamShare(errCode);
			}
			break;
		case CloudDefine.CMD_CAM_CANCEL_SHARE:// camcancelshare
			if (listener != null) {
				((OnCamCancelShareListener) listener).onCamCancelShare(errCode);
			}
			break;
		case CloudDefine.CMD_CAM_GET_USER_CAMERA_IDS:// camgetusercameaids
			if (listener != null) {
				((OnCamGetUserCameraIdsListener) listener)
						.onCamGetUserCameraIds(errCode);
			}
			break;
		case CloudDefine.CMD_CAM_ACCEPT_SHARE:// CamAcceptShare
			if (listener != null) {
				((OnCamAcceptShareListener) listener)
						.onCamAcceptShare(errCode);
			}
			break;
		// Parsed the same way as favorites into mShareCamList, which likewise keeps its old value
		// on failure.
		case CloudDefine.CMD_CAM_GET_SHARE_TO_ME:// CamGetShareToMe

			if (errCode == ErrorCode.SUCCESS) {
				mShareCamList = new ArrayList<CloudCamListItem>();
				JSONObject jsonData = new JSONObject(responseText);

				int listRows = 0;
				int total = 0;
				try {
					listRows = jsonData.getInt("listRows");
					total = jsonData.getInt("total");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (responseText != null) {
					try {
						JSONArray jsonRecord = jsonData.getJSONArray("record");
						for (int i = 0; i < jsonRecord.length(); i++) {
							try {
								JSONObject item = jsonRecord.getJSONObject(i);
								camItem = new CloudCamListItem(item);
								camItem.setIsPublic(1);
								mShareCamList.add(camItem);
							} catch (JSONException e) {
								e.printStackTrace();
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (listener != null) {
				((OnCamGetShareToMeListener) listener).onCamGetShareToMe(
						errCode, mShareCamList);
			}
			break;
		// The camera id passed on is the request's "camera_id" post value, so the listener knows
		// which camera the status belongs to.
		case CloudDefine.CMD_GET_CAM_UP_STATUS:
			CamUpStatus upStatus;
			if (errCode == ErrorCode.SUCCESS) {
				try {
					upStatus = new CamUpStatus(new JSONObject(responseText.toString()));
				} catch (JSONException e) {
					e.printStackTrace();
					upStatus = null;
				}
			} else {
				upStatus = null;
			}
			if (listener != null) {
				((OnGetCameraUpStatusListener) listener).onGetCameraUpStatus(
						errCode, param, upStatus);
			}
			break;
		// Flattens record[i].times[j] into one list; two records holding 3 and 1 times give 4
		// PeriodTime entries in record order.
		case CloudDefine.CMD_CAM_GET_SHIFT_DETAIL:
			ArrayList<PeriodTime> times = new ArrayList<PeriodTime>();
			if (responseText != null) {
				try {
					JSONArray jArray = new JSONObject(responseText)
							.getJSONArray("record");
					for (int i = 0; i < jArray.length(); i++) {
						JSONArray jArray2 = jArray.getJSONObject(i)
								.getJSONArray("times");
						for (int j = 0; j < jArray2.length(); j++) {
							times.add(new PeriodTime(jArray2.getJSONObject(j)));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnCamGetShiftDetailListener) listener).onCamGetShiftDetail(
						errCode, times);
			}
			break;
		case CloudDefine.CMD_CAM_PUBLIC_ONE_TIME_AREA:
			if (listener != null) {
				((OnCamPublicOneTimeAreaListener) listener)
						.onCamPublicOneTimeArea(errCode);
			}
			break;
		case CloudDefine.CMD_CAM_CANCEL_ONE_TIME_AREA:
			if (listener != null) {
				((OnCamCancelOneTimeAreaListener) listener)
						.onCamCancelOneTimeArea(errCode);
			}
			break;
		case CloudDefine.CMD_CAM_DOWNLOAD_TO_NETDISK:
			if (listener != null) {
				((OnCamDownloadToNetdiskListener) listener)
						.onCamDownloadToNetdisk(errCode);
			}
			break;
		// A PublicLink is built only from a successful non-null body; otherwise the listener
		// receives null.
		case CloudDefine.CMD_CAM_CREATE_PUBLIC_LINK:
			PublicLink pLink = null;
			if(errCode == ErrorCode.SUCCESS && responseText != null){
				JSONObject pLinkJson = new JSONObject(responseText);
				pLink=new PublicLink(pLinkJson);
			}
			if (listener != null) {
				((OnCamCreatePublicLinkListener) listener)
						.onCamCreatePublicLink(errCode, pLink);
			}
			break;
		// Movie entries come from a top-level JSON array; a parse failure keeps those already
		// added.
		case CloudDefine.CMD_CAM_GET_MOV_LIST: {
			ArrayList<MovItem> movs = new ArrayList<MovItem>();
			if (errCode == ErrorCode.SUCCESS && responseText != null) {
				try {
					JSONArray jsonArray = new JSONArray(responseText);
					for (int i = 0; i < jsonArray.length(); ++i) {
						movs.add(new MovItem(jsonArray.getJSONObject(i)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnCameraGetMovListListener) listener).onCameraGetMovList(
						errCode, movs);
			}
		}
			break;
		case CloudDefine.CMD_CAM_GET_M3U8:
			String m3u8 = null;
			if (errCode == ErrorCode.SUCCESS) {
				m3u8 = responseText.toString();
			}
			if (listener != null) {
				((OnCamGetM3u8Listener) listener).onCamGetM3u8(errCode, m3u8);
			}
			break;

		// Both share-link cases read the "url" field on success; a missing field leaves null and
		// is only logged.
		case CloudDefine.CMD_CAM_MAKE_VIDEO_SHARE_LINK:
			String getUrl = null;
			if (errCode == ErrorCode.SUCCESS) {
				JSONObject url = new JSONObject(responseText);
				try {
					getUrl = url.getString("url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnCamMakeVideoShareLinkListener) listener)
						.onCamMakeVideoShareLink(errCode, getUrl);
			}
			break;

		case CloudDefine.CMD_CAM_MAKE_SHARE_LINK:
			String getUrl2 = null;
			if (errCode == ErrorCode.SUCCESS) {
				JSONObject url = new JSONObject(responseText);
				try {
					getUrl2 = url.getString("url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnCamMakeShareLinkListener) listener).onCamMakeShareLink(
						errCode, getUrl2);
			}
			break;

		case CloudDefine.CMD_CAM_AUTO_SYNC:
		case CloudDefine.CMD_CAM_STOP_UPLOAD:
			if (listener != null) {
				((OnCommonResListener) listener).onCommonRes(errCode);
			}
			break;
		// Files are typed by path: "/DCIM/A001.JPG" contains ".JPG" and gets type 1, while "a.jpg"
		// or "a.mp4" gets 0, because the match is case-sensitive.
		case CloudDefine.CMD_CAM_GET_CAM_FILES_LIST:
		{
			ArrayList<OnLineCamFile> files = new ArrayList<OnLineCamFile>();
			if (errCode == ErrorCode.SUCCESS) {
				try {
					JSONArray jsonData = new JSONArray(responseText);
					if (responseText != null) {
						for (int i = 0; i < jsonData.length(); i++) {
							try {
								JSONObject item = jsonData.getJSONObject(i);
								OnLineCamFile onLineCamFile = new OnLineCamFile(
										item);
								if (onLineCamFile.getPath().indexOf(".JPG") > -1) {
									onLineCamFile.setType(1);// JPG图片
								} else {
									onLineCamFile.setType(0); // MP4视频
								}
								files.add(onLineCamFile);
							} catch (JSONException e) {
								e.printStackTrace();
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnCamGetOnLineFileslistListener) listener)
						.onCamGetFileslist(errCode, files);
			}
		}
			break;
		// uploadOnLineCameraFiles registers an OnCamUnpublishListener, so this result is reported
		// through onCamUnpublish.
		case CloudDefine.CMD_CAM_UPLOAD_CAM_FILES:
		{
			if (listener != null) {
				((OnCamUnpublishListener) listener).onCamUnpublish(errCode);
			}
		}
			break;
		// A single camera's status is parsed into a CloudCamListItem; with LATEST_CACHE_BOTH from
		// camGetCameraStatus the listener may fire twice.
		case CloudDefine.CMD_CAM_GET_STATUS: {
			camItem = null;
			if (errCode == ErrorCode.SUCCESS && responseText != null) {
				jsonRes = new JSONObject(responseText);
				camItem = new CloudCamListItem(jsonRes);
			}

			if (listener != null) {
				((OnCamGetStsListener) listener).onCamGetSts(errCode, camItem);
			}
		}

			break;

		case CloudDefine.CMD_NETDISK_BEGIN_UPLOAD:
			if (listener != null) {
				((OnNetdiskBeginUploadListener) listener)
						.onNetdiskBeginUpload(errCode, null);
			}
			break;
		// The upload list stays null on failure, and a parse error keeps the entries added before
		// it.
		case CloudDefine.CMD_NETDISK_LIST_UPLOAD: {
			ArrayList<UploadFile> upFiles = null;
			if ((errCode == ErrorCode.SUCCESS) && (responseText != null)) {
				upFiles = new ArrayList<UploadFile>();
				try {
					JSONArray jArray = new JSONArray(responseText);
					for (int i = 0; i < jArray.length(); ++i) {
						jsonRes = jArray.getJSONObject(i);
						upFiles.add(new UploadFile(jsonRes));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnNetdiskListUploadListener) listener).onNetdiskListUpload(
						errCode, upFiles);
			}
		}
			break;
		case CloudDefine.CMD_NETDISK_DELETE_UPLOAD:
			if (listener != null) {
				((OnNetdiskDeleteUploadListener) listener)
						.onNetdiskDeleteUpload(errCode, null);
			}
			break;

		case CloudDefine.CMD_NETDISK_STOP_UPLOAD:
			if (listener != null) {
				((OnNetdiskStopUploadListener) listener)
						.onNetdiskStopUpload(errCode);
			}
			break;
		case CloudDefine.CMD_NETDISK_CONTINUE_UPLOAD:
			if (listener != null) {
				((OnNetdiskContinueUploadListener) listener)
						.onNetdiskContinueUpload(errCode);
			}
			break;
		case CloudDefine.CMD_NETDISK_UPLOAD_NOW:
			if (listener != null) {
				((OnNetdiskUploadNowListener) listener)
						.onNetdiskUploadNow(errCode);
			}
			break;
		// The body is the raw thumbnail result from asyncGetResult, passed even on failure when
		// error text exists; params[1] is the groupIndex given to netdiskGetThumbnail.
		case CloudDefine.CMD_NETDISK_GET_THUMBNAIL:
			String thumbnail = null;
			if (responseText != null) {
				thumbnail = responseText.toString();
			}
			if (listener != null) {
				((OnNetdiskGetThumbnailListener) listener)
						.onNetdiskGetThumbnail(errCode, thumbnail, params[1]);
			}

			// Releases the single thumbnail slot and starts the next queued request. It runs on
			// success and failure alike; skipping it would stall the queue.
			mActiveTaskCount--;
			flushTask();
			break;
		// Forwards to the global net-disk handler whether or not a per-call listener was given;
		// params[1] is the position passed to netdiskSendCmd.
		case CloudDefine.CMD_NETDISK_SEND_CMD:
			if (mOnNetdiskSendCmdListener != null)
				mOnNetdiskSendCmdListener.onNetdiskSendCmd(params[1], errCode,
						responseText, listener);
			break;
		case CloudDefine.CMD_NETDISK_DOWNLOAD_SHIFT_TO_NETDISK:
			if (listener != null) {
				((OnCommonResListener) listener).onCommonRes(errCode);
			}
			break;
		case CloudDefine.CMD_PUBLIC_ADD_LIVE:
			if (listener != null) {
				((OnPublicAddLiveListener) listener).onPublicAddLive(errCode);
			}
			break;
		// The body is a bare integer on success; param is the requested camera id, passed back so
		// the listener can match results.
		case CloudDefine.CMD_PUBLIC_GET_LIVE:
			int nuber = 0;
			if (errCode == ErrorCode.SUCCESS) {
				nuber = Integer.valueOf(responseText.toString());
			}
			if (listener != null) {
				((OnPublicGetLiveListener) listener).onPublicGetLive(param,
						errCode, nuber);
			}
			break;
		case CloudDefine.CMD_PUBLIC_GET_CURRENT_LIVE:
			int current = 0;
			if (errCode == ErrorCode.SUCCESS) {
				current = Integer.valueOf(responseText.toString());
			}

			if (listener != null) {
				((OnPublicGetCurrentLiveListener) listener)
						.onPublicGetCurrentLive(errCode, current);
			}
			break;
		case CloudDefine.CMD_PUBLIC_GET_MOVE: { // PublicGetMov
			LiveAddr addr = null;
			if (errCode == ErrorCode.SUCCESS && responseText != null) {
				addr = new LiveAddr(new JSONObject(responseText));
			}
			if (listener != null) {
				((OnPublicGetMoveListener) listener).onPublicGetMove(errCode,
						addr);
			}
		}
			break;
		case CloudDefine.CMD_PUBLIC_GET_MOVE_AREA:
			// Parsed like the camera move-area case: any body is tried, and a failure leaves an
			// empty list.
			ArrayList<StreamDay> list = new ArrayList<StreamDay>();
			if (responseText != null) {
				try {
					jsonRes = new JSONObject(responseText);
					JSONArray jsonArray = jsonRes.getJSONArray("days");
					for (int i = 0; i < jsonArray.length(); ++i) {
						list.add(new StreamDay(jsonArray.getJSONObject(i)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnPublicGetMoveAreaListener) listener)
						.onPublicGetMoveArea(errCode, list);
			}
			break;
		case CloudDefine.CMD_PUBLIC_GET_PUBLIC_SEE:// PublicGetPublicSee
			LiveAddr publicSee = null;
			if ((errCode == ErrorCode.SUCCESS) && (responseText != null)) {
				jsonRes = new JSONObject(responseText);
				publicSee = new LiveAddr(jsonRes);
			}
			if (listener != null) {
				((OnPublicGetPublicSeeListener) listener).onPublicGetPublicSee(
						errCode, publicSee);
			}
			break;

		case CloudDefine.CMD_PUBLIC_GET_SHIFT_DETAIL:// PublicGetShiftDetail
			ArrayList<PeriodTime> times2 = new ArrayList<PeriodTime>();
			if (responseText != null) {
				try {
					JSONArray jArray = new JSONObject(responseText)
							.getJSONArray("record");
					for (int i = 0; i < jArray.length(); i++) {
						JSONArray jArray2 = jArray.getJSONObject(i)
								.getJSONArray("times");
						for (int j = 0; j < jArray2.length(); j++) {
							times2.add(new PeriodTime(jArray2.getJSONObject(j)));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnPublicGetShiftDetailListener) listener)
						.onPublicGetShiftDetail(errCode, times2);
			}
			break;

		case CloudDefine.CMD_PUBLIC_GET_MOVE_LIST:// PublicGetMovList
			ArrayList<MovItem> movs = new ArrayList<MovItem>();
			if (errCode == ErrorCode.SUCCESS && responseText != null) {
				try {
					JSONArray jsonArray = new JSONArray(responseText);
					for (int i = 0; i < jsonArray.length(); ++i) {
						movs.add(new MovItem(jsonArray.getJSONObject(i)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnPublicGetMovListListener) listener).onPublicGetMovList(
						errCode, movs);
			}
			break;
		case CloudDefine.CMD_PUBLIC_SEE_CAMERA_INFO: {
			UserInfo userinfo = null;
			if (errCode == ErrorCode.SUCCESS && responseText != null) {
				userinfo = new UserInfo(new JSONObject(responseText));
			}
			if (listener != null) {
				((OnPublicSeeCameraUserInfoListener) listener)
						.onPublicSeeCameraUserInfo(errCode, userinfo);
			}
			break;
		}
		// Only the per-call listener is null-checked, so mOnPublicSendCmdListener has to be set
		// through setmOnPublicSendCmdListener before publicSendCmd is called with a listener.
		case CloudDefine.CMD_PUBLIC_SEND_CMD:
			if (listener != null) {
				mOnPublicSendCmdListener.onPublicSendCmd(params[1], errCode,
						responseText, listener);
			}
			break;
		case CloudDefine.CMD_PUBLIC_MAKE_SHARE_LINK_FOR_CAMERA:
			PublicLink link = null;
			if (errCode == ErrorCode.SUCCESS && responseText != null) {
				link = new PublicLink(new JSONObject(responseText));
			}
			if (listener != null) {
				((OnPublicMakeShareLinkForCameraListener) listener)
						.onPublicMakeShareLinkForCamera(errCode, link);
			}
			break;
		case CloudDefine.CMD_PUBLIC_MAKE_SHARE_LINK_FOR_VIDEO:
			PublicLink link2 = null;
			if (errCode == ErrorCode.SUCCESS && responseText != null) {
				link2 = new PublicLink(new JSONObject(responseText));
			}
			if (listener != null) {
				((OnPublicMakeShareLinkForVideoListener) listener)
						.onPublicMakeShareLinkForVideo(errCode, link2);
			}
			break;
		case CloudDefine.CMD_PUBLIC_GET_M3U8:
			String publicM3u8 = null;
			if (errCode == ErrorCode.SUCCESS) {
				publicM3u8 = responseText.toString();
			}
			if (listener != null) {
				((OnPublicGetM3u8Listener) listener).onPublicGetM3u8(errCode,
						publicM3u8);
			}
			break;
		// The public list is replaced only on success and every entry is marked public; a failure
		// leaves the previous list for getPublicCamBuffer.
		case CloudDefine.CMD_PUBLIC_PUBLIC_LIST: // PublicCameralist
		{
			if (errCode == ErrorCode.SUCCESS) {
				mPublicCamList = new ArrayList<CloudCamListItem>();
				jsonRes = new JSONObject(responseText);
				if (responseText != null) {
					try {
						JSONArray jsonData = jsonRes.getJSONArray("record");
						for (int i = 0; i < jsonData.length(); i++) {
							try {
								JSONObject item = jsonData.getJSONObject(i);
								camItem = new CloudCamListItem(item);
								camItem.setIsPublic(1);
								mPublicCamList.add(camItem);
							} catch (JSONException e) {
								e.printStackTrace();
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (listener != null) {
				((OnCamGetPublicCameralistListener) listener)
						.onCamGetPublicCameralist(errCode, mPublicCamList);
			}
		}
			break;
		case CloudDefine.CMD_PUBLIC_GET_API_HOST: {
			HostInfo host = null;
			if (errCode == ErrorCode.SUCCESS) {
				host = new HostInfo(new JSONObject(responseText));
			}
			if (listener != null) {
				((OnGetAPIHostlistListener) listener).onGetAPIHost(errCode,
						host);
			}
			break;
		}
		case CloudDefine.CMD_PUBLIC_GET_STREAM_INFO: {
			StreamInfo msg = null;
			if (errCode == ErrorCode.SUCCESS) {
				JSONObject response = new JSONObject(responseText);
				msg = new StreamInfo(response);
			}
			if (listener != null) {
				((OnPublicGetStreamInfoListener) listener)
						.onPublicGetStreamInfo(errCode, msg);
			}
			break;
		}
		case CloudDefine.CMD_CAM_ADD_CAMERA_DIRECTINFO: {
			if (errCode == ErrorCode.SUCCESS) {
				responseText.toString();
			}
			if (listener != null) {
				((OnAddCameraDirectInfoListener) listener)
						.OnAddCameraDirectInfo(errCode);
			}
			break;
		}
		case CloudDefine.CMD_PUBLIC_GETAPPSTART: {
			PhotoItem photoItem = null;
			if (errCode == ErrorCode.SUCCESS) {
				photoItem = new PhotoItem(new JSONObject(responseText));
			}
			if (listener != null) {
				((OnCamGetAppStartListener) listener)
						.OnCamGetAppStart(errCode, photoItem);
			}
		}
			break;
		// The parsed host info goes to the listener only; storing it in the controller takes a
		// separate loadHostInfo call.
		case CloudDefine.CMD_PUBLIC_GET_SERVER_HOST: {
			HostInfo2 host = null;
			if (errCode == ErrorCode.SUCCESS) {
				host = new HostInfo2(new JSONObject(responseText));
			}
			if (listener != null) {
				((OnGetServerHostlistListener) listener).onGetServerHost(
						errCode, host);
			}
			break;
		}
		case CloudDefine.CMD_PUBLIC_GET_FEEDBACK: {
			if (listener != null) {
				((OnCommonResListener) listener).onCommonRes(errCode);
			}
		}
			break;
		// Passes the body through unchanged, including error text on failure.
		case CloudDefine.CMD_PUBLIC_GET_TESTNET: {
			if (listener != null) {
				((OnTesturlStringListener) listener).onTesturlString(errCode,
						responseText.toString());
			}
			break;
		}

		case CloudDefine.CMD_VIDEO_START_TASK_ACTION: {

			if (listener != null) {
				((OnVideoStartTaskActionListener) listener)
						.onVideoStartTaskAction(errCode);
			}
			break;
		}

		case CloudDefine.CMD_VIDEO_ADD_TASK_ACTION: {
			String actionResult = null;
			if (errCode == ErrorCode.SUCCESS) {
				actionResult = responseText.toString();
			}
			if (listener != null) {
				((OnVideoAddTaskActionListener) listener)
						.onVideoAddTaskAction(errCode, actionResult);
			}
			break;
		}
		case CloudDefine.CMD_VIDEO_ADD_TASK: {
			String taskId = null;
			if (errCode == ErrorCode.SUCCESS) {
				taskId = responseText.toString();
			}
			if (listener != null) {
				((OnVideoAddTaskListener) listener)
						.onVideoAddTask(errCode, taskId);
			}
			break;
		}
		// All three background-music and snapshot cases read the "list" array of the body into
		// NetdiskFile objects; the list stays null on failure.
		case CloudDefine.CMD_VIDEO_GET_COMMON_BGMUSIC: {
			ArrayList<NetdiskFile> netdiskFiles = null;
			if (errCode == ErrorCode.SUCCESS) {
				JSONObject jsonObject = new JSONObject(responseText);
				netdiskFiles = new ArrayList<NetdiskFile>();
				try {
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						netdiskFiles
								.add(new NetdiskFile(jsonArray.getJSONObject(i)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnVideoGetCommonBGMusicListener) listener)
						.onVideoGetCommonBGMusic(errCode, netdiskFiles);
			}
			break;
		}
		case CloudDefine.CMD_VIDEO_GET_MY_BGMUSIC: {
			ArrayList<NetdiskFile> netdiskFiles = null;
			if (errCode == ErrorCode.SUCCESS) {
				JSONObject jsonObject = new JSONObject(responseText);
				netdiskFiles = new ArrayList<NetdiskFile>();
				try {
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						netdiskFiles
								.add(new NetdiskFile(jsonArray.getJSONObject(i)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The total reported is the number of files parsed, 0 when the request failed.
			int stat = 0;
			if (netdiskFiles != null) {
				stat = netdiskFiles.size();
			}
			if (listener != null) {
				((OnVideoGetMyBGMusicListener) listener).onVideoGetMyBGMusic(
						errCode, netdiskFiles, stat);
			}
			break;
		}
		case CloudDefine.CMD_VIDEO_GET_SNAP_COVER: {
			ArrayList<NetdiskFile> netdiskFiles = null;
			if (errCode == ErrorCode.SUCCESS) {
				JSONObject jsonObject = new JSONObject(responseText);
				netdiskFiles = new ArrayList<NetdiskFile>();
				try {
					JSONArray jsonArray = jsonObject.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						netdiskFiles
								.add(new NetdiskFile(jsonArray.getJSONObject(i)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnVideoGetSnapCoverListener) listener)
						.onVideoGetSnapCover(errCode, netdiskFiles);
			}
			break;
		}

		// The anonymous AdvSearchResult subclass tells the generic search result how to turn each
		// element into a ModuleInfo; the total comes from the result's record count, not from the
		// list size.
		case CloudDefine.CMD_SOFTWARE_GET_SOFT: {
			int total = 0;
			List<ModuleInfo> moduleInfos = null;
			if (errCode == ErrorCode.SUCCESS) {
				JSONObject jsonObject = new JSONObject(responseText);
				AdvSearchResult<ModuleInfo> advSearchResult = new AdvSearchResult<ModuleInfo>(
						jsonObject) {
					@Override
					public ModuleInfo instanceObj(JSONObject jsonObject) {
						return new ModuleInfo(jsonObject);
					}
				};
				total = advSearchResult.getTotalRecords();
				moduleInfos = advSearchResult.getList();
			}
			if (listener != null) {
				((OnGetSoftListener) listener).onGetSoft(errCode, moduleInfos,
						total);
			}
		}
			break;
		// A top-level array of channels is parsed on success; failure yields an empty list, not
		// null.
		case CloudDefine.CMD_CHANNEL_GET_CHANNELS: {

			ArrayList<Channel> channels = new ArrayList<Channel>();
			JSONObject res = new JSONObject();
			if (errCode == ErrorCode.SUCCESS) {
				try {
					JSONArray jsonArray = new JSONArray(responseText);
					for (int i = 0; i < jsonArray.length(); i++) {
						Channel channel = new Channel(
								jsonArray.getJSONObject(i));
						channels.add(channel);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnGetMyChannelListener) listener).onGetMyChannel(errCode,
						channels);
			}
			break;
		}
		// Reads "post_id" and "id" from the success body; either stays -1 if it is missing or
		// unparsable.
		case CloudDefine.CMD_CHANNEL_CREATE_CHANNEL: {
			int postId = -1;
			int channelId = -1;
			JSONObject res = new JSONObject();
			if (errCode == ErrorCode.SUCCESS) {
				try {
					postId = new JSONObject(responseText).getInt("post_id");
					channelId = new JSONObject(responseText).getInt("id");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnCreateChannelListener) listener).onCreateChannel(errCode,
						channelId, postId);
			}
			break;
		}
		case CloudDefine.CMD_CHANNEL_CONNECT_CHANNEL:
			if (listener != null) {
				((OnCommonResListener) listener).onCommonRes(errCode);
			}
			break;
		case CloudDefine.CMD_CHANNEL_DISCONNECT_CHANNEL: {
			if (listener != null) {
				((OnCommonResListener) listener).onCommonRes(errCode);
			}
			break;
		}
		// The whole success body is the post id as a decimal string; anything else leaves -1.
		case CloudDefine.CMD_CHANNEL_PUBLISH_CAMERAPOST: {
			int postId = -1;
			JSONObject res = new JSONObject();
			if (errCode == ErrorCode.SUCCESS) {
				try {
					postId = Integer.parseInt(responseText);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				((OnPublishCameraPostListener) listener)
						.onPublishCameraPost(errCode, postId);
			}

			break;
		}
		// Command 2049 comes from fetchExchangeList. Parsing happens only when a listener is
		// present, and the list stays null unless errCode is 1. With LATEST_CACHE_BOTH the
		// listener fires for the cached and the fresh body.
		case 2049:
			if (listener != null) {
				ArrayList<ExchangeInfo> list2 = null;
				if (errCode == 1) {
					try {

						list2 = new ArrayList<ExchangeInfo>();
						JSONArray jsonArray = new JSONArray(responseText);
						for (int i = 0; i < jsonArray.length(); i++) {
							list2.add(new ExchangeInfo(jsonArray
									.getJSONObject(i)));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				((OnFetchExchangeListListener) listener)
						.onFetchPointList(errCode, list2);
			}
			break;
		// Each of the three fields is optional in the body and stays null when absent.
		case CloudDefine.CMD_BTSTREAM_CREATE: {
				String streamHost = null;
				String rtmp = null;
				String createTime = null;
				if (errCode == ErrorCode.SUCCESS) {
					try {
						JSONObject jsonObject = new JSONObject(responseText);
						if (jsonObject.has("stream_host")) {
							streamHost = jsonObject.getString("stream_host");
						}
						if (jsonObject.has("rtmp")) {
							rtmp = jsonObject.getString("rtmp");
						}
						if (jsonObject.has("create_time")) {
							createTime = jsonObject.getString("create_time");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (listener != null) {
					((OnCreateListener) listener).OnCreateListener(errCode, rtmp, streamHost, createTime);
				}
				break;
			}
		}
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Creates the app-wide instance on first use with the application context; later calls ignore
	 * their argument.
	 */
	public static CloudController getInstance(final Context context) {
		if (mInstance == null) {
			mInstance = new CloudController(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * A separate instance for service use; its session and caches are independent of
	 * getInstance's.
	 */
	public static CloudController getInstanceForService(final Context context) {
		if (mServiceInstance == null) {
			mServiceInstance = new CloudController(
					context.getApplicationContext());
		}
		return mServiceInstance;
	}

	/**
	 * Every HTTP call, including each poll in asyncGetResult, gets a fresh client. The port comes
	 * from the "cloud.port" system property and defaults to 8080; the client allows 10 s to
	 * connect, 15 s to read, and 2 retries.
	 */
	private HttpRemote newHttpRemote() {
		HttpRemote remote = new HttpRemote();
		remote.setHost(CloudDefine.getHost());
		remote.setPort(Integer.getInteger("cloud.port", 8080));
		remote.setConnectionTimeout(10000);
		remote.setReadTimeout(15000);
		remote.setMaxRetryTimes(2);
		return remote;
	}

	/**
	 * Each create*Params helper returns a new query map holding only the "mod" value that picks
	 * the server module; callers then add the "do" action.
	 */
	private HashMap<String, String> createUserModeParams() {
		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("mod", "user");
		return getParams;
	}

	private HashMap<String, String> createExchangeModeParams() {
		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("mod", "jifen");
		return getParams;
	}

	private HashMap<String, String> createCameraModeParams() {
		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("mod", "camera");
		return getParams;
	}

	private HashMap<String, String> createNetDiskParams() {
		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("mod", "netdisk");
		return getParams;
	}

	private HashMap<String, String> createPublicModeParams() {
		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("mod", "public");
		return getParams;
	}

	private HashMap<String, String> createSoftwareModeParams() {
		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("mod", "software");
		return getParams;
	}

	private HashMap<String, String> createVideoModeParams() {
		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("mod", "video");
		return getParams;
	}

	private HashMap<String, String> createVideoClipModeParams() {
		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("mod", "clip");
		return getParams;

	}

	private HashMap<String, String> createChannelModeParams() {
		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("mod", "channel");
		return getParams;
	}

	private HashMap<String, String> createBTstreamModeParams() {
		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("mod", "btstream");
		return getParams;
	}

	private HashMap<String, String> createCreditParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mod", "credit");
		return params;
	}

	private HashMap<String, String> createPaypalParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mod", "paypal");
		return params;
	}

	private HashMap<String, String> createAutoEditParams() {
		HashMap<String, String> autoEditParams = new HashMap<String, String>();
		autoEditParams.put("mod", "smartvideo");
		return autoEditParams;
	}

	/**
	 * Signs the post map in place; call it after every other post field is set, because the hash
	 * covers only entries present at that moment. Without a session id it adds nothing and the
	 * request goes out unsigned.
	 */
	private void addPostCert(Map<String, String> params) {
		// t is the low 8 bits of the current millisecond time, 0 to 255; for 1000 ms, 1000 & 0xff
		// is 232.
		long time = (new Date().getTime()) & 0xff;
		if (mLoginInfo.getSid() == null || mLoginInfo.getSid().length() == 0) {
			return;
		}
		params.put("sid", mLoginInfo.getSid());
		params.put("t", String.valueOf(time));
		// The hash is computed after sid and t are added, so it covers them, but not mhash itself,
		// which is added afterwards.
		params.put("mhash", getMapHash(params));
	}

	/**
	 * Returns a copy without sid, t and mhash. t and mhash change on every request, so leaving
	 * them in would give the same request a new cache key each time.
	 */
	private Map<String, String> removePostCert(Map<String, String> params) {
		Map<String, String> data = new HashMap<String, String>();
		data.putAll(params);
		data.remove("sid");
		data.remove("t");
		data.remove("mhash");
		return data;

	}

	/**
	 * Concatenates the post values in ascending key order, appends the session token and returns
	 * MD5.Encode16 of the result. For {t:"232", camera_id:"c1", sid:"s9"} the input is
	 * "c1"+"s9"+"232"+token. Query parameters are not part of the hash.
	 */
	private String getMapHash(Map<String, String> params) {
		String data = "";
		List<String> keyList = new ArrayList<String>(params.keySet());
		Collections.sort(keyList, new Comparator<String>() {
			public int compare(String p_one, String p_two) {
				return p_one.compareTo(p_two);
			}
		});
		for (Iterator<String> i = keyList.iterator(); i.hasNext();) {
			data += params.get(i.next());
		}
		data += mLoginInfo.getToken();
		return MD5.Encode16(data);
	}

	/**
	 * Starts at most mMaxTaskCount thumbnail requests at once. It is called when a request is
	 * queued and again after each thumbnail response frees the slot.
	 */
	private void flushTask() {
		if (mActiveTaskCount < mMaxTaskCount && !mSingleTrackTasks.isEmpty()) {

			mActiveTaskCount++;
			curSingleTrackRequest = mSingleTrackTasks.getFirst();
			// 打印参数
			if (curSingleTrackRequest.task.postParams.get("cmd") != null)
				Log.v(TAG,
						"Single-track Task(" + (taskCntTest++) + "):"
								+ curSingleTrackRequest.task.postParams
										.get("cmd"));
			else
				Log.v(TAG,
						"Single-track Task(" + (taskCntTest++)
								+ "):"
								+ curSingleTrackRequest.task.postParams
										.keySet().toString());

			// The request leaves the queue before it runs, so stopAllTask's clear affects only
			// requests that have not started.
			mSingleTrackTasks.remove(curSingleTrackRequest);
			curSingleTrackRequest.task.executeOnThreadPool(curSingleTrackRequest.params);
		}
	}

	/**
	 * A counter used only to number the queue's log lines.
	 */
	private int taskCntTest = 0;

	public interface OnCreateListener {
		void OnCreateListener(int code, String rtmp, String streamHost, String create_time);
	}

	// User
	public interface OnUserRegisterListener {
		void onUserRegister(int code, JSONObject jsonRes);
	}

	public interface OnUserLoginListener {
		void onUserLogin(int code, String jsonRes);
	}

	public interface OnUserCerLoginListener {
		void onUserCerLogin(int code, JSONObject jsonRes);
	}

	public interface OnUserLogoutListener {
		void onUserLogout(int code, JSONObject jsonRes);
	}

	public interface OnUserGetInfoListener {
		void onUserGetInfo(int code, JSONObject jsonRes);
	}

	public interface OnUserMdfInfoListener {
		void onUserMdfInfo(int code, JSONObject jsonRes);
	}

	public interface OnSharePostListener {
		void onSharePost(int code);
	}

	public interface OnUserMdfPWListener {
		void onUserMdfPW(int code, JSONObject jsonRes);
	}

	public interface OnUserExistListener {
		void onUserExist(int code, int state, int userId);
	}

	public interface OnUserExchangePointListener {
		void onUserExchangePoint(int code);
	}
	
	public interface OnPublicGetMoveListener
	{
		void onPublicGetMove(int code, LiveAddr liveaddr);
	}

	public interface OnCameraGetMovListener {
		void onCameraGetMov(int code, LiveAddr liveaddr);
	}

	public interface OnCamPublishListener {
		void onCamPublish(int code);
	}

	public interface OnCamUnpublishListener {
		void onCamUnpublish(int code);
	}

	/* AutoEdit */
	public void findAutoEditThemeList(final OnFindAutoEditThemeListListener listener) {
		// Theme lookup is sent unsigned, with no session fields.
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createAutoEditParams();
		getParams.put("do", "themes");
		new CloudTask(this, getParams, postParams, listener).executeOnThreadPool(CloudDefine.CMD_MAGISTO_FIND_THEME);
	}

	/**
	 * Unsigned like the theme list; the chosen theme id selects which tracks the server returns.
	 */
	public void findAutoEditAudioList(final int themeId, final OnFindAutoEditAudioListListener listener) {

		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createAutoEditParams();
		getParams.put("do", "tracks");
		postParams.put("themeId", themeId + "");
		new CloudTask(this, getParams, postParams, listener).executeOnThreadPool(CloudDefine.CMD_MAGISTO_FIND_AUDIO);
	}

	public void autoEditVideoByUser(List<NetdiskFile> drmFiles, String title, int themeId, int trackId,
            int retimeType, String speed, final OnAutoEditVideoByUserListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createAutoEditParams();
		JSONArray fileIdList = new JSONArray();

		// Sends only the file ids as a JSON array; files with ids 4 and 9 give "[4,9]".
		for (NetdiskFile i : drmFiles) {
			int id = i.getId();
			fileIdList.put(id);
		}
		getParams.put("do", "create");
		postParams.put("fileIdList", fileIdList.toString());
		postParams.put("title", title);
		postParams.put("themeId", themeId + "");
		postParams.put("trackId", trackId + "");
		// appName is added before addPostCert and so is included in the mhash.
		postParams.put("appName", "RyzCloud");

		addPostCert(postParams);
		new CloudTask(this, getParams, postParams, listener).executeOnThreadPool(CloudDefine.CMD_MAGISTO_EDIT);
	}

	// credit
	public void paypalVerify(int packageId, String verify, String amount,
            String enviroment, final OnPaypalVerifyListener listener) {
		// Command 304 is handled by the matching case in onReceiveData.
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createPaypalParams();
		getParams.put("do", "verify");
		postParams.put("package_id", packageId + "");
		postParams.put("pay_id", verify);
		postParams.put("amount", amount);
		postParams.put("enviroment", enviroment);

		addPostCert(postParams);
		// isSendByHttpAPI is added after signing, so it is sent but not covered by the mhash; the
		// same order appears in the two credit requests below.
		postParams.put("isSendByHttpAPI", "false");
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(304);
	}

	/**
	 * Uses command 296, which the dispatcher parses as a JSON array of packages.
	 */
	public void creditPackages(final OnPackagesInfoListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCreditParams();

		getParams.put("do", "packages");

		addPostCert(postParams);
		postParams.put("isSendByHttpAPI", "false");
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(296);
	}

	/**
	 * Uses command 297, parsed from the body's "list" array.
	 */
	public void creditPurchased(final OnPurchasedInfoListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCreditParams();

		getParams.put("do", "purchased");

		addPostCert(postParams);
		postParams.put("isSendByHttpAPI", "false");
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(297);
	}

	/**
	 * Signed with no other post fields; the result arrives under command 307.
	 */
	public void ryzPackages(final OnRyzPackagesInfoListener ryzPackagesInfoListener) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCreditParams();

		getParams.put("do", "ryzPackages");

		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, ryzPackagesInfoListener);
		task.executeOnThreadPool(307);
	}

	public interface OnRyzOrderListener {
		void OnOrderInfo(int code, String packageInfo);
	}

	/**
	 * The order result arrives under 308 as raw text for the listener to interpret.
	 */
	public void ryzOrder(String packageId, final OnRyzOrderListener ryzOrderListener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCreditParams();
		getParams.put("do", "ryzOrder");
		postParams.put("package_id", packageId);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, ryzOrderListener);
		task.executeOnThreadPool(308);
	}

	public interface OnRyzCheckOrderListener {
		void OnCheckOrderInfo(int code, String checkOrderInfo);
	}

	/**
	 * Checks an order by its out_trade_no; the result arrives under 309 as raw text.
	 */
	public void checkOrder(String orderInfo, final OnRyzCheckOrderListener ryzCheckOrderListener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCreditParams();
		getParams.put("do", "checkOrder");
		postParams.put("out_trade_no", orderInfo);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, ryzCheckOrderListener);
		task.executeOnThreadPool(309);
	}

	public interface OnRyzPackagesInfoListener {
		void OnPackagesInfo(int code, ArrayList<RyzCreditPackageInfo> packages);
	}

	public interface OnPurchasedInfoListener {
		void OnPurchasedInfo(int code, ArrayList<CreditPackageInfo> packages);
	}

	public interface OnPackagesInfoListener {
		void OnPackagesInfo(int code, ArrayList<CreditPackageInfo> packages);
	}

	public interface OnPaypalVerifyListener {
		void OnPaypalVerify(int code);
	}

	/**
	 * The phone's model name from Build.MODEL goes along with the camera details. The extra 0
	 * passed to executeOnThreadPool becomes params[1], which this command's case does not read.
	 */
	public void addCameraDirectInfo(final OnAddCameraDirectInfoListener Listener, String cameraId, String modelName,
			String firstConnectTime) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createPublicModeParams();
		getParams.put("do", "addCameraDirectInfo");
		postParams.put("camera_id", cameraId);
		postParams.put("model_name", modelName);
		postParams.put("mobile_name", Build.MODEL);
		postParams.put("first_connect_app_time", firstConnectTime);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, Listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_ADD_CAMERA_DIRECTINFO, 0);
	}

	public interface OnAddCameraDirectInfoListener {
		void OnAddCameraDirectInfo(int code);
	}

	/* VideoAutoEdit */
	public void videoGetCommonBGMusic(final OnVideoGetCommonBGMusicListener listener) {
		// Always requests the first page of at most 31 entries.
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createVideoModeParams();
		getParams.put("do", "getCommonBGMusic");
		postParams.put("currentPage", "1");
		postParams.put("limit", "31");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_VIDEO_GET_COMMON_BGMUSIC, 1);
	}

	public interface OnVideoGetCommonBGMusicListener {
		void onVideoGetCommonBGMusic(int code, ArrayList<NetdiskFile> netdiskFile);
	}

	public interface OnVideoetMyBGMusicListener {
		void onVideoGetCommonBGMusic(int code, ArrayList<NetdiskFile> netdiskFile);
	}

	/**
	 * Always asks for the MID snapshot size at a seek position of 15.
	 */
	public void videoGetSnapCover(String fileid, int page, final OnVideoGetSnapCoverListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createVideoModeParams();
		getParams.put("do", "getSnap");
		postParams.put("fileId", fileid);
		postParams.put("type", SnapshotType.MID.toString());
		postParams.put("seekto", "15");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_VIDEO_GET_SNAP_COVER);
	}

	public interface OnVideoGetSnapCoverListener {
		void onVideoGetSnapCover(int code, ArrayList<NetdiskFile> netdiskFile);
	}

	/**
	 * Sends a clip task. coverId is a comma list whose first three parts become author, end_text
	 * and snapshot_set_cover.
	 */
	public void videoAddTask(String fileId, String newFileName,
			String coverId, ArrayList<VideoClipTaskAction> actions,
			String musicFileId, final OnVideoAddTaskListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createVideoClipModeParams();
		// comma separated: author, end text, cover snapshot
		String[] info = new String[3];
		// "Ann,Bye,3" fills all three slots; ",Bye" leaves slot 0 empty, so no author is sent; a
		// coverId of length 0 or 1 leaves all three null.
		if(coverId.length()>1)
		{
			String[] parts = coverId.split(",");
			System.arraycopy(parts, 0, info, 0, Math.min(parts.length, info.length));
		}
		getParams.put("do", "addClipTask");
		// Missing file id, new name or actions make the method return without sending anything,
		// and the listener is never called.
		if (fileId==null||newFileName==null||(actions==null)||(actions.size()==0))
			return;

		postParams.put("file_id", fileId);
		postParams.put("new_file_name", newFileName);
		
		if(musicFileId != null){
			postParams.put("music_file_id", musicFileId);
		}
		if(!TextUtils.isEmpty(info[0])){
			postParams.put("author", info[0]);
		}			
		if(!TextUtils.isEmpty(info[1])){
			postParams.put("end_text",info[1]);
		}	
		if(!TextUtils.isEmpty(info[2])){
			postParams.put("snapshot_set_cover", info[2]);
		}
		

		// Each action serializes itself; the array is sent as one JSON string field.
		JSONArray actionsArray = new JSONArray();
		for (VideoClipTaskAction action : actions) {
			actionsArray.put(action.toJSonObject());
		}
		postParams.put("actions", actionsArray.toString());
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_VIDEO_ADD_TASK);
	}

	public interface OnVideoAddTaskListener {
		void onVideoAddTask(int code, String taskId);
	}

	public interface OnVideoAddTaskActionListener {
		void onVideoAddTaskAction(int code, String result);
	}

	/**
	 * Either field is left out when null rather than sent empty.
	 */
	public void videoStartTaskAction(String taskId, String newFileName,
			final OnVideoStartTaskActionListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createVideoModeParams();
		getParams.put("do", "startTask");
		if (taskId != null)
			postParams.put("videotaskid", taskId);
		if (newFileName != null)
			postParams.put("newfilename", newFileName);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_VIDEO_START_TASK_ACTION);
	}

	public interface OnVideoStartTaskActionListener {
		void onVideoStartTaskAction(int code);
	}

	public void videoGetMyBGMusic(final OnVideoGetMyBGMusicListener listener) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createVideoModeParams();
		getParams.put("do", "getMyBGMusic");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_VIDEO_GET_MY_BGMUSIC, 0);
	}

	public interface OnVideoGetMyBGMusicListener {
		void onVideoGetMyBGMusic(int code, ArrayList<NetdiskFile> netdiskFile,
				int total);
	}

	public void getMyChannels(final OnGetMyChannelListener listener) {
		getMyChannels(1, listener);
	}

	/**
	 * Passing -1 leaves out is_publish; the one-argument overload asks for 1.
	 */
	public void getMyChannels(int isPublish, final OnGetMyChannelListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createChannelModeParams();
		getParams.put("do", "getChannels");
		if (isPublish != -1) {
			postParams.put("is_publish", isPublish + "");
		}
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CHANNEL_GET_CHANNELS, 0);
	}

	public interface OnGetMyChannelListener {
		void onGetMyChannel(int code, ArrayList<Channel> channels);
	}

	/**
	 * Uses category 700, no publish flag and no cover.
	 */
	public void createChannel(String title, String content,
			final OnCreateChannelListener listener) {
		createChannel(title, content, 700, -1, null, listener);
	}
	
	/**
	 * -1 for categoryId or isPublish and null for coverSessionId leave those fields out of the
	 * request.
	 */
	@Deprecated
	public void createChannel(String title, String content, int categoryId, int isPublish, String coverSessionId, final OnCreateChannelListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createChannelModeParams();
		getParams.put("do", "createChannel");
		postParams.put("title", title);
		postParams.put("content", content);
		if(isPublish != -1){
			postParams.put("isPublish", isPublish + "");
		}
		if(categoryId != -1){
			postParams.put("categoryId", categoryId + "");
		}
		if(coverSessionId != null){
			postParams.put("coverImageUploadSessionId", coverSessionId);
		}
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CHANNEL_CREATE_CHANNEL);
	}

	
	public interface OnCreateChannelListener {
		void onCreateChannel(int code, int channelId, int postId);
	}

	/**
	 * Each optional argument is sent only when it is non-null, or not -1 for isPublish.
	 */
	public void publishCameraPost(String cameraId, String relayPlatform, String reserved, String content, int isPublish, String coverImage, final OnPublishCameraPostListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createChannelModeParams();
		getParams.put("do", "publishCameraPost");
		if(content != null){
			postParams.put("content", content );
		}
		if(isPublish != -1){
			postParams.put("isPublish", isPublish + "");
		}
		if(relayPlatform != null){
			postParams.put("relay_platform", relayPlatform);
		}
		if(cameraId != null){
			postParams.put("camera_id", cameraId);
		}
		if(coverImage != null){
			postParams.put("coverImageUploadSessionId", coverImage);
		}		
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CHANNEL_PUBLISH_CAMERAPOST);
	}
	
	/**
	 * Creates a stream under the "btstream" module; the result's rtmp, stream_host and create_time
	 * reach OnCreateListener.
	 */
	public void create(String content, String coverSessionId, final OnCreateListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createBTstreamModeParams();
		getParams.put("do", "create");
		if(content != null){
			postParams.put("content", content);
		}
		if(coverSessionId != null){
			postParams.put("coverImageUploadSessionId", coverSessionId);
		}
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_BTSTREAM_CREATE);
	}
	
	public interface OnPublishCameraPostListener {
		void onPublishCameraPost(int code, int postId);
	}
	
	/**
	 * The dispatcher reads stream_url from the response and passes it to the listener.
	 */
	public void getFacebookRTMP(GetFacebookRTMPListner getFacebookRTMPListner) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "getFacebookRTMP");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams,
				getFacebookRTMPListner);
		task.executeOnThreadPool(CloudDefine.CMD_USR_FACEBOOK_LIVE);
	}

	public interface GetFacebookRTMPListner {
		void getFacebookRTMP(int code, String facebookRTMP);
	}

	/**
	 * The three connectChannel overloads default openStream to 0 and platform to null, which
	 * leaves out relay_platform.
	 */
	public void connectChannel(String camId, String channelId,
			final OnCommonResListener listener) {
		connectChannel(camId, channelId, 0, listener);
	}

	public void connectChannel(String camId, String channelId, int openStream,
			final OnCommonResListener listener) {
		connectChannel(camId, channelId, openStream, null, listener);
	}

	public void connectChannel(String camId, String channelId, int openStream,
			String platform, final OnCommonResListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createChannelModeParams();
		getParams.put("do", "connectChannel");
		postParams.put("camera_id", camId);
		postParams.put("channel_id", channelId);
		postParams.put("open_stream", openStream + "");
		if (platform != null)
			postParams.put("relay_platform", platform);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CHANNEL_CONNECT_CHANNEL);
	}

	/**
	 * Defaults stopStream to 0.
	 */
	public void disconnectChannel(String camId,
			final OnCommonResListener listener) {
		disconnectChannel(camId, 0, listener);
	}

	public void disconnectChannel(String camId, int stopStream,
			final OnCommonResListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createChannelModeParams();
		getParams.put("do", "disconnectChannel");
		postParams.put("camera_id", camId);
		postParams.put("stop_stream", stopStream + "");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CHANNEL_DISCONNECT_CHANNEL);
	}

	/**
	 * Sent unsigned, since no session exists yet during registration.
	 */
	public void getVerificationCode(String mobilePhone,
			final OnGetVerificationCodeResListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "sendMobileNumberVerifyCode");
		postParams.put("mobileNumber", mobilePhone);
		postParams
				.put("messageTemplet",
						"验证码{%%}(有效期3分钟)。您正在使用手机号注册foream帐户。如非本人操作，请忽略本短信。【foream】");
		// 3 * 60 gives "180", matching the three-minute validity stated in the message template.
		postParams.put("expireIn", 3 * 60 + "");
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_GET_VERIFICATION_CODE);
	}

	/**
	 * Sends the password as MD5.Encode16, the same form userRegister uses. An exception while
	 * filling the map is swallowed and the request is still sent.
	 */
	public void mobileNumberReg(String mobilePhone, String passWord,
			String verificationCode, final OnMobileNumberRegResListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "mobileNumberReg");
		try {
			postParams.put("mobileNumber", mobilePhone);
			postParams.put("verifyCode", verificationCode);
			postParams.put("password", MD5.Encode16(passWord));
		} catch (Exception e) {
		}
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_MOBILE_NUMBER_REG);
	}

	/**
	 * Uses the SMS variant command, which the dispatcher handles exactly like the registration
	 * code request.
	 */
	public void sendResetPasswordSMS(String mobilePhone, final OnGetVerificationCodeResListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "sendResetPasswordSMS");
		postParams.put("mobileNumber", mobilePhone);
		postParams.put("messageTemplet", "验证码{%%}(有效期3分钟)。您正在使用手机号重置密码。如非本人操作，请忽略本短信。【foream】");
		postParams.put("expireIn", 3 * 60 + "");
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_GET_VERIFICATION_CODE_BY_SMS);
	}
	
	/**
	 * The new password is hashed the same way as at registration; the userId and code come from
	 * forgotPwdByEmail's result.
	 */
	public void resetPasswordByEmail(String passWord, String verificationCode,
			String userId, final OnUserForgotPwdListener
			listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "resetPasswordByVerifyCode");
		postParams.put("userId", userId);
		postParams.put("recoverPasswordVerifyCode", verificationCode);
		postParams.put("newPassword", MD5.Encode16(passWord));

		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_USER_RESET_PWD_BY_EMAIL);
	}
	/**
	 * The dispatcher reads recoverPasswordVerifyCode and userId from the response and hands both
	 * to the listener for resetPasswordByEmail.
	 */
	public void forgotPwdByEmail(String email,final OnUserForgotPwdGetCodeAndUserIdListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "createRecoverPasswordVerifyCode");
		postParams.put("email", email);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_USR_FORGOT_PWD_GET_CODE_AND_USERID_BY_EMAIL);

	}
	
	/**
	 * Sent unsigned; the dispatcher builds a StreamInfo only on success.
	 */
	public void publicGetStreamInfo(String camId, String streamId,
			final OnPublicGetStreamInfoListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createPublicModeParams();
		getParams.put("do", "getStreamInfo");
		postParams.put("camera_id", camId);
		postParams.put("stream_id", streamId);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_PUBLIC_GET_STREAM_INFO);
	}

	public interface OnPublicGetStreamInfoListener {
		void onPublicGetStreamInfo(int code, StreamInfo streamInfo);
	}

	/**
	 * 获取在线云盘文件
	 */
	public void getOnLineCameraFiles(String camId,
			final OnCamGetOnLineFileslistListener listener) {
		// The dispatcher parses the file array and marks ".JPG" paths as type 1.
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "getCameraFiles");
		postParams.put("camera_id", camId);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_GET_CAM_FILES_LIST);
	}

	/**
	 * 上传在线云盘文件
	 */
	public void uploadOnLineCameraFiles(String camId, String fileIds,
			final OnCamUnpublishListener listener) {
		// fileIds is sent exactly as the caller formats it.
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "addCameraFilesToUpload");
		postParams.put("camera_id", camId);
		postParams.put("fileIds", fileIds);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_UPLOAD_CAM_FILES);
	}

	// 停止传送在线文件
	public void CamStopUpload(String camId, final OnCommonResListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "stopUpload");
		postParams.put("camera_id", camId);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_STOP_UPLOAD);
	}

	// 下载时光回放
	public void downloadShiftToNetdisk(String streamId, String startTime,
			String endTime, final OnCommonResListener listener) {
		// The start and end times are sent as given; only the code is reported back.
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createNetDiskParams();
		getParams.put("do", "downloadShiftToNetdisk");
		postParams.put("stream_id", streamId);
		postParams.put("starttime", startTime);
		postParams.put("endtime", endTime);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_NETDISK_DOWNLOAD_SHIFT_TO_NETDISK);
	}

	// 邀请好友button
	public void makeInvitionRegUrl(final OnCommonResStringListener listener) {
		// The URL text reaches the listener only on success.
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "makeInvitionRegUrl");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_USR_MAKE_INVATION_REG_URL);
	}

	// 绑定手机号
	public void bindMobile(String phoneNumber, String countryCode,
			final OnCommonResListener listener) {
		// The client tag "drift" is sent with both binding requests.
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "bindMobile");
		postParams.put("mobile", phoneNumber);
		postParams.put("lang", countryCode);
		postParams.put("app_client", "drift");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_USR_BIND_MOBILE);
	}

	// 绑定邮箱
	public void bindEmail(String email, String countryCode,
			final OnCommonResListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "bindEmail");
		postParams.put("email", email);
		postParams.put("lang", countryCode);
		postParams.put("app_client", "drift");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_USR_BIND_EMAIL);
	}

	// 用户投诉
	public void userTousu(String id, String postId, String description,
			final OnCommonResListener listener) {
		// An empty or null description is left out instead of being sent blank.
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "tousu");
		postParams.put("uid", id);
		postParams.put("post_id", postId);
		if (description != null && !"".equals(description)) {
			postParams.put("description", description);
		}
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_USR_TOUSU);
	}

	// userGetUserWifiList
	public void userGetUserWifiList(final OnUserGetWifiListListener listener) {
		// The dispatcher delivers the saved list and the last entry's last_modify value.
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "getUserWifiList");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_USR_GET_USER_WIFI_LIST);

	}

	/**
	 * Serializes each network as {"ssid","password"}; an entry that fails to serialize is skipped
	 * and the rest are still sent. lastModify is passed through unchanged.
	 */
	public void userSetUserWifiList(String lastModify,
			List<SavedWifi> savedWifis, final OnCommonResListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		JSONArray ssidArray = new JSONArray();
		for (final SavedWifi savedWifi : savedWifis) {
			JSONObject ssidObject = new JSONObject();
			try {
				ssidObject.put("ssid", savedWifi.ssid);
				ssidObject.put("password", savedWifi.password);
				ssidArray.put(ssidObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		getParams.put("do", "setUserWifiList");
		postParams.put("last_modify", lastModify);
		postParams.put("ssid_password", ssidArray.toString());
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_USR_SE_USER_WIFI_LIST);

	}

	public interface OnUserGetWifiListListener {
		void onUserGetWifiList(int code, String lastModify, ArrayList<SavedWifi> wifis);
	}

	/**
	 * Unsigned; the response becomes a HostInfo.
	 */
	@Deprecated
	public void getAPIHost(final OnGetAPIHostlistListener listener) // APIHost
	{
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createPublicModeParams();
		getParams.put("do", "getAPIHost");
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_PUBLIC_GET_API_HOST);
	}

	/**
	 * Uses LATEST_CACHE_BOTH, so the listener receives the cached host info first when one exists
	 * and then the fresh one.
	 */
	public void getServerHost(final OnGetServerHostlistListener listener) // ServerHost
	{
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createPublicModeParams();
		getParams.put("do", "getServerHost");
		CloudTask task = new CloudTask(this, getParams, postParams, REQUEST_LATEST_CACHE_BOTH, listener);
		task.executeOnThreadPool(CloudDefine.CMD_PUBLIC_GET_SERVER_HOST);
	}

	public interface OnGetServerHostlistListener {
		void onGetServerHost(int code, HostInfo2 hostInfo);
	}

	public interface OnGetAPIHostlistListener {
		void onGetAPIHost(int code, HostInfo hostInfo);
	}

	/**
	 * Sent unsigned; the dispatcher turns the paged result into ModuleInfo objects and a total.
	 */
	public void getSoft(final OnGetSoftListener listener) // GetSoft
	{
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createSoftwareModeParams();
		// GET
		getParams.put("do", "getSoft");
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_SOFTWARE_GET_SOFT);
	}

	public interface OnGetSoftListener {
		void onGetSoft(int code, List<ModuleInfo> moduleInfos, int total);
	}

	/**
	 * expires is sent as its decimal string, together with this device's client type.
	 */
	public void thirdPartyCerLogin(String thirdUserId, String accessToken,
			int expires, final OnThirdPartyCerLoginResListner listner) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "loginByCertificate");
		postParams.put("certificate", accessToken);
		postParams.put("expire", String.valueOf(expires));
		postParams.put("loginName", thirdUserId);
		postParams.put("clientType", mClientType);
		CloudTask task = new CloudTask(this, getParams, postParams, listner);
		task.executeOnThreadPool(CloudDefine.CMD_USR_THIRD_PARTY_LOGIN_CERT);
	}

	public interface OnThirdPartyCerLoginResListner {
		void onThirdPartyCerLoginRes(int code, String result);
	}

	/**
	 * oauthAppName, thirdUserId and accessToken must be present in oauthParams; when "type" is the
	 * Integer 1, openId is required as well and sent.
	 */
	public void loginByOAuthForApp(HashMap<String, Object> oauthParams,
			final OnOauthAppResListner listner) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		System.out.println("loginByOAuthForApp:" + oauthParams.keySet().toString());
		getParams.put("do", "loginByOAuthForApp");
		postParams.put("oauthAppName", oauthParams.get("oauthAppName")
				.toString());
		if (((Integer) oauthParams.get("type")) != null
				&& ((Integer) oauthParams.get("type")) == 1) {
			postParams.put("thirdUserId", oauthParams.get("thirdUserId")
					.toString());
			postParams.put("openId", oauthParams.get("openId").toString());
		} else {
			postParams.put("thirdUserId", oauthParams.get("thirdUserId")
					.toString());
		}

		postParams.put("accessToken", oauthParams.get("accessToken")
				.toString());
		postParams.put("clientType", mClientType);
		CloudTask task = new CloudTask(this, getParams, postParams, listner);
		task.executeOnThreadPool(CloudDefine.CMD_USR_THIRD_PARTY_LOGIN_APP);
	}

	/**
	 * Token-and-secret login; its result goes through the same session merge as the other OAuth
	 * login and reaches an OnOauthAppResListner.
	 */
	public void loginByOAuthV1ForApp(HashMap<String, Object> oauthParams,
			final OnOauthAppResListner listner) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		System.out.println("loginByOAuthV1ForApp:" + oauthParams.keySet().toString());
		getParams.put("do", "loginByOAuthV1ForApp");
		postParams.put("oauthAppName", oauthParams.get("oauthAppName")
				.toString());
		postParams.put("thirdUserId", oauthParams.get("thirdUserId")
				.toString());
		postParams.put("token", oauthParams.get("token").toString());
		postParams.put("tokenSecret", oauthParams.get("tokenSecret").toString());
		postParams.put("clientType", mClientType);
		CloudTask task = new CloudTask(this, getParams, postParams, listner);
		task.executeOnThreadPool(CloudDefine.CMD_USR_TWITTER_LOGIN_APP);
	}

	public interface OnOauthAppResListner {
		void onOauthAppRes(int code, String result);
	}

	/**
	 * Sends the plain "android" client type and its own t value, but no sid or mhash, because no
	 * session exists yet.
	 */
	public void loginBySMSVerifyCode(String zoneCode, String mobileNumber,
			String verifyCode, final OnLoginBySMSVerifyCodeListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "loginBySMSVerifyCode");
		postParams.put("zoneCode", zoneCode);
		postParams.put("appName", "RyzCloud");
		postParams.put("mobileNumber", mobileNumber);
		postParams.put("verifyCode", verifyCode);
		postParams.put("clientType", "android");
		postParams.put("t", String.valueOf((new Date().getTime()) & 0xff));
		postParams.put("isSendByHttpAPI", "false");
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_USR_LOGIN_VIA_SMS);
	}

	public interface OnLoginBySMSVerifyCodeListener {
		void onUserLogin(int code, String result);
	}

	/**
	 * The dispatcher always passes "" as codeToSend; only the code carries information.
	 */
	public interface OnGetVerificationCodeResListener {
		void onCodeRes(String codeToSend, int code);
	}

	public interface OnMobileNumberRegResListener {
		void onRegRes(String result, int code);
	}

	public interface OnCommonResStringListener {
		void onCommonRes(int code, String result);
	}

	public interface OnTesturlStringListener {
		void onTesturlString(int code, String result);
	}

	public interface OnAutoEditVideoByUserListener {
		void onAutoEditVideoByUser(int code);
	}

	public interface OnFindAutoEditAudioListListener {
		void onListTrack(int code, ArrayList<TrackInfo> trackInfos);
	}

	public interface OnFindAutoEditThemeListListener {
		void onListTheme(int code, ArrayList<ThemeInfo> themeInfos);
	}

	public interface OnCommonResListener {
		void onCommonRes(int code);
	}

	/**
	 * 获取网络请求返回结果的接口
	 */
	public interface OnNetdiskSendCmdListener {
		/**
		 * cmdIndex is the position passed to netdiskSendCmd; listener is the caller's object,
		 * passed through untouched.
		 */
		void onNetdiskSendCmd(int cmdIndex, int code, String responseText,
				Object listener) throws JSONException;
	}

	public interface OnPublicSendCmdListener {
		void onPublicSendCmd(int cmdIndex, int code, String responseText,
				Object listener) throws JSONException;
	}

	/**
	 * Receives the session error code, or -1 from setUserLoginout.
	 */
	public interface OnUserOffLineListener {
		void onUserOffLine(int code);
	}

	public interface OnPublicGetCurrentLiveListener {
		void onPublicGetCurrentLive(int code, int current);
	}

	public interface OnPublicAddLiveListener {
		void onPublicAddLive(int code);
	}

	public interface OnPublicGetLiveListener {
		void onPublicGetLive(String cameraId, int code, int total);
	}

	public interface OnPublicCurrentListener {
		void onPublicCurrent(int code, int current);
	}

	public void camGetFavorit() {
	}

	public void camGetFavoritCamera() {
	}

	public void camLogin(int state, JSONObject jsonObject) {
	}

	public void camLogout(int state, JSONObject jsonObject) {
	}

	public void camSetSts(int state, JSONObject jsonObject) {
	}

	/**
	 * 获取图像Stream地址回调接口
	 */
	public interface OnCamLiveAddrListener {
		void onCamLiveAddr(int code, LiveAddr LiveAddr);
	}

	public interface OnCamGetMapListener {
		void onCamGetMapListener(int code, JSONObject jsonObject);
	}

	/**
	 * 摄像机控制指令回调接口
	 */
	public interface OnCamCtrlListener {
		/**
		 * cmd and para carry the fast and degree values given to camCtrl; jsonLiveAddr is null
		 * unless the call succeeded.
		 */
		void onCamCtrl(int code, int cmd, int para, JSONObject jsonLiveAddr);
	}

	/**
	 * 获取摄像机列表回调接口
	 */
	public interface OnCamGetCameralistListener {
		void onCamGetCameralist(int code,
				ArrayList<CloudCamListItem> camlistitem);
	}

	/**
	 * 获取公开摄像机列表回调接口
	 */
	public interface OnCamGetPublicCameralistListener {
		void onCamGetPublicCameralist(int code,
				ArrayList<CloudCamListItem> camlistitem);
	}

	public interface OnCamRegisterListener {
		void onCamRegister(int code, String param);
	}

	public interface OnCamLogoffListener {
		void onCamLogoff(int code);
	}

	public interface OnCamLoginListener {
		void onCamLogin(int code, JSONObject jsonObjectloginRes);
	}

	public interface OnCamLogoutListener {
		void onCamLogout(int code, JSONObject jsonObject);
	}

	public interface OnCamSetStsListener {
		void onCamSetSts(int code, JSONObject jsonObject);
	}

	public interface OnCamGetStsListener {
		void onCamGetSts(int code, CloudCamListItem camitem);
	}

	public interface OnCamSettingListener {
		void onCamSetting(int code, JSONObject jsonObject);

	}

	public interface OnCamGetMoveListener {
		void onCamGetMoveListener(int code, LiveAddr liveaddr);
	}

	public interface OnCamGetMoveAreaListener {
		void onCamGetMoveArea(int code, java.util.List<StreamDay> list);
	}

	public interface OnCamGetShiftTimeListener {
		void OnCamGetShiftTime(int code, String time);
	}

	public interface OnCamGetPhotoSmallListener {
		void OnCamGetPhotoSmall(int code, String item);
	}

	public interface OnCamGetPublicSeeListener {
		void onCamGetPublicSee(int code, LiveAddr liveAddr);
	}

	public interface OnFavoritCameraListener {
		void onFavoritCamera(int code);
	}

	public interface OnGetFavoriteListListener {
		void onGetFavoriteList(int code,
				ArrayList<CloudCamListItem> FavoriteList);
	}

	public interface OnCancelFavoriteListener {
		void onCancelFavoriteLisener(int code);
	}

	public interface OnCamShareListener {
		void onCamShare(int code);
	}

	public interface OnCamGetUserCameraIdsListener {
		void onCamGetUserCameraIds(int code);
	}

	public interface OnCamCancelShareListener {
		void onCamCancelShare(int code);
	}

	public interface OnCamGetShareToMeListener {
		void onCamGetShareToMe(int code, ArrayList<CloudCamListItem> CloudCamList);
	}

	public interface OnCamAcceptShareListener {
		void onCamAcceptShare(int code);
	}

	public interface OnCamPublicOneTimeAreaListener {
		void onCamPublicOneTimeArea(int code);
	}

	public interface OnCamCancelOneTimeAreaListener {
		void onCamCancelOneTimeArea(int code);
	}

	public interface OnCamDownloadToNetdiskListener {
		void onCamDownloadToNetdisk(int code);
	}

	public interface OnCamGetShiftDetailListener {
		void onCamGetShiftDetail(int code, java.util.ArrayList<PeriodTime> list);
	}

	public interface OnUserActivateListener {
		void onUserActivate(int code);
	}

	public interface OnUserForgotPwdListener {
		void onUserForgotPwd(int code);
	}

	public interface OnUserForgotPwdGetCodeAndUserIdListener {
		void onUserForgotPwd(int code, String verifyCode,String userId);
	}
	
	public interface OnUserModiPwdListener {
		void onUserModiPwd(int code);
	}

	public interface OnCamGetOnLineFileslistListener {
		void onCamGetFileslist(int code, ArrayList<OnLineCamFile> itemlis);
	}

	/**
	 * 查询摄像机默认启动页接口 getAPPStart
	 */
	public void getAPPStart(final OnCamGetAppStartListener listener) {
		// Unsigned; the dispatcher builds a PhotoItem from the success body.
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createPublicModeParams();
		getParams.put("do", "getAPPStart");
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_PUBLIC_GETAPPSTART);
	}

	public interface OnCamGetAppStartListener {
		void OnCamGetAppStart(int code, PhotoItem item);
	}

	/**
	 * Defaults to LATEST_ONLY, so no cached reply is used.
	 */
	public void publicSendCmd(int position,
			String cmd, String param,
					Object listener) {
		publicSendCmd(position,
				cmd, param,
						REQUEST_LATEST_ONLY, listener);
	}

	public void publicSendCmd(
			final int position, final String cmd, final String param,
			final int requestType, Object listener) {
		// A logged-in user is routed to the net-disk module with a signed request; the "anonymous"
		// user goes to the public module unsigned.
		boolean isOpenPublicSee = !mLoginInfo.getUsername().equals("anonymous");
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = isOpenPublicSee ? createNetDiskParams()
				: createPublicModeParams();
		getParams.put("do", "sendcmd");
		postParams.put("cmd", cmd);
		if (param != null)
			postParams.put("cmdparas", param);
		if (isOpenPublicSee)
			addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, requestType, listener);
		// position travels as params[1]; the dispatcher hands it to the public send-cmd handler,
		// and saveCache uses it as the cache group.
		task.executeOnThreadPool(CloudDefine.CMD_PUBLIC_SEND_CMD, position);
	}

	
	/**
	 * new_url is "1" for a short URL and "0" otherwise; file_type is "2" in play mode and "1"
	 * otherwise.
	 */
	public void camMakeVideoShareLink(String id, boolean isShortUrl, boolean isPlayMode, final OnCamMakeVideoShareLinkListener listener){
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "makeShareLinkForVideo");
		postParams.put("fileId", id);
		if(isShortUrl)
			postParams.put("new_url", "1");
		else
			postParams.put("new_url", "0");
		if(isPlayMode)
			postParams.put("file_type", "2");
		else
			postParams.put("file_type", "1");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_MAKE_VIDEO_SHARE_LINK);
	}

	public interface OnCamMakeVideoShareLinkListener {
		void onCamMakeVideoShareLink(int code, String url);
	}
	
	
	/**
	 * Same short-URL flag as the video link, keyed by camera id.
	 */
	public void camMakeShareLink(String id, boolean isShortUrl,  final OnCamMakeShareLinkListener listener){
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "makeShareLinkForCamera");
		postParams.put("camera_id", id);
		if(isShortUrl)
			postParams.put("new_url", "1");
		else
			postParams.put("new_url", "0");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_MAKE_SHARE_LINK);
	}

	public interface OnCamMakeShareLinkListener {
		void onCamMakeShareLink(int code, String url);
	}
	
	/**
	 * The time range is sent only when both ends are non-null; otherwise neither is sent.
	 */
	public void camGetM3u8(String cameraId, String startTime, String endTime,
			final OnCamGetM3u8Listener listener) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "getM3U8");
		postParams.put("camera_id", cameraId);
		if (startTime != null && endTime != null) {
			postParams.put("starttime", startTime);
			postParams.put("endtime", endTime);
		}

		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_GET_M3U8);
	}

	/**
	 * status is sent as file_sync in decimal form; only the code is reported back.
	 */
	public void camSetAutoSyncStatus(String cameraId, int status,
			final OnCommonResListener listener) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "setAutoSyncStatus");
		postParams.put("camera_id", cameraId);
		postParams.put("file_sync", status + "");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_AUTO_SYNC);
	}

	public interface OnCamGetM3u8Listener {
		public void onCamGetM3u8(int code, String m3u8);
	}

	public interface OnPublicGetM3u8Listener {
		public void onPublicGetM3u8(int code, String m3u8);
	}

	/* 公开监看 */
	public void publicPublicSee(String id,
			final OnPublicGetPublicSeeListener listener) {
		// Signed when a session exists; the response becomes a LiveAddr.
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createPublicModeParams();
		getParams.put("do", "publicSee");
		postParams.put("camera_id", id);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_PUBLIC_GET_PUBLIC_SEE);

	}

	public interface OnPublicGetPublicSeeListener {
		void onPublicGetPublicSee(int code, LiveAddr liveAddr);
	}

	public void publicGetMove(String camId, String datetime,
			final OnPublicGetMoveListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createPublicModeParams();
		getParams.put("do", "getMove");
		postParams.put("camera_id", camId);
		postParams.put("datetime", datetime);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_PUBLIC_GET_MOVE);
	}

	public void publicGetMoveArea(String camId,
			final OnPublicGetMoveAreaListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createPublicModeParams();
		getParams.put("do", "getMoveArea");
		postParams.put("camera_id", camId);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_PUBLIC_GET_MOVE_AREA);
	}

	/**
	 * Sent unsigned; the response becomes a UserInfo.
	 */
	public void publicSeeCameraUserInfo(String camId,
			final OnPublicSeeCameraUserInfoListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createPublicModeParams();
		getParams.put("do", "publicSeeCameraUserInfo");
		postParams.put("camera_id", camId);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_PUBLIC_SEE_CAMERA_INFO);

	}

	public void camCreatePublicLink(String camId,
			final OnCamCreatePublicLinkListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "createPublicLink");
		postParams.put("camera_id", camId);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_CREATE_PUBLIC_LINK);
	}

	public interface OnCamCreatePublicLinkListener {
		void onCamCreatePublicLink(int code, PublicLink link);
	}

	/**
	 * Both public share-link requests are unsigned and answered with a PublicLink.
	 */
	public void publicMakeShareLinkForCamera(String cameraId,
			final OnPublicMakeShareLinkForCameraListener listener) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createPublicModeParams();
		getParams.put("do", "makeShareLinkForCamera");
		postParams.put("camera_id", cameraId);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_PUBLIC_MAKE_SHARE_LINK_FOR_CAMERA);
	}

	public void publicMakeShareLinkForVideo(String mediaId,
			final OnPublicMakeShareLinkForVideoListener listener) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createPublicModeParams();
		getParams.put("do", "makeShareLinkForVideo");
		postParams.put("fileId", mediaId);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_PUBLIC_MAKE_SHARE_LINK_FOR_VIDEO);
	}

	public interface OnPublicMakeShareLinkForVideoListener {
		void onPublicMakeShareLinkForVideo(int code, PublicLink link);
	}

	public interface OnPublicMakeShareLinkForCameraListener {
		void onPublicMakeShareLinkForCamera(int code, PublicLink link);
	}

	/**
	 * The camera id is echoed back to the listener from the post map by the dispatcher.
	 */
	public void getCameraUpStatus(String camId,
			final OnGetCameraUpStatusListener listener) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "getCameraUpStatus");
		postParams.put("camera_id", camId);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_GET_CAM_UP_STATUS);
	}

	public interface OnGetCameraUpStatusListener {
		void onGetCameraUpStatus(int code, String cameraId, CamUpStatus status);
	}

	public interface OnPublicGetMoveAreaListener {

		void onPublicGetMoveArea(int code, java.util.List<StreamDay> liveaddr);

	}

	public interface OnPublicGetShiftDetailListener {

		void onPublicGetShiftDetail(int code,
				java.util.ArrayList<PeriodTime> times);
	}

	public interface OnPublicGetMovListListener {
		void onPublicGetMovList(int code, ArrayList<MovItem> movList);
	}

	public interface OnCameraGetMovListListener {
		void onCameraGetMovList(int code, ArrayList<MovItem> movList);
	}

	public interface OnPublicGetGetShiftTimeListener {
		public void onPublicGetGetShiftTime(int code, int time);
	}

	public interface OnPublicSeeCameraUserInfoListener {
		public void onPublicSeeCameraUserInfo(int code, UserInfo userInfo);
	}

	/**
	 * Looks up relays for a stream; the dispatcher returns an empty list on failure.
	 */
	public void getRelay(String streamId, final OnRelayListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "getRelay");
		postParams.put("stream_id", streamId);// stream_id
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_USR_GET_RELAY);

	}

	public interface OnRelayListener {
		void onRelayListener(int code, List<Relay> relays);
	}

	/* 用户 */
	public void userRegister(String loginName, String email, String password,
                             final OnUserRegisterListener listener) {
		// -1 means no user group, which leaves out groupId.
		userRegister(-1, loginName, email, password, listener);
	}

	public void userRegister(int userGroup, String loginName, String email,
                             String password, final OnUserRegisterListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "reg");
		if (userGroup != -1)
			postParams.put("groupId", userGroup + "");
		// The password is sent as MD5.Encode16; the registration result carries only the code.
		postParams.put("password", MD5.Encode16(password));
		postParams.put("email", email);
		postParams.put("username", loginName);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_USR_REGISTER);
	}

	/* 用户登录 */
	public void userLogin(String loginName, String password,
			final OnUserLoginListener listener) {
		// Success merges the returned user, including sid and token, into mLoginInfo before the
		// listener runs; every later signed request depends on that.
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "login");
		postParams.put("password", MD5.Encode16(password));
		postParams.put("loginName", loginName);
		postParams.put("clientType", mClientType);

		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_USR_LOGIN);

	}

	/**
	 * Passes no listener; the dispatcher's case for logout does nothing, and the local session is
	 * left as it is.
	 */
	public void userLogout() {
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "logout");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, null);
		task.executeOnThreadPool(CloudDefine.CMD_USR_LOGOUT);
	}

	public void userCerLogin(int state) {
	}

	public void userGetInfo() {
	}

	public void userMdfInfo(int state, JSONObject jsonObject) {
	}

	public void userMdfPW(int state, JSONObject jsonObject) {
	}

	public void userExist(String loginName, final OnUserExistListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "isExistUser");

		if (loginName.matches(".+@.+\\..+"))
			postParams.put("email", loginName);
		else
			postParams.put("username", loginName);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_USR_EXIST);
	}
	
	/**
	 * Checks a phone number through the same isExistUser action and result handling.
	 */
	public void userPhoneExist(String mobileNumber, final OnUserExistListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "isExistUser");

		postParams.put("mobileNumber", mobileNumber);

		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_USR_EXIST);
	}
	

	/**
	 * Uses command 306; only the code is reported.
	 */
	public void redeemCredit(String account, final OnUserExchangePointListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "redeemCredit");
		postParams.put("voucher", account);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(306);
	}

	/**
	 * Both passwords are sent exactly as passed, with no hashing here, unlike login and
	 * registration.
	 */
	public void ModifyUserPwd(String oldPw, String newPw,
			final OnUserModiPwdListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "changePassword");

		postParams.put("oldPassword", oldPw);
		postParams.put("password", newPw);

		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_USR_MODI_PWD);
	}

	/**
	 * Same server action as forgotPwdByEmail, but with a different command id, so only the code is
	 * reported and the returned code and user id are not.
	 */
	public void forgotPwd(String email,
			final OnUserForgotPwdListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "createRecoverPasswordVerifyCode");
		postParams.put("email", email);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_USR_FORGOT_PWD);

	}

	public void accountActivate(String userId,
			final OnUserActivateListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createUserModeParams();
		getParams.put("do", "createEmailVerifyCode");
		postParams.put("userId", userId);
		postParams.put("isVerifyNewEmail", "true");
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_USR_ACTIVATE);

	}

	/**
	 * appVersion is "Android" plus the given name, for example "1.2" becomes "Android1.2". Sent
	 * unsigned.
	 */
	public void userFeedback(String cameraModel, String appVersionName,
			String contact, String description, final OnCommonResListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createPublicModeParams();
		getParams.put("do", "addUserFeedback");
		postParams.put("appVersion", appVersion + appVersionName);
		postParams.put("cameraModel", cameraModel);
		postParams.put("contact", contact);
		if (description != null) {
			postParams.put("description", description);
		}
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_PUBLIC_GET_FEEDBACK);
	}

	public void getStreamUploadTestUrl(final OnTesturlStringListener listener) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createPublicModeParams();
		getParams.put("do", "getStreamUploadTestUrl");
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_PUBLIC_GET_TESTNET);
	}

	/* 摄像机 */
	public void camRegister(String camKey, String camId, String camName,
			OnCamRegisterListener listener) {
		// The result code reaches the listener; for one error code the dispatcher also passes the
		// raw response.
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "reg");
		postParams.put("camera_key", camKey);
		postParams.put("camera_id", camId);
		postParams.put("camera_name", camName);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_REGISTER);
	}

	/**
	 * The camera-list cache and in-memory lists are dropped right after the request is queued,
	 * without waiting for the server's answer.
	 */
	public void camLogoff(String camId,
			final OnCamLogoffListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "cancel");

		postParams.put("camera_id", camId);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_LOGOFF);
		removeCache(REQ_CAM_LIST);
		clearBuffer();
	}

	/**
	 * isPublic and type are sent as decimal strings; description is sent as given.
	 */
	public void camSetting(String camId, String camName, int isPublic, int type,
			String description, final OnCamSettingListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "setting");
		postParams.put("camera_id", camId);
		postParams.put("camera_name", camName);
		postParams.put("ispublic", isPublic + "");
		postParams.put("description", description);
		postParams.put("type", type + "");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_SETTING);
	}

	public void camFollow(String camId, final OnFavoritCameraListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "follow");
		postParams.put("camera_id", camId);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_FAVORIT_CAM);
	}

	/**
	 * Clears the in-memory lists right after queueing, so getFavListBuffer returns null until the
	 * favorites are fetched again.
	 */
	public void camCancelFollow(String camId, final OnCancelFavoriteListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "cancelFollow");
		postParams.put("camera_id", camId);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_CANCEL_FAVORITE);
		clearBuffer();
	}

	/**
	 * Returns the list from the previous response, or null; this request's result arrives later
	 * through the listener.
	 */
	public ArrayList<CloudCamListItem> GetFavoriteList(final OnGetFavoriteListListener listener) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "getFavorit");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_GET_FAVORITE_LIST);
		return mFavoriteList;
	}

	/**
	 * A null userIds array returns without sending anything and without calling the listener.
	 */
	public void camShare(String camId, String[] userIds, String subject,
			String content, final OnCamShareListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		if (userIds == null)
			return;
		String uids = "";
		// Joins ids with commas and drops the trailing one: {"3","7"} gives "3,7". An empty array
		// gives "".
		for (int i = 0; i < userIds.length; i++) {
			uids = uids + userIds[i] + ",";
		}
		if (uids.length() > 0)
			uids = uids.substring(0, uids.length() - 1);
		getParams.put("do", "share");
		postParams.put("camera_id", camId);
		postParams.put("uids", uids);
		postParams.put("subject", subject);
		postParams.put("content", content);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_SHARE);
	}

	public void camCancelShare(String camId, final OnCamCancelShareListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "cancelCameraShare");
		postParams.put("camera_id", camId);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_CANCEL_SHARE);
	}

	public void camGetUserCameraIds(final OnCamGetUserCameraIdsListener listener) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "getUserCameraIds");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_GET_USER_CAMERA_IDS);
	}

	/**
	 * status is sent in decimal form; the STATUS_SHRRE_CAM_* constants above hold 0, 1 and 2.
	 */
	public void camAcceptShare(String camId, int status, final OnCamAcceptShareListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "acceptShare");
		postParams.put("camera_id", camId);
		postParams.put("status", status + "");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_ACCEPT_SHARE);
	}

	/**
	 * Like GetFavoriteList, it returns the previously parsed list, not this request's result.
	 */
	public ArrayList<CloudCamListItem> camGetShareToMe(int status, final OnCamGetShareToMeListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "getShareToMe");
		postParams.put("status", status + "");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_GET_SHARE_TO_ME);
		return mShareCamList;
	}

	/**
	 * Pairs a thumbnail task with the integers it will be executed with, so it can wait in the
	 * queue until flushTask runs it.
	 */
	private class Request {
		public CloudTask task;
		public Integer[] params;

		public Request(CloudTask task, Integer[] params) {
			this.task = task;
			this.params = params;
		}
	}

	/**
	 * One HTTP request with its cache policy. The constructor registers it in mTasks,
	 * doInBackground fetches, onProgressUpdate may deliver the cached copy early, and
	 * onPostExecute delivers the final result through onReceiveData.
	 */
	public class CloudTask extends BaseAsyncTask<Integer, Integer, Object> {
		private final CloudController mController;
		private final Map<String, String> getParams;
		private final Map<String, String> postParams;
		private Object mListener = null;
		private final int mRequestType;
		/**
		 * Stays -1 unless the fetch sets it; a null response with no exception keeps -1.
		 */
		private int errCode = -1;
		private String mCache = null;
		/**
		 * Set in doInBackground from the execute arguments and reused by publishResult and the
		 * cache group.
		 */
		private Integer[] mParams;

		public CloudTask(CloudController controller,
				Map<String, String> getParams, Map<String, String> postParams,
				int requestType, Object listener) {
			mController = controller;
			this.getParams = getParams;
			this.postParams = postParams;
			mTasks.add(this);
			mRequestType = requestType;
			mListener = listener;
		}

		public CloudTask(CloudController controller,
				Map<String, String> getParams, Map<String, String> postParams,
				Object listener) {
			this(controller, getParams, postParams,
					REQUEST_LATEST_ONLY, listener);

		}

		/**
		 * Fires only for the -1 progress value doInBackground publishes under LATEST_CACHE_BOTH,
		 * and delivers the cached body as a success before the network reply.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			if (values[0] == -1 && mCache != null)
				publishResult(ErrorCode.SUCCESS, mCache);
		}

		/**
		 * A non-null response counts as success. Async commands and thumbnails first receive an
		 * invoke id and then poll asyncGetResult, which may throw HttpRemoteException on a server
		 * or camera error.
		 */
		private Object getHttpResponse() throws HttpRemoteException {
			HttpRemote remote = newHttpRemote();
			// only the post keys are logged, the values may hold credentials
			Log.i(TAG, "Get:" + getParams.toString());
			Log.i(TAG, "Post:" + postParams.keySet().toString());
			long requestTime = System.currentTimeMillis();
			com.midenor.log.Log.d(TAG, requestTime + "\tGet:" + getParams.toString()
					+ "Post:" + postParams.keySet().toString());

			com.midenor.log.Log.pingTestThread(requestTime);

			long tmp = System.currentTimeMillis();
			Object object = remote.getJSONResult("/", getParams, postParams);
			com.midenor.log.Log.d(TAG, requestTime + "\tTime:" + (System.currentTimeMillis() - tmp));
			if (object != null) {
				errCode = ErrorCode.SUCCESS;
			}
			// Commands whose post map holds "async", plus every thumbnail, answer with an invoke
			// id instead of data; without one the code becomes ERR_NO_INVOKE_ID.
			if (postParams.containsKey("async") || mParams[0] == CloudDefine.CMD_NETDISK_GET_THUMBNAIL)// 异步参数
			{
				if (object != null) {
					String invokeID = object.toString();
					// The camera id is read from this request's post map, so async commands must
					// include "camera_id".
					object = asyncGetResult(postParams.get("camera_id"),
							invokeID, mParams[0]);
				} else
					errCode = ErrorCode.ERR_NO_INVOKE_ID;
			}
			return object;

		}

		public void testCancelTask() {
			this.cancel(true);
		}

		/**
		 * Looks up a row by username, current host and the argument string with the signing fields
		 * removed; returns null when none exists.
		 */
		private String getCache() {
			Map<String, String> map = removePostCert(postParams);
			String args = parseParams(getParams) + parseParams(map);
			CloudData data = dbManger.queryTask(mLoginInfo.getUsername(),
					CloudDefine.getHost(), args);
			if (data == null)
				return null;
			return data.getResponse();
		}

		/**
		 * Renders entries as "key:value," in the map's iteration order; {mod:"camera"} gives
		 * "mod:camera,". The same map contents give the same string for both getCache and
		 * saveCache.
		 */
		private String parseParams(Map<String, String> params) {
			String cmd = "";
			for (Iterator<String> i = params.keySet().iterator(); i.hasNext();) {
				String key = i.next();
				cmd += key + ":" + params.get(key) + ",";
			}
			return cmd;
		}

		/**
		 * Stores or replaces the response under the same key getCache reads, stamped with the
		 * current time.
		 */
		private void saveCache(String response) {
			if (dbManger != null) {
				CloudData task = new CloudData();
				Map<String, String> postData = removePostCert(postParams);
				String args = parseParams(getParams) + parseParams(postData);
				task.setCmd(args);
				task.setHost(CloudDefine.getHost());
				task.setUser(mLoginInfo.getUsername());
				task.setResponse(response);
				// Send-cmd responses are grouped by their position in params[1]; every other
				// command is grouped by its command id.
				String group = mParams[0] == CloudDefine.CMD_NETDISK_SEND_CMD || mParams[0] == CloudDefine.CMD_PUBLIC_SEND_CMD ? mParams[1]
						.toString() : mParams[0].toString();
				task.setGroupId(group);
				task.setStamp(System.currentTimeMillis() + "");
				dbManger.replaceCache(task);
			}
		}

		/**
		 * Runs off the main thread. Results are returned as the body text, an exception's error
		 * message, or null, with errCode set to match.
		 */
		@Override
		protected Object doInBackground(Integer... params) {

			mParams = params;
			// LATEST_ONLY skips the lookup, so mCache stays null and onProgressUpdate never
			// delivers anything.
			if (mRequestType != REQUEST_LATEST_ONLY)
				mCache = getCache();

			switch (mRequestType) {
			// With no cached body this case breaks out to the network fetch below.
			case REQUEST_CACHE_OR_LATEST: {
				if (mCache != null) {
					errCode = ErrorCode.SUCCESS;
					return mCache;
				}
			}
				break;
			case REQUEST_LATEST_CACHE_BOTH:
				if (mCache != null)
					publishProgress(-1);
				break;
			// Never touches the network. A missing cache returns null with ERR_CACHE_NOCACHE.
			case REQUEST_CACHE_ONLY: {
				if (mCache == null)
					errCode = ErrorCode.ERR_CACHE_NOCACHE;
				else
					errCode = ErrorCode.SUCCESS;
				return mCache;
			}
			}

			Object response;
			try {
				response = getHttpResponse();
				// Only non-null replies are cached; error messages from the catch below are not.
				if (response != null)
					saveCache(response.toString());
				return response;
			} catch (HttpRemoteException e) {
				errCode = e.getReturnCode();
				e.printStackTrace();
				return e.getErrorMessage();
			}
		}

		/**
		 * Runs once per task and removes it from mTasks before dispatching; null results are
		 * dispatched as a null text.
		 */
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			mTasks.remove(this);
			if (result != null) {
				// the response body may carry session tokens, so it is not logged
				Log.i(TAG, "Result received, ErrCode:" + errCode);
				publishResult(errCode, result.toString());
			} else {
				Log.i(TAG, "ErrCode:" + errCode);
				publishResult(errCode, null);
			}
		}

		/**
		 * The request's "camera_id" is passed as the dispatcher's param. A JSONException thrown
		 * while parsing is only logged, so the listener is not called in that case.
		 */
		private void publishResult(int code, String result) {
			try {
				mController.onReceiveData(mParams, result, code,
						postParams.get("camera_id"), mListener);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	/**
	 * 云盘上传基本接口
	 */

	public interface OnNetdiskDeleteUploadListener {
		void onNetdiskDeleteUpload(int errorCode, JSONObject jsonRes);
	}

	public interface OnNetdiskGetThumbnailListener {
		void onNetdiskGetThumbnail(int errorCode, String strResult, int index);
	}

	public interface OnNetdiskBeginUploadListener {
		void onNetdiskBeginUpload(int errorCode, JSONObject jsonRes);
	}

	public interface OnNetdiskListUploadListener {
		void onNetdiskListUpload(int errorCode, ArrayList<UploadFile> items);
	}

	public interface OnNetdiskStopUploadListener {
		void onNetdiskStopUpload(int errorCode);
	}

	public interface OnNetdiskContinueUploadListener {
		void onNetdiskContinueUpload(int errorCode);
	}

	public interface OnNetdiskUploadNowListener {
		void onNetdiskUploadNow(int errorCode);
	}

	/**
	 * The "async" flag makes CloudTask poll for the camera's reply before dispatching.
	 */
	public void camPublish(String camId, final OnCamPublishListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "publish");

		postParams.put("camera_id", camId);
		postParams.put("async", "async");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_PUBLISH);
	}

	public void camUnpublish(String camId, final OnCamUnpublishListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "unpublish");

		postParams.put("camera_id", camId);
		postParams.put("async", "async");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_UNPUBLISH);
	}

	/**
	 * 获取积分列表
	 * 
	 * @param listener
	 */
	public void fetchExchangeList(
			final OnFetchExchangeListListener listener) {
		// Uses LATEST_CACHE_BOTH and command 2049, so the listener may fire once for the cached
		// list and once for the fresh one.
		HashMap<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createExchangeModeParams();
		getParams.put("do", "myExchange");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams,
				REQUEST_LATEST_CACHE_BOTH, listener);
		task.executeOnThreadPool(2049);
	}

	public interface OnFetchExchangeListListener {
		void onFetchPointList(int errorCode, ArrayList<ExchangeInfo> netdiskFiles);
	}

	/**
	 * size and create time are sent as the CamFile reports them; the upload runs through the async
	 * poll.
	 */
	public void netdiskBeginUpload(String camId, CamFile file, String filePid,
			final OnNetdiskBeginUploadListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createNetDiskParams();
		String path = file.getPath();

		getParams.put("do", "uploadToNetdisk");

		postParams.put("camera_id", camId);
		postParams.put("path", path);
		postParams.put("size", file.getSize());
		postParams.put("lastmodifytime", file.getCreateTime());
		postParams.put("pId", filePid);
		postParams.put("async", "async");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_NETDISK_BEGIN_UPLOAD);
	}

	public void netdiskListUpload(String camId,
			final OnNetdiskListUploadListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createNetDiskParams();
		getParams.put("do", "listUpload");
		postParams.put("camera_id", camId);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_NETDISK_LIST_UPLOAD);
	}

	/**
	 * Not async; the dispatcher reports only the code.
	 */
	public void netdiskDeleteUpload(String camId, String path,
			final OnNetdiskDeleteUploadListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createNetDiskParams();
		getParams.put("do", "deleteUpload");
		postParams.put("camera_id", camId);
		postParams.put("path", path);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_NETDISK_DELETE_UPLOAD);
	}

	public void netdiskUploadNow(String camId, String path,
			final OnNetdiskUploadNowListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createNetDiskParams();
		getParams.put("do", "uploadNow");
		postParams.put("camera_id", camId);
		postParams.put("path", path);
		postParams.put("async", "async");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_NETDISK_UPLOAD_NOW);
	}

	public void netdiskStopUpload(String camId, String path,
			final OnNetdiskStopUploadListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createNetDiskParams();
		getParams.put("do", "stopUpload");
		postParams.put("camera_id", camId);
		postParams.put("path", path);
		postParams.put("async", "async");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_NETDISK_STOP_UPLOAD);
	}

	public void netdiskContinueUpload(String camId, String path,
			final OnNetdiskContinueUploadListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createNetDiskParams();
		getParams.put("do", "UploadContinue");
		postParams.put("camera_id", camId);
		postParams.put("path", path);
		postParams.put("async", "async");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_NETDISK_CONTINUE_UPLOAD);
	}

	/**
	 * Thumbnails go through the single-track queue instead of the pool, one at a time and newest
	 * first. groupIndex travels as params[1] back to the listener.
	 */
	public void netdiskGetThumbnail(String camId, String path,
			String thumbNail, int groupIndex,
			final OnNetdiskGetThumbnailListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createNetDiskParams();
		getParams.put("do", "getThumbnail");
		postParams.put("camera_id", camId);
		postParams.put("path", path);
		postParams.put("thumbnail", thumbNail);
		addPostCert(postParams);

		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		// Inserting at index 0 puts this request ahead of older pending thumbnails.
		mSingleTrackTasks.add(0, new Request(task, new Integer[] {
				CloudDefine.CMD_NETDISK_GET_THUMBNAIL, groupIndex }));
		// Starts it right away if no thumbnail is currently running; otherwise it waits for the
		// running one's response.
		flushTask();
	}

	public void camGetMove(String camId, String datatime,
			final OnCamGetMoveListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "getMove");

		postParams.put("camera_id", camId);
		postParams.put("datetime", datatime);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_GET_MOVE);

	}

	public void camGetMoveArea(String camId,
			final OnCamGetMoveAreaListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "getMoveArea");
		postParams.put("camera_id", camId);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_GET_MOVE_AREA);
	}

	/**
	 * days is sent as the "day" field; the listener receives the raw response text on success.
	 */
	public void camGetShiftTime(String camId, String days,
			final OnCamGetShiftTimeListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "getshifttime");
		postParams.put("camera_id", camId);
		postParams.put("day", days);

		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_SHIFT_TIME);
	}

	public void netdiskSendCmd(int index, String cmd, String param,
	                           Object listener) {
		netdiskSendCmd(index, cmd, param, REQUEST_LATEST_ONLY,
				listener);
	}

	/**
	 * requestType lets callers read cached replies; position becomes params[1], which both the
	 * dispatcher and the cache grouping use.
	 */
	public void netdiskSendCmd(final int position, String cmd,
                               String param, int requestType, Object listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createNetDiskParams();
		getParams.put("do", "sendcmd");

		postParams.put("cmd", cmd);
		if (param != null)
			postParams.put("cmdparas", param);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, requestType, listener);
		task.executeOnThreadPool(CloudDefine.CMD_NETDISK_SEND_CMD, position);
	}

	/**
	 * Fetches the live stream address; the result becomes a LiveAddr.
	 */
	public void camGetSee(final String id, final
			OnCamLiveAddrListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "see");

		postParams.put("camera_id", id);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_LIVE_ADDR);
	}

	/**
	 * The handler every net-disk send-cmd response is forwarded to.
	 */
	public void setmOnNetdiskSendCmdListener(
			OnNetdiskSendCmdListener mOnNetdiskSendCmdListener) {
		this.mOnNetdiskSendCmdListener = mOnNetdiskSendCmdListener;
	}

	/**
	 * Has to be set before publicSendCmd is called with a listener, because the dispatcher calls
	 * this handler without a null check.
	 */
	public void setmOnPublicSendCmdListener(
			OnPublicSendCmdListener mOnPublicSendCmdListener) {
		this.mOnPublicSendCmdListener = mOnPublicSendCmdListener;
	}

	/* public_api */
	public void publicCurrent(String id) {

	}

	public void publicGetCameraMap(String camId) {
	}

	public void publicGetGetShiftTime(String camId, String date) {
	}

	// 搜索公开摄像机
	public java.util.ArrayList<CloudCamListItem> camSearchPublicCameralist(String search,
                                final OnCamGetPublicCameralistListener listener) {
		// Searches with type -1, so type, page and listRows are left out; the 1 and 1000 values
		// are ignored on this path.
		return camGetPublicCameralist(-1, 1, 1000, search, listener);
	}

	/**
	 * The list the last camera-list response produced, or null before any arrived.
	 */
	public java.util.ArrayList<CloudCamListItem> camgetCameraListBuff() {
		return mCameraList;
	}

	/**
	 * 查询摄像机概览接口
	 */
	public java.util.ArrayList<CloudCamListItem> camGetCameralist(
			String camId, OnCamGetCameralistListener listener) {
		// Signed and using LATEST_CACHE_BOTH, so listeners may get the cached list and then the
		// fresh one. The returned list is the one from before this request.
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "cameralist");
		if (camId != null)
			postParams.put("camera_id", camId);
		addPostCert(postParams);

		CloudTask task = new CloudTask(this, getParams, postParams,
				REQUEST_LATEST_CACHE_BOTH, listener);
		task.executeOnThreadPool(REQ_CAM_LIST);

		return mCameraList;
	}

	public java.util.ArrayList<CloudCamListItem> camGetCameralist(
			OnCamGetCameralistListener listener) {
		return camGetCameralist(null, listener);
	}

	/**
	 * Returns the camera list buffer, not a status; the status itself arrives through the
	 * listener.
	 */
	public java.util.ArrayList<CloudCamListItem> camGetCameraStatus(
			String camId, OnCamGetStsListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "getStatus");
		postParams.put("camera_id", camId);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams,
				REQUEST_LATEST_CACHE_BOTH, listener);
		task.executeOnThreadPool(CloudDefine.CMD_CAM_GET_STATUS);
		return mCameraList;
	}

	public java.util.ArrayList<CloudCamListItem> camGetPublicCameralist(
			OnCamGetPublicCameralistListener listener) {
		return camGetPublicCameralist(-1, 1, 1000, null, listener);
	}

	/**
	 * 查询公开摄像机接口listener
	 */
	public java.util.ArrayList<CloudCamListItem> camGetPublicCameralist(
			int type, int page, int pageSize,
			OnCamGetPublicCameralistListener listener) {
		// Passes no search keywords.
		return camGetPublicCameralist(type, page, pageSize, null, listener);
	}

	/**
	 * 查询公开摄像机接口
	 */
	public java.util.ArrayList<CloudCamListItem> camGetPublicCameralist(
			int type, int page, int pageSize, String searchValue,
			OnCamGetPublicCameralistListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createPublicModeParams();
		getParams.put("do", "publicCameralist");
		// Paging fields are sent only when type is not -1; for example type 2, page 3 and pageSize
		// 20 send type "2", page "3" and listRows "20".
		if (type != -1) {
			postParams.put("type", type + "");
			postParams.put("page", page + "");
			postParams.put("listRows", pageSize + "");
		}
		if (searchValue != null) {
			postParams.put("keywords", searchValue);
		}
		// The public list is requested unsigned.
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_PUBLIC_PUBLIC_LIST);

		return mPublicCamList;
	}

	/**
	 * Returns 0 for a camera with no recorded count.
	 */
	public int publicGetLiveFromBuff(String camId) {
		if (mViewsRecord.get(camId) == null)
			return 0;
		else
			return mViewsRecord.get(camId);
	}

	/**
	 * 获取正在直播的观看人数
	 */
	public int publicGetCurrentLiveFromBuff(String camId) {
		if (mLivesRecord.get(camId) == null)
			return 0;
		else
			return mLivesRecord.get(camId);
	}

	/**
	 * Returns the buffered count right away, before the request finishes; the fresh value arrives
	 * only through the listener.
	 */
	public int publicGetCurrentLive(String camId,
			final OnPublicGetCurrentLiveListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createPublicModeParams();
		getParams.put("do", "getCurrentLive");
		postParams.put("camera_id", camId);
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams, listener);
		task.executeOnThreadPool(CloudDefine.CMD_PUBLIC_GET_CURRENT_LIVE);
		return publicGetCurrentLiveFromBuff(camId);
	}

	/**
	 * 摄像机信息回调接口
	 */
	public interface OnPublicGetCameraMapListener {
		public void onPublicGetCameraMap(int code, int result);
	}

	/**
	 * Private command ids matched by onReceiveData's switch; removeCache(REQ_CAM_LIST) relies on
	 * the second being the camera-list cache group.
	 */
	private static final int REQ_CAM_CTRL = 518;
	private static final int REQ_CAM_LIST = 521;

	/**
	 * fast and degree travel as params[1] and params[2] and come back unchanged in onCamCtrl.
	 */
	public void camCtrl(String camId, String command, int fast, int degree,
			OnCamCtrlListener listener) {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "sendcommand");
		postParams.put("camera_id", camId);
		postParams.put("cmd", command);
		// Commands containing "fd_list_files" are sent without "async" and so return directly;
		// every other command goes through the invoke-id poll.
		if (!command.matches(".*fd_list_files.*"))
			postParams.put("async", "async");
		addPostCert(postParams);
		CloudTask task = new CloudTask(this, getParams, postParams,
				listener);
		task.executeOnThreadPool(REQ_CAM_CTRL, fast, degree);
	}

	/**
	 * Polls the getResult action with the invoke id. Status 0 means pending, -1 throws, and any
	 * other status carries the result. Thumbnails return that raw result; other commands parse it
	 * as {"Status","Result"} and return Result as a JSONObject only when Status is 1.
	 */
	private Object asyncGetResult(String camId, String invokeID, int param)
			throws HttpRemoteException {
		Map<String, String> postParams = new HashMap<String, String>();
		HashMap<String, String> getParams = createCameraModeParams();
		getParams.put("do", "getResult");

		postParams.put("camera_id", camId);
		postParams.put("invoke", invokeID);
		addPostCert(postParams);

		// At most 10 polls: after the first near-zero wait, nine 1000 ms sleeps, so about 9
		// seconds of waiting plus each request's own time.
		int times = 10;
		// the first poll is almost immediate, later ones wait a second
		int sleepTime = 1;
		do {
			try {
				// An interrupt cuts the sleep short and polling continues.
				Thread.sleep(sleepTime);
				sleepTime = 1000;
			} catch (InterruptedException e) {
			}
			Object object = newHttpRemote().getJSONResult("/", getParams,
					postParams);

			if (object != null) {
				try {
					JSONObject jResult = new JSONObject(object.toString());
					String result = jResult.getString("result");
					int status = jResult.getInt("status");
					// 0 means the result is not ready yet, so the loop polls again.
					if (status == 0) {

					} else if (status == -1) {
						throw new HttpRemoteException(-1, "Error or Timeout");
					} else {
						String res = result;
						if (param == CloudDefine.CMD_NETDISK_GET_THUMBNAIL)
							return res;
						JSONObject jResCam = new JSONObject(res);
						int camStatus = jResCam.getInt("Status");
						String camRes = null;
						try {
							camRes = jResCam.getString("Result");
						} catch (JSONException e) {
						}

						// Status 1 with no Result field returns null, which getHttpResponse treats
						// as a failed request. Any other camera status is thrown as that code.
						if (camStatus == 1) {
							if (camRes == null)
								return null;
							return new JSONObject(camRes);
						} else {
							throw new HttpRemoteException(camStatus, "");
						}
					}
				} catch (JSONException e) {
					// A poll whose body cannot be parsed is only logged and counts as one of the
					// 10 attempts.
					e.printStackTrace();
				}
			}

		} while (--times != 0);

		// Reached only when every poll said pending or could not be parsed; the failure carries
		// the invoke id in its message.
		throw new HttpRemoteException(-11003, "No result from InokeID:"
				+ invokeID);
	}
}
