/*
 * Looks up the key built from lormefen, pair and the caller's key in Redis. The pooled connection
 * is returned by try-with-resources after the single GET.
 */
package com.zennerix.lormefen.integration.pair;

import com.zennerix.lormefen.utils.KeyBuilder;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * 值以JSON保存在Redis的 lormefen:pair:key 中
 */
public class RedisPairImpl implements Pair {

    private final JedisPool jedisPool;

    public RedisPairImpl(JedisPool jedisPool) {
        this.jedisPool = jedisPool;
    }

    @Override
    public Value get(String key) {
        try (Jedis jedis = jedisPool.getResource()) {
            // A missing Redis key yields a Value that wraps null, not null itself.
            return new Value(jedis.get(KeyBuilder.build("lormefen", "pair", key)));
        }
    }
}
