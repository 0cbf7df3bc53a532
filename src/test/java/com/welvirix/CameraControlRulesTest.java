/*
 * Drives the app's camera controllers (BossController, A9BossController, RemoteCam) and the /DCIM/
 * page loaders against the camera host that StandIns starts, and checks what reaches their
 * callbacks. Replies come back off the test thread, so each test waits with StandIns.waitFor,
 * which idles the main looper and polls a condition for up to 15 seconds. Replies records
 * BossController callbacks in a map keyed by callback name, and await removes the entry so that a
 * repeated call waits for a fresh reply. Tests that switch the camera off, start recording or open
 * a session on the shared RemoteCam undo that in a finally block, because later tests use the same
 * hosts and the same app instance.
 */
package com.welvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brisavio.remotecam.RemoteCam;
import com.brisavio.remotecam.model.AllCurrentSettings;
import com.brisavio.remotecam.model.DeviceInfo2;
import com.midenor.A9boss.ctrl.A9BossController;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.model.BossDefine;
import com.midenor.boss.model.CameraStatus;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.boss.model.RecordStatus2;
import com.midenor.boss.model.SavedWifi;
import com.midenor.boss.model.WifiInfoType;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.midenor.middleware.model.LatestMedia;
import com.welvirix.app.WelvirixApp;
import com.welvirix.hosts.camera.StandInCamera;
import com.zenlaren.GoProController.GoproDefine;
import com.zenlaren.GoProController.HTMLFile;
import com.zenlaren.GoProController.HtmlFileListLoader;
import com.zenlaren.GoProController.HtmlFileListLoader1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P2 camera rules: BossController's XML replies, the RemoteCam session and events, the /DCIM/ page parser. */
@RunWith(RobolectricTestRunner.class)
public class CameraControlRulesTest {
    /**
     * Set before each test by hosts(). The record-status test replaces it after switching the
     * camera off, because StandIns then starts a new camera.
     */
    private StandInCamera camera;

    @Before
    public void hosts() {
        camera = StandIns.camera();
    }

    /** Records each BossController reply under the callback's name. */
    private static final class Replies extends ReceiverAdapter {
        /**
         * A concurrent map, because the callbacks and the waiting test may run on different
         * threads.
         */
        final Map<String, Object> got = new java.util.concurrent.ConcurrentHashMap<>();

        @Override
        public void onGetCameraStatus(boolean success, CameraStatus status, WifiInfoType wifiInfo) {
            // A failure stores the text "failed", so the test's cast of the awaited value fails at
            // once instead of the test reading null fields.
            got.put("status", success ? new Object[] {status, wifiInfo} : "failed");
        }

        @Override
        public void onStartRecordVideo(int result) {
            got.put("start", result);
        }

        @Override
        public void onStopRecordVideo(boolean success) {
            got.put("stop", success);
        }

        @Override
        public void onGetRecordStatus(boolean success, RecordStatus2 status) {
            got.put("record", success ? status : "failed");
        }

        @Override
        public void onGetLatestMedia(boolean success, int mediaType, LatestMedia media) {
            got.put("latest", success ? media : "failed");
        }

        Object await(String key) {
            StandIns.waitFor(() -> got.containsKey(key));
            // Removing the entry means two calls that share a key, such as the two stopRecordVideo
            // calls, each wait for their own reply.
            return got.remove(key);
        }
    }

    @Test
    public void cameraStatusReplyGivesModeBatteryAndTheCameraWifi() {
        Replies replies = new Replies();
        new BossController(replies).getCameraStatus();
        Object[] reply = (Object[]) replies.await("status");
        CameraStatus status = (CameraStatus) reply[0];
        assertEquals(85, status.getBattery());
        assertEquals(camera.getMode(), status.getApp_type());
        assertEquals(camera.getApSsid(), ((WifiInfoType) reply[1]).getWifi_ssid());
        // The status reply must also update the static global Wi-Fi info, not only the callback
        // arguments.
        assertEquals(camera.getApSsid(), BossController.getGlobalWifiInfo().getWifi_ssid());
    }

