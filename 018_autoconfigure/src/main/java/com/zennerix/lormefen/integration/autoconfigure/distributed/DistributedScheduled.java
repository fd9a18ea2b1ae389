/*
 * Wraps each method annotated with Spring's @Scheduled in a lock taken from DistributedLockBus, so
 * that only the instance that acquires the lock runs that execution. around resolves the concrete
 * Method and asks the bus for a lock. If either lookup gives null, it falls back to a plain call.
 * The lock is released in a finally block, and only after a successful acquire.
 */
package com.zennerix.lormefen.integration.autoconfigure.distributed;

import com.zennerix.lormefen.integration.distributed.DistributedLock;
import com.zennerix.lormefen.integration.distributed.DistributedLockBus;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;

@Aspect
@AutoConfigureAfter(DistributedScheduledAutoConfiguration.class)
@ConditionalOnBean(DistributedLockBus.class)
public class DistributedScheduled {

    private static final Logger LOGGER = LoggerFactory.getLogger(DistributedScheduled.class);

    private final DistributedLockBus distributedLockBus;

    public DistributedScheduled(DistributedLockBus distributedLockBus) {
        this.distributedLockBus = distributedLockBus;
    }

    @Pointcut("@annotation(org.springframework.scheduling.annotation.Scheduled)")
    public void pointcut() {
        // ignore
    }

    @Around("pointcut()")
    public Object around(ProceedingJoinPoint point) throws Throwable {
        // Declared outside the try so the finally block can read them; acquire stays false on
        // every early return, so release never runs for a lock this call did not take.
        boolean acquire = false;
        DistributedLock lock = null;
        try {
            Object target = point.getTarget();
            Method method = getMethod(point);
            if (null == method) {
                return point.proceed();
            }
            lock = distributedLockBus.getLock(target, method);
            if (null == lock) {
                return point.proceed();
            }
            acquire = lock.acquire();
            if (!acquire) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Distributed job {}#{} already execution at other machine.", target.getClass(), method.getName());
                }
                // Another node holds the lock, so this run is skipped and null is returned; for a
                // void @Scheduled method the caller ignores the result.
                return null;
            }
            Object proceed = point.proceed();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Distributed job {}#{} has been executed.", target.getClass(), method.getName());
            }
            return proceed;
        } finally {
            if (null != lock && acquire) {
                lock.release();
            }
        }
    }

    /**
     * Looks the method up on the runtime target class by name and parameter types; Class.getMethod
     * finds public methods only, so a miss logs the exception and returns null, which around
     * treats as a method with no lock.
     */
    private Method getMethod(ProceedingJoinPoint point) {
        MethodSignature methodSignature = (MethodSignature) point.getSignature();
        Class<?> targetClass = point.getTarget().getClass();
        try {
            return targetClass.getMethod(methodSignature.getName(), methodSignature.getParameterTypes());
        } catch (NoSuchMethodException e) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("getMethod:", e);
            }
            return null;
        }
    }

}
