/*
 * Implements the same list layout through Spring's StringRedisTemplate: each stage has pending,
 * processing and dead lists under keys built by the properties. Producers LPUSH into pending, and
 * fetch RPOPLPUSHes the oldest entry into processing. ack, ackAndPush or ackAndPushDead remove
 * that entry again, and recoverProcessing returns stranded entries to pending. Moves between
 * pending and processing use a raw connection callback, with keys and values converted by the
 * template's string serializer.
 */
package com.zennerix.lormefen.integration.stage.queue;

import com.zennerix.lormefen.integration.stage.PipelineQueue;
import com.zennerix.lormefen.integration.stage.StagePipelineProperties;

import java.util.Arrays;

import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * 基于 Redis 的流水线队列实现.
 *
 * <p>使用 {@code StringRedisTemplate} 访问 Redis，
 * 支持通过 Lua 脚本实现阶段切换时的原子迁移。
 */
public class RedisPipelineQueue implements PipelineQueue {

    private static final String PENDING = "pending";

    private static final String PROCESSING = "processing";

    private static final String DEAD = "dead";

    /**
     * Built once with a Long result type, matching the script's integer return of 0 or 1 removed
     * entries.
     */
    private static final DefaultRedisScript<Long> ACK_AND_PUSH_SCRIPT = buildScript(
            "local removed = redis.call('LREM', KEYS[1], 1, ARGV[1]);" +
            "if removed > 0 then redis.call('LPUSH', KEYS[2], ARGV[2]); end;" +
            "return removed;"
    );

    private final StringRedisTemplate redisTemplate;

    private final StagePipelineProperties properties;

    public RedisPipelineQueue(
            final StringRedisTemplate redisTemplate, final StagePipelineProperties properties) {
        this.redisTemplate = redisTemplate;
        this.properties = properties;
    }

    @Override
    public String fetch(final String stage) {
        final String pendingKey = key(stage, PENDING);
        final String processingKey = key(stage, PROCESSING);
        // The callback runs RPOPLPUSH on one connection, taking the rightmost, oldest pending
        // entry; a null reply from an empty list is passed on to the caller as null.
        return redisTemplate.execute(new RedisCallback<String>() {
            @Override
            public String doInRedis(RedisConnection connection) throws DataAccessException {
                RedisSerializer<String> serializer = redisTemplate.getStringSerializer();
                byte[] from = serializer.serialize(pendingKey);
                byte[] to = serializer.serialize(processingKey);
                byte[] result = connection.rPopLPush(from, to);
                return result == null ? null : serializer.deserialize(result);
            }
        });
    }

    @Override
    public void ack(final String stage, final String processingJson) {
        // LREM with count 1 removes the first equal entry from the head; any duplicates of the
        // same JSON stay in the list.
        redisTemplate.opsForList().remove(key(stage, PROCESSING), 1, processingJson);
    }

    @Override
    public void push(final String stage, final String json) {
        redisTemplate.opsForList().leftPush(key(stage, PENDING), json);
    }

    @Override
    public void ackAndPush(
            final String ackStage,
            final String processingJson,
            final String targetStage,
            final String targetJson
    ) {
        // Only same-stage moves go through the script: with hash tags, two stages' keys lie in
        // different cluster slots. Otherwise the push below runs only when the remove took the entry.
        if (ackStage.equals(targetStage)) {
            redisTemplate.execute(
                    ACK_AND_PUSH_SCRIPT,
                    Arrays.asList(key(ackStage, PROCESSING), key(targetStage, PENDING)),
                    processingJson,
                    targetJson
            );
            return;
        }
        // Two commands rather than one script, so other clients can act between them; the push
        // runs only on a positive count, and a null or 0 count skips it.
        Long removed = redisTemplate.opsForList().remove(key(ackStage, PROCESSING), 1, processingJson);
        if (removed != null && removed > 0) {
            redisTemplate.opsForList().leftPush(key(targetStage, PENDING), targetJson);
        }
    }

    @Override
    public void ackAndPushDead(
            final String ackStage,
            final String processingJson,
            final String deadJson
    ) {
        // The processing and dead keys belong to one stage, so this always takes the script path,
        // unlike a cross-stage ackAndPush.
        redisTemplate.execute(
                ACK_AND_PUSH_SCRIPT,
                Arrays.asList(key(ackStage, PROCESSING), key(ackStage, DEAD)),
                processingJson,
                deadJson
        );
    }

    @Override
    public long recoverProcessing(final String stage, final int limit) {
        final String pendingKey = key(stage, PENDING);
        final String processingKey = key(stage, PROCESSING);
        long recovered = 0;
        final int max = Math.max(0, limit);
        // A negative limit becomes 0 and the loop does not run. Each round is its own command that
        // moves the rightmost processing entry to the head of pending. An empty processing list
        // ends the loop early, so limit 4 with one stranded entry returns 1.
        for (int i = 0; i < max; i++) {
            String moved = redisTemplate.execute(new RedisCallback<String>() {
                @Override
                public String doInRedis(RedisConnection connection) throws DataAccessException {
                    RedisSerializer<String> serializer = redisTemplate.getStringSerializer();
                    byte[] from = serializer.serialize(processingKey);
                    byte[] to = serializer.serialize(pendingKey);
                    byte[] result = connection.rPopLPush(from, to);
                    return result == null ? null : serializer.deserialize(result);
                }
            });
            if (moved == null) {
                break;
            }
            recovered++;
        }
        return recovered;
    }

    @Override
    public Long pendingSize(final String stage) {
        return redisTemplate.opsForList().size(key(stage, PENDING));
    }

    @Override
    public Long processingSize(final String stage) {
        return redisTemplate.opsForList().size(key(stage, PROCESSING));
    }

    @Override
    public Long deadSize(final String stage) {
        return redisTemplate.opsForList().size(key(stage, DEAD));
    }

    @Override
    public Long totalSize(final String stage) {
        // Three separate LLEN calls, so the total can mix counts taken at different moments.
        return pendingSize(stage) + processingSize(stage) + deadSize(stage);
    }

    private static DefaultRedisScript<Long> buildScript(final String scriptText) {
        DefaultRedisScript<Long> script = new DefaultRedisScript<>();
        script.setScriptText(scriptText);
        script.setResultType(Long.class);
        return script;
    }

    /**
     * Key naming is left to the properties, so every list of a stage is named by one rule.
     */
    private String key(final String stage, final String suffix) {
        return properties.key(stage, suffix);
    }
}
