/*
 * Robolectric tests that drive the app's cloud-drive screens from end to end. Each test signs a
 * fresh user into the local server StandIns runs, puts files on that server or on the emulated
 * phone storage, then clicks through activities and dialogs. Results are checked both in the views
 * and by querying the server directly as a second client. `until` does the waiting: it repeatedly
 * hands started service intents to one TaskService and idles the main looper until a condition
 * holds. PhoneMedia answers the app's media-store queries from the static list that `phoneFile`
 * fills, and `hosts` clears that list before each test.
 */
package com.welvirix.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.galdetec.download.services.TaskService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midenor.util.AsyLoadBitmap;
import com.midenor.netdisk.model.NetdiskFile;
import com.welvirix.StandIns;
import com.welvirix.Edition.NetFileEdition;
import com.welvirix.Fragment.FragmentEditedFiles;
import com.welvirix.Fragment.FragmentNetdiskFiles;
import com.welvirix.activity.AddFilesActivity;
import com.welvirix.activity.MagistoThemeActivity;
import com.welvirix.activity.MagistoTrackActivity;
import com.welvirix.activity.MagistoVideoEditActivity;
import com.welvirix.activity.MeicamLocalEditActivity;
import com.welvirix.activity.NetDiskVideoPrettyActivity;
import com.welvirix.activity.RYCAddFilesActivity;
import com.welvirix.activity.TabMainActivity;
import com.welvirix.adapter.GalleryAdapter;
import com.welvirix.activity.VideoEditActivity;
import com.welvirix.notification.NotificationManager;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Cloud drive jobs, each run from the main tabs of a user signed in the way LoginActivity
 * does it, against the stand-in cloud server; transfers run in the app's TaskService.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDriveJobsTest {
    private static final String PASSWORD = "secret77";
    /**
     * Static, so it keeps counting across the fresh instance JUnit makes for each test method; it
     * feeds the unique user names `signIn` builds.
     */
    private static int users;

    /**
     * Built lazily from the first matching intent in `runTaskService`, then reused for every later
     * start command in the same test.
     */
    private ServiceController<TaskService> taskService;
    /**
     * Start id for each `startCommand` call, incremented before use, so the first command gets 1.
     */
    private int serviceStarts;
    /**
     * Session id read from the sign-in reply; `call` prefixes it to every request body, so server
     * calls must come after `signIn`.
     */
    private String sid;

    @Before
    public void hosts() {
        // The server must be running before any test signs in or uploads, and every test here
        // needs it.
        StandIns.start();
        // the phone has its storage mounted, and its task list (which BaseActivity reads on every resume) holds this app
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo appTask = new ActivityManager.RunningTaskInfo();
        appTask.topActivity = new ComponentName(app, TabMainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(appTask));
        // The list is static and outlives a test, so without clearing it an earlier test's files
        // would show in the picker and `cells` counts would not match.
        PhoneMedia.files.clear();
        // Registered under the media store authority, so the app's queries for phone photos and
        // videos reach PhoneMedia.
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
    }

    // ---- browse cloud files ----

    @Test
    public void browseCloudFiles_previewRenameDownloadDelete() throws Exception {
        signIn();
        byte[] photo = png();
        upload("beach.mp4", new byte[20000]);
        upload("sunset.jpg", photo);
        TabMainActivity main = openMainTabs();
        // Waits for exactly two tappable thumbnails; the first is expected to be the photo, which
        // the viewer's title check below confirms.
        List<View> cells = cells(cloudTab(main), 2);

        cells.get(0).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        assertNotNull(withText(viewer.getWindow().getDecorView(), "sunset.jpg"));
        // The preview loads asynchronously, so this waits until its image view holds a decoded
        // BitmapDrawable, meaning the bytes were fetched and decoded.
        until(() -> viewer.findViewById(R.id.pv_view) != null
                && ((ImageView) viewer.findViewById(R.id.pv_view)).getDrawable() instanceof BitmapDrawable);
        viewer.dismiss();

        // A long press selects this file, and the rename, download and delete buttons then act on
        // it from the main screen.
        cells.get(0).performLongClick();
        main.findViewById(R.id.rl_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dt_input)).setText("golden hour");
        rename.findViewById(R.id.rl_title_right).performClick();
        // Success is judged by a dialog showing the success string; the server list check that
        // follows shows the typed name kept the original extension, "golden hour" becoming "golden
        // hour.jpg".
        until(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.success)) != null);
        assertTrue(cloudNames().contains("golden hour.jpg"));

        // The renamed photo is still selected, so the download saves it under its new name; the
        // wait compares lengths first because the file grows while the TaskService writes it.
        main.findViewById(R.id.rl_download).performClick();
        File saved = new File(FileUtil.getDownloadPath(), "golden hour.jpg");
        until(() -> saved.length() == photo.length);
        assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));

        // Cells are found again because the list reloaded after the rename; index 1 is now the
        // video.
        cells(cloudTab(main), 2).get(1).performLongClick();
        main.findViewById(R.id.rl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_right_button).performClick();
        until(() -> !cloudNames().contains("beach.mp4"));
        // Checks the list on screen shrinks to one cell, not only the server's list.
        cells(cloudTab(main), 1);
        assertEquals(List.of("golden hour.jpg"), cloudNames());
    }

    @Test
    public void cloudPhotoThatCannotBeFetched_hidesItsLoadingProgress() {
        ProgressBar progress = new ProgressBar(RuntimeEnvironment.getApplication());
        AsyLoadBitmap load = new AsyLoadBitmap(new ImageView(RuntimeEnvironment.getApplication()), progress);
        // Points at a path the server does not serve, on the port the system property `cloud.port`
        // gives.
        load.execute("http://127.0.0.1:" + Integer.getInteger("cloud.port") + "/no-such-photo.jpg", "");
        // The load runs as an AsyncTask, so the check waits for FINISHED before it looks at the
        // progress bar.
        until(() -> load.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void deleteWithNothingSelected_isRefusedAndKeepsFiles() throws Exception {
        signIn();
        upload("beach.mp4", new byte[20000]);
        TabMainActivity main = openMainTabs();
        cells(cloudTab(main), 1);

        // The title's right button is tapped while no cell is selected, so the delete that follows
        // has nothing to act on.
        main.findViewById(R.id.rl_title_container).findViewById(R.id.rl_title_right).performClick();
        main.findViewById(R.id.rl_delete).performClick();
        assertHint(R.string.please_select_file);
        // Lets any queued work run, so a delete request sent in error would reach the server
        // before the list is checked.
        idle();
        assertEquals(List.of("beach.mp4"), cloudNames());
    }

    // ---- upload phone files ----

    @Test
    public void uploadPhoneFile_andFindItInTheCloudList() throws Exception {
        signIn();
        byte[] photo = png();
        phoneFile("harbour.jpg", photo);
        TabMainActivity main = openMainTabs();
        RYCAddFilesActivity picker = openAddFiles(main);

        // The picker lists the single phone photo; tapping its cell selects it for upload.
        cells(picker.findViewById(R.id.rl_plus_view), 1).get(0).performClick();
        picker.findViewById(R.id.tv_upload).performClick();
        // The upload is handed to the TaskService, which only `until` runs, so the wait is needed
        // before reading the server list.
        until(() -> cloudNames().contains("harbour.jpg"));
        JSONObject saved = cloudFiles().getJSONObject(0);
        // The server records the size and MD5 hash of what it received, so both must match the
        // bytes written to the phone.
        assertEquals(photo.length, saved.getLong("fullSize"));
        assertEquals(md5(photo), saved.getString("hash"));

        // back on the cloud tab, the user pulls the list down to refresh it
        pullDown(withClass(cloudTab(main), PullToRefreshListView.class));
        // After the pull the cloud list must show the uploaded file as one cell.
        cells(cloudTab(main), 1);
    }

    @Test
    public void fileChosenAsAFileUri_uploadsThatFile() throws Exception {
        signIn();
        byte[] photo = png();
        File pier = phoneFile("pier.jpg", photo);
        AddFilesActivity add = Robolectric.buildActivity(AddFilesActivity.class).setup().get();

        add.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pier)));
        until(() -> cloudNames().contains("pier.jpg"));
        assertEquals(md5(photo), cloudFiles().getJSONObject(0).getString("hash"));
    }

    @Test
    public void uploadWithNothingSelected_isRefused() throws Exception {
        signIn();
        phoneFile("harbour.jpg", png());
        RYCAddFilesActivity picker = openAddFiles(openMainTabs());
        cells(picker.findViewById(R.id.rl_plus_view), 1);

        // `performClick` still invokes the click listener on a disabled view, so the hint that
        // follows comes from the click handler's own check.
        assertFalse(picker.findViewById(R.id.tv_upload).isEnabled());
        picker.findViewById(R.id.tv_upload).performClick();
        assertHint(R.string.please_select_file);
        idle();
        assertTrue(cloudNames().isEmpty());
    }

    @Test
    public void uploadBar_startsHiddenWithoutFlashingAPlainNotification() throws Exception {
        signIn();
        TabMainActivity main = openMainTabs();
        ViewGroup container = cloudTab(main).findViewById(R.id.rl_notification_container);
        // The receiver is registered by hand on each cloud-files fragment before the bar is
        // examined.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FragmentNetdiskFiles)
                ((FragmentNetdiskFiles) f).registerReceiver();

        // The upload bar is taken as the container's last child.
        View bar = container.getChildAt(container.getChildCount() - 1);
        assertEquals(View.GONE, bar.getVisibility());
        // A null animation means no fade-out was started on the bar.
        assertNull("no fade-out of a plain bar", bar.getAnimation());
        assertEquals(View.GONE, bar.findViewById(R.id.rl_top).getVisibility());
    }

    @Test
    public void anonymousUsersBar_asksToLogIn() {
        // The notification is queued first; `loadNotifications` then inflates the stored bars into
        // the fresh container given to the singleton manager.
        ActivityUtil.sendAnonymousNotificaiotn();
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        NotificationManager bars = NotificationManager.getInstance(RuntimeEnvironment.getApplication());
        bars.setNotificationBarContaioner(container);
        bars.loadNotifications();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bar_notification_touch_to_login),
                ((TextView) container.getChildAt(0).findViewById(R.id.tv_sub_message)).getText().toString());
    }

    // ---- edited files, share ----

    @Test
    public void editedFilesTab_sharesTheEditedVideoAsAPost() throws Exception {
        signIn();
        int ride = upload("ride.mp4", new byte[20000]);
        // The server replies to addClipTask with the new task id in "data"; `finishTask` completes
        // it and returns the id of the edited file it produced.
        int task = call("mod", "clip", "do", "addClipTask", "file_id", "" + ride, "title", "ride cut").getInt("data");
        int edited = StandIns.cloud().finishTask(task);
        TabMainActivity main = openMainTabs();
        // Position 1 is the second tab label; `showTab` counts only the TextView children of the
        // tab bar.
        View editedTab = showTab(main, 1, FragmentEditedFiles.class);

        cells(editedTab, 1).get(0).performLongClick();
        // With an edited file selected, the edit bar's label reads Share instead of its editing
        // label.
        assertEquals(main.getString(R.string.Share), ((TextView) main.findViewById(R.id.tv_edit)).getText().toString());
        main.findViewById(R.id.rl_edit).performClick();
        Dialog post = ShadowDialog.getLatestDialog();
        withClass(post.getWindow().getDecorView(), EditText.class).setText("Best ride of the year");
        post.findViewById(R.id.btn_confirm).performClick();

        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // A chooser wraps the real send intent in EXTRA_INTENT; when none is there, the started
        // intent itself is read for the text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = (send == null ? chooser : send).getStringExtra(Intent.EXTRA_TEXT);
        JSONObject shared = post("Best ride of the year");
        assertEquals(edited, shared.getInt("attachedObjectReferenceId"));
        // Expected text is the typed content, a space, then a link ending with the post id; for
        // post id 7 the text would end "/openlink/post/id/7.html".
        assertTrue(text, text.startsWith("Best ride of the year ") && text.endsWith("/openlink/post/id/" + shared.getInt("id") + ".html"));
    }

    @Test
    public void editedFilesTab_selectAllSelectsTheEditedVideo() throws Exception {
        signIn();
        int ride = upload("ride.mp4", new byte[20000]);
        StandIns.cloud().finishTask(call("mod", "clip", "do", "addClipTask", "file_id", "" + ride).getInt("data"));
        TabMainActivity main = openMainTabs();
        cells(showTab(main, 1, FragmentEditedFiles.class), 1);

        View title = main.findViewById(R.id.rl_title_container);
        // The title's right button and then its left one are tapped with nothing selected; the
        // edit button then has to act on the whole list.
        title.findViewById(R.id.rl_title_right).performClick();
        title.findViewById(R.id.rl_title_left).performClick();
        main.findViewById(R.id.rl_edit).performClick();
        // Only the share dialog holds an EditText; the please-select hint has none, so a null here
        // would mean the selection stayed empty.
        assertNotNull("the share dialog, not the please-select hint",
                withClass(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class));
    }

    @Test
    public void shareWithEmptyText_keepsTheDialogOpenAndPostsNothing() throws Exception {
        signIn();
        int ride = upload("ride.mp4", new byte[20000]);
        int edited = StandIns.cloud().finishTask(call("mod", "clip", "do", "addClipTask", "file_id", "" + ride).getInt("data"));
        TabMainActivity main = openMainTabs();
        cells(showTab(main, 1, FragmentEditedFiles.class), 1).get(0).performLongClick();
        main.findViewById(R.id.rl_edit).performClick();
        Dialog post = ShadowDialog.getLatestDialog();

        // Whitespace only, which the dialog must treat as empty text.
        withClass(post.getWindow().getDecorView(), EditText.class).setText("   ");
        post.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertTrue(post.isShowing());
        JSONArray posts = posts();
        // No post on the server may be attached to the edited file.
        for (int i = 0; i < posts.length(); i++)
            assertFalse(posts.getJSONObject(i).getInt("attachedObjectReferenceId") == edited);
    }

    // ---- AI auto-edit ----

    @Test
    public void aiAutoEdit_fromTheEditBar_sendsTheTaskAndSpendsACredit() throws Exception {
        signIn();
        // The voucher name includes the session id so it is unique to this user; redeeming it
        // gives a credit of 3.
        StandIns.cloud().addVoucher("VOUCHER-" + sid, 3);
        call("mod", "user", "do", "redeemCredit", "voucher", "VOUCHER-" + sid);
        int surf = upload("surf.mp4", new byte[20000]);
        TabMainActivity main = openMainTabs();
        List<View> cells = cells(cloudTab(main), 1);
        // The cloud tab queries the credit when it opens; waiting for that reply to log 3 means
        // the edit click sees the redeemed credit.
        creditAnswered(3);

        cells.get(0).performLongClick();
        main.findViewById(R.id.rl_edit).performClick();
        MagistoThemeActivity themes = next(main, MagistoThemeActivity.class);
        AdapterView<?> grid = themes.findViewById(R.id.gridView);
        // Themes load asynchronously; the first one is picked as soon as any exists.
        until(() -> grid.getAdapter().getCount() > 0);
        clickItem(grid, 0);
        MagistoTrackActivity tracks = next(themes, MagistoTrackActivity.class);
        AdapterView<?> trackGrid = tracks.findViewById(R.id.gridView);
        // The second track (index 1) is picked, so at least two must be loaded.
        until(() -> trackGrid.getAdapter().getCount() > 1);
        clickItem(trackGrid, 1);
        MagistoVideoEditActivity movie = next(tracks, MagistoVideoEditActivity.class);
        ((EditText) movie.findViewById(R.id.et_movie_title)).setText("Surf day");
        movie.findViewById(R.id.rl_create).performClick();

        // Tasks are read as one JSON string, so a substring match on the movie title is enough to
        // find the new task.
        until(() -> StandIns.cloud().getTasks().contains("Surf day"));
        JSONObject task = task("Surf day");
        assertEquals("autoEdit", task.getString("kind"));
        assertEquals(surf, task.getJSONArray("fileIdList").getInt(0));
        // Three credits redeemed minus the one this auto-edit spent leaves 2.
        assertEquals(2, cmd("queryAutoEditeCredit", new JSONObject()).getInt("credit"));
    }

    @Test
    public void aiAutoEdit_withoutCredit_isRefusedByTheCreditCheck() throws Exception {
        signIn();
        upload("surf.mp4", new byte[20000]);
        TabMainActivity main = openMainTabs();
        List<View> cells = cells(cloudTab(main), 1);
        // No voucher was redeemed, so the tab's credit query must come back with 0 before the edit
        // is tried.
        creditAnswered(0);

        cells.get(0).performLongClick();
        main.findViewById(R.id.rl_edit).performClick();
        assertHint(R.string.credit_is_not_enough);
        // A refused edit must start no screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        JSONArray tasks = new JSONArray(StandIns.cloud().getTasks());
        // No task on the server may belong to this user's id.
        for (int i = 0; i < tasks.length(); i++)
            assertFalse(tasks.getJSONObject(i).getInt("userId") == userId());
    }

    // ---- cloud video clip (the beautify screen has no way in from the start: the selection bars that would open it get no buttons) ----

    @Test
    public void cloudVideoClip_startsAtTheBeautifyScreen_noWayInFromStart() throws Exception {
        signIn();
        int cruise = upload("cruise.mp4", new byte[20000]);
        // The player is told the cloud video lasts 8000 ms.
        NetDiskVideoPrettyActivity pretty = openBeautify(cruise, 8000);

        // One tap of the save handle stores one cut covering the range shown.
        pretty.findViewById(R.id.iv_cut_save_handle).performClick();
        pretty.findViewById(R.id.rl_title_container).findViewById(R.id.rl_title_right).performClick();
        // The task JSON carries the file id quoted as a string, so the match includes the quotes.
        until(() -> StandIns.cloud().getTasks().contains("\"file_id\":\"" + cruise + "\""));
        // "actions" is itself a JSON array kept in a string, so it is parsed a second time.
        JSONArray cuts = new JSONArray(task("\"file_id\":\"" + cruise + "\"").getString("actions"));
        assertEquals(1, cuts.length());
        assertEquals("0", cuts.getJSONObject(0).getString("start"));
        // For the 8000 ms video the expected cut ends at "7977", with its start at "0".
        assertEquals("" + (8000 - 23), cuts.getJSONObject(0).getString("end"));
        until(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                pretty.getString(R.string.send_video_task_success)) != null);
    }

    @Test
    public void sendWithoutACut_sendsNothing_startsAtTheBeautifyScreen() throws Exception {
        signIn();
        int cruise = upload("cruise.mp4", new byte[20000]);
        NetDiskVideoPrettyActivity pretty = openBeautify(cruise, 8000);

        // Sends with no cut saved; after idling no task for this file may exist.
        pretty.findViewById(R.id.rl_title_container).findViewById(R.id.rl_title_right).performClick();
        idle();
        assertFalse(StandIns.cloud().getTasks().contains("\"file_id\":\"" + cruise + "\""));
    }

    @Test
    public void aTransitionForTheChosenCut_keepsThatCutChosen_startsAtTheBeautifyScreen() throws Exception {
        RecyclerView.LayoutManager cuts = twoCuts().getLayoutManager();
        // Choosing cut 0 must mark its row selected before a transition is applied to it.
        cuts.findViewByPosition(0).performClick();
        idle();
        assertTrue(cuts.findViewByPosition(0).isSelected());
        // Picks the dissolve transition from the dialog that the row's transition icon opens.
        cuts.findViewByPosition(0).findViewById(R.id.iv_video_trans).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_tran_dissolve).performClick();
        idle();
        assertTrue(cuts.findViewByPosition(0).isSelected());
        assertFalse(cuts.findViewByPosition(1).isSelected());
    }

    @Test
    public void swipingAwayACutBeforeTheChosenOne_keepsTheChosenCut_startsAtTheBeautifyScreen() throws Exception {
        RecyclerView strip = twoCuts();
        // Chooses the second cut, so removing the first must move the choice to position 0.
        strip.getLayoutManager().findViewByPosition(1).performClick();
        GalleryAdapter cuts = (GalleryAdapter) strip.getAdapter();
        cuts.onItemDismiss(0); // as the touch helper does for a swipe, then onMoved once the row is gone
        cuts.onMoved();
        idle();
        assertEquals(0, cuts.getCurClickPos());
        assertTrue(strip.getLayoutManager().findViewByPosition(0).isSelected());
    }

    @Test
    public void draggingTheChosenCut_keepsItChosen_startsAtTheBeautifyScreen() throws Exception {
        RecyclerView strip = twoCuts();
        // Chooses the first cut; after it is dragged to position 1 the selection must follow it
        // there.
        strip.getLayoutManager().findViewByPosition(0).performClick();
        GalleryAdapter cuts = (GalleryAdapter) strip.getAdapter();
        cuts.onItemMove(0, 1); // as the touch helper does for a drag, then onMoved at its end
        cuts.onMoved();
        idle();
        assertTrue(strip.getLayoutManager().findViewByPosition(1).isSelected());
        assertFalse(strip.getLayoutManager().findViewByPosition(0).isSelected());
    }

    // ---- edit a video on the phone ----

    @Test
    public void editPhoneVideo_onTheUnlicensedMeicamEngine_compileIsRefused() throws Exception {
        signIn();
        File trail = fiveSecondPhoneVideo();
        MeicamLocalEditActivity editor = openPhoneEditor(trail);

        // The five-second video registered with the metadata retriever shows as "00:05" in the
        // total-length label.
        assertEquals("00:05", ((TextView) editor.findViewById(R.id.totalDuaration)).getText().toString());
        editor.findViewById(R.id.compilevideo).performClick();
        // The compile page appears at once on the click and must be hidden again after idling,
        // with nothing written to the "Drift" folder.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.compilePage).getVisibility());
        idle();
        assertEquals(View.GONE, editor.findViewById(R.id.compilePage).getVisibility());
        File[] out = new File(Environment.getExternalStorageDirectory(), "Drift").listFiles();
        // A missing folder (null) or an empty one both mean no output was produced.
        assertTrue(out == null || out.length == 0);
    }

    @Test
    public void editAVideoGoneFromThePhone_leavesNothingToCompile() throws Exception {
        signIn();
        File trail = fiveSecondPhoneVideo();
        // Only the presence of the extra argument counts: the file is deleted after the viewer
        // opens and before edit is chosen.
        MeicamLocalEditActivity editor = openPhoneEditor(trail, true);

        editor.findViewById(R.id.compilevideo).performClick();
        // Without the file the compile page must never be shown.
        assertEquals(View.GONE, editor.findViewById(R.id.compilePage).getVisibility());
    }

    @Test
    public void aClipTrimmedAtDoubleSpeed_keepsTheTrimmedSourceSpan() throws Exception {
        signIn();
        File trail = fiveSecondPhoneVideo();
        MeicamLocalEditActivity editor = openPhoneEditor(trail);
        RecyclerView clips = editor.findViewById(R.id.video_recycleview);
        // The pencil on the first clip row starts the clip editor, whose intent is captured so a
        // result can be sent back for it.
        clips.getLayoutManager().findViewByPosition(0).findViewById(R.id.rl_pencil).performClick();
        Intent clipEditor = shadowOf(editor).getNextStartedActivity();

        // the clip editor answers: seconds 1 to 3 of the file, played twice as fast
        shadowOf(editor).receiveResult(clipEditor, Activity.RESULT_OK, new Intent()
                .putExtra("TRIM_IN", 1000000L).putExtra("TRIM_OUT", 3000000L).putExtra("PLAY_SPEED", 2.0));
        idle();
        // The 1 s play length from the trim shows as "00:01".
        assertEquals("00:01", ((TextView) editor.findViewById(R.id.totalDuaration)).getText().toString());
    }

    @Test
    public void videoEditScreen_musicChosenInItsDialogIsTaken_startedDirectly_noWayInFromStart() throws Exception {
        signIn();
        File trail = phoneFile("trail.mp4", new byte[20000]);
        // The nanoTime suffix keeps the name apart from music files earlier tests left in the
        // music folder.
        String track = "waves" + System.nanoTime() + ".mp3";
        StandIns.cloud().addBackgroundMusic(track, new byte[3000]);
        // The track is also written into the app's music folder, so it exists on the phone as well
        // as on the server.
        Files.write(new File(FileUtil.getMusicPath(), track).toPath(), new byte[3000]);
        // Started directly with the video path in the intent extra the screen reads.
        VideoEditActivity edit = Robolectric.buildActivity(VideoEditActivity.class,
                new Intent().putExtra("EXTRA_VIEDE_PATH", trail.getPath())).setup().get();

        edit.findViewById(R.id.iv_video_edit_music).performClick();
        Dialog music = ShadowDialog.getLatestDialog();
        assertTrue(music.isShowing());
        until(() -> withText(music.getWindow().getDecorView(), track) != null);
        // The select button is found by its label text inside the music dialog.
        withText(music.getWindow().getDecorView(), edit.getString(R.string.select)).performClick();
        idle();
        assertFalse(music.isShowing());
        // Choosing music changes the music button's image; the shadow reports which drawable
        // resource it was created from.
        assertEquals(R.drawable.p_video_edit_music_have, shadowOf(
                ((ImageView) edit.findViewById(R.id.iv_video_edit_music)).getDrawable()).getCreatedFromResId());
    }

    // ---- screens ----

    private TabMainActivity openMainTabs() {
        // `setup` takes the activity through create, start and resume; idling then runs what those
        // steps posted.
        ActivityController<TabMainActivity> c = Robolectric.buildActivity(TabMainActivity.class).setup();
        idle();
        return c.get();
    }

    /** The centre "+" of the tab bar opens the phone's files. */
    private RYCAddFilesActivity openAddFiles(TabMainActivity main) {
        // The tab labels are TextView children; the last child that is not a TextView is taken as
        // the centre "+".
        ViewGroup indicator = main.findViewById(R.id.tabmain_indicator);
        View centre = null;
        for (int i = 0; i < indicator.getChildCount(); i++)
            if (!(indicator.getChildAt(i) instanceof TextView))
                centre = indicator.getChildAt(i);
        centre.performClick();
        // The "+" must start the phone-files picker, which is then built from the started intent.
        return next(main, RYCAddFilesActivity.class);
    }

    /** In the phone's files, leave the selection the list starts in, tap the video and choose "edit". */
    private MeicamLocalEditActivity openPhoneEditor(File video, boolean... deleteFirst) {
        // the user has let the app write to the phone's storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RYCAddFilesActivity picker = openAddFiles(openMainTabs());
        List<View> cells = cells(picker.findViewById(R.id.rl_plus_view), 1);
        // A back key sent to the focused view leaves the selection state the list starts in, so
        // the tap that follows opens the viewer instead of selecting.
        picker.getWindow().getDecorView().findFocus()
                .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        cells.get(0).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        if (deleteFirst.length > 0)
            assertTrue(video.delete());
        // The edit label's own view may carry no listener, so the nearest clickable ancestor is
        // tapped.
        clickable(withText(viewer.getWindow().getDecorView(), picker.getString(R.string.title_edit))).performClick();
        MeicamLocalEditActivity editor = next(picker, MeicamLocalEditActivity.class);
        idle();
        return editor;
    }

    /** The screen NetFileEdition.prettyVideo opens for a cloud video, once the player has read its length. */
    private NetDiskVideoPrettyActivity openBeautify(int fileId, int durationMs) throws Exception {
        TabMainActivity main = openMainTabs();
        NetdiskFile file = null;
        // The file is looked up on the server by id and wrapped in a NetdiskFile, so its download
        // URL matches the one the app will use.
        JSONArray list = cloudFiles();
        for (int i = 0; i < list.length(); i++)
            if (list.getJSONObject(i).getInt("id") == fileId)
                file = new NetdiskFile(list.getJSONObject(i));
        // Registers the duration under the file's download URL, where the player reads the video's
        // length.
        ShadowMediaMetadataRetriever.addMetadata(file.getDownloadUrl(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        new NetFileEdition().prettyVideo(main, file, null);
        NetDiskVideoPrettyActivity pretty = next(main, NetDiskVideoPrettyActivity.class);
        // Minutes are fixed at 00, so this works only below 60 s: 8000 ms gives 8000/1000 = 8,
        // shown as "00:08".
        String end = String.format("00:%02d", durationMs / 1000);
        // The right time label shows the video's end once the length has been read, so waiting on
        // it means the screen is ready.
        until(() -> end.equals(((TextView) pretty.findViewById(R.id.tv_cut_righttime)).getText().toString()));
        return pretty;
    }

    /** The beautify screen's cut strip after two cuts of a cloud video are saved, both rows laid out. */
    private RecyclerView twoCuts() throws Exception {
        signIn();
        // Each of the two save taps below stores a cut, so the strip ends with two rows.
        NetDiskVideoPrettyActivity pretty = openBeautify(upload("cruise.mp4", new byte[20000]), 8000);
        pretty.findViewById(R.id.iv_cut_save_handle).performClick();
        pretty.findViewById(R.id.iv_cut_save_handle).performClick();
        RecyclerView strip = pretty.findViewById(R.id.id_recyclerview_horizontal);
        // Waits until the second row has been laid out, so tests can find both rows by position.
        until(() -> strip.getLayoutManager().findViewByPosition(1) != null);
        return strip;
    }

    private static View cloudTab(TabMainActivity main) {
        return fragmentView(main, FragmentNetdiskFiles.class);
    }

    private static View fragmentView(TabMainActivity main, Class<?> fragment) {
        // Returns the first fragment of the given class; its view is whatever the fragment
        // created, and the loop ends in an AssertionError when no fragment matches.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (fragment.isInstance(f))
                return f.getView();
        throw new AssertionError("no " + fragment.getSimpleName());
    }

    private View showTab(TabMainActivity main, int position, Class<?> fragment) {
        ViewGroup indicator = main.findViewById(R.id.tabmain_indicator);
        int tab = -1;
        for (int i = 0; i < indicator.getChildCount(); i++)
            if (indicator.getChildAt(i) instanceof TextView && ++tab == position)
                indicator.getChildAt(i).performClick();
        idle();
        return fragmentView(main, fragment);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Reading the next started activity removes it from the queue, so each started intent is
        // handled only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the started intent, so the new screen sees the same extras it would in a real
        // launch.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The file cells a list shows (thumbnails that take a tap), once there are this many. */
    private List<View> cells(View root, int count) {
        List<View> found = new ArrayList<>();
        // The views are collected afresh on every poll and the wait ends only at exactly `count`
        // cells; more cells than that keep it waiting until the timeout.
        until(() -> {
            found.clear();
            collect(root, found);
            return found.size() == count;
        });
        return found;
    }

    private static void collect(View v, List<View> out) {
        // `isShown` is false when any ancestor is hidden as well, so hidden subtrees are skipped
        // as a whole.
        if (!v.isShown())
            return;
        // A cell is a view with id iv_iamge that has a click listener; thumbnails without a
        // listener are not counted.
        if (v.getId() == R.id.iv_iamge && v.hasOnClickListeners())
            out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The user's pull-to-refresh gesture; the list reloads half a second after the pull. */
    private static void pullDown(View list) {
        long t = android.os.SystemClock.uptimeMillis();
        // Down at y 10, a small move to 60, two moves far down to 900, then up, each event 20 ms
        // after the one before.
        float[] ys = {10, 60, 900, 900};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 20, ys[i], 0));
        // Advancing the looper clock 600 ms runs the reload the list schedules half a second after
        // the pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void clickItem(AdapterView<?> grid, int position) {
        // A fresh item view is made from the adapter with no view to reuse, and the click goes
        // through the grid's item-click path.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, grid.getAdapter().getItemId(position));
    }

    private void assertHint(int message) {
        // The hint is the latest dialog, and its title view must show the expected string.
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(message),
                ((TextView) hint.findViewById(R.id.tv_title)).getText().toString());
    }

    private static View withText(View v, String text) {
        // Depth-first search in child order; the first view whose text equals the string exactly
        // is returned, otherwise null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T withClass(View v, Class<T> type) {
        // The root itself is returned when it matches, before any child is searched.
        if (type.isInstance(v))
            return (T) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = withClass(((ViewGroup) v).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static View clickable(View v) {
        // Walks up from the view to the first ancestor with a click listener; a null start gives
        // null back.
        while (v != null && !v.hasOnClickListeners())
            v = (View) v.getParent();
        return v;
    }

    // ---- waiting; the transfers the app hands to its TaskService run there ----

    private void until(BooleanSupplier condition) {
        // The 20 s deadline is wall-clock time, since the server and background threads run in
        // real time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round first hands queued transfers to the TaskService, then runs the main
            // looper, so the condition is checked at least once before any timeout.
            runTaskService();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for the app");
            try {
                // The short sleep gives network and AsyncTask threads time to finish between
                // polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void idle() {
        // One round of what `until` does, without waiting or checking a condition.
        runTaskService();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the cloud tab's own credit query (made when it opens) to come back with this credit. */
    private void creditAnswered(int credit) {
        // Scans the log entries under the fragment's tag for a message ending in the given credit
        // number.
        until(() -> ShadowLog.getLogsForTag("FragmentNetdiskFiles").stream()
                .anyMatch(l -> l.msg.endsWith("errCode is1 credit is " + credit)));
    }

    private void runTaskService() {
        Intent intent;
        // Every started service is taken off the queue; intents without the download service
        // action are dropped and not replayed.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (!"com.galdetec.download.services.IDownloadService".equals(intent.getAction()))
                continue;
            if (taskService == null)
                taskService = Robolectric.buildService(TaskService.class, intent).create();
            // The same service instance receives each intent with a rising start id, as repeated
            // starts of one running service would.
            taskService.withIntent(intent).startCommand(0, ++serviceStarts);
        }
    }

    // ---- the user, signed in the way LoginActivity does it ----

    private void signIn() throws Exception {
        // Counter and a nanoTime suffix keep names unique, e.g. the third sign-in at a nanoTime
        // ending in 12345 gives "drive3x12345".
        String name = "drive" + (++users) + "x" + (System.nanoTime() % 100000);
        String session = StandIns.signUp(name, PASSWORD);
        // Stores the session as sign-in would, so the app's screens find the user already signed
        // in.
        StandIns.storeSession(session, name, PASSWORD);
        sid = new JSONObject(session).getString("sid");
    }

    private int userId() throws Exception {
        // Reads the user id from the session JSON kept in preferences under "LoginSesion".
        return new JSONObject(PreferenceUtil.getString("LoginSesion")).getInt("userId");
    }

    // ---- the phone's media library ----

    /** The phone's media store, listing the files a test put on the phone. */
    public static class PhoneMedia extends ContentProvider {
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns follow the projection the app asks for; column 0 holds the file path and
            // every other column the file's last-modified time in seconds.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Video URIs list only .mp4 files; every other URI lists the remaining files.
            boolean video = uri.getPath().contains("video");
            for (File f : files)
                if (f.getName().endsWith(".mp4") == video) {
                    Object[] row = new Object[projection.length];
                    row[0] = f.getPath();
                    for (int i = 1; i < row.length; i++)
                        row[i] = f.lastModified() / 1000;
                    cursor.addRow(row);
                }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A video on the phone whose length the player reads as five seconds. */
    private static File fiveSecondPhoneVideo() throws IOException {
        File trail = phoneFile("trail.mp4", new byte[20000]);
        // Registers a 5000 ms duration under the file's path, which the player reads as its
        // length.
        ShadowMediaMetadataRetriever.addMetadata(trail.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        return trail;
    }

    private static File phoneFile(String name, byte[] data) throws IOException {
        // The files go under DCIM/Camera on external storage, and `mkdirs` creates that folder the
        // first time.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File f = new File(dir, name);
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        // Adding to the media list makes the file visible to media queries; writing the same name
        // twice adds a second entry.
        PhoneMedia.files.add(f);
        return f;
    }

    private static byte[] png() {
        // A 16x16 bitmap of one colour, compressed as PNG, gives small real image bytes that can
        // be uploaded, downloaded and compared.
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // ---- the cloud as another client of the stand-in server sees it (setup input and checks) ----

    private JSONObject call(String... kv) throws Exception {
        StringBuilder body = new StringBuilder("sid=" + sid);
        // Keys are sent as given and only values are URL-encoded; an odd trailing key without a
        // value is ignored.
        for (int i = 0; i + 1 < kv.length; i += 2)
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        // A form POST to the root of the server, on the port the system property `cloud.port`
        // gives.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Integer.getInteger("cloud.port") + "/")
                .openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply = new JSONObject(new String(readAll(c.getInputStream()), StandardCharsets.UTF_8));
        // Any reply whose status is not 1 fails the test, with the full reply as the message.
        assertEquals(reply.toString(), 1, reply.getInt("status"));
        return reply;
    }

    private JSONObject cmd(String name, JSONObject paras) throws Exception {
        // Drive commands go through one sendcmd action with their parameters as a JSON string; the
        // command's result is under "data".
        return call("mod", "netdisk", "do", "sendcmd", "cmd", name, "cmdparas", paras.toString()).getJSONObject("data");
    }

    /** A file put in the user's drive through the server's own upload steps; returns its id. */
    private int upload(String name, byte[] data) throws Exception {
        return StandIns.upload(sid, name, data);
    }

    private JSONArray cloudFiles() {
        // Checked exceptions become AssertionError, so this can be called inside BooleanSupplier
        // lambdas, which cannot throw them.
        try {
            return cmd("fetchFileViewList", new JSONObject()).getJSONArray("list");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private List<String> cloudNames() {
        List<String> names = new ArrayList<>();
        JSONArray list = cloudFiles();
        for (int i = 0; i < list.length(); i++)
            names.add(list.optJSONObject(i).optString("fullName"));
        return names;
    }

    private JSONArray posts() throws Exception {
        return cmd("fetchPublishedPostList", new JSONObject()).getJSONArray("list");
    }

    private JSONObject post(String content) throws Exception {
        JSONArray list = posts();
        // Returns the first post whose content equals the string exactly.
        for (int i = 0; i < list.length(); i++)
            if (content.equals(list.getJSONObject(i).optString("content")))
                return list.getJSONObject(i);
        throw new AssertionError("no post " + content + " in " + list);
    }

    private static JSONObject task(String containing) throws Exception {
        JSONArray tasks = new JSONArray(StandIns.cloud().getTasks());
        for (int i = 0; i < tasks.length(); i++)
            if (tasks.getJSONObject(i).toString().contains(containing))
                return tasks.getJSONObject(i);
        throw new AssertionError("no task with " + containing + " in " + tasks);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // The stream is closed when reading ends, and the bytes are copied 8192 at a time.
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) != -1; )
                out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data))
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
