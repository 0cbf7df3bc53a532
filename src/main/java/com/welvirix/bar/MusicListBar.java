/*
 * Lists background music from one of two sources, chosen by the type given at construction.
 * TYPE_LOCALFILE scans the device through ScanMusic. Any other type, including TYPE_NETFILE and
 * TYPE_NET_NEED_DOWNLOAD, fetches the common background music list from the cloud controller. Each
 * NetdiskFile is turned into a MusicItem, and the list is saved through WelvirixApp and then
 * delivered. Either way the whole list arrives at once at offset 0.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.MusicAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.MusicItem;
import com.welvirix.util.ScanMusic;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.model.NetdiskFile;

import java.util.ArrayList;
import java.util.List;

public class MusicListBar extends ListBar<MusicItem> {
    protected MusicAdapter mAdapter;
    private static final int PAGE_SIZE = 30;
    /**
     * Static, so the value is shared by every instance and outlives them; it starts empty.
     */
    public static String mSelectMusicPath = "";
    private int curType; // 1为本地音乐，2为在线列表音乐
    public static final int TYPE_LOCALFILE = 1;
    public static final int TYPE_NETFILE = 2;
    public static final int TYPE_NET_NEED_DOWNLOAD = 3;
    private ScanMusic scanMusic = new ScanMusic();
    private CloudController mCloud;

    public MusicListBar(Activity context, int type) {
        super(context, 0);
        curType = type;
        mCloud = WelvirixApp.getInstance().getCloudController();
        // The adapter also receives the type.
        mAdapter = new MusicAdapter(context, type);
        setListAdapter(mAdapter);
    }

    public MusicAdapter getmAdapter() {
        return mAdapter;
    }

    public void cleanListCache() {
    }

    @Override
    protected void absLoadData(int position) {
        // The local scan runs on the calling thread before the list is delivered.
        if (curType == TYPE_LOCALFILE) {
            List<MusicItem> list = scanMusic.getLocalMusic(mContext);
            onFetchData(1, list, 0, list.size(), null);
        } else {
            // Position is not used: the cloud reply carries the full list.
            WelvirixApp.getInstance().getCloudController().videoGetCommonBGMusic(new CloudController.OnVideoGetCommonBGMusicListener() {

                @Override
                public void onVideoGetCommonBGMusic(int result, ArrayList<NetdiskFile> files) {
                    // When result is not SUCCESS, or the list is empty, onFetchData is called with an
                    // empty list, so the list leaves its loading state.
                    if (result == ErrorCode.SUCCESS) {
                        if (files == null || files.size() == 0) {
                            onFetchData(1, new ArrayList<MusicItem>(), 0, 0, null);
                            return;
                        }
                        ArrayList<MusicItem> list = new ArrayList<MusicItem>();
                        for (NetdiskFile file : files) {
                            // The download URL fills both the path and the download URL fields,
                            // and every item is marked MUSIC_RECONMAND.
                            MusicItem item = new MusicItem();
                            item.setMusicName(file.getFullName());
                            item.setMusicPath(file.getDownloadUrl());
                            item.setType(MusicItem.MUSIC_RECONMAND);
                            item.setMusicFileId(file.getId());
                            item.setDownloadUrl(file.getDownloadUrl());
                            list.add(item);
                        }
                        // The list is saved before it is delivered.
                        WelvirixApp.saveMusic(null, list);
                        onFetchData(1, list, 0, list.size(), null);
                    } else {
                        // The failing result code is passed on in place of 1.
                        onFetchData(result, new ArrayList<MusicItem>(), 0, 0, null);
                    }
                }
            });

        }

    }

    private View initLoadingMoreUi(View convertView) {

        if (convertView != null) {
            return convertView;
        }
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_loading_more, null);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_loading_more);
        tv.setText(mContext.getString(R.string.loading));
        return convertView;
    }

}
