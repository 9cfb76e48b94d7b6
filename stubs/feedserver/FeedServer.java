/*
 * Builds every reply only from feeds.json, which is read once in start() from a path resolved
 * against the working directory. The reply's feed object holds nothing but the entry slice, and
 * query keys other than start-index and max-results are ignored. A missing max-results means 25,
 * and a start-index below 1 counts as 1.
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the blog feed hosts, which can't be reached here. It serves
 * /<host>/feeds/posts/default?max-results=M&start-index=N from the posts of each host in
 * feeds.json beside this file, in the feed's JSON shape, paging by start-index (1-based) and
 * max-results; past the last post the feed has no entries; an unknown host is a 404.
 */
public class FeedServer {

    /**
     * Starts the server on a free loopback port and returns its base URL, the value for the
     * system property feed.server.
     */
    public static String start() throws IOException {
        final JSONObject hosts;
        try {
            hosts = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/feedserver/feeds.json")), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] path = exchange.getRequestURI().getPath().split("/", 3);
                JSONArray posts = path.length == 3 && path[2].equals("feeds/posts/default") ? hosts.optJSONArray(path[1]) : null;
                if (posts == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                Map<String, String> query = new HashMap<>();
                String rawQuery = exchange.getRequestURI().getRawQuery();
                for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
                }
                int start = Integer.parseInt(query.getOrDefault("start-index", "1"));
                int max = Integer.parseInt(query.getOrDefault("max-results", "25"));
                byte[] body;
                try {
                    JSONArray entries = new JSONArray();
                    for (int i = Math.max(start, 1) - 1; i < posts.length() && entries.length() < max; i++) {
                        entries.put(posts.get(i));
                    }
                    JSONObject feed = new JSONObject();
                    if (entries.length() > 0) {
                        feed.put("entry", entries);
                    }
                    body = new JSONObject().put("feed", feed).toString().getBytes(StandardCharsets.UTF_8);
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
    }
}
