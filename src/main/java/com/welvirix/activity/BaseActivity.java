/*
 * Base activity for screens that extend it. On create, it registers with AppManager and a
 * GlobalReceiver, hides the support action bar and listens for the upload task update broadcast;
 * on destroy, it unregisters both receivers. Each resume checks for a language change, reports to
 * MobclickAgent and logs the top activity name with a timestamp through UserActionManager. When a
 * broadcast reports a finished download that matches a connected camera model, it offers a
 * firmware upgrade in a bottom dialog. It also adds slide animations to starting and finishing,
 * and provides title bar, loading dialog and toast helpers.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.GlobalReceiver;
import com.welvirix.dialog.BottomConfirmDialog;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.font.FontManager;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AppManager;
import com.welvirix.util.UserActionManager;
import com.midenor.boss.model.DeviceInfo;
import com.umeng.analytics.MobclickAgent;
import com.galdetec.download.sqlite.DownloadTaskDBManager;
import com.galdetec.download.sqlite.TaskData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {
    /**
     * Anchor view for the firmware upgrade dialog. It stays null unless a subclass assigns it, and
     * while it is null showFirewareUpgradeDialog returns without showing anything.
     */
    public View mContentView;
    private WelvirixLoadingDialog mLoadingDlg;
    public Activity activity;
    UserActionManager manager;
    GlobalReceiver mGlobalReceiver;
    boolean isDisable = false;
    private String TAG = "BASEACTIVITY";
    private MyReceiver mReceiver;
    /**
     * Subclasses must call super.onCreate, because onDestroy unregisters the GlobalReceiver and
     * MyReceiver created here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        AppManager.getAppManager().addActivity(this);
        mGlobalReceiver = new GlobalReceiver();
        mGlobalReceiver.register(this);
        judgeConfiguration(getResources().getConfiguration());
        registerReceiver();
        // getSupportActionBar returns null for themes without an action bar, and the resulting
        // exception is caught and ignored.
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.hide();
        }catch (Exception e){

        }
    }



    public void addTitleBar(int title, ViewGroup viewGroup){
        addTitleBar(title,viewGroup,runner);
    }
    public void addTitleBar(int title, ViewGroup viewGroup, TitleBar.TitleFunctionRunner runner){
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle(title,false);
        titleBar.attachTitleBar(viewGroup);
        titleBar.setTitleBarRunner(runner);
    }
    /**
     * Default title bar handler: function 0 calls the overridden finish, so the exit animation
     * plays, and other codes do nothing.
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int function) {
            if (function == 0){
                finish();
            }

        }
    };

    /**
     * The dialog is built once and reused, so message only takes effect on the first call. Back
     * can cancel it, but touching outside cannot.
     */
    public void showLoadingDialog(int message) {
        if (mLoadingDlg == null) {
            mLoadingDlg = new WelvirixLoadingDialog(getActivity(), message);
            mLoadingDlg.setCancelable(true);
            mLoadingDlg.setCanceledOnTouchOutside(false);
        }
        mLoadingDlg.show();
    }

    public void showToast(int message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
    public void changeFont(){
        FontManager.changeFonts(activity);
    }
    public void hideLoadingDialog() {
        if (mLoadingDlg != null)
            mLoadingDlg.dismiss();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
    /**
     * Runs after onCreate, so the subclass's content view is already in place when the fonts are
     * changed.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        changeFont();

    }
    public void disAbleSwipeBack(){
        isDisable = true;
    }

    /**
     * Raised in onStart and lowered in onStop. Since onStart runs before onResume,
     * onChangeUserInfo normally receives 1.
     */
    int count = 0;
    @Override
    protected void onResume() {
        super.onResume();
        onChangeUserInfo(count);
        // 1 means a Chinese environment and 2 any other. When it differs from the app-wide value
        // the app is restarted, and the new value is stored either way so later resumes do not
        // restart again.
        int curLanguage  = WelvirixApp.isInChinesEnvir()?1:2;
        if (curLanguage!=WelvirixApp.mCurLanguage){
            ActivityUtil.restartApp(getActivity());
        }
        WelvirixApp.mCurLanguage = curLanguage;
        MobclickAgent.onResume(this);
        // The shared map is overwritten on each resume: name is the top activity class, and time
        // is System.currentTimeMillis as a decimal string, not the formatted text kept in the time
        // field.
        name = getRunningActivityName();
        time = getRunningActivityTime();
        if(name != null && !"".equals(name)){
            activityDataMap.put("name",name);
            long lctime = System.currentTimeMillis();
            activityDataMap.put("time",lctime+"");
            UserActionManager.getInstance().writeUserCode(activityDataMap);
        }
    }
    private String name;
    private String time;
    private List<Map<String,String>> activitydatalist = new ArrayList<>();
    Map<String,String> activityDataMap = new HashMap<>();
    @Override
    protected void onPause() {
        super.onPause();
        WelvirixApp.getInstance().stopInternetTask();
        MobclickAgent.onPause(this);
    }
    /**
     * Uses Context.registerReceiver with a filter for the upload task update action only;
     * onDestroy undoes it through unregisterReceiver().
     */
    public void registerReceiver(){
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galdetec.upload.taskupdate");
        registerReceiver(mReceiver, filter);
    }
    public void unregisterReceiver(){
        unregisterReceiver(mReceiver);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGlobalReceiver.unRegister();
        unregisterReceiver();
    }
    /**
     * isDestroyed reports isFinishing on SDK 17 and below and isDestroyed above it; isFinishing
     * reports the same value, or true once finish has been called.
     */
    @Override
    public boolean isFinishing() {
        return super.isFinishing() || _isDestory();
    }

    @Override
    public boolean isDestroyed() {
        return _isDestory();
    }

    /**
     * Any exception from the platform call counts as destroyed, so isFinishing and isDestroyed
     * then both report true.
     */
    private boolean _isDestory(){
        try {
            if (Build.VERSION.SDK_INT <= 17) {
                return super.isFinishing();
            } else {
                return super.isDestroyed();
            }
        }catch (Exception e){
            return true;
        }


    }
    /**
     * Empty hook, called from onCreate with the current configuration and again from
     * onConfigurationChanged.
     */
    public void judgeConfiguration(Configuration newConfig) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        judgeConfiguration(newConfig);
    }

    /**
     * 展示固件有可用的升级版本的提示框
     */
    public void showFirewareUpgradeDialog(final DeviceInfo devInfo, final String upgradeInfo) {
        if (mContentView == null) {
            return;
        }
        String message = String.format(getString(R.string.has_new_fireware), devInfo.getName());
        final BottomConfirmDialog bcd = new BottomConfirmDialog(getActivity(), message, mContentView, upgradeInfo);
        bcd.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tutorial screen in upgrade mode with the device name, model and
                // DeviceInfo. Because it goes through the overridden startActivity, the slide-in
                // animation is added.
                Intent intent = new Intent(BaseActivity.this.getActivity(), WifiDirectTutorialActivity.class);
                intent.putExtra("auto", devInfo.getName());
                intent.putExtra("auto_model", devInfo.getModelName());
                intent.putExtra("isupgrade", true);
                intent.putExtra("cloudcamobject", devInfo);
                BaseActivity.this.startActivity(intent);
                bcd.dismiss();
            }
        });
        bcd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onUpgradeDialogDismiss();
            }
        });
        bcd.show();
    }

    /**
     * Empty hook that runs whenever the upgrade dialog is dismissed, including after confirm.
     */
    public void onUpgradeDialogDismiss(){
    }


    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }

        private void handleIntent(Intent intent) {
            // Missing extras default to -1. Only cmd_type 1 is acted on, and the dialog appears
            // only when the task row exists, its title matches a connected camera model and a
            // DeviceInfo is found for that title.
            if (intent != null && intent.getAction().equals("com.galdetec.upload.taskupdate")) {
                int cmdType = intent.getIntExtra("cmd_type", -1);
                long taskId = intent.getLongExtra("taskid", -1);
                Log.d(TAG, "com.galdetec.upload.taskupdate cmd_type:" + cmdType + ",taskid:" + taskId);
                if (cmdType == 1) {
                    DownloadTaskDBManager dbManager = new DownloadTaskDBManager(getActivity());
                    TaskData taskData = dbManager.queryTask(taskId);
                    if (taskData == null)
                        return;
                    if (isFirewareDownloaded(taskData.getTitle())) {
                        DeviceInfo info = UpdateCheckerNew.getDevInfoByDownloadName(taskData.getTitle());
                        if (info == null) {
                            return;
                        }
                        String upgradeInfo = UpdateCheckerNew.getUpgradeInfo(getActivity(), info);
                        showFirewareUpgradeDialog(info, upgradeInfo);
                    }
                }
            }
        }
    }

    /**
     * Returns true when a camera in the saved connected list has the model name derived from the
     * download file name. An empty list returns false.
     */
    public boolean isFirewareDownloaded(String filename) {
        boolean notFound = true;

        List<DeviceInfo> cams = UpdateCheckerNew.getConnectedCamFromPref();
        String upgradeModelName = UpdateCheckerNew.getModuleNameByDownloadFile(filename);
        for (DeviceInfo deviceInfo : cams) {
            if (deviceInfo.getModelName().equals(upgradeModelName)) {
                notFound = false;
                break;
            }
        }
        return !notFound;
    }

    /**
     * Routes a result by the upper 16 bits of requestCode, which hold the fragment's list index
     * plus one. For example, 0x20005 gives index 1, and that fragment receives request code 5.
     * Codes with zero upper bits are ignored, and an out-of-range index or a null slot is only
     * logged.
     */
    protected void onActivityResult1(int requestCode, int resultCode, Intent data) {
        FragmentManager fm = getSupportFragmentManager();

        // The upper 16 bits carry the fragment index plus one
        if ((requestCode >> 16) != 0) {
            int index = (requestCode >> 16) - 1;
            if (fm.getFragments() == null || index < 0
                    || index >= fm.getFragments().size()) {
                Log.w(TAG, "Activity result fragment index out of range: 0x"
                        + Integer.toHexString(requestCode));
                return;
            }
            Fragment frag = fm.getFragments().get(index);
            if (frag == null) {
                Log.w(TAG, "Activity result no fragment exists for index: 0x"
                        + Integer.toHexString(requestCode));
            } else {
                handleResult(frag, requestCode, resultCode, data);
            }

            return;
        }

    }

    /**
     * Delivers the lower 16 bits to frag, then recurses into its child fragments, each of which
     * receives the same masked code. Null children are skipped.
     */
    private void handleResult(Fragment frag, int requestCode, int resultCode,
                              Intent data) {
        frag.onActivityResult(requestCode & 0xffff, resultCode, data);
        List<Fragment> frags = frag.getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment f : frags) {
                if (f != null) {
                    handleResult(f, requestCode, resultCode, data);
                }
            }
        }
    }



    @Override
    public void finish() {
        // super.finish must run first so that this transition replaces the default exit animation.
        super.finish();
        finishAnim();
    }

    public void finishAnim() {
        overridePendingTransition(R.anim.in_from_left,	R.anim.out_to_right);
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        startAnim();
    }

    public void startAnim() {
        overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
    }

    public String getRunningActivityName(){
        // Reads the top activity of the most recent task; get(0) needs at least one task to be
        // returned.
        ActivityManager activityManager=(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getRunningTasks(1).get(0).topActivity.getClassName();
    }

    public String getRunningActivityTime(){
        Date date = new Date(System.currentTimeMillis());
        // Local time as year, month and day, then hours:minutes:seconds, with a trailing space.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
        return format.format(date);
    }



    @Override
    protected void onStart() {
        super.onStart();
        count++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        count--;
    }

    protected void onChangeUserInfo(int count){

    }
    /**
     * Returns this activity, which serves as the Context for dialogs, toasts, the title bar and
     * the task database.
     */
    protected Activity getActivity() {
        return this;
    }
}
