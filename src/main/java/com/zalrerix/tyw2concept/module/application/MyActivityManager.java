/*
 * Process-wide singleton that holds a foreground flag and a weak reference to one activity, plus
 * two static factories that build fixed integer-to-integer maps. MyApplication's lifecycle
 * callbacks write the flag and the activity, and other code reads them through getInstance.
 */
package com.zalrerix.tyw2concept.module.application;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MyActivityManager {

    private boolean foreground;

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static MyActivityManager instance = new MyActivityManager();

    /**
     * Weak, so holding the activity does not stop it from being collected; getActivity returns
     * null before setActivity and after collection.
     */
    private WeakReference<Activity> activityRef;

    private MyActivityManager() {
    }

    /**
     * Builds a new mutable HashMap on every call, so callers that keep one copy do not see each
     * other's edits.
     */
    public static Map<Integer, Integer> getNegativeCodeMap(){
        Map<Integer, Integer> map = new HashMap<>();
        map.put(1, -2201);
        map.put(2, -2302);
        map.put(3, -2304);
        map.put(4, -2305);
        map.put(5, -2306);
        map.put(6, -2308);
        map.put(7, -2309);
        map.put(8, -2401);
        map.put(9, -2402);
        map.put(10, -2403);
        map.put(11, -2404);
        map.put(12, -2406);
        map.put(13, -2407);
        map.put(14, -2501);
        map.put(29, 5058);
        return map;
    }

    public static MyActivityManager getInstance() {
        return instance;
    }

    public static Map<Integer, Integer>  getPositiveCodeMap(){

        Map<Integer, Integer> map = new HashMap<>();
        // The literals 01 to 07 are octal but equal 1 to 7; key 8 has to stay decimal because 08
        // does not compile.
        map.put(01, 6012);
        map.put(02, 6023);
        map.put(03, 6034);
        map.put(04, 6052);
        map.put(05, 6096);
        map.put(06, 6097);
        map.put(07, 6105);
        map.put(8, 6126);
        map.put(9, 6127);
        map.put(10, 6128);
        map.put(19, 6137);
        map.put(20, 6138);
        map.put(21, 6139);
        map.put(22, 6140);
        map.put(23, 6141);
        map.put(24, 6142);

        return map;
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }
}
