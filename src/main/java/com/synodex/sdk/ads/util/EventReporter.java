/*
 * Turns ad and purchase events into JSON strings on the caller's thread and hands them to one
 * daemon thread, which posts them in queue order to the server's /event. The unbounded queue is
 * the only shared state. Events queued before start() wait in it, and they are sent only once a
 * start() call finds a server URL. A failure to build or send an event is logged and that event is
 * dropped; nothing is thrown back to the caller.
 */
package com.synodex.sdk.ads.util;

import android.content.Context;

import com.synodex.sdk.ads.AdLog;
import com.synodex.sdk.ads.model.AdEvent;
import com.synodex.sdk.ads.model.PurchaseEvent;
import com.synodex.sdk.ads.model.SdkSettings;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * Queues the SDK's events as JSON and sends them one by one to the server's /event.
 */
public class EventReporter {
    /**
     * Unbounded in practice, so add never blocks the caller; events pile up here until the sender
     * takes them.
     */
    private static final BlockingQueue<String> queue = new LinkedBlockingQueue<>();
    /**
     * Set only under the class lock in start(); non-null means the sender thread was already
     * launched.
     */
    private static Thread sender;

    public static void reportAdEvent(AdEvent event) {
        queue(event);
    }

    public static void reportPurchase(PurchaseEvent event) {
        queue(event);
    }

    /** The event's public fields, with the game, package, SDK version, start time and install referrer. */
    private static void queue(Object event) {
        try {
            JSONObject json = new JSONObject();
            // getFields gives only public fields, inherited ones included, so non-public fields of
            // the event never reach the JSON.
            for (Field field : event.getClass().getFields()) {
                json.put(field.getName(), field.get(event));
            }
            SdkSettings settings = SdkSettings.getInstance();
            // Put after the event's fields, so these keys replace any public field of the same
            // name.
            json.put("gameId", settings.getGameId());
            json.put("packageName", settings.getPackageName());
            json.put("sdkVersion", settings.getSdkVersion());
            json.put("startTime", settings.getStartTime());
            Context context = PrefsStore.getContext();
            // With no context from PrefsStore.init, the referrer key is left out instead of
            // failing.
            if (context != null) {
                json.put("installReferrer", PreferenceStore.getString(context, "game_info", "track_info"));
            }
            queue.add(json.toString());
        } catch (Exception e) {
            AdLog.debug(EventReporter.class, "event not queued: " + e.getMessage());
        }
    }

    /** Starts sending the queue to {@code <server>/event}, once. */
    public static synchronized void start() {
        // A call that finds no server URL leaves sender null, so a later call can still start it.
        final String server = Bootstrap.serverUrl(PrefsStore.getContext());
        if (sender != null || CommonUtils.isEmpty(server)) {
            return;
        }
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    String event;
                    try {
                        // Blocks until an event arrives; an interrupt ends the thread and leaves
                        // the queued events unsent.
                        event = queue.take();
                    } catch (InterruptedException e) {
                        return;
                    }
                    try {
                        // The URL is the one read when start() ran; a failed send drops this event
                        // and the loop goes on with the next.
                        CommonUtils.http(server + "/event", event);
                    } catch (Exception e) {
                        AdLog.info(this, "event not sent: " + e.getMessage());
                    }
                }
            }
        }, "fy-event-reporter");
        // A daemon thread, so this endless loop does not keep the JVM alive.
        sender.setDaemon(true);
        sender.start();
    }
}
