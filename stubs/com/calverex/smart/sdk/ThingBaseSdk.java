// Stand-in for the vendor SDK's base: application, last known location and the SDK's name-based event bus.
package com.calverex.smart.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.calverex.smart.android.base.ThingSmartSdk;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThingBaseSdk {
    private static volatile String latitude = "";
    private static volatile String longitude = "";
    private static final EventBus EVENT_BUS = new EventBus();

    public static Application getApplication() {
        return ThingSmartSdk.getApplication();
    }

    public static String getLatitude() {
        return latitude;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLocation(String lat, String lon) {
        latitude = lat;
        longitude = lon;
    }

    public static EventBus getEventBus() {
        return EVENT_BUS;
    }

    /** Delivers an event to the subscribers' public one-argument methods onEvent (poster's thread) and onEventMainThread. */
    public static class EventBus {
        private final List<Object> subscribers = new CopyOnWriteArrayList<>();

        public void register(Object subscriber) {
            if (!subscribers.contains(subscriber)) {
                subscribers.add(subscriber);
            }
        }

        public void unregister(Object subscriber) {
            subscribers.remove(subscriber);
        }

        public void post(Object event) {
            for (Object subscriber : subscribers) {
                for (Method m : subscriber.getClass().getMethods()) {
                    if (m.getParameterTypes().length != 1 || !m.getParameterTypes()[0].isInstance(event)) {
                        continue;
                    }
                    if ("onEvent".equals(m.getName())) {
                        invoke(m, subscriber, event);
                    } else if ("onEventMainThread".equals(m.getName())) {
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            invoke(m, subscriber, event);
                        } else {
                            new Handler(Looper.getMainLooper()).post(() -> invoke(m, subscriber, event));
                        }
                    }
                }
            }
        }

        private static void invoke(Method m, Object subscriber, Object event) {
            try {
                m.invoke(subscriber, event);
            } catch (Exception e) {
                throw new IllegalStateException("Event handler " + m + " failed", e);
            }
        }
    }
}
