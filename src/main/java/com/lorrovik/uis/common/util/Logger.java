/*
 * A thin wrapper over android.util.Log with one static switch that every level checks before
 * writing. The switch is global, so disable() silences every tag and level at once until enable()
 * is called. Calls that take no tag use the fixed tag "Logger".
 */
package com.lorrovik.uis.common.util;

import android.util.Log;

/**
 * 日志输出，disable() 之后不再输出
 */
public class Logger {

    private static final String TAG = "Logger";

    private static boolean enabled = true;

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null", so a null never reaches
            // Log.
            Log.v(tag, String.valueOf(message));
        }
    }

    /**
     * Delegates to error, so a throwable is always written at error level together with its stack
     * trace.
     */
    public static void log(Throwable throwable) {
        error(throwable);
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, String.valueOf(message));
        }
    }

    public static void error(Throwable throwable) {
        if (enabled) {
            Log.e(TAG, String.valueOf(throwable), throwable);
        }
    }
}
