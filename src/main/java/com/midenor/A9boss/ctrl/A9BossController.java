/*
 * Sends commands to a camera over HTTP and routes each reply to a typed callback. Each command
 * method that sends a request builds a URL from a fixed address, a BossDefine template or a
 * caller's URL, wraps it in a LoadJsonTask tagged with a CMD_* type and the caller's listener,
 * records the task in mTasks and starts it. In onPostExecute the task removes itself from mTasks
 * and passes the body text to onReceiveData. That method parses the body both as JSON, for its
 * code, and as XML, for a root element, then picks a handler by the CMD_* type. Each handler casts
 * the listener to the interface its command method accepts. Afterwards the optional dealt-response
 * listener sees the JSON code, and cancelAllCommand cancels whatever is still in mTasks.
 */
package com.midenor.A9boss.ctrl;

import android.os.AsyncTask;
import android.util.Log;

import com.midenor.A9boss.model.A9CamSetting;
import com.midenor.A9boss.model.CamInfo;
import com.midenor.asynctask.BaseAsyncTask;
import com.midenor.boss.model.BossDefine;
import com.midenor.boss.model.CloudRegInfo;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.ResCommon;
import com.midenor.boss.model.RouterList;
import com.midenor.boss.model.SavedWifi;
import com.midenor.boss.model.SelfRegInfo;
import com.midenor.util.ApiCompatible;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 相机通信接口，包括向相机发送命令，从相机获取相机当前状态
 */
public class A9BossController {
    /**
     * Used to log each request URL in doInBackground and each reply body in onReceiveData.
     */
    private static final String TAG = "BossController";
    /**
     * CMD_TYPE
     */
    // ------------------------------all boss command
    // type----------------------------
    // ModeSet, 设置模式
    private static final int CMD_MODE_SET = 1;
    // RecordStart,开始录像
    private static final int CMD_START_RECORD_VIDEO = 8;
    // RecordStop,停止录像
    private static final int CMD_STOP_RECORD_VIDEO = 9;
    // CaptureStart,拍照
    private static final int CMD_CAPTURE_PHOTO = 2;
    // GetCameraInfo, 获取相机基本信息
    private static final int CMD_GET_CAMERA_INFO = 3;
    // GetCameraStatus,获取相机当前状态
    private static final int CMD_GET_CAMERA_STATUS = 4;
    // SetVideoRes,设置视频清晰度
    private static final int CMD_SET_VIDEO_RES = 5;

    private static final int CMD_GET_RECORD_STATUS = 13;

    private static final int CMD_GET_MOVFMT = 43;

    private static final int CMD_SET_MOVFMT = 44;

    private static final int CMD_GET_SETTING = 45;

    private static final int CMD_SET_SETTING = 46;

    private static final int CMD_GET_SESSION = 42;

    private static final int CMD_GET_INFO = 48;
    public static final int CMD_MODE_SWITCH = 49;
    private static final int CMD_SET_DATETIME = 47;



    /**
     * 泛用结果回调类，用来回调{@link OnCommonResListener#onCommonRes} 以及onDealtResponse
     *
     * @see OnDealtResponseListener#onDealtResponse(int)
     */
    public static interface OnCommonResListener {
        /**
         * result is 0 on success. For JSON replies it is the reply's code, or −1 when that is
         * absent or unparsable; for XML-style commands it is 0 when Status is 1 and −1 otherwise.
         */
        void onCommonRes(int result);
    }

    /**
     * 泛用结果回调类，用来回调{@link OnCommonResWithStrListener} 以及onDealtResponse
     *
     * @see OnDealtResponseListener#onDealtResponse(int)
     */
    public static interface OnCommonResWithStrListener {
        /**
         * code is the reply's JSON code. msg is read only when code is 0 and is null otherwise; a
         * code-0 reply without a msg field arrives as code −1 with a null msg.
         */
        void onCommonRes(int code, String msg);
    }

    /**
     * 泛用结果回调类，用来回调{@link OnGetA9SettingListener}
     */
    public static interface OnGetA9SettingListener {
        /**
         * code is the reply's JSON code; setting is built from the whole reply object only when
         * code is 0, and is null otherwise.
         */
        void onGetA9Setting(int code, A9CamSetting setting);
    }

    public static interface OnGetCamInfoListener {
        /**
         * info is null only when the reply is not a JSON object; it is built whatever code the
         * reply carries, including −1 when no code field is present.
         */
        void onGetCamInfo(CamInfo info);
    }

    /**
     * 每次处理完相机返回后回调，参数为返回的code，无返回或解析失败时为-1
     *
     * @see A9BossController#setOnDealtResponseListener(OnDealtResponseListener)
     */
    public interface OnDealtResponseListener {

        public void onDealtResponse(int status);
    }

    public static interface OnCheckM3u8Listener {
        void onCheckM3u8(int result);
    }


    private static final int CMD_ENABLE_DLNA = 12;
    public static final int CMD_SET_GEN_DATE = 33;
    public static final int CMD_CHECK_M3U8 = 34;

    private static final int CMD_GET_LATEST_MEDIA = 14;
    private static final int CMD_SET_STREAM_RES = 24;
    // ResetStream, 重置直播
    private static final int CMD_RESET_STREAM = 15;

    // SetStreamBitrate, 设置直播码率
    private static final int CMD_SET_STREAM_BITRATE = 16;

    // SetStreamMode, 设置直播模式
    private static final int CMD_SET_STREAM_MODE = 17;

    private static final int CMD_SET_STREAM_GOP = 18;

    private static final int CMD_SET_STREAM_ENCODE_CONFIG = 20;

    // SetCameraRegisterInfo, 注册相机到服务器
    private static final int CMD_SET_CAMERA_REGITER_INFO = 21;

    // RebootCamera, 重启相机
    private static final int CMD_REBOOT_CAMERA = 22;

