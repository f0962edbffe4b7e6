/*
 * Checks that the install referrer given by PlayStoreStub is stored under game_info/track_info,
 * and that without a referrer init still loads ads and stores nothing there.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.synodex.sdk.ads.util.PreferenceStore;
import com.synodex.stubs.PlayStoreStub;

import org.junit.Test;

/** The Play Store's install referrer is kept. */
public class InstallReferrerTest extends GameHarness {

    @Test
    public void theReferrerIsKept() throws Exception {
        // Registered on the application before startGame, so it is there when init asks for the
        // referrer.
        new PlayStoreStub("utm_source=test", 1700000000L, 1700000100L).register(activity.getApplication());
        startGame(CONFIG);
        waitFor("the referrer", () -> PreferenceStore.getString(activity, "game_info", "track_info") != null);
        assertEquals("utm_source=test", PreferenceStore.getString(activity, "game_info", "track_info"));
    }

    @Test
    public void withoutAPlayStoreInitGoesOnAndKeepsNothing() throws Exception {
        startGame(CONFIG);
        // The banner loading shows that init went on past the missing referrer.
        waitForCall("onLoaded BANNER ADMOB_BANNER");
        assertNull(PreferenceStore.getString(activity, "game_info", "track_info"));
    }
}
