/*
 * Declares the calls a cloud sender provides for user accounts, cameras, public cameras, sharing,
 * favourites and netdisk uploads. Most methods take a listener type nested in CloudController and
 * return nothing. camGetCameralist, camGetPublicCameralist, camGetShareToMe and GetFavoriteList
 * also return an ArrayList of CloudCamListItem, and publicGetCurrentLive returns an int.
 */
package com.midenor.cloud.ctrl;

import com.midenor.boss.model.CamFile;
import com.midenor.cloud.ctrl.CloudController.*;
import com.midenor.cloud.model.CloudCamListItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public interface CloudSenderAdapter {
	void userRegister(String userId, String email, String userPwd,
			OnUserRegisterListener listener) ;

	void userLogin(String userId, String userPwd, OnUserLoginListener listener);

	void loginByOAuthForApp(HashMap<String, Object> user_param_map,
			OnOauthAppResListner listener);

	/**
	 * expires sets how long the third-party credential login stays valid.
	 */
	void thirdPartyCerLogin(String thirdUserId, String accessToken,int expires,
			CloudController.OnThirdPartyCerLoginResListner listener);

	/**
	 * Declares no arguments and no listener, so this interface gives a caller no completion
	 * callback for logout.
	 */
	void userLogout();

	public void userExist(String user_id, OnUserExistListener listener);

	public void ModifyUserPwd(String oldPw, String newPw,
			OnUserModiPwdListener listener);

	public void camRegister(String camKey, String camId, String camName,
			OnCamRegisterListener listener);

	public void camUnpublish(String camera_id, OnCamUnpublishListener listener);

	public void camPublish(String camera_id, OnCamPublishListener listener);

	/**
	 * camLogin, camLogout, camSetSts, userMdfInfo and userMdfPW share one shape: an int live value
	 * plus a JSONObject of request parameters, with no listener.
	 */
	public void camLogin(int live, JSONObject paramJSON);

	public void camLogout(int live, JSONObject paramJSON);
	public void camSetSts(int live, JSONObject paramJSON);
	/**
	 * Unlike GetFavoriteList, this and camGetFavoritCamera declare neither a listener nor a return
	 * value.
	 */
	public void camGetFavorit();

	public void camShare(String camera_id, String[] user_id, String subject,
			String content, OnCamShareListener listener);

	/**
	 * Declares both an ArrayList return and a listener; the interface fixes neither when the
	 * returned list is filled nor how it relates to the listener's data.
	 */
	public ArrayList<CloudCamListItem> camGetCameralist(String camId,
			OnCamGetCameralistListener listener);

	public ArrayList<CloudCamListItem> camGetPublicCameralist(
			OnCamGetPublicCameralistListener listener);

	public void camGetSee(String camera_id, OnCamLiveAddrListener listener);

	public void camGetUserCameraIds(OnCamGetUserCameraIdsListener listener);

	public void publicGetMove(String camera_id, String datetime,
			OnPublicGetMoveListener listener);

	/**
	 * Returns an int as well as taking a listener; nothing here says which of the two carries the
	 * result.
	 */
	public int publicGetCurrentLive(String camera_id,
			OnPublicGetCurrentLiveListener listener);

	/**
	 * operation is free text with no listener, unlike camGetShiftTime, which takes days and an
	 * OnCamGetShiftTimeListener.
	 */
	public void publicGetGetShiftTime(String camera_id, String operation);

	public void publicCurrent(String camera_id);

	public void publicGetCameraMap(String bd09Mc);

	public void userGetInfo();

	public void camGetMove(String camera_id, String datetime,
			OnCamGetMoveListener listener);

	public void userMdfInfo(int live, JSONObject user_paramJSON);

	public void userMdfPW(int live, JSONObject user_pwd_paramJSON);

	public void userCerLogin(int live);

	/**
	 * fast and degree are passed as plain ints; the valid values are set by the server
	 * side.
	 */
	public void camCtrl(String camera_id, String command,
			int fast, int degree, OnCamCtrlListener listener);

	/**
	 * camName, isPublic, type and description are all sent as the camera's settings.
	 */
	public void camSetting(String camera_id, String camName, int isPublic,
			int type, String description, OnCamSettingListener listener);

	public void getCameraUpStatus(String deviceGuid, OnGetCameraUpStatusListener listener);

	public void camGetShiftTime(String camera_id, String days,
			OnCamGetShiftTimeListener listener);

	public ArrayList<CloudCamListItem> camGetShareToMe(int flag,
			OnCamGetShareToMeListener listener);

	public void publicGetMoveArea(String camera_id,
			OnPublicGetMoveAreaListener listener);

	public void camGetMoveArea(String camera_id,
			OnCamGetMoveAreaListener listener);

	public void camCancelShare(String camera_id,
			OnCamCancelShareListener listener);

	/**
	 * accept is an int rather than a boolean, so any numeric value passes the type check.
	 */
	public void camAcceptShare(String camera_id, int accept,
			OnCamAcceptShareListener listener);

	/**
	 * camCancelFollow takes the same camera_id but a different listener type,
	 * OnCancelFavoriteListener.
	 */
	public void camFollow(String camera_id, OnFavoritCameraListener listener);

	public ArrayList<CloudCamListItem> GetFavoriteList(OnGetFavoriteListListener listener);

	public void camGetFavoritCamera();

	public void publicSeeCameraUserInfo(String camera_id,
			OnPublicSeeCameraUserInfoListener listener);

	public void camCancelFollow(String camera_id,
			OnCancelFavoriteListener listener);

	public void camLogoff(String camera_id, OnCamLogoffListener listener);

	public void camCreatePublicLink(String camera_id, OnCamCreatePublicLinkListener listener);

	public void publicPublicSee(String camera_id, 
			OnPublicGetPublicSeeListener listener);

	/**
	 * Sends a netdisk command with its parameters; requestType chooses between cached and fresh
	 * results (REQUEST_LATEST_ONLY and the like), and the last argument is the listener, passed
	 * untyped.
	 */
	public void netdiskSendCmd(int position, String cmd,
			String param, int requestType, Object listener);

	/**
	 * Takes the same parameters as netdiskSendCmd; because listener is typed Object, the compiler
	 * cannot check it, so a caller must pass a listener type the implementation accepts.
	 */
	public void publicSendCmd(int position, String cmd,
			String param, int requestType, Object listener);

	/**
	 * Only this call takes the CamFile and filePid. The later upload calls name an upload by
	 * deviceGuid and an image path instead.
	 */
	public void netdiskBeginUpload(String deviceGuid,
			CamFile file, String filePid, OnNetdiskBeginUploadListener listener);

	public void netdiskContinueUpload(
			String deviceGuid, String bigImagePath,
			OnNetdiskContinueUploadListener listener);

	public void netdiskStopUpload(String deviceGuid,
			String bigImagePath,
			OnNetdiskStopUploadListener listener);

	public void netdiskDeleteUpload(String deviceGuid, 
			String big_live_image_path, OnNetdiskDeleteUploadListener listener);

	public void netdiskGetThumbnail(String deviceGuid,
			String onlineFile, String thumbNail,
			int groupIndex, OnNetdiskGetThumbnailListener listener);

	void netdiskUploadNow(String deviceGuid,
			String bigImagePath,
			OnNetdiskUploadNowListener listener);

	/**
	 * Needs only deviceGuid, so it cannot be narrowed to one file the way the path-taking upload
	 * calls are.
	 */
	void netdiskListUpload(String deviceGuid,
			OnNetdiskListUploadListener listener);

}
