/*
 * Logs the annotation-driven lifecycle hooks: init after dependency injection completes, and
 * destroy before the container discards the singleton.
 */
package com.zennerix.lormefen.mq.test.controller;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class Test3 {

    private static final Logger log = LoggerFactory.getLogger(Test3.class);
    @PreDestroy
    public void destroy() throws Exception {
        log.info("Test3 PreDestroy");
    }
    /**
     * On a bean that has both, this runs before InitializingBean.afterPropertiesSet.
     */
    @PostConstruct
    public void init() throws Exception {
        log.info("Test3 PostConstruct");
    }
}
