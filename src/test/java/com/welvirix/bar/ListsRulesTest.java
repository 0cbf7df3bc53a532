/*
 * Builds the app's list bars on Robolectric views and checks what they hold after data arrives.
 * The follower test creates users and follows on the cloud server through StandIns, then pages and
 * refreshes a FriendListBar. The camera-file tests feed a GroupListHTMLFileBar hand-made shots
 * from two days, then check the day headers, the rows, the fast-scroll sections and selection by
 * long press, tap and day header. The remaining tests call bar and adapter methods directly with
 * edge-case data: a row bound again, an item with no shown cell, a late page and an unreadable
 * date.
 */
package com.welvirix.bar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.dalveren.lib.R;
import com.midenor.boss.model.BossDefine;
import com.midenor.netdisk.model.NetdiskFile;
import com.studioirregular.dragsortgridview.DragSortGridView;
import com.welvirix.CloudBackendRulesTest;
import com.welvirix.StandIns;
import com.welvirix.adapter.FastScrollSectionIndexer;
import com.welvirix.adapter.VideoAdapter;
import com.welvirix.model.VideoGridViewItem;
import com.welvirix.util.StringUtil2;
import com.zenlaren.GoProController.GoproDefine;
import com.zenlaren.GoProController.HTMLFile;
import com.zenlaren.models.GroupViewItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** P4-P7 list rules: a bar paging and refreshing, selection in a grouped adapter, grouping by day with its sections. */
@RunWith(RobolectricTestRunner.class)
public class ListsRulesTest {
    private Context context;

    @Before
    public void hosts() {
        // Starts the cloud server and camera if they are not already up, since the follower test
        // talks to the cloud server.
        StandIns.start();
        context = RuntimeEnvironment.getApplication();
    }

    private static int rows(ListBaseBar<?> bar) {
        // Counts adapter rows, which include the header and any loading row, and not only the data
        // items.
        return bar.getLv_list().getRefreshableView().getAdapter().getCount();
    }

    @Test
    public void followerListAsksTheNextPageAndRefreshReplacesTheRows() throws Exception {
        // nanoTime keeps the user names new to the server on every run.
        String prefix = "fan" + System.nanoTime();
        int star = CloudBackendRulesTest.newCloudUser(prefix + "star").getInt("userId");
        List<String> sids = new ArrayList<>();
        // One follower more than a page, so the first load leaves exactly one for requestMoreData.
        for (int i = 0; i < FriendListBar.PAGE_SIZE + 1; i++) {
            String sid = CloudBackendRulesTest.newCloudUser(prefix + i).getString("sid");
            StandIns.post(sid, "netdisk", "sendcmd", "cmd", "addFriend",
                    "cmdparas", new JSONObject().put("friendId", star).toString());
            sids.add(sid);
            Thread.sleep(2); // follows stamped apart, so the newest is known
        }
        FriendListBar bar = new FriendListBar(context, FriendListBar.TYPE_FOLLOWERS, star);
        bar.initData();
        StandIns.waitFor(() -> bar.getAllData().size() == FriendListBar.PAGE_SIZE);
        // With a page of n followers, the bar shows 1 + n + 1 rows.
        assertEquals("header, a page and the loading row", 1 + FriendListBar.PAGE_SIZE + 1, rows(bar));

        bar.requestMoreData();
        StandIns.waitFor(() -> bar.getAllData().size() == FriendListBar.PAGE_SIZE + 1);
        // The same total as before, but now it is n + 1 followers and no loading row, because
        // everything has been fetched.
        assertEquals("all held: no loading row", 1 + FriendListBar.PAGE_SIZE + 1, rows(bar));

        String newest = prefix + FriendListBar.PAGE_SIZE;
        // The last follower created, with index PAGE_SIZE, must come first in the list.
        assertEquals(newest, bar.getAllData().get(0).getUserName());
        StandIns.post(sids.get(FriendListBar.PAGE_SIZE), "netdisk", "sendcmd", "cmd",
                "removeFriend", "cmdparas", new JSONObject().put("friendIdList", new JSONArray().put(star)).toString());
        bar.refreshAllData();
        // the cached first page shows first, then the server's answer replaces it
        StandIns.waitFor(() -> bar.getAllData().stream().noneMatch(f -> f.getUserName().equals(newest)));
        assertEquals(FriendListBar.PAGE_SIZE, bar.getAllData().size());
        // 1 + PAGE_SIZE rows: the header and the followers, with no loading row.
        assertEquals("all held again: no loading row", 1 + FriendListBar.PAGE_SIZE, rows(bar));
    }

