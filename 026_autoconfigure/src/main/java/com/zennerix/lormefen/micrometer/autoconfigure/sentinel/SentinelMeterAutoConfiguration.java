/*
 * Creates a SentinelMeter bean only when Sentinel's ClusterNode class is on the classpath, and
 * passes it the latency percentiles read from the bound MicroMeterProperties.
 */
package com.zennerix.lormefen.micrometer.autoconfigure.sentinel;

import com.alibaba.csp.sentinel.node.ClusterNode;
import com.zennerix.lormefen.micrometer.autoconfigure.MicroMeterProperties;
import com.zennerix.lormefen.micrometer.sentinel.SentinelMeter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;

/**
 * sentinel流控信息micrometer收集
 *
 **/
@ConditionalOnClass(ClusterNode.class)
public class SentinelMeterAutoConfiguration {

    private final MicroMeterProperties properties;

    /**
     * Constructor injection means a MicroMeterProperties bean must exist in the context, or this
     * configuration cannot be created.
     */
    public SentinelMeterAutoConfiguration(MicroMeterProperties properties) {
        this.properties = properties;
    }

    @Bean
    public SentinelMeter sentinelMeter() {
        // Defaults to 0.5, 0.75, 0.9 and 0.99 unless
        // lormefen.micrometer.sentinel-rt-timer-percentiles overrides them.
        return new SentinelMeter(properties.getSentinelRtTimerPercentiles());
    }
}
