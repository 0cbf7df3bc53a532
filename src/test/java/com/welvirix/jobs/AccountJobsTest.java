/*
 * Robolectric tests that drive the app's account screens end to end against the StandIns servers.
 * Each test builds activities, types into their fields and clicks, then checks the next started
 * intent and the server's own view of the account through its HTTP endpoints. hosts() runs before
 * every test: it starts StandIns and seeds the ActivityManager task list. The helpers at the
 * bottom fall into two groups. Screen helpers (launch, openRegister, openLogin, openMeTab, rename)
 * follow the user's path, and server helpers (register, registerByPhone, signIn, logInStatus,
 * userId, publicCmd, cmd) set up other accounts or read state back.
 */
package com.welvirix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.welvirix.StandIns.api;
import static com.welvirix.StandIns.unique;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.mncloud.android.common.MD5;
import com.welvirix.StandIns;
import com.welvirix.Fragment.MeFragment;
import com.welvirix.activity.ForgetPasswordActivity;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.PhoneNumberRegisterActivity;
import com.welvirix.activity.PhoneNumberRegisterPwdConfirmActivity;
import com.welvirix.activity.StartUpActivity;
import com.welvirix.activity.TabMainActivity;
import com.welvirix.activity.WelcomeActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ListItem;

import java.time.Duration;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Account jobs: start, register by SMS code, log in / out, forgot / change password, profile.
 * Accounts other than the one under test are made through the stand-in cloud server's own endpoints.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Every account made here is registered with this password. signIn and logInStatus send it as
     * MD5.Encode16 of this text.
     */
    private static final String PASSWORD = "secret77";
    /**
     * The reset and change tests set this password. After a successful change, logInStatus must
     * return 1 for it and -10000010 for PASSWORD.
     */
    private static final String NEW_PASSWORD = "fresh2024";

    @Before
    public void hosts() {
        // The servers are started before the task list is seeded, so each test begins with
        // StandIns running.
        StandIns.start();
        // the phone's task list, which BaseActivity reads on every resume, holds this app's task
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, StartUpActivity.class);
        // A one-entry list whose top activity is StartUpActivity. setTasks replaces whatever list
        // the shadow held before.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
    }

    // ---- start ----

    @Test
    public void launchCachesTheServersPostCategoriesAndOffersRegisterAndLogin() throws Exception {
        // launch waits until the first category key is stored, so the loop below reads preferences
        // only after the cache has been written.
        StartUpActivity startUp = launch(StartUpActivity.class);
        // The same category list, fetched straight from the server. The cache must match it entry
        // by entry.
        JSONArray categories = publicCmd("findPostCategoryList", new JSONObject()).getJSONArray("list");
        assertTrue(categories.length() > 0);
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = categories.getJSONObject(i);
            // Keys are suffixed with the list index. For index 2 they are TAGDATAITEM_EN2,
            // TAGDATAITEM_CH2 and TAGID22.
            assertEquals(c.getJSONObject("i18nName").getString("EN"), PreferenceUtil.getString("TAGDATAITEM_EN" + i));
            assertEquals(c.getJSONObject("i18nName").getString("CH"), PreferenceUtil.getString("TAGDATAITEM_CH" + i));
            assertEquals(c.getInt("id"), PreferenceUtil.getInt("TAGID2" + i, -1));
        }

        // next() consumes the started intent, so the login click below is checked against its own
        // intent, not the register one.
        startUp.findViewById(R.id.b_register).performClick();
        assertEquals(PhoneNumberRegisterActivity.class.getName(), next(startUp).getComponent().getClassName());
        startUp.findViewById(R.id.b_login).performClick();
        assertEquals(LoginActivity.class.getName(), next(startUp).getComponent().getClassName());
    }

    @Test
    public void aSessionLeftAfterLogoutIsNotRestoredAtLaunch() throws Exception {
        // register and signIn go through the server directly, so a stored session exists without
        // using the login screen.
        String user = register("kim");
        signIn(user);
        PreferenceUtil.putBoolean("autologin", false); // what MeFragment's logout leaves behind
        // The only check is inside launch: while autologin is false, WelcomeActivity must route to
        // StartUpActivity.
        launch(StartUpActivity.class);
    }

    // ---- register with an SMS code ----

    @Test
    public void registerWithTheSmsCodeLogsTheNewUserIn() throws Exception {
        // phone() gives a number the server has not seen, so this registration cannot collide with
        // one from an earlier test.
        String phone = phone();
        PhoneNumberRegisterActivity reg = openRegister();
        // requestCode returns the code the server recorded for this number.
        String code = requestCode(reg, phone);
        type(reg, R.id.et_authcode, code);
        type(reg, R.id.et_password, PASSWORD);
        reg.findViewById(R.id.btn_register).performClick();

        // The register reply arrives asynchronously, so the started screen is awaited. It must be
        // WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), waitForStart(reg).getComponent().getClassName());
        assertTrue(finished(reg));
        assertTrue(WelvirixApp.getInstance().isLogin());
        // Exactly one server session for this phone shows that the screen logged in once.
        assertEquals(1, StandIns.cloud().getSessionCount(phone));
        // The app saved the session JSON under LoginSesion. Its sid must be accepted by the
        // netdisk endpoint and resolve back to this phone number.
        JSONObject stored = new JSONObject(PreferenceUtil.getString("LoginSesion"));
        assertEquals(phone, cmd(stored.getString("sid"), "queryUserInfo", new JSONObject()).getString("mobileNumber"));
    }

    @Test
    public void registerWithAWrongSmsCodeIsRefusedAndNoAccountIsMade() throws Exception {
        String phone = phone();
        PhoneNumberRegisterActivity reg = openRegister();
        String code = requestCode(reg, phone);
        // Picks a code that always differs from the sent one: if the sent code is 111111 it types
        // 222222, otherwise 111111.
        type(reg, R.id.et_authcode, code.equals("111111") ? "222222" : "111111");
        type(reg, R.id.et_password, PASSWORD);
        reg.findViewById(R.id.btn_register).performClick();

        // The refusal shows as a dialog with the invalid_autocode text. The checks below confirm
        // that nothing moved on.
        waitForDialog(reg.getString(R.string.invalid_autocode));
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertFalse(finished(reg));
        // isExistUser by mobile number must answer userId -1, which this test reads as no account
        // having been created.
        assertEquals(-1, api(null, "user", "isExistUser", "mobileNumber", phone).getJSONObject("data").getInt("userId"));
        assertFalse(WelvirixApp.getInstance().isLogin());
    }

    @Test
    public void passwordConfirmScreenWithAWrongSmsCodeShowsTheError() throws Exception {
        String phone = phone();
        // The code is requested through the register screen only so the server has one on record.
        // The confirm screen is then given a different one.
        String code = requestCode(openRegister(), phone);
        // Opens the confirm screen directly with the extras the register screen would pass,
        // skipping that screen's own steps.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneNumberRegisterPwdConfirmActivity.class)
                .putExtra("mobileNumber", phone)
                .putExtra("verifyCode", code.equals("111111") ? "222222" : "111111");
        PhoneNumberRegisterPwdConfirmActivity confirm =
                Robolectric.buildActivity(PhoneNumberRegisterPwdConfirmActivity.class, intent).setup().get();
        type(confirm, R.id.et_pwd, PASSWORD);
        type(confirm, R.id.et_pwd_comfirm, PASSWORD);
        confirm.findViewById(R.id.bt_finish).performClick();

        waitForDialog(confirm.getString(R.string.invalid_autocode));
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertEquals(-1, api(null, "user", "isExistUser", "mobileNumber", phone).getJSONObject("data").getInt("userId"));
        assertFalse(WelvirixApp.getInstance().isLogin());
    }

    // ---- log in / log out ----

    @Test
    public void logInFromTheChooserThenLogOutFromTheMeTab() throws Exception {
        // register returns the username of an account made on the server with PASSWORD.
        String user = register("lee");
        LoginActivity login = openLogin();
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, PASSWORD);
        login.findViewById(R.id.btn_login).performClick();

        // The login reply is asynchronous, so the next intent is awaited rather than read at once.
        Intent next = waitForStart(login);
        assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, StandIns.cloud().getSessionCount(user));
        // The sid held by the app's cloud controller must be a live session that queryUserInfo
        // resolves to this user.
        String sid = WelvirixApp.getInstance().getCloudController().getLoginInfo().getSid();
        assertEquals(user, cmd(sid, "queryUserInfo", new JSONObject()).getString("username"));
        assertTrue(WelvirixApp.getInstance().isLogin());

        // Built from the intent LoginActivity started, so TabMainActivity sees the same extras.
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
        View me = openMeTab(main);
        // The Me tab fills in the name from a server reply, hence the wait for the username text.
        waitForText(me, user);
        // btn_dot opens the menu dialog whose left button is tapped next.
        me.findViewById(R.id.btn_dot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_left_button).performClick(); // "switch user"

        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(finished(main));
        assertFalse(WelvirixApp.getInstance().isLogin());
        // After logout, the controller's login info holds the username "anonymous".
        assertEquals("anonymous", WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername());
    }

    @Test
    public void logInWithAWrongPasswordShowsTheErrorAndOpensNoSession() throws Exception {
        String user = register("max");
        LoginActivity login = openLogin();
        type(login, R.id.et_username, user);
        // The "wrong" prefix makes sure the typed password differs from the registered one.
        type(login, R.id.et_password, "wrong" + PASSWORD);
        login.findViewById(R.id.btn_login).performClick();

        waitForDialog(login.getString(R.string.wrong_password));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A count of zero confirms the refused login opened no session on the server.
        assertEquals(0, StandIns.cloud().getSessionCount(user));
        // The failed login writes no LoginSesion preference.
        assertNull(PreferenceUtil.getString("LoginSesion"));
        assertFalse(WelvirixApp.getInstance().isLogin());
    }

    // ---- forgot / change password ----

    @Test
    public void forgotPasswordResetsItWithTheSmsCode() throws Exception {
        // The account is made through the server endpoints, so it has a phone number to reset by.
        String phone = registerByPhone();
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_forgetpwd).performClick();
        // The forget link must start ForgetPasswordActivity with RESET_PASSWORD_OPERATION true;
        // the change path checks for false.
        Intent intent = next(login);
        assertTrue(intent.getBooleanExtra("RESET_PASSWORD_OPERATION", false));
        ForgetPasswordActivity forgot = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();

        type(forgot, R.id.et_username, phone);
        forgot.findViewById(R.id.tv_sendauth).performClick();
        // The code appears on the server once the request has been handled, and is then typed as a
        // user would.
        StandIns.waitFor(() -> StandIns.cloud().getSmsCode(phone) != null);
        type(forgot, R.id.et_authcode, StandIns.cloud().getSmsCode(phone));
        forgot.findViewById(R.id.btn_confirm).performClick();
        // Runs whatever the first confirm posted to the main looper before the new-password fields
        // are filled.
        shadowOf(Looper.getMainLooper()).idle();
        type(forgot, R.id.et_new_pwd, NEW_PASSWORD);
        type(forgot, R.id.et_confirm_pwd, NEW_PASSWORD);
        forgot.findViewById(R.id.btn_confirm2).performClick();

        Dialog done = waitForDialog(forgot.getString(R.string.pwd_reset_successfully));
        // Tapping OK in the success dialog is what finishes the screen.
        findText(done.getWindow().getDecorView(), forgot.getString(R.string.ok)).performClick();
        assertTrue(finished(forgot));
        // Logs in directly on the server: the new password must give status 1 and the old one
        // -10000010.
        assertEquals(1, logInStatus(phone, NEW_PASSWORD));
        assertEquals(-10000010, logInStatus(phone, PASSWORD));
    }

    @Test
    public void leavingForgotPasswordDuringTheCodeCountdownDoesNotCrash() throws Exception {
        String phone = registerByPhone();
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_forgetpwd).performClick();
        ActivityController<ForgetPasswordActivity> screen =
                Robolectric.buildActivity(ForgetPasswordActivity.class, next(login)).setup();
        ForgetPasswordActivity forgot = screen.get();

        type(forgot, R.id.et_username, phone);
        forgot.findViewById(R.id.tv_sendauth).performClick();
        // Once the sent-code dialog shows, the countdown is running when the screen is torn down.
        waitForDialog(forgot.getString(R.string.get_pwd_back_has_been_sent)); // the countdown has started
        // Destroys the screen mid-countdown, then advances the looper three seconds so pending
        // ticks run against the destroyed activity. The test passes if nothing throws.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void changePasswordFromTheMeTabThenLogInAgain() throws Exception {
        String user = register("ned");
        // Changing a password needs a signed-in session, which is stored here without going
        // through the login screen.
        signIn(user);
        // openChangePassword asserts that RESET_PASSWORD_OPERATION is false, so this screen runs
        // in change mode.
        ForgetPasswordActivity change = openChangePassword();
        type(change, R.id.et_old_pwd, PASSWORD);
        type(change, R.id.et_new_pwd, NEW_PASSWORD);
        type(change, R.id.et_confirm_pwd, NEW_PASSWORD);
        change.findViewById(R.id.btn_confirm2).performClick();

        Dialog done = waitForDialog(change.getString(R.string.pwd_modify_successfully));
        findText(done.getWindow().getDecorView(), change.getString(R.string.ok)).performClick();
        assertTrue(finished(change));
        // After the change the app starts LoginActivity, and the user is no longer logged in.
        assertEquals(LoginActivity.class.getName(), next(change).getComponent().getClassName());
        assertFalse(WelvirixApp.getInstance().isLogin());
        assertEquals(1, logInStatus(user, NEW_PASSWORD));
        assertEquals(-10000010, logInStatus(user, PASSWORD));
    }

    @Test
    public void changePasswordWithAWrongOldPasswordKeepsTheOldOne() throws Exception {
        String user = register("oda");
        signIn(user);
        ForgetPasswordActivity change = openChangePassword();
        // Only the old password is wrong, and new and confirm match, so the old-password check is
        // the only thing that can refuse the change.
        type(change, R.id.et_old_pwd, "wrong" + PASSWORD);
        type(change, R.id.et_new_pwd, NEW_PASSWORD);
        type(change, R.id.et_confirm_pwd, NEW_PASSWORD);
        change.findViewById(R.id.btn_confirm2).performClick();

        waitForDialog(change.getString(R.string.pwd_error));
        assertNull(shadowOf(change).getNextStartedActivity());
        // A refused change must leave the user logged in.
        assertTrue(WelvirixApp.getInstance().isLogin());
        assertEquals(1, logInStatus(user, PASSWORD));
        assertEquals(-10000010, logInStatus(user, NEW_PASSWORD));
    }

    // ---- profile ----

    @Test
    public void meTabShowsTheAccountAndRenamesTheUser() throws Exception {
        String user = register("pia");
        JSONObject session = signIn(user);
        // unique gives a voucher code that no other test uses.
        String voucher = unique("V");
        StandIns.cloud().addVoucher(voucher, 25);
        // 25 credits are redeemed on the server before the tab opens, so the tab's own fetch sees
        // them.
        api(session.getString("sid"), "user", "redeemCredit", "voucher", voucher);

        View me = openMeTab(Robolectric.buildActivity(TabMainActivity.class).setup().get());
        waitForText(me, user);
        // Credits show as the ListItem's right text, starting with the amount and a space. For 25
        // credits the text starts with "25 ".
        StandIns.waitFor(() -> ((ListItem) me.findViewById(R.id.li_credits)).getRightText().startsWith("25 "));
        // A fresh account shows 0.00GB used of 10.00GB, at 0%.
        StandIns.waitFor(() -> "0.00GB/10.00GB 0%".equals(text(me, R.id.tv_storage_info)));

        String newName = unique("pia_new");
        rename(me, newName);
        StandIns.waitFor(() -> newName.equals(text(me, R.id.tv_username)));
        // newName must resolve to the signed-in user's id, so the rename changed that account
        // rather than making a new one.
        assertEquals(session.getInt("userId"), userId(newName));
        // The old name no longer belongs to any account.
        assertEquals(-1, userId(user));
        // The app also rewrites the username inside its stored session.
        assertEquals(newName, new JSONObject(PreferenceUtil.getString("LoginSesion")).getString("username"));
    }

    @Test
    public void leavingTheMeTabBeforeTheCreditsArriveStillShowsThem() throws Exception {
        // This time the credits are redeemed after the tab opens, so only the tab's later fetch
        // can bring them.
        JSONObject session = signIn(register("sol"));
        ActivityController<TabMainActivity> main = Robolectric.buildActivity(TabMainActivity.class).setup();
        View me = openMeTab(main.get());
        String voucher = unique("V");
        StandIns.cloud().addVoucher(voucher, 25);
        api(session.getString("sid"), "user", "redeemCredit", "voucher", voucher);
        main.pause().resume().pause().stop().destroy(); // back on the tab, which asks for the credits, and gone before they arrive
        // The credits must still be written into the held ListItem after its activity is
        // destroyed.
        StandIns.waitFor(() -> ((ListItem) me.findViewById(R.id.li_credits)).getRightText().startsWith("25 "));
    }

    @Test
    public void leavingTheProfileScreenBeforeTheUserInfoArrivesStillShowsIt() throws Exception {
        signIn(register("tam"));
        ActivityController<FragmentActivty> screen = Robolectric.buildActivity(FragmentActivty.class,
                new Intent().putExtra("fragmenttype", FragmentActivty.TYPE_USERINFO)).create().start(); // asks for the info
        // The row is held before the screen is destroyed, so its text can be read afterwards.
        ListItem gender = screen.get().findViewById(R.id.li_gender);
        screen.stop().destroy(); // and is gone before it arrives
        // Once the user info is applied, the row reads the male label. Waiting on the held view
        // shows the reply still reached it.
        StandIns.waitFor(() -> gender.getContext().getString(R.string.male).equals(gender.getRightText()));
    }

    @Test
    public void renameToATakenNameIsRefusedAndTheNameStays() throws Exception {
        // A second account whose name the user then tries to take.
        String taken = register("quin");
        String user = register("rae");
        JSONObject session = signIn(user);
        View me = openMeTab(Robolectric.buildActivity(TabMainActivity.class).setup().get());
        waitForText(me, user);

        rename(me, taken);
        // The refusal shows as the username_exist_hint dialog.
        waitForDialog(me.getContext().getString(R.string.username_exist_hint));
        // The shown name, the server's mapping and the controller's login info must all still hold
        // the old name.
        assertEquals(user, text(me, R.id.tv_username));
        assertEquals(session.getInt("userId"), userId(user));
        assertEquals(user, WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername());
    }

    @Test
    public void closingTheRenameDialogWithTheBackArrowHidesTheKeyboard() throws Exception {
        signIn(register("sol"));
        View me = openMeTab(Robolectric.buildActivity(TabMainActivity.class).setup().get());
        // Tapping the name opens the rename dialog together with the soft keyboard.
        me.findViewById(R.id.tv_username).performClick();
        InputMethodManager imm = (InputMethodManager) me.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // rl_title_left is the dialog's back arrow. Closing the dialog through it must hide the
        // keyboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_title_left).performClick();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    // ---- the app's screens, as the user reaches them ----

    /** WelcomeActivity after its splash second; returns the screen it routed to, started as it was asked. */
    private static <T extends Activity> T launch(Class<T> expected) {
        // WelcomeActivity is built in full, then the looper is advanced 1.1 s past its splash
        // second.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Waits until the first post category is cached before the routing is read.
        StandIns.waitFor(() -> PreferenceUtil.getString("TAGDATAITEM_EN0") != null);
        // WelcomeActivity must have finished itself after routing.
        assertTrue(welcome.isFinishing());
        Intent next = next(welcome);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The routed screen is built from the exact intent WelcomeActivity started.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static PhoneNumberRegisterActivity openRegister() {
        // Both openRegister and openLogin start from StartUpActivity, the chooser that launch
        // routes to, and follow one of its buttons.
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        startUp.findViewById(R.id.b_register).performClick();
        return Robolectric.buildActivity(PhoneNumberRegisterActivity.class, next(startUp)).setup().get();
    }

    private static LoginActivity openLogin() {
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        startUp.findViewById(R.id.b_login).performClick();
        return Robolectric.buildActivity(LoginActivity.class, next(startUp)).setup().get();
    }

    /** Types the number and taps "get code"; returns the code the server sent by SMS. */
    private static String requestCode(PhoneNumberRegisterActivity reg, String phone) {
        type(reg, R.id.et_username, phone);
        reg.findViewById(R.id.tv_sendauth).performClick();
        StandIns.waitFor(() -> StandIns.cloud().getSmsCode(phone) != null);
        // Waiting for both the server's code and the sent-code dialog means the screen has handled
        // the reply before the code is returned.
        waitForDialog(reg.getString(R.string.get_pwd_back_has_been_sent));
        return StandIns.cloud().getSmsCode(phone);
    }

    private static View openMeTab(TabMainActivity main) {
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(4).performClick(); // tab 3, after the "+"
        // Idling lets the tab's fragment transaction commit before the fragment list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The view is taken from whichever fragment is a MeFragment, not from a fixed position.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MeFragment)
                return f.getView();
        throw new AssertionError("the Me tab did not open");
    }

    private static ForgetPasswordActivity openChangePassword() {
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        openMeTab(main).findViewById(R.id.li_modify_pwd).performClick();
        Intent intent = next(main);
        // With a default of true, this assertion passes only when the extra is present and false.
        assertFalse(intent.getBooleanExtra("RESET_PASSWORD_OPERATION", true));
        return Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
    }

    /** Taps the name on the Me tab, types the new one into the input dialog and taps "done". */
    private static void rename(View me, String name) {
        me.findViewById(R.id.tv_username).performClick();
        // The latest dialog is the rename input opened by the click above.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dt_input)).setText(name);
        // rl_title_right is the dialog's done button.
        input.findViewById(R.id.rl_title_right).performClick();
    }

    /** Stores a server login as LoginActivity stores it. */
    private static JSONObject signIn(String username) throws Exception {
        // Logs in over the server API with the password hashed by MD5.Encode16, and takes the data
        // object that holds sid and userId.
        JSONObject session = api(null, "user", "login", "loginName", username, "password", MD5.Encode16(PASSWORD),
                "clientType", "android").getJSONObject("data");
        // The session is stored along with the plain password, for the app to read as a saved
        // login.
        StandIns.storeSession(session.toString(), username, PASSWORD);
        return session;
    }

    // ---- other accounts and checks, through the stand-in server's endpoints ----

    private static String register(String name) throws Exception {
        // Every account gets PASSWORD, so the login helpers need only the name.
        return StandIns.register(name, PASSWORD);
    }

    private static String registerByPhone() throws Exception {
        String phone = phone();
        // Asks the server for an SMS code for this number in zone 86. It then registers with that
        // code, read back from the server.
        publicCmd("sendMobVerifyCodeSMS", new JSONObject().put("mobileNumber", phone).put("zoneCode", "86"));
        publicCmd("quickMobilePhoneRegisterByMob", new JSONObject().put("mobileNumber", phone).put("zoneCode", "86")
                .put("verifyCode", StandIns.cloud().getSmsCode(phone)).put("password", MD5.Encode16(PASSWORD)));
        return phone;
    }

    private static int logInStatus(String loginName, String password) throws Exception {
        // Uses StandIns.post rather than api, so the raw status of a refused login comes back
        // instead of a data object.
        return StandIns.post(null, "user", "login", "loginName", loginName, "password", MD5.Encode16(password),
                "clientType", "android").getInt("status");
    }

    private static int userId(String username) throws Exception {
        // Returns -1 for a name that no account holds, as the rename tests expect.
        return api(null, "user", "isExistUser", "username", username).getJSONObject("data").getInt("userId");
    }

    private static JSONObject publicCmd(String cmd, JSONObject paras) throws Exception {
        // Commands without a session go to the public sendcmd endpoint, with their parameters as a
        // JSON string. cmd below sends the same shape to netdisk, with a sid.
        return api(null, "public", "sendcmd", "cmd", cmd, "cmdparas", paras.toString()).getJSONObject("data");
    }

    private static JSONObject cmd(String sid, String cmd, JSONObject paras) throws Exception {
        return api(sid, "netdisk", "sendcmd", "cmd", cmd, "cmdparas", paras.toString()).getJSONObject("data");
    }

    /** A mobile number of the form the screens accept (1 and ten digits), new to the server. */
    private static String phone() {
        // 13 followed by the last nine digits of nanoTime, zero-padded. A nanoTime of 123456789012
        // leaves 456789012 and gives 13456789012, eleven digits in all.
        return "13" + String.format("%09d", System.nanoTime() % 1_000_000_000L);
    }

    // ---- the screen ----

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return next;
    }

    private static Intent waitForStart(Activity activity) {
        // A one-element array lets the lambda keep the intent it found, since fetching it also
        // consumes it.
        Intent[] next = new Intent[1];
        StandIns.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Activity.finish() was called (BaseActivity's isFinishing() reports isDestroyed() instead). */
    private static boolean finished(Activity activity) {
        // mFinished is Activity's own field. Reading it by reflection sees a finish() call even
        // though isFinishing is overridden.
        return ReflectionHelpers.getField(activity, "mFinished");
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Dialog waitForDialog(String text) {
        // The latest dialog must exist and must contain a TextView with exactly this text. A
        // dialog showing other text keeps the wait going.
        StandIns.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void waitForText(View root, String text) {
        StandIns.waitFor(() -> findText(root, text) != null);
    }

    private static TextView findText(View view, String text) {
        // Depth-first, the view itself before its children, so the first exact match in layout
        // order is returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
