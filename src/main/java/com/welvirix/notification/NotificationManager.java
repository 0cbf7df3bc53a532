/*
 * Renders stored notification records as bars inside a caller-supplied container and marks them
 * handled. One application-wide instance is created lazily. The container must be set through
 * setNotificationBarContaioner first; without it, loadNotifications returns doing nothing. As a
 * receiver of "action_notification", it rebuilds every bar on each such broadcast, so a producer
 * only has to write a record and broadcast. Click and close handlers mark a bar's record handled,
 * and optional listeners hear about loaded and clicked bars.
 */
package com.welvirix.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvirix.activity.FragmentActivty;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.NotificationBar;
import com.midenor.sqlite.NotifyDBManager;
import com.midenor.sqlite.NotifyData;

import java.util.List;

public class NotificationManager extends BroadcastReceiver {

    private Context mContext;
    private NotifyDBManager mNotifyDbManager;
    private ViewGroup mViewGroup;
    private static NotificationManager instance;
    private OnClickNotifyBarListener mOnClickNotifyBarListener;
    private OnLoadNotificationListener mOnLoadNotificationListener;
    private OnUploadStatusListener mOnUploadStatusListener;

    public void setOnLoadNotificationListener(
            OnLoadNotificationListener mOnLoadNotificationListener) {
        this.mOnLoadNotificationListener = mOnLoadNotificationListener;
    }

    public void setOnClickNotifyBarListener(
            OnClickNotifyBarListener mOnClickNotifyBarListener) {
        this.mOnClickNotifyBarListener = mOnClickNotifyBarListener;
    }

    public void setmOnUploadStatusListener(
            OnUploadStatusListener mOnUploadStatusListener) {
        this.mOnUploadStatusListener = mOnUploadStatusListener;
    }

    /**
     * 得到当前实例
     * 
     * @param context
     * @return
     */
    public static NotificationManager getInstance(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold whatever
        // shorter-lived context the caller passed in.
        if (instance == null)
            instance = new NotificationManager(context.getApplicationContext());
        return instance;
    }

    /**
     * 构造方法
     * 
     * @param context
     */
    private NotificationManager(Context context) {
        mContext = context;
    }

    /**
     * 设置notificationbar为已经读取状态
     * 
     * @param notificationBar
     * @param notifyData
     */
    private void dealNotification(NotificationBar notificationBar,
            NotifyData notifyData) {
        // Sets is_deal to 1 and writes the record back. mNotifyDbManager is only assigned in
        // loadNotifications, so this depends on that method having run first.
        notifyData.setIs_deal(1);
        mNotifyDbManager.updateNotifyData(notifyData);
    }

    /**
     * @param viewGroup 上传文件状态Bar放置的布局
     */
    public void setNotificationBarContaioner(ViewGroup viewGroup) {
        mViewGroup = viewGroup;
    }

    public NotificationBar showUploadStatusBar() {
        // Clears existing bars so the upload bar replaces them instead of stacking under them.
        mViewGroup.removeAllViews();

        final NotificationBar notificationBar = new NotificationBar(mContext);
        mViewGroup.addView(notificationBar.getContentView());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        notificationBar.getContentView().setLayoutParams(params);

        // Replaces any earlier click listener. From then on, clicking a loaded bar opens
        // FragmentActivty with "fragmenttype" set to TYPE_TASK.
        setOnClickNotifyBarListener(new OnClickNotifyBarListener() {

            @Override
            public void onClickNotifyBar(NotificationBar notifyBar,
                    NotifyData notify) {
                Intent intent = new Intent(mContext, FragmentActivty.class);
                intent.putExtra("fragmenttype", FragmentActivty.TYPE_TASK);
                mContext.startActivity(intent);
            }

        });

        return notificationBar;
    }

