/*
 * Configuration bean that subscribes a handler for EventObject whose empty body returns at once,
 * so it adds no work to dispatch.
 */
package com.zennerix.lormefen.micrometer.test.integration.eventbus;

import com.zennerix.lormefen.integration.eventbus.EventListener;
import com.zennerix.lormefen.integration.eventbus.core.Subscribe;

import java.util.EventObject;

import org.springframework.context.annotation.Configuration;

@Configuration
public class SimpleEventListener implements EventListener<EventObject> {

    @Subscribe
    @Override
    public void consume(EventObject event) {

    }
}