    @Test
    public void recordingShowsInTheRecordStatusAndEndsAsTheLatestVideo() {
        Replies replies = new Replies();
        BossController boss = new BossController(replies);
        // A snapshot of the file list taken before recording, so the file the recording creates
        // can be found by difference afterwards.
        List<String> before = camera.getFileNames();
        try {
            boss.startRecordVideo();
            assertEquals(1, replies.await("start"));
            boss.getRecordStatus();
            assertEquals(1, ((RecordStatus2) replies.await("record")).getRec_status());
            boss.stopRecordVideo();
            assertEquals(true, replies.await("stop"));
            boss.stopRecordVideo();
            // A stop while nothing is recording must answer false, not repeat the earlier success.
            assertEquals("a second stop is refused", false, replies.await("stop"));
            boss.getRecordStatus();
            assertEquals(0, ((RecordStatus2) replies.await("record")).getRec_status());
        } finally {
            // If an assertion fails mid-way, the camera is still stopped, so later tests do not
            // find it recording.
            if (camera.isRecording()) {
                boss.stopRecordVideo();
                replies.await("stop");
            }
        }
        List<String> made = new ArrayList<>(camera.getFileNames());
        made.removeAll(before);
        // Keeps only .MP4 names without "_thm", so a clip's small thumbnail clip and other files
        // made alongside it are not counted, leaving exactly one new recording.
        made.removeIf(name -> !name.endsWith(".MP4") || name.contains("_thm"));
        assertEquals(1, made.size());
        boss.getLatestMedia(0);
        // The latest-media reply must name the very file this recording created.
        assertEquals(made.get(0), ((LatestMedia) replies.await("latest")).getPath());
    }

    @Test
    public void a9CameraInfoAskedWithoutAListenerIsAnsweredWithoutACrash() {
        A9BossController a9 = new A9BossController();
        // Integer.MIN_VALUE marks that no code has arrived, since any real code could be 0 or
        // negative. The test passes as soon as any code is dealt without a crash, whatever its
        // value.
        int[] dealt = {Integer.MIN_VALUE};
        a9.setOnDealtResponseListener(code -> dealt[0] = code);
        a9.getCameraInfo();
        StandIns.waitFor(() -> dealt[0] != Integer.MIN_VALUE);
    }

    @Test
    public void a9CameraInfoReplyGivesTheCamerasName() {
        AtomicReference<DeviceInfo> got = new AtomicReference<>();
        // A failed or empty reply is replaced by an empty DeviceInfo, so the wait ends and the
        // name assertion fails instead of timing out.
        new A9BossController().getCameraInfo((ok, info) -> got.set(ok && info != null ? info : new DeviceInfo()));
        StandIns.waitFor(() -> got.get() != null);
        assertEquals(camera.getApSsid(), got.get().getName());
    }

    @Test
    public void a9WifiRouterListReplyGivesTheNetworksSavedOnTheCamera() {
        A9BossController a9 = new A9BossController();
        SavedWifi home = new SavedWifi();
        home.ssid = "HomeRouter";
        home.password = "password1";
        List<Integer> saved = new CopyOnWriteArrayList<>();
        a9.setWifiRouterList(List.of(home), 1700000000L, saved::add);
        StandIns.waitFor(() -> !saved.isEmpty());
        // 0 is the code the save callback must report, and it must report only once.
        assertEquals(List.of(0), saved);
        AtomicReference<List<SavedWifi>> got = new AtomicReference<>();
        // A failed read sets an empty list, so the wait ends and the anyMatch assertion fails
        // rather than timing out.
        a9.getWifiRouterList((ok, list, mtime) -> got.set(ok ? list : List.of()));
        StandIns.waitFor(() -> got.get() != null);
        assertTrue(got.get().stream().anyMatch(w -> "HomeRouter".equals(w.ssid) && "password1".equals(w.password)));
    }

    @Test
    public void recordStatusIsReportedAsReadOnlyWhenTheCameraAnswers() {
        List<Boolean> got = new CopyOnWriteArrayList<>();
        // The first request runs with the camera on. Each wait completes before the next request,
        // so the results arrive in call order.
        new A9BossController().getRecordStatus2((ok, status) -> got.add(ok));
        StandIns.waitFor(() -> got.size() == 1);
        // Closes every camera port. Both controllers must then answer false instead of hanging,
        // and the finally block brings up a fresh camera for later tests.
        StandIns.cameraOff();
        try {
            new A9BossController().getRecordStatus2((ok, status) -> got.add(ok));
            StandIns.waitFor(() -> got.size() == 2);
            new BossController().getRecordStatus2((ok, status) -> got.add(ok));
            StandIns.waitFor(() -> got.size() == 3);
        } finally {
            camera = StandIns.camera();
        }
        assertEquals(List.of(true, false, false), got);
    }

    @Test
    public void a9PreviewModeAndStreamResolutionSetOnTheCameraAreReportedAsDone() {
        A9BossController a9 = new A9BossController();
        List<Integer> got = new CopyOnWriteArrayList<>();
        a9.setPreviewMode(camera.getMode(), got::add);
        // The stream resolution is taken from the camera's current setting, so the value sent is
        // one the camera already holds.
        a9.setStreamRes(Integer.parseInt(camera.getSetting("stream_resolution")), got::add);
        StandIns.waitFor(() -> got.size() == 2);
        assertEquals(List.of(0, 0), got);
    }

