/*
 * Keeps an in-memory trail of pairing events, each entry being the wall-clock millis, the tag and
 * the text, and writes the same text to the app log. Every change and read of the list goes
 * through the class lock, and reset empties the trail.
 */
package com.calverex.sdk.matterlib;

import com.calverex.smart.android.common.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Timestamped event trail of the current pairing attempt; reset when a new discovery starts.
 */
public class MatterEventLogger {
    private static final List<String> events = new ArrayList<>();

    public static synchronized void log(String tag, String event) {
        events.add(System.currentTimeMillis() + " " + tag + ": " + event);
        L.i(tag, event);
    }

    public static synchronized void log(String tag, String event, Throwable t) {
        events.add(System.currentTimeMillis() + " " + tag + ": " + event + " " + t);
        L.w(tag, event, t);
    }

    public static void record(String tag, String event) {
        log(tag, event);
    }

    public static void recordEvent(String tag, String event) {
        log(tag, event);
    }

    public static void logEvent(String tag, String event) {
        log(tag, event);
    }

    /**
     * Returns a copy, so callers can iterate it while other threads keep logging.
     */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    public static synchronized void reset() {
        events.clear();
    }
}
