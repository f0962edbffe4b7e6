/*
 * Sets up each SDK test with fresh SDK statics, an Activity, an AdServerStub started with a given
 * config and a listener that records every callback as a string. Tests drive the SDK, then poll
 * with waitFor until a listener call or a posted event appears. Each poll idles the main looper so
 * that posted callbacks run. The order is freshSdk, then startGame, then the waits; stop shuts
 * down the SDK's scheduler and the server after each test.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.synodex.stubs.AdServerStub;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A game as the tests play it: the server stand-in on the manifest's port, an Activity, a recording listener. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    /**
     * The server is bound to this port, and stop() frees it after each test so that the next test
     * can bind it again.
     */
    static final int SERVER_PORT = 18765;
    /** AdMob banner first then Facebook's; Vungle's interstitial (no id: fails) before AdMob's; AdMob rewarded video. */
    static final String CONFIG = "{\"gameId\":7,\"checkTime\":{\"0\":200,\"1\":200,\"2\":200},"
            + "\"playInterval\":{\"0\":0,\"1\":60000,\"2\":0},\"delayInit\":{\"0\":0,\"1\":0,\"2\":0},"
            + "\"adParams\":{\"adSequeue\":{\"0\":[1,13],\"1\":[21,3],\"2\":[14]}}}";

    /**
     * Synchronized so that listener calls and the test's reads can come from different threads.
     */
    final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    AdServerStub server;
    Activity activity;
    FYAdSDK sdk;

    /**
     * Each callback becomes "<callback> <type> <platform>", e.g. "onLoaded BANNER ADMOB_BANNER",
     * the exact strings the tests wait for. onAdStatus writes its status number in place of a
     * platform and drops extra, and onError drops desc.
     */
    final FYAdSDK.AdsUtilsListener listener = new FYAdSDK.AdsUtilsListener() {
        public void onLoaded(FYAdSDK.AdType type, FYAdSDK.AdPlatform platform) {
            calls.add("onLoaded " + type + " " + platform);
        }

        public void onError(FYAdSDK.AdType type, FYAdSDK.AdPlatform platform, String desc) {
            calls.add("onError " + type + " " + platform);
        }

        public void onClose(FYAdSDK.AdType type, FYAdSDK.AdPlatform platform) {
            calls.add("onClose " + type + " " + platform);
        }

        public void onReward(FYAdSDK.AdType type, FYAdSDK.AdPlatform platform, int amount) {
            calls.add("onReward " + type + " " + platform + " " + amount);
        }

        public void onImpression(FYAdSDK.AdType type, FYAdSDK.AdPlatform platform) {
            calls.add("onImpression " + type + " " + platform);
        }

        public void onAdStatus(FYAdSDK.AdType type, int status, String extra) {
            calls.add("onAdStatus " + type + " " + status);
        }
    };

    /** A fresh SDK and fresh adapters: the sandbox keeps static state from test to test. */
    @Before
    public void freshSdk() throws Exception {
        // In each listed class, non-final static fields that hold the class's own type are set to
        // null and boolean ones to false, so instances and flags kept in them do not carry over.
        for (Class<?> type : new Class<?>[]{FYAdSDK.class, AdMobAdapter.class, FacebookAdapter.class, UnityAdsAdapter.class,
                AppLovinAdapter.class, VungleAdapter.class, IronSourceAdapter.class, MoPubAdapter.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && (field.getType() == type || field.getType() == boolean.class)) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == type ? null : false);
                }
            }
        }
        // setup takes the Activity through create, start and resume, so it has a window that ads
        // can be added to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = FYAdSDK.getInstance();
    }

    @After
    public void stop() {
        // shutdownNow stops the SDK's scheduled work so that it cannot run on into the next test.
        sdk.scheduler.shutdownNow();
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the server stand-in with this config and the game's SDK. */
    void startGame(String config) throws Exception {
        // The config goes through a temp file because AdServerStub serves a file, which it reads
        // again on each request.
        File file = File.createTempFile("ad-config", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), config.getBytes(StandardCharsets.UTF_8));
        server = new AdServerStub(SERVER_PORT, file).start();
        // init comes after the server has started, so the SDK's config request finds it listening.
        sdk.init(activity, listener);
    }

    /** Runs the main looper until the condition holds. */
    void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 15 seconds for the whole wait; on time-out the failure message lists every listener call
        // so far.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("waited in vain for " + what + "; calls " + calls);
            }
            // Runs what was posted to the main looper, which Robolectric holds until it is idled,
            // then sleeps 20 ms so background threads can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    void waitForCall(String call) throws InterruptedException {
        waitFor(call, () -> calls.contains(call));
    }

    JSONObject waitForEvent(String what, Predicate<JSONObject> match) throws InterruptedException {
        // A one-element array because the lambda cannot assign a local; it keeps the first
        // matching event, oldest first.
        JSONObject[] found = new JSONObject[1];
        waitFor(what, () -> {
            // events() returns a copy, so iterating it does not race with new posts.
            for (JSONObject event : server.events()) {
                if (match.test(event)) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Presses the Close button of the ad on show. */
    void pressClose() {
        // Looks through all the views under the window's decor view for a Button reading "Close",
        // as AdNetworkStub's full-screen ads have. It idles the looper after the click so the
        // close callbacks have run before it returns.
        for (View view : sdk.getChildViews(activity.getWindow().getDecorView())) {
            if (view instanceof Button && "Close".contentEquals(((Button) view).getText())) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no ad on show; calls " + calls);
    }
}