    // SwitchWifiMode, 切换wifi模式
    private static final int CMD_SWITCH_WIFI_MODE = 23;

    private static final int CMD_SET_CAMERA_SETTING_1 = 25;

    private static final int CMD_GET_CAMERA_STATUS_CLOUD = 26;

    private static final int CMD_RESTORE_DEFAULT_SETTINGS = 27;

    private static final int CMD_GET_RECORD_STATUS_CLOUD = 28;

    private static final int CMD_SET_AP_SSID = 29;

    private static final int CMD_GET_CAMERA_REGISTER_INFO = 30;

    private static final int CMD_DEL_MULTI_MEDIA_FILES = 31;

    private static final int CMD_DEL_FILE = 32;

    private static final int CMD_SET_PHOTO_RES = 6;

    private static final int CMD_START_CON_SHOOT = 10;

    private static final int CMD_STOP_CON_SHOOT = 11;

    private static final int CMD_SET_DZOOM = 7;

    private static final int CMD_SET_CAMERA_SELF_REGISTER_INFO = 36;

    // GetWifiRouterList, 获取wifi列表
    private static final int CMD_GET_WIFI_ROUTER_LIST = 37;

    // SetWifiRouterList, 设置wifi列表
    private static final int CMD_SET_WIFI_ROUTER_LIST = 38;

    private static final int CMD_GET_CAMERA_SELF_REGISTER_INFO = 39;

    private static final int CMD_GET_CAMERA_UPDATE_STATUS = 40;

    private static final int CMD_FORMAT_SD_CARD = 41;

    private static final int CMD_CLEAR_LAST_REGISTER_ERRNO_FLAG = 35;

    /**
     * Holds every started task until its onPostExecute removes it or cancelAllCommand drains it;
     * this list is how cancellation reaches in-flight requests.
     */
    private final LinkedList<AsyncTask<?, ?, ?>> mTasks = new LinkedList<AsyncTask<?, ?, ?>>();
    /**
     * Called whenever a task's fetch yields no body, before that reply is dispatched to its case,
     * so it fires in addition to the command's own listener.
     */
    OnNoResponseListener mOnNoResponseListener;
    /**
     * 外部如需获得返回的code，需设置该listener
     */
    OnDealtResponseListener mOnDealtResponseListener;

    public void setOnDealtResponseListener(OnDealtResponseListener mOnDealtResponseListener) {
        this.mOnDealtResponseListener = mOnDealtResponseListener;
    }

    public static interface OnNoResponseListener {
        public void onNoResponse();
    }

    public static interface OnGetCameraInfoListener {
        /**
         * isSuccess can be true with a null info: when the reply is not XML but its JSON code is
         * 0.
         */
        public void onGetCameraInfo(boolean isSuccess, DeviceInfo info);
    }

    public static interface OnGetRecordStatusListener {
        public void onGetRecordStatus(boolean isSuccess, RecordStatus2 recordStatus2);
    }

    public static interface OnGetCameraRegisterInfoListener {
        public void onGetCameraRegisterInfo(boolean isSuccess, CloudRegInfo info);
    }

    public static interface OnClearLastRegisterErrnoFlagLitener {
        public void onClearLastRegisterErrnoFlag(boolean isSuccess);
    }

    public static interface OnSetCameraRegisterInfoListener {
        public void onSetCameraRegisterInfo(boolean isSuccess);
    }

    public static interface OnGetCameraSelfRegisterInfoListener {
        public void onGetCameraSelfRegisterInfo(boolean isSuccess, SelfRegInfo info);
    }

    public static interface OnRebootCameraListener {
        public void onReboosCamera(boolean isSuccess);
    }

    public static interface OnSwitchWifiModeListener {
        public void onSwitchWifiMode(boolean isSuccess);
    }

    public static interface OnGetWifiRouterListListener {
        /**
         * 获取列表回调
         *
         * @param isSuccess boolean
         * @param savedWifi list
         * @param mTime     list 更新时间戳
         */
        public void onGetWifiRouterList(boolean isSuccess, List<SavedWifi> savedWifi, long mTime);
    }

    public static interface OnGetUpdateStatusListener {
        /**
         * With onReceiveData as it stands, every reply arrives as isSuccess false, status 0 and
         * the phone's time at dispatch.
         */
        public void onGetUpdateStatus(boolean isSuccess, int status, Date now);
    }

