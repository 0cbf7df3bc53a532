/*
 * Holds one snapshot of many device-setting values as plain fields and converts it to and from an
 * org.json JSONObject. The JSON constructor pulls each value out by key through getString and
 * getInt, which it inherits from JSONObjectHelper. toJSONObject writes the same keys back, so the
 * two methods must be edited together whenever a setting is added, renamed or removed. Between
 * those steps, callers read or change values through get/set pairs that store and return a field
 * with no checks. Instances can also travel through Java serialization, since the class implements
 * Serializable with a fixed id.
 */
package com.brisavio.remotecam.model;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every int field starts at 0 and every String field at null until the JSON constructor or a
 * setter assigns it. Those defaults are what toJSONObject emits for an instance built with the
 * no-arg constructor.
 */
public class AllCurrentSettings extends JSONObjectHelper implements Serializable {
    /**
     * The fixed id stops Java serialization from deriving one from the class shape, so adding or
     * dropping a field does not by itself make previously serialized instances fail to load. Keep
     * it unchanged unless old serialized data must be rejected.
     */
    private static final long serialVersionUID = -7669893977984233924L;

    /**
     * Only three fields are Strings: stream_out_type, ap_password and date, and each is read with
     * getString. Every other field is an int read with getInt, so changing a field's type also
     * means changing the helper call and the put overload used for it.
     */
    private String stream_out_type;
    private int video_resolution;
    private int photo_size;
    private int timelapse_interval;
    private int timelapse_mode;
    private int key_sensitivity;
    private int led;
    private int ap_auto_start;
    private int camera_auto_off;
    private String ap_password;
    private int auto_sync;
    private int speaker_volume;
    private int video_frame_rate;
    private int timelapse_resolution;
    private int burst_resolution;
    private int burst_capture_rate;
    private int burst_duration;
    private int mic_sensitivity;
    private int screen_saver;
    private int indication_lang;
    private int button_function;
    private int photo_size_timelapse;
    private int photo_timelapse_interval;
    private int photo_size_burst;
    private int photo_burst_capture_rate;
    private int fov;
    private int exposure;
    private int self_timer;
    private int video_quality;
    private int video_filter;
    private int iso;
    private int video_tagging;
    /**
     * The field, its accessors and its JSON key all use the spelling video_taggint_interval in
     * both directions. An incoming entry under any other spelling is a different key and is not
     * read into this field.
     */
    private int video_taggint_interval;
    private int car_dvr_mode;
    private int car_dvr_loop_interval;
    private int night_photo_mode;
    private int night_lapse;
    private int simultaneous_photo;
    private int simultaneous_photo_interval;
    private int video_stabilization;
    private int microphone;
    /**
     * These two fields and mic_sensitity near the end are stored under exactly these spellings,
     * which differ from the mic_sensitivity key. The two families hold separate values, and
     * changing one never updates the other.
     */
    private int front_mic_sensitity;
    private int rear_mic_sensitity;
    private int led_indicator;
    private int led_indicator_timer;
    private int wifi;
    private int remote_control_pairing;
    private int stand_record;
    /**
     * date is kept as the raw String taken from the JSON with no parsing. Its format is whatever
     * the source sent, and toJSONObject writes it back unchanged.
     */
    private String date;
    private int date_stamp;
    /**
     * The field name uses an underscore, but its JSON key is "start-up_mode" with a hyphen in both
     * the constructor and toJSONObject. Renaming the key in only one of them would break the round
     * trip for this value.
     */
    private int start_up_mode;
    private int language;
    private int camera_off;
    private int thumbnails;
    private int capture_mode;
    private int video_frame;
    private int photo_burst_duration;
    private int video_standard;
    private int reset_settings;
    private int format_card;

    /**
     * These five fields form a second group, read at the end of the constructor and written at the
     * end of toJSONObject. photo_resolution, timelapse_size, burst_size and burst_rate each have a
     * key separate from photo_size, timelapse_resolution, burst_resolution and burst_capture_rate,
     * so every such pair holds two independent values.
     */
    private int photo_resolution;
    private int timelapse_size;
    private int burst_size;
    private int burst_rate;
    private int mic_sensitity;

