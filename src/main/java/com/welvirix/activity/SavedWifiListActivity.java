/*
 * Shows the saved Wi-Fi list. It loads the entries from preferences first, then syncs them with a
 * camera or with the server. Which one is chosen depends on whether the current network's gateway
 * equals a fixed address. Adding, editing and deleting entries all follow the same order: change
 * the SavedWiFiData, save it to preferences, refresh the list bar, then sync again. The title
 * bar's right button switches edit mode, and Back leaves edit mode before it closes the screen.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.SavedWifiAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.SavedWifiListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.ModifyWifiDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.midenor.boss.model.SavedWifi;
import com.midenor.util.NetworkUtil;

public class SavedWifiListActivity extends BaseActivity {

    private TitleBar mTitleBar;

    private View bottomHint;

    private PullToFlyRelativeLayout mContentView;

    private SavedWifiListBar mListBar;

    private ViewGroup ll_main;

    private SavedWiFiData mSavedWifiData;

    /**
     * True only when a network is connected and the gateway address equals this exact integer. Any
     * other gateway falls through to the server path.
     */
    private boolean checkWifiDirectMode() {
        return NetworkUtil.isConnected(this) && NetworkUtil.getGatewayAddress(this) == 0x012aa8c0;
    }

    private void syncDataFromRemote() {
        if (checkWifiDirectMode()) {
            mSavedWifiData.syncDataFromCam(mOnSyncData);
        } else {
            mSavedWifiData.syncDataFromServer(mOnSyncData);
        }
    }

    /**
     * A single listener handles every sync. It shows the title-bar spinner at the start and hides
     * it for any result, but only result 1 reloads the list.
     */
    SavedWiFiData.OnSyncDataListener mOnSyncData = new SavedWiFiData.OnSyncDataListener() {

        public void syncResult(int result) {
            mTitleBar.hideProgressBar();

            if (result == 1) {//success
                mListBar.refreshAllData();
            }
        }

        public void beginSyncData() {
            mTitleBar.showProgressBar();
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTitleBar = new TitleBar(this);
        mListBar = new SavedWifiListBar(getActivity());

        mContentView = (PullToFlyRelativeLayout) LayoutInflater.from(SavedWifiListActivity.this).
                inflate(R.layout.activity_savedwifilist, null);

        setContentView(mContentView);

        ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
        ll_main.addView(mListBar.getContentView());

        mTitleBar.attachTitleBar(ll_main);
        mTitleBar.setTitle(R.string.saved_wifi_list, false);
        mTitleBar.setLeftIconRes(R.drawable.p_white_arrow_left);
        mTitleBar.setRightText(R.string.title_edit);
        mTitleBar.setRightIconSelAndCorAndPad(R.drawable.shape_rect_gray96_and_black, R.color.white, 10, 8);
        mTitleBar.setTitleBarRunner(runner);

        mListBar.setFuncListner(postFuncClick);
        mListBar.setOnClickAddWifi(mOnAddWifi);

        // The data set is keyed by the logged-in user's id, so the cloud login must be in place
        // before this screen opens.
        mSavedWifiData = new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId());
        // Loads the locally stored list before the remote sync and initData run, so local entries
        // are ready while the sync is still in progress.
        mSavedWifiData.getListFromPref();

        syncDataFromRemote();

        mListBar.initData();

        bottomHint = LayoutInflater.from(this).inflate(R.layout.ll_bottom_hint, null);
        // The callback returns the same inflated hint view every time, so the bottom row is always
        // that one view.
        mListBar.addBottomView(new BaseFunctionAdapter.OnGetViewListener() {
            @Override
            public View onGetView(int position, View convertView, ViewGroup parent) {
                return bottomHint;
            }
        });

        mContentView.setOnPullToFlyListener(new PullToFlyListener() {
            @Override
            public boolean onPullToFlylistener(int action) {
                if (action == 1) {
                    SavedWifiListActivity.this.finish();
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    return true;
                }
                return false;
            }
        });

        // When opened from the sync-file flow, this swaps the title and the bottom hint text. List
        // behaviour does not change.
        isSyncFile = getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false);
        if (isSyncFile) {
            mTitleBar.setTitle(R.string.saved_wifi_sync_file);
            TextView tv = (TextView) bottomHint.findViewById(R.id.tv_hint);
            tv.setText(R.string.saved_wifi_instruction_sync_file);
        }
    }

    private boolean isSyncFile = false;

    public void onDestroy() {
        super.onDestroy();

        ll_main.removeAllViews();
        mContentView.removeAllViews();
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    View.OnClickListener mOnAddWifi = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Re-reads the list from preferences and uses the size of the returned list, so the
            // cap counts saved entries. With 5 stored, a sixth add is refused with a hint.
            int mCnt = mSavedWifiData.getListFromPref().size();
            if (mCnt >= 5) {
                AlertDialogHelper.showWelvirixFailDialog(SavedWifiListActivity.this, R.string.max_router_hint);
            } else {
                modifyWifi(null);
            }
        }
    };

    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View view, int id) {
            // Id 0 closes the screen. Id 2 switches edit mode and changes the right button's label
            // between the edit and cancel texts, with the same styling in both states.
            if (id == 0) {
                SavedWifiListActivity.this.finish();
                overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
            } else if (id == 2) {
                if (mListBar.isEditing()) {
                    mTitleBar.setRightText(R.string.title_edit);
                    mTitleBar.setRightIconSelAndCorAndPad(R.drawable.shape_rect_gray96_and_black, R.color.white,
                            10, 8);
                    mListBar.setIsEditing(false);
                } else {
                    mTitleBar.setRightText(R.string.cancel);
                    mTitleBar.setRightIconSelAndCorAndPad(R.drawable.shape_rect_gray96_and_black, R.color.white,
                            10, 8);
                    mListBar.setIsEditing(true);
                }
            }
        }
    };

    SavedWifiAdapter.OnFuncClickListener postFuncClick = new SavedWifiAdapter.OnFuncClickListener() {

        @Override
        public void onClickItem(View view, final SavedWifi item) {
            // Taps on a row are ignored while editing, so a row can only be opened for editing
            // outside edit mode.
            if (mListBar.isEditing()) {
                return;
            }

            modifyWifi(item);
        }

        @Override
        public void onDeleteItem(View view, final SavedWifi item) {
            AlertDialogHelper.showConfirmDialog(SavedWifiListActivity.this,
                    R.string.title_hint,
                    R.string.sure_delete, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After the user confirms, the entry is removed and saved locally
                            // before the sync, and edit mode is left so the title button reads
                            // "edit" again.
                            mSavedWifiData.removeFav(item);
                            mSavedWifiData.saveListToPref();

                            mTitleBar.setRightText(R.string.title_edit);

                            mListBar.setIsEditing(false);

                            mListBar.refreshAllData();

                            //sync to camera or server
                            syncDataFromRemote();
                        }

                    });

        }
    };

    /**
     * A null argument opens the dialog for a new entry. The listener is attached after show(),
     * which still works because dismissal only happens later, after user input.
     */
    private void modifyWifi(SavedWifi data) {
        final ModifyWifiDialog mDialogModifyWifi = new ModifyWifiDialog(SavedWifiListActivity.this, data);

        mDialogModifyWifi.show();
        mDialogModifyWifi.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                SavedWifi mWifi = mDialogModifyWifi.getModifiedWifi();
                // A null result leaves the list unchanged, as after a cancel. A non-null one is
                // added, saved, shown and then synced.
                if (mWifi != null) {
                    mSavedWifiData.addFav(mWifi);
                    mSavedWifiData.saveListToPref();

                    mListBar.refreshAllData();

                    //sync to camera or server
                    syncDataFromRemote();
                }
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is always consumed. It first only leaves edit mode, and closes the screen only
            // when editing is already off.
            case KeyEvent.KEYCODE_BACK:
                if (mListBar.isEditing()) {
                    mTitleBar.setRightText(R.string.title_edit);
                    mListBar.setIsEditing(false);
                } else {
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                }
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

}
