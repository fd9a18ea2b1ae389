/*
 * Wraps every method annotated with Spring's @Scheduled in a distributed lock, so a run goes ahead
 * only on a machine whose lock acquire succeeds. The around advice resolves the public method on
 * the target class and asks the DistributedLockBus for a lock for that target and method. It runs
 * the job only after acquiring the lock and releases the lock in a finally block. The aspect loads
 * only when a DistributedLockBus bean exists.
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
import org.springframework.context.annotation.Configuration;

@Aspect
@Configuration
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
        // do nothing
    }

    @Around("pointcut()")
    public Object around(ProceedingJoinPoint point) throws Throwable {
        DistributedLock lock = null;
        boolean acquire = false;
        try {
            Object target = point.getTarget();
            Method method = getMethod(point);
            if (null == method) {
                // Without a resolved method no lock can be looked up, so the job runs with no
                // lock.
                return point.proceed();
            }

            lock = distributedLockBus.getLock(target, method);
            if (null == lock) {
                // A null lock from the bus means no lock applies to this job, so it runs on every
                // machine as plain @Scheduled would.
                return point.proceed();
            }

            acquire = lock.acquire();
            if (!acquire) {
                //进入此处就意味着该任务已经在别台机器上在跑
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Distributed job {}#{} already execution at other machine.", target.getClass(), method.getName());
                }

                // Returning null skips this trigger on this machine; the next trigger tries to
                // acquire the lock again.
                return null;
            }

            Object proceed = point.proceed();
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("Distributed job {}#{} has been executed.", target.getClass(), method.getName());
            }

            return proceed;
        } finally {
            // Release only after a successful acquire, so a failed acquire or an exception before
            // it never releases a lock this machine does not hold; an exception thrown by the job
            // still releases it.
            if (null != lock
                    && acquire) {
                //获取到锁成功并且已经执行完实际操作时需要释放锁
                lock.release();
            }
        }
    }

    private Method getMethod(ProceedingJoinPoint point) {
        MethodSignature methodSignature = (MethodSignature) point.getSignature();
        Class<?> targetClass = point.getTarget().getClass();
        try {
            // Class.getMethod finds only public methods, including inherited ones, so a non-public
            // @Scheduled method ends in the catch and yields null.
            return targetClass.getMethod(methodSignature.getName(), methodSignature.getParameterTypes());
        } catch (NoSuchMethodException e) {
            if (LOGGER.isErrorEnabled()) {
                LOGGER.error("getMethod:", e);
            }
            return null;
        }
    }

}
