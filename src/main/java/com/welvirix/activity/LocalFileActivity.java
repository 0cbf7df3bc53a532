/*
 * Shows the phone's local files in a list inside a pull-to-close layout, with a title bar, a
 * folder picker that slides up from the bottom, and a blurred background image. LocalFileBar loads
 * the files after initData and reports them grouped by folder title through dataListener.
 * dataListener fills the folder picker and keeps the grouping in dataSet. Picking a title in the
 * picker refreshes the list with that folder's files. Tapping a file passes it to
 * LocalFileEdition.publishFile. The screen closes on a rightward pull, the title's first icon, or
 * an OK result for request code 1.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.NetdiskTitleBar;
import com.welvirix.bar.RootMediaFileManagerBar;
import com.welvirix.blur.CreateBitmapUtil;
import com.welvirix.uihelper.DefaultListAsyncHelper;
import com.welvirix.util.CommonAnimation;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.midenor.util.BitmapUtil;
import com.zenlaren.models.GroupViewItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LocalFileActivity extends WelvirixOnlineBaseActivity{
    private static final String TAG = "LocalFileActivity";
    private PullToFlyRelativeLayout mContentView;
    private NetdiskTitleBar mTitleBar;
    private LocalFileBar mLocalFileBar;
    View headerView;

    TextView tv_space;
    RootMediaFileManagerBar mRootMediaFileManagerBar;
    // file the blurred background image is made from
    File mFile;
    // files grouped by folder title
    HashMap<String, ArrayList<File>> dataSet = new HashMap<String, ArrayList<File>>();


    TextView tv_all_files;
    ViewGroup ll_main;
    ViewGroup ll_mainsub;
    ViewGroup rl_folder_container;
    ViewGroup rl_lose_focus_container;
    ImageView iv_localfile;
    ImageView iv_titlebg;
    ViewGroup rl_bottom_bar;
    ImageView iv_blurbg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root of fragment_netdisk_files must be a PullToFlyRelativeLayout, because it is cast
        // to one here. It is inflated without a parent and becomes the content view later.
        mContentView = (PullToFlyRelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.fragment_netdisk_files, null);
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();

        ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
        ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);

        rl_folder_container = (ViewGroup) mContentView.findViewById(R.id.rl_folder_container);
        rl_lose_focus_container = (ViewGroup) mContentView.findViewById(R.id.rl_lose_focus_container);
        rl_bottom_bar = (ViewGroup) mContentView.findViewById(R.id.rl_bottom_bar);
        iv_localfile = (ImageView) mContentView.findViewById(R.id.iv_localfile);
        iv_titlebg = (ImageView) mContentView.findViewById(R.id.iv_titlebg);
        iv_blurbg = (ImageView) mContentView.findViewById(R.id.iv_blurbg);
        tv_all_files = (TextView) mContentView.findViewById(R.id.iv_more_folder);
        iv_localfile.setVisibility(View.GONE);
        rl_bottom_bar.setVisibility(View.VISIBLE);
        mTitleBar = new NetdiskTitleBar(this);
        mLocalFileBar = new LocalFileBar(getActivity());

        mRootMediaFileManagerBar = new RootMediaFileManagerBar(this);

        // Taps publish the file. Removing the long-click listener leaves taps as the only item
        // action.
        mLocalFileBar.setOnItemClickListener(onLocalFileItemClick);
        mLocalFileBar.removeOnItemLongClickListener();

        mLocalFileBar.setAsyncHelper(new DefaultListAsyncHelper(this, R.string.AsyncHelper_tips1));

        mTitleBar.attachTitleBar(ll_main);
        mTitleBar.setTitle(R.string.phone_files, false);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left_white);
        mTitleBar.setRightIconRes(0);
        headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_header_text,null);
        tv_space = (TextView) headerView.findViewById(R.id.tv_netdisk_space);
        // runner only handles title position 0, which finishes the activity.
        mTitleBar.setTitleBarRunner(runner);
        // The data listener is registered before initData, so any data that initData delivers
        // reaches dataListener.
        mLocalFileBar.setOnGetDataListener(dataListener);
        ll_mainsub.addView(mLocalFileBar.getContentView());
        mLocalFileBar.initData();

        setContentView(mContentView);
        mContentView.setOnPullToFlyListener(new PullToFlyListener() {

            @Override
            public boolean onPullToFlylistener(int direction) {
                // Only direction 1 closes the screen, with the slide-out-right animation, and
                // returns true. Every other direction returns false.
                if (direction == 1) {
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    return true;
                }
                return false;
            }
        });
        mLocalFileBar.setOnGetBlurImageListener(new LocalFileBar.GetBlurImageListener() {

            @Override
            public void getImage(File file) {
                if (file != null) {
                    // The path is kept in the field, and the thread reads mFile only when it runs.
                    // If a second callback replaces mFile before an earlier thread starts, both
                    // threads load the newer file.
                    mFile = file;
                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                // Decoding and blurring run on a background thread. The views are
                                // only changed inside runOnUiThread, because Android views must be
                                // touched on the main thread.
                                Bitmap bitmap = BitmapUtil.loadBitmap(mFile.getPath(), true);
                                if (bitmap != null) {
                                    final Bitmap blurBitmap = CreateBitmapUtil.creatBitmap(bitmap,iv_blurbg,true,getActivity());
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            iv_blurbg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            iv_blurbg.setImageBitmap(blurBitmap);
                                            iv_titlebg.setVisibility(View.VISIBLE);
                                        }
                                     });
                                }
                            } catch (Exception e) {
                            }
                        }

                    }.start();

                }

            }
        });
        mRootMediaFileManagerBar.setOnGetItemClickListener(new RootMediaFileManagerBar.OnGetItemClickListener() {

            @Override
            public void getData(String folderTitle) {
                // dataSet.get returns null for a title it does not hold. The picker and the
                // dimming overlay are then hidden so the list is visible again.
                mLocalFileBar.refreshNew(dataSet.get(folderTitle));
                rl_folder_container.setVisibility(View.GONE);
                rl_lose_focus_container.setVisibility(View.GONE);
            }
        });


        // The picker's view is added to its container once here. tv_all_files only toggles that
        // container's visibility.
        rl_folder_container.addView(mRootMediaFileManagerBar.getContentView());
        tv_all_files.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both INVISIBLE and GONE count as closed. From that state a click shows the
                // overlay and pops the picker up. From any other state the same click hides the
                // overlay and pushes the picker down.
                if (rl_folder_container.getVisibility() == View.INVISIBLE || rl_folder_container.getVisibility() == View.GONE) {
                    rl_lose_focus_container.setVisibility(View.VISIBLE);
                    CommonAnimation.popPushBottomView(rl_folder_container,true);
                } else {
                    rl_lose_focus_container.setVisibility(View.GONE);
                    CommonAnimation.popPushBottomView(rl_folder_container,false);
                }
            }
        });
    }

    private LocalFileBar.OnGetDataListener dataListener = new LocalFileBar.OnGetDataListener() {

        @Override
        public void getData(ArrayList<String> fileTitles, HashMap<String, ArrayList<File>> dataSet) {
            // A call where either argument is null is ignored. This keeps dataSet from ever
            // becoming null, so the lookup in the folder picker cannot throw.
            if(fileTitles == null || dataSet == null) return;
            mRootMediaFileManagerBar.setFileName(fileTitles, dataSet);
            LocalFileActivity.this.dataSet = dataSet;
        }
    };

    private View.OnClickListener onOpenLocalFile = new View.OnClickListener() {
        public void onClick(View v) {
        }
    };

    private GroupListBaseAdapter.OnItemClickListener onLocalFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

        public void onItemClick(GroupViewItem viewItem, int position) {
            // position indexes viewItem.files, and the cast assumes that list holds File objects.
            final File item = (File) viewItem.files.get(position);
            String localPath = item.getPath();
            localPath = localPath.toLowerCase(Locale.getDefault());
            LocalFileEdition mEdition = new LocalFileEdition();
            // getStringExtra returns null when the launching intent has no
            // "EXTRA_SPECIAL_COLUMNID", and that null is passed on as is.
            mEdition.publishFile(getActivity(), item, getIntent().getStringExtra("EXTRA_SPECIAL_COLUMNID"));
        }
    };

    NetdiskTitleBar.TitleFunctionRunner runner = new NetdiskTitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int titlePosition) {
            switch (titlePosition) {
                case 0: {
                    finish();
                }
                break;
            }
        }
    };

    private NetdiskTitleBar.OptionTitleFunctionRunner optionRunner = new NetdiskTitleBar.OptionTitleFunctionRunner() {
        @Override
        public void clickOption(View v, int optionPosition) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
        // Request code 1 with RESULT_OK passes OK back to this screen's caller and closes it.
        // super is still called for every result.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
