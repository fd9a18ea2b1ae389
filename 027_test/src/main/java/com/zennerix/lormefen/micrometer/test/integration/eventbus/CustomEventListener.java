/*
 * Configuration bean that registers a CustomEvent subscriber whose handler blocks the calling
 * thread for a random whole number of seconds.
 */
package com.zennerix.lormefen.micrometer.test.integration.eventbus;

import com.zennerix.lormefen.integration.eventbus.EventListener;
import com.zennerix.lormefen.integration.eventbus.core.Subscribe;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.math.RandomUtils;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CustomEventListener implements EventListener<CustomEvent> {

    @Subscribe
    @Override
    public void consume(CustomEvent event) {
        try {
            // nextInt(2) yields 0 or 1, so each event waits either not at all or one second; an
            // interrupt just ends the wait early.
            TimeUnit.SECONDS.sleep(RandomUtils.nextInt(2));
        } catch (InterruptedException e) {

        }
    }
}
