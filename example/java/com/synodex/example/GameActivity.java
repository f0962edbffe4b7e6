/*
 * Hosts the SDK for the example: onCreate builds a vertical column of buttons that call FYAdSDK's
 * show, close and eventLog methods, then initialises the SDK with a listener that turns each
 * callback into one line of text. Every line passes through add, which stores it in a locked list
 * and appends it to an on-screen log. callbacks() can then be read from the test thread while the
 * SDK adds lines from its own threads. onPause and onResume forward the activity's lifecycle to
 * the SDK.
 */
package com.synodex.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synodex.sdk.ads.FYAdSDK;
import com.synodex.sdk.ads.FYAdSDK.AdPlatform;
import com.synodex.sdk.ads.FYAdSDK.AdType;

import java.util.ArrayList;
import java.util.List;

/** The example game: a button for each ad and a purchase, and a list of every callback the SDK gives it. */
public class GameActivity extends Activity {
    /**
     * Guarded by its own monitor in both add and callbacks(), because the listener may be called
     * from any thread.
     */
    private final List<String> callbacks = new ArrayList<>();
    private TextView log;

    /**
     * Each method formats its arguments, enums by toString, into a single line that starts with
     * the callback's name.
     */
    private final FYAdSDK.AdsUtilsListener listener = new FYAdSDK.AdsUtilsListener() {
        public void onLoaded(AdType type, AdPlatform platform) {
            add("onLoaded " + type + " " + platform);
        }

        public void onError(AdType type, AdPlatform platform, String desc) {
            add("onError " + type + " " + platform + " " + desc);
        }

        public void onClose(AdType type, AdPlatform platform) {
            add("onClose " + type + " " + platform);
        }

        public void onReward(AdType type, AdPlatform platform, int amount) {
            add("onReward " + type + " " + platform + " " + amount);
        }

        public void onImpression(AdType type, AdPlatform platform) {
            add("onImpression " + type + " " + platform);
        }

        public void onAdStatus(AdType type, int status, String extra) {
            add("onAdStatus " + type + " " + status + " " + extra);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        final FYAdSDK sdk = FYAdSDK.getInstance();
        button(screen, "Banner", v -> sdk.showBannerAd());
        button(screen, "Close banner", v -> sdk.closeBannerAd());
        button(screen, "Interstitial", v -> sdk.showInterstitialAd());
        button(screen, "Rewarded video", v -> sdk.showRewardeVideodAd());
        // The JSON keys eventType, buyMoney and buyProductName share their names with
        // PurchaseEvent's fields.
        button(screen, "Buy", v -> sdk.eventLog("{\"eventType\":1,\"buyMoney\":1.99,\"buyProductName\":\"100 gems\"}"));
        log = new TextView(this);
        screen.addView(log);
        // log and the content view exist before init, so a callback that arrives during init can
        // already append to log.
        setContentView(screen);
        sdk.init(this, listener);
    }

    private void button(LinearLayout screen, String text, View.OnClickListener onClick) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(onClick);
        screen.addView(button);
    }

    /**
     * The list is written under the lock. runOnUiThread runs the append at once on the UI thread
     * and posts it from any other thread.
     */
    private void add(final String callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
        runOnUiThread(() -> log.append(callback + "\n"));
    }

    /** The callbacks so far, oldest first. */
    public List<String> callbacks() {
        // Returns a copy made under the lock, so the caller can iterate it while new callbacks
        // keep arriving.
        synchronized (callbacks) {
            return new ArrayList<>(callbacks);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FYAdSDK.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FYAdSDK.getInstance().onResume(this);
    }
}
