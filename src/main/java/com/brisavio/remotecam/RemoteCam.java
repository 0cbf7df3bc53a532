/*
 * Keeps one command link to the camera, either Wi-Fi TCP or Bluetooth RFCOMM, and turns method
 * calls into JSON line requests. All link work runs in order on a single io thread. Each request
 * task builds its message with the current token and writes it, opening the link first if none is
 * up. A reader thread per link parses incoming lines, records the session token from a successful
 * startSession reply and posts each message or local event to the main thread, where the channel
 * listener and then the SendMsg listeners receive it. An upload needs openUploadTCP to open the
 * separate data socket before putFile can use it.
 */
package com.brisavio.remotecam;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brisavio.remotecam.connectivity.IChannelListener;
import com.brisavio.remotecam.model.AllCurrentSettings;
import com.brisavio.remotecam.model.DeviceInfo2;
import com.brisavio.remotecam.model.DeviceStatus;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session and command channel of the RemoteCam cameras (Ghost S, GHOST 4K, GHOST X).
 * <p>
 * Wi-Fi: a TCP connection to camera.host:camera.port (system properties, default
 * 192.168.42.1:7878), opened on the first command. Bluetooth: an RFCOMM link to the address given
 * to setBtDeviceAddr; without an adapter or address the link fails with EVENT_CONNECT_FAIL.
 * Every message is one JSON object on its own line. Requests:
 * {"msg_id":N,"token":T,"params":{...}}; the camera answers with the same msg_id,
 * {"msg_id":N,"rval":0,"params":X}, and may send notifications the same way. Each incoming message
 * becomes onChannelEvent(rval, msg_id, obj, params) and sendMsgId(msg_id, token) on the main
 * thread; obj is a DeviceInfo2, DeviceStatus or AllCurrentSettings for their replies, else the
 * params as text. Firmware files go over a second TCP connection to camera.data.port (default
 * 8787). The startSession reply carries the session token as params.
 */
public class RemoteCam {
    private static final String TAG = "RemoteCam";

    /**
     * Any trailing ":port" is stripped, so camera.host set to "cam:7878" gives "cam"; the port
     * always comes from camera.port.
     */
    public static final String HOST = System.getProperty("camera.host", "192.168.42.1").replaceFirst(":\\d+$", "");
    public static final int PORT = Integer.getInteger("camera.port", 7878);
    public static final int DATA_PORT = Integer.getInteger("camera.data.port", 8787);
    /**
     * Milliseconds allowed for the Wi-Fi command socket and the data socket to connect; the
     * Bluetooth connect is not bounded by this value.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord when opening the Bluetooth
     * link.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Values for setConnectivity; openLink treats every value other than CONNECTIVITY_BT as Wi-Fi.
     */
    public static final int CONNECTIVITY_BT = 2;
    public static final int CONNECTIVITY_WIFI = 3;

    /** Events raised here rather than sent by the camera. */
    public static final int EVENT_UPLOAD_CHANNEL_OPEN = 0x28;
    /**
     * Raised with rval -1 when openLink fails, when a write throws, or when the reader of the
     * current link hits end of stream or an error.
     */
    public static final int EVENT_CONNECT_FAIL = 132;
    /**
     * Raised with rval 0 after every successful openLink, including the lazy open done by the
     * first command.
     */
    public static final int EVENT_CONNECTED = 136;
    /**
     * Raised during putFile with obj set to the Integer percent and one param holding its text,
     * and only when the percent changes.
     */
    public static final int EVENT_PUT_FILE_PROGRESS = 0x204;

