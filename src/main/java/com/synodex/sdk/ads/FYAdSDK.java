package com.synodex.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.synodex.sdk.ads.model.AdEvent;
import com.synodex.sdk.ads.model.PurchaseEvent;
import com.synodex.sdk.ads.model.SdkSettings;
import com.synodex.sdk.ads.util.Bootstrap;
import com.synodex.sdk.ads.util.CommonUtils;
import com.synodex.sdk.ads.util.DigestUtils;
import com.synodex.sdk.ads.util.EventReporter;
import com.synodex.sdk.ads.util.LogUtils;
import com.synodex.sdk.ads.util.PreferenceStore;
import com.synodex.sdk.ads.util.PrefsStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class FYAdSDK {
    private Map<Integer, Integer> maxRequestTimes = new HashMap<Integer, Integer>();
    private Map<String, Integer> requestCounts = new HashMap<>();
    private int bannerCheckTime = 10 * 1000;
    private int interstitialCheckTime = 3 * 1000;
    private int rewardVideoCheckTime = 5 * 1000;
    private Map<String, Integer> failRetryCounts = new HashMap<>();
    private JSONObject adParams = null;
    private JSONObject exclusiveConfig = null;

    int[] playIntervals = null;
    long[] lastShowTimes = null;
    long loadedTimeout = 60 * 60 * 1000;
    boolean logEnabled = false;
    boolean loadErrorRetry = false;

    Set<Integer> enabledPlatforms = new HashSet<>(20);

    private int adPlace = -1;
    private static int bannerPlatform = -1;
    private static int interstitialPlatform = -1;
    private static int rewardVideoPlatform = -1;
    private static int clickRefreshTimeout = 2 * 60 * 1000;

    public ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(8);
    protected boolean bannerShowing = false;
    JSONObject localConfig;

    static Activity activity;
    ImageView bannerView;
    ViewGroup.LayoutParams bannerLayoutParams;
    Context context;
    InstallReferrerClient installReferrerClient;

    public static boolean TEST_MODE = false;
    boolean bannerAvailable = false;
    boolean interstitialAvailable = false;
    boolean rewardVideoAvailable = false;

    public int fbLoadInterval = 15;

    // keys are "adTypeOrdinal_platformValue_placement"
    private ConcurrentHashMap<String, Long> loadedAds = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, Long> failedAds = new ConcurrentHashMap<>();

    private HashMap<Integer, Integer> failCounts = new HashMap<>();

    int rewardAmount = 0;
    private static boolean bannerInitReady = false;
    private static boolean interstitialInitReady = false;
    private static boolean rewardVideoInitReady = false;

    static FYAdSDK instance;
    static AdsUtilsListener listener;

    public static String admobAppId = "ca-app-pub-3940256099942544~3347511713";
    public static String admobBannerId = "ca-app-pub-3940256099942544/6300978111";
    public static String admobNativeBannerId = "ca-app-pub-3940256099942544/2247696110";
    public static String admobInterstitialId = "ca-app-pub-3940256099942544/1033173712";
    public static String admobVideoInterstitialId = "ca-app-pub-3940256099942544/1033173712";
    public static String admobNativeInterstitialId = "ca-app-pub-3940256099942544/2247696110";
    public static String fbBannerId = "YOUR_PLACEMENT_ID";
    public static String fbNativeBannerId = "YOUR_PLACEMENT_ID";
    public static String fbNativeInterstitialId = "YOUR_PLACEMENT_ID";
    public static String fbInterstitialId = "YOUR_PLACEMENT_ID";
    public static String unityGameId = "YOUR_UNITY_GAME_ID";
    public static String vungleAppId = "";
    public static String vungleInterstitialId = "";
    public static String vungleRewardVideoId = "";
    public static String ironSourceAppKey = "";
    public static String ironSourceBannerId = "";
    public static String ironSourceInterstitialId = "";
    public static String mopubBannerId = "b195f8dd8ded45fe847ad89ed1d016da";
    public static String mopubInterstitialId = "24534e1901884e398f1253216226017e";

    AdEventListener adEventListener = new AdEventListener() {

        @Override
        public void onRewardCount(AdType type, AdPlatform platform, int amount) {
            rewardAmount = 0;
            if (type == AdType.REWARDVIDEO) {
                rewardAmount = amount;
            }

            if (platform.getValue() == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                lastShownPlatform = -1;
            }
        }

        @Override
        public void onAdClosed(AdType type, AdPlatform platform) {
            detachBannerView();
            if (type == AdType.REWARDVIDEO) {
                AdLog.info(this, "发放视频奖励 " + getPlatformName(platform.getValue()) + " " + (rewardAmount == 1 ? "是" : "否"));
                listener.onReward(type, platform, rewardAmount);
            }
            listener.onClose(type, platform);
            AdLog.info(this, "关闭广告 " + getPlatformName(platform.getValue()));
            lastShownPlatform = -1;
            try {
                if (platform.getValue() != AdPlatform.NOAD.getValue()) {
                    lastShowTimes[type.ordinal()] = System.currentTimeMillis();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdLoaded(AdType type, AdPlatform platform, String desc) {
            AdLog.info(this, "加载成功 " + getPlatformName(platform.getValue()) + " " + desc);
            listener.onLoaded(type, platform);

            loadedAds.put(type.ordinal() + "_" + platform.getValue() + "_" + CommonUtils.safeString(desc), System.currentTimeMillis());
            failedAds.remove(type.ordinal() + "_" + platform.getValue() + "_" + CommonUtils.safeString(desc));
            if (needReinit && type == AdType.BANNER) {
                AdLog.debug(this, "reInt auto show banner");
                adPlace = -2;
                showBannerAd();
                needReinit = false;
                return;
            } else {
                refreshAdStatus(type);
            }
            recordRequest(type, platform, 1, desc);
        }

        @Override
        public void onAdShown(AdType type, AdPlatform platform, String desc) {
            AdLog.info(this, "已显示 " + getPlatformName(platform.getValue()) + " " + desc);
            lastShownPlatform = platform.getValue();
            listener.onImpression(type, platform);
            if (type != AdType.BANNER) {
                loadedAds.remove(type.ordinal() + "_" + platform.getValue() + "_" + CommonUtils.safeString(desc));
                refreshAdStatus(type);
            }
            if (platform == AdPlatform.UNITYADS_REWARDVIDEO) {
                loadedAds.remove(AdType.INTERSTITIAL.ordinal() + "_" + AdPlatform.UNITYADS_VIDEO.getValue() + "_");
                refreshAdStatus(AdType.INTERSTITIAL);
            }
            if (platform == AdPlatform.UNITYADS_VIDEO) {
                loadedAds.remove(AdType.REWARDVIDEO.ordinal() + "_" + AdPlatform.UNITYADS_REWARDVIDEO.getValue() + "_" + CommonUtils.safeString(desc));
                loadedAds.remove(AdType.INTERSTITIAL.ordinal() + "_" + AdPlatform.UNITYADS_VIDEO.getValue() + "_");
                refreshAdStatus(AdType.REWARDVIDEO);
            }
        }

        @Override
        public void onAdLoadFailed(AdType adType, AdPlatform platform, String desc, String errCode) {
            listener.onError(adType, platform, desc);
            AdLog.info(this, "加载出错 " + getPlatformName(platform.getValue()) + " " + desc + " " + errCode);
            failedAds.put(adType.ordinal() + "_" + platform.getValue() + "_" + CommonUtils.safeString(errCode), System.currentTimeMillis());
            if (adType == AdType.BANNER && !isLoadedBanner()) {
                AdLog.info(this, "无加载成功的banner 继续下一个");
                checkBanner();
            }
            if (adType == AdType.INTERSTITIAL && !isLoadedInterstitial()) {
                AdLog.info(this, "无加载成功的插屏 继续下一个");
                checkInterstitial();
            }
            if (adType == AdType.REWARDVIDEO && !isLoadedReawrdVideo()) {
                AdLog.info(this, "无加载成功的激励视频 继续下一个");
                checkRewardVideo();
            }

            if (loadErrorRetry) {
                String errorCodeTag;
                if (!CommonUtils.isEmpty(errCode) && errCode.matches(".*?_ext\\d+$")) {
                    errorCodeTag = errCode.substring(0, errCode.lastIndexOf("_"));
                } else {
                    errorCodeTag = errCode;
                }
                Integer retryCount = failRetryCounts.get(platform.getValue() + "_" + CommonUtils.safeString(errorCodeTag));
                if (retryCount == null || retryCount < 2) {
                    retryCount = retryCount == null ? 0 : retryCount;
                    retryCount += 1;

                    int retrySeconds = (retryCount == 1) ? 30 : ((retryCount == 2) ? 300 : ((retryCount == 3) ? 600 : 30));

                    if (AdType.BANNER == adType) {
                        final int platformId = platform.getValue();
                        scheduler.schedule(new Runnable() {
                            @Override
                            public void run() {
                                initBanner(platformId, -1);
                            }
                        }, retrySeconds, TimeUnit.SECONDS);
                    }

                    if (AdType.INTERSTITIAL == adType) {
                        final int platformId = platform.getValue();
                        scheduler.schedule(new Runnable() {
                            @Override
                            public void run() {
                                initInterstitial(platformId, -1);
                            }
                        }, retrySeconds, TimeUnit.SECONDS);
                    }

                    if (AdType.REWARDVIDEO == adType) {
                        final int platformId = platform.getValue();
                        scheduler.schedule(new Runnable() {
                            @Override
                            public void run() {
                                initRewardVideo(platformId, -1, errCode);
                            }
                        }, retrySeconds, TimeUnit.SECONDS);
                    }
                    failRetryCounts.put(platform.getValue() + "_" + CommonUtils.safeString(errorCodeTag), retryCount);
                    AdLog.info(this, retrySeconds + "秒后重新初始化" + getPlatformName(platform.getValue()) + " " + errCode);
                }
            }
        }
    };

    public void recordRequest(AdType type, AdPlatform platform, int requestTime, String adUnitId) {
        try {
            int recordTime;
            Integer oldTime = requestCounts.get(platform.getValue() + "_" + adUnitId);
            if (oldTime != null) {
                recordTime = oldTime + 1;
            } else {
                recordTime = requestTime;
            }
            requestCounts.put(platform.getValue() + "_" + adUnitId, recordTime);

            Integer maxTimes = maxRequestTimes.get(platform.getValue());
            if (maxTimes != null && recordTime > maxTimes) {
                disabledPlatforms.add(platform.getValue());

                AdLog.info(this, "达到最大请求次数禁用 " + getPlatformName(platform.getValue()) + " requestTime " + recordTime + " maxTimes " + maxTimes);
                loadedAds.remove(type.ordinal() + "_" + platform.getValue() + "_" + CommonUtils.safeString(adUnitId));
                if (type == AdType.BANNER) {
                    closeBannerAd();
                }
                AdEvent adEvent = new AdEvent();
                adEvent.adType = type.ordinal();
                adEvent.platform = platform.getValue();
                adEvent.adPlace = -1;
                adEvent.overRequestLimit = 1;
                adEvent.adIndex = -1;
                EventReporter.reportAdEvent(adEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshAdStatus(AdType type) {
        int adNum = countLoadedAds(type);
        if (type == AdType.BANNER) {
            int[] platforms = getBannerPlatforms();
            if (platforms == null || platforms.length == 0) {
                return;
            }
            if (bannerAvailable && adNum > 0) {
                return;
            }
            if (adNum == 0) {
                return;
            }
            bannerAvailable = adNum > 0;
            listener.onAdStatus(type, adNum > 0 ? 1 : 0, "");
        } else if (type == AdType.INTERSTITIAL) {
            int[] platforms = getInterstitialPlatforms();
            if (platforms == null || platforms.length == 0) {
                return;
            }
            if (!interstitialAvailable && adNum == 0) {
                return;
            }
            interstitialAvailable = adNum > 0;
            listener.onAdStatus(type, adNum > 0 ? 1 : 0, "");
        } else if (type == AdType.REWARDVIDEO) {
            int[] platforms = getRewardVideoPlatforms();
            if (platforms == null || platforms.length == 0) {
                return;
            }
            if (!rewardVideoAvailable && adNum == 0) {
                return;
            }
            rewardVideoAvailable = adNum > 0;
            listener.onAdStatus(type, adNum > 0 ? 1 : 0, "");

            // notify per placement for platforms configured as exclusive
            Set<String> notifiedPlaces = new HashSet<>();
            int[] rewardPlatforms = getRewardVideoPlatforms();
            if (rewardPlatforms != null) {
                for (int rewardPlatformId : rewardPlatforms) {
                    if (CommonUtils.optInt(exclusiveConfig, String.valueOf(rewardPlatformId)) == 1
                            && CommonUtils.optInt(exclusiveConfig, rewardPlatformId + "_exclusive") == 1) {
                        String rewardJsonKey = "";
                        if (rewardPlatformId == AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                            rewardJsonKey = LogUtils.decode("");
                        } else if (rewardPlatformId == AdPlatform.ADMOB_REWARDVIDEO.getValue()) {
                            rewardJsonKey = LogUtils.decode("");
                        } else if (rewardPlatformId == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                            rewardJsonKey = LogUtils.decode("");
                        } else if (rewardPlatformId == AdPlatform.APPLOVIN_REWARDVIDEO.getValue()) {
                            rewardJsonKey = LogUtils.decode("");
                        } else if (rewardPlatformId == AdPlatform.VUNGLE_REWARDVIDEO.getValue()) {
                            rewardJsonKey = LogUtils.decode("");
                        } else if (rewardPlatformId == AdPlatform.IRONSOURCE_REWARDVIDEO.getValue()) {
                            rewardJsonKey = LogUtils.decode("");
                        }
                        Object placementJson = CommonUtils.opt(adParams, rewardJsonKey);
                        JSONArray rewardJsonArray = null;
                        if (placementJson instanceof String) {
                            rewardJsonArray = new JSONArray();
                            rewardJsonArray.put((String) placementJson);
                        } else {
                            rewardJsonArray = (JSONArray) placementJson;
                        }
                        if (rewardJsonArray != null && rewardJsonArray.length() != 0) {
                            for (int i = 0; i < rewardJsonArray.length(); i++) {
                                try {
                                    notifiedPlaces.add(rewardJsonArray.getString(i));
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            }
            Iterator<String> iterator = notifiedPlaces.iterator();
            while (iterator.hasNext()) {
                String nextAdUnitId = iterator.next();
                int exclusiveAdNum = 0;
                Iterator<String> loadedAds_iterator = loadedAds.keySet().iterator();
                while (loadedAds_iterator.hasNext()) {
                    String key = loadedAds_iterator.next();
                    if (!key.startsWith(String.valueOf(type.ordinal()))) {
                        continue;
                    }
                    String[] keys = key.split("_");
                    boolean containsExclusiveAdId = (CommonUtils.optInt(exclusiveConfig, keys[1]) == 1 && CommonUtils.optInt(exclusiveConfig, keys[1] + "_exclusive") == 1);
                    if (containsExclusiveAdId) {
                        if (key.contains(nextAdUnitId)) {
                            exclusiveAdNum++;
                        }
                    } else {
                        exclusiveAdNum++;
                    }
                }
                try {
                    Thread.sleep(200);
                } catch (Exception e) {

                }
                AdLog.debug(this, "notify " + exclusiveAdNum + " " + nextAdUnitId);
                listener.onAdStatus(type, exclusiveAdNum > 0 ? 1 : 0, nextAdUnitId);
            }
        }
    }

    public int countLoadedAds(AdType type) {
        int result = 0;
        Iterator<String> iterator = loadedAds.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.startsWith(String.valueOf(type.ordinal()))) {
                result++;
            }
        }
        return result;
    }

    public synchronized static FYAdSDK getInstance() {
        if (instance == null) {
            instance = new FYAdSDK();
        }
        return instance;
    }

    public void adInitCtrl(AdType type, boolean ready) {
        if (!ready) {
            AdLog.info(this,
                    "到达条件后才初始化的广告类型 " + type.name());
        }
        if (type == AdType.BANNER) {
            bannerInitReady = ready;
        } else if (type == AdType.INTERSTITIAL) {
            interstitialInitReady = ready;
        } else if (type == AdType.REWARDVIDEO) {
            rewardVideoInitReady = ready;
        }
    }

    int[] bannerPlatforms = new int[]{AdPlatform.ADMOB_NATIVEBANNER.getValue(), AdPlatform.ADMOB_BANNER.getValue(), AdPlatform.FBADS_BANNER.getValue(), AdPlatform.FBADS_NATIVEBANNER.getValue()};

    int[] interstitialPlatforms = new int[]{AdPlatform.ADMOB_INTERSTITIAL.getValue(), AdPlatform.ADMOB_NATIVEINTERSTITIAL.getValue(), AdPlatform.FBADS_INTERSTITIAL.getValue(), AdPlatform.UNITYADS_VIDEO.getValue()};
    int[] rewardVideoPlatforms = new int[]{AdPlatform.FBADS_REWARDVIDEO.getValue(), AdPlatform.UNITYADS_REWARDVIDEO.getValue()};


    Set<Integer> disabledPlatforms = new HashSet<>(20);

    ConcurrentHashMap<String, Long> lastInitTimes = new ConcurrentHashMap<>();

    public int[] getBannerPlatforms() {
        if (!bannerInitReady) {
            return new int[]{};
        }
        if (disabledPlatforms.isEmpty()) {
            return CommonUtils.copyArray(bannerPlatforms);
        }
        List<Integer> bannerPlatformsList = new ArrayList<Integer>();
        for (int i = 0; i < bannerPlatforms.length; i++) {
            if (!disabledPlatforms.contains(bannerPlatforms[i])) {
                bannerPlatformsList.add(bannerPlatforms[i]);
            }
        }
        if (bannerPlatformsList.size() == 0) {
            AdLog.info(this, "所有Banner都禁用了");
        }
        return CommonUtils.toIntArray(bannerPlatformsList);
    }

    public int[] getInterstitialPlatforms() {
        if (!interstitialInitReady) {
            return new int[]{};
        }
        if (disabledPlatforms.isEmpty()) {
            return CommonUtils.copyArray(interstitialPlatforms);
        }

        List<Integer> platformsList = new ArrayList<Integer>();
        for (int i = 0; i < interstitialPlatforms.length; i++) {
            if (!disabledPlatforms.contains(interstitialPlatforms[i])) {
                platformsList.add(interstitialPlatforms[i]);
            }
        }
        if (platformsList.size() == 0) {
            AdLog.info(this, "所有插屏都禁用了");
        }
        return CommonUtils.toIntArray(platformsList);
    }

    public int[] getRewardVideoPlatforms() {
        if (!rewardVideoInitReady) {
            return new int[]{};
        }
        if (disabledPlatforms.isEmpty()) {
            return CommonUtils.copyArray(rewardVideoPlatforms);
        }

        List<Integer> platformsList = new ArrayList<Integer>();
        for (int i = 0; i < rewardVideoPlatforms.length; i++) {
            if (!disabledPlatforms.contains(rewardVideoPlatforms[i])) {
                platformsList.add(rewardVideoPlatforms[i]);
            }
        }
        if (platformsList.size() == 0) {
            AdLog.info(this, "所有激励视频都禁用了");
        }
        return CommonUtils.toIntArray(platformsList);
    }

    int bannerPosition = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

    public void setBannerPostion(int position) {
        this.bannerPosition = position;
    }

    public int getBannerPosition() {
        return bannerPosition;
    }


    int lastShownPlatform = -1;
    public boolean initDone = false;
    public boolean paused = false;
    boolean needReinit = false;

    public void init(final Activity mainActivity, final AdsUtilsListener l) {

        activity = mainActivity;
        this.context = mainActivity.getBaseContext();

        try {
            logEnabled = new File(Environment.getExternalStorageDirectory(),
                    LogUtils.decode("")).exists();
            AdLog.setEnabled(logEnabled);
            initInstallReferrer();
            Bootstrap.getInstance().start();

            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdLog.debug(this, "is timeout to do init job ? " + !initDone);
                        if (!initDone) {
                            getInstance().startInitJob();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 3, TimeUnit.SECONDS);

            scheduler.submit(new Runnable() {
                @Override
                public void run() {

                    if ("1".equals(CommonUtils.getMetaData(getInstance().getActivity(), LogUtils.decode("")))) {
                        TEST_MODE = true;
                    }
                    localConfig = loadLocalConfig();
                    if (!TEST_MODE) {
                        String localConfigPackageName = CommonUtils.optString(localConfig, "packageName");
                        if (!CommonUtils.isEmpty(localConfigPackageName) && !CommonUtils.isEmpty(SdkSettings.getInstance().getPackageName()) &&
                                !localConfigPackageName.equals(SdkSettings.getInstance().getPackageName())) {
                            TEST_MODE = true;
                            AdLog.info(this, "ad params error");
                        }
                    }

                    PrefsStore.init(getInstance().getActivity());
                    SdkSettings.getInstance().init();

                    SdkSettings.getInstance().setStartTime(String.valueOf(System.currentTimeMillis() / 1000));
                    if (!initDone) {
                        SdkSettings.getInstance().setGameId(CommonUtils.optInt(localConfig, "gameId"));
                    }

                    EventReporter.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        FYAdSDK.listener = l;
        PreferenceStore.putLong(activity, "config", "initTime", System.currentTimeMillis());
        AdLog.debug(this, "sdkVersion " + SdkSettings.getInstance().getSdkVersion());

        for (int i = 0; i < AdType.values().length; i++) {
            if (lastShowTimes == null) {
                lastShowTimes = new long[AdType.values().length];
            }
            lastShowTimes[i] = -1;
        }

        bannerView = new ImageView(activity);
        bannerView.setBackgroundColor(Color.TRANSPARENT);
        bannerLayoutParams = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void startInitJob() {
        try {
            initDone = true;
            applyConfig();
            scheduler.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdLog.debug(this, "initJob loadedTimeout " + loadedTimeout);

                        if (enabledPlatforms.contains(AdPlatform.ADMOB.getValue())) {
                            AdMobAdapter.getInstance().init(getActivity(), adEventListener);
                        }
                        if (enabledPlatforms.contains(AdPlatform.UNITYADS.getValue())) {
                            UnityAdsAdapter.getInstance().init(getActivity(), adEventListener);
                        }
                        if (enabledPlatforms.contains(AdPlatform.FBADS.getValue())) {
                            FacebookAdapter.getInstance().init(getActivity(), adEventListener);
                        }
                        if (enabledPlatforms.contains(AdPlatform.APPLOVIN.getValue())) {
                            AppLovinAdapter.getInstance().init(getActivity(), adEventListener);
                        }
                        if (enabledPlatforms.contains(AdPlatform.VUNGLE.getValue())) {
                            VungleAdapter.getInstance().init(getActivity(), adEventListener);
                        }
                        if (enabledPlatforms.contains(AdPlatform.IRONSOURCE.getValue())) {
                            IronSourceAdapter.getInstance().init(getActivity(), adEventListener);
                        }
                        if (enabledPlatforms.contains(AdPlatform.MOPUB.getValue())) {
                            MoPubAdapter.getInstance().init(getActivity(), adEventListener);
                        }

                        scheduleChecks();
                    } catch (Exception e) {
                        AdLog.debug(this, e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            AdLog.debug(this, e.getMessage());
        }
    }

    public void attachBannerView() {
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ViewGroup vg = (ViewGroup) bannerView.getParent();
                            if (vg != null) {
                                vg.removeView(bannerView);
                            }
                            activity.addContentView(bannerView, bannerLayoutParams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void detachBannerView() {
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (bannerView != null) {
                                ViewGroup vg = (ViewGroup) bannerView.getParent();
                                if (vg != null) {
                                    vg.removeView(bannerView);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void scheduleChecks() {
        try {
            AdLog.info(this, "bannerCheckTime " + bannerCheckTime + " interstitialsCheckTime " + interstitialCheckTime + " rewardVideoCheckTime " + rewardVideoCheckTime);
            scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    checkBanner();
                }
            }, 0, bannerCheckTime, TimeUnit.MILLISECONDS);

            scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    checkRewardVideo();
                }
            }, 0, rewardVideoCheckTime, TimeUnit.MILLISECONDS);

            scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    checkInterstitial();
                }
            }, 0, interstitialCheckTime, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkBanner() {
        try {
            if (paused) {
                return;
            }
            long now = System.currentTimeMillis();
            final int[] platforms = getBannerPlatforms();
            if (platforms == null) {
                AdLog.info(this, "配置的Banner为空");
                return;
            }
            try {
                for (int i = 0; i < platforms.length; i++) {
                    Long lastInit = lastInitTimes.get(String.valueOf(platforms[i]));

                    if (i == 0) {
                        AdLog.info(this, "检查banner " + getPlatformName(platforms[i]));
                    }
                    if (lastInit == null) {
                        initBanner(platforms[i], i);
                        lastInitTimes.put(String.valueOf(platforms[i]), now);
                        break;
                    } else {
                        long diff = (now - lastInit);
                        if (diff < bannerCheckTime && diff > 0) {
                            AdLog.info(this, "正在初始化的banner还在3s内");
                            break;
                        }
                    }
                    if (isBannerPlatformLoaded(platforms[i])) {
                        break;
                    } else {
                        long failedTime = getLastFailTime(AdType.BANNER, platforms[i], "");
                        if (failedTime == -1) {
                            if ((now - lastInit) > 5 * 60 * 1000) {
                                AdLog.info(this, "上次初始化无反馈 时间>5min 重新初始化BANNER " + getPlatformName(platforms[i]));
                                initBanner(platforms[i], i);

                                lastInitTimes.put(String.valueOf(platforms[i]), now);

                                failedAds.remove(AdType.BANNER.ordinal() + "_" + platforms[i] + "_");
                                break;
                            }
                        } else {
                            if (now - failedTime > 10 * 60 * 1000) {
                                AdLog.info(this, "广告加载异常 时间>10min 重新初始化BANNER " + getPlatformName(platforms[i]));
                                initBanner(platforms[i], i);
                                lastInitTimes.put(String.valueOf(platforms[i]), now);
                                failedAds.remove(AdType.BANNER.ordinal() + "_" + platforms[i] + "_");
                                break;
                            }
                        }
                    }
                    if (i != (platforms.length - 1)) {
                        AdLog.info(this, "检查下一个banner " + getPlatformName(platforms[i + 1]));
                    }
                }

                // refresh the showing banner when it has not been clicked for a while
                if (bannerPlatform == AdPlatform.ADMOB_NATIVEBANNER.getValue()
                        && now - AdMobAdapter.getInstance().getNativeBannerLoadTime() > clickRefreshTimeout) {
                    AdLog.info(this, clickRefreshTimeout / 1000 / 60 + "min 未点击刷新 " + getPlatformName(bannerPlatform));
                    AdMobAdapter.getInstance().refreshNativeBanner(-1);
                    return;
                }

                if (bannerPlatform == AdPlatform.FBADS_BANNER.getValue()
                        && now - FacebookAdapter.getInstance().getBannerLoadTime() > clickRefreshTimeout) {
                    AdLog.info(this, clickRefreshTimeout / 1000 / 60 + "min 未点击刷新 " + getPlatformName(bannerPlatform));
                    FacebookAdapter.getInstance().loadBanner(-1);
                    return;
                }

                if (bannerPlatform == AdPlatform.FBADS_NATIVEBANNER.getValue()
                        && now - FacebookAdapter.getInstance().getNativeBannerLoadTime() > clickRefreshTimeout) {
                    AdLog.info(this, clickRefreshTimeout / 1000 / 60 + "min 未点击刷新 " + getPlatformName(bannerPlatform));
                    FacebookAdapter.getInstance().loadNativeBanner(-1);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void checkInterstitial() {
        try {
            if (paused) {
                return;
            }
            final long now = System.currentTimeMillis();
            final int[] platforms = getInterstitialPlatforms();
            if (platforms == null) {
                return;
            }
            for (int i = 0; i < platforms.length; i++) {
                Long lastInit = lastInitTimes.get(String.valueOf(platforms[i]));

                if (i == 0) {
                    AdLog.info(this, "检查插屏 " + getPlatformName(platforms[i]));
                }
                if (lastInit == null) {
                    initInterstitial(platforms[i], i);
                    lastInitTimes.put(String.valueOf(platforms[i]), now);
                    break;
                } else {
                    long diff = (now - lastInit);
                    if (diff < interstitialCheckTime && diff > 0) {
                        AdLog.info(this, "正在初始化的插屏还在3s内");
                        break;
                    }
                }
                if (isInterstitialPlatformLoaded(platforms[i])) {
                    break;
                } else {
                    long failedTime = getLastFailTime(AdType.INTERSTITIAL, platforms[i], "");
                    if (failedTime == -1) {
                        if ((now - lastInit) > 5 * 60 * 1000) {
                            AdLog.info(this, "上次初始化无反馈 时间>5min 重新初始化插屏 " + getPlatformName(platforms[i]));
                            initInterstitial(platforms[i], i);

                            lastInitTimes.put(String.valueOf(platforms[i]), now);
                            failedAds.remove(AdType.INTERSTITIAL.ordinal() + "_" + platforms[i] + "_");
                            break;
                        }
                    } else {
                        if (now - failedTime > 10 * 60 * 1000) {
                            AdLog.info(this, "广告加载异常 时间>10min 重新初始化插屏 " + getPlatformName(platforms[i]));
                            initInterstitial(platforms[i], i);
                            lastInitTimes.put(String.valueOf(platforms[i]), now);
                            failedAds.remove(AdType.INTERSTITIAL.ordinal() + "_" + platforms[i] + "_");
                            break;
                        }
                    }
                }
                if (i != (platforms.length - 1)) {
                    AdLog.info(this, "检查下一个插屏 " + getPlatformName(platforms[i + 1]));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void checkRewardVideo() {
        try {
            if (paused) {
                return;
            }
            final long now = System.currentTimeMillis();
            try {
                final int[] platforms = getRewardVideoPlatforms();
                if (platforms == null) {
                    return;
                }

                for (int i = 0; i < platforms.length; i++) {
                    String rewardJsonKey = "";
                    if (platforms[i] == AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                        rewardJsonKey = LogUtils.decode("");
                    } else if (platforms[i] == AdPlatform.ADMOB_REWARDVIDEO.getValue()) {
                        rewardJsonKey = LogUtils.decode("");
                    } else if (platforms[i] == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                        rewardJsonKey = LogUtils.decode("");
                    } else if (platforms[i] == AdPlatform.APPLOVIN_REWARDVIDEO.getValue()) {
                        rewardJsonKey = LogUtils.decode("");
                    } else if (platforms[i] == AdPlatform.VUNGLE_REWARDVIDEO.getValue()) {
                        rewardJsonKey = LogUtils.decode("");
                    } else if (platforms[i] == AdPlatform.IRONSOURCE_REWARDVIDEO.getValue()) {
                        rewardJsonKey = LogUtils.decode("");
                    } else if (platforms[i] == AdPlatform.MOPUB_REWARDVIDEO.getValue()) {
                        rewardJsonKey = LogUtils.decode("");
                    }
                    Object placementJson = CommonUtils.opt(adParams, rewardJsonKey);
                    JSONArray rewardJsonArray = null;
                    if (placementJson instanceof String) {
                        rewardJsonArray = new JSONArray();
                        rewardJsonArray.put((String) placementJson);
                    } else {
                        rewardJsonArray = (JSONArray) placementJson;
                    }
                    if (rewardJsonArray == null || rewardJsonArray.length() == 0) {
                        continue;
                    }
                    final JSONArray rewardFinalPlacements = rewardJsonArray;
                    final int platformIndex = i;
                    if (rewardJsonArray.length() > 1 && exclusiveConfig != null
                            && exclusiveConfig.has(String.valueOf(platforms[i]))
                            && exclusiveConfig.getInt(String.valueOf(platforms[i])) == 1) {
                        boolean placementInited = false;
                        Set<String> copiedSet = new HashSet<>();
                        copiedSet.addAll(lastInitTimes.keySet());
                        Iterator<String> iterator = copiedSet.iterator();

                        while (iterator.hasNext()) {
                            if (iterator.next().startsWith(platforms[i] + "_")) {
                                placementInited = true;
                                break;
                            }
                        }
                        if (!placementInited) {
                            AdLog.info(this, "是否批量初始化" + getPlatformName(platforms[i]) + " " + (!placementInited));
                            // first load of several placements: stagger them by fbLoadInterval seconds
                            for (int j = 0; j < rewardJsonArray.length(); j++) {
                                try {
                                    final int rewardJIndex = j;
                                    scheduler.schedule(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadRewardVideoItem(platformIndex, rewardJIndex, rewardFinalPlacements, platforms, System.currentTimeMillis());
                                        }
                                    }, rewardJIndex * fbLoadInterval * 1000 + 20, TimeUnit.MILLISECONDS);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                            break;
                        }
                    }

                    int exclusiveState = CommonUtils.optInt(exclusiveConfig, String.valueOf(platforms[i]));
                    boolean containsExclusiveAdId = (exclusiveState == 1
                            && CommonUtils.optInt(exclusiveConfig, platforms[i] + "_exclusive") == 1);

                    int loadedPlacementNum = 0;
                    boolean needBreak = false;
                    for (int j = 0; j < rewardJsonArray.length(); j++) {
                        boolean loadSuccess = loadRewardVideoItem(platformIndex, j, rewardFinalPlacements, platforms, now);
                        if (loadSuccess) {
                            loadedPlacementNum++;
                        }
                        if ((!containsExclusiveAdId && loadedPlacementNum > 0)
                                || (containsExclusiveAdId && loadedPlacementNum == rewardJsonArray.length())) {
                            needBreak = true;
                            break;
                        }
                    }
                    if (needBreak) {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public long getLastFailTime(AdType type, int platformId, String desc) {
        Long failTime = failedAds.get(type.ordinal() + "_" + platformId + "_" + CommonUtils.safeString(desc));
        return failTime != null ? failTime.longValue() : -1;
    }

    public boolean loadRewardVideoItem(int platformIndex, int rewardJIndex, JSONArray rewardFinalPlacements,
                                       int[] platforms, long now) {
        boolean result = false;
        try {
            String itemAdUnitId = rewardFinalPlacements.getString(rewardJIndex);
            Long lastInit = lastInitTimes.get(String.valueOf(platforms[platformIndex]) + "_" + itemAdUnitId);

            if (platformIndex == 0) {
                AdLog.info(this, "检查激励视频 " + getPlatformName(platforms[platformIndex]) + " " + itemAdUnitId);
            }
            if (lastInit == null) {
                initRewardVideo(platforms[platformIndex], platformIndex, itemAdUnitId);
                lastInitTimes.put(String.valueOf(platforms[platformIndex]) + "_" + itemAdUnitId, now);
                return true;
            } else {
                long diff = (now - lastInit);
                if (diff < rewardVideoCheckTime && diff > 0) {
                    AdLog.info(this, "正在初始化的激励视频还在3s内");
                    return true;
                } else {
                    if (hasLoadedAd(platforms[platformIndex], itemAdUnitId, true)) {
                        return true;
                    } else {
                        long failedTime = getLastFailTime(AdType.REWARDVIDEO, platforms[platformIndex], itemAdUnitId);
                        if (failedTime == -1) {
                            if ((now - lastInit) > 5 * 60 * 1000) {
                                AdLog.info(this, "上次初始化无反馈 时间>5min 重新初始化激励视频 " + getPlatformName(platforms[platformIndex]) + " " + itemAdUnitId);
                                initRewardVideo(platforms[platformIndex], platformIndex, itemAdUnitId);

                                lastInitTimes.put(String.valueOf(platforms[platformIndex]) + "_" + itemAdUnitId, now);

                                failedAds.remove(AdType.REWARDVIDEO.ordinal() + "_" + platforms[platformIndex] + "_" + CommonUtils.safeString(itemAdUnitId));
                                result = true;
                            }
                        } else {
                            if (now - failedTime > 10 * 60 * 1000) {
                                AdLog.info(this, "广告加载异常 时间>10min 重新初始化激励视频 " + getPlatformName(platforms[platformIndex]) + " " + itemAdUnitId);
                                initRewardVideo(platforms[platformIndex], platformIndex, itemAdUnitId);
                                lastInitTimes.put(String.valueOf(platforms[platformIndex]) + "_" + itemAdUnitId, now);

                                failedAds.remove(AdType.REWARDVIDEO.ordinal() + "_" + platforms[platformIndex] + "_" + CommonUtils.safeString(itemAdUnitId));
                                result = true;
                            }
                        }
                    }
                }
            }

            if (platformIndex != (platforms.length - 1)) {
                AdLog.info(this, "检查下一个激励视频 " + getPlatformName(platforms[platformIndex + 1]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public void disableTimedOutPlatforms() {
        try {
            if (loadedAds == null || loadedAds.isEmpty()) {
                return;
            }
            String[] keyArray = loadedAds.keySet().toArray(new String[0]);
            for (String key : keyArray) {
                Long adLoadedAt = loadedAds.get(key);
                long cost = System.currentTimeMillis() - adLoadedAt;
                if (adLoadedAt != null && (cost > loadedTimeout)) {
                    String[] keys = key.split("_");
                    int type = CommonUtils.parseInt(keys[0]);
                    if (type == AdType.BANNER.ordinal()) {
                        continue;
                    }
                    int platformId = CommonUtils.parseInt(keys[1]);
                    disabledPlatforms.add(platformId);
                    AdLog.info(this, "禁用 " + getPlatformName(platformId) + " 等候时间 " + cost + "ms");

                    AdEvent event = new AdEvent();
                    event.adType = type;
                    event.platform = platformId;
                    event.adPlace = -1;
                    event.loadTimeout = 1;
                    event.adIndex = -1;
                    EventReporter.reportAdEvent(event);

                    loadedAds.remove(key);
                    AdType adType = null;
                    if (type == AdType.REWARDVIDEO.ordinal()) {
                        adType = AdType.REWARDVIDEO;
                    } else if (type == AdType.INTERSTITIAL.ordinal()) {
                        adType = AdType.INTERSTITIAL;
                    } else if (type == AdType.BANNER.ordinal()) {
                        adType = AdType.BANNER;
                    }

                    if (adType != null && countLoadedAds(adType) == 0) {
                        refreshAdStatus(adType);
                        AdLog.info(this, "通知游戏 " + type + " 没广告了");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showBannerAd() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                bannerShowing = true;
                int[] platforms = getBannerPlatforms();
                for (int j = 0; j < platforms.length; j++) {
                    if (isBannerPlatformLoaded(platforms[j])) {
                        if (platforms[j] == AdPlatform.ADMOB_NATIVEBANNER.getValue()) {
                            AdMobAdapter.getInstance().showNativeBanner(j);
                            break;
                        } else if (platforms[j] == AdPlatform.ADMOB_BANNER.getValue()) {
                            AdMobAdapter.getInstance().showBanner(j);
                            break;
                        } else if (platforms[j] == AdPlatform.FBADS_NATIVEBANNER.getValue()) {
                            FacebookAdapter.getInstance().showNativeBanner(j);
                            break;
                        } else if (platforms[j] == AdPlatform.FBADS_BANNER.getValue()) {
                            FacebookAdapter.getInstance().showBanner(j);
                            break;
                        } else if (platforms[j] == AdPlatform.APPLOVIN_BANNER.getValue()) {
                            AppLovinAdapter.getInstance().showBanner(j);
                            break;
                        } else if (platforms[j] == AdPlatform.MOPUB_BANNER.getValue()) {
                            MoPubAdapter.getInstance().showBanner(j);
                            break;
                        }
                    }
                }
            }
        });
    }

    public void incrementFailCount(int platformId) {
        Integer existCount = failCounts.get(platformId);
        if (existCount == null) {
            existCount = 0;
        }
        failCounts.put(platformId, existCount + 1);
    }

    public void initBanner(final int platformId, final int platformIndex) {
        incrementFailCount(platformId);
        scheduler.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (platformId == AdPlatform.ADMOB_BANNER.getValue()) {
                                    AdMobAdapter.getInstance().loadBanner(platformIndex);
                                } else if (platformId == AdPlatform.ADMOB_NATIVEBANNER.getValue()) {
                                    AdMobAdapter.getInstance().loadNativeBanner(platformIndex);
                                } else if (platformId == AdPlatform.FBADS_NATIVEBANNER.getValue()) {
                                    FacebookAdapter.getInstance().loadNativeBanner(platformIndex);
                                } else if (platformId == AdPlatform.FBADS_BANNER.getValue()) {
                                    FacebookAdapter.getInstance().loadBanner(platformIndex);
                                } else if (platformId == AdPlatform.APPLOVIN_BANNER.getValue()) {
                                    AppLovinAdapter.getInstance().loadBanner(platformIndex);
                                } else if (platformId == AdPlatform.MOPUB_BANNER.getValue()) {
                                    MoPubAdapter.getInstance().loadBanner(platformIndex);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    AdLog.info(this, "初始化 banner " + getPlatformName(platformId));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void initInterstitial(final int platformId, final int platformIndex) {
        incrementFailCount(platformId);
        scheduler.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (platformId == AdPlatform.ADMOB_INTERSTITIAL.getValue()) {
                                    AdMobAdapter.getInstance().loadInterstitial(platformIndex);
                                } else if (platformId == AdPlatform.ADMOB_NATIVEINTERSTITIAL.getValue()) {
                                    AdMobAdapter.getInstance().loadNativeInterstitial(platformIndex);
                                } else if (platformId == AdPlatform.ADMOB_VIDEOINTERSTITIAL.getValue()) {
                                    AdMobAdapter.getInstance().loadVideoInterstitial(platformIndex);
                                } else if (platformId == AdPlatform.FBADS_INTERSTITIAL.getValue()) {
                                    FacebookAdapter.getInstance().loadInterstitial(platformIndex);
                                } else if (platformId == AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue()) {
                                    FacebookAdapter.getInstance().loadNativeInterstitial(platformIndex);
                                } else if (platformId == AdPlatform.UNITYADS_VIDEO.getValue()) {
                                    UnityAdsAdapter.getInstance().load(0, platformIndex);
                                } else if (platformId == AdPlatform.APPLOVIN_INTERSTITIAL.getValue()) {
                                    AppLovinAdapter.getInstance().loadInterstitial(platformIndex);
                                } else if (platformId == AdPlatform.VUNGLE_INTERSTITIAL.getValue()) {
                                    VungleAdapter.getInstance().loadInterstitial(platformIndex);
                                } else if (platformId == AdPlatform.IRONSOURCE_INTERSTITIAL.getValue()) {
                                    IronSourceAdapter.getInstance().loadInterstitial(platformIndex);
                                } else if (platformId == AdPlatform.MOPUB_INTERSTITIAL.getValue()) {
                                    MoPubAdapter.getInstance().loadInterstitial(platformIndex);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    AdLog.info(this, "初始化 插屏 " + getPlatformName(platformId));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void initRewardVideo(final int platformId, final int platformIndex, final String placement) {
        incrementFailCount(platformId);
        scheduler.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (platformId == AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                                    FacebookAdapter.getInstance().loadRewardVideo(platformIndex, placement);
                                } else if (platformId == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                                    UnityAdsAdapter.getInstance().load(1, platformIndex);
                                } else if (platformId == AdPlatform.ADMOB_REWARDVIDEO.getValue()) {
                                    AdMobAdapter.getInstance().loadRewardVideo(platformIndex, placement);
                                } else if (platformId == AdPlatform.APPLOVIN_REWARDVIDEO.getValue()) {
                                    AppLovinAdapter.getInstance().loadRewardVideo(platformIndex, placement);
                                } else if (platformId == AdPlatform.VUNGLE_REWARDVIDEO.getValue()) {
                                    VungleAdapter.getInstance().loadRewardVideo(platformIndex, placement);
                                } else if (platformId == AdPlatform.IRONSOURCE_REWARDVIDEO.getValue()) {
                                    IronSourceAdapter.getInstance().loadRewardVideo(platformIndex, placement);
                                } else if (platformId == AdPlatform.MOPUB_REWARDVIDEO.getValue()) {
                                    MoPubAdapter.getInstance().loadRewardVideo(platformIndex, placement);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    AdLog.info(this, "初始化 激励视频 " + getPlatformName(platformId) + " " + placement);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showInterstitialAd() {
        if (shouldDelayShow(AdType.INTERSTITIAL)) {
            listener.onClose(AdType.INTERSTITIAL, AdPlatform.NOAD);
            return;
        }
        attachBannerView();

        activity.runOnUiThread(
                new Runnable() {
                    public void run() {
                        int[] platforms = getInterstitialPlatforms();

                        boolean shown = false;
                        for (int j = 0; j < platforms.length; j++) {
                            if (isInterstitialPlatformLoaded(platforms[j])) {
                                if (platforms[j] == AdPlatform.ADMOB_NATIVEINTERSTITIAL.getValue()) {
                                    AdMobAdapter.getInstance().showNativeInterstitial(j);
                                    shown = true;
                                    break;
                                } else if (platforms[j] == AdPlatform.ADMOB_INTERSTITIAL.getValue()) {
                                    AdMobAdapter.getInstance().showInterstitial(j);
                                    shown = true;
                                    break;
                                } else if (platforms[j] == AdPlatform.FBADS_INTERSTITIAL.getValue()) {
                                    FacebookAdapter.getInstance().showInterstitial(j);
                                    shown = true;
                                    break;
                                } else if (platforms[j] == AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue()) {
                                    FacebookAdapter.getInstance().showNativeInterstitial(j);

                                    shown = true;
                                    break;
                                } else if (platforms[j] == AdPlatform.UNITYADS_VIDEO.getValue()) {
                                    UnityAdsAdapter.getInstance().showVideo(j);

                                    shown = true;
                                    break;
                                } else if (platforms[j] == AdPlatform.ADMOB_VIDEOINTERSTITIAL.getValue()) {
                                    AdMobAdapter.getInstance().showVideoInterstitial(j);

                                    shown = true;
                                    break;
                                } else if (platforms[j] == AdPlatform.APPLOVIN_INTERSTITIAL.getValue()) {
                                    AppLovinAdapter.getInstance().showInterstitial(j);

                                    shown = true;
                                    break;
                                } else if (platforms[j] == AdPlatform.VUNGLE_INTERSTITIAL.getValue()) {
                                    VungleAdapter.getInstance().showInterstitial(j);

                                    shown = true;
                                    break;
                                } else if (platforms[j] == AdPlatform.IRONSOURCE_INTERSTITIAL.getValue()) {
                                    IronSourceAdapter.getInstance().showInterstitial(j);
                                    shown = true;
                                    break;
                                } else if (platforms[j] == AdPlatform.MOPUB_INTERSTITIAL.getValue()) {
                                    MoPubAdapter.getInstance().showInterstitial(j);
                                    shown = true;
                                    break;
                                }
                            }
                        }
                        if (!shown) {
                            adEventListener.onAdClosed(AdType.INTERSTITIAL, AdPlatform.NOAD);
                            AdLog.info(this, "显示 插屏 " + getPlatformName(AdPlatform.NOAD.getValue()));

                            AdEvent adEvent = new AdEvent();
                            adEvent.adPlace = adPlace;
                            adEvent.noAd = 1;
                            adEvent.adType = AdType.INTERSTITIAL.ordinal() + 1000;
                            EventReporter.reportAdEvent(adEvent);
                        }

                    }
                });
    }

    public void showRewardeVideodAd(final String... adUnitId) {
        if (shouldDelayShow(AdType.REWARDVIDEO, adUnitId)) {
            listener.onClose(AdType.REWARDVIDEO, AdPlatform.NOAD);
            return;
        }

        rewardAmount = 0;
        attachBannerView();

        activity.runOnUiThread(
                new Runnable() {
                    public void run() {
                        int[] platforms = getRewardVideoPlatforms();

                        boolean shown = false;
                        for (int j = 0; j < platforms.length; j++) {
                            try {
                                String rewardJsonKey = "";
                                if (platforms[j] == AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                                    rewardJsonKey = LogUtils.decode("");
                                } else if (platforms[j] == AdPlatform.ADMOB_REWARDVIDEO.getValue()) {
                                    rewardJsonKey = LogUtils.decode("");
                                } else if (platforms[j] == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                                    rewardJsonKey = LogUtils.decode("");
                                } else if (platforms[j] == AdPlatform.APPLOVIN_REWARDVIDEO.getValue()) {
                                    rewardJsonKey = LogUtils.decode("");
                                } else if (platforms[j] == AdPlatform.VUNGLE_REWARDVIDEO.getValue()) {
                                    rewardJsonKey = LogUtils.decode("");
                                } else if (platforms[j] == AdPlatform.IRONSOURCE_REWARDVIDEO.getValue()) {
                                    rewardJsonKey = LogUtils.decode("");
                                } else if (platforms[j] == AdPlatform.MOPUB_REWARDVIDEO.getValue()) {
                                    rewardJsonKey = LogUtils.decode("");
                                }
                                Object placementJson = adParams.get(rewardJsonKey);
                                JSONArray rewardJsonArray = null;
                                if (placementJson instanceof String) {
                                    rewardJsonArray = new JSONArray();
                                    rewardJsonArray.put((String) placementJson);
                                } else {
                                    rewardJsonArray = (JSONArray) placementJson;
                                }

                                if (rewardJsonArray == null || rewardJsonArray.length() == 0) {
                                    continue;
                                }
                                for (int k = 0; k < rewardJsonArray.length(); k++) {
                                    String placement = rewardJsonArray.getString(k);

                                    // exclusive platforms only show the requested placement
                                    if (adUnitId != null && adUnitId.length > 0 &&
                                            CommonUtils.optInt(exclusiveConfig, String.valueOf(platforms[j])) == 1
                                            && (CommonUtils.optInt(exclusiveConfig, platforms[j] + "_exclusive") == 1)) {
                                        if (!CommonUtils.safeString(adUnitId[0]).equalsIgnoreCase(placement)) {
                                            continue;
                                        }
                                    }
                                    if (hasLoadedAdExact(platforms[j], placement)) {
                                        if (platforms[j] == AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                                            FacebookAdapter.getInstance().showRewardVideo(j, placement);
                                            shown = true;
                                            break;
                                        } else if (platforms[j] == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                                            UnityAdsAdapter.getInstance().showRewardVideo(j);
                                            shown = true;
                                            break;
                                        } else if (platforms[j] == AdPlatform.ADMOB_REWARDVIDEO.getValue()) {
                                            AdMobAdapter.getInstance().showRewardVideo(j, placement);
                                            shown = true;
                                            break;
                                        } else if (platforms[j] == AdPlatform.APPLOVIN_REWARDVIDEO.getValue()) {
                                            AppLovinAdapter.getInstance().showRewardVideo(j, placement);
                                            shown = true;
                                            break;
                                        } else if (platforms[j] == AdPlatform.VUNGLE_REWARDVIDEO.getValue()) {
                                            VungleAdapter.getInstance().showRewardVideo(j, placement);
                                            shown = true;
                                            break;
                                        } else if (platforms[j] == AdPlatform.IRONSOURCE_REWARDVIDEO.getValue()) {
                                            IronSourceAdapter.getInstance().showRewardVideo(j, placement);
                                            shown = true;
                                            break;
                                        } else if (platforms[j] == AdPlatform.MOPUB_REWARDVIDEO.getValue()) {
                                            MoPubAdapter.getInstance().showRewardVideo(j, placement);
                                            shown = true;
                                            break;
                                        }
                                    }
                                }
                                if (shown) {
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (!shown) {
                            adEventListener.onAdClosed(AdType.REWARDVIDEO, AdPlatform.NOAD);
                            AdLog.info(this, "显示 激励视频 " + getPlatformName(AdPlatform.NOAD.getValue()));

                            AdEvent adEvent = new AdEvent();
                            adEvent.adPlace = adPlace;
                            adEvent.noAd = 1;
                            adEvent.adType = AdType.REWARDVIDEO.ordinal() + 1000;
                            EventReporter.reportAdEvent(adEvent);
                        }

                    }
                });
    }

    public boolean shouldDelayShow(final AdType type, final String... adUnitId) {
        if (playIntervals != null) {
            int interval = playIntervals[type.ordinal()];
            if (lastShowTimes != null) {
                long waited = System.currentTimeMillis() - lastShowTimes[type.ordinal()];
                if (interval >= waited) {
                    AdLog.info(this, "不播放广告 需等待时间" + interval + "ms " + "现已等待" + waited + "ms");
                    scheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            refreshAdStatus(type);
                        }
                    }, interval, TimeUnit.MILLISECONDS);

                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLoadedBanner() {
        int[] platforms = getBannerPlatforms();
        boolean loaded = false;
        for (int j = 0; j < platforms.length; j++) {
            loaded = isBannerPlatformLoaded(platforms[j]);
            if (loaded) {
                break;
            }
        }
        return loaded;
    }

    public boolean isLoadedInterstitial() {
        int[] platforms = getInterstitialPlatforms();
        boolean loaded = false;
        for (int j = 0; j < platforms.length; j++) {
            loaded = isInterstitialPlatformLoaded(platforms[j]);
            if (loaded) {
                break;
            }
        }
        return loaded;
    }

    public boolean isLoadedReawrdVideo() {
        boolean loaded = false;
        Iterator<String> iterator = loadedAds.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.startsWith(AdType.REWARDVIDEO.ordinal() + "_")) {
                loaded = true;
                break;
            }
        }
        return loaded;
    }

    public boolean isBannerPlatformLoaded(int platform) {
        Iterator<String> iterator = loadedAds.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.endsWith("_" + platform + "_")) {
                return true;
            }
        }
        return false;
    }

    public boolean isInterstitialPlatformLoaded(int platform) {
        Iterator<String> iterator = loadedAds.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.endsWith("_" + platform + "_")) {
                return true;
            }
        }
        return false;
    }

    public boolean hasLoadedAd(final int platform, String adUnitId, boolean checkNull) {
        Iterator<String> iterator = loadedAds.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            boolean hasLoaded = false;
            if (checkNull) {
                hasLoaded = key.matches(".*?_" + platform + "_" + adUnitId + ".*?");
            } else {
                hasLoaded = key.endsWith("_" + platform + "_" + adUnitId);
            }
            if (hasLoaded) {
                return true;
            }
        }
        return false;
    }

    public boolean hasLoadedAdExact(final int platform, String adUnitId) {
        return hasLoadedAd(platform, adUnitId, false);
    }

    public void closeBannerAd() {
        bannerShowing = false;
        if (bannerPlatform == AdPlatform.ADMOB_NATIVEBANNER.getValue()) {
            AdMobAdapter.getInstance().closeNativeBanner();
        } else if (bannerPlatform == AdPlatform.ADMOB_BANNER.getValue()) {
            AdMobAdapter.getInstance().closeBanner();
        } else if (bannerPlatform == AdPlatform.FBADS_NATIVEBANNER.getValue()) {
            FacebookAdapter.getInstance().closeNativeBanner();
        } else if (bannerPlatform == AdPlatform.FBADS_BANNER.getValue()) {
            FacebookAdapter.getInstance().closeBanner();
        } else if (bannerPlatform == AdPlatform.APPLOVIN_BANNER.getValue()) {
            AppLovinAdapter.getInstance().closeBanner();
        } else if (bannerPlatform == AdPlatform.MOPUB_BANNER.getValue()) {
            MoPubAdapter.getInstance().closeBanner();
        }
    }

    public int getBannerPlatform() {
        return bannerPlatform;
    }

    public void setBannerPlatform(int bannerPlatform) {
        FYAdSDK.bannerPlatform = bannerPlatform;
        AdLog.debug(this, "NOW AdPlatformBanner " + FYAdSDK.bannerPlatform);
    }

    public void setInterstitialPlatform(int interstitialPlatform) {
        FYAdSDK.interstitialPlatform = interstitialPlatform;
        AdLog.debug(this, "NOW AdPlatformInterstitial " + FYAdSDK.interstitialPlatform);
    }

    public void setRewardVideoPlatform(int rewardVideoPlatform) {
        FYAdSDK.rewardVideoPlatform = rewardVideoPlatform;
        AdLog.debug(this, "NOW AdPlatformReawrdVideo " + FYAdSDK.rewardVideoPlatform);
    }

    public int getAdPlace() {
        return adPlace;
    }

    public void setAdPlace(int adPlace) {
        this.adPlace = adPlace;
    }

    public List<View> getChildViews(View root) {
        List<View> list = new ArrayList<View>();
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                list.add(child);
                list.addAll(getChildViews(child));
            }
        }
        return list;
    }

    public enum AdPlatform {
        NOAD(-1),
        ADMOB(0),
        ADMOB_BANNER(1),
        ADMOB_NATIVEBANNER(2),
        ADMOB_INTERSTITIAL(3),
        ADMOB_NATIVEINTERSTITIAL(4),
        UNITYADS_REWARDVIDEO(5),
        FBADS_NATIVEBANNER(6),
        FBADS_INTERSTITIAL(7),
        FBADS_REWARDVIDEO(8),
        UNITYADS(9),
        FBADS(10),
        UNITYADS_VIDEO(11),
        FBADS_NATIVEINTERSTITIAL(12),
        FBADS_BANNER(13),
        ADMOB_REWARDVIDEO(14),
        ADMOB_VIDEOINTERSTITIAL(15),
        APPLOVIN(16),
        APPLOVIN_BANNER(17),
        APPLOVIN_INTERSTITIAL(18),
        APPLOVIN_REWARDVIDEO(19),
        VUNGLE(20),
        VUNGLE_INTERSTITIAL(21),
        VUNGLE_REWARDVIDEO(22),
        UNITYADS_BANNER(23),
        IRONSOURCE(24),
        IRONSOURCE_BANNER(25),
        IRONSOURCE_INTERSTITIAL(26),
        IRONSOURCE_REWARDVIDEO(27),
        MOPUB(28),
        MOPUB_BANNER(29),
        MOPUB_INTERSTITIAL(30),
        MOPUB_REWARDVIDEO(31);

        private int value;

        private AdPlatform(int i) {
            this.value = i;
        }

        public int getValue() {
            return value;
        }
    }

    public enum AdType {
        BANNER, INTERSTITIAL, REWARDVIDEO;
    }

    public String getPlatformName(int platform) {
        try {
            return AdPlatform.values()[platform + 1].name();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public boolean isLog() {
        return logEnabled;
    }

    public boolean isTest() {
        return TEST_MODE;
    }

    public void onPause(Activity activity) {
        AdLog.debug(this, "onPause stop all job");
        if (enabledPlatforms.contains(AdPlatform.IRONSOURCE.getValue())) {
            IronSourceAdapter.getInstance().onPause(activity);
        }
        paused = true;
        PreferenceStore.putLong(activity, "config", "onPauseTime", System.currentTimeMillis());
        needReinit = false;
    }

    public Activity getActivity() {
        return activity;
    }

    public void onResume(Activity activity) {
        FYAdSDK.activity = activity;
        paused = false;
        boolean reinit = false;
        try {
            long pausedTime = PreferenceStore.getLong(activity, "config", "onPauseTime");
            long initTime = PreferenceStore.getLong(activity, "config", "initTime");
            long now = System.currentTimeMillis();
            long diff = now - pausedTime;
            if (pausedTime != 0 && (diff > loadedTimeout || diff < 0) && (now - initTime) > loadedTimeout && initTime != 0) {
                AdLog.info(this, "后台时间" + diff + "大于" + loadedTimeout + "广告sdk重新初始化");
                PreferenceStore.putLong(FYAdSDK.activity, "config", "onPauseTime", 0L);
                reinit = true;
                needReinit = true;
            } else {
                int[] interstitials = getInterstitialPlatforms();
                getBannerPlatforms();
                int[] rewards = getRewardVideoPlatforms();

                if ((interstitials.length == 0 && interstitialInitReady) ||
                        (rewards.length == 0 && rewardVideoInitReady)) {
                    reinit = true;
                    needReinit = true;
                    AdLog.info(this, "后台时间" + diff + "小于" + loadedTimeout + "但所有广告禁用了,广告sdk重新初始化");
                }
            }

            if (pausedTime != 0 && (diff > 5 * 60 * 1000 && (now - initTime) > 5 * 60 * 1000)) {
                if (!isLoadedReawrdVideo() || !isLoadedInterstitial()) {
                    AdLog.info(this, "无可用插屏、激励视频广告SDK重新初始化");
                    reinit = true;
                }
            }
            if (reinit) {
                // restart all jobs and reload ads from scratch
                SdkSettings.getInstance().setStartTime(String.valueOf(System.currentTimeMillis() / 1000));
                try {
                    scheduler.shutdownNow();
                } catch (Exception e) {
                }
                scheduler = Executors.newScheduledThreadPool(8);
                disableTimedOutPlatforms();
                needReinit = true;
                resetCaches();
                bannerAvailable = false;
                interstitialAvailable = false;
                rewardVideoAvailable = false;

                closeBannerAd();
                if (enabledPlatforms.contains(AdPlatform.ADMOB.getValue())) {
                    AdMobAdapter.getInstance().reset();
                }
                if (enabledPlatforms.contains(AdPlatform.FBADS.getValue())) {
                    FacebookAdapter.getInstance().reset();
                }
                if (enabledPlatforms.contains(AdPlatform.UNITYADS.getValue())) {
                    UnityAdsAdapter.getInstance().reset();
                }
                if (enabledPlatforms.contains(AdPlatform.APPLOVIN.getValue())) {
                    AppLovinAdapter.getInstance().reset();
                }
                if (enabledPlatforms.contains(AdPlatform.MOPUB.getValue())) {
                    MoPubAdapter.getInstance().reset();
                }
                PreferenceStore.putLong(FYAdSDK.activity, "config", "initTime", System.currentTimeMillis());
                startInitJob();


            }
            AdLog.debug(this, "onResume use time " + (System.currentTimeMillis() - now));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (enabledPlatforms.contains(AdPlatform.IRONSOURCE.getValue())) {
                IronSourceAdapter.getInstance().onResume(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void resetCaches() {
        try {
            lastInitTimes.clear();
            loadedAds.clear();
            disabledPlatforms.clear();
        } catch (Exception e) {
            try {
                disabledPlatforms = new HashSet<>(20);
            } catch (Exception e2) {
            }
        }
    }

    public void saveServerConfig(String configJson, boolean applyOnly) {
        try {
            String latestKey = "ad_v2_" + SdkSettings.getInstance().getConfigKeySuffix();
            String oldConfigJson = PreferenceStore.getString(activity, "config", latestKey);
            if (CommonUtils.isEmpty(oldConfigJson) || !DigestUtils.digest(oldConfigJson).equals(DigestUtils.digest(configJson))) {
                PreferenceStore.putString(activity, "config", latestKey, LogUtils.encode(configJson));
                AdLog.info(this, "load Server config");
                if (applyOnly) {
                    applyConfig();
                }
            }
        } catch (Exception e) {
        }
    }

    public JSONObject loadLocalConfig() {
        JSONObject localAdJsonObject = null;
        try {
            String localConfig = LogUtils.decode(CommonUtils.readAsset(activity, LogUtils.decode(""), "UTF-8"));

            localAdJsonObject = new JSONObject(localConfig);
        } catch (Exception e) {
            AdLog.debug(this, "加载本地配置异常 " + e.getMessage());
        }
        return localAdJsonObject;
    }

    public JSONObject loadServerConfig() {
        JSONObject adv2ServerAdJsonObject = null;
        try {
            String keyServer = "ad_v2_" + SdkSettings.getInstance().getConfigKeySuffix();
            String adConfig = PreferenceStore.getString(activity, "config", keyServer);
            if (!CommonUtils.isEmpty(adConfig)) {
                String latestConfig = LogUtils.decode(adConfig);
                adv2ServerAdJsonObject = new JSONObject(latestConfig);
            }
        } catch (Exception e) {
            AdLog.debug(this, "加载服务器配置异常 " + e.getMessage());
        }
        return adv2ServerAdJsonObject;
    }

    public void applyConfig() {
        try {
            JSONObject actualJsonObject = loadServerConfig();
            if (actualJsonObject == null) {
                actualJsonObject = localConfig;
                AdLog.debug(this, "加载本地配置");
            } else {
                localConfig = null;
                AdLog.debug(this, "加载服务返回配置");
            }
            if (actualJsonObject == null) {
                return;
            }
            if (actualJsonObject.has("gameId")) {
                SdkSettings.getInstance().setGameId(actualJsonObject.getInt("gameId"));
            }
            JSONObject checkTimes = actualJsonObject.optJSONObject("checkTime");
            if (checkTimes != null) {
                bannerCheckTime = checkTimes.getInt(String.valueOf(AdType.BANNER.ordinal()));
                interstitialCheckTime = checkTimes.getInt(String.valueOf(AdType.INTERSTITIAL.ordinal()));
                rewardVideoCheckTime = checkTimes.getInt(String.valueOf(AdType.REWARDVIDEO.ordinal()));
            }

            if (actualJsonObject.has("userMaxRequestTimes")) {
                JSONObject maxRequestTime = actualJsonObject.getJSONObject("userMaxRequestTimes");
                if (maxRequestTime != null) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("广告请求次数上限 ");
                    for (AdPlatform platform : AdPlatform.values()) {
                        if (maxRequestTime.has(String.valueOf(platform.getValue()))) {
                            Integer maxTime = maxRequestTime.getInt(String.valueOf(platform.getValue()));
                            if (maxTime != null) {
                                maxRequestTimes.put(platform.getValue(), maxTime);
                                builder.append(getPlatformName(platform.getValue()) + ": " + maxTime + " ");
                            }
                        }
                    }
                    AdLog.info(this, builder.toString());
                }
            }

            if (actualJsonObject.has("fbLoadInterval")) {
                fbLoadInterval = actualJsonObject.getInt("fbLoadInterval");
            }
            if (actualJsonObject.has("loadErrorRetry")) {
                loadErrorRetry = actualJsonObject.getBoolean("loadErrorRetry");
            }
            JSONObject playIntervalObject = actualJsonObject.optJSONObject("playInterval");
            if (playIntervalObject != null) {
                playIntervals = new int[3];
                playIntervals[0] = -1;
                playIntervals[1] = -1;
                playIntervals[2] = -1;
                playIntervals[0] = playIntervalObject.getInt(String.valueOf(AdType.BANNER.ordinal()));
                playIntervals[1] = playIntervalObject.getInt(String.valueOf(AdType.INTERSTITIAL.ordinal()));
                playIntervals[2] = playIntervalObject.getInt(String.valueOf(AdType.REWARDVIDEO.ordinal()));

                AdLog.info(this, "广告展示间隔 Banner " + playIntervals[0] + " 插屏 " + playIntervals[1] + " 激励视频 " + playIntervals[2] + " fb激励视频 " + fbLoadInterval);
            }

            JSONObject delayInits = actualJsonObject.optJSONObject("delayInit");
            if (delayInits != null) {
                if (delayInits.getInt(String.valueOf(AdType.BANNER.ordinal())) == 1 && !bannerInitReady) {
                    adInitCtrl(AdType.BANNER, false);
                } else {
                    bannerInitReady = true;
                }
                if (delayInits.getInt(String.valueOf(AdType.INTERSTITIAL.ordinal())) == 1 && !interstitialInitReady) {
                    adInitCtrl(AdType.INTERSTITIAL, false);
                } else {
                    interstitialInitReady = true;
                }
                if (delayInits.getInt(String.valueOf(AdType.REWARDVIDEO.ordinal())) == 1 && !rewardVideoInitReady) {
                    adInitCtrl(AdType.REWARDVIDEO, false);
                } else {
                    rewardVideoInitReady = true;
                }
            } else {
                bannerInitReady = true;
                interstitialInitReady = true;
                rewardVideoInitReady = true;
            }

            adParams = actualJsonObject.optJSONObject("adParams");
            if (adParams != null) {
                JSONObject adSequeueObject = adParams.optJSONObject("adSequeue");
                try {
                    String debugSequeue = CommonUtils.getProperty("fy.ad.seq." + SdkSettings.getInstance().getPackageName());
                    if (!CommonUtils.isEmpty(debugSequeue)) {
                        adSequeueObject = new JSONObject(debugSequeue);
                        AdLog.info(this, "使用debug广告顺序");
                    } else {
                        AdLog.info(this, "使用正常广告顺序");
                    }
                } catch (Exception e) {
                    AdLog.info(this, "获取debug顺序异常");
                }
                if (adSequeueObject != null) {
                    JSONArray bannerAdSequeue = adSequeueObject.optJSONArray(String.valueOf(AdType.BANNER.ordinal()));
                    if (bannerAdSequeue != null && bannerAdSequeue.length() > 0) {
                        bannerPlatforms = new int[bannerAdSequeue.length()];
                        for (int i = 0; i < bannerAdSequeue.length(); i++) {
                            bannerPlatforms[i] = bannerAdSequeue.getInt(i);
                            if (bannerPlatforms[i] == AdPlatform.ADMOB_BANNER.getValue() || bannerPlatforms[i] == AdPlatform.ADMOB_NATIVEBANNER.getValue()) {
                                enabledPlatforms.add(AdPlatform.ADMOB.getValue());
                            } else if (bannerPlatforms[i] == AdPlatform.FBADS_BANNER.getValue() || bannerPlatforms[i] == AdPlatform.FBADS_NATIVEBANNER.getValue()) {
                                enabledPlatforms.add(AdPlatform.FBADS.getValue());
                            } else if (bannerPlatforms[i] == AdPlatform.APPLOVIN_BANNER.getValue()) {
                                enabledPlatforms.add(AdPlatform.APPLOVIN.getValue());
                            } else if (bannerPlatforms[i] == AdPlatform.MOPUB_BANNER.getValue()) {
                                enabledPlatforms.add(AdPlatform.MOPUB.getValue());
                            }
                        }
                    }
                    JSONArray interstitialAdSequeue = adSequeueObject.optJSONArray(String.valueOf(AdType.INTERSTITIAL.ordinal()));
                    if (interstitialAdSequeue != null && interstitialAdSequeue.length() > 0) {
                        interstitialPlatforms = new int[interstitialAdSequeue.length()];
                        for (int i = 0; i < interstitialAdSequeue.length(); i++) {
                            interstitialPlatforms[i] = interstitialAdSequeue.getInt(i);
                            if (interstitialPlatforms[i] == AdPlatform.ADMOB_INTERSTITIAL.getValue() || interstitialPlatforms[i] == AdPlatform.ADMOB_NATIVEINTERSTITIAL.getValue() || interstitialPlatforms[i] == AdPlatform.ADMOB_VIDEOINTERSTITIAL.getValue()) {
                                enabledPlatforms.add(AdPlatform.ADMOB.getValue());
                            } else if (interstitialPlatforms[i] == AdPlatform.FBADS_INTERSTITIAL.getValue() || interstitialPlatforms[i] == AdPlatform.FBADS_NATIVEINTERSTITIAL.getValue()) {
                                enabledPlatforms.add(AdPlatform.FBADS.getValue());
                            } else if (interstitialPlatforms[i] == AdPlatform.UNITYADS_VIDEO.getValue()) {
                                enabledPlatforms.add(AdPlatform.UNITYADS.getValue());
                            } else if (interstitialPlatforms[i] == AdPlatform.APPLOVIN_INTERSTITIAL.getValue()) {
                                enabledPlatforms.add(AdPlatform.APPLOVIN.getValue());
                            } else if (interstitialPlatforms[i] == AdPlatform.VUNGLE_INTERSTITIAL.getValue()) {
                                enabledPlatforms.add(AdPlatform.VUNGLE.getValue());
                            } else if (interstitialPlatforms[i] == AdPlatform.IRONSOURCE_INTERSTITIAL.getValue()) {
                                enabledPlatforms.add(AdPlatform.IRONSOURCE.getValue());
                            } else if (interstitialPlatforms[i] == AdPlatform.MOPUB_INTERSTITIAL.getValue()) {
                                enabledPlatforms.add(AdPlatform.MOPUB.getValue());
                            }
                        }
                    }
                    JSONArray rewardVideoAdSequeue = adSequeueObject.optJSONArray(String.valueOf(AdType.REWARDVIDEO.ordinal()));
                    if (rewardVideoAdSequeue != null && rewardVideoAdSequeue.length() > 0) {
                        rewardVideoPlatforms = new int[rewardVideoAdSequeue.length()];
                        for (int i = 0; i < rewardVideoAdSequeue.length(); i++) {
                            rewardVideoPlatforms[i] = rewardVideoAdSequeue.getInt(i);
                            if (rewardVideoPlatforms[i] == AdPlatform.ADMOB_REWARDVIDEO.getValue()) {
                                enabledPlatforms.add(AdPlatform.ADMOB.getValue());
                            } else if (rewardVideoPlatforms[i] == AdPlatform.FBADS_REWARDVIDEO.getValue()) {
                                enabledPlatforms.add(AdPlatform.FBADS.getValue());
                            } else if (rewardVideoPlatforms[i] == AdPlatform.UNITYADS_REWARDVIDEO.getValue()) {
                                enabledPlatforms.add(AdPlatform.UNITYADS.getValue());
                            } else if (rewardVideoPlatforms[i] == AdPlatform.APPLOVIN_REWARDVIDEO.getValue()) {
                                enabledPlatforms.add(AdPlatform.APPLOVIN.getValue());
                            } else if (rewardVideoPlatforms[i] == AdPlatform.VUNGLE_REWARDVIDEO.getValue()) {
                                enabledPlatforms.add(AdPlatform.VUNGLE.getValue());
                            } else if (rewardVideoPlatforms[i] == AdPlatform.IRONSOURCE_REWARDVIDEO.getValue()) {
                                enabledPlatforms.add(AdPlatform.IRONSOURCE.getValue());
                            } else if (rewardVideoPlatforms[i] == AdPlatform.MOPUB_REWARDVIDEO.getValue()) {
                                enabledPlatforms.add(AdPlatform.MOPUB.getValue());
                            }
                        }
                    }
                }

                String EXCLUSIVE_KEY = LogUtils.decode("");
                if (adParams.has(EXCLUSIVE_KEY)) {
                    exclusiveConfig = CommonUtils.optJSONObject(adParams, EXCLUSIVE_KEY);
                }

                String AD_FB_INTERSTITIAL = LogUtils.decode("");
                Object placementJson = CommonUtils.opt(adParams, AD_FB_INTERSTITIAL);
                if (placementJson instanceof String) {
                    fbInterstitialId = (String) placementJson;
                }

                String DEFAULT_UNITY_GAME_ID = LogUtils.decode("");
                Object unityPlacementJson = CommonUtils.opt(adParams, DEFAULT_UNITY_GAME_ID);
                if (unityPlacementJson instanceof String) {
                    unityGameId = (String) unityPlacementJson;
                }

                String IRON_SOURCE_APP_KEY = LogUtils.decode("");
                Object ironAppKeyJson = CommonUtils.opt(adParams, IRON_SOURCE_APP_KEY);
                if (ironAppKeyJson instanceof String) {
                    ironSourceAppKey = (String) ironAppKeyJson;
                }

                String IRON_SOURCE_BANNER_ID = LogUtils.decode("");
                Object ironBannerIdJson = CommonUtils.opt(adParams, IRON_SOURCE_BANNER_ID);
                if (ironBannerIdJson instanceof String) {
                    ironSourceBannerId = (String) ironBannerIdJson;
                }

                String IRON_SOURCE_INTERSTITIAL_ID = LogUtils.decode("");
                Object ironInterstitialIdJson = CommonUtils.opt(adParams, IRON_SOURCE_INTERSTITIAL_ID);
                if (ironInterstitialIdJson instanceof String) {
                    ironSourceInterstitialId = (String) ironInterstitialIdJson;
                }

                if (TEST_MODE) {
                    adParams.put(LogUtils.decode(""), "ca-app-pub-3940256099942544/5224354917");
                } else {
                    TEST_MODE = false;
                    String ADMOB_APPID_KEY = LogUtils.decode("");
                    Object appIdJson = CommonUtils.opt(adParams, ADMOB_APPID_KEY);
                    if (appIdJson instanceof String) {
                        admobAppId = (String) appIdJson;
                    }
                    String ADMOB_BANNER_ID = LogUtils.decode("");
                    Object bannerJson = CommonUtils.opt(adParams, ADMOB_BANNER_ID);
                    if (bannerJson instanceof String) {
                        admobBannerId = (String) bannerJson;
                    }
                    String ADMOB_NATIVE_BANNER_ID = LogUtils.decode("");
                    Object nativeBannerJson = CommonUtils.opt(adParams, ADMOB_NATIVE_BANNER_ID);
                    if (nativeBannerJson instanceof String) {
                        admobNativeBannerId = (String) nativeBannerJson;
                    }
                    String ADMOB_INTERSTITIAL_ID = LogUtils.decode("");
                    Object interstitialJson = CommonUtils.opt(adParams, ADMOB_INTERSTITIAL_ID);
                    if (interstitialJson instanceof String) {
                        admobInterstitialId = (String) interstitialJson;
                    }
                    String ADMOB_VIDEO_INTERSTITIAL_ID = LogUtils.decode("");
                    Object videoInterstitialJson = CommonUtils.opt(adParams, ADMOB_VIDEO_INTERSTITIAL_ID);
                    if (videoInterstitialJson instanceof String) {
                        admobVideoInterstitialId = (String) videoInterstitialJson;
                    }
                }
                String VUNGLE_APPID_KEY = LogUtils.decode("");
                Object appIdJson = CommonUtils.opt(adParams, VUNGLE_APPID_KEY);
                if (appIdJson instanceof String) {
                    vungleAppId = (String) appIdJson;
                }
                String VUNGLE_INTERSTITIAL_ID = LogUtils.decode("");
                Object interstitialJson = CommonUtils.opt(adParams, VUNGLE_INTERSTITIAL_ID);
                if (interstitialJson instanceof String) {
                    vungleInterstitialId = (String) interstitialJson;
                }
                String VUNGLE_REWARDVIDEO_ID = LogUtils.decode("");
                Object videoRewardJson = CommonUtils.opt(adParams, VUNGLE_REWARDVIDEO_ID);
                if (videoRewardJson instanceof String) {
                    vungleRewardVideoId = (String) videoRewardJson;
                }

                String MOPUB_BANNER_ID = LogUtils.decode("");
                Object mopubBannerIdJson = CommonUtils.opt(adParams, MOPUB_BANNER_ID);
                if (mopubBannerIdJson instanceof String) {
                    mopubBannerId = (String) mopubBannerIdJson;
                }

                String MOPUB_INTERSTITIAL_ID = LogUtils.decode("");
                Object mopubInterstitialIdJson = CommonUtils.opt(adParams, MOPUB_INTERSTITIAL_ID);
                if (mopubInterstitialIdJson instanceof String) {
                    mopubInterstitialId = (String) mopubInterstitialIdJson;
                }

                StringBuilder desc = new StringBuilder()
                        .append("是否使用测试参数:" + (TEST_MODE ? "是" : "否") + " ");

                String AD_APPLOVIN_REWARDVIDEO_KEY = LogUtils.decode("");
                adParams.put(AD_APPLOVIN_REWARDVIDEO_KEY, "applovin_reward_id");
                desc.append("\n");
                if (!CommonUtils.isEmpty(admobAppId)) {
                    desc.append(" ADMOB_APP_ID:").append(admobAppId);
                }
                if (!CommonUtils.isEmpty(admobBannerId)) {
                    desc.append(" ADMOB_BANNER_ID:").append(admobBannerId);
                }
                if (!CommonUtils.isEmpty(admobNativeBannerId)) {
                    desc.append(" ADMOB_NATIVE_BANNER_ID:").append(admobNativeBannerId);
                }
                if (!CommonUtils.isEmpty(admobInterstitialId)) {
                    desc.append(" ADMOB_INTERSTITIAL_ID:").append(admobInterstitialId);
                }
                if (!CommonUtils.isEmpty(admobVideoInterstitialId)) {
                    desc.append(" ADMOB_VIDEO_INTERSTITIAL_ID:").append(admobVideoInterstitialId);
                }
                if (!CommonUtils.isEmpty(admobNativeInterstitialId)) {
                    desc.append(" ADMOB_NATIVE_INTERSTITIAL_ID:").append(admobNativeInterstitialId);
                }
                desc.append(" ADMOB_REWARDVIDEO_ID:");
                String AD_ADMOB_REWARDVIDEO = LogUtils.decode("");
                Object rewardVideoPlacements = CommonUtils.opt(adParams, AD_ADMOB_REWARDVIDEO);
                if (rewardVideoPlacements instanceof String) {
                    desc.append((String) rewardVideoPlacements);
                } else if (rewardVideoPlacements instanceof JSONArray) {
                    JSONArray placementJsonArray = (JSONArray) rewardVideoPlacements;
                    for (int i = 0; i < placementJsonArray.length(); i++) {
                        desc.append(" ").append(placementJsonArray.getString(i));
                    }
                }
                desc.append("\n");
                if (!CommonUtils.isEmpty(fbBannerId)) {
                    desc.append(" FB_BANNER_ID:").append(fbBannerId);
                }
                if (!CommonUtils.isEmpty(fbNativeBannerId)) {
                    desc.append(" FB_NATIVE_BANNER_ID:").append(fbNativeBannerId);
                }
                if (!CommonUtils.isEmpty(fbInterstitialId)) {
                    desc.append(" FB_INTERSTITIAL_ID:").append(fbInterstitialId);
                }
                if (!CommonUtils.isEmpty(fbNativeInterstitialId)) {
                    desc.append(" FB_NATIVE_INTERSTITIAL_ID:").append(fbNativeInterstitialId);
                }
                desc.append(" FB_REWARDVIDEO_ID:");
                String AD_FB_REWARDVIDEO = LogUtils.decode("");
                Object fbRewardVideoPlacements = CommonUtils.opt(adParams, AD_FB_REWARDVIDEO);
                if (fbRewardVideoPlacements instanceof String) {
                    desc.append((String) fbRewardVideoPlacements);
                } else if (fbRewardVideoPlacements instanceof JSONArray) {
                    JSONArray placementJsonArray = (JSONArray) fbRewardVideoPlacements;
                    for (int i = 0; i < placementJsonArray.length(); i++) {
                        desc.append(" ").append(placementJsonArray.getString(i));
                    }
                }
                desc.append("\n");
                if (!CommonUtils.isEmpty(unityGameId)) {
                    desc.append(" UnityGameId:").append(unityGameId);
                }
                desc.append("\n");
                if (!CommonUtils.isEmpty(vungleAppId)) {
                    desc.append(" VUNGLE_APPID:").append(vungleAppId);
                }
                if (!CommonUtils.isEmpty(vungleInterstitialId)) {
                    desc.append(" VUNGLE_INTERSTITIAL_ID:").append(vungleInterstitialId);
                }
                if (!CommonUtils.isEmpty(vungleRewardVideoId)) {
                    desc.append(" VUNGLE_REWARDVIDEO_ID:").append(vungleRewardVideoId);
                }
                desc.append("\n");

                desc.append(" AppLovin sdk key:");
                String appLovinSdkKey = CommonUtils.getMetaData(activity, LogUtils.decode(""));
                desc.append(appLovinSdkKey);
                desc.append("\n");
                if (!CommonUtils.isEmpty(ironSourceAppKey)) {
                    desc.append(" IRONSOURCE_APPKEY:").append(ironSourceAppKey);
                }
                if (!CommonUtils.isEmpty(ironSourceInterstitialId)) {
                    desc.append(" IRONSOURCE_INTERSTITIAL_ID:").append(ironSourceInterstitialId);
                }
                desc.append(" IRONSOURCE_REWARDVIDEO_ID:");
                String AD_IRON_SOURCE_KEY = LogUtils.decode("");
                Object ironSourceVideoPlacements = CommonUtils.opt(adParams, AD_IRON_SOURCE_KEY);
                if (ironSourceVideoPlacements instanceof String) {
                    desc.append((String) ironSourceVideoPlacements);
                } else if (ironSourceVideoPlacements instanceof JSONArray) {
                    JSONArray placementJsonArray = (JSONArray) ironSourceVideoPlacements;
                    for (int i = 0; i < placementJsonArray.length(); i++) {
                        desc.append(" ").append(placementJsonArray.getString(i));
                    }
                }
                desc.append("\n");
                if (!CommonUtils.isEmpty(mopubBannerId)) {
                    desc.append(" MOPUB_BANNER_ID:").append(mopubBannerId);
                }
                if (!CommonUtils.isEmpty(mopubInterstitialId)) {
                    desc.append(" MOPUB_INTERSTITIAL_ID:").append(mopubInterstitialId);
                }
                desc.append(" MOPUB_REWARDVIDEO_ID:");
                String MOPUB_REWARDVIDEO_ID = LogUtils.decode("");
                Object mopubRewardVideoPlacements = CommonUtils.opt(adParams, MOPUB_REWARDVIDEO_ID);
                if (mopubRewardVideoPlacements instanceof String) {
                    desc.append((String) mopubRewardVideoPlacements);
                } else if (mopubRewardVideoPlacements instanceof JSONArray) {
                    JSONArray placementJsonArray = (JSONArray) mopubRewardVideoPlacements;
                    for (int i = 0; i < placementJsonArray.length(); i++) {
                        desc.append(" ").append(placementJsonArray.getString(i));
                    }
                }
                AdLog.info(this, desc.toString());
            }
            StringBuilder desc = new StringBuilder();
            desc.append("广告优先级顺序").append(" Banner ");
            for (int platform : bannerPlatforms) {
                desc.append(getPlatformName(platform) + "> ");
            }
            desc.append("\n");
            desc.append("插屏 ");
            for (int platform : interstitialPlatforms) {
                desc.append(getPlatformName(platform) + "> ");
            }
            desc.append("\n");
            desc.append("激励视频 ");
            for (int platform : rewardVideoPlatforms) {
                desc.append(getPlatformName(platform) + "> ");
            }
            desc.append(" loadErrorRetry ").append(loadErrorRetry);
            AdLog.info(this, desc.toString());
        } catch (Exception e) {
            e.printStackTrace();
            AdLog.info(this, "加载本地配置出错");
        }
    }

    public void eventLog(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            int eventType = 0;
            if (jsonObject.has("eventType")) {
                eventType = jsonObject.getInt("eventType");
            }
            if (eventType == 1) {
                PurchaseEvent buyEvent = new PurchaseEvent();
                buyEvent.eventType = eventType;
                buyEvent.buyMoney = jsonObject.getDouble("buyMoney");
                buyEvent.buyProductName = jsonObject.getString("buyProductName");
                buyEvent.count = 1;
                EventReporter.reportPurchase(buyEvent);
            }
        } catch (Exception e) {
            AdLog.debug(this, e.getMessage());
        }
    }

    public void initInstallReferrer() {
        installReferrerClient = InstallReferrerClient.newBuilder(activity).build();

        installReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        ReferrerDetails response = installReferrerClient.getInstallReferrer();
                        String referrerUrl = response.getInstallReferrer();
                        if (!CommonUtils.isEmpty(referrerUrl)) {
                            PreferenceStore.putString(FYAdSDK.getInstance().getActivity(), "game_info", "track_info", referrerUrl);
                        }
                        AdLog.debug(this, "InstallReferrer " + referrerUrl + " InstallBegin " + response.getInstallBeginTimestampSeconds() + " ReferrerClick " + response.getReferrerClickTimestampSeconds());
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
                installReferrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                installReferrerClient = null;
            }
        });
    }

    public interface AdsUtilsListener {
        void onLoaded(AdType adType, AdPlatform platform);

        void onError(AdType adType, AdPlatform platform, String descName);

        void onClose(AdType adType, AdPlatform platform);

        void onReward(AdType adType, AdPlatform platform, int rewardAmount);

        void onImpression(AdType adType, AdPlatform platform);

        void onAdStatus(AdType adType, int status, String extra);
    }

    public interface AdEventListener {

        void onAdLoaded(AdType adType, AdPlatform platform, String desc);

        void onAdLoadFailed(AdType adType, AdPlatform platform, String desc, String errCode);

        void onAdShown(AdType adType, AdPlatform platform, String desc);

        void onAdClosed(AdType adType, AdPlatform platform);

        void onRewardCount(AdType adType, AdPlatform platform, int rewardAmount);

    }
}
