/*
 * Drives the SDK's onPause and onResume, its load time-out and adInitCtrl, and checks the outcome
 * through listener calls and posted events.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.synodex.sdk.ads.FYAdSDK.AdType;
import com.synodex.sdk.ads.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Pause and resume, the load time-out, delayed init. */
public class LifecycleTest extends GameHarness {

    @Test
    public void aResumeAfterALongBackgroundReinitsReportsTimedOutAdsAndReloads() throws Exception {
        startGame(CONFIG);
        waitForCall("onLoaded INTERSTITIAL ADMOB_INTERSTITIAL");
        // Shortened to 1000 ms, so after the 1100 ms sleep the loaded interstitial counts as timed
        // out.
        sdk.loadedTimeout = 1000;
        Thread.sleep(1100);
        sdk.onPause(activity);
        // The saved pause and init times are overwritten after onPause, 2 s in the past, so
        // onResume sees a long background.
        long longAgo = System.currentTimeMillis() - 2000;
        PreferenceStore.putLong(activity, "config", "onPauseTime", longAgo);
        PreferenceStore.putLong(activity, "config", "initTime", longAgo);
        // Cleared so that the waits below match only calls made after the resume.
        calls.clear();

        sdk.onResume(activity);
        // Platform 3 is the second interstitial network in CONFIG; its loaded ad must be reported
        // as timed out.
        waitForEvent("the interstitial's load time-out", e -> e.optInt("loadTimeout") == 1 && e.optInt("platform") == 3);
        waitForCall("onLoaded INTERSTITIAL ADMOB_INTERSTITIAL");
        waitForCall("onImpression BANNER ADMOB_BANNER");
    }

    @Test
    public void aDelayedAdTypeWaitsForAdInitCtrl() throws Exception {
        // delayInit 1 for type 2 holds the rewarded video back until adInitCtrl releases it.
        startGame(CONFIG.replace("\"delayInit\":{\"0\":0,\"1\":0,\"2\":0}", "\"delayInit\":{\"0\":0,\"1\":0,\"2\":1}"));
        waitForCall("onLoaded INTERSTITIAL ADMOB_INTERSTITIAL");
        // Half a second with no REWARDVIDEO call shows that it was held back.
        Thread.sleep(500);
        assertFalse(calls.toString().contains("REWARDVIDEO"));
        sdk.adInitCtrl(AdType.REWARDVIDEO, true);
        waitForCall("onLoaded REWARDVIDEO ADMOB_REWARDVIDEO");
    }

    @Test
    public void anAdShowsInTheActivityTheGameResumedWith() throws Exception {
        startGame(CONFIG);
        waitForCall("onLoaded INTERSTITIAL ADMOB_INTERSTITIAL");
        sdk.onPause(activity);
        // A new Activity is handed to onResume; pressClose searches this activity's window, so the
        // ad must have been shown in it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.onResume(activity);
        sdk.showInterstitialAd();
        waitForCall("onImpression INTERSTITIAL ADMOB_INTERSTITIAL");
        pressClose();
        assertTrue(calls.contains("onClose INTERSTITIAL ADMOB_INTERSTITIAL"));
    }
}
