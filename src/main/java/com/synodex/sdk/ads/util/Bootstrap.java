/*
 * Fetches the ad config on a new thread named fy-bootstrap. The server's base URL comes from
 * manifest meta-data. The thread GETs <server>/config through CommonUtils.http and passes the text
 * to FYAdSDK.saveServerConfig. It then starts the SDK's init job if init has not finished. A
 * failure, including a non-2xx answer, is only logged, and the SDK keeps whatever config it had.
 */
package com.synodex.sdk.ads.util;

import android.content.Context;

import com.synodex.sdk.ads.AdLog;
import com.synodex.sdk.ads.FYAdSDK;

/**
 * Fetches the ad config from the SDK's server and hands it to the SDK.
 */
public class Bootstrap {
    /** The app's manifest meta-data that holds the server's base URL; without it nothing is fetched or sent. */
    static final String SERVER_KEY = "fy.ad.server";

    private static Bootstrap instance;

    public static synchronized Bootstrap getInstance() {
        if (instance == null) {
            instance = new Bootstrap();
        }
        return instance;
    }

    static String serverUrl(Context context) {
        return CommonUtils.getMetaData(context, SERVER_KEY);
    }

    /** Fetches {@code <server>/config} off the main thread; the SDK keeps it, and its init job starts if it has not yet. */
    public void start() {
        final FYAdSDK sdk = FYAdSDK.getInstance();
        // getMetaData calls methods on this context, so the SDK's activity must be set before
        // start.
        final String server = serverUrl(sdk.getActivity());
        if (CommonUtils.isEmpty(server)) {
            AdLog.info(this, "no " + SERVER_KEY + " meta-data: no server config");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String config = CommonUtils.http(server + "/config", null);
                    // saveServerConfig is told whether init has already finished.
                    sdk.saveServerConfig(config, sdk.initDone);
                    if (!sdk.initDone) {
                        sdk.startInitJob();
                    }
                } catch (Exception e) {
                    AdLog.info(this, "server config not fetched: " + e.getMessage());
                }
            }
        }, "fy-bootstrap").start();
    }
}
