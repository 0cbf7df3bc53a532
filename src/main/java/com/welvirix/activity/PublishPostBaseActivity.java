/*
 * Lets the user compose a post about one file, either a net disk file or a local file, and hands
 * the actual publishing to subclasses through publishPost. onCreate inflates the layout, attaches
 * the title bar and wires the views. The publish button checks the text length, that the text is
 * not empty and the network before it calls publishPost with the selected tag ids, an optional
 * share destination and an optional cover session id. A global-layout listener measures the window
 * to find the soft keyboard height and sizes the emoji panel to match, working through flags it
 * shares with the click handlers and dispatchKeyEvent. Subclasses call a setInfo overload to show
 * the file; picking a custom cover runs a two-step upload whose session id later goes to
 * publishPost.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.adapter.TagAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.LocalFileViewDialog;
import com.welvirix.dialog.NetFileViewDialog;
import com.welvirix.dialog.PhotoViewBaseDialog;
import com.welvirix.drawerlayout.FlowTagLayout;
import com.welvirix.drawerlayout.OnTagSelectListener;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.netdisk.model.OauthBindInfo;
import com.midenor.netdisk.model.Post;
import com.midenor.util.NetworkUtil;
import com.midenor.util.StringUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.galdetec.download.sqlite.TaskData;
import com.galdetec.download.utils.TextUtils;
import com.galdetec.upload.task.UploadTask;
import com.galdetec.upload.task.UploadTaskListener;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import uk.co.senab.photoview.PhotoView;

/**
 * The emoji callbacks edit dt_content directly, and the View.OnClickListener role only handles the
 * share icon.
 */
