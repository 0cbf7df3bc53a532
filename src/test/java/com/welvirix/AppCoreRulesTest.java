/*
 * Robolectric tests that drive the app through shared preferences, TaskUtil and the task service,
 * then check the results. The session tests write the login JSON and the autologin flag, then read
 * isLogin on the running app or on a newly created one. The transfer tests drain the services the
 * application started, replay those intents into a TaskService built by Robolectric, and inspect
 * the download and upload managers. The SSID test checks the StringUtil2 prefix rules against
 * fixed strings.
 */
package com.welvirix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;

import com.galdetec.download.services.TaskManager;
import com.galdetec.download.services.TaskService;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.download.task.DownloadManager;
import com.midenor.cloud.model.UserInfo;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.util.TaskUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** P3 core rules: the stored session, settings across a restart, transfers queued by TaskUtil, camera SSIDs. */
@RunWith(RobolectricTestRunner.class)
public class AppCoreRulesTest {

    @Before
    public void hosts() {
        // Runs before every test; the camera and cloud used below come from StandIns.
        StandIns.start();
    }

    /** The app as a restarted process makes it: a new instance over the same files and settings. */
    private static WelvirixApp restartApp() throws Exception {
        // attachBaseContext is protected, so reflection hands the new instance the running
        // application's base context before onCreate. The instance then sees only what that
        // context has already stored.
        WelvirixApp app = new WelvirixApp();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication().getBaseContext());
        app.onCreate();
        return app;
    }

    @Test
    public void loggedInOnlyWithAStoredSessionAndAutoLogin() throws Exception {
        WelvirixApp app = WelvirixApp.getInstance();
        assertFalse(app.isLogin());
        // A stored session alone is not enough: isLogin also needs the autologin flag, and an
        // empty session string counts as no session.
        PreferenceUtil.putString("LoginSesion", new JSONObject().put("username", "ann").put("sid", "s1").toString());
        assertFalse("auto-login off", app.isLogin());
        PreferenceUtil.putBoolean("autologin", true);
        assertTrue(app.isLogin());
        PreferenceUtil.putString("LoginSesion", "");
        assertFalse("empty session", app.isLogin());
    }

    @Test
    public void storedSessionAndSettingsComeBackAfterARestart() throws Exception {
        PreferenceUtil.putString("LoginSesion", new JSONObject().put("username", "ann").put("sid", "s1").toString());
        PreferenceUtil.putBoolean("autologin", true);
        PreferenceUtil.putInt("network", 2);
        // The new instance must rebuild the login from the stored JSON; the network value shows
        // that plain settings survive too.
        WelvirixApp restarted = restartApp();
        assertTrue(restarted.isLogin());
        UserInfo user = restarted.getCloudController().getLoginInfo();
        assertEquals("ann", user.getUsername());
        assertEquals("s1", user.getSid());
        assertEquals(2, PreferenceUtil.getInt("network", 0));

        // With auto-login off, a restart ignores the stored session, leaving an anonymous user
        // with no sid.
        PreferenceUtil.putBoolean("autologin", false);
        user = restartApp().getCloudController().getLoginInfo();
        assertEquals("anonymous", user.getUsername());
        assertNull(user.getSid());
    }

    /** The task-service commands the app has sent since the last call, in order. */
    private static List<Intent> taskCommands() {
        List<Intent> out = new ArrayList<>();
        // getNextStartedService removes one intent per call and returns null when none is left, so
        // the loop empties the queue. Intents with other actions are dropped, which is why a test
        // calls this once first to discard older commands.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if ("com.galdetec.download.services.IDownloadService".equals(i.getAction())) {
                // Also proves the action resolves to TaskService, so the command would reach that
                // service outside the test.
                assertEquals(TaskService.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveService(i, 0).serviceInfo.name);
                out.add(i);
            }
        return out;
    }

    private static boolean hasTask(List<TaskData> list, long id) {
        return list.stream().anyMatch(t -> t.get_id() == id);
    }

    @Test
    public void queuedDownloadsRunInTheTaskServiceAndHiddenOnesStayOutOfTheList() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] data = new byte[30000];
        // A repeating 0..250 byte pattern, so a truncated or shifted copy fails the byte
        // comparison.
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i % 251);
        String name = "track" + System.nanoTime() + ".mp3";
        int fileId = StandIns.cloud().addBackgroundMusic(name, data);
        String url = "http://127.0.0.1:" + Integer.getInteger("cloud.port") + "/netdisk/iface/downloadOpen?fileId=" + fileId;
        taskCommands();
        TaskUtil.downloadMusicFile(url, name, true);
        TaskUtil.downloadMusicFile(url, "hidden-" + name, false);
        List<Intent> commands = taskCommands();
        // Each download sends two commands, so indexes 1 and 3 carry the ids of the visible task
        // and the hidden task.
        assertEquals(4, commands.size());
        assertEquals(2, commands.get(0).getIntExtra("cmd_type", -1));
        assertEquals(6, commands.get(1).getIntExtra("cmd_type", -1));
        long visible = commands.get(1).getLongExtra("taskid", -1), hidden = commands.get(3).getLongExtra("taskid", -1);

        TaskService service = Robolectric.buildService(TaskService.class).create().get();
        // Replays the commands in order with start ids 1..4, as the platform would deliver them.
        for (int i = 0; i < commands.size(); i++)
            service.onStart(commands.get(i), i + 1);
        DownloadManager downloads = WelvirixApp.getInstance().getDownloadManager();
        // The downloads finish asynchronously, so the test waits for both rows to reach
        // STATUS_SUCCESSFUL before reading the files.
        StandIns.waitFor(() -> downloads.getTaskDatas(visible).getStatus() == TaskManager.STATUS_SUCCESSFUL
                && downloads.getTaskDatas(hidden).getStatus() == TaskManager.STATUS_SUCCESSFUL);
        assertArrayEquals(data, Files.readAllBytes(new File(FileUtil.getMusicPath(), name).toPath()));
        assertArrayEquals(data, Files.readAllBytes(new File(FileUtil.getMusicPath(), "hidden-" + name).toPath()));
        // getTaskDatas(true) leaves the hidden task out, while the extra true argument brings it
        // back.
        assertTrue(hasTask(downloads.getTaskDatas(true), visible));
        assertFalse("hidden from the task list", hasTask(downloads.getTaskDatas(true), hidden));
        assertTrue(hasTask(downloads.getTaskDatas(true, true), hidden));
    }

    @Test
    public void queuedUploadIsListedAndSentToTheTaskService() throws Exception {
        File file = new File(WelvirixApp.getInstance().getCacheDir(), "ride" + System.nanoTime() + ".mp4");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        taskCommands();
        TaskUtil.uploadLocalFile(file);
        List<Intent> commands = taskCommands();
        // One upload gives two commands, both with task_type 1; the second carries the id of the
        // new upload row.
        assertEquals(2, commands.size());
        assertEquals(2, commands.get(0).getIntExtra("cmd_type", -1));
        assertEquals(1, commands.get(0).getIntExtra("task_type", -1));
        assertEquals(6, commands.get(1).getIntExtra("cmd_type", -1));
        assertEquals(1, commands.get(1).getIntExtra("task_type", -1));
        // No TaskService runs in this test, so the row read here was stored by TaskUtil itself.
        TaskData task = WelvirixApp.getInstance().getUploadManager().getTaskData(commands.get(1).getLongExtra("taskid", -1));
        assertEquals(file.getName(), task.getTitle());
        assertEquals(file.getAbsolutePath(), task.getLocal_uri());
        assertEquals(1, task.getStatus());
        assertTrue(WelvirixApp.getInstance().getUploadManager().getTaskDatas().stream().anyMatch(t -> t.get_id() == task.get_id()));
    }

    @Test
    public void uploadCommandForATaskWithNoStoredRowStartsNothing() throws Exception {
        PreferenceUtil.putString("LoginSesion", new JSONObject().put("username", "ann").put("sid", "s1").toString());
        TaskService service = Robolectric.buildService(TaskService.class).create().get();
        service.onStart(new Intent("com.galdetec.download.services.IDownloadService")
                .putExtra("task_type", 1).putExtra("cmd_type", 2), 1);
        // Task id 424242 has no stored row, and handling this start command must not create one.
        service.onStart(new Intent("com.galdetec.download.services.IDownloadService")
                .putExtra("task_type", 1).putExtra("cmd_type", 6).putExtra("taskid", 424242L), 2);
        assertNull(WelvirixApp.getInstance().getUploadManager().getTaskData(424242L));
    }

    @Test
    public void cameraWifiIsKnownByItsSsidPrefix() {
        // The camera's own SSID must pass whether or not it is quoted. The other cases pin down
        // which prefixes each check accepts, and that null is rejected.
        String own = StandIns.camera().getApSsid();
        assertTrue(StringUtil2.isWelvirixCamSSid(own));
        assertTrue("Android quotes SSIDs", StringUtil2.isWelvirixCamSSid("\"" + own + "\""));
        assertTrue(StringUtil2.isX1SSid("\"X1_12345\""));
        assertFalse(StringUtil2.isCompassSSid("\"X1_12345\""));
        assertTrue(StringUtil2.isCompassSSid("Compass_00001"));
        assertTrue(StringUtil2.isWelvirixCamSSid("GHOST X_4K001"));
        assertFalse(StringUtil2.isWelvirixCamSSid("\"HomeRouter\""));
        assertFalse(StringUtil2.isWelvirixCamSSid(null));
    }
}
