/*
 * STAND-IN for the seven ad networks (AdMob, Facebook Audience Network, Unity Ads, AppLovin, Vungle, ironSource,
 * MoPub): their SDKs and ad servers are ad services that can't be had here, so the SDK's adapters call this one
 * plain network instead. No ad service is called. A load is answered asynchronously on the main thread: filled
 * when it names a unit id (or asks for the network's default ad), failed with a reason when the unit id is empty.
 * A banner is a solid strip of the usual banner height; an interstitial or rewarded ad is a full-screen solid
 * placeholder with its network and format written on it and a "Close" button; closing a rewarded one earns the
 * reward first.
 */
package com.synodex.stubs;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdNetworkStub {

    /** The ad formats, each drawn in the colour of its kind: banners blue, interstitials green, rewarded purple. */
    public enum Format {
        BANNER("banner", 0xFF0D47A1), NATIVE_BANNER("native banner", 0xFF0D47A1),
        INTERSTITIAL("interstitial", 0xFF1B5E20), NATIVE_INTERSTITIAL("native interstitial", 0xFF1B5E20),
        VIDEO_INTERSTITIAL("video interstitial", 0xFF1B5E20), REWARDED_VIDEO("rewarded video", 0xFF4A148C);

        final String label;
        final int colour;

        Format(String label, int colour) {
            this.label = label;
            this.colour = colour;
        }
    }

    public interface LoadListener {
        void onLoaded(Ad ad);

        void onFailed(String reason);
    }

    public interface ShowListener {
        void onShown();

        void onRewarded();

        void onClosed();
    }

    /** A filled ad: what was asked for. */
    public static class Ad {
        public final Format format;
        public final String unitId;

        Ad(Format format, String unitId) {
            this.format = format;
            this.unitId = unitId;
        }
    }

    private static final int BANNER_HEIGHT_DP = 50;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String network;
    private final String appKey;
    private Activity activity;

    public AdNetworkStub(Activity activity, String network, String appKey) {
        this.activity = activity;
        this.network = network;
        this.appKey = appKey;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * In this stub every load with a non-empty unit id is filled and only an empty or null one
     * fails, whereas real ad network loads can also fail when no ad is available or the network
     * errs.
     */
    public void load(final Format format, final String unitId, final LoadListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (unitId == null || unitId.isEmpty()) {
                    listener.onFailed(network + ": no unit id for " + format.label);
                } else {
                    listener.onLoaded(new Ad(format, unitId));
                }
            }
        });
    }

    /** Loads the network's own default ad of the format (Unity's placements, AppLovin's zones). */
    public void loadDefault(Format format, LoadListener listener) {
        load(format, "default " + format.label, listener);
    }

    /** The banner's strip, to be placed by the caller. */
    public View bannerView(Ad ad) {
        TextView strip = label(ad, 16);
        strip.setHeight(px(BANNER_HEIGHT_DP));
        return strip;
    }

    /** Shows a full-screen ad over the activity until its Close button is pressed. */
    public void show(final Ad ad, final ShowListener listener) {
        final LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setGravity(Gravity.CENTER);
        screen.setBackgroundColor(ad.format.colour);
        screen.setClickable(true);
        screen.addView(label(ad, 24));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) screen.getParent()).removeView(screen);
                if (ad.format == Format.REWARDED_VIDEO) {
                    listener.onRewarded();
                }
                listener.onClosed();
            }
        });
        screen.addView(close);
        activity.addContentView(screen, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onShown();
    }

    private TextView label(Ad ad, int textSp) {
        TextView text = new TextView(activity);
        text.setText(network + " " + ad.format.label + "\napp " + appKey + " · unit " + ad.unitId);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(ad.format.colour);
        return text;
    }

    private int px(int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }
}
