/*
 * Long-running started service that watches network state and new messages and delays camera
 * stream shutdowns. A network change becomes a type-0 notification record saved through the notify
 * database manager, followed by an "action_notification" broadcast that makes the notification
 * manager rebuild its bars. A new-message callback compares the highest message id with the one
 * saved in preferences; on a change, it posts a system notification or vibrates. A "stop_stream"
 * broadcast schedules a delayed unpublish of a camera on the handler, which "reset_stream" can
 * cancel; handleMessage performs the unpublish. Receivers and detection start in onCreate and are
 * released in onDestroy.
 */
package com.welvirix.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalveren.lib.R;
import com.welvirix.activity.MessageActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.broadcastreceiver.NewMessageCntReceiver;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.netdisk.model.NetdiskMsg;
import com.midenor.sqlite.NotifyDBManager;
import com.midenor.sqlite.NotifyData;
import com.midenor.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BackgroundService extends Service implements HandlerInWeakRef.HandleMessageListener {
    private final static String TAG = "BackgroundService";

    /**
     * Handler delay in milliseconds: a "reset_stream" arriving within 100 ms of "stop_stream"
     * cancels the stop.
     */
    private static final int DELAY_STOP_CAM_TIMEOUT = 100;

    private final MyHandler mHandler = new MyHandler(this);

    private NewMessageCntReceiver mNewMessageCntReceiver;
    private NotifyDBManager mNotifyDBManager;
    private NetworkController mNetController;
    private CloudController mCloud;
    /**
     * Maps camera id to the message code of its pending stop so later broadcasts can cancel it.
     * Codes come from the map size (0, 1, 2, ...) and entries are never removed, so each camera
     * keeps its code.
     */
    private Map<String, Integer> camMsgMap;

    // detect new messages; when the newest id changes, show a system notification if the app is in the background, otherwise vibrate.
    NewMessageCntReceiver.OnNewMsgCntChangeListener mOnNewMsgCntChangeListener = new NewMessageCntReceiver.OnNewMsgCntChangeListener() {

        @Override
        public void onNewMessageCntChange(List<NetdiskMsg> messageList,
                int apiMsgCnt) {
            // Starting at -1 means an empty list yields -1. For ids 5, 9 and 7, lastMsgId ends as
            // 9.
            int lastMsgId = -1;
            for (int i = 0; i < messageList.size(); i++) {
                NetdiskMsg netdiskMsg = messageList.get(i);
                if (lastMsgId < netdiskMsg.getId()) {
                    lastMsgId = netdiskMsg.getId();
                }
            }
            // Any change of the highest id alerts, including a drop to -1 from an empty list. In
            // the background, that case reaches showNotify(0), which returns without posting.
            if (lastMsgId != PreferenceUtil.getInt("lastMsgId", -1)) {
                PreferenceUtil.putInt("lastMsgId", lastMsgId);
                if (!isRunningForeground(BackgroundService.this)) {
                    showNotify(messageList.size());
                } else {
                    Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                    // Waits 300 ms, then vibrates 500 ms; a repeat index of -1 plays the pattern
                    // once.
                    long[] pattern = { 300, 500 }; // OFF/ON/OFF/ON...
                    vib.vibrate(pattern, -1);
                }
            }
        }
    };
    BroadcastReceiver mReceiver;

    /**
     * Treats the app as foreground when the top activity of the most recent task comes from this
     * package.
     */
    private boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (!StringUtil.isNon(currentPackageName)
                && currentPackageName.equals(getPackageName())) {
            return true;
        }
        return false;
    }

    NetworkController.OnNetworkStateChangeListener onNetworkChange = new NetworkController.OnNetworkStateChangeListener() {

        @Override
        public void onNetworkChange(NetworkStatus newtStatus) {
            // 判断是否是消息
            if (newtStatus.MsgType == NetworkStatus.MSG_NETWORK_CHANGE) {
                String msg = null;
                // The 7000 ms duration is kept only for the mobile-data warning. Any other
                // connected state sets 0 and leaves msg null.
                int duration = 7000;
                // 当前网络不可用
                if (newtStatus.NetStatus == NetworkStatus.STATUS_DISCONNECTED) {
                    msg = WelvirixApp.getInstance().getString(
                            R.string.network_disconnect);
                    return;
                }
                // connected over mobile network
                if (newtStatus.NetStatus == NetworkStatus.STATUS_CONNECTED && newtStatus.NetType == NetworkStatus.TYPE_MOBILE) {
                    msg = WelvirixApp.getInstance().getString(
                            R.string.warnning_3g_connect);
                } else {
                    duration = 0;
                }

                // Type 0 matches TYPE_NETWORK. A warning is stored unhandled with 7000, so the
                // manager shows it and marks it handled. No message means a record stored already
                // handled with duration 0.
                NotifyData notifyData = new NotifyData();
                notifyData.setContent(msg);
                if (msg != null) {
                    notifyData.setIs_deal(0);
                } else {
                    notifyData.setIs_deal(1);
                }
                notifyData.setTime_last(duration);
                notifyData.setNotify_type(0);
                mNotifyDBManager.updateNotifyData(notifyData);

                // 发送广播
                Intent notifyIntent = new Intent("action_notification");
                sendBroadcast(notifyIntent);

            }
        }
    };

    @Override
    public void handleMessage(Message msg) {
        // msg.obj carries the camera item set in the "stop_stream" branch. The session saved under
        // "LoginSesion" is loaded before the unpublish call.
        CloudCamListItem camItem = (CloudCamListItem) msg.obj;
        mCloud.loadLoginInfo(PreferenceUtil
                .getString("LoginSesion"));
        mCloud.camUnpublish(camItem.getCamera_id(), null);
        Log.d(TAG, "cam Unpublish");
    }

    private void showNotify(int cnt) {
        if (cnt == 0) {
            return;
        }
        String msg = String.format(Locale.getDefault(),
                getString(R.string.new_message), cnt);
        // Notification id 1 in nm.notify means a newer alert replaces the previous one rather than
        // adding another.
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification mNotification = new Notification();

        // 设置属性值
        mNotification.icon = R.drawable.ic_launcher;
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotification.defaults = Notification.DEFAULT_VIBRATE;
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        mNotification.defaults |= Notification.DEFAULT_LIGHTS;
        mNotification.when = System.currentTimeMillis();

        // 点击后开启Activity
        Intent intent = new Intent(BackgroundService.this, MessageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
        // extras on every call.
        PendingIntent pe = PendingIntent.getActivity(BackgroundService.this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = getString(R.string.app_name);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this);
        mBuilder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setTicker("Welvirix")
                .setContentTitle(title)
                .setContentText(msg)
                .setDefaults(
                        Notification.DEFAULT_SOUND
                                | Notification.DEFAULT_LIGHTS)
                .setContentIntent(pe);
        nm.notify(1, mBuilder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // Created here, before any receiver is registered, so the stream receivers always find a
        // map.
        camMsgMap = new HashMap<String, Integer>();
        // start network detect
        mNetController = new NetworkController();
        mNetController.registerMessageDetection(this, onNetworkChange);

        mCloud = CloudController.getInstanceForService(this);
        // start detect new message
        mNewMessageCntReceiver = NewMessageCntReceiver.getInstance();
        mNewMessageCntReceiver.startDetectNewMessage();
        mNewMessageCntReceiver
                .setOnNewMsgCntChangeListener(mOnNewMsgCntChangeListener);
        mNotifyDBManager = WelvirixApp.getInstance().getNotifyDBManager();

        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (camMsgMap == null) {
                    Log.d(TAG, "msgMap has been clean to null");
                }
                if (intent.getAction().equals("stop_stream")) {
                    Log.d(TAG, "ACTION_STOP_STREAM");
                    Bundle bundle = intent.getExtras();
                    CloudCamListItem camItem = (CloudCamListItem) bundle
                            .get("cloudcamobject");
                    // If a stop is already pending for this camera, it is removed so the 100 ms
                    // delay restarts from this broadcast. A new camera gets the next code; for
                    // example, the third camera gets 2.
                    Integer msgId = camMsgMap.get(camItem.getCamera_id());
                    if (msgId != null) {
                        mHandler.removeMessages(msgId);
                    } else {
                        msgId = camMsgMap.size();
                        camMsgMap.put(camItem.getCamera_id(), msgId);
                    }

                    Message msg = new Message();
                    msg.obj = camItem;
                    // Using the camera's code as what lets removeMessages cancel only that
                    // camera's pending stop.
                    msg.what = msgId;
                    mHandler.sendMessageDelayed(msg, DELAY_STOP_CAM_TIMEOUT);
                } else if (intent.getAction().equals("reset_stream")) {
                    Log.d(TAG, "ACTION_RESET_STOP_STREAM");
                    Bundle bundle = intent.getExtras();
                    CloudCamListItem camItem = (CloudCamListItem) bundle
                            .get("cloudcamobject");
                    // Only cancels; a camera that never got a "stop_stream" has no code, so
                    // nothing happens.
                    Integer msgId = camMsgMap.get(camItem.getCamera_id());
                    if (msgId != null) {
                        mHandler.removeMessages(msgId);
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("stop_stream");
        filter.addAction("reset_stream");
        this.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Undoes the registerReceiver from onCreate; network detection is released with the
        // application context.
        this.unregisterReceiver(mReceiver);
        mNetController.unRegisterMessageDetection(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent == null) {
            Log.d(TAG, "onStartCommand:intent is null");
        }
        // START_STICKY lets the system recreate the service after killing it, and that restart can
        // deliver the null intent logged above.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Built with this service as listener, so delivered messages reach handleMessage above.
     */
    static class MyHandler extends HandlerInWeakRef {
        public MyHandler(HandlerInWeakRef.HandleMessageListener listener) {
            super(listener);
        }
    }
}
