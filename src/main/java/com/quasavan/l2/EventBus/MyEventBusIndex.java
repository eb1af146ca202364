/*
 * Precomputed EventBus subscriber index that maps each listed activity class to its subscriber
 * methods, so EventBus can skip reflective scanning for them. The static block fills one map when
 * the class loads, getSubscriberInfo only reads it, and any class not listed gets null.
 */
package com.quasavan.l2.EventBus;

import com.zalrerix.tyw2concept.module.application.MyMsgBean;
import com.zalrerix.tyw2concept.module.base.BaseActivity;
import com.zalrerix.tyw2concept.module.base.BaseFragmentActivity;
import com.zalrerix.tyw2concept.module.configure.InputWiFiActivityOld;
import com.zalrerix.tyw2concept.module.configure.WifiSearchActivity;
import com.zalrerix.tyw2concept.module.homepage.HomepageActivity;
import com.zalrerix.tyw2concept.module.mydevice.DeviceActivity;
import com.zalrerix.tyw2concept.module.mydevice.DeviceActivity1;
import com.zalrerix.tyw2concept.network.SocketConnect.SocketResponse;
import com.zalrerix.tyw2concept.network.SocketUdpConnect.SocketUdpResponse;
import com.calverex.smart.sdk.bean.DeviceBean;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by subscriber class, so a second putIndex for the same class would replace the first.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INFO_MAP;

    static {
        SUBSCRIBER_INFO_MAP = new HashMap<>();

        // Each true flag asks EventBus to also check the superclass's entry. Every method name
        // here must match a method declared in that class that takes the given event type, or
        // registration fails.
        putIndex(new SimpleSubscriberInfo(BaseActivity.class, true, new SubscriberMethodInfo[]{
            new SubscriberMethodInfo("receiveSocketResponse", SocketResponse.class, ThreadMode.MAIN),
        }));

        // Priority 0 and sticky true: on registering, this activity also receives the last
        // DeviceBean posted as sticky, on the main thread.
        putIndex(new SimpleSubscriberInfo(DeviceActivity1.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("receiveDeviceBean", DeviceBean.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(DeviceActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("receiveDeviceBean", DeviceBean.class, ThreadMode.MAIN, 0, true),
        }));

        // Both Wi-Fi configuration screens take SocketUdpResponse, while the two base activities
        // take SocketResponse.
        putIndex(new SimpleSubscriberInfo(InputWiFiActivityOld.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("receiveSocketResponse", SocketUdpResponse.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HomepageActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("receiveDeviceBean", DeviceBean.class, ThreadMode.MAIN, 0, true),
                new SubscriberMethodInfo("getVisibleState", MyMsgBean.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(BaseFragmentActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("receiveSocketResponse", SocketResponse.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(WifiSearchActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("receiveSocketResponse", SocketUdpResponse.class, ThreadMode.MAIN),
        }));
    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INFO_MAP.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INFO_MAP.get(subscriberClass);
        // A null return lets EventBus fall back to finding that class's subscriber methods by
        // reflection.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
