/*
 * Post-processes every bean that Spring initializes after this processor is registered. It returns
 * each bean unchanged and logs each hook only for the first bean it sees.
 */
package com.zennerix.lormefen.mq.test.controller;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Service;

@Service
public class Test4 implements BeanPostProcessor {
    private static final Logger log = LoggerFactory.getLogger(Test4.class);
    /**
     *只调用一次
     */
    private static final AtomicBoolean beforeInitCalled = new AtomicBoolean(false);
    /**
     * 只调用一次
     */
    private static final AtomicBoolean afterInitCalled = new AtomicBoolean(false);

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        // getAndSet returns the old value and stores true in one atomic step, so only the first
        // call sees false and logs. The flag is static, so this once-only rule holds across
        // instances and threads.
        if (beforeInitCalled.getAndSet(true)) {
            return bean;
        }
        log.info("postProcessBeforeInitialization");
        return bean;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        if (afterInitCalled.getAndSet(true)) {
            return bean;
        }
        log.info("postProcessAfterInitialization");
        return bean;
    }
}
