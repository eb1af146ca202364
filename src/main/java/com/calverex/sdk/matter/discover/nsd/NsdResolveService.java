/*
 * Runs NSD (DNS-SD) service resolution on behalf of a bound client and reports each result back
 * through the client's IResolveListener. onCreate must run first because it obtains the NsdManager
 * and a reference-counted Wi-Fi multicast lock. Each binder resolve() call acquires that lock
 * once, starts NsdManager.resolveService, and releases the lock from whichever callback fires. The
 * binder's destroy() and onDestroy both kill the hosting process, so a bound client sees the
 * service disconnect. onStartCommand promotes the service to the foreground when it was started
 * without an intent, or from the background on API 26+.
 */
package com.calverex.sdk.matter.discover.nsd;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calverex.sdk.matter.nsd.INsdResolveService;
import com.calverex.sdk.matter.nsd.IResolveListener;
import com.calverex.sdk.matterlib.MatterEventLogger;
import com.calverex.smart.android.common.utils.NotificationHelper;
import com.calverex.smart.android.common.utils.ThingUtil;
import com.calverex.smart.sdk.constant.ServiceNotification;

/**
 * <p>描述: 负责解析 nsd 服务信息，通过 IResolveListener 回调解析结果。<p/>
 */
public class NsdResolveService extends Service {
    private final String tag = "matter NsdResolveService";

    private NsdManager nsdManager;
    /**
     * Reference-counted, so every acquire in resolve() needs its own release; two overlapping
     * resolves hold it twice.
     */
    private WifiManager.MulticastLock multicastLock;

    private IResolveListener resolveListener;

    private final INsdResolveService.Stub binder = new INsdResolveService.Stub() {

        @Override
        public void destroy() throws RemoteException {
            MatterEventLogger.log(tag, "destroy() called.");
            // Ends the whole process rather than just stopping the service; any resolve still in
            // flight is dropped without a callback.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Override
        public void resolve(NsdServiceInfo nsdServiceInfo, IResolveListener resolveListener) throws RemoteException {
            MatterEventLogger.log(tag, "resolveService: " + nsdServiceInfo);
            // Acquired before the resolve starts so multicast replies are received while it runs;
            // the matching release happens in exactly one of the two callbacks below.
            NsdResolveService.this.multicastLock.acquire();
            NsdResolveService.this.nsdManager.resolveService(nsdServiceInfo, new NsdManager.ResolveListener() {
                @Override
                public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                    // A null listener still falls through to the lock release, so the lock is
                    // never leaked on that path.
                    if (resolveListener != null) {
                        try {
                            resolveListener.onResolveFailed(serviceInfo, errorCode);
                        }catch (Exception e) {
                            e.printStackTrace();
                            // Catching here keeps a dead or failing client from skipping the lock
                            // release below.
                            MatterEventLogger.log(tag, "resolve", e);
                        }
                    }

                    // The isHeld guard stops release() from throwing on an under-locked
                    // reference-counted lock.
                    if (NsdResolveService.this.multicastLock.isHeld()) {
                        NsdResolveService.this.multicastLock.release();
                    }
                }

                @Override
                public void onServiceResolved(NsdServiceInfo serviceInfo) {
                    if (resolveListener != null) {
                        try {
                            resolveListener.onServiceResolved(serviceInfo);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            MatterEventLogger.log(tag, "onServiceResolved", e);
                        }
                    }
                    if (NsdResolveService.this.multicastLock.isHeld()) {
                        NsdResolveService.this.multicastLock.release();
                    }
                }
            });
        }
    };

    @Override
    public @Nullable IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        nsdManager = (NsdManager) getSystemService(Context.NSD_SERVICE);
        WifiManager wifi_mgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Created once per service instance; resolve() depends on this field, so binder calls are
        // only valid after onCreate.
        multicastLock = wifi_mgr.createMulticastLock("chipMulticastLock");
        multicastLock.setReferenceCounted(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MatterEventLogger.log(tag, "onDestroy");
        // The foreground notification is removed before the process is killed on the next line.
        stopForeground(true);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MatterEventLogger.log(tag, "onStartCommand intent："+intent+" flags: "+flags+" startId: "+startId);
        // With no intent there is no foreground extra to read, so the service always goes
        // foreground.
        if(intent==null) {
            showForegroundNotification();
            return START_NOT_STICKY;
        }
        // The extra defaults to true; only a client that marked the start as background (false),
        // on API 26 or newer, triggers the notification.
        if (!intent.getBooleanExtra("intent_service_foreground",true) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MatterEventLogger.log(tag, "start Foreground Notification");
            showForegroundNotification();
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service on
        // its own; the client rebinds instead.
        return START_NOT_STICKY;
    }

    private void showForegroundNotification() {
        // A shared notification from ServiceNotification is preferred; a default one is built only
        // when it returns null.
        Notification notification = ServiceNotification.getInstance().getNotification();
        String channelName = null;
        try {
            // Any lookup failure leaves channelName null, which the builder below replaces with
            // "default_channel".
            channelName = getString(NotificationHelper.getStringId(this, "push_channel_default"));
        } catch (Exception ignore) {
        }
        if (notification == null) {
            Notification builder = new NotificationHelper.Builder(this)
                    .setChannelId("service")
                    .setChannelName(TextUtils.isEmpty(channelName) ? "default_channel" : channelName)
                    .setAutoCancel(false)
                    .setSmallIconRes(ThingUtil.getDrawableResId(this, "ic_launcher", android.R.drawable.sym_def_app_icon))
                    .setTitle(ThingUtil.getString(this, "service_running_tips_title", ThingUtil.getApplicationName(this) + " is running"))
                    .setText(ThingUtil.getString(this, "service_running_tips_content", ThingUtil.getApplicationName(this)))
                    .build();

            notification = builder;
        }

        // On API 31+ startForeground may throw an IllegalStateException (including the
        // foreground-start-not-allowed subtype); it is logged and the service keeps running
        // without the foreground state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                startForeground(ServiceNotification.getInstance().getNotificationId(), notification);
            } catch (IllegalStateException e) {
                MatterEventLogger.log(tag, "happen normal start service in high api, ignore", e);
            }
        } else {
            startForeground(ServiceNotification.getInstance().getNotificationId(), notification);
        }
    }
}
