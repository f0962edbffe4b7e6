/*
 * Checks what the SDK posts for purchases and for a network past its request limit, through the
 * events AdServerStub recorded. Each test starts the game with the harness's CONFIG and waits on
 * listener calls or posted events. It then asserts on the JSON the server received.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The purchase event, and a network disabled past its request limit. */
public class EventsTest extends GameHarness {

    @Test
    public void aPurchaseReachesTheServerAndAMalformedOneNothing() throws Exception {
        startGame(CONFIG);
        waitForCall("onLoaded BANNER ADMOB_BANNER");
        // Lacks buyProductName; the count check at the end expects this purchase never to reach
        // the server.
        sdk.eventLog("{\"eventType\":1,\"buyMoney\":0.99}");
        sdk.eventLog("{\"eventType\":1,\"buyMoney\":4.99,\"buyProductName\":\"gems\"}");
        JSONObject purchase = waitForEvent("the purchase", e -> e.has("buyMoney"));
        assertEquals(4.99, purchase.getDouble("buyMoney"), 0);
        assertEquals("gems", purchase.getString("buyProductName"));
        assertEquals(1, purchase.getInt("count"));
        assertEquals("com.synodex.example", purchase.getString("packageName"));
        // Leaves time for the first purchase to arrive if it had been sent, so the count of 1
        // below proves it was not.
        Thread.sleep(300);
        assertEquals(1, server.events().stream().filter(e -> e.has("buyMoney")).count());
    }

    @Test
    public void aPurchaseAfterTheGameStartsTheSdkAgainKeepsTheServersGameId() throws Exception {
        startGame(CONFIG);
        waitForCall("onLoaded BANNER ADMOB_BANNER");
        // Runs a second init with a new Activity after the server config was applied; the purchase
        // must still carry gameId 7 from CONFIG.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.init(activity, listener);
        // Lets the second init's work run before the purchase is logged.
        Thread.sleep(500);
        sdk.eventLog("{\"eventType\":1,\"buyMoney\":4.99,\"buyProductName\":\"gems\"}");
        assertEquals(7, waitForEvent("the purchase", e -> e.has("buyMoney")).getInt("gameId"));
    }

    @Test
    public void aNetworkPastItsRequestLimitIsDisabledAndReported() throws Exception {
        // Changes the interstitial order to platforms 3 then 7 and adds userMaxRequestTimes after
        // gameId, giving platform 3 a limit of 0.
        startGame(CONFIG.replace("\"1\":[21,3]", "\"1\":[3,7]").replace("\"gameId\":7,", "\"gameId\":7,\"userMaxRequestTimes\":{\"3\":0},"));
        JSONObject event = waitForEvent("the request limit", e -> e.optInt("overRequestLimit") == 1);
        assertEquals(3, event.getInt("platform"));
        assertEquals(1, event.getInt("adType"));
        // Platform 3 is dropped from the interstitial list, leaving only 7, which then loads.
        assertArrayEquals(new int[]{7}, sdk.getInterstitialPlatforms());
        waitForCall("onLoaded INTERSTITIAL FBADS_INTERSTITIAL");
    }
}
