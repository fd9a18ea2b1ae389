/*
 * Supplies the PipelineQueue bean over Spring Data Redis when lormefen.stage.pipeline.backend is
 * redis and StringRedisTemplate is on the classpath.
 */
package com.zennerix.lormefen.integration.autoconfigure.stage;

import com.zennerix.lormefen.integration.stage.PipelineQueue;
import com.zennerix.lormefen.integration.stage.StagePipelineProperties;
import com.zennerix.lormefen.integration.stage.queue.RedisPipelineQueue;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.core.StringRedisTemplate;

@ConditionalOnProperty(prefix = "lormefen.stage.pipeline", name = "backend", havingValue = "redis")
@ConditionalOnClass(StringRedisTemplate.class)
@EnableConfigurationProperties(StagePipelineProperties.class)
public class RedisPipelineQueueAutoConfiguration {

    /**
     * The class condition only checks the classpath, so a StringRedisTemplate bean must also exist
     * or creating this bean fails.
     */
    @Bean
    public PipelineQueue pipelineQueue(StringRedisTemplate redisTemplate, StagePipelineProperties props) {
        return new RedisPipelineQueue(redisTemplate, props);
    }
}
