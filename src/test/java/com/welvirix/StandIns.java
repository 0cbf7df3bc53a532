package com.welvirix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.UserInfo;
import com.mncloud.android.common.MD5;
import com.welvirix.app.WelvirixApp;
import com.welvirix.hosts.camera.StandInCamera;
import com.welvirix.hosts.cloud.CloudServer;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * Starts the stand-in cloud server and camera (stubs/hosts) once per test JVM, on the loopback ports that the
 * build passes to the app as settings (cloud.host/cloud.port, camera.host/…; see the pom), and waits for
 * the app's background work.
 */
public final class StandIns {
    private static CloudServer cloud;
    private static StandInCamera camera;

    private StandIns() {
    }

    public static synchronized CloudServer cloud() {
        start();
        return cloud;
    }

    public static synchronized StandInCamera camera() {
        start();
        return camera;
    }

    /** Switches the stand-in camera off (all its ports closed); the next camera() switches a fresh one on. */
    public static synchronized void cameraOff() {
        camera.stop();
        camera = null;
    }

    public static synchronized void start() {
        try {
            if (cloud == null) {
                cloud = new CloudServer(Integer.getInteger("cloud.port")).start();
            }
            if (camera == null) {
                String host = System.getProperty("camera.host");
                camera = new StandInCamera(Integer.parseInt(host.substring(host.indexOf(':') + 1)),
                        Integer.getInteger("camera.media.port"), Integer.getInteger("camera.port"),
                        Integer.getInteger("camera.data.port"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in hosts did not start", e);
        }
    }

    /** Sends mod/do with form fields (name, value, …) to the stand-in cloud server as another client would; the reply. */
    public static JSONObject post(String sid, String mod, String action, String... fields) throws Exception {
        StringBuilder body = new StringBuilder("sid=").append(sid == null ? "" : sid);
        for (int i = 0; i < fields.length; i += 2)
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Integer.getInteger("cloud.port")
                + "/?mod=" + mod + "&do=" + action).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(data);
        }
        return new JSONObject(data.toString("UTF-8"));
    }

    /** Like post, and the server answered status 1. */
    public static JSONObject api(String sid, String mod, String action, String... fields) throws Exception {
        JSONObject reply = post(sid, mod, action, fields);
        if (reply.getInt("status") != 1)
            throw new AssertionError(mod + "/" + action + ": " + reply);
        return reply;
    }

    /** A name new to the server: the prefix and the clock. */
    public static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    /** Registers a new user, named from the prefix, on the server as another client would; the user name. */
    public static String register(String prefix, String password) throws Exception {
        String username = unique(prefix);
        api(null, "user", "reg", "username", username, "email", username + "@example.com",
                "password", MD5.Encode16(password));
        return username;
    }

    /** Puts a file in the user's cloud drive through the server's own upload steps, as another phone would; its id. */
    public static int upload(String sid, String name, byte[] data) throws Exception {
        JSONObject slot = api(sid, "netdisk", "sendcmd", "cmd", "uploadPutFile", "cmdparas",
                new JSONObject().put("name", name).put("size", data.length).toString()).getJSONObject("data");
        HttpURLConnection put = (HttpURLConnection) new URL(slot.getString("url")).openConnection();
        put.setRequestMethod("PUT");
        put.setRequestProperty("Mncloud-Upload", "progress");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(data);
        }
        if (put.getResponseCode() != 201)
            throw new AssertionError("upload " + name + ": " + put.getResponseCode());
        return api(sid, "netdisk", "sendcmd", "cmd", "saveFile", "cmdparas", new JSONObject()
                .put("uploadSessionID", slot.getString("uploadSessionID")).put("fileName", name).toString())
                .getJSONObject("data").getInt("id");
    }

    /** Registers a new user and logs in through the app's cloud controller; the session text that the log-in answered. */
    public static String signUp(String name, String password) {
        CloudController cloud = WelvirixApp.getInstance().getCloudController();
        int[] registered = {0};
        cloud.userRegister(name, name + "@example.com", password, (code, res) -> registered[0] = code);
        waitFor(() -> registered[0] != 0);
        if (registered[0] != 1)
            throw new AssertionError("register " + name + ": " + registered[0]);
        int[] loggedIn = {0};
        String[] session = {null};
        cloud.userLogin(name, password, (code, text) -> {
            session[0] = text;
            loggedIn[0] = code;
        });
        waitFor(() -> loggedIn[0] != 0);
        if (loggedIn[0] != 1)
            throw new AssertionError("log in " + name + ": " + loggedIn[0]);
        return session[0];
    }

    /** Stores a session as LoginActivity does after a log-in, and loads it as the app's start does. */
    public static UserInfo storeSession(String session, String user, String password) {
        PreferenceUtil.putString("LoginSesion", session);
        PreferenceUtil.putBoolean("autologin", true);
        PreferenceUtil.putString("user", user);
        PreferenceUtil.putString("pw", password);
        return LoginUtil.loadLoginSession();
    }

    /** Runs the main looper until the condition holds (the app's replies arrive from background threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
