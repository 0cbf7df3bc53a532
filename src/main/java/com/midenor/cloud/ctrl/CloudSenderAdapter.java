package com.midenor.cloud.ctrl;

import com.midenor.boss.model.CamFile;
import com.midenor.cloud.ctrl.CloudController.*;
import com.midenor.cloud.model.CloudCamListItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Client operations against the cloud service; most calls report their outcome through the
 * listener passed in, with the listener types defined in CloudController.
 */
public interface CloudSenderAdapter {
	/**
	 * Results arrive through the listener rather than a return value.
	 */
	void userRegister(String userId, String email, String userPwd,
			OnUserRegisterListener mice) ;

	void userLogin(String userId, String userPwd, OnUserLoginListener mici);

	void loginByOAuthForApp(HashMap<String, Object> user_param_map,
			OnOauthAppResListner listener);

	/**
	 * expire_in sets how long the third-party credential login stays valid.
	 */
	void thirdPartyCerLogin(String user_id, String user_from,int expire_in,
			CloudController.OnThirdPartyCerLoginResListner listener);

	void userLogout();

	public void userExist(String user_id, OnUserExistListener mup);

	public void ModifyUserPwd(String user_id, String user_pwd,
			OnUserModiPwdListener mmup);

	public void camRegister(String user_id, String user_name, String user_pwd,
			OnCamRegisterListener mrl);

	public void camUnpublish(String camera_id, OnCamUnpublishListener mul);

	public void camPublish(String camera_id, OnCamPublishListener mpl);

	/**
	 * Takes a live flag plus a JSON parameter object, and reports results through no listener
	 * passed here, as do camLogout and camSetSts.
	 */
	public void camLogin(int live, JSONObject paramJSON);

	public void camLogout(int live, JSONObject paramJSON);
	public void camSetSts(int live, JSONObject paramJSON);
	public void camGetFavorit();

	public void camShare(String camera_id, String[] user_id, String share_msg,
			String user_role, OnCamShareListener mcsl);

	/**
	 * Returns a list directly and also takes a listener, so callers may get data both ways; the
	 * same shape is used by the other list calls.
	 */
	public ArrayList<CloudCamListItem> camGetCameralist(String request_uid,
			OnCamGetCameralistListener mcsl);

	public ArrayList<CloudCamListItem> camGetPublicCameralist(
			OnCamGetPublicCameralistListener mcsl);

	public void camGetSee(String camera_id, OnCamLiveAddrListener monCamLiveAddrListener);

	public void camGetUserCameraIds(OnCamGetUserCameraIdsListener mcguail);

	public void publicGetMove(String camera_id, String operation,
			OnPublicGetMoveListener mpgml);

	/**
	 * Returns an int alongside the listener callback.
	 */
	public int publicGetCurrentLive(String camera_id,
			OnPublicGetCurrentLiveListener moniListener);

	public void publicGetGetShiftTime(String camera_id, String operation);

	public void publicCurrent(String camera_id);

	/**
	 * Takes a map location string named bd09Mc.
	 */
	public void publicGetCameraMap(String bd09Mc);

	public void userGetInfo();

	public void camGetMove(String camera_id, String operation,
			OnCamGetMoveListener mcgml);

	public void userMdfInfo(int live, JSONObject user_paramJSON);

	public void userMdfPW(int live, JSONObject user_pwd_paramJSON);

	public void userCerLogin(int live);

	/**
	 * kept_token_time and type are passed as plain ints; the valid values are set by the server
	 * side.
	 */
	public void camCtrl(String camera_id, String camera_key,
			int kept_token_time, int type, OnCamCtrlListener moicl);

	/**
	 * type selects the setting and value carries its new value; Ssid goes with the request.
	 */
	public void camSetting(String camera_id, String camera_key, int type,
			int value, String Ssid, OnCamSettingListener mceql);

	public void getCameraUpStatus(String deviceGuid, OnGetCameraUpStatusListener monUserGetCameraUpStatusListener);

	public void camGetShiftTime(String camera_id, String operation,
			OnCamGetShiftTimeListener mcgstl);

	/**
	 * flag filters which shared cameras are returned.
	 */
	public ArrayList<CloudCamListItem> camGetShareToMe(int flag,
			OnCamGetShareToMeListener mcgstml);

	public void publicGetMoveArea(String camera_id,
			OnPublicGetMoveAreaListener monPublicGetMoveAreaListener);

	public void camGetMoveArea(String camera_id,
			OnCamGetMoveAreaListener monCamGetMoveAreaListener);

	public void camCancelShare(String camera_id,
			OnCamCancelShareListener mccsl);

	/**
	 * accept is an int flag choosing to accept or decline the share.
	 */
	public void camAcceptShare(String camera_id, int accept,
			OnCamAcceptShareListener mcasl);

	public void camFollow(String camera_id, OnFavoritCameraListener mcfl);

	public ArrayList<CloudCamListItem> GetFavoriteList(OnGetFavoriteListListener monGetFavoriteListListener);

	public void camGetFavoritCamera();

	public void publicSeeCameraUserInfo(String camera_id,
			OnPublicSeeCameraUserInfoListener monPublicSeeCameraUserInfoListener);

	public void camCancelFollow(String camera_id,
			OnCancelFavoriteListener mccfl);

	public void camLogoff(String camera_id, OnCamLogoffListener monCamLogoffListener);

	public void camCreatePublicLink(String camera_id, OnCamCreatePublicLinkListener monCamCreatePublicLinkListener);

	public void publicPublicSee(String camera_id, 
			OnPublicGetPublicSeeListener monPublicGetPublicSeeListener);

	/**
	 * Sends a netdisk command for a device; req_index numbers the request, and the last argument
	 * is an untyped payload.
	 */
	public void netdiskSendCmd(int nEND, String type,
			String deviceGuid, int req_index, Object netdiskUploadImagesBean);

	/**
	 * Same parameter shape as netdiskSendCmd, for public commands.
	 */
	public void publicSendCmd(int nEND, String type,
			String deviceGuid, int req_index, Object netdiskUploadImagesBean);

	/**
	 * Starts uploading the given camera file for the device.
	 */
	public void netdiskBeginUpload(String deviceGuid,
			CamFile googs, String type, OnNetdiskBeginUploadListener monNetdiskBeginUploadListener);

	/**
	 * Continue, stop, delete and upload-now all identify the upload by device and image path, so
	 * both must match the ones used to begin it.
	 */
	public void netdiskContinueUpload(
			String deviceGuid, String bigImagePath,
			OnNetdiskContinueUploadListener onNetdiskContinueUploadListener);

	public void netdiskStopUpload(String deviceGuid,
			String bigImagePath,
			OnNetdiskStopUploadListener onNetdiskStopUploadListener);

	public void netdiskDeleteUpload(String deviceGuid, 
			String big_live_image_path, OnNetdiskDeleteUploadListener on_device_delete_upload_listener);

	public void netdiskGetThumbnail(String deviceGuid,
			String onlineFile, String type,
			int mEnd, OnNetdiskGetThumbnailListener onGetThumbnailListener);

	void netdiskUploadNow(String deviceGuid,
			String bigImagePath,
			OnNetdiskUploadNowListener onNetDiskUploadNowListener);

	void netdiskListUpload(String deviceGuid,
			OnNetdiskListUploadListener onNetDiskListUploadListener);

}
