/*
 * Logs one line from each Spring container callback that gives a configuration bean its
 * infrastructure objects, so the log shows which callbacks fire and in what order. Every setter
 * ignores its argument and writes only a fixed message, so the class keeps no state. The bean
 * factory itself calls the name, class loader and factory setters. The context's post-processing
 * calls the others.
 */
package com.zennerix.lormefen.mq.test.controller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanClassLoaderAware;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.BeanNameAware;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.context.EnvironmentAware;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportAware;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ResourceLoader;
import org.springframework.core.type.AnnotationMetadata;

@Configuration
public class AwareTest implements ApplicationContextAware, ApplicationEventPublisherAware, BeanClassLoaderAware, BeanFactoryAware, BeanNameAware, EnvironmentAware, ImportAware, ResourceLoaderAware {
    private static final Logger log = LoggerFactory.getLogger(AwareTest.class);
    /**
     * Spring calls this last among the context-level setters, after the environment, resource
     * loader and event publisher callbacks.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        log.info("ApplicationContext setApplicationContext");
    }

    @Override
    public void setResourceLoader(ResourceLoader resourceLoader) {
        log.info("ResourceLoader setResourceLoader");
    }

    @Override
    public void setImportMetadata(AnnotationMetadata annotationMetadata) {
        log.info("setImportMetadata");
    }

    @Override
    public void setBeanClassLoader(ClassLoader classLoader) {
        log.info("setBeanClassLoader");
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        log.info("setBeanFactory");
    }

    /**
     * Spring calls setBeanName, setBeanClassLoader and setBeanFactory in that order, before any
     * context-level setter such as setEnvironment.
     */
    @Override
    public void setBeanName(String name) {
        log.info("setBeanName");
    }

    @Override
    public void setApplicationEventPublisher(ApplicationEventPublisher applicationEventPublisher) {
        log.info("setApplicationEventPublisher");

    }

    @Override
    public void setEnvironment(Environment environment) {
        log.info("setEnvironment");
    }
}
