/*
 * A list bar showing top users through a RankListAdapter, with a plain "loading" footer as the
 * load-more row. Every page load issues the same request for 20 top users and hands the result to
 * onFetchData. It also holds a file-name list and a name-to-files map: setFileName gives the map
 * to the adapter and triggers a full reload. The cloud controller is fetched in an instance
 * initializer, which runs before the constructor body.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.RankListAdapter;
import com.welvirix.app.WelvirixApp;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankListBar extends ListBar<Friend> {

    private static final int PAGE_SIZE = 30;

    private OnGetItemClickListener mOnGetDataListener;

    public RankListBar(Context context) {
        // The adapter is created after super(), so it is not yet set while the superclass
        // constructor runs.
        super(context, 0);
        mAdapter = new RankListAdapter(context);
        setListAdapter(mAdapter);
        mAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {
            @Override
            public View onGetView(int index, View convertView, ViewGroup parent) {
                return initLoadingMoreUi(convertView);
            }
        });
    }

    public interface OnGetItemClickListener{
        void getData(String str);
    }

    public void setOnGetItemClickListener(OnGetItemClickListener l){
        mOnGetDataListener = l;
    }

    public void setPostFuncListner(RankListAdapter.OnFuncClickListener l) {
        mAdapter.setOnFuncClickListener(l);
    }

    @Override
    protected void absLoadData(int page) {
        WelvirixApp.getInstance().
                getNetdiskController().
                findTopUserList(20, new NetDiskController.OnFetchFriendListListener() {
            @Override
            public void onFetchFriendList(int res, List<Friend> friends, int totalCount) {
                onFetchData(res, friends, 0, totalCount, null);
            }
        });
    }


    protected RankListAdapter mAdapter;

    /**
     * A selection clause keeping rows whose _size exceeds 10000, with _data as the only projected
     * column.
     */
    static final String SELECTION = "(_size > 10000)";
    static final String[] PROJECTION = new String[] {"_data"};

    File folder ;
    ArrayList<File> list;

    HashMap<String, ArrayList<File>> map = new HashMap<String,
                                    ArrayList<File>>();

    ArrayList<String> fileName = new ArrayList<String>();
    CloudController mCloud;

    public ArrayList<String> getFileName() {
        return fileName;
    }

    /**
     * Replaces the name list and hands the map to the adapter before reloading, so the reload sees
     * the new files.
     */
    public void setFileName(ArrayList<String> strs,HashMap<String, ArrayList<File>> map) {
        fileName = strs;
        mAdapter.setFiles(map);
        refreshAllData();
    }
    {

        mCloud = WelvirixApp.getInstance().getCloudController();
    }

	/**
	 * Reuses a recycled view as is. A new footer always shows the loading text, with no
	 * click-to-load mode.
	 */
	private View initLoadingMoreUi(View convertView) {
        if (convertView != null) {
            return convertView;
        }
        convertView = LayoutInflater.
                from(mContext).
                inflate(R.layout.item_loading_more, null);

        TextView tv = (TextView) convertView.findViewById(R.id.tv_loading_more);
        String str = mContext.getString(R.string.loading);

        tv.setText(str);

        return convertView;
    }

    public void cleanListCache() {

    }

}
