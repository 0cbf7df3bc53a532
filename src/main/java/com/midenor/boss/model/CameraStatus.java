/*
 * Holds one camera's reported settings and state, mostly as integer codes plus a few raw strings,
 * and a nested WifiInfoType. It is built either from an XML element whose child elements are
 * matched by name, or from a JSON object read key by key through the inherited getInt and
 * getString helpers. The two paths accept different key spellings for some fields. XML takes
 * "vido_amount" or "video_amount", "photo_size" or "photo_res", and "meter_mode" or "ae_meter".
 * JSON reads only "vido_amount", "photo_res" and "ae_meter". After construction, fields change
 * only through setters, and getVersionInt derives a number from the version text.
 */
package com.midenor.boss.model;

import android.util.Log;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CameraStatus extends JSONObjectHelper implements Serializable {

	/**
	 * Fixed serialization stream identifier; changing it makes instances serialized under the
	 * current value fail to deserialize.
	 */
	private static final long serialVersionUID = 2178979756266811813L;
	/**
	 * Log tag used only for the message about unmatched XML elements.
	 */
	private static final String TAG = "CameraStatus";
	
	/**
	 * Filled from "vido_amount" in both constructors, and also from "video_amount" in the XML one.
	 */
	private int video_amount;
	private int photo_amount;
	private int stream_type;
	private int ntc;
	private int app_type;
	private int video_res;
	/**
	 * Filled from "photo_size" or "photo_res" in the XML constructor, but only from "photo_res" in
	 * the JSON one.
	 */
	private int photo_res;
	/**
	 * Filled from "meter_mode" or "ae_meter" in the XML constructor, but only from "ae_meter" in
	 * the JSON one.
	 */
	private int meter_mode;
	private int photo_quality;
	private int scene_mode;
	/**
	 * Exposed through getWhite_balance and setWhite_balance.
	 */
	private int wb;
	private int contrast;
	private int photo_selftimer;
	/**
	 * Exposed through getFlicker and setFlicker.
	 */
	private int anti_flicker;
	private int continue_shooting;
	/**
	 * Exposed through the Auto_shutdown_threshold accessors.
	 */
	private int auto_shutdown;
	/**
	 * Kept as the raw text received; nothing here parses it.
	 */
	private String time;
	private int video_fov;
	private int mic_sensitivity;
	private int dzoom_step;
	private int rec_status;
	private int battery;
	private int led_indicator;
	private int beep_indicator;
	private int video_rotation;
	private int cardv_enable;
	private int cardv_interval;
	private int video_framerate;
	/**
	 * Raw text as received; getCapacity can return null, while getAvailable below maps null to an
	 * empty string.
	 */
	private String Capacity;
	private String Available;
	private int recording_timelapse;
	private int stream_audio;
	private int stream_bitrate;
	private int stream_resolution;
	private int capture_mode;
	private int streaming;
	private int file_uploading;
	/**
	 * Raw text; getVersionInt reduces it to its digits.
	 */
	private String Version;
	private int video_bitrate;
	private String model_name;
	private int direct_streaming;
	private int direct_cloud;
	/**
	 * Null until a "WifiInfo" element or object is read; the JSON constructor leaves it null when
	 * that object is missing.
	 */
	private WifiInfoType mWifiInfo;
	private int fw_upgrading;
	private int stream_framerate;
	private int exposure;
	/**
	 * Filled from the "speaker_volume" key or element.
	 */
	private int speaker;
	/**
	 * Filled from the "date_time_stamp" key or element.
	 */
	private int time_stamp;
	private int auto_sync;
	private int sync_first;
	private int timelapse_mode;
	
	/**
	 * Leaves every int at 0 and every String and the Wi-Fi info at null, to be filled through
	 * setters.
	 */
	public CameraStatus() {
		
	}
	
	/**
	 * Walks the direct children of node once, in document order, and sets the field whose element
	 * name matches. A repeated element overwrites the earlier value. When two spellings map to one
	 * field, the last one in the document wins. Integer fields use Integer.valueOf, so text like
	 * "abc" or " 5" throws NumberFormatException and aborts construction. Fields with no matching
	 * element keep 0 or null.
	 */
	public CameraStatus(Node node){
		// The list holds text nodes such as whitespace between elements as well as element nodes.
		NodeList node_list = node.getChildNodes();
		for(int i=0; i < node_list.getLength(); i++){
			Node se_node = node_list.item(i);
			String str = se_node.getNodeName();
			// Skips any child that has no children of its own. This covers whitespace text nodes
			// and empty elements such as <battery/>. The skipped field keeps its default, and
			// getFirstChild in every branch below is non-null.
			if(se_node.getChildNodes().getLength() == 0)
				continue;
			// Names are compared exactly and case-sensitively, and each name appears once in the
			// chain, so branch order does not change results. "WifiInfo" passes the whole element
			// to WifiInfoType rather than its text. "fw_upgrading" goes through its setter with
			// the same effect as direct assignment. Any other name is logged at error level
			// together with its first child's value and is otherwise ignored.
			if(str.equals("vido_amount"))
				video_amount = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("led_indicator"))
				led_indicator = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("photo_selftimer"))
				photo_selftimer = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("photo_amount"))
				photo_amount = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("stream_type"))
				stream_type = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("ntc"))
				ntc = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("app_type"))
				app_type = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("video_res"))
				video_res = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("photo_size"))
				photo_res = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("meter_mode"))
				meter_mode = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("photo_quality"))
				photo_quality = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("scene_mode"))
				scene_mode = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("wb"))
				wb = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("contrast"))
				contrast = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("anti_flicker"))
				anti_flicker = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("continue_shooting"))
				continue_shooting = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("auto_shutdown"))
				auto_shutdown = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("time"))
				time = se_node.getFirstChild().getNodeValue();
			else if(str.equals("video_fov"))
				video_fov = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("mic_sensitivity"))
				mic_sensitivity = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("dzoom_step"))
				dzoom_step = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("rec_status"))
				rec_status = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("battery"))
				battery = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("video_rotation"))
				video_rotation = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("beep_indicator"))
				beep_indicator = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("cardv_enable"))
				cardv_enable = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("cardv_interval"))
				cardv_interval = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("video_framerate"))
				video_framerate = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("Capacity"))
				Capacity = se_node.getFirstChild().getNodeValue();
			else if(str.equals("Available"))
				Available = se_node.getFirstChild().getNodeValue();
			else if(str.equals("recording_timelapse"))
				recording_timelapse = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("stream_audio"))
				stream_audio = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("stream_bitrate"))
				stream_bitrate = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("stream_resolution"))
				stream_resolution = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("capture_mode"))
				capture_mode = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("streaming"))
				streaming = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("file_uploading"))
				file_uploading = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("Version"))
				Version = se_node.getFirstChild().getNodeValue();
			else if(str.equals("video_bitrate"))
				video_bitrate = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("model_name"))
				model_name = se_node.getFirstChild().getNodeValue();
			else if(str.equals("direct_streaming"))
				direct_streaming = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("direct_cloud"))
				direct_cloud = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("WifiInfo"))
				mWifiInfo = new WifiInfoType(se_node);
			else if(str.equals("video_amount"))
				video_amount = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("photo_res"))
				photo_res = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("ae_meter"))
				meter_mode = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("fw_upgrading"))
				setFw_upgrading(Integer.valueOf(se_node.getFirstChild().getNodeValue()));
			else if(str.equals("stream_framerate"))
				stream_framerate = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("exposure"))
				exposure = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("speaker_volume"))
				speaker = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("date_time_stamp"))
				time_stamp = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("auto_sync"))
				auto_sync = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("sync_first"))
				sync_first = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else if(str.equals("timelapse_mode"))
				timelapse_mode = Integer.valueOf(se_node.getFirstChild().getNodeValue());
			else
				Log.e(TAG, "Node("+str+":"+se_node.getFirstChild().getNodeValue()+") not recevie");
		}
	}

	/**
	 * Reads every field from jobj by key in one pass, passing 0 as the fallback for each integer
	 * key. Unlike the XML constructor, no branch depends on which keys are present. "WifiInfo" is
	 * read last, so a failure there cannot stop the other fields from being set.
	 */
	public CameraStatus(JSONObject jobj) {
		model_name = getString(jobj, "model_name");
		// Only the "vido_amount" spelling is read on this path.
		video_amount = getInt(jobj, "vido_amount", 0);
		led_indicator = getInt(jobj, "led_indicator", 0);
		photo_selftimer = getInt(jobj, "photo_selftimer", 0);
		photo_amount = getInt(jobj, "photo_amount", 0);
		stream_type = getInt(jobj, "stream_type", 0);
		ntc = getInt(jobj, "ntc", 0);
		app_type = getInt(jobj, "app_type", 0);
		video_res = getInt(jobj, "video_res", 0);
		photo_res = getInt(jobj, "photo_res", 0);
		photo_quality = getInt(jobj, "photo_quality", 0);
		scene_mode = getInt(jobj, "scene_mode", 0);
		wb = getInt(jobj, "wb", 0);
		contrast = getInt(jobj, "contrast", 0);
		anti_flicker = getInt(jobj, "anti_flicker", 0);
		continue_shooting = getInt(jobj, "continue_shooting", 0);
		auto_shutdown = getInt(jobj, "auto_shutdown", 0);
		time = getString(jobj, "time");
		video_fov = getInt(jobj, "video_fov", 0);
		mic_sensitivity = getInt(jobj, "mic_sensitivity", 0);
		dzoom_step = getInt(jobj, "dzoom_step", 0);
		rec_status = getInt(jobj, "rec_status", 0);
		battery = getInt(jobj, "battery", 0);
		video_rotation = getInt(jobj, "video_rotation", 0);
		beep_indicator = getInt(jobj, "beep_indicator", 0);
		cardv_enable = getInt(jobj, "cardv_enable", 0);
		cardv_interval = getInt(jobj, "cardv_interval", 0);
		video_framerate = getInt(jobj, "video_framerate", 0);
		Capacity = getString(jobj, "Capacity");
		Available = getString(jobj, "Available");
		recording_timelapse = getInt(jobj, "recording_timelapse", 0);
		stream_audio = getInt(jobj, "stream_audio", 0);
		stream_bitrate = getInt(jobj, "stream_bitrate", 0);
		stream_resolution = getInt(jobj, "stream_resolution", 0);
		capture_mode = getInt(jobj, "capture_mode", 0);
		streaming = getInt(jobj, "streaming", 0);
		file_uploading = getInt(jobj, "file_uploading", 0);
		Version = getString(jobj, "Version");
		video_bitrate = getInt(jobj, "video_bitrate", 0);
		direct_streaming = getInt(jobj, "direct_streaming", 0);
		direct_cloud = getInt(jobj, "direct_cloud", 0);
		photo_res = getInt(jobj, "photo_res", 0);
		// Only "ae_meter" fills meter_mode here; a "meter_mode" key is not read.
		meter_mode = getInt(jobj, "ae_meter", 0);
		fw_upgrading = getInt(jobj, "fw_upgrading", 0);
		stream_framerate = getInt(jobj, "stream_framerate", 0);
		exposure = getInt(jobj, "exposure", 0);
		speaker = getInt(jobj, "speaker_volume", 0);
		time_stamp = getInt(jobj, "date_time_stamp", 0);
		auto_sync = getInt(jobj, "auto_sync", 0);
		sync_first = getInt(jobj, "sync_first", 0);
		timelapse_mode = getInt(jobj, "timelapse_mode", 0);
		// org.json's getJSONObject throws JSONException when "WifiInfo" is absent or not an
		// object. The stack trace is printed, mWifiInfo stays null, and construction still
		// succeeds.
		try {
			mWifiInfo = new WifiInfoType(jobj.getJSONObject("WifiInfo"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getVideo_amount() {
		return video_amount;
	}
	public void setVideo_amount(int video_amount) {
		this.video_amount = video_amount;
	}
	public int getPhoto_amount() {
		return photo_amount;
	}
	public void setPhoto_amount(int photo_amount) {
		this.photo_amount = photo_amount;
	}
	public int getStream_type() {
		return stream_type;
	}
	public void setStream_type(int stream_type) {
		this.stream_type = stream_type;
	}
	public int getNTC() {
		return ntc;
	}
	public void setNTC(int ntc) {
		this.ntc = ntc;
	}
	public int getApp_type() {
		return app_type;
	}
	public void setApp_type(int app_type) {
		this.app_type = app_type;
	}
	public int getVideo_res() {
		return video_res;
	}
	public void setVideo_res(int video_res) {
		this.video_res = video_res;
	}
	public int getPhoto_res() {
		return photo_res;
	}
	public void setPhoto_res(int photo_res) {
		this.photo_res = photo_res;
	}
	public int getMeter_mode() {
		return meter_mode;
	}
	public void setMeter_mode(int meter_mode) {
		this.meter_mode = meter_mode;
	}
	public int getPhoto_quality() {
		return photo_quality;
	}
	public void setPhoto_quality(int photo_quality) {
		this.photo_quality = photo_quality;
	}
	public int getScene_mode() {
		return scene_mode;
	}
	public void setScene_mode(int scene_mode) {
		this.scene_mode = scene_mode;
	}
	/**
	 * Returns the wb field.
	 */
	public int getWhite_balance() {
		return wb;
	}
	public void setWhite_balance(int wb) {
		this.wb = wb;
	}
	public int getContrast() {
		return contrast;
	}
	public void setContrast(int contrast) {
		this.contrast = contrast;
	}
	public int getPhoto_selftimer() {
		return photo_selftimer;
	}
	public void setPhoto_selftimer(int photo_selftimer) {
		this.photo_selftimer = photo_selftimer;
	}
	public int getFlicker() {
		return anti_flicker;
	}
	public void setFlicker(int anti_flicker) {
		this.anti_flicker = anti_flicker;
	}
	public int getContinue_shooting() {
		return continue_shooting;
	}
	public void setContinue_shooting(int continue_shooting) {
		this.continue_shooting = continue_shooting;
	}
	/**
	 * Returns the value read from "auto_shutdown".
	 */
	public int getAuto_shutdown_threshold() {
		return auto_shutdown;
	}
	public void setAuto_shutdown_threshold(int auto_shutdown) {
		this.auto_shutdown = auto_shutdown;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getVideo_fov() {
		return video_fov;
	}
	public void setVideo_fov(int video_fov) {
		this.video_fov = video_fov;
	}
	public int getMic_sensitivity() {
		return mic_sensitivity;
	}
	public void setMic_sensitivity(int mic_sensitivity) {
		this.mic_sensitivity = mic_sensitivity;
	}
	public int getDzoom_step() {
		return dzoom_step;
	}
	public void setDzoom_step(int dzoom_step) {
		this.dzoom_step = dzoom_step;
	}
	public int getRec_status() {
		return rec_status;
	}
	public void setRec_status(int rec_status) {
		this.rec_status = rec_status;
	}
	public int getBattery() {
		return battery;
	}
	public void setBattery(int battery) {
		this.battery = battery;
	}
	public int getLed_indicator() {
		return led_indicator;
	}
	public void setLed_indicator(int led_indicator) {
		this.led_indicator = led_indicator;
	}
	public int getBeep_indicator() {
		return beep_indicator;
	}
	public void setBeep_indicator(int beep_indicator) {
		this.beep_indicator = beep_indicator;
	}
	public int getVideo_rotation() {
		return video_rotation;
	}
	public void setVideo_rotation(int video_rotation) {
		this.video_rotation = video_rotation;
	}
	public int getCardv_enable() {
		return cardv_enable;
	}
	public void setCardv_enable(int cardv_enable) {
		this.cardv_enable = cardv_enable;
	}
	public int getVideo_framerate() {
		return video_framerate;
	}
	public void setVideo_framerate(int video_framerate) {
		this.video_framerate = video_framerate;
	}
	public String getCapacity() {
		return Capacity;
	}
	public void setCapacity(String Capacity) {
		this.Capacity = Capacity;
	}
	/**
	 * Returns an empty String instead of null when no value was set.
	 */
	public String getAvailable() {
		if(Available == null)
			return "";
		else
			return Available;
	}
	public void setAvailable(String Available) {
		this.Available = Available;
	}
	public int getRecording_timelapse() {
		return recording_timelapse;
	}
	public void setRecording_timelapse(int recording_timelapse) {
		this.recording_timelapse = recording_timelapse;
	}
	public int getStream_framerate() {
		return stream_framerate;
	}
	public void setStream_framerate(int stream_framerate) {
		this.stream_framerate = stream_framerate;
	}
	public int getStream_audio() {
		return stream_audio;
	}
	public void setStream_audio(int stream_audio) {
		this.stream_audio = stream_audio;
	}
	public int getStream_resolution() {
		return stream_resolution;
	}
	public void setStream_resolution(int stream_resolution) {
		this.stream_resolution = stream_resolution;
	}
	public int getCapture_mode() {
		return capture_mode;
	}
	public void setCapture_mode(int capture_mode) {
		this.capture_mode = capture_mode;
	}
	public int getStream_bitrate() {
		return stream_bitrate;
	}
	public void setStream_bitrate(int stream_bitrate) {
		this.stream_bitrate = stream_bitrate;
	}
	public int getStreaming() {
		return streaming;
	}
	public void setStreaming(int streaming) {
		this.streaming = streaming;
	}
	public int getFile_uploading() {
		return file_uploading;
	}
	public void setFile_uploading(int file_uploading) {
		this.file_uploading = file_uploading;
	}
	/**
	 * Keeps only the digits of the version text and parses them as one number. For example,
	 * "V1.2.3" gives "123" and then 123, and "v2.05b" gives 205. Text with no digits, or a null
	 * version, gives 0. Digits are joined with their separators removed, so "1.10" and "11.0" both
	 * give 110.
	 */
	public int getVersionInt() {
		if(Version != null){
			// \D matches every character other than 0-9, so dots, letters and spaces are all
			// removed.
			String num=Version.trim().replaceAll("\\D", "");  
			if(num.isEmpty())
				return 0;
			// More digits than an int can hold, such as eleven or more, make Integer.valueOf throw
			// NumberFormatException.
			return Integer.valueOf(num);
		}
		else{
			return 0;
		}
	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String Version) {
		this.Version = Version;
	}
	public String getModel_name() {
		return model_name;
	}
	public void setModel_name(String model_name) {
		this.model_name = model_name;
	}
	public int getVideoBitrate() {
		return video_bitrate;
	}
	public void setVideoBitrate(int video_bitrate) {
		this.video_bitrate = video_bitrate;
	}
	/**
	 * May return null when no Wi-Fi info was read.
	 */
	public WifiInfoType getmWifiInfo() {
		return mWifiInfo;
	}
	public void setmWifiInfo(WifiInfoType mWifiInfo) {
		this.mWifiInfo = mWifiInfo;
	}
	public int getDirect_streaming() {
		return direct_streaming;
	}
	public void setDirect_streaming(int direct_streaming) {
		this.direct_streaming = direct_streaming;
	}
	public int getDirect_cloud() {
		return direct_cloud;
	}
	public void setDirect_cloud(int direct_cloud) {
		this.direct_cloud = direct_cloud;
	}
	public int getExposure() {
		return exposure;
	}
	public void setExposure(int exposure) {
		this.exposure = exposure;
	}
	public int getSpeaker() {
		return speaker;
	}
	public void setSpeaker(int speaker) {
		this.speaker = speaker;
	}
	public int getTime_stamp() {
		return time_stamp;
	}
	public void setTime_stamp(int time_stamp) {
		this.time_stamp = time_stamp;
	}
	public int getFw_upgrading() {
		return fw_upgrading;
	}
	/**
	 * Also called by the XML constructor for the "fw_upgrading" element.
	 */
	public void setFw_upgrading(int fw_upgrading) {
		this.fw_upgrading = fw_upgrading;
	}
	public int getCardv_interval() {
		return cardv_interval;
	}
	public void setCardv_interval(int cardv_interval) {
		this.cardv_interval = cardv_interval;
	}
	public int getAuto_sync() {
		return auto_sync;
	}
	public void setAuto_sync(int auto_sync) {
		this.auto_sync = auto_sync;
	}
	public int getSync_first() {
		return sync_first;
	}
	public void setSync_first(int sync_first) {
		this.sync_first = sync_first;
	}
	public int getTimelapse_mode() {
		return timelapse_mode;
	}
	public void setTimelapse_mode(int timelapse_mode) {
		this.timelapse_mode = timelapse_mode;
	}
}
