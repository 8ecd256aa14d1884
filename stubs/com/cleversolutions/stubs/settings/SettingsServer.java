// Stand-in for the remote settings server, not the real service: a small HTTP server on 127.0.0.1
// (ephemeral port) that answers GET <base>/settings?id=<managerId>&types=<n> with the settings of that
// id from the JSON file it is given (an object: manager id -> settings object), 404 for an unknown id.
// While stalled it holds each request until stop().
package com.cleversolutions.stubs.settings;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class SettingsServer {
    private final File file;
    private final AtomicInteger requests = new AtomicInteger();
    private final CountDownLatch released = new CountDownLatch(1);
    private volatile boolean stalled;
    private HttpServer server;

    public SettingsServer(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/settings", this::answer);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        released.countDown();
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Settings requests received so far. */
    public int getRequests() {
        return requests.get();
    }

    public void setStalled(boolean stalled) {
        this.stalled = stalled;
    }

    private void answer(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        try {
            if (stalled) released.await();
            String id = null;
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) for (String pair : query.split("&")) {
                if (pair.startsWith("id=")) id = URLDecoder.decode(pair.substring(3), "UTF-8");
            }
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JSONObject settings = id == null ? null : new JSONObject(text).optJSONObject(id);
            if (!"GET".equals(exchange.getRequestMethod()) || settings == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = settings.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }
}
