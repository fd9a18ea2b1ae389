/*
 * Checks SimpleMicrometerAspectTool through a hand-built AspectJ proxy. Before bindTo, the tool
 * only passes calls through. After binding, each call is counted by method, a failure adds an
 * error count, and successful calls are timed with service and method tags.
 */
package com.zennerix.lormefen.micrometer;

import io.micrometer.core.instrument.simple.SimpleMeterRegistry;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.junit.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class SimpleMicrometerAspectToolTest {

    public static class Service {
        public String ok() {
            return "ok";
        }

        public void boom() {
            throw new IllegalStateException("boom");
        }
    }

    @Aspect
    public static class MeterAspect {
        final SimpleMicrometerAspectTool tool = new SimpleMicrometerAspectTool();

        @Around("execution(* *..SimpleMicrometerAspectToolTest.Service.*(..))")
        public Object meter(ProceedingJoinPoint pjp) throws Throwable {
            return tool.doMeter(pjp);
        }
    }

    private Service proxy(MeterAspect aspect) {
        AspectJProxyFactory factory = new AspectJProxyFactory(new Service());
        // A class-based proxy, since Service implements no interface.
        factory.setProxyTargetClass(true);
        factory.addAspect(aspect);
        return factory.getProxy();
    }

    @Test
    public void countsErrorsAndTimesOnceBoundAndPassesThroughBefore() {
        MeterAspect aspect = new MeterAspect();
        Service service = proxy(aspect);
        // This call runs before any registry is bound, so it must not appear in the later counts.
        assertEquals("ok", service.ok());

        SimpleMeterRegistry registry = new SimpleMeterRegistry();
        aspect.tool.bindTo(registry);
        assertNull(registry.find("service.execution.count").counter());

        assertEquals("ok", service.ok());
        try {
            service.boom();
            fail();
        } catch (IllegalStateException expected) {
        }
        // ok was called twice but counts 1, because only the call after bindTo was recorded.
        assertEquals(1.0, registry.get("service.execution.count").tag("method", "ok").counter().count(), 0);
        assertEquals(1.0, registry.get("service.execution.count").tag("method", "boom").counter().count(), 0);
        assertEquals(1.0, registry.get("service.execution.count.error").tag("method", "boom").counter().count(), 0);
        // A successful method gets no error counter at all, rather than one at zero.
        assertNull(registry.find("service.execution.count.error").tag("method", "ok").counter());
        assertEquals(1, registry.get("service.execution.time").tag("service", "Service").tag("method", "ok").timer().count());
    }
}
