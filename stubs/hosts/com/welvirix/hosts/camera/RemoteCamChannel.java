// Stand-in for the camera device: the RemoteCam channel (newline-delimited JSON commands on one
// port, raw file bytes for put_file on a second port), answering from the StandInCamera state.
package com.welvirix.hosts.camera;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RemoteCamChannel {

    private static final int MAX_UPLOAD = 256 * 1024 * 1024;

    private final StandInCamera cam;
    private final ServerSocket commands;
    private final ServerSocket data;
    private final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "camera-remotecam");
        t.setDaemon(true);
        return t;
    });
    private int lastToken;

    /** The put_file announced on a command link and the bytes that came on the data port. */
    private Conn putConn;
    private String putPath;
    private long putSize;
    private byte[] putData;

    private final class Conn {
        final Socket socket;
        final OutputStream out;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void send(int msgId, int rval, Object params) {
            try {
                JSONObject m = new JSONObject().put("msg_id", msgId).put("rval", rval);
                if (params != null) {
                    m.put("params", params);
                }
                byte[] line = (m.toString() + "\n").getBytes(StandardCharsets.UTF_8);
                synchronized (this) {
                    out.write(line);
                    out.flush();
                }
            } catch (IOException | JSONException e) {
                close(socket);
            }
        }
    }

    RemoteCamChannel(StandInCamera cam, int commandPort, int dataPort) throws IOException {
        this.cam = cam;
        // Both listeners accept only loopback connections, so the app must run on the same
        // machine; a real camera accepts these links from the phone over its own Wi-Fi network.
        InetAddress lo = InetAddress.getByName("127.0.0.1");
        commands = new ServerSocket(commandPort, 50, lo);
        try {
            data = new ServerSocket(dataPort, 50, lo);
        } catch (IOException e) {
            commands.close();
            throw e;
        }
        pool.execute(this::acceptCommands);
        pool.execute(this::acceptData);
    }

    int commandPort() {
        return commands.getLocalPort();
    }

    int dataPort() {
        return data.getLocalPort();
    }

    void stop() {
        close(commands);
        close(data);
        for (Conn c : conns) {
            close(c.socket);
        }
        pool.shutdownNow();
    }

    private void acceptCommands() {
        while (!commands.isClosed()) {
            try {
                final Socket s = commands.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        Conn c;
        try {
            c = new Conn(s);
        } catch (IOException e) {
            close(s);
            return;
        }
        conns.add(c);
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                JSONObject m;
                try {
                    m = new JSONObject(line);
                } catch (JSONException e) {
                    continue;
                }
                handle(c, m.optInt("msg_id"), m.optJSONObject("params"));
            }
        } catch (IOException e) {
            // link closed
        } finally {
            conns.remove(c);
            close(s);
        }
    }

    private void acceptData() {
        while (!data.isClosed()) {
            try {
                final Socket s = data.accept();
                pool.execute(() -> receiveData(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void receiveData(Socket s) {
        try (Socket sock = s) {
            InputStream in = sock.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
                if (buf.size() > MAX_UPLOAD) {
                    throw new IOException("upload too large");
                }
            }
            if (buf.size() > 0) {
                synchronized (this) {
                    putData = buf.toByteArray();
                }
                finishPut();
            }
        } catch (IOException e) {
            // sender went away
        }
    }

    /** Once both the announcement and the bytes are in, keeps the file and reports on the command link. */
    private void finishPut() {
        Conn c;
        String path;
        byte[] bytes;
        long size;
        synchronized (this) {
            if (putConn == null || putData == null) {
                return;
            }
            c = putConn;
            path = putPath;
            size = putSize;
            bytes = putData;
            putConn = null;
            putData = null;
        }
        if (bytes.length != size) {
            c.send(Msg.PUT_FILE, -1, "put_file_fail");
            return;
        }
        String name = path.replace('\\', '/');
        cam.storeFirmware(name.substring(name.lastIndexOf('/') + 1), bytes);
        c.send(Msg.PUT_FILE, 0, "put_file_complete");
        if (name.toLowerCase(Locale.ROOT).endsWith(".zip")) {
            c.send(Msg.PUT_FILE, 0, "unzip_file_complete");
        }
    }

    /** msg_id values of the RemoteCam protocol; a reply carries the id of its request. */
    private static final class Msg {
        static final int GET_FILE = 1027;
        static final int START_SESSION = 4097;
        static final int STOP_SESSION = 4098;
        static final int GET_CAMERA_INFO = 4099;
        static final int PUT_FILE = 4100;
        static final int LIST_DIR = 4101;
        static final int SET_CAMTIME = 4102;
        static final int STOP_4K_PHOTO = 4103;
        static final int SWITCH_MODE = 4104;
        static final int SWITCH_4K_MODE = 4105;
        static final int GET_ALL_SETTINGS = 4106;
        static final int DELETE_FILE = 4107;
        static final int SET_SETTING = 4108;
        static final int ZOOM = 4109;
        static final int START_VF = 4110;
        static final int STOP_VF = 4111;
        static final int RESET_SETTINGS = 4112;
        static final int GET_DEVINFO = 4113;
        static final int FORMAT_SD = 4114;
        static final int TAKE_PHOTO_TIMELAPSE = 4115;
        static final int STOP_PHOTO = 4117;
        static final int BURN_FW = 4118;
        static final int PUSH_STREAM = 4120;
        static final int PUSH_STREAM1 = 4121;
        static final int START_RECORD = 4128;
        static final int STOP_RECORD = 4129;
        static final int GET_DEVICE_STATUS = 4137;
        static final int TAKE_PHOTO = 4161;
        /** Notifications the camera sends by itself. */
        static final int SHOOTING_DONE = 4162;
        static final int VIDEO_DONE = 4172;
    }

    private void handle(Conn c, int id, JSONObject p) {
        if (p == null) {
            p = new JSONObject();
        }
        try {
            switch (id) {
                case Msg.START_SESSION:
                    int token;
                    synchronized (this) {
                        token = ++lastToken;
                    }
                    c.send(id, 0, token);
                    break;
                case Msg.STOP_SESSION:
                case Msg.START_VF:
                case Msg.STOP_VF:
                case Msg.PUSH_STREAM:
                case Msg.PUSH_STREAM1:
                    c.send(id, 0, null);
                    break;
                case Msg.GET_CAMERA_INFO:
                case Msg.GET_DEVINFO:
                    c.send(id, 0, cam.devInfoJson());
                    break;
                case Msg.GET_DEVICE_STATUS:
                    c.send(id, 0, cam.deviceStatusJson());
                    break;
                case Msg.GET_ALL_SETTINGS:
                    c.send(id, 0, cam.settingsJson());
                    break;
                case Msg.SET_SETTING:
                    cam.putSetting(p.getString("type"), p.getString("value"));
                    c.send(id, 0, null);
                    break;
                case Msg.SET_CAMTIME:
                    cam.setClock(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(p.getString("value")).getTime());
                    c.send(id, 0, null);
                    break;
                case Msg.SWITCH_MODE:
                case Msg.SWITCH_4K_MODE:
                    cam.setMode(p.getInt("mode"));
                    c.send(id, 0, p.getInt("mode"));
                    break;
                case Msg.ZOOM:
                    cam.putSetting("dzoom_step", String.valueOf(Integer.parseInt(p.getString("value"))));
                    c.send(id, 0, null);
                    break;
                case Msg.RESET_SETTINGS:
                    cam.resetSettings();
                    c.send(id, 0, null);
                    break;
                case Msg.FORMAT_SD:
                    cam.format();
                    c.send(id, 0, null);
                    break;
                case Msg.LIST_DIR:
                    JSONObject listing = cam.listing(p.optString("path", ""));
                    c.send(id, listing != null ? 0 : -1, listing != null ? listing : new JSONObject().put("listing", new JSONArray()));
                    break;
                case Msg.GET_FILE:
                    c.send(id, 0, p.optString("path", "").replace("\\/", "/"));
                    break;
                case Msg.DELETE_FILE:
                    c.send(id, cam.delete(p.optString("path", "")) ? 0 : -1, null);
                    break;
                case Msg.START_RECORD:
                    c.send(id, cam.startRecording('V') == null ? 0 : -1, null);
                    break;
                case Msg.TAKE_PHOTO_TIMELAPSE:
                    c.send(id, cam.startRecording('L') == null ? 0 : -1, null);
                    break;
                case Msg.STOP_RECORD:
                case Msg.STOP_PHOTO:
                case Msg.STOP_4K_PHOTO:
                    String made = cam.stopRecording();
                    c.send(id, made != null ? 0 : -1, null);
                    if (made != null) {
                        c.send(id == Msg.STOP_RECORD ? Msg.VIDEO_DONE
                                : Msg.SHOOTING_DONE, 0, StandInCamera.RC_PATH_PREFIX + made);
                    }
                    break;
                case Msg.TAKE_PHOTO:
                    c.send(id, 0, StandInCamera.RC_PATH_PREFIX + cam.takePhoto());
                    break;
                case Msg.PUT_FILE:
                    synchronized (this) {
                        putConn = c;
                        putPath = p.getString("path");
                        putSize = p.getLong("size");
                    }
                    finishPut();
                    break;
                case Msg.BURN_FW:
                    c.send(id, cam.hasFirmware() ? 0 : -1, null);
                    break;
                default:
                    c.send(id, -1, null);
                    break;
            }
        } catch (JSONException | ParseException | RuntimeException e) {
            c.send(id, -1, null);
        }
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
