/*
 * Records timing values per metric name. Each submit keeps the latest value and a running maximum
 * in two concurrent maps keyed by name, then forwards the value to the Spring Boot GaugeService; a
 * name starts at 0 in both maps on its first submit.
 */
package com.zennerix.lormefen.metrics;

import com.google.common.util.concurrent.AtomicDouble;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.springframework.boot.actuate.metrics.GaugeService;

/**
 * 默认的耗时指标实现
 */
public class DefaultConsumeTimeMetric implements ConsumeTimeMetric {

    private final GaugeService gaugeService;

    public DefaultConsumeTimeMetric(GaugeService gaugeService) {
        this.gaugeService = gaugeService;
    }

    @Override
    public void submit(String metricName, double value) {
        // The local last and largest tables are updated before the gauge receives the value.
        this.increaseTask(metricName, value);
        gaugeService.submit(metricName, value);
    }

    /**
     * 上一次消耗的时间
     */
    private final ConcurrentMap<String, AtomicDouble> lastTaskConsumeTimeTable = new ConcurrentHashMap<>();
    /**
     * 最大一次消耗的时间
     */
    private final ConcurrentMap<String, AtomicDouble> largestTaskConsumeTimeTable = new ConcurrentHashMap<>();

    @SuppressWarnings("ConstantConditions")
    private void increaseTask(String serviceName, double consumingTime) {
        // putIfAbsent returns null when this call inserted the container, so the get fetches
        // whichever container the map holds, and concurrent first calls share one.
        AtomicDouble lastTaskConsumeTime = lastTaskConsumeTimeTable.putIfAbsent(serviceName, new AtomicDouble(0));
        if (null == lastTaskConsumeTime) {
            lastTaskConsumeTime = lastTaskConsumeTimeTable.get(serviceName);
        }
        lastTaskConsumeTime.set(consumingTime);

        AtomicDouble largestTimeContainer = largestTaskConsumeTimeTable.putIfAbsent(serviceName, new AtomicDouble(0));
        if (null == largestTimeContainer) {
            largestTimeContainer = largestTaskConsumeTimeTable.get(serviceName);
        }
        this.processLargestTaskConsumeTime(largestTimeContainer, consumingTime);
    }

    /**
     * Raises the stored maximum by compare-and-set in at most three attempts: with 5.0 stored, 8.0
     * sets 8.0, while 3.0 leaves 5.0.
     */
    private void processLargestTaskConsumeTime(AtomicDouble largestTimeContainer, double consumingTime) {
        int retry = 0;
        boolean done = false;

        do {
            double expect = largestTimeContainer.get();
            if (consumingTime > expect) {
                done = largestTimeContainer.compareAndSet(expect, consumingTime);
            }
            retry++;
        } while (!done && retry < 3);
    }
}
