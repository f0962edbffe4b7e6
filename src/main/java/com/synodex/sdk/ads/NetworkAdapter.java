/*
 * Holds the state every adapter shares. init creates one AdNetworkStub per adapter, and load or
 * loadDefault ask it for an ad. answer stores a filled ad under key(platform, desc) and then tells
 * FYAdSDK's AdEventListener. Banners stay stored and can be shown again, while showFullScreen
 * removes its ad, so each interstitial or rewarded video shows once per load. init must come
 * before any load or show, because sdk and listener are null until then.
 */
package com.synodex.sdk.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.synodex.sdk.ads.FYAdSDK.AdPlatform;
import com.synodex.sdk.ads.FYAdSDK.AdType;
import com.synodex.stubs.AdNetworkStub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the seven ad-network adapters share: their network, the ads it filled and the banner on show.
 * An ad's desc is the placement for rewarded video and "" for banner and interstitial, as FYAdSDK keys them.
 */
abstract class NetworkAdapter {
    private final String network;
    /**
     * A later fill under the same key replaces the earlier ad.
     */
    private final Map<String, AdNetworkStub.Ad> ads = new ConcurrentHashMap<>();
    /**
     * Wall-clock milliseconds of each platform's latest banner fill.
     */
    private final Map<AdPlatform, Long> bannerLoadTimes = new ConcurrentHashMap<>();
    private Activity activity;
    private FYAdSDK.AdEventListener listener;
    private AdNetworkStub sdk;
    /**
     * The platform whose banner this adapter has on screen, or null; answer uses it to swap in a
     * freshly loaded banner straight away.
     */
    private AdPlatform bannerShown;
    private View bannerView;

    NetworkAdapter(String network) {
        this.network = network;
    }

    /** The key the network is initialised with. */
    abstract String appKey();

    public void init(Activity activity, FYAdSDK.AdEventListener listener) {
        this.activity = activity;
        this.listener = listener;
        sdk = new AdNetworkStub(activity, network, appKey());
    }

    void setActivity(Activity activity) {
        this.activity = activity;
        sdk.setActivity(activity);
    }

    /**
     * Joins platform.getValue() and desc with "_". A rewarded video loaded with placement p1 gets
     * a key ending in "_p1", and the same platform's interstitial gets one ending in "_".
     */
    private static String key(AdPlatform platform, String desc) {
        return platform.getValue() + "_" + desc;
    }

    void load(AdType type, AdPlatform platform, AdNetworkStub.Format format, String unitId, String desc) {
        sdk.load(format, unitId, answer(type, platform, desc));
    }

    void loadDefault(AdType type, AdPlatform platform, AdNetworkStub.Format format, String desc) {
        sdk.loadDefault(format, answer(type, platform, desc));
    }

    /**
     * The ad is stored before onAdLoaded is called, so a show made from within that callback
     * already finds it.
     */
    private AdNetworkStub.LoadListener answer(final AdType type, final AdPlatform platform, final String desc) {
        return new AdNetworkStub.LoadListener() {
            @Override
            public void onLoaded(AdNetworkStub.Ad ad) {
                ads.put(key(platform, desc), ad);
                if (type == AdType.BANNER) {
                    bannerLoadTimes.put(platform, System.currentTimeMillis());
                    // A reload of the banner on show replaces the visible view at once, because
                    // placeBanner removes the old view first.
                    if (platform == bannerShown) {
                        placeBanner(platform, ad);
                    }
                }
                listener.onAdLoaded(type, platform, desc);
            }

            @Override
            public void onFailed(String reason) {
                listener.onAdLoadFailed(type, platform, reason, desc);
            }
        };
    }

    void showBannerOf(AdPlatform platform) {
        AdNetworkStub.Ad ad = ads.get(key(platform, ""));
        if (ad == null) {
            // With no loaded banner, returns without any callback to the listener.
            return;
        }
        FYAdSDK.getInstance().setBannerPlatform(platform.getValue());
        placeBanner(platform, ad);
        listener.onAdShown(AdType.BANNER, platform, "");
    }

    /**
     * Removing first keeps at most one banner view per adapter. The activity is fetched again from
     * FYAdSDK so the view goes into the current activity, at the gravity from getBannerPosition.
     */
    private void placeBanner(AdPlatform platform, AdNetworkStub.Ad ad) {
        removeBanner();
        setActivity(FYAdSDK.getInstance().getActivity());
        bannerView = sdk.bannerView(ad);
        bannerShown = platform;
        activity.addContentView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, FYAdSDK.getInstance().getBannerPosition()));
    }

    /**
     * Detaches the view only when it is attached, but always resets both fields; with nothing on
     * show it only clears them.
     */
    void removeBanner() {
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        bannerView = null;
        bannerShown = null;
    }

    /** When the banner of platform was last loaded, 0 if never. */
    long bannerLoadTime(AdPlatform platform) {
        Long loadedAt = bannerLoadTimes.get(platform);
        return loadedAt == null ? 0 : loadedAt;
    }

    /** Shows a loaded interstitial or rewarded video; one that is gone closes at once as no ad. */
    void showFullScreen(final AdType type, final AdPlatform platform, final String desc) {
        // The ad is removed before it is shown, so a second show without a new load finds nothing.
        AdNetworkStub.Ad ad = ads.remove(key(platform, desc));
        if (ad == null) {
            // The listener gets a close for NOAD and no onAdShown.
            listener.onAdClosed(type, AdPlatform.NOAD);
            return;
        }
        if (type == AdType.INTERSTITIAL) {
            // The platform is recorded in FYAdSDK before the show starts.
            FYAdSDK.getInstance().setInterstitialPlatform(platform.getValue());
        } else {
            FYAdSDK.getInstance().setRewardVideoPlatform(platform.getValue());
        }
        setActivity(FYAdSDK.getInstance().getActivity());
        sdk.show(ad, new AdNetworkStub.ShowListener() {
            @Override
            public void onShown() {
                listener.onAdShown(type, platform, desc);
            }

            @Override
            public void onRewarded() {
                // The reward count passed on is always 1.
                listener.onRewardCount(type, platform, 1);
            }

            @Override
            public void onClosed() {
                listener.onAdClosed(type, platform);
            }
        });
    }

    /** Drops every loaded ad and the banner on show. */
    void clear() {
        ads.clear();
        bannerLoadTimes.clear();
        removeBanner();
    }
}
