/*
 * Static wrappers around Log.d that write nothing unless DEBUG_MODE is true.
 */
package com.ne.hdv.common;

import android.util.Log;

public final class LogUtil {

    /**
     * Public and non-final, so any code can turn logging on; it starts off.
     */
    public static boolean DEBUG_MODE = false;

    private static String TAG = "TEAMMOBILE_HDVD";

    private LogUtil() {
        /* Cannot be instantiated */
    }

    public static void log(String message) {
        log(TAG, message);
    }

    /* Writes to logcat only while DEBUG_MODE is set */
    public static void log(String tag, String message) {
        if (DEBUG_MODE) {
            // A null message is logged as the text "null".
            Log.d(tag, message == null ? "null" : message);
        }
    }

    public static void log(Throwable t) {
        log(TAG, t);
    }

    /**
     * Logs the throwable's full stack trace at debug level.
     */
    public static void log(String tag, Throwable t) {
        if (DEBUG_MODE) {
            Log.d(tag, Log.getStackTraceString(t));
        }
    }


}
