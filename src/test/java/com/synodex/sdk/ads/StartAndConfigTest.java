/*
 * Checks that init fetches CONFIG from AdServerStub and applies its platform orders, check times
 * and play intervals. It also checks that saveServerConfig applies a config only when its content
 * differs from the last one saved, and that a bare config still loads ads.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** The start, and the ad config from the server. */
public class StartAndConfigTest extends GameHarness {

    /**
     * Reads a private int field of the SDK by reflection, since the check times have no getter.
     */
    private int checkTime(String name) throws Exception {
        Field field = FYAdSDK.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(sdk);
    }

    @Test
    public void initFetchesTheServerConfigAppliesItAndLoadsTheFirstNetwork() throws Exception {
        startGame(CONFIG);
        waitForCall("onLoaded BANNER ADMOB_BANNER");
        assertArrayEquals(new int[]{1, 13}, sdk.getBannerPlatforms());
        assertArrayEquals(new int[]{21, 3}, sdk.getInterstitialPlatforms());
        assertArrayEquals(new int[]{14}, sdk.getRewardVideoPlatforms());
        assertEquals(200, checkTime("bannerCheckTime"));
        assertEquals(200, checkTime("rewardVideoCheckTime"));
        assertArrayEquals(new int[]{0, 60000, 0}, sdk.playIntervals);
        assertTrue(sdk.initDone);
    }

    @Test
    public void aSavedConfigIsAppliedOnlyWhenItsContentChanged() throws Exception {
        startGame(CONFIG);
        waitForCall("onLoaded BANNER ADMOB_BANNER");
        String other = CONFIG.replace("\"0\":[1,13]", "\"0\":[13,17]");
        sdk.saveServerConfig(other, true);
        assertArrayEquals(new int[]{13, 17}, sdk.getBannerPlatforms());

        // Changed directly, so that saving the same content again can be seen not to apply.
        sdk.bannerPlatforms = new int[]{2};
        sdk.saveServerConfig(other, true);
        assertArrayEquals("the same content again is not applied", new int[]{2}, sdk.getBannerPlatforms());

        // CONFIG differs from the last saved content, so it applies again; the comparison is with
        // the last save, not with the first config.
        sdk.saveServerConfig(CONFIG, true);
        assertArrayEquals(new int[]{1, 13}, sdk.getBannerPlatforms());
    }

    @Test
    public void aConfigWithoutCheckTimesPlayIntervalsOrDelayedInitStillLoadsItsAds() throws Exception {
        // Has no gameId, checkTime, playInterval or delayInit; the banner and interstitial must
        // still load.
        startGame("{\"adParams\":{\"adSequeue\":{\"0\":[1],\"1\":[3],\"2\":[14]}}}");
        waitForCall("onLoaded BANNER ADMOB_BANNER");
        waitForCall("onLoaded INTERSTITIAL ADMOB_INTERSTITIAL");
    }
}
