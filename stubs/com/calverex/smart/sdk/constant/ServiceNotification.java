// Stand-in for the vendor SDK's foreground-service notification setting: no app-supplied notification, a fixed id.
package com.calverex.smart.sdk.constant;

import android.app.Notification;

public class ServiceNotification {
    private static final ServiceNotification INSTANCE = new ServiceNotification();
    private final Notification notification = null;
    private final int notificationId = 0x7E4D;

    public static ServiceNotification getInstance() {
        return INSTANCE;
    }

    public Notification getNotification() {
        return notification;
    }

    public int getNotificationId() {
        return notificationId;
    }
}
