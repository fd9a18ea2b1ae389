package com.zennerix.lormefen.micrometer.autoconfigure;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound from lormefen.micrometer.*; Lombok generates the getter the Sentinel configuration reads.
 */
@Data
@ConfigurationProperties(prefix = "lormefen.micrometer")
public class MicroMeterProperties {

    /**
     * 需要监控的任务延时百分位点
     */
    private double[] sentinelRtTimerPercentiles = new double[]{0.5, 0.75, 0.9, 0.99};
}
