/*
 * Base class for notification kinds identified by an int type constant; subclasses supply
 * loadNotify and clearNotify. setNotificationBar must attach a bar before subclasses touch
 * mNotificationBar, and it calls loadNotify right away. Extra data is cached in memory and
 * persisted in preferences under a key derived from the type.
 */
package com.welvirix.notification;

import com.welvirix.bar.NotificationBar;
import com.welvirix.util.PreferenceUtil;

public abstract class Notification {

    protected NotificationBar mNotificationBar = null;
    public static final int TYPE_NETWORK = 0;
    public static final int TYPE_FILE_UPLOADED = 1;
    public static final int TYPE_CAM_SYNC_FILES = 2;
    public static final int TYPE_CAM_SYNC_FINISH = 3;
    public static final int TYPE_CAM_ONLINE = 4;
    public static final int TYPE_CAM_MEET_PROBLEM = 5;

    private int type;
    private String extraData;

    public Notification(int type) {
        this.type = type;
    }

    public void setNotificationBar(NotificationBar notificationBar) {
        mNotificationBar = notificationBar;
        loadNotify();
    }

    public int getType() {
        return type;
    }

    public String getExtraData() {
        // Reads preferences only while the cached value is null; after saveExtraData, the cached
        // value is returned directly.
        if (extraData == null) {
            extraData = PreferenceUtil
                    .getString(PreferenceUtil.NotificationType(type));
        }
        return extraData;
    }

    public void saveExtraData(String data) {
        extraData = data;
        PreferenceUtil.putString(PreferenceUtil.NotificationType(type),
                extraData);
    }

    public abstract void loadNotify();

    public abstract void clearNotify();
}
