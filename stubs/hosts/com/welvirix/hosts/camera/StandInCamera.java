// Stand-in for the camera device on its own Wi-Fi: the HTTP/XML command API, the /DCIM/ file
// server, /mediaTable, firmware upload, the :8200 media port and the RemoteCam JSON channel.
package com.welvirix.hosts.camera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A camera that keeps its mode, recording, settings, files, saved Wi-Fi list, cloud registration
 * and uploaded firmware in memory and answers from them. All servers bind 127.0.0.1; port 0 takes
 * any free port. Point the app at it with the system properties camera.host=127.0.0.1:HTTP_PORT,
 * camera.media.port, camera.port (RemoteCam commands) and camera.data.port (RemoteCam uploads).
 */
public class StandInCamera {

    /**
     * Every instance and every call report the same card size, whereas a real camera reports the
     * size of the card actually inserted. Available space is this figure minus the stored media,
     * each file rounded up to whole KB, so nothing else ever reduces it.
     */
    static final long CAPACITY_KB = 31116288L;
    /**
     * Every status answer reports this value unchanged, while a real camera's battery level drops
     * as it runs and rises while it charges.
     */
    static final int BATTERY = 85;
    /** Prefix of the paths the RemoteCam channel reports; the app reads the folder at 8..16. */
    static final String RC_PATH_PREFIX = "C:/DCIM/";

    /** Names the app uses for a setting, mapped to the key the camera keeps it under. */
    static final Map<String, String> ALIASES = new LinkedHashMap<String, String>();
    private static final String[] STATUS_INT_TAGS = { "video_res", "photo_res", "video_framerate",
            "video_fov", "anti_flicker", "contrast", "wb", "mic_sensitivity", "ae_meter", "auto_shutdown",
            "led_indicator", "beep_indicator", "speaker_volume", "cardv_enable", "cardv_interval",
            "video_rotation", "date_time_stamp", "video_bitrate", "stream_bitrate", "stream_resolution",
            "stream_framerate", "stream_audio", "stream_type", "direct_cloud", "direct_streaming",
            "continue_shooting", "ntc", "photo_quality", "scene_mode", "photo_selftimer", "exposure",
            "auto_sync", "sync_first", "timelapse_mode", "dzoom_step" };

    static {
        String[][] a = { { "vres", "video_res" }, { "video_resolution", "video_res" },
                { "pres", "photo_res" }, { "photo_size", "photo_res" }, { "photo_resolution", "photo_res" },
                { "vfr", "video_framerate" }, { "video_frame_rate", "video_framerate" },
                { "fov", "video_fov" }, { "vfov", "video_fov" }, { "vflk", "anti_flicker" },
                { "cntrst", "contrast" }, { "key_sensitivity", "contrast" },
                { "mic", "mic_sensitivity" }, { "mic_sensitity", "mic_sensitivity" }, { "ae", "ae_meter" },
                { "off", "auto_shutdown" }, { "camera_auto_off", "auto_shutdown" }, { "camera_off", "auto_shutdown" },
                { "led", "led_indicator" }, { "beep", "beep_indicator" }, { "speaker", "speaker_volume" },
                { "cardv", "cardv_enable" }, { "vrotate", "video_rotation" },
                { "stamp", "date_time_stamp" }, { "date_stamp", "date_time_stamp" },
                { "vbr", "video_bitrate" }, { "sbr", "stream_bitrate" }, { "sres", "stream_resolution" },
                { "sfr", "stream_framerate" }, { "dircloud", "direct_cloud" }, { "dirstream", "direct_streaming" },
                { "tl_interval", "continue_shooting" }, { "timelapse_interval", "continue_shooting" },
                { "indication_lang", "ntc" }, { "ap_auto_start", "wb" }, { "self_timer", "photo_selftimer" },
                { "scene", "scene_mode" } };
        for (String[] p : a) {
            ALIASES.put(p[0], p[1]);
        }
    }

    static final class Media {
        final byte[] data;
        final long time;
        final String table;

        Media(byte[] data, long time, String table) {
            this.data = data;
            this.time = time;
            this.table = table;
        }
    }

