/*
 * Adapts AppLovin to NetworkAdapter as a lazily created singleton. Every load goes through
 * loadDefault, so the stub picks the unit for the format and no unit ID is read from FYAdSDK.
 * Shows and closes use the shared showBannerOf, showFullScreen and removeBanner. The stub is
 * initialised with an empty app key.
 */
package com.synodex.sdk.ads;

import com.synodex.sdk.ads.FYAdSDK.AdPlatform;
import com.synodex.sdk.ads.FYAdSDK.AdType;
import com.synodex.stubs.AdNetworkStub.Format;

/** AppLovin: a banner, an interstitial and rewarded video, each from AppLovin's default zone for the format. */
public class AppLovinAdapter extends NetworkAdapter {
    private static AppLovinAdapter instance;

    public static synchronized AppLovinAdapter getInstance() {
        if (instance == null) {
            instance = new AppLovinAdapter();
        }
        return instance;
    }

    private AppLovinAdapter() {
        super("AppLovin");
    }

    @Override
    String appKey() {
        // Passed to AdNetworkStub at init.
        return "";
    }

    public void loadBanner(int index) {
        loadDefault(AdType.BANNER, AdPlatform.APPLOVIN_BANNER, Format.BANNER, "");
    }

    public void loadInterstitial(int index) {
        loadDefault(AdType.INTERSTITIAL, AdPlatform.APPLOVIN_INTERSTITIAL, Format.INTERSTITIAL, "");
    }

    public void loadRewardVideo(int index, String placement) {
        // The placement serves only as the desc in the stored key, so showRewardVideo must pass
        // the same placement to find this ad.
        loadDefault(AdType.REWARDVIDEO, AdPlatform.APPLOVIN_REWARDVIDEO, Format.REWARDED_VIDEO, placement);
    }

    public void showBanner(int index) {
        showBannerOf(AdPlatform.APPLOVIN_BANNER);
    }

    public void showInterstitial(int index) {
        showFullScreen(AdType.INTERSTITIAL, AdPlatform.APPLOVIN_INTERSTITIAL, "");
    }

    public void showRewardVideo(int index, String placement) {
        showFullScreen(AdType.REWARDVIDEO, AdPlatform.APPLOVIN_REWARDVIDEO, placement);
    }

    public void closeBanner() {
        removeBanner();
    }

    public void reset() {
        clear();
    }
}
