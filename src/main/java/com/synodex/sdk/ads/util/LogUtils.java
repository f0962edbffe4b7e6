/*
 * Returns its input unchanged, null included, from both encode and decode.
 */
package com.synodex.sdk.ads.util;

/**
 * The SDK's string hiding: both directions hand the text back unchanged.
 */
public class LogUtils {

    public static String encode(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }
}
