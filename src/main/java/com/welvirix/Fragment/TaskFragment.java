/*
 * Shows the upload task list and refreshes it whenever an upload task update broadcast arrives.
 * onCreateView inflates the layout and keeps its content container, and onViewCreated builds a
 * TaskListBar on the app's upload manager, adds its view to that container, schedules a first
 * refresh and registers a receiver on the host activity. The receiver stays registered until
 * onDestroy.
 */
package com.welvirix.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TaskListBar;

public class TaskFragment extends BaseFragment {

    private LinearLayout ll_content_container;

    private TaskListBar mTaskListBar;
    private MyReceiver mReceiver;
    private int msgType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, null);
        ll_content_container = (LinearLayout) view.findViewById(R.id.ll_content_container);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTaskListBar = new TaskListBar(getActivity(), WelvirixApp.getInstance().getUploadManager(), 0, false);
        ll_content_container.addView(mTaskListBar.getContentView());
        // The first refresh is posted on the container, so it runs on the UI thread about 100 ms
        // later rather than during onViewCreated.
        ll_content_container.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTaskListBar.refreshAllData();

            }
        }, 100);
        // registerReceiver overwrites mReceiver, so a receiver left from an earlier view creation
        // is unregistered first; otherwise the activity would hold two receivers.
        if (mReceiver != null) getActivity().unregisterReceiver(mReceiver);
        registerReceiver();

    }
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }

        private void handleIntent(Intent intent) {
            // A null intent or any other action is ignored.
            if (intent == null || !intent.getAction().equals("com.galdetec.upload.taskupdate")) {
                return;
            }

            int upTaskType = intent.getIntExtra("cmd_type", -1);
            long taskid = intent.getLongExtra("taskid", -1);
                // Every matching broadcast refreshes the whole list.
                mTaskListBar.refreshAllData();

        }
    }


    @Override
    void refreshListData() {
        mTaskListBar.refreshAllData();
    }

    @Override
    ViewGroup getNotificationContainer() {
        return null;
    }

    @Override
    public void registerReceiver() {
        // The receiver is registered on the host activity, not the fragment, so it keeps receiving
        // until it is unregistered.
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galdetec.upload.taskupdate");
        getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }



}
