package com.zennerix.lormefen.metrics;

/**
 * 计数接口
 */
public interface CounterMetric {

    /**
     * 计数+1
     *
     * @param metricName 指标名称
     */
    void increment(String metricName);

    /**
     * 计数-1
     *
     * @param metricName 指标名称
     */
    void decrement(String metricName);

    /**
     * 计数重置
     *
     * @param metricName 指标名称
     */
    void reset(String metricName);
}
