/*
 * Times and counts method executions in classes annotated with the Metrics annotation, using the
 * two metric beans injected at construction. The around advice records elapsed milliseconds and
 * increments a counter when the target returns normally. The after-throwing advice decrements that
 * counter instead. Both pieces of advice key their metrics by the signature's short string.
 */
package com.zennerix.lormefen.metrics.autoconfigure;

import com.zennerix.lormefen.metrics.ConsumeTimeMetric;
import com.zennerix.lormefen.metrics.CounterMetric;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

/**
 * 监控切面
 */
@Order(Ordered.HIGHEST_PRECEDENCE + 1)
@Aspect
@Configuration
public class MetricsAspect {

    private final ConsumeTimeMetric consumeTimeMetric;
    private final CounterMetric counterMetric;

    public MetricsAspect(ConsumeTimeMetric consumeTimeMetric, CounterMetric counterMetric) {
        this.consumeTimeMetric = consumeTimeMetric;
        this.counterMetric = counterMetric;
    }

    @Around("within(@com.zennerix.lormefen.metrics.annotation.Metrics *)")
    public Object around(ProceedingJoinPoint point) throws Throwable {
        long start = System.currentTimeMillis();
        // The call sits outside the try so an exception from the target propagates unchanged, and
        // the timing and increment below are then skipped.
        Object proceed = point.proceed();

        // A failure while recording metrics is swallowed so it cannot replace the target's return
        // value.
        try {
            String name = getServiceName(point);
            // This is elapsed wall-clock time; for example, a start of 1000 and a current time of
            // 1250 give 250 ms.
            long consumingTime = System.currentTimeMillis() - start;
            consumeTimeMetric.submit(name, consumingTime);
            counterMetric.increment(name);
        } catch (Exception e) {
            //ignore
        }
        return proceed;
    }

    @AfterThrowing(value = "within(@com.zennerix.lormefen.metrics.annotation.Metrics *)", throwing = "throwing")
    public void afterThrowing(JoinPoint point, Throwable throwing) {
        counterMetric.decrement(getServiceName(point));
    }

    private String getServiceName(JoinPoint point) {
        return point.getSignature().toShortString();
    }
}
