/*
 * Hosts a local-file list fragment under a title bar for choosing files to upload. onCreate reuses
 * a fragment restored into rl_plus_view or adds a new one, and in both cases sets an empty handle
 * listener on it. The title bar's two text actions select every file in the fragment or close the
 * screen, both through runner. A "DATA_IS_DISPLAY" broadcast switches the fragment into selection
 * mode the first time it arrives; the receiver is registered in onResume and removed in onDestroy.
 */
package com.welvirix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dalveren.lib.R;
import com.welvirix.Fragment.FragmentLocalFiles;
import com.welvirix.bar.TitleBar;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.MagistoEditInfo;
import com.midenor.netdisk.model.TrackInfo;

public class RYCAddFilesActivity extends WelvirixOnlineBaseActivity {
    private static final String TAG = "MagistoTrackActivity";

    private RelativeLayout rlPlusView;
    private ViewGroup rl_title_container;

    private FragmentManager mFragmentManager;
    private boolean bFirstFetch = true;

    private GridView gridView;

    private TitleBar mTitleBar;

    FragmentLocalFiles localFilesFragment;

    /**
     * Set by the first "DATA_IS_DISPLAY" broadcast, so selectOn is called on the fragment at most
     * once.
     */
    private boolean isEditStatus = false;


    @Override
    protected void onResume() {
        super.onResume();

        // Accepts "DATA_IS_DISPLAY" from any sender while the receiver is registered.
        IntentFilter filter = new IntentFilter("DATA_IS_DISPLAY");
        registerReceiver(intentReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(intentReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_files_ryc);

        rlPlusView = (RelativeLayout) findViewById(R.id.rl_plus_view);
        rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);

        // Runs after findViewById because the bar attaches to rl_title_container.
        initTitleBar();

        mFragmentManager = getSupportFragmentManager();
        // After a configuration change the fragment manager re-creates the fragment in
        // rl_plus_view; looking it up here keeps a second copy from being added.
        android.support.v4.app.Fragment restored = mFragmentManager.findFragmentById(R.id.rl_plus_view);
        localFilesFragment = restored instanceof FragmentLocalFiles
                ? (FragmentLocalFiles) restored : new FragmentLocalFiles();
        // The listener ignores the index it receives.
        localFilesFragment.setFragmentHandleListener(new FragmentLocalFiles.FragmentHandleListener() {
            @Override
            public void onHandleMessage(int index) {
            }
        });

        // The fragment is added only when none was restored after a configuration change;
        // a restored one is reused and given the listener above.
        if (localFilesFragment != restored) {
            FragmentTransaction t = mFragmentManager.beginTransaction();
            t.add(R.id.rl_plus_view, localFilesFragment);

            t.commit();
        }

    }

    /**
     * Left text selects all and right text cancels, both dark grey; the left icon is a transparent
     * color. Clicks go to runner, which maps id 0 to selectAll and id 2 to finish and ignores
     * other ids.
     */
    public void initTitleBar() {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitle(R.string.upload_file);
        mTitleBar.setRLTitleLeftVisiable(true);
        mTitleBar.setLefttext(R.string.select_all, R.color.black_404040);
        mTitleBar.setRLTitleRightVisiable(true);
        mTitleBar.setRightText(R.string.Cancel, R.color.black_404040);
        mTitleBar.setLeftIconRes(R.color.trans0);
        mTitleBar.setTitleBarRunner(runner);
    }


    private BroadcastReceiver intentReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The first matching broadcast turns on selection in the fragment; isEditStatus blocks
            // repeats.
            if (intent.getAction().endsWith("DATA_IS_DISPLAY")) {
                if (!isEditStatus) {
                    isEditStatus = true;
                    localFilesFragment.selectOn();
                }
            }
        }
    };

    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View view, int id) {

            switch (id) {
                case 0:
                    localFilesFragment.selectAll();
                    break;
                case 2:
                    finish();
                    break;

                default:
                    break;
            }

        }
    };

    private MagistoEditInfo editInfo;
    private TrackInfo itemPlaying;

    private NetDiskController mNetdisk;

    private boolean bInsideEdit;

}
