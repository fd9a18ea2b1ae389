/*
 * Wraps an AspectJ around-advice call so that each intercepted method call is counted, its
 * failures are counted separately, and optionally its duration is timed, all tagged by the
 * target's simple class name and method name. The registry arrives through bindTo; until then
 * doMeter just proceeds without recording anything.
 */
package com.zennerix.lormefen.micrometer;

import io.micrometer.core.instrument.Counter;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Timer;
import io.micrometer.core.instrument.binder.MeterBinder;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * micrometer小工具
 *
 */
public class SimpleMicrometerAspectTool implements MeterBinder {
    /**
     * Stays null until bindTo runs, and doMeter checks it before recording.
     */
    private MeterRegistry meterRegistry;

    private boolean timerEnabled = true;
    /**
     * Meter names are this prefix plus ".count", ".count.error" or ".time", e.g.
     * "service.execution.time".
     */
    private String prefixName = "service.execution";

    public void bindTo(final MeterRegistry registry) {
        this.meterRegistry = registry;
    }

    /**
     * 进行过程的耗时统计
     *
     * @param pjp ProceedingJoinPoint
     * @return Object
     * @throws Throwable 异常
     */
    public Object doMeter(final ProceedingJoinPoint pjp) throws Throwable {
        if (null != meterRegistry) {
            String className = pjp.getTarget().getClass().getSimpleName();
            String methodName = pjp.getSignature().getName();

            // Stays null when timing is off, which is why the finally block checks it as well as
            // the flag.
            Timer.Sample sample = null;
            if (timerEnabled) {
                sample = Timer.start(meterRegistry);
            }

            try {
                // The counter is incremented before proceed, so it counts every call started,
                // including those that later throw.
                Counter.builder(prefixName + ".count")
                    .description("Count of service methods execution")
                    .tag("service", className)
                    .tag("method", methodName)
                    .register(meterRegistry)
                    .increment();
                return pjp.proceed();
            } catch (Throwable e) {
                Counter.builder(prefixName + ".count.error")
                    .description("Count of service methods execution error")
                    .tag("service", className)
                    .tag("method", methodName)
                    .register(meterRegistry)
                    .increment();
                // The original throwable is rethrown unchanged, so the caller sees the same
                // failure.
                throw e;
            } finally {
                if (timerEnabled && null != sample) {
                    // Stopping in finally records the time for both normal returns and thrown
                    // exceptions.
                    sample.stop(Timer.builder(prefixName + ".time")
                        .description("Time spent on service methods")
                        .tag("service", className)
                        .tag("method", methodName)
                        .register(meterRegistry));
                }
            }
        }
        // Reached only when no registry is bound, so the call runs unmeasured.
        return pjp.proceed();
    }

    /**
     * 设置计时
     *
     * @param timerEnabled 是否计时
     */
    public void setTimerEnabled(final boolean timerEnabled) {
        this.timerEnabled = timerEnabled;
    }

    /**
     * 设置PrefixName
     *
     * @param prefixName 指标名
     */
    public void setPrefixName(final String prefixName) {
        this.prefixName = prefixName;
    }
}
