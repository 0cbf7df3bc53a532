/*
 * Drives the app's cloud camera, live streaming and Bluetooth live screens under Robolectric
 * against services that StandIns.start() brings up before each test. Most tests sign a user in,
 * put a camera on the cloud through the app's own CloudController, build the screen with that
 * camera, then wait with StandIns.waitFor until asynchronous replies, logs or started activities
 * appear. Results are checked three ways: the next started intent, toasts and dialogs, and what
 * the cloud or PreferenceUtil holds afterwards. The helpers need signIn before registerCamera,
 * because cameras are registered for the signed-in user. Intents chain screens: each test builds
 * the next activity from the intent the previous one started.
 */
package com.welvirix.jobs;

import static com.welvirix.jobs.CreditsLiveAndToolsJobsTest.asUser;
import static com.welvirix.jobs.CreditsLiveAndToolsJobsTest.rows;
import static com.welvirix.jobs.CreditsLiveAndToolsJobsTest.sendcmd;
import static com.welvirix.jobs.CreditsLiveAndToolsJobsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.ctrl.CloudSenderAdapter;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.middleware.ctrl.MWController;
import com.midenor.middleware.ctrl.ReceiverAdapter;
import com.midenor.util.AsyLoadBitmap;
import com.welvirix.StandIns;
import com.welvirix.activity.BlueToothConnectActivity;
import com.welvirix.activity.BtLiveSearchActivity;
import com.welvirix.activity.ChannelActivity;
import com.welvirix.activity.CreateLiveActivity;
import com.welvirix.activity.MainActivity;
import com.welvirix.activity.SelectCameraActivity;
import com.welvirix.activity.SelectNetworkActivity;
import com.welvirix.activity.SetBTliveActivity;
import com.welvirix.activity.SyncCamFileActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.UdpMsg;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Cloud cameras, going live through the cloud and watching live, and live set-up over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class CloudCameraLiveJobsTest {

    /**
     * Runs before every test, so each one starts after StandIns.start() and
     * CreditsLiveAndToolsJobsTest.appTaskOnTop(). The tests below rely on both having run.
     */
    @Before
    public void hosts() {
        StandIns.start();
        CreditsLiveAndToolsJobsTest.appTaskOnTop();
    }

    // ---- 28 cloud cameras (the camera shell MainActivity has no way in from the start) ----

    @Test
    public void cameraShellStartedDirectlyListsTheUsersCloudCameraAndPublishesIt() throws Exception {
        signIn("owner");
        String cam = registerCamera("Roof cam");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        TextView live = main.findViewById(R.id.tv_livestream_2);
        // The label changes only after the camera list has come back from the cloud, so the rows
        // are checked only once this wait ends.
        StandIns.waitFor(() -> live.getText().toString().equals(main.getString(R.string.cam_is_online)));
        assertTrue(rows(main).contains("Roof cam"));

        main.findViewById(R.id.rl_livestream_2).performClick();
        // The click's effect arrives asynchronously, so the test waits for a started activity
        // before taking it.
        StandIns.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateLiveActivity.class.getName(), next.getComponent().getClassName());
        // The camera is handed on as a serializable CloudCamListItem under "cloudcamobject", and
        // it must be the one registered above.
        assertEquals(cam, ((CloudCamListItem) next.getSerializableExtra("cloudcamobject")).getCamera_id());
        // Reads the camera's status back from the server through asUser, so publishing is checked
        // on the cloud and not only in the intent.
        assertEquals("2", asUser("camera", "getStatus", "camera_id", cam).getJSONObject("data").getString("status"));
    }

    @Test
    public void cameraShellStartedDirectlyWithNoCameraOnlineSendsLiveToTheCameraPicker() {
        signIn("camless");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Runs the work queued during setup. With no camera registered, nothing has to be awaited
        // before the click, and the started activity can be read at once.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_livestream_2).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectCameraActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void syncFromACameraBeforeAnyNetworkModeIsSavedOpensTheWifiForm() {
        // The connected network's SSID set here is what the Wi-Fi form is expected to prefill.
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeNet");
        shadowOf(home).setNetworkId(1);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCameraActivity.class)
                .putExtra("EXTRA_IS_FROM_SYNCFILE", true);
        SelectCameraActivity select = Robolectric.buildActivity(SelectCameraActivity.class, intent).setup().get();
        select.findViewById(R.id.iv_ll_3).performClick();
        // Builds the network screen from the intent the picker started, so it receives exactly the
        // extras the picker passed on.
        SelectNetworkActivity network = Robolectric.buildActivity(SelectNetworkActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        assertEquals("HomeNet", ((EditText) network.findViewById(R.id.dt_ssid_name)).getText().toString());
    }

    @Test
    public void liveOverWifiWithThePhoneOffWifiSendsTheChosenNetworkToTheWifiSettings() {
        // No connection info is given to the WifiManager here, unlike the sync test above.
        PreferenceUtil.putString("SELECTNETWORK", "wifi"); // as the camera tab saves it on its way to the picker
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCameraActivity.class)
                .putExtra("EXTRA_IS_FROM_SYNCFILE", false);
        SelectCameraActivity select = Robolectric.buildActivity(SelectCameraActivity.class, intent).setup().get();
        select.findViewById(R.id.iv_ll_3).performClick();
        SelectNetworkActivity network = Robolectric.buildActivity(SelectNetworkActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        network.findViewById(R.id.tv_standard_config).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(network).getNextStartedActivity().getAction());
    }

    @Test
    public void theSyncScreensTopCardFollowsTheFingerSideways_andLetGoShortOfHalfTheScreenReturnsToTheMiddle() {
        ViewGroup panel = Robolectric.buildActivity(SyncCamFileActivity.class).setup().get()
                .findViewById(R.id.image_slide_panel);
        // Later children of a ViewGroup are drawn over earlier ones by default, so the last child
        // is the card on top.
        View top = panel.getChildAt(panel.getChildCount() - 1);
        touch(panel, MotionEvent.ACTION_DOWN, 0, 0);
        // Moves 40 px right of the touch-down point 100 ms in. The top card's left edge must
        // follow the finger exactly.
        touch(panel, MotionEvent.ACTION_MOVE, 40, 100);
        assertEquals(40, top.getLeft());
        // Released at 40 px, the card must scroll back so that its left edge is 0 again.
        letGoAndSettle(panel, 40);
        assertEquals(0, top.getLeft());
    }

    @Test
    public void theSyncScreensTopCardLetGoPastHalfTheScreenComesBackVisibleUnderTheStack() {
        ViewGroup panel = Robolectric.buildActivity(SyncCamFileActivity.class).setup().get()
                .findViewById(R.id.image_slide_panel);
        View top = panel.getChildAt(panel.getChildCount() - 1);
        touch(panel, MotionEvent.ACTION_DOWN, 0, 0);
        // A 200 px drag, against the 40 px of the test above, is the case the test name calls past
        // half the screen.
        touch(panel, MotionEvent.ACTION_MOVE, 200, 100);
        letGoAndSettle(panel, 200);
        // After settling, the card is fully opaque again and has become child 0, the bottom of the
        // stack.
        assertEquals(1f, top.getAlpha(), 0f);
        assertEquals(top, panel.getChildAt(0));
    }

    // ---- 29 go live through the cloud, watch live ----

    @Test
    public void goingLivePublishesTheCamerasChannelPostAndOffersItsLink() throws Exception {
        CreateLiveActivity live = openCreateLive();
        ((EditText) live.findViewById(R.id.dt_create_channel)).setText("Sunset ride");
        // the button is enabled once the preview has buffered, which a stand-in player cannot do for RTMP
        live.findViewById(R.id.rl_create_live).performClick();
        // sharedLivePost waits for the share chooser. It fails unless the cloud holds a post with
        // this content by the signed-in user.
        JSONObject post = sharedLivePost(live, "Sunset ride");
        assertEquals(100, post.getInt("attachedObjectType"));
        // The post must be written by the signed-in user, read from the CloudController's login
        // info.
        assertEquals(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId(), post.getInt("writerId"));
    }

    @Test
    public void goingLiveWithoutAChannelNameUsesTheDefaultName() throws Exception {
        CreateLiveActivity live = openCreateLive();
        // No channel name is typed, so the post content must equal the live_default string.
        live.findViewById(R.id.rl_create_live).performClick();
        sharedLivePost(live, live.getString(R.string.live_default));
    }

    @Test
    public void leavingTheChannelScreenWhileItsStreamIsDownLetsAPhotoLoadAfterwards() {
        signIn("channel");
        registerCamera("Dock cam");
        List<CloudCamListItem> cams = new ArrayList<>();
        // The list arrives through a callback on another turn, so the test waits until it is
        // non-empty.
        WelvirixApp.getInstance().getCloudController().camGetCameralist((c, list) -> cams.addAll(list));
        StandIns.waitFor(() -> !cams.isEmpty());
        ActivityController<ChannelActivity> channel = Robolectric.buildActivity(ChannelActivity.class,
                new Intent().putExtra("cloudcamobject", cams.get(0))).setup();
        // the second start plays the live address; the stand-in player cannot open it, so the screen starts checking for the stream
        StandIns.waitFor(() -> ShadowLog.getLogsForTag("ChannelBaseActivity").stream().filter(l -> l.msg.equals("startRTSPStream")).count() == 2);
        // Pauses the screen while it is still checking for the stream, which is the state the test
        // leaves it in.
        channel.pause();
        // AsyncTask.execute runs tasks one after another on a shared serial executor. If this load
        // reaches FINISHED, nothing left behind by the paused screen is holding that executor. The
        // photo URL points at the local cloud port with a missing path, so the load ends without
        // an image.
        AsyLoadBitmap load = new AsyLoadBitmap(new ImageView(RuntimeEnvironment.getApplication()), new ProgressBar(RuntimeEnvironment.getApplication()));
        load.execute("http://127.0.0.1:" + Integer.getInteger("cloud.port") + "/no-such-photo.jpg", "");
        StandIns.waitFor(() -> load.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void cameraReportingItCouldNotReachTheStreamServerIsAnErrorNotProgress() throws Exception {
        UdpMsg failed = new UdpMsg(new JSONObject().put("sn", "X1").put("msg", UdpMsg.UDPMSG_CONNECT_STREAM_SERVER_FAIL));
        // A status beginning with "-1|" is what this test counts as an error report.
        assertTrue(failed.getStatus(RuntimeEnvironment.getApplication()).startsWith("-1|"));
    }

    @Test
    public void cloudCameraFileListAskedForAnotherTypeSendsThatType() {
        String[] sent = new String[2];
        // A dynamic proxy stands in for the sender. For each camCtrl call it stores argument 1 in
        // the slot chosen by argument 3, and it ignores every other method.
        CloudSenderAdapter cloud = (CloudSenderAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CloudSenderAdapter.class}, (p, m, a) -> {
                    // The test relies on argument 3 being 0 and 1 for the two listFile calls. Any
                    // other value falls outside the two-element array.
                    if (m.getName().equals("camCtrl")) sent[(int) a[3]] = (String) a[1];
                    return null;
                });
        // No receiver is needed because only the outgoing commands are inspected.
        MWController mw = new MWController(cloud, null, "cam");
        mw.listFile(0);
        mw.listFile(1);
        // Different file types must produce different command strings.
        assertNotEquals(sent[0], sent[1]);
    }

    @Test
    public void cloudCameraFileChangeTimeReplyReachesTheFileChangeTimeCallback() {
        String[] got = new String[1];
        // This proxy answers camCtrl at once. It calls the listener passed as argument 4 with
        // result 1, echoes arguments 2 and 3, and sends a JSON reply carrying fs_update_time.
        CloudSenderAdapter cloud = (CloudSenderAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CloudSenderAdapter.class}, (p, m, a) -> {
                    if (m.getName().equals("camCtrl")) ((CloudController.OnCamCtrlListener) a[4])
                            .onCamCtrl(1, (int) a[2], (int) a[3], new JSONObject().put("fs_update_time", "2024-05-01 10:00:00"));
                    return null;
                });
        // The reply is delivered synchronously inside getLatestFileChangeTime, so got[0] can be
        // checked straight after the call without waiting.
        new MWController(cloud, new ReceiverAdapter() {
            @Override
            public void onGetLatestFileChangeTime(int result, String time) {
                got[0] = time;
            }
        }, "cam").getLatestFileChangeTime();
        assertEquals("2024-05-01 10:00:00", got[0]);
    }

    // ---- 30 live set-up over Bluetooth (this machine has no Bluetooth adapter) ----

    @Test
    public void withoutBluetoothPickingTheGhost4KForLiveStopsAtTheBluetoothHint() {
        // With Bluetooth reported as unsupported, BluetoothAdapter.getDefaultAdapter() returns
        // null under Robolectric.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCameraActivity.class)
                .putExtra("EXTRA_IS_FROM_SYNCFILE", false);
        SelectCameraActivity select = Robolectric.buildActivity(SelectCameraActivity.class, intent).setup().get();
        select.findViewById(R.id.iv_ll_5).performClick();
        // The picker must show the bt_no_open toast, start no activity and stay open.
        assertEquals(select.getString(R.string.bt_no_open), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
        assertFalse(select.isFinishing());
    }

    @Test
    public void bluetoothScreenStartedDirectlyWithoutBluetoothSearchesNothing() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        BlueToothConnectActivity connect = Robolectric.buildActivity(BlueToothConnectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlueToothConnectActivity.class)).setup().get();
        // Advances the main looper two seconds so that delayed work posted during setup has run
        // before the search button is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView search = connect.findViewById(R.id.tv_title4);
        assertTrue(search.isEnabled());
        search.performClick();
        // Searching without an adapter gives the bt_no_open toast and opens no progress dialog.
        assertEquals(connect.getString(R.string.bt_no_open), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bluetoothSearchFindingOnlyOtherDevicesStillTimesOut() {
        BlueToothConnectActivity connect = Robolectric.buildActivity(BlueToothConnectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlueToothConnectActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        connect.findViewById(R.id.tv_title4).performClick();
        // Reports a found device named "Phone", which the search must not accept as the camera it
        // is looking for.
        BluetoothDevice phone = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(phone).setName("Phone");
        connect.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, phone));
        // Moves the clock past the search time limit, 61 seconds after the click, so the
        // no_search_bt toast appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(connect.getString(R.string.no_search_bt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bluetoothLiveToACustomUrlAtTheThirdResolutionSendsAResolutionAndBitrate() {
        signIn("btlive");
        SetBTliveActivity live = Robolectric.buildActivity(SetBTliveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetBTliveActivity.class)
                        .putExtra("wifi_name", "home").putExtra("password", "secret1")).setup().get();
        // The custom option opens a dialog. Its input takes the stream URL and its OK button
        // confirms it.
        live.findViewById(R.id.bt_custom).performClick();
        Dialog custom = ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.edt_input)).setText("rtmp://example.invalid/live/key");
        custom.findViewById(R.id.btn_ok).performClick();
        live.findViewById(R.id.select_res).performClick();
        // clickOnItem is zero-based, so 2 picks the third resolution in the list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        live.findViewById(R.id.bt_go_live_commit).performClick();
        // Committing hands over to the Bluetooth search screen, and it stores the resolution and
        // bitrate in preferences first.
        assertEquals(BtLiveSearchActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        assertEquals("WVGA", PreferenceUtil.getString("RES"));
        // Defaults to -1 so that a missing key fails here instead of matching some real value.
        assertEquals(1000000, PreferenceUtil.getInt("BIT_4k", -1));
    }

    // ---- helpers ----

    /** A camera put on the cloud for the signed-in user, as the on-boarding screens register it. */
    private static String registerCamera(String name) {
        // nanoTime keeps camera ids distinct between tests that share the same cloud.
        String cam = "CAM" + System.nanoTime();
        // An array holds the reply code because the callback lambda can only capture effectively
        // final locals. 0 means no reply yet.
        int[] code = {0};
        WelvirixApp.getInstance().getCloudController().camRegister("key", cam, name, (c, p) -> code[0] = c);
        StandIns.waitFor(() -> code[0] != 0);
        // A reply code of 1 is what the test accepts as a successful registration.
        assertEquals(1, code[0]);
        return cam;
    }

    /** Keeps the finger at x until 400 ms and lets go there, then runs the frames that settle the card. */
    private static void letGoAndSettle(ViewGroup panel, int x) {
        // Moving again at the same x at 400 ms, then lifting there, ends the gesture with the
        // finger still.
        touch(panel, MotionEvent.ACTION_MOVE, x, 400);
        touch(panel, MotionEvent.ACTION_UP, x, 400);
        // 60 frames of 16 ms advance the clock by 960 ms in all. Each frame calls computeScroll by
        // hand so the card's scroll is stepped.
        for (int frame = 0; frame < 60; frame++) { // no frames are drawn here, so each frame's computeScroll is called
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            panel.computeScroll();
        }
    }

    /** A touch on a card stack, dx right of its middle, ms after the finger came down. */
    private static void touch(ViewGroup panel, int action, int dx, long ms) {
        // Down time is 0 and event time is ms. For a 480 px wide panel, dx 40 puts the touch at x
        // 280, level with the vertical middle.
        MotionEvent event = MotionEvent.obtain(0, ms, action, panel.getWidth() / 2f + dx, panel.getHeight() / 2f, 0);
        panel.dispatchTouchEvent(event);
        // The event goes back to the pool and must not be used after this.
        event.recycle();
    }

    /** CreateLiveActivity as CameraFragment opens it: the camera is published, then passed with the list's item. */
    private static CreateLiveActivity openCreateLive() {
        signIn("live");
        String cam = registerCamera("Bike cam");
        CloudController cloud = WelvirixApp.getInstance().getCloudController();
        int[] published = {0};
        // The camera is published before the list is fetched, so the item passed on carries the
        // published camera.
        cloud.camPublish(cam, c -> published[0] = c);
        StandIns.waitFor(() -> published[0] != 0);
        List<CloudCamListItem> cams = new ArrayList<>();
        cloud.camGetCameralist((c, list) -> cams.addAll(list));
        StandIns.waitFor(() -> !cams.isEmpty());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateLiveActivity.class)
                .putExtra("cloudcamobject", cams.get(0));
        CreateLiveActivity live = Robolectric.buildActivity(CreateLiveActivity.class, intent).setup().get();
        // The preview address is built from the cloud.host property, port 1935 and the camera id.
        String stream = "rtmp://" + System.getProperty("cloud.host") + ":1935/livestream/" + cam;
        // Waits until the player logs that path, so the screen has started its preview before it
        // is returned.
        StandIns.waitFor(() -> ShadowLog.getLogsForTag("VideoPlayerBar").stream().anyMatch(l -> l.msg.equals("org_path:" + stream)));
        return live;
    }

    /** The live post the server published with this content, after the app offered its link to share. */
    private static JSONObject sharedLivePost(CreateLiveActivity live, String content) throws Exception {
        StandIns.waitFor(() -> shadowOf(live).peekNextStartedActivity() != null);
        // The share chooser wraps the real share intent under EXTRA_INTENT, and the shared text
        // sits in that inner intent.
        Intent chooser = shadowOf(live).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Only the first 50 published posts returned are searched.
        JSONArray posts = sendcmd("fetchPublishedPostList", "{\"limit\":50}").getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            // A post matches only if both its content and its writer equal this test's text and
            // signed-in user.
            if (content.equals(post.getString("content"))
                    && post.getInt("writerId") == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()) {
                assertTrue(text, text.startsWith(content + " "));
                // The link must end in a path built from the post id. For post 7 that is
                // "/openlink/post/id/7.html".
                assertTrue(text, text.endsWith("/openlink/post/id/" + post.getInt("id") + ".html"));
                return post;
            }
        }
        // Reached only when no matching post exists, which fails the test.
        throw new AssertionError("no live post " + content);
    }
}
