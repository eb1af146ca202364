/*
 * Appends timestamped lines to one text file per calendar day, under a directory chosen once by
 * init(). init() must run first, because writeLog and writeJson return without writing until
 * logDir is set. writeLog is synchronized on the single shared instance, so lines written through
 * it do not interleave. Each line reads "HH:mm:ss.SSS [level] message".
 */
package com.zalrerix.tyw2concept.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to a daily file in the app's cache dir + logDirName.
 */
public class WriteLogUtil {
    public static String logDirName = "/log";
    private static final WriteLogUtil instance = new WriteLogUtil();
    private File logDir;

    public static WriteLogUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The external cache is preferred; getExternalCacheDir returns null when shared storage is
        // unavailable, so the internal cache dir is the fallback.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        // logDirName is joined by plain concatenation, so it needs its leading slash: "/log"
        // yields ".../cache/log".
        logDir = new File(base.getAbsolutePath() + logDirName);
        // The result of mkdirs is not checked; if the directory is missing, each later write
        // throws an IOException, which is printed.
        logDir.mkdirs();
    }

    public synchronized void writeLog(String msg, int level) {
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        // Day and time come from the same Date, so a line written around midnight lands in the
        // file that matches its timestamp; Locale.US keeps the digits ASCII in names such as
        // log_yyyyMMdd.txt.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now);
        // The file is opened in append mode and closed after each line, so nothing stays buffered
        // between calls.
        try (FileWriter writer = new FileWriter(new File(logDir, "log_" + day + ".txt"), true)) {
            writer.write(time + " [" + level + "] " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeJson(Object obj, int level) {
        // Strings are written as they are, without JSON quotes; any other object is serialized
        // with Gson.
        writeLog(obj instanceof String ? (String) obj : new Gson().toJson(obj), level);
    }
}
