/*
 * Binds the lormefen.stage.pipeline settings and derives runtime values from them: queue key
 * names, per-stage thread counts and a checked backend name. The fields hold raw bound values, and
 * the three methods normalize them each time they are read, so a blank or odd setting is handled
 * at that point rather than when it is bound.
 */
package com.zennerix.lormefen.integration.stage;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.util.StringUtils;

/**
 * 阶段流水线运行配置。
 */
@Data
@ConfigurationProperties(prefix = "lormefen.stage.pipeline")
public class StagePipelineProperties {

    /**
     * 是否启用阶段流水线能力。
     */
    private boolean enabled = false;

    /**
     * 队列后端类型。
     * 可选值：redis、jedis（默认）、mysql；未配置时按 redis 解析。
     */
    private String backend = "jedis";

    /**
     * 队列键前缀，默认不带前缀。
     */
    private String keyPrefix = "";

    /**
     * 是否使用 Redis 阶段哈希标签。
     * true: queue:{stage}:*；false: queue:stage:*。
     */
    private boolean useHashTag = true;

    /**
     * Worker 启动后首次拉取任务前的延迟时间（毫秒）。
     */
    private long workerInitialDelayMs = 10000L;

    /**
     * 调度线程按固定间隔尝试拉取新任务（毫秒）。
     */
    private long workerFixedDelayMs = 1000L;

    /**
     * 单轮最多从队列拉取任务数。
     */
    private int fetchBatchSize = 100;

    /**
     * 处理中任务恢复扫描的最大条数。
     */
    private int processingRecoverLimit = 100;

    /**
     * 全局默认线程池大小。
     */
    private int defaultThreadPoolSize = 4;

    /**
     * 单阶段线程池大小映射，key=阶段名 value=线程数。
     */
    private Map<String, Integer> threadPoolSize = new HashMap<>();

    /**
     * MySQL 后端参数。
     */
    private Mysql mysql = new Mysql();

    /**
     * 构建任务队列键：[keyPrefix:]queue:{stage}:suffix，useHashTag 为 false 时阶段名不带花括号。
     */
    public String key(String stage, String suffix) {
        // With useHashTag the stage name is wrapped in braces, so in Redis Cluster every key of
        // one stage hashes to the same slot.
        String stageKeyPart = useHashTag ? "{" + stage + "}" : stage;
        String body = "queue:" + stageKeyPart + ":" + suffix;
        if (!StringUtils.hasText(keyPrefix)) {
            return body;
        }
        // Only one trailing colon is dropped, so prefixes "app:" and "app" both give
        // app:queue:{order}:ready for stage "order" and suffix "ready".
        String normalizedPrefix = keyPrefix.endsWith(":") ? keyPrefix.substring(0, keyPrefix.length() - 1) : keyPrefix;
        return normalizedPrefix + ":" + body;
    }

    /**
     * 获取指定阶段线程池大小。
     */
    public int resolveThreadPoolSize(String stage) {
        Integer size = threadPoolSize.get(stage);
        // A missing, zero or negative entry falls back to the default, which is itself raised to
        // at least 1; with defaultThreadPoolSize 0 the result is 1.
        if (size == null || size <= 0) {
            return Math.max(1, defaultThreadPoolSize);
        }
        return size;
    }

    /**
     * 解析队列后端类型并做合法性校验。
     */
    public String resolveBackend() {
        // A blank backend resolves to redis even though the field defaults to jedis; values are
        // trimmed and lowercased, so " MySQL " becomes mysql.
        String resolved = StringUtils.hasText(backend) ? backend.trim().toLowerCase() : BACKEND_REDIS;
        if (BACKEND_REDIS.equals(resolved)
                || BACKEND_JEDIS.equals(resolved)
                || BACKEND_MYSQL.equals(resolved)) {
            return resolved;
        }
        // The message shows the value as configured, before trimming.
        throw new IllegalArgumentException("Unsupported stage.pipeline.backend: " + backend);
    }

    @Data
    public static class Mysql {

        /**
         * MySQL 队列表名，默认 stage_pipeline_queue。
         */
        private String tableName = "stage_pipeline_queue";

    }

    public static final String BACKEND_REDIS = "redis";
    public static final String BACKEND_JEDIS = "jedis";
    public static final String BACKEND_MYSQL = "mysql";

}
