package com.zennerix.stubs.game;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game service that 001_game calls, which is outside the project. It keeps a sum
 * per id: GET /incr?id=..&value=.. adds the value, GET /get?id=.. answers the sum as JSON.
 * Listens on 127.0.0.1:8090.
 */
public class GameService {

    private static final Map<String, Integer> SUMS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        System.setProperty("sun.net.httpserver.nodelay", "true");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
        server.createContext("/incr", exchange -> {
            Map<String, String> query = query(exchange);
            answer(exchange, SUMS.merge(query.get("id"), Integer.parseInt(query.get("value")), Integer::sum));
        });
        server.createContext("/get", exchange -> answer(exchange, SUMS.getOrDefault(query(exchange).get("id"), 0)));
        server.start();
        System.out.println("game service stand-in on 127.0.0.1:8090");
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int sum) throws IOException {
        byte[] body = String.valueOf(sum).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
