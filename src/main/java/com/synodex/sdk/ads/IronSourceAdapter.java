/*
 * Adapts ironSource, with an interstitial and rewarded video only, to NetworkAdapter as a lazily
 * created singleton. Its stub is initialised with FYAdSDK.ironSourceAppKey, and the interstitial's
 * unit ID comes from FYAdSDK. Rewarded video uses its placement as both unit ID and stored desc,
 * so a show has to pass the same placement as the load.
 */
package com.synodex.sdk.ads;

import android.app.Activity;

import com.synodex.sdk.ads.FYAdSDK.AdPlatform;
import com.synodex.sdk.ads.FYAdSDK.AdType;
import com.synodex.stubs.AdNetworkStub.Format;

/** ironSource: an interstitial and rewarded video. */
public class IronSourceAdapter extends NetworkAdapter {
    private static IronSourceAdapter instance;

    public static synchronized IronSourceAdapter getInstance() {
        if (instance == null) {
            instance = new IronSourceAdapter();
        }
        return instance;
    }

    private IronSourceAdapter() {
        super("ironSource");
    }

    @Override
    String appKey() {
        // Read when NetworkAdapter.init creates the stub, so the key has to be set before then.
        return FYAdSDK.ironSourceAppKey;
    }

    public void loadInterstitial(int index) {
        load(AdType.INTERSTITIAL, AdPlatform.IRONSOURCE_INTERSTITIAL, Format.INTERSTITIAL, FYAdSDK.ironSourceInterstitialId, "");
    }

    public void loadRewardVideo(int index, String placement) {
        // For example, a load with "p1" is found only by showRewardVideo(index, "p1"); any other
        // placement closes at once as NOAD.
        load(AdType.REWARDVIDEO, AdPlatform.IRONSOURCE_REWARDVIDEO, Format.REWARDED_VIDEO, placement, placement);
    }

    public void showInterstitial(int index) {
        showFullScreen(AdType.INTERSTITIAL, AdPlatform.IRONSOURCE_INTERSTITIAL, "");
    }

    public void showRewardVideo(int index, String placement) {
        showFullScreen(AdType.REWARDVIDEO, AdPlatform.IRONSOURCE_REWARDVIDEO, placement);
    }

    /** The loaded ads stay across a pause: nothing to hand on. */
    public void onPause(Activity activity) {
    }

    /** Each show takes the game's current activity from FYAdSDK: nothing to hand on. */
    public void onResume(Activity activity) {
    }
}