    /** Request ids; the reply (event) has the same id. */
    public static final int MSG_GET_FILE = 1027;
    /**
     * A successful reply whose params is a number sets the token sent with later requests.
     */
    public static final int MSG_START_SESSION = 4097;
    public static final int MSG_STOP_SESSION = 4098;
    public static final int MSG_GET_CAMERA_INFO = 4099;
    public static final int MSG_PUT_FILE = 4100;
    public static final int MSG_LIST_DIR = 4101;
    public static final int MSG_SET_CAMTIME = 4102;
    public static final int MSG_STOP_4K_PHOTO = 4103;
    public static final int MSG_SWITCH_MODE = 4104;
    public static final int MSG_SWITCH_4K_MODE = 4105;
    public static final int MSG_GET_ALL_SETTINGS = 4106;
    public static final int MSG_DELETE_FILE = 4107;
    public static final int MSG_SET_SETTING = 4108;
    public static final int MSG_ZOOM = 4109;
    public static final int MSG_START_VF = 4110;
    public static final int MSG_STOP_VF = 4111;
    public static final int MSG_RESET_SETTINGS = 4112;
    public static final int MSG_GET_DEVINFO = 4113;
    public static final int MSG_FORMAT_SD = 4114;
    public static final int MSG_TAKE_PHOTO_TIMELAPSE = 4115;
    public static final int MSG_STOP_PHOTO = 4117;
    public static final int MSG_BURN_FW = 4118;
    public static final int MSG_PUSH_STREAM = 4120;
    public static final int MSG_PUSH_STREAM1 = 4121;
    public static final int MSG_START_RECORD = 4128;
    public static final int MSG_STOP_RECORD = 4129;
    public static final int MSG_GET_DEVICE_STATUS = 4137;
    public static final int MSG_TAKE_PHOTO = 4161;

    /** Receives (msg_id, session token) for every event. */
    public interface SendMsg {
        /**
         * Called on the main thread after the channel listener, with the token as it was when the
         * event was raised.
         */
        void sendMsgId(int msgId, int token);
    }

    public int ble_connection_timeout = 20;
    public boolean gatt_autoConnect_flag;

    /**
     * With a single thread, link tasks run one at a time in submission order, and link, out and
     * dataSocket change only inside these tasks. The thread is a daemon so it does not keep the
     * process alive.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "RemoteCam-io");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Every event is posted to the main looper, so listeners run on the UI thread in the order the
     * events were raised.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so dispatch on the main thread iterates a snapshot while other threads add or
     * remove listeners.
     */
    private final List<SendMsg> listeners = new CopyOnWriteArrayList<SendMsg>();
    private volatile IChannelListener channelListener;
    /**
     * Read by openLink each time it opens a link, so a change takes effect on the next connect.
     */
    private volatile int connectivity = CONNECTIVITY_WIFI;
    private volatile String wifiSSID;
    private volatile String btDeviceAddr;
    /**
     * Session token: 0 until a startSession reply sets it, and reset() sets it back to 0.
     */
    private volatile int token;
    /**
     * Socket of the current link, null when the link is down; each reader compares it with its own
     * socket to tell whether its end was unexpected.
     */
    private volatile Closeable link;
    /**
     * Output stream of the current link; it is set before link and cleared together with it.
     */
    private volatile OutputStream out;
    /**
     * Holds the upload socket between openUploadTCP and putFile; only io tasks touch it.
     */
    private Socket dataSocket;

    public RemoteCam setChannelListener(IChannelListener listener) {
        channelListener = listener;
        return this;
    }

    /** CONNECTIVITY_BT (2) or CONNECTIVITY_WIFI (3); a change drops the current link. */
    public RemoteCam setConnectivity(int type) {
        // Passing the current value does nothing, so the link and token survive; a new value
        // clears both, and the next command opens the new kind of link.
        if (type != connectivity) {
            connectivity = type;
            reset();
        }
        return this;
    }

    public RemoteCam setWifiSSID(String ssid) {
        wifiSSID = ssid;
        return this;
    }

    public void setBtDeviceAddr(String addr) {
        btDeviceAddr = addr;
    }

    public void addListener(Activity activity) {
        // Only activities that implement SendMsg are kept, and adding the same one twice is
        // ignored, so each gets one call per event.
        if (activity instanceof SendMsg && !listeners.contains(activity)) {
            listeners.add((SendMsg) activity);
        }
    }

    public void unregistListener(Activity activity) {
        // Removes by equality; removing an activity that was never registered does nothing.
        listeners.remove(activity);
    }