    final String model;
    final String version;
    /**
     * Every instance reports this one serial number, where a real device reports its own. The
     * default AP name takes its last five characters, so two cameras of the same model start with
     * the same SSID.
     */
    final String serial = "DC20240012345";
    final String folder;

    private String apSsid;
    private String apPassword = "1234567890";
    private int wifiMode;
    private int dlna;
    private final Map<String, String> settings = new LinkedHashMap<String, String>();
    private int mode;
    private char recKind;
    private long recStart;
    private final TreeMap<String, Media> files = new TreeMap<String, Media>();
    private int counter;
    private long fsUpdate;
    private long clockOffset;

    private String devName = "";
    private String cameraKey = "";
    private String serverUrl = "";
    private String regSsid = "";
    private String regPassword = "";
    private int lastErrno;
    private int uid;
    private String utoken = "";
    private final LinkedHashMap<String, String> routers = new LinkedHashMap<String, String>();
    private long routersMtime;

    private String fwName;
    private byte[] fwData;
    private String upgradeZip;

    private final TinyHttp http;
    private final TinyHttp media;
    private final RemoteCamChannel channel;

    public StandInCamera(int httpPort, int mediaPort, int commandPort, int dataPort) throws IOException {
        this("X1", "3100", httpPort, mediaPort, commandPort, dataPort);
    }

    /** model as the app knows it ("X1", "Compass", "Ghost S", "GHOST 4K", "GHOST X", ...). */
    public StandInCamera(String model, String version, int httpPort, int mediaPort, int commandPort, int dataPort)
            throws IOException {
        this.model = model;
        this.version = version;
        this.folder = model.contains("Ghost") || model.contains("Stealth") ? "100DRIFT" : "100MEDIA";
        this.apSsid = model + "_" + serial.substring(serial.length() - 5);
        resetSettings();
        long now = System.currentTimeMillis();
        addVideo(now - 3600000L);
        addPhoto(now - 1800000L);
        TinyHttp h = null;
        TinyHttp m = null;
        try {
            h = new TinyHttp(httpPort, this::handleHttp);
            m = new TinyHttp(mediaPort, this::handleMedia);
            channel = new RemoteCamChannel(this, commandPort, dataPort);
        } catch (IOException e) {
            if (h != null) h.stop();
            if (m != null) m.stop();
            throw e;
        }
        http = h;
        media = m;
    }

    public int getHttpPort() {
        return http.port();
    }

    public int getMediaPort() {
        return media.port();
    }

    public int getCommandPort() {
        return channel.commandPort();
    }

    public int getDataPort() {
        return channel.dataPort();
    }

    public void stop() {
        http.stop();
        media.stop();
        channel.stop();
    }

    public synchronized List<String> getFileNames() {
        return new ArrayList<String>(files.keySet());
    }

    public synchronized boolean isRecording() {
        return recKind != 0;
    }

    public synchronized int getMode() {
        return mode;
    }

    public synchronized String getSetting(String key) {
        return settings.get(canonical(key));
    }

    public synchronized String getApSsid() {
        return apSsid;
    }

    /** The saved router list as "{ssid:password,...}". */
    public synchronized String getSavedWifi() {
        return ssidList();
    }

    public synchronized String getFirmwareName() {
        return fwName;
    }

