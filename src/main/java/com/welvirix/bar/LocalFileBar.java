/*
 * Loads the device's videos and/or images from MediaStore, keeps supported files that pass a size,
 * extension and optional path filter, groups them by parent folder and sorts them newest first.
 * absLoadRealData starts an AsyncInitData task. Its doInBackground builds local lists, and its
 * onPostExecute copies them into the shared fields on the UI thread, reports the folder map to
 * OnGetDataListener and hands the files to onFetchRealData. genUiList then turns the sorted files
 * into date header items followed by fixed-width rows. In debug builds, a draggable thumb with a
 * section indexer replaces the list's native scroll bars.
 */
package com.welvirix.bar;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalveren.lib.R;
import com.welvirix.adapter.ListEditController;
import com.welvirix.adapter.LocalFileAdapter;
import com.welvirix.font.FontManager;
import com.welvirix.uihelper.DefaultListAsyncHelperReverse;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.StringUtil2;
import com.zenlaren.models.GroupViewItem;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class LocalFileBar extends GroupListBar<File> implements
        ListEditController, View.OnTouchListener {
    private static final String TAG = "LocalFileBar";

    /**
     * mCurType decides which queries doInBackground runs: TYPE_ALL runs both, TYPE_VEDIO only the
     * video query, TYPE_PHOTO only the image query. These constants are not final, so reassigning
     * one changes which value matches.
     */
    public static int TYPE_ALL = 1;
    public static int TYPE_VEDIO = 2;
    public static int TYPE_PHOTO = 3;
    private int mCurType = TYPE_ALL;

    /**
     * Used only by the video query: it reads just the path column and keeps rows whose size column
     * exceeds 10000 bytes. The image query has no selection at all.
     */
    final static String[] PROJECTION = new String[] { MediaStore.Images.Media.DATA };
    final static String SELECTION = "(" + MediaStore.Images.Media.SIZE + " > 10000)";

    int areaLeft;
    int areaRight;
    ContentObserver co;
    private LocalFileAdapter mLocalFileAdapter;
    AsyncInitData mAsyncInitData;
    /**
     * Maps a parent folder's absolute path to the files found in it. fileName lists folder paths
     * in discovery order, with the allFiles label first. onPostExecute replaces both objects
     * wholesale.
     */
    HashMap<String, ArrayList<File>> map = new HashMap<String, ArrayList<File>>();
    ArrayList<String> fileName = new ArrayList<String>();
    String allFiles;
    /**
     * Flat list of every loaded file. Null means the next task run queries MediaStore again. A
     * non-null list, as set by refreshNew, makes doInBackground skip the queries and only re-sort
     * it.
     */
    List<File> files_orglist;
    ViewGroup ll_msg_click_bg;
    /**
     * 添加其他文件到记录目录，点击所在的view
     */
    private View.OnClickListener mOnClickHead;
    private OnGetDataListener mOnGetDataListener;
    private GetBlurImageListener mGetBlurImageListener;
    private SelectCountListener mSelectedCountListener;
    /**
     * Set once the blur listener has received a file, so later genUiList calls do not send it
     * another image.
     */
    boolean isGetImage = false;
    private PullToRefreshListView lv_list;
    private ImageView iv_scroll_bar;
    /**
     * Top margin for the thumb, computed in onIndexer from the list scroll position.
     */
    private int mThumbY;
    private String mSectionText;
    private int sectionscout;
    private int mIndex;
    /**
     * True between ACTION_DOWN and ACTION_UP on the thumb; it changes how onIndexer positions the
     * thumb and schedules the fades.
     */
    private boolean isScrollBarTouch;
    /**
     * Despite its name, this holds the touch y coordinate recorded at ACTION_DOWN.
     */
    private int mPreviousX;

    /**
     * Set by each onIndexer callback and cleared by scrollTo, so a drag triggers at most one jump
     * per list scroll update.
     */
    private boolean mScrollCompleted;
    /**
     * Path substring filter used by the next load. Null or empty disables it.
     */
    private String filePath;

    public void setOnGetDataListener(OnGetDataListener ondatalistener) {
        mOnGetDataListener = ondatalistener;
    }

    public void setSelectCountListener(SelectCountListener ondatalistener) {
        mSelectedCountListener = ondatalistener;
    }

    public void setOnGetBlurImageListener(GetBlurImageListener listener) {
        this.mGetBlurImageListener = listener;
    }

    /**
     * Asks the media scanner to index one path and only logs the result when scanning finishes.
     */
    private void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("LocalFileBar", "Finished scanning " + path);
                    }
                });
    }


    public LocalFileBar(Context context) {
        this(context, TYPE_ALL);
    }

    /**
     * Lists the entries of the directory at filePath and passes all their absolute paths to the
     * media scanner in one request.
     */
    private void updateGallery(Context context, String filePath) {
        File root_file = new File(filePath);
        String[] paths = new String[root_file.listFiles().length];
        for (int i = 0; i < root_file.listFiles().length; i++) {
            paths[i] = root_file.listFiles()[i].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(context, paths, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /**
     * Wires the adapter's selection callbacks to this bar's listeners and installs the
     * day-selection rule. In debug builds it also sets up the custom scroll indexer.
     */
    public LocalFileBar(Context context, int selectedType) {
        super(context, new LocalFileAdapter(context));
        this.mCurType = selectedType;
        mLocalFileAdapter = (LocalFileAdapter) getAdapter();
        allFiles = context.getResources().getString(
                R.string.all_image_files);

        // Forwards the adapter's selected count to the outer listener, but only if one has been
        // set.
        mLocalFileAdapter
                .setSelectedCountListener(new LocalFileAdapter.SelectedCountListener() {

                    @Override
                    public void getSelectedCount(int count) {
                        if (mSelectedCountListener != null)
                            mSelectedCountListener.getSelectedCount(count);
                    }
                });
        mLocalFileAdapter
                .setSelecteTheDayListener(new LocalFileAdapter.SelecteTheDayListener() {

                    @Override
                    public void getTheDay(GroupViewItem item, boolean isChecked) {
                        setTheDaySelection(item, isChecked);
                    }
                });

        setAsyncHelper(new DefaultListAsyncHelperReverse(context,
                R.string.AsyncHelper_tips5));

        // Finds the date header that matches the first file of theList. It collects the type 2
        // rows that follow that header until the next item of any other type. The header's
        // isTheDateSelected becomes true only when every selection flag in those rows is true.
        // Returns null when no rows or no flags are found; otherwise it returns mList, modified in
        // place.
        setDaySelection(new setDaySelectionListener() {

            @Override
            public List<GroupViewItem> makeTheDaySelected(
                    GroupViewItem theList, List<GroupViewItem> mList, int i) {
                List<GroupViewItem> selist = new ArrayList<GroupViewItem>();
                String datestr = "";
                // Exceptions are swallowed here. datestr then stays empty and can match only a
                // header whose date string is also empty.
                try {
                    File mfile = (File) theList.files.get(0);
                    Date lastModDate = new Date(mfile.lastModified());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(lastModDate);
                    datestr = StringUtil2.getDateStr(mContext, lastModDate);
                } catch (Exception e) {
                }

                int index = 0;
                // The scan continues after a match, so if two headers share datestr, index ends at
                // the last one and selist holds the rows of both. Example: [H(d), R, R, H(e), R]
                // with d matching gives index 0 and selist = rows 1 and 2; the inner loop stops at
                // the header at 3.
                for (int ai = 0; ai < mList.size(); ai++) {
                    GroupViewItem oitem = mList.get(ai);
                    if (datestr.equals(oitem.date)) {
                        index = ai;
                        for (int bi = index + 1; bi < mList.size(); bi++) {
                            GroupViewItem obitem = mList.get(bi);
                            if (2 != obitem.type) {
                                break;
                            }
                            selist.add(obitem);
                        }
                    }
                }
                if (selist.size() == 0)
                    return null;

                // Each flag becomes 1 or 0 and the values are summed. The day counts as fully
                // selected only when the sum equals the flag count. Example: flags [true, true,
                // false] give 2 versus 3, so the header is cleared.
                List<Integer> slist = new ArrayList<Integer>();
                for (Iterator<GroupViewItem> it = selist.iterator(); it
                        .hasNext();) {
                    GroupViewItem item = it.next();
                    for (int si = 0; si < item.selections.size(); si++) {
                        if (item.selections.get(si)) {
                            slist.add(1);
                        } else {
                            slist.add(0);
                        }
                    }
                }
                int results = 0;
                for (int si = 0; si < slist.size(); si++) {
                    results = results + slist.get(si);
                }
                if (slist.size() == 0)
                    return null;
                if (results == slist.size()) {
                    mList.get(index).isTheDateSelected = true;
                } else {
                    mList.get(index).isTheDateSelected = false;
                }
                return mList;
            }
        });
        // Debug builds only: the native scroll bars are hidden and a draggable thumb drives the
        // section indexer instead.
        if (ActivityUtil.isDebugVersion()) {
            lv_list = getLv_list();
            lv_list.setVerticalScrollBarEnabled(false);
            lv_list.setHorizontalScrollBarEnabled(false);

            iv_scroll_bar = getIv_scroll_bar();
            rl_indexer_bar.setVisibility(View.VISIBLE);
            iv_scroll_bar.setOnTouchListener(this);
            mScrollFade = new ScrollBarFade();
            mDateFade = new DateFade();
            // Maps the scroll position to the thumb's top margin: firstVisible * (listHeight -
            // thumbHeight) / (total - visible). Example: height 1000, thumb 100, total 50, visible
            // 10, first 20 gives 20 * 900 / 40 = 450. It returns early when every item fits on
            // screen, which also avoids dividing by zero.
            lv_list.setOnIndexerListener(new PullToRefreshListView.OnIndexerListener() {
                @Override
                public void onIndexer(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (view == null || mIndexer == null)
                        return;
                    int count = totalItemCount - visibleItemCount;
                    if (count <= 0)
                        return;

                    mThumbY = (firstVisibleItem * (lv_list.getHeight() - iv_scroll_bar.getHeight())) / count;
                    mScrollCompleted = true;
                    sectionscout = mIndexer.getSections().length;
                    lv_list.getWidth();
                    int left = iv_scroll_bar.getLeft();
                    int top = iv_scroll_bar.getTop();
                    int right = iv_scroll_bar.getRight();
                    int bottom = iv_scroll_bar.getBottom();

                    // While the user drags, the thumb's current top is copied into its margin so
                    // the next layout pass does not snap it back. Otherwise the computed mThumbY
                    // is applied, except that 0 leaves the old margin in place.
                    if (isScrollBarTouch) {
                        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams)
                                iv_scroll_bar.getLayoutParams();
                        ll.topMargin = iv_scroll_bar.getTop();
                        iv_scroll_bar.setLayoutParams(ll);
                    } else if (mThumbY != 0) {
                        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams)
                                iv_scroll_bar.getLayoutParams();
                        ll.topMargin = mThumbY;
                        iv_scroll_bar.setLayoutParams(ll);

                    }
                    int mCurrentSection = mIndexer
                            .getSectionForPosition(firstVisibleItem);
                    // Shows the indexer bar with its slide animation if it was hidden.
                    if (rl_indexer_bar.getVisibility() == View.INVISIBLE) {
                        rl_indexer_bar.setVisibility(View.VISIBLE);
                        CommonAnimation.popPushRightView1(rl_indexer_bar, true);
                    }
                    // Removing the callback before posting again restarts each timer instead of
                    // stacking runs. The bar hides 1 s after the last scroll; during a drag, the
                    // date bubble also hides 800 ms after it.
                    if (isScrollBarTouch) {
                        lv_list.removeCallbacks(mScrollFade);
                        lv_list.postDelayed(mScrollFade, 1000);

                        lv_list.removeCallbacks(mDateFade);
                        lv_list.postDelayed(mDateFade, 800);

                    }
                    lv_list.removeCallbacks(mScrollFade);
                    lv_list.postDelayed(mScrollFade, 1000);
                }
            });
        }

    }

    /**
     * Background loader. It builds its results in local variables and publishes them to the outer
     * fields only in onPostExecute on the UI thread. It returns the page number passed to execute.
     */
    private class AsyncInitData extends AsyncTask<Integer, Void, Integer> {
        private List<File> mFiles;
        private HashMap<String, ArrayList<File>> mMap;
        private ArrayList<String> mFileName;

        @Override
        protected Integer doInBackground(Integer... params) {
            // Works on snapshots of the outer fields. When files_orglist is already set, the
            // current map and fileName are kept, the queries are skipped, and the list is only
            // re-sorted.
            List<File> files_orglist = LocalFileBar.this.files_orglist;
            HashMap<String, ArrayList<File>> map = LocalFileBar.this.map;
            ArrayList<String> fileName = LocalFileBar.this.fileName;
            if (files_orglist == null) {
                files_orglist = new ArrayList<File>();
                map = new HashMap<String, ArrayList<File>>();
                fileName = new ArrayList<String>();
                fileName.add(allFiles);
                // Both queries order by date modified, but sortMediaListByDate re-sorts the merged
                // list afterwards.
                if (mCurType == TYPE_ALL || mCurType == TYPE_VEDIO) {
                    Cursor cursor = mContext.getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            PROJECTION, SELECTION, null,
                            MediaStore.Video.Media.DATE_MODIFIED
                    );
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // A row is kept only if it has a supported extension, contains filePath
                        // when one is set, and points to an existing regular file.
                        if (!isSupportFileType(path))
                            continue;
                        if (!TextUtils.isEmpty(filePath) && !path.contains(filePath))
                            continue;
                        File f = new File(path);
                        if (f.exists() && f.isFile()) {
                            // The first file seen in a folder creates its map entry and appends
                            // the folder to fileName. Later files in that folder are appended to
                            // the existing entry.
                            if (!fileName.contains(f.getParentFile()
                                    .getAbsolutePath())) {
                                fileName.add(f.getParentFile()
                                        .getAbsolutePath());
                                ArrayList<File> fileList = new ArrayList<File>();
                                fileList.add(f);
                                map.put(f.getParentFile()
                                        .getAbsolutePath(), fileList);
                            } else {
                                // Guards the case where fileName contains a name that has no map
                                // entry, such as the allFiles label added first.
                                if (map.get(f.getParentFile()
                                        .getAbsolutePath()) != null) {
                                    map.get(f.getParentFile()
                                            .getAbsolutePath()).add(f);
                                }
                            }
                            files_orglist.add(f);
                        }
                        Log.d(TAG, path);
                    }
                    if (cursor != null)
                        cursor.close();
                }
                if (mCurType == TYPE_ALL || mCurType == TYPE_PHOTO) {
                    // Only column 0, the path, is read below. Unlike the video query, this one
                    // applies no size filter.
                    String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA,
                            MediaStore.Images.ImageColumns.DATA,
                            MediaStore.Images.ImageColumns.DATE_ADDED,
                            MediaStore.Images.ImageColumns.DATE_MODIFIED,
                            MediaStore.Images.ImageColumns.DATE_TAKEN};
                    Cursor cursor = mContext.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projection, null, null,
                            MediaStore.Images.Media.DATE_MODIFIED
                    );
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        if (!isSupportFileType(path))
                            continue;
                        if (!TextUtils.isEmpty(filePath) && !path.contains(filePath))
                            continue;
                        File f = new File(path);
                        if (f.exists() && f.isFile()) {
                            if (!fileName.contains(f.getParentFile()
                                    .getAbsolutePath())) {
                                fileName.add(f.getParentFile()
                                        .getAbsolutePath());
                                ArrayList<File> fileList = new ArrayList<File>();
                                fileList.add(f);
                                map.put(f.getParentFile()
                                        .getAbsolutePath(), fileList);
                            } else {
                                if (map.get(f.getParentFile()
                                        .getAbsolutePath()) != null) {
                                    map.get(f.getParentFile()
                                            .getAbsolutePath()).add(f);
                                }
                            }
                            files_orglist.add(f);
                        }
                        Log.d(TAG, path);
                    }
                    if (cursor != null)
                        cursor.close();
                }
            }
            if (files_orglist != null) {
                sortMediaListByDate(files_orglist);
            }
            mFiles = files_orglist;
            mMap = map;
            mFileName = fileName;
            return params[0];
        }

        @Override
        protected void onPostExecute(final Integer pageNo) {
            files_orglist = mFiles;
            map = mMap;
            fileName = mFileName;
            if (mOnGetDataListener != null) {
                mOnGetDataListener.getData(fileName, map);
            }
            // Posting the fetch to the content view's queue runs it after the current UI work
            // finishes.
            getContentView().post(new Runnable() {
                @Override
                public void run() {
                    onFetchRealData(1, mFiles, pageNo,
                            mFiles.size());
                }
            });
        }
    }

    /**
     * Sorts in place, newest first. It compares by sign rather than casting the long difference to
     * int, which could overflow. Example: lhs at 2000 and rhs at 1000 give -1000, so the result is
     * -1 and lhs goes first.
     */
    private void sortMediaListByDate(List<File> mediaFiles) {
        Collections.sort(mediaFiles, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                long n1 = rhs.lastModified();
                long n2 = lhs.lastModified();
                long lon = n1 - n2;
                return lon > 0 ? 1 : (lon < 0 ? -1 : 0);
            }
        });
    }

    /**
     * Compares year, month and day of month in the default time zone using the deprecated Date
     * getters. A null on either side gives false.
     */
    private boolean isSameDay(Date Date1, Date Date2) {
        if (Date1 != null && Date2 != null) {
            return Date1.getYear() == Date2.getYear()
                    && Date1.getMonth() == Date2.getMonth()
                    && Date1.getDate() == Date2.getDate();
        }
        return false;
    }

    /**
     * Expects files sorted newest first. Each time the day changes, it emits a type 1 header with
     * the formatted date, followed by rows holding at most groupCount files. Example with
     * groupCount 3, day A files a1..a4 and day B file b1: [H(A), [a1,a2,a3], [a4], H(B), [b1]]. An
     * empty input gives an empty list.
     */
    @Override
    public List<GroupViewItem> genUiList(List<File> files) {
        List<GroupViewItem> gilist = new ArrayList<GroupViewItem>();

        GroupViewItem lastItem = null;

        Date lastModDate = null;

        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);

            // The first file goes once to the blur listener. The flag is set only when a listener
            // exists, so a call made before the listener is registered does not use up that one
            // image.
            if (!isGetImage) {
                if (mGetBlurImageListener != null) {
                    mGetBlurImageListener.getImage(file);
                    isGetImage = true;
                }
            }
            Date current_modDate = new Date(file.lastModified());
            Calendar cal = Calendar.getInstance();
            cal.setTime(current_modDate);
            if (lastModDate == null
                    || !isSameDay(current_modDate, lastModDate)) {
                // 新的一天
                if (null != lastItem) {
                    gilist.add(lastItem);
                }
                //当前该日期标题栏数据
                lastItem = new GroupViewItem();
                lastItem.type = 1;
                lastItem.date = StringUtil2.getDateStr(mContext,
                        current_modDate);
                gilist.add(lastItem);

                lastModDate = current_modDate;
                lastItem = new GroupViewItem(file);
            } else {
                // 当天文件栏
                int groupCount = mContext.getResources().getInteger(
                        R.integer.netdisk_item_num_cols);
                // A full row is stored and a new row starts with the current file, so no row ever
                // exceeds the column count.
                if (lastItem.files.size() == groupCount) {
                    // 当前行摆完时再存入数据，开启新的行
                    gilist.add(lastItem);
                    lastItem = new GroupViewItem(file);
                } else {
                    lastItem.addFile(file);
                }
            }
        }
        // Flushes the last row, which is otherwise never added inside the loop.
        if (lastItem != null) {
            gilist.add(lastItem);
        }
        return gilist;
    }

    /**
     * Lowercases the path and accepts it only if it ends in .mp4, .jpg, .png, .mov or .bmp.
     * matches() tests the whole string, so the leading .* turns this into a suffix check. Example:
     * "/x/IMG.JPG" becomes "/x/img.jpg" and passes.
     */
    private boolean isSupportFileType(String path) {
        if (path == null)
            return false;
        path = path.toLowerCase(Locale.getDefault());
        if (path.matches(".*\\.mp4") || path.matches(".*\\.jpg") || path.matches(".*\\.png")
                || path.matches(".*\\.mov") || path.matches(".*\\.bmp"))
            return true;
        return false;
    }

    @Override
    protected void absLoadRealData(final int pageNo, final int number) {
        files_orglist = null;
        if (mAsyncInitData != null) {
            mAsyncInitData.cancel(true);
        }
        mAsyncInitData = new AsyncInitData();
        mAsyncInitData.execute(pageNo);
    }

    /**
     * Inflates the "add other file" header and applies the app fonts. If a click listener is
     * already set, it is attached here; setOnClickHeadBarListener handles the opposite order, so
     * either call order works.
     */
    private View initHeadView() {
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.bar_add_other_file,
                null);
        FontManager.changeFonts(v);
        ll_msg_click_bg = (ViewGroup) v.findViewById(R.id.ll_msg_click_bg);
        if (mOnClickHead != null) {
            ll_msg_click_bg.setOnClickListener(mOnClickHead);
        }
        return v;
    }

    public void setOnClickHeadBarListener(View.OnClickListener onClickHead) {
        mOnClickHead = onClickHead;
        if (ll_msg_click_bg != null) {
            ll_msg_click_bg.setOnClickListener(mOnClickHead);
        }
    }

    public interface OnGetDataListener {
        void getData(ArrayList<String> fileName,
                     HashMap<String, ArrayList<File>> map);
    }

    public interface GetBlurImageListener {
        void getImage(File file);
    }

    public interface SelectCountListener {
        void getSelectedCount(int count);
    }

    /**
     * Drag handler for the thumb. DOWN records the touch y and marks a drag in progress. MOVE
     * shifts the thumb by the distance from that y, which works because getY is relative to the
     * thumb and the grab point stays under the finger. UP writes the final top into the layout
     * margin so later layout passes keep it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int deltaY;
        int n1;
        int n2;
        float trackHeight = lv_list.getHeight();
        n2 = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isScrollBarTouch = true;
                mPreviousX = n2;
                v.setSelected(true);
                return true;
            case MotionEvent.ACTION_UP:
                RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams)
                        v.getLayoutParams();
                ll.topMargin = v.getTop();
                v.setLayoutParams(ll);
                isScrollBarTouch = false;
                v.setSelected(false);
                return true;
            case MotionEvent.ACTION_MOVE:
                int trackViewX = v.getLeft();
                int leftTrackViewY = v.getTop();
                deltaY = n2 - mPreviousX;
                int i = leftTrackViewY + deltaY;
                // A move that would put the top outside 0 to the list height is dropped by setting
                // deltaY to 0.
                if (i > trackHeight || i < 0) {
                    deltaY = 0;
                }
                v.layout(trackViewX, leftTrackViewY + deltaY, trackViewX + v.getWidth(),
                        leftTrackViewY + v.getHeight() + deltaY);
                // The thumb's top as a fraction of the free track drives the jump. Example: track
                // 1000, thumb 100, top 440 + 10 gives 450 / 900 = 0.5. The jump runs only after
                // the list has reported a scroll since the last one.
                int top = v.getTop() + 10;
                float touchY = event.getY();

                n1 = (int) (top / (trackHeight - v.getHeight()) * sectionscout);
                if (mScrollCompleted) {
                    scrollTo(top / (trackHeight - v.getHeight()));
                }
                break;
        }
        return true;
    }

    ScrollBarFade mScrollFade;
    DateFade mDateFade;

    /**
     * Slides the indexer bar out; it is posted on lv_list with a delay from onIndexer.
     */
    public class ScrollBarFade implements Runnable {
        public void run() {
            CommonAnimation.popPushRightView1(rl_indexer_bar, false);
        }
    }

    /**
     * Hides the date bubble that scrollTo shows.
     */
    public class DateFade implements Runnable {
        public void run() {
            rl_indexer_container.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Converts a 0..1 fraction into a list position. With one section or none, the index is simply
     * position * count. Otherwise the fraction picks a section and is interpolated within that
     * section's item range. Example: sections starting at 0, 10, 20 and 30 with count 40 and
     * position 0.6 give i = 2, range 20..30, span 0.5..0.75, so index = 20 + 10 * 0.1 / 0.25 = 24.
     */
    private void scrollTo(float position) {
        // Jump to the new position
        System.out.println("float position: " + position);
        int count = mIndexer.getmCount();
        // Cleared here so that further drag moves wait until the list reports that it has
        // scrolled.
        mScrollCompleted = false;
        Object[] sections = mIndexer.getSections();
        int i = -1;
        if (sections == null || sections.length <= 1) {
            // There are no sections. Just scroll until we reach the top/bottom.
            int index = (int) (position * count);
            lv_list.setIndexerSection(index);
        } else {
            // Find the closest section
            int nSections  = sections.length;
            i = (int) (position * nSections);
            if (i >= nSections) {
                // Edge case when we just reached the bottom
                i = nSections - 1;
            }
            int prevIndex = mIndexer.getPositionForSection(i);
            int nextSection = i + 1;
            int nextIndex = (i < nSections - 1) ?
                    mIndexer.getPositionForSection(nextSection) : count;
            // The section is empty because it starts where the next one does, so the search steps
            // back to the closest earlier section with a different start and uses that as the
            // range start.
            if (nextIndex == prevIndex) {
                // Walk back to the nearest section that starts at another position
                int startIndex = prevIndex;
                int prevSection = i;
                while (prevSection > 0) {
                    prevSection--;
                    prevIndex = mIndexer.getPositionForSection(prevSection);
                    if (prevIndex != startIndex) {
                        i = prevSection;
                        break;
                    }
                }
            }
            // Following sections that start at the same position as nextIndex are merged into this
            // range, so sectionEnd spans all of them.
            int nextNextSection = nextSection + 1;
            while (nextNextSection < nSections
                    && mIndexer.getPositionForSection(nextNextSection) == nextIndex) {
                nextNextSection++;
                nextSection++;
            }
            // Find the position within the section
            float sectionStart = (float) i / nSections;
            float sectionEnd = (float) nextSection / nSections;
            int indexWithinSection = prevIndex + (int) ((nextIndex - prevIndex)
                    * (position - sectionStart)
                    / (sectionEnd - sectionStart));
            int index = indexWithinSection;
            // Clamps the interpolated index to the last item.
            index = (index > count - 1) ? count - 1 : index;
            mIndex = index;
            lv_list.setIndexerSection(index);
        }
        // i stays -1 in the one-section branch, so the date bubble is only filled and shown when
        // there are multiple sections.
        if (i >= 0) {
            mSectionText = sections[i].toString();
            rl_indexer_container.setVisibility(View.VISIBLE);
            tv_indexer.setText("" + mSectionText);

        }
    }

    /**
     * Stores the given list as the flat file list and then calls refreshAllData. The loader sorts
     * this same list object in place.
     */
    public void refreshNew(ArrayList<File> files) {
        files_orglist = files;
        refreshAllData();
    }

    /**
     * Applied on the next load as a substring test on each full path, so "/a/b" also matches
     * "/a/bc/x.jpg".
     */
    public void setPath(String path) {
        this.filePath = path;
    }
}
