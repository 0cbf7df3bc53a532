/*
 * Shows a wait screen while a camera that was set up over Bluetooth tries to start a live stream,
 * with an 80-second on-screen countdown. RemoteCam calls sendMsgId, which turns known ids into
 * codes posted to the handler, and the handler drives the status text, the once-a-second countdown
 * and, in drift mode, a post poll every five seconds. The Intent extra model picks the flow. Drift
 * waits for a published post newer than createtime and opens it, facebook ends in a popup that can
 * launch an external app, and any other model ends with a success hint and a return to
 * TabMainActivity. timeCnt is shared by both loops: -1 stops them, and isCreate freezes the
 * countdown once a post is found.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavio.remotecam.RemoteCam;
import com.dalveren.lib.R;
import com.welvirix.Fragment.PopupMessageFragment;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BtLiveSearchActivity extends BaseActivity implements
        RemoteCam.SendMsg, PopupMessageFragment.PopUpMessageBtnClickListener{

    private static final String TAG = "BtLiveSearchActivity";
    /**
     * These are the handler's what codes; sendMsgId, Timer and sendMSG post them, and
     * handleMessage dispatches on them.
     */
    private static final int TRYANGAIN = 0x00;
    private static final int WRONGSSID = 0x01;
    private static final int TITTLEDOTLOADING = 0x02;
    private static final int WRONGPWD = 0x03;
    private static final int FAILCONNECTSERVER = 0x04;
    private static final int WIFICONNECT = 0x05;
    private static final int SEVERCONNECT = 0x06;
    private static final int BEGINRTMP = 0x07;
    private static final int STARTSESSION = 0x08;
    /**
     * This is the countdown length in one-second ticks; timeCnt counts down from it, and -1 marks
     * the countdown as stopped.
     */
    private final int TIME = 80;
    private int timeCnt = TIME;

    private TextView tv_status;
    private ImageView iv_connecting;
    String time2;
    NetDiskController mNetdisk;
    int userID;
    String model;
    int token_new;
    RemoteCam remoteCam;
    Fragment popupFragment;
    FragmentManager mFragmentManager;
    TextView tv_time_cnt;
    TextView tv_try_to_upgrade;
    /**
     * This is set once the polled post is found; titleDotLoading then does nothing, so the
     * countdown neither updates nor reschedules itself.
     */
    private boolean isCreate = false;
    /**
     * It is static, so it keeps its value across instances; only the drift branch of onCreate
     * assigns it.
     */
    private static String mCamType ;


    /**
     * The handler is built during construction on the main thread, so its messages run there,
     * which lets sendMsgId hand UI work to it from whichever thread RemoteCam uses.
     */
    public Handler handler =new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case TRYANGAIN:
                    searchLivePost();
                    break;

                // Each camera-side failure stops the countdown before showing its dialog, so the
                // already queued tick returns at once and no timeout dialog follows; the dialog's
                // button closes the screen.
                case WRONGSSID:
                    stopTimer();
                    showDialog(getResources().getString(R.string.wrong_ssid));
                    break;
                case WRONGPWD:
                    stopTimer();
                    showDialog(getResources().getString(R.string.wrong_pwd));
                    break;
                case FAILCONNECTSERVER:
                    stopTimer();
                    showDialog(getResources().getString(R.string.fail_connect_server));
                    break;
                case WIFICONNECT:
                    tv_status.setText(getResources().getString(R.string.connect_to_server));
                    break;
                case BEGINRTMP:
                    // In drift mode a stream start only updates the status text; the screen keeps
                    // counting down and polling until the post shows up.
                    if (model.equals("drift")) {
                        tv_status.setText(getResources().getString(R.string.rtmp_start));
                    } else if (model.equals("facebook")) {
                        stopTimer();
                        showFacebookPopupMessage();
                    }else {
                        // Any model other than drift or facebook counts as finished here: it shows
                        // a success hint and goes to the main tabs one second later.
                        stopTimer();
                        AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.live_success);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity();
                            }
                        }, 1000);
                    }
                    break;
                case TITTLEDOTLOADING:
                    titleDotLoading();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_smartconfig_wait_cam_coonect_bt);
        Intent intent = getIntent();


        tv_status = (TextView) findViewById(R.id.tv_wait_cam_connect);
        tv_try_to_upgrade = (TextView)findViewById(R.id.tv_try_to_upgrade);
        iv_connecting = (ImageView) findViewById(R.id.iv_cam);
        // The camera image spans the full screen width, with its height left to its content and
        // capped at five widths.
        int WindowsWidth = com.mob.tools.utils.R.getScreenWidth(this);

        ViewGroup.LayoutParams params = iv_connecting.getLayoutParams();
        params.width = WindowsWidth;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        iv_connecting.setLayoutParams(params);
        iv_connecting.setMaxWidth(WindowsWidth);
        iv_connecting.setMaxHeight(WindowsWidth * 5);

        // This registers for sendMsgId callbacks; onDestroy removes the same listener.
        remoteCam = WelvirixApp.getInstance().getRemoteCam();
        remoteCam.addListener(this);

        model = intent.getStringExtra("model");

        tv_time_cnt = (TextView)findViewById(R.id.tv_time_cnt);

        // Only drift needs the session start time and cloud user id, because only it polls; custom
        // and facebook just run the countdown, and an unknown model starts neither loop.
        if (model.equals("drift")) {
            time2 = intent.getStringExtra("createtime");
            mCamType = intent.getStringExtra("camType");
            if(mCamType != null && mCamType.equals("GHOST X")){
                tv_try_to_upgrade.setText(R.string.once_your_ghostx_is_connected);
            }
            mNetdisk = WelvirixApp.getInstance().getNetdiskController();
            userID =WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
            titleDotLoading();//通知机制
            searchLivePost();//轮询机制
        } else if (model.equals("custom")) {
            titleDotLoading();
        } else if (model.equals("facebook")){
            titleDotLoading();
        }
    }

    /**
     * This schedules the next countdown tick one second out; titleDotLoading calls it after each
     * shown value, which forms the loop.
     */
    public void Timer(){
        Message msg = new Message();
        msg.what = TITTLEDOTLOADING;
        handler.sendMessageDelayed(msg, 1000L);
    }

    /**
     * It only sets the -1 sentinel; a queued tick still arrives but returns at once, and the
     * timeCnt > 0 checks in searchLivePost stop new polls.
     */
    private void stopTimer(){
        timeCnt = -1;
    }

    /**
     * Each call first decrements, so starting from 80 the first call shows 79, and the call that
     * reaches 0 comes 79 seconds later. At 0 the timeout outcome is shown instead of another tick.
     */
    private void titleDotLoading() {
        if(timeCnt==-1)return;
        timeCnt--;
        if(tv_time_cnt!=null&&!isCreate) {

            if (timeCnt == 0) {
                tv_time_cnt.setText("");
                // For this camType the timeout offers a choice: which 0 goes to the main tabs
                // through startActivity, and which 1 closes this screen.
                if(mCamType != null && mCamType.equals("GHOST X")){
                    int cancel = R.string.cancel;
                    String msg = getString(R.string.connect_fail_you_can_click_ghost_x);
                    int retry = R.string.connect_fail_try_again;
                    AlertDialogHelper.showConfirmDialog2(getActivity(),
                            R.string.connectint, msg, cancel, retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch(which) {
                                case 0:
                                    startActivity();
                                    break;
                                case 1:
                                    finish();
                                    break;
                            }
                        }
                    }).show();
                }else{
                    // Otherwise Bluetooth is switched off, and the error dialog's button ends the
                    // screen.
                    turnOffBluetooth();
                    showDialog(getResources().getString(R.string.Live_Streaming_failed_please_try_again));
                }
            }else{
                tv_time_cnt.setText(timeCnt+getResources().getString(R.string.second_for_simple));
                Timer();
            }
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses an existing TabMainActivity in the task and clears the
     * activities above it. Pending handler messages are dropped so that no tick or poll fires
     * after finish.
     */
    private void startActivity(){
        Intent intent = new Intent(getActivity(),
                TabMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        handler.removeCallbacksAndMessages(null);
        finish();
        overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
    }


    /**
     * Fetches the published post list through the net disk controller with fixed arguments and
     * looks only at the first returned post. If that post was created after time2, it opens it;
     * otherwise it retries five seconds later while the countdown is still running.
     */
    private void searchLivePost(){

        mNetdisk.fetchPublishedPostList(userID, -1, null, 701, 1, 1, new NetDiskController.OnFetchPostListListener() {
            @Override
            public void onFetchPostList(int errorCode, List<Post> list, int totalGot) {
                if(list!=null&&list.size()>0){
                    String strCreateTime = list.get(0).getStrCreateTime();
                    Log.d(TAG, strCreateTime);
                    // For example, a post stamped five seconds after createtime makes compare
                    // true, while one stamped at or before createtime gives false and leads to
                    // another poll.
                    if(compare(time2,strCreateTime)){
                        // Setting isCreate freezes the countdown, and clearing the handler drops
                        // the pending tick and poll.
                        isCreate = true;
                        //跳转detail
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), PlaybackPostActivity.class);
                        intent.putExtra("postobject", list.get(0));
                        intent.putExtra("bt",true);
                        startActivity(intent);
                        handler.removeCallbacksAndMessages(null);
                        
                    }else {//未生成帖子，采用轮询机制，每5秒拉一次帖子
                        // Any queued poll is dropped first, so only one TRYANGAIN stays pending.
                        handler.removeMessages(TRYANGAIN);
                        Log.d(TAG, "帖子还未生成");
                        // Polling stops once the countdown has run out or been stopped, that is,
                        // when timeCnt is 0 or -1.
                        if (timeCnt > 0)
                            sendMSG();
                    }
                }else {//未有帖子
                    Log.d(TAG, "未有帖子");
                    if (timeCnt > 0)
                        sendMSG();
                }
            }
        });
    }
    /**
     * Returns true only when time1 is strictly earlier than time2. Equal times give false. Note
     * that "HH" is the 24-hour field, so for example 12:00 is read as noon.
     */
    public boolean compare(String time1, String time2) {
        // Both strings must match the pattern; a parse failure is printed and yields false, so the
        // drift poll keeps going.
        long to = 0;
        long from = 0;
        SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = dd.parse(time1);
            d2 = dd.parse(time2);
            to = d1.getTime();
            from = d2.getTime();
            return to - from < 0;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This queues the next searchLivePost call five seconds out.
     */
    public void sendMSG() {
        Message msg = new Message();
        msg.what = TRYANGAIN;
        handler.sendMessageDelayed(msg, 5000L);
    }

    /**
     * Leaving the screen drops every pending tick and poll and sets -1, so neither loop restarts
     * by itself afterwards.
     */
    @Override
    protected void onPause() {

        super.onPause();
        handler.removeCallbacksAndMessages(null);
        timeCnt = -1;
    }

    /**
     * This builds an error dialog whose single button finishes the activity; the title and button
     * text come from string resources.
     */
    public void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.err));
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.enter),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.create().show();
    }

    /**
     * Back also switches Bluetooth off, opens TabMainActivity and clears pending handler messages.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        turnOffBluetooth();
        Intent intent = new Intent(getActivity(),
                TabMainActivity.class);
        startActivity(intent);
        handler.removeCallbacksAndMessages(null);
        overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
    }

    /**
     * Returns false when the device has no Bluetooth adapter; otherwise it returns the result of
     * disable(), which reports whether switching off began.
     */
    public static boolean turnOffBluetooth(){
        BluetoothAdapter bluetoothAdapter= BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.disable();
        }
        return  false;
    }

    /**
     * Maps the five RemoteCam ids handled here to handler codes and posts each one at once; other
     * ids are ignored. The token is stored on every call, whatever the id.
     */
    @Override
    public void sendMsgId(int msgId,int token) {
        this.token_new =token;
        switch (msgId) {
            case 4183:
                Message msg1 = new Message();
                msg1.what = BEGINRTMP;
                handler.sendMessage(msg1);
                break;
            case 4178:
                msg1 = new Message();
                msg1.what = WRONGSSID;
                handler.sendMessage(msg1);
                break;
            case 4179:
                msg1 = new Message();
                msg1.what = WRONGPWD;
                handler.sendMessage(msg1);
                break;
            case 4180:
                msg1 = new Message();
                msg1.what = FAILCONNECTSERVER;
                handler.sendMessage(msg1);
                break;
            case 4181:
                msg1 = new Message();
                msg1.what = WIFICONNECT;
                handler.sendMessage(msg1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        remoteCam.unregistListener(this);
    }

    /**
     * Adds a PopupMessageFragment into ll_container; its buttons lead back here through
     * onContinueBtnClick and onBackBtnClick of the listener interface this activity implements.
     */
    void showFacebookPopupMessage(){
        popupFragment = new PopupMessageFragment();
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction trans = mFragmentManager.beginTransaction();
        trans.add(R.id.ll_container, popupFragment);
        trans.commit();
    }

    /**
     * Continue opens the external app, or its web page, and closes this screen.
     */
    @Override
    public void onContinueBtnClick() {
        Log.e(TAG,"kc test: come to onContinueBtnClick");
        IntentFB();
        finish();
    }

    @Override
    public void onBackBtnClick() {
        Log.e(TAG,"kc test: come to onBackBtnClick");
        finish();
    }



    /**
     * getLaunchIntentForPackage returns null when the package is not installed, so the fallback
     * opens the site with a view intent. Otherwise the app is started in its own task and reset if
     * needed.
     */
    public void IntentFB() {
        Intent facebookIntent = getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
        if(facebookIntent == null) {
            String facebookUrl = "http://facebook.com/";
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
            facebookIntent.setData(Uri.parse(facebookUrl));
            startActivity(facebookIntent);
        } else {
            facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(facebookIntent);
        }
    }
}
