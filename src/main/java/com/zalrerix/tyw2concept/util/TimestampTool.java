package com.zalrerix.tyw2concept.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times and time zones. Timestamps are epoch seconds; schedule times are seconds of the day.
 */
public class TimestampTool {
    private static final int DAY_SECONDS = 24 * 3600;

    public static long getCurrentTimestampSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** Offset of the phone's time zone from UTC in whole hours (daylight saving included). */
    public static int getTimeZoneOffsetHours() {
        return getTimeZoneOffsetSeconds() / 3600;
    }

    /** Offset of the phone's time zone from UTC in seconds (daylight saving included). */
    public static int getTimeZoneOffsetSeconds() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /** True when the device's hour offset (numeric text) equals the phone's. */
    public static boolean isOffsetMatching(String offsetHours) {
        return Double.parseDouble(offsetHours) == getTimeZoneOffsetHours();
    }

    /** Moves a time of day (seconds) from the zone with offset offsetSec to the phone's zone. */
    public static long adjustToTimeZone(int secondsOfDay, String offsetSec) {
        long shifted = secondsOfDay - (long) Double.parseDouble(offsetSec) + getTimeZoneOffsetSeconds();
        return ((shifted % DAY_SECONDS) + DAY_SECONDS) % DAY_SECONDS;
    }

    public static String formatTimestamp(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds * 1000);
    }

    public static String formatTimeOfDay(long seconds) {
        return format("HH:mm", seconds * 1000);
    }

    public static String getCurrentDateTimeMinute() {
        return format("yyyy-MM-dd HH:mm", System.currentTimeMillis());
    }

    /** "2024-03-01T08:15:30.000+0000" becomes "2024-03-01 08:15:30"; shorter text is returned as is. */
    public static String formatIsoTime(String isoTime) {
        if (isoTime == null || isoTime.length() < 19) {
            return isoTime;
        }
        return isoTime.substring(0, 19).replace('T', ' ');
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
