/*
 * Registers GameProperties for binding and gives Spring's task registrar its own scheduled thread
 * pool in place of the default single-threaded scheduler, so the scheduled service jobs share
 * these threads.
 */
package com.zennerix.coding.game;

import com.zennerix.lormefen.utils.NamedThreadFactory;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

@Configuration
@EnableConfigurationProperties(GameProperties.class)
public class GameConfigurer implements SchedulingConfigurer {

    /**
     * Several threads let the one-second GetService poll keep running while a long IncrService
     * batch holds another thread.
     */
    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        // 线程池大小为5
        taskRegistrar.setScheduler(new ScheduledThreadPoolExecutor(5, new NamedThreadFactory("scheduling")));
    }
}
