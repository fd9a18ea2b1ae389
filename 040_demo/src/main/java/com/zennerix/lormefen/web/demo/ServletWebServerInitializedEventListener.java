/*
 * Receives the event raised once the embedded servlet web server has started; the handler body is
 * empty, so nothing happens.
 */
package com.zennerix.lormefen.web.demo;

import org.springframework.boot.web.servlet.context.ServletWebServerInitializedEvent;
import org.springframework.context.ApplicationListener;

public class ServletWebServerInitializedEventListener
        implements ApplicationListener<ServletWebServerInitializedEvent> {

    @Override
    public void onApplicationEvent(ServletWebServerInitializedEvent event) {
    }
}
