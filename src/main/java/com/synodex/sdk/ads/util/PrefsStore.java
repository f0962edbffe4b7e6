/*
 * Holds one application Context in a volatile static field so code given no Context can reach
 * preferences; getContext gives null before init.
 */
package com.synodex.sdk.ads.util;

import android.content.Context;

/**
 * Keeps the app context for the parts that are handed none (SdkSettings, EventReporter).
 */
public class PrefsStore {
    private static volatile Context context;

    public static void init(Context context) {
        PrefsStore.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
