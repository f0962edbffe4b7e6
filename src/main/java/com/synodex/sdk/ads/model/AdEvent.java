/*
 * Public int fields for one ad event report, with no logic; other code fills and reads them.
 */
package com.synodex.sdk.ads.model;

/** An ad event for the server: no ad to show, a request limit reached, a loaded ad timed out. */
public class AdEvent {
    public int adType;
    public int platform;
    public int adPlace;
    public int adIndex;
    public int noAd;
    public int overRequestLimit;
    public int loadTimeout;
}