    private static HTMLFile shot(String name, long time) {
        HTMLFile f = new HTMLFile();
        f.setName(name);
        f.setType(GoproDefine.MEDIA_PHOTO);
        f.setBigFileUrl(BossDefine.FILE_PATH + "100DRIFT/" + name + ".JPG");
        f.setCreateTime(time);
        // The sort id equals the time, so newest first also means highest sort id first.
        f.setSortId(time);
        return f;
    }

    /** Four shots today and two three days ago, newest first as the camera lists them, on a GHOST X's Wi-Fi. */
    private GroupListHTMLFileBar cameraFilesBar(List<HTMLFile> files, long today, long earlier) {
        // Produces PHOT0006 to PHOT0003, one minute apart, and then PHOT0002 and PHOT0001 three
        // days back.
        for (int i = 0; i < 4; i++)
            files.add(shot("PHOT000" + (6 - i), today - i * 60000L));
        for (int i = 0; i < 2; i++)
            files.add(shot("PHOT000" + (2 - i), earlier - i * 60000L));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("\"GHOST X_12345\"");
        shadowOf(wifi).setNetworkId(1);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        GroupListHTMLFileBar bar = new GroupListHTMLFileBar(context, files);
        bar.initData();
        return bar;
    }

    private static long noon(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Noon keeps shots spaced a few minutes apart on the same calendar day.
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void cameraFilesAreGroupedByDayWithASectionPerDay() {
        List<HTMLFile> files = new ArrayList<>();
        long today = noon(0), earlier = noon(3);
        GroupListHTMLFileBar bar = cameraFilesBar(files, today, earlier);
        List<GroupViewItem> ui = bar.getAllData();
        int[] types = new int[ui.size()];
        for (int i = 0; i < types.length; i++)
            types[i] = ui.get(i).type;
        // Rows hold three shots, so the four shots of today split into a row of 3 and a row of 1.
        assertArrayEquals("day, row of 3, row of 1, day, row of 2", new int[] {1, 2, 2, 1, 2}, types);
        assertEquals(StringUtil2.getDateStr(context, new Date(today)), ui.get(0).date);
        assertEquals(StringUtil2.getDateStr(context, new Date(earlier)), ui.get(3).date);
        assertEquals(files.subList(0, 3), ui.get(1).files);
        assertEquals(files.subList(4, 6), ui.get(4).files);

        FastScrollSectionIndexer sections = bar.mIndexer;
        assertEquals(2, sections.getSections().length);
        assertEquals(0, sections.getPositionForSection(0));
        assertEquals(3, sections.getPositionForSection(1));
        assertEquals(0, sections.getSectionForPosition(2));
        assertEquals(1, sections.getSectionForPosition(4));
        // Position 5 is past the five list items (0 to 4), so no section is found and -1 is
        // returned.
        assertEquals(-1, sections.getSectionForPosition(5));
    }

    private static View cell(ListAdapter adapter, int row, int column, ViewGroup parent) {
        ViewGroup container = (ViewGroup) adapter.getView(row, null, parent);
        // Child 0 of the row container is skipped, so column c is child 1 + c.
        return container.getChildAt(1 + column).findViewById(R.id.iv_iamge);
    }

    @Test
    public void longPressStartsSelectionAndTapsAndTheDayHeaderChangeIt() {
        List<HTMLFile> files = new ArrayList<>();
        GroupListHTMLFileBar bar = cameraFilesBar(files, noon(0), noon(3));
        ListAdapter adapter = bar.getAdapter();
        ViewGroup parent = bar.getLv_list().getRefreshableView();

        cell(adapter, 1, 0, parent).performClick();
        assertFalse("a tap outside selection mode selects nothing", bar.isEditing());
        // A long press starts selection mode and also selects the pressed shot.
        cell(adapter, 1, 0, parent).performLongClick();
        assertTrue(bar.isEditing());
        cell(adapter, 1, 1, parent).performClick();
        assertEquals(2, bar.getSelectionNum()[0]);
        // A second tap on the first shot deselects it, leaving only files.get(1).
        cell(adapter, 1, 0, parent).performClick();
        assertEquals(List.of(files.get(1)), bar.getAllSelectedFiles());

        // Tapping the choice control on the second day's header (position 3) selects both of that
        // day's shots and keeps the earlier selection.
        adapter.getView(3, null, parent).findViewById(R.id.title_choice).performClick();
        assertEquals(List.of(files.get(1), files.get(4), files.get(5)), bar.getAllSelectedFiles());
        assertEquals(3, bar.getSelectionNum()[0]);
    }

    @Test
    public void phoneFilesReportTheSelectedCountWhenARowIsBoundAgain() {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < 3; i++)
            files.add(new File("/sdcard/DCIM/Camera/IMG000" + i + ".jpg"));
        LocalFileBar bar = new LocalFileBar(context);
        List<Integer> counts = new ArrayList<>();
        bar.setSelectCountListener(counts::add);
        bar.onFetchRealData(1, files, 1, files.size());
        ListAdapter adapter = bar.getAdapter();
        ViewGroup parent = bar.getLv_list().getRefreshableView();

        cell(adapter, 1, 0, parent).performLongClick();
        cell(adapter, 1, 1, parent).performClick();
        // Cleared so that only the counts reported while the row is bound again are checked. The
        // last one must still be 2.
        counts.clear();
        adapter.getView(1, null, parent);
        assertEquals(Integer.valueOf(2), counts.get(counts.size() - 1));
    }

