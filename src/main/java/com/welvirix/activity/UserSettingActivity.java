/*
 * Shows a settings screen with the user setting bar in its main area. onCreate inflates a
 * pull-to-fly root, attaches a TitleBar to the title container and adds the UserSettingItemBar's
 * content view, and that bar's loading callbacks drive the title bar's progress indicator. The
 * back key, title bar item 0 and a pull in direction 1 all finish the screen with the same
 * slide-out animation. Tapping the portrait opens a chooser that starts either the system camera
 * or SelectImageOfLocalFileActivity; the resulting path goes to a PhotoCutDialog, and a dismissal
 * that has a bitmap refreshes the head bar and sends action_login again.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.AppSettingListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserHeadBar;
import com.welvirix.bar.UserSettingItemBar;
import com.welvirix.dialog.PhotoCutDialog;
import com.welvirix.font.FontManager;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 用户设置
 */
public class UserSettingActivity extends WelvirixOnlineBaseActivity {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * the picker's result from the camera's.
     */
    private final static int REQUEST_PIC_FROM_GALLERY = 0;
    private final static int REQUEST_PIC_FROM_CAMERA = 1;
    ViewGroup rl_title_container;
    ViewGroup rl_main_container;
    private TitleBar mTitleBar;
    private UserSettingItemBar mUserSettingItemBar;
    private AppSettingListBar mAppSettingListBar;
    private UserHeadBar mUserHeadBar;
    /**
     * File the camera was told to write to; set before the camera starts, saved in
     * onSaveInstanceState, restored in onCreate and read when the camera result arrives.
     */
    private String mShootPicPath;
    /**
     * Index last tapped in the photo-source chooser, reset to -1 each time the chooser opens.
     */
    private int mSelId;