    public void connectToRemote() {
        io.execute(new Runnable() {
            @Override
            public void run() {
                // Skipped while a link is up; otherwise openLink raises EVENT_CONNECTED or
                // EVENT_CONNECT_FAIL.
                if (link == null) {
                    openLink();
                }
            }
        });
    }

    public void disConnectBt() {
        io.execute(new Runnable() {
            @Override
            public void run() {
                // Connectivity is checked on the io thread, so a Wi-Fi link is left open.
                if (connectivity == CONNECTIVITY_BT) {
                    closeLink();
                }
            }
        });
    }

    public void reset() {
        // The token is cleared at once on the caller's thread, so requests queued earlier that
        // have not run yet go out with token 0 before the link closes.
        token = 0;
        io.execute(new Runnable() {
            @Override
            public void run() {
                closeLink();
            }
        });
    }

    public void close() {
        io.execute(new Runnable() {
            @Override
            public void run() {
                // Drops both the command link and any upload socket that openUploadTCP opened but
                // putFile has not yet used.
                closeLink();
                closeQuietly(dataSocket);
                dataSocket = null;
            }
        });
    }

    public void startSession() {
        send(MSG_START_SESSION, null);
    }

    /** Ends the session and drops the link; nothing is sent when no link is open. */
    public void stopSession() {
        io.execute(new Runnable() {
            @Override
            public void run() {
                // Checked on the io thread, so stopSession never opens a link just to close it;
                // the message is written before closeLink so it goes out on the old link.
                if (link != null) {
                    write(message(MSG_STOP_SESSION, null, token));
                    closeLink();
                }
            }
        });
    }

    public void getDevInfo() {
        send(MSG_GET_DEVINFO, null);
    }

    public void getCameraInfo(String type) {
        // A null type leaves params as an empty object, because JSONObject.put with null removes
        // the key.
        send(MSG_GET_CAMERA_INFO, params("type", type));
    }

    public void getAllSettings() {
        send(MSG_GET_ALL_SETTINGS, null);
    }

    public void getDeviceStatus() {
        send(MSG_GET_DEVICE_STATUS, null);
    }

    /** Key and value may come quoted ("\"photo_size\""); the quotes are dropped. */
    public void setSetting(String key, String value) {
        // Example: setSetting("\"photo_size\"", "\"4K\"") sends params
        // {"type":"photo_size","value":"4K"}.
        send(MSG_SET_SETTING, params("type", unquote(key), "value", unquote(value)));
    }

    /** Sets the camera clock; time is "yyyy-MM-dd HH:mm:ss", type names the setting ("date"). */
    public void settingCamtime(String time, String type) {
        send(MSG_SET_CAMTIME, params("type", type, "value", time));
    }

    public void startRecord() {
        send(MSG_START_RECORD, null);
    }

    public void stopRecord() {
        send(MSG_STOP_RECORD, null);
    }

    public void takePhoto() {
        send(MSG_TAKE_PHOTO, null);
    }

    public void takePhotoTimelapse() {
        send(MSG_TAKE_PHOTO_TIMELAPSE, null);
    }

    public void stopPhoto() {
        send(MSG_STOP_PHOTO, null);
    }

    public void stop4KPhoto() {
        send(MSG_STOP_4K_PHOTO, null);
    }

    public void switchMode(int mode) {
        // The mode is sent as a JSON number.
        send(MSG_SWITCH_MODE, params("mode", mode));
    }

    public void switch4KMode(int mode) {
        send(MSG_SWITCH_4K_MODE, params("mode", mode));
    }

    /**
     * The level is sent as a string value, not a number.
     */
    public void Zoom(String level) {
        send(MSG_ZOOM, params("value", level));
    }

    public void startVF() {
        send(MSG_START_VF, null);
    }

    public void stopVF() {
        send(MSG_STOP_VF, null);
    }

    /** Paths may come JSON-escaped ("\\/tmp\\/SD0\\/DCIM\\/"); they are sent plain. */
    public void listDir(String path) {
        send(MSG_LIST_DIR, params("path", unescape(path)));
    }

