/*
 * Starts the Spring application and, as a bean itself, logs its own lifecycle:
 * setApplicationContext, then afterPropertiesSet while the bean is created, and destroy when the
 * context closes. @EnableAsync is what lets the customizer listeners run off the publishing
 * thread.
 */
package com.zennerix.lormefen.web.demo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@EnableAsync
@SpringBootApplication
public class WebDemoApplication implements WebMvcConfigurer, ApplicationContextAware, InitializingBean, DisposableBean {

    private static final Logger log = LoggerFactory.getLogger(WebDemoApplication.class);

    public static void main(String[] args) {
        SpringApplication.run(WebDemoApplication.class, args);
    }

    /**
     * No interceptors are registered, so requests pass through Spring MVC unchanged.
     */
    @Override
    public void addInterceptors(InterceptorRegistry registry) {
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        log.info(" ========= afterPropertiesSet");
    }

    @Override
    public void destroy() throws Exception {
        log.info(" ========= destroy");
    }

    /**
     * The supplied context is not kept; this callback only logs, and it runs before
     * afterPropertiesSet.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        log.info(" ========= setApplicationContext");
    }
}
