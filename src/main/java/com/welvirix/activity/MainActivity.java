/*
 * Runs the app's main tabbed screen. It builds one fragment tab per MainTab value and a title bar
 * whose text, icons and photo/video selector change with the selected tab. It reacts to title
 * clicks, fragment messages and unread-message updates. On create it also starts cloud work: it
 * refreshes a module list cached in preferences as one delimited string, then downloads the
 * firmware zip for the last selected camera name unless a file of the expected size is already
 * present. It can also open a published post whose id came in the launching intent, and it prompts
 * for app and firmware upgrades.
 */
package com.welvirix.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.Fragment.LibraryFragment;
import com.welvirix.Fragment.LibraryFragmentBase;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.NewMessageCntReceiver;
import com.welvirix.dialog.BottomConfirmDialog;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.TaskUtilOriginal;
import com.welvirix.view.component.MainTab;
import com.welvirix.view.component.MyFragmentTabHost;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.ModuleInfo;
import com.midenor.cloud.model.UserInfo;
import com.midenor.dao.MessageContentDao;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskMsg;
import com.midenor.netdisk.model.Post;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.meicam.sdk.NvsStreamingContext;

import io.vov.vitamio.Vitamio;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener, View.OnTouchListener,
        LibraryFragmentBase.FragmentHandleListener {

    private static final String TAG = "MainActivity";

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * onActivityResult treats RESULT_OK from either request code as a cue to show tab 1 when the
     * screen next resumes.
     */
    public static int REQUEST_SYNC_FILE = 291;
    public static int REQUEST_MESSAGE = 292;
    private static final int UPDATE_PROGRESS = 1;
    private static final int UPDATE_ALL = 2;
    private static final int INFO_X1 = 3;
    private static final int INFO_COMPASS = 4;
    private static final int DOWNLOAD = 5;
    private NewMessageCntReceiver msgCntManager;
    private UserInfo mUserInfo;
    private MessageContentDao msgDao = null;
    private TitleBar mTitleBar;

    private RelativeLayout rl_title_container;
    private FrameLayout fl_tab_container;
    private MyFragmentTabHost myTabHost;
    private int mCurTabId = 0;

    private ImageView iv_btn_photo;
    private ImageView iv_btn_video;
    private ViewGroup ll_btn_photo;
    private ViewGroup ll_btn_video;
    private View titleFunView;
    private int titleFunType;
    private View mBvNotice;
    private OnMainListener mainListener;
    Boolean isX1;
    Boolean isCompass;
    Boolean isDialog;
    private Boolean X1still;
    ModuleInfo info_X1;
    ModuleInfo info_Compass;
    BottomConfirmDialog mBottomConfirmDialog;
    /**
     * Handles title bar clicks by tag. Tag 0 is the left action and tag 2 the right action; other
     * tags are ignored.
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int tag) {
            switch (tag) {
                case 0:
                    // titleFunType is -1 only after onHandleMessage(-1), which puts the left
                    // button into cancel mode. In that mode the click sends action 1 to the
                    // attached library fragment instead of opening search.
                    if (titleFunType == -1) {
                        mainListener.onMainAction(1);
                    } else {
                        Intent intent = new Intent(getActivity(), SearchGuideActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
                    }
                    break;

                case 2:
                    // On tab 1 the right button sends action 2 to the fragment and blanks its own
                    // text. On tab 0 it does nothing. On any other tab it opens messages.
                    // mainListener is set only when a LibraryFragment attaches, so it is null
                    // before that.
                    if (myTabHost.getCurrentTab() == 1) {
                        mainListener.onMainAction(2);
                        mTitleBar.setRightText(R.string.no_comment);
                    } else {
                        if (myTabHost.getCurrentTab() == 0) {
                            return;
                        }
                        // The literal user name "anonymous" marks a logged-out user, who is sent
                        // to login. The message screen's result comes back to onActivityResult
                        // under REQUEST_MESSAGE.
                        if (mUserInfo.getUsername().equals("anonymous")) {
                            ActivityUtil.loginActivity(getActivity());
                        } else {
                            Intent intent = new Intent(getActivity(), FragmentActivty.class);
                            intent.putExtra("fragmenttype", FragmentActivty.TYPE_MESSAGE);
                            startActivityForResult(intent, REQUEST_MESSAGE);
                            getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Switches tab 1's fragment between photo (setTabFragLs(1, 0)) and video (setTabFragLs(1, 1)).
     * The mode is tracked in titleFunView's selected state, which onHandleMessage(-3/-4) also
     * sets.
     */
    private View.OnClickListener mTitleOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ll_btn_photo) {// photo
                // A click on the photo button while it is already selected is ignored.
                if (ll_btn_photo.isSelected()) {
                    return;
                }
                titleFunView.setSelected(true);
                myTabHost.setTabFragLs(1, 0);
            } else if (id == R.id.ll_btn_video) {// video
                if (!ll_btn_video.isSelected()) {
                    return;
                }
                titleFunView.setSelected(false);
                myTabHost.setTabFragLs(1, 1);
            }
        }

    };

    private OnScrollListener mOnscrollListener;

    public interface OnScrollListener {
        public void onScrollChange(int tabid);
    }

    /**
     * Implemented by the library fragment. The title bar runner sends it tag 1 for the left action
     * and tag 2 for the right action.
     */
    public interface OnMainListener {
        void onMainAction(int tag);
    }

    /**
     * Returns false when the device has no Bluetooth adapter. Otherwise it returns disable()'s
     * result, which only says whether switching off has begun.
     */
    public static boolean turnOffBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.disable();
        } else {
            return false;
        }
    }

    private NvsStreamingContext m_streamingContext;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Initializes the streaming context from a license file packed in assets and keeps the
        // returned instance.
        m_streamingContext = NvsStreamingContext.init(this, "assets:/326-62-9e94775c1b3d83bdc459de6b4fb7a263.lic");
        // Keeps the screen on for as long as this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        initView();
        verifyStoragePermissions(this);
        initData();
        initDownloadModule();
        changeFont();

        checkFirmUpgrade();
        // The app version check runs only when ispkgchina() returns true.
        if (WelvirixApp.ispkgchina()) {
            checkAppVersion();
        }

        intentPost();

        Vitamio.isInitialized(getApplicationContext());
    }

    public void verifyStoragePermissions(Activity activity) {
    }

    /**
     * Runs when the launching intent carries an "EXTRA_POST_ID" string. The id is parsed as a
     * long, so a non-numeric value throws NumberFormatException. On success the first fetched post
     * opens in PlaybackPostActivity; on any other result the cloud error for that code is shown.
     */
    private void intentPost() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            String postid = getIntent().getExtras().getString("EXTRA_POST_ID");
            if (postid != null) {
                WelvirixApp.getInstance().getNetdiskController()
                        .fetchPublishedPostList(Long.parseLong(postid), new NetDiskController.OnFetchPostListListener() {

                            @Override
                            public void onFetchPostList(int result, List<Post> postList, int count) {
                                if (result == ErrorCode.SUCCESS) {
                                    // A successful fetch that returns no posts is dropped without
                                    // any message.
                                    if (postList==null || postList.size()==0)
                                        return;

                                    Post post = postList.get(0);
                                    Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
                                    intent.putExtra("postobject", post);
                                    startActivity(intent);

                                } else {
                                    AlertDialogHelper.showCloudError(getActivity(), result);
                                }
                            }
                        });
            }
        }
    }

    // little-endian: src[0] is the lowest byte
    public static int bytes2Int(byte[] src) {
        int value;
        // Masking each byte with 0xff stops sign extension, so a byte of 0xFF adds 255 rather than
        // -1. For example, {0x01, 0x02, 0x00, 0x00} gives 0x0201 = 513. The array needs at least
        // four bytes, and any bytes after index 3 are ignored.
        value = (src[0] & 0xff) | ((src[1] & 0xff) << 8) | ((src[2] & 0xff) << 16) | ((src[3] & 0xff) << 24);
        return value;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The offline listener is registered here and removed in onPause, so it is active only
        // while this screen is in the foreground.
        ActivityUtil.regOfflineListener(this);
        if (msgCntManager != null) {
            msgCntManager.startDetectNewMessage();
        }
        if (myTabHost != null) {
            // Restores the tab held in mCurTabId. onTabChanged keeps that value current, and
            // onActivityResult may set it to 1 just before this runs.
            myTabHost.setCurrentTab(mCurTabId);
        }

        // When getCurrentNetworkType returns 1, the current SSID is saved under "lastWifiInLogin".
        if (1 == NetworkUtil.getCurrentNetworkType(getActivity())) {
            PreferenceUtil.putString("lastWifiInLogin",
                    NetworkUtil.getCurrentWifiSSID(getActivity()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityUtil.unregOfflineListener();
    }

    /**
     * Registers the unread-message listener on the shared receiver, caches the login info and
     * opens the message DAO. A failure creating the DAO is swallowed and leaves msgDao null; the
     * message listener checks for that before writing.
     */
    private void initData() {
        msgCntManager = NewMessageCntReceiver.getInstance();
        msgCntManager.setOnNewMsgCntChangeListener(mOnNewMsgCntChangeListener);
        mUserInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
        try {
            msgDao = new MessageContentDao(WelvirixApp.getDataHelper());
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Only a LibraryFragment is kept as mainListener; other fragments go straight to super. A
        // failed cast is rethrown as ClassCastException with this activity's name.
        try {
            if (fragment instanceof LibraryFragment) {
                mainListener = (OnMainListener) fragment;
            }
        } catch (Exception e) {
            throw new ClassCastException(toString() + " must implementOnMainListener");
        }
        super.onAttachFragment(fragment);
    }

    public void initView() {
        myTabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
        rl_title_container = (RelativeLayout) findViewById(R.id.rl_title_container);
        fl_tab_container = (FrameLayout) findViewById(R.id.fl_tab_container);
        // mContentView later anchors the firmware upgrade dialog.
        mContentView = getWindow().getDecorView();
        initTitleBar();
        initTabs();
    }

    /**
     * Adds one tab per MainTab value in enum order, so tab index i always matches
     * MainTab.values()[i], which onTabChanged relies on. Each tab's content factory returns an
     * empty placeholder view; the fragment class from getCls() supplies the real content in
     * fl_content_container.
     */
    public void initTabs() {
        myTabHost.setup(this, getSupportFragmentManager(), R.id.fl_content_container);
        // Dividers are hidden only above API level 10.
        if (Build.VERSION.SDK_INT > 10) {
            myTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }
        for (int i = 0; i < MainTab.values().length; i++) {
            MainTab mainTab = MainTab.values()[i];
            TabHost.TabSpec tab = myTabHost.newTabSpec(getString(mainTab.getName()));
            View indicator = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_tab_indicator, null);
            TextView tab_tv = (TextView) indicator.findViewById(R.id.tab_title);

            tab_tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(mainTab.getRecIcon()),
                    null, null);
            tab_tv.setText(getString(mainTab.getName()));

            tab.setIndicator(indicator);
            tab.setContent(new TabHost.TabContentFactory() {

                @Override
                public View createTabContent(String tag) {
                    return new View(MainActivity.this);
                }
            });
            // The EXPLORE tab's indicator holds the notice badge. It starts hidden, and the
            // unread-message listener shows or hides it.
            if (mainTab.equals(MainTab.EXPLORE)) {
                mBvNotice = indicator.findViewById(R.id.tab_mes);
                mBvNotice.setVisibility(View.GONE);
            }
            myTabHost.addTab(tab, mainTab.getCls(), null);

            // Each tab indicator gets this activity as its touch listener, so onTouch can swallow
            // a tap on the tab that is already current.
            myTabHost.getTabWidget().getChildAt(i).setOnTouchListener(this);

        }
        myTabHost.setOnTabChangedListener(this);
        // Called once to apply selection and title styling to the starting tab; the tab id
        // argument is not read.
        onTabChanged("");
    }

    /**
     * The photo/video selector from initBarFun is added to the bar's function container and stays
     * hidden until changeTabColor shows it for tab 1.
     */
    public void initTitleBar() {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitle(R.string.tab_bar_camera, false);
        mTitleBar.setRightText(R.string.menu_msg);
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitleBarRunner(runner);
        ((RelativeLayout) mTitleBar.getBar_fun_container()).addView(initBarFun());
        ((RelativeLayout) mTitleBar.getBar_fun_container()).setVisibility(View.GONE);
    }

    // init info of now selected tab
    @Override
    public void onTabChanged(String tabId) {
        // Saving the index here lets onResume return to this tab.
        mCurTabId = myTabHost.getCurrentTab();
        int tabTotalCount = myTabHost.getTabWidget().getTabCount();
        // isDefaultSet becomes true only when tab 0 is current, and tab 0 is visited first. Every
        // other tab is then marked activated. Example: with tab 0 current, tab 0 is selected while
        // its title text is not, and tabs 1 to n are activated. With tab 2 current, tabs 0, 1 and
        // 3 are neither selected nor activated.
        boolean isDefaultSet = false;
        for (int i = 0; i < tabTotalCount; i++) {
            View tabview = myTabHost.getTabWidget().getChildAt(i);

            if (i == myTabHost.getCurrentTab()) {
                tabview.setSelected(true);
                tabview.setActivated(false);
                MainTab mainTab = MainTab.values()[i];
                mTitleBar.setTitle(mainTab.getName());
                changeTabColor(i);

                if (i == 0) {
                    isDefaultSet = true;
                    TextView tab_tv = (TextView) tabview.findViewById(R.id.tab_title);
                    tab_tv.setSelected(false);
                }
            } else {
                if (isDefaultSet) {
                    tabview.setActivated(true);
                } else {
                    tabview.setSelected(false);
                    tabview.setActivated(false);
                }
            }
        }
    }

    /**
     * Applies per-tab styling. Tab 0 gets base_color backgrounds and a camera title image with no
     * title text. Tab 1 shows the photo/video selector and "select1" as the right text. Tab 2
     * shows search and message icons and the unread count. Tab 3 clears its icons and left text.
     */
    private void changeTabColor(int index) {
        if (index == 0) {
            myTabHost.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_color));
            fl_tab_container.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_color));

        } else {
            myTabHost.setBackgroundDrawable(getResources().getDrawable(R.color.windows_bg));
            fl_tab_container.setBackgroundDrawable(getResources().getDrawable(R.color.windows_bg));
        }

        if (index == 1) {
            ((RelativeLayout) mTitleBar.getBar_fun_container()).setVisibility(View.VISIBLE);
            mTitleBar.setTitle("");
            ((RelativeLayout) mTitleBar.getBar_fun_container()).setVisibility(View.VISIBLE);
            mTitleBar.setRightText(R.string.select1, R.color.black_404040, R.color.trans0);
        } else {
            mTitleBar.getBar_fun_container().setVisibility(View.GONE);
        }
        // The message count is reset first, so only the tab 2 branch sets a real count.
        mTitleBar.setMessageCount(-1);
        if (index == 0) {
            mTitleBar.setMainBackgroundDwd(R.drawable.p_fg_camera_title_bg);
            mTitleBar.setTitle("");
            mTitleBar.setLeftIconRes(-1);
            mTitleBar.setLefttext(R.string.no_comment, R.color.trans0);
            mTitleBar.setRightText(R.string.no_comment);

        } else if (index == 2) {
            mTitleBar.setRightIconRes(-1);
            mTitleBar.setLeftIconRes(-1);
            mTitleBar.setMainBackgroundDwd(-1);
            mTitleBar.setLefttext(R.string.no_comment, R.color.black_404040);
            mTitleBar.setLeftIconRes(R.color.trans0);
            mTitleBar.setTitleBarBgColor(R.color.gray_e1e1e1);
            mTitleBar.setTitleTextColor(R.color.black_404040);
            mTitleBar.setLeftIconRes(R.drawable.p_search_search_icon);
            mTitleBar.setRightIconRes(R.drawable.sl_message);

            // Counts the logged-in user's unread netdisk messages; this needs msgDao and mUserInfo
            // from initData. A count of zero hides the badge. A non-zero count leaves the badge as
            // the message listener last set it.
            List<NetdiskMsg> list = msgDao.getAllUnReadNetdiskMsg("" + mUserInfo.getUserId(), false);
            int listSize = list.size();
            mTitleBar.setMessageCount(listSize);
            if (listSize == 0) {
                mBvNotice.setVisibility(View.GONE);
            }

        } else if (index == 3) {
            mTitleBar.setRightIconRes(-1);
            mTitleBar.setLeftIconRes(-1);
            mTitleBar.setMainBackgroundDwd(-1);
            mTitleBar.setLefttext(-1, -1);
        } else {
            mTitleBar.setLeftIconRes(-1);
            mTitleBar.setTitleBarBgColor(R.color.gray_e1e1e1);
            mTitleBar.setMainBackgroundDwd(-1);
        }
    }

    /**
     * The selector starts in photo mode (selected). Both buttons share mTitleOnClickListener.
     */
    private View initBarFun() {
        titleFunView = LayoutInflater.from(getActivity()).inflate(R.layout.bar_btn_photo_video_selector, null);
        iv_btn_photo = (ImageView) titleFunView.findViewById(R.id.iv_btn_photo);
        iv_btn_video = (ImageView) titleFunView.findViewById(R.id.iv_btn_video);
        ll_btn_photo = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_photo);
        ll_btn_video = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_video);
        titleFunView.setSelected(true);
        ll_btn_photo.setOnClickListener(mTitleOnClickListener);
        ll_btn_video.setOnClickListener(mTitleOnClickListener);
        return titleFunView;
    }

    // not response when current touched
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true on ACTION_DOWN for the current tab's view consumes the touch, so the tab
        // host never re-selects that tab. Other actions, and touches on other tabs, pass through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return v.equals(myTabHost.getCurrentTabView());
        }
        return false;
    }

    /**
     * NewMessageCntReceiver calls this with the unread list and a total. The badge is shown
     * whenever the list is non-empty. While tab 2 is current, the title count mirrors the list
     * size, or -1 when the list is empty.
     */
    NewMessageCntReceiver.OnNewMsgCntChangeListener mOnNewMsgCntChangeListener = new NewMessageCntReceiver.OnNewMsgCntChangeListener() {

        @Override
        public void onNewMessageCntChange(List<NetdiskMsg> list, int totalCount) {
            List<Integer> delList = new ArrayList<Integer>();
            boolean hasOffLineMsg = false;
            if (list == null || list.size() == 0) {
                mBvNotice.setVisibility(View.GONE);
            } else {
                mBvNotice.setVisibility(View.VISIBLE);
            }
            if (myTabHost.getCurrentTab() == 2) {
                if (list == null || list.size() == 0) {
                    mTitleBar.setMessageCount(-1);
                } else {
                    mTitleBar.setMessageCount(list.size());
                }
            }
            // The offline scan below runs only when the receiver reports a positive total.
            if (totalCount <= 0) {
                return;
            }
            for (NetdiskMsg netdiskMsg : list) {
                // Type 301 marks an offline message. The first one found calls
                // setUpdateLongInternal once on the receiver, and the scan stops there.
                if (netdiskMsg.getType() == 301) {
                    hasOffLineMsg = true;
                    msgCntManager.setUpdateLongInternal();
                    break;
                }
            }
            if (hasOffLineMsg) {
                // mark the first offline message as read
                for (NetdiskMsg netdiskMsg : list) {
                    // The chosen message is saved through the DAO with its read state, but only
                    // when msgDao was created.
                    if (netdiskMsg.getType() == 301) {
                        delList.add(netdiskMsg.getId());
                        netdiskMsg.setState(NetdiskMsg.flag_read);
                        if (msgDao != null) {
                            msgDao.updateNetdiskMsg(netdiskMsg);
                        }
                        break;
                    } else {
                        continue;
                    }
                }
            }

        }
    };

    @Override
    public void onHandleMessage(int type) {
        if (type == -1) {
            titleFunType = -1;
            mTitleBar.setLefttext(R.string.cancel, R.color.black_404040);
            mTitleBar.setLeftIconRes(R.color.trans0);
            mTitleBar.setRightText(R.string.no_comment);
        } else if (type == -2) {
            if (myTabHost.getCurrentTab() != 1) {
                return;
            }
            titleFunType = -2;
            mTitleBar.setLefttext(R.string.no_comment, R.color.black_404040);
            mTitleBar.setLeftIconRes(R.color.trans0);
            mTitleBar.setRightText(R.string.select1, R.color.black_404040, R.color.trans0);
        } else if (type == -3) {
            titleFunView.setSelected(true);
        } else if (type == -4) {
            titleFunView.setSelected(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful return from the sync or message screen sets mCurTabId to 1. The activity
        // result arrives before onResume, which then switches to that tab.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SYNC_FILE || requestCode == REQUEST_MESSAGE) {
                mCurTabId = 1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers the camera from getUpgradeCamInfo with the update checker when it returns one.
     */
    public void checkFirmUpgrade() {
        DeviceInfo device = UpdateCheckerNew.getUpgradeCamInfo();
        if (device != null) {
            UpdateCheckerNew.addConnectedCamModule(device);
        }
    }

    @Override
    public void showFirewareUpgradeDialog(final DeviceInfo devInfo, String url) {
        // A cancel is stored per firmware version under "ISCLICKCANCEL" plus the version. The
        // prompt stays hidden for that version but appears again for any other version.
        String ISCLICKCANCEL = PreferenceUtil.getString("ISCLICKCANCEL" + devInfo.getVersion(),
                "0");
        if (ISCLICKCANCEL.equals("1")) {
            return;
        }

        String msg = String.format(getString(R.string.has_new_fireware), devInfo.getName());
        final BottomConfirmDialog bcd = new BottomConfirmDialog(getActivity(), msg, mContentView, url);
        bcd.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming opens the Wi-Fi tutorial screen in upgrade mode, passing the device's
                // name, model and the device object itself.
                Intent intent = new Intent(getActivity(), WifiDirectTutorialActivity.class);
                intent.putExtra("auto", devInfo.getName());
                intent.putExtra("auto_model", devInfo.getModelName());
                intent.putExtra("isupgrade", true);
                intent.putExtra("cloudcamobject", devInfo);
                startActivity(intent);
                bcd.dismiss();
            }
        });
        bcd.setOnConcellListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceUtil.putString("ISCLICKCANCEL" + devInfo.getVersion(), "1");
                bcd.dismiss();
            }
        });
        bcd.show();
    }

    public void checkAppVersion() {
        String currentVerCode = ActivityUtil.getVersionCode();
        boolean requrieMsgPopup = false;
        // The prompt appears only when the user has not chosen to upgrade later for the current
        // version code and a newer version exists. Its positive button looks up the latest module
        // info and opens its URL with ACTION_VIEW.
        boolean checkResult = UpdateCheckerNew.isUserCheckUpgradeLater(this, WelvirixApp.getInstance().getAppModuleName(), currentVerCode);
        if (!checkResult) {
            boolean hasNewApkVerson = UpdateCheckerNew.checkExistNewVersion(this, WelvirixApp.getInstance().getAppModuleName(), currentVerCode);
            if (hasNewApkVerson) {
                requrieMsgPopup = true;
            }
        }

        if (requrieMsgPopup) {
            UpdateCheckerNew.upgradeMsgPopup(this, getResources().getString(R.string.app_name), WelvirixApp.getInstance().getAppModuleName(),
                    currentVerCode, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            ModuleInfo moduleInfoObj = UpdateCheckerNew.getLatestFirmwareInfo(getActivity(),
                                    WelvirixApp.getInstance().getAppModuleName());

                            Uri uri = Uri.parse(moduleInfoObj.getUrl());
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getActivity().finish();

    }

    /**
     * Returns true only when an active network exists and its type is TYPE_WIFI.
     */
    private boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initDownloadModule() {
        isDialog=false;
        downloadUpdateInfo();

        // The module list comes from preferences, which downloadUpdateInfo's callback rewrites;
        // this line does not wait for that callback. The empty default for LAST_CAMERA_SELECTED
        // makes judgmentUploadModule return at once.
        judgmentUploadModule(PreferenceUtil.getString("LAST_CAMERA_SELECTED", ""), getModuleInfosFromPref());
    }

    /**
     * Downloads each cached module whose model name equals the selected name, for four fixed names
     * only. Example: "X1" with a cached list [Compass, X1] downloads only the X1 entry. Any other
     * name downloads nothing.
     */
    public synchronized void judgmentUploadModule(String selectedName, List<ModuleInfo> mlist) {
        Log.d(TAG, selectedName +":::");
        if (selectedName.length() == 0) {
            Log.e(TAG, "kc test: no connected cam, do nothing.");
            return;
        }

        for (int x = 0; x < mlist.size(); x++) {
            if (selectedName.equals("GHOST 4K") && mlist.get(x).getModal_name().equals("GHOST 4K")) {
                downloadAuto(mlist.get(x));
            } else if (selectedName.equals("GHOST X") && mlist.get(x).getModal_name().equals("GHOST X")) {
                downloadAuto(mlist.get(x));
            } else if (selectedName.equals("Compass") && mlist.get(x).getModal_name().equals("Compass")) {
                downloadAuto(mlist.get(x));
            } else if (selectedName.equals("X1") && mlist.get(x).getModal_name().equals("X1")) {
                downloadAuto(mlist.get(x));
            }
        }
    }

    // download firmware information
    public static void downloadUpdateInfo(){
        WelvirixApp.getInstance().getCloudController().getSoft(new CloudController.OnGetSoftListener() {
            @Override
            public void onGetSoft(int result, List<ModuleInfo> mlist, int count) {
                // The cache is rewritten only when result is SUCCESS. On any other result the previously
                // stored list is kept. An empty server list stores "", which the reader turns into
                // an empty list.
                if (result == ErrorCode.SUCCESS) {
                    if (mlist.size() == 0)
                    {
                        PreferenceUtil.putString("ModuleInfos_", "");
                    }
                    else {
                        // Each record's toString() is joined with the separator;
                        // getModuleInfosFromPref later splits the string on the pipe and parses
                        // each piece as a JSON object.
                        String allModuleInfos = mlist.get(0).toString();

                        for (int x = 1; x < mlist.size(); x++) {
                            allModuleInfos += ("\\|" + mlist.get(x).toString());
                        }

                        PreferenceUtil.putString("ModuleInfos_", allModuleInfos);
                    }
                }
            }
        });

    }


    //Firmware update thread
    public void downloadModule(String fileName, ModuleInfo updateModulemInfo) {

        final String farg = fileName;
        final ModuleInfo farginfo = updateModulemInfo;
        File file = new File(FileUtil.getDownloadFWPath() + "/" + farg);
        final File new_file = file;

        // A file whose size differs from the expected size is deleted before the download starts.
        // For example, 1,200,000 bytes on disk against 3,000,000 expected is deleted.
        if (file.exists() && (file.length() != farginfo.getFilesize()))
        {
            // if it is partially downloaded, we should re-download it because the file may be corrupted.
            Log.e(TAG, "kc test: download not completed, we will remove the old one.");
            file.delete();
        }

        // The transfer itself is handed to TaskUtilOriginal with the module URL and the target
        // file name.
        TaskUtilOriginal.getInstance().downloadFWFile(this, updateModulemInfo.getUrl(), fileName, false);
        // The background thread first deletes zips whose names contain the model prefix, then
        // polls once a second until the target file exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Long starttime = System.currentTimeMillis();
                final String fileNamePrefix = getDownloadedFileNamePrefix(farginfo);
                Log.e(TAG, "kc test: fileNamePrefix is " + fileNamePrefix);
                deleteOldVersionFirmware(fileNamePrefix);

                while (!new_file.exists()) {
                    new Thread();
                    try {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                if (new_file.exists()) {
                    int filesize = (int) new_file.length();
                    int total = (int) farginfo.getFilesize();
                }

            }
        }).start();
    }

    /**
     * Builds "<model without spaces>_<versionInt>.zip". For example, model "GHOST 4K" at version
     * 12 gives "GHOST4K_12.zip". Null info gives "".
     */
    public static String getDownloadFileName(ModuleInfo updateModulemInfo)
    {
        if (updateModulemInfo == null)
            return "";

        return updateModulemInfo.getModal_name().replaceAll(" ", "") + "_" + updateModulemInfo.getVersionInt() + ".zip";
    }

    /**
     * Returns the model name with spaces removed, such as "GHOST4K", which
     * deleteOldVersionFirmware matches against zip names. Null info gives "".
     */
    public static String getDownloadedFileNamePrefix(ModuleInfo updateModulemInfo) {
        if (updateModulemInfo == null)
            return "";

        return updateModulemInfo.getModal_name().replaceAll(" ", "");
    }

    private static List<ModuleInfo> getModuleInfosFromPref() {
        String prefString = PreferenceUtil.getString("ModuleInfos_");
        List<ModuleInfo> mlist = new ArrayList<ModuleInfo>();

        if (StringUtil.isNon(prefString)) {
            return mlist;
        }

        // Pieces that fail to parse as JSON are skipped, so one bad record does not drop the rest.
        String[] strArray = prefString.split("\\|");
        for (int x = 0; x < strArray.length; x++)
        {
            try {
                mlist.add(new ModuleInfo(new JSONObject(strArray[x])));
            }
            catch (JSONException e) {}
        }

        return mlist;
    }

    //Get the firmware information and download firmware
    public void downloadAuto(ModuleInfo info_Auto) {
        String fileName = getDownloadFileName(info_Auto);
        File file = new File(FileUtil.getDownloadFWPath() + "/" + fileName);
        Log.e("MainActivity", PreferenceUtil.getInt("ISCLICKCANCEL", 0) + ":" + info_Auto.getVersionInt());
        Log.e("MainActivity", "firmwareFile.length(): " + file.length() + "info.getFilesize(): " + info_Auto.getFilesize());


        // A zip already on disk with exactly the expected size counts as complete, and nothing is
        // downloaded. Any other case goes to downloadModule, which first deletes a file of the
        // wrong size.
        if (file.exists() && (file.length() == info_Auto.getFilesize())) {
            Log.e("MainActivity", "kc test: downloadAuto, firmware is downloaded.");
            return;
        }

        Log.e("MainActivity", "kc test: downloadAuto For" + fileName +"come to downloadModule");
        downloadModule(fileName, info_Auto);

    }

    public void deleteOldVersionFirmware(final String fileNamePrefix) {
        // The filter accepts names ending in ".zip" that have at least one character before the
        // dot. The match is case-sensitive, so ".ZIP" is not accepted.
        File[] fileArray = new File(FileUtil.getDownloadFWPath()).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String str) {
                boolean result = false;

                if (str.lastIndexOf(".") > 0 && str.substring(str.lastIndexOf(".")).equals(".zip")) {
                    result = true;
                }

                return result;
            }
        });

        // listFiles returns null when the folder is missing or unreadable, and then nothing is
        // deleted.
        if (fileArray != null) {
            int zipoldnum = fileArray.length;
            for (int b = 0; b < zipoldnum; b++) {
                Log.e("MainActivity", "kc test: file is " + fileArray[b].getName());
                // The match is a substring test, so an empty prefix matches every zip in the
                // folder.
                if (fileArray[b].getName().contains(fileNamePrefix))
                {
                    Log.e("MainActivity", "kc test: file found, need to delete" + fileArray[b].getName());
                    fileArray[b].delete();
                }
            }
        }
    }
}
