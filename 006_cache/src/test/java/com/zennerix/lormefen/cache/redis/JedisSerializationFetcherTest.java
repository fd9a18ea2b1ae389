package com.zennerix.lormefen.cache.redis;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zennerix.lormefen.cache.Serialization;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class JedisSerializationFetcherTest {

    /**
     * One pool shared by all tests and closed once after the class.
     */
    private static final JedisPool POOL = new JedisPool("127.0.0.1", 6379);
    private static final String KEY = "test:fetcher";

    /**
     * serialize returns null when Jackson fails, while deserialize wraps the failure in an
     * IllegalStateException.
     */
    private final Serialization<String> json = new Serialization<String>() {
        private final ObjectMapper mapper = new ObjectMapper();

        @Override
        public String serialize(Object data) {
            try {
                return mapper.writeValueAsString(data);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public <T> T deserialize(String data, Class<T> clazz) {
            try {
                return mapper.readValue(data, clazz);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    };

    private final JedisSerializationFetcher fetcher = new JedisSerializationFetcher(POOL);
    /**
     * Counts extractor calls; the extractor returns the count times 41, so a second extraction
     * would give 82 rather than 41.
     */
    private final AtomicInteger extracted = new AtomicInteger();

    @Before
    public void clean() {
        try (Jedis jedis = POOL.getResource()) {
            jedis.del(KEY);
        }
    }

    @AfterClass
    public static void close() {
        POOL.close();
    }

    @Test
    public void missExtractsStoresWithExpiryThenHitSkipsExtractor() {
        Integer first = fetcher.fetch(() -> KEY, () -> extracted.incrementAndGet() * 41, json, Integer.class, 60);
        assertEquals(Integer.valueOf(41), first);
        try (Jedis jedis = POOL.getResource()) {
            assertEquals("41", jedis.get(KEY));
            // A positive TTL shows the 60-second expiry was set; Redis reports -1 for no expiry
            // and -2 for a missing key.
            assertTrue(jedis.ttl(KEY) > 0);
        }
        Integer second = fetcher.fetch(() -> KEY, () -> extracted.incrementAndGet() * 41, json, Integer.class, 60);
        assertEquals(Integer.valueOf(41), second);
        // The second fetch was served from Redis without calling the extractor.
        assertEquals(1, extracted.get());
    }

    @Test
    public void nullFromStoreIsNotStored() {
        // The extractor returns null, so fetch returns null and writes nothing to Redis.
        assertNull(fetcher.fetch(() -> KEY, () -> null, json, Integer.class, 60));
        try (Jedis jedis = POOL.getResource()) {
            assertFalse(jedis.exists(KEY));
        }
    }

    @Test(expected = NullPointerException.class)
    public void blankKeyThrows() {
        // A whitespace-only key must fail with NullPointerException, as the expected exception
        // states.
        fetcher.fetch(() -> " ", () -> 1, json, Integer.class, 60);
    }
}
