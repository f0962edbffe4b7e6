/*
 * Checks how the SDK shows ads: falling back from a failing network, placing and closing the
 * banner, the interstitial play interval, and the reward coming before the close for the rewarded
 * video. Views are found by walking the Activity's decor view with the SDK's getChildViews.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;

/** Loading in the configured order, the banner, the interstitial, the rewarded video. */
public class ShowAdsTest extends GameHarness {

    /**
     * The AdMob banner is AdNetworkStub's TextView strip, whose text starts with the network and
     * format, so it is matched by that prefix; gives null when none is attached.
     */
    private View banner() {
        for (View view : sdk.getChildViews(activity.getWindow().getDecorView())) {
            if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("AdMob banner")) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void aFailingFirstNetworkFallsToTheNextAndTheGameHearsOfBoth() throws Exception {
        startGame(CONFIG);
        waitForCall("onLoaded INTERSTITIAL ADMOB_INTERSTITIAL");
        // Vungle is first in the interstitial order with no unit id, so its load fails; the game
        // must hear that error before AdMob's load.
        assertTrue(calls.indexOf("onError INTERSTITIAL VUNGLE_INTERSTITIAL") >= 0);
        assertTrue(calls.indexOf("onError INTERSTITIAL VUNGLE_INTERSTITIAL") < calls.indexOf("onLoaded INTERSTITIAL ADMOB_INTERSTITIAL"));
        waitForCall("onAdStatus INTERSTITIAL 1");
        assertTrue(sdk.isLoadedInterstitial());
        // Ties the number 21 in CONFIG to the network name used in the listener calls.
        assertEquals("VUNGLE_INTERSTITIAL", sdk.getPlatformName(21));
    }

    @Test
    public void theBannerShowsAtTheSetGravityAndCloses() throws Exception {
        startGame(CONFIG);
        waitForCall("onLoaded BANNER ADMOB_BANNER");
        sdk.setBannerPostion(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        sdk.showBannerAd();
        waitForCall("onImpression BANNER ADMOB_BANNER");
        View banner = banner();
        // The gravity set by setBannerPostion must end up in the banner's
        // FrameLayout.LayoutParams.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        sdk.closeBannerAd();
        assertEquals(null, banner());
        // Closing removes only the view; the loaded banner is kept for another show.
        assertTrue("the banner stays loaded", sdk.isLoadedBanner());
    }

    @Test
    public void anInterstitialClosesAndTheNextInsideThePlayIntervalIsNoAd() throws Exception {
        startGame(CONFIG);
        waitForCall("onLoaded INTERSTITIAL ADMOB_INTERSTITIAL");
        sdk.showInterstitialAd();
        waitForCall("onImpression INTERSTITIAL ADMOB_INTERSTITIAL");
        assertFalse(calls.contains("onClose INTERSTITIAL ADMOB_INTERSTITIAL"));
        pressClose();
        assertTrue(calls.contains("onClose INTERSTITIAL ADMOB_INTERSTITIAL"));

        // With playInterval 60000 for interstitials, a second show within a minute gets onClose
        // with NOAD at once, without idling the looper.
        sdk.showInterstitialAd();
        assertEquals("onClose INTERSTITIAL NOAD", calls.get(calls.size() - 1));
    }

    @Test
    public void aRewardedVideoRewardsBeforeItCloses() throws Exception {
        startGame(CONFIG);
        waitForCall("onLoaded REWARDVIDEO ADMOB_REWARDVIDEO");
        assertTrue(sdk.isLoadedReawrdVideo());
        sdk.showRewardeVideodAd();
        waitForCall("onImpression REWARDVIDEO ADMOB_REWARDVIDEO");
        pressClose();
        // AdNetworkStub calls onRewarded before onClosed, and the SDK must pass on that order with
        // no call in between.
        int reward = calls.indexOf("onReward REWARDVIDEO ADMOB_REWARDVIDEO 1");
        assertTrue(reward >= 0);
        assertEquals(reward + 1, calls.indexOf("onClose REWARDVIDEO ADMOB_REWARDVIDEO"));
    }
}
