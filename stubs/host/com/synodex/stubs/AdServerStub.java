/*
 * STAND-IN for the SDK's server, which can't be had here: on loopback only, it serves the config file it was
 * started with at /config (read anew on each request, so it can be edited while it runs) and records and prints
 * every event the SDK posts to /event.
 */
package com.synodex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdServerStub {
    private final HttpServer server;
    private final List<JSONObject> events = new ArrayList<>();

    public AdServerStub(int port, final File config) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, 200, Files.readAllBytes(config.toPath()));
            }
        });
        server.createContext("/event", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                try {
                    JSONObject event = new JSONObject(body);
                    synchronized (events) {
                        events.add(event);
                    }
                    System.out.println("[server] event " + body);
                    answer(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    answer(exchange, 400, "not JSON".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public AdServerStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The events received so far, oldest first. */
    public List<JSONObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
