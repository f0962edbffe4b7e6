/*
 * Adapts Unity Ads to NetworkAdapter as a lazily created singleton whose stub is initialised with
 * FYAdSDK.unityGameId. A single load method picks the format, and both shows go to showFullScreen.
 * Because every ad is stored under desc "", a show finds only the most recent ad loaded of its
 * kind.
 */
package com.synodex.sdk.ads;

import com.synodex.sdk.ads.FYAdSDK.AdPlatform;
import com.synodex.sdk.ads.FYAdSDK.AdType;
import com.synodex.stubs.AdNetworkStub.Format;

/** Unity Ads: a video interstitial and a rewarded video, each from Unity's default placement for it; the SDK hands it no placement, so both are keyed with "". */
public class UnityAdsAdapter extends NetworkAdapter {
    private static UnityAdsAdapter instance;

    public static synchronized UnityAdsAdapter getInstance() {
        if (instance == null) {
            instance = new UnityAdsAdapter();
        }
        return instance;
    }

    private UnityAdsAdapter() {
        super("Unity Ads");
    }

    @Override
    String appKey() {
        return FYAdSDK.unityGameId;
    }

    /** Loads the video interstitial (kind 0) or the rewarded video (kind 1). */
    public void load(int kind, int index) {
        // Any kind other than 0 loads rewarded video; for example, 2 does.
        if (kind == 0) {
            loadDefault(AdType.INTERSTITIAL, AdPlatform.UNITYADS_VIDEO, Format.VIDEO_INTERSTITIAL, "");
        } else {
            loadDefault(AdType.REWARDVIDEO, AdPlatform.UNITYADS_REWARDVIDEO, Format.REWARDED_VIDEO, "");
        }
    }

    public void showVideo(int index) {
        showFullScreen(AdType.INTERSTITIAL, AdPlatform.UNITYADS_VIDEO, "");
    }

    public void showRewardVideo(int index) {
        showFullScreen(AdType.REWARDVIDEO, AdPlatform.UNITYADS_REWARDVIDEO, "");
    }

    public void reset() {
        clear();
    }
}
