/*
 * Thin wrappers over android.util.Log at debug and error levels. String.valueOf turns a null
 * message into the text "null" before it is logged.
 */
package com.lornenix.games.werewolf.utils;

import android.util.Log;

/**
 * The app's log output.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
