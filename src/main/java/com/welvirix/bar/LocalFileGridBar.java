/*
 * Loads the device's video and image files from the media store on a background task and shows
 * them as a grid of File items, newest first. absLoadData cancels any running load and starts a
 * new AsyncInitData task. Its doInBackground queries videos, then images, and keeps each path that
 * isSupportFileType accepts and whose file exists. It groups those files by parent folder and
 * sorts the combined list by modification time. onPostExecute posts the result back to the grid
 * through onFetchData, and setIsEditing toggles an editing flag held by the adapter.
 */
package com.welvirix.bar;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.welvirix.adapter.LocalFileGridAdapter;
import com.welvirix.app.WelvirixApp;
import com.midenor.cloud.ctrl.CloudController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class LocalFileGridBar extends GridBar<File> {
    protected LocalFileGridAdapter mAdapter;
    Context mContext;
    private final String TAG = "LocalFileGridBar";
    /**
     * Optional path filter: when non-empty, only media paths that contain this text as a substring
     * are kept.
     */
    private String filePath;

    public LocalFileGridBar(Context context) {
        super(context, 0);
        mAdapter = new LocalFileGridAdapter(context);
        setListAdapter(mAdapter);
        mContext = context;
        mCloud = WelvirixApp.getInstance().getCloudController();
    }

    @Override
    protected void absLoadData(int position) {
        // A cancelled AsyncTask skips onPostExecute, so a slower earlier query cannot overwrite
        // the newer result; whatever the position, the task is started with 0, which comes back as
        // its result.
        if (mAsyncInitData != null)
            mAsyncInitData.cancel(true);
        mAsyncInitData = new AsyncInitData();
        mAsyncInitData.execute(0);
    }

    private class AsyncInitData extends AsyncTask<Integer, Void, Integer> {
        /**
         * Maps each parent folder's absolute path to the files found in it; fileName keeps those
         * folder paths in first-seen order.
         */
        private HashMap<String, ArrayList<File>> map;
        private List<File> files_orglist = null;
        ArrayList<String> fileName;

        /**
         * Linear search of fileName, so the cost grows with the number of distinct folders seen so
         * far in this task.
         */
        private boolean isSameFile(String filePath) {
            for (int i = 0; i < fileName.size(); i++) {
                if (filePath.equals(fileName.get(i))) {
                    return true;
                }
            }
            return false;
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            // A new task starts with a null list, so both queries run once per task.
            if (files_orglist == null) {
                files_orglist = new ArrayList<File>();
                map = new HashMap<String, ArrayList<File>>();
                fileName = new ArrayList<String>();
                // Video query reads only the data column (column 0) for rows whose _size exceeds
                // 10000, ordered by DATE_MODIFIED; that order is replaced by the sort at the end.
                Cursor cursor = mContext.getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, SELECTION, null,
                        MediaStore.Video.Media.DATE_MODIFIED);
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (!isSupportFileType(path))
                        continue;
                    if (!TextUtils.isEmpty(filePath)) {
                        if (!path.contains(filePath)) {
                            continue;
                        }
                    }
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        // The first file in a folder registers the folder and creates its list;
                        // later files in the same folder are appended to that list.
                        if (!isSameFile(file.getParentFile().getAbsolutePath())) {
                            fileName.add(file.getParentFile().getAbsolutePath());
                            ArrayList<File> list = new ArrayList<File>();
                            list.add(file);
                            map.put(file.getParentFile().getAbsolutePath(), list);
                        } else {
                            if (map.get(file.getParentFile().getAbsolutePath()) != null) {
                                map.get(file.getParentFile().getAbsolutePath()).add(file);
                            }
                        }

                        // Every existing, accepted file also goes into the flat list, whatever its
                        // folder, so the grid shows one merged list.
                        files_orglist.add(file);
                    }
                    Log.d(TAG, path);
                }
                if (cursor != null)
                    cursor.close();

                String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED,
                        MediaStore.Images.ImageColumns.DATE_TAKEN};
                // Image query has no size selection; column 0 is DATA, the first entry of the
                // projection.
                cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        null, null, MediaStore.Images.Media.DATE_MODIFIED);
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (!isSupportFileType(path))
                        continue;

                    if (!TextUtils.isEmpty(filePath)) {
                        if (!path.contains(filePath)) {
                            continue;
                        }
                    }

                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        if (!isSameFile(file.getParentFile().getAbsolutePath())) {
                            fileName.add(file.getParentFile().getAbsolutePath());
                            ArrayList<File> list = new ArrayList<File>();
                            list.add(file);
                            map.put(file.getParentFile().getAbsolutePath(), list);
                        } else {
                            if (map.get(file.getParentFile().getAbsolutePath()) != null) {

                                map.get(file.getParentFile().getAbsolutePath()).add(file);
                            }
                        }

                        files_orglist.add(file);
                    }

                    Log.d(TAG, path);
                }
                if (cursor != null)
                    cursor.close();
            }

            // Videos and images are merged into one order here.
            sortMediaListByDate(files_orglist);

            return params[0];
        }

        private void sortMediaListByDate(final List<File> orginallist) {
            Collections.sort(orginallist, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    // rmodify holds lhs's time and lmodify holds rhs's. For lhs 100 and rhs 200,
                    // 200 - 100 > 0 returns 1, placing lhs after rhs, so the list runs newest
                    // first.
                    long rmodify = lhs.lastModified(), lmodify = rhs.lastModified();

                    if ((lmodify - rmodify) > 0) {
                        return 1;
                    } else if ((lmodify - rmodify) < 0) {
                        return -1;
                    } else {
                        return 0;
                    }

                }
            });
        }

        @Override
        protected void onPostExecute(final Integer result) {
            // Posting to the content view runs the delivery as a separate message on the main
            // thread; result is the 0 passed to execute, and the count is the full list size.
            getContentView().post(new Runnable() {
                @Override
                public void run() {
                    onFetchData(1, files_orglist, result, files_orglist.size(), null);
                }

            });
        }

    }

    /**
     * Case-insensitive extension check: the path is lowercased with the default locale and must
     * end in .mp4, .jpg, .png, .mov or .bmp, so "/DCIM/IMG.JPG" passes; null is rejected.
     */
    private boolean isSupportFileType(String filepath) {
        if (filepath == null)
            return false;
        filepath = filepath.toLowerCase(Locale.getDefault());
        if (filepath.matches(".*\\.mp4") || filepath.matches(".*\\.jpg") || filepath.matches(".*\\.png")
                || filepath.matches(".*\\.mov") || filepath.matches(".*\\.bmp"))
            return true;
        return false;
    }

    public void setFuncListner(LocalFileGridAdapter.OnFuncClickListener listener) {
        mAdapter.setOnFuncClickListener(listener);
    }

    /**
     * Redraws the visible cells so they pick up the new editing flag.
     */
    public void setIsEditing(boolean editing) {
        mAdapter.mIsEditing = editing;
        mAdapter.notifyDataSetChanged();
    }

    public boolean isEditing() {
        return mAdapter.mIsEditing;
    }

    /**
     * Raw SQL selection on the _size column, applied only to the video query.
     */
    final static String SELECTION = "(_size > 10000)";

    private AsyncInitData mAsyncInitData;
    static final String [] PROJECTION = new String[]{MediaStore.Files.FileColumns.DATA};
    private CloudController mCloud;

}