    /**
     * Head bar callbacks: the name opens UserInfoSettingActivity sliding in from the right, and
     * the portrait opens the photo-source chooser.
     */
    UserHeadBar.OnClickFunc mOnClickHead = new UserHeadBar.OnClickFunc() {

        @Override
        public void onClickUserName(View v) {
            Intent intent = new Intent(UserSettingActivity.this, UserInfoSettingActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
        }

        @Override
        public void onClickPortrait(View v) {
            SelectPhotoSource();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the pending path here lets a camera result that arrives after the activity is
        // recreated still find its file.
        if (savedInstanceState != null) {
            mShootPicPath = savedInstanceState.getString("shoot_pic_path");
        }
        // Sends action_login to any registered receiver as soon as the screen is created.
        sendBroadcast(new Intent("action_login"));
        PullToFlyLinearLayout rootView = (PullToFlyLinearLayout) LayoutInflater.from(
                this).inflate(R.layout.activity_usersetting, null);
        setContentView(rootView);
        rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
        rl_main_container = (ViewGroup) findViewById(R.id.rl_main_container);
        initView(rootView);
        // 标题栏
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitle(R.string.title_setting, false);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setRightIconRes(R.color.trans0);
        mTitleBar.setTitleBarRunner(runner);

        // Only the pager code below reads the app setting list bar; the main container shows just
        // the user setting bar.
        mAppSettingListBar = new AppSettingListBar(getActivity());
        mUserSettingItemBar = new UserSettingItemBar(getActivity());
        // The listener is registered before initData, so a load started by initData can already
        // show the progress indicator.
        mUserSettingItemBar.setOnChangeSettingListener(onchangeusersetting);

        FontManager.changeFonts(rootView);
        rl_main_container.addView(mUserSettingItemBar.getContentView());
        mUserSettingItemBar.initData();

        // Direction 1 closes the screen and returns true to consume the gesture; any other
        // direction returns false and is left unhandled here.
        rootView.setOnPullToFlyListener(new PullToFlyListener() {

            @Override
            public boolean onPullToFlylistener(int direction) {
                if (direction == 1) {
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * showLoadingUi and hideLoadingUi toggle the title bar's progress indicator; the mode switch,
     * camera name and data change notices are ignored.
     */
    UserSettingItemBar.OnChangeUserSettingListener onchangeusersetting = new UserSettingItemBar.OnChangeUserSettingListener() {

        @Override
        public void showLoadingUi() {
            mTitleBar.showProgressBar();
        }

        @Override
        public void onSwitchToDirectMode() {
        }

        @Override
        public void onModifyCamName(String name) {
        }

        @Override
        public void onDataChange() {
        }

        @Override
        public void hideLoadingUi() {
            mTitleBar.hideProgressBar();
        }
    };

    /**
     * Index 0 closes the screen with the slide-out animation; other indices fall through the
     * switch and do nothing.
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View v, int i) {
            switch (i) {
                case 0: {
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                }
                break;
            }
        }
    };

    private TitleBar.OptionTitleFunctionRunner optionRunner = new TitleBar.OptionTitleFunctionRunner() {
        @Override
        public void clickOption(View v, int optionId) {
        }
    };

    /**
     * Builds a single-choice dialog with camera at index 0 and local pictures at index 1, with
     * camera preselected.
     */
    private void SelectPhotoSource() {
        String[] photoSource = {
                getResources().getString(R.string.from_camera),
                getResources().getString(R.string.from_local_pic)
        };
        // -1 means no entry was tapped, and the confirm handler treats it like 0, so confirming
        // without touching the list opens the camera, matching the preselected entry.
        mSelId = -1;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sele_pic_source);
        builder.setSingleChoiceItems(
                photoSource,
                0,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        mSelId = which;
                    }
                });

        // The confirm action sits on the negative button. Example: tapping the second entry sets
        // mSelId to 1, which is above 0, so the gallery picker opens.
        builder.setNegativeButton(R.string.enter,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        if (mSelId <= 0) {
                            getPicFromCamera();
                        } else {
                            getPicFromGallery();
                        }
                    }
                });

        builder.setPositiveButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }

    /**
     * The picker's result carries the chosen path in the "Image" extra.
     */
    protected void getPicFromGallery() {
        Intent intent = new Intent(this,
                SelectImageOfLocalFileActivity.class);
        startActivityForResult(intent, REQUEST_PIC_FROM_GALLERY);
    }

    /**
     * EXTRA_OUTPUT points the camera at a file this activity chose, so the photo's location is
     * known without reading result data.
     */
    protected void getPicFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String sdCardDir = Environment.getExternalStorageDirectory()
                .toString() + "/dlion/";

        // The name is the current time from year down to seconds as 14 digits plus .jpg, placed in
        // the dlion folder at the external storage root.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss", Locale.getDefault());
        String date = sDateFormat.format(new Date(System
                .currentTimeMillis()));
        String fileName = date + ".jpg";
        System.out.println(fileName);

        // The folder is created when missing so the camera has somewhere to write.
        File tempPath = new File(sdCardDir);
        if (!tempPath.exists()) {
            tempPath.mkdirs();
        }
        // 把文件地址转换成Uri格式
        File temp = new File(sdCardDir, fileName);
        // Stored before the camera starts because onActivityResult takes the photo's path from
        // here.
        mShootPicPath = sdCardDir + fileName;
        Uri uri = Uri.fromFile(temp);
        // 设置系统相机拍摄照片完成后图片文件的存放地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                uri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, REQUEST_PIC_FROM_CAMERA);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putString("shoot_pic_path", mShootPicPath);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after UserInfoSettingActivity, so the bar
        // shows current values; relies on onCreate having built the bar.
        mUserSettingItemBar.refreshAllData();
    }

    /**
     * Back is handled on key release and returns true, so default back handling does not run as
     * well; other keys go to the superclass.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
                overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Marks the selected option in the title bar and reloads that page's bar: page 0 the user
     * setting bar, any other page the app setting list bar.
     */
    ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            mTitleBar.setCurOption(position);
            switch (position) {
                case 0: {
                    if (mUserSettingItemBar != null) {
                        mUserSettingItemBar.initData();
                    }
                }
                break;
                default: {
                    if (mAppSettingListBar != null) {
                        mAppSettingListBar.initData();
                    }
                }
                break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Two pages: page 0 shows the user setting bar's view and the other the app setting list
     * bar's, each added at full width and wrap-content height.
     */
    public PagerAdapter mPagerAdater = new PagerAdapter() {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The page view itself is the key object, so removing it undoes the addView in
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View rootView = null;
            if (position == 0) {
                rootView = mUserSettingItemBar.getContentView();
            } else {
                rootView = mAppSettingListBar.getContentView();
            }
            container.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return rootView;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera or picker, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PIC_FROM_GALLERY) {
                // A missing result intent makes getStringExtra throw inside this block; the
                // exception is swallowed and no crop dialog appears.
                try {
                    String picPath = data.getStringExtra("Image");
                    showUploadPicDialog(picPath);
                } catch (Exception e) {
                }
            } else if (requestCode == REQUEST_PIC_FROM_CAMERA) {
                showUploadPicDialog(mShootPicPath);
            }
        }
    }

    private void showUploadPicDialog(String imagePath) {
        final PhotoCutDialog dialog = new PhotoCutDialog(this, imagePath);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.CustomDialog);
        dialog.show();
        // The listener is attached after show and still fires on the later dismissal.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // No bitmap means nothing was cropped, so the refresh and broadcast are skipped.
                if (((PhotoCutDialog) dialog).getBitmp() == null) {
                    return;
                }
                if (mUserHeadBar != null) {
                    // Reloads the head bar from the cloud controller's current login info.
                    mUserHeadBar.setBaseInfo(WelvirixApp.getInstance().getCloudController().getLoginInfo(), false);
                }
                sendBroadcast(new Intent("action_login"));
            }
        });
    }

    /**
     * Receives the inflated root from onCreate; the body is empty.
     */
    private void initView(View v) {
    }
}
