/*
 * Drives the app's social screens under Robolectric against a local server reached through
 * StandIns, and checks both what the screens show and what the server records. Each test registers
 * fresh accounts and creates server-side data through cmd, which wraps the netdisk sendcmd
 * endpoint. It then stores one account's session in the app with signIn, builds activities and
 * taps their views. Robolectric does not start the next screen itself, so each test reads the
 * started Intent from the shadow and builds that screen from it. Screens that fill from the server
 * are polled with waitForRow or StandIns.waitFor, and settle drains the main looper.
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
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.Post;
import com.mncloud.android.common.MD5;
import com.welvirix.StandIns;
import com.welvirix.Edition.NetFileEdition;
import com.welvirix.Fragment.FragmentFriendPosts;
import com.welvirix.activity.CreateChannelActivity;
import com.welvirix.activity.LoginActivity;
import com.welvirix.activity.MessageActivity;
import com.welvirix.activity.PlaybackPostActivity;
import com.welvirix.activity.PublishPostActivity;
import com.welvirix.activity.SearchActivity;
import com.welvirix.activity.SearchGuideActivity;
import com.welvirix.activity.TabMainActivity;
import com.welvirix.activity.TagPostActivity;
import com.welvirix.activity.UserPostsActivity;
import com.welvirix.adapter.PostAdapter;
import com.welvirix.adapter.PostRecycleViewAdapter;
import com.welvirix.bar.RecommandFriendsBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.share.SocialShare;
import com.welvirix.util.LocalFavList;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.Collections;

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
import org.robolectric.shadows.ShadowToast;

/**
 * Social jobs: browse, watch and react, publish, follow, messages, share. The other user acts
 * through the stand-in cloud server's endpoints; the app's user logs in against the server and the session is
 * stored as LoginActivity stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
    /**
     * Every account registered here shares this password; login sends its MD5.Encode16 digest to
     * the server, while signIn hands the plain value to StandIns.storeSession.
     */
    private static final String PASSWORD = "secret77";
    /**
     * Decoded once when the class loads; the same bytes are the content of every uploaded file and
     * of the file written in the phone-photo share test.
     */
    private static final byte[] PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /**
     * Runs before every test, so each test starts StandIns and a task list holding only this app's
     * task.
     */
    @Before
    public void hosts() {
        StandIns.start();
        // the phone's task list, which BaseActivity reads on every resume, holds this app's task
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, TabMainActivity.class);
        // setTasks replaces the shadow's whole list, so the list holds exactly the one task built
        // above.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    // ---- browse posts ----

    @Test
    public void feedShowsAnotherUsersPostAndItsTagOpensThePostsOfThatTag() throws Exception {
        // Bob logs in only to get a session for server calls; he publishes before Ann's session is
        // stored, so the post exists when her screens load.
        JSONObject bob = login(register("bob"));
        // The text is later found by substring in the row's TextViews, so the feed row is
        // recognised by it.
        String text = unique("Sunrise ride ");
        publishPhoto(bob, text, 600);
        signIn(register("ann"));

        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(3).performClick(); // tab 2, after the "+"
        // waitForRow keeps rebuilding rows from the shown lists' adapters until one contains the
        // text, and on timeout it fails listing every shown text.
        View row = waitForRow(main, text);
        TextView tag = findText(row, "Sports");
        assertNotNull("the post's category is shown as a tag", tag);
        tag.performClick();

        // getNextStartedActivity removes the intent from the shadow's queue; the tag screen is
        // then built from that very intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TagPostActivity.class.getName(), next.getComponent().getClassName());
        // With a default of 0, a missing "tagKey" extra fails against the category 600 the post
        // was published with.
        assertEquals(600, next.getIntExtra("tagKey", 0));
        TagPostActivity tagPosts = Robolectric.buildActivity(TagPostActivity.class, next).setup().get();
        waitForRow(tagPosts, text);
    }

    @Test
    public void searchWithAnEmptyKeyIsRefusedAndTheWordFindsThePost_searchScreenStartedDirectly() throws Exception {
        JSONObject bob = login(register("bob"));
        String word = unique("kite");
        publishPhoto(bob, "Beach day " + word, 700);
        signIn(register("ann"));

        SearchGuideActivity guide = Robolectric.buildActivity(SearchGuideActivity.class).setup().get();
        guide.findViewById(R.id.rl_title_right).performClick();
        // The first tap happens before any text is typed, so no intent may be queued and a toast
        // must have appeared instead.
        assertNull("nothing is searched for an empty key", shadowOf(guide).getNextStartedActivity());
        assertNotNull(ShadowToast.getLatestToast());

        ((EditText) guide.findViewById(R.id.dt_title_edit)).setText(word);
        guide.findViewById(R.id.rl_title_right).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        waitForRow(search, "Beach day " + word);
    }

    @Test
    public void theFriendPostsFilterMenuOffersFriendsAndAllPosts() throws Exception {
        signIn(register("ann"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentFriendPosts posts = new FragmentFriendPosts();
        // commitNow attaches the fragment at once, so posts.getView() below is already created.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, posts).commitNow();
        Field runner = FragmentFriendPosts.class.getDeclaredField("runner"); // the title bar's tap handler
        runner.setAccessible(true);
        ((TitleBar.TitleFunctionRunner) runner.get(posts)).clickFunc(posts.getView(), TitleBar.TITLE_TEXT);
        // The popup's content view is read from the shadow application; exactly two text rows are
        // expected, friends first, then the hottest posts.
        ViewGroup menu = (ViewGroup) shadowOf(host.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, menu.getChildCount());
        assertEquals(host.getString(R.string.menu_left_my_friends), ((TextView) menu.getChildAt(0)).getText().toString());
        assertEquals(host.getString(R.string.menu_left_hottest), ((TextView) menu.getChildAt(1)).getText().toString());
    }

    @Test
    public void touchingTheRecommendedUsersIndexBarIsHandled() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecommandFriendsBar bar = new RecommandFriendsBar(host);
        View indexBar = new View(host);
        // The event is ACTION_DOWN at time 0 and position (0, 0); the bar must consume it and mark
        // the touched view selected.
        assertTrue(bar.onTouch(indexBar, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
        assertTrue(indexBar.isSelected());
    }

    @Test
    public void aPostListAsksAnAnonymousUserToLogIn() throws Exception {
        // Turning off auto-login before loadLoginSession leaves no session, so both adapters see
        // an anonymous user.
        PreferenceUtil.putBoolean("autologin", false);
        LoginUtil.loadLoginSession();
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(new PostAdapter(app).isLogin());
        // Each adapter's isLogin is expected to start LoginActivity as a side effect; since each
        // check consumes one queued intent, the second check sees only the second adapter's start.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new PostRecycleViewAdapter(app).isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- watch a post and react ----

    @Test
    public void openAPostLikeFavouriteCommentAndReply() throws Exception {
        JSONObject bob = login(register("bob"));
        String text = unique("Canyon jump ");
        int postId = publishPhoto(bob, text, 600);
        // Bob's comment is written through the server before Ann opens the post, so it is already
        // in the comment list the screen loads.
        cmd(bob, "createPostComment", new JSONObject().put("postId", postId).put("content", "first from bob"));
        JSONObject ann = signIn(register("ann"));

        PlaybackPostActivity watch = openPost(text);
        waitForRow(watch, "first from bob");

        watch.findViewById(R.id.tv_feedbacks_count).performClick();
        // The vote count is read back through Bob's session; waitFor is needed because the tap
        // reaches the server only after the screen's request completes.
        StandIns.waitFor(() -> post(bob, postId).optInt("positiveVotes") == 1);
        watch.findViewById(R.id.tv_collections_count).performClick();
        StandIns.waitFor(() -> list(cmd(ann, "fetchFavouritePostList", new JSONObject())).length() == 1);
        // The list is fetched again after the wait so the single favourite's id can be compared
        // with the post.
        assertEquals(postId, list(cmd(ann, "fetchFavouritePostList", new JSONObject())).getJSONObject(0).getInt("id"));

        watch.findViewById(R.id.iv_add_comment).performClick();
        ((EditText) watch.findViewById(R.id.dt_input_comment)).setText("great line, ann here");
        watch.findViewById(R.id.tv_send).performClick();
        waitForRow(watch, "great line, ann here");
        // Bob's comment plus Ann's new one make two.
        assertEquals(2, comments(bob, postId).length());

        // Tapping the description of Bob's comment starts a reply to it; the text sent next must
        // be stored with Bob's nickname as the user replied to.
        waitForRow(watch, "first from bob").findViewById(R.id.tv_desc).performClick();
        ((EditText) watch.findViewById(R.id.dt_input_comment)).setText("thanks bob");
        watch.findViewById(R.id.tv_send).performClick();
        StandIns.waitFor(() -> comments(bob, postId).length() == 3);
        // The reply is expected first in the list, so the newest comment comes at index 0; the
        // count of 3 covers Bob's comment, Ann's comment and the reply.
        JSONObject reply = comments(bob, postId).getJSONObject(0);
        assertEquals("thanks bob", reply.getString("content"));
        assertEquals(bob.getString("nickname"), reply.getString("usernameToReplyTo"));
    }

    @Test
    public void aBlankCommentIsNotSent() throws Exception {
        JSONObject bob = login(register("bob"));
        String text = unique("Quiet lake ");
        int postId = publishPhoto(bob, text, 700);
        signIn(register("ann"));

        PlaybackPostActivity watch = openPost(text);
        watch.findViewById(R.id.iv_add_comment).performClick();
        ((EditText) watch.findViewById(R.id.dt_input_comment)).setText("   ");
        watch.findViewById(R.id.tv_send).performClick();
        // A blank comment triggers no wait condition, so settle gives the screen time to act
        // before checking that both the list and the post's commentCount stay at 0.
        settle();
        assertEquals(0, comments(bob, postId).length());
        assertEquals(0, post(bob, postId).getInt("commentCount"));
    }

    @Test
    public void favouritesOfOneUserAreNotTheNextUsersOnThisPhone() throws Exception {
        signIn(register("ann"));
        // The post exists only locally; id 4711 is never created on the server, since only
        // LocalFavList is exercised.
        Post post = new Post(new JSONObject().put("id", 4711).put("title", "ride"));
        LocalFavList.getInstance().addFav(post);
        LocalFavList.getInstance().saveList();
        signIn(register("bob"));
        assertFalse(LocalFavList.getInstance().isFavPost(post));
    }

    @Test
    public void aSavedFavouriteIsStillAFavouriteWhenTheListIsReadBack() throws Exception {
        String ann = register("ann");
        signIn(ann);
        Post post = new Post(new JSONObject().put("id", 4712).put("title", "ride"));
        LocalFavList.getInstance().addFav(post);
        LocalFavList.getInstance().saveList();
        signIn(register("bob"));
        // The list is fetched while Bob is signed in, so Ann's saved list must be read back from
        // storage when she signs in again, not kept in memory.
        LocalFavList.getInstance();
        signIn(ann);
        assertTrue(LocalFavList.getInstance().isFavPost(post));
    }

    @Test
    public void aBluetoothPostKeepsBluetoothOnWhileTheScreenIsOffAndTurnsItOffWhenLeft() throws Exception {
        JSONObject bob = login(register("bob"));
        int postId = publishPhoto(bob, unique("Live ride "), 700);
        signIn(register("ann"));
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is on before the post opens, so both later checks show what the screen itself
        // leaves it as.
        bluetooth.enable();
        // as BtLiveSearchActivity opens the post its Bluetooth live session made
        ActivityController<PlaybackPostActivity> watch = Robolectric.buildActivity(PlaybackPostActivity.class,
                new Intent().putExtra("postobject", new Post(post(bob, postId))).putExtra("bt", true)).setup();
        // Pausing without finishing models the screen going off: nothing may be started and
        // Bluetooth must stay on.
        watch.pause(); // the screen goes off
        assertNull(shadowOf(watch.get()).getNextStartedActivity());
        assertTrue(bluetooth.isEnabled());

        // This time the activity finishes before it pauses, so leaving it must open
        // TabMainActivity and turn Bluetooth off.
        watch.resume().get().finish();
        watch.pause();
        assertEquals(TabMainActivity.class.getName(), shadowOf(watch.get()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(bluetooth.isEnabled());
    }

    // ---- publish a post ----

    @Test
    public void publishACloudFileAsAPost() throws Exception {
        JSONObject ann = signIn(register("ann"));
        // upload returns the id of the new file, which is the id the published post must refer to.
        int fileId = uploadFile(ann, "summit.jpg");
        PublishPostActivity publish = openPublish(ann, fileId);

        ((EditText) publish.findViewById(R.id.dt_title)).setText("Summit");
        ((EditText) publish.findViewById(R.id.dt_content)).setText("On top at last");
        publish.findViewById(R.id.rl_title_right).performClick();
        StandIns.waitFor(() -> list(cmd(ann, "fetchMyPostList", new JSONObject())).length() == 1);
        JSONObject post = list(cmd(ann, "fetchMyPostList", new JSONObject())).getJSONObject(0);
        assertEquals("Summit", post.getString("title"));
        assertEquals("On top at last", post.getString("content"));
        // The server returns the attached file id as a string, so the int file id is converted
        // before comparing.
        assertEquals(String.valueOf(fileId), post.getString("attachedObjectReferenceId"));
        assertEquals(1, post.getInt("status"));
        // The result code is set only after the server call completes, hence the wait.
        StandIns.waitFor(() -> shadowOf(publish).getResultCode() == Activity.RESULT_OK);
    }

    @Test
    public void aPostWithoutTextIsNotPublished() throws Exception {
        JSONObject ann = signIn(register("ann"));
        PublishPostActivity publish = openPublish(ann, uploadFile(ann, "empty.jpg"));

        ((EditText) publish.findViewById(R.id.dt_title)).setText("Title only");
        publish.findViewById(R.id.rl_title_right).performClick();
        settle();
        // hint reads the last dialog's texts even when its views are no longer shown, so a hint
        // that has already closed still counts.
        assertTrue(hint().contains(publish.getString(R.string.not_empty)));
        // The result stays RESULT_CANCELED, and the server keeps no post, because only the title
        // was filled in.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(publish).getResultCode());
        assertEquals(0, list(cmd(ann, "fetchMyPostList", new JSONObject())).length());
    }

    @Test
    public void backWithTheEmojiPanelOpenOnlyClosesThePanel() throws Exception {
        JSONObject ann = signIn(register("ann"));
        PublishPostActivity publish = openPublish(ann, uploadFile(ann, "smile.jpg"));

        publish.findViewById(R.id.iv_emoji).performClick();
        settle();
        // The first full back press (down and up) must only close the emoji panel, leaving the
        // activity running and the emoji button visible.
        publish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        publish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(publish.isFinishing());
        assertEquals(View.VISIBLE, publish.findViewById(R.id.iv_emoji).getVisibility());
        // With the panel closed, a back ACTION_DOWN alone is expected to finish the activity.
        publish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(publish.isFinishing());
    }

    @Test
    public void aNewChannelKeepsTheTitleTyped() throws Exception {
        JSONObject ann = signIn(register("ann"));
        CreateChannelActivity create = Robolectric.buildActivity(CreateChannelActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_name)).setText("Ridge cam");
        ((EditText) create.findViewById(R.id.et_profile)).setText("Live from the ridge");
        create.findViewById(R.id.tv_confirm).performClick();
        // The activity finishing is taken as the sign that the create request is done.
        StandIns.waitFor(create::isFinishing);
        // Channels are read straight from the channel module's getChannels with Ann's sid; the new
        // channel is the first entry of "data".
        JSONObject channel = api(ann.getString("sid"), "channel", "getChannels").getJSONArray("data").getJSONObject(0);
        assertEquals("Ridge cam", channel.getString("title"));
        assertEquals("Live from the ridge", channel.getString("content"));
    }

    // ---- follow people ----

    @Test
    public void aProfileShowsThatUsersPostsAndFollowReachesTheServer() throws Exception {
        JSONObject bob = login(register("bob"));
        String text = unique("Bob's trail ");
        publishPhoto(bob, text, 200);
        JSONObject ann = signIn(register("ann"));

        // The profile is opened with Bob's username and id taken from his login result.
        UserPostsActivity profile = openProfile(bob.getString("username"), bob.getInt("userId"));
        waitForRow(profile, text);
        profile.findViewById(R.id.tv_add_button).performClick();
        StandIns.waitFor(() -> list(cmd(ann, "fetchMyFriendList", new JSONObject())).length() == 1);
        assertEquals(bob.getInt("userId"), list(cmd(ann, "fetchMyFriendList", new JSONObject())).getJSONObject(0).getInt("id"));
        // Following also leaves a message for Bob; his first received message must carry type 204.
        assertEquals(204, list(cmd(bob, "fetchReceivedMessageList", new JSONObject())).getJSONObject(0).getInt("type"));
    }

    @Test
    public void followingAUserTheServerDoesNotKnowIsUndone() throws Exception {
        JSONObject ann = signIn(register("ann"));
        // The id passed here belongs to none of the accounts this test registers.
        UserPostsActivity profile = openProfile("nobody", 987654321);
        View follow = profile.findViewById(R.id.tv_add_button);
        follow.performClick();
        settle();
        // After the tap settles, the follow button is still visible and Ann's friend list stays
        // empty.
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals(0, list(cmd(ann, "fetchMyFriendList", new JSONObject())).length());
    }

    // ---- messages ----

    @Test
    public void aCommentOnMyPostArrivesAsAMessageThatOpensThePostAndIsMarkedRead() throws Exception {
        // Ann first logs in only for server calls to publish; her session is stored in the app
        // later by signIn, after Bob's comment exists.
        JSONObject ann = login(register("ann"));
        String text = unique("My first clip ");
        int postId = publishPhoto(ann, text, 700);
        JSONObject bob = login(register("bob"));
        cmd(bob, "createPostComment", new JSONObject().put("postId", postId).put("content", "nice one"));
        signIn(ann.getString("username"));

        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitForRow(messages, bob.getString("nickname")).performClick();
        // waitForStart polls because the tapped message opens the post only once the screen has
        // what it needs to start it.
        Intent next = waitForStart(messages);
        assertEquals(PlaybackPostActivity.class.getName(), next.getComponent().getClassName());
        PlaybackPostActivity watch = Robolectric.buildActivity(PlaybackPostActivity.class, next).setup().get();
        waitForRow(watch, "nice one");

        messages.findViewById(R.id.tv_clean_msg).performClick();
        // Clearing is checked through the server's count of new messages dropping to 0.
        StandIns.waitFor(() -> cmd(ann, "getNewReceivedMessageCount", new JSONObject()).optInt("newMessageCount") == 0);
    }

    @Test
    public void aMessageAboutARemovedPostOpensNothing() throws Exception {
        JSONObject ann = login(register("ann"));
        int postId = publishPhoto(ann, unique("Gone soon "), 700);
        JSONObject bob = login(register("bob"));
        cmd(bob, "createPostComment", new JSONObject().put("postId", postId).put("content", "where did it go"));
        // The post is removed after Bob's comment, so the message about it remains while the post
        // is gone.
        cmd(ann, "removePost", new JSONObject().put("postIdList", new JSONArray().put(postId)));
        signIn(ann.getString("username"));

        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitForRow(messages, bob.getString("nickname")).performClick();
        // The refusal shows up as a dialog text, and no screen may be started.
        StandIns.waitFor(() -> hint().contains(messages.getString(R.string.post_not_exist)));
        assertNull(shadowOf(messages).getNextStartedActivity());
    }

    // ---- share ----

    @Test
    public void sharingAPostHandsItsLinkToTheSystemChooser() throws Exception {
        JSONObject bob = login(register("bob"));
        String text = unique("Share me ");
        int postId = publishPhoto(bob, text, 700);
        signIn(register("ann"));

        PlaybackPostActivity watch = openPost(text);
        watch.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(watch).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT; its EXTRA_TEXT is expected to
        // begin with the post's text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith(text));
        // The link must end with the server's host, the port from the "cloud.port" system property
        // and the post's openlink path.
        assertTrue(shared, shared.endsWith("127.0.0.1:" + Integer.getInteger("cloud.port") + "/openlink/post/id/" + postId + ".html"));
    }

    @Test
    public void sharingToAnAppThatIsNotInstalledStartsNothing() throws Exception {
        JSONObject bob = login(register("bob"));
        String word = unique("tw");
        publishPhoto(bob, "Tweet this " + word, 700);
        signIn(register("ann"));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("key", word)).setup().get();
        View row = waitForRow(search, "Tweet this " + word);
        row.findViewById(R.id.iv_edit_button).performClick();
        // Tapping the row's edit button is expected to open a dialog holding the share targets.
        Dialog menu = ShadowDialog.getLatestDialog();
        ((ViewGroup) menu.findViewById(R.id.tracks_hor1)).getChildAt(1).performClick(); // Twitter
        // String.valueOf turns a missing toast text into "null", so the condition simply stays
        // false until a toast appears.
        StandIns.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Twitter"));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void systemShareOfAPhonePhotoAttachesTheFile() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        // The file is written to the app's cache directory, so the share gets a real file path to
        // attach.
        Files.write(photo.toPath(), PHOTO);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new SocialShare().systemMomentShare(activity, photo.getPath());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // ---- the app's screens, reached as the app reaches them ----

    /** Searches for the post's text and taps its row, as SearchActivity does. */
    private static PlaybackPostActivity openPost(String text) {
        // SearchActivity is started with the post's text as its "key" extra, the way openPost
        // finds any post.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("key", text)).setup().get();
        waitForRow(search, text).findViewById(R.id.ll_main).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(PlaybackPostActivity.class.getName(), next.getComponent().getClassName());
        PlaybackPostActivity watch = Robolectric.buildActivity(PlaybackPostActivity.class, next).setup().get();
        // settle lets the playback screen run its startup work before the caller taps it.
        settle();
        return watch;
    }

    /** The publish screen as NetFileEdition.publishFile opens it for a cloud file. */
    private static PublishPostActivity openPublish(JSONObject me, int fileId) throws Exception {
        JSONArray files = list(cmd(me, "fetchFileViewList", new JSONObject()));
        NetdiskFile file = null;
        // Scans the user's file list for the uploaded id; if no entry matches, file stays null and
        // publishFile receives null.
        for (int i = 0; i < files.length(); i++)
            if (files.getJSONObject(i).getInt("id") == fileId)
                file = new NetdiskFile(files.getJSONObject(i));
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        // publishFile is given TabMainActivity as the context, so the publish intent is read from
        // that activity's shadow.
        new NetFileEdition().publishFile(main, file, null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishPostActivity.class.getName(), next.getComponent().getClassName());
        // Not made visible: its keyboard-watching layout listener relayouts forever on a screen without a status bar.
        PublishPostActivity publish = Robolectric.buildActivity(PublishPostActivity.class, next)
                .create().start().postCreate(null).resume().get();
        // settle runs the publish screen's startup work before the caller types into it.
        settle();
        return publish;
    }

    /** The profile screen as ActivityUtil.startUserPostsActivity opens it. */
    private static UserPostsActivity openProfile(String userName, int userId) {
        // The extras carry the same names the profile screen reads, so it loads that user's posts.
        Intent intent = new Intent().putExtra("userName", userName).putExtra("userId", userId);
        UserPostsActivity profile = Robolectric.buildActivity(UserPostsActivity.class, intent).setup().get();
        // idleFor advances the looper's clock 150 ms, running tasks delayed that long before
        // polling for the follow button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        StandIns.waitFor(() -> profile.findViewById(R.id.tv_add_button) != null);
        settle();
        return profile;
    }

    // ---- logging in as the app does ----

    /** Logs in against the server and stores the session as LoginActivity does, then loads it as the app's start does. */
    private static JSONObject signIn(String username) throws Exception {
        // The session object returned by the server is stored as JSON text together with the plain
        // username and password.
        JSONObject session = login(username);
        StandIns.storeSession(session.toString(), username, PASSWORD);
        return session;
    }

    // ---- the other user, through the stand-in server's endpoints ----

    private static String register(String name) throws Exception {
        // Returns the username StandIns registered, which login and openProfile then use.
        return StandIns.register(name, PASSWORD);
    }

    private static JSONObject login(String username) throws Exception {
        // No sid is sent because the user is not logged in yet; the returned "data" holds the sid,
        // userId, username and nickname read elsewhere in this class.
        return api(null, "user", "login", "loginName", username, "password", MD5.Encode16(PASSWORD),
                "clientType", "android").getJSONObject("data");
    }

    private static int uploadFile(JSONObject me, String name) throws Exception {
        // The file is uploaded under the given name with PHOTO as its content, using the user's
        // sid.
        return StandIns.upload(me.getString("sid"), name, PHOTO);
    }

    private static int publishPhoto(JSONObject me, String content, int category) throws Exception {
        int fileId = uploadFile(me, "photo.jpg");
        // The post gets an empty title, the given content, isPublish 1 and a one-element category
        // list; the created post's id is returned.
        return cmd(me, "createFilePost", new JSONObject().put("fileId", fileId).put("title", "")
                .put("content", content).put("isPublish", 1).put("categories", new JSONArray().put(category))).getInt("id");
    }

    private static JSONObject post(JSONObject me, int postId) {
        try {
            // advSearch takes triples of field, value and operator, here id equal to postId;
            // getJSONObject(0) fails if no post matches.
            return list(cmd(me, "fetchPublishedPostList", new JSONObject().put("advSearch",
                    new JSONArray().put(new JSONArray().put("id").put(postId).put("="))))).getJSONObject(0);
        } catch (Exception e) {
            // Wrapping the checked exception lets callers, including wait conditions, use this
            // without declaring exceptions.
            throw new AssertionError(e);
        }
    }

    private static JSONArray comments(JSONObject me, int postId) {
        try {
            // Comments are fetched through the given user's session; checked exceptions are
            // wrapped as in post.
            return list(cmd(me, "fetchPostCommentList", new JSONObject().put("postId", postId)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JSONArray list(JSONObject page) {
        // optJSONArray yields null when the page has no "list", so callers then fail with a
        // NullPointerException.
        return page.optJSONArray("list");
    }

    private static JSONObject cmd(JSONObject me, String cmd, JSONObject paras) {
        try {
            // The command name and its parameters, serialised to a JSON string, go to the netdisk
            // sendcmd endpoint under the user's sid; the reply's "data" object is returned.
            return api(me.getString("sid"), "netdisk", "sendcmd", "cmd", cmd, "cmdparas", paras.toString())
                    .getJSONObject("data");
        } catch (Exception e) {
            // The command name becomes the failure message, so a failed call shows which command
            // it was.
            throw new AssertionError(cmd, e);
        }
    }

    // ---- the screen ----

    private static void settle() {
        // idleFor runs everything due within 500 ms of simulated time, but that clock stands still
        // while the loop below runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        long end = System.currentTimeMillis() + 500;
        // For half a second of real time the looper is idled over and over, so tasks that arrive
        // on it during that time are run too.
        while (System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row of a list on the screen showing the text, built by the list's adapter as the list builds it. */
    private static View waitForRow(Activity activity, String text) {
        // A one-element array lets the wait condition store the row it found.
        View[] found = new View[1];
        try {
            StandIns.waitFor(() -> (found[0] = row(activity.getWindow().getDecorView(), text)) != null);
        } catch (AssertionError e) {
            // The timeout is rethrown with every shown text on the screen, which shows what the
            // list held instead.
            throw new AssertionError("no row shows \"" + text + "\"; the screen shows " + texts(activity.getWindow().getDecorView()));
        }
        return found[0];
    }

    private static View row(View view, String text) {
        // Only shown adapter views are searched; each item's row is built fresh with no view to
        // reuse, so rows that are not currently laid out are checked as well.
        if (view instanceof AdapterView && view.isShown()) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Null items are skipped, so the adapter is not asked to build a row for them.
                if (adapter.getItem(i) == null)
                    continue;
                View row = adapter.getView(i, null, (ViewGroup) view);
                if (findText(row, text) != null)
                    return row;
            }
        }
        // Children are searched depth first, adapter views' own children included, and the first
        // match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    private static String texts(View view) {
        // The failure message of waitForRow lists only texts that are actually shown.
        return texts(view, true);
    }

    /** The texts of the last dialog shown (a hint may already have closed itself). */
    private static String hint() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty string is returned when no dialog was ever shown, so contains checks simply
        // fail.
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView(), false);
    }

    private static String texts(View view, boolean shownOnly) {
        // Each TextView contributes its text in square brackets; for example two views showing "a"
        // and "b" give "[a][b]" in tree order.
        if (view instanceof TextView && (view.isShown() || !shownOnly))
            return "[" + ((TextView) view).getText() + "]";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            all.append(texts(((ViewGroup) view).getChildAt(i), shownOnly));
        return all.toString();
    }

    private static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        // Polls until an intent has been queued, then returns it, taking it off the shadow's
        // queue.
        StandIns.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static TextView findText(View view, String text) {
        // Only the view's own visibility is checked, not its parents', and a substring match is
        // enough.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().toString().contains(text))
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
