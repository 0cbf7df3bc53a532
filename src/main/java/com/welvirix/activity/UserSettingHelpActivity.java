/*
 * Shows the help settings screen, a copy of the user settings screen whose main area holds a
 * UserSettingHelpBar and whose title is setting_help. onCreate builds the title bar and adds the
 * help bar's content view, and the help bar's loading callbacks drive the title bar's progress
 * indicator. The back key, title bar item 0 and a pull in direction 1 each finish with the
 * slide-out animation. The portrait flow starts either the camera or the local picker, feeds the
 * path to a PhotoCutDialog, and after a crop refreshes the head bar and sends action_login.
 * mShootPicPath survives recreation through the saved instance state.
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
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserHeadBar;
import com.welvirix.bar.UserSettingHelpBar;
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
public class UserSettingHelpActivity extends WelvirixOnlineBaseActivity {
    /**
     * Request codes matched again in onActivityResult to tell the local picker's result from the
     * camera's.
     */
    private final static int REQUEST_PIC_FROM_GALLERY = 0;
    private final static int REQUEST_PIC_FROM_CAMERA = 1;
    ViewGroup rl_title_container;
    ViewGroup rl_main_container;
    private TitleBar mTitleBar;
    /**
     * Holds a UserSettingHelpBar despite its name; it is the only content bar on this screen.
     */
    private UserSettingHelpBar mUserSettingItemBar;
    private UserHeadBar mUserHeadBar;
    /**
     * Camera output path, written just before the camera starts and read when its result comes
     * back; it persists across recreation under "shoot_pic_path".
     */
    private String mShootPicPath;
    /**
     * Chooser index from the last tap, reset to -1 each time the chooser opens.
     */
    private int mSelId;

    /**
     * Name tap opens UserInfoSettingActivity; portrait tap opens the photo-source chooser.
     */
    UserHeadBar.OnClickFunc mOnClickHead = new UserHeadBar.OnClickFunc() {

        @Override
        public void onClickUserName(View v) {
            Intent intent = new Intent(UserSettingHelpActivity.this, UserInfoSettingActivity.class);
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
        // The path is restored before anything else, so a camera result delivered to a recreated
        // activity still has its file.
        if (savedInstanceState != null) {
            mShootPicPath = savedInstanceState.getString("shoot_pic_path");
        }
        // Sends action_login to any registered receiver when the screen is created.
        sendBroadcast(new Intent("action_login"));
        PullToFlyLinearLayout rootView = (PullToFlyLinearLayout) LayoutInflater.from(
                this).inflate(R.layout.activity_usersetting, null);
        setContentView(rootView);
        rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
        rl_main_container = (ViewGroup) findViewById(R.id.rl_main_container);
        initView(rootView);
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitle(R.string.setting_help, false);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setRightIconRes(R.color.trans0);
        mTitleBar.setTitleBarRunner(runner);

        mUserSettingItemBar = new UserSettingHelpBar(getActivity());
        // The listener is set before initData so the first load can already toggle the progress
        // indicator.
        mUserSettingItemBar.setOnChangeSettingListener(onchangeusersetting);

        FontManager.changeFonts(rootView);
        rl_main_container.addView(mUserSettingItemBar.getContentView());
        mUserSettingItemBar.initData();

        // Only direction 1 is consumed and closes the screen; other directions return false.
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
     * Only the loading pair does anything: it shows and hides the title bar's progress indicator.
     */
    UserSettingHelpBar.OnChangeUserSettingListener onchangeusersetting = new UserSettingHelpBar.OnChangeUserSettingListener() {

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
     * Item 0 finishes with the slide-out; other indices do nothing.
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
     * Camera is entry 0 and preselected, local pictures entry 1.
     */
    private void SelectPhotoSource() {
        String[] photoSource = {
                getResources().getString(R.string.from_camera),
                getResources().getString(R.string.from_local_pic)
        };
        // Reset so an untouched list reads as -1; the confirm check treats -1 and 0 alike, so both
        // open the camera.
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

        // Confirm sits on the negative button; for example, tapping the second entry sets mSelId
        // to 1, and confirming then opens the gallery picker.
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
     * The local picker returns the chosen file path in the "Image" extra.
     */
    protected void getPicFromGallery() {
        Intent intent = new Intent(this,
                SelectImageOfLocalFileActivity.class);
        startActivityForResult(intent, REQUEST_PIC_FROM_GALLERY);
    }

    /**
     * The camera writes to a file named here, so its location is known without reading result
     * data.
     */
    protected void getPicFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String sdCardDir = Environment.getExternalStorageDirectory()
                .toString() + "/dlion/";

        // The name is a 14-digit year-to-seconds stamp plus .jpg inside dlion at the external
        // storage root.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss", Locale.getDefault());
        String date = sDateFormat.format(new Date(System
                .currentTimeMillis()));
        String fileName = date + ".jpg";
        System.out.println(fileName);

        // mkdirs creates the folder, and any missing parents, so the camera has a place to write.
        File tempPath = new File(sdCardDir);
        if (!tempPath.exists()) {
            tempPath.mkdirs();
        }
        // 把文件地址转换成Uri格式
        File temp = new File(sdCardDir, fileName);
        // Must be set before startActivityForResult, because the camera branch of onActivityResult
        // reads only this field.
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
        // The same key is read back in onCreate.
        outState.putString("shoot_pic_path", mShootPicPath);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the help bar each time the screen returns to the foreground, which needs
        // onCreate to have built it first.
        mUserSettingItemBar.refreshAllData();
    }

    /**
     * Back is consumed on release and closes with the slide-out; other keys go to the superclass.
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
     * Marks the selected option in the title bar; only page 0 reloads data, the help bar's.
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
     * Page 0 is the help bar's content view, added at full width and wrap-content height; a page
     * matches its object when they are the same view.
     */
    public PagerAdapter mPagerAdater = new PagerAdapter() {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Removing the view reverses the addView done in instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View rootView = null;
            if (position == 0) {
                rootView = mUserSettingItemBar.getContentView();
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
        // Only RESULT_OK results are handled, so a cancelled camera or picker does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PIC_FROM_GALLERY) {
                // Any exception here, such as a null result intent, is swallowed and no crop
                // dialog appears.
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
        // The listener is attached after show and runs when the crop dialog is later dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // A null bitmap means nothing was cropped, so the head bar refresh and broadcast
                // are skipped.
                if (((PhotoCutDialog) dialog).getBitmp() == null) {
                    return;
                }
                // Reloads the head bar from the cloud controller's current login info, then
                // announces action_login again.
                mUserHeadBar.setBaseInfo(WelvirixApp.getInstance().getCloudController().getLoginInfo(), false);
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
