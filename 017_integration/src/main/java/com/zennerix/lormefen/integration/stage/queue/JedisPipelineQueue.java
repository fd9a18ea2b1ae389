/*
 * Keeps each stage's tasks in three Redis lists, named by the properties' key builder with the
 * suffixes pending, processing and dead, and borrows a pooled Jedis connection for every call.
 * Producers LPUSH into pending. fetch takes the oldest entry from the right and parks it in
 * processing until ack, ackAndPush or ackAndPushDead removes it. recoverProcessing moves entries
 * that were left in processing back to pending.
 */
package com.zennerix.lormefen.integration.stage.queue;

import com.zennerix.lormefen.integration.stage.PipelineQueue;
import com.zennerix.lormefen.integration.stage.StagePipelineProperties;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * 基于 Jedis 的流水线队列实现.
 *
 * <p>语义与 Redis 实现保持一致，在单次 {@link #fetch(String)} 调用内完成
 * {@code pending -> processing} 原子转移，避免并发重复消费。
 */
public class JedisPipelineQueue implements PipelineQueue {

    /**
     * Suffixes passed to the properties' key builder; each stage owns one list per suffix.
     */
    private static final String PENDING = "pending";
    private static final String PROCESSING = "processing";
    private static final String DEAD = "dead";

    /**
     * Lua script run server-side as one step: LREM with count 1 drops the first matching entry
     * from the head of KEYS[1], and ARGV[2] is LPUSHed to KEYS[2] only if an entry was dropped;
     * the script returns the removed count, 0 or 1.
     */
    private static final String ACK_AND_PUSH_SCRIPT =
        "local removed = redis.call('LREM', KEYS[1], 1, ARGV[1]);" +
            "if removed > 0 then redis.call('LPUSH', KEYS[2], ARGV[2]); end;" +
            "return removed;";

    private final JedisPool jedisPool;
    private final StagePipelineProperties properties;

    public JedisPipelineQueue(JedisPool jedisPool, StagePipelineProperties properties) {
        this.jedisPool = jedisPool;
        this.properties = properties;
    }

    /**
     * RPOPLPUSH takes the rightmost, oldest pending entry and prepends it to processing in a
     * single command, so two workers never receive the same entry; it returns null when pending is
     * empty.
     */
    @Override
    public String fetch(String stage) {
        final String pendingKey = key(stage, PENDING);
        final String processingKey = key(stage, PROCESSING);
        try (Jedis jedis = jedisPool.getResource()) {
            return jedis.rpoplpush(pendingKey, processingKey);
        }
    }

    /**
     * Removes one processing entry equal to the exact JSON string; if the payload appears twice,
     * only the first match from the head goes, and a missing entry is a no-op.
     */
    @Override
    public void ack(String stage, String processingJson) {
        try (Jedis jedis = jedisPool.getResource()) {
            jedis.lrem(key(stage, PROCESSING), 1, processingJson);
        }
    }

    @Override
    public void push(String stage, String json) {
        try (Jedis jedis = jedisPool.getResource()) {
            jedis.lpush(key(stage, PENDING), json);
        }
    }

    @Override
    public void ackAndPush(String ackStage, String processingJson, String targetStage, String targetJson) {
        final String sourceProcessingKey = key(ackStage, PROCESSING);
        final String targetPendingKey = key(targetStage, PENDING);
        try (Jedis jedis = jedisPool.getResource()) {
            // One node holds every key of the pool, so the script moves the payload atomically to
            // any stage, and only when it was still in processing.
            jedis.eval(
                ACK_AND_PUSH_SCRIPT,
                2,
                sourceProcessingKey,
                targetPendingKey,
                processingJson,
                targetJson
            );
        }
    }

    /**
     * Uses the same script as ackAndPush, but the target is the dead list of the same stage, so a
     * payload no longer in processing is never dead-lettered.
     */
    @Override
    public void ackAndPushDead(String ackStage, String processingJson, String deadJson) {
        final String sourceProcessingKey = key(ackStage, PROCESSING);
        final String deadKey = key(ackStage, DEAD);
        try (Jedis jedis = jedisPool.getResource()) {
            jedis.eval(
                ACK_AND_PUSH_SCRIPT,
                2,
                sourceProcessingKey,
                deadKey,
                processingJson,
                deadJson
            );
        }
    }

    /**
     * Moves up to limit entries back with one RPOPLPUSH round trip each, stopping early once
     * processing is empty; a negative limit is clamped to 0 and returns 0. Example: limit 5 with
     * two stranded entries returns 2.
     */
    @Override
    public long recoverProcessing(String stage, int limit) {
        final int max = Math.max(0, limit);
        if (max <= 0) {
            return 0;
        }
        final String processingKey = key(stage, PROCESSING);
        final String pendingKey = key(stage, PENDING);
        long recovered = 0;
        try (Jedis jedis = jedisPool.getResource()) {
            for (int i = 0; i < max; i++) {
                // Pops the right end of processing, the entry fetched earliest, and prepends it to
                // pending, where it sits behind the entries already waiting.
                final String moved = jedis.rpoplpush(processingKey, pendingKey);
                if (moved == null) {
                    break;
                }
                recovered++;
            }
        }
        return recovered;
    }

    @Override
    public Long pendingSize(String stage) {
        try (Jedis jedis = jedisPool.getResource()) {
            return jedis.llen(key(stage, PENDING));
        }
    }

    @Override
    public Long processingSize(String stage) {
        try (Jedis jedis = jedisPool.getResource()) {
            return jedis.llen(key(stage, PROCESSING));
        }
    }

    @Override
    public Long deadSize(String stage) {
        try (Jedis jedis = jedisPool.getResource()) {
            return jedis.llen(key(stage, DEAD));
        }
    }

    /**
     * Three separate LLEN calls, each on its own pooled connection, so the sum is not a snapshot
     * taken at one instant.
     */
    @Override
    public Long totalSize(String stage) {
        return pendingSize(stage) + processingSize(stage) + deadSize(stage);
    }

    private String key(String stage, String suffix) {
        return properties.key(stage, suffix);
    }
}
