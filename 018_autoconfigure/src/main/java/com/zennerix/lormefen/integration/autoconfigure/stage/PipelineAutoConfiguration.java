/*
 * Wires the stage pipeline beans on top of the single PipelineQueue contributed by whichever
 * backend configuration is active: a TaskSerializer over the application's ObjectMapper, a
 * StageRegistry, a PipelineWorker and a StageTaskPublisher. The worker and the publisher receive
 * the same queue and serializer instances.
 */
package com.zennerix.lormefen.integration.autoconfigure.stage;

import com.zennerix.lormefen.integration.stage.PipelineQueue;
import com.zennerix.lormefen.integration.stage.PipelineWorker;
import com.zennerix.lormefen.integration.stage.StagePipelineProperties;
import com.zennerix.lormefen.integration.stage.StageRegistry;
import com.zennerix.lormefen.integration.stage.StageTaskPublisher;
import com.zennerix.lormefen.integration.stage.TaskSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

/**
 * Enabled only when lormefen.stage.pipeline.enabled is true. Needs exactly one PipelineQueue from
 * the jedis, redis or mysql backend configuration and an ObjectMapper bean.
 */
@ConditionalOnProperty(prefix = "lormefen.stage.pipeline", name = "enabled", havingValue = "true")
@EnableConfigurationProperties(StagePipelineProperties.class)
public class PipelineAutoConfiguration {

    /**
     * This one serializer instance goes to both the worker and the publisher, so both share one
     * ObjectMapper configuration.
     */
    @Bean
    public TaskSerializer taskSerializer(ObjectMapper objectMapper) {
        return new TaskSerializer(objectMapper);
    }

    @Bean
    public StageRegistry stageRegistry() {
        return new StageRegistry();
    }

    /**
     * Only the worker receives the StageRegistry and the StagePipelineProperties; the publisher is
     * built from the queue and the serializer alone.
     */
    @Bean
    public PipelineWorker pipelineWorker(PipelineQueue pipelineQueue,
                                          StageRegistry stageRegistry,
                                          TaskSerializer taskSerializer,
                                          StagePipelineProperties props) {
        return new PipelineWorker(pipelineQueue, stageRegistry, taskSerializer, props);
    }

    @Bean
    public StageTaskPublisher stageTaskPublisher(PipelineQueue pipelineQueue,
                                                  TaskSerializer taskSerializer) {
        return new StageTaskPublisher(pipelineQueue, taskSerializer);
    }
}