    public void getFile1(String path) {
        send(MSG_GET_FILE, params("path", unescape(path)));
    }

    /** path is relative to DCIM, e.g. "100MEDIA/VID_0001.MP4". */
    public void deleteFile(String path) {
        send(MSG_DELETE_FILE, params("path", unescape(path)));
    }

    public void formatSD(String drive) {
        send(MSG_FORMAT_SD, params("drive", drive));
    }

    public void resetCamSetting() {
        send(MSG_RESET_SETTINGS, null);
    }

    public void burnFW(String path) {
        // The path is sent as given, without the unescape that listDir and deleteFile apply.
        send(MSG_BURN_FW, params("path", path));
    }

    /** Live stream through the given Wi-Fi to an RTMP url, sent with the given token. */
    public void pushStream(final int streamToken, String ssid, String password, String resolution, String url, int bitrate) {
        // Params are built on the caller's thread, and the message carries streamToken instead of
        // the session token.
        final JSONObject p = params("ssid", ssid, "password", password, "resolution", resolution, "url", url,
                "bitrate", bitrate);
        io.execute(new Runnable() {
            @Override
            public void run() {
                write(message(MSG_PUSH_STREAM, p, streamToken));
            }
        });
    }

    public void pushStream1(String ssid, String password, String resolution, String url, int bitrate) {
        // Same params as pushStream, but sent with the session token and MSG_PUSH_STREAM1.
        send(MSG_PUSH_STREAM1, params("ssid", ssid, "password", password, "resolution", resolution, "url", url,
                "bitrate", bitrate));
    }

    /** Opens the data connection for putFile; answers EVENT_UPLOAD_CHANNEL_OPEN or put_file_fail. */
    public void openUploadTCP() {
        io.execute(new Runnable() {
            @Override
            public void run() {
                // Any earlier data socket that was never used is closed first, so at most one is
                // held.
                closeQuietly(dataSocket);
                dataSocket = null;
                try {
                    Socket s = new Socket();
                    s.connect(new InetSocketAddress(HOST, DATA_PORT), CONNECT_TIMEOUT);
                    // Stored only after connect succeeds, so a failed attempt leaves dataSocket
                    // null and a later putFile reports put_file_fail.
                    dataSocket = s;
                    dispatch(0, EVENT_UPLOAD_CHANNEL_OPEN, null);
                } catch (IOException e) {
                    Log.w(TAG, "upload channel: " + e);
                    // A connect failure is reported as a failed MSG_PUT_FILE, with rval -1 and
                    // "put_file_fail" as both obj and param.
                    dispatch(-1, MSG_PUT_FILE, "put_file_fail", "put_file_fail");
                }
            }
        });
    }

    /**
     * Announces the file (path on the camera, size) on the command link, then writes its bytes to
     * the data connection and closes it, reporting EVENT_PUT_FILE_PROGRESS with the percent. The
     * camera answers MSG_PUT_FILE with "put_file_complete" (and later "unzip_file_complete").
     */
    public void putFile(final String srcPath, final String dstPath) {
        io.execute(new Runnable() {
            @Override
            public void run() {
                // Takes the socket and clears the field, so each socket serves one putFile only; a
                // second putFile without a new openUploadTCP fails.
                Socket s = dataSocket;
                dataSocket = null;
                File file = new File(srcPath);
                try {
                    if (s == null) {
                        throw new IOException("upload channel not open");
                    }
                    // The announce goes out before any data, opening the command link if needed.
                    // The size is file.length() read now; a missing source gives 0, after which
                    // FileInputStream throws and the upload ends as put_file_fail.
                    if (!write(message(MSG_PUT_FILE, params("path", unescape(dstPath), "size", file.length()), token))) {
                        throw new IOException("no command link");
                    }
                    InputStream in = new FileInputStream(file);
                    try {
                        OutputStream o = s.getOutputStream();
                        byte[] buf = new byte[8192];
                        // At least 1, so the percent division never divides by zero; for an empty
                        // file the loop never runs and no progress is raised.
                        long total = Math.max(1, file.length());
                        long done = 0;
                        int last = -1;
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            o.write(buf, 0, n);
                            done += n;
                            // Example: a 20000-byte file read in 8192-byte chunks reports 40, then
                            // 81, then 100.
                            int percent = (int) (done * 100 / total);
                            // Only changes are raised, so there is at most one event per percent
                            // value whatever the file size.
                            if (percent != last) {
                                last = percent;
                                dispatch(0, EVENT_PUT_FILE_PROGRESS, percent, String.valueOf(percent));
                            }
                        }
                        o.flush();
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    Log.w(TAG, "put file: " + e);
                    // Every failure, from the missing socket to a write error, ends in one
                    // put_file_fail event.
                    dispatch(-1, MSG_PUT_FILE, "put_file_fail", "put_file_fail");
                } finally {
                    // The data socket is closed on every path, success or failure.
                    closeQuietly(s);
                }
            }
        });
    }

