// Stand-in for the ad networks' bid servers (and the public-IP lookup), not a real ad exchange.
// An HTTP server on 127.0.0.1 that answers an OpenRTB bid request with a bid built from the request:
// its first impression id, a price above its floor (floor * 1.2 + 0.5), win and loss notice URLs back
// to this server, and its own ad markup. A request with no impression gets 204. It records every
// notice it is sent. A GET of "/" answers the caller's address, as the public-IP lookup expects.
package com.cleversolutions.stubs.bidding;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class BidServer {
    private final HttpServer server;
    private final AtomicInteger bids = new AtomicInteger();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private final List<String> notices = new CopyOnWriteArrayList<>();
    private volatile int forcedStatus;

    public BidServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Bid requests received, as their paths. */
    public List<String> getRequests() {
        return requests;
    }

    /** Bid request bodies received, in order. */
    public List<String> getBodies() {
        return bodies;
    }

    /** Win and loss notices received, as path and query. */
    public List<String> getNotices() {
        return notices;
    }

    /** Answer every bid request with this status and no bid (204, 500, ...); 0 bids again. */
    public void respondWith(int status) {
        forcedStatus = status;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        if ("GET".equals(exchange.getRequestMethod())) {
            if (path.equals("/") || path.isEmpty()) {
                reply(exchange, 200, exchange.getRemoteAddress().getAddress().getHostAddress());
            } else {
                notices.add(query == null ? path : path + "?" + query);
                reply(exchange, 200, "");
            }
            return;
        }
        requests.add(path);
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        bodies.add(body);
        if (forcedStatus != 0) {
            reply(exchange, forcedStatus, "");
            return;
        }
        try {
            JSONObject request = new JSONObject(body);
            JSONArray imps = request.optJSONArray("imp");
            if (imps == null || imps.length() == 0) {
                reply(exchange, 204, "");
                return;
            }
            JSONObject imp = imps.getJSONObject(0);
            String impId = imp.optString("id");
            double price = Math.round((imp.optDouble("bidfloor", 0.0) * 1.2 + 0.5) * 100.0) / 100.0;
            int number = bids.incrementAndGet();
            String base = getBaseUrl();
            JSONObject bid = new JSONObject()
                    .put("id", "bid" + number)
                    .put("impid", impId)
                    .put("price", price)
                    .put("adm", "<stand-in ad " + number + " for " + impId + ">")
                    .put("nurl", base + "/win?imp=${AUCTION_IMP_ID}&price=${AUCTION_PRICE}")
                    .put("lurl", base + "/loss?imp=${AUCTION_IMP_ID}&reason=${AUCTION_LOSS}&price=${AUCTION_PRICE}");
            JSONObject response = new JSONObject()
                    .put("id", request.optString("id"))
                    .put("bidid", "response" + number)
                    .put("cur", "USD")
                    .put("seatbid", new JSONArray().put(new JSONObject()
                            .put("seat", "stand-in")
                            .put("bid", new JSONArray().put(bid))));
            reply(exchange, 200, response.toString());
        } catch (JSONException e) {
            reply(exchange, 400, "");
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (bytes.length == 0) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
