/*
 * Shows a discover grid inside a pull-to-fly layout. onCreateView inflates the layout, and
 * onViewCreated then creates a DiscoverGridBar, adds its view to the root and starts loading its
 * data. The base class hooks for list refresh and notifications do nothing here. The two
 * item-click listeners only cast the clicked entry, to a network disk file or a local file.
 */
package com.welvirix.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.bar.DiscoverGridBar;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.midenor.netdisk.model.NetdiskFile;
import com.zenlaren.models.GroupViewItem;

import java.io.File;

public class FragmentDiscover extends BaseFragment {
    private static final String TAG = "FragmentDiscover";

    private PullToFlyRelativeLayout mContentView;

    private DiscoverGridBar mDiscoverGridBar;

    private int curItem = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and cast to the custom layout, so fragment_discover's root
        // must be a PullToFlyRelativeLayout.
        mContentView = (PullToFlyRelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_discover, null);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initData(){//初始化listbar
        // A new grid bar is built each time the view is created, so each view gets a fresh grid
        // and data load.
        mDiscoverGridBar = new DiscoverGridBar(getActivity());
        mContentView.addView(mDiscoverGridBar.getContentView());
        mDiscoverGridBar.refreshAllData();//获取数据
    }


    /**
     * Left empty, so list refreshes requested through the base fragment do not reach the grid.
     */
    @Override
    public void refreshListData() {

    }


    private GroupListBaseAdapter.OnItemClickListener onNetFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(GroupViewItem item, int position) {
            // Assumes the group's files are network disk files; the cast throws ClassCastException
            // otherwise.
            NetdiskFile netDiskFile = (NetdiskFile) item.files.get(position);
        }
    };

    private GroupListBaseAdapter.OnItemClickListener onLocalFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(GroupViewItem item, int position) {
            // Same lookup as the network listener, but expects local File entries.
            File f = (File) item.files.get(position);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public ViewGroup getNotificationContainer() {
        // There is no notification area on this screen.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns the given view if there is one; otherwise it inflates a new loading-more row whose
     * text is set to the loading string.
     */
    private View initLoadingMoreUi(View loadingMoreUi) {
        if (loadingMoreUi != null) {
            return loadingMoreUi;
        }
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_loading_more, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_loading_more);
        tv.setText(getActivity().getString(R.string.loading));
        return v;
    }

}
