// Stand-in for the vendor SDK's foreground-service notification setting (the app may supply its own notification).
package com.calverex.smart.sdk.constant;

import android.app.Notification;

public class ServiceNotification {
    private static final ServiceNotification INSTANCE = new ServiceNotification();
    private Notification notification;
    private int notificationId = 0x7E4D;

    public static ServiceNotification getInstance() {
        return INSTANCE;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification, int notificationId) {
        this.notification = notification;
        this.notificationId = notificationId;
    }

    public int getNotificationId() {
        return notificationId;
    }
}
