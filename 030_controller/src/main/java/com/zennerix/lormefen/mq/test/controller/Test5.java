/*
 * Hooks into the bean factory after the bean definitions are loaded but before ordinary beans are
 * created, and only writes a log line.
 */
package com.zennerix.lormefen.mq.test.controller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.stereotype.Service;

@Service
public class Test5 implements BeanFactoryPostProcessor {
    private static final Logger log = LoggerFactory.getLogger(Test5.class);
    /**
     * Spring creates this processor early and calls it at context refresh, so its line comes
     * before the constructor and lifecycle logs of ordinary beans.
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory configurableListableBeanFactory) throws BeansException {
        log.info("postProcessBeanFactory");
    }
}