    @Test
    public void updatingAClipBelowTheShownCellsLeavesTheGridAlone() {
        List<VideoGridViewItem> clips = new ArrayList<>();
        clips.add(new VideoGridViewItem("clip"));
        VideoAdapter adapter = new VideoAdapter(context, clips, "100,100");
        DragSortGridView grid = new DragSortGridView(context);
        grid.setAdapter(adapter);
        adapter.setGridView(grid);
        // the grid is not laid out, so the clip has no shown cell
        adapter.updateItemView(0);
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void aLoadMorePageForRowsThatAreGoneIsIgnored() {
        LocalFileGridBar bar = new LocalFileGridBar(context);
        List<File> page = new ArrayList<>();
        page.add(new File("/sdcard/DCIM/100DRIFT/CLIP0001.MP4"));
        // the reply to a load-more from row 15 arrives after the grid was cleared
        bar.onFetchData(1, page, 15, 16, null);
        assertTrue(bar.getAllData().isEmpty());
    }

    @Test
    public void aCloudFileWithAnUnreadableTimeOpensItsOwnDay() throws Exception {
        NetdiskFileBar bar = new NetdiskFileBar(context);
        List<NetdiskFile> files = new ArrayList<>();
        // "yesterday" cannot be read as a date. The bar must still open a day header showing that
        // raw text, followed by a row holding the file.
        files.add(new NetdiskFile(new JSONObject().put("id", 1).put("createTimeStr", "yesterday")));
        List<GroupViewItem> ui = bar.genUiList(files);
        assertEquals(2, ui.size());
        assertEquals(1, ui.get(0).type);
        assertEquals("yesterday", ui.get(0).date);
        assertEquals(files, ui.get(1).files);
    }
}