    /**
     * Only queues the request; the token is read when the task runs, not when it is queued.
     */
    private void send(final int msgId, final JSONObject params) {
        io.execute(new Runnable() {
            @Override
            public void run() {
                write(message(msgId, params, token));
            }
        });
    }

    /**
     * Example: message(4113, null, 7) gives {"msg_id":4113,"token":7}; the params key is omitted
     * when params is null.
     */
    private static JSONObject message(int msgId, JSONObject params, int token) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("msg_id", msgId);
            msg.put("token", token);
            if (params != null) {
                msg.put("params", params);
            }
        } catch (JSONException e) {
            // Rethrown as an unchecked exception, so callers declare nothing.
            throw new IllegalStateException(e);
        }
        return msg;
    }

    private static JSONObject params(Object... keyValues) {
        JSONObject p = new JSONObject();
        try {
            // Reads key/value pairs. A trailing key without a value is ignored, and a null value
            // leaves its key out, because JSONObject.put removes the mapping for null.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                p.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return p;
    }

    /** Runs on the io thread; opens the link when needed. */
    private boolean write(JSONObject msg) {
        // Opens the link lazily. If that fails, openLink has already raised EVENT_CONNECT_FAIL, so
        // false is returned without a second event.
        if (link == null && !openLink()) {
            return false;
        }
        try {
            // Each message is one JSON object in UTF-8 followed by a newline, matching the line
            // protocol the reader also uses.
            out.write((msg.toString() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            Log.w(TAG, "send failed: " + e);
            // The link is dropped so the next request reconnects. The reader of that link then
            // sees link has changed and raises no second failure.
            closeLink();
            dispatch(-1, EVENT_CONNECT_FAIL, null);
            return false;
        }
    }

    private boolean openLink() {
        Closeable opened = null;
        try {
            InputStream in;
            if (connectivity == CONNECTIVITY_BT) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // Without an adapter or address there is nothing to close; the catch raises
                // EVENT_CONNECT_FAIL.
                if (adapter == null || btDeviceAddr == null) {
                    throw new IOException("no Bluetooth adapter or device");
                }
                BluetoothSocket s = adapter.getRemoteDevice(btDeviceAddr).createRfcommSocketToServiceRecord(SPP_UUID);
                // Recorded before connect, so the catch can close a socket whose connect failed.
                opened = s;
                s.connect();
                in = s.getInputStream();
                out = s.getOutputStream();
            } else {
                Socket s = new Socket();
                // Recorded before connect, so the catch can close a socket whose connect failed.
                opened = s;
                s.connect(new InetSocketAddress(HOST, PORT), CONNECT_TIMEOUT);
                in = s.getInputStream();
                out = s.getOutputStream();
            }
            // link is published only after out is set, so write never sees a link without a
            // stream.
            link = opened;
            // The reader starts before EVENT_CONNECTED is raised, so replies to commands sent in
            // response to that event are read.
            startReader(opened, in);
            dispatch(0, EVENT_CONNECTED, null);
            return true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "connect failed (" + wifiSSID + "): " + e);
            closeQuietly(opened);
            dispatch(-1, EVENT_CONNECT_FAIL, null);
            return false;
        }
    }

    private void closeLink() {
        // The fields are cleared before the close, so the reader of this link finds a different
        // link and treats its end as intended.
        Closeable c = link;
        link = null;
        out = null;
        closeQuietly(c);
    }

    private void startReader(final Closeable myLink, final InputStream in) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    String line;
                    while ((line = r.readLine()) != null) {
                        // Blank lines are skipped.
                        if (line.trim().length() > 0) {
                            onMessage(line);
                        }
                    }
                } catch (IOException e) {
                    // link closed
                }
                // Only the reader of the current link reports a failure; a link closed through
                // closeLink ends without an event.
                if (link == myLink) {
                    io.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the io thread, since a reset and a new openLink may
                            // have replaced the link in the meantime.
                            if (link == myLink) {
                                closeLink();
                            }
                        }
                    });
                    dispatch(-1, EVENT_CONNECT_FAIL, null);
                }
            }
        }, "RemoteCam-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void onMessage(String line) {
        JSONObject m;
        try {
            m = new JSONObject(line);
        } catch (JSONException e) {
            Log.w(TAG, "bad message: " + line);
            return;
        }
        // optInt gives 0 for a missing or non-numeric field, so a message without rval counts as
        // success.
        int id = m.optInt("msg_id");
        int rval = m.optInt("rval");
        Object p = m.opt("params");
        // JSON null params is treated the same as missing params.
        if (p == JSONObject.NULL) {
            p = null;
        }
        // Example: {"msg_id":4097,"rval":0,"params":12} sets token to 12 before the event is
        // dispatched, so listeners already see 12.
        if (id == MSG_START_SESSION && rval == 0 && p instanceof Number) {
            token = ((Number) p).intValue();
        }
        JSONObject jp = p instanceof JSONObject ? (JSONObject) p : null;
        Object obj;
        // Model objects are built only for these three replies, and only when params is an object;
        // otherwise obj is null.
        if (id == MSG_GET_DEVINFO) {
            obj = jp == null ? null : new DeviceInfo2(jp);
        } else if (id == MSG_GET_DEVICE_STATUS) {
            obj = jp == null ? null : new DeviceStatus(jp);
        } else if (id == MSG_GET_ALL_SETTINGS) {
            obj = jp == null ? null : new AllCurrentSettings(jp);
        } else {
            // Other messages get params as text: the number 3 becomes "3", and an array becomes
            // its JSON text.
            obj = p == null ? null : p.toString();
        }
        String[] args;
        // An array becomes one string per element, so ["a",1] gives {"a","1"}; any other params
        // gives one string, or none when absent.
        if (p instanceof JSONArray) {
            JSONArray a = (JSONArray) p;
            args = new String[a.length()];
            for (int i = 0; i < args.length; i++) {
                args[i] = a.optString(i);
            }
        } else {
            args = p == null ? new String[0] : new String[] { p.toString() };
        }
        dispatch(rval, id, obj, args);
    }

    private void dispatch(final int rval, final int event, final Object obj, final String... args) {
        // The token is read when the event is raised, not when the main thread runs the callback.
        final int tok = token;
        main.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read once per event, so replacing it mid-callback applies from
                // the next event.
                IChannelListener l = channelListener;
                if (l != null) {
                    l.onChannelEvent(rval, event, obj, args);
                }
                for (SendMsg s : listeners) {
                    s.sendMsgId(event, tok);
                }
            }
        });
    }

    private static String unquote(String s) {
        // Both ends must be quotes and the length must be at least 2, so a lone quote or "\"x" is
        // returned unchanged.
        if (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    private static String unescape(String path) {
        // Only escaped slashes change: a\/b becomes a/b, and other backslashes stay.
        return path == null ? null : path.replace("\\/", "/");
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                // An IOException on close is ignored, so cleanup paths never throw.
                c.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
