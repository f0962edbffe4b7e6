/*
 * Writes the SDK's log lines to android.util.Log at info or debug level under the single tag
 * FYAdSDK, and only while setEnabled(true) is in force; logging is off by default.
 */
package com.synodex.sdk.ads;

import android.util.Log;

/**
 * The SDK's log: every line goes to android.util.Log under one tag, and nothing is written while it is disabled.
 */
public class AdLog {
    private static final String TAG = "FYAdSDK";
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        AdLog.enabled = enabled;
    }

    public static void info(Object tag, String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void debug(Object tag, String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }
}
