/*
 * Exercises the app's cloud and download code against real loopback sockets: the cloud server that
 * StandIns starts once per JVM, a port with nothing listening, and a small JDK HttpServer that
 * serves one file and honours Range. Each test drives an app controller, HttpRemote or
 * DownloadTask, then calls StandIns.waitFor, which idles the main looper until a listener has
 * written its result into an atomic holder or array, and only then asserts. Users get
 * nanoTime-based names, so tests share one server without colliding. The last test sends a Post
 * through Intent parceling to check that it survives serialization with its nested parts.
 */
package com.welvirix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;

import com.cysavo.xuanpan.remote.HttpRemote;
import com.cysavo.xuanpan.remote.HttpRemoteException;
import com.galdetec.download.services.TaskManager;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.download.task.DownloadTask;
import com.galdetec.download.task.DownloadTaskListener;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.Post;
import com.sun.net.httpserver.HttpServer;
import com.welvirix.activity.TabMainActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixConfirmDialog;
import com.welvirix.util.PreferenceUtil;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** P1 backend rules: the cloud reply envelope, the offline codes, paged lists, resumed downloads, models in Intents. */
@RunWith(RobolectricTestRunner.class)
public class CloudBackendRulesTest {

    /**
     * Runs before every test, but start only creates hosts that are still null, so only the first
     * test in the JVM binds the ports.
     */
    @Before
    public void hosts() {
        StandIns.start();
    }

    /** Registers a user on the stand-in cloud and returns {userId, sid}. */
    public static JSONObject newCloudUser(String name) throws Exception {
        // Registration goes through api, so a name that is already taken fails here with the reply
        // in the message. The password is sent as the plain text "pw", unlike StandIns.register,
        // which sends its MD5.Encode16 form.
        StandIns.api(null, "user", "reg", "username", name, "password", "pw");
        // This uses post rather than api, so the status is not checked; a reply without a data
        // object makes getJSONObject throw JSONException.
        return StandIns.post(null, "user", "login", "loginName", name, "password", "pw").getJSONObject("data");
    }

    private static HttpRemote remote(int port) {
        HttpRemote remote = new HttpRemote();
        remote.setHost("127.0.0.1");
        remote.setPort(port);
        return remote;
    }

