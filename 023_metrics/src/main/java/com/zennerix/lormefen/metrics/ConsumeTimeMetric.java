package com.zennerix.lormefen.metrics;

/**
 * 耗时指标接口
 */
public interface ConsumeTimeMetric {

    /**
     * 提交并记录一个值
     *
     * @param metricName 指标名称
     * @param value      值
     */
    void submit(String metricName, double value);
}
