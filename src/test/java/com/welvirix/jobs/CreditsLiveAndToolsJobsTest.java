/*
 * Drives the app's credit purchase, voucher redemption, task manager, feedback, update prompt and
 * upload logging through Robolectric, checking both what the screens show and what the server
 * recorded. Each test signs in a fresh user whose name ends in System.nanoTime, so tests sharing
 * one server never collide. It opens a screen the way the app's own navigation does, acts on its
 * views, then polls with StandIns.waitFor until the asynchronous result appears. Server state is
 * read back by posting as the signed-in session (asUser, sendcmd, credit) or by scanning the JSON
 * list from StandIns.cloud().getReceived(). Upload tests must queue files with
 * TaskUtil.uploadLocalFile before calling runTaskService, which hands the queued start intents to
 * one TaskService.
 */
package com.welvirix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.galdetec.download.services.TaskService;
import com.midenor.boss.model.DeviceInfo;
import com.welvirix.StandIns;
import com.welvirix.activity.CreditPurchaseActivity;
import com.welvirix.activity.ExchangePointActivity;
import com.welvirix.activity.FeedbackActivity;
import com.welvirix.activity.FeedbackdetailActivity;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.MainActivity;
import com.welvirix.activity.TabMainActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.TaskUtil;

import java.io.File;
import java.nio.file.Files;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Credits (buying, points and vouchers), the task manager, feedback, app update and background logging. */
@RunWith(RobolectricTestRunner.class)
public class CreditsLiveAndToolsJobsTest {

    /**
     * Runs before every test. StandIns.start comes first so the server exists before any screen
     * connects, then the task list is set so resumed screens find the app on top.
     */
    @Before
    public void hosts() {
        StandIns.start();
        appTaskOnTop();
    }

    /** On a phone the app's own task is on top while its screens resume (BaseActivity reads its name). */
    static void appTaskOnTop() {
        // setTasks replaces the shadow's whole task list, so anything reading running tasks sees
        // exactly one task whose top activity is TabMainActivity.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), TabMainActivity.class);
        shadowOf(am).setTasks(List.of(task));
    }

    // ---- 18 buy credits / VIP ----

    @Test
    public void buyingCreditsWithAlipayIsAnsweredUnpaidAndGrantsNothing() throws Exception {
        // setup() runs create, start and resume, so the package list loads and the price settles
        // at ¥ 30. Tapping the right-hand package then changes it to ¥ 98 at once, which is why
        // that check needs no wait.
        signIn("buyer");
        CreditPurchaseActivity buy = Robolectric.buildActivity(CreditPurchaseActivity.class,
                openFromMeTab(R.id.li_vip_purchase)).setup().get();
        TextView price = buy.findViewById(R.id.tv_price);
        StandIns.waitFor(() -> price.getText().toString().equals("\u00a5 30"));
        buy.findViewById(R.id.rl_right_price_info).performClick();
        assertEquals("\u00a5 98", price.getText().toString());

        // The test waits for any log under tag "msp" and then checks only the first entry. The
        // server must call the order unpaid (status -1), and credit stays 0 for this new user.
        buy.findViewById(R.id.btn_confirm_pay).performClick();
        StandIns.waitFor(() -> !ShadowLog.getLogsForTag("msp").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("msp").get(0).msg.contains("resultStatus=4000"));
        JSONObject check = asUser("credit", "checkOrder");
        assertEquals(-1, check.getInt("status"));
        assertEquals("order not paid", check.getString("tips"));
        assertEquals(0, credit());
    }

