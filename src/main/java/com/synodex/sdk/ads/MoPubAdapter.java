/*
 * Adapts MoPub to NetworkAdapter as a lazily created singleton, with a banner, an interstitial and
 * rewarded video. The banner and interstitial unit IDs come from FYAdSDK's static fields and are
 * stored under desc "". Rewarded video uses its placement as both unit ID and desc. The stub's app
 * key is empty.
 */
package com.synodex.sdk.ads;

import com.synodex.sdk.ads.FYAdSDK.AdPlatform;
import com.synodex.sdk.ads.FYAdSDK.AdType;
import com.synodex.stubs.AdNetworkStub.Format;

/** MoPub: a banner, an interstitial and rewarded video. */
public class MoPubAdapter extends NetworkAdapter {
    private static MoPubAdapter instance;

    public static synchronized MoPubAdapter getInstance() {
        if (instance == null) {
            instance = new MoPubAdapter();
        }
        return instance;
    }

    private MoPubAdapter() {
        super("MoPub");
    }

    @Override
    String appKey() {
        return "";
    }

    public void loadBanner(int index) {
        load(AdType.BANNER, AdPlatform.MOPUB_BANNER, Format.BANNER, FYAdSDK.mopubBannerId, "");
    }

    public void loadInterstitial(int index) {
        load(AdType.INTERSTITIAL, AdPlatform.MOPUB_INTERSTITIAL, Format.INTERSTITIAL, FYAdSDK.mopubInterstitialId, "");
    }

    public void loadRewardVideo(int index, String placement) {
        // The show must pass the same placement, since the ad is stored under a key ending in "_"
        // plus that placement.
        load(AdType.REWARDVIDEO, AdPlatform.MOPUB_REWARDVIDEO, Format.REWARDED_VIDEO, placement, placement);
    }

    public void showBanner(int index) {
        showBannerOf(AdPlatform.MOPUB_BANNER);
    }

    public void showInterstitial(int index) {
        showFullScreen(AdType.INTERSTITIAL, AdPlatform.MOPUB_INTERSTITIAL, "");
    }

    public void showRewardVideo(int index, String placement) {
        showFullScreen(AdType.REWARDVIDEO, AdPlatform.MOPUB_REWARDVIDEO, placement);
    }

    /**
     * Removes the banner on show, if any; the loaded banner stays stored, so showBanner can place
     * it again.
     */
    public void closeBanner() {
        removeBanner();
    }

    public void reset() {
        clear();
    }
}
