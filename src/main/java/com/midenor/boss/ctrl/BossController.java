/*
 * Drives a camera over HTTP: each public command builds a URL from a BossDefine template, queues a
 * background task in mTasks and later parses the XML reply when that task completes. Replies to
 * LoadXMLTask go through onReceiveData and mostly reach the ReceiverAdapter given to the
 * constructor. Replies to LoadXMLTask2 go through onReceiveData2 to the single listener stored by
 * the method that started them. Both paths share static state across all instances: the host
 * override serverIp and the last parsed device info, camera status, Wi-Fi info and registration
 * info, which the static getters expose.
 */
package com.midenor.boss.ctrl;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.midenor.asynctask.BaseSingleThreadAsyncTask;
import com.midenor.boss.model.BossDefine;
import com.midenor.boss.model.CameraInfoRes;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.CloudRegInfo;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.LatestMediaRes;
import com.midenor.boss.model.MediaFile;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.ResCommon;
import com.midenor.boss.model.RouterList;
import com.midenor.boss.model.SavedWifi;
import com.midenor.boss.model.SelfRegInfo;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.midenor.middleware.model.LatestMedia;
import com.midenor.util.ApiCompatible;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BossController extends BossListener {
	/**
	 * Command codes that tie a started task to its branch in onReceiveData or onReceiveData2. All
	 * 41 values are distinct. CMD_GET_CAMERA_INFO and CMD_GET_RECORD_STATUS appear in both
	 * switches, so the task type, not the code alone, picks the handler.
	 */
	private static final int CMD_CAPTURE_PHOTO = 2;
	public static final int CMD_CHECK_M3U8 = 34;
	public static final int CMD_CLEAR_LAST_REGISTER_ERRNO_FLAG = 35;
	private static final int CMD_DEL_FILE = 32;
	private static final int CMD_DEL_MULTI_MEDIA_FILES = 31;
	private static final int CMD_ENABLE_DLNA = 12;
	private static final int CMD_FORMAT_SD_CARD = 41;
	private static final int CMD_GET_CAMERA_INFO = 3;
	private static final int CMD_GET_CAMERA_REGISTER_INFO = 30;
	private static final int CMD_GET_CAMERA_SELF_REGISTER_INFO = 39;
	private static final int CMD_GET_CAMERA_STATUS = 4;
	private static final int CMD_GET_CAMERA_STATUS_CLOUD = 26;
	private static final int CMD_GET_CAMERA_UPDATE_STATUS = 40;
	private static final int CMD_GET_LATEST_MEDIA = 14;
	private static final int CMD_GET_RECORD_STATUS = 13;
	private static final int CMD_GET_RECORD_STATUS_CLOUD = 28;
	private static final int CMD_GET_WIFI_ROUTER_LIST = 37;
	private static final int CMD_MODE_SET = 1;
	private static final int CMD_REBOOT_CAMERA = 22;
	private static final int CMD_RESET_STREAM = 15;
	private static final int CMD_RESTORE_DEFAULT_SETTINGS = 27;
	private static final int CMD_SET_AP_SSID = 29;
	private static final int CMD_SET_CAMERA_REGITER_INFO = 21;
	private static final int CMD_SET_CAMERA_SELF_REGISTER_INFO = 36;
	private static final int CMD_SET_CAMERA_SETTING_1 = 25;
	private static final int CMD_SET_CAMERA_UPGRADE_ZIP = 42;
	private static final int CMD_SET_DZOOM = 7;
	public static final int CMD_SET_GEN_DATE = 33;
	private static final int CMD_SET_PHOTO_RES = 6;
	private static final int CMD_SET_STREAM_BITRATE = 16;
	private static final int CMD_SET_STREAM_ENCODE_CONFIG = 20;
	private static final int CMD_SET_STREAM_GOP = 18;
	private static final int CMD_SET_STREAM_MODE = 17;
	private static final int CMD_SET_STREAM_RES = 24;
	private static final int CMD_SET_VIDEO_RES = 5;
	private static final int CMD_SET_WIFI_ROUTER_LIST = 38;
	private static final int CMD_START_CON_SHOOT = 10;
	private static final int CMD_START_RECORD_VIDEO = 8;
	private static final int CMD_STOP_CON_SHOOT = 11;
	private static final int CMD_STOP_RECORD_VIDEO = 9;
	private static final int CMD_SWITCH_WIFI_MODE = 23;

	private static final String TAG = "BossController";

	/**
	 * Host that replaces the literal default address in every task URL when non-empty. It is
	 * static, so a value set through one controller redirects commands from all of them; only the
	 * getCameraInfo overloads assign it.
	 */
	private static String serverIp;
	/**
	 * Tasks started but not yet completed. Each command appends its task before executing it, and
	 * onPostExecute removes it, so cancelAllCommand reaches only pending ones.
	 */
	private final LinkedList<AsyncTask<?, ?, ?>> mTasks;

	/**
	 * Callback target for replies handled in onReceiveData; only the ReceiverAdapter constructor
	 * sets it.
	 */
	private ReceiverAdapter mReceiver;

	/**
	 * Count of tasks currently inside doInBackground, shared by both task types; it is only
	 * logged.
	 */
	private static int runningTask = 0;

	/**
	 * Last camera info parsed by either response path; it starts as an empty DeviceInfo, so
	 * getGlobalDeviceInfo has an object before the first reply.
	 */
	private static DeviceInfo devInfo = new DeviceInfo();

	/**
	 * Last registration info from a CMD_GET_CAMERA_REGISTER_INFO reply; null until one parses.
	 */
	private static CloudRegInfo regInfo;

	/**
	 * Replaced wholesale by status replies and patched field by field by syncRecCameraStatus and
	 * syncDeviceInfoValue.
	 */
	private static CameraStatus cameraStatus = new CameraStatus();

	/**
	 * Replaced by each status reply, either parsed from the second child or taken from inside the
	 * cloud status.
	 */
	private static WifiInfoType wifiInfo = new WifiInfoType();

	public static CloudRegInfo getGlobalCloudRegInfo() {

		return regInfo;
	}

	/**
	 * Builds a new RecordStatus2 on every call from the cached status, mapping app type to mode
	 * and available space to memory. Because the result is a fresh object, setting its fields
	 * leaves cameraStatus's fields as they are.
	 */
	public static RecordStatus2 getGlobalRecordStatus() {
		RecordStatus2 dev = new RecordStatus2();
		dev.setMode(cameraStatus.getApp_type());
		dev.setBattery(cameraStatus.getBattery());
		dev.setMemory(cameraStatus.getAvailable());
		dev.setDzoom_step(cameraStatus.getDzoom_step());
		dev.setNtc(cameraStatus.getNTC());
		dev.setPhoto_size(cameraStatus.getPhoto_res());
		dev.setRec_status(cameraStatus.getRec_status());
		dev.setVideo_res(cameraStatus.getVideo_res());

		return dev;

	}

	public static WifiInfoType getGlobalWifiInfo() {
		return wifiInfo;
	}

	/**
	 * Fills gaps in a status reply from the last device info: capacity only when it is null,
	 * available when it is null or empty; values already present in cameraStatus are kept. Whether
	 * the gaps can be filled depends on getCameraInfo having been answered before getCameraStatus.
	 */
	private static void syncDeviceInfoValue() {
		if(cameraStatus.getCapacity() == null) {
			if(devInfo.getCapacity() != null) {
				cameraStatus.setCapacity(devInfo.getCapacity());
			}
		}
		if(cameraStatus.getAvailable() == null || cameraStatus.getAvailable().equals("")) {
			if(devInfo.getAvailable() != null) {
				cameraStatus.setAvailable(devInfo.getAvailable());
			}
		}
	}

	/**
	 * Returns the live shared object, not a copy; a later status reply swaps in a different
	 * object, while the record-status sync writes into this one.
	 */
	public static CameraStatus getGlobalCameraStatus() {
		return cameraStatus;
	}

	public static DeviceInfo getGlobalDeviceInfo() {
		return devInfo;
	}

	/**
	 * Leaves mReceiver null, so replies reach only the listeners; the onReceiveData branches that
	 * call the receiver directly need the other constructor.
	 */
	public BossController() {
		super();
		mTasks = new LinkedList<AsyncTask<?, ?, ?>>();
	}

	/**
	 * Reads the status code of a generic reply. Any exception while building ResCommon leaves 0,
	 * and callers compare the result against 1, so 0 counts as failure.
	 */
	private int getCommonResult(Element elm) {
		int status = 0;
		try {
			ResCommon rc = new ResCommon(elm);
			status = rc.getStatus();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * Sends the reboot through LoadXMLTask, so its reply is handled by onReceiveData; the overload
	 * that takes a listener uses LoadXMLTask2 instead.
	 */
	public void rebootCamera() {
		String cmdStr = BossDefine.REBOOT_CAMERA;
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_REBOOT_CAMERA, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public BossController(ReceiverAdapter mReceiver) {
		this.mReceiver = mReceiver;
		mTasks = new LinkedList<AsyncTask<?, ?, ?>>();
	}

	/**
	 * Handles replies to LoadXMLTask commands on the thread that runs onPostExecute. It logs the
	 * text, turns a null reply into a no-response notice, parses the text into a DOM root and
	 * branches on cmdType. value is the int given when the task was created, such as a mode,
	 * resolution or zoom step, and is echoed back to the receiver.
	 */
	public void onReceiveData(int cmdType, String responseStr, int value) {

		if (responseStr != null) {
			Log.i(TAG, responseStr);
		} else {
			Log.i(TAG, "response is null");
		}
		// Each branch sets this flag; the default branch leaves it false.
		boolean isSuccess = false;
		// A new XStream is made for each reply and, after its default security setup, is allowed
		// only types from the model package; aliases added in one branch therefore do not carry
		// over to later replies.
		XStream xs = new XStream();
		XStream.setupDefaultSecurity(xs);
		xs.allowTypesByWildcard(new String[] { "com.midenor.boss.model.*" });

		if (responseStr != null) {
			Log.i(TAG, responseStr);
		}

		// A null reply means the request failed in doInBackground. The no-response listener fires
		// first, and the empty string put in its place cannot be parsed.
		if (responseStr == null) {
			if (mOnNoResponseListener != null)
				mOnNoResponseListener.onNoResponse();
			responseStr = "";
		}

		Element element = null;
		// Parse errors, including the one an empty reply causes, are only printed and leave
		// element null. Branches that walk element then throw into their own catch blocks, while
		// the XStream branches parse responseStr again themselves.
		try {
			ByteArrayInputStream xml = new ByteArrayInputStream(
					responseStr.getBytes("UTF-8"));
			Document doc = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().parse(xml);
			element = doc.getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (cmdType) {

		// The mode is cached in the shared status only after a status-1 answer, so
		// getGlobalRecordStatus reflects it without a new status query; the receiver gets the
		// requested mode either way.
		case CMD_MODE_SET:
			int commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;
			if (isSuccess) {
				cameraStatus.setApp_type(value);
			}
			mReceiver.onSetPreviewMode(isSuccess, value);

			break;

		case CMD_SET_VIDEO_RES:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;
			mReceiver.onSetVideoRes(isSuccess, value);

			break;

		case CMD_SET_PHOTO_RES:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;
			mReceiver.onSetPhotoRes(isSuccess, value);

			break;

		case CMD_CAPTURE_PHOTO:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;
			mReceiver.onStartCapture(isSuccess);

			break;

		// Unlike its neighbours, this branch passes the raw status code rather than a boolean, so
		// the receiver sees the code itself, including 0 when ResCommon could not be built.
		case CMD_START_RECORD_VIDEO:
			commonRes = getCommonResult(element);
			mReceiver.onStartRecordVideo(commonRes);

			break;

		case CMD_STOP_RECORD_VIDEO:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;
			mReceiver.onStopRecordVideo(isSuccess);

			break;

		case CMD_START_CON_SHOOT:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;
			mReceiver.onStartConShoot(isSuccess);

			break;

		case CMD_STOP_CON_SHOOT:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;
			mReceiver.onStopConShoot(isSuccess);

			break;

		case CMD_SET_DZOOM:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;
			mReceiver.onSetDZoom(isSuccess, value);

			break;

		case CMD_ENABLE_DLNA:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;
			mReceiver.onEnableDLNA(isSuccess, value);

			break;

		// Decodes with XStream rather than the DOM: Response maps to CameraInfoRes and its
		// DeviceInfo element to DeviceInfo. On success the shared devInfo is replaced, which later
		// feeds syncDeviceInfoValue; on any exception the receiver gets false and null, and
		// devInfo keeps its old value.
		case CMD_GET_CAMERA_INFO:

			xs.alias("Response", CameraInfoRes.class);
			xs.alias("DeviceInfo", DeviceInfo.class);

			try {
				CameraInfoRes camraInfoRes = (CameraInfoRes) xs
						.fromXML(responseStr);
				devInfo = camraInfoRes.getDevInfo();

				isSuccess = true;
				mReceiver.onGetCameraInfo(isSuccess, camraInfoRes.getDevInfo());
			} catch (Exception e) {
				mReceiver.onGetCameraInfo(false, null);
				e.printStackTrace();
			}

			break;

		case CMD_GET_CAMERA_STATUS:
			try {
				// element is null after a failed parse, so this line throws and sends the branch
				// to its catch block.
				Log.d(TAG, "nodeList Len:"
						+ element.getChildNodes().getLength());
				// Child 0 is taken as the status block and child 1 as the Wi-Fi block, so the
				// reply must have no other nodes, such as whitespace text, in front of them.
				Node statusNode = element.getChildNodes().item(0);

				Node wifiInfo = element.getChildNodes().item(1);

				cameraStatus = new CameraStatus(statusNode);
				// The class name is needed because the local Node named wifiInfo hides the static
				// field inside this try block.
				BossController.wifiInfo = new WifiInfoType(wifiInfo);

				cameraStatus.setmWifiInfo(BossController.wifiInfo);

				// Runs after both objects are rebuilt, because the new CameraStatus may lack the
				// capacity or free space that the last device info holds.
				syncDeviceInfoValue();

				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Outside the try block, wifiInfo is the static field again. On failure the receiver
			// gets the previous objects, or a new status with the old Wi-Fi info if only the
			// second constructor threw.
			mReceiver
					.onGetCameraStatus(isSuccess, cameraStatus, wifiInfo);
			break;

		case CMD_GET_LATEST_MEDIA:

			// Response maps to LatestMediaRes and each File element to MediaFile; only the first
			// file's path is passed on, wrapped in a new LatestMedia.
			xs.alias("Response", LatestMediaRes.class);
			xs.alias("File", MediaFile.class);

			try {
				LatestMediaRes latestMediaRes = (LatestMediaRes) xs
						.fromXML(responseStr);
				ArrayList<MediaFile> mfs = latestMediaRes.getFiles();

				// An empty file list reports failure with the requested media type. The break
				// leaves the whole switch, not just the try, so only onDealtResponse follows.
				if (mfs.size() == 0) {
					mReceiver.onGetLatestMedia(false, value, null);
					break;
				}
				MediaFile mf = mfs.get(0);

				isSuccess = true;
				LatestMedia lm = new LatestMedia();
				lm.setPath(mf.getPath());
				mReceiver.onGetLatestMedia(true, value, lm);

			} catch (Exception e) {
				mReceiver.onGetLatestMedia(false, value, null);
				e.printStackTrace();
			}
			break;

		case CMD_RESET_STREAM:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;
			mReceiver.onResetStream(isSuccess);

			break;

		case CMD_SET_STREAM_BITRATE:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;
			mReceiver.onSetStreamBitRate(isSuccess, value);

			break;

		case CMD_SET_STREAM_MODE:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;
			mReceiver.onSetStreamMode(isSuccess, value);

			break;

		case CMD_SET_STREAM_GOP:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;
			mReceiver.onSetStreamGop(isSuccess, value);

			break;

		case CMD_SET_STREAM_ENCODE_CONFIG:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;

			xs.alias("Response", ResCommon.class);

			mReceiver.onSetStreamEncodeConfig(isSuccess);

			break;
		// This receiver call takes 1 for success and -1 for failure instead of a boolean; restore
		// defaults, multi-file delete, single delete and set date follow the same convention.
		case CMD_SET_STREAM_RES:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;
			mReceiver.onSetStreamRes(isSuccess ? 1 : -1, value);

			break;
		case CMD_SET_CAMERA_SETTING_1:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;
			mReceiver.onSetCameraSetting1(isSuccess);

			break;
		// The cloud variant reads only child 0 and takes the Wi-Fi info from inside the parsed
		// status, so the shared wifiInfo becomes whatever that CameraStatus holds.
		case CMD_GET_CAMERA_STATUS_CLOUD:
			try {
				Log.d(TAG, "nodeList Len:"
						+ element.getChildNodes().getLength());
				Node statusNode = element.getChildNodes().item(0);
				cameraStatus = new CameraStatus(statusNode);
				wifiInfo = cameraStatus.getmWifiInfo();

				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			mReceiver
					.onGetCameraStatusCloud(isSuccess, cameraStatus, wifiInfo);
			break;
		case CMD_RESTORE_DEFAULT_SETTINGS:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;
			mReceiver.onRestoreCameraDefaultSetting(isSuccess ? 1 : -1);

			break;
		// Besides reporting, this branch copies the record fields into the shared cameraStatus
		// through syncRecCameraStatus, which keeps getGlobalCameraStatus current; the local record
		// branch below does not.
		case CMD_GET_RECORD_STATUS_CLOUD:

			try {
				Node node = element.getFirstChild();

				RecordStatus2 rs = new RecordStatus2(node);

				syncRecCameraStatus(rs);

				isSuccess = true;
				mReceiver.onGetRecordStatus(isSuccess, rs);

			} catch (Exception e) {
				mReceiver.onGetRecordStatus(false, null);
				e.printStackTrace();
			}
			break;

		// Reports the record status parsed from the root's first child without touching the shared
		// cameraStatus.
		case CMD_GET_RECORD_STATUS:
			try {
				Node node = element.getFirstChild();

				RecordStatus2 rs = new RecordStatus2(node);
				mReceiver.onGetRecordStatus(true, rs);
				isSuccess = true;
			} catch (Exception e) {
				mReceiver.onGetRecordStatus(false, null);
				e.printStackTrace();
				isSuccess = true;
			}

			break;

		case CMD_SET_AP_SSID:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;
			mReceiver.onSetApSSID(isSuccess);

			break;

		case CMD_DEL_MULTI_MEDIA_FILES:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;
			mReceiver.onDelMultiMediaFiles(isSuccess ? 1 : -1);

			break;

		case CMD_DEL_FILE:

			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;

			// Only this branch guards mReceiver, so a delete can be issued from a controller built
			// without a receiver.
			if (mReceiver != null) {
				mReceiver.onDelMediaFile(isSuccess ? 1 : -1);
			}

			break;

		case CMD_SET_GEN_DATE:

			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;
			mReceiver.onSetGenDate(isSuccess ? 1 : -1);

			break;

		default:
			break;
		}

		// Every reply ends here, whether or not a branch matched, so the receiver sees one
		// onDealtResponse per completed task.
		if (mReceiver != null) {
			mReceiver.onDealtResponse(isSuccess);
		}
	}

	/**
	 * Copies a record status into the shared status field by field, the reverse of
	 * getGlobalRecordStatus. Photo size is copied out there but not back here, so photo_res keeps
	 * the value from the last full status reply.
	 */
	private void syncRecCameraStatus(RecordStatus2 rs) {
		cameraStatus.setApp_type(rs.getMode());
		cameraStatus.setBattery(rs.getBattery());
		cameraStatus.setAvailable(rs.getMemory());
		cameraStatus.setDzoom_step(rs.getDzoom_step());
		cameraStatus.setNTC(rs.getNtc());
		cameraStatus.setRec_status(rs.getRec_status());
		cameraStatus.setVideo_res(rs.getVideo_res());
	}

	/**
	 * Takes each pending task out of mTasks and calls cancel(true), which may interrupt a request
	 * in progress; the list is empty afterwards.
	 */
	public void cancelAllCommand() {
		while (!mTasks.isEmpty()) {
			mTasks.poll().cancel(true);
		}
	}

	/**
	 * Formats the number into the template with Locale.ENGLISH, so it is written in ASCII digits
	 * whatever the device locale; the number is also echoed to onSetStreamRes.
	 */
	public void setStreamRes(int num) {
		String cmdStr = String.format(Locale.ENGLISH, BossDefine.SET_STREAM_RES, num);
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_SET_STREAM_RES, this,
				num);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	/**
	 * The mode is appended to the URL and also stored in the task, so onReceiveData can cache it
	 * in cameraStatus after a status-1 reply.
	 */
	public void setPreviewMode(int mode) {
		String cmdStr = BossDefine.URL_MODE_SET + mode;
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_MODE_SET, this, mode);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void setVideoRes(int res) {
		String cmdStr = BossDefine.VIDEO_RES + res;
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_SET_VIDEO_RES, this, res);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });

	}

	public void setPhotoRes(int res) {
		String cmdStr = BossDefine.PHOTO_RES + res;
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_SET_PHOTO_RES, this, res);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void getCameraInfo() {
		String cmdStr = BossDefine.GET_CAMERA_INFO;
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_GET_CAMERA_INFO, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void getCameraInfo(String ip) {
		serverIp = ip;
		String cmdStr = BossDefine.GET_CAMERA_INFO;
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_GET_CAMERA_INFO, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void getCameraStatus() {
		String cmdStr;
		// Uses GET_CAMERA_STATUS only when the reported API version equals the constant shown and
		// the module name, ignoring case, differs from the one given. Every other combination uses
		// GET_CAMERA_STATUS_2, and both replies go through the same branch.
		if (ApiCompatible.getApiVersion() == 20120806 && (!(ApiCompatible.getModule().equalsIgnoreCase("LIC Goggle Cam")))) {
			cmdStr = BossDefine.GET_CAMERA_STATUS;
		} else {
			cmdStr = BossDefine.GET_CAMERA_STATUS_2;
		}

		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_GET_CAMERA_STATUS, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	/**
	 * RECORD_2 takes a trailing code. This method appends 1 and stopRecordVideo appends 0.
	 * startCapture, startConShoot and stopConShoot all append 2, so for those three only the
	 * cmdType given to the task tells their replies apart.
	 */
	public void startRecordVideo() {
		String cmdStr = BossDefine.RECORD_2 + "1";
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_START_RECORD_VIDEO, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	/**
	 * Appends the given number in place of the fixed 1; the reply takes the same branch as the
	 * overload without arguments.
	 */
	public void startRecordVideo(int resolution) {
		String cmdStr = BossDefine.RECORD_2 + resolution;
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_START_RECORD_VIDEO, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void stopRecordVideo() {
		String cmdStr = BossDefine.RECORD_2 + "0";
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_STOP_RECORD_VIDEO, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void startCapture() {
		String cmdStr = BossDefine.RECORD_2 + "2";
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_CAPTURE_PHOTO, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void startConShoot() {

		String cmdStr = BossDefine.RECORD_2 + "2";
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_START_CON_SHOOT, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void stopConShoot() {
		String cmdStr = BossDefine.RECORD_2 + "2";
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_STOP_CON_SHOOT, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	/**
	 * Sends only the file name, the part after the last slash: /DCIM/a.jpg gives a.jpg. With no
	 * slash, lastIndexOf returns -1, so the whole string is used. A null path throws here before
	 * any task starts.
	 */
	public void deleteFile(String path) {
		String cmdStr = BossDefine.DELIMG_IP
				+ path.substring(path.lastIndexOf("/") + 1);
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_DEL_FILE, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	/**
	 * Clamps the step to 0..9 before building the URL, so -3 becomes 0 and 12 becomes 9; the
	 * clamped value, not the requested one, is echoed to onSetDZoom.
	 */
	public void setDZoom(int num) {
		if (num < 0)
			num = 0;
		if (num > 9)
			num = 9;
		String cmdStr = BossDefine.ZOOM + num;
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_SET_DZOOM, this, num);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void getRecordStatus() {

		String cmdStr = BossDefine.GET_RECORD_STATUS;
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_GET_RECORD_STATUS, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void enableDLNA(int isEnable) {
		String cmdStr = BossDefine.ENABLE_DLNA + isEnable;
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_ENABLE_DLNA, this,
				isEnable);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	/**
	 * mediaType is appended and also echoed back, so onGetLatestMedia can tell which kind of file
	 * a reply answers, even when the list is empty.
	 */
	public void getLatestMedia(int mediaType) {
		String cmdStr = BossDefine.GET_LATEST_MEDIA + mediaType;
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_GET_LATEST_MEDIA, this,
				mediaType);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void resetStream() {
		String cmdStr = BossDefine.RESET_STREAM;
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_RESET_STREAM, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void setStreamBitRate(int rate) {
		String cmdStr = BossDefine.SET_STREAM_BITRATE + rate;
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_SET_STREAM_BITRATE, this, rate);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void setStreamMode(int mode) {
		String cmdStr = BossDefine.SET_STREAM_MODE + mode;
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_SET_STREAM_MODE, this, mode);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void setStreamGop(int gop) {
		String cmdStr = BossDefine.SET_STREAM_GOP + gop;
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_SET_STREAM_GOP, this, gop);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	/**
	 * Fills width, height, fps and bitrate into the template in that order, using the device's
	 * default locale; the reply only says success or failure.
	 */
	public void setStreamEncodeConfig(int width, int height, int fps, int bitrate) {
		String cmdStr = String.format(Locale.getDefault(), BossDefine.SET_STREAM_ENCODE_CONFIG, width, height, fps, bitrate);
		LoadXMLTask mloadXmlTask = new LoadXMLTask(
				CMD_SET_STREAM_ENCODE_CONFIG, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	/**
	 * Handles replies to LoadXMLTask2 commands with the same null handling and DOM parse as
	 * onReceiveData. Results go to the listener fields set by the starting method, each checked
	 * for null first, and objects are built from DOM nodes rather than by XStream. It also ends
	 * with onDealtResponse when a receiver exists.
	 */
	public void onReceiveData2(int cmdType, String responseStr, int value) {

		if (responseStr != null) {
			Log.i(TAG, responseStr);
		} else {
			Log.i(TAG, "response is null");
		}

		boolean isSuccess = false;

		if (responseStr == null) {
			if (mOnNoResponseListener != null)
				mOnNoResponseListener.onNoResponse();
			responseStr = "";
		}

		Element element = null;

		try {
			ByteArrayInputStream xml = new ByteArrayInputStream(
					responseStr.getBytes("UTF-8"));
			Document doc = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().parse(xml);
			element = doc.getDocumentElement();
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (cmdType) {

		// Builds DeviceInfo from the root's first child. If that fails, devInfo keeps its previous
		// value and the listener receives that older object with false.
		case CMD_GET_CAMERA_INFO:
			try {
				Node node = element.getFirstChild();

				devInfo = new DeviceInfo(node);

				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mOnGetCameraInfoListener != null) {
				mOnGetCameraInfoListener.onGetCameraInfo(isSuccess, devInfo);
			}
			break;
		// Same pattern for registration info; regInfo is null until the first successful parse, so
		// a failed first call hands null to the listener.
		case CMD_GET_CAMERA_REGISTER_INFO:
			try {
				Node node = element.getFirstChild();

				regInfo = new CloudRegInfo(node);

				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (mOnGetCameraRegisterInfoListener != null) {
				mOnGetCameraRegisterInfoListener.onGetCameraRegisterInfo(
						isSuccess, regInfo);
			}

			break;

		case CMD_SET_CAMERA_REGITER_INFO:
			int commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;

			if (mOnSetCameraRegisterInfoListener != null) {
				mOnSetCameraRegisterInfoListener
				.onSetCameraRegisterInfo(isSuccess);
			}

			break;

		case CMD_CLEAR_LAST_REGISTER_ERRNO_FLAG:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;

			if (mOnClearLastRegisterErrnoFlagLitener != null) {
				mOnClearLastRegisterErrnoFlagLitener
				.onClearLastRegisterErrnoFlag(isSuccess);
			}

			break;

		// Self-registration info is not cached; a failed parse passes null to the listener.
		case CMD_GET_CAMERA_SELF_REGISTER_INFO:
			SelfRegInfo selfRegInfo = null;
			try {
				Node node = element.getFirstChild();

				selfRegInfo = new SelfRegInfo(node);

				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (mOnGetCameraSelfRegisterInfoListener != null) {
				mOnGetCameraSelfRegisterInfoListener
				.onGetCameraSelfRegisterInfo(isSuccess,
						selfRegInfo);
			}
			break;

		case CMD_SET_CAMERA_SELF_REGISTER_INFO:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;

			if (mOnSetCameraSelfRegisterInfoListener != null) {
				mOnSetCameraSelfRegisterInfoListener.onCommonRes(isSuccess);
			}

			break;

		case CMD_REBOOT_CAMERA:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;
			if (mOnrebootCameraListener != null) {
				mOnrebootCameraListener.onReboosCamera(isSuccess);
			}

			break;

		case CMD_SWITCH_WIFI_MODE:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;

			if (mOnSwitchWifiModeListener != null) {
				mOnSwitchWifiModeListener.onSwitchWifiMode(isSuccess);
			}

			break;
		case CMD_GET_WIFI_ROUTER_LIST:

			// RouterList is built from the whole root, not from its first child. The getFirstChild
			// call makes a null root throw, so the catch block reports false, a null list and an
			// mtime of 0.
			try {
				element.getFirstChild();

				RouterList routerList = new RouterList(element);

				isSuccess = true;
				if (mOnGetWifiRouterListListener != null) {

					mOnGetWifiRouterListListener.onGetWifiRouterList(isSuccess,
							routerList.getWifiList(), routerList.getMtime());

				}
			} catch (Exception e) {
				e.printStackTrace();

				if (mOnGetWifiRouterListListener != null) {
					mOnGetWifiRouterListListener.onGetWifiRouterList(false,
							null, 0);
				}
			}

			break;

		case CMD_SET_WIFI_ROUTER_LIST:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;

			if (mOnSetWifiRouterListListener != null) {
				mOnSetWifiRouterListListener.onCommonRes(isSuccess);
			}

			break;

		// The update time defaults to now and rec_status to 0. The root must be named Response,
		// and the text of its first child must be a JSON object with fs_update_time in yyyy-MM-dd
		// HH:mm:ss form and an int rec_status. A bad date keeps the current time but still counts
		// as success once rec_status is read; a JSON error leaves isSuccess false even if the date
		// was already parsed.
		case CMD_GET_CAMERA_UPDATE_STATUS:
			Date d = new Date(System.currentTimeMillis());
			int rec_status = 0;
			if (element != null && element.getNodeName().equals("Response")) {
				String jsonString = element.getFirstChild().getNodeValue();
				try {
					JSONObject json = new JSONObject(jsonString);
					String str = json.getString("fs_update_time");
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
					try {
						d = simpleDateFormat.parse(str);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					rec_status = json.getInt("rec_status");
					isSuccess = true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (mOnGetUpdateStatusListener != null) {
				mOnGetUpdateStatusListener.onGetUpdateStatus(isSuccess,
						rec_status, d);
			}

			break;

		case CMD_FORMAT_SD_CARD:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;

			if (mOnFormatSDCard != null) {
				mOnFormatSDCard.onCommonRes(isSuccess);
			}

			break;

		case CMD_SET_CAMERA_UPGRADE_ZIP:
			commonRes = getCommonResult(element);
			isSuccess = commonRes == 1;

			if (mOnSetCameraUpgradeListener != null) {
				mOnSetCameraUpgradeListener
				.onSetCameraUpgradeListener(isSuccess);
			}
			break;

		// rs starts as an empty RecordStatus2, so the listener always gets an object; after a
		// parse failure it is that empty one, with false.
		case CMD_GET_RECORD_STATUS:
			RecordStatus2 rs = new RecordStatus2();
			try {
				Node node = element.getFirstChild();
				rs = new RecordStatus2(node);
				isSuccess = true;
			} catch (Exception e) {
			}

			if (mOnGetRecordStatusListener != null) {
				mOnGetRecordStatusListener.onGetRecordStatus(isSuccess, rs);
			}

		default:
			break;
		}
		if (mReceiver != null) {
			mReceiver.onDealtResponse(isSuccess);
		}
	}

	/* Http Command */

	public void getCameraInfo(OnGetCameraInfoListener onGetCameraInfoListener) {
		// Passes a null host, which the two-argument overload treats as keeping the current
		// serverIp.
		getCameraInfo(null, onGetCameraInfoListener);
	}

	public void getCameraInfo(String ip,
			OnGetCameraInfoListener onGetCameraInfoListener) {

		// Null or empty keeps the previous override, so a single call with an address redirects
		// every later command until another address is given.
		if (ip != null && !ip.equals("")) {
			serverIp = ip;
		}
		// The listener lives in a single inherited field. A second request started before the
		// first reply replaces it, and both replies then reach the newer listener; every
		// listener-taking command here follows this rule.
		mOnGetCameraInfoListener = onGetCameraInfoListener;

		String cmdString = BossDefine.GET_CAMERA_INFO;
		LoadXMLTask2 mloadXmlTask = new LoadXMLTask2(CMD_GET_CAMERA_INFO, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdString });

	}

	/**
	 * The reply fills the shared regInfo, which getGlobalCloudRegInfo returns.
	 */
	public void getCameraRegisterInfo(
			OnGetCameraRegisterInfoListener onGetCameraRegisterInfoListener) {
		mOnGetCameraRegisterInfoListener = onGetCameraRegisterInfoListener;

		String cmdString = BossDefine.GET_CAMERA_REGISTER_INFO;
		LoadXMLTask2 mloadXmlTask = new LoadXMLTask2(
				CMD_GET_CAMERA_REGISTER_INFO, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdString });

	}

	public void getCameraSelfRegisterInfo(
			OnGetCameraSelfRegisterInfoListener onGetCameraSelfRegisterInfoListener) {
		mOnGetCameraSelfRegisterInfoListener = onGetCameraSelfRegisterInfoListener;

		String cmdString = BossDefine.GET_CAMERA_SELF_REGISTER_INFO;
		LoadXMLTask2 mloadXmlTask = new LoadXMLTask2(
				CMD_GET_CAMERA_SELF_REGISTER_INFO, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdString });

	}

	public void clearLastRegisterErrnoFlag(
			OnClearLastRegisterErrnoFlagLitener onClearLastRegisterErrnoFlagLitener) {
		mOnClearLastRegisterErrnoFlagLitener = onClearLastRegisterErrnoFlagLitener;

		String cmdString = BossDefine.CLEAR_LAST_REGISTER_ERRNO_FLAG;
		LoadXMLTask2 mloadXmlTask = new LoadXMLTask2(
				CMD_CLEAR_LAST_REGISTER_ERRNO_FLAG, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdString });
	}

	public void setCameraRegisterInfo(String devidh, String devidl,
			String devkey, String registerKey, int ntp,
			String ntpServerAddr,
			OnSetCameraRegisterInfoListener onSetCameraRegisterInfoListener) {
		mOnSetCameraRegisterInfoListener = onSetCameraRegisterInfoListener;

		// The six values go into the template in this order, with ntp as a number; none of them is
		// URL-encoded here, so they reach the URL as given.
		String cmdString = String.format(Locale.getDefault(),
				BossDefine.SET_CAMERA_REGISTER_INFO, devidh, devidl, devkey,
				registerKey, ntp, ntpServerAddr);

		LoadXMLTask2 mloadXmlTask = new LoadXMLTask2(
				CMD_SET_CAMERA_REGITER_INFO, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdString });

	}

	public void setCamreaUpgradeCmd(String zipVersion, String updateUrl,
			String updateMessage,
			OnSetCameraUpgradeListener onSetCameraUpgradeListener) {

		mOnSetCameraUpgradeListener = onSetCameraUpgradeListener;

		String cmdString = null;

		try {
			// Each of the three strings is URL-encoded as UTF-8 first. If encoding threw,
			// cmdString would stay null, the task's URL construction would fail and the reply
			// would arrive as no response; every Java platform must support UTF-8, so that path
			// does not occur in practice.
			cmdString = String.format(Locale.getDefault(),
					BossDefine.SET_CAMERA_UPGRADE_ZIP,
					URLEncoder.encode(zipVersion, "utf-8"),
					URLEncoder.encode(updateUrl, "utf-8"),
					URLEncoder.encode(updateMessage, "utf-8")
					);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		LoadXMLTask2 mloadXmlTask = new LoadXMLTask2(CMD_SET_CAMERA_UPGRADE_ZIP, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdString });

	}

	/**
	 * The reply goes through onReceiveData2, whose reboot branch passes a status-1 check to
	 * mOnrebootCameraListener.
	 */
	public void rebootCamera(OnRebootCameraListener onRebootCameraListener) {
		mOnrebootCameraListener = onRebootCameraListener;

		String cmdString = BossDefine.REBOOT_CAMERA;

		LoadXMLTask2 mloadXmlTask = new LoadXMLTask2(CMD_REBOOT_CAMERA, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdString });
	}

	public void setOnNoResponseListener(OnNoResponseListener listener) {
		mOnNoResponseListener = listener;
	}

	/**
	 * mode is formatted into the template with the default locale; the reply is a plain status
	 * check.
	 */
	public void switchWifiMode(int mode,
			OnSwitchWifiModeListener onSwitchWifiModeListener) {
		mOnSwitchWifiModeListener = onSwitchWifiModeListener;

		String cmdString = String.format(Locale.getDefault(),
				BossDefine.SWITCH_WIFI_MDOE, mode);

		LoadXMLTask2 mloadXmlTask = new LoadXMLTask2(CMD_SWITCH_WIFI_MODE,
				this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdString });

	}

	/**
	 * Pairs keys and values by index into a JSON object. Keys without a matching value are skipped
	 * and extra values are ignored: keys a, b, c with values 1, 2 give an object with a=1 and b=2.
	 * The JSON text goes into the template unencoded.
	 */
	public void setCameraSetting1(String[] keys, Integer values[]) {
		JSONObject obj = new JSONObject();
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			if (values.length > i) {
				// Unboxing a null entry throws NullPointerException here, which the JSONException
				// handler does not catch.
				int value = values[i];
				try {
					obj.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		String cmdStr = String.format(Locale.getDefault(), BossDefine.SET_CAMERA_SETTING_1, obj.toString());
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_SET_CAMERA_SETTING_1, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void getCameraStatusCloud() {

		String cmdStr = BossDefine.GET_CAMERA_STATUS_CLOUD;
		LoadXMLTask mloadXmlTask = new LoadXMLTask(
				CMD_GET_CAMERA_STATUS_CLOUD, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void restoreDefaultSetting() {
		String cmdStr = BossDefine.RESTORE_DEFAULT_SETTINGS;
		LoadXMLTask mloadXmlTask = new LoadXMLTask(
				CMD_RESTORE_DEFAULT_SETTINGS, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void getRecordStatusCloud() {
		String cmdStr = BossDefine.GET_RECORD_STATUS_CLOUD;
		LoadXMLTask mloadXmlTask = new LoadXMLTask(
				CMD_GET_RECORD_STATUS_CLOUD, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	// set camera AP SSID
	public void setApSSID(String ssid) {

		// Starts empty, so a failed encode would send an empty SSID; URLEncoder writes spaces as
		// plus signs.
		String ssidEncode = "";

		try {
			ssidEncode = URLEncoder.encode(ssid, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String cmdStr = String.format(Locale.getDefault(), BossDefine.WIFI_MODE_AP,
				ssidEncode);
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_SET_AP_SSID, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void setApSSID(String ssid, String password) {

		String ssidEncode = "";
		// Starts as the raw password, so it would be sent unencoded if encoding threw; the
		// template receives the SSID first and the password second.
		String pwdEncode = password;

		try {
			ssidEncode = URLEncoder.encode(ssid, "utf-8");
			pwdEncode = URLEncoder.encode(password, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String cmdStr = String.format(Locale.getDefault(),
				BossDefine.WIFI_MODE_AP_WITH_PWD, ssidEncode, pwdEncode);
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_SET_AP_SSID, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void deleteFileFromHtml(String filePath) {
		// matches needs the whole upper-cased path to fit .*JPG, so the flag is 1 only for paths
		// ending in JPG in any case: photo.jpg gives 1, clip.mp4 gives 0. Unlike deleteFile, the
		// full path goes into the template.
		int commond = filePath.toUpperCase(Locale.getDefault()).matches(".*JPG") ? 1 : 0;
		String cmdStr = String.format(Locale.ENGLISH, BossDefine.FILE_DEL,
				commond, filePath);
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_DEL_FILE, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	/**
	 * jsonArray is inserted exactly as given; the reply maps to 1 or -1.
	 */
	public void delMultiMediaFiles(String jsonArray) {
		String cmdStr = String.format(Locale.ENGLISH,
				BossDefine.DEL_MULTI_MEDIA_FILES,
				jsonArray);
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_DEL_MULTI_MEDIA_FILES, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	/**
	 * Sends the device's local time to the minute. Date.getYear counts years from 1900 and
	 * getMonth starts at 0, hence the +1900 and +1; seconds are not sent. The fields are joined to
	 * SET_DATE_TME with an extra ampersand.
	 */
	public void setGenDate() {
		Calendar c = Calendar.getInstance();
		long t = c.getTimeInMillis();
		Date d = new Date(t);
		String append = String.format(Locale.getDefault(),
				"year=%d&month=%d&day=%d&hour=%d&minute=%d", d.getYear() + 1900, d.getMonth() + 1,
				d.getDate(), d.getHours(), d.getMinutes());
		String cmdStr = BossDefine.SET_DATE_TME + "&" + append;
		LoadXMLTask mloadXmlTask = new LoadXMLTask(CMD_SET_GEN_DATE, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void setConShootMode(int num) {
	}

	public void getCameraCapacity() {
	}

	/**
	 * Static pieces for getTopstring and getBottomString; randomIDStr is appended to the boundary
	 * and stays empty unless assigned.
	 */
	public static String boundaryStr = "-----------------------------7df296b50aea";
	public static String randomIDStr = "";
	public static String uploadID = "uploadFile";

	/**
	 * The given URI is used directly as the request URL, although the host substitution in
	 * doInBackground still applies to it.
	 */
	public void checkM3u8(String m3u8Uri,
			OnCheckM3u8Listener onCheckM3u8Listener) {
		this.mOnCheckM3u8Listener = onCheckM3u8Listener;

		LoadXMLTask2 mloadXmlTask = new LoadXMLTask2(CMD_CHECK_M3U8, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { m3u8Uri });
	}

	public void setCameraSelfRegisterInfo(int ntp, String szSelfRegisterServerAddr,
			String szSelfRegisterServerIndex, String szSelfRegisterServerPort,
			String szSelfRegisterServerTimeout,
			OnCommonResListener onSetCameraSelfRegisterInfoListener) {
		mOnSetCameraSelfRegisterInfoListener = onSetCameraSelfRegisterInfoListener;

		// ntp becomes text so that all five values are strings; they go into the template in
		// parameter order, unencoded.
		String cmdString = String.format(Locale.getDefault(),
				BossDefine.SET_CAMERA_SELF_REGISTER_INFO,
				"" + ntp, szSelfRegisterServerAddr,
				szSelfRegisterServerIndex, szSelfRegisterServerPort,
				szSelfRegisterServerTimeout
				);

		LoadXMLTask2 mloadXmlTask = new LoadXMLTask2(
				CMD_SET_CAMERA_SELF_REGISTER_INFO, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdString });

	}

	public void getWifiRouterList(OnGetWifiRouterListListener onGetWifiRouterListListener) {

		String cmdString = BossDefine.GET_WIFI_ROUTER_LIST;
		mOnGetWifiRouterListListener = onGetWifiRouterListListener;
		LoadXMLTask2 mloadXmlTask = new LoadXMLTask2(
				CMD_GET_WIFI_ROUTER_LIST, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdString });

	}

	public void setWifiRouterList(List<SavedWifi> listSavedWifi, long mtime, OnCommonResListener onSetWifiRouterListListener) {

		mOnSetWifiRouterListListener = onSetWifiRouterListListener;

		String cmdString = null;

		try {
			// The saved networks are serialized by RouterList.parseList and URL-encoded, with
			// mtime following as text. As with the upgrade command, a failed encode would leave
			// cmdString null and show up as no response.
			cmdString = String.format(Locale.getDefault(),
					BossDefine.SET_WIFI_ROUTER_LIST,
					URLEncoder.encode(RouterList.parseList(listSavedWifi), "utf-8"),
					"" + mtime
					);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		LoadXMLTask2 mloadXmlTask = new LoadXMLTask2(
				CMD_SET_WIFI_ROUTER_LIST, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdString });

	}

	public void getCameraUpdateStatus(OnGetUpdateStatusListener onGetUpdateStatusListener) {
		mOnGetUpdateStatusListener = onGetUpdateStatusListener;

		String cmdString = BossDefine.GET_CAMERA_UPDATE_STATUS;
		LoadXMLTask2 mloadXmlTask = new LoadXMLTask2(
				CMD_GET_CAMERA_UPDATE_STATUS, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdString });

	}

	/**
	 * Uses the same URL as getRecordStatus, but the reply goes through onReceiveData2 to the
	 * listener instead of to the receiver.
	 */
	public void getRecordStatus2(OnGetRecordStatusListener onGetRecordStatusListener) {
		mOnGetRecordStatusListener = onGetRecordStatusListener;

		String cmdStr = BossDefine.GET_RECORD_STATUS;
		LoadXMLTask2 mloadXmlTask = new LoadXMLTask2(CMD_GET_RECORD_STATUS, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdStr });
	}

	public void formatSDCard(OnCommonResListener onCommonResListener) {
		mOnFormatSDCard = onCommonResListener;

		String cmdString = BossDefine.FORMAT_SD_CARD;
		LoadXMLTask2 mloadXmlTask = new LoadXMLTask2(
				CMD_FORMAT_SD_CARD, this);
		mTasks.add(mloadXmlTask);
		mloadXmlTask.executeOnThreadPool(new String[] { cmdString });

	}

	/**
	 * Uploads a firmware file as multipart/form-data with a blocking POST, so Android requires it
	 * to run off the main thread. The URL comes from BossDefine.SERVER without the serverIp
	 * substitution the tasks apply, and no task is queued, so cancelAllCommand cannot stop it. The
	 * listener gets percentages, 100 after the reply is read and -1 on any exception.
	 */
	@SuppressLint("NewApi")
	public void startUploadSoftWare(File file, String softWareName, UploadStatusListener l) {
		String bogusRePlaceStr = file.getPath();

		StringBuffer sb = new StringBuffer();

		try {
			URL url = new URL(BossDefine.SERVER + "/setting/cgi-bin/fwupload");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			/* 允许输入 */
			conn.setDoInput(true);
			/* 允许输出 */
			conn.setDoOutput(true);
			/* 不使用缓存 */
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			// The same boundary is used in the header and in the body; the body lines put two
			// dashes in front of it, as multipart framing requires.
			String boundary = "-----------------------------7df296b50aea";
			/* 设置DATA的BOUNDARY */
			conn.setRequestProperty("Content-Type",
					String.format("multipart/form-data; boundary=%s",
							boundary));

			// Spaces become underscores and .zip is added, so fw v2 is sent as fw_v2.zip.
			softWareName = softWareName.replaceAll(" ", "_") + ".zip";

			String BOUNDARY = "--" + boundary;

			String CONTENT_DISPOSTION_FORMAT = "Content-Disposition:form-data;name=\""+file.length()+"\";filename=\""+softWareName+"\"" + "\r\n";	//描述信息

			// Part header: the form field name is the file length in bytes, followed by the file
			// name, a content type and the blank line that precedes the raw bytes.
			String title = BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=" + file.length() + "; "
					+ "filename=\"" + softWareName + "\"" + "\r\n"
					+ "Content-Type: image/jpeg" + "\r\n\r\n";

			// Closes the file part, adds a submit field with the value Submit, then the closing
			// boundary with trailing dashes.
			String end = "\r\n" + "--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"submit\"" + "\r\n"
					+ "\r\n" + "Submit" + "\r\n" + "--" + boundary + "--"
					+ "\r\n";

			// Declares the exact body size in advance: file length plus the character counts of
			// title and end. writeBytes writes one byte per char, so the count holds while those
			// strings are single-byte text; the int cast limits the total to Integer.MAX_VALUE.
			conn.setFixedLengthStreamingMode((int) (file.length() + title.length() + end.length()));
			DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
			ds.writeBytes(title);
			/* 取得文件的FileInputStream */
			FileInputStream fStream = new FileInputStream(bogusRePlaceStr);

			/* 设置每次写入1024bytes */
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			int length = -1;

			long len = file.length();	//总长度
			long len1 = 0;		//已上传长度
			/* 从文件读取数据至缓冲区 */
			while ((length = fStream.read(buffer)) != -1) {
				/* 将资料写入DataOutputStream中 */
				ds.write(buffer, 0, length);
				len1 += length;
				if (l != null) {
					// Share of the file bytes written so far: after 1024 of 4096 bytes it is 25.
					// The product is formed in long before the float division, and an empty file
					// skips the loop, so there is no division by zero.
					float pre = ((float)(len1*100)) / len;
					l.onUploadStatusChange((int) pre);
				}
				Log.e(TAG, "已经长传:"+(int) ((((float)(len1*100)) / len))+"%");
			}
			ds.writeBytes(end);

			// Reading the response completes the request; the reply is gathered into sb one byte
			// at a time, each byte taken as one char.
			InputStream is = conn.getInputStream();
			fStream.close();
			ds.flush();
			/* 取得Response内容 */
			int ch;
			while ((ch = is.read()) != -1) {
				sb.append((char) ch);
			}
			/* 关闭DataOutputStream */
			ds.close();
			// 100 is reported only after the whole reply has been read.
			if (l != null) l.onUploadStatusChange(100);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			if (l != null) l.onUploadStatusChange(-1);
		}
	}

	//form-data联接字符串
	public String getTopstring(String type,String filename,long len) {
		// Builds a part header from the static boundary plus randomIDStr, using the length as the
		// field name as the upload method does; the boundary is used exactly as stored, and the
		// content type is a parameter.
		StringBuilder s = new StringBuilder();
		String s1 = String.format("%s%s\r\n",boundaryStr,randomIDStr);
		String s2 = String.format("Content-Disposition: form-data; name=\"%d\"; filename=\"%s\"\r\n", len, filename);
		String s3 =  String.format("Content-Type: %s\r\n\r\n", type);
		s.append(s1).append(s2).append(s3);
		return s.toString();
	}

	/**
	 * Closing delimiter: CRLF, the boundary plus randomIDStr, then two dashes and CRLF.
	 */
	public String getBottomString() {
		StringBuilder s = new StringBuilder();
		s.append(String.format("\r\n%s%s--\r\n", boundaryStr, randomIDStr));
		return s.toString();
	}

	/* END OF Http Command */

	/* HTTP Response Process */

	private class LoadXMLTask extends
	BaseSingleThreadAsyncTask<String, Integer, String> {

		/**
		 * The command code and the echoed value are fixed at construction; the inner class reaches
		 * its controller through the enclosing instance.
		 */
		private final int mCmdType;
		private final int mValue;

		/**
		 * Commands that carry no value echo 0.
		 */
		public LoadXMLTask(int cmdType, BossController aBossController) {
			this(cmdType, aBossController, 0);
		}

		public LoadXMLTask(int cmdType, BossController aBossController,
				int value) {
			mCmdType = cmdType;
			mValue = value;
		}

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Runs on a worker thread. It performs a GET on params[0] and returns the body without
		 * line breaks, or null on any failure; runningTask is raised and lowered around the
		 * request only for logging.
		 */
		@Override
		protected String doInBackground(String... params) {

			runningTask++;
			String str2 = "";
			Log.d(TAG, "runningTask:" + runningTask);
			try {

				String url = params[0];

				// Replaces the literal default host in the URL with serverIp; URLs that do not
				// contain that literal are left unchanged.
				if (serverIp != null && !serverIp.equals("")) {
					url = url.replace("192.168.42.1", serverIp);
				}

				URL myURL = new URL(url);
				URLConnection httpsConn = myURL
						.openConnection();
				// Connect and read limits of 15 seconds each; a timeout throws and is reported as
				// a null reply.
				httpsConn.setConnectTimeout(15000);
				httpsConn.setReadTimeout(15000);

				// 取返回的数据
				BufferedReader br = new BufferedReader(new InputStreamReader(
						httpsConn.getInputStream()));
				StringBuffer sb = new StringBuffer("");
				String data = "";
				// readLine drops line terminators, so the text handed to the parser has no
				// newlines.
				while ((data = br.readLine()) != null) {
					sb.append(data);
				}
				str2 = sb.toString();
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
				// null, not an empty string, is what tells onReceiveData that nothing came back.
				str2 = null;
			}
			runningTask--;
			return str2;
		}

		/**
		 * Runs on the main thread. It removes the task from mTasks before dispatching, so a
		 * callback that calls cancelAllCommand does not touch the finished task.
		 */
		@Override
		protected void onPostExecute(String result) {
			mTasks.remove(this);
			onReceiveData(mCmdType, result, mValue);
			super.onPostExecute(result);
		}
	}

	private class LoadXMLTask2 extends
	BaseSingleThreadAsyncTask<String, Integer, String> {

		/**
		 * Same request logic as LoadXMLTask, but with shorter time limits, and replies are routed
		 * to onReceiveData2.
		 */
		private final int mCmdType;
		private final int mValue;

		public LoadXMLTask2(int cmdType, BossController aBossController) {
			this(cmdType, aBossController, 0);
		}

		public LoadXMLTask2(int cmdType, BossController aBossController,
				int value) {
			mCmdType = cmdType;
			mValue = value;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... params) {

			runningTask++;
			String str2 = "";
			Log.d(TAG, "runningTask:" + runningTask);
			try {

				String url = params[0];

				if (serverIp != null && !serverIp.equals("")) {
					url = url.replace("192.168.42.1", serverIp);
				}

				URL myURL = new URL(url);
				URLConnection httpsConn = myURL
						.openConnection();
				// Limits of 10 seconds, against the 15 seconds LoadXMLTask uses.
				httpsConn.setConnectTimeout(10000);
				httpsConn.setReadTimeout(10000);
				// 取返回的数据
				BufferedReader br = new BufferedReader(new InputStreamReader(
						httpsConn.getInputStream()));
				StringBuffer sb = new StringBuffer("");
				String data = "";
				while ((data = br.readLine()) != null) {
					sb.append(data);
				}
				str2 = sb.toString();

				br.close();
			} catch (Exception e) {
				e.printStackTrace();
				str2 = null;
			}
			runningTask--;
			return str2;
		}

		/**
		 * Removes itself from mTasks first, then hands the reply to onReceiveData2.
		 */
		@Override
		protected void onPostExecute(String result) {
			mTasks.remove(this);
			onReceiveData2(mCmdType, result, mValue);
			super.onPostExecute(result);
		}
	}
	/* END OF HTTP Response Process */
}
