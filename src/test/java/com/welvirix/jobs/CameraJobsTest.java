/*
 * Robolectric tests that run the app's camera screens against the StandIns camera and cloud, with
 * the phone's Wi-Fi faked through Robolectric shadows. onWifi sets the SSID, network id, DHCP
 * gateway and active network, and open puts each screen on top of the task list before building
 * it. The tutorial then routes to a camera home once it sees the camera's Wi-Fi. Camera state is
 * read from the StandInCamera in cam, and camera() talks to its HTTP command API directly.
 * withCameraOff swaps a new camera in and updates cam, and settle waits a fixed time for checks
 * that something did not happen.
 */
package com.welvirix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.galdetec.download.sqlite.TaskData;
import com.welvirix.StandIns;
import com.welvirix.activity.CamFirmwareUpgradeActivity;
import com.welvirix.activity.MainActivity;
import com.welvirix.activity.RegisterCamActivity;
import com.welvirix.activity.SavedWifiListActivity;
import com.welvirix.activity.WifiDirectCamSettingActivity;
import com.welvirix.activity.WifiDirectFilesActivity;
import com.welvirix.activity.WifiDirectHomeActivity;
import com.welvirix.activity.WifiDirectHomeAllNewActivity;
import com.welvirix.activity.WifiDirectShootActivity;
import com.welvirix.activity.WifiDirectTutorialActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.WifiDirectBar;
import com.welvirix.hosts.camera.StandInCamera;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Camera jobs: the camera on its own Wi-Fi, against the stand-in camera (and cloud) of stubs/hosts. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {

    /** 192.168.42.1, the camera's gateway as DhcpInfo packs it; the app checks it for "on the camera". */
    private static final int CAMERA_GATEWAY = 0x012aa8c0;

    /**
     * Set once the X1 firmware entry has been added to the cloud, so firmwareListed() adds it only
     * while this flag is unset.
     */
    private static boolean firmwareListed;

    private Application app;
    /**
     * withCameraOff replaces this field, so code after that call must read cam again rather than
     * keep an earlier reference.
     */
    private StandInCamera cam;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cam = StandIns.camera();
    }

    // ---- 20. connect to a camera over Wi-Fi

    @Test
    public void connectOnTheCameraWifiOpensTheCameraHomeOnceTheCameraAnswers() {
        // connectHome returns only once rl_files is enabled. Settings being enabled as well shows
        // the camera has answered.
        WifiDirectHomeActivity home = connectHome();
        assertTrue(home.findViewById(R.id.rl_settings).isEnabled());
    }

    @Test
    public void connectOnARemoteCamCameraWifiOpensItsLiveHomeWithTheCardSpace() {
        // With the camera gateway, this SSID makes the tutorial start WifiDirectHomeAllNewActivity
        // rather than WifiDirectHomeActivity.
        onWifi("X1-12345", CAMERA_GATEWAY);
        WifiDirectTutorialActivity tutorial = open(WifiDirectTutorialActivity.class,
                new Intent(app, WifiDirectTutorialActivity.class));
        Intent next = waitNext(tutorial);
        assertEquals(WifiDirectHomeAllNewActivity.class.getName(), next.getComponent().getClassName());
        WifiDirectHomeAllNewActivity home = open(WifiDirectHomeAllNewActivity.class, next);
        // the home asks for the camera's info one second after it opens the session
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TextView space = home.findViewById(R.id.tv_cam_space);
        // Waits until the card-space text contains GB.
        StandIns.waitFor(() -> space.getText().toString().contains("GB"));
    }

    @Test
    public void connectOnAHomeWifiStaysOnTheTutorial() {
        // A non-camera name with gateway 0: the tutorial must start nothing and stay open.
        onWifi("HomeNet", 0);
        WifiDirectTutorialActivity tutorial = open(WifiDirectTutorialActivity.class,
                new Intent(app, WifiDirectTutorialActivity.class));
        assertNull(shadowOf(tutorial).getNextStartedActivity());
        assertFalse(tutorial.isFinishing());
    }

    @Test
    public void connectToACameraThatDoesNotAnswerKeepsTheHomeLocked() {
        withCameraOff(() -> {
            // The phone still sees the camera's network, but the camera's ports are closed.
            onWifi(cam.getApSsid(), CAMERA_GATEWAY);
            WifiDirectTutorialActivity tutorial = open(WifiDirectTutorialActivity.class,
                    new Intent(app, WifiDirectTutorialActivity.class));
            WifiDirectHomeActivity home = open(WifiDirectHomeActivity.class, waitNext(tutorial));
            // Gives late replies a second before checking that the files entry stayed disabled.
            settle(1000);
            assertFalse(home.findViewById(R.id.rl_files).isEnabled());
        });
    }

    @Test
    public void cameraWifiReportedWithoutItsNameKeepsTheCameraHomeOpen() {
        WifiDirectHomeActivity home = connectHome();
        // A WifiInfo with no SSID and network id -1, followed by a connectivity broadcast. The
        // home must not finish.
        WifiInfo unnamed = ShadowWifiInfo.newInstance();
        shadowOf(unnamed).setNetworkId(-1);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(unnamed);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
    }

    @Test
    public void phoneMovedToAnotherCamerasWifiIsToldTheCameraIsLost() {
        connectHome();
        // Same gateway but another camera's SSID, so the broadcast must bring up the disconnect
        // dialog.
        onWifi("X1_99999", CAMERA_GATEWAY);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogShows(app.getString(R.string.direct_cam_disconnect_hint)));
    }

    @Test
    public void namesGivenToTheCameraHomeListAreListed() {
        // The bar is built outside any screen. The list passed to setFileName must come back
        // unchanged from getAllData.
        WifiDirectBar bar = new WifiDirectBar(app);
        bar.initData();
        bar.setFileName(new ArrayList<>(List.of("100MEDIA")), new HashMap<>());
        assertEquals(List.of("100MEDIA"), bar.getAllData());
    }

    // ---- 21. live preview controls (the stand-in player decodes nothing; the zoom goes to the camera)

    @Test
    public void previewZoomSliderHalfwayZoomsTheCameraHalfway() {
        WifiDirectShootActivity shoot = openShoot();
        // A target top of 100 for the knob must give a zoom step between 3 and 6.
        dragZoomKnobTo(shoot, 100);
        StandIns.waitFor(() -> {
            int step = Integer.parseInt(cam.getSetting("dzoom_step"));
            return step > 2 && step < 7;
        });
    }

    @Test
    public void previewZoomSliderDraggedPastTheTrackStopsAtFullZoom() {
        WifiDirectShootActivity shoot = openShoot();
        // A target far past the track must clamp the step at 9.
        dragZoomKnobTo(shoot, -500);
        StandIns.waitFor(() -> "9".equals(cam.getSetting("dzoom_step")));
    }

    // ---- 22. take photo / record / switch mode

    @Test
    public void shootRecordsAVideoSwitchesToPhotoAndTakesAPhoto() {
        WifiDirectShootActivity shoot = openShoot();
        // File names before recording, so added() returns only the new ones.
        List<String> before = cam.getFileNames();
        shoot.findViewById(R.id.newshoot_iv_record_start).performClick();
        StandIns.waitFor(cam::isRecording);
        StandIns.waitFor(() -> shoot.findViewById(R.id.newshoot_layout_recording).getVisibility() == View.VISIBLE);
        shoot.findViewById(R.id.iv_btn_record_stop).performClick();
        StandIns.waitFor(() -> !cam.isRecording());
        // The added names must include an MP4 that is not a _thm file.
        assertTrue(added(before).stream().anyMatch(n -> n.endsWith(".MP4") && !n.contains("_thm")));

        shoot.findViewById(R.id.newshoot_rl_switcher_bg).performClick();
        // The switcher toggles the camera's mode: 1 after the first tap, 0 after the second.
        StandIns.waitFor(() -> cam.getMode() == 1);
        List<String> beforePhoto = cam.getFileNames();
        shoot.findViewById(R.id.newshoot_capture_photo).performClick();
        StandIns.waitFor(() -> added(beforePhoto).stream().anyMatch(n -> n.endsWith(".JPG")));

        shoot.findViewById(R.id.newshoot_rl_switcher_bg).performClick();
        StandIns.waitFor(() -> cam.getMode() == 0);
    }

    @Test
    public void shootRecordOnACameraThatStoppedAnsweringDoesNotShowRecording() {
        WifiDirectShootActivity shoot = openShoot();
        // The camera stops after the shoot screen is open, so the record click reaches a camera
        // that no longer answers.
        withCameraOff(() -> {
            shoot.findViewById(R.id.newshoot_iv_record_start).performClick();
            settle(1000);
            // After a second for any reply, the recording layout must still not be visible.
            assertNotEquals(View.VISIBLE, shoot.findViewById(R.id.newshoot_layout_recording).getVisibility());
        });
    }

    // ---- 23. change a camera setting and read it back

    @Test
    public void settingsChangeTheVideoResolutionAndShowItAgain() {
        // The label of the picker's second entry, which the reopened settings must show.
        String label = app.getString(R.string.item_720P60);
        WifiDirectCamSettingActivity settings = openSettings(connectHome());
        View row = row(settings, app.getString(R.string.video_res));
        row.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking item index 1 must store video_res "2" on the camera.
        shadowOf(picker).clickOnItem(1);
        StandIns.waitFor(() -> "2".equals(cam.getSetting("video_res")));

        // A new connect and a new settings screen, so the label is read back from the camera
        // rather than kept by the old screen.
        WifiDirectCamSettingActivity again = openSettings(connectHome());
        TextView shown = row(again, app.getString(R.string.video_res)).findViewById(R.id.tv_righttext);
        assertEquals(label, shown.getText().toString());
    }

    @Test
    public void settingsAreRefusedWhileTheCameraRecords() throws Exception {
        WifiDirectHomeActivity home = connectHome();
        // Recording is started through the camera's own API, as if pressed on the camera itself.
        camera("func=fd_record&data=1");
        try {
            home.findViewById(R.id.rl_settings).performClick();
            // Settings must be refused with the stop_record_to_browse dialog, and no screen may
            // start.
            StandIns.waitFor(() -> dialogShows(app.getString(R.string.stop_record_to_browse)));
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            // Recording is stopped even when a check above fails.
            camera("func=fd_record&data=0");
        }
    }

    // ---- 24. browse camera files and download one into the task list

    @Test
    public void filesListTheCameraFilesAndDownloadOne() throws Exception {
        WifiDirectFilesActivity files = openFiles();
        View thumb = firstThumbnail(files);
        // The long click puts this thumbnail into selection, and the idle lets the result show
        // before the download text is clicked.
        thumb.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickText(files.getWindow().getDecorView(), app.getString(R.string.download));
        // The download manager must hold exactly one task.
        List<TaskData> tasks = WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false);
        assertEquals(1, tasks.size());
        String url = tasks.get(0).getUri();
        // The text after /DCIM/ (six characters) must be one of the camera's file names.
        String name = url.substring(url.indexOf("/DCIM/") + 6);
        assertTrue(url + " is not a camera file", cam.getFileNames().contains(name));
    }

    @Test
    public void filesDownloadWithNothingSelectedAsksForAFile() {
        WifiDirectFilesActivity files = openFiles();
        View thumb = firstThumbnail(files);
        thumb.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second click on the same thumbnail deselects it, leaving nothing selected.
        thumb.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickText(files.getWindow().getDecorView(), app.getString(R.string.download));
        assertTrue(dialogShows(app.getString(R.string.please_select_file)));
        // No task may have been created.
        assertTrue(WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).isEmpty());
    }

    // ---- 25. firmware upgrade

    @Test
    public void firmwareUpgradeOfferedOnConnectUploadsTheZipAndStartsTheUpgrade() throws Exception {
        // Puts the X1 3200 entry on the cloud and waits until the app has stored the list.
        firmwareListed();
        // the phone has downloaded the listed zip (CamUpgradeListActivity's download)
        byte[] zip = new byte[20000];
        // 20000 bytes, matching the listed filesize. The content is a simple repeating pattern.
        for (int i = 0; i < zip.length; i++) {
            zip[i] = (byte) (i * 7);
        }
        Files.write(new File(FileUtil.getDownloadFWPath(), "X1_3200.zip").toPath(), zip);
        WifiDirectHomeActivity home = connectHome();
        // Waits for the upgrade offer, recognised by its tv_confirm button.
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        CamFirmwareUpgradeActivity upgrade = open(CamFirmwareUpgradeActivity.class, waitNext(home));
        TextView button = upgrade.findViewById(R.id.tv_upload_firmware);
        // Clicks on each check until the button turns disabled, which marks the upload as started.
        StandIns.waitFor(() -> { button.performClick(); return !button.isEnabled(); });
        StandIns.waitFor(() -> button.isEnabled()
                && app.getString(R.string.start_upgrade).equals(button.getText().toString()));
        // the button comes back once the last byte is written, before the camera has read the upload
        StandIns.waitFor(() -> cam.getFirmwareName() != null);
        // The camera holds the upload under the listed filename X1.zip, not the phone's
        // X1_3200.zip.
        assertEquals("X1.zip", cam.getFirmwareName());
        button.performClick();
        StandIns.waitFor(() -> dialogShows(app.getString(R.string.cam_will_upgrade)));
    }

    @Test
    public void firmwareUploadThatFailsGivesTheUploadButtonBack() throws Exception {
        firmwareListed();
        // With the downloaded zip removed, the upload has nothing to send.
        new File(FileUtil.getDownloadFWPath(), "X1_3200.zip").delete();
        onWifi(cam.getApSsid(), CAMERA_GATEWAY);
        CamFirmwareUpgradeActivity upgrade = open(CamFirmwareUpgradeActivity.class,
                new Intent(app, CamFirmwareUpgradeActivity.class));
        TextView button = upgrade.findViewById(R.id.tv_upload_firmware);
        StandIns.waitFor(() -> { button.performClick(); return !button.isEnabled(); });
        StandIns.waitFor(button::isEnabled);
        // After the failure the uploading label is gone and the button is enabled again.
        assertEquals(View.GONE, upgrade.findViewById(R.id.tv_uploading).getVisibility());
    }

    @Test
    public void firmwareListedButNotDownloadedIsNotOffered() throws Exception {
        firmwareListed();
        // The zip is not on the phone, so no offer with tv_confirm may appear.
        connectHome();
        settle(500);
        Dialog last = ShadowDialog.getLatestDialog();
        // Passes when there is no dialog, when the dialog is hidden, or when it has no tv_confirm.
        assertTrue(last == null || !last.isShowing() || last.findViewById(R.id.tv_confirm) == null);
    }

    // ---- 26. saved Wi-Fi networks

    @Test
    public void savedWifiAddedOnThePhoneReachesTheCamera() throws Exception {
        int me = login("wifiowner");
        // The camera was registered to this user and already holds OldRouter.
        ownedBy(me);
        SavedWifiListActivity list = openSavedWifi();
        addWifi(list, "HomeRouter", "password1");
        // The camera lists each saved network as ssid:password.
        StandIns.waitFor(() -> cam.getSavedWifi().contains("HomeRouter:password1"));
        // The older router stays alongside the new one.
        assertTrue(cam.getSavedWifi().contains("OldRouter:oldpass123"));
    }

    @Test
    public void savedWifiIsNotPushedToACameraOfAnotherUser() throws Exception {
        int me = login("wifiguest");
        // A different owner id, so the new network must not reach the camera.
        ownedBy(me + 1000);
        SavedWifiListActivity list = openSavedWifi();
        addWifi(list, "GuestRouter", "password2");
        View progress = list.findViewById(R.id.spb_gradient);
        // Waits for the progress bar to clear before checking the camera.
        StandIns.waitFor(() -> progress.getVisibility() != View.VISIBLE);
        assertFalse(cam.getSavedWifi().contains("GuestRouter"));
    }

    // ---- 27. put a camera on the cloud

    @Test
    public void registerCameraHandsItTheRouterAndTheAccount() throws Exception {
        int me = login("camregister");
        RegisterCamActivity reg = openRegister();
        // The router fields are filled and the register button is enabled.
        View go = typeUntilOffered(reg, "CloudRouter", "password3");
        go.performClick();
        StandIns.waitFor(() -> dialogShows(app.getString(R.string.registering_cam_and_wait_mins)));
        assertTrue(cam.getSavedWifi().contains("CloudRouter:password3"));
        // The camera's register info must carry this user's id inside uid.
        assertTrue(camera("func=fd_get_camera_self_register_info").contains("<uid>" + me + "</uid>"));
    }

    @Test
    public void registerCameraWithAShortRouterPasswordIsNotOffered() throws Exception {
        login("camregister2");
        RegisterCamActivity reg = openRegister();
        typeUntilOffered(reg, "CloudRouter2", "password4");
        ((EditText) reg.findViewById(R.id.dt_pwd_input)).setText("short");
        // The five-character password makes the button disabled again, and nothing reaches the
        // camera.
        assertFalse(reg.findViewById(R.id.tv_regcam).isEnabled());
        assertFalse(cam.getSavedWifi().contains("CloudRouter2"));
    }

    // ---- the screens, as the app reaches them

    /** The tutorial (what every "connect camera" button opens) with the phone on the camera's Wi-Fi. */
    private WifiDirectHomeActivity connectHome() {
        // The camera's own SSID with its gateway is what makes the tutorial route on.
        onWifi(cam.getApSsid(), CAMERA_GATEWAY);
        WifiDirectTutorialActivity tutorial = open(WifiDirectTutorialActivity.class,
                new Intent(app, WifiDirectTutorialActivity.class));
        Intent next = waitNext(tutorial);
        assertEquals(WifiDirectHomeActivity.class.getName(), next.getComponent().getClassName());
        WifiDirectHomeActivity home = open(WifiDirectHomeActivity.class, next);
        View files = home.findViewById(R.id.rl_files);
        // rl_files turns enabled once the camera answers. Every helper built on connectHome starts
        // from that point.
        StandIns.waitFor(files::isEnabled);
        return home;
    }

    private WifiDirectShootActivity openShoot() {
        WifiDirectHomeActivity home = connectHome();
        home.findViewById(R.id.rl_preview).performClick();
        return open(WifiDirectShootActivity.class, waitNext(home));
    }

    private WifiDirectCamSettingActivity openSettings(WifiDirectHomeActivity home) {
        home.findViewById(R.id.rl_settings).performClick();
        return open(WifiDirectCamSettingActivity.class, waitNext(home));
    }

    private WifiDirectFilesActivity openFiles() {
        WifiDirectHomeActivity home = connectHome();
        home.findViewById(R.id.rl_files).performClick();
        return open(WifiDirectFilesActivity.class, waitNext(home));
    }

    /** Reached from the app settings (AppSettingListBar), here with the phone on the camera's Wi-Fi. */
    private SavedWifiListActivity openSavedWifi() {
        onWifi(cam.getApSsid(), CAMERA_GATEWAY);
        SavedWifiListActivity list = open(SavedWifiListActivity.class, new Intent(app, SavedWifiListActivity.class));
        // The progress bar clearing marks the list as loaded.
        StandIns.waitFor(() -> list.findViewById(R.id.spb_gradient).getVisibility() != View.VISIBLE);
        return list;
    }

    /** Opened by the camera home's "register camera" entry (a plain intent), on the camera's Wi-Fi. */
    private RegisterCamActivity openRegister() {
        onWifi(cam.getApSsid(), CAMERA_GATEWAY);
        return open(RegisterCamActivity.class, new Intent(app, RegisterCamActivity.class));
    }

    /** The screen offers its button on typing once the camera's info has come in: type until it does. */
    private View typeUntilOffered(RegisterCamActivity reg, String ssid, String password) {
        ((EditText) reg.findViewById(R.id.dt_ssid_name)).setText(ssid);
        EditText field = reg.findViewById(R.id.dt_pwd_input);
        View go = reg.findViewById(R.id.tv_regcam);
        // The password is set again on each check, so a text change fires after the camera's info
        // has arrived.
        StandIns.waitFor(() -> {
            field.setText(password);
            return go.isEnabled();
        });
        return go;
    }

    private void addWifi(SavedWifiListActivity list, String ssid, String password) {
        ListView lv = list.findViewById(android.R.id.list);
        View add = null;
        // Scans from the last row back and takes the first row that has rl_item_bg, so it finds
        // the last such row in the list.
        for (int i = lv.getAdapter().getCount() - 1; i >= 0 && add == null; i--) {
            View item = lv.getAdapter().getView(i, null, lv);
            add = item.findViewById(R.id.rl_item_bg);
        }
        assertNotNull(add);
        add.performClick();
        // The latest dialog is the one the add row opened.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dt_ssid_name)).setText(ssid);
        ((EditText) d.findViewById(R.id.dt_pwd_input)).setText(password);
        d.findViewById(R.id.tv_save).performClick();
        // Idling lets the work posted by the save handler run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void dragZoomKnobTo(WifiDirectShootActivity shoot, int top) {
        View knob = shoot.findViewById(R.id.newshoot_zoom_btn);
        long t = SystemClock.uptimeMillis();
        // dy is the distance from the knob's current top to the target. Target 100 with the knob
        // at 300 gives -200, so the move lands 200 px above the down.
        float dy = top - knob.getTop();
        // Down, move and up events 50 ms apart at x 5, in the knob's own coordinates.
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, 5 + dy, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 5 + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View firstThumbnail(WifiDirectFilesActivity files) {
        ListView lv = files.findViewById(android.R.id.list);
        View[] found = new View[1];
        StandIns.waitFor(() -> {
            // Rows are built fresh from the adapter on each check until one holds a long-clickable
            // iv_iamge.
            for (int i = 0; i < lv.getAdapter().getCount() && found[0] == null; i++) {
                found[0] = find(lv.getAdapter().getView(i, null, lv), v -> v.getId() == R.id.iv_iamge && v.isLongClickable());
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The row of a settings list whose left text is this label. */
    private View row(Activity screen, String label) {
        ListView lv = screen.findViewById(android.R.id.list);
        View[] found = new View[1];
        StandIns.waitFor(() -> {
            for (int i = 0; i < lv.getAdapter().getCount() && found[0] == null; i++) {
                // Each row is built from the adapter without a convert view.
                View item = lv.getAdapter().getView(i, null, lv);
                TextView left = item.findViewById(R.id.tv_lefttext);
                if (left != null && label.equals(left.getText().toString())) {
                    found[0] = item;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    // ---- phone and camera set-up

    /** The phone joins this Wi-Fi network (Android reports the SSID in quotes) with this gateway. */
    private void onWifi(String ssid, int gateway) {
        // Network id 1 here, unlike the -1 used for the unnamed network.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(1);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = gateway;
        shadowOf(wm).setDhcpInfo(dhcp);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected Wi-Fi, so connectivity checks see the phone as online.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The vendor lists firmware 3200 for the X1 (software/getSoft); the app fetches the list as MainActivity does at start. */
    private static void firmwareListed() throws Exception {
        if (!firmwareListed) {
            // A filesize of 20000 matches the zip the upgrade test writes.
            StandIns.cloud().addSoftware(new JSONObject().put("modal_name", "X1").put("version", "3200")
                    .put("url", "http://127.0.0.1/X1_3200.zip").put("filename", "X1.zip").put("filesize", 20000)
                    .put("unzipsize", 40000).put("desc_en", "fixes").put("desc_cn", "fixes"));
            firmwareListed = true;
        }
        // Runs the same fetch MainActivity runs, then waits until the stored ModuleInfos_ text
        // contains 3200.
        MainActivity.downloadUpdateInfo();
        StandIns.waitFor(() -> PreferenceUtil.getString("ModuleInfos_", "").contains("3200"));
    }

    /** A user of the cloud stand-in, logged in on the phone; returns the user id. */
    private int login(String name) throws Exception {
        // The registration reply is not checked. The login's data object is the session stored
        // below.
        StandIns.post(null, "user", "reg", "username", name, "password", "secret123");
        JSONObject r = StandIns.post(null, "user", "login", "loginName", name, "password", "secret123");
        JSONObject session = r.getJSONObject("data");
        StandIns.storeSession(session.toString(), name, "secret123");
        return session.getInt("userId");
    }

    /** The camera was registered earlier by this user and knows one router (an older list). */
    private void ownedBy(int userId) throws Exception {
        // The ntp parameter carries the owner's user id, and port and timeout carry OldRouter and
        // its password.
        camera("func=fd_set_camera_self_register_info&ntp=" + userId + "&server=t&index=127.0.0.1&port=OldRouter&timeout=oldpass123");
        // mtime is 600 seconds before now, in seconds, so the camera's list is older than the
        // phone's.
        camera("func=fd_set_wifi_router_list&ssidlist=" + URLEncoder.encode("{OldRouter:oldpass123}", "UTF-8")
                + "&mtime=" + (System.currentTimeMillis() / 1000 - 600));
    }

    /** The camera's command API: what its own buttons or an earlier session did, or what it now holds. */
    private static String camera(String query) throws Exception {
        // camera.host holds host:port, the same value withCameraOff parses.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("camera.host")
                + "/setting/cgi-bin/command?" + query).openConnection();
        try (InputStream in = c.getInputStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // A reply containing <Status>0</Status> fails the test, with the reply as the message.
            assertFalse(reply, reply.contains("<Status>0</Status>"));
            return reply;
        }
    }

    /** Runs with the camera switched off (all its ports closed), then switches a fresh camera on. */
    private void withCameraOff(Runnable whileOff) {
        // The camera is stopped before the action runs, and the finally block always brings a new
        // one up.
        cam.stop();
        try {
            whileOff.run();
        } finally {
            try {
                String host = System.getProperty("camera.host");
                StandInCamera fresh = new StandInCamera(Integer.parseInt(host.substring(host.indexOf(':') + 1)),
                        Integer.getInteger("camera.media.port"), Integer.getInteger("camera.port"),
                        Integer.getInteger("camera.data.port"));
                // Replacing StandIns' private static camera field makes StandIns.camera() return
                // the new camera.
                Field f = StandIns.class.getDeclaredField("camera");
                f.setAccessible(true);
                f.set(null, fresh);
                // cam is updated too, so later checks in this test read the new camera.
                cam = fresh;
            } catch (Exception e) {
                // Any failure in bringing the camera back is rethrown as IllegalStateException.
                throw new IllegalStateException("camera did not come back", e);
            }
        }
    }

    // ---- Android helpers

    /** Opens the screen as Android would, with it on top of the task (BaseActivity logs the top activity). */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, cls);
        // The opened class becomes the top activity before it is built.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs the work the lifecycle calls posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The next screen the activity starts, once it has started one. */
    private static Intent waitNext(Activity from) {
        // peek does not consume the intent, so polling leaves it for getNextStartedActivity.
        StandIns.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Lets background replies arrive for a while (for checks that something did not happen). */
    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Waits by wall-clock time while replies keep arriving.
        StandIns.waitFor(() -> System.currentTimeMillis() >= end);
    }

    private List<String> added(List<String> before) {
        // removeAll works on this copy, leaving the camera's list untouched.
        List<String> now = new ArrayList<>(cam.getFileNames());
        now.removeAll(before);
        return now;
    }

    private static boolean dialogShows(String text) {
        // Only dialogs that are still showing count, and the text is matched with contains.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), v -> v instanceof TextView
                    && ((TextView) v).getText().toString().contains(text)) != null) {
                return true;
            }
        }
        return false;
    }

    /** Clicks what shows this text (the clickable view that holds it). */
    private static void clickText(View root, String text) {
        View v = find(root, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
        assertNotNull("no " + text, v);
        // Walks up from the label to the first view that has a click listener, since the label
        // itself may not handle clicks.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, Predicate<View> p) {
        // Depth-first, the node before its children, so the first match in layout order is
        // returned.
        if (p.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), p);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
