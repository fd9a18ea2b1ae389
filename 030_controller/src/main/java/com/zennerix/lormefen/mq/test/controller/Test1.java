/*
 * Logs the two lifecycle callbacks Spring reaches through interfaces: one after the bean's
 * properties are set and one when the container disposes of it.
 */
package com.zennerix.lormefen.mq.test.controller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class Test1 implements DisposableBean, InitializingBean {
    private static final Logger log = LoggerFactory.getLogger(Test1.class);
    /**
     * Runs when the context closes and destroys this singleton.
     */
    @Override
    public void destroy() throws Exception {
        log.info("DisposableBean destroy");
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        log.info("InitializingBean afterPropertiesSet");
    }
}