public abstract class PublishPostBaseActivity extends WelvirixOnlineBaseActivity implements
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        View.OnClickListener {
    private static final String TAG = "PublishPostBaseActivity";
    /**
     * This request code is used by both setInfo cover pickers; onActivityResult acts on it only
     * when the result is RESULT_OK.
     */
    private static final int REQUEST_PIC_FROM_GALLERY = 0;
    protected NetDiskController mNet = null;
    protected NetworkController mNetCtrl;
    protected NetdiskFile mNetFile = null;
    protected File mLocalFile = null;
    private TitleBar mTitleBar;
    PhotoView photoView;
    private ImageView iv_shot_custom, iv_emoji, iv_keyboard, iv_shot;
    private String mOrgTitle;
    /**
     * Holds the tag ids for the selected tag positions and is what publishPost receives; it stays
     * null until a tag is picked, and an empty selection leaves the last value in place.
     */
    private int[] categories;
    /**
     * Set only by findOauthListener, from the share icon's state at callback time; when true the
     * publish call passes the single "Youku" destination.
     */
    private boolean isNeedUpload;
    /**
     * Kept by the text watcher: true only while the content is over 400 characters, and it blocks
     * publishing.
     */
    private boolean isReachMaxLength;
    protected RelativeLayout rl_iv_share;
    protected ImageView iv_share;
    private CheckBox cb_autocompress;
    private static final int CATEGORY_NUM = 7;
    /**
     * h1 is the height difference seen on the first layout pass and is taken as the no-keyboard
     * value; h2 is the first larger difference seen after that. performAnimate sizes the emoji
     * panel to h2 - h1, so h1 = 50 and h2 = 650 give a 600 pixel panel.
     */
    private int h1 = 0;
    private int h2 = 0;
    private boolean hasMeasured;
    /**
     * flag1 turns true once h2 is captured, so later, larger measurements never move h2. flag4 is
     * set by the emoji and keyboard buttons and flipped by taps on the content field; it gates
     * when the layout listener clears flag2 and flag3.
     */
    private boolean flag1 = false;
    private boolean flag2 = false;
    private boolean flag3 = false;
    private boolean flag4 = true;
    private EmojiconsFragment emojiconsFragment;
    /**
     * Counts layout passes whose height is away from h1 after a keyboard request; the collapse
     * check in the layout listener needs more than one before it acts.
     */
    private int emojiCount = 0;
    private EditText dt_content, dt_sendto;
    private EditText dt_title;
    private boolean isInputClick = false;
    private boolean isEmojiClick = false;
    private boolean isKeyBoardClick = false;
    /**
     * While true, a back key-down finishes the activity. Emoji taps, content taps and the
     * listener's collapse clear it, and dispatchKeyEvent sets it back to true after each back
     * press.
     */
    private boolean isNeedFinish = true;
    private TextView tv_count;
    private FlowTagLayout mTagFlow;
    private TagAdapter<String> mPublishTagAdapter;
    private LinearLayout ll_emoji_pan;
    protected LinearLayout ll_emoji_view;
    private RelativeLayout rl_measure;
    /**
     * Starts at 700, the last value in the category dialog, and mCurCatSelect starts at -1 so the
     * dialog opens with no item checked.
     */
    private int mCategory = 700;
    private int mCurCatSelect = -1;
    private TextView tv_cat, tv_shot_custom;
    TextView tv_name, tv_size;
    private String Tagtemp;
    /**
     * Recorded when publish finds the camera's network; once it is non-null, a later publish
     * reloads the login session first.
     */
    protected String mConnectedCamSsid = null;
    /**
     * Last path returned by the photo picker; it is uploaded as the cover and shown in iv_shot on
     * success.
     */
    private String mShotPath = null;
    PhotoViewBaseDialog mPhotoViewBar;
    private List<String> TagDataList = new ArrayList<String>();
    /**
     * Tag labels read from preferences. Adapter positions index idList, so these labels and the
     * ids in idList must line up entry for entry.
     */
    private List<String> TagDataList2 = new ArrayList<String>();
    /**
     * Number of preference slots, 0 to 19, read for tag labels and for tag ids.
     */
    private int ITEM_LENGTH = 20;
    private int tagid;
    private String oauthInfo;
    private List<Integer> idList = new ArrayList<Integer>();
    /**
     * Null until a custom cover upload finishes with result 1; it is then passed to publishPost as
     * the cover session.
     */
    private String coverImageUploadSessionId = null;

    /**
     * Posted from the click handlers, so it runs after the current event. If the current fragment
     * is not showing, a fresh one is added to the emoji pan; the panel is then sized to the
     * keyboard height.
     */
    Runnable emoji_run = new Runnable() {

        @Override
        public void run() {
            if (!emojiconsFragment.isVisible()) {
                emojiconsFragment = new EmojiconsFragment();
                getSupportFragmentManager().beginTransaction().addToBackStack(null)
                        .add(R.id.ll_emoji_pan, emojiconsFragment).commit();
            }
            performAnimate();
        }
    };
    /**
     * Posted by the layout listener the first time h2 is captured, so the panel resizes after the
     * running layout pass.
     */
    Runnable timer_run = new Runnable() {
        @Override
        public void run() {
            performAnimate();

        }
    };
    Runnable timer_run1 = new Runnable() {

        @Override
        public void run() {
            setLayoutHeight(ll_emoji_pan, 0);

        }
    };
    Timer timer = new Timer();

    /**
     * Position 0 closes the screen. Position 2 checks length, then empty text, then the network,
     * in that order, and stops at the first failure before anything is published.
     */
    TitleBar.TitleFunctionRunner titleFunc = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View item, int position) {
            switch (position) {
                case 0:
                    finishActivity(false);
                    break;
                case 2:
                    if (isReachMaxLength) {
                        Toast.makeText(getActivity(), R.string.words_length, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    if (StringUtil.isNon(dt_content.getText().toString())) {
                        AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.not_empty);
                        return;
                    }

                    // Still connected to the camera's own network: ask the user to pick an internet Wi-Fi
                    if (NetworkUtil.getGatewayAddress(PublishPostBaseActivity.this) == 19572928) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        mConnectedCamSsid = NetworkUtil.getCurrentWifiSSID(getActivity());
                        ActivityUtil.getAppositeWifi(getActivity());
                        showToast(R.string.choose_wifi_internet);
                        return;
                    }

                    // Builds the destination list only when share is enabled; otherwise recipients
                    // is null.
                    String dest[] = isNeedUpload ? new String[]{
                            "Youku"
                    } : null;
                    // A non-null SSID means an earlier publish sent the user to switch networks,
                    // so the login session is reloaded before posting.
                    if (mConnectedCamSsid != null) {
                        LoginUtil.loadLoginSession();
                    }
                    // Type is always 1 here, and categories may still be null when no tag was
                    // picked.
                    publishPost(dt_content.getText().toString(), dt_title.getText().toString(),
                            categories, 1, dest, coverImageUploadSessionId);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens ThirdPartyLoginActivity with request 8. onActivityResult acts on the result code
     * alone: 9 selects the share icon, and any other result other than OK clears it.
     */
    NetDiskController.buildAuthorizeUrlForBindTPListener urlListener //
            = new NetDiskController.buildAuthorizeUrlForBindTPListener() {
        @Override
        public void OnAuthorizeUrlForBindRes(int res, String url) {
            // Only res SUCCESS with a URL opens the login page. Other results are dropped.
            if (res == ErrorCode.SUCCESS && url != null) {
                Intent i = new Intent(getActivity(),
                        ThirdPartyLoginActivity.class);
                i.putExtra("TPurl", url);
                startActivityForResult(i, 8);
                overridePendingTransition(R.anim.trans_in_right,
                        R.anim.stay);
            }
        }
    };
    /**
     * The res argument is ignored. A null bind starts the authorization flow; otherwise
     * isNeedUpload copies whether the share icon is selected when the reply arrives.
     */
    NetDiskController.OnFindOauthInfoListener findOauthListener = new NetDiskController.OnFindOauthInfoListener() {

        @Override
        public void OnFindOauthInfoRes(int res, OauthBindInfo obj) {
            if (obj == null) {
                WelvirixApp.getInstance().getNetdiskController()
                        .buildAuthorizeUrlForBindTP("Youku", urlListener);
            } else if (iv_share.isSelected()) {
                isNeedUpload = true;
            } else if (!iv_share.isSelected()) {
                isNeedUpload = false;
            }

        }
    };

    private TextWatcher commentTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // remain is 400 minus the length. At 420 characters the counter shows -20 in red and
        // publishing is blocked. At 370 it shows 30 in gray. Below 350 it is hidden. Exactly 350
        // matches no branch, so the counter and flag keep their previous state.
        @Override
        public void afterTextChanged(Editable s) {
            int count = dt_content.getText().length();
            int remain = 400 - count;
            if (remain < 0) {
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setTextColor(getResources().getColor(R.color.red));
                tv_count.setText("" + remain);
                isReachMaxLength = true;
            } else if (count > 350) {
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setTextColor(getResources().getColor(R.color.gray));
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setText("" + remain);
                isReachMaxLength = false;
            } else if (count < 350) {
                tv_count.setVisibility(View.GONE);
                isReachMaxLength = false;
            }

        }
    };
    /**
     * heightDifference is the root view height minus the visible frame height. A 1920 pixel root
     * with a visible frame from 0 to 1270 gives 650, about the keyboard height plus any system
     * bars.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            ll_emoji_view.getWindowVisibleDisplayFrame(r);
            int screenHeight = ll_emoji_view.getRootView().getHeight();
            int heightDifference = screenHeight - (r.bottom - r.top);
            InputMethodManager inputManager = (InputMethodManager) dt_content.getContext()
                    .getSystemService(INPUT_METHOD_SERVICE);
            Rect pan_rect = new Rect();
            Rect keyboard_rect = new Rect();
            rl_measure.getGlobalVisibleRect(pan_rect);
            ll_emoji_pan.getGlobalVisibleRect(keyboard_rect);
            System.out.println(heightDifference);
            // Reaching the no-keyboard height swaps the emoji icon for the keyboard icon; reaching
            // h2 does the reverse and keeps the emoji area visible.
            if (h1 == heightDifference) {
                iv_emoji.setVisibility(View.GONE);
                if (flag4 && !flag2) {
                    flag3 = false;
                }
                iv_keyboard.setVisibility(View.VISIBLE);
            }
            if (h2 == heightDifference) {
                ll_emoji_view.setVisibility(View.VISIBLE);
                iv_emoji.setVisibility(View.VISIBLE);
                iv_keyboard.setVisibility(View.GONE);
                if (flag4 && !flag3) {
                    flag2 = false;
                }
            }
            // The first measured height is the one without soft keyboard
            if (!hasMeasured) {
                h1 = heightDifference;
                hasMeasured = true;
            }
            // Only the first measurement above h1 becomes h2. The post defers performAnimate until
            // after this pass.
            if (heightDifference > h1) {
                if (flag1) {

                } else {
                    h2 = heightDifference;
                    flag1 = true;
                    ll_emoji_view.post(timer_run);
                    ll_emoji_view.invalidate();
                }
            }

            // After a keyboard or content tap, passes away from h1 are counted. Returning to h1
            // after two or more of them collapses the panel and clears the fragment's visible
            // hint, so the next back press finishes the activity through dispatchKeyEvent.
            if (isKeyBoardClick && !isInputClick) {
                if (heightDifference == h1) {
                    if (emojiCount > 1) {
                        isKeyBoardClick = false;
                        emojiCount = 0;
                        setLayoutHeight(ll_emoji_pan, 0);
                        isNeedFinish = false;
                        emojiconsFragment.setUserVisibleHint(false);
                    }

                } else {
                    emojiCount++;

                }
            }

        }
    };

    /**
     * Message detection is unregistered here and registered again in onResume, so it is active
     * only while the screen is in the foreground. mNetCtrl comes from onCreate, which runs before
     * both.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mNetCtrl.unRegisterMessageDetection(getActivity());
    }

    /**
     * The title bar passes false, and either value ends the activity.
     */
    protected void finishActivity(boolean finished) {
        if (finished == false) {
            finish();
        } else {
            finish();
        }
    }

    /**
     * Shows a cancelable progress dialog and listens on the application context for upload updates
     * and for the post-ready notification. The receiver outlives this activity until the
     * notification arrives.
     */
    private void waitForUploadfinish() {
        final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(getActivity(),
                R.string.loading_publish_post);
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galdetec.upload.taskupdate");
        intentFilter.addAction("action_notification");
        getActivity().getApplicationContext().registerReceiver(
                new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        Log.d(TAG, "ACTION_UPLOAD_UPDATE:" + intent.getAction());
                        if (intent.getAction().equals("com.galdetec.upload.taskupdate")) {
                            Log.d(TAG, "ACTION_UPLOAD_UPDATE");
                            List<TaskData> datas = WelvirixApp.getInstance().getDownloadManager()
                                    .getTaskDatas();
                            // Progress comes only from the task whose local path matches
                            // mLocalFile, so mLocalFile must be set before updates arrive. For
                            // example, 3,000,000 of 12,000,000 bytes shows 25%; a zero total shows
                            // 0%.
                            for (TaskData data : datas) {
                                if (data.getLocal_uri().equals(mLocalFile.getPath())) {
                                    long percent = 0;
                                    if (data.getTotal_size() > 0) {
                                        percent = data.getBytes_so_far() * 100 / data.getTotal_size();
                                    }

                                    String progress = getString(R.string.loading) + percent + "%";
                                    dlg.setMessage(progress);
                                    return;
                                }
                            }
                        } else if (intent.getAction().equals("action_notification")) {
                            // The post id defaults to 0, so a notification without it still
                            // refreshes the list. The first post returned opens in
                            // PlaybackPostActivity and this screen closes.
                            int postId = intent.getIntExtra("EXTRA_POST_ID", 0);
                            if (postId >= 0) {
                                mNetdisk.refreshMyPostList(postId,
                                        new NetDiskController.OnFetchPostListListener() {
                                            @Override
                                            public void onFetchPostList(int res, List<Post> postList,
                                                    int total) {
                                                if (res == ErrorCode.SUCCESS
                                                        && postList.size() > 0) {
                                                    Intent i = new Intent(getActivity(),
                                                            PlaybackPostActivity.class);
                                                    i.putExtra("postobject",
                                                            postList.get(0));
                                                    startActivity(i);
                                                    finish();
                                                } else {
                                                    AlertDialogHelper.showCloudError(getActivity(),
                                                            res);
                                                }
                                            }
                                        });
                            }
                            // The receiver unregisters itself after any notification, whether or
                            // not a refresh was started.
                            getActivity().getApplicationContext().unregisterReceiver(this);
                        }
                    }
                }, intentFilter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mNetCtrl.registerMessageDetection(getActivity(), null);
    }

    /**
     * mNet is fetched before the layout so later setup can use it. The content view must be set
     * before initView, whose findViewById calls read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNet = WelvirixApp.getInstance().getNetdiskController();
        ViewGroup vg = (ViewGroup) LayoutInflater.from(PublishPostBaseActivity.this).inflate(
                R.layout.activity_publish_post, null);
        setContentView(vg);
        initTitleBar(vg);
        initView();
        mNetCtrl = new NetworkController();
    }

    protected void setBindToPlatformUiVisiable(boolean bShow) {
        if (bShow) {
            rl_iv_share.setVisibility(View.GONE);
        } else {
            rl_iv_share.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the checkbox even while it is hidden; it is shown only after setInfo(File) for a
     * non-video file.
     */
    protected boolean isAutoCompress() {
        return cb_autocompress.isChecked();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // dispatchKeyEvent has acted on the back key-down, finishing only when no panel was open,
        // so the key-up is only consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Step 1 asks the server for a bucket and session id sized to the file. Step 2 uploads the
     * file to that bucket with an UploadTask that carries the session id. Cancelling the dialog
     * acts as the cancel signal for every later callback.
     */
    private void SaveUserPhoto(final String small_file_path) {
        if (NetworkUtil.getGatewayAddress(PublishPostBaseActivity.this) == 19572928) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            showToast(R.string.choose_wifi_internet);
            return;
        }

        final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(getActivity(),
                R.string.loading_addr);
        loadingDlg.setCancelable(true);
        loadingDlg.show();
        final long file_len = new File(small_file_path).length();
        mNetdisk.uploadPutFile("anyNameIsWork", file_len,
                new NetDiskController.OnUploadPutFileListener() {
                    @Override
                    public void onUploadPutFile(int res, String bucket, final String session_id) {
                        // If the dialog was cancelled before step 1 answered, the result is
                        // dropped and the cover stays unchanged.
                        if (loadingDlg.isShowing() == false) {
                            return;
                        }
                        if (res == ErrorCode.SUCCESS) {
                            Log.d(TAG, "Step 1 success");
                            try {
                                TaskData data = new TaskData();
                                data.setLocal_uri(small_file_path);
                                data.setUri(bucket);
                                data.setBytes_so_far(0);
                                data.setTotal_size(file_len);
                                data.setExtraData(session_id);
                                UploadTask t = new UploadTask(getActivity(), data,
                                        new UploadTaskListener() {
                                            @Override
                                            public void preUpload(UploadTask task) {

                                            }

                                            @Override
                                            public void updateProcess(UploadTask task) {
                                                // A cancelled dialog cancels the task, but this
                                                // callback still finishes. The percent uses the
                                                // task's own counters, so 150,000 of 600,000 bytes
                                                // shows 25%.
                                                if (loadingDlg.isShowing() == false) {
                                                    task.cancel(true);
                                                }

                                                long percent = task.getTaskData().getBytes_so_far()
                                                        * 100 / task.getTaskData().getTotal_size();
                                                if (loadingDlg.isShowing()) {
                                                    loadingDlg.setMessage(getActivity().getString(
                                                            R.string.loading_addr)
                                                            + " "
                                                            + percent + "%");
                                                }
                                            }

                                            @Override
                                            public void finishUpload(UploadTask task,
                                                    Long taskres) {
                                                if (loadingDlg.isShowing() == false) {
                                                    return;
                                                }
                                                loadingDlg.dismiss();
                                                Log.d(TAG, "Step 2 success");
                                                // Result 1 counts as success; only then is the
                                                // session kept for publishPost and the picked image
                                                // shown at 320 by 320.
                                                if (taskres == 1) {
                                                    coverImageUploadSessionId = session_id;
                                                    WelvirixApp.getInstance()
                                                            .getImageLoader()
                                                            .bind(null, iv_shot, mShotPath, -1,
                                                                    320, 320, mShotPath, false, true);
                                                    iv_shot_custom.setBackgroundResource(R.color.trans0);

                                                } else {
                                                    AlertDialogHelper.showWelvirixFailDialog(
                                                            getActivity(), R.string.save_photo_fail);
                                                }
                                            }
                                        });
                                t.executeOnThreadPool();
                            } catch (MalformedURLException e) {
                                loadingDlg.dismiss();
                                AlertDialogHelper.showWelvirixFailDialog(getActivity(),
                                        R.string.save_photo_fail);
                                e.printStackTrace();
                            }

                        } else {
                            AlertDialogHelper.showWelvirixFailDialog(getActivity(),
                                    R.string.save_photo_fail);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on the result code first, so a cancelled picker falls to the default
        // branch and clears the share icon.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_PIC_FROM_GALLERY:

                        try {
                            ArrayList<String> list = data.getStringArrayListExtra("filemerge");
                            // Each item overwrites mShotPath, so the last path in the list wins.
                            // An empty list keeps any earlier pick and uploads it again; only when
                            // nothing was ever picked does the method return.
                            for (String item : list) {
                                try {
                                    mShotPath = item;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            if (mShotPath == null) {
                                return;
                            }
                            SaveUserPhoto(mShotPath);
                        } catch (Exception e) {
                        }

                        break;

                    default:
                        break;
                }
                break;
            case 9:
                iv_share.setSelected(true);
                AlertDialogHelper.showWelvirixSuccessDialog(getActivity(),
                        R.string.title_register_success);
                break;
            default:
                iv_share.setSelected(false);
                break;
        }

    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(dt_content);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(dt_content, emojicon);
    }

    /**
     * The title text comes from a resource string, and titleFunc receives every click on the bar.
     */
    private void initTitleBar(ViewGroup vg) {
        mTitleBar = new TitleBar(this);
        mTitleBar.attachTitleBar(vg);
        mTitleBar.setTitle(R.string.publish_post, false);
        mTitleBar.setRightText(R.string.publish);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setTitleBarRunner(titleFunc);

    }

    /**
     * dt_content is made non-focusable here and focusable in touch mode later in this method. The
     * tag adapter is attached before initTagData fills it.
     */
    private void initView() {
        ll_emoji_view = (LinearLayout) findViewById(R.id.ll_emoji_view);
        rl_measure = (RelativeLayout) findViewById(R.id.rl_measure);
        dt_content = (EditText) findViewById(R.id.dt_content);
        dt_title = (EditText) findViewById(R.id.dt_title);
        iv_shot = (ImageView) findViewById(R.id.iv_shot);
        iv_shot_custom = (ImageView) findViewById(R.id.iv_shot_custom);
        tv_shot_custom = (TextView) findViewById(R.id.tv_shot_custom);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_size = (TextView) findViewById(R.id.tv_size);

        photoView = (PhotoView) findViewById(R.id.pv_view);
        rl_iv_share = (RelativeLayout) findViewById(R.id.rl_iv_share);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        dt_sendto = (EditText) findViewById(R.id.dt_sendto);
        ll_emoji_pan = (LinearLayout) findViewById(R.id.ll_emoji_pan);
        dt_title.setVisibility(View.GONE);

        iv_emoji = (ImageView) findViewById(R.id.iv_emoji);
        iv_keyboard = (ImageView) findViewById(R.id.iv_keyboard);
        tv_cat = (TextView) findViewById(R.id.tv_cat);
        cb_autocompress = (CheckBox) findViewById(R.id.cb_autocompress);
        cb_autocompress.setVisibility(View.GONE);
        dt_content.setFocusable(false);
        tv_count = (TextView) findViewById(R.id.tv_count);
        mTagFlow = (FlowTagLayout) findViewById(R.id.pulish_tag);
        mTagFlow.setTagCheckedMode(2);
        mPublishTagAdapter = new TagAdapter<String>(PublishPostBaseActivity.this);
        mTagFlow.setAdapter(mPublishTagAdapter);
        mTagFlow.setOnTagSelectListener(new OnTagSelectListener() {

            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                // A null or empty selection leaves categories as they were. Otherwise each
                // selected position is mapped through idList, so positions [0, 2] give idList
                // entries 0 and 2.
                if (selectedList != null && selectedList.size() > 0) {
                    categories = new int[selectedList.size()];
                    for (int i = 0; i < selectedList.size(); i++) {
                        categories[i] = idList.get(selectedList.get(i));
                    }
                }
            }
        });

        initTagData();
        dt_content.setFocusableInTouchMode(true);
        dt_content.addTextChangedListener(commentTextWatcher);

        // The emoji fragment is added once at start, so emojiconsFragment is never null when the layout
        // listener or dispatchKeyEvent reads it.
        emojiconsFragment = new EmojiconsFragment();
        getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .add(R.id.ll_emoji_pan, emojiconsFragment).commit();

        // A new fragment reference is assigned before emoji_run is posted. The new fragment is not
        // yet visible, so emoji_run adds it to the pan after the keyboard has been hidden.
        iv_emoji.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag4 = true;
                isEmojiClick = true;
                isNeedFinish = false;
                isKeyBoardClick = false;
                emojiconsFragment = new EmojiconsFragment();
                iv_emoji.setVisibility(View.GONE);
                iv_keyboard.setVisibility(View.VISIBLE);
                InputMethodManager inputManager = (InputMethodManager) dt_content.getContext()
                        .getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(dt_content.getWindowToken(), 0);
                v.post(emoji_run);
            }
        });

        // Arms the layout listener's collapse check, resets its pass count, then asks for the soft
        // keyboard on dt_content.
        iv_keyboard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag4 = true;
                isKeyBoardClick = true;
                emojiCount = 0;
                iv_emoji.setVisibility(View.VISIBLE);
                iv_keyboard.setVisibility(View.GONE);
                v.post(emoji_run);
                InputMethodManager inputManager = (InputMethodManager) dt_content.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(dt_content, 0);
            }
        });

        ll_emoji_view.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        // Flips flag4, arms the collapse check and stops the next back press from finishing while
        // the keyboard is coming up.
        dt_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag4 = !flag4;
                isKeyBoardClick = true;
                isNeedFinish = false;
                emojiCount = 0;
                iv_emoji.setVisibility(View.VISIBLE);
                iv_keyboard.setVisibility(View.GONE);
                v.post(emoji_run);

            }
        });
        tv_cat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder chooseDialog = new AlertDialog.Builder(getActivity());
                chooseDialog.setTitle(getString(R.string.category));

                // The labels and values are parallel arrays indexed by which: choosing index 2
                // sets mCategory to 300 and shows the pets label.
                final String[] choicesStr = new String[]{
                        getString(R.string.drone), getString(R.string.journey),
                        getString(R.string.pets), getString(R.string.emotions),
                        getString(R.string.fasion), getString(R.string.sports),
                        getString(R.string.others)
                };
                int curSelect = mCurCatSelect;
                final int[] choicesInt = new int[]{
                        100, 200, 300,
                        400, 500,
                        600, 700
                };

                chooseDialog.setSingleChoiceItems(choicesStr, curSelect,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mCurCatSelect = which;
                                mCategory = choicesInt[mCurCatSelect];
                                tv_cat.setText(choicesStr[mCurCatSelect]);
                                dialog.dismiss();
                            }
                        });
                chooseDialog.create().show();
            }
        });
    }

    /**
     * Reads up to 20 labels from the Chinese or English preference keys, depending on the
     * environment, skipping empty ones, and reads ids from "TAGID2" keys, skipping -1. Both lists
     * are appended to and never cleared, so a second call would add duplicates.
     */
    public void initTagData() {
        int i = 0;
        if (WelvirixApp.isInChinesEnvir()) {
            for (i = 0; i < ITEM_LENGTH; i++) {
                Tagtemp = PreferenceUtil.getString("TAGDATAITEM_CH" + i);
                if (!TextUtils.isEmpty(Tagtemp)) {
                    TagDataList2.add(Tagtemp);
                }
            }
        } else {
            for (i = 0; i < ITEM_LENGTH; i++) {
                Tagtemp = PreferenceUtil.getString("TAGDATAITEM_EN" + i);
                if (!TextUtils.isEmpty(Tagtemp)) {
                    TagDataList2.add(Tagtemp);
                }
            }
        }
        for (i = 0; i < ITEM_LENGTH; i++) {
            tagid = PreferenceUtil.getInt("TAGID2" + i, -1);
            if (tagid != -1) {
                idList.add(tagid);
            }
        }
        mPublishTagAdapter.onlyAddAll(TagDataList2);
    }

    /**
     * Flips the share icon first, then queries the bind state; findOauthListener reads the new
     * state when its reply comes back.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_share) {

            if (!iv_share.isSelected()) {
                iv_share.setSelected(true);
            } else if (iv_share.isSelected()) {
                iv_share.setSelected(false);
            }
            WelvirixApp.getInstance().getNetdiskController().findOAuthBindInfo(findOauthListener);
        }
    }

    /**
     * Subclasses do the actual publishing. cat is null when no tag was chosen, recipients is null
     * unless sharing is on, and coverSessionId is null unless a custom cover was uploaded.
     */
    protected abstract void publishPost(String desc, String title, int[] cat, int type,
            String[] recipients, String coverSessionId);

    /**
     * Any back event other than key-up collapses the emoji panel. It finishes when isNeedFinish is
     * set or the fragment's visible hint is off, then re-arms isNeedFinish so the next back press
     * finishes. The event still goes to super, and onKeyUp consumes the key-up.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            setLayoutHeight(ll_emoji_pan, 0);
            if (isNeedFinish)
                finish();
            if (!emojiconsFragment.getUserVisibleHint()) {
                finish();
            }
            isNeedFinish = true;
            iv_emoji.setVisibility(View.VISIBLE);
            iv_keyboard.setVisibility(View.GONE);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * A duration of 0 applies the h2 - h1 height at once rather than animating it.
     */
    private void performAnimate() {
        ObjectAnimator mAnimator = ObjectAnimator.ofInt(new ViewWrapper(ll_emoji_pan), "height",
                h2 - h1);
        mAnimator.setDuration(0).start();
    }

    /**
     * Reassigning the layout params is what requests a new layout with the changed height.
     */
    private void setLayoutHeight(View v, int height) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = height;
        v.setLayoutParams(params);
    }

    /**
     * Shows the file's name with its extension, its size and thumbnail variant 2. The stored type
     * picks the cover tap action: 2 opens the photo picker, 6 opens a viewer on this single file,
     * and any other type does nothing on tap.
     */
    protected void setInfo(final NetdiskFile data) {
        mOrgTitle = data.getName();
        tv_name.setText(data.getName() + "." + data.getExt());
        tv_size.setText(StringUtil2.getSizeStr(data.getFullSize()));
        WelvirixApp.getInstance().getImageLoader()
                .bind(null,
                        iv_shot, NetdiskURLMaker.getPersonalFileThumb(data, 2),
                        R.drawable.p_default_thumb, -1, -1,
                        NetdiskURLMaker.getPersonalFileThumbCacheId(data, 2), false, true);
        if (data.getType() == 2) {
            setBindToPlatformUiVisiable(true);
        } else {
            setBindToPlatformUiVisiable(false);
            tv_shot_custom.setText("");
            tv_shot_custom.setBackgroundResource(R.color.trans0);
        }
        tv_shot_custom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (data.getType() == 2) {
                    Intent intent = new Intent(getActivity(), SelectLocalFileNewActivity.class);
                    intent.putExtra("EXTRA_SELECT_FILE_TYPE",
                            LocalFileBar.TYPE_PHOTO);
                    startActivityForResult(intent, REQUEST_PIC_FROM_GALLERY);
                } else if (data.getType() == 6) {
                    if (mPhotoViewBar != null && mPhotoViewBar.isShowing()) {
                        mPhotoViewBar.dismiss();
                    }
                    mPhotoViewBar = new NetFileViewDialog(getActivity(), true);
                    mPhotoViewBar.show();
                    ArrayList<NetdiskFile> files = new ArrayList<NetdiskFile>();
                    files.add(data);
                    mPhotoViewBar.playPhotos(files, 0);
                }
            }
        });
    }

    /**
     * The match ignores case, so "CLIP.MOV" counts as video.
     */
    protected boolean isVideoFile(File f) {
        String path = f.getPath().toLowerCase(Locale.getDefault());
        if (path.endsWith(".mp4") || path.endsWith(".mov") || path.endsWith(".3gp")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only these three suffixes match, so ".jpeg" or ".gif" files return false.
     */
    protected boolean isImageFile(File f) {
        String path = f.getPath().toLowerCase(Locale.getDefault());
        if (path.endsWith(".png") || path.endsWith(".bmp") || path.endsWith(".jpg")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A non-null desc replaces the size text. A video thumbnail is bound without a size limit. Any
     * other file is bound at 320 by 320 under the cache key path plus ".thumb2", and the compress
     * checkbox is shown for it.
     */
    protected void setInfo(final File data, String desc) {
        dt_title.setText(data.getName());
        mOrgTitle = data.getName();
        tv_name.setText(data.getName());
        if (desc != null) {
            tv_size.setText(desc);
        } else {
            tv_size.setText(StringUtil2.getSizeStr(data.length()));
        }

        if (isVideoFile(data)) {
            WelvirixApp.getInstance().getImageLoader()
                    .bind(null, iv_shot, data.getPath(), R.drawable.p_default_thumb, -1, -1,
                            data.getPath(), true, true);
            setBindToPlatformUiVisiable(true);
        } else {
            WelvirixApp.getInstance().getImageLoader()
                    .bind(null, iv_shot, data.getPath(), R.drawable.p_default_thumb, 320, 320,
                            data.getPath() + ".thumb2", false, true);
            setBindToPlatformUiVisiable(false);
            cb_autocompress.setVisibility(View.VISIBLE);
            tv_shot_custom.setText("");
            tv_shot_custom.setBackgroundResource(R.color.trans0);
        }
        tv_shot_custom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For a video, a tap lets the user pick a custom cover photo; for any other file,
                // a tap opens a viewer on the file itself.
                if (isVideoFile(data)) {
                    Intent intent = new Intent(getActivity(), SelectLocalFileNewActivity.class);
                    intent.putExtra("EXTRA_SELECT_FILE_TYPE",
                            LocalFileBar.TYPE_PHOTO);
                    startActivityForResult(intent, REQUEST_PIC_FROM_GALLERY);
                } else {
                    if (mPhotoViewBar != null && mPhotoViewBar.isShowing()) {
                        mPhotoViewBar.dismiss();
                    }
                    mPhotoViewBar = new LocalFileViewDialog(getActivity(), true);
                    mPhotoViewBar.show();
                    ArrayList<File> files = new ArrayList<File>();
                    files.add(data);
                    mPhotoViewBar.playPhotos(files, 0);
                }

            }
        });

    }

}
