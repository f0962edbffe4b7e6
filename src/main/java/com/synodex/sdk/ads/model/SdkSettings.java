/*
 * Keeps what the SDK's reports say about the game in a lazily created singleton. init reads the
 * package name from PrefsStore's context, so PrefsStore needs that context first, and
 * getPackageName returns null until init has run. The start time and game ID are set from outside.
 * The one version constant is both the reported SDK version and the config key suffix.
 */
package com.synodex.sdk.ads.model;

import com.synodex.sdk.ads.util.PrefsStore;

/**
 * What the SDK's reports carry about the game and this SDK.
 */
public class SdkSettings {
    private static final String SDK_VERSION = "2.0.0";
    private static SdkSettings instance;

    private String packageName;
    private String startTime;
    /**
     * 0 until setGameId is called.
     */
    private int gameId;

    public static synchronized SdkSettings getInstance() {
        if (instance == null) {
            instance = new SdkSettings();
        }
        return instance;
    }

    public void init() {
        packageName = PrefsStore.getContext().getPackageName();
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /** The server config is kept per SDK version. */
    public String getConfigKeySuffix() {
        return SDK_VERSION;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }
}
