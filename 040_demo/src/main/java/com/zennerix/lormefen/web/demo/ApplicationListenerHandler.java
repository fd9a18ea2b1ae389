/*
 * Logs every application event the context delivers to it, so the startup lifecycle events and the
 * CustomizerEvent published from the run listener each show up as one info line.
 */
package com.zennerix.lormefen.web.demo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;

/**
 * 监听所有的 {@link org.springframework.context.ApplicationEvent}
 */
public class ApplicationListenerHandler implements ApplicationListener<ApplicationEvent> {

    private static final Logger log = LoggerFactory.getLogger(ApplicationListenerHandler.class);

    @Override
    public void onApplicationEvent(ApplicationEvent event) {
        log.info(" ==========> {}", event.toString());
    }
}