    /**
     * Leaves every field at its Java default. toJSONObject on such an instance writes 0 for each
     * int key and no entry for the three String keys, because org.json drops a key whose value is
     * null.
     */
    public AllCurrentSettings(){}

    /**
     * Fills the fields from a JSONObject key by key using the inherited helpers. The int reads
     * pass 0 as their last argument, while the String reads take no such argument.
     */
    public AllCurrentSettings(JSONObject jsonObject){
        // Returning early means a null input never reaches getString or getInt, and the result is
        // identical to an instance made with the no-arg constructor.
        if(jsonObject == null){
            return;
        }

        stream_out_type = getString(jsonObject, "stream_out_type");
        ap_password = getString(jsonObject, "ap_password");
        video_resolution = getInt(jsonObject, "video_resolution", 0);
        photo_size = getInt(jsonObject, "photo_size", 0);
        timelapse_interval = getInt(jsonObject, "timelapse_interval", 0);
        timelapse_mode = getInt(jsonObject, "timelapse_mode", 0);
        key_sensitivity = getInt(jsonObject, "key_sensitivity", 0);
        led = getInt(jsonObject, "led", 0);
        ap_auto_start = getInt(jsonObject, "ap_auto_start", 0);
        camera_auto_off = getInt(jsonObject, "camera_auto_off", 0);
        auto_sync = getInt(jsonObject, "auto_sync", 0);
        speaker_volume = getInt(jsonObject, "speaker_volume", 0);
        video_frame_rate =getInt(jsonObject, "video_frame_rate", 0) ;
        timelapse_resolution = getInt(jsonObject, "timelapse_resolution",0);
       speaker_volume = getInt(jsonObject, "speaker_volume", 0);
        burst_resolution =getInt(jsonObject, "burst_resolution", 0) ;
        burst_capture_rate = getInt(jsonObject, "burst_capture_rate",0);
        burst_duration = getInt(jsonObject, "burst_duration", 0);
        mic_sensitivity =getInt(jsonObject, "mic_sensitivity", 0) ;
        screen_saver = getInt(jsonObject, "screen_saver",0);
        indication_lang = getInt(jsonObject, "indication_lang", 0);
        button_function =getInt(jsonObject, "button_function", 0) ;
        photo_size_timelapse =getInt(jsonObject, "photo_size_timelapse", 0) ;
        photo_timelapse_interval =getInt(jsonObject, "photo_timelapse_interval", 0) ;
        photo_size_burst =getInt(jsonObject, "photo_size_burst", 0) ;
        photo_burst_capture_rate =getInt(jsonObject, "photo_burst_capture_rate", 0) ;
        fov =getInt(jsonObject, "fov", 0) ;
        exposure =getInt(jsonObject, "exposure", 0) ;
        self_timer =getInt(jsonObject, "self_timer", 0) ;
        video_quality =getInt(jsonObject, "video_quality", 0) ;
        video_filter =getInt(jsonObject, "video_filter", 0) ;
        iso =getInt(jsonObject, "iso", 0) ;
        video_tagging =getInt(jsonObject, "video_tagging", 0) ;
        video_taggint_interval =getInt(jsonObject, "video_taggint_interval", 0) ;
        car_dvr_mode =getInt(jsonObject, "car_dvr_mode", 0) ;
        car_dvr_loop_interval =getInt(jsonObject, "car_dvr_loop_interval", 0) ;
        night_photo_mode =getInt(jsonObject, "night_photo_mode", 0) ;
        night_lapse =getInt(jsonObject, "night_lapse", 0) ;
        simultaneous_photo =getInt(jsonObject, "simultaneous_photo", 0) ;
        simultaneous_photo_interval =getInt(jsonObject, "simultaneous_photo_interval", 0) ;
        video_stabilization =getInt(jsonObject, "video_stabilization", 0) ;
        microphone =getInt(jsonObject, "microphone", 0) ;
        front_mic_sensitity =getInt(jsonObject, "front_mic_sensitity", 0) ;
        rear_mic_sensitity =getInt(jsonObject, "rear_mic_sensitity", 0) ;
        led_indicator =getInt(jsonObject, "led_indicator", 0) ;
        led_indicator_timer =getInt(jsonObject, "led_indicator_timer", 0) ;
        wifi =getInt(jsonObject, "wifi", 0) ;
        remote_control_pairing =getInt(jsonObject, "remote_control_pairing", 0) ;
        stand_record =getInt(jsonObject, "stand_record", 0) ;
        date = getString(jsonObject, "date");
        date_stamp =getInt(jsonObject, "date_stamp", 0) ;
        // Reading "start_up_mode" with an underscore instead would not find the entry that
        // toJSONObject produces, so this key must match that method exactly.
        start_up_mode =getInt(jsonObject, "start-up_mode", 0) ;
        language =getInt(jsonObject, "language", 0) ;
        camera_off =getInt(jsonObject, "camera_off", 0);
        thumbnails = getInt(jsonObject, "thumbnails", 0);
        capture_mode = getInt(jsonObject, "capture_mode", 0);
        video_frame = getInt(jsonObject, "video_frame", 0);
        photo_burst_duration = getInt(jsonObject, "photo_burst_duration", 0);
        video_standard = getInt(jsonObject, "video_standard", 0);
        reset_settings = getInt(jsonObject, "reset_settings", 0);
        format_card = getInt(jsonObject, "format_card", 0);

        // All keys in this group differ from those above, so the order of these reads does not
        // change any result. A new setting can go anywhere as long as toJSONObject gains a
        // matching put.
        photo_resolution = getInt(jsonObject, "photo_resolution", 0);
        timelapse_size = getInt(jsonObject, "timelapse_size", 0);
        burst_size = getInt(jsonObject, "burst_size", 0);
        burst_rate = getInt(jsonObject, "burst_rate", 0);
        // mic_sensitity is filled from its own key, separate from the mic_sensitivity read
        // earlier. A JSON object carrying only one of the two spellings fills just that field, and
        // the other gets whatever getInt returns for its key.
        mic_sensitity  = getInt(jsonObject, "mic_sensitity", 0);



    }

