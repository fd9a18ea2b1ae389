/*
 * Supplies the PipelineQueue bean backed by a JDBC DataSource when lormefen.stage.pipeline.backend
 * is set to mysql and a DataSource bean exists.
 */
package com.zennerix.lormefen.integration.autoconfigure.stage;

import com.zennerix.lormefen.integration.stage.PipelineQueue;
import com.zennerix.lormefen.integration.stage.StagePipelineProperties;
import com.zennerix.lormefen.integration.stage.queue.MySqlPipelineQueue;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@ConditionalOnProperty(prefix = "lormefen.stage.pipeline", name = "backend", havingValue = "mysql")
@ConditionalOnBean(DataSource.class)
@AutoConfigureAfter(DataSourceAutoConfiguration.class)
@EnableConfigurationProperties(StagePipelineProperties.class)
public class MySqlPipelineQueueAutoConfiguration {

    @Bean
    public PipelineQueue pipelineQueue(DataSource dataSource,
                                        StagePipelineProperties props) {
        return new MySqlPipelineQueue(dataSource, props);
    }
}
