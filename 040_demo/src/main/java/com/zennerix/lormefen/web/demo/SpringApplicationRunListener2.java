/*
 * Traces Spring Boot's startup by logging one line per run-listener callback, in the order
 * starting, environmentPrepared, contextPrepared, contextLoaded, started, running, or failed if
 * startup throws. At the running phase it publishes a CustomizerEvent on the finished context,
 * which reaches the ten asynchronous customizer listeners.
 */
package com.zennerix.lormefen.web.demo;

import com.zennerix.lormefen.web.demo.customizer.CustomizerEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringApplicationRunListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.ConfigurableEnvironment;

public class SpringApplicationRunListener2 implements SpringApplicationRunListener {

    private static final Logger log = LoggerFactory.getLogger(SpringApplicationRunListener2.class);

    /**
     * Spring Boot builds run listeners reflectively through this (SpringApplication, String[])
     * constructor; both arguments are ignored here.
     */
    public SpringApplicationRunListener2(SpringApplication springApplication, String[] args) {
        log.info("-----construct");
    }
    @Override
    public void starting() {
        log.info("-----starting");
    }

    @Override
    public void environmentPrepared(ConfigurableEnvironment environment) {
        log.info("-----environmentPrepared");
    }

    @Override
    public void contextPrepared(ConfigurableApplicationContext context) {
        log.info("-----contextPrepared");
    }

    @Override
    public void contextLoaded(ConfigurableApplicationContext context) {
        log.info("-----contextLoaded");
    }

    @Override
    public void started(ConfigurableApplicationContext context) {
        log.info("-----started");
    }

    @Override
    public void running(ConfigurableApplicationContext context) {
        log.info("-----running");
        // 在此自定义事件
        context.publishEvent(new CustomizerEvent(this));
        // The receiving listeners are @Async and async support is enabled, so publishEvent does
        // not wait for their five-second sleeps and this line logs right away.
        log.info("publish event finished!");
    }

    @Override
    public void failed(ConfigurableApplicationContext context, Throwable exception) {
        log.info("-----failed");
    }

}