    @Test
    public void a9M3u8CheckTellsWhetherTheAddressAnswers() {
        A9BossController a9 = new A9BossController();
        List<Integer> got = new CopyOnWriteArrayList<>();
        a9.checkM3u8(BossDefine.FILE_PATH, got::add);
        StandIns.waitFor(() -> got.size() == 1);
        a9.checkM3u8(BossDefine.FILE_PATH + "live.m3u8", got::add);
        StandIns.waitFor(() -> got.size() == 2);
        // The bare folder address reports 0, and the live.m3u8 address under it reports -1.
        assertEquals(List.of(0, -1), got);
    }

    @Test
    public void a9SelfRegistrationKeepsTextWithSpacesAndAmpersandsAndIsReportedAsDone() {
        List<Integer> got = new CopyOnWriteArrayList<>();
        // The network name and the last text carry spaces and an ampersand. They must reach the
        // camera intact, joined by a colon, which would fail if they were sent unescaped in a
        // query string.
        new A9BossController().setCameraSelfRegisterInfo(7, "Ann Lee", "ann@example.com", "Home Router",
                "12 High St & Co", got::add);
        StandIns.waitFor(() -> !got.isEmpty());
        assertTrue(camera.getSavedWifi(), camera.getSavedWifi().contains("Home Router:12 High St & Co"));
        assertEquals(List.of(0), got);
    }

    /** Starts a RemoteCam session and returns the channel events, recorded from before the start. */
    private static List<Object[]> startSession(RemoteCam cam) {
        // The listener is installed before startSession, so the connected event, which comes
        // before the session reply, is also recorded.
        List<Object[]> events = new CopyOnWriteArrayList<>();
        cam.setChannelListener((rval, event, obj, params) -> events.add(new Object[] {rval, event, obj, params}));
        cam.startSession();
        // Returns only once MSG_START_SESSION has been seen. Events after it keep being added to
        // the same list.
        StandIns.waitFor(() -> events.stream().anyMatch(e -> (int) e[1] == RemoteCam.MSG_START_SESSION));
        return events;
    }

    @Test
    public void remoteCamSessionConnectsThenGivesTheTokenAndTheDeviceInfo() {
        // The app's shared RemoteCam, so the finally block stops the session and removes the
        // listener, keeping them from leaking into other tests.
        RemoteCam cam = WelvirixApp.getInstance().getRemoteCam();
        try {
            List<Object[]> events = startSession(cam);
            // The order is connected event first, then the session reply with rval 0 and a
            // positive token as the first parameter string.
            assertEquals(RemoteCam.EVENT_CONNECTED, (int) events.get(0)[1]);
            Object[] session = events.get(1);
            assertEquals(RemoteCam.MSG_START_SESSION, (int) session[1]);
            assertEquals(0, (int) session[0]);
            assertTrue(Integer.parseInt(((String[]) session[3])[0]) > 0);
            cam.getDevInfo();
            StandIns.waitFor(() -> events.stream().anyMatch(e -> (int) e[1] == RemoteCam.MSG_GET_DEVINFO));
            // The most recent event is taken as the device-info reply, since the wait has just
            // seen MSG_GET_DEVINFO arrive.
            Object[] reply = events.get(events.size() - 1);
            DeviceInfo2 info = (DeviceInfo2) reply[2];
            assertEquals("X1", info.getModelName());
            // The last five characters of the serial number must end the camera's access-point
            // SSID.
            assertTrue(camera.getApSsid().endsWith(info.getSerial_number().substring(info.getSerial_number().length() - 5)));
        } finally {
            cam.stopSession();
            cam.setChannelListener(null);
        }
    }

    @Test
    public void timelapsePhotoSettingsReadFromTheCameraGoBackWithTheirValues() throws Exception {
        RemoteCam cam = WelvirixApp.getInstance().getRemoteCam();
        try {
            List<Object[]> events = startSession(cam);
            // Both values are written before the read, and then checked twice: as parsed into
            // AllCurrentSettings, and again after toJSONObject, which is the form sent back to the
            // camera.
            cam.setSetting("photo_size_timelapse", "2");
            cam.setSetting("photo_timelapse_interval", "5");
            cam.getAllSettings();
            StandIns.waitFor(() -> events.stream().anyMatch(e -> (int) e[1] == RemoteCam.MSG_GET_ALL_SETTINGS));
            AllCurrentSettings settings = (AllCurrentSettings) events.stream()
                    .filter(e -> (int) e[1] == RemoteCam.MSG_GET_ALL_SETTINGS).findFirst().get()[2];
            assertEquals(5, settings.getPhoto_timelapse_interval());
            JSONObject sent = settings.toJSONObject();
            assertEquals(2, sent.getInt("photo_size_timelapse"));
            assertEquals(5, sent.getInt("photo_timelapse_interval"));
        } finally {
            cam.stopSession();
            cam.setChannelListener(null);
        }
    }