    /** Runs the camera alone: args are http, media, command and data ports (default 0), then model and version. */
    public static void main(String[] args) throws Exception {
        int[] p = new int[4];
        for (int i = 0; i < 4 && i < args.length; i++) {
            p[i] = Integer.parseInt(args[i]);
        }
        StandInCamera cam = args.length > 5 ? new StandInCamera(args[4], args[5], p[0], p[1], p[2], p[3])
                : new StandInCamera(p[0], p[1], p[2], p[3]);
        System.out.println("camera " + cam.model + " on 127.0.0.1: -Dcamera.host=127.0.0.1:" + cam.getHttpPort()
                + " -Dcamera.media.port=" + cam.getMediaPort() + " -Dcamera.port=" + cam.getCommandPort()
                + " -Dcamera.data.port=" + cam.getDataPort());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- state shared by both APIs

    static String canonical(String key) {
        String c = ALIASES.get(key);
        return c != null ? c : key;
    }

    synchronized void resetSettings() {
        settings.clear();
        String[] defaults = { "video_res", "1", "photo_res", "0", "video_framerate", "1", "video_fov", "0",
                "anti_flicker", "0", "contrast", "1", "wb", "0", "mic_sensitivity", "1", "ae_meter", "0",
                "auto_shutdown", "0", "led_indicator", "1", "beep_indicator", "1", "speaker_volume", "2",
                "cardv_enable", "0", "cardv_interval", "0", "video_rotation", "0", "date_time_stamp", "0",
                "video_bitrate", "0", "stream_bitrate", "0", "stream_resolution", "3", "stream_framerate", "0",
                "stream_audio", "1", "stream_type", "0", "direct_cloud", "0", "direct_streaming", "0",
                "continue_shooting", "1", "ntc", "0", "photo_quality", "0", "scene_mode", "0",
                "photo_selftimer", "0", "exposure", "0", "auto_sync", "0", "sync_first", "0",
                "timelapse_mode", "0", "dzoom_step", "0", "stream_out_type", "rtsp", "wifi", "1" };
        for (int i = 0; i < defaults.length; i += 2) {
            settings.put(defaults[i], defaults[i + 1]);
        }
    }

    synchronized void putSetting(String key, String value) {
        String c = canonical(key);
        if (c.equals("capture_mode") || c.equals("app_type")) {
            mode = Integer.parseInt(value.trim());
        } else if (c.equals("ap_password")) {
            apPassword = value;
        } else {
            settings.put(c, value);
        }
    }

    synchronized void setMode(int m) {
        mode = m;
    }

    synchronized long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    synchronized void setClock(long cameraMillis) {
        clockOffset = cameraMillis - System.currentTimeMillis();
    }

    /** Starts video ('V'), interval ('L') or continuous ('C') shooting; null when it started. */
    synchronized String startRecording(char kind) {
        if (recKind != 0) {
            return "busy";
        }
        recKind = kind;
        recStart = System.currentTimeMillis();
        return null;
    }

    /** Ends the shooting under way and returns the DCIM path of the file it made, or null. */
    synchronized String stopRecording() {
        char k = recKind;
        recKind = 0;
        if (k == 0) {
            return null;
        }
        return k == 'V' ? addVideo(now()) : addPhoto(now());
    }

    synchronized String takePhoto() {
        return addPhoto(now());
    }

    synchronized int recordSeconds() {
        return recKind == 0 ? 0 : (int) ((System.currentTimeMillis() - recStart) / 1000) + 1;
    }

    private String addVideo(long time) {
        String base = String.format(Locale.US, "%s/VIDE%04d", folder, ++counter);
        String table = (intSetting("video_res") % 10) + "," + (intSetting("video_framerate") % 10);
        byte[] thumb = jpeg(counter);
        files.put(base + ".MP4", new Media(mp4(counter), time, table));
        files.put(base + "_thm.MP4", new Media(thumb, time, null));
        files.put(base + ".THM", new Media(thumb, time, null));
        fsUpdate = System.currentTimeMillis();
        return base + ".MP4";
    }

    private String addPhoto(long time) {
        String path = String.format(Locale.US, "%s/PHOT%04d.JPG", folder, ++counter);
        files.put(path, new Media(jpeg(counter), time, null));
        fsUpdate = System.currentTimeMillis();
        return path;
    }

    private int intSetting(String key) {
        try {
            return Math.abs(Integer.parseInt(settings.get(key)));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Any form of a camera path (URL, "C:\\DCIM\\...", "\\/tmp\\/SD0\\/DCIM\\/...") relative to DCIM. */
    static String dcimRelative(String path) {
        String p = path.replace("\\/", "/").replace('\\', '/');
        int i = p.indexOf("DCIM/");
        if (i >= 0) {
            p = p.substring(i + 5);
        } else if (p.endsWith("DCIM")) {
            p = "";
        }
        p = p.replaceAll("/{2,}", "/");
        return p.startsWith("/") ? p.substring(1) : p;
    }

    /** Deletes the shot the path names (all its files: main, thumbnails); name alone matches any folder. */
    synchronized boolean delete(String path) {
        String rel = dcimRelative(path);
        String name = rel.substring(rel.lastIndexOf('/') + 1);
        String dir = rel.contains("/") ? rel.substring(0, rel.lastIndexOf('/') + 1) : null;
        String base = name.length() >= 8 ? name.substring(0, 8) : name;
        boolean removed = false;
        for (String key : new ArrayList<String>(files.keySet())) {
            String kName = key.substring(key.lastIndexOf('/') + 1);
            boolean sameDir = dir == null || key.startsWith(dir);
            if (sameDir && (kName.equals(name) || (name.length() >= 8 && kName.startsWith(base)))) {
                files.remove(key);
                removed = true;
            }
        }
        if (removed) {
            fsUpdate = System.currentTimeMillis();
        }
        return removed;
    }

    synchronized void format() {
        files.clear();
        fsUpdate = System.currentTimeMillis();
    }

    synchronized long availableKb() {
        long used = 0;
        for (Media m : files.values()) {
            used += (m.data.length + 1023) / 1024;
        }
        return CAPACITY_KB - used;
    }

    synchronized TreeSet<String> folders() {
        TreeSet<String> set = new TreeSet<String>();
        set.add(folder);
        for (String key : files.keySet()) {
            set.add(key.substring(0, key.indexOf('/')));
        }
        return set;
    }

    synchronized void storeFirmware(String name, byte[] data) {
        fwName = name;
        fwData = data;
    }

    synchronized boolean hasFirmware() {
        return fwData != null;
    }

    // ---------------------------------------------------------------- RemoteCam JSON answers

    synchronized JSONObject devInfoJson() throws JSONException {
        return new JSONObject().put("model", model).put("fw_ver", version).put("serial_number", serial);
    }

    synchronized JSONObject deviceStatusJson() throws JSONException {
        return new JSONObject().put("vres", intSetting("video_res")).put("pres", intSetting("photo_res"))
                .put("adapter", 0).put("battery", BATTERY).put("available", String.valueOf(availableKb()))
                .put("capacity", String.valueOf(CAPACITY_KB)).put("rec_timelapse", recordSeconds())
                .put("rec_status", recKind != 0 ? 1 : 0).put("tl_num", 0).put("capture_mode", mode);
    }

    synchronized JSONObject settingsJson() throws JSONException {
        JSONObject o = new JSONObject();
        for (Map.Entry<String, String> e : settings.entrySet()) {
            o.put(e.getKey(), jsonValue(e.getValue()));
        }
        for (Map.Entry<String, String> a : ALIASES.entrySet()) {
            if (settings.containsKey(a.getValue())) {
                o.put(a.getKey(), jsonValue(settings.get(a.getValue())));
            }
        }
        return o.put("capture_mode", mode).put("ap_password", apPassword).put("date", formatTime(now()));
    }

    /** {"listing":[{"NAME":"<n> KB|yyyy-MM-dd HH:mm:ss"}]} of DCIM (folders, "NAME/") or of one folder; null if none. */
    synchronized JSONObject listing(String path) throws JSONException {
        String rel = dcimRelative(path);
        if (rel.endsWith("/")) {
            rel = rel.substring(0, rel.length() - 1);
        }
        JSONArray list = new JSONArray();
        if (rel.isEmpty()) {
            for (String f : folders()) {
                list.put(new JSONObject().put(f + "/", "0 KB|" + formatTime(now())));
            }
        } else if (folders().contains(rel)) {
            for (Map.Entry<String, Media> e : files.entrySet()) {
                if (e.getKey().startsWith(rel + "/")) {
                    Media m = e.getValue();
                    list.put(new JSONObject().put(e.getKey().substring(rel.length() + 1),
                            ((m.data.length + 1023) / 1024) + " KB|" + formatTime(m.time)));
                }
            }
        } else {
            return null;
        }
        return new JSONObject().put("listing", list);
    }

    static Object jsonValue(String v) {
        return v != null && v.matches("-?\\d{1,9}") ? (Object) Integer.valueOf(v) : v;
    }

    static String formatTime(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(t));
    }

    // ---------------------------------------------------------------- HTTP

    private TinyHttp.Response handleMedia(TinyHttp.Request r) {
        if (r.path.startsWith("/DeleteMedia/")) {
            return xml(delete(r.path.substring("/DeleteMedia/".length())) ? ok() : fail("no such file"));
        }
        return TinyHttp.Response.text(404, "text/plain", "not found");
    }

    private TinyHttp.Response handleHttp(TinyHttp.Request r) throws IOException {
        String path = r.path;
        if (path.equals("/setting/cgi-bin/command")) {
            return xml(command(r));
        }
        if (path.equals("/setting/cgi-bin/fwupload")) {
            if (!r.method.equals("POST")) {
                return TinyHttp.Response.text(405, "text/plain", "POST only");
            }
            return xml(firmwareUpload(r) ? ok() : fail("bad upload"));
        }
        if (path.equals("/mediaTable")) {
            return TinyHttp.Response.text(200, "application/json", mediaTable());
        }
        if (path.equals("/DCIM") || path.startsWith("/DCIM/")) {
            return dcim(path.substring(5));
        }
        return TinyHttp.Response.text(404, "text/plain", "not found");
    }

    private synchronized String mediaTable() {
        JSONObject o = new JSONObject();
        try {
            for (Map.Entry<String, Media> e : files.entrySet()) {
                if (e.getValue().table != null) {
                    o.put(e.getKey().substring(e.getKey().indexOf('/') + 1), e.getValue().table);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }

    private synchronized TinyHttp.Response dcim(String rest) {
        String rel = rest.startsWith("/") ? rest.substring(1) : rest;
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.US);
        StringBuilder sb = new StringBuilder();
        String dir = rel.endsWith("/") ? rel.substring(0, rel.length() - 1) : rel;
        if (rel.isEmpty() || folders().contains(dir)) {
            sb.append("<html><head><title>Index of /DCIM/").append(rel).append("</title></head><body>")
                    .append("<h1>Index of /DCIM/").append(rel).append("</h1><table>")
                    .append("<tr><th>Name</th><th>Last modified</th><th>Size</th></tr>")
                    .append("<tr><td><a href=\"../\">Parent Directory</a></td></tr>");
            if (rel.isEmpty()) {
                for (String f : folders()) {
                    sb.append("<tr><td><a class=\"link\" href=\"").append(f).append("/\">").append(f)
                            .append("/</a></td><td><span class=\"date\">").append(df.format(new Date(now())))
                            .append("</span></td><td>-</td></tr>");
                }
            } else {
                for (Map.Entry<String, Media> e : files.entrySet()) {
                    if (!e.getKey().startsWith(dir + "/")) {
                        continue;
                    }
                    String name = e.getKey().substring(dir.length() + 1);
                    Media m = e.getValue();
                    sb.append("<tr><td><a class=\"link\" href=\"").append(name).append("\">").append(name)
                            .append("</a></td><td><span class=\"date\">").append(df.format(new Date(m.time)))
                            .append("</span></td><td><span class=\"size\">")
                            .append(String.format(Locale.US, "%.1f", m.data.length / 1024f))
                            .append("</span><span class=\"unit\">K</span></td></tr>");
                }
            }
            sb.append("</table></body></html>");
            return TinyHttp.Response.text(200, "text/html", sb.toString());
        }
        Media m = files.get(rel);
        if (m == null) {
            return TinyHttp.Response.text(404, "text/plain", "not found");
        }
        String upper = rel.toUpperCase(Locale.ROOT);
        String type = upper.endsWith(".JPG") || upper.endsWith(".THM") || upper.contains("_THM.") ? "image/jpeg"
                : upper.endsWith(".MP4") ? "video/mp4" : "application/octet-stream";
        return new TinyHttp.Response(200, type, m.data);
    }

    /** multipart/form-data with one file part, as BossController.startUploadSoftWare sends it. */
    private boolean firmwareUpload(TinyHttp.Request r) {
        String ct = r.headers.get("content-type");
        int b = ct == null ? -1 : ct.indexOf("boundary=");
        if (b < 0) {
            return false;
        }
        byte[] body = r.body;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + ct.substring(b + 9).trim();
        int partStart = text.indexOf(delimiter);
        int headEnd = partStart < 0 ? -1 : text.indexOf("\r\n\r\n", partStart);
        if (headEnd < 0) {
            return false;
        }
        String head = text.substring(partStart, headEnd);
        int fn = head.indexOf("filename=\"");
        if (fn < 0) {
            return false;
        }
        String name = head.substring(fn + 10, head.indexOf('"', fn + 10));
        int dataStart = headEnd + 4;
        int dataEnd = text.indexOf("\r\n" + delimiter, dataStart);
        if (dataEnd < 0) {
            return false;
        }
        byte[] data = new byte[dataEnd - dataStart];
        System.arraycopy(body, dataStart, data, 0, data.length);
        storeFirmware(name, data);
        return true;
    }

    // ---------------------------------------------------------------- camera XML command API

    private synchronized String command(TinyHttp.Request r) {
        String func = r.q("func");
        if (func == null) {
            return fail("no func");
        }
        try {
            switch (func) {
                case "fd_get_camera_info":
                    // The MAC address here is one fixed string for every instance, whereas a real
                    // device reports the address of its own network adapter.
                    return "<DevInfo>" + el("Name", apSsid) + el("ModelName", model) + el("SerialNumber", serial)
                            + el("MACAddress", "02:00:00:12:34:56") + el("Version", version)
                            + el("Capacity", CAPACITY_KB) + el("Available", availableKb()) + el("Battery", BATTERY)
                            + el("Adapter", 0) + el("anti_flicker", settings.get("anti_flicker")) + "</DevInfo>";
                case "fd_get_camera_status":
                case "fd_get_camera_status_2":
                case "fd_get_camera_status_cloud":
                    return statusXml() + wifiXml();
                case "fd_get_camera_update_status":
                    return esc(new JSONObject().put("fs_update_time", formatTime(fsUpdate + clockOffset))
                            .put("rec_status", recKind != 0 ? 1 : 0).toString());
                case "fd_get_record_status":
                case "fd_get_record_status_cloud":
                    return "<RecordStatus>" + el("mode", mode) + el("battery", BATTERY) + el("memory", availableKb())
                            + el("dzoom_step", intSetting("dzoom_step")) + el("ntc", intSetting("ntc"))
                            + el("photo_size", intSetting("photo_res")) + el("rec_status", recKind != 0 ? 1 : 0)
                            + el("video_res", intSetting("video_res"))
                            + el("recording_timelapse", recKind == 'L' ? 1 : 0) + "</RecordStatus>";
                case "fd_get_latest_media_file":
                    return latestMedia("1".equals(r.q("type")));
                case "fd_record":
                    return record(Integer.parseInt(r.q("data")));
                case "fd_set_capture_mode":
                    mode = Integer.parseInt(r.q("data"));
                    return ok();
                case "fd_set_video_resolution":
                    return set("video_res", r.q("data"));
                case "fd_set_photo_resolution":
                    return set("photo_res", r.q("data"));
                case "fd_dzoom":
                    return set("dzoom_step", r.q("data"));
                case "fd_enable_dlna":
                    dlna = Integer.parseInt(r.q("data"));
                    return ok();
                case "fd_set_time":
                    Calendar c = Calendar.getInstance();
                    c.set(Integer.parseInt(r.q("year")), Integer.parseInt(r.q("month")) - 1,
                            Integer.parseInt(r.q("day")), Integer.parseInt(r.q("hour")),
                            Integer.parseInt(r.q("minute")), 0);
                    setClock(c.getTimeInMillis());
                    return ok();
                case "fd_reset_stream":
                    return ok();
                case "fd_set_stream_mode":
                    return set("stream_type", r.q("data"));
                case "fd_set_stream_bitrate":
                    return set("stream_bitrate", r.q("data"));
                case "fd_set_stream_gop":
                    return set("stream_gop", r.q("data"));
                case "fd_set_stream_resolution":
                    return set("stream_resolution", r.q("data"));
                case "fd_set_stream_encode_config":
                    set("stream_resolution", r.q("resolution"));
                    set("stream_framerate", r.q("framerate"));
                    set("stream_bitrate", r.q("bitrate"));
                    return set("stream_gop", r.q("gop"));
                case "fd_del_media_file":
                    return delete(r.q("name")) ? ok() : fail("no such file");
                case "fd_del_media_files":
                    JSONArray names = new JSONArray(r.q("files"));
                    boolean any = false;
                    for (int i = 0; i < names.length(); i++) {
                        any |= delete(names.getString(i));
                    }
                    return any ? ok() : fail("no such file");
                case "fd_format_sd_card":
                    format();
                    return ok();
                case "fd_reboot_camera":
                    // Only ends any shooting under way, keeps the file it made and answers OK. The
                    // servers keep listening and no connection drops, unlike a real reboot, which
                    // takes the camera off the network until it is back up.
                    stopRecording();
                    return ok();
                case "fd_restore_default_setting":
                    resetSettings();
                    return ok();
                case "fd_set_camera_setting_1":
                    JSONObject s = new JSONObject(r.q("setting"));
                    for (java.util.Iterator<String> it = s.keys(); it.hasNext();) {
                        String k = it.next();
                        putSetting(k, s.getString(k));
                    }
                    return ok();
                case "fd_set_camera_upgrade_zip":
                    if (fwData == null || !String.valueOf(fwData.length).equals(r.q("filesize"))) {
                        return fail("firmware not uploaded");
                    }
                    upgradeZip = r.q("filename");
                    return ok();
                case "fd_get_camera_register_info":
                    return "<RegInfo>" + el("security", 2) + el("dev_name", devName) + el("camera_key", cameraKey)
                            + el("server_url", serverUrl) + el("ssid", regSsid) + el("password", regPassword)
                            + el("last_errno", lastErrno) + "</RegInfo>";
                case "fd_set_camera_register_info":
                    devName = r.q("devidh") + r.q("devidl");
                    cameraKey = r.q("devkey");
                    serverUrl = r.q("ntp_server");
                    return ok();
                case "fd_clear_last_register_errno_flag":
                    lastErrno = 0;
                    return ok();
                case "fd_get_camera_self_register_info":
                    return "<SelfRegInfo>" + el("mtime", routersMtime) + el("ssidlist", ssidList()) + el("uid", uid)
                            + el("utoken", utoken) + el("server_url", serverUrl) + el("last_errno", lastErrno)
                            + "</SelfRegInfo>";
                case "fd_set_camera_self_register_info":
                    // BossController fills these five slots with uid, utoken, server, ssid, password.
                    uid = Integer.parseInt(r.q("ntp"));
                    utoken = r.q("server");
                    serverUrl = r.q("index");
                    regSsid = r.q("port");
                    regPassword = r.q("timeout");
                    routers.put(regSsid, regPassword);
                    routersMtime = System.currentTimeMillis() / 1000;
                    lastErrno = 0;
                    return ok();
                case "fd_set_wifi_mode_ap":
                    apSsid = r.q("ssid");
                    if (r.q("password") != null) {
                        apPassword = r.q("password");
                    }
                    return ok();
                case "fd_switch_wifi_mode":
                    wifiMode = Integer.parseInt(r.q("data"));
                    return ok();
                case "fd_get_wifi_router_list":
                    return el("mtime", routersMtime) + el("ssidlist", ssidList());
                case "fd_set_wifi_router_list":
                    routers.clear();
                    for (String item : r.q("ssidlist").replace("{", "").replace("}", "").replace("\"", "").split(",")) {
                        String[] sp = item.split(":", 2);
                        if (sp[0].trim().length() > 0) {
                            routers.put(sp[0].trim(), sp.length > 1 ? sp[1].trim() : "");
                        }
                    }
                    routersMtime = Long.parseLong(r.q("mtime"));
                    return ok();
                default:
                    return fail("unknown func " + func);
            }
        } catch (RuntimeException | JSONException e) {
            return fail("bad parameters: " + e.getMessage());
        }
    }

    private String record(int data) {
        switch (data) {
            case 0:
                return stopRecording() != null ? ok() : fail("not recording");
            case 1:
                return startRecording('V') == null ? ok() : fail("busy");
            case 2:
                if (recKind == 'C') {
                    return stopRecording() != null ? ok() : fail("not shooting");
                }
                if (mode == 2 || mode == 3) {
                    return startRecording('C') == null ? ok() : fail("busy");
                }
                takePhoto();
                return ok();
            default:
                return startRecording('L') == null ? ok() : fail("busy");
        }
    }

    private String set(String key, String value) {
        Integer.parseInt(value);
        settings.put(key, value);
        return ok();
    }

    private String latestMedia(boolean photo) {
        String best = null;
        long bestTime = Long.MIN_VALUE;
        for (Map.Entry<String, Media> e : files.entrySet()) {
            String k = e.getKey();
            boolean match = photo ? k.endsWith(".JPG") : e.getValue().table != null;
            if (match && e.getValue().time >= bestTime) {
                best = k;
                bestTime = e.getValue().time;
            }
        }
        return "<Files>" + (best == null ? "" : "<File>" + el("Path", best) + "</File>") + "</Files>";
    }

    private String statusXml() {
        StringBuilder sb = new StringBuilder("<CameraStatus>");
        for (String tag : STATUS_INT_TAGS) {
            String v = settings.get(tag);
            if (v != null && v.matches("-?\\d{1,9}")) {
                sb.append(el(tag, v));
            }
        }
        sb.append(el("app_type", mode)).append(el("capture_mode", mode))
                .append(el("rec_status", recKind != 0 ? 1 : 0))
                .append(el("recording_timelapse", recKind == 'L' ? 1 : 0)).append(el("battery", BATTERY))
                .append(el("video_amount", count(true))).append(el("photo_amount", count(false)))
                .append(el("streaming", 0)).append(el("file_uploading", 0)).append(el("fw_upgrading", 0))
                .append(el("time", formatTime(now()))).append(el("Capacity", CAPACITY_KB))
                .append(el("Available", availableKb())).append(el("Version", version))
                .append(el("model_name", model)).append(wifiXml()).append("</CameraStatus>");
        return sb.toString();
    }

    private String wifiXml() {
        return "<WifiInfo>" + el("wifi_ssid", apSsid) + el("wifi_mode", wifiMode) + "</WifiInfo>";
    }

    private int count(boolean video) {
        int n = 0;
        for (Map.Entry<String, Media> e : files.entrySet()) {
            if (video ? e.getValue().table != null : e.getKey().endsWith(".JPG")) {
                n++;
            }
        }
        return n;
    }

    private String ssidList() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : routers.entrySet()) {
            sb.append(sb.length() > 1 ? "," : "").append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }

    private static TinyHttp.Response xml(String inner) {
        return TinyHttp.Response.text(200, "text/xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>" + inner + "</Response>");
    }

    private static String ok() {
        return el("Status", 1) + el("ErrMessage", "OK");
    }

    private static String fail(String why) {
        return el("Status", 0) + el("ErrMessage", why);
    }

    private static String el(String tag, Object v) {
        return "<" + tag + ">" + (v == null ? "" : esc(String.valueOf(v))) + "</" + tag + ">";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- media bytes

    private static byte[] jpeg(int seed) {
        // Every photo and thumbnail is the same small 64 by 48 pattern, with only its colours
        // shifted by seed, whatever photo_res says; a real camera's picture size follows its
        // resolution setting.
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, (seed * 0x3f1d27 + x * 0x040000 + y * 0x000500) & 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static byte[] mp4(int seed) {
        // Every video is the same 6144 bytes, a short box header followed by filler, however long
        // the recording ran; a real camera's file grows with the length of the recording.
        byte[] b = new byte[6144];
        byte[] ftyp = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1' };
        System.arraycopy(ftyp, 0, b, 0, ftyp.length);
        int mdat = b.length - ftyp.length;
        byte[] head = { (byte) (mdat >>> 24), (byte) (mdat >>> 16), (byte) (mdat >>> 8), (byte) mdat, 'm', 'd', 'a', 't' };
        System.arraycopy(head, 0, b, ftyp.length, head.length);
        for (int i = ftyp.length + head.length; i < b.length; i++) {
            b[i] = (byte) (i * 31 + seed);
        }
        return b;
    }
}
