/*
 * Registers the consume-time and counter metric beans that MetricsAspect needs in its constructor.
 * Each bean wraps an actuator service that Spring injects as a method parameter.
 */
package com.zennerix.lormefen.metrics.autoconfigure;

import com.zennerix.lormefen.metrics.ConsumeTimeMetric;
import com.zennerix.lormefen.metrics.CounterMetric;
import com.zennerix.lormefen.metrics.DefaultConsumeTimeMetric;
import com.zennerix.lormefen.metrics.DefaultCounterMetric;

import org.springframework.boot.actuate.metrics.CounterService;
import org.springframework.boot.actuate.metrics.GaugeService;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 监控指标自动配置
 */
@Configuration
public class MetricsAutoConfiguration {

    /**
     * Spring resolves the GaugeService parameter from the context, and the declared return type
     * matches the interface the aspect asks for.
     */
    @Bean
    public ConsumeTimeMetric consumeTimeMetric(GaugeService gaugeService) {
        return new DefaultConsumeTimeMetric(gaugeService);
    }

    @Bean
    public CounterMetric counterMetric(CounterService counterService) {
        return new DefaultCounterMetric(counterService);
    }
}
