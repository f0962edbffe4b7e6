/*
 * Reads and writes single values in app-private SharedPreferences files, reopened by file name on
 * each call. Writes use apply, so they are visible in memory at once and reach disk later.
 */
package com.synodex.sdk.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings and longs kept in a named SharedPreferences file.
 */
public class PreferenceStore {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String file, String key) {
        // A key that was never stored gives null.
        return prefs(context, file).getString(key, null);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    /** The long under key, 0 when there is none. */
    public static long getLong(Context context, String file, String key) {
        return prefs(context, file).getLong(key, 0L);
    }

    public static void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }
}
