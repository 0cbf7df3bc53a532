package com.welvirix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.dalveren.lib.R;
import com.welvirix.StandIns;
import com.welvirix.activity.WifiDirectHomeActivity;
import com.welvirix.activity.WifiDirectTutorialActivity;
import com.welvirix.hosts.camera.StandInCamera;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Jobs 20-27: the camera on its own Wi-Fi (stand-in camera of stubs/hosts). */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {

    private Application app;
    private StandInCamera cam;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cam = StandIns.camera();
    }

    /** The phone joins this Wi-Fi network (as Android reports it, in quotes). */
    private void onWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(1);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the screen as Android would, with it on top of the task (BaseActivity logs the top activity). */
    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, cls);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Intent next(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }

    // ---- 20. connect to a camera over Wi-Fi

    /** The tutorial sees the camera's Wi-Fi and opens its home; the entries unlock once the camera answers. */
    @Test
    public void connectOnTheCameraWifiOpensTheCameraHome() {
        onWifi(cam.getApSsid());
        WifiDirectTutorialActivity tutorial = open(WifiDirectTutorialActivity.class,
                new Intent(app, WifiDirectTutorialActivity.class));
        Intent home = next(tutorial);
        assertEquals(WifiDirectHomeActivity.class.getName(), home.getComponent().getClassName());
        WifiDirectHomeActivity h = open(WifiDirectHomeActivity.class, home);
        View files = h.findViewById(R.id.rl_files);
        assertFalse(files.isEnabled());
        StandIns.waitFor(files::isEnabled);
    }

    @Test
    public void connectOnAHomeWifiStaysOnTheTutorial() {
        onWifi("HomeNet");
        WifiDirectTutorialActivity tutorial = open(WifiDirectTutorialActivity.class,
                new Intent(app, WifiDirectTutorialActivity.class));
        assertNull(next(tutorial));
        assertFalse(tutorial.isFinishing());
    }
}
