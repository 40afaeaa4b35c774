// Stand-in for the game's server (auth login, order link, pay notify), which can't be had here: a small HTTP
// server on the loopback address that answers as the app reads it ({"code":0,...} or {"code":N,"msg":..}).
// Login checks sign = md5(appid + playerid + ts + game key) and gives each player one account and password;
// an order needs its id, goods and price; a delivery needs a logged-in account, and a purchase token that was
// delivered before answers code 7.
package com.raldetia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GameServer {
    private final String gameKey;
    private final HttpServer server;
    private final Map<String, String[]> accounts = new HashMap<>(); // playerid -> {account, password}
    private final Set<String> delivered = new HashSet<>();
    private final Map<String, String> orders = new HashMap<>(); // order_id -> goods_number

    public GameServer(String gameKey) throws IOException {
        this.gameKey = gameKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/Account/", exchange -> answer(exchange, login(query(exchange))));
        server.createContext("/order", exchange -> answer(exchange, order(query(exchange))));
        server.createContext("/pay/", exchange -> answer(exchange, deliver(query(exchange))));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String login(Map<String, String> q) {
        String sign = md5(q.get("appid") + q.get("playerid") + q.get("ts") + gameKey);
        if (q.get("playerid") == null || !sign.equals(q.get("sign"))) {
            return "{\"code\":1,\"msg\":\"sign error\"}";
        }
        String[] account = accounts.computeIfAbsent(q.get("playerid"),
                id -> new String[]{"hw" + accounts.size(), UUID.randomUUID().toString().substring(0, 8)});
        return "{\"code\":0,\"account\":\"" + account[0] + "\",\"password\":\"" + account[1] + "\"}";
    }

    private synchronized String order(Map<String, String> q) {
        if (q.get("order_id") == null || q.get("goods_number") == null || q.get("price") == null) {
            return "{\"code\":2,\"msg\":\"order_id, goods_number and price are needed\"}";
        }
        orders.put(q.get("order_id"), q.get("goods_number"));
        return "{\"code\":0,\"order_id\":\"" + q.get("order_id") + "\"}";
    }

    private synchronized String deliver(Map<String, String> q) {
        boolean known = false;
        for (String[] account : accounts.values()) {
            known |= account[0].equals(q.get("account"));
        }
        if (!known || q.get("purchaseToken") == null) {
            return "{\"code\":3,\"msg\":\"unknown account\"}";
        }
        return delivered.add(q.get("purchaseToken")) ? "{\"code\":0}" : "{\"code\":7,\"msg\":\"delivered before\"}";
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
