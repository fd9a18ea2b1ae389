/*
 * Tests GetService and IncrService against an in-process HTTP server that records each request's
 * path and query and answers with the body "7". The test thread reads the recorded requests and
 * sets the status for /get. Incr requests get 200 until more than 50 have arrived, so IncrService
 * runs until it meets its first 500.
 */
package com.zennerix.coding.game.service;

import com.sun.net.httpserver.HttpServer;
import com.zennerix.coding.game.GameProperties;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class GameClientTest {

    /**
     * Copy-on-write list, because the server's handler thread appends while the test thread reads.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();
    /**
     * Volatile, because the test thread changes it and the handler thread reads it.
     */
    private volatile int getStatus = 200;
    private HttpServer server;
    private final GameProperties properties = new GameProperties();

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            queries.add(exchange.getRequestURI().getPath() + "?" + query);
            // The size already counts the current request, so the 51st request to a path other
            // than /get is the first to get 500.
            int status = exchange.getRequestURI().getPath().equals("/get") ? getStatus : queries.size() > 50 ? 500 : 200;
            byte[] body = "7".getBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // A length of -1 sends no body, and the write below is skipped for 204 to match.
            exchange.sendResponseHeaders(status, status == 204 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (status != 204) {
                    out.write(body);
                }
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // GetService and IncrService fill in the {id} and {value} placeholders themselves.
        properties.getService().setGetUrl(base + "/get?id={id}");
        properties.getService().setIncrUrl(base + "/incr?id={id}&value={value}");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void getAsksOneFiveDigitIdAndFailsOnOtherThan200() {
        new GetService(properties).run();
        assertEquals(1, queries.size());
        assertTrue(queries.get(0), queries.get(0).matches("/get\\?id=\\d{5}"));

        // Any status but 200 must fail, including 204 with an empty body.
        getStatus = 204;
        try {
            new GetService(properties).run();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("is unavailable"));
        }
    }

    @Test
    public void incrSendsIdsAndValuesUntilTheServiceFails() {
        try {
            new IncrService(properties).run();
            fail();
        } catch (RuntimeException expected) {
        }
        // 50 requests answered 200 plus the one that got 500.
        assertEquals(51, queries.size());
        for (String query : queries) {
            // For "/incr?id=12345&value=7" the split gives [/incr, id, 12345, value, 7], so index
            // 2 is the id and index 4 is the value.
            String[] parts = query.split("[?&=]");
            assertTrue(query, parts[2].matches("\\d{5}"));
            int value = Integer.parseInt(parts[4]);
            assertTrue(query, value >= 1 && value <= 100);
        }
    }
}
