/*
 * Runs PairAutoConfiguration with MessageAutoConfiguration, which supplies the JedisPool, against
 * a local Redis. It checks that Pair reads JSON stored under the lormefen:pair: prefix back as
 * objects and returns null for a missing key. With the default cache duration, a changed value is
 * not seen. With a duration of zero, each read reflects Redis at once.
 */
package com.zennerix.lormefen.integration.autoconfigure.pair;

import com.zennerix.lormefen.integration.autoconfigure.message.MessageAutoConfiguration;
import com.zennerix.lormefen.integration.pair.Pair;

import java.util.Map;

import org.junit.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

import redis.clients.jedis.Jedis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PairTest {

    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(MessageAutoConfiguration.class, PairAutoConfiguration.class))
            .withPropertyValues("spring.redis.host=127.0.0.1");

    @Test
    public void storedJsonComesBackAsObjectAndChangesShowAfterTheCacheTime() {
        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            jedis.set("lormefen:pair:test-key", "{\"a\":1}");
            jedis.del("lormefen:pair:test-missing");
            runner.run(context -> {
                Pair pair = context.getBean(Pair.class);
                // The JSON number comes back as an Integer, which the boxed expected value 1
                // requires.
                assertEquals(1, pair.get("test-key").toObject(Map.class).get("a"));
                assertNull(pair.get("test-missing").toObject(Map.class));
                jedis.set("lormefen:pair:test-key", "{\"a\":2}");
                // Redis now holds 2, but the cached value is still served.
                assertEquals(1, pair.get("test-key").toObject(Map.class).get("a"));
            });
            // A fresh context with a zero-minute cache.
            runner.withPropertyValues("lormefen.integration.pair.loading-cache-duration-in-minutes=0").run(context -> {
                Pair pair = context.getBean(Pair.class);
                assertEquals(2, pair.get("test-key").toObject(Map.class).get("a"));
                jedis.set("lormefen:pair:test-key", "{\"a\":3}");
                // 3 is read right after the change, so nothing is kept between reads.
                assertEquals(3, pair.get("test-key").toObject(Map.class).get("a"));
            });
        }
    }
}
