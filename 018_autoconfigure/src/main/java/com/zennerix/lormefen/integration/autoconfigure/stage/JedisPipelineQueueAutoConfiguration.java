package com.zennerix.lormefen.integration.autoconfigure.stage;

import com.zennerix.lormefen.integration.stage.PipelineQueue;
import com.zennerix.lormefen.integration.stage.StagePipelineProperties;
import com.zennerix.lormefen.integration.stage.queue.JedisPipelineQueue;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

import redis.clients.jedis.JedisPool;

/**
 * Default backend, active when lormefen.stage.pipeline.backend is jedis or absent and Jedis is on
 * the classpath. A JedisPool bean must exist for the queue to be created.
 */
@ConditionalOnProperty(prefix = "lormefen.stage.pipeline", name = "backend", havingValue = "jedis", matchIfMissing = true)
@ConditionalOnClass(JedisPool.class)
@EnableConfigurationProperties(StagePipelineProperties.class)
public class JedisPipelineQueueAutoConfiguration {

    @Bean
    public PipelineQueue pipelineQueue(JedisPool jedisPool, StagePipelineProperties props) {
        return new JedisPipelineQueue(jedisPool, props);
    }
}
