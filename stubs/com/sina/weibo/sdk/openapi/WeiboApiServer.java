/*
 * Stand-in for the Sina Weibo open API host (api.weibo.com can't be reached here): a loopback
 * server answering GET /2/users/show.json?uid=&access_token= for the test identity in
 * signin/identity.properties with its name, gender ("m" for 男, else "f") and avatar_hd, and 400
 * for any other uid or token. start() starts it once per JVM and returns its base URL, the host
 * FragmentLogin reads from the system property "weibo.apihost".
 */
package com.sina.weibo.sdk.openapi;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import signin.TestIdentity;

public final class WeiboApiServer {
    private static String base;

    private WeiboApiServer() {
    }

    public static synchronized String start() {
        if (base == null) {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                http.createContext("/2/users/show.json", WeiboApiServer::show);
                http.start();
                base = "http://127.0.0.1:" + http.getAddress().getPort();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return base;
    }

    private static void show(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        JsonObject o = new JsonObject();
        int status = 200;
        if (TestIdentity.get("uid").equals(q.get("uid")) && TestIdentity.get("access_token").equals(q.get("access_token"))) {
            o.addProperty("id", Long.parseLong(TestIdentity.get("uid")));
            o.addProperty("name", TestIdentity.get("nickname"));
            o.addProperty("gender", "男".equals(TestIdentity.get("gender")) ? "m" : "f");
            o.addProperty("avatar_hd", TestIdentity.get("avatar_url"));
        } else {
            status = 400;
            o.addProperty("error", "invalid_access_token");
            o.addProperty("error_code", 21332);
        }
        byte[] body = o.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