    /**
     * Pairs the arguments as key, value, key, value. The i + 1 < length guard drops a trailing odd
     * key instead of throwing, and a repeated key keeps its last value: map("a", "1", "b") gives
     * {a=1}.
     */
    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2)
            m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void replyEnvelopeGivesTheDataOfStatusOneAndTheCodeOfAnErrorStatus() throws Exception {
        // Integer.getInteger reads the cloud.port system property; if it is unset, unboxing the
        // null into remote's int parameter throws NullPointerException.
        HttpRemote remote = remote(Integer.getInteger("cloud.port"));
        // A query for an unknown name still succeeds: with status 1, getJSONResult returns the
        // data part, here an object whose userId is -1.
        Object data = remote.getJSONResult("/", map("mod", "user", "do", "isExistUser"), map("username", "nobody-here"));
        assertEquals(-1, ((JSONObject) data).getInt("userId"));
        try {
            // Logging in with an unregistered name gets an error status back. getJSONResult must
            // throw HttpRemoteException carrying the reply's code and message rather than return
            // anything.
            remote.getJSONResult("/", map("mod", "user", "do", "login"), map("loginName", "nobody-here", "password", "x"));
            fail("an error status must throw");
        } catch (HttpRemoteException e) {
            assertEquals(-10000012, e.getReturnCode());
            assertEquals("user not registered", e.getErrorMessage());
        }
    }

    @Test
    public void cloudThatDoesNotAnswerGivesTheNetworkCode() throws Exception {
        // The try-with-resources binds an ephemeral loopback port and closes it before the request
        // is made, so the port number is known and nothing listens on it.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        try {
            remote(closedPort).getJSONResult("/", map("mod", "user", "do", "isExistUser"), map("username", "a"));
            fail("an unreachable server must throw");
        } catch (HttpRemoteException e) {
            // A refused connection surfaces as the same exception type, but with this code in
            // place of one sent by a server.
            assertEquals(-100000, e.getReturnCode());
        }
    }

    @Test
    public void offlineCodeLogsTheUserOutAndAsksToLogInAgain() throws Exception {
        // Seeds a saved session whose sid the server never issued, plus autologin, so the app
        // starts out as logged in.
        PreferenceUtil.putString("LoginSesion", new JSONObject().put("username", "ann").put("sid", "expired-sid").toString());
        PreferenceUtil.putBoolean("autologin", true);
        // Loads the stored text into the controller, so the next request carries that sid.
        WelvirixApp.getInstance().getCloudController().loadLoginInfo(PreferenceUtil.getString("LoginSesion"));
        // The main activity must exist, because the asserts below expect a confirmation dialog on
        // screen and the activity still open.
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        AtomicInteger code = new AtomicInteger();
        // The listener only records the code. The field starts at 0, which is what waitFor below
        // treats as no answer yet.
        WelvirixApp.getInstance().getCloudController().makeInvitionRegUrl((c, url) -> code.set(c));
        StandIns.waitFor(() -> code.get() != 0);
        assertEquals(-10000, code.get());
        // These asserts check the whole reaction to the code: a WelvirixConfirmDialog shown,
        // autologin cleared (read with a default of true, so a missing key fails too), the
        // controller reset to the anonymous user, and the app no longer logged in.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WelvirixConfirmDialog && dialog.isShowing());
        assertFalse(PreferenceUtil.getBoolean("autologin", true));
        assertEquals("anonymous", WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername());
        assertFalse(WelvirixApp.getInstance().isLogin());
        // The user is asked to log in again without the main screen being closed.
        assertFalse(main.isFinishing());
    }

    @Test
    public void pagedUserListGivesThePageRowsAndTheTotal() throws Exception {
        // The nanoTime prefix keeps these three users apart from users made by other tests on the
        // same server, so the search matches exactly three.
        String prefix = "pager" + System.nanoTime();
        for (int i = 0; i < 3; i++)
            newCloudUser(prefix + i);
        AtomicReference<List<Friend>> rows = new AtomicReference<>();
        AtomicInteger total = new AtomicInteger(), result = new AtomicInteger();
        // Three matches at two rows per page: page 1 holds two rows and page 2 the remaining one,
        // while the count still reports all three.
        WelvirixApp.getInstance().getNetdiskController().fetchUserList(prefix, 2, 2,
                (NetDiskController.OnFetchFriendListListener) (r, list, count) -> {
                    result.set(r);
                    total.set(count);
                    rows.set(list);
                });
        // rows is the last field the listener writes, so once it is set, result and total are set
        // as well.
        StandIns.waitFor(() -> rows.get() != null);
        assertEquals(1, result.get());
        assertEquals(3, total.get());
        assertEquals(1, rows.get().size());
        assertTrue(rows.get().get(0).getUserName().startsWith(prefix));
    }

    @Test
    public void cameraStatusErrorReachesTheListenerWithItsCode() throws Exception {
        String name = StandIns.unique("cam");
        // A fresh user is registered and logged in through the app, and the session is stored the
        // way the app stores one, so the camera request carries a valid sid.
        StandIns.storeSession(StandIns.signUp(name, "pw"), name, "pw");
        AtomicInteger code = new AtomicInteger();
        // The server does not know this camera id. Its error status must reach the listener with
        // its own code and not be swallowed.
        WelvirixApp.getInstance().getCloudController().camGetCameraStatus("no-such-camera", (c, camera) -> code.set(c));
        StandIns.waitFor(() -> code.get() != 0);
        assertEquals("not your camera", -2002, code.get());
    }

    @Test
    public void friendListByRatingIsTheListOfTheGivenUser() throws Exception {
        // Two fresh users; bob then follows carl through the netdisk sendcmd addFriend command,
        // sent under bob's sid.
        JSONObject carl = newCloudUser("carl" + System.nanoTime());
        JSONObject bob = newCloudUser("bob" + System.nanoTime());
        StandIns.api(bob.getString("sid"), "netdisk", "sendcmd", "cmd", "addFriend",
                "cmdparas", new JSONObject().put("friendId", carl.getInt("userId")).toString());
        AtomicReference<List<Friend>> rows = new AtomicReference<>();
        // Asks for bob's list by his userId, page 1 with 20 rows. The list must hold carl alone.
        WelvirixApp.getInstance().getNetdiskController().fetchFriendListByRate(bob.getInt("userId"), 1, 20,
                (NetDiskController.OnFetchFriendListListener) (r, list, count) -> rows.set(list));
        StandIns.waitFor(() -> rows.get() != null);
        assertEquals(1, rows.get().size());
        assertEquals(carl.getInt("userId"), rows.get().get(0).getId());
    }

    /** A file host on 127.0.0.1 that honours "Range: bytes=N-" and records the Range headers it gets. */
    private static HttpServer fileHost(byte[] data, List<String> ranges) throws Exception {
        // Port 0 lets the OS pick a free port, which tests read back through getAddress; a backlog
        // of 0 takes the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", ex -> {
            // Only /clip.mp4 exists. Any other path gets a 404 with a response length of -1,
            // meaning no body, and the missing-file test relies on this.
            if (!ex.getRequestURI().getPath().equals("/clip.mp4")) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            String range = ex.getRequestHeaders().getFirst("Range");
            // String.valueOf records a missing header as the text "null", so a request without
            // Range still shows up in the list.
            ranges.add(String.valueOf(range));
            // Takes the start offset from "bytes=N-": "bytes=20000-" gives 20000, and anything
            // after the dash is ignored. Without a Range header the body starts at byte 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            // Sent only for a ranged request, for example "bytes 20000-49999/50000" for the
            // 50000-byte file.
            if (range != null)
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            // Status 206 for a partial body and 200 for the whole one; the length is the bytes
            // from the offset to the end, 30000 in the resume test.
            ex.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data, from, data.length - from);
            }
        });
        http.start();
        return http;
    }

    /**
     * Runs one DownloadTask from url into target and blocks until finishDownload or errorDownload
     * has set outcome. It returns the TaskData so callers can read the size and failure reason the
     * task stored there.
     */
    private static TaskData runDownload(String url, File target, AtomicReference<String> outcome) {
        TaskData item = new TaskData();
        item.setUri(url);
        // local_uri is the final path. The resume test puts the partial file at this path plus
        // ".download".
        item.setLocal_uri(target.getAbsolutePath());
        new DownloadTask(WelvirixApp.getInstance(), item, new DownloadTaskListener() {
            @Override
            public void updateProcess(DownloadTask task) {
            }

            @Override
            public void preDownload(DownloadTask task) {
            }

            @Override
            public void finishDownload(DownloadTask task) {
                outcome.set("finished");
            }

            @Override
            public void errorDownload(DownloadTask task, Throwable error) {
                outcome.set("error");
            }
        }).execute();
        // The callbacks may be posted to the main looper, so waitFor idles it until one of them
        // sets outcome; no callback within the deadline fails the test.
        StandIns.waitFor(() -> outcome.get() != null);
        return item;
    }

    @Test
    public void downloadResumesAPartialFileWithARangeRequest() throws Exception {
        // Fills 50000 bytes with varied values, so a byte written at the wrong offset would break
        // the final comparison.
        byte[] data = new byte[50000];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i * 7);
        // A CopyOnWriteArrayList, because the server's handler thread adds entries while the test
        // thread reads them.
        List<String> ranges = new CopyOnWriteArrayList<>();
        HttpServer host = fileHost(data, ranges);
        try {
            File target = new File(WelvirixApp.getInstance().getCacheDir(), "resume/clip.mp4");
            target.getParentFile().mkdirs();
            // A partial file holding the first 20000 bytes sits at the target path plus
            // ".download"; the task must continue from it.
            Files.write(new File(target.getPath() + ".download").toPath(), Arrays.copyOf(data, 20000));
            AtomicReference<String> outcome = new AtomicReference<>();
            TaskData item = runDownload("http://127.0.0.1:" + host.getAddress().getPort() + "/clip.mp4", target, outcome);
            assertEquals("finished", outcome.get());
            // Exactly one request was made, and it asked for the file from byte 20000, so the task
            // resumed instead of starting again at 0.
            assertEquals(List.of("bytes=20000-"), ranges);
            assertArrayEquals(data, Files.readAllBytes(target.toPath()));
            // After completion the partial file is gone and its bytes are joined with the
            // remaining 30000 in the target. The total size counts all 50000 bytes, not just the
            // part that was fetched.
            assertFalse(new File(target.getPath() + ".download").exists());
            assertEquals(data.length, item.getTotal_size());
        } finally {
            host.stop(0);
        }
    }

    @Test
    public void downloadOfAMissingFileFailsWithTheUnhandledHttpCode() throws Exception {
        // A 10-byte file that is never served, since the path asked for is not /clip.mp4; the
        // range list is not checked.
        HttpServer host = fileHost(new byte[10], new ArrayList<>());
        try {
            File target = new File(WelvirixApp.getInstance().getCacheDir(), "missing/gone.mp4");
            AtomicReference<String> outcome = new AtomicReference<>();
            TaskData item = runDownload("http://127.0.0.1:" + host.getAddress().getPort() + "/gone.mp4", target, outcome);
            assertEquals("error", outcome.get());
            // The failure reason stored on the TaskData must be TaskManager's constant for an HTTP
            // code it does not handle, and no target file may be left behind.
            assertEquals(TaskManager.ERROR_UNHANDLED_HTTP_CODE, item.getReason());
            assertFalse(target.exists());
        } finally {
            host.stop(0);
        }
    }

    @Test
    public void postWithItsPartsSurvivesSerializationIntoAnIntent() throws Exception {
        // The JSON has every nested part the Post constructor reads: extraData as a JSON string
        // rather than an object, a cover image, a channel with shifts, and categories with names
        // in two languages.
        JSONObject json = new JSONObject().put("id", 7).put("title", "Ride").put("writerName", "ann")
                .put("extraData", new JSONObject().put("mediaDuration", 42)
                        .put("thumbnailList", new JSONArray().put(new JSONObject().put("type", 3).put("width", 640))).toString())
                .put("coverImage", new JSONObject().put("coverImageHash", "c0ffee"))
                .put("channel", new JSONObject().put("current_rel_camera", new JSONObject().put("streamid", "s9"))
                        .put("shifts", new JSONArray().put(new JSONObject().put("stream_id", "s9").put("m3u8", "a.m3u8"))))
                .put("categories", new JSONArray().put(new JSONObject().put("id", 3)
                        .put("i18nName", new JSONObject().put("CH", "骑行").put("EN", "Cycling"))));
        // Writing the Intent to a Parcel and reading it back forces the extra through real
        // serialization. setDataPosition(0) rewinds the Parcel, since otherwise the read would
        // start at the end of what was written.
        Intent intent = new Intent().putExtra("postobject", new Post(json));
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Sets the class loader used to unparcel the extras, so the Serializable Post class
        // resolves.
        received.setExtrasClassLoader(Post.class.getClassLoader());
        Post post = (Post) received.getSerializableExtra("postobject");
        assertNotNull(post);
        assertEquals(7, post.getId());
        assertEquals("Ride", post.getTitle());
        assertEquals(42, post.getExtraData().getMediaDuration());
        // With a single thumbnail of width 640, that thumbnail must come back as the biggest.
        assertEquals(640, post.getExtraData().getBiggestThumbnail().getWidth());
        assertEquals("c0ffee", post.getCoverImage().getCoverImageHash());
        assertEquals("s9", post.getChannel().getShifts().get(0).getStream_id());
        assertEquals("Cycling", post.getCategories().get(0).getI18nName().getEN());
        // The JSON has no content key, so content must still be null after the round trip.
        assertNull(post.getContent());
    }
}