    /**
     * Builds a new JSONObject on every call, writing each field under the same key the JSON
     * constructor reads. Passing the result to that constructor therefore pairs every field with
     * its own key again. The returned object is independent of this instance, so later setter
     * calls do not alter it.
     */
    public JSONObject toJSONObject(){
        JSONObject jsonObject = new JSONObject();
        // All puts share one try block. If any put throws JSONException, the puts after it are
        // skipped and the method still returns the partly filled object rather than null or an
        // exception.
        try {
            // A null String field such as stream_out_type, ap_password or date is not stored,
            // because org.json removes the key instead. Consumers must handle the key being absent
            // rather than finding a JSON null.
            jsonObject.put("stream_out_type", stream_out_type);
            jsonObject.put("ap_password", ap_password);
            jsonObject.put("video_resolution", video_resolution);
            jsonObject.put("photo_size", photo_size);
            jsonObject.put("timelapse_interval", timelapse_interval);
            jsonObject.put("timelapse_mode", timelapse_mode);
            jsonObject.put("key_sensitivity", key_sensitivity);
            jsonObject.put("led", led);
            jsonObject.put("ap_auto_start", ap_auto_start);
            jsonObject.put("camera_auto_off", camera_auto_off);
            jsonObject.put("auto_sync", auto_sync);

            jsonObject.put("speaker_volume", speaker_volume);

            jsonObject.put("video_frame_rate", video_frame_rate);
            jsonObject.put("timelapse_resolution", timelapse_resolution);

            jsonObject.put("burst_resolution", burst_resolution);

            jsonObject.put("burst_capture_rate", burst_capture_rate);

            jsonObject.put("burst_duration", burst_duration);

            jsonObject.put("mic_sensitivity", mic_sensitivity);

            jsonObject.put("screen_saver", screen_saver);

            jsonObject.put("indication_lang", indication_lang);

            jsonObject.put("button_function", button_function);

            jsonObject.put("photo_size_timelapse", photo_size_timelapse);

            jsonObject.put("photo_timelapse_interval", photo_timelapse_interval);

            jsonObject.put("photo_size_burst", photo_size_burst);

            jsonObject.put("photo_burst_capture_rate", photo_burst_capture_rate);

            jsonObject.put("fov", fov);

            jsonObject.put("exposure", exposure);

            jsonObject.put("self_timer", self_timer);

            jsonObject.put("video_quality", video_quality);

            jsonObject.put("video_filter", video_filter);

            jsonObject.put("iso", iso);

            jsonObject.put("video_tagging", video_tagging);

            jsonObject.put("video_taggint_interval", video_taggint_interval);

            jsonObject.put("car_dvr_mode", car_dvr_mode);

            jsonObject.put("car_dvr_loop_interval", car_dvr_loop_interval);

            jsonObject.put("night_photo_mode", night_photo_mode);

            jsonObject.put("night_lapse", night_lapse);

            jsonObject.put("simultaneous_photo", simultaneous_photo);

            jsonObject.put("simultaneous_photo_interval", simultaneous_photo_interval);

            jsonObject.put("video_stabilization", video_stabilization);

            jsonObject.put("microphone", microphone);

            jsonObject.put("front_mic_sensitity", front_mic_sensitity);

            jsonObject.put("rear_mic_sensitity", rear_mic_sensitity);

            jsonObject.put("led_indicator", led_indicator);

            jsonObject.put("led_indicator_timer", led_indicator_timer);

            jsonObject.put("wifi", wifi);

            jsonObject.put("remote_control_pairing", remote_control_pairing);

            jsonObject.put("stand_record", stand_record);

            jsonObject.put("date", date);

            jsonObject.put("date_stamp", date_stamp);

            jsonObject.put("start-up_mode", start_up_mode);

            jsonObject.put("language", language);

            jsonObject.put("camera_off", camera_off);

            jsonObject.put("thumbnails", thumbnails);

            jsonObject.put("capture_mode", capture_mode);

            jsonObject.put("video_frame", video_frame);

            jsonObject.put("photo_burst_duration", photo_burst_duration);

            jsonObject.put("video_standard", video_standard);

            jsonObject.put("reset_settings", reset_settings);

            jsonObject.put("format_card", format_card);

            // Each put(String, int) stores the int as it stands. A value set through a setter,
            // whatever its range, is passed on unchanged.
            jsonObject.put("timelapse_size", timelapse_size);
            jsonObject.put("burst_size", burst_size);
            jsonObject.put("photo_resolution", photo_resolution);
            jsonObject.put("burst_rate", burst_rate);

            jsonObject.put("mic_sensitivity", mic_sensitivity);

            jsonObject.put("mic_sensitity", mic_sensitity);




        }catch (JSONException ex){
            // The exception is only printed to the standard error stream, so callers get no signal
            // that the returned object may be missing keys.
            ex.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Each getter and setter below reads or overwrites one field only, with no range checks and no
     * effect on a JSONObject already produced. A change shows up in JSON only on the next
     * toJSONObject call.
     */
    public int getVideo_frame_rate() {
        return video_frame_rate;
    }

    public int getTimelapse_resolution() {
        return timelapse_resolution;
    }

    public void setTimelapse_resolution(int timelapse_resolution) {
        this.timelapse_resolution = timelapse_resolution;
    }

    public int getBurst_resolution() {
        return burst_resolution;
    }

    public void setBurst_resolution(int burst_resolution) {
        this.burst_resolution = burst_resolution;
    }

    public int getBurst_capture_rate() {
        return burst_capture_rate;
    }

    public void setBurst_capture_rate(int burst_capture_rate) {
        this.burst_capture_rate = burst_capture_rate;
    }

    public int getBurst_duration() {
        return burst_duration;
    }

    public void setBurst_duration(int burst_duration) {
        this.burst_duration = burst_duration;
    }

    public int getMic_sensitivity() {
        return mic_sensitivity;
    }

    public void setMic_sensitivity(int mic_sensitivity) {
        this.mic_sensitivity = mic_sensitivity;
    }

    public int getScreen_saver() {
        return screen_saver;
    }

    public void setScreen_saver(int screen_saver) {
        this.screen_saver = screen_saver;
    }

    /**
     * This setter sits apart from its getter but pairs with the video_frame_rate field and key.
     * video_frame is a different field with its own key.
     */
    public void setVideo_frame_rate(int video_frame_rate) {
        this.video_frame_rate = video_frame_rate;
    }

    public String getStream_out_type() {
        return stream_out_type;
    }

    public void setStream_out_type(String stream_out_type) {
        this.stream_out_type = stream_out_type;
    }

    public int getVideo_resolution() {
        return video_resolution;
    }

    public void setVideo_resolution(int video_resolution) {
        this.video_resolution = video_resolution;
    }

    public int getPhoto_size() {
        return photo_size;
    }

    public void setPhoto_size(int photo_size) {
        this.photo_size = photo_size;
    }

    public int getTimelapse_interval() {
        return timelapse_interval;
    }

    public void setTimelapse_interval(int timelapse_interval) {
        this.timelapse_interval = timelapse_interval;
    }

    public int getTimelapse_mode() {
        return timelapse_mode;
    }

    public void setTimelapse_mode(int timelapse_mode) {
        this.timelapse_mode = timelapse_mode;
    }

    public int getKey_sensitivity() {
        return key_sensitivity;
    }

    public void setKey_sensitivity(int key_sensitivity) {
        this.key_sensitivity = key_sensitivity;
    }

    public int getLed() {
        return led;
    }

    public void setLed(int led) {
        this.led = led;
    }

    public int getAp_auto_start() {
        return ap_auto_start;
    }

    public void setAp_auto_start(int ap_auto_start) {
        this.ap_auto_start = ap_auto_start;
    }

    public int getCamera_auto_off() {
        return camera_auto_off;
    }

    public void setCamera_auto_off(int camera_auto_off) {
        this.camera_auto_off = camera_auto_off;
    }

    /**
     * Returns the ap_password string exactly as read or set. toJSONObject copies it into its
     * output unchanged, alongside the other settings.
     */
    public String getAp_password() {
        return ap_password;
    }

    public void setAp_password(String ap_password) {
        this.ap_password = ap_password;
    }

    public int getAuto_sync() {
        return auto_sync;
    }

    public void setAuto_sync(int auto_sync) {
        this.auto_sync = auto_sync;
    }

    public int getSpeaker_volume() {
        return speaker_volume;
    }

    public void setSpeaker_volume(int speaker_volume) {
        this.speaker_volume = speaker_volume;
    }

    public int getIndication_lang() {
        return indication_lang;
    }

    public void setIndication_lang(int indication_lang) {
        this.indication_lang = indication_lang;
    }

    public int getButton_function() {
        return button_function;
    }

    public void setButton_function(int button_function) {
        this.button_function = button_function;
    }

    public int getPhoto_size_timelapse() {
        return photo_size_timelapse;
    }

    public void setPhoto_size_timelapse(int photo_size_timelapse) {
        this.photo_size_timelapse = photo_size_timelapse;
    }

    public int getPhoto_timelapse_interval() {
        return photo_timelapse_interval;
    }

    public void setPhoto_timelapse_interval(int photo_timelapse_interval) {
        this.photo_timelapse_interval = photo_timelapse_interval;
    }

    public int getPhoto_size_burst() {
        return photo_size_burst;
    }

    public void setPhoto_size_burst(int photo_size_burst) {
        this.photo_size_burst = photo_size_burst;
    }

    public int getPhoto_burst_capture_rate() {
        return photo_burst_capture_rate;
    }

    public void setPhoto_burst_capture_rate(int photo_burst_capture_rate) {
        this.photo_burst_capture_rate = photo_burst_capture_rate;
    }

    public int getFov() {
        return fov;
    }

    public void setFov(int fov) {
        this.fov = fov;
    }

    public int getExposure() {
        return exposure;
    }

    public void setExposure(int exposure) {
        this.exposure = exposure;
    }

    public int getSelf_timer() {
        return self_timer;
    }

    public void setSelf_timer(int self_timer) {
        this.self_timer = self_timer;
    }

    public int getVideo_quality() {
        return video_quality;
    }

    public void setVideo_quality(int video_quality) {
        this.video_quality = video_quality;
    }

    public int getVideo_filter() {
        return video_filter;
    }

    public void setVideo_filter(int video_filter) {
        this.video_filter = video_filter;
    }

    public int getIso() {
        return iso;
    }

    public void setIso(int iso) {
        this.iso = iso;
    }

    public int getVideo_tagging() {
        return video_tagging;
    }

    public void setVideo_tagging(int video_tagging) {
        this.video_tagging = video_tagging;
    }

    /**
     * These accessors keep the video_taggint_interval spelling shared by the field and its key.
     */
    public int getVideo_taggint_interval() {
        return video_taggint_interval;
    }

    public void setVideo_taggint_interval(int video_taggint_interval) {
        this.video_taggint_interval = video_taggint_interval;
    }

    public int getCar_dvr_mode() {
        return car_dvr_mode;
    }

    public void setCar_dvr_mode(int car_dvr_mode) {
        this.car_dvr_mode = car_dvr_mode;
    }

    public int getCar_dvr_loop_interval() {
        return car_dvr_loop_interval;
    }

    public void setCar_dvr_loop_interval(int car_dvr_loop_interval) {
        this.car_dvr_loop_interval = car_dvr_loop_interval;
    }

    public int getNight_photo_mode() {
        return night_photo_mode;
    }

    public void setNight_photo_mode(int night_photo_mode) {
        this.night_photo_mode = night_photo_mode;
    }

    public int getNight_lapse() {
        return night_lapse;
    }

    public void setNight_lapse(int night_lapse) {
        this.night_lapse = night_lapse;
    }

    public int getSimultaneous_photo() {
        return simultaneous_photo;
    }

    public void setSimultaneous_photo(int simultaneous_photo) {
        this.simultaneous_photo = simultaneous_photo;
    }

    public int getSimultaneous_photo_interval() {
        return simultaneous_photo_interval;
    }

    public void setSimultaneous_photo_interval(int simultaneous_photo_interval) {
        this.simultaneous_photo_interval = simultaneous_photo_interval;
    }

    public int getVideo_stabilization() {
        return video_stabilization;
    }

    public void setVideo_stabilization(int video_stabilization) {
        this.video_stabilization = video_stabilization;
    }

    public int getMicrophone() {
        return microphone;
    }

    public void setMicrophone(int microphone) {
        this.microphone = microphone;
    }

    public int getFront_mic_sensitity() {
        return front_mic_sensitity;
    }

    public void setFront_mic_sensitity(int front_mic_sensitity) {
        this.front_mic_sensitity = front_mic_sensitity;
    }

    public int getRear_mic_sensitity() {
        return rear_mic_sensitity;
    }

    public void setRear_mic_sensitity(int rear_mic_sensitity) {
        this.rear_mic_sensitity = rear_mic_sensitity;
    }

    public int getLed_indicator() {
        return led_indicator;
    }

    public void setLed_indicator(int led_indicator) {
        this.led_indicator = led_indicator;
    }

    public int getLed_indicator_timer() {
        return led_indicator_timer;
    }

    public void setLed_indicator_timer(int led_indicator_timer) {
        this.led_indicator_timer = led_indicator_timer;
    }

    public int getWifi() {
        return wifi;
    }

    public void setWifi(int wifi) {
        this.wifi = wifi;
    }

    public int getRemote_control_pairing() {
        return remote_control_pairing;
    }

    public void setRemote_control_pairing(int remote_control_pairing) {
        this.remote_control_pairing = remote_control_pairing;
    }

    public int getStand_record() {
        return stand_record;
    }

    public void setStand_record(int stand_record) {
        this.stand_record = stand_record;
    }

    /**
     * Returns date as received, or null after the no-arg constructor or a null JSON input.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDate_stamp() {
        return date_stamp;
    }

    public void setDate_stamp(int date_stamp) {
        this.date_stamp = date_stamp;
    }

    /**
     * Only the JSON key carries the hyphen; the field and its accessors use underscores
     * throughout.
     */
    public int getStart_up_mode() {
        return start_up_mode;
    }

    public void setStart_up_mode(int start_up_mode) {
        this.start_up_mode = start_up_mode;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getCamera_off() {
        return camera_off;
    }

    public void setCamera_off(int camera_off) {
        this.camera_off = camera_off;
    }

    public int getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(int thumbnails) {
        this.thumbnails = thumbnails;
    }

    public int getCapture_mode() {
        return capture_mode;
    }

    public void setCapture_mode(int capture_mode) {
        this.capture_mode = capture_mode;
    }

    public int getVideo_frame() {
        return video_frame;
    }

    public void setVideo_frame(int video_frame) {
        this.video_frame = video_frame;
    }

    /**
     * reset_settings and format_card are plain ints like the rest. Setting them changes only the
     * stored value and what toJSONObject writes, and nothing else happens in this class.
     */
    public int getReset_settings() {
        return reset_settings;
    }

    public void setReset_settings(int reset_settings) {
        this.reset_settings = reset_settings;
    }

    public int getVideo_standard() {
        return video_standard;
    }

    public void setVideo_standard(int video_standard) {
        this.video_standard = video_standard;
    }

    public int getPhoto_burst_duration() {
        return photo_burst_duration;
    }

    public void setPhoto_burst_duration(int photo_burst_duration) {
        this.photo_burst_duration = photo_burst_duration;
    }

    public int getFormat_card() {
        return format_card;
    }

    public void setFormat_card(int format_card) {
        this.format_card = format_card;
    }

    /**
     * Accessors for the second group of fields begin here. Each works on its own field, so
     * setPhoto_resolution, for example, leaves photo_size untouched.
     */
    public int getPhoto_resolution() {
        return photo_resolution;
    }

    public void setPhoto_resolution(int photo_resolution) {
        this.photo_resolution = photo_resolution;
    }

    public int getTimelapse_size() {
        return timelapse_size;
    }

    public void setTimelapse_size(int timelapse_size) {
        this.timelapse_size = timelapse_size;
    }

    public int getBurst_size() {
        return burst_size;
    }

    public void setBurst_size(int burst_size) {
        this.burst_size = burst_size;
    }

    public int getBurst_rate() {
        return burst_rate;
    }

    public void setBurst_rate(int burst_rate) {
        this.burst_rate = burst_rate;
    }

    /**
     * getMic_sensitivitiy and setMic_sensitivitiy reach the same mic_sensitivity field as
     * getMic_sensitivity and setMic_sensitivity. Either pair may be used, and both see the same
     * value.
     */
    public int getMic_sensitivitiy() {
        return mic_sensitivity;
    }

    public void setMic_sensitivitiy(int mic_sensitivity) {
        this.mic_sensitivity = mic_sensitivity;
    }

    /**
     * getMic_sensitity and setMic_sensitity work on the separate mic_sensitity field, which has
     * its own JSON key. Setting it leaves mic_sensitivity unchanged, and the reverse also holds.
     */
    public int getMic_sensitity() {
        return mic_sensitity;
    }

    public void setMic_sensitity(int mic_sensitity) {
        this.mic_sensitity = mic_sensitity;
    }
}
