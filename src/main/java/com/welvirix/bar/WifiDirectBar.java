/*
 * Shows a list of names supplied by the caller, through MediaFileAdapter, which also receives a
 * map from names to file lists. setFileName replaces the names and calls refreshAllData.
 * absLoadData always reports the whole list as one page. Private helpers can also build a folder
 * listing that is filtered by file extension and starts with a parent entry.
 */
package com.welvirix.bar;

import android.content.Context;
import android.provider.MediaStore.MediaColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.MediaFileAdapter;
import com.welvirix.app.WelvirixApp;
import com.midenor.cloud.ctrl.CloudController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class WifiDirectBar extends ListBar<String> {

    private static final int PAGE_SIZE = 30;
    /**
     * Media-store selection for rows whose size column is over 10000.
     */
    final static String SELECTION = "(" + MediaColumns.SIZE + " > 10000)";
    final static String[] PROJECTION = { MediaColumns.DATA };

    private OnGetItemClickListener mOnGetDataListener;
    protected MediaFileAdapter mAdapter;

    HashMap<String, ArrayList<File>> map = new HashMap<String, ArrayList<File>>();
    ArrayList<String> fileName = new ArrayList<String>();
    ArrayList<File> list;
    File folder;

    CloudController mCloud = WelvirixApp.getInstance().getCloudController();

    public WifiDirectBar(Context context) {
        super(context, 0);
        mAdapter = new MediaFileAdapter(context);
        setListAdapter(mAdapter);
    }

    public void setOnGetItemClickListener(OnGetItemClickListener onGetDataListener) {
        mOnGetDataListener = onGetDataListener;
    }

    @Override
    protected void absLoadData(int pageIndex) {
        // Every page request returns the whole name list given through setFileName in one fetch.
        onFetchData(1, fileName,
                0, fileName.size(), null);

    }

    public ArrayList<String> getFileName() {
        return fileName;
    }

    /**
     * The list reference is stored before refreshAllData, so a reload reads the new names. The map
     * goes only to the adapter, not to the map field.
     */
    public void setFileName(ArrayList<String> fileName, HashMap<String, ArrayList<File>> map) {
        this.fileName = fileName;
        mAdapter.setFiles(map);
        refreshAllData();
    }

    public void cleanListCache() {

    }

    /**
     * A non-null view is returned unchanged. Otherwise the loading-more row is inflated and its
     * label is set to the loading string.
     */
    private View initLoadingMoreUi(View v) {
        if (v != null) {
            return v;
        }
        v = LayoutInflater.from(mContext).inflate(R.layout.item_loading_more, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_loading_more);
        tv.setText(mContext.getString(R.string.loading));
        return v;
    }

    public interface OnGetItemClickListener {
        public void getData(String url);
    }

    /**
     * A folder whose getParent is null counts as the root. Any other folder gets its parent as the
     * first entry, so the list can step up a level. If listFiles returns null, only that parent
     * entry is left. For example, /sdcard/DCIM holding a.mp4 and b.txt gives [/sdcard, a.mp4].
     */
    private ArrayList<File> initData(File folder) {
        boolean isRoot = false;
        if (folder.getParent() == null) {
            isRoot = true;
        }

        ArrayList<File> list = new ArrayList<File>();
        if (false == isRoot) {
            list.add(folder.getParentFile());
        }

        File[] fileList = folder.listFiles();
        if (null != fileList && fileList.length > 0) {
            for (File item : fileList) {
                if (true == isSupportFileType(item.getName())) {
                    list.add(item);
                }
            }
        }

        return list;
    }

    private boolean isSupportFileType(String fileName) {
        if (null == fileName) {
            return false;
        }

        // The name is lower-cased first, so CLIP.MP4 matches. matches must cover the whole name,
        // so the extension has to be at the end: clip.mp4.tmp is rejected.
        fileName = fileName.toLowerCase(Locale.getDefault());
        if (fileName.matches(".*\\.mp4")
                || fileName.matches(".*\\.jpg")
                || fileName.matches(".*\\.png")
                || fileName.matches(".*\\.mov")
                || fileName.matches(".*\\.bmp")) {
            return true;
        }

        return false;
    }

    /**
     * Runs an exact, case-sensitive linear scan of the current name list; bb must not be null.
     */
    private boolean isSameFile(String bb) {
        for (int i = 0; i < fileName.size(); i++) {
            if (bb.equals(fileName.get(i)))
                return true;
        }

        return false;
    }
}