    /**
     * 从相机获取当前的状态
     */
    public void getCameraStatus() {
        // The first status URL is chosen only when the API version equals that exact constant and
        // the module name differs, ignoring case, from the one compared here; any other version or
        // that module gets GET_CAMERA_STATUS_2.
        final String url = ApiCompatible.getApiVersion() == 20120806 &&
                !ApiCompatible.getModule().equalsIgnoreCase("LIC Goggle Cam") ?
                BossDefine.GET_CAMERA_STATUS : BossDefine.GET_CAMERA_STATUS_2;
        // The controller itself is passed as listener, but the CMD_GET_CAMERA_STATUS case does
        // nothing, so the reply reaches only the dealt-response and no-response listeners.
        LoadJsonTask loadJson = new LoadJsonTask(CMD_GET_CAMERA_STATUS, this);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    /**
     * 获取cloud的状态
     */
    public void getCameraStatusCloud() {
        final String url = BossDefine.GET_CAMERA_STATUS_CLOUD;
        // As with getCameraStatus, its case is a no-op, so only the controller-wide listeners see
        // the reply.
        LoadJsonTask loadJson = new LoadJsonTask(CMD_GET_CAMERA_STATUS_CLOUD, this);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    /**
     * 向相机发送开始录像指令
     */
    public void startRecordVideo(OnCommonResListener listener) {
        // The listener gets the reply's raw JSON code, so 0 means started and −1 covers both no
        // reply and a reply without a code.
        LoadJsonTask loadJson = new LoadJsonTask(CMD_START_RECORD_VIDEO, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool("http://10.98.32.1/ctrl/rec?action=start");
    }


    /**
     * 获取 session
     */
    public void getSession(OnCommonResListener listener) {
        // The listener receives the raw JSON code of the session reply, as with the record
        // commands.
        LoadJsonTask loadJson = new LoadJsonTask(CMD_GET_SESSION, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool("http://10.98.32.1/ctrl/session");
    }

    /**
     * 模式切换
     *
     * @param mode
     * @param listener
     */
    public void modeSwitch(String mode, OnCommonResWithStrListener listener) {
        // mode goes into the query unencoded, so it must already be URL-safe; the reply is read as
        // JSON code plus msg in the CMD_MODE_SWITCH case.
        String url = String.format(Locale.getDefault(), "http://10.98.32.1/ctrl/mode?action=%s", mode);
        LoadJsonTask loadJson = new LoadJsonTask(CMD_MODE_SWITCH, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    /**
     * A9 获取文件格式
     * @param listener
     */
    public void getMovFmt(OnGetA9SettingListener listener ) {
        // The whole JSON reply becomes an A9CamSetting only when its code is 0.
        LoadJsonTask loadJson = new LoadJsonTask(CMD_GET_MOVFMT, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool("http://10.98.32.1/ctrl/get?k=movfmt");
    }

    /**
     * A9 设置文件格式
     * @param encodeType 文件格式
     * @param listener
     */
    public void setMovFmt(String encodeType, OnCommonResListener listener ) {
        // encodeType is inserted unencoded; the listener receives the reply's raw JSON code.
        String url = String.format(Locale.getDefault(), "http://10.98.32.1/ctrl/set?movfmt=%s", encodeType);
        LoadJsonTask loadJson = new LoadJsonTask(CMD_SET_MOVFMT, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }
    /**
     * A9 获取设置，解析放在{@link A9CamSetting} 里
     */
    public void getSetting(String setType, OnGetA9SettingListener listener ) {
        // setType becomes the value of the k query key, so getSetting("movfmt", l) requests the
        // same key as getMovFmt; the reply is handled like CMD_GET_MOVFMT.
        String url = String.format(Locale.getDefault(), "http://10.98.32.1/ctrl/get?k=%s",setType);
        LoadJsonTask loadJson = new LoadJsonTask(CMD_GET_SETTING, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    /**
     * 用手机当前时间校正相机时间
     */
    public void setDateTime(OnCommonResListener listener) {
        // getYear counts from 1900 and getMonth from 0, hence the +1900 and +1. Fields are not
        // zero-padded, so a time of 9:05:07 is sent as 9:5:7.
        Date now = new Date(System.currentTimeMillis());

        String url = String.format(Locale.getDefault(), "http://10.98.32.1/datetime?date=%d-%d-%d&time=%d:%d:%d",
                now.getYear() + 1900, now.getMonth() + 1, now.getDate(),
                now.getHours(), now.getMinutes(), now.getSeconds());
        LoadJsonTask loadJson = new LoadJsonTask(CMD_SET_DATETIME, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    /**
     * 获取相机信息，结果解析为{@link CamInfo}
     */
    public void getInfo(OnGetCamInfoListener listener) {
        String url = String.format(Locale.getDefault(), "http://10.98.32.1/info");
        LoadJsonTask loadJson = new LoadJsonTask(CMD_GET_INFO, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    /**
     * A9 设置参数
     */
    public void setSetting(String kVKey, String kVVal, OnCommonResListener listener ) {
        // Key and value are inserted unencoded, so setSetting("iso", "400") sends the query
        // iso=400; both must already be URL-safe.
        String url = String.format(Locale.getDefault(), "http://10.98.32.1/ctrl/set?%s=%s", kVKey,kVVal);
        LoadJsonTask loadJson = new LoadJsonTask(CMD_SET_SETTING, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }


    /**
     * 获取相机基本信息
     */
    public void getCameraInfo() {
        // No listener is attached, so the parsed DeviceInfo is dropped; use the overload that
        // takes an OnGetCameraInfoListener to receive it.
        final String url = BossDefine.GET_CAMERA_INFO;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_GET_CAMERA_INFO, null);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    /**
     * 请求m3u8地址
     *
     * @param m3u8Url
     * @param listener
     */
    public void checkM3u8(String m3u8Url, OnCheckM3u8Listener listener) {
        // The given URL is requested unchanged; the CMD_CHECK_M3U8 case tells the listener whether
        // it answered.
        LoadJsonTask loadJson = new LoadJsonTask(CMD_CHECK_M3U8, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(m3u8Url);
    }

    /**
     * 停止录像
     */
    public void stopRecordVideo(OnCommonResListener listener) {
        // Mirrors startRecordVideo with action=stop; the listener again receives the raw JSON
        // code.
        LoadJsonTask loadJson = new LoadJsonTask(CMD_STOP_RECORD_VIDEO, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool("http://10.98.32.1/ctrl/rec?action=stop");
    }


    /**
     * 拍照命令
     */
    public void startCapture(OnCommonResListener listener) {
        // The listener receives the raw JSON code of the capture reply.
        LoadJsonTask loadJson = new LoadJsonTask(CMD_CAPTURE_PHOTO, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool("http://10.98.32.1/ctrl/still?action=cap");
    }

    public void setConShootMode(int i) {
    }

    /**
     * 开始连拍
     */
    public void startConShoot() {
        // Both continuous-shoot commands send this same URL; only the CMD_* tag differs, and both
        // tags are no-ops in onReceiveData.
        String url = BossDefine.RECORD_2 + "2";
        LoadJsonTask loadJson = new LoadJsonTask(CMD_START_CON_SHOOT, this);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    /**
     * 结束连拍
     */
    public void stopConShoot() {
        // Identical request to startConShoot; see the note there.
        String url = BossDefine.RECORD_2 + "2";
        LoadJsonTask loadJson = new LoadJsonTask(CMD_STOP_CON_SHOOT, this);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    /*
     * 获取可用空间
     */
    public void getCameraCapacity() {
    }

    /**
     * 按下载url中的文件名删除文件
     *
     * @param url 列表里的下载url，取最后一个"/"之后的文件名
     */
    public void deleteFile(String url) {
        // Keeps only the text after the last "/", so "a/b/IMG1.JPG" gives "IMG1.JPG". A url
        // without "/" gives lastIndexOf −1, so the whole string is used.
        String lastStr = url.substring(url.lastIndexOf("/") + 1, url.length());
        String url1 = BossDefine.DELIMG_IP + lastStr;
        // The reply's case is a no-op, so success is visible only through the dealt-response
        // listener.
        LoadJsonTask loadJson = new LoadJsonTask(CMD_DEL_FILE, this);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url1);
    }

    public void setDZoom(int dZoom) {
        // Clamps the zoom step to 0..9: −3 becomes 0, 12 becomes 9, 5 is kept, and the clamped
        // value is what is sent and carried in the task.
        dZoom = dZoom < 0 ? 0 : dZoom;
        dZoom = dZoom > 9 ? 9 : dZoom;
        String url = BossDefine.ZOOM + dZoom;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_SET_DZOOM, this, dZoom);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    public void enableDLNA(int enable) {
        // enable is appended as a decimal number; its reply case is a no-op.
        String url = BossDefine.ENABLE_DLNA + enable;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_ENABLE_DLNA, this, enable);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    public void getLatestMedia(int type) {
        // type is appended to the URL and also carried as the task's value; the reply case does
        // nothing with the result.
        String url = BossDefine.GET_LATEST_MEDIA + type;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_GET_LATEST_MEDIA, this, type);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }


    public void setStreamRes(int res,OnCommonResListener listener) {
        // res fills the template's placeholder. The reply shares the CMD_MODE_SET case, so the
        // listener gets 0 when the XML Status is 1 and −1 otherwise.
        String url = String.format(Locale.ENGLISH, BossDefine.SET_STREAM_RES, res);
        LoadJsonTask loadJson = new LoadJsonTask(CMD_SET_STREAM_RES, listener, res);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }
    /**
     * RESET_STREAM
     */
    public void resetStream() {
        // Fire-and-forget: the CMD_RESET_STREAM case ignores the reply.
        String url = BossDefine.RESET_STREAM;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_RESET_STREAM, this);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    public void setStreamBitRate(int bitRate) {
        // The stream bit rate, mode and GOP setters each append their number to a BossDefine
        // prefix; their replies are ignored except by the controller-wide listeners.
        String url = BossDefine.SET_STREAM_BITRATE + bitRate;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_SET_STREAM_BITRATE, this);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    public void setStreamMode(int mode) {
        String url = BossDefine.SET_STREAM_MODE + mode;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_SET_STREAM_MODE, this);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    public void setStreamGop(int gop) {
        String url = BossDefine.SET_STREAM_GOP + gop;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_SET_STREAM_GOP, this);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    public void setStreamEncodeConfig(
            int frameRate,
            int bitRateAvg,
            int bitRateMin,
            int bitRateMax) {

        // The four numbers fill the template's placeholders in the order frameRate, bitRateAvg,
        // bitRateMin, bitRateMax.
        String url = String.format(Locale.getDefault(), BossDefine.SET_STREAM_ENCODE_CONFIG,
                frameRate, bitRateAvg, bitRateMin, bitRateMax);

        LoadJsonTask loadJson = new LoadJsonTask(CMD_SET_STREAM_ENCODE_CONFIG, this);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    /**
     * 设置预览模式
     */
    public void setPreviewMode(int mode, OnCommonResListener listener) {
        // mode is appended as a number. The reply is read as XML, and the listener gets 0 for
        // Status 1 and −1 for anything else, including no reply.
        String url = BossDefine.URL_MODE_SET + mode;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_MODE_SET, listener, mode);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);

    }

    public void setVideoRes(int index) {
        // index is appended to the URL; the reply case does nothing with it.
        String url = BossDefine.VIDEO_RES + index;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_SET_VIDEO_RES, this, index);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    public void setPhotoRes(int index) {
        // Same pattern as setVideoRes, for photo resolution.
        String url = BossDefine.PHOTO_RES + index;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_SET_PHOTO_RES, this, index);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    /**
     * Process the data returned by boss.
     */
    public void onReceiveData(int cmdType, String data, int value, Object listener) {

        // Stays null when the body is not a JSON object; the CMD_GET_INFO case relies on that null
        // check.
        JSONObject jData = null;
        // A null body means the fetch failed. It is replaced by "" so the parsing below and
        // data.isEmpty() in CMD_CHECK_M3U8 do not hit a null.
        if (data == null) {
            if (mOnNoResponseListener != null)
                mOnNoResponseListener.onNoResponse();
            data = "";
        }

        JSONObject jObj = null;
        Log.d(TAG, "res:" + data);
        // −1 is kept unless a JSON object with an integer code is parsed.
        int code = -1;
        String desc;
        // Worked cases: {"code":0,"desc":"ok"} gives code 0. {"code":0} still gives 0, because
        // getString fails only after code is set. An XML or empty body gives −1 with jObj and
        // jData null.
        try {
            jObj = new JSONObject(data);
            jData = new JSONObject(data);
            code = jObj.getInt("code");
            desc = jObj.getString("desc");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The XML-style cases below read their nodes from this root; it stays null when the body
        // is not XML, and those cases then fall back as described at each.
        Element element = null;
        // The same text is also tried as a UTF-8 XML document; a JSON or empty body just fails
        // here and is logged.
        try {
            element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(data.getBytes("UTF-8"))).getDocumentElement();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Drawn from the JSON code; several XML-style cases overwrite it with their own Status
        // result, which does not change code.
        boolean isSuccess = code == 0;

        // Each case casts listener to the interface of the method that started the command, so a
        // task must be built with a matching listener or null; a mismatch throws
        // ClassCastException on the main thread.
        switch (cmdType) {
            // Handled by falling through to break: nothing is reported for this command.
            case CMD_GET_LATEST_MEDIA:

                break;

            case CMD_GET_CAMERA_INFO:
                // isSuccess1 is true only when the XML root's first child could be turned into a
                // DeviceInfo.
                boolean isSuccess1 = false;
                DeviceInfo info = null;
                try {
                    // Without an XML reply root is null, so getFirstChild() throws and the catch
                    // decides the result from the JSON code; info is then passed on as null.
                    Element root = element;
                    isSuccess1 = false;
                    Node node = root.getFirstChild();
                    info = new DeviceInfo(node);
                    isSuccess1 = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // 解析失败时以返回的code判断是否成功
                    isSuccess1 = isSuccess;
                }
                if (listener != null) {
                    ((OnGetCameraInfoListener) listener).onGetCameraInfo(isSuccess1, info);
                }
                break;
            // No-op: the status reply is seen only by the controller-wide listeners.
            case CMD_GET_CAMERA_STATUS:
                break;
            // Start record, stop record and capture all forward the raw JSON code unchanged.
            case CMD_START_RECORD_VIDEO:
                if (listener != null) {
                    ((OnCommonResListener) listener).onCommonRes(code);
                }
                break;
            case CMD_STOP_RECORD_VIDEO:
                if (listener != null) {
                    ((OnCommonResListener) listener).onCommonRes(code);
                }
                break;
            case CMD_CAPTURE_PHOTO:
                if (listener != null) {
                    ((OnCommonResListener) listener).onCommonRes(code);
                }
                break;

            case CMD_SWITCH_WIFI_MODE:
                // The result comes from the XML reply's Status; the JSON code is not consulted.
                isSuccess1 = getCommonResult(element);
                if (listener != null) {
                    ((OnSwitchWifiModeListener) listener).onSwitchWifiMode(isSuccess1);
                }
                break;
            case CMD_GET_RECORD_STATUS:
                // The default-constructed status is kept when node parsing fails, and the listener
                // is then told false.
                RecordStatus2 recordStatus = new RecordStatus2();
                isSuccess1 = false;
                try {
                    Element root = element;
                    Node node = root.getFirstChild();
                    recordStatus = new RecordStatus2(node);
                    isSuccess1 = true;
                } catch (Exception e) {
                }
                if (listener != null) {
                    ((OnGetRecordStatusListener) listener).onGetRecordStatus(isSuccess1, recordStatus);
                }

                break;

            // Success comes only from the XML Status being 1; a JSON reply with code 0 still
            // reports false here.
            case CMD_SET_CAMERA_REGITER_INFO:
                isSuccess = getCommonResult(element);
                if (listener != null) {
                    ((OnSetCameraRegisterInfoListener) listener).onSetCameraRegisterInfo(isSuccess);
                }
                break;

            // Same fallback as CMD_GET_CAMERA_INFO: if the XML cannot be read, the JSON code
            // decides and cameraRegInfo stays null.
            case CMD_GET_CAMERA_REGISTER_INFO:
                CloudRegInfo cameraRegInfo = null;
                isSuccess1 = false;
                try {
                    Element root = element;
                    Node node = root.getFirstChild();
                    cameraRegInfo = new CloudRegInfo(node);
                    isSuccess1 = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    isSuccess1 = isSuccess;
                }
                if (listener != null) {
                    ((OnGetCameraRegisterInfoListener) listener).onGetCameraRegisterInfo(isSuccess1, cameraRegInfo);
                }
                break;

            // rebootCamera() without a listener reaches here with null, so only the
            // listener-taking overload learns the XML Status result.
            case CMD_REBOOT_CAMERA:
                isSuccess = getCommonResult(element);
                if (listener != null) {
                    ((OnRebootCameraListener) listener).onReboosCamera(isSuccess);
                }
                break;

            case CMD_CHECK_M3U8:
                // 0 when the playlist came back with content; -1 for no reply (an HTTP error
                // included) or an empty one.
                if (listener != null) {
                    ((OnCheckM3u8Listener) listener).onCheckM3u8(data.isEmpty() ? -1 : 0);
                }
                break;
            // These commands have no per-command result; only onDealtResponse and onNoResponse see
            // their replies.
            case CMD_GET_CAMERA_STATUS_CLOUD:
            case CMD_RESTORE_DEFAULT_SETTINGS:
            case CMD_GET_RECORD_STATUS_CLOUD:
            case CMD_SET_AP_SSID:
            case CMD_DEL_MULTI_MEDIA_FILES:
            case CMD_SET_GEN_DATE:
                break;
            // Likewise ignored here, including the commands sent with the controller itself as
            // listener.
            case CMD_SET_CAMERA_SETTING_1:
            case CMD_DEL_FILE:
            case CMD_SET_PHOTO_RES:
            case CMD_START_CON_SHOOT:
            case CMD_STOP_CON_SHOOT:
            case CMD_SET_STREAM_MODE:
            case CMD_SET_STREAM_GOP:
            case CMD_SET_STREAM_BITRATE:
            case CMD_SET_STREAM_ENCODE_CONFIG:
            case CMD_RESET_STREAM:
                break;
            case CMD_SET_DZOOM:
                break;
            case CMD_ENABLE_DLNA:
                break;
            case CMD_SET_VIDEO_RES:
                break;
            // No body of its own: stream resolution shares the CMD_MODE_SET handling directly
            // below.
            case CMD_SET_STREAM_RES:

            case CMD_MODE_SET:
                // The XML reply's Status 1 is passed on as 0, the success code of this listener.
                if (listener != null) {
                    ((OnCommonResListener) listener).onCommonRes(getCommonResult(element) ? 0 : -1);
                }
                break;
            // XML Status 1 means success; the JSON code is not consulted.
            case CMD_CLEAR_LAST_REGISTER_ERRNO_FLAG:
                isSuccess = getCommonResult(element);
                if (listener != null) {
                    ((OnClearLastRegisterErrnoFlagLitener) listener).onClearLastRegisterErrnoFlag(isSuccess);
                }
                break;
            // Same parse-or-fallback pattern as the register-info case: on failure selfRegInfo is
            // null and the JSON code decides.
            case CMD_GET_CAMERA_SELF_REGISTER_INFO:
                SelfRegInfo selfRegInfo = null;
                isSuccess1 = false;
                try {
                    Element root = element;
                    Node node = root.getFirstChild();
                    selfRegInfo = new SelfRegInfo(node);
                    isSuccess1 = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    isSuccess1 = isSuccess;
                }
                if (listener != null) {
                    ((OnGetCameraSelfRegisterInfoListener) listener).onGetCameraSelfRegisterInfo(isSuccess1, selfRegInfo);
                }
                break;
            case CMD_SET_CAMERA_SELF_REGISTER_INFO:
                // The XML reply's Status 1 is passed on as 0, the success code of this listener.
                isSuccess = getCommonResult(element);
                if (listener != null) {
                    ((OnCommonResListener) listener).onCommonRes(isSuccess ? 0 : -1);
                }
                break;
            case CMD_GET_WIFI_ROUTER_LIST:
                // Any exception, including a null root when the reply is not XML, reports false with
                // a null list and a timestamp of 0, so listeners must handle a null list. mtime and
                // ssidlist are direct children of the root.
                try {
                    Element root = element;
                    RouterList wifi = new RouterList(root);
                    if (listener != null) {
                        ((OnGetWifiRouterListListener) listener).onGetWifiRouterList(true, wifi.getWifiList(), wifi.getMtime());
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        ((OnGetWifiRouterListListener) listener).onGetWifiRouterList(false, null, 0);
                    }
                    e.printStackTrace();
                }
                break;
            // Like the self-register setter, the listener gets 0 for XML Status 1 and −1
            // otherwise.
            case CMD_SET_WIFI_ROUTER_LIST:
                isSuccess = getCommonResult(element);
                if (listener != null) {
                    ((OnCommonResListener) listener).onCommonRes(isSuccess ? 0 : -1);
                }
                break;
            // The reply is not read; the listener receives a fixed false and 0, plus the phone's
            // current time.
            case CMD_GET_CAMERA_UPDATE_STATUS:
                Date now = new Date(System.currentTimeMillis());
                if (listener != null) {
                    ((OnGetUpdateStatusListener) listener).onGetUpdateStatus(false, 0, now);
                }
                break;
            // SD formatting reports 0 or −1 from the XML Status, like the other XML setters.
            case CMD_FORMAT_SD_CARD:
                isSuccess = getCommonResult(element);
                if (listener != null) {
                    ((OnCommonResListener) listener).onCommonRes(isSuccess ? 0 : -1);
                }
                break;
            // Forwards the raw JSON code of the session reply.
            case CMD_GET_SESSION:
                if (listener != null) {
                    ((OnCommonResListener) listener).onCommonRes(code);
                }
                break;

            // Only a code-0 reply has its msg read. If msg is missing, code is downgraded to −1,
            // and that −1 is also what onDealtResponse receives below.
            case CMD_MODE_SWITCH:
                String msg1 = null;
                if (code == 0) {
                    try {
                        msg1 = jData.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        code = -1;
                    }
                }
                if (listener != null) {
                    ((OnCommonResWithStrListener) listener).onCommonRes(code, msg1);
                }
                break;

            // code 0 can only come from a parsed object, so jData is non-null whenever the setting
            // is built.
            case CMD_GET_MOVFMT:
                A9CamSetting setting = null;

                if (code == 0) {
                    setting = new A9CamSetting(jData);
                }
                if (listener != null) {
                    ((OnGetA9SettingListener) listener).onGetA9Setting(code, setting);
                }
                break;
            case CMD_SET_MOVFMT:
                if (listener != null) {
                    ((OnCommonResListener) listener).onCommonRes(code);
                }
                break;

            // Same rule as CMD_GET_MOVFMT: a setting only for code 0, otherwise null with the
            // code.
            case CMD_GET_SETTING:
                A9CamSetting setting1 = null;
                if (code == 0) {
                    setting1 = new A9CamSetting(jData);
                }
                if (listener != null) {
                    ((OnGetA9SettingListener) listener).onGetA9Setting(code, setting1);
                }
                break;


            // Set-setting and set-datetime both forward the raw JSON code.
            case CMD_SET_SETTING:
                if (listener != null) {
                    ((OnCommonResListener) listener).onCommonRes(code);
                }
                break;

            case CMD_SET_DATETIME:
                if (listener != null) {
                    ((OnCommonResListener) listener).onCommonRes(code);
                }
                break;

            // Built whenever the body parsed as JSON, even when code is −1 because the object has
            // no code field.
            case CMD_GET_INFO:

                CamInfo result=null;
                if (jData != null) {
                    result = new CamInfo(jData);
                }
                if (listener != null) {
                    ((OnGetCamInfoListener) listener).onGetCamInfo(result);
                }
                break;



            default:
                break;
        }

        // Runs after every case with the JSON code. XML replies therefore always report −1 here,
        // even when their case reported success from Status.
        if (mOnDealtResponseListener != null) {
            mOnDealtResponseListener.onDealtResponse(code);
        }
    }

    /**
     * Builds a ResCommon from the root and returns true only when its status is 1. Any exception
     * while building or reading it, or any other status, gives false.
     */
    private boolean getCommonResult(Element root) {
        boolean isSuccess = false;
        ResCommon res1;
        try {
            res1 = new ResCommon(root);
            if (res1.getStatus() == 1) {
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }


    /**
     * Listener-taking overload of getCameraInfo; the parsed DeviceInfo reaches the listener.
     */
    public void getCameraInfo(OnGetCameraInfoListener listener) {
        final String url = BossDefine.GET_CAMERA_INFO;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_GET_CAMERA_INFO, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    /**
     * The reply is read as XML into a CloudRegInfo, falling back to the JSON code when that fails.
     */
    public void getCameraRegisterInfo(OnGetCameraRegisterInfoListener listener) {
        final String url = BossDefine.GET_CAMERA_REGISTER_INFO;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_GET_CAMERA_REGISTER_INFO, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    /**
     * Result arrives through the CMD_GET_CAMERA_SELF_REGISTER_INFO case as a SelfRegInfo or null.
     */
    public void getCameraSelfRegisterInfo(OnGetCameraSelfRegisterInfoListener listener) {
        final String url = BossDefine.GET_CAMERA_SELF_REGISTER_INFO;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_GET_CAMERA_SELF_REGISTER_INFO, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    /**
     * The listener gets true only when the XML Status is 1.
     */
    public void clearLastRegisterErrnoFlag(OnClearLastRegisterErrnoFlagLitener listener) {
        final String url = BossDefine.CLEAR_LAST_REGISTER_ERRNO_FLAG;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_CLEAR_LAST_REGISTER_ERRNO_FLAG, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    public void setCameraRegisterInfo(String usr, String pwd, String model, String domain,
                                      int port, String region, OnSetCameraRegisterInfoListener listener) {
        // The user's name and password are URL-encoded; if encoding fails, url stays null and the
        // command reports no response.
        String url = null;
        try {
            // Only the user's name and password are encoded. model, domain and region are inserted
            // as given, and port as a number, in that order.
            url = String.format(Locale.getDefault(), BossDefine.SET_CAMERA_REGISTER_INFO,
                    URLEncoder.encode(usr, "utf-8"), URLEncoder.encode(pwd, "utf-8"), model, domain, port, region);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        LoadJsonTask loadJson = new LoadJsonTask(CMD_SET_CAMERA_REGITER_INFO, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    /**
     * No listener: the reboot result is visible only through the controller-wide listeners.
     */
    public void rebootCamera() {
        final String url = BossDefine.REBOOT_CAMERA;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_REBOOT_CAMERA, null);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    public void rebootCamera(OnRebootCameraListener listener) {
        final String url = BossDefine.REBOOT_CAMERA;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_REBOOT_CAMERA, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    public void setOnNoResponseListener(OnNoResponseListener listener) {
        this.mOnNoResponseListener = listener;
    }

    /**
     * 切换wifi模式
     *
     * @param wifiMode
     * @param listener
     */
    public void switchWifiMode(int wifiMode, OnSwitchWifiModeListener listener) {
        // wifiMode fills the template's integer placeholder; the listener learns success from the
        // XML Status.
        final String url = String.format(Locale.getDefault(), BossDefine.SWITCH_WIFI_MDOE, wifiMode);
        LoadJsonTask loadJson = new LoadJsonTask(CMD_SWITCH_WIFI_MODE, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    /**
     * Pairs keys and values by index into one JSON object. Keys without a matching value are
     * skipped, so keys {"a","b"} with values {1} give {"a":1}, and extra values are ignored.
     */
    public void setCameraSetting1(String[] keys, Integer[] values) {
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if (values.length > i) {
                // Unboxing a null element of values throws NullPointerException, which the
                // JSONException catch below does not catch.
                int value = values[i];
                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The JSON text is inserted into the URL unencoded.
        String s = jsonObject.toString();
        String url = String.format(Locale.getDefault(), BossDefine.SET_CAMERA_SETTING_1, s);
        LoadJsonTask loadJson = new LoadJsonTask(CMD_SET_CAMERA_SETTING_1, this);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }


    /**
     * Fire-and-forget: the restore case ignores the reply.
     */
    public void restoreDefaultSetting() {
        final String url = BossDefine.RESTORE_DEFAULT_SETTINGS;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_RESTORE_DEFAULT_SETTINGS, this);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    /**
     * 获取录像状态
     */
    public void getRecordStatus() {
    }

    /**
     * The listener always receives a RecordStatus2, the parsed one or a default, together with the
     * parse outcome.
     */
    public void getRecordStatus2(OnGetRecordStatusListener listener) {
        final String url = BossDefine.GET_RECORD_STATUS;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_GET_RECORD_STATUS, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);

    }

    public void getRecordStatusCloud() {
        // The cloud record-status reply is ignored by its case.
        final String url = BossDefine.GET_RECORD_STATUS_CLOUD;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_GET_RECORD_STATUS_CLOUD, this);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    public void setApSSID(String ssid) {
        String ssid1 = "";
        try {
            // If encoding fails, ssid1 stays empty and that is what gets sent.
            ssid1 = URLEncoder.encode(ssid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String url = String.format(Locale.getDefault(), BossDefine.WIFI_MODE_AP, ssid1);
        LoadJsonTask loadJson = new LoadJsonTask(CMD_SET_AP_SSID, this);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    public void deleteFileFromHtml(String url) {
        // matches needs the whole upper-cased string to end in JPG, so "photo.jpg" gives 1 and
        // "clip.mp4" gives 0.
        boolean isJpg = url.toUpperCase(Locale.getDefault()).matches(".*JPG");
        final String url1 = String.format(Locale.ENGLISH, BossDefine.FILE_DEL, isJpg ? 1 : 0, url);
        LoadJsonTask loadJson = new LoadJsonTask(CMD_DEL_FILE, this);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url1);
    }


    public void delMultiMediaFiles(String arrJson) {
        // arrJson is inserted as given, without URL encoding.
        final String url = String.format(Locale.ENGLISH, BossDefine.DEL_MULTI_MEDIA_FILES, arrJson);
        LoadJsonTask loadJson = new LoadJsonTask(CMD_DEL_MULTI_MEDIA_FILES, this);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    public void setGenDate() {
        Calendar calendar = Calendar.getInstance();
        long tickMillis = calendar.getTimeInMillis();

        Date now = new Date(tickMillis);
        // Year and month are shifted as in setDateTime, and seconds are not sent. For example,
        // 9:05 becomes hour=9&minute=5.
        String tmp = String.format(Locale.getDefault(), "year=%d&month=%d&day=%d&hour=%d&minute=%d",
                now.getYear() + 1900, now.getMonth() + 1,
                now.getDate(), now.getHours(), now.getMinutes());
        String url = BossDefine.SET_DATE_TME + "&" + tmp;

        LoadJsonTask loadJson = new LoadJsonTask(CMD_SET_GEN_DATE, this);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    public void setCameraSelfRegisterInfo(int userId, String username, String email, String contact, String address,
                                          OnCommonResListener listener) {
        // The text fields are URL-encoded, as in setApSSID and setWifiRouterList; if encoding
        // fails, url stays null and the command reports no response.
        String url = null;
        try {
            url = String.format(Locale.getDefault(), BossDefine.SET_CAMERA_SELF_REGISTER_INFO,
                    userId + "", URLEncoder.encode(username, "utf-8"), URLEncoder.encode(email, "utf-8"),
                    URLEncoder.encode(contact, "utf-8"), URLEncoder.encode(address, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        LoadJsonTask loadJson = new LoadJsonTask(CMD_SET_CAMERA_SELF_REGISTER_INFO, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    /**
     * 获取wifi列表
     *
     * @param listener
     */
    public void getWifiRouterList(OnGetWifiRouterListListener listener) {
        final String url = BossDefine.GET_WIFI_ROUTER_LIST;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_GET_WIFI_ROUTER_LIST, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    /**
     * 设置wifi列表
     */
    public void setWifiRouterList(List<SavedWifi> list, long mTime, OnCommonResListener listener) {
        // The list is serialized by RouterList.parseList and then URL-encoded; mTime goes in as a
        // decimal string. If encoding fails, url stays null and the fetch yields no response.
        String url = null;
        try {
            url = String.format(Locale.getDefault(), BossDefine.SET_WIFI_ROUTER_LIST,
                    URLEncoder.encode(RouterList.parseList(list), "utf-8"), mTime + "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LoadJsonTask loadJson = new LoadJsonTask(CMD_SET_WIFI_ROUTER_LIST, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    public void getCameraUpdateStatus(OnGetUpdateStatusListener listener) {
        // Whatever the camera answers, the CMD_GET_CAMERA_UPDATE_STATUS case reports false.
        final String url = BossDefine.GET_CAMERA_UPDATE_STATUS;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_GET_CAMERA_UPDATE_STATUS, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }


    public void formatSDCard(OnCommonResListener listener) {
        // Formatting reports 0 or −1 from the XML Status.
        final String url = BossDefine.FORMAT_SD_CARD;
        LoadJsonTask loadJson = new LoadJsonTask(CMD_FORMAT_SD_CARD, listener);
        mTasks.add(loadJson);
        loadJson.executeOnThreadPool(url);
    }

    /**
     * 取消所有指令
     */
    public void cancelAllCommand() {
        // Polls each task off the list as it cancels it, so mTasks is empty afterwards. Tasks that
        // already finished had removed themselves in onPostExecute.
        AsyncTask<?, ?, ?> asyncTask;
        while (!mTasks.isEmpty()) {
            asyncTask = mTasks.poll();
            asyncTask.cancel(true);
        }

    }

    /**
     * Despite its name, it fetches any text body; onReceiveData decides whether it is JSON, XML or
     * just non-empty.
     */
    private class LoadJsonTask extends BaseAsyncTask<String, Integer, String> {
        private final int mCmdType;
        private final Object mListener;
        private int rt;
        /**
         * Passed through to onReceiveData's value parameter; 0 unless a command method supplies
         * one.
         */
        private final int mValue;

        /**
         * Shorthand for commands that carry no extra value: value defaults to 0.
         */
        public LoadJsonTask(int cmdType, Object listener) {
            this(cmdType, listener, 0);
        }

        public LoadJsonTask(int cmdType, Object listener, int value) {
            mListener = listener;
            mCmdType = cmdType;
            mValue = value;
        }


        @Override
        protected void onPreExecute() {
        }


        @Override
        protected String doInBackground(String... params) {

            // Only the first argument is used; a null URL makes the URL constructor throw, which
            // ends in a null result like any other failure.
            final String url = params[0];
            try {
                URL requestUrl = new URL(url);
                String res;
                Log.d(TAG, url);
                URLConnection conn = requestUrl.openConnection();
                // Connect and read each time out after 10000 ms, so a silent camera produces the
                // null "no response" result after at most about that long per stage.
                conn.setConnectTimeout(10000);

                conn.setReadTimeout(10000);
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                conn.getInputStream()));

                String line;
                StringBuffer result = new StringBuffer("");
                // readLine drops line breaks, so a multi-line body arrives joined into one line;
                // JSON and XML parsing tolerate this.
                while ((line = in.readLine()) != null) {
                    result.append(line);
                }
                in.close();

                res = result.toString();
                return res;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception, including the IOException getInputStream throws for an HTTP error
            // status, ends here with null, which onReceiveData treats as no response.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The task leaves mTasks before dispatch, so a listener that calls cancelAllCommand
            // does not cancel the task that is reporting.
            mTasks.remove(this);
            onReceiveData(mCmdType, result, mValue, mListener);
            super.onPostExecute(result);
        }

    }
}
