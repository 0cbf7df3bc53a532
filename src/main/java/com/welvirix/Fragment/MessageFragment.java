/*
 * Messages screen on BaseViewPagerFragment with two tabs. Both tabs are CommentFragment, told
 * apart only by the msgtype argument, which is TYPE_COMMENT or TYPE_NOTIFY.
 */
package com.welvirix.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.adapter.ViewPageFragmentAdapter;
import com.midenor.netdisk.model.NetdiskMsg;

public class MessageFragment extends BaseViewPagerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        // Tab titles come from this array in order, so it needs at least two entries.
        String[] array = getResources().getStringArray(R.array.message_viewpage_arrays);
        Bundle args = new Bundle();
        args.putInt("msgtype", NetdiskMsg.TYPE_COMMENT);
        adapter.addTab(array[0], "comment", CommentFragment.class, args);
        Bundle args1 = new Bundle();
        args1.putInt("msgtype", NetdiskMsg.TYPE_NOTIFY);
        adapter.addTab(array[1], "notice", CommentFragment.class, args1);
    }

    @Override
    protected void setScreenPageLimit() {
        super.setScreenPageLimit();
        // Runs after the base setting and overrides it. With a limit of 3 and only two tabs, both
        // pages stay alive while the user switches between them.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public ViewGroup getNotificationContainer() {
        return null;
    }

    @Override
    void refreshListData() {
    }
}
