/*
 * Builds the launcher activity under Robolectric, advances the main looper's clock, then reads
 * which activity it started: the register/log-in chooser when no session is stored, the main tabs
 * when a session and autologin are. The second test also builds TabMainActivity from that exact
 * Intent and counts the pages of its view pager.
 */
package com.welvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.dalveren.lib.R;

import com.welvirix.activity.StartUpActivity;
import com.welvirix.activity.TabMainActivity;
import com.welvirix.activity.WelcomeActivity;
import com.welvirix.util.PreferenceUtil;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher routes on the stored session: to the register/log-in chooser, or to the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void hosts() {
        StandIns.start();
    }

    private Intent launch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Moves the looper's clock on by 1100 ms, so work the launcher scheduled with a delay runs
        // before the activity is checked for finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(welcome.isFinishing());
        // Reads the Intent the launcher started, so tests can check its target class and reuse it.
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void withoutSessionTheLauncherOpensTheStartUpChooser() {
        assertEquals(StartUpActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withStoredSessionTheLauncherOpensTheMainTabs() throws Exception {
        // The session text and the autologin flag are written before launch, because the routing
        // tested here depends on them.
        PreferenceUtil.putString("LoginSesion", new JSONObject().put("username", "ann").put("sid", "s1").toString());
        PreferenceUtil.putBoolean("autologin", true);
        Intent next = launch();
        assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
        // Building from the launcher's own Intent runs the tabs with whatever extras the launcher
        // passed.
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager tabs = main.findViewById(R.id.tabmain_viewPager);
        // Four pages in the adapter confirm that the tabs were set up after launch.
        assertEquals(4, tabs.getAdapter().getCount());
    }
}
