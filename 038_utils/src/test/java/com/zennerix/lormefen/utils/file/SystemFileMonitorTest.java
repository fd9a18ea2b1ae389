/*
 * Serves fingerprint and data files from a local JDK HttpServer backed by a mutable map, and
 * counts fingerprint requests. The test starts a SystemFileMonitor over a SystemFileComparator. It
 * expects start to download and notify once, and the scheduled check that follows to find the same
 * fingerprint and stay quiet. After the served content changes, a direct compare must download
 * again and store the new fingerprint.
 */
package com.zennerix.lormefen.utils.file;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SystemFileMonitorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A concurrent map, because the server's handler thread reads it while the test thread
     * replaces entries.
     */
    private final Map<String, String> files = new ConcurrentHashMap<>();
    private final AtomicInteger fingerprintReads = new AtomicInteger();
    private HttpServer server;

    private String serve() throws Exception {
        // Port 0 lets the OS choose a free port; serve returns a base URL that carries the chosen
        // port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only fingerprint requests are counted, so the count shows how many checks have run.
            if (path.endsWith(".fingerprint")) {
                fingerprintReads.incrementAndGet();
            }
            byte[] body = files.get(path).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void firstStartDownloadsUnchangedIsQuietChangedDownloadsAgain() throws Exception {
        String base = serve();
        files.put("/f.fingerprint", "v1");
        // The served path and the tracker name differ from the local file f.data; the tracker's
        // name only names its temporary file.
        files.put("/f.datx", "data-1");
        // Creates f.data but not the fingerprint file, so the first check sees a null local
        // fingerprint and downloads.
        File data = folder.newFile("f.data");
        File fingerprint = new File(folder.getRoot(), "f.fingerprint");
        SystemFileComparator comparator = new SystemFileComparator(fingerprint, data,
                new SimpleFingerprintTracker(base + "/f.fingerprint", "f.fingerprint"),
                new SimpleDataTracker(base + "/f.datx", "f.datx"));
        AtomicInteger updates = new AtomicInteger();
        SystemFileMonitor monitor = new SystemFileMonitor(comparator);
        monitor.addListener(updates::incrementAndGet);

        monitor.start();
        // Asserted straight after start with no wait, so the first check and its notification must
        // finish inside start.
        assertEquals(1, updates.get());
        assertEquals("data-1", new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));

        // the scheduled run follows at once and finds the same fingerprint
        long deadline = System.currentTimeMillis() + 5000;
        // Waits up to 5 seconds for the second fingerprint read. The extra 100 ms then lets the
        // exact-count asserts catch a third read or a second update.
        while (fingerprintReads.get() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        assertEquals(2, fingerprintReads.get());
        assertEquals(1, updates.get());

        files.put("/f.fingerprint", "v2");
        files.put("/f.datx", "data-2");
        // Compares directly and expects false, because the served fingerprint changed to v2.
        assertFalse(comparator.compare());
        assertEquals("data-2", new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        // The fingerprint file now holds the new remote value, so the next check would return
        // true.
        assertEquals("v2", new String(Files.readAllBytes(fingerprint.toPath()), StandardCharsets.UTF_8));
    }
}