    /**
     * Only create() is run, so the activity is built but not resumed. The assertion on the price
     * proves the pay tap lands before the packages have arrived.
     */
    @Test
    public void payTappedBeforeThePackagesArriveOrdersNothing() throws Exception {
        signIn("hasty");
        // tapped as soon as the screen is built, before the package list has arrived
        CreditPurchaseActivity buy = Robolectric.buildActivity(CreditPurchaseActivity.class,
                openFromMeTab(R.id.li_vip_purchase)).create().get();
        TextView price = buy.findViewById(R.id.tv_price);
        assertFalse(price.getText().toString().equals("\u00a5 30"));
        buy.findViewById(R.id.btn_confirm_pay).performClick();
        // After the packages arrive, one second of main-looper time is idled so any order call
        // posted by the early tap would have run. checkOrder must still answer "order not found".
        StandIns.waitFor(() -> price.getText().toString().equals("\u00a5 30"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("order not found", asUser("credit", "checkOrder").getString("tips"));
    }

    // ---- 19 points: redeem a code ----

    @Test
    public void redeemingAVoucherAddsItsCredits() throws Exception {
        signIn("saver");
        // The nanoTime suffix keeps the voucher code unique on the shared server. addVoucher makes
        // it worth 7, which is exactly what credit() must report after redeeming.
        String code = "GIFT" + System.nanoTime();
        StandIns.cloud().addVoucher(code, 7);
        ExchangePointActivity redeem = Robolectric.buildActivity(ExchangePointActivity.class,
                openFromMeTab(R.id.li_exchange_point)).setup().get();
        ((EditText) redeem.findViewById(R.id.et_exchangecode)).setText(code);
        redeem.findViewById(R.id.btn_confirm).performClick();
        // Success is detected through the hint dialog's title text matching the string resource,
        // not through a toast.
        StandIns.waitFor(() -> redeem.getString(R.string.exchange_successfully).equals(hintText()));
        assertEquals(7, credit());
    }

    @Test
    public void aWrongVoucherCodeGetsTheInvalidCodeHint() throws Exception {
        signIn("guesser");
        ExchangePointActivity redeem = Robolectric.buildActivity(ExchangePointActivity.class,
                openFromMeTab(R.id.li_exchange_point)).setup().get();
        ((EditText) redeem.findViewById(R.id.et_exchangecode)).setText("NOSUCHCODE");
        redeem.findViewById(R.id.btn_confirm).performClick();
        // A code the server never registered must leave the new user's credit at 0 as well as
        // showing the hint.
        StandIns.waitFor(() -> redeem.getString(R.string.exchange_code_is_invalid).equals(hintText()));
        assertEquals(0, credit());
    }

    // ---- 31 task manager ----

    @Test
    public void taskManagerListsAnUploadAsOngoingThenCompleted() throws Exception {
        signIn("mover");
        // phoneFile writes 3000 bytes. The upload is queued but not run, so the list must group
        // the row under the ongoing header with count (1).
        File clip = phoneFile("ride31.mp4", 3000);
        TaskUtil.uploadLocalFile(clip);
        FragmentActivty tasks = openTaskManager();
        StandIns.waitFor(() -> rows(tasks).contains("ride31.mp4"));
        assertTrue(rows(tasks).contains(tasks.getString(R.string.ongoing) + "(1)"));

        // Delivering the queued start intent runs the upload. The counts then move to completed
        // (1) and ongoing (0), and the row shows the upload-to-cloud text.
        runTaskService();
        StandIns.waitFor(() -> rows(tasks).contains(tasks.getString(R.string.completed) + "(1)"));
        assertTrue(rows(tasks).contains(tasks.getString(R.string.ongoing) + "(0)"));
        assertTrue(rows(tasks).contains(tasks.getString(R.string.upload_to_rongyi_could)));
    }

    @Test
    public void tappingAnUnfinishedTransferOnlyHintsToWait() throws Exception {
        signIn("eager");
        // runTaskService is never called here, so this transfer stays unfinished for the whole
        // test.
        TaskUtil.uploadLocalFile(phoneFile("wait31.mp4", 2000));
        FragmentActivty tasks = openTaskManager();
        StandIns.waitFor(() -> rows(tasks).contains("wait31.mp4"));
        AbsListView list = list(tasks.getWindow().getDecorView());
        View row = row(list, "wait31.mp4");
        // row() builds the row view from the adapter, so the click reaches the row's own listener.
        // It must only toast; assertNull proves no activity was started.
        row.performClick();
        assertEquals(tasks.getString(R.string.task_task_success_to_check), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tasks).getNextStartedActivity());
    }

    // ---- 32 feedback ----

    @Test
    public void feedbackAboutTheAppReachesTheServer() throws Exception {
        // The nanoTime suffix makes the description unique, so received() finds this submission
        // and no earlier one. The text is read back from the field so the lookup uses exactly what
        // the screen holds.
        FeedbackdetailActivity detail = openFeedbackDetail();
        ((EditText) detail.findViewById(R.id.et_feedback_contact)).setText("ann@mail.test");
        ((EditText) detail.findViewById(R.id.et_feedback_problem)).setText("The map freezes " + System.nanoTime());
        String problem = ((EditText) detail.findViewById(R.id.et_feedback_problem)).getText().toString();
        detail.findViewById(R.id.bt_feedback_commit).performClick();
        StandIns.waitFor(() -> detail.getString(R.string.commit_post_success).equals(hintText()));
        JSONObject sent = received("addUserFeedback", "description", problem);
        assertNotNull(sent);
        assertEquals("ann@mail.test", sent.getString("contact"));
        // cameraModel must echo the "equitment" extra that FeedbackActivity put into the intent
        // when the app entry was tapped.
        assertEquals(detail.getIntent().getStringExtra("equitment"), sent.getString("cameraModel"));
    }

    @Test
    public void feedbackWithoutContactIsNotSent() throws Exception {
        FeedbackdetailActivity detail = openFeedbackDetail();
        String problem = "No contact " + System.nanoTime();
        ((EditText) detail.findViewById(R.id.et_feedback_problem)).setText(problem);
        // With the contact field empty, the warning hint is already showing right after the click.
        // The one-second idle then gives any posted send time to run before checking that nothing
        // arrived.
        detail.findViewById(R.id.bt_feedback_commit).performClick();
        assertEquals(detail.getString(R.string.commit_info_warn), hintText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(received("addUserFeedback", "description", problem));
    }

    // ---- 33 app update (the camera shell MainActivity has no way in from the start) ----

    @Test
    public void cameraShellStartedDirectlyOffersTheServersNewerAppAndOpensItsDownload() throws Exception {
        // The update dialog's title must end with "900", the version the server lists. After the
        // positive button, idle() runs the click's posted work, and the started intent must be
        // ACTION_VIEW on the listed URL.
        MainActivity main = cameraShellWithNewerApp();
        main.checkAppVersion(); // what the China package runs on start once the list is cached
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no update offer; the app's versionCode is " + ActivityUtil.getVersionCode(), ask);
        assertTrue(ask.isShowing());
        assertTrue(shadowOf(ask).getTitle().toString().endsWith("900"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(APP_UPDATE_URL, open.getData().toString());
    }

    @Test
    public void cameraShellStartedDirectlyDoesNotAskAgainAfterLater() throws Exception {
        MainActivity main = cameraShellWithNewerApp();
        main.checkAppVersion();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no update offer; the app's versionCode is " + ActivityUtil.getVersionCode(), ask);
        // The negative button dismisses the dialog. A second checkAppVersion must not raise a new
        // one: the latest dialog is still this object, and it is not showing.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.checkAppVersion();
        assertTrue(ShadowDialog.getLatestDialog() == ask && !ask.isShowing());
    }

    @Test
    public void camerasWaitingToBeReportedAreAllKept() throws Exception {
        // Two entries with different names are queued with the flag true. Both names must come
        // back from getNeedUploadCamInfo, and names.toString is the failure message so a miss
        // shows what was kept.
        DeviceInfo first = new DeviceInfo();
        first.setName("CamOne");
        DeviceInfo second = new DeviceInfo();
        second.setName("CamTwo");
        UpdateCheckerNew.addOrRemoveNeedUploadCamInfo(true, first);
        UpdateCheckerNew.addOrRemoveNeedUploadCamInfo(true, second);
        List<String> names = new ArrayList<>();
        for (DeviceInfo d : UpdateCheckerNew.getNeedUploadCamInfo()) {
            names.add(d.getName());
        }
        assertTrue(names.toString(), names.contains("CamOne") && names.contains("CamTwo"));
    }

    // ---- 34 background logging ----

    @Test
    public void aFinishedUploadSendsItsUploadLogToTheServer() throws Exception {
        signIn("logger");
        // The file is 4096 bytes, so the log's size must equal that. The user id is concatenated
        // with "" so it compares against the string that optString returns.
        TaskUtil.uploadLocalFile(phoneFile("log34.mp4", 4096));
        runTaskService();
        String me = "" + WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
        StandIns.waitFor(() -> uploadLog(me) != null);
        // The log's "data" field holds a JSON text, hence the second parse. result must be 1 and
        // strSpeed must end in "KB/S".
        JSONObject data = new JSONObject(uploadLog(me).getString("data"));
        assertEquals(4096, data.getLong("size"));
        assertEquals(1, data.getLong("result"));
        assertTrue(data.getString("strSpeed").endsWith("KB/S"));
    }

    @Test
    public void aPhoneFileRemovedBeforeItsUploadRanSendsNoUploadLog() throws Exception {
        signIn("forgetful");
        File gone = phoneFile("gone34.mp4", 1000);
        // The file is deleted after it is queued but before the service runs, so the service finds
        // no file.
        TaskUtil.uploadLocalFile(gone);
        assertTrue(gone.delete());
        runTaskService();
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing. After the error toast, one more second is idled before checking that no upload
        // log arrived.
        StandIns.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Upload Error"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String me = "" + WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
        assertNull(uploadLog(me));
    }

    // ---- screens ----

    /** TabMainActivity (where the launcher routes a signed-in user), Me tab, then the item; returns the Intent it starts. */
    private static Intent openFromMeTab(int item) {
        // setCurrentItem(3) selects the Me tab, and idle() lets its page attach before the item is
        // clicked. getNextStartedActivity removes the intent from the shadow's queue, and the null
        // check fails the test when the click started nothing.
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class)).setup().get();
        ((ViewPager) main.findViewById(R.id.tabmain_viewPager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(item).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** The task manager as TabMainActivity's transfer panel opens it. */
    private static FragmentActivty openTaskManager() {
        // The "fragmenttype" extra set to TYPE_TASK picks the task fragment. The 200 ms idle lets
        // the list's first loading step post its results.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivty.class)
                .putExtra("fragmenttype", FragmentActivty.TYPE_TASK);
        FragmentActivty tasks = Robolectric.buildActivity(FragmentActivty.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return tasks;
    }

    /** The feedback list as the settings item opens it, then its first entry (the app). */
    private static FeedbackdetailActivity openFeedbackDetail() {
        // The class-name check fails the test here if tapping li_app opened any other screen. The
        // real intent, extras included, is then used to build the detail screen.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
        feedback.findViewById(R.id.li_app).performClick();
        Intent next = shadowOf(feedback).getNextStartedActivity();
        assertEquals(FeedbackdetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FeedbackdetailActivity.class, next).setup().get();
    }

    /** The server lists the app's own module at this version; the camera shell has cached the list. */
    private static MainActivity cameraShellWithNewerApp() throws Exception {
        // The entry's modal_name must equal the app's module name so getLatestFirmwareInfo(module)
        // finds it. The wait holds until MainActivity's setup has fetched and cached the list.
        String module = WelvirixApp.getInstance().getAppModuleName();
        StandIns.cloud().addSoftware(new JSONObject().put("modal_name", module).put("version", "900")
                .put("url", APP_UPDATE_URL).put("filename", "app.apk").put("filesize", 1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        StandIns.waitFor(() -> UpdateCheckerNew.getLatestFirmwareInfo(module) != null);
        return main;
    }

    /**
     * Shared by the server's software entry and the check on the intent the update dialog opens.
     */
    private static final String APP_UPDATE_URL = "http://updates.test/app-900.apk";

    // ---- the task service, as Android would run it for the app's startService calls ----

    private ServiceController<TaskService> taskService;

    /**
     * The service is built lazily. JUnit makes a new test instance for each test, so each test
     * gets its own service.
     */
    private void runTaskService() {
        if (taskService == null) {
            taskService = Robolectric.buildService(TaskService.class).create();
        }
        Intent next;
        int id = 1;
        // The loop drains every started-service intent from the application shadow. Intents with
        // other actions are removed from the queue and dropped, and start ids count up from 1.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if ("com.galdetec.download.services.IDownloadService".equals(next.getAction())) {
                // delivered one after another, as Android does for start requests already queued
                taskService.get().onStartCommand(next, 0, id++);
            }
        }
    }

    // ---- helpers ----

    private static File phoneFile(String name, int size) throws Exception {
        // The file goes in the app's external files directory. mkdirs covers a directory that does
        // not exist yet.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        file.getParentFile().mkdirs();
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // The bytes vary instead of being zero. For example, i = 9 gives 279, which the cast
            // stores as 23.
            data[i] = (byte) (i * 31);
        }
        Files.write(file.toPath(), data);
        return file;
    }

    /** Registers a new user and signs in through the app's cloud controller, storing the session as the login screen does. */
    static void signIn(String prefix) {
        // The unique name is registered with password "secret1" and the session is stored with it.
        // The assertion confirms the cloud controller now reports this username.
        String name = prefix + System.nanoTime();
        StandIns.storeSession(StandIns.signUp(name, "secret1"), name, "secret1");
        assertEquals(name, WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername());
    }

    /** A request to the stand-in cloud server as the signed-in user (to read what the server now holds). */
    static JSONObject asUser(String mod, String action, String... fields) throws Exception {
        // The current session id is sent with the module and action, and fields are passed as
        // alternating keys and values.
        return StandIns.post(WelvirixApp.getInstance().getCloudController().getLoginInfo().getSid(), mod, action, fields);
    }

    static JSONObject sendcmd(String cmd, String paras) throws Exception {
        // The command parameters go as a JSON text, for example "[]" for a command that takes
        // none.
        return asUser("netdisk", "sendcmd", "cmd", cmd, "cmdparas", paras);
    }

    private static int credit() throws Exception {
        // Reads data.credit from the command's reply, and throws if either key is missing.
        return sendcmd("queryAutoEditeCredit", "[]").getJSONObject("data").getInt("credit");
    }

    /**
     * Returns the first received entry with the given kind whose key equals value, or null.
     * optString gives "" for a missing key, so entries without the key never match a non-empty
     * value.
     */
    private static JSONObject received(String kind, String key, String value) {
        try {
            JSONArray all = new JSONArray(StandIns.cloud().getReceived());
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                if (kind.equals(o.optString("kind")) && value.equals(o.optString(key))) {
                    return o;
                }
            }
            return null;
        } catch (Exception e) {
            // Checked JSON errors are rethrown as AssertionError so these lookups can run inside
            // waitFor lambdas.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first addClientLog entry of type upload_file for this user, or null, so tests
     * can poll for it or assert its absence.
     */
    private static JSONObject uploadLog(String userId) {
        try {
            JSONArray all = new JSONArray(StandIns.cloud().getReceived());
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                if ("addClientLog".equals(o.optString("kind")) && "upload_file".equals(o.optString("type"))
                        && userId.equals(o.optString("userId"))) {
                    return o;
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the app's hint dialog on screen, or null. */
    static String hintText() {
        // Returns null when no dialog was shown or the latest one is dismissed. Otherwise it gives
        // the text of that dialog's tv_title, or null if the dialog has none.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        TextView t = d.findViewById(R.id.tv_title);
        return t == null ? null : t.getText().toString();
    }

    /**
     * Searches depth first in child order and returns the first AbsListView found, the root
     * included, or null when there is none.
     */
    static AbsListView list(View root) {
        if (root instanceof AbsListView) {
            return (AbsListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                AbsListView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text of every row the activity's list shows. */
    static List<String> rows(Activity activity) {
        // getView with a null convertView builds a fresh view for every adapter position,
        // including rows off screen. With no list on screen the result is empty.
        List<String> out = new ArrayList<>();
        AbsListView list = list(activity.getWindow().getDecorView());
        if (list != null) {
            Adapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                texts(adapter.getView(i, null, list), out);
            }
        }
        return out;
    }

    /**
     * Returns the first fresh row view whose texts include text exactly. If no row matches, it
     * throws AssertionError.
     */
    static View row(AbsListView list, String text) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list);
            List<String> t = new ArrayList<>();
            texts(v, t);
            if (t.contains(text)) {
                return v;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Any TextView subclass, such as Button or EditText, counts as text. Other leaf views add
     * nothing.
     */
    static void texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
