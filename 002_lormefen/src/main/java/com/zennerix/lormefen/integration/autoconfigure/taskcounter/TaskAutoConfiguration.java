/*
 * Registers a TaskCountStatistics bean and a TaskCountBlockProcessor built around it.
 */
package com.zennerix.lormefen.integration.autoconfigure.taskcounter;

import com.zennerix.lormefen.integration.taskcounter.TaskCountBlockProcessor;
import com.zennerix.lormefen.integration.taskcounter.TaskCountStatistics;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 定时任务自动化配置
 *
 */
@Configuration
public class TaskAutoConfiguration {

    @Bean
    public TaskCountStatistics taskCountStatistics() {
        return new TaskCountStatistics();
    }

    @Bean
    public TaskCountBlockProcessor taskCountBlockProcessor() {
        // Inside a @Configuration class this call returns the container's singleton, not a new
        // instance, so the processor shares the registered statistics bean.
        return new TaskCountBlockProcessor(taskCountStatistics());
    }

}
