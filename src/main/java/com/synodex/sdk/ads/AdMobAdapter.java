/*
 * Adapts AdMob to NetworkAdapter. A lazily created singleton passes each format's AdPlatform, stub
 * Format and unit ID from FYAdSDK's static fields to load, and routes shows and closes to
 * showBannerOf, showFullScreen and removeBanner. Banners and interstitials are stored under desc
 * "". Rewarded video uses its placement as both unit ID and desc, so a show only finds an ad
 * loaded with the same placement.
 */
package com.synodex.sdk.ads;

import com.synodex.sdk.ads.FYAdSDK.AdPlatform;
import com.synodex.sdk.ads.FYAdSDK.AdType;
import com.synodex.stubs.AdNetworkStub.Format;

/** AdMob: banners, native banners, interstitials (plain, native, video) and rewarded video. */
public class AdMobAdapter extends NetworkAdapter {
    private static AdMobAdapter instance;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized AdMobAdapter getInstance() {
        if (instance == null) {
            instance = new AdMobAdapter();
        }
        return instance;
    }

    private AdMobAdapter() {
        // The name is handed to AdNetworkStub when init runs.
        super("AdMob");
    }

    @Override
    String appKey() {
        // Read when NetworkAdapter.init creates the stub, so admobAppId has to be set before init.
        return FYAdSDK.admobAppId;
    }

    public void loadBanner(int index) {
        load(AdType.BANNER, AdPlatform.ADMOB_BANNER, Format.BANNER, FYAdSDK.admobBannerId, "");
    }

    public void loadNativeBanner(int index) {
        load(AdType.BANNER, AdPlatform.ADMOB_NATIVEBANNER, Format.NATIVE_BANNER, FYAdSDK.admobNativeBannerId, "");
    }

    /** Loads a new native banner; it takes the place of the one on show. */
    public void refreshNativeBanner(int index) {
        loadNativeBanner(index);
    }

    public long getNativeBannerLoadTime() {
        // 0 until a native banner has loaded, otherwise the wall-clock milliseconds of its last
        // fill.
        return bannerLoadTime(AdPlatform.ADMOB_NATIVEBANNER);
    }

    public void loadInterstitial(int index) {
        load(AdType.INTERSTITIAL, AdPlatform.ADMOB_INTERSTITIAL, Format.INTERSTITIAL, FYAdSDK.admobInterstitialId, "");
    }

    public void loadNativeInterstitial(int index) {
        load(AdType.INTERSTITIAL, AdPlatform.ADMOB_NATIVEINTERSTITIAL, Format.NATIVE_INTERSTITIAL, FYAdSDK.admobNativeInterstitialId, "");
    }

    public void loadVideoInterstitial(int index) {
        load(AdType.INTERSTITIAL, AdPlatform.ADMOB_VIDEOINTERSTITIAL, Format.VIDEO_INTERSTITIAL, FYAdSDK.admobVideoInterstitialId, "");
    }

    public void loadRewardVideo(int index, String placement) {
        // For example, loadRewardVideo(0, "p1") stores the ad under a key ending in "_p1".
        // showRewardVideo(0, "p1") then finds it, while a show with "p2" closes at once as NOAD.
        load(AdType.REWARDVIDEO, AdPlatform.ADMOB_REWARDVIDEO, Format.REWARDED_VIDEO, placement, placement);
    }

    public void showBanner(int index) {
        showBannerOf(AdPlatform.ADMOB_BANNER);
    }

    public void showNativeBanner(int index) {
        showBannerOf(AdPlatform.ADMOB_NATIVEBANNER);
    }

    public void showInterstitial(int index) {
        showFullScreen(AdType.INTERSTITIAL, AdPlatform.ADMOB_INTERSTITIAL, "");
    }

    public void showNativeInterstitial(int index) {
        showFullScreen(AdType.INTERSTITIAL, AdPlatform.ADMOB_NATIVEINTERSTITIAL, "");
    }

    public void showVideoInterstitial(int index) {
        showFullScreen(AdType.INTERSTITIAL, AdPlatform.ADMOB_VIDEOINTERSTITIAL, "");
    }

    public void showRewardVideo(int index, String placement) {
        showFullScreen(AdType.REWARDVIDEO, AdPlatform.ADMOB_REWARDVIDEO, placement);
    }

    /**
     * Both close methods remove whatever banner this adapter has on show, whichever kind it is.
     */
    public void closeBanner() {
        removeBanner();
    }

    public void closeNativeBanner() {
        removeBanner();
    }

    /**
     * Drops every loaded ad, the banner load times and the banner on show; a show made afterwards
     * needs a new load.
     */
    public void reset() {
        clear();
    }
}