    /**
     * 加载所有的notificationBar
     */
    public void loadNotifications() {
        if (mViewGroup == null)
            return;
        // Removing all views first makes each call a full rebuild, so repeated broadcasts do not
        // duplicate bars.
        mViewGroup.removeAllViews();
        mNotifyDbManager = WelvirixApp.getInstance().getNotifyDBManager();
        List<NotifyData> notifyDatas = mNotifyDbManager.getNotifyDatas(0);
        for (int i = 0; i < notifyDatas.size(); i++) {
            final NotifyData notifyData = notifyDatas.get(i);
            final NotificationBar notificationBar = new NotificationBar(
                    mContext);
            // Maps the record type to the kind passed to showNotification; only types 0, 1, 2, 4
            // and 6 are shown. Other types, such as 3 and 5, skip showNotification but still get
            // listeners and are still added to the container.
            switch (notifyData.getNotify_type()) {
            case Notification.TYPE_NETWORK:
                notificationBar.showNotification(0,
                        notifyData.getContent(), notifyData.getTime_last());
                // A network record with time_last 0 is shown without being marked handled, so the
                // next reload shows it again. A duration such as 7000 marks it handled at once.
                if (notifyData.getTime_last() != 0) {
                    dealNotification(notificationBar, notifyData);
                }
                break;
            case Notification.TYPE_FILE_UPLOADED:
                notificationBar.showNotification(
                        1,
                        notifyData.getContent(), notifyData.getTime_last());
                dealNotification(notificationBar, notifyData);
                break;
            case Notification.TYPE_CAM_SYNC_FILES:
                notificationBar.showNotification(
                        2,
                        notifyData.getContent(), notifyData.getTime_last());
                dealNotification(notificationBar, notifyData);
                break;
            case Notification.TYPE_CAM_ONLINE:
                notificationBar.showNotification(
                        4,
                        notifyData.getContent(), notifyData.getTime_last());
                dealNotification(notificationBar, notifyData);
                break;
            case 6:
                notificationBar.showNotification(
                        6,
                        notifyData.getContent(), notifyData.getTime_last());
                dealNotification(notificationBar, notifyData);
                break;
            default:
                break;
            }
            // Marks the record handled and hides the bar before the optional click listener runs,
            // so the listener sees an already-handled record.
            notificationBar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dealNotification(notificationBar, notifyData);
                    notificationBar.hideNotification();
                    if (mOnClickNotifyBarListener != null) {
                        mOnClickNotifyBarListener.onClickNotifyBar(
                                notificationBar, notifyData);
                    }
                }
            });

            // The close control does the same as a click but skips the listener callback.
            notificationBar.setOnClickCloseListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dealNotification(notificationBar, notifyData);
                    notificationBar.hideNotification();
                }
            });

            mViewGroup.addView(notificationBar.getContentView());
            // Layout params are applied after the view is added, as in showUploadStatusBar, so
            // each bar spans the container width and wraps its height.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            notificationBar.getContentView().setLayoutParams(params);

            if (mOnLoadNotificationListener != null) {
                mOnLoadNotificationListener.onLoadNotifyBar(notificationBar,
                        notifyData);
            }

        }
    }

    /**
     * 注册监听
     * 
     * @param context
     */
    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_notification");
        // Must be paired with unregister on the same context, or the receiver stays registered
        // with it.
        context.registerReceiver(this, filter);
    }

    /**
     * 反注册
     * 
     * @param context
     */
    public void unregister(Context context) {
        // Any exception is swallowed, so unregistering when not registered returns quietly.
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
        }
    }

    public boolean isExistNotificaions() {
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores the intent's contents; every matching broadcast simply triggers a full reload.
        loadNotifications();
    }

    public interface OnLoadNotificationListener {
        public void onLoadNotifyBar(NotificationBar notifyBar,
                NotifyData notifyData);
    }

    public interface OnClickNotifyBarListener {
        public void onClickNotifyBar(NotificationBar notifyBar,
                NotifyData notifyData);
    }

    public interface OnUploadStatusListener {
        public void onUploadStatusChange(int uploadFileCnt);
    }

}
