/*
 * Gathers small static helpers that turn null or bad input into a default instead of throwing,
 * plus HTTP, asset, manifest meta-data and system-property reads; toIntArray, readAsset and http
 * can still throw.
 */
package com.synodex.sdk.ads.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;

/**
 * Null-safe JSON, string, array and number helpers, and what the SDK reads from the app and the system.
 */
public class CommonUtils {

    public static boolean isEmpty(String text) {
        // Both null and "" count as empty, but " " does not.
        return text == null || text.length() == 0;
    }

    public static String safeString(String text) {
        return text == null ? "" : text;
    }

    public static Object opt(JSONObject json, String key) {
        return json == null ? null : json.opt(key);
    }

    public static int optInt(JSONObject json, String key) {
        // Returns 0 for a null object; JSONObject.optInt also gives 0 for a missing or non-numeric
        // value.
        return json == null ? 0 : json.optInt(key);
    }

    public static String optString(JSONObject json, String key) {
        // Returns "" for a null object; JSONObject.optString also gives "" for a missing key.
        return json == null ? "" : json.optString(key);
    }

    public static JSONObject optJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static int parseInt(String text) {
        // Integer.parseInt throws NumberFormatException for null too, so "12" gives 12 while null,
        // "12a" and the out-of-range "3000000000" all give 0.
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int[] copyArray(int[] array) {
        // Returns a new array, so later writes to either array leave the other unchanged.
        return array == null ? null : array.clone();
    }

    public static int[] toIntArray(List<Integer> list) {
        // A null list throws, and so does a null element when it is unboxed.
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /** The app's manifest meta-data under key, as text; null when there is none. */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the app declares none. String.valueOf returns non-text values
            // as text, for example an integer 5 as "5".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** An Android system property; "" when it is not set or cannot be read. */
    public static String getProperty(String key) {
        try {
            // android.os.SystemProperties is not public API, so it is reached by reflection; any
            // failure, including a missing class, gives "".
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    public static String readAsset(Context context, String name, String charset) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            // Reads the whole asset into memory and decodes it with the given charset; the stream
            // is closed either way.
            return new String(in.readAllBytes(), charset);
        }
    }

    /** GETs url, or POSTs body to it as JSON when body is not null; the answer's text. */
    public static String http(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read each time out after 10 s.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Any 2xx passes: 204 does, while 304 and 404 throw an IOException that names the url
            // and the code.
            if (code / 100 != 2) {
                throw new IOException(url + " answered " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on failure alike, so the connection is never left open.
            connection.disconnect();
        }
    }
}
