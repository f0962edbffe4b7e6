/*
 * Runs the example game under Robolectric, acting only as its host. It starts AdServerStub with
 * the config file and registers PlayStoreStub with the referrer before the activity is built,
 * because setup() runs onCreate and with it sdk.init. It then drives the game through tap and
 * closeAd, which find buttons by their exact text, and through runUntil, which pumps the main
 * looper until a condition holds or time runs out. After a pause and resume it waits for the
 * purchase to reach the server, prints the game's callbacks, the server's events and the stored
 * referrer, then stops the SDK's scheduler and the server.
 */
package com.synodex.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synodex.sdk.ads.FYAdSDK;
import com.synodex.sdk.ads.util.PreferenceStore;
import com.synodex.stubs.AdServerStub;
import com.synodex.stubs.PlayStoreStub;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the host's part for the example game, and no more: starts the server stand-in with the config, registers
 * the Play Store stand-in with a referrer, launches the game, taps its buttons and each ad's Close, pauses and
 * resumes it, then prints what the game and the server got. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    /**
     * Set once after setup(); tap and press search this activity's decor view for buttons and
     * on-screen text.
     */
    private GameActivity game;

    @Test
    public void play() throws Exception {
        // Both values can be overridden with -D system properties; the default config path is
        // relative to the working directory.
        File config = new File(System.getProperty("example.config", "example/ad-config.json"));
        String referrer = System.getProperty("example.referrer", "utm_source=example&utm_medium=readme");
        AdServerStub server = new AdServerStub(18765, config).start();
        new PlayStoreStub(referrer, 1765000000L, 1765000060L).register(RuntimeEnvironment.getApplication());

        // setup() takes the activity through create, start and resume, so sdk.init and the SDK's
        // onResume have both run before the next line.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        FYAdSDK sdk = FYAdSDK.getInstance();
        // This tap comes before anything can have loaded, so the callbacks show how the SDK
        // answers a show with no ad ready.
        tap("Interstitial");
        // Waits up to 30 s for all three formats to load. On timeout the run carries on
        // regardless, and the later taps may find no ad.
        runUntil(() -> sdk.isLoadedBanner() && sdk.isLoadedInterstitial() && sdk.isLoadedReawrdVideo(), 30);

        tap("Banner");
        // The condition is never true, so this only pumps the looper for about one second, roughly
        // 20 rounds of 50 ms.
        runUntil(() -> false, 1);
        tap("Close banner");
        tap("Interstitial");
        // Does nothing if no Close button is on screen, for example when the interstitial had no
        // ad to show.
        closeAd();
        tap("Interstitial");
        tap("Rewarded video");
        closeAd();
        tap("Rewarded video");
        closeAd();
        tap("Buy");
        System.out.println("[game] pause, resume");
        controller.pause();
        controller.resume();
        // Waits up to 10 s for any event carrying a buyMoney key, which comes from the Buy tap's
        // JSON.
        runUntil(() -> server.events().stream().anyMatch(e -> e.has("buyMoney")), 10);

        System.out.println("\n== Callbacks the game got ==");
        for (String callback : game.callbacks()) {
            System.out.println(callback);
        }
        System.out.println("\n== Events the server stand-in received ==");
        for (JSONObject event : server.events()) {
            System.out.println(event);
        }
        System.out.println("\n== Install referrer kept by the SDK (game_info/track_info) ==");
        System.out.println(PreferenceStore.getString(game, "game_info", "track_info"));
        // shutdownNow stops the SDK's scheduled jobs so that none run after the server has
        // stopped.
        sdk.scheduler.shutdownNow();
        server.stop();
    }

    /**
     * Checks done before each round, so a condition that already holds returns at once. Otherwise
     * it idles the main looper and sleeps 50 ms per round until the deadline, for example at most
     * about 600 rounds for 30 s, then returns quietly either way.
     */
    private void runUntil(BooleanSupplier done, int seconds) throws InterruptedException {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Logs the tap even when press finds no such button. It then idles the looper so clicks and
     * posted work run, and prints every attached TextView that is not a Button and whose text
     * contains " · unit ", with line breaks flattened to spaces.
     */
    private void tap(String text) {
        System.out.println("[game] tap " + text);
        press(text);
        shadowOf(Looper.getMainLooper()).idle();
        for (View view : FYAdSDK.getInstance().getChildViews(game.getWindow().getDecorView())) {
            if (view instanceof TextView && !(view instanceof Button) && view.getParent() != null
                    && ((TextView) view).getText().toString().contains(" · unit ")) {
                System.out.println("[game] on screen: " + ((TextView) view).getText().toString().replace('\n', ' '));
            }
        }
    }

    /** Presses the Close button of the ad on show, if one is. */
    private void closeAd() {
        if (press("Close")) {
            System.out.println("[game] tap Close");
            // Idles so the close callbacks run before the next tap.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Searches getChildViews of the decor view, so views added with addContentView are found as
     * well as the game's own. It clicks only the first Button whose text matches exactly and
     * returns false when none does.
     */
    private boolean press(String text) {
        for (View view : FYAdSDK.getInstance().getChildViews(game.getWindow().getDecorView())) {
            if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
                view.performClick();
                return true;
            }
        }
        return false;
    }
}