    @Test
    public void bluetoothCameraThatCannotBeReachedGivesTheConnectFailedEvent() {
        // A separate RemoteCam set to Bluetooth. It is not the shared instance, so no cleanup is
        // needed.
        RemoteCam cam = new RemoteCam().setConnectivity(RemoteCam.CONNECTIVITY_BT);
        List<int[]> events = new CopyOnWriteArrayList<>();
        cam.setChannelListener((rval, event, obj, params) -> events.add(new int[] {rval, event}));
        cam.startSession();
        StandIns.waitFor(() -> !events.isEmpty());
        // The first event must carry code 132 with rval -1, and no connected event may appear at
        // any point.
        assertEquals(132, events.get(0)[1]);
        assertEquals(-1, events.get(0)[0]);
        assertFalse(events.stream().anyMatch(e -> e[1] == RemoteCam.EVENT_CONNECTED));
    }

    @Test
    public void dcimPagesBecomeOneEntryPerShotNewestFirst() {
        AtomicReference<List<HTMLFile>> got = new AtomicReference<>();
        // The pattern selects media folders such as 100MEDIA/ from the /DCIM/ page.
        new HtmlFileListLoader(".*MEDIA/.*").fetchHTMLFileList(got::set);
        StandIns.waitFor(() -> got.get() != null);
        Map<String, String> shots = new TreeMap<>();
        for (String name : camera.getFileNames()) {
            String file = name.substring(name.indexOf('/') + 1);
            // && binds tighter than ||, so the "_thm" exclusion applies only to .MP4 names. Keying
            // by the first eight characters makes a shot count once; for example, GOPR0001.MP4 and
            // GOPR0001.JPG both map to GOPR0001.
            if (name.startsWith("100MEDIA/") && (file.endsWith(".JPG") || file.endsWith(".MP4") && !file.contains("_thm")))
                shots.put(file.substring(0, 8), name);
        }
        assertFalse("the camera holds shots", shots.isEmpty());
        assertEquals(shots.size(), got.get().size());
        long previous = Long.MAX_VALUE;
        for (HTMLFile file : got.get()) {
            String path = shots.get(file.getName());
            assertEquals(BossDefine.FILE_PATH + path, file.getBigFileUrl());
            assertTrue(file.getSize() > 0);
            // Sort ids must never rise along the list, so the newest shot comes first.
            assertTrue("newest first", file.getSortId() <= previous);
            previous = file.getSortId();
            if (path.endsWith(".MP4")) {
                assertEquals(GoproDefine.MEDIA_VIDEO, file.getType());
                // A video's thumbnail and small-clip addresses are derived from its own path, by
                // swapping .MP4 for .THM and for _thm.MP4 respectively.
                assertEquals(BossDefine.FILE_PATH + path.replace(".MP4", ".THM"), file.getThmUrl());
                assertEquals(BossDefine.FILE_PATH + path.replace(".MP4", "_thm.MP4"), file.getSamllFileUrl());
            } else {
                assertEquals(GoproDefine.MEDIA_PHOTO, file.getType());
            }
        }
    }

    @Test
    public void dcimPageWithAVideosJpgThumbnailListsTheShotAsAVideo() {
        // Builds table rows in the listing's markup by hand: a video and its _thm.JPG thumbnail.
        // The JPG must not add a second entry as a photo.
        String page = "";
        for (String name : new String[] {"GOPR0001.MP4", "GOPR0001_thm.JPG"})
            page += "<tr><td><a class=\"link\" href=\"" + name + "\">" + name + "</a></td><td><span class=\"date\">"
                    + "01-Jan-2020 10:00</span></td><td><span class=\"size\">1.0</span><span class=\"unit\">K</span></td></tr>";
        List<HTMLFile> got = new HtmlFileListLoader(".*MEDIA/.*").onReceiveData(List.of(page), List.of(BossDefine.FILE_PATH + "100MEDIA/"));
        assertEquals(1, got.size());
        assertEquals(GoproDefine.MEDIA_VIDEO, got.get(0).getType());
    }

    @Test
    public void remoteCamListingWithAFolderEntryWithoutASizeStillGivesItsFiles() {
        // The folder entry's value is only a date, with no "size|" part. Parsing must skip it and
        // still return the file that follows.
        List<Map<String, Object>> files = new HtmlFileListLoader1(".*MEDIA/.*").getCamData("{\"listing\":["
                + "{\"100MEDIA/\":\"2020-01-01 10:00:00\"},{\"GOPR0001.MP4\":\"1024 KB|2020-01-01 10:00:00\"}]}", "100MEDIA/");
        assertEquals(1, files.size());
        assertEquals("GOPR0001.MP4", files.get(0).get("files"));
    }
}
