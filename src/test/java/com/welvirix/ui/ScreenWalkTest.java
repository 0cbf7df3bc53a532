/*
 * Walks the app's way in with real touch events on a native-graphics phone screen. One test seeds
 * the server with two users, a cloud file and a photo post. It then goes from WelcomeActivity
 * through start-up, register, forgot-password and login into TabMainActivity, its tabs, the file
 * viewer, the feed's photo viewer and the Me tab's logout dialog. Each screen after the first is
 * built from the intent its predecessor queued (open, start). Every control is pressed through
 * touch, which asserts its size, its bounds and its pressed state before lifting the finger.
 */
package com.welvirix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.mncloud.android.common.MD5;
import com.welvirix.StandIns;
import com.welvirix.activity.ForgetPasswordActivity;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.PhoneNumberRegisterActivity;
import com.welvirix.activity.RYCAddFilesActivity;
import com.welvirix.activity.StartUpActivity;
import com.welvirix.activity.TabMainActivity;
import com.welvirix.activity.WelcomeActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Walks the app from its launcher by real touches on a phone of 360 x 740 dp, drawn by native graphics: each
 * control on the way in must have a size, lie on the screen and take the touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
    /**
     * Both users share this password. sid sends its MD5.Encode16 form, while the login screen is
     * typed the plain form.
     */
    private static final String PASSWORD = "secret77";

    @Test
    public void eachControlOnTheWayInFromTheStartIsOnScreenAndTakesATouch() throws Exception {
        // This must run before StandIns.start and before any screen, since the app's image loader
        // decodes on a background thread.
        decodeAFileOnTheTestThread();
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, StartUpActivity.class);
        // The task list holds one task topped by StartUpActivity, as the app sees it right after
        // launch.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        // The "walk" user is the one that logs in through the screens. Its upload gives the cloud
        // tab a file to open.
        String user = StandIns.register("walk", PASSWORD);
        String post = StandIns.unique("Ridge at dawn ");
        upload(sid(user));
        // A second user publishes the post, so the feed holds another user's photo post under the
        // unique text.
        String rider = sid(StandIns.register("ride", PASSWORD));
        cmd(rider, "createFilePost", new JSONObject().put("fileId", upload(rider)).put("title", "").put("content", post)
                .put("isPublish", 1).put("categories", new JSONArray().put(600)));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the clock 1100 ms, so whatever WelcomeActivity schedules has run before start
        // expects a queued StartUpActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        StartUpActivity startUp = start(welcome, StartUpActivity.class);

        // Only reachability is checked on the register screen. The taps' outcomes are not
        // asserted.
        PhoneNumberRegisterActivity register = open(startUp, R.id.b_register, PhoneNumberRegisterActivity.class);
        touch(register, R.id.et_username);
        touch(register, R.id.et_authcode);
        touch(register, R.id.et_password);
        touch(register, R.id.tv_sendauth);
        touch(register, R.id.btn_register);

        // startUp's intent queue was emptied by the previous open, so this pop sees only the login
        // screen.
        LoginActivity login = open(startUp, R.id.b_login, LoginActivity.class);
        ForgetPasswordActivity forgot = open(login, R.id.tv_forgetpwd, ForgetPasswordActivity.class);
        touch(forgot, R.id.et_username);
        touch(forgot, R.id.tv_sendauth);
        touch(forgot, R.id.btn_confirm);
        touch(login, R.id.et_username);
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        touch(login, R.id.et_password);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        touch(login, R.id.btn_login);
        Intent[] next = new Intent[1];
        // Login waits on the server, so the queued intent is polled and must lead to
        // TabMainActivity.
        StandIns.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(TabMainActivity.class.getName(), next[0].getComponent().getClassName());
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, next[0]).setup().get();
        idle();

        ViewGroup tabs = main.findViewById(R.id.tabmain_indicator);
        ViewPager pages = main.findViewById(R.id.tabmain_viewPager);
        // The pager's page index maps to the indicator child: page 2 is child 3 and page 3 is
        // child 4.
        int[] tabAt = {0, 1, 3, 4}; // the "+" stands between the second and third tab
        // The loop walks backwards, so it ends on page 0, the cloud tab that the next steps use.
        for (int page = tabAt.length - 1; page >= 0; page--) {
            touch(tabs.getChildAt(tabAt[page]));
            assertEquals(page, pages.getCurrentItem());
        }
        // the cloud tab: a file opens in the viewer; select mode swaps the tabs for the edit bar
        touch(shown(main, R.id.iv_iamge, null));
        // shown waited for a clickable, visible iv_iamge. Its tap must open the viewer as the
        // newest dialog.
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        touch(viewer.findViewById(R.id.iv_back));
        assertFalse(viewer.isShowing());
        // The first tv_title_right tap enters select mode and puts rl_download on screen. The
        // second tap leaves select mode before the tabs are touched again.
        touch(main, R.id.tv_title_right);
        touch(main, R.id.rl_download);
        touch(main, R.id.tv_title_right);
        // Child 2 is the "+", which must start RYCAddFilesActivity.
        open(main, tabs.getChildAt(2), RYCAddFilesActivity.class);

        // the feed: another user's photo post opens in the photo viewer
        touch(tabs.getChildAt(3));
        // The feed row's ll_main is matched only if one of its descendants holds the post text.
        touch(shown(main, R.id.ll_main, post));
        Dialog photo = ShadowDialog.getLatestDialog();
        // photo != viewer proves that a new dialog opened rather than the old viewer reappearing.
        assertTrue(photo.isShowing() && photo != viewer);
        touch(photo.findViewById(R.id.iv_back));
        assertFalse(photo.isShowing());

        // the Me tab: a row opens its screen; the menu's dialog logs out
        touch(tabs.getChildAt(4));
        // From the Me tab, li_modify_pwd must start ForgetPasswordActivity.
        open(main, R.id.li_modify_pwd, ForgetPasswordActivity.class);
        touch(main, R.id.btn_dot);
        Dialog logout = ShadowDialog.getLatestDialog();
        assertTrue(logout.isShowing());
        // The dialog's left button confirms the logout, which must queue LoginActivity.
        touch(logout.findViewById(R.id.rl_left_button));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Robolectric's native graphics set up their JNI constants at the first decode from a file, and abort the JVM
     * when that first decode runs on a background thread, as the app's image loader does; so the test thread
     * decodes first.
     */
    private static void decodeAFileOnTheTestThread() throws Exception {
        // The PNG is written to a real temp file so the decode below goes through a file
        // descriptor.
        File png = File.createTempFile("walk", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileInputStream in = new FileInputStream(png)) {
            // Decoding here, on the test thread, sets up native state before any background
            // decode.
            assertNotNull(BitmapFactory.decodeFileDescriptor(in.getFD()));
        }
    }

    private static String sid(String user) throws Exception {
        // Logs in over the API and keeps only the session id.
        return StandIns.api(null, "user", "login", "loginName", user, "password", MD5.Encode16(PASSWORD),
                "clientType", "android").getJSONObject("data").getString("sid");
    }

    /** Puts a photo on the user's cloud drive, as another phone would; its file id. */
    private static int upload(String sid) throws Exception {
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // Generates a 64 x 48 PNG in memory, so no asset file is needed.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        return StandIns.upload(sid, "ridge.jpg", photo.toByteArray());
    }

    private static JSONObject cmd(String sid, String cmd, JSONObject paras) throws Exception {
        // The same sendcmd shape as the social tests, but keyed by a bare sid and throwing checked
        // exceptions.
        return StandIns.api(sid, "netdisk", "sendcmd", "cmd", cmd, "cmdparas", paras.toString()).getJSONObject("data");
    }

    /** Waits until a control with the id (holding the text, if given) is shown in the screen's window. */
    private static View shown(Activity screen, int id, String text) {
        View[] found = new View[1];
        // Polls the whole decor view, because the control may appear only after a server reply.
        StandIns.waitFor(() -> (found[0] = find(screen.getWindow().getDecorView(), id, text)) != null);
        return found[0];
    }

    private static View find(View view, int id, String text) {
        // Whole hidden subtrees are pruned, so a match on another tab page is never returned.
        if (!view.isShown())
            return null;
        // The control must also have a click listener, so a plain label sharing the id is passed
        // over.
        if (view.getId() == id && view.hasOnClickListeners() && (text == null || holds(view, text)))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null)
                return found;
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        // Any descendant TextView containing the text is enough, however deep it sits.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
            return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (holds(((ViewGroup) view).getChildAt(i), text))
                return true;
        return false;
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> expected) {
        // Looks the control up by id on the starting screen itself.
        return open(from, from.findViewById(id), expected);
    }

    private static <T extends Activity> T open(Activity from, View control, Class<T> expected) {
        touch(control);
        // The touch must queue the next screen synchronously, because start pops the intent at
        // once.
        return start(from, expected);
    }

    private static <T extends Activity> T start(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // A null intent fails with the starting screen's name.
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, next).setup().get();
        // idle lets the new screen's first layout and posted work run before it is touched.
        idle();
        return screen;
    }

    private static void touch(Activity screen, int id) {
        touch(screen.findViewById(id));
    }

    /** A finger down and up at the control's centre, through its window; it must be pressed by it. */
    private static void touch(View control) {
        View window = control.getRootView();
        // Failure messages use the resource entry name, or toString when the view has no id.
        String name = control.getId() == View.NO_ID ? control.toString()
                : control.getResources().getResourceEntryName(control.getId());
        int[] at = new int[2];
        control.getLocationInWindow(at);
        assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
        // The whole control must fit inside its root view. A 200 x 50 control at (20, 100) needs a
        // root at least 220 wide and 150 tall.
        assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + control.getWidth() <= window.getWidth() && at[1] + control.getHeight() <= window.getHeight());
        // The touch point is the centre: the same control is touched at (120, 125).
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper idles past the tap timeout because a view inside a scrolling container shows
        // as pressed only after that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + 20));
        assertTrue(name + " is not reached by a touch", control.isPressed());
        // The finger is lifted at the same point, which fires the click.
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void idle() {
        // Advances the shadow clock 500 ms, running whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
