/*
 * Adapts Vungle, with an interstitial and rewarded video only, to NetworkAdapter as a lazily
 * created singleton. The stub's app key and the interstitial unit ID come from FYAdSDK's static
 * fields. Rewarded video uses its placement as both unit ID and stored desc, so its show must pass
 * the same placement.
 */
package com.synodex.sdk.ads;

import com.synodex.sdk.ads.FYAdSDK.AdPlatform;
import com.synodex.sdk.ads.FYAdSDK.AdType;
import com.synodex.stubs.AdNetworkStub.Format;

/** Vungle: an interstitial and rewarded video. */
public class VungleAdapter extends NetworkAdapter {
    private static VungleAdapter instance;

    public static synchronized VungleAdapter getInstance() {
        if (instance == null) {
            instance = new VungleAdapter();
        }
        return instance;
    }

    private VungleAdapter() {
        super("Vungle");
    }

    @Override
    String appKey() {
        // Read when NetworkAdapter.init creates the stub.
        return FYAdSDK.vungleAppId;
    }

    public void loadInterstitial(int index) {
        load(AdType.INTERSTITIAL, AdPlatform.VUNGLE_INTERSTITIAL, Format.INTERSTITIAL, FYAdSDK.vungleInterstitialId, "");
    }

    public void loadRewardVideo(int index, String placement) {
        // A show with a different placement finds nothing and closes as NOAD.
        load(AdType.REWARDVIDEO, AdPlatform.VUNGLE_REWARDVIDEO, Format.REWARDED_VIDEO, placement, placement);
    }

    public void showInterstitial(int index) {
        showFullScreen(AdType.INTERSTITIAL, AdPlatform.VUNGLE_INTERSTITIAL, "");
    }

    public void showRewardVideo(int index, String placement) {
        showFullScreen(AdType.REWARDVIDEO, AdPlatform.VUNGLE_REWARDVIDEO, placement);
    }
}
