/*
 * Checks MetricsAspect on a class annotated with @Metrics: a normal return records a timing and
 * then an increment, while a thrown exception records only a decrement. The metric beans append
 * readable events to a shared static list, which the test compares and clears between calls. The
 * proxies come from @EnableAspectJAutoProxy.
 */
package com.zennerix.lormefen.metrics.autoconfigure;

import com.zennerix.lormefen.metrics.ConsumeTimeMetric;
import com.zennerix.lormefen.metrics.CounterMetric;
import com.zennerix.lormefen.metrics.annotation.Metrics;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class MetricsAspectTest {

    /**
     * Static so that the metric beans can append to it; it is cleared inside the test between the
     * two calls.
     */
    static final List<String> EVENTS = new ArrayList<>();

    @Metrics
    public static class Service {
        public String ok() {
            return "ok";
        }

        public void boom() {
            throw new IllegalStateException("boom");
        }
    }

    @Configuration
    @EnableAspectJAutoProxy
    static class Config {
        @Bean
        ConsumeTimeMetric consumeTimeMetric() {
            return (name, value) -> EVENTS.add("time " + name);
        }

        @Bean
        CounterMetric counterMetric() {
            return new CounterMetric() {
                public void increment(String name) {
                    EVENTS.add("+ " + name);
                }

                public void decrement(String name) {
                    EVENTS.add("- " + name);
                }

                public void reset(String name) {
                }
            };
        }

        @Bean
        Service service() {
            return new Service();
        }
    }

    @Test
    public void returnTimesAndIncrementsThrowDecrements() {
        // MetricsAspect is registered directly as a class next to the configuration.
        try (AnnotationConfigApplicationContext context =
                     new AnnotationConfigApplicationContext(Config.class, MetricsAspect.class)) {
            Service service = context.getBean(Service.class);
            assertEquals("ok", service.ok());
            // Names take the form SimpleClassName.method(), with the timing recorded before the
            // increment.
            assertEquals("[time Service.ok(), + Service.ok()]", EVENTS.toString());
            EVENTS.clear();
            try {
                service.boom();
                fail();
            } catch (IllegalStateException expected) {
                // A throw records no timing, only the decrement, and the exception still reaches
                // the caller.
                assertEquals("[- Service.boom()]", EVENTS.toString());
            }
        }
    }
}
