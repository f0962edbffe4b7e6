/*
 * Adapts Facebook Audience Network to NetworkAdapter as a lazily created singleton. Each load
 * passes the format's AdPlatform, stub Format and a unit ID from FYAdSDK's static fields. Shows go
 * to showBannerOf or showFullScreen, and closes go to removeBanner. Banners and interstitials are
 * stored under desc "", while rewarded video is stored under its placement, which is also sent as
 * the unit ID. The stub's app key is empty.
 */
package com.synodex.sdk.ads;

import com.synodex.sdk.ads.FYAdSDK.AdPlatform;
import com.synodex.sdk.ads.FYAdSDK.AdType;
import com.synodex.stubs.AdNetworkStub.Format;

/** Facebook Audience Network: banners, native banners, interstitials (plain, native) and rewarded video. */
public class FacebookAdapter extends NetworkAdapter {
    private static FacebookAdapter instance;

    public static synchronized FacebookAdapter getInstance() {
        if (instance == null) {
            instance = new FacebookAdapter();
        }
        return instance;
    }

    private FacebookAdapter() {
        super("Facebook");
    }

    @Override
    String appKey() {
        return "";
    }

    /** Loads a banner; a new one takes the place of the one on show. */
    public void loadBanner(int index) {
        load(AdType.BANNER, AdPlatform.FBADS_BANNER, Format.BANNER, FYAdSDK.fbBannerId, "");
    }

    /** Loads a native banner; a new one takes the place of the one on show. */
    public void loadNativeBanner(int index) {
        load(AdType.BANNER, AdPlatform.FBADS_NATIVEBANNER, Format.NATIVE_BANNER, FYAdSDK.fbNativeBannerId, "");
    }

    /**
     * Both getters return 0 until their kind has loaded, otherwise the wall-clock milliseconds of
     * the last fill for that platform.
     */
    public long getBannerLoadTime() {
        return bannerLoadTime(AdPlatform.FBADS_BANNER);
    }

    public long getNativeBannerLoadTime() {
        return bannerLoadTime(AdPlatform.FBADS_NATIVEBANNER);
    }

    public void loadInterstitial(int index) {
        load(AdType.INTERSTITIAL, AdPlatform.FBADS_INTERSTITIAL, Format.INTERSTITIAL, FYAdSDK.fbInterstitialId, "");
    }

    public void loadNativeInterstitial(int index) {
        load(AdType.INTERSTITIAL, AdPlatform.FBADS_NATIVEINTERSTITIAL, Format.NATIVE_INTERSTITIAL, FYAdSDK.fbNativeInterstitialId, "");
    }

    public void loadRewardVideo(int index, String placement) {
        // A show must pass the same placement, because the ad is stored under a key ending in "_"
        // plus that placement.
        load(AdType.REWARDVIDEO, AdPlatform.FBADS_REWARDVIDEO, Format.REWARDED_VIDEO, placement, placement);
    }

    public void showBanner(int index) {
        showBannerOf(AdPlatform.FBADS_BANNER);
    }

    public void showNativeBanner(int index) {
        showBannerOf(AdPlatform.FBADS_NATIVEBANNER);
    }

    public void showInterstitial(int index) {
        showFullScreen(AdType.INTERSTITIAL, AdPlatform.FBADS_INTERSTITIAL, "");
    }

    public void showNativeInterstitial(int index) {
        showFullScreen(AdType.INTERSTITIAL, AdPlatform.FBADS_NATIVEINTERSTITIAL, "");
    }

    public void showRewardVideo(int index, String placement) {
        showFullScreen(AdType.REWARDVIDEO, AdPlatform.FBADS_REWARDVIDEO, placement);
    }

    /**
     * Both close methods remove whatever banner this adapter has on show, so closing one kind also
     * removes the other.
     */
    public void closeBanner() {
        removeBanner();
    }

    public void closeNativeBanner() {
        removeBanner();
    }

    /**
     * Clears loaded ads, load times and the banner on show.
     */
    public void reset() {
        clear();
    }
}
