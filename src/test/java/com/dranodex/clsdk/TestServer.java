/*
 * An in-process HTTP server for the SDK tests. Its handler runs on the server's own thread while
 * the tests read received and change answers, which is why both are concurrent collections.
 * Building a TestServer writes its address into PluginHandler's params, so it must exist before
 * the launch it serves. await bridges the two threads: it sleeps and idles the main looper in
 * turns until a condition holds.
 */
package com.dranodex.clsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A test's SDK server on 127.0.0.1, set as sdk_server_url with request_sdk_server=true: it answers
 * each path with the body put in answers and records the form fields (and "path") it gets.
 */
public final class TestServer implements AutoCloseable {

    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when the URL is stored. A
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            String path = exchange.getRequestURI().getPath();
            form.put("path", path);
            // The body is split on "&" and each pair on its first "=". For example
            // "event=ad_show&value=code-9" gives event=ad_show and value=code-9, plus path. A pair
            // with no "=" maps to an empty string.
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            received.add(form);
            // A path with no answer still gets status 200 with an empty body.
            byte[] body = answers.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginHandler.getInstance().getParams().put("sdk_server_url", "http://127.0.0.1:" + server.getAddress().getPort());
        PluginHandler.getInstance().getParams().put("request_sdk_server", "true");
    }

    @Override
    public void close() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Lets background work and the main looper run until done holds (5 s at most).
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s of sleeping. Each round also idles the main
        // looper so that posted callbacks run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }
}
