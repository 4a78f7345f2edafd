package com.pritatra.dreamlive.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log with one tag per caller.
 */
public class Logger {

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null", since Log does not accept a null
        // message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
